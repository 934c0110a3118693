/*
 * Shows a message dialog with an optional title and a single dismiss button, and reports that
 * button's press to an optional listener. onSetNoticeDialogTitle stores the text and shows the
 * dialog. onCreate reads the stored strings on the first show, and later calls write straight to
 * the views, which by then exist.
 */
package my.com.privevel.PublicClassCall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.com.privevel.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Empty defaults keep the trim() calls in onCreate from failing when the dialog is shown
     * before any text is set.
     */
    private String message_title = "";
    private String message_string = "";
    private Button button_dismiss_notice_dialog;
    private TextView textView_dialog_title, textView_dialog_message;
    public interface  onSetCancelAction{
        void onCancelHandleListener();
    }

    private onSetCancelAction oscAction;

    public NoticeDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Calls show() itself; onCreate runs only on the first show, so a later call sets its text on
     * the views here.
     */
    public void onSetNoticeDialogTitle(String message_title,String message_text){
        this.message_title = message_title;
        this.message_string = message_text;
        // Both text views are assigned together in onCreate, so checking one shows whether the
        // views exist yet.
        if (textView_dialog_message != null) {
            // message_title must not be null, because trim() is called on it.
            textView_dialog_title.setVisibility(message_title.trim().isEmpty() ? View.GONE : View.VISIBLE);
            textView_dialog_title.setText(message_title);
            textView_dialog_message.setText(message_text);
        }
        show();
    }

    public void onGetCancelActionInterface(onSetCancelAction actionListener){
        this.oscAction = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Width is 70% of the screen; for example, 1080 px gives 756.
        int mWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_notice,null),params);
        textView_dialog_title = findViewById(R.id.textView_dialog_title);
        textView_dialog_message = findViewById(R.id.textView_dialog_message);
        button_dismiss_notice_dialog = findViewById(R.id.button_dismiss_notice_dialog);

        // A blank or whitespace-only title removes the title view from the layout with GONE.
        if(message_title.trim().isEmpty()){
            textView_dialog_title.setVisibility(View.GONE);
        }else{
            textView_dialog_title.setVisibility(View.VISIBLE);
            textView_dialog_title.setText(message_title);
        }
        textView_dialog_message.setText(message_string);

        button_dismiss_notice_dialog.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, and only for this button. Back-key or outside-touch
        // dismissal does not call it.
        if(view == button_dismiss_notice_dialog){
            if(oscAction!=null)
                oscAction.onCancelHandleListener();

            dismiss();
        }
    }
}
