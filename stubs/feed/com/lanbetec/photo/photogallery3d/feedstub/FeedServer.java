/*
 * Stand-in for the Picasa Web Albums photo feed server (picasaweb.google.com/data/feed/api),
 * which has been shut down and so can't be had for a run. It answers the requests the app makes,
 * in the JSON shape the app parses, from a folder of pictures: each subfolder is an album titled
 * by the folder's name, each file in it a photo. Feed requests need the header
 * "Authorization: GoogleLogin auth=<token>" for the one user and token it is built with, and are
 * gzipped for a client that asks with Accept-Encoding; the pictures are served to anyone, at their
 * stored size whatever size is asked.
 */
package com.lanbetec.photo.photogallery3d.feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

public class FeedServer implements AutoCloseable {

    private static final String FEED = "/data/feed/api/user/";
    private static final String MEDIA = "/media/";

    private final File root;
    private final String user;
    private final String token;
    private final HttpServer server;
    private final String base;

    /** Serves the albums under root for user, on 127.0.0.1 and a free port. */
    public FeedServer(File root, String user, String token) throws IOException {
        this.root = root;
        this.user = user;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext(FEED, this::feed);
        server.createContext(MEDIA, this::media);
        server.start();
    }

    /** The feed address, for the app's "feed_api" setting. */
    public String feedApi() {
        return base + FEED;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** GET <user>?alt=json lists the albums, GET <user>/albumid/<id>?alt=json... an album's photos. */
    private void feed(HttpExchange exchange) throws IOException {
        if (!("GoogleLogin auth=" + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            fail(exchange, 401, "Token invalid");
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring(FEED.length()).split("/");
        File album = path.length == 3 && path[1].equals("albumid") ? find(list(root, true), path[2]) : null;
        if (!path[0].equals(user) || (path.length != 1 && album == null)) {
            fail(exchange, 404, "Not found");
            return;
        }
        try {
            JSONArray entries = new JSONArray();
            for (File file : album == null ? list(root, true) : list(album, false)) {
                File[] photos = album == null ? list(file, false) : new File[]{file};
                File folder = album == null ? file : album;
                JSONObject group = new JSONObject().put("media$thumbnail", new JSONArray());
                if (photos.length > 0) {
                    String query = String.valueOf(exchange.getRequestURI().getQuery());
                    String size = query.matches(".*thumbsize=\\w+.*") ? query.replaceAll(".*thumbsize=(\\w+).*", "$1") : "160c";
                    group.getJSONArray("media$thumbnail").put(new JSONObject().put("url", url(folder, photos[0]) + "?s=" + size));
                }
                if (album != null) {
                    group.put("media$content", new JSONArray().put(new JSONObject().put("url", url(album, file))));
                }
                entries.put(new JSONObject().put("gphoto$id", new JSONObject().put("$t", id(file)))
                        .put("title", new JSONObject().put("$t", file.getName())).put("media$group", group));
            }
            JSONObject feed = new JSONObject().put("feed", new JSONObject().put("entry", entries));
            byte[] body = feed.toString().getBytes(StandardCharsets.UTF_8);
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            send(exchange, 200, "application/json; charset=UTF-8", body);
        } catch (JSONException e) {
            fail(exchange, 500, e.toString());
        }
    }

    /** GET /media/<album id>/<photo id> gives the picture's bytes. */
    private void media(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(MEDIA.length()).split("/");
        File album = path.length == 2 ? find(list(root, true), path[0]) : null;
        File photo = album == null ? null : find(list(album, false), path[1]);
        if (photo == null) {
            fail(exchange, 404, "Not found");
        } else {
            String type = URLConnection.guessContentTypeFromName(photo.getName());
            send(exchange, 200, type == null ? "image/jpeg" : type, Files.readAllBytes(photo.toPath()));
        }
    }

    private String url(File album, File photo) {
        return base + MEDIA + id(album) + "/" + id(photo);
    }

    /** A numeric id from the name, as the feed's ids are, the same on every request. */
    private static String id(File file) {
        return Integer.toUnsignedString(file.getName().hashCode());
    }

    private static File find(File[] files, String id) {
        for (File file : files) {
            if (id(file).equals(id)) {
                return file;
            }
        }
        return null;
    }

    private static File[] list(File dir, boolean folders) {
        File[] files = dir.listFiles(f -> f.isDirectory() == folders && !f.isHidden());
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    /** Error answers carry a body, as Volley reads none from an empty one. */
    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
