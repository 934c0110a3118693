/*
 * Shows one lucky-draw campaign's banner, title, date and description from the fragment arguments,
 * and lets the user shake the phone to draw a prize. GetLatestChancesTask posts to the campaign
 * details endpoint and gets back the total and remaining chances and an optional countdown; its
 * result rebuilds the shake dialog, sets the play button and fills prac_chances. Pressing play
 * sets isShaking; ShakeDetector callbacks then start ShakeToDrawTask, whose JSON result fills the
 * dialog with the outcome and new chances. The dialog and its views exist only after a chances
 * load has finished, and that load is the only place prac_chances first becomes positive, so
 * shakes cannot reach them earlier. A win opens RedeemPage for a result, which is then handed to
 * the host LuckyCampAllEvents.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CircularImageView;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.Helper.ShakeDetector;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.PublicClassCall.PostFailedDialog;
import my.com.privevel.R;
import my.com.privevel.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

public class FragCampaign extends Fragment implements View.OnClickListener, ShakeDetector.OnShakeListener, NoticeDialog.onSetCancelAction {

    /**
     * Campaign fields come from the fragment arguments; address, email, phone and name are filled
     * from a shake result and passed on to RedeemPage.
     */
    private String pic_url, title, full_date, full_desc, cam_id, address, email, phone, name;
    /**
     * title_dialog, the two message views, textView_prize_name and textView_remaining_title live
     * in the shake dialog and are rebound each time onCreateShakeDialog builds it.
     */
    private TextView textView_cam_date, textView_activity_title, textView_full_desc, title_dialog,
            textView_message, textView_message_2, textView_prize_name, textView_remaining_title,textView_countdown_indicator;
    private ImageView imageView_campaign_banner, imageView_close;
    private CircularImageView circular_image_prize;
    /**
     * Null until the first successful chances load, which replaces it with a new Dialog every
     * time.
     */
    public Dialog dialog;
    private RelativeLayout layout_loading;
    private LinearLayout  layout_draw_success, layout_countdown, layout_chance_button, layout_result_failed, layout_campaign_time_info;
    private MediaPlayer mp;
    /**
     * Its text also serves as state: "Refresh" after a failed load, "Ended" once play is over,
     * otherwise the ssPlay label or the shaking prompt.
     */
    AppCompatButton button_play_lucky_draw;
    private AppCompatTextView textView_chances_availability;
    private PostFailedDialog pfDialog;

    private NoticeDialog noticeDialog;
    /**
     * Banner height in pixels for a 1200 by 630 image scaled to the screen width.
     */
    private double height;
    private SensorManager mSensorManager;
    private ShakeDetector shakeDetector;
    private Sensor mAccelerometer;
    private Context context;
    /**
     * Holds one Image, the banner, for the full-screen viewer opened by tapping it.
     */
    private List<Image> campaign_image_list;
    /**
     * Play label with its icon glyph, kept so the button can be restored after it showed
     * "Refresh".
     */
    private SpannableString ssPlay;
    /**
     * Set by onSetSwitchAction; may stay null, so callers check it first.
     */
    private onSwitchTab onSwitchTab;
    private Button button_chances, button_redeem, button_share;


    LinearLayout layout_shake_phone, layout_shake_result;
    /**
     * Argument keys read in onCreateView.
     */
    static final String BUNDLE_PIC_URL = "lc_details_pic";
    static final String BUNDLE_TITLE = "lc_details_title";
    static final String BUNDLE_DATE = "lc_details_date";
    static final String BUNDLE_DESC = "lc_details_desc";
    static final String BUNDLE_CAM_ID = "lc_id";
    static final String BUNDLE_DELIVERY_OPTIONS="delivery_list_intent";
    /**
     * Chance counts as strings from the server: empty before any load, "-" when the server values
     * were not numeric, otherwise digits.
     */
    private String chances="",delivery_array_string="";
    String remained_chances="";
    /**
     * Static, so it is shared by every instance: the first onResume only clears it, and later
     * resumes reload the chances.
     */
    static boolean isFirstSeen = true;
    /**
     * Gate for onShake: a draw is started only while this is true.
     */
    boolean isShaking = false;
    /**
     * Remaining chances as a number; both the play button and onShake need it above zero.
     */
    int prac_chances=0;
    /**
     * Non-null while a countdown runs; a chances load starts a new timer only when this is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Time of the last toast shown by onGenerateDialog, from SystemClock.elapsedRealtime.
     */
    private long mLastClickTime = 0;
    /**
     * Keys of the account status object inside "data", read by both network tasks.
     */
    private final String  TAG_ACTIVE = "active",
            TAG_PHONE_VERIFIED = "phone_verified",
            TAG_BANNED_PHONE = "banned_phone";
    /**
     * Keys of the draw result object inside the shake response's "data".
     */
    private static final String TAG_TOTAL_CHANCES = "total_chances",
            TAG_INITIAL_REMAINING_CHANCES = "remaining_chances",
            TAG_RESULT_TYPE = "result_type",
            TAG_PRIZE_IMAGE = "prize_image",
            TAG_PRIZE_WINNER_ID = "winner_id",
            TAG_PRIZE_TITLE = "prize_title",
            TAG_PRIZE_WON_MOMENT = "winner_lucky_moment",
            TAG_PRIZE_WINNER_NAME = "winner_name",
            TAG_SHAKE_EMAIL="winner_email",
            TAG_SHAKE_PHONE="winner_phone",
            TAG_SHAKE_ADDRESS="winner_address";
    /**
     * Request code that routes the RedeemPage result in onActivityResult.
     */
    private final int RESULT_CHECK_REDEEM_STATE=8555;
    /**
     * Layout drawn into a bitmap when the user shares.
     */
    private View viewShare;
    private TextView textView_app_download_message;
    /**
     * Winner id from the last shake result, sent to RedeemPage; theme_color tints the circle icon.
     */
    private String winner_id,theme_color;
    /**
     * Keeps the context that every view, dialog and task in this fragment uses.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private boolean mUserSeen = false, mViewCreated = false;

    /**
     * Builds the details URL from the company id and cam_id and runs GetLatestChancesTask; offline
     * it shows a toast and sets "Refresh", which onClick treats as a request to retry.
     */
    void onLoadChancesInfo(){
        String url;
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            final String getRemainingChancesURL = "https://www.directory-service.example/customer/native_api/v2/merchant/";
            url = getRemainingChancesURL + UniversalVariable.company_id + "/shake_campaign/" + cam_id + "/details";
            new GetLatestChancesTask().execute(url);
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            // The literal "Refresh" is compared against in onClick and in GetLatestChancesTask, so
            // the strings must match.
            button_play_lucky_draw.setText("Refresh");
        }
    }

    /**
     * Inflates the layout, reads the arguments, binds views and sets up the shake detector, sound
     * and failure dialog; chances are not loaded here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = LayoutInflater.from(context).inflate(R.layout.frag_main_campaign, container, false);
        // Without arguments these fields stay null; full_date is cut with substring below, so it
        // must be present and at least two characters long.
        if (getArguments() != null) {
            pic_url = getArguments().getString(BUNDLE_PIC_URL);
            title = getArguments().getString(BUNDLE_TITLE);
            full_date = getArguments().getString(BUNDLE_DATE);
            full_desc = getArguments().getString(BUNDLE_DESC);
            cam_id = getArguments().getString(BUNDLE_CAM_ID);
            // The theme colour comes under the literal key "all_frag_color" and is later passed to
            // Color.parseColor.
            theme_color=getArguments().getString("all_frag_color");
            delivery_array_string=getArguments().getString(BUNDLE_DELIVERY_OPTIONS);
        }

        campaign_image_list = new ArrayList<>();
        Image image = new Image(title, pic_url);
        campaign_image_list.add(image);

        ScrollView scrollView = view.findViewById(R.id.layout_scrollView);
        layout_campaign_time_info = view.findViewById(R.id.layout_campaign_time_info);
        layout_chance_button = view.findViewById(R.id.layout_chance_button);
        imageView_campaign_banner=view.findViewById(R.id.imageView_campaign_banner);
        AppCompatTextView imageView_circle_icon=view.findViewById(R.id.imageView_circle_icon);
        textView_cam_date=view.findViewById(R.id.textView_cam_date);
        textView_chances_availability = view.findViewById(R.id.textView_chances_availability);
        textView_activity_title=view.findViewById(R.id.textView_activity_title);
        textView_full_desc=view.findViewById(R.id.textView_full_description);
        button_play_lucky_draw=view.findViewById(R.id.button_play_lucky_draw);
        layout_loading = view.findViewById(R.id.layout_loading);

        // 80 dp of bottom padding converted to pixels; at density 2.0 this is 160 px.
        scrollView.setPadding(0,0,0,(int) (80 * getResources().getDisplayMetrics().density));

        viewShare = view.findViewById(R.id.view_share_layout);
        ImageView imageView_sticker = view.findViewById(R.id.imageView_sticker);
        TextView textView_sticker_cam_title = view.findViewById(R.id.textView_sticker_cam_title);
        TextView textView_sticker_cam_date = view.findViewById(R.id.textView_sticker_cam_date);
        button_share = view.findViewById(R.id.button_share);
        textView_app_download_message=view.findViewById(R.id.textView_app_download_message);
        layout_countdown=view.findViewById(R.id.layout_countdown);
        textView_countdown_indicator=view.findViewById(R.id.textView_countdown_indicator);

        // icoFont draws icon glyphs in the circle icon and in the first character of the play
        // label.
        final Typeface icoFont = FontManager.getTypeface(context, "icofont.ttf");

       // Registers this fragment as the dialog's cancel listener, so onCancelHandleListener runs
       // when the notice is cancelled.
       noticeDialog=new NoticeDialog(context);
        onSetCancelTakeAction(noticeDialog);

        // Tints the circle background with the theme colour if one was given, else with the
        // default; Color.parseColor throws IllegalArgumentException on an unparseable colour.
        Drawable back=ContextCompat.getDrawable(context,R.drawable.circle_shape);
        if (back!=null) {
            if (theme_color!=null&&!theme_color.trim().isEmpty())
            back.setColorFilter(new PorterDuffColorFilter(Color.parseColor(theme_color), PorterDuff.Mode.SRC_IN));
            else
                back.setColorFilter(new PorterDuffColorFilter(UniversalVariable.default_color, PorterDuff.Mode.SRC_IN));

            imageView_circle_icon.setBackgroundDrawable(back);
        }
        imageView_circle_icon.setTypeface(icoFont);

        // Equals width × 630 / 1200; for a 1080 px wide screen, 1200 / 1080 ≈ 1.111 and 630 /
        // 1.111 ≈ 567 px.
        height = (630.0 / (1200.0 / (context.getResources().getDisplayMetrics().widthPixels)));

        if (pic_url != null && !pic_url.trim().isEmpty()) {
            imageView_campaign_banner.setVisibility(View.VISIBLE);
            Picasso.get().load(pic_url).resize(context.getResources().getDisplayMetrics().widthPixels, (int) Math.round(height)).centerInside().into(imageView_campaign_banner);
            imageView_campaign_banner.setContentDescription(pic_url);
        } else
            imageView_campaign_banner.setVisibility(View.GONE);

        textView_activity_title.setText(title);
        // The header shows the date from its third character on, while the share sticker below
        // keeps it from the second.
        textView_cam_date.setText(full_date.substring(2));

        ssPlay = new SpannableString(context.getResources().getString(R.string.fa_play_ico) + " Start To Play");
        // The span runs from index 0 to 1, so only the first character, the start of the icon
        // resource, uses icoFont.
        ssPlay.setSpan(new CustomTypefaceSpan("", icoFont), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        button_play_lucky_draw.setText(ssPlay);

        textView_full_desc.setText(full_desc);

        button_share.setOnClickListener(this);
        button_play_lucky_draw.setOnClickListener(this);

        // Tapping the time info or the chance counter asks the host to switch to the game session
        // tab.
        layout_campaign_time_info.setOnClickListener(this);
        layout_chance_button.setOnClickListener(this);
        imageView_campaign_banner.setOnClickListener(this);

        // The detector is only created here; it is registered in onResume and unregistered in
        // onPause.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(this);

        // Same banner, with a placeholder, drawn into the share sticker that onRedirectInsStory
        // renders.
        if (pic_url != null && !pic_url.trim().isEmpty())
            Picasso.get().load(pic_url).resize(context.getResources().getDisplayMetrics().widthPixels, (int) Math.round(height)).placeholder(R.drawable.image_placeholder).into(imageView_sticker);

        textView_sticker_cam_title.setText(title);

        textView_sticker_cam_date.setText(full_date.substring(1));
        pfDialog=new PostFailedDialog(context);
        // Sound played at the start of each draw in ShakeToDrawTask.
        mp=MediaPlayer.create(context,R.raw.shake);
        return view;
    }

    /**
     * Starts listening for shakes, then reloads chances on every resume except the one that clears
     * isFirstSeen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(shakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
       if (isFirstSeen) {
            isFirstSeen = false;
        }else{
           onLoadChancesInfo();
       }
    }


    /**
     * Stops shake events while the fragment is paused, so no draw can start in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(shakeDetector);
    }

    /**
     * Cancels the countdown so its onFinish cannot start a chances load after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    /**
     * Starts a draw only when the detector's count is above 2, chances remain and play is armed;
     * ShakeToDrawTask clears isShaking at once, so further shakes start no second draw. Offline,
     * the failure dialog is shown with type 1.
     */
    @Override
    public void onShake(int count) {
        if (count>2&&prac_chances>0&&isShaking) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                final String url_new = "https://www.directory-service.example/customer/native_api/v2/merchant/";
                String shakeUrl = url_new + UniversalVariable.company_id + "/shake_campaign/" + cam_id + "/shake";
                new ShakeToDrawTask().execute(shakeUrl);
            }
             else
                pfDialog.onSetDialogMsgNTitle(1);

        }
    }

    /**
     * Stores the tab switch callback used by the time info and chance button clicks.
     */
    void onSetSwitchAction(onSwitchTab onswitchTab) {
        onSwitchTab = onswitchTab;
    }


    /**
     * Builds a fresh shake dialog, screen width minus 235 px wide, binds its views into the fields
     * and sets the chance button to "remaining/total", or "-" when either value is missing or "-".
     */
    private void onCreateShakeDialog(Context context){
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.shake_phone_notice);
       dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels-235, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        layout_shake_phone=dialog.findViewById(R.id.layout_shake_phone);
        layout_shake_result=dialog.findViewById(R.id.layout_shake_result);
        layout_draw_success=dialog.findViewById(R.id.layout_draw_success);
        layout_result_failed=dialog.findViewById(R.id.layout_result_failed);
        title_dialog=dialog.findViewById(R.id.title_dialog);
        textView_message=dialog.findViewById(R.id.textView_message);
        textView_message_2=dialog.findViewById(R.id.textView_message_2);
        circular_image_prize=dialog.findViewById(R.id.circular_image_prize);
        textView_remaining_title=dialog.findViewById(R.id.textView_remaining_title);
        button_chances=dialog.findViewById(R.id.button_chances);
        imageView_close=dialog.findViewById(R.id.imageView_close);
        button_redeem=dialog.findViewById(R.id.button_redeem);
        textView_prize_name=dialog.findViewById(R.id.textView_prize_name);


        // For example, remaining "2" and total "5" give "2/5".
        if (chances.isEmpty()|| chances.equals("-")||remained_chances.isEmpty()||remained_chances.equals("-"))
        button_chances.setText("-");
        else button_chances.setText(remained_chances+"/"+chances);



        button_chances.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        button_redeem.setOnClickListener(this);
    }

    /**
     * Shows a toast at most once per 5000 ms, whatever the message: after a toast at 10000 ms, one
     * at 13000 ms is dropped and one at 15000 ms is shown.
     */
    private void onGenerateDialog(String msg){
        if(SystemClock.elapsedRealtime() - mLastClickTime < 5000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches by comparing the view against the stored fields; the dialog fields are null until
     * a chances load has built the dialog.
     */
    @Override
    public void onClick(View v) {
        if(v==button_play_lucky_draw) {
            if (button_play_lucky_draw.getText().equals("Refresh")) {
                if (CheckNetworkStatus.isNetworkAvailable(context))
                    onLoadChancesInfo();
                else onGenerateDialog(getResources().getString(R.string.check_connection));
            }
            else {
                // The else that sets "Refresh" further down pairs with this network check, not
                // with the inner chance check.
                if (CheckNetworkStatus.isNetworkAvailable(context))
                    if (remained_chances.equals("-") || remained_chances.isEmpty()) {
                        isShaking=false;
                        onGenerateDialog(getResources().getString(R.string.campaign_unavailable));
                    }
                    else {
                        // "Ended" is set by onSetShakingButtonDisable; it blocks play even though
                        // the button stays clickable.
                        if (button_play_lucky_draw.getText().equals("Ended")) {
                            onGenerateDialog("Campaign Ended");
                            return;
                        }
                        // Only here does the play button arm shaking, and only with chances left;
                        // the actual draw waits for onShake.
                        if (prac_chances > 0) {
                            isShaking=true;
                            onGenerateDialog(getResources().getString(R.string.shake_phone_action));
                        }
                        else {
                            isShaking=false;
                            onGenerateDialog(getResources().getString(R.string.chances_all_up));
                        }
                    }
                else {
                    isShaking=false;
                    onGenerateDialog(getResources().getString(R.string.check_connection));
                    button_play_lucky_draw.setText("Refresh");
                }
            }

        }
        else if(v==imageView_close) {
            // When the chance button shows the redeem text, closing the dialog arms shaking again.
            if(button_chances.getText().equals(getResources().getString(R.string.btn_text_redeem)))
                isShaking=true;
            dialog.dismiss();
        }
        else if (v==button_chances){
            dialog.dismiss();
        }
        else if (v==button_redeem){
            Intent intent=new Intent(context, RedeemPage.class);
            intent.putExtra("intent_id",winner_id);
            // The prize image URL is stored in the circular image's content description when a win
            // is shown.
            intent.putExtra("intent_image",circular_image_prize.getContentDescription().toString());
            intent.putExtra("intent_date",textView_cam_date.getText().toString());
            intent.putExtra("intent_prize_title",textView_prize_name.getText().toString());
            intent.putExtra("intent_title",textView_activity_title.getText().toString());
            // Contact fields are sent only when the last shake result supplied them.
            if(name!=null)
                intent.putExtra("intent_user_name",name);
            if(email!=null)
                intent.putExtra("intent_user_email",email);
            if(phone!=null)
                intent.putExtra("intent_user_phone",phone);
            if(address!=null)
                intent.putExtra("intent_user_address",address);
            intent.putExtra("intent_redeem_options",delivery_array_string);
            intent.putExtra("redirect_to_form_mode","campaign");
            startActivityForResult(intent,RESULT_CHECK_REDEEM_STATE);

        }
        else if (v==imageView_campaign_banner) {
            // Opens the image viewer at index 0, the only image in the list.
            new ImageDialogViewHelper(context, campaign_image_list, 0).show();
        }
        else if(v==button_share){
            // This deep link string is handed through to the share dialog.
            String stringUrl="open.kee.app://shakecampaigns";
            onRedirectInsStory(stringUrl);
        }
        else if (v==layout_campaign_time_info||v==layout_chance_button) {
            // Both layouts do the same thing, and nothing happens if no callback was set.
            if (onSwitchTab != null)
                onSwitchTab.onSwitchToGameSession();
        }
    }

    /**
     * Fills the share layout's slogan, renders the layout into a bitmap, writes it to the external
     * cache, computes a background colour from it and hands the file, link, colour and message to
     * ContactDialog.
     */
    private void onRedirectInsStory(String urlInput){

        /*Instagram Story sharing protocol*/
        String package_id = "com.instagram.android";
        String bgColor = "#000000";
        String message = String.format(getResources().getString(R.string.app_slogan), getResources().getString(R.string.app_name)) + "\n" + MainActivity.share_url;
        textView_app_download_message.setText(String.format(context.getResources().getString(R.string.app_slogan), context.getResources().getString(R.string.app_name)));
        viewShare.setDrawingCacheEnabled(true);
        // With UNSPECIFIED, 600 and 400 are only hints and the layout takes its own measured size.
        viewShare.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.UNSPECIFIED));
        viewShare.layout(0, 0, viewShare.getMeasuredWidth(), viewShare.getMeasuredHeight());
        viewShare.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(viewShare.getDrawingCache());

        // getActivity() must be non-null here, so this runs only while the fragment is attached.
        File f = new File(getActivity().getExternalCacheDir(), "shared_2018" + ".png");
        FileOutputStream fout;
        // If writing fails, the trace is printed, bgColor keeps its black default and the dialog
        // is still shown with the same file.
        try {
            fout = new FileOutputStream(f);
            // Written as JPEG at quality 100.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            bgColor = "#" + (String.valueOf(calculateAverageColor(b))).substring(1,7);
            fout.flush();
            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ContactDialog contactDialog = new ContactDialog(getActivity(),context, package_id, f, urlInput, bgColor, message);
        contactDialog.onDialogShow();
    }

    /**
     * Samples a 40 by 40 grid of pixels, stepping width/40 and height/40, sums the hue, saturation
     * and value of opaque, coloured pixels and returns the averaged HSV as a colour. For an 800 by
     * 400 bitmap the steps are 20 and 10 px, giving 1600 samples.
     */
    private int calculateAverageColor(Bitmap b) {
        int sampleSize = 40;
        float r, g, bl;
        r = g = bl = 0;
        float[] hsv = new float[3];

        for (int x = 0; x < b.getWidth(); x+=b.getWidth()/sampleSize) {
            for (int y = 0; y < b.getHeight(); y+=b.getHeight()/sampleSize) {
                int c = b.getPixel(x, y);
                Color.colorToHSV(c, hsv);
                // Pixels with alpha of 200 or less, or saturation under 0.10, are skipped and only
                // logged.
                if (Color.alpha(c) > 200 && hsv[1] >= 0.10) {
                    r+=hsv[0];
                    g+=hsv[1];
                    bl+=hsv[2];
                }
                else  Log.v("pixel", "Pixel rejected: Alpha "+Color.alpha(c)+", H: "+hsv[0]+", S:"+hsv[1]+", V:"+hsv[2]);
            }
        }
        // averaged over the full sample grid, rejected pixels included
        r = r/(sampleSize*sampleSize);
        g = g/(sampleSize*sampleSize);
        bl = bl/(sampleSize*sampleSize);

        // The three averages are read as hue, saturation and value, and converted back to an ARGB
        // int.
        return Color.HSVToColor(new float[]{r,g,bl});
    }


    /**
     * Swaps the dialog from its shaking panel to its result panel.
     */
    private void onSetDefaultDialog(){
        layout_shake_phone.setVisibility(View.GONE);
        layout_shake_result.setVisibility(View.VISIBLE);
    }


    /**
     * Dims the play button, sets the "Ended" text that onClick and GetLatestChancesTask test, and
     * tints its background black.
     */
    private void onSetShakingButtonDisable() {
        button_play_lucky_draw.setAlpha(0.3F);
        button_play_lucky_draw.setText("Ended");
        Drawable background = ContextCompat.getDrawable(context,R.drawable.border_slight_radius);
        if (background != null) {
            background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN));
            button_play_lucky_draw.setBackgroundDrawable(background);
        }
    }


    /**
     * Safe to call when no timer runs; clearing the field lets the next chances load start a new
     * countdown.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The argument is a duration in milliseconds; the caller converts countdown_sec by multiplying
     * by 1000.
     */
    private void startTimer(long endTimeInSecs) {

        countDownTimer = new CountDownTimer(endTimeInSecs, 1000) {

            public void onTick(long millisUntilFinished) {
                // Formats as hours, minutes and seconds: 3725000 ms gives 1 h, 62 − 60 = 2 min and
                // 3725 − 3720 = 5 s, so "01:02:05"; hours are not capped, so 90000000 ms gives
                // "25:00:00".
                String hr_2hr=String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                textView_countdown_indicator.setText(hr_2hr);
            }

            // Reloads chances when the countdown ends; the load runs asynchronously, so the field
            // is already null when its result checks for a running timer.
            public void onFinish() {
                onLoadChancesInfo();
                layout_countdown.setVisibility(View.GONE);
                countDownTimer = null;
            }
        }.start();
    }

    /**
     * Routes the notice dialog's cancel action back to this fragment.
     */
    private void onSetCancelTakeAction(NoticeDialog dialog){
        dialog.onGetCancelActionInterface(this);
    }

    /**
     * Resets the shared member status in both places to "0" and asks the host activity to return;
     * the host must be a LuckyCampAllEvents for the cast to work.
     */
    @Override
    public void onCancelHandleListener() {
        MainActivity.member_status="0";
        LuckyCampaignList.member_status="0";
        if (getActivity()!=null){
            ((LuckyCampAllEvents)getActivity()).onReturnIntent();
        }
    }

    /**
     * After the redeem form, resets the dialog to its shaking panel, closes it and sets
     * isFirstSeen so the next onResume skips the reload. Shaking is armed again only if chances
     * remain. Result code 999 and 9999 are passed to the host activity's two return methods.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==RESULT_CHECK_REDEEM_STATE){
            layout_shake_phone.setVisibility(View.VISIBLE);
            layout_shake_result.setVisibility(View.GONE);
            dialog.dismiss();
            isFirstSeen=true;
            if (remained_chances.equals("-")||remained_chances.isEmpty()||prac_chances<=0)
                isShaking=false;
            else isShaking=true;
            if (resultCode==999){
                if (getActivity()!=null)
                    ((LuckyCampAllEvents)getActivity()).onReturnIntent();
            }
            else if (resultCode==9999){
                if (getActivity()!=null)
                    ((LuckyCampAllEvents)getActivity()).onReturnIntentFromRedeem();
            }
        }
        else if (requestCode==0){
           // Request code 0 is only logged.
           Log.i("result",String.valueOf(data));
        }
    }

    /**
     * Implemented by the host to switch to the game session tab.
     */
    public interface onSwitchTab {
        void onSwitchToGameSession();
    }

    /**
     * Sends one draw request to the shake endpoint and shows its outcome in the shake dialog.
     */
    private class ShakeToDrawTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the dialog on its shaking panel, plays the sound, clears isShaking so no second
         * draw starts, and loads the placeholder into the prize image.
         */
        protected void onPreExecute() {
            super.onPreExecute();
             dialog.show();
            layout_shake_phone.setVisibility(View.VISIBLE);
            layout_shake_result.setVisibility(View.GONE);
            mp.start();
            isShaking=false;
            Picasso.get().load(R.drawable.image_placeholder).resize(context.getResources().getDisplayMetrics().widthPixels, (int) Math.round(height)).into(circular_image_prize);
        }

        /**
         * Posts a form body "payload=<hex>&device_id=<id>" with 10 s timeouts; setDoOutput makes
         * the HTTP connection send it as a POST. Response lines are joined without newlines, a
         * literal "null" becomes empty, and any exception becomes a string starting with
         * "Exception", which onPostExecute tests for.
         */
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt=new MCrypt();
                // The payload is MCrypt-encrypted, then hex-encoded before URL encoding.
                String encodedPW= MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER"));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encodedPW, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                if (sb.toString().equals("null")) {
                    return "";
                } else {
                    String sGsonString = sb.toString();
                    return sGsonString;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * An empty reply just closes the dialog; an exception reply shows the failure dialog and a
         * toast; anything else is parsed as JSON.
         */
        protected void onPostExecute(String v) {
            super.onPostExecute(v);
            Log.i("shake_phone_string", v);

            if (v.trim().isEmpty()) {
              onSetDefaultDialog();
              dialog.dismiss();
            }
            else if (v.startsWith("Exception")){
                onSetDefaultDialog();
                pfDialog.onSetDialogMsgNTitle(0);
                Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(v);
                    // A missing "status" throws JSONException, handled at the bottom with a toast
                    // and closing the dialog.
                    String status = jsonObject.getString("status");
                    onSetDefaultDialog();
                    if (status.equals("1")) {
                        // A string in "data" means no result: only a log line is written, and
                        // shaking is not armed again here.
                        if (jsonObject.get("data") instanceof String) {
                            Log.i("data", "empty");
                        } else {
                            JSONObject jsonObjChild = jsonObject.getJSONObject("data");
                            String result_type = jsonObjChild.getString(TAG_RESULT_TYPE);
                            // Each of these keys must be present, or getString throws
                            // JSONException and the dialog is closed.
                            chances = jsonObjChild.getString(TAG_TOTAL_CHANCES);
                            remained_chances = jsonObjChild.getString(TAG_INITIAL_REMAINING_CHANCES);
                            email=jsonObjChild.getString(TAG_SHAKE_EMAIL);
                            phone=jsonObjChild.getString(TAG_SHAKE_PHONE);
                            address=jsonObjChild.getString(TAG_SHAKE_ADDRESS);
                            String prize_img = jsonObjChild.getString(TAG_PRIZE_IMAGE);
                            String won_prize_title = jsonObjChild.getString(TAG_PRIZE_TITLE);
                            jsonObjChild.getString(TAG_PRIZE_WON_MOMENT);
                            name=jsonObjChild.getString(TAG_PRIZE_WINNER_NAME);
                            winner_id=jsonObjChild.getString(TAG_PRIZE_WINNER_ID);
                            // Result type 1 is a win and 2 a miss; both keep play going, while any
                            // other type ends it below.
                            if (result_type.equals("1")||result_type.equals("2")) {

                                if(result_type.equals("1")) {
                                    layout_result_failed.setVisibility(View.GONE);
                                    layout_draw_success.setVisibility(View.VISIBLE);
                                    textView_prize_name.setText(won_prize_title);
                                    Picasso.get().load(prize_img).resize(circular_image_prize.getLayoutParams().width,circular_image_prize.getLayoutParams().height).centerInside().into(circular_image_prize);
                                    // The prize URL is kept here so the redeem click can pass it
                                    // on.
                                    circular_image_prize.setContentDescription(prize_img);
                                }
                                else{
                                    layout_result_failed.setVisibility(View.VISIBLE);
                                    layout_draw_success.setVisibility(View.GONE);
                                    title_dialog.setText(context.getResources().getString(R.string.bad_luck_title));

                                    // The bad-luck text depends on remaining chances. Zero or less,
                                    // or "-", gives the thank-you text. A non-numeric value other
                                    // than empty or "-" would throw NumberFormatException here,
                                    // which the JSONException catch does not handle.
                                    if (!remained_chances.trim().isEmpty()) {
                                        if (remained_chances.equals("-") || Integer.valueOf(remained_chances) <= 0)
                                            textView_message_2.setText("Thank you for\nparticipation");
                                        else
                                            textView_message_2.setText(context.getResources().getString(R.string.prize_no_luck_desc_2));
                                    }
                                    else textView_message_2.setText("Error occurred");
                                }


                                // Updates the counters from the new remaining value: with
                                // remaining "3" and total "5" both show "3/5" and the play button
                                // turns green; with "0" the chance button shows the quit text and
                                // play is disabled.
                                if (!remained_chances.isEmpty()) {
                                    if(!remained_chances.equals("-"))
                                        prac_chances=Integer.parseInt(remained_chances);
                                    else prac_chances=0;

                                    textView_chances_availability.setText(remained_chances + "/" + chances);
                                    if (prac_chances >= 1) {
                                        button_chances.setText(remained_chances + "/" + chances);
                                        button_play_lucky_draw.setAlpha(1.0F);
                                        button_play_lucky_draw.setText("Just Keep Shaking!");
                                        Drawable background = ContextCompat.getDrawable(context, R.drawable.border_slight_radius);
                                        if (background != null) {
                                            background.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.operational_green), PorterDuff.Mode.SRC_IN));
                                            button_play_lucky_draw.setBackgroundDrawable(background);
                                        }
                                    } else {
                                        button_chances.setText(context.getResources().getString(R.string.btn_quit_text));
                                        onSetShakingButtonDisable();
                                    }
                                }

                                // Shaking is armed again only after 2000 ms, so a shake in that
                                // window starts no draw; onShake still needs prac_chances above
                                // zero.
                                new android.os.Handler().postDelayed(
                                        () -> isShaking=true,
                                        2000);
                            }
                            else {
                                // Result types other than 1 and 2 end play: "3" shows the invalid
                                // texts, any other type shows the server's result_message.
                                layout_result_failed.setVisibility(View.VISIBLE);
                                layout_draw_success.setVisibility(View.GONE);
                                if(result_type.equals("3")){
                                    title_dialog.setText(context.getResources().getString(R.string.shake_invalid_title));
                                    textView_message.setText(context.getResources().getString(R.string.invalid_desc));
                                    textView_message_2.setVisibility(View.VISIBLE);
                                    textView_message_2.setText(context.getResources().getString(R.string.invalid_desc_2));
                                }
                                else {
                                    title_dialog.setText(context.getResources().getString(R.string.other_result_type_notice_text));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // On API 24 and above the flag form of fromHtml is used;
                                        // toString keeps only the plain text without markup
                                        // styling.
                                        textView_message.setText(Html.fromHtml(jsonObjChild.getString("result_message"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    } else {
                                        textView_message.setText(Html.fromHtml(jsonObjChild.getString("result_message")).toString());
                                    }
                                    textView_message_2.setVisibility(View.INVISIBLE);
                                }
                                onSetShakingButtonDisable();
                                textView_remaining_title.setVisibility(View.INVISIBLE);
                                button_chances.setText(context.getResources().getString(R.string.button_done_text));
                                // Unlike wins and misses, these outcomes do not arm shaking again.
                                isShaking=false;
                            }
                        }
                    } else {
                        layout_shake_phone.setVisibility(View.VISIBLE);
                        layout_shake_result.setVisibility(View.GONE);
                        dialog.dismiss();
                        JSONObject jsonObjectStatus = jsonObject.getJSONObject("data");
                        UniversalVariable.shake_account = jsonObjectStatus.getString(TAG_ACTIVE);
                        UniversalVariable.phone_verified_state = jsonObjectStatus.getString(TAG_PHONE_VERIFIED);
                        UniversalVariable.banned_phone = jsonObjectStatus.getString(TAG_BANNED_PHONE);
                        if (UniversalVariable.shake_account.equals("1")) {
                            if (UniversalVariable.phone_verified_state.equals("1")) {
                                Log.i("shake", "status is normal");
                            } else {
                                MainActivity.member_status="0";
                                LuckyCampaignList.member_status="0";
                                noticeDialog.onSetNoticeDialogTitle("",context.getResources().getString(R.string.activate_in_another_phone));
                            }
                        } else {
                            MainActivity.member_status="0";
                            LuckyCampaignList.member_status="0";
                            // The banned notice text is formatted with the banned phone value from
                            // the response.
                            noticeDialog.onSetNoticeDialogTitle("",String.format(context.getResources().getString(R.string.banned_phone_notice), UniversalVariable.banned_phone));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

        }
    }

    /**
     * Fetches the chance counts and countdown for this campaign, showing the loading view in place
     * of the chance button meanwhile.
     */
    private class GetLatestChancesTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            layout_loading.setVisibility(View.VISIBLE);
            layout_chance_button.setVisibility(View.GONE);
        }

        /**
         * Same request body and reply handling as ShakeToDrawTask, but with 15 s timeouts.
         */
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt=new MCrypt();
                String encodedPW= MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER"));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encodedPW, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                if (sb.toString().equals("null")) {
                    return "";
                } else {
                    String sGsonString = sb.toString();
                    return sGsonString;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * The loading view is hidden and the chance button shown again before any branch, whatever
         * the reply.
         */
        protected void onPostExecute(String v) {
            super.onPostExecute(v);
            Log.i("check_list", v);
            layout_loading.setVisibility(View.GONE);
            layout_chance_button.setVisibility(View.VISIBLE);

            if (v.trim().isEmpty()) {
                Log.i("data", "empty");
            }
            else if (v.startsWith("Exception")){
                  Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                      // Sets "Refresh" so the next press of the play button retries the load.
                      button_play_lucky_draw.setText("Refresh");
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(v);
                    String status = jsonObject.getString("status");
                    // "data" is read as an object and its account flags are stored before status
                    // is checked, so these keys must be present in both success and failure
                    // replies.
                    JSONObject jsonObjectStatus= jsonObject.getJSONObject("data");

                    UniversalVariable.shake_account = jsonObjectStatus.getString(TAG_ACTIVE);
                    UniversalVariable.phone_verified_state = jsonObjectStatus.getString(TAG_PHONE_VERIFIED);
                    UniversalVariable.banned_phone=jsonObjectStatus.getString(TAG_BANNED_PHONE);
                    if (status.equals("1")) {
                        if (jsonObject.get("data") instanceof String) {
                            Log.i("data", "empty");
                        } else {
                            // Accepts digits with an optional decimal part, such as "3" or "3.0";
                            // empty, negative or other values set both counts to "-".
                            if(jsonObjectStatus.getString("remaining").matches("\\d+(?:\\.\\d+)?")&&jsonObjectStatus.getString("chances").matches("\\d+(?:\\.\\d+)?")) {
                                chances=jsonObjectStatus.getString("chances");
                                remained_chances = jsonObjectStatus.getString("remaining");
                            }
                            else {
                               chances = "-";
                               remained_chances = "-";
                            }

                            // Restores the play label after a failed load had set "Refresh".
                            if (button_play_lucky_draw.getText().equals("Refresh"))
                            button_play_lucky_draw.setText(ssPlay);

                            // Rebuilds the dialog after the counts are set, so its chance button
                            // shows the new values.
                            onCreateShakeDialog(context);
                            // Once play has ended, the button's look is left alone.
                            if (!button_play_lucky_draw.getText().equals("Ended")) {
                                if (chances.isEmpty() || chances.equals("-") || remained_chances.isEmpty() || remained_chances.equals("-")) {
                                    textView_chances_availability.setText("-");
                                    button_play_lucky_draw.setAlpha(0.3F);
                                } else {
                                    textView_chances_availability.setText(remained_chances + "/" + chances);
                                    // The cast truncates, so "2.5" gives 2.
                                    prac_chances = (int) Double.parseDouble(remained_chances);
                                    // Only the exact string "0" dims the button.
                                    if (!remained_chances.equals("0")) {
                                        button_play_lucky_draw.setAlpha(1.0F);
                                    } else
                                        button_play_lucky_draw.setAlpha(0.3F);
                                }
                            }


                            // A running countdown is kept, so repeated loads do not stack timers.
                            if(countDownTimer == null) {
                                if (jsonObjectStatus.getString("countdown_sec").trim().isEmpty() || jsonObjectStatus.getString("countdown_sec").equals("0")) {
                                    layout_countdown.setVisibility(View.GONE);
                                }
                                else {
                                    // An empty or "0" countdown hides the indicator. Any other
                                    // value must parse as a number here.
                                    if ((Double.parseDouble(jsonObjectStatus.getString("countdown_sec"))) > 0) {
                                        // For example, "90" seconds becomes 90000 ms, shown as
                                        // "00:01:30".
                                        startTimer((long) (Double.parseDouble(jsonObjectStatus.getString("countdown_sec")) * 1000));
                                        layout_countdown.setVisibility(View.VISIBLE);
                                    }
                                }
                            }



                            }
                    }
                    else {
                        // Same account checks as for a failed draw: both flags "1" only logs;
                        // otherwise the member status is reset and a notice shown.
                        if(UniversalVariable.shake_account.equals("1")) {
                            if(UniversalVariable.phone_verified_state.equals("1")) {
                                Log.i("result", "success");
                            }
                            else {
                                MainActivity.member_status="0";
                                LuckyCampaignList.member_status="0";
                                noticeDialog.onSetNoticeDialogTitle("",context.getResources().getString(R.string.activate_in_another_phone));
                            }
                        }
                        else {
                            MainActivity.member_status="0";
                            LuckyCampaignList.member_status="0";
                            noticeDialog.onSetNoticeDialogTitle("",String.format(context.getResources().getString(R.string.banned_phone_notice),jsonObjectStatus.getString("banned_phone")));
                        }
                    }
                }
                 catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                    }
            }

        }
    }
}
