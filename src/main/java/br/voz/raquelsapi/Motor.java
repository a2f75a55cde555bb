/*
 * Loads the native library "raquel" and drives its engine through the single Motor instance, for
 * warm-up, synthesis, hang checks and stopping. Warm-up and every synthesis run as tasks on one
 * single-thread executor, so the engine only ever sees one of them at a time, in submission order.
 * The service submits warm-up; the Future it returns yields the sample rate, and synthesize
 * refuses to run while that rate is missing or not positive. While a synthesis runs, the calling
 * thread wakes every 2 s and asks the engine whether it has hung longer than watchdogMs. A hang or
 * a negative status starts RestartRunnable, which ends the process.
 */
package br.voz.raquelsapi;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.speech.tts.SynthesisCallback;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.Failure;
import unnamed.MotorThreadFactory;
import unnamed.RestartRunnable;
import unnamed.Sentinel;

public final class Motor {

    public static final Motor INSTANCE = new Motor();

    /**
     * One worker thread, built by MotorThreadFactory, so native calls from warm-up and synthesis
     * never overlap.
     */
    public static final ExecutorService executor;

    /**
     * Written once by ServicoDeVoz.onCreate while holding the INSTANCE lock; its result is the
     * rate returned by initialize, 0 on failure.
     */
    public static volatile Future warmup;
    public static volatile boolean loaded;
    /**
     * Stays at 20000 until a successful initialize replaces it.
     */
    public static volatile int watchdogMs;

    static {
        executor = Executors.newSingleThreadExecutor(new MotorThreadFactory());
        watchdogMs = 20_000;
    }

    private final native int iniciar(AssetManager assetManager);

    private final native int sintetizar(String texto, int taxaCentesimos, SynthesisCallback pedido);

    private final native boolean travado(int limiteMs);

    private final native void pararFala();

    /**
     * Returns 0 when the library fails to load or the engine reports a rate of 0 or less,
     * otherwise the sample rate. Only the first failure is logged; no exception escapes the
     * library load.
     */
    public static final Integer initialize(AssetManager assetManager) {
        Motor motor = INSTANCE;
        Object result;
        try {
            System.loadLibrary("raquel");
            result = Sentinel.UNIT;
        } catch (Throwable e) {
            result = new Failure(e);
        }
        if (result instanceof Failure) {
            Log.e("RaquelSapi", "a biblioteca da Raquel n\u00e3o carregou");
            return 0;
        }
        // Set before iniciar runs, so stop may call into the library even when initialization then
        // fails.
        Motor.loaded = true;
        long inicio = SystemClock.elapsedRealtime();
        int taxa = motor.iniciar(assetManager);
        if (taxa <= 0) {
            Log.e("RaquelSapi", "a Raquel n\u00e3o ficou pronta");
            return 0;
        }
        // Only the native start-up is timed. Example: 800 ms gives a 32000 ms watchdog, while 100
        // ms gives 4000 and is raised to 20000. The min with Integer.MAX_VALUE keeps the int cast
        // from wrapping.
        long duracao = SystemClock.elapsedRealtime() - inicio;
        // the watchdog allows forty times the warm-up time, never less than 20 s
        long limite = Math.min(Math.max(duracao * 40, 20_000L), Integer.MAX_VALUE);
        Motor.watchdogMs = (int) limite;
        Log.i("RaquelSapi", "Raquel pronta e aquecida em " + duracao + " ms (" + taxa + " amostras por segundo; vigia: " + Motor.watchdogMs + " ms)");
        return taxa;
    }

    /**
     * Calls the engine on whichever thread invokes it; synthesize is what moves this onto the
     * executor.
     */
    public static final Integer synthesizeText(String texto, int taxaCentesimos, SynthesisCallback pedido) {
        return INSTANCE.sintetizar(texto, taxaCentesimos, pedido);
    }

    /**
     * Runs on the caller's thread rather than the executor, so it can reach the engine while a
     * synthesis task is still occupying the worker.
     */
    public final void stop() {
        if (loaded) {
            pararFala();
        }
    }

    public final int synthesize(String textoLegivel, int taxaCentesimos, SynthesisCallback pedido) {
        int taxa;
        try {
            Future future = Motor.warmup;
            // Blocks until warm-up has finished. A null Future (no service created yet) or a
            // failed task gives 0, and the method then returns -1.
            Integer valor = future == null ? null : (Integer) future.get();
            taxa = valor != null ? valor : 0;
        } catch (Exception e) {
            taxa = 0;
        }
        if (taxa <= 0) {
            return -1;
        }
        Future tarefa = executor.submit(new Callable() {
            public final Object call() {
                return synthesizeText(textoLegivel, taxaCentesimos, pedido);
            }
        });
        // A timeout only triggers a hang check, then the wait resumes. Even after a restart thread
        // starts, the loop keeps waiting until the task ends or the process dies.
        while (true) {
            try {
                Integer status = (Integer) tarefa.get(2L, TimeUnit.SECONDS);
                // A negative status still goes back to the caller, which reports an error before
                // the process is ended.
                if (status < 0) {
                    Log.e("RaquelSapi", "o emulador acusou um erro grave; recome\u00e7ando o processo");
                    new Thread(new RestartRunnable()).start();
                }
                return status;
            } catch (TimeoutException e) {
                if (travado(watchdogMs)) {
                    Log.e("RaquelSapi", "a Raquel parou de responder; recome\u00e7ando o processo");
                    new Thread(new RestartRunnable()).start();
                }
            } catch (Exception e2) {
                // Interruption or a failed task returns -1, which the caller reports as an error.
                return -1;
            }
        }
    }
}
