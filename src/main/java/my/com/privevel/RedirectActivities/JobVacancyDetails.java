/*
 * Shows one job vacancy passed in through intent extras and lets the user share its ad link or
 * apply with a name, email, phone number and a picture of a resume. onCreate fills and themes the
 * detail views, builds the bottom-sheet application form and the camera-or-library picker dialog,
 * and onClick routes every tap. A picture comes either from the library picker activity or from
 * the camera followed by the crop activity. Its file path is kept as the content description of
 * the form's image view, which is what submission checks and uploads. The permission checks and
 * onRequestPermissionsResult gate both picture routes, and the capture paths survive recreation
 * through onSaveInstanceState. JobApplyTask posts the form as multipart over HTTPS off the main
 * thread and shows the server's message in a notice dialog.
 */
package my.com.privevel.RedirectActivities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PhotoProcess.BrowsePicForOne;
import my.com.privevel.PhotoProcess.CropAction;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;
import my.com.privevel.UniversalVariable;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every tappable view, including those inside the
 * bottom sheet and the picker dialog, is handled in onClick by comparing the clicked view against
 * the stored field references.
 */
public class JobVacancyDetails extends AppCompatActivity implements View.OnClickListener{
    /**
     * Extra keys callers use to pass the vacancy. Each value is read back with getString in
     * onCreate, so each must be put as a String. The type, qualification and location values may
     * hold several items separated by "/;/".
     */
    public static final String INTENT_JOB_ID = "intent_job_id";
    public static final String INTENT_JOB_TITLE = "intent_job_title";
    public static final String INTENT_JOB_POSITION = "intent_job_position";
    public static final String INTENT_JOB_AGE_OF_CANDIDATE = "intent_job_age_of_candidate";
    public static final String INTENT_JOB_TYPE = "intent_job_type";
    public static final String INTENT_JOB_QUALIFICATION = "intent_job_qualification";
    public static final String INTENT_JOB_FIELD = "intent_job_field";
    public static final String INTENT_JOB_LOCATION = "intent_job_location";
    public static final String INTENT_JOB_OTHER_LOCATION = "intent_job_other_location";
    public static final String INTENT_JOB_EXP_YRS = "intent_job_exp_yrs";
    public static final String INTENT_JOB_MONTHLY_SALARY = "intent_job_monthly_salary";
    public static final String INTENT_JOB_REQUIREMENTS = "intent_job_requirements";
    public static final String INTENT_JOB_RESPONSIBILITIES = "intent_job_responsibilities";
    public static final String INTENT_JOB_PUBLISHED_DATE = "intent_job_date";
    public static final String INTENT_JOB_AD_URL = "intent_job_post_url";
    /**
     * Extras of the launching intent; null when the activity starts without extras, in which case
     * every job_ field keeps its empty default.
     */
    Bundle bundle;
    RelativeLayout layout_header_menu;
    TextView textView_back_action,textView_bar_title,textView_back_to_main,textView_job_title,textView_job_field,
            textView_job_employment_title,textView_job_employment,textView_job_requirements_title,textView_job_requirements,
            textView_job_location_title,textView_job_location,textView_job_exp_yrs_title,textView_job_exp_yrs,
            textView_job_other_location_title,textView_job_other_location,textView_job_range_of_age_title,textView_job_mth_salary,
            textView_job_range_of_age,textView_job_mth_salary_title,textView_job_responsibilities_title,textView_job_responsibilities,
            textView_job_published_date_title,textView_job_published_date,textView_job_qualification_title,textView_job_qualification;
    ImageView imageView_more_menu,imageView_services_preview;
    AppCompatButton button_action_1,button_action_2;
    View view_rectangle_w_radius;
    AppCompatTextView textView_job_position;
    Typeface typefaceFA,typefaceICO;
    Utils utils;
    NoticeDialog noticeDialog;
    /**
     * Raw vacancy values from the extras, each starting as "" so the display code below has a
     * non-null value when no extras arrive.
     */
    String job_id="", job_title="", job_field="", job_pos="", job_qualification="", job_type="", job_location="", job_other_location="",
            job_exp_yrs="", job_age_of_candidate="", job_exp_monthly_salary="", job_requirements="", job_responsibilities="", job_date="";
    /**
     * Link sent as plain text by the share button (button_action_1).
     */
    String job_ad_url="";
    /**
     * Display forms of the three multi-value fields, built in onCreate from the "/;/"-separated
     * extras.
     */
    StringBuilder job_qualification_string,job_type_string,job_location_string;

    //Bank Details
    Dialog dialogPickPhoto;
    /**
     * The two choices inside the photo-picking dialog; onClick tells them apart by reference to
     * start either camera capture or library browsing.
     */
    TextView textView_select_catch_photo,textView_select_photo_from_library;
    /**
     * Bottom sheet holding the application form. Its view ids carry bank-slip names, but onCreate
     * relabels them as full name, email, phone and resume.
     */
    BottomSheetDialog dialogEnquiry;
    /**
     * Behavior of the sheet's parent container, used to set the peek height and to dismiss the
     * dialog when the sheet is dragged to hidden.
     */
    BottomSheetBehavior bsBehavior;
    View bottomSheetView;
    /**
     * imageView_bank_slip_screenshot shows the attached picture and also carries that picture's
     * file path in its content description.
     */
    ImageView imageView_close,imageView_bank_slip_screenshot;
    TextView textView_bank_slip_title,textView_payment_instruction,textView_bank_name,textView_bank_acc_title,
            textView_payment_ref_no,textView_bank_slip_screenshot_title;
    //bank name, acc no, payment ref no
    AppCompatEditText editText_bank_name,editText_bank_acc,editText_payment_ref_no;
    /**
     * Submit button; JobApplyTask disables it before the upload starts and enables it again when
     * the result arrives.
     */
    Button button_submit_bank_slip;
    /**
     * Visible only while an upload is running.
     */
    ProgressBar progress_bar_uploading;

    /**
     * Set by JobApplyTask once a picture has been encoded; it decides whether the "resume" part is
     * added. It is a field of the activity, not of the task, so once set it stays true for later
     * tasks.
     */
    boolean picTranslated = false;
    /**
     * Path of the file the camera writes into; handed to CropAction after a capture returns.
     */
    String selectedImagePath = "";
    /**
     * Absolute path recorded by createImageFile on Android 11 and later; stays empty until that
     * runs, and onActivityResult uses its emptiness to choose which path to media-scan.
     */
    String currentPhotoPath = "";
    /**
     * Target file for the camera output; kept across recreation through onSaveInstanceState.
     */
    File imagePhoto;

    /**
     * Request codes that keep each startActivityForResult and requestPermissions reply apart; they
     * must stay distinct from each other.
     */
    final int REQUEST_CHOOSE_PHOTO_FROM_STORAGE = 6099;
    final int REQUEST_BROWSE_PIC_CODE = 6100;
    final int REQUEST_CAMERA_PERMIT_CODE = 6101;
    final int REQUEST_CAMERA_CATCH_IMAGE = 6102;
    final int REQUEST_NEW_CROPPING = 6103;
    //for android R
    final int REQUEST_CAMERA_PERMIT_CODE_IN_R = 6104;
    /**
     * The Android 11 variants request fewer permissions, so their grantResults arrays are shorter
     * and are read with fewer indexes.
     */
    final int REQUEST_BROWSE_PIC_CODE_IN_R = 6105;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order: restore capture state, read extras, format the multi-value fields, bind
        // and theme the views, fill the labels, build the form sheet and picker dialog, then
        // attach the click listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_job_vacancy_details);

        //restore capture paths kept across activity recreation
        if (savedInstanceState != null) {
            // A non-null bundle means the activity is being recreated; the keys match those
            // written in onSaveInstanceState and the "" defaults keep both paths non-null.
            selectedImagePath = savedInstanceState.getString("state_selected_image_path", "");
            currentPhotoPath = savedInstanceState.getString("state_current_photo_path", "");
            // The image path is saved only when a file existed, so a missing key leaves imagePhoto
            // null.
            String savedPhoto = savedInstanceState.getString("state_image_photo");
            if (savedPhoto != null) {
                imagePhoto = new File(savedPhoto);
            }
        }

        //get revealed infos from previous activity
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString returns null for a key the caller did not put, which replaces the ""
            // default of that field.
            job_id = bundle.getString(INTENT_JOB_ID);
            job_title = bundle.getString(INTENT_JOB_TITLE);
            job_field = bundle.getString(INTENT_JOB_FIELD);
            job_pos = bundle.getString(INTENT_JOB_POSITION);
            job_qualification = bundle.getString(INTENT_JOB_QUALIFICATION);
            job_type = bundle.getString(INTENT_JOB_TYPE);
            job_location = bundle.getString(INTENT_JOB_LOCATION);
            job_other_location = bundle.getString(INTENT_JOB_OTHER_LOCATION);
            job_exp_yrs = bundle.getString(INTENT_JOB_EXP_YRS);
            job_age_of_candidate = bundle.getString(INTENT_JOB_AGE_OF_CANDIDATE);
            job_exp_monthly_salary = bundle.getString(INTENT_JOB_MONTHLY_SALARY);
            job_requirements = bundle.getString(INTENT_JOB_REQUIREMENTS);
            job_responsibilities = bundle.getString(INTENT_JOB_RESPONSIBILITIES);
            job_date = bundle.getString(INTENT_JOB_PUBLISHED_DATE);
            job_ad_url = bundle.getString(INTENT_JOB_AD_URL);
        }

        //Initialise utils.java and NoticeDialog
        utils = new Utils();
        // One NoticeDialog bound to this activity is reused for every notice shown here, from
        // validation and from upload results.
        noticeDialog = new NoticeDialog(this);

        // Builders are created fresh here and only appended to by the loops below.
        job_qualification_string = new StringBuilder();
        job_type_string = new StringBuilder();
        job_location_string = new StringBuilder();

        //reformulate categories strings into presentable formats
        if(!job_qualification.trim().isEmpty()) {
            // Each "/;/"-separated qualification becomes its own "- " bullet line; for example
            // "Degree/;/Diploma" builds "- Degree\n- Diploma\n", and the trailing newline is
            // removed when the text is displayed.
            for (int i = 0; i < job_qualification.split("/;/").length; i++) {
                job_qualification_string.append("- " + job_qualification.split("/;/")[i] + "\n");
            }
        }
        if(!job_type.trim().isEmpty()) {
            // Employment types are joined with ", "; for example "Full Time/;/Contract" builds
            // "Full Time, Contract, ", and the last two characters are cut off when shown.
            for (int i = 0; i < job_type.split("/;/").length; i++) {
                job_type_string.append(job_type.split("/;/")[i] + ", ");
            }
        }
        if(!job_location.trim().isEmpty()) {
            // Locations are joined the same way as employment types, each followed by ", " that is
            // trimmed from the end on display.
            for (int i = 0; i < job_location.split("/;/").length; i++) {
                job_location_string.append(job_location.split("/;/")[i] + ", ");
            }
        }

        /** sibling view binding ~ **/
        layout_header_menu = findViewById(R.id.layout_header_menu);
        // Header and detail views are looked up in the activity layout; the form views further
        // down are looked up on the bottom-sheet dialog instead.
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);

        textView_back_to_main = findViewById(R.id.textView_back_to_main);
        textView_job_title = findViewById(R.id.textView_job_title);
        textView_job_field = findViewById(R.id.textView_job_field);
        textView_job_qualification_title = findViewById(R.id.textView_job_qualification_title);
        textView_job_qualification = findViewById(R.id.textView_job_qualification);
        textView_job_employment_title = findViewById(R.id.textView_job_employment_title);
        textView_job_employment = findViewById(R.id.textView_job_employment);
        textView_job_location_title = findViewById(R.id.textView_job_location_title);
        textView_job_location = findViewById(R.id.textView_job_location);
        textView_job_other_location_title = findViewById(R.id.textView_job_other_location_title);
        textView_job_other_location = findViewById(R.id.textView_job_other_location);
        textView_job_exp_yrs_title = findViewById(R.id.textView_job_exp_yrs_title);
        textView_job_exp_yrs = findViewById(R.id.textView_job_exp_yrs);
        textView_job_range_of_age_title = findViewById(R.id.textView_job_range_of_age_title);
        textView_job_range_of_age = findViewById(R.id.textView_job_range_of_age);
        textView_job_mth_salary_title = findViewById(R.id.textView_job_mth_salary_title);
        textView_job_mth_salary = findViewById(R.id.textView_job_mth_salary);
        textView_job_requirements_title = findViewById(R.id.textView_job_requirements_title);
        textView_job_requirements = findViewById(R.id.textView_job_requirements);
        textView_job_responsibilities_title = findViewById(R.id.textView_job_responsibilities_title);
        textView_job_responsibilities = findViewById(R.id.textView_job_responsibilities);
        textView_job_published_date_title = findViewById(R.id.textView_job_published_date_title);
        textView_job_published_date = findViewById(R.id.textView_job_published_date);
        button_action_1 = findViewById(R.id.button_action_1);
        button_action_2 = findViewById(R.id.button_action_2);
        view_rectangle_w_radius = findViewById(R.id.view_rectangle_w_radius);
        imageView_services_preview = findViewById(R.id.imageView_services_preview);
        textView_job_position = findViewById(R.id.textView_job_position);

        /** Header Menu Task ~ **/
        Drawable rectangle_w_radius = ContextCompat.getDrawable(this, R.drawable.border_around_radius_indigo);
        // The three shapes are tinted with the theme color below; each tint is guarded because
        // ContextCompat.getDrawable may return null.
        Drawable btn_pos_drawable = ContextCompat.getDrawable(this, R.drawable.border_around_radius);
        Drawable btn_action_drawable = ContextCompat.getDrawable(this, R.drawable.border_slight_radius);

        // Resolved once and reused for the header, the status bar, text colors, drawable tints and
        // the icon spans of every section title.
        int theme_color;

        // change status bar color following main theme color
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // MainActivity.theme_color must hold a color string such as "#3F51B5" whenever it is
            // non-blank.
            theme_color = Color.parseColor(MainActivity.theme_color);
            layout_header_menu.setBackgroundColor(theme_color);
            Utils.darkenStatusBar(this, Color.parseColor(MainActivity.theme_color));
        }
        else{
            // Fallback to the colorPrimary resource when no theme color is set; darkStatusBar is
            // given the resource id itself, while the branch above passes a parsed color to
            // darkenStatusBar.
            theme_color = ContextCompat.getColor(this, R.color.colorPrimary);
            layout_header_menu.setBackgroundColor(theme_color);
            Utils.darkStatusBar(this, R.color.colorPrimary);
        }

        //setup resource color
        textView_back_to_main.setTextColor(theme_color);

        if(rectangle_w_radius != null) {
            // SRC_IN keeps the shape's own alpha and replaces its color, so the outlined or filled
            // shape takes on the theme color.
            rectangle_w_radius.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
        }

        if(btn_pos_drawable != null) {
            btn_pos_drawable.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
        }

        if(btn_action_drawable != null) {
            btn_action_drawable.setColorFilter(new PorterDuffColorFilter(theme_color, PorterDuff.Mode.SRC_IN));
        }

        view_rectangle_w_radius.setBackground(rectangle_w_radius);
        textView_job_position.setBackground(btn_pos_drawable);
        // Both action buttons receive the same drawable instance, so they share one tint and one
        // background state.
        button_action_1.setBackground(btn_action_drawable);
        button_action_2.setBackground(btn_action_drawable);
        textView_job_title.setTextColor(theme_color);

        // The font-awesome typeface is applied to the two back glyphs; the icofont typeface is
        // applied only through spans on single icon characters.
        typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        //To utilise typeface span-ico to instead of icofont.ttf in textview
        typefaceICO = FontManager.getTypeface(this,"icofont.ttf");

        // The more-menu icon is not used on this screen.
        imageView_more_menu.setVisibility(View.GONE);

        //apply typeface to view
        textView_back_to_main.setTypeface(typefaceFA);
        textView_back_action.setTypeface(typefaceFA);

        textView_bar_title.setText("Job Vacancy");
        // Single-valued extras are shown as received, with no formatting.
        textView_job_title.setText(job_title);
        textView_job_position.setText(job_pos);

        //setup multiple typeface support
        SpannableString ssField = new SpannableString(job_field);
        //replace first character with icon font
        ssField.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover only index 0 to 1, so just the first character of job_field is drawn
        // with the icon font at 1.3 times size, while the rest keeps the view's normal style.
        ssField.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_field.setText(ssField);

        // Each section title is an icon string resource, two spaces and a label; the spans over 0
        // to 1 assume the icon is a single character, and they color and enlarge only that icon.
        SpannableString ssQualificationTitle = new SpannableString(getResources().getString(R.string.fa_graduation_hat_ico) + "  Qualification");
        ssQualificationTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssQualificationTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssQualificationTitle.setSpan(new RelativeSizeSpan(1.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_qualification_title.setText(ssQualificationTitle);

        // drop the trailing line break
        textView_job_qualification.setText(job_qualification_string.length() > 0
                ? job_qualification_string.toString().substring(0, job_qualification_string.toString().length() - 1) : "");

        // Same icon-plus-label pattern, with the icon enlarged 1.2 times.
        SpannableString ssEmploymentTitle = new SpannableString(getResources().getString(R.string.fa_business_man_ico) + "  Employment Type");
        ssEmploymentTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssEmploymentTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssEmploymentTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_employment_title.setText(ssEmploymentTitle);

        // Cutting two characters drops the trailing ", "; an empty builder yields "" so substring
        // never receives a negative end index.
        textView_job_employment.setText(job_type_string.length() > 0
                ? job_type_string.toString().substring(0, job_type_string.toString().length() - 2) : "");

        SpannableString ssLocationTitle = new SpannableString(getResources().getString(R.string.fa_location_pin_ico) + "  Location");
        ssLocationTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssLocationTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssLocationTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_location_title.setText(ssLocationTitle);

        // Same trimming as the employment line, removing the final ", " from the joined locations.
        textView_job_location.setText(job_location_string.length() > 0
                ? job_location_string.toString().substring(0, job_location_string.toString().length() - 2) : "");

        SpannableString ssOtherLocationTitle = new SpannableString(getResources().getString(R.string.fa_signboard_ico) + "  Other Location");
        ssOtherLocationTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssOtherLocationTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssOtherLocationTitle.setSpan(new RelativeSizeSpan(1.4f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_other_location_title.setText(ssOtherLocationTitle);

        // Other location, experience, age range, salary, requirements, responsibilities and date
        // are single strings shown as passed in.
        textView_job_other_location.setText(job_other_location);

        SpannableString ssExpYearsTitle = new SpannableString(getResources().getString(R.string.fa_calendar_ico) + "  Years of Experience");
        ssExpYearsTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssExpYearsTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssExpYearsTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_exp_yrs_title.setText(ssExpYearsTitle);

        textView_job_exp_yrs.setText(job_exp_yrs);

        SpannableString ssAgeTitle = new SpannableString(getResources().getString(R.string.fa_single_user_ico) + "  Age Range of Candidate");
        ssAgeTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssAgeTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssAgeTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_range_of_age_title.setText(ssAgeTitle);

        textView_job_range_of_age.setText(job_age_of_candidate);

        SpannableString ssMonthlySalaryTitle = new SpannableString(getResources().getString(R.string.fa_money_bag_ico) + "  Monthly Salary");
        ssMonthlySalaryTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssMonthlySalaryTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssMonthlySalaryTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_mth_salary_title.setText(ssMonthlySalaryTitle);

        textView_job_mth_salary.setText(job_exp_monthly_salary);

        SpannableString ssRequirementsTitle = new SpannableString(getResources().getString(R.string.fa_checkbox_ico) + "  Requirements");
        ssRequirementsTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssRequirementsTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssRequirementsTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_requirements_title.setText(ssRequirementsTitle);

        textView_job_requirements.setText(job_requirements);

        SpannableString ssResponsibilitiesTitle = new SpannableString(getResources().getString(R.string.fa_signal_chart_ico) + "  Responsibilities");
        ssResponsibilitiesTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssResponsibilitiesTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssResponsibilitiesTitle.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_responsibilities_title.setText(ssResponsibilitiesTitle);

        textView_job_responsibilities.setText(job_responsibilities);

        SpannableString ssDatePublishedTitle = new SpannableString(getResources().getString(R.string.fa_clock_ico) + "  Date Published");
        ssDatePublishedTitle.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssDatePublishedTitle.setSpan(new ForegroundColorSpan(theme_color), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssDatePublishedTitle.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_job_published_date_title.setText(ssDatePublishedTitle);

        textView_job_published_date.setText(job_date);

        // The form sheet is built once here and reshown by button_action_2, so typed values stay
        // between openings until a successful submission clears them.
        dialogEnquiry = new BottomSheetDialog(this);
        bottomSheetView = getLayoutInflater().inflate(R.layout.layout_upload_bank_slip, null);
        dialogEnquiry.setContentView(bottomSheetView);
        // BottomSheetBehavior.from needs the sheet's container, which exists as the inflated
        // view's parent only after setContentView has wrapped it, so this line must follow
        // setContentView.
        bsBehavior = BottomSheetBehavior.from((View)bottomSheetView.getParent());
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // A peek height equal to the screen height lets the sheet show up to the whole screen when
        // it opens instead of a short collapsed strip.
        bsBehavior.setPeekHeight(screenHeight);

        // These ids are found on the dialog because the views belong to the sheet layout, not to
        // the activity layout.
        imageView_close = dialogEnquiry.findViewById(R.id.imageView_close);
        imageView_bank_slip_screenshot = dialogEnquiry.findViewById(R.id.imageView_bank_slip_screenshot);
        textView_bank_slip_title = dialogEnquiry.findViewById(R.id.textView_bank_slip_title);
        textView_payment_instruction = dialogEnquiry.findViewById(R.id.textView_payment_instruction);
        textView_bank_name = dialogEnquiry.findViewById(R.id.textView_bank_name);
        textView_bank_acc_title = dialogEnquiry.findViewById(R.id.textView_bank_acc_title);
        textView_payment_ref_no = dialogEnquiry.findViewById(R.id.textView_payment_ref_no);
        textView_bank_slip_screenshot_title = dialogEnquiry.findViewById(R.id.textView_bank_slip_screenshot_title);
        editText_bank_name = dialogEnquiry.findViewById(R.id.editText_bank_name);
        editText_bank_acc = dialogEnquiry.findViewById(R.id.editText_bank_acc);
        editText_payment_ref_no = dialogEnquiry.findViewById(R.id.editText_payment_ref_no);
        button_submit_bank_slip = dialogEnquiry.findViewById(R.id.button_submit_bank_slip);
        progress_bar_uploading = dialogEnquiry.findViewById(R.id.progress_bar_uploading);

        // Here the icon comes last, so its span covers only the final character, from length minus
        // one to length.
        SpannableString ssBS = new SpannableString("Job Application Form" + "  " + getResources().getString(R.string.fa_list_board_ico));
        ssBS.setSpan(new CustomTypefaceSpan("",typefaceICO), ssBS.length() - 1, ssBS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_bank_slip_title.setText(ssBS);
        // The sheet's labels are replaced: the bank-name field becomes full name, the account
        // field becomes email and the reference field becomes phone number, which is the order the
        // task sends them in.
        textView_payment_instruction.setText("Find out the form and upload your resume");
        textView_bank_name.setText("Full Name");
        textView_bank_acc_title.setText("Email");
        textView_payment_ref_no.setText("Phone No.");
        textView_bank_slip_screenshot_title.setText("Attach Your Resume (.jpg, .png)");

        // The send icon is the first character, so the icon span covers 0 to 1 of the button text.
        SpannableString ssBS_btn_submit = new SpannableString(getResources().getString(R.string.fa_plane_send_ico) + " Submit Application");
        ssBS_btn_submit.setSpan(new CustomTypefaceSpan("",typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button_submit_bank_slip.setText(ssBS_btn_submit);

        //bottom sheet behaviour callback
        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet fully down dismisses the dialog, so the next show() starts
                // from a dismissed dialog rather than a hidden sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialogEnquiry.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {
            }
        };
        // The callback is registered on the behavior after it is configured; onSlide is left
        // empty.
        bsBehavior.addBottomSheetCallback(bottomSheetCallback);
        /** Dialog popup to pick either photo from camera or storage **/
        onGeneratePhotoPickingDialog();

        // Listeners are attached last, after every view they refer to has been found, including
        // the sheet and dialog views.
        textView_back_to_main.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        button_action_1.setOnClickListener(this);
        button_action_2.setOnClickListener(this);
        imageView_close.setOnClickListener(this);
        imageView_bank_slip_screenshot.setOnClickListener(this);
        button_submit_bank_slip.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the capture paths so that, if the activity is recreated while the camera or
        // cropper is open, onActivityResult can still find its files; the keys must match those
        // read in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString("state_selected_image_path", selectedImagePath);
        outState.putString("state_current_photo_path", currentPhotoPath);
        // The key is left out when no capture file exists, so onCreate leaves imagePhoto null in
        // that case.
        if (imagePhoto != null) {
            outState.putString("state_image_photo", imagePhoto.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls simply close the activity.
        if(v == textView_back_to_main || v == textView_back_action){
            finish();
        }
        else if(v == button_action_1){
            // Opens the system share sheet with the ad link as plain text; createChooser makes the
            // app picker appear every time.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, job_ad_url);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Choose an app:"));
        }
        else if(v == button_action_2){
            // Shows the prebuilt application form sheet.
            dialogEnquiry.show();
        }
        else if(v == imageView_close){
            dialogEnquiry.dismiss();
        }
        else if(v == imageView_bank_slip_screenshot){
            // Opens the camera-or-library choice; the image view is the only way to attach a
            // picture.
            dialogPickPhoto.show();
        }
        else if(v == button_submit_bank_slip){
            // The content description holds the attached file's path; null or blank means no
            // picture, and in that case none of the text fields is validated.
            if(imageView_bank_slip_screenshot.getContentDescription() == null || imageView_bank_slip_screenshot.getContentDescription().toString().trim().isEmpty()){
                noticeDialog.onSetNoticeDialogTitle("Notice", "You haven't submitted picture yet");
            }
            else {
                // Each field is checked on its own, not in an else chain, so every empty field
                // shows its error at the same time.
                if(editText_bank_name.getText().toString().trim().isEmpty()){
                    editText_bank_name.setError("Please fill up full name");
                }

                if(editText_bank_acc.getText().toString().trim().isEmpty()){
                    editText_bank_acc.setError("Please fill up the email");
                }

                if(editText_payment_ref_no.getText().toString().trim().isEmpty()){
                    editText_payment_ref_no.setError("Please fill up the phone number");
                }

                // every field has to be filled
                boolean allow_to_submit = !editText_bank_name.getText().toString().trim().isEmpty()
                        && !editText_bank_acc.getText().toString().trim().isEmpty()
                        && !editText_payment_ref_no.getText().toString().trim().isEmpty();

                // Submission needs a picture and all three fields to be non-blank after trimming.
                if(allow_to_submit){
                    // Without a network the upload is not started and a notice is shown instead.
                    if (CheckNetworkStatus.isNetworkAvailable(this)) {
                        // Arguments by position: 0 the endpoint built from the company id and job
                        // id, 1 the picture path, 2 the device id, 3 the full name untrimmed, 4
                        // the trimmed email, 5 the trimmed phone; doInBackground reads them by
                        // these indexes.
                        new JobApplyTask()
                                .execute("https://api.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/career/"+job_id+"/apply",
                                        imageView_bank_slip_screenshot.getContentDescription().toString(),
                                        UniversalVariable.android_device_id, editText_bank_name.getText().toString(), editText_bank_acc.getText().toString().trim(),
                                        editText_payment_ref_no.getText().toString().trim());
                    }
                    else{
                        noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.check_connection));
                    }
                }
            }
        }
        else if(v == textView_select_catch_photo) {
            // From API 23 runtime permissions apply, so CapturePicPermission either captures at
            // once or requests permissions and continues in onRequestPermissionsResult; below 23
            // the camera starts directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //includes checking grant-result statement
                CapturePicPermission();
            }
            else{
                CaptureImageAction();
            }
            // The choice dialog is dismissed right after either route starts, whether or not
            // permission was already granted.
            dialogPickPhoto.dismiss();
        }
        else if(v == textView_select_photo_from_library) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Same split as capture: permission check from API 23, direct browsing below it.
                BrowsePicPermission();
            }
            else{
                BrowsePicAction();
            }
            dialogPickPhoto.dismiss();
        }
    }

    void onGeneratePhotoPickingDialog(){
        //--to pick where to get the photo either from gallery or camera capture
        dialogPickPhoto = new Dialog(this);
        // requestWindowFeature must be called before setContentView, otherwise the platform
        // throws.
        dialogPickPhoto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the layout's own shape as the only visible
        // background.
        dialogPickPhoto.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogPickPhoto.setContentView(R.layout.dialog_select_image);

        textView_select_catch_photo = dialogPickPhoto.findViewById(R.id.textView_select_catch_photo);
        textView_select_photo_from_library = dialogPickPhoto.findViewById(R.id.textView_select_photo_from_library);

        textView_select_catch_photo.setOnClickListener(this);
        textView_select_photo_from_library.setOnClickListener(this);
    }

    private void CapturePicPermission() {
        //android 11 permission-check
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //check permission for device android version 30 ++
            int camera_permission, permit_allow_1;
            camera_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            permit_allow_1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (camera_permission + permit_allow_1 != PackageManager.PERMISSION_GRANTED) {
                // The reply arrives in onRequestPermissionsResult with grantResults in this array
                // order: camera at index 0, read at index 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMIT_CODE_IN_R);
            } else {
                CaptureImageAction();
            }
        }
        //android 10 version and below
        else {
            //check permission for device android 10 and below
            int camera_permission, permit_allow, permit_allow_1;
            camera_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            permit_allow = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permit_allow_1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (camera_permission + permit_allow + permit_allow_1 != PackageManager.PERMISSION_GRANTED) {
                // Reply order is camera at index 0, write at index 1, read at index 2, which the
                // result handler relies on.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMIT_CODE);
            } else {
                CaptureImageAction();
            }
        }
    }

    public void CaptureImageAction() {
        //under android 11, perform this
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below Android 11 the file goes in a "kee" folder at the external storage root,
            // created if absent, named with the current milliseconds followed by "CAPTURE.jpg".
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/kee/");
            if(!folder.exists()) folder.mkdir();
            String path = Environment.getExternalStorageDirectory() + File.separator + "/kee"+ File.separator + System.currentTimeMillis() + "CAPTURE.jpg";
            imagePhoto = new File(path);
        }

        // resolveActivity returns null when no installed app handles image capture, which leads to
        // the failure toast.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later the file is created by createImageFile in the public
                // Pictures directory; an IOException is only printed.
                try {
                    imagePhoto = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
            }
            // Recorded before launching the camera so onActivityResult can hand the same path to
            // CropAction afterwards.
            selectedImagePath = imagePhoto.getPath();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Get File URI using FileProvider
                Uri photoURI = FileProvider.getUriForFile(this,
                        "my.com.privevel.provider",
                        imagePhoto);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else{
                // Before Nougat the camera accepts a plain file URI.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePhoto));
            }
            startActivityForResult(cameraIntent, REQUEST_CAMERA_CATCH_IMAGE);
        }
        else{
            // Shown when no camera app can handle the capture intent.
            Toast.makeText(this, "Capturing image failed", Toast.LENGTH_SHORT).show();
        }
    }

    private void BrowsePicPermission() {
        // Android BROWSING photo handle permission-check
        //android 11 permission-check
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //check permission for device android version 30 ++
            int permit_allow_1;
            permit_allow_1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permit_allow_1 != PackageManager.PERMISSION_GRANTED) {
                // The single reply result lands at grantResults index 0 under
                // REQUEST_BROWSE_PIC_CODE_IN_R.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_BROWSE_PIC_CODE_IN_R);
            } else {
                BrowsePicAction();
            }
        }
        //android 10 version and below
        else {
            //check permission for device android 10 and below
            int permit_allow, permit_allow_1;

            permit_allow_1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            permit_allow = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permit_allow_1 + permit_allow != PackageManager.PERMISSION_GRANTED) {
                // Reply order is read at index 0 and write at index 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_BROWSE_PIC_CODE);
            } else {
                BrowsePicAction();
            }
        }
    }

    void BrowsePicAction(){
            // Opens the library picker activity; the chosen file path comes back in
            // onActivityResult under the "getCategory_Pic" extra.
            Intent showPicIntent = new Intent(this, BrowsePicForOne.class);
            startActivityForResult(showPicIntent, REQUEST_CHOOSE_PHOTO_FROM_STORAGE);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = System.currentTimeMillis() + "_CAPTURE";
        // The public Pictures directory of shared storage, so the captured photo stays visible to
        // other apps.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void galleryAddPic(String currentPath) {
        // Broadcasts a media-scan request for the file so the new photo is indexed and appears in
        // gallery apps; the path is wrapped in a file URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pre-11 browsing reply: read at index 0, write at index 1; their sum is 0 only when both
        // are granted.
        if(requestCode == REQUEST_BROWSE_PIC_CODE){
            if (grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED){
                BrowsePicAction();
            }
            else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)&&!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                // Neither permission will be asked for again by the system, so the user is offered
                // the app's settings page to grant storage access by hand.
                new AlertDialog.Builder(this)
                        .setMessage("Kindly allow Storage permission so that the app can process the picture")
                        .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, which) -> {
                            //Source package is -- packageName
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)
                            );
                            // The settings screen is started as a new task, separate from this
                            // activity's task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                        .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialog, which) -> {
                            // Choosing cancel only repeats the request as a toast and closes the
                            // dialog.
                            Toast.makeText(this, "Please allow Storage permission so that the app can process the picture", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        })
                        .create()
                        .show();
            }
            else {
                //permission denied
                Toast.makeText(this, "Please allow Storage permission so that the app can process the picture", Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == REQUEST_BROWSE_PIC_CODE_IN_R){
            // Android 11 browsing reply holds only the read permission at index 0.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                BrowsePicAction();
            }
            else if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                //permission denied
                Toast.makeText(this, "Please allow Storage permission so that the app can process the picture", Toast.LENGTH_SHORT).show();
            }
            else {
                // No rationale for read access means the system will not ask again, so the
                // settings dialog is shown.
                new AlertDialog.Builder(this)
                        .setMessage("Kindly allow Storage permission so that the app can process the picture")
                        .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, which) -> {
                            //Source package is -- packageName
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)
                            );
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                        .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialog, which) -> {
                            Toast.makeText(this, "Please allow Storage permission so that the app can process the picture", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        })
                        .create()
                        .show();
            }
        }
        else if(requestCode == REQUEST_CAMERA_PERMIT_CODE){
            // Pre-11 camera reply: camera at 0, write at 1, read at 2; the sum is 0 only when all
            // three are granted.
            if (grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED){
                CaptureImageAction();
            }
            else if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                //permission CAMERA not allow
                //permission denied
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                    //permission denied
                    Toast.makeText(this, "Please allow Camera permission for taking photo", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Camera was denied without a rationale, so only the settings screen can grant
                    // it now.
                    new AlertDialog.Builder(this)
                            .setMessage("Camera permission is required to be approved for taking photo")
                            .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, which) -> {
                                //Source package is -- packageName
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)
                                );
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            })
                            .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialog, which) -> {
                                Toast.makeText(this, "Please allow Camera permission for taking photo", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            })
                            .create()
                            .show();
                }
            }
            else if( !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                // Camera was granted but storage was not, and neither storage permission will be
                // requested again, so the settings dialog is shown.
                new AlertDialog.Builder(this)
                        .setMessage("Storage permission is required for reading and saving photo")
                        .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, which) -> {
                            //Source package is -- packageName
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)
                            );
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                        .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialog, which) -> {
                            Toast.makeText(this, "Please allow Storage permission for saving and reading photo", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        })
                        .create()
                        .show();
            }
            else{
                // Storage can still be requested, so a toast explains the need and the user may
                // tap the option again.
                Toast.makeText(this, "Please allow Storage permission for saving and reading photo", Toast.LENGTH_SHORT).show();
            }
        }
        else if(requestCode == REQUEST_CAMERA_PERMIT_CODE_IN_R){
            // Android 11 camera reply: camera at 0, read at 1.
            if (grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED){
                CaptureImageAction();
            }
            else if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                //permission CAMERA not allow
                //permission denied
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA)){
                    //permission denied
                    Toast.makeText(this, "Please allow Camera permission for taking photo", Toast.LENGTH_SHORT).show();
                }
                else{
                    new AlertDialog.Builder(this)
                            .setMessage("Camera permission is required to be approved for taking photo")
                            .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, which) -> {
                                //Source package is -- packageName
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)
                                );
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            })
                            .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialog, which) -> {
                                Toast.makeText(this, "Please allow Camera permission for taking photo", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            })
                            .create()
                            .show();
                }
            }
            else if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                //permission READ_EXTERNAL_STORAGE not allow
                //permission denied
                Toast.makeText(this, "Please allow Storage permission for saving and reading photo", Toast.LENGTH_SHORT).show();
            }
            else {
                // Read access was denied with no rationale, so only the settings screen can grant
                // it.
                new AlertDialog.Builder(this)
                        .setMessage("Storage permission is required for reading and saving photo")
                        .setPositiveButton(getResources().getString(R.string.ok_text), (dialog, which) -> {
                            //Source package is -- packageName
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)
                            );
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                        .setNegativeButton(getResources().getString(R.string.permit_cancel), (dialog, which) -> {
                            Toast.makeText(this, "Please allow Storage permission for saving and reading photo", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        })
                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three flows: a library pick, which is shown at once; a camera capture, which is
        // scanned and then sent to the cropper; and the cropper's result, which is shown like a
        // library pick.
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen file's path as a String extra under "getCategory_Pic".
        if (requestCode == REQUEST_CHOOSE_PHOTO_FROM_STORAGE) {
            if(resultCode == RESULT_OK && data != null) {
                String picture_path = data.getStringExtra("getCategory_Pic");
                // Picasso loads the local file through a file URI built from the returned path.
                Uri imageUri = Uri.fromFile(new File(picture_path));
                // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving memory; fit()
                // waits until the view has a size and centerInside keeps the whole picture
                // visible.
                Picasso.get().load(imageUri).config(Bitmap.Config.RGB_565).fit().centerInside().placeholder(R.drawable.image_placeholder).into(imageView_bank_slip_screenshot);
                // Storing the path here is what the submit check reads and what JobApplyTask
                // uploads.
                imageView_bank_slip_screenshot.setContentDescription(picture_path);
            }
        }
        else if (requestCode == REQUEST_CAMERA_CATCH_IMAGE) {
            // Only a successful capture continues; a cancelled capture changes nothing on screen.
            if(resultCode == RESULT_OK){
            // An empty currentPhotoPath means createImageFile never ran, as on versions before
            // Android 11, so imagePhoto's path is scanned instead.
            if (currentPhotoPath.isEmpty()) {
                galleryAddPic(imagePhoto.getAbsolutePath());
            } else {
                galleryAddPic(currentPhotoPath);
            }

            // The captured file is not displayed yet; CropAction receives selectedImagePath and
            // the result is shown when cropping returns.
            Intent newCroppingIntent = new Intent(this, CropAction.class);
            newCroppingIntent.putExtra("cropped_img_path", selectedImagePath);
            //upload postedit img pos is 1
            newCroppingIntent.putExtra("cropped_img_position", 1);
            // The cropped result returns to this method under REQUEST_NEW_CROPPING.
            startActivityForResult(newCroppingIntent, REQUEST_NEW_CROPPING);
            }
        }
        else if (requestCode == REQUEST_NEW_CROPPING) {
            // The cropper returns the output path under CropAction.SendBackPath, and it replaces
            // the image and the stored path just as a library pick does.
            if (resultCode == RESULT_OK && data != null) {
                String picture_path = data.getStringExtra(CropAction.SendBackPath);
                Uri imageUri = Uri.fromFile(new File(picture_path));
                Picasso.get().load(imageUri).config(Bitmap.Config.RGB_565).fit().centerInside().placeholder(R.drawable.image_placeholder).into(imageView_bank_slip_screenshot);
                imageView_bank_slip_screenshot.setContentDescription(picture_path);
            }
        }
    }

    //uploads the job application with the attached resume
    private class JobApplyTask extends AsyncTask<String, Void, String> {

        /**
         * JPEG bytes of the attached picture; filled only when a non-blank path is given.
         */
        byte[] postEditImageBytes;
        /**
         * File name attached to the "resume" part of the upload.
         */
        String postEditPicName = null;
        /**
         * Text parts are encoded as UTF-8 so names and emails outside ASCII are sent intact.
         */
        Charset inputEncodeSet = Charset.forName("UTF-8");

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the upload; showing progress and disabling submit
            // keeps a second upload from starting until onPostExecute reverses both.
            super.onPreExecute();
            progress_bar_uploading.setVisibility(View.VISIBLE);
            button_submit_bank_slip.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Connect and read timeouts of 15 seconds each; exceeding either throws, which the
                // catch below turns into an "Exception: ..." result.
                URL url = new URL(params[0]);
                HttpsURLConnection httpUrlConnection = (HttpsURLConnection) url.openConnection();
                httpUrlConnection.setConnectTimeout(15000);
                httpUrlConnection.setReadTimeout(15000);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");

                // True only when the picture path has non-whitespace content.
                if( !(params[1].trim().isEmpty() || params[1].equals("")) ) {
                    postEditPicName = "_ImageFromAndroid.jpg";
                    Bitmap postEditImageBitmap;

                    // Shrink bitmap manually
                    postEditImageBitmap = utils.ShrinkBitmap(params[1]);
                    ByteArrayOutputStream bytesOfOutputStream = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG quality and gives the largest file.
                    postEditImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytesOfOutputStream);
                    postEditImageBytes = bytesOfOutputStream.toByteArray();

                    picTranslated = true;
                }
                else{
                    Log.v("No picture", " ~ ");
                }

                // Multipart sending
                MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                if (picTranslated) {
                    // The encoded picture is sent under the part name "resume" with the fixed file
                    // name.
                    multipart.addPart("resume", new ByteArrayBody(postEditImageBytes, postEditPicName));
                }

                // A fixed text is encrypted by MCrypt and hex-encoded with MCrypt.bytesToHex, then
                // sent as the "payload" part together with the form fields.
                MCrypt mcrypt = new MCrypt();
                // Plain-text encryption
                String plainTextToEncrypt = "YOUR_PAYLOAD_SECRET";
                byte[] EncryptedText = mcrypt.encrypt(plainTextToEncrypt);
                String hex_EncryptedText = MCrypt.bytesToHex(EncryptedText);

                multipart.addPart("payload", new StringBody(hex_EncryptedText, inputEncodeSet));
                // Device id, full name, email and phone come from params 2 to 5 in that order.
                multipart.addPart("device_id", new StringBody(params[2], inputEncodeSet));
                multipart.addPart("fullname", new StringBody(params[3], inputEncodeSet));
                multipart.addPart("email", new StringBody(params[4], inputEncodeSet));
                multipart.addPart("phone", new StringBody(params[5], inputEncodeSet));

                // Length and content type, which includes the multipart boundary, are taken from
                // the entity so the headers match the body; they must be set before
                // getOutputStream, since headers cannot change once the connection is open.
                httpUrlConnection.addRequestProperty("Content-length", multipart.getContentLength() + "");
                httpUrlConnection.addRequestProperty(multipart.getContentType().getName(),
                        multipart.getContentType().getValue());

                // Writes the whole multipart body; closing the stream finishes the request body.
                OutputStream out = httpUrlConnection.getOutputStream();
                multipart.writeTo(out);
                out.close();

                httpUrlConnection.connect();
                // getResponseCode waits for the server's reply status.
                int responseCode = httpUrlConnection.getResponseCode();

                // Only HTTP 200 bodies are read; any other status skips this block and the method
                // returns null.
                if(responseCode == HttpsURLConnection.HTTP_OK){
                    StringBuilder tempBuf = new StringBuilder();
                    BufferedReader br = null;
                    try {
                        // Lines are joined without separators, which keeps a JSON body intact.
                        br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                        String line;

                        while ((line = br.readLine()) != null) {
                            tempBuf.append(line);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }   
                    }
                    // Returns whatever was read, possibly "", even if reading stopped early with
                    // an exception.
                    return tempBuf.toString();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Any failure becomes "Exception: " plus its message, which onPostExecute
                // recognises by that prefix.
                return "Exception: "+ex.getMessage();
            }
            // Reached only for a non-200 status.
            return null;
        }

        @Override
        protected void onPostExecute(String result){
            // Runs on the main thread; the progress bar and submit button are restored first,
            // whatever the result.
            super.onPostExecute(result);
            progress_bar_uploading.setVisibility(View.GONE);
            button_submit_bank_slip.setEnabled(true);
            // a non-OK response gives no result
            if (result == null) {
                // The literal "null" lets non-200 replies be handled together with exceptions as a
                // connection notice below.
                result = "null";
            }
            //check result of JSON
            Log.i("resume", result);

            // An empty 200 body shows the data_empty toast instead of parsing.
            if(result.trim().isEmpty()) {
                Toast.makeText(JobVacancyDetails.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }
            else {
                // Exceptions and non-200 replies both end as the check_connection notice.
                if (result.startsWith("Exception") || result.equals("null")) {
                    noticeDialog.onSetNoticeDialogTitle("Notice", getResources().getString(R.string.check_connection));
                } else{
                    try {
                        //main json
                        JSONObject jo_data = new JSONObject(result);
                        //data json
                        JSONObject jo = jo_data.getJSONObject("data");

                        // Expects JSON such as {"status":"1","data":{"message":"Applied"}}; "data"
                        // is read before the status check, so a reply without it throws
                        // JSONException and shows the data_exception toast. Status is compared as
                        // the string "1"; any other value keeps the form and only shows the
                        // message.
                        if(jo_data.getString("status").equals("1")){
                            //success
                            //clear accordingly views
                            editText_bank_acc.setText("");
                            // A successful application clears all three fields so the form is
                            // empty on its next opening.
                            editText_bank_name.setText("");
                            editText_payment_ref_no.setText("");

                            // Loading a drawable does not reset the content description, so the
                            // stored file path is cleared as well: a new picture must be attached.
                            Picasso.get().load(R.drawable.add_product_default)
                                    .resize(imageView_bank_slip_screenshot.getLayoutParams().width,imageView_bank_slip_screenshot.getLayoutParams().height)
                                    .centerCrop().into(imageView_bank_slip_screenshot);
                            imageView_bank_slip_screenshot.setContentDescription(null);
                        }

                        // The server's message is shown for successful and unsuccessful statuses
                        // alike.
                        noticeDialog.onSetNoticeDialogTitle("Notice", jo.getString("message"));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        // Any reply that is not JSON of the expected shape ends here with the
                        // data_exception toast.
                        Toast.makeText(JobVacancyDetails.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
