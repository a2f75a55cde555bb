/*
 * Robolectric tests for the two activities that the text-to-speech host opens by intent action.
 * Each test resolves the action through the package manager, runs the activity and reads the
 * result it leaves behind. The sample-text activity must return the non-empty exemplo string, and
 * the data check must list ISO 3 tags as available with none unavailable.
 */
package br.voz.raquelsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AtividadesTest {

    /** Resolves the action through the manifest, as the host does, and runs the activity it names. */
    private static ShadowActivity abre(String acao, Class<? extends Activity> classe) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(acao), 0);
        // The manifest must send the action to the expected class, so a wrong intent filter fails
        // here and is not hidden by building the activity directly.
        assertEquals(classe.getName(), info.activityInfo.name);
        Activity atividade = Robolectric.buildActivity(classe, new Intent(acao)).create().get();
        // The activity has to set its result and finish during create alone, because no later
        // lifecycle step is run.
        assertTrue(atividade.isFinishing());
        return shadowOf(atividade);
    }

    @Test
    public void textoDeExemploDevolveAFraseDeExemplo() {
        ShadowActivity sombra = abre("android.speech.tts.engine.GET_SAMPLE_TEXT", TextoDeExemplo.class);
        String exemplo = RuntimeEnvironment.getApplication().getString(R.string.exemplo);
        assertFalse(exemplo.isEmpty());
        assertEquals(0, sombra.getResultCode());
        assertEquals(exemplo, sombra.getResultIntent().getStringExtra("sampleText"));
    }

    @Test
    public void verificarDadosListaAsVozesDoCatalogo() {
        ShadowActivity sombra = abre("android.speech.tts.engine.CHECK_TTS_DATA", VerificarDados.class);
        assertEquals(1, sombra.getResultCode());
        List<String> disponiveis = sombra.getResultIntent().getStringArrayListExtra("availableVoices");
        assertTrue(disponiveis.containsAll(List.of("por-BRA", "por-PRT", "por", "eng-USA")));
        // Available entries are locale tags, so a voice name such as Raquel must not be among
        // them.
        assertFalse(disponiveis.contains("Raquel"));
        assertTrue(sombra.getResultIntent().getStringArrayListExtra("unavailableVoices").isEmpty());
    }
}
