/*
 * Builds a bottom-sheet dialog in one of three layouts and turns taps on its rows into outgoing
 * intents. The three layouts are: company contact actions, sharing company details by email or
 * SMS, and sharing to an Instagram story. Each constructor inflates its layout and calls
 * onInflateDialog to wrap the layout in a BottomSheetDialog. It then looks up only that layout's
 * views and registers this object as their click listener. onClick tells the modes apart by
 * comparing the tapped view against the view fields, which stay null for the other layouts. In the
 * contact layout, the phone number, email and share text are kept in the rows' content
 * descriptions, and onClick reads them back from there.
 */
package my.com.privevel.PublicClassCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

import my.com.privevel.MainActivity;
import my.com.privevel.R;

public class ContactDialog implements View.OnClickListener {
    private BottomSheetDialog dialog;
    /**
     * Only the views of the layout chosen by the constructor are assigned; the rest stay null for
     * the life of the object.
     */
    private TextView textView_com_title,textView_call_us,textView_email_us,textView_share_apps_url,button_cancel,textView_send_email,textView_send_sms;
    private TextView textView_instagram_story_intent,textView_share_app_url;
    private Context context;
    /**
     * Set only by the Instagram constructor. Only the Instagram branch of onClick uses it.
     */
    private Activity activity;
    private View bottomSheetView;
    private String email_address;
    private String company_name;
    private String instagram_app_url;
    private File file;
    private String link_url;
    private String color_string;
    private String shared_string;

    /**
     * Contact-layout constructor. The activity is used only for inflation, so the activity field
     * stays null.
     */
    public ContactDialog(Activity activity, Context context){
        this.context = context;
        bottomSheetView = activity.getLayoutInflater().inflate(R.layout.contact_bottom_dialog,null);

        // bottomSheetView must be inflated first, because onInflateDialog sets it as the dialog's
        // content and then reads its parent.
        this.onInflateDialog();

        textView_com_title = bottomSheetView.findViewById(R.id.textView_com_title);
        textView_call_us = bottomSheetView.findViewById(R.id.textView_call_us);
        textView_email_us = bottomSheetView.findViewById(R.id.textView_email_us);
        textView_share_apps_url = bottomSheetView.findViewById(R.id.textView_share_apps_url);
        button_cancel = bottomSheetView.findViewById(R.id.button_cancel);

        // Color.parseColor throws if theme_color is not a valid colour string. When theme_color is
        // null, the layout's own colours remain.
        if(MainActivity.theme_color!=null){
            this.onSetCustomColor();
        }

        // When com_name is null, the title and the contact descriptions are left as the layout
        // defines them.
        if(MainActivity.com_name!=null){
            this.onPreSetDataOnView();
        }

        textView_call_us.setOnClickListener(this);
        textView_email_us.setOnClickListener(this);
        textView_share_apps_url.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
    }

    /**
     * company_name and email_address are stored for the email subject and the mailto address. The
     * other strings are used only to build detail_content.
     */
    public ContactDialog(Activity activity, Context context, String company_name, String company_address,
                         String call_us_num, String email_address, String company_website){

        this.context = context;
        this.company_name = company_name;
        this.email_address = email_address;
        bottomSheetView = activity.getLayoutInflater().inflate(R.layout.share_dialog,null);

        this.onInflateDialog();

        textView_send_email = bottomSheetView.findViewById(R.id.textView_send_email);
        textView_send_sms = bottomSheetView.findViewById(R.id.textView_send_sms);
        button_cancel = bottomSheetView.findViewById(R.id.button_cancel);

        // For example, "A", "B", "1" and "w" give "Find me at: A\nB\n(Tel: 1)\nw". A null argument
        // is concatenated as the text "null".
        String detail_content = "Find me at: "+company_name+"\n"+company_address+"\n"+"(Tel: "+call_us_num+")"+"\n"+company_website;
        // The content description holds the message body. onClick sends it both as the email text
        // and as the SMS body.
        textView_send_email.setContentDescription(detail_content);
        textView_send_sms.setContentDescription(detail_content);

        textView_send_email.setOnClickListener(this);
        textView_send_sms.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
    }

    /**
     * This is the only constructor that stores the activity. The Instagram branch needs it for
     * grantUriPermission and startActivityForResult.
     */
    public ContactDialog(Activity activity, Context context, String instagram_app_url, File file, String link_url,
                         String color_string, String shared_string){
        this.activity = activity;
        this.context = context;
        this.instagram_app_url = instagram_app_url;
        this.file = file;
        this.link_url = link_url;
        this.color_string = color_string;
        this.shared_string = shared_string;
        bottomSheetView = activity.getLayoutInflater().inflate(R.layout.share_instagram_dialog,null);

        this.onInflateDialog();

        textView_instagram_story_intent = bottomSheetView.findViewById(R.id.textView_instagram_story_intent);
        textView_share_app_url = bottomSheetView.findViewById(R.id.textView_share_app_url);
        button_cancel = bottomSheetView.findViewById(R.id.button_cancel);

        textView_instagram_story_intent.setOnClickListener(this);
        textView_share_app_url.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
    }


    /**
     * setContentView must run before BottomSheetBehavior.from, because the behaviour is attached
     * to the parent that the dialog gives bottomSheetView.
     */
    private void onInflateDialog(){
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(bottomSheetView);

        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View)bottomSheetView.getParent());
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Swiping the sheet down to STATE_HIDDEN also dismisses the dialog, so the dialog
                // does not stay open with no sheet showing.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Touches only views of the contact layout, which is why it is called only from the first
     * constructor.
     */
    private void onSetCustomColor(){
        textView_call_us.setTextColor(Color.parseColor(MainActivity.theme_color));
        textView_email_us.setTextColor(Color.parseColor(MainActivity.theme_color));
        textView_share_apps_url.setTextColor(Color.parseColor(MainActivity.theme_color));
        button_cancel.setTextColor(Color.parseColor(MainActivity.theme_color));
    }

    private void onPreSetDataOnView(){
        // The company title and a fixed version string fill the company_title_value format.
        SpannableString ss = new SpannableString(String.format(context.getResources().getString(R.string.company_title_value),MainActivity.com_name,"8.5.32"));
        // Both spans cover the first com_name.length() characters. They line up with the name only
        // if the formatted text starts with it. For example, "Acme" makes characters 0–4 bold and
        // black.
        ss.setSpan(new StyleSpan(Typeface.BOLD),0,MainActivity.com_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK),0,MainActivity.com_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView_com_title.setText(ss);

        // These descriptions are the values onClick later uses as the dial number, the mailto
        // address and the shared text.
        textView_call_us.setContentDescription(MainActivity.contact_num);
        textView_email_us.setContentDescription(MainActivity.email);
        textView_share_apps_url.setContentDescription(MainActivity.share_url);

    }

    /**
     * Valid only on an instance built with the contact constructor, because the other layouts
     * leave these view fields null.
     */
    public void onSetSelfColor(String color){
        textView_call_us.setTextColor(Color.parseColor(color));
        textView_email_us.setTextColor(Color.parseColor(color));
        textView_share_apps_url.setTextColor(Color.parseColor(color));
        button_cancel.setTextColor(Color.parseColor(color));
    }

    /**
     * Same as the no-argument version, but with caller-supplied values instead of MainActivity's.
     * It needs the contact layout for the same reason.
     */
    public void onPreSetDataOnView(String company_title,String company_call_us_num,String company_email_address,String company_share_apps_url){
        SpannableString ss = new SpannableString(String.format(context.getResources().getString(R.string.company_title_value),company_title,"8.5.32"));
        ss.setSpan(new StyleSpan(Typeface.BOLD),0,company_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK),0,company_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView_com_title.setText(ss);

        textView_call_us.setContentDescription(company_call_us_num);
        textView_email_us.setContentDescription(company_email_address);
        textView_share_apps_url.setContentDescription(company_share_apps_url);
    }


    public void onDialogShow(){
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if(view == textView_call_us){
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            intent.setData(Uri.parse("tel:" + textView_call_us.getContentDescription().toString()));
            context.startActivity(intent);
        }else if(view == textView_email_us){
            // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"+textView_email_us.getContentDescription().toString()));
            context.startActivity(intent);
        }else if (view == textView_share_apps_url){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String sAux = "";
            sAux = sAux + textView_share_apps_url.getContentDescription().toString();
            intent.putExtra(Intent.EXTRA_TEXT, sAux);
            // The chooser asks the user which app receives the plain-text share every time.
            context.startActivity(Intent.createChooser(intent, "Choose an app:"));

        }else if(view == textView_send_email){
            Intent intent = new Intent(Intent.ACTION_SEND);
            // email_address and company_name come from the second constructor, while the body
            // comes from the view's description.
            intent.setDataAndType(Uri.parse("mailto:"+email_address),"text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,"Find me at: "+company_name);
            intent.putExtra(Intent.EXTRA_TEXT,textView_send_email.getContentDescription().toString());
            context.startActivity(intent);
        }else if(view == textView_send_sms){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The sms_body extra together with the vnd.android-dir/mms-sms type opens a messaging
            // app with the text prefilled and no recipient set.
            intent.putExtra("sms_body",textView_send_sms.getContentDescription().toString());
            intent.setType("vnd.android-dir/mms-sms");
            context.startActivity(intent);
        }else if(view == button_cancel){
            dialog.dismiss();
        }else if(view == textView_instagram_story_intent){
            // instagram_app_url is used as a package name, both for the install check and for the
            // URI permission grant below.
            if(onCheckAppInstalled(instagram_app_url)){
                Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                intent.setType("image/*");
                // The authority must match a FileProvider declared by the app, and the file must
                // lie under that provider's configured paths; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri asset_uri = FileProvider.getUriForFile(context, "my.com.privevel.provider", file);
                // The story intent carries the image URI, the link, a top colour given as the
                // caller's string, and a bottom colour given as a resolved colour int.
                intent.putExtra("interactive_asset_uri",asset_uri);
                intent.putExtra("content_url",link_url);
                intent.putExtra("top_background_color",color_string);
                intent.putExtra("bottom_background_color",ContextCompat.getColor(context, R.color.grey_222222));
                // Read access to the content URI is granted to the target package before launch,
                // so the target can open the image.
                activity.grantUriPermission(instagram_app_url, asset_uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The intent starts only if some activity resolves it. Otherwise nothing launches,
                // but the dialog is still dismissed below.
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivityForResult(intent, 0);
                }
            }else
                Toast.makeText(context,"Instagram App has not installed to device",Toast.LENGTH_SHORT).show();

            // Runs on both the installed and the not-installed path.
            dialog.dismiss();
        }else if(view == textView_share_app_url){
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_TEXT, shared_string);

            context.startActivity(Intent.createChooser(intent, "Choose an app:"));
            dialog.dismiss();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which becomes false.
     * From Android 11 on, a package not visible to this app is also reported as absent.
     */
    private boolean onCheckAppInstalled(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
