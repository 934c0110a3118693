/*
 * Opens a tab for menu id dl_1, taps its first row to open the IntentFragActivity listing that
 * group's files, and checks the intents two file rows start: a PDF must open through a chooser
 * wrapping an ACTION_VIEW typed application/pdf, while the .xlsx file must open as a plain
 * ACTION_VIEW with no type.
 */
package my.com.privevel.RedirectActivities;

import static my.com.privevel.RedirectActivities.CareersAreaSteps.follow;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.openTab;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Before
    public void setUp() {
        // Called before the test, ahead of the Backend.put inside openTab.
        Backend.start();
    }

    @Test
    public void aGroupsFilesOpenInAPdfReaderOrTheBrowser() throws Exception {
        MainActivity main = openTab("dl_1", "Downloads");
        tapRow(main, 0);
        IntentFragActivity files = follow(main, IntentFragActivity.class);
        // The group screen's title is the tapped group's name.
        assertEquals("Menus & prices", ((TextView) files.findViewById(R.id.textView_bar_title)).getText().toString());

        tapRow(files, 0);
        Intent chooser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The PDF view intent travels inside the chooser under EXTRA_INTENT.
        Intent pdf = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://www.portal.example/attachments/downloads/menu-2026.pdf", pdf.getDataString());

        tapRow(files, 1);
        Intent browser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With no MIME type set, this view intent carries only the file's url.
        assertNull(browser.getType());
        assertEquals("https://www.portal.example/attachments/downloads/price-list.xlsx", browser.getDataString());
    }
}
