/*
 * Displays search-history records in a RecyclerView from a list of string maps. Each non-null map
 * is a history row (keyword, search date, search type) and each null entry is a loading-spinner
 * footer. onBindViewHolder fills the row, prefixing the date and type with icon glyphs drawn in
 * icon fonts, and calls onRecordScrollMore when it binds the last position. loading_status is set
 * before that call and not cleared here, so the caller resets it after adding more records. Row
 * clicks go to the listener stored by onSearchListClick, with the row view and its adapter
 * position.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class SearchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> historyList;
    private Context context;
    private Typeface typeface, typefaceIco;
    private OnSearchLoadMoreListener onLoadMoreListener;
    private OnSearchRecordClick onSearchRecordClick;
    public boolean loading_status = false;

    public SearchRecordAdapter(Context context, ArrayList<HashMap<String, String>> historyList){
        this.context = context;
        this.historyList = historyList;
        // Two icon fonts are loaded once: typeface styles the glyph of the date line and
        // typefaceIco the glyph of the type line.
        typeface = FontManager.getTypeface(this.context, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this.context, "icofont.ttf");
    }

    public void setOnLoadMoreListener(OnSearchLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Stores the row-click listener. Passing null stops click reporting, since onClick checks for
     * null.
     */
    public void onSearchListClick(OnSearchRecordClick onSearchRecordClick){
        this.onSearchRecordClick = onSearchRecordClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the loading footer, type 0.
        if (historyList.get(position) != null) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.history_list_custom, parent, false);
            return new HistoryHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            return new LoadingFooterHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashMap<String, String> data = historyList.get(position);
        if (holder instanceof HistoryHolder){
            HistoryHolder historyHolder = (HistoryHolder) holder;

            historyHolder.textView_keyword.setText(data.get("keywords"));

            // The glyph and the date are joined with a space, so the span range 0 to 1 covers just
            // the glyph.
            SpannableString faphone = new SpannableString(context.getResources().getString(R.string.fa_time)+" "+data.get("date_search"));
            faphone.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyHolder.textView_date.setText(faphone);

            // The type line stacks two spans on the same first character: the icon font and a 1.2
            // times size. The glyph therefore draws larger than the search-type text after it.
            SpannableString phone = new SpannableString(context.getResources().getString(R.string.fa_folder_search_ico)+" "+data.get("search_type"));
            phone.setSpan(new CustomTypefaceSpan("", typefaceIco), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phone.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyHolder.textView_type.setText(phone);
        }

        // With 15 entries, binding position 14 calls onRecordScrollMore once. Further binds do
        // nothing until loading_status is false again.
        if (position >= getItemCount()-1 && !loading_status && onLoadMoreListener != null){
            loading_status = true;
            onLoadMoreListener.onRecordScrollMore();
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_keyword, textView_type, textView_date;

        HistoryHolder(View itemView) {
            super(itemView);
            textView_keyword = itemView.findViewById(R.id.textView_keyword);
            textView_type = itemView.findViewById(R.id.textView_type);
            textView_date = itemView.findViewById(R.id.textView_search_date);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onSearchRecordClick !=null){
                // The position can be RecyclerView.NO_POSITION (-1) during an adapter update, so
                // the listener should check it before reading historyList.
                onSearchRecordClick.onSearchItemClick(itemView, getAdapterPosition());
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

    public interface OnSearchLoadMoreListener {
        void onRecordScrollMore();
    }

    public interface OnSearchRecordClick{
        void onSearchItemClick(View itemView, int getAdapterPosition);
    }
}
