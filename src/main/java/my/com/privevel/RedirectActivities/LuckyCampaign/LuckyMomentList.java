/*
 * Shows a paged list of lucky-moment prize records fetched from a merchant API, and opens
 * RedeemPage for a tapped row. onCreate sets up the views and calls onRunMainData, which starts a
 * LuckyMomentListTask for page 1. The task posts an encoded payload with the device id, parses the
 * JSON reply into lmList, and then creates or refreshes a LuckyListAdapter. ScrollMore asks for
 * the next page, while retry, pull-to-refresh and a successful return from RedeemPage all go
 * through onRestartAction, which resets paging and clears the list. The fields loadPage,
 * isPageContinueLoaded and restartMode are shared between these entry points and the task, and
 * they decide whether a reply replaces the list or extends it.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign;

import android.content.Intent;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.LuckyListAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyMomentList extends AppCompatActivity implements View.OnClickListener, LuckyListAdapter.onLuckyItemClick, LuckyListAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    Bundle bundle;
    /**
     * Request code for RedeemPage; onActivityResult matches on it to either reload the list or
     * pass a result code up to this activity's caller.
     */
    final int RESULT_UPDATE_REDEEM_STATE=8666;

    RelativeLayout layout_header_menu, layout_content, layout_no_data, layout_disconnected;
    TextView textView_back_action, textView_bar_title,textView_data_plain, textView_font_sign;
    RecyclerView recyclerView_item_list;
    LinearLayoutManager llManager;
    StatusBarCustom sbCustom;
    /**
     * Backing list shared with the adapter; while a further page loads, a null entry at its end
     * stands for the loading row.
     */
    ArrayList<HashMap<String,String>> lmList;
    LuckyListAdapter llAdapter;
    ImageView imageView_more_menu;
    ProgressBar progressBar_loading;
    Button button_retry;
    Typeface typeface;
    SwipeRefreshLayout layout_refresh;
    Typeface typefaceIco;
    String theme_color;
    Handler handler;

    public LuckyMomentList() {
    }

    /**
     * Last page requested. ScrollMore raises it, and an empty reply lowers it again: scrolling
     * from page 1 requests page 2, and an empty array brings it back to 1, so the next scroll asks
     * for page 2 again.
     */
    int loadPage =1;
    /**
     * Cleared by an empty or failed reply, which stops ScrollMore from requesting pages until a
     * restart brings back a non-empty array.
     */
    boolean isPageContinueLoaded = true;
    /**
     * Tells the task whether a reply replaces the list (true) or is appended to it (false).
     */
    boolean restartMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);

        // Extras are optional; without theme_color the header falls back to
        // UniversalVariable.default_color and no StatusBarCustom is created.
        bundle = getIntent().getExtras(); if(bundle != null){
            theme_color = bundle.getString("theme_color");
        }

        layout_content = findViewById(R.id.layout_content);
        layout_header_menu = findViewById(R.id.layout_header_menu);
        layout_no_data = findViewById(R.id.layout_no_data);
        layout_disconnected = findViewById(R.id.layout_disconnected);
        layout_refresh = findViewById(R.id.layout_refresh);
        recyclerView_item_list = findViewById(R.id.recyclerView_item_list);
        textView_back_action = findViewById(R.id.textView_back_action);
        textView_bar_title = findViewById(R.id.textView_bar_title);
        textView_font_sign = findViewById(R.id.textView_font_sign);
        textView_data_plain = findViewById(R.id.textView_data_plain);
        imageView_more_menu = findViewById(R.id.imageView_more_menu);
        progressBar_loading = findViewById(R.id.progressBar_loading);
        button_retry = findViewById(R.id.button_retry);

        // Color.parseColor throws IllegalArgumentException for a non-blank string that is neither
        // a #-hex color nor a supported color name, so the extra must be a valid color.
        if(theme_color != null && !theme_color.trim().isEmpty()){
            layout_header_menu.setBackgroundColor(Color.parseColor(theme_color));
            sbCustom = new StatusBarCustom(this, theme_color);
        } else {
            layout_header_menu.setBackgroundColor(UniversalVariable.default_color);
        }

        textView_bar_title.setText(getResources().getString(R.string.lucky_moment_text));
        imageView_more_menu.setVisibility(View.INVISIBLE);

        llManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView_item_list.setLayoutManager(llManager);
        typeface = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(LuckyMomentList.this, "icofont.ttf");
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        textView_back_action.setTypeface(typeface);
        textView_font_sign.setText(getResources().getString(R.string.fa_gift_box_ico));
        textView_font_sign.setTypeface(typefaceIco);
        textView_data_plain.setText(getResources().getString(R.string.no_data_text));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.line_divider);
        // The divider is added only if the drawable resolves; SRC_IN tints its shape with the grey
        // color.
        if (dividerDrawable != null) {
            dividerDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.grey_f3f4f4), PorterDuff.Mode.SRC_IN));
            dividerItemDecoration.setDrawable(dividerDrawable);
            recyclerView_item_list.addItemDecoration(dividerItemDecoration);
        }

        lmList = new ArrayList<>();

        // First load runs with restartMode false and no adapter, so the task shows the full-screen
        // progress bar rather than a placeholder row.
        onRunMainData();

        textView_back_action.setOnClickListener(this);
        button_retry.setOnClickListener(this);
    }

    /**
     * Resetting loadPage keeps ScrollMore's numbering in step with onRunMainData, which always
     * requests page 1.
     */
    public void onRestartAction(){
        restartMode = true;
        loadPage = 1;
        onRunMainData();
    }

    @Override
    public void onClick(View v) {
        if(v == textView_back_action){
            finish();
        } else if(v == button_retry){
            // Network is checked first, so the panels swap back only when a request can actually
            // start.
            if (CheckNetworkStatus.isNetworkAvailable(this)){
                layout_disconnected.setVisibility(View.GONE);
                layout_refresh.setVisibility(View.VISIBLE);
                onRestartAction();
            } else {
                Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offline, the disconnected panel replaces the list and no task starts; the retry button then
     * repeats this check.
     */
    void onRunMainData(){
        if (CheckNetworkStatus.isNetworkAvailable(this)){
            new LuckyMomentListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/luckiest_moment/" + 1);
        } else {
            layout_disconnected.setVisibility(View.VISIBLE);
            layout_refresh.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the RedeemPage intent from values the adapter placed on the row's views as text,
     * content descriptions and tags. For title and date it keeps the text after ": ", e.g.
     * "Campaign: Spring Draw" has ':' at 8 and substring(10) gives "Spring Draw"; with no colon,
     * indexOf gives -1 and only the first character is dropped.
     */
    @Override
    public void onItemClick(View view, int position) {
        ImageView imageView_prize_pic = view.findViewById(R.id.imageView_prize_pic);
        TextView textView_prize_string = view.findViewById(R.id.textView_prize_string);
        TextView textView_redeem_status = view.findViewById(R.id.textView_redeem_status);
        TextView textView_lucky_moment = view.findViewById(R.id.textView_lucky_moment);
        TextView textView_redeem_date = view.findViewById(R.id.textView_redeem_date);
        TextView textView_campaign_name = view.findViewById(R.id.textView_campaign_name);

        Intent intent = new Intent(LuckyMomentList.this, RedeemPage.class);

        intent.putExtra("intent_id", textView_prize_string.getContentDescription().toString());
        intent.putExtra("intent_image", imageView_prize_pic.getContentDescription().toString());
        intent.putExtra("intent_title", textView_campaign_name.getText().toString().substring(textView_campaign_name.getText().toString().indexOf(":")+2));
        intent.putExtra("intent_date", textView_lucky_moment.getText().toString().substring(textView_lucky_moment.getText().toString().indexOf(":")+2));
        intent.putExtra("intent_prize_title", textView_prize_string.getText().toString());
        intent.putExtra("intent_redeem_state", textView_redeem_status.getContentDescription().toString());
        intent.putExtra("intent_user_name", textView_lucky_moment.getContentDescription().toString());
        intent.putExtra("intent_user_email", textView_lucky_moment.getTag().toString());
        intent.putExtra("intent_redeem_method", textView_redeem_date.getContentDescription().toString());
        intent.putExtra("intent_user_phone", textView_campaign_name.getContentDescription().toString());
        intent.putExtra("intent_user_address", textView_campaign_name.getTag().toString());
        intent.putExtra("intent_redeem_options", imageView_prize_pic.getTag().toString());
        intent.putExtra("redirect_to_form_mode", "lucky_list");
        // The outcome returns through onActivityResult under RESULT_UPDATE_REDEEM_STATE.
        startActivityForResult(intent, RESULT_UPDATE_REDEEM_STATE);
    }

    @Override
    public void ScrollMore() {
        // Loads only when the first visible index plus the visible child count equals item count
        // minus one, e.g. 10 items, first visible 5, 4 children: 5 + 4 = 9. In every other case
        // the adapter's loading_status is set back to false.
        if(llManager.findFirstVisibleItemPosition() + llManager.getChildCount() == llAdapter.getItemCount() - 1){
            if(isPageContinueLoaded){
                // An appended page, so the task adds a placeholder row instead of clearing the
                // list.
                restartMode = false;
                loadPage++;
                new LuckyMomentListTask().execute("https://www.merchant-portal.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/luckiest_moment/" + loadPage);
            } else {
                llAdapter.loading_status = false;
            }
        } else {
            llAdapter.loading_status = false;
        }
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onRestartAction();
        }, 2000);
    }

    /**
     * Called only when the adapter is first created, so the listeners are registered once.
     */
    private void onSetItemClickAction(LuckyListAdapter lmAdapter){
        lmAdapter.onSetItemClickListener(LuckyMomentList.this);
        lmAdapter.setOnLoadMoreListener(LuckyMomentList.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_UPDATE_REDEEM_STATE) {
            if (resultCode == RESULT_OK) {
                onRestartAction();
            } else if (resultCode == 999) {
                setResult(999, new Intent()); finish();
            } else if (resultCode == 9999) {
                setResult(9999, new Intent()); finish();
            }
        }
    }

    /**
     * Runs the HTTP request on a background thread and updates views in onPreExecute and
     * onPostExecute on the main thread; each load creates a new instance because an AsyncTask can
     * execute only once.
     */
    private class LuckyMomentListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Restart: shows the big spinner, hides both status panels and empties the list so the
            // reply replaces it.
            if(restartMode){
                progressBar_loading.setVisibility(View.VISIBLE);

                if (layout_disconnected.getVisibility() == View.VISIBLE) layout_disconnected.setVisibility(View.GONE);
                if (layout_no_data.getVisibility() == View.VISIBLE) layout_no_data.setVisibility(View.GONE);
                if(llAdapter != null && lmList.size()>0){
                    lmList.clear();
                    llAdapter.notifyDataSetChanged();
                }
            } else {
                // Append: a placeholder row is used only when rows already exist; otherwise the
                // big spinner is shown.
                if(llAdapter != null){
                    if(lmList.size() > 0){
                        // null entry acts as the loading-more placeholder row
                        lmList.add(null);
                        handler = new Handler();
                        Runnable task = new Runnable() {
                            public void run() {
                                llAdapter.notifyItemInserted(lmList.size());
                            }
                        };
                        // Posting moves the insert notification to a later message on the main
                        // thread instead of sending it inside this call.
                        handler.post(task);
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
                MCrypt mCrypt = new MCrypt();
                String cipher = MCrypt.bytesToHex( mCrypt.encrypt("YOUR_PAYLOAD_SECRET") );
                // Body takes the form payload=<hex>&device_id=<id>, each name and value
                // URL-encoded.
                String data = URLEncoder.encode("payload", "UTF-8")
                        + "=" + URLEncoder.encode(cipher, "UTF-8");
                data += "&" + URLEncoder.encode("device_id", "UTF-8")
                        + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                // Defined URL  where to send data
                URL url = new URL(params[0]);
                // Send POST data request
                URLConnection conn = url.openConnection();
                // Connect and read waits are 15 seconds each; a timeout is caught below and
                // returned as an error string.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Enabling output and writing a body makes an HTTP connection send the request as
                // a POST.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                // Get the server response
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                // Lines are joined with no separator; a literal "null" body becomes "", which
                // onPostExecute reads as the end of paging.
                return sb.toString().equals("null") ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Errors travel as text; the "Exception" prefix is what onPostExecute checks, and
                // a null message still gives "Exception: null".
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("lucky_list",result);

            // Undoes onPreExecute: with existing rows the last entry, the null placeholder, is
            // removed; after a restart the list is empty, so the big spinner is hidden instead.
            if(llAdapter != null){
                if(lmList.size() > 0){
                    lmList.remove(lmList.size() - 1);
                    llAdapter.notifyItemRemoved(lmList.size());
                    llAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty reply stops further paging but leaves the rows already shown.
            if(result.trim().isEmpty()){
                isPageContinueLoaded = false;
            } else {
                // Failure switches to the disconnected panel and stops paging until the retry
                // button restarts the load.
                if (result.startsWith("Exception")) {
                    Toast.makeText(LuckyMomentList.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    isPageContinueLoaded = false;
                    layout_disconnected.setVisibility(View.VISIBLE);
                    layout_refresh.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject reader = new JSONObject(result);
                        // Any status other than "1" changes nothing beyond the spinner or
                        // placeholder cleanup above.
                        if (reader.getString("status").equals("1")) {
                            // A string "data" means there are no records. It is shown as the empty
                            // state only when nothing has loaded; otherwise ScrollMore's increment
                            // is undone. isPageContinueLoaded is left as it was.
                            if(reader.get("data") instanceof String){
                                if (lmList.size() <= 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    loadPage--;
                                }
                            } else {
                                JSONArray jsonArray = reader.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // A non-empty page re-enables paging that an earlier empty or
                                    // failed reply had stopped.
                                    isPageContinueLoaded = true;

                                    for (int x = 0; x < jsonArray.length(); x++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                                        HashMap<String, String> variable = new HashMap<>();
                                        variable.put("id", jsonObject.getString("id"));
                                        variable.put("prize_image", jsonObject.getString("prize_image"));
                                        variable.put("redeem_status", jsonObject.getString("redeem_status"));
                                        variable.put("date_redeem", jsonObject.getString("date_redeem"));

                                        // API 24 and above use the flags overload; both versions
                                        // turn HTML in the name, title and user name into plain
                                        // text.
                                        if(Build.VERSION.SDK_INT>=24){
                                            variable.put("campaign_name", Html.fromHtml(jsonObject.getString("campaign_name"),Html.FROM_HTML_MODE_LEGACY).toString());
                                            variable.put("prize_title", Html.fromHtml(jsonObject.getString("prize_title"),Html.FROM_HTML_MODE_LEGACY).toString());
                                            variable.put("user_name", Html.fromHtml(jsonObject.getString("user_name"),Html.FROM_HTML_MODE_LEGACY).toString());
                                        } else{
                                            variable.put("campaign_name", Html.fromHtml(jsonObject.getString("campaign_name")).toString());
                                            variable.put("prize_title", Html.fromHtml(jsonObject.getString("prize_title")).toString());
                                            variable.put("user_name", Html.fromHtml(jsonObject.getString("user_name")).toString());
                                        }

                                        variable.put("user_address", jsonObject.getString("user_address"));
                                        variable.put("user_email", jsonObject.getString("user_email"));
                                        variable.put("user_phone", jsonObject.getString("user_phone"));
                                        variable.put("user_redeem_method", jsonObject.getString("user_redeem_method"));
                                        variable.put("lucky_moment_date", jsonObject.getString("lucky_moment_date"));

                                        // Options are joined with a trailing comma:
                                        // ["pickup","post"] becomes "pickup,post,", and an empty
                                        // array gives "".
                                        StringBuilder builder = new StringBuilder();
                                        JSONArray jSON = jsonObject.getJSONArray("delivery_options");
                                        for (int j = 0; j < jSON.length(); j++) {
                                            String item = jSON.getString(j);
                                            builder.append(item).append(",");
                                        }
                                        variable.put("delivery_options", builder.toString());
                                        lmList.add(variable);
                                    }
                                    // Only the first successful page creates the adapter and wires
                                    // its listeners; later pages just notify the existing one.
                                    if (llAdapter != null) {
                                        llAdapter.notifyDataSetChanged();
                                    } else {
                                        llAdapter = new LuckyListAdapter(LuckyMomentList.this, lmList);
                                        recyclerView_item_list.setAdapter(llAdapter);
                                        onSetItemClickAction(llAdapter);
                                    }
                                } else {
                                    // An empty array shows the no-data panel only if nothing is
                                    // listed, and always undoes the page increment;
                                    // isPageContinueLoaded keeps its value.
                                    if (lmList.size() <= 0) {
                                        layout_no_data.setVisibility(View.VISIBLE);
                                    }
                                    loadPage--;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body or any missing key lands here and shows the no-data
                        // panel and a toast, even over rows already listed.
                        e.printStackTrace();
                        layout_no_data.setVisibility(View.VISIBLE);
                        Toast.makeText(LuckyMomentList.this, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
