/* Stand-in for the app's .NET backend (the .asmx web services, the quick-pay REST API and the downloads on the
   app's placeholder hosts, which cannot be had): one JDK HTTP server on 127.0.0.1:80, and the same over HTTPS on
   127.0.0.1:443 for the hosts the app calls over https (certificate in backend.p12, which the tests and the start trust
   through trust.p12), that the placeholder host names reach through stubs/hosts. It answers SOAP 1.1 calls, form
   GET/POST calls to File.asmx/Method, the REST paths /API/Pay/Person/<Action>, the server pages
   that WebViews load and GET /files/<name> from in-memory tables seeded from a JSON object
   {"table": [ {column: value, ...}, ... ], ...}; the endpoint classes register what each method (or page, under its
   path) does. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class Backend {
    private static final String PAY_API = "/API/Pay/Person/";
    /** The quick-pay host, which the app calls over https and which answers nothing over plain http. */
    private static final String SECURE_HOST = "app.assistant-host.example";

    private final Db db = new Db();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private HttpsServer secureServer;

    public static Backend start(String seedJson) {
        Backend backend = new Backend();
        backend.seed(seedJson);
        StartEndpoints.register(backend);
        HomeEndpoints.register(backend);
        ResidentEndpoints.register(backend);
        ShopEndpoints.register(backend);
        CommunityEndpoints.register(backend);
        YiruanEndpoints.register(backend);
        SocialEndpoints.register(backend);
        PaymentEndpoints.register(backend);
        StaffEndpoints.register(backend);
        SurroundEndpoints.register(backend);
        OrphanEndpoints.register(backend);
        DoorEndpoints.register(backend);
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            backend.secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("stubs/backend/backend.p12")) {
                keys.load(in, "backend".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "backend".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            backend.secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        for (HttpServer s : new HttpServer[] {backend.server, backend.secureServer}) {
            s.createContext("/", backend::serve);
            s.setExecutor(backend.executor);
            s.start();
        }
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        executor.shutdownNow();
    }

    public Db db() {
        return db;
    }

    public void register(String file, String method, Endpoint e) {
        endpoints.put(file.toLowerCase() + "/" + method, e);
    }

    private void seed(String json) {
        JsonObject tables = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
            db.rows(table.getKey());
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                Map<String, String> values = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> column : row.getAsJsonObject().entrySet()) {
                    JsonElement value = column.getValue();
                    values.put(column.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
                db.rows(table.getKey()).add(values);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            int asmx = path.toLowerCase().indexOf(".asmx");
            int pay = path.toLowerCase().indexOf(PAY_API.toLowerCase());
            if (asmx >= 0 && asmx + 5 == path.length() && method.equals("POST")) {
                soap(exchange, fileName(path, asmx), body);
            } else if (asmx >= 0 && asmx + 5 < path.length() && path.charAt(asmx + 5) == '/') {
                form(exchange, fileName(path, asmx), path.substring(asmx + 6), body);
            } else if (pay >= 0 && (exchange instanceof HttpsExchange
                    || !String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith(SECURE_HOST))) {
                form(exchange, "API/Pay/Person", path.substring(pay + PAY_API.length()), body);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                Map<String, String> row = db.first("files", "name", path.substring("/files/".length()));
                if (row == null) {
                    send(exchange, 404, "text/plain", Reply.utf8("Not found"));
                } else {
                    send(exchange, 200, row.get("name").endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
                            row.containsKey("base64") ? Base64.getDecoder().decode(row.get("base64")) : Reply.utf8(row.get("content")));
                }
            } else if (endpoints.containsKey(path.toLowerCase() + "/")) { // a server page, registered under its path
                form(exchange, path, "", body);
            } else {
                send(exchange, 404, "text/plain", Reply.utf8("Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private static String fileName(String path, int asmx) {
        return path.substring(path.lastIndexOf('/', asmx) + 1, asmx);
    }

    private void soap(HttpExchange exchange, String file, byte[] body) throws IOException {
        String m;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element call = firstElement(document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0));
            m = call.getLocalName();
            for (Element param = firstElement(call); param != null; param = nextElement(param)) {
                params.put(param.getLocalName(), param.getTextContent());
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", Reply.utf8("Bad SOAP request: " + e));
            return;
        }
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (action != null && action.replace("\"", "").startsWith(Reply.NS)) {
            m = action.replace("\"", "").substring(Reply.NS.length());
        }
        Endpoint endpoint = endpoints.get(file.toLowerCase() + "/" + m);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", Reply.utf8("No method " + file + ".asmx " + m));
            return;
        }
        try {
            send(exchange, 200, "text/xml; charset=utf-8", endpoint.handle(params, db).soap(m));
        } catch (Exception e) {
            send(exchange, 500, "text/xml; charset=utf-8", Reply.utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Server</faultcode><faultstring>" + Reply.escape(String.valueOf(e)) + "</faultstring>"
                    + "</soap:Fault></soap:Body></soap:Envelope>"));
        }
    }

    private void form(HttpExchange exchange, String file, String m, byte[] body) throws IOException {
        Endpoint endpoint = endpoints.get(file.toLowerCase() + "/" + m);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", Reply.utf8("No method " + file + " " + m));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        if (exchange.getRequestMethod().equals("POST")) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        Reply reply;
        try {
            reply = endpoint.handle(params, db);
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", Reply.utf8(String.valueOf(e)));
            return;
        }
        send(exchange, 200, reply.contentType(), reply.body());
    }

    private static void decode(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Element firstElement(Node parent) {
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Node node) {
        node = node.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
