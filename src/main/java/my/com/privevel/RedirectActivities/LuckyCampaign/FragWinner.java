/*
 * Shows one campaign's winners or its prizes as a paged, pull-to-refresh list inside a fragment;
 * the branch depends only on whether a list-mode argument is present. The first page is requested
 * only after the view exists and the fragment has been made visible. Later pages are requested
 * when the active adapter calls ScrollMore. Each request runs as an AsyncTask that posts a form
 * body and reads the reply as text on a worker thread, then parses the JSON on the main thread
 * into a shared list of string maps plus a parallel list of images for the image dialog. The
 * fields loadPage, isPageContinueLoaded and restartMode carry paging state between the scroll
 * callback, the two tasks, and the refresh and retry paths.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.PrizeListAdapter;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.WinnerListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click and load-more listener for both adapters, so onItemClick and ScrollMore act
 * on whichever list is active; only the adapter that matches list_mode is ever created.
 */
public class FragWinner extends Fragment implements WinnerListAdapter.onSessionClick, View.OnClickListener,
        WinnerListAdapter.OnLoadMoreListener , PrizeListAdapter.onSessionClick,
        PrizeListAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, and used for
     * inflation, resources, toasts and network checks.
     */
    private Context context;
    static final String INTENT_WINNER_LIST_CAM_ID = "cam_id";
    /**
     * Only whether this argument is null matters; its value is never read beyond that test.
     */
    static final String INTENT_LIST_MODE = "list_mode";
    /**
     * Both flags must be true before the first load runs. mUserSeen is set by the first visible
     * hint for each view, mViewCreated by onViewCreated, and onDestroyView clears both.
     */
    private boolean mUserSeen = false, mViewCreated = false;
    private String cam_id, list_mode;
    private SwipeRefreshLayout layout_refresh;
    private WinnerListAdapter wlAdapter;
    private PrizeListAdapter plAdapter;
    /**
     * These lists back the adapters directly, so the tasks change them in place and then notify. A
     * null element is the loading footer row at the end while the next page is fetched.
     */
    private ArrayList<HashMap<String, String>> winnerList, prizeList;
    private RecyclerView recyclerView_item_list;
    private LinearLayoutManager llManager;
    /**
     * Grows in step with whichever row list is loading, one Image per row, so the row position
     * given to onItemClick indexes the matching image. Only onRestartAction clears it.
     */
    private List<Image> campaign_image_list;
    /**
     * The 1-based page last asked for. ScrollMore increments it before fetching, and a page that
     * returns no rows decrements it. For example, after pages 1 and 2, a scroll asks for 3; if 3
     * is empty, loadPage falls back to 2 and the next scroll asks for 3 again.
     */
    private int loadPage = 1;
    /**
     * Cleared when a reply is empty or a request fails, which stops ScrollMore from fetching. A
     * page with rows or onRestartAction sets it again.
     */
    public boolean isPageContinueLoaded = true;
    private RelativeLayout layout_disconnected, layout_no_data;
    private ProgressBar progressBar_loading;
    private Handler handler;
    private Button button_retry;
    /**
     * True for requests started by onRestartAction and false for those from ScrollMore. The tasks'
     * onPreExecute reads it to choose between clearing the list and appending a loading footer. It
     * starts false, so the first load takes the append path.
     */
    private boolean restartMode = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the view exists. Only the first visible hint for each view
        // counts, and tryViewCreatedFirstSight waits for onViewCreated if it has not run yet.
        if (!mUserSeen && isVisibleToUser) {
            mUserSeen = true;
            tryViewCreatedFirstSight();
        }
    }

    public void onViewCreated(View anyView, Bundle savedInstanceState) {

        // Either this call or setUserVisibleHint can come last, and whichever does starts the
        // load.
        mViewCreated = true;
        tryViewCreatedFirstSight();

    }
    public void onDestroyView ()
    {
        super.onDestroyView();

        // Resetting the flags and dropping the adapters makes a recreated view build fresh
        // adapters and load again once it is visible.
        mViewCreated = false;
        mUserSeen = false;
        wlAdapter = null;
        plAdapter = null;
    }
    private void tryViewCreatedFirstSight ()
    {
        // Both conditions must hold, so the first page is fetched once per view, after it exists
        // and has been shown.
        if(mUserSeen && mViewCreated)
        {
            onLoadMainContent();
        }
    }

    private void onLoadMainContent ()
    {
        if(CheckNetworkStatus.isNetworkAvailable(context)) {
            // A null list_mode selects the winners endpoint; any other value selects prizes. Both
            // ask for page 1 whatever loadPage holds, which matches onRestartAction resetting it
            // to 1 before calling here.
            if(list_mode == null) {
                new ShowAllWinnerTask().execute("https://www.app.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/" + cam_id + "/winners/" + "1");
            }else
            {
                new PrizeListTask().execute("https://www.app.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/" + cam_id + "/prizes/" + "1");
            }
        }else
        {
            onRunDisconnectView();
        }
    }

    /**
     * Sets restartMode first, because the task's onPreExecute reads it to clear the old rows.
     * Paging restarts at page 1 with loading re-enabled. The image list is cleared here, while the
     * row list is cleared in onPreExecute when an adapter exists.
     */
    void onRestartAction()
    {
        restartMode = true;
        loadPage = 1;
        isPageContinueLoaded = true;

        if(campaign_image_list.size() > 0)
        {
            campaign_image_list.clear();
        }

        onLoadMainContent();
    }
    /**
     * Used both when the device is offline and when a request fails. It swaps the list container
     * for the disconnected layout, whose retry button leads back through onClick.
     */
    private void onRunDisconnectView()
    {
        Toast.makeText(context,context.getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();

        if(layout_refresh.getVisibility() == View.VISIBLE)
        {
            layout_refresh.setVisibility(View.GONE);
        }

        if(layout_disconnected.getVisibility() == View.GONE)
        {
            layout_disconnected.setVisibility(View.VISIBLE);
        }
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.plain_list, container, false);

        // Arguments are read here, before any load can start, because onLoadMainContent needs
        // cam_id and list_mode. Without arguments both stay null and the winners branch is used.
        if(getArguments() != null)
        {
            cam_id = getArguments().getString(INTENT_WINNER_LIST_CAM_ID);
            list_mode = getArguments().getString(INTENT_LIST_MODE);
        }

        RelativeLayout product_menu_back_wrapper = view.findViewById(R.id.layout_header_menu);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        TextView textView_no_data = view.findViewById(R.id.textView_font_sign);
        TextView textView_no_data_text = view.findViewById(R.id.textView_data_plain);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        button_retry = view.findViewById(R.id.button_retry);

        Typeface font = FontManager.getTypeface(context, "icofont.ttf");

        // The same colour four times keeps the pull-to-refresh spinner a single red.
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);//refresh

        product_menu_back_wrapper.setVisibility(View.GONE);

        textView_no_data.setText(context.getResources().getString(R.string.fa_warning_ico));
        textView_no_data.setTypeface(font);
        textView_no_data_text.setText(context.getResources().getString(R.string.no_data_text));

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                LinearLayoutManager.VERTICAL);
        Drawable firstDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);

        // SRC_IN keeps the drawable's shape and fills it with grey_f3f4f4. If the drawable cannot
        // be loaded, no divider is added at all.
        if(firstDivider != null) {
            firstDivider.setColorFilter(
                    new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.grey_f3f4f4), PorterDuff.Mode.SRC_IN));

            dividerItemDecoration.setDrawable(firstDivider);
            recyclerView_item_list.addItemDecoration(dividerItemDecoration);
        }

        // New lists on every view creation, so rows and images from an earlier view are not
        // carried over.
        winnerList = new ArrayList<>();
        prizeList = new ArrayList<>();
        campaign_image_list = new ArrayList<>();

        button_retry.setOnClickListener(this);
        // This listener only logs paging state; the adapters trigger the next page through
        // ScrollMore.
        recyclerView_item_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.i("more", loadPage + " is page continue : " + isPageContinueLoaded);
            }
        });

        return view;
    }

    @Override
    public void onItemClick(View v, int Position) {

        // Both adapters report taps here. Position indexes campaign_image_list, so the dialog
        // opens on the tapped row's prize image.
        new ImageDialogViewHelper(context, campaign_image_list, Position).show();
    }

    /**
     * Loads one page of winners. onPreExecute prepares the list for a restart or an append,
     * doInBackground fetches the reply text, and onPostExecute removes the footer, then parses and
     * appends the rows.
     */
    private class ShowAllWinnerTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // On restart, the old rows are cleared and the full-screen progress bar is shown. The
            // disconnected and no-data layouts are hidden so they do not cover it.
            if(restartMode)
            {
               progressBar_loading.setVisibility(View.VISIBLE);

                if(layout_disconnected.getVisibility() == View.VISIBLE)
                {
                    layout_disconnected.setVisibility(View.GONE);
                }

                if(layout_no_data.getVisibility() == View.VISIBLE)
                {
                    layout_no_data.setVisibility(View.GONE);
                }

                if(wlAdapter != null) {
                    if (winnerList.size() > 0) {
                        winnerList.clear();

                        wlAdapter.notifyDataSetChanged();
                    }
                }
            }else
            {
                // For a next page on a non-empty list, a null row is appended as the loading
                // footer and the adapter is told through a posted Runnable. With no rows yet, the
                // full-screen progress bar is shown instead.
                if(wlAdapter != null) {
                    if (winnerList.size() > 0) {
                        winnerList.add(null);

                        handler = new Handler();
                        Runnable runnable = () -> wlAdapter.notifyItemInserted(winnerList.size());
                        handler.post(runnable);
                    } else {
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                }else
                {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... urls) {

            try{
                URL url = new URL(urls[0]);

                MCrypt crypt = new MCrypt();

                // The body has two URL-encoded UTF-8 fields. payload is the text MCrypt.bytesToHex
                // makes from the bytes crypt.encrypt returns for a fixed string; device_id comes
                // from UniversalVariable.
                String param = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(crypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                param += "&" + URLEncoder.encode("device_id", "UTF-8") + "="
                        + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URLConnection conn = url.openConnection();

                // A connect or read taking longer than 15 seconds throws and ends in the catch
                // below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // For an HTTP URL, enabling output makes the request a POST that carries the body
                // written next.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( param );
                wr.flush();

                // Get the server response

                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder content = new StringBuilder();
                String line;

                // Lines are joined without separators, so the reply becomes a single string before
                // parsing.
                while ((line = reader.readLine()) != null)
                {
                    content.append(line);
                }
                // A body of exactly null becomes an empty string, which onPostExecute treats as no
                // data.
                return content.toString().equals("null") ? "" : content.toString();

            } catch(Exception e){
                // catch any errors
                e.printStackTrace();
                // Failures come back as text starting with Exception, which onPostExecute detects
                // by prefix. Any reply that itself starts with that word takes the same path.
                return  "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Undoes onPreExecute. When rows exist, the last one is the null footer, so it is
            // removed and loading_status is cleared to let the adapter ask again. Otherwise the
            // full-screen progress bar is hidden.
            if(wlAdapter != null) {
                if (winnerList.size() > 0) {

                    winnerList.remove(winnerList.size() - 1);
                    wlAdapter.notifyItemRemoved(winnerList.size());
                    wlAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else
            {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty reply shows a toast and stops further paging; rows already loaded stay.
            if(s.trim().isEmpty())
            {
                Toast.makeText(context,context.getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();

                isPageContinueLoaded = false;
            }else if(s.startsWith("Exception"))
            {
                // A failed request shows the disconnected layout and stops paging until a retry or
                // refresh restarts it.
                onRunDisconnectView();

                isPageContinueLoaded = false;
            }else
            {
                try {
                    JSONObject main_object = new JSONObject(s);

                    // A status of 1 means success. If data is a string instead of an array, no
                    // rows came back: an empty list shows the no-data layout, and otherwise
                    // loadPage is stepped back.
                    if (main_object.getString("status").equals("1")) {

                        if (main_object.get("data") instanceof String) {

                            if (winnerList.size() <= 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                            } else {
                                loadPage--;
                            }

                        } else {

                            // The list container may have been hidden by onRunDisconnectView, so
                            // it is shown again before rows are added.
                            if(layout_refresh.getVisibility() == View.GONE)
                            {
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            JSONArray winner_array = main_object.getJSONArray("data");

                            if (winner_array.length() > 0) {

                                // A page with rows re-enables paging, even after an earlier empty
                                // reply.
                                isPageContinueLoaded = true;

                                for (int i = 0; i < winner_array.length(); i++) {
                                    HashMap<String, String> winner_map = new HashMap<>();

                                    JSONObject jsonObject = winner_array.getJSONObject(i);

                                    winner_map.put("id", jsonObject.getString("id"));

                                    // FROM_HTML_MODE_LEGACY is used on API 24 and later and the
                                    // one-argument form before that. Either way the result is
                                    // turned into plain text, so tags and entities do not reach
                                    // the map.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                        winner_map.put("winner_name",Html.fromHtml(jsonObject.getString("winner_name"), Html.FROM_HTML_MODE_LEGACY).toString());
                                        winner_map.put("prize_title", Html.fromHtml(jsonObject.getString("prize_title"),Html.FROM_HTML_MODE_LEGACY).toString());

                                    }else {

                                        winner_map.put("winner_name",Html.fromHtml(jsonObject.getString("winner_name")).toString());
                                        winner_map.put("prize_title", Html.fromHtml(jsonObject.getString("prize_title")).toString());
                                    }
                                    winner_map.put("prize_image", jsonObject.getString("prize_image"));
                                    winner_map.put("date", jsonObject.getString("date"));

                                    winnerList.add(winner_map);

                                    // The image title always uses the one-argument fromHtml. Rows
                                    // and images are appended together so their indexes stay
                                    // aligned.
                                    Image image = new Image(Html.fromHtml(jsonObject.getString("prize_title")).toString(), jsonObject.getString("prize_image"));

                                    campaign_image_list.add(image);
                                }

                                // The first page with rows creates the adapter and registers this
                                // fragment as its listener; later pages only notify the existing
                                // adapter.
                                if (wlAdapter != null) {
                                    wlAdapter.notifyDataSetChanged();

                                } else {
                                    wlAdapter = new WinnerListAdapter(context, winnerList);
                                    recyclerView_item_list.setAdapter(wlAdapter);

                                    onSetItemClickAction(wlAdapter);
                                }
                            } else {

                                // An empty array steps loadPage back. On a first page that is
                                // empty, loadPage goes from 1 to 0, so the next scroll asks for
                                // page 1 again.
                                if(winnerList.size() <= 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }

                                loadPage--;
                            }
                        }

                    } else {
                        // Any other status shows the no-data layout and a data_exception toast and
                        // leaves the paging flag as it was.
                        layout_no_data.setVisibility(View.VISIBLE);

                        Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The list container is restored and a restart run only if the network is available;
        // otherwise only the toast shows.
        if(v == button_retry)
        {
            if(CheckNetworkStatus.isNetworkAvailable(context))
            {
                layout_refresh.setVisibility(View.VISIBLE);
                layout_disconnected.setVisibility(View.GONE);
                onRestartAction();

            }else{
                Toast.makeText(context,getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void ScrollMore() {
        if(list_mode == null) {
            if (llManager.findFirstVisibleItemPosition() + llManager.getChildCount() >= wlAdapter.getItemCount() - 1) {
                if (isPageContinueLoaded) {
                    loadPage++;

                    // False makes onPreExecute append a loading footer instead of clearing the
                    // rows.
                    restartMode = false;
                    new ShowAllWinnerTask().execute("https://www.app.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/" + cam_id + "/winners/" + loadPage);
                } else {
                    wlAdapter.loading_status = false;
                }
            } else {
                wlAdapter.loading_status = false;
            }
        }else
        {
            if (llManager.findFirstVisibleItemPosition() + llManager.getChildCount() >= plAdapter.getItemCount() - 1) {
                if (isPageContinueLoaded) {
                    loadPage++;

                    restartMode = false;
                    new PrizeListTask().execute("https://www.app.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/" + cam_id + "/prizes/" + loadPage);
                } else {
                    plAdapter.loading_status = false;
                }
            } else {
                plAdapter.loading_status = false;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays for a fixed 2000 ms, then is hidden before the restart. The reload
        // itself shows the full-screen progress bar.
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onRestartAction();
        },2000);
    }

    /**
     * Called once, when the winners adapter is created, so taps and load-more requests reach this
     * fragment.
     */
    private void onSetItemClickAction(WinnerListAdapter wlAdapter) {

        wlAdapter.onSetItemClickListener(this);
        wlAdapter.setOnLoadMoreListener(this);
    }

    /**
     * Uses the same request and paging rules as the winners task, but for prizes. It differs in
     * how onPreExecute is arranged, gives no toast on an empty reply, and does not re-show the
     * list container.
     */
    private class PrizeListTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(plAdapter != null) {
                if (prizeList.size() > 0) {
                    // restartMode is checked only when an adapter with rows exists. A restart
                    // clears the rows, posts a full refresh and shows the progress bar; the
                    // disconnected and no-data layouts are left alone here.
                    if(restartMode) {
                        prizeList.clear();

                        handler = new Handler();
                        Runnable runnable = () -> plAdapter.notifyDataSetChanged();
                        handler.post(runnable);

                        progressBar_loading.setVisibility(View.VISIBLE);
                    }else
                    {
                        // For a next page, the null footer row is appended and its insertion is
                        // posted to the adapter.
                        prizeList.add(null);
                        handler = new Handler();
                        Runnable runnable = () -> plAdapter.notifyItemInserted(prizeList.size());
                        handler.post(runnable);
                    }
                }else
                {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }else
            {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            try{
                URL url = new URL(urls[0]);

                MCrypt crypt = new MCrypt();

                // Same two-field form body as the winners request: payload from MCrypt and
                // device_id.
                String param = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(crypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                param += "&" + URLEncoder.encode("device_id", "UTF-8") + "="
                        + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URLConnection conn = url.openConnection();

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( param );
                wr.flush();

                // Get the server response

                InputStream inputStream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder content = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null)
                {
                    content.append(line);
                }
                // A body of exactly null becomes an empty string; failures below return text
                // prefixed with Exception.
                return content.toString().equals("null") ? "" : content.toString();

            } catch(Exception e){
                // catch any errors
                e.printStackTrace();
                return  "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("prize_list", s);
            // The progress bar is hidden first in every case, so the later hide calls in this
            // method change nothing.
            progressBar_loading.setVisibility(View.GONE);

            if(plAdapter != null) {
                // When rows exist, the last one is the footer added in onPreExecute, so it is
                // removed and loading_status is cleared.
                if (prizeList.size() > 0) {

                    prizeList.remove(prizeList.size() - 1);
                    plAdapter.notifyItemRemoved(prizeList.size());
                    plAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else
            {
                progressBar_loading.setVisibility(View.GONE);
            }

            if(s.trim().isEmpty())
            {
                // An empty reply stops paging without a toast.
                isPageContinueLoaded = false;
            }else if(s.startsWith("Exception"))
            {
                onRunDisconnectView();

                isPageContinueLoaded = false;
            }else
            {
                try {
                    JSONObject main_object = new JSONObject(s);

                    if (main_object.getString("status").equals("1")) {

                        // A string data field means no rows: an empty list shows the no-data
                        // layout, and otherwise loadPage is stepped back.
                        if (main_object.get("data") instanceof String) {

                            if (prizeList.size() <= 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                            } else {
                                loadPage--;
                            }

                        } else {

                            JSONArray prize_array = main_object.getJSONArray("data");

                            if (prize_array.length() > 0) {

                                // A page with rows re-enables paging.
                                isPageContinueLoaded = true;

                                for (int i = 0; i < prize_array.length(); i++) {
                                    HashMap<String, String> prize_map = new HashMap<>();

                                    JSONObject jsonObject = prize_array.getJSONObject(i);

                                    prize_map.put("id", jsonObject.getString("id"));

                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                        prize_map.put("name",Html.fromHtml(jsonObject.getString("name"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    }else {

                                        prize_map.put("name",Html.fromHtml(jsonObject.getString("name")).toString());
                                    }

                                    // total_prize and remaining are stored as the strings
                                    // received, without conversion.
                                    prize_map.put("total_prize", jsonObject.getString("total_prize"));
                                    prize_map.put("remaining", jsonObject.getString("remaining"));

                                    prize_map.put("prize_image", jsonObject.getString("prize_image"));

                                    prizeList.add(prize_map);

                                    // Appended together with the row so that onItemClick positions
                                    // match the images.
                                    Image image = new Image(Html.fromHtml(jsonObject.getString("name")).toString(), jsonObject.getString("prize_image"));

                                    campaign_image_list.add(image);
                                }

                                // The first page with rows creates the adapter and registers the
                                // listeners; later pages notify it.
                                if (plAdapter != null) {
                                    plAdapter.notifyDataSetChanged();

                                } else {
                                    plAdapter = new PrizeListAdapter(context, prizeList);
                                    recyclerView_item_list.setAdapter(plAdapter);

                                    onSetPrizeUpdateInfo(plAdapter);
                                }
                            } else {

                                // An empty array shows no-data only when nothing is loaded yet,
                                // and always steps loadPage back so the same page is asked for
                                // next.
                                if(prizeList.size() <= 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }

                                loadPage--;
                            }
                        }

                    } else {
                        // Any other status shows the no-data layout and a data_exception toast.
                        layout_no_data.setVisibility(View.VISIBLE);

                        Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(context,context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called once, when the prize adapter is created, so its taps and load-more requests reach
     * this fragment.
     */
    private void onSetPrizeUpdateInfo(PrizeListAdapter plAdapter) {

        plAdapter.onSetItemClickListener(this);
        plAdapter.setOnLoadMoreListener(this);
    }
}
