/*
 * Stand-in for the app's backend (every host with an /index.php/api/ or /app/index.php/api/ path)
 * and for the third-party services it calls: Google's geocoder, Ideal Postcodes and the image
 * hosts. State is kept in memory, seeded from backend-data.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * One HTTP server on a free loopback port. Backend calls are routed on the part of the path after
 * "/api/"; the host the app wrote (header {@link Routing#HEADER_HOST}) only matters for
 * property/valuation, which answers server.example with a valuation and every other host with the
 * addresses of the postcode. Requests are served one at a time, so the state needs no locking.
 */
public class BackendServer implements HttpHandler {

    private static final String SUCCESS = "{\"status\":\"Success\"}";
    private static final String FAILURE = "{\"status\":\"Failure\"}";
    private static final String[] AMENITIES = {"school", "hospital", "gym", "restaurant", "shopping_mall", "subway_station"};

    private final JsonObject mData;
    private final Map<String, String> mDeviceTokens = new HashMap<String, String>();
    /** Photos sent with a listing, by the path they are served at. */
    private final Map<String, byte[]> mUploadedImages = new HashMap<String, byte[]>();
    private HttpServer mServer;

    private BackendServer(JsonObject data) {
        mData = data;
        for (JsonElement element : data.getAsJsonArray("properties")) {
            JsonObject property = element.getAsJsonObject();
            if (property.has("events")) {
                // seed days are written "+N", N days from today, so the calendar shows them
                JsonObject days = new JsonObject();
                for (Map.Entry<String, JsonElement> day : property.getAsJsonObject("events").entrySet()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day.getKey().substring(1)));
                    days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()), day.getValue());
                }
                property.add("events", days);
            }
            complete(property);
        }
    }

    /**
     * Loads the seed data, starts serving, routes the app's URLs here and publishes the port in
     * the System property "backend.port".
     */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer(load());
            backend.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            backend.mServer.createContext("/", backend);
            backend.mServer.start();
            System.setProperty("backend.port", String.valueOf(backend.mServer.getAddress().getPort()));
            Routing.install();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private static JsonObject load() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
        if (in == null) {
            in = new FileInputStream("stubs/backend/backend-data.json");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst(Routing.HEADER_HOST);
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));

        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (mUploadedImages.containsKey(path)) {
            type = "image/jpeg";
            body = mUploadedImages.get(path);
        } else if (path.startsWith("/images/")) {
            type = "image/png";
            body = image(path);
        } else if (path.startsWith("/maps/api/geocode/")) {
            body = geocode(params).getBytes("UTF-8");
        } else if (path.startsWith("/v1/postcodes/")) {
            body = idealPostcodes(URLDecoder.decode(path.substring("/v1/postcodes/".length()), "UTF-8")).getBytes("UTF-8");
        } else {
            String answer = path.contains("/api/") ? api(host, path.substring(path.indexOf("/api/") + 5), params) : null;
            if (answer == null) {
                code = 404;
                answer = "{\"status\":\"Failure\",\"message\":\"Unknown endpoint\"}";
            }
            body = answer.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The backend's answer for one endpoint, or null when there is no such endpoint. */
    private String api(String host, String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "property/list": return propertyList(p);
            case "property/favourite": return favourite(p);
            case "property/nearby": return nearby(p);
            case "property/valuation": return "server.example".equals(host) ? valuation(p) : addresses(p);
            case "property/create_property_event": return createPropertyEvent(p);
            case "property/update_event_identifier": return updateEventIdentifier(p);
            case "property/upload": return upload(p);
            case "message/list": return messageList(p);
            case "message/status": return messageStatus(p);
            case "message/delete": return messageDelete(p);
            case "message/send": return messageSend(p);
            case "agent/services_list": return mData.getAsJsonArray("services").toString();
            case "agent/testimonials": return testimonials();
            case "agent/testimonial": return testimonial(p);
            case "user/interested": return interested(p);
            case "user/login": return login(p);
            case "user/device_token": return deviceToken(p);
            default: return null;
        }
    }

    /**
     * One property by property_id; else a user's favourites for flag 1; else, without paging, the
     * properties user_id owns with that status; else the public search, a page of rows.
     */
    private String propertyList(Map<String, String> p) {
        String userId = value(p, "user_id");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : mData.getAsJsonArray("properties")) {
            JsonObject meta = element.getAsJsonObject().getAsJsonObject("meta");
            String id = text(meta, "property_id");
            boolean wanted;
            if (!none(value(p, "property_id"))) {
                wanted = id.equals(value(p, "property_id"));
            } else if ("1".equals(value(p, "flag"))) {
                wanted = isFavourite(userId, id) && ofType(meta, value(p, "property_type"));
            } else if (!p.containsKey("page") && !none(userId)) {
                wanted = userId.equals(text(meta, "user_id")) && text(meta, "status").equals(value(p, "status"));
            } else {
                wanted = matchesSearch(meta, p);
            }
            if (wanted) {
                JsonObject property = element.getAsJsonObject().deepCopy();
                property.getAsJsonObject("meta").addProperty("favourite", isFavourite(userId, id) ? "1" : "0");
                found.add(property);
            }
        }
        if (p.containsKey("page")) {
            int rows = none(value(p, "rows")) ? 10 : Integer.parseInt(value(p, "rows"));
            int from = Math.max(0, (Integer.parseInt(value(p, "page")) - 1) * rows);
            found = found.subList(Math.min(from, found.size()), Math.min(from + rows, found.size()));
        }
        JsonArray answer = new JsonArray();
        for (JsonObject property : found) {
            answer.add(property);
        }
        return answer.toString();
    }

    /**
     * Public search: status "0" means live (2), otherwise live or sold/let as asked; property_type
     * 1 sale / 2 let; within radius miles of location "lat,lng"; at least bedrooms; building_type
     * and property_furnish as given; valuation up to price.
     */
    private boolean matchesSearch(JsonObject meta, Map<String, String> p) {
        String status = none(value(p, "status")) ? "2" : value(p, "status");
        if (!status.equals(text(meta, "status")) || !(status.equals("2") || status.equals("3"))) {
            return false;
        }
        if (!ofType(meta, value(p, "property_type"))) {
            return false;
        }
        String[] location = value(p, "location").split(",");
        double radius = number(value(p, "radius"));
        if (location.length == 2 && !Double.isNaN(radius) && !Double.isNaN(number(location[0])) && !Double.isNaN(number(location[1]))
                && miles(number(location[0]), number(location[1]), number(text(meta, "latitude")), number(text(meta, "longitude"))) > radius) {
            return false;
        }
        double bedrooms = number(value(p, "bedrooms").replaceAll("\\D", ""));
        if (!Double.isNaN(bedrooms) && number(text(meta, "no_of_bedrooms")) < bedrooms) {
            return false;
        }
        if (!value(p, "building_type").isEmpty() && !value(p, "building_type").equalsIgnoreCase(text(meta, "building_type"))) {
            return false;
        }
        if (!value(p, "property_furnish").isEmpty() && !value(p, "property_furnish").equalsIgnoreCase(text(meta, "property_furnish"))) {
            return false;
        }
        double price = number(value(p, "price").replaceAll("\\D", ""));
        return Double.isNaN(price) || price == 0 || number(text(meta, "valuation")) <= price;
    }

    private static boolean ofType(JsonObject meta, String propertyType) {
        return none(propertyType) || propertyType.equals(text(meta, "property_listing_type"));
    }

    private boolean isFavourite(String userId, String propertyId) {
        for (JsonElement element : mData.getAsJsonArray("favourites")) {
            JsonObject favourite = element.getAsJsonObject();
            if (text(favourite, "user_id").equals(userId) && text(favourite, "property_id").equals(propertyId)) {
                return true;
            }
        }
        return false;
    }

    /** Sets (not toggles) the favourite: flag 1 adds it, anything else removes it. */
    private String favourite(Map<String, String> p) {
        JsonArray favourites = mData.getAsJsonArray("favourites");
        for (int i = favourites.size() - 1; i >= 0; i--) {
            JsonObject favourite = favourites.get(i).getAsJsonObject();
            if (text(favourite, "user_id").equals(value(p, "user_id")) && text(favourite, "property_id").equals(value(p, "property_id"))) {
                favourites.remove(i);
            }
        }
        if ("1".equals(value(p, "flag"))) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("user_id", value(p, "user_id"));
            favourite.addProperty("property_id", value(p, "property_id"));
            favourites.add(favourite);
        }
        return SUCCESS;
    }

    /** Distance to the nearest amenity of each kind, "" for a kind the data lacks. */
    private String nearby(Map<String, String> p) {
        JsonObject answer = new JsonObject();
        for (String kind : AMENITIES) {
            double nearest = Double.NaN;
            for (JsonElement element : mData.getAsJsonArray("amenities")) {
                JsonObject amenity = element.getAsJsonObject();
                double distance = miles(number(value(p, "latitude")), number(value(p, "longitude")),
                        number(text(amenity, "latitude")), number(text(amenity, "longitude")));
                if (kind.equals(text(amenity, "type")) && (Double.isNaN(nearest) || distance < nearest)) {
                    nearest = distance;
                }
            }
            answer.addProperty(kind, Double.isNaN(nearest) ? "" : String.format(Locale.US, "%.1f miles", nearest));
        }
        return answer.toString();
    }

    /**
     * The median of the sales in the postcode's sector (the postcode less its last two letters),
     * with those sales, newest first.
     */
    private String valuation(Map<String, String> p) {
        String code = compact(value(p, "postcode"));
        String sector = code.length() > 2 ? code.substring(0, code.length() - 2) : code;
        List<JsonObject> sales = new ArrayList<JsonObject>();
        for (JsonElement element : mData.getAsJsonArray("sales")) {
            JsonObject sale = element.getAsJsonObject();
            if (!sector.isEmpty() && compact(text(sale, "postcode")).startsWith(sector)) {
                sales.add(sale);
            }
        }
        Collections.sort(sales, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(number(text(a, "amount")), number(text(b, "amount")));
            }
        });
        long median = 0;
        if (!sales.isEmpty()) {
            int middle = sales.size() / 2;
            median = sales.size() % 2 == 1 ? (long) number(text(sales.get(middle), "amount"))
                    : Math.round((number(text(sales.get(middle - 1), "amount")) + number(text(sales.get(middle), "amount"))) / 2);
        }
        Collections.sort(sales, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return text(b, "date").compareTo(text(a, "date"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject sale : sales) {
            JsonObject item = addressRow(postcode(text(sale, "postcode")), sale);
            item.addProperty("amount", text(sale, "amount"));
            item.addProperty("date", text(sale, "date"));
            String house = text(item, "paon") + " " + text(item, "street");
            item.addProperty("address", (text(item, "saon").isEmpty() ? "" : text(item, "saon") + ", ")
                    + house + ", " + text(item, "city") + " " + text(item, "postcode"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("valuation", String.valueOf(median));
        answer.add("list", list);
        return answer.toString();
    }

    /** Every address of the postcode as paon, saon, street, locality, city, district, county, postcode. */
    private String addresses(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        JsonObject postcode = postcode(value(p, "postcode"));
        if (postcode != null) {
            for (JsonElement house : postcode.getAsJsonArray("houses")) {
                answer.add(addressRow(postcode, house.getAsJsonObject()));
            }
        }
        return answer.toString();
    }

    private static JsonObject addressRow(JsonObject postcode, JsonObject house) {
        JsonObject row = new JsonObject();
        row.addProperty("paon", text(house, "paon"));
        row.addProperty("saon", text(house, "saon"));
        for (String key : new String[]{"street", "locality", "city", "district", "county", "postcode"}) {
            row.addProperty(key, text(postcode, key));
        }
        return row;
    }

    /** Adds the days of "updateevents" to the property's events. */
    private String createPropertyEvent(Map<String, String> p) {
        try {
            JsonObject update = JsonParser.parseString(value(p, "updateevents")).getAsJsonObject();
            JsonObject property = property(text(update, "property_id"));
            if (property == null) {
                return FAILURE;
            }
            for (Map.Entry<String, JsonElement> day : update.getAsJsonObject("events").entrySet()) {
                for (JsonElement element : day.getValue().getAsJsonArray()) {
                    JsonObject event = element.getAsJsonObject();
                    addEvent(property, day.getKey(), text(event, "event_title"), text(event, "event_time"),
                            event.get("all_day").getAsBoolean(), text(event, "event_identifier"));
                }
            }
            return SUCCESS;
        } catch (RuntimeException e) {
            return FAILURE;
        }
    }

    /** Stores each device calendar id sent for a property event. */
    private String updateEventIdentifier(Map<String, String> p) {
        try {
            Map<String, String> identifiers = new HashMap<String, String>();
            for (JsonElement element : JsonParser.parseString(value(p, "events")).getAsJsonArray()) {
                identifiers.put(text(element.getAsJsonObject(), "property_event_id"), text(element.getAsJsonObject(), "event_identifier"));
            }
            for (JsonElement property : mData.getAsJsonArray("properties")) {
                for (Map.Entry<String, JsonElement> day : property.getAsJsonObject().getAsJsonObject("events").entrySet()) {
                    for (JsonElement event : day.getValue().getAsJsonArray()) {
                        String identifier = identifiers.get(text(event.getAsJsonObject(), "property_event_id"));
                        if (identifier != null) {
                            event.getAsJsonObject().addProperty("event_identifier", identifier);
                        }
                    }
                }
            }
            return SUCCESS;
        } catch (RuntimeException e) {
            return FAILURE;
        }
    }

    /**
     * Creates a property with status 1 (submitted to agent) for user_id from the sell or let
     * details the app collected; each room lists the photos of room_images (base64 by file name)
     * that its gallery names, served here.
     */
    private String upload(Map<String, String> p) {
        JsonObject details;
        JsonObject information;
        JsonObject photos;
        try {
            details = JsonParser.parseString(value(p, "personal_details")).getAsJsonObject();
            information = JsonParser.parseString(value(p, "property_information")).getAsJsonObject();
            photos = value(p, "room_images").isEmpty() ? new JsonObject() : JsonParser.parseString(value(p, "room_images")).getAsJsonObject();
        } catch (RuntimeException e) {
            return FAILURE;
        }
        // the owner's own address unless the property is elsewhere
        boolean sameProperty = !details.has("same_property") || details.get("same_property").getAsBoolean();
        int last = 0;
        for (JsonElement element : mData.getAsJsonArray("properties")) {
            last = Math.max(last, Integer.parseInt(text(element.getAsJsonObject().getAsJsonObject("meta"), "property_id")));
        }
        String id = String.valueOf(last + 1);
        JsonObject meta = new JsonObject();
        meta.addProperty("property_id", id);
        meta.addProperty("user_id", none(value(p, "user_id")) ? "0" : value(p, "user_id"));
        meta.addProperty("status", "1");
        meta.addProperty("property_listing_type", "let".equals(value(p, "p_type")) ? "2" : "1");
        meta.addProperty("building_type", text(information, "property_type"));
        meta.addProperty("created_on", today());
        meta.addProperty("valuation", digits(value(p, "valuation")));
        meta.addProperty("no_of_bedrooms", digits(text(information, "no_of_badrooms")));
        meta.addProperty("address", text(details, sameProperty ? "address" : "property_sell_address"));
        meta.addProperty("postcode", text(details, sameProperty ? "pincode" : "property_pincode"));
        String latitude = text(details, sameProperty ? "lat" : "property_sell_lat");
        if (!latitude.isEmpty()) {
            meta.addProperty("latitude", latitude);
            meta.addProperty("longitude", text(details, sameProperty ? "lang" : "property_sell_lang"));
        }
        if (!text(information, "property_wow_factor").isEmpty()) {
            meta.addProperty("property_description", text(information, "property_wow_factor"));
        }
        meta.addProperty("garden", text(information, "garden"));
        meta.addProperty("garage_flag", "true".equals(text(information, "is_garage")) ? "1" : "0");
        meta.addProperty("property_furnish", text(information, "partly_furnished"));
        meta.add("heating_type", array(information, "heating_type_list"));

        JsonObject property = new JsonObject();
        property.add("meta", meta);
        JsonArray rooms = new JsonArray();
        if (information.has("propertyProfileUploadHashMap")) {
            for (Map.Entry<String, JsonElement> entry : information.getAsJsonObject("propertyProfileUploadHashMap").entrySet()) {
                JsonArray images = new JsonArray();
                for (JsonElement file : array(entry.getValue().getAsJsonObject(), "image_gallery_arraylist")) {
                    if (photos.has(file.getAsString())) {
                        String served = "/images/uploads/" + id + "/" + file.getAsString();
                        mUploadedImages.put(served, Base64.getDecoder().decode(photos.get(file.getAsString()).getAsString()));
                        JsonObject image = new JsonObject();
                        image.addProperty("image_full_path", "https://backend.example" + served);
                        images.add(image);
                    }
                }
                JsonObject room = new JsonObject();
                room.addProperty("room_title", entry.getKey());
                room.add("images", images);
                rooms.add(room);
            }
        }
        property.add("rooms", rooms);
        property.add("parking", array(information, "parking_list"));
        property.add("whitegoods", array(information, "white_goods_included"));
        property.add("events", new JsonObject());
        complete(property);
        mData.getAsJsonArray("properties").add(property);
        try {
            // the session's events: days "dd/MM/yyyy" to lists of {title, startTime, endTime, allDay, event_id}
            JsonObject days = JsonParser.parseString(value(p, "calendar_events")).getAsJsonObject().getAsJsonObject("page5");
            for (Map.Entry<String, JsonElement> day : days.entrySet()) {
                String key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(day.getKey()));
                for (JsonElement element : day.getValue().getAsJsonArray()) {
                    JsonObject event = element.getAsJsonObject();
                    boolean allDay = "true".equals(text(event, "allDay"));
                    addEvent(property, key, text(event, "title"), allDay ? "" : text(event, "startTime") + "-" + text(event, "endTime"),
                            allDay, text(event, "event_id").isEmpty() ? "0" : text(event, "event_id"));
                }
            }
        } catch (RuntimeException e) {
            // no calendar, or one that does not parse: the property has no events
        } catch (ParseException e) {
            // a day key in another format: the events after it are left out
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.addProperty("property_id", id);
        return answer.toString();
    }

    /**
     * Messages to user_id, of message_type unless "0"; for a property_id, that property's
     * messages to or from the user. Newest day first.
     */
    private String messageList(Map<String, String> p) {
        String userId = value(p, "user_id");
        String propertyId = value(p, "property_id");
        List<JsonObject> found = new ArrayList<JsonObject>();
        int unread = 0;
        for (JsonElement element : mData.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            boolean wanted = none(value(p, "message_type")) || value(p, "message_type").equals(text(message, "message_type"));
            if (none(propertyId)) {
                wanted &= userId.equals(text(message, "to_user_id"));
            } else {
                wanted &= propertyId.equals(text(message, "property_id"))
                        && (userId.equals(text(message, "to_user_id")) || userId.equals(text(message, "user_id")));
            }
            if (wanted) {
                found.add(message);
                unread += "0".equals(text(message, "read_status")) ? 1 : 0;
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = text(b, "msg_date").compareTo(text(a, "msg_date"));
                return byDate != 0 ? byDate : Double.compare(number(text(b, "message_id")), number(text(a, "message_id")));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject message : found) {
            list.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(found.size()));
        answer.addProperty("unread", String.valueOf(unread));
        answer.add("list", list);
        return answer.toString();
    }

    /** Sets the message's status (1 accepted or read, 2 declined) and marks it read. */
    private String messageStatus(Map<String, String> p) {
        JsonObject message = find(mData.getAsJsonArray("messages"), "message_id", value(p, "message_id"));
        if (message == null) {
            return FAILURE;
        }
        message.addProperty("status", value(p, "status"));
        message.addProperty("read_status", "1");
        return SUCCESS;
    }

    /** Removes a message sent to or by user_id. */
    private String messageDelete(Map<String, String> p) {
        JsonObject message = find(mData.getAsJsonArray("messages"), "message_id", value(p, "message_id"));
        if (message == null || !(value(p, "user_id").equals(text(message, "to_user_id")) || value(p, "user_id").equals(text(message, "user_id")))) {
            return FAILURE;
        }
        mData.getAsJsonArray("messages").remove(message);
        return SUCCESS;
    }

    /** A chat message (type 2) of the property from user_id to to_user_id, else to the property's owner. */
    private String messageSend(Map<String, String> p) {
        JsonObject property = property(value(p, "property_id"));
        if (property == null || value(p, "message").trim().isEmpty()) {
            return FAILURE;
        }
        addMessage("2", value(p, "user_id"), none(value(p, "to_user_id")) ? text(property.getAsJsonObject("meta"), "user_id") : value(p, "to_user_id"),
                value(p, "property_id"), "0", value(p, "message"));
        return SUCCESS;
    }

    /** Stores a new unread message of the property, dated today, and returns it. */
    private JsonObject addMessage(String type, String from, String to, String propertyId, String refPid, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", String.valueOf(nextId(mData.getAsJsonArray("messages"), "message_id")));
        message.addProperty("message_type", type);
        message.addProperty("user_id", from);
        message.addProperty("to_user_id", to);
        message.addProperty("property_id", propertyId);
        message.addProperty("ref_pid", refPid);
        message.addProperty("message", text);
        message.addProperty("status", "0");
        message.addProperty("read_status", "0");
        message.addProperty("msg_date", today());
        mData.getAsJsonArray("messages").add(message);
        return message;
    }

    /** Newest first. */
    private String testimonials() {
        JsonArray stored = mData.getAsJsonArray("testimonials");
        JsonArray answer = new JsonArray();
        for (int i = stored.size() - 1; i >= 0; i--) {
            answer.add(stored.get(i));
        }
        return answer.toString();
    }

    private String testimonial(Map<String, String> p) {
        JsonObject user = find(mData.getAsJsonArray("users"), "user_id", value(p, "user_id"));
        JsonObject testimonial = new JsonObject();
        testimonial.addProperty("user_id", value(p, "user_id"));
        testimonial.addProperty("description", value(p, "description"));
        testimonial.addProperty("created_on", today());
        testimonial.addProperty("first_name", user == null ? "" : text(user, "first_name"));
        testimonial.addProperty("last_name", user == null ? "" : text(user, "last_name"));
        mData.getAsJsonArray("testimonials").add(testimonial);
        return SUCCESS;
    }

    /**
     * Tells the property's owner: a booking message (type 3) when a viewing date is asked for,
     * else a chat message (type 2), carrying the enquirer's name, email and number.
     */
    private String interested(Map<String, String> p) {
        JsonObject property = property(value(p, "property_id"));
        if (property == null) {
            return FAILURE;
        }
        // pref_date is "dd/MM/yyyy\tHH:mm:ss\th:m AM"
        String date = value(p, "pref_date").split("\t")[0];
        JsonObject message = addMessage(date.isEmpty() ? "2" : "3", none(value(p, "user_id")) ? "0" : value(p, "user_id"),
                text(property.getAsJsonObject("meta"), "user_id"), value(p, "property_id"), none(value(p, "ref_pid")) ? "0" : value(p, "ref_pid"),
                value(p, "name") + " is interested" + (date.isEmpty() ? "" : " and would like a viewing on " + date));
        message.addProperty("name", value(p, "name"));
        message.addProperty("email", value(p, "email"));
        message.addProperty("contact_no", value(p, "contact_no"));
        return SUCCESS;
    }

    /** username is a username or an e-mail address. */
    private String login(Map<String, String> p) {
        for (JsonElement element : mData.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            boolean named = value(p, "username").equalsIgnoreCase(text(user, "username")) || value(p, "username").equalsIgnoreCase(text(user, "uemail"));
            if (named && value(p, "password").equals(text(user, "password"))) {
                JsonObject profile = user.deepCopy();
                profile.remove("password");
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "Success");
                answer.add("user", profile);
                return answer.toString();
            }
        }
        return "{\"status\":\"Failure\",\"message\":\"Invalid username or password\"}";
    }

    /** Keeps the push token of user_id ("0" for a guest) for the pushes sent to that user. */
    private String deviceToken(Map<String, String> p) {
        if (value(p, "device_token").isEmpty()) {
            return FAILURE;
        }
        mDeviceTokens.put(none(value(p, "user_id")) ? "0" : value(p, "user_id"), value(p, "device_token"));
        return SUCCESS;
    }

    /** The push token last registered for the user id, or null. */
    public String deviceTokenOf(String userId) {
        return mDeviceTokens.get(userId);
    }

    /** Google geocoding: by "address" (postcode in the text, else street or town) or by nearest to "latlng". */
    private String geocode(Map<String, String> p) {
        JsonArray results = new JsonArray();
        JsonArray postcodes = mData.getAsJsonArray("postcodes");
        // Google's reverse geocoding returns several results for a point; here only the single
        // nearest seeded postcode comes back.
        if (p.containsKey("latlng")) {
            String[] point = value(p, "latlng").split(",");
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement element : postcodes) {
                JsonObject postcode = element.getAsJsonObject();
                double distance = miles(number(point[0]), number(point.length > 1 ? point[1] : ""),
                        number(text(postcode, "latitude")), number(text(postcode, "longitude")));
                if (distance < best) {
                    best = distance;
                    nearest = postcode;
                }
            }
            if (nearest != null) {
                results.add(geocodeResult(nearest));
            }
        } else {
            // Google's geocoder resolves free-text addresses and needs an API key. Here any key is
            // ignored, and an address matches only when it contains a seeded postcode, or else a
            // seeded street or city name.
            String address = value(p, "address");
            for (JsonElement element : postcodes) {
                if (compact(address).contains(compact(text(element.getAsJsonObject(), "postcode")))) {
                    results.add(geocodeResult(element.getAsJsonObject()));
                }
            }
            String lower = address.toLowerCase(Locale.UK);
            boolean byPostcode = results.size() > 0;
            for (int i = 0; !byPostcode && i < postcodes.size(); i++) {
                JsonObject postcode = postcodes.get(i).getAsJsonObject();
                if (lower.contains(text(postcode, "street").toLowerCase(Locale.UK)) || lower.contains(text(postcode, "city").toLowerCase(Locale.UK))) {
                    results.add(geocodeResult(postcode));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return answer.toString();
    }

    /** The keys the app reads: formatted_address, geometry.location and the postal_code component. */
    private static JsonObject geocodeResult(JsonObject postcode) {
        // Real Google results carry more, such as place_id, types and a full list of address
        // components. Here there is one postal_code component, a formatted address and a location.
        JsonObject component = new JsonObject();
        component.addProperty("long_name", text(postcode, "postcode"));
        JsonArray types = new JsonArray();
        types.add("postal_code");
        component.add("types", types);
        JsonArray components = new JsonArray();
        components.add(component);
        JsonObject location = new JsonObject();
        location.addProperty("lat", Double.valueOf(text(postcode, "latitude")));
        location.addProperty("lng", Double.valueOf(text(postcode, "longitude")));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", text(postcode, "street") + ", " + text(postcode, "city") + " " + text(postcode, "postcode") + ", UK");
        result.add("geometry", geometry);
        return result;
    }

    /** Ideal Postcodes: code 2000 with the postcode's addresses, or code 4040 for an unknown one. */
    private String idealPostcodes(String code) {
        // The real Ideal Postcodes lookup needs an api_key, answers a missing postcode with HTTP
        // 404 and a message next to code 4040, and returns many more fields per address. Here no
        // key is checked, the answer is always HTTP 200, and only these fields are filled.
        JsonObject postcode = postcode(code);
        if (postcode == null) {
            return "{\"code\":4040}";
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : postcode.getAsJsonArray("houses")) {
            String paon = text(element.getAsJsonObject(), "paon");
            boolean numbered = paon.matches("\\d+\\w?");
            JsonObject row = new JsonObject();
            row.addProperty("postcode", text(postcode, "postcode"));
            row.addProperty("organisation_name", "");
            row.addProperty("building_number", numbered ? paon : "");
            row.addProperty("sub_building_name", text(element.getAsJsonObject(), "saon"));
            row.addProperty("building_name", numbered ? "" : paon);
            row.addProperty("thoroughfare", text(postcode, "street"));
            row.addProperty("post_town", text(postcode, "city").toUpperCase(Locale.UK));
            row.addProperty("latitude", text(postcode, "latitude"));
            row.addProperty("longitude", text(postcode, "longitude"));
            result.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.addProperty("code", 2000);
        return answer.toString();
    }

    /** A small PNG whose colour follows the file name. */
    private static byte[] image(String path) throws IOException {
        // Any path under /images/ that was not uploaded gets a generated 160 by 120 picture
        // instead of a stored file, so no image is ever missing.
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, y > 80 ? colour.darker().getRGB() : colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    /** Fills the keys a property may leave out, coordinates from its postcode, images from its rooms. */
    private void complete(JsonObject property) {
        JsonObject meta = property.getAsJsonObject("meta");
        String[][] defaults = {{"property_description", " "}, {"garden", ""}, {"garage_flag", "0"}, {"property_furnish", ""}, {"favourite", "0"}};
        for (String[] entry : defaults) {
            if (!meta.has(entry[0])) {
                meta.addProperty(entry[0], entry[1]);
            }
        }
        if (!meta.has("heating_type")) {
            meta.add("heating_type", new JsonArray());
        }
        for (String key : new String[]{"parking", "whitegoods", "floorplan"}) {
            if (!property.has(key)) {
                property.add(key, new JsonArray());
            }
        }
        if (!property.has("events")) {
            property.add("events", new JsonObject());
        }
        if (!meta.has("latitude")) {
            JsonObject postcode = postcode(text(meta, "postcode"));
            meta.addProperty("latitude", postcode == null ? "" : text(postcode, "latitude"));
            meta.addProperty("longitude", postcode == null ? "" : text(postcode, "longitude"));
        }
        if (!property.has("images")) {
            JsonArray images = new JsonArray();
            for (JsonElement room : property.getAsJsonArray("rooms")) {
                images.addAll(room.getAsJsonObject().getAsJsonArray("images"));
            }
            property.add("images", images);
        }
    }

    private void addEvent(JsonObject property, String day, String title, String time, boolean allDay, String identifier) {
        int id = 0;
        for (JsonElement element : mData.getAsJsonArray("properties")) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().getAsJsonObject("events").entrySet()) {
                for (JsonElement stored : entry.getValue().getAsJsonArray()) {
                    id = Math.max(id, Integer.parseInt(text(stored.getAsJsonObject(), "property_event_id")));
                }
            }
        }
        JsonObject events = property.getAsJsonObject("events");
        if (!events.has(day)) {
            events.add(day, new JsonArray());
        }
        JsonObject event = new JsonObject();
        event.addProperty("property_event_id", String.valueOf(id + 1));
        event.addProperty("event_identifier", identifier);
        event.addProperty("event_title", title);
        event.addProperty("event_time", time);
        event.addProperty("all_day", allDay ? "1" : "0");
        events.getAsJsonArray(day).add(event);
    }

    private JsonObject property(String id) {
        for (JsonElement element : mData.getAsJsonArray("properties")) {
            if (text(element.getAsJsonObject().getAsJsonObject("meta"), "property_id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The row of rows whose key has the value id, or null. */
    private static JsonObject find(JsonArray rows, String key, String id) {
        for (JsonElement row : rows) {
            if (text(row.getAsJsonObject(), key).equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject postcode(String code) {
        for (JsonElement element : mData.getAsJsonArray("postcodes")) {
            if (!code.isEmpty() && compact(text(element.getAsJsonObject(), "postcode")).equals(compact(code))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray rows, String key) {
        int max = 0;
        for (JsonElement row : rows) {
            max = Math.max(max, Integer.parseInt(text(row.getAsJsonObject(), key)));
        }
        return max + 1;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** A key's value as text, "" when missing or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A request parameter, "" when missing. */
    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** True for the values the app sends to mean "none": missing, empty or "0". */
    private static boolean none(String value) {
        return value == null || value.isEmpty() || value.equals("0");
    }

    private static String digits(String value) {
        String digits = value.replaceAll("\\D", "");
        return digits.isEmpty() ? "0" : digits;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String compact(String postcode) {
        return postcode.replaceAll("\\s", "").toUpperCase(Locale.UK);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3959 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return params;
    }
}
