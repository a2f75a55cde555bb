/*
 * Robolectric tests for speech synthesis through ServicoDeVoz and the static state in Motor. Each
 * test calls onSynthesizeText on the test thread with a recording callback. It then checks the
 * order of start, audio and done or error calls, or compares byte totals across text lengths and
 * speech rates. Tests that replace Motor.warmup or Motor.watchdogMs put them back in finally,
 * because those static fields are shared by every service in the process.
 */
package br.voz.raquelsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MotorTest {

    private static final String LONGO = "Era uma vez uma menina que morava perto da floresta e todos os dias levava"
            + " doces para a sua avó, que vivia sozinha do outro lado do rio, numa casa pequena e amarela.";

    private ServicoDeVoz servico;

    @Before
    public void cria() {
        servico = Robolectric.buildService(ServicoDeVoz.class).create().get();
    }

    /** The test's own SynthesisCallback: records the calls, as the framework's playback would take them. */
    static class Gravador implements SynthesisCallback {
        final List<String> eventos = new ArrayList<>();
        /**
         * Volatile because the stopper thread in pararEncerraAFalaAntes polls it while the engine
         * thread writes it.
         */
        volatile int bytes;

        /** Runs on the engine thread for each piece of audio, as playback would. */
        void aoReceber() throws InterruptedException {
        }

        public int getMaxBufferSize() {
            return 4096;
        }

        public int start(int taxa, int formato, int canais) {
            eventos.add("start " + taxa + " " + formato + " " + canais);
            return 0;
        }

        public int audioAvailable(byte[] dados, int inicio, int tamanho) {
            // Consecutive chunks collapse into one audio event, so the expected lists do not
            // depend on how many buffers the engine sends.
            if (!eventos.get(eventos.size() - 1).equals("audio")) {
                eventos.add("audio");
            }
            bytes += tamanho;
            try {
                aoReceber();
            } catch (InterruptedException e) {
                return -1;
            }
            return 0;
        }

        public int done() {
            eventos.add("done");
            return 0;
        }

        public void error() {
            eventos.add("error");
        }

        public void error(int codigo) {
            eventos.add("error");
        }

        public boolean hasStarted() {
            return !eventos.isEmpty();
        }

        public boolean hasFinished() {
            return eventos.contains("done") || eventos.contains("error");
        }
    }

    /**
     * Hands back the recorder it was given, typed as T, so callers keep their anonymous
     * subclasses. Synthesis has finished by the time this returns, which is why the events can be
     * checked right after.
     */
    private <T extends Gravador> T fala(String texto, int taxa, T saida) throws Exception {
        SynthesisRequest pedido = new SynthesisRequest(texto, new Bundle());
        // the framework sets the rate through this package-private setter
        Method setSpeechRate = SynthesisRequest.class.getDeclaredMethod("setSpeechRate", int.class);
        setSpeechRate.setAccessible(true);
        setSpeechRate.invoke(pedido, taxa);
        servico.onSynthesizeText(pedido, saida);
        return saida;
    }

    @Test
    public void aqueceUmaVezPorProcesso() throws Exception {
        assertEquals(ServicoDeVoz.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent("android.intent.action.TTS_SERVICE"), 0).serviceInfo.name);
        // The same static future must survive the creation of a second service, so warmup runs
        // once per process; its value matches the rate later passed to start.
        Future aquecimento = Motor.warmup;
        assertEquals(22050, aquecimento.get());
        Robolectric.buildService(ServicoDeVoz.class).create();
        assertSame(aquecimento, Motor.warmup);
    }

    @Test
    public void falaOTextoComOTamanhoEATaxaDele() throws Exception {
        Gravador curto = fala("Oi.", 100, new Gravador());
        Gravador longo = fala(LONGO, 100, new Gravador());
        Gravador rapido = fala(LONGO, 200, new Gravador());
        assertEquals(List.of("start 22050 2 1", "audio", "done"), curto.eventos);
        assertEquals(List.of("start 22050 2 1", "audio", "done"), rapido.eventos);
        assertTrue(0 < curto.bytes && curto.bytes < longo.bytes);
        // If LONGO at rate 100 gives 80000 bytes, rate 200 must give fewer than 60000, so doubling
        // the rate has to cut the audio by more than a quarter.
        assertTrue(rapido.bytes < longo.bytes * 3 / 4);
        List<String> vazio = fala("", 100, new Gravador()).eventos;
        // Empty text only has to end in done; any events before it are not checked.
        assertEquals("done", vazio.get(vazio.size() - 1));
    }

    @Test
    public void semMotorProntoSoDaErro() throws Exception {
        Future aquecimento = Motor.warmup;
        // A warmup that completed with 0 must make synthesis call error alone, with no start and
        // no audio.
        Motor.warmup = CompletableFuture.completedFuture(0);
        try {
            assertEquals(List.of("error"), fala("Oi.", 100, new Gravador()).eventos);
        } finally {
            Motor.warmup = aquecimento;
        }
    }

    @Test
    public void pararEncerraAFalaAntes() throws Exception {
        int inteiro = fala(LONGO, 100, new Gravador()).bytes;
        // Sleeping 5 ms per chunk stretches the synthesis so the stopper thread can call onStop
        // before the text ends.
        Gravador lento = new Gravador() {
            void aoReceber() throws InterruptedException {
                Thread.sleep(5);
            }
        };
        Thread parada = new Thread(() -> {
            while (lento.bytes == 0) {
                Thread.onSpinWait();
            }
            servico.onStop();
        });
        // A daemon thread, joined with a 10 s limit, so a stopper that never sees audio cannot
        // hang the test run.
        parada.setDaemon(true);
        parada.start();
        fala(LONGO, 100, lento);
        parada.join(10_000);
        assertTrue(lento.bytes < inteiro / 2);
        // A stopped utterance still ends with done, not error.
        assertEquals(List.of("start 22050 2 1", "audio", "done"), lento.eventos);
    }

    @Test
    public void vigiaMataOProcessoTravado() throws Exception {
        Motor.warmup.get();
        int vigia = Motor.watchdogMs;
        // At 100 ms, playback that is stuck much longer than that has to make Motor kill the
        // process while the test is still running.
        Motor.watchdogMs = 100;
        try {
            // playback that hangs until the process is killed, or 10 s
            Gravador preso = new Gravador() {
                void aoReceber() throws InterruptedException {
                    // Polls every 10 ms for up to 1000 rounds, about 10 s. It stops early once
                    // ShadowProcess records that its own pid was killed, so the synthesis call
                    // returns and the assertion can run.
                    for (int i = 0; i < 1000 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
                        Thread.sleep(10);
                    }
                }
            };
            fala("Oi.", 100, preso);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            Motor.watchdogMs = vigia;
        }
    }
}
