/*
 * Holds the process-wide lazy voice catalog and the two helpers VoiceCatalog uses to fill it.
 * buildLocale returns null instead of throwing when the language or region is malformed.
 * registerLocale adds one Voice per distinct tag and records its lookup keys in both two- and
 * three-letter forms.
 */
package unnamed;

import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;

public abstract class VoiceUtils {
    public static final SafeLazy CATALOG = new SafeLazy(new VoiceCatalog());

    public static final Locale buildLocale(String language, String region) {
        Object result;
        try {
            result = new Locale.Builder().setLanguage(language).setRegion(region).build();
        } catch (Throwable th) {
            result = new Failure(th);
        }
        return (Locale) (result instanceof Failure ? null : result);
    }

    public static final void registerLocale(HashSet voiceNames, ArrayList voices, ArrayList availableVoices, HashMap languageTags, LinkedHashMap regionTags, Locale locale) {
        String tag = locale.toLanguageTag();
        // voiceNames.add also serves as the duplicate check, so a tag already present returns
        // here; empty and "und" tags are skipped.
        if (tag.length() == 0 || tag.equals("und") || !voiceNames.add(tag)) {
            return;
        }
        Object language;
        try {
            language = locale.getISO3Language();
        } catch (Throwable th) {
            language = new Failure(th);
        }
        String iso3Language = (String) (language instanceof Failure ? null : language);
        String country = locale.getCountry();
        String iso3Country;
        if (country.length() == 0) {
            iso3Country = "";
        } else {
            Object result;
            try {
                result = locale.getISO3Country();
            } catch (Throwable th2) {
                result = new Failure(th2);
            }
            iso3Country = (String) (result instanceof Failure ? null : result);
        }
        // The tag was reserved before the ISO lookups, so it is released when a three-letter
        // language is missing or the country lookup threw, leaving no trace.
        if (iso3Language == null || iso3Language.length() == 0 || iso3Country == null) {
            voiceNames.remove(tag);
            return;
        }
        voices.add(new Voice(tag, locale, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, EmptySet.INSTANCE));
        // Example: "por-BRA" for pt-BR, or "por" when there is no country.
        availableVoices.add(iso3Country.length() == 0 ? iso3Language : iso3Language + "-" + iso3Country);
        // For pt-BR, the languages "pt" and "por" times the countries "BR" and "BRA" give four
        // regionTags keys, all pointing to "pt-BR". A locale without a country instead maps "pt"
        // and "por" in languageTags. In both cases the first registrant keeps each key.
        for (String lang : Arrays.asList(locale.getLanguage(), iso3Language)) {
            if (iso3Country.length() == 0) {
                languageTags.putIfAbsent(lang, tag);
            } else {
                for (String localCountry : Arrays.asList(locale.getCountry(), iso3Country)) {
                    regionTags.putIfAbsent(lang + "-" + localCountry, tag);
                }
            }
        }
    }
}
