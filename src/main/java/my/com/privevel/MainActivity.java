package my.com.privevel;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Adapter.FragmentAdapter;
import my.com.privevel.FragmentActivity.FragmentDistribution.FragLocate;
import my.com.privevel.Helper.CheckNetworkStatus;
import my.com.privevel.Helper.MCrypt;

/**
 * The home screen: keeps the merchant's settings that Splashscreen hands over for every screen,
 * loads the merchant's tab menu and pages its tabs above the bottom navigation.
 */
public class MainActivity extends AppCompatActivity {
    // Readers parse and trim these without checks, so each keeps a usable value when the
    // activity is opened without extras.
    // (Picasso shows nothing for a null banner, but throws on an empty one.)
    public static String theme_color = "#060036", banner_file = null;
    public static String com_name = "", whatsApp_num = "", messenger_contact = "",
            contact_num = "", email = "", share_url = "", visitor = "0", member_status = "0";
    /**
     * The menu id or web page of each tab, by position; FragmentWebView reads its page here.
     */
    public static List<String> tab_urls = new ArrayList<>();

    ViewPager frag_view_pager;
    BottomNavigationView bottom_navigation_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys are Splashscreen's TAG_* names.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            theme_color = extras.getString("mobile_theme", theme_color);
            banner_file = extras.getString("pic1", banner_file);
            whatsApp_num = extras.getString("whatsapp", whatsApp_num);
            messenger_contact = extras.getString("facebook_messenger", messenger_contact);
            com_name = extras.getString("company_name", com_name);
            email = extras.getString("email", email);
            contact_num = extras.getString("directcall", contact_num);
            share_url = extras.getString("share_app_download_link", share_url);
            String visitorCount = extras.getString("visitor", "");
            visitor = visitorCount.matches("\\d+") ? visitorCount : "0";
            member_status = extras.getString("member_has_details", member_status);
        }

        setContentView(R.layout.activity_main);
        frag_view_pager = findViewById(R.id.frag_view_pager);
        bottom_navigation_view = findViewById(R.id.bottom_navigation_view);
        bottom_navigation_view.setItemIconTintList(null);

        if (CheckNetworkStatus.isNetworkAvailable(this)) {
            new GetTabMenuTask().execute("https://www.portal-two.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/tabs");
        } else {
            Toast.makeText(this, R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One tab per menu entry, in order, up to the bottom navigation's items; a tap on an item
     * pages to its tab and paging selects its item.
     */
    void onSetTabs(List<String> menuIds, List<String> titles) {
        Menu menu = bottom_navigation_view.getMenu();
        int count = Math.min(menuIds.size(), menu.size());
        menuIds = menuIds.subList(0, count);
        titles = titles.subList(0, count);
        tab_urls = menuIds;
        List<Fragment> fragments = new FragLocate(this).onSetFragmentToTab(menuIds, titles);
        frag_view_pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        frag_view_pager.setOffscreenPageLimit(fragments.size());

        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(i < titles.size());
            if (i < titles.size()) {
                menu.getItem(i).setTitle(titles.get(i));
            }
        }
        bottom_navigation_view.setItemTextColor(ColorStateList.valueOf(Color.parseColor(theme_color)));
        bottom_navigation_view.setOnItemSelectedListener(item -> {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) == item) {
                    frag_view_pager.setCurrentItem(i);
                }
            }
            return true;
        });
        frag_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                menu.getItem(position).setChecked(true);
            }
        });
    }

    private class GetTabMenuTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mCrypt = new MCrypt();
                String payload = URLEncoder.encode("payload", "UTF-8") + "="
                        + URLEncoder.encode(MCrypt.bytesToHex(mCrypt.encrypt("YOUR_PAYLOAD_SECRET")), "UTF-8");
                payload += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");

                URLConnection urlConnection = new URL(params[0]).openConnection();
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(15000);
                urlConnection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(payload);
                writer.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String output;
                while ((output = reader.readLine()) != null) {
                    stringBuilder.append(output);
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.contains("Exception:")) {
                Toast.makeText(MainActivity.this, R.string.check_connection, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonReader = new JSONObject(s);
                if (!jsonReader.getString("status").equals("1")) {
                    Toast.makeText(MainActivity.this, jsonReader.getString("data"), Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray tabs = jsonReader.getJSONArray("data");
                List<String> menuIds = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < tabs.length(); i++) {
                    menuIds.add(tabs.getJSONObject(i).getString("url"));
                    titles.add(tabs.getJSONObject(i).getString("label"));
                }
                onSetTabs(menuIds, titles);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, R.string.data_exception, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
