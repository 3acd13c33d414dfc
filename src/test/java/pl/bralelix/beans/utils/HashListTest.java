/*
 * Checks that HashList keeps first-insertion order: putting sn1 again, with null, leaves it
 * second, and removing sn3 moves sn1 to position 0 and sn2 to 1, while the null value stays
 * stored.
 */
package pl.bralelix.beans.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

public class HashListTest {

    @Test
    public void keepsDevicesInTheOrderTheyCame() {
        HashList<String, String> list = new HashList<>();
        list.put("sn3", "a");
        list.put("sn1", "b");
        list.put("sn2", "c");
        list.put("sn1", null);
        assertEquals(List.of("sn3", "sn1", "sn2"), list.getKeys());
        list.remove("sn3");
        assertEquals(1, list.indexOf("sn2"));
        assertEquals("sn1", list.getKey(0));
        assertEquals(null, list.get("sn1"));
    }
}
