/*
 * Fragment that shows a paged list of shake campaigns, or the user's shake records when it is
 * opened with the shake-mode argument, and lets the user into a campaign only after member
 * registration and phone verification. Each full load first posts to the merchant settings
 * endpoint in GetSettingTask, which sets the theme color and member status, runs the verification
 * check and then asks LuckyCampListTask for page 1. Scrolling near the end of the list fetches
 * later pages into the same shared list. Users who are not registered get a bottom-sheet form; it
 * leads to ShakeAccVerifyPage and then to UpdateMemberTask, which reloads the list when it
 * finishes. A floating prize icon can be dragged, snaps to the nearer side edge and opens
 * LuckyMomentList when tapped.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.HashMap;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.EmailValidation;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.LuckyCampaignListAdapter;
import my.com.privevel.RedirectActivities.ShakeAccVerifyPage;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, item taps, load-more requests, touches on the prize
 * icon, pull-to-refresh and the notice dialog's cancel callback, so all of these share the fields
 * below on the main thread.
 */
public class LuckyCampaignList extends Fragment implements View.OnClickListener, LuckyCampaignListAdapter.onCampaignClick, LuckyCampaignListAdapter.OnLoadMoreListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, NoticeDialog.onSetCancelAction {

    /**
     * Argument key. If it is present, its string goes into intent_mode, and a non-null intent_mode
     * hides the back button.
     */
    public static final String INTENT_LOAD_SHAKE_MODE = "load_shake_mode";
    /**
     * Argument key checked only for presence, not value: any value switches the fragment into
     * shake-record mode.
     */
    public static final String INTENT_SHAKE_MODE = "intent_shake_mode";
    private Context context;
    /**
     * Picks between the campaign list (false) and the shake-record list (true). It sets the header
     * title, the visibility of the login and prize views, the adapter's view type and which JSON
     * fields are parsed.
     */
    private boolean isInShakeMode = false;

    private NoticeDialog nDialog;

    /**
     * progress_bar_processing is not in the layout. onItemClick sets it to the spinner inside the
     * tapped row, so it points at whichever row was tapped last.
     */
    private ProgressBar progressBar_loading, progressBar_update_info, progress_bar_processing;
    private RelativeLayout layout_disconnected, layout_header_menu, layout_no_data;
    private EditText editText_participant_name, editText_participant_email, editText_participant_address;
    private RecyclerView recyclerView_item_list;
    private SwipeRefreshLayout layout_refresh;
    private Button button_retry, button_submit;
    private TextView textView_login, textView_back_action, textView_close;
    private AppCompatTextView textView_contest_rules;
    private ImageView imageView_prize;

    private BottomSheetDialog dialog;

    /**
     * Makes sure onResume runs the first full load only once. Later resumes follow the rules in
     * onResume.
     */
    private boolean isFirstLoaded = true;
    /**
     * Lets the registration bottom sheet open once per check. onDetectAccountVerified clears it
     * after showing the sheet, and a login tap or item tap sets it back to true.
     */
    private boolean isFirstLoadShake = true;
    /**
     * Stays null unless the fragment arguments carry INTENT_LOAD_SHAKE_MODE.
     */
    private String intent_mode;

    //for load more
    private ArrayList<HashMap<String, String>> luckyCampaignList;
    /**
     * 1-based page number for the campaign endpoint. ScrollMore increments it before a request,
     * and the response handler decrements it again when that page turns out empty.
     */
    private int loadPage = 1;
    private LuckyCampaignListAdapter lclAdapter;
    private LinearLayoutManager llManager;
    /**
     * isPageContinueLoaded becomes false on an empty or failed response, which stops ScrollMore
     * from asking for more pages. restartMode tells LuckyCampListTask to clear the list and show
     * the full-screen spinner instead of adding a row to the list.
     */
    private boolean isPageContinueLoaded = true, restartMode = false;

    //for app theme color
    private String color = "";
    /**
     * Static, so every instance of this fragment shares it. GetSettingTask and UpdateMemberTask
     * write it, and onDetectAccountVerified reads it when data_source is not 0.
     */
    static String member_status = "0";

    //for screen dimension
    private int SCREEN_WIDTH, SCREEN_HEIGHT;

    //for handle touch event on shake icon
    private GestureDetector gestureDetector;

    //for shake icon gesture detection
    private int dX, dY, boundaryX;

    //request code
    private final int RESULT_AFTER_RETURN = 285, RESULT_RETURN_FROM_VERIFICATION = 286, RESULT_UPDATE_INFO_PAGE = 287, RESULT_LUCKY_MOMENT_PAGE = 288;

    //for email validation
    private EmailValidation emailCheck;

    //variable determine what action should be perform in shake campaign verification
    private int submit_mode = 0;
    /**
     * Phone number returned by the verification screen. It is stored so a later tap on submit in
     * mode 1 can send the same number again.
     */
    private String intended_phone_number = "";
    /**
     * When 1, cancelling the notice dialog also dismisses the registration sheet. A successful
     * verification result sets it to 1, and results that trigger a reload set it back to 0.
     */
    private int dialog_action_mode = 0;

    /**
     * Keeps the host context for building views, intents, toasts and the network check. Every use
     * comes after attachment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Starts a full reload from page 1. restartMode makes the list task clear the old rows before
     * new ones arrive.
     */
    private void onLoadMainContent() {
        restartMode = true;
        loadPage = 1;
        onGenerateView();
    }

    /**
     * Inflates the shared plain_list layout, reads the mode arguments, configures the header for
     * the current mode, and builds the registration bottom sheet together with its listeners. No
     * network request starts here; the first load happens in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.plain_list, container, false);

        // Both keys are read before any view is set up, because isInShakeMode and intent_mode
        // decide what becomes visible further down.
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey(INTENT_SHAKE_MODE))
                isInShakeMode = true;
            if (data.containsKey(INTENT_LOAD_SHAKE_MODE))
                intent_mode = data.getString(INTENT_LOAD_SHAKE_MODE);
        }

        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);
        layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        textView_back_action = rootView.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = rootView.findViewById(R.id.textView_bar_title);
        ImageView imageView_more_menu = rootView.findViewById(R.id.imageView_more_menu);
        textView_login = rootView.findViewById(R.id.textView_login);
        layout_no_data = rootView.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = rootView.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = rootView.findViewById(R.id.textView_data_plain);
        imageView_prize = rootView.findViewById(R.id.imageView_prize);
        layout_refresh = rootView.findViewById(R.id.layout_refresh);
        recyclerView_item_list = rootView.findViewById(R.id.recyclerView_item_list);

        // Scroll-position checks in ScrollMore read this manager, so it has to be the one attached
        // to the RecyclerView.
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        //device screen dimension info
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        // Raw display size in pixels. onTouch uses it to keep the dragged prize icon on screen and
        // to choose the edge it snaps to.
        SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;

        Typeface face_fa = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface face_icofont = FontManager.getTypeface(context, "icofont.ttf");

        textView_back_action.setTypeface(face_fa);
        textView_login.setTypeface(face_fa);
        textView_font_sign.setText(getResources().getString(R.string.fa_black_board_ico));
        textView_font_sign.setTypeface(face_icofont);
        textView_data_plain.setText(getResources().getString(R.string.no_campaign_list));

        // Campaign mode shows the login entry and the prize icon; record mode hides both and
        // changes the title. onDetectAccountVerified may still hide the prize icon later.
        if (!isInShakeMode) {
            textView_login.setVisibility(View.VISIBLE);
            imageView_more_menu.setVisibility(View.GONE);
            textView_bar_title.setText(getResources().getString(R.string.shake_campaign_title));
            imageView_prize.setVisibility(View.VISIBLE);
        } else {
            textView_login.setVisibility(View.GONE);
            imageView_more_menu.setVisibility(View.INVISIBLE);
            textView_bar_title.setText(getResources().getString(R.string.shake_record_text));
            imageView_prize.setVisibility(View.GONE);
        }

        // A single list object for the fragment's whole life: the adapter holds this reference, so
        // reloads clear and refill it and never replace it.
        luckyCampaignList = new ArrayList<>();
        emailCheck = new EmailValidation();

        //dialog draggable setting
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_fill_personal_info, null);
        // The sheet is built once and reused. Its fields keep their text between showings until a
        // successful registration clears them.
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        // The behavior is taken from the sheet view's parent, so it can only be fetched after
        // setContentView has placed the view inside the dialog.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());

        // These views live in the dialog's content, so they are found through the dialog and not
        // through rootView.
        textView_close = dialog.findViewById(R.id.textView_close);
        textView_contest_rules = dialog.findViewById(R.id.textView_contest_rules);
        editText_participant_name = dialog.findViewById(R.id.editText_participant_name);
        editText_participant_email = dialog.findViewById(R.id.editText_participant_email);
        editText_participant_address = dialog.findViewById(R.id.editText_participant_address);
        button_submit = dialog.findViewById(R.id.button_submit);
        progressBar_update_info = dialog.findViewById(R.id.progressBar_update_info);

        // The string resource supplies one icon glyph at index 0, followed by a plain label.
        SpannableString s = new SpannableString(getResources().getString(R.string.fa_files_fontawesome) + " Contest Rules");
        // Range 0 to 1 covers only the glyph: it is drawn at 1.076 times the size and in the icon
        // font, and the label keeps the default font.
        s.setSpan(new RelativeSizeSpan(1.076f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", face_fa), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_contest_rules.setText(s);

        //create drawable button to prepare for theme color mapping
        Drawable border_button = ContextCompat.getDrawable(context, R.drawable.border_around_radius);
        // Without a theme color, the contest-rules button keeps the layout's own background. With
        // one, SRC_IN fills the shape of the drawable with that color.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            //theme color applying
            border_button.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color), PorterDuff.Mode.SRC_IN));
            textView_contest_rules.setBackgroundDrawable(border_button);
        }

        textView_close.setTypeface(face_icofont);

        //getting screen height
        int screen_height = context.getResources().getDisplayMetrics().heightPixels;
        //set up the peek height
        behavior.setPeekHeight(screen_height);

        // A single notice dialog for the fragment. UpdateMemberTask fills in its title on success,
        // and its cancel callback comes back to onCancelHandleListener.
        nDialog = new NoticeDialog(context);

        onSetDialogAction(nDialog);

        //set up gesture detector
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // Seen only when the fragment was started with a load mode. The back arrow is hidden but
        // still takes up its space.
        if (intent_mode != null)
            textView_back_action.setVisibility(View.INVISIBLE);

        //dialog callback function
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet down until it hides dismisses the dialog and also stops the
                // spinner of the row that opened it. This matches what a tap on close does.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss();

                    // Null until the first item tap, so it is checked first.
                    if (progress_bar_processing != null && progress_bar_processing.getVisibility() == View.VISIBLE) {
                        progress_bar_processing.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        //onclick event setting
        textView_login.setOnClickListener(this);
        // One listener handles all of these. onClick tells them apart by comparing references.
        textView_close.setOnClickListener(this);
        textView_contest_rules.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        button_retry.setOnClickListener(this);
        imageView_prize.setOnTouchListener(this);

        // The scroll listener only changes the prize icon's transparency. Loading more pages goes
        // through the adapter's OnLoadMoreListener.
        recyclerView_item_list.addOnScrollListener(new CustomScrollListener());

        // The three watchers do the same job for their fields: the light font is the placeholder
        // look, and the normal font appears once the user has typed something.
        editText_participant_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit. When the field becomes empty again, for example after the
                // text is cleared on success, it goes back to the light font.
                if (editable.length() > 0) {
                    editText_participant_name.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                } else {
                    editText_participant_name.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                }
            }
        });

        editText_participant_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    editText_participant_email.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                } else {
                    editText_participant_email.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                }
            }
        });

        editText_participant_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    editText_participant_address.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                } else {
                    editText_participant_address.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                }
            }
        });

        return rootView;
    }

    /**
     * Returns true only when the shake feature is on, the member has registered details and the
     * phone is verified. Every other case handles the next step as a side effect: an unverified
     * phone opens ShakeAccVerifyPage, and a missing registration or disabled feature shows the
     * registration sheet, at most once per isFirstLoadShake. The prize icon is shown only in the
     * fully verified case, and only outside record mode.
     */
    private boolean onDetectAccountVerified(int data_source) {
        String status;

        // 0 is passed after the settings load and reads MainActivity's status; 1 is passed on user
        // taps and reads this class's static copy. Both copies are set from the same settings
        // response.
        if (data_source == 0) {
            status = MainActivity.member_status;
        } else {
            status = member_status;
        }

        // Each status value is compared with "1" using equals on the string, so a null value in
        // any of these fields would throw here.
        if (UniversalVariable.shake_account.equals("1")) { //backend condition
            if (status.equals("1")) { //data source from backend side api, is member has lucky shake activated
                if (UniversalVariable.phone_verified_state.equals("1")) { //current user logged in has verified phone or not
                    if (!isInShakeMode)
                        imageView_prize.setVisibility(View.VISIBLE);
                    else
                        imageView_prize.setVisibility(View.GONE);

                    Log.i("status", "0");
                    return true;
                } else {
                    imageView_prize.setVisibility(View.GONE);

                    // The answer arrives in onActivityResult under
                    // RESULT_RETURN_FROM_VERIFICATION. There, success moves the form to submit
                    // mode 1.
                    startActivityForResult(new Intent(context, ShakeAccVerifyPage.class), RESULT_RETURN_FROM_VERIFICATION);
                    Log.i("status", "1");
                    return false;
                }
            } else {
                // Mode 0 means the next tap on submit only validates the form and then opens phone
                // verification.
                submit_mode = 0;

                imageView_prize.setVisibility(View.GONE);
                // Because the flag flips after the sheet opens, a second automatic check, such as
                // a reload after the settings request, leaves the sheet closed until a tap sets
                // the flag back.
                if (isFirstLoadShake) {
                    dialog.show();
                    isFirstLoadShake = !isFirstLoadShake;
                }

                Log.i("status", "2");
                return false;
            }
        } else { //shake account not enabled, show the personal info dialog
            // When the shake feature is off, the check never reaches phone verification and shows
            // the registration sheet, just like an unregistered member.
            imageView_prize.setVisibility(View.GONE);
            if (isFirstLoadShake) {
                dialog.show();
                isFirstLoadShake = !isFirstLoadShake;
            }

            Log.i("status", "3");
            return false;
        }
    }

    /**
     * Pull-to-refresh: the spinner stays for 2000 ms, then the full reload begins. During that
     * time the reload itself has not started.
     */
    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        // A new Handler uses the looper of the current thread; the refresh callback runs on the
        // main thread, so the delayed action runs there too.
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onRestartAction();
        }, 2000);
    }

    /**
     * Touches on the prize icon are handled here. A confirmed single tap opens the prize list, and
     * any other motion drags the icon in screen coordinates and snaps it to an edge on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == imageView_prize.getId()) {
            // SingleTapConfirm reports true for a single-tap-up, so this branch runs only for a
            // tap. For a drag the detector returns false and the switch below moves the icon.
            if (gestureDetector.onTouchEvent(event)) {

                // Integer halving. On a 1080-pixel-wide screen, an icon with x of 540 or more
                // snaps right to boundaryX, and one with a smaller x snaps to 1.
                if (v.getX() >= SCREEN_WIDTH / 2) {
                    v.setX(boundaryX);
                } else {
                    v.setX(1f);
                }
                Intent prize_intent = new Intent(context, LuckyMomentList.class);
                prize_intent.putExtra("theme_color", color);

                startActivityForResult(prize_intent, RESULT_LUCKY_MOMENT_PAGE);

                return true;
            } else {
                // Raw coordinates are used because setX and setY move the view, so coordinates
                // relative to the view would shift during the drag.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset between the icon's corner and the finger, so the icon
                        // does not jump to the finger. Example: view x 900 and raw x 950 give dX =
                        // -50.
                        dX = (int) v.getX() - (int) event.getRawX();
                        dY = (int) v.getY() - (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // boundaryX is recomputed on every move and also used by the snap on
                        // release. Before the first move it is still 0, so a tap on the right half
                        // snaps to x 0.
                        boundaryX = SCREEN_WIDTH - v.getWidth();
                        int boundaryY = SCREEN_HEIGHT - v.getHeight();
                        // The icon moves horizontally only while its new x stays strictly between
                        // 0 and boundaryX. A move that would leave that range does nothing, and
                        // the icon keeps its last valid position.
                        if ((event.getRawX() + dX) > 0 && (event.getRawX() + dX) < boundaryX) {
                            v.setX((int) event.getRawX() + dX);
                        }
                        // The lower limit leaves the bottom 18 percent of the screen free.
                        // Example: screen height 1920 and icon height 200 give a limit of 1720 -
                        // 345.6 = 1374.4 pixels for y.
                        if ((event.getRawY() + dY) > 0 && ((event.getRawY() + dY) < (boundaryY - (SCREEN_HEIGHT * 0.18)))) {
                            v.setY((int) event.getRawY() + dY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Same snap rule as for the tap path: the icon ends up against the nearer
                        // side edge.
                        if (v.getX() >= SCREEN_WIDTH / 2)
                            v.setX(boundaryX);
                        else
                            v.setX(1f);
                        break;
                    default:
                        // Returning false for other actions, such as cancel, leaves those events
                        // to other handlers. The three handled actions return true so the gesture
                        // stream keeps coming here.
                        return false;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * One dispatcher for every click listener set in onCreateView. It compares the clicked view by
     * reference with each stored field.
     */
    @Override
    public void onClick(View v) {
        // The flag is reset before the check so this tap can open the registration sheet again.
        // The info update page opens only if the account is fully verified.
        if (v == textView_login) {
            // onDetectAccountVerified(1) reads this class's static member_status, the copy updated
            // by UpdateMemberTask after a registration.
            isFirstLoadShake = true;
            if (onDetectAccountVerified(1))
                onIntentUpdateInfo();
        } else if (v == textView_close) {
            dialog.dismiss();

            if (progress_bar_processing != null && progress_bar_processing.getVisibility() == View.VISIBLE)
                progress_bar_processing.setVisibility(View.GONE);
        } else if (v == textView_back_action) {
            if (getActivity() != null)
                getActivity().finish();
        } else if (v == button_submit) {
            // Passes the mode and phone number that the verification result left behind. Before
            // any verification this is mode 0 with an empty phone number.
            onHandleInfoSubmission(submit_mode, intended_phone_number);
        } else if (v == button_retry) {
            onRestartAction();
        } else if (v == textView_contest_rules) {
            Intent webIntent = new Intent(context, ContentLoadWebView.class);
            webIntent.putExtra("intent_url", "https://m.shop-portal.example/contest-rules.php");
            webIntent.putExtra("intent_title", "Contest Rules");
            startActivity(webIntent);
        }
    }

    /**
     * Opens the member info page with the current theme color, which is still "" if the settings
     * request has not filled it. A result code of 999 or 9999 from that page triggers a reload in
     * onActivityResult.
     */
    private void onIntentUpdateInfo() {
        Intent intent = new Intent(context, UpdateInfo.class);
        intent.putExtra("theme_color", color);

        startActivityForResult(intent, RESULT_UPDATE_INFO_PAGE);
    }

    /**
     * Runs once, right after the adapter is created. Later pages reuse the same adapter, so the
     * listeners are not registered again.
     */
    private void onSetClickItemAction(LuckyCampaignListAdapter lclAdapter) {
        lclAdapter.onSetItemClickListener(this);
        lclAdapter.setOnLoadMoreListener(this);
    }

    /**
     * The first resume runs the full load in both modes. In campaign mode, every later resume
     * reloads again unless the phone state is exactly "0"; record mode reloads only on the first
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Later resumes include returning from the child activities started here. onActivityResult
        // may already have started a reload by then, so two loads can run at the same time.
        if (!isInShakeMode) {
            if (isFirstLoaded) {
                isFirstLoaded = !isFirstLoaded;
                onLoadMainContent();
            } else {
                if (!UniversalVariable.phone_verified_state.equals("0"))
                    onRestartAction();
            }
        } else {
            if (isFirstLoaded) {
                isFirstLoaded = !isFirstLoaded;
                onLoadMainContent();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does the same as onLoadMainContent: pull-to-refresh, retry and resume go through here.
     */
    private void onRestartAction() {
        restartMode = true;
        loadPage = 1;

        onGenerateView();
    }

    /**
     * Entry point of a full load. The settings request runs first, and its onPostExecute starts
     * the campaign request, so the theme color and member status are set before page 1 arrives.
     */
    private void onGenerateView() {
        // Offline, this method changes nothing: neither the disconnected layout nor a toast
        // appears. Only GetSettingTask's own offline branch shows them.
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            if (layout_disconnected.getVisibility() == View.VISIBLE)
                layout_disconnected.setVisibility(View.GONE);

            if (layout_refresh.getVisibility() == View.GONE)
                layout_refresh.setVisibility(View.VISIBLE);

            // The settings request uses the merchant's company id from UniversalVariable. An empty
            // id still yields a URL, only with nothing at the end.
            new GetSettingTask().execute("https://www.api-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id);
        }
    }

    /**
     * Replaces the list area with the retry layout. The retry button calls onRestartAction.
     */
    public void onNoWifiLayoutVisible() {
        layout_refresh.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the adapter with the tapped row view. The details for the next screen are not read
     * from the list but from tags and content descriptions that the adapter set on this row's
     * views.
     */
    @Override
    public void onItemClick(View v, int position, int item_type) {
        TextView textView_title, textView_date;
        ImageView imageView_pic = v.findViewById(R.id.imageView_lucky_campaign_banner);
        // The row spinner is found by tag; position 3 looks for the tag "progress_bar_3". It is
        // kept in the field so the sheet close or an activity result can hide it later.
        progress_bar_processing = v.findViewWithTag("progress_bar_" + position);
        // Type 0 is a campaign row and any other type is a shake-record row; the two layouts use
        // different ids for their title and date.
        if (item_type == 0) { //campaign list
            textView_title = v.findViewById(R.id.textView_campaign_title);
            textView_date = v.findViewById(R.id.textView_campaign_date);
        } else {
            textView_title = v.findViewById(R.id.textView_cam_title);
            textView_date = v.findViewById(R.id.textView_cam_date);
        }

        // Set back so that, if the account check fails, this tap opens the registration sheet
        // again.
        isFirstLoadShake = true;

        // The spinner appears only after the next activity has been started. It stays visible
        // until onActivityResult under RESULT_AFTER_RETURN, the sheet close or the sheet hiding
        // turns it off.
        if (onDetectAccountVerified(1)) {
            onIntentFilter(item_type, imageView_pic, textView_title, textView_date);

            progress_bar_processing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the intent for the next screen from the row's view metadata. Every
     * getContentDescription and getTag read here needs the adapter to have set that value, because
     * toString is called on each.
     */
    private void onIntentFilter(int item_type, ImageView imageView_pic, TextView textView_title, TextView textView_date) {
        // Campaign rows open the campaign's event page, and record rows open IntentFragActivity on
        // the user's record page for that campaign. Both use the same request code, so both
        // results are handled in the same branch.
        if (item_type == 0) { //campaign list
            Intent intent = new Intent(context, LuckyCampAllEvents.class);
            // The banner's content description goes out as lc_pic, the title's as the campaign id
            // and the date's as the details text.
            intent.putExtra("lc_pic", imageView_pic.getContentDescription().toString());
            intent.putExtra("lc_title", textView_title.getText().toString());
            intent.putExtra("lc_full_date", textView_date.getText().toString());
            intent.putExtra("lc_id", textView_title.getContentDescription().toString());
            intent.putExtra("lc_details", textView_date.getContentDescription().toString());
            // The tags carry the delivery options and the prize list mode, passed on under these
            // keys.
            intent.putExtra("delivery_options_intent", textView_title.getTag().toString());
            intent.putExtra("prize_list_mode", textView_date.getTag().toString());
            intent.putExtra("theme_color", color);

            startActivityForResult(intent, RESULT_AFTER_RETURN);
        } else {
            // The record page is told which campaign to show through the title's content
            // description, and gets the title text for its header.
            Intent start_fragment = new Intent(context, IntentFragActivity.class);
            start_fragment.putExtra("data_type", "user_shake_record");//Lucky campaign shake record page
            start_fragment.putExtra("intent_shake_record", textView_title.getContentDescription().toString()); //campaign id passing
            start_fragment.putExtra("intent_cam_title_for_record_list", textView_title.getText().toString()); //campaign title passing
            start_fragment.putExtra("color_intent", color);

            startActivityForResult(start_fragment, RESULT_AFTER_RETURN);
        }
    }

    /**
     * Called by the adapter when the user scrolls near the end. Each path that does not start a
     * request sets loading_status back to false so the adapter can ask again.
     */
    @Override
    public void ScrollMore() {
        // Fires only when the last visible position is exactly the second-to-last item. Example:
        // first visible 5 and 4 children give 9, which matches an item count of 10 minus 1.
        if (llManager.findFirstVisibleItemPosition() + llManager.getChildCount() == lclAdapter.getItemCount() - 1) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                if (isPageContinueLoaded) {
                    restartMode = false;
                    // Advances the page before the request. onPostExecute moves it back if that
                    // page comes back empty, so the next scroll asks for the same page again.
                    loadPage++;

                    new LuckyCampListTask().execute("https://www.api-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaigns/" + loadPage);
                } else {
                    // A response that was empty or failed has set isPageContinueLoaded to false,
                    // so scrolling sends no more requests until a full reload.
                    lclAdapter.loading_status = false;
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                lclAdapter.loading_status = false;
            }
        } else {
            lclAdapter.loading_status = false;
        }
    }

    /**
     * Validates the bottom-sheet form. Mode 0 sends a valid form on to phone verification; mode 1,
     * used once a verified phone is known, also requires that phone and posts the registration.
     */
    private void onHandleInfoSubmission(int submit_mode, String user_phone) {
        // Name and email must both be non-blank after trimming; otherwise one toast is shown and
        // no field gets an error.
        if (submit_mode == 0) {
            if (!editText_participant_name.getText().toString().trim().isEmpty() && !editText_participant_email.getText().toString().trim().isEmpty()) {
                // The name length counts the untrimmed text, so "ab" fails and "abc" passes. The
                // email goes through EmailValidation in its trimmed form.
                if (emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim()) && editText_participant_name.getText().length() > 2) {
                    startActivityForResult(new Intent(context, ShakeAccVerifyPage.class), RESULT_RETURN_FROM_VERIFICATION);
                } else {
                    if (!emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim())) {
                        editText_participant_email.setError("Please enter your email in valid form");
                    }
                    // When both checks fail, both fields show their errors together and not just
                    // the first one.
                    if (editText_participant_name.getText().length() <= 2) {
                        editText_participant_name.setError("Please enter at least 3 characters for your name");
                    }
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.fill_in_uncompleted_notice), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Mode 1 also rejects a blank phone, after trimming, through the same toast as the
            // missing name or email.
            if (!editText_participant_name.getText().toString().trim().isEmpty() && !editText_participant_email.getText().toString().trim().isEmpty() && !user_phone.trim().isEmpty()) {
                if (emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim()) && editText_participant_name.getText().length() > 2) {
                    if (CheckNetworkStatus.isNetworkAvailable(context)) {
                        // The parameter order is the contract with UpdateMemberTask: url, name,
                        // email, phone, address. The address is the only field that may be empty.
                        new UpdateMemberTask().execute("https://www.api-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/member/register",
                                editText_participant_name.getText().toString().trim(),
                                editText_participant_email.getText().toString().trim(),
                                user_phone,
                                editText_participant_address.getText().toString().trim());
                    } else {//displaying message when there is no internet connection
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim())) {
                        editText_participant_email.setError("Please enter your email in valid form");
                    }
                    if (editText_participant_name.getText().length() <= 2) {
                        editText_participant_name.setError("Please enter at least 3 characters for your name");
                    }
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.fill_in_uncompleted_notice), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the answers from the child activities. A result code of 999 or 9999 from the event
     * page, the info page or the prize page triggers a full reload; a successful verification
     * continues the registration at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The row spinner stops whatever the result code is, since the user has come back from the
        // campaign or record page.
        if (requestCode == RESULT_AFTER_RETURN) {
            if (progress_bar_processing != null) {
                progress_bar_processing.setVisibility(View.GONE);
            }
            // Only these two codes reload the list. Any other code, including a cancel, keeps the
            // current rows and page.
            if (resultCode == 999 || resultCode == 9999) {
                onLoadMainContent();
                dialog_action_mode = 0;
            }
        } else if (requestCode == RESULT_RETURN_FROM_VERIFICATION) {
            // A successful verification moves the form to mode 1, so later taps on submit post the
            // registration and no longer open verification again.
            if (resultCode == Activity.RESULT_OK) {
                submit_mode = 1;

                if (data != null) {
                    dialog_action_mode = 1;
                    // The phone number is stored before the submission, so when this attempt fails
                    // validation the user can fix the fields and submit again without a new
                    // verification.
                    intended_phone_number = data.getStringExtra("return_phone_number");
                    onHandleInfoSubmission(submit_mode, intended_phone_number);
                } else {
                    Toast.makeText(context, "Number is missing", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other result sends the form back to mode 0, so the next submit asks for
                // verification again.
                submit_mode = 0;
            }
        } else if (requestCode == RESULT_UPDATE_INFO_PAGE) {
            if (resultCode == 999 || resultCode == 9999) {
                onLoadMainContent();
                dialog_action_mode = 0;
            }
        } else if (requestCode == RESULT_LUCKY_MOMENT_PAGE) {
            if (resultCode == 999 || resultCode == 9999) {
                onLoadMainContent();
                dialog_action_mode = 0;
            }
        }
    }

    /**
     * Registers this fragment as the notice dialog's cancel handler, so cancelling it reaches
     * onCancelHandleListener.
     */
    private void onSetDialogAction(NoticeDialog nDialog) {
        nDialog.onGetCancelActionInterface(this);
    }

    /**
     * Closes the registration sheet only in the state entered after a verification result. In mode
     * 0, cancelling the notice leaves the sheet open.
     */
    @Override
    public void onCancelHandleListener() {
        if (dialog_action_mode == 1) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches one page of campaigns or records and adds it to luckyCampaignList. restartMode
     * decides whether the list is cleared with a full-screen spinner, or whether a null loading
     * entry is added at the end and removed when the response arrives.
     */
    private class LuckyCampListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Full reload: hide the empty and offline layouts and clear the old rows before the
            // new page arrives, so rows from an older load are never mixed in.
            if (restartMode) {
                progressBar_loading.setVisibility(View.VISIBLE);

                if (layout_no_data.getVisibility() == View.VISIBLE)
                    layout_no_data.setVisibility(View.GONE);
                if (layout_disconnected.getVisibility() == View.VISIBLE)
                    layout_disconnected.setVisibility(View.GONE);

                // notifyDataSetChanged is needed because the adapter still holds the same list
                // that was just cleared.
                if (lclAdapter != null && luckyCampaignList.size() > 0) {
                    luckyCampaignList.clear();
                    lclAdapter.notifyDataSetChanged();
                }
            } else {
                // Load-more path: a list that already has rows gets a null entry at the end.
                // onPostExecute removes the last entry again.
                if (lclAdapter != null) {
                    if (luckyCampaignList.size() > 0) {
                        // The insert notification is posted to the next loop pass and not sent
                        // right away, because this method can run while the RecyclerView is still
                        // in its scroll callback.
                        luckyCampaignList.add(null);
                        new Handler().post(() -> lclAdapter.notifyItemInserted(luckyCampaignList.size()));
                    } else {
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Sends a form-encoded request with an encrypted, hex-encoded payload and the device id,
         * and returns the body joined into one line. A literal body of "null" becomes "", and any
         * failure becomes a string starting with "Exception" that onPostExecute checks for.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();

                String totalUrl = strings[0];
                // Each name and value is URL-encoded on its own, so characters such as & or = in
                // the hex text or the device id cannot break the form.
                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                // setDoOutput(true) on an HTTP connection makes the request a POST with this
                // string as its body.
                payload += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(totalUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Each timeout is 15 seconds. A timeout throws and arrives as an "Exception: ..."
                // string, which onPostExecute treats like an offline error.
                connection.setDoOutput(true);

                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(payload);
                writer.flush();

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder result = new StringBuilder();

                String line;

                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                // readLine drops the line breaks, so a body over several lines is joined into one
                // string before JSON parsing.
                return (result.toString().equals("null") ? "" : result.toString());
            } catch (Exception e) {//error
                e.printStackTrace();
                // The message from getMessage can be null, which gives "Exception: null", so the
                // prefix stays intact for the startsWith check.
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * First removes whatever loading indicator onPreExecute showed, then sorts the response: a
         * blank body ends paging, an exception shows the offline layout, and a JSON body with
         * status "1" either adds rows or marks the end of the data.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("lucky_list", s);

            // When the list has rows, its last entry is removed as the null loading entry. After a
            // full reload the list is empty, so only the spinner is hidden.
            if (lclAdapter != null) {
                if (luckyCampaignList.size() > 0) {
                    luckyCampaignList.remove(luckyCampaignList.size() - 1);
                    lclAdapter.notifyItemRemoved(luckyCampaignList.size());
                    lclAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            // A blank body, including one that said "null", stops further paging but keeps the
            // rows already shown.
            if (s.trim().isEmpty()) {//blank
                isPageContinueLoaded = false;
            } else {
                // Network errors replace the list with the retry layout and stop paging until a
                // reload.
                if (s.startsWith("Exception")) {//error
                    layout_refresh.setVisibility(View.GONE);
                    layout_disconnected.setVisibility(View.VISIBLE);

                    Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    isPageContinueLoaded = false;
                } else {
                    try {
                        JSONObject mainObj = new JSONObject(s);
                        String status = mainObj.getString("status");

                        // A status other than "1" is ignored here: no rows are added and no
                        // message is shown.
                        if (status.equals("1")) {//callback ok
                            // The server sends data as a string when there are no rows. On the
                            // first page that shows the empty layout; on a later page it moves
                            // loadPage back.
                            if (mainObj.get("data") instanceof String) {
                                if (luckyCampaignList.size() <= 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    // This is the page ScrollMore advanced to, so the next scroll
                                    // asks for it again.
                                    loadPage--;
                                }
                            } else {
                                // Each element becomes one map of strings for the adapter.
                                // getString throws when a key is missing, which ends the whole
                                // page in the JSONException branch.
                                JSONArray data_array = mainObj.getJSONArray("data");
                                if (data_array.length() > 0) {
                                    isPageContinueLoaded = true;

                                    for (int i = 0; i < data_array.length(); i++) {
                                        JSONObject dataObj = data_array.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("id", dataObj.getString("id"));
                                        map.put("banner", dataObj.getString("banner"));
                                        map.put("thumbnails", dataObj.getString("thumbnails"));
                                        // Start and end are joined as one value under date_start;
                                        // "A" and "B" become "A - B".
                                        map.put("date_start", dataObj.getString("date_start") + " - " + dataObj.getString("date_end"));
                                        map.put("prize_on_off", dataObj.getString("prize_on_off"));

                                        // From API 24 on, fromHtml takes a flags argument; LEGACY
                                        // mode converts the markup the same way the older
                                        // single-argument call does on older devices. toString
                                        // drops the styling and keeps only the text.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            map.put("title", Html.fromHtml(dataObj.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                            map.put("details", Html.fromHtml(dataObj.getString("details"), Html.FROM_HTML_MODE_LEGACY).toString());
                                        } else {
                                            map.put("title", Html.fromHtml(dataObj.getString("title")).toString());
                                            map.put("details", Html.fromHtml(dataObj.getString("details")).toString());
                                        }

                                        //setting for main page
                                        if (!isInShakeMode) {
                                            map.put("current_session", dataObj.getString("current_session"));
                                            map.put("current_chances", dataObj.getString("current_chances"));
                                            map.put("next_session", dataObj.getString("next_session"));
                                            map.put("next_chances", dataObj.getString("next_chances"));
                                            map.put("status", dataObj.getString("status"));
                                        } else {
                                            //setting for shake record
                                            map.put("total_records", dataObj.getString("total_records"));
                                        }

                                        // Every element is appended with a comma after it, so
                                        // ["a","b"] is stored as "a,b," with a trailing comma, and
                                        // an empty array as "".
                                        JSONArray deliveryOption_array = dataObj.getJSONArray("delivery_options");
                                        StringBuilder opt_sb = new StringBuilder();
                                        for (int y = 0; y < deliveryOption_array.length(); y++) {
                                            opt_sb.append(deliveryOption_array.get(y));
                                            opt_sb.append(",");
                                        }
                                        map.put("delivery_options", opt_sb.toString());

                                        luckyCampaignList.add(map);
                                    }

                                    // The adapter is created on the first page with rows. Its view
                                    // type is 0 in campaign mode and 1 in record mode, and later
                                    // pages only notify it.
                                    if (lclAdapter != null) {
                                        lclAdapter.notifyDataSetChanged();
                                    } else {
                                        if (!isInShakeMode) {
                                            lclAdapter = new LuckyCampaignListAdapter(context, luckyCampaignList, 0);
                                        } else {
                                            lclAdapter = new LuckyCampaignListAdapter(context, luckyCampaignList, 1);
                                        }
                                        recyclerView_item_list.setAdapter(lclAdapter);
                                        onSetClickItemAction(lclAdapter);
                                    }
                                } else {//finished loading extra data
                                    if (luckyCampaignList.size() <= 0) {
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    }

                                    // An empty array on any page moves the page number back. On
                                    // the first page loadPage becomes 0, and the next reload sets
                                    // it to 1 again.
                                    loadPage--;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    //for setting
    private class GetSettingTask extends AsyncTask<String, Void, String> {

        /**
         * Same request as the list task, with an extra os_type field. It posts to the merchant
         * settings endpoint and returns the body, or an "Exception"-prefixed string on failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();

                String totalUrl = strings[0];
                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                payload += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");
                payload += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(totalUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);

                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(payload);
                writer.flush();

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder result = new StringBuilder();

                String line;

                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return (result.toString().equals("null") ? "" : result.toString());
            } catch (Exception e) {//error
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Takes the theme color and member status from a successful response, then always runs the
         * account check and the first page request, even when the settings failed or were blank.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("setting", s);

            // A blank or failed response leaves color and both member_status copies as they were
            // before, so the account check below uses their old values.
            if (!s.trim().isEmpty() && !s.startsWith("Exception")) {
                try {
                    JSONObject mainObj = new JSONObject(s);
                    String status = mainObj.getString("status");

                    // If status is not "1", the header keeps its color and the fields stay as they
                    // were.
                    if (status.equals("1")) {
                        JSONObject dataObj = mainObj.getJSONObject("data");
                        // The color is stored before parsing. A value that parseColor rejects is
                        // still passed to child activities as their theme color.
                        color = dataObj.getString("mobile_theme");
                        member_status = dataObj.getString("member_has_details");
                        MainActivity.member_status = dataObj.getString("member_has_details");
                        // Color.parseColor throws IllegalArgumentException on a malformed value,
                        // which the catch below also handles.
                        layout_header_menu.setBackgroundColor(Color.parseColor(color));
                    }
                } catch (JSONException | IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            } else {//blank or error
                Log.i("exception", "true");
            }

            // The check runs with data_source 0, which reads MainActivity's copy. It may open the
            // registration sheet or the verification page before the list arrives.
            onDetectAccountVerified(0);

            //setting for main page and shake record page
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                new LuckyCampListTask().execute("https://www.api-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaigns/1");
            } else {
                onNoWifiLayoutVisible();
            }
        }
    }

    /**
     * Posts the registration form to the shake campaign member endpoint. Whatever the outcome, it
     * then reloads the whole list so the new member status takes effect.
     */
    private class UpdateMemberTask extends AsyncTask<String, Void, String> {
        /**
         * The sheet spinner shows while the request runs. onPostExecute hides it before looking at
         * the result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_update_info.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mCrypt = new MCrypt();

                String totalUrl = strings[0];

                String payload = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                payload += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                payload += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                payload += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");
                payload += "&" + URLEncoder.encode("handphone", "UTF-8") + "=" + URLEncoder.encode(strings[3], "UTF-8");
                payload += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(strings[4], "UTF-8");

                URL url = new URL(totalUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);

                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(payload);
                writer.flush();

                StringBuilder result = new StringBuilder();
                String line;

                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return (result.toString().equals("null") ? "" : result.toString());
            } catch (Exception e) {//error
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Blank, failed or unparsable responses show one generic toast. Status "1" marks the
         * member as registered in both status copies and clears the form; any other status shows
         * the server's error text.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressBar_update_info.setVisibility(View.GONE);

            // The null check runs before startsWith, so even a null result would end up in the
            // generic failure branch.
            if (s == null || s.startsWith("Exception") || s.trim().isEmpty()) {//blank or error
                Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject mainObj = new JSONObject(s);
                    String status = mainObj.getString("status");

                    // Both copies are set to "1" at once, so the next tap check, which reads this
                    // class's copy, sees the member as registered without waiting for a settings
                    // reload.
                    if (status.equals("1")) {
                        MainActivity.member_status = "1";
                        member_status = "1";

                        // The notice dialog only gets its title and message here. Its cancel leads
                        // to onCancelHandleListener, which closes the sheet while
                        // dialog_action_mode is 1.
                        nDialog.onSetNoticeDialogTitle("Successful", "Lucky shake campaign registration has successful");

                        Toast.makeText(context, mainObj.getString("data"), Toast.LENGTH_SHORT).show();

                        editText_participant_name.setText("");
                        editText_participant_email.setText("");
                        editText_participant_address.setText("");
                    } else {
                        // On failure, data is expected to be an object with an error field. If it
                        // is a plain string, getJSONObject throws and the generic failure toast
                        // appears.
                        JSONObject dataObj = mainObj.getJSONObject("data");

                        Toast.makeText(context, "Error(s): " + dataObj.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                }
            }

            // The reload runs after success and after failure. It goes through the settings
            // request again, which calls the account check once more.
            onLoadMainContent();
        }
    }

    /**
     * Tells onTouch apart taps from drags. SimpleOnGestureListener returns false for everything
     * else, so only a completed single tap counts as a click.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Returning true here makes gestureDetector.onTouchEvent return true for the up event
            // of a tap.
            return true;
        }
    }

    /**
     * Fades the prize icon while the user drags the list, so rows below it stay visible.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {

        CustomScrollListener() {
        }

        /**
         * Only idle and dragging change the transparency. The settling state after a fling keeps
         * the faded look until the list stops.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    imageView_prize.setAlpha(1.0f);
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    imageView_prize.setAlpha(0.2f);
                    break;

            }
        }

        /**
         * Only logs the vertical direction to standard output; it changes no state.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }
}
