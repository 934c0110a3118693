/*
 * Shows one service's details, received as intent extras, and lets the user act on it: go back,
 * open a detail page, open an external chat link, or send an enquiry. onCreate reads the extras
 * and tints the header and drawables with the app theme colour. It also builds the enquiry bottom
 * sheet and wires every clickable view to the single onClick handler. Submitting the sheet first
 * checks that all fields are filled and that the typed four-digit code matches the displayed one.
 * ServiceEnquiryTask then posts the form in the background and reports the server's JSON reply in
 * a notice dialog.
 */
package my.com.privevel.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ExternalAppRedirect;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;
import my.com.privevel.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity is the click listener for the page buttons and the bottom-sheet views, so onClick
 * tells them apart by comparing the clicked view against the stored field references.
 */
public class ServiceDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys a caller puts into the starting intent; onCreate reads each one with getString.
     */
    public static final String INTENT_SERVICE_TITLE = "intent_service_title";
    public static final String INTENT_SERVICE_CATEGORY = "intent_service_cat";
    public static final String INTENT_SERVICE_DESC = "intent_service_desc";
    public static final String INTENT_SERVICE_THUMBNAIL = "intent_service_thumbnail";
    public static final String INTENT_SERVICE_ID = "intent_service_id";
    public static final String INTENT_SERVICE_FULL_IMG = "intent_service_full_img";
    public static final String INTENT_SERVICE_URL = "intent_service_url";


    ///Application layout variable
    RelativeLayout layout_header_menu;
    TextView textView_back_action, textView_bar_title, textView_back_to_main, textView_service_category, textView_service_title, textView_services_desc;
    ImageView imageView_more_menu, imageView_services_preview;

    View view_rectangle_w_radius;
    AppCompatTextView textView_click_to_more_details;
    AppCompatButton button_action_1, button_action_2;

    /**
     * typefaceFA is used for the back arrows and the More Detail icon, and typefaceICO for the
     * enquiry title icon and the send button icon.
     */
    Typeface typefaceFA, typefaceICO;

    //App external intent call library
    ExternalAppRedirect externalAppRedirect;

    //Bundle
    Bundle bundle;


    //Transaction variable
    String service_title = "", category_title = "", service_desc = "", service_thumbnail = "", service_full_image = "", service_id = "", service_url = "";

    ///Submit feed back layout variable
    BottomSheetDialog dialog_crm_msg;
    /**
     * Behavior of the sheet's parent container; it only exists after setContentView has attached
     * the inflated form to the dialog.
     */
    BottomSheetBehavior bsb_messaging;
    View bottomViewCrmMsg;

    TextView textView_send_main_title,textView_subject_title,number_hint;
    Button button_submit_enquiry;
    EditText editText_name,editText_company_name,editText_email,editText_contact_number,editText_subject,editText_enquiry,editText_verification_code;
    ImageView imageView_close;

    //Random variable
    Random random;
    /**
     * Holds the last generated code, but the submit check compares against the text shown in
     * number_hint rather than this int.
     */
    int verified_code = 0;

    //ProgressBar
    ProgressBar progressBar_loading_post_enquiry_form;

    //Notice Dialog
    NoticeDialog noticeDialog;

    /**
     * All views, the bottom-sheet dialog and its listeners are created here, so onClick and
     * ServiceEnquiryTask rely on this having run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_services_details);

        //Get Bundle
        bundle = getIntent().getExtras();
        // Without extras, every service field keeps its empty-string default, so the thumbnail
        // check below sees an empty value and hides the image.
        if (bundle != null) {
            service_title = bundle.getString(INTENT_SERVICE_TITLE);
            category_title = bundle.getString(INTENT_SERVICE_CATEGORY);
            service_desc = bundle.getString(INTENT_SERVICE_DESC);
            service_thumbnail = bundle.getString(INTENT_SERVICE_THUMBNAIL);
            service_full_image = bundle.getString(INTENT_SERVICE_FULL_IMG);
            service_id = bundle.getString(INTENT_SERVICE_ID);
            service_url = bundle.getString(INTENT_SERVICE_URL);
        }

        ///Set layout
        layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        textView_back_to_main = findViewById(R.id.textView_back_to_main);
        textView_service_category = findViewById(R.id.textView_service_category);
        textView_service_title = findViewById(R.id.textView_service_title);
        textView_services_desc = findViewById(R.id.textView_services_desc);
        button_action_1 = findViewById(R.id.button_action_1);
        button_action_2 = findViewById(R.id.button_action_2);
        view_rectangle_w_radius = findViewById(R.id.view_rectangle_w_radius);
        imageView_services_preview = findViewById(R.id.imageView_services_preview);
        textView_click_to_more_details = findViewById(R.id.textView_click_to_more_details);


        ///Set Background color
        Drawable drawable_indigo = ContextCompat.getDrawable(this, R.drawable.border_around_radius_indigo);
        Drawable drawable_border_around = ContextCompat.getDrawable(this, R.drawable.border_around_radius);
        Drawable drawable_bg_d1_sub = ContextCompat.getDrawable(this, R.drawable.border_slight_radius);

        int temp_color_code;
        // Theme colour is read from a static on MainActivity; a null or blank value falls back to
        // colorPrimary.
        String value_color_app_theme = MainActivity.theme_color;
        if (value_color_app_theme == null || value_color_app_theme.trim().isEmpty()) {
            temp_color_code = ContextCompat.getColor(this, R.color.colorPrimary);


            // The two branches call different status bar helpers: the fallback passes a colour
            // resource id, and the themed branch passes a resolved colour int.
            Utils.darkStatusBar(this, R.color.colorPrimary);
            if (drawable_indigo != null)
                drawable_indigo.setColorFilter(new PorterDuffColorFilter(temp_color_code, PorterDuff.Mode.SRC_IN));
            if (drawable_border_around != null)
                drawable_border_around.setColorFilter(new PorterDuffColorFilter(temp_color_code, PorterDuff.Mode.SRC_IN));

            if (drawable_bg_d1_sub != null)
                drawable_bg_d1_sub.setColorFilter(new PorterDuffColorFilter(temp_color_code, PorterDuff.Mode.SRC_IN));
        } else {
            // parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else.
            temp_color_code = Color.parseColor(value_color_app_theme);
            Utils.darkenStatusBar(this, temp_color_code);

            // SRC_IN keeps each shape's alpha and replaces its colour, so rounded borders keep
            // their outline but take the theme colour.
            if (drawable_indigo != null)
                drawable_indigo.setColorFilter(new PorterDuffColorFilter(temp_color_code, PorterDuff.Mode.SRC_IN));
            if (drawable_border_around != null)
                drawable_border_around.setColorFilter(new PorterDuffColorFilter(temp_color_code, PorterDuff.Mode.SRC_IN));

            if (drawable_bg_d1_sub != null)
                drawable_bg_d1_sub.setColorFilter(new PorterDuffColorFilter(temp_color_code, PorterDuff.Mode.SRC_IN));

        }
        // The same tinted drawable_bg_d1_sub instance is set on both action buttons, so both share
        // one colour filter.
        layout_header_menu.setBackgroundColor(temp_color_code);
        view_rectangle_w_radius.setBackground(drawable_indigo);
        textView_click_to_more_details.setBackground(drawable_border_around);
        button_action_1.setBackground(drawable_bg_d1_sub);
        button_action_2.setBackground(drawable_bg_d1_sub);
        textView_back_to_main.setTextColor(temp_color_code);

        //Load Font
        typefaceFA = FontManager.getTypeface(ServiceDetails.this, "fontawesome-webfont.ttf");
        typefaceICO = FontManager.getTypeface(ServiceDetails.this, "icofont.ttf");
        imageView_more_menu.setVisibility(View.GONE);

        //Set button icon font
        SpannableString spannableStringKeyboardUnlock = new SpannableString("More Detail  " + getResources().getString(R.string.fa_log_out_ico));
        spannableStringKeyboardUnlock.setSpan(new CustomTypefaceSpan("", typefaceFA), spannableStringKeyboardUnlock.length() - 1, spannableStringKeyboardUnlock.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringKeyboardUnlock.setSpan(new RelativeSizeSpan(0.8f), spannableStringKeyboardUnlock.length() - 1, spannableStringKeyboardUnlock.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_click_to_more_details.setText(spannableStringKeyboardUnlock);

        //Set Thumbnail image
        if (!service_thumbnail.trim().isEmpty()) {
            imageView_services_preview.setVisibility(View.VISIBLE);
            Picasso.get().load(service_thumbnail).into(imageView_services_preview);
        } else {
            imageView_services_preview.setVisibility(View.GONE);
        }


        //Set data
        textView_service_category.setText(category_title);
        textView_service_title.setText(getResources().getString(R.string.long_dash) + " " + service_title);
        textView_services_desc.setText(service_desc);
        textView_bar_title.setText(service_title);
        // The detail URL is stored as the view's content description so onClick can read it back
        // when the user taps it.
        textView_click_to_more_details.setContentDescription(service_url);
        textView_back_to_main.setTypeface(typefaceFA);
        textView_back_action.setTypeface(typefaceFA);

        /// Bottom Sheet View Dialog
        dialog_crm_msg = new BottomSheetDialog(ServiceDetails.this);
        random = new Random();
        externalAppRedirect = new ExternalAppRedirect(ServiceDetails.this, this);
        noticeDialog = new NoticeDialog(ServiceDetails.this);


        bottomViewCrmMsg = getLayoutInflater().inflate(R.layout.enquiry_form, null);
        dialog_crm_msg.setContentView(bottomViewCrmMsg);
        // The sheet behavior is attached to the parent view that BottomSheetDialog wraps around
        // the content. Setting the peek height to the full screen height makes the sheet open at
        // its full height instead of partly collapsed.
        bsb_messaging = BottomSheetBehavior.from((View) bottomViewCrmMsg.getParent());
        bsb_messaging.setPeekHeight(getResources().getDisplayMetrics().heightPixels);
        bsb_messaging.setBottomSheetCallback(bottomSheetCallback);

        //Assign bottom view
        imageView_close = dialog_crm_msg.findViewById(R.id.imageView_close);
        textView_send_main_title = dialog_crm_msg.findViewById(R.id.textView_send_main_title);
        textView_subject_title = dialog_crm_msg.findViewById(R.id.textView_subject_title);
        editText_name = dialog_crm_msg.findViewById(R.id.editText_bank_name);
        editText_company_name = dialog_crm_msg.findViewById(R.id.editText_bank_acc);
        editText_email = dialog_crm_msg.findViewById(R.id.editText_payment_ref_no);
        editText_contact_number = dialog_crm_msg.findViewById(R.id.editText_contact_number);
        editText_subject = dialog_crm_msg.findViewById(R.id.editText_subject);
        editText_enquiry = dialog_crm_msg.findViewById(R.id.editText_enquiry);
        editText_verification_code = dialog_crm_msg.findViewById(R.id.editText_verification_code);
        number_hint = dialog_crm_msg.findViewById(R.id.number_hint);
        button_submit_enquiry = dialog_crm_msg.findViewById(R.id.button_submit_enquiry);

        ///Progress bar
        progressBar_loading_post_enquiry_form = dialog_crm_msg.findViewById(R.id.progressBar_loading_post_enquiry_form);


        ///Set Icon font to TextView
        SpannableString spanTextView_send_main_topic = new SpannableString(getResources().getString(R.string.send_us_a_message_title) + " " + getResources().getString(R.string.fa_enquiry_send_ico));
        // Spans cover only the last character, the icon from fa_enquiry_send_ico, enlarging it 1.4
        // times and colouring it.
        spanTextView_send_main_topic.setSpan(new CustomTypefaceSpan("", typefaceICO), spanTextView_send_main_topic.length() - 1, spanTextView_send_main_topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTextView_send_main_topic.setSpan(new RelativeSizeSpan(1.4f), spanTextView_send_main_topic.length() - 1, spanTextView_send_main_topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTextView_send_main_topic.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.deep_blue_424b55)), spanTextView_send_main_topic.length() - 1, spanTextView_send_main_topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_send_main_title.setText(spanTextView_send_main_topic);

        //Set Submit button
        SpannableString spannableStringLoginButton = new SpannableString(getResources().getString(R.string.fa_plane_send_ico) + " " + getResources().getString(R.string.btn_send_message_text));
        // Here the icon comes first, so range 0 to 1 styles just the leading glyph from
        // fa_plane_send_ico at 1.2 times size.
        spannableStringLoginButton.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringLoginButton.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_submit_enquiry.setText(spannableStringLoginButton);

        ///Auto Set message
        editText_enquiry.setText("I'm interested in your service (" + service_title + ")");


        //Set Listener
        textView_back_to_main.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        textView_click_to_more_details.setOnClickListener(this);
        button_action_1.setOnClickListener(this);
        button_action_2.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        button_submit_enquiry.setOnClickListener(this);
    }

    ///Enquiry submission task
    private class ServiceEnquiryTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before the request, showing the progress bar inside the sheet.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading_post_enquiry_form.setVisibility(View.VISIBLE);
        }

        /**
         * Returns one string that onPostExecute classifies. Empty means the server answered the
         * literal text null, a value starting with Exception means a failure, and anything else is
         * parsed as JSON.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                ///Parameter
                /* 0 = url connection;
                * 1 = android device ID
                * 2 = contact number
                * 3 = email
                * 4 = message
                * 5 = Company name
                * 6 = Person name
                * 7 = Subject
                * */

                MCrypt mcrypt = new MCrypt();
                String android_uid = params[1];
                // The payload field is the hex form of MCrypt's encryption of a fixed string, and
                // it is sent alongside the plain device id.
                String android_uid_en = MCrypt.bytesToHex(mcrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER"));

                // Create data variable for sent values to server
                String data = URLEncoder.encode("payload", "UTF-8") + "=" +
                        URLEncoder.encode(android_uid_en, "UTF-8");

                // Every key and value is URL-encoded as UTF-8 and joined with ampersands into one
                // form body, so characters such as & or = in user text do not break the fields.
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" +
                        URLEncoder.encode(android_uid, "UTF-8");

                ///Enquiry data
                data += "&" + URLEncoder.encode("contact_no", "UTF-8") + "=" +
                        URLEncoder.encode(params[2], "UTF-8");

                data += "&" + URLEncoder.encode("email", "UTF-8") + "=" +
                        URLEncoder.encode(params[3], "UTF-8");

                data += "&" + URLEncoder.encode("message", "UTF-8") + "=" +
                        URLEncoder.encode(params[4], "UTF-8");

                data += "&" + URLEncoder.encode("company_name", "UTF-8") + "=" +
                        URLEncoder.encode(params[5], "UTF-8");

                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" +
                        URLEncoder.encode(params[6], "UTF-8");

                data += "&" + URLEncoder.encode("subject", "UTF-8") + "=" +
                        URLEncoder.encode(params[7], "UTF-8");


                // Defined URL  where to send data
                URL url = new URL(params[0]);

                // Send POST data request
                URLConnection conn = url.openConnection();
                // Connect and read each time out after 15000 ms, and a timeout lands in the catch
                // block as an exception string.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output lets the body be written; on an HTTP connection this sends the
                // request as a POST.
                conn.setDoOutput(true);
                // Flushing sends the body before getInputStream reads the reply.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // Lines are joined without separators, which is enough for a JSON reply but drops
                // any line breaks the server sends.
                String text = sb.toString();
                if (text.equals("null"))
                    return "";
                else
                    return sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                // The Exception prefix is what onPostExecute checks to show the connection notice
                // instead of parsing JSON.
                return "Exception: " + ex.getMessage();
            }
        }

        /**
         * Runs on the main thread, hides the progress bar and reports the result. A fresh code is
         * generated and the sheet closes on every path, including failures.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar_loading_post_enquiry_form.setVisibility(View.GONE);
            // Trim means a reply of only whitespace also counts as empty and shows the data_empty
            // toast.
            if (s.trim().isEmpty()) {
                Toast.makeText(ServiceDetails.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (s.startsWith("Exception")) {
                noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.check_connection));
            } else {
                Log.i("enquiry", s);
                // A successful reply is expected to hold a status field, plus a data message when
                // status is not 1. A missing field or non-JSON text throws JSONException and shows
                // data_exception.
                try {
                    JSONObject mainJsonObject = new JSONObject(s);
                    String status = mainJsonObject.getString("status");
                    // On success the five input fields are cleared, while subject is kept; the
                    // code field is cleared by onSetRandomVerifiedCode below.
                    if (status.equals("1")) {
                        editText_contact_number.setText("");
                        editText_email.setText("");
                        editText_name.setText("");
                        editText_enquiry.setText("");
                        editText_company_name.setText("");
                        noticeDialog.onSetNoticeDialogTitle("Notice", "Enquiry is submitted successfully");
                    } else {
                        noticeDialog.onSetNoticeDialogTitle("Notice", mainJsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.data_exception));
                }
            }
            // Resetting the code here means each later submit needs the newly shown number.
            onSetRandomVerifiedCode();
            dialog_crm_msg.dismiss();
        }
    }

    ///Set Verified Code
    private void onSetRandomVerifiedCode() {
        //Generate verified code
        editText_verification_code.setText("");
        // nextInt(9999) gives 0 to 9998, and %04d pads it to four digits, for example 42 becomes
        // "0042", so the typed code must include the leading zeros.
        verified_code = random.nextInt(9999);
        String formatted_value_code = String.format("%04d", verified_code);
        number_hint.setText(formatted_value_code);
    }


    //Click Listener
    @Override
    public void onClick(View v) {
        // Both back views simply finish the activity, returning to whatever started it.
        if (v == textView_back_to_main || v == textView_back_action) {
            finish();
        } else if (v == textView_click_to_more_details) {
            // Opens the in-app web view with the URL saved earlier in the content description and
            // the service title as the page title.
            Intent goto_link = new Intent(ServiceDetails.this, ContentLoadWebView.class);
            goto_link.putExtra("intent_url", textView_click_to_more_details.getContentDescription().toString());
            goto_link.putExtra("intent_title", service_title);
            startActivity(goto_link);
        } else if (v == button_action_1) {
            // Nothing happens on tap when no number is set. Otherwise a chat link with the number
            // and a prefilled interest message is passed to ExternalAppRedirect, together with the
            // target app's package name and a market store URI.
            String whatsapp_num = MainActivity.whatsApp_num;
            if (whatsapp_num != null && !whatsapp_num.trim().isEmpty()) {
                externalAppRedirect.onExternalAppRedirect("https://wa.me/" + whatsapp_num + "?text=I'm interested in your service (" + service_title + ")",
                        "com.whatsapp", "market://details?id=com.whatsapp");
            }
        } else if (v == button_action_2) {
            //Show crm message
            dialog_crm_msg.show();

            // A new code is shown each time the sheet opens, so an old displayed code cannot be
            // reused.
            onSetRandomVerifiedCode();
        } else if (v == button_submit_enquiry) {
            // Network availability is checked before validation, so an offline user sees the
            // connection notice even with empty fields.
            if (CheckNetworkStatus.isNetworkAvailable(this)) {
                // All six text fields must be non-blank, and each is sent in the task parameters.
                if (editText_contact_number.getText().toString().trim().isEmpty() || editText_email.getText().toString().trim().isEmpty() ||
                        editText_enquiry.getText().toString().trim().isEmpty() || editText_company_name.getText().toString().trim().isEmpty()
                        || editText_name.getText().toString().trim().isEmpty() || editText_subject.getText().toString().trim().isEmpty()) {
                    noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.fill_in_uncompleted_notice));
                } else {
                    ///Check verified code
                    String verified_text = editText_verification_code.getText().toString().trim();
                    // The comparison is exact string equality against the padded hint; typing 42
                    // when 0042 is shown fails.
                    String hint_text = number_hint.getText().toString();
                    if (!verified_text.equals(hint_text)) {
                        noticeDialog.onSetNoticeDialogTitle("Notice", "Verification Code is incorrect, please retry");
                        // A wrong code also regenerates the number, so the user must read and type
                        // the new one.
                        onSetRandomVerifiedCode();
                    } else {
                        // Parameter order must match the index list in doInBackground: url, device
                        // id, contact, email, message, company name, person name, subject.
                        new ServiceEnquiryTask().execute("https://www.enquiry-host.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/crm/enquiry",
                                UniversalVariable.android_device_id,
                                editText_contact_number.getText().toString().trim(),
                                editText_email.getText().toString().trim(),
                                editText_enquiry.getText().toString().trim(),
                                editText_company_name.getText().toString().trim(),
                                editText_name.getText().toString().trim(),
                                editText_subject.getText().toString().trim());
                    }


                }
            } else {
                noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.check_connection));
            }
        } else if (v == imageView_close) {
            dialog_crm_msg.dismiss();
        }
    }

    ///Bottom Sheet view
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        // Dragging the sheet fully down hides it, so the dialog is dismissed too. The isShowing
        // check avoids dismissing a dialog that is already closed.
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                if (dialog_crm_msg.isShowing()) dialog_crm_msg.dismiss();
            }
        }
    };


}
