/*
 * STAND-IN for the merchant back-end (see BackendServer): the home timeline of posts.
 */
package stub;

import org.json.JSONArray;

class TimelineRoutes {

    static void register(BackendServer s) {
        // ?company_id={new_company_id}&page=N, no payload: a bare array of the merchant's posts,
        // each joined with its company; an unknown merchant has none. Past the last page the body
        // is empty, which the app reads as "no more posts".
        s.route("/timeline2.php", false, call -> {
            int page = Integer.parseInt(call.query("page"));
            JSONArray posts = call.isMerchant(call.query("company_id")) ? call.data().getJSONArray("timeline") : new JSONArray();
            JSONArray rows = BackendServer.slice(posts, page);
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("company", call.data().getJSONObject("timeline_company"));
            }
            return rows.length() == 0 && page > 1 ? "" : rows;
        });
    }

}
