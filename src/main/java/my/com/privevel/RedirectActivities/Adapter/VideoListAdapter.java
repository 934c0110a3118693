/*
 * Shows a paged list of video entries, each a map of strings, with a progress-bar footer for null
 * entries and a load-more callback when the last row is bound. Each video row shows the title, a
 * posting date prefixed by a clock icon drawn in the icon font, and a preview image from YouTube's
 * thumbnail service, built from the id cut out of the entry's video URL. Category, id, description
 * and URL are stored on the row's views as content descriptions and tags. Taps hand the whole row
 * view to the listener, which reads those values back from it.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Typeface typefaceICO;
    private Context context;
    private ArrayList<HashMap<String, String>> videoList;
    private onVideoListClick onVideoListClick;
    /**
     * Set to true just before ScrollMore and never reset here. Until the owner clears it, no
     * further load requests are sent.
     */
    public boolean loading_status = false;
    public static final String TAG_VIDEO_URL = "youtube_url";
    public static final String TAG_VIDEO_TITLE = "title";
    public static final String TAG_VIDEO_ID = "id";
    public static final String TAG_VIDEO_CAT = "category";
    public static final String TAG_VIDEO_DESC = "desc";
    public static final String TAG_VIDEO_POSTING_DATE = "date";

    public interface onVideoListClick {
        void ScrollMore();
        void onVideoItemClick(View view);
    }

    public void setOnVideoListClick(VideoListAdapter.onVideoListClick onVideoListClick) {
        this.onVideoListClick = onVideoListClick;
    }

    public VideoListAdapter(Context context, ArrayList<HashMap<String, String>> videoList) {
        this.videoList = videoList;
        this.context = context;
        // Loaded once and reused for the clock icon span in every bound row.
        typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer
        if (videoList.get(position) != null)
            return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.video_list_custom, parent, false);
            return new VideoListHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This is null for the footer row and is only dereferenced inside the VideoListHolder
        // branch.
        HashMap<String, String> video_data = videoList.get(position);
        if (holder instanceof VideoListHolder) {
            VideoListHolder video_holder = (VideoListHolder) holder;
            video_holder.textView_video_title.setText(video_data.get(TAG_VIDEO_TITLE));
            video_holder.textView_video_title.setContentDescription(video_data.get(TAG_VIDEO_CAT));
            video_holder.textView_video_title.setTag(video_data.get(TAG_VIDEO_ID));

            // The text is the fa_clock_ico string, then a space, then the entry's date value.
            SpannableString ss = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + video_data.get(TAG_VIDEO_POSTING_DATE));
            // The span covers index 0 up to 1 only. So just the first character of fa_clock_ico
            // takes the icon font, and the space and date keep the view's own font.
            ss.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            video_holder.textView_video_date.setText(ss);
            video_holder.textView_video_date.setContentDescription(video_data.get(TAG_VIDEO_DESC));
            // The video id is everything after the first "v=". For a URL ending in watch?v=abc123
            // the id is abc123, which gives the path vi/abc123/0.jpg on the thumbnail host. If
            // "v=" is absent, indexOf returns -1 and the id starts at index 1 of the URL. A failed
            // load shows image_placeholder.
            Picasso.get()
                    .load("https://img.youtube.com/vi/" + video_data.get(TAG_VIDEO_URL).substring(video_data.get(TAG_VIDEO_URL).indexOf("v=") + 2) + "/0.jpg")
                    .error(R.drawable.image_placeholder)
                    .into(video_holder.imageView_video_preview);
            video_holder.imageView_video_preview.setContentDescription(video_data.get(TAG_VIDEO_URL));
        }

        // Binding the last position sends one load request, footer included. With 20 entries,
        // binding position 19 calls ScrollMore and sets the flag, so rebinding that row does
        // nothing.
        if (position >= getItemCount() - 1 && (!loading_status)) {
            // The flag is only set when a listener exists, so the request is not used up before a
            // listener is attached.
            if (null != onVideoListClick) {
                loading_status = true;
                onVideoListClick.ScrollMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    class VideoListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_video_preview;
        TextView textView_video_title;
        TextView textView_video_date;

        VideoListHolder(View itemView) {
            super(itemView);
            imageView_video_preview = itemView.findViewById(R.id.imageView_video_preview);
            textView_video_title = itemView.findViewById(R.id.textView_video_title);
            textView_video_date = itemView.findViewById(R.id.textView_video_date);
            // Taps on any part of the row go to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row view rather than a position, so the listener identifies the video
            // from the values stored on the row's views.
            if (onVideoListClick != null)
                onVideoListClick.onVideoItemClick(itemView);
        }
    }

    /**
     * The row used for null entries. Its progress bar is looked up but never changed by this
     * adapter.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }
}
