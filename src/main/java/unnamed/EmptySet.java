/*
 * Read-only empty Set, shared as the feature set of every Voice that VoiceCatalog and VoiceUtils
 * create. Each mutator throws UnsupportedOperationException and each query answers as an empty
 * set. equals and hashCode follow the Set contract, so this set equals any other empty Set. The
 * two toArray methods are general collection-to-array routines. Because size() is 0 here, they
 * take their empty branches.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class EmptySet implements Set, Serializable {

    public static final EmptySet INSTANCE = new EmptySet();

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean contains(Object element) {
        return false;
    }

    @Override
    public boolean containsAll(Collection elements) {
        // True only for an empty argument; a null argument throws NullPointerException.
        return elements.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        // Any empty Set counts as equal, whatever its class.
        return other instanceof Set && ((Set) other).isEmpty();
    }

    @Override
    public int hashCode() {
        // 0 is the sum of element hashes when there are no elements.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String toString() {
        return "[]";
    }

    /**
     * Sizes the array from size(), fills it from the iterator, trims it if fewer elements arrive
     * and grows it if more do. With size 0 it returns the shared EMPTY array.
     */
    @Override
    public Object[] toArray() {
        int size = size();
        Object[] result;
        if (size != 0) {
            Iterator iterator = iterator();
            if (iterator.hasNext()) {
                result = new Object[size];
                int index = 0;
                while (true) {
                    int next = index + 1;
                    result[index] = iterator.next();
                    if (next >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // the iterator yields more than size() promised: grow by half
                        int grown = next * 3 + 1 >>> 1;
                        if (grown <= next) {
                            grown = 2147483645;
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, grown);
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than size() promised: the array is trimmed to the count
                        // actually read.
                        return Arrays.copyOf(result, next);
                    }
                    index = next;
                }
            }
        }
        result = EmptyArrays.EMPTY;
        return result;
    }

    @Override
    public Object[] toArray(Object[] destination) {
        int size = size();
        int index = 0;
        if (size == 0) {
            if (destination.length > 0) {
                destination[0] = null;
            }
        } else {
            Iterator iterator = iterator();
            if (iterator.hasNext()) {
                Object[] result;
                if (size <= destination.length) {
                    result = destination;
                } else {
                    result = (Object[]) Array.newInstance(destination.getClass().getComponentType(), size);
                }
                while (true) {
                    int next = index + 1;
                    result[index] = iterator.next();
                    if (next >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // the iterator yields more than size() promised: grow by half
                        int grown = next * 3 + 1 >>> 1;
                        if (grown <= next) {
                            grown = 2147483645;
                            if (next >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, grown);
                    } else if (!iterator.hasNext()) {
                        // This branch runs only when next is below the length, so
                        // destination[next] is in range.
                        if (result == destination) {
                            destination[next] = null;
                            return destination;
                        }
                        return Arrays.copyOf(result, next);
                    }
                    index = next;
                }
            }
            // Reached when size() is nonzero but the iterator yields nothing.
            if (destination.length > 0) {
                destination[0] = null;
            }
        }
        return destination;
    }
}
