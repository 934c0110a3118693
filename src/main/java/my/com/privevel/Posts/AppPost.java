package my.com.privevel.Posts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's app published on a store. The app title names the store: "IOS" for the App
 * Store, anything else for Google Play.
 */
public class AppPost extends Post {

    private String mAppTitle;
    private String mAppLink;
    private String mAppLogo;
    private String mShortService;

    /**
     * Throws JSONException to the caller; by the end mAppLogo is a full URL.
     */
    public AppPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        this.mAppTitle = getJsonString(postData, "app_title");
        this.mAppLink = getJsonString(postData, "app_link");
        this.mAppLogo = getJsonString(postData, "app_logo");
        this.mShortService = getJsonString(postData, "short_service");

        // mCdn is unboxed here, so a null "cdn" value throws.
        String APP_LOGO_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/attachments/app/IMAGE" :
                "https://www.portal.example/attachments/app/IMAGE";

        // After this line mAppLogo holds the full URL, not the raw name.
        mAppLogo = APP_LOGO_LINK.replace("IMAGE", mAppLogo);
    }

    public String getAppTitle() {
        return mAppTitle;
    }

    public String getAppLink() {
        return mAppLink;
    }

    public String getAppLogo() {
        return mAppLogo;
    }

    public String getShortService() {
        return mShortService;
    }
}
