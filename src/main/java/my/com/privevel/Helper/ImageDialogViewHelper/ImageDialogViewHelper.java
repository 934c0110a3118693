package my.com.privevel.Helper.ImageDialogViewHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.List;

import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.R;

/**
 * Full-screen image viewer: opens at startIndex, swipes across the images, and shows each
 * image's title with its position, e.g. "Cake 2/5".
 */
public class ImageDialogViewHelper extends Dialog {
    private final List<Image> images;
    private final int startIndex;

    public ImageDialogViewHelper(Context context, List<Image> images, int startIndex) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.images = images;
        this.startIndex = startIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_dialog);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.DialogShow);
        }

        TextView close_btn = findViewById(R.id.close_btn);
        close_btn.setTypeface(FontManager.getTypeface(getContext(), "icofont.ttf"));
        close_btn.setOnClickListener(v -> dismiss());

        final TextView textView_number = findViewById(R.id.textView_number);
        ViewPager image_view_pager = findViewById(R.id.image_view_pager);
        image_view_pager.setAdapter(new ImagePagerAdapter());
        image_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(textView_number, position);
            }
        });
        image_view_pager.setCurrentItem(startIndex, false);
        showPosition(textView_number, image_view_pager.getCurrentItem());
    }

    private void showPosition(TextView textView_number, int position) {
        String title = images.get(position).getImageTitle();
        textView_number.setText((title.isEmpty() ? "" : title + " ") + (position + 1)
                + getContext().getString(R.string.bottom_image_viewpager_of_n_slash) + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Picasso.get().load(images.get(position).getImageUrl())
                    .placeholder(R.drawable.image_placeholder)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
