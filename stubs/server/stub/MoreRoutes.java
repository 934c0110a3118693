/*
 * STAND-IN for the merchant back-end (see BackendServer): the More tab's calls, its icon menu and
 * the icon images it names, the home sliders, and the newsletter subscription.
 */
package stub;

import org.json.JSONObject;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.find;
import static stub.BackendServer.image;
import static stub.BackendServer.ok;

class MoreRoutes {

    static void register(BackendServer s) {
        // The icon menu: [{label, icon, url}], url a menu id, a web page or an app link.
        s.route(API + "/icons/\\d+/\\d+", true, call -> call.isMerchant(call.group(1))
                ? ok(call.data().getJSONArray("icons"))
                : fail("Merchant not found"));

        // GET .../icon/image/{icon name before its first dot}/width/120/height/120/?={icon}: the
        // placeholder image of that name.
        s.route("/customer/native_api/v[12]/icon/image/(\\w+)/width/\\d+/height/\\d+/", false,
                call -> image(call.group(1) + ".png"));

        // The slider above the menu: [{url, image (https), title}].
        s.route(API + "/home_sliders", true, call -> call.isMerchant(call.group(1))
                ? ok(call.data().getJSONArray("home_sliders"))
                : fail("Merchant not found"));

        // Keeps the subscriber; an e-mail already kept is refused with a message the app shows.
        s.route(API + "/subscribe", true, call -> {
            String name = call.form("user_name").trim();
            String email = call.form("email").trim();
            if (!call.isMerchant(call.group(1))) {
                return fail("Merchant not found");
            } else if (name.isEmpty() || email.isEmpty()) {
                return fail("Please fill in your name and e-mail");
            } else if (find(s.kept("subscribers"), "email", email) != null) {
                return fail("This e-mail is already subscribed");
            }
            s.keep("subscribers", new JSONObject().put("user_name", name).put("email", email));
            return ok("Subscribed");
        });
    }

}
