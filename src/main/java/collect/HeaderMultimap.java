/*
 * Keeps every value added under a name, in order, with names in first-insertion order thanks to
 * the LinkedHashMap.
 */
package collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** Header names to their values, in insertion order. */
public class HeaderMultimap {
    public final LinkedHashMap map = new LinkedHashMap();

    public void add(String name, String value) {
        ((List) map.computeIfAbsent(name, key -> new ArrayList())).add(value);
    }

    /**
     * An unknown name gives an empty list, not null; values are copied into the result at call
     * time.
     */
    public ImmutableList getValues(String name) {
        return new ImmutableList((List) map.getOrDefault(name, Collections.emptyList()));
    }
}
