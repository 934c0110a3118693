/*
 * Shows one news item, which is picked from intent extras, with a header, a title, a dated
 * caption, an HTML body and a main picture. A non-empty mode extra switches to a fixed-colour
 * article layout that shows the author and hides the web and share buttons; otherwise the screen
 * takes its colours from MainActivity.theme_color. In the default mode, a background task fetches
 * sub-items only after the main picture loads, and fills a horizontal list from the result.
 * all_sub_img_list holds the main picture at index 0, followed by every sub picture in server
 * order. Taps on the main picture and on list items both open the shared image viewer, at the
 * matching index.
 */
package my.com.privevel.RedirectActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.SubNewsListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener both for its own views and for the sub-news adapter's rows, once
 * onClickActionCapture registers it.
 */
public class NewsFullDetail extends AppCompatActivity implements View.OnClickListener, SubNewsListAdapter.OnItemClickListener {
    public static final String INTENT_NEWS_ID = "intent_news_id";
    public static final String INTENT_NEWS_DESC = "intent_news_desc";
    public static final String INTENT_NEWS_URL = "intent_news_url";
    public static final String INTENT_NEWS_TITLE = "intent_news_title";
    public static final String INTENT_NEWS_FULL_DATE = "intent_news_date";
    public static final String INTENT_NEWS_FULL_IMAGE = "intent_news_big_pic";
    public static final String TAG_SUB_NEWS_ID = "id";
    public static final String TAG_SUB_NEWS_TITLE = "title";
    public static final String TAG_SUB_NEWS_THUMBNAIL = "thumbnail";
    public static final String TAG_SUB_NEWS_PICTURE = "picture";
    public static final String TAG_SUB_NEWS_URL = "url";
    public static final String INTENT_NEWS_MODE = "intent_news_mode";
    public static final String INTENT_NEWS_AUTHORS = "intent_news_authors";
    Bundle bundle;
    ScrollView layout_scrollView;
    ImageView imageView_full_view, imageView_more_menu;
    Button btn_website_more_info, btn_share_url, button_retry;
    TextView textView_bar_title, textView_news_full_date, textView_news_post_author, textView_news_title, textView_description_full, textView_back_action;
    RecyclerView recyclerView_sub_images_list;
    AppCompatTextView textView_header_icon;
    /**
     * Filled from the extras in onCreate; news_post_date, news_desc and news_full_pic are read
     * later without a null check, so callers are expected to supply them.
     */
    String news_id, news_title, news_post_date, news_full_pic, news_desc, news_url;
    SubNewsListAdapter snlAdapter;
    ProgressBar progressBar_loading_sub_news;
    RelativeLayout layout_header_menu, layout_disconnected;
    LinearLayout sticky_bottom_layout;
    ContactDialog contactDialog;
    Typeface typefaceFA, typefaceIco;
    LinearLayoutManager llManager;
    StatusBarCustom sbCustom;
    /**
     * Parsed sub-news rows; entry i describes the same item as all_sub_img_list entry i + 1.
     */
    ArrayList<HashMap<String, String>> subNewsList;
    List<Image> all_sub_img_list;
    /**
     * Defaults to empty, so the default layout is used unless the mode extra is present and
     * non-blank; getString can still return null, hence the null checks further down.
     */
    String news_mode = "", authors_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);

        //(o) Get Intent value indicate which object function
        bundle = getIntent().getExtras();

        // With no extras, every news field stays null, and mode and author stay empty.
        if(bundle != null){
            news_id = bundle.getString(INTENT_NEWS_ID);
            news_title = bundle.getString(INTENT_NEWS_TITLE);
            news_post_date = bundle.getString(INTENT_NEWS_FULL_DATE);
            news_full_pic = bundle.getString(INTENT_NEWS_FULL_IMAGE);
            news_desc = bundle.getString(INTENT_NEWS_DESC);
            news_url = bundle.getString(INTENT_NEWS_URL);
            if(bundle.containsKey(INTENT_NEWS_MODE)){
                news_mode = bundle.getString(INTENT_NEWS_MODE);
            }
            if(bundle.containsKey(INTENT_NEWS_AUTHORS)){
                authors_name = bundle.getString(INTENT_NEWS_AUTHORS);
            }
        }
        System.out.println("news_url: " + news_url);

        //Setup Status Bar
        sbCustom = new StatusBarCustom(this);

        contactDialog = new ContactDialog(this, this);
        all_sub_img_list = new ArrayList<>();
        subNewsList = new ArrayList<>();

        layout_header_menu = findViewById(R.id.layout_header_menu);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        textView_header_icon = findViewById(R.id.textView_header_icon);
        textView_news_title = findViewById(R.id.textView_news_title);
        textView_news_full_date = findViewById(R.id.textView_news_full_date);
        textView_description_full = findViewById(R.id.textView_description_full);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        imageView_full_view = findViewById(R.id.imageView_full_view);
        btn_website_more_info = findViewById(R.id.btn_website_more_info);
        btn_share_url = findViewById(R.id.btn_share_url);
        button_retry = findViewById(R.id.button_retry);
        layout_scrollView = findViewById(R.id.layout_scrollView);
        recyclerView_sub_images_list = findViewById(R.id.recyclerView_sub_images_list);
        progressBar_loading_sub_news = findViewById(R.id.progressBar_loading_sub_news);
        sticky_bottom_layout = findViewById(R.id.sticky_bottom_layout);
        textView_news_post_author = findViewById(R.id.textView_news_post_author);

        //(o) Setup Typeface
        typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco =  FontManager.getTypeface(this, "icofont.ttf");

        Drawable circle_shape  = ContextCompat.getDrawable(this, R.drawable.circle_shape);

        // Article mode; because onSuccess checks the same condition, no sub-news request is ever
        // made here.
        if(news_mode != null && !news_mode.trim().isEmpty()){
            btn_website_more_info.setVisibility(View.GONE);
            btn_share_url.setVisibility(View.GONE);
            textView_news_post_author.setVisibility(View.VISIBLE);
            Utils.darkStatusBar(this, R.color.olive_3D4958);
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(this, R.color.olive_3D4958));

            if (circle_shape != null) {
                // SRC_IN keeps the drawable's shape but replaces its colour with the tint.
                circle_shape.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.indigo_4A5CE3), PorterDuff.Mode.SRC_IN));
                textView_header_icon.setBackgroundDrawable(circle_shape);
            }

            if(authors_name != null && !authors_name.trim().isEmpty()) {
                String icoText = getResources().getString(R.string.fa_single_user_ico) + "  "+ authors_name;
                SpannableString ss = new SpannableString(icoText);
                // All three spans cover only index 0, so the icon string is expected to be a
                // single glyph; the two spaces and the author name keep the default font, colour
                // and size.
                ss.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.indigo_4A5CE3)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView_news_post_author.setText(ss);
                // The bottom bar is shown only when there is an author line to put in it.
                sticky_bottom_layout.setVisibility(View.VISIBLE);
            }else{
                sticky_bottom_layout.setVisibility(View.GONE);
            }

        }else{
            // The sub-news list is laid out only in this default branch, since only this branch
            // ever gives it an adapter.
            llManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView_sub_images_list.setLayoutManager(llManager);

            //(o) Setup Theme
            if(MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()){
                // Color.parseColor throws on a malformed value, so the theme colour must be a
                // valid colour string.
                layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
            }

            if (circle_shape != null && MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
                // Like the header background above, this runs only when theme_color is set.
                circle_shape.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color), PorterDuff.Mode.SRC_IN));
                textView_header_icon.setBackgroundDrawable(circle_shape);
            }

            Drawable border_slight_radius  = ContextCompat.getDrawable(this, R.drawable.border_slight_radius);

            if (border_slight_radius != null && MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
                // Theme color with a partly transparent alpha
                border_slight_radius.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color.replace("#","#E0")), PorterDuff.Mode.SRC_IN));
                btn_website_more_info.setBackground(border_slight_radius);
                btn_share_url.setBackground(border_slight_radius);
            }

            String icoText = getResources().getString(R.string.fa_share_ico) + " " + getResources().getString(R.string.btn_text_share);
            SpannableString ss = new SpannableString(icoText);
            ss.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_share_url.setText(ss);
            // The share handler later reads the URL back from this content description.
            btn_share_url.setContentDescription(news_url);
        }

        // Added before any sub-news arrive, so the main picture always sits at index 0 of the
        // viewer list.
        Image img = new Image(news_title, news_full_pic);
        all_sub_img_list.add(img);

        //(o) Set to Main View
        textView_header_icon.setTypeface(typefaceIco);
        textView_back_action.setTypeface(typefaceFA);
        // Drops the last 8 characters of the date for the bar title; for example, a 19-character
        // value keeps its first 11. A value shorter than 8 characters would make substring throw.
        textView_bar_title.setText(String.format(
                getResources().getString(R.string.latest_news_title_with_date),
                news_post_date.substring(0, news_post_date.length() - 8)
        ));
        textView_news_title.setText(news_title);
        // Kept in the content description so onClick can pass the URL on without another field.
        btn_website_more_info.setContentDescription(news_url);

        String timeIcoLbl = getResources().getString(R.string.fa_time) + " " + news_post_date;
        SpannableString timeLbl = new SpannableString(timeIcoLbl);
        timeLbl.setSpan(new CustomTypefaceSpan("", typefaceFA), 0 ,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_news_full_date.setText(timeLbl);

        Spanned source;
        // The flags overload exists only from API 24; older devices use the deprecated
        // two-argument form with the same legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            source = Html.fromHtml(news_desc, Html.FROM_HTML_MODE_LEGACY,  null, null);
        } else {
            source =  Html.fromHtml(news_desc, null, null);
        }
        textView_description_full.setText(source);

        String icoText = getResources().getString(R.string.fa_info_ico) + " " + getResources().getString(R.string.btn_text_more_details);
        SpannableString arrow = new SpannableString(icoText);
        arrow.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        arrow.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_website_more_info.setText(arrow);

        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        imageView_full_view.setOnClickListener(this);
        btn_website_more_info.setOnClickListener(this);
        btn_share_url.setOnClickListener(this);

        // A blank picture skips both the image load and, as a result, the sub-news fetch, because
        // the fetch is started from the load callback.
        if(!news_full_pic.trim().isEmpty()){
            Picasso.get().load(news_full_pic).into(imageView_full_view, new Callback() {
                @Override
                public void onSuccess() {
                    // Reads the size of the first decoded bitmap, then loads the same URL again,
                    // resized to exactly those dimensions and kept inside them.
                    Bitmap myImg = ((BitmapDrawable) imageView_full_view.getDrawable()).getBitmap();
                    Picasso.get().load(news_full_pic)
                            .resize(myImg.getWidth(), myImg.getHeight())
                            .centerInside()
                            .into(imageView_full_view);

                    // The fetch waits until the main image has loaded, so a failed load (onError
                    // is empty) also leaves the list unloaded.
                    if(news_mode == null || news_mode.trim().isEmpty()) {
                        if (CheckNetworkStatus.isNetworkAvailable(NewsFullDetail.this)) {
                            // The endpoint path is built from the company id and this news id.
                            new GetSubNewImageTask().execute("https://www.directory-app.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/newses/" + news_id + "/subs");
                        } else {
                            Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onError(Exception e) {

                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view identity with the stored fields; a view that matches none of them
        // does nothing.
        if(view == textView_back_action){
            finish();
        }else if(view == imageView_more_menu){
            contactDialog.onDialogShow();
        }else if (view == imageView_full_view) {
            // Opens the viewer on the main picture; any sub pictures already loaded can be reached
            // from there.
            new ImageDialogViewHelper(NewsFullDetail.this, all_sub_img_list, 0).show();
        }else if(view == btn_website_more_info){
            Intent intent = new Intent(NewsFullDetail.this, ContentLoadWebView.class);
            // The bar title carries the trimmed date produced in onCreate.
            intent.putExtra("intent_title", textView_bar_title.getText().toString());
            intent.putExtra("intent_url", btn_website_more_info.getContentDescription().toString());
            startActivity(intent);
        }else if(view == btn_share_url){
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The buttons are hidden in article mode, so this is reached only in the default mode,
            // where the content description was set to news_url.
            intent.putExtra(Intent.EXTRA_TEXT, "" +  btn_share_url.getContentDescription().toString());
            startActivity(Intent.createChooser(intent, "Choose an app:"));
        }
    }

    /**
     * The pre-increment turns adapter position 0 into viewer index 1, skipping past the main
     * picture.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Index 0 is the main news picture, sub images follow it
        new ImageDialogViewHelper(NewsFullDetail.this, all_sub_img_list, ++position).show();
    }

    /**
     * Called after the adapter has been created and attached, so that row taps reach onItemClick.
     */
    void onClickActionCapture(SubNewsListAdapter adapter){
        adapter.setOnItemClickListener(this);
    }
    /**
     * Returns either the raw response body, an empty string, or a string beginning with
     * "Exception"; onPostExecute tells these three outcomes apart by content.
     */
    private class GetSubNewImageTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request; onPostExecute hides the bar again on every
            // outcome.
            progressBar_loading_sub_news.setVisibility(View.VISIBLE);
        }
        protected String doInBackground(String... string_url) {
            try {

                MCrypt mcrypt = new MCrypt();

                // Builds one form field: the encrypted constant converted to hex, then URL-encoded
                // so it can travel in a form body.
                String param = "payload";
                param += "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("YOUR_API_PAYLOAD_SECRET")), "UTF-8");

                String url = string_url[0];
                URLConnection urlConnection = new URL(url).openConnection();
                // Both timeouts are 15000 ms, that is 15 seconds for connecting and 15 seconds
                // between reads.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                // Enabling output makes the HTTP connection send the parameter as a POST body.
                urlConnection.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(param);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder jsonString = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line response is joined into one line;
                // JSON parsing is not affected by this.
                while ((line = reader.readLine()) != null) {
                    jsonString.append(line);
                }
                // A literal body of null is mapped to an empty string, so it takes the data-empty
                // path.
                return jsonString.toString().equals("null") ? "" : jsonString.toString();

            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, including a timeout or an HTTP error status that surfaces as an
                // IOException, is turned into this prefixed string rather than thrown.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("sub_news_list", result);
            progressBar_loading_sub_news.setVisibility(View.GONE);
            // Checked first, so an empty or null response shows the data-empty message rather than
            // being parsed.
            if(result.trim().isEmpty()){
                Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
            }else {
                if (result.startsWith("Exception")){
                    Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();;
                }else {
                    try {
                        JSONObject objectJson = new JSONObject(result);
                        // Only the string "1" counts as success; any other status shows the
                        // failed-to-reach message, and a missing status key ends up in the
                        // JSONException handler.
                        if (objectJson.getString("status").equals("1")) {
                            JSONArray data = objectJson.getJSONArray("data");
                            // An empty data array leaves the list without an adapter and shows no
                            // message.
                            if(data.length() > 0){
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonData = data.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<>();
                                    // Every row must have all five keys, because getString throws
                                    // JSONException for any missing key.
                                    map.put(TAG_SUB_NEWS_ID, jsonData.getString(TAG_SUB_NEWS_ID));
                                    map.put(TAG_SUB_NEWS_TITLE, jsonData.getString(TAG_SUB_NEWS_TITLE));
                                    map.put(TAG_SUB_NEWS_THUMBNAIL, jsonData.getString(TAG_SUB_NEWS_THUMBNAIL));
                                    map.put(TAG_SUB_NEWS_PICTURE, jsonData.getString(TAG_SUB_NEWS_PICTURE));
                                    map.put(TAG_SUB_NEWS_URL, jsonData.getString(TAG_SUB_NEWS_URL));

                                    subNewsList.add(map);
                                    // Added in the same loop pass as the row map, which keeps row
                                    // i aligned with viewer index i + 1.
                                    Image img = new Image(jsonData.getString(TAG_SUB_NEWS_TITLE),jsonData.getString(TAG_SUB_NEWS_PICTURE));
                                    all_sub_img_list.add(img);
                                }
                                // The adapter is created once after the loop, so it receives the
                                // complete list.
                                snlAdapter = new SubNewsListAdapter(NewsFullDetail.this, subNewsList);
                                recyclerView_sub_images_list.setAdapter(snlAdapter);
                                onClickActionCapture(snlAdapter);
                            }
                        }else{
                            Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, or a row with a missing key, shows the data-exception
                        // message.
                        Toast.makeText(NewsFullDetail.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
