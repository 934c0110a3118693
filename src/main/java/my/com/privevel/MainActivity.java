package my.com.privevel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen: the merchant's settings that Splashscreen hands over, kept for every screen.
 */
public class MainActivity extends AppCompatActivity {
    // Readers parse and trim these without checks, so each keeps a usable value when the
    // activity is opened without extras.
    public static String theme_color = "#060036";
    public static String com_name = "", banner_file = "", whatsApp_num = "", messenger_contact = "",
            contact_num = "", email = "", share_url = "", visitor = "0", member_status = "0";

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
    }
}
