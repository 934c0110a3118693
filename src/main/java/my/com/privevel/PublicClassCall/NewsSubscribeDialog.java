/*
 * Shows a newsletter sign-up dialog that collects a name and an email address and passes them to a
 * registered onDataSubmit callback. The layout is inflated in onCreate, so the views exist only
 * after the dialog is first shown. The title pairs an icon-font glyph with the button text.
 * Submitting neither dismisses the dialog nor touches progressBar_loading. Both are left to the
 * callback's owner, which can reach the public progress bar.
 */
package my.com.privevel.PublicClassCall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.R;

public class NewsSubscribeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private EditText editText_name, editText_email;
    private Button btn_news_subscribe;
    private Typeface typeface;
    /**
     * Public so the caller can show or hide it around its own submit work. It is null until
     * onCreate has run.
     */
    public ProgressBar progressBar_loading;
    private onDataSubmit onDataSubmit;

    public interface  onDataSubmit{
        void onPersonalDetailSubmit(String strSubName,String strEmail);
    }

    public NewsSubscribeDialog(Context context) {
        super(context);
        this.context = context;
        // The icon font is loaded once here, in the constructor, and reused for the title span in
        // onCreate.
        typeface = FontManager.getTypeface(context, "icofont.ttf");
    }

    public void setOnNewsDataSubmit(onDataSubmit submitAction){
        onDataSubmit = submitAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Width is 90% of the screen; for example, 1080 px gives 972.
        int mWidth = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.90);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(LayoutInflater.from(context).inflate(R.layout.newsletter_dialog,null),params);
        TextView textView_subscribe_title = findViewById(R.id.textView_subscribe_title);
        editText_name = findViewById(R.id.editText_bank_name);
        editText_email =  findViewById(R.id.editText_payment_ref_no);
        btn_news_subscribe =  findViewById(R.id.btn_news_subscribe);
        progressBar_loading = findViewById(R.id.progressBar_loading);

        // Color.parseColor throws if MainActivity.theme_color is null or not a colour string, so
        // it must be set before the dialog is shown.
        btn_news_subscribe.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        String formatString = context.getResources().getString(R.string.fa_newsletter_ico)+" "+context.getResources().getString(R.string.btn_text_newsletter);
        SpannableString ss = new SpannableString(formatString);
        // Both spans cover only character 0, so the icon string must be a single character. That
        // glyph is drawn in the icon font at 1.3 times the size.
        ss.setSpan (new CustomTypefaceSpan("", typeface), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_subscribe_title.setText(ss);

        btn_news_subscribe.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == btn_news_subscribe) {
            // With no callback registered, taps on the button do nothing.
            if(onDataSubmit!=null) {
                // Blank or whitespace-only input is rejected. The values passed on are untrimmed,
                // and the email format is not checked.
                if (!editText_name.getText().toString().trim().isEmpty() && !editText_email.getText().toString().trim().isEmpty()) {
                    onDataSubmit.onPersonalDetailSubmit(editText_name.getText().toString(), editText_email.getText().toString());
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.edit_text_left_empty), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
