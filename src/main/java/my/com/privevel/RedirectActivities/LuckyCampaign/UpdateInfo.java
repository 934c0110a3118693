/*
 * Shows and edits a lucky-campaign member's profile: on creation it themes the header and buttons,
 * then posts to a member-info endpoint and fills the name, email, phone and address fields from
 * the reply. Three AsyncTask inner classes share one pattern: they post an MCrypt-encoded payload
 * plus the device id, then parse a JSON status on the UI thread. The update task also sends the
 * edited fields, and the sign-out task starts from a confirmation dialog. Outcomes that end
 * membership reset the static member_status in MainActivity and LuckyCampaignList to "0" and set
 * isDialogClickToCancel, so cancelling the NoticeDialog then finishes this activity with result
 * 999.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for all five controls and as the NoticeDialog cancel listener, so
 * dialog dismissal and child-activity results both funnel into onCancelHandleListener.
 */
public class UpdateInfo extends AppCompatActivity implements View.OnClickListener, NoticeDialog.onSetCancelAction {
    RelativeLayout layout_header_bar;
    TextView textView_back_action;
    TextView textView_bar_title;
    TextView textView_phone_number_string;
    ImageView imageView_more_menu;
    EditText editText_name;
    EditText editText_email;
    EditText editText_address;
    Button button_update;
    Button button_shake_records;
    Button button_lucky_moment;
    ProgressBar progressBar_update;
    TextView textView_phone_verified_state;
    Button button_log_out;

    /**
     * Form field names for the update request body; the member-info reply is also read with
     * TAG_UPDATE_ACTIVE, TAG_BANNED_PHONE and the two verified keys, which go into the same
     * phone_verified_state depending on whether the account is active.
     */
    public final String TAG_UPDATE_NAME = "name";
    public final String TAG_UPDATE_EMAIL = "email";
    public final String TAG_UPDATE_HPHONE = "handphone";
    public final String TAG_UPDATE_ADDRESS = "address";
    public final String TAG_BANNED_PHONE = "banned_phone";
    public final String TAG_UPDATE_ACTIVE = "active";
    public final String TAG_FAILED_VERIFIED = "phone_verified";
    public final String TAG_SUCCESS_VERIFIED = "verified";
    String theme_color;
    Typeface typeface,typefaceIco;
    StatusBarCustom sbCustom;
    /**
     * Request codes matched in onActivityResult: 3000 with RESULT_OK reloads member info, 4000 is
     * used when launching the lucky-moment list and routes its 999 and 9999 results.
     */
    final int RESULT_CHANGE_PASSWORD = 3000;
    final int RESULT_REDEEM_VERIFIED = 4000;
    Bundle bundle;
    NoticeDialog noticeDialog;

    /**
     * Built once in onSignOutPrompt and reused, so each log-out click shows a new dialog from the
     * same configuration.
     */
    AlertDialog.Builder builder ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information);

        // Without extras theme_color stays null, which selects the default header colour below and
        // leaves the update button with its layout background.
        bundle = getIntent().getExtras();
        if(bundle != null) {
            theme_color = bundle.getString("theme_color");
        }
        layout_header_bar = findViewById(R.id.layout_header_bar);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        editText_name = findViewById(R.id.editText_bank_name);
        editText_email = findViewById(R.id.editText_payment_ref_no);
        textView_phone_number_string = findViewById(R.id.textView_phone_number_string);
        textView_phone_verified_state = findViewById(R.id.textView_phone_verified_state);
        editText_address = findViewById(R.id.editText_address);
        button_update = findViewById(R.id.button_update);
        button_shake_records = findViewById(R.id.button_shake_records);
        button_lucky_moment = findViewById(R.id.button_lucky_moment);
        progressBar_update = findViewById(R.id.progressBar_update);
        button_log_out = findViewById(R.id.button_log_out);

        // The status bar and the update button are tinted only when a non-blank colour was passed
        // in.
        if ((theme_color != null) && !theme_color.trim().isEmpty() ) {
            layout_header_bar.setBackgroundColor(Color.parseColor(theme_color));
            sbCustom = new StatusBarCustom(this, theme_color);

            Drawable draw5 = ContextCompat.getDrawable(
                    this,
                    R.drawable.border_slight_radius
            );

            if (draw5 != null) {
                // Inserting E6 after the hash turns a six-digit colour into ARGB with alpha 0xE6
                // (230 of 255, about 90 percent opaque), e.g. #3F51B5 becomes #E63F51B5; SRC_IN
                // keeps the drawable's shape and replaces its colour.
                draw5.setColorFilter(new
                        PorterDuffColorFilter(Color.parseColor(theme_color.replace("#","#E6")), PorterDuff.Mode.SRC_IN));
                button_update.setBackground(draw5);
            }
        }else
            layout_header_bar.setBackgroundColor(UniversalVariable.default_color);

        // The webfont face styles the back arrow and the verified check; the icofont face styles
        // the icons on the three buttons.
        typeface = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this, "icofont.ttf");
        textView_back_action.setTypeface(typeface);

        textView_bar_title.setText(getResources().getString(R.string.user_information));
        imageView_more_menu.setVisibility(View.INVISIBLE);

        noticeDialog = new NoticeDialog(this);
        // Hands this activity to the dialog as its cancel listener, so onCancelHandleListener can
        // react when the notice is dismissed.
        onSetCancelTakeAction(noticeDialog);

        // Each span covers only index 0 to 1, so the icon resource must be a single character; the
        // space and label keep the normal font and size, with the icon drawn 1.4 times larger.
        SpannableString ss1 = new SpannableString(getResources().getString(R.string.fa_history_ico) + " " + getResources().getString(R.string.shake_record_text));
        ss1.setSpan(new CustomTypefaceSpan("" , typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new RelativeSizeSpan(1.4f), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_shake_records.setText(ss1);

        SpannableString ss2 = new SpannableString(getResources().getString(R.string.fa_star_ico) + " " + getResources().getString(R.string.lucky_moment_text));
        ss2.setSpan(new CustomTypefaceSpan("" , typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new RelativeSizeSpan(1.4f), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_lucky_moment.setText(ss2);

        SpannableString ss3 = new SpannableString(getResources().getString(R.string.fa_circled_check) + " Verified");
        ss3.setSpan(new CustomTypefaceSpan("" , typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the check glyph is coloured green; the word Verified keeps the view's own text
        // colour.
        ss3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.operational_green)), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_phone_verified_state.setText(ss3);

        SpannableString ss4 = new SpannableString(getResources().getString(R.string.fa_log_out_ico) + " " + getResources().getString(R.string.button_text_log_out));
        ss4.setSpan(new CustomTypefaceSpan("" , typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss4.setSpan(new RelativeSizeSpan(1.1f), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_log_out.setText(ss4);

        textView_back_action.setOnClickListener(this);
        button_update.setOnClickListener(this);
        button_shake_records.setOnClickListener(this);
        button_lucky_moment.setOnClickListener(this);
        button_log_out.setOnClickListener(this);

        // The prompt must be built before any click on the log-out button, since onClick calls
        // builder.show() directly.
        onSignOutPrompt();
        onRunMainTask();
    }

    /**
     * Yes starts SignOutTask only when a network is available, otherwise shows a toast and leaves
     * the session untouched; No just dismisses the dialog.
     */
    void onSignOutPrompt(){
        DialogInterface.OnClickListener dialogClickListener_signOut = (dialog, which) -> {
            switch(which) {
                case DialogInterface.BUTTON_POSITIVE:

                    if(CheckNetworkStatus.isNetworkAvailable(this)) {
                        // The logout endpoint is keyed by UniversalVariable.company_id, as are the
                        // info and update endpoints.
                        new SignOutTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/logout");
                    } else Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    dialog.dismiss();

                    break;
            }
        };

        builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes",
                dialogClickListener_signOut).setNegativeButton("No", dialogClickListener_signOut);
    }

    /**
     * Loads member info and sets the update button's enabled state from network availability at
     * this moment; when offline the button stays disabled until this method runs again.
     */
    void onRunMainTask(){
        if(CheckNetworkStatus.isNetworkAvailable(this)) {
            new MemberInfoTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/member/info");
            button_update.setEnabled(true);
        }else{ Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            button_update.setEnabled(false);
        }
    }

    /**
     * Dispatches by view identity, so each listener registered in onCreate must have a matching
     * branch here.
     */
    @Override
    public void onClick(View v) {
        if (v == button_lucky_moment){
            Intent intent = new Intent(this, LuckyMomentList.class);
            intent.putExtra("theme_color", theme_color);
            // Launched for a result so the lucky-moment screen can return 999 or 9999 and close
            // this screen too.
            startActivityForResult(intent,RESULT_REDEEM_VERIFIED);

        }else if (v == textView_back_action){
            finish();
        }else if (v == button_shake_records){
            Intent intent = new Intent(this, IntentFragActivity.class);
            intent.putExtra("data_type", "shake_record");
            // This screen receives the colour under the key color_intent, not theme_color, and is
            // started without a result.
            intent.putExtra("color_intent", theme_color);
            startActivity(intent);
        }else if (v == button_update) {
            if(CheckNetworkStatus.isNetworkAvailable(this)) {
                // Parameter order is fixed: URL, name, email, phone, address; the phone comes from
                // the read-only text view filled by MemberInfoTask, not from an edit field.
                new UpdateMemberTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/member/update",
                        editText_name.getText().toString().trim(),
                        editText_email.getText().toString().trim(),
                        textView_phone_number_string.getText().toString().trim(),
                        editText_address.getText().toString().trim());
            }else Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }else if (v == button_log_out){
            builder.show();
        }
    }

    /**
     * Registers this activity on the given dialog; called once in onCreate with the shared
     * noticeDialog.
     */
    private void onSetCancelTakeAction(NoticeDialog dialog){
        dialog.onGetCancelActionInterface(this);
    }

    /**
     * Set by the tasks when the shown notice means the member can no longer stay here; read when
     * the notice is cancelled.
     */
    boolean isDialogClickToCancel = false;
    @Override
    public void onCancelHandleListener() {
        if (isDialogClickToCancel){
            setResult(999,new Intent());
            finish();
        }
    }

    /**
     * Clears both static member statuses and closes with 9999, letting the caller tell a
     * redeem-driven exit from a 999 notice exit.
     */
    public void onCancelFromRedeem() {
        MainActivity.member_status = "0";
        LuckyCampaignList.member_status = "0";
        setResult(9999,new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CHANGE_PASSWORD) {
            if (resultCode == RESULT_OK) {
                onRunMainTask();
            }
        }else if  (requestCode == RESULT_REDEEM_VERIFIED){
             if (resultCode == 999){
                 onCancelHandleListener();
             }else if (resultCode == 9999){
                 onCancelFromRedeem();
             }
        }
    }

    /**
     * Fetches the member record; its onPostExecute decides whether the profile can be shown or
     * membership must end.
     */
    private class MemberInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressBar_update.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                MCrypt mcrypt = new MCrypt();
                // The constant is passed through MCrypt.encrypt and bytesToHex, and the hex text
                // is sent as the payload field alongside the device id.
                String IV = "PAYLOAD_SECRET_PLACEHOLDER";
                /* Encrypt */
                String iv_decrypt = MCrypt.bytesToHex(mcrypt.encrypt(IV));
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(iv_decrypt, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output makes the connection send the form body as a request body; both
                // timeouts are 15 seconds.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                wr.flush();

                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                // Lines are appended without separators, so a multi-line reply is joined into one
                // string before JSON parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A literal null body becomes an empty string, which onPostExecute treats like a
                // failed request.
                return (sb.toString().equals("null")) ? "" : sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Errors are returned as text starting with Exception rather than thrown, so
                // onPostExecute detects them by that prefix.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_update.setVisibility(View.GONE);
            Log.i("member_info",result);
            // Starts at "0" so a reply whose status is missing never reaches the success branches.
            String shake_status = "0";

            if ( !result.startsWith("Exception") && !result.trim().isEmpty() ) {
                try {
                    JSONObject json = new JSONObject(result);
                    // data, active and banned_phone are read before status is checked, so the
                    // reply must carry them on any status; otherwise the JSONException path shows
                    // Data error.
                    shake_status = json.getString("status");
                    JSONObject json_object = json.getJSONObject("data");
                    UniversalVariable.shake_account = json_object.getString(TAG_UPDATE_ACTIVE);
                    UniversalVariable.banned_phone = json_object.getString(TAG_BANNED_PHONE);
                    // Three outcomes when status is 1: active and verified fills the form; active
                    // but not verified means the account was activated on another phone; inactive
                    // means the phone is banned.
                    if (shake_status.equals("1")) {
                        if (UniversalVariable.shake_account.equals("1")) {
                            UniversalVariable.phone_verified_state = json_object.getString(TAG_SUCCESS_VERIFIED);
                            if (UniversalVariable.phone_verified_state.equals(("1"))) {
                                // Phone and address are optional in the reply and left unchanged
                                // when absent, while name and email are required.
                                if (json_object.has("handphone")) {
                                    textView_phone_number_string.setText(json_object.getString("handphone"));
                                }
                                if (json_object.has("address")) {
                                    editText_address.setText(json_object.getString("address"));
                                }

                                editText_name.setText(json_object.getString("name"));
                                editText_email.setText(json_object.getString("email"));
                            }else {
                                // Membership is dropped here and the flag is set, so cancelling
                                // the notice finishes with 999.
                                MainActivity.member_status = "0";
                                LuckyCampaignList.member_status = "0";
                                noticeDialog.onSetNoticeDialogTitle("", getResources().getString(R.string.activate_in_another_phone));
                                isDialogClickToCancel = true;
                            }
                        }else {
                            // For an inactive account the verified state comes from phone_verified
                            // instead of verified, and the banned number from the reply is
                            // inserted into the notice text.
                            UniversalVariable.phone_verified_state = json_object.getString(TAG_FAILED_VERIFIED);
                            MainActivity.member_status = "0";
                            LuckyCampaignList.member_status = "0";
                            noticeDialog.onSetNoticeDialogTitle("",  String.format(getResources().getString(R.string.banned_phone_notice), json_object.getString(TAG_BANNED_PHONE)));
                            isDialogClickToCancel = true;
                        }
                    }else{
                        // Any status other than 1 only shows the errors text from data; fields and
                        // member status are left as they were.
                        Toast.makeText(UpdateInfo.this, "Error(s): " + json_object.getString("errors"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.i("error", e.getMessage());
                    // Fields set before a missing key was hit keep their new values; only a toast
                    // reports the problem.
                    Toast.makeText(UpdateInfo.this, "Data error", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(UpdateInfo.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the edited profile; on success shows a notice, on failure drops membership and reloads
     * member info.
     */
    private class UpdateMemberTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressBar_update.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                MCrypt mcrypt = new MCrypt();
                String IV = "PAYLOAD_SECRET_PLACEHOLDER";
                /* Encrypt */
                String iv_decrypt = MCrypt.bytesToHex(mcrypt.encrypt(IV));
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(iv_decrypt, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                // Each name and value is URL-encoded as UTF-8, so spaces or ampersands in the
                // address cannot break the form body.
                data += "&" + URLEncoder.encode(TAG_UPDATE_NAME, "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                data += "&" + URLEncoder.encode(TAG_UPDATE_EMAIL, "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");
                data += "&" + URLEncoder.encode(TAG_UPDATE_HPHONE, "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");
                data += "&" + URLEncoder.encode(TAG_UPDATE_ADDRESS, "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                wr.flush();

                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return (sb.toString().equals("null")) ? "" : sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_update.setVisibility(View.GONE);
            Log.i("update_info_result",result);
            String update_status = "0";

            if ( !result.startsWith("Exception") && !result.trim().isEmpty() ) {
                try {
                    JSONObject json = new JSONObject(result);
                    update_status = json.getString("status");
                    // A successful update clears the flag so dismissing the confirmation leaves
                    // the user on this screen.
                    if (update_status.equals("1")) {
                        noticeDialog.onSetNoticeDialogTitle("Update",
                                "Your user information has been updated");
                        isDialogClickToCancel = false;
                    }else{ //error json
                        // Any non-1 status resets both static member statuses, even when the reply
                        // carries no error object.
                        MainActivity.member_status = "0";
                        LuckyCampaignList.member_status = "0";
                        // The errors notice and the flag are used only when data is a JSON object;
                        // a missing data key throws and ends in the Data error toast, skipping the
                        // reload below.
                        if(json.get("data") instanceof JSONObject ) {
                            JSONObject json_object = json.getJSONObject("data");
                            noticeDialog.onSetNoticeDialogTitle("",  json_object.getString("errors"));
                            isDialogClickToCancel = true;
                        }
                        // Reloads the record so the form reflects the server's state after a
                        // rejected update.
                        onRunMainTask();
                    }
                } catch (JSONException e) {
                    Log.i("error", e.getMessage());
                    Toast.makeText(UpdateInfo.this, "Data error", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(UpdateInfo.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the member out; success resets member status and shows a notice whose cancellation
     * finishes this activity with 999.
     */
    private class SignOutTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressBar_update.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                MCrypt mcrypt = new MCrypt();
                String IV = "PAYLOAD_SECRET_PLACEHOLDER";
                /* Encrypt */
                String iv_decrypt = MCrypt.bytesToHex(mcrypt.encrypt(IV));
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(iv_decrypt, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(data);
                wr.flush();

                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return (sb.toString().equals("null")) ? "" : sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_update.setVisibility(View.GONE);
            Log.i("log_out_result",result);
            String log_out_status = "0";

            // Same failure rules as the other tasks: the Exception prefix or an empty body shows
            // the unreachable-data toast.
            if ( result != null && !result.startsWith("Exception") && !result.trim().isEmpty() ) {
                try {
                    JSONObject json = new JSONObject(result);
                    log_out_status = json.getString("status");
                    if (log_out_status.equals("1")) {
                        // Membership is cleared locally only after the server reports status 1;
                        // any other status leaves the session and member status unchanged.
                        MainActivity.member_status = "0";
                        LuckyCampaignList.member_status = "0";
                        noticeDialog.onSetNoticeDialogTitle(getResources().getString(R.string.logout_success_title),
                                getResources().getString(R.string.logout_success_text));
                        isDialogClickToCancel = true;

                    }else{ //error json
                        Toast.makeText(UpdateInfo.this, "Sign out failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.i("error", e.getMessage());
                    Toast.makeText(UpdateInfo.this, "Data error", Toast.LENGTH_SHORT).show();
                }
            } else Toast.makeText(UpdateInfo.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
        }
    }
}
