/*
 * Stand-in (test side) for the three web services the app calls, none of which can be reached
 * here: the e-Aadhaar portal (https://eaadhaar.uidai.gov.in/, see EAadhaarPortal), the resident
 * portal's Aadhaar status check (https://resident.uidai.net.in/check-aadhaar-status/, see
 * ResidentPortal) and the LPG linking API (https://indane.co.in/.../aadhaarreportapi.php, see
 * LpgLinkingApi). One MockWebServer on 127.0.0.1 serves all three as an HTTP proxy: https urls
 * arrive as CONNECT tunnels that it upgrades to TLS with its own certificate (names of the three
 * hosts and localhost), plain http urls arrive with the absolute url in the request line. The
 * app's urls stay as written; start() points the JVM at the stand-in through the proxy system
 * properties and a trust store that holds the stand-in's certificate. Answers are computed from
 * the request and the residents in stubs/residents.json.
 *
 * Call StandIns.start() before the first https connection of the JVM (tests: in @BeforeClass or a
 * static block; the app's start: before it runs).
 */
package standin;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class StandIns {
    public static final String EAADHAAR_HOST = "eaadhaar.uidai.gov.in";
    public static final String RESIDENT_HOST = "resident.uidai.net.in";
    public static final String LPG_HOST = "indane.co.in";

    private static final String KEY_STORE_PROPERTY = "standin.keyStore";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static MockWebServer server;
    private static File trustStore;
    private static List<Resident> residents;
    private static EAadhaarPortal eAadhaar;
    private static ResidentPortal residentPortal;
    private static LpgLinkingApi lpgApi;
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> lastOverTls = new ConcurrentHashMap<>();
    /** Held so that its level stays set. */
    private static Logger serverLog;
    private static Logger pdfLog;

    private StandIns() {
    }

    /**
     * Starts the stand-ins once (later calls do nothing) and sets http.proxyHost/Port,
     * https.proxyHost/Port, http.nonProxyHosts and javax.net.ssl.trustStore/Password/Type.
     * The certificate is made once per JVM (system property standin.keyStore), so a second copy
     * of this class in another class loader reuses it and the trust store stays valid.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        File dir = new File(System.getProperty("standin.dir", "target/standin")).getAbsoluteFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot make " + dir);
        }
        if (System.getProperty("pdfbox.fontcache") == null) {
            System.setProperty("pdfbox.fontcache", dir.getPath()); // not the user's home
        }
        if (!Boolean.getBoolean("standin.verbose")) {
            // A plain http request is answered and then the server tries TLS on that socket
            // (it cannot know beforehand); the failure it logs at INFO is expected. PDFBox
            // warns about font substitutes that only matter for rendering.
            serverLog = Logger.getLogger(MockWebServer.class.getName());
            serverLog.setLevel(Level.WARNING);
            pdfLog = Logger.getLogger("org.apache.pdfbox");
            pdfLog.setLevel(Level.SEVERE);
        }
        residents = Resident.load(new File(System.getProperty("standin.residents", "stubs/residents.json")));
        eAadhaar = new EAadhaarPortal(residents);
        residentPortal = new ResidentPortal(residents);
        lpgApi = new LpgLinkingApi(residents);
        try {
            HeldCertificate certificate = certificate(dir);
            HandshakeCertificates tls = new HandshakeCertificates.Builder()
                    .heldCertificate(certificate)
                    .build();
            MockWebServer s = new MockWebServer();
            s.setProtocolNegotiationEnabled(false);
            s.useHttps(tls.sslSocketFactory(), true);
            s.setDispatcher(new Router());
            s.start(InetAddress.getByName("127.0.0.1"), 0);
            server = s;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot start the stand-ins", e);
        }
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static EAadhaarPortal eAadhaar() {
        running();
        return eAadhaar;
    }

    public static ResidentPortal residentPortal() {
        running();
        return residentPortal;
    }

    /** The residents of stubs/residents.json. */
    public static List<Resident> residents() {
        if (residents == null) {
            residents = Resident.load(new File(System.getProperty("standin.residents", "stubs/residents.json")));
        }
        return residents;
    }

    /** The resident with this Aadhaar or enrolment number (non-digits ignored), or null. */
    public static Resident resident(String aadhaarOrEid) {
        String id = digits(aadhaarOrEid);
        for (Resident r : residents()) {
            if (id.equals(r.aadhaar) || id.equals(r.eid)) {
                return r;
            }
        }
        return null;
    }

    /** How many requests reached host + path, e.g. hits("eaadhaar.uidai.gov.in", "/captcha-image.html"). */
    public static int hits(String host, String path) {
        AtomicInteger n = hits.get(host + path);
        return n == null ? 0 : n.get();
    }

    /** Query and form fields of the last request to host + path, or an empty map. */
    public static Map<String, String> lastParams(String host, String path) {
        Map<String, String> p = lastParams.get(host + path);
        return p == null ? Collections.<String, String>emptyMap() : p;
    }

    /** Whether the last request to host + path came over TLS. */
    public static boolean lastOverTls(String host, String path) {
        return Boolean.TRUE.equals(lastOverTls.get(host + path));
    }

    /** Forgets sessions, tokens, captchas, OTPs, SMS and counters (the server keeps running). */
    public static synchronized void reset() {
        running();
        eAadhaar.reset();
        residentPortal.reset();
        hits.clear();
        lastParams.clear();
        lastOverTls.clear();
    }

    private static MockWebServer running() {
        if (server == null) {
            throw new IllegalStateException("StandIns.start() has not been called");
        }
        return server;
    }

    /** Makes the certificate and its files once per JVM, or reads the ones made before. */
    private static HeldCertificate certificate(File dir) throws IOException, GeneralSecurityException {
        String made = System.getProperty(KEY_STORE_PROPERTY);
        File keyFile = made != null ? new File(made) : new File(dir, "standin-key.p12");
        trustStore = new File(keyFile.getParentFile(), "standin-trust.p12");
        if (made != null && keyFile.isFile() && trustStore.isFile()) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                keys.load(in, PASSWORD);
            }
            X509Certificate cert = (X509Certificate) keys.getCertificate("standin");
            PrivateKey key = (PrivateKey) keys.getKey("standin", PASSWORD);
            return new HeldCertificate(new KeyPair(cert.getPublicKey(), key), cert);
        }
        HeldCertificate held = new HeldCertificate.Builder()
                .commonName("stand-in " + EAADHAAR_HOST)
                .addSubjectAlternativeName(EAADHAAR_HOST)
                .addSubjectAlternativeName(RESIDENT_HOST)
                .addSubjectAlternativeName(LPG_HOST)
                .addSubjectAlternativeName("www." + LPG_HOST)
                .addSubjectAlternativeName("localhost")
                .duration(3650, TimeUnit.DAYS)
                .rsa2048()
                .build();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("standin", held.keyPair().getPrivate(), PASSWORD, new Certificate[]{held.certificate()});
        save(keys, keyFile);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", held.certificate());
        save(trust, trustStore);
        System.setProperty(KEY_STORE_PROPERTY, keyFile.getPath());
        return held;
    }

    private static void save(KeyStore store, File file) throws IOException, GeneralSecurityException {
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
    }

    /** Routes each request by its host to the stand-in of that service. */
    private static final class Router extends Dispatcher {
        @Override
        public MockResponse peek() {
            // Every connection starts with a CONNECT (https) or a plain proxied request (http);
            // after it the connection turns to TLS.
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            try {
                MockResponse response = route(request);
                if (request.getHandshake() == null && !"CONNECT".equals(request.getMethod())) {
                    // Plain http connection: it cannot carry a second request (see peek).
                    response.setHeader("Connection", "close");
                }
                return response;
            } catch (RuntimeException e) {
                return text(500, "text/plain", "Stand-in failure: " + e);
            }
        }

        private MockResponse route(RecordedRequest request) {
            String[] line = request.getRequestLine().split(" ");
            String method = line[0];
            String target = line.length > 1 ? line[1] : "/";
            if ("CONNECT".equals(method)) {
                String host = target.substring(0, Math.max(0, target.lastIndexOf(':')));
                return known(host) ? new MockResponse() : text(403, "text/plain", "No stand-in for " + host);
            }
            String host;
            String path;
            String query;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                HttpUrl url = HttpUrl.parse(target);
                host = url.host();
                path = url.encodedPath();
                query = url.encodedQuery();
            } else {
                String hostHeader = String.valueOf(request.getHeader("Host"));
                host = hostHeader.replaceFirst(":\\d+$", "");
                int q = target.indexOf('?');
                path = q < 0 ? target : target.substring(0, q);
                query = q < 0 ? null : target.substring(q + 1);
            }
            host = host.toLowerCase(Locale.ROOT);
            Map<String, String> params = new LinkedHashMap<>();
            decode(query, params);
            String contentType = request.getHeader("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(request.getBody().clone().readUtf8(), params);
            }
            hits.computeIfAbsent(host + path, k -> new AtomicInteger()).incrementAndGet();
            lastParams.put(host + path, Collections.unmodifiableMap(params));
            lastOverTls.put(host + path, request.getHandshake() != null);

            if (host.equals(EAADHAAR_HOST)) {
                return eAadhaar.handle(method, path, params);
            }
            if (host.equals(RESIDENT_HOST)) {
                return residentPortal.handle(method, path, params, request.getHeader("Cookie"));
            }
            if (host.equals(LPG_HOST) || host.equals("www." + LPG_HOST)) {
                return lpgApi.handle(method, path, params);
            }
            return text(502, "text/plain", "No stand-in for " + host);
        }

        private static boolean known(String host) {
            return host.equals(EAADHAAR_HOST) || host.equals(RESIDENT_HOST)
                    || host.equals(LPG_HOST) || host.equals("www." + LPG_HOST);
        }
    }

    private static void decode(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(name, value);
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // Helpers shared by the three services.

    static MockResponse text(int code, String contentType, String body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", contentType + "; charset=UTF-8")
                .setHeader("Cache-Control", "no-store")
                .setBody(body);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static String param(Map<String, String> params, String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
