/*
 * Feeds a RecyclerView from a list of string maps. Each non-null map becomes a notification row
 * and each null entry becomes a loading-spinner footer. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row. When
 * onBindViewHolder reaches the last position, it asks the load-more listener for the next page.
 * The adapter sets loading_status before calling ScrollMore and never clears it, so the caller
 * must set it back to false after appending data or no further page is requested. Clicks go to
 * OnItemClickListener with the whole row view, whose child views carry item data in their content
 * descriptions.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list without copying it. The caller therefore adds or
     * removes entries, including a null footer entry, directly in that list and then notifies the
     * adapter.
     */
    private ArrayList<HashMap<String, String>> noticeList;

    /**
     * Guards against repeated load-more calls. It is true from the moment ScrollMore fires until
     * the caller resets it.
     */
    public boolean loading_status = false;
    private Context context;
    private OnLoadMoreListener onLoadMoreListener;
    private Typeface typefaceFa, typefaceIco;
    private OnItemClickListener onItemClickListener;

    public NotificationListAdapter(Context context, ArrayList<HashMap<String, String>> newsList){
        this.noticeList = newsList;
        this.context = context;
        // Both typefaces are loaded once here and reused: typefaceFa for the placeholder icon in
        // each row, typefaceIco for the clock glyph in the date line.
        typefaceFa = FontManager.getTypeface(this.context, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from a non-null list entry. Any other type, here 0 for a null entry, gets
        // the progress footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
            return new NoteViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a footer position this is null. It is only read inside the NoteViewHolder branch.
        HashMap<String, String> data = noticeList.get(position);
        if (holder instanceof NoteViewHolder) {
            NoteViewHolder noteViewHolder = (NoteViewHolder) holder;

            // Each non-null map must hold non-null "pic" and "link" values, since both are trimmed
            // without a null check. A blank picture URL swaps the image for an icon text view.
            if (!data.get("pic").trim().isEmpty()) {
                // The image is scaled to the ImageView's layout width and height and
                // center-cropped before display.
                Picasso.get()
                        .load(data.get("pic"))
                        .resize(noteViewHolder.imageView_preview.getLayoutParams().width, noteViewHolder.imageView_preview.getLayoutParams().height)
                        .centerCrop()
                        .into(noteViewHolder.imageView_preview);
                noteViewHolder.imageView_preview.setVisibility(View.VISIBLE);
                noteViewHolder.textView_no_images.setVisibility(View.GONE);
            }else {
                noteViewHolder.imageView_preview.setVisibility(View.GONE);
                noteViewHolder.textView_no_images.setVisibility(View.VISIBLE);

                // Without a picture, the icon view shows the fa_notification glyph on mango yellow
                // when "link" is blank, and otherwise the fa_link glyph on dark blue.
                if (data.get("link").trim().isEmpty()) {
                    noteViewHolder.textView_no_images.setText(context.getResources().getString(R.string.fa_notification));
                    noteViewHolder.textView_no_images.setBackgroundColor(ContextCompat.getColor(context, R.color.mango_yellow));
                }else {
                    noteViewHolder.textView_no_images.setText(context.getResources().getString(R.string.fa_link));
                    noteViewHolder.textView_no_images.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue));
                }
            }

            // content descriptions carry the item data for the click handler
            noteViewHolder.imageView_preview.setContentDescription(data.get("pic"));

            noteViewHolder.textView_title.setText(data.get("title"));
            noteViewHolder.textView_title.setContentDescription(data.get("link"));

            // The clock icon string and the date are joined with a space, so index 0 holds the
            // icon character.
            SpannableString faphone = new SpannableString(context.getResources().getString(R.string.fa_clock_ico)+" "+data.get("date"));
            // The span covers only index 0, so just the icon is drawn with the icon font. The date
            // keeps the view's normal font.
            faphone.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            noteViewHolder.textView_time_string.setText(faphone);

            // push_id travels in the time view's content description so the click handler can read
            // it.
            noteViewHolder.textView_time_string.setContentDescription(data.get("push_id"));
        }

        // Fires when the final position is bound. For example, with 20 entries, binding position
        // 19 calls ScrollMore once, and later binds are ignored until the caller clears
        // loading_status.
        if (position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null) {
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark the loading footer.
        if (noticeList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return noticeList.size();
    }

    class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView_preview;
        TextView textView_title, textView_time_string, textView_no_images;

        NoteViewHolder(View itemView) {
            super(itemView);
            imageView_preview = itemView.findViewById(R.id.imageView_preview);
            textView_title = itemView.findViewById(R.id.textView_title);
            textView_time_string = itemView.findViewById(R.id.textView_time_string);
            textView_no_images = itemView.findViewById(R.id.textView_no_images);
            // The no-image text view renders font-icon glyphs, so it gets the icon typeface once
            // when the holder is created.
            textView_no_images.setTypeface(typefaceFa);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener receives the row view rather than a position, so it reads the item's
            // data back from the child views' content descriptions.
            if (onItemClickListener != null){
                onItemClickListener.onItemClick(itemView);
            }
        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    public interface OnLoadMoreListener {
        void ScrollMore();
    }

    public interface OnItemClickListener{
        void onItemClick(View view);
    }
}
