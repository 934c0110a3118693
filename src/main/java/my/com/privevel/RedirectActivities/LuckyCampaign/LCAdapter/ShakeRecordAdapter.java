/*
 * Lists shake attempts from HashMap rows, each showing a win or no-prize label and the attempt
 * date prefixed with a clock icon. A null entry becomes a progress-bar footer, and binding the
 * last position requests the next page once per loading_status cycle. The icon typeface is loaded
 * once in the constructor and reused for every row. ShakeListHolder has an onClick that forwards
 * to onSessionClick, but it only fires if a view registers the holder as its listener.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class ShakeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Font holding the clock icon glyph, shared by all rows rather than loaded per bind.
     */
    private Typeface typeface;

    /**
     * Keys into each row's map: shake_results holds "0" or another value, and date holds the
     * display text placed after the icon.
     */
    public static final String TAG_SHAKE_RESULTS = "shake_results";
    public static final String TAG_SHAKE_DATE = "date";


    private Context context;
    /**
     * Only set to true here; the owner must reset it to false before ScrollMore can fire again.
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

    private ArrayList<HashMap<String, String>> shakeList;

    public ShakeRecordAdapter(Context context, ArrayList<HashMap<String, String>> shakeList) {
        this.context = context;
        this.shakeList = shakeList;

        typeface = FontManager.getTypeface(context, "icofont.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 is a shake row, and 0 is the footer for null entries.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.shake_record_custom,parent,false);
            return new ShakeListHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load,parent,false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Null for footer rows; used only after the ShakeListHolder check.
        final HashMap<String,String> curr_item = shakeList.get(position);


        if (holder instanceof ShakeListHolder) {
            ShakeListHolder shakeListHolder = (ShakeListHolder) holder;



            // Exactly "0" means no prize; any other string, such as "1" or "2", shows the win
            // label in orange red.
            if(curr_item.get(TAG_SHAKE_RESULTS).equals("0")){
                shakeListHolder.textView_shake_result.setText(context.getResources().getString(R.string.no_prize_result));
                shakeListHolder.textView_shake_result.setTextColor(ContextCompat.getColor(context, R.color.grey_mixed_blue));
            } else {

                shakeListHolder.textView_shake_result.setText(context.getResources().getString(R.string.win_prize_result));
                shakeListHolder.textView_shake_result.setTextColor(ContextCompat.getColor(context, R.color.orange_red));
            }


            // the first character is the clock icon glyph, drawn with the icon font
            SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + curr_item.get(TAG_SHAKE_DATE));
            // Only the range 0 to 1 gets the icon font; the space and the date keep the view's
            // normal typeface. Example: the icon, then " 2020-01-01 10:00", styles just index 0.
            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shakeListHolder.textView_full_time.setText(spannableString);


        }


        //request the next page once the last item is bound
        if(position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null){
            // Raising the flag first stops a rebind of the last row during ScrollMore from
            // requesting the same page again.
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null elements map to type 0, so appending null to the list shows the spinner.
        if(shakeList.get(position) != null){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return shakeList.size();
    }

    /**
     * Caches the result and time views; binding only sets their text and colour.
     */
    class ShakeListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView_shake_result;
        TextView textView_full_time;

        ShakeListHolder(View view) {
            super(view);

            textView_shake_result = view.findViewById(R.id.textView_shake_result);
            textView_full_time = view.findViewById(R.id.textView_full_time);

        }

        @Override
        public void onClick(View v) {

            if(onSessionClick != null){
                // Passes the whole row view and getAdapterPosition, which is -1 (NO_POSITION) if
                // the row is not currently laid out.
                onSessionClick.onItemClick(itemView,getAdapterPosition());
            }

        }
    }


    /**
     * Holds the spinner row for null entries; nothing is bound to it.
     */
    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingFooterHolder(View view) {
            super(view);

            progressBar = view.findViewById(R.id.progressBar_loading);
        }
    }
}
