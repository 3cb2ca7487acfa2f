/*
 * Stand-in for libJNITempCal, the temperature patch's calibration library, which ships with no
 * source or binary here. Built for the host by the Maven build (gcc) into target/native.
 *
 * Calibration, a plain linear one: the patch's raw 16-bit reading is the temperature in
 * hundredths of a degree Celsius, T = raw / 100 (raw 3700 is 37.00 °C).
 * getTemper returns 2 * T - 37, the scale the app turns back into °C with getTemper(raw) / 2 + 18.5.
 * getEnvTemper returns T itself.
 */
#include <jni.h>

static float celsius(jint raw)
{
    return (float) raw / 100.0f;
}

JNIEXPORT jfloat JNICALL Java_com_example_testtempcal_MainActivity_getTemper(JNIEnv *env, jobject thiz, jint raw)
{
    return 2.0f * celsius(raw) - 37.0f;
}

JNIEXPORT jfloat JNICALL Java_com_example_testtempcal_MainActivity_getEnvTemper(JNIEnv *env, jobject thiz, jint raw)
{
    return celsius(raw);
}
