/*
 * Answers the voice-data check by returning the catalog's availableVoices entries, copied into a
 * new list, plus an empty unavailable list, then closes. The first catalog access, if it happens
 * here, builds it on the activity's thread.
 */
package br.voz.raquelsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;

import unnamed.VoiceIndex;
import unnamed.VoiceUtils;

public final class VerificarDados extends Activity {

    @Override
    public final void onCreate(Bundle instanciaGuardada) {
        super.onCreate(instanciaGuardada);
        Intent extra = new Intent()
                .putStringArrayListExtra("availableVoices", new ArrayList<>(((VoiceIndex) VoiceUtils.CATALOG.getValue()).availableVoices))
                .putStringArrayListExtra("unavailableVoices", new ArrayList<String>());
        // Every catalogued ISO 3 tag is listed as available and none as unavailable.
        setResult(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, extra);
        finish();
    }
}
