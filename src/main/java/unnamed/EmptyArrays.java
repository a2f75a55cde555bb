/*
 * One shared zero-length array returned where an empty result is needed.
 */
package unnamed;

public abstract class EmptyArrays {

    public static final Object[] EMPTY = new Object[0];
}
