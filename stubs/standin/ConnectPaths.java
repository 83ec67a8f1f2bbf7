package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static standin.StandInServer.GETHEALTH;
import static standin.StandInServer.GETHEALTH_ROOT;
import static standin.StandInServer.Auth;
import static standin.StandInServer.route;

/**
 * Part of the stand-in server (see StandInServer): the health API's wearables. The study file's
 * "devices" array lists them ({name, display_name, desc}); a wearable counts as connected for an
 * access token from its connect page until its disconnect page. The connect page stands in for the
 * provider's sign-in: it connects at once and sends the browser to the health API's callback.
 */
public final class ConnectPaths {

    private ConnectPaths() {
    }

    public static void register() {
        route("GET", GETHEALTH + "/user/devices/", Auth.NONE, ConnectPaths::getDevices);
        route("GET", GETHEALTH + "/user/auth/{name}/", Auth.NONE, ConnectPaths::connect);
        route("GET", GETHEALTH + "/user/disconnect/{name}/", Auth.NONE, ConnectPaths::disconnect);
        route("GET", GETHEALTH_ROOT + "/callback/{name}/", Auth.NONE,
                request -> Reply.text(200, "text/html; charset=utf-8", "<p>" + request.param("name") + " is connected.</p>"));
        route("GET", GETHEALTH + "/logos/{name}", Auth.NONE, ConnectPaths::logo);
    }

    /** ?access_token=...: {"devices": [{name, display_name, desc, logo_url, connect_url, disconnect_url, conn_status}]}. */
    static Reply getDevices(Request request) {
        String token = request.query("access_token");
        if (token == null || token.isEmpty()) {
            return Reply.error(401, "No access token.");
        }
        String base = "http://" + request.header("Host") + GETHEALTH;
        JsonArray devices = new JsonArray();
        for (JsonElement element : StandInServer.studyArray("devices")) {
            JsonObject device = element.getAsJsonObject().deepCopy();
            String name = device.get("name").getAsString();
            device.addProperty("logo_url", base + "/logos/" + name + ".png");
            device.addProperty("connect_url", base + "/user/auth/" + name + "/?access_token=" + token);
            device.addProperty("disconnect_url", base + "/user/disconnect/" + name + "/?access_token=" + token);
            device.addProperty("conn_status", connected(token).contains(new JsonPrimitive(name)) ? 1 : 0);
            devices.add(device);
        }
        JsonObject reply = new JsonObject();
        reply.add("devices", devices);
        return Reply.json(reply);
    }

    static Reply connect(Request request) {
        String token = request.query("access_token");
        if (token == null || token.isEmpty()) {
            return Reply.error(401, "No access token.");
        }
        if (!connected(token).contains(new JsonPrimitive(request.param("name")))) {
            connected(token).add(request.param("name"));
        }
        String callback = "http://" + request.header("Host") + GETHEALTH_ROOT + "/callback/" + request.param("name") + "/";
        return Reply.text(302, "text/html; charset=utf-8", "<a href=\"" + callback + "\">Continue</a>").header("Location", callback);
    }

    static Reply disconnect(Request request) {
        String token = request.query("access_token");
        if (token == null || token.isEmpty()) {
            return Reply.error(401, "No access token.");
        }
        connected(token).remove(new JsonPrimitive(request.param("name")));
        return Reply.text(200, "text/html; charset=utf-8", "<p>" + request.param("name") + " is disconnected.</p>");
    }

    /** A plain placeholder logo: one filled circle, its colour taken from the name. */
    static Reply logo(Request request) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB((request.param("name").hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
        graphics.fillOval(2, 2, 60, 60);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.bytes(200, "image/png", png.toByteArray());
    }

    /** The names of the wearables connected for a token, kept in the store's lists. */
    private static JsonArray connected(String token) {
        return StandInServer.store().list("connected_devices:" + token);
    }
}
