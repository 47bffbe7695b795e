/*
 * Checks DateTools' truncation helpers on both LocalDateTime and Date, and its string conversion
 * for each ConvertType, with null passing through and bad text raising ParseException.
 */
package se.zenlavan.libs.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import se.zenlavan.libs.common.utils.DateTools.ConvertType;

class DateToolsTest {

  @Test
  void cleansSecondsAndTime() {
    // Seconds and nanoseconds are dropped, so 07:08:09 plus 123 ns becomes 07:08; cleanTime keeps
    // only the date.
    final LocalDateTime time = LocalDateTime.of(2024, 5, 6, 7, 8, 9, 123);
    assertEquals(LocalDateTime.of(2024, 5, 6, 7, 8), DateTools.cleanSeconds(time));
    assertEquals(LocalDate.of(2024, 5, 6), DateTools.cleanTime(time));

    final Date date = new GregorianCalendar(2024, Calendar.MAY, 6, 7, 8, 9).getTime();
    assertEquals(new GregorianCalendar(2024, Calendar.MAY, 6, 7, 8).getTime(), DateTools.cleanSeconds(date));
    assertEquals(new GregorianCalendar(2024, Calendar.MAY, 6).getTime(), DateTools.cleanTime(date));
    assertNull(DateTools.cleanSeconds((LocalDateTime) null));
    assertNull(DateTools.cleanTime((Date) null));
  }

  @Test
  void convertsStringsByType() throws ParseException {
    final Date date = new GregorianCalendar(2024, Calendar.MAY, 6, 7, 8, 9).getTime();
    assertEquals("2024-05-06 07:08:09", DateTools.toString(date, ConvertType.EXPORT));
    assertEquals(date, DateTools.fromString("2024-05-06 07:08:09", ConvertType.EXPORT).getTime());
    // These types are checked by round trip only, since their text may leave out parts of the
    // value, so the text is compared, not the Date.
    for (final ConvertType type : new ConvertType[] { ConvertType.DATE, ConvertType.TIME, ConvertType.DATE_TIME }) {
      final String text = DateTools.toString(date, type);
      assertEquals(text, DateTools.toString(DateTools.fromString(text, type).getTime(), type));
    }
    assertNull(DateTools.toString(null, ConvertType.DATE));
    assertNull(DateTools.fromString(null, ConvertType.DATE));
    // Text not in the export form, as in 2024-05-06 07:08:09, must raise ParseException.
    assertThrows(ParseException.class, () -> DateTools.fromString("yesterday", ConvertType.EXPORT));
  }
}
