/*
 * Shows a two-button confirmation dialog. Setter calls store its title, message, button labels and
 * optional button text colours, and onCreate applies them when it builds the content. onCreate
 * inflates the layout, sizes it to 70% of the screen width, fills the views and sends both button
 * clicks to onClick, which forwards them to the listener. The dialog never dismisses itself, so
 * the listener decides when it closes.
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

public class NoticeWithChoicesDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button button_action_left, button_action_right;
    /**
     * Defaults used when onSetNoticeDialogTitle is never called: an empty title and message, and
     * Cancel and OK as the button labels.
     */
    private String message_title = "", message_string = "", text_on_button_left = "Cancel", text_on_button_right = "OK";
    /**
     * Packed colour ints for the left and right button text.
     */
    private int color_button_1 = 0, color_button_2 = 0;
    private onSetButtonClickAction onSetButtonClickAction;

    public interface onSetButtonClickAction{
        void actionButtonLeft();
        void actionButtonRight();
    }

    public NoticeWithChoicesDialog (Context context){
        super(context);
        this.context = context;
    }

    public void onSetButtonAction(onSetButtonClickAction onSetButtonClickAction){
        this.onSetButtonClickAction = onSetButtonClickAction;
    }

    /**
     * The values are copied into fields and read only in onCreate, which runs once per instance,
     * so calls made after the dialog is first shown do not change its text.
     */
    public void onSetNoticeDialogTitle (String message_title, String message_string, String text_on_button_left, String text_on_button_right){
        this.message_title = message_title;
        this.message_string = message_string;
        this.text_on_button_left = text_on_button_left;
        this.text_on_button_right = text_on_button_right;
    }

    public void onSetButtonColor (int color_button_1, int color_button_2){
        this.color_button_1 = color_button_1;
        this.color_button_2 = color_button_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The dialog is 70% of the screen width, truncated to whole pixels; a 1080-pixel-wide
        // screen gives 756.
        int width = (int)(displayMetrics.widthPixels * 0.70);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_notice_w_choice, null), params);
        TextView textViewTitle, textViewMessage;

        textViewTitle = findViewById(R.id.textView_dialog_w_choice_title);
        textViewMessage = findViewById(R.id.textView_dialog_w_choice_message);
        button_action_left = findViewById(R.id.button_action_left);
        button_action_right = findViewById(R.id.button_action_right);

        textViewTitle.setText(message_title);
        textViewMessage.setText(message_string);
        button_action_left.setText(text_on_button_left);
        button_action_right.setText(text_on_button_right);

        // A colour of 0 keeps the layout's default text colour
        if (color_button_1 != 0)
            button_action_left.setTextColor(color_button_1);
        if (color_button_2 != 0)
            button_action_right.setTextColor(color_button_2);

        button_action_left.setOnClickListener(this);
        button_action_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by reference. A click with no listener set is ignored, and
        // neither branch dismisses the dialog.
        if (view == button_action_left){
            if (onSetButtonClickAction != null)
                onSetButtonClickAction.actionButtonLeft();
        }
        else if (view == button_action_right){
            if (onSetButtonClickAction != null)
                onSetButtonClickAction.actionButtonRight();
        }
    }
}
