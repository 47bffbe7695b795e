/*
 * Checks parts of the web library that run without a server. The four JSF converters are called
 * with a null context and a null component. The test also covers TotpAuthenticatorEJB codes and
 * time window, DateEJB text formats, and the message of ValidationException. The JVM default
 * Locale is set to US for the whole class and restored afterwards, because the expected texts use
 * US separators and date formats.
 */
package se.zenlavan.libs.common.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.web.converter.DateConverter;
import se.zenlavan.libs.common.web.converter.DoubleConverter;
import se.zenlavan.libs.common.web.converter.FileSizeConverter;
import se.zenlavan.libs.common.web.converter.IntegerConverter;
import se.zenlavan.libs.common.web.ejb.DateEJB;
import se.zenlavan.libs.common.web.ejb.TotpAuthenticatorEJB;
import se.zenlavan.libs.common.web.exceptions.ValidationException;

/** The rules of the web library that need no server. */
class WebRulesTest {

  private static Locale before;

  @BeforeAll
  static void english() {
    before = Locale.getDefault();
    Locale.setDefault(Locale.US);
  }

  @AfterAll
  static void restore() {
    Locale.setDefault(before);
  }

  @Test
  void convertersParseAndFormat() {
    final DoubleConverter doubles = new DoubleConverter();
    // Formatting uses grouping commas and two decimals. Parsing accepts grouping, and "3" comes
    // back as the Double 3.0.
    assertEquals("1,234.50", doubles.getAsString(null, null, 1234.5));
    assertEquals(1234.5, doubles.getAsObject(null, null, "1,234.5"));
    assertEquals(3.0, doubles.getAsObject(null, null, "3"));

    final IntegerConverter ints = new IntegerConverter();
    assertEquals("12,345", ints.getAsString(null, null, 12345));
    // "12.7" gives 12, so the fraction is dropped rather than rounded to 13.
    assertEquals(12, ints.getAsObject(null, null, "12.7"));

    final FileSizeConverter sizes = new FileSizeConverter();
    // 1040 bytes stays in "b" with no decimals, while 2048 prints as "2.00 KiB". A null value
    // prints as "0 b".
    assertEquals("1040 b", sizes.getAsString(null, null, 1040L));
    assertEquals("2.00 KiB", sizes.getAsString(null, null, 2048));
    assertEquals("0 b", sizes.getAsString(null, null, null));
    // "1.50 KiB" parses to 1.5 × 1024 = 1536.0, returned as a Double like the plain-byte case.
    assertEquals(1536.0, sizes.getAsObject(null, null, "1.50 KiB"));
    assertEquals(12.0, sizes.getAsObject(null, null, "12 b"));

    final DateConverter dates = new DateConverter();
    // The calendar is built at local midnight, so the date-only text parses back to the same
    // instant.
    final Date day = new GregorianCalendar(2024, Calendar.MAY, 6).getTime();
    assertEquals("May 6, 2024", dates.getAsString(null, null, day));
    assertEquals(day, dates.getAsObject(null, null, "May 6, 2024"));
  }

  @Test
  void convertersTakeEmptyFieldsAndNullValues() {
    final Converter[] converters = { new DateConverter(), new DoubleConverter(), new IntegerConverter(),
        new FileSizeConverter() };
    for (final Converter converter : converters) {
      assertNull(converter.getAsObject(null, null, ""), converter.getClass().getSimpleName());
    }
    // Only the first three converters give "" for null, since FileSizeConverter prints "0 b".
    for (int i = 0; i < 3; i++) {
      assertEquals("", converters[i].getAsString(null, null, null), converters[i].getClass().getSimpleName());
    }
    // A bare number with no unit is read as bytes.
    assertEquals(1536.0, new FileSizeConverter().getAsObject(null, null, "1536"));
  }

  @Test
  void convertersRefuseBadText() {
    assertThrows(ConverterException.class, () -> new DoubleConverter().getAsObject(null, null, "abc"));
    assertThrows(ConverterException.class, () -> new IntegerConverter().getAsObject(null, null, "x1"));
    // The unit is recognised, but "big" is not a number, so parsing fails.
    assertThrows(ConverterException.class, () -> new FileSizeConverter().getAsObject(null, null, "big KiB"));
    assertThrows(ConverterException.class, () -> new DateConverter().getAsObject(null, null, "someday"));
  }

  /** RFC 6238 appendix B, SHA-1 rows, cut to six digits. */
  @Test
  void totpCodesMatchTheRfcVectors() throws Exception {
    final TotpAuthenticatorEJB totp = new TotpAuthenticatorEJB();
    final String secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    // Each row pairs Unix seconds with the expected code; a code with a leading zero, such as
    // 081804, is written as the long 81804.
    final long[][] vectors = { { 59L, 287082 }, { 1111111109L, 81804 }, { 1111111111L, 50471 },
        { 1234567890L, 5924 }, { 2000000000L, 279037 }, { 20000000000L, 353130 } };
    for (final long[] vector : vectors) {
      // The time argument is in milliseconds, hence the × 1000.
      assertTrue(totp.checkCode(secret, vector[1], vector[0] * 1000L), "time " + vector[0]);
    }
    // three steps of 30 s either way are accepted, the fourth is not
    assertTrue(totp.checkCode(secret, 279037, (2000000000L + 90) * 1000L));
    assertTrue(totp.checkCode(secret, 279037, (2000000000L - 90) * 1000L));
    assertFalse(totp.checkCode(secret, 279037, (2000000000L + 120) * 1000L));
    // The next code number, checked at the exact time, is refused.
    assertFalse(totp.checkCode(secret, 279038, 2000000000L * 1000L));
    // Non-numeric code text gives false instead of throwing.
    assertFalse(totp.checkCode(secret, "not a number"));
    // Called with a null secret, the String overload returns true.
    assertTrue(totp.checkCode(null, "123456"));
    // A length of 32 matches 20 bytes written in Base32, 160 bits at 5 bits per character.
    assertEquals(32, totp.generateSecretKey(20).length());
  }

  @Test
  void dateBeanFormats() throws Exception {
    final DateEJB dates = new DateEJB();
    final Date when = new GregorianCalendar(2024, Calendar.MAY, 6, 7, 8, 9).getTime();
    // The export text is a fixed yyyy-MM-dd HH:mm:ss pattern on a 24-hour clock; fromExportString
    // returns a Calendar.
    assertEquals("2024-05-06 07:08:09", dates.toExportString(when));
    assertEquals(when, dates.fromExportString("2024-05-06 07:08:09").getTime());
    // The display text follows the US default with a 12-hour clock and AM/PM.
    assertEquals("May 6, 2024, 7:08:09 AM", dates.toDisplayString(when));
    // Display text parsed back and formatted again gives the same string.
    assertEquals(dates.toDisplayString(when), dates.toDisplayString(dates.fromDisplayString(dates.toDisplayString(when)).getTime()));
    assertEquals("May 6, 2024", dates.toDisplayStringDate(when));
    assertEquals("7:08:09 AM", dates.toDisplayStringTime(when));
    // getWithoutTime gives midnight of the same day.
    assertEquals(new GregorianCalendar(2024, Calendar.MAY, 6).getTime(), dates.getWithoutTime(when));
    // cleanSeconds zeroes the seconds, so 7:08:09 becomes 7:08:00.
    assertEquals(0, dates.cleanSeconds(dates.fromDisplayStringTime(dates.toDisplayStringTime(when))).get(Calendar.SECOND));
    assertEquals(new GregorianCalendar(2024, Calendar.MAY, 6).getTime(),
        dates.fromDisplayStringDate(dates.toDisplayStringDate(when)).getTime());
  }

  @Test
  void validationMessageIsTheFirstFailure() {
    // The list holds several messages, and getMessage returns the first one.
    assertEquals("first", new ValidationException(Arrays.asList("first", "second")).getMessage());
  }
}
