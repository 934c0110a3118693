/*
 * Builds a "more" tab screen. On the first resume it checks connectivity and posts to a merchant
 * endpoint for menu icons, which fill a three-column grid that does not scroll. When the global
 * slider flag is "1", it then fetches slider entries and downloads the first slider image to size
 * an auto-scrolling pager. onCreateView must run before any task or click, because they use the
 * views and helper objects it stores in fields. Contact buttons are shown, hidden and re-weighted
 * from static values on MainActivity. A newsletter dialog reports name and email back through
 * onPersonalDetailSubmit, which posts them in a background task.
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
 * Acts as the listener for three sources: view clicks (onClick), grid item clicks passed on by the
 * adapter (onMoreMenuItemClick), and newsletter dialog submission (onPersonalDetailSubmit).
 */
public class FragmentMore4 extends Fragment implements View.OnClickListener,MoreMenuGridAdapter.MoreMenuClick, NewsSubscribeDialog.onDataSubmit{
    /**
     * Set in onAttach and used for resources, fonts, toasts and intents in onCreateView and in
     * every task callback.
     */
    private Context context;
    private TextView textView_search_activity;
    private Typeface typefaceIco;
    private TextView textView_notification;
    private AppCompatButton btn_news_subscribe;
    private ImageView btn_more_info,imageView_banner_at_more;
    private RecyclerView recyclerView_more_menu_list;
    private ArrayList<MenuIconClass> more_menu_list;
    private Button btn_whatsApp,btn_messenger,btn_call_us;
    private RelativeLayout layout_disconnected,layout_content;
    private Button button_retry;
    /**
     * Makes the menu request run only on the first onResume of this fragment instance, not on
     * every return to the tab. Later reloads come only from the retry button.
     */
    private boolean mUserSeen = false;
    private ContactDialog contactDialog;
    private ExternalAppRedirect eaRedirect;
    private NewsSubscribeDialog nsDialog;
    /**
     * Filled from the display metrics in onCreateView and passed to the grid adapter when the menu
     * arrives.
     */
    private int SCREEN_WIDTH;
    private TextView textView_highlight_title,textView_highlight_introduction;
    /**
     * Created in onCreateView only when an activity is present. Routes highlight and grid-item
     * links either to onClassUrlIntent or to onClassIntent.
     */
    private MoreMenuIntent mmIntent;

    //advertisement
    private RelativeLayout layout_image_scroller;
    private AutoScrollViewPager scroll_view_pager;
    /**
     * Each entry is a map with the keys "url", "image" and "title", added by AdvertiseImageTask
     * and handed to AdvertiseAdapter. Only the first entry's image is downloaded.
     */
    private ArrayList<HashMap<String,String>> advertiseList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attach context so code that runs before the views exist, such as font loading
        // in onCreateView, has a Context.
        this.context = context;
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so layout_disconnected and layout_content are already
        // bound when onLoadMainContent uses them.
        super.onResume();
        if(!mUserSeen){
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * With a network, starts GetMoreTabTask, which shows the content or the disconnected layout
     * when it finishes. Without one, it shows the disconnected layout and the retry button.
     */
    private void onLoadMainContent(){
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_disconnected.setVisibility(View.GONE);
            GetMoreTabTask moreTabTask = new GetMoreTabTask();
            // The merchant path is built from the global company id. The retry branch in onClick
            // repeats the same URL, so both must change together.
            moreTabTask.execute("https://www.merchant-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/icons/6/50");
        } else {
            onSetNoWifiVisible();
        }
    }

    public FragmentMore4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned root view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_more4, container, false);
        Typeface typefaceTheme = FontManager.getTypeface(context,"fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(context,"icofont.ttf");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the full display size. The width goes to the grid adapter and the banner, and a
        // quarter of the height becomes the banner height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH = displayMetrics.widthPixels;
        int SCREEN_HEIGHT = displayMetrics.heightPixels;
        layout_content = rootView.findViewById(R.id.layout_content);
        RelativeLayout layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        LinearLayout layout_total_header = rootView.findViewById(R.id.layout_total_header);
        TextView textView_title = rootView.findViewById(R.id.textView_title);
        textView_search_activity = rootView.findViewById(R.id.textView_search_activity);
        textView_notification = rootView.findViewById(R.id.textView_notification);
        View layout_extended = rootView.findViewById(R.id.layout_extended);
        ImageView imageView_main_app_logo = rootView.findViewById(R.id.imageView_main_app_logo);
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
        textView_title.setText(MainActivity.com_name);

        //advertisement
        layout_image_scroller = rootView.findViewById(R.id.layout_image_scroller);
        scroll_view_pager = rootView.findViewById(R.id.scroll_view_pager);

        textView_highlight_title = rootView.findViewById(R.id.textView_highlight_title);
        textView_highlight_introduction = rootView.findViewById(R.id.textView_highlight_introduction);

        more_menu_list = new ArrayList<>();
        advertiseList = new ArrayList<>();

        recyclerView_more_menu_list.setHasFixedSize(true);
        // Three columns to match the span count given to GridDividerItemDecoration later. Vertical
        // scrolling is turned off so the grid does not scroll inside its parent layout.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView_more_menu_list.setLayoutManager(mLayoutManager);

        textView_notification.setTypeface(typefaceTheme);
        // The newsletter label is the icon string, a space, then the text. The spans cover only
        // index 0 to 1, so the icon resource must be a single character for the whole glyph to get
        // the icon font and the 1.3x size.
        SpannableString newsletter_spanStr = new SpannableString(getResources().getString(R.string.fa_newsletter_ico)+" "+getResources().getString(R.string.btn_text_newsletter));
        newsletter_spanStr.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newsletter_spanStr.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The hint string's first character is drawn in the icon font, so the hint resource is
        // expected to start with a one-character glyph.
        SpannableString spanString_search = new SpannableString(context.getString(R.string.search_product_hint_at_1st));
        spanString_search.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView_search_activity.setText(spanString_search);

        // Color.parseColor throws IllegalArgumentException for text it cannot parse. The guard
        // only rules out null and blank values.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            newsletter_spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(MainActivity.theme_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The logo is sized to the view's declared layout width and height. Without a logo path it
        // falls back to the launcher icon.
        if (UniversalVariable.mobile_logo_path != null && !UniversalVariable.mobile_logo_path.trim().isEmpty()) {
            Picasso.get().load(UniversalVariable.mobile_logo_path)
                    .resize(imageView_main_app_logo.getLayoutParams().width, imageView_main_app_logo.getLayoutParams().height)
                    .centerInside()
                    .into(imageView_main_app_logo);
        } else {
            Picasso.get().load(R.mipmap.ic_launcher)
                    .resize(imageView_main_app_logo.getLayoutParams().width, imageView_main_app_logo.getLayoutParams().height)
                    .centerInside()
                    .into(imageView_main_app_logo);
        }
        btn_news_subscribe.setText(newsletter_spanStr);

        SpannableString whatsApp_spanStr = new SpannableString(getResources().getString(R.string.fa_whatsapp_ico)+" "+getResources().getString(R.string.btn_text_whatsapp));
        whatsApp_spanStr.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        whatsApp_spanStr.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_whatsApp.setText(whatsApp_spanStr);

        SpannableString messenger_spanStr = new SpannableString(getResources().getString(R.string.fa_messenger_ico)+" "+getResources().getString(R.string.btn_text_messenger));
        messenger_spanStr.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messenger_spanStr.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_messenger.setText(messenger_spanStr);

        //banner
        Picasso.get().load(MainActivity.banner_file)
                .resize(SCREEN_WIDTH, (SCREEN_HEIGHT / 4))
                .centerInside()
                .into(imageView_banner_at_more);

        // The casts need each contact button's background to be a GradientDrawable (a shape
        // drawable); any other background throws ClassCastException here.
        GradientDrawable whatsApp_button_border_color = (GradientDrawable)btn_whatsApp.getBackground();
        GradientDrawable messenger_button_border_color = (GradientDrawable)btn_messenger.getBackground();
        GradientDrawable call_btn_button_border_color = (GradientDrawable)btn_call_us.getBackground();

        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            newsletter_spanStr.setSpan(new ForegroundColorSpan(Color.parseColor(MainActivity.theme_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            whatsApp_button_border_color.setColor(Color.parseColor(MainActivity.theme_color));
            messenger_button_border_color.setColor(Color.parseColor(MainActivity.theme_color));
            call_btn_button_border_color.setColor(Color.parseColor(MainActivity.theme_color));
            layout_total_header.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
            layout_extended.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        }else{
            newsletter_spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.colorPrimary)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            whatsApp_button_border_color.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
            messenger_button_border_color.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
            call_btn_button_border_color.setColor(ContextCompat.getColor(context,R.color.colorPrimary));
            layout_total_header.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
            layout_extended.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }

        // If both chat contacts are set, both buttons show and the call button becomes icon-only
        // (status 0). Otherwise at most one chat button shows and the call button gets its full
        // label and re-weighted layout (status 1). trim() needs these MainActivity fields to be
        // non-null.
        if (!MainActivity.whatsApp_num.trim().isEmpty() && !MainActivity.messenger_contact.trim().isEmpty()) {
            btn_whatsApp.setContentDescription(MainActivity.whatsApp_num);
            btn_messenger.setContentDescription(MainActivity.messenger_contact);
            onCallButtonAction(0);
        } else {
            // No chat number: the messenger button shows only if its contact is set. The content
            // description is what onClick later reads as the link target.
            if (MainActivity.whatsApp_num.trim().isEmpty()) {
                btn_whatsApp.setVisibility(View.GONE);
                if (MainActivity.messenger_contact.trim().isEmpty()) {
                    btn_messenger.setVisibility(View.GONE);
                } else {
                    btn_messenger.setVisibility(View.VISIBLE);
                    btn_messenger.setContentDescription(MainActivity.messenger_contact);
                }
            } else {
                // A chat number is present, so by the outer check the messenger contact must be
                // blank and its button is hidden.
                btn_messenger.setVisibility(View.GONE);
                if (MainActivity.whatsApp_num.trim().isEmpty()) {
                    btn_whatsApp.setVisibility(View.GONE);
                } else {
                    btn_whatsApp.setVisibility(View.VISIBLE);
                    btn_whatsApp.setContentDescription(MainActivity.whatsApp_num);
                }
            }
            // Runs after the visibility choices above, because onCallButtonAction picks layout
            // weights from the same blank checks.
            onCallButtonAction(1);
        }

        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        } else {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // The dialogs and redirect helpers need an Activity. If none is attached they stay null,
        // and the click branches check getActivity() before using them.
        if (getActivity() != null) {
            contactDialog = new ContactDialog(getActivity(), context);
            eaRedirect = new ExternalAppRedirect(getActivity(), context);
            nsDialog = new NewsSubscribeDialog(context);
            nsDialog.setOnNewsDataSubmit(this);
            mmIntent = new MoreMenuIntent(getActivity(), context);
        }

        // Evaluated after onCallButtonAction, so the call button's visibility is already final.
        // The bottom bar is removed only when all three buttons are gone.
        if(btn_whatsApp.getVisibility() == View.GONE && btn_messenger.getVisibility() == View.GONE && btn_call_us.getVisibility() == View.GONE){
            sticky_bottom_layout.setVisibility(View.GONE);
        }

        String[] layout_highlight_component_split = UniversalVariable.highlight_component.split("/;/");
        if(layout_highlight_component_split.length > 0){
            // Hides both views only when title and introduction are both blank. A blank title with
            // an introduction still shows the introduction.
            if(layout_highlight_component_split.length > 1 && layout_highlight_component_split[0].trim().isEmpty() &&layout_highlight_component_split[1].trim().isEmpty() ){
                textView_highlight_title.setVisibility(View.GONE);
                textView_highlight_introduction.setVisibility(View.GONE);
            }else{
                if(!layout_highlight_component_split[0].trim().isEmpty()){
                    textView_highlight_title.setText(context.getResources().getString(R.string.app_full_name) );
                    textView_highlight_title.setVisibility(View.VISIBLE);
                    // Html.fromHtml with a flags argument exists only from API 24. Older devices
                    // use the single-argument form.
                    if (Build.VERSION.SDK_INT >= 24){// Android 7.0 and above uses the new api
                        textView_highlight_title.setText(Html.fromHtml(layout_highlight_component_split[0], Html.FROM_HTML_MODE_LEGACY));
                    } else {// Older versions use the deprecated one
                        textView_highlight_title.setText(Html.fromHtml(layout_highlight_component_split[0]));
                    }
                }else{
                    textView_highlight_title.setVisibility(View.GONE);
                }

                if(layout_highlight_component_split.length > 1){
                    if(layout_highlight_component_split[1].trim().isEmpty()){
                        textView_highlight_introduction.setVisibility(View.GONE);
                    }else{
                        textView_highlight_introduction.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= 24){// Android 7.0 and above uses the new api
                            textView_highlight_introduction.setText(Html.fromHtml(layout_highlight_component_split[1], Html.FROM_HTML_MODE_LEGACY));
                        } else {// Older versions use the deprecated one
                            textView_highlight_introduction.setText(Html.fromHtml(layout_highlight_component_split[1]));
                        }
                    }

                    // The third part becomes the introduction's content description. onClick reads
                    // it when the title or introduction is tapped.
                    if (layout_highlight_component_split.length > 2){
                        textView_highlight_introduction.setContentDescription(layout_highlight_component_split[2]);
                    }
                }else{
                    textView_highlight_introduction.setVisibility(View.GONE);
                }

                // Theme colour applies to the title only. The introduction keeps its layout
                // colour.
                if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
                    textView_highlight_title.setTextColor(Color.parseColor(MainActivity.theme_color));
                }else{
                    textView_highlight_title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                }
            }
        }else{
            textView_highlight_title.setVisibility(View.GONE);
            textView_highlight_introduction.setVisibility(View.GONE);
        }

        // Every clickable view routes to the single onClick, which compares view identity to
        // choose the action.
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

        return rootView;
    }

    /**
     * Builds the call button label and sets layout weights for the contact row. Status 0 means
     * both chat buttons are shown, so the call button is reduced to its icon. Any other status
     * gives the full "icon + text" label. Margins are raw pixel values.
     */
    private void onCallButtonAction(int call_button_status){
        SpannableString call_us_spanStr = new SpannableString(getResources().getString(R.string.fa_phone_ico)+" "+getResources().getString(R.string.call_us_text));
        call_us_spanStr.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        call_us_spanStr.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero width with weight 1 lets the call button take the whole row when it is the only
        // visible button.
        LinearLayout.LayoutParams call_layoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        call_layoutParam.weight = 1.0f;
        call_layoutParam.setMargins(5,5,5,5);

        // Two half-weight params. The first has no right margin and the second has all four
        // margins, so a pair of buttons sits 10 px apart with 10 px edges.
        LinearLayout.LayoutParams half_layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        half_layoutParam.weight = 0.5f;
        half_layoutParam.setMargins(10,10,0,10);

        LinearLayout.LayoutParams half2_layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        half2_layoutParam.weight = 0.5f;
        half2_layoutParam.setMargins(10,10,10,10);

        // Without a phone number the call button is hidden, and the two chat buttons are given the
        // halves. A hidden chat button takes no space, so its params have no visible effect.
        if(MainActivity.contact_num.trim().isEmpty()){
            btn_call_us.setContentDescription("");
            btn_call_us.setVisibility(View.GONE);
            btn_whatsApp.setLayoutParams(half_layoutParam);
            btn_messenger.setLayoutParams(half2_layoutParam);
        }else{
            btn_call_us.setContentDescription(MainActivity.contact_num);
            btn_call_us.setVisibility(View.VISIBLE);
            // With both chat buttons present the row holds three buttons, so the call button shows
            // only the phone glyph in the icon font.
            if(call_button_status == 0){
                btn_call_us.setText(getResources().getString(R.string.fa_phone_ico));
                btn_call_us.setTypeface(typefaceIco);
            }else{
                btn_call_us.setText(call_us_spanStr);
                // If neither chat contact exists, the call button fills the row alone. Otherwise
                // it takes the right half and the one visible chat button takes the left half.
                if(MainActivity.messenger_contact.trim().isEmpty() && MainActivity.whatsApp_num.trim().isEmpty()){
                    btn_call_us.setLayoutParams(call_layoutParam);
                }else{
                    btn_call_us.setLayoutParams(half2_layoutParam);
                    if(MainActivity.messenger_contact.trim().isEmpty()){
                        btn_whatsApp.setLayoutParams(half_layoutParam);
                    }else{
                        btn_messenger.setLayoutParams(half_layoutParam);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retry repeats the load in onLoadMainContent but shows a toast when still offline.
        // layout_content comes back only when GetMoreTabTask gets a non-empty, non-exception
        // response.
        if (v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                layout_disconnected.setVisibility(View.GONE);
                GetMoreTabTask moreTabTask = new GetMoreTabTask();
                moreTabTask.execute("https://www.merchant-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/icons/6/50");
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (v == textView_notification) {
            // IntentFragActivity picks what to show from the "data_type" extra.
            Intent intent = new Intent(context, IntentFragActivity.class);
            intent.putExtra("data_type", "notification_intent");
            startActivity(intent);
        } else if (v == textView_search_activity) {
            Intent intent = new Intent(context, IntentFragActivity.class);
            intent.putExtra("data_type", "search_pro_intent");
            startActivity(intent);
        } else if (v == btn_more_info) {
            if (getActivity() != null) {
                contactDialog.onDialogShow();
            }
        } else if (v == btn_whatsApp){
                if (getActivity() != null) {
                    // Builds a wa.me link from the number stored as the button's content
                    // description, with a prefilled greeting. It passes the link, an app package
                    // name and a store URI to onExternalAppRedirect.
                    eaRedirect.onExternalAppRedirect("https://wa.me/" + btn_whatsApp.getContentDescription().toString() + "?text=Hello, I'm interested in your products and services on your business app.",
                            "com.whatsapp", "market://details?id=com.whatsapp");

                }
        } else if(v == btn_messenger){
            if (getActivity() != null) {
                eaRedirect.onExternalAppRedirect(btn_messenger.getContentDescription().toString(),
                        "com.facebook.orca", "market://details?id=com.facebook.orca");
            }
        } else if (v == btn_news_subscribe) {
            if (getActivity() != null) {
                nsDialog.show();
            }
        } else if(v == btn_call_us){
            // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + btn_call_us.getContentDescription().toString() ));
            context.startActivity(intent);
        } else if(v == textView_highlight_title || v == textView_highlight_introduction){
            // The link comes from the third part of the highlight string. Without one, the
            // description is null and the tap does nothing.
            if (textView_highlight_introduction.getContentDescription() != null) {
                String content_desc = textView_highlight_introduction.getContentDescription().toString();
                if (!content_desc.trim().isEmpty()) {
                    Pattern isUrl = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
                    boolean isABC = isUrl.matcher(content_desc).find();

                    if(isABC){
                        mmIntent.onClassIntent(content_desc,textView_highlight_title.getText().toString());
                    }else{
                        if(getActivity() != null){
                            if(content_desc.startsWith("fb://") || content_desc.startsWith("twitter://") || content_desc.startsWith("tel:") ||
                                    content_desc.startsWith("mailto://") || content_desc.startsWith("https://wa.me/")|| content_desc.startsWith("waze://")
                                    || content_desc.contains("lazada.com")|| content_desc.contains("maps.google.com/")|| content_desc.contains("shopee")
                                    || content_desc.contains("tumblr.com")|| content_desc.contains("www.instagram.com")|| content_desc.contains("m.me")
                                    || content_desc.contains("www.youtube.com")|| content_desc.contains("carousell")){
                                mmIntent.onClassUrlIntent(content_desc);
                            }else{
                                mmIntent.onClassIntent(content_desc,textView_highlight_title.getText().toString());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPersonalDetailSubmit(String name, String email) {
        if(CheckNetworkStatus.isNetworkAvailable(context)){
            if(!name.trim().isEmpty() && !email.trim().isEmpty()){
                SubscribeNewsTask subscribeNewsTask = new SubscribeNewsTask();
                subscribeNewsTask.execute("https://www.merchant-api.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id +"/subscribe",name.trim(),email.trim());
            }else{
                Toast.makeText(context,getResources().getString(R.string.edit_text_left_empty),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a newsletter subscription and reports the result with toasts. It also controls the
     * dialog's progress bar and dismissal.
     */
    private class SubscribeNewsTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the dialog's own progress bar directly. onPostExecute hides it again on every
            // outcome.
            nsDialog.progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                MCrypt mcrypt = new MCrypt();
                String encrypted = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET" ));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8");

                data += "&" + URLEncoder.encode("user_name", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");

                java.net.URL url = new URL(params[0]);
                // For an http(s) URL, setDoOutput(true) makes HttpURLConnection send a POST. The
                // 15-second timeouts bound connecting and each read.
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write( data );
                wr.flush();

                // For HTTP error statuses getInputStream throws an IOException. It is caught below
                // and becomes an "Exception: ..." result.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                }

                // Lines are joined without separators. A body that is exactly the text "null"
                // becomes "", which onPostExecute treats as empty data.
                return sb.toString().equals("null")? "" : sb.toString();
            }
            catch(Exception e){
                e.printStackTrace();
                // The "Exception" prefix is the signal onPostExecute checks. A null message still
                // gives "Exception: null".
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog closes before any message, so a failed attempt must be restarted by
            // opening the dialog again.
            nsDialog.progressBar_loading.setVisibility(View.GONE);
            nsDialog.dismiss();

            if(result.trim().isEmpty()){
                Toast.makeText(context,context.getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();
            }else if(result.startsWith("Exception")){
                Toast.makeText(context,context.getResources().getString(R.string.failed_reached_data),Toast.LENGTH_SHORT).show();
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Status "1" means success. Any other status shows the server's "data" string.
                    // A missing key throws JSONException and shows the generic data error.
                    if(  jsonObject.getString("status").equals("1") ){
                        Toast.makeText(context,context.getResources().getString(R.string.subscription_successfully),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,jsonObject.getString("data"),Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Swaps the content for the disconnected layout, whose retry button reloads through onClick.
     */
    private void onSetNoWifiVisible() {
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the menu icons, builds the grid, then decides between the slider and the static
     * banner.
     */
    private class GetMoreTabTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                MCrypt mcrypt = new MCrypt();
                String encrypted = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET" ));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8");

                data += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");

                java.net.URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write( data );
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Append server response in string
                    sb.append(line);
                }

                return sb.toString().equals("null")? "" : sb.toString();
            }
            catch(Exception e){
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("more_tab",result);

            if(result.trim().isEmpty()){
                Toast.makeText(context,context.getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();
            }else if(result.startsWith("Exception")){
                // A failed request (timeout, HTTP error or no route) is shown as disconnected, so
                // the retry button can start it again.
                onSetNoWifiVisible();
            }else{
                try{
                    // Shows the content again, e.g. after a retry following the disconnected
                    // state.
                    if(layout_content.getVisibility() == View.GONE){
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    if(  jsonObject.getString("status").equals("1") ){
                        // Each item needs "label", "icon" and "url". A missing key throws
                        // JSONException, which skips the adapter and slider setup for this
                        // response.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject data_object = jsonArray.getJSONObject(i);
                            MenuIconClass menuIconClass = new MenuIconClass();
                            menuIconClass.setText_value(data_object.getString("label"));
                            // The icon name before its first dot becomes a path segment, e.g.
                            // "abc.png" gives ".../image/abc/width/120/height/120/?=abc.png". The
                            // name must contain a dot: otherwise indexOf returns -1 and
                            // substring(0, -1) throws StringIndexOutOfBoundsException.
                            menuIconClass.setImage_file("https://www.merchant-api.example/customer/native_api/v1/icon/image/"
                                    +data_object.getString("icon").substring(0,data_object.getString("icon").indexOf("."))
                                    +"/width/120/height/120/?=" + data_object.getString("icon"));
                            menuIconClass.setIntent_link(data_object.getString("url"));
                            more_menu_list.add(menuIconClass);
                        }

                        MoreMenuGridAdapter mAdapter;
                        // The adapter gets the theme colour string. The fallback passes the colour
                        // resource's int as decimal text.
                        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
                            mAdapter = new MoreMenuGridAdapter(context, more_menu_list,SCREEN_WIDTH,MainActivity.theme_color );
                        }else{
                            mAdapter = new MoreMenuGridAdapter(context, more_menu_list,SCREEN_WIDTH,String.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
                        }
                        recyclerView_more_menu_list.setAdapter(mAdapter);
                        // The divider decoration is told 3 columns to match the GridLayoutManager
                        // span count.
                        GridDividerItemDecoration mDivider = new GridDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.line_divider),3);
                        recyclerView_more_menu_list.addItemDecoration(mDivider);

                        // Registers this fragment as the adapter's item-click listener, which
                        // leads to onMoreMenuItemClick.
                        setOnClickEventTrigger(mAdapter);
                    }
                    // Runs whenever the response parses, even if the menu status was not "1". The
                    // slider replaces the banner only when the flag is "1" and the network is
                    // still up.
                    if(UniversalVariable.slider_status.equals("1")){
                        if (CheckNetworkStatus.isNetworkAvailable(context)) {
                            layout_image_scroller.setVisibility(View.VISIBLE);
                            imageView_banner_at_more.setVisibility(View.GONE);
                            AdvertiseImageTask advertiseImageTask = new AdvertiseImageTask();
                            advertiseImageTask.execute("https://www.merchant-api.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id+"/home_sliders");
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

    private void setOnClickEventTrigger(MoreMenuGridAdapter mAdapter){
        mAdapter.setOnMoreMenuItemClick(this);
    }

    @Override
    public void onMoreMenuItemClick(View view) {
        ImageView imageView = view.findViewById(R.id.imageView_icon);
        TextView textView_icon = view.findViewById(R.id.textView_icon_menu);

        String report_link = imageView.getContentDescription().toString();
        if(getActivity() != null){
            // Deep-link schemes and the listed hosts go to onClassUrlIntent. Every other link goes
            // to onClassIntent with the item label. The contains checks match anywhere in the
            // link.
            if(report_link.startsWith("fb://") || report_link.startsWith("twitter://") || report_link.startsWith("tel:") ||
                    report_link.startsWith("mailto://") || report_link.startsWith("https://wa.me/")|| report_link.startsWith("waze://")
                    || report_link.contains("lazada.com")|| report_link.contains("maps.google.com/")|| report_link.contains("shopee")
                    || report_link.contains("tumblr.com")|| report_link.contains("www.instagram.com")|| report_link.contains("m.me")
                    || report_link.contains("www.youtube.com")|| report_link.contains("carousell")){
                mmIntent.onClassUrlIntent(report_link);
            }else{
                mmIntent.onClassIntent(report_link,textView_icon.getText().toString());
            }
        }
    }

    /**
     * Fetches slider entries into advertiseList and starts the first-image download that sizes the
     * pager.
     */
    private class AdvertiseImageTask extends AsyncTask<String,Void,String> {
        URL url;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                MCrypt mcrypt = new MCrypt();
                String encrypted = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET"));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encrypted, "UTF-8");

                url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }


                return sb.toString().equals("null") ? "" : sb.toString();
            }
            catch(Exception e){
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.i("slider_string",result);

            // Fragment.getResources throws IllegalStateException when the fragment is no longer
            // attached to a context. That case is caught and only logged.
            if(result.trim().isEmpty() || result.startsWith("Exception")){
                try{
                    Toast.makeText(context,getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }catch(IllegalStateException e){
                    Log.i("error","cannot generate message");
                }
            }else{
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    if(  jsonObject.getString("status").equals("1") ){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject data_object = jsonArray.getJSONObject(i);
                            HashMap<String,String> hashMap = new HashMap<>();
                            // Every entry needs "url", "image" and "title". A missing key throws
                            // inside the broad catch, keeping entries added before it but skipping
                            // the image download.
                            hashMap.put("url", data_object.getString("url"));
                            hashMap.put("image", data_object.getString("image"));
                            hashMap.put("title", data_object.getString("title"));
                            advertiseList.add(hashMap);
                        }
                        // Only the first slider image is fetched, and its aspect ratio sets the
                        // pager height for all slides.
                        if(advertiseList.size() > 0){
                            processImage processImage = new processImage();
                            processImage.execute(advertiseList.get(0).get("image"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads one image and resizes the slider pager from its aspect ratio. The cast to
     * HttpsURLConnection means the URL must use https; any failure returns null.
     */
    private class processImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... param) {
            try {
                URL url = new URL(param[0]);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the data cannot be decoded as an image.
                // onPostExecute handles that like a failed download.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            double new_scrollPager_height;

            if (result != null) {
                // scale the first slider image to the full screen width
                double scale_size = (double) result.getWidth() / context.getResources().getDisplayMetrics().widthPixels;
                new_scrollPager_height = result.getHeight() / scale_size;

                scroll_view_pager.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
                scroll_view_pager.getLayoutParams().height = (int) Math.round(new_scrollPager_height);
            } else {
                // With no bitmap the pager keeps its layout size, and the adapter gets a height of
                // 1.
                new_scrollPager_height = 1.0;
            }

            // The adapter gets the whole list and the rounded height. It is built even when the
            // download failed, so the slides still appear.
            AdvertiseAdapter adAdapter = new AdvertiseAdapter(getActivity(), context, advertiseList, (int) Math.round(new_scrollPager_height));
            scroll_view_pager.setAdapter(adAdapter);
            // Advances every 5000 ms and stops auto-scrolling once the user touches the pager.
            scroll_view_pager.setInterval(5000L);
            scroll_view_pager.setStopScrollWhenTouch(true);
            scroll_view_pager.startAutoScroll();
        }
    }
}
