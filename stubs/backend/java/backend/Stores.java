/*
 * Answers the app's store routes from the seed and the in-memory shops and tokens maps. It never
 * contacts eBay, Etsy, Shopify, Twitter, Google or any shop site. A store connects only when its
 * address and fields match a seeded "sites" entry, or when its token was issued by this class's
 * own sign-in pages.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.BackendServer.*;
import static backend.Routes.NO_KEY;
import static backend.Routes.me;
import static backend.Routes.on;

/**
 * The stores side of the backend: platforms, connected stores with their fields and categories,
 * the outside shop sites (seed "sites"), eBay lists, the super category and location lists, and
 * the OAuth pages the app opens in a WebView (eBay, Etsy, Shopify, Twitter, Google for Blogger).
 */
class Stores {

    /** Params of add_store / edit_store that are not store fields. */
    static final List<String> NOT_FIELDS = Arrays.asList("store_url", "store_name", "store_desc", "id_platform", "id_store", "phone", "key");

    static JSONObject platform(String id) {
        return Routes.superItem("platforms", "id_platform", id);
    }

    static Shop myShop(Req r) {
        User me = me(r);
        Shop s = shops.get(r.p("id_store"));
        return me == null || s == null || !s.userId.equals(me.id) ? null : s;
    }

    static String plainUrl(String u) {
        u = u == null ? "" : u.trim().toLowerCase().replaceFirst("^https?://", "").replaceFirst("^www\\.", "");
        return u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
    }

    /** The outside shop site with this address and platform whose fields all match, or null. */
    static JSONObject site(String url, String platform, Map<String, String> fields, List<String> names) {
        for (JSONObject s : BackendServer.list(seed.optJSONArray("sites"))) {
            if (!plainUrl(s.optString("store_url")).equals(plainUrl(url)) || !s.optString("id_platform").equals(platform)) continue;
            boolean same = true;
            for (String n : names) same &= s.optString(n).equals(fields.get(n));
            if (same) return s;
        }
        return null;
    }

    /** Null when the store's fields are complete and accepted, else the error text. */
    static String check(JSONObject pf, String url, Map<String, String> f) {
        List<String> names = new ArrayList<>();
        JSONArray fa = pf.optJSONArray("fields");
        for (int i = 0; fa != null && i < fa.length(); i++) names.add(fa.optString(i));
        for (String n : names) if (empty(f.get(n))) return "Field " + n + " is empty";
        if (pf.optBoolean("site") && site(url, pf.optString("id_platform"), f, names) == null)
            return "Store can't be reached with this address and account";
        switch (pf.optString("oauth")) {
            // Only tokens that oauth() put into the tokens map pass here; a token issued by the
            // real eBay, Etsy or Shopify is unknown to the map and gives the "not connected"
            // error.
            case "ebay": return ("ebay|").equals(tokens.get(f.get("ebay_token"))) ? null : "eBay is not connected";
            case "etsy": return ("etsy|" + f.get("etsy_secret")).equals(tokens.get(f.get("etsy_token"))) ? null : "Etsy is not connected";
            case "shopify": return ("shopify|" + plainUrl(url)).equals(tokens.get(f.get("shopify_token"))) ? null : "Shopify is not connected";
            case "google":
                for (Map.Entry<String, String> t : tokens.entrySet())
                    if (t.getValue().equals("google|") && f.get("blog_token").contains(t.getKey())) return null;
                return "Blogger is not connected";
            default: return null;
        }
    }

    static JSONObject shopJson(Shop s) {
        JSONArray params = new JSONArray();
        for (Map.Entry<String, String> e : s.params.entrySet()) params.put(o("param_name", e.getKey(), "param_value", e.getValue()));
        return o("id_store", s.id, "id_platform", s.platform, "store_name", s.name, "store_url", s.url, "store_desc", s.desc,
                "status", s.status, "params", params);
    }

    /** eBay answers come from XML: every value sits in an object under "#text", attributes keep "@". */
    static Object ebay(Object v) {
        if (v instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < ((JSONArray) v).length(); i++) a.put(ebay(((JSONArray) v).opt(i)));
            return a;
        }
        if (v instanceof JSONObject) {
            JSONObject j = new JSONObject();
            for (String k : keysOf((JSONObject) v)) put(j, k, k.startsWith("@") ? ((JSONObject) v).opt(k) : ebay(((JSONObject) v).opt(k)));
            return j;
        }
        return o("#text", String.valueOf(v));
    }

    static JSONObject ebayCat(String id) {
        for (JSONObject c : BackendServer.list(seed.optJSONObject("ebay").optJSONArray("categories")))
            if (c.optString("CategoryID").equals(id)) return c;
        return null;
    }

    static boolean ebayUnder(JSONObject c, String parent) {
        for (int guard = 0; guard < 10; guard++) {
            String p = c.optString("CategoryParentID");
            if (p.equals(parent)) return true;
            if (p.equals(c.optString("CategoryID")) || (c = ebayCat(p)) == null) return false;
        }
        return false;
    }

    /**
     * eBay GetCategories: with parentID, that category and its descendants down to level (all of
     * them without level); without parentID, every category down to level (1 by default). A
     * single result (a leaf asked by parentID) is an object, as eBay's XML turned into JSON gives it.
     */
    static JSONObject ebayCategories(Req r) {
        List<JSONObject> l = new ArrayList<>();
        int level = toInt(r.p("level"), -1);
        if (!empty(r.p("parentID"))) {
            JSONObject p = ebayCat(r.p("parentID"));
            if (p == null) return fail("Category not found");
            l.add(p);
            for (JSONObject c : BackendServer.list(seed.optJSONObject("ebay").optJSONArray("categories")))
                if (c != p && (level < 0 || c.optInt("CategoryLevel") <= level) && ebayUnder(c, p.optString("CategoryID"))) l.add(c);
        } else {
            for (JSONObject c : BackendServer.list(seed.optJSONObject("ebay").optJSONArray("categories")))
                if (c.optInt("CategoryLevel") <= Math.max(level, 1)) l.add(c);
        }
        return ok("categories", l.size() == 1 ? ebay(l.get(0)) : ebay(new JSONArray(l)));
    }

    /**
     * Super category or location list (seed) for Super: each item with one mapping row per
     * platform, several levels joined by commas. Sent whole only when the asked "version" is older.
     */
    static JSONObject superList(Req r, String list, String idKey, String nameKey, String versionKey, String mapKey, String field) {
        JSONArray a = new JSONArray();
        int version = seed.optJSONObject("config").optInt(versionKey);
        for (JSONObject j : toInt(r.p("version"), 0) >= version ? new ArrayList<JSONObject>() : BackendServer.list(seed.optJSONArray(list))) {
            JSONArray map = new JSONArray();
            JSONObject m = j.optJSONObject("mapping");
            for (String pf : m == null ? new ArrayList<String>() : keysOf(m)) {
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < m.optJSONArray(pf).length(); i++) ids.add(m.optJSONArray(pf).optString(i));
                map.put(o("id_platform", Integer.parseInt(pf), mapKey, String.join(",", ids)));
            }
            a.put(o(idKey, j.opt(idKey), "parent", j.opt("parent"), nameKey, j.opt(nameKey), "english_" + nameKey,
                    j.opt("english_" + nameKey), "mapping", map));
        }
        return ok("version", version, field, a);
    }

    static String page(String title, String body) {
        return "<html><head><title>" + title + "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The sign-in pages EbayOauth, EtsyOauth, ShopifyRequestToken and TwitterLogin open:
     * get_token_X shows an "Allow" form, get_token_X/allow issues the token and redirects to
     * get_token_X/done with it in the query (the URL the app watches for), get_token_X/done says
     * it is finished.
     */
    static void oauth(String kind, String name) {
        String base = "proses/get_token_" + kind;
        // The Allow form grants access to anyone who submits it, without signing in to an account,
        // whereas the real eBay, Etsy, Shopify and Twitter sign-in pages ask for the account
        // first.
        on(r -> {
            StringBuilder hidden = new StringBuilder();
            for (String k : r.params.keySet()) hidden.append("<input type=\"hidden\" name=\"").append(esc(k)).append("\" value=\"").append(esc(r.p(k))).append("\">");
            if (kind.equals("shopify") && empty(r.p("shop"))) return Out.page(page(name, "<p>No shop address given.</p>"));
            return Out.page(page(name, "<h3>Connect your " + name + " account</h3><p>Shoop! asks to list products in your " + name
                    + (kind.equals("shopify") ? " shop " + esc(r.p("shop")) : " account") + ".</p>"
                    + "<form method=\"get\" action=\"get_token_" + kind + "/allow\">" + hidden + "<button type=\"submit\">Allow</button></form>"));
        }, base);
        on(r -> {
            String done = r.path.substring(0, r.path.length() - "/allow".length()) + "/done";
            // The token and secret are random strings made by token() and kept only in the tokens
            // map, so they mean nothing to the real platforms and are lost when the JVM stops.
            String t = token(24);
            if (kind.equals("ebay")) {
                tokens.put(t, "ebay|");
                return Out.redirect(done + "?ebay_oauth_token=" + t);
            }
            if (kind.equals("etsy")) {
                String secret = token(16);
                tokens.put(t, "etsy|" + secret);
                return Out.redirect(done + "?token=" + t + "&secret=" + secret);
            }
            if (kind.equals("twitter")) {
                String secret = token(16);
                tokens.put(t, "twitter|" + secret);
                return Out.redirect(done + "?oauth_token=" + t + "&oauth_token_secret=" + secret);
            }
            if (empty(r.p("shop"))) return Out.page(page(name, "<p>No shop address given.</p>"));
            tokens.put(t, "shopify|" + plainUrl(r.p("shop")));
            return Out.redirect(done + "?token=" + t + "&shop=" + enc(r.p("shop")));
        }, base + "/allow");
        on(r -> Out.page(page(name, "<p>" + name + (empty(r.p("token")) && empty(r.p("ebay_oauth_token")) && empty(r.p("oauth_token")) ? " was not connected."
                : " is connected. You can go back to the app.") + "</p>")), base + "/done");
    }

    static void init() {
        on(r -> {
            JSONArray a = new JSONArray();
            for (JSONObject p : BackendServer.list(seed.optJSONArray("platforms")))
                a.put(o("id_platform", p.optInt("id_platform"), "platform_name", p.optString("platform_name"), "fields", p.optJSONArray("fields")));
            return ok("platform", a);
        }, "platform/get_platforms");

        on(r -> superList(r, "super_categories", "idsc", "kategori", "category_version", "idcat_platform", "category"),
                "buyercat/get_buyercat");
        on(r -> superList(r, "super_locations", "idlokasi", "lokasi", "location_version", "idlok_platform", "location"),
                "superloc/get_superloc");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            JSONArray a = new JSONArray();
            for (Shop s : shopsOf(me.id)) a.put(shopJson(s));
            return ok("store", a);
        }, "store/get_stores");

        on(r -> {
            Shop s = myShop(r);
            return s == null ? fail("Store not found") : ok("store", shopJson(s));
        }, "store/get_store");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            JSONObject pf = platform(r.p("id_platform"));
            if (pf == null) return fail("Unknown platform");
            if (empty(r.p("store_name"))) return fail("Store name is empty");
            Shop s = new Shop();
            for (String k : r.params.keySet()) if (!NOT_FIELDS.contains(k)) s.params.put(k, r.p(k));
            String err = check(pf, r.p("store_url"), s.params);
            if (err != null) return fail(err);
            s.id = nextId(); s.userId = me.id; s.platform = pf.optString("id_platform");
            s.url = r.p("store_url").trim(); s.name = r.p("store_name").trim(); s.desc = r.p("store_desc");
            JSONObject site = pf.optBoolean("site") ? site(s.url, s.platform, s.params, new ArrayList<>()) : null;
            s.categories = site != null ? site.optJSONArray("categories") : pf.optJSONArray("categories");
            if (s.categories == null) s.categories = new JSONArray();
            shops.put(s.id, s);
            return ok("store", Integer.parseInt(s.id));
        }, "store/add_store");

        on(r -> {
            if (me(r) == null) return NO_KEY;
            Shop s = myShop(r);
            if (s == null) return fail("Store not found");
            JSONObject pf = platform(s.platform);
            Map<String, String> f = new java.util.LinkedHashMap<>(s.params);
            for (String k : r.params.keySet()) if (!NOT_FIELDS.contains(k)) f.put(k, r.p(k));
            String url = r.has("store_url") ? r.p("store_url").trim() : s.url;
            String err = check(pf, url, f);
            if (err != null) return fail(err);
            s.params.clear(); s.params.putAll(f); s.url = url;
            if (r.has("store_name")) s.name = r.p("store_name").trim();
            if (r.has("store_desc")) s.desc = r.p("store_desc");
            return ok("store", shopJson(s));
        }, "store/edit_store");

        on(r -> {
            if (me(r) == null) return NO_KEY;
            Shop s = myShop(r);
            if (s == null) return fail("Store not found");
            shops.remove(s.id);
            return ok();
        }, "store/delete_store");

        on(r -> {
            JSONObject pf = platform(r.p("id_platform"));
            return pf != null && site(r.p("store_url"), r.p("id_platform"), Map.of("wp_username", r.p("wp_username"),
                    "wp_password", r.p("wp_password")), Arrays.asList("wp_username", "wp_password")) != null ? ok() : fail("Store can't be reached");
        }, "store/cek_store");

        on(r -> {
            JSONObject s = site(r.p("store_url"), r.p("id_platform"), Map.of("wp_username", r.p("wp_username"),
                    "wp_password", r.p("wp_password")), Arrays.asList("wp_username", "wp_password"));
            return s == null ? o("status", 0, "error", "Store can't be reached", "versi", "") : ok("versi", s.optString("versi"));
        }, "store/cek_versi");

        on(r -> ("etsy|" + r.p("etsy_secret")).equals(tokens.get(r.p("etsy_token"))) ? ok() : fail("Etsy is not connected"),
                "store/check_store");

        on(r -> {
            if (me(r) == null) return NO_KEY;
            Shop s = myShop(r);
            if (s == null) return fail("Store not found");
            return s.platform.equals("6") ? ebayCategories(r) : ok("categories", s.categories);
        }, "store/get_categories");

        on(r -> {
            Shop s = myShop(r);
            if (s == null || !s.platform.equals("5")) return fail("Store not found");
            return ok("templates", platform("5").optJSONArray("templates"));
        }, "etsy/get_templates");

        on(r -> {
            Shop s = myShop(r);
            if (s == null || !s.platform.equals("13")) return o("status", 0, "error", "Store not found", "blog", new JSONObject());
            return ok("blog", o("items", platform("13").optJSONArray("blogs")));
        }, "blogger/get_list_blog");

        on(r -> {
            User me = me(r);
            if (me == null) return NO_KEY;
            if (empty(me.fbToken)) return fail("Facebook is not connected");
            return ok("page", platform("8").optJSONArray("pages"));
        }, "fanspage/get_page");

        on(r -> {
            String id = r.p("id_category");
            if (ebayCat(id) == null) return fail("Category not found");
            JSONArray names = seed.optJSONObject("ebay").getJSONObject("specifics").optJSONArray(id);
            return ok("country", o("features", o("Recommendations", o("CategoryID", o("#text", id),
                    "NameRecommendation", ebay(names == null ? new JSONArray() : names)))));
        }, "ebaylib/get_spesific");

        on(r -> {
            String id = r.p("id_category");
            if (ebayCat(id) == null) return fail("Category not found");
            JSONObject e = seed.optJSONObject("ebay");
            return ok("country", o("features", o(
                    "FeatureDefinitions", o("ListingDurations", o("ListingDuration", ebay(e.getJSONArray("durations")))),
                    "Category", o("CategoryID", o("#text", id), "ConditionValues", o("Condition", ebay(e.getJSONArray("conditions")))))));
        }, "ebaylib/get_features");

        on(r -> {
            Object d = seed.optJSONObject("ebay").getJSONObject("details").opt(r.p("detail"));
            return d == null ? fail("Unknown detail") : ok("detail", o("details", ebay(d)));
        }, "ebaylib/get_detail");

        oauth("ebay", "eBay");
        oauth("etsy", "Etsy");
        oauth("shopify", "Shopify");
        oauth("twitter", "Twitter");

        // GoogleCode reads the body of the last page: {"access_token":...} right after <body>.
        // The first visit shows the Google "Allow" page; its form sends a one-time code, which is
        // traded for the token.
        on(r -> {
            if (empty(r.p("code"))) {
                String code = token(20);
                tokens.put(code, "googlecode|");
                return Out.page(page("Google", "<h3>Connect your Google account</h3><p>Shoop! asks to post to your blogs.</p>"
                        + "<form method=\"get\" action=\"get_token_google\"><input type=\"hidden\" name=\"code\" value=\"" + code
                        + "\"><button type=\"submit\">Allow</button></form>"));
            }
            if (!"googlecode|".equals(tokens.remove(r.p("code"))))
                return Out.page("<html><head></head><body>" + o("error", "invalid_code") + "</body></html>");
            String t = "ya29." + token(40);
            tokens.put(t, "google|");
            return Out.page("<html><head></head><body>" + o("access_token", t, "token_type", "Bearer", "expires_in", 3600)
                    + "</body></html>");
        }, "proses/get_token_google");
    }
}
