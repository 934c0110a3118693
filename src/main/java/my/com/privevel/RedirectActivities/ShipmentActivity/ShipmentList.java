/*
 * Shows the shipments stored in the local SQLite table, newest first, and lets the user add, open
 * and delete them. onCreate styles the header, loads the rows through DatabaseHelper and binds
 * them to ShipmentListAdapter. The activity and the adapter share one List object, so every change
 * is made to it in place and then announced to the adapter. Tapping a row opens its tracking page
 * in ContentLoadWebView. Swiping a row reveals a delete button that records the position and opens
 * a yes/no dialog, and the header image opens a dialog that adds a new tracking number.
 */
package my.com.privevel.RedirectActivities.ShipmentActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.RecyclerTouchListener;
import my.com.privevel.MainActivity;
import my.com.privevel.PublicClassCall.NoticeWithChoicesDialog;
import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;
import my.com.privevel.RedirectActivities.ContentLoadWebView;
import my.com.privevel.UniversalVariable;

public class ShipmentList extends AppCompatActivity implements View.OnClickListener,
		NoticeWithChoicesDialog.onSetButtonClickAction {
	
	RelativeLayout layout_header_menu;
	RelativeLayout layout_no_data;
	RelativeLayout layout_disconnected;
	SwipeRefreshLayout layout_refresh;
	ProgressBar progressBar_loading;
	RecyclerView recyclerView_item_list;
	TextView textView_font_sign;
	TextView textView_data_plain;
	TextView textView_back_action;
	TextView textView_bar_title;
	ImageView imageView_more_menu;
	ImageView imageView_prize;
	Typeface typefaceFA;
	Typeface typefaceICO;
	
	List<ShipmentOBJ> shipmentList;
	DatabaseHelper dHelper;
	private RecyclerTouchListener touchListener;
	ShipmentListAdapter slAdapter;
	
	NoticeWithChoicesDialog nwcDialog;
	
	/**
	 * Row position saved when a row's delete button is pressed and read by actionButtonRight once
	 * Yes is chosen; the dialog holds no position of its own, so this field carries it.
	 */
	int selected_position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.plain_list);
		
		layout_header_menu = findViewById(R.id.layout_header_menu);
		layout_refresh = findViewById(R.id.layout_refresh);
		recyclerView_item_list = findViewById(R.id.recyclerView_item_list);
		layout_no_data = findViewById(R.id.layout_no_data);
		textView_font_sign = findViewById(R.id.textView_font_sign);
		textView_data_plain = findViewById(R.id.textView_data_plain);
		textView_back_action = findViewById(R.id.textView_back_action);
		textView_bar_title = findViewById(R.id.textView_bar_title);
		imageView_more_menu = findViewById(R.id.imageView_more_menu);
		imageView_prize = findViewById(R.id.imageView_prize);
		layout_disconnected = findViewById(R.id.layout_disconnected);
		progressBar_loading = findViewById(R.id.progressBar_loading);
		
		typefaceFA = FontManager.getTypeface(this, "fontawesome-webfont.ttf");
		typefaceICO = FontManager.getTypeface(this, "icofont.ttf");
		
		// A null or blank theme color falls back to the default. A non-blank value goes to
		// Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
		if(MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
			Utils.darkenStatusBar(this, Color.parseColor(MainActivity.theme_color));
			layout_header_menu.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
		} else {
			Utils.darkenStatusBar(this, UniversalVariable.default_color);
			layout_header_menu.setBackgroundColor(UniversalVariable.default_color);
		}
		
		textView_bar_title.setText("Check My Shipment");
		textView_back_action.setTypeface(typefaceFA);
		
		textView_font_sign.setText(getResources().getString(R.string.fa_cube_ico));
		textView_font_sign.setTypeface(typefaceICO);
		textView_data_plain.setText("No Shipment Yet");
		
		imageView_more_menu.setVisibility(View.GONE);
		// The header's image button opens the dialog that adds a shipment.
		imageView_prize.setImageResource(R.drawable.tracking);
		imageView_prize.setVisibility(View.VISIBLE);
		imageView_prize.setOnClickListener(this);
		// Pull-to-refresh is turned off; the list only changes through the add and delete paths
		// below.
		layout_refresh.setEnabled(false);
		
		Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.fine_line_divider);
		DividerItemDecoration dividerItemDecoration =
				new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		// getDrawable may return null, and then the decoration keeps its own default divider.
		if (dividerDrawable != null) {
			dividerItemDecoration.setDrawable(dividerDrawable);
		}
		recyclerView_item_list.addItemDecoration(dividerItemDecoration);
		
		//Initial the Notice with Choice Dialog
		nwcDialog = new NoticeWithChoicesDialog(this);
		nwcDialog.onSetNoticeDialogTitle("My Shipment", "Are you sure you want to delete this shipment",
				"No", "Yes");
		// Built once and reused for every delete; this activity receives its No and Yes buttons
		// through actionButtonLeft and actionButtonRight.
		nwcDialog.onSetButtonAction(this);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		linearLayoutManager.setReverseLayout(false);
		recyclerView_item_list.setLayoutManager(linearLayoutManager);
		
		dHelper = new DatabaseHelper(this);
		// Reads every row, newest timestamp first. Positions in this list match adapter positions,
		// and both the row click and the delete path rely on that.
		shipmentList = dHelper.getAllShipmentItem();
		
		slAdapter = new ShipmentListAdapter(this, shipmentList);
		recyclerView_item_list.setAdapter(slAdapter);
		
		toggleEmptyOrShowList();
		
		textView_back_action.setOnClickListener(this);
		
		touchListener = new RecyclerTouchListener(this, recyclerView_item_list);
		touchListener
				.setClickable(new RecyclerTouchListener.OnRowClickListener() {
					@Override
					public void onRowClicked(int position) {
						Intent intent_loadURL = new Intent(ShipmentList.this, ContentLoadWebView.class);
						intent_loadURL.putExtra("intent_title", "Item Shipment");
						intent_loadURL.putExtra("intent_url", "https://tracking-host.example/m_apps/tracking-results.html?trackNo="
								+ shipmentList.get(position).getShipment() + "&showtitle=hide");
						startActivity(intent_loadURL);
					}
					
					@Override
					public void onIndependentViewClicked(int independentViewID, int position) {
					
					}
				})
				.setSwipeOptionViews(R.id.delete_task)
				.setSwipeable(R.id.layout_shipment_item, R.id.layout_menu_behind, (viewID, position) -> {
					// delete_task is the only view registered as a swipe option, so it is the only
					// case; the row is removed only after Yes in the dialog.
					switch (viewID) {
						case R.id.delete_task:
							selected_position = position;
							nwcDialog.show();
							break;
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Removed first, so that returning to this screen does not add a second copy.
		recyclerView_item_list.removeOnItemTouchListener(touchListener);
		recyclerView_item_list.addOnItemTouchListener(touchListener);
	}
	
	/**
	 * Deleting tracking from SQLite and removing the
	 * item from the list by its position
	 */
	private void deleteNote(int position) {
		// deleting the note from db
		dHelper.deleteShipment(shipmentList.get(position));
		
		// removing the note from the list
		shipmentList.remove(position);
		// The object is read before shipmentList.remove so that its id can find the database row.
		// The notification comes last so the adapter sees a list that is already one shorter.
		slAdapter.notifyItemRemoved(position);
		
		toggleEmptyOrShowList();
	}
	
	/**
	 * Shows/Hides the default message based on the stored shipment count
	 */
	private void toggleEmptyOrShowList() {
		// Counts table rows rather than list entries; after each add or delete both hold the same
		// rows. Example: deleting the only row gives count 0 and shows the empty message.
		if (dHelper.getShipmentCount() > 0) {
			layout_no_data.setVisibility(View.GONE);
		} else {
			layout_no_data.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == textView_back_action) {
			finish();
		} else if (v == imageView_prize) {
			onShowAddShipmentDialog();
		}
	}
	
	/**
	 * Asks for a tracking number and a memo, stores them and shows the list again, newest first.
	 */
	private void onShowAddShipmentDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_add_shipment);
		final EditText editText_tracking_code = dialog.findViewById(R.id.editText_tracking_code);
		final EditText editText_memo = dialog.findViewById(R.id.editText_memo);
		dialog.findViewById(R.id.button_submit_shipment).setOnClickListener(view -> {
			String tracking_code = editText_tracking_code.getText().toString().trim();
			// The input is trimmed first, so a code of only spaces is rejected too, and the dialog
			// stays open with an error on the field. The memo may be empty.
			if (tracking_code.isEmpty()) {
				editText_tracking_code.setError(getResources().getString(R.string.edit_text_left_empty));
				return;
			}
			dHelper.insertShipment(tracking_code, editText_memo.getText().toString().trim());
			// Reloaded from the database instead of being added locally, so the new row has its
			// generated id and sorts to the top by its timestamp. clear and addAll keep the same
			// List object the adapter holds.
			shipmentList.clear();
			shipmentList.addAll(dHelper.getAllShipmentItem());
			slAdapter.notifyDataSetChanged();
			toggleEmptyOrShowList();
			dialog.dismiss();
		});
		dialog.show();
	}
	
	@Override
	public void actionButtonLeft() {
		nwcDialog.dismiss();
	}
	
	@Override
	public void actionButtonRight() {
		// Removes the row saved in selected_position and then closes the dialog; No only closes it
		// and leaves the row in place.
		deleteNote(selected_position);
		nwcDialog.dismiss();
		Toast.makeText(this, "The shipment was deleted", Toast.LENGTH_SHORT).show();
	}
}
