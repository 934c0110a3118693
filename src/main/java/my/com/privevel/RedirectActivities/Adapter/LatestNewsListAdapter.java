/*
 * Lists news items, each a string map, in a RecyclerView, with a progress-bar footer for null
 * entries. For each item, onBindViewHolder loads the thumbnail with Picasso or shows an icon-font
 * placeholder. It also reformats the date into three stacked lines with an enlarged first part and
 * stores picture, id and URL on the row's views for the click receiver, which gets only the row
 * view. The onNewsListAction callback serves both taps and paging. Paging fires once when the last
 * position is bound and loading_status is false, and the owner must clear that flag to allow the
 * next request.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class LatestNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG_NEWS_ID="id";
    public static final String TAG_NEWS_TITLE ="title";
    public static final String TAG_NEWS_DESC ="desc";
    public static final String TAG_NEWS_URL ="url";
    public static final String TAG_NEWS_PICTURE ="picture";
    public static final String TAG_NEWS_DATE ="date";
    public static final String TAG_NEWS_THUMBNAIL="thumbnail";

    private onNewsListAction onNewsListAction;
    /**
     * Set true before ScrollMore and never cleared in this adapter.
     */
    public boolean loading_status = false;

    private ArrayList<HashMap<String, String>> noticeList;
    private Context context;
    private Typeface typefaceIco;

    public LatestNewsListAdapter(Context context, ArrayList<HashMap<String, String>> noticeList){
        this.noticeList = noticeList;
        this.context = context;

        // Loaded once and applied to each holder's placeholder glyph.
        typefaceIco = FontManager.getTypeface(context,"icofont.ttf");
    }

    public void setOnNewsListAction(LatestNewsListAdapter.onNewsListAction onNewsListAction){
        this.onNewsListAction = onNewsListAction;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 comes from a non-null entry; a null entry gets the footer.
        if (viewType ==1) {
            //load news content
            View view = LayoutInflater.from(context).inflate(R.layout.native_news_custom, parent, false);
            vh = new NewsViewHolder(view);
            return vh;
        }else{
            View v2 = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            vh = new LoadingFooterHolder(v2);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null for footer rows; only read for NewsViewHolder.
        final HashMap<String,String> list = noticeList.get(position);
        if(holder instanceof NewsViewHolder){
            final NewsViewHolder newsHolder = (NewsViewHolder)holder;

            // The thumbnail key must be present, because trim on a null value throws. A non-blank
            // value hides the placeholder first, since a recycled holder may still show it from an
            // earlier row.
            if(!list.get(TAG_NEWS_THUMBNAIL).trim().isEmpty()){
                newsHolder.font_no_image.setVisibility(View.GONE);
                // The target size is the image view's layout params width and height, and
                // centerCrop fills that box.
                Picasso.get().load(list.get(TAG_NEWS_THUMBNAIL)).
                        resize(newsHolder.imageView_news_preview.getLayoutParams().width,newsHolder.imageView_news_preview.getLayoutParams().height).
                        centerCrop().
                        into(newsHolder.imageView_news_preview, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                newsHolder.font_no_image.setVisibility(View.VISIBLE);
                            }
                        });

            }else{
                // Cancels any load still pending for this recycled view, so an earlier row's image
                // cannot arrive after binding. It then clears the image and shows the placeholder.
                Picasso.get().cancelRequest(newsHolder.imageView_news_preview);
                newsHolder.imageView_news_preview.setImageDrawable(null);
                newsHolder.font_no_image.setVisibility(View.VISIBLE);
            }

            //Date process and Style content
            String newsDate = list.get(TAG_NEWS_DATE).substring(0,list.get(TAG_NEWS_DATE).length()-8);
            String[] datas = newsDate.split(" ");
            String ds = datas[0]+"\n"+datas[1]+"\n"+datas[2];
            SpannableString spannableString = new SpannableString(ds);
            // Enlarges the first three characters by 1.7; with a two-character first part such as
            // "ab", that covers the part plus its line break.
            spannableString.setSpan(new RelativeSizeSpan(1.7f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            newsHolder.textView_news_date.setText(spannableString);
            newsHolder.textView_news_title.setText(list.get(TAG_NEWS_TITLE));
            newsHolder.textView_description.setText(list.get(TAG_NEWS_DESC));
            // The full unprocessed date is kept in the content description, and picture, id and
            // URL are stored on the other views for the click receiver.
            newsHolder.textView_news_date.setContentDescription(list.get(TAG_NEWS_DATE));
            newsHolder.textView_news_title.setContentDescription(list.get(TAG_NEWS_PICTURE));
            newsHolder.textView_description.setContentDescription(list.get(TAG_NEWS_ID));
            newsHolder.textView_description.setTag(list.get(TAG_NEWS_URL));
        }

        // With 30 items, this fires when position 29 is bound.
        if ((position >= getItemCount() - 1) && !loading_status) {
            if (onNewsListAction != null) {
                loading_status = true;
                onNewsListAction.ScrollMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (noticeList.get(position) != null) {
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    /**
     * Inner class, so it can use the adapter's icon font and current callback.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imageView_news_preview;
        TextView textView_news_title;
        TextView textView_news_date;
        TextView textView_description;
        TextView font_no_image;

        NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_news_preview = itemView.findViewById(R.id.imageView_news_preview);
            textView_news_date = itemView.findViewById(R.id.textView_news_date);
            textView_news_title= itemView.findViewById(R.id.textView_news_title);
            textView_description = itemView.findViewById(R.id.textView_description);

            font_no_image = itemView.findViewById(R.id.font_no_image);
            font_no_image.setTypeface(typefaceIco);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until a callback is set.
            if(onNewsListAction !=null) {
                onNewsListAction.onItemClick(itemView);
            }
        }
    }

    /**
     * Footer shown for null entries; it binds nothing.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    //callbacks for loading more news and item clicks
    public interface onNewsListAction {
        /**
         * Called from onBindViewHolder at most once per reset of loading_status.
         */
        void ScrollMore();
        /**
         * Receives the tapped row view, not a position.
         */
        void onItemClick(View view);
    }
}
