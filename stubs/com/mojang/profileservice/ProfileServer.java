// Stand-in for Mojang's profile and session services (api.mojang.com, sessionserver.mojang.com): a small HTTP
// server on 127.0.0.1 that knows the players it was given and answers "not found" for any other name or id.
package com.mojang.profileservice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ProfileServer {
    private final HttpServer http;
    /** lowercased name → id; id → name as given */
    private final Map<String, UUID> ids = new ConcurrentHashMap<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();

    private ProfileServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on a free port of 127.0.0.1. */
    public static ProfileServer start() throws IOException {
        ProfileServer s = new ProfileServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        s.http.createContext("/users/profiles/minecraft/", s::nameToId);
        s.http.createContext("/session/minecraft/profile/", s::idToProfile);
        s.http.createContext("/textures/", s::skin);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void add(String name, UUID id) {
        ids.put(name.toLowerCase(Locale.ROOT), id);
        names.put(id, name);
    }

    public void stop() {
        http.stop(0);
    }

    private static String tail(HttpExchange ex, String prefix) {
        return ex.getRequestURI().getPath().substring(prefix.length());
    }

    /** GET /users/profiles/minecraft/<name> → {"id":"<32 hex>","name":"<name>"}, or 404. */
    private void nameToId(HttpExchange ex) throws IOException {
        UUID id = ids.get(tail(ex, "/users/profiles/minecraft/").toLowerCase(Locale.ROOT));
        if (id == null) {
            reply(ex, 404, "{\"errorMessage\":\"Couldn't find any profile with that name\"}");
            return;
        }
        reply(ex, 200, "{\"id\":\"" + undashed(id) + "\",\"name\":\"" + names.get(id) + "\"}");
    }

    /** GET /session/minecraft/profile/<32 hex> → the profile with its textures property, or 204. */
    private void idToProfile(HttpExchange ex) throws IOException {
        // The query string is ignored, so a request with unsigned=false gets no signature on the
        // textures property, unlike Mojang's session server.
        String raw = tail(ex, "/session/minecraft/profile/");
        UUID id = null;
        try {
            id = UUID.fromString(raw.replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
        } catch (IllegalArgumentException ignored) {
        }
        String name = id == null ? null : names.get(id);
        if (name == null) {
            reply(ex, 204, "");
            return;
        }
        String textures = "{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + undashed(id)
                + "\",\"profileName\":\"" + name + "\",\"textures\":{\"SKIN\":{\"url\":\"" + baseUrl() + "/textures/"
                + undashed(id) + "\"}}}";
        String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
        reply(ex, 200, "{\"id\":\"" + undashed(id) + "\",\"name\":\"" + name
                + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}");
    }

    /** GET /textures/<id> → a plain 64×64 skin image. */
    private void skin(HttpExchange ex) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Every id gets the same blank, fully transparent image, whereas Mojang's texture server
        // serves the player's own skin.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String undashed(UUID id) {
        return id.toString().replace("-", "");
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (status != 204) out.write(bytes);
        }
    }
}
