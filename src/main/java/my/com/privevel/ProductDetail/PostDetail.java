/*
 * Detail screen for one post. The launching intent carries the post as a serializable IPostDetail
 * under "data", plus header strings for logo, activity, time and view count. onCreate records the
 * screen size in pixels, reads the extras, then runs bindView and setupView. setupView fills the
 * header and builds an icon-font timeline line. It gives PostDetailListAdapter a list that repeats
 * the post once per image, so the adapter draws one detail row per image. The photo-grid button
 * starts PhotoGrid with the post's image list.
 */
package my.com.privevel.ProductDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.privevel.Helper.CustomTypefaceSpan;
import my.com.privevel.Helper.FontManager;
import my.com.privevel.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.privevel.Interfaces.IPostDetail;
import my.com.privevel.MainActivity;
import my.com.privevel.ProductDetail.Adapters.PostDetailListAdapter;
import my.com.privevel.PublicClassCall.StatusBarCustom;
import my.com.privevel.R;

public class PostDetail extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    Button backBtn;
    ImageView imageView_logo_main;
    TextView title, textView_activity, textView_time_info;
    ImageButton photo_grid_btn;
    RecyclerView post_detail_list;
    LinearLayoutManager llManager;
    PostDetailListAdapter postDetailListAdapter;
    StatusBarCustom sbCustom;
    ProgressBar progressBar_post;
    Context mContext;
    DisplayMetrics displayMetrics;

    Bundle bundle;
    IPostDetail data;
    String logo_info, activity_info, time_info, visit_info;
    ArrayList<IPostDetail> postDetailArrayList = new ArrayList<>();
    ArrayList<Image> imagesArrayList = new ArrayList<>();
    int screen_width, screen_height;
    private Typeface fontAwesome;

    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_details);

        sbCustom = new StatusBarCustom(this);

        displayMetrics = new DisplayMetrics();
        // The pixel width and height are passed to the adapter, where they set the size of every
        // image load.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screen_width = displayMetrics.widthPixels;
        screen_height = displayMetrics.heightPixels;

        fontAwesome = FontManager.getTypeface(this, "fontawesome-webfont.ttf");

        // The application context, not the activity, serves resources, the Picasso error drawable
        // and the PhotoGrid intent.
        mContext = getApplicationContext();

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        bundle = getIntent().getExtras();

        // setupView dereferences data and logo_info, so the launching intent must carry these
        // extras.
        if (bundle != null) {
            data = (IPostDetail) bundle.getSerializable("data");
            logo_info = bundle.getString("logo_info");
            activity_info = bundle.getString("activity_info");
            time_info = bundle.getString("time_info");
            visit_info = bundle.getString("view_info");
        }

        bindView();
        setupView();
        builder = new AlertDialog.Builder(this);
        builder.create();
    }

    public void bindView (){
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(Color.parseColor(MainActivity.theme_color));
        backBtn = findViewById(R.id.back_btn);
        title = findViewById(R.id.title);
        imageView_logo_main = findViewById(R.id.imageView_logo_main);
        textView_activity = findViewById(R.id.textView_activity);
        textView_time_info = findViewById(R.id.textView_time_info);
        photo_grid_btn = findViewById(R.id.photo_grid_btn);
        post_detail_list = findViewById(R.id.post_detail_list);
        progressBar_post = findViewById(R.id.progressBar_post);

        // canScrollVertically returns false, so this layout manager never scrolls its rows itself.
        llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        post_detail_list.setLayoutManager(llManager);
        post_detail_list.setHasFixedSize(true);

    }

    public void setupView (){
        FontManager.markAsIconContainer(toolbar, fontAwesome);

        backBtn.setOnClickListener(this);
        title.setText(data.getCompany().getCompanyName());
        photo_grid_btn.setOnClickListener(this);

        // A blank logo_info leaves the logo view untouched. Otherwise the logo URL is loaded,
        // falling back to the default drawable if loading fails; a company with no logo gets the
        // default directly. The resize reads the view's layout params, which must be fixed pixel
        // sizes, since MATCH_PARENT and WRAP_CONTENT are negative constants.
        if (!logo_info.trim().isEmpty()) {
            if (!data.getCompany().getLogo().isEmpty()){
                Picasso.get()
                        .load(data.getLOGO_LINK())
                        .error(ContextCompat.getDrawable(mContext, R.drawable.default_company_logo))
                        .resize(imageView_logo_main.getLayoutParams().width, imageView_logo_main.getLayoutParams().height)
                        .centerInside()
                        .config(Bitmap.Config.RGB_565)
                        .into(imageView_logo_main);
            } else {
                Picasso.get()
                        .load(R.drawable.default_company_logo)
                        .into(imageView_logo_main);
            }


        }

        textView_activity.setText(activity_info);

        // Each part begins with one icon glyph taken from a string resource. The span covers only
        // index 0 to 1, so only that glyph uses the icon font. Joined, the parts read glyph, time,
        // " - ", glyph, count, " Reach - ", glyph.
        SpannableString timeInfo = new SpannableString(mContext.getResources().getString(R.string.fa_time) + " " + time_info + " - ");
        timeInfo.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString visitInfo = new SpannableString(mContext.getResources().getString(R.string.fa_eye) + " " + visit_info + " Reach" + " - ");
        visitInfo.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString tagInfo = new SpannableString(mContext.getResources().getString(R.string.fa_cube));
        tagInfo.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CharSequence timeLine = TextUtils.concat(timeInfo,visitInfo,tagInfo);

        textView_time_info.setText(timeLine);

        // Adds the same post once per entry of getTotalImages(). With 5 images the adapter gets 5
        // identical non-null entries, giving 5 detail rows, each showing its own image by
        // position.
        for (int i = 0; i < data.getTotalImages().size(); i++){
            postDetailArrayList.add(data);
        }

        // The list copied here feeds both the adapter's dialog and the PhotoGrid intent.
        imagesArrayList.addAll(data.getAllImageList());

        postDetailListAdapter = new PostDetailListAdapter(this, postDetailArrayList, imagesArrayList, screen_width, screen_height);

        post_detail_list.setAdapter(postDetailListAdapter);

    }

    @Override
    public void onClick (View view){
        switch (view.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;

            // Passes the ArrayList as a Serializable extra, which PhotoGrid casts back to
            // ArrayList<Image>.
            case R.id.photo_grid_btn:
                Intent intent = new Intent(mContext, PhotoGrid.class);
                intent.putExtra("images", imagesArrayList);
                startActivity(intent);
                break;
        }
    }

}
