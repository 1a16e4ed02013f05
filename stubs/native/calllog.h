/*
 * Call log shared by the stand-in natives (game.c, logger.c): builds "name(arg1,arg2,...)"
 * and hands it to android.util.Log.i under TAG, which the including file defines.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *p; size_t n, cap; } buf;

static void put(buf *b, const char *s)
{
    size_t len = strlen(s);
    if (b->n + len + 1 > b->cap) {
        size_t cap = b->cap ? b->cap : 128;
        while (b->n + len + 1 > cap) cap *= 2;
        char *np = realloc(b->p, cap);
        if (!np) return;
        b->p = np;
        b->cap = cap;
    }
    memcpy(b->p + b->n, s, len + 1);
    b->n += len;
}

static void sep(buf *b) { if (b->n && b->p[b->n - 1] != '(') put(b, ","); }

static void a_str(JNIEnv *env, buf *b, jstring s)
{
    sep(b);
    if (!s) { put(b, "null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c) { put(b, c); (*env)->ReleaseStringUTFChars(env, s, c); }
}

static void a_int(buf *b, long long v) { char t[32]; sep(b); snprintf(t, sizeof t, "%lld", v); put(b, t); }

static void a_bool(buf *b, jboolean v) { sep(b); put(b, v ? "true" : "false"); }

static void emit(JNIEnv *env, buf *b)
{
    put(b, ")");
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log && b->p) {
        jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        jstring tag = (*env)->NewStringUTF(env, TAG);
        jstring msg = (*env)->NewStringUTF(env, b->p);
        (*env)->CallStaticIntMethod(env, log, i, tag, msg);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, msg);
        (*env)->DeleteLocalRef(env, log);
    } else {
        (*env)->ExceptionClear(env);
    }
    free(b->p);
}

/* a call without arguments: "name()" */
static void log0(JNIEnv *env, const char *name)
{
    buf b = {0};
    put(&b, name);
    put(&b, "(");
    emit(env, &b);
}
