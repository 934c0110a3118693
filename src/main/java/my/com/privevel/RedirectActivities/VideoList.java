/*
 * Shows a pageable, pull-to-refresh list of videos for the merchant in
 * UniversalVariable.company_id, optionally narrowed to one video category chosen from a
 * bottom-sheet picker. Each load goes through GetVideoListTask: it POSTs an encrypted payload form
 * field to a URL built from the current page and category, parses the JSON reply into videoList
 * and feeds it to a VideoListAdapter. The adapter calls back into ScrollMore and onVideoItemClick
 * through the onVideoListClick interface. The page-tracking fields (loadPage, item_limit,
 * isPageRefresh, isPageContinueLoaded) are shared between these steps. After a video reply that is
 * neither empty nor an exception, GetVideoCategoryTask fills the category picker if no categories
 * are loaded yet.
 */
package my.com.privevel.RedirectActivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.ExtendedNumberPicker;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.VideoListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, adapter callback and refresh listener, so all user
 * actions arrive at methods on this one instance.
 */
public class VideoList extends Fragment implements View.OnClickListener,
        VideoListAdapter.onVideoListClick, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Captured in onAttach and used for inflating, resources, toasts and dialogs, so views are
     * only built after attachment.
     */
    Context context;

    private ExtendedNumberPicker category_picker;
    private BottomSheetDialog shareDialog, categoryDialog;

    RelativeLayout layout_header_menu, layout_content, layout_disconnected;
    private RelativeLayout layout_no_data;
    private TextView textView_back_action, textView_data_plain, textView_font_sign, textView_selected_category;
    ImageView imageView_more_menu;
    Button button_retry;
    private Button button_dismiss_category_dialog, button_set_category;
    ProgressBar progressBar_loading;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    LinearLayoutManager llManager;
    ContactDialog contactDialog;

    /**
     * Read from the video_list_intent argument; 0 hides the back arrow and any other value shows
     * it.
     */
    private int page_mode = 0;
    /**
     * mUserSeen makes the first onResume the only one that loads automatically; isPageRefresh
     * tells GetVideoListTask whether to clear the list or append a page; isPageContinueLoaded
     * gates further paging in ScrollMore.
     */
    private boolean mUserSeen = false, isPageRefresh = false,
            isPageContinueLoaded = false;

    /**
     * loadPage is the page number put at the end of the request URL and starts at 1; item_limit is
     * compared with the adapter's item count to decide whether another page may be requested.
     */
    private int loadPage = 1, item_limit = 0;

    /**
     * "-1" selects the all-videos endpoint; any other value is a category id taken from
     * categoryList and selects the per-category endpoint.
     */
    private String selected_category_id = "-1";

    /**
     * Map keys shared by the category parser, the picker setup and onSetPositionLevel; they match
     * the JSON field names of the category reply.
     */
    private final String TAG_VIDEO_CAT_ID = "id"
            , TAG_INDIVIDUAL_VIDEO_TITLE = "title";

    private String title_from_custom = "";
    /**
     * videoList is the adapter's backing list, so it is mutated in place and never replaced;
     * categoryList holds the picker entries with "All" at index 0.
     */
    private ArrayList<HashMap<String, String>> videoList, categoryList;
    private VideoListAdapter vlAdapter;
    /**
     * Reassigned on each load to post adapter notifications onto the main looper after
     * onPreExecute returns.
     */
    Handler handler;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as returning from VideoDetails, keep the list as it is instead of
        // reloading it.
        if (!mUserSeen){
            mUserSeen = true;
            onLoadMainContent();
        }
    }
    /**
     * Starts a fresh load from page 1 of the current category, or shows the disconnected layout
     * when the network check fails.
     */
    private void onLoadMainContent(){
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // Paging restarts on each fresh load, so item_limit also restarts from zero before the
            // first page is counted.
            loadPage = 1; item_limit = 0;
            // For example, with category id 5 the URL ends in /video_categories/5/list/1; with
            // "-1" it ends in /videos/1.
            if (selected_category_id.equals("-1")){
                new GetVideoListTask().execute("https://api.merchant-directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/videos/1");
            } else {
                new GetVideoListTask().execute("https://api.merchant-directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/video_categories/"+ selected_category_id + "/list/1");
            }
        } else {
            // Nothing is requested in this case; button_retry later calls this method again.
            onNoWifiLayoutVisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the attached context, so this relies on onAttach having run first.
        View view = LayoutInflater.from(context).inflate(R.layout.video_list_page, container, false);

        Bundle bundle = this.getArguments();
        // Both arguments are optional; without them page_mode stays 0 and the bar title stays
        // empty.
        if(bundle!=null){
            if (bundle.containsKey("video_list_intent"))
                page_mode = bundle.getInt("video_list_intent");
            if (bundle.containsKey("video_title_intent"))
                title_from_custom = bundle.getString("video_title_intent");
        }

        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);
        TextView logo_youtube = view.findViewById(R.id.logo_youtube);
        textView_selected_category = view.findViewById(R.id.textView_selected_category);
        TextView textView_right_arrow = view.findViewById(R.id.textView_right_arrow);
        layout_content = view.findViewById(R.id.layout_content);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        textView_font_sign = view.findViewById(R.id.textView_font_sign);
        textView_data_plain = view.findViewById(R.id.textView_data_plain);
        //----------------------------------------------- Header ---------------------------------------------------------
        if (page_mode == 0){
            // Mode 0 hides the back arrow, which is the control that finishes the host activity.
            textView_back_action.setVisibility(View.GONE);
        } else {
            textView_back_action.setVisibility(View.VISIBLE);
        }

        // A blank or missing theme colour falls back to colorPrimary; a non-blank value must be a
        // format Color.parseColor accepts, such as #RRGGBB, or it throws.
        if (MainActivity.theme_color != null &&  !MainActivity.theme_color.trim().isEmpty()){
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        } else {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        llManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        // Pulling the list calls onRefresh on this fragment.
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        Drawable verticalDivider = ContextCompat.getDrawable(context, R.drawable.fine_line_divider);
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        // If the drawable lookup returns null, the decoration keeps its default divider.
        if (verticalDivider != null){
            verticalDecoration.setDrawable(verticalDivider);
        }
        recyclerView_item_list.addItemDecoration(verticalDecoration);

        videoList=new ArrayList<>();
        categoryList = new ArrayList<>();

        // ContactDialog needs the activity; without one contactDialog stays null.
        if (getActivity() != null) {
            contactDialog = new ContactDialog(getActivity(), context);
        }

        Typeface fontFace = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface icoFace = FontManager.getTypeface(context, "icofont.ttf");
        textView_font_sign.setText(context.getResources().getString(R.string.fa_video_ico));
        textView_font_sign.setTypeface(icoFace);
        textView_data_plain.setText("No Videos");
        textView_back_action.setTypeface(fontFace);
        textView_bar_title.setText(title_from_custom);
        logo_youtube.setTypeface(icoFace);
        textView_right_arrow.setTypeface(icoFace);

        // Both bottom sheets are built once per view and only shown or dismissed afterwards.
        shareDialog = new BottomSheetDialog(context);
        categoryDialog = new BottomSheetDialog(context);

        @SuppressLint("InflateParams") View shareDialogView = getLayoutInflater().inflate(R.layout.contact_bottom_dialog, null);
        shareDialog.setContentView(shareDialogView);
        // The peek height comes from the inflated layout's own height, so the sheet opens at its
        // full layout height.
        BottomSheetBehavior behavior =  BottomSheetBehavior.from((View) shareDialogView.getParent());
        behavior.setPeekHeight(shareDialogView.getLayoutParams().height);


        @SuppressLint("InflateParams") View categoryDialogView = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
        categoryDialog.setContentView(categoryDialogView);

        BottomSheetBehavior categoryBehavior =  BottomSheetBehavior.from((View) categoryDialogView.getParent());
        categoryBehavior.setPeekHeight(categoryDialogView.getLayoutParams().height);


        // These lookups only find the views because setContentView has already attached
        // categoryDialogView to categoryDialog.
        category_picker = categoryDialog.findViewById(R.id.category_picker);
        button_dismiss_category_dialog = categoryDialog.findViewById(R.id.button_dismiss_category_dialog);
        button_set_category = categoryDialog.findViewById(R.id.button_set_category);

        // Shared by both sheets; when either is swiped hidden, the share dialog is dismissed if it
        // is showing, and otherwise the category dialog is.
        BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    if (shareDialog.isShowing()){
                        shareDialog.dismiss();
                    } else {
                        categoryDialog.dismiss();
                    }
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };
        behavior.setBottomSheetCallback(callback);
        categoryBehavior.setBottomSheetCallback(callback);

        // All clicks are routed to onClick, which tells the sources apart by view identity.
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        textView_selected_category.setOnClickListener(this);
        button_dismiss_category_dialog.setOnClickListener(this);
        button_set_category.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return view;
    }

    /**
     * Called through the adapter's callback interface, which is registered in setOnClickAction, to
     * ask for the next page.
     */
    @Override
    public void ScrollMore(){
        if (vlAdapter != null){
            // A new page is requested only while item_limit is at least the adapter's count and
            // the last reply had rows. For example, item_limit 10 against 10 items requests page
            // 2. Each other path clears loading_status instead, with no network call.
            if (item_limit >= vlAdapter.getItemCount()){
                if (isPageContinueLoaded) {
                    // Setting isPageRefresh to false makes onPreExecute append a null placeholder
                    // instead of clearing the list.
                    loadPage++;
                    isPageRefresh = false;
                    if (selected_category_id.equals("-1")) {
                        new GetVideoListTask().execute("https://api.merchant-directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/videos/" + loadPage);
                    } else {
                        new GetVideoListTask().execute("https://api.merchant-directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/video_categories/"+ selected_category_id + "/list/"+ loadPage);
                    }
                } else {
                    vlAdapter.loading_status = false;
                }
            } else {
                vlAdapter.loading_status = false;
            }
        }
    }
    @Override
    public void onVideoItemClick(View view) {
        ImageView imageView_video_preview = view.findViewById(R.id.imageView_video_preview);
        TextView textView_video_title = view.findViewById(R.id.textView_video_title);
        TextView textView_video_date = view.findViewById(R.id.textView_video_date);

        Intent videoDetail = new Intent(context, VideoDetails.class);
        videoDetail.putExtra("intent_video_title", textView_video_title.getText().toString());
        videoDetail.putExtra("intent_video_category", textView_video_title.getContentDescription().toString());
        videoDetail.putExtra("intent_video_id", textView_video_title.getTag().toString());
        videoDetail.putExtra("intent_video_date", textView_video_date.getText().toString());
        videoDetail.putExtra("intent_video_desc", textView_video_date.getContentDescription().toString());
        videoDetail.putExtra("intent_video_url", imageView_video_preview.getContentDescription().toString());
        startActivity(videoDetail);
    }

    @Override
    public void onClick(View view) {
        // Identity comparisons against the stored views; a click from any other view does nothing.
        if (view == textView_back_action){
            if (getActivity() != null) getActivity().finish();
        } else if (view == imageView_more_menu){
            // This assumes contactDialog was created, which onCreateView does only when an
            // activity is present.
            contactDialog.onDialogShow();
        } else if (view == textView_selected_category){
          categoryDialog.show();
        } else if (view == button_dismiss_category_dialog){
            categoryDialog.dismiss();
        } else if (view == button_set_category){
            // The selection is applied and the reload started before the sheet is dismissed.
            onSetPositionLevel();
            categoryDialog.dismiss();
        } else if (view == button_retry){
            // A retry counts as a refresh, so any rows already shown are cleared before the
            // reload.
            isPageRefresh = true;
            onLoadMainContent();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner runs for a fixed 2000 ms; only after it stops is the list reloaded as a
        // refresh, from page 1.
        layout_refresh.setRefreshing(true);
        (new Handler()).postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;
            onLoadMainContent();
        }, 2000);
    }
    /**
     * Finds the categoryList entry whose id equals the id at the picker's index, shows its title
     * and makes it the selected category, then reloads from page 1. With an empty categoryList the
     * loop body never runs, so the selection is unchanged but the reload still happens.
     */
    private void onSetPositionLevel() {
        for (int a = 0 ; a < categoryList.size(); a++){
            String temp_id = categoryList.get(a).get(TAG_VIDEO_CAT_ID);
            String temp_title = categoryList.get(a).get(TAG_INDIVIDUAL_VIDEO_TITLE);
            // Because picker values run from 0 to size minus 1, the picker value indexes
            // categoryList directly; index 0 is the "All" entry with id "-1".
            if (categoryList.get(category_picker.getValue()).get(TAG_VIDEO_CAT_ID).equals(temp_id)){
                textView_selected_category.setText(temp_title);
                textView_selected_category.setContentDescription(temp_id);
                selected_category_id = temp_id;
                break;
            }
        }
        isPageRefresh = true;
        onLoadMainContent();
    }

    /**
     * Registers this fragment for item clicks and paging; it is called once, when the adapter is
     * first created.
     */
    private void setOnClickAction(VideoListAdapter adapter){
        adapter.setOnVideoListClick(this);
    }
    /**
     * Swaps the content area for the disconnected layout and shows a connection toast; it is used
     * both before a request and when a request fails.
     */
    private void onNoWifiLayoutVisible(){
        if (layout_content.getVisibility() == View.VISIBLE) layout_content.setVisibility(View.GONE);
        if (layout_disconnected.getVisibility() == View.GONE) layout_disconnected.setVisibility(View.VISIBLE);
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }
    /**
     * Loads one page of videos. onPreExecute prepares the list for a refresh or an append,
     * doInBackground fetches the raw reply, and onPostExecute parses it into videoList.
     */
    private class GetVideoListTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Three cases: no adapter or an empty list shows the full-screen progress bar; a
            // refresh clears the list; paging appends a null row so the list can show a pending
            // item at its end.
            if (vlAdapter != null){
                if (videoList.size() > 0){
                    if (isPageRefresh){
                        // The clear happens now, but the adapter is told only later through the
                        // posted runnable, on the next main-looper pass.
                        videoList.clear();
                        handler = new Handler();
                        final Runnable r = () -> vlAdapter.notifyDataSetChanged();

                        handler.post(r);

                        progressBar_loading.setVisibility(View.VISIBLE);
                    } else {
                        // This null entry is removed again in onPostExecute, which drops the last
                        // element of videoList before any new rows are added.
                        videoList.add(null);
                        handler = new Handler();
                        final Runnable r = () -> vlAdapter.notifyItemInserted(videoList.size());
                        handler.post(r);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected String doInBackground(String... args) {
            // Returns the reply body, an empty string for a literal "null" body, or "Exception: "
            // plus the message on any failure, so onPostExecute tells the outcomes apart by string
            // content alone.
            try {
                // Create mCrypt Object
                MCrypt mcrypt = new MCrypt();
                // The body is one form field named payload, holding the URL-encoded output of
                // MCrypt.bytesToHex applied to what mcrypt.encrypt returns for this fixed string.
                String iv = "YOUR_API_SECRET";

                /* MCrypt Encryption */
                String payload = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt(iv)), "UTF-8");

                // Both connecting and reading give up after 15 seconds, and the exception is
                // turned into the error string below.
                URL url = new URL(args[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // Enabling output and writing the body makes an HTTP connection send a POST
                // instead of a GET.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(payload);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;


                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    // Lines are joined without separators, which does not change how the JSON
                    // parses.
                    sb.append(line);
                }
                String retMsg = sb.toString();
                return (retMsg.equals("null") ? "":retMsg );

            } catch(Exception e) {
                e.printStackTrace();
                // Any failure, including timeouts, bad URLs and I/O errors, takes this path.
                return "Exception: " + e.getMessage();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            // The result is logged first and must be non-null, which doInBackground always
            // ensures.
            super.onPostExecute(result);
            Log.i("video_list", result);
            // With rows already present, the last element is removed as the paging placeholder;
            // otherwise only the progress bar is hidden.
            if (vlAdapter != null) {
                if (videoList.size() > 0) {
                    videoList.remove(videoList.size() -1 );
                    vlAdapter.notifyItemRemoved(videoList.size() );
                    vlAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }
            // An empty reply shows a toast and stops paging; an exception string switches to the
            // disconnected layout; only the remaining case is parsed as JSON.
            if (result.trim().isEmpty()){
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")){
                onNoWifiLayoutVisible(); isPageContinueLoaded = false;
            } else {
                try {
                    if (layout_content.getVisibility() == View.GONE) layout_content.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Any status other than "1" only shows a toast; the list, paging flags and
                    // loadPage are left as they were.
                    if (status.equals("1")){

                        /*---------------------------------------- Status Response is success --------------------------------------------------------*/
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // A non-empty page enables category selection, allows further paging and
                        // swaps the no-data view for the list.
                        if (dataArray.length() > 0){
                            textView_selected_category.setEnabled(true);
                            isPageContinueLoaded = true;
                            if (layout_no_data.getVisibility() == View.VISIBLE) layout_no_data.setVisibility(View.GONE);
                            if (layout_refresh.getVisibility() == View.GONE) layout_refresh.setVisibility(View.VISIBLE);

                            for (int a = 0; a < dataArray.length(); a++){
                                JSONObject array = dataArray.getJSONObject(a);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", array.getString("id"));
                                map.put("youtube_url", array.getString("youtube_url"));
                                // A blank category is stored as "Uncategorised", so the detail
                                // screen always receives a label.
                                if (array.getString("category").trim().isEmpty()){
                                    map.put("category", "Uncategorised");
                                } else {
                                    map.put("category", array.getString("category"));
                                }
                                map.put("date", array.getString("date"));
                                // SDK above 23 means API 24 or later, where the flag-taking
                                // fromHtml overload exists; older devices use the deprecated
                                // one-argument form. Both reduce HTML entities and tags in title
                                // and description to plain text.
                                if (Build.VERSION.SDK_INT>23){
                                    map.put("title", Html.fromHtml(array.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    map.put("desc", Html.fromHtml(array.getString("desc"), Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    map.put("title", Html.fromHtml(array.getString("title")).toString());
                                    map.put("desc", Html.fromHtml(array.getString("desc")).toString());
                                }
                                videoList.add(map);
                            }
                            // Add videoList into adapter

                            if (vlAdapter != null){
                                // The first successful page creates the adapter over videoList
                                // itself; later pages only notify it, since it already holds the
                                // same list object.
                                vlAdapter.notifyDataSetChanged();
                            } else {
                                vlAdapter = new VideoListAdapter(context, videoList);
                                recyclerView_item_list.setAdapter(vlAdapter);
                                setOnClickAction(vlAdapter);
                            }
                            // This adds the whole list size, not just the new rows: after a first
                            // page of 10, item_limit is 10; after a second page of 10 it is 10 +
                            // 20 = 30.
                            item_limit = item_limit + videoList.size();
                        } else {
                            // An empty first page shows the no-data layout and disables the
                            // category selector; an empty later page keeps the rows already shown.
                            if (videoList.size() == 0){
                                textView_selected_category.setEnabled(false);
                                layout_no_data.setVisibility(View.VISIBLE);
                                if (layout_refresh.getVisibility() == View.VISIBLE) layout_refresh.setVisibility(View.GONE);
                            }
                            // Stepping back means a later request asks for this same page number
                            // again, while the cleared flag stops ScrollMore from asking for now.
                            loadPage--;
                            isPageContinueLoaded = false;
                        }

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data),  Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                } if (categoryList.size()<=0){
                    if (CheckNetworkStatus.isNetworkAvailable(context))  new GetVideoCategoryTask().execute("https://api.merchant-directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/video_categories");
                }
            }
        }
    }
    /**
     * Fetches the category list once with the same request scheme as the video task and fills
     * categoryList and the picker's displayed values from it.
     */
    private class GetVideoCategoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Same request and error-string contract as GetVideoListTask.doInBackground, so the
            // same three-way check is applied to the reply.
            try {
                // Create mCrypt Object
                MCrypt mcrypt = new MCrypt();
                String iv = "YOUR_API_SECRET";

                /* MCrypt Encryption */
                String payload = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt(iv)), "UTF-8");

                URL url = new URL(args[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(payload);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;


                // Read Server Response
                while((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                String retMsg = sb.toString();
                return (retMsg.equals("null") ? "":retMsg );

            } catch(Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Empty and exception replies are handled as for videos, including clearing
            // isPageContinueLoaded, which also stops video paging.
            Log.i("video_category", result);
            if (result.trim().isEmpty()){
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")){
                onNoWifiLayoutVisible(); isPageContinueLoaded = false;
            } else {
                try {
                    if (layout_content.getVisibility() == View.GONE) layout_content.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Any other status shows a toast and leaves the picker unconfigured.
                    if (status.equals("1")){


                        /*---------------------------------------- Status Response is success --------------------------------------------------------*/
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // With an empty data array nothing is added and the picker is not set up,
                        // so categoryList stays empty.
                        if (dataArray.length() > 0){

                            for (int a = 0; a < dataArray.length(); a++){
                                JSONObject array = dataArray.getJSONObject(a);
                                HashMap<String,String> map = new HashMap<>();
                                map.put(TAG_VIDEO_CAT_ID, array.getString(TAG_VIDEO_CAT_ID));
                                map.put(TAG_INDIVIDUAL_VIDEO_TITLE, array.getString(TAG_INDIVIDUAL_VIDEO_TITLE));
                                map.put("total", array.getString("total"));
                                categoryList.add(map);
                            }

                            // "All" entry at the top of the category picker
                            HashMap<String,String> map = new HashMap<>();
                            // The "-1" id equals the default selected_category_id, so choosing
                            // "All" switches back to the all-videos endpoint.
                            map.put(TAG_VIDEO_CAT_ID, "-1");
                            map.put(TAG_INDIVIDUAL_VIDEO_TITLE,"All");
                            map.put("total", "-");
                            categoryList.add(0,map);

                            // One display string per categoryList entry, in the same order, with
                            // "All" first.
                            String [] category_data = new String[categoryList.size()];

                            for (int i = 0; i < categoryList.size(); ++i) {
                                category_data[i] = categoryList.get(i).get(TAG_INDIVIDUAL_VIDEO_TITLE);
                            }

                            // The picker's displayed values are the category titles in list
                            // order. The maximum value is the count minus one, so values index
                            // straight into categoryList.
                            category_picker.setMinValue(0);
                            category_picker.setMaxValue(category_data.length -1);

                            category_picker.setDisplayedValues(category_data);
                        }

                    } else {
                        // categoryList stays empty in this case, so the next video reply requests
                        // the categories again.
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data),  Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    // Entries parsed before the bad field stay in categoryList, but "All" is not
                    // added and the picker is not set up.
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
