/*
 * Binds a list of game sessions, each held as a string map, into RecyclerView rows, and shows a
 * null entry as a loading-footer row. getItemViewType picks the layout from whether the entry is
 * null, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills session rows.
 * When the last position is bound, onBindViewHolder also calls the load-more listener once. The
 * public loading_status flag is shared with the owner: the adapter sets it to true before asking
 * for more data, and only code outside the adapter sets it back to false, so the owner must clear
 * it after appending results.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class GameSessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private onSessionClick onSessionClick;
    private Typeface typeface;
    /**
     * Stops repeated load-more calls while a page is still being fetched. It is public so the
     * owner can reset it.
     */
    public boolean loading_status = false;
    private ArrayList<HashMap<String,String>> gsList;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Keys that each session map must use, because onBindViewHolder reads these exact keys.
     * SESSION_STATE must be present, since its value is dereferenced to compare it with "1".
     */
    public static final String SESSION_DATE_START = "date_start",
            SESSION_DATE_END = "date_end",
            SESSION_CHANCES = "chances",
            SESSION_TIME = "session",
            SESSION_ID = "id",
            SESSION_STATE = "active";

    public GameSessionAdapter(Context context,ArrayList<HashMap<String,String>> gsList){
        this.context = context;
        this.gsList = gsList;
        // The icon font is loaded once per adapter and shared by every SessionHolder for its time
        // icon.
        this.typeface = FontManager.getTypeface(context, "icofont.ttf");
    }

    public void onSetItemClickListener(final onSessionClick onSessionClick){
        this.onSessionClick =onSessionClick;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a real session entry. Any other type, which in practice is 0 for a null entry,
        // gets the progress footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.game_session_custom, parent, false);
            return new SessionHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is null for a footer position. It is only read inside the SessionHolder branch, so
        // a footer row never dereferences it.
        HashMap<String, String> item = gsList.get(position);
        if(holder instanceof SessionHolder){
            SessionHolder sessionHolder = (SessionHolder)holder;

            //display
            sessionHolder.textView_campaign_duration.setText(item.get(SESSION_DATE_START) + " - " + item.get(SESSION_DATE_END));
            sessionHolder.textView_campaign_time_limit.setText(item.get(SESSION_TIME));
            sessionHolder.textView_period_chances.setText(item.get(SESSION_CHANCES));
            // The chances view carries the session id as its content description, so the id can be
            // read back from the row's views.
            sessionHolder.textView_period_chances.setContentDescription(item.get(SESSION_ID)); //put id

            //custom state
            if(item.get(SESSION_STATE).equals("1")){ //running period
                //show indicator
                sessionHolder.view_running_indicator.setVisibility(View.VISIBLE);

                //color chances
                sessionHolder.textView_period_chances.setTextColor(ContextCompat.getColor(context,R.color.operational_green));
                sessionHolder.textView_chances_text.setTextColor(ContextCompat.getColor(context,R.color.operational_green));
            }
            else {
                //hide indicator
                sessionHolder.view_running_indicator.setVisibility(View.GONE);

                //color chances
                sessionHolder.textView_period_chances.setTextColor(ContextCompat.getColor(context,R.color.default_grey_text));
                sessionHolder.textView_chances_text.setTextColor(ContextCompat.getColor(context,R.color.default_grey_text));
            }
        }

        //load more
        if (position >= getItemCount() - 1 && !loading_status && onLoadMoreListener != null) {
            loading_status = true;
            onLoadMoreListener.ScrollMore();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer, so showing the spinner means adding null to
        // gsList.
        return gsList.get(position) != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return this.gsList.size();
    }

    class SessionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_campaign_duration,textView_campaign_time_limit,textView_period_chances,textView_chances_text;
        TextView textView_icon_time;
        View view_running_indicator;

        SessionHolder(@NonNull View itemView) {
            super(itemView);
            textView_icon_time = itemView.findViewById(R.id.textView_icon_time);
            textView_campaign_duration = itemView.findViewById(R.id.textView_campaign_duration);
            textView_campaign_time_limit = itemView.findViewById(R.id.textView_campaign_time_limit);
            textView_period_chances = itemView.findViewById(R.id.textView_period_chances);
            textView_chances_text = itemView.findViewById(R.id.textView_chances_text);
            view_running_indicator = itemView.findViewById(R.id.view_running_indicator);

            //configure typeface
            textView_icon_time.setTypeface(typeface);

            //click listener
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onSessionClick != null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the row has
                // been removed before layout; the listener receives that value unchanged.
                onSessionClick.onItemClick(itemView,getAdapterPosition());
            }
        }
    }

    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View v) {
            super(v);
            // The footer only holds the spinner and no data is bound to it.
            progressBar = v.findViewById(R.id.progressBar_loading);
        }
    }

    public interface onSessionClick {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void ScrollMore();
    }
}
