/*
 * Parses a portal post from a JSON object: the constructor reads the shared post fields through
 * the inherited JsonParser helpers, builds the nested Company, and then derives the portal links
 * and the logo URL from the company's new id, the member company id and the modification stamp.
 * Subclasses call this constructor first and read their own "post_data" object afterwards, relying
 * on mCdn, mCompany and mTotalImagesList already being set. The getters only hand back what the
 * constructor computed; position is the one value set later, through setPosition.
 */
package my.com.privevel.Posts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Helper.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Post extends JsonParser implements Serializable {
    private String MEMBER_PORTAL_LINK = "https://m.portal.example/en/company/";
    private String LOGO_LINK = "";
    private final String PORTAL_LINK_TMP = "https://m.portal.example/en/company/";
    /**
     * Starts as the plain company prefix; the constructor appends the new company id and a
     * trailing slash.
     */
    String PORTAL_LINK = PORTAL_LINK_TMP;
    Integer mCompanyId;

    private String mTime;
    private String mWhatsApp;
    /**
     * Stays -1 until setPosition is called.
     */
    private Integer mPosition = -1;
    private Integer mVisit;
    private Integer mPostType;
    private Integer mDateModified;
    private Integer mMemberCompanyId;
    Boolean mCdn;
    Company mCompany;
    /**
     * Package-visible so subclasses can fill or replace it; ServicePost swaps in a fresh list in
     * its constructor.
     */
    List<Image> mTotalImagesList = new ArrayList<>();

    /**
     * Non-static inner class, so its constructor can call the enclosing Post's inherited getJson*
     * helpers.
     */
    public class Company implements Serializable {

        private Integer mNewCompanyId;
        private String mLogo;
        private String mCompanyName;
        private String mWebsite;


        Company(JSONObject companyData) throws JSONException {

            this.mNewCompanyId = getJsonInteger(companyData, "new_company_id");
            this.mLogo = getJsonString(companyData, "logo");
            this.mCompanyName = getJsonString(companyData, "company_name");
            this.mWebsite = getJsonString(companyData, "website");

            getJsonBoolean(companyData, "active");

        }

        Integer getNewCompanyId() {
            return mNewCompanyId;
        }

        public String getLogo() {
            return mLogo;
        }

        public String getCompanyName() {
            return mCompanyName;
        }

        public String getWebsite() {
            return mWebsite;
        }

    }

    public Post(JSONObject postData) throws JSONException {

        getJsonInteger(postData, "data_id");
        mMemberCompanyId = getJsonInteger(postData, "member_company_id");
        getJsonInteger(postData, "date_added");
        mDateModified = getJsonInteger(postData, "date_modified");
        mPostType = getJsonInteger(postData, "type");
        getJsonInteger(postData, "category_id");
        getJsonInteger(postData, "company_id");
        mVisit = getJsonInteger(postData, "post_visitor");
        mCdn = getJsonBoolean(postData, "cdn");
        mTime = getJsonString(postData, "time");

        getJsonString(postData, "full_date_time");
        getJsonString(postData, "ref_id");
        mWhatsApp = getJsonString(postData, "whatsapps");

        mCompany = new Company(getJsonObject(postData, "company"));

        // Must come after the Company is built above; with new_company_id 42 both links end in
        // "/42/".
        PORTAL_LINK = PORTAL_LINK + mCompany.getNewCompanyId()+"/";
        MEMBER_PORTAL_LINK = MEMBER_PORTAL_LINK + mCompany.getNewCompanyId()+"/";


        // An empty logo leaves LOGO_LINK as the empty string it was initialised with.
        if (!mCompany.getLogo().isEmpty()) {
            // The Integer is unboxed for the comparison, so a null member company id would throw
            // NullPointerException.
            if (mMemberCompanyId > 0) {
                String LOGO_TEMP = "https://www.portal.example/images/portfolio2/MEMBER_ID-LOGO";
                // Member companies use the member id as prefix: member 7 with logo "a.png" gives a
                // path ending in "portfolio2/7-a.png".
                LOGO_LINK = LOGO_TEMP.replace("MEMBER_ID", mMemberCompanyId + "").replace("LOGO", mCompany.getLogo()).replace("VERSION", getDateModified().toString());

            } else {
                // The extension is everything after the last dot; with no dot lastIndexOf gives
                // -1, so the whole logo name is used.
                int index = this.mCompany.getLogo().lastIndexOf(".");
                String EXT = this.mCompany.getLogo().substring(index + 1);

                String LOGO_TEMP = "https://www.portal.example/images/portfolio2/ID-tmID.EXT?VERSION";
                // replaceAll swaps both ID placeholders: company 42, logo "a.png" and
                // date_modified 100 give "42-tm42.png?100".
                LOGO_LINK = LOGO_TEMP.replaceAll("ID", mCompany.getNewCompanyId() + "").replace("EXT", EXT).replace("VERSION", getDateModified().toString());
            }
        }
    }

    public Company getCompany() {
        return mCompany;
    };

    private Integer getDateModified() {
        return mDateModified;
    }

    public Integer getPostType() {
        return mPostType;
    }

    public String getTime() {
        return mTime;
    }

    public String getLOGO_LINK() {
        return LOGO_LINK;
    }

    public String getWhatsApp() {
        return mWhatsApp;
    }

    public Integer getVisit() {
        return mVisit;
    }

    public String getShareUrl() {
        String path = "index.html";
        // A member company id of 0 selects PORTAL_LINK and any other value MEMBER_PORTAL_LINK;
        // either way "index.html" is appended to the link built in the constructor.
        String url = ((mMemberCompanyId == 0)  ? PORTAL_LINK : MEMBER_PORTAL_LINK) + path;
        return url;
    }

    public String getPORTAL_LINK() {
        return PORTAL_LINK;
    }

    public void setPosition(Integer _position) {
        mPosition = _position;
    }

    public Integer getPosition() {
        return mPosition;
    }

}
