/*
 * Shows a paged list of won prizes, one row per HashMap in prizeWonList, looked up with the TAG_
 * keys. A null entry in the list becomes a progress-bar footer row instead of a prize row, through
 * getItemViewType and onCreateViewHolder. Binding the last position calls
 * OnLoadMoreListener.ScrollMore once and sets loading_status to true. The adapter never clears
 * that flag, so its owner must set it back to false before another page can be requested. Row
 * clicks go to the onLuckyItemClick listener with the row view and its adapter position.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.R;

public class LuckyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys read from each row's map. The code that fills prizeWonList must use the same strings,
     * or HashMap.get returns null for that field.
     */
    public static final String TAG_LUCKIEST_ID = "id";
    public static final String TAG_LUCKIEST_WON_DATE = "lucky_moment_date";
    public static final String TAG_LUCKIEST_PRIZE_TITLE = "prize_title";
    public static final String TAG_LUCKIEST_PRIZE_IMAGE = "prize_image";
    public static final String TAG_LUCKIEST_REDEEM_DATE = "date_redeem";
    public static final String TAG_LUCKIEST_CAM_TITLE = "campaign_name";
    public static final String TAG_LUCKIEST_USER_NAME = "user_name";
    public static final String TAG_LUCKIEST_USER_EMAIL = "user_email";
    public static final String TAG_LUCKIEST_USER_ADDRESS = "user_address";
    public static final String TAG_LUCKIEST_USER_PHONE = "user_phone";

    public static final String TAG_LUCKIEST_USER_REDEEM_METHOD = "user_redeem_method";

    public static final String TAG_LUCKIEST_REDEEM_STATUS = "redeem_status";

    public static final String TAG_DELIVERY_OPTIONS = "delivery_options";


    private Context context;
    /**
     * Guards the load-more trigger in onBindViewHolder. Only this class sets it to true, so
     * ScrollMore fires again only after outside code resets it to false.
     */
    public boolean loading_status = false;

    /**
     * Receives the whole row view, not the tapped child, plus the position from
     * getAdapterPosition.
     */
    public interface onLuckyItemClick {
        void onItemClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void ScrollMore();
    }

    private onLuckyItemClick onLuckyItemClick;
    private OnLoadMoreListener onLoadMoreListener;

    public void onSetItemClickListener(onLuckyItemClick onItemClick) {
        this.onLuckyItemClick = onItemClick;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the caller's list itself, not a copy. Items the caller adds or removes show up here,
     * and a null element stands for the loading footer.
     */
    private ArrayList<HashMap<String, String>> prizeWonList;

    public LuckyListAdapter(Context context, ArrayList<HashMap<String, String>> prizeWonList) {
        this.context = context;
        this.prizeWonList = prizeWonList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 1 is returned by getItemViewType for a non-null item; any other type, 0 in practice,
        // inflates the footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.lucky_moment_custom,parent,false);
            return new LuckyListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load,parent,false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for a footer row; it is only dereferenced inside the LuckyListHolder branch, which
        // footer rows never reach.
        final HashMap<String,String> curr_item = prizeWonList.get(position);

        if (holder instanceof LuckyListHolder) {
            LuckyListHolder luckyListHolder = (LuckyListHolder) holder;

            luckyListHolder.imageView_prize_pic.setContentDescription(curr_item.get(TAG_LUCKIEST_PRIZE_IMAGE));

            // Scales the image to the width and height in the ImageView's layout params, and
            // centerInside fits it without cropping.
            Picasso.get().load(curr_item.get(TAG_LUCKIEST_PRIZE_IMAGE)).resize(luckyListHolder.imageView_prize_pic.getLayoutParams().width,
                    luckyListHolder.imageView_prize_pic.getLayoutParams().height).centerInside().into(luckyListHolder.imageView_prize_pic);

            // The delivery options value is not shown; it rides on the image view as its tag.
            luckyListHolder.imageView_prize_pic.setTag(curr_item.get(TAG_DELIVERY_OPTIONS));




            luckyListHolder.textView_prize_string.setText(curr_item.get(TAG_LUCKIEST_PRIZE_TITLE));
            // The row id is kept as the title's content description rather than displayed.
            luckyListHolder.textView_prize_string.setContentDescription(curr_item.get(TAG_LUCKIEST_ID));

            // Maps the status string to colours and a label: "1" is completed on green, "2" is
            // pending on blue, and "0" is details incomplete on yellow with grey text. Any other
            // string falls to default and reads as delivery request sent on green.
            switch (curr_item.get(TAG_LUCKIEST_REDEEM_STATUS)) {
                case "1":
                    luckyListHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.green_49A669));
                    luckyListHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    luckyListHolder.textView_redeem_status.setText(context.getResources().getString(R.string.completed_redeem_state));
                    break;
                case "2":
                    luckyListHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_007bff));
                    luckyListHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    luckyListHolder.textView_redeem_status.setText(context.getResources().getString(R.string.pending_redeem_state));
                    break;
                case "0":
                    luckyListHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_ffe205));
                    luckyListHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, R.color.grey_414040));
                    luckyListHolder.textView_redeem_status.setText(context.getResources().getString(R.string.details_incomplete_state));
                    break;
                default:
                    luckyListHolder.textView_redeem_status.setBackgroundColor(ContextCompat.getColor(context, R.color.green_49A669));
                    luckyListHolder.textView_redeem_status.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                    luckyListHolder.textView_redeem_status.setText(context.getResources().getString(R.string.delivery_request_sent_state));
                    break;
            }

            // Each case sets all three of background, text colour and text, so a recycled row
            // keeps nothing from the status it showed before.
            luckyListHolder.textView_redeem_status.setContentDescription(curr_item.get(TAG_LUCKIEST_REDEEM_STATUS));


            // Each format string gets one value substituted, for example the win date from
            // lucky_moment_date.
            luckyListHolder.textView_lucky_moment.setText(String.format(context.getResources().getString(R.string.lucky_moment_with_value),curr_item.get(TAG_LUCKIEST_WON_DATE)));

            luckyListHolder.textView_redeem_date.setText(String.format(context.getResources().getString(R.string.redeem_date_with_value),curr_item.get(TAG_LUCKIEST_REDEEM_DATE)));

            luckyListHolder.textView_campaign_name.setText(String.format(context.getResources().getString(R.string.campaign_title_with_value),curr_item.get(TAG_LUCKIEST_CAM_TITLE)));

            // The user's name, email, redeem method, phone and address are not displayed. They are
            // stored as content descriptions and tags on the three text views, where code holding
            // this row's views can read them back.
            luckyListHolder.textView_lucky_moment.setContentDescription(curr_item.get(TAG_LUCKIEST_USER_NAME));
            luckyListHolder.textView_lucky_moment.setTag(curr_item.get(TAG_LUCKIEST_USER_EMAIL));

            luckyListHolder.textView_redeem_date.setContentDescription(curr_item.get(TAG_LUCKIEST_USER_REDEEM_METHOD));

            luckyListHolder.textView_campaign_name.setContentDescription(curr_item.get(TAG_LUCKIEST_USER_PHONE));
            luckyListHolder.textView_campaign_name.setTag(curr_item.get(TAG_LUCKIEST_USER_ADDRESS));


        }


        //request the next page once the last item is bound
        if(position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null){
            // The flag is set before the callback, so a rebind of the last row during that call
            // does not request the same page twice. Example: with 10 items, binding position 9
            // fires once; position 9 binding again does nothing until the flag is cleared.
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element gives type 0, the footer, which lets the owner show a spinner by
        // appending null to the list.
        if(prizeWonList.get(position) != null){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return prizeWonList.size();
    }

    /**
     * Looks up its views once per inflated row; onBindViewHolder only refills them.
     */
    class LuckyListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView_prize_pic;

        TextView textView_prize_string;
        TextView textView_redeem_status;
        TextView textView_lucky_moment;
        TextView textView_redeem_date;
        TextView textView_campaign_name;


        LuckyListHolder(View view) {
            super(view);

            imageView_prize_pic = view.findViewById(R.id.imageView_prize_pic);

            textView_prize_string = view.findViewById(R.id.textView_prize_string);
            textView_redeem_status = view.findViewById(R.id.textView_redeem_status);
            textView_lucky_moment = view.findViewById(R.id.textView_lucky_moment);
            textView_redeem_date = view.findViewById(R.id.textView_redeem_date);
            textView_campaign_name = view.findViewById(R.id.textView_campaign_name);


            // The click listener sits on the whole row, so a tap anywhere on it is reported.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(onLuckyItemClick != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter has
                // changes not yet laid out.
                onLuckyItemClick.onItemClick(itemView,getAdapterPosition());
            }
        }
    }

    /**
     * Holds the progress bar shown for null list entries; nothing is bound to it.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingFooterHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar_loading);
        }
    }
}
