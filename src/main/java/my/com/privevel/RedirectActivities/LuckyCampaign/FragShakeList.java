/*
 * Shows a paged list of shake-campaign records for one campaign, fetched from a web endpoint, with
 * pull-to-refresh, a retry button and load-more on scroll. On the first resume onLoadMainContent
 * starts a ShakeListTask for page 1. The task posts a form in doInBackground, and onPostExecute
 * parses the JSON into shakeList, building the ShakeRecordAdapter on the first non-empty page.
 * ScrollMore asks for the next page, and refresh and retry restart from page 1 through
 * onRestartAction. The flags restartMode and isPageContinueLoaded and the counter loadPage link
 * these callbacks to the task; only doInBackground runs off the main thread.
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
import my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter.ShakeRecordAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, the adapter's load-more listener and the swipe-refresh listener,
 * so all three paths end in the same task-starting code.
 */
public class FragShakeList extends Fragment implements View.OnClickListener,
        ShakeRecordAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Argument keys: INTENT_SHAKE holds the campaign id placed in the request URL, and
     * INTENT_RECORD_CAM_TITLE holds the header title, where the value "-1" hides the header.
     */
    public final static String INTENT_SHAKE = "intent_shake";
    public final static String INTENT_RECORD_CAM_TITLE = "intent_record_cam_title";

    private Context context;
    /**
     * Set on the first onResume so the initial load runs once per fragment instance and not on
     * every return to the screen.
     */
    private boolean mUserSeen = false;
    private RecyclerView recyclerView_item_list;
    private RelativeLayout layout_no_data,layout_disconnected;
    private ProgressBar progressBar_loading;
    private Button button_retry;
    private SwipeRefreshLayout layout_refresh;
    private ShakeRecordAdapter srAdapter;
    private LinearLayoutManager llManager;
    private ArrayList<HashMap<String, String>> shakeList;
    private TextView textView_back_action;
    /**
     * Filled from the INTENT_SHAKE argument in onCreateView, which runs before onResume triggers
     * the first request.
     */
    private String cam_id = "";

    /**
     * When true, the next task clears the list and shows the full-screen progress bar instead of
     * appending a footer row.
     */
    private boolean restartMode = false;
    /**
     * Cleared when the server returns an empty body or the request fails, which stops ScrollMore
     * from asking for further pages until a new array arrives.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * Page number of the last requested page; onPostExecute steps it back when that page turns out
     * to hold no records.
     */
    private int loadPage = 1;

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // Kept for resource lookups, toasts and adapter creation inside the task callbacks.
        this.context = context;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!mUserSeen)
        {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private void onLoadMainContent()
    {
        // Offline at first load skips the request and shows the disconnected layout, whose retry
        // button leads back here through onRestartAction.
        if(CheckNetworkStatus.isNetworkAvailable(context))
        {
            // The first load always asks for page 1, matching the initial loadPage value of 1.
            new ShakeListTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id +
                    "/shake_campaign/" + cam_id + "/records/" + 1);
        }
        else
        {
            onDisconnectActionTaken();
        }
    }

    private void onDisconnectActionTaken()
    {
        // Swaps the list area for the disconnected layout; the visibility checks only avoid
        // redundant setVisibility calls.
        if(layout_disconnected.getVisibility() == View.GONE)
        {
            layout_disconnected.setVisibility(View.VISIBLE);
        }
        if(layout_refresh.getVisibility() == View.VISIBLE)
        {
            layout_refresh.setVisibility(View.GONE);
        }

        Toast.makeText(context,context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        RelativeLayout layout_header_menu = view.findViewById(R.id.layout_header_menu);

        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        layout_no_data = view.findViewById(R.id.layout_no_data);

        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_no_data_text = view.findViewById(R.id.textView_data_plain);

        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        button_retry = view.findViewById(R.id.button_retry);

        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);
        ImageView imageView_more_menu = view.findViewById(R.id.imageView_more_menu);

        Typeface fontAwesome = FontManager.getTypeface(context,"fontawesome-webfont.ttf");
        Typeface icofont = FontManager.getTypeface(context,"icofont.ttf");

        if(getArguments() != null)
        {
            // Without arguments cam_id stays "" and the header keeps its layout defaults.
            cam_id = getArguments().getString(INTENT_SHAKE);
            String record_cam_title = getArguments().getString(INTENT_RECORD_CAM_TITLE);

            // record_cam_title is dereferenced directly, so the argument bundle must contain
            // INTENT_RECORD_CAM_TITLE whenever it is present.
            if(record_cam_title.equals("-1"))
            {
                layout_header_menu.setVisibility(View.GONE);
            }
            else
            {
                layout_header_menu.setVisibility(View.VISIBLE);

                textView_back_action.setTypeface(fontAwesome);
                textView_bar_title.setText(record_cam_title);

                imageView_more_menu.setVisibility(View.INVISIBLE);
            }

            String theme_color = getArguments().getString("theme_color");
            // A blank or absent theme_color falls back to the app default; any other value goes to
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            if(theme_color != null && !theme_color.trim().isEmpty())
            {
                layout_header_menu.setBackgroundColor(Color.parseColor(theme_color));
            }
            else
            {
                layout_header_menu.setBackgroundColor(UniversalVariable.default_color);
            }
        }

        textView_font_sign.setText(context.getResources().getString(R.string.fa_warning_ico));
        textView_font_sign.setTypeface(icofont);

        textView_no_data_text.setText(context.getResources().getString(R.string.no_data_text));

        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        llManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView_item_list.setLayoutManager(llManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        // The divider is added only if the drawable resolves; it is tinted with SRC_IN so its
        // shape keeps and its colour becomes the grey.
        if (mDivider != null)
        {
            mDivider.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context,R.color.grey_f3f4f4), PorterDuff.Mode.SRC_IN));

            dividerItemDecoration.setDrawable(mDivider);
            recyclerView_item_list.addItemDecoration(dividerItemDecoration);
        }

        // The list must exist before any task runs, because onPreExecute and onPostExecute read
        // its size; the adapter later receives this same list object.
        shakeList = new ArrayList<>();

        textView_back_action.setOnClickListener(this);
        button_retry.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Views are compared by identity with the fields assigned in onCreateView.
        if(v == textView_back_action)
        {
            if(getActivity() != null)
            {
                getActivity().finish();
            }
        }
        else if(v == button_retry)
        {
            onRestartAction();
        }
    }

    void onRestartAction()
    {
        // Resetting loadPage and setting restartMode makes the next task clear old rows and
        // request page 1 again.
        restartMode = true;
        loadPage = 1;
        onLoadMainContent();
    }

    @Override
    public void ScrollMore()
    {
        // Triggers a fetch only when the visible window reaches the last adapter item, for example
        // 10 items, first visible at 5 and 4 children give 5 + 4 = 9, which equals 10 - 1.
        int totalElement = srAdapter.getItemCount() - 1;
        int current = llManager.findFirstVisibleItemPosition() + llManager.getChildCount();

        if (current == totalElement)
        {
            if(CheckNetworkStatus.isNetworkAvailable(context))
            {
                // With isPageContinueLoaded false no request is made, so scrolling past the end is
                // a no-op.
                if(isPageContinueLoaded)
                {
                    restartMode = false;
                    // loadPage is incremented before the request; if that page comes back empty,
                    // onPostExecute decrements it so the same page is asked for again next time.
                    loadPage++;

                    new ShakeListTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/"+ UniversalVariable.company_id +
                            "/shake_campaign/" + cam_id + "/records/" + loadPage);
                }
                else
                {
                    // loading_status is reset on every path that starts no request.
                    srAdapter.loading_status = false;
                }
            }
            else
            {
                Toast.makeText(context,getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                srAdapter.loading_status = false;
            }
        }
        else
        {
            srAdapter.loading_status = false;
        }
    }

    @Override
    public void onRefresh()
    {
        // The spinner stays for two seconds, then the refresh runs as a full restart from page 1.
        layout_refresh.setRefreshing(true);

        Handler mhandler = new Handler();
        mhandler.postDelayed(() -> {
            layout_refresh.setRefreshing(false);

            onRestartAction();
        },2000);
    }

    /**
     * Inner task reads and writes the fragment's fields from onPreExecute and onPostExecute on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShakeListTask extends AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // A restart wipes existing rows and any error or empty-state views before the new page
            // 1 arrives.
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

                if(srAdapter != null && shakeList.size() > 0)
                {
                    shakeList.clear();
                    srAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                if(srAdapter != null)
                {
                    // With rows already shown, a null entry is appended as the footer;
                    // onPostExecute removes the last element on the same condition.
                    if (shakeList.size() > 0)
                    {
                        shakeList.add(null); //Add loading footer item view
                        Handler handler = new Handler();
                        // notifyItemInserted is posted to the handler rather than called inline.
                        handler.post(() -> srAdapter.notifyItemInserted(shakeList.size()));
                    }
                    else
                    {
                        // No rows yet, so the full-screen progress bar is used in place of a
                        // footer.
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                MCrypt mcrypt = new MCrypt();
                // The payload field carries a string passed through MCrypt's encrypt and then
                // MCrypt.bytesToHex; both fields are URL-encoded in UTF-8 as a form body.
                String page_role_enc = MCrypt.bytesToHex(mcrypt.encrypt("YOUR_PAGE_ROLE_KEY"));
                String postData = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(page_role_enc, "UTF-8");
                postData += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(15000); //set 15 seconds connection timeout
                conn.setReadTimeout(15000); //set 15 seconds read timeout
                // setDoOutput makes the connection send the form body, so the request is made as a
                // POST.
                conn.setDoOutput(true);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(conn.getOutputStream());
                outputStreamWriter.write(postData);
                outputStreamWriter.flush();

                InputStream ins = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, which is enough for a single JSON document.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                // A literal "null" body becomes "", which onPostExecute treats as the end of the
                // list.
                return (sb.toString().equals("null")) ? "" : sb.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Failures are returned as text starting with "Exception" so onPostExecute can
                // tell them apart from JSON without a separate flag.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            Log.i("shake_page",result);

            // Removes whichever loading indicator onPreExecute showed: with an adapter and rows
            // present, the last entry is taken to be the footer row; otherwise the progress bar is
            // hidden.
            if(srAdapter != null)
            {
                if(shakeList.size() > 0)
                {
                    shakeList.remove(shakeList.size() - 1);
                    srAdapter.notifyItemRemoved(shakeList.size());

                    srAdapter.loading_status = false;
                }
                else
                {
                    progressBar_loading.setVisibility(View.GONE);
                }
            }
            else
            {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty body stops further paging without changing the views.
            if(result.trim().isEmpty())
            {
                isPageContinueLoaded = false;
            }
            else if(result.startsWith("Exception"))
            {
                // A failed request replaces the list with the disconnected layout and also stops
                // paging.
                layout_refresh.setVisibility(View.GONE);
                layout_disconnected.setVisibility(View.VISIBLE);

                Toast.makeText(context,context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                isPageContinueLoaded = false;
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "1" is handled; any other status leaves the list and views as
                    // they are.
                    if(jsonObject.getString("status").equals("1"))
                    {
                        // A string in data means no records; on a later page, loadPage goes back
                        // by one so the next scroll retries the same page number.
                        if(jsonObject.get("data") instanceof String)
                        {
                            if(shakeList.size() <= 0)
                            {
                                layout_no_data.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                loadPage--;
                            }
                        }
                        else
                        {
                            if(layout_no_data.getVisibility() == View.VISIBLE)
                            {
                                layout_no_data.setVisibility(View.GONE);
                            }
                            // Brings the list back into view after an earlier disconnected state
                            // had hidden it.
                            if(layout_refresh.getVisibility() == View.GONE)
                            {
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray.length() > 0)
                            {
                                // Paging is allowed again as soon as any page returns records,
                                // including after an earlier failure.
                                isPageContinueLoaded = true;

                                for(int x = 0; x < jsonArray.length(); x++)
                                {
                                    JSONObject json_list = jsonArray.getJSONObject(x);
                                    HashMap<String,String> subList = new HashMap<>();
                                    // Each record keeps only shake_results and date, and a missing
                                    // key throws JSONException, which is handled in the catch
                                    // below.
                                    subList.put("shake_results",json_list.getString("shake_results"));
                                    subList.put("date",json_list.getString("date"));

                                    shakeList.add(subList);
                                }

                                if(srAdapter != null)
                                {
                                    srAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // The adapter is created on the first non-empty page and
                                    // receives the listener only then, so load-more cannot fire
                                    // before data exists.
                                    srAdapter = new ShakeRecordAdapter(context, shakeList);
                                    recyclerView_item_list.setAdapter(srAdapter);

                                    onSetAdapterFunction(srAdapter);
                                }
                            }
                            else
                            {
                                // An empty array shows the empty state only when nothing is listed
                                // yet, and always steps loadPage back by one.
                                if(shakeList.size() <= 0)
                                {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                                loadPage--;
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();

                    // Malformed JSON shows the empty state and a data-error toast but leaves
                    // already loaded rows and isPageContinueLoaded as they are.
                    layout_no_data.setVisibility(View.VISIBLE);
                    Toast.makeText(context,context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Registers this fragment so the adapter's load-more callback reaches ScrollMore.
     */
    private void onSetAdapterFunction(ShakeRecordAdapter srAdapter)
    {
        srAdapter.setOnLoadMoreListener(this);
    }

}
