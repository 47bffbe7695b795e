/*
 * Starts the packaged web example once per test run and gives the same instance to every caller of
 * get. The constructor picks a free loopback port, makes a temporary server root holding a copy of
 * the settings file, and starts the server jar as a child process writing to server.out. It then
 * waits for the ready line and registers the root user. Browser's send records the last page and
 * its final URI, and submit and viewState read forms from that page, so calls must follow the page
 * order a user would.
 */
package se.zenlavan.libs.examples.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

/**
 * Payara Micro with the packaged war, started once per test run on a free loopback port, with a server root of its
 * own holding the example's settings. The first user, "root", registers at once and so is the admin.
 */
final class Payara {

  private static Payara instance;

  final String base;
  final Path root;
  final String rootSecret;

  /**
   * synchronized so that test classes starting together still get one server.
   */
  static synchronized Payara get() throws Exception {
    if (instance == null) {
      instance = new Payara();
    }
    return instance;
  }

  private Payara() throws Exception {
    final int port;
    // Port 0 lets the system choose a free port, and the socket is closed again so the server can
    // bind it.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    root = Files.createTempDirectory("payara");
    final Path settings = root.resolve("config/webexample/settings.properties");
    Files.createDirectories(settings.getParent());
    // These paths are relative to the working directory, so the tests must run from the module
    // folder with the build output in target.
    Files.copy(Paths.get("target/payara/config/webexample/settings.properties"), settings);
    final Path out = root.resolve("server.out");
    // --contextroot web puts the app under /web, which base below matches; output and errors go
    // into one file.
    final Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-jar", "target/payara-micro.jar", "--nohazelcast", "--port", String.valueOf(port), "--rootdir",
        root.toString(), "--prebootcommandfile", "loopback.asadmin", "--deploy", "target/web-example.war",
        "--contextroot", "web").redirectErrorStream(true).redirectOutput(out.toFile()).start();
    // Stops the server when the test JVM exits.
    Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    // Polls every 200 ms for the ready line, at most 600 times (120 s), and stops early if the
    // process dies.
    for (int i = 0; i < 600 && process.isAlive() && !Files.readString(out).contains(" ready in "); i++) {
      Thread.sleep(200);
    }
    assertTrue(Files.readString(out).contains(" ready in "), "Payara Micro did not start, see " + out);
    base = "http://127.0.0.1:" + port + "/web";
    // The first user registered becomes the admin, and this runs before any test.
    rootSecret = new Browser(this).register("root");
  }

  static String text(final String page, final String regex) {
    final Matcher matcher = Pattern.compile(regex).matcher(page);
    // Returns null when nothing matches.
    return matcher.find() ? matcher.group(1) : null;
  }

  /** The current code of an authenticator holding the secret (RFC 6238, SHA-1, six digits). */
  static String totp(final String secret) throws Exception {
    final Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(new Base32().decode(secret), "HmacSHA1"));
    // The counter is the number of 30-second steps since the epoch, written as an 8-byte
    // big-endian value.
    final byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30_000L).array());
    // SHA-1 gives 20 bytes, and the low 4 bits of the last byte give an offset from 0 to 15, so
    // the 4 bytes read stay inside the hash.
    final int offset = hash[19] & 0xF;
    // The sign bit is masked off and six digits are kept: 1,234,567,890 gives "567890", and 42
    // gives "000042".
    return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF) % 1_000_000);
  }

  /** Keeps its cookies and posts JSF forms with the view state of the page it shows. */
  static final class Browser {
    private final Payara server;
    /**
     * The cookie manager keeps the session cookie between requests, and redirects are followed, so
     * page and uri show where the browser ended up.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
        .followRedirects(HttpClient.Redirect.NORMAL).build();
    private String forwardedFor;
    String page = "";
    URI uri;

    Browser(final Payara server) {
      this.server = server;
    }

    /** Requests then come through a proxy on this machine for the given client address. */
    Browser from(final String address) {
      forwardedFor = address;
      return this;
    }

    HttpResponse<byte[]> send(final HttpRequest.Builder request) throws IOException, InterruptedException {
      if (forwardedFor != null) {
        // Adds the address chosen with from to every request.
        request.header("X-Forwarded-For", forwardedFor);
      }
      final HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
      page = new String(response.body(), StandardCharsets.UTF_8);
      uri = response.uri();
      return response;
    }

    String get(final String path) throws IOException, InterruptedException {
      // Full URLs are sent as given; other paths are placed under base.
      send(HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : server.base + path)));
      return page;
    }

    String viewState() {
      // The view state of the page shown; a submit needs the one from the page it posts.
      return text(page, "name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"");
    }

    /** Submits a form of the current page: the form's id, its button, then field ids and values. */
    String submit(final String form, final String button, final String... fields)
        throws IOException, InterruptedException {
      final StringJoiner body = new StringJoiner("&");
      // For submit("login", "go", "name", "x") the body is login=login&login:go=x&login%3Aname=x
      // followed by the view state. Field names get the form id in front and are URL-encoded,
      // which turns ':' into %3A.
      body.add(form + "=" + form).add(form + ":" + button + "=x");
      // fields comes as id, value pairs.
      for (int i = 0; i < fields.length; i += 2) {
        body.add(URLEncoder.encode(form + ":" + fields[i], StandardCharsets.UTF_8) + "="
            + URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
      }
      body.add("javax.faces.ViewState=" + URLEncoder.encode(viewState(), StandardCharsets.UTF_8));
      // The post goes to the form's action, resolved against the current page's URI.
      final String action = text(page, "<form id=\"" + form + "\"[^>]*action=\"([^\"]*)\"");
      send(HttpRequest.newBuilder(uri.resolve(action)).header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
      return page;
    }

    /** @return the new user's TOTP secret. */
    String register(final String name) throws IOException, InterruptedException {
      get("/index.jsf");
      submit("reg", "register", "name", name);
      // The secret is matched in the base32 alphabet. When registering fails the page has none,
      // and the result is null.
      return text(page, "id=\"secret\">([A-Z2-7]+)<");
    }

    String login(final String name, final String code) throws IOException, InterruptedException {
      get("/login.jsf");
      // Returns the page after the login post: either the user page or the login page with its
      // messages.
      return submit("login", "go", "name", name, "code", code);
    }
  }
}
