/*
 * Shows the full detail of one push notice, fetched from a remote API by the id passed in the
 * launching intent, and then fetches the company settings to apply theme colours to the header and
 * the contact dialog. onCreate wires the views and, if the network is up, starts GetDetailTask;
 * otherwise it shows the disconnected layout. GetDetailTask fills the image, date, title, link and
 * message, and then always chains GetSettingTask when the network is available. Both tasks send
 * the same encoded payload and report failure through a string that starts with "Exception", which
 * their onPostExecute checks for.
 */
package my.com.privevel.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.picasso.Picasso;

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
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the four clickable views apart by comparing
 * references.
 */
public class NotificationDetail extends AppCompatActivity implements View.OnClickListener {
    Button button_retry;
    Bundle bundle;
    ContactDialog contactDialog;
    ImageView imageView_header_image, imageView_more_menu;
    LinearLayout layout_content;
    RelativeLayout layout_disconnected, layout_header_menu;
    ScrollView layout_scrollView;
    ProgressBar progressBar_push;
    /**
     * push_id is set only when the launching intent carries extras; image_url keeps the last
     * loaded picture address.
     */
    String push_id, image_url;
    StatusBarCustom sbCustom;
    TextView textView_back_action, textView_desc, textView_push_title, textView_url_redirect;
    /**
     * typefaceFa is used for the back action glyph and typefaceIco only for the first character of
     * the date line.
     */
    Typeface typefaceFa, typefaceIco;
    AppCompatTextView textView_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_detail);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            push_id = bundle.getString("push_id");
        }

        contactDialog = new ContactDialog(this, this);

        layout_header_menu = findViewById(R.id.layout_header_menu);
        textView_back_action = findViewById(R.id.textView_back_action);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        layout_scrollView = findViewById(R.id.layout_scrollView);
        layout_content = findViewById(R.id.layout_content);
        imageView_header_image = findViewById(R.id.imageView_header_image);
        textView_push_title = findViewById(R.id.textView_push_title);
        textView_date = findViewById(R.id.textView_date);
        textView_url_redirect = findViewById(R.id.textView_url_redirect);
        textView_desc = findViewById(R.id.textView_desc);
        progressBar_push = findViewById(R.id.progressBar_push);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        button_retry = findViewById(R.id.button_retry);

        typefaceFa = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this, "icofont.ttf");

        textView_back_action.setTypeface(typefaceFa);
        // The detail request runs only with a network; the settings request is chained later from
        // GetDetailTask, so it never starts on this offline path.
        if (CheckNetworkStatus.isNetworkAvailable(NotificationDetail.this)) {
            new GetDetailTask().execute("https://www.merchant-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/push/" + push_id);
        } else {
            onSetDisconnectedVisible();
        }

        button_retry.setOnClickListener(this);
        textView_url_redirect.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(this)) {
                // The disconnected layout is hidden before the retry; GetDetailTask later re-shows
                // the scroll view and header if they were hidden.
                layout_disconnected.setVisibility(View.GONE);
                new GetDetailTask().execute("https://www.merchant-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/push/" + push_id);
            } else {
                Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (view == textView_url_redirect) {
            // The link is taken from the view's displayed text, which GetDetailTask set from the
            // "link" field, so the web view opens exactly what is shown.
            Intent intent = new Intent(NotificationDetail.this, ContentLoadWebView.class);
            intent.putExtra("intent_url", textView_url_redirect.getText().toString());
            startActivity(intent);
        } else if (view == textView_back_action) {
            finish();
        } else if (view == imageView_more_menu) {
            contactDialog.onDialogShow();
        }
    }

    /**
     * Hides content and header together so only the retry screen remains; used when there is no
     * network and when a request fails.
     */
    void onSetDisconnectedVisible() {
        layout_scrollView.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        layout_header_menu.setVisibility(View.GONE);
    }

    /**
     * Loads one notice; its result string is empty for no data, starts with "Exception" on
     * failure, and otherwise holds JSON.
     */
    private class GetDetailTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it, whatever the outcome.
            progressBar_push.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt = new MCrypt();
                // The API expects an encrypted, hex-encoded payload in the POST body
                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("API_PAYLOAD_SECRET")), "UTF-8");
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                // Both connect and read give up after 15000 ms (15 seconds), which ends up as an
                // "Exception" result.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output makes the connection send the payload as a request body.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(payload);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line response is joined into one string
                // before JSON parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A body that is exactly the text null is turned into an empty string, so
                // onPostExecute treats it as no data rather than trying to parse it.
                return sb.toString().equals("null") ? "" : sb.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Errors are returned as text rather than thrown, because doInBackground cannot
                // touch views; the prefix is what onPostExecute tests.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar_push.setVisibility(View.GONE);

            // Checked before the "Exception" prefix, so a blank body shows the empty-data toast
            // and leaves the layout unchanged.
            if (result.trim().isEmpty()) {
                Toast.makeText(NotificationDetail.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                onSetDisconnectedVisible();
            } else {
                try {
                    // Restores views that onSetDisconnectedVisible may have hidden after an
                    // earlier failed attempt.
                    if (layout_scrollView.getVisibility() == View.GONE) {
                        layout_scrollView.setVisibility(View.VISIBLE);
                    }
                    if (layout_header_menu.getVisibility() == View.GONE) {
                        layout_header_menu.setVisibility(View.VISIBLE);
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "1" fills the views; any other status leaves them as they are,
                    // with no message.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");

                        image_url = jsonData.getString("pic");
                        // A blank "pic" hides the image view instead of asking Picasso to load an
                        // empty address.
                        if (!image_url.trim().isEmpty()) {
                            imageView_header_image.setVisibility(View.VISIBLE);
                            Picasso.get().load(image_url).into(imageView_header_image);
                        } else {
                            imageView_header_image.setVisibility(View.GONE);
                        }

                        // The clock glyph from resources is joined to the date with a space; for
                        // example a date of 12 May becomes glyph, space, "12 May".
                        String date = getResources().getString(R.string.fa_clock_ico) + " " + jsonData.getString("date");
                        SpannableString spannable = new SpannableString(date);
                        // The span covers indices 0 to 1, so only the first character, the glyph,
                        // uses the icon font and the date keeps the normal font.
                        spannable.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView_date.setText(spannable);
                        // Html.fromHtml with a flags argument exists from API 24 (N); older
                        // devices use the single-argument form. toString drops the styling and
                        // keeps only the plain text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView_push_title.setText(Html.fromHtml(jsonData.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                        } else {
                            textView_push_title.setText(Html.fromHtml(jsonData.getString("title")).toString());
                        }

                        // getString throws JSONException if "link" is missing, which the catch
                        // below turns into the data-exception toast.
                        if (jsonData.getString("link").trim().isEmpty()) {
                            textView_url_redirect.setVisibility(View.GONE);
                        } else {
                            textView_url_redirect.setVisibility(View.VISIBLE);
                            textView_url_redirect.setText(jsonData.getString("link"));
                        }

                        // An empty message hides the description view rather than leaving a blank
                        // block.
                        if (jsonData.getString("message").trim().isEmpty()) {
                            textView_desc.setVisibility(View.GONE);
                        } else {
                            textView_desc.setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                textView_desc.setText(Html.fromHtml(jsonData.getString("message"), Html.FROM_HTML_MODE_LEGACY).toString());
                            } else {
                                textView_desc.setText(Html.fromHtml(jsonData.getString("message")).toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Covers missing keys and malformed JSON; views filled before the failing
                    // field keep their new values.
                    e.printStackTrace();
                    Toast.makeText(NotificationDetail.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }

            // Runs after every detail outcome, including failures, as long as the network is up at
            // this moment.
            if (CheckNetworkStatus.isNetworkAvailable(NotificationDetail.this)) {
                new GetSettingTask().execute("https://www.merchant-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id);
            }
        }
    }

    /**
     * Loads company settings with the same request steps as GetDetailTask, but the address has no
     * push segment.
     */
    private class GetSettingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt = new MCrypt();
                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("API_PAYLOAD_SECRET")), "UTF-8");
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(payload);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Logs the raw result, including any "Exception" text, before it is checked.
            Log.i("splash_setting", result);

            // Empty and failed results are ignored here with no message, so the header keeps its
            // default colour.
            if (!result.trim().isEmpty() && !result.startsWith("Exception")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");

                        String mobile_theme = jsonData.getString("mobile_theme");
                        String company_name = jsonData.getString("company_name");
                        String email = jsonData.getString("email");
                        String directcall = jsonData.getString("directcall");
                        String share_app_download_link = jsonData.getString("share_app_download_link");

                        sbCustom = new StatusBarCustom(NotificationDetail.this, mobile_theme);
                        // Color.parseColor throws IllegalArgumentException for an unknown colour
                        // string, which is why the catch below also covers that type.
                        layout_header_menu.setBackgroundColor(Color.parseColor(mobile_theme));

                        // The dialog gets the contact fields and the theme colour only here, so
                        // before this task succeeds it has no company data from this screen.
                        contactDialog.onPreSetDataOnView(company_name, directcall, email, share_app_download_link);
                        contactDialog.onSetSelfColor(mobile_theme);
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
