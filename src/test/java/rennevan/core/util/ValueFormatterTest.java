/*
 * Checks ValueFormatter and CurrencyFormat output under different default locales, which select
 * miles or metric units and the address layout. Each test sets the locale itself, and the @After
 * method restores the one captured when the instance was created.
 */
package rennevan.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ValueFormatterTest {

    /**
     * Captured at construction, before any test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    @Test
    public void formatsDistancesSizesAndAddressesByCountry() {
        Locale.setDefault(Locale.US);
        // 5000 m is 3.1 miles under a US locale. A negative distance gives an empty string in both
        // locales tried.
        assertEquals("3.1 miles", ValueFormatter.formatDistance(5000));
        assertEquals("", ValueFormatter.formatDistance(-1));
        Locale.setDefault(Locale.FRANCE);
        assertEquals("500m", ValueFormatter.formatDistance(500));
        // 1560 m gives 1.5km, keeping one decimal with the rest dropped rather than rounded to
        // 1.6.
        assertEquals("1.5km", ValueFormatter.formatDistance(1560));
        assertEquals("", ValueFormatter.formatDistance(-1));
        // A slash between spaces splits the street onto separate lines. In France the postcode
        // goes before the city, whereas in the UK it follows the city.
        assertEquals("1 rue Haute\nBât. B\n75001 Paris IDF, France",
                ValueFormatter.formatAddress("1 rue Haute / Bât. B", "Paris", "IDF", "75001", "France", false));
        // With only a city, the null parts are skipped along with their separators.
        assertEquals("Paris", ValueFormatter.formatAddress(null, "Paris", null, null, null, false));
        Locale.setDefault(Locale.UK);
        assertEquals("1 High St\nLondon SW1A 1AA, UK", ValueFormatter.formatAddress("1 High St", "London", null, "SW1A 1AA", "UK", false));

        assertEquals("0 KB", ValueFormatter.formatSize(0));
        // 100 bytes rounds up to 1 KB. 3670016 bytes is 3.5 × 1048576, so it shows as 3.5 MB.
        assertEquals("1 KB", ValueFormatter.formatSize(100));
        assertEquals("3.5 MB", ValueFormatter.formatSize(3670016));
        assertEquals("1 year", ValueFormatter.formatAge(System.currentTimeMillis() - 400 * 86400000L));
    }

    @Test
    public void formatsCurrenciesWithFixedFormatWhenTheCodeIsNotAnIsoCode() {
        Locale.setDefault(Locale.US);
        assertEquals("1,235 VN\u0110", CurrencyFormat.formatCurrency(1234.6, "VND", 0));
        // A code that is not an ISO code is put directly before the number with the requested
        // decimals. A decimal count of -1 keeps the value's own, 5.25.
        assertEquals("CHFX5.00", CurrencyFormat.formatCurrency(5, "CHFX", 2));
        assertEquals("Fr.99.5", CurrencyFormat.formatCurrency(99.5, "Fr.", 1));
        assertEquals("CHFX5.25", CurrencyFormat.formatCurrency(5.25, "CHFX", -1));
        assertEquals("€1.50", CurrencyFormat.formatCurrency(1.5, "EUR", 2));
        // Zero decimals rounds 1.5 up to 2.
        assertEquals("€2", CurrencyFormat.formatCurrency(1.5, "EUR", 0));
        assertEquals("1,234,567.25", CurrencyFormat.formatNumber(1234567.25));
    }

    @Test
    public void htmlTextKeepsEntitiesWithDigitsCharactersPastFFFFAndUpperCaseBlockTags() {
        // A named entity followed by digits is decoded even without its semicolon. A numeric
        // entity above FFFF becomes a surrogate pair.
        assertEquals("m\u00b2 \u00bd \u00a92024", ValueFormatter.truncateText("m&sup2; &frac12; &copy2024", -1, false));
        assertEquals("Hi \ud83d\ude00", ValueFormatter.truncateText("Hi &#128512;", -1, false));
        // Upper-case block tags become line breaks. With the last argument true, only the first
        // line is kept.
        assertEquals("One\nTwo", ValueFormatter.truncateText("<P>One</P><BR>Two", -1, false));
        assertEquals("One", ValueFormatter.truncateText("<P>One<BR>Two", -1, true));
    }
}
