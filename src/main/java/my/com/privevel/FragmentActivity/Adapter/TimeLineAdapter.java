/*
 * Fills a RecyclerView timeline of mixed company posts, picking a layout for each row and filling
 * it with styled text and Picasso images. getItemViewType turns a post's type code into a layout
 * key, using the image count as well for product and photo posts. onCreateViewHolder inflates the
 * layout and holder for that key, and onBindViewHolder casts the post into one of the shared post
 * fields and then fills the holder. Those fields only ever hold the post handled most recently, so
 * each bind writes its field before reading it. Taps go to an OnItemClickListener, and binding the
 * last row asks an OnLoadMoreListener for more posts, guarded by loading_status.
 */
package my.com.privevel.FragmentActivity.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Posts.AppPost;
import my.com.privevel.Posts.CareerPost;
import my.com.privevel.Posts.DownloadPost;
import my.com.privevel.Posts.HomeBannerPost;
import my.com.privevel.Posts.ManualPost;
import my.com.privevel.Posts.NewsPost;
import my.com.privevel.Posts.PhotoPost;
import my.com.privevel.Posts.Post;
import my.com.privevel.Posts.ProductPost;
import my.com.privevel.Posts.ServicePost;
import my.com.privevel.Posts.TopBannerPost;
import my.com.privevel.Posts.VideoPost;
import my.com.privevel.R;

public class TimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout keys returned by getItemViewType. Keys 1 to 6 are product posts with one, two, three,
     * four, five, or six or more images, and keys 7 to 12 are photo posts counted the same way.
     * The values 0 and -1 are not named here. getItemViewType returns them for null and
     * unrecognised entries, and onCreateViewHolder sends them to the loading footer.
     */
    private static final int POST_PRODUCT_AMT_ONE         = 1;
    private static final int POST_PRODUCT_AMT_TWO         = 2;
    private static final int POST_PRODUCT_AMT_THREE       = 3;
    private static final int POST_PRODUCT_AMT_FOUR        = 4;
    private static final int POST_PRODUCT_AMT_FIVE        = 5;
    private static final int POST_PRODUCT_AMT_SIX         = 6;
    private static final int POST_PHOTO_AMT_ONE           = 7;
    private static final int POST_PHOTO_AMT_TWO           = 8;
    private static final int POST_PHOTO_AMT_THREE         = 9;
    private static final int POST_PHOTO_AMT_FOUR          = 10;
    private static final int POST_PHOTO_AMT_FIVE          = 11;
    private static final int POST_PHOTO_AMT_SIX           = 12;
    /**
     * Keys 13 to 22 do not depend on image count, and each names one post kind. Several of them
     * still share a holder, as onCreateViewHolder shows.
     */
    private static final int POST_NEWS                    = 13;
    private static final int POST_SINGLE_SERVICE          = 14;
    /**
     * POST_MULTIPLE_SERVICE must stay directly after POST_SINGLE_SERVICE, because onBindViewHolder
     * tests the pair as one range when it casts to ServicePost.
     */
    private static final int POST_MULTIPLE_SERVICE        = 15;
    private static final int POST_VIDEOS                  = 16;
    private static final int POST_DOWNLOAD                = 17;
    private static final int POST_JOB_VACANCY             = 18;
    private static final int POST_HOME_BANNER_POST        = 19;
    private static final int POST_TOP_BANNER_POST         = 20;
    private static final int POST_APP                     = 21;
    private static final int POST_MANUAL                  = 22;

    /**
     * The caller's list, kept by reference and not copied, so later changes the caller makes to it
     * are what this adapter reads. Null entries are allowed and become loading-footer rows.
     */
    private ArrayList<Post> mArrayOfPost;
    /**
     * Used to read resources, to build the nested service list's layout manager, to start the
     * viewer for download links and to show toasts.
     */
    private Context mContext;

    //Adapter => Viewholder Listener
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Every holder that handles clicks reads this field at the moment of the tap, so it can be set
     * or replaced after rows are already on screen. While it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    //Posts => Viewholder
    private ProductPost proPost;
    /**
     * photoPost and the fields after it, like proPost above, hold the post most recently cast in
     * getItemViewType or onBindViewHolder. RecyclerView also calls getItemViewType for other
     * positions, which can overwrite proPost, photoPost and servicePost. So a bind branch may only
     * read the field that was assigned earlier in the same onBindViewHolder call.
     */
    private PhotoPost photoPost;
    private NewsPost newsPost;
    private ServicePost servicePost;
    private VideoPost videoPost;
    private DownloadPost downloadPost;
    private CareerPost careerPost;
    private HomeBannerPost homeBannerPost;
    private TopBannerPost topBannerPost;
    private AppPost appPost;
    private ManualPost manualPost;
    /**
     * Width passed in by the caller and used as the Picasso resize target, which is in pixels.
     * Full-width slots use it whole, and split grids and thumbnails divide it by 2, 3 or 4.
     */
    private int screen_width;
    /**
     * Icon typeface fetched once in the constructor. onConvertIconInText applies it to the first
     * character of the time, reach and cube strings.
     */
    private Typeface typefaceFa;

    // true once more posts have been requested from the load more listener
    public boolean loading_status = false;

    /**
     * Without a listener, the last-row check in onBindViewHolder does nothing and loading_status
     * stays false. Nothing in this adapter sets loading_status back to false after a request.
     * Whoever handles ScrollMore has to clear it before another request can fire.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holders look the listener up when a tap happens, so it may be set after rows are shown.
     * Passing null turns tap forwarding off.
     */
    public void setOnClickItemListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * TimeLinePost is stored exactly as given. The icon typeface is looked up here once and reused
     * for every span built while binding.
     */
    public TimeLineAdapter(Context mContext, ArrayList<Post> TimeLinePost, int screen_width){

        this.mContext = mContext;
        this.screen_width = screen_width;
        this.mArrayOfPost = TimeLinePost;
        this.typefaceFa = FontManager.getTypeface(mContext, "fontawesome-webfont.ttf");
    }

    /**
     * Several keys share a layout and holder. The eight single-image post kinds all use
     * ImageOneItem, and a product post and a photo post with the same image count share one grid
     * holder. Multi-service posts and download posts share the nested-list holder. Any other key,
     * including 0 and -1, gets a LoadingFooterHolder, so an unlisted key gives a progress row and
     * does not throw.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater viewInf = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case POST_PRODUCT_AMT_ONE:
            case POST_PHOTO_AMT_ONE:
            case POST_NEWS:
            case POST_SINGLE_SERVICE:
            case POST_VIDEOS:
            case POST_HOME_BANNER_POST:
            case POST_TOP_BANNER_POST:
            case POST_MANUAL:
                // The parent is passed with attachToRoot false, so the new row gets the parent's
                // layout params without being added to it. RecyclerView attaches the row itself.
                view = viewInf.inflate(R.layout.product_photo_one_item, parent, false);
                viewHolder = new ImageOneItem(view);
                break;
            case POST_PRODUCT_AMT_TWO:
            case POST_PHOTO_AMT_TWO:
                view = viewInf.inflate(R.layout.product_photo_two_item, parent, false);
                viewHolder = new ImageTwoItem(view);
                break;
            case POST_PRODUCT_AMT_THREE:
            case POST_PHOTO_AMT_THREE:
                view = viewInf.inflate(R.layout.product_photo_three_item, parent, false);
                viewHolder = new ImageThreeItem(view);
                break;
            case POST_PRODUCT_AMT_FOUR:
            case POST_PHOTO_AMT_FOUR:
                view = viewInf.inflate(R.layout.product_photo_four_item, parent, false);
                viewHolder = new ImageFourItem(view);
                break;
            case POST_PRODUCT_AMT_FIVE:
            case POST_PHOTO_AMT_FIVE:
                view = viewInf.inflate(R.layout.product_photo_five_item, parent, false);
                viewHolder = new ImageFiveItem(view);
                break;
            case POST_PRODUCT_AMT_SIX:
            case POST_PHOTO_AMT_SIX:
                view = viewInf.inflate(R.layout.product_photo_six_item, parent, false);
                viewHolder = new ImageSixItem(view);
                break;
            case POST_MULTIPLE_SERVICE:
            case POST_DOWNLOAD:
                // Multi-service and download posts share this layout because both show a list of
                // entries plus an optional "+ N More" label.
                view = viewInf.inflate(R.layout.layout_multiple_services, parent, false);
                viewHolder = new ServiceMultiItemHolder(view);
                break;
            case POST_JOB_VACANCY:
                view = viewInf.inflate(R.layout.job_item_view, parent, false);
                viewHolder = new JobViewHolder(view);
                break;
            case POST_APP:
                view = viewInf.inflate(R.layout.post_app_publish, parent, false);
                viewHolder = new AppPlacePostHolder(view);
                break;
            default:
                // The footer row for null entries and for the -1 key, including product or photo
                // posts that have zero images.
                view = viewInf.inflate(R.layout.progress_bar_load, parent, false);
                viewHolder = new LoadingFooterHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Binding runs in two stages. The first chain casts the post at this position into its shared
     * field. The second stage picks a branch by holder class and, inside a shared holder, by
     * layout key. Afterwards, whatever the item, the last-row test may request more posts.
     * getItemViewType is called many times here. For product, photo and service posts each call
     * recasts the same entry into the same field, so the repeated calls do not change which post
     * is read.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Null entries are footer rows and get no binding. The load-more test at the end still
        // runs for them.
        if(getItem(position) != null){
            // The ranges rely on the constants being contiguous (product, photo, service).
            if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE &&getItemViewType(position) <= POST_PRODUCT_AMT_SIX){
                // proPost is also written by getItemViewType. Assigning it again here keeps it
                // pointing at this position even if RecyclerView asked for other positions' types
                // in between.
                proPost = (ProductPost) getItem(position);
            }
            else if(getItemViewType(position) >= POST_PHOTO_AMT_ONE &&getItemViewType(position) <= POST_PHOTO_AMT_SIX){
                photoPost = (PhotoPost) getItem(position);
            }
            else if(getItemViewType(position) == POST_NEWS){
                // newsPost, videoPost, downloadPost, careerPost, homeBannerPost, topBannerPost,
                // appPost and manualPost are set only in this chain. The holder branches below
                // depend on it having run first.
                newsPost = (NewsPost) getItem(position);
            }
            else if(getItemViewType(position) >= POST_SINGLE_SERVICE && getItemViewType(position) <= POST_MULTIPLE_SERVICE){
                // Keys 14 and 15 both cast to ServicePost. The holder type then decides whether
                // the single-image view or the nested list is filled.
                servicePost = (ServicePost) getItem(position);
            }
            else if(getItemViewType(position) == POST_VIDEOS){
                videoPost = (VideoPost)getItem(position);
            }
            else if(getItemViewType(position) == POST_DOWNLOAD){
                downloadPost = (DownloadPost)getItem(position);
            }
            else if(getItemViewType(position) == POST_JOB_VACANCY){
                careerPost = (CareerPost)getItem(position);
            }
            else if(getItemViewType(position) == POST_HOME_BANNER_POST){
                homeBannerPost = (HomeBannerPost)getItem(position);
            }
            else if(getItemViewType(position) == POST_TOP_BANNER_POST){
                topBannerPost = (TopBannerPost)getItem(position);
            }
            else if(getItemViewType(position) == POST_APP){
                appPost = (AppPost)getItem(position);
            }
            else if(getItemViewType(position) == POST_MANUAL){
                manualPost = (ManualPost)getItem(position);
            }

            // Built once per bind and appended as the last part of every time line below. Only its
            // first character takes the icon font.
            SpannableString more_icon = onConvertIconInText(mContext.getResources().getString(R.string.fa_cube));

            // ImageOneItem serves keys 1, 7, 13, 14, 16, 19, 20 and 22. Every text and URL local
            // starts empty, so a field that a post kind does not set ends up hidden by the blank
            // checks further down.
            if(holder instanceof ImageOneItem){
                ImageOneItem imageOneItem = (ImageOneItem) holder;

                String time_and_location_string;
                String reach_string;
                CharSequence time_info;
                Object activity_log;
                String photo_logo_main;
                String image_1st = "";
                String sub_image_1 = "";
                String sub_image_2 = "";
                String sub_image_3 = "";
                String sub_image_4 = "";
                String post_title="";
                String post_desc = "";
                String url_string = "";
                int amt_sub_image=0;


                // Product post with one main image. Its activity line reads, for example, "Name
                // posted 1 product(s) on Tools". The " on Tools" part is dropped when the category
                // is "Uncategorised" or blank.
                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE &&getItemViewType(position) <= POST_PRODUCT_AMT_SIX){

                    SpannableString name_of_model = onConvertStringValue(proPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue(proPost.getTotalImages().size()+" product(s)");

                    // Each time string starts with the clock icon character from resources,
                    // followed by a space, the time and " - ". Only that first character gets the
                    // icon font, so the text after it keeps the normal font.
                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+proPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    // The reach part follows the same pattern: the eye icon, then for example "
                    // 120 Reach - ".
                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+proPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    // Both sides of the ternary give a CharSequence. The cast back to CharSequence
                    // when the text is set relies on that.
                    activity_log = (proPost.getContent().getCategory().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(proPost.getContent().getCategory()),name_of_model,amount_of_model);

                    // The shared time line: time posted, reach count, then the cube icon, each
                    // keeping its own spans.
                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = proPost.getLOGO_LINK();
                    // Index 0 must exist in getAllImageList, because onImageDataWrite indexes that
                    // list directly.
                    image_1st = onImageDataWrite(proPost, 0);

                    // Fills up to four thumbnail URLs and stops at the first missing slot. Beyond
                    // four, amt_sub_image counts the fourth thumbnail plus the hidden ones. With 7
                    // sub-images, slots 1 to 4 are filled and amt_sub_image = 7 - 3 = 4, shown as
                    // "+ 4 More" over the fourth. With exactly 4 it stays 0 and no overlay shows.
                    // The counts come from getTotalSubImages and the URLs from
                    // getTotalSubImagesUrl, so the URL list must be at least as long.
                    if(proPost.getSubImages()!= null && proPost.getSubImages().size() > 0 && proPost.getTotalSubImages().size() >= 1){
                        sub_image_1 = proPost.getTotalSubImagesUrl().get(0);
                        if(proPost.getTotalSubImages().size() >= 2){
                            sub_image_2 = proPost.getTotalSubImagesUrl().get(1);
                            if(proPost.getTotalSubImages().size() >= 3){
                                sub_image_3 = proPost.getTotalSubImagesUrl().get(2);
                                if(proPost.getTotalSubImages().size() >= 4){
                                    sub_image_4 = proPost.getTotalSubImagesUrl().get(3);
                                    if(proPost.getTotalSubImages().size() > 4){
                                        amt_sub_image = proPost.getTotalSubImages().size() - 3;
                                    }
                                }
                            }
                        }
                    }

                    // Only the first product title is shown, and get(0) needs that list to hold at
                    // least one entry.
                    post_title = proPost.getProductTitle().get(0);
                    post_desc = proPost.getContent().getDescr();
                    url_string = proPost.getCompany().getWebsite();

                    // The price shows only when a first price exists and is not zero. It is
                    // formatted to two decimals after "RM ", so 12.5 becomes "RM 12.50". A zero
                    // price hides the view instead of showing "RM 0.00".
                    if(proPost.getTotalProductPrices().size() > 0 && proPost.getTotalProductPrices().get(0) != 0){
                        imageOneItem.textView_product_price.setText(String.format("RM %.2f", proPost.getTotalProductPrices().get(0)));
                        imageOneItem.textView_product_price.setVisibility(View.VISIBLE);
                    }else{
                        imageOneItem.textView_product_price.setVisibility(View.GONE);
                    }
                }
                else if(getItemViewType(position) >= POST_PHOTO_AMT_ONE && getItemViewType(position) <= POST_PHOTO_AMT_SIX){
                    SpannableString name_of_model = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue(photoPost.getTotalImages().size()+" photo(s)");
                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+photoPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+photoPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (photoPost.getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(photoPost.getTitle()),name_of_model,amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = photoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(photoPost, 0);
                    post_title = photoPost.getTitle();
                    // The link text is the company website with the photo album query path
                    // appended to it.
                    url_string = photoPost.getCompany().getWebsite()+"/index.php?ws=photoalbum";
                }
                else if(getItemViewType(position) == POST_NEWS){
                    SpannableString name_of_model = onConvertStringValue(newsPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue(newsPost.getTotalImages().size()+" news");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+newsPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+newsPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (newsPost.getContent().getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(newsPost.getContent().getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = newsPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(newsPost);
                    post_title = newsPost.getContent().getTitle();
                    post_desc = newsPost.getContent().getDescription().trim().isEmpty()?"":newsPost.getContent().getDescription();
                    url_string = newsPost.getCompany().getWebsite();
                }
                else if(getItemViewType(position) == POST_SINGLE_SERVICE){
                    SpannableString name_of_model = onConvertStringValue(servicePost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue(servicePost.getTotalImages().size() + " service(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+servicePost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+servicePost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (servicePost.getContent().getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(servicePost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = servicePost.getLOGO_LINK();

                    // A service with a blank image leaves image_1st empty, which hides the main
                    // photo below instead of handing Picasso an empty path.
                    if(!servicePost.getImage().trim().isEmpty()){
                        image_1st = onImageDataWrite(servicePost);
                    }

                    post_title = servicePost.getContent().getTitle();
                    post_desc = servicePost.getContent().getDescr().trim().isEmpty()?"":servicePost.getContent().getDescr();
                    url_string = servicePost.getCompany().getWebsite();
                }
                else if(getItemViewType(position) == POST_VIDEOS){
                    SpannableString name_of_model = onConvertStringValue(videoPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue("a video");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+videoPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+videoPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (videoPost.getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(videoPost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = videoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(videoPost);
                    post_title = videoPost.getVideoTitle();
                    url_string = "https://www.youtube.com/watch?v="+videoPost.getVideoUrl();
                }
                else if(getItemViewType(position) == POST_HOME_BANNER_POST){
                    SpannableString name_of_model = onConvertStringValue(homeBannerPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue("Company Profile - Home Banner");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+homeBannerPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+homeBannerPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = TextUtils.concat(name_of_model," Updated ",amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = homeBannerPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(homeBannerPost);
                }
                else if(getItemViewType(position) != POST_MANUAL){
                    SpannableString name_of_model = onConvertStringValue(topBannerPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue("Company Profile - Topbar Banner");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+topBannerPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+topBannerPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = TextUtils.concat(name_of_model," Updated ",amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = topBannerPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(topBannerPost);
                }
                else{
                    SpannableString name_of_model = onConvertStringValue(manualPost.getCompany().getCompanyName());
                    SpannableString amount_of_model = onConvertStringValue(" a new post");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+manualPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+manualPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = TextUtils.concat(name_of_model," added ",amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = manualPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(manualPost);
                    post_title = manualPost.getTitle();
                    post_desc = manualPost.getDescription();
                    url_string = manualPost.getCompany().getWebsite();
                }

                // The layout key is stored as text in the activity view's content description, and
                // the main photo's URL in the photo view's. Accessibility services read content
                // descriptions aloud, so these views announce those values.
                imageOneItem.textView_time_info.setText(time_info);
                imageOneItem.textView_activity.setText((CharSequence) activity_log);
                imageOneItem.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                imageOneItem.imageView_1st_photo.setContentDescription(image_1st);

                // The logo is resized to the logo view's declared layout width and height. Picasso
                // rejects negative sizes, and MATCH_PARENT and WRAP_CONTENT are negative
                // constants, so the layout must give the logo fixed dimensions.
                Picasso.get()
                        .load(photo_logo_main)
                        .resize(imageOneItem.imageView_logo_main.getLayoutParams().width,imageOneItem.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(imageOneItem.imageView_logo_main);

                // The blank check runs before loading because Picasso throws on an empty path. A
                // blank URL collapses the photo with GONE, and VISIBLE is restored for recycled
                // rows that were hidden before.
                if(image_1st.trim().isEmpty()){
                    imageOneItem.imageView_1st_photo.setVisibility(View.GONE);
                }else{
                    imageOneItem.imageView_1st_photo.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(image_1st)
                            .resize(screen_width,mContext.getResources().getDisplayMetrics().heightPixels/5)
                            .centerInside()
                            .into(imageOneItem.imageView_1st_photo);
                }

                // Title, description and link are each hidden when blank and set back to VISIBLE
                // otherwise. The explicit VISIBLE matters because a recycled holder may still be
                // GONE from an earlier post.
                if(post_title.trim().isEmpty()){
                    imageOneItem.textView_post_title.setVisibility(View.GONE);
                }
                else{
                    imageOneItem.textView_post_title.setVisibility(View.VISIBLE);
                    imageOneItem.textView_post_title.setText(post_title);
                }

                if(post_desc.trim().isEmpty()){
                    imageOneItem.textView_post_desc.setVisibility(View.GONE);
                }
                else{
                    imageOneItem.textView_post_desc.setVisibility(View.VISIBLE);

                    // Android N added the flags overload of Html.fromHtml, and older versions use
                    // the one-argument form. toString() keeps only the plain text, so tags and
                    // styling are dropped: "<b>New</b> &amp; more" shows as "New & more".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageOneItem.textView_post_desc.setText(Html.fromHtml(post_desc).toString());
                    } else {
                        imageOneItem.textView_post_desc.setText(Html.fromHtml(post_desc, Html.FROM_HTML_MODE_LEGACY).toString());
                    }
                }

                if(url_string.trim().isEmpty()){
                    imageOneItem.textView_url_string.setVisibility(View.GONE);
                }
                else{
                    imageOneItem.textView_url_string.setVisibility(View.VISIBLE);
                    imageOneItem.textView_url_string.setText(url_string);
                }


                // Keys 1 to 12 cover both product and photo posts, but only keys 1 and 7 reach
                // this holder. Photo posts never set sub-images, so for them the strip is hidden.
                // Other post kinds skip this block entirely.
                if(getItemViewType(position) >= POST_PRODUCT_AMT_ONE &&getItemViewType(position) <= POST_PHOTO_AMT_SIX) {

                    // The first thumbnail decides the visibility of the whole strip. The later
                    // slots only switch their own views on or off.
                    if(!sub_image_1.trim().isEmpty()){
                        imageOneItem.layout_sub_images.setVisibility(View.VISIBLE);
                        imageOneItem.imageView_sub_one.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load(sub_image_1)
                                .resize(screen_width / 4, imageOneItem.imageView_sub_one.getLayoutParams().height)
                                .centerInside()
                                .into(imageOneItem.imageView_sub_one);
                    }
                    else{
                        imageOneItem.layout_sub_images.setVisibility(View.GONE);
                    }

                    if(!sub_image_2.trim().isEmpty()){
                        imageOneItem.imageView_sub_two.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load(sub_image_2)
                                .resize(screen_width / 4, imageOneItem.imageView_sub_two.getLayoutParams().height)
                                .centerInside()
                                .into(imageOneItem.imageView_sub_two);
                    }
                    else{
                        imageOneItem.imageView_sub_two.setVisibility(View.GONE);
                    }

                    if(!sub_image_3.trim().isEmpty()){
                        imageOneItem.imageView_sub_three.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load(sub_image_3)
                                .resize(screen_width / 4, imageOneItem.imageView_sub_three.getLayoutParams().height)
                                .centerInside()
                                .into(imageOneItem.imageView_sub_three);
                    }else{
                        imageOneItem.imageView_sub_three.setVisibility(View.GONE);
                    }

                    // The fourth slot sits in its own container with an overlay count. When more
                    // images exist, it is dimmed to 30 percent opacity under "+ N More". Otherwise
                    // opacity goes back to 1, which a recycled holder needs after it has shown a
                    // dimmed thumbnail.
                    if(!sub_image_4.trim().isEmpty()){
                        imageOneItem.layout_sub_img_4.setVisibility(View.VISIBLE);
                        Picasso.get()
                                .load(sub_image_4)
                                .resize(screen_width / 4, imageOneItem.imageView_sub_four.getLayoutParams().height)
                                .centerInside()
                                .into(imageOneItem.imageView_sub_four);
                        if (amt_sub_image > 0) {
                            imageOneItem.textView_sub_more_amount.setVisibility(View.VISIBLE);
                            imageOneItem.imageView_sub_four.setAlpha((float) 0.3);
                            imageOneItem.textView_sub_more_amount.setText("+ " + amt_sub_image + "\nMore");
                        }
                        else {
                            imageOneItem.textView_sub_more_amount.setVisibility(View.GONE);
                            imageOneItem.imageView_sub_four.setAlpha(1);
                        }
                    }
                    else{
                        imageOneItem.layout_sub_img_4.setVisibility(View.GONE);
                    }

                }

            }
            else if(holder instanceof ImageTwoItem){

                // ImageTwoItem serves keys 2 and 8. Product posts show their description in
                // item_list_name, and photo posts hide it. Both images load at half the screen
                // width.
                ImageTwoItem imageTwoItem = (ImageTwoItem) holder;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                String time_and_location_string;
                String reach_string;
                CharSequence time_info;
                Object activity_log;
                String photo_logo_main;
                String image_1st = "";
                String image_2nd = "";

                // Only keys 2 and 8 reach here, so comparing with POST_PHOTO_AMT_ONE separates
                // product posts from photo posts.
                if(getItemViewType(position) < POST_PHOTO_AMT_ONE) {
                    name_of_model = onConvertStringValue(proPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(proPost.getTotalImages().size()+" product(s)");
                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+proPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+proPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (proPost.getContent().getCategory().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(proPost.getContent().getCategory()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = proPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(proPost, 0);
                    // onImageDataWrite indexes getAllImageList directly, so a two-image layout
                    // needs two entries there.
                    image_2nd = onImageDataWrite(proPost, 1);
                    imageTwoItem.item_list_name.setVisibility(View.VISIBLE);
                    imageTwoItem.item_list_name.setText(proPost.getContent().getDescr());
                }
                else {
                    name_of_model = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(photoPost.getTotalImages().size()+" photo(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+photoPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+photoPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (photoPost.getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(photoPost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = photoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(photoPost, 0);
                    image_2nd = onImageDataWrite(photoPost, 1);
                    imageTwoItem.item_list_name.setVisibility(View.GONE);
                }

                // The logo is sized by its view's layout params, as in the single-image holder.
                Picasso.get()
                    .load(photo_logo_main)
                    .resize(imageTwoItem.imageView_logo_main.getLayoutParams().width,imageTwoItem.imageView_logo_main.getLayoutParams().height)
                    .centerInside()
                    .into(imageTwoItem.imageView_logo_main);

                imageTwoItem.textView_time_info.setText(time_info);
                imageTwoItem.textView_activity.setText((CharSequence) activity_log);
                imageTwoItem.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                imageTwoItem.imageView_1st_photo.setContentDescription(image_1st);
                imageTwoItem.imageView_2nd_photo.setContentDescription(image_2nd);

                // Each photo is fitted into half the screen width and its own view's height, so
                // 540 wide on a screen 1080 wide.
                Picasso.get()
                        .load(image_1st)
                        .resize(screen_width/2, imageTwoItem.imageView_1st_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageTwoItem.imageView_1st_photo);

                Picasso.get()
                        .load(image_2nd)
                        .resize(screen_width/2, imageTwoItem.imageView_2nd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageTwoItem.imageView_2nd_photo);
            }
            else if(holder instanceof ImageThreeItem){

                // ImageThreeItem serves keys 3 and 9. The first image spans the full width, and
                // the next two share it half and half.
                ImageThreeItem imageThreeItem = (ImageThreeItem) holder;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                String time_and_location_string;
                String reach_string;
                CharSequence time_info;
                Object activity_log;
                String photo_logo_main;
                String image_1st = "";
                String image_2nd = "";
                String image_3rd = "";

                // Same product and photo split as in the two-image holder.
                if(getItemViewType(position) < POST_PHOTO_AMT_ONE){

                    name_of_model = onConvertStringValue(proPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(proPost.getTotalImages().size()+" product(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+proPost.getTime()+" - ";
                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+proPost.getVisit()+" Reach - ";
                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (proPost.getContent().getCategory().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(proPost.getContent().getCategory()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = proPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(proPost, 0);
                    image_2nd = onImageDataWrite(proPost, 1);
                    image_3rd = onImageDataWrite(proPost, 2);
                    imageThreeItem.item_list_name.setVisibility(View.VISIBLE);
                    imageThreeItem.item_list_name.setText(proPost.getContent().getDescr());
                }
                else {
                    name_of_model = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(photoPost.getTotalImages().size()+" photo(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+photoPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+photoPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (photoPost.getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(photoPost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = photoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(photoPost, 0);
                    image_2nd = onImageDataWrite(photoPost, 1);
                    image_3rd = onImageDataWrite(photoPost, 2);
                    imageThreeItem.item_list_name.setVisibility(View.GONE);

                }

                imageThreeItem.textView_time_info.setText(time_info);
                imageThreeItem.textView_activity.setText((CharSequence) activity_log);
                imageThreeItem.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                imageThreeItem.imageView_1st_photo.setContentDescription(image_1st);
                imageThreeItem.imageView_2nd_photo.setContentDescription(image_2nd);
                imageThreeItem.imageView_3rd_photo.setContentDescription(image_3rd);

                Picasso.get()
                        .load(photo_logo_main)
                        .resize(imageThreeItem.imageView_logo_main.getLayoutParams().width,imageThreeItem.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(imageThreeItem.imageView_logo_main);

                // The first image fills screen_width, and the other two each get half of it. On a
                // screen 1080 wide the targets are 1080, 540 and 540.
                Picasso.get()
                        .load(image_1st)
                        .resize(screen_width, imageThreeItem.imageView_1st_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageThreeItem.imageView_1st_photo);

                Picasso.get()
                        .load(image_2nd)
                        .resize(screen_width/2, imageThreeItem.imageView_2nd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageThreeItem.imageView_2nd_photo);

                Picasso.get()
                        .load(image_3rd)
                        .resize(screen_width/2, imageThreeItem.imageView_3rd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageThreeItem.imageView_3rd_photo);

            }
            else if(holder instanceof ImageFourItem){

                // ImageFourItem serves keys 4 and 10. Each of the four images is resized to the
                // full screen width with its own view's height.
                ImageFourItem imageFourItem = (ImageFourItem) holder;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                String time_and_location_string;
                String reach_string;
                CharSequence time_info;
                Object activity_log;
                String photo_logo_main;
                String image_1st = "";
                String image_2nd = "";
                String image_3rd = "";
                String image_4th = "";

                // Keys below 7 are product posts, so item_list_name shows the description. Photo
                // posts hide it.
                if(getItemViewType(position) < POST_PHOTO_AMT_ONE){
                    name_of_model = onConvertStringValue(proPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(proPost.getTotalImages().size()+" product(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+proPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+proPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (proPost.getContent().getCategory().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(proPost.getContent().getCategory()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = proPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(proPost, 0);
                    image_2nd = onImageDataWrite(proPost, 1);
                    image_3rd = onImageDataWrite(proPost, 2);
                    image_4th = onImageDataWrite(proPost, 3);
                    imageFourItem.item_list_name.setVisibility(View.VISIBLE);
                    imageFourItem.item_list_name.setText(proPost.getContent().getDescr());
                }
                else{
                    name_of_model = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time) + " " + photoPost.getTime() + " - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (photoPost.getTitle().equals("Uncategorised")) ?
                            TextUtils.concat(name_of_model, " posted ", amount_of_model) :
                            onSetActivityLog(onConvertStringValue(photoPost.getTitle()), name_of_model, amount_of_model);


                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = photoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(photoPost, 0);
                    image_2nd = onImageDataWrite(photoPost, 1);
                    image_3rd = onImageDataWrite(photoPost, 2);
                    image_4th = onImageDataWrite(photoPost, 3);
                    imageFourItem.item_list_name.setVisibility(View.GONE);
                }

                imageFourItem.textView_time_info.setText(time_info);
                imageFourItem.textView_activity.setText((CharSequence) activity_log);
                imageFourItem.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                imageFourItem.imageView_1st_photo.setContentDescription(image_1st);
                imageFourItem.imageView_2nd_photo.setContentDescription(image_2nd);
                imageFourItem.imageView_3rd_photo.setContentDescription(image_3rd);
                imageFourItem.imageView_4th_photo.setContentDescription(image_4th);

                Picasso.get()
                        .load(photo_logo_main)
                        .resize(imageFourItem.imageView_logo_main.getLayoutParams().width,imageFourItem.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(imageFourItem.imageView_logo_main);

                Picasso.get()
                        .load(image_1st)
                        .resize(screen_width, imageFourItem.imageView_1st_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFourItem.imageView_1st_photo);

                Picasso.get()
                        .load(image_2nd)
                        .resize(screen_width, imageFourItem.imageView_2nd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFourItem.imageView_2nd_photo);

                Picasso.get()
                        .load(image_3rd)
                        .resize(screen_width, imageFourItem.imageView_3rd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFourItem.imageView_3rd_photo);

                Picasso.get()
                        .load(image_4th)
                        .resize(screen_width, imageFourItem.imageView_4th_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFourItem.imageView_4th_photo);
            }
            else if(holder instanceof ImageFiveItem){

                // ImageFiveItem serves keys 5 and 11. The first two images are fitted to half the
                // width and the last three to a third, so 540, 540, 360, 360 and 360 on a screen
                // 1080 wide.
                ImageFiveItem imageFiveItem = (ImageFiveItem) holder;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                String time_and_location_string;
                String reach_string;
                CharSequence time_info;
                Object activity_log;
                String photo_logo_main;
                String image_1st = "";
                String image_2nd = "";
                String image_3rd = "";
                String image_4th = "";
                String image_5th = "";

                // Same product and photo split. For product posts, getAllImageList needs indexes 0
                // to 4.
                if(getItemViewType(position) < POST_PHOTO_AMT_ONE) {
                    name_of_model = onConvertStringValue(proPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(proPost.getTotalImages().size()+" product(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+proPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+proPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (proPost.getContent().getCategory().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(proPost.getContent().getCategory()), name_of_model, amount_of_model);


                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = proPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(proPost, 0);
                    image_2nd = onImageDataWrite(proPost, 1);
                    image_3rd = onImageDataWrite(proPost, 2);
                    image_4th = onImageDataWrite(proPost, 3);
                    image_5th = onImageDataWrite(proPost, 4);
                    imageFiveItem.item_list_name.setVisibility(View.VISIBLE);
                    imageFiveItem.item_list_name.setText(proPost.getContent().getDescr());
                }
                else {
                    name_of_model = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(photoPost.getTotalImages().size() + " photo(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time) + " " + photoPost.getTime() + " - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye) + " " + photoPost.getVisit() + " Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (photoPost.getTitle().equals("Uncategorised")) ?
                            TextUtils.concat(name_of_model, " posted ", amount_of_model) :
                            onSetActivityLog(onConvertStringValue(photoPost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    photo_logo_main = photoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(photoPost, 0);
                    image_2nd = onImageDataWrite(photoPost, 1);
                    image_3rd = onImageDataWrite(photoPost, 2);
                    image_4th = onImageDataWrite(photoPost, 3);
                    image_5th = onImageDataWrite(photoPost, 4);
                    imageFiveItem.item_list_name.setVisibility(View.GONE);
                }

                imageFiveItem.textView_time_info.setText(time_info);
                imageFiveItem.textView_activity.setText((CharSequence) activity_log);
                imageFiveItem.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                imageFiveItem.imageView_1st_photo.setContentDescription(image_1st);
                imageFiveItem.imageView_2nd_photo.setContentDescription(image_2nd);
                imageFiveItem.imageView_3rd_photo.setContentDescription(image_3rd);
                imageFiveItem.imageView_4th_photo.setContentDescription(image_4th);
                imageFiveItem.imageView_5th_photo.setContentDescription(image_5th);

                Picasso.get()
                        .load(photo_logo_main)
                        .resize(imageFiveItem.imageView_logo_main.getLayoutParams().width,imageFiveItem.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(imageFiveItem.imageView_logo_main);

                Picasso.get()
                        .load(image_1st)
                        .resize(screen_width / 2, imageFiveItem.imageView_1st_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFiveItem.imageView_1st_photo);

                Picasso.get()
                        .load(image_2nd)
                        .resize(screen_width / 2, imageFiveItem.imageView_2nd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFiveItem.imageView_2nd_photo);

                Picasso.get()
                        .load(image_3rd)
                        .resize(screen_width / 3, imageFiveItem.imageView_3rd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFiveItem.imageView_3rd_photo);

                Picasso.get()
                        .load(image_4th)
                        .resize(screen_width / 3, imageFiveItem.imageView_4th_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFiveItem.imageView_4th_photo);

                Picasso.get()
                        .load(image_5th)
                        .resize(screen_width / 3, imageFiveItem.imageView_4th_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageFiveItem.imageView_5th_photo);

            }
            else if(holder instanceof ImageSixItem){

                // ImageSixItem serves keys 6 and 12, which cover six or more images. Only the
                // first six load, each at a third of screen_width. extra_amt keeps the full count
                // for the overlay on the sixth image.
                ImageSixItem imageSixItem = (ImageSixItem) holder;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                String time_and_location_string;
                String reach_string;
                CharSequence time_info;
                Object activity_log;
                String photo_logo_main;
                String image_1st = "";
                String image_2nd = "";
                String image_3rd = "";
                String image_4th = "";
                String image_5th = "";
                String image_6th = "";
                int extra_amt = 0;

                if(getItemViewType(position) < POST_PHOTO_AMT_ONE){

                    name_of_model = onConvertStringValue(proPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(proPost.getTotalImages().size()+" product(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+proPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+proPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (proPost.getContent().getCategory().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(proPost.getContent().getCategory()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = proPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(proPost, 0);
                    image_2nd = onImageDataWrite(proPost, 1);
                    image_3rd = onImageDataWrite(proPost, 2);
                    image_4th = onImageDataWrite(proPost, 3);
                    image_5th = onImageDataWrite(proPost, 4);
                    image_6th = onImageDataWrite(proPost, 5);
                    // extra_amt holds the whole image count, not the surplus. The overlay below
                    // subtracts 5 from it.
                    extra_amt = proPost.getTotalImages().size() ;
                    imageSixItem.item_list_name.setVisibility(View.VISIBLE);
                    imageSixItem.item_list_name.setText(proPost.getContent().getDescr());
                }
                else {
                    name_of_model = onConvertStringValue(photoPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(photoPost.getTotalImages().size()+" photo(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+photoPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+photoPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (photoPost.getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(photoPost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    photo_logo_main = photoPost.getLOGO_LINK();
                    image_1st = onImageDataWrite(photoPost, 0);
                    image_2nd = onImageDataWrite(photoPost, 1);
                    image_3rd = onImageDataWrite(photoPost, 2);
                    image_4th = onImageDataWrite(photoPost, 3);
                    image_5th = onImageDataWrite(photoPost, 4);
                    image_6th = onImageDataWrite(photoPost, 5);
                    extra_amt = photoPost.getTotalImages().size();
                    imageSixItem.item_list_name.setVisibility(View.GONE);

                }

                imageSixItem.textView_time_info.setText(time_info);
                imageSixItem.textView_activity.setText((CharSequence) activity_log);
                imageSixItem.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                imageSixItem.imageView_1st_photo.setContentDescription(image_1st);
                imageSixItem.imageView_2nd_photo.setContentDescription(image_2nd);
                imageSixItem.imageView_3rd_photo.setContentDescription(image_3rd);
                imageSixItem.imageView_4th_photo.setContentDescription(image_4th);
                imageSixItem.imageView_5th_photo.setContentDescription(image_5th);
                imageSixItem.imageView_6th_photo.setContentDescription(image_6th);

                Picasso.get()
                        .load(photo_logo_main)
                        .resize(imageSixItem.imageView_logo_main.getLayoutParams().width,imageSixItem.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_logo_main);

                Picasso.get()
                        .load(image_1st)
                        .resize(screen_width / 3, imageSixItem.imageView_1st_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_1st_photo);

                Picasso.get()
                        .load(image_2nd)
                        .resize(screen_width / 3, imageSixItem.imageView_2nd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_2nd_photo);

                Picasso.get()
                        .load(image_3rd)
                        .resize(screen_width / 3, imageSixItem.imageView_3rd_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_3rd_photo);

                Picasso.get()
                        .load(image_4th)
                        .resize(screen_width / 3, imageSixItem.imageView_4th_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_4th_photo);

                Picasso.get()
                        .load(image_5th)
                        .resize(screen_width / 3, imageSixItem.imageView_5th_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_5th_photo);

                Picasso.get()
                        .load(image_6th)
                        .resize(screen_width / 3, imageSixItem.imageView_6th_photo.getLayoutParams().height)
                        .centerInside()
                        .into(imageSixItem.imageView_6th_photo);

                // With more than six images, the sixth is dimmed and labelled with everything from
                // the sixth on: 9 images give "+ 4 More" (9 - 5). At exactly six there is no
                // overlay, and alpha is set back to 1 for recycled holders.
                if(extra_amt > 6) {
                    imageSixItem.imageView_6th_photo.setAlpha((float) 0.3);
                    imageSixItem.textView_more_amount.setText("+ " + (extra_amt - 5) + "\nMore");
                    imageSixItem.textView_more_amount.setVisibility(View.VISIBLE);
                }
                else{
                    imageSixItem.imageView_6th_photo.setAlpha(1);
                    imageSixItem.textView_more_amount.setVisibility(View.GONE);
                }
            }
            else if((holder instanceof ServiceMultiItemHolder)){

                // ServiceMultiItemHolder serves key 15 (multiple services) and key 17 (downloads).
                // The same nested adapter receives whichever list the post carries.
                ServiceMultiItemHolder serviceMultiItemHolder = (ServiceMultiItemHolder) holder;

                int amt_service_list_more = 0;
                String photo_logo_main;
                Object activity_log;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                String time_and_location_string;
                String reach_string;
                CharSequence time_info;

                if(getItemViewType(position) == POST_MULTIPLE_SERVICE) {

                    // The headline count adds the listed images to the extra tag. Three listed
                    // images and an extra tag of 2 give "5 service(s)", and the same 2 drives the
                    // "+ 2 More" label below.
                    int amt_images = servicePost.getImagesList().size() + servicePost.getContent().getExtraTag();
                    photo_logo_main = servicePost.getLOGO_LINK();

                    name_of_model = onConvertStringValue(servicePost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(amt_images + " service(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+servicePost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+servicePost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    // As for single services, the "Uncategorised" test reads the content title
                    // while the category text comes from the post's title.
                    activity_log = (servicePost.getContent().getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ",amount_of_model):
                            onSetActivityLog(onConvertStringValue(servicePost.getTitle()),name_of_model,amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);
                    amt_service_list_more = servicePost.getContent().getExtraTag();
                    // Gives this post's service images to the nested adapter through setData.
                    serviceMultiItemHolder.msAdapter.setData(servicePost.getImagesList());

                }
                else{

                    // Downloads are counted the same way: titles listed plus getExtra().
                    int amt_download_list = downloadPost.getDownloadTitles().size() + downloadPost.getExtra();
                    photo_logo_main = downloadPost.getLOGO_LINK();

                    name_of_model = onConvertStringValue(downloadPost.getCompany().getCompanyName());
                    amount_of_model = onConvertStringValue(amt_download_list + " download(s)");

                    time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+downloadPost.getTime()+" - ";

                    SpannableString time_posted = onConvertIconInText(time_and_location_string);

                    reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+downloadPost.getVisit()+" Reach - ";

                    SpannableString visit_amt = onConvertIconInText(reach_string);

                    activity_log = (downloadPost.getTitle().equals("Uncategorised"))?
                            TextUtils.concat(name_of_model," posted ", amount_of_model):
                            onSetActivityLog(onConvertStringValue(downloadPost.getTitle()), name_of_model, amount_of_model);

                    time_info = TextUtils.concat(time_posted, visit_amt, more_icon);

                    amt_service_list_more = downloadPost.getExtra();
                    // Each download becomes a map with "video_link" and "video_title" keys, built
                    // from the link and title at the same index. The loop runs over the title
                    // count, so getDownload_LINK must give a value for each title index.
                    ArrayList<HashMap<String,String>> downloadList = new ArrayList<>();
                    for(int i = 0; i<downloadPost.getDownloadTitles().size(); i++){
                        HashMap<String, String> joinDownloadInfo = new HashMap<>();
                        joinDownloadInfo.put("video_link", downloadPost.getDownload_LINK(i));
                        joinDownloadInfo.put("video_title", downloadPost.getDownloadTitles().get(i));
                        downloadList.add(joinDownloadInfo);
                    }
                    // Downloads go to the nested adapter through setDataLink, not setData, so the
                    // adapter holds link maps instead of service images.
                    serviceMultiItemHolder.msAdapter.setDataLink(downloadList);
                }

                serviceMultiItemHolder.textView_time_info.setText(time_info);
                serviceMultiItemHolder.textView_activity.setText((CharSequence) activity_log);
                serviceMultiItemHolder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));

                Picasso.get()
                        .load(photo_logo_main)
                        .resize(serviceMultiItemHolder.imageView_logo_main.getLayoutParams().width,
                                serviceMultiItemHolder.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(serviceMultiItemHolder.imageView_logo_main);

                // The "+ N More" label shows only for a positive extra count and is hidden
                // otherwise, so a recycled holder does not keep an old label.
                if(amt_service_list_more > 0){
                    serviceMultiItemHolder.textView_service_more.setText("+ "+amt_service_list_more+" More");
                    serviceMultiItemHolder.textView_service_more.setVisibility(View.VISIBLE);
                }
                else{
                    serviceMultiItemHolder.textView_service_more.setVisibility(View.GONE);
                }
            }
            else if((holder instanceof JobViewHolder)){

                JobViewHolder jobViewHolder = (JobViewHolder) holder;

                // Job posts always read "Name posted a job vacancy". Unlike the other kinds, they
                // have no category check.
                SpannableString name_of_model = onConvertStringValue(careerPost.getCompany().getCompanyName());
                SpannableString amount_of_model = onConvertStringValue("a job vacancy");

                String time_and_location_string = mContext.getResources().getString(R.string.fa_time)+" "+careerPost.getTime()+" - ";
                SpannableString time_posted = onConvertIconInText(time_and_location_string);

                String reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+careerPost.getVisit()+" Reach - ";
                SpannableString visit_amt = onConvertIconInText(reach_string);

                CharSequence time_and_cube_string = TextUtils.concat(time_posted, visit_amt, more_icon);
                CharSequence activity_log = TextUtils.concat(name_of_model," posted ",amount_of_model);

                jobViewHolder.textView_activity.setText(activity_log);
                jobViewHolder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                jobViewHolder.textView_time_info.setText(time_and_cube_string);

                // The headline reads title, level in brackets, then type, for example "Engineer
                // (Senior) - Full time". The red and bold spans cover only the title's length,
                // which is the first 8 characters in that example.
                SpannableString spannableString_hot_job = new SpannableString(careerPost.getTitle()+
                        " (" +
                        careerPost.getLevel() +
                        ") - " +
                        careerPost.getType());

                spannableString_hot_job.setSpan(new ForegroundColorSpan(Color.RED), 0 , careerPost.getTitle().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                spannableString_hot_job.setSpan(new StyleSpan(Typeface.BOLD), 0, careerPost.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                jobViewHolder.textView_job_title.setText(spannableString_hot_job);

                Picasso.get()
                        .load(careerPost.getLOGO_LINK())
                        .resize(jobViewHolder.imageView_logo_main.getLayoutParams().width,
                                jobViewHolder.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(jobViewHolder.imageView_logo_main);

                jobViewHolder.textView_specification.setText(careerPost.getSpec());
                // The location is shown after a "- " prefix, so "City" displays as "- City".
                jobViewHolder.textView_location.setText("- "+careerPost.getLocation());
            }
            else if(holder instanceof AppPlacePostHolder){
                AppPlacePostHolder appPlacePostHolder = (AppPlacePostHolder) holder;

                SpannableString name_of_model;
                SpannableString amount_of_model;
                // The store labels depend on an exact, case-sensitive match of the app title with
                // "IOS". Any other value, including "iOS", is treated as an Android app on Google
                // Play.
                if(appPost.getAppTitle().equals("IOS")){

                    name_of_model = onConvertStringValue(appPost.getCompany().getCompanyName() + " - iOS App");
                    amount_of_model = onConvertStringValue( "App Store");
                }
                else{

                    name_of_model = onConvertStringValue(appPost.getCompany().getCompanyName() + " - Android App");
                    amount_of_model = onConvertStringValue("Google Play");
                }
                // Reads, for example, "Name - Android App has been published on Google Play". Only
                // the name and store parts are bold and black.
                CharSequence activity_log = TextUtils.concat(name_of_model," has been published on ",amount_of_model);

                appPlacePostHolder.textView_activity.setText(activity_log);
                appPlacePostHolder.textView_activity.setContentDescription(String.valueOf(getItemViewType(position)));
                // The app link is stored in the activity view's tag and in the store button's
                // content description, and is also shown as text in textView_getUrl.
                appPlacePostHolder.textView_activity.setTag(appPost.getAppLink());

                String time_string = mContext.getResources().getString(R.string.fa_time)+" "+appPost.getTime()+" - ";
                SpannableString time = onConvertIconInText(time_string);

                String reach_string = mContext.getResources().getString(R.string.fa_eye)+" "+appPost.getVisit()+" Reach - ";
                SpannableString visit = onConvertIconInText(reach_string);

                CharSequence time_and_visit = TextUtils.concat(time, visit, more_icon);

                appPlacePostHolder.textView_time_info.setText(time_and_visit);

                Picasso.get()
                        .load(appPost.getLOGO_LINK())
                        .resize(appPlacePostHolder.imageView_logo_main.getLayoutParams().width,
                                appPlacePostHolder.imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .into(appPlacePostHolder.imageView_logo_main);

                // The app's own icon loads into the second image view, sized by that view's layout
                // params just like the logo.
                Picasso.get()
                        .load(appPost.getAppLogo())
                        .resize(appPlacePostHolder.imageView_logo_100px.getLayoutParams().width,
                                appPlacePostHolder.imageView_logo_100px.getLayoutParams().height)
                        .centerInside()
                        .into(appPlacePostHolder.imageView_logo_100px);

                appPlacePostHolder.textView_full_company_name.setText(appPost.getCompany().getCompanyName());
                appPlacePostHolder.textView_description.setText(appPost.getShortService());
                appPlacePostHolder.textView_getUrl.setText(appPost.getAppLink());
                appPlacePostHolder.button_redirect_app_store.setContentDescription(appPost.getAppLink());
            }
        }


        /*
         *  once the last item inflated, load more data
         * */


        if(position >= getItemCount()-1 && loading_status == false){
            // Reached only when the row being bound is the last one and no request is pending.
            // With a 20-entry list this fires when position 19 is bound. loading_status then stays
            // true, so rebinding that row while scrolling does not ask again. A null footer row at
            // the end also counts as the last row. The flag is set before ScrollMore, so a
            // listener that causes a bind during the call does not start a second request.
            if(onLoadMoreListener!=null){
                loading_status = true;
                onLoadMoreListener.ScrollMore();
            }
        }

    }

    /**
     * Wraps the text in bold and black spans over its whole length. These are used for company
     * names, counts and categories inside the activity lines.
     */
    private SpannableString onConvertStringValue(String object) {
        SpannableString spannableString = new SpannableString(object);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0 , spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        return spannableString;
    }

    /**
     * Applies the icon typeface through CustomTypefaceSpan to index 0 only. Strings passed here
     * must therefore be non-empty and start with the icon character. The rest of the string keeps
     * the TextView's own font.
     */
    private SpannableString onConvertIconInText(String re_object) {
        SpannableString iconDesc = new SpannableString(re_object);
        iconDesc.setSpan(new CustomTypefaceSpan("", typefaceFa), 0, 1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return iconDesc;
    }

    /**
     * The index must be below the size of getAllImageList. Callers pass 0 up to 5 based on the
     * layout key, and that key was chosen from getTotalImages.
     */
    private String onImageDataWrite(ProductPost proPost, int index) {
        return proPost.getAllImageList().get(index).getImageUrl();
    }

    /**
     * Same lookup for photo posts, with the same bound on the index.
     */
    private String onImageDataWrite(PhotoPost photoPost, int index) {
        return photoPost.getAllImageList().get(index).getImageUrl();
    }

    /**
     * News posts always use the first image, so their image list must not be empty.
     */
    private String onImageDataWrite(NewsPost newsPost) {
        return newsPost.getAllImageList().get(0).getImageUrl();
    }

    /**
     * Service posts keep a single image path directly. The single-image caller checks it for blank
     * before calling.
     */
    private String onImageDataWrite(ServicePost servicePost) {
        return servicePost.getImage();
    }

    /**
     * Fills the literal "ID" in the thumbnail template with the video id. String.replace swaps
     * every occurrence, not just the first.
     */
    private String onImageDataWrite(VideoPost videoPost) {
        return videoPost.getVIDEO_IMAGE_LINK().replace("ID", videoPost.getVideoUrl());
    }

    /**
     * Fills the "IMAGE" placeholder in the home banner template with the banner's image name,
     * replacing every occurrence.
     */
    private String onImageDataWrite(HomeBannerPost homeBannerPost) {
        return homeBannerPost.getHOME_BANNER_IMAGE_LINK().replace("IMAGE", homeBannerPost.getImage());
    }

    /**
     * Same placeholder fill for top banners, using their own template.
     */
    private String onImageDataWrite(TopBannerPost topBannerPost) {
        return topBannerPost.getTOP_BANNER_IMAGE_LINK().replace("IMAGE", topBannerPost.getImage());
    }

    /**
     * Returns the first entry of getTotalImages, or an empty string when the list is null or
     * empty. The single-image holder treats an empty string as no photo and hides the view.
     */
    private String onImageDataWrite(ManualPost manualPost) {
        String imageUrl = "";
        if(manualPost.getTotalImages()!= null && manualPost.getTotalImages().size() > 0) {
            imageUrl = manualPost.getTotalImages().get(0);
        }
        return imageUrl;
    }

    /**
     * Returns Object, so callers cast to the Post subclass that the layout key for that position
     * implies.
     */
    private Object getItem(int position) {
        return this.mArrayOfPost.get(position);
    }

    /**
     * Maps each entry to a layout key. A null entry gives 0 and an unknown post type gives -1;
     * both fall to the default case in onCreateViewHolder and get the loading footer. For product
     * and photo posts, the image count picks the layout: 1 to 5 images use the matching layout,
     * 0 images give -1 like an unknown type, and 6 or more use the six-image one. This method also
     * stores the cast post in proPost, photoPost or servicePost as a side effect.
     */
    @Override
    public int getItemViewType(int position) {

        // This check must come first, because every later branch calls getPostType on the entry.
        if(mArrayOfPost.get(position) == null){
            return 0;
        }
        else if(mArrayOfPost.get(position).getPostType() == 1){
            proPost = (ProductPost)getItem(position);

            // The keys 1 to 6 must stay contiguous, because onBindViewHolder tests them as a
            // range.
            switch (proPost.getTotalImages().size()){
                case 0:
                    return -1;
                case 1:
                    return POST_PRODUCT_AMT_ONE;
                case 2:
                    return POST_PRODUCT_AMT_TWO;
                case 3:
                    return POST_PRODUCT_AMT_THREE;
                case 4:
                    return POST_PRODUCT_AMT_FOUR;
                case 5:
                    return POST_PRODUCT_AMT_FIVE;
                default:
                    return POST_PRODUCT_AMT_SIX;
            }
        }
        else if(mArrayOfPost.get(position).getPostType() == 2){
            photoPost = (PhotoPost)getItem(position);
            // The keys 7 to 12 must stay contiguous, because onBindViewHolder tests them as a
            // range to choose the photo branches.
            switch (photoPost.getTotalImages().size()){
                case 0:
                    return -1;
                case 1:
                    return POST_PHOTO_AMT_ONE;
                case 2:
                    return POST_PHOTO_AMT_TWO;
                case 3:
                    return POST_PHOTO_AMT_THREE;
                case 4:
                    return POST_PHOTO_AMT_FOUR;
                case 5:
                    return POST_PHOTO_AMT_FIVE;
                default:
                    return POST_PHOTO_AMT_SIX;
            }
        }
        else if(mArrayOfPost.get(position).getPostType() == 3){
            // Type codes 3, 5, 6, 7, 10, 12, 13 and 14 each map to one key, whatever the post's
            // content.
            return POST_NEWS;
        }
        else if(mArrayOfPost.get(position).getPostType() == 4){
            servicePost = (ServicePost)getItem(position);

            // A service counts as multiple only when its single image path is blank and its image
            // list has entries. A blank path with 3 list images gives 15. A blank path with an
            // empty list, or any non-blank path, gives 14.
            if(servicePost.getImage().trim().isEmpty() && servicePost.getImagesList().size() > 0){
                return POST_MULTIPLE_SERVICE;
            }
            else{
                return POST_SINGLE_SERVICE;
            }
        }
        else if(mArrayOfPost.get(position).getPostType() == 5){
            return POST_VIDEOS;
        }
        else if(mArrayOfPost.get(position).getPostType() == 6){
            return POST_DOWNLOAD;
        }
        else if(mArrayOfPost.get(position).getPostType() == 7){
            return POST_JOB_VACANCY;
        }
        else if(mArrayOfPost.get(position).getPostType() == 10){
            return POST_HOME_BANNER_POST;
        }
        else if(mArrayOfPost.get(position).getPostType() == 12){
            return POST_APP;
        }
        else if(mArrayOfPost.get(position).getPostType() == 13){
            return POST_TOP_BANNER_POST;
        }
        else if(mArrayOfPost.get(position).getPostType() == 14){
            return POST_MANUAL;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, since they become footer rows.
        return this.mArrayOfPost.size();
    }

    /**
     * Public read access to a row's post, typed as Post, for use with the positions that click
     * callbacks receive.
     */
    public Post getPostListData(int position) {
        return this.mArrayOfPost.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Holder for keys 0 and -1. onBindViewHolder fills nothing in it, so the progress bar shows
     * just as the layout defines it.
     */
    private class LoadingFooterHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView){
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    /**
     * Holder for the single-image layout used by eight post kinds. Taps on the main photo, the
     * activity line, the link text and the thumbnail strip are forwarded.
     */
    private class ImageOneItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        ImageView imageView_1st_photo;
        LinearLayout layout_sub_images;
        TextView textView_post_title;
        TextView textView_product_price;
        TextView textView_post_desc;
        TextView textView_url_string;

        //layout_sub_images
        ImageView imageView_sub_one;
        ImageView imageView_sub_two;
        ImageView imageView_sub_three;

        RelativeLayout layout_sub_img_4;
        ImageView imageView_sub_four;
        TextView textView_sub_more_amount;

        ImageOneItem(View view){
            super(view);

            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            textView_post_title = view.findViewById(R.id.textView_post_title);
            textView_product_price = view.findViewById(R.id.textView_product_price);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            imageView_1st_photo = view.findViewById(R.id.imageView_1st_photo);
            layout_sub_images = view.findViewById(R.id.layout_sub_images);
            textView_post_desc = view.findViewById(R.id.textView_post_desc);
            textView_url_string = view.findViewById(R.id.textView_url_string);

            imageView_sub_one = view.findViewById(R.id.imageView_sub_one);
            imageView_sub_two = view.findViewById(R.id.imageView_sub_two);
            imageView_sub_three = view.findViewById(R.id.imageView_sub_three);

            layout_sub_img_4 = view.findViewById(R.id.layout_sub_img_4);
            imageView_sub_four = view.findViewById(R.id.imageView_sub_four);
            textView_sub_more_amount = view.findViewById(R.id.textView_sub_more_amount);

            // Only these four views get click handlers. The thumbnails have none of their own, and
            // the strip as a whole reports onItemSubImgClick.
            imageView_1st_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            layout_sub_images.setOnClickListener(this);
            textView_url_string.setOnClickListener(this);

        }

        /**
         * Passes the whole row (itemView), not the tapped view, together with
         * getAdapterPosition(). That position is RecyclerView.NO_POSITION (-1) when the row has no
         * current position, and listeners receive it unchanged.
         */
        @Override
        public void onClick(View view) {

            if(view == imageView_1st_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == layout_sub_images){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemSubImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_url_string){
                // The link text reports as an activity click, not as a separate callback.
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Grid holder for two images. Each image has its own numbered callback, and both the activity
     * line and item_list_name report an activity click.
     */
    private class ImageTwoItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        TextView item_list_name;

        ImageTwoItem(View view){
            super(view);

            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = view.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = view.findViewById(R.id.imageView_2nd_photo);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            item_list_name = view.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            // item_list_name is only visible for product posts, but it keeps its handler either
            // way.
            item_list_name.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_2nd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == item_list_name){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Grid holder for three images. It forwards taps the same way as the two-image holder, with a
     * third numbered callback.
     */
    private class ImageThreeItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        TextView item_list_name;

        ImageThreeItem(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = view.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = view.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = view.findViewById(R.id.imageView_3rd_photo);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            item_list_name = view.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == imageView_1st_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_2nd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_3rd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == item_list_name){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Grid holder for four images, adding onItem4thImgClick to the same forwarding pattern.
     */
    private class ImageFourItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        ImageView imageView_4th_photo;
        TextView item_list_name;

        ImageFourItem(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = view.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = view.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = view.findViewById(R.id.imageView_3rd_photo);
            imageView_4th_photo = view.findViewById(R.id.imageView_4th_photo);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            item_list_name = view.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            imageView_4th_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(view == imageView_1st_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_2nd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_3rd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_4th_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem4thImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == item_list_name) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Grid holder for five images, adding onItem5thImgClick to the same forwarding pattern.
     */
    private class ImageFiveItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        ImageView imageView_4th_photo;
        ImageView imageView_5th_photo;
        TextView item_list_name;

        ImageFiveItem(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = view.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = view.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = view.findViewById(R.id.imageView_3rd_photo);
            imageView_4th_photo = view.findViewById(R.id.imageView_4th_photo);
            imageView_5th_photo = view.findViewById(R.id.imageView_5th_photo);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            item_list_name = view.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            imageView_4th_photo.setOnClickListener(this);
            imageView_5th_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(view == imageView_1st_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_2nd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_3rd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_4th_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem4thImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_5th_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem5thImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == item_list_name) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Grid holder for six or more images. The "+ N More" overlay has no handler of its own, and
     * taps on the sixth image report onItem6thImgClick.
     */
    private class ImageSixItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        TextView textView_more_amount;
        ImageView imageView_1st_photo;
        ImageView imageView_2nd_photo;
        ImageView imageView_3rd_photo;
        ImageView imageView_4th_photo;
        ImageView imageView_5th_photo;
        ImageView imageView_6th_photo;
        TextView item_list_name;

        ImageSixItem(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            imageView_1st_photo = view.findViewById(R.id.imageView_1st_photo);
            imageView_2nd_photo = view.findViewById(R.id.imageView_2nd_photo);
            imageView_3rd_photo = view.findViewById(R.id.imageView_3rd_photo);
            imageView_4th_photo = view.findViewById(R.id.imageView_4th_photo);
            imageView_5th_photo = view.findViewById(R.id.imageView_5th_photo);
            imageView_6th_photo = view.findViewById(R.id.imageView_6th_photo);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            textView_more_amount = view.findViewById(R.id.textView_more_amount);
            item_list_name = view.findViewById(R.id.item_list_name);

            imageView_1st_photo.setOnClickListener(this);
            imageView_2nd_photo.setOnClickListener(this);
            imageView_3rd_photo.setOnClickListener(this);
            imageView_4th_photo.setOnClickListener(this);
            imageView_5th_photo.setOnClickListener(this);
            imageView_6th_photo.setOnClickListener(this);
            textView_activity.setOnClickListener(this);
            item_list_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(view == imageView_1st_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem1stImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_2nd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem2ndImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_3rd_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem3rdImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_4th_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem4thImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_5th_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem5thImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == imageView_6th_photo){
                if(onItemClickListener!=null){
                    onItemClickListener.onItem6thImgClick(itemView, getAdapterPosition());
                }
            }
            else if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == item_list_name) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Holds a nested vertical RecyclerView whose MultiServiceAdapter is created once per holder
     * and given new data on each bind. The holder is also the nested adapter's item-click
     * listener. Only the activity line reports to the outer listener.
     */
    private class ServiceMultiItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MultiServiceAdapter.onServiceItemClick{
        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        RecyclerView recyclerView_service_list;
        TextView textView_service_more;
        MultiServiceAdapter msAdapter;

        ServiceMultiItemHolder(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            recyclerView_service_list = view.findViewById(R.id.recyclerView_service_list);
            textView_service_more = view.findViewById(R.id.textView_service_more);

            // The nested list gets its layout manager and adapter once, here, so binding only has
            // to pass in new data.
            recyclerView_service_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            msAdapter = new MultiServiceAdapter();
            recyclerView_service_list.setAdapter(msAdapter);
            msAdapter.onSetItemClickListener(this);

            textView_activity.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }

        /**
         * Handles taps inside the nested list itself instead of forwarding them. Data type 0 opens
         * the entry's download link with an ACTION_VIEW intent, and startActivity throws
         * ActivityNotFoundException if no app can handle it. Any other type shows the entry's tag
         * title in a short toast.
         */
        @Override
        public void onItemClick(View view, int position) {

            if(msAdapter!=null){
                if(msAdapter.getDataType() == 0){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(msAdapter.getDownloadLink(position)));
                    mContext.startActivity(intent);
                }
                else{
                    Toast.makeText(mContext, msAdapter.getTagTitle(position), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only the activity line is clickable. The title, specification and location are for display
     * only.
     */
    private class JobViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView_logo_main;
        TextView textView_activity;
        TextView textView_time_info;
        TextView textView_job_title;
        TextView textView_specification;
        TextView textView_location;

        JobViewHolder(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            textView_job_title = view.findViewById(R.id.textView_job_title);
            textView_specification = view.findViewById(R.id.textView_specification);
            textView_location = view.findViewById(R.id.textView_location);
            textView_activity.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Activity-line taps report onItemActivityClick and store-button taps report onAppButtonClick.
     * onBindViewHolder keeps the app link on these views for whoever handles the tap.
     */
    private class AppPlacePostHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_logo_main;
        ImageView imageView_logo_100px;
        TextView textView_activity;
        TextView textView_time_info;
        TextView textView_full_company_name;
        TextView textView_description;
        Button button_redirect_app_store;
        TextView textView_getUrl;


        AppPlacePostHolder(View view){
            super(view);
            imageView_logo_main = view.findViewById(R.id.imageView_logo_main);
            textView_activity = view.findViewById(R.id.textView_activity);
            textView_time_info = view.findViewById(R.id.textView_time_info);
            imageView_logo_100px = view.findViewById(R.id.imageView_logo_100px);
            textView_full_company_name = view.findViewById(R.id.textView_full_company_name);
            textView_description = view.findViewById(R.id.textView_description);
            button_redirect_app_store = view.findViewById(R.id.button_redirect_app_store);
            textView_getUrl = view.findViewById(R.id.textView_getUrl);

            textView_activity.setOnClickListener(this);
            button_redirect_app_store.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if(view == textView_activity){
                if(onItemClickListener!=null){
                    onItemClickListener.onItemActivityClick(itemView, getAdapterPosition());
                }
            }
            else if(view == button_redirect_app_store){
                if(onItemClickListener!=null){
                    onItemClickListener.onAppButtonClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Appends " on " and the type only when the type's text is not blank. Type "Tools" gives "Name
     * posted 2 product(s) on Tools", and a blank type gives "Name posted 2 product(s)".
     * TextUtils.concat keeps the spans of each part.
     */
    private CharSequence onSetActivityLog(SpannableString type, SpannableString name_of_model, SpannableString amount_of_model) {
        return type.toString().trim().isEmpty()? TextUtils.concat(name_of_model," posted ", amount_of_model):TextUtils.concat(name_of_model," posted ", amount_of_model," on ",type);
    }

    /**
     * Called once each time the last row binds while loading_status is false. The adapter sets the
     * flag to true just before the call.
     */
    public interface OnLoadMoreListener{
        void ScrollMore();
    }

    /**
     * Every callback gets the tapped row's itemView and its adapter position. The numbered image
     * callbacks match the slot tapped in a grid or single-image holder. onItemSubImgClick comes
     * only from the single-image thumbnail strip, and onAppButtonClick only from app posts.
     */
    public interface OnItemClickListener{
        void onItem1stImgClick(View view, int position);
        void onItem2ndImgClick(View view, int position);
        void onItem3rdImgClick(View view, int position);
        void onItem4thImgClick(View view, int position);
        void onItem5thImgClick(View view, int position);
        void onItem6thImgClick(View view, int position);
        void onItemSubImgClick(View view, int position);
        /**
         * Also sent for taps on the link text in the single-image layout and on item_list_name in
         * the grid layouts, not just on the activity line.
         */
        void onItemActivityClick(View view, int position);
        void onAppButtonClick(View view, int position);
    }

}
