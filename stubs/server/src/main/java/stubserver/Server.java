/*
 * Stand-in for the app's backend (test server, not the real product). A plain JDK HttpServer on
 * 127.0.0.1 that answers the client's calls under /mobileweb/mobileservices/ with real work on
 * the data files beside it (see Api). Start: see the project README.
 *   --port N       port to bind on 127.0.0.1 (default 8089)
 *   --data DIR     seed data folder (default <server.home>/data)
 *   --state DIR    runtime state folder (default <server.home>/target/state)
 *   --genkeys ASSET   make the protocol's RSA pair once: DIR/private.key and ASSET (public)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {
    static final String PREFIX = "/mobileweb/mobileservices/";

    /** One call: its operation name ("Service/method"), body and parsed parts. */
    static final class Req {
        String op;
        String base;
        String contentType;
        byte[] body;
        Map<String, Object> json;
        Map<String, Part> parts;

        Map<String, Object> json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? new LinkedHashMap<>() : Json.obj(text);
            }
            return json;
        }
    }

    /** One multipart part. */
    static final class Part {
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Raw bytes with their content type (file downloads). */
    static final class Raw {
        final byte[] data;
        final String type;

        Raw(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** A business outcome the client reads from result/message (HTTP 200). */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** No session or an expired one. */
    static final class Unauthorized extends RuntimeException {
        Unauthorized(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws Exception {
        String home = System.getProperty("server.home", ".");
        int port = 8089;
        File data = new File(home, "data");
        File state = new File(home, "target/state");
        String genkeys = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                data = new File(args[i + 1]);
            } else if (args[i].equals("--state")) {
                state = new File(args[i + 1]);
            } else if (args[i].equals("--genkeys")) {
                genkeys = args[i + 1];
            } else {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (genkeys != null) {
            Crypto.generate(new File(data, "private.key"), new File(genkeys));
            System.out.println("RSA pair written: " + new File(data, "private.key") + " and " + genkeys);
            return;
        }
        final Api api = new Api(new Store(data, state), new Crypto(new File(data, "private.key")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(api, ex);
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("Stand-in server ready: http://127.0.0.1:" + port + "/mobileweb"
                + "  (calls under " + PREFIX + "; data " + data.getAbsolutePath() + ")");
    }

    static void serve(Api api, HttpExchange ex) {
        Req r = new Req();
        try {
            r.op = ex.getRequestURI().getPath().substring(PREFIX.length());
            while (r.op.endsWith("/")) {
                r.op = r.op.substring(0, r.op.length() - 1);
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "application/json", Json.write(Store.obj("result", "failure", "message", "POST only")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            r.body = readAll(ex.getRequestBody());
            if (r.contentType.startsWith("multipart/")) {
                r.parts = multipart(r.body, r.contentType);
            }
            Object out;
            try {
                out = api.handle(r);
            } catch (Fail f) {
                out = Store.obj("result", "failure", "message", f.getMessage());
            } catch (Unauthorized u) {
                if (api.replies200OnNoSession(r.op)) {
                    out = Store.obj("result", "failure", "message", u.getMessage());
                } else {
                    System.out.println("401 " + r.op + ": " + u.getMessage());
                    send(ex, 401, "application/json", Json.write(Store.obj("result", "failure", "message", u.getMessage())).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (out == null) {
                send(ex, 404, "application/json", Json.write(Store.obj("result", "failure", "message", "No such service: " + r.op)).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).data);
            } else {
                System.out.println("200 " + r.op);
                send(ex, 200, "application/json; charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Malformed input or a server fault: still a business reply the client can show.
                send(ex, 200, "application/json; charset=UTF-8", Json.write(Store.obj("result", "failure",
                        "message", "Request could not be processed: " + e.getMessage())).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** Splits a multipart/form-data body into its named parts. */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            throw new Fail("multipart body without boundary");
        }
        String b = contentType.substring(bi + 9).split(";")[0].trim();
        if (b.startsWith("\"")) {
            b = b.substring(1, b.length() - 1);
        }
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            String name = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    name = param(line, "name");
                    p.fileName = param(line, "filename");
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            if (name != null) {
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String param(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
