/*
 * Builds the tab fragments for a menu: each menu ID in the input list becomes one new fragment at
 * the same position in the returned list, so index i of the result belongs to menu entry i.
 * Recognised IDs get a native screen fragment, most with a Bundle that carries a mode flag and the
 * tab title taken from titleLabel at the same index. Any other ID falls through to a web view
 * fragment that is told its position. The held Context is read only to fetch the two recent-record
 * titles from string resources.
 */
package my.com.privevel.FragmentActivity.FragmentDistribution;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.FragmentActivity.FragmentLocate;
import my.com.privevel.FragmentActivity.FragmentMore;
import my.com.privevel.FragmentActivity.FragmentMore2;
import my.com.privevel.FragmentActivity.FragmentMore3;
import my.com.privevel.FragmentActivity.FragmentMore4;
import my.com.privevel.FragmentActivity.FragmentWebView;
import my.com.privevel.FragmentActivity.TimelineFrag;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContactUsNative;
import my.com.privevel.RedirectActivities.DownloadGroupNList;
import my.com.privevel.RedirectActivities.JobVacancyList;
import my.com.privevel.RedirectActivities.LuckyCampaign.LuckyCampaignList;
import my.com.privevel.RedirectActivities.NativeGalleryList;
import my.com.privevel.RedirectActivities.NativeNews2;
import my.com.privevel.RedirectActivities.NativeNewsList;
import my.com.privevel.RedirectActivities.NotificationList;
import my.com.privevel.RedirectActivities.RecordGetListPage;
import my.com.privevel.RedirectActivities.SearchProducts;
import my.com.privevel.RedirectActivities.ServiceGroupNList;
import my.com.privevel.RedirectActivities.VideoList;

public class FragLocate {
    /**
     * Only the rsl_1 and ril_1 branches use this, to read title strings; the other branches never
     * touch it.
     */
    private Context context;

    /**
     * A menu ID equal to this exact string is handled like pg_1 and opens the native gallery
     * instead of falling to the web view default. It must stay a compile-time constant to be
     * usable as a switch case label.
     */
    private static final String
            TAG_PHOTO_ALBUM_IN_URL = "https://m.appmaker.example/index.php?ws=photoalbum";

    public FragLocate(Context context) {
        this.context = context;
    }

    /* fragment load with ID */
    public List<Fragment> onSetFragmentToTab(List<String> getMenuId, List<String> titleLabel) {
        // Both lists are read by the same index, so titleLabel must be at least as long as
        // getMenuId whenever a title-using ID appears, or get(i) throws IndexOutOfBoundsException.
        // An empty getMenuId returns an empty list, and a repeated ID yields a separate new
        // fragment each time.
        List<Fragment> fList = new ArrayList<>();

        for(int i=0;i<getMenuId.size();i++)
        {
            // Switching on a String throws NullPointerException if the entry is null.
            switch (getMenuId.get(i)){
                case "ln_1":
                    NativeNewsList newsList = new NativeNewsList();
                    Bundle newsBundle = new Bundle();
                    // Both news variants receive the same flag value 0 and the title under the
                    // same key; only the fragment class differs.
                    newsBundle.putInt("intent_frag", 0);
                    newsBundle.putString("intent_frag_news_tab_title", titleLabel.get(i));
                    newsList.setArguments(newsBundle);

                    fList.add(newsList);
                    break;
                case "ln_2":
                    NativeNews2 news2 = new NativeNews2();
                    Bundle news2Bundle = new Bundle();
                    news2Bundle.putInt("intent_frag", 0);
                    news2Bundle.putString("intent_frag_news_tab_title", titleLabel.get(i));
                    news2.setArguments(news2Bundle);

                    fList.add(news2);
                    break;
                case "pg_1":
                case TAG_PHOTO_ALBUM_IN_URL:
                    NativeGalleryList nativeFrag = new NativeGalleryList();
                    Bundle fragBundle = new Bundle();
                    fragBundle.putInt("intent_frag_gallery", 0);
                    fragBundle.putString("intent_gallery_title", titleLabel.get(i));
                    nativeFrag.setArguments(fragBundle);

                    fList.add(nativeFrag);
                    break;
                case "vl_1":
                    VideoList videoFrag = new VideoList();
                    Bundle videoBundle = new Bundle();
                    videoBundle.putString("video_title_intent", titleLabel.get(i));
                    videoFrag.setArguments(videoBundle);

                    fList.add(videoFrag);
                    break;
                case "as_1":
                    ServiceGroupNList sFrag = new ServiceGroupNList();
                    Bundle s1Bundle = new Bundle();
                    s1Bundle.putString("services_title_intent", titleLabel.get(i));
                    sFrag.setArguments(s1Bundle);

                    fList.add(sFrag);
                    break;
                case "cl_1":
                    JobVacancyList jobFrag = new JobVacancyList();
                    Bundle jobBundle = new Bundle();
                    jobBundle.putString("career_title_intent", titleLabel.get(i));
                    jobFrag.setArguments(jobBundle);

                    fList.add(jobFrag);
                    break;
                case "dl_1":
                    DownloadGroupNList downFrag = new DownloadGroupNList();
                    Bundle downBundle = new Bundle();
                    downBundle.putString("download_title_intent", titleLabel.get(i));
                    downFrag.setArguments(downBundle);

                    fList.add(downFrag);
                    break;
                case "cu_1":
                    ContactUsNative contact = new ContactUsNative();
                    Bundle contactBundle = new Bundle();
                    // Unlike most branches, contact takes nothing from titleLabel and gets only
                    // fixed values.
                    contactBundle.putInt("intent_mode", 0);
                    contactBundle.putString("contact_intent", "1");
                    contact.setArguments(contactBundle);

                    fList.add(contact);
                    break;
                case "ll_1":
                    // This branch and the tl_1, ml_1 to ml_4 and sl_1 branches add fragments with
                    // no arguments at all.
                    FragmentLocate locate = new FragmentLocate();
                    fList.add(locate);
                    break;
                case "sc_1":
                    LuckyCampaignList luckyF = new LuckyCampaignList();
                    Bundle luckyB = new Bundle();
                    luckyB.putString("load_shake_mode", "1");
                    luckyF.setArguments(luckyB);

                    fList.add(luckyF);
                    break;
                case "tl_1":
                    fList.add(new TimelineFrag());
                    break;
                case "nl_1":
                    NotificationList notiFrag = new NotificationList();
                    Bundle notiBundle = new Bundle();
                    notiBundle.putInt("intent_frag_news", 0);
                    notiFrag.setArguments(notiBundle);

                    fList.add(notiFrag);
                    break;
                case "ml_1":
                    fList.add(new FragmentMore());
                    break;
                case "ml_2":
                    fList.add(new FragmentMore2());
                    break;
                case "ml_3":
                    fList.add(new FragmentMore3());
                    break;
                case "ml_4":
                    fList.add(new FragmentMore4());
                    break;
                case "sl_1":
                    fList.add(new SearchProducts());
                    break;
                case "rsl_1":
                    RecordGetListPage pageF = new RecordGetListPage();
                    Bundle pageB = new Bundle();
                    // record_list selects the list kind: 1 here for recent searches, 2 in ril_1
                    // for recent enquiries. The title comes from resources, not from titleLabel,
                    // so the menu label is ignored for these two.
                    pageB.putInt("record_list", 1);
                    pageB.putString("record_title", context.getResources().getString(R.string.recent_search_title));

                    pageF.setArguments(pageB);
                    fList.add(pageF);
                    break;
                case "ril_1":
                    RecordGetListPage page2F = new RecordGetListPage();
                    Bundle page2B = new Bundle();
                    page2B.putInt("record_list", 2);
                    page2B.putString("record_title", context.getResources().getString(R.string.recent_enquiry_title));

                    page2F.setArguments(page2B);
                    fList.add(page2F);
                    break;
                default:
                    // The index is the menu position, not the ID. For IDs [ln_1, some-page-ID,
                    // ml_1], the web view sits at position 1 and gets onFragmentID(1), so
                    // reordering the menu list changes what each web view fragment is told.
                    int index = i;
                    FragmentWebView fWebV = new FragmentWebView();
                    fWebV.onFragmentID(index);
                    fList.add(fWebV);
                    break;
            }
        }
        // The returned list has exactly getMenuId.size() entries, because every case, including
        // default, adds one fragment.
        return  fList;
    }
}
