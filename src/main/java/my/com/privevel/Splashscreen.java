/*
 * Shows a launch splash image and then opens MainActivity, passing along merchant settings fetched
 * from the server. onCreate sets up the notification channel, asks Firebase for a messaging token,
 * reads any push extras and starts SplashScreenTask to pick the splash art, with bundled drawables
 * used when offline. A five-second CountDownProcess then drives the rest: push_AsyncTask registers
 * the token if one has arrived, and either path ends in GetSettingTask. GetSettingTask parses the
 * settings into this activity's fields and UniversalVariable statics, then
 * onDetectRedirectShakeOrNormal chooses the next screen. Child screens are started with request
 * code 1999, and onActivityResult sends the user on to MainActivity once they close.
 */
package my.com.privevel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.NotificationDetail;
import my.com.privevel.Services.MyFcmListenerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network task here is an inner AsyncTask that writes into this activity's fields, so the
 * fields set in GetSettingTask.onPostExecute must be filled before onReturnIntent reads them.
 */
public class Splashscreen extends AppCompatActivity {
    /**
     * The defaults push_id "0", data_type "0" and getURL "" mean the launch did not come from a
     * notification. mobile, tablet_horizontal and tablet_vertical stay "" unless SplashScreenTask
     * accepts a server image URL.
     */
    String push_id = "0", data_type = "0", getURL = "", mobile="", tablet_horizontal = "", tablet_vertical="";
    /**
     * These values stay null until GetSettingTask parses a status "1" response. If MainActivity is
     * opened on any other path, it gets no extras at all.
     */
    String banner, color, com_name, email_value, contact_value, share_url, visitor, member_status, android_review;
    String whatsApp_contact, fb_messenger, android_link;
    ImageView imgViewSplash;
    /**
     * Filled from the company_host array by appending, and later shared with
     * UniversalVariable.host_list as the same list object.
     */
    ArrayList<String> host_list;
    public static final String TAG_BANNED_PHONE = "banned_phone";
    public static final String TAG_PHONE_VERIFIED = "phone_verified";
    public static final String TAG_COUNTRY_CODE = "country_codes";
    /**
     * These constants are JSON keys read from the settings response, and they are reused as the
     * extra names on the Intent to MainActivity, so both sides must use the same strings.
     */
    public static final String TAG_BANNER = "pic1", TAG_THEME_COLOR = "mobile_theme", TAG_WHATSAPP = "whatsapp",
            TAG_MESSENGER = "facebook_messenger", TAG_COMPANY_NAME = "company_name", ANDROID_LINK = "android_link", ANDROID_REVIEW_STATE = "android_review";
    public static final String TAG_EMAIL = "email", TAG_CALL = "directcall", TAG_SHARE_APP_URL = "share_app_download_link", TAG_VISITOR = "visitor";
    public static final String TAG_COM_HOST = "company_host";
    /**
     * Used as a literal JSON key in the settings data, slash included.
     */
    public static final String URL_IDENTIFIER = "/express";
    public static final String TAG_SHAKE_ACCOUNT = "active";
    public final String TAG_ON_OR_OFF_SLIDER = "onoff_slider";
    public final String TAG_HIGHLIGHT = "highlight";
    public final String TAG_MOBILE_LOGO = "mobile_logo";
    public final String TAG_CRM_SHOW_SIGNUP = "crm_show_signup";
    public final String TAG_CRM_MAKE_ORDER = "crm_make_order";
    /**
     * The Uri the activity was launched with, if any. A host of "shakecampaigns" sends the user
     * straight to the shake campaign list.
     */
    Uri data;
    /**
     * Keys inside the "splash" object returned by the splash endpoint.
     */
    final String TAG_MOBILE_SPLASH = "mobile", TAG_TABLET_SPLASH = "tablet", TAG_TABLET_VERTICAL = "tabletv";

    String fcm_token, osVer;
    /**
     * Holds the HTTP status of the most recent splash image probe. Each of the three probes
     * overwrites it.
     */
    int urlValidity;
    Bundle bundle;
    /**
     * Kept as a field so onBackPressed can cancel it before the delayed settings load and redirect
     * fire.
     */
    CountDownProcess cdProcess;
    public String store_identifier = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title and fullscreen
        // flags come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);
        bundle = getIntent().getExtras();
        data = getIntent().getData();

        // Notification channels exist only from Android O upward. Creating a channel with an id
        // that already exists just updates it, so repeating this on every launch is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            CharSequence name = "brand-three.example";

            NotificationChannel mChannel = new NotificationChannel("kee_app", name, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
        }

        imgViewSplash = findViewById(R.id.splash_screen);
        host_list = new ArrayList<>();
        osVer = android.os.Build.VERSION.RELEASE;
        // Firebase has to be initialised before FirebaseMessaging.getInstance() is used just
        // below.
        FirebaseApp.initializeApp(this);

        // The token arrives asynchronously and may still be null when the timer finishes, in which
        // case token registration is skipped. Because the listener is tied to this activity, it
        // stops firing once the activity stops.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(Splashscreen.this, new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        fcm_token = s;
                    }
                });

        // Notification launches carry these extras. getString returns null for a missing key here,
        // which overwrites the "0" defaults.
        if (bundle != null && bundle.containsKey(MyFcmListenerService.INTENT_PUSH_ID)) {
            push_id = bundle.getString(MyFcmListenerService.INTENT_PUSH_ID, null);
            data_type = bundle.getString(MyFcmListenerService.INTENT_DATA_TYPE, null);
            getURL = bundle.getString(MyFcmListenerService.INTENT_PUSH_URL, null);
        }
        // Only the splash image depends on this task. The settings request is started later by the
        // timer, whatever this task returns.
        if (CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)) {
            new SplashScreenTask().execute("https://apps.host-one.example/menu/apps_splash.php?company_id="+UniversalVariable.company_id+"&newpages=devuser");
        } else {
            runOnWithoutServerSplash();
        }

        // A five-second total with one-second ticks. Since onTick does nothing, the only effect is
        // that onFinish runs after about five seconds.
        cdProcess = new CountDownProcess(5000, 1000);
        cdProcess.start(); // start the countdown timer

    } // Ends onCreate

    private void runOnWithoutServerSplash(){
        // The screenLayout size bits choose the art. SMALL and NORMAL get the phone drawable, and
        // the values 3 and 4 (SCREENLAYOUT_SIZE_LARGE and SCREENLAYOUT_SIZE_XLARGE) get the tablet
        // drawable. An undefined size loads neither.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Picasso.get().load(R.drawable.msplash738105).fit().into(imgViewSplash);
        }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3 || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
            Picasso.get().load(R.drawable.tvsplash738105).fit().into(imgViewSplash);
        }
    }

    /**
     * Only "1", "2" and "3" start a child activity. Any other value opens MainActivity directly
     * with the loaded settings.
     */
    private void intentForMain(final String push_id, final String data_type, final String url) {
        // Every case that starts a child uses request code 1999, and onActivityResult relies on
        // that code to continue to MainActivity afterwards.
        switch (data_type) {
            case "1":
                Intent promIntent = new Intent(this, NotificationDetail.class);
                promIntent.putExtra("push_id", push_id);
                startActivityForResult(promIntent, 1999);
                break;
            case "2":
                Intent intentLoad = new Intent(this, ContentLoadWebView.class);
                intentLoad.putExtra("intent_url", url);
                startActivityForResult(intentLoad, 1999);
                break;
            case "3":
                Intent shakeCamIntent = new Intent(this, IntentFragActivity.class);
                shakeCamIntent.putExtra("data_type", "shake_cam_list");
                // The theme colour parsed from the settings is passed on, so this case only makes
                // sense after GetSettingTask has filled color.
                shakeCamIntent.putExtra("color_intent", color);
                startActivityForResult(shakeCamIntent, 1999);
                break;
            default:
                onReturnIntent(banner, color, whatsApp_contact, fb_messenger, com_name, email_value, contact_value, share_url, visitor, host_list, member_status, android_review);
                break;
        }
    }

    /**
     * The fallback when settings cannot be used. MainActivity is opened with no extras, and
     * finish() removes the splash so Back does not return to it.
     */
    void onEnterMainActivityWithoutData() {
        Intent splashIntent = new Intent(Splashscreen.this, MainActivity.class);
        startActivity(splashIntent);
        finish();
    }

    /**
     * Chooses the screen after settings load, in this order: a shakecampaigns deep link first,
     * then a push payload (any data_type other than "0"), then MainActivity with the loaded
     * settings.
     */
    void onDetectRedirectShakeOrNormal(){
        // Shake Detection//
        if(data != null && !data.toString().trim().isEmpty() && data.getHost().equals("shakecampaigns")) {
            Intent shakeCamIntent = new Intent(this, IntentFragActivity.class);
            shakeCamIntent.putExtra("data_type", "shake_cam_list");
            shakeCamIntent.putExtra("color_intent", color);
            startActivityForResult(shakeCamIntent, 1999);
            // The return stops the push branch from starting a second activity. MainActivity
            // follows when the shake list closes, through onActivityResult.
            return;
        }

        if (!data_type.equals("0")) {
            intentForMain(push_id, data_type, getURL);

        } else {
            onReturnIntent(banner, color, whatsApp_contact, fb_messenger, com_name, email_value, contact_value, share_url, visitor, host_list, member_status, android_review);
        }
    }

    /**
     * Copies each setting into an extra named after its JSON key. The exception is member_status,
     * which travels under the literal "member_has_details". finish() then closes the splash.
     */
    void onReturnIntent(String banner, String color, String whatsApp_contact, String fb_messenger, String com_name, String email, String contact, String share_url, String visitor, ArrayList<String> host_list, String member_status, String android_review) {
        Intent returnIntent = new Intent(Splashscreen.this, MainActivity.class);
        returnIntent.putExtra(TAG_BANNER, banner);
        returnIntent.putExtra(TAG_THEME_COLOR, color);
        returnIntent.putExtra(TAG_WHATSAPP, whatsApp_contact);
        returnIntent.putExtra(TAG_MESSENGER, fb_messenger);
        returnIntent.putExtra(TAG_COMPANY_NAME, com_name);
        returnIntent.putExtra(TAG_EMAIL, email);
        returnIntent.putExtra(TAG_CALL, contact);
        returnIntent.putExtra(TAG_SHARE_APP_URL, share_url);
        returnIntent.putExtra(TAG_VISITOR, visitor);
        // Passed as a String ArrayList extra, so MainActivity receives a copy across the Intent
        // rather than this list object.
        returnIntent.putStringArrayListExtra(TAG_COM_HOST, host_list);
        returnIntent.putExtra("member_has_details", member_status);
        returnIntent.putExtra(ANDROID_REVIEW_STATE, android_review);
        startActivity(returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default Back handling closes the activity. Cancelling the timer as well means
        // onFinish will not later start network tasks or open MainActivity.
        super.onBackPressed();
        if (cdProcess != null) {
            cdProcess.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1999 ) {
            onReturnIntent(banner, color, whatsApp_contact, fb_messenger, com_name, email_value, contact_value, share_url, visitor, host_list, member_status, android_review);
        }
    }

    /**
     * Registers the messaging token with the server. The params order is fixed: endpoint URL,
     * token, company id, device id and OS version.
     */
    private class push_AsyncTask extends AsyncTask<String, String, String> {
        /**
         * Kept as a field although it is only used inside doInBackground.
         */
        URLConnection urlConnection = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = (new URL(params[0]));
                urlConnection = url.openConnection();
                urlConnection.setDoInput(true);
                // Enabling output on an HTTP connection turns the request into a POST carrying the
                // form body written below.
                urlConnection.setDoOutput(true);

                // Builds an application/x-www-form-urlencoded body. For example, a token passed as
                // "fcm:abc" is encoded as "myGCMID=fcm%3Aabc". The project value is always "2".
                String data = URLEncoder.encode("myGCMID", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                data += "&" + URLEncoder.encode("myCompanyID", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");
                data += "&" + URLEncoder.encode("myDeviceID", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");
                data += "&" + URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");
                data += "&" + URLEncoder.encode("project", "UTF-8") + "=" + URLEncoder.encode("2", "UTF-8");

                OutputStreamWriter write = new OutputStreamWriter(urlConnection.getOutputStream());
                write.write(data);

                // Flushing pushes the body onto the connection before getInputStream sends the
                // request and waits for the reply.
                write.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String output;

                // readLine drops the line breaks, so a multi-line reply is joined into one string.
                while ((output = reader.readLine()) != null) {
                    stringBuilder.append(output);
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                // Failures come back as text rather than null, so onPostExecute still runs and the
                // settings load goes ahead either way.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The welcome toast depends only on UniversalVariable.app_state being 1. The server
            // reply itself is not inspected.
            if (s != null && UniversalVariable.app_state == 1) {
                Toast.makeText(Splashscreen.this, "Welcome", Toast.LENGTH_SHORT).show();
            }

            // Registration is chained before the settings request so that both run in order from a
            // single timer event.
            if (CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)) {
                new GetSettingTask().execute("https://www.portal-two.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id);
            } else {
                onEnterMainActivityWithoutData();
            }
        }
    }


    /**
     * Chooses the splash image. doInBackground checks the server URLs and stores the accepted ones
     * in fields, and onPostExecute loads one of them, or a bundled drawable, into imgViewSplash on
     * the UI thread.
     */
    private class SplashScreenTask extends AsyncTask<String, Void, Boolean>{
        URL urlSplash;
        HttpsURLConnection urlConnectionSplash;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            BufferedReader bufReader = null;
            HttpsURLConnection urlConnection = null;
            Boolean bool = false;
            try {
                // The cast requires an https URL, so an http endpoint would throw
                // ClassCastException, which the final catch turns into false.
                urlConnection = (HttpsURLConnection) (new URL(params[0]).openConnection());

                // Ten seconds each for connecting and reading. When either expires,
                // SocketTimeoutException is raised and the bundled art is used.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();
                // getInputStream throws IOException for error statuses, so a failed reply already
                // ends in false before the status check below.
                InputStream inputStream = urlConnection.getInputStream();
                bufReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String output;
                while( (output=bufReader.readLine()) != null){
                    stringBuilder.append(output);
                }

                if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    bool = true;

                    String response =  stringBuilder.toString();
                    // The reply is expected to look like
                    // {"splash":{"mobile":...,"tablet":...,"tabletv":...}}. A missing "splash"
                    // object throws JSONException, which gives false.
                    JSONObject jsonReader = new JSONObject(response);
                    JSONObject merchantData = jsonReader.getJSONObject("splash");

                    if(merchantData.has(TAG_MOBILE_SPLASH)){
                        urlSplash = new URL(merchantData.getString(TAG_MOBILE_SPLASH));
                        if (urlSplash.getProtocol().equals("http")) {
                            urlSplash = new URL(merchantData.getString(TAG_MOBILE_SPLASH).replace("http","https"));
                        }
                        urlConnectionSplash = (HttpsURLConnection) urlSplash.openConnection();
                        // getResponseCode sends a real request for the image just to check that it
                        // is reachable. This repeats for each of the three images, on the
                        // background thread.
                        urlValidity = urlConnectionSplash.getResponseCode();
                        // The URL is kept only if it is non-empty, answered with 200, and is not
                        // the fixed logo path. Otherwise the field is set to "", which
                        // onPostExecute reads as "use the bundled drawable".
                        if ( !merchantData.getString(TAG_MOBILE_SPLASH).isEmpty() && urlValidity == 200 && !merchantData.getString(TAG_MOBILE_SPLASH).equals("https://portal-two.example/m/logo/") ) {
                            if(merchantData.getString(TAG_MOBILE_SPLASH).startsWith("http://")) {
                                mobile = merchantData.getString(TAG_MOBILE_SPLASH).replace("http", "https");
                            }else{
                                mobile = merchantData.getString(TAG_MOBILE_SPLASH);
                            }
                        }else{
                            mobile = "";
                        }
                    }else{
                        mobile = "";
                    }

                    if(merchantData.has(TAG_TABLET_SPLASH)){
                        urlSplash = new URL(merchantData.getString(TAG_TABLET_SPLASH));
                        if (urlSplash.getProtocol().equals("http")) {
                            urlSplash = new URL(merchantData.getString(TAG_TABLET_SPLASH).replace("http","https"));
                        }
                        urlConnectionSplash = (HttpsURLConnection) urlSplash.openConnection();
                        urlValidity = urlConnectionSplash.getResponseCode();
                        if ( !merchantData.getString(TAG_TABLET_SPLASH).isEmpty() && urlValidity == 200 && !merchantData.getString(TAG_TABLET_SPLASH).equals("https://portal-two.example/m/logo/") ) {
                            if(merchantData.getString(TAG_TABLET_SPLASH).startsWith("http://")) {
                                tablet_horizontal = merchantData.getString(TAG_TABLET_SPLASH).replace("http", "https");
                            }else{
                                tablet_horizontal = merchantData.getString(TAG_TABLET_SPLASH);
                            }
                        }else{
                            tablet_horizontal = "";
                        }
                    }else{
                        tablet_horizontal = "";
                    }

                    if(merchantData.has(TAG_TABLET_VERTICAL)){
                        urlSplash = new URL(merchantData.getString(TAG_TABLET_VERTICAL));
                        if (urlSplash.getProtocol().equals("http")) {
                            urlSplash = new URL(merchantData.getString(TAG_TABLET_VERTICAL).replace("http","https"));
                        }
                        urlConnectionSplash = (HttpsURLConnection) urlSplash.openConnection();
                        urlValidity = urlConnectionSplash.getResponseCode();
                        if ( !merchantData.getString(TAG_TABLET_VERTICAL).isEmpty() && urlValidity == 200 && !merchantData.getString(TAG_TABLET_VERTICAL).equals("https://portal-two.example/m/logo/") ) {
                            if(merchantData.getString(TAG_TABLET_VERTICAL).startsWith("http://")) {
                                tablet_vertical = merchantData.getString(TAG_TABLET_VERTICAL).replace("http", "https");
                            }else{
                                tablet_vertical = merchantData.getString(TAG_TABLET_VERTICAL);
                            }
                        }else{
                            tablet_vertical = "";
                        }
                    }else{
                        tablet_vertical = "";
                    }

                }
            }catch(SocketTimeoutException e){
                e.printStackTrace();
                bool = false;
            }catch (MalformedURLException e) {
                e.printStackTrace();
                bool = false;
            } catch (JSONException e) {
                e.printStackTrace();
                bool = false;
            } catch (IOException e) {
                e.printStackTrace();
                bool = false;
            } catch (Exception e) {
                e.printStackTrace();
                bool = false;
            }
            finally {
                // Only the splash JSON connection is disconnected here. The reader is closed
                // separately because closing it can throw on its own.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if(bufReader != null){
                        bufReader.close();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bool;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // When the task returned false, mobile and tablet_vertical are ignored and the bundled
            // art is shown.
            if(bool){
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    try{
                        if(mobile.equals("")){
                            // Disk and memory caching are both switched off, so the image is
                            // loaded fresh on every launch and changes on the server show up at
                            // once.
                            Picasso.get().load(R.drawable.msplash738105) .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        }else{
                            Picasso.get().load(mobile).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        }
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                        Picasso.get().load(R.drawable.msplash738105) .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                    }
                }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3 || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
                    try {
                        if(tablet_vertical.equals("")){
                            Picasso.get().load(R.drawable.tvsplash738105).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        }else{
                            Picasso.get().load(tablet_vertical).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                        }

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Picasso.get().load(R.drawable.tvsplash738105).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgViewSplash);
                    }
                }
            }else{
                runOnWithoutServerSplash();
            }
        }
    }
    /**
     * Fetches merchant settings. doInBackground posts the request and returns the raw reply or an
     * error marker, and onPostExecute stores the values and then picks the next screen.
     */
    private class GetSettingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt = new MCrypt();
                // The payload field holds a hex string of MCrypt's encrypted output. The device id
                // comes from UniversalVariable and must be set before this runs, because
                // URLEncoder.encode throws on null.
                String payload = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex( mCrypt.encrypt("YOUR_PAYLOAD_SECRET") ), "UTF-8");
                payload += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");
                payload += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection urlConnection = url.openConnection();
                // Fifteen seconds each for connecting and reading. A timeout becomes the
                // "Exception:" reply and leads to MainActivity without data.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                // As in push_AsyncTask, enabling output makes this a POST carrying the form body.
                urlConnection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(payload);
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String output;
                while ((output = reader.readLine()) != null) {
                    stringBuilder.append(output);
                }
                // A literal "null" reply is turned into "", which onPostExecute treats the same
                // way as an empty reply.
                return (stringBuilder.toString().equals("null")) ? "" : stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("splash_setting", s);
            // An empty reply and an error marker both lead to MainActivity without settings. Any
            // reply that merely contains "Exception:" is handled as a failure too.
            if (s.trim().isEmpty()) {
                onEnterMainActivityWithoutData();

            } else if (s.contains("Exception:")) {
                onEnterMainActivityWithoutData();

            } else {
                try {
                    JSONObject jsonReader = new JSONObject(s);
                    // getString throws JSONException if "status" is absent, and that goes to the
                    // catch below, which opens MainActivity without data.
                    if(jsonReader.getString("status").equals("1")){
                        JSONObject merchantData = jsonReader.getJSONObject("data");
                        // pic1 is required. If it is missing, getString throws, and the whole
                        // response is treated as a failure.
                        banner = merchantData.getString(TAG_BANNER);
                        if(merchantData.has(TAG_THEME_COLOR) && !merchantData.getString(TAG_THEME_COLOR).trim().isEmpty()){
                            color = merchantData.getString(TAG_THEME_COLOR);
                        }else{color = String.format("#%06X", (0xFFFFFF & 0x060036)); }

                        if (merchantData.has(TAG_WHATSAPP)) {
                            whatsApp_contact = merchantData.getString(TAG_WHATSAPP);
                        } else {
                            whatsApp_contact = "";
                        }

                        if (merchantData.has(TAG_MESSENGER)) {
                            fb_messenger = merchantData.getString(TAG_MESSENGER);
                        } else {
                            fb_messenger = "";
                        }

                        if (merchantData.has(TAG_COMPANY_NAME)) {
                            com_name = merchantData.getString(TAG_COMPANY_NAME);
                        } else {
                            // Without a company name, the app's own full-name string resource is
                            // used.
                            com_name = getResources().getString(R.string.app_full_name);
                        }

                        if (merchantData.has(TAG_EMAIL)) {
                            email_value = merchantData.getString(TAG_EMAIL);
                        } else {
                            email_value = "";
                        }

                        if (merchantData.has(TAG_CALL)) {
                            contact_value = merchantData.getString(TAG_CALL);
                        } else {
                            contact_value = "";
                        }

                        if (merchantData.has(TAG_SHARE_APP_URL)) {
                            share_url = merchantData.getString(TAG_SHARE_APP_URL);
                        } else {
                            share_url = "";
                        }

                        if (merchantData.has(TAG_VISITOR)) {
                            visitor = merchantData.getString(TAG_VISITOR);
                        } else {
                            visitor = "";
                        }

                        if (merchantData.has("member_has_details")) {
                            member_status = merchantData.getString("member_has_details");
                        } else {
                            member_status = "0";
                        }

                        if(merchantData.has(ANDROID_LINK)){
                            android_link = merchantData.getString(ANDROID_LINK);
                        }else{
                            android_link = "";
                        }
						
                        if(merchantData.has(ANDROID_REVIEW_STATE)){
                            android_review = merchantData.getString(ANDROID_REVIEW_STATE);
                        }else{
                            android_review = "";
                        }

                        // The value is stored both on this activity and in UniversalVariable, so
                        // other screens read it from the static.
                        if (merchantData.has(URL_IDENTIFIER)) {
                            store_identifier = merchantData.getString(URL_IDENTIFIER);
                        }else{
                            store_identifier = "";
                        }
                        UniversalVariable.store_identifier = store_identifier;

                        // The settings from here on go only into UniversalVariable statics, and
                        // none of them are passed to MainActivity as extras.
                        if(merchantData.has(TAG_MOBILE_LOGO)){
                           UniversalVariable.mobile_logo_path = merchantData.getString(TAG_MOBILE_LOGO);
                        }else {
                            UniversalVariable.mobile_logo_path = "";
                        }

                        if(merchantData.has(TAG_CRM_SHOW_SIGNUP)) {
                            UniversalVariable.crm_sign_up_switch = merchantData.getString(TAG_CRM_SHOW_SIGNUP);
                        }else{
                            UniversalVariable.crm_sign_up_switch = "0";
                        }

                        if(merchantData.has(TAG_CRM_MAKE_ORDER)) {
                            UniversalVariable.crm_order_menu_switch = merchantData.getString(TAG_CRM_MAKE_ORDER);
                        }else{
                            UniversalVariable.crm_order_menu_switch  = "0";
                        }

                        if(merchantData.has(TAG_COUNTRY_CODE)){
                            JSONArray code = merchantData.getJSONArray(TAG_COUNTRY_CODE);
                            // Starts empty on every load, so a second splash in the same process
                            // does not repeat the prefixes.
                            UniversalVariable.phone_prefix = "";
                            for( int z=0; z<code.length(); z++){
                                // Each value is followed by a comma: ["60","65"] gives "60,65,".
                                UniversalVariable.phone_prefix = UniversalVariable.phone_prefix+code.getString(z)+",";
                            }

                        }else{
                            // The fallback keeps the same trailing-comma format that the loop
                            // above builds.
                            UniversalVariable.phone_prefix = "60,65,";
                        }

                        if (merchantData.has(TAG_BANNED_PHONE)) {
                            UniversalVariable.banned_phone = merchantData.getString(TAG_BANNED_PHONE);
                        } else {
                            UniversalVariable.banned_phone = "";
                        }

                        if (merchantData.has(TAG_PHONE_VERIFIED)) {
                            UniversalVariable.phone_verified_state = merchantData.getString(TAG_PHONE_VERIFIED);
                        } else {
                            UniversalVariable.phone_verified_state = "0";
                        }

                        if(merchantData.has(TAG_SHAKE_ACCOUNT)){
                            UniversalVariable.shake_account = merchantData.getString(TAG_SHAKE_ACCOUNT);
                        }else{
                            UniversalVariable.shake_account = "";
                        }
                        if(merchantData.has(TAG_ON_OR_OFF_SLIDER)){
                            UniversalVariable.slider_status = merchantData.getString(TAG_ON_OR_OFF_SLIDER);
                        }else{
                            UniversalVariable.slider_status = "0";
                        }
                        if(merchantData.has(TAG_HIGHLIGHT)) {
                            JSONArray getArray = merchantData.getJSONArray(TAG_HIGHLIGHT);
                            // Items are joined with "/;/" and no separator after the last.
                            // ["a","b","c"] gives "a/;/b/;/c". Like phone_prefix, it starts empty.
                            UniversalVariable.highlight_component = "";
                            for( int v = 0; v< getArray.length(); v++){//coverting it into string format
                                if(v == (getArray.length()-1)){
                                    UniversalVariable.highlight_component =UniversalVariable.highlight_component+getArray.getString(v);
                                }else {
                                    UniversalVariable.highlight_component = UniversalVariable.highlight_component + getArray.getString(v) + "/;/";
                                }

                            }

                        }else{
                            UniversalVariable.highlight_component = "";
                        }

                        // Values are appended to the activity's list, and the static is then
                        // pointed at that same list, so both names refer to one object.
                        if (merchantData.has(TAG_COM_HOST)) {
                            JSONArray arr_host = merchantData.getJSONArray(TAG_COM_HOST);
                            for (int v = 0; v < arr_host.length(); v++) {
                                host_list.add(arr_host.getString(v));
                            }
                            UniversalVariable.host_list = host_list;
                        } else {
                            // The static list keeps its earlier contents, and a null entry is
                            // appended to it.
                            UniversalVariable.host_list.add(null);
                        }

                        // Navigation happens only here, after every field and static has been set,
                        // because the redirect reads color and the other fields.
                        onDetectRedirectShakeOrNormal();
                    }else{
                        // When status is anything other than "1", only a log line is written and
                        // no activity is started from this task.
                        Log.i("intent_splash", "no_go");
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing required key ends here, and the user still
                    // reaches MainActivity, without settings.
                    e.printStackTrace();
                    onEnterMainActivityWithoutData();
                }

            }
        }
    }

    /**
     * Used only as a one-shot delay. Its onFinish starts the token registration and settings chain
     * once the splash has been shown.
     */
    private class CountDownProcess extends CountDownTimer {
        CountDownProcess(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            if (CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)) {
                // With a token, registration runs first and its onPostExecute then starts
                // GetSettingTask. Without one, settings are fetched directly.
                if (fcm_token != null) {
                    // The token is sent with an "fcm:" prefix, and the order of the arguments must
                    // match the params indexes used in push_AsyncTask.
                    new push_AsyncTask().execute("https://www.portal-two.example/customer/android_push.php",
                            "fcm:" + fcm_token, UniversalVariable.company_id, UniversalVariable.android_device_id, osVer);

                } else if (CheckNetworkStatus.isNetworkAvailable(Splashscreen.this)) {
                    new GetSettingTask().execute("https://www.portal-two.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id);
                } else {
                    onEnterMainActivityWithoutData();
                }
            } else {
                onEnterMainActivityWithoutData();
            }
        }
    }
} // Ends class
