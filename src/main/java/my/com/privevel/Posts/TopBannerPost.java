/*
 * Parses a top banner post: after the base constructor it reads the banner height and image file
 * name from "post_data". The banner URL built in the constructor stays local to it, so the getters
 * expose the file name and the link template separately.
 */
package my.com.privevel.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;

import org.json.JSONException;
import org.json.JSONObject;

public class TopBannerPost extends Post {

    private String mImage;
    private Integer mHeight;
    private final String TOP_BANNER_IMAGE_LINK = "https://www.portal.example/attachments/header/IMAGE";

    public TopBannerPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        mHeight = getJsonInteger(postData, "height");
        getJsonString(postData, "title");
        this.mImage = getJsonString(postData, "images");


        List<Image> mTotalBannerImages = new ArrayList<>();
        String BANNER_IMAGE_LINK = TOP_BANNER_IMAGE_LINK.replace("IMAGE", mImage);

        mTotalBannerImages.add(new Image("",BANNER_IMAGE_LINK));

    }

    public Integer getHeight() {
        return mHeight;
    }

    public String getImage() {
        return mImage;
    }

    /**
     * Returns the template with its IMAGE placeholder still in place; getImage gives the file name
     * that belongs there.
     */
    public String getTOP_BANNER_IMAGE_LINK() {
        return TOP_BANNER_IMAGE_LINK;
    }
}
