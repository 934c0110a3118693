/*
 * Queries the device's image store for the file path of each image, newest added first, fills
 * imagePaths with them and shows one thumbnail per path in a grid. The list is shared: the inner
 * adapter reads its size and entries, and a tap returns the entry at the tapped position to the
 * caller and closes the screen. The list is filled completely in onCreate before the adapter is
 * attached, so grid positions match list indices.
 */
package my.com.privevel.PhotoProcess;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import my.com.privevel.R;

/**
 * Lets the user pick one picture from the device's images, newest first. The chosen file's path
 * goes back to the caller under "getCategory_Pic" with RESULT_OK. The caller has already checked
 * the storage permission.
 */
public class BrowsePicForOne extends AppCompatActivity implements AdapterView.OnItemClickListener {
    GridView browser_Photo;
    TextView no_photo_indicator;
    /**
     * Absolute file paths in query order, so index i is grid position i; only onCreate adds to it.
     */
    ArrayList<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browsephoto);

        browser_Photo = findViewById(R.id.browser_Photo);
        no_photo_indicator = findViewById(R.id.no_photo_indicator);

        // The DATA column holds the absolute file path, which is what the caller uploads.
        imagePaths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // No selection filter, sorted by DATE_ADDED descending, so index 0 is the most recently
        // added image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null; the list then stays empty and the empty-state label is shown.
        if (cursor != null) {
            // The column index is looked up once, before the loop, and reused for every row.
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(dataColumn));
            }
            // The cursor is closed once every row has been copied, since nothing reads it
            // afterwards.
            cursor.close();
        }

        // The grid still gets an adapter, which then reports zero items.
        if (imagePaths.isEmpty()) {
            no_photo_indicator.setVisibility(View.VISIBLE);
        }

        browser_Photo.setAdapter(new PhotoGridAdapter());
        browser_Photo.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // position indexes imagePaths directly, the same way getItem and getView use it.
        result.putExtra("getCategory_Pic", imagePaths.get(position));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * One thumbnail (galleryitem) per picture path.
     */
    private class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(BrowsePicForOne.this).inflate(R.layout.galleryitem, parent, false);
            }
            ImageView thumbImage = convertView.findViewById(R.id.thumbImage);
            // Picasso reads the file from disk, scales it to the ImageView with fit and
            // centre-crops it, and shows the placeholder until it loads. A recycled row gets its
            // new path here, and Picasso drops the earlier request on that ImageView.
            Picasso.get().load(new File(imagePaths.get(position))).fit().centerCrop()
                    .placeholder(R.drawable.image_placeholder).into(thumbImage);
            return convertView;
        }
    }
}
