/*
 * Shows a paged, pull-to-refresh list of either recent searches or recent enquiries for the
 * current company, fetched from a web service. The fragment arguments pick the mode and title in
 * onAttach. The first onResume calls onSetCheckWifiGetData, which resets paging and starts a
 * GetRecordTask for page 1, or shows the disconnected panel when there is no network.
 * GetRecordTask posts an encrypted payload and the device id, parses the JSON rows into maps in
 * searchHistoryList or inquiryList, and creates or refreshes the matching adapter. Scrolling to
 * the end calls onRecordScrollMore or ScrollMore, which fetch the next page while loadPage,
 * item_limit and isPageContinueLoaded allow it.
 */
package my.com.privevel.RedirectActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.InquiryAdapter;
import my.com.privevel.RedirectActivities.Adapter.SearchRecordAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click, load-more and refresh listener for both adapters. Only the adapter matching
 * get_list_mode is ever created, so only one set of adapter callbacks can fire.
 */
public class RecordGetListPage extends Fragment implements View.OnClickListener,
                                                           SearchRecordAdapter.OnSearchRecordClick,
                                                           InquiryAdapter.OnInquiryListClickEvent,
                                                           SearchRecordAdapter.OnSearchLoadMoreListener,
                                                           InquiryAdapter.OnLoadMoreListener,
                                                           SwipeRefreshLayout.OnRefreshListener {

    // region Global Variables
    public static final String INTENT_LIST_MODE  = "record_list";    // 1 for search, otherwise enquiry
    /**
     * Argument key for an optional header title. When it is absent, the title comes from the mode
     * and the back action is hidden.
     */
    public static final String INTENT_BAR_TITLE  = "record_title";   // Support title passed in
    /**
     * The TAG_ strings serve both as the JSON field names read from each response row and as the
     * keys of the row maps handed to the adapters.
     */
    public static final String TAG_KEYWORDS     = "keywords";
    public static final String TAG_DATE_SEARCH  = "date_search";
    public static final String TAG_SEARCH_TYPE  = "search_type";
    public static final String TAG_DATE         = "date";
    public static final String TAG_COMPANY      = "company";
    public static final String TAG_EMAIL        = "email";
    public static final String TAG_CONTACT      = "contact";
    public static final String TAG_SUBJECT      = "subject";
    public static final String TAG_NAME         = "name";

    Context context;
    StatusBarCustom sbCustom;
    MCrypt mCrypt;

    RelativeLayout layout_header_menu;
    private TextView textView_back_action;
    ImageView imageView_more_menu;

    /**
     * Mode read from INTENT_LIST_MODE: 1 selects the recent-search list and any other value the
     * enquiry list. It stays 1 when no arguments are set.
     */
    private int get_list_mode   = 1;
    private String title;
    private RelativeLayout layout_content, layout_no_data, layout_disconnected;

    ProgressBar progressBar_loading;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    private TextView textView_font_sign, textView_data_plain;
    /**
     * 1-based page number appended to the request path. onSetCheckWifiGetData resets it to 1, each
     * load-more request raises it first, and it is lowered again when a load-more page comes back
     * empty.
     */
    private int loadPage = 1;
    /**
     * Running total compared with the adapter item count to decide whether another page may be
     * requested. It is reset to 0 on each full reload and increased by the list size after every
     * non-empty page. Example: page 1 with 10 rows gives 0 + 10 = 10, which meets an adapter count
     * of 10, so the next scroll fetches page 2.
     */
    private int item_limit = 0;

    Button button_retry;

    /**
     * Rows are maps keyed by the TAG_ constants. A trailing null entry marks the load-more footer
     * while the next page is in flight.
     */
    private ArrayList<HashMap<String, String>> searchHistoryList;
    private ArrayList<HashMap<String, String>> inquiryList;

    private SearchRecordAdapter srAdapter;
    private InquiryAdapter iqAdapter;

    /**
     * Cleared when a response is blank or fails, and set again when a page brings rows. While it
     * is false, the load-more callbacks only reset the adapter flag and send no request.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * True for full reloads (retry and pull-to-refresh), which makes onPreExecute empty the list
     * instead of appending a footer placeholder.
     */
    private boolean isPageRefresh = false;

    /**
     * Path segment chosen from get_list_mode in onSetCheckWifiGetData. Load-more requests reuse
     * it, so it must be set before any scrolling.
     */
    private String  api_get_list_mode = "";
    /**
     * Guards onResume so the first load runs once per fragment instance, not on every return to
     * the screen.
     */
    private boolean mUserSeen = false;

    LinearLayoutManager llManager;
    /**
     * Main-thread handler, replaced in each onPreExecute, used to post adapter notifications after
     * the list has changed.
     */
    Handler handler;

    private ContactDialog cdialog;
    // endregion

    // region Lifecycle
    // region onAttach
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Keeps the context for inflation, resources, toasts and adapters, because onCreateView
        // and the task read this field.
        this.context = context;

        // Arguments are read here, before onCreateView, because the header title and texts there
        // depend on the mode.
        if(getArguments() != null){

            get_list_mode = getArguments().getInt(INTENT_LIST_MODE);
            title = getArguments().getString(INTENT_BAR_TITLE);
        }

    } // End onAttach
    // endregion

    // region onResume - Triggered activity to become interact with user immediately
    @Override
    public void onResume() {

        super.onResume();

        if(!mUserSeen) {

            mUserSeen = true;
            // The first fetch starts here rather than in onCreateView, so all views are bound by
            // the time the task touches them.
            onSetCheckWifiGetData();
        }
    }
    // endregion

    // region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Both modes share the plain_list layout and differ only in texts and adapters.
        View view = LayoutInflater.from(context).inflate(R.layout.plain_list ,container, false);

        layout_header_menu      = view.findViewById(R.id.layout_header_menu);
        textView_back_action    = view.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);

        imageView_more_menu     = view.findViewById(R.id.imageView_more_menu);

        layout_content          = view.findViewById(R.id.layout_content);
        progressBar_loading     = view.findViewById(R.id.progressBar_loading);

        layout_refresh          = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list  = view.findViewById(R.id.recyclerView_item_list);
        layout_no_data          = view.findViewById(R.id.layout_no_data);
        textView_font_sign      = view.findViewById(R.id.textView_font_sign);
        textView_data_plain     = view.findViewById(R.id.textView_data_plain);

        layout_disconnected     = view.findViewById(R.id.layout_disconnected);
        button_retry            = view.findViewById(R.id.button_retry);

        // Icon custom define
        Typeface icofont         = FontManager.getTypeface(context, "icofont.ttf");
        Typeface fontAwesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");

        // Pull to Refresh Over ride color
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        textView_font_sign.setTypeface(icofont);
        // textView_font_sign shows an icofont glyph as the empty-list icon, which onPostExecute
        // sets. setTextSize(float) takes sp, so this is a 42sp symbol.
        textView_font_sign.setTextSize(42);

        // Set header bar title
        if(title != null){

            textView_bar_title.setText(title);
        } else {

            if(get_list_mode == 1) {

                textView_bar_title.setText(context.getResources().getString(R.string.recent_search_title));
            } else {

                textView_bar_title.setText(context.getResources().getString(R.string.recent_enquiry_title));
            }

            // The back action is hidden only when no title was passed. With a title it stays
            // visible and finishes the activity on tap.
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        // Color.parseColor needs theme_color to be a colour string such as "#FF0000" and throws
        // IllegalArgumentException on an unparsable value.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        textView_back_action.setTypeface(fontAwesome);

        // Both lists are created for each view, but only the one for the current mode is filled.
        searchHistoryList = new ArrayList<>();
        inquiryList = new ArrayList<>();

        // Recycle View Setup
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL ,false);
        recyclerView_item_list.setLayoutManager(llManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView_item_list.addItemDecoration(dividerItemDecoration);

        mCrypt = new MCrypt();

        // Both helpers take the hosting activity, so they are only built when one is attached.
        if(getActivity() != null) {

            sbCustom = new StatusBarCustom(this.getActivity());
            cdialog = new ContactDialog(this.getActivity(), context);
        }

        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return view;

    } // onCreateView
    // endregion

    // region onClick
    @Override
    public void onClick(View v) {

        // Views are matched by identity against the stored fields, so a click from any other view
        // is ignored.
        if(v == textView_back_action) {

            if(getActivity() != null) {

                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        } else if(v == imageView_more_menu) {

            cdialog.onDialogShow();
        } else if(v == button_retry) {

            // Retry behaves like pull-to-refresh: it reloads from page 1 and drops the existing
            // rows.
            isPageRefresh = true;
            onSetCheckWifiGetData();
        }
    }
    // endregion

    // endregion

    // region Supportive Function
    // region onSetCheckWifiGetData
    // Check Wifi network connection before load something
    private void onSetCheckWifiGetData() {

        // Every call restarts paging with page 1 and an item_limit of 0, whatever was loaded
        // before.
        loadPage = 1;
        item_limit = 0;

        if(CheckNetworkStatus.isNetworkAvailable(context)){

            if(get_list_mode == 1){

                api_get_list_mode = "recent_search";
            } else {

                api_get_list_mode = "recent_inquiries";
            }

            // Shows the content panel and hides the disconnected panel before the request, so a
            // retry after a failure brings back the list area.
            if(layout_content.getVisibility() == View.GONE)
                layout_content.setVisibility(View.VISIBLE);

            if(layout_disconnected.getVisibility() == View.VISIBLE)
                layout_disconnected.setVisibility(View.GONE);

            // Always asks for page 1. The path is the service base, then the company id, the mode
            // segment and the page number.
            GetRecordTask grTask = new GetRecordTask();
            grTask.execute("https://www.newpages.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/" + api_get_list_mode +"/1");
        } else {

            onSetNoWifiVisible();
        }
    }
    // endregion

    // region onSetNoWifiVisible
    private void onSetNoWifiVisible() {

        // Reverse of the panel switch in onSetCheckWifiGetData. onPostExecute also calls this when
        // the request threw.
        if(layout_disconnected.getVisibility() == View.GONE)
            layout_disconnected.setVisibility(View.VISIBLE);

        if(layout_content.getVisibility() == View.VISIBLE)
            layout_content.setVisibility(View.GONE);

        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }
    // endregion

    // region onRecordScrollMore
    @Override
    public void onRecordScrollMore() {

        // Requests another page only if item_limit has reached the adapter count. Otherwise it
        // just clears the adapter's loading_status flag so the adapter can call again.
        if(!(item_limit >= srAdapter.getItemCount())){

            srAdapter.loading_status = false;
        } else {

            if(isPageContinueLoaded){

                // The page number is raised before the task runs. If that page comes back empty,
                // onPostExecute lowers it again, so the same page is requested next time.
                loadPage++;
                // With isPageRefresh false, onPreExecute appends a null footer row instead of
                // clearing the list.
                isPageRefresh = false;
                GetRecordTask grTask = new GetRecordTask();
                grTask.execute("https://www.newpages.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/" + api_get_list_mode + "/" + loadPage);
            } else {
                srAdapter.loading_status = false;
            }
        }
    }
    // endregion

    // region ScrollMore
    @Override
    public void ScrollMore() {

        // Same rule as onRecordScrollMore, applied to the enquiry adapter and list.
        if(!(item_limit >= iqAdapter.getItemCount())){

            iqAdapter.loading_status = false;
        }
        else {

            if(isPageContinueLoaded){

                loadPage++;
                isPageRefresh = false;
                GetRecordTask grTask = new GetRecordTask();
                grTask.execute("https://www.newpages.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/" + api_get_list_mode + "/" + loadPage);
            } else {
                iqAdapter.loading_status = false;
            }
        }
    }
    // endregion

    // region onRefresh
    @Override
    public void onRefresh() {

        // The swipe spinner shows for a fixed 2000 ms and is hidden before the reload starts. The
        // reload then shows progressBar_loading instead.
        layout_refresh.setRefreshing(true);
        (new Handler()).postDelayed(() -> {

            layout_refresh.setRefreshing(false);
            isPageRefresh = true;
            onSetCheckWifiGetData();
        }, 2000);
    }
    // endregion

    // region onTriggerSearchListClickEvent
    private void onTriggerSearchListClickEvent(SearchRecordAdapter adapter){

        // Registers this fragment as the row click listener. It is called once, right after the
        // adapter is created.
        adapter.onSearchListClick(this);
    }
    // endregion

    // region onTriggerInquiryListClickAction
    private void onTriggerInquiryListClickAction(InquiryAdapter adapter) {

        adapter.onInquiryListClickAction(this);
    }
    // endregion

    // region onSearchItemClick
    @Override
    public void onSearchItemClick(View view, int position) {

        // The keyword comes from the clicked row's text view, not from searchHistoryList at
        // position.
        TextView textView_keyword = view.findViewById(R.id.textView_keyword);

        // Opens IntentFragActivity with data_type "search_pro_intent" and the keyword as
        // intent_query.
        Intent intent = new Intent(context, IntentFragActivity.class);
        intent.putExtra("data_type", "search_pro_intent");
        intent.putExtra("intent_query", textView_keyword.getText().toString());
        startActivity(intent);

    } // End onSearchItemClick
    // endregion

    // region onInquiryItemClick
    @Override
    public void onInquiryItemClick(View view, int position) {}
    // endregion

    //region Web Service
    // region GetRecordTask
    private class GetRecordTask extends AsyncTask<String, String, String> {

        /**
         * Runs on the main thread before the request and prepares the list for the coming result.
         */
        protected void onPreExecute() {

            super.onPreExecute();

            if(get_list_mode == 1) {

                if(srAdapter != null){

                    if(searchHistoryList.size() > 0){

                        // Full reload: empty the list, notify the adapter and show the central
                        // progress bar. Load more: append a null footer row, which onPostExecute
                        // removes again.
                        if(isPageRefresh){

                            searchHistoryList.clear();
                            handler = new Handler();
                            // The notification is posted rather than called directly, so it runs
                            // from the message queue after the current callback returns.
                            final Runnable r = () -> srAdapter.notifyDataSetChanged();
                            handler.post(r);
                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {

                            searchHistoryList.add(null);
                            handler = new Handler();
                            final Runnable r = () -> srAdapter.notifyItemInserted(searchHistoryList.size());
                            handler.post(r);
                        }
                    } else {

                        // With no rows yet or no adapter (the first load), only the central
                        // progress bar marks loading.
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {

                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            } else {

                if(iqAdapter != null){

                    if(inquiryList.size() > 0){

                        if(isPageRefresh){

                            inquiryList.clear();
                            handler = new Handler();
                            final Runnable r = () -> iqAdapter.notifyDataSetChanged();
                            handler.post(r);
                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {

                            inquiryList.add(null);
                            handler = new Handler();
                            final Runnable r = () -> iqAdapter.notifyItemInserted(inquiryList.size());
                            handler.post(r);
                        }
                    } else {

                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {

                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Runs off the main thread. It returns the raw body, an empty string for a body of "null",
         * or an "Exception: " string that onPostExecute tells apart by its prefix.
         */
        protected String doInBackground(String... args) {

            try {

                // Build the POST body
                String data = URLEncoder.encode("payload", "UTF-8") + "=" +
                        URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                // The form-encoded body has two fields: payload, the hex of an MCrypt-encrypted
                // constant, and device_id from UniversalVariable. Each name and value is
                // URL-encoded as UTF-8.
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" +
                        URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                // Send data
                URL url = new URL(args[0]);
                // setDoOutput(true) makes the HTTP request a POST. Both timeouts are 15000 ms, and
                // hitting either throws into the catch below.
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000); // 15 seconds
                conn.setReadTimeout(15000); // 15 seconds
                conn.setDoOutput(true);
                // After URL-encoding the body is plain ASCII, so the writer's default charset does
                // not alter it.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                // Get the server response
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined without separators. This does not matter for JSON but drops any
                // line breaks inside text values.
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {

                    // Append server response to string
                    sb.append(line);
                }

                // A literal body of null is treated as empty, so onPostExecute shows the
                // data_empty message for it.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e){

                // Any failure, including timeouts and HTTP error statuses raised by
                // getInputStream, becomes a string result instead of a thrown exception.
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Back on the main thread: first undo the loading state set in onPreExecute, then handle
         * the result.
         */
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            Log.i("search", result);
            if(get_list_mode == 1) {

                if(srAdapter != null){

                    if(searchHistoryList.size() > 0){

                        // Drops the last row, which is the null footer added for a load more. On a
                        // full reload the list was already cleared, so this branch is skipped and
                        // the progress bar is hidden instead.
                        searchHistoryList.remove(searchHistoryList.size() - 1);
                        srAdapter.notifyItemRemoved(searchHistoryList.size());
                        srAdapter.loading_status = false;
                    } else {

                        progressBar_loading.setVisibility(View.GONE);
                    }
                } else {

                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {

                if(iqAdapter != null){

                    if(inquiryList.size() > 0){

                        inquiryList.remove(inquiryList.size() - 1);
                        iqAdapter.notifyItemRemoved(inquiryList.size());
                        iqAdapter.loading_status = false;
                    } else {

                        progressBar_loading.setVisibility(View.GONE);
                    }
                } else {

                    progressBar_loading.setVisibility(View.GONE);
                }
            }

            // Blank body: paging stops and a data_empty toast shows. Exception text: paging stops
            // and the disconnected panel appears.
            if(result.startsWith("Exception") || result.trim().isEmpty()){

                if(!result.startsWith("Exception") && result.trim().isEmpty()){

                    isPageContinueLoaded = false;
                    Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                } else {

                    isPageContinueLoaded = false;
                    onSetNoWifiVisible();
                }
            } else {

                try {

                    JSONObject jsonObj = new JSONObject(result);
                    String status = jsonObj.getString("status");
                    // status is compared as a string. getString converts a JSON number, so a
                    // numeric 1 also passes.
                    if (status.equals("1")) {

                        JSONArray data = jsonObj.getJSONArray("data");
                        if (data.length() > 0) {

                            if(layout_content.getVisibility() == View.GONE)
                                layout_content.setVisibility(View.VISIBLE);

                            // A page with rows re-enables paging after an earlier empty or failed
                            // response.
                            isPageContinueLoaded = true;
                            HashMap<String, String> m_Node;

                            // Each row must have every key for its mode. A missing key throws
                            // JSONException, and the catch below shows the data_exception toast
                            // while keeping the rows already added.
                            for(int i = 0; i < data.length(); i++) {

                                JSONObject jsonTemp = data.getJSONObject(i);
                                m_Node = new HashMap<>();

                                if(get_list_mode == 1) {

                                    m_Node.put(TAG_KEYWORDS,    jsonTemp.getString(TAG_KEYWORDS));
                                    m_Node.put(TAG_DATE_SEARCH, jsonTemp.getString(TAG_DATE_SEARCH));
                                    m_Node.put(TAG_SEARCH_TYPE, jsonTemp.getString(TAG_SEARCH_TYPE));

                                    searchHistoryList.add(m_Node);
                                } else {

                                    m_Node.put(TAG_DATE,        jsonTemp.getString(TAG_DATE));
                                    m_Node.put(TAG_COMPANY,     jsonTemp.getString(TAG_COMPANY));
                                    m_Node.put(TAG_EMAIL,       jsonTemp.getString(TAG_EMAIL));
                                    m_Node.put(TAG_CONTACT,     jsonTemp.getString(TAG_CONTACT));

                                    // Subject and name may contain HTML. fromHtml renders it and
                                    // toString keeps only the text. The flagged overload is used
                                    // from Android N up and the older one below that.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                        m_Node.put(TAG_SUBJECT, Html.fromHtml(jsonTemp.getString(TAG_SUBJECT), Html.FROM_HTML_MODE_LEGACY).toString());
                                        m_Node.put(TAG_NAME, Html.fromHtml(jsonTemp.getString(TAG_NAME), Html.FROM_HTML_MODE_LEGACY).toString());
                                    } else {

                                        m_Node.put(TAG_SUBJECT, Html.fromHtml(jsonTemp.getString(TAG_SUBJECT)).toString());
                                        m_Node.put(TAG_NAME, Html.fromHtml(jsonTemp.getString(TAG_NAME)).toString());
                                    }

                                    inquiryList.add(m_Node);
                                }
                            }

                            if(get_list_mode == 1) {

                                // The adapter is created on the first page with rows and reused
                                // afterwards. Creating it also wires the load-more and click
                                // callbacks to this fragment.
                                if (srAdapter != null)
                                    srAdapter.notifyDataSetChanged();
                                else {

                                    srAdapter = new SearchRecordAdapter(context, searchHistoryList);
                                    recyclerView_item_list.setAdapter(srAdapter);
                                    srAdapter.setOnLoadMoreListener(RecordGetListPage.this);
                                    onTriggerSearchListClickEvent(srAdapter);
                                }

                                // Adds the whole list size, not just this page's row count. After
                                // two pages of 10 rows, item_limit is 10 + 20 = 30.
                                item_limit += searchHistoryList.size();
                            } else {

                                if (iqAdapter != null)
                                    iqAdapter.notifyDataSetChanged();
                                else {

                                    iqAdapter = new InquiryAdapter(context, inquiryList);
                                    recyclerView_item_list.setAdapter(iqAdapter);
                                    iqAdapter.setOnLoadMoreListener(RecordGetListPage.this);
                                    onTriggerInquiryListClickAction(iqAdapter);
                                }

                                item_limit += inquiryList.size();
                            }

                        } else {

                            // Empty data on the first page shows the no-data panel with this
                            // mode's icon and text. On a later page the page number is stepped
                            // back so the next scroll requests it again.
                            if(get_list_mode == 1){

                                if(searchHistoryList.size() <= 0){

                                    textView_font_sign.setText(context.getResources().getString(R.string.fa_folder_search_ico));
                                    textView_data_plain.setText(context.getResources().getString(R.string.no_search_result_text));
                                    layout_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    loadPage--;
                                }
                            } else {

                                if(inquiryList.size() <= 0){

                                    textView_font_sign.setText(context.getResources().getString(R.string.fa_newsletter_ico));
                                    textView_data_plain.setText(context.getResources().getString(R.string.no_enquiry_result_text));
                                    layout_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    loadPage--;
                                }
                            }
                        }
                    } else {

                        // For any status other than "1" only a failed_reached_data toast appears;
                        // the paging flags and page number stay as they are.
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }

                } catch(Exception e) {

                    Log.i("error", e.getMessage());
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    // endregion

    // endregion
}
