/*
 * Builds a "more" tab: a themed header, a banner or auto-scrolling slider, a three-column grid of
 * menu icons loaded from the server, a highlight title and introduction that open a target, and a
 * sticky bar of contact buttons. onCreateView styles every view from the static settings in
 * MainActivity and UniversalVariable. onResume starts GetMoreTabTask on the first showing only.
 * Its onPostExecute fills the grid and, when the slider is enabled, chains AdvertiseImageTask and
 * then processImage to size and start the pager. Taps go through onClick and onMoreMenuItemClick,
 * which hand targets to MoreMenuIntent or ExternalAppRedirect. The newsletter dialog calls back
 * onPersonalDetailSubmit, which runs SubscribeNewsTask; every task reads the context captured in
 * onAttach.
 */
package my.com.privevel.FragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import my.com.privevel.DataObj.MenuIconClass;
import my.com.privevel.FragmentActivity.Adapter.AdvertiseAdapter;
import my.com.privevel.FragmentActivity.Adapter.MoreMenuGridAdapter;
import my.com.privevel.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.privevel.Helper.AutoScrollViewPager;
import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.GridDividerItemDecoration;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.ExternalAppRedirect;
import my.com.privevel.PublicClassCall.NewsSubscribeDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, as the grid adapter's item-click listener and as
 * the newsletter dialog's submit listener, so all three kinds of events arrive at methods of this
 * one instance.
 */
public class FragmentMore extends Fragment implements View.OnClickListener, MoreMenuGridAdapter.MoreMenuClick, NewsSubscribeDialog.onDataSubmit{
    /**
     * Width in pixels, read once in onCreateView. It bounds the banner resize and is passed to the
     * grid adapter when the icons arrive.
     */
    private int SCREEN_WIDTH;

    /**
     * Kept as a field rather than a local because onCallButtonAction renders the phone glyph with
     * it after onCreateView has set it.
     */
    private Typeface typefaceIco;
    private RelativeLayout layout_content, layout_disconnected, layout_image_scroller;
    private TextView textView_notification, textView_search_activity, textView_highlight_title, textView_highlight_introduction;
    private ImageView btn_more_info, imageView_banner_at_more;
    private AutoScrollViewPager scroll_view_pager;
    private Button btn_whatsApp, btn_messenger, btn_call_us, button_retry;

    /**
     * Filled by GetMoreTabTask.onPostExecute with one entry per icon. The list is created only in
     * onCreateView, and each successful fetch appends to it before a new adapter is built over it.
     */
    private ArrayList<MenuIconClass> more_menu_list;
    /**
     * Slider entries, each a map with the keys url, image and title. Only the first entry's image
     * is downloaded, to fix the pager height.
     */
    private ArrayList<HashMap<String,String>> advertiseList;
    private RecyclerView recyclerView_more_menu_list;
    private Context context;
    /**
     * Instance flag that lets onResume load content once. Returning to the page resumes the
     * fragment again, and without the flag each return would start another fetch.
     */
    private boolean mUserSeen = false;

    private AppCompatButton btn_news_subscribe;
    private ContactDialog contactDialog ;
    private ExternalAppRedirect eaRedirect;
    private NewsSubscribeDialog nsDialog;
    /**
     * This and the three helpers above are created only when onCreateView finds an attached
     * activity. The click branches that use them check getActivity() first.
     */
    private MoreMenuIntent mmIntent;

    // persist again the context as context will be changed
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so this field is set by the time onCreateView passes
        // it to FontManager, ContextCompat and the grid layout manager.
        this.context = context;
    }

    // load the main content only the first time the page is shown
    @Override
    public void onResume() {
        super.onResume();

        // Flipped before loading, so a later resume skips the fetch even if this first attempt
        // fails; retrying is left to button_retry.
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * When a network is reported, hides the disconnected panel and fetches the icon list.
     * Otherwise it shows the panel with its retry button. It does not toast, unlike the retry path
     * in onClick.
     */
    private void onLoadMainContent(){
        if(CheckNetworkStatus.isNetworkAvailable(context)) {
            // onSetWifiVisible
            layout_disconnected.setVisibility(View.GONE);

            // get icon list task
            new GetMoreTabTask().execute("https://api.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id+"/icons/6/50");
            // end
        }else{
            // onSetNoWifiVisible
            onSetNoWifiVisible();
        }
    }

    /**
     * Inflates and styles every view from the static settings, lays out the contact buttons and
     * the highlight, and wires all clicks to this fragment. Network loading is left to onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_1st, container, false);
        Typeface typefaceAwesome;
        // Kept local because only textView_notification uses this font.
        typefaceAwesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(context, "icofont.ttf");

        // get screen size and height
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs an attached activity here; the width and height feed the banner resize and
        // SCREEN_WIDTH.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH = displayMetrics.widthPixels;
        int SCREEN_HEI = displayMetrics.heightPixels;
        // end

        int iconListEnd = 6;

        // InitiallizeVariable
        layout_content = rootView.findViewById(R.id.layout_content);
        LinearLayout layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        TextView textView_title = rootView.findViewById(R.id.textView_title);
        textView_notification = rootView.findViewById(R.id.textView_notification);
        textView_search_activity = rootView.findViewById(R.id.textView_search_activity);
        btn_more_info = rootView.findViewById(R.id.btn_more_info);
        imageView_banner_at_more = rootView.findViewById(R.id.imageView_banner_at_more);
        recyclerView_more_menu_list = rootView.findViewById(R.id.recyclerView_more_menu_list);
        btn_news_subscribe = rootView.findViewById(R.id.btn_news_subscribe);
        LinearLayout sticky_bottom_layout = rootView.findViewById(R.id.sticky_bottom_layout);
        btn_whatsApp = rootView.findViewById(R.id.btn_whatsApp);
        btn_messenger = rootView.findViewById(R.id.btn_messenger);
        btn_call_us = rootView.findViewById(R.id.btn_call_us);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);
        // for image scroller
        textView_title.setText(MainActivity.com_name);
        layout_image_scroller = rootView.findViewById(R.id.layout_image_scroller);
        scroll_view_pager = rootView.findViewById(R.id.scroll_view_pager);
        textView_highlight_title = rootView.findViewById(R.id.textView_highlight_title);
        textView_highlight_introduction = rootView.findViewById(R.id.textView_highlight_introduction);
        // end
        more_menu_list = new ArrayList<>();
        advertiseList = new ArrayList<>();
        // end

        recyclerView_more_menu_list.setHasFixedSize(true);
        // Vertical scrolling is disabled on the grid's own layout manager, so the icon grid does
        // not scroll inside the page.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, iconListEnd/2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView_more_menu_list.setLayoutManager(gridLayoutManager);
        // end

        // FontAwesome & IcoMoon Customization
        textView_notification.setTypeface(typefaceAwesome);
        textView_search_activity.setTypeface(typefaceIco);
        // Button Spannable String
        Spannable newsletter = new SpannableString(getResources().getString(R.string.fa_newsletter_ico) + " " + getResources().getString(R.string.btn_text_newsletter));
        newsletter.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newsletter.setSpan(new RelativeSizeSpan(1.3f), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours the glyph only when a non-blank theme colour exists. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            newsletter.setSpan(new ForegroundColorSpan(Color.parseColor(MainActivity.theme_color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        btn_news_subscribe.setText(newsletter);

        // Same glyph-plus-text pattern as the newsletter label, with the glyph scaled to 1.2
        // times.
        Spannable whatsApp = new SpannableString(getResources().getString(R.string.fa_whatsapp_ico) + " " + getResources().getString(R.string.btn_text_whatsapp));
        whatsApp.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        whatsApp.setSpan(new RelativeSizeSpan(1.2f), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_whatsApp.setText(whatsApp);

        Spannable messenger = new SpannableString(getResources().getString(R.string.fa_messenger_ico) + " " + getResources().getString(R.string.btn_text_messenger));
        messenger.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messenger.setSpan(new RelativeSizeSpan(1.2f), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_messenger.setText(messenger);

        // Loading Banner First & Picasso Caching Photo
        Picasso.get().load(MainActivity.banner_file).resize(SCREEN_WIDTH, SCREEN_HEI/4).centerInside().into(imageView_banner_at_more);

        // define the button shape
        GradientDrawable bgShape_whatsApp = (GradientDrawable)btn_whatsApp.getBackground();
        GradientDrawable bgShape_messenger = (GradientDrawable)btn_messenger.getBackground();
        GradientDrawable bgShape_call_us = (GradientDrawable)btn_call_us.getBackground();
        // check theme color to set up button background color
        if(MainActivity.theme_color != null){
            newsletter.setSpan(new ForegroundColorSpan(Color.parseColor(MainActivity.theme_color)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bgShape_whatsApp.setColor(Color.parseColor(MainActivity.theme_color));
            bgShape_messenger.setColor(Color.parseColor(MainActivity.theme_color));
            bgShape_call_us.setColor(Color.parseColor(MainActivity.theme_color));
        }else{
            newsletter.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorPrimary)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bgShape_whatsApp.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
            bgShape_messenger.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
            bgShape_call_us.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }

        // button update
        if(!MainActivity.whatsApp_num.trim().isEmpty() && !MainActivity.messenger_contact.trim().isEmpty()){
            btn_whatsApp.setContentDescription(MainActivity.whatsApp_num);
            btn_messenger.setContentDescription(MainActivity.messenger_contact);

            onCallButtonAction(0);
        }else {
            if(MainActivity.whatsApp_num.trim().isEmpty()){
                btn_whatsApp.setVisibility(View.GONE);

                if(MainActivity.messenger_contact.trim().isEmpty()){
                    btn_messenger.setVisibility(View.GONE);
                }else{
                    btn_messenger.setVisibility(View.VISIBLE);
                    btn_messenger.setContentDescription(MainActivity.messenger_contact);
                }
            }else{
                // This branch runs only when whatsApp_num is non-blank, and the outer condition
                // then implies messenger_contact is blank, so btn_whatsApp is the only chat button
                // shown.
                btn_messenger.setVisibility(View.GONE);

                if(MainActivity.whatsApp_num.trim().isEmpty()){
                    btn_whatsApp.setVisibility(View.GONE);
                }else{
                    btn_whatsApp.setVisibility(View.VISIBLE);
                    btn_whatsApp.setContentDescription(MainActivity.whatsApp_num);
                }
            }
            onCallButtonAction(1);
        }
        // end

        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        // start nsDialog
        if(getActivity() != null) {
            contactDialog = new ContactDialog(getActivity(), context);
            // redirect to store app or browser app
            eaRedirect = new ExternalAppRedirect(getActivity(), context);
            nsDialog = new NewsSubscribeDialog(context);
            // Registers this fragment so that data entered in the dialog arrives in
            // onPersonalDetailSubmit.
            nsDialog.setOnNewsDataSubmit(this);

            // for more menu button intent
            mmIntent = new MoreMenuIntent(getActivity(), context);
        }

        // Must run after onCallButtonAction, which decides the call button's visibility. The whole
        // sticky bar is hidden only when all three buttons are gone.
        if(btn_whatsApp.getVisibility() == View.GONE &&
                btn_messenger.getVisibility() == View.GONE &&
                btn_call_us.getVisibility() == View.GONE){
            sticky_bottom_layout.setVisibility(View.GONE);
        }

        // The setting is split on "/;/" into title, introduction and click target. For
        // "Title/;/Intro/;/target" the array is [Title, Intro, target]. Splitting an empty string
        // gives one empty element, so blank input hides both views through the branch just below.
        String[] highlight_array = UniversalVariable.highlight_component.split("/;/");

        if(highlight_array.length > 0){
            if(highlight_array[0].trim().isEmpty()){
                textView_highlight_title.setVisibility(View.GONE);
                textView_highlight_introduction.setVisibility(View.GONE);
            }else{
                // title display
                if(!highlight_array[0].trim().isEmpty()){
                    // This placeholder is replaced a few lines later by the decoded HTML title.
                    textView_highlight_title.setText(context.getResources().getString(R.string.app_full_name));

                    // visibility option
                    textView_highlight_title.setVisibility(View.VISIBLE);

                    // html decode for text entities
                    if(Build.VERSION.SDK_INT >= 24){
                        textView_highlight_title.setText(Html.fromHtml(highlight_array[0], Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textView_highlight_title.setText(Html.fromHtml(highlight_array[0]));
                    }
                    // end
                }else{
                    textView_highlight_title.setVisibility(View.GONE);
                }
                // end

                // introduction display
                if(highlight_array.length > 1){
                    if(highlight_array[1].trim().isEmpty()){
                        textView_highlight_introduction.setVisibility(View.GONE);
                    }else{
                        // visibility option
                        textView_highlight_introduction.setVisibility(View.VISIBLE);

                        // html decode for text entities
                        if(Build.VERSION.SDK_INT >= 24){
                            textView_highlight_introduction.setText(Html.fromHtml(highlight_array[1], Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            textView_highlight_introduction.setText(Html.fromHtml(highlight_array[1]));
                        }
                        // end
                    }

                    // set intent link
                    if(highlight_array.length > 2){
                        textView_highlight_introduction.setContentDescription(highlight_array[2]);
                    }
                    // end
                }else{
                    textView_highlight_introduction.setVisibility(View.GONE);
                }
                // end

                // customize theme color or not
                if(MainActivity.theme_color != null) {
                    textView_highlight_title.setTextColor(Color.parseColor(MainActivity.theme_color));
                }
                // end
            }
        }else{
            textView_highlight_title.setVisibility(View.GONE);
            textView_highlight_introduction.setVisibility(View.GONE);
        }

        // InitiallizeClickListener
        btn_news_subscribe.setOnClickListener(this);
        textView_notification.setOnClickListener(this);
        textView_search_activity.setOnClickListener(this);
        btn_more_info.setOnClickListener(this);
        btn_whatsApp.setOnClickListener(this);
        btn_messenger.setOnClickListener(this);
        btn_call_us.setOnClickListener(this);
        textView_highlight_title.setOnClickListener(this);
        textView_highlight_introduction.setOnClickListener(this);
        button_retry.setOnClickListener(this);
        // end
        return rootView;
    }

    /**
     * Lays out the call button next to the chat buttons. A caller of 0 means both chat buttons are
     * shown, and 1 means at most one is. Margins are raw pixels. params_full fills the row with
     * width 0 and weight 1. The other two are half-weight: params_mp_all has no end margin (10,
     * 10, 0, 10), while params_mp_start has 10 on every side.
     */
    private void onCallButtonAction(int caller){
        // btn call us customization
        Spannable callUs = new SpannableString(getResources().getString(R.string.fa_phone_ico) + " " + getResources().getString(R.string.call_us_text));
        callUs.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        callUs.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // define several styles for call us button
        LinearLayout.LayoutParams params_full = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        // fully match parent and wrap content for the button
        params_full.weight = 1.0f;
        params_full.setMargins(5, 5, 5, 5);

        // half match parent and wrap content for the button(startWith)
        LinearLayout.LayoutParams params_mp_all = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_mp_all.weight = 0.5f;
        params_mp_all.setMargins(10, 10, 0, 10);

        // half match parent and wrap content for the button(endWith)
        LinearLayout.LayoutParams params_mp_start = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_mp_start.weight = 0.5f;
        params_mp_start.setMargins(10, 10, 10, 10);

        // With no contact number, the call button is hidden and its description cleared, so the
        // dial branch has no number to use. For caller 1, the chat buttons get the two half-width
        // params; whichever of them is gone takes no space.
        if(MainActivity.contact_num.trim().isEmpty()) {
            btn_call_us.setContentDescription("");
            btn_call_us.setVisibility(View.GONE);

            if (caller == 0) {
                btn_call_us.setText(callUs);
                btn_call_us.setLayoutParams(params_mp_start);
            } else {
                btn_whatsApp.setLayoutParams(params_mp_all);
                btn_messenger.setLayoutParams(params_mp_start);
            }
        }else{
            btn_call_us.setContentDescription(MainActivity.contact_num);
            btn_call_us.setVisibility(View.VISIBLE);

            // Both chat buttons already share the row, so the call button shows only the phone
            // glyph in the icon font instead of the full label.
            if (caller == 0) {
                btn_call_us.setText(getResources().getString(R.string.fa_phone_ico));
                btn_call_us.setTypeface(typefaceIco);
            }else{
                btn_call_us.setText(callUs);
                // A lone call button fills the row with params_full. Beside one chat button, the
                // call button and that chat button each take a half. For example, a number with
                // only messenger_contact set gives btn_call_us params_mp_start and btn_messenger
                // params_mp_all.
                if (MainActivity.messenger_contact.trim().isEmpty() && MainActivity.whatsApp_num.trim().isEmpty()) {
                    btn_call_us.setLayoutParams(params_full);
                } else {
                    btn_call_us.setLayoutParams(params_mp_start);

                    if(MainActivity.messenger_contact.trim().isEmpty()){
                        btn_whatsApp.setLayoutParams(params_mp_all);
                    }else{
                        btn_messenger.setLayoutParams(params_mp_all);
                    }
                }
            }
        }
    }

    /**
     * One handler for all of the fragment's own views, chosen by reference equality with the
     * stored fields.
     */
    @Override
    public void onClick(View view) {
        // Repeats the load in onLoadMainContent, but a still-missing network gives a toast and
        // leaves the disconnected panel in place.
        if(view == button_retry){
            if(CheckNetworkStatus.isNetworkAvailable(context))
            {
                layout_disconnected.setVisibility(View.GONE);

                // get icon list task
                new GetMoreTabTask().execute("https://api.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id+"/icons/6/50");
                // end
            }else{
                Toast.makeText(context,getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }else if(view == textView_notification){
            // just call this function by using explicit intent way, reduce the possibility to make error caused by user
            Intent notification_intent_classIntent = new Intent(context, IntentFragActivity.class);
            notification_intent_classIntent.putExtra("data_type", "notification_intent");
            startActivity(notification_intent_classIntent);
        }else if(view == textView_search_activity){
            // just call this function by using explicit intent way, reduce the possibility to make error caused by user
            Intent search_pro_classIntent = new Intent(context, IntentFragActivity.class);
            search_pro_classIntent.putExtra("data_type", "search_pro_intent");
            startActivity(search_pro_classIntent);
        }else if(view == btn_more_info){
            if(getActivity() != null) {
                contactDialog.onDialogShow();
            }
        }else if(view == btn_whatsApp){
            if(getActivity() != null) {
                // The number comes from the content description set in onCreateView and is joined
                // with the prefilled text into a wa.me link. The app's package name and its store
                // URI go to ExternalAppRedirect along with the link.
                String message = "Hello, I'm interested in your products and services on your business app.";
                String verify_whatsApp = "com.whatsapp";
                String verify_whatsApp_market = "market://details?id=com.whatsapp";

                eaRedirect.onExternalAppRedirect("https://wa.me/" + btn_whatsApp.getContentDescription().toString()+"?text=" + message, verify_whatsApp, verify_whatsApp_market);
            }
        }else if(view == btn_messenger){
            if(getActivity() != null) {
                String verify_messenger = "com.facebook.orca";
                String verify_market_messenger = "market://details?id=com.facebook.orca";

                // Here the stored messenger contact itself is the whole link passed on, together
                // with the app's package name and store URI.
                eaRedirect.onExternalAppRedirect(btn_messenger.getContentDescription().toString(), verify_messenger, verify_market_messenger);
            }
        }else if(view == btn_news_subscribe){
            if(getActivity() != null) {
                nsDialog.show();
            }
        }else if(view == btn_call_us){
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
            // The number is the content description, which is blank only when the button is
            // hidden.
            Intent call_intent = new Intent(Intent.ACTION_DIAL);
            call_intent.setData(Uri.parse("tel:"+btn_call_us.getContentDescription().toString()));
            context.startActivity(call_intent);
        }else if(view == textView_highlight_title || view == textView_highlight_introduction){
            // enable the highlight page
            if(textView_highlight_introduction.getContentDescription() != null) {
                String inputted_url = textView_highlight_introduction.getContentDescription().toString();
                if (!inputted_url.trim().isEmpty()) {
                    Pattern urlFormatPattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
                    Matcher urlFormatMatcher = urlFormatPattern.matcher(inputted_url);

                    // Because this check comes first, a plain https address to one of the hosts
                    // listed below matches here and goes to onClassIntent, not onClassUrlIntent.
                    if (urlFormatMatcher.find()) {
                        mmIntent.onClassIntent(inputted_url, textView_highlight_title.getText().toString());
                    } else {
                        if (getActivity() != null) {
                            if (inputted_url.startsWith("fb://") || inputted_url.startsWith("twitter://") ||
                                    inputted_url.startsWith("tel:") || inputted_url.startsWith("mailto://") ||
                                    inputted_url.startsWith("https://wa.me/") || inputted_url.startsWith("waze://") ||
                                    inputted_url.contains("lazada.com") || inputted_url.contains("maps.google.com/") ||
                                    inputted_url.contains("shopee") || inputted_url.contains("tumblr.com") ||
                                    inputted_url.contains("www.instagram.com") || inputted_url.contains("m.me") ||
                                    inputted_url.contains("www.youtube.com") || inputted_url.contains("carousell")) {

                                mmIntent.onClassUrlIntent(inputted_url);
                            } else { //not format of url and these string format so construct the fragment class
                                mmIntent.onClassIntent(inputted_url, textView_highlight_title.getText().toString());
                            }
                        }
                    }
                }
            }
            // end
        }
    }

    // Data Initiallization Between Fragment And Dialog Dissmiss
    @Override
    public void onPersonalDetailSubmit(String full_name, String user_email) {
        if(CheckNetworkStatus.isNetworkAvailable(context))
        {
            if(!full_name.trim().isEmpty() && !user_email.trim().isEmpty()) {
                // execute news letter subscription data
                new SubscribeNewsTask().execute("https://api.merchant-portal.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/subscribe",  full_name.trim(), user_email.trim());
                // end
            }else{
                Toast.makeText(context,getResources().getString(R.string.edit_text_left_empty), Toast.LENGTH_SHORT).show();
            }
        }else
        {
            Toast.makeText(context,getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the parameters url, name and email. Its result string follows a fixed convention: ""
     * for an empty body or a literal "null", "Exception: ..." for any failure, and the raw body
     * otherwise.
     */
    private class SubscribeNewsTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the dialog's public progress bar, so nsDialog must exist. onPostExecute hides
            // the bar again and dismisses the dialog whatever the outcome.
            nsDialog.progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                MCrypt mCrypt = new MCrypt();
                // Define Data Params
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                data += "&" + URLEncoder.encode("user_name", "UTF-8") + "=" + URLEncoder.encode(strings[1],"UTF-8");
                data += "&" + URLEncoder.encode("email","UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");
                // end
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                // Connect and read timeouts are 15 * 1000 = 15000 ms each. setDoOutput(true) makes
                // the HTTP connection send a POST with the body written below.
                conn.setConnectTimeout(15*1000);
                conn.setReadTimeout(15*1000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data );
                wr.flush();

                // Lines are joined with no separator, which leaves JSON unchanged but would merge
                // lines of plain text.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line= null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                // A body that is exactly "null" is turned into an empty string, so onPostExecute
                // shows the data_empty toast.
                return sb.toString().equals("null")?"":sb.toString();
            }catch (Exception e){
                e.printStackTrace();
                // The "Exception" prefix is the failure marker tested in onPostExecute. A server
                // body that starts with that word would be treated the same way.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            nsDialog.progressBar_loading.setVisibility(View.GONE);
            nsDialog.dismiss();

            if(result.trim().isEmpty()) //data is empty
            {
                Toast.makeText(context,context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }else if(result.startsWith("Exception")){ //json data exception
                Toast.makeText(context,context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            }else { //grabbing json and parsing data
                try{
                    JSONObject objResult = new JSONObject(result);

                    // A status of "1" means success. Any other status shows the server's "data"
                    // text. A missing key throws JSONException and shows the data_exception toast.
                    if(objResult.getString("status").equals("1")) {
                        Toast.makeText(context, context.getResources().getString(R.string.subscription_successfully), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, objResult.getString("data"), Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(context,context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the icon list, posting the payload and os_type=android. Its result string follows
     * the same convention as SubscribeNewsTask.
     */
    private class GetMoreTabTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                MCrypt mCrypt = new MCrypt();
                // Define Data Params
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                data += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8"); // capability for android and ios interchangeable data
                // end
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15*1000);
                conn.setReadTimeout(15*1000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data );
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line= null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                return sb.toString().equals("null")?"":sb.toString();
            }catch (Exception e){
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("more_tab", result);

            if(result.trim().isEmpty()) //data is empty
            {
                Toast.makeText(context,context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }else if(result.startsWith("Exception")) { //json data exception
                // onSetNoWifiVisible
                onSetNoWifiVisible();
            }else { //grabbing json and parsing data
                try{
                    // Brings the content back if an earlier failure had hidden it.
                    if(layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    JSONObject objResult = new JSONObject(result);

                    if(objResult.getString("status").equals("1")) {
                        JSONArray jsonArray = objResult.getJSONArray("data");

                        for(int ic = 0; ic < jsonArray.length(); ic++){
                            JSONObject jsonObject = jsonArray.getJSONObject(ic);

                            MenuIconClass mic = new MenuIconClass();

                            mic.setText_value(jsonObject.getString("label"));
                            // The image URL is built from the icon name: the part before its first
                            // dot, a fixed 120 by 120 size path, and the full name as the query.
                            // For "abc.png" these are "abc" and "=abc.png". A name with no dot
                            // makes indexOf return -1, and substring then throws
                            // StringIndexOutOfBoundsException, which the JSONException catch does
                            // not handle.
                            mic.setImage_file("https://api.merchant-portal.example/customer/native_api/v2/icon/image/" + jsonObject.getString("icon").substring(0,jsonObject.getString("icon").indexOf(".")) + "/width/120/height/120/?=" + jsonObject.getString("icon"));
                            mic.setIntent_link(jsonObject.getString("url"));

                            more_menu_list.add(mic);
                        }

                        // Each successful fetch builds a new adapter over the whole list and adds
                        // one more divider decoration. The 3 matches the grid's column count.
                        MoreMenuGridAdapter more_menu_grid_adapter = new MoreMenuGridAdapter(context, more_menu_list, SCREEN_WIDTH, MainActivity.theme_color);
                        recyclerView_more_menu_list.setAdapter(more_menu_grid_adapter);
                        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.line_divider), 3);
                        recyclerView_more_menu_list.addItemDecoration(gridDividerItemDecoration);

                        // setting the action of each btn menu
                        setOnClickEventTrigger(more_menu_grid_adapter);
                    }

                    // Runs whatever the menu status was; only a JSONException above skips it. The
                    // slider replaces the banner only when slider_status is "1" and a network is
                    // present; otherwise the static banner stays.
                    if(UniversalVariable.slider_status.equals("1")) {
                        if (CheckNetworkStatus.isNetworkAvailable(context)) {
                            // set visible first for image scroller if device network is available
                            layout_image_scroller.setVisibility(View.VISIBLE);
                            imageView_banner_at_more.setVisibility(View.GONE);
                            // end
                            //execute task
                            new AdvertiseImageTask().execute("https://api.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id +"/home_sliders");
                            //end
                        } else {
                            layout_image_scroller.setVisibility(View.GONE);
                            imageView_banner_at_more.setVisibility(View.VISIBLE);
                        }
                    }else{
                        layout_image_scroller.setVisibility(View.GONE);
                        imageView_banner_at_more.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the slider entries, posting only the payload. Its result string follows the same
     * convention as the other tasks.
     */
    private class AdvertiseImageTask extends AsyncTask<String, Void, String>{
        URL url;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                MCrypt mCrypt = new MCrypt();
                // Define Data Params
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                // end
                url = new URL(params[0]);

                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15*1000);
                conn.setReadTimeout(15*1000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data );
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line= null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                return sb.toString().equals("null")?"":sb.toString();
            }catch (Exception e){
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("slider_string",result);

            // Fragment.getResources() throws IllegalStateException once the fragment is detached,
            // so the toast is wrapped and only logged in that case.
            if(result.trim().isEmpty() || result.startsWith("Exception")){
                try {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }catch (IllegalStateException e){
                    Log.i("error","cannot generate message");
                }
            }else{
                try{
                    JSONObject resultObj = new JSONObject(result);

                    if(resultObj.getString("status").equals("1")){
                        JSONArray slider_list = resultObj.getJSONArray("data");

                        for(int i = 0; i < slider_list.length(); i++){
                            JSONObject slider = slider_list.getJSONObject(i);
                            // Each slider entry becomes a map and is appended to advertiseList. A
                            // missing key throws, and the broad catch below abandons the remaining
                            // entries.
                            HashMap<String,String> advsList = new HashMap<>();

                            advsList.put("url",slider.getString("url"));
                            advsList.put("image",slider.getString("image"));
                            advsList.put("title",slider.getString("title"));

                            advertiseList.add(advsList);
                        }

                        // for scaling the proportion of the content height depending on first index image proportion
                        if(advertiseList.size() > 0){
                            new processImage().execute(advertiseList.get(0).get("image"));
                        }
                        // end
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads one image and returns the decoded bitmap, or null on any failure. A non-https URL
     * fails the HttpsURLConnection cast, and decodeStream returns null for data it cannot decode.
     */
    private class processImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            try{
                HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(strings[0]).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream input = urlConnection.getInputStream();

                return BitmapFactory.decodeStream(input);
            }catch (Exception e){
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // With no bitmap this default stays, so the adapter receives a height of
            // Math.round(1.0) = 1 and the pager's layout params are left untouched.
            double pagerHeight = 1.0;

            if(bitmap != null) {
                // real image ratio
                double ratio = ((double) bitmap.getWidth() / (double) context.getResources().getDisplayMetrics().widthPixels);
                // end

                pagerHeight = (double) bitmap.getHeight() / ratio;

                // Changes the pager's current layout params object in place: width becomes the
                // screen width and height the rounded value.
                ViewGroup.LayoutParams layoutParams = scroll_view_pager.getLayoutParams();
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                layoutParams.height =(int) Math.round(pagerHeight);
            }

            // The adapter is given the same rounded height as the pager. The auto-scroll calls
            // follow setAdapter, so the pager already has pages when it starts.
            AdvertiseAdapter advertiseAdapter = new AdvertiseAdapter(getActivity(), context, advertiseList, (int)Math.round(pagerHeight));
            scroll_view_pager.setAdapter(advertiseAdapter);
            scroll_view_pager.setInterval(5000);
            scroll_view_pager.setStopScrollWhenTouch(true);
            scroll_view_pager.startAutoScroll();
        }
    }

    /**
     * Shared by the initial load and by the icon task's failure path: the content is hidden and
     * the retry panel shown.
     */
    private void onSetNoWifiVisible(){
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
    }

    // Set Event Trigger for the menu btn
    private void setOnClickEventTrigger(MoreMenuGridAdapter more_menu_grid_adapter){
        more_menu_grid_adapter.setOnMoreMenuItemClick(this);
    }

    // Default Intent when Menu Btn Is Hit
    @Override
    public void onMoreMenuItemClick(View view) {
        ImageView imageView_icon = view.findViewById(R.id.imageView_icon);
        TextView textView_icon_menu = view.findViewById(R.id.textView_icon_menu);

        String inputted_url = imageView_icon.getContentDescription().toString();

        if(getActivity() != null) {
            if (inputted_url.startsWith("fb://") || inputted_url.startsWith("twitter://") ||
                    inputted_url.startsWith("tel:") || inputted_url.startsWith("mailto://") ||
                    inputted_url.startsWith("https://wa.me/") || inputted_url.startsWith("waze://") ||
                    inputted_url.contains("lazada.com") || inputted_url.contains("maps.google.com/") ||
                    inputted_url.contains("shopee") || inputted_url.contains("tumblr.com") ||
                    inputted_url.contains("www.instagram.com") || inputted_url.contains("m.me") ||
                    inputted_url.contains("www.youtube.com") || inputted_url.contains("carousell")) {

                mmIntent.onClassUrlIntent(inputted_url);
            } else {
                mmIntent.onClassIntent(inputted_url, textView_icon_menu.getText().toString());
            }
        }
    }
}
