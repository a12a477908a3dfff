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

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
    static final class Payment { String ref; int userId; double amount; int refId, cardId; boolean paid; }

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
        return o("old_price", old == null ? null : money(old, country), "price", money(price, country), "badge", badge, "vat", false, "raw_price", (float) price);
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
        s.on("GET", "brand", (r, p) -> brandList("")); // first page: "brand/" with no cursor
        s.on("GET", "product/filter-sort", (r, p) -> filterSort(new Ctx(r)));
        s.on("POST", "product/getRelated/{}", (r, p) -> related(new Ctx(r), p[0]));
        s.on("GET", "product/summary/country/{}/{}", (r, p) -> summary(new Ctx(r), p[0], p[1]));
        s.on("GET", "product/{}", (r, p) -> productDetail(new Ctx(r), p[0]));
        s.on("POST", "product/{}", (r, p) -> productList(new Ctx(r), p[0]));
        s.on("POST", "product", (r, p) -> productList(new Ctx(r), "")); // first page: the app posts to "product/" with no cursor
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
        // (4) addresses, cart, checkout, orders, wrapping
        s.on("GET", "user/dynamicaddress/fields", (r, p) -> addressFields(new Ctx(r)));
        s.on("GET", "user/dynamicaddress", (r, p) -> addressList(new Ctx(r)));
        s.on("POST", "user/dynamicaddress/new/by-phone", (r, p) -> addressByPhone(new Ctx(r)));
        s.on("POST", "user/dynamicaddress/new", (r, p) -> saveAddress(new Ctx(r), null));
        s.on("GET", "user/dynamicaddress/{}/remove", (r, p) -> removeAddress(new Ctx(r), parseId(p[0], "Address")));
        s.on("POST", "user/dynamicaddress/{}", (r, p) -> saveAddress(new Ctx(r), parseId(p[0], "Address")));
        s.on("POST", "order/wrapping", (r, p) -> wrappingList(new Ctx(r)));
        s.on("POST", "order/cart", (r, p) -> checkCart(new Ctx(r)));
        s.on("POST", "order/calculate", (r, p) -> calculate(new Ctx(r)));
        s.on("POST", "order/submit", (r, p) -> submit(new Ctx(r)));
        s.on("POST", "paymentType/list", (r, p) -> paymentTypes(new Ctx(r)));
        s.on("GET", "user/order/active", (r, p) -> activeOrders(new Ctx(r)));
        s.on("GET", "user/order/tabs", (r, p) -> orderTabs(new Ctx(r)));
        s.on("GET", "user/order/list/{}/{}", (r, p) -> orderList(new Ctx(r), p[0], p[1]));
        s.on("POST", "user/order/{}/retry", (r, p) -> retryPayment(new Ctx(r), parseId(p[0], "Order")));
        s.on("GET", "user/order/{}", (r, p) -> orderDetail(new Ctx(r), parseId(p[0].replace("ORD-", ""), "Order")));
        // (5) wallet, gift cards, notify-me, offers, subscription, contact, maps
        s.on("GET", "wallet", (r, p) -> wallet(new Ctx(r)));
        s.on("GET", "wallet/history/{}", (r, p) -> walletHistory(new Ctx(r), p[0]));
        s.on("POST", "wallet/charge", (r, p) -> chargeWallet(new Ctx(r)));
        s.on("POST", "wallet/redeem", (r, p) -> redeem(new Ctx(r)));
        s.on("GET", "giftcard", (r, p) -> giftCards(new Ctx(r)));
        s.on("GET", "giftcard/mine/{}", (r, p) -> myGiftCards(new Ctx(r), p[0]));
        s.on("GET", "giftcard/{}", (r, p) -> giftCard(new Ctx(r), parseId(p[0], "Gift card")));
        s.on("POST", "giftcard/purchase", (r, p) -> buyGiftCard(new Ctx(r)));
        s.on("GET", "notify/add/sku/{}", (r, p) -> notifyAdd(new Ctx(r), parseId(p[0], "Product")));
        s.on("GET", "notify/remove/sku/{}/area/{}", (r, p) -> notifyRemove(new Ctx(r), parseId(p[0], "Product"), parseId(p[1], "Area")));
        s.on("GET", "notify/status/sku/{}", (r, p) -> notifyStatus(new Ctx(r), parseId(p[0], "Product")));
        s.on("GET", "notify/subscribe/status", (r, p) -> o("email", o("enabled", new Ctx(r).needUser().emailNews)));
        s.on("POST", "notify/subscribe/status", (r, p) -> subscribe(new Ctx(r)));
        s.on("GET", "notify/offer/list/{}", (r, p) -> offerList(new Ctx(r), p[0]));
        s.on("POST", "notify/offer/seen", (r, p) -> offersSeen(new Ctx(r)));
        s.on("GET", "notify/{}", (r, p) -> notifyList(new Ctx(r), p[0]));
        s.on("GET", "notify", (r, p) -> notifyList(new Ctx(r), ""));     // the first page: the app sends an empty cursor
        s.on("POST", "messageToUs/add", (r, p) -> messageToUs(new Ctx(r)));
        s.on("POST", "general/maps/place/autocomplete", (r, p) -> placeSearch(new Ctx(r)));
        s.on("POST", "general/maps/place/detail", (r, p) -> placeDetail(new Ctx(r)));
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
                        String link = "dabdoobapp://" + ("brand".equals(str(b, "target")) ? "openBrand/" : "openCategory/") + id; // the app's own link form
                        items.add(o("id", String.valueOf(id), "action", link, "media", media(str(b, "image")), "name", str(target, "name"),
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
            // "See all" takes the app's own link form (its action handler reads dabdoobapp://<type>/<value>).
            String more = switch (type) {
                case "category" -> "dabdoobapp://openCategories";
                case "brand" -> "dabdoobapp://openBrands";
                case "video_sku" -> "dabdoobapp://openVideoSku";
                default -> num(sec, "category") != null ? "dabdoobapp://openCategory/" + num(sec, "category") : null;
            };
            sections.add(o("header", header == null ? null : o("name", header, "more", more == null ? null : o("action", more, "background_color", "#FFFFFF", "name", "See all", "text_color", "#333333")),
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
                + str(categories.get(num(p, "category")), "name") + " " + str(categories.get(num(p, "subcategory")), "name")
                + (p.has("barcode") ? " " + str(p, "barcode") : "")).toLowerCase(Locale.ROOT); // a scanned code is searched as a term
        for (String w : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!hay.contains(w)) return false;
        return true;
    }

    /** One posted filter: category, brand, tag (items, "or"/"and"), price (range min/max), available, video_sku (value). */
    boolean matchesFilter(JsonObject p, JsonObject f, int countryId) {
        String key = String.valueOf(str(f, "key")).toLowerCase(Locale.ROOT);
        List<Integer> items = ints(f, "items");
        boolean and = "and".equalsIgnoreCase(str(f, "items_operation"));
        List<Integer> have = switch (key) {
            case "category", "subcategory", "category_id", "subcategory_id" -> List.of(num(p, "category"), num(p, "subcategory"));
            case "brand", "brand_id" -> List.of(num(p, "brand"));
            case "tag", "tags", "tag_id", "tags_id" -> ints(p, "tags");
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
        if (key.equals("available") || key.equals("in_stock")) return !(bool(f, "value") || items.contains(1)) || inStock(p, countryId);
        if (key.equals("video_sku")) return !bool(f, "value") || objs(p, "skus").stream().anyMatch(s -> videos.containsKey(num(s, "id")));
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
            JsonObject e = fk.startsWith("brand") ? brands.get(id) : fk.startsWith("category") || fk.startsWith("subcategory") ? categories.get(id) : fk.startsWith("tag") ? tags.get(id) : null;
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
                "items_operation", "or", "range", null, "type", "multiSelect");
    }

    JsonObject filterSort(Ctx c) {
        double min = Double.MAX_VALUE, max = 0;
        for (JsonObject p : products.values()) for (JsonObject s : objs(p, "skus")) { min = Math.min(min, dbl(s, "price")); max = Math.max(max, dbl(s, "price")); }
        List<JsonObject> filters = List.of(
                // Keys and types as the app names them (ProductListFragment.Type codes, FilterType).
                filterItems("category_id", "Category", "All categories", categories, false),
                filterItems("brand_id", "Brand", "All brands", brands, false),
                filterItems("tags_id", "Tag", "All tags", tags, false),
                o("items", null, "key", "price", "slug", "price", "title", "Price (" + str(c.country, "currency_en") + ")", "all_title", null,
                        "operation_type", "between", "items_operation", null, "range", o("min", (int) Math.floor(min), "max", (int) Math.ceil(max)), "type", "range"),
                o("items", List.of(o("title", "In stock", "value", 1, "slug", "in-stock")), "key", "available", "slug", "available", "title", "In stock only", "all_title", null,
                        "operation_type", "equal", "items_operation", null, "range", null, "type", "singleSelect"));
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
        String email = need(c.req.body, "Email", "email");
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

    final Map<String, Integer> socialIds = new HashMap<>();                   // "google:token" -> user id

    /**
     * Google/Facebook: the identity providers are not rebuilt. The posted token (SocialLoginBody(token))
     * stands for the provider account: the first sign-in with a token creates a user, later ones log into it.
     */
    JsonObject social(Ctx c, String provider) {
        String token = str(c.req.body, "token");
        if (token == null || token.isBlank()) throw new ApiError(422, "A " + provider + " token is required");
        String key = provider + ":" + token.trim();
        User u = socialIds.containsKey(key) ? users.get(socialIds.get(key)) : null;
        boolean created = u == null;
        if (created)
            u = newUser(provider.substring(0, 1).toUpperCase(Locale.ROOT) + provider.substring(1) + " user",
                    provider + "-" + Integer.toHexString(key.hashCode()) + "@example.invalid", null, null, false);
        socialIds.put(key, u.id);
        return auth(u, created);
    }

    /** Hand-off from the app's old version: LegacyDTO(userId) names the account; it gets a fresh token. */
    JsonObject legacy(Ctx c) {
        String id = str(c.req.body, "user_id");
        if (id == null || id.isBlank()) throw new ApiError(422, "user_id is required");
        User u = null;
        try { u = users.get(Integer.valueOf(id.trim())); } catch (NumberFormatException ignored) { }
        if (u == null) throw new ApiError(404, "No account for this user");
        return auth(u, false);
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

    // ------------------------------------------------------------------ (4) addresses

    /** The address form: key, title, type, required. */
    static final String[][] FIELDS = {
            {"area", "Area", "area", "1"}, {"block", "Block", "text", "1"}, {"street", "Street", "text", "1"}, {"avenue", "Avenue", "text", "0"},
            {"building", "Building", "text", "1"}, {"floor", "Floor", "number", "0"}, {"apartment", "Apartment", "text", "0"},
            {"phone", "Phone", "phone", "1"}, {"location", "Location on map", "map", "0"}, {"info", "Extra directions", "text", "0"}};

    /** The form's rows: one group a field, as the app lays each group out as one row. */
    List<JsonObject> fieldsJson(Address a, Integer areaId) {
        List<JsonObject> items = new ArrayList<>();
        for (String[] f : FIELDS) {
            List<JsonObject> val = new ArrayList<>();
            if (f[3].equals("1")) val.add(o("message", f[1] + " is required", "type", "required", "value", null));
            if (f[2].equals("phone")) val.add(o("message", "Enter a valid phone number", "type", "phone", "value", null));
            String value = a == null ? null : switch (f[0]) {
                case "area" -> String.valueOf(a.areaId);
                case "location" -> a.lat == null ? null : a.lat + "," + a.lng;
                default -> a.fields.get(f[0]);
            };
            items.add(o("items", List.of(o("depend", null, "key", f[0], "reset", null, "title", f[1], "type", f[2],
                    "area", f[0].equals("area") && areaId != null ? areaJson(areaId, false, true) : null, "validations", val, "value", value))));
        }
        return items;
    }

    JsonObject addressJson(Address a) {
        JsonObject area = areas.get(a.areaId);
        StringBuilder text = new StringBuilder(area == null ? "" : str(area, "name"));
        if (a.byPhone) text.append(" - the recipient will be called for the address");
        for (String[] f : FIELDS) {
            String v = a.fields.get(f[0]);
            if (v != null && !v.isBlank() && !f[0].equals("phone") && !f[0].equals("location")) text.append(", ").append(f[1]).append(' ').append(v);
        }
        return o("id", a.id, "area_id", a.areaId, "slug", area == null ? null : str(area, "slug"), "coordinates", a.lat == null ? null : a.lat + "," + a.lng,
                "fill_street", a.fields.get("street"), "editable", !a.byPhone, "by_phone", a.byPhone, "name", a.byPhone ? a.name : area == null ? null : str(area, "name"),
                "items", fieldsJson(a, a.areaId), "text", text.toString(), "phone", a.fields.get("phone"));
    }

    JsonObject addressFields(Ctx c) {
        c.needUser();
        JsonObject area = c.areaId == null ? null : areas.get(c.areaId);
        return o("id", null, "area_id", c.areaId, "slug", area == null ? null : str(area, "slug"), "coordinates", null, "fill_street", null,
                "editable", true, "by_phone", false, "name", area == null ? null : str(area, "name"), "items", fieldsJson(null, c.areaId), "text", null, "phone", c.user.phone);
    }

    JsonObject addressList(Ctx c) {
        List<JsonObject> items = new ArrayList<>();
        for (Address a : c.needUser().addresses) items.add(addressJson(a));
        return o("order_by_phone_status", true, "items", items);
    }

    Address ownAddress(User u, int id) {
        for (Address a : u.addresses) if (a.id == id) return a;
        throw new ApiError(404, "Address not found");
    }

    /** DynamicAddressBody {items:[{key, value}]}; unknown member names are read in order (key first, then value). */
    JsonObject saveAddress(Ctx c, Integer id) {
        User u = c.needUser();
        Address a = id == null ? new Address() : ownAddress(u, id);
        Map<String, String> in = new LinkedHashMap<>();
        for (JsonObject item : objs(c.req.body, "items")) {
            String k = str(item, "key", "fieldId", "field_id", "field", "name"), v = str(item, "value");
            if (k == null || v == null) {
                List<String> vals = new ArrayList<>();
                item.entrySet().forEach(e -> { if (e.getValue().isJsonPrimitive()) vals.add(e.getValue().getAsString()); });
                if (vals.size() >= 2) { k = vals.get(0); v = vals.get(1); }
            }
            if (k != null) in.put(k.toLowerCase(Locale.ROOT), v == null ? "" : v.trim());
        }
        Integer areaId = null;
        try { areaId = in.containsKey("area") ? Integer.valueOf(in.get("area")) : id != null ? a.areaId : c.areaId; } catch (NumberFormatException ignored) { }
        if (areaId == null || !areas.containsKey(areaId) || areas.get(areaId).has("items")) throw new ApiError(422, "Choose an area");
        Map<String, String> merged = new LinkedHashMap<>(a.fields);
        in.forEach((k, v) -> { if (!k.equals("area") && !k.equals("location")) merged.put(k, v); });
        for (String[] f : FIELDS)
            if (f[3].equals("1") && !f[0].equals("area") && (merged.get(f[0]) == null || merged.get(f[0]).isBlank())) throw new ApiError(422, f[1] + " is required");
        merged.put("phone", phone(merged.get("phone")));
        String loc = in.get("location");
        if (loc != null && loc.contains(",")) {
            try { a.lat = Double.valueOf(loc.split(",")[0].trim()); a.lng = Double.valueOf(loc.split(",")[1].trim()); }
            catch (NumberFormatException e) { throw new ApiError(422, "Invalid map location"); }
        }
        a.areaId = areaId;
        a.fields.clear(); a.fields.putAll(merged);
        if (id == null) { a.id = ++nextId; u.addresses.add(a); }
        return addressJson(a);
    }

    JsonObject addressByPhone(Ctx c) {
        User u = c.needUser();
        String name = need(c.req.body, "Recipient name", "recipientName", "recipient_name", "name");
        String number = phone(need(c.req.body, "Recipient number", "recipientNumber", "recipient_number", "phone"));
        if (c.areaId == null) throw new ApiError(422, "Choose an area");
        Address a = new Address();
        a.id = ++nextId; a.areaId = c.areaId; a.byPhone = true; a.name = name;
        a.fields.put("phone", number);
        u.addresses.add(a);
        return addressJson(a);
    }

    JsonObject removeAddress(Ctx c, int id) {
        User u = c.needUser();
        u.addresses.remove(ownAddress(u, id));
        return o("id", id);
    }

    // ------------------------------------------------------------------ (4) cart and checkout

    JsonObject wrappingJson(int id, Ctx c) {
        JsonObject w = wrappings.get(id);
        return o("id", String.valueOf(id), "media", media("wrapping-" + id + ".png"), "name", str(w, "name"), "price", priceJson(dbl(w, "price"), null, c.country));
    }

    JsonObject wrappingList(Ctx c) {
        Integer sku = num(c.req.body, "sku_id", "skuId", "sku", "id");
        Integer count = num(c.req.body, "count", "qty", "quantity");
        if (sku == null || !skus.containsKey(sku)) throw new ApiError(404, "Product not found");
        boolean wrappable = bool(products.get(skuProduct.get(sku)), "wrappable");
        List<JsonObject> all = new ArrayList<>();
        for (int id : wrappings.keySet()) all.add(wrappingJson(id, c));
        List<JsonObject> items = new ArrayList<>();
        if (wrappable) for (int i = 0; i < Math.max(1, count == null ? 1 : count); i++) items.add(o("wrappings", all));
        return o("items", items, "wrappable", wrappable);
    }

    /** Reads posted cart lines: [{count, gift:[{card, wrapping, customtext}], sku|sku_id|id}]. */
    List<Line> readCart(JsonObject body, String... keys) {
        List<Line> out = new ArrayList<>();
        for (String key : keys) for (JsonObject it : objs(body, key)) {
            Line l = new Line();
            Integer sku = num(it, "sku", "sku_id", "skuId", "id");
            if (sku == null && it.has("sku") && it.get("sku").isJsonObject()) sku = num(it.getAsJsonObject("sku"), "id");
            Integer count = num(it, "count", "qty", "quantity");
            l.sku = sku == null ? -1 : sku;
            l.count = count == null ? 1 : count;
            for (String gk : new String[]{"gift", "gifts"}) for (JsonObject g : objs(it, gk)) {
                JsonObject card = g.has("card") && g.get("card").isJsonObject() ? g.getAsJsonObject("card") : null;
                Integer wrap = g.has("wrapping") && g.get("wrapping").isJsonObject() ? num(g.getAsJsonObject("wrapping"), "id") : num(g, "wrapping", "wrapping_id", "wrappingId");
                l.gifts.add(o("card", card == null ? null : o("from", str(card, "from"), "to", str(card, "to"), "message", str(card, "message")),
                        "wrapping", wrap, "customtext", str(g, "customtext", "custom_text", "customText")));
            }
            out.add(l);
        }
        return out;
    }

    /** Checks lines against the state: unknown skus are dropped, counts are capped to stock and buy limit; problems are listed. */
    List<Line> check(List<Line> lines, Ctx c, List<JsonObject> problems) {
        List<Line> ok = new ArrayList<>();
        for (Line l : lines) {
            if (!skus.containsKey(l.sku)) { problems.add(o("id", l.sku, "type", "unavailable", "wrapping", null, "request", l.count, "available", 0)); continue; }
            if (l.count <= 0) continue;
            int avail = buyLimit(l.sku, c.countryId);
            if (avail <= 0) { problems.add(o("id", l.sku, "type", "unavailable", "wrapping", null, "request", l.count, "available", 0)); continue; }
            if (l.count > avail) { problems.add(o("id", l.sku, "type", "less", "wrapping", null, "request", l.count, "available", avail)); l.count = avail; }
            boolean wrappable = bool(products.get(skuProduct.get(l.sku)), "wrappable");
            while (l.gifts.size() > l.count) l.gifts.remove(l.gifts.size() - 1);
            l.wrap = 0;
            for (JsonObject g : l.gifts) {
                Integer w = num(g, "wrapping");
                if (w == null) continue;
                if (!wrappable || !wrappings.containsKey(w)) {
                    problems.add(o("id", l.sku, "type", wrappable ? "unavailable-wrapping" : "unwrappable", "wrapping", w, "request", l.count, "available", avail));
                    g.add("wrapping", JsonNull.INSTANCE);
                } else l.wrap += dbl(wrappings.get(w), "price");
            }
            l.unit = dbl(skus.get(l.sku), "price");
            ok.add(l);
        }
        return ok;
    }

    JsonObject giftJson(JsonObject g, Ctx c) {
        Integer w = num(g, "wrapping");
        return o("card", g.get("card"), "wrapping", w == null ? null : wrappingJson(w, c), "customtext", str(g, "customtext"));
    }

    List<JsonObject> gifts(Line l, Ctx c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : l.gifts) out.add(giftJson(g, c));
        return out;
    }

    JsonObject checkCart(Ctx c) {
        List<JsonObject> problems = new ArrayList<>();
        List<Line> lines = check(readCart(c.req.body, "items", "cart"), c, problems);
        List<JsonObject> cart = new ArrayList<>();
        Set<Integer> inCart = new HashSet<>();
        for (Line l : lines) { cart.add(o("sku", cartSkuJson(l.sku, c), "count", l.count, "gift", gifts(l, c))); inCart.add(skuProduct.get(l.sku)); }
        List<JsonObject> suggest = new ArrayList<>();
        Set<Integer> seen = new HashSet<>(inCart);
        for (int pid : inCart) for (JsonObject x : relatedTo(products.get(pid)))
            if (seen.add(num(x, "id")) && inStock(x, c.countryId) && suggest.size() < 3) suggest.add(cartSkuJson(defaultSku(x, c), c));
        return o("cart", cart, "problems", problems, "suggestionSku", suggest);
    }

    /** A priced cart for calculate and submit. */
    final class Calc {
        User user; Address address; List<Line> lines; double subtotal, wrapping, discount, delivery, total, walletUsed, toPay;
        String coupon; JsonObject couponStatus; Integer method;
    }

    Calc price(Ctx c) {
        JsonObject b = c.req.body;
        Calc k = new Calc();
        k.user = c.needUser();
        Integer addressId = num(b, "address_id");
        if (addressId == null) throw new ApiError(422, "Choose an address");
        k.address = ownAddress(k.user, addressId);
        if (!areaCountry.get(k.address.areaId).equals(c.countryId)) throw new ApiError(422, "This address is in another country");
        List<Line> asked = readCart(b, "cart", "items");
        if (asked.isEmpty()) throw new ApiError(400, "Your cart is empty");
        List<JsonObject> problems = new ArrayList<>();
        k.lines = check(asked, c, problems);
        if (!problems.isEmpty()) {
            JsonObject p = problems.get(0);
            JsonObject sku = skus.get(num(p, "id"));
            throw new ApiError(422, (sku == null ? "An item" : str(products.get(skuProduct.get(num(p, "id"))), "name")) + ": " + switch (str(p, "type")) {
                case "unwrappable", "unavailable-wrapping" -> "this gift wrapping is not available";
                case "unavailable" -> "no longer available";
                default -> "only " + num(p, "available") + " left";
            });
        }
        if (k.lines.isEmpty()) throw new ApiError(400, "Your cart is empty");
        for (Line l : k.lines) { k.subtotal += l.unit * l.count; k.wrapping += l.wrap; }
        String code = str(b, "coupon_code");
        if (code != null && !code.isBlank()) {
            code = code.trim().toUpperCase(Locale.ROOT);
            JsonObject cp = coupons.get(code);
            String bad = null;
            if (cp != null) {
                Double min = dbl(cp, "min_total");
                if (min != null && k.subtotal < min) bad = "This coupon needs a subtotal of " + price(min, c.country);
                else k.discount = "percent".equals(str(cp, "type")) ? k.subtotal * dbl(cp, "value") / 100 : Math.min(k.subtotal, dbl(cp, "value"));
            } else {
                User owner = null;
                for (User u : users.values()) if (code.equalsIgnoreCase(u.referral)) owner = u;
                JsonObject ref = seed.getAsJsonObject("referral");
                if (owner == null) bad = "This coupon does not exist";
                else if (owner == k.user) bad = "You can't use your own referral code";
                else if (k.subtotal < dbl(ref, "min_pay")) bad = "The referral code needs a subtotal of " + price(dbl(ref, "min_pay"), c.country);
                else k.discount = "percent".equals(str(ref, "discount_type")) ? k.subtotal * dbl(ref, "discount_amount") / 100 : Math.min(k.subtotal, dbl(ref, "discount_amount"));
            }
            k.discount = round(k.discount);
            k.coupon = bad == null ? code : null;
            k.couponStatus = bad == null ? o("msg", "Coupon " + code + " applied: -" + price(k.discount, c.country), "background_color", "#E8F5E9", "text_color", "#2E7D32")
                    : o("msg", bad, "background_color", "#FFEBEE", "text_color", "#C62828");
        }
        double goods = k.subtotal - k.discount;
        Double free = dbl(c.country, "freeshipping");
        k.delivery = free != null && goods >= free ? 0 : dbl(c.country, "delivery_fee");
        k.total = round(goods + k.wrapping + k.delivery);
        k.walletUsed = bool(b, "use_wallet") ? round(Math.min(k.user.wallet, k.total)) : 0;
        k.toPay = round(k.total - k.walletUsed);
        k.method = num(b, "payment_method");
        return k;
    }

    JsonObject line(String name, double v, Ctx c, boolean bold, boolean hide, String sub) {
        return o("bold", bold, "name", name, "value", price(v, c.country), "subtext", sub, "hide", hide, "e", o("n", slugify(name), "v", money(v, c.country)));
    }

    List<JsonObject> breakdown(Calc k, Ctx c) {
        Double free = dbl(c.country, "freeshipping");
        return List.of(line("Subtotal", k.subtotal, c, false, false, null), line("Gift wrapping", k.wrapping, c, false, k.wrapping == 0, null),
                line("Discount", -k.discount, c, false, k.discount == 0, k.coupon), line("Delivery", k.delivery, c, false, false, free == null ? null : "Free over " + price(free, c.country)),
                line("Total", k.total, c, true, k.walletUsed == 0, null), line("Paid from wallet", -k.walletUsed, c, false, k.walletUsed == 0, null),
                line("To pay", k.toPay, c, true, false, null));
    }

    /** PaymentMethodDTO list; the wallet is disabled when its balance can't cover what is left to pay. */
    List<JsonObject> methods(User u, double toPay, double walletUsed, Integer selected) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : payMethods.values()) {
            boolean off = "wallet".equals(str(m, "type")) && (u == null || u.wallet - walletUsed < toPay);
            out.add(o("disabledtext", off ? "Not enough balance in your wallet" : "", "slug", str(m, "slug"), "id", num(m, "id"),
                    "image", o("url", root + "media/pay-" + str(m, "slug") + ".png", "type", "image", "variants", null, "active", false),
                    "is_disabled", off, "name", str(m, "name"), "selected", selected != null && selected.equals(num(m, "id"))));
        }
        return out;
    }

    JsonObject parcel(List<Line> lines, Ctx c, String number, JsonObject status) {
        List<JsonObject> items = new ArrayList<>();
        for (Line l : lines) items.add(o("count", l.count, "gift", gifts(l, c), "id", String.valueOf(l.sku), "sku", cartSkuJson(l.sku, c), "returned", 0));
        return o("delivery_date", LocalDate.now().plusDays(2).toString(), "number", number, "items", items, "status", status);
    }

    int orderSeq = 5000;

    JsonObject calculate(Ctx c) {
        Calc k = price(c);
        return o("address", addressJson(k.address), "calculate", breakdown(k, c), "coupon_code", k.coupon,
                "info", "Delivery to " + str(areas.get(k.address.areaId), "name") + " on " + LocalDate.now().plusDays(2),
                "next_order_id", String.valueOf(orderSeq + 1), "parcels", List.of(parcel(k.lines, c, null, null)),
                "payment_methods", methods(k.user, k.toPay, k.walletUsed, k.method), "to_pay", money(k.toPay, c.country), "wallet", k.user.wallet,
                "giftcard_amount", null, "coupon_status", k.couponStatus, "disable_coupons", false);
    }

    /** Pays what is left with a method: cash and wallet complete here, online goes to the payment page. */
    JsonObject pay(Order ord, Integer methodId, User u) {
        if (ord.toPay <= 0) { ord.paid = true; ord.status = "placed"; return o("type", "success", "url", null); }
        JsonObject m = methodId == null ? null : payMethods.get(methodId);
        if (m == null) throw new ApiError(422, "Choose a payment method");
        ord.payMethod = methodId;
        switch (str(m, "type")) {
            case "cash" -> { ord.status = "placed"; return o("type", "success", "url", null); }
            case "wallet" -> {
                if (u.wallet < ord.toPay) throw new ApiError(422, "Not enough balance in your wallet");
                credit(u, -ord.toPay, "Order " + ord.code);
                ord.paid = true; ord.status = "placed";
                return o("type", "success", "url", null);
            }
            default -> {
                ord.status = "pending_payment";
                Payment p = new Payment();
                p.ref = "o" + ord.id; p.userId = u.id; p.amount = ord.toPay; p.refId = ord.id;
                payments.put(p.ref, p);
                return o("type", "url", "url", root + "pay/" + p.ref);
            }
        }
    }

    JsonObject submit(Ctx c) {
        Calc k = price(c);
        if (k.toPay > 0 && (k.method == null || !payMethods.containsKey(k.method))) throw new ApiError(422, "Choose a payment method");
        Order ord = new Order();
        ord.id = ++orderSeq; ord.code = "ORD-" + ord.id; ord.userId = k.user.id; ord.date = now(); ord.countryId = c.countryId;
        ord.address = k.address; ord.lines = k.lines; ord.subtotal = k.subtotal; ord.wrapping = k.wrapping; ord.discount = k.discount;
        ord.delivery = k.delivery; ord.walletUsed = k.walletUsed; ord.total = k.total; ord.toPay = k.toPay; ord.coupon = k.coupon;
        ord.status = "pending_payment";
        JsonObject action = pay(ord, k.method, k.user);
        if (k.walletUsed > 0) credit(k.user, -k.walletUsed, "Order " + ord.code);
        for (Line l : k.lines) addStock(l.sku, c.countryId, -l.count);
        orders.put(ord.id, ord);
        if (k.coupon != null && !coupons.containsKey(k.coupon))
            for (User owner : users.values()) if (k.coupon.equalsIgnoreCase(owner.referral) && "fixed".equals(str(seed.getAsJsonObject("referral"), "reward_type")))
                credit(owner, dbl(seed.getAsJsonObject("referral"), "reward_amount"), "Referral reward " + ord.code);
        JsonObject m = payMethods.get(ord.payMethod);
        return o("action", action, "order", o("id", String.valueOf(ord.id), "code", ord.code, "payment_method", m == null ? "Wallet" : str(m, "name"), "date", ord.date));
    }

    JsonObject paymentTypes(Ctx c) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : payMethods.values())
            items.add(o("id", str(m, "id"), "name", str(m, "name"), "selected", false, "type", str(m, "type"), "image", media("pay-" + str(m, "slug") + ".png")));
        return o("items", items);
    }

    // ------------------------------------------------------------------ (4) orders

    static final String[][] STATUSES = {{"pending_payment", "Awaiting payment", "#F57C00"}, {"placed", "Placed", "#1976D2"},
            {"preparing", "Preparing", "#7B1FA2"}, {"on_the_way", "On the way", "#00897B"}, {"delivered", "Delivered", "#2E7D32"}, {"cancelled", "Cancelled", "#C62828"}};

    static String[] status(String key) {
        for (String[] s : STATUSES) if (s[0].equals(key)) return s;
        return STATUSES[0];
    }

    JsonObject statusJson(Order ord) {
        String[] s = status(ord.status);
        return o("text", s[1], "resource_image", "ic_status_" + s[0], "color", s[2], "muted", ord.status.equals("cancelled"));
    }

    /** Test hook: moves an order along (placed, preparing, on_the_way, delivered, cancelled). */
    public synchronized boolean setOrderStatus(int orderId, String status) {
        Order ord = orders.get(orderId);
        if (ord == null) return false;
        ord.status = status(status)[0];
        return true;
    }

    List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (Order x : orders.values()) if (x.userId == u.id) out.add(0, x);
        return out;
    }

    JsonObject activeOrders(Ctx c) {
        List<JsonObject> items = new ArrayList<>(), steps = new ArrayList<>();
        for (Order x : ordersOf(c.needUser())) if (isActive(x)) {
            int idx = 0;
            for (int i = 0; i < STATUSES.length; i++) if (STATUSES[i][0].equals(x.status)) idx = i;
            items.add(o("id", x.id, "code", x.code, "finishProcess", idx, "status", x.status));
        }
        for (int i = 0; i < 5; i++) steps.add(o("text", STATUSES[i][1], "key", STATUSES[i][0], "index", i, "color", STATUSES[i][2]));
        return o("items", items, "status", steps);
    }

    boolean inTab(Order x, String tab) {
        return switch (tab) {
            case "active", "current" -> isActive(x);
            case "delivered", "past", "completed" -> x.status.equals("delivered");
            case "cancelled" -> x.status.equals("cancelled");
            default -> true;
        };
    }

    JsonObject orderTabs(Ctx c) {
        List<Order> mine = ordersOf(c.needUser());
        List<JsonObject> items = new ArrayList<>();
        for (String[] t : new String[][]{{"all", "All"}, {"active", "Current"}, {"delivered", "Delivered"}, {"cancelled", "Cancelled"}})
            items.add(o("count", mine.stream().filter(x -> inTab(x, t[0])).count(), "status", t[0], "title", t[1]));
        return o("items", items);
    }

    JsonObject orderList(Ctx c, String tab, String cursor) {
        List<Order> hits = new ArrayList<>();
        for (Order x : ordersOf(c.needUser())) if (inTab(x, tab)) hits.add(x);
        int off = offset(cursor);
        List<JsonObject> items = new ArrayList<>();
        for (Order x : page(hits, off, pageSize()))
            items.add(o("id", x.id, "code", x.code, "date", x.date, "pay", price(x.total, countries.get(x.countryId)), "status", statusJson(x)));
        return o("items", items, "pagination", pagination(off, items.size(), hits.size()));
    }

    Order ownOrder(User u, int id) {
        Order x = orders.get(id);
        if (x == null || x.userId != u.id) throw new ApiError(404, "Order not found");
        return x;
    }

    JsonObject orderDetail(Ctx c, int id) {
        User u = c.needUser();
        Order x = ownOrder(u, id);
        Calc k = new Calc();
        k.subtotal = x.subtotal; k.wrapping = x.wrapping; k.discount = x.discount; k.delivery = x.delivery; k.walletUsed = x.walletUsed;
        k.total = x.total; k.toPay = x.toPay; k.coupon = x.coupon;
        List<JsonObject> details = new ArrayList<>();
        for (JsonObject l : breakdown(k, c))
            details.add(o("options", o("bold", bool(l, "bold"), "hide", bool(l, "hide")), "title", str(l, "name"), "value", str(l, "value"), "subtext", str(l, "subtext"), "e", l.get("e")));
        boolean online = x.payMethod != 0 && "online".equals(str(payMethods.get(x.payMethod), "type"));
        return o("address", addressJson(x.address), "code", x.code, "customer", o("email", u.email, "name", u.name), "date", x.date, "id", x.id,
                "parcels", List.of(parcel(x.lines, c, x.code + "-1", statusJson(x))), "pay", x.total, "paymentsuccess", x.paid,
                "pendingpayment", x.status.equals("pending_payment") ? o("time", payBy(x), "methods", methods(u, x.toPay, 0, null)) : null,
                "price_details", details, "status", statusJson(x), "transaction", x.paid && online ? o("payment_id", "PAY-" + x.id, "track_id", "TRK-" + x.id) : null);
    }

    /** When an unpaid order lapses: 30 minutes after it was placed, in UTC ("yyyy-MM-dd HH:mm:ss"), as the app reads it. */
    static String payBy(Order x) {
        return LocalDateTime.parse(x.date.replace(' ', 'T')).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).plusMinutes(30)
                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).replace('T', ' ');
    }

    JsonObject retryPayment(Ctx c, int id) {
        User u = c.needUser();
        Order x = ownOrder(u, id);
        if (!x.status.equals("pending_payment")) throw new ApiError(422, "This order does not wait for a payment");
        Integer m = num(c.req.body, "payment_method");
        if (m == null || !payMethods.containsKey(m)) throw new ApiError(422, "Choose a payment method");
        JsonObject action = pay(x, m, u);
        return o("action", action, "order", o("id", String.valueOf(x.id), "code", x.code, "payment_method", str(payMethods.get(m), "name"), "date", x.date));
    }

    // ------------------------------------------------------------------ (5) wallet and gift cards

    List<JsonObject> onlineMethods(User u, boolean withWallet) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : methods(u, 0, 0, null)) {
            String type = str(payMethods.get(num(m, "id")), "type");
            if ("online".equals(type) || (withWallet && "wallet".equals(type))) out.add(m);
        }
        return out;
    }

    JsonObject wallet(Ctx c) {
        User u = c.needUser();
        JsonObject w = seed.getAsJsonObject("wallet");
        return o("max", num(w, "max"), "min", num(w, "min"), "options", ints(w, "options"), "paymentMethods", onlineMethods(u, false), "wallet", u.wallet);
    }

    JsonObject walletHistory(Ctx c, String cursor) {
        User u = c.needUser();
        int off = offset(cursor);
        List<JsonObject> items = page(u.walletHistory, off, pageSize());
        return o("items", items, "pagination", pagination(off, items.size(), u.walletHistory.size()));
    }

    int paySeq = 0;

    Payment newPayment(char kind, User u, double amount, int refId) {
        Payment p = new Payment();
        p.ref = kind + String.valueOf(++paySeq); p.userId = u.id; p.amount = amount; p.refId = refId;
        payments.put(p.ref, p);
        return p;
    }

    JsonObject methodOf(JsonObject body) {
        Integer id = num(body, "payment_method");
        JsonObject m = id == null ? null : payMethods.get(id);
        if (m == null) throw new ApiError(422, "Choose a payment method");
        return m;
    }

    JsonObject chargeWallet(Ctx c) {
        User u = c.needUser();
        JsonObject w = seed.getAsJsonObject("wallet");
        Double amount = dbl(c.req.body, "amount");
        if (amount == null || amount < num(w, "min") || amount > num(w, "max"))
            throw new ApiError(422, "Enter an amount between " + num(w, "min") + " and " + num(w, "max"));
        JsonObject m = methodOf(c.req.body);
        if (!"online".equals(str(m, "type"))) throw new ApiError(422, str(m, "name") + " can't top up the wallet");
        Payment p = newPayment('w', u, round(amount), 0);
        return o("id", paySeq, "action", o("type", "url", "url", root + "pay/" + p.ref));
    }

    JsonObject redeem(Ctx c) {
        User u = c.needUser();
        String code = str(c.req.body, "code");
        if (code == null || code.isBlank()) throw new ApiError(422, "Enter a gift card code");
        code = code.trim().toUpperCase(Locale.ROOT);
        if (redeemed.containsKey(code)) throw new ApiError(422, "This code has already been used");
        Double amount = giftCodes.get(code);
        for (JsonObject card : boughtCards.values()) if (code.equals(str(card, "code"))) amount = dbl(card, "amount");
        if (amount == null) throw new ApiError(404, "This code is not valid");
        redeemed.put(code, o("date", now(), "name", u.name));
        credit(u, amount, "Gift card");
        return o("amount", amount);
    }

    JsonObject optionJson(int id) {
        return o("amount", num(giftOptions.get(id), "amount"), "id", id, "image", media("giftcard-" + id + ".png"), "code", null, "purchased", null, "redeemed", null, "used", null);
    }

    JsonObject boughtJson(JsonObject card) {
        String code = str(card, "code");
        return o("amount", num(card, "amount"), "id", num(card, "id"), "image", media("giftcard-" + num(card, "option") + ".png"), "code", code,
                "purchased", str(card, "date"), "redeemed", redeemed.get(code), "used", redeemed.containsKey(code));
    }

    JsonObject giftCards(Ctx c) {
        List<JsonObject> items = new ArrayList<>();
        for (int id : giftOptions.keySet()) items.add(optionJson(id));
        return o("items", items, "paymentMethods", onlineMethods(c.user, true), "pagination", null);
    }

    JsonObject giftCard(Ctx c, int id) {
        if (giftOptions.containsKey(id)) return optionJson(id);
        JsonObject card = boughtCards.get(id);
        for (Payment p : payments.values())                          // bought, not paid yet: no code, not purchased
            if (card == null && p.cardId == id && !p.paid && c.user != null && p.userId == c.user.id) { JsonObject x = optionJson(p.refId); x.addProperty("id", id); return x; }
        if (card == null || c.user == null || num(card, "userId") != c.user.id) throw new ApiError(404, "Gift card not found");
        return boughtJson(card);
    }

    JsonObject myGiftCards(Ctx c, String cursor) {
        User u = c.needUser();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject card : boughtCards.values()) if (num(card, "userId") == u.id) mine.add(0, boughtJson(card));
        int off = offset(cursor);
        List<JsonObject> items = page(mine, off, pageSize());
        return o("items", items, "paymentMethods", null, "pagination", pagination(off, items.size(), mine.size()));
    }

    JsonObject buyGiftCard(Ctx c) {
        User u = c.needUser();
        Integer opt = num(c.req.body, "giftcardoption");
        if (opt == null || !giftOptions.containsKey(opt)) throw new ApiError(404, "Gift card not found");
        double amount = num(giftOptions.get(opt), "amount");
        JsonObject m = methodOf(c.req.body);
        switch (str(m, "type")) {
            case "wallet" -> {
                if (u.wallet < amount) throw new ApiError(422, "Not enough balance in your wallet");
                credit(u, -amount, "Gift card purchase");
                return o("id", issueCard(u, opt), "action", o("type", "success", "url", null));
            }
            case "online" -> {
                Payment p = newPayment('g', u, amount, opt);
                p.cardId = ++nextId;                                  // the card's id, issued once paid
                return o("id", p.cardId, "action", o("type", "url", "url", root + "pay/" + p.ref));
            }
            default -> throw new ApiError(422, str(m, "name") + " can't pay for gift cards");
        }
    }

    // ------------------------------------------------------------------ (5) notify-me, offers, subscription, contact, maps

    JsonObject notifyAdd(Ctx c, int sku) {
        User u = c.needUser();
        if (!skus.containsKey(sku)) throw new ApiError(404, "Product not found");
        if (c.areaId == null) throw new ApiError(422, "Choose an area first");
        if (stock(sku, c.countryId) > 0) throw new ApiError(422, "This item is available now");
        u.notify.add(sku + ":" + c.areaId);
        return o("will_notify", true);
    }

    JsonObject notifyRemove(Ctx c, int sku, int area) {
        User u = c.needUser();
        if (!u.notify.remove(sku + ":" + area)) throw new ApiError(404, "You are not waiting for this item here");
        return o("will_notify", false);
    }

    JsonObject notifyStatus(Ctx c, int sku) {
        if (!skus.containsKey(sku)) throw new ApiError(404, "Product not found");
        return o("will_notify", c.user == null ? null : c.user.notify.contains(sku + ":" + c.areaId), "available", stock(sku, c.countryId) > 0);
    }

    JsonObject notifyList(Ctx c, String cursor) {
        User u = c.needUser();
        List<JsonObject> all = new ArrayList<>();
        for (String key : u.notify) {
            int sku = Integer.parseInt(key.split(":")[0]), area = Integer.parseInt(key.split(":")[1]);
            JsonObject country = countries.get(areaCountry.get(area));
            boolean back = stock(sku, num(country, "id")) > 0;
            Req r = new Req(c.req.method, c.req.seg, c.req.body);
            r.headers.putAll(c.req.headers);
            r.headers.put("country", str(country, "code2"));
            r.headers.put("areaId", String.valueOf(area));
            all.add(o("sku", cartSkuJson(sku, new Ctx(r)), "area", areaJson(area, false, true),
                    "displayTitle", (back ? "Back in stock in " : "Waiting in ") + str(areas.get(area), "name"), "shouldChangeAreaForView", c.areaId == null || area != c.areaId));
        }
        int off = offset(cursor);
        List<JsonObject> items = page(all, off, pageSize());
        return o("items", items, "pagination", pagination(off, items.size(), all.size()), "entity", null);
    }

    /** Test hook: adds stock of a sku in a country (e.g. to bring back an item somebody waits for). */
    public synchronized void restock(int skuId, int countryId, int count) { addStock(skuId, countryId, count); }

    JsonElement subscribe(Ctx c) {
        User u = c.needUser();
        JsonObject email = c.req.body.has("email") && c.req.body.get("email").isJsonObject() ? c.req.body.getAsJsonObject("email") : null;
        if (email == null || !email.has("enabled")) throw new ApiError(422, "email.enabled is required");
        u.emailNews = bool(email, "enabled");
        return new JsonPrimitive(u.emailNews ? "Subscribed to emails" : "Unsubscribed from emails");
    }

    JsonObject offerList(Ctx c, String cursor) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject x : offers.values()) {
            int id = num(x, "id");
            all.add(0, o("id", id, "title", str(x, "title"), "body", str(x, "body"), "date", str(x, "date"), "is_seen", seen(c, id),
                    "media", o("url", root + "media/offer-" + id + ".png", "type", "image", "variants", null, "active", false),
                    "coupon_code", str(x, "coupon_code"), "status", coupons.containsKey(String.valueOf(str(x, "coupon_code")).toUpperCase(Locale.ROOT)) ? "active" : "expired",
                    "slug", slugify(str(x, "title"))));
        }
        int off = offset(cursor);
        List<JsonObject> items = page(all, off, pageSize());
        return o("items", items, "pagination", pagination(off, items.size(), all.size()));
    }

    /** Publishes an offer, as the shop does before a push announces it (test hook). */
    public synchronized void publishOffer(int id, String title, String body) {
        offers.put(id, o("id", id, "title", title, "body", body, "coupon_code", null, "date", now().substring(0, 10)));
    }

    JsonObject offersSeen(Ctx c) {
        List<Integer> ids = ints(c.req.body, "notification_ids");
        if (ids.isEmpty()) throw new ApiError(422, "notification_ids is required");
        for (int id : ids) {
            if (!offers.containsKey(id)) throw new ApiError(404, "Notification " + id + " not found");
            if (c.user != null) c.user.seenOffers.add(id); else seenByDevice.add(c.token + ":" + id);
        }
        return o();
    }

    JsonObject messageToUs(Ctx c) {
        email(c.req.body);
        need(c.req.body, "Name", "fullName");
        need(c.req.body, "Message", "message");
        JsonObject m = c.req.body.deepCopy();
        m.addProperty("id", ++nextId);
        messages.add(m);
        return o("id", num(m, "id"));
    }

    /**
     * The search matches only the names of seeded areas and returns place ids of the form
     * "area-<id>". Google Places Autocomplete, whose request names (location, radius,
     * strictbounds) and result fields (place_id, structured_formatting) this follows, searches
     * real places and returns its own place ids. The radius filter applies only when strictbounds
     * is true. A location alone only sorts the hits by distance.
     */
    JsonObject placeSearch(Ctx c) {
        String q = String.valueOf(str(c.req.body, "search")).trim().toLowerCase(Locale.ROOT);
        String loc = str(c.req.body, "location");
        Integer radius = num(c.req.body, "radius");
        double[] at = null;
        try { if (loc != null && loc.contains(",")) at = new double[]{Double.parseDouble(loc.split(",")[0].trim()), Double.parseDouble(loc.split(",")[1].trim())}; }
        catch (NumberFormatException ignored) { }
        final double[] from = at;
        List<Integer> hits = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : areas.entrySet()) {
            if (q.isEmpty() || !str(e.getValue(), "name").toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject ce = e.getValue().getAsJsonObject("center");
            if (from != null && radius != null && bool(c.req.body, "strictbounds")
                    && km(from[0], from[1], ce.get("lat").getAsDouble(), ce.get("lng").getAsDouble()) * 1000 > radius) continue;
            hits.add(e.getKey());
        }
        if (from != null) hits.sort((a, b) -> Double.compare(distTo(a, from), distTo(b, from)));
        List<JsonObject> items = new ArrayList<>();
        for (int id : hits) {
            Integer parent = areaParent.get(id);
            String second = (parent == null ? "" : str(areas.get(parent), "name") + ", ") + str(countries.get(areaCountry.get(id)), "name_en");
            items.add(o("place_id", "area-" + id, "structured_formatting", o("main_text", str(areas.get(id), "name"), "secondary_text", second)));
        }
        return o("items", items);
    }

    double distTo(int area, double[] p) {
        JsonObject ce = areas.get(area).getAsJsonObject("center");
        return km(p[0], p[1], ce.get("lat").getAsDouble(), ce.get("lng").getAsDouble());
    }

    /**
     * Only the "area-<id>" ids that placeSearch returns resolve here, and the answer carries just
     * the area's seeded centre. Google Place Details resolves its own place ids to full place
     * records.
     */
    JsonObject placeDetail(Ctx c) {
        String id = need(c.req.body, "place_id", "place_id", "placeId");
        JsonObject a = id.startsWith("area-") ? areas.get(parseId(id.substring(5), "Place")) : null;
        if (a == null) throw new ApiError(404, "Place not found");
        return o("location", a.get("center"));
    }

    // ------------------------------------------------------------------ shared bits used by later sections

    void credit(User u, double amount, String title) {
        u.wallet = round(u.wallet + amount);
        u.walletHistory.add(0, o("amount", round(amount), "date", now(), "id", ++nextId,
                "status", o("title", title, "resource_icon", amount >= 0 ? "Plus-Circle" : "Minus-Circle",   // icons of the resources stand-in
                        "color", amount >= 0 ? "#2E7D32" : "#C62828", "background", amount >= 0 ? "#2E7D32" : "#C62828")));  // the app tints its own background from it
    }

    boolean isActive(Order o) { return !o.status.equals("delivered") && !o.status.equals("cancelled"); }

    /** Gives the user a bought gift card with a fresh code; returns its id. */
    int issueCard(User u, int optionId) { return issueCard(u, optionId, ++nextId); }

    int issueCard(User u, int optionId, int id) {
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT);  // the app takes codes of 12+ characters, shown in fours
        boughtCards.put(id, o("id", id, "userId", u.id, "option", optionId, "amount", num(giftOptions.get(optionId), "amount"), "code", code, "date", now()));
        return id;
    }

    /** Marks a payment on the stand-in's payment page as paid (test hook); false if unknown or already paid. */
    public synchronized boolean markPaid(String ref) {
        Payment p = payments.get(ref);
        if (p == null || p.paid) return false;
        p.paid = true;
        User u = users.get(p.userId);
        switch (ref.charAt(0)) {
            case 'o' -> { Order x = orders.get(p.refId); if (x != null) { x.paid = true; x.status = "placed"; } }
            case 'w' -> { if (u != null) credit(u, p.amount, "Wallet top-up"); }
            case 'g' -> { if (u != null) issueCard(u, p.refId, p.cardId); }
            default -> { }
        }
        return true;
    }

    // ------------------------------------------------------------------ plain pages

    record Page(int status, String type, byte[] bytes) {}

    /**
     * The pictures' art is missing: each is a placeholder made here, a solid colour derived from its file name
     * (light, so that text on it stays readable), with its word in dark letters where it has one (see mediaWord).
     */
    static byte[] png(String file, String word) {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(ResourcesStub.hue(file), 0.35f, 0.92f));
        g.fillRect(0, 0, 256, 256);
        if (word != null) {
            String[] lines = word.split(" ");
            Font font = new Font(Font.SANS_SERIF, Font.BOLD, 48);
            int widest = 0;
            for (String l : lines) widest = Math.max(widest, g.getFontMetrics(font).stringWidth(l));
            g.setFont(font.deriveFont(Math.min(48f, 48f * 224 / widest)));
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(0x212121));
            FontMetrics m = g.getFontMetrics();
            int top = (256 - m.getHeight() * lines.length) / 2 + m.getAscent();
            for (int i = 0; i < lines.length; i++) g.drawString(lines[i], (256 - m.stringWidth(lines[i])) / 2, top + i * m.getHeight());
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The word of a picture that is all its tile shows: a gift card's amount, a banner's target, a payment
     * method's name, a video cover's product; null for the others.
     */
    String mediaWord(String file) {
        String[] p = file.substring(0, file.lastIndexOf('.')).split("-");
        switch (p[0]) {
            case "giftcard" -> { return str(giftOptions.get(Integer.valueOf(p[1])), "amount"); }
            case "pay" -> { for (JsonObject m : payMethods.values()) if (p[1].equals(str(m, "slug"))) return str(m, "name"); }
            case "reel" -> { for (JsonObject v : videos.values()) if (p[1].equals(str(v, "id"))) return str(products.get(skuProduct.get(num(v, "sku"))), "name"); }
            case "banner" -> {
                for (JsonObject sec : objs(seed, "home"))
                    for (JsonObject b : objs(sec, "items"))
                        if (file.equals(str(b, "image"))) return str(("brand".equals(str(b, "target")) ? brands : categories).get(num(b, "id")), "name");
            }
            default -> { }
        }
        return null;
    }

    Page page(List<String> seg, String query) {
        String kind = seg.isEmpty() ? "" : seg.get(0);
        if (kind.equals("media") && seg.size() == 2) {
            String f = seg.get(1);
            if (f.endsWith(".mp4")) return new Page(200, "video/mp4", ("stand-in video " + f).getBytes(StandardCharsets.UTF_8));
            return new Page(200, "image/png", png(f, mediaWord(f)));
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
