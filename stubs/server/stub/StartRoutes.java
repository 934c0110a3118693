/*
 * STAND-IN for the merchant back-end (see BackendServer): the calls of the app's start, the splash
 * lookup, push registration, the merchant settings and MainActivity's tab menu.
 */
package stub;

import org.json.JSONObject;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.ok;

class StartRoutes {

    static void register(BackendServer s) {
        // GET ?company_id=: the merchant's splash images; an unknown merchant has none.
        s.route("/menu/apps_splash.php", false, call -> call.isMerchant(call.query("company_id"))
                ? new JSONObject().put("splash", call.data().getJSONObject("splash"))
                : new JSONObject());

        s.route("/customer/android_push.php", false, call -> {
            s.keep("push_registrations", new JSONObject()
                    .put("myGCMID", call.form("myGCMID"))
                    .put("myCompanyID", call.form("myCompanyID"))
                    .put("myDeviceID", call.form("myDeviceID"))
                    .put("version", call.form("version"))
                    .put("project", call.form("project")));
            return ok("registered");
        });

        s.route(API, true, call -> call.isMerchant(call.group(1))
                ? ok(LuckyRoutes.settings(call))
                : fail("Merchant not found"));

        // MainActivity's tab menu: [{label, icon, url}], url a menu id or a web page.
        s.route(API + "/tabs", true, call -> call.isMerchant(call.group(1))
                ? ok(call.data().getJSONArray("tabs"))
                : fail("Merchant not found"));
    }

}
