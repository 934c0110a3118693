/*
 * Shows a paged, pull-to-refresh list of push notifications fetched from a remote service, as a
 * fragment. The first resume, a swipe refresh and the retry button all call onListLoad, which
 * starts GetNotificationListTask for page 1. Scrolling near the end starts the same task for the
 * next page. The task POSTs an encrypted payload, parses the JSON reply into rows of noticeList
 * and creates or updates the adapter. The loadPage, isPageContinueLoaded and isPageRefresh fields
 * are shared between the scroll listener, the click handlers and the task, and they decide whether
 * a load replaces the list or appends to it.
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
import my.com.privevel.RedirectActivities.Adapter.NotificationListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List All Notification
 */

public class NotificationList extends Fragment implements View.OnClickListener,
        NotificationListAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key of the int fragment argument read in onCreateView; a value of 0 hides the back arrow.
     */
    public static final String INTENT_FRAG_MODE = "intent_frag";
    /**
     * These keys are used three ways: to read fields from each JSON item, as map keys for each
     * row, and TAG_PUSH_ID also as the intent extra for NotificationDetail.
     */
    public static final String TAG_PUSH_ID = "push_id", TAG_PIC_LINK = "pic", TAG_DATE = "date",
            TAG_TITLE = "title", TAG_LINK = "link";

    ImageView imageView_more_menu;
    //*****************Variable************************//
    LinearLayoutManager llManager;
    RelativeLayout layout_header_menu;
    Context context;
    StatusBarCustom sbCustom;
    ContactDialog contactDialog;

    //***************************************************//
    private TextView textView_back_action;

    Button button_retry;
    ProgressBar progressBar_loading;
    /**
     * Reassigned on every onPreExecute; it posts adapter notifications to the main looper so they
     * run after the current pass.
     */
    Handler handler;
    private RelativeLayout layout_content, layout_disconnected, layout_no_data;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    private NotificationListAdapter nlAdapter;
    private ArrayList<HashMap<String, String>> noticeList;
    /**
     * One-based page number appended to the request URL; reset to 1 by onListLoad, raised by the
     * load-more callback, and lowered again when a page comes back empty.
     */
    private int loadPage = 1;
    /**
     * isPageContinueLoaded stops further load-more requests after an empty or failed response.
     * isPageRefresh makes the next task clear the list instead of appending a loading placeholder.
     */
    private boolean isPageContinueLoaded = true, isPageRefresh = false;
    /**
     * Defaults to 1 when no arguments are given, so the back arrow stays visible.
     */
    private int frag_mode = 1;

    //****************Fragment Part********************/
    private boolean mUserSeen = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag makes only the first resume load data, so returning from a detail screen does
        // not refetch or reset the list.
        if (!mUserSeen) {
            mUserSeen = true;
            onListLoad();
        }
    }

    private void onListLoad() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // Page 1 is requested here, so the page counter is reset to match and later load-more
            // calls continue from page 2.
            loadPage = 1;
            final String URL_PUSH_NOTICE_LIST = "https://www.directory.example/customer/native_api/v2/merchant/"
                    + UniversalVariable.company_id + "/pushes/1";
            new GetNotificationListTask().execute(URL_PUSH_NOTICE_LIST);
        } else {
            // No request is started offline; the disconnected layout with its retry button takes
            // over.
            onNoWifiLayoutVisible();
        }
    }

    //******************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentHolder = LayoutInflater.from(context)
                .inflate(R.layout.plain_list, container, false);

        if (getActivity() != null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }

        // getInt returns 0 when the key is absent from non-null arguments, which hides the back
        // arrow.
        if (getArguments() != null) {
            frag_mode = getArguments().getInt(INTENT_FRAG_MODE);
        }

        Typeface font_awesome = FontManager.getTypeface(context,
                "fontawesome-webfont.ttf");

        layout_header_menu = parentHolder.findViewById(R.id.layout_header_menu);
        textView_back_action = parentHolder.findViewById(R.id.textView_back_action);
        TextView bar_title = parentHolder.findViewById(R.id.textView_bar_title);
        imageView_more_menu = parentHolder.findViewById(R.id.imageView_more_menu);
        layout_no_data = parentHolder.findViewById(R.id.layout_no_data);
        TextView font_icon = parentHolder.findViewById(R.id.textView_font_sign);
        TextView text_empty = parentHolder.findViewById(R.id.textView_data_plain);

        font_icon.setText(context.getResources().getString(R.string.fa_no_notifications));
        text_empty.setText(context.getResources().getString(R.string.no_notifications_text));

        textView_back_action.setTypeface(font_awesome);
        font_icon.setTypeface(font_awesome);
        bar_title.setText(getResources().getString(R.string.notification_title));

        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        // INVISIBLE rather than GONE keeps the header layout spacing unchanged.
        if (frag_mode == 0)
            textView_back_action.setVisibility(View.INVISIBLE);

        layout_content = parentHolder.findViewById(R.id.layout_content);
        layout_disconnected = parentHolder.findViewById(R.id.layout_disconnected);

        button_retry = parentHolder.findViewById(R.id.button_retry);

        layout_refresh = parentHolder.findViewById(R.id.layout_refresh);

        recyclerView_item_list = parentHolder.findViewById(R.id.recyclerView_item_list);

        progressBar_loading = parentHolder.findViewById(R.id.progressBar_loading);

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);

        layout_refresh.setColorSchemeColors(
                Color.RED,
                Color.RED,
                Color.RED,
                Color.RED
        );

        layout_refresh.setOnRefreshListener(this);

        noticeList = new ArrayList<>();

        recyclerView_item_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The load-more callback is registered again on every scroll event; the adapter
                // decides when to call it.
                nlAdapter.setOnLoadMoreListener(() -> {
                    // The callback fires only when the visible window ends one row before the
                    // adapter's last item. Example: first visible 5 plus 6 children gives 11,
                    // matching an item count of 12. Otherwise the adapter's loading flag is
                    // cleared so it can ask again.
                    if (llManager.findFirstVisibleItemPosition() + llManager.getChildCount() == (nlAdapter.getItemCount() - 1)) {
                        if (isPageContinueLoaded) {
                            loadPage++;
                            // An append, not a refresh, so onPreExecute adds a null placeholder
                            // row instead of clearing the list.
                            isPageRefresh = false;
                            final String URL_PUSH_NOTICE_LIST = "https://www.directory.example/customer/native_api/v2/merchant/"
                                    + UniversalVariable.company_id + "/pushes/" + loadPage;
                            new GetNotificationListTask().execute(URL_PUSH_NOTICE_LIST);
                        } else {
                            // Paging has stopped after an empty or failed reply, so no request is
                            // sent and the adapter's loading flag is released.
                            nlAdapter.loading_status = false;
                        }

                    } else {
                        nlAdapter.loading_status = false;
                    }
                });

            }
        });

        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);

        return parentHolder;
    }

    @Override
    public void onClick(View v) {
        if (v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                layout_content.setVisibility(View.VISIBLE);
                layout_disconnected.setVisibility(View.GONE);
                // Marks the load as a refresh so any rows already shown are cleared before page 1
                // is fetched again.
                isPageRefresh = true;
                onListLoad();
            } else {
                Toast.makeText(context,
                        getResources().getString(R.string.check_connection),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == textView_back_action) {
            if (getActivity() != null)
                getActivity().finish();
        } else if (v == imageView_more_menu) {
            contactDialog.onDialogShow();
        }
    }

    private void setOnClickAction(NotificationListAdapter adapter) {
        adapter.setOnItemClickListener(this);
    }

    /**
     * The row's data is read back from contentDescription values on its child views: the push id
     * from the time text, the picture link from the image and the link from the title.
     */
    @Override
    public void onItemClick(View v) {
        TextView  id_str;
        ImageView pict_url;
        TextView link_str;

        id_str = v.findViewById(R.id.textView_time_string);
        pict_url = v.findViewById(R.id.imageView_preview);
        link_str = v.findViewById(R.id.textView_title);

        // A row with a picture always opens NotificationDetail. A row without a picture opens its
        // link in ContentLoadWebView when one is set, and falls back to NotificationDetail when
        // both are empty.
        if (pict_url.getContentDescription().toString().trim().isEmpty()) {
            if (link_str.getContentDescription().toString().trim().isEmpty()) {
                Intent notify_detail = new Intent(context, NotificationDetail.class);
                notify_detail.putExtra(TAG_PUSH_ID, id_str.getContentDescription().toString());
                startActivity(notify_detail);
            } else {
                Intent intent = new Intent(context, ContentLoadWebView.class);
                intent.putExtra("intent_url", link_str.getContentDescription().toString());
                startActivity(intent);
            }
        } else {
            Intent notify_detail = new Intent(context, NotificationDetail.class);
            notify_detail.putExtra(TAG_PUSH_ID, id_str.getContentDescription().toString());
            startActivity(notify_detail);
        }
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        // The spinner is shown for 2000 ms before the reload starts; the reload itself then uses
        // the list's own progress indicators.
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            // Setting the refresh flag makes onPreExecute clear the existing rows, so page 1
            // replaces the list instead of being appended to it.
            isPageRefresh = true;
            onListLoad();
        }, 2000);
    }

    private void onNoWifiLayoutVisible() {
        // The visibility checks only avoid redundant calls; the end state is always content hidden
        // and the disconnected layout shown.
        if (layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.GONE);
        }

        if (layout_disconnected.getVisibility() == View.GONE) {
            layout_disconnected.setVisibility(View.VISIBLE);
        }
        Toast.makeText(context,
                context.getResources().getString(R.string.check_connection),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Executed with a single argument, the page URL, and returns the raw response body. Failures
     * come back as a string starting with "Exception" rather than being thrown, so onPostExecute
     * can tell network failures from data.
     */
    private class GetNotificationListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no adapter yet (first load) or an empty list, the full-screen progress bar is
            // shown. A refresh clears the rows and also shows it. A load-more appends a null row
            // as the bottom loading item, which onPostExecute removes.
            if (nlAdapter != null) {
                if (noticeList.size() > 0) {
                    if (isPageRefresh) {
                        noticeList.clear();
                        handler = new Handler();
                        final Runnable runnable = () -> nlAdapter.notifyDataSetChanged();
                        handler.post(runnable);
                        progressBar_loading.setVisibility(View.VISIBLE);
                    } else {
                        noticeList.add(null);
                        handler = new Handler();
                        // Posted after the null was added, so the reported position equals the new
                        // size; for example 10 rows plus the placeholder reports 11.
                        final Runnable runnable = () -> nlAdapter.notifyItemInserted(noticeList.size());
                        handler.post(runnable);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                MCrypt mcrypt = new MCrypt();
                //Encrypted string
                String encrypted = MCrypt.bytesToHex(mcrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER"));

                String data = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(encrypted, "UTF-8");
                URL url = new URL(arg0[0]);
                URLConnection conn = url.openConnection();
                // Each of the connect and read waits is capped at 15 seconds; a timeout surfaces
                // as an exception and takes the "Exception" path.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output makes the connection send the form data as the request body.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new
                        InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // Lines are joined without separators, which is harmless for JSON. A literal null
                // body is turned into an empty string so it takes the "empty data" branch in
                // onPostExecute.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // The prefix is what onPostExecute tests with startsWith, so its wording must stay
                // in step with that check.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (nlAdapter != null) {
                if (noticeList.size() > 0) {
                    // This drops the last row, which for a load-more is the null placeholder added
                    // in onPreExecute. After a refresh the list was cleared, so this branch is
                    // skipped and only the progress bar is hidden.
                    noticeList.remove(noticeList.size() - 1);
                    nlAdapter.notifyItemRemoved(noticeList.size());
                    nlAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }


            if (result.trim().isEmpty()) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.data_empty),
                        Toast.LENGTH_SHORT).show();
                // Both an empty body and an exception stop further load-more requests until
                // onListLoad or a refresh runs again.
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                try {
                    if (layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    final JSONObject jsonData = new JSONObject(result);
                    // Any status other than "1" only shows a toast; the list and the paging flags
                    // are left as they were.
                    if (jsonData.getString("status").equals("1")) {
                        final JSONArray array_data = jsonData.getJSONArray("data");
                        if (array_data.length() > 0) {
                            isPageContinueLoaded = true;
                            if (layout_no_data.getVisibility() == View.VISIBLE) {
                                layout_no_data.setVisibility(View.GONE);
                            }

                            if (layout_refresh.getVisibility() == View.GONE) {
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < array_data.length(); i++) {
                                final JSONObject json = array_data.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put(TAG_PUSH_ID, json.getString(TAG_PUSH_ID));
                                map.put(TAG_PIC_LINK, json.getString(TAG_PIC_LINK));
                                map.put(TAG_DATE, json.getString(TAG_DATE));
                                // Titles may contain HTML; fromHtml reduces them to plain text.
                                // The flag overload is used from API 24, and the older
                                // single-argument form is used below that.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    map.put(TAG_TITLE, Html.fromHtml(json.getString(TAG_TITLE), Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    map.put(TAG_TITLE, Html.fromHtml(json.getString(TAG_TITLE)).toString());
                                }
                                map.put(TAG_LINK, json.getString(TAG_LINK));
                                noticeList.add(map);
                            }

                            // The adapter is created once, on the first page that returns items.
                            // That is also where the divider and the item click listener are
                            // attached, so they are not added twice.
                            if (nlAdapter != null) {
                                nlAdapter.notifyDataSetChanged();
                            } else {
                                nlAdapter = new NotificationListAdapter(context, noticeList);
                                recyclerView_item_list.setAdapter(nlAdapter);
                                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context,
                                        DividerItemDecoration.VERTICAL);
                                recyclerView_item_list.addItemDecoration(mDividerItemDecoration);
                                setOnClickAction(nlAdapter);
                            }

                        } else {
                            // The no-data screen is shown only when nothing has been loaded at
                            // all; an empty later page leaves the existing rows visible.
                            if (noticeList.size() == 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                                if (layout_refresh.getVisibility() == View.VISIBLE) {
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }
                            // Steps back to the last page that had data. For example, if page 3 is
                            // empty, loadPage returns to 2, and the next load-more asks for page 3
                            // again because isPageContinueLoaded is not cleared here.
                            loadPage--;
                        }
                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.failed_reached_data),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Missing keys or malformed JSON leave the rows and paging state unchanged
                    // apart from the placeholder removal above, and show a toast.
                    e.printStackTrace();
                    Toast.makeText(context,
                            context.getResources().getString(R.string.data_exception),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
