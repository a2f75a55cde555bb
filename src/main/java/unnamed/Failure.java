/*
 * Wraps a caught Throwable so that a result kept as Object can be tested with instanceof, as
 * Motor, ServicoDeVoz and VoiceUtils do. Two wrappers are equal when their throwables are equal.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    public boolean equals(Object other) {
        return (other instanceof Failure) && this.exception.equals(((Failure) other).exception);
    }

    public int hashCode() {
        return this.exception.hashCode();
    }

    public String toString() {
        return "Failure(" + this.exception + ")";
    }
}
