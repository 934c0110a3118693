/*
 * STAND-IN for the merchant back-end (see BackendServer): the shake-to-win campaign. Members are kept
 * by device_id in data "shake_members"; request_sms makes a 6-digit code and keeps the SMS it would
 * send in kept("sms"); a shake spends one of the session's chances and draws the next outcome of the
 * campaign's "shake_pool" (a prize id, or "" for no luck); a win becomes a row of "shake_winners",
 * whose redeem_status goes 0 (details incomplete) -> 2 (self-collect pending) or 3 (delivery
 * requested), and 2 -> 1 (completed).
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.find;
import static stub.BackendServer.ok;
import static stub.BackendServer.page;

class LuckyRoutes {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer s) {
        route(s, "/shake_campaigns/(\\d+)", call -> {
            JSONArray rows = new JSONArray();
            JSONArray cams = call.data().getJSONArray("shake_campaigns");
            for (int i = 0; i < cams.length(); i++) {
                JSONObject cam = new JSONObject(cams.getJSONObject(i).toString());
                rows.put(cam.put("total_records", String.valueOf(shakes(s, call, cam.getString("id")).length())));
            }
            return page(rows, call.intGroup(2));
        });

        route(s, "/shake_campaign/member/request_sms", call -> {
            String phone = call.form("handphone");
            long waited = (System.currentTimeMillis() - lastSms(s, call).optLong("sent_at")) / 1000;
            if (!phone.matches("\\d{8,15}")) {
                return fail(new JSONObject().put("seconds", "0").put("message", "Please enter a valid phone number"));
            } else if (waited < 60) {
                return fail(new JSONObject().put("seconds", String.valueOf(60 - waited))
                        .put("message", "Please wait before requesting another code"));
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.keep("sms", new JSONObject().put("device_id", call.deviceId()).put("handphone", phone).put("code", code)
                    .put("text", "Your Demo Bakery verification code is " + code).put("sent_at", System.currentTimeMillis()));
            return ok(new JSONObject());
        });

        route(s, "/shake_campaign/member/verify_phone", call -> {
            JSONObject sms = lastSms(s, call);
            if (!call.form("handphone").equals(sms.optString("handphone")) || !call.form("code").equals(sms.optString("code"))) {
                return fail(new JSONObject().put("message", "The verification code is incorrect"));
            }
            JSONArray members = call.data().getJSONArray("shake_members");
            JSONObject member = find(members, "device_id", call.deviceId());
            if (member == null) {
                members.put(member = new JSONObject().put("device_id", call.deviceId()));
            }
            member.put("handphone", sms.getString("handphone")).put("active", "1").put("phone_verified", "1").put("banned_phone", "");
            return ok(new JSONObject());
        });

        route(s, "/shake_campaign/member/register", call -> {
            JSONObject member = member(call);
            String error = member == null || !"1".equals(member.optString("phone_verified"))
                    || !member.optString("handphone").equals(call.form("handphone")) ? "Please verify your phone number first"
                    : call.form("name").trim().length() < 3 ? "Please enter at least 3 characters for your name"
                    : !call.form("email").matches(EMAIL) ? "Please enter a valid email" : null;
            if (error != null) {
                return fail(new JSONObject().put("error", error));
            }
            details(member, call);
            return ok("Welcome to the lucky shake campaign, " + call.form("name"));
        });

        route(s, "/shake_campaign/member/info", call -> {
            JSONObject member = member(call);
            return registered(member)
                    ? ok(flags(member, new JSONObject(member.toString()).put("verified", member.getString("phone_verified"))))
                    : fail(flags(member, new JSONObject().put("errors", "You have not joined the lucky shake campaign")));
        });

        route(s, "/shake_campaign/member/update", call -> {
            JSONObject member = member(call);
            String error = !registered(member) ? "You have not joined the lucky shake campaign"
                    : call.form("name").trim().length() < 3 ? "Please enter at least 3 characters for your name"
                    : !call.form("email").matches(EMAIL) ? "Please enter a valid email" : null;
            if (error != null) {
                return fail(new JSONObject().put("errors", error));
            }
            details(member, call);
            return ok("Updated");
        });

        route(s, "/logout", call -> {
            JSONArray members = call.data().getJSONArray("shake_members");
            for (int i = 0; i < members.length(); i++) {
                if (members.getJSONObject(i).getString("device_id").equals(call.deviceId())) {
                    members.remove(i);
                    return ok("Logged out");
                }
            }
            return fail("You are not logged in");
        });

        route(s, "/shake_campaign/(\\w+)/details", call -> {
            JSONObject member = member(call);
            JSONObject cam = find(call.data().getJSONArray("shake_campaigns"), "id", call.group(2));
            if (!registered(member) || cam == null) {
                return fail(flags(member, new JSONObject()));
            }
            return ok(flags(member, new JSONObject().put("chances", cam.getString("current_chances"))
                    .put("remaining", remaining(s, call, cam)).put("countdown_sec", cam.getString("countdown_sec"))));
        });

        route(s, "/shake_campaign/(\\w+)/shake", call -> {
            JSONObject member = member(call);
            JSONObject cam = find(call.data().getJSONArray("shake_campaigns"), "id", call.group(2));
            if (!registered(member) || cam == null) {
                return fail(flags(member, new JSONObject()));
            }
            JSONObject result = new JSONObject().put("result_type", "2").put("total_chances", cam.getString("current_chances"));
            for (String key : new String[]{"winner_email", "winner_phone", "winner_address", "prize_image", "prize_title",
                    "winner_lucky_moment", "winner_name", "winner_id"}) {
                result.put(key, "");
            }
            String remaining = remaining(s, call, cam);
            if (!cam.getString("status").equals("2")) {
                return ok(result.put("result_type", "3").put("remaining_chances", remaining));
            } else if (!remaining.matches("[1-9]\\d*")) {
                return ok(result.put("result_type", "4").put("remaining_chances", remaining)
                        .put("result_message", "You have no chances left in this game session."));
            }
            JSONObject prize = draw(s, call, cam.getString("id"));
            s.keep("shakes", new JSONObject().put("device_id", call.deviceId()).put("campaign_id", cam.getString("id"))
                    .put("shake_results", prize == null ? "0" : prize.getString("id")).put("date", now()));
            result.put("remaining_chances", String.valueOf(Integer.parseInt(remaining) - 1));
            if (prize == null) {
                return ok(result);
            }
            JSONArray winners = call.data().getJSONArray("shake_winners");
            JSONObject winner = new JSONObject().put("id", String.valueOf(9001 + winners.length()))
                    .put("campaign_id", cam.getString("id")).put("prize_id", prize.getString("id")).put("device_id", call.deviceId())
                    .put("user_name", member.getString("name")).put("user_email", member.getString("email"))
                    .put("user_phone", member.getString("handphone")).put("user_address", member.getString("address"))
                    .put("redeem_status", "0").put("user_redeem_method", "0").put("date", now()).put("date_redeem", "-");
            winners.put(winner);
            return ok(result.put("result_type", "1").put("winner_id", winner.getString("id"))
                    .put("prize_title", prize.getString("name")).put("prize_image", prize.getString("prize_image"))
                    .put("winner_name", member.getString("name")).put("winner_email", member.getString("email"))
                    .put("winner_phone", member.getString("handphone")).put("winner_address", member.getString("address"))
                    .put("winner_lucky_moment", winner.getString("date")));
        });

        route(s, "/shake_campaign/(\\w+)/periods/(\\d+)", call ->
                page(of(call.data().getJSONArray("shake_periods"), call.group(2)), call.intGroup(3)));

        route(s, "/shake_campaign/(\\w+)/winners/(\\d+)", call -> {
            JSONArray rows = new JSONArray();
            JSONArray winners = of(call.data().getJSONArray("shake_winners"), call.group(2));
            for (int i = 0; i < winners.length(); i++) {
                JSONObject w = winners.getJSONObject(i);
                JSONObject prize = prize(call, w);
                rows.put(new JSONObject().put("id", w.getString("id"))
                        .put("winner_name", w.getString("user_name")).put("date", w.getString("date"))
                        .put("prize_title", prize.getString("name")).put("prize_image", prize.getString("prize_image")));
            }
            return page(rows, call.intGroup(3));
        });

        route(s, "/shake_campaign/(\\w+)/prizes/(\\d+)", call -> {
            JSONArray rows = new JSONArray();
            JSONArray prizes = of(call.data().getJSONArray("shake_prizes"), call.group(2));
            for (int i = 0; i < prizes.length(); i++) {
                rows.put(new JSONObject(prizes.getJSONObject(i).toString())
                        .put("remaining", String.valueOf(left(call, prizes.getJSONObject(i)))));
            }
            return page(rows, call.intGroup(3));
        });

        route(s, "/shake_campaign/(\\w+)/records/(\\d+)", call -> page(shakes(s, call, call.group(2)), call.intGroup(3)));

        route(s, "/shake_campaign/luckiest_moment/(\\d+)", call -> {
            JSONArray rows = new JSONArray();
            JSONArray winners = call.data().getJSONArray("shake_winners");
            for (int i = 0; i < winners.length(); i++) {
                JSONObject w = winners.getJSONObject(i);
                if (w.getString("device_id").equals(call.deviceId())) {
                    JSONObject cam = find(call.data().getJSONArray("shake_campaigns"), "id", w.getString("campaign_id"));
                    JSONObject prize = prize(call, w);
                    rows.put(new JSONObject(w.toString()).put("lucky_moment_date", w.getString("date"))
                            .put("campaign_name", cam.getString("title")).put("delivery_options", cam.getJSONArray("delivery_options"))
                            .put("prize_title", prize.getString("name")).put("prize_image", prize.getString("prize_image")));
                }
            }
            return page(rows, call.intGroup(2));
        });

        route(s, "/winner/(\\w+)/redeem", call -> {
            JSONObject member = member(call);
            JSONObject winner = winner(call);
            String method = call.form("method");
            if (!registered(member) || winner == null || !winner.getString("redeem_status").equals("0")
                    || !method.matches("[12]") || method.equals("1") && call.form("address").trim().isEmpty()) {
                return fail(flags(member, new JSONObject()));
            }
            winner.put("user_name", call.form("name")).put("user_email", call.form("email")).put("user_phone", call.form("phone"))
                    .put("user_address", call.form("address")).put("user_redeem_method", method)
                    .put("redeem_status", method.equals("1") ? "3" : "2");
            return ok(method.equals("1") ? "Your prize will be delivered to " + call.form("address")
                    : "Please collect your prize at our shop");
        });

        route(s, "/winner/(\\w+)/redeem_prizes", call -> {
            JSONObject winner = winner(call);
            if (winner == null || !winner.getString("redeem_status").equals("2")) {
                return fail("This prize is not waiting to be collected");
            }
            winner.put("redeem_status", "1").put("date_redeem", now());
            return ok("Redeemed");
        });
    }

    /** A merchant API route, answered one at a time (the handlers change the data). */
    private static void route(BackendServer s, String path, BackendServer.Handler handler) {
        s.route(API + path, true, call -> {
            synchronized (LuckyRoutes.class) {
                return call.isMerchant(call.group(1)) ? handler.handle(call) : fail("Merchant not found");
            }
        });
    }

    /** The settings with this device's member state (StartRoutes answers settings through this). */
    static JSONObject settings(BackendServer.Call call) throws JSONException {
        JSONObject member = member(call);
        JSONObject settings = new JSONObject(call.data().getJSONObject("settings").toString())
                .put("member_has_details", registered(member) ? "1" : "0");
        return member == null ? settings : flags(member, settings);
    }

    private static JSONObject member(BackendServer.Call call) throws JSONException {
        return find(call.data().getJSONArray("shake_members"), "device_id", call.deviceId());
    }

    private static boolean registered(JSONObject member) {
        return member != null && member.has("name") && member.optString("active").equals("1")
                && member.optString("phone_verified").equals("1");
    }

    /** The account flags the app's refusal branches read; a device that has not joined is active but unverified. */
    private static JSONObject flags(JSONObject member, JSONObject into) throws JSONException {
        return into.put("active", member == null ? "1" : member.getString("active"))
                .put("phone_verified", member == null ? "0" : member.getString("phone_verified"))
                .put("banned_phone", member == null ? "" : member.getString("banned_phone"));
    }

    private static void details(JSONObject member, BackendServer.Call call) throws JSONException {
        member.put("name", call.form("name").trim()).put("email", call.form("email").trim())
                .put("address", call.form("address").trim());
    }

    private static JSONObject lastSms(BackendServer s, BackendServer.Call call) throws JSONException {
        JSONArray sms = s.kept("sms");
        for (int i = sms.length() - 1; i >= 0; i--) {
            if (sms.getJSONObject(i).getString("device_id").equals(call.deviceId())) {
                return sms.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The rows of a list that belong to the campaign. */
    private static JSONArray of(JSONArray list, String campaignId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("campaign_id").equals(campaignId)) {
                rows.put(list.get(i));
            }
        }
        return rows;
    }

    /** This device's shakes on the campaign. */
    private static JSONArray shakes(BackendServer s, BackendServer.Call call, String campaignId) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray shakes = of(s.kept("shakes"), campaignId);
        for (int i = 0; i < shakes.length(); i++) {
            if (shakes.getJSONObject(i).getString("device_id").equals(call.deviceId())) {
                mine.put(shakes.get(i));
            }
        }
        return mine;
    }

    /** The session's chances less this device's shakes, or "-" when no session is running. */
    private static String remaining(BackendServer s, BackendServer.Call call, JSONObject cam) throws JSONException {
        String chances = cam.getString("current_chances");
        return chances.equals("-") ? "-"
                : String.valueOf(Math.max(0, Integer.parseInt(chances) - shakes(s, call, cam.getString("id")).length()));
    }

    /** The next outcome of the campaign's pool: its prize while any is left, else null (no luck). */
    private static JSONObject draw(BackendServer s, BackendServer.Call call, String campaignId) throws JSONException {
        JSONArray pool = call.data().getJSONObject("shake_pool").getJSONArray(campaignId);
        int drawn = of(s.kept("shakes"), campaignId).length();
        JSONObject prize = drawn < pool.length() ? find(call.data().getJSONArray("shake_prizes"), "id", pool.getString(drawn)) : null;
        return prize != null && left(call, prize) > 0 ? prize : null;
    }

    private static int left(BackendServer.Call call, JSONObject prize) throws JSONException {
        int won = 0;
        JSONArray winners = call.data().getJSONArray("shake_winners");
        for (int i = 0; i < winners.length(); i++) {
            won += winners.getJSONObject(i).getString("prize_id").equals(prize.getString("id")) ? 1 : 0;
        }
        return prize.getInt("total_prize") - won;
    }

    private static JSONObject prize(BackendServer.Call call, JSONObject winner) throws JSONException {
        return find(call.data().getJSONArray("shake_prizes"), "id", winner.getString("prize_id"));
    }

    /** This device's win with the path's id, or null. */
    private static JSONObject winner(BackendServer.Call call) throws JSONException {
        JSONObject winner = find(call.data().getJSONArray("shake_winners"), "id", call.group(2));
        return winner != null && winner.getString("device_id").equals(call.deviceId()) ? winner : null;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"));
    }
}
