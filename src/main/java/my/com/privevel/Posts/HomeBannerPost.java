package my.com.privevel.Posts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home banner counterpart of TopBannerPost, read from the same post_data keys. The height and
 * title values are read and discarded.
 */
public class HomeBannerPost extends Post {

    private String mImage;
    /**
     * No cdn choice here: always the www host, so this post never unboxes mCdn.
     */
    private final String HOME_BANNER_IMAGE_LINK = "https://www.portal.example/attachments/banner/IMAGE";

    public HomeBannerPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        getJsonInteger(postData, "height");
        getJsonString(postData, "title");
        // The "images" key is read as one name here, not as a list.
        this.mImage = getJsonString(postData, "images");
    }

    /**
     * A raw name; the caller puts it into the link template.
     */
    public String getImage() {
        return mImage;
    }

    /**
     * Returns the template with its IMAGE placeholder, not a resolved URL.
     */
    public String getHOME_BANNER_IMAGE_LINK() {
        return HOME_BANNER_IMAGE_LINK;
    }
}
