/*
 * Robolectric tests for the language and voice queries of a newly created ServicoDeVoz. They cover
 * availability codes for ISO 3 locales and the language that onLoadLanguage and onLoadVoice leave
 * for onGetLanguage. They also check the order and uniqueness of the voice list and how the
 * default voice is picked: region first, then language, then pt-BR.
 */
package br.voz.raquelsapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicoDeVozTest {

    private ServicoDeVoz servico;

    @Before
    public void cria() {
        servico = Robolectric.buildService(ServicoDeVoz.class).create().get();
    }

    @Test
    public void idiomasDisponiveisECarregados() {
        // A null country counts as a language-only match, and an empty language is rejected even
        // with a known country.
        assertEquals(1, servico.onIsLanguageAvailable("por", "BRA", ""));
        assertEquals(0, servico.onIsLanguageAvailable("por", null, ""));
        assertEquals(-2, servico.onIsLanguageAvailable("", "BRA", ""));
        assertEquals(1, servico.onLoadLanguage("eng", "USA", null));
        assertArrayEquals(new String[]{"eng", "USA", ""}, servico.onGetLanguage());
        // stored even when reported unsupported
        assertEquals(-2, servico.onLoadLanguage(null, null, null));
        // A null language falls back to por with an empty country and variant.
        assertArrayEquals(new String[]{"por", "", ""}, servico.onGetLanguage());
    }

    @Test
    public void vozesDoPortuguesEDoSistemaSemRepeticao() {
        List<String> nomes = new ArrayList<>();
        for (Object voz : servico.onGetVoices()) {
            nomes.add(((Voice) voz).getName());
        }
        // The three Portuguese voices come first in this order; Raquel comes last and carries the
        // pt-BR locale although its name is not a tag.
        assertEquals(List.of("pt-BR", "pt-PT", "pt"), nomes.subList(0, 3));
        assertEquals("Raquel", nomes.get(nomes.size() - 1));
        assertEquals(Locale.forLanguageTag("pt-BR"), ((Voice) servico.onGetVoices().get(nomes.size() - 1)).getLocale());
        assertTrue(nomes.containsAll(List.of("en", "en-US", "fr-FR", "pt-AO")));
        assertEquals(nomes.size(), new HashSet<>(nomes).size());
    }

    @Test
    public void vozPadraoPorRegiaoDepoisIdiomaDepoisPtBR() {
        // Matching ignores case and takes two-letter codes. An unknown region such as XXX falls
        // back to the language default, and an unknown or null language gives pt-BR even when the
        // region has its own voice, as USA does for en-US.
        assertEquals("pt-PT", servico.onGetDefaultVoiceNameFor("POR", "prt", ""));
        assertEquals("en-US", servico.onGetDefaultVoiceNameFor("en", "US", ""));
        assertEquals("en", servico.onGetDefaultVoiceNameFor("eng", "XXX", ""));
        assertEquals("pt-BR", servico.onGetDefaultVoiceNameFor("por", "", ""));
        assertEquals("pt-BR", servico.onGetDefaultVoiceNameFor("xyz", "BRA", ""));
        assertEquals("pt-BR", servico.onGetDefaultVoiceNameFor(null, "USA", ""));
    }

    @Test
    public void nomesDeVozValidosECarregados() {
        assertEquals(0, servico.onIsValidVoiceName("Raquel"));
        assertEquals(0, servico.onIsValidVoiceName("pt-PT"));
        assertEquals(-1, servico.onIsValidVoiceName("Roberta"));
        assertEquals(-1, servico.onIsValidVoiceName(null));
        assertEquals(0, servico.onLoadVoice("pt-PT"));
        // Loading a voice sets the language to its locale in ISO 3 form, so Raquel gives por-BRA
        // just as pt-BR does. An invalid name returns -1 and leaves the previous language
        // unchanged.
        assertArrayEquals(new String[]{"por", "PRT", ""}, servico.onGetLanguage());
        assertEquals(0, servico.onLoadVoice("Raquel"));
        assertArrayEquals(new String[]{"por", "BRA", ""}, servico.onGetLanguage());
        assertEquals(0, servico.onLoadVoice("pt"));
        assertArrayEquals(new String[]{"por", "", ""}, servico.onGetLanguage());
        assertEquals(-1, servico.onLoadVoice("Roberta"));
        assertArrayEquals(new String[]{"por", "", ""}, servico.onGetLanguage());
    }
}
