/*
 * Stand-in for liblibraryencrypt, the licence library behind com.hf.libraryencrypt.EncryptLibraryUtils
 * (it checks the application id and secret), which ships with no source or binary here. Built for
 * the host by the Maven build (gcc) into target/native. Being a licence check's stand-in, it
 * always refuses: encryptLibraryInit returns false.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_hf_libraryencrypt_EncryptLibraryUtils_encryptLibraryInit(JNIEnv *env, jclass cls, jobject context)
{
    return JNI_FALSE;
}
