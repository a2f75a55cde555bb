/*
 * Android text-to-speech service that fronts Motor. onCreate queues the engine warm-up once per
 * process, and every synthesis request waits for that warm-up's sample rate. Language checks
 * accept any non-empty language. Voice queries read the catalog lazily built behind
 * VoiceUtils.CATALOG. The language most recently chosen through onLoadLanguage or onLoadVoice is
 * kept as an ISO 3 triple in language and returned by onGetLanguage. Synthesis opens 16-bit mono
 * output at the warm-up rate, hands the text and speech rate to Motor.synthesize, and turns its
 * status into done or error.
 */
package br.voz.raquelsapi;

import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import unnamed.Failure;
import unnamed.SafeLazy;
import unnamed.VoiceIndex;
import unnamed.VoiceUtils;

public final class ServicoDeVoz extends TextToSpeechService {

    /**
     * Language, country and variant; replaced as a whole array, so a reader never sees a
     * half-updated triple.
     */
    public volatile String[] language = {"por", "BRA", ""};

    @Override
    public final void onCreate() {
        super.onCreate();
        // The Motor fields are static, so the lock and null check leave one queued warm-up even
        // when several service instances are created.
        synchronized (Motor.INSTANCE) {
            if (Motor.warmup == null) {
                AssetManager assets = getApplicationContext().getAssets();
                Motor.warmup = Motor.executor.submit(new Callable() {
                    public final Object call() {
                        return Motor.initialize(assets);
                    }
                });
            }
        }
    }

    @Override
    public final String[] onGetLanguage() {
        return this.language;
    }

    @Override
    public final int onIsLanguageAvailable(String iso3Language, String iso3Country, String variant) {
        // Any non-empty language counts as supported.
        if (iso3Language == null || iso3Language.length() == 0) {
            return TextToSpeech.LANG_NOT_SUPPORTED;
        }
        return (iso3Country == null || iso3Country.length() == 0) ? TextToSpeech.LANG_AVAILABLE : TextToSpeech.LANG_COUNTRY_AVAILABLE;
    }

    @Override
    public final int onLoadLanguage(String iso3Language, String iso3Country, String variant) {
        // Nulls become "por", "" and "". The request is stored even when unsupported: (null, null,
        // null) is saved as {"por", "", ""} yet reports LANG_NOT_SUPPORTED.
        String[] pedido = {iso3Language == null ? "por" : iso3Language, iso3Country == null ? "" : iso3Country, variant == null ? "" : variant};
        this.language = pedido;
        return onIsLanguageAvailable(iso3Language, iso3Country, variant);
    }

    @Override
    public final List onGetVoices() {
        return ((VoiceIndex) VoiceUtils.CATALOG.getValue()).voices;
    }

    @Override
    public final String onGetDefaultVoiceNameFor(String iso3Language, String iso3Country, String variant) {
        SafeLazy catalog = VoiceUtils.CATALOG;
        // Case is normalised to match the catalog keys. Example: "POR" and "bra" look up
        // "por-BRA".
        String codigoLang = iso3Language != null ? iso3Language.toLowerCase(Locale.ROOT) : "";
        String codigoPais = iso3Country != null ? iso3Country.toUpperCase(Locale.ROOT) : "";
        if (codigoLang.length() == 0) {
            return "pt-BR";
        }
        VoiceIndex indice = (VoiceIndex) catalog.getValue();
        if (codigoPais.length() > 0) {
            // regionTags holds both two- and three-letter forms, so "pt-BR" and "por-BRA" both
            // resolve.
            String vozDaRegiao = (String) indice.regionTags.get(codigoLang + "-" + codigoPais);
            if (vozDaRegiao != null) {
                return vozDaRegiao;
            }
        }
        String voz = (String) indice.languageTags.get(codigoLang);
        // An unknown language falls back to the Raquel locale's tag.
        return voz == null ? "pt-BR" : voz;
    }

    @Override
    public final int onIsValidVoiceName(String nomeVoz) {
        SafeLazy catalog = VoiceUtils.CATALOG;
        return (nomeVoz == null || !((VoiceIndex) catalog.getValue()).voiceNames.contains(nomeVoz)) ? TextToSpeech.ERROR : TextToSpeech.SUCCESS;
    }

    @Override
    public final int onLoadVoice(String nomeVoz) {
        SafeLazy catalog = VoiceUtils.CATALOG;
        if (nomeVoz == null || !((VoiceIndex) catalog.getValue()).voiceNames.contains(nomeVoz)) {
            return TextToSpeech.ERROR;
        }
        // "Raquel" stands for Brazilian Portuguese; every other valid name is itself a language
        // tag.
        Locale idioma = Locale.forLanguageTag(nomeVoz.equals("Raquel") ? "pt-BR" : nomeVoz);
        Object lang;
        try {
            // getISO3Language throws when no three-letter code exists; that case, and an empty
            // code, fall back to "por".
            lang = idioma.getISO3Language();
        } catch (Throwable e) {
            lang = new Failure(e);
        }
        String codigoLang = (String) (lang instanceof Failure ? "por" : lang);
        if (codigoLang.length() == 0) {
            codigoLang = "por";
        }
        Object pais;
        try {
            pais = idioma.getISO3Country();
        } catch (Throwable e) {
            pais = new Failure(e);
        }
        // A country without a three-letter code is stored as "".
        this.language = new String[]{codigoLang, (String) (pais instanceof Failure ? "" : pais), ""};
        return TextToSpeech.SUCCESS;
    }

    @Override
    public final void onStop() {
        // Reaches the engine directly, without waiting behind the synthesis task.
        Motor.INSTANCE.stop();
    }

    @Override
    public final void onSynthesizeText(SynthesisRequest pedido, final SynthesisCallback saida) {
        // This is the same warm-up wait Motor.synthesize performs; failing here lets the request
        // end before output is started.
        int taxa;
        try {
            Future future = Motor.warmup;
            Integer valor = future == null ? null : (Integer) future.get();
            taxa = valor != null ? valor : 0;
        } catch (Exception e) {
            taxa = 0;
        }
        if (taxa <= 0) {
            // Error is reported without start having been called.
            saida.error();
        } else {
            // 16-bit PCM in one channel. Any result but SUCCESS means the callback refused, so
            // neither error nor done is sent.
            if (saida.start(taxa, AudioFormat.ENCODING_PCM_16BIT, 1) != TextToSpeech.SUCCESS) {
                return;
            }
            CharSequence charText = pedido.getCharSequenceText();
            String stringText = charText != null ? charText.toString() : null;
            // Null text is sent as an empty string; the request's speech rate is passed on
            // unchanged.
            int status = Motor.INSTANCE.synthesize(stringText == null ? "" : stringText, pedido.getSpeechRate(), saida);
            if (status < 0) {
                // Only a negative status counts as failure; 0 or more ends the request normally.
                saida.error();
            } else {
                saida.done();
            }
        }
    }
}
