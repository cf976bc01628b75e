/* Stand-in for libvogelstein, the game's native engine, which is not part of this source: it draws
 * nothing and logs each call with its values through android.util.Log, under the tag "vogelstein". */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "vogelstein"), (*env)->NewStringUTF(env, text));
}

#define NAME(name) JNICALL Java_dk_bravora_vogelstein_android_VogelsteinLib_##name
#define PLAIN(name) JNIEXPORT void NAME(name)(JNIEnv *env, jclass c) { say(env, #name); }
#define TOUCH(name) JNIEXPORT void NAME(name)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint pointer) { \
	char text[96]; snprintf(text, sizeof text, #name " %g %g %d", x, y, pointer); say(env, text); }

JNIEXPORT void NAME(init)(JNIEnv *env, jclass c, jint width, jint height, jobject assets, jstring dataDir) {
	const char *dir = (*env)->GetStringUTFChars(env, dataDir, NULL);
	char text[1024];
	snprintf(text, sizeof text, "init %d %d %s %s", width, height, assets ? "assets" : "none", dir);
	(*env)->ReleaseStringUTFChars(env, dataDir, dir);
	say(env, text);
}

TOUCH(onTouchDown)
TOUCH(onTouchMove)
TOUCH(onTouchUp)
PLAIN(update)
PLAIN(step)
PLAIN(copyState)
PLAIN(onBackPressed)
