/*
 * Tests the Services area against Backend: the service groups loading once the network returns,
 * and the enquiry sheet on a service's details page with its four-digit check code.
 * openEnquiryOnFirstService walks from the main screen's Services tab to the first service with
 * CareersAreaSteps and opens its sheet, and fillEnquiry types every required field. The network
 * test instead opens the page through NewsTest's more-menu helper with the connection removed.
 */
package my.com.privevel.RedirectActivities;

import static my.com.privevel.RedirectActivities.CareersAreaSteps.follow;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.notice;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.openTab;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.tapRow;
import static my.com.privevel.RedirectActivities.CareersAreaSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.com.privevel.MainActivity;
import my.com.privevel.R;
import my.com.privevel.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from Backend's initial data.
        Backend.start();
    }

    /** Services tab -> first group -> its first service, with the enquiry sheet open. */
    private static ServiceDetails openEnquiryOnFirstService() throws Exception {
        // as_1 is the menu entry and Services the tab label that openTab is given.
        MainActivity main = openTab("as_1", "Services");
        tapRow(main, 0);
        IntentFragActivity group = follow(main, IntentFragActivity.class);
        tapRow(group, 0);
        ServiceDetails details = follow(group, ServiceDetails.class);
        // This button opens the enquiry sheet, dialog_crm_msg, which fillEnquiry and the submit
        // button work on.
        details.button_action_2.performClick();
        return details;
    }

    private static void fillEnquiry(ServiceDetails details) {
        // The sheet reuses field ids. As the enquiry test's asserts show, bank_name carries the
        // name, bank_acc the company and payment_ref_no the email.
        type(details.dialog_crm_msg, R.id.editText_bank_name, "Aina Rahman");
        type(details.dialog_crm_msg, R.id.editText_bank_acc, "Rahman Events");
        type(details.dialog_crm_msg, R.id.editText_payment_ref_no, "aina@events.example");
        type(details.dialog_crm_msg, R.id.editText_contact_number, "0123456789");
        type(details.dialog_crm_msg, R.id.editText_subject, "Wedding cake");
    }

    @Test
    public void retryLoadsTheServicesOnceBackOnline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored; a null active network makes the page
        // take its disconnected path.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        View page = NewsTest.moreMenu("as_1", "Services", ServiceGroupNList.class).requireView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_disconnected).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        page.findViewById(R.id.button_retry).performClick();
        // After retry, the list is expected to fill with two rows.
        NewsTest.rows(page, R.id.recyclerView_item_list, 2);
    }

    @Test
    public void anEnquiryWithTheShownCodeReachesTheStandIn() throws Exception {
        ServiceDetails details = openEnquiryOnFirstService();
        assertEquals("Cakes & catering", details.textView_service_category.getText().toString());
        fillEnquiry(details);
        // Copying the shown code makes the check pass, so the form reaches Backend.
        details.editText_verification_code.setText(details.number_hint.getText());
        details.button_submit_enquiry.performClick();

        assertEquals("Enquiry is submitted successfully", notice());
        JSONObject enquiry = Backend.kept("enquiries").getJSONObject(0);
        assertEquals("0123456789", enquiry.getString("contact_no"));
        assertEquals("aina@events.example", enquiry.getString("email"));
        // The message is not typed but built by the app from the service's title.
        assertEquals("I'm interested in your service (Custom cakes)", enquiry.getString("message"));
        assertEquals("Rahman Events", enquiry.getString("company_name"));
        assertEquals("Aina Rahman", enquiry.getString("name"));
        assertEquals("Wedding cake", enquiry.getString("subject"));

        details.textView_click_to_more_details.performClick();
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), page.getComponent().getClassName());
        // The details link opens the service's page in the app's web view and passes the URL as an
        // extra.
        assertEquals("https://m.shop.example/services/custom-cakes.html", page.getStringExtra("intent_url"));
    }

    @Test
    public void anIncompleteFormOrAWrongCodeSendsNothing() throws Exception {
        ServiceDetails details = openEnquiryOnFirstService();
        fillEnquiry(details);
        // A subject of a single space counts as empty.
        type(details.dialog_crm_msg, R.id.editText_subject, " ");
        details.editText_verification_code.setText(details.number_hint.getText());
        details.button_submit_enquiry.performClick();
        assertEquals("Please complete all the required fields.", notice());

        type(details.dialog_crm_msg, R.id.editText_subject, "Wedding cake");
        details.editText_verification_code.setText("9999"); // nextInt(9999) never draws it
        details.button_submit_enquiry.performClick();
        // A wrong code clears the field, and the hint still holds a four-digit code.
        assertEquals("", details.editText_verification_code.getText().toString());
        assertEquals(4, details.number_hint.getText().length());

        // a sent enquiry would show the sheet's progress bar until its answer
        assertEquals(View.GONE, details.progressBar_loading_post_enquiry_form.getVisibility());
        // Neither attempt reached Backend, so nothing was kept.
        assertEquals(0, Backend.kept("enquiries").length());
    }
}
