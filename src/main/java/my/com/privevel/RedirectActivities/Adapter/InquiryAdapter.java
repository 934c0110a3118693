/*
 * Shows a list of inquiries, each a string map, in a RecyclerView. Non-null entries become cards
 * with subject, name, optional company, email, date and contact number, and null entries become a
 * progress-bar footer. getItemViewType chooses the row kind and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills the card and requests more data through
 * OnLoadMoreListener once the last position is bound. The two icon typefaces are loaded once in
 * the constructor and shared by every holder, and taps report the row view and its adapter
 * position through the callback registered with onInquiryListClickAction.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class InquiryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener onLoadMoreListener;
    private OnInquiryListClickEvent onInquiryListClickEvent;

    /**
     * Set true right before ScrollMore and never cleared here. The owner resets it after loading,
     * so the next end-of-list bind can request again.
     */
    public boolean loading_status = false;

    private ArrayList<HashMap<String, String>> inquiryList;
    private Context context;
    private Typeface typeface;
    private Typeface typefaceIco;

    public InquiryAdapter(Context context, ArrayList<HashMap<String, String>> inquiryList) {
        this.context = context;
        this.inquiryList = inquiryList;

        // Loaded once per adapter rather than per row. InquiryHolder applies them in its
        // constructor, so they must be set before any holder is created.
        typeface = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(context, "latest-icofont.ttf");
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Only stores the tap callback; nothing is invoked here.
     */
    public void onInquiryListClickAction(OnInquiryListClickEvent onInquiryListClickEvent) {
        this.onInquiryListClickEvent = onInquiryListClickEvent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolderInquiry;
        // 1 means a real inquiry and 0 a null placeholder entry.
        if (viewType == 1) {
            View v1 = LayoutInflater.from(context).inflate(R.layout.inquiry_list_custom, parent, false);
            viewHolderInquiry = new InquiryHolder(v1);
            return viewHolderInquiry;
        } else {
            View v2 = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            viewHolderInquiry = new LoadingFooterHolder(v2);
            return viewHolderInquiry;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (inquiryList.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null for footer rows; only read inside the InquiryHolder branch.
        HashMap<String, String> list = inquiryList.get(position);

        if(holder instanceof InquiryHolder){
            InquiryHolder inquiryholder = (InquiryHolder)holder;

            inquiryholder.textView_subject.setText(list.get("subject"));
            inquiryholder.textView_name.setText(list.get("name"));
            // Every entry must hold a non-null "company" value, because isEmpty on a missing key
            // throws. An empty string hides the whole company row and any other value shows it.
            // Both branches set text and visibility because holders are recycled between rows.
            if(list.get("company").isEmpty()) {
                inquiryholder.textView_company_name.setText("");
                inquiryholder.layout_company.setVisibility(View.GONE);
            }else{
                inquiryholder.textView_company_name.setText(list.get("company"));
                inquiryholder.layout_company.setVisibility(View.VISIBLE);
            }
            inquiryholder.textView_email.setText(list.get("email"));
            inquiryholder.textView_date.setText(list.get("date"));
            inquiryholder.textView_mobile_num.setText(list.get("contact"));
        }
        // With 25 rows, this triggers when position 24 is bound while loading_status is false.
        if ((position >= getItemCount() - 1) && !loading_status) {
            if (onLoadMoreListener != null) {
                loading_status = true;
                onLoadMoreListener.ScrollMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return inquiryList.size();
    }

    /**
     * Inner class, so it can use the adapter's typefaces and its current click listener.
     */
    class InquiryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout layout_company;
        TextView textIcon_name;
        TextView textIcon_email;
        TextView textView_icon_mobile;
        TextView textIcon_company;

        TextView textView_subject;
        TextView textView_name;
        TextView textView_company_name;
        TextView textView_email;
        TextView textView_date;
        TextView textView_mobile_num;

        InquiryHolder(@NonNull View itemView) {
            super(itemView);
            layout_company = itemView.findViewById(R.id.layout_company);

            textIcon_name = itemView.findViewById(R.id.textView_icon_name);
            textIcon_company = itemView.findViewById(R.id.textView_icon_company);
            textIcon_email = itemView.findViewById(R.id.textView_icon_email);
            textView_icon_mobile = itemView.findViewById(R.id.textView_icon_mobile);

            textView_subject = itemView.findViewById(R.id.textView_subject);
            textView_name = itemView.findViewById(R.id.textView_name);
            textView_company_name = itemView.findViewById(R.id.textView_company_name);
            textView_email = itemView.findViewById(R.id.textView_email);
            textView_date = itemView.findViewById(R.id.textView_date);
            textView_mobile_num = itemView.findViewById(R.id.textView_mobile_num);

            // The name icon uses the first font, and the email, mobile and company icons use the
            // second.
            textIcon_name.setTypeface(typeface);
            textIcon_email.setTypeface(typefaceIco);
            textView_icon_mobile.setTypeface(typefaceIco);
            textIcon_company.setTypeface(typefaceIco);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed, so receivers can get -1 here.
            if (onInquiryListClickEvent != null) {
                onInquiryListClickEvent.onInquiryItemClick(itemView, getAdapterPosition());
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

    /**
     * Called once per reset of loading_status when the end of the list is reached.
     */
    public interface OnLoadMoreListener {
        void ScrollMore();
    }

    public interface OnInquiryListClickEvent {
        void onInquiryItemClick(View view, int position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


}
