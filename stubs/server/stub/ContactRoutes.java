/*
 * STAND-IN for the merchant back-end (see BackendServer): contact us, a branch's contact page, the
 * branch list and the contact-us enquiry; and for the Google Directions web service, which answers
 * a route between two points from their straight-line distance.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.find;
import static stub.BackendServer.ok;

class ContactRoutes {
    private static final String[] TEXTS = {"tel", "fax", "directcall", "email", "website_url"};
    private static final String[] SOCIAL = {"whatsapp", "wechat", "facebook", "messenger", "instagram",
            "twitter", "tumblr", "linkedin", "wordpress", "blogger"};
    private static final String[] ENQUIRY = {"name", "company_name", "email", "contact_no", "message"};
    /** Average driving speed for the route time, km/h. */
    private static final double SPEED = 40;

    /**
     * Keeps an enquiry form as posted, with its device, the date and any subject, under "enquiries",
     * which recent_inquiries lists by device; a blank field is refused by its name.
     */
    static JSONObject keepEnquiry(BackendServer s, BackendServer.Call call, String answer) throws JSONException {
        JSONObject enquiry = new JSONObject().put("device_id", call.deviceId())
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date()));
        for (String field : ENQUIRY) {
            if (call.form(field).trim().isEmpty()) return fail("Please fill in " + field.replace('_', ' '));
            enquiry.put(field, call.form(field));
        }
        enquiry.put("subject", call.form("subject"));
        s.keep("enquiries", enquiry);
        return ok(answer);
    }

    static void register(BackendServer s) {
        // The company's contact page is its head office's (hq "1").
        s.route(API + "/contact_us", true, call -> call.isMerchant(call.group(1))
                ? ok(contact(find(call.data().getJSONArray("branches"), "hq", "1")))
                : fail("Merchant not found"));

        s.route(API + "/branch/(\\w+)", true, call -> {
            if (!call.isMerchant(call.group(1))) return fail("Merchant not found");
            JSONObject branch = find(call.data().getJSONArray("branches"), "branch_id", call.group(2));
            return branch == null ? fail("Branch not found") : ok(contact(branch));
        });

        // ?company_id=: a bare array of {name_en, address, tel, hq, branch_id, map "lat:long"}.
        s.route("/menu/location.php", true, call -> {
            JSONArray rows = new JSONArray();
            if (!call.isMerchant(call.query("company_id"))) return rows;
            JSONArray branches = call.data().getJSONArray("branches");
            for (int i = 0; i < branches.length(); i++) {
                JSONObject b = branches.getJSONObject(i);
                rows.put(new JSONObject().put("name_en", b.getString("company_name")).put("address", b.getString("address"))
                        .put("tel", b.optString("tel")).put("hq", b.getString("hq")).put("branch_id", b.getString("branch_id"))
                        .put("map", b.getString("latLong").replace(',', ':')));
            }
            return rows;
        });

        s.route(API + "/enquiry/send", true, call -> {
            if (!call.isMerchant(call.group(1))) return fail("Merchant not found");
            String email = call.form("email").trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Email address is not valid");
            return keepEnquiry(s, call, "Enquiry sent");
        });

        // GET ?origin=lat,lng&destination=lat,lng: one route, its distance the great-circle one and
        // its time at SPEED; points that do not parse get Google's INVALID_REQUEST with no route.
        s.route("/maps/api/directions/json", false, call -> {
            double[] from = point(call.query("origin")), to = point(call.query("destination"));
            if (from == null || to == null) return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
            double km = haversine(from, to);
            long mins = Math.max(1, Math.round(km / SPEED * 60));
            JSONObject leg = new JSONObject()
                    .put("distance", new JSONObject().put("text", String.format(Locale.ENGLISH, "%.1f km", km)).put("value", Math.round(km * 1000)))
                    .put("duration", new JSONObject().put("text", mins + (mins == 1 ? " min" : " mins")).put("value", mins * 60));
            return new JSONObject().put("status", "OK")
                    .put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
        });
    }

    /** A branch as the contact page reads it: every text and social key present, "" when unset. */
    private static JSONObject contact(JSONObject branch) throws Exception {
        JSONObject data = new JSONObject(branch.toString());
        for (String key : TEXTS) data.put(key, data.optString(key));
        JSONObject social = data.optJSONObject("social_link") == null ? new JSONObject() : data.getJSONObject("social_link");
        for (String key : SOCIAL) social.put(key, social.optString(key));
        return data.put("social_link", social);
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }
}
