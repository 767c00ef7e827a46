/*
 * Stand-in for the three servers the app talks to, which can't be had here: the app's own server
 * (the "api/..." calls of com.melnetec.carcarecustomer.Api, and the "images/<name>" Glide loads),
 * the reverse geocoder (AddressApi) and the directions service (DirectionApi). One HTTP server on a
 * loopback port serves all three. Its state lives in memory, seeded from stubs/server/data.json and
 * the pictures in stubs/server/images/; every answer is worked out from what it is sent.
 * The trolley's side of an order (another app) is the plain call setOrderStatus.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    static final Path HOME = Paths.get("stubs", "server");
    static final Map<Integer, String> STATUS_NAMES = Map.of(1, "New", 2, "In progress", 4, "Cancelled by customer",
            5, "Accepted", 6, "Rejected", 7, "Done", 8, "Trolley ready");

    /** The seed data, read from data.json; tests may change it (the current app version, say). */
    public final JsonObject data;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, JsonObject> pendingCodes = new HashMap<>();
    final Map<String, JsonObject> cars = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> subscriptions = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    final HttpServer http;

    public StandInServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(HOME.resolve("data.json"))).getAsJsonObject();
        try (var files = Files.list(HOME.resolve("images"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                images.put(file.getFileName().toString(), Files.readAllBytes(file));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base address to give the app's settings, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points the app's three server settings at this server. */
    public void pointAppHere() {
        System.setProperty("carcare.server", url());
        System.setProperty("carcare.geocoder", url());
        System.setProperty("carcare.directions", url() + "directions/");
    }

    public void stop() {
        http.stop(0);
    }

    /** The trolley's side: accepts (5), rejects (6), readies (8) or completes (7) an order. */
    public synchronized void setOrderStatus(String orderId, int status) {
        JsonObject order = orders.get(orderId);
        order.addProperty("orderStautsID", status);
        order.addProperty("stautsName", STATUS_NAMES.get(status));
    }

    /** The last code sent to the phone number, as its owner reads it from the text message; null if none. */
    public synchronized String codeSentTo(String phoneNumber) {
        JsonObject sent = pendingCodes.get(phoneNumber);
        return sent == null ? null : text(sent, "code");
    }

    /** The subscriptions recorded so far, each with its carID, paymentMethodID and note. */
    public synchronized List<JsonObject> subscriptions() {
        return new ArrayList<>(subscriptions);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] p = path.split("/");
        Object reply;
        try {
            reply = "GET".equals(exchange.getRequestMethod()) ? get(p, query) : post(p, exchange, body);
        } catch (RuntimeException e) {
            reply = null;
        }
        if (reply == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (reply instanceof byte[]) {
            send(exchange, 200, "image/png", (byte[]) reply);
        } else {
            int code = p.length > 2 && "UploadImage".equals(p[2]) ? 201 : 200;
            send(exchange, code, "application/json", new Gson().toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object get(String[] p, Map<String, String> q) {
        switch (p[0]) {
            case "images":
                return images.get(p[1]);
            case "reverse.php":
                return reverseGeocode(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
            case "directions":
                return directions(q.get("origin"), q.get("destination"));
        }
        switch (p[1]) {
            case "ApplicationsVersion": {
                JsonObject current = data.getAsJsonObject("applicationVersion");
                JsonObject version = status("Success", current.get("message").getAsString());
                version.addProperty("code", current.get("version").getAsInt() > Integer.parseInt(p[2]));
                version.addProperty("versionURL", current.get("versionURL").getAsString());
                version.addProperty("priority", current.get("priority").getAsBoolean());
                return version;
            }
            case "CarModels":
                return p.length == 2 ? data.get("carModels") : where(data.getAsJsonArray("carModels"), "carBrandID", p[2]);
            case "CarBrands":
                return data.get("carBrands");
            case "Colors":
                return data.get("colors");
            case "InsuranceCompanies":
                return data.get("insuranceCompanies");
            case "Fuels":
                return data.get("fuels");
            case "Typelicenses":
                return data.get("typelicenses");
            case "PaymentMethods":
                return data.get("paymentMethods");
            case "States":
                return data.get("states");
            case "Localities":
                return data.get("localities");
            case "Cities":
                return data.get("cities");
            case "BankAccount":
                return data.get("bankAccount");
            case "SubscriptionFees":
                return data.get("subscriptionFees");
            case "Advertisings":
                return data.get("advertisings");
            case "Offers":
                return data.get("offers");
            case "Cars":
                return p.length == 2 ? array(cars.values()) : where(array(cars.values()), "userId", p[3]);
            case "Orders":
                if ("Car".equals(p[2])) {
                    JsonObject open = openOrder(p[3]);
                    return open == null ? status("Failed", "NO_OPEN_ORDER") : status("Success", open.get("id").getAsString());
                }
                return "User".equals(p[2]) ? where(array(orders.values()), "carUserId", p[3]) : orders.get(p[2]);
        }
        return null;
    }

    private Object post(String[] p, HttpExchange exchange, byte[] body) {
        if (p.length > 3 && "UploadImage".equals(p[2])) {
            return uploadImage(p[3], exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (p[1] + "/" + (p.length > 2 ? p[2] : "")) {
            case "Account/SendCodeCreate":
                return sendCode(text(in, "phoneNumber"));
            case "Account/Register":
                return register(in);
            case "Account/Login": {
                JsonObject user = userByPhone(text(in, "phoneNumber"));
                if (user == null || !passwords.get(text(user, "userId")).equals(text(in, "password"))) {
                    return status("Failed", "Wrong phone number or password");
                }
                JsonObject reply = user.deepCopy();
                reply.addProperty("responseStatus", "Success");
                return reply;
            }
            case "Account/UpdateProfile":
                return updateProfile(in);
            case "Account/ChangePassword": {
                String userId = text(in, "userId");
                if (!users.containsKey(userId)) {
                    return status("Failed", "Unknown user");
                }
                if (!passwords.get(userId).equals(text(in, "oldPassword"))) {
                    return status("Failed", "The old password is wrong");
                }
                if (!text(in, "newPassword").equals(text(in, "confirmPassword"))) {
                    return status("Failed", "The passwords do not match");
                }
                passwords.put(userId, text(in, "newPassword"));
                return status("Success", "Password changed");
            }
            case "Cars/":
                return registerCar(in);
            case "Subscriptions/": {
                if (!cars.containsKey(text(in, "carID"))) {
                    return status("Failed", "Choose a registered car");
                }
                in.addProperty("date", now());
                subscriptions.add(in);
                return status("Success", "Subscription recorded");
            }
            case "Orders/":
                return addOrder(in);
            case "Orders/ChangeStatus": {
                JsonObject order = orders.get(text(in, "id"));
                if (order == null) {
                    return status("Failed", "Unknown order");
                }
                setOrderStatus(text(in, "id"), in.get("orderStautsID").getAsInt());
                order.addProperty("orderNote", text(in, "orderNote"));
                return status("Success", "Status changed");
            }
        }
        return null;
    }

    private JsonObject sendCode(String phoneNumber) {
        if (userByPhone(phoneNumber) != null) {
            return status("Failed", "USER_IS_EXIST");
        }
        JsonObject reply = status("Success", "Code sent");
        reply.addProperty("phoneNumber", phoneNumber);
        reply.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
        reply.addProperty("token", UUID.randomUUID().toString());
        pendingCodes.put(phoneNumber, reply);
        return reply;
    }

    private JsonObject register(JsonObject in) {
        String phoneNumber = text(in, "phoneNumber");
        if (userByPhone(phoneNumber) != null) {
            return status("Failed", "This phone number is already registered");
        }
        if (!text(in, "password").equals(text(in, "confirmPassword"))) {
            return status("Failed", "The passwords do not match");
        }
        JsonObject user = new JsonObject();
        String userId = UUID.randomUUID().toString();
        user.addProperty("userId", userId);
        user.addProperty("fullName", text(in, "fullName"));
        user.addProperty("phoneNumber", phoneNumber);
        user.addProperty("email", text(in, "email"));
        user.addProperty("gender", in.get("gender").getAsInt() == 0 ? "Male" : "Female");
        user.addProperty("role", "Customer");
        user.addProperty("status", "Active");
        user.addProperty("image", "");
        JsonObject pending = pendingCodes.remove(phoneNumber);
        user.addProperty("token", pending != null ? text(pending, "token") : UUID.randomUUID().toString());
        user.addProperty("registerDate", now());
        place(user, in);
        users.put(userId, user);
        passwords.put(userId, text(in, "password"));
        return status("Success", "Registered");
    }

    private JsonObject updateProfile(JsonObject in) {
        JsonObject user = users.get(text(in, "userId"));
        if (user == null) {
            return status("Failed", "Unknown user");
        }
        JsonObject owner = userByPhone(text(in, "phoneNumber"));
        if (owner != null && owner != user) {
            return status("Failed", "This phone number is already registered");
        }
        user.addProperty("fullName", text(in, "fullName"));
        user.addProperty("phoneNumber", text(in, "phoneNumber"));
        place(user, in);
        return status("Success", "Profile updated");
    }

    /** Sets the user's state, locality and city names from the ids and text sent. */
    private void place(JsonObject user, JsonObject in) {
        user.addProperty("state", name(data.getAsJsonArray("states"), in.get("stateID").getAsInt(), "stateName"));
        user.addProperty("locality", name(data.getAsJsonArray("localities"), in.get("localityID").getAsInt(), "localityName"));
        user.addProperty("city", text(in, "city"));
    }

    private JsonObject uploadImage(String userId, String contentType, byte[] body) {
        JsonObject user = users.get(userId);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (user == null || headersEnd < 0 || !part.contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            int nameStart = headers.indexOf("filename=\"") + 10;
            String name = UUID.randomUUID() + "-" + headers.substring(nameStart, headers.indexOf('"', nameStart));
            String content = part.substring(headersEnd + 4, part.length() - 2);
            images.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            user.addProperty("image", name);
            return user;
        }
        return null;
    }

    private JsonObject registerCar(JsonObject in) {
        if (!users.containsKey(text(in, "userId"))) {
            return status("Failed", "Unknown user");
        }
        for (JsonObject car : cars.values()) {
            if (text(car, "carPlateNo").equalsIgnoreCase(text(in, "carPlateNo"))) {
                return status("Failed", "This plate number is already registered");
            }
        }
        JsonObject car = in.deepCopy();
        String id = UUID.randomUUID().toString();
        car.addProperty("id", id);
        car.addProperty("carBrandName", name(data.getAsJsonArray("carBrands"), in.get("carBrandID").getAsInt(), "carBrandName"));
        car.addProperty("modelName", name(data.getAsJsonArray("carModels"), in.get("carModelID").getAsInt(), "modelName"));
        car.addProperty("colorName", name(data.getAsJsonArray("colors"), in.get("colorID").getAsInt(), "colorName"));
        car.addProperty("companyNameAr", name(data.getAsJsonArray("insuranceCompanies"), in.get("insuranceCompanyID").getAsInt(), "companyNameAr"));
        car.addProperty("fullName", text(users.get(text(in, "userId")), "fullName"));
        cars.put(id, car);
        return status("Success", id);
    }

    private JsonObject addOrder(JsonObject in) {
        JsonObject car = cars.get(text(in, "carID"));
        if (car == null) {
            return status("Failed", "Choose a registered car");
        }
        if (openOrder(text(car, "id")) != null) {
            return status("Failed", "This car already has an open order");
        }
        JsonObject order = in.deepCopy();
        String id = UUID.randomUUID().toString();
        order.addProperty("id", id);
        order.addProperty("orderCode", String.format("ORD-%04d", orders.size() + 1));
        order.addProperty("orderDate", now());
        order.addProperty("distance", distanceKm(in.get("startLat").getAsDouble(), in.get("startLog").getAsDouble(),
                in.get("endLat").getAsDouble(), in.get("endLog").getAsDouble()));
        for (String key : new String[]{"carOwnerName", "carPlateNo", "carBrandName", "modelName", "colorName", "companyNameAr", "carBrandID", "colorID", "carModelID", "insuranceCompanyID"}) {
            order.add(key, car.get(key));
        }
        order.add("carOwnerPhone", car.get("phoneNumber"));
        order.add("carUserId", car.get("userId"));
        orders.put(id, order);
        setOrderStatus(id, 1);
        return status("Success", id);
    }

    /** The car's order that is neither cancelled (4), rejected (6) nor done (7). */
    private JsonObject openOrder(String carId) {
        for (JsonObject order : orders.values()) {
            int status = order.get("orderStautsID").getAsInt();
            if (carId.equals(text(order, "carID")) && status != 4 && status != 6 && status != 7) {
                return order;
            }
        }
        return null;
    }

    /**
     * A real reverse geocoder answers from map data for any point. Here the reply comes from
     * whichever place seeded in data.json lies nearest by great-circle distance, with only its
     * road, neighbourhood and city. So every point in an area gets the same address, and lat and
     * lon are echoed back as sent.
     */
    private JsonObject reverseGeocode(double lat, double lon) {
        JsonObject nearest = null;
        for (JsonElement place : data.getAsJsonArray("places")) {
            JsonObject candidate = place.getAsJsonObject();
            if (nearest == null || distanceKm(lat, lon, candidate.get("lat").getAsDouble(), candidate.get("lon").getAsDouble())
                    < distanceKm(lat, lon, nearest.get("lat").getAsDouble(), nearest.get("lon").getAsDouble())) {
                nearest = candidate;
            }
        }
        JsonObject address = new JsonObject();
        StringBuilder display = new StringBuilder();
        for (String key : new String[]{"road", "neighbourhood", "city"}) {
            if (nearest.has(key)) {
                address.add(key, nearest.get(key));
                display.append(display.length() > 0 ? ", " : "").append(text(nearest, key));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("lat", lat);
        reply.addProperty("lon", lon);
        reply.addProperty("display_name", display.toString());
        reply.add("address", address);
        return reply;
    }

    /**
     * A route of five points from origin to destination ("lat,lng" each): straight north or south
     * first, then east or west, as one step whose polyline is encoded.
     */
    private JsonObject directions(String origin, String destination) {
        // A real directions service follows roads and gives each leg its distance and duration.
        // This one always builds the same L-shaped path of five points as one leg with one step,
        // with no distance or duration. For example, origin 15,32 to destination 16,33 gives
        // (15,32), (15.5,32), (16,32), (16,32.5), (16,33).
        String[] from = origin.split(",");
        String[] to = destination.split(",");
        double lat0 = Double.parseDouble(from[0]), lng0 = Double.parseDouble(from[1]);
        double lat1 = Double.parseDouble(to[0]), lng1 = Double.parseDouble(to[1]);
        double[][] points = {{lat0, lng0}, {(lat0 + lat1) / 2, lng0}, {lat1, lng0}, {lat1, (lng0 + lng1) / 2}, {lat1, lng1}};
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, encoded);
            encode(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encoded.toString());
        JsonObject step = new JsonObject();
        step.add("polyline", polyline);
        JsonObject leg = new JsonObject();
        leg.add("steps", array(List.of(step)));
        JsonObject route = new JsonObject();
        route.add("legs", array(List.of(leg)));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.add("routes", array(List.of(route)));
        return reply;
    }

    /** One value of the encoded polyline algorithm: zigzag sign, then 5-bit chunks plus 63. */
    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject userByPhone(String phoneNumber) {
        for (JsonObject user : users.values()) {
            if (text(user, "phoneNumber").equals(phoneNumber)) {
                return user;
            }
        }
        return null;
    }

    private static JsonArray where(JsonArray items, String key, String value) {
        JsonArray matching = new JsonArray();
        for (JsonElement item : items) {
            if (value.equals(item.getAsJsonObject().get(key).getAsString())) {
                matching.add(item);
            }
        }
        return matching;
    }

    private static String name(JsonArray items, int id, String key) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return text(item.getAsJsonObject(), key);
            }
        }
        return null;
    }

    private static JsonArray array(Iterable<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseStatus", status);
        reply.addProperty("responseMessage", message);
        return reply;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
