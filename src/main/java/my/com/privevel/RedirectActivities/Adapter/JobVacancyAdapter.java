/*
 * Renders job vacancies, each a string map, as RecyclerView cards, with a progress-bar footer for
 * null entries. onBindViewHolder puts the title, position level, specialization, publish date and
 * ad URL into view text. It stores the remaining fields in the content description and tag of
 * those same views, so the single click callback, which receives only the row view, can read them
 * back. One onJobVacancyListClick interface handles both row taps and end-of-list paging, gated by
 * the loading_status flag that the owner must reset. Each card's position label gets a border
 * tinted from MainActivity.theme_color or the primary color.
 */
package my.com.privevel.RedirectActivities.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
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

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.MainActivity;
import my.com.privevel.R;

public class JobVacancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keys expected in each job map; the bind step copies each one into some view property.
     */
    public static final String TAG_JOB_TITLE="job_title";
    public static final String TAG_JOB_ID="id";
    public static final String TAG_JOB_RESPONSIBILITIES="responsibilities";
    public static final String TAG_JOB_REQUIREMENT="requirements";
    public static final String TAG_JOB_QUALIFICATION="qualification";
    public static final String TAG_JOB_POSITION_LEVEL="position_level";
    public static final String TAG_JOB_LOCATION="job_location";
    public static final String TAG_JOB_OTHER_LOCATION="other_location";
    public static final String TAG_JOB_SPEC="job_specialization";
    public static final String TAG_JOB_EXP_YRS="years_of_Experience";
    public static final String TAG_JOB_EMPLOY_TYPE="employment_type";
    public static final String TAG_JOB_DATE_PUBLISHED="date_published";
    public static final String TAG_JOB_AGE_RANGE="age_Range_of_candidate";
    public static final String TAG_JOB_MONTHLY_SALARY="monthly_salary";
    public static final String TAG_JOB_AD_URL="url";

    private onJobVacancyListClick onJobVacancyListClick;

    /**
     * Shared with the owner: it is set true before ScrollMore and never cleared here.
     */
    public boolean loading_status = false;

    private ArrayList<HashMap<String, String>> jobVacancyList;
    private Context context;
    /**
     * Icon font for the briefcase and clock glyphs in bound text and for textView_right_intent in
     * each card.
     */
    private Typeface typefaceICO;

    public JobVacancyAdapter(Context context, ArrayList<HashMap<String, String>> jobVacancyList){
        this.jobVacancyList = jobVacancyList;
        this.context = context;
        typefaceICO = FontManager.getTypeface(context, "icofont.ttf");
    }

    /**
     * One callback object serves both taps and paging; without it, neither taps nor load-more
     * requests reach the owner.
     */
    public void setOnJobVacancyListClick(JobVacancyAdapter.onJobVacancyListClick onJobVacancyListClick) {
        this.onJobVacancyListClick = onJobVacancyListClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolderJobVacancy;
        // 1 means a real vacancy and anything else the footer for a null entry.
        if(viewType ==1) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_job_vacancy_list, parent, false);
            viewHolderJobVacancy = new JobVacancyHolder(v);
            return viewHolderJobVacancy;
        }else {
            View v2 = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);
            viewHolderJobVacancy = new LoadingFooterHolder(v2);
            return viewHolderJobVacancy;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null for footer rows; only dereferenced for JobVacancyHolder.
        HashMap<String,String> list = jobVacancyList.get(position);
        if(holder instanceof JobVacancyHolder) {
            JobVacancyHolder jobHolder = (JobVacancyHolder) holder;
            //for Content
            jobHolder.textView_job_vacancy_title.setText(list.get(TAG_JOB_TITLE));
            jobHolder.textView_job_vacancy_title.setContentDescription(list.get(TAG_JOB_ID));
            // The qualification rides in the tag. Changing which field goes into which view
            // property changes what the click receiver finds on the row view.
            jobHolder.textView_job_vacancy_title.setTag(list.get(TAG_JOB_QUALIFICATION));

            jobHolder.textView_job_vacancy_position.setText(list.get(TAG_JOB_POSITION_LEVEL));
            jobHolder.textView_job_vacancy_position.setContentDescription(list.get(TAG_JOB_EMPLOY_TYPE));
            jobHolder.textView_job_vacancy_position.setTag(list.get(TAG_JOB_LOCATION));

            // The icon string comes first, followed by two spaces and the specialization. The
            // spans below cover only index 0, so the resource must be a single character for the
            // whole glyph to get the icon font; for an icon char plus "  Finance", only that char
            // is styled.
            String field = context.getResources().getString(R.string.fa_briefcase_ico)+"  "+list.get(TAG_JOB_SPEC);
            SpannableString fieldSpan = new SpannableString(field);
            fieldSpan.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Enlarges that glyph to 1.2 times the text size; the date line below gets the font
            // but no size change.
            fieldSpan.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jobHolder.textView_job_vacancy_field.setText(fieldSpan);
            jobHolder.textView_job_vacancy_field.setContentDescription(list.get(TAG_JOB_OTHER_LOCATION));
            jobHolder.textView_job_vacancy_field.setTag(list.get(TAG_JOB_EXP_YRS));

            //lower content
            String date_time = context.getResources().getString(R.string.fa_clock_ico)+"  "+list.get(TAG_JOB_DATE_PUBLISHED);
            SpannableString date_timeSpan = new SpannableString(date_time);
            date_timeSpan.setSpan(new CustomTypefaceSpan("", typefaceICO), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jobHolder.textView_date_n_time.setText(date_timeSpan);
            jobHolder.textView_date_n_time.setContentDescription(list.get(TAG_JOB_AGE_RANGE));
            jobHolder.textView_date_n_time.setTag(list.get(TAG_JOB_MONTHLY_SALARY));

            // The ad URL is set as the visible text itself, and requirements and responsibilities
            // are stored in its content description and tag.
            jobHolder.textView_data.setText(list.get(TAG_JOB_AD_URL));
            jobHolder.textView_data.setContentDescription(list.get(TAG_JOB_REQUIREMENT));
            jobHolder.textView_data.setTag(list.get(TAG_JOB_RESPONSIBILITIES));
        }
        // Paging goes through onJobVacancyListClick. With no callback set, reaching the end
        // requests nothing and loading_status stays false.
        if ((position >= getItemCount() - 1) && !loading_status) {
            if (onJobVacancyListClick != null) {
                loading_status = true;
                onJobVacancyListClick.ScrollMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (jobVacancyList.get(position) != null) {
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return jobVacancyList.size();
    }

    /**
     * Inner class, so it can reach the adapter's font, context and current callback.
     */
    class JobVacancyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textView_job_vacancy_title;;
        TextView textView_job_vacancy_field;
        TextView textView_job_vacancy_position;
        TextView textView_date_n_time;
        TextView textView_right_intent;
        TextView textView_data;

        JobVacancyHolder(@NonNull View itemView) {
            super(itemView);
            textView_job_vacancy_title = itemView.findViewById(R.id.textView_job_vacancy_title);
            textView_job_vacancy_field = itemView.findViewById(R.id.textView_job_vacancy_field);
            textView_job_vacancy_position = itemView.findViewById(R.id.textView_job_vacancy_position);
            textView_date_n_time = itemView.findViewById(R.id.textView_date_n_time);

            textView_right_intent = itemView.findViewById(R.id.textView_right_intent);

            textView_data = itemView.findViewById(R.id.textView_data);

            textView_right_intent.setTypeface(typefaceICO);

            //tint the position border with the theme color, or the primary color when no theme color is set
            Drawable shape = ContextCompat.getDrawable(context, R.drawable.border_around_radius);
            // Color.parseColor throws IllegalArgumentException for an unrecognized string, so a
            // non-blank theme_color must be a valid color such as "#FF5722". A null or blank value
            // falls back to colorPrimary.
            if(MainActivity.theme_color !=null && !MainActivity.theme_color.trim().isEmpty()) {
                if (shape != null) {
                    // SRC_IN keeps the shape's alpha but replaces its color, so the outline stays
                    // and takes the tint.
                    shape.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color), PorterDuff.Mode.SRC_IN));
                }
            }else{
                if (shape != null) {
                    shape.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
                }
            }

            // The tinted shape becomes the position label's background, and a null drawable leaves
            // it with none.
            textView_job_vacancy_position.setBackground(shape);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignored while no callback is set.
            if(onJobVacancyListClick !=null){
                onJobVacancyListClick.onJobItemClick(itemView);
            }
        }
    }

    /**
     * Footer shown for null entries; it binds nothing.
     */
    class  LoadingFooterHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        LoadingFooterHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar_loading);
        }
    }

    /**
     * ScrollMore is called at most once until loading_status is reset. onJobItemClick gets the row
     * view carrying the stored fields.
     */
    public interface onJobVacancyListClick{
        void ScrollMore();
        void onJobItemClick(View view);
    }

}
