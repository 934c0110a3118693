/*
 * Shows a paged list of game sessions for one campaign inside a fragment, fetched over the network
 * and shown in a RecyclerView. The first load starts only once the view exists and the fragment
 * has been visible to the user, whichever of the two comes second. Each page comes from
 * SessionListTask, which POSTs an encrypted payload and the device id, parses the JSON reply into
 * string maps and appends them to gsList, which the adapter displays. Scrolling near the end asks
 * the adapter's callback for the next page, while swipe-to-refresh and the retry button reload
 * from page 1 through restartMode. The shared fields loadPage, restartMode and
 * isPageContinueLoaded carry paging state between the scroll callback and the task's pre and post
 * steps.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.MCrypt;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.GameSessionAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the adapter's load-more callback, the retry button's clicks and swipe-to-refresh
 * events, so all three paths that start a request run through this fragment.
 */
public class GameSessionList extends Fragment implements GameSessionAdapter.OnLoadMoreListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Becomes true the first time the fragment is visible, and is reset in onDestroyView so a
     * recreated view loads again.
     */
    private boolean mUserSeen = false;
    private Context context;
    private LinearLayoutManager llManager;
    private RecyclerView recyclerView_item_list;
    private GameSessionAdapter gsAdapter;
    private ArrayList<HashMap<String, String>> gsList;
    private boolean mViewCreated = false;
    /**
     * Read from the arguments in onViewCreated and used as a path segment of every request URL.
     */
    private String campaign_id = "";
    static final String INTENT_CAM_ID = "campaign_id";
    private SwipeRefreshLayout layout_refresh;
    /**
     * The page number last requested. ScrollMore raises it before a request, and it is stepped
     * back when a page returns nothing, so the next scroll asks for the same number again.
     */
    private int loadPage = 1;
    /**
     * Cleared after a failed request or an empty response body, which makes ScrollMore stop asking
     * for pages. Only a page that returns rows sets it true again.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * True while a reload from page 1 is pending, so onPreExecute clears the list instead of
     * adding a loading row. onPostExecute resets it.
     */
    private boolean restartMode = false;
    private ProgressBar progressBar_loading;
    private RelativeLayout layout_disconnected,layout_no_data;
    private Button button_retry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreateView, the task and the toasts, all of which use this context rather
        // than getContext().
        this.context = context;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { //first Load
        super.setUserVisibleHint(isVisibleToUser);

        // Only the first time the fragment becomes visible counts, so later visibility changes do
        // not reload.
        if (!mUserSeen && isVisibleToUser) {

            mUserSeen = true;
            tryViewCreatedFirstSight();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if(this.getArguments() != null)
        {
            campaign_id = this.getArguments().getString(INTENT_CAM_ID);
        }

        // Sets the flag and calls tryViewCreatedFirstSight, so a fragment already visible loads
        // from here.
        mViewCreated = true;
        // If the fragment is already visible when its view is created, setUserVisibleHint may have
        // run before the view existed, so it is marked as seen here.
        if (getUserVisibleHint()) {
            mUserSeen = true;
        }
        tryViewCreatedFirstSight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset so the next view creation plus visibility triggers a fresh first
        // load.
        mViewCreated = false;
        mUserSeen = false;

    }

    private void tryViewCreatedFirstSight(){ //Call Data

        // Both conditions must hold, so whichever of setUserVisibleHint and onViewCreated runs
        // second starts the load.
        if (mUserSeen && mViewCreated) {

            onLoadMainContent();
        }
    }

    /**
     * Shared by the retry button and swipe-to-refresh. The restartMode flag makes the task clear
     * the current rows, and loadPage returns to 1 so later scrolls count from the start.
     */
    void onRestartAction(){
        restartMode = true;
        loadPage = 1;
        onLoadMainContent();
    }

    private void onLoadMainContent(){

        if(CheckNetworkStatus.isNetworkAvailable(context)) {
            /**Get Initial Data*/
            layout_refresh.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);
            // Requests the first page of periods for the company and campaign.
            new SessionListTask().execute("https://www.pagesapp.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/shake_campaign/"+campaign_id+"/periods/1");
        }else{
            onCallDisconnectAction();
        }

    }

    private void onCallDisconnectAction(){
        layout_disconnected.setVisibility(View.VISIBLE);
        layout_refresh.setVisibility(View.GONE);
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {

        // Inflates with an inflater built from the context kept in onAttach, not with the one
        // passed in.
        LayoutInflater newInflater = LayoutInflater.from(context);
        View viewGroup = newInflater.inflate(R.layout.plain_list, viewgroup, false);
        RelativeLayout layout_header_menu = viewGroup.findViewById(R.id.layout_header_menu);
        layout_no_data = viewGroup.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = viewGroup.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = viewGroup.findViewById(R.id.textView_data_plain);
        layout_refresh = viewGroup.findViewById(R.id.layout_refresh);
        recyclerView_item_list = viewGroup.findViewById(R.id.recyclerView_item_list);
        layout_disconnected = viewGroup.findViewById(R.id.layout_disconnected);
        progressBar_loading = viewGroup.findViewById(R.id.progressBar_loading);
        button_retry = viewGroup.findViewById(R.id.button_retry);

        Typeface iCoFont = FontManager.getTypeface(context, "icofont.ttf");
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);
        layout_header_menu.setVisibility(View.GONE);
        textView_font_sign.setText(context.getResources().getString(R.string.fa_warning_ico));
        textView_font_sign.setTypeface(iCoFont);
        textView_data_plain.setText(context.getResources().getString(R.string.no_data_text));
        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        /**Set Item Divider*/
        DividerItemDecoration itemDecor = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line_divider);
        if (drawable != null) {
            // SRC_IN keeps the divider drawable's shape but paints it in the grey colour. The
            // divider is only added when the drawable resolves.
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.grey_f3f4f4), PorterDuff.Mode.SRC_IN));
            itemDecor.setDrawable(drawable);
            recyclerView_item_list.addItemDecoration(itemDecor);
        }
        // A new list is created for each view, and gsAdapter is dropped so a new one is built
        // for this list and attached to this view.
        gsList = new ArrayList<HashMap<String, String>>();
        gsAdapter = null;
        button_retry.setOnClickListener(this);

        return viewGroup;
    }


    @Override
    public void ScrollMore() {
        // Loads more only when the visible rows reach exactly one short of the adapter's count.
        // For example, first visible 10 plus 9 children equals 19, which matches a count of 20 and
        // triggers a request; any other sum skips it.
        if ((llManager.findFirstVisibleItemPosition() + llManager.getChildCount()) == gsAdapter.getItemCount() - 1) {

            if(isPageContinueLoaded){ //Run More data load if got next page
                // A scroll load always appends, so restartMode is forced off before the page
                // number is raised.
                restartMode = false;
                loadPage = loadPage+1;
                new SessionListTask().execute("https://www.pagesapp.example/customer/native_api/v2/merchant/"+UniversalVariable.company_id+"/shake_campaign/"+campaign_id+"/periods/"+loadPage);
            } else {
                // loading_status is cleared on each path that starts no request. After a page
                // arrives, onPostExecute clears it instead.
                gsAdapter.loading_status = false;
            }
        } else {
            gsAdapter.loading_status = false;
        }

    }

    @Override
    public void onClick(View v) {
        if(v == button_retry){
            if(CheckNetworkStatus.isNetworkAvailable(context)) {
                layout_refresh.setVisibility(View.VISIBLE);
                layout_disconnected.setVisibility(View.GONE);
                onRestartAction();
            }else{
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {

        // The spinner shows for 2000 ms and is then hidden before the restart, which uses the
        // task's own progress bar.
        layout_refresh.setRefreshing(true);
        (new Handler()).postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onRestartAction();
        }, 2000);

    }

    //Detect next data load from Adapter
    private void onScrollDetect(GameSessionAdapter gsAdapter) {

        // Registers this fragment so the adapter can call ScrollMore. It runs only when the
        // adapter is first created.
        gsAdapter.setOnLoadMoreListener(this);

    }

    /**
     * Runs one request per execute call. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread, as AsyncTask defines.
     */
    @SuppressLint("StaticFieldLeak")
    private class SessionListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            /**Get Data, Delete/Add List in Order to prevent duplicate list when restart mode*/

            if(restartMode) {
                progressBar_loading.setVisibility(View.VISIBLE);
                if (layout_disconnected.getVisibility() == View.VISIBLE) {
                    layout_disconnected.setVisibility(View.GONE);
                }
                if (layout_no_data.getVisibility() == View.VISIBLE) {
                    layout_no_data.setVisibility(View.GONE);
                }
                if (gsAdapter != null) {

                    if (gsList.size() > 0) {
                        gsList.clear();
                        gsAdapter.notifyDataSetChanged();
                    }
                }

            }else /**Progress Bar loading*/
            {
                if (gsAdapter != null) {

                    if (gsList.size() > 0) {
                        // A null entry is appended as the loading row at the end of the list, and
                        // onPostExecute removes the last entry when the reply comes.
                        gsList.add(null);

                        // The insert notice is posted to run after the current call rather than
                        // immediately.
                        new Handler().post(() -> gsAdapter.notifyItemInserted(gsList.size()));

                    }else{
                        // With no rows shown yet, the full-screen progress bar is used instead of
                        // a loading row.
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                }else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }

            }

        }

        @Override
        protected String doInBackground(String... strings) {

            // The request body is form-encoded as name=value pairs joined with '&'.
            String data = "";

            try {

                MCrypt mcrypt = new MCrypt();
                // The payload field is the encrypted fixed string turned into hex; device_id comes
                // from UniversalVariable.
                data += URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("PAYLOAD_SECRET_PLACEHOLDER")), "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                // Enabling output makes the HTTP connection send the body as a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, which is enough for a JSON reply.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A body of the literal text "null" becomes an empty string, which onPostExecute
                // treats as no more pages.
                String response = (sb.toString().equals("null")) ? "" : sb.toString();
                return response;

            } catch (Exception e) {
                e.printStackTrace();
                // Errors are returned as text starting with "Exception", which onPostExecute
                // detects by that prefix.
                return "Exception: " + e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            /**Progress Bar loading*/
            if (gsAdapter != null) {

                if (gsList.size() > 0) {
                    gsList.remove(gsList.size() - 1);
                    gsAdapter.notifyItemRemoved(gsList.size());
                    gsAdapter.loading_status = false;
                }else{
                    progressBar_loading.setVisibility(View.GONE);
                }
            }else {
                progressBar_loading.setVisibility(View.GONE);
            }

            restartMode = false;
            // An empty or blank reply stops further paging but leaves the current rows as they
            // are.
            if (!result.trim().isEmpty()) {

                if(result.startsWith("Exception")){
                    onCallDisconnectAction();
                    // After a failure, scrolling no longer requests pages. Retry or refresh goes
                    // through onLoadMainContent instead.
                    isPageContinueLoaded = false;
                }else {
                    try {

                        JSONObject obj = new JSONObject(result);

                        // Any status other than "1" shows the no-data view and a toast, even if
                        // rows are already listed.
                        if(obj.getString("status").equals("1")){

                            // A data value that is a string rather than an array means no rows. If
                            // rows already exist, the page number is stepped back; for example,
                            // page 3 drops back to 2 so the next scroll asks for 3 again.
                            if(obj.get("data") instanceof String){
                                if(gsList.size() <= 0){
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }else{
                                    loadPage = loadPage-1;
                                }
                            }else{
                                if(layout_no_data.getVisibility() == View.VISIBLE){
                                    layout_no_data.setVisibility(View.GONE);
                                }
                                JSONArray result_data = obj.getJSONArray("data");

                                if(result_data.length() > 0){
                                    isPageContinueLoaded = true;

                                    for(int i=0;i<result_data.length();i++){

                                        JSONObject jObject = result_data.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<String, String>();
                                        // Each row is stored as a map of six string fields. A
                                        // missing field throws JSONException, which the catch
                                        // below turns into the no-data view.
                                        map.put("id",jObject.getString("id"));//Session ID
                                        map.put("date_start",jObject.getString("date_start"));
                                        map.put("date_end",jObject.getString("date_end"));
                                        map.put("active",jObject.getString("active"));
                                        map.put("session",jObject.getString("session"));
                                        map.put("chances",jObject.getString("chances"));

                                        gsList.add(map);

                                    }
                                    // The first page that has rows creates the adapter and
                                    // registers the scroll callback. Later pages only notify the
                                    // existing adapter.
                                    if(gsAdapter != null){
                                        gsAdapter.notifyDataSetChanged();
                                    }else {
                                        gsAdapter = new GameSessionAdapter(context, gsList);
                                        recyclerView_item_list.setAdapter(gsAdapter);
                                        onScrollDetect(gsAdapter);
                                    }

                                }else{
                                    // An empty array shows the no-data view only when nothing is
                                    // listed, and always steps the page number back.
                                    if(gsList.size() <= 0) {
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    }
                                    loadPage = loadPage-1;
                                }
                            }

                        }else{
                            layout_no_data.setVisibility(View.VISIBLE);
                            Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Unparsable JSON shows the no-data view and a toast, leaving loadPage and
                        // paging unchanged.
                        e.printStackTrace();
                        layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();

                    }
                }
            } else {
                isPageContinueLoaded = false;
            }

        }
    }


}
