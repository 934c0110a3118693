/*
 * Binds ShipmentOBJ rows to the layout_shipment_item layout, showing the tracking number, the memo
 * and the saved timestamp text. The list is held by reference, so ShipmentList edits it in place
 * and then notifies this adapter. The two field labels never change, so they are built once per
 * holder, each with an icon glyph in front.
 */
package my.com.privevel.RedirectActivities.ShipmentActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.R;

public class ShipmentListAdapter extends RecyclerView.Adapter<ShipmentListAdapter.ShipmentListHolder> {
	
	private Context context;
	/**
	 * The same List instance the activity passes in; getItemCount reads its size on every call.
	 */
	private List<ShipmentOBJ> shipment_list;
	
	ShipmentListAdapter(Context context, List<ShipmentOBJ> shipment_list) {
		this.shipment_list = shipment_list;
		this.context = context;
	}
	
	@Override
	public ShipmentListAdapter.ShipmentListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_shipment_item, parent, false);
		return new ShipmentListHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ShipmentListHolder holder, int position) {
		ShipmentOBJ shipment = shipment_list.get(position);
		
		holder.textView_tracking_number_value.setText(shipment.getShipment());
		holder.textView_shipment_memo.setText(shipment.getShipmentMemo());
		// Shows the stored "yyyy-MM-dd HH:mm:ss" text as it is, with no reformatting.
		holder.textView_shipment_searching_date.setText(shipment.getTimestamp());
	}
	
	@Override
	public int getItemCount() {
		return shipment_list.size();
	}
	
	class ShipmentListHolder extends RecyclerView.ViewHolder {
		ImageView imageView_tracking;
		TextView textView_tracking_number_title;
		TextView textView_tracking_number_value;
		TextView textView_shipment_memo_title;
		TextView textView_shipment_memo;
		TextView textView_shipment_searching_date;
		
		ShipmentListHolder(View itemView) {
			super(itemView);
			
			textView_tracking_number_title = itemView.findViewById(R.id.textView_tracking_number_title);
			textView_tracking_number_value = itemView.findViewById(R.id.textView_tracking_number_value);
			textView_shipment_memo_title = itemView.findViewById(R.id.textView_shipment_memo_title);
			textView_shipment_memo = itemView.findViewById(R.id.textView_shipment_memo);
			textView_shipment_searching_date = itemView.findViewById(R.id.textView_shipment_searching_date);
			imageView_tracking = itemView.findViewById(R.id.imageView_tracking);
			
			// Labels are built here rather than in onBindViewHolder because they are the same for
			// every row, so a recycled holder keeps them.
			Typeface typeface = FontManager.getTypeface(context, "icofont.ttf");
			SpannableString str_tracking_no = new SpannableString(context.getResources().getString(R.string.fa_barcode_ico)
					+ " Tracking No.");
			// Span 0 to 1 gives only the first character the icon font, so the glyph string
			// resource has to be a single char; the text after the space keeps the view's font.
			str_tracking_no.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_tracking_number_title.setText(str_tracking_no);
			
			SpannableString str_memo = new SpannableString(context.getResources().getString(R.string.fa_notepad_ico)
					+ " Memo");
			str_memo.setSpan(new CustomTypefaceSpan("", typeface), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			str_tracking_no.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_click)),
					0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_shipment_memo_title.setText(str_memo);
			
		}
	}
}
