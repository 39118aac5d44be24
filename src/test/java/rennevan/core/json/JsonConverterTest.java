/*
 * Checks that a checkbox entry with no value field is kept, so the two JSON objects give two list
 * items.
 */
package rennevan.core.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonConverterTest {

    @Test
    public void aCheckboxWithoutAValueIsKept() {
        assertEquals(2, JsonConverter.listItemsFromJson("[{\"editStyle\":\"checkbox\",\"id\":\"done\",\"label\":\"Done\"},"
                + "{\"type\":0,\"label\":\"Next\"}]").size());
    }
}
