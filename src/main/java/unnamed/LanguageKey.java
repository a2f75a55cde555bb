/*
 * Pairs a region tag with the fixed language "pt"; VoiceCatalog builds one per Portuguese region
 * and reads only tag. Equality compares tag alone, and the hash mixes tag with "pt", so equal keys
 * hash alike.
 */
package unnamed;

import java.io.Serializable;

public final class LanguageKey implements Serializable {

    public final String tag;

    public LanguageKey(String tag) {
        this.tag = tag;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageKey)) {
            return false;
        }
        return this.tag.equals(((LanguageKey) other).tag);
    }

    public int hashCode() {
        return (this.tag.hashCode() * 31) + "pt".hashCode();
    }

    public String toString() {
        return "(" + this.tag + ", pt)";
    }
}
