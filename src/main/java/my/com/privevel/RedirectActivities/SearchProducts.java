/*
 * Searches a merchant's products on a remote endpoint and shows the paged results in a list, with
 * pull-to-refresh, a retry button and a no-connection screen. A query comes from the fragment
 * arguments (run once on the first onResume) or from the search box (onQueryTextSubmit). Both
 * paths run GetSearchResult for page 1. That task resets or extends the list in onPreExecute,
 * POSTs a form body in doInBackground, and turns the JSON reply into rows in onPostExecute. The
 * fragment, the task and the adapter share search_list, loadPage, item_limit, isPageRefresh and
 * isPageContinueLoaded. The adapter's ScrollMore callback asks for the next page.
 */
package my.com.privevel.RedirectActivities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.SearchListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row clicks and ScrollMore from SearchListAdapter, clicks from the retry button, and
 * pull-to-refresh gestures.
 */
public class SearchProducts extends Fragment implements SearchListAdapter.onSearchItemAction,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    StatusBarCustom sbCustom;
    Context context;
    /**
     * Set to false when a reply is empty or failed, and to true when a page has rows; ScrollMore
     * only fetches another page while it is true.
     */
    private boolean isPageContinueLoaded = true;
    private RelativeLayout layout_disconnected, layout_no_data;
    private RecyclerView recyclerView_item_list;
    private SearchListAdapter slAdapter;
    private RelativeLayout layout_content;
    private Typeface typefaceIco;
    /**
     * Makes the query from the arguments run only on the first onResume of this fragment instance.
     */
    private boolean mUserSeen = false;
    /**
     * The last query sent; retry, pull-to-refresh and paging all reuse it.
     */
    private String current_query = "";
    /**
     * Key of the fragment argument that holds a query to run as soon as the page is shown.
     */
    static final String INTENT_QUERY = "intent_query";
    /**
     * loadPage is the page number appended to the request path; item_limit is a running total that
     * onPostExecute grows and ScrollMore compares with the adapter's item count.
     */
    private int loadPage = 1, item_limit;
    /**
     * The same list instance is handed to the adapter. Position 0 holds a placeholder header row,
     * and a null entry sits at the end while a later page loads.
     */
    private ArrayList<HashMap<String, String>> search_list;
    /**
     * isPageRefresh picks between clearing the list with the full-screen spinner and appending a
     * loading footer; isSearchFromClick is true for a query taken from the arguments and keeps
     * device_id out of the request.
     */
    private boolean isPageRefresh = false, isSearchFromClick = false;
    LinearLayout layout_header_menu;
    private SearchView searchView_keyword;
    ProgressBar progressBar_loading;
    Button button_retry;
    LinearLayoutManager llManager;
    SwipeRefreshLayout layout_swipe_refresh;
    // used for posting the loading footer insert to the ui thread
    Handler handler;

    //Json Id
    final static public String TAG_PRO_ID = "promotion_id";
    /**
     * These strings are used both as JSON field names in the reply and as keys of each row map.
     */
    final static public String TAG_PRO_TITLE = "title";
    final static public String TAG_PRO_PIC = "pic";
    final static public String TAG_PRO_URL = "url";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        //check if argument is not null
        if (getArguments() != null){
            // A query passed in through the arguments marks the search as not typed by the user.
            this.current_query = getArguments().getString(INTENT_QUERY);
            this.isSearchFromClick = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mUserSeen){
            mUserSeen = true;
            // onResume comes after onCreateView, so searchView_keyword and the layouts already
            // exist when onSetInitialQuery uses them.
            onSetInitialQuery();
        }
    }

    private void onSetInitialQuery() {
        loadPage = 1;
        item_limit = 0;
        isPageRefresh = true;
        // A blank query sends no request, so the list stays empty until the user submits one.
        if (!this.current_query.trim().isEmpty()){
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                // Passing false for submit fills the box without calling onQueryTextSubmit, so
                // only the request below is sent.
                searchView_keyword.setQuery(this.current_query,false);
                // Uri.encode percent-escapes the query so it fits as one path segment, e.g. "red
                // shoes" becomes "red%20shoes"; the page is always 1 here.
                new GetSearchResult().execute("https://www.shop-api.example/customer/native_api/v2/" +
                        "merchant/" + UniversalVariable.company_id + "/products/search" +
                        "/" + Uri.encode(this.current_query) + "/" + 1);
            } else {
                layout_disconnected.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the context stored in onAttach.
        View view = LayoutInflater.from(context).inflate(R.layout.search_layout, container, false);
        if (getActivity() != null) {
            sbCustom = new StatusBarCustom(getActivity());
            // The icon typeface is loaded only when an activity is present; otherwise setTypeface
            // below gets null and the default font is used.
            typefaceIco = FontManager.getTypeface(context, "icofont.ttf");
        }
        layout_header_menu = view.findViewById(R.id.layout_search_top_menu);
        searchView_keyword = view.findViewById(R.id.searchView_keyword);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        layout_content = view.findViewById(R.id.layout_content);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = view.findViewById(R.id.textView_data_plain);
        layout_swipe_refresh = view.findViewById(R.id.layout_swipe_refresh);
        layout_swipe_refresh.setColorSchemeColors(Color.RED,Color.RED,Color.RED,Color.RED);
        layout_swipe_refresh.setOnRefreshListener(this);
        textView_data_plain.setText(getResources().getString(R.string.no_search_result_from_search_view));
        textView_font_sign.setText(getResources().getString(R.string.fa_folder_search_ico));
        textView_font_sign.setTypeface(typefaceIco);
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        // Color.parseColor throws IllegalArgumentException if MainActivity.theme_color is not a
        // colour string it can parse.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            //set the searchable info
            searchView_keyword.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        //adjust the search view to align to the width of screen
        searchView_keyword.setMaxWidth(Integer.MAX_VALUE);
        // Keeps the search field expanded instead of collapsed to an icon; clearFocus after it
        // stops the field from starting out focused.
        searchView_keyword.onActionViewExpanded();
        // remove focus from the search box
        searchView_keyword.clearFocus();

        //style the search text field
        SearchView.SearchAutoComplete searchAutoComplete = searchView_keyword.findViewById(R.id.search_src_text);
        // White text and hint on the themed header bar.
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setHint(getResources().getString(R.string.search_product_hint));
        View view_search_plate = searchView_keyword.findViewById(R.id.search_plate);
        view_search_plate.setBackgroundResource(R.drawable.searchview_box);
        ImageView imageView_searchview_close_button = searchView_keyword.findViewById(R.id.search_close_btn);
        imageView_searchview_close_button.setImageResource(R.drawable.ic_close_black_24dp);
        imageView_searchview_close_button.setColorFilter(ContextCompat.getColor(context,R.color.default_snow));

        // Created before any task runs, so onPreExecute and onPostExecute never see a null list.
        this.search_list = new ArrayList<>();

        searchView_keyword.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A typed query replaces any query passed in, so later pages, retries and
                // refreshes use it.
                current_query = query;
                //query was typed by the user, not passed in
                isSearchFromClick = false;
                if (CheckNetworkStatus.isNetworkAvailable(context)) {
                    onLoadContent(current_query);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    layout_content.setVisibility(View.GONE);
                    layout_disconnected.setVisibility(View.VISIBLE);
                }
                // Drops focus from the box once the query is handled.
                searchView_keyword.clearFocus();
                // Returning true tells SearchView the submit is handled, so it does not start its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves typing to SearchView's default handling, so no request is
                // sent per keystroke.
                return false;
            }
        });

        //set on actions
        button_retry.setOnClickListener(this);

        return view;
    }

    /**
     * Starts a fresh search from page 1. Used by submit, retry and pull-to-refresh.
     */
    private void onLoadContent(String query) {
        loadPage = 1;
        item_limit = 0;
        isPageRefresh = true;
        // A new search starts from an empty list, even when an earlier one failed before an
        // adapter existed and left only its header row.
        search_list.clear();
        if (slAdapter != null) {
            // Tells the adapter about the cleared list before the task changes it again.
            slAdapter.notifyDataSetChanged();
        }

        //check whether layout for no connection is visible
        if (layout_disconnected.getVisibility() == View.VISIBLE) {
            layout_disconnected.setVisibility(View.GONE);
        }

        // Same request as onSetInitialQuery, with the given query and page 1.
        new GetSearchResult().execute("https://www.shop-api.example/customer/native_api/v2/" +
                "merchant/" + UniversalVariable.company_id + "/products/search" +
                "/" + Uri.encode(query) + "/" + 1);
    }

    /**
     * Called when doInBackground returned an "Exception" string.
     */
    private void onSetNoWifiNotice() {
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        layout_content.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Retry repeats the last query, but only if the network check passes.
        if (view == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                onLoadContent(current_query);
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner runs for 2000 ms, then stops, and the new search shows its own
        // progress bar through onPreExecute.
        layout_swipe_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_swipe_refresh.setRefreshing(false);
            isPageRefresh = true;
            onLoadContent(current_query);
        },2000);

    }

    //add header field in array
    private void onAddHeaderView() {
        // Any path that adds the header row also hides the full-screen spinner shown by
        // onPreExecute.
        progressBar_loading.setVisibility(View.GONE);
        HashMap<String, String> CategoryList1 = new HashMap<String, String>();
        //add element
        CategoryList1.put(TAG_PRO_ID, "-1");
        CategoryList1.put(TAG_PRO_TITLE, "-1");
        CategoryList1.put(TAG_PRO_URL, "-1");
        CategoryList1.put(TAG_PRO_PIC, "-1");
        this.search_list.add(CategoryList1);
    }

    private void setOnClickAction(SearchListAdapter slAdapter) {
        // Registers this fragment for row clicks and ScrollMore; called once, when the adapter is
        // created.
        slAdapter.setOnSearchItemAction(this);
    }

    @Override
    public void onItemClick(View view) {
        // view is the clicked row; its title view's content description holds the product URL
        // given to ContentLoadWebView.
        TextView textView_title = view.findViewById(R.id.textView_title);
        Intent i_promotionPage = new Intent(context, ContentLoadWebView.class);
        i_promotionPage.putExtra("intent_url", textView_title.getContentDescription().toString());
        startActivity(i_promotionPage);
    }

    @Override
    public void ScrollMore() {
        // A next page is fetched only when item_limit has reached the adapter's item count and the
        // last reply had rows. For example, after a first page of 10 rows, item_limit is 11
        // (header plus rows).
        if (item_limit >= slAdapter.getItemCount()) {
            if (isPageContinueLoaded) {
                loadPage++;
                isPageRefresh = false;
                // Same path as the first request, with the incremented page number; isPageRefresh
                // false makes onPreExecute append a footer instead of clearing.
                new GetSearchResult().execute("https://www.shop-api.example/customer/native_api/v2/" +
                        "merchant/" + UniversalVariable.company_id + "/products/search" +
                        "/" + Uri.encode(current_query) + "/" + loadPage);
            } else {
                // No request is sent; the adapter's loading_status flag is cleared, as
                // onPostExecute also does after each page.
                slAdapter.loading_status = false;
            }
        } else {
            //set loading status to false
            slAdapter.loading_status = false;
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetSearchResult extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A refresh clears the list and shows the full-screen spinner; a later page keeps the
            // rows and adds a footer.
            if (isPageRefresh) {
                progressBar_loading.setVisibility(View.VISIBLE);
                //check disconnection layout is visible then hide it
                if (layout_disconnected.getVisibility() == View.VISIBLE) {
                    layout_disconnected.setVisibility(View.GONE);
                }

                //set no data layout to gone if visible
                if (layout_no_data.getVisibility() == View.VISIBLE) {
                    layout_no_data.setVisibility(View.GONE);
                }

                //check if adapter is not null and list has data then clear it
                if (null != slAdapter && search_list.size() > 0) {
                    search_list.clear();
                    slAdapter.notifyDataSetChanged();
                }
            } else {
                //check for adapter is not null
                if (null != slAdapter) {
                    //check product list already contain data
                    if (search_list.size() > 0) {
                        // The null entry is the loading footer. onPostExecute removes the last
                        // element, assuming it is this footer.
                        search_list.add(null);

                        // pending ui thread to complete
                        handler = new Handler();
                        // Runs on the main thread after the current work, so the position passed
                        // is the list size at that moment.
                        Runnable runnable = () -> slAdapter.notifyItemInserted(search_list.size());
                        // Posting defers the adapter notification instead of calling it during the
                        // current main-thread call.
                        handler.post(runnable);
                    } else {
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String data = "";
            try {
                MCrypt mcrypt = new MCrypt();
                // The body is application/x-www-form-urlencoded: payload is the hex of the
                // encrypted fixed string, URL-encoded.
                data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");
                // device_id is sent only on the first page of a typed search, never for argument
                // queries or later pages.
                if (!isSearchFromClick && loadPage <= 1){
                    data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                }

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                // Connect and read each time out after 15 s; the timeout exception is caught below
                // and becomes an "Exception" result.
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                // Enabling output on an HTTP connection makes it send a POST with the body written
                // below.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Response lines are joined with no separator, which keeps a JSON body intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // A body of the literal text null is treated as an empty reply.
                return sb.toString().equals("null") ? "":sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute recognises failures by this "Exception" prefix.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("page", result);
            //check for adapter is not null
            if (null != slAdapter) {
                //check product list already contain data
                if (search_list.size() > 0) {
                    //remove the last item (loading footer)
                    search_list.remove(search_list.size() - 1);
                    // After the removal, the list size equals the footer's old position.
                    slAdapter.notifyItemRemoved(search_list.size());
                    slAdapter.loading_status = false;
                } else {
                    onAddHeaderView();
                }
            } else {
                onAddHeaderView();
            }

            //clear focus for searchview
            searchView_keyword.clearFocus();

            //check whether result data is empty
            if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                //set no connection notice
                onSetNoWifiNotice();
                isPageContinueLoaded = false;
            } else {
                try {
                    //check content_layout
                    if (layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    // The reply is expected as
                    // {"status":"1","data":[{promotion_id,title,pic,url},...]}. Any other status
                    // changes nothing but the content layout's visibility, and a JSONException is
                    // only logged.
                    JSONObject jo_payload = new JSONObject(result);
                    String status = jo_payload.getString("status");
                    if (status.equals("1")) {
                        JSONArray pro_item_data = jo_payload.getJSONArray("data");
                        if (pro_item_data.length() > 0) {
                            Log.i("page", "" + loadPage);
                            isPageContinueLoaded = true;
                            //check for no data layout visibility
                            if (layout_no_data.getVisibility() == View.VISIBLE){
                                layout_no_data.setVisibility(View.GONE);
                            }

                            //check for recyclerView_item_list visibility
                            if (recyclerView_item_list.getVisibility() == View.GONE){
                                recyclerView_item_list.setVisibility(View.VISIBLE);
                            }

                            // looping through All
                            for (int i = 0; i < pro_item_data.length(); i++) {
                                JSONObject jo = pro_item_data.getJSONObject(i);
                                HashMap<String, String> CategoryList = new HashMap<String, String>();
                                //add element
                                CategoryList.put(TAG_PRO_ID, jo.getString(TAG_PRO_ID));
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    // Html.fromHtml turns markup and entities into plain text,
                                    // e.g. "A &amp; B" becomes "A & B".
                                    CategoryList.put(TAG_PRO_TITLE, Html.fromHtml(jo.getString(TAG_PRO_TITLE), Html.FROM_HTML_MODE_LEGACY).toString());
                                }else{
                                    CategoryList.put(TAG_PRO_TITLE, Html.fromHtml(jo.getString(TAG_PRO_TITLE)).toString());
                                }

                                CategoryList.put(TAG_PRO_PIC, jo.getString(TAG_PRO_PIC));
                                CategoryList.put(TAG_PRO_URL, jo.getString(TAG_PRO_URL));
                                search_list.add(CategoryList);
                            }

                            // The adapter and divider are created only on the first page with
                            // rows, so a later page does not add a second divider decoration.
                            if (null != slAdapter) {
                                slAdapter.notifyDataSetChanged();
                            } else {
                                slAdapter = new SearchListAdapter(context, search_list);
                                recyclerView_item_list.setAdapter(slAdapter);
                                setOnClickAction(slAdapter);
                                DividerItemDecoration ditem = new DividerItemDecoration(context,DividerItemDecoration.VERTICAL);
                                recyclerView_item_list.addItemDecoration(ditem);
                            }

                            // The whole list size, header included, is added to the total on each
                            // page. For example, 10 rows give 11, and a second page of 10 makes it
                            // 11 + 21 = 32.
                            item_limit += search_list.size();

                        } else if (search_list.size() > 1){
                            // An empty later page undoes ScrollMore's increment.
                            loadPage--;
                        } else {
                            // An empty first page leaves only the header row, so the no-data
                            // screen is shown instead of the list.
                            layout_no_data.setVisibility(View.VISIBLE);
                            if (recyclerView_item_list.getVisibility() == View.VISIBLE){
                                recyclerView_item_list.setVisibility(View.GONE);
                            }
                            // Removes the header row, leaving the list empty for the next search.
                            search_list.clear();

                            //check adapter
                            if (slAdapter != null){
                                slAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
