// Replacement for the app's theme/video list server (Utility.base_url_theme, Utility.base_url), working from a folder.
package com.galrevia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** POST /theme_list or /video_list with a form: lists the .mp4 files of the folder its "package" names. GET: any file. */
public class ThemeServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/theme_list", exchange -> list(exchange, root));
        server.createContext("/video_list", exchange -> list(exchange, root));
        server.createContext("/", exchange -> file(exchange, root));
        server.start();
        return server;
    }

    private static void list(HttpExchange exchange, File root) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String folderName = null;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("package")) folderName = URLDecoder.decode(kv[1], "UTF-8");
        }
        File folder = new File(root, folderName == null ? "" : folderName);
        String[] names = folder.list((dir, name) -> name.endsWith(".mp4"));
        if (folderName == null || names == null || !inside(root, folder)) {
            send(exchange, 404, "text/plain", "No folder".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(names);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + folderName + "/";
        StringBuilder json = new StringBuilder("{\"data\":{\"posts\":[");
        for (int i = 0; i < names.length; i++) {
            String name = names[i].substring(0, names[i].length() - 4);
            long size = new File(folder, names[i]).length() + new File(folder, "mp3/" + name + ".mp3").length()
                    + new File(folder, "text/" + name + ".txt").length();
            json.append(i == 0 ? "" : ",").append("{\"file_name\":\"").append(escape(base + names[i]))
                    .append("\",\"filesize\":\"").append(size).append("\"}");
        }
        send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, File root) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!exchange.getRequestMethod().equals("GET") || !file.isFile() || !inside(root, file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static boolean inside(File root, File file) throws IOException {
        return (file.getCanonicalPath() + File.separator).startsWith(root.getCanonicalPath() + File.separator);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
