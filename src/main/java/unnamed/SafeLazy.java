/*
 * Builds the voice catalog on the first getValue and caches it. Double-checked locking on the
 * volatile value, locked on this object, lets concurrent first callers build it only once. The
 * initializer only has to be non-null, since the value comes from the static VoiceCatalog.invoke;
 * it is dropped afterwards. toString does not start the build.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class SafeLazy implements Serializable {

    public volatile Object value;
    public VoiceCatalog initializer;
    public final Object lock;

    public SafeLazy(VoiceCatalog initializer) {
        this.initializer = initializer;
        this.value = Sentinel.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        Object result;
        Object current = this.value;
        if (current != Sentinel.UNINITIALIZED) {
            return current;
        }
        synchronized (this.lock) {
            Object underLock = this.value;
            if (underLock == Sentinel.UNINITIALIZED) {
                Objects.requireNonNull(this.initializer);
                result = VoiceCatalog.invoke();
                this.value = result;
                this.initializer = null;
            } else {
                result = underLock;
            }
        }
        return result;
    }

    public String toString() {
        return this.value != Sentinel.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
