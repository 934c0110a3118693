/*
 * Shows a paged list of news items fetched from a merchant portal by POST, and opens a detail
 * screen when a row is tapped. The first onResume calls onRunMainTask, which resets paging to page
 * 1 and starts CRMNewsListTask, or shows the disconnected layout when offline. The task shows a
 * spinner or appends a loading row before the request, posts an encrypted payload (plus device id
 * and token in crm mode), then parses the JSON rows into crm_news_list and creates or notifies the
 * adapter. The adapter calls onCRMFullNewsScroll to ask for the next page. Pull-to-refresh and the
 * retry button set isPageRefresh so the list is cleared and reloaded from page 1. All of these
 * paths share crm_news_list, crmNewsAdapter, loadPage, item_limit, isPageContinueLoaded and
 * isPageRefresh.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import my.com.privevel.PublicClassCall.ActivityRequestCode;
import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.NoticeDialog;
import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.Adapter.CRMNewsAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, as the adapter's row-click and end-of-list listener, as the
 * pull-to-refresh listener and as the NoticeDialog cancel listener.
 */
public class NativeNews2 extends Fragment implements View.OnClickListener, CRMNewsAdapter.OnNewsListItemAction,
        SwipeRefreshLayout.OnRefreshListener, NoticeDialog.onSetCancelAction {
    /**
     * Argument key: when it is present, frag_mode and the tab title are read from the arguments;
     * when it is absent, the title argument goes into page_title instead.
     */
    private static final String INTENT_NEWS_MODE = "intent_frag_news";

    private Context context;
    private RelativeLayout layout_content,layout_no_data, layout_disconnected;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    private ProgressBar progressBar_loading;
    private TextView textView_back_action;
    Button button_retry;
    ImageView imageView_more_menu;

    private ContactDialog contactDialog;
    NoticeDialog noticeDialog;
    ActivityRequestCode arc;

    /**
     * Each row holds the keys id, date, thumbnail, picture, desc, title, postby and url. While a
     * further page is loading, the list also holds a trailing null entry that acts as the loading
     * row.
     */
    private ArrayList<HashMap<String,String>> crm_news_list;
    /**
     * Stays null until the first response with rows, so several branches check it before using it.
     */
    private CRMNewsAdapter crmNewsAdapter;
    Bundle bundle;
    Typeface typefaceFA;
    Typeface typefaceICO;

    /**
     * Makes the initial load run on the first onResume only, so coming back from the detail screen
     * keeps the loaded list.
     */
    private boolean mUserSeen = false;
    /**
     * 0 hides the back action and titles the page from page_title; any other value shows the back
     * action and uses tab_news_title.
     */
    private int frag_mode = 0;
    /**
     * Grows by the whole list size after each non-empty page, and is compared with the adapter's
     * item count before the next page is requested.
     */
    private int item_limit = 0;

    private String tab_news_title = "";
    private String token_string = "",page_title = "";
    /**
     * "0" uses the plain news endpoint with no credentials; "1" uses the crm endpoint, sends the
     * device id and token, switches to the olive header and passes authors to the detail screen.
     */
    private String news_mode = "0";

    /**
     * One-based page number appended to the request URL.
     */
    private int loadPage = 1;

    /**
     * Set false after an empty or failed response, which stops further paging until a page with
     * rows sets it back to true.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * When true, the next task clears the list and shows the central spinner; when false, it
     * appends a loading row below the existing items instead.
     */
    private boolean isPageRefresh = false;

    /**
     * Both colours are handed to the adapter once, through onSetColorForDate, when the adapter is
     * created.
     */
    private int shown_color = 0;
    private int shown_line_color = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!this.mUserSeen ) {
            this.mUserSeen = true;
            onRunMainTask();
        }
    }

    /**
     * Without the reset, a refresh made after paging to page 3 would keep counting from page 3.
     * The crm call passes three parameters because doInBackground reads indices 1 and 2 whenever
     * more than one is given.
     */
    private void onRunMainTask(){
        if (CheckNetworkStatus.isNetworkAvailable(context)){
            loadPage = 1;
            item_limit = 0;

            if (news_mode.equals("0")){
                new CRMNewsListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id + "/newses/" + 1);
            } else {
                new CRMNewsListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id + "/crm/newses/" + 1,UniversalVariable.android_device_id,token_string);
            }

        } else {
            onNoWifiLayoutVisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        bundle = getArguments();

        if (bundle != null){

            // For example, arguments holding this key with value 2 and the title "Promo" give
            // frag_mode 2 and a visible back action titled "Promo".
            if (bundle.containsKey(INTENT_NEWS_MODE)){
                frag_mode = getArguments().getInt(INTENT_NEWS_MODE);

                if (bundle.containsKey("intent_frag_news_tab_title")){
                    tab_news_title = getArguments().getString("intent_frag_news_tab_title");
                }
            } else {
                if (bundle.containsKey("intent_frag_news_tab_title")) {
                    page_title = bundle.getString("intent_frag_news_tab_title");
                }
            }
        }

        layout_content = view.findViewById(R.id.layout_content);

        RelativeLayout layout_menu_header = view.findViewById(R.id.layout_header_menu);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_page_title = view.findViewById(R.id.textView_bar_title);
        imageView_more_menu = view.findViewById(R.id.imageView_more_menu);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);

        button_retry = view.findViewById(R.id.button_retry);

        progressBar_loading = view.findViewById(R.id.progressBar_loading);

        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = view.findViewById(R.id.textView_data_plain);
        textView_font_sign.setText(getResources().getString(R.string.fa_newsletter_ico));
        textView_data_plain.setText(getResources().getString(R.string.no_news_list_text));

        // ContactDialog is built only when the fragment is attached to an activity.
        if (getActivity() != null){
            contactDialog = new ContactDialog(getActivity(), context);
        }

        noticeDialog = new NoticeDialog(context);
        // Registers this fragment as the cancel listener; onCancelHandleListener below does
        // nothing.
        noticeDialog.onGetCancelActionInterface(NativeNews2.this);

        // Picks the header and status bar colour plus the two colours later given to the adapter,
        // depending on news_mode and the theme colour.
        if (news_mode.equals("1")){
            if (getActivity() != null) {
                Utils.darkStatusBar(getActivity(), R.color.olive_3D4958);
                layout_menu_header.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.olive_3D4958));
                shown_color = ContextCompat.getColor(context, R.color.olive_3D4958);
                shown_line_color = R.color.indigo_4A5CE3;
            } else {
                Utils.darkStatusBar(getActivity(), R.color.colorPrimary);
                layout_menu_header.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.colorPrimary));

                shown_color = ContextCompat.getColor(context, R.color.colorPrimary);
                shown_line_color = R.color.grey_666666;
            }
        } else {
            // theme_color must be in a format that Color.parseColor accepts, such as "#RRGGBB",
            // otherwise parseColor throws.
            if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()){
                Utils.darkenStatusBar(getActivity(), Color.parseColor(MainActivity.theme_color));
                layout_menu_header.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
                // shown_color is a resolved colour int in every branch, as onSetColorForDate
                // expects; shown_line_color stays a colour resource id.
                shown_color = Color.parseColor(MainActivity.theme_color);
            } else {
                Utils.darkStatusBar(getActivity(), R.color.colorPrimary);
                layout_menu_header.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.colorPrimary));

                shown_color = ContextCompat.getColor(context, R.color.colorPrimary);
            }

            // Both theme branches of mode "0" use the same grey line colour.
            shown_line_color = R.color.grey_666666;
        }

        typefaceFA = FontManager.getTypeface(context,
                "fontawesome-webfont.ttf");
        typefaceICO = FontManager.getTypeface(context,
                "icofont.ttf");
        textView_back_action.setTypeface(typefaceFA);
        textView_font_sign.setTypeface(typefaceICO);

        // A blank title, including one made only of spaces, falls back to the latest-news string
        // resource.
        if (frag_mode == 0){
            if (!page_title.trim().isEmpty()){
                textView_page_title.setText(page_title);
            } else {
                textView_page_title.setText(getResources().getString(R.string.latest_news_title));
            }

            textView_back_action.setVisibility(View.GONE);
        } else {
            if (!tab_news_title.trim().isEmpty()){
                textView_page_title.setText(tab_news_title);
            } else {
                textView_page_title.setText(getResources().getString(R.string.latest_news_title));
            }

            textView_back_action.setVisibility(View.VISIBLE);
        }

        // A new list is created for each view, so rows do not carry over when the view is
        // recreated.
        crm_news_list = new ArrayList<>();

        // The refresh spinner cycles through four colours, all of them red here.
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(linearLayoutManager);

        arc = new ActivityRequestCode();

        textView_back_action.setOnClickListener(this);
        imageView_more_menu.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by reference, so this one method serves the back action, the more
        // menu and the retry button.
        if (v == textView_back_action){
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v == imageView_more_menu){
            contactDialog.onDialogShow();
        } else if (v == button_retry){

            // The network is checked again on tap; isPageRefresh makes the reload clear the list
            // and show the central spinner.
            if (CheckNetworkStatus.isNetworkAvailable(context)){
                isPageRefresh = true;
                onRunMainTask();
            } else {
                onNoWifiLayoutVisible();
            }
        }
    }

    @Override
    public void onCRMNewsItemClick(View view, int position) {
        TextView textView_date = view.findViewById(R.id.textView_date_card);
        TextView textView_product_desc = view.findViewById(R.id.textView_crm_product_desc);
        TextView textView_product_title = view.findViewById(R.id.textView_crm_news_post_title);
        TextView textView_product_name = view.findViewById(R.id.textView_crm_news_post_author);
        ImageView imageView_product_image = view.findViewById(R.id.imageView_crm_news_image);

        Intent intent = new Intent(context, NewsFullDetail.class);
        intent.putExtra("intent_news_id", textView_product_desc.getContentDescription().toString());
        intent.putExtra("intent_news_title",textView_product_title.getText().toString());
        intent.putExtra("intent_news_date",textView_date.getContentDescription().toString());
        intent.putExtra("intent_news_big_pic",imageView_product_image.getContentDescription().toString());
        intent.putExtra("intent_news_desc",textView_product_desc.getText().toString());
        intent.putExtra("intent_news_url",textView_product_title.getContentDescription().toString());

        // Only crm mode passes the author line and a mode flag to the detail screen.
        if (news_mode.equals("1")){
            intent.putExtra("intent_news_authors",textView_product_name.getText().toString());
            intent.putExtra("intent_news_mode","1");
        }

        startActivity(intent);
    }

    /**
     * Fetches one page: onPreExecute and onPostExecute run on the main thread, and doInBackground
     * does the network work.
     */
    private class CRMNewsListTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Refresh path: shows the central spinner, hides the disconnected and no-data layouts
            // and empties any shown rows.
            if (isPageRefresh){
                progressBar_loading.setVisibility(View.VISIBLE);
                if (layout_disconnected.getVisibility() == View.VISIBLE)
                    layout_disconnected.setVisibility(View.GONE);

                if (layout_no_data.getVisibility() == View.VISIBLE)
                    layout_no_data.setVisibility(View.GONE);

                if (crmNewsAdapter != null && crm_news_list.size() > 0){
                    crm_news_list.clear();
                    crmNewsAdapter.notifyDataSetChanged();
                }

            } else {

                // Paging path: when rows already exist, a null entry is appended as the loading
                // row, and onPostExecute removes the last element on the assumption that it is
                // this entry. The insert notice is posted to the main looper instead of being sent
                // directly.
                if (crmNewsAdapter != null){

                    if (crm_news_list.size() > 0){
                        crm_news_list.add(null);

                        new Handler().post(() -> crmNewsAdapter.notifyItemInserted(crm_news_list.size()));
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
            try {
                // The body always carries the payload field: a fixed string encrypted by MCrypt,
                // hex-encoded, then form-encoded.
                MCrypt mCrypt = new MCrypt();

                //encrypt
                String data = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");

                // Credentials are sent only when the caller passed three parameters, that is in
                // crm mode.
                if (params.length > 1){
                    data += "&" + URLEncoder.encode("device_id","UTF-8")
                            + "=" + URLEncoder.encode(params[1],"UTF-8");

                    data += "&" + URLEncoder.encode("token","UTF-8")
                            + "=" + URLEncoder.encode(params[2], "UTF-8");
                }

                String text;
                BufferedReader reader=null;

                // Send data
                URL url = new URL(params[0]);

                // Send POST data request

                URLConnection conn = url.openConnection();
                // A connect or read that takes longer than 15 seconds throws and ends in the catch
                // block.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output makes URLConnection send the form data as a POST body.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data );
                wr.flush();

                // Get the server response

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line;

                // Read Server Response
                while((line = reader.readLine()) != null) {
                    // Append server response in string
                    stringBuilder.append(line);
                }

                text = stringBuilder.toString();

                // A literal "null" body is treated as empty, so onPostExecute shows the data-empty
                // toast and stops paging.
                if (text.equals("null")){
                    text = "";
                }

                return text;
            } catch (Exception ex) {
                ex.printStackTrace();
                return "Exception: " + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String json_str) {
            super.onPostExecute(json_str);

            Log.i("news_list", json_str);

            // Removes the loading row added by the paging path, or hides the central spinner, and
            // clears the adapter's loading_status so that scrolling can ask for another page.
            if (crmNewsAdapter != null) {
                if (crm_news_list.size() > 0){
                    crm_news_list.remove(crm_news_list.size() - 1);
                    crmNewsAdapter.notifyItemRemoved(crm_news_list.size());

                    crmNewsAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty body shows a toast and stops further paging.
            if (json_str.trim().isEmpty()){

                Toast.makeText(context, context.getResources().getString(R.string.data_empty),Toast.LENGTH_SHORT).show();

                isPageContinueLoaded = false;

            } else if (json_str.startsWith("Exception")){

                Toast.makeText(context, context.getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();

                layout_disconnected.setVisibility(View.VISIBLE);

                isPageContinueLoaded = false;

            } else {
                try{

                    if (layout_content.getVisibility() == View.GONE){
                        layout_content.setVisibility(View.VISIBLE);
                    }

                    // Expected shape: status "1" with a data array of items, or any other status
                    // with a data object that holds token_expired.
                    JSONObject jsonObj = new JSONObject(json_str);

                    String json_status = jsonObj.getString("status");

                    if (json_status.equals("1")){
                        JSONArray result_array = jsonObj.getJSONArray("data");

                        if (result_array.length() > 0){

                            isPageContinueLoaded = true;

                            // id, date, thumbnail, picture, desc and title are required, and a
                            // missing one throws JSONException into the catch below, leaving the
                            // rows added before it in the list. postby and url default to an empty
                            // string.
                            for(int i = 0; i < result_array.length(); i++){
                                JSONObject objects = result_array.getJSONObject(i);

                                HashMap<String,String> json_arr = new HashMap<>();
                                json_arr.put("id", objects.getString("id"));
                                json_arr.put("date", objects.getString("date"));
                                json_arr.put("thumbnail", objects.getString("thumbnail"));
                                json_arr.put("picture", objects.getString("picture"));

                                // Both branches turn HTML into plain text; the flag-taking
                                // overload is used only above API level 23.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    json_arr.put("desc", Html.fromHtml(objects.getString("desc"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    json_arr.put("title", Html.fromHtml(objects.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    json_arr.put("desc", Html.fromHtml(objects.getString("desc")).toString());
                                    json_arr.put("title", Html.fromHtml(objects.getString("title")).toString());
                                }

                                if (objects.has("postby")){
                                    json_arr.put("postby", objects.getString("postby"));
                                } else {
                                    json_arr.put("postby","");
                                }

                                if (objects.has("url")){
                                    json_arr.put("url",objects.getString("url"));
                                } else {
                                    json_arr.put("url","");
                                }

                                crm_news_list.add(json_arr);
                            }

                            // The first page with rows creates the adapter, applies the colours
                            // and registers the listener; later pages just refresh the whole data
                            // set.
                            if (crmNewsAdapter != null){
                                crmNewsAdapter.notifyDataSetChanged();
                            } else {
                                crmNewsAdapter = new CRMNewsAdapter(context, crm_news_list);
                                recyclerView_item_list.setAdapter(crmNewsAdapter);
                                crmNewsAdapter.onSetColorForDate(shown_color, shown_line_color);

                                onSetAdapterAction(crmNewsAdapter);
                            }

                            item_limit += crm_news_list.size();

                        } else {

                            // The no-data layout appears only when nothing has been loaded at all.
                            // loadPage is lowered so that the empty page number is not counted.
                            if (crm_news_list.size() == 0){
                                layout_no_data.setVisibility(View.VISIBLE);

                                if (layout_refresh.getVisibility() == View.VISIBLE){
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }

                            loadPage--;
                        }

                    } else {
                        // With token_expired "1", the host activity, which has to be an
                        // IntentFragActivity for this cast, is asked to set its result.
                        JSONObject param_object = jsonObj.getJSONObject("data");

                        String token_exp = param_object.getString("token_expired");

                        if (token_exp.equals("1")){
                            if (getActivity() != null)
                                ((IntentFragActivity)getActivity()).onSetIntentResult();
                        }

                    }

                } catch (JSONException e) {
                    // Rows parsed before the failure stay in the list, and only a toast is shown.
                    e.printStackTrace();

                    Toast.makeText(context, context.getResources().getString(R.string.data_exception),Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    public void onCRMFullNewsScroll() {

        if (item_limit >= crmNewsAdapter.getItemCount()){

            if (isPageContinueLoaded){

                loadPage++;
                // Clearing isPageRefresh makes onPreExecute append a loading row rather than clear
                // the list.
                isPageRefresh = false;

                if (news_mode.equals("0")){
                    new CRMNewsListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id + "/newses/" + loadPage);
                } else {
                    new CRMNewsListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id + "/crm/newses/" + loadPage,UniversalVariable.android_device_id,token_string);
                }
            } else {
                crmNewsAdapter.loading_status = false;
            }

        } else {
            crmNewsAdapter.loading_status = false;
        }

    }

    /**
     * Links the new adapter's row clicks and end-of-list calls back to this fragment.
     */
    private void onSetAdapterAction(CRMNewsAdapter crmNewsAdapter){
        crmNewsAdapter.setOnNewsListItemAction(this);
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);

        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);

            isPageRefresh = true;
            onRunMainTask();
        },2000);
    }

    /**
     * The first offline call shows the disconnected layout; if that layout is already visible, a
     * notice dialog is shown instead.
     */
    private void onNoWifiLayoutVisible() {
        if (layout_content.getVisibility() == View.VISIBLE){
            layout_content.setVisibility(View.GONE);
        }

        if (layout_disconnected.getVisibility() == View.GONE){
            layout_disconnected.setVisibility(View.VISIBLE);
        } else {
            noticeDialog.onSetNoticeDialogTitle("Notice",
                    context.getResources().getString(R.string.check_connection));
        }
    }

    @Override
    public void onCancelHandleListener() {

    }
}
