/*
 * Builds a news post from the server JSON. The image names in post_data are kept as read, and each
 * is also turned into a full URL and paired with the news title in mTotalImagesList for the image
 * dialog. The URL uses the CDN host when mCdn is set. The title comes from the NewsContent built
 * before the loop, so that object must exist first.
 */
package my.com.privevel.Posts;

import java.util.List;

import my.com.privevel.Contents.NewsContent;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news post: its title and description are in the content object, and its images are paired
 * with the news title.
 */
public class NewsPost extends Post implements IPostDetail {

    private NewsContent mContent;
    /**
     * Raw image names from the server, not URLs; getTotalImages returns these.
     */
    private List<String> mTotalImage;

    public NewsPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        getJsonInteger(postData, "id");
        getJsonInteger(postData, "category_id");
        this.mTotalImage = getJsonStringList(postData, "images");

        // Built before the image loop, because each Image takes its title from this object.
        mContent = new NewsContent(getJsonObject(postData, "content"));

        String NEWS_IMAGE_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/attachments/news/IMAGE" :
                "https://www.portal.example/attachments/news/IMAGE";

        for (int i = 0; i < mTotalImage.size(); i++) {
            // The IMAGE placeholder is replaced by the name, so a.jpg makes the URL end in
            // news/a.jpg.
            String img = NEWS_IMAGE_LINK.replace("IMAGE", mTotalImage.get(i));
            mTotalImagesList.add(new Image(mContent.getTitle(), img));
        }
    }

    @Override
    public List<String> getTotalImages() {
        return mTotalImage;
    }

    @Override
    public List<Image> getAllImageList() {
        return mTotalImagesList;
    }

    @Override
    public NewsContent getContent() {
        return mContent;
    }
}
