/*
 * Shows a paged list of prizes from HashMap rows: title, total count, remaining count and an
 * optional image. Null list entries become a progress-bar footer, and binding the last position
 * asks the OnLoadMoreListener for more once per loading_status cycle. The adapter only sets that
 * flag to true; its owner has to reset it. Only taps on the prize image reach the onSessionClick
 * listener.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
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

import my.com.privevel.R;

public class PrizeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Keys into each row's map; a key missing from a row makes get return null, and setText then
     * shows nothing.
     */
    public static final String TAG_PRIZE_ID = "id";
    public static final String TAG_PRIZE_IMAGE = "prize_image";
    public static final String TAG_PRIZE_TITLE = "name";


    public static final String TAG_TOTAL_PRIZE = "total_prize";
    public static final String TAG_PRIZE_REMAINING = "remaining";



    private Context context;
    /**
     * Set to true when ScrollMore is called and never cleared here, so further pages are requested
     * only after outside code sets it back to false.
     */
    public boolean loading_status = false;

    public interface onSessionClick {
        void onItemClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void ScrollMore();
    }

    private onSessionClick onSessionClick;
    private OnLoadMoreListener onLoadMoreListener;

    public void onSetItemClickListener(onSessionClick onItemClick) {
        this.onSessionClick = onItemClick;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private ArrayList<HashMap<String, String>> prizeList;

    public PrizeListAdapter(Context context, ArrayList<HashMap<String, String>> prizeList) {
        this.context = context;
        this.prizeList = prizeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 means a prize row; anything else is the loading footer used for null entries.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.winner_list_custom,parent,false);
            return new PrizeListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load,parent,false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Null for footer rows, and only read inside the PrizeListHolder branch.
        final HashMap<String,String> curr_item = prizeList.get(position);

        if (holder instanceof PrizeListHolder) {
            PrizeListHolder prizeListHolder = (PrizeListHolder) holder;
            prizeListHolder.textView_prize_title.setText(curr_item.get(TAG_PRIZE_TITLE));

            // The winner text view shows the total prize count, under the fixed label set below.
            prizeListHolder.textView_prize_winner.setText(curr_item.get(TAG_TOTAL_PRIZE));


            // The prize id is carried as content description, not shown.
            prizeListHolder.textView_prize_title.setContentDescription(curr_item.get(TAG_PRIZE_ID));

            prizeListHolder.textView_prize_winner_title.setText("Total Prizes");

            // Example: a remaining value of "3" gives "Remaining prizes (3)"; a missing key gives
            // "Remaining prizes (null)".
            prizeListHolder.textView_prize_date.setText("Remaining prizes (" + curr_item.get(TAG_PRIZE_REMAINING) + ")");

            // The image load is skipped for a null or blank URL, and the view is cleared instead,
            // so a recycled row does not keep a previous row's image and description.
            if(curr_item.get(TAG_PRIZE_IMAGE) != null && !curr_item.get(TAG_PRIZE_IMAGE).trim().isEmpty()){
                Picasso.get().load(curr_item.get(TAG_PRIZE_IMAGE)).resize(prizeListHolder.imageView_prize_preview.getLayoutParams().width,
                        prizeListHolder.imageView_prize_preview.getLayoutParams().height).centerInside()
                        .into(prizeListHolder.imageView_prize_preview);

                prizeListHolder.imageView_prize_preview.setContentDescription(curr_item.get(TAG_PRIZE_IMAGE));
            } else {
                // Cancelling the pending Picasso request matters too: without it, a load started
                // for this view's earlier row could finish later and draw the wrong image.
                Picasso.get().cancelRequest(prizeListHolder.imageView_prize_preview);
                prizeListHolder.imageView_prize_preview.setImageDrawable(null);
                prizeListHolder.imageView_prize_preview.setContentDescription(null);
            }



        }


        //request the next page once the last item is bound
        if(position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null){
            // The flag goes up before the callback, so rebinding the last row inside ScrollMore
            // does not fire it again.
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element yields type 0 and shows the spinner footer.
        if(prizeList.get(position) != null){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return prizeList.size();
    }

    /**
     * Looks up its views once per inflated row and fixes the text size; binding only sets content.
     */
    class PrizeListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView_prize_preview;
        TextView textView_prize_title;
        TextView textView_prize_winner_title;
        TextView textView_prize_winner;
        TextView textView_prize_date;

        PrizeListHolder(View view) {
            super(view);

            imageView_prize_preview = view.findViewById(R.id.imageView_prize_preview);
            textView_prize_title = view.findViewById(R.id.textView_prize_title);
            textView_prize_winner_title = view.findViewById(R.id.textView_prize_winner_title);
            textView_prize_winner = view.findViewById(R.id.textView_prize_winner);
            textView_prize_date = view.findViewById(R.id.textView_prize_date);

            // setTextSize(float) uses scaled pixels, so this is 16sp for every row this holder
            // serves.
            textView_prize_winner.setTextSize(16);

            // Only the image view is clickable, not the whole row.
            imageView_prize_preview.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // The check on v keeps the callback to image taps, yet the listener receives the whole
            // row view and the adapter position.
            if(v == imageView_prize_preview && onSessionClick != null){
                onSessionClick.onItemClick(itemView,getAdapterPosition());
            }

        }
    }


    /**
     * Holds the spinner shown for null entries; nothing is bound to it.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingFooterHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar_loading);
        }
    }
}
