/*
 * Supplies a grid view with one cell per Image in the given list. Each cell is a black
 * LinearLayout built in code around a center-cropped ImageView, and is reused through a ViewHolder
 * kept in the view's tag. getView loads the image URL with Picasso on every bind. It also attaches
 * a click listener that opens ImageDialogViewHelper over the whole list, starting at the tapped
 * index.
 */
package my.com.privevel.ProductDetail.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import my.com.privevel.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;

public class PhotoGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference: getCount, getItem and the click dialog all read this same list.
     */
    private List<Image> mImages;

    public PhotoGridViewAdapter(Context context, List<Image> images) {
        this.mContext = context;
        this.mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int i) {
        return mImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so the item at index 3 reports id 3.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A new cell is built only when the grid offers no recycled view. Otherwise the holder
        // stored in the tag gives back the existing ImageView without a view lookup.
        if (view == null) {
            holder = new ViewHolder();

            LinearLayout linearLayout = new LinearLayout(mContext);
            ImageView imageView = new ImageView(mContext);

            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setBackgroundColor(Color.BLACK);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            linearLayout.addView(imageView);

            view = linearLayout;

            holder.linearLayout = linearLayout;
            holder.imageView = imageView;

            // This replaces the LinearLayout params set above with AbsListView params, which a
            // grid expects of its children, and fixes each cell at 300 pixels high.
            holder.linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 300));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Runs for both new and recycled cells, so a reused cell gets the image of its new
        // position.
        Picasso.get()
                .load(mImages.get(i).getImageUrl())
                .into(holder.imageView);

        // Set again on each bind so the listener captures the current index i. The dialog gets the
        // full list and that index.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                ImageDialogViewHelper dialog = new ImageDialogViewHelper(mContext, mImages, i);
                dialog.show();
            }
        });

        return view;
    }

    public static final class ViewHolder {
        ImageView imageView;
        LinearLayout linearLayout;
    }
}
