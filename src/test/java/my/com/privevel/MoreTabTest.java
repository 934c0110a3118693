/*
 * Exercises the More tab in its four layouts. It puts a tabs and settings setup in the Backend,
 * starts the app through StartTest.launch and MainActivity, and selects the tab once the pager has
 * its adapter. openMore returns the tab's view only when all seven menu rows are laid out, so item
 * can pick a row by its label's index in MENU. The tests cover the menu and slider, where each
 * kind of link leads, the contact buttons and sheet, hiding blank contacts, the newsletter dialog,
 * and retry after a failed menu load.
 */
package my.com.privevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Helper.AutoScrollViewPager;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.NativeNewsList;
import my.com.privevel.testing.Backend;

/** The More tab in its four layouts (tabs ml_1 to ml_4), reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    /**
     * The labels in the order the menu lists them. item relies on this order, and openMore waits
     * for exactly this many rows.
     */
    private static final List<String> MENU = List.of("News", "Price List", "Contact Us", "Our Story", "Facebook", "Talk to Us", "My Shipment");

    private MainActivity main;

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The splash, then MainActivity with the stand-in's tabs. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(StartTest.launch()).getNextStartedActivity()).setup().get();
        // Tests go on only after MainActivity has filled its pager.
        Backend.waitFor(() -> main.frag_view_pager.getAdapter() != null);
    }

    /** Starts, taps the tab at that position and returns the More tab's view once its menu is in. */
    private View openMore(int tab) {
        start();
        // Selecting the bottom navigation item at that position switches to the tab. The More
        // fragment is then found by its class-name prefix, so any FragmentMore layout matches, and
        // get() throws if none is attached.
        main.bottom_navigation_view.setSelectedItemId(main.bottom_navigation_view.getMenu().getItem(tab).getItemId());
        Fragment more = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().startsWith("FragmentMore")).findFirst().get();
        RecyclerView menu = more.requireView().findViewById(R.id.recyclerView_more_menu_list);
        Backend.waitFor(() -> menu.getChildCount() == MENU.size());
        return more.requireView();
    }

    /** The same with the More tab in the given layout as the only tab, and these settings. */
    private View openMore(String layout, JSONObject settings) throws Exception {
        // Tabs and settings are put before start, so the launch that follows uses them; the More
        // tab is then the only tab, at position 0.
        onlyTab(layout);
        Backend.put("settings", settings);
        return openMore(0);
    }

    private static void onlyTab(String layout) throws Exception {
        Backend.put("tabs", new JSONArray().put(new JSONObject().put("label", "More").put("icon", "more.png").put("url", layout)));
    }

    /**
     * Puts key, value pairs into the settings object from Backend.data() and returns it:
     * settings("onoff_slider", "0") sets one key, and settings() adds nothing. An odd number of
     * arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static JSONObject settings(String... keyValues) throws Exception {
        JSONObject settings = Backend.data().getJSONObject("settings");
        for (int i = 0; i < keyValues.length; i += 2) {
            settings.put(keyValues[i], keyValues[i + 1]);
        }
        return settings;
    }

    private static View item(View more, String label) {
        // The child index matches the menu position only while every row is laid out. An unknown
        // label gives index -1, and getChildAt then returns null.
        return ((RecyclerView) more.findViewById(R.id.recyclerView_more_menu_list)).getChildAt(MENU.indexOf(label));
    }

    private static List<String> labels(View more) {
        RecyclerView menu = more.findViewById(R.id.recyclerView_more_menu_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.textView_icon_menu)).getText().toString());
        }
        return labels;
    }

    private static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the package manager makes it appear installed to the app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Activities started from dialogs over main are read from main's shadow too, so click also
     * works for the contact sheet.
     */
    private Intent click(View more, int id) {
        more.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moreTabShowsTheMenuAndSliderAndAMenuIdOpensItsScreen() {
        // Position 3 is the More tab among the default tabs.
        View more = openMore(3);

        assertEquals("Demo Bakery", ((TextView) more.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(MENU, labels(more));
        View news = item(more, "News");
        Backend.waitFor(() -> ((ImageView) news.findViewById(R.id.imageView_icon)).getDrawable() != null);
        AutoScrollViewPager slider = more.findViewById(R.id.scroll_view_pager);
        Backend.waitFor(() -> slider.getAdapter() != null);
        assertEquals(2, slider.getAdapter().getCount());
        // Sized from the first slider image (2:1), fetched from the stand-in.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2, slider.getLayoutParams().height);
        // With the slider on, the banner image stays hidden.
        assertEquals(View.GONE, more.findViewById(R.id.imageView_banner_at_more).getVisibility());

        news.performClick();
        // The News item opens IntentFragActivity holding NativeNewsList, with the item's label as
        // the list's title.
        IntentFragActivity screen = Robolectric.buildActivity(IntentFragActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Fragment list = screen.getSupportFragmentManager().findFragmentByTag(IntentFragActivity.TAG_FRAG_NEWS_LIST);
        assertTrue(list instanceof NativeNewsList);
        assertEquals("News", list.requireArguments().getString("intent_frag_news_tab_title"));
    }

    @Test
    public void listLayoutWithTheSliderOffRoutesEachKindOfLink() throws Exception {
        installed("com.facebook.katana");
        View more = openMore("ml_3", settings("onoff_slider", "0"));

        assertEquals(MENU, labels(more));
        // With the slider off, the banner replaces the image scroller, and the visitor count shows
        // with a thousands separator.
        assertEquals(View.VISIBLE, more.findViewById(R.id.imageView_banner_at_more).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.layout_image_scroller).getVisibility());
        assertEquals("1,024", ((TextView) more.findViewById(R.id.text_visitor)).getText().toString());

        item(more, "Our Story").performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        // A page item opens ContentLoadWebView, with the address and the item's label as extras.
        assertEquals("https://m.shop.example/about.html", page.getStringExtra("intent_url"));
        assertEquals("Our Story", page.getStringExtra("intent_title"));

        item(more, "Price List").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The price-list link first shows a dialog; its right-hand button opens the address.
        ask.findViewById(R.id.button_action_right).performClick();
        assertEquals("http://www.demo-bakery.example/prices", shadowOf(main).getNextStartedActivity().getDataString());

        item(more, "Facebook").performClick();
        assertEquals("fb://page/demo.bakery", shadowOf(main).getNextStartedActivity().getDataString());

        item(more, "Talk to Us").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        // The highlight title, notification and search views each start an intent told apart by
        // its data_type extra; the highlight also carries its title.
        Intent highlight = click(more, R.id.textView_highlight_title);
        assertEquals("latest_news_intent", highlight.getStringExtra("data_type"));
        assertEquals("Fresh every morning", highlight.getStringExtra("news_title_intent"));
        assertEquals("notification_intent", click(more, R.id.textView_notification).getStringExtra("data_type"));
        assertEquals("search_pro_intent", click(more, R.id.textView_search_activity).getStringExtra("data_type"));
    }

    @Test
    public void contactButtonsAndTheContactSheetReachTheMerchant() throws Exception {
        // With WhatsApp and Messenger installed, the WhatsApp link carries a preset greeting, and
        // the Messenger intent is bound to Messenger's package.
        installed("com.whatsapp");
        installed("com.facebook.orca");
        View more = openMore("ml_4", settings());

        assertEquals("https://wa.me/60123456789?text=Hello, I'm interested in your products and services on your business app.",
                click(more, R.id.btn_whatsApp).getDataString());
        Intent messenger = click(more, R.id.btn_messenger);
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertEquals("https://m.me/demo.bakery", messenger.getDataString());
        Intent dial = click(more, R.id.btn_call_us);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button only dials, and the number keeps its plus and country code.
        assertEquals("tel:+60312345678", dial.getDataString());

        more.findViewById(R.id.btn_more_info).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("tel:+60312345678", click(sheet, R.id.textView_call_us).getDataString());
        assertEquals("mailto:hello@demo-bakery.example", click(sheet, R.id.textView_email_us).getDataString());
        // The share entry starts a chooser, and the intent inside it carries the app's link as
        // text.
        Intent share = click(sheet, R.id.textView_share_apps_url).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://m.shop.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBlankContactSettingHidesItsButton() throws Exception {
        View more = openMore("ml_1", settings("whatsapp", ""));
        assertEquals(View.GONE, more.findViewById(R.id.btn_whatsApp).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_messenger).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.btn_call_us).getVisibility());

        // With all three contacts blank, the whole sticky bar goes, not just the single buttons.
        more = openMore("ml_1", settings("whatsapp", "", "facebook_messenger", "", "directcall", ""));
        assertEquals(View.GONE, more.findViewById(R.id.sticky_bottom_layout).getVisibility());
    }

    @Test
    public void newsletterKeepsTheSubscriberAndRefusesBadInput() throws Exception {
        View more = openMore("ml_2", settings());

        // The address was typed with spaces around it but is kept trimmed, and success closes the
        // dialog.
        subscribe(more, "Anna Lee", " anna@example.com ");
        Backend.waitFor(() -> "Subscribed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray kept = Backend.kept("subscribers");
        assertEquals(1, kept.length());
        assertEquals("Anna Lee", kept.getJSONObject(0).getString("user_name"));
        assertEquals("anna@example.com", kept.getJSONObject(0).getString("email"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The same address under another name is refused.
        subscribe(more, "Anna", "anna@example.com");
        Backend.waitFor(() -> "This e-mail is already subscribed".equals(ShadowToast.getTextOfLatestToast()));

        // An address of only a space is refused at once: the toast asks for the field, the dialog
        // stays open, and one subscriber is still kept.
        Dialog dialog = subscribe(more, "Ben", " ");
        assertEquals("Please fill in this field.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, Backend.kept("subscribers").length());
    }

    /**
     * Opens the dialog afresh each time and fills editText_bank_name with the name and
     * editText_payment_ref_no with the address before tapping subscribe. The dialog is returned so
     * a test can check that it stayed open.
     */
    private static Dialog subscribe(View more, String name, String email) {
        more.findViewById(R.id.layout_news_subscribe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_bank_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.editText_payment_ref_no)).setText(email);
        dialog.findViewById(R.id.btn_news_subscribe).performClick();
        return dialog;
    }

    @Test
    public void retryReloadsTheMenuAfterAFailedLoad() throws Exception {
        // The icons are saved before a null reply replaces them, so they can be put back for the
        // retry.
        JSONArray icons = Backend.data().getJSONArray("icons");
        Backend.put("icons", "null");
        onlyTab("ml_4");
        start();
        Backend.waitFor(() -> main.findViewById(R.id.layout_disconnected).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.layout_content).getVisibility());

        Backend.put("icons", icons);
        // With the icons back, retry loads all seven rows and shows the content again.
        main.findViewById(R.id.button_retry).performClick();
        RecyclerView menu = main.findViewById(R.id.recyclerView_more_menu_list);
        Backend.waitFor(() -> menu.getChildCount() == MENU.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_content).getVisibility());
    }
}
