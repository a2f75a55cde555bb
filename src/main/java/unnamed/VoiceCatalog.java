/*
 * Builds the catalog that SafeLazy caches: one Voice per distinct locale, named by its language
 * tag, plus a Brazilian Portuguese voice named "Raquel". Portuguese for Brazil, for Portugal and
 * with no region is registered first, so those entries win the putIfAbsent steps in
 * VoiceUtils.registerLocale. The system locales come next, in tag order. Locales with a script or
 * variant are skipped, and the rest are rebuilt from language and country alone. Language-only
 * defaults are filled in last, after every locale has been registered.
 */
package unnamed;

import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class VoiceCatalog {

    public static VoiceIndex invoke() {
        ArrayList voices = new ArrayList<>();
        HashSet voiceNames = new HashSet<>();
        LinkedHashMap regionTags = new LinkedHashMap<>();
        HashMap languageTags = new HashMap<>();
        ArrayList availableVoices = new ArrayList<>();
        // Portuguese comes first, then every other locale the system knows, in tag order
        for (LanguageKey key : Arrays.asList(new LanguageKey("BR"), new LanguageKey("PT"), new LanguageKey(""))) {
            Locale locale = VoiceUtils.buildLocale("pt", key.tag);
            if (locale != null) {
                VoiceUtils.registerLocale(voiceNames, voices, availableVoices, languageTags, regionTags, locale);
            }
        }
        Locale[] available = Locale.getAvailableLocales();
        LanguageTagComparator comparator = new LanguageTagComparator();
        if (available.length != 0) {
            // Sorting works on a copy of the returned array.
            available = Arrays.copyOf(available, available.length);
            if (available.length > 1) {
                Arrays.sort(available, comparator);
            }
        }
        for (Locale locale : available) {
            // Skips the root locale and any locale with a variant or script; for example
            // "sr-Latn-RS" is left out.
            if (locale.getLanguage().length() != 0) {
                String variant = locale.getVariant();
                if (variant.length() <= 0) {
                    String script = locale.getScript();
                    if (script.length() <= 0) {
                        Locale regional = VoiceUtils.buildLocale(locale.getLanguage(), locale.getCountry());
                        if (regional != null) {
                            VoiceUtils.registerLocale(voiceNames, voices, availableVoices, languageTags, regionTags, regional);
                        }
                    }
                }
            }
        }
        // put overrides whatever registration stored. The region-less "pt" locale had mapped "pt"
        // and "por" to "pt"; both now point to "pt-BR".
        languageTags.put("pt", "pt-BR");
        languageTags.put("por", "pt-BR");
        // a language alone falls back to the first region registered for it
        for (Map.Entry entry : (Set<Map.Entry>) regionTags.entrySet()) {
            String lang = (String) entry.getKey();
            String tag = (String) entry.getValue();
            // Keys look like "en-US" or "eng-USA", and cutting at the hyphen gives "en" or "eng".
            // Insertion order decides, so the first registered region wins unless a region-less
            // locale already set the language.
            int hyphen = lang.indexOf('-');
            if (hyphen != -1) {
                lang = lang.substring(0, hyphen);
            }
            languageTags.putIfAbsent(lang, tag);
        }
        Locale raquel = VoiceUtils.buildLocale("pt", "BR");
        if (raquel == null) {
            // Used only if the builder rejects "pt" and "BR".
            raquel = Locale.forLanguageTag("pt-BR");
        }
        // It needs no network and has no features.
        Voice voice = new Voice("Raquel", raquel, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, EmptySet.INSTANCE);
        // Added after every locale voice. Its name is not a tag, so registerLocale's duplicate
        // check never meets it.
        voices.add(voice);
        voiceNames.add("Raquel");
        return new VoiceIndex(voices, voiceNames, regionTags, languageTags, availableVoices);
    }
}
