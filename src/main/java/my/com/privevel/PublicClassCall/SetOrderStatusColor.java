/*
 * Maps an order status code, given as a numeric string, to a label, a text colour from colour
 * resources and a text size, and writes all three onto the supplied TextView. The Context passed
 * to the constructor is used only to resolve the colours.
 */
package my.com.privevel.PublicClassCall;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import my.com.privevel.R;

public class SetOrderStatusColor {
    Context context;
    public SetOrderStatusColor(Context context){
        this.context = context;
    }

    /**
     * Matching is exact string equality, so "04" or " 4" fall to the default branch; a null
     * queueStatus throws NullPointerException from the string switch.
     */
    public void onSetStatusText(String queueStatus, TextView status_message) {
        // Every branch sets the text, colour and size together, so a reused TextView keeps nothing
        // from a status it showed before.
        switch (queueStatus) {
            case "4":
                status_message.setText("Pending");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.orange_FF8307));
                status_message.setTextSize(16);
                break;
            case "5":
                status_message.setText("Reject");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.orange_E74C3C));
                status_message.setTextSize(16);
                break;
            case "6":
                status_message.setText("Cancel");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.grey_A8AC96));
                status_message.setTextSize(16);
                break;
            case "7":
                status_message.setText("Completed");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.green_12A82B));
                status_message.setTextSize(16);
                break;

            case "8":
                status_message.setText("Payment Done");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.green_16A085));
                status_message.setTextSize(16);
                break;
            case "9":
                status_message.setText("Payment Awaiting Processing");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.yellow_CEB73D));
                // This longer label uses 14 sp instead of the usual 16 sp.
                status_message.setTextSize(14);
                break;
            case "10":
                status_message.setText("Payment Error");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.orange_E74C3C));
                status_message.setTextSize(16);
                break;

            // Codes without a case of their own show a dash.
            default:
                status_message.setText("-");
                status_message.setTextColor(ContextCompat.getColor(context, R.color.grey_707F8B));
                status_message.setTextSize(16);
                break;
        }
    }
}
