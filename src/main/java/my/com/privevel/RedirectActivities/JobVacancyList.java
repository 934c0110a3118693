/*
 * Shows a paged list of job vacancies fetched from a server, with pull-to-refresh,
 * scroll-to-load-more, a retry screen when offline, and a tap that opens a details screen. On the
 * first onResume, onLoadMainContent starts a GetJobListTask for page 1. The task's onPreExecute
 * shows a spinner or appends a footer placeholder, doInBackground posts an encrypted payload and
 * returns the raw body or an "Exception: " text, and onPostExecute removes the placeholder and
 * turns the JSON into rows in jobList. The adapter calls back into ScrollMore to fetch the next
 * page and into onJobItemClick to open the details screen. These steps share loadPage, item_limit,
 * isPageRefresh and isPageContinueLoaded, so a change to one path affects the others.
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
import my.com.privevel.RedirectActivities.Adapter.JobVacancyAdapter;
import my.com.privevel.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, adapter and refresh listener, so every callback lands in the
 * methods below and works on the same fields.
 */
public class JobVacancyList extends Fragment implements View.OnClickListener,
        JobVacancyAdapter.onJobVacancyListClick,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and used by onCreateView and the task, so none of them may run before the
     * fragment is attached.
     */
    Context context;
    RelativeLayout layout_header_menu;
    TextView textView_bar_title, textView_back_action;
    ImageView imageView_more_menu;

    RelativeLayout layout_content;
    private SwipeRefreshLayout layout_refresh;
    private RecyclerView recyclerView_item_list;
    ProgressBar progressBar_loading;
    RelativeLayout layout_disconnected;
    Button button_retry;
    private RelativeLayout layout_no_data;

    Handler handler;
    LinearLayoutManager llManager;

    /**
     * Comes from the "career_list_intent" argument: 0 hides the back action and any other value
     * shows it.
     */
    private int page_mode = 0;
    /**
     * Makes only the first onResume trigger a load, so returning to the fragment keeps the list it
     * already has.
     */
    private boolean mUserSeen = false;
    /**
     * isPageRefresh tells onPreExecute to clear the list instead of appending a footer; only
     * ScrollMore sets it back to false. isPageContinueLoaded is true after a page returned rows
     * and gates further paging.
     */
    private boolean isPageRefresh = false, isPageContinueLoaded = false;
    /**
     * loadPage is the page number appended to the request path. item_limit grows by the whole list
     * size after each non-empty page. For example, after a first page of 10 rows it is 10, which
     * equals the adapter count, so ScrollMore may go on.
     */
    private int loadPage = 1, item_limit = 0;

    private ArrayList<HashMap<String, String>> jobList;
    private JobVacancyAdapter jvAdapter;
    private String title_from_custom = "";

    ContactDialog contactDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flip the flag before loading so a second resume during the first request does not start
        // another one.
        if (!mUserSeen) {
            mUserSeen = true;
            onLoadMainContent();
        }
    }

    private void onLoadMainContent() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            layout_content.setVisibility(View.VISIBLE);
            layout_disconnected.setVisibility(View.GONE);

            // A full reload always restarts paging from page 1 with a zero item count.
            loadPage = 1;
            item_limit = 0;
            new GetJobListTask().execute("https://api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/careers/" + loadPage);
        } else {
            onNoWifiLayoutVisible();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The arguments must be read before the views are configured, because page_mode and
        // title_from_custom decide what the header shows.
        View view = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("career_list_intent")) {
                page_mode = bundle.getInt("career_list_intent");
            }
            if (bundle.containsKey("career_title_intent")) {
                title_from_custom = bundle.getString("career_title_intent");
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

        if (page_mode == 0) {
            textView_back_action.setVisibility(View.GONE);
        } else {
            textView_back_action.setVisibility(View.VISIBLE);
        }

        // contactDialog stays null when there is no activity here, and the more-menu click relies
        // on it.
        if (getActivity() != null) {
            contactDialog = new ContactDialog(getActivity(), context);
        }

        llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);

        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);

        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.fine_line_divider);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }
        recyclerView_item_list.addItemDecoration(dividerItemDecoration);

        jobList = new ArrayList<>();

        Typeface font_1 = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface font_2 = FontManager.getTypeface(context, "icofont.ttf");

        textView_back_action.setTypeface(font_1);
        textView_bar_title.setText(title_from_custom);

        textView_font_sign.setText(context.getResources().getString(R.string.fa_search_job_ico));
        textView_font_sign.setTypeface(font_2);
        textView_data_plain.setText("No Position Available");

        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
        // theme_color must be a valid colour string when it is not blank.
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

    @Override
    public void ScrollMore() {
        if (jvAdapter != null) {
            if (item_limit >= jvAdapter.getItemCount()) {
                if (isPageContinueLoaded) {
                    loadPage++;
                    isPageRefresh = false;
                    new GetJobListTask().execute("https://api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/careers/" + loadPage);
                } else {
                    jvAdapter.loading_status = false;
                }
            } else {
                jvAdapter.loading_status = false;
            }
        }
    }

    @Override
    public void onJobItemClick(View view) {
        TextView job_title = view.findViewById(R.id.textView_job_vacancy_title);
        TextView job_field = view.findViewById(R.id.textView_job_vacancy_field);
        TextView job_position = view.findViewById(R.id.textView_job_vacancy_position);
        TextView date_n_time = view.findViewById(R.id.textView_date_n_time);
        TextView data_plain = view.findViewById(R.id.textView_data);

        Intent intent = new Intent(context, JobVacancyDetails.class);

        intent.putExtra("intent_job_title", job_title.getText().toString());
        intent.putExtra("intent_job_id", job_title.getContentDescription().toString());
        intent.putExtra("intent_job_qualification", job_title.getTag().toString());

        intent.putExtra("intent_job_position", job_position.getText().toString());
        intent.putExtra("intent_job_type", job_position.getContentDescription().toString());
        intent.putExtra("intent_job_location", job_position.getTag().toString());

        intent.putExtra("intent_job_field", job_field.getText().toString());
        intent.putExtra("intent_job_other_location", job_field.getContentDescription().toString());
        intent.putExtra("intent_job_exp_yrs", job_field.getTag().toString());

        // Drops the first three characters of the date text. For example, "xyzABC" becomes "ABC".
        // Text shorter than three characters throws StringIndexOutOfBoundsException.
        intent.putExtra("intent_job_date", date_n_time.getText().toString().substring(3));
        intent.putExtra("intent_job_age_of_candidate", date_n_time.getContentDescription().toString());
        intent.putExtra("intent_job_monthly_salary", date_n_time.getTag().toString());

        intent.putExtra("intent_job_post_url", data_plain.getText().toString());
        intent.putExtra("intent_job_requirements", data_plain.getContentDescription().toString());
        intent.putExtra("intent_job_responsibilities", data_plain.getTag().toString());

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == textView_back_action) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v == imageView_more_menu) {
            // contactDialog is null if the activity was missing in onCreateView.
            contactDialog.onDialogShow();
        } else if (v == button_retry) {
            // The retry is treated as a refresh so onPreExecute clears any rows instead of adding
            // a footer placeholder.
            isPageRefresh = true;
            onLoadMainContent();
        }
    }

    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);
        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            isPageRefresh = true;

            onLoadMainContent();
        }, 2000);
    }

    private void setOnClickAction(JobVacancyAdapter jvAdapter) {
        jvAdapter.setOnJobVacancyListClick(this);
    }

    private void onNoWifiLayoutVisible() {
        // Each view is switched only if it is not already in the target state, so repeated calls
        // just re-show the toast.
        if (layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.GONE);
        }
        if (layout_disconnected.getVisibility() == View.GONE) {
            layout_disconnected.setVisibility(View.VISIBLE);
        }
        Toast.makeText(context, context.getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("StaticFieldLeak")
    private class GetJobListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (jvAdapter != null) {
                if (jobList.size() > 0) {
                    if (isPageRefresh) {
                        jobList.clear();

                        handler = new Handler();
                        // The notify is posted on a Handler created here, so it runs later from
                        // this thread's message queue.
                        Runnable r = () -> jvAdapter.notifyDataSetChanged();
                        handler.post(r);

                        /* Showing LoadingProgress on top*/
                        progressBar_loading.setVisibility(View.VISIBLE);
                    } else {
                        jobList.add(null);

                        handler = new Handler();
                        Runnable r = () -> jvAdapter.notifyItemInserted(jobList.size());
                        handler.post(r);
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

                /* Translate to HEX Value*/
                String plainText = "YOUR_API_PAYLOAD_SECRET";

                String encryptedText = MCrypt.bytesToHex(mCrypt.encrypt(plainText));
                String data = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(encryptedText, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                // Connecting and reading each give up after 15000 ms. The exception that follows
                // is caught below and reported as an "Exception: " result.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A literal "null" body becomes an empty string, so onPostExecute shows the
                // data_empty toast instead of trying to parse it.
                return (sb.toString().equals("null")) ? "" : sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // The text marks a failure by prefix. onPostExecute checks startsWith("Exception")
                // and shows the disconnected layout.
                return "Exception: " + e.getMessage();
            }
        }

        @SuppressLint({"NewApi", "SetTextI18n"})
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("job_list", result);

            /* Stopping Loading Animation*/
            if (jvAdapter != null) {
                // With an adapter and rows, the last element is taken as the null placeholder from
                // onPreExecute and removed. After a refresh the list was cleared, so that branch
                // just hides the progress bar.
                if (jobList.size() > 0) {
                    jobList.remove(jobList.size() - 1);
                    jvAdapter.notifyItemRemoved(jobList.size());
                    jvAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty body and a failed request both set isPageContinueLoaded to false, so
            // ScrollMore stops asking for more pages until a later load returns rows.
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
                    JSONObject jsonObject = new JSONObject(result);
                    // Rows are read only when "status" is the string "1". A missing key, or a
                    // missing field in any row, throws a JSONException and ends in the
                    // data_exception toast.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            isPageContinueLoaded = true;

                            if (layout_no_data.getVisibility() == View.VISIBLE) {
                                layout_no_data.setVisibility(View.GONE);
                            }
                            if (layout_refresh.getVisibility() == View.GONE) {
                                layout_refresh.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                HashMap<String, String> stringHashMap = new HashMap<>();
                                stringHashMap.put("id", object.getString("id"));
                                stringHashMap.put("position_level", object.getString("position_level"));
                                stringHashMap.put("job_specialization", object.getString("job_specialization"));
                                JSONArray array_1 = object.getJSONArray("qualification");
                                StringBuilder stringBuilder_1 = new StringBuilder();
                                for (int q = 0; q < array_1.length(); q++) {
                                    // Each array element is followed by "/;/". For example,
                                    // ["A","B"] gives "A/;/B/;/", and an empty array gives "".
                                    stringBuilder_1.append(array_1.getString(q)).append("/;/");
                                }
                                stringHashMap.put("qualification", stringBuilder_1.toString());
                                JSONArray array_2 = object.getJSONArray("employment_type");
                                StringBuilder stringBuilder_2 = new StringBuilder();
                                for (int p = 0; p < array_2.length(); p++) {
                                    stringBuilder_2.append(array_2.getString(p)).append("/;/");
                                }
                                stringHashMap.put("employment_type", stringBuilder_2.toString());
                                JSONArray array_3 = object.getJSONArray("job_location");
                                StringBuilder stringBuilder_3 = new StringBuilder();
                                for (int r = 0; r < array_3.length(); r++) {
                                    stringBuilder_3.append(array_3.getString(r)).append("/;/");
                                }
                                stringHashMap.put("job_location", stringBuilder_3.toString());
                                stringHashMap.put("other_location", object.getString("other_location"));
                                stringHashMap.put("years_of_Experience", object.getString("years_of_Experience"));
                                stringHashMap.put("age_Range_of_candidate", object.getString("age_Range_of_candidate"));
                                stringHashMap.put("monthly_salary", object.getString("monthly_salary"));

                                // The API check selects the two-argument fromHtml, which exists
                                // from Android N. Both branches turn HTML into plain text,
                                // dropping the markup.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    stringHashMap.put("job_title", Html.fromHtml(object.getString("job_title"), 0).toString());
                                    stringHashMap.put("requirements", Html.fromHtml(object.getString("requirements"), 0).toString());
                                    stringHashMap.put("responsibilities", Html.fromHtml(object.getString("responsibilities"), 0).toString());
                                } else {
                                    stringHashMap.put("job_title", Html.fromHtml(object.getString("job_title")).toString());
                                    stringHashMap.put("requirements", Html.fromHtml(object.getString("requirements")).toString());
                                    stringHashMap.put("responsibilities", Html.fromHtml(object.getString("responsibilities")).toString());
                                }
                                stringHashMap.put("date_published", object.getString("date_published"));
                                stringHashMap.put("url", object.getString("url"));
                                jobList.add(stringHashMap);
                            }

                            // Only the first non-empty result creates the adapter and attaches the
                            // click listener. Later pages just notify the existing one.
                            if (jvAdapter != null) {
                                jvAdapter.notifyDataSetChanged();
                            } else {
                                jvAdapter = new JobVacancyAdapter(context, jobList);
                                recyclerView_item_list.setAdapter(jvAdapter);
                                setOnClickAction(jvAdapter);
                            }

                            item_limit = item_limit + jobList.size();
                        } else {
                            // The "No Position Available" view replaces the list only when no rows
                            // are held at all. An empty later page leaves the rows on screen.
                            if (jobList.size() == 0) {
                                layout_no_data.setVisibility(View.VISIBLE);
                                if (layout_refresh.getVisibility() == View.VISIBLE) {
                                    layout_refresh.setVisibility(View.GONE);
                                }
                            }
                            // Steps the page number back so the next scroll asks for the same page
                            // again, since isPageContinueLoaded stays as it was.
                            loadPage--;
                        }
                    } else {
                        // Any status other than "1" only shows a toast; the list and the paging
                        // fields stay as they were.
                        Toast.makeText(context, context.getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException exe) {
                    exe.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
