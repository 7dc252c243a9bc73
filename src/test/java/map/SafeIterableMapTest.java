/*
 * Tests SafeIterableMap and its subclass IndexedMap on the same cases, with newMap choosing the
 * class. Put keeps the first value, removal during forward, descending or forward-only iteration
 * neither skips nor repeats entries, and toString lists what remains in insertion order.
 * IndexedMap's previousEntry and contains follow the list as entries are removed and put again.
 * Equality compares entries in order, while hashCode does not depend on it.
 */
package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class SafeIterableMapTest {

    /**
     * Keys 1..n go in ascending order with values "v1".."vn". The map is returned with its own
     * type, so IndexedMap callers keep it.
     */
    private static <M extends SafeIterableMap<Integer, String>> M fill(M map, int n) {
        for (int i = 1; i <= n; i++) {
            map.put(i, "v" + i);
        }
        return map;
    }

    private static SafeIterableMap<Integer, String> newMap(boolean indexed) {
        return indexed ? new IndexedMap<>() : new SafeIterableMap<>();
    }

    /** Records the keys walked; on visiting k removes toRemove[k] (0 = nothing). */
    private static List<Integer> walk(SafeIterableMap<Integer, String> map,
                                      Iterator<Map.Entry<Integer, String>> it, int[] toRemove) {
        // toRemove is indexed by key, so it needs more slots than the largest key visited, e.g.
        // seven for keys up to 6.
        List<Integer> seen = new ArrayList<>();
        while (it.hasNext()) {
            int k = it.next().getKey();
            seen.add(k);
            if (toRemove[k] != 0) {
                map.remove(toRemove[k]);
            }
        }
        return seen;
    }

    @Test
    public void putKeepsExistingValueInBothMaps() {
        // Both classes run through the same checks. A second put on "a" returns the stored 1 and
        // leaves it, so the head still holds 1 and the size stays 1.
        for (SafeIterableMap<String, Integer> map : new SafeIterableMap[] {new SafeIterableMap<>(), new IndexedMap<>()}) {
            assertNull(map.put("a", 1));
            assertEquals(Integer.valueOf(1), map.put("a", 2));
            assertEquals(Integer.valueOf(1), map.getHead().getValue());
            assertEquals(1, map.size());
        }
    }

    @Test
    public void removeWhileIteratingNeitherSkipsNorRepeats() {
        for (boolean indexed : new boolean[] {false, true}) {
            // ascending over 1..5: remove the current (1), the next (3), then the end while it is next (5)
            SafeIterableMap<Integer, String> m = fill(newMap(indexed), 5);
            assertEquals(List.of(1, 2, 4), walk(m, m.iterator(), new int[] {0, 1, 3, 0, 5, 0}));
            assertEquals("[2=v2, 4=v4]", m.toString());

            // ascending, 6 put after the iterator is made (not visited): at 1 remove the end (5),
            // so 4 becomes the end; at 3 remove 4, the end while it is next: the walk stops
            m = fill(newMap(indexed), 5);
            Iterator<Map.Entry<Integer, String>> it = m.iterator();
            m.put(6, "v6");
            assertEquals(List.of(1, 2, 3), walk(m, it, new int[] {0, 5, 0, 4, 0, 0, 0}));

            // descending over 1..5: remove the current (5), the next (3), then the end while it is next (1)
            m = fill(newMap(indexed), 5);
            assertEquals(List.of(5, 4, 2), walk(m, m.descendingIterator(), new int[] {0, 0, 1, 0, 3, 5}));
            assertEquals("[2=v2, 4=v4]", m.toString());

            // forwardIterator: remove the head (1), the next (3), the current (4); 6, put later, is visited
            m = fill(newMap(indexed), 5);
            it = m.forwardIterator();
            m.put(6, "v6");
            // Unlike iterator() above, forwardIterator also visits 6, which was put after the
            // iterator was made.
            assertEquals(List.of(1, 2, 4, 5, 6), walk(m, it, new int[] {0, 1, 3, 0, 4, 0, 0}));
            assertEquals("[2=v2, 5=v5, 6=v6]", m.toString());
        }
    }

    @Test
    public void indexedMapPreviousEntryAndContainsFollowTheList() {
        IndexedMap<String, Integer> map = new IndexedMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        assertTrue(map.contains("b"));
        // previousEntry gives the entry just before in insertion order. It returns null for the
        // first key and for an absent key.
        assertEquals("a", map.previousEntry("b").getKey());
        assertNull(map.previousEntry("a"));
        assertNull(map.previousEntry("x"));

        assertEquals(Integer.valueOf(2), map.remove("b"));
        assertFalse(map.contains("b"));
        assertNull(map.remove("b"));
        assertEquals("a", map.previousEntry("c").getKey());
        assertEquals("[a=1, c=3]", map.toString());

        // "b" put again after its removal goes to the end, after "c".
        map.put("b", 4);
        assertEquals("c", map.previousEntry("b").getKey());
    }

    @Test
    public void equalsDependsOnOrder() {
        SafeIterableMap<Integer, String> ab = fill(new SafeIterableMap<>(), 2);
        SafeIterableMap<Integer, String> ba = new SafeIterableMap<>();
        ba.put(2, "v2");
        ba.put(1, "v1");
        IndexedMap<Integer, String> abIndexed = fill(new IndexedMap<>(), 2);

        // ab and ba hold the same entries in different order: they are not equal, yet their hashes
        // match. A SafeIterableMap and an IndexedMap with the same ordered entries are equal both
        // ways, until one gains an entry.
        assertNotEquals(ab, ba);
        assertEquals(ab.hashCode(), ba.hashCode());
        assertEquals(ab, abIndexed);
        assertEquals(abIndexed, ab);
        abIndexed.put(3, "v3");
        assertNotEquals(ab, abIndexed);
    }
}
