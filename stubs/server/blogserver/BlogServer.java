/*
 * Runs a JDK HttpServer on the loopback address with one handler: a request for posts rebuilds the
 * JSON list from the folder each time, and any other path streams the matching file under the
 * folder, or answers 404 when the path leaves the folder or is not a regular file.
 */
package blogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/*
 * Stand-in for the blog's posts API (Blogger-like), serving the HTML files of a folder.
 * GET /posts lists the folder's posts as {"kind":"blogger#postList","items":[...]}, newest first,
 * read anew at each request; GET /<name> serves the folder's file <name> as it is.
 * A post is a file <id>.html, id numeric with at least four digits, in this form:
 *   <html><head><title>Plain-text title</title>
 *   <meta name="published" content="2026-01-15T10:00:00+03:00">
 *   <meta name="updated" content="...">   (optional, defaults to published)
 *   </head><body>content HTML</body></html>
 * Dates are ISO-8601 with an offset. Relative <img src> in the content become absolute
 * against this server's address (the request's Host header).
 * Run: java stubs/server/blogserver/BlogServer.java FOLDER PORT   (port 0: any free port)
 */
public class BlogServer {
    private static final Pattern TITLE = tag("<title>(.*?)</title>");
    private static final Pattern PUBLISHED = tag("<meta\\s+name=\"published\"\\s+content=\"([^\"]*)\"");
    private static final Pattern UPDATED = tag("<meta\\s+name=\"updated\"\\s+content=\"([^\"]*)\"");
    private static final Pattern BODY = tag("<body[^>]*>(.*)</body>");
    private static final Pattern RELATIVE_IMG = tag("(<img\\b[^>]*?\\bsrc=\")(?![a-z][a-z0-9+.-]*:|/)");

    public static HttpServer start(Path folder, int port) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "localhost:" + server.getAddress().getPort();
            // The query string is dropped here and no key is checked, so parameters such as
            // maxResults or pageToken are ignored and every post comes back in one response with
            // no nextPageToken, unlike the Blogger API, which pages its post list.
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.equals("posts")) {
                send(exchange, 200, "application/json; charset=UTF-8",
                        postList(root, "http://" + host + "/").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = root.resolve(name).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(name), Files.readAllBytes(file));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("http://localhost:" + server.getAddress().getPort() + "/");
    }

    private static String postList(Path root, String base) throws IOException {
        List<String[]> posts = new ArrayList<>();
        try (Stream<Path> files = Files.list(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String fileName = file.getFileName().toString();
                if (!fileName.matches("\\d{4,}\\.html")) continue;
                String html = Files.readString(file);
                String id = fileName.substring(0, fileName.length() - 5);
                String published = find(PUBLISHED, html);
                String updated = find(UPDATED, html);
                String content = RELATIVE_IMG.matcher(find(BODY, html).trim()).replaceAll("$1" + Matcher.quoteReplacement(base));
                posts.add(new String[] {id, published, updated.isEmpty() ? published : updated,
                        base + fileName, base + "posts/" + id, find(TITLE, html).trim(), content});
            }
        }
        posts.sort(Comparator.comparing((String[] p) -> OffsetDateTime.parse(p[1]).toInstant()).reversed());
        String[] keys = {"id", "published", "updated", "url", "selfLink", "title", "content"};
        StringBuilder json = new StringBuilder("{\"kind\":\"blogger#postList\",\"items\":[");
        for (int i = 0; i < posts.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"kind\":\"blogger#post\"");
            for (int k = 0; k < keys.length; k++) {
                json.append(",\"").append(keys[k]).append("\":");
                quote(json, posts.get(i)[k]);
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static void quote(StringBuilder json, String s) {
        json.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        json.append('"');
    }

    private static String contentType(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase()) {
            case "html": return "text/html; charset=UTF-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "svg": return "image/svg+xml";
            case "css": return "text/css; charset=UTF-8";
            case "json": return "application/json; charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Pattern tag(String regex) {
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    private static String find(Pattern pattern, String html) {
        Matcher m = pattern.matcher(html);
        return m.find() ? m.group(1) : "";
    }
}
