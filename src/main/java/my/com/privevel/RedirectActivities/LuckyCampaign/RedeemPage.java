/*
 * Shows a lucky-campaign winner's prize and a redemption form filled from intent extras, then
 * posts either the winner's details or a redeem request to the server. onCreate reads the extras
 * and binds the views. It turns the comma-separated delivery codes into picker labels, locks or
 * unlocks the form by redeem state, and builds both dialogs before routing all clicks to onClick.
 * The chosen collection method is kept as a code in textView_collect_method's content description,
 * which the picker, the confirm check and ConfirmRedeemTask all read or write. Each AsyncTask
 * posts a form-encoded body and returns the reply text or an "Exception:" string; on status "1" it
 * sets result -1 and finishes.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.ExtendedNumberPicker;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.PublicClassCall.PostFailedDialog;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves every view and tells them apart by identity. The NoticeDialog cancel
 * hook closes the page with result 9999.
 */
@SuppressWarnings("Duplicates")
public class RedeemPage extends AppCompatActivity implements NoticeDialog.onSetCancelAction, View.OnClickListener {

    RelativeLayout layout_header_bar;
    TextView textView_back_action, textView_bar_title, textView_prize_title, textView_campaign_title, textView_winner_details_header,
            textView_collect_method, textView_date_n_time, button_imageView_close, textView_redeem_status_title, textView_redeem_status,
            textView_phone_number_string, textView_phone_verified_state;
    ImageView imageView_more_menu, imageView_campaign_logo;
    EditText editText_name, editText_email, editText_address;
    AppCompatButton btn_confirm;
    Button button_ok, button_redeem_confirmation, btn_show_location, btn_redeem_prize;
    LinearLayout layout_loading_post, layout_enable_state, layout_redeem_activity, layout_phone_details;
    /**
     * Human-readable labels for the offered collection methods, in the order their codes arrive.
     * Picker indexes map straight into this array, so it must be filled before
     * onGenerateSelectDialog runs.
     */
    String[] method_array;
    Bundle bundle;
    StatusBarCustom sbCustom;
    /**
     * Extra keys the caller uses to pass campaign, prize and winner data; only the method and
     * status keys are checked for presence before reading.
     */
    public static final String INTENT_CAM_ID = "intent_id";
    public static final String INTENT_CAM_IMAGE = "intent_image";
    public static final String INTENT_CAM_TITLE = "intent_title";
    public static final String INTENT_CAM_DATE = "intent_date";
    public static final String INTENT_CAM_PRIZE_TITLE = "intent_prize_title";
    public static final String INTENT_CAM_USER_NAME = "intent_user_name";
    public static final String INTENT_CAM_USER_EMAIL = "intent_user_email";
    public static final String INTENT_CAM_USER_ADDRESS = "intent_user_address";
    public static final String INTENT_CAM_USER_PHONE = "intent_user_phone";
    public static final String INTENT_CAM_REDEEM_METHOD = "intent_redeem_method";
    public static final String INTENT_CAM_REDEEM_STATUS = "intent_redeem_state";
    /**
     * Holds comma-separated codes such as "1,2", where 1 means delivery and 2 means self-collect.
     */
    public static final String INTENT_CAM_REDEEM_OPTIONS = "intent_redeem_options";
    /**
     * Picks whether the redeem-status section shows; only the value "lucky_list" makes it visible.
     */
    public static final String INTENT_REDIRECT_MODE = "redirect_to_form_mode";
    /**
     * Defaults apply when no extras arrive at all. Method "0" means none chosen yet, and state "1"
     * means completed, which leaves the form locked. When extras exist but lack a key, onCreate
     * uses other fallbacks.
     */
    String id, image_url, campaign_name, full_date, prize_title, redeem_method="0", redeem_state="1", user_name, user_phone, user_email,
    user_address, redirect_mode="lucky_list";
    List<Image> campaign_image_list;
    /**
     * Picker inside the bottom dialog; its value is an index into method_array.
     */
    ExtendedNumberPicker method_picker;
    String delivery_options;
    Dialog dialog_method, dialog_redeem;
    ProgressBar progressBar_loading_post;
    Typeface typefaceFa, typefaceIco;
    NoticeDialog ncDialog;
    PostFailedDialog pfDialog;
    /**
     * Keys read from the data object of a non-success ConfirmRedeemTask reply.
     */
    public final String TAG_ACTIVE="active", TAG_PHONE_VERIFIED="phone_verified", TAG_BANNED_PHONE = "banned_phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_page);

        // Every value below comes from the extras; without a bundle the fields keep their declared
        // defaults and the text fields stay null.
        bundle = getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getString(INTENT_CAM_ID);
            image_url = bundle.getString(INTENT_CAM_IMAGE);
            campaign_name = bundle.getString(INTENT_CAM_TITLE);
            full_date = bundle.getString(INTENT_CAM_DATE);
            prize_title = bundle.getString(INTENT_CAM_PRIZE_TITLE);
            user_name = bundle.getString(INTENT_CAM_USER_NAME);
            user_phone = bundle.getString(INTENT_CAM_USER_PHONE);
            user_email = bundle.getString(INTENT_CAM_USER_EMAIL);
            user_address = bundle.getString(INTENT_CAM_USER_ADDRESS);
            // A missing method key falls back to "0" (no method picked), and the offered options
            // then decide what is preselected.
            if (bundle.containsKey(INTENT_CAM_REDEEM_METHOD)) {
                redeem_method = bundle.getString(INTENT_CAM_REDEEM_METHOD);
            }else
                redeem_method = "0";
            // A missing status key means the details are incomplete, which unlocks the form below;
            // this differs from the field default of "1".
            if (bundle.containsKey(INTENT_CAM_REDEEM_STATUS)) {
                redeem_state = bundle.getString(INTENT_CAM_REDEEM_STATUS);
            }else
                redeem_state="0";
            redirect_mode = bundle.getString(INTENT_REDIRECT_MODE);
            delivery_options = bundle.getString(INTENT_CAM_REDEEM_OPTIONS);
        }


        layout_header_bar = findViewById(R.id.layout_header_bar);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        imageView_campaign_logo = findViewById(R.id.imageView_campaign_logo);
        textView_prize_title = findViewById(R.id.textView_prize_title);
        textView_date_n_time = findViewById(R.id.textView_date_n_time);
        textView_campaign_title = findViewById(R.id.textView_campaign_title);
        textView_winner_details_header = findViewById(R.id.textView_winner_details_header);
        layout_enable_state = findViewById(R.id.layout_enable_state);
        editText_name = findViewById(R.id.editText_bank_name);
        editText_email = findViewById(R.id.editText_payment_ref_no);
        editText_address = findViewById(R.id.editText_address);
        textView_collect_method = findViewById(R.id.textView_collect_method);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_show_location = findViewById(R.id.btn_show_location);
        progressBar_loading_post = findViewById(R.id.progressBar_loading_post);
        layout_redeem_activity = findViewById(R.id.layout_redeem_activity);
        textView_redeem_status_title = findViewById(R.id.textView_redeem_status_title);
        textView_redeem_status = findViewById(R.id.textView_redeem_status);
        btn_redeem_prize = findViewById(R.id.btn_redeem_prize);
        layout_phone_details = findViewById(R.id.layout_phone_details);
        textView_phone_number_string = findViewById(R.id.textView_phone_number_string);
        textView_phone_verified_state = findViewById(R.id.textView_phone_verified_state);

        typefaceFa = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this, "icofont.ttf");

        // Only the lucky-list entry point shows the redeem status section; other modes hide it.
        if (redirect_mode.equals("lucky_list"))
            layout_redeem_activity.setVisibility(View.VISIBLE);
        else
            layout_redeem_activity.setVisibility(View.GONE);


        // The viewer opened from the logo click expects a list, so the single prize image is
        // wrapped in one and titled with the prize name.
        campaign_image_list = new ArrayList<>();
        Image image = new Image(prize_title, image_url);
        campaign_image_list.add(image);

        // Decodes the image at the logo view's layout width and height, and centerInside fits it
        // within those bounds without cropping.
        Picasso.get().load(image_url).resize(imageView_campaign_logo.getLayoutParams().width, imageView_campaign_logo.getLayoutParams().height).centerInside().into(imageView_campaign_logo);
        textView_prize_title.setText(prize_title);
        textView_date_n_time.setText(String.format(getResources().getString(R.string.lucky_moment_with_value),full_date));
        textView_campaign_title.setText(String.format(getResources().getString(R.string.campaign_title_with_value),campaign_name));
        editText_name.setText(user_name);
        editText_email.setText(user_email);
        textView_phone_number_string.setText(user_phone);
        editText_address.setText(user_address);
        // Construct and show the phone verification state

        String verified_green_icon = getResources().getString(R.string.fa_circled_check);
        // Only index 0, the icon glyph from the string resource, gets the icon font and green
        // colour, so that resource must be one character long. The " Verified" text keeps the
        // view's own font.
        SpannableString verified_string = new SpannableString(verified_green_icon + " Verified");
        CustomTypefaceSpan popins_icon = new CustomTypefaceSpan("", typefaceFa);
        verified_string.setSpan(popins_icon, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        verified_string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.operational_green)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_phone_verified_state.setText(verified_string);

        // A missing extra yields an empty array, which leaves the picker with no labels. Example:
        // "1,2" splits into ["1","2"] and becomes the labels Delivery and Self-Collect; codes
        // other than 1 or 2 are skipped here.
        String[] delivery_options_array = delivery_options != null ? delivery_options.split(",") : new String[0];
        List<String> list = new ArrayList<String>();
        for(String s : delivery_options_array)
        {
            if (s.equals("1"))
                list.add("Delivery");
            else if (s.equals("2"))
                list.add("Self-Collect");
        }
        //Code for filter is: 1=delivery, 2=self-collect, they would arrive in the form of string-array respectively
        //thus need re-label the value with human confirmable text

        method_array = new String[list.size()];
        // toArray fills the pre-sized array, so method_array keeps the list's order and length.
        method_array = list.toArray(method_array);

        // With no method chosen yet, a single offered option is preselected. "1" shows Delivery
        // with code 1, and any other lone code shows Self-Collect with code 2. With zero or two
        // options the content description stays unset, so confirm asks the user to pick.
        if (redeem_method.equals("0")){
            if (delivery_options_array.length==1){
                if (delivery_options_array[0].equals("1")){
                    textView_collect_method.setText("Delivery");
                    textView_collect_method.setContentDescription("1");
                }else{
                    textView_collect_method.setText("Self-Collect");
                    textView_collect_method.setContentDescription("2");
                }
            }
        }else{
            // A method already chosen is shown and stored as its code. A code other than 1 or 2
            // keeps the layout's text but is still stored, so confirm posts it without the address
            // check.
            if (redeem_method.equals("1")){
                textView_collect_method.setText("Delivery");
            }else if (redeem_method.equals("2")){
                textView_collect_method.setText("Self-Collect");
            }
            textView_collect_method.setContentDescription(redeem_method);
        }

        sbCustom = new StatusBarCustom(this, Color.BLACK);
        layout_header_bar.setBackgroundColor(Color.BLACK);
        textView_bar_title.setText(getResources().getString(R.string.redeem_title));
        imageView_more_menu.setVisibility(View.INVISIBLE);
        textView_back_action.setTypeface(typefaceFa);

        // The two spaces separate the glyph at index 0 from the title. The 1.3 relative size
        // enlarges only the glyph.
        String crown_string = getResources().getString(R.string.fa_user_in_lucky_camp) + "  " + getResources().getString(R.string.winner_details_title);
        SpannableString crown_string_span = new SpannableString(crown_string);
        CustomTypefaceSpan fa_icon = new CustomTypefaceSpan("", typefaceFa);
        crown_string_span.setSpan(fa_icon, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        crown_string_span.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView_winner_details_header.setText(crown_string_span);

        // The location pin glyph at index 0 uses the icofont face rather than fontawesome.
        String ico_string = getResources().getString(R.string.fa_location_pin_ico) + " " + getResources().getString(R.string.collect_prize_location_text);
        SpannableString ico_word_span = new SpannableString(ico_string);
        CustomTypefaceSpan ico_font = new CustomTypefaceSpan("", typefaceIco);
        ico_word_span.setSpan(ico_font,0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_show_location.setText(ico_word_span);

        String redeem_title_string = getResources().getString(R.string.fa_info_circle_ico) + " " + getResources().getString(R.string.redeem_status_title);
        SpannableString redeem_title_span = new SpannableString(redeem_title_string);
        redeem_title_span.setSpan(new CustomTypefaceSpan("", typefaceIco),0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_redeem_status_title.setText(redeem_title_span);

        // getDrawable may return null. In that case the button keeps its default look but is still
        // enabled or disabled below.
        Drawable btn_bg = ContextCompat.getDrawable(this, R.drawable.border_slight_radius);
        //the form stays editable only while the winner details are incomplete

        if (redeem_state.equals("0")){
            // State 0: confirm shows the confirm label on a green tint, and the name, email,
            // address and method views are enabled at full opacity. The redeem button stays hidden
            // until the details are sent.
            btn_confirm.setText(getResources().getString(R.string.confirm_text));
            if (btn_bg!=null){
                btn_bg.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.green_49A669), PorterDuff.Mode.SRC_IN));
                btn_confirm.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                btn_confirm.setBackgroundDrawable(btn_bg);

            }
            btn_redeem_prize.setVisibility(View.GONE);
            btn_confirm.setEnabled(true);
            editText_name.setEnabled(true);
            editText_email.setEnabled(true);
            editText_address.setEnabled(true);
            textView_collect_method.setEnabled(true);
            textView_collect_method.setTextColor(ContextCompat.getColor(this, R.color.grey_4a4a4a));
            layout_enable_state.setAlpha(1f);
        }else{
            // Any other state shows the confirmed label and disables the form at half opacity.
            // Taps on the confirm button and method view then don't reach onClick.
            btn_confirm.setText(getResources().getString(R.string.confirmed_text));
            if (btn_bg!=null){
                btn_bg.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.line_grey), PorterDuff.Mode.SRC_IN));
                btn_confirm.setTextColor(ContextCompat.getColor(this, R.color.grey_888888));
                btn_confirm.setBackgroundDrawable(btn_bg);
            }
            btn_confirm.setEnabled(false);
            editText_name.setEnabled(false);
            editText_email.setEnabled(false);
            editText_address.setEnabled(false);
            textView_collect_method.setEnabled(false);
            textView_collect_method.setTextColor(ContextCompat.getColor(this, R.color.grey_888888));
            layout_enable_state.setAlpha(0.5f);

            // Only state 2 offers the redeem button, which opens the confirmation dialog.
            if (redeem_state.equals("2"))
                btn_redeem_prize.setVisibility(View.VISIBLE);
            else
                btn_redeem_prize.setVisibility(View.GONE);
        }

        // Maps the state code to its status label: 0 is incomplete, 1 completed, 2 pending, and
        // any other value falls to the delivery-request-sent text.
        switch (redeem_state){
            case "0":
                textView_redeem_status.setText(String.format(getResources().getString(R.string.state_string), getResources().getString(R.string.details_incomplete_state)));
                break;
            case "1":
                textView_redeem_status.setText(String.format(getResources().getString(R.string.state_string), getResources().getString(R.string.completed_redeem_state)));
                break;
            case "2":
                textView_redeem_status.setText(String.format(getResources().getString(R.string.state_string), getResources().getString(R.string.pending_redeem_state)));
                break;
            default:
                textView_redeem_status.setText(String.format(getResources().getString(R.string.state_string), getResources().getString(R.string.delivery_request_sent_state)));
                break;
        }

        // Both dialogs are built once here, after method_array is set, and are reused through show
        // and dismiss. The notice dialog reports cancels back through onCancelHandleListener.
        onGenerateSelectDialog();
        onSetRedeemDialog();
        ncDialog = new NoticeDialog(this);
        ncDialog.onGetCancelActionInterface(this);
        pfDialog = new PostFailedDialog(this);

        imageView_campaign_logo.setOnClickListener(this);
        textView_collect_method.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        btn_show_location.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_redeem_prize.setOnClickListener(this);

    }

    /**
     * Builds a full-width dialog anchored to the bottom that holds the picker over method_array.
     * Its OK button's click is routed to onClick.
     */
    void onGenerateSelectDialog(){
        dialog_method = new Dialog(this);
        dialog_method.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_method.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_method.getWindow().getAttributes().windowAnimations = R.style.DialogShow;
        dialog_method.getWindow().setGravity(Gravity.BOTTOM);
        dialog_method.setContentView(R.layout.dialog_select_method);
        dialog_method.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        method_picker = dialog_method.findViewById(R.id.method_picker);
        button_ok = dialog_method.findViewById(R.id.button_ok);


        method_picker.setMinValue(0);
        // With an empty method_array the range collapses to 0..0 and the displayed values are
        // cleared. onClick then skips reading the picker.
        method_picker.setMaxValue(Math.max(method_array.length-1, 0));
        method_picker.setDisplayedValues(method_array.length > 0 ? method_array : null);

        button_ok.setOnClickListener(this);

    }

    /**
     * Shows the label at the picker index and stores its code: "Delivery" becomes 1 and any other
     * label becomes 2. Example: with labels [Delivery, Self-Collect], index 1 shows Self-Collect
     * and stores 2.
     */
    void onSetPositionLevel(int index){
        textView_collect_method.setText(method_array[index]);
        if (textView_collect_method.getText().toString().equals("Delivery"))
            textView_collect_method.setContentDescription("1");
        else
            textView_collect_method.setContentDescription("2");
        textView_collect_method.setTextColor(ContextCompat.getColor(this, R.color.grey_4a4a4a));

        // The single-argument setTextSize takes scaled pixels, so this is 16 sp.
        textView_collect_method.setTextSize(16.0f);
    }

    /**
     * Builds the centred redeem confirmation dialog. RedeemPrizeTask shows and hides its loading
     * row while the request runs.
     */
    void onSetRedeemDialog(){
        dialog_redeem = new Dialog(this);
        dialog_redeem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_redeem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_redeem.getWindow().getAttributes().windowAnimations = R.style.DialogShow;
        dialog_redeem.getWindow().setGravity(Gravity.CENTER);
        dialog_redeem.setContentView(R.layout.dialog_redeem_confirmation);
        dialog_redeem.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        button_imageView_close = dialog_redeem.findViewById(R.id.button_imageView_close);
        button_redeem_confirmation = dialog_redeem.findViewById(R.id.button_redeem_confirmation);
        layout_loading_post = dialog_redeem.findViewById(R.id.layout_loading_post);

        button_imageView_close.setTypeface(typefaceIco);

        button_imageView_close.setOnClickListener(this);
        button_redeem_confirmation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view==textView_back_action){
            finish();
        }else if(view==textView_collect_method){
            dialog_method.show();
        }else if(view==button_ok){
            // The picker is read only when labels exist; otherwise the dialog just closes.
            if (method_array.length > 0)
                onSetPositionLevel(method_picker.getValue());
            dialog_method.dismiss();
        }else if (view==btn_show_location){
            Intent intent = new Intent(this, IntentFragActivity.class);
            intent.putExtra("data_type", "location_intent");
            startActivity(intent);
        }else if (view==imageView_campaign_logo){
            new ImageDialogViewHelper(this, campaign_image_list, 0).show();
        }else if (view==btn_confirm){
            // A null or "0" code means no method is set. Delivery (code 1) needs a non-blank
            // address, and any other code posts without it. Example: code 1 with address "   "
            // trims to empty and shows the address toast.
            if (textView_collect_method.getContentDescription()!=null && !textView_collect_method.getContentDescription().toString().equals("0")){
                if (textView_collect_method.getContentDescription().equals("1")){
                    if (!editText_address.getText().toString().trim().isEmpty())
                        onPostRedeemData();
                    else
                        Toast.makeText(this, "Please fill in the address", Toast.LENGTH_SHORT).show();
                }else {
                    //the prize collected by self-collection
                    onPostRedeemData();
                }
            }else{
                Toast.makeText(this, "Please fill-in the prize delivery method", Toast.LENGTH_SHORT).show();
            }
        }else if (view==btn_redeem_prize){
            // Reachable only in state 2, since the button is hidden otherwise.
            dialog_redeem.show();
        }else if (view==button_imageView_close){
            dialog_redeem.dismiss();
        }else if (view==button_redeem_confirmation){
            // The redeem request needs only the winner id in the path; RedeemPrizeTask builds the
            // body. Without a network the failure dialog opens in mode 1 and nothing is sent.
            if (CheckNetworkStatus.isNetworkAvailable(this)){
                new RedeemPrizeTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id+ "/winner/"+ id +"/redeem_prizes");
            }else{
                pfDialog.onSetDialogMsgNTitle(1);
            }
        }
    }

    /**
     * Sends the trimmed form values in the order ConfirmRedeemTask reads them: url, name, email,
     * phone, address, method code. The caller checks the method code first, since toString on a
     * null description would throw.
     */
    void onPostRedeemData(){
        // Post the winner details and the chosen collection method
        if (CheckNetworkStatus.isNetworkAvailable(this)) {
            new ConfirmRedeemTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/winner/" + id + "/redeem",
                    editText_name.getText().toString().trim(),
                    editText_email.getText().toString().trim(),
                    textView_phone_number_string.getText().toString().trim(),
                    editText_address.getText().toString().trim(),
                    textView_collect_method.getContentDescription().toString());
        }else{
            pfDialog.onSetDialogMsgNTitle(1);
        }

    }

    /**
     * Posts the redeem request for this winner and shows the dialog's loading row while it runs.
     * As a non-static inner class it holds the activity until it completes.
     */
    @SuppressLint("StaticFieldLeak")
    private class RedeemPrizeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout_loading_post.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                MCrypt mCrypt = new MCrypt();
                String payload = "PAYLOAD_SECRET_PLACEHOLDER";
                // The body is form-encoded: an encrypted, hex-encoded payload plus the device id,
                // with each key and value URL-encoded as UTF-8.
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt(payload)), "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                // Connect and read each time out after 15000 ms (15 seconds). A timeout lands in
                // the catch and comes back as an Exception string.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                // On an HTTP connection, setDoOutput makes it send the written body as a POST.
                urlConnection.setDoOutput(true);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputStreamWriter.write(data);
                outputStreamWriter.flush();

                // Reading the input stream completes the request and waits for the reply. Lines
                // are joined without separators, which suits a JSON reply.
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null){
                    builder.append(line);
                }

                // A literal "null" reply becomes an empty string, so onPostExecute shows the
                // data-empty toast.
                return builder.toString().equals("null") ? "":builder.toString();

            }catch (Exception e) {
                e.printStackTrace();
                // Errors come back as text with an "Exception" prefix, which onPostExecute checks
                // to open the failure dialog instead of parsing JSON.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            layout_loading_post.setVisibility(View.GONE);
            Log.i("official_redeem", s);
            // Three outcomes follow. An empty reply shows a toast, and a transport failure opens
            // the mode 0 failure dialog. For JSON, status "1" closes the dialog, returns result -1
            // and finishes, while any other status or unparsable JSON shows the data-exception
            // toast.
            if (s.trim().isEmpty()){
                Toast.makeText(RedeemPage.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }else{
                if (s.startsWith("Exception")){
                    pfDialog.onSetDialogMsgNTitle(0);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("status").equals("1")){
                            Toast.makeText(RedeemPage.this, "Redeem status have been updated to redeem successfully", Toast.LENGTH_SHORT).show();
                            dialog_redeem.dismiss();
                            Intent intent = new Intent();
                            setResult(-1, intent);
                            finish();
                        }else{
                            Toast.makeText(RedeemPage.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(RedeemPage.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }

    }

    /**
     * Posts the winner's details and chosen method. It shows the page's progress bar rather than
     * the dialog's loading row.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfirmRedeemTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_loading_post.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                MCrypt mCrypt = new MCrypt();
                String payload = "PAYLOAD_SECRET_PLACEHOLDER";
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt(payload)), "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                // Indexes 1 to 5 follow the argument order from onPostRedeemData; the method value
                // is the stored code, not the label.
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");
                data += "&" + URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(strings[3], "UTF-8");
                data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(strings[4], "UTF-8");
                data += "&" + URLEncoder.encode("method", "UTF-8") + "=" + URLEncoder.encode(strings[5], "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.setDoOutput(true);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputStreamWriter.write(data);
                outputStreamWriter.flush();

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null){
                    builder.append(line);
                }

                // As in RedeemPrizeTask, a literal "null" reply is mapped to an empty string.
                return builder.toString().equals("null") ? "":builder.toString();

            }catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar_loading_post.setVisibility(View.GONE);
            Log.i("shake_string", s);
            if (s.trim().isEmpty()){
                Toast.makeText(RedeemPage.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }else{
                if (s.startsWith("Exception")){
                    pfDialog.onSetDialogMsgNTitle(0);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // On success the server's data field is shown as the message, and result
                        // -1 tells the caller the details were saved.
                        if (jsonObject.getString("status").equals("1")){
                            Toast.makeText(RedeemPage.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(-1, intent);
                            finish();
                        }else{
                            // On failure, data is an object whose three flags are copied into
                            // UniversalVariable for other screens to read.
                            JSONObject data_object = jsonObject.getJSONObject("data");
                            UniversalVariable.shake_account = data_object.getString(TAG_ACTIVE);
                            UniversalVariable.phone_verified_state = data_object.getString(TAG_PHONE_VERIFIED);
                            UniversalVariable.banned_phone = data_object.getString(TAG_BANNED_PHONE);
                            // If the account is active and verified, only a log line is written
                            // and the form stays open. Otherwise member status in both
                            // MainActivity and LuckyCampaignList is reset to "0" and a notice
                            // explains why. The inactive case uses the banned-phone text with the
                            // returned number.
                            if (UniversalVariable.shake_account.equals("1")){
                                if (UniversalVariable.phone_verified_state.equals("1")){
                                    Log.i("result", "success");
                                }else{
                                    MainActivity.member_status = "0";
                                    LuckyCampaignList.member_status = "0";
                                    ncDialog.onSetNoticeDialogTitle("", getResources().getString(R.string.activate_in_another_phone));
                                }
                            }else{
                                MainActivity.member_status = "0";
                                LuckyCampaignList.member_status = "0";
                                ncDialog.onSetNoticeDialogTitle("",
                                        String.format(getResources().getString(R.string.banned_phone_notice), UniversalVariable.banned_phone));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Toast.makeText(RedeemPage.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }

    }

    /**
     * Runs when the notice dialog is cancelled. It marks FragCampaign as first seen and returns
     * result 9999, so the caller can tell this exit from the -1 success result.
     */
    @Override
    public void onCancelHandleListener() {
        FragCampaign.isFirstSeen = true;
        setResult(9999, new Intent());
        finish();
    }

}
