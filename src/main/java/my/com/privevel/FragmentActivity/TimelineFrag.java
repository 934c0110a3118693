/*
 * Shows a company's post feed as a paged list in a RecyclerView, loading JSON pages over HTTP and
 * opening detail, web or external views when items are tapped. The first resume, the retry button
 * and pull-to-refresh each start TimeLinePostGet for page 1, and scrolling near the end starts it
 * for the next page. The task reads the response on a worker thread. Back on the main thread it
 * turns each JSON object into a Post subclass chosen by its type field and appends it to
 * arrayOfPost, the list it shares with TimeLineAdapter. loadedPage and isPageContinueLoaded carry
 * the paging state between requests. The adapter is created on the first parsed post, and the
 * click handlers do nothing until it exists.
 */
package my.com.privevel.FragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import my.com.privevel.FragmentActivity.Adapter.TimeLineAdapter;
import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.GetScreenSize;
import my.com.privevel.Helper.TextDrawable;
import my.com.privevel.MainActivity;
import my.com.privevel.Posts.AppPost;
import my.com.privevel.Posts.CareerPost;
import my.com.privevel.Posts.DownloadPost;
import my.com.privevel.Posts.HomeBannerPost;
import my.com.privevel.Posts.ManualPost;
import my.com.privevel.Posts.NewsPost;
import my.com.privevel.Posts.PhotoPost;
import my.com.privevel.Posts.Post;
import my.com.privevel.Posts.ProductPost;
import my.com.privevel.Posts.ServicePost;
import my.com.privevel.Posts.TopBannerPost;
import my.com.privevel.Posts.VideoPost;
import my.com.privevel.ProductDetail.PostDetail;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for item clicks from TimeLineAdapter, for clicks on its own buttons, and for
 * pull-to-refresh, so all user input is routed back into this fragment.
 */
public class TimelineFrag extends Fragment implements TimeLineAdapter.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set in onAttach, which the lifecycle runs before onCreateView, so every later use of it sees
     * the attached host.
     */
    private Context context;
    private RelativeLayout layout_content;
    private LinearLayout layout_header;
    private RelativeLayout layout_disconnected;
    private Button button_retry;
    private RelativeLayout layout_no_news_feed;
    private TextView textView_no_news_feed_icon;
    private ProgressBar progressBar_loading;
    private SwipeRefreshLayout layout_swipe_refresh;
    private FloatingActionButton floating_btn_up;
    private RecyclerView recyclerView_timeline;
    private TimeLineAdapter tlAdapter;
    private LinearLayoutManager llManager;
    /**
     * Backing list handed to TimeLineAdapter. While a page is loading after the first one, its
     * last element is a null placeholder for the loading row.
     */
    private ArrayList<Post> arrayOfPost;
    private TextView textView_back;

    /**
     * Page number sent with each request. It goes up by one for each load-more and back down by
     * one when that page comes back empty.
     */
    private int loadedPage = 1;
    /**
     * Gates load-more. An empty response or a network exception sets it false, and each parsed
     * post sets it true again.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * Makes only the first onResume load the feed, so returning to the fragment keeps the list it
     * already has.
     */
    private boolean mUserSeen = false;
    /**
     * Screen width in pixels from the display metrics, passed to the adapter when it is created.
     */
    private int width;

    private int page_mode = 0; // 0 -> fragment // 1 -> activity
    /**
     * Extra keys used by onIntentToDetail. Public so the detail screen can read the same keys.
     */
    public final static String KEY_DATA_INTENT = "data";
    public final static String POST_ACTIVITY_DATA_INTENT = "activity_info";
    public final static String TIME_INFO_DATA_INTENT = "time_info";
    public final static String VIEW_DATA_INTENT = "view_info";
    public final static String LOGO_DATA_INTENT = "logo_info";


    /**
     * Keeps the host context, which the network check, the views, the toasts and the intents all
     * use later.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * The first resume triggers the initial page load. Views exist by then because onCreateView
     * runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();

        }

    }

    /**
     * Loads page 1 when a network is available, and otherwise switches to the disconnected layout.
     * The list itself is not cleared here, so onRefresh clears it before calling this.
     */
    private void onLoadMainContent() {

        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_disconnected.setVisibility(View.GONE);

            loadedPage = 1;

            // Page is passed as a separate argument that doInBackground appends as "&page=1". An
            // empty list at this point makes onPreExecute show the full-screen progress bar
            // instead of a loading row.
            new TimeLinePostGet().execute("https://api.timeline.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=" + UniversalVariable.new_company_id + "&on_ad=1", "1");

        } else {
            onSetNoWifiLayout();
        }
    }


    /**
     * Inflates the layout, sizes and colours the scroll-up button and header, and applies the
     * back-arrow layout when the fragment runs as an activity page. It also wires the scroll,
     * refresh and click listeners. No data is loaded here, because loading starts in onResume.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.timeline_fragment, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // With no arguments page_mode stays 0. Otherwise it takes the "timeline_mode" value,
            // which is 0 if that key is absent.
            page_mode = bundle.getInt("timeline_mode");
        }

        GetScreenSize screenSize = new GetScreenSize(context);

        Typeface iconFont = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        int FALIconSize = 0;
        // Icon size is 6.7% of the width from GetScreenSize on normal and small screens and 4.0%
        // on large or xlarge ones. With a width of 1080 that gives round(72.36) = 72 and
        // round(43.2) = 43.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE &&
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
            FALIconSize = Math.round(screenSize.ScreenWidthValue() * 0.067f);

        } else {

            FALIconSize = Math.round(screenSize.ScreenWidthValue() * 0.040f);

        }
        // Draws the up-arrow glyph from the icon font as a white drawable, used as the image of
        // the scroll-up button.
        TextDrawable textDrawable = new TextDrawable(context);
        textDrawable.setTypeface(iconFont);
        textDrawable.setText(context.getResources().getString(R.string.fa_arrow_up));
        textDrawable.setTextColor(Color.WHITE);
        textDrawable.setTextSize(FALIconSize);

        layout_content = rootView.findViewById(R.id.layout_content);
        layout_header = rootView.findViewById(R.id.layout_header);
        layout_disconnected = rootView.findViewById(R.id.layout_disconnected);
        button_retry = rootView.findViewById(R.id.button_retry);
        textView_back = rootView.findViewById(R.id.textView_back);

        TextView textView_title = rootView.findViewById(R.id.textView_title);

        layout_swipe_refresh = rootView.findViewById(R.id.layout_swipe_refresh);
        recyclerView_timeline = rootView.findViewById(R.id.recyclerView_timeline);

        progressBar_loading = rootView.findViewById(R.id.progressBar_loading);
        layout_no_news_feed = rootView.findViewById(R.id.layout_no_news_feed);
        textView_no_news_feed_icon = rootView.findViewById(R.id.textView_no_news_feed_icon);

        floating_btn_up = rootView.findViewById(R.id.floating_btn_up);
        floating_btn_up.setImageDrawable(textDrawable);
        floating_btn_up.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        // Starts hidden. The scroll listener shows the button once the list is scrolled away from
        // the top.
        floating_btn_up.hide();

        layout_header.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        textView_title.setText(MainActivity.com_name);

        textView_no_news_feed_icon.setTypeface(FontManager.getTypeface(context, "icofont.ttf"));

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_timeline.setLayoutManager(llManager);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        textView_back.setTypeface(iconFont);

        // In activity mode the back arrow becomes visible, and the header row is split by weight
        // 1:9 between the arrow and the title, each with zero base width.
        if (page_mode == 1) {
            LinearLayout.LayoutParams lp_txtBack = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txtBack.weight = 1;
            LinearLayout.LayoutParams lp_txtTitle = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txtTitle.weight = 9;

            textView_back.setPadding(5, 5, 5, 5);
            textView_back.setVisibility(View.VISIBLE);
            textView_back.setLayoutParams(lp_txtBack);
            textView_title.setPadding(5, 5, 5, 5);
            textView_title.setLayoutParams(lp_txtTitle);
        }

        // Created empty here. Every later load appends to this same list, and only refresh or the
        // disconnected layout clears it.
        arrayOfPost = new ArrayList<Post>();

        // On each scroll event this re-registers the load-more callback on the adapter and toggles
        // the scroll-up button. It reads tlAdapter directly, so it relies on the adapter already
        // being set.
        recyclerView_timeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Loads the next page only when the first visible position plus the number of
                // visible children equals itemCount - 1. For example, first 5 + 4 children = 9
                // with 10 items. Otherwise it resets loading_status so the adapter can ask again.
                tlAdapter.setOnLoadMoreListener(() -> {
                    //if layout is at bottom
                    if (llManager.findFirstVisibleItemPosition() + llManager.getChildCount() == tlAdapter.getItemCount() - 1) {
                        if (CheckNetworkStatus.isNetworkAvailable(context) && isPageContinueLoaded == true)
                        {
                            // Incremented before the request so the URL carries the new page.
                            // onPostExecute decrements it again if that page turns out to be
                            // empty.
                            loadedPage++;
                            new TimeLinePostGet().execute("https://api.timeline.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=" + UniversalVariable.new_company_id + "&on_ad=1", String.valueOf(loadedPage));

                        } else {
                            tlAdapter.loading_status = false;
                        }
                    } else {
                        tlAdapter.loading_status = false;
                    }

                });


                // The sum equals the last visible position only when the first visible position is
                // 0, so the button hides exactly when the top row is on screen.
                if (llManager.findFirstVisibleItemPosition() + llManager.findLastVisibleItemPosition() == llManager.findLastVisibleItemPosition()) {

                    floating_btn_up.hide();
                } else {
                    floating_btn_up.show();
                }


            }
        });

        layout_swipe_refresh.setOnRefreshListener(this);
        button_retry.setOnClickListener(this);
        floating_btn_up.setOnClickListener(this);
        textView_back.setOnClickListener(this);


        return rootView;
    }

    public TimelineFrag() {

    }

    /**
     * Hides the feed, shows the retry view, and empties the list so a later successful load starts
     * from a clean list.
     */
    private void onSetNoWifiLayout() {

        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
        // Runs only when there is an adapter with rows, so this path is safe before the first
        // successful load.
        if (tlAdapter != null && tlAdapter.getItemCount() > 0) {

            if (arrayOfPost.size() > 0) {
                arrayOfPost.clear();
                tlAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Handles retry, scroll-to-top and back. Views are compared by identity with the fields set in
     * onCreateView.
     */
    @Override
    public void onClick(View view) {

        if (view == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                layout_disconnected.setVisibility(View.GONE);

                // Retry requests page 1 and resets loadedPage, like onLoadMainContent.
                loadedPage = 1;
                new TimeLinePostGet().execute("https://api.timeline.example/timeline2.php?mobile=1&newpages=demo&on_event=1&company_id=" + UniversalVariable.new_company_id + "&on_ad=1", "1");

            } else {

                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }

        } else if (view == floating_btn_up) {

            // The smooth scroll below starts first. After 200 ms the delayed jump snaps to
            // position 0, so a long list still ends at the top even if the animation has not
            // reached it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    recyclerView_timeline.scrollToPosition(0);

                }
            }, 200);


            recyclerView_timeline.smoothScrollToPosition(0);


        } else if (view == textView_back) {
            // Only finishes the host when the fragment is still attached. In plain fragment mode
            // the back arrow is not made visible.
            if (getActivity() != null) {
                getActivity().finish();

            }
        }

    }

    /**
     * Fetches one timeline page. It takes two parameters, the base URL and the page number as
     * text, and returns the raw body, or an "Exception: ..." marker, for onPostExecute to parse.
     */
    private class TimeLinePostGet extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before the fetch. When rows already exist it appends a null
         * loading row; when the list is empty it shows the full-screen progress bar instead.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (arrayOfPost.size() > 0) {
                arrayOfPost.add(null);
                // Posting defers the insert notification to a later main-thread message instead of
                // sending it inside the current call.
                new Handler().

                        post(new Runnable() {

                            public void run() {

                                tlAdapter.notifyItemInserted(arrayOfPost.size());
                            }
                        });
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Runs on a worker thread. The request URL is URLS[0] + "&page=" + URLS[1], for example
         * "...&on_ad=1&page=2".
         */
        @Override
        protected String doInBackground(String... URLS) {

            String result = "";

            try {

                URL url = new URL(URLS[0] + "&page=" + URLS[1]);
                URLConnection connection = url.openConnection();
                // Connect and read each time out after 15 seconds, which surfaces as the exception
                // branch below.
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setDoOutput(true);
                BufferedReader in = new BufferedReader(

                        new InputStreamReader(connection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Lines are appended without their line breaks, which is enough because the body
                // is parsed as JSON.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();
                // A literal "null" body is treated as empty, so it lands in the "no more posts"
                // branch of onPostExecute.
                result = (result.equals("null")) ? "" : result;

            } catch (Exception e) {

                e.printStackTrace();
                // The "Exception" prefix is what onPostExecute checks to tell a failed request
                // from data.
                result = "Exception: " + e.getMessage();
            }
            return result;
        }


        /**
         * Runs on the main thread. It removes the loading row or hides the progress bar, then
         * either shows the disconnected or "no more" state, or parses the page and appends its
         * posts.
         */
        @Override
        protected void onPostExecute(String results) {

            super.onPostExecute(results);

            // Removes the last element, which is assumed to be the null placeholder added in
            // onPreExecute.
            if (arrayOfPost.size() > 0) {
                arrayOfPost.remove(arrayOfPost.size() - 1);
                tlAdapter.notifyItemRemoved(arrayOfPost.size());
                tlAdapter.loading_status = false;
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            try {

                // An empty or blank body means no more pages. The user gets a toast and load-more
                // stays off until a later page parses posts.
                if (results != null && !results.trim().isEmpty()) {

                    // A failed request switches to the disconnected layout, which also clears the
                    // list, and stops load-more.
                    if (results.startsWith("Exception")) {
                        onSetNoWifiLayout();
                        isPageContinueLoaded = false;
                    } else {

                        if (layout_content.getVisibility() == View.GONE) {
                            layout_content.setVisibility(View.VISIBLE);

                        }

                        // A body that is not a JSON array throws JSONException, which the catch
                        // below logs, leaving the list as it was.
                        JSONArray array = new JSONArray(results);

                        if (array.length() > 0) {

                            if (layout_no_news_feed.getVisibility() == View.VISIBLE) {
                                layout_no_news_feed.setVisibility(View.GONE);

                            }

                            if (layout_swipe_refresh.getVisibility() == View.GONE)
                                layout_swipe_refresh.setVisibility(View.VISIBLE);


                            // Appends this page's posts in server order. Any type value without a
                            // case here, for example 8 or 11, is skipped.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject tlObj = array.getJSONObject(i);


                                switch (tlObj.getInt("type")) {

                                    case 1:
                                        ProductPost productPost = new ProductPost(tlObj);
                                        // Only product posts record their index, and that index
                                        // counts within this page's array, not the whole list.
                                        productPost.setPosition(i);
                                        arrayOfPost.add(productPost);
                                        break;


                                    case 2:
                                        arrayOfPost.add(new PhotoPost(tlObj));
                                        break;

                                    case 3:
                                        arrayOfPost.add(new NewsPost(tlObj));
                                        break;
                                    case 4:
                                        arrayOfPost.add(new ServicePost(tlObj));
                                        break;


                                    case 5:
                                        arrayOfPost.add(new VideoPost(tlObj));
                                        break;


                                    case 6:
                                        arrayOfPost.add(new DownloadPost(tlObj));
                                        break;


                                    case 7:
                                        arrayOfPost.add(new CareerPost(tlObj));
                                        break;

                                    case 10:
                                        arrayOfPost.add(new HomeBannerPost(tlObj));
                                        break;

                                    case 12:
                                        arrayOfPost.add(new AppPost(tlObj));
                                        break;

                                    case 13:
                                        arrayOfPost.add(new TopBannerPost(tlObj));
                                        break;

                                    case 14:
                                        arrayOfPost.add(new ManualPost(tlObj));
                                        break;
                                }

                                // This check runs once per parsed object. The first post creates
                                // and attaches the adapter, and every later one calls
                                // notifyDataSetChanged.
                                if (arrayOfPost.size() <= 0) {
                                    layout_no_news_feed.setVisibility(View.VISIBLE);
                                    layout_swipe_refresh.setVisibility(View.GONE);

                                } else {

                                    if (tlAdapter != null) {
                                        tlAdapter.notifyDataSetChanged();

                                    } else {
                                        tlAdapter = new TimeLineAdapter(context, arrayOfPost, width);
                                        recyclerView_timeline.setAdapter(tlAdapter);
                                        // Registers this fragment as the adapter's click listener.
                                        // The item handlers below are reached only after this
                                        // call.
                                        onSetAdapterData(tlAdapter);

                                    }

                                    // Any post parsed from the page re-enables load-more after an
                                    // earlier empty or failed response.
                                    isPageContinueLoaded = true;
                                }
                            }
                        } else {
                            // An empty array on the first page shows the no-feed view. On a later
                            // page it undoes the increment, so the next scroll asks for the same
                            // page again; for example, page 3 empty puts loadedPage back to 2.
                            if (arrayOfPost.size() <= 0) {
                                layout_no_news_feed.setVisibility(View.VISIBLE);
                                layout_swipe_refresh.setVisibility(View.GONE);

                            } else {
                                loadedPage--;
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.timeline_no_more_plus_text), Toast.LENGTH_SHORT).show();
                    isPageContinueLoaded = false;
                }


            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }


    /**
     * Shows the refresh spinner for 5 seconds, then hides it, clears the list and reloads page 1
     * through onLoadMainContent.
     */
    @Override
    public void onRefresh() {

        layout_swipe_refresh.setRefreshing(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                layout_swipe_refresh.setRefreshing(false);

                // Cleared before the reload so onPreExecute sees an empty list and uses the
                // full-screen progress bar rather than a loading row.
                if (arrayOfPost.size() > 0) {
                    arrayOfPost.clear();
                    tlAdapter.notifyDataSetChanged();
                }

                onLoadMainContent();

            }
        }, 5000);


    }


    /**
     * Called once when the adapter is first created, so item clicks come back to this fragment.
     */
    private void onSetAdapterData(TimeLineAdapter adapter) {

        adapter.setOnClickItemListener(this);

    }


    /**
     * Opens the location with ACTION_VIEW, letting the system pick the app that handles that URI.
     */
    private void onAppRedirect(String location) {
        Intent int_redirect = new Intent(Intent.ACTION_VIEW);
        int_redirect.setData(Uri.parse(location));
        startActivity(int_redirect);

    }


    /**
     * Routes a tap on an item's activity area by the numeric type stored in the content
     * description of textView_activity. Types 16 and 17 open the URL text in a web view or as a
     * link. Type 21 opens the tag as a URI, and other types that onVerifyPostType allows open the
     * detail screen.
     */
    @Override
    public void onItemActivityClick(View v, int position) {

        if (tlAdapter != null) {

            TextView textView_activity = v.findViewById(R.id.textView_activity);
            TextView textView_url_string = v.findViewById(R.id.textView_url_string);

            // The content description must hold a decimal integer, because Integer.valueOf throws
            // on any other text.
            int type_id = Integer.valueOf(textView_activity.getContentDescription().toString());

            // The 16–17 check runs before onVerifyPostType, so these two types never reach the
            // detail screen.
            if (type_id >= 16 && type_id <= 17) {

                this.onRedirectWebDetails(textView_url_string.getText().toString());

            } else {
                if (onVerifyPostType(type_id)) {

                    if (type_id == 21) {

                        this.onAppRedirect(textView_activity.getTag().toString());

                    } else {

                        this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
                    }

                }
            }
        }

    }

    /**
     * Same routing as onItemActivityClick for the first image, except that type 21 has no
     * app-redirect branch and goes to the detail screen. It also logs the image's content
     * description.
     */
    @Override
    public void onItem1stImgClick(View v, int position) {

        if (tlAdapter != null) {
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            TextView textView_url_string = v.findViewById(R.id.textView_url_string);

            ImageView vv = v.findViewById(R.id.imageView_1st_photo);

            Log.i("image_view", vv.getContentDescription().toString());


            int type_id = Integer.valueOf(textView_activity.getContentDescription().toString());
            if (type_id >= 16 && type_id <= 17) {
                this.onRedirectWebDetails(textView_url_string.getText().toString());

            } else {

                if (onVerifyPostType(type_id)) {


                    this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());

                }

            }

        }
    }

    /**
     * The second through sixth image handlers and the sub-image handler open the detail screen
     * without checking the type id.
     */
    @Override
    public void onItem2ndImgClick(View v, int position) {

        if (tlAdapter != null) {


            TextView textView_activity = v.findViewById(R.id.textView_activity);
            this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }

    }

    @Override
    public void onItem3rdImgClick(View v, int position) {

        if (tlAdapter != null) {


            TextView textView_activity = v.findViewById(R.id.textView_activity);

            this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());
        }
    }

    @Override
    public void onItem4thImgClick(View v, int position) {

        if (tlAdapter != null) {
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());

        }

    }

    @Override
    public void onItem5thImgClick(View v, int position) {


        if (tlAdapter != null) {
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());

        }

    }

    @Override
    public void onItem6thImgClick(View v, int position) {


        if (tlAdapter != null) {
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());

        }

    }

    @Override
    public void onItemSubImgClick(View v, int position) {


        if (tlAdapter != null) {
            TextView textView_activity = v.findViewById(R.id.textView_activity);
            this.onIntentToDetail(tlAdapter.getPostListData(position), textView_activity.getText().toString());

        }


    }

    /**
     * The app button's content description holds the URI passed to onAppRedirect.
     */
    @Override
    public void onAppButtonClick(View v, int position) {

        if (tlAdapter != null) {


            Button button_redirect_app_store = v.findViewById(R.id.button_redirect_app_store);

            this.onAppRedirect(button_redirect_app_store.getContentDescription().toString());

        }


    }


    /**
     * Starts PostDetail with the Post itself under KEY_DATA_INTENT, plus its time, logo link,
     * visit count as text and the caller's activity text under the other shared keys.
     */
    private void onIntentToDetail(Post post, String post_info) {


        Intent cpostintent = new Intent(context, PostDetail.class);

        cpostintent.putExtra(KEY_DATA_INTENT, post);
        cpostintent.putExtra(TIME_INFO_DATA_INTENT, post.getTime());
        cpostintent.putExtra(LOGO_DATA_INTENT, post.getLOGO_LINK());
        cpostintent.putExtra(VIEW_DATA_INTENT, String.valueOf(post.getVisit()));
        cpostintent.putExtra(POST_ACTIVITY_DATA_INTENT, post_info);

        startActivity(cpostintent);

    }

    /**
     * Links with the YouTube prefix are opened through ACTION_VIEW. Every other URL loads in
     * ContentLoadWebView under the "intent_url" extra.
     */
    private void onRedirectWebDetails(String urlString) {

        if (urlString.startsWith("https://www.youtube.com/")) {


            Intent int_redirect = new Intent(Intent.ACTION_VIEW);
            int_redirect.setData(Uri.parse(urlString));
            startActivity(int_redirect);

        } else {

            Intent intcontentload = new Intent(context,
                    ContentLoadWebView.class);

            intcontentload.putExtra("intent_url", urlString);
            startActivity(intcontentload);

        }


    }


    // post types 14, 15, 18, 19 and 20 do not open a detail page
    private boolean onVerifyPostType(int datapost_type) {

        boolean stat = true;

        // Returns true for every other value, including values that have no post class in
        // onPostExecute.
        switch (datapost_type) {

            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
                stat = false;
                break;

            default:
                break;
        }

        return stat;

    }
}
