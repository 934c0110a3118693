/*
 * Builds a "more" tab: a header, a banner or auto-scrolling slider, a three-column menu grid
 * loaded from the server, contact buttons, a highlight block and a newsletter signup. onCreateView
 * binds the views and fills them from static values on MainActivity and UniversalVariable. The
 * first onResume then runs GetMoreTabTask; when sliders are enabled, its success starts
 * AdvertiseImageTask, which in turn starts processImage to size the pager from the first slide's
 * image. The tasks are inner classes that post a form body on a worker thread and touch the
 * fragment's views and lists in onPostExecute on the main thread. Taps on grid cells and on the
 * highlight text pick a target by inspecting a link string and hand it to MoreMenuIntent, while
 * the subscribe dialog reports back through onPersonalDetailSubmit.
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
 * Acts as the click listener for its own views, as the grid adapter's item callback and as the
 * subscribe dialog's submit callback, so all three kinds of event land in methods of this one
 * instance.
 */
public class FragmentMore2 extends Fragment implements View.OnClickListener, MoreMenuGridAdapter.MoreMenuClick,
        NewsSubscribeDialog.onDataSubmit {

    /**
     * Captured in onAttach and used by every task callback for toasts, resources and network
     * checks, so those callbacks rely on the fragment still holding this context when a reply
     * arrives.
     */
    private Context context;

    /**
     * Reset to false in onCreateView, so each newly created view triggers one fresh load on its
     * first onResume.
     */
    private boolean mUserSeen = false;

    /**
     * Grid rows parsed by GetMoreTabTask; recreated empty in each onCreateView and appended to on
     * each successful load.
     */
    private ArrayList<MenuIconClass> more_menu_list;

    /**
     * Slides parsed by AdvertiseImageTask, each a map with the keys url, image and title; only the
     * first entry's image is downloaded in this class, to size the pager.
     */
    private ArrayList<HashMap<String, String>> advertiseList;

    /**
     * layout_disconnected and layout_content swap visibility: onSetNoWifiVisible hides the content
     * and shows the retry view, and a successful menu load shows the content again.
     */
    private RelativeLayout layout_disconnected, layout_content, layout_image_scroller;

    private Button button_retry;

    private TextView textView_notification, textView_search_activity, textView_highlight_title, textView_highlight_introduction;

    private ImageView btn_more_info, imageView_banner_at_more;

    private RecyclerView recyclerView_more_menu_list;

    /**
     * Each button's content description holds the contact value it was built from, which onClick
     * reads back as the link or number to open.
     */
    private AppCompatButton btn_whatsApp_us, btn_messenger, btn_call_us;

    private LinearLayout layout_news_subscribe;

    private AutoScrollViewPager scroll_view_pager;

    /**
     * These helpers are created in onCreateView only when getActivity() is non-null, so they stay
     * null for a view created without an activity.
     */
    private ExternalAppRedirect eaRedirect;

    private ContactDialog contactDialog;

    private NewsSubscribeDialog nsDialog;

    /**
     * Resolves a link string to a screen: onClassUrlIntent is used for links matching the
     * external-app list, and onClassIntent, with a title, for all others.
     */
    private MoreMenuIntent mmIntent;

    /********** get app screen size **************/
    private int SCREEN_WIDTH;

    /**
     * Stores the context before onCreateView runs, since view setup and the tasks read this field
     * rather than asking the fragment for its context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first-load flag means the menu and slider are fetched only on the first resume after
        // each view creation.
        // Later resumes reuse the views, since the task appends to more_menu_list without clearing
        // it.
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Starts the menu request when CheckNetworkStatus reports a network; otherwise it swaps the
     * content for the retry view, whose button in onClick repeats the same request.
     */
    private void onLoadMainContent() {
        boolean isConnectingWifi = CheckNetworkStatus.isNetworkAvailable(context);

        if (isConnectingWifi) {
            layout_disconnected.setVisibility(View.GONE);

            new GetMoreTabTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/icons/6/50");
        } else {
            onSetNoWifiVisible();
        }
    }

    /**
     * Inflates the layout, binds every view field, applies the theme colour, fonts and contact
     * buttons from MainActivity's static values, builds the helper objects and parses the
     * highlight text, then registers this fragment as listener; no network work happens here.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_more2, container, false);

        Typeface iconFont = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface icofontIcon = FontManager.getTypeface(context, "icofont.ttf");

        /*** get app screen size **/
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the full display size; the width feeds the banner resize and the grid adapter, and
        // the height limits the banner to a quarter of the screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        SCREEN_WIDTH = displayMetrics.widthPixels;

        int SCREEN_HEIGHT = displayMetrics.heightPixels;

        layout_content = view.findViewById(R.id.layout_content);
        LinearLayout layout = view.findViewById(R.id.layout_header_menu);
        TextView textView_title = view.findViewById(R.id.textView_title);
        textView_notification = view.findViewById(R.id.textView_notification);
        textView_search_activity = view.findViewById(R.id.textView_search_activity);
        btn_more_info = view.findViewById(R.id.btn_more_info);
        imageView_banner_at_more = view.findViewById(R.id.imageView_banner_at_more);
        recyclerView_more_menu_list = view.findViewById(R.id.recyclerView_more_menu_list);
        btn_whatsApp_us = view.findViewById(R.id.btn_whatsApp_us);
        btn_messenger = view.findViewById(R.id.btn_messenger);
        btn_call_us = view.findViewById(R.id.btn_call_us);
        layout_news_subscribe = view.findViewById(R.id.layout_news_subscribe);
        TextView textView_icon_news_subscribe = view.findViewById(R.id.icon_news_subscribe);
        TextView textView_icon_visitor = view.findViewById(R.id.icon_visitor);
        TextView textView_visitor = view.findViewById(R.id.text_visitor);

        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_image_scroller = view.findViewById(R.id.layout_image_scroller);
        scroll_view_pager = view.findViewById(R.id.scroll_view_pager);
        textView_highlight_title = view.findViewById(R.id.textView_highlight_title);
        textView_highlight_introduction = view.findViewById(R.id.textView_highlight_introduction);

        textView_notification.setTypeface(iconFont);
        textView_title.setText(MainActivity.com_name);
        // Fresh lists per view, so items from a previous view are not carried into the new grid or
        // slider.
        more_menu_list = new ArrayList<>();
        advertiseList = new ArrayList<>();
        mUserSeen = false;

        recyclerView_more_menu_list.setHasFixedSize(true);
        // Three columns, matching the span count passed to GridDividerItemDecoration later;
        // canScrollVertically returns false, so the grid itself never scrolls vertically.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView_more_menu_list.setLayoutManager(linearLayoutManager);

        textView_search_activity.setTypeface(icofontIcon);
        textView_icon_news_subscribe.setTypeface(icofontIcon);
        textView_icon_visitor.setTypeface(icofontIcon);

        // theme_color must be a string Color.parseColor accepts, such as #RRGGBB, or the call
        // throws IllegalArgumentException.
        textView_icon_news_subscribe.setTextColor(Color.parseColor(MainActivity.theme_color));
        textView_icon_visitor.setTextColor(Color.parseColor(MainActivity.theme_color));

        // A contact button is shown only when its value is non-blank after trimming; otherwise it
        // is hidden and onClick never receives a tap on it.
        if (!MainActivity.whatsApp_num.trim().isEmpty()) {
            btn_whatsApp_us.setVisibility(View.VISIBLE);

            // The span range 0 to 1 covers just the first character, the icon glyph from the
            // string resource. That glyph gets the icon font, 1.5 times the size and the colour
            // resource, while the label after the space keeps the button's own style.
            SpannableString ss = new SpannableString(getResources().getString(R.string.fa_whatsapp_ico) + " " + getResources().getString(R.string.btn_text_whatsapp));
            ss.setSpan(new CustomTypefaceSpan("", icofontIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.whatsApp_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            btn_whatsApp_us.setText(ss);
            // Keeping the number in the content description lets onClick build the chat link from
            // the button itself.
            btn_whatsApp_us.setContentDescription(MainActivity.whatsApp_num);
        } else {
            btn_whatsApp_us.setVisibility(View.GONE);
        }

        if (!MainActivity.messenger_contact.trim().isEmpty()) {
            btn_messenger.setVisibility(View.VISIBLE);

            SpannableString ss = new SpannableString(getResources().getString(R.string.fa_messenger_ico) + " " + getResources().getString(R.string.btn_text_messenger));
            ss.setSpan(new CustomTypefaceSpan("", icofontIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.messenger_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            btn_messenger.setText(ss);
            btn_messenger.setContentDescription(MainActivity.messenger_contact);
        } else {
            btn_messenger.setVisibility(View.GONE);
        }

        if (!MainActivity.contact_num.trim().isEmpty()) {
            btn_call_us.setVisibility(View.VISIBLE);

            SpannableString ss = new SpannableString(getResources().getString(R.string.fa_phone_ico) + " " + getResources().getString(R.string.call_us_text));
            ss.setSpan(new CustomTypefaceSpan("", icofontIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.direct_call_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            btn_call_us.setText(ss);
            btn_call_us.setContentDescription(MainActivity.contact_num);
        } else {
            btn_call_us.setVisibility(View.GONE);
        }

        // visitor must hold a plain integer string, since Integer.valueOf throws
        // NumberFormatException otherwise; the integer format adds locale grouping, so 12345
        // becomes 12,345 where the locale groups digits with commas.
        textView_visitor.setText(NumberFormat.getIntegerInstance().format(Integer.valueOf(MainActivity.visitor)));

        // Picasso loads the banner asynchronously and scales it to fit inside a box of screen
        // width by a quarter of screen height, keeping its aspect ratio; a 1080 by 2400 display
        // gives a 1080 by 600 box.
        Picasso.get()
                .load(MainActivity.banner_file)
                .resize(SCREEN_WIDTH, SCREEN_HEIGHT / 4)
                .centerInside()
                .into(imageView_banner_at_more);

        layout.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        if (getActivity() != null) {
            contactDialog = new ContactDialog(getActivity(), context);
            eaRedirect = new ExternalAppRedirect(getActivity(), context);
            nsDialog = new NewsSubscribeDialog(context);
            nsDialog.setOnNewsDataSubmit(this);
            mmIntent = new MoreMenuIntent(getActivity(), context);
        }

        // The value is split on the /;/ separator into title, introduction and link, so A/;/B/;/C
        // gives three parts; split drops trailing empty parts, so a string made only of separators
        // yields an empty array and takes the final else branch.
        String[] highlight_component = UniversalVariable.highlight_component.split("/;/");

        if (highlight_component.length > 0) {
            // Both texts are hidden when the title is blank and the introduction is blank or
            // absent; an input with no separator gives length 1, so the second test is skipped.
            if (highlight_component[0].trim().isEmpty() && (highlight_component.length < 2 || highlight_component[1].trim().isEmpty())) {
                textView_highlight_title.setVisibility(View.GONE);
                textView_highlight_introduction.setVisibility(View.GONE);
            } else {
                if (!highlight_component[0].trim().isEmpty()) {
                    textView_highlight_title.setText(context.getResources().getString(R.string.app_full_name));
                    textView_highlight_title.setVisibility(View.VISIBLE);

                    // Html.fromHtml with a mode flag exists from API 24; older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView_highlight_title.setText(Html.fromHtml(highlight_component[0], Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        textView_highlight_title.setText(Html.fromHtml(highlight_component[0]));
                    }

                } else {
                    textView_highlight_title.setVisibility(View.GONE);
                }

                if (highlight_component.length > 1) {
                    if (highlight_component[1].trim().isEmpty()) {
                        textView_highlight_introduction.setVisibility(View.GONE);
                    } else {
                        textView_highlight_introduction.setVisibility(View.VISIBLE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView_highlight_introduction.setText(Html.fromHtml(highlight_component[1], Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            textView_highlight_introduction.setText(Html.fromHtml(highlight_component[1]));
                        }
                    }

                    if (highlight_component.length > 2) {
                        // The third part, the link, is stored on the introduction view, and taps
                        // on either highlight view read it from there.
                        textView_highlight_introduction.setContentDescription(highlight_component[2]);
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

        btn_whatsApp_us.setOnClickListener(this);
        btn_messenger.setOnClickListener(this);
        btn_call_us.setOnClickListener(this);
        textView_notification.setOnClickListener(this);
        textView_search_activity.setOnClickListener(this);
        btn_more_info.setOnClickListener(this);
        layout_news_subscribe.setOnClickListener(this);
        textView_highlight_title.setOnClickListener(this);
        textView_highlight_introduction.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return view;
    }

    /**
     * Dispatches by comparing the tapped view against the bound fields; each branch either reruns
     * the menu load, opens IntentFragActivity with a data_type extra, shows a dialog, or opens a
     * link or the dialer.
     */
    @Override
    public void onClick(View view) {
        if (view == button_retry) {
            boolean isConnectingWifi = CheckNetworkStatus.isNetworkAvailable(context);

            if (isConnectingWifi) {
                layout_disconnected.setVisibility(View.GONE);

                // Retry sends the request directly without touching mUserSeen; the task's success
                // path makes layout_content visible again.
                new GetMoreTabTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/icons/6/50");
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (view == textView_notification) {
            Intent i = new Intent(context, IntentFragActivity.class);
            // data_type tells IntentFragActivity what to show; the values used here are
            // notification_intent and search_pro_intent.
            i.putExtra("data_type", "notification_intent");
            startActivity(i);
        } else if (view == textView_search_activity) {
            Intent i = new Intent(context, IntentFragActivity.class);
            i.putExtra("data_type", "search_pro_intent");
            startActivity(i);
        } else if (view == btn_more_info) {
            if (getActivity() != null) {
                contactDialog.onDialogShow();
            }
        } else if (view == btn_whatsApp_us) {
            if (getActivity() != null) {
                // The chat link is the stored number appended to the wa.me base, with a preset
                // greeting as the text parameter; ExternalAppRedirect also receives the app's
                // package name and its store page.
                eaRedirect.onExternalAppRedirect(
                        "https://wa.me/" + btn_whatsApp_us.getContentDescription().toString() + "?text=Hello, I'm interested in your products and services on your business app.",
                        "com.whatsapp",
                        "market://details?id=com.whatsapp"
                );
            }
        } else if (view == btn_messenger) {
            if (getActivity() != null) {
                eaRedirect.onExternalAppRedirect(
                        btn_messenger.getContentDescription().toString(),
                        "com.facebook.orca",
                        "market://details?id=com.facebook.orca"
                );
            }
        } else if (view == layout_news_subscribe) {
            if (getActivity() != null) {
                nsDialog.show();
            }
        } else if (view == btn_call_us) {
            // ACTION_DIAL opens the dialer prefilled with tel: plus the stored number; it does not
            // place the call itself.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + btn_call_us.getContentDescription().toString()));
            context.startActivity(callIntent);
        } else if (view == textView_highlight_title || view == textView_highlight_introduction) {
            // Both highlight views act on the link stored in the introduction's content
            // description; nothing happens when it is null or blank.
            if (textView_highlight_introduction.getContentDescription() != null) {
                String url = textView_highlight_introduction.getContentDescription().toString();

                if (!url.trim().isEmpty()) {
                    String argument = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
                    Pattern pattern = Pattern.compile(argument);
                    Matcher matcher = pattern.matcher(url);

                    if (matcher.find()) {
                        mmIntent.onClassIntent(
                                url,
                                textView_highlight_title.getText().toString()
                        );
                    } else {
                        if (getActivity() != null) {
                            // startsWith tests scheme prefixes and contains tests substrings
                            // anywhere in the value, so mailto: without the two slashes does not
                            // match its entry, while any value containing m.me does.
                            if (url.startsWith("fb://") ||
                                    url.startsWith("twitter://") ||
                                    url.startsWith("tel:") ||
                                    url.startsWith("mailto://") ||
                                    url.startsWith("https://wa.me/") ||
                                    url.startsWith("waze://") ||
                                    url.contains("lazada.com") ||
                                    url.contains("maps.google.com/") ||
                                    url.contains("shopee") ||
                                    url.contains("tumblr.com") ||
                                    url.contains("www.instagram.com") ||
                                    url.contains("m.me") ||
                                    url.contains("www.youtube.com") ||
                                    url.contains("carousell")) {

                                mmIntent.onClassUrlIntent(url);
                            } else {
                                mmIntent.onClassIntent(
                                        url,
                                        textView_highlight_title.getText().toString()
                                );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by NewsSubscribeDialog with the entered name and email. Both must be non-blank after
     * trimming, and the trimmed values go to SubscribeNewsTask as its second and third parameters,
     * after the URL.
     */
    @Override
    public void onPersonalDetailSubmit(String username, String email) {
        boolean isConnectingWifi = CheckNetworkStatus.isNetworkAvailable(context);

        if (isConnectingWifi) {
            if (username.trim().isEmpty() || email.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.edit_text_left_empty), Toast.LENGTH_SHORT).show();
            } else {
                new SubscribeNewsTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/subscribe", username.trim(), email.trim());
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /****************************
     function and method
     ****************************/
    private void onSetNoWifiVisible() {
        // Hides all content, not just the grid, so only the retry view is visible until a later
        // load succeeds.
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
    }

    /**
     * Registers this fragment as the adapter's item callback, which routes cell taps to
     * onMoreMenuItemClick; it has to run for each newly created adapter.
     */
    private void setOnClickEventTrigger(MoreMenuGridAdapter mmGridAdapter) {
        //On adapter click listener
        mmGridAdapter.setOnMoreMenuItemClick(this);
    }

    @Override
    public void onMoreMenuItemClick(View view) {
        ImageView imageView = view.findViewById(R.id.imageView_icon);
        TextView textView_title = view.findViewById(R.id.textView_icon_menu);

        String intent_url = imageView.getContentDescription().toString();

        if (getActivity() != null) {
            if (intent_url.startsWith("fb://") ||
                    intent_url.startsWith("twitter://") ||
                    intent_url.startsWith("tel:") ||
                    intent_url.startsWith("mailto://") ||
                    intent_url.startsWith("https://wa.me/") ||
                    intent_url.startsWith("waze://") ||
                    intent_url.contains("lazada.com") ||
                    intent_url.contains("maps.google.com/") ||
                    intent_url.contains("shopee") ||
                    intent_url.contains("tumblr.com") ||
                    intent_url.contains("www.instagram.com") ||
                    intent_url.contains("m.me") ||
                    intent_url.contains("www.youtube.com") ||
                    intent_url.contains("carousell")) {

                mmIntent.onClassUrlIntent(intent_url);
            } else {
                mmIntent.onClassIntent(
                        intent_url,
                        textView_title.getText().toString()
                );
            }

        }
    }

    /**
     * Downloads one image only to measure it; the bitmap is not displayed here, and its size sets
     * the pager height before the slide adapter is attached.
     */
    private class processImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                // The cast requires an https URL; a plain http one throws ClassCastException,
                // which the catch turns into null like any other failure.
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                return BitmapFactory.decodeStream(connection.getInputStream());
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            double ratio;

            // Scales the image to the screen width and keeps its aspect ratio: with a 1080 by 540
            // image on a 720-pixel screen, ratio becomes 1080 / 720 = 1.5 and then 540 / 1.5 =
            // 360, so the pager is set to 720 by 360.
            if (bitmap != null) {
                int ori_width = bitmap.getWidth();
                int ori_height = bitmap.getHeight();
                ratio = ori_width;

                int SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
                ratio = ratio / SCREEN_WIDTH;
                ratio = ori_height / ratio;

                int new_height = (int) Math.round(ratio);

                ViewGroup.LayoutParams layoutParams = scroll_view_pager.getLayoutParams();
                layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = new_height;

            } else {
                // Without a bitmap the pager keeps its layout size and the adapter receives 1.
                ratio = 1;
            }

            // The fourth argument is the scaled height in pixels computed above, 360 in that
            // example, or 1 when the image failed to load.
            AdvertiseAdapter advertiseAdapter = new AdvertiseAdapter(
                    getActivity(),
                    context,
                    advertiseList,
                    (int) Math.round(ratio)
            );
            scroll_view_pager.setAdapter(advertiseAdapter);
            // Slides advance every 5000 ms and stop advancing while touched.
            scroll_view_pager.setInterval(5000);
            scroll_view_pager.setStopScrollWhenTouch(true);
            scroll_view_pager.startAutoScroll();
        }
    }

    /******************************
     asyncTask to load data
     ******************************/

    private class SubscribeNewsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog's progress bar while the request runs; onPostExecute hides it and
            // dismisses the dialog before any result is reported.
            nsDialog.progressBar_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String data;
                MCrypt mCrypt = new MCrypt();
                // The body is form-encoded: payload carries the hex form of what mCrypt.encrypt
                // returns for a fixed string, followed by the name and email fields.
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                data += "&" + URLEncoder.encode("user_name", "UTF-8") + "=" + URLEncoder.encode(strings[1], "UTF-8");
                data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(strings[2], "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Setting doOutput makes the connection send this body as a POST; connecting and
                // reading each wait at most 15 seconds.
                conn.setDoOutput(true);

                // Get the output stream and write the outgoing data to the URL
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;

                while ((output = reader.readLine()) != null) {
                    sb.append(output);
                }

                // A body of exactly null, or an empty body, becomes an empty string, which
                // onPostExecute reports as no data; any exception becomes a string starting with
                // Exception, so the main thread can tell failures from replies.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            nsDialog.progressBar_loading.setVisibility(View.GONE);
            nsDialog.dismiss();

            // Checks run in order: empty reply, then the failure prefix, then JSON; status 1 means
            // success, and any other status shows the server's data string as the message.
            if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {
                        Toast.makeText(context, context.getResources().getString(R.string.subscription_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        String message = jsonObject.getString("data");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();

                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads the menu items; on success it fills the grid and then chooses between the slider and
     * the static banner, starting AdvertiseImageTask only when slider_status is 1 and a network is
     * available.
     */
    private class GetMoreTabTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String data;
                MCrypt mCrypt = new MCrypt();
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                // Same body as the subscribe request, with os_type=android in place of the name
                // and email.
                data += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);

                // Get the output stream and write the outgoing data to the URL
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;

                while ((output = reader.readLine()) != null) {
                    sb.append(output);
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

            if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            } else if (result.startsWith("Exception")) {
                // A failed request shows the disconnected view with its retry button, while an
                // empty reply only shows a toast and leaves the content as it was.
                onSetNoWifiVisible();
            } else {
                try {
                    // Content is made visible before parsing, which undoes onSetNoWifiVisible
                    // after a successful retry.
                    if (layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleObject = jsonArray.getJSONObject(i);

                            MenuIconClass miClass = new MenuIconClass();
                            miClass.setText_value(singleObject.getString("label"));
                            // The icon URL is built from the icon file name: for abc.png the part
                            // before the first dot gives
                            // .../icon/image/abc/width/120/height/120/?=abc.png. The name must
                            // contain a dot, since otherwise indexOf returns -1 and substring
                            // throws StringIndexOutOfBoundsException.
                            miClass.setImage_file("https://www.merchant-portal.example/customer/native_api/v1/icon/image/" +
                                    singleObject.getString("icon").substring(0, singleObject.getString("icon").indexOf(".")) +
                                    "/width/120/height/120/?=" + singleObject.getString("icon"));
                            miClass.setIntent_link(singleObject.getString("url"));

                            Log.i("url", singleObject.getString("url"));

                            more_menu_list.add(miClass);
                        }

                        MoreMenuGridAdapter mmGridAdapter = new MoreMenuGridAdapter(context, more_menu_list, SCREEN_WIDTH, MainActivity.theme_color);
                        recyclerView_more_menu_list.setAdapter(mmGridAdapter);

                        // The 3 passed to the divider matches the grid's span count.
                        GridDividerItemDecoration simpleDividerItemDecoration = new GridDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.line_divider), 3);
                        recyclerView_more_menu_list.addItemDecoration(simpleDividerItemDecoration);

                        setOnClickEventTrigger(mmGridAdapter);
                    }

                    /*********************
                     image slider
                     *********************/
                    if (UniversalVariable.slider_status.equals("1")) {
                        boolean isConnectingWifi = CheckNetworkStatus.isNetworkAvailable(context);

                        if (isConnectingWifi) {
                            layout_image_scroller.setVisibility(View.VISIBLE);
                            imageView_banner_at_more.setVisibility(View.GONE);

                            new AdvertiseImageTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/home_sliders");
                        } else {
                            layout_image_scroller.setVisibility(View.GONE);
                            imageView_banner_at_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layout_image_scroller.setVisibility(View.GONE);
                        imageView_banner_at_more.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads slider entries into advertiseList and, when there is at least one, hands the first
     * image to processImage, which attaches the pager adapter.
     */
    private class AdvertiseImageTask extends AsyncTask<String, Void, String> {

        URL url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String data;
                MCrypt mCrypt = new MCrypt();
                // This request sends only the payload field.
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");

                url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);

                // Get the output stream and write the outgoing data to the URL
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;

                while ((output = reader.readLine()) != null) {
                    sb.append(output);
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
            Log.i("advertise", result);

            // Empty replies and failures share one toast; the catch covers getResources() throwing
            // IllegalStateException when the fragment is no longer attached by the time the reply
            // arrives.
            if (result.trim().isEmpty() || result.startsWith("Exception")) {
                try {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException ex) {
                    Log.i("error", "cannot generate message");
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject singleObject = jsonArray.getJSONObject(i);

                            // Each slide keeps url, image and title as strings; a missing key
                            // throws JSONException, which the broad catch below swallows, leaving
                            // earlier slides in the list but starting no image task.
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("url", singleObject.getString("url"));
                            hashMap.put("image", singleObject.getString("image"));
                            hashMap.put("title", singleObject.getString("title"));

                            advertiseList.add(hashMap);
                        }

                        // The pager height comes from the first slide's image only.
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
