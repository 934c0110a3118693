/*
 * Drives the careers flow under Robolectric: each test opens a tab for menu id cl_1, taps the
 * first vacancy and presses the details screen's second action button to reach the application
 * sheet. A picture comes either from a gallery result answering BrowsePicForOne's request or from
 * a camera capture that CropAction then crops. The three text fields are then filled and submit is
 * pressed. What the app sent is read back from the Backend's "applications" record to check each
 * field, or to check that nothing was kept when a submit is refused.
 */
package my.com.privevel.RedirectActivities;

import static my.com.privevel.RedirectActivities.CareersAreaSteps.follow;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.notice;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.openTab;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import my.com.privevel.MainActivity;
import my.com.privevel.PhotoProcess.BrowsePicForOne;
import my.com.privevel.PhotoProcess.CropAction;
import my.com.privevel.R;
import my.com.privevel.testing.Backend;

// Native graphics decode the picture files as a device does.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CareersTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of openTab's Backend.put and the later Backend.kept reads.
        Backend.start();
    }

    /** Careers tab -> first vacancy, with the application sheet open. */
    private static JobVacancyDetails openApplicationForFirstJob() throws Exception {
        // The tab list built by openTab holds only this entry, so MainActivity opens straight onto
        // the careers list and row 0 is the first vacancy.
        MainActivity main = openTab("cl_1", "Careers");
        tapRow(main, 0);
        JobVacancyDetails details = follow(main, JobVacancyDetails.class);
        // Per this helper's contract, the second action button opens the application sheet; the
        // fields, picture view and submit button used by the other helpers belong to that sheet.
        details.button_action_2.performClick();
        return details;
    }

    private static void fillApplication(JobVacancyDetails details) {
        // The views keep their names as they stand, but sendApplication's checks show they carry
        // full name, email and phone. The trailing space is kept on purpose: the backend must get
        // "Aina Rahman " unchanged, while the notice reads "Aina Rahman." with no space before the
        // period.
        details.editText_bank_name.setText("Aina Rahman ");
        details.editText_bank_acc.setText("aina@mail.example");
        details.editText_payment_ref_no.setText("0123456789");
    }

    /** A picture as a gallery holds it: a JPEG file. */
    private static void writeJpeg(OutputStream out) throws Exception {
        // A 300 by 200 ARGB_8888 bitmap filled with one colour and compressed to JPEG at quality
        // 90; its content is irrelevant, only that it is a real JPEG the native graphics mode can
        // decode.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed here, so each caller hands over a fresh stream and must not write
        // to it afterwards.
        out.close();
    }

    /** The gallery answers BrowsePicForOne's request with a picture in the app's cache. */
    private static void pickFromGallery(JobVacancyDetails details) throws Exception {
        // Read permission is granted before the clicks; the assertion below expects
        // BrowsePicForOne to be the next activity started for a result.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping the picture shows the choice of library or camera; the library entry is the one
        // that starts BrowsePicForOne.
        details.imageView_bank_slip_screenshot.performClick();
        details.textView_select_photo_from_library.performClick();
        Intent browse = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(BrowsePicForOne.class.getName(), browse.getComponent().getClassName());
        // The JPEG goes into the app's own cache directory, and its path is returned under the
        // extra key getCategory_Pic as the browse screen's answer.
        File picture = new File(details.getCacheDir(), "gallery.jpg");
        writeJpeg(new FileOutputStream(picture));
        // The result is delivered for the very intent the activity started, so it reaches the
        // request that is waiting for it.
        shadowOf(details).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("getCategory_Pic", picture.getPath()));
    }

    private static void sendApplication(JobVacancyDetails details) throws Exception {
        details.button_submit_bank_slip.performClick();
        // The notice must appear before the kept record is read.
        assertEquals("Thank you, Aina Rahman. Your application for Assistant Baker has been received.", notice());
        // Index 0 is the first application the Backend kept.
        JSONObject application = Backend.kept("applications").getJSONObject(0);
        // 31 is the job id expected for the first vacancy row tapped in
        // openApplicationForFirstJob.
        assertEquals("31", application.getString("job_id"));
        assertEquals("Aina Rahman ", application.getString("fullname"));
        assertEquals("aina@mail.example", application.getString("email"));
        assertEquals("0123456789", application.getString("phone"));
        // Both the gallery and the cropped camera path must leave resume_jpeg true in the kept
        // record.
        assertTrue(application.getBoolean("resume_jpeg"));
    }

    @Test
    public void anApplicationWithAGalleryPictureReachesTheStandIn() throws Exception {
        JobVacancyDetails details = openApplicationForFirstJob();
        pickFromGallery(details);
        fillApplication(details);
        sendApplication(details);

        // After a successful send the sheet is reset: the name field is emptied and the picture
        // view loses the content description that, as the camera test shows, holds the chosen
        // file's name.
        assertEquals("", details.editText_bank_name.getText().toString());
        assertNull(details.imageView_bank_slip_screenshot.getContentDescription());
    }

    @Test
    public void aCameraPictureIsCroppedThenSent() throws Exception {
        JobVacancyDetails details = openApplicationForFirstJob();
        // Camera and read permissions are both granted so the capture runs without a permission
        // step.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // as on a device, Pictures lies under the external storage root that the FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Robolectric's package manager resolves no camera by itself, so a resolve entry is
        // registered for ACTION_IMAGE_CAPTURE before the camera option is tapped.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        details.imageView_bank_slip_screenshot.performClick();
        details.textView_select_catch_photo.performClick();

        // The capture intent must carry EXTRA_OUTPUT as a content uri under the app's FileProvider
        // authority.
        IntentForResult capture = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("my.com.privevel.provider", output.getAuthority());
        // the camera writes where the FileProvider's uri points ("external_files" is the storage root)
        writeJpeg(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replace("/external_files/", ""))));
        // With EXTRA_OUTPUT set, a camera returns no data intent, so null is passed and the app
        // must read the file the uri names.
        shadowOf(details).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // After the capture the app starts CropAction for a result; the test builds that screen
        // from the same intent and presses its crop button.
        IntentForResult crop = shadowOf(details).getNextStartedActivityForResult();
        CropAction cropper = Robolectric.buildActivity(CropAction.class, crop.intent).setup().get();
        cropper.findViewById(R.id.Button_crop).performClick();
        // isFinishing shows the crop screen set its result and closed; that result code and intent
        // are then handed back to the details screen.
        assertTrue(cropper.isFinishing());
        shadowOf(details).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped file's name ends in _CROP.jpg, and the picture view keeps it as its content
        // description.
        assertTrue(details.imageView_bank_slip_screenshot.getContentDescription().toString().endsWith("_CROP.jpg"));

        fillApplication(details);
        sendApplication(details);
    }

    @Test
    public void anApplicationWithoutAPictureOrAFieldIsNotSent() throws Exception {
        JobVacancyDetails details = openApplicationForFirstJob();
        fillApplication(details);
        // Every field is filled but no picture was chosen, so submit is refused with a notice.
        details.button_submit_bank_slip.performClick();
        assertEquals("You haven't submitted picture yet", notice());

        pickFromGallery(details);
        // A phone of one space counts as empty, so the field gets an inline error rather than a
        // notice.
        details.editText_payment_ref_no.setText(" ");
        details.button_submit_bank_slip.performClick();
        assertEquals("Please fill up the phone number", details.editText_payment_ref_no.getError().toString());

        // a sent application would show the sheet's progress bar until its answer
        assertEquals(View.GONE, details.progress_bar_uploading.getVisibility());
        // Neither refused submit left an application in the Backend.
        assertEquals(0, Backend.kept("applications").length());
    }
}
