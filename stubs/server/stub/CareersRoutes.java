/*
 * STAND-IN for the merchant back-end (see BackendServer): services and their enquiries, downloads,
 * and job vacancies with their applications (multipart, with a resume picture).
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.find;
import static stub.BackendServer.ok;
import static stub.BackendServer.page;

class CareersRoutes {

    static void register(BackendServer s) {
        // Groups as [{id, total, title}], and a group's rows: services [{id, thumbnail, image, url,
        // title, desc}], downloads [{id, size, url, title}].
        for (String key : new String[]{"services", "downloads"}) {
            s.route(API + "/" + key + "/(\\d+)", true, call -> groups(call, key));
            s.route(API + "/" + key + "/(\\w+)/list/(\\d+)", true, call -> {
                JSONObject group = find(call.data().getJSONArray(key), "id", call.group(2));
                return !call.isMerchant(call.group(1)) ? fail("Merchant not found")
                        : group == null ? fail("No such group") : page(group.getJSONArray("list"), call.intGroup(3));
            });
        }

        // A service enquiry: kept as the contact-us one is.
        s.route(API + "/crm/enquiry", true, call -> call.isMerchant(call.group(1))
                ? ContactRoutes.keepEnquiry(s, call, "Enquiry received")
                : fail("Merchant not found"));

        s.route(API + "/careers/(\\d+)", true, call -> call.isMerchant(call.group(1))
                ? page(call.data().getJSONArray("careers"), call.intGroup(2))
                : fail("Merchant not found"));

        // A job application (multipart): the resume picture and the applicant's fields. The
        // answer's data is {message} either way; the picture is kept as its size and JPEG check.
        s.route(API + "/career/(\\w+)/apply", true, call -> {
            JSONObject job = find(call.data().getJSONArray("careers"), "id", call.group(2));
            byte[] resume = call.file("resume");
            String refused = !call.isMerchant(call.group(1)) ? "Merchant not found"
                    : job == null ? "This position is no longer open"
                    : resume == null || resume.length == 0 ? "Please attach your resume"
                    : call.form("fullname").trim().isEmpty() || call.form("email").trim().isEmpty()
                    || call.form("phone").trim().isEmpty() ? "Please fill in your name, e-mail and phone" : null;
            if (refused != null) {
                return fail(new JSONObject().put("message", refused));
            }
            s.keep("applications", new JSONObject()
                    .put("job_id", call.group(2))
                    .put("device_id", call.deviceId())
                    .put("fullname", call.form("fullname"))
                    .put("email", call.form("email"))
                    .put("phone", call.form("phone"))
                    .put("resume_bytes", resume.length)
                    .put("resume_jpeg", resume.length > 2 && (resume[0] & 0xff) == 0xff && (resume[1] & 0xff) == 0xd8));
            return ok(new JSONObject().put("message", "Thank you, " + call.form("fullname").trim()
                    + ". Your application for " + job.getString("job_title").replaceAll("<[^>]*>", "") + " has been received."));
        });
    }

    private static Object groups(BackendServer.Call call, String key) throws Exception {
        if (!call.isMerchant(call.group(1))) {
            return fail("Merchant not found");
        }
        JSONArray groups = call.data().getJSONArray(key);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            rows.put(new JSONObject().put("id", group.getString("id"))
                    .put("total", String.valueOf(group.getJSONArray("list").length()))
                    .put("title", group.getString("title")));
        }
        return page(rows, call.intGroup(2));
    }

}
