/*
 * Shows a one-button notice dialog with either an internet-issue or a general title and message
 * taken from string resources. onSetDialogMsgNTitle stores the choice and shows the dialog.
 * onCreate then builds a layout 70% of the screen wide, fills the title and message from that
 * choice, and wires the button to dismiss the dialog.
 */
package my.com.privevel.PublicClassCall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.privevel.R;

public class PostFailedDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView textView_dialog_title, textView_dialog_message;
    private Button button_dismiss_notice_dialog;
    /**
     * Defaults to 1, so calling show() without onSetDialogMsgNTitle gives the internet issue
     * notice.
     */
    private int dialog_value = 1;

    public PostFailedDialog (Context context){
        super(context);
        this.context = context;
    }

    /**
     * onCreate runs only on the first show of an instance, so a second call on the same instance
     * with a different value shows the text chosen the first time again.
     */
    public void onSetDialogMsgNTitle (int dialog_value){
       this.dialog_value = dialog_value;
       show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = (int)(displayMetrics.widthPixels * 0.70);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_notice, null), params);

        textView_dialog_title = findViewById(R.id.textView_dialog_title);
        textView_dialog_message = findViewById(R.id.textView_dialog_message);
        button_dismiss_notice_dialog = findViewById(R.id.button_dismiss_notice_dialog);

        // 1 shows the internet issue notice, anything else the general notice
        if (dialog_value == 1){
            textView_dialog_title.setText(context.getResources().getString(R.string.internet_issue_title));
            textView_dialog_message.setText(context.getResources().getString(R.string.internet_issue_message));
        }
        else {
            textView_dialog_title.setText(context.getResources().getString(R.string.notice_issue_title));
            textView_dialog_message.setText(context.getResources().getString(R.string.notice_issue_message));
        }
        button_dismiss_notice_dialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button only closes the dialog; no result is reported back to the caller.
        if (view == button_dismiss_notice_dialog){
            this.dismiss();
        }
    }
}
