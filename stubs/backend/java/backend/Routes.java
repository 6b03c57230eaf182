/*
 * Registers one lambda per route path in ROUTES from a static block, and each lambda reads request
 * parameters through Req and reads or changes the in-memory users, products, orders, messages,
 * images and invitations kept in BackendServer. Handlers find the signed-in user with me(), which
 * takes the login key from the "key" header or else the "key" parameter, and those that need a
 * user answer NO_KEY when it is null. Product lists pass through query() for filtering and
 * sorting, then page() for offset and limit, and are rendered by v2() or v3() in two JSON shapes.
 * Seed data supplies categories, locations, web products and Facebook friends, and the static
 * block ends by calling Stores.init().
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.BackendServer.*;

/**
 * The backend's answers, one handler per route (the path after the version prefix). Each answer
 * is computed from the state in BackendServer and the request; a missing or unknown login key, a
 * wrong password or a missing record gives status 0 with an "error" text.
 */
class Routes {

    static final Map<String, Handler> ROUTES = new HashMap<>();

    static void on(Handler h, String... routes) {
        for (String r : routes) ROUTES.put(r, h);
    }

    /** The signed-in user: login key from the request header "key" or the param "key". */
    static User me(Req r) {
        String k = r.headers.getFirst("key");
        if (empty(k)) k = r.p("key");
        return userByKey(k);
    }

    static final JSONObject NO_KEY = fail("not signed in");

    // ------------------------------------------------------------------ JSON shapes

    static JSONObject userJson(User u, boolean own) {
        JSONObject j = o("id_user", u.id, "id", u.id, "name", u.name, "email", u.email, "phone", u.phone,
                "gender", u.gender, "avatar", u.avatar, "id_location", u.idLocation, "latitude", u.lat,
                "longitude", u.lon, "joined_date", u.joined, "premium_active", empty(u.premiumEnd) ? 0 : 1,
                "premium_end", u.premiumEnd, "verified", u.verified);
        if (own) {
            put(j, "fb_uid", u.fbUid); put(j, "fb_token", u.fbToken); put(j, "fb_token_expired", u.fbTokenExpired);
            put(j, "fb_name", u.fbName); put(j, "tw_token", u.twToken); put(j, "tw_secret", u.twSecret);
            put(j, "tw_name", u.twName); put(j, "gcm_regid", u.gcm);
        }
        return j;
    }

    static int followers(User u) {
        int n = 0;
        for (User x : users.values()) if (x.following.contains(u.id)) n++;
        return n;
    }

    static List<Product> ownProducts(User u) {
        List<Product> l = new ArrayList<>();
        for (Product p : products.values()) if (p.userId.equals(u.id)) l.add(p);
        return l;
    }

    static List<Product> lovedBy(User u) {
        List<Product> l = new ArrayList<>();
        for (Product p : products.values()) if (p.loves.contains(u.id)) l.add(p);
        return l;
    }

    /** The profile answer of get_active_user, get_user and edit_user. */
    static JSONObject profile(User u, User viewer) {
        boolean own = viewer != null && viewer.id.equals(u.id);
        JSONObject follow = o("following", u.following.size(), "follower", followers(u));
        if (viewer != null && !own) put(follow, "follow_status", viewer.following.contains(u.id) ? 1 : 0);
        JSONObject j = ok("user", userJson(u, own), "follow", follow,
                "product_count", o("all", ownProducts(u).size(), "love", lovedBy(u).size()),
                "shoop_count", lovedBy(u).size());
        if (own) put(j, "point", o("balance", u.points));
        return j;
    }

    static JSONObject userSmall(User u, User viewer) {
        return o("id", u.id, "id_user", u.id, "name", u.name, "avatar", u.avatar, "phone", u.phone,
                "follow_status", viewer != null && viewer.following.contains(u.id) ? 1 : 0,
                "following", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
    }

    static JSONObject superItem(String list, String idKey, String id) {
        for (JSONObject j : BackendServer.list(seed.optJSONArray(list)))
            if (j.optString(idKey).equals(id)) return j;
        return null;
    }

    static String locName(String id) {
        JSONObject l = superItem("super_locations", "idlokasi", id);
        return l == null ? "" : l.optString("lokasi");
    }

    static JSONObject v2(Product p, User viewer) {
        User u = users.get(p.userId);
        JSONArray img = new JSONArray();
        for (String s : p.images) img.put(o("product_image", s));
        boolean commented = false;
        for (Comment c : p.comments) if (viewer != null && c.userId.equals(viewer.id)) commented = true;
        return o("id_product", p.id, "prod_title", p.title, "prod_price", p.price, "prod_curr", p.curr,
                "prod_desc", p.desc, "prod_tag", String.join(",", p.tags), "prod_stock", p.stock, "prod_time", p.time,
                "condition", p.condition, "is_nego", p.nego, "id_superloc", p.loc, "id_buyercat", p.cat,
                "promoted", p.promoted ? 1 : 0, "promotion_point", p.promotionPoint,
                "comment_status", commented ? 1 : 0, "shoop_status", viewer != null && p.loves.contains(viewer.id) ? 1 : 0,
                "comment_count", p.comments.size(), "shoop_count", p.loves.size(), "share_count", p.shareCount,
                "view_count", p.viewers.size(), "image", img,
                "user", o("id_user", u.id, "name", u.name, "avatar", u.avatar, "verified", u.verified));
    }

    static JSONObject v3(Product p, User viewer) {
        User u = users.get(p.userId);
        JSONArray img = new JSONArray(), tags = new JSONArray();
        for (String s : p.images) img.put(o("image", s));
        for (String s : p.tags) tags.put(o("tag", s));
        JSONObject cat = superItem("super_categories", "idsc", p.cat);
        return o("id", p.id, "title", p.title, "price", p.price, "currency", p.curr, "desc", p.desc,
                "stock", p.stock, "condition", p.condition, "is_nego", p.nego, "time", p.time,
                "promoted", p.promoted, "promotion_point", p.promotionPoint, "shoop_count", p.loves.size(),
                "view_count", p.viewers.size(), "share_count", p.shareCount, "comment_count", p.comments.size(),
                "love_status", viewer != null && p.loves.contains(viewer.id) ? 1 : 0,
                "share_status", viewer != null && p.sharers.contains(viewer.id) ? 1 : 0,
                "follow_status", viewer != null && viewer.following.contains(u.id) ? 1 : 0,
                "superloc", o("id", p.loc, "name", locName(p.loc)),
                "buyercat", o("id", p.cat, "name", cat == null ? "" : cat.optString("english_kategori")),
                "tags", tags, "images", img,
                "user", o("id", u.id, "name", u.name, "avatar", u.avatar, "verified", u.verified, "phone", u.phone,
                        "follow", o("follower", followers(u), "following", u.following.size()),
                        "product_count", o("all", ownProducts(u).size())));
    }

    /** True when id or one of its parents in the seed list is among wanted. */
    static boolean under(String list, String idKey, String id, List<String> wanted) {
        for (int guard = 0; !empty(id) && !id.equals("0") && guard < 10; guard++) {
            if (wanted.contains(id)) return true;
            JSONObject j = superItem(list, idKey, id);
            if (j == null) return false;
            id = j.optString("parent");
        }
        return false;
    }

    /** The product list filters, sort and paging that the list screens send. */
    static List<Product> query(Req r, List<Product> base) {
        List<Product> l = new ArrayList<>();
        String kw = r.p("keyword").toLowerCase(), tag = r.p("tag"), until = r.p("until_time"), since = r.p("since_time");
        List<String> cats = split(r.p("id_buyercat")), locs = split(r.p("id_superloc"));
        double from = toDouble(r.p("price_start"), -1), to = toDouble(r.p("price_end"), -1);
        for (Product p : base) {
            if (!kw.isEmpty() && !(p.title + " " + p.desc + " " + String.join(" ", p.tags)).toLowerCase().contains(kw)) continue;
            if (!tag.isEmpty()) {
                boolean found = false;
                for (String t : p.tags) found |= t.equalsIgnoreCase(tag.trim());
                if (!found) continue;
            }
            if (!cats.isEmpty() && !under("super_categories", "idsc", p.cat, cats)) continue;
            if (!locs.isEmpty() && !under("super_locations", "idlokasi", p.loc, locs)) continue;
            double price = toDouble(p.price, 0);
            if (from >= 0 && price < from || to >= 0 && price > to) continue;
            if (!until.isEmpty() && p.time.compareTo(until) >= 0) continue;
            if (!since.isEmpty() && p.time.compareTo(since) <= 0) continue;
            l.add(p);
        }
        String sort = r.p("sort");
        Comparator<Product> c;
        switch (sort) {
            case "popular": case "loveCount": c = Comparator.comparingInt(p -> p.loves.size()); break;
            case "comment": case "commentCount": c = Comparator.comparingInt(p -> p.comments.size()); break;
            case "price": c = Comparator.comparingDouble(p -> toDouble(p.price, 0)); break;
            case "viewCount": c = Comparator.comparingInt(p -> p.viewers.size()); break;
            case "shareCount": c = Comparator.comparingInt(p -> p.shareCount); break;
            default: c = Comparator.comparing(p -> p.time);
        }
        c = c.thenComparing(p -> p.time).thenComparing(p -> Integer.parseInt(p.id));
        l.sort(r.p("direction").equalsIgnoreCase("asc") ? c : c.reversed());
        return page(l, r);
    }

    static <T> List<T> page(List<T> l, Req r) {
        int off = Math.max(0, toInt(r.p("offset"), 0)), lim = toInt(r.p("limit"), 30);
        if (off >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(off, Math.min(l.size(), lim < 0 ? l.size() : off + lim)));
    }

    static JSONArray v2List(List<Product> l, User viewer) {
        JSONArray a = new JSONArray();
        for (Product p : l) a.put(v2(p, viewer));
        return a;
    }

    static Product product(Req r, String param) {
        return products.get(r.p(param));
    }

    // ------------------------------------------------------------------ auth and users

    static {
        on(r -> {
            User u = null;
            if (!empty(r.p("email"))) {
                User x = userByEmail(r.p("email").trim());
                if (x != null && x.password.equals(r.p("password"))) u = x;
            } else if (!empty(r.p("fb_uid"))) {
                for (User x : users.values()) if (x.fbUid.equals(r.p("fb_uid"))) u = x;
                if (u != null && r.has("fb_token")) u.fbToken = r.p("fb_token");
            }
            if (u == null) return fail("Wrong email or password");
            if (!empty(r.p("gcm_id"))) u.gcm = r.p("gcm_id");
            return ok("key", newKey(u), "id_user", u.id);
        }, "auth/login");

        on(r -> {
            String email = r.p("email").trim(), fb = r.p("fb_uid");
            if (empty(r.p("password")) || (email.isEmpty() ? empty(fb) : !email.contains("@"))) return fail("Email and password are needed");
            if (!email.isEmpty() && userByEmail(email) != null) return fail("Email is already registered");
            if (!empty(fb)) for (User x : users.values()) if (x.fbUid.equals(fb)) return fail("Facebook account is already registered");
            User u = newUser(email, r.p("password"));
            u.name = r.p("name"); u.phone = r.p("phone"); u.gender = empty(r.p("gender")) ? "female" : r.p("gender");
            u.gcm = r.p("gcm_id"); u.idLocation = r.p("id_location"); u.lat = r.p("latitude"); u.lon = r.p("longitude");
            u.avatar = r.p("avatar"); u.fbUid = fb; u.fbToken = r.p("fb_token"); u.fbTokenExpired = r.p("fb_token_expired");
            u.points = seed.optJSONObject("config").optInt("new_user_points");
            return ok("key", newKey(u), "id_user", u.id);
        }, "auth/register");

        on(r -> {
            User u = empty(r.p("email")) ? null : userByEmail(r.p("email").trim());
            if (u == null) return fail("Email is not registered");
            u.resetRequests++;
            return ok("message", "A link to reset the password was sent to " + u.email);
        }, "auth/forgot_password");

        on(r -> {
            User me = me(r);
            return me == null ? NO_KEY : profile(me, me);
        }, "user/get_active_user");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            String phone = r.p("phone").trim(), email = r.p("email").trim();
            for (User x : users.values()) {
                if (x == me) continue;
                if (!phone.isEmpty() && x.phone.equals(phone)) return fail("Phone number is already registered with another email");
                if (!email.isEmpty() && x.email.equalsIgnoreCase(email)) return fail("Email is already registered");
            }
            if (r.has("gender") && !r.p("gender").matches("male|female")) return fail("Gender is male or female");
            if (r.has("phone")) me.phone = phone;
            if (r.has("email") && !email.isEmpty()) me.email = email;
            if (r.has("name")) me.name = r.p("name");
            if (r.has("gender")) me.gender = r.p("gender");
            if (r.has("id_location")) me.idLocation = r.p("id_location");
            if (r.has("avatar")) me.avatar = r.p("avatar");
            if (r.has("latitude")) me.lat = r.p("latitude");
            if (r.has("longitude")) me.lon = r.p("longitude");
            return profile(me, me);
        }, "user/edit_user");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            if (!me.password.equals(r.p("old_password"))) return fail("Old password is wrong");
            if (empty(r.p("new_password"))) return fail("New password is empty");
            me.password = r.p("new_password");
            return ok();
        }, "user/set_password");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            String uid = r.p("fb_uid");
            for (User x : users.values())
                if (x != me && !empty(uid) && x.fbUid.equals(uid)) return fail("Facebook account is used by another user");
            me.fbToken = r.p("fb_token"); me.fbUid = uid; me.fbTokenExpired = r.p("fb_token_expired");
            return ok();
        }, "user/update_fb_user");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            me.twToken = r.p("tw_token"); me.twSecret = r.p("tw_secret");
            if (r.has("tw_name")) me.twName = r.p("tw_name");
            if (empty(me.twToken)) me.twName = "";
            return ok();
        }, "user/update_tw_user");

        on(r -> {
            User u = users.get(r.p("id_user"));
            return u == null ? fail("User not found") : profile(u, me(r));
        }, "user/get_user");

        on(r -> {
            User me = me(r);
            String q = r.p("username").trim().toLowerCase();
            List<User> l = new ArrayList<>();
            for (User u : users.values()) if (u.name.toLowerCase().contains(q)) l.add(u);
            JSONArray a = new JSONArray();
            for (User u : page(l, r)) a.put(userSmall(u, me));
            return ok("user", a);
        }, "user/search_user");

        // Suggested users for the first-run guide: the others with the most products first.
        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            List<User> l = new ArrayList<>();
            for (User u : users.values()) if (u != me) l.add(u);
            l.sort(Comparator.comparingInt((User u) -> ownProducts(u).size()).reversed());
            JSONArray a = new JSONArray();
            for (User u : page(l, r)) {
                JSONArray ps = new JSONArray();
                List<Product> own = ownProducts(u);
                Collections.reverse(own);
                for (Product p : own.subList(0, Math.min(3, own.size()))) {
                    JSONArray img = new JSONArray();
                    for (String s : p.images) img.put(o("image", s));
                    ps.put(o("id", p.id, "title", p.title, "images", img));
                }
                a.put(put(userSmall(u, me), "status_follow", me.following.contains(u.id) ? 1 : 0).put("products", ps));
            }
            return ok("users", a);
        }, "user/get-user-active");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            me.lastSync = now();
            return ok("id_user", me.id, "synced", me.lastSync);
        }, "proses/sync_data");

        on(r -> {
            Out o = new Out();
            o.type = "text/plain; charset=utf-8";
            o.body = ("1 " + now() + " users=" + users.size() + " products=" + products.size()).getBytes();
            return o;
        }, "server_status");

        // ------------------------------------------------------------------ follow and friends

        on(r -> {
            User me = me(r), u = users.get(r.p("id_user"));
            if (me == null) return NO_KEY;
            if (u == null || u == me) return fail("User not found");
            me.following.add(u.id);
            return ok("follower", followers(u));
        }, "follow/set_follow");

        on(r -> {
            User me = me(r), u = users.get(r.p("id_user"));
            if (me == null) return NO_KEY;
            if (u == null) return fail("User not found");
            me.following.remove(u.id);
            return ok("follower", followers(u));
        }, "follow/set_unfollow");

        on(r -> {
            User me = me(r), u = empty(r.p("id_user")) ? me : users.get(r.p("id_user"));
            if (u == null) return fail("User not found");
            List<User> l = new ArrayList<>();
            for (String id : u.following) l.add(users.get(id));
            JSONArray a = new JSONArray();
            for (User x : page(l, r)) a.put(userSmall(x, me));
            return ok("follower", a);
        }, "follow/get_following");

        on(r -> {
            User me = me(r), u = empty(r.p("id_user")) ? me : users.get(r.p("id_user"));
            if (u == null) return fail("User not found");
            List<User> l = new ArrayList<>();
            for (User x : users.values()) if (x.following.contains(u.id)) l.add(x);
            JSONArray a = new JSONArray();
            for (User x : page(l, r)) a.put(userSmall(x, me));
            return ok("follower", a);
        }, "follow/get_follower");

        // Contacts on the app: each number is compared by its digits, without 0 / 62 / + in front.
        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            JSONArray a = new JSONArray();
            for (String n : split(r.p("phone_numbers"))) {
                String d = digits(n);
                if (d.length() < 6) continue;
                for (User u : users.values())
                    if (!u.phone.isEmpty() && digits(u.phone).equals(d)) a.put(put(userSmall(u, me), "phone", n));
            }
            return ok("users", a);
        }, "friend/check-phone-number-registered");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            if (empty(me.fbUid)) return fail("Facebook is not connected");
            JSONArray a = new JSONArray();
            for (JSONObject f : BackendServer.list(seed.optJSONObject("facebook_friends").optJSONArray(me.fbUid))) {
                boolean installed = false;
                for (User u : users.values()) installed |= u.fbUid.equals(f.optString("id"));
                a.put(o("id", f.optString("id"), "name", f.optString("name"), "installed", installed));
            }
            return ok("friends", a);
        }, "friend/get_fbfriend");

        on(r -> {
            User me = me(r);
            if (me == null) {
                for (User u : users.values()) if (!empty(r.p("phone_inviter")) && u.phone.equals(r.p("phone_inviter"))) me = u;
            }
            if (me == null) return NO_KEY;
            List<String> phones = split(r.p("phone_numbers"));
            if (phones.isEmpty()) return fail("No phone numbers");
            Invitation inv = invitationOf(me.id);
            if (inv == null) {
                inv = new Invitation();
                inv.code = token(6).toUpperCase();
                inv.inviterId = me.id;
                invitations.put(inv.code, inv);
            }
            inv.phones.addAll(phones);
            return ok("invitation_code", inv.code);
        }, "invitation/mobile_generate_code");

        // ------------------------------------------------------------------ products

        on(r -> {
            User me = me(r);
            JSONArray a = new JSONArray();
            for (Product p : query(r, new ArrayList<>(products.values()))) a.put(v3(p, me));
            return ok("products", a);
        }, "feed");

        on(r -> ok("product", v2List(query(r, new ArrayList<>(products.values())), me(r))),
                "product/get_feed", "product/get_product_category");

        on(r -> {
            User u = users.get(r.p("id_user"));
            if (u == null) return o("status", 0, "error", "User not found", "product", new JSONArray());
            List<Product> base = r.p("filter").equals("love") ? lovedBy(u) : ownProducts(u);
            return ok("product", v2List(query(r, base), me(r)));
        }, "product/get_product_user");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            if (!empty(r.p("id_user")) && !r.p("id_user").equals(me.id)) return fail("Wrong user");
            if (empty(r.p("prod_title"))) return fail("Title is empty");
            if (toDouble(r.p("prod_price"), -1) < 0) return fail("Price is not a number");
            Product p = newProduct(me.id);
            p.title = r.p("prod_title").trim(); p.price = r.p("prod_price").trim();
            p.curr = empty(r.p("prod_curr")) ? "IDR" : r.p("prod_curr").trim(); p.desc = r.p("prod_desc");
            p.tags.addAll(split(r.p("prod_tag"))); p.stock = toInt(r.p("prod_stock"), 1);
            p.condition = empty(r.p("condition")) ? "new" : r.p("condition"); p.nego = empty(r.p("is_nego")) ? "0" : r.p("is_nego");
            p.loc = empty(r.p("id_superloc")) ? me.idLocation : r.p("id_superloc"); p.cat = r.p("id_buyercat");
            for (String s : r.all("prod_image[]")) if (!empty(s)) p.images.add(s);
            p.time = productTime();
            return ok("product", v2(p, me));
        }, "product/add_product");

        on(r -> {
            User me = me(r);
            Product p = product(r, "id");
            if (p == null) return fail("Product not found");
            return ok("product", v3(p, me));
        }, "product/detail");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id_product");
            if (p == null) return fail("Product not found");
            boolean fb = r.p("facebook").equals("1") || r.p("fb").equals("1"), tw = r.p("twitter").equals("1") || r.p("tw").equals("1");
            if (!fb && !tw) return fail("No social network chosen");
            if (fb && empty(me.fbToken)) return fail("Facebook is not connected");
            if (tw && empty(me.twToken)) return fail("Twitter is not connected");
            p.shareCount++;
            p.sharers.add(me.id);
            return ok("share_count", p.shareCount, "facebook", fb ? 1 : 0, "twitter", tw ? 1 : 0);
        }, "product/share_to_social");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id_product");
            if (p == null || !p.userId.equals(me.id)) return fail("Product not found");
            int n = 0;
            for (String key : new ArrayList<>(r.params.keySet())) {
                if (!key.matches("store\\[\\d+\\]\\[id_store\\]")) continue;
                String i = key.substring(6, key.indexOf(']'));
                Shop s = shops.get(r.p(key));
                if (s == null || !s.userId.equals(me.id)) return fail("Store not found");
                JSONObject param = new JSONObject();
                String pre = "store[" + i + "][param][";
                for (String k : r.params.keySet()) if (k.startsWith(pre)) put(param, k.substring(pre.length(), k.length() - 1), r.p(k));
                p.published.add(o("id_store", s.id, "id_platform", s.platform, "param", param, "time", now()));
                n++;
            }
            return n == 0 ? fail("No store chosen") : ok("published", n);
        }, "product/publish_product");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            for (Product p : ownProducts(me))
                if (p.title.equalsIgnoreCase(r.p("prod_title").trim())) return ok("id_product", p.id);
            return fail("Product not found");
        }, "product/check_status_product");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id");
            if (p == null || !p.userId.equals(me.id)) return fail("Product not found");
            int s = toInt(r.p("stock"), -1);
            if (s < 0) return fail("Stock is not a number");
            p.stock = s;
            return ok("stock", p.stock);
        }, "product/update-stock");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id");
            if (p == null) return fail("Product not found");
            if (!p.userId.equals(me.id)) p.viewers.add(me.id);
            return ok("view_count", p.viewers.size());
        }, "product/user-view");

        on(r -> {
            Product p = product(r, "id");
            if (p == null) return fail("Product not found");
            int before = toInt(r.p("before-comment-id"), Integer.MAX_VALUE);
            List<Comment> l = new ArrayList<>();
            for (int i = p.comments.size() - 1; i >= 0; i--)
                if (Integer.parseInt(p.comments.get(i).id) < before) l.add(p.comments.get(i));
            JSONArray a = new JSONArray();
            for (Comment c : page(l, r)) a.put(commentJson(c));
            return ok("comments", a);
        }, "product/comment");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id");
            if (p == null) return fail("Product not found");
            if (empty(r.p("comment"))) return fail("Comment is empty");
            Comment c = new Comment();
            c.id = nextId(); c.userId = me.id; c.text = r.p("comment"); c.time = now();
            p.comments.add(c);
            return ok("comment", commentJson(c));
        }, "product/post-comment");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id");
            if (p == null || !p.userId.equals(me.id)) return fail("Product not found");
            int point = toInt(r.p("point"), 0);
            if (point <= 0) return fail("Invalid point");
            if (point > me.points) return fail("Exceed your balance");
            me.points -= point;
            p.promoted = true;
            p.promotionPoint += point;
            return ok("promotion_point", p.promotionPoint, "point", o("balance", me.points));
        }, "product/promote");

        on(r -> people(r, "loved_by", true), "product/lover");
        on(r -> people(r, "viewed_by", false), "product/viewer");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id_product");
            if (p == null) return fail("Product not found");
            if (!p.loves.add(me.id)) return fail("Already loved");
            return ok("shoop_count", p.loves.size());
        }, "like/set_like", "shoop/set_shoop");

        // Products found on the web (seed "web_products") that the sell form can copy. Their photos
        // ("gambar", a name) are kept among the backend's images and answered as its own URLs.
        on(r -> {
            String kw = r.p("keyword").trim().toLowerCase(), cat = r.p("cat");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : BackendServer.list(seed.optJSONArray("web_products"))) {
                if (!kw.isEmpty() && !(w.optString("judul") + " " + w.optString("tag")).toLowerCase().contains(kw)) continue;
                if (!empty(cat) && !w.optString("cat").equals(cat)) continue;
                String g = w.optString("gambar");
                if (!images.containsKey(g)) images.put(g, webPhoto(g));
                l.add(put(new JSONObject(w.toString()), "gambar", url + "/web_image/" + g));
            }
            return ok("produk", new JSONArray(page(l, r)));
        }, "product/get_product_search");

        on(r -> {
            for (JSONObject w : BackendServer.list(seed.optJSONArray("web_products")))
                if (w.optString("link").equals(r.p("link"))) return ok("produk", w);
            return fail("Product not found");
        }, "product/get_product_detail_search");

        // ------------------------------------------------------------------ orders

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Product p = product(r, "id_product");
            if (p == null) return fail("Product not found");
            if (p.userId.equals(me.id)) return fail("This is your own product");
            int q = toInt(r.p("quantity"), 1);
            if (q <= 0 || q > p.stock) return fail("Out of stock");
            if (empty(r.p("address"))) return fail("Address is empty");
            Order o = new Order();
            o.id = nextId(); o.productId = p.id; o.buyerId = me.id; o.address = r.p("address");
            o.loc = r.p("id_location"); o.quantity = q; o.time = now();
            orders.put(o.id, o);
            p.stock -= q;
            return ok("id_order", o.id, "stock", p.stock);
        }, "order/add_order");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            List<Order> l = new ArrayList<>();
            for (Order o : orders.values()) if (products.get(o.productId).userId.equals(me.id)) l.add(0, o);
            JSONArray a = new JSONArray();
            for (Order o : page(l, r)) {
                Product p = products.get(o.productId);
                User b = users.get(o.buyerId);
                JSONArray img = new JSONArray();
                for (String s : p.images) img.put(o("product_image", s));
                a.put(o("id_order", o.id, "buyer_id_user", b.id, "created_date", o.time, "id_location", o.loc,
                        "address", o.address, "id_product", p.id, "quantity", o.quantity,
                        "product", o("id_product", p.id, "prod_title", p.title, "image", img),
                        "user", o("id_user", b.id, "name", b.name, "avatar", b.avatar, "email", b.email, "phone", b.phone)));
            }
            return ok("order", a);
        }, "order/get_orders");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            List<Order> l = new ArrayList<>();
            for (Order o : orders.values()) if (o.buyerId.equals(me.id)) l.add(0, o);
            JSONArray a = new JSONArray();
            for (Order o : page(l, r)) {
                Product p = products.get(o.productId);
                User s = users.get(p.userId);
                JSONArray img = new JSONArray();
                for (String i : p.images) img.put(o("image", i));
                a.put(o("id", o.id, "time", o.time, "address", o.address, "quantity", o.quantity,
                        "location", o("id", o.loc, "name", locName(o.loc)),
                        "product", o("id", p.id, "title", p.title, "images", img,
                                "user", o("id", s.id, "name", s.name, "avatar", s.avatar, "email", s.email, "phone", s.phone))));
            }
            return ok("orders", a);
        }, "order/find-by-user");

        // ------------------------------------------------------------------ private messages

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            Map<String, Message> last = new LinkedHashMap<>();
            for (Message m : messages) {
                if (!m.from.equals(me.id) && !m.to.equals(me.id)) continue;
                String other = m.from.equals(me.id) ? m.to : m.from;
                last.remove(other);
                last.put(other, m);
            }
            List<String> others = new ArrayList<>(last.keySet());
            Collections.reverse(others);
            JSONArray a = new JSONArray();
            for (String id : page(others, r)) {
                User u = users.get(id);
                int unread = 0;
                for (Message m : messages) if (m.from.equals(id) && m.to.equals(me.id) && !m.read) unread++;
                Message m = last.get(id);
                a.put(o("id_user", u.id, "name", u.name, "avatar", u.avatar, "unread", unread,
                        "last_message", o("message", m.text, "time", m.time, "id_user", m.from)));
            }
            return ok("user", a);
        }, "privatemessage/get_list_user_message");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            String a = r.p("from"), b = r.p("to");
            if (!me.id.equals(a) && !me.id.equals(b)) return fail("Not your conversation");
            int before = toInt(r.p("before_post"), Integer.MAX_VALUE);
            List<Message> l = new ArrayList<>();
            for (Message m : messagesBetween(a, b)) {
                if (m.to.equals(me.id)) m.read = true;
                if (Integer.parseInt(m.id) < before) l.add(0, m);
            }
            JSONArray arr = new JSONArray();
            for (Message m : page(l, r)) arr.put(messageJson(m));
            return ok("message", arr);
        }, "privatemessage/get_list_message");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            if (!empty(r.p("from")) && !r.p("from").equals(me.id)) return fail("Wrong sender");
            User to = users.get(r.p("to"));
            if (to == null || to == me) return fail("Receiver not found");
            if (empty(r.p("message"))) return fail("Message is empty");
            Message m = new Message();
            m.id = nextId(); m.from = me.id; m.to = to.id; m.text = r.p("message"); m.time = now();
            messages.add(m);
            return ok("message", messageJson(m));
        }, "privatemessage/addMessage");

        // ------------------------------------------------------------------ images

        // UploadImageAWS: multipart with "type" and the file in "image" (any file part, or a raw
        // body, is taken too). Answers the stored name in "image" (and "name").
        on(r -> {
            byte[] data = r.files.isEmpty() ? r.body : r.files.containsKey("image") ? r.files.get("image") : r.files.values().iterator().next();
            if (data == null || data.length == 0) return fail("No image");
            String file = r.files.isEmpty() ? "" : r.fileNames.getOrDefault(r.files.containsKey("image") ? "image" : r.files.keySet().iterator().next(), "");
            String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = (r.p("type").equals("2") ? "a" : "p") + nextId() + "-" + token(8) + ext;
            images.put(name, data);
            return ok("image", name, "name", name, "size", data.length);
        }, "image/upload_image", "image/upload");

        // Pulsa's Telkomsel token gate (/gate/get_token_telkomsel.php): a new token as plain text, kept.
        on(r -> {
            String t = token(16);
            telkomselTokens.add(t);
            return Out.page(t);
        }, "get_token_telkomsel.php");

        Stores.init();
    }

    static String digits(String s) {
        String d = s.replaceAll("\\D", "");
        if (d.startsWith("62")) d = d.substring(2);
        while (d.startsWith("0")) d = d.substring(1);
        return d;
    }

    /** A plain JPEG photo for a web product, its colour taken from the name. */
    static byte[] webPhoto(String name) throws java.io.IOException {
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = b.createGraphics();
        g.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 400, 300);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(b, "jpg", out);
        return out.toByteArray();
    }

    static JSONObject commentJson(Comment c) {
        User u = users.get(c.userId);
        return o("id", c.id, "comment", c.text, "time", c.time, "user", o("id", u.id, "name", u.name, "avatar", u.avatar));
    }

    static JSONObject messageJson(Message m) {
        User u = users.get(m.from);
        return o("id_post", m.id, "id", m.id, "id_user", u.id, "name", u.name, "avatar", u.avatar, "message", m.text,
                "time", m.time, "to", m.to);
    }

    static JSONObject people(Req r, String field, boolean loves) {
        User me = me(r);
        Product p = product(r, "id");
        if (p == null) return fail("Product not found");
        List<String> ids = new ArrayList<>(loves ? p.loves : p.viewers);
        Collections.reverse(ids);
        JSONArray a = new JSONArray();
        for (String id : page(ids, r)) a.put(userSmall(users.get(id), me));
        return ok(field, a);
    }
}
