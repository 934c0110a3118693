/*
 * Parses a video post, keeping the title, video URL and video title read from "post_data" after
 * the base constructor.
 */
package my.com.privevel.Posts;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPost extends Post {
    private String mTitle;
    private String mVideoUrl;
    private String mVideoTitle;

    public VideoPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        getJsonInteger(postData, "id");
        getJsonInteger(postData, "category_id");
        this.mTitle = getJsonString(postData, "title");
        this.mVideoUrl = getJsonString(postData, "video_url");
        this.mVideoTitle = getJsonString(postData, "video_title");

    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns a fixed YouTube thumbnail template whose ID placeholder is not filled in by this
     * class.
     */
    public String getVIDEO_IMAGE_LINK() {
        return "https://i.ytimg.com/vi/ID/hqdefault.jpg";
    }
}
