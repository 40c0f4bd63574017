/*
 * A fixed-size list over an array snapshot of the given collection; AbstractList supplies
 * iteration and equality, and its mutators throw UnsupportedOperationException.
 */
package collect;

import java.util.AbstractList;
import java.util.Collection;

public class ImmutableList extends AbstractList {
    private final Object[] items;

    public ImmutableList(Collection items) {
        this.items = items.toArray();
    }

    public static ImmutableList copyOf(Collection items) {
        return new ImmutableList(items);
    }

    @Override
    public Object get(int index) {
        // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
