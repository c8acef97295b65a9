/*
 * Stand-in for the ticketing back end (not the real service): a small HTTP server on this machine
 * that answers every action the app posts (form fields apiuser, apipass, info = JSON array whose
 * first item names the action), plus the Evlon card gateway path. Users, events, tickets and
 * orders are kept in memory, seeded from /backend/seed.json; event dates there are days from
 * today. The Evlon gateway declines every sale unless a test calls approveEvlon(true).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BackendServer {
    private static volatile boolean evlonApproved = false;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JsonObject seed;
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final LocalDate today = LocalDate.now();
    private int nextId = 1000;

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            System.setProperty("nornetix.backend.url", "http://localhost:" + backend.port() + "/");
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("back end could not start", e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in answering at " + System.getProperty("nornetix.backend.url"));
    }

    /** Billing stand-in switch: the Evlon gateway approves sales only after approveEvlon(true). */
    public static void approveEvlon(boolean approve) {
        evlonApproved = approve;
    }

    private BackendServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            LocalDateTime start = today.plusDays(event.get("days_from_now").getAsInt()).atTime(LocalTime.parse(event.get("start_time").getAsString()));
            event.addProperty("ev_start_date", start.format(DATE_TIME));
            event.addProperty("ev_end_date", start.plusHours(event.get("hours").getAsInt()).format(DATE_TIME));
            JsonObject city = find(seed.getAsJsonArray("cities"), "id", event.get("city").getAsString());
            event.addProperty("ev_venu_city", city.get("name").getAsString());
            event.addProperty("ev_venu_state", city.get("state").getAsString());
            event.addProperty("ev_venu_country", city.get("country").getAsString());
            event.addProperty("ev_venu_zip", city.get("zip").getAsString());
            event.addProperty("category_title", find(seed.getAsJsonArray("categories"), "id", event.get("ev_type").getAsString()).get("category_title").getAsString());
            event.addProperty("id", event.get("eid").getAsString());
            double min = Double.MAX_VALUE;
            for (JsonElement ticket : event.getAsJsonArray("tickets")) {
                min = Math.min(min, ticket.getAsJsonObject().get("price").getAsDouble());
            }
            event.addProperty("price", min);
            event.addProperty("min_price", min == 0 ? "Free" : String.format("%.2f", min));
            events.add(event);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        int status = 200;
        String body;
        if (exchange.getRequestURI().getPath().endsWith("/VirtualMerchant/process.do")) {
            body = evlonSale(form);
        } else {
            JsonObject answer;
            try {
                answer = answer(new JsonParser().parse(form.get("info")).getAsJsonArray());
            } catch (RuntimeException e) {
                answer = error(400, "Bad request: " + e);
            }
            status = answer.has("http") ? answer.remove("http").getAsInt() : 200;
            body = answer.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(JsonArray info) {
        String action = info.get(0).getAsString();
        switch (action) {
            case "getallevents":
                return events(eventList(e -> true));
            case "eventsnearyou":
                // [action, zip, city name, state, country], or [action, 0] for no city
                return events(eventList(e -> info.size() < 3 || e.get("ev_venu_city").getAsString().equalsIgnoreCase(arg(info, 2))));
            case "by_cat_place":
                return events(eventList(e -> e.get("ev_type").getAsString().equals(arg(info, 1)) && inCity(e, arg(info, 2))));
            case "search":
                return events(eventList(e -> e.get("ev_title").getAsString().toLowerCase().contains(arg(info, 1).toLowerCase())
                        && inCity(e, info.size() > 2 ? arg(info, 2) : "0")));
            case "weekly_events":
                return events(eventList(e -> inSection(e, info.get(1).getAsInt())));
            case "getevent": {
                JsonArray list = eventList(e -> e.get("eid").getAsString().equals(arg(info, 1)));
                return list.size() == 0 ? error(404, "Event not found") : ok(list);
            }
            case "geteventtickets":
                return eventTickets(arg(info, 1));
            case "ordersummary":
            case "initateOrder":
                return order(info, action.equals("initateOrder"));
            case "confirmorder":
                return confirmOrder(arg(info, 1), arg(info, 3));
            case "getcitiesbykey":
                return ok(cities(arg(info, 1).trim().toLowerCase()));
            case "banners":
            case "categories":
            case "appinfo":
                return ok(seed.get(action));
            case "signup":
                return signUp(arg(info, 1), arg(info, 2), arg(info, 3), arg(info, 4), arg(info, 5));
            case "forgot":
                return user("user_email", arg(info, 1)) == null ? error(404, "No account with this email")
                        : message("Instructions to reset your password were sent to " + arg(info, 1));
            case "changepass": {
                JsonObject user = user("id", arg(info, 2));
                if (user == null) {
                    return error(404, "Unknown user");
                }
                user.addProperty("password", arg(info, 1));
                return message("Password changed");
            }
            case "login": {
                JsonObject user = user("user_email", arg(info, 1));
                return user == null || !user.get("password").getAsString().equals(arg(info, 2))
                        ? refused("Invalid email or password") : ok(profile(user));
            }
            case "sociallogin":
                return socialLogin(info);
            case "mytickets":
                return myTickets(arg(info, 1));
            default:
                return error(400, "Unknown action " + action);
        }
    }

    private JsonArray eventList(Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonObject event : events) {
            if (filter.test(event)) {
                list.add(publicEvent(event));
            }
        }
        return list;
    }

    /** An event list; none found is answered without info, which the lists read as "nothing (more)". */
    private static JsonObject events(JsonArray list) {
        if (list.size() == 0) {
            return message("No events found");
        }
        return ok(list);
    }

    private JsonObject publicEvent(JsonObject event) {
        JsonObject copy = event.deepCopy();
        for (String key : new String[]{"city", "days_from_now", "start_time", "hours", "tickets", "fnb"}) {
            copy.remove(key);
        }
        return copy;
    }

    private boolean inCity(JsonObject event, String cityId) {
        return cityId.isEmpty() || cityId.equals("0") || event.get("city").getAsString().equals(cityId);
    }

    /** 1 weekdays and 2 weekend left in this week, 3 next week, 4 next month, 5 online; sections 1-4 hold events on site. */
    private boolean inSection(JsonObject event, int section) {
        LocalDate day = LocalDate.parse(event.get("ev_start_date").getAsString().substring(0, 10));
        boolean online = "1".equals(event.get("ev_is_online").getAsString());
        LocalDate sunday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        boolean thisWeek = !day.isBefore(today) && !day.isAfter(sunday);
        boolean weekend = day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
        switch (section) {
            case 1:
                return !online && thisWeek && !weekend;
            case 2:
                return !online && thisWeek && weekend;
            case 3:
                return !online && day.isAfter(sunday) && !day.isAfter(sunday.plusDays(7));
            case 4:
                return !online && YearMonth.from(day).equals(YearMonth.from(today).plusMonths(1));
            case 5:
                return online && !day.isBefore(today);
            default:
                return false;
        }
    }

    private JsonObject eventTickets(String eventId) {
        JsonObject event = find(events, "eid", eventId);
        if (event == null) {
            return error(404, "Event not found");
        }
        JsonObject info = new JsonObject();
        info.add("tickets", withCurrency(event.getAsJsonArray("tickets"), event));
        info.add("fnb", withCurrency(event.getAsJsonArray("fnb"), event));
        return ok(info);
    }

    private JsonArray withCurrency(JsonArray items, JsonObject event) {
        JsonArray copy = items.deepCopy();
        for (JsonElement item : copy) {
            JsonObject object = item.getAsJsonObject();
            object.add("currency_code", event.get("currency_code"));
            object.addProperty("event_id", event.get("eid").getAsString());
            if (object.has("typeid")) {
                object.addProperty("id", object.get("typeid").getAsString());
                object.addProperty("ticket_type", object.get("title").getAsString());
            }
        }
        return copy;
    }

    /** [action, event id, user id, ip, {tickets: [{id, count}], coupons: [{id, count}]}, (date)]; initateOrder keeps the order. */
    private JsonObject order(JsonArray info, boolean keep) {
        JsonObject event = find(events, "eid", arg(info, 1));
        if (event == null) {
            return error(404, "Event not found");
        }
        JsonObject chosen = info.get(4).getAsJsonObject();
        double ticketTotal = 0, fnbTotal = 0;
        for (JsonElement line : chosen.getAsJsonArray("tickets")) {
            JsonObject ticket = find(event.getAsJsonArray("tickets"), "typeid", line.getAsJsonObject().get("id").getAsString());
            int count = line.getAsJsonObject().get("count").getAsInt();
            if (ticket == null || count > ticket.get("available").getAsInt()) {
                return refused("These tickets are no longer available");
            }
            ticketTotal += ticket.get("price").getAsDouble() * count;
        }
        for (JsonElement line : chosen.getAsJsonArray("coupons")) {
            JsonObject coupon = find(event.getAsJsonArray("fnb"), "id", line.getAsJsonObject().get("id").getAsString());
            int count = line.getAsJsonObject().get("count").getAsInt();
            if (coupon == null || count > coupon.get("coupon_qty").getAsInt()) {
                return refused("These coupons are no longer available");
            }
            fnbTotal += coupon.get("coupon_price").getAsDouble() * count;
        }
        double cart = ticketTotal + fnbTotal;
        double handling = Math.round(cart * seed.get("handling_percent").getAsDouble()) / 100.0;
        JsonObject totals = new JsonObject();
        totals.addProperty("orderid", keep ? ++nextId : 0);
        totals.addProperty("ticket_total", ticketTotal);
        totals.addProperty("fnb_total", fnbTotal);
        totals.addProperty("cart_total", cart);
        totals.addProperty("handling_charges", handling);
        totals.addProperty("grand_total", cart + handling);
        totals.addProperty("total_paid_amount", cart + handling);
        if (keep) {
            JsonObject order = totals.deepCopy();
            order.addProperty("eid", arg(info, 1));
            order.addProperty("userid", arg(info, 2));
            order.add("lines", chosen);
            order.addProperty("status", "pending");
            orders.add(order);
        }
        return ok(totals);
    }

    /** [action, order id, 1, payment id, user id]: the order is paid, its stock taken, and it shows in the user's tickets. */
    private JsonObject confirmOrder(String orderId, String paymentId) {
        JsonObject order = find(orders, "orderid", orderId);
        if (order == null || !"pending".equals(order.get("status").getAsString())) {
            return refused("No pending order " + orderId);
        }
        JsonObject event = find(events, "eid", order.get("eid").getAsString());
        for (String[] kind : new String[][]{{"tickets", "tickets", "typeid", "available"}, {"coupons", "fnb", "id", "coupon_qty"}}) {
            for (JsonElement line : order.getAsJsonObject("lines").getAsJsonArray(kind[0])) {
                JsonObject item = find(event.getAsJsonArray(kind[1]), kind[2], line.getAsJsonObject().get("id").getAsString());
                item.addProperty(kind[3], String.valueOf(item.get(kind[3]).getAsInt() - line.getAsJsonObject().get("count").getAsInt()));
            }
        }
        order.addProperty("status", "confirmed");
        order.addProperty("payment_id", paymentId);
        return message("Order " + orderId + " confirmed");
    }

    /** One entry per confirmed order of the user, with one ticket or coupon entry per unit bought. */
    private JsonObject myTickets(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            if (!order.get("userid").getAsString().equals(userId) || !"confirmed".equals(order.get("status").getAsString())) {
                continue;
            }
            JsonObject event = find(events, "eid", order.get("eid").getAsString());
            JsonObject entry = new JsonObject();
            entry.add("order", publicEvent(event));
            entry.add("tickets", units(order, "tickets", withCurrency(event.getAsJsonArray("tickets"), event)));
            entry.add("fnb", units(order, "coupons", withCurrency(event.getAsJsonArray("fnb"), event)));
            list.add(entry);
        }
        return ok(list);
    }

    private JsonArray units(JsonObject order, String kind, JsonArray items) {
        JsonArray units = new JsonArray();
        for (JsonElement line : order.getAsJsonObject("lines").getAsJsonArray(kind)) {
            JsonObject item = find(items, "id", line.getAsJsonObject().get("id").getAsString());
            for (int i = 0; i < line.getAsJsonObject().get("count").getAsInt(); i++) {
                JsonObject unit = item.deepCopy();
                String code = order.get("orderid").getAsString() + "-" + item.get("id").getAsString() + "-" + (i + 1);
                unit.addProperty(kind.equals("tickets") ? "orderid" : "order_id", order.get("orderid").getAsString());
                unit.addProperty("qr_code", code);
                units.add(unit);
            }
        }
        return units;
    }

    /** Cities whose name, or a word of it, starts with the key (the drop-down filters the same way). */
    private JsonArray cities(String key) {
        JsonArray list = new JsonArray();
        for (JsonElement city : seed.getAsJsonArray("cities")) {
            String name = city.getAsJsonObject().get("name").getAsString().toLowerCase();
            boolean match = name.startsWith(key);
            for (String word : name.split(" ")) {
                match |= word.startsWith(key);
            }
            if (match) {
                list.add(city);
            }
        }
        return list;
    }

    private JsonObject signUp(String email, String password, String first, String last, String mobile) {
        if (user("user_email", email) != null) {
            return refused("An account with this email already exists");
        }
        users.add(newUser(email, password, first, last, mobile, ""));
        return message("Account created");
    }

    /** [action, "facebook"|"google", account id, email, first name, last name, picture url]. */
    private JsonObject socialLogin(JsonArray info) {
        JsonObject user = user("user_email", arg(info, 3));
        if (user == null) {
            user = newUser(arg(info, 3), "", arg(info, 4), arg(info, 5), "", arg(info, 6));
            users.add(user);
        }
        user.addProperty(arg(info, 1) + "_id", arg(info, 2));
        return ok(profile(user));
    }

    private JsonObject newUser(String email, String password, String first, String last, String mobile, String picture) {
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(++nextId));
        user.addProperty("user_email", email);
        user.addProperty("password", password);
        user.addProperty("first_name", first);
        user.addProperty("last_name", last);
        user.addProperty("mobile", mobile);
        user.addProperty("profile_image", picture);
        return user;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        return profile;
    }

    private JsonObject user(String key, String value) {
        for (JsonObject user : users) {
            if (user.has(key) && user.get(key).getAsString().equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Every card is treated alike, unlike a real card gateway. No card or merchant field is read,
     * only ssl_amount is echoed back, and the approval switch alone decides the result.
     */
    private String evlonSale(Map<String, String> form) {
        if (!evlonApproved) {
            return "ssl_result_message=DECLINED\nssl_amount=" + form.get("ssl_amount") + "\n";
        }
        return "ssl_result_message=APPROVED\nssl_txn_id=EV" + (++nextId) + "\nssl_amount=" + form.get("ssl_amount") + "\n";
    }

    private static String arg(JsonArray info, int index) {
        return info.size() > index && !info.get(index).isJsonNull() ? info.get(index).getAsString() : "";
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(JsonElement info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("info", info);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", text);
        return answer;
    }

    /** A refusal the app reads from the error field of a normal answer. */
    private static JsonObject refused(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 409);
        answer.addProperty("error", text);
        return answer;
    }

    /** An error answered with an HTTP error status. */
    private static JsonObject error(int status, String text) {
        JsonObject answer = refused(text);
        answer.addProperty("code", status);
        answer.addProperty("http", status);
        return answer;
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
