/*
 * Builds the More tab: onCreateView fills the header, contact buttons, visitor count, banner and
 * highlight text from static values on MainActivity and UniversalVariable, and onResume starts one
 * network load per created view. GetMoreTabTask posts to the merchant icons endpoint, turns the
 * JSON rows into MenuIconClass items for a vertical RecyclerView, then picks slider or banner.
 * When the slider is on, AdvertiseImageTask fetches slide rows into advertiseList, and
 * processImage downloads the first image to size the AutoScrollViewPager before starting it.
 * Clicks on buttons, menu rows and highlight text go through onClick and onMoreMenuItemClick to
 * dialogs, external apps or MoreMenuIntent, and the subscribe dialog calls back into
 * onPersonalDetailSubmit, which runs SubscribeNewsTask. Views and lists are fields shared between
 * the fragment and its inner AsyncTasks, whose onPostExecute runs on the main thread.
 */
package my.com.privevel.FragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import my.com.privevel.DataObj.MenuIconClass;
import my.com.privevel.FragmentActivity.Adapter.AdvertiseAdapter;
import my.com.privevel.FragmentActivity.Adapter.MoreMenuVerticalAdapter;
import my.com.privevel.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.privevel.Helper.AutoScrollViewPager;
import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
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
 * Acts as the click listener for its own views, as the row listener for MoreMenuVerticalAdapter
 * and as the submit listener for NewsSubscribeDialog; each registration happens in onCreateView or
 * right after an adapter is built.
 */
public class FragmentMore3 extends Fragment implements View.OnClickListener
        ,  MoreMenuVerticalAdapter.MoreMenuClick, NewsSubscribeDialog.onDataSubmit{
    /**
     * Set in onAttach and used for resources, toasts and network checks, including from the tasks'
     * callbacks.
     */
    private Context context;
    /**
     * Wrapper of the loaded content; hidden by onSetNoWifiVisible and shown again only when
     * GetMoreTabTask gets a usable reply.
     */
    private RelativeLayout layout_content;
    /**
     * Header icon views that open the notification and search screens through IntentFragActivity.
     */
    private TextView textView_notification, textView_search_activity;
    /**
     * Shows the menu rows; its adapter is attached only after a status 1 reply from
     * GetMoreTabTask.
     */
    private RecyclerView recyclerView_more_menu_list;

    /**
     * Each contact button is shown only when its MainActivity value is non-blank, and keeps that
     * value in its content description for onClick to read.
     */
    private AppCompatButton btn_whatsApp_us, btn_messenger, btn_call_us;
    /**
     * Tapping it opens nsDialog, whose submit reaches onPersonalDetailSubmit.
     */
    private LinearLayout layout_news_subscribe;
    /**
     * Offline panel; button_retry inside it repeats the icon request.
     */
    private RelativeLayout layout_disconnected;
    private Button button_retry;

    // slider layout, shown instead of the banner when sliders are enabled
    private RelativeLayout layout_image_scroller;
    /**
     * Gets its adapter from processImage once the first slide image has been measured.
     */
    private AutoScrollViewPager scroll_view_pager;
    /**
     * Loaded with MainActivity.banner_file in onCreateView and shown whenever the slider is off or
     * the device is offline.
     */
    private ImageView imageView_banner_at_more;

    // serve as array list for menu icon
    private ArrayList<MenuIconClass> more_menu_list;

    /**
     * Slide rows with the keys url, image and title, filled by AdvertiseImageTask and handed to
     * AdvertiseAdapter; recreated empty in onCreateView.
     */
    private ArrayList<HashMap<String, String>> advertiseList;

    // call class for menu icon redirect purpose
    private MoreMenuIntent mmIntent;

    // create object of news subscriber dialog
    private NewsSubscribeDialog nsDialog;

    /**
     * Filled from the parts of UniversalVariable.highlight_component; the introduction view also
     * holds the highlight link in its content description.
     */
    private TextView textView_highlight_title, textView_highlight_introduction;
    /**
     * Opens contactDialog.
     */
    private ImageView btn_more_info;
    /**
     * Both helpers are built only when getActivity() is non-null at view creation, so their click
     * branches check getActivity() first.
     */
    private ContactDialog contactDialog;
    private ExternalAppRedirect eaRedirect;

    // load the content only once, on the first resume
    private boolean mUserSeen = false;

    /**
     * Keeps the host as context before onCreateView runs, since view setup reads fonts, resources
     * and network state through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to this fragment; the flag makes the network load happen
        // once per created view, not per resume.
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Starts GetMoreTabTask for this company's icon list when a network is reported, else shows
     * the offline panel; button_retry repeats the same request.
     */
    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_disconnected.setVisibility(View.GONE);
            new GetMoreTabTask().execute("https://api.shopfront.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/icons/6/50");
        } else {
            onSetNoWifiVisible();
        }
    }

    /**
     * Binds every view, styles it from static values on MainActivity and UniversalVariable,
     * creates the helpers and registers click listeners; no network call happens here, as the
     * first load waits for onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more3, container, false);
        final Typeface fontFont_awesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        final Typeface fontFont_ico = FontManager.getTypeface(context, "icofont.ttf");

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size in pixels sizes the banner below: on a 1080 by 2340 screen Picasso fits the
        // image inside 1080 by 585, a quarter of the height, and centerInside keeps its aspect
        // ratio.
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        layout_content = rootView.findViewById(R.id.layout_content);

        // initiate xml object
        LinearLayout layout_header_menu = rootView.findViewById(R.id.layout_header_menu);
        TextView textView_title = rootView.findViewById(R.id.textView_title);
        textView_notification = rootView.findViewById(R.id.textView_notification);
        textView_search_activity = rootView.findViewById(R.id.textView_search_activity);

        btn_more_info = rootView.findViewById(R.id.btn_more_info);
        imageView_banner_at_more = rootView.findViewById(R.id.imageView_banner_at_more);

        recyclerView_more_menu_list = rootView.findViewById(R.id.recyclerView_more_menu_list);

        btn_whatsApp_us = rootView.findViewById(R.id.btn_whatsApp_us);
        btn_messenger = rootView.findViewById(R.id.btn_messenger);
        btn_call_us = rootView.findViewById(R.id.btn_call_us);
        layout_news_subscribe = rootView.findViewById(R.id.layout_news_subscribe);
        TextView icon_news_subscribe = rootView.findViewById(R.id.icon_news_subscribe);

        TextView icon_visitor = rootView.findViewById(R.id.icon_visitor);
        TextView text_visitor = rootView.findViewById(R.id.text_visitor);

        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);

        layout_image_scroller = rootView.findViewById(R.id.layout_image_scroller);
        scroll_view_pager = rootView.findViewById(R.id.scroll_view_pager);

        textView_highlight_title = rootView.findViewById(R.id.textView_highlight_title);
        textView_highlight_introduction = rootView.findViewById(R.id.textView_highlight_introduction);

        // set font awesome into text view object
        textView_notification.setTypeface(fontFont_awesome);
        textView_title.setText(MainActivity.com_name);

        // put buyer page icons into array list of more menu
        mUserSeen = false;
        // Clearing mUserSeen just above and starting with empty lists means a recreated view loads
        // its content again on the next onResume rather than keeping rows from an earlier view.
        more_menu_list = new ArrayList<MenuIconClass>();
        advertiseList = new ArrayList<HashMap<String, String>>();

        // recyclerview of more menu list
        recyclerView_more_menu_list.setHasFixedSize(true);
        // Returning false from canScrollVertically stops the RecyclerView from scrolling its rows
        // by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView_more_menu_list.setLayoutManager(layoutManager);

        textView_search_activity.setTypeface(fontFont_ico);

        // set typeface and text for news subscribe
        icon_news_subscribe.setTypeface(fontFont_ico);
        icon_visitor.setTypeface(fontFont_ico);

        // Color.parseColor needs a colour string such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise, so theme_color must be set before this view is
        // built.
        icon_news_subscribe.setTextColor(Color.parseColor(MainActivity.theme_color));
        icon_visitor.setTextColor(Color.parseColor(MainActivity.theme_color));

        // set icon and text for whatsapp button
        if (!MainActivity.whatsApp_num.trim().isEmpty()) {
            btn_whatsApp_us.setVisibility(View.VISIBLE);
            // Only the first character is styled below as the glyph, so the span range 0 to 1
            // covers the whole icon only if the icon resource is a single character; the text
            // after the space keeps the button's own font.
            SpannableString icon_whatsapp = new SpannableString(getResources().getString(R.string.fa_whatsapp_ico) + " " + getResources().getString(R.string.btn_text_whatsapp));
            icon_whatsapp.setSpan(new CustomTypefaceSpan("", fontFont_ico), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Scales the glyph to 1.5 times the surrounding text size.
            icon_whatsapp.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_whatsApp_us.setText(icon_whatsapp);
            // The content description carries the number to onClick, where it is appended to the
            // redirect link.
            btn_whatsApp_us.setContentDescription(MainActivity.whatsApp_num);
        } else {
            btn_whatsApp_us.setVisibility(View.GONE);
        }

        // set icon and text for messenger button
        if (!MainActivity.messenger_contact.trim().isEmpty()) {
            btn_messenger.setVisibility(View.VISIBLE);
            SpannableString icon_messenger = new SpannableString(getResources().getString(R.string.fa_messenger_ico) + " " + getResources().getString(R.string.btn_text_messenger));
            icon_messenger.setSpan(new CustomTypefaceSpan("", fontFont_ico), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            icon_messenger.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_messenger.setText(icon_messenger);
            // Holds the messenger target, passed unchanged to eaRedirect on click.
            btn_messenger.setContentDescription(MainActivity.messenger_contact);
        } else {
            btn_messenger.setVisibility(View.GONE);
        }

        // set icon and text for call us button
        if (!MainActivity.contact_num.trim().isEmpty()) {
            btn_call_us.setVisibility(View.VISIBLE);
            SpannableString icon_call_us = new SpannableString(getResources().getString(R.string.fa_phone_ico) + " " + getResources().getString(R.string.call_us_text));
            icon_call_us.setSpan(new CustomTypefaceSpan("", fontFont_ico), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            icon_call_us.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_call_us.setText(icon_call_us);
            // onClick builds a tel: URI from this value.
            btn_call_us.setContentDescription(MainActivity.contact_num);
        } else {
            btn_call_us.setVisibility(View.GONE);
        }

        // MainActivity.visitor must be an integer string, or Integer.valueOf throws
        // NumberFormatException; the locale's grouping is applied, so 12345 shows as 12,345 in an
        // English locale.
        text_visitor.setText(NumberFormat.getIntegerInstance().format(Integer.valueOf(MainActivity.visitor)));

        // customize image display at header image view;
        Picasso.get().load(MainActivity.banner_file)
                .resize(screenWidth, screenHeight / 4)
                .centerInside()
                .into(imageView_banner_at_more);

        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        // helpers that need the hosting activity
        if (getActivity() != null) {
            // Both helpers take the activity and the context, so they are created only while an
            // activity is attached.
            contactDialog = new ContactDialog(getActivity(), context);
            eaRedirect = new ExternalAppRedirect(getActivity(), context);

            // create object of news subscriber dialog
            nsDialog = new NewsSubscribeDialog(context);
            // Registering this fragment makes the dialog's submit call onPersonalDetailSubmit.
            nsDialog.setOnNewsDataSubmit(this);

            // call MoreMenuIntent to redirect activity according to task given;
            mmIntent = new MoreMenuIntent(getActivity(), context);
        }

        // customize design at highlight text view objects;
        String[] arrayHighlight = UniversalVariable.highlight_component.split("/;/");
        // The component is split on the literal /;/ into title, introduction and link.
        // Title/;/Intro/;/link gives three parts; Title/;/ gives one part because trailing empty
        // strings are dropped, so the introduction is hidden; a value made only of separators
        // gives zero parts and takes the final else branch.
        if (arrayHighlight.length > 0) {

            // hide both when title and introduction are empty
            if (arrayHighlight[0].trim().isEmpty() && (arrayHighlight.length < 2 || arrayHighlight[1].trim().isEmpty())) {
                textView_highlight_title.setVisibility(View.GONE);
                textView_highlight_introduction.setVisibility(View.GONE);
            } else {
                // The text is parsed as HTML; API 24 and later use the overload that takes a mode
                // flag, older versions the single-argument one.
                if (!arrayHighlight[0].trim().isEmpty()) {
                    textView_highlight_title.setText(context.getResources().getString(R.string.app_full_name));
                    textView_highlight_title.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView_highlight_title.setText(Html.fromHtml(arrayHighlight[0], Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textView_highlight_title.setText(Html.fromHtml(arrayHighlight[0]));
                    }
                } else {
                    textView_highlight_title.setVisibility(View.GONE);
                }

                if (arrayHighlight.length > 1) {
                    if (!arrayHighlight[1].trim().isEmpty()) {
                        textView_highlight_introduction.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView_highlight_introduction.setText(Html.fromHtml(arrayHighlight[1], Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            textView_highlight_introduction.setText(Html.fromHtml(arrayHighlight[1]));
                        }
                    } else {
                        textView_highlight_introduction.setVisibility(View.GONE);
                    }

                    // the third part is the link opened on click
                    if (arrayHighlight.length > 2) {
                        // Storing the link as a content description lets onClick read it whichever
                        // highlight view is tapped; without a third part nothing is stored here,
                        // and onClick acts only on a non-blank description.
                        textView_highlight_introduction.setContentDescription(arrayHighlight[2]);
                    }
                } else {
                    textView_highlight_introduction.setVisibility(View.GONE);
                }

                if (MainActivity.theme_color != null) {
                    textView_highlight_title.setTextColor(Color.parseColor(MainActivity.theme_color));
                }
            }
        } else {
            textView_highlight_title.setVisibility(View.GONE);
            textView_highlight_introduction.setVisibility(View.GONE);
        }

        // register button on click listener
        btn_whatsApp_us.setOnClickListener(this);
        btn_messenger.setOnClickListener(this);
        btn_call_us.setOnClickListener(this);
        textView_notification.setOnClickListener(this);
        textView_search_activity.setOnClickListener(this);
        btn_more_info.setOnClickListener(this);
        layout_news_subscribe.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        // Either highlight view opens the link stored on the introduction view.
        textView_highlight_title.setOnClickListener(this);
        textView_highlight_introduction.setOnClickListener(this);

        return rootView;
    }

    /**
     * Dispatches on the identity of the clicked view; each branch reads its target from a field or
     * from a content description set in onCreateView.
     */
    @Override
    public void onClick(View v) {
        // Unlike onLoadMainContent, a retry while still offline only shows a toast and leaves the
        // offline panel in place.
        if (v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                layout_disconnected.setVisibility(View.GONE);
                new GetMoreTabTask().execute("https://api.shopfront.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/icons/6/50");
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (v == textView_notification) {
            // IntentFragActivity picks the screen to show from the data_type extra.
            Intent notification_intent = new Intent(context, IntentFragActivity.class);
            notification_intent.putExtra("data_type", "notification_intent");
            startActivity(notification_intent);
        } else if (v == textView_search_activity) {
            Intent search_pro_intent = new Intent(context, IntentFragActivity.class);
            search_pro_intent.putExtra("data_type", "search_pro_intent");
            startActivity(search_pro_intent);
        } else if (v == btn_more_info) {
            // contactDialog exists only if an activity was attached when the view was created.
            if (getActivity() != null) {
                contactDialog.onDialogShow();
            }
        } else if (v == btn_whatsApp_us) {
            if (getActivity() != null) {
                String message = "Hello, I'm interested in your products and services on your business app.";
                eaRedirect.onExternalAppRedirect("https://wa.me/" + btn_whatsApp_us.getContentDescription().toString() + "?text=" + message, "com.whatsapp", "market://details?id=com.whatsapp");
            }
        } else if (v == btn_messenger) {
            if (getActivity() != null) {
                eaRedirect.onExternalAppRedirect(btn_messenger.getContentDescription().toString(), "com.facebook.orca", "market://details?id=com.facebook.orca");
            }
        } else if (v == layout_news_subscribe) {
            if (getActivity() != null) {
                nsDialog.show();
            }
        } else if (v == btn_call_us) {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + btn_call_us.getContentDescription().toString()));
            context.startActivity(intent);
        } else if (v == textView_highlight_title || v == textView_highlight_introduction) {
            // The link is kept on the introduction view even when the title was the view tapped.
            if (textView_highlight_introduction.getContentDescription() != null) {
                String str_url = textView_highlight_introduction.getContentDescription().toString();
                if (!str_url.trim().isEmpty()) {

                    // link validation by using regex
                    String regex = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
                    Pattern patt = Pattern.compile(regex);
                    Matcher matcher = patt.matcher(str_url);
                    boolean isMatch = matcher.find();
                    // Matching values go straight to onClassIntent with the title text, so the
                    // scheme and host list below applies only to values the pattern rejects.
                    if (isMatch) {
                        mmIntent.onClassIntent(str_url, textView_highlight_title.getText().toString());
                    } else {
                        if (getActivity() != null) {
                            // App schemes and the listed hosts go to onClassUrlIntent; any other
                            // value still goes to onClassIntent with the title as label.
                            if (str_url.startsWith("fb://") || str_url.startsWith("twitter://") || str_url.startsWith("tel:") || str_url.startsWith("mailto://") || str_url.startsWith("https://wa.me/") || str_url.startsWith("waze://") || str_url.contains("lazada.com") || str_url.contains("maps.google.com/") || str_url.contains("shopee") || str_url.contains("tumblr.com") || str_url.contains("www.instagram.com") || str_url.contains("m.me") || str_url.contains("www.youtube.com") || str_url.contains("carousell")) {
                                mmIntent.onClassUrlIntent(str_url);
                            } else {
                                mmIntent.onClassIntent(str_url, textView_highlight_title.getText().toString());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPersonalDetailSubmit(String user_name, String email) {
        // Called by nsDialog with the entered name and email; both must be non-blank, and the
        // trimmed values become strings[1] and strings[2] of SubscribeNewsTask.
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            if (!user_name.trim().isEmpty() && !email.trim().isEmpty()) {
                new SubscribeNewsTask().execute("https://api.shopfront.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/subscribe", user_name.trim(), email.trim());
            } else {
                Toast.makeText(context, getResources().getString(R.string.edit_text_left_empty), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Discription     : set layout visible to no wifi
     */
    private void onSetNoWifiVisible() {
        // GetMoreTabTask shows layout_content again on a usable reply, and button_retry hides the
        // panel.
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
    }

    /**
     * Discription     : set onclick event trigger of more menu vertical adapter
     */
    private void setOnClickEventTrigger(MoreMenuVerticalAdapter more_menu_adapter) {
        // Called right after each adapter is created in GetMoreTabTask, so that row taps reach
        // onMoreMenuItemClick.
        more_menu_adapter.setOnMoreMenuItemClick(this);
    }

    /**
     * Discription     : on click event trigger of more menu vertical adapter
     */
    @Override
    public void onMoreMenuItemClick(View v) {
        // The row's link is read from the icon's content description and its label from the text
        // view; both ids must exist in the row layout, or findViewById returns null.
        ImageView imageView_icon = v.findViewById(R.id.imageView_icon);
        TextView textView_icon_menu = v.findViewById(R.id.textView_icon_menu);

        String str_url = imageView_icon.getContentDescription().toString();
        // mmIntent is built only with an attached activity, so the guard keeps it from being used
        // otherwise.
        if (getActivity() != null) {
            if (str_url.startsWith("fb://") || str_url.startsWith("twitter://") || str_url.startsWith("tel:") || str_url.startsWith("mailto://") || str_url.startsWith("https://wa.me/") || str_url.startsWith("waze://") || str_url.contains("lazada.com") || str_url.contains("maps.google.com/") || str_url.contains("shopee") || str_url.contains("tumblr.com") || str_url.contains("www.instagram.com") || str_url.contains("m.me") || str_url.contains("www.youtube.com") || str_url.contains("carousell")) {
                mmIntent.onClassUrlIntent(str_url);
            } else {
                mmIntent.onClassIntent(str_url, textView_icon_menu.getText().toString());
            }
        }
    }

    /**
     * Discription     : load the first slider image to size the slider, then start it.
     */
    private class processImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Downloads and decodes strings[0] off the main thread; any failure, including a link
            // that is not https so the cast to HttpsURLConnection fails, returns null, which
            // onPostExecute treats as an unmeasured image.
            try {
                URL url = new URL(strings[0]);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                return myBitmap;
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // scale the pager height to the image's aspect ratio at screen width
            double ratio_customized = 1;
            // The ratio first holds image width over screen width, then the image height divided
            // by it, which is the height at full screen width: a 1200 by 600 image on a 1080-pixel
            // screen gives 1200/1080 ≈ 1.111 and 600/1.111 = 540 pixels. Without a bitmap the
            // ratio stays 1, the layout size is untouched and the adapter receives 1.
            if (bitmap != null) {
                ratio_customized = (double) bitmap.getWidth() / (double) context.getResources().getDisplayMetrics().widthPixels;
                ratio_customized = (double) bitmap.getHeight() / ratio_customized;
                scroll_view_pager.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels);
                scroll_view_pager.getLayoutParams().height = (int) Math.round(ratio_customized);
            }

            // Built even when the bitmap failed, so the slides are still set; the rounded height
            // is passed to AdvertiseAdapter.
            AdvertiseAdapter advertiseAdapter = new AdvertiseAdapter(getActivity(), context, advertiseList, (int) Math.round(ratio_customized));
            scroll_view_pager.setAdapter(advertiseAdapter);
            // Interval is 5000 ms, that is 5 seconds; auto-scroll starts only after the adapter
            // has been set.
            scroll_view_pager.setInterval(5000);
            scroll_view_pager.setStopScrollWhenTouch(true);
            scroll_view_pager.startAutoScroll();
        }
    }

    /**
     * Discription     : submit news subscribe data by rest-api
     */
    private class SubscribeNewsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog's progress bar while the request runs; onPostExecute hides it in
            // every outcome.
            nsDialog.progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mc = new MCrypt();
                // The form body starts with a payload field: a fixed string encrypted by MCrypt
                // and hex-encoded, with names and values URL-encoded as UTF-8.
                String string_data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mc.encrypt("API_PAYLOAD_SECRET")), "UTF-8");
                // strings[1] and strings[2] are the trimmed name and email from
                // onPersonalDetailSubmit.
                string_data += "&" + URLEncoder.encode("user_name", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                string_data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                // Connect and read each time out after 15000 ms, that is 15 seconds; a timeout
                // ends in the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output and writing the body turns the HTTP request into a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(string_data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Lines are joined without separators, which keeps a JSON reply intact.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A literal null body is mapped to an empty string, so onPostExecute shows the
                // empty-data message.
                if (sb.toString().equals("null")) {
                    return "";
                } else {
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures come back as text starting with Exception, which onPostExecute checks
                // by prefix; a reply that itself starts with Exception is treated the same way.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            nsDialog.progressBar_loading.setVisibility(View.GONE);
            // The dialog closes whatever the outcome, so another attempt needs the subscribe row
            // tapped again.
            nsDialog.dismiss();

            // Any other text is parsed as JSON, where status 1 means success and any other status
            // shows the data field as the server's message.
            if (s.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (s.startsWith("Exception")) {
                Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            } else {
                Log.i("subscribe", s);
                try {
                    JSONObject jobject = new JSONObject(s);
                    String status = jobject.getString("status");
                    if (status.equals("1")) {
                        Toast.makeText(context, context.getResources().getString(R.string.subscription_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        // A missing status or data key throws JSONException, handled below.
                        Toast.makeText(context, jobject.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // notify that the response could not be parsed
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Discription     : post request for more menu tab activity
     */
    private class GetMoreTabTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Same POST as SubscribeNewsTask, with os_type set to android in place of the user
            // fields; strings[0] is the icons endpoint from onLoadMainContent or the retry button.
            try {
                MCrypt mc = new MCrypt();
                String string_data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mc.encrypt("API_PAYLOAD_SECRET")), "UTF-8");
                string_data += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(string_data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                if (sb.toString().equals("null")) {
                    return "";
                } else {
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty reply only shows a toast and leaves the current layout; a failed request
            // shows the offline panel instead.
            if (s.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (s.startsWith("Exception")) {
                onSetNoWifiVisible();
            } else {
                try {
                    // Reveals the content again after an earlier offline state.
                    if (layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    JSONObject mainJson = new JSONObject(s);
                    // Any status other than 1 skips the menu but still runs the slider choice
                    // below.
                    if (mainJson.getString("status").equals("1")) {
                        JSONArray dataArray = mainJson.getJSONArray("data");
                        // Rows are appended to more_menu_list, which onCreateView creates empty.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            MenuIconClass mic = new MenuIconClass();
                            mic.setText_value(obj.getString("label"));
                            // The icon file name is cut before its first dot for the path and
                            // repeated whole after ?=; for icon home.png the link gets home in the
                            // path, a 120 by 120 size and ?=home.png at the end.
                            mic.setImage_file("https://api.shopfront.example/customer/native_api/v1/icon/image/" + obj.getString("icon").substring(0, obj.getString("icon").indexOf(".")) + "/width/120/height/120/" + "?=" + obj.getString("icon"));
                            mic.setIntent_link(obj.getString("url"));
                            more_menu_list.add(mic);
                        }

                        // implement the data into recyclerview
                        MoreMenuVerticalAdapter more_menu_adapter = new MoreMenuVerticalAdapter(context, more_menu_list, MainActivity.theme_color);
                        // A new adapter over the whole list replaces any earlier one.
                        recyclerView_more_menu_list.setAdapter(more_menu_adapter);

                        // create onclick event trigger
                        setOnClickEventTrigger(more_menu_adapter);
                    }

                    // show the slider when enabled and online, otherwise the banner image
                    if (UniversalVariable.slider_status.equals("1")) {
                        if (CheckNetworkStatus.isNetworkAvailable(context)) {
                            layout_image_scroller.setVisibility(View.VISIBLE);
                            imageView_banner_at_more.setVisibility(View.GONE);
                            // AdvertiseImageTask fills advertiseList; the slider is sized and
                            // started later by processImage.
                            new AdvertiseImageTask().execute("https://api.shopfront.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/home_sliders");
                        } else {
                            layout_image_scroller.setVisibility(View.GONE);
                            imageView_banner_at_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_image_scroller.setVisibility(View.GONE);
                        imageView_banner_at_more.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, leaving the layout as already set.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Discription     : advertiser data collection method by rest api.
     */
    private class AdvertiseImageTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground for each request.
         */
        URL url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mc = new MCrypt();
                // Only the payload field is sent for the slider list.
                String string_data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mc.encrypt("API_PAYLOAD_SECRET")), "UTF-8");
                url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(string_data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                if (sb.toString().equals("null")) {
                    return "";
                } else {
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("advertise", s);
            // A blank reply or an Exception prefix shows the connection toast; getResources throws
            // IllegalStateException once the fragment is detached, hence the catch.
            if (s.trim().isEmpty() || s.startsWith("Exception")) {
                try {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException isx) {
                    // fragment no longer attached, resources unavailable
                    Log.i("error", "cannot generate message");
                }
            } else {
                try {
                    JSONObject jobject = new JSONObject(s);
                    // Each slide row needs url, image and title; a missing key throws, the catch
                    // below logs it, and processImage is never started for that reply.
                    if (jobject.getString("status").equals("1")) {
                        JSONArray dataArray = jobject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            HashMap<String, String> hit = new HashMap<String, String>();
                            hit.put("url", obj.getString("url"));
                            hit.put("image", obj.getString("image"));
                            hit.put("title", obj.getString("title"));
                            advertiseList.add(hit);
                        }

                        // size the slider by the first image
                        if (advertiseList.size() > 0) {
                            new processImage().execute(advertiseList.get(0).get("image"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
