/*
 * Full-screen activity that shows the Images passed in the launching intent under "images" as a
 * grid, using PhotoGridViewAdapter. onCreate hides the action bar, on API 21 and up colours the
 * status bar black, and reads the images. It then calls bindView and setupView, in that order,
 * because setupView uses the views that bindView looks up. setupView wires the back button, the
 * adapter and a window-insets callback on DrawInsetsFrameLayout.
 */
package my.com.privevel.ProductDetail;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import my.com.privevel.Helper.DrawInsetsFrameLayout;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.HeaderGridView;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.ProductDetail.Adapters.PhotoGridViewAdapter;
import my.com.privevel.R;

public class PhotoGrid extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button backBtn;
    HeaderGridView photoGridView;
    PhotoGridViewAdapter photoGridViewAdapter;
    DrawInsetsFrameLayout drawInsetsFrameLayout;

    List<Image> images;

    private Typeface fontAwesome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_grid);

        fontAwesome = FontManager.getTypeface(this, "fontawesome-webfont.ttf");

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // setStatusBarColor exists only from API 21. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // PostDetail puts an ArrayList<Image> under this key, and the cast requires exactly that
        // type.
        images = (ArrayList<Image>) getIntent().getSerializableExtra("images");

        bindView();
        setupView();
    }

    public void bindView (){
        toolbar = findViewById(R.id.tool_bar);
        backBtn = findViewById(R.id.back_btn);
        photoGridView = findViewById(R.id.photo_grid_view);
        drawInsetsFrameLayout = findViewById(R.id.insets_layout);
    }

    public void setupView (){
        // Applies the icon typeface loaded in onCreate to the toolbar's contents.
        FontManager.markAsIconContainer(toolbar, fontAwesome);

        backBtn.setOnClickListener(this);

        photoGridViewAdapter = new PhotoGridViewAdapter(this, images);

        photoGridView.setAdapter(photoGridViewAdapter);

        // Add a black header as tall as the top inset so the grid starts below the status bar
        drawInsetsFrameLayout.setOnInsetsCallback(new DrawInsetsFrameLayout.OnInsetsCallback() {
            @Override
            public void onInsetsChanged(Rect insets) {
                // A new header view is created and added on every callback. Its height is
                // insets.top, so a 63-pixel status bar gives a 63-pixel strip.
                View rightView = new View(PhotoGrid.this);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, insets.top);
                rightView.setLayoutParams(params);
                rightView.setBackgroundColor(Color.parseColor("#000000"));
                photoGridView.addHeaderView(rightView);
            }
        });
    }

    @Override
    public void onClick (View view){
        // Only the back button is routed here; other ids fall through with no action.
        switch (view.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed (){
        // After the default back handling, finish() closes this activity explicitly.
        super.onBackPressed();
        finish();
    }

}
