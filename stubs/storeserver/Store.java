/*
 * Answers the app's REST routes from in-memory state. The constructor loads the store-data.json
 * resource with Gson, using snake_case names. handle maps each method and route to a handler,
 * which reads the request through Req and reads or changes the caller's Sess and the seeded
 * catalogue, customers and vouchers. Replies are maps built by ok and fail, and a null from handle
 * means an unknown route or method. Checkout runs in this order: login, cart lines, a shipping
 * address when the cart has products, a payment method sent with agree=1, then confirm, which
 * takes stock and voucher balances off the seed and turns the cart into a Pending order. Nothing
 * in this stub marks an order paid, since the card and web payment in Billing only decline it, and
 * all changes last only as long as this Store object because nothing is written back.
 */
package storeserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stand-in for the shop's REST server, not the real one: the state and the rules behind
 * StoreServer. Seeded from store-data.json; every answer is computed from the state kept here:
 * per token (Sess) the customer logged in, cart, coupon, gift vouchers, wishlist, shipping address,
 * payment method and comment; per customer the account, addresses and orders. Each reply is a map
 * with "success" (1 or 0), "error" (messages, empty on success) and "data" where there is some.
 * Replies use the JSON names of the app's models. Card and web payment are in Billing.
 */
final class Store {

    // ---- seed (store-data.json, snake_case names) ----
    static class Seed { Client apiClient; List<Category> categories; List<Manufacturer> manufacturers;
        List<FilterGroup> filterGroups; List<Product> products; List<Country> countries; List<Coupon> coupons;
        List<Voucher> vouchers; List<PayMethod> paymentMethods; List<Map<String, String>> banners; List<Customer> customers; }
    static class Client { String id, secret; }
    static class Category { int categoryId, parentId; String name, image; }
    static class Manufacturer { int manufacturerId; String name, image, description; List<String> images = new ArrayList<>(); }
    static class FilterGroup { String filterGroupId, name; List<Map<String, String>> filter; }
    static class Product { int productId, manufacturerId, quantity; String name, image, description; double price, special;
        boolean powerOptions; List<Integer> categories = new ArrayList<>(), related = new ArrayList<>();
        List<String> images = new ArrayList<>(), filters = new ArrayList<>(); List<Object> attributeGroups = new ArrayList<>();
        List<Option> options = new ArrayList<>(); List<Power> powers = new ArrayList<>(); }
    static class Option { int productOptionId; String name; List<OptionValue> values; }
    static class OptionValue { int productOptionValueId; String name; double price; }
    /** One option combination of a power-option product, with its own stock (such products have no quantity of their own). */
    static class Power { String pwrId, pwrCodeId; List<Integer> values; int quantity; }
    static class Country { int countryId; String name; List<Map<String, String>> zone; }
    static class Coupon { String code, name, type, dateEnd; double discount; List<Integer> categories = new ArrayList<>(); }
    static class Voucher { String code; double amount; }
    static class PayMethod { String code, title, icon; }
    static class Customer { int customerId; String firstname, lastname, email, telephone, countryCode, password;
        List<Address> addresses = new ArrayList<>(); transient List<Order> orders = new ArrayList<>(); }
    static class Address { int addressId, countryId; String addressTitle, flat, building, road, block, city, landmark,
        mobile, countryCode, zoneId; @SerializedName("default") int isDefault; }

    // ---- runtime state ----
    /** What one access token carries; gettoken with an OldToken body hands it to the new token. */
    static class Sess { Customer customer; Map<String, Line> lines = new LinkedHashMap<>(); Map<String, VLine> vlines = new LinkedHashMap<>();
        String coupon, payment, comment = "", device, notification; Set<String> gifts = new LinkedHashSet<>();
        Set<Integer> wishlist = new LinkedHashSet<>(); Integer shipping; Order lastOrder; int nextKey = 1; }
    static class Line { String key; int productId, quantity; Map<Integer, Integer> options = new LinkedHashMap<>(); }
    static class VLine { String key, toName, toEmail, fromName, fromEmail, message; double amount; }
    static class Order { int orderId; String date, status, paymentCode, paymentTitle, shipping, comment; double total;
        List<Object> products, vouchers, totals; List<Line> lines; List<Map<String, Object>> histories = new ArrayList<>(); }
    /** A request as StoreServer parsed it: query, form fields and any JSON body. */
    static class Req { String method, route; Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>(); JsonObject json;
        String q(String k) { List<String> v = query.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        /** A form field, else a field of the JSON body; "" when absent. */
        String f(String k) {
            String v = form.get(k);
            if (v == null && json != null && json.has(k) && !json.get(k).isJsonNull()) v = json.get(k).getAsString();
            return v == null ? "" : v.trim();
        } }

    static final String NO_STOCK = "Some products in your cart are not available in the desired quantity or not in stock!";
    final Seed seed;
    final String base;
    final List<Map<String, String>> notifyRequests = new ArrayList<>(), referrals = new ArrayList<>();
    int nextOrderId = 1001, nextCustomerId, nextAddressId;

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/storeserver/store-data.json")) {
            if (in == null) throw new IllegalStateException("/storeserver/store-data.json is not on the classpath");
            seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        nextCustomerId = seed.customers.stream().mapToInt(c -> c.customerId).max().orElse(0) + 1;
        nextAddressId = seed.customers.stream().flatMap(c -> c.addresses.stream()).mapToInt(a -> a.addressId).max().orElse(0) + 1;
    }

    // ---- reply helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Map<String, Object> ok(Object data) { return m("success", 1, "error", List.of(), "data", data); }
    static Map<String, Object> fail(String message) { return m("success", 0, "error", List.of(message)); }
    static String money(double v) { return (v < -0.0005 ? "-" : "") + String.format(Locale.US, "BHD %.3f", Math.abs(v)); }
    static double round(double v) { return Math.round(v * 1000) / 1000.0; }
    static String today() { return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()); }
    static boolean email(String s) { return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
    static int num(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; } } // null or junk: dflt
    String img(String name) { return name == null || name.isEmpty() ? "" : base + "image/" + name; }

    Product product(int id) { return seed.products.stream().filter(p -> p.productId == id).findFirst().orElse(null); }
    Manufacturer maker(int id) { return seed.manufacturers.stream().filter(x -> x.manufacturerId == id).findFirst().orElse(null); }
    String makerName(Product p) { Manufacturer x = maker(p.manufacturerId); return x == null ? "" : x.name; }
    Country country(int id) { return seed.countries.stream().filter(c -> c.countryId == id).findFirst().orElse(null); }
    static double price(Product p) { return p.special > 0 ? p.special : p.price; }
    static OptionValue value(Option o, Integer id) {
        return id == null ? null : o.values.stream().filter(v -> v.productOptionValueId == id).findFirst().orElse(null);
    }
    static Power power(Product p, Collection<Integer> values) {
        Set<Integer> want = new HashSet<>(values);
        return p.powers.stream().filter(w -> new HashSet<>(w.values).equals(want)).findFirst().orElse(null);
    }
    static int stock(Product p) { return p.powers.isEmpty() ? p.quantity : p.powers.stream().mapToInt(w -> w.quantity).sum(); }
    static int stock(Product p, Map<Integer, Integer> options) {
        if (p.powers.isEmpty()) return p.quantity;
        Power w = power(p, options.values());
        return w == null ? 0 : w.quantity;
    }
    static double unitPrice(Product p, Map<Integer, Integer> options) {
        double v = price(p);
        for (Option o : p.options) { OptionValue ov = value(o, options.get(o.productOptionId)); if (ov != null) v += ov.price; }
        return round(v);
    }

    /** Dispatches one request; null means no such route or method. */
    Object handle(Req r, Sess s) {
        switch (r.method + " " + r.route) {
            case "POST rest/login/login": return login(r, s);
            case "POST rest/register/register": return register(r, s);
            case "POST rest/logout/logout": return logout(s);
            case "POST rest/forgotten/forgotten": return find(r.f("email")) != null ? ok(null)
                    : fail("Warning: The E-Mail Address was not found in our records, please try again!");
            case "GET rest/home": return ok(m("maintenance_mode", "0", "banners", banners(), "categories", tree(0, 2, num(r.q("limit"), 0))));
            case "GET feed/rest_api/categories": return ok(tree(0, Math.max(1, num(r.q("level"), 1)), 0));
            case "GET feed/rest_api/search": return search(r);
            case "GET feed/rest_api/products": return r.q("id") != null ? productDetail(num(r.q("id"), 0)) : products(r);
            case "GET feed/rest_api/manufacturers": return r.q("id") != null ? brand(num(r.q("id"), 0)) : brands(r);
            case "GET feed/rest_api/countries": return r.q("id") != null ? zones(num(r.q("id"), 0)) : ok(countries());
            case "GET feed/rest_api/get_power_data": return powerData(r);
            case "GET rest/cart/cart": return cart(s);
            case "POST rest/cart/cart": return addToCart(r, s);
            case "PUT rest/cart/cart": return updateCart(r, s);
            case "DELETE rest/cart/cart": return removeFromCart(r.q("key"), s);
            case "DELETE rest/cart/emptycart": s.lines.clear(); s.vlines.clear(); s.coupon = null; s.gifts.clear(); return ok(null);
            case "POST rest/cart/coupon": return applyCoupon(r.f("coupon"), s);
            case "DELETE rest/cart/coupon": s.coupon = null; return ok(null);
            case "POST rest/cart/voucher": return applyGift(r.f("voucher"), s);
            case "GET rest/coupon": return ok(m("coupons", seed.coupons.stream().filter(this::live).map(this::couponRow).collect(Collectors.toList())));
            case "GET rest/account/account": return s.customer == null ? mustLogin() : ok(account(s.customer));
            case "PUT rest/account/account": return editAccount(r, s);
            case "PUT rest/account/password": return changePassword(r, s);
            case "GET rest/account/address": return s.customer == null ? mustLogin() : ok(s.customer.addresses.isEmpty() ? null
                    : m("address_list", s.customer.addresses.stream().map(this::address).collect(Collectors.toList())));
            case "POST rest/account/address": return saveAddress(r, s, null);
            case "PUT rest/account/address": return saveAddress(r, s, r.q("id"));
            case "DELETE rest/account/address": return deleteAddress(r.q("id"), s);
            case "POST rest/account/voucher": return buyVoucher(r, s);
            case "GET rest/wishlist/wishlist": return wishlist(s);
            case "POST rest/wishlist/wishlist": case "DELETE rest/wishlist/wishlist": return editWishlist(r, s);
            case "GET rest/shipping_address/shippingaddress": return s.customer == null ? mustLogin() : ok(m("address_id", s.shipping,
                    "addresses", s.customer.addresses.stream().map(this::address).collect(Collectors.toList())));
            case "POST rest/shipping_address/shippingaddress": return selectShipping(r, s);
            case "GET rest/payment_method/payments": return s.customer == null ? mustLogin() : ok(m("payment_methods", seed.paymentMethods.stream()
                    .map(p -> m("code", p.code, "title", p.title, "icon", img(p.icon))).collect(Collectors.toList())));
            case "POST rest/payment_method/payments": return setPayment(r, s);
            case "POST rest/confirm/confirm": return confirm(s);
            case "PUT rest/confirm/confirm": return Billing.confirmPayment(s);
            case "POST rest/mastercard_pgs": return Billing.cardPayment(this, r, s);
            case "GET rest/order/orders": return r.q("id") != null ? orderDetail(r.q("id"), s) : orders(r, s);
            case "POST rest/order/orders": return reorder(r.q("id"), s);
            case "POST rest/notify": return notifyMe(r);
            case "POST rest/refer_to_get": return refer(r);
            case "POST rest/notification": return notification(r, s);
            default: return null;
        }
    }

    // ---- customer ----
    static Map<String, Object> mustLogin() { return fail("Warning: You must login or create an account first!"); }
    Customer find(String email) { return seed.customers.stream().filter(c -> c.email.equalsIgnoreCase(email)).findFirst().orElse(null); }
    static Map<String, Object> account(Customer c) {
        return m("firstname", c.firstname, "lastname", c.lastname, "email", c.email,
                "telephone", c.telephone, "country_code", c.countryCode);
    }

    Object login(Req r, Sess s) {
        Customer c = find(r.f("email"));
        if (c == null || !c.password.equals(r.f("password"))) return fail("Warning: No match for E-Mail Address and/or Password.");
        s.customer = c;
        return ok(account(c));
    }

    /** The account rules shared by register and edit; null when the fields are fine. */
    String accountError(Req r, Customer self) {
        if (r.f("firstname").isEmpty() || r.f("firstname").length() > 32) return "First Name must be between 1 and 32 characters!";
        if (r.f("lastname").isEmpty() || r.f("lastname").length() > 32) return "Last Name must be between 1 and 32 characters!";
        if (!email(r.f("email"))) return "E-Mail Address does not appear to be valid!";
        Customer other = find(r.f("email"));
        if (other != null && other != self) return "Warning: E-Mail Address is already registered!";
        if (r.f("telephone").length() < 3 || r.f("telephone").length() > 32) return "Telephone must be between 3 and 32 characters!";
        return null;
    }

    static String passwordError(Req r) {
        if (r.f("password").length() < 4 || r.f("password").length() > 20) return "Password must be between 4 and 20 characters!";
        return r.f("password").equals(r.f("confirm")) ? null : "Password confirmation does not match password!";
    }

    Object register(Req r, Sess s) {
        String error = accountError(r, null);
        if (error == null) error = passwordError(r);
        if (error != null) return fail(error);
        Customer c = new Customer();
        c.customerId = nextCustomerId++;
        fill(c, r);
        c.password = r.f("password");
        seed.customers.add(c);
        s.customer = c;
        return ok(account(c));
    }

    static void fill(Customer c, Req r) {
        c.firstname = r.f("firstname"); c.lastname = r.f("lastname"); c.email = r.f("email");
        c.telephone = r.f("telephone"); c.countryCode = r.f("country_code");
    }

    Object editAccount(Req r, Sess s) {
        if (s.customer == null) return mustLogin();
        String error = accountError(r, s.customer);
        if (error != null) return fail(error);
        fill(s.customer, r);
        return ok(null);
    }

    Object changePassword(Req r, Sess s) {
        if (s.customer == null) return mustLogin();
        String error = passwordError(r);
        if (error != null) return fail(error);
        s.customer.password = r.f("password");
        return ok(null);
    }

    /** Logout ends the customer's part of the session: cart, coupon, vouchers, wishlist and checkout. */
    static Object logout(Sess s) {
        s.customer = null; s.lines.clear(); s.vlines.clear(); s.coupon = null; s.gifts.clear(); s.wishlist.clear();
        s.shipping = null; s.payment = null; s.comment = ""; s.lastOrder = null;
        return ok(null);
    }

    // ---- catalogue ----
    List<Object> tree(int parent, int depth, int limit) {
        return seed.categories.stream().filter(c -> c.parentId == parent).limit(limit > 0 ? limit : Long.MAX_VALUE)
                .map(c -> m("category_id", c.categoryId, "parent_id", c.parentId, "name", c.name, "image", img(c.image),
                        "categories", depth > 1 ? tree(c.categoryId, depth - 1, 0) : List.of()))
                .collect(Collectors.toList());
    }

    List<Object> banners() {
        return seed.banners.stream().map(b -> m("name", b.get("name"), "parent_name", b.get("parent_name"), "image", img(b.get("image")),
                "link_type", b.get("link_type"), "link", b.get("link"))).collect(Collectors.toList());
    }

    /** A product as list rows, related products, brand pages and search show it. */
    Map<String, Object> row(Product p) {
        String special = money(p.special > 0 ? p.special : 0);
        return m("product_id", p.productId, "name", p.name, "manufacturer", makerName(p), "image", img(p.image), "thumb", img(p.image),
                "price", money(p.price), "price_formated", money(p.price), "special", special, "special_formated", special,
                "quantity", stock(p));
    }

    Object productDetail(int id) {
        Product p = product(id);
        if (p == null) return fail("Product not found!");
        Manufacturer x = maker(p.manufacturerId);
        Map<String, Object> d = row(p);
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < p.options.size(); i++) {
            Option o = p.options.get(i);
            options.add(m("product_option_id", o.productOptionId, "name", o.name, "level", i + 1, "option_value", o.values.stream()
                    .map(v -> m("product_option_value_id", String.valueOf(v.productOptionValueId), "name", v.name,
                            "price_excluding_tax_formated", money(v.price))).collect(Collectors.toList())));
        }
        d.putAll(m("description", p.description, "images", p.images.stream().map(this::img).collect(Collectors.toList()),
                "manufacturer_id", p.manufacturerId, "manufacturer_image", x == null ? "" : img(x.image),
                "power_options", p.powerOptions, "options", options, "attribute_groups", p.attributeGroups,
                "related", p.related.stream().map(this::product).map(this::row).collect(Collectors.toList()),
                "share_link", base + "index.php?route=product/product&product_id=" + p.productId));
        return ok(d);
    }

    /** Products by category (with sort, order and filter ids, plus the filter groups of the category) or by manufacturer. */
    Object products(Req r) {
        List<Product> list = new ArrayList<>(seed.products);
        if (r.q("manufacturer") != null) {
            Manufacturer x = maker(num(r.q("manufacturer"), 0));
            if (x == null) return fail("Manufacturer not found!");
            list.removeIf(p -> p.manufacturerId != x.manufacturerId);
        }
        if (r.q("category") != null) {
            int category = num(r.q("category"), 0);
            list.removeIf(p -> !p.categories.contains(category));
        }
        List<Object> groups = new ArrayList<>();
        for (FilterGroup g : seed.filterGroups) {
            List<Object> used = g.filter.stream().filter(f -> list.stream().anyMatch(p -> p.filters.contains(f.get("filter_id"))))
                    .map(f -> m("filter_id", f.get("filter_id"), "name", f.get("name"), "selected", false)).collect(Collectors.toList());
            if (!used.isEmpty()) groups.add(m("filter_group_id", g.filterGroupId, "name", g.name, "filter", used));
        }
        Set<String> wanted = Arrays.stream(r.q("filters") == null ? new String[0] : r.q("filters").split(","))
                .map(String::trim).filter(f -> !f.isEmpty()).collect(Collectors.toSet());
        if (!wanted.isEmpty()) list.removeIf(p -> p.filters.stream().noneMatch(wanted::contains));
        Comparator<Product> order = "price".equals(r.q("sort")) ? Comparator.comparingDouble(Store::price)
                : "name".equals(r.q("sort")) ? Comparator.comparing(p -> p.name.toLowerCase()) : null;
        if (order != null) list.sort("desc".equalsIgnoreCase(r.q("order")) ? order.reversed() : order);
        Map<String, Object> reply = ok(list.isEmpty() ? null : list.stream().map(this::row).collect(Collectors.toList()));
        reply.put("filters", m("data", m("filter_groups", groups)));
        return reply;
    }

    Object search(Req r) {
        String text = r.q("search").trim().toLowerCase();
        int limit = num(r.q("limit"), 20);
        List<Object> brands = text.isEmpty() ? List.of() : seed.manufacturers.stream().filter(x -> x.name.toLowerCase().contains(text))
                .map(this::brandRow).collect(Collectors.toList());
        List<Object> products = text.isEmpty() ? List.of() : seed.products.stream()
                .filter(p -> p.name.toLowerCase().contains(text) || makerName(p).toLowerCase().contains(text))
                .limit(Math.max(limit, 0)).map(this::row).collect(Collectors.toList());
        if (brands.isEmpty() && products.isEmpty()) return fail("No product or brand matches your search.");
        return ok(m("brand_count", brands.size(), "product_count", products.size(), "brands", brands, "products", products));
    }

    Map<String, Object> brandRow(Manufacturer x) { return m("manufacturer_id", x.manufacturerId, "name", x.name, "image", img(x.image)); }

    /** Brands whose name holds search, paged by limit and page (page 1 first) when a limit is given. */
    Object brands(Req r) {
        String text = r.q("search").trim().toLowerCase();
        List<Manufacturer> list = seed.manufacturers.stream().filter(x -> x.name.toLowerCase().contains(text)).collect(Collectors.toList());
        int limit = num(r.q("limit"), 0), page = Math.max(1, num(r.q("page"), 1));
        if (limit > 0) list = list.subList(Math.min(list.size(), (page - 1) * limit), Math.min(list.size(), page * limit));
        return ok(list.isEmpty() ? null : list.stream().map(this::brandRow).collect(Collectors.toList()));
    }

    Object brand(int id) {
        Manufacturer x = maker(id);
        if (x == null) return fail("Manufacturer not found!");
        Map<String, Object> d = brandRow(x);
        d.putAll(m("description", x.description, "images", x.images.stream().map(this::img).collect(Collectors.toList()),
                "products", seed.products.stream().filter(p -> p.manufacturerId == id).map(this::row).collect(Collectors.toList())));
        return ok(d);
    }

    List<Object> countries() {
        return seed.countries.stream().map(c -> m("country_id", c.countryId, "name", c.name)).collect(Collectors.toList());
    }

    Object zones(int id) {
        Country c = country(id);
        if (c == null) return fail("Country not found!");
        return ok(m("country_id", c.countryId, "name", c.name, "zone", c.zone.stream().map(z -> m("zone_id", z.get("zone_id"),
                "country_id", String.valueOf(c.countryId), "code", z.get("code"), "name", z.get("name"), "status", "1")).collect(Collectors.toList())));
    }

    /**
     * Price and stock of an option combination of a power-option product. With current=1 and the
     * first level chosen, values lists the second level's values in stock with that choice; with
     * every level chosen it answers that combination (stock_status "0" when none is left).
     */
    Object powerData(Req r) {
        Product p = product(num(r.q("product_id"), 0));
        if (p == null || p.powers.isEmpty()) return fail("Product has no power options!");
        List<Integer> chosen = r.query.getOrDefault("power_options[]", List.of()).stream().map(v -> num(v, 0)).collect(Collectors.toList());
        List<Power> match = p.powers.stream().filter(w -> w.values.containsAll(chosen)).collect(Collectors.toList());
        Map<Integer, Integer> options = new LinkedHashMap<>();
        for (Option o : p.options) for (Integer v : chosen) if (value(o, v) != null) options.put(o.productOptionId, v);
        List<Object> values = new ArrayList<>();
        if (chosen.size() < p.options.size() && !match.isEmpty()) {
            Option next = p.options.get(chosen.size());
            for (OptionValue v : next.values)
                if (match.stream().anyMatch(w -> w.quantity > 0 && w.values.contains(v.productOptionValueId)))
                    values.add(m("product_option_value_id", String.valueOf(v.productOptionValueId), "name", v.name));
        }
        Power first = match.stream().filter(w -> w.quantity > 0).findFirst().orElse(match.isEmpty() ? null : match.get(0));
        int inStock = chosen.size() < p.options.size() ? match.stream().mapToInt(w -> w.quantity).sum() : first == null ? 0 : first.quantity;
        List<String> images = new ArrayList<>(List.of(img(p.image)));
        p.images.forEach(i -> images.add(img(i)));
        Map<String, Object> d = m("price", money(unitPrice(p, options)), "values", values, "images", images,
                "pwr_id", first == null ? "" : first.pwrId, "pwr_code_id", first == null ? "" : first.pwrCodeId,
                "stock_status", inStock > 0 ? "1" : "0", "available_quantity", String.valueOf(Math.min(inStock, Math.max(1, num(r.q("quantity"), 1)))));
        Map<String, Object> reply = match.isEmpty() ? fail("This option combination is not available!") : ok(null);
        reply.put("data", d);
        return reply;
    }

    // ---- cart ----
    /** Sub-Total, coupon, gift vouchers and Total rows: {title, amount, gift voucher code or null}. */
    List<Object[]> totals(Sess s) {
        double sub = 0, qualifying = 0;
        Coupon coupon = seed.coupons.stream().filter(c -> c.code.equalsIgnoreCase(String.valueOf(s.coupon)) && live(c)).findFirst().orElse(null);
        for (Line l : s.lines.values()) {
            Product p = product(l.productId);
            double amount = unitPrice(p, l.options) * l.quantity;
            sub += amount;
            if (coupon != null && (coupon.categories.isEmpty() || p.categories.stream().anyMatch(coupon.categories::contains))) qualifying += amount;
        }
        for (VLine v : s.vlines.values()) sub += v.amount;
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{"Sub-Total", round(sub), null});
        double total = sub;
        if (coupon != null) {
            double off = round("P".equals(coupon.type) ? qualifying * coupon.discount / 100 : Math.min(coupon.discount, qualifying));
            if (off > 0) rows.add(new Object[]{"Coupon (" + coupon.code + ")", -off, null});
            total -= off;
        }
        for (String code : s.gifts) {
            Voucher v = seed.vouchers.stream().filter(x -> x.code.equals(code)).findFirst().orElse(null);
            double used = round(Math.min(v.amount, Math.max(total, 0)));
            if (used > 0) rows.add(new Object[]{"Gift Voucher (" + code + ")", -used, code});
            total -= used;
        }
        rows.add(new Object[]{"Total", round(total), null});
        return rows;
    }

    static double total(List<Object[]> rows) { return (double) rows.get(rows.size() - 1)[1]; }
    static int count(Sess s) { return s.lines.values().stream().mapToInt(l -> l.quantity).sum() + s.vlines.size(); }
    static List<Object> totalRows(List<Object[]> rows) {
        return rows.stream().map(t -> m("title", t[0], "text", money((double) t[1]), "value", money((double) t[1]))).collect(Collectors.toList());
    }

    List<Object> optionRows(Product p, Map<Integer, Integer> options) {
        List<Object> list = new ArrayList<>();
        for (Option o : p.options) { OptionValue v = value(o, options.get(o.productOptionId)); if (v != null) list.add(m("name", o.name, "value", v.name)); }
        return list;
    }

    Map<String, Object> lineRow(Line l) {
        Product p = product(l.productId);
        double unit = unitPrice(p, l.options);
        return m("key", l.key, "product_id", String.valueOf(p.productId), "name", p.name, "manufacturer", makerName(p),
                "thumb", img(p.image), "image", img(p.image), "option", optionRows(p, l.options), "quantity", String.valueOf(l.quantity),
                "price", money(unit));
    }

    Map<String, Object> voucherRow(VLine v) {
        return m("key", v.key, "description", money(v.amount) + " Gift Voucher for " + v.toName, "amount", money(v.amount),
                "manufacturer", "To: " + v.toName, "thumb", img("gift-voucher.png"));
    }

    /** The cart; no data when it holds nothing. A line above the stock left puts a message in error. */
    Object cart(Sess s) {
        if (s.lines.isEmpty() && s.vlines.isEmpty()) return ok(null);
        List<Object[]> rows = totals(s);
        Map<String, Object> reply = ok(m("products", s.lines.values().stream().map(this::lineRow).collect(Collectors.toList()),
                "vouchers", s.vlines.values().stream().map(this::voucherRow).collect(Collectors.toList()),
                "totals", totalRows(rows), "total_product_count", count(s), "has_shipping", s.lines.isEmpty() ? 0 : 1));
        if (s.lines.values().stream().anyMatch(l -> l.quantity > stock(product(l.productId), l.options)))
            reply.put("error", List.of(NO_STOCK));
        return reply;
    }

    Map<String, Object> cartSummary(Sess s) {
        double total = total(totals(s));
        return m("total", count(s) + " item(s) - " + money(total), "total_price", money(total), "total_product_count", count(s));
    }

    /** Adds by form (product_id, quantity) or by JSON (also option {product_option_id: value id}, pwr_id). */
    Object addToCart(Req r, Sess s) {
        Product p = product(num(r.f("product_id"), 0));
        if (p == null) return fail("Product not found!");
        int quantity = r.f("quantity").isEmpty() ? 1 : num(r.f("quantity"), 0);
        if (quantity < 1) return fail("Quantity must be at least 1!");
        JsonObject given = r.json != null && r.json.has("option") && r.json.get("option").isJsonObject() ? r.json.getAsJsonObject("option") : new JsonObject();
        Map<Integer, Integer> options = new LinkedHashMap<>();
        for (Option o : p.options) {
            JsonElement v = given.get(String.valueOf(o.productOptionId));
            Integer id = v == null || v.isJsonNull() ? null : num(v.getAsString(), -1);
            if (value(o, id) == null) return fail(o.name + " required!");
            options.put(o.productOptionId, id);
        }
        if (!p.powers.isEmpty()) {
            Power w = power(p, options.values());
            if (w == null) return fail("This option combination is not available!");
            if (!r.f("pwr_id").isEmpty() && !r.f("pwr_id").equals(w.pwrId)) return fail("The selected options do not match the chosen power!");
        }
        Line line = s.lines.values().stream().filter(l -> l.productId == p.productId && l.options.equals(options)).findFirst().orElse(null);
        String error = stockError(p, options, (line == null ? 0 : line.quantity) + quantity);
        if (error != null) return fail(error);
        if (line == null) {
            line = new Line();
            line.key = String.valueOf(s.nextKey++);
            line.productId = p.productId;
            line.options = options;
            s.lines.put(line.key, line);
        }
        line.quantity += quantity;
        return ok(cartSummary(s));
    }

    static String stockError(Product p, Map<Integer, Integer> options, int quantity) {
        int left = stock(p, options);
        if (left == 0) return p.name + " is out of stock!";
        return quantity > left ? "Only " + left + " of " + p.name + " left in stock!" : null;
    }

    Object updateCart(Req r, Sess s) {
        Line line = s.lines.get(r.f("key"));
        if (line == null) return fail("This item is no longer in your cart!");
        int quantity = num(r.f("quantity"), -1);
        if (quantity < 0) return fail("Quantity must be a number!");
        if (quantity == 0) { s.lines.remove(line.key); return ok(null); }
        String error = stockError(product(line.productId), line.options, quantity);
        if (error != null) return fail(error);
        line.quantity = quantity;
        return ok(null);
    }

    Object removeFromCart(String key, Sess s) {
        if (s.lines.remove(key) == null && s.vlines.remove(key) == null) return fail("This item is no longer in your cart!");
        return ok(cartSummary(s));
    }

    boolean live(Coupon c) { return c.dateEnd.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) >= 0; }

    Map<String, Object> couponRow(Coupon c) {
        return m("code", c.code, "name", c.name, "type", c.type, "discount", String.format(Locale.US, "%.3f", c.discount), "date_end", c.dateEnd,
                "categories", c.categories.stream().map(id -> seed.categories.stream().filter(k -> k.categoryId == id).findFirst().orElse(null))
                        .map(k -> m("category_id", k.categoryId, "name", k.name)).collect(Collectors.toList()));
    }

    Object applyCoupon(String code, Sess s) {
        if (code.isEmpty()) return fail("Warning: Please enter a coupon code!");
        Coupon c = seed.coupons.stream().filter(x -> x.code.equalsIgnoreCase(code)).findFirst().orElse(null);
        boolean applies = c != null && live(c) && (c.categories.isEmpty()
                || s.lines.values().stream().anyMatch(l -> product(l.productId).categories.stream().anyMatch(c.categories::contains)));
        if (!applies) return fail("Warning: Coupon is either invalid, expired or reached its usage limit!");
        s.coupon = c.code;
        return ok(null);
    }

    Object applyGift(String code, Sess s) {
        if (code.isEmpty()) return fail("Warning: Please enter a gift voucher code!");
        Voucher v = seed.vouchers.stream().filter(x -> x.code.equalsIgnoreCase(code)).findFirst().orElse(null);
        if (v == null || v.amount <= 0) return fail("Warning: Gift Voucher is either invalid or the balance has been used up!");
        if (s.gifts.contains(v.code)) return fail("Warning: This gift voucher is already applied!");
        s.gifts.add(v.code);
        return ok(null);
    }

    /** A gift voucher bought for someone: it becomes a voucher line of the cart. */
    Object buyVoucher(Req r, Sess s) {
        if (r.f("to_name").isEmpty() || r.f("to_name").length() > 64) return fail("Recipient's Name must be between 1 and 64 characters!");
        if (!email(r.f("to_email"))) return fail("Recipient's E-Mail Address does not appear to be valid!");
        if (r.f("from_name").isEmpty() || r.f("from_name").length() > 64) return fail("Your Name must be between 1 and 64 characters!");
        if (!email(r.f("from_email"))) return fail("Your E-Mail Address does not appear to be valid!");
        double amount = num(r.f("amount").replaceAll("[^0-9]", ""), 0);
        if (amount < 1 || amount > 1000) return fail("Amount must be between BHD 1.000 and BHD 1000.000!");
        VLine v = new VLine();
        v.key = "v" + s.nextKey++;
        v.toName = r.f("to_name"); v.toEmail = r.f("to_email"); v.fromName = r.f("from_name"); v.fromEmail = r.f("from_email");
        v.message = r.f("message"); v.amount = amount;
        s.vlines.put(v.key, v);
        return ok(null);
    }

    // ---- wishlist ----
    Object wishlist(Sess s) {
        if (s.customer == null) return mustLogin();
        return ok(s.wishlist.isEmpty() ? null : s.wishlist.stream().map(this::product).map(p -> m("product_id", String.valueOf(p.productId),
                "name", p.name, "manufacturer", makerName(p), "thumb", img(p.image), "price", money(p.price),
                "special", p.special > 0 ? money(p.special) : "")).collect(Collectors.toList()));
    }

    Object editWishlist(Req r, Sess s) {
        if (s.customer == null) return fail("You must login or create an account to save items to your wish list!");
        Product p = product(num(r.q("id"), 0));
        if (p == null) return fail("Product not found!");
        if ("POST".equals(r.method)) s.wishlist.add(p.productId); else s.wishlist.remove(p.productId);
        return ok(null);
    }

    // ---- addresses ----
    Map<String, Object> address(Address a) {
        Country c = country(a.countryId);
        String zone = c == null ? "" : c.zone.stream().filter(z -> z.get("zone_id").equals(a.zoneId)).map(z -> z.get("name")).findFirst().orElse("");
        return m("address_id", String.valueOf(a.addressId), "address_title", a.addressTitle, "flat", a.flat, "building", a.building,
                "road", a.road, "block", a.block, "area", a.city, "city", a.city, "landmark", a.landmark, "mobile", a.mobile,
                "country_code", a.countryCode, "country_id", String.valueOf(a.countryId), "zone_id", a.zoneId,
                "country", c == null ? "" : c.name, "zone", zone, "default", a.isDefault);
    }

    Object saveAddress(Req r, Sess s, String id) {
        if (s.customer == null) return mustLogin();
        Address a = id == null ? new Address() : s.customer.addresses.stream().filter(x -> String.valueOf(x.addressId).equals(id)).findFirst().orElse(null);
        if (a == null) return fail("Warning: Address not found!");
        for (String[] field : new String[][]{{"address_title", "Address Title"}, {"flat", "Flat"}, {"building", "Building"}, {"road", "Road"},
                {"block", "Block"}, {"city", "City"}})
            if (r.f(field[0]).isEmpty() || r.f(field[0]).length() > 64) return fail(field[1] + " must be between 1 and 64 characters!");
        if (r.f("mobile").length() < 3 || r.f("mobile").length() > 32) return fail("Mobile must be between 3 and 32 characters!");
        Country c = country(num(r.f("country_id"), 0));
        if (c == null) return fail("Please select a country!");
        if (!c.zone.isEmpty() && c.zone.stream().noneMatch(z -> z.get("zone_id").equals(r.f("zone_id")))) return fail("Please select a region / state!");
        a.addressTitle = r.f("address_title"); a.flat = r.f("flat"); a.building = r.f("building"); a.road = r.f("road");
        a.block = r.f("block"); a.city = r.f("city"); a.landmark = r.f("landmark"); a.mobile = r.f("mobile");
        a.countryCode = r.f("country_code"); a.countryId = c.countryId; a.zoneId = r.f("zone_id");
        if (id == null) { a.addressId = nextAddressId++; s.customer.addresses.add(a); }
        if ("1".equals(r.f("default")) || s.customer.addresses.size() == 1)
            for (Address x : s.customer.addresses) x.isDefault = x == a ? 1 : 0;
        return ok(null);
    }

    Object deleteAddress(String id, Sess s) {
        if (s.customer == null) return mustLogin();
        Address a = s.customer.addresses.stream().filter(x -> String.valueOf(x.addressId).equals(id)).findFirst().orElse(null);
        if (a == null) return fail("Warning: Address not found!");
        if (a.isDefault == 1 && s.customer.addresses.size() > 1) return fail("Warning: You can not delete your default address!");
        s.customer.addresses.remove(a);
        if (s.shipping != null && s.shipping == a.addressId) s.shipping = null;
        return ok(null);
    }

    Object selectShipping(Req r, Sess s) {
        if (s.customer == null) return mustLogin();
        if (!"1".equals(r.q("existing"))) return fail("Warning: Please choose one of your saved addresses!");
        Address a = s.customer.addresses.stream().filter(x -> String.valueOf(x.addressId).equals(r.f("address_id"))).findFirst().orElse(null);
        if (a == null) return fail("Warning: Shipping address required!");
        s.shipping = a.addressId;
        return ok(null);
    }

    // ---- checkout and orders ----
    Object setPayment(Req r, Sess s) {
        if (s.customer == null) return mustLogin();
        if (seed.paymentMethods.stream().noneMatch(p -> p.code.equals(r.f("payment_method")))) return fail("Warning: Payment method required!");
        if (!"1".equals(r.f("agree"))) return fail("Warning: You must agree to the Terms & Conditions!");
        s.payment = r.f("payment_method");
        s.comment = r.f("comment");
        return ok(null);
    }

    /** Places the order: from the cart, which it then empties with the coupon and gift vouchers. */
    Object confirm(Sess s) {
        if (s.customer == null) return mustLogin();
        if (s.lines.isEmpty() && s.vlines.isEmpty()) return fail("Warning: Your shopping cart is empty!");
        for (Line l : s.lines.values())
            if (l.quantity > stock(product(l.productId), l.options)) return fail(NO_STOCK);
        Address ship = s.customer.addresses.stream().filter(a -> s.shipping != null && a.addressId == s.shipping).findFirst().orElse(null);
        if (!s.lines.isEmpty() && ship == null) return fail("Warning: Shipping address required!");
        PayMethod pay = seed.paymentMethods.stream().filter(p -> p.code.equals(s.payment)).findFirst().orElse(null);
        if (pay == null) return fail("Warning: Payment method required!");
        List<Object[]> rows = totals(s);
        Order o = new Order();
        o.orderId = nextOrderId++;
        o.date = today();
        o.status = "Pending";
        o.paymentCode = pay.code;
        o.paymentTitle = pay.title;
        o.comment = s.comment;
        o.total = total(rows);
        o.shipping = ship == null ? "" : ship.addressTitle + "<br/>Flat " + ship.flat + ", Building " + ship.building + "<br/>Road " + ship.road
                + ", Block " + ship.block + "<br/>" + ship.city + "<br/>" + address(ship).get("zone") + ", " + address(ship).get("country");
        o.products = s.lines.values().stream().map(this::lineRow).collect(Collectors.toList());
        o.vouchers = s.vlines.values().stream().map(this::voucherRow).collect(Collectors.toList());
        o.totals = totalRows(rows);
        o.lines = new ArrayList<>(s.lines.values());
        o.histories.add(m("date_added", o.date, "status", o.status, "comment", "cod".equals(pay.code) ? "" : "Awaiting payment."));
        for (Line l : s.lines.values()) {
            Product p = product(l.productId);
            if (p.powers.isEmpty()) p.quantity -= l.quantity; else power(p, l.options.values()).quantity -= l.quantity;
        }
        for (Object[] t : rows) if (t[2] != null)
            seed.vouchers.stream().filter(v -> v.code.equals(t[2])).forEach(v -> v.amount = round(v.amount + (double) t[1]));
        s.customer.orders.add(0, o);
        s.lastOrder = o;
        s.lines = new LinkedHashMap<>(); s.vlines.clear(); s.coupon = null; s.gifts.clear(); s.comment = "";
        return ok(m("order_id", String.valueOf(o.orderId), "payment_method", o.paymentTitle, "totals", o.totals));
    }

    Object orders(Req r, Sess s) {
        if (s.customer == null) return mustLogin();
        int limit = Math.max(1, num(r.q("limit"), 10)), page = Math.max(1, num(r.q("page"), 1));
        List<Object> list = s.customer.orders.stream().skip((long) (page - 1) * limit).limit(limit)
                .map(o -> m("order_id", String.valueOf(o.orderId), "status", o.status, "date_added", o.date, "total", money(o.total)))
                .collect(Collectors.toList());
        return ok(list.isEmpty() ? null : list);
    }

    Order order(String id, Sess s) {
        return s.customer.orders.stream().filter(o -> String.valueOf(o.orderId).equals(id)).findFirst().orElse(null);
    }

    /** order_status_id carries the status name: the order page shows that field as the status. */
    Object orderDetail(String id, Sess s) {
        if (s.customer == null) return mustLogin();
        Order o = order(id, s);
        if (o == null) return fail("Warning: Order not found!");
        return ok(m("order_status_id", o.status, "date_added", o.date, "payment_method", o.paymentTitle,
                "shipping_address", o.shipping, "comment", o.comment, "products", o.products, "vouchers", o.vouchers, "totals", o.totals,
                "histories", o.histories));
    }

    /** Re-order: the order's products, with their options, go back in the cart as far as stock allows. */
    Object reorder(String id, Sess s) {
        if (s.customer == null) return mustLogin();
        Order o = order(id, s);
        if (o == null) return fail("Warning: Order not found!");
        int added = 0;
        for (Line old : o.lines) {
            Product p = product(old.productId);
            Line line = s.lines.values().stream().filter(l -> l.productId == old.productId && l.options.equals(old.options)).findFirst().orElse(null);
            if (stockError(p, old.options, (line == null ? 0 : line.quantity) + old.quantity) != null) continue;
            if (line == null) {
                line = new Line();
                line.key = String.valueOf(s.nextKey++);
                line.productId = old.productId;
                line.options = new LinkedHashMap<>(old.options);
                s.lines.put(line.key, line);
            }
            line.quantity += old.quantity;
            added++;
        }
        if (added == 0) return fail("Warning: None of the products of this order are in stock!");
        Map<String, Object> reply = ok(null);
        reply.put("message", added == o.lines.size() ? "Success: The products of order #" + o.orderId + " have been added to your cart!"
                : "Some products of order #" + o.orderId + " are out of stock; the others have been added to your cart.");
        return reply;
    }

    // ---- requests ----
    Object notifyMe(Req r) {
        Product p = product(num(r.f("product_id"), 0));
        Map<String, Object> reply = p == null ? fail("Product not found!") : !email(r.f("email")) ? fail("E-Mail Address does not appear to be valid!")
                : stock(p) > 0 ? fail(p.name + " is in stock.") : ok(null);
        if ((int) reply.get("success") == 1) notifyRequests.add(Map.of("email", r.f("email"), "product_id", String.valueOf(p.productId)));
        reply.put("text_success", reply.get("success").equals(1) ? "We will e-mail " + r.f("email") + " when " + p.name + " is back in stock."
                : ((List<?>) reply.get("error")).get(0));
        return reply;
    }

    Object refer(Req r) {
        if (r.f("name").isEmpty()) return fail("Your Name is required!");
        if (!email(r.f("email"))) return fail("Your E-Mail Address does not appear to be valid!");
        if (r.f("friends[0][name]").isEmpty()) return fail("Friend's Name is required!");
        if (!email(r.f("friends[0][email]"))) return fail("Friend's E-Mail Address does not appear to be valid!");
        if (r.f("friends[0][email]").equalsIgnoreCase(r.f("email"))) return fail("You can not refer yourself!");
        if (find(r.f("friends[0][email]")) != null) return fail("Your friend already has an account!");
        referrals.add(Map.of("name", r.f("name"), "email", r.f("email"), "friend_name", r.f("friends[0][name]"),
                "friend_email", r.f("friends[0][email]"), "message", r.f("message")));
        return ok(null);
    }

    static Object notification(Req r, Sess s) {
        if (!"0".equals(r.f("notification_status")) && !"1".equals(r.f("notification_status"))) return fail("Notification status must be 0 or 1!");
        if (!r.f("device_id").isEmpty()) s.device = r.f("device_type") + ":" + r.f("device_id");
        s.notification = r.f("notification_status");
        return ok(null);
    }
}
