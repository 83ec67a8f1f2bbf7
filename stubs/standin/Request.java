package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): one request as a handler sees it.
 */
public final class Request {

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        /** null for a plain field */
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final HttpExchange exchange;
    private final byte[] body;
    private final Map<String, String> params;
    private final Map<String, String> query;
    /** The caller's participant id on a path added with Auth.PARTICIPANT, else null. */
    String participantId;

    Request(HttpExchange exchange, byte[] body, Map<String, String> params) {
        this.exchange = exchange;
        this.body = body;
        this.params = params;
        this.query = parseQuery(exchange.getRequestURI().getRawQuery());
    }

    /** A {name} segment of the path pattern. */
    public String param(String name) {
        return params.get(name);
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of "Authorization: Token <token>", or null. */
    public String token() {
        String authorization = header("Authorization");
        if (authorization == null || !authorization.startsWith("Token ")) {
            return null;
        }
        return authorization.substring("Token ".length()).trim();
    }

    /** The caller's participant id on a path added with Auth.PARTICIPANT. */
    public String participantId() {
        return participantId;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (a JSON object, array or value). */
    public JsonElement json() {
        return JsonParser.parseString(text());
    }

    /** The body as a JSON object; an empty body gives an empty object. */
    public JsonObject jsonObject() {
        return body.length == 0 ? new JsonObject() : json().getAsJsonObject();
    }

    public boolean isMultipart() {
        String type = header("Content-Type");
        return type != null && type.startsWith("multipart/form-data");
    }

    /** The parts of a multipart/form-data body by field name. */
    public Map<String, Part> multipart() {
        Map<String, Part> parts = new HashMap<>();
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundaryValue = type.substring(at + "boundary=".length()).replace("\"", "");
        byte[] boundary = ("--" + boundaryValue).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length;
            if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, boundary, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // CRLF before boundary
            String name = attribute(headers, "name");
            if (name != null) {
                parts.put(name, new Part(name, attribute(headers, "filename"), contentTypeOf(headers), data));
            }
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String attribute) {
        String key = "; " + attribute + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + key.length());
        return headers.substring(at + key.length(), end);
    }

    private static String contentTypeOf(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                return line.substring("content-type:".length()).trim();
            }
        }
        return "application/octet-stream";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            String key = decode(at < 0 ? pair : pair.substring(0, at));
            values.put(key, at < 0 ? "" : decode(pair.substring(at + 1)));
        }
        return values;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
