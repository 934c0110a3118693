/*
 * Loads a downscaled bitmap of the given file, shows it in the frame and keeps it in
 * pictureBitmap, which rotate replaces and crop reads. Crop works out the centred region at the
 * frame's aspect ratio, copies it, writes it as a JPEG at quality 90 into the cache directory and
 * returns that file's absolute path. If the picture cannot be decoded, the screen shows a message
 * and closes before any listener is set.
 */
package my.com.privevel.PhotoProcess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import my.com.privevel.PublicClassCall.Utils;
import my.com.privevel.R;

/**
 * Crops the picture at "cropped_img_path". The frame shows the picture centre-cropped, rotate
 * turns it by 90 degrees, and crop saves exactly what the frame shows as a new JPEG. Its path goes
 * back to the caller under SendBackPath with RESULT_OK.
 */
public class CropAction extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra key under which the caller reads the cropped file's path.
     */
    public static final String SendBackPath = "SendBackPath";

    ImageView CropImageView;
    Button Button_crop, Button_rotate;
    /**
     * The current picture. Each rotation replaces it, so a crop includes every rotation applied so
     * far.
     */
    Bitmap pictureBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimg);

        CropImageView = findViewById(R.id.CropImageView);
        Button_crop = findViewById(R.id.Button_crop);
        Button_rotate = findViewById(R.id.Button_rotate);

        // Decoded at a reduced scale, the same way the upload shrinks it.
        pictureBitmap = new Utils().ShrinkBitmap(getIntent().getStringExtra("cropped_img_path"));
        // ShrinkBitmap returns null when decoding fails. Finishing without setting a result leaves
        // the caller with RESULT_CANCELED.
        if (pictureBitmap == null) {
            Toast.makeText(this, "The picture cannot be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        CropImageView.setImageBitmap(pictureBitmap);

        Button_crop.setOnClickListener(this);
        Button_rotate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == Button_rotate) {
            Matrix matrix = new Matrix();
            // A positive angle turns the picture clockwise, and width and height swap: 800x600
            // becomes 600x800. Four taps bring it back to the start.
            matrix.postRotate(90);
            pictureBitmap = Bitmap.createBitmap(pictureBitmap, 0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight(), matrix, true);
            CropImageView.setImageBitmap(pictureBitmap);
        } else if (v == Button_crop) {
            // The part that centerCrop shows: the picture's centre at the frame's aspect ratio.
            int frameWidth = CropImageView.getWidth();
            int frameHeight = CropImageView.getHeight();
            int cropWidth = pictureBitmap.getWidth();
            int cropHeight = pictureBitmap.getHeight();
            // Before layout the frame measures 0, and the whole picture is then kept.
            if (frameWidth > 0 && frameHeight > 0) {
                // Aspect ratios are compared by cross-multiplying in long, which keeps the
                // products from overflowing int. Example: a 1000x600 picture in a 500x500 frame
                // gives 1000*500 > 600*500, so cropWidth = 600*500/500 = 600 and the crop is
                // 600x600 starting at x = 200.
                if ((long) cropWidth * frameHeight > (long) cropHeight * frameWidth) {
                    cropWidth = (int) ((long) cropHeight * frameWidth / frameHeight);
                } else {
                    // Here the picture is relatively taller, so the height shrinks. Example:
                    // 600x1000 in a 500x250 frame gives 150000 against 500000, so cropHeight =
                    // 600*250/500 = 300.
                    cropHeight = (int) ((long) cropWidth * frameHeight / frameWidth);
                }
            }
            // The offsets centre the region. Integer division drops the half pixel when the
            // difference is odd.
            Bitmap croppedBitmap = Bitmap.createBitmap(pictureBitmap,
                    (pictureBitmap.getWidth() - cropWidth) / 2, (pictureBitmap.getHeight() - cropHeight) / 2,
                    cropWidth, cropHeight);

            // The name is the current time in milliseconds, so crops made at different
            // milliseconds get separate files.
            File croppedFile = new File(getCacheDir(), System.currentTimeMillis() + "_CROP.jpg");
            try (FileOutputStream out = new FileOutputStream(croppedFile)) {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Cropping failed", Toast.LENGTH_SHORT).show();
                // On a write failure the screen stays open and no result is set, so the user can
                // try again.
                return;
            }

            Intent result = new Intent();
            result.putExtra(SendBackPath, croppedFile.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
