/*
 * Lists search results in a RecyclerView from a list of string maps, with three row kinds. A map
 * whose "promotion_id" is "-1" becomes the result-count header, other maps become result rows, and
 * null entries become the loading footer. getItemViewType decides the kind, onCreateViewHolder
 * inflates the layout for it, and onBindViewHolder fills the row and calls ScrollMore when the
 * last position is bound. One onSearchItemAction listener handles both paging and item clicks.
 * loading_status is set before ScrollMore and never cleared here, so the caller resets it after
 * appending results.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.R;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<HashMap<String, String>> searchList;
    public boolean loading_status = false;
    private Context context;
    private onSearchItemAction onSearchItemAction;

    public SearchListAdapter(Context context, ArrayList<HashMap<String, String>> searchList){
        this.searchList = searchList;
        this.context = context;
    }

    public void setOnSearchItemAction(SearchListAdapter.onSearchItemAction onSearchItemAction){
        this.onSearchItemAction = onSearchItemAction;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types are 1 for a result row and 2 for the header. Anything else, 0 for a null entry,
        // gets the progress footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
            return new SearchItemViewHolder(view);
        }else if (viewType == 2){
            View view = LayoutInflater.from(context).inflate(R.layout.show_result_header, parent, false);
            return new HeaderViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashMap<String, String> data = searchList.get(position);
        if (holder instanceof SearchItemViewHolder) {
            SearchItemViewHolder keywordListHolder = (SearchItemViewHolder) holder;

            // Each result image is resized to its ImageView's layout size and center-cropped, with
            // no placeholder drawable.
            Picasso.get()
                    .load(data.get("pic"))
                    .resize(keywordListHolder.imageView_pro_preview.getLayoutParams().width, keywordListHolder.imageView_pro_preview.getLayoutParams().height)
                    .centerCrop()
                    .into(keywordListHolder.imageView_pro_preview);
            // promotion id kept for the click handler
            keywordListHolder.imageView_pro_preview.setContentDescription(data.get("promotion_id"));

            keywordListHolder.textView_title.setText(data.get("title"));
            // The result URL rides on the title's content description, and the promotion id rides
            // on the image. This lets the click handler read both from the row view.
            keywordListHolder.textView_title.setContentDescription(data.get("url"));
        }else if (holder instanceof HeaderViewHolder){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Subtracts one so the header row does not count itself. For example, a header plus 20
            // results (21 entries) reads "Total result: 20". The text is computed only when the
            // header is bound, so the header position must be notified for it to change after more
            // results arrive.
            String display_text = "Total result: "+((getItemCount()-1));
            headerViewHolder.textView_search_result.setText(display_text);
        }

        // Paging trigger: binding the final position calls ScrollMore once, until the caller
        // clears loading_status again.
        if (position >= getItemCount() - 1 && !loading_status && onSearchItemAction != null) {
            loading_status = true;
            onSearchItemAction.ScrollMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (searchList.get(position) != null) {
            // a promotion id of -1 marks the result header row
            if (searchList.get(position).get("promotion_id").equals("-1")){
                return 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    class SearchItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_pro_preview;
        TextView textView_title;

        SearchItemViewHolder(View itemView) {
            super(itemView);
            imageView_pro_preview = itemView.findViewById(R.id.imageView_pro_preview);
            textView_title = itemView.findViewById(R.id.textView_title);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onSearchItemAction != null){
                // Passes the row view. The promotion id and URL are read back from the content
                // descriptions set during binding.
                onSearchItemAction.onItemClick(itemView);
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView textView_search_result;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textView_search_result = itemView.findViewById(R.id.textView_search_result);
        }
    }


    class LoadingFooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    public interface onSearchItemAction {
        void ScrollMore();
        void onItemClick(View view);
    }
}
