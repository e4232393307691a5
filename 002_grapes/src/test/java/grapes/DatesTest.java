/*
 * Pins Dates by example: formatting and parsing in named zones, detecting patterns, intervals,
 * friendly times, comparisons and calendar arithmetic. It then checks that RFC times are read as
 * GMT whatever the default zone.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** Formatting, parsing, zones and intervals of dates, then the zone rule of RFC times. */
class DatesTest {

	@Test
	void formatParseZonesIntervalsAndRanges() {
		// 1000 ms after the epoch is 08:00:01 in Shanghai (UTC+8) and 00:00:01 in GMT; the next
		// line parses the Shanghai text back to 1000.
		assertEquals("1970-01-01 08:00:01", Dates.getDateTime(1000L, "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai"));
		assertEquals("1970-01-01 00:00:01", Dates.getDateTime(1000L, "yyyy-MM-dd HH:mm:ss", "GMT"));
		assertEquals(1000L, Dates.parseLong("1970-01-01 08:00:01", "Asia/Shanghai"));
		assertEquals("yyyy-MM-dd", Dates.getPattern("2015-03-01"));
		assertEquals("yyyy-MM-dd HH:mm:ss", Dates.getPattern("2015-03-01 12:00:00"));
		// A day 30 in February does not exist, so the text matches no pattern.
		assertFalse(Dates.isPattern("2011-02-30"));
		assertEquals(Dates.parseLong("2015-03-01 12:00:00"), Dates.parseDate("2015-03-01 12:00:00").getTime());

		// 3,600,000 ms is one hour, which is 60 minutes.
		assertEquals(60L, Dates.getInterval(0L, 3600000L, Dates.TimeUnit.minute));
		assertEquals("2分钟前", Dates.getFriendTime(Dates.getTimeMillis() - 120000L));
		assertTrue(Dates.getDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		assertTrue(Dates.isBefore("2015-01-01", "2015-02-01"));
		assertFalse(Dates.isAfter("2015-01-01", "2015-02-01"));
		// between gives 1 for a date inside the range and 2 for one after its end.
		assertEquals(1, Dates.between("2015-01-01", "2015-03-01", "2015-02-01"));
		assertEquals(2, Dates.between("2015-01-01", "2015-03-01", "2016-02-01"));
		// Adding one month to day 31 gives the last day of the shorter month, day 28 in that
		// year's February.
		assertEquals("2015-02-28", Dates.compute("2015-01-31", "yyyy-MM-dd", Calendar.MONTH, 1));
	}

	@Test
	void rfcTimeIsReadInGmtWhateverTheDefaultZone() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// The default zone is changed to Shanghai and restored in finally, so other tests keep
			// the original; the expected millis are the GMT reading.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			assertEquals(1003574880000L, Dates.getRFCMillis("Sat, 20 Oct 2001 10:48:00 GMT"));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertNull(Dates.getRFCMillis(""));
	}
}
