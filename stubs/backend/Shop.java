/*
 * Stand-in for the shop's backend, which can't be had, for the app's tests and start command.
 * This file is the state and the logic: in-memory state seeded from seed.json, and one method per
 * endpoint that computes its answer from the request (headers x-token, lang, country, areaId) and
 * the state. JSON names follow the app's response classes (network/model/response, dto).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubs.backend.BackendStub.ApiError;
import stubs.backend.BackendStub.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Shop {

    // ------------------------------------------------------------------ JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], t(kv[i + 1]));
        return j;
    }

    static JsonElement t(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) { JsonArray a = new JsonArray(); for (Object x : c) a.add(t(x)); return a; }
        throw new IllegalArgumentException("not JSON: " + v);
    }

    static String str(JsonObject j, String... keys) {
        for (String k : keys) {
            JsonElement e = j == null ? null : j.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    static Double dbl(JsonObject j, String... keys) {
        String s = str(j, keys);
        try { return s == null || s.isBlank() ? null : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static Integer num(JsonObject j, String... keys) {
        Double d = dbl(j, keys);
        return d == null ? null : d.intValue();
    }

    static boolean bool(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()) || "1".equals(e.getAsString()));
    }

    static List<JsonObject> objs(JsonObject j, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = j == null ? null : j.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    static List<Integer> ints(JsonObject j, String key) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = j == null ? null : j.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add((int) x.getAsDouble());
        return out;
    }

    static int parseId(String s, String what) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { throw new ApiError(404, what + " not found"); }
    }

    static String slugify(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", ""); }

    static String now() { return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).replace('T', ' '); }

    // ------------------------------------------------------------------ state

    static final class User {
        int id; String name, email, password, phone, referral; double wallet; boolean guest, emailNews = true;
        final List<Address> addresses = new ArrayList<>();
        final List<JsonObject> walletHistory = new ArrayList<>();
        final Set<String> notify = new LinkedHashSet<>();     // "skuId:areaId"
        final Set<Integer> seenOffers = new HashSet<>();
    }

    static final class Address {
        int id, areaId; boolean byPhone; String name; Double lat, lng;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    static final class Line { int sku, count; double unit, wrap; List<JsonObject> gifts = new ArrayList<>(); }

    static final class Order {
        int id, userId, countryId, payMethod; String code, date, status, coupon; Address address;
        List<Line> lines = new ArrayList<>(); double subtotal, wrapping, discount, delivery, walletUsed, total, toPay; boolean paid;
    }

    /** A payment on the stand-in's payment page: an order ("o12"), a wallet top-up ("w3") or a gift card ("g4"). */
    static final class Payment { String ref; int userId; double amount; int refId; boolean paid; }

    final JsonObject seed;
    String root = "http://127.0.0.1/";
    final Map<Integer, JsonObject> countries = new LinkedHashMap<>(), areas = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            brands = new LinkedHashMap<>(), products = new LinkedHashMap<>(), skus = new LinkedHashMap<>(), tags = new LinkedHashMap<>(),
            wrappings = new LinkedHashMap<>(), giftOptions = new LinkedHashMap<>(), payMethods = new LinkedHashMap<>(), videos = new LinkedHashMap<>(),
            offers = new LinkedHashMap<>();
    final Map<Integer, Integer> areaCountry = new HashMap<>(), areaParent = new HashMap<>(), skuProduct = new HashMap<>();
    final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    final Map<String, Double> giftCodes = new LinkedHashMap<>();               // redeemable code -> amount (unused)
    final Map<String, JsonObject> redeemed = new HashMap<>();                  // used code -> {date, name}
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> userTokens = new HashMap<>();
    final Set<String> publicTokens = new HashSet<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<Integer, JsonObject> boughtCards = new LinkedHashMap<>();       // purchased gift cards: id -> {userId, option, code, date}
    final Map<String, List<String>> terms = new HashMap<>();                   // search terms per user/device
    final Set<String> seenByDevice = new HashSet<>();                          // "token:offerId" for anonymous devices
    /** Test hooks: sent password-reset mails and contact messages. */
    public final List<String> outbox = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    int nextId = 1000;

    public Shop(JsonObject seed) {
        this.seed = seed;
        for (JsonObject c : objs(seed, "countries")) {
            int cid = num(c, "id");
            countries.put(cid, c);
            indexAreas(objs(c, "areas"), cid, null);
        }
        for (JsonObject x : objs(seed, "categories")) categories.put(num(x, "id"), x);
        for (JsonObject x : objs(seed, "brands")) brands.put(num(x, "id"), x);
        for (JsonObject x : objs(seed, "tags")) tags.put(num(x, "id"), x);
        for (JsonObject p : objs(seed, "products")) {
            int pid = num(p, "id");
            if (!p.has("slug")) p.addProperty("slug", slugify(str(p, "name")));
            products.put(pid, p);
            for (JsonObject s : objs(p, "skus")) { skus.put(num(s, "id"), s); skuProduct.put(num(s, "id"), pid); }
        }
        for (JsonObject v : objs(seed, "videos")) videos.put(num(v, "sku"), v);
        for (JsonObject x : objs(seed, "wrappings")) wrappings.put(num(x, "id"), x);
        for (JsonObject x : objs(seed, "giftcards")) giftOptions.put(num(x, "id"), x);
        for (JsonObject x : objs(seed, "payment_methods")) payMethods.put(num(x, "id"), x);
        for (JsonObject x : objs(seed, "offers")) offers.put(num(x, "id"), x);
        for (JsonObject x : objs(seed, "coupons")) coupons.put(str(x, "code").toUpperCase(Locale.ROOT), x);
        for (JsonObject x : objs(seed, "gift_codes")) giftCodes.put(str(x, "code").toUpperCase(Locale.ROOT), dbl(x, "amount"));
        for (JsonObject u : objs(seed, "users")) {
            User user = new User();
            user.id = num(u, "id"); user.name = str(u, "name"); user.email = str(u, "email"); user.password = str(u, "password");
            user.phone = str(u, "phone"); user.referral = str(u, "referral_code");
            Double w = dbl(u, "wallet");
            if (w != null && w > 0) credit(user, w, "Opening balance");
            for (JsonObject a : objs(u, "addresses")) {
                Address ad = new Address();
                ad.id = ++nextId; ad.areaId = num(a, "area_id"); ad.lat = dbl(a, "lat"); ad.lng = dbl(a, "lng");
                JsonObject f = a.getAsJsonObject("fields");
                if (f != null) f.entrySet().forEach(e -> ad.fields.put(e.getKey(), e.getValue().getAsString()));
                user.addresses.add(ad);
            }
            users.put(user.id, user);
            nextId = Math.max(nextId, user.id);
        }
    }

    private void indexAreas(List<JsonObject> list, int countryId, Integer parent) {
        for (JsonObject a : list) {
            int id = num(a, "id");
            if (!a.has("slug")) a.addProperty("slug", slugify(str(a, "name")));
            areas.put(id, a);
            areaCountry.put(id, countryId);
            if (parent != null) areaParent.put(id, parent);
            indexAreas(objs(a, "items"), countryId, id);
        }
    }

    void setRoot(String root) { this.root = root; }

    // ------------------------------------------------------------------ request context

    /** What the headers say: token (user or public), country, area, language. */
    final class Ctx {
        final Req req; final String token; final User user; final JsonObject country; final int countryId; final Integer areaId; final boolean ar;
        Ctx(Req r) {
            req = r;
            token = r.header("x-token");
            Integer uid = token == null ? null : userTokens.get(token);
            user = uid == null ? null : users.get(uid);
            String code = r.header("country");
            JsonObject c = null;
            for (JsonObject x : countries.values()) if (x.get("code2").getAsString().equalsIgnoreCase(code == null ? "" : code) || String.valueOf(num(x, "id")).equals(code)) c = x;
            if (c == null) c = countryByCode(str(seed, "ip_country"));
            country = c;
            countryId = num(c, "id");
            Integer a = null;
            try { a = r.header("areaId") == null ? null : Integer.valueOf(r.header("areaId")); } catch (NumberFormatException ignored) { }
            if (a != null && !areas.containsKey(a)) a = null;
            if (a == null) a = num(c, "default_area");
            areaId = a;
            ar = "ar".equalsIgnoreCase(r.header("lang"));
        }
        User needUser() {
            if (user == null) throw new ApiError(401, "Please log in to continue");
            return user;
        }
        /** A key for state kept per user, or per device for anonymous callers. */
        String who() { return user != null ? "u" + user.id : "t" + (token == null ? "" : token); }
    }

    JsonObject countryByCode(String code) {
        for (JsonObject x : countries.values()) if (x.get("code2").getAsString().equalsIgnoreCase(code)) return x;
        return countries.values().iterator().next();
    }

    // ------------------------------------------------------------------ rendering of seed objects

    JsonObject media(String file) {
        String url = root + "media/" + file;
        return o("type", file.endsWith(".mp4") ? "video" : "image", "url", url, "variants", List.of(o("url", url + "?w=300", "width", 300)));
    }

    String money(double v, JsonObject country) {
        int dec = num(country, "decimals");
        return String.format(Locale.ROOT, "%." + dec + "f", v);
    }

    String price(double v, JsonObject country) { return money(v, country) + " " + str(country, "currency_en"); }

    static double round(double v) { return Math.round(v * 1000.0) / 1000.0; }

    JsonObject priceJson(double price, Double old, JsonObject country) {
        JsonObject badge = null;
        if (old != null && old > price) badge = o("background_color", "#E53935", "text", "-" + Math.round((old - price) * 100 / old) + "%", "text_color", "#FFFFFF");
        return o("old_price", old == null ? null : price(old, country), "price", price(price, country), "badge", badge, "vat", false, "raw_price", (float) price);
    }

    int stock(int skuId, int countryId) {
        JsonObject st = skus.get(skuId).getAsJsonObject("stock");
        Integer n = num(st, String.valueOf(countryId));
        return n == null ? 0 : n;
    }

    void addStock(int skuId, int countryId, int delta) {
        JsonObject st = skus.get(skuId).getAsJsonObject("stock");
        st.addProperty(String.valueOf(countryId), stock(skuId, countryId) + delta);
    }

    int buyLimit(int skuId, int countryId) {
        Integer lim = num(skus.get(skuId), "buy_limit");
        return Math.min(lim == null ? 10 : lim, stock(skuId, countryId));
    }

    JsonObject brandJson(int id) {
        JsonObject b = brands.get(id);
        return b == null ? null : o("id", id, "name", str(b, "name"), "slug", str(b, "slug"), "media", media("brand-" + id + ".png"));
    }

    JsonObject categoryJson(Integer id) {
        JsonObject c = id == null ? null : categories.get(id);
        return c == null ? null : o("id", String.valueOf(id), "icon", media("category-" + id + ".png"), "name", str(c, "name"), "slug", str(c, "slug"), "color", str(c, "color"));
    }

    String skuSlug(int skuId) { return str(products.get(skuProduct.get(skuId)), "slug") + "-" + skuId; }

    /** SkuItemDto. */
    JsonObject skuJson(int skuId, Ctx c) {
        JsonObject s = skus.get(skuId);
        int st = stock(skuId, c.countryId);
        JsonObject notice = st > 0 ? null : o("title", "Out of stock", "message", "Tap \"Notify me\" to hear when it is back", "ncs_icon", "ic_notify");
        JsonObject v = videos.get(skuId);
        JsonObject video = v == null ? null : o("url", root + "media/" + str(v, "file"), "type", "video/mp4", "id", num(v, "id"),
                "VCover", root + "media/reel-" + num(v, "id") + "-v.png", "HCover", root + "media/reel-" + num(v, "id") + "-h.png");
        boolean will = c.user != null && c.areaId != null && c.user.notify.contains(skuId + ":" + c.areaId);
        return o("id", String.valueOf(skuId), "name", str(s, "name"), "slug", skuSlug(skuId), "medias", List.of(media("sku-" + skuId + ".png")),
                "price", priceJson(dbl(s, "price"), dbl(s, "old_price"), c.country), "published", 1, "buy_limit", buyLimit(skuId, c.countryId),
                "notice", notice, "will_notify", will, "video", video);
    }

    List<JsonObject> skuList(JsonObject p, Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : objs(p, "skus")) out.add(skuJson(num(s, "id"), c));
        return out;
    }

    int defaultSku(JsonObject p, Ctx c) {
        for (JsonObject s : objs(p, "skus")) if (stock(num(s, "id"), c.countryId) > 0) return num(s, "id");
        return num(objs(p, "skus").get(0), "id");
    }

    JsonObject simpleBrand(JsonObject p) {
        JsonObject b = brands.get(num(p, "brand"));
        return b == null ? null : o("id", num(b, "id"), "name", str(b, "name"), "slug", str(b, "slug"));
    }

    /** ProductDto (list item) and HomeItemDto of type product. */
    JsonObject productJson(int pid, Ctx c) {
        JsonObject p = products.get(pid);
        return o("id", String.valueOf(pid), "name", str(p, "name"), "slug", str(p, "slug"), "skus", skuList(p, c),
                "default_sku_id", defaultSku(p, c), "brand", simpleBrand(p), "category", categoryJson(num(p, "category")),
                "subcategory", categoryJson(num(p, "subcategory")), "isCustomizable", bool(p, "customizable"),
                "action", "product", "media", media("sku-" + defaultSku(p, c) + ".png"));
    }

    /** CartSkuDto. */
    JsonObject cartSkuJson(int skuId, Ctx c) {
        JsonObject s = skus.get(skuId);
        JsonObject p = products.get(skuProduct.get(skuId));
        JsonObject product = o("id", num(p, "id"), "slug", str(p, "slug"), "name", str(p, "name"), "brand", simpleBrand(p),
                "description", str(p, "description"), "category", categoryJson(num(p, "category")),
                "subcategory", categoryJson(num(p, "subcategory")), "is_customizable", bool(p, "customizable"));
        return o("id", String.valueOf(skuId), "medias", List.of(media("sku-" + skuId + ".png")),
                "price", priceJson(dbl(s, "price"), dbl(s, "old_price"), c.country), "buy_limit", buyLimit(skuId, c.countryId),
                "name", str(s, "name"), "slug", skuSlug(skuId), "product", product);
    }

    // ------------------------------------------------------------------ countries and areas

    JsonObject staticPages(int cid, String lang) {
        String base = root + "page/";
        String q = "?country=" + cid + "&lang=" + lang;
        return o("about-us", base + "about-us" + q, "privacy-policy", base + "privacy-policy" + q, "terms", base + "terms" + q,
                "faq", base + "faq" + q, "return-and-refund", base + "return-and-refund" + q);
    }

    /** CountryResponse. */
    JsonObject countryJson(JsonObject c) {
        int cid = num(c, "id");
        Integer def = num(c, "default_area");
        return o("id", String.valueOf(cid), "dialcode", str(c, "dialcode"), "currency_en", str(c, "currency_en"), "currency_iso", str(c, "currency_iso"),
                "currency_ar", str(c, "currency_ar"), "code2", str(c, "code2"), "code3", str(c, "code3"), "decimals", num(c, "decimals"),
                "image", media("flag-" + str(c, "code2").toLowerCase(Locale.ROOT) + ".png"), "center", c.get("center"), "contact", str(c, "contact"),
                "email", str(c, "email"), "slug", slugify(str(c, "name_en")), "name_ar", str(c, "name_ar"), "name_en", str(c, "name_en"),
                "staticpages_en", staticPages(cid, "en"), "staticpages_ar", staticPages(cid, "ar"), "area_type", num(c, "area_type"),
                "default_area", def == null ? null : areaJson(def, false, true), "freeshipping", dbl(c, "freeshipping"));
    }

    /** AreaItemDTO; children and the parent (one level, without its own children) as asked. */
    JsonObject areaJson(int id, boolean children, boolean parent) {
        JsonObject a = areas.get(id);
        Integer pid = areaParent.get(id);
        List<JsonObject> items = null;
        if (children && a.has("items")) { items = new ArrayList<>(); for (JsonObject ch : objs(a, "items")) items.add(areaJson(num(ch, "id"), true, true)); }
        return o("id", id, "slug", str(a, "slug"), "is_child", pid != null, "items", items, "name", str(a, "name"), "center", a.get("center"),
                "parent", parent && pid != null ? areaJson(pid, false, false) : null, "default_area", num(countries.get(areaCountry.get(id)), "default_area"));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static boolean inside(JsonArray poly, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            double yi = poly.get(i).getAsJsonArray().get(0).getAsDouble(), xi = poly.get(i).getAsJsonArray().get(1).getAsDouble();
            double yj = poly.get(j).getAsJsonArray().get(0).getAsDouble(), xj = poly.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    /** The leaf area containing the point, else the one with the nearest centre within 100 km; null if none. */
    Integer locateArea(double lat, double lng, Integer countryId) {
        Integer best = null; double bestKm = 100;
        for (Map.Entry<Integer, JsonObject> e : areas.entrySet()) {
            JsonObject a = e.getValue();
            if (a.has("items") || (countryId != null && !countryId.equals(areaCountry.get(e.getKey())))) continue;
            double d = a.has("boundary") && inside(a.getAsJsonArray("boundary"), lat, lng) ? 0
                    : km(lat, lng, a.getAsJsonObject("center").get("lat").getAsDouble(), a.getAsJsonObject("center").get("lng").getAsDouble());
            if (d < bestKm || (d == 0 && best == null)) { best = e.getKey(); bestKm = d; }
        }
        return best;
    }

    // ------------------------------------------------------------------ routes

    void routes(BackendStub s) {
        // (1) start path
        s.on("GET", "sync", (r, p) -> sync(new Ctx(r)));
        s.on("GET", "country", (r, p) -> countryList(new Ctx(r)));
        s.on("POST", "area/locate", (r, p) -> locate(new Ctx(r)));
        s.on("GET", "area/{}/boundary", (r, p) -> boundary(parseId(p[0], "Area")));
        s.on("GET", "area/{}", (r, p) -> areaList(parseId(p[0], "Country")));
        s.on("POST", "device/auth", (r, p) -> deviceAuth());
        s.on("GET", "homepage", (r, p) -> homepage(new Ctx(r)));
        s.on("GET", "user/me", (r, p) -> userJson(new Ctx(r).needUser()));
        // (2) browsing
        s.on("GET", "category", (r, p) -> categoryList());
        s.on("GET", "brand/{}", (r, p) -> brandList(p[0]));
        s.on("GET", "product/filter-sort", (r, p) -> filterSort(new Ctx(r)));
        s.on("POST", "product/getRelated/{}", (r, p) -> related(new Ctx(r), p[0]));
        s.on("GET", "product/summary/country/{}/{}", (r, p) -> summary(new Ctx(r), p[0], p[1]));
        s.on("GET", "product/{}", (r, p) -> productDetail(new Ctx(r), p[0]));
        s.on("POST", "product/{}", (r, p) -> productList(new Ctx(r), p[0]));
        s.on("POST", "search/set-term", (r, p) -> setTerm(new Ctx(r)));
        s.on("GET", "search/term", (r, p) -> searchTerms(new Ctx(r)));
        s.on("POST", "search/details", (r, p) -> searchDetails(new Ctx(r)));
        s.on("POST", "search/suggestion", (r, p) -> suggestion(new Ctx(r)));
        // (3) auth and profile
        s.on("POST", "user/login", (r, p) -> login(new Ctx(r)));
        s.on("POST", "user/register", (r, p) -> register(new Ctx(r)));
        s.on("POST", "user/login/guest", (r, p) -> guest(new Ctx(r)));
        s.on("POST", "user/login/google", (r, p) -> social(new Ctx(r), "google"));
        s.on("POST", "user/login/facebook", (r, p) -> social(new Ctx(r), "facebook"));
        s.on("POST", "user/login/legacy", (r, p) -> legacy(new Ctx(r)));
        s.on("GET", "user/logout", (r, p) -> logout(new Ctx(r)));
        s.on("POST", "user/forgot-password", (r, p) -> forgotPassword(new Ctx(r)));
        s.on("POST", "user/profile/set-password", (r, p) -> setPassword(new Ctx(r)));
        s.on("POST", "user/profile/set-name", (r, p) -> setName(new Ctx(r)));
        s.on("POST", "user/profile/set-phone", (r, p) -> setPhone(new Ctx(r)));
        s.on("GET", "user/dynamicaddress/phone", (r, p) -> o("phone", String.valueOf(new Ctx(r).needUser().phone).replace("null", "")));
        s.on("GET", "user/delete-account", (r, p) -> deleteAccount(new Ctx(r)));
    }

    // ------------------------------------------------------------------ (1) start path

    JsonObject sync(Ctx c) {
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject x : countries.values()) cs.add(countryJson(x));
        JsonObject ref = seed.getAsJsonObject("referral");
        return o("countries", cs, "area", c.areaId == null ? null : areaJson(c.areaId, false, true),
                "app_settings", o("order_by_phone_status", true, "referral_by_coupon", true, "active_order_tracker", true),
                "count_unseen_notification", unseenOffers(c),
                "user", c.user == null ? null : o("referral_code", c.user.referral),
                "referral", o("referral_min_pay", str(ref, "min_pay"), "referral_reward_amount", str(ref, "reward_amount"),
                        "referral_reward_type", str(ref, "reward_type"), "referral_discount_amount", str(ref, "discount_amount"),
                        "referral_discount_type", str(ref, "discount_type")),
                "active_order_tracker", c.user != null && orders.values().stream().anyMatch(x -> x.userId == c.user.id && isActive(x)));
    }

    int unseenOffers(Ctx c) {
        int n = 0;
        for (int id : offers.keySet()) if (!seen(c, id)) n++;
        return n;
    }

    boolean seen(Ctx c, int offerId) {
        return c.user != null ? c.user.seenOffers.contains(offerId) : seenByDevice.contains(c.token + ":" + offerId);
    }

    JsonObject countryList(Ctx c) {
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject x : countries.values()) cs.add(countryJson(x));
        JsonObject ip = countryByCode(str(seed, "ip_country"));
        return o("items", cs, "ip_country", o("code2", str(ip, "code2"), "id", num(ip, "id")));
    }

    JsonObject areaList(int countryId) {
        JsonObject c = countries.get(countryId);
        if (c == null) throw new ApiError(404, "Country not found");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject a : objs(c, "areas")) items.add(areaJson(num(a, "id"), true, false));
        return o("items", items);
    }

    /** Serves both bodies of area/locate: {lat,lng,country} (GeoLocationResponse) and {lat,lng} (LocationDetectionResponse). */
    JsonObject locate(Ctx c) {
        Double lat = dbl(c.req.body, "lat", "latitude"), lng = dbl(c.req.body, "lng", "longitude");
        if (lat == null || lng == null) throw new ApiError(422, "lat and lng are required");
        String code = str(c.req.body, "country");
        Integer cid = null;
        if (code != null && !code.isBlank()) {
            for (JsonObject x : countries.values()) if (str(x, "code2").equalsIgnoreCase(code) || str(x, "id").equals(code)) cid = num(x, "id");
        }
        Integer area = locateArea(lat, lng, cid);
        if (area == null) return o("address", null, "area", null, "country", null);
        JsonObject country = countries.get(areaCountry.get(area));
        return o("address", str(areas.get(area), "name") + ", " + str(country, "name_en"), "area", areaJson(area, false, true), "country", countryJson(country));
    }

    JsonObject boundary(int id) {
        JsonObject a = areas.get(id);
        if (a == null) throw new ApiError(404, "Area not found");
        List<JsonObject> pts = null;
        if (a.has("boundary")) { pts = new ArrayList<>(); for (JsonElement e : a.getAsJsonArray("boundary")) pts.add(o("lat", e.getAsJsonArray().get(0), "lng", e.getAsJsonArray().get(1))); }
        Integer pid = areaParent.get(id);
        JsonObject parent = pid != null ? o("name", str(areas.get(pid), "name"), "id", pid)
                : o("name", str(countries.get(areaCountry.get(id)), "name_en"), "id", areaCountry.get(id));
        return o("slug", str(a, "slug"), "boundary", pts, "name", str(a, "name"), "parent", parent, "center", a.get("center"));
    }

    JsonObject deviceAuth() {
        String token = "pub-" + UUID.randomUUID();
        publicTokens.add(token);
        return o("access_type", "public", "access_token", token);
    }

    JsonObject homepage(Ctx c) {
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject sec : objs(seed, "home")) {
            String type = str(sec, "type");
            List<JsonObject> items = new ArrayList<>();
            switch (type) {
                case "slider" -> {
                    for (JsonObject b : objs(sec, "items")) {
                        int id = num(b, "id");
                        JsonObject target = "brand".equals(str(b, "target")) ? brands.get(id) : categories.get(id);
                        items.add(o("id", String.valueOf(id), "action", str(b, "target"), "media", media(str(b, "image")), "name", str(target, "name"),
                                "slug", str(target, "slug"), "target", o("id", id, "name", str(target, "name"), "slug", str(target, "slug"), "type", str(b, "target"))));
                    }
                }
                case "category" -> { for (int id : ints(sec, "ids")) { JsonObject x = categoryJson(id); x.addProperty("action", "category"); items.add(x); } }
                case "brand" -> { for (int id : ints(sec, "ids")) { JsonObject x = brandJson(id); x.addProperty("id", String.valueOf(id)); x.addProperty("action", "brand"); items.add(x); } }
                case "video_sku" -> { for (int sku : videos.keySet()) { JsonObject x = productJson(skuProduct.get(sku), c); x.addProperty("default_sku_id", sku); items.add(x); } }
                default -> {
                    List<Integer> ids = ints(sec, "ids");
                    Integer cat = num(sec, "category");
                    if (cat != null) for (JsonObject p : products.values()) if (cat.equals(num(p, "category"))) ids.add(num(p, "id"));
                    for (int id : ids) items.add(productJson(id, c));
                }
            }
            String header = str(sec, "header");
            sections.add(o("header", header == null ? null : o("name", header, "more", o("action", type, "background_color", "#FFFFFF", "name", "See all", "text_color", "#333333")),
                    "items", items, "layout", str(sec, "layout"), "type", type, "entity", null, "e", o("n", type, "v", header == null ? type : header)));
        }
        return o("items", sections, "entity", null);
    }

    JsonObject userJson(User u) {
        return o("email", u.email, "id", String.valueOf(u.id), "name", u.name, "phone", u.phone, "has_password", u.password != null,
                "has_alias", u.guest, "wallet", round(u.wallet), "referral_code", u.referral);
    }

    // ------------------------------------------------------------------ (2) browsing

    static int offset(String cursor) {
        try { return Math.max(0, Integer.parseInt(cursor.trim())); } catch (RuntimeException e) { return 0; }
    }

    int pageSize() { Integer n = num(seed, "page_size"); return n == null ? 10 : n; }

    /** PaginationDto for a page starting at offset of a list of total items. */
    JsonObject pagination(int offset, int shown, int total) {
        boolean more = offset + shown < total;
        return o("more_items", more, "cursor", more ? String.valueOf(offset + shown) : null, "total_items", total);
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size())));
    }

    JsonObject categoryList() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : categories.values()) if (!c.has("parent")) items.add(categoryJson(num(c, "id")));
        return o("items", items);
    }

    JsonObject brandList(String cursor) {
        List<JsonObject> all = new ArrayList<>();
        for (int id : brands.keySet()) all.add(brandJson(id));
        int off = offset(cursor);
        List<JsonObject> items = page(all, off, pageSize());
        JsonObject pg = pagination(off, items.size(), all.size());
        pg.remove("total_items");
        return o("items", items, "pagination", pg);
    }

    double minPrice(JsonObject p) {
        double m = Double.MAX_VALUE;
        for (JsonObject s : objs(p, "skus")) m = Math.min(m, dbl(s, "price"));
        return m;
    }

    boolean inStock(JsonObject p, int countryId) {
        for (JsonObject s : objs(p, "skus")) if (stock(num(s, "id"), countryId) > 0) return true;
        return false;
    }

    boolean matchesText(JsonObject p, String q) {
        if (q == null || q.isBlank()) return true;
        String hay = (str(p, "name") + " " + str(p, "description") + " " + str(brands.get(num(p, "brand")), "name") + " "
                + str(categories.get(num(p, "category")), "name") + " " + str(categories.get(num(p, "subcategory")), "name")).toLowerCase(Locale.ROOT);
        for (String w : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!hay.contains(w)) return false;
        return true;
    }

    /** One posted filter: category, brand, tag (items, "or"/"and"), price (range min/max), available (value). */
    boolean matchesFilter(JsonObject p, JsonObject f, int countryId) {
        String key = String.valueOf(str(f, "key")).toLowerCase(Locale.ROOT);
        List<Integer> items = ints(f, "items");
        boolean and = "and".equalsIgnoreCase(str(f, "items_operation"));
        List<Integer> have = switch (key) {
            case "category", "subcategory", "category_id" -> List.of(num(p, "category"), num(p, "subcategory"));
            case "brand", "brand_id" -> List.of(num(p, "brand"));
            case "tag", "tags", "tag_id" -> ints(p, "tags");
            case "product", "id" -> List.of(num(p, "id"));
            default -> null;
        };
        if (have != null) {
            if (items.isEmpty()) return true;
            return and ? have.containsAll(items) : items.stream().anyMatch(have::contains);
        }
        if (key.equals("price")) {
            JsonObject range = f.has("range") && f.get("range").isJsonObject() ? f.getAsJsonObject("range") : null;
            double price = minPrice(p);
            Double min = dbl(range, "min", "from"), max = dbl(range, "max", "to");
            return (min == null || price >= min) && (max == null || price <= max);
        }
        if (key.equals("available") || key.equals("in_stock")) return !bool(f, "value") || inStock(p, countryId);
        return true;
    }

    List<JsonObject> sortOptions() {
        return List.of(o("title", "Featured", "key", "featured", "value", 0), o("title", "Newest", "key", "newest", "value", 1),
                o("title", "Price: low to high", "key", "price", "value", 1), o("title", "Price: high to low", "key", "price", "value", -1),
                o("title", "Name", "key", "name", "value", 1));
    }

    JsonObject productList(Ctx c, String cursor) {
        JsonObject b = c.req.body;
        String search = str(b, "search");
        List<JsonObject> filters = objs(b, "filters");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (!matchesText(p, search)) continue;
            boolean ok = true;
            for (JsonObject f : filters) ok &= matchesFilter(p, f, c.countryId);
            if (ok) hits.add(p);
        }
        JsonObject sort = b.has("sort") && b.get("sort").isJsonObject() ? b.getAsJsonObject("sort") : null;
        String key = sort == null ? "featured" : String.valueOf(str(sort, "key"));
        int dir = sort == null || num(sort, "value") == null ? 1 : (num(sort, "value") < 0 || num(sort, "value") == 2 ? -1 : 1);
        switch (key) {
            case "price" -> hits.sort((x, y) -> dir * Double.compare(minPrice(x), minPrice(y)));
            case "name" -> hits.sort((x, y) -> dir * str(x, "name").compareToIgnoreCase(str(y, "name")));
            case "newest" -> hits.sort((x, y) -> Integer.compare(num(y, "id"), num(x, "id")));
            default -> { }
        }
        JsonObject current = null;
        for (JsonObject so : sortOptions()) if (str(so, "key").equals(key) && (!key.equals("price") || num(so, "value") == dir)) current = so;
        int off = offset(cursor);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : page(hits, off, pageSize())) items.add(productJson(num(p, "id"), c));
        JsonObject entity = null; String title = search == null || search.isBlank() ? "All products" : "Results for \"" + search.trim() + "\"";
        if (filters.size() == 1 && ints(filters.get(0), "items").size() == 1) {
            int id = ints(filters.get(0), "items").get(0);
            String fk = String.valueOf(str(filters.get(0), "key"));
            JsonObject e = fk.startsWith("brand") ? brands.get(id) : fk.startsWith("category") || fk.equals("subcategory") ? categories.get(id) : fk.startsWith("tag") ? tags.get(id) : null;
            if (e != null) {
                title = str(e, "name");
                entity = o("id", id, "name", title, "slug", e.has("slug") ? str(e, "slug") : slugify(title), "type", fk.replace("_id", ""));
            }
        }
        return o("items", items, "sort", current, "override_filters", null, "pagination", pagination(off, items.size(), hits.size()),
                "title", title, "secondary_filters", null, "entity", entity);
    }

    JsonObject filterItems(String key, String title, String all, Map<Integer, JsonObject> src, boolean topOnly) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject x : src.values()) if (!topOnly || !x.has("parent"))
            items.add(o("title", str(x, "name"), "value", num(x, "id"), "slug", x.has("slug") ? str(x, "slug") : slugify(str(x, "name"))));
        return o("items", items, "key", key, "slug", key, "title", title, "all_title", all, "operation_type", "in",
                "items_operation", "or", "range", null, "type", "multi");
    }

    JsonObject filterSort(Ctx c) {
        double min = Double.MAX_VALUE, max = 0;
        for (JsonObject p : products.values()) for (JsonObject s : objs(p, "skus")) { min = Math.min(min, dbl(s, "price")); max = Math.max(max, dbl(s, "price")); }
        List<JsonObject> filters = List.of(
                filterItems("category", "Category", "All categories", categories, false),
                filterItems("brand", "Brand", "All brands", brands, false),
                filterItems("tag", "Tag", "All tags", tags, false),
                o("items", null, "key", "price", "slug", "price", "title", "Price (" + str(c.country, "currency_en") + ")", "all_title", null,
                        "operation_type", "between", "items_operation", null, "range", o("min", (int) Math.floor(min), "max", (int) Math.ceil(max)), "type", "range"),
                o("items", null, "key", "available", "slug", "available", "title", "In stock only", "all_title", null,
                        "operation_type", "equal", "items_operation", null, "range", null, "type", "switch"));
        return o("sort", sortOptions(), "filters", filters);
    }

    JsonObject findProduct(String idOrSlug) {
        for (JsonObject p : products.values())
            if (str(p, "id").equals(idOrSlug) || str(p, "slug").equalsIgnoreCase(idOrSlug)) return p;
        for (Map.Entry<Integer, JsonObject> e : skus.entrySet())
            if (String.valueOf(e.getKey()).equals(idOrSlug) || skuSlug(e.getKey()).equalsIgnoreCase(idOrSlug)) return products.get(skuProduct.get(e.getKey()));
        throw new ApiError(404, "Product not found");
    }

    List<JsonObject> relatedTo(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : products.values()) if (x != p && num(x, "category").equals(num(p, "category"))) out.add(x);
        for (JsonObject x : products.values()) if (x != p && !out.contains(x) && num(x, "brand").equals(num(p, "brand"))) out.add(x);
        return out;
    }

    JsonObject productDetail(Ctx c, String id) {
        JsonObject p = findProduct(id);
        List<JsonObject> rel = new ArrayList<>();
        for (JsonObject x : relatedTo(p)) rel.add(o("id", str(x, "id"), "name", str(x, "name"), "skus", skuList(x, c), "defaultSkuId", defaultSku(x, c)));
        List<JsonObject> tagList = new ArrayList<>();
        for (int t : ints(p, "tags")) if (tags.containsKey(t)) tagList.add(o("name", str(tags.get(t), "name"), "id", t));
        JsonObject cat = categoryJson(num(p, "category")), sub = categoryJson(num(p, "subcategory"));
        return o("attributes", List.of(), "description", str(p, "description"), "default_sku_id", defaultSku(p, c), "hasCustomText", bool(p, "customizable"),
                "id", num(p, "id"), "name", str(p, "name"), "slug", str(p, "slug"), "skus", skuList(p, c), "tags", tagList,
                "brand", simpleBrand(p), "category", cat, "subcategory", sub == null ? cat : sub, "share", root + "product/" + str(p, "slug"),
                "related", rel.isEmpty() ? null : o("items", rel, "title", "You may also like", "subtitle", str(categories.get(num(p, "category")), "name")),
                "is_customizable", bool(p, "customizable"));
    }

    JsonObject related(Ctx c, String id) {
        JsonObject p = findProduct(id);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject x : relatedTo(p)) items.add(productJson(num(x, "id"), c));
        return o("items", items, "sort", null, "override_filters", null, "pagination", pagination(0, items.size(), items.size()),
                "title", "You may also like", "secondary_filters", null, "entity", null);
    }

    JsonObject summary(Ctx c, String code2, String id) {
        JsonObject country = null;
        for (JsonObject x : countries.values()) if (str(x, "code2").equalsIgnoreCase(code2)) country = x;
        if (country == null) throw new ApiError(404, "Country not found");
        JsonObject p = findProduct(id);
        int cid = num(country, "id");
        List<JsonObject> areaList = new ArrayList<>();
        if (inStock(p, cid)) for (Map.Entry<Integer, JsonObject> e : areas.entrySet())
            if (areaCountry.get(e.getKey()) == cid && !e.getValue().has("items")) areaList.add(areaJson(e.getKey(), false, true));
        List<JsonObject> skuJs = new ArrayList<>();
        for (JsonObject s : objs(p, "skus")) skuJs.add(skuIn(num(s, "id"), c, country));
        int def = num(objs(p, "skus").get(0), "id");
        for (JsonObject s : objs(p, "skus")) if (stock(num(s, "id"), cid) > 0) { def = num(s, "id"); break; }
        return o("id", num(p, "id"), "name", str(p, "name"), "skus", skuJs, "areas", areaList, "default_sku_id", String.valueOf(def));
    }

    /** skuJson as seen from another country than the caller's. */
    JsonObject skuIn(int skuId, Ctx c, JsonObject country) {
        Req r = new Req(c.req.method, c.req.seg, c.req.body);
        r.headers.putAll(c.req.headers);
        r.headers.put("country", str(country, "code2"));
        r.headers.remove("areaId");
        return skuJson(skuId, new Ctx(r));
    }

    JsonObject setTerm(Ctx c) {
        String term = str(c.req.body, "term");
        if (term == null || term.isBlank()) throw new ApiError(422, "term is required");
        List<String> list = terms.computeIfAbsent(c.who(), k -> new ArrayList<>());
        list.remove(term.trim());
        list.add(0, term.trim());
        while (list.size() > 10) list.remove(list.size() - 1);
        return o("term", term.trim());
    }

    JsonObject section(String header, String type, String layout, List<JsonObject> items) {
        return o("header", header == null ? null : o("name", header, "more", null), "items", items, "layout", layout, "type", type, "entity", null, "e", o("n", type, "v", String.valueOf(header)));
    }

    JsonObject searchTerms(Ctx c) {
        List<JsonObject> recent = new ArrayList<>();
        for (String t : terms.getOrDefault(c.who(), List.of())) recent.add(o("id", t, "name", t, "action", "search"));
        List<JsonObject> sections = new ArrayList<>();
        if (!recent.isEmpty()) sections.add(section("Recent searches", "suggestion", "vertical", recent));
        JsonObject cats = categoryList();
        List<JsonObject> catItems = new ArrayList<>();
        for (JsonElement e : cats.getAsJsonArray("items")) catItems.add(e.getAsJsonObject());
        sections.add(section("Popular categories", "category", "horizontal", catItems));
        return o("items", sections);
    }

    JsonObject searchDetails(Ctx c) {
        String term = String.valueOf(str(c.req.body, "term")).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> sections = new ArrayList<>(), cats = new ArrayList<>(), brandItems = new ArrayList<>(), prods = new ArrayList<>();
        for (JsonObject x : categories.values()) if (str(x, "name").toLowerCase(Locale.ROOT).contains(term)) cats.add(categoryJson(num(x, "id")));
        for (JsonObject x : brands.values()) if (str(x, "name").toLowerCase(Locale.ROOT).contains(term)) { JsonObject b = brandJson(num(x, "id")); b.addProperty("id", str(x, "id")); brandItems.add(b); }
        for (JsonObject p : products.values()) if (matchesText(p, term)) prods.add(productJson(num(p, "id"), c));
        if (!cats.isEmpty()) sections.add(section("Categories", "category", "horizontal", cats));
        if (!brandItems.isEmpty()) sections.add(section("Brands", "brand", "horizontal", brandItems));
        if (!prods.isEmpty()) sections.add(section("Products", "product", "horizontal", prods));
        return o("items", sections);
    }

    JsonObject suggestion(Ctx c) {
        String term = String.valueOf(str(c.req.body, "term")).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        if (!term.isEmpty()) {
            for (JsonObject p : products.values()) if (str(p, "name").toLowerCase(Locale.ROOT).contains(term)) items.add(o("id", str(p, "id"), "name", str(p, "name"), "slug", str(p, "slug"), "action", "product"));
            for (JsonObject x : categories.values()) if (str(x, "name").toLowerCase(Locale.ROOT).contains(term)) items.add(o("id", str(x, "id"), "name", str(x, "name"), "slug", str(x, "slug"), "action", "category"));
            for (JsonObject x : brands.values()) if (str(x, "name").toLowerCase(Locale.ROOT).contains(term)) items.add(o("id", str(x, "id"), "name", str(x, "name"), "slug", str(x, "slug"), "action", "brand"));
        }
        return o("items", items.isEmpty() ? List.of() : List.of(section(null, "suggestion", "vertical", items)));
    }

    // ------------------------------------------------------------------ (3) auth and profile

    /** AuthResponseDTO with a fresh user token. */
    JsonObject auth(User u, boolean isNew) {
        String token = "usr-" + UUID.randomUUID();
        userTokens.put(token, u.id);
        return o("user", userJson(u), "new_user", isNew, "access_token", token, "access_type", "user");
    }

    User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    static String need(JsonObject body, String what, String... keys) {
        String v = str(body, keys);
        if (v == null || v.isBlank()) throw new ApiError(422, what + " is required");
        return v.trim();
    }

    static String email(JsonObject body) {
        String e = need(body, "Email", "email");
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "Enter a valid email address");
        return e;
    }

    static String phone(String p) {
        if (p == null || p.isBlank()) return null;
        String digits = p.replaceAll("[\\s()-]", "");
        if (!digits.matches("\\+?[0-9]{7,15}")) throw new ApiError(422, "Enter a valid phone number");
        return digits;
    }

    User newUser(String name, String email, String password, String phone, boolean guest) {
        User u = new User();
        u.id = ++nextId; u.name = name; u.email = email; u.password = password; u.phone = phone; u.guest = guest;
        u.referral = (name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT) + "XXXX").substring(0, 4) + u.id;
        users.put(u.id, u);
        return u;
    }

    JsonObject login(Ctx c) {
        String email = need(c.req.body, "Email", "email", "username");
        String pass = need(c.req.body, "Password", "password");
        User u = byEmail(email);
        if (u == null || u.password == null || !u.password.equals(pass)) throw new ApiError(422, "Wrong email or password");
        return auth(u, false);
    }

    JsonObject register(Ctx c) {
        String name = need(c.req.body, "Name", "name");
        String email = email(c.req.body);
        String pass = need(c.req.body, "Password", "password");
        if (pass.length() < 6) throw new ApiError(422, "The password must have at least 6 characters");
        String phone = phone(str(c.req.body, "phone"));
        User u = byEmail(email);
        if (u != null && !u.guest) throw new ApiError(422, "This email is already registered");
        if (u != null) { u.name = name; u.password = pass; u.guest = false; if (phone != null) u.phone = phone; }
        else u = newUser(name, email, pass, phone, false);
        return auth(u, true);
    }

    JsonObject guest(Ctx c) {
        String name = need(c.req.body, "Name", "name");
        String email = email(c.req.body);
        String phone = phone(str(c.req.body, "phone"));
        User u = byEmail(email);
        if (u != null && !u.guest) throw new ApiError(422, "This email is registered; please log in");
        boolean created = u == null;
        if (created) u = newUser(name, email, null, phone, true);
        else { u.name = name; if (phone != null) u.phone = phone; }
        return auth(u, created);
    }

    /** Google/Facebook: the identity provider is not rebuilt; the body's email (and name) identify the account. */
    JsonObject social(Ctx c, String provider) {
        if (str(c.req.body, "token", "access_token", "id_token", "accessToken", "idToken") == null && str(c.req.body, "email") == null)
            throw new ApiError(422, "A " + provider + " token is required");
        String email = str(c.req.body, "email");
        if (email == null || email.isBlank()) throw new ApiError(422, "The " + provider + " account has no email");
        User u = byEmail(email);
        boolean created = u == null;
        String name = str(c.req.body, "name", "fullName");
        if (created) u = newUser(name == null || name.isBlank() ? provider + " user" : name, email.trim(), null, null, false);
        return auth(u, created);
    }

    /** An old session token (from the body, else the x-token header) is swapped for a new one. */
    JsonObject legacy(Ctx c) {
        String old = str(c.req.body, "token", "access_token", "old_token", "legacy_token", "accessToken");
        Integer uid = old == null ? null : userTokens.get(old);
        if (uid == null && c.user != null) uid = c.user.id;
        if (uid == null || !users.containsKey(uid)) throw new ApiError(401, "Session expired; please log in again");
        return auth(users.get(uid), false);
    }

    JsonObject logout(Ctx c) {
        c.needUser();
        userTokens.remove(c.token);
        return deviceAuth();
    }

    JsonObject forgotPassword(Ctx c) {
        String email = email(c.req.body);
        User u = byEmail(email);
        if (u == null || u.guest) throw new ApiError(404, "No account uses this email");
        outbox.add(u.email);
        return o("success", true);
    }

    JsonObject setPassword(Ctx c) {
        User u = c.needUser();
        String fresh = need(c.req.body, "New password", "new_password");
        String old = str(c.req.body, "old_password");
        if (u.password != null && !u.password.equals(old)) throw new ApiError(422, "The current password is wrong");
        if (fresh.length() < 6) throw new ApiError(422, "The password must have at least 6 characters");
        u.password = fresh; u.guest = false;
        userTokens.values().removeIf(id -> id == u.id);
        return auth(u, false);
    }

    JsonObject setName(Ctx c) {
        User u = c.needUser();
        u.name = need(c.req.body, "Name", "name");
        return userJson(u);
    }

    JsonObject setPhone(Ctx c) {
        User u = c.needUser();
        u.phone = phone(need(c.req.body, "Phone", "phone"));
        return userJson(u);
    }

    JsonObject deleteAccount(Ctx c) {
        User u = c.needUser();
        users.remove(u.id);
        userTokens.values().removeIf(id -> id == u.id);
        return deviceAuth();
    }

    // ------------------------------------------------------------------ shared bits used by later sections

    void credit(User u, double amount, String title) {
        u.wallet = round(u.wallet + amount);
        u.walletHistory.add(0, o("amount", round(amount), "date", now(), "id", ++nextId,
                "status", o("title", title, "resource_icon", amount >= 0 ? "ic_wallet_in" : "ic_wallet_out",
                        "color", amount >= 0 ? "#2E7D32" : "#C62828", "background", amount >= 0 ? "#E8F5E9" : "#FFEBEE")));
    }

    boolean isActive(Order o) { return o.status.equals("placed") || o.status.equals("pending_payment"); }

    /** Marks a payment on the stand-in's payment page as paid (test hook); false if unknown or already paid. */
    public boolean markPaid(String ref) {
        Payment p = payments.get(ref);
        if (p == null || p.paid) return false;
        p.paid = true;
        return true;
    }

    // ------------------------------------------------------------------ plain pages

    record Page(int status, String type, byte[] bytes) {}

    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    Page page(List<String> seg, String query) {
        String kind = seg.isEmpty() ? "" : seg.get(0);
        if (kind.equals("media") && seg.size() == 2) {
            String f = seg.get(1);
            if (f.endsWith(".mp4")) return new Page(200, "video/mp4", ("stand-in video " + f).getBytes(StandardCharsets.UTF_8));
            return new Page(200, "image/png", PNG);
        }
        if (kind.equals("pay") && seg.size() == 2) {
            Payment p = payments.get(seg.get(1));
            if (p == null) return html(404, "Payment not found");
            return html(200, p.paid ? "paid" : "unpaid");
        }
        if (kind.equals("page") && seg.size() == 2) return html(200, seg.get(1).replace('-', ' '));
        return html(404, "Not found");
    }

    static Page html(int status, String text) {
        return new Page(status, "text/html; charset=utf-8", ("<html><body><p id=\"status\">" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
