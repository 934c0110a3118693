package my.com.privevel.Posts;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of downloads. The file names and titles are parallel lists, and "extra" counts the
 * downloads of the group that are not listed.
 */
public class DownloadPost extends Post {

    private String mTitle;
    private Integer mExtra;
    private List<String> mDownloadTitles;
    private List<String> mDownloadFiles;
    /**
     * Holds the template with FILE still in it; each call of getDownload_LINK fills it in.
     */
    private String DOWNLOAD_LINK;

    public DownloadPost(JSONObject postJson) throws JSONException {
        super(postJson);

        // post_data
        JSONObject postData = getJsonObject(postJson, "post_data");

        // category_id is read and discarded.
        getJsonInteger(postData, "category_id");
        this.mTitle = getJsonString(postData, "title");
        this.mExtra = getJsonInteger(postData, "extra");
        this.mDownloadTitles = getJsonStringList(postData, "download_title");
        // Index i of the titles belongs with index i of the files.
        this.mDownloadFiles = getJsonStringList(postData, "download_file");

        // mCdn is unboxed here, so a null "cdn" value throws.
        DOWNLOAD_LINK = (mCdn) ? "https://cdn2.portal-cdn.example/attachments/downloads/FILE" :
                "https://www.portal.example/attachments/downloads/FILE";
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The caller adds this to an int, so a null "extra" value throws there.
     */
    public Integer getExtra() {
        return mExtra;
    }

    public List<String> getDownloadTitles() {
        return mDownloadTitles;
    }

    /**
     * The URL of download i. i must be below the file count.
     */
    public String getDownload_LINK(int i) {
        return DOWNLOAD_LINK.replace("FILE", mDownloadFiles.get(i));
    }
}
