package br.voz.raquelsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

public final class TextoDeExemplo extends Activity {

    @Override
    public final void onCreate(Bundle instanciaGuardada) {
        super.onCreate(instanciaGuardada);
        Intent extra = new Intent().putExtra("sampleText", getString(R.string.exemplo));
        // The sample text goes under "sampleText". The activity closes at once.
        setResult(TextToSpeech.LANG_AVAILABLE, extra);
        finish();
    }
}
