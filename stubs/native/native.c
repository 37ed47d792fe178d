/*
 * Stand-in for the app's native audio engine (libnative.so, loaded by AudioRenderer), which
 * implements the natives of com.pellania.addmusictovoice.JNI.Companion. It works on 16-bit PCM
 * WAV sources (mono or stereo, any rate), each resampled on load to RATE, the one rate every reel
 * is handed to the app at, so all lanes, the player and the mix share one timeline. Reel 0 is the
 * voice, reel 1 the music; index 2 means both mixed. Sample positions count frames (one sample per
 * channel). The mix is in the channels of the voice, or of the music when there is no voice. Trims and filters live in each reel's own
 * frames: trims are removed [start, end) pairs of the raw source, filters are placed on the
 * trimmed (edited) reel. Values written into direct ByteBuffers are big-endian, Java's default
 * order. Jobs report progress 0..1000 through updateJniWorkProgress, return -1024 once
 * stopItJni(true) has cancelled them and -100 when they cannot run.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_pellania_addmusictovoice_JNI_00024Companion_##name
#define FRAME 1024
#define CHUNK 4096
#define CANCELLED (-1024)
#define FAILED (-100)
#define RATE 44100

typedef struct {
    char **paths; int npaths;
    short *pcm; long frames; int ch, rate;
    int *trims; int ntrims;      /* pairs */
    float *filters; int nfilters; /* 5 floats each: type, start, end, p1, p2 */
} Reel;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static Reel reels[2];
static float vol[2] = {1, 1}, norm[2] = {1, 1}, proportion;
static int muted, bitrate, offsets[2];
static long pos[3];
static volatile int cancelled;

static unsigned le(const unsigned char *b, int n) { unsigned v = 0; while (n--) v = v << 8 | b[n]; return v; }

/* Reads a 16-bit PCM WAV walking its RIFF chunks; returns 1 on success. */
static int load_wav(const char *path, short **pcm, long *frames, int *ch, int *rate) {
    FILE *f = fopen(path, "rb");
    unsigned char h[12], c[8], fm[16];
    int ok = 0;
    *ch = 0;
    if (!f) return 0;
    if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) {
        while (fread(c, 1, 8, f) == 8) {
            long sz = le(c + 4, 4);
            if (!memcmp(c, "fmt ", 4) && sz >= 16) {
                if (fread(fm, 1, 16, f) != 16) break;
                int fmt = le(fm, 2);
                *ch = le(fm + 2, 2); *rate = le(fm + 4, 4);
                if ((fmt != 1 && fmt != 0xFFFE) || le(fm + 14, 2) != 16 || *ch < 1 || *ch > 2 || *rate <= 0) break;
                fseek(f, sz - 16 + (sz & 1), SEEK_CUR);
            } else if (!memcmp(c, "data", 4) && *ch) {
                long here = ftell(f), end;
                fseek(f, 0, SEEK_END); end = ftell(f); fseek(f, here, SEEK_SET);
                if (sz > end - here) sz = end - here;  /* truncated or streamed files */
                *frames = sz / (2 * *ch);
                *pcm = malloc(*frames * *ch * 2 + 2);
                long n = fread(*pcm, 2, *frames * *ch, f);
                unsigned char *b = (unsigned char *) *pcm;
                for (long i = 0; i < n; i++) (*pcm)[i] = (short) le(b + 2 * i, 2);
                *frames = n / *ch;
                ok = 1;
                break;
            } else fseek(f, sz + (sz & 1), SEEK_CUR);
        }
    }
    fclose(f);
    return ok;
}

/* Converts frames of ch channels at *rate to RATE by linear interpolation. */
static void resample(short **pcm, long *frames, int ch, int *rate) {
    long n = (long) ((double) *frames * RATE / *rate);
    short *out = malloc(n * ch * 2 + 2);
    for (long k = 0; k < n; k++) {
        double x = (double) k * *rate / RATE;
        long i = (long) x, j = i + 1 < *frames ? i + 1 : i;
        float fr = (float) (x - i);
        for (int c = 0; c < ch; c++) out[k * ch + c] = (short) ((*pcm)[i * ch + c] * (1 - fr) + (*pcm)[j * ch + c] * fr);
    }
    free(*pcm);
    *pcm = out; *frames = n; *rate = RATE;
}

static void free_reel(Reel *r) {
    for (int i = 0; i < r->npaths; i++) free(r->paths[i]);
    free(r->paths); free(r->pcm);
    r->paths = NULL; r->npaths = 0; r->pcm = NULL; r->frames = 0;
}

/* Frame i of r, channel c, as seen by a stream of och channels. */
static float smp(const Reel *r, long i, int c, int och) {
    const short *p = r->pcm + i * r->ch;
    return r->ch == och ? p[c] : r->ch == 1 ? p[0] : (p[0] + p[1]) * 0.5f;
}

static long edited_len(const Reel *r) {
    long n = r->frames;
    for (int i = 0; i < r->ntrims; i++) {
        long s = r->trims[2 * i], e = r->trims[2 * i + 1];
        if (s < 0) s = 0;
        if (e > r->frames) e = r->frames;
        if (e > s) n -= e - s;
    }
    return n;
}

/* Raw frame that edited frame e plays, skipping the trims (sorted by start). */
static long raw_of(const Reel *r, long e) {
    for (int i = 0; i < r->ntrims && e >= r->trims[2 * i]; i++) e += r->trims[2 * i + 1] - r->trims[2 * i];
    return e;
}

/* Gain of the filters over edited frame e: 1 constant gain, 0 and 2 smoothstep ramps p1 to p2,
 * 3 the smooth attenuator: gain p1 in the body, reached by smoothstep ramps from p2 over the first
 * and last tenth of the range. */
static float filter_gain(const Reel *r, long e) {
    float g = 1;
    for (int i = 0; i < r->nfilters; i++) {
        const float *f = r->filters + 5 * i;
        int t = (int) f[0];
        if (e < f[1] || e >= f[2]) continue;
        if (t == 1) g *= f[3];
        else if (t == 0 || t == 2) {
            float len = f[2] - f[1] - 1, x = len > 0 ? (e - f[1]) / len : 0;
            if (x > 1) x = 1;
            g *= f[3] + (f[4] - f[3]) * (3 - 2 * x) * x * x;
        } else if (t == 3) {
            float ramp = (f[2] - f[1]) / 10, d = e - f[1] < f[2] - 1 - e ? e - f[1] : f[2] - 1 - e;
            float x = ramp > 0 && d < ramp ? d / ramp : 1;
            g *= f[4] + (f[3] - f[4]) * (3 - 2 * x) * x * x;
        }
    }
    return g;
}

static int loaded(int which) { return which == 2 ? reels[0].pcm || reels[1].pcm : which >= 0 && which < 2 && reels[which].pcm; }
static const Reel *master(int which) { return which == 2 ? (reels[0].pcm ? &reels[0] : &reels[1]) : &reels[which]; }

/* Length of timeline `which` in frames of its own format. */
static long timeline_len(int which) {
    if (which < 2) return edited_len(&reels[which]);
    long len = 0, rate = master(2)->rate;
    for (int r = 0; r < 2; r++) {
        if (!reels[r].pcm) continue;
        long l = offsets[r] + (long) ((double) edited_len(&reels[r]) * rate / reels[r].rate + 0.5);
        if (l > len) len = l;
    }
    return len;
}

/* Mixes n frames of timeline `which` from frame at, as och channels at orate, into out. */
static void mix(int which, long at, int n, int och, int orate, short *out) {
    for (int k = 0; k < n; k++) {
        float acc[2] = {0, 0};
        for (int r = 0; r < 2; r++) {
            const Reel *R = &reels[r];
            if (!R->pcm || (which != 2 && which != r) || (r == 0 && muted)) continue;
            long elen = edited_len(R);
            double e = (double) (at + k - (which == 2 ? offsets[r] : 0)) * R->rate / orate;
            if (e < 0 || e >= elen) continue;
            long e0 = (long) e, a = raw_of(R, e0), b = e0 + 1 < elen ? raw_of(R, e0 + 1) : a;
            float fr = (float) (e - e0), bal = r == 0 ? (proportion < 0 ? 1 + proportion : 1) : (proportion > 0 ? 1 - proportion : 1);
            float g = vol[r] * norm[r] * bal * filter_gain(R, e0);
            for (int c = 0; c < och; c++) acc[c] += g * (smp(R, a, c, och) * (1 - fr) + smp(R, b, c, och) * fr);
        }
        for (int c = 0; c < och; c++) out[k * och + c] = acc[c] > 32767 ? 32767 : acc[c] < -32768 ? -32768 : (short) acc[c];
    }
}

/* Calls updateJniWorkProgress(p) on the Companion when the percentage moves; 0 if Java threw. */
static int progress(JNIEnv *env, jobject thiz, int p, int *last) {
    if (p / 10 == *last / 10 && p != 1000) return 1;
    *last = p;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "updateJniWorkProgress", "(I)V");
    (*env)->CallVoidMethod(env, thiz, m, p);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL FN(initialize)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&mu);
    for (int r = 0; r < 2; r++) {
        free_reel(&reels[r]); free(reels[r].trims); free(reels[r].filters);
        memset(&reels[r], 0, sizeof(Reel));
        vol[r] = norm[r] = 1; offsets[r] = 0;
    }
    proportion = 0; muted = bitrate = 0; cancelled = 0; memset(pos, 0, sizeof pos);
    pthread_mutex_unlock(&mu);
}

/* paths[i] goes to reel reelOf[i]; a reel named in the call is rebuilt from its paths in order,
 * later files converted to the first one's format. Returns the number of paths read. */
JNIEXPORT jint JNICALL FN(setAudioSources)(JNIEnv *env, jobject thiz, jobjectArray paths, jintArray reelOf) {
    int n = (*env)->GetArrayLength(env, paths), got = 0;
    jint *ro = (*env)->GetIntArrayElements(env, reelOf, NULL);
    if ((*env)->GetArrayLength(env, reelOf) < n) n = (*env)->GetArrayLength(env, reelOf);
    for (int r = 0; r < 2; r++) {
        Reel nr = {0};
        for (int i = 0; i < n; i++) {
            if (ro[i] != r) continue;
            jstring js = (*env)->GetObjectArrayElement(env, paths, i);
            const char *p = (*env)->GetStringUTFChars(env, js, NULL);
            short *pcm; long fr; int ch, rate = 1;
            if (load_wav(p, &pcm, &fr, &ch, &rate)) {
                if (rate != RATE) resample(&pcm, &fr, ch, &rate);
                got++;
                nr.paths = realloc(nr.paths, (nr.npaths + 1) * sizeof(char *));
                nr.paths[nr.npaths++] = strdup(p);
                if (!nr.pcm) { nr.pcm = pcm; nr.frames = fr; nr.ch = ch; nr.rate = rate; }
                else {
                    Reel src = {0};
                    long add = (long) ((double) fr * nr.rate / rate);
                    src.pcm = pcm; src.ch = ch;
                    nr.pcm = realloc(nr.pcm, (nr.frames + add) * nr.ch * 2 + 2);
                    for (long k = 0; k < add; k++)
                        for (int c = 0; c < nr.ch; c++) nr.pcm[(nr.frames + k) * nr.ch + c] = (short) smp(&src, (long) ((double) k * rate / nr.rate), c, nr.ch);
                    nr.frames += add;
                    free(pcm);
                }
            }
            (*env)->ReleaseStringUTFChars(env, js, p);
            (*env)->DeleteLocalRef(env, js);
        }
        if (!nr.npaths) continue;
        pthread_mutex_lock(&mu);
        free_reel(&reels[r]);
        reels[r].paths = nr.paths; reels[r].npaths = nr.npaths;
        reels[r].pcm = nr.pcm; reels[r].frames = nr.frames; reels[r].ch = nr.ch; reels[r].rate = nr.rate;
        pthread_mutex_unlock(&mu);
    }
    (*env)->ReleaseIntArrayElements(env, reelOf, ro, JNI_ABORT);
    return got;
}

static int holding(const char *p) {
    for (int r = 0; r < 2; r++)
        for (int i = 0; i < reels[r].npaths; i++)
            if (!strcmp(reels[r].paths[i], p)) return r;
    return -1;
}

JNIEXPORT jboolean JNICALL FN(isSourceLoaded)(JNIEnv *env, jobject thiz, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&mu);
    int r = holding(p);
    pthread_mutex_unlock(&mu);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return r >= 0;
}

/* Unloads the whole reel that holds the path. */
JNIEXPORT void JNICALL FN(releaseAudioSource)(JNIEnv *env, jobject thiz, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&mu);
    int r = holding(p);
    if (r >= 0) free_reel(&reels[r]);
    pthread_mutex_unlock(&mu);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jboolean JNICALL FN(sourcesAreLoaded)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&mu);
    int l = loaded(2);
    pthread_mutex_unlock(&mu);
    return l;
}

JNIEXPORT jobject JNICALL FN(getRawAudioInfo)(JNIEnv *env, jobject thiz, jint index) {
    pthread_mutex_lock(&mu);
    int ok = loaded(index) && index < 2;
    Reel r = ok ? reels[index] : (Reel) {0};
    pthread_mutex_unlock(&mu);
    if (!ok) return NULL;
    jclass k = (*env)->FindClass(env, "com/pellania/addmusictovoice/audio/RawAudioInfo");
    jmethodID m = (*env)->GetMethodID(env, k, "<init>", "(IIIII)V");
    return (*env)->NewObject(env, k, m, (jint) r.frames, r.ch, r.rate, 2, FRAME);
}

/* One big-endian int gain (peak / 128) per `length` FRAMEs of raw frames of the reel, as many
 * as fit; returns the number of gains. */
JNIEXPORT jint JNICALL FN(getFrameGainsJni)(JNIEnv *env, jobject thiz, jobject buffer, jint length, jint index) {
    unsigned char *d = (*env)->GetDirectBufferAddress(env, buffer);
    long cap = (*env)->GetDirectBufferCapacity(env, buffer), n, done = 0;
    int last = -10;
    pthread_mutex_lock(&mu);
    const short *pcm = index >= 0 && index < 2 ? reels[index].pcm : NULL;
    long per = length > 0 ? length : 1;
    n = pcm ? (reels[index].frames + FRAME * per - 1) / (FRAME * per) : 0;
    pthread_mutex_unlock(&mu);
    if (!pcm || !d) return FAILED;
    if (n > cap / 4) n = cap / 4;
    while (done < n) {
        if (cancelled) return CANCELLED;
        pthread_mutex_lock(&mu);
        const Reel *r = &reels[index];
        if (r->pcm != pcm) { pthread_mutex_unlock(&mu); return FAILED; }
        for (long end = done + 64 < n ? done + 64 : n; done < end; done++) {
            int peak = 0;
            for (long i = done * FRAME * per * r->ch; i < (done + 1) * FRAME * per * r->ch && i < r->frames * r->ch; i++) {
                int v = pcm[i] < 0 ? -pcm[i] : pcm[i];
                if (v > peak) peak = v;
            }
            d[4 * done] = d[4 * done + 1] = 0, d[4 * done + 2] = peak >> 15, d[4 * done + 3] = (peak >> 7) & 255;
        }
        pthread_mutex_unlock(&mu);
        if (!progress(env, thiz, (int) (done * 1000 / n), &last)) return FAILED;
    }
    return (jint) n;
}

/* Up to nSamplesPerChannel frames of timeline `index` from its position, as many as fit; returns
 * the bytes written (0 at the end) and advances the position. */
JNIEXPORT jint JNICALL FN(getRawSamplesJni)(JNIEnv *env, jobject thiz, jobject buffer, jint nSamplesPerChannel, jint index) {
    unsigned char *d = (*env)->GetDirectBufferAddress(env, buffer);
    long cap = (*env)->GetDirectBufferCapacity(env, buffer);
    pthread_mutex_lock(&mu);
    if (!d || !loaded(index)) { pthread_mutex_unlock(&mu); return FAILED; }
    const Reel *m = master(index);
    int och = m->ch;
    long n = timeline_len(index) - pos[index];
    if (n > nSamplesPerChannel) n = nSamplesPerChannel;
    if (n > cap / (2 * och)) n = cap / (2 * och);
    if (n < 0) n = 0;
    short *tmp = malloc(n * och * 2 + 2);
    mix(index, pos[index], (int) n, och, m->rate, tmp);
    pos[index] += n;
    pthread_mutex_unlock(&mu);
    for (long i = 0; i < n * och; i++) { d[2 * i] = (unsigned short) tmp[i] >> 8; d[2 * i + 1] = tmp[i] & 255; }
    free(tmp);
    return (jint) (n * och * 2);
}

/* Positions timeline `which` (0 voice, 1 music, 2 mix) at frame `at`; reelOffsets[r] (mix
 * frames) delays reel r in the mix. True when the position lies inside the timeline. */
JNIEXPORT jboolean JNICALL FN(seekAudioSample)(JNIEnv *env, jobject thiz, jint at, jint which, jintArray reelOffsets) {
    int ok = 0;
    pthread_mutex_lock(&mu);
    if (reelOffsets) {
        int n = (*env)->GetArrayLength(env, reelOffsets);
        (*env)->GetIntArrayRegion(env, reelOffsets, 0, n < 2 ? n : 2, offsets);
    }
    if (which >= 0 && which <= 2) {
        pos[which] = at < 0 ? 0 : at;
        ok = loaded(which) && pos[which] < timeline_len(which);
    }
    pthread_mutex_unlock(&mu);
    return ok;
}

static void put(unsigned char *h, int at, unsigned v, int n) { while (n--) h[at++] = v & 255, v >>= 8; }

/* Mixes the voice and music from the mix position to the end into a 16-bit WAV at outPath. */
JNIEXPORT jint JNICALL FN(renderAudio)(JNIEnv *env, jobject thiz, jstring outPath) {
    int last = -10, och, orate;
    long start, total, done = 0;
    pthread_mutex_lock(&mu);
    if (!loaded(2)) { pthread_mutex_unlock(&mu); return FAILED; }
    och = master(2)->ch; orate = master(2)->rate;
    start = pos[2]; total = timeline_len(2) - start;
    pthread_mutex_unlock(&mu);
    if (total < 0) total = 0;
    const char *p = (*env)->GetStringUTFChars(env, outPath, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, outPath, p);
    if (!f) return FAILED;
    unsigned char h[44] = "RIFF    WAVEfmt ", buf[CHUNK * 4];
    short tmp[CHUNK * 2];
    put(h, 16, 16, 4); put(h, 20, 1, 2); put(h, 22, och, 2); put(h, 24, orate, 4);
    put(h, 28, orate * och * 2, 4); put(h, 32, och * 2, 2); put(h, 34, 16, 2); memcpy(h + 36, "data", 4);
    fwrite(h, 1, 44, f);
    while (done < total) {
        if (cancelled) { fclose(f); return CANCELLED; }
        int n = total - done < CHUNK ? (int) (total - done) : CHUNK;
        pthread_mutex_lock(&mu);
        mix(2, start + done, n, och, orate, tmp);
        pthread_mutex_unlock(&mu);
        for (int i = 0; i < n * och; i++) put(buf, 2 * i, (unsigned short) tmp[i], 2);
        if (fwrite(buf, 2 * och, n, f) != (size_t) n) { fclose(f); return FAILED; }
        done += n;
        if (!progress(env, thiz, (int) (done * 1000 / total), &last)) { fclose(f); return FAILED; }
    }
    put(h, 4, 36 + done * och * 2, 4); put(h, 40, done * och * 2, 4);
    fseek(f, 0, SEEK_SET); fwrite(h, 1, 44, f);
    if (fclose(f)) return FAILED;
    pthread_mutex_lock(&mu);
    pos[2] = start + done;
    pthread_mutex_unlock(&mu);
    return (jint) done;
}

/* true cancels the running jobs; false clears that, as callers do before starting a job. */
JNIEXPORT void JNICALL FN(stopItJni)(JNIEnv *env, jobject thiz, jboolean cancel) { cancelled = cancel; }

/* tracksIndices: nPairs removed [start, end) raw-frame pairs of reel `reel`, sorted. */
JNIEXPORT void JNICALL FN(updateTrimsArray)(JNIEnv *env, jobject thiz, jintArray a, jint nPairs, jint reel) {
    if (reel < 0 || reel > 1) return;
    int n = (*env)->GetArrayLength(env, a) / 2;
    if (nPairs < n) n = nPairs < 0 ? 0 : nPairs;
    int *t = malloc(n * 2 * sizeof(int) + 1);
    (*env)->GetIntArrayRegion(env, a, 0, n * 2, t);
    pthread_mutex_lock(&mu);
    free(reels[reel].trims); reels[reel].trims = t; reels[reel].ntrims = n;
    pthread_mutex_unlock(&mu);
}

/* filtersIndices: nFilters groups of type, start, end, p1, p2 over reel `reel`'s edited frames. */
JNIEXPORT void JNICALL FN(updateFiltersArray)(JNIEnv *env, jobject thiz, jfloatArray a, jint nFilters, jint reel) {
    if (reel < 0 || reel > 1) return;
    int n = (*env)->GetArrayLength(env, a) / 5;
    if (nFilters < n) n = nFilters < 0 ? 0 : nFilters;
    float *t = malloc(n * 5 * sizeof(float) + 1);
    (*env)->GetFloatArrayRegion(env, a, 0, n * 5, t);
    pthread_mutex_lock(&mu);
    free(reels[reel].filters); reels[reel].filters = t; reels[reel].nfilters = n;
    pthread_mutex_unlock(&mu);
}

/* Linear gains of the voice (left) and the music (right). */
JNIEXPORT void JNICALL FN(updateGlobalVolume)(JNIEnv *env, jobject thiz, jfloat left, jfloat right) {
    pthread_mutex_lock(&mu); vol[0] = left; vol[1] = right; pthread_mutex_unlock(&mu);
}

/* Balance -1..1: below 0 lowers the voice to 1 + p, above 0 lowers the music to 1 - p. */
JNIEXPORT void JNICALL FN(updateVolumeProportion)(JNIEnv *env, jobject thiz, jfloat p) {
    pthread_mutex_lock(&mu); proportion = p; pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL FN(setVoiceNormFactor)(JNIEnv *env, jobject thiz, jfloat v) { pthread_mutex_lock(&mu); norm[0] = v; pthread_mutex_unlock(&mu); }
JNIEXPORT void JNICALL FN(setMusicNormFactor)(JNIEnv *env, jobject thiz, jfloat v) { pthread_mutex_lock(&mu); norm[1] = v; pthread_mutex_unlock(&mu); }
JNIEXPORT jfloat JNICALL FN(getVoiceNormFactor)(JNIEnv *env, jobject thiz) { return norm[0]; }
JNIEXPORT jfloat JNICALL FN(getMusicNormFactor)(JNIEnv *env, jobject thiz) { return norm[1]; }
/* Kept only: the output is always WAV. */
JNIEXPORT void JNICALL FN(setBitrate)(JNIEnv *env, jobject thiz, jint b) { bitrate = b; }
/* Silences the master (voice) reel in every mix. */
JNIEXPORT void JNICALL FN(muteUnmuteMasterTrack)(JNIEnv *env, jobject thiz, jboolean mute) {
    pthread_mutex_lock(&mu); muted = mute; pthread_mutex_unlock(&mu);
}
