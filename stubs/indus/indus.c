/*
 * Stand-in for the native library "indus" (libindus.so), which
 * com.evveza.corelib.Factory.OfflineDatabase loads with System.loadLibrary("indus") and whose
 * getDatabaseKey() it calls for the database password. The real library is not in the
 * repository. This replacement holds no key: it answers an empty string.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_evveza_corelib_Factory_OfflineDatabase_getDatabaseKey(JNIEnv *env, jobject self)
{
    (void) self;
    return (*env)->NewStringUTF(env, "");
}
