/*
 * STAND-IN for the merchant back-end (see BackendServer): the news with their sub-images, the photo
 * albums with their photos, and the videos with their categories, paged from the demo merchant.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stub.BackendServer.API;
import static stub.BackendServer.fail;
import static stub.BackendServer.find;
import static stub.BackendServer.ok;
import static stub.BackendServer.page;

class NewsRoutes {

    static void register(BackendServer s) {
        // [{id, date "dd Mon yyyy HH:MM:SS", title, desc, thumbnail, picture, url, (postby)}]
        s.route(API + "/newses/(\\d+)", true, call -> call.isMerchant(call.group(1))
                ? page(call.data().getJSONArray("newses"), call.intGroup(2))
                : fail("Merchant not found"));

        // A story's sub-images: [{id, title, thumbnail, picture, url}].
        s.route(API + "/newses/(\\w+)/subs", true, call -> {
            if (!call.isMerchant(call.group(1)) || find(call.data().getJSONArray("newses"), "id", call.group(2)) == null) {
                return fail("News not found");
            }
            JSONArray subs = call.data().getJSONObject("news_subs").optJSONArray(call.group(2));
            return ok(subs == null ? new JSONArray() : subs);
        });

        // [{id, title, picture, total_photos, url}], total_photos counted from the album's photos.
        s.route(API + "/photo_albums/(\\d+)", true, call -> {
            if (!call.isMerchant(call.group(1))) {
                return fail("Merchant not found");
            }
            JSONArray albums = new JSONArray(call.data().getJSONArray("photo_albums").toString());
            for (int i = 0; i < albums.length(); i++) {
                JSONObject row = albums.getJSONObject(i);
                row.put("total_photos", String.valueOf(photos(call, row.getString("id")).length()));
            }
            return page(albums, call.intGroup(2));
        });

        // An album's photos: [{id, title, thumbnail, picture}].
        s.route(API + "/photo_album/(\\w+)/photos/(\\d+)", true, call ->
                call.isMerchant(call.group(1)) && find(call.data().getJSONArray("photo_albums"), "id", call.group(2)) != null
                        ? page(photos(call, call.group(2)), call.intGroup(3))
                        : fail("Album not found"));

        // [{id, youtube_url, category, date, title, desc}], all videos or one category's.
        s.route(API + "/videos/(\\d+)", true, call -> call.isMerchant(call.group(1))
                ? page(videos(call, null), call.intGroup(2))
                : fail("Merchant not found"));
        s.route(API + "/video_categories/(\\w+)/list/(\\d+)", true, call ->
                call.isMerchant(call.group(1)) && find(call.data().getJSONArray("video_categories"), "id", call.group(2)) != null
                        ? page(videos(call, call.group(2)), call.intGroup(3))
                        : fail("Category not found"));

        // [{id, title, total}], total counted from the videos.
        s.route(API + "/video_categories", true, call -> {
            if (!call.isMerchant(call.group(1))) {
                return fail("Merchant not found");
            }
            JSONArray categories = new JSONArray(call.data().getJSONArray("video_categories").toString());
            for (int i = 0; i < categories.length(); i++) {
                JSONObject row = categories.getJSONObject(i);
                row.put("total", String.valueOf(videos(call, row.getString("id")).length()));
            }
            return ok(categories);
        });
    }

    private static JSONArray photos(BackendServer.Call call, String albumId) throws JSONException {
        JSONArray photos = call.data().getJSONObject("album_photos").optJSONArray(albumId);
        return photos == null ? new JSONArray() : photos;
    }

    /** The videos (of one category, or all for null), each with its category's title as "category". */
    private static JSONArray videos(BackendServer.Call call, String categoryId) throws JSONException {
        JSONArray all = call.data().getJSONArray("videos");
        JSONArray videos = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = new JSONObject(all.getJSONObject(i).toString());
            JSONObject category = find(call.data().getJSONArray("video_categories"), "id", row.optString("category_id"));
            if (categoryId == null || categoryId.equals(row.optString("category_id"))) {
                videos.put(row.put("category", category == null ? "" : category.getString("title")));
            }
        }
        return videos;
    }
}
