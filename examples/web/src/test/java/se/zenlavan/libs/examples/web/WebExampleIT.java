/*
 * Checks, over HTTP against the shared server from Payara.get, the library pieces the example
 * wires in. These are the QR servlet, the converters and UTF-8 input, the error page, the access
 * rules together with the uid and ip values in the log lines, and the reloading of settings. image
 * and decode are also used by AccountFormsIT to read QR codes back.
 */
package se.zenlavan.libs.examples.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import se.zenlavan.libs.examples.web.Payara.Browser;

/** The filters, the phase listener, the QR servlet, the converters and ConfigEJB in the running server. */
class WebExampleIT {

  private static Payara server;

  @BeforeAll
  static void start() throws Exception {
    server = Payara.get();
  }

  static BufferedImage image(final Browser browser, final String url) throws Exception {
    final HttpResponse<byte[]> response = browser.send(HttpRequest.newBuilder(URI.create(url)));
    // A response that is not a PNG fails here, before any decoding.
    assertTrue(response.headers().firstValue("Content-Type").orElse("").startsWith("image/png"));
    return ImageIO.read(new ByteArrayInputStream(response.body()));
  }

  static String decode(final BufferedImage image) throws Exception {
    // ZXing reads the picture back into its text.
    return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))))
        .getText();
  }

  @Test
  void qrServletDrawsTheTextAtTheGivenSize() throws Exception {
    final Browser browser = new Browser(server);
    // "Hello%20QR" arrives decoded as "Hello QR", and the picture must be exactly 200 by 220.
    final BufferedImage image = image(browser, server.base + "/qrservlet?text=Hello%20QR&width=200&height=220");
    assertEquals(200, image.getWidth());
    assertEquals(220, image.getHeight());
    assertEquals("Hello QR", decode(image));

    // A width that is not a number, together with a height of 9, ends at 125 by 125.
    final BufferedImage fallback = image(browser, server.base + "/qrservlet?text=x&width=big&height=9");
    assertEquals(125, fallback.getWidth());
    assertEquals(125, fallback.getHeight());

    // Sizes above the limit are cut down to 1000 by 1000.
    final BufferedImage capped = image(browser, server.base + "/qrservlet?text=x&width=5000&height=5000");
    assertEquals(1000, capped.getWidth());
    assertEquals(1000, capped.getHeight());
  }

  @Test
  void convertersShowAndReadValuesAndInputIsUtf8() throws Exception {
    final Browser browser = new Browser(server);
    browser.get("/index.jsf");
    // The starting AppBean values are shown with dots between thousands and a decimal comma:
    // 1234.5 is 1.234,50, 1536 bytes are 1536/1024 = 1,50 KiB, and 12345 is 12.345.
    assertTrue(browser.page.contains("value=\"06.05.2024\""), browser.page);
    assertTrue(browser.page.contains("value=\"1.234,50\""));
    assertTrue(browser.page.contains("value=\"1,50 KiB\""));
    assertTrue(browser.page.contains("value=\"12.345\""));

    // Values are read back in the same format, so "3 MiB" shows as 3,00 MiB. The echo text must
    // come back unchanged, so the request has to be read as UTF-8.
    browser.submit("conv", "send", "date", "24.12.2025", "amount", "2,5", "size", "3 MiB", "count", "7",
        "echo", "Grüße ✓ 日本");
    assertTrue(browser.page.contains("value=\"24.12.2025\""), browser.page);
    assertTrue(browser.page.contains("value=\"2,50\""));
    assertTrue(browser.page.contains("value=\"3,00 MiB\""));
    assertTrue(browser.page.contains("value=\"7\""));
    assertEquals("Grüße ✓ 日本", Payara.text(browser.page, "id=\"echoed\">([^<]*)<"));

    // An amount that cannot be read gives the converter's error text, and the field keeps the
    // typed "abc".
    browser.submit("conv", "send", "date", "24.12.2025", "amount", "abc", "size", "1 b", "count", "7");
    assertTrue(browser.page.contains("Umwandlungsfehler"), browser.page);
    assertTrue(browser.page.contains("value=\"abc\""));

    // Empty fields are no error: the date field renders without a value, and a plain 2048 is shown
    // as 2048/1024 = 2,00 KiB.
    browser.submit("conv", "send", "date", "", "amount", "", "size", "2048", "count", "");
    assertFalse(browser.page.contains("Umwandlungsfehler"), browser.page);
    assertTrue(browser.page.contains("<input id=\"conv:date\" type=\"text\" name=\"conv:date\" />"));
    assertTrue(browser.page.contains("value=\"2,00 KiB\""));
  }

  @Test
  void servletExceptionEndsOnTheErrorPage() throws Exception {
    final Browser browser = new Browser(server);
    browser.get("/index.jsf");
    // The view state "stale" matches no view, and the servlet exception that follows sends the
    // browser to the error page, which shows the exception's class.
    browser.send(HttpRequest.newBuilder(URI.create(server.base + "/index.jsf"))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString("conv=conv&conv:send=x&javax.faces.ViewState=stale")));
    assertEquals("/web/error.jsf", browser.uri.getPath());
    assertTrue(Payara.text(browser.page, "id=\"exception\">([^<]*)<").startsWith("javax.servlet.ServletException"),
        browser.page);
  }

  @Test
  void accessRulesAndMdcValues() throws Exception {
    final Browser anonymous = new Browser(server);
    // Without a login, an /auth/ page answers with the login form.
    anonymous.get("/auth/index.jsf");
    assertTrue(anonymous.page.contains("Bitte melden Sie sich an"));
    assertTrue(anonymous.page.contains("<form id=\"login\""));

    final Browser user = new Browser(server);
    user.login("erin", Payara.totp(user.register("erin")));
    final String id = Payara.text(user.page, "id=\"uid\">(\\d+)<");
    // A plain user gets the denial text instead of the admin page.
    user.get("/admin/index.jsf");
    assertTrue(user.page.contains("Zugriff verweigert."));
    assertFalse(user.page.contains("Administration"));

    final Path log = server.root.resolve("logs/web-example.log");
    assertTrue(Files.readString(log).contains("[uid=" + id + " ip=127.0.0.1] s.z.l.c.w.application.MdcSetupFiler"
        + " - Request: /web/admin/index.jsf"));
    assertTrue(Files.readString(log).contains("[uid=null ip=127.0.0.1] s.z.l.c.w.application.MdcSetupFiler"));

    user.get("/logout.jsf");
    // Logging out lands on the start page, after which the /auth/ page asks for a login again.
    assertEquals("/web/index.jsf", user.uri.getPath());
    user.get("/auth/index.jsf");
    assertTrue(user.page.contains("<form id=\"login\""));
  }

  @Test
  void configValuesComeFromSettingsAndFollowEdits() throws Exception {
    final Browser browser = new Browser(server);
    browser.get("/index.jsf");
    assertEquals("Web example v0.17", Payara.text(browser.page, "id=\"version\">([^<]*)<"));
    assertTrue(browser.page.contains("© 2026 zenlavan"));

    final Path settings = server.root.resolve("config/webexample/settings.properties");
    // Edits the copy that the running server reads.
    Files.writeString(settings, Files.readString(settings).replace("app.version=0.17", "app.version=0.18"));
    // ConfigEJB's watcher looks every 30 s
    for (int i = 0; i < 90 && !browser.get("/index.jsf").contains("Web example v0.18"); i++) {
      // Up to 90 tries 500 ms apart, about 45 s, which outlasts one watch interval.
      Thread.sleep(500);
    }
    assertEquals("Web example v0.18", Payara.text(browser.page, "id=\"version\">([^<]*)<"));
  }
}
