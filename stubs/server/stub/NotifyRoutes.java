/*
 * STAND-IN for the merchant back-end (see BackendServer): push notifications, product search with
 * the device's search history, and the device's recent enquiries.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.find;
import static stub.BackendServer.ok;
import static stub.BackendServer.page;

class NotifyRoutes {

    static void register(BackendServer s) {
        // The pushes sent to the merchant's customers: [{push_id, pic, date, title, link, message}].
        s.route(API + "/pushes/(\\d+)", true, call -> call.isMerchant(call.group(1))
                ? page(call.data().getJSONArray("pushes"), call.intGroup(2))
                : fail("Merchant not found"));

        s.route(API + "/push/(\\w+)", true, call -> {
            JSONObject push = call.isMerchant(call.group(1)) ? find(call.data().getJSONArray("pushes"), "push_id", call.group(2)) : null;
            return push != null ? ok(push) : fail("Notification not found");
        });

        // Products whose title holds the keyword (any case). A device_id (sent with a typed query,
        // on page 1) keeps the search in the device's history.
        s.route(API + "/products/search/(.+)/(\\d+)", true, call -> {
            if (!call.isMerchant(call.group(1))) {
                return fail("Merchant not found");
            }
            String keyword = call.group(2);
            if (call.form.containsKey("device_id")) {
                s.keep("searches", new JSONObject().put("device_id", call.deviceId()).put("keywords", keyword)
                        .put("date_search", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                        .put("search_type", "Product"));
            }
            JSONArray products = call.data().getJSONArray("products"), found = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).getString("title").toLowerCase().contains(keyword.toLowerCase())) {
                    found.put(products.get(i));
                }
            }
            return page(found, call.intGroup(3));
        });

        // This device's searches, latest first: [{keywords, date_search, search_type}].
        s.route(API + "/recent_search/(\\d+)", true, call -> {
            if (!call.isMerchant(call.group(1))) {
                return fail("Merchant not found");
            }
            JSONArray searches = s.kept("searches"), rows = new JSONArray();
            for (int i = searches.length() - 1; i >= 0; i--) {
                if (searches.getJSONObject(i).getString("device_id").equals(call.deviceId())) {
                    rows.put(searches.get(i));
                }
            }
            return page(rows, call.intGroup(2));
        });

        // The enquiries this device sent (the enquiry forms keep them under "enquiries"), latest
        // first, then the demo merchant's earlier ones: [{date, company, email, contact, subject, name}].
        s.route(API + "/recent_inquiries/(\\d+)", true, call -> {
            if (!call.isMerchant(call.group(1))) {
                return fail("Merchant not found");
            }
            JSONArray kept = s.kept("enquiries"), demo = call.data().getJSONArray("enquiries"), rows = new JSONArray();
            for (int i = kept.length() - 1; i >= 0; i--) {
                if (kept.getJSONObject(i).optString("device_id").equals(call.deviceId())) {
                    rows.put(inquiry(kept.getJSONObject(i)));
                }
            }
            for (int i = 0; i < demo.length(); i++) {
                rows.put(inquiry(demo.getJSONObject(i)));
            }
            return page(rows, call.intGroup(2));
        });
    }

    /**
     * An enquiry as posted (name, company_name, email, contact_no, message, date, and a subject
     * where the form has one) in the list's shape; one without a subject lists its message.
     */
    private static JSONObject inquiry(JSONObject e) throws JSONException {
        return new JSONObject().put("date", e.optString("date")).put("company", e.optString("company_name"))
                .put("email", e.optString("email")).put("contact", e.optString("contact_no"))
                .put("subject", e.optString("subject").isEmpty() ? e.optString("message") : e.optString("subject"))
                .put("name", e.optString("name"));
    }

}
