/*
 * Identity markers. UNINITIALIZED flags a SafeLazy value not yet built; UNIT marks a successful
 * library load in Motor. Only UNIT gets a fixed toString text.
 */
package unnamed;

public final class Sentinel {

    public static final Sentinel UNINITIALIZED = new Sentinel((byte) 0);
    public static final Sentinel UNIT = new Sentinel((byte) 1);

    public final byte kind;

    public Sentinel(byte kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
