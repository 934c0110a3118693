/*
 * Runs a two-step phone verification screen. The user picks a dialling prefix from a bottom sheet
 * and enters a number, and Next posts it to a request_sms endpoint. On success a full-screen
 * dialog opens, and the code (typed, or filled in by onNewIntent) is posted to verify_phone. Both
 * requests run in AsyncTasks that post form data off the UI thread and parse the JSON reply on it.
 * Errors show a NoticeDialog, and a verified number sets dialog_mode to 1 so the notice's cancel
 * callback returns it as the activity result.
 */
package my.com.privevel.RedirectActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.SingleSelectionAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, prefix-list click listener and notice-dialog cancel listener, so
 * the callbacks below all route back into this activity's fields.
 */
public class ShakeAccVerifyPage extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        SingleSelectionAdapter.SingleItemClick, NoticeDialog.onSetCancelAction {

    EditText editText_phone_input, editText_verification_code;
    TextView textView_phone_prefix, textView_notice, textView_select_title, textView_sms_countdown,
            textView_banned_number_notice, textView_resend_code;
    Button button_next, button_cancel, button_submit, button_back;
    ProgressBar progressBar_loading, progressBar_loading_send_SMS;
    TextView imageView_phone_icon, imageView_verify_icon;
    Typeface typeface;
    RecyclerView list_select;
    /**
     * Holds 0 after any failure notice and 1 only after a successful verification;
     * onCancelHandleListener reads it to decide whether closing the notice also returns the phone
     * number and finishes the activity.
     */
    int dialog_mode = 0;

    /**
     * Built once in onCreate by onGenerateDialog and reused for every send and resend, so its
     * views and listeners exist before any request returns.
     */
    Dialog dialog_verification;

    Vibrator vibrator;
    /**
     * Non-null only while a countdown is running; onFinish and stopCountdown both clear it.
     */
    CountDownTimer countDownTimer;

    /**
     * Intent extra key for the result; its value is the prefix joined to the parsed number, for
     * example "60123456789".
     */
    public static final String RETURN_PHONE_NUMBER = "return_phone_number";

    List<String> prefix_list;

    BottomSheetDialog dialog;
    View bottomSheetView;
    BottomSheetBehavior bsBehavior;

    LinearLayoutManager llManager;
    SingleSelectionAdapter ssAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_number_verification);

        textView_phone_prefix = findViewById(R.id.textView_phone_prefix);
        editText_phone_input = findViewById(R.id.editText_phone_input);
        button_next = findViewById(R.id.button_next);
        button_cancel = findViewById(R.id.button_cancel);
        imageView_phone_icon = findViewById(R.id.imageView_phone_icon);
        textView_sms_countdown = findViewById(R.id.textView_sms_countdown);
        textView_banned_number_notice = findViewById(R.id.textView_banned_number_notice);
        progressBar_loading_send_SMS = findViewById(R.id.progressBar_loading_send_SMS);

        // Must be loaded before onGenerateDialog runs below, because that method applies the same
        // typeface to the dialog's icon.
        typeface = FontManager.getTypeface(ShakeAccVerifyPage.this, "icofont.ttf");

        imageView_phone_icon.setTypeface(typeface);

        vibrator = (Vibrator) ShakeAccVerifyPage.this.getSystemService(ShakeAccVerifyPage.this.VIBRATOR_SERVICE);

        button_cancel.setOnClickListener(this);
        button_next.setOnClickListener(this);
        prefix_list = new ArrayList<>();
        // The prefix setting is a comma-separated string, for example "60,65" splits into ["60",
        // "65"], and the first entry becomes the default shown prefix.
        String[] prefix = UniversalVariable.phone_prefix.split(",");
        List<String> list = Arrays.asList(prefix);
        prefix_list.addAll(list);
        textView_phone_prefix.setText(prefix_list.get(0));

        onGenerateDialog();

        dialog = new BottomSheetDialog(ShakeAccVerifyPage.this);
        bottomSheetView = getLayoutInflater().inflate(R.layout.dialog_select_from_list, null);
        dialog.setContentView(bottomSheetView);

        // The behavior comes from the sheet's parent view, so the view must already be set as the
        // dialog's content on the line above.
        bsBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());

        textView_select_title = dialog.findViewById(R.id.textView_select_title);
        list_select = dialog.findViewById(R.id.list_select);

        // Vertical scrolling is turned off for the prefix list, so it does not scroll inside the
        // sheet.
        llManager = new LinearLayoutManager(ShakeAccVerifyPage.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        list_select.setLayoutManager(llManager);

        ssAdapter = new SingleSelectionAdapter(ShakeAccVerifyPage.this, prefix_list);
        list_select.setAdapter(ssAdapter);
        ssAdapter.setOnSingleItemClick(ShakeAccVerifyPage.this);

        textView_select_title.setText("Please Select Phone Prefix");

        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet is dragged fully hidden, the dialog is dismissed as well, so its
                // window does not stay open behind a hidden sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        };
        bsBehavior.setBottomSheetCallback(bottomSheetCallback);

        textView_phone_prefix.setOnClickListener(this);
    }

    public void onGenerateDialog() {

        // Sets up a title-less, transparent, full-screen dialog anchored to the bottom, and caches
        // its views in fields that onClick and both tasks read later.
        dialog_verification = new Dialog(ShakeAccVerifyPage.this);
        dialog_verification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_verification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_verification.getWindow().getAttributes().windowAnimations = R.style.DialogShow;
        dialog_verification.getWindow().setGravity(Gravity.BOTTOM);

        dialog_verification.setContentView(R.layout.layout_sms_verfication);
        dialog_verification.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView_verify_icon = dialog_verification.findViewById(R.id.imageView_verify_icon);
        editText_verification_code = dialog_verification.findViewById(R.id.editText_verification_code);
        textView_notice = dialog_verification.findViewById(R.id.textView_notice);
        button_submit = dialog_verification.findViewById(R.id.button_submit);
        button_back = dialog_verification.findViewById(R.id.button_back);
        textView_resend_code = dialog_verification.findViewById(R.id.textView_resend_code);
        progressBar_loading = dialog_verification.findViewById(R.id.progressBar_loading);

        imageView_verify_icon.setTypeface(typeface);

        // Submit, Back and the resend link all share this activity's onClick, which tells them
        // apart by comparing view references.
        button_submit.setOnClickListener(this);
        button_back.setOnClickListener(this);
        textView_resend_code.setOnClickListener(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The code extra is optional; an intent without it leaves the code field unchanged.
        if (intent.hasExtra("verification_code"))
            editText_verification_code.setText(intent.getStringExtra("verification_code"));
    }

    @Override
    public void onSingleItemClick(View view) {
        // Copies the tapped row's text into the prefix view, so the next request uses whatever
        // string the adapter showed for that row.
        TextView textView = view.findViewById(R.id.textView_selection_item);
        textView_phone_prefix.setText(textView.getText());
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == button_cancel) {
            finish();
        } else if (v == button_next) {
            // "0" marks a first request, so any wait time the server sends is counted down on the
            // main page rather than on the resend link.
            onSetRequestAction("0");
        } else if (v == button_submit) {
            // The code needs more than five characters after trimming, so "12345" shows the notice
            // while "123456" is sent.
            if (editText_verification_code.getText().toString().trim().length() > 5) {
                // Parsing to long drops leading zeros before the prefix is joined on. For example,
                // prefix "60" and input "0123456789" are sent as "60123456789".
                long phone = Long.parseLong(editText_phone_input.getText().toString().trim());
                if (CheckNetworkStatus.isNetworkAvailable(ShakeAccVerifyPage.this)) {
                    VerifyCodeTask verifyCodeTask = new VerifyCodeTask();
                    verifyCodeTask.execute("https://www.merchant-api.example/customer/native_api/v2/merchant/"
                                    + UniversalVariable.company_id + "/shake_campaign/member/verify_phone",
                            textView_phone_prefix.getText() + String.valueOf(phone),
                            editText_verification_code.getText().toString());
                } else {
                    onSetDialogUI("", getResources().getString(R.string.check_connection));
                    dialog_mode = 0;
                }
            } else {
                onSetDialogUI("Notice", "Please enter the 6-digit verification code");
                dialog_mode = 0;
            }
        } else if (v == button_back) {
            dialog_verification.dismiss();
        } else if (v == textView_phone_prefix) {
            dialog.show();
        } else if (v == textView_resend_code) {
            // "1" marks a resend, so a server wait time is shown in place of the resend link text
            // inside the dialog.
            onSetRequestAction("1");
        }
    }

    /**
     * Sends a verification SMS request when the trimmed number has at least eight characters and a
     * network is available; the text argument is passed through to RequestSMSTask as its countdown
     * mode.
     */
    public void onSetRequestAction(String text) {
        // More than seven characters is required, so "1234567" is rejected and "12345678" goes on.
        if (editText_phone_input.getText().toString().trim().length() > 7) {
            long phone = Long.parseLong(editText_phone_input.getText().toString().trim());
            if (CheckNetworkStatus.isNetworkAvailable(ShakeAccVerifyPage.this)) {
                // Listens for the code's SMS, which MySMSBroadcastReceiver hands to onNewIntent.
                SmsRetriever.getClient(ShakeAccVerifyPage.this).startSmsRetriever();
                RequestSMSTask requestSMSTask = new RequestSMSTask();
                requestSMSTask.execute("https://www.merchant-api.example/customer/native_api/v2/merchant/"
                                + UniversalVariable.company_id + "/shake_campaign/member/request_sms",
                        textView_phone_prefix.getText() + String.valueOf(phone), text);
            } else {
                onSetDialogUI("", getResources().getString(R.string.check_connection));
                dialog_mode = 0;
            }
        } else {
            onSetDialogUI("Notice", "Please enter the contact number at least in 8-digit form");
            dialog_mode = 0;
        }
    }

    /**
     * Builds a fresh notice dialog with the given strings and registers this activity for its
     * cancel callback; callers set dialog_mode right after this call.
     */
    void onSetDialogUI(String s, String s1) {
        NoticeDialog noticeDialog = new NoticeDialog(ShakeAccVerifyPage.this);
        noticeDialog.onSetNoticeDialogTitle(s, s1);
        onSetCancelAction(noticeDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a running countdown so it stops ticking and updating this activity's views after
        // it is destroyed.
        stopCountdown();
    }

    private void onSetVibrateToNotice() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Vibrates for 200 ms, using VibrationEffect on API 26 and above and the older
            // duration-only call below that.
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }

    private void onSetCancelAction(NoticeDialog noticeDialog) {
        noticeDialog.onGetCancelActionInterface(ShakeAccVerifyPage.this);
    }

    @Override
    public void onCancelHandleListener() {
        // Only a notice shown after a successful verification (dialog_mode 1) leads here to
        // returning a result; the number is rebuilt the same way as the handphone value sent for
        // verification.
        if (dialog_mode != 0) {
            long phone = Long.parseLong(editText_phone_input.getText().toString().trim());

            Intent returnIntent = new Intent();

            returnIntent.putExtra(RETURN_PHONE_NUMBER, textView_phone_prefix.getText() + String.valueOf(phone));

            setResult(Activity.RESULT_OK, returnIntent);

            finish();
        }
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Mode 0 writes the time into the countdown text on the main page and hides it when done; any
     * other mode writes into the resend link and restores "Resend Code" when done.
     */
    private void startTimer(long time, int mode) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
// Calculate remaining hours, minutes, and seconds
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                // Subtracts whole hours so minutes wrap at 60; for 3,725,000 ms, hours is 1 and
                // minutes is 62 - 60 = 2.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours);
                // Subtracts whole minutes from total seconds; for 3,725,000 ms this is 3725 - 62 *
                // 60 = 5, giving "01:02:05".
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

// Format the time as "00:00:00"
                String formattedTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                if (mode == 0) {
                    textView_sms_countdown.setVisibility(View.VISIBLE);

                    textView_sms_countdown.setText(String.format(getResources().getString(R.string.request_tac_countdown_text), formattedTime));
                } else {
                    textView_resend_code.setText(String.format(getResources().getString(R.string.request_tac_countdown_text), formattedTime));
                }
            }

            @Override
            public void onFinish() {
                if (mode == 0) {
                    textView_sms_countdown.setVisibility(View.GONE);
                } else {
                    textView_resend_code.setText("Resend Code");
                }

                // Cleared so stopCountdown does not cancel a timer that has already finished.
                countDownTimer = null;
            }
        }.start();
    }

    /**
     * Posts the full number and entered code; params are the URL, the prefixed number and the
     * code, in that order.
     */
    private class VerifyCodeTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar_loading.setVisibility(View.VISIBLE);
            // Submit stays disabled while the request runs, so a second tap cannot start a
            // parallel verification.
            button_submit.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt = new MCrypt();

                // The form body is URL-encoded key=value pairs joined by "&", holding payload,
                // device_id, handphone and code.
                String data = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("SHARED_KEY_PLACEHOLDER")), "UTF-8");

                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "="
                        + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                data += "&" + URLEncoder.encode("handphone", "UTF-8") + "="
                        + URLEncoder.encode(params[1], "UTF-8");

                data += "&" + URLEncoder.encode("code", "UTF-8") + "="
                        + URLEncoder.encode(params[2], "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();

                // Connecting and reading each time out after 15 seconds, and a timeout ends up in
                // the catch block below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                StringBuilder sb = new StringBuilder();

                InputStream stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // A body of the literal text "null" is turned into an empty string, which
                // onPostExecute treats like a failed reach.
                String check_out = sb.toString().equals("null") ? "" : sb.toString();

                return (check_out);
            } catch (Exception e) {
                e.printStackTrace();

                // Errors come back as text starting with "Exception", which onPostExecute checks
                // for instead of parsing them as JSON.
                return ("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);

            Log.i("verified_codes", string);

            progressBar_loading.setVisibility(View.GONE);
            button_submit.setEnabled(true);
            // Vibrates on every reply, whether it succeeded or failed.
            onSetVibrateToNotice();

            if (string != null) {
                if (!string.startsWith("Exception") && !string.trim().isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        // A reply without a "data" object throws here even when status is "1", and
                        // falls to the toast in the catch block.
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        if (status.equals("1")) {
                            // On success, the banned-number setting is cleared and both verified
                            // flags are set to "1" before the notice is shown.
                            UniversalVariable.banned_phone = "";
                            UniversalVariable.phone_verified_state = "1";
                            UniversalVariable.shake_account = "1";
                            onSetDialogUI("Verify","Thank you, your phone number has been verified");
                            dialog_mode = 1;
                        } else {
                            UniversalVariable.phone_verified_state = "0";
                            UniversalVariable.shake_account = "0";
                            Toast.makeText(ShakeAccVerifyPage.this, dataObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(ShakeAccVerifyPage.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onSetDialogUI("", getResources().getString(R.string.failed_reached_data));
                    dialog_mode = 0;
                }
            } else {
                onSetDialogUI("", getResources().getString(R.string.failed_reached_data));
                dialog_mode = 0;
            }
        }
    }

    /**
     * Requests a verification SMS; params are the URL, the prefixed number and the countdown mode
     * ("0" for Next, "1" for resend).
     */
    private class RequestSMSTask extends AsyncTask<String, Void, String> {

        String phone_string = "";
        String countdown_mode = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar_loading_send_SMS.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt = new MCrypt();

                String data = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("SHARED_KEY_PLACEHOLDER")), "UTF-8");

                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "="
                        + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                data += "&" + URLEncoder.encode("handphone", "UTF-8") + "="
                        + URLEncoder.encode(params[1], "UTF-8");

                // Kept in a field because onPostExecute runs on the UI thread without the params
                // array.
                countdown_mode = params[2];

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                StringBuilder sb = new StringBuilder();

                InputStream stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // Assigned only after a reply has been read, so onPostExecute fills the notice
                // text with the number this request actually sent.
                phone_string = params[1];

                String check_out = sb.toString().equals("null") ? "" : sb.toString();

                return (check_out);
            } catch (Exception e) {
                e.printStackTrace();

                return ("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("request", s);

            progressBar_loading_send_SMS.setVisibility(View.GONE);

            if (s != null) {
                if (!s.startsWith("Exception") && !s.trim().isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        if (status.equals("1")) {
                            // The first successful request opens the verification dialog with its
                            // notice; a resend while it is open writes the notice into the resend
                            // link instead.
                            if (!dialog_verification.isShowing()) {
                                dialog_verification.show();
                                textView_notice.setText(String.format(getResources().getString(R.string.sms_request_notice),
                                        phone_string));
                            } else {
                                textView_resend_code.setText(String.format(getResources().getString(R.string.sms_request_notice),
                                        phone_string));
                            }
                        } else {
                            // A wait time starts a countdown only when "seconds" is non-empty, not
                            // "0" and above zero; for example "90" with mode "0" calls
                            // startTimer(90000, 0), which first shows about "00:01:30" on the main
                            // page.
                            if (!(dataObject.getString("seconds").trim().isEmpty())) {
                                if (!dataObject.getString("seconds").equals("0")) {
                                    // A fractional value like "1.5" is accepted and counted down
                                    // in milliseconds.
                                    if (Double.parseDouble(dataObject.getString("seconds")) > 0) {
                                        if (countdown_mode.equals("0")) {
                                            startTimer((long) (1000 * Double.parseDouble(dataObject.getString("seconds"))), 0);
                                        } else {
                                            startTimer((long) (1000 * Double.parseDouble(dataObject.getString("seconds"))), 1);
                                        }
                                    }
                                }
                            }

                            // The server message is shown whether or not a countdown was started,
                            // and a missing "seconds" or "message" key throws to the toast below
                            // instead.
                            onSetDialogUI("Notice", dataObject.getString("message"));
                            dialog_mode = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(ShakeAccVerifyPage.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty body or one starting with "Exception" shows the generic failure
                    // notice and keeps dialog_mode at 0.
                    onSetDialogUI("", getResources().getString(R.string.failed_reached_data));
                    dialog_mode = 0;
                }
            } else {
                onSetDialogUI("", getResources().getString(R.string.failed_reached_data));
                dialog_mode = 0;
            }
        }
    }
}
