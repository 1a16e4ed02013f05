/*
 * Stand-in for the natives of liblogger (the analytics logger). Every native method the Java
 * code calls exists here; each logs its call through android.util.Log.i with tag
 * "liblogger" as name(arg1,arg2,...) (strings raw, booleans true/false, null as null), where
 * tests read it with ShadowLog, and returns a neutral value; enableCrashReport also installs the
 * crash handler (CrashHandler.initHandler), which no Java code installs.
 */
#define TAG "liblogger"
#include "calllog.h"


/* byte[] arguments are logged as their UTF-8 text */
static void a_bytes(JNIEnv *env, buf *b, jbyteArray a)
{
    jclass cs = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cs, "<init>", "([BLjava/lang/String;)V");
    jstring enc = (*env)->NewStringUTF(env, "UTF-8");
    jstring s = (jstring) (*env)->NewObject(env, cs, ctor, a, enc);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); s = NULL; }
    a_str(env, b, s);
}

JNIEXPORT void JNICALL Java_com_torsavik_util_DeviceInfo_deviceInit(JNIEnv *env, jclass cls)
{
    log0(env, "deviceInit");
}

JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_onStart(JNIEnv *env, jclass cls)
{
    log0(env, "onStart");
}

JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_onEnd(JNIEnv *env, jclass cls)
{
    log0(env, "onEnd");
}

JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_onEvent(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    buf b = {0};
    put(&b, "onEvent(");
    a_str(env, &b, a0);
    a_str(env, &b, a1);
    emit(env, &b);
}


JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_onInit(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    buf b = {0};
    put(&b, "onInit(");
    a_str(env, &b, a0);
    a_str(env, &b, a1);
    emit(env, &b);
}


JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_setOnline(JNIEnv *env, jclass cls, jboolean a0)
{
    buf b = {0};
    put(&b, "setOnline(");
    a_bool(&b, a0);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_setSessionInterval(JNIEnv *env, jclass cls, jint a0)
{
    buf b = {0};
    put(&b, "setSessionInterval(");
    a_int(&b, a0);
    emit(env, &b);
}

/* installs the crash handler that AppLogger.init created */
JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_enableCrashReport(JNIEnv *env, jclass cls)
{
    log0(env, "enableCrashReport");
    jclass handler = (*env)->FindClass(env, "com/torsavik/CrashHandler");
    if (handler) {
        (*env)->CallStaticVoidMethod(env, handler, (*env)->GetStaticMethodID(env, handler, "initHandler", "()V"));
    }
}

JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_enableOnlineConfig(JNIEnv *env, jclass cls)
{
    log0(env, "enableOnlineConfig");
}

JNIEXPORT jstring JNICALL Java_com_torsavik_AppLogger_getOnlineConfig(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    buf b = {0};
    put(&b, "getOnlineConfig(");
    a_str(env, &b, a0);
    a_str(env, &b, a1);
    emit(env, &b);
    return a1;
}

JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_setDebugLog(JNIEnv *env, jclass cls, jint a0, jint a1)
{
    buf b = {0};
    put(&b, "setDebugLog(");
    a_int(&b, a0);
    a_int(&b, a1);
    emit(env, &b);
}


JNIEXPORT void JNICALL Java_com_torsavik_AppLogger_setEnv(JNIEnv *env, jclass cls)
{
    log0(env, "setEnv");
}

JNIEXPORT void JNICALL Java_com_torsavik_CrashHandler_doUpdate(JNIEnv *env, jobject self)
{
    log0(env, "doUpdate");
}

JNIEXPORT void JNICALL Java_com_torsavik_CrashHandler_onError(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    buf b = {0};
    put(&b, "onError(");
    a_str(env, &b, a0);
    a_str(env, &b, a1);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_torsavik_SyncHttp_finishedCallback(JNIEnv *env, jclass cls, jint a0, jint a1, jbyteArray a2)
{
    buf b = {0};
    put(&b, "finishedCallback(");
    a_int(&b, a0);
    a_int(&b, a1);
    a_bytes(env, &b, a2);
    emit(env, &b);
}
