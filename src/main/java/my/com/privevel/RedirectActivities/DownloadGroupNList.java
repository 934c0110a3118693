/*
 * Shows a paged, pull-to-refresh list of downloads in one of two modes: a list of download groups,
 * or the files inside one group. Arguments read in onCreateView pick the mode, and onResume starts
 * the first load once. Each load runs GetDownloadListTask, which posts an encrypted form field to
 * the page URL, parses the JSON reply into the shared downloadGroupList or downloadList, and
 * creates or refreshes the matching adapter. ScrollMore, called by either adapter, asks for the
 * next page using loadPage, item_limit and isPageContinueLoaded, which the task keeps updated.
 * Tapping a group opens IntentFragActivity in file mode, and tapping a file opens its URL in
 * another app.
 */
package my.com.privevel.RedirectActivities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.DownloadListAdapter;
import my.com.privevel.RedirectActivities.Adapter.ServicesDownloadGroupListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both adapters, its own buttons and the swipe-refresh layout, so every
 * callback lands on this one instance.
 */
public class DownloadGroupNList extends Fragment implements View.OnClickListener, ServicesDownloadGroupListAdapter.onServiceAndDownloadGroupListAction, DownloadListAdapter.onPerDownloadListAction, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and used for every view, resource and toast call that follows.
     */
    Context context;
    /**
     * Replaced with a new Handler each time onPreExecute posts an adapter notification.
     */
    Handler handler;

    ProgressBar progressBar_loading;
    RelativeLayout layout_header_menu,layout_content,layout_disconnected;
    Button button_retry;
    TextView textView_back_action,textView_bar_title;
    ImageView imageView_more_menu;

    private RelativeLayout layout_no_data;
    private SwipeRefreshLayout layout_refresh;

    private RecyclerView recyclerView_item_list;
    LinearLayoutManager llManager;
    private ServicesDownloadGroupListAdapter dglAdapter;
    private DownloadListAdapter dlAdapter;

    /**
     * Each row is a map of string fields. A null entry at the end is the placeholder row added
     * while a next page loads and removed when the reply arrives.
     */
    private ArrayList<HashMap<String, String>> downloadGroupList, downloadList;

    /**
     * An empty download_id together with list_mode 0 selects group mode. Any other combination
     * selects file mode, and every branch that chooses a mode uses this same test.
     */
    private String download_id = "";
    /**
     * page_mode 0 hides the back action. list_mode is 1 when the screen is opened from a group
     * tap.
     */
    private int page_mode = 0, list_mode = 0;
    private String chosen_download_group = "";

    /**
     * Makes sure onResume starts the initial load only once per fragment instance.
     */
    private boolean mUserSeen = false;
    /**
     * isPageRefresh makes the next task clear the list instead of appending a placeholder.
     * isPageContinueLoaded becomes true after a page that has data and false after an empty or
     * failed reply, and it gates ScrollMore.
     */
    private boolean isPageRefresh = false, isPageContinueLoaded = false;
    /**
     * loadPage is the last requested page number and starts at 1. item_limit adds up list sizes
     * after each page with data.
     */
    private int loadPage = 1, item_limit = 0;
    /**
     * Bar title used when no group name was passed.
     */
    private String title_from_custom = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        // Only the first resume loads. Later resumes keep whatever the lists already hold.
        super.onResume();
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Restarts paging at page 1 and resets item_limit, then requests either the group list or the
     * files of download_id. It does not change isPageRefresh, so callers that want the lists
     * cleared set it first. With no network it shows the disconnected layout and starts no task.
     */
    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            loadPage = 1;
            item_limit = 0;
            if (download_id.trim().isEmpty() && list_mode == 0) {
                new GetDownloadListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/downloads/" + 1);
            } else {
                new GetDownloadListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/downloads/" + download_id + "/list/" + 1);
            }
        } else {
            onNoWifiLayoutVisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        // Each argument overrides its default only when its key is present, so missing keys keep
        // empty strings and mode 0.
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            if (bundle.containsKey("download_id_intent")) {
                download_id = bundle.getString("download_id_intent");
            }
            if (bundle.containsKey("download_page_mode")) {
                page_mode = bundle.getInt("download_page_mode");
            }
            if (bundle.containsKey("download_list_mode")) {
                list_mode = bundle.getInt("download_list_mode");
            }
            if (bundle.containsKey("download_under_group_name_intent")) {
                chosen_download_group = bundle.getString("download_under_group_name_intent");
            }
            if (bundle.containsKey("download_title_intent")) {
                title_from_custom = bundle.getString("download_title_intent");
            }
        }

        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        textView_bar_title = view.findViewById(R.id.textView_bar_title);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);

        layout_content = view.findViewById(R.id.layout_content);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);

        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);

        layout_no_data = view.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = view.findViewById(R.id.textView_data_plain);

        // A page_mode of 0 hides the back action and any other value shows it.
        if (page_mode == 0) {
            textView_back_action.setVisibility(View.GONE);
        } else {
            textView_back_action.setVisibility(View.VISIBLE);
        }

        // The contact dialog needs a hosting activity, so without one contactDialog stays null.
        if (getActivity() != null) {
            this.contactDialog = new ContactDialog(getActivity(), context);
        }

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);

        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        Drawable divider = ContextCompat.getDrawable(context, R.drawable.fine_line_divider);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        if (divider != null) {
            itemDecoration.setDrawable(divider);
        }
        recyclerView_item_list.addItemDecoration(itemDecoration);

        // The task fills these lists and passes them to the adapter constructors when the first
        // page arrives.
        downloadGroupList = new ArrayList<>();
        downloadList = new ArrayList<>();

        Typeface icon_awasome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface icofont = FontManager.getTypeface(context, "icofont.ttf");

        textView_back_action.setTypeface(icon_awasome);
        textView_font_sign.setText(context.getResources().getString(R.string.fa_download_alt_ico));
        textView_font_sign.setTypeface(icofont);
        textView_data_plain.setText("No Downloads");

        // A non-empty group name from a tapped group takes priority over the custom title.
        if (chosen_download_group.trim().isEmpty()) {
            textView_bar_title.setText(title_from_custom);
        } else {
            textView_bar_title.setText(chosen_download_group);
        }

        // theme_color must be a string that Color.parseColor accepts, such as #RRGGBB. A null or
        // blank value falls back to colorPrimary.
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        } else {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return view;
    }

    /**
     * Called by whichever adapter is attached, and a non-null dglAdapter means group mode. A next
     * page is requested only when item_limit is at least the adapter's item count and the last
     * reply had data. Otherwise the adapter's loading_status is cleared. Example: a first page of
     * 10 groups gives item_limit 10, and if the adapter reports 10 then 10 >= 10 and page 2 is
     * requested. Ten more rows give item_limit 10+20=30.
     */
    @Override
    public void ScrollMore() {
        if (dglAdapter != null) {
            if (item_limit >= dglAdapter.getItemCount()) {
                if (isPageContinueLoaded) {
                    loadPage++;
                    // Cleared so the task appends a placeholder row instead of emptying the list.
                    isPageRefresh = false;
                    new GetDownloadListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/downloads/" + loadPage);
                } else {
                    dglAdapter.loading_status = false;
                }
            } else {
                dglAdapter.loading_status = false;
            }
        } else {
            if (item_limit >= dlAdapter.getItemCount()) {
                if (isPageContinueLoaded) {
                    loadPage++;
                    isPageRefresh = false;
                    new GetDownloadListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/downloads/" + download_id + "/list/" + loadPage);
                } else {
                    dlAdapter.loading_status = false;
                }
            } else {
                dlAdapter.loading_status = false;
            }
        }
    }

    /**
     * Handles one page request. onPreExecute and onPostExecute run on the main thread and change
     * the shared lists. doInBackground only does network I/O and returns the body, an empty
     * string, or a message that starts with Exception.
     */
    private class GetDownloadListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (download_id.trim().isEmpty() && list_mode == 0) {
                if (dglAdapter != null) {
                    // With an adapter and existing rows, a refresh empties the list and shows the
                    // full-screen spinner, while a next-page load appends a null placeholder row.
                    // With no rows or no adapter, only the spinner is shown.
                    if (downloadGroupList.size() > 0) {
                        if (isPageRefresh) {
                            downloadGroupList.clear();

                            // The notification is posted to the main looper, so it runs after
                            // onPreExecute returns instead of inside it.
                            handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    dglAdapter.notifyDataSetChanged();
                                }
                            };

                            handler.post(r);
                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {
                            // The null entry is the loading row, and onPostExecute removes the
                            // last entry when the reply arrives.
                            downloadGroupList.add(null);

                            handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    dglAdapter.notifyItemInserted(downloadGroupList.size());
                                }
                            };

                            handler.post(r);
                        }
                    } else {
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            } else {
                if (dlAdapter != null) {
                    if (downloadList.size() > 0) {
                        if (isPageRefresh) {
                            downloadList.clear();

                            handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    dlAdapter.notifyDataSetChanged();
                                }
                            };

                            handler.post(r);
                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {
                            downloadList.add(null);

                            handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    dlAdapter.notifyItemInserted(downloadList.size());
                                }
                            };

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

        @Override
        protected String doInBackground(String... strings) {
            try {
                MCrypt mcrypt = new MCrypt();
                String url = strings[0];
                // The body is one form field, payload, which holds the hex of MCrypt's encryption
                // of a fixed string, URL-encoded as UTF-8. It is the same for every page, because
                // the page number travels in the URL.
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                URL obj = new URL(url);
                URLConnection conn = obj.openConnection();
                // Both timeouts are 15 seconds, and a timeout throws into the catch below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                // Enabling output makes an HTTP connection send a POST with the form data.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // readLine drops line breaks, which does not change the parsed JSON.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String finalJson = sb.toString();

                // A literal null body becomes an empty string, so onPostExecute shows the
                // empty-data toast.
                if(finalJson.equals("null")){
                    finalJson = "";
                }

                return finalJson;
            } catch (Exception e) {
                // Any failure, including HTTP error statuses that make getInputStream throw,
                // becomes a string that starts with Exception, and onPostExecute maps it to the
                // disconnected layout.
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("download_page", s);

            // Reverses onPreExecute. After a next-page load the last entry is the null
            // placeholder, so it is removed and the size after removal, which is its index, is
            // reported. After a refresh the list is empty, so only the spinner is hidden.
            if (download_id.trim().isEmpty() && list_mode == 0) {
                if (dglAdapter != null) {
                    if (downloadGroupList.size() > 0) {
                        downloadGroupList.remove(downloadGroupList.size() - 1);
                        dglAdapter.notifyItemRemoved(downloadGroupList.size());
                        dglAdapter.loading_status = false;
                    } else {
                        progressBar_loading.setVisibility(View.GONE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                if (dlAdapter != null) {
                    if (downloadList.size() > 0) {
                        downloadList.remove(downloadList.size() - 1);
                        dlAdapter.notifyItemRemoved(downloadList.size());
                        dlAdapter.loading_status = false;
                    } else {
                        progressBar_loading.setVisibility(View.GONE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }

            // An empty reply and a failure both stop further paging. Only a failure also swaps in
            // the disconnected layout.
            if(s.trim().isEmpty()){
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if(s.startsWith("Exception")){
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                try {
                    if(layout_content.getVisibility() == View.GONE){
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // Any status other than "1" shows the failed toast and leaves the paging flags
                    // and loadPage unchanged.
                    if(status.equals("1")){
                        JSONArray itemArrays = jsonObject.getJSONArray("data");
                        if(itemArrays.length() > 0){
                            isPageContinueLoaded = true;

                            if(layout_no_data.getVisibility() == View.VISIBLE){
                                layout_no_data.setVisibility(View.GONE);
                            }
                            if(layout_refresh.getVisibility() == View.GONE){
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            if (download_id.trim().isEmpty() && list_mode == 0) {
                                for(int i = 0; i < itemArrays.length(); i++){
                                    JSONObject h = itemArrays.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    q.put("id", h.getString("id"));
                                    q.put("total", h.getString("total"));
                                    // The Html.fromHtml overload with flags exists from API 24,
                                    // hence > 23. Both paths turn markup and entities in the title
                                    // into plain text.
                                    if (Build.VERSION.SDK_INT > 23) {
                                        q.put("title", Html.fromHtml(h.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    } else {
                                        q.put("title", Html.fromHtml(h.getString("title")).toString());
                                    }

                                    downloadGroupList.add(q);
                                }

                                // The first page creates the adapter and registers this fragment
                                // as its listener. Later pages only notify it.
                                if(dglAdapter != null){
                                    dglAdapter.notifyDataSetChanged();
                                } else {
                                    dglAdapter = new ServicesDownloadGroupListAdapter(context, downloadGroupList);
                                    recyclerView_item_list.setAdapter(dglAdapter);
                                    setOnClickAction(dglAdapter);
                                }
                            } else {
                                for(int i = 0; i < itemArrays.length(); i++){
                                    JSONObject h = itemArrays.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    // A file row keeps id, size and url next to the plain-text
                                    // title.
                                    q.put("id", h.getString("id"));
                                    q.put("size", h.getString("size"));
                                    q.put("url", h.getString("url"));
                                    if (Build.VERSION.SDK_INT > 23) {
                                        q.put("title", Html.fromHtml(h.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    } else {
                                        q.put("title", Html.fromHtml(h.getString("title")).toString());
                                    }

                                    downloadList.add(q);
                                }

                                if (dlAdapter != null) {
                                    dlAdapter.notifyDataSetChanged();
                                } else {
                                    dlAdapter = new DownloadListAdapter(context, downloadList);
                                    recyclerView_item_list.setAdapter(dlAdapter);
                                    setOnDownloadClickAction(dlAdapter);
                                }
                            }

                            // item_limit is increased by the shown list's size after every
                            // non-empty page. ScrollMore compares it with the adapter's item count
                            // to decide whether another page may exist.
                            item_limit += (download_id.trim().isEmpty() && list_mode == 0) ? downloadGroupList.size() : downloadList.size();
                        } else {
                            // An empty data array shows the no-data layout only while nothing is
                            // listed, so an empty later page keeps the rows already shown.
                            if (download_id.trim().isEmpty() && list_mode == 0) {
                                if (downloadGroupList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                    if (layout_refresh.getVisibility() == View.VISIBLE) {
                                        layout_refresh.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (downloadList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                    if (layout_refresh.getVisibility() == View.VISIBLE) {
                                        layout_refresh.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Steps loadPage back so it again names the last page that returned
                            // rows. isPageContinueLoaded is left as it was.
                            loadPage--;
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing status, data or field key lands here and shows
                    // the data-exception toast.
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view) {
        // The group row keeps the group id in the title view's content description and the group
        // name in its text.
        TextView textView_service_or_download_group_title = view.findViewById(R.id.textView_service_or_download_group_title);
        // Both values go to IntentFragActivity with download_list_mode 1, under the argument keys
        // that onCreateView reads.
        Intent intent = new Intent(context, IntentFragActivity.class);
        intent.putExtra("data_type", "downloads");
        intent.putExtra("download_list_mode", 1);
        intent.putExtra("download_id_intent", textView_service_or_download_group_title.getContentDescription().toString());
        intent.putExtra("download_under_group_name_intent", textView_service_or_download_group_title.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onDownloadItemClick(View view) {
        // The file row's content description holds the file URL.
        TextView textView_download_title = view.findViewById(R.id.textView_download_title);
        // URLs ending in pdf get a chooser limited to application/pdf with no-history. All other
        // URLs open as a plain view intent.
        if (textView_download_title.getContentDescription().toString().endsWith("pdf")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(textView_download_title.getContentDescription().toString()),"application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            try {
                startActivity(Intent.createChooser(intent, "Choose file reader application"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "PDF file is not found", Toast.LENGTH_SHORT).show();
                // setData clears the pdf type set earlier, so the retry is a generic view of the
                // URL.
                intent.setData(Uri.parse(textView_download_title.getContentDescription().toString()));
                startActivity(intent);
            }
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(textView_download_title.getContentDescription().toString()));
            startActivity(browserIntent);
        }
    }

    /**
     * Built in onCreateView when an activity is attached, and shown by the more-menu button.
     */
    ContactDialog contactDialog;
    @Override
    public void onClick(View v) {
        if(v == textView_back_action){
            if(getActivity() != null){
                // Back closes the host activity instead of popping a fragment.
                getActivity().finish();
            }
        } else if (v == imageView_more_menu) {
            contactDialog.onDialogShow();
        } else if (v == button_retry) {
            // Retry sets isPageRefresh so that existing rows are cleared before page 1 loads
            // again.
            isPageRefresh = true;
            onLoadMainContent();
        }
    }

    /** Swipe Refresh **/
    @Override
    public void onRefresh() {
        // Keeps the spinner up for 2 seconds, then hides it and reloads from page 1 with
        // isPageRefresh set, so the list, loadPage and item_limit all restart.
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;
            onLoadMainContent();
        }, 2000);
    }

    /** Layout Method **/
    private void setOnClickAction(ServicesDownloadGroupListAdapter adapter) {
        // Routes group taps and ScrollMore calls from this adapter back to the fragment.
        adapter.setOnServiceAndDownloadGroupListAction(this);
    }

    private void setOnDownloadClickAction(DownloadListAdapter adapter) {
        // Routes file taps and ScrollMore calls from this adapter back to the fragment.
        adapter.setOnPerDownloadListAction(this);
    }

    /**
     * Each visibility is set only when it differs, and a connection toast is always shown. The
     * retry button reloads from page 1.
     */
    private void onNoWifiLayoutVisible() {
        if (layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.GONE);
        }
        if (layout_disconnected.getVisibility() == View.GONE) {
            layout_disconnected.setVisibility(View.VISIBLE);
        }
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

}
