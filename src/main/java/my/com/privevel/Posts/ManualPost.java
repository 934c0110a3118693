package my.com.privevel.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Contents.Content;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free-form post written by the merchant: a title, a description and any number of images,
 * possibly none.
 */
public class ManualPost extends Post implements IPostDetail {

    private String mTitle;
    private String mDescription;
    private List<String> mTotalImages;

    /**
     * mTotalImages and the inherited image list are filled in the same order, so index i of one
     * matches index i of the other.
     */
    public ManualPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        this.mTitle = getJsonString(postData, "title");
        this.mDescription = getJsonString(postData, "description");
        List<String> mImages = getJsonStringList(postData, "images");

        // mCdn is unboxed here, so a null "cdn" value throws.
        String MANUAL_IMAGE_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/attachments/posts/IMAGE" :
                "https://www.portal.example/attachments/posts/IMAGE";

        // Unlike the photo and news posts, this list keeps the full URLs, which the timeline
        // loads directly.
        mTotalImages = new ArrayList<>();

        // An empty "images" list leaves both lists without entries from this post.
        for (int i = 0; i < mImages.size(); i++) {
            String img = MANUAL_IMAGE_LINK.replace("IMAGE", mImages.get(i));
            mTotalImages.add(img);
            // Every image is paired with the post title.
            mTotalImagesList.add(new Image(mTitle, img));
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns full image URLs. The list is empty when the post has no images.
     */
    @Override
    public List<String> getTotalImages() {
        return mTotalImages;
    }

    @Override
    public List<Image> getAllImageList() {
        // Filled by the constructor with full URLs, in the same order as getTotalImages.
        return mTotalImagesList;
    }

    /**
     * A manual post has no content object.
     */
    @Override
    public Content getContent() {
        return null;
    }
}
