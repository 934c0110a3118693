/*
 * Shows a paged list of news items in a fragment, fetching each page from a web endpoint and
 * appending it to one shared list. The first load runs from onResume, pull-to-refresh and the
 * retry button reload page 1, and the adapter's ScrollMore callback asks for the next page. Each
 * request runs in GetNewsListTask, which posts an encoded payload and parses the JSON reply into
 * maps of strings held in newsList. The fields loadPage, isPageRefresh and isPageContinueLoaded
 * carry paging state between these calls, and the adapter is only built once a page with items
 * arrives.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import my.com.privevel.RedirectActivities.Adapter.LatestNewsListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News Feed Listing
 *
 * */

public class NativeNewsList extends Fragment implements View.OnClickListener, LatestNewsListAdapter.onNewsListAction, SwipeRefreshLayout.OnRefreshListener {

    Context context;
    LinearLayoutManager llManager;
    Handler handler;
    ProgressBar progressBar_loading;
    RelativeLayout layout_header_menu;
    ImageView imageView_more_menu;
    ContactDialog contactDialog;
    StatusBarCustom sbCustom;
    private RelativeLayout layout_content, layout_disconnected, layout_no_data;
    private SwipeRefreshLayout layout_refresh;
    Button button_retry;
    private RecyclerView recyclerView_item_list;
    /**
     * Backs the adapter directly; each row is a map with keys date, id, picture, url, thumbnail,
     * title and desc, and a null entry may sit at the end while a next page is loading.
     */
    private ArrayList<HashMap<String, String>> newsList;
    private LatestNewsListAdapter lnlAdapter;

    /**
     * Makes the first load run once per fragment instance, so later resumes keep the list already
     * shown instead of fetching it again.
     */
    private boolean mUserSeen = false;
    /**
     * Page number placed in the request path, starting at 1; it goes back down by one when a page
     * comes back with no items, so the next scroll asks for the same page again.
     */
    private int loadPage = 1;
    /**
     * Cleared when the server sends an empty body or the request fails, which makes ScrollMore
     * stop asking for pages; only a page with items sets it back to true.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * Tells onPreExecute to clear the list and show the full spinner instead of adding a loading
     * row at the end.
     */
    private boolean isPageRefresh = false;
    private TextView textView_back_action;

    /**
     * Taken from the fragment arguments; 0 hides the back action, and the field keeps 1 when no
     * arguments are given.
     */
    private int frag_mode = 1;

    public static final String INTENT_NEWS_MODE = "intent_frag_news";

    public static final String INTENT_NEWS_TAB_TITLE = "intent_frag_news_tab_title";

    private String tab_news_title = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set before loading, so a resume while a request is still running does not
        // start a second one.
        if(!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Execute the first task for call
     *
     * */

    private void onLoadMainContent() {
        // Without a network the content is hidden and the disconnected layout is shown, and no
        // request is made.
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // Always restarts from page 1, but isPageRefresh is left as it is, so callers that
            // need the old rows cleared must set it first.
            loadPage = 1;
            String param = UniversalVariable.company_id + "/newses/" + loadPage;
            new GetNewsListTask().execute("https://www.news-portal.example/customer/native_api/v2/merchant/" + param);
        } else {
            onNoWifiLayoutVisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);

        if(getActivity() != null) {
            sbCustom = new StatusBarCustom(getActivity());
            contactDialog = new ContactDialog(getActivity(), context);
        }

        // When arguments exist but lack the mode key, getInt returns 0 and the back action is
        // hidden.
        if(getArguments() != null) {
            frag_mode = getArguments().getInt(INTENT_NEWS_MODE);
            tab_news_title = getArguments().getString(INTENT_NEWS_TAB_TITLE);
        }

        Typeface font_awesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface font_icofont = FontManager.getTypeface(context, "icofont.ttf");

        layout_header_menu = v.findViewById(R.id.layout_header_menu);
        textView_back_action = v.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = v.findViewById(R.id.textView_bar_title);
        imageView_more_menu = v.findViewById(R.id.imageView_more_menu);

        layout_no_data = v.findViewById(R.id.layout_no_data);

        TextView textView_font_sign = v.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = v.findViewById(R.id.textView_data_plain);

        textView_font_sign.setText(getResources().getString(R.string.fa_newsletter_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_news_list_text));

        textView_back_action.setTypeface(font_awesome);
        textView_font_sign.setTypeface(font_icofont);

        // A blank tab title falls back to the default news title string.
        if(tab_news_title.trim().isEmpty()) {
            textView_bar_title.setText(getResources().getString(R.string.latest_news_title));
        } else {
            textView_bar_title.setText(tab_news_title);
        }

        // The header colour comes from the app-wide theme colour string, parsed as a colour such
        // as a hex value.
        layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));

        layout_content = v.findViewById(R.id.layout_content);
        layout_disconnected = v.findViewById(R.id.layout_disconnected);

        button_retry = v.findViewById(R.id.button_retry);

        layout_refresh = v.findViewById(R.id.layout_refresh);

        recyclerView_item_list = v.findViewById(R.id.recyclerView_item_list);

        progressBar_loading = v.findViewById(R.id.progressBar_loading);

        llManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        recyclerView_item_list.setLayoutManager(llManager);

        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        // The list starts empty here and is filled only by GetNewsListTask.
        newsList = new ArrayList<>();

        if(frag_mode == 0) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        button_retry.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);

        return v;
    }

    @Override
    public void ScrollMore() {
        // Fires when the last visible row reaches the second-to-last item; for example, first
        // visible 5 with 4 rows on screen and 10 items gives 9 == 9, so page loadPage+1 is
        // requested.
        if ((llManager.findFirstVisibleItemPosition() + llManager.getChildCount()) == (lnlAdapter.getItemCount()-1)) {
            if(isPageContinueLoaded) {
                loadPage++;
                // Ensures onPreExecute adds a loading row at the end instead of clearing the list.
                isPageRefresh = false;
                String param = UniversalVariable.company_id + "/newses/" + loadPage;
                new GetNewsListTask().execute("https://www.news-portal.example/customer/native_api/v2/merchant/" + param);
            } else {
                // Resetting loading_status lets the adapter call ScrollMore again on a later
                // scroll, since no request was started.
                lnlAdapter.loading_status = false;
            }
        } else {
            lnlAdapter.loading_status = false;
        }
    }

    @Override
    public void onItemClick(View view) {
        // Row data is read back from the tapped row's views: the id and url come from the
        // description view's content description and tag, the date from the date view's content
        // description, and the big picture from the title view's content description.
        TextView textView_news_date = view.findViewById(R.id.textView_news_date);
        TextView textView_news_title = view.findViewById(R.id.textView_news_title);
        TextView textView_description = view.findViewById(R.id.textView_description);

        Intent newsDetail = new Intent(context, NewsFullDetail.class);
        newsDetail.putExtra("intent_news_id", textView_description.getContentDescription().toString());
        newsDetail.putExtra("intent_news_title", textView_news_title.getText().toString());
        newsDetail.putExtra("intent_news_date", textView_news_date.getContentDescription().toString());
        newsDetail.putExtra("intent_news_big_pic", textView_news_title.getContentDescription().toString());
        newsDetail.putExtra("intent_news_desc", textView_description.getText().toString());
        newsDetail.putExtra("intent_news_url", textView_description.getTag().toString());
        startActivity(newsDetail);
    }

    @Override
    public void onRefresh() {
        // The spinner shows for 2000 ms before the reload starts; it is hidden before the request,
        // and the list's own progress bar then takes over.
        layout_refresh.setRefreshing(true);

        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            // Set before the reload so that onPreExecute clears the current rows instead of
            // appending to them.
            isPageRefresh = true;
            onLoadMainContent();
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference to the fields set in onCreateView.
        if(v == button_retry) {
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                onRefreshList();
            } else {
                onNoWifiLayoutVisible();
            }
        } else if(v == textView_back_action) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if(v == imageView_more_menu) {
            // contactDialog is only created when onCreateView had an activity.
            contactDialog.onDialogShow();
        }
    }

    /**
     * If the retry button on tap function will be triggered in here
     *
     * */

    private void onRefreshList() {
        layout_content.setVisibility(View.VISIBLE);
        layout_disconnected.setVisibility(View.GONE);
        // Same request as onLoadMainContent, but it always sets isPageRefresh so old rows are
        // cleared first.
        loadPage = 1;
        isPageRefresh = true;
        String param = UniversalVariable.company_id + "/newses/" + loadPage;
        new GetNewsListTask().execute("https://www.news-portal.example/customer/native_api/v2/merchant/" + param);
    }

    /**
     * Register this fragment as the news list item listener
     *
     * */

    private void setOnClickAction(LatestNewsListAdapter lnlAdapter) { lnlAdapter.setOnNewsListAction(NativeNewsList.this); }

    /**
     * While no network layout will be visible
     *
     * */

    private void onNoWifiLayoutVisible() {
        // Each view's visibility is checked first, so repeated calls leave layouts unchanged and
        // only show the toast again.
        if(layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.GONE);
        }

        if(layout_disconnected.getVisibility() == View.GONE) {
            layout_disconnected.setVisibility(View.VISIBLE);
        }

        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Get the news list from server side
     *
     * */

    private class GetNewsListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A full spinner is used for the first load or for an empty list; otherwise the
            // progress appears as a row inside the list.
            if(lnlAdapter != null) {
                if(newsList.size() > 0) {

                    if(isPageRefresh) {
                        // Clearing here and reloading page 1 means the list only holds the new
                        // results once onPostExecute runs.
                        newsList.clear();
                        handler = new Handler();
                        Runnable myRunnable = () -> lnlAdapter.notifyDataSetChanged();
                        handler.post(myRunnable);
                        progressBar_loading.setVisibility(View.VISIBLE);
                    } else {
                        // The null entry is the loading row at the end of the list, which
                        // onPostExecute removes by taking off the last element; the notify is
                        // posted so it runs after the current UI work.
                        newsList.add(null);
                        handler = new Handler();
                        Runnable myRunnable = () -> lnlAdapter.notifyItemInserted(newsList.size());
                        handler.post(myRunnable);
                    }

                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                MCrypt mCrypt = new MCrypt();
                // A fixed string is encrypted with MCrypt, turned into hex and sent as the form
                // field named payload in the POST body.
                String text = "YOUR_PAYLOAD_SECRET";
                String message_incoming =  MCrypt.bytesToHex(mCrypt.encrypt(text));
                String message_outgoing =  URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(message_incoming, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                // Connecting and reading each time out after 15 seconds, and the resulting
                // exception is returned as text like any other failure.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output makes the connection send the encoded form body as a POST.
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(message_outgoing);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before it is parsed as JSON.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String message_return = sb.toString();

                // A literal "null" reply is turned into an empty string, which onPostExecute
                // treats as no data and uses to stop paging.
                if(message_return.equals("null")) {
                    message_return = "";
                }

                return message_return;

            } catch (Exception e) {
                e.printStackTrace();
                // Errors are returned as text with an "Exception" prefix, because onPostExecute
                // tells a failure from a reply only by that prefix.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("news_list", result);

            if(lnlAdapter != null) {
                if(newsList.size() > 0) {
                    // When the list has rows, its last element is taken to be the null loading row
                    // added in onPreExecute, and loading_status is reset so scrolling can ask for
                    // more.
                    newsList.remove(newsList.size() - 1);
                    lnlAdapter.notifyItemRemoved(newsList.size());
                    lnlAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty body stops paging but leaves the current rows and layouts as they are.
            if(result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {

                try {

                    if(layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    // The reply must be an object with a string status; "1" means success, and
                    // data holds the array of items for this page.
                    JSONObject mainObject = new JSONObject(result);

                    String status = mainObject.getString("status");

                    if(status.equals("1")) {

                        JSONArray dataA = mainObject.getJSONArray("data");

                        if(dataA.length() > 0) {

                            // A page with items turns paging back on and hides the no-data layout,
                            // making the list visible again after an earlier empty page.
                            isPageContinueLoaded = true;

                            if(layout_no_data.getVisibility() == View.VISIBLE) {
                                layout_no_data.setVisibility(View.GONE);
                            }

                            if(layout_refresh.getVisibility() == View.GONE) {
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            for(int z = 0; z < dataA.length(); z++) {
                                JSONObject dataO = dataA.getJSONObject(z);

                                HashMap<String, String> item = new HashMap<>();

                                item.put("date", dataO.getString("date"));
                                item.put("id", dataO.getString("id"));
                                item.put("picture", dataO.getString("picture"));
                                item.put("url", dataO.getString("url"));
                                item.put("thumbnail", dataO.getString("thumbnail"));

                                // Title and description arrive as HTML and are stored as plain
                                // text; the mode flag is passed only where the API level supports
                                // it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    item.put("title", Html.fromHtml(dataO.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    item.put("desc", Html.fromHtml(dataO.getString("desc"), Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    //noinspection deprecation
                                    item.put("title", Html.fromHtml(dataO.getString("title")).toString());
                                    //noinspection deprecation
                                    item.put("desc", Html.fromHtml(dataO.getString("desc")).toString());
                                }

                                newsList.add(item);
                            }

                            // The adapter is created only once, on the first page with items,
                            // which also adds the divider and registers this fragment for
                            // ScrollMore and item clicks; later pages just notify it.
                            if(lnlAdapter != null) {
                                lnlAdapter.notifyDataSetChanged();
                            } else {
                                lnlAdapter = new LatestNewsListAdapter(context, newsList);
                                recyclerView_item_list.setAdapter(lnlAdapter);
                                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                                recyclerView_item_list.addItemDecoration(dividerItemDecoration);
                                setOnClickAction(lnlAdapter);
                            }

                        } else {

                            // The no-data layout appears only if no rows have been loaded at all;
                            // an empty later page leaves the existing list visible.
                            if(newsList.size() == 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                                if(layout_refresh.getVisibility() == View.VISIBLE) {
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }

                            // Undoes the increment made in ScrollMore; for example, an empty page
                            // 3 sets loadPage back to 2, so the next scroll asks for page 3 again.
                            loadPage--;
                        }

                    } else {
                        // Any status other than "1" shows only a toast and leaves the list and
                        // paging state unchanged.
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or lacks a required key, ends here after any
                    // items parsed before the error were already added.
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
