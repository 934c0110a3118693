/*
 * Feeds a RecyclerView with winner rows built from string maps, and shows a progress footer for
 * any null entry in the list. It asks its listener for more data once the last position is bound.
 * Each row shows the prize title, the winner name, a date with an icon glyph in a bundled icon
 * font in front, and a prize image fetched with Picasso. The list is held by reference, so the
 * caller changes it and then notifies the adapter. Taps on a row's image go to the onSessionClick
 * listener with that row's position.
 */
package my.com.privevel.RedirectActivities.LuckyCampaign.LCAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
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

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class WinnerListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

	private ArrayList<HashMap<String, String>> winnerList;
	private Typeface typeface;
	/**
	 * Set true here when a load-more call is made, and this class never clears it. The owner must
	 * reset it after adding rows, or no further pages are requested.
	 */
	public boolean loading_status = false;
	private Context context;

	private OnLoadMoreListener onLoadMoreListener;
	private onSessionClick onSessionClick;

	public static final String TAG_WINNER_NAME = "winner_name";
	public static final String TAG_WINNER_PRIZE_TITLE = "prize_title";
	public static final String TAG_WINNER_PRIZE_IMAGE = "prize_image";
	public static final String TAG_WINNER_ID = "id";
	public static final String TAG_WINNER_DATE = "date";

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void onSetItemClickListener(onSessionClick onSessionClickListener){
		this.onSessionClick = onSessionClickListener;
	}

	public WinnerListAdapter(Context context, ArrayList<HashMap<String, String>> winnerList) {
		this.context = context;
		this.winnerList = winnerList;
		// Loaded once per adapter and shared by every row's date glyph span.
		this.typeface = FontManager.getTypeface(context, "icofont.ttf");
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder vh;
		// View type 1 comes from getItemViewType for a non-null entry; any other type gets the
		// loading footer.
		if(viewType == 1) {
			View view = LayoutInflater.from(context).inflate(R.layout.winner_list_custom, parent, false);
			vh = new WinnerListHolder(view);
		} else {
			View v = LayoutInflater.from(context).inflate(R.layout.progress_bar_load, parent, false);

			vh = new LoadingFooterHolder(v);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// For the footer this is null, which is why every use of map stays inside the holder check
		// below.
		HashMap<String, String> map = winnerList.get(position);

		if(holder instanceof WinnerListHolder) {
			// Now set the content into view
			((WinnerListHolder) holder).textView_prize_title.setText(map.get(TAG_WINNER_PRIZE_TITLE));
			((WinnerListHolder) holder).textView_prize_winner.setText(map.get(TAG_WINNER_NAME));
			SpannableString str_Date = new SpannableString(context.getResources().getString(R.string.fa_clock_ico) + " " + map.get(TAG_WINNER_DATE));
			// The span covers index 0 to 1, so only the first character takes the icon font; the
			// clock string resource has to be a single char, while the space and the date keep the
			// view's normal font.
			str_Date.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((WinnerListHolder) holder).textView_prize_date.setText(str_Date);
			//Keep the winner id in the content description
			((WinnerListHolder) holder).textView_prize_title.setContentDescription(map.get(TAG_WINNER_ID));
			//Clear what a recycled row may still show, then load the prize image from its URL
			Picasso.get().cancelRequest(((WinnerListHolder) holder).imageView_prize_preview);
			((WinnerListHolder) holder).imageView_prize_preview.setImageDrawable(null);
			((WinnerListHolder) holder).imageView_prize_preview.setContentDescription(null);
			// A null, empty or whitespace-only URL leaves the image cleared by the lines above.
			// resize takes its width and height from the view's layout params, so these must be
			// pixel sizes, because match_parent and wrap_content are negative constants there.
			if(map.get(TAG_WINNER_PRIZE_IMAGE) != null && !map.get(TAG_WINNER_PRIZE_IMAGE).trim().isEmpty()) {
				Picasso.get()
						.load(map.get(TAG_WINNER_PRIZE_IMAGE))
						.resize(((WinnerListHolder) holder).imageView_prize_preview.getLayoutParams().width,
								((WinnerListHolder) holder).imageView_prize_preview.getLayoutParams().height)
						.centerInside()
						.into(((WinnerListHolder) holder).imageView_prize_preview);
				((WinnerListHolder) holder).imageView_prize_preview.setContentDescription(map.get(TAG_WINNER_PRIZE_IMAGE));

			}
		}

		//When item on recycler view loaded until last one, invoke the load more action
		if(!(position < getItemCount() - 1) && !loading_status) {
			// Example: with 10 entries, binding position 9 fires this once, since 9 < 9 is false;
			// positions 0 to 8 do not. With no listener set, loading_status stays false.
			if(onLoadMoreListener != null) {
				loading_status = true;
				onLoadMoreListener.ScrollMore();
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		//A null entry is shown as the loading footer
		return (winnerList.get(position) != null)? 1 : 0;
	}

	@Override
	public int getItemCount() {
		return winnerList.size();
	}

	class WinnerListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView textView_prize_title;
		TextView textView_prize_winner;
		ImageView imageView_prize_preview;
		TextView textView_prize_date;


		WinnerListHolder(View itemView) {
			super(itemView);

			//Get the components inside
			imageView_prize_preview = itemView.findViewById(R.id.imageView_prize_preview);
			textView_prize_title = itemView.findViewById(R.id.textView_prize_title);
			textView_prize_winner = itemView.findViewById(R.id.textView_prize_winner);
			textView_prize_date = itemView.findViewById(R.id.textView_prize_date);

			imageView_prize_preview.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
			// removed, and that value is passed on as is.
			if(v == imageView_prize_preview) {
				if(onSessionClick != null) {
					onSessionClick.onItemClick(itemView, getAdapterPosition());
				}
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

	public interface onSessionClick {
		void onItemClick(View v, int position);
	}
}
