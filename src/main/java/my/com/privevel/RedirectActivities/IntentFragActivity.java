/*
 * Hosts one fragment, chosen by a type string in the launching intent's extras. onCreate first
 * copies the extras that belong to that type into fields, then styles the status bar from a global
 * theme color or an intent-supplied color. Only on a fresh start (not a recreation) does it build
 * that fragment with an argument bundle made from those fields and add it to the layout_fragment
 * container under a per-type tag. Missing extras, a missing type key or a blank type fall back to
 * the campaign list fragment. onSetIntentResult ends the activity with a fixed result code.
 */
package my.com.privevel.RedirectActivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import my.com.privevel.FragmentActivity.FragmentLocate;
import my.com.privevel.FragmentActivity.TimelineFrag;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.ActivityRequestCode;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.LuckyCampaign.FragShakeList;
import my.com.privevel.RedirectActivities.LuckyCampaign.LuckyCampaignList;


/**
 * TYPE_ constants are the accepted values of the INTENT_DATA_TYPE extra. TAG_ constants are the
 * FragmentManager tags each added fragment is registered under. INTENT_ constants are keys, and
 * several of them are reused unchanged as keys in the fragment argument bundles, so renaming one
 * changes what the fragment reads.
 */
public class IntentFragActivity extends FragmentActivity {
    FragmentManager fragmentManager;
    public static final String INTENT_CAM_ID_FOR_SHAKE_RECORD = "intent_shake_record";
    public static final String INTENT_CAM_TITLE_FOR_SHAKE_RECORD = "intent_cam_title_for_record_list";
    /**
     * Same string as the literal key read at the color check in onCreate, so both must change
     * together.
     */
    public static final String INTENT_CAM_COLOR_CODE = "color_intent";
    /**
     * Launching intent's extras, null when the intent carried none; both the parsing pass and the
     * fragment switch read it, so it must be set before either runs.
     */
    Bundle bundle;
    String cam_id, cam_title, color_string;

    FragmentTransaction fragmentTransaction;
    StatusBarCustom sbCustom;
    public static final String TYPE_RECORD_LIST = "record_list_intent";
    public static final String TYPE_CRM_PAGE = "crm_page";
    public static final String TYPE_NOTIFICATION = "notification_intent";

    public static final String INTENT_DATA_TYPE = "data_type";
    public static final String TYPE_SEARCH_PRO = "search_pro_intent";
    public static final String TAG_FRAG_SEARCH_PRO = "frag_search_product";
    String query_from_intent;

    public static final String TYPE_FRAG_CAM_LIST = "shake_cam_list";
    public static final String TAG_FRAG_LUCKY_CAM_LIST = "lucky_frag";
    LuckyCampaignList lcl;
    public static final String TYPE_FRAG_SHAKE_RECORD = "shake_record";
    public static final String TAG_FRAG_LUCKY_CAM_RECORDS_LIST = "shake_frag";
    String record_mode_title;
    /**
     * Stays 0 when the record_list extra is absent, because Bundle.getInt defaults to 0, and that
     * 0 is what the record fragment then receives.
     */
    int list_mode;

    public static final String TYPE_USER_SHAKE_RECORD_LIST = "user_shake_record";
    public static final String TAG_FRAG_USER_RECORDS_LIST = "shake_list_frag";

    public static final String TYPE_USER_CONTACT_US = "contact_us";
    public static final String TAG_FRAG_CONTACT_US = "frag_contact_us";
    /**
     * Shared by the contact-us and location types. For contact-us it becomes non-zero only when
     * the extra is exactly 1; for location it takes whatever int the extra holds.
     */
    int contact_us_intent_mode = 0;

    public static final String INTENT_NEWS_FROM_CRM = "crm_news";
    public static final String TAG_FRAG_CRM_PAGE = "frag_crm_page";

    /**
     * Starts as an empty string and is only ever assigned through getString with an empty default,
     * so the blank check in the contact-us case needs no null test.
     */
    String branch_id_value = "";


    //latest news
    public static final String TYPE_LATEST_NEWS = "latest_news_intent";
    /**
     * One field serves both news types even though they read different extra keys; each case then
     * passes it on under the same argument key.
     */
    String news_title = "", gallery_title ="";
    public static final String TAG_FRAG_NEWS_LIST = "frag_latest_news_list";

    //gallery
    public static final String TYPE_GALLERY_PAGE = "gallery_page";
    public static final String TAG_FRAG_GALLERY_LIST = "frag_gallery_list";
    public static final String INTENT_GALLERY_TITLE = "gallery_title_intent";

    //latest news 2
    public static final String TYPE_LATEST_NEWS_2 = "latest_news_intent_2";
    public static final String TAG_FRAG_NEWS_LIST_2 = "frag_latest_news_list_2";
    public static final String INTENT_NEWS_TITLE_2 = "news_title_intent_2";

    //timeline
    public static final String TYPE_TIMELINE = "timeline_intent";
    public static final String TAG_FRAG_TIMELINE = "frag_timeline";
    public static final String INTENT_TIMELINE_MODE = "timeline_mode";
    int timeline_mode = 0;

    //locate us
    public static final String TYPE_LOCATION = "location_intent";
    public static final String TAG_FRAG_LOCATION = "frag_location";
    String locate_us_alt_title = "";
    public static final String INTENT_NEWS_TITLE = "news_title_intent";
    public static final String INTENT_LOCATE_US_TITLE = "locate_us_title_intent";

    //Native Services
    public static final String TYPE_NATIVE_SERVICES = "all_services";
    public static final String INTENT_SERVICES_LIST_ID = "service_id_intent";
    public static final String INTENT_SERVICES_PAGE_MODE = "service_page_mode";
    public static final String TAG_FRAG_ALL_SERVICES = "frag_all_services";
    public static final String INTENT_SERVICES_LIST_MODE = "service_list_mode";
    public static final String INTENT_SERVICES_GROUP_NAME = "service_under_group_name_intent";
    public static final String INTENT_SERVICES_TITLE = "services_title_intent";
    String clicked_service_id = "", service_title_intent = "", service_title = "";
    int service_list_mode = 0;

    //Native Careers
    public static final String TYPE_NATIVE_CAREERS = "careers";
    /**
     * Key used by the videos case for its page-mode argument, while the careers case uses
     * INTENT_CAREER_PAGE_MODE declared below.
     */
    public static final String INTENT_VIDEO_PAGE_MODE = "video_list_intent";
    public static final String TAG_FRAG_CAREERS = "frag_all_careers";
    public static final String INTENT_CAREER_TITLE = "career_title_intent";
    String career_title = "";

    //Native Videos
    public static final String TYPE_NATIVE_VIDEOS = "videos";
    public static final String INTENT_VIDEO_TITLE = "video_title_intent";
    public static final String TAG_FRAG_VIDEOS = "frag_all_videos";
    public static final String INTENT_CAREER_PAGE_MODE = "career_list_intent";
    String video_title = "";

    //notification list
    public static final String TAG_FRAG_NOTIFICATION = "frag_notification";

    public static final String TYPE_NATIVE_DOWNLOADS = "downloads";
    public static final String TAG_FRAG_DOWNLOADS = "frag_all_downloads";
    public static final String INTENT_DOWNLOAD_PAGE_MODE = "download_page_mode"; //1 --> frag from intent
    public static final String INTENT_DOWNLOAD_LIST_ID = "download_id_intent";
    public static final String INTENT_DOWNLOAD_LIST_MODE = "download_list_mode";
    public static final String INTENT_DOWNLOAD_GROUP_NAME = "download_under_group_name_intent";
    public static final String INTENT_DOWNLOAD_TITLE = "download_title_intent";
    String clicked_download_id = "", download_title_intent = "", download_title = "";
    int download_list_mode = 0;

    /**
     * Value of the INTENT_DATA_TYPE extra; it selects both which extras are parsed and which
     * fragment case runs.
     */
    String data_type;

    public static final String TAG_FRAG_RECORD = "frag_record";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the R.id.layout_fragment container, since every transaction
        // below adds its fragment into that id.
        setContentView(R.layout.layout_load_frag);
        Bundle extras = getIntent().getExtras();
        bundle = extras;
        // With no extras every field keeps its default and control reaches the final else below,
        // which shows the campaign list.
        if ( extras != null ) {
            data_type = extras.getString(INTENT_DATA_TYPE) ;
            // A key present but mapped to null yields a null data_type, which the next check
            // rejects. TYPE_FRAG_CAM_LIST, TYPE_FRAG_SHAKE_RECORD and TYPE_NOTIFICATION have no
            // branch here because their fragments get no intent-derived data.
            if (bundle.containsKey(INTENT_DATA_TYPE)){
                if(data_type != null && !data_type.trim().isEmpty()){
                    if (data_type.equals(TYPE_SEARCH_PRO)){
                        query_from_intent = bundle.getString("intent_query");

                    }else if (data_type.equals(TYPE_RECORD_LIST)){
                        list_mode = bundle.getInt("record_list");
                        record_mode_title = bundle.getString("record_title");

                    }else if (data_type.equals(TYPE_USER_SHAKE_RECORD_LIST)){
                        cam_id = bundle.getString(INTENT_CAM_ID_FOR_SHAKE_RECORD);
                        cam_title = bundle.getString(INTENT_CAM_TITLE_FOR_SHAKE_RECORD);

                    }else if (data_type.equals(TYPE_USER_CONTACT_US)){
                        // Only mode 1 is kept. For example, intent_mode 2 leaves
                        // contact_us_intent_mode at 0 and branch_id_value empty, so the fragment
                        // later gets no arguments.
                        int mode = bundle.getInt("intent_mode");
                        if (mode == 1){
                            contact_us_intent_mode = bundle.getInt("intent_mode");
                            // The default applies when the key is missing or mapped to null,
                            // keeping branch_id_value non-null.
                            branch_id_value = bundle.getString("branch_id_intent", "");
                        }
                    }else if (data_type.equals(TYPE_LATEST_NEWS)){
                        news_title = bundle.getString(INTENT_NEWS_TITLE);

                    }
                    else if (data_type.equals(TYPE_LATEST_NEWS_2)){
                        news_title = bundle.getString(INTENT_NEWS_TITLE_2);

                    }else if (data_type.equals(TYPE_TIMELINE)){
                        timeline_mode = bundle.getInt(INTENT_TIMELINE_MODE);

                    }else if (data_type.equals(TYPE_LOCATION)){
                        // A missing intent_mode gives 0, which later means the location fragment
                        // gets no arguments at all, including no alternate title.
                        contact_us_intent_mode = bundle.getInt("intent_mode");
                        if ( bundle.containsKey(INTENT_LOCATE_US_TITLE) ){
                            locate_us_alt_title = bundle.getString(INTENT_LOCATE_US_TITLE);

                        }
                    }
                    else if (data_type.equals(TYPE_NATIVE_SERVICES)){

                        // Each services key is read only when present, so an absent one keeps its
                        // field default (empty string or 0) and that default is still passed to
                        // the fragment.
                        if ( bundle.containsKey(INTENT_SERVICES_LIST_ID) ) {
                            clicked_service_id = bundle.getString(INTENT_SERVICES_LIST_ID);
                        }
                        if ( bundle.containsKey(INTENT_SERVICES_LIST_MODE) ) {
                            service_list_mode = bundle.getInt(INTENT_SERVICES_LIST_MODE);
                        }
                        if ( bundle.containsKey(INTENT_SERVICES_GROUP_NAME) ) {
                            service_title_intent = bundle.getString(INTENT_SERVICES_GROUP_NAME);
                        }
                        if ( bundle.containsKey(INTENT_SERVICES_TITLE) ) {
                            service_title = bundle.getString(INTENT_SERVICES_TITLE);
                        }
                    }else if (data_type.equals(TYPE_NATIVE_CAREERS)){
                        career_title = bundle.getString(INTENT_CAREER_TITLE);

                    }
                    else if (data_type.equals(TYPE_NATIVE_VIDEOS)){
                        video_title = bundle.getString(INTENT_VIDEO_TITLE);

                    }
                    else if (data_type.equals(TYPE_NATIVE_DOWNLOADS)){

                        // Same present-only pattern as the services block: absent keys leave
                        // empty-string or 0 defaults, which are forwarded unchanged.
                        if ( bundle.containsKey(INTENT_DOWNLOAD_LIST_ID) ) {
                            clicked_download_id = bundle.getString(INTENT_DOWNLOAD_LIST_ID);
                        }
                        if ( bundle.containsKey(INTENT_DOWNLOAD_LIST_MODE) ) {
                            download_list_mode = bundle.getInt(INTENT_DOWNLOAD_LIST_MODE);
                        }
                        if ( bundle.containsKey(INTENT_DOWNLOAD_GROUP_NAME) ) {
                            download_title_intent = bundle.getString(INTENT_DOWNLOAD_GROUP_NAME);
                        }
                        if ( bundle.containsKey(INTENT_DOWNLOAD_TITLE) ) {
                            download_title = bundle.getString(INTENT_DOWNLOAD_TITLE);
                        }
                    }else if (data_type.equals(TYPE_GALLERY_PAGE)){
                        gallery_title = bundle.getString(INTENT_GALLERY_TITLE);

                    }
                }

            }

           // Read whenever extras exist, regardless of type, so every fragment case can use it;
           // color_string stays null when the key is absent.
           if ( bundle.containsKey("color_intent") ) {
               color_string = bundle.getString("color_intent");
               Log.i( "color_theme", color_string);
           } else {
               Log.i( "color_theme", "no");
           }
        }

        // A global theme color takes precedence over the intent color. When neither is set,
        // sbCustom stays null and the status bar is left as is.
        if (MainActivity.theme_color != null){
            sbCustom = new StatusBarCustom(this);
        }else{
            if (color_string != null && !color_string.trim().isEmpty()){
                sbCustom = new StatusBarCustom(this, color_string);

            }
        }


        // Assigned before the early return so the field is also set when the activity is
        // recreated.
        fragmentManager = getSupportFragmentManager();
        // A recreated activity keeps the fragment that the system restored.
        if (savedInstanceState != null) return;
        fragmentTransaction = fragmentManager.beginTransaction();

        // Repeats the parsing pass's guards. If any fails, the campaign list is shown; a non-blank
        // type that matches no case adds no fragment and commits no transaction.
        if ( bundle != null && bundle.containsKey(INTENT_DATA_TYPE) ){
            if(data_type != null && !data_type.trim().isEmpty()){
                switch (data_type) {
                    case TYPE_USER_SHAKE_RECORD_LIST:

                        FragShakeList fsl = new FragShakeList();
                        // This local named bundle shadows the field for the rest of the switch
                        // block, so later cases that need the intent extras must use the field
                        // through this or another name.
                        Bundle bundle = new Bundle();
                        bundle.putString( "intent_shake", cam_id );
                        bundle.putString( "intent_record_cam_title", cam_title );
                        // Passes null when no color extra was supplied, because color_string is
                        // only set at the color check.
                        bundle.putString( "theme_color", color_string );
                        fsl.setArguments(bundle);
                        fragmentTransaction.add(R.id.layout_fragment, fsl, TAG_FRAG_USER_RECORDS_LIST)
                                .commit();
                        break;

                    case TYPE_SEARCH_PRO:

                        SearchProducts sp = new SearchProducts();
                        // Without a query the fragment is added with no arguments at all rather
                        // than an empty bundle.
                        if (query_from_intent != null) {
                            Bundle bundle11 = new Bundle();
                            bundle11.putString("intent_query", query_from_intent);
                            sp.setArguments(bundle11);
                        }
                        fragmentTransaction.add(R.id.layout_fragment, sp, TAG_FRAG_SEARCH_PRO)
                                .commit();
                        break;

                    case TYPE_FRAG_CAM_LIST:

                        // Only this case stores the fragment in the lcl field; the other
                        // campaign-list instances stay local.
                        lcl = new LuckyCampaignList();
                        fragmentTransaction.add(R.id.layout_fragment, lcl, TAG_FRAG_LUCKY_CAM_LIST)
                                .commit();
                        break;

                    case TYPE_FRAG_SHAKE_RECORD:
                        LuckyCampaignList lcl1 = new LuckyCampaignList();
                        Bundle bundle1 = new Bundle();
                        // The argument value is the type string itself, and the fragment uses a
                        // different tag from the plain campaign list, so the two can be told apart
                        // by tag.
                        bundle1.putString("intent_shake_mode", TYPE_FRAG_SHAKE_RECORD);
                        lcl1.setArguments(bundle1);
                        fragmentTransaction.add(R.id.layout_fragment, lcl1, TAG_FRAG_LUCKY_CAM_RECORDS_LIST)
                                .commit();
                        break;

                    case TYPE_RECORD_LIST:
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("record_list", list_mode);
                        bundle2.putString("record_title", record_mode_title);
                        RecordGetListPage record = new RecordGetListPage();
                        record.setArguments(bundle2);
                        fragmentTransaction.add(R.id.layout_fragment, record, TAG_FRAG_RECORD)
                                .commit();
                        break;

                    case TYPE_USER_CONTACT_US:

                        ContactUsNative cun = new ContactUsNative();

                        // Non-blank only when the contact-us extra mode was 1 and a branch id was
                        // supplied, so mode 1 is re-sent as a constant alongside it.
                        if (!branch_id_value.trim().isEmpty()){
                            Bundle contactBundle = new Bundle();
                            contactBundle.putString("branch_id_intent", branch_id_value);
                            contactBundle.putInt("intent_mode", 1);
                            cun.setArguments(contactBundle);
                        }

                        fragmentTransaction.add(R.id.layout_fragment, cun, TAG_FRAG_CONTACT_US)
                                .commit();
                        break;

                    case TYPE_LATEST_NEWS:

                        NativeNewsList news = new NativeNewsList();
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("intent_frag_news_tab_title", news_title);
                        bundle5.putInt( "intent_frag_news", 1 );
                        news.setArguments(bundle5);
                        fragmentTransaction.add(R.id.layout_fragment, news, TAG_FRAG_NEWS_LIST)
                                .commit();
                        break;

                    case TYPE_LATEST_NEWS_2:

                        NativeNews2 news2 = new NativeNews2();
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("intent_frag_news_tab_title", news_title);
                        bundle6.putInt( "intent_frag_news", 1 );
                        news2.setArguments(bundle6);
                        fragmentTransaction.add(R.id.layout_fragment, news2, TAG_FRAG_NEWS_LIST_2)
                                .commit();
                        break;

                    case TYPE_TIMELINE:

                        TimelineFrag frag = new TimelineFrag();
                        Bundle timeline = new Bundle();
                        timeline.putInt(INTENT_TIMELINE_MODE, timeline_mode);
                        frag.setArguments(timeline);
                        fragmentTransaction.add(R.id.layout_fragment, frag, TAG_FRAG_TIMELINE)
                                .commit();

                        break;

                    case TYPE_LOCATION:

                        FragmentLocate locate = new FragmentLocate();
                        // Arguments exist only for a non-zero mode; the alternate title is sent
                        // under a different key from the one it was read from and only when
                        // non-blank.
                        if (contact_us_intent_mode != 0) {
                            Bundle bundle7 = new Bundle();
                            bundle7.putInt("intent_mode", contact_us_intent_mode);
                            if (!locate_us_alt_title.trim().isEmpty()) {
                                bundle7.putString("intent_locate_alt_name", locate_us_alt_title);
                            }
                            locate.setArguments(bundle7);
                        }
                        fragmentTransaction.add(R.id.layout_fragment, locate, TAG_FRAG_LOCATION)
                                .commit();

                        break;

                    case TYPE_NATIVE_SERVICES:

                        ServiceGroupNList sgnl = new ServiceGroupNList();
                        Bundle bundle8 = new Bundle();
                        bundle8.putString(INTENT_SERVICES_LIST_ID, clicked_service_id);
                        // The page-mode argument is always 1 here, whatever the intent held. The
                        // remaining values come straight from the fields filled in the parsing
                        // pass.
                        bundle8.putInt(INTENT_SERVICES_PAGE_MODE, 1);
                        bundle8.putInt(INTENT_SERVICES_LIST_MODE, service_list_mode);
                        bundle8.putString(INTENT_SERVICES_GROUP_NAME, service_title_intent);
                        bundle8.putString(INTENT_SERVICES_TITLE, service_title);
                        sgnl.setArguments(bundle8);
                        fragmentTransaction.add(R.id.layout_fragment, sgnl, TAG_FRAG_ALL_SERVICES)
                                .commit();
                        break;

                    case TYPE_NATIVE_CAREERS:

                        JobVacancyList jvl = new JobVacancyList();
                        Bundle bundle9 = new Bundle();
                        // Career page mode is fixed at 1. career_title is whatever getString
                        // returned, which is null when the extra was missing.
                        bundle9.putInt(INTENT_CAREER_PAGE_MODE, 1);
                        bundle9.putString(INTENT_CAREER_TITLE, career_title);
                        jvl.setArguments(bundle9);
                        fragmentTransaction.add(R.id.layout_fragment, jvl, TAG_FRAG_CAREERS)
                                .commit();

                        break;

                    case TYPE_NATIVE_VIDEOS:

                        VideoList vl = new VideoList();
                        Bundle bundle10 = new Bundle();
                        // Video page mode is fixed at 1 and the title is forwarded as read, null
                        // when absent.
                        bundle10.putInt(INTENT_VIDEO_PAGE_MODE, 1);
                        bundle10.putString(INTENT_VIDEO_TITLE, video_title);
                        vl.setArguments(bundle10);
                        fragmentTransaction.add(R.id.layout_fragment, vl, TAG_FRAG_VIDEOS)
                                .commit();

                        break;

                    case TYPE_NATIVE_DOWNLOADS:

                        DownloadGroupNList dgnl = new DownloadGroupNList();
                        Bundle bundle3 = new Bundle();
                        bundle3.putString(INTENT_DOWNLOAD_LIST_ID, clicked_download_id);
                        // Page mode is fixed at 1, the value the constant's own comment gives for
                        // a fragment opened from an intent.
                        bundle3.putInt(INTENT_DOWNLOAD_PAGE_MODE, 1);
                        bundle3.putInt(INTENT_DOWNLOAD_LIST_MODE, download_list_mode);
                        bundle3.putString(INTENT_DOWNLOAD_GROUP_NAME, download_title_intent);
                        bundle3.putString(INTENT_DOWNLOAD_TITLE, download_title);
                        dgnl.setArguments(bundle3);
                        fragmentTransaction.add(R.id.layout_fragment, dgnl, TAG_FRAG_DOWNLOADS)
                                .commit();

                        break;

                    case TYPE_NOTIFICATION:

                        NotificationList nl = new NotificationList();
                        fragmentTransaction.add(R.id.layout_fragment, nl, TAG_FRAG_NOTIFICATION)
                                .commit();
                        break;

                    case TYPE_GALLERY_PAGE:

                        NativeGalleryList gallery = new NativeGalleryList();
                        Bundle bundle4 = new Bundle();
                        // Gallery mode is fixed at 1 and gallery_title is forwarded as read from
                        // INTENT_GALLERY_TITLE.
                        bundle4.putInt("intent_frag_gallery", 1);
                        bundle4.putString("intent_gallery_title", gallery_title);
                        gallery.setArguments(bundle4);
                        fragmentTransaction.add(R.id.layout_fragment, gallery, TAG_FRAG_GALLERY_LIST)
                                .commit();
                        break;
                }

            }else{
                // A type key holding a blank or null value falls back to the same campaign list,
                // under the same tag, as having no type at all.
                LuckyCampaignList list = new LuckyCampaignList();
                fragmentTransaction.add(R.id.layout_fragment, list, TAG_FRAG_LUCKY_CAM_LIST)
                        .commit();
            }
        }else{
            LuckyCampaignList list = new LuckyCampaignList();
            fragmentTransaction.add(R.id.layout_fragment, list, TAG_FRAG_LUCKY_CAM_LIST)
                    .commit();
        }
    }

    /**
     * Sets the result code ActivityRequestCode.CRM_RETURN_TOKEN_FAILED with an empty data intent
     * before finishing, so whichever activity started this one for a result receives that code
     * rather than a cancel.
     */
    public void onSetIntentResult(){
        Intent resultIntent = new Intent();
        setResult(ActivityRequestCode.CRM_RETURN_TOKEN_FAILED, resultIntent);
        finish();
    }
}
