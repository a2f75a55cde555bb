/*
 * Stand-in for libraquel, the native speech engine behind br.voz.raquelsapi.Motor, which can't be
 * had here. It exports Motor's four native methods over JNI and hands the speech itself on to
 * Debian's libespeak-ng, with its Brazilian Portuguese voice (pt-br). Synthesis runs on Motor's
 * one engine thread; pararFala and travado come from other threads.
 */
#include <jni.h>
#include <string.h>
#include <time.h>
#include <espeak-ng/speak_lib.h>

/* the running synthesis: its thread's JNIEnv, its callback and the callback's largest piece */
static JNIEnv *ambiente;
static jobject saida;
static jmethodID audioDisponivel;
static jint maximo;

static int parar;          /* set by pararFala */
static long long inicio;   /* when the running synthesis started, in ms; 0 when idle */

static long long agora(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* espeak's synthesis callback: hands the 16-bit samples on in pieces; 1 tells espeak to stop */
static int aoSintetizar(short *amostras, int quantas, espeak_EVENT *eventos) {
    (void) eventos;
    jint total = quantas > 0 ? quantas * 2 : 0;
    for (jint feito = 0; feito < total;) {
        if (__atomic_load_n(&parar, __ATOMIC_SEQ_CST)) {
            return 1;
        }
        jint tamanho = total - feito;
        if (maximo > 0 && tamanho > maximo) {
            tamanho = maximo;
        }
        jbyteArray pedaco = (*ambiente)->NewByteArray(ambiente, tamanho);
        (*ambiente)->SetByteArrayRegion(ambiente, pedaco, 0, tamanho, (const jbyte *) amostras + feito);
        jint resultado = (*ambiente)->CallIntMethod(ambiente, saida, audioDisponivel, pedaco, 0, tamanho);
        (*ambiente)->DeleteLocalRef(ambiente, pedaco);
        if ((*ambiente)->ExceptionCheck(ambiente) || resultado < 0) {
            return 1;
        }
        feito += tamanho;
    }
    return __atomic_load_n(&parar, __ATOMIC_SEQ_CST) ? 1 : 0;
}

/* Starts espeak in synchronous mode with the pt-br voice; returns its sample rate, 0 on failure. */
JNIEXPORT jint JNICALL Java_br_voz_raquelsapi_Motor_iniciar(JNIEnv *env, jobject motor, jobject assets) {
    int taxa = espeak_Initialize(AUDIO_OUTPUT_SYNCHRONOUS, 100, NULL, espeakINITIALIZE_DONT_EXIT);
    if (taxa <= 0 || espeak_SetVoiceByName("pt-br") != EE_OK) {
        return 0;
    }
    espeak_SetSynthCallback(aoSintetizar);
    return taxa;
}

/* Speaks texto at taxa hundredths of the normal rate into callback; negative only when espeak fails. */
JNIEXPORT jint JNICALL Java_br_voz_raquelsapi_Motor_sintetizar(JNIEnv *env, jobject motor, jstring texto, jint taxa, jobject callback) {
    jclass classe = (*env)->GetObjectClass(env, callback);
    audioDisponivel = (*env)->GetMethodID(env, classe, "audioAvailable", "([BII)I");
    maximo = (*env)->CallIntMethod(env, callback, (*env)->GetMethodID(env, classe, "getMaxBufferSize", "()I"));
    ambiente = env;
    saida = callback;
    espeak_SetParameter(espeakRATE, espeakRATE_NORMAL * (taxa > 0 ? taxa : 100) / 100, 0);
    const char *utf = (*env)->GetStringUTFChars(env, texto, NULL);
    __atomic_store_n(&parar, 0, __ATOMIC_SEQ_CST);
    __atomic_store_n(&inicio, agora(), __ATOMIC_SEQ_CST);
    espeak_ERROR erro = espeak_Synth(utf, strlen(utf) + 1, 0, POS_CHARACTER, 0, espeakCHARS_UTF8, NULL, NULL);
    __atomic_store_n(&inicio, 0, __ATOMIC_SEQ_CST);
    (*env)->ReleaseStringUTFChars(env, texto, utf);
    return erro == EE_OK ? 0 : -1;
}

/* True when the running synthesis has taken longer than ms. */
JNIEXPORT jboolean JNICALL Java_br_voz_raquelsapi_Motor_travado(JNIEnv *env, jobject motor, jint ms) {
    long long desde = __atomic_load_n(&inicio, __ATOMIC_SEQ_CST);
    return desde != 0 && agora() - desde > ms;
}

/* Makes the running synthesis stop at its next piece. */
JNIEXPORT void JNICALL Java_br_voz_raquelsapi_Motor_pararFala(JNIEnv *env, jobject motor) {
    __atomic_store_n(&parar, 1, __ATOMIC_SEQ_CST);
}
