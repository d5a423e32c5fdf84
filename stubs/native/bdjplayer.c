/*
 * Stand-in for the native disc player (the host) of the BD-J runtime.
 *
 * The player loads the Java layer into a JVM of its own and answers the native methods of
 * com.cl.bdj.helper.* (CUtil, BDJTitleInfoHelper, RegisterAccessHelper, BDJVFSHelper,
 * GraphicsPlaneImp, AppsDatabaseHelper, BDJMediaControlHelper, BDJPlaneControlHelper,
 * BDJMessageHelper). This file has the JNI function of every one of them. It is a plain stand-in
 * that lets the Java layer run, not a player: it decodes no stream and draws nothing.
 *
 * - Settings are Java system properties:
 *     bdj.disc                the disc folder (default: the working directory)
 *     bdj.reg.<Key>           registry values read by CUtil.getRegistryInt/String (else the
 *                             caller's default)
 *     bdj.storage             folder under which the storage roots VFS, ADA and BUDA live
 *                             (default: <java.io.tmpdir>/bdj-storage; created on demand)
 *     bdj.cache               folder for extracted application JARs (default:
 *                             <java.io.tmpdir>/bdj-cache)
 *     bdj.storage.absent      the storage root types (1 VFS, 2 ADA, 3 BUDA, e.g. "23") the
 *                             player has none of: their roots are null (default: none)
 *     bdj.approve.network     the user's answer (1 or 0) to the online-certificate prompt,
 *                             sent back as command 21 (default 1)
 *     bdj.timestamp.reserved  answer of BDJMessageHelper.isTimeStampReserved (default 1)
 *     bdj.screen              the player's output size (WxH): a new value stands for the player
 *                             switching its output, as it does before it sends the resolution
 *                             change (command 9); the screen size answers it until the runtime
 *                             sets a screen size (default: none)
 * - Disc files are read from the disc folder. What the player would parse from the binary disc
 *   files (titles, BD-J objects, playlists, sounds) comes from <disc>/disc.properties; see the
 *   comments in stubs/disc/disc.properties for its keys.
 * - It keeps real state: GPR and PSR registers, the current title, playlist, item, mark, angle,
 *   rate and media time (advancing with the clock while playing), stream selections, planes,
 *   gains, panning, mute, sound clips, stop time and alarms.
 * - It prints one line on stderr for each call it receives: the native context id the call
 *   carries, the function and its arguments. The debug strings (CUtil.outputDebugString: the
 *   runtime's System.out and System.err once its debug log is on) also go to stdout.
 * - After a play request it posts "playback started" (playback status 24, p1 = item,
 *   p2 = playlist) through BDJCFacade.executeCommand(15, ...) from a thread of its own. The other
 *   playback statuses are posted by the host's commands.
 * - After pNotifyInvalidOnlineCertificate it gives the user's answer (command 21) from that
 *   thread, as the player's prompt would.
 * - The title-key permission check (BDJMessageHelper.checkPermission) always refuses.
 */
#include <jni.h>

#include <ctype.h>
#include <errno.h>
#include <limits.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <time.h>
#include <unistd.h>

#define JF(ret, cls, name) JNIEXPORT ret JNICALL Java_com_cl_bdj_helper_##cls##_##name

#define NGPR 4096
#define NPSR 128
#define NRES 16 /* sound clip resource ids 0..15 */
#define NALARM 64
#define MAXLIST 128
#define OK 0
#define FAIL (-1)

/* ------------------------------------------------------------------------------------------ */
/* JVM, logging, settings                                                                     */

static JavaVM *g_vm;
static jclass g_facade;     /* com.cl.bdj.main.BDJCFacade, from the loader that loaded us */
static jobject g_props;     /* the live System properties */
static jmethodID g_getProperty;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

/* Locks the player state and (re)loads the disc description when it changed; needs env. */
#define LOCK (pthread_mutex_lock(&g_lock), load_disc(env))
#define UNLOCK pthread_mutex_unlock(&g_lock)

#define S(p) ((p) ? (p) : "(null)")

static void trace_ctx(int has_ctx, long long id, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    if (has_ctx)
        fprintf(stderr, "[player ctx=%lld] ", id);
    else
        fputs("[player] ", stderr);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    fflush(stderr);
    va_end(ap);
}

/* Inside a JNI function, trace lines show the native context id (the jlong ctx argument) the
 * call carries; elsewhere ctx is this file-scope char, and the line has no id. */
static const char ctx = 0;
#define trace(...) trace_ctx(_Generic((ctx), jlong: 1, default: 0), (long long)(ctx), __VA_ARGS__)

/* Copies a Java string (UTF-8) into buf; returns NULL for a null string. */
static const char *cstr(JNIEnv *env, jstring s, char *buf, size_t n)
{
    const char *u;
    if (NULL == s)
        return NULL;
    u = (*env)->GetStringUTFChars(env, s, NULL);
    if (NULL == u)
        return NULL;
    snprintf(buf, n, "%s", u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return buf;
}

/* Reads a system property into out; returns 1 when it is set. */
static int prop(JNIEnv *env, const char *key, char *out, size_t n)
{
    jstring k, v;
    k = (*env)->NewStringUTF(env, key);
    if (NULL != g_props) {
        v = (jstring)(*env)->CallObjectMethod(env, g_props, g_getProperty, k);
    } else {
        jclass sys = (*env)->FindClass(env, "java/lang/System");
        v = (jstring)(*env)->CallStaticObjectMethod(env, sys,
                (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), k);
    }
    (*env)->DeleteLocalRef(env, k);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    if (NULL == v)
        return 0;
    cstr(env, v, out, n);
    (*env)->DeleteLocalRef(env, v);
    return 1;
}

static int prop_int(JNIEnv *env, const char *key, int def)
{
    char buf[64];
    return prop(env, key, buf, sizeof buf) ? (int)strtol(buf, NULL, 0) : def;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass sys, cls;
    jmethodID getProps;
    jobject props;

    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK)
        return JNI_ERR;

    /* FindClass here uses the class loader of the class that loaded this library. */
    cls = (*env)->FindClass(env, "com/cl/bdj/main/BDJCFacade");
    if (NULL != cls)
        g_facade = (jclass)(*env)->NewGlobalRef(env, cls);
    else
        (*env)->ExceptionClear(env);

    /* Kept so that settings are read without a security check from any calling thread. */
    sys = (*env)->FindClass(env, "java/lang/System");
    getProps = (*env)->GetStaticMethodID(env, sys, "getProperties", "()Ljava/util/Properties;");
    props = (*env)->CallStaticObjectMethod(env, sys, getProps);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    } else if (NULL != props) {
        g_props = (*env)->NewGlobalRef(env, props);
        g_getProperty = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/util/Properties"),
                "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    }
    trace("JNI_OnLoad (stand-in player loaded)");
    return JNI_VERSION_1_8;
}

static jlong now_ns(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong)ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* ------------------------------------------------------------------------------------------ */
/* Posting commands back to the runtime from a thread of the player                          */

typedef struct post {
    int code;
    int argc;
    char argv[3][32];
    struct post *next;
} post_t;

static post_t *q_head, *q_tail;
static pthread_mutex_t q_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t q_cond = PTHREAD_COND_INITIALIZER;
static int q_started;

static jclass facade_class(JNIEnv *env)
{
    jclass loaderCls;
    jmethodID getSys, loadClass;
    jobject loader;
    jstring name;
    jclass cls;

    if (NULL != g_facade)
        return g_facade;
    /* A thread of our own gets the bootstrap loader from FindClass: ask the system loader. */
    loaderCls = (*env)->FindClass(env, "java/lang/ClassLoader");
    getSys = (*env)->GetStaticMethodID(env, loaderCls, "getSystemClassLoader", "()Ljava/lang/ClassLoader;");
    loadClass = (*env)->GetMethodID(env, loaderCls, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;");
    loader = (*env)->CallStaticObjectMethod(env, loaderCls, getSys);
    name = (*env)->NewStringUTF(env, "com.cl.bdj.main.BDJCFacade");
    cls = (jclass)(*env)->CallObjectMethod(env, loader, loadClass, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return NULL;
    }
    g_facade = (jclass)(*env)->NewGlobalRef(env, cls);
    return g_facade;
}

static void *poster(void *unused)
{
    JNIEnv *env;
    JavaVMAttachArgs args;

    args.version = JNI_VERSION_1_8;
    args.name = "Player stand-in";
    args.group = NULL;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &args) != JNI_OK) {
        trace("poster: cannot attach to the JVM");
        return NULL;
    }
    for (;;) {
        post_t *p;
        jclass cls, objCls;
        jmethodID mid;
        jobjectArray arr;
        int i;
        jint r;

        pthread_mutex_lock(&q_lock);
        while (NULL == q_head)
            pthread_cond_wait(&q_cond, &q_lock);
        p = q_head;
        q_head = p->next;
        if (NULL == q_head)
            q_tail = NULL;
        pthread_mutex_unlock(&q_lock);

        cls = facade_class(env);
        if (NULL == cls) {
            trace("poster: com.cl.bdj.main.BDJCFacade not found, command %d dropped", p->code);
            free(p);
            continue;
        }
        mid = (*env)->GetStaticMethodID(env, cls, "executeCommand", "(I[Ljava/lang/Object;)I");
        objCls = (*env)->FindClass(env, "java/lang/Object");
        arr = (*env)->NewObjectArray(env, p->argc, objCls, NULL);
        for (i = 0; i < p->argc; i++) {
            jstring s = (*env)->NewStringUTF(env, p->argv[i]);
            (*env)->SetObjectArrayElement(env, arr, i, s);
            (*env)->DeleteLocalRef(env, s);
        }
        trace("post executeCommand(%d, {%s%s%s%s%s})", p->code, p->argc > 0 ? p->argv[0] : "",
                p->argc > 1 ? ", " : "", p->argc > 1 ? p->argv[1] : "", p->argc > 2 ? ", " : "",
                p->argc > 2 ? p->argv[2] : "");
        r = (*env)->CallStaticIntMethod(env, cls, mid, (jint)p->code, arr);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        } else {
            trace("post executeCommand(%d) returned %d", p->code, (int)r);
        }
        (*env)->DeleteLocalRef(env, arr);
        (*env)->DeleteLocalRef(env, objCls);
        free(p);
    }
    return NULL;
}

/* Queues executeCommand(code, {args as strings}) for the poster thread; posts keep their order. */
static void post_command(int code, int argc, long long a0, long long a1, long long a2)
{
    long long v[3];
    post_t *p = calloc(1, sizeof *p);
    int i;

    v[0] = a0;
    v[1] = a1;
    v[2] = a2;
    p->code = code;
    p->argc = argc;
    for (i = 0; i < argc && i < 3; i++)
        snprintf(p->argv[i], sizeof p->argv[i], "%lld", v[i]);
    pthread_mutex_lock(&q_lock);
    if (!q_started) {
        pthread_t t;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&t, &attr, poster, NULL) == 0)
            q_started = 1;
        pthread_attr_destroy(&attr);
    }
    if (NULL == q_tail)
        q_head = p;
    else
        q_tail->next = p;
    q_tail = p;
    pthread_cond_signal(&q_cond);
    pthread_mutex_unlock(&q_lock);
}

/* ------------------------------------------------------------------------------------------ */
/* Files                                                                                      */

static unsigned char *read_file(const char *path, long *len)
{
    FILE *f = fopen(path, "rb");
    unsigned char *buf;
    long n;

    if (NULL == f)
        return NULL;
    fseek(f, 0, SEEK_END);
    n = ftell(f);
    fseek(f, 0, SEEK_SET);
    buf = malloc(n > 0 ? n : 1);
    if (n > 0 && fread(buf, 1, n, f) != (size_t)n) {
        free(buf);
        fclose(f);
        return NULL;
    }
    fclose(f);
    *len = n;
    return buf;
}

static int exists(const char *path)
{
    struct stat st;
    return 0 == stat(path, &st);
}

static void mkdirs(const char *path)
{
    char tmp[2 * PATH_MAX + 64];
    char *p;

    snprintf(tmp, sizeof tmp, "%s", path);
    for (p = tmp + 1; *p; p++) {
        if ('/' == *p) {
            *p = 0;
            mkdir(tmp, 0755);
            *p = '/';
        }
    }
    mkdir(tmp, 0755);
}

static jbyteArray new_bytes(JNIEnv *env, const unsigned char *data, long len)
{
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)data);
    return a;
}

static unsigned char *get_bytes(JNIEnv *env, jbyteArray a, long *len)
{
    unsigned char *buf;
    *len = 0;
    if (NULL == a)
        return NULL;
    *len = (*env)->GetArrayLength(env, a);
    buf = malloc(*len > 0 ? *len : 1);
    (*env)->GetByteArrayRegion(env, a, 0, (jsize)*len, (jbyte *)buf);
    return buf;
}

/* String[] of n strings laid out every stride bytes from first. */
static jobjectArray new_strings(JNIEnv *env, int n, const char *first, size_t stride)
{
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a = (*env)->NewObjectArray(env, n, strCls, NULL);
    int i;
    for (i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, first + i * stride);
        (*env)->SetObjectArrayElement(env, a, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return a;
}

static jintArray new_ints(JNIEnv *env, int n, const jint *v)
{
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, v);
    return a;
}

/* ------------------------------------------------------------------------------------------ */
/* The disc and its description file                                                          */

#define MAXKV 2048

static char g_disc[PATH_MAX];     /* absolute disc folder, "" before the first load */
static time_t g_disc_mtime;
static char *g_kvtext;
static int g_nkv;
static struct {
    char *key;
    char *val;
} g_kv[MAXKV];

static char *trim(char *s)
{
    char *e;
    while (isspace((unsigned char)*s))
        s++;
    e = s + strlen(s);
    while (e > s && isspace((unsigned char)e[-1]))
        *--e = 0;
    return s;
}

static void parse_description(const char *path)
{
    long len = 0;
    char *line, *next;

    free(g_kvtext);
    g_kvtext = NULL;
    g_nkv = 0;
    g_kvtext = (char *)read_file(path, &len);
    if (NULL == g_kvtext) {
        trace("no disc description at %s", path);
        return;
    }
    g_kvtext = realloc(g_kvtext, len + 1);
    g_kvtext[len] = 0;
    for (line = g_kvtext; line && *line; line = next) {
        char *eq;
        next = strchr(line, '\n');
        if (next)
            *next++ = 0;
        line = trim(line);
        if ('#' == *line || 0 == *line || NULL == (eq = strchr(line, '=')) || g_nkv >= MAXKV)
            continue;
        *eq = 0;
        g_kv[g_nkv].key = trim(line);
        g_kv[g_nkv].val = trim(eq + 1);
        g_nkv++;
    }
}

/* Value of the formatted key in the disc description, or NULL. */
static const char *dget(const char *fmt, ...)
{
    char key[256];
    va_list ap;
    int i;

    va_start(ap, fmt);
    vsnprintf(key, sizeof key, fmt, ap);
    va_end(ap);
    for (i = 0; i < g_nkv; i++)
        if (0 == strcmp(g_kv[i].key, key))
            return g_kv[i].val;
    return NULL;
}

static long long to_ll(const char *s, long long def)
{
    return (NULL == s || 0 == *s) ? def : strtoll(s, NULL, 10);
}

/* Splits a comma-separated list into items (trimmed); returns the count. */
static int split_list(const char *list, char items[][64], int max)
{
    char buf[4096];
    char *p, *tok, *save = NULL;
    int n = 0;

    if (NULL == list)
        return 0;
    snprintf(buf, sizeof buf, "%s", list);
    for (p = buf; NULL != (tok = strtok_r(p, ",", &save)) && n < max; p = NULL) {
        tok = trim(tok);
        if (*tok)
            snprintf(items[n++], 64, "%.63s", tok);
    }
    return n;
}

static void reset_player(void);

/* Loads (again) the disc description when the disc folder or the file changed. */
static void load_disc(JNIEnv *env)
{
    char dir[PATH_MAX], abs[PATH_MAX], file[PATH_MAX + 32];
    struct stat st;
    int changed;

    if (!prop(env, "bdj.disc", dir, sizeof dir))
        snprintf(dir, sizeof dir, ".");
    if (NULL == realpath(dir, abs))
        snprintf(abs, sizeof abs, "%s", dir);
    snprintf(file, sizeof file, "%s/disc.properties", abs);
    changed = 0 != strcmp(abs, g_disc);
    if (!changed && (0 != stat(file, &st) || st.st_mtime == g_disc_mtime))
        return;
    snprintf(g_disc, sizeof g_disc, "%s", abs);
    g_disc_mtime = (0 == stat(file, &st)) ? st.st_mtime : 0;
    parse_description(file);
    trace("disc %s: %d description entries", g_disc, g_nkv);
    if (changed)
        reset_player();
}

/* Maps a disc path ("/BDMV/...", "/CERTIFICATE/...") onto the disc folder; other paths are
 * used as they are when they exist, else looked up under the disc folder. */
static void disc_path(const char *in, char *out, size_t n)
{
    char p[PATH_MAX];
    char *c;

    snprintf(p, sizeof p, "%s", in);
    for (c = p; *c; c++)
        if ('\\' == *c)
            *c = '/';
    if (0 == strncmp(p, "file:", 5))
        memmove(p, p + 5, strlen(p + 5) + 1);
    if (0 == strncasecmp(p, "/BDMV/", 6) || 0 == strncasecmp(p, "/CERTIFICATE/", 13))
        snprintf(out, n, "%s%s", g_disc, p);
    else if (exists(p))
        snprintf(out, n, "%s", p);
    else
        snprintf(out, n, "%s%s%s", g_disc, '/' == p[0] ? "" : "/", p);
}

/* --- titles --- */

static int title_count(void)
{
    return (int)to_ll(dget("title.count"), 0);
}

static int title_type(int t)
{
    return (int)to_ll(dget("title.%d.type", t), 0);
}

static int title_exists(int t)
{
    return t >= 1 && t <= title_count() && title_type(t) >= 1 && title_type(t) <= 4;
}

static int title_playlists(int t, char items[][64])
{
    return split_list(dget("title.%d.playlists", t), items, MAXLIST);
}

/* --- playlists --- */

typedef struct {
    int nitems;
    jlong item[MAXLIST];   /* duration of each play item */
    int nmarks;
    jlong mark[MAXLIST];   /* time of each mark */
    int mtype[MAXLIST];    /* 1 entry mark, 2 link point */
    jlong duration;
} playlist_t;

static int playlist_exists(int pl)
{
    return pl >= 0 && NULL != dget("playlist.%05d.items", pl);
}

static int playlist_info(int pl, playlist_t *p)
{
    char items[MAXLIST][64];
    int i;

    memset(p, 0, sizeof *p);
    if (!playlist_exists(pl))
        return 0;
    p->nitems = split_list(dget("playlist.%05d.items", pl), items, MAXLIST);
    for (i = 0; i < p->nitems; i++) {
        p->item[i] = to_ll(items[i], 0);
        p->duration += p->item[i];
    }
    p->nmarks = split_list(dget("playlist.%05d.marks", pl), items, MAXLIST);
    for (i = 0; i < p->nmarks; i++) {
        char *colon = strchr(items[i], ':');
        p->mark[i] = to_ll(items[i], 0);
        p->mtype[i] = colon ? atoi(colon + 1) : 1;
    }
    return 1;
}

/* Number of streams of a kind ("video", "audio", "video2", "audio2", "subtitle"): a number, or
 * the count of the listed stream languages. */
static int stream_count(int pl, const char *kind)
{
    char items[MAXLIST][64];
    const char *v = dget("playlist.%05d.%s", pl, kind);
    if (NULL == v)
        return 0;
    if (isdigit((unsigned char)v[0]))
        return atoi(v);
    return split_list(v, items, MAXLIST);
}

static const char *stream_language(int pl, const char *kind, int stream, char *out)
{
    char items[MAXLIST][64];
    int n = split_list(dget("playlist.%05d.%s", pl, kind), items, MAXLIST);
    if (stream < 1 || stream > n)
        return NULL;
    snprintf(out, 64, "%.63s", items[stream - 1]);
    return out;
}

/* --- BD-J objects --- */

static const char *current_bdjo(void);

/* ------------------------------------------------------------------------------------------ */
/* Player state                                                                               */

static jint g_gpr[NGPR];
static jint g_psr[NPSR];
static int g_result;        /* last media code, for BDJMediaControlHelper.getResult */
static int g_hresult;       /* last title-info error, for getHRESULTValue */
static int g_vfs_result;    /* last VFS code */

static struct {
    int playlist;           /* the presented playlist, -1 before any play */
    int pending;            /* the last playlist named (check, prefetch, play) */
    int playing;
    int still;
    double rate;
    jlong base_time;        /* media time at base_clock */
    jlong base_clock;
    jlong stop_time;        /* -1: none */
    int pip_full_screen;
    int async_pip;
    jlong async_pip_clock;
    int metadata_on;
} pb;

static struct {
    int playing;
    jlong clock;
    jlong from, to;         /* ns within the clip */
    float gain;
} g_clip[NRES];

static float g_gain[2];                 /* primary, secondary */
static int g_mute[3][NRES];
static float g_pan[3][NRES][2];
static jint g_alarm[NALARM];             /* ids of the media time alarms set */
static int g_nalarm;
static long g_drip_frames;
static long g_frames;

/* Screen and planes (1 graphics, 2 primary video, 3 PiP, 4 background). */
static struct {
    int w, h, keep;
} g_screen;
/* The output size taken from the setting bdj.screen (w 0: none), and the value it was taken from. */
static int g_output[2];
static char g_output_setting[32];

typedef struct {
    int cx, cy, cw, ch;     /* clip region; cw <= 0: the whole plane */
    float hs, vs, px, py;   /* scaling factors, position in normalized screen coordinates */
} plane_t;
static plane_t g_plane[5];

#define PSR_PG_DISPLAY 0x80000000u
#define PSR_PIP_PG_VALID 0x40000000u
#define PSR_PIP_DISPLAY 0x80000000u

static jint lang_code(const char *s)
{
    return ((unsigned char)s[0] << 16) | ((unsigned char)s[1] << 8) | (unsigned char)s[2];
}

static void reset_planes(int plane)
{
    g_plane[plane] = (plane_t){ 0, 0, 0, 0, 1.0f, 1.0f, 0.0f, 0.0f };
}

static void init_resolution(int *w, int *h)
{
    const char *bdjo = current_bdjo();
    const char *r = bdjo ? dget("bdjo.%s.resolution", bdjo) : NULL;
    *w = 1920;
    *h = 1080;
    if (r)
        sscanf(r, "%dx%d", w, h);
}

/* A new disc: registers and playback state as at power on. */
static void reset_player(void)
{
    int i, j;

    memset(g_gpr, 0, sizeof g_gpr);
    memset(g_psr, 0, sizeof g_psr);
    g_psr[1] = 1;                       /* primary audio stream */
    g_psr[2] = 1;                       /* PG/TextST stream 1, not displayed */
    g_psr[3] = 1;                       /* angle */
    g_psr[4] = (int)to_ll(dget("disc.firsttitle"), 1);
    g_psr[13] = 255;                    /* parental level: no limit */
    g_psr[16] = lang_code("eng");       /* audio language */
    g_psr[17] = lang_code("eng");       /* PG/TextST language */
    g_psr[18] = lang_code("eng");       /* menu language */
    g_psr[19] = ('u' << 8) | 's';       /* country */
    g_psr[20] = 1;                      /* region A */
    memset(&pb, 0, sizeof pb);
    pb.playlist = pb.pending = -1;
    pb.rate = 1.0;
    pb.stop_time = -1;
    memset(g_clip, 0, sizeof g_clip);
    for (i = 0; i < NRES; i++)
        g_clip[i].gain = 1.0f;
    g_gain[0] = g_gain[1] = 1.0f;
    memset(g_mute, 0, sizeof g_mute);
    for (i = 0; i < 3; i++)
        for (j = 0; j < NRES; j++)
            g_pan[i][j][0] = g_pan[i][j][1] = 0.0f;
    g_nalarm = 0;
    init_resolution(&g_screen.w, &g_screen.h);
    g_screen.keep = 0;
    for (i = 1; i <= 4; i++)
        reset_planes(i);
}

static const char *current_bdjo(void)
{
    const char *b = dget("title.%d.bdjo", g_psr[4]);
    if (NULL == b)
        b = dget("title.%d.bdjo", (int)to_ll(dget("disc.firsttitle"), 1));
    return b;
}

static int current_playlist(void)
{
    return pb.playlist >= 0 ? pb.playlist : pb.pending;
}

/* Media time of the presented playlist: advances with the clock at the rate while playing,
 * stays within the playlist and stops at the stop time. */
static jlong media_time(void)
{
    playlist_t p;
    jlong t = pb.base_time;

    if (pb.playing && !pb.still)
        t += (jlong)((double)(now_ns() - pb.base_clock) * pb.rate);
    playlist_info(pb.playlist, &p);
    if (pb.stop_time >= 0 && pb.rate > 0 && pb.base_time <= pb.stop_time && t > pb.stop_time)
        t = pb.stop_time;
    if (t > p.duration)
        t = p.duration;
    if (t < 0)
        t = 0;
    return t;
}

static void rebase(jlong t)
{
    pb.base_time = t;
    pb.base_clock = now_ns();
}

static int item_at(const playlist_t *p, jlong t)
{
    jlong start = 0;
    int i;
    for (i = 0; i < p->nitems; i++) {
        if (t < start + p->item[i])
            return i;
        start += p->item[i];
    }
    return p->nitems > 0 ? p->nitems - 1 : 0;
}

static jlong item_start(const playlist_t *p, int item)
{
    jlong start = 0;
    int i;
    for (i = 0; i < item && i < p->nitems; i++)
        start += p->item[i];
    return start;
}

/* Refreshes the registers that follow the media time: PSR 5 chapter, 7 item, 8 time. */
static void sync_time_psrs(void)
{
    playlist_t p;
    jlong t;
    int i, chapter = 0;

    if (pb.playlist < 0 || !playlist_info(pb.playlist, &p))
        return;
    t = media_time();
    for (i = 0; i < p.nmarks; i++)
        if (1 == p.mtype[i] && p.mark[i] <= t)
            chapter++;
    g_psr[5] = chapter;
    g_psr[7] = item_at(&p, t);
    g_psr[8] = (jint)(t / 1000 * 45 / 1000000);   /* 45 kHz ticks */
}

/* Applies the stream numbers of a play request; numbers of 0 or less keep the selection. */
static void select_streams(int pl, int pa, int sv, int sa, int pg)
{
    int n;

    n = stream_count(pl, "audio");
    if (pa > 0 && pa <= n)
        g_psr[1] = pa;
    else if ((g_psr[1] & 0xFFF) > n)
        g_psr[1] = n > 0 ? 1 : 0;
    n = stream_count(pl, "subtitle");
    if (pg > 0 && pg <= n)
        g_psr[2] = (g_psr[2] & ~0xFFF) | pg;
    else if ((g_psr[2] & 0xFFF) > n)
        g_psr[2] = (g_psr[2] & ~0xFFF) | (n > 0 ? 1 : 0);
    n = stream_count(pl, "video2");
    if (sv > 0 && sv <= n)
        g_psr[14] = (g_psr[14] & ~0xFF00) | (sv << 8);
    else if (((g_psr[14] >> 8) & 0xFF) > n)
        g_psr[14] &= ~0xFF00;
    n = stream_count(pl, "audio2");
    if (sa > 0 && sa <= n)
        g_psr[14] = (g_psr[14] & ~0xFF) | sa;
    else if ((g_psr[14] & 0xFF) > n)
        g_psr[14] &= ~0xFF;
}

/* Starts the playlist at time t and posts "playback started" (status 24). */
static int start_playlist(int pl, jlong t, int pa, int sv, int sa, int pg)
{
    playlist_t p;
    int item;

    if (!playlist_info(pl, &p))
        return FAIL;
    if (t < 0 || t > p.duration)
        t = 0;
    select_streams(pl, pa, sv, sa, pg);
    pb.playlist = pb.pending = pl;
    pb.playing = 1;
    pb.still = 0;
    pb.rate = 1.0;
    pb.stop_time = -1;      /* a stop time is set again after each play request */
    rebase(t);
    g_psr[6] = pl;
    if (g_psr[3] > (int)to_ll(dget("playlist.%05d.angles", pl), 1))
        g_psr[3] = 1;
    sync_time_psrs();
    item = item_at(&p, t);
    post_command(15, 3, 24, item, pl);
    return OK;
}

/* ------------------------------------------------------------------------------------------ */
/* CUtil                                                                                      */

JF(void, CUtil, pSetJITOffSwitch)(JNIEnv *env, jclass c, jlong ctx, jboolean disable)
{
    trace("pSetJITOffSwitch(%d)", disable);
}

JF(void, CUtil, pSetJITOffClass)(JNIEnv *env, jclass c, jlong ctx, jstring className)
{
    char b[512];
    trace("pSetJITOffClass(\"%s\")", S(cstr(env, className, b, sizeof b)));
}

JF(void, CUtil, pOutputDebugString)(JNIEnv *env, jclass c, jlong ctx, jstring message)
{
    char b[4096];
    const char *m = cstr(env, message, b, sizeof b);
    size_t n = m ? strlen(m) : 0;
    if (n > 0 && '\n' == b[n - 1])
        b[n - 1] = 0;
    trace("pOutputDebugString(\"%s\")", S(m));
    if (m) {
        printf("%s\n", m);
        fflush(stdout);
    }
}

JF(jboolean, CUtil, pIsPrivileged)(JNIEnv *env, jclass c, jlong ctx, jobject acc)
{
    trace("pIsPrivileged(%s)", acc ? "context" : "null");
    return JNI_FALSE;
}

JF(jbyteArray, CUtil, pGetDiscFileData)(JNIEnv *env, jclass c, jlong ctx, jstring filePath)
{
    char in[PATH_MAX], path[PATH_MAX + 64];
    unsigned char *data;
    long len = 0;
    jbyteArray r = NULL;

    trace("pGetDiscFileData(\"%s\")", S(cstr(env, filePath, in, sizeof in)));
    if (NULL == filePath)
        return NULL;
    LOCK;
    disc_path(in, path, sizeof path);
    UNLOCK;
    data = read_file(path, &len);
    if (NULL == data) {
        trace("  %s: not found", path);
        return NULL;
    }
    r = new_bytes(env, data, len);
    free(data);
    return r;
}

JF(jstring, CUtil, pGetExePath)(JNIEnv *env, jclass c, jlong ctx)
{
    char exe[PATH_MAX];
    ssize_t n;
    char *slash;

    trace("pGetExePath()");
    n = readlink("/proc/self/exe", exe, sizeof exe - 1);
    if (n <= 0)
        return NULL;
    exe[n] = 0;
    slash = strrchr(exe, '/');
    if (slash)
        *slash = 0;
    return (*env)->NewStringUTF(env, exe);
}

JF(jstring, CUtil, pGetRegistryString)(JNIEnv *env, jclass c, jlong ctx, jstring key, jstring defaultValue)
{
    char k[256], d[1024], name[300], v[1024];
    trace("pGetRegistryString(\"%s\", \"%s\")", S(cstr(env, key, k, sizeof k)),
            S(cstr(env, defaultValue, d, sizeof d)));
    if (NULL == key)
        return defaultValue;
    snprintf(name, sizeof name, "bdj.reg.%s", k);
    if (prop(env, name, v, sizeof v))
        return (*env)->NewStringUTF(env, v);
    return defaultValue;
}

JF(jint, CUtil, pGetRegistryInt)(JNIEnv *env, jclass c, jlong ctx, jstring key, jint defaultValue)
{
    char k[256], name[300];
    trace("pGetRegistryInt(\"%s\", %d)", S(cstr(env, key, k, sizeof k)), (int)defaultValue);
    if (NULL == key)
        return defaultValue;
    snprintf(name, sizeof name, "bdj.reg.%s", k);
    return prop_int(env, name, defaultValue);
}

static unsigned rd16(const unsigned char *p)
{
    return (p[0] << 8) | p[1];
}

static unsigned long rd32(const unsigned char *p)
{
    return ((unsigned long)p[0] << 24) | ((unsigned long)p[1] << 16) | ((unsigned long)p[2] << 8) | p[3];
}

/* Family name (name id 1) of an OpenType/TrueType font, or 0 when it cannot be read. */
static int font_family(const unsigned char *d, long n, char *out, size_t outn)
{
    unsigned long base = 0, o = 0, str;
    unsigned i, count, tables;

    if (n >= 16 && 0 == memcmp(d, "ttcf", 4))
        base = rd32(d + 12);
    if ((long)base + 12 > n)
        return 0;
    tables = rd16(d + base + 4);
    for (i = 0; i < tables && (long)(base + 12 + 16 * (i + 1)) <= n; i++) {
        const unsigned char *rec = d + base + 12 + 16 * i;
        if (0 == memcmp(rec, "name", 4))
            o = rd32(rec + 8);
    }
    if (0 == o || (long)o + 6 > n)
        return 0;
    count = rd16(d + o + 2);
    str = o + rd16(d + o + 4);
    for (i = 0; i < count && (long)(o + 6 + 12 * (i + 1)) <= n; i++) {
        const unsigned char *rec = d + o + 6 + 12 * i;
        unsigned platform = rd16(rec), nameId = rd16(rec + 6), len = rd16(rec + 8);
        unsigned long off = str + rd16(rec + 10);
        size_t k = 0;
        unsigned j;
        if (1 != nameId || (long)(off + len) > n || (3 != platform && 0 != platform && 1 != platform))
            continue;
        if (1 == platform) {
            for (j = 0; j < len && k + 1 < outn; j++)
                out[k++] = d[off + j];
        } else {
            for (j = 0; j + 1 < len && k + 1 < outn; j += 2)
                out[k++] = d[off + j] ? '?' : d[off + j + 1];
        }
        out[k] = 0;
        return k > 0;
    }
    return 0;
}

JF(jstring, CUtil, pInstallQtFont)(JNIEnv *env, jclass c, jlong ctx, jstring fontPath)
{
    static const char *ext[] = { "", ".otf", ".OTF", ".ttf", ".TTF" };
    char in[PATH_MAX], base[2 * PATH_MAX + 32], path[2 * PATH_MAX + 48], name[256];
    unsigned char *data = NULL;
    long len = 0;
    unsigned i;
    const char *slash;

    trace("pInstallQtFont(\"%s\")", S(cstr(env, fontPath, in, sizeof in)));
    if (NULL == fontPath)
        return NULL;
    LOCK;
    /* A bare disc font name ("00057") is a file of BDMV/AUXDATA. */
    if (NULL == strchr(in, '/') && NULL == strchr(in, '\\'))
        snprintf(base, sizeof base, "%s/BDMV/AUXDATA/%s", g_disc, in);
    else
        disc_path(in, base, sizeof base);
    UNLOCK;
    for (i = 0; i < sizeof ext / sizeof ext[0] && NULL == data; i++) {
        snprintf(path, sizeof path, "%s%s", base, ext[i]);
        data = read_file(path, &len);
    }
    if (NULL == data || !font_family(data, len, name, sizeof name)) {
        slash = strrchr(in, '/');
        snprintf(name, sizeof name, "%.255s", slash ? slash + 1 : in);
    }
    free(data);
    trace("  installed font \"%s\"", name);
    return (*env)->NewStringUTF(env, name);
}

JF(jstring, CUtil, pInstallQtFontFromData)(JNIEnv *env, jclass c, jlong ctx, jbyteArray fontData)
{
    char name[256];
    long len;
    unsigned char *data = get_bytes(env, fontData, &len);

    trace("pInstallQtFontFromData(%ld bytes)", len);
    if (NULL == data || !font_family(data, len, name, sizeof name))
        snprintf(name, sizeof name, "font-%ld", len);
    free(data);
    trace("  installed font \"%s\"", name);
    return (*env)->NewStringUTF(env, name);
}

JF(void, CUtil, pWinMessageBox)(JNIEnv *env, jclass c, jlong ctx, jstring caption, jstring text)
{
    char a[512], b[2048];
    trace("pWinMessageBox(\"%s\", \"%s\")", S(cstr(env, caption, a, sizeof a)),
            S(cstr(env, text, b, sizeof b)));
}

/* ------------------------------------------------------------------------------------------ */
/* RegisterAccessHelper                                                                       */

JF(jint, RegisterAccessHelper, pGetGPR)(JNIEnv *env, jclass c, jlong ctx, jint index)
{
    jint v = 0;
    trace("pGetGPR(%d)", (int)index);
    LOCK;
    if (index >= 0 && index < NGPR)
        v = g_gpr[index];
    UNLOCK;
    return v;
}

JF(jint, RegisterAccessHelper, pGetPSR)(JNIEnv *env, jclass c, jlong ctx, jint index)
{
    jint v = 0;
    trace("pGetPSR(%d)", (int)index);
    LOCK;
    if (index >= 0 && index < NPSR) {
        sync_time_psrs();
        v = g_psr[index];
    }
    UNLOCK;
    return v;
}

JF(void, RegisterAccessHelper, pSetGPR)(JNIEnv *env, jclass c, jlong ctx, jint index, jint data)
{
    trace("pSetGPR(%d, %d)", (int)index, (int)data);
    LOCK;
    if (index >= 0 && index < NGPR)
        g_gpr[index] = data;
    UNLOCK;
}

JF(void, RegisterAccessHelper, pSetPSR)(JNIEnv *env, jclass c, jlong ctx, jint index, jint data)
{
    trace("pSetPSR(%d, %d)", (int)index, (int)data);
    LOCK;
    if (index >= 0 && index < NPSR)
        g_psr[index] = data;
    UNLOCK;
}

JF(void, RegisterAccessHelper, pTriggerPSR103change)(JNIEnv *env, jclass c, jlong ctx)
{
    jint v;
    LOCK;
    v = g_psr[103];
    UNLOCK;
    trace("pTriggerPSR103change() PSR 103 = %d", (int)v);
}

/* ------------------------------------------------------------------------------------------ */
/* BDJTitleInfoHelper                                                                         */

JF(jstring, BDJTitleInfoHelper, pGetCurrentDiscIdFromC)(JNIEnv *env, jclass c, jlong ctx)
{
    char id[128];
    trace("pGetCurrentDiscIdFromC()");
    LOCK;
    snprintf(id, sizeof id, "%s", dget("disc.id") ? dget("disc.id") : "00000000000000000000000000000000");
    UNLOCK;
    return (*env)->NewStringUTF(env, id);
}

JF(jstring, BDJTitleInfoHelper, pGetCountryFromC)(JNIEnv *env, jclass c, jlong ctx)
{
    char cc[3];
    trace("pGetCountryFromC()");
    LOCK;
    cc[0] = (char)((g_psr[19] >> 8) & 0xFF);
    cc[1] = (char)(g_psr[19] & 0xFF);
    cc[2] = 0;
    UNLOCK;
    return (*env)->NewStringUTF(env, cc);
}

JF(jint, BDJTitleInfoHelper, pGetTitleCountFromC)(JNIEnv *env, jclass c, jlong ctx)
{
    int n;
    trace("pGetTitleCountFromC()");
    LOCK;
    n = title_count();
    UNLOCK;
    return n;
}

JF(jstring, BDJTitleInfoHelper, pRetrieveServiceComponents)(JNIEnv *env, jclass c, jlong ctx)
{
    char s[16] = "";
    trace("pRetrieveServiceComponents()");
    LOCK;
    if (pb.playing)
        snprintf(s, sizeof s, "%05d", pb.playlist);
    UNLOCK;
    return (*env)->NewStringUTF(env, s);
}

JF(jstring, BDJTitleInfoHelper, pGetUpdateTimeFromC)(JNIEnv *env, jclass c, jlong ctx, jstring componentid)
{
    char in[256], out[64], file[PATH_MAX + 32];
    const char *v;
    struct stat st;
    int pl;

    trace("pGetUpdateTimeFromC(\"%s\")", S(cstr(env, componentid, in, sizeof in)));
    if (NULL == componentid)
        return NULL;
    pl = atoi(in);
    LOCK;
    v = dget("playlist.%05d.updated", pl);
    if (v) {
        snprintf(out, sizeof out, "%s", v);
    } else {
        /* No date in the description: the date of the description file. */
        struct tm tm;
        time_t t;
        snprintf(file, sizeof file, "%s/disc.properties", g_disc);
        t = (0 == stat(file, &st)) ? st.st_mtime : time(NULL);
        localtime_r(&t, &tm);
        snprintf(out, sizeof out, "%d/%d/%d", tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday);
    }
    UNLOCK;
    return (*env)->NewStringUTF(env, out);
}

/* "number=<n>;type=<1-4>;bdjo=<id or empty>;playlists=<5-digit names, comma-separated>;autoplay=<0|1>" */
JF(jstring, BDJTitleInfoHelper, pRetrieveTitleDetails)(JNIEnv *env, jclass c, jlong ctx, jint titleNumber)
{
    char out[4096], items[MAXLIST][64];
    int n, i;
    size_t k;

    trace("pRetrieveTitleDetails(%d)", (int)titleNumber);
    LOCK;
    if (!title_exists(titleNumber)) {
        UNLOCK;
        return NULL;
    }
    k = snprintf(out, sizeof out, "number=%d;type=%d;bdjo=%s;playlists=", (int)titleNumber,
            title_type(titleNumber), dget("title.%d.bdjo", titleNumber) ? dget("title.%d.bdjo", titleNumber) : "");
    n = title_playlists(titleNumber, items);
    for (i = 0; i < n && k < sizeof out - 16; i++)
        k += snprintf(out + k, sizeof out - k, "%s%05d", i ? "," : "", atoi(items[i]));
    snprintf(out + k, sizeof out - k, ";autoplay=%d", (int)to_ll(dget("title.%d.autoplay", titleNumber), 0));
    UNLOCK;
    return (*env)->NewStringUTF(env, out);
}

JF(jboolean, BDJTitleInfoHelper, pCheckPlayListAccessible)(JNIEnv *env, jclass c, jlong ctx, jint iTitleId, jint iPNUM)
{
    char items[MAXLIST][64];
    int n, i;
    jboolean r = JNI_FALSE;

    trace("pCheckPlayListAccessible(%d, %d)", (int)iTitleId, (int)iPNUM);
    LOCK;
    n = title_playlists(iTitleId, items);
    for (i = 0; i < n; i++)
        if (atoi(items[i]) == iPNUM && playlist_exists(iPNUM))
            r = JNI_TRUE;
    UNLOCK;
    return r;
}

/* No caller in the runtime: the language of stream iNumber (kind iLangThing: 1 audio,
 * 2 PG/TextST, 3 secondary audio) of playlist iType. */
JF(jstring, BDJTitleInfoHelper, pGetLanguageFromC)(JNIEnv *env, jclass c, jlong ctx, jstring language, jint iType,
        jint iNumber, jint iLangThing)
{
    static const char *kinds[] = { "audio", "audio", "subtitle", "audio2" };
    char b[256], lang[64];
    const char *r;

    trace("pGetLanguageFromC(\"%s\", %d, %d, %d)", S(cstr(env, language, b, sizeof b)), (int)iType,
            (int)iNumber, (int)iLangThing);
    LOCK;
    r = stream_language(iType, kinds[(iLangThing >= 1 && iLangThing <= 3) ? iLangThing : 0], iNumber, lang);
    UNLOCK;
    return r ? (*env)->NewStringUTF(env, r) : NULL;
}

JF(jint, BDJTitleInfoHelper, pGetStreamTypeFormC)(JNIEnv *env, jclass c, jlong ctx, jstring streamType, jint iTitleId,
        jint iSNUM, jint iLangType)
{
    char b[256];
    trace("pGetStreamTypeFormC(\"%s\", %d, %d, %d)", S(cstr(env, streamType, b, sizeof b)),
            (int)iTitleId, (int)iSNUM, (int)iLangType);
    return 255; /* unknown: the stand-in has no sub-path or PID information */
}

JF(jobjectArray, BDJTitleInfoHelper, pGetAccPlayListFromC)(JNIEnv *env, jclass c, jlong ctx, jint iTitleId)
{
    char items[MAXLIST][64];
    int n, i;

    trace("pGetAccPlayListFromC(%d)", (int)iTitleId);
    LOCK;
    n = title_exists(iTitleId) ? title_playlists(iTitleId, items) : 0;
    for (i = 0; i < n; i++)
        snprintf(items[i], 64, "%05d", atoi(items[i]));
    UNLOCK;
    return new_strings(env, n, items[0], sizeof items[0]);
}

/* Five entries, one per stream kind: primary video, primary audio, secondary video, secondary
 * audio, PG/TextST. Each is the number of streams of that kind minus one (the highest
 * zero-based stream index, -1 when there is none). */
JF(jintArray, BDJTitleInfoHelper, pGetEachComponentLengthFromC)(JNIEnv *env, jclass c, jlong ctx, jint iTitleId,
        jstring sPlaylistID)
{
    static const char *kinds[] = { "video", "audio", "video2", "audio2", "subtitle" };
    char b[64];
    jint v[5];
    int pl, i;

    trace("pGetEachComponentLengthFromC(%d, \"%s\")", (int)iTitleId, S(cstr(env, sPlaylistID, b, sizeof b)));
    pl = sPlaylistID ? atoi(b) : -1;
    LOCK;
    for (i = 0; i < 5; i++)
        v[i] = stream_count(pl, kinds[i]) - 1;
    UNLOCK;
    return new_ints(env, 5, v);
}

JF(jint, BDJTitleInfoHelper, pGetPlayItemsLengthFromC)(JNIEnv *env, jclass c, jlong ctx, jstring sPlaylistID)
{
    char b[64];
    playlist_t p;

    trace("pGetPlayItemsLengthFromC(\"%s\")", S(cstr(env, sPlaylistID, b, sizeof b)));
    if (NULL == sPlaylistID)
        return 0;
    LOCK;
    playlist_info(atoi(b), &p);
    UNLOCK;
    return p.nitems;
}

JF(jboolean, BDJTitleInfoHelper, pIsBDJTitle)(JNIEnv *env, jclass c, jlong ctx, jint title)
{
    int t;
    trace("pIsBDJTitle(%d)", (int)title);
    LOCK;
    t = title_type(title);
    UNLOCK;
    return (3 == t || 4 == t) ? JNI_TRUE : JNI_FALSE;
}

JF(jint, BDJTitleInfoHelper, pGetSubPathIdFromC)(JNIEnv *env, jclass c, jlong ctx, jstring value, jint subPathNo,
        jint subPathType, jint profile)
{
    char b[256];
    trace("pGetSubPathIdFromC(\"%s\", %d, %d, %d)", S(cstr(env, value, b, sizeof b)), (int)subPathNo,
            (int)subPathType, (int)profile);
    return 255; /* unknown: the stand-in has no sub-path information */
}

JF(jint, BDJTitleInfoHelper, pGetPrimaryVideoFrameRate)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetPrimaryVideoFrameRate()");
    return 1; /* 23.976 Hz */
}

JF(jint, BDJTitleInfoHelper, pGetCurrentTitleNumberFromC)(JNIEnv *env, jclass c, jlong ctx)
{
    jint t;
    trace("pGetCurrentTitleNumberFromC()");
    LOCK;
    t = g_psr[4];
    UNLOCK;
    return t;
}

JF(jint, BDJTitleInfoHelper, pGetServiceTypeFromC)(JNIEnv *env, jclass c, jlong ctx, jint titleNumber)
{
    int t;
    trace("pGetServiceTypeFromC(%d)", (int)titleNumber);
    LOCK;
    t = title_type(titleNumber);
    UNLOCK;
    return t;
}

JF(jint, BDJTitleInfoHelper, pGetParentalLevelFromC)(JNIEnv *env, jclass c, jlong ctx)
{
    jint v;
    trace("pGetParentalLevelFromC()");
    LOCK;
    v = g_psr[13];
    UNLOCK;
    return v;
}

JF(jboolean, BDJTitleInfoHelper, pIsTitleExist)(JNIEnv *env, jclass c, jlong ctx, jint titleNumber)
{
    int r;
    trace("pIsTitleExist(%d)", (int)titleNumber);
    LOCK;
    r = title_exists(titleNumber);
    UNLOCK;
    return r ? JNI_TRUE : JNI_FALSE;
}

/* Valid title numbers: 0 (top menu), 1 to the title count, 65535 (first play). */
JF(jboolean, BDJTitleInfoHelper, pIsValidTitleNumber)(JNIEnv *env, jclass c, jlong ctx, jint titleNumber)
{
    int r;
    trace("pIsValidTitleNumber(%d)", (int)titleNumber);
    LOCK;
    r = (titleNumber >= 0 && titleNumber <= title_count()) || 65535 == titleNumber;
    UNLOCK;
    return r ? JNI_TRUE : JNI_FALSE;
}

/* Makes the title current (PSR 4) and stops the playlist; 1 on success, 0 for no such title
 * (0 means failure, as for the other title natives). Exiting the old title's applications and
 * starting the new title's are the host's commands (3 and 5). */
JF(jint, BDJTitleInfoHelper, pSentSelectTitle)(JNIEnv *env, jclass c, jlong ctx, jint titleNumber, jboolean resume)
{
    int r = 0;
    trace("pSentSelectTitle(%d, %d)", (int)titleNumber, resume);
    LOCK;
    if (title_exists(titleNumber)) {
        if (pb.playing)
            rebase(media_time());
        pb.playing = 0;
        g_psr[4] = titleNumber;
        r = 1;
    }
    UNLOCK;
    return r;
}

/* The PSR of a language preference: id 1 menu (18), 7 audio (16), 8 subtitle (17); else -1. */
static int language_psr(int langId)
{
    return 1 == langId ? 18 : 7 == langId ? 16 : 8 == langId ? 17 : -1;
}

JF(jstring, BDJTitleInfoHelper, pGetMostFavourLanguageFromC)(JNIEnv *env, jclass c, jlong ctx, jint langId)
{
    char l[4];
    int psr = language_psr(langId);

    trace("pGetMostFavourLanguageFromC(%d)", (int)langId);
    if (psr < 0)
        return NULL;
    LOCK;
    l[0] = (char)((g_psr[psr] >> 16) & 0xFF);
    l[1] = (char)((g_psr[psr] >> 8) & 0xFF);
    l[2] = (char)(g_psr[psr] & 0xFF);
    l[3] = 0;
    UNLOCK;
    return (*env)->NewStringUTF(env, l);
}

/* id 1 menu, 7 audio, 8 subtitle language (3 letters), 2 parental level (0-255 as text),
 * 6 country (2 letters). Returns 1 on success, 0 on failure (HRESULT E_INVALIDARG). */
JF(jint, BDJTitleInfoHelper, pSetMostFavourLanguageToC)(JNIEnv *env, jclass c, jlong ctx, jbyteArray lang, jint langId)
{
    char v[64];
    long len;
    unsigned char *data = get_bytes(env, lang, &len);
    int ok = 0;

    snprintf(v, sizeof v, "%.*s", (int)(len < 63 ? len : 63), data ? (const char *)data : "");
    free(data);
    trace("pSetMostFavourLanguageToC(\"%s\", %d)", v, (int)langId);
    LOCK;
    switch (langId) {
    case 1:
    case 7:
    case 8:
        if (3 == strlen(v)) {
            g_psr[language_psr(langId)] = lang_code(v);
            ok = 1;
        }
        break;
    case 2:
        if (isdigit((unsigned char)v[0]) && atoi(v) <= 255) {
            g_psr[13] = atoi(v);
            ok = 1;
        }
        break;
    case 6:
        if (2 == strlen(v)) {
            g_psr[19] = ((unsigned char)v[0] << 8) | (unsigned char)v[1];
            ok = 1;
        }
        break;
    }
    g_hresult = ok ? 0 : (int)0x80070057; /* E_INVALIDARG */
    UNLOCK;
    return ok;
}

JF(jint, BDJTitleInfoHelper, pGetHRESULTValue)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetHRESULTValue()");
    return g_hresult;
}

JF(jboolean, BDJTitleInfoHelper, pHasAuto)(JNIEnv *env, jclass c, jlong ctx, jint titleNumber)
{
    int r;
    trace("pHasAuto(%d)", (int)titleNumber);
    LOCK;
    r = 1 == to_ll(dget("title.%d.autoplay", titleNumber), 0);
    UNLOCK;
    return r ? JNI_TRUE : JNI_FALSE;
}

JF(jboolean, BDJTitleInfoHelper, pIsResumeStateAvailable)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pIsResumeStateAvailable()");
    return JNI_FALSE; /* no suspended movie-object title */
}

JF(jint, BDJTitleInfoHelper, pStopTitleOfPDVD)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pStopTitleOfPDVD()");
    LOCK;
    if (pb.playing)
        rebase(media_time());
    pb.playing = 0;
    UNLOCK;
    return OK;
}

JF(void, BDJTitleInfoHelper, pNotifyInvalidOnlineCertificate)(JNIEnv *env, jclass c, jlong ctx)
{
    int answer = prop_int(env, "bdj.approve.network", 1);
    trace("pNotifyInvalidOnlineCertificate() -> the user answers %d", answer);
    /* The prompt's answer comes back as command 21 from the player's own thread. */
    post_command(21, 1, answer, 0, 0);
}

JF(jint, BDJTitleInfoHelper, pCheckRetrieveElement)(JNIEnv *env, jclass c, jlong ctx, jint acceptOrReject, jstring uri,
        jint titlenumber, jobjectArray pid)
{
    char b[1024];
    trace("pCheckRetrieveElement(%d, \"%s\", %d, %d ids)", (int)acceptOrReject,
            S(cstr(env, uri, b, sizeof b)), (int)titlenumber,
            pid ? (int)(*env)->GetArrayLength(env, pid) : 0);
    return acceptOrReject;
}

JF(jboolean, BDJTitleInfoHelper, pCheckDataCorrectness)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pCheckDataCorrectness()");
    return JNI_TRUE;
}

/* ------------------------------------------------------------------------------------------ */
/* BDJVFSHelper (instance natives)                                                             */

static const char *storage_name(int type)
{
    switch (type) {
    case 1:
        return "VFS";
    case 2:
        return "ADA";
    case 3:
        return "BUDA";
    }
    return NULL;
}

/* The absolute folder <the setting key, else <java.io.tmpdir>/def>/sub, created on demand. */
static void setting_dir(JNIEnv *env, const char *key, const char *def, const char *sub, char *out, size_t n)
{
    char base[PATH_MAX], tmp[PATH_MAX];

    if (!prop(env, key, base, sizeof base)) {
        if (!prop(env, "java.io.tmpdir", tmp, sizeof tmp))
            snprintf(tmp, sizeof tmp, "/tmp");
        snprintf(base, sizeof base, "%.4000s/%s", tmp, def);
    }
    snprintf(out, n, "%.4000s/%s", base, sub);
    mkdirs(out);
    if (NULL != realpath(out, tmp))
        snprintf(out, n, "%s", tmp);
}

/* <bdj.storage>/<VFS|ADA|BUDA>, created on demand. */
static int storage_root(JNIEnv *env, int type, char *out, size_t n)
{
    char absent[PATH_MAX];
    const char *name = storage_name(type);

    if (NULL == name)
        return 0;
    /* bdj.storage.absent lists the types (digits) the player has no storage root of. */
    if (prop(env, "bdj.storage.absent", absent, sizeof absent) && NULL != strchr(absent, '0' + type))
        return 0;
    setting_dir(env, "bdj.storage", "bdj-storage", name, out, n);
    return 1;
}

JF(jint, BDJVFSHelper, pCreateCredentialDirs)(JNIEnv *env, jobject o, jlong ctx, jint type, jstring dirName)
{
    char d[PATH_MAX], root[PATH_MAX], path[2 * PATH_MAX];

    trace("pCreateCredentialDirs(%d, \"%s\")", (int)type, S(cstr(env, dirName, d, sizeof d)));
    if (NULL == dirName || !storage_root(env, type, root, sizeof root))
        return g_vfs_result = FAIL;
    if ('/' == d[0])
        snprintf(path, sizeof path, "%s", d);
    else
        snprintf(path, sizeof path, "%s/%s", root, d);
    mkdirs(path);
    return g_vfs_result = exists(path) ? OK : FAIL;
}

JF(jint, BDJVFSHelper, pRequestVFSUpdating)(JNIEnv *env, jobject o, jlong ctx, jstring keyCertPath, jstring certPath,
        jboolean verifyIsChange)
{
    char a[PATH_MAX], b[PATH_MAX];
    const char *k = cstr(env, keyCertPath, a, sizeof a), *s = cstr(env, certPath, b, sizeof b);

    trace("pRequestVFSUpdating(%s%s%s, %s%s%s, %d)", k ? "\"" : "", k ? k : "null", k ? "\"" : "", s ? "\"" : "",
            s ? s : "null", s ? "\"" : "", verifyIsChange);
    return g_vfs_result = OK;
}

JF(jint, BDJVFSHelper, pGetResult)(JNIEnv *env, jobject o, jlong ctx)
{
    trace("pGetResult() [VFS]");
    return g_vfs_result;
}

JF(jboolean, BDJVFSHelper, pIsMatchCurrentBUMSF)(JNIEnv *env, jobject o, jlong ctx, jstring path, jstring sMSFValue)
{
    char a[PATH_MAX], b[1024];
    trace("pIsMatchCurrentBUMSF(\"%s\", \"%s\")", S(cstr(env, path, a, sizeof a)),
            S(cstr(env, sMSFValue, b, sizeof b)));
    return (NULL != path && exists(a)) ? JNI_TRUE : JNI_FALSE;
}

JF(jboolean, BDJVFSHelper, pCheckIntegrity)(JNIEnv *env, jobject o, jlong ctx, jstring path)
{
    char a[PATH_MAX];
    trace("pCheckIntegrity(\"%s\")", S(cstr(env, path, a, sizeof a)));
    return (NULL != path && exists(a)) ? JNI_TRUE : JNI_FALSE;
}

static jbyteArray root_cert(JNIEnv *env)
{
    char path[PATH_MAX + 300];
    const char *name;
    unsigned char *data = NULL;
    long len = 0;
    jbyteArray r;

    LOCK;
    name = dget("disc.rootcert");
    if (name)
        snprintf(path, sizeof path, "%s/%s", g_disc, name);
    UNLOCK;
    if (name)
        data = read_file(path, &len);
    if (NULL == data)
        return NULL;
    r = new_bytes(env, data, len);
    free(data);
    return r;
}

JF(jbyteArray, BDJVFSHelper, pGetBURootCert)(JNIEnv *env, jobject o, jlong ctx)
{
    trace("pGetBURootCert()");
    return root_cert(env);
}

JF(jobjectArray, BDJVFSHelper, pGetDisabledClips)(JNIEnv *env, jobject o, jlong ctx)
{
    char none[1][64];
    trace("pGetDisabledClips()");
    return new_strings(env, 0, none[0], sizeof none[0]);
}

JF(jstring, BDJVFSHelper, pGetStorageRoot)(JNIEnv *env, jobject o, jlong ctx, jint type)
{
    char root[PATH_MAX];
    trace("pGetStorageRoot(%d)", (int)type);
    if (!storage_root(env, type, root, sizeof root))
        return NULL;
    return (*env)->NewStringUTF(env, root);
}

JF(jboolean, BDJVFSHelper, pIsFileExist)(JNIEnv *env, jobject o, jlong ctx, jstring dirName)
{
    char a[PATH_MAX];
    trace("pIsFileExist(\"%s\")", S(cstr(env, dirName, a, sizeof a)));
    return (NULL != dirName && exists(a)) ? JNI_TRUE : JNI_FALSE;
}

/* Free (total 0) or total (total 1) bytes of the file system holding the folder, 0 if none. */
static jlong dir_space(JNIEnv *env, jlong ctx, const char *fn, jstring dirName, int total)
{
    char a[PATH_MAX];
    struct statvfs s;
    trace("%s(\"%s\")", fn, S(cstr(env, dirName, a, sizeof a)));
    if (NULL == dirName || 0 != statvfs(a, &s))
        return 0;
    return (jlong)(total ? s.f_blocks : s.f_bavail) * (jlong)s.f_frsize;
}

JF(jlong, BDJVFSHelper, pGetDirFreeSpace)(JNIEnv *env, jobject o, jlong ctx, jstring dirName)
{
    return dir_space(env, ctx, "pGetDirFreeSpace", dirName, 0);
}

JF(jlong, BDJVFSHelper, pGetDirTotalSpace)(JNIEnv *env, jobject o, jlong ctx, jstring dirName)
{
    return dir_space(env, ctx, "pGetDirTotalSpace", dirName, 1);
}

JF(jboolean, BDJVFSHelper, pGetFileReadOnly)(JNIEnv *env, jobject o, jlong ctx, jstring maxPath)
{
    char a[PATH_MAX];
    struct stat st;
    trace("pGetFileReadOnly(\"%s\")", S(cstr(env, maxPath, a, sizeof a)));
    if (NULL == maxPath || 0 != stat(a, &st))
        return JNI_FALSE;
    return (st.st_mode & S_IWUSR) ? JNI_FALSE : JNI_TRUE;
}

JF(jint, BDJVFSHelper, pSetFileReadOnly)(JNIEnv *env, jobject o, jlong ctx, jstring fileName, jboolean isReadOnly)
{
    char a[PATH_MAX];
    struct stat st;
    trace("pSetFileReadOnly(\"%s\", %d)", S(cstr(env, fileName, a, sizeof a)), isReadOnly);
    if (NULL == fileName || 0 != stat(a, &st))
        return g_vfs_result = FAIL;
    if (0 != chmod(a, isReadOnly ? (st.st_mode & ~(S_IWUSR | S_IWGRP | S_IWOTH)) : (st.st_mode | S_IWUSR)))
        return g_vfs_result = FAIL;
    return g_vfs_result = OK;
}

JF(jboolean, BDJVFSHelper, pVerifyBindingUnit)(JNIEnv *env, jobject o, jlong ctx, jstring bindingUnitOrgID,
        jstring certificates)
{
    char a[256], b[1024];
    trace("pVerifyBindingUnit(\"%s\", \"%s\")", S(cstr(env, bindingUnitOrgID, a, sizeof a)),
            S(cstr(env, certificates, b, sizeof b)));
    return JNI_TRUE;
}

/* ------------------------------------------------------------------------------------------ */
/* GraphicsPlaneImp: frames are accepted and counted                                          */

JF(jint, GraphicsPlaneImp, pAddGraphicsFrameImp)(JNIEnv *env, jclass c, jlong ctx, jint bits, jint width, jint height,
        jint bytesPerLine, jintArray bitmaps, jintArray boBitmaps)
{
    long n;
    LOCK;
    n = ++g_frames;
    UNLOCK;
    trace("pAddGraphicsFrameImp(%d, %d, %d, %d, %d rects, %d rects) frame %ld", (int)bits, (int)width, (int)height,
            (int)bytesPerLine, bitmaps ? (int)(*env)->GetArrayLength(env, bitmaps) : 0,
            boBitmaps ? (int)(*env)->GetArrayLength(env, boBitmaps) : 0, n);
    return OK;
}

JF(jint, GraphicsPlaneImp, pClearFrameImp)(JNIEnv *env, jclass c, jlong ctx, jint bits, jint width, jint height,
        jint bytesPerLine)
{
    trace("pClearFrameImp(%d, %d, %d, %d)", (int)bits, (int)width, (int)height, (int)bytesPerLine);
    return OK;
}

JF(jint, GraphicsPlaneImp, pClearPartialFrameImp)(JNIEnv *env, jclass c, jlong ctx, jint bits, jint x, jint y,
        jint width, jint height, jint bytesPerLine)
{
    trace("pClearPartialFrameImp(%d, %d, %d, %d, %d, %d)", (int)bits, (int)x, (int)y, (int)width, (int)height,
            (int)bytesPerLine);
    return OK;
}

/* ------------------------------------------------------------------------------------------ */
/* AppsDatabaseHelper                                                                         */

JF(jstring, AppsDatabaseHelper, pGetAppCacheBase)(JNIEnv *env, jclass c, jlong ctx)
{
    char path[PATH_MAX + 32];
    trace("pGetAppCacheBase()");
    LOCK;
    snprintf(path, sizeof path, "%s/BDMV/JAR/", g_disc);
    UNLOCK;
    return (*env)->NewStringUTF(env, path);
}

JF(jstring, AppsDatabaseHelper, pGetAppJarCacheBase)(JNIEnv *env, jclass c, jlong ctx, jint oid, jint aid)
{
    char sub[32], path[PATH_MAX + 64];

    trace("pGetAppJarCacheBase(%x, %x)", (unsigned)oid, (unsigned)aid);
    snprintf(sub, sizeof sub, "%x/%x", (unsigned)oid, (unsigned)aid);
    setting_dir(env, "bdj.cache", "bdj-cache", sub, path, sizeof path - 1);
    strcat(path, "/");
    return (*env)->NewStringUTF(env, path);
}

/* Rows {kind, decimal id} from bdjo.<id>.cache = kind:id,... of the current BD-J object. */
JF(jobjectArray, AppsDatabaseHelper, pGetAppCacheInfo)(JNIEnv *env, jclass c, jlong ctx)
{
    char items[MAXLIST][64], row[2][64];
    const char *bdjo;
    jclass rowCls;
    jobjectArray r;
    int n = 0, i;

    trace("pGetAppCacheInfo()");
    LOCK;
    bdjo = current_bdjo();
    if (bdjo)
        n = split_list(dget("bdjo.%s.cache", bdjo), items, MAXLIST);
    UNLOCK;
    rowCls = (*env)->FindClass(env, "[Ljava/lang/String;");
    r = (*env)->NewObjectArray(env, n, rowCls, NULL);
    for (i = 0; i < n; i++) {
        char *colon = strchr(items[i], ':');
        jobjectArray a;
        if (colon)
            *colon = 0;
        snprintf(row[0], 64, "%.63s", items[i]);
        snprintf(row[1], 64, "%ld", colon ? strtol(colon + 1, NULL, 10) : 0L);
        a = new_strings(env, 2, row[0], sizeof row[0]);
        (*env)->SetObjectArrayElement(env, r, i, a);
        (*env)->DeleteLocalRef(env, a);
    }
    return r;
}

JF(jbyteArray, AppsDatabaseHelper, pGetCurrentRootCert)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetCurrentRootCert()");
    return root_cert(env);
}

JF(jintArray, AppsDatabaseHelper, pGetInitHAVIResolution)(JNIEnv *env, jclass c, jlong ctx)
{
    jint v[2];
    int w, h;
    trace("pGetInitHAVIResolution()");
    LOCK;
    init_resolution(&w, &h);
    UNLOCK;
    v[0] = w;
    v[1] = h;
    return new_ints(env, 2, v);
}

JF(jboolean, AppsDatabaseHelper, pGetIsAutoStartFirstPL)(JNIEnv *env, jclass c, jlong ctx)
{
    int r;
    trace("pGetIsAutoStartFirstPL()");
    LOCK;
    r = 1 == to_ll(dget("title.%d.autoplay", g_psr[4]), 0);
    UNLOCK;
    return r ? JNI_TRUE : JNI_FALSE;
}

/* Rows from bdjo.<id>.app.<n> = orgId|appId|control|binding|class|base|classpath|params. */
JF(jobjectArray, AppsDatabaseHelper, pGetApplicationTable)(JNIEnv *env, jclass c, jlong ctx, jstring bdjoId)
{
    char id[64], rows[32][1024], row[8][1024];
    jclass rowCls;
    jobjectArray r;
    int n = 0, i, count;

    trace("pGetApplicationTable(\"%s\")", S(cstr(env, bdjoId, id, sizeof id)));
    LOCK;
    count = bdjoId ? (int)to_ll(dget("bdjo.%s.apps", id), 0) : 0;
    for (i = 1; i <= count && n < 32; i++) {
        const char *v = dget("bdjo.%s.app.%d", id, i);
        if (v)
            snprintf(rows[n++], sizeof rows[0], "%s", v);
    }
    UNLOCK;
    rowCls = (*env)->FindClass(env, "[Ljava/lang/String;");
    r = (*env)->NewObjectArray(env, n, rowCls, NULL);
    for (i = 0; i < n; i++) {
        char *p = rows[i];
        jobjectArray a;
        int f;
        for (f = 0; f < 8; f++) {
            char *bar = p ? strchr(p, '|') : NULL;
            if (bar)
                *bar = 0;
            snprintf(row[f], sizeof row[f], "%s", p ? trim(p) : "");
            p = bar ? bar + 1 : NULL;
        }
        a = new_strings(env, 8, row[0], sizeof row[0]);
        (*env)->SetObjectArrayElement(env, r, i, a);
        (*env)->DeleteLocalRef(env, a);
    }
    return r;
}

/* ------------------------------------------------------------------------------------------ */
/* BDJMessageHelper                                                                           */

JF(jboolean, BDJMessageHelper, pIsTimeStampReserved)(JNIEnv *env, jclass c, jlong ctx)
{
    int r = prop_int(env, "bdj.timestamp.reserved", 1);
    trace("pIsTimeStampReserved() -> %d", r);
    return r ? JNI_TRUE : JNI_FALSE;
}

/* The title-key permission check stays in force: the stand-in never grants it. */
JF(jboolean, BDJMessageHelper, pCheckPermission)(JNIEnv *env, jclass c, jlong ctx, jint titleIndex)
{
    trace("pCheckPermission(%d) -> refused", (int)titleIndex);
    return JNI_FALSE;
}

/* ------------------------------------------------------------------------------------------ */
/* BDJPlaneControlHelper                                                                      */

static int valid_plane(int plane)
{
    return plane >= 1 && plane <= 4;
}

static void plane_size(int plane, int *w, int *h)
{
    const char *r;
    *w = g_screen.w;
    *h = g_screen.h;
    /* The video planes take the resolution of the presented playlist's video. */
    if ((2 == plane || 3 == plane) && pb.playing) {
        *w = 1920;
        *h = 1080;
        r = dget("playlist.%05d.resolution", pb.playlist);
        if (r)
            sscanf(r, "%dx%d", w, h);
    }
}

static int round_int(float v)
{
    return (int)(v + (v >= 0 ? 0.5f : -0.5f));
}

static float abs_float(float v)
{
    return v < 0 ? -v : v;
}

static void display_position(int plane, int *x, int *y, int *w, int *h)
{
    int pw, ph, cw, ch;
    plane_size(plane, &pw, &ph);
    cw = g_plane[plane].cw > 0 ? g_plane[plane].cw : pw;
    ch = g_plane[plane].ch > 0 ? g_plane[plane].ch : ph;
    *x = round_int(g_plane[plane].px * g_screen.w);
    *y = round_int(g_plane[plane].py * g_screen.h);
    *w = round_int(cw * g_plane[plane].hs);
    *h = round_int(ch * g_plane[plane].vs);
}

JF(jintArray, BDJPlaneControlHelper, pGetScreenSize)(JNIEnv *env, jclass c, jlong ctx)
{
    jint v[2];
    char r[32];
    trace("pGetScreenSize()");
    LOCK;
    if (prop(env, "bdj.screen", r, sizeof r) && 0 != strcmp(r, g_output_setting)) {
        snprintf(g_output_setting, sizeof g_output_setting, "%s", r);
        if (2 != sscanf(r, "%dx%d", &g_output[0], &g_output[1]) || g_output[0] <= 0 || g_output[1] <= 0)
            g_output[0] = 0;
    }
    v[0] = g_output[0] > 0 ? g_output[0] : g_screen.w;
    v[1] = g_output[0] > 0 ? g_output[1] : g_screen.h;
    UNLOCK;
    return new_ints(env, 2, v);
}

JF(void, BDJPlaneControlHelper, pSetScreenSize)(JNIEnv *env, jclass c, jlong ctx, jint width, jint height,
        jint aspectRatioX, jint aspectRatioY)
{
    trace("pSetScreenSize(%d, %d, %d, %d)", (int)width, (int)height, (int)aspectRatioX, (int)aspectRatioY);
    LOCK;
    if (width > 0 && height > 0) {
        g_screen.w = width;
        g_screen.h = height;
        g_output[0] = 0;
    }
    UNLOCK;
}

JF(jintArray, BDJPlaneControlHelper, pGetOriginalPlaneSize)(JNIEnv *env, jclass c, jlong ctx, jint plane)
{
    jint v[2] = { 0, 0 };
    int w, h;
    trace("pGetOriginalPlaneSize(%d)", (int)plane);
    LOCK;
    if (valid_plane(plane)) {
        plane_size(plane, &w, &h);
        v[0] = w;
        v[1] = h;
    }
    UNLOCK;
    return new_ints(env, 2, v);
}

JF(jintArray, BDJPlaneControlHelper, pGetCurrentDisplayPosition)(JNIEnv *env, jclass c, jlong ctx, jint plane)
{
    jint v[4] = { 0, 0, 0, 0 };
    int x, y, w, h;
    trace("pGetCurrentDisplayPosition(%d)", (int)plane);
    LOCK;
    if (valid_plane(plane)) {
        display_position(plane, &x, &y, &w, &h);
        v[0] = x;
        v[1] = y;
        v[2] = w;
        v[3] = h;
    }
    UNLOCK;
    return new_ints(env, 4, v);
}

JF(jfloatArray, BDJPlaneControlHelper, pGetVideoTransformation)(JNIEnv *env, jclass c, jlong ctx, jint plane)
{
    jfloat v[8] = { 0, 0, 0, 0, 1, 1, 0, 0 };
    jfloatArray a;
    int pw, ph;

    trace("pGetVideoTransformation(%d)", (int)plane);
    LOCK;
    if (valid_plane(plane)) {
        plane_size(plane, &pw, &ph);
        v[0] = (jfloat)g_plane[plane].cx;
        v[1] = (jfloat)g_plane[plane].cy;
        v[2] = (jfloat)(g_plane[plane].cw > 0 ? g_plane[plane].cw : pw);
        v[3] = (jfloat)(g_plane[plane].ch > 0 ? g_plane[plane].ch : ph);
        v[4] = g_plane[plane].hs;
        v[5] = g_plane[plane].vs;
        v[6] = g_plane[plane].px;
        v[7] = g_plane[plane].py;
    }
    UNLOCK;
    a = (*env)->NewFloatArray(env, 8);
    (*env)->SetFloatArrayRegion(env, a, 0, 8, v);
    return a;
}

JF(void, BDJPlaneControlHelper, pSetVideoTransformation)(JNIEnv *env, jclass c, jlong ctx, jintArray clip,
        jfloatArray scaleAndPosition, jint plane)
{
    jint r[4] = { 0, 0, 0, 0 };
    jfloat s[4] = { 1, 1, 0, 0 };

    if (clip && (*env)->GetArrayLength(env, clip) >= 4)
        (*env)->GetIntArrayRegion(env, clip, 0, 4, r);
    if (scaleAndPosition && (*env)->GetArrayLength(env, scaleAndPosition) >= 4)
        (*env)->GetFloatArrayRegion(env, scaleAndPosition, 0, 4, s);
    if (clip)
        trace("pSetVideoTransformation(clip %d,%d %dx%d, scale %g %g, at %g %g, %d)", (int)r[0], (int)r[1],
                (int)r[2], (int)r[3], s[0], s[1], s[2], s[3], (int)plane);
    else
        trace("pSetVideoTransformation(no clip, scale %g %g, at %g %g, %d)", s[0], s[1], s[2], s[3], (int)plane);
    if (!valid_plane(plane))
        return;
    LOCK;
    g_plane[plane] = (plane_t){ r[0], r[1], r[2], r[3], s[0], s[1], s[2], s[3] };
    UNLOCK;
}

JF(void, BDJPlaneControlHelper, pSetAWTVideoSize)(JNIEnv *env, jclass c, jlong ctx, jintArray source,
        jintArray destination, jint plane)
{
    jint s[4] = { 0, 0, 0, 0 }, d[4] = { 0, 0, 0, 0 };

    if (source && (*env)->GetArrayLength(env, source) >= 4)
        (*env)->GetIntArrayRegion(env, source, 0, 4, s);
    if (destination && (*env)->GetArrayLength(env, destination) >= 4)
        (*env)->GetIntArrayRegion(env, destination, 0, 4, d);
    trace("pSetAWTVideoSize(%d,%d %dx%d -> %d,%d %dx%d, %d)", (int)s[0], (int)s[1], (int)s[2], (int)s[3], (int)d[0],
            (int)d[1], (int)d[2], (int)d[3], (int)plane);
    if (!valid_plane(plane) || s[2] <= 0 || s[3] <= 0)
        return;
    LOCK;
    g_plane[plane] = (plane_t){ s[0], s[1], s[2], s[3], (float)d[2] / s[2], (float)d[3] / s[3],
            g_screen.w > 0 ? (float)d[0] / g_screen.w : 0, g_screen.h > 0 ? (float)d[1] / g_screen.h : 0 };
    UNLOCK;
}

JF(void, BDJPlaneControlHelper, pResetPlaneSetting)(JNIEnv *env, jclass c, jlong ctx, jint plane)
{
    trace("pResetPlaneSetting(%d)", (int)plane);
    if (!valid_plane(plane))
        return;
    LOCK;
    reset_planes(plane);
    UNLOCK;
}

JF(jboolean, BDJPlaneControlHelper, pGetScreenKeepResolution)(JNIEnv *env, jclass c, jlong ctx)
{
    int keep;
    trace("pGetScreenKeepResolution()");
    LOCK;
    keep = g_screen.keep;
    UNLOCK;
    return keep ? JNI_TRUE : JNI_FALSE;
}

JF(void, BDJPlaneControlHelper, pSetScreenKeepResolution)(JNIEnv *env, jclass c, jlong ctx, jboolean keep)
{
    trace("pSetScreenKeepResolution(%d)", keep);
    LOCK;
    g_screen.keep = keep ? 1 : 0;
    UNLOCK;
}

JF(jboolean, BDJPlaneControlHelper, pIsPlaneScaling)(JNIEnv *env, jclass c, jlong ctx, jint plane)
{
    int r = 0;
    trace("pIsPlaneScaling(%d)", (int)plane);
    LOCK;
    if (valid_plane(plane))
        r = abs_float(g_plane[plane].hs - 1.0f) > 1e-3f || abs_float(g_plane[plane].vs - 1.0f) > 1e-3f;
    UNLOCK;
    return r ? JNI_TRUE : JNI_FALSE;
}

JF(jboolean, BDJPlaneControlHelper, pIsPlaneFullScreen)(JNIEnv *env, jclass c, jlong ctx, jint plane)
{
    int r = 0, x, y, w, h;
    trace("pIsPlaneFullScreen(%d)", (int)plane);
    LOCK;
    if (valid_plane(plane)) {
        display_position(plane, &x, &y, &w, &h);
        r = 0 == x && 0 == y && w == g_screen.w && h == g_screen.h;
    }
    UNLOCK;
    return r ? JNI_TRUE : JNI_FALSE;
}

/* ------------------------------------------------------------------------------------------ */
/* BDJMediaControlHelper                                                                      */

/* Every media function stores its code in g_result before it unlocks. */
#define MEDIA_END(code) \
    g_result = (code); \
    UNLOCK

/* Stores the code of a call that changes no state. */
static int set_result(JNIEnv *env, int code)
{
    LOCK;
    MEDIA_END(code);
    return code;
}

JF(jint, BDJMediaControlHelper, pGetResult)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetResult() -> %d", g_result);
    return g_result;
}

/* --- playlist --- */

/* Check and prefetch: an existing playlist becomes the pending one. */
static int name_playlist(JNIEnv *env, int playList)
{
    int r;
    LOCK;
    r = playlist_exists(playList) ? OK : FAIL;
    if (OK == r)
        pb.pending = playList;
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pCheckPlayList)(JNIEnv *env, jclass c, jlong ctx, jint playList)
{
    trace("pCheckPlayList(%d)", (int)playList);
    return name_playlist(env, playList);
}

JF(jint, BDJMediaControlHelper, pPrefetchPlayList)(JNIEnv *env, jclass c, jlong ctx, jint playList)
{
    trace("pPrefetchPlayList(%d)", (int)playList);
    return name_playlist(env, playList);
}

JF(jint, BDJMediaControlHelper, pPlayPlayList)(JNIEnv *env, jclass c, jlong ctx, jint playList, jint mark, jint item,
        jint primaryVideo, jint primaryAudio, jint secondaryVideo, jint secondaryAudio, jint pgTextST)
{
    playlist_t p;
    jlong t = 0;
    int r;

    trace("pPlayPlayList(%d, mark %d, item %d, V1 %d, A1 %d, V2 %d, A2 %d, P %d)", (int)playList, (int)mark, (int)item,
            (int)primaryVideo, (int)primaryAudio, (int)secondaryVideo, (int)secondaryAudio, (int)pgTextST);
    LOCK;
    playlist_info(playList, &p);
    if (mark >= 0 && mark < p.nmarks)
        t = p.mark[mark];
    else if (item >= 0 && item < p.nitems)
        t = item_start(&p, item);
    r = start_playlist(playList, t, primaryAudio, secondaryVideo, secondaryAudio, pgTextST);
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pPlayPlayListAtTime)(JNIEnv *env, jclass c, jlong ctx, jint playList,
        jint primaryVideo, jint primaryAudio, jint secondaryVideo, jint secondaryAudio, jint pgTextST, jlong startTime)
{
    int r;
    trace("pPlayPlayListAtTime(%d, V1 %d, A1 %d, V2 %d, A2 %d, P %d, %lld ns)", (int)playList, (int)primaryVideo,
            (int)primaryAudio, (int)secondaryVideo, (int)secondaryAudio, (int)pgTextST, (long long)startTime);
    LOCK;
    r = start_playlist(playList, startTime, primaryAudio, secondaryVideo, secondaryAudio, pgTextST);
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pStopPlayList)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pStopPlayList()");
    LOCK;
    if (pb.playing) {
        sync_time_psrs();
        rebase(media_time());
        pb.playing = 0;
    }
    MEDIA_END(OK);
    return OK;
}

JF(jint, BDJMediaControlHelper, pSetPlayListStopTime)(JNIEnv *env, jclass c, jlong ctx, jlong stopTime)
{
    trace("pSetPlayListStopTime(%lld ns)", (long long)stopTime);
    LOCK;
    if (pb.playing)
        rebase(media_time());
    pb.stop_time = stopTime < 0 ? -1 : stopTime;
    MEDIA_END(OK);
    return OK;
}

JF(jlong, BDJMediaControlHelper, pGetPlayListDuration)(JNIEnv *env, jclass c, jlong ctx)
{
    playlist_t p;
    int ok;
    trace("pGetPlayListDuration()");
    LOCK;
    ok = playlist_info(current_playlist(), &p);
    MEDIA_END(ok ? OK : FAIL);
    return ok ? p.duration : 0;
}

JF(jlong, BDJMediaControlHelper, pGetCurrentMediaNanosecond)(JNIEnv *env, jclass c, jlong ctx)
{
    jlong t = 0;
    int ok;
    trace("pGetCurrentMediaNanosecond()");
    LOCK;
    ok = pb.playlist >= 0;
    if (ok)
        t = media_time();
    MEDIA_END(ok ? OK : FAIL);
    return t;
}

JF(jfloat, BDJMediaControlHelper, pGetCurrentSpeed)(JNIEnv *env, jclass c, jlong ctx)
{
    jfloat s;
    trace("pGetCurrentSpeed()");
    LOCK;
    s = (pb.playing && !pb.still) ? (jfloat)pb.rate : 0.0f;
    MEDIA_END(OK);
    return s;
}

JF(jint, BDJMediaControlHelper, pSetRate)(JNIEnv *env, jclass c, jlong ctx, jfloat rate)
{
    int r = FAIL;
    trace("pSetRate(%g)", rate);
    LOCK;
    if (pb.playing) {
        rebase(media_time());
        pb.rate = rate;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pStill)(JNIEnv *env, jclass c, jlong ctx, jboolean on)
{
    int r = FAIL;
    trace("pStill(%d)", on);
    LOCK;
    if (pb.playing) {
        rebase(media_time());
        pb.still = on ? 1 : 0;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

/* Still mode of a playlist (-1: the current one): 0 none, 1 finite, 2 infinite. */
JF(jint, BDJMediaControlHelper, pGetStillMode)(JNIEnv *env, jclass c, jlong ctx, jint playList, jint item)
{
    int pl, m;
    trace("pGetStillMode(%d, %d)", (int)playList, (int)item);
    LOCK;
    pl = playList >= 0 ? playList : current_playlist();
    m = (int)to_ll(dget("playlist.%05d.stillmode", pl), 0);
    MEDIA_END(playlist_exists(pl) ? OK : FAIL);
    return m;
}

JF(jint, BDJMediaControlHelper, pGetPlayListPlaybackType)(JNIEnv *env, jclass c, jlong ctx, jint playList)
{
    int t;
    trace("pGetPlayListPlaybackType(%d)", (int)playList);
    LOCK;
    t = (int)to_ll(dget("playlist.%05d.playback", playList), 1);
    MEDIA_END(playlist_exists(playList) ? OK : FAIL);
    return t;
}

JF(jboolean, BDJMediaControlHelper, pIsPlayListWithPiP)(JNIEnv *env, jclass c, jlong ctx, jint playList, jint item)
{
    int r;
    trace("pIsPlayListWithPiP(%d, %d)", (int)playList, (int)item);
    LOCK;
    r = stream_count(playList, "video2") > 0;
    MEDIA_END(OK);
    return r ? JNI_TRUE : JNI_FALSE;
}

JF(jint, BDJMediaControlHelper, pActivateVideo)(JNIEnv *env, jclass c, jlong ctx, jboolean primary, jboolean secondary)
{
    trace("pActivateVideo(%d, %d)", primary, secondary);
    return set_result(env, OK);
}

/* --- marks, items, angles, UO mask --- */

JF(jint, BDJMediaControlHelper, pSkipToMark)(JNIEnv *env, jclass c, jlong ctx, jint mark)
{
    playlist_t p;
    int r = FAIL;
    trace("pSkipToMark(%d)", (int)mark);
    LOCK;
    if (pb.playing && playlist_info(pb.playlist, &p) && mark >= 0 && mark < p.nmarks) {
        rebase(p.mark[mark]);
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pGetNextMarkId)(JNIEnv *env, jclass c, jlong ctx, jint markType)
{
    playlist_t p;
    jlong t;
    int i, id = -1;
    trace("pGetNextMarkId(%d)", (int)markType);
    LOCK;
    if (pb.playlist >= 0 && playlist_info(pb.playlist, &p)) {
        t = media_time();
        for (i = 0; i < p.nmarks && id < 0; i++)
            if (p.mtype[i] == markType && p.mark[i] > t)
                id = i;
    }
    MEDIA_END(id >= 0 ? OK : FAIL);
    return id;
}

/* The mark before the current position; a mark passed less than one second ago counts as the
 * current one, so that "previous" goes back past it. */
JF(jint, BDJMediaControlHelper, pGetPreviousMarkId)(JNIEnv *env, jclass c, jlong ctx, jint markType)
{
    playlist_t p;
    jlong t;
    int i, id = -1;
    trace("pGetPreviousMarkId(%d)", (int)markType);
    LOCK;
    if (pb.playlist >= 0 && playlist_info(pb.playlist, &p)) {
        t = media_time() - 1000000000LL;
        for (i = 0; i < p.nmarks; i++)
            if (p.mtype[i] == markType && p.mark[i] < t)
                id = i;
    }
    MEDIA_END(id >= 0 ? OK : FAIL);
    return id;
}

JF(jint, BDJMediaControlHelper, pLinkPlayItemInPlayList)(JNIEnv *env, jclass c, jlong ctx, jint item)
{
    playlist_t p;
    int r = FAIL;
    trace("pLinkPlayItemInPlayList(%d)", (int)item);
    LOCK;
    if (pb.playing && playlist_info(pb.playlist, &p) && item >= 0 && item < p.nitems) {
        rebase(item_start(&p, item));
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pGetNumberOfAngles)(JNIEnv *env, jclass c, jlong ctx)
{
    int n;
    trace("pGetNumberOfAngles()");
    LOCK;
    n = (int)to_ll(dget("playlist.%05d.angles", current_playlist()), 1);
    MEDIA_END(OK);
    return n;
}

JF(jint, BDJMediaControlHelper, pGetCurrentAngleNum)(JNIEnv *env, jclass c, jlong ctx)
{
    int a;
    trace("pGetCurrentAngleNum()");
    LOCK;
    a = g_psr[3];
    MEDIA_END(OK);
    return a;
}

JF(jint, BDJMediaControlHelper, pSelectAngle)(JNIEnv *env, jclass c, jlong ctx, jint angle)
{
    int r = FAIL;
    trace("pSelectAngle(%d)", (int)angle);
    LOCK;
    if (angle >= 1 && angle <= (int)to_ll(dget("playlist.%05d.angles", current_playlist()), 1)) {
        g_psr[3] = angle;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

/* 64 entries from playlist.<n>.uomask (the indices of the masked user operations). */
JF(jbooleanArray, BDJMediaControlHelper, pGetUOMaskTable)(JNIEnv *env, jclass c, jlong ctx)
{
    char items[MAXLIST][64];
    jboolean t[64];
    jbooleanArray a;
    int n, i;

    trace("pGetUOMaskTable()");
    memset(t, 0, sizeof t);
    LOCK;
    n = split_list(dget("playlist.%05d.uomask", current_playlist()), items, MAXLIST);
    for (i = 0; i < n; i++)
        if (atoi(items[i]) >= 0 && atoi(items[i]) < 64)
            t[atoi(items[i])] = JNI_TRUE;
    MEDIA_END(OK);
    a = (*env)->NewBooleanArray(env, 64);
    (*env)->SetBooleanArrayRegion(env, a, 0, 64, t);
    return a;
}

/* --- subtitles (PSR 2: stream number in bits 0-11, display flag bit 31, PiP valid bit 30) --- */

JF(jint, BDJMediaControlHelper, pGetCurrentSTStreamNum)(JNIEnv *env, jclass c, jlong ctx)
{
    int n;
    trace("pGetCurrentSTStreamNum()");
    LOCK;
    n = g_psr[2] & 0xFFF;
    if (0 == n || n > stream_count(current_playlist(), "subtitle"))
        n = 4095;
    MEDIA_END(OK);
    return n;
}

JF(jint, BDJMediaControlHelper, pGetCurrentSTStreamType)(JNIEnv *env, jclass c, jlong ctx)
{
    int t;
    trace("pGetCurrentSTStreamType()");
    LOCK;
    t = (int)to_ll(dget("playlist.%05d.subtitle.type", current_playlist()), 1);
    MEDIA_END(OK);
    return t;
}

JF(jint, BDJMediaControlHelper, pGetNumberOfSTStreams)(JNIEnv *env, jclass c, jlong ctx)
{
    int n;
    trace("pGetNumberOfSTStreams()");
    LOCK;
    n = stream_count(current_playlist(), "subtitle");
    MEDIA_END(OK);
    return n;
}

static jobjectArray languages(JNIEnv *env, const char *kind)
{
    char items[MAXLIST][64];
    int n;
    LOCK;
    n = split_list(dget("playlist.%05d.%s", current_playlist(), kind), items, MAXLIST);
    if (n > 0 && isdigit((unsigned char)items[0][0]))
        n = 0; /* a stream count, no languages */
    MEDIA_END(OK);
    return new_strings(env, n, items[0], sizeof items[0]);
}

static jstring language(JNIEnv *env, const char *kind, int stream)
{
    char lang[64];
    const char *l;
    LOCK;
    l = stream_language(current_playlist(), kind, stream, lang);
    MEDIA_END(l ? OK : FAIL);
    return l ? (*env)->NewStringUTF(env, l) : NULL;
}

JF(jobjectArray, BDJMediaControlHelper, pGetSTStreamLanguages)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetSTStreamLanguages()");
    return languages(env, "subtitle");
}

JF(jstring, BDJMediaControlHelper, pGetSTStreamLanguage)(JNIEnv *env, jclass c, jlong ctx, jint stream)
{
    trace("pGetSTStreamLanguage(%d)", (int)stream);
    return language(env, "subtitle", stream);
}

JF(jint, BDJMediaControlHelper, pSelectPGtextSTStream)(JNIEnv *env, jclass c, jlong ctx, jint stream)
{
    int r = FAIL;
    trace("pSelectPGtextSTStream(%d)", (int)stream);
    LOCK;
    if (stream >= 1 && stream <= stream_count(current_playlist(), "subtitle")) {
        g_psr[2] = (g_psr[2] & ~0xFFF) | stream;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jboolean, BDJMediaControlHelper, pGetSTStreamState)(JNIEnv *env, jclass c, jlong ctx)
{
    int on;
    trace("pGetSTStreamState()");
    LOCK;
    on = 0 != ((unsigned)g_psr[2] & PSR_PG_DISPLAY);
    MEDIA_END(OK);
    return on ? JNI_TRUE : JNI_FALSE;
}

JF(jint, BDJMediaControlHelper, pSetPGtextSTStreamState)(JNIEnv *env, jclass c, jlong ctx, jboolean on)
{
    trace("pSetPGtextSTStreamState(%d)", on);
    LOCK;
    g_psr[2] = (jint)(on ? ((unsigned)g_psr[2] | PSR_PG_DISPLAY) : ((unsigned)g_psr[2] & ~PSR_PG_DISPLAY));
    MEDIA_END(OK);
    return OK;
}

JF(jint, BDJMediaControlHelper, pGetCurrenrUserStyle)(JNIEnv *env, jclass c, jlong ctx)
{
    int s;
    trace("pGetCurrenrUserStyle()");
    LOCK;
    s = g_psr[12];
    MEDIA_END(OK);
    return s;
}

JF(jint, BDJMediaControlHelper, pGetNumberOfUserStyles)(JNIEnv *env, jclass c, jlong ctx)
{
    int n;
    trace("pGetNumberOfUserStyles()");
    LOCK;
    n = (int)to_ll(dget("playlist.%05d.styles", current_playlist()), 0);
    MEDIA_END(OK);
    return n;
}

JF(jint, BDJMediaControlHelper, pSelectUserStyle)(JNIEnv *env, jclass c, jlong ctx, jint style)
{
    int r = FAIL;
    trace("pSelectUserStyle(%d)", (int)style);
    LOCK;
    if (style >= 0 && style <= (int)to_ll(dget("playlist.%05d.styles", current_playlist()), 0)) {
        g_psr[12] = style;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jboolean, BDJMediaControlHelper, pGetPiPPGtextSTStreamValid)(JNIEnv *env, jclass c, jlong ctx)
{
    int v;
    trace("pGetPiPPGtextSTStreamValid()");
    LOCK;
    v = 0 != ((unsigned)g_psr[2] & PSR_PIP_PG_VALID);
    MEDIA_END(OK);
    return v ? JNI_TRUE : JNI_FALSE;
}

JF(jint, BDJMediaControlHelper, pSetPiPPGtextSTStreamValid)(JNIEnv *env, jclass c, jlong ctx, jboolean valid)
{
    trace("pSetPiPPGtextSTStreamValid(%d)", valid);
    LOCK;
    g_psr[2] = (jint)(valid ? ((unsigned)g_psr[2] | PSR_PIP_PG_VALID) : ((unsigned)g_psr[2] & ~PSR_PIP_PG_VALID));
    MEDIA_END(OK);
    return OK;
}

/* --- audio streams (kind 0 primary: PSR 1; kind 1 secondary: PSR 14 bits 0-7) --- */

JF(jint, BDJMediaControlHelper, pGetNumberOfAudioStreams)(JNIEnv *env, jclass c, jlong ctx, jint kind)
{
    int n;
    trace("pGetNumberOfAudioStreams(%d)", (int)kind);
    LOCK;
    n = stream_count(current_playlist(), 1 == kind ? "audio2" : "audio");
    MEDIA_END(OK);
    return n;
}

JF(jint, BDJMediaControlHelper, pGetCurrentAudioStreamNum)(JNIEnv *env, jclass c, jlong ctx, jint kind)
{
    int n;
    trace("pGetCurrentAudioStreamNum(%d)", (int)kind);
    LOCK;
    n = 1 == kind ? (g_psr[14] & 0xFF) : (g_psr[1] & 0xFFF);
    MEDIA_END(OK);
    return n;
}

JF(jobjectArray, BDJMediaControlHelper, pGetAudioStreamLanguages)(JNIEnv *env, jclass c, jlong ctx, jint kind)
{
    trace("pGetAudioStreamLanguages(%d)", (int)kind);
    return languages(env, 1 == kind ? "audio2" : "audio");
}

JF(jstring, BDJMediaControlHelper, pGetAudioStreamLanguage)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint stream)
{
    trace("pGetAudioStreamLanguage(%d, %d)", (int)kind, (int)stream);
    return language(env, 1 == kind ? "audio2" : "audio", stream);
}

JF(jint, BDJMediaControlHelper, pSelectAudioStream)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint stream)
{
    int r = FAIL;
    trace("pSelectAudioStream(%d, %d)", (int)kind, (int)stream);
    LOCK;
    if (stream >= 1 && stream <= stream_count(current_playlist(), 1 == kind ? "audio2" : "audio")) {
        if (1 == kind)
            g_psr[14] = (g_psr[14] & ~0xFF) | stream;
        else
            g_psr[1] = stream;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

/* --- PiP (PSR 14: secondary video stream in bits 8-15, display flag bit 31) --- */

JF(jint, BDJMediaControlHelper, pGetSecondaryVideoStreamNum)(JNIEnv *env, jclass c, jlong ctx)
{
    int n;
    trace("pGetSecondaryVideoStreamNum()");
    LOCK;
    n = (g_psr[14] >> 8) & 0xFF;
    MEDIA_END(OK);
    return n;
}

JF(jint, BDJMediaControlHelper, pSelectSecondaryVideoStream)(JNIEnv *env, jclass c, jlong ctx, jint stream)
{
    int r = FAIL;
    trace("pSelectSecondaryVideoStream(%d)", (int)stream);
    LOCK;
    if (stream >= 0 && stream <= stream_count(current_playlist(), "video2")) {
        g_psr[14] = (g_psr[14] & ~0xFF00) | (stream << 8);
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jboolean, BDJMediaControlHelper, pGetPiPDisplay)(JNIEnv *env, jclass c, jlong ctx)
{
    int v;
    trace("pGetPiPDisplay()");
    LOCK;
    v = 0 != ((unsigned)g_psr[14] & PSR_PIP_DISPLAY);
    MEDIA_END(OK);
    return v ? JNI_TRUE : JNI_FALSE;
}

JF(jboolean, BDJMediaControlHelper, pGetPiPFullScreen)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetPiPFullScreen()");
    set_result(env, OK);
    return pb.pip_full_screen ? JNI_TRUE : JNI_FALSE;
}

JF(jboolean, BDJMediaControlHelper, pGetPiPSyncedDuringTrickPlay)(JNIEnv *env, jclass c, jlong ctx)
{
    int v;
    trace("pGetPiPSyncedDuringTrickPlay()");
    LOCK;
    v = 1 == to_ll(dget("playlist.%05d.pipsynced", current_playlist()), 0);
    MEDIA_END(OK);
    return v ? JNI_TRUE : JNI_FALSE;
}

JF(jint, BDJMediaControlHelper, pSetPiPDisplay)(JNIEnv *env, jclass c, jlong ctx, jboolean display)
{
    trace("pSetPiPDisplay(%d)", display);
    LOCK;
    g_psr[14] = (jint)(display ? ((unsigned)g_psr[14] | PSR_PIP_DISPLAY) : ((unsigned)g_psr[14] & ~PSR_PIP_DISPLAY));
    MEDIA_END(OK);
    return OK;
}

JF(jint, BDJMediaControlHelper, pSetPiPFullScreen)(JNIEnv *env, jclass c, jlong ctx, jboolean fullScreen)
{
    trace("pSetPiPFullScreen(%d)", fullScreen);
    LOCK;
    pb.pip_full_screen = fullScreen ? 1 : 0;
    MEDIA_END(OK);
    return OK;
}

JF(jint, BDJMediaControlHelper, pStartAsynchronousPiP)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pStartAsynchronousPiP()");
    LOCK;
    pb.async_pip = 1;
    pb.async_pip_clock = now_ns();
    MEDIA_END(OK);
    return OK;
}

JF(jint, BDJMediaControlHelper, pStopAsynchronousPiP)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pStopAsynchronousPiP()");
    LOCK;
    pb.async_pip = 0;
    MEDIA_END(OK);
    return OK;
}

JF(jlong, BDJMediaControlHelper, pGetPiPCurrentTime)(JNIEnv *env, jclass c, jlong ctx)
{
    jlong t;
    trace("pGetPiPCurrentTime()");
    LOCK;
    t = pb.async_pip ? now_ns() - pb.async_pip_clock : 0;
    MEDIA_END(OK);
    return t;
}

/* --- gains, mute, panning, metadata --- */

static int valid_kind_res(int kind, int res)
{
    return kind >= 0 && kind < 3 && res >= 0 && res < NRES;
}

static float clamp01(float v)
{
    return v < 0.0f ? 0.0f : (v > 1.0f ? 1.0f : v);
}

JF(jfloat, BDJMediaControlHelper, pGetPSAudioGain)(JNIEnv *env, jclass c, jlong ctx, jint kind)
{
    float g = 0.0f;
    int ok = 0 == kind || 1 == kind;
    trace("pGetPSAudioGain(%d)", (int)kind);
    LOCK;
    if (ok)
        g = g_gain[kind];
    MEDIA_END(ok ? OK : FAIL);
    return g;
}

JF(jint, BDJMediaControlHelper, pSetPSAudioGain)(JNIEnv *env, jclass c, jlong ctx, jint kind, jfloat level)
{
    int r = (0 == kind || 1 == kind) ? OK : FAIL;
    trace("pSetPSAudioGain(%d, %g)", (int)kind, level);
    LOCK;
    if (OK == r)
        g_gain[kind] = clamp01(level);
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pSetMute)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint resourceId, jboolean mute)
{
    int r = valid_kind_res(kind, resourceId) ? OK : FAIL;
    trace("pSetMute(%d, %d, %d)", (int)kind, (int)resourceId, mute);
    LOCK;
    if (OK == r)
        g_mute[kind][resourceId] = mute ? 1 : 0;
    MEDIA_END(r);
    return r;
}

JF(jboolean, BDJMediaControlHelper, pGetMute)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint resourceId)
{
    int ok = valid_kind_res(kind, resourceId), m = 0;
    trace("pGetMute(%d, %d)", (int)kind, (int)resourceId);
    LOCK;
    if (ok)
        m = g_mute[kind][resourceId];
    MEDIA_END(ok ? OK : FAIL);
    return m ? JNI_TRUE : JNI_FALSE;
}

static jfloat panning(JNIEnv *env, int kind, int res, int axis)
{
    int ok = valid_kind_res(kind, res);
    jfloat v = 0.0f;
    LOCK;
    if (ok)
        v = g_pan[kind][res][axis];
    MEDIA_END(ok ? OK : FAIL);
    return v;
}

JF(jfloat, BDJMediaControlHelper, pGetPanningX)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint resourceId)
{
    trace("pGetPanningX(%d, %d)", (int)kind, (int)resourceId);
    return panning(env, kind, resourceId, 0);
}

JF(jfloat, BDJMediaControlHelper, pGetPanningY)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint resourceId)
{
    trace("pGetPanningY(%d, %d)", (int)kind, (int)resourceId);
    return panning(env, kind, resourceId, 1);
}

JF(jint, BDJMediaControlHelper, pSetPanning)(JNIEnv *env, jclass c, jlong ctx, jint kind, jint resourceId, jfloat x,
        jfloat y)
{
    int r = valid_kind_res(kind, resourceId) ? OK : FAIL;
    trace("pSetPanning(%d, %d, %g, %g)", (int)kind, (int)resourceId, x, y);
    LOCK;
    if (OK == r) {
        g_pan[kind][resourceId][0] = x < -1.0f ? -1.0f : (x > 1.0f ? 1.0f : x);
        g_pan[kind][resourceId][1] = y < -1.0f ? -1.0f : (y > 1.0f ? 1.0f : y);
    }
    MEDIA_END(r);
    return r;
}

JF(jboolean, BDJMediaControlHelper, pGetBDJMetadataOn)(JNIEnv *env, jclass c, jlong ctx)
{
    trace("pGetBDJMetadataOn()");
    set_result(env, OK);
    return pb.metadata_on ? JNI_TRUE : JNI_FALSE;
}

JF(jint, BDJMediaControlHelper, pSetBDJMetadataOn)(JNIEnv *env, jclass c, jlong ctx, jboolean on)
{
    trace("pSetBDJMetadataOn(%d)", on);
    LOCK;
    pb.metadata_on = on ? 1 : 0;
    MEDIA_END(OK);
    return OK;
}

/* --- interactive audio (sound clips) --- */

/* Duration of a WAV (RIFF/WAVE) clip, or -1. */
static jlong wav_duration(const unsigned char *d, long n)
{
    unsigned long byteRate = 0;
    long o = 12;

    if (n < 12 || 0 != memcmp(d, "RIFF", 4) || 0 != memcmp(d + 8, "WAVE", 4))
        return -1;
    while (o + 8 <= n) {
        unsigned long size = d[o + 4] | (d[o + 5] << 8) | ((unsigned long)d[o + 6] << 16) | ((unsigned long)d[o + 7] << 24);
        if (0 == memcmp(d + o, "fmt ", 4) && o + 20 <= n)
            byteRate = d[o + 16] | (d[o + 17] << 8) | ((unsigned long)d[o + 18] << 16) | ((unsigned long)d[o + 19] << 24);
        if (0 == memcmp(d + o, "data", 4) && byteRate > 0)
            return (jlong)((double)size * 1e9 / byteRate);
        o += 8 + size + (size & 1);
    }
    return -1;
}

static jlong file_duration(JNIEnv *env, jstring path)
{
    char in[PATH_MAX], p[PATH_MAX + 64];
    unsigned char *data;
    long len;
    jlong d;

    if (NULL == cstr(env, path, in, sizeof in))
        return -1;
    LOCK;
    disc_path(in, p, sizeof p);
    UNLOCK;
    data = read_file(p, &len);
    if (NULL == data)
        return -1;
    d = wav_duration(data, len);
    free(data);
    return d;
}

static jlong data_duration(JNIEnv *env, jbyteArray a)
{
    long len;
    unsigned char *data = get_bytes(env, a, &len);
    jlong d = data ? wav_duration(data, len) : -1;
    free(data);
    return d;
}

/* Sound ids of sound.bdmv: sound.<id>.duration. */
static jlong sound_duration(JNIEnv *env, int soundId)
{
    jlong d;
    LOCK;
    d = to_ll(dget("sound.%d.duration", soundId), -1);
    UNLOCK;
    return d;
}

static int clip_state(int res)
{
    if (g_clip[res].playing && now_ns() - g_clip[res].clock >= g_clip[res].to - g_clip[res].from)
        g_clip[res].playing = 0;
    return g_clip[res].playing;
}

/* Plays from..to (to <= from: to the end) of a clip of that duration (-1: no clip). */
static int play_clip(JNIEnv *env, int res, jlong duration, jlong from, jlong to)
{
    int r = FAIL;
    LOCK;
    if (res >= 0 && res < NRES && duration >= 0) {
        if (from < 0 || from > duration)
            from = 0;
        if (to <= from || to > duration)
            to = duration;
        g_clip[res].playing = 1;
        g_clip[res].clock = now_ns();
        g_clip[res].from = from;
        g_clip[res].to = to;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pPlayInteractiveAudioFile)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jstring filePath)
{
    char b[PATH_MAX];
    trace("pPlayInteractiveAudioFile(%d, \"%s\")", (int)resourceId, S(cstr(env, filePath, b, sizeof b)));
    return play_clip(env, resourceId, file_duration(env, filePath), 0, 0);
}

JF(jint, BDJMediaControlHelper, pPlayInteractiveAudioData)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jbyteArray clipData)
{
    trace("pPlayInteractiveAudioData(%d, %d bytes)", (int)resourceId,
            clipData ? (int)(*env)->GetArrayLength(env, clipData) : 0);
    return play_clip(env, resourceId, data_duration(env, clipData), 0, 0);
}

JF(jint, BDJMediaControlHelper, pPlayInteractiveAudioSound)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jint soundId)
{
    trace("pPlayInteractiveAudioSound(%d, sound %d)", (int)resourceId, (int)soundId);
    return play_clip(env, resourceId, sound_duration(env, soundId), 0, 0);
}

JF(jint, BDJMediaControlHelper, pPlayInteractiveAudioFileAtTime)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jstring filePath, jlong startTime, jlong stopTime)
{
    char b[PATH_MAX];
    trace("pPlayInteractiveAudioFileAtTime(%d, \"%s\", %lld, %lld)", (int)resourceId,
            S(cstr(env, filePath, b, sizeof b)), (long long)startTime, (long long)stopTime);
    return play_clip(env, resourceId, file_duration(env, filePath), startTime, stopTime);
}

JF(jint, BDJMediaControlHelper, pPlayInteractiveAudioDataAtTime)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jbyteArray clipData, jlong startTime, jlong stopTime)
{
    trace("pPlayInteractiveAudioDataAtTime(%d, %d bytes, %lld, %lld)", (int)resourceId,
            clipData ? (int)(*env)->GetArrayLength(env, clipData) : 0, (long long)startTime, (long long)stopTime);
    return play_clip(env, resourceId, data_duration(env, clipData), startTime, stopTime);
}

JF(jint, BDJMediaControlHelper, pPlayInteractiveAudioSoundAtTime)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jint soundId, jlong startTime, jlong stopTime)
{
    trace("pPlayInteractiveAudioSoundAtTime(%d, sound %d, %lld, %lld)", (int)resourceId, (int)soundId,
            (long long)startTime, (long long)stopTime);
    return play_clip(env, resourceId, sound_duration(env, soundId), startTime, stopTime);
}

JF(jint, BDJMediaControlHelper, pStopInteractiveAudio)(JNIEnv *env, jclass c, jlong ctx, jint resourceId)
{
    int r = (resourceId >= 0 && resourceId < NRES) ? OK : FAIL;
    trace("pStopInteractiveAudio(%d)", (int)resourceId);
    LOCK;
    if (OK == r)
        g_clip[resourceId].playing = 0;
    MEDIA_END(r);
    return r;
}

JF(jint, BDJMediaControlHelper, pLoadAudioFileToBuffer)(JNIEnv *env, jclass c, jlong ctx, jstring filePath)
{
    char b[PATH_MAX];
    trace("pLoadAudioFileToBuffer(\"%s\")", S(cstr(env, filePath, b, sizeof b)));
    return set_result(env, file_duration(env, filePath) >= 0 ? OK : FAIL);
}

/* A clip's duration, 0 with code FAIL when there is no clip. */
static jlong clip_duration(JNIEnv *env, jlong d)
{
    set_result(env, d >= 0 ? OK : FAIL);
    return d >= 0 ? d : 0;
}

JF(jlong, BDJMediaControlHelper, pGetInteractiveAudioDurationFile)(JNIEnv *env, jclass c, jlong ctx, jstring filePath)
{
    char b[PATH_MAX];
    trace("pGetInteractiveAudioDurationFile(\"%s\")", S(cstr(env, filePath, b, sizeof b)));
    return clip_duration(env, file_duration(env, filePath));
}

JF(jlong, BDJMediaControlHelper, pGetInteractiveAudioDurationData)(JNIEnv *env, jclass c, jlong ctx, jbyteArray clipData)
{
    trace("pGetInteractiveAudioDurationData(%d bytes)", clipData ? (int)(*env)->GetArrayLength(env, clipData) : 0);
    return clip_duration(env, data_duration(env, clipData));
}

JF(jlong, BDJMediaControlHelper, pGetInteractiveAudioDurationSound)(JNIEnv *env, jclass c, jlong ctx, jint soundId)
{
    trace("pGetInteractiveAudioDurationSound(%d)", (int)soundId);
    return clip_duration(env, sound_duration(env, soundId));
}

JF(jint, BDJMediaControlHelper, pGetInteractiveAudioPBState)(JNIEnv *env, jclass c, jlong ctx, jint resourceId)
{
    int s = 0, ok = resourceId >= 0 && resourceId < NRES;
    trace("pGetInteractiveAudioPBState(%d)", (int)resourceId);
    LOCK;
    if (ok)
        s = clip_state(resourceId);
    MEDIA_END(ok ? OK : FAIL);
    return s;
}

JF(jlong, BDJMediaControlHelper, pGetIACurrentNanosecondTime)(JNIEnv *env, jclass c, jlong ctx, jint resourceId)
{
    jlong t = 0;
    int ok = resourceId >= 0 && resourceId < NRES;
    trace("pGetIACurrentNanosecondTime(%d)", (int)resourceId);
    LOCK;
    if (ok && clip_state(resourceId))
        t = g_clip[resourceId].from + now_ns() - g_clip[resourceId].clock;
    MEDIA_END(ok ? OK : FAIL);
    return t;
}

JF(jfloat, BDJMediaControlHelper, pGetInteractiveGainLevel)(JNIEnv *env, jclass c, jlong ctx, jint resourceId)
{
    jfloat g = 0.0f;
    int ok = resourceId >= 0 && resourceId < NRES;
    trace("pGetInteractiveGainLevel(%d)", (int)resourceId);
    LOCK;
    if (ok)
        g = g_clip[resourceId].gain;
    MEDIA_END(ok ? OK : FAIL);
    return g;
}

JF(jint, BDJMediaControlHelper, pSetInteractiveGainLevel)(JNIEnv *env, jclass c, jlong ctx, jint resourceId,
        jfloat level)
{
    int r = (resourceId >= 0 && resourceId < NRES) ? OK : FAIL;
    trace("pSetInteractiveGainLevel(%d, %g)", (int)resourceId, level);
    LOCK;
    if (OK == r)
        g_clip[resourceId].gain = clamp01(level);
    MEDIA_END(r);
    return r;
}

/* --- media time alarm, video drip feed, background --- */

/* Up to NALARM alarm ids are kept; status 17 for an alarm is posted by the host. */
JF(jint, BDJMediaControlHelper, pSetMediaTimeAlarm)(JNIEnv *env, jclass c, jlong ctx, jlong time, jint alarmId)
{
    int r = FAIL, i;
    trace("pSetMediaTimeAlarm(%lld ns, %d)", (long long)time, (int)alarmId);
    LOCK;
    for (i = 0; i < g_nalarm && g_alarm[i] != alarmId; i++)
        ;
    if (i < NALARM) {
        g_alarm[i] = alarmId;
        if (i == g_nalarm)
            g_nalarm++;
        r = OK;
    }
    MEDIA_END(r);
    return r;
}

/* The code is the plane's new state: 1 shown, 0 hidden. */
JF(jint, BDJMediaControlHelper, pDispalyVideoDripPlane)(JNIEnv *env, jclass c, jlong ctx, jboolean display)
{
    trace("pDispalyVideoDripPlane(%d)", display);
    return set_result(env, display ? 1 : 0);
}

/* The code is the number of frames fed so far. */
JF(jint, BDJMediaControlHelper, pDripFeedData)(JNIEnv *env, jclass c, jlong ctx, jbyteArray data)
{
    long n;
    LOCK;
    n = ++g_drip_frames;
    MEDIA_END((int)n);
    trace("pDripFeedData(%d bytes) frame %ld", data ? (int)(*env)->GetArrayLength(env, data) : 0, n);
    return (jint)n;
}

JF(void, BDJMediaControlHelper, pSetBackgroundColor)(JNIEnv *env, jclass c, jlong ctx, jint r, jint g, jint b)
{
    trace("pSetBackgroundColor(%d, %d, %d)", (int)r, (int)g, (int)b);
    set_result(env, OK);
}

JF(jint, BDJMediaControlHelper, pDrawBackgroundImagePointer)(JNIEnv *env, jclass c, jlong ctx, jint imageBits, jint x,
        jint y, jint width, jint height)
{
    trace("pDrawBackgroundImagePointer(%d, %d, %d, %d, %d)", (int)imageBits, (int)x, (int)y, (int)width, (int)height);
    return set_result(env, OK);
}
