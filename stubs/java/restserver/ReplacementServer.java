// Stand-in for the app's REST server (the endpoints DataInterface declares): a small working replacement,
// data kept in memory and seeded from stubs/seed.json, images served from stubs/images and an uploads folder.
package restserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final double NEAR_KM = 10;

    private final HttpServer server;
    private final JsonObject data;
    private final Path seedDir;
    private final Path uploadRoot;
    private int fileCount;

    private ReplacementServer(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("thankubox.seed", "stubs/seed.json")).toAbsolutePath();
        seedDir = seed.getParent();
        try (Reader r = Files.newBufferedReader(seed, UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        uploadRoot = Files.createTempDirectory("thankubox-server");
        Files.createDirectories(uploadRoot.resolve("uploads"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static ReplacementServer start(int port) {
        try {
            ReplacementServer s = new ReplacementServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try {
            Files.walk(uploadRoot).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server running at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String answer;
            synchronized (data) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type, p);
                } else {
                    p.putAll(form(new String(body, UTF_8)));
                }
                JsonObject o = answer(path, p);
                answer = o == null ? null : o.toString();
            }
            if (answer == null) {
                serveFile(ex, path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        JsonObject o = new JsonObject();
        switch (path) {
            case "obtenerData.php":
                o.add("lenguajes", data.get("lenguajes"));
                o.add("paises", data.get("paises"));
                o.add("profesiones", data.get("profesiones"));
                o.add("locales", venuesNear(p, ""));
                return o;
            case "obtenerDataBusqueda.php":
                o.add("locales", venuesNear(p, p.getOrDefault("busqueda", "")));
                return o;
            case "obtenerLogin.php":
                return login(find("usuarios", u -> eq(u, "usuario", p.get("usuario")) && eq(u, "contrasena", p.get("contrasena"))));
            case "obtenerLoginFB.php": {
                JsonObject u = find("usuarios", x -> eq(x, "fbid", p.get("fbid")));
                return login(u != null ? u : newUser(p, "fbid", "nombre", "apellido", "genero", "correo"));
            }
            case "obtenerLoginGoogle.php": {
                JsonObject u = find("usuarios", x -> eq(x, "googleid", p.get("id")));
                p.put("googleid", p.get("id"));
                return login(u != null ? u : newUser(p, "googleid", "nombre", "apellido", "correo", "imagen"));
            }
            case "registrar.php":
                if (find("usuarios", u -> eq(u, "usuario", p.get("usuario"))) != null) {
                    return login(null);
                }
                return login(newUser(p, "nombre", "apellido", "correo", "usuario", "contrasena", "genero", "pais", "profesion", "nacimiento"));
            case "completarRegistro.php": {
                JsonObject u = find("usuarios", x -> eq(x, "usuario_id", p.get("usuario")));
                if (u != null) {
                    for (String k : new String[]{"genero", "pais", "profesion", "nacimiento"}) {
                        u.addProperty(k, p.getOrDefault(k, ""));
                    }
                }
                o.addProperty("mensaje", u == null ? "usuario no encontrado" : "");
                return o;
            }
            case "verNegocio.php":
                data.getAsJsonArray("visitas").add(record(p, "usuario", "local"));
                o.addProperty("mensaje", "");
                return o;
            case "getMasVisto.php": {
                Map<String, Integer> visits = new HashMap<>();
                for (JsonObject v : all("visitas")) {
                    visits.merge(str(v, "local"), 1, Integer::sum);
                }
                int mine = visits.getOrDefault(p.get("local"), 0);
                o.addProperty("mas_visto", mine > 0 && mine == visits.values().stream().max(Integer::compare).get() ? 1 : 0);
                return o;
            }
            case "follow.php": {
                JsonArray follows = data.getAsJsonArray("seguidos");
                JsonObject f = find("seguidos", x -> eq(x, "usuario", p.get("usuario")) && eq(x, "local", p.get("local")));
                if (f != null) {
                    follows.remove(f);
                }
                if ("1".equals(p.get("valor"))) {
                    follows.add(record(p, "usuario", "local"));
                }
                o.addProperty("mensaje", "");
                return o;
            }
            case "getFollow.php":
                o.addProperty("mensaje", "");
                o.addProperty("seguido", find("seguidos", x -> eq(x, "usuario", p.get("usuario")) && eq(x, "local", p.get("local"))) != null ? 1 : 0);
                return o;
            case "getNegociosFollow.php": {
                JsonArray a = new JsonArray();
                for (JsonObject f : all("seguidos")) {
                    JsonObject v = find("locales", x -> eq(x, "id", str(f, "local")));
                    if (v != null && eq(f, "usuario", p.get("usuario"))) {
                        a.add(venue(v));
                    }
                }
                o.add("locales", a);
                return o;
            }
            case "obtenerImagenes.php": {
                JsonArray a = new JsonArray();
                for (JsonObject r : all("calificaciones")) {
                    if (eq(r, "local", p.get("local"))) {
                        for (JsonElement foto : r.getAsJsonArray("fotos")) {
                            JsonObject i = new JsonObject();
                            i.addProperty("ruta_absoluta", 0);
                            i.add("imagen", foto);
                            i.add("calificacion", r.get("calificacion"));
                            a.add(i);
                        }
                    }
                }
                o.add("imagenes", a);
                return o;
            }
            case "calificar.php": {
                JsonObject r = record(p, "local", "detalles");
                r.addProperty("usuario", Integer.parseInt(p.get("usuario")));
                r.addProperty("calificacion", Integer.parseInt(p.get("calificacion")));
                JsonArray fotos = new JsonArray();
                for (String k : new String[]{"fotos1", "fotos2", "fotos3"}) {
                    if (p.containsKey(k)) {
                        fotos.add(p.get(k));
                    }
                }
                r.add("fotos", fotos);
                r.addProperty("creado", now());
                data.getAsJsonArray("calificaciones").add(r);
                int[] counts = ratings(p.get("local"));
                o.addProperty("calificado", true);
                o.addProperty("total", counts[1]);
                o.addProperty("positivos", String.valueOf(counts[0]));
                o.addProperty("promedio", (double) counts[0] / counts[1]);
                return o;
            }
            case "listaConversacionesUsuario.php": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : all("conversaciones")) {
                    if (eq(c, "usuario", p.get("usuario"))) {
                        list.add(conversation(c));
                    }
                }
                list.sort(Comparator.comparing((JsonObject c) -> str(c, "creado")).reversed());
                JsonArray a = new JsonArray();
                list.forEach(a::add);
                o.add("conversaciones", a);
                return o;
            }
            case "listaMensajesConversacion.php": {
                JsonArray a = new JsonArray();
                for (JsonObject m : messages(p.get("conversacionId"))) {
                    if (m.has("leido")) {
                        m.addProperty("leido", "Y");
                    }
                    a.add(pick(m, "conversacion_mensaje_id", "conversacion_id", "mensaje", "mensaje_es_de_user", "tipo", "creado"));
                }
                o.add("mensajes", a);
                return o;
            }
            case "insertaMensaje.php":
                o.addProperty("insertado", addMessage(p, p.get("texto"), p.getOrDefault("tipo", "txt")) ? 1 : 0);
                return o;
            case "insertaMensajeImg.php":
                o.addProperty("insertado", p.containsKey("imagen") && addMessage(p, p.get("imagen"), "img"));
                o.addProperty("imagen", p.get("imagen"));
                o.addProperty("rutaImagen", p.get("imagen"));
                return o;
            case "contarMensajesNuevos.php": {
                int count = 0;
                for (JsonObject c : all("conversaciones")) {
                    if (eq(c, "usuario", p.get("usuario"))) {
                        count += unread(str(c, "conversacion_id"));
                    }
                }
                JsonObject u = find("usuarios", x -> eq(x, "usuario_id", p.get("usuario")));
                o.addProperty("mensajesNuevos", count);
                o.addProperty("usuarioCompleto", u != null && complete(u) ? 1 : 0);
                return o;
            }
            case "enviarSolicitud.php": {
                JsonObject r = record(p, "nombre", "apellido", "correo", "telefono", "negocio");
                r.addProperty("creado", now());
                data.getAsJsonArray("solicitudes").add(r);
                o.addProperty("enviado", "true");
                return o;
            }
            default:
                return null;
        }
    }

    private JsonArray venuesNear(Map<String, String> p, String search) {
        double lat = Double.parseDouble(p.get("latitud"));
        double lng = Double.parseDouble(p.get("longitud"));
        String q = search.toLowerCase();
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject v : all("locales")) {
            if (km(lat, lng, v) <= NEAR_KM && holds(v, q)) {
                near.add(v);
            }
        }
        near.sort(Comparator.comparingDouble(v -> km(lat, lng, v)));
        JsonArray a = new JsonArray();
        for (JsonObject v : near) {
            a.add(venue(v));
        }
        return a;
    }

    private static double km(double lat, double lng, JsonObject venue) {
        JsonObject l = venue.getAsJsonObject("location");
        double dLat = Math.toRadians(l.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(l.get("lng").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(l.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static boolean holds(JsonObject venue, String q) {
        StringBuilder text = new StringBuilder(str(venue, "name"));
        for (JsonElement c : venue.getAsJsonArray("categories")) {
            text.append('\n').append(str(c.getAsJsonObject(), "name"));
        }
        for (JsonElement t : venue.getAsJsonArray("tags")) {
            text.append('\n').append(str(t.getAsJsonObject(), "tag"));
        }
        return text.toString().toLowerCase().contains(q);
    }

    private JsonObject venue(JsonObject v) {
        JsonObject copy = v.deepCopy();
        int[] counts = ratings(str(v, "id"));
        copy.addProperty("promedio", counts[1] == 0 ? 0 : (double) counts[0] / counts[1]);
        return copy;
    }

    /** Happy ratings and all ratings of a venue. */
    private int[] ratings(String local) {
        int[] counts = new int[2];
        for (JsonObject r : all("calificaciones")) {
            if (eq(r, "local", local)) {
                counts[0] += r.get("calificacion").getAsInt() == 1 ? 1 : 0;
                counts[1]++;
            }
        }
        return counts;
    }

    private JsonObject login(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("login", u != null);
        if (u != null) {
            for (String k : new String[]{"usuario_id", "nombre", "apellido", "rating", "imagen"}) {
                o.add(k, u.get(k));
            }
        }
        return o;
    }

    private JsonObject newUser(Map<String, String> p, String... keys) {
        JsonObject u = record(p, keys);
        u.addProperty("usuario_id", nextId("usuarios", "usuario_id"));
        u.addProperty("rating", 0);
        if (!u.has("imagen")) {
            u.addProperty("imagen", "");
        }
        data.getAsJsonArray("usuarios").add(u);
        return u;
    }

    private static boolean complete(JsonObject u) {
        for (String k : new String[]{"pais", "profesion", "nacimiento"}) {
            if (str(u, k) == null || str(u, k).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private JsonObject conversation(JsonObject c) {
        List<JsonObject> messages = messages(str(c, "conversacion_id"));
        JsonObject last = messages.get(messages.size() - 1);
        JsonObject venue = find("locales", v -> eq(v, "id", str(c, "local_id")));
        JsonObject o = pick(c, "conversacion_id", "local_id", "usuario");
        o.add("creado", last.get("creado"));
        o.add("ultimo_mensaje", last.get("mensaje"));
        o.add("ultimo_mensaje_es_de_user", last.get("mensaje_es_de_user"));
        o.addProperty("revisadoUser", unread(str(c, "conversacion_id")) > 0 ? "N" : "Y");
        o.add("tipo", last.get("tipo"));
        o.addProperty("nombre_local", venue == null ? "" : str(venue, "name"));
        o.addProperty("ubicacion_local", venue == null ? "" : str(venue.getAsJsonObject("location"), "city"));
        return o;
    }

    private List<JsonObject> messages(String conversationId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all("mensajes")) {
            if (eq(m, "conversacion_id", conversationId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Venue messages of a conversation the user has not read yet. */
    private int unread(String conversationId) {
        int count = 0;
        for (JsonObject m : messages(conversationId)) {
            count += eq(m, "mensaje_es_de_user", "N") && eq(m, "leido", "N") ? 1 : 0;
        }
        return count;
    }

    private boolean addMessage(Map<String, String> p, String text, String tipo) {
        if (find("conversaciones", c -> eq(c, "conversacion_id", p.get("conversacionId"))) == null) {
            return false;
        }
        JsonObject m = new JsonObject();
        m.addProperty("conversacion_mensaje_id", nextId("mensajes", "conversacion_mensaje_id"));
        m.addProperty("conversacion_id", Integer.parseInt(p.get("conversacionId")));
        m.addProperty("mensaje", text);
        m.addProperty("mensaje_es_de_user", "Y");
        m.addProperty("tipo", tipo);
        m.addProperty("creado", now());
        data.getAsJsonArray("mensajes").add(m);
        return true;
    }

    private List<JsonObject> all(String list) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            objects.add(e.getAsJsonObject());
        }
        return objects;
    }

    private JsonObject find(String list, Predicate<JsonObject> test) {
        for (JsonObject o : all(list)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    private int nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : all(list)) {
            max = Math.max(max, o.get(key).getAsInt());
        }
        return max + 1;
    }

    private static JsonObject record(Map<String, String> p, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, p.getOrDefault(k, ""));
        }
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** True when the stored value, as text, equals the given one; never for a missing value. */
    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
        }
        return m;
    }

    /** Text parts go into p (quotes of JSON-encoded numbers trimmed); file parts are saved and p holds their path. */
    private void multipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
            String name = attribute(headers, "name");
            String file = attribute(headers, "filename");
            if (file != null) {
                p.put(name, save(file, content));
            } else {
                p.put(name, new String(content, UTF_8).trim().replaceAll("^\"|\"$", ""));
            }
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private String save(String fileName, byte[] content) {
        String name = "f" + (++fileCount) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Files.write(uploadRoot.resolve("uploads").resolve(name), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "uploads/" + name;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path dir = path.startsWith("images/") ? seedDir.resolve("images") : uploadRoot.resolve("uploads");
        Path file = dir.getParent().resolve(path).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        String n = file.getFileName().toString().toLowerCase();
        send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
