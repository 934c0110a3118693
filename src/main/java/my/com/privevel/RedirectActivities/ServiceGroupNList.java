/*
 * Shows a paged, pull-to-refresh list from a merchant's services API, either as service groups or
 * as the services inside one group. Arguments read in onCreateView pick the mode: with a blank
 * service id and list mode 0 it requests group pages, otherwise it requests the item pages of
 * service_id. GetServicesListTask posts an encrypted payload, parses the JSON reply into maps that
 * are appended to serviceGroupList or serviceList, and builds the matching adapter on the first
 * page that has rows. The adapters call back into ScrollMore for further pages and into the click
 * handlers, which open a new list screen for a group or the details screen for a service. The
 * first load runs from onResume, so the views bound in onCreateView must exist by then.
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
import androidx.annotation.Nullable;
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
import my.com.privevel.RedirectActivities.Adapter.ServicesDownloadGroupListAdapter;
import my.com.privevel.RedirectActivities.Adapter.ServicesListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as listener for both adapter types, its own buttons and the swipe layout; onPostExecute
 * builds only the adapter that matches the mode fixed by the arguments.
 */
public class ServiceGroupNList extends Fragment implements ServicesDownloadGroupListAdapter.onServiceAndDownloadGroupListAction, View.OnClickListener, ServicesListAdapter.onPerServiceListAction, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and used for inflation, resources, toasts and intents, so it is null until
     * the fragment is attached.
     */
    Context context;
    RelativeLayout layout_header_menu;
    TextView textView_back_action,textView_bar_title;
    ImageView imageView_more_menu;
    RelativeLayout layout_content;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    ProgressBar progressBar_loading;
    RelativeLayout layout_disconnected;
    Button button_retry;
    private RelativeLayout layout_no_data;

    /**
     * Group or service id from the arguments; when blank and list_mode is 0 the fragment lists
     * groups, otherwise it lists the services of this id.
     */
    private String service_id = "";
    /**
     * A value of 0 hides the back arrow in the header; any other value shows it.
     */
    private int page_mode = 0;
    /**
     * onItemClick passes 1 here when opening a group, which sends the new screen down the
     * service-list branch of every mode test.
     */
    private int list_mode = 0;
    /**
     * Group name from the arguments; when non-blank it becomes the bar title in place of
     * title_from_custom.
     */
    private String chosen_service_group = "";

    Handler handler;
    private ArrayList<HashMap<String, String>> serviceGroupList;
    private ArrayList<HashMap<String, String>> serviceList;
    private ServicesDownloadGroupListAdapter sglAdapter;
    private ServicesListAdapter slAdapter;
    LinearLayoutManager llManager;

    /**
     * Guards onResume so the first load runs once per fragment instance rather than on every
     * return to the screen.
     */
    private boolean mUserSeen = false;
    /**
     * True for retry and swipe refresh, which make onPreExecute clear the list before page 1 is
     * fetched again; ScrollMore sets it false so the next page is appended instead.
     */
    private boolean isPageRefresh = false;
    /**
     * Set true when a page returns rows and false when a reply is empty or fails; ScrollMore asks
     * for another page only while it is true.
     */
    private boolean isPageContinueLoaded = false;
    /**
     * loadPage is the page number of the latest request; item_limit grows after each non-empty
     * page and ScrollMore compares it with the adapter's item count.
     */
    private int loadPage = 1, item_limit=0;
    ContactDialog contactDialog;

    private String title_from_custom = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    /**
     * Restarts paging at page 1 when the network is available, or swaps to the disconnected layout
     * when it is not.
     */
    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);

            loadPage=1;
            // Resetting to 0 stops counts from an earlier load leaking into the paging check of
            // this one.
            item_limit=0;//must at 0
            // Same mode test used throughout the task: group pages hit the services endpoint with
            // a page number, service pages add the service id and a list segment before it.
            if (service_id.trim().isEmpty() && list_mode==0) {//check group
                new GetServicesListTask().execute("https://www.directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/services/" + 1);
            }else{
                new GetServicesListTask().execute("https://www.directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/services/" + service_id + "/list/" + 1);
            }
        } else {
            onNoWifiLayoutVisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);

        // Each key is read only when present, so missing arguments leave the defaults: group mode,
        // no back arrow and empty titles.
        Bundle getBundle = this.getArguments();
        if (getBundle!= null) {
            if (getBundle.containsKey("service_id_intent")) {
                service_id = getBundle.getString("service_id_intent");
            }
            if (getBundle.containsKey("service_page_mode")) {
                page_mode = getBundle.getInt("service_page_mode");
            }
            if (getBundle.containsKey("service_list_mode")) {
                list_mode = getBundle.getInt("service_list_mode");
            }
            if (getBundle.containsKey("service_under_group_name_intent")) {
                chosen_service_group=getBundle.getString("service_under_group_name_intent");
            }
            if (getBundle.containsKey("services_title_intent")) {
                title_from_custom = getBundle.getString("services_title_intent");
            }
        }

        layout_header_menu = v.findViewById(R.id.layout_header_menu);
        textView_back_action = v.findViewById(R.id.textView_back_action);
        textView_bar_title = v.findViewById(R.id.textView_bar_title);
        imageView_more_menu = v.findViewById(R.id.imageView_more_menu);

        layout_content = v.findViewById(R.id.layout_content);
        layout_refresh = v.findViewById(R.id.layout_refresh);
        recyclerView_item_list = v.findViewById(R.id.recyclerView_item_list);
        progressBar_loading = v.findViewById(R.id.progressBar_loading);
        layout_disconnected = v.findViewById(R.id.layout_disconnected);
        button_retry = v.findViewById(R.id.button_retry);
        layout_no_data = v.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = v.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = v.findViewById(R.id.textView_data_plain);

        if (page_mode==0) {
            textView_back_action.setVisibility(View.GONE);
        }else{
            textView_back_action.setVisibility(View.VISIBLE);
        }

        // ContactDialog is built only when an activity is attached; it backs the more-menu button
        // handled in onClick.
        if (getActivity() != null) {
            contactDialog = new ContactDialog(getActivity(), context);
        }

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        // The same red is passed for all four slots so the refresh spinner keeps one colour.
        layout_refresh.setColorSchemeColors(Color.RED,Color.RED,Color.RED,Color.RED);
        layout_refresh.setOnRefreshListener(this);

        // The custom divider is set only when the drawable resolves; otherwise
        // DividerItemDecoration keeps its default divider from the theme.
        Drawable drawableLine = ContextCompat.getDrawable(context, R.drawable.fine_line_divider);
        DividerItemDecoration lineDividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        if (drawableLine != null) {
            lineDividerItemDecoration.setDrawable(drawableLine);
        }
        recyclerView_item_list.addItemDecoration(lineDividerItemDecoration);

        // Both lists start empty and are filled in onPostExecute; adapters are created later, on
        // the first page that returns rows.
        serviceGroupList = new ArrayList<>();
        serviceList= new ArrayList<>();

        // The first typeface draws the back-arrow glyph, the second the icon of the empty-state
        // layout.
        Typeface myTypeface = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface myTypeface_ico = FontManager.getTypeface(context, "icofont.ttf");

        textView_back_action.setTypeface(myTypeface);

        // A group name passed in from a group tap wins over the custom title.
        if (chosen_service_group.trim().isEmpty()) {
            textView_bar_title.setText(title_from_custom);
        }else{
            textView_bar_title.setText(chosen_service_group);
        }
        textView_font_sign.setText(context.getResources().getString(R.string.fa_list_board_ico));
        textView_font_sign.setTypeface(myTypeface_ico);
        textView_data_plain.setText("No Services");

        // A null or blank theme colour falls back to colorPrimary; otherwise Color.parseColor
        // needs a string it can parse, such as a #RRGGBB value.
        if (MainActivity.theme_color == null || MainActivity.theme_color.trim().isEmpty()) {
            layout_header_menu.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }else{
            layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        }

        //SELF ONCLICK
        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return v;
    }

    /**
     * Adapter callback for reaching the end of the list: a new page is requested only when
     * item_limit is at least the adapter's item count and the last page had rows; otherwise
     * loading_status is cleared so the adapter can ask again. Example with 10 rows per page: after
     * page 1 item_limit is 10 and the count is 10, so page 2 is requested; after page 2 the list
     * holds 20 and item_limit becomes 10 + 20 = 30.
     */
    @Override
    public void ScrollMore() {
        // A built sglAdapter means group mode; the else branch treats the fragment as being in
        // service mode with slAdapter already built.
        if (sglAdapter != null) {
            if (item_limit >= sglAdapter.getItemCount()) {
                if (isPageContinueLoaded) {
                    // The page number is raised before the request; onPostExecute lowers it again
                    // when that page comes back with no rows.
                    loadPage++;
                    isPageRefresh = false;
                    new GetServicesListTask().execute("https://www.directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/services/" + loadPage);

                } else {
                    sglAdapter.loading_status = false;
                }
            } else {
                sglAdapter.loading_status = false;
            }
        }else{
            if (item_limit >= slAdapter.getItemCount()) {
                if (isPageContinueLoaded) {
                    loadPage++;
                    isPageRefresh = false;
                    new GetServicesListTask().execute("https://www.directory.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/services/" + service_id + "/list/" + loadPage);
                } else {
                    slAdapter.loading_status = false;
                }
            } else {
                slAdapter.loading_status = false;
            }
        }
    }

    /**
     * A group row was tapped: the title view carries the group id in its content description and
     * the group name as its text, and both go to IntentFragActivity with list mode 1 so the new
     * screen lists that group's services.
     */
    @Override
    public void onItemClick(View v) {
        TextView service_group_title = v.findViewById(R.id.textView_service_or_download_group_title);

        Intent wp = new Intent(context, IntentFragActivity.class);
        wp.putExtra("data_type", "all_services");
        wp.putExtra("service_list_mode", 1);
        wp.putExtra("service_id_intent", service_group_title.getContentDescription().toString());
        wp.putExtra("service_under_group_name_intent",service_group_title.getText().toString());
        startActivity(wp);
    }

    /**
     * A service row was tapped: the title, id (content description) and thumbnail (tag) come from
     * the title view, the full image and URL from the arrow view's content description and tag,
     * and the current bar title is sent as the category to ServiceDetails.
     */
    @Override
    public void onServiceItemClick(View v) {
        TextView service_title = v.findViewById(R.id.textView_service_title);
        TextView textView_redirect = v.findViewById(R.id.textView_right_arrow);
        TextView textView_desc = v.findViewById(R.id.textView_desc_string);

        Intent wp = new Intent(context, ServiceDetails.class);
        wp.putExtra("intent_service_title", service_title.getText().toString());
        wp.putExtra("intent_service_cat", textView_bar_title.getText().toString());
        wp.putExtra("intent_service_id", service_title.getContentDescription().toString());
        wp.putExtra("intent_service_thumbnail", service_title.getTag().toString());
        wp.putExtra("intent_service_full_img", textView_redirect.getContentDescription().toString());
        wp.putExtra("intent_service_url", textView_redirect.getTag().toString());
        wp.putExtra("intent_service_desc", textView_desc.getText().toString());
        startActivity(wp);
    }

    /**
     * Back closes the host activity; retry marks a refresh so the list is cleared before the
     * reload.
     */
    @Override
    public void onClick(View v) {
        if (v == textView_back_action) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }else if (v == imageView_more_menu) {
            contactDialog.onDialogShow();
        }else if (v == button_retry) {
            isPageRefresh=true;
            onLoadMainContent();
        }
    }

    /**
     * Shows the spinner for a fixed 2000 ms, then hides it and reloads page 1 with the list
     * cleared; the no-argument Handler posts to the looper of the calling UI thread.
     */
    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);

        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh=true;
            onLoadMainContent();
        }, 2000);
    }

    /**
     * Registers this fragment for group-row taps and scroll-end callbacks once the group adapter
     * exists.
     */
    private void setOnClickAction(ServicesDownloadGroupListAdapter sglAdapter) {
        sglAdapter.setOnServiceAndDownloadGroupListAction(this);
    }

    /**
     * Registers this fragment for service-row taps and scroll-end callbacks once the service
     * adapter exists.
     */
    private void setOnServiceListClickAction(ServicesListAdapter slAdapter) {
        //when sub cat loaded
        slAdapter.setOnPerServiceListAction(this);
    }

    /**
     * The inner task keeps a reference to the fragment and its views while the request runs; the
     * annotation silences lint's warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetServicesListTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on the UI thread before the request. With no adapter or an empty list it shows the
         * full-screen progress bar; on a refresh it clears the list and shows the bar; when paging
         * it appends a null row that onPostExecute removes again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (service_id.trim().isEmpty() && list_mode==0) {//check group
            if (sglAdapter != null) {
                if (serviceGroupList.size() > 0) {
                    if (isPageRefresh) {
                        serviceGroupList.clear();
                        // The change notice is posted to the main looper, so it runs after this
                        // method returns rather than during it.
                        handler = new Handler();
                        Runnable r = () -> sglAdapter.notifyDataSetChanged();
                        handler.post(r);
                        progressBar_loading.setVisibility(View.VISIBLE);
                    } else {
                        // The null entry stands for the pending page, so onPostExecute can drop
                        // the list's last row when the reply arrives.
                        serviceGroupList.add(null);
                        handler = new Handler();
                        Runnable r = () -> sglAdapter.notifyItemInserted(serviceGroupList.size());
                        handler.post(r);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar_loading.setVisibility(View.VISIBLE);
            }
            }else{
                if (slAdapter != null) {
                    if (serviceList.size() > 0) {
                        if (isPageRefresh) {
                            serviceList.clear();
                            handler = new Handler();
                            Runnable r = () -> slAdapter.notifyDataSetChanged();
                            handler.post(r);
                            progressBar_loading.setVisibility(View.VISIBLE);
                        } else {
                            serviceList.add(null);
                            handler = new Handler();
                            Runnable r = () -> slAdapter.notifyItemInserted(serviceList.size());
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
         * Runs off the UI thread. Sends a form body with one field, payload, holding the hex form
         * of mcrypt's encryption of the fixed string; setDoOutput makes an HTTP connection send it
         * as a POST. The two 15-second timeouts bound the connect and the read, lines are joined
         * without separators, and any exception comes back as a string starting with "Exception"
         * for onPostExecute to recognise.
         */
        protected String doInBackground(String... urls) {
            try {
                MCrypt mcrypt = new MCrypt();
                String data;
                String encrypted_text = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_API_PAYLOAD_SECRET"));
                data = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(encrypted_text, "UTF-8");

                URL url = new URL(urls[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    // Append server response to string
                }
                // A body of exactly "null" is turned into an empty string, which onPostExecute
                // treats as no data.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Back on the UI thread, first undoes onPreExecute: when paging, it drops the last row
         * (the null entry) and clears loading_status; otherwise it hides the progress bar. The
         * reply is then handled as empty, as a failed request, or as JSON.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("service_group", result);

            if (service_id.trim().isEmpty() && list_mode==0) {//check group
            if (sglAdapter != null) {
                if (serviceGroupList.size() > 0) {
                    // Example: 10 loaded rows plus the null entry make 11, so index 10 is removed
                    // and the adapter is told position 10 was removed.
                    serviceGroupList.remove(serviceGroupList.size() - 1);
                    sglAdapter.notifyItemRemoved(serviceGroupList.size());
                    sglAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }
            }else{
                if (slAdapter != null) {
                    if (serviceList.size() > 0) {
                        serviceList.remove(serviceList.size() - 1);
                        slAdapter.notifyItemRemoved(serviceList.size());
                        slAdapter.loading_status = false;
                    } else {
                        progressBar_loading.setVisibility(View.GONE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }

            // An empty reply and a failed request both stop further paging; only a failure swaps
            // in the disconnected layout.
            if (result.trim().isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.data_empty), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                onNoWifiLayoutVisible();
                isPageContinueLoaded = false;
            } else {
                try {
                    if (layout_content.getVisibility() == View.GONE) {
                        layout_content.setVisibility(View.VISIBLE);
                    }
                    JSONObject jObj = new JSONObject(result);
                    // Only a status of "1" is read as success; any other status shows a toast and
                    // leaves the paging flag as it was.
                    if (jObj.getString("status").equals("1")) {
                        JSONArray dataObj = jObj.getJSONArray("data");
                        if (dataObj.length() > 0) {
                            isPageContinueLoaded = true;
                            if (layout_no_data.getVisibility()==View.VISIBLE) {
                                layout_no_data.setVisibility(View.GONE);
                            }
                            if (layout_refresh.getVisibility()==View.GONE) {
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            if (service_id.trim().isEmpty() && list_mode==0) {//check group
                                for (int i = 0; i < dataObj.length(); i++) {
                                    JSONObject row_object = dataObj.getJSONObject(i);
                                    HashMap<String, String> row_map = new HashMap<>();
                                    // Group rows keep id, total and a title with its HTML markup
                                    // reduced to plain text; a missing key throws JSONException,
                                    // which ends parsing and shows the data-exception toast.
                                    row_map.put("id", row_object.getString("id"));
                                    row_map.put("total", row_object.getString("total"));

                                    // The two-argument fromHtml exists from API 24, which is what
                                    // SDK_INT > 23 selects; older devices use the single-argument
                                    // form.
                                    if (Build.VERSION.SDK_INT > 23) {
                                        row_map.put("title", Html.fromHtml(row_object.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    }else{
                                        row_map.put("title", Html.fromHtml(row_object.getString("title")).toString());
                                    }
                                    serviceGroupList.add(row_map);
                                }

                                // The first page with rows creates and attaches the adapter and
                                // wires its listener; later pages only notify the adapter of the
                                // grown list.
                                if (sglAdapter != null) {
                                    sglAdapter.notifyDataSetChanged();
                                } else {
                                    sglAdapter = new ServicesDownloadGroupListAdapter(context, serviceGroupList);
                                    recyclerView_item_list.setAdapter(sglAdapter);
                                    setOnClickAction(sglAdapter);
                                }
                            }else{
                                for (int i = 0; i < dataObj.length(); i++) {
                                    JSONObject row_object = dataObj.getJSONObject(i);
                                    HashMap<String, String> row_map = new HashMap<>();
                                    // Service rows carry the id, thumbnail, image and url as
                                    // given, with title and description reduced from HTML to plain
                                    // text.
                                    row_map.put("id", row_object.getString("id"));
                                    row_map.put("thumbnail", row_object.getString("thumbnail"));
                                    row_map.put("image", row_object.getString("image"));
                                    row_map.put("url", row_object.getString("url"));
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        row_map.put("title", Html.fromHtml(row_object.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                        row_map.put("desc", Html.fromHtml(row_object.getString("desc"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    }else{
                                        row_map.put("title", Html.fromHtml(row_object.getString("title")).toString());
                                        row_map.put("desc", Html.fromHtml(row_object.getString("desc")).toString());
                                    }
                                    serviceList.add(row_map);
                                }

                                if (slAdapter != null) {
                                    slAdapter.notifyDataSetChanged();
                                } else {
                                    slAdapter = new ServicesListAdapter(context, serviceList);
                                    recyclerView_item_list.setAdapter(slAdapter);
                                    setOnServiceListClickAction(slAdapter);
                                }
                            }

                            // Adds the current size of the active list, not the size of this page;
                            // see the trace at ScrollMore.
                            item_limit += (service_id.trim().isEmpty() && list_mode==0) ? serviceGroupList.size() : serviceList.size();
                        } else {
                            // A page without rows shows the no-data layout only when nothing has
                            // been loaded; rows already on screen stay visible.
                            if (service_id.trim().isEmpty() && list_mode==0) {//check group
                                if (serviceGroupList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                    if (layout_refresh.getVisibility()==View.VISIBLE) {
                                        layout_refresh.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                if (serviceList.size() == 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                    if (layout_refresh.getVisibility()==View.VISIBLE) {
                                        layout_refresh.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Undoes the increment made by ScrollMore so the page counter again
                            // names the last page that returned rows.
                            loadPage--;
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Hides the list, shows the layout holding the retry button and toasts a connection message;
     * used both when the device is offline and when a request throws.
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
