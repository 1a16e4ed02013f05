/*
 * Stand-in for the natives of libgame (the game engine). Every native method the Java
 * code calls exists here; each logs its call through android.util.Log.i with tag "libgame" as
 * name(arg1,arg2,...) (strings raw, null as null), where tests read it with ShadowLog, and
 * returns a neutral value.
 */
#define TAG "libgame"
#include "calllog.h"


/* getPlayerID answers the Java system property engine.playerId, "10001" when unset. */
static jstring player_id(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "engine.playerId");
    jstring def = (*env)->NewStringUTF(env, "10001");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, gp, key, def);
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3_CarrotFantasy_onQrcodeScannedCallback(JNIEnv *env, jclass cls)
{
    log0(env, "onQrcodeScannedCallback");
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3_CarrotFantasy_onGotQrcodeCallback(JNIEnv *env, jclass cls)
{
    log0(env, "onGotQrcodeCallback");
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onNativeChannelAdVideoPlaySuccessCallback(JNIEnv *env, jclass cls, jint a0)
{
    buf b = {0};
    put(&b, "onNativeChannelAdVideoPlaySuccessCallback(");
    a_int(&b, a0);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onChannelAdVideoPlayFailedCallback(JNIEnv *env, jclass cls, jint a0)
{
    buf b = {0};
    put(&b, "onChannelAdVideoPlayFailedCallback(");
    a_int(&b, a0);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onNativeChannelPaySuccessCallback(JNIEnv *env, jclass cls, jstring a0)
{
    buf b = {0};
    put(&b, "onNativeChannelPaySuccessCallback(");
    a_str(env, &b, a0);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onNativeChannelPayFailedCallback(JNIEnv *env, jclass cls, jstring a0)
{
    buf b = {0};
    put(&b, "onNativeChannelPayFailedCallback(");
    a_str(env, &b, a0);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onRespAuthOfChannel(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jstring a3, jstring a4)
{
    buf b = {0};
    put(&b, "onRespAuthOfChannel(");
    a_int(&b, a0);
    a_str(env, &b, a1);
    a_str(env, &b, a2);
    a_str(env, &b, a3);
    a_str(env, &b, a4);
    emit(env, &b);
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onNativeChannelExitLogin(JNIEnv *env, jclass cls)
{
    log0(env, "onNativeChannelExitLogin");
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onChannelUserSwitch(JNIEnv *env, jclass cls)
{
    log0(env, "onChannelUserSwitch");
}

JNIEXPORT jstring JNICALL Java_com_obdavex_carrot3util_ShareHelper_getPlayerID(JNIEnv *env, jclass cls)
{
    log0(env, "getPlayerID");
    return player_id(env);
}

JNIEXPORT jint JNICALL Java_com_obdavex_carrot3util_ShareHelper_useTestKey(JNIEnv *env, jclass cls)
{
    log0(env, "useTestKey");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_obdavex_carrot3util_ShareHelper_isInsidePkg(JNIEnv *env, jclass cls)
{
    log0(env, "isInsidePkg");
    return 0;
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ShareHelper_onWebviewLoadedCallback(JNIEnv *env, jclass cls)
{
    log0(env, "onWebviewLoadedCallback");
}


JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_ttSNS_onInit(JNIEnv *env, jclass cls)
{
    log0(env, "onInit");
}

JNIEXPORT void JNICALL Java_com_obdavex_carrot3util_NetChangedReceiver_jniNetworkingChanged(JNIEnv *env, jclass cls)
{
    log0(env, "jniNetworkingChanged");
}
