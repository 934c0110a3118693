/*
 * STAND-IN for the merchant back-end (see BackendServer): the shipment tracking page that
 * ShipmentList opens in the in-app web view, built from the data's "shipments" events.
 */
package stub;

import org.json.JSONArray;

class ShipmentRoutes {

    static void register(BackendServer s) {
        // ?trackNo=...&showtitle=hide: the tracking events of that number, newest first.
        s.route("/m_apps/tracking-results.html", false, call -> {
            String number = call.query("trackNo");
            JSONArray events = call.data().getJSONObject("shipments").optJSONArray(number);
            StringBuilder html = new StringBuilder("<html><body>");
            if (!call.query("showtitle").equals("hide")) {
                html.append("<h1>Tracking</h1>");
            }
            html.append("<h2>").append(number).append("</h2>");
            if (events == null) {
                html.append("<p>No record found.</p>");
            } else {
                for (int i = events.length() - 1; i >= 0; i--) {
                    html.append("<p>").append(events.getJSONObject(i).getString("date")).append(" ")
                            .append(events.getJSONObject(i).getString("status")).append("</p>");
                }
            }
            return html.append("</body></html>").toString();
        });
    }
}
