package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text, number and date rules (StringUtil) that the program's callers rely on.
 */
public class TextRulesTest extends EmulatorSupport {
    /**
     * One program serves the whole class, so settings a test stores carry into the tests that run
     * after it.
     */
    @BeforeClass
    public static void start() throws Exception {
        startProgram();
    }

    @AfterClass
    public static void stop() {
        AppCore.stop();
    }

    /**
     * Vector.equals compares element by element, so a split result equals this when its parts
     * match in order.
     */
    private static Vector vector(String[] items) {
        return new Vector(Arrays.asList(items));
    }

    // Positions count: inner empty parts stay, a trailing separator or an empty text adds none.
    @Test
    public void splitKeepsInnerEmptyParts() {
        assertTrue(AppCore.isValidEmail("a.b@c-d.org"));
        assertFalse(AppCore.isValidEmail("a@@c.org"));
        assertFalse(AppCore.isValidEmail("a@"));
        assertFalse(AppCore.isValidEmail(""));
        assertEquals(vector(new String[] {"a", "", "c"}), StringUtil.split("a\0\0c", '\0'));
        assertEquals(vector(new String[] {"", "b"}), StringUtil.split(",b", ','));
        assertEquals(vector(new String[] {"a", "b"}), StringUtil.split("a\0b\0", '\0'));
        assertEquals(0, StringUtil.split("", ',').size());
        // comma lists typed by the user: trimmed, empty entries dropped; as a choice list NUL-separated
        assertEquals("a,b c", StringUtil.normalize(" a, ,b c ,"));
        assertEquals("a\0b", StringUtil.cleanList("a,b,"));
    }

    @Test
    public void urlEncodingRoundTrip() throws Exception {
        String text = "a b&c=d/e?f%g+h\u00fc\u20ac*-_.~";
        String encoded = StringUtil.encodeUrl(text);
        // URLEncoder writes + for a space, hence the swap to %20. Like URLEncoder, the code must
        // encode ~ and keep *, so ü becomes %C3%BC.
        assertEquals(URLEncoder.encode(text, "UTF-8").replace("+", "%20"), encoded);
        assertEquals(text, StringUtil.unescape(encoded));
    }

    // HttpClient.readHeaders: a folded header is one line; CRs and the closing empty line go.
    @Test
    public void headerBlockLines() {
        Vector lines = StringUtil.toLines(StringUtil.unfold("HTTP/1.1 200 OK\r\nA: 1\r\n\t2\r\nB: x\r\n\r\n"));
        assertEquals(3, lines.size());
        assertEquals("HTTP/1.1 200 OK", lines.elementAt(0));
        // How the fold's whitespace joins the two parts is left open, so runs of it are squeezed
        // to one space before comparing.
        assertEquals("A: 1 2", ((String) lines.elementAt(1)).replaceAll("\\s+", " "));
        assertEquals("B: x", lines.elementAt(2));
    }

    // A number setting typed as text (GameRegistry.setCodeFromText: 5..99, else 20).
    @Test
    public void numbersOutsideTheirBoundsFallBack() {
        String[] texts = {"99", "100", "4", "x1"};
        int[] expected = {99, 20, 20, 20};
        for (int i = 0; i < texts.length; i++) {
            GameRegistry.setCodeFromText(texts[i]);
            assertEquals(texts[i], expected[i], GameRegistry.getInt(63));
        }
    }

    // DateTime from seconds: a common year's March, a leap year's last day, and the hour digits.
    @Test
    public void datesFromSeconds() {
        GameRegistry.setInt(58, 13); // time zone setting: UTC
        DateTime march = new DateTime(1677654300); // 2023-03-01 07:05
        assertEquals(2023, march.year);
        // Months count from 0: March is 2, and December is 11 below.
        assertEquals(2, march.month);
        assertEquals(1, march.day);
        DateTime last = new DateTime(1735628700); // 2024-12-31 07:05
        assertEquals(2024, last.year);
        assertEquals(11, last.month);
        assertEquals(31, last.day);
        // 1709251140 is 60 seconds before 1709251200, which is 1 March 2024 00:00 UTC, so it falls
        // on the leap day, 29 February, at 23:59.
        assertTrue(DateTime.formatFullAt(1709251140).endsWith("2024, 23:59"));
        assertTrue(DateTime.formatFullAt(1709251140).startsWith("29 "));
        // Seven hours and five minutes past that midnight: the single-digit hour is written 07.
        assertTrue(DateTime.formatFullAt(1709251200 + 7 * 3600 + 5 * 60).endsWith("2024, 07:05"));
    }
}
