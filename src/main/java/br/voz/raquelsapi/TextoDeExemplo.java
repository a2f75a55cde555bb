package br.voz.raquelsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class TextoDeExemplo extends Activity {

    @Override
    public final void onCreate(Bundle instanciaGuardada) {
        super.onCreate(instanciaGuardada);
        Intent intent = new Intent();
        Intent extra = intent.putExtra("sampleText", getString(R.string.exemplo));
        // Result code 0, with the sample text under "sampleText". The activity closes at once.
        setResult(0, extra);
        finish();
    }
}
