/*
 * Turns a tapped menu item into navigation. onClassIntent matches a menu ID and mostly starts
 * IntentFragActivity with a data_type extra naming the screen plus that screen's own extras; some
 * known IDs instead show a contact dialog or start the shipment list. Any unknown ID is parsed as
 * a URL: https opens in an in-app web view, and other schemes go behind a confirmation dialog.
 * onClassUrlIntent routes link strings by prefix or substring to an external-app helper, the
 * dialer or a mail composer. The constructor builds one reused dialog whose buttons call back into
 * this object, which keeps the pending URL in url_opening.
 */
package my.com.privevel.FragmentActivity.FragmentDistribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

import my.com.privevel.PublicClassCall.ContactDialog;
import my.com.privevel.PublicClassCall.ExternalAppRedirect;
import my.com.privevel.PublicClassCall.NoticeWithChoicesDialog;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.RedirectActivities.IntentFragActivity;
import my.com.privevel.RedirectActivities.ShipmentActivity.ShipmentList;

public class MoreMenuIntent implements NoticeWithChoicesDialog.onSetButtonClickAction {
    private Context context;
    private Activity activity;

    private ExternalAppRedirect eaRedirect;
    /**
     * Built once in the constructor and shown again for each non-https URL; its right button reads
     * url_opening.
     */
    private NoticeWithChoicesDialog dialog;

    /**
     * Holds the last URL that passed through onClassIntent's default branch. It starts empty and
     * is set for https pages too, although only actionButtonRight reads it.
     */
    private String url_opening = "";

    public MoreMenuIntent(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;

        // Every third-party link in onClassUrlIntent goes through this one instance.
        eaRedirect = new ExternalAppRedirect(activity, context);

        dialog = new NoticeWithChoicesDialog(context);
        dialog.onSetNoticeDialogTitle(
                "Notice",
                "The following page will be directed to browser, would you like to open it now?",
                "No",
                "Yes");

        // Registering this object as the listener is what routes the dialog's button taps to
        // actionButtonLeft and actionButtonRight below.
        dialog.onSetButtonAction(this);
    }

    /* intent for class redirect */
    public void onClassIntent(String menuID, String title) {
        switch (menuID) {
            case "more_func":
                ContactDialog cDialog = new ContactDialog(activity, context);
                cDialog.onDialogShow();
                break;
            case "ln_1":
                Intent news = new Intent(context, IntentFragActivity.class);
                // Every IntentFragActivity branch sets data_type to a distinct string, except the
                // two record lists. Those share record_list_intent and differ only by record_list.
                // Title-bearing screens pass the title under their own key.
                news.putExtra("data_type", "latest_news_intent");
                news.putExtra("news_title_intent", title);
                context.startActivity(news);
                break;
            case "ln_2":
                Intent news2 = new Intent(context, IntentFragActivity.class);
                news2.putExtra("data_type", "latest_news_intent_2");
                news2.putExtra("news_title_intent_2", title);
                context.startActivity(news2);
                break;
            case "pg_1":
                Intent gallery = new Intent(context, IntentFragActivity.class);
                gallery.putExtra("data_type", "gallery_page");
                gallery.putExtra("gallery_title_intent", title);

                context.startActivity(gallery);
                break;
            case "vl_1":
                Intent video = new Intent(context, IntentFragActivity.class);
                video.putExtra("data_type", "videos");
                video.putExtra("video_title_intent", title);
                context.startActivity(video);
                break;
            case "as_1":
                Intent services = new Intent(context, IntentFragActivity.class);
                services.putExtra("data_type", "all_services");
                services.putExtra("services_title_intent", title);
                context.startActivity(services);
                break;
            case "cu_1":
                // The contact, location, notification, search, lucky-draw and timeline screens get
                // no title, so the title argument is ignored for them.
                Intent contact = new Intent(activity, IntentFragActivity.class);
                contact.putExtra("data_type", "contact_us");
                context.startActivity(contact);
                break;
            case "cl_1":
                Intent career = new Intent(context, IntentFragActivity.class);
                career.putExtra("data_type", "careers");
                career.putExtra("career_title_intent", title);
                context.startActivity(career);
                break;
            case "ll_1":
                Intent location = new Intent(context, IntentFragActivity.class);
                location.putExtra("data_type", "location_intent");
                // intent_mode is 1 here, while FragLocate's location tab gets no arguments and its
                // contact tab gets intent_mode 0.
                location.putExtra("intent_mode", 1);
                context.startActivity(location);
                break;
            case "nl_1":
                Intent notification = new Intent(context, IntentFragActivity.class);
                notification.putExtra("data_type", "notification_intent");
                context.startActivity(notification);
                break;
            case "sl_1":
                Intent search = new Intent(context, IntentFragActivity.class);
                search.putExtra("data_type", "search_pro_intent");
                context.startActivity(search);
                break;
            case "rsl_1":
                Intent recentSearch = new Intent(activity, IntentFragActivity.class);
                recentSearch.putExtra("data_type", "record_list_intent");
                recentSearch.putExtra("record_list", 1);
                // Record lists take their title from string resources, so the menu title passed in
                // is unused. The value 1 selects recent searches and 2 (ril_1) selects recent
                // enquiries.
                recentSearch.putExtra("record_title", context.getResources().getString(R.string.recent_search_title));

                context.startActivity(recentSearch);
                break;
            case "ril_1":
                Intent recentEnquiry = new Intent(activity, IntentFragActivity.class);
                recentEnquiry.putExtra("data_type", "record_list_intent");
                recentEnquiry.putExtra("record_list", 2);
                recentEnquiry.putExtra("record_title", context.getResources().getString(R.string.recent_enquiry_title));

                context.startActivity(recentEnquiry);
                break;
            case "dl_1":
                Intent download = new Intent(context, IntentFragActivity.class);
                download.putExtra("data_type", "downloads");
                download.putExtra("download_title_intent", title);
                context.startActivity(download);
                break;
            case "sc_1":
                Intent luckyDraw = new Intent(activity, IntentFragActivity.class);
                luckyDraw.putExtra("data_type", "shake_cam_list");
                context.startActivity(luckyDraw);
                break;
            case "tl_1":
                Intent timeline = new Intent(activity, IntentFragActivity.class);
                timeline.putExtra("data_type", "timeline_intent");
                timeline.putExtra("timeline_mode", 1);
                context.startActivity(timeline);
                break;
            case "st_1":
                // Shipment is the only branch that starts its own activity instead of
                // IntentFragActivity, and it passes no extras.
                Intent shipment = new Intent(context, ShipmentList.class);
                context.startActivity(shipment);
                break;
            default:
                try {
                    // An ID with no known protocol, such as a plain label like "abc_1", makes this
                    // constructor throw MalformedURLException, and the user sees the Data Error
                    // toast instead.
                    URL urlG = new URL(menuID);

                    // https pages open in-app, anything else asks before going to the browser
                    if (urlG.getProtocol().equals("https")) {
                        Intent webIntent = new Intent(context, ContentLoadWebView.class);
                        webIntent.putExtra("intent_url", menuID);
                        webIntent.putExtra("intent_title", title);
                        context.startActivity(webIntent);
                    } else {
                        dialog.show();
                    }

                    // This is stored after either branch. The dialog's right button reads the
                    // field when tapped, so it must be assigned before that tap can open the
                    // browser.
                    url_opening = menuID;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Data Error", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /* intent for url redirect */
    public void onClassUrlIntent(String url) {
        // Checks run top to bottom and the first match wins, so a string that passes two of the
        // tests goes to the earlier branch. A url matching nothing does nothing, and a null url
        // throws NullPointerException.
        if (url.startsWith("fb://")) {
            eaRedirect.onExternalAppRedirect(url, "com.facebook.katana",
                    "market://details?id=com.facebook");
        } else if (url.startsWith("twitter://")) {
            eaRedirect.onExternalAppRedirect(url, "com.twitter.android",
                    "market://details?id=com.twitter");
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent call = new Intent(Intent.ACTION_DIAL);
            call.setData(Uri.parse(url));
            context.startActivity(call);
        } else if (url.startsWith("mailto://")) {
            Intent mail = new Intent(Intent.ACTION_SENDTO);
            mail.setData(Uri.parse(url.replace("//", "")));
            context.startActivity(mail);
        } else if (url.startsWith("https://wa.me/")) {
            eaRedirect.onExternalAppRedirect(url, "com.whatsapp",
                    "market://details?id=com.whatsapp");
        } else if (url.startsWith("waze://")) {
            eaRedirect.onExternalAppRedirect(url, "com.waze",
                    "market://details?id=com.waze");
        } else if (url.contains("tumblr.com")) {
            eaRedirect.onExternalAppRedirect(url, "com.tumblr",
                    "market://details?id=com.tumblr");
        } else if (url.contains("www.youtube.com")) {
            eaRedirect.onExternalAppRedirect(url, "com.google.android.youtube",
                    "market://details?id=com.google.android.youtube");
        } else if (url.contains("www.instagram.com")) {
            eaRedirect.onExternalAppRedirect(url, "com.instagram.android",
                    "market://details?id=com.instagram.android");
        } else if (url.contains("m.me")) {
            eaRedirect.onExternalAppRedirect(url, "com.facebook.orca",
                    "market://details?id=com.facebook.orca");
        } else if (url.contains("maps.google.com/")) {
            eaRedirect.onExternalAppRedirect(url, "com.google.android.apps.maps",
                    "market://details?id=com.google.android.apps.maps");
        } else if (url.contains("lazada.com")) {
            eaRedirect.onExternalAppRedirect(url, "com.lazada.android",
                    "market://details?id=com.lazada.android");
        } else if (url.contains("shopee")) {
            eaRedirect.onExternalAppRedirect(url, "com.shopee.my",
                    "market://details?id=com.shopee.my");
        } else if (url.contains("carousell")) {
            eaRedirect.onExternalAppRedirect(url, "com.thecarousell.Carousell",
                    "market://details?id=com.thecarousell.Carousell");
        }
    }

    @Override
    public void actionButtonLeft() {
        // The left button only closes the dialog; url_opening keeps its value until the next
        // default-branch call.
        dialog.dismiss();
    }

    @Override
    public void actionButtonRight() {
        // Hands url_opening to the system with ACTION_VIEW so the handler for its scheme opens it,
        // then closes the dialog.
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setData(Uri.parse(url_opening));
        context.startActivity(open);

        dialog.dismiss();
    }
}
