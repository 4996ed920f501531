/*
 * Loopback HTTP/1.1 server that an accept thread feeds with sockets, each served by a daemon
 * worker. A worker reads the request line and headers as ISO-8859-1 and takes a Content-Length or
 * chunked body. It merges query, form or multipart fields into one map. /img/ and /audio/ paths
 * return bytes, download and news_base_weburl return HTML, and uploadheadportrait gets the file
 * part. Any other last path segment goes to Store.call, and a null reply becomes Json.fail.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend: a small HTTP/1.1 server on 127.0.0.1 that routes "/<name>" to {@link Store}.
 *
 * It reads sockets itself instead of using com.sun.net.httpserver: that server rejects request
 * lines holding raw UTF-8 bytes (HTTP 400, "URISyntaxException"), and the app sends raw Chinese in
 * some GET query strings. Every endpoint answers HTTP 200 with the JSON envelope.
 */
public final class BackendServer {
    private static final int MAX_BODY = 8 * 1024 * 1024;

    private final ServerSocket socket;
    private final Store store;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-worker");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(ServerSocket socket) {
        this.socket = socket;
        this.store = new Store("http://127.0.0.1:" + socket.getLocalPort());
    }

    /** Binds 127.0.0.1:port (0 = any free port), loads the seed and starts serving. */
    public static BackendServer start(int port) {
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            BackendServer server = new BackendServer(ss);
            Thread acceptor = new Thread(server::acceptLoop, "backend-accept-" + ss.getLocalPort());
            acceptor.setDaemon(true);
            acceptor.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend on port " + port, e);
        }
    }

    public int port() { return socket.getLocalPort(); }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
        workers.shutdownNow();
    }

    /** Reloads the seed and forgets users, codes, favourites, comments, sign-ups and messages. */
    public void reset() { store.reset(); }

    /** The last verification code issued for phone and codetype (1 register, 2 password), or null. */
    public String lastCode(String phone, int codetype) { return store.lastCode(phone, codetype); }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer server = start(port);
        System.out.println("backend listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                workers.execute(() -> serve(s));
            } catch (SocketException closed) {
                return;
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(20000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isBlank()) return;
            // The target sits between the first and the last space, so raw spaces in it survive.
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.getOrDefault("expect", ""))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            handle(target, headers.getOrDefault("content-type", ""), body, out);
        } catch (Exception e) {
            System.err.println("backend: " + e);
        }
    }

    private void handle(String target, String contentType, byte[] body, OutputStream out) throws IOException {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q));
        if (path.startsWith("http://") || path.startsWith("https://")) path = path.replaceFirst("^https?://[^/]+", "");
        Map<String, String> params = new HashMap<>();
        if (q >= 0) parseForm(target.substring(q + 1), params);
        String ct = contentType.toLowerCase(Locale.ROOT);
        byte[] file = null;
        if (ct.startsWith("multipart/form-data")) {
            file = Multipart.parse(body, contentType, params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
        }

        if (path.startsWith("/img/")) {
            send(out, "image/png", store.image(path.substring(1)));
            return;
        }
        if (path.startsWith("/audio/")) {
            send(out, "audio/wav", Store.tone());
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Json.Params p = new Json.Params(params);
        if (name.equals("news_base_weburl") || name.equals("download")) {
            String html = name.equals("download") ? store.downloadPage() : store.articlePage(p.lng("id"));
            send(out, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = name.equals("uploadheadportrait") ? store.uploadHead(p, file) : store.call(name, p);
        if (reply == null) reply = Json.fail("未知接口: " + name);
        send(out, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One header line, bytes taken as ISO-8859-1 so raw UTF-8 can be recovered later. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') buf.write(c);
            if (buf.size() > 65536) throw new IOException("header line too long");
        }
        return c == -1 && buf.size() == 0 ? null : buf.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", ""))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) break;
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    while (true) { String t = readLine(in); if (t == null || t.isEmpty()) break; }
                    break;
                }
                if (buf.size() + size > MAX_BODY) throw new IOException("body too large");
                buf.write(in.readNBytes(size));
                readLine(in);
            }
            return buf.toByteArray();
        }
        int len = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
        if (len > MAX_BODY) throw new IOException("body too large");
        return in.readNBytes(Math.max(0, len));
    }

    /** k=v&k=v with %XX escapes, '+' and raw UTF-8 bytes all decoded as UTF-8. */
    static void parseForm(String latin1, Map<String, String> into) {
        for (String pair : latin1.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String latin1) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < latin1.length(); i++) {
            char c = latin1.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < latin1.length() && isHex(latin1.charAt(i + 1)) && isHex(latin1.charAt(i + 2))) {
                out.write(Integer.parseInt(latin1.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c > 0xFF) {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(u, 0, u.length);
            } else {
                out.write(c);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Minimal multipart/form-data reader: text fields go to params, the first file part is returned. */
    static final class Multipart {
        static byte[] parse(byte[] body, String contentType, Map<String, String> params) {
            int bi = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (bi < 0) return null;
            String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] file = null;
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2; // strip the CRLF before the next delimiter
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String name = attr(head, "name");
                if (head.contains("filename=")) {
                    if (file == null) file = content;
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
            return file;
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
