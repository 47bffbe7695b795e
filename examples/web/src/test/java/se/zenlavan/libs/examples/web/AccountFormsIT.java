/*
 * Drives AccountForm over HTTP against the one server that Payara.get starts for the whole run.
 * Each test uses its own Browser, which keeps cookies and sessions apart, and its own user names,
 * because users persist from test to test. The brute-force tests also send their own client
 * address, so their failure counts do not mix.
 */
package se.zenlavan.libs.examples.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.zenlavan.libs.examples.web.Payara.Browser;

/** AccountForm on AbstractModelForm and the library's EJBs in the running server. */
class AccountFormsIT {

  private static Payara server;

  @BeforeAll
  static void start() throws Exception {
    server = Payara.get();
  }

  private static String messages(final Browser browser) {
    // Returns the inner HTML of the messages list, or null when the page has none.
    return Payara.text(browser.page, "<ul id=\"messages\">(.*?)</ul>");
  }

  @Test
  void registerShowsSecretAndQrCodeAndLoginReachesUserPage() throws Exception {
    final Browser browser = new Browser(server);
    final String secret = browser.register("frank");
    assertNotNull(secret, browser.page);
    // The src attribute is HTML-escaped, so &amp; is turned back into & before the link is
    // resolved against the page's URI.
    final String qr = Payara.text(browser.page, "<img id=\"qr\" src=\"([^\"]*)\"").replace("&amp;", "&");
    // The QR image must decode to the otpauth link holding the new user's name and secret.
    assertEquals("otpauth://totp/frank?secret=" + secret + "&issuer=Web example",
        WebExampleIT.decode(WebExampleIT.image(browser, browser.uri.resolve(qr).toString())));

    browser.login("frank", Payara.totp(secret));
    assertEquals("/web/auth/index.jsf", browser.uri.getPath());
    assertTrue(browser.page.contains("<td>frank</td>"));
  }

  @Test
  void takenNameIsRefused() throws Exception {
    final Browser browser = new Browser(server);
    assertNotNull(browser.register("gina"));
    assertNull(browser.register("gina"));
    assertTrue(messages(browser).contains("The name gina is taken."));
  }

  @Test
  void wrongCodesTellTriesRemainingThenBan() throws Exception {
    final Browser browser = new Browser(server).from("10.1.2.3");
    final String secret = browser.register("hank");
    // Picks a code that cannot equal the current one: if the secret's current code is 000000,
    // 111111 is sent instead.
    final String wrong = Payara.totp(secret).equals("000000") ? "111111" : "000000";
    browser.login("hank", wrong);
    // With three tries per address, the first failure leaves 2 and the second leaves 1.
    assertTrue(messages(browser).contains("2 tries remaining"), browser.page);
    browser.login("hank", wrong);
    assertTrue(messages(browser).contains("1 tries remaining"));
    browser.login("hank", wrong);
    // The third failure gets the ban text. After it even the right code is refused, and the
    // browser stays on the login page.
    assertTrue(messages(browser).contains("Deine IP wurde wegen zu vielen Zugriffsversuchen bis "));
    browser.login("hank", Payara.totp(secret));
    assertTrue(messages(browser).contains(" gesperrt!"));
    assertEquals("/web/login.jsf", browser.uri.getPath());
  }

  @Test
  void successfulLoginClearsTheFailures() throws Exception {
    // Uses an address other than the ban test's, whose ban would otherwise refuse these logins.
    final Browser browser = new Browser(server).from("10.1.2.4");
    final String secret = browser.register("quinn");
    final String wrong = Payara.totp(secret).equals("000000") ? "111111" : "000000";
    browser.login("quinn", wrong);
    browser.login("quinn", wrong);
    browser.login("quinn", Payara.totp(secret));
    assertEquals("/web/auth/index.jsf", browser.uri.getPath());
    browser.get("/logout.jsf");
    // After two failures, a success and a logout, this failure again reports 2 tries remaining,
    // which shows that the success cleared the count.
    browser.login("quinn", wrong);
    assertTrue(messages(browser).contains("2 tries remaining"), browser.page);
  }

  @Test
  void loggedInUserOpeningLoginGetsTheUserPage() throws Exception {
    final Browser browser = new Browser(server);
    // register runs first as the argument, so the code comes from the secret it returns.
    browser.login("rita", Payara.totp(browser.register("rita")));
    browser.get("/login.jsf");
    assertTrue(browser.page.contains("Welcome, user"), browser.page);
    assertFalse(browser.page.contains("<form id=\"login\""));
  }

  @Test
  void uploadIsShownWithItsSize() throws Exception {
    final Browser browser = new Browser(server);
    browser.login("ivan", Payara.totp(browser.register("ivan")));
    // A hand-built multipart ajax post like the one the upload component sends. It carries the
    // form's fields and view state, then a file part of 3000 "x" characters.
    final String boundary = "----upload";
    final StringBuilder body = new StringBuilder();
    for (final String[] field : Arrays.asList(new String[] { "up", "up" },
        new String[] { "javax.faces.ViewState", browser.viewState() },
        new String[] { "javax.faces.source", "up:file" }, new String[] { "javax.faces.partial.ajax", "true" },
        new String[] { "javax.faces.partial.execute", "up:file" },
        new String[] { "javax.faces.partial.render", "result" })) {
      body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field[0])
          .append("\"\r\n\r\n").append(field[1]).append("\r\n");
    }
    body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"up:file\"; ")
        .append("filename=\"report.txt\"\r\nContent-Type: text/plain\r\n\r\n").append("x".repeat(3000))
        .append("\r\n--").append(boundary).append("--\r\n");
    browser.send(HttpRequest.newBuilder(browser.uri).header("Faces-Request", "partial/ajax")
        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
        .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)));
    assertTrue(browser.page.contains("Uploaded <span id=\"fileName\">report.txt</span>"), browser.page);
    // 3000 bytes / 1024 = 2.93 KiB, written with a decimal comma.
    assertTrue(browser.page.contains("<span id=\"fileSize\">2,93 KiB</span>"));
  }

  @Test
  void onlyTheAdminDeletesUsers() throws Exception {
    final Browser user = new Browser(server);
    user.login("jane", Payara.totp(user.register("jane")));
    // The logged-in user's own id, read from the user page.
    final String id = Payara.text(user.page, "id=\"uid\">(\\d+)<");
    // A plain user's delete is refused with a message, and the user stays listed.
    user.submit("del", "delete", "userId", id);
    assertTrue(messages(user).contains("Du darfst die gewählte Aktion nicht ausführen!"));
    assertTrue(user.page.contains("<td>jane</td>"));

    final Browser admin = new Browser(server);
    // root was registered as the server started, before any test, so it is the first user and
    // therefore the admin.
    admin.login("root", Payara.totp(server.rootSecret));
    admin.get("/admin/index.jsf");
    assertTrue(admin.page.contains("Administration"));
    admin.submit("del", "delete", "userId", id);
    // The admin's delete removes the user, while root stays.
    assertFalse(admin.page.contains("<td>jane</td>"), admin.page);
    assertTrue(admin.page.contains("<td>root</td>"));
  }
}
