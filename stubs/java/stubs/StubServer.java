// A stand-in for the app's backend server (the REST calls of com.galvoro.icipe.mobivet.data.rest), for runs
// and tests on this machine. Seed data comes from data.json beside this class; users and changes live in memory.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves every call of the app's Retrofit interfaces with JSON in the shape of the app's models, each
 * answer computed from the state. A refused call is a 4xx answer whose body is {"messages": [...]}.
 * Usage: {@code StubServer server = StubServer.start(0); ... server.baseUrl() ... server.stop();}
 */
public class StubServer {

    /** Names of the order and vet request statuses 1 to 4. */
    private static final String[] STATUSES = {"pending", "accepted", "completed", "cancelled"};
    /** The fields a farmer needs, as register_farmer and my_farmers send them. */
    private static final String[] FARMER_FIELDS =
            {"first_name", "last_name", "id_number", "phone_no", "location", "no_of_livestock", "sub_county_id"};
    /** The account fields register_corp and update_corp may send, kept as sent. */
    private static final String[] USER_FIELDS =
            {"first_name", "last_name", "id_number", "huduma_number", "phone_no", "email", "vet_reg_number", "is_vet"};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final JsonArray counties;
    private final JsonArray info;
    private final List<JsonObject> farmers;
    /** Orders and vet requests carry the sub_county_id they belong to. */
    private final List<JsonObject> orders;
    private final List<JsonObject> requests;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private long nextPersonId = 1001;
    private long nextFarmerId = 1;

    private StubServer(HttpServer http) throws IOException {
        JsonObject data;
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        counties = data.getAsJsonArray("counties");
        info = data.getAsJsonArray("info");
        farmers = objects(data.getAsJsonArray("farmers"));
        orders = objects(data.getAsJsonArray("orders"));
        requests = objects(data.getAsJsonArray("vet_requests"));
        for (JsonObject farmer : farmers) {
            nextFarmerId = Math.max(nextFarmerId, farmer.get("farmer_id").getAsLong() + 1);
            nextPersonId = Math.max(nextPersonId, farmer.get("person_id").getAsLong() + 1);
        }
        this.http = http;
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port; 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL to give the app, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), form).toString();
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            answer = response("messages", strings(refusal.messages)).toString();
        } catch (RuntimeException e) {
            code = 500;
            answer = response("messages", strings(List.of(e.toString()))).toString();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String call, Map<String, String> form) {
        switch (call) {
            case "POST /app_login": return login(form);
            case "POST /register_corp": return register(form);
            case "POST /update_corp": return update(form);
            case "POST /transfer": return transfer(form);
            case "POST /reset_password": return resetPassword(form);
            case "GET /counties": return counties;
            case "POST /farmer": return farmer("farmer_id", number(form, "farmer_id"));
            case "POST /register_farmer": return registerFarmer(form);
            case "POST /attach_farmer": return attach(form);
            case "POST /unattach_farmer": return unattach(form);
            case "POST /my_farmers": return myFarmers(form);
            case "POST /unattached_farmers": return unattachedFarmers(form);
            case "GET /information_center": return response("info", info);
            case "POST /corp_orders": return response("orders", ofSubCounty(orders, user(form)));
            case "POST /corp_orders_status": return updateOrder(form);
            case "POST /vet_request": return response("requests", ofSubCounty(requests, user(form)));
            case "POST /vet_status_update": return updateRequest(form);
            default: throw new Refusal(404, "No such call: " + call);
        }
    }

    // Accounts

    private JsonObject login(Map<String, String> form) {
        String login = form.get("email");
        String password = form.get("password");
        for (JsonObject user : users)
            if ((login.equalsIgnoreCase(string(user, "email")) || login.equals(string(user, "phone_no")))
                    && password.equals(passwords.get(personId(user))))
                return user;
        throw new Refusal(401, "Wrong email, phone number or password");
    }

    private JsonObject register(Map<String, String> form) {
        JsonObject user = new JsonObject();
        user.addProperty("person_id", nextPersonId);
        edit(user, form);
        nextPersonId++;
        users.add(user);
        passwords.put(personId(user), form.get("password"));
        return user;
    }

    private JsonObject update(Map<String, String> form) {
        JsonObject user = user(form);
        if (form.containsKey("password") && !form.get("old_password").equals(passwords.get(personId(user))))
            throw new Refusal(403, "The old password is wrong");
        edit(user, form);
        if (form.containsKey("password"))
            passwords.put(personId(user), form.get("password"));
        return user;
    }

    /** Sets the account fields the form carries; an email or phone number of another user is refused. */
    private void edit(JsonObject user, Map<String, String> form) {
        List<String> taken = new ArrayList<>();
        for (JsonObject other : users) {
            if (other == user)
                continue;
            if (form.containsKey("email") && form.get("email").equalsIgnoreCase(string(other, "email")))
                taken.add("The email " + form.get("email") + " is already registered");
            if (form.containsKey("phone_no") && form.get("phone_no").equals(string(other, "phone_no")))
                taken.add("The phone number " + form.get("phone_no") + " is already registered");
        }
        if (!taken.isEmpty())
            throw new Refusal(409, taken);
        JsonObject subCounty = form.containsKey("sub_county_id") ? knownSubCounty(form) : null;
        for (String name : USER_FIELDS)
            if (form.containsKey(name))
                user.addProperty(name, form.get(name));
        if (subCounty != null)
            moveTo(user, subCounty);
    }

    private JsonObject transfer(Map<String, String> form) {
        JsonObject user = user(form);
        moveTo(user, knownSubCounty(form));
        return user;
    }

    private static void moveTo(JsonObject user, JsonObject subCounty) {
        user.addProperty("sub_county_id", subCounty.get("id").getAsInt());
    }

    private JsonObject resetPassword(Map<String, String> form) {
        String phone = form.get("phone_no");
        for (JsonObject user : users)
            if (phone.equals(string(user, "phone_no")))
                return response("messages", strings(List.of("A password reset was requested for "
                        + string(user, "first_name") + " " + string(user, "last_name") + " (" + phone + ")")));
        throw new Refusal(404, "No account has the phone number " + phone);
    }

    // Farmers; a farmer's "added_by" is the person id of the user it is attached to, absent when unattached

    private JsonObject farmer(String idName, long id) {
        for (JsonObject farmer : farmers)
            if (farmer.get(idName).getAsLong() == id)
                return farmer;
        throw new Refusal(404, "No farmer has " + idName + " " + id);
    }

    private JsonObject registerFarmer(Map<String, String> form) {
        long personId = personId(user(form));
        List<String> reasons = refusals(form);
        if (!reasons.isEmpty())
            throw new Refusal(409, reasons);
        return addFarmer(form, personId);
    }

    private JsonObject addFarmer(Map<String, String> fields, long personId) {
        JsonObject farmer = new JsonObject();
        farmer.addProperty("farmer_id", nextFarmerId++);
        farmer.addProperty("person_id", nextPersonId++);
        setFarmerFields(farmer, fields);
        farmer.addProperty("status", isBlank(fields.get("status")) ? "Pending" : fields.get("status"));
        farmer.addProperty("created_at", LocalDateTime.now().format(DATE_TIME));
        farmer.addProperty("added_by", personId);
        farmers.add(farmer);
        return farmer;
    }

    /** Why a farmer with these fields cannot be kept. */
    private List<String> refusals(Map<String, String> fields) {
        List<String> reasons = new ArrayList<>();
        if (isTaken(fields, "id_number"))
            reasons.add("ID number " + fields.get("id_number") + " is already registered");
        if (isTaken(fields, "phone_no"))
            reasons.add("Phone number " + fields.get("phone_no") + " is already registered");
        return reasons;
    }

    /** Whether a farmer has the value the fields give for this name. */
    private boolean isTaken(Map<String, String> fields, String name) {
        for (JsonObject other : farmers)
            if (!isBlank(fields.get(name)) && fields.get(name).equals(string(other, name)))
                return true;
        return false;
    }

    /** Copies the farmer fields given; the numeric ones only when they are whole numbers. */
    private static void setFarmerFields(JsonObject farmer, Map<String, String> fields) {
        for (String name : FARMER_FIELDS) {
            String value = fields.get(name);
            if (value == null)
                continue;
            if (name.equals("no_of_livestock") || name.equals("sub_county_id")) {
                if (whole(value) != null)
                    farmer.addProperty(name, whole(value));
            } else
                farmer.addProperty(name, value);
        }
    }

    private JsonObject attach(Map<String, String> form) {
        long personId = personId(user(form));
        JsonObject farmer = farmer("person_id", number(form, "farmer_id"));
        if (farmer.has("added_by"))
            throw new Refusal(409, fullName(farmer) + (isAttachedTo(farmer, personId)
                    ? " is already one of your farmers" : " is attached to another user"));
        farmer.addProperty("added_by", personId);
        return farmer;
    }

    private JsonObject unattach(Map<String, String> form) {
        long personId = personId(user(form));
        JsonObject farmer = farmer("person_id", number(form, "farmer_id"));
        if (!isAttachedTo(farmer, personId))
            throw new Refusal(409, fullName(farmer) + " is not one of your farmers");
        farmer.remove("added_by");
        return farmer;
    }

    /** Takes each sent farmer it can, and answers the person's farmers plus each refused one with its reasons. */
    private JsonArray myFarmers(Map<String, String> form) {
        long personId = personId(user(form));
        JsonArray sent = JsonParser.parseString(form.getOrDefault("farmers", "[]")).getAsJsonArray();
        JsonArray refused = new JsonArray();
        for (JsonElement element : sent) {
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet())
                if (!field.getValue().isJsonNull())
                    fields.put(field.getKey(), field.getValue().getAsString());
            List<String> reasons = refusals(fields);
            if (!reasons.isEmpty()) {
                JsonObject farmer = new JsonObject();
                setFarmerFields(farmer, fields);
                farmer.addProperty("status", "Rejected");
                farmer.add("reasons", strings(reasons));
                farmer.addProperty("added_by", personId);
                refused.add(farmer);
            } else
                addFarmer(fields, personId);
        }
        JsonArray answer = new JsonArray();
        for (JsonObject farmer : farmers)
            if (isAttachedTo(farmer, personId))
                answer.add(farmer);
        answer.addAll(refused);
        return answer;
    }

    private JsonArray unattachedFarmers(Map<String, String> form) {
        long subCountyId = user(form).get("sub_county_id").getAsLong();
        JsonArray answer = new JsonArray();
        for (JsonObject farmer : farmers)
            if (!farmer.has("added_by") && farmer.get("sub_county_id").getAsLong() == subCountyId)
                answer.add(farmer);
        return answer;
    }

    private static boolean isAttachedTo(JsonObject farmer, long personId) {
        return farmer.has("added_by") && farmer.get("added_by").getAsLong() == personId;
    }

    private static String fullName(JsonObject farmer) {
        return string(farmer, "first_name") + " " + string(farmer, "last_name");
    }

    // Orders and vet requests: 1 pending, 2 accepted, 3 completed, 4 cancelled

    private JsonObject updateOrder(Map<String, String> form) {
        JsonObject user = user(form);
        String orderId = form.get("order_id");
        JsonObject order = item(orders, user, "order_id", orderId, "order");
        int status = (int) number(form, "status");
        String quantity = status == 3 ? form.get("quantity_delivered") : null;
        String comments = status == 4 ? form.get("comments") : null;
        changeStatus(order, "Order " + orderId, status);
        if (quantity != null)
            order.addProperty("quantity_delivered", quantity);
        if (comments != null)
            order.addProperty("comments", comments);
        return response("orders", ofSubCounty(orders, user));
    }

    private JsonObject updateRequest(Map<String, String> form) {
        JsonObject user = user(form);
        String requestId = form.get("vet_request_id");
        JsonObject request = item(requests, user, "vet_request_id", requestId, "vet request");
        int status = (int) number(form, "status");
        // 3 carries the description of the activity, 4 the reason for declining
        String comments = status >= 3 ? form.get("comments") : null;
        changeStatus(request, "Vet request " + requestId, status);
        if (comments != null)
            request.addProperty("comments", comments);
        return response("requests", ofSubCounty(requests, user));
    }

    private static void changeStatus(JsonObject item, String what, int to) {
        int from = item.get("status").getAsInt();
        boolean allowed = to == 2 ? from == 1 : to == 3 ? from == 2 : to == 4 && (from == 1 || from == 2);
        if (!allowed)
            throw new Refusal(409, what + " is " + statusName(from) + " and cannot become " + statusName(to));
        item.addProperty("status", to);
    }

    private static String statusName(int status) {
        return status >= 1 && status <= 4 ? STATUSES[status - 1] : "status " + status;
    }

    private static JsonObject item(List<JsonObject> items, JsonObject user, String key, String id, String what) {
        for (JsonObject item : items)
            if (item.get(key).getAsString().equals(id) && sameSubCounty(item, user))
                return item;
        throw new Refusal(404, "No " + what + " " + id + " in your sub-county");
    }

    private static JsonArray ofSubCounty(List<JsonObject> items, JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonObject item : items)
            if (sameSubCounty(item, user))
                answer.add(item);
        return answer;
    }

    private static boolean sameSubCounty(JsonObject item, JsonObject user) {
        return item.get("sub_county_id").getAsLong() == user.get("sub_county_id").getAsLong();
    }

    // Look-ups and form fields

    private JsonObject user(Map<String, String> form) {
        long personId = number(form, "person_id");
        for (JsonObject user : users)
            if (personId(user) == personId)
                return user;
        throw new Refusal(404, "No user has person_id " + personId);
    }

    private static long personId(JsonObject user) {
        return user.get("person_id").getAsLong();
    }

    private JsonObject subCounty(long id) {
        for (JsonElement county : counties)
            for (JsonElement subCounty : county.getAsJsonObject().getAsJsonArray("sub_counties"))
                if (subCounty.getAsJsonObject().get("id").getAsLong() == id)
                    return subCounty.getAsJsonObject();
        return null;
    }

    private JsonObject knownSubCounty(Map<String, String> form) {
        long id = number(form, "sub_county_id");
        JsonObject subCounty = subCounty(id);
        if (subCounty == null)
            throw new Refusal(400, "No sub-county has id " + id);
        return subCounty;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int equals = pair.indexOf('=');
            form.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static long number(Map<String, String> form, String name) {
        Long number = whole(form.get(name));
        if (number == null)
            throw new Refusal(400, name + " must be a whole number");
        return number;
    }

    private static Long whole(String text) {
        try {
            return text == null ? null : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : null;
    }

    private static JsonArray strings(List<String> texts) {
        JsonArray array = new JsonArray();
        for (String text : texts)
            array.add(text);
        return array;
    }

    private static JsonObject response(String name, JsonElement value) {
        JsonObject response = new JsonObject();
        response.add(name, value);
        return response;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array)
            objects.add(element.getAsJsonObject());
        return objects;
    }

    /** A refused call: its HTTP code and the messages of the error body. */
    private static class Refusal extends RuntimeException {
        final int code;
        final List<String> messages;

        Refusal(int code, List<String> messages) {
            super(String.join("\n", messages));
            this.code = code;
            this.messages = messages;
        }

        Refusal(int code, String message) {
            this(code, List.of(message));
        }
    }
}
