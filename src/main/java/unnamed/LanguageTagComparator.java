/*
 * Orders Locale objects by their language tag strings, compared with String.compareTo.
 * VoiceCatalog sorts the system locales with it so that registration follows tag order. A null tag
 * would rank first.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

public final class LanguageTagComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        Locale localeL = (Locale) lhs;
        Locale localeR = (Locale) rhs;
        String tagL = localeL.toLanguageTag();
        String tagR = localeR.toLanguageTag();
        if (tagL == tagR) {
            return 0;
        }
        if (tagL == null) {
            return -1;
        }
        if (tagR == null) {
            return 1;
        }
        return tagL.compareTo(tagR);
    }
}
