package my.com.privevel.FragmentActivity.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.privevel.R;

/**
 * One page per home slider: the slider image, loaded at the pager's height, and a tap opens the
 * slider's url the way a More menu item opens its link, with the slider title as page title.
 */
public class AdvertiseAdapter extends PagerAdapter {

    /**
     * Keys read from each slider map, for the image, the title and the tap target.
     */
    public static final String TAG_URL = "url";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_TITLE = "title";

    private Activity activity;
    private Context context;
    private ArrayList<HashMap<String, String>> advertiseList;
    private int image_height;
    private MoreMenuIntent mmIntent;

    /**
     * image_height is the pager height in pixels that the callers worked out from the first
     * slider image, or 1 when that image could not be loaded. The activity may be null (fragment
     * already detached); taps then do nothing.
     */
    public AdvertiseAdapter(Activity activity, Context context, ArrayList<HashMap<String, String>> advertiseList, int image_height) {
        this.activity = activity;
        this.context = context;
        this.advertiseList = advertiseList;
        this.image_height = image_height;

        if (activity != null) {
            // Built only when there is an activity; onAdvertiseClick checks the activity before
            // using mmIntent, so mmIntent is never used while null.
            mmIntent = new MoreMenuIntent(activity, context);
        }
    }

    @Override
    public int getCount() {
        return advertiseList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so the key and the view
        // are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Final so the click listener reads this slider's url and title at tap time.
        final HashMap<String, String> advertise = advertiseList.get(position);

        ImageView imageView_advertise = new ImageView(context);
        // CENTER_CROP fills the page, so an image wider than the pager is cut at its sides.
        imageView_advertise.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width 0 keeps the image's own proportion at the given height.
        Picasso.get().load(advertise.get(TAG_IMAGE))
                .resize(0, image_height)
                .placeholder(R.drawable.image_placeholder)
                .into(imageView_advertise);

        imageView_advertise.setContentDescription(advertise.get(TAG_TITLE));
        imageView_advertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdvertiseClick(advertise.get(TAG_URL), advertise.get(TAG_TITLE));
            }
        });

        // The pager expects instantiateItem to add the page to the container; destroyItem removes
        // the same view.
        container.addView(imageView_advertise);
        return imageView_advertise;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Same choice as the More tab's menu items: app and shop links go to onClassUrlIntent,
     * everything else (menu ids and web pages) to onClassIntent. A slider without a link does
     * nothing.
     */
    private void onAdvertiseClick(String url, String title) {
        if (activity != null && !url.trim().isEmpty()) {
            // The startsWith checks match only the start of the url, while the contains checks
            // match anywhere in it, including a path or query string.
            if (url.startsWith("fb://") || url.startsWith("twitter://") || url.startsWith("tel:") ||
                    url.startsWith("mailto://") || url.startsWith("https://wa.me/") || url.startsWith("waze://") ||
                    url.contains("lazada.com") || url.contains("maps.google.com/") ||
                    url.contains("shopee") || url.contains("tumblr.com") ||
                    url.contains("www.instagram.com") || url.contains("m.me") ||
                    url.contains("www.youtube.com") || url.contains("carousell")) {
                mmIntent.onClassUrlIntent(url);
            } else {
                mmIntent.onClassIntent(url, title);
            }
        }
    }
}
