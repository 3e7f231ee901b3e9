/*
 * Stand-in for libliveplayer, the native half of vshow.media.LivePlayer: the live video device
 * (stream reader, decoder and GL renderer). It has no network, no codec and no GL: a stream that is
 * played "connects" at once (304), reports a 320x240 picture without sound (308), starts decoding
 * (309) and then reports a decoded frame (103) every 40 ms until it is stopped; Render and
 * RenderBuffer draw nothing. Built by the build into target/native/ beside libutil.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>

enum { FRAME = 103, CONNECT_FAILED = 301, CONNECTED = 304, STOPPED = 305, MEDIA_INFO = 308, DECODE = 309 };

#define SLOTS 64

static struct {
	int used;
	volatile int status; /* CONNECTED while playing, STOPPED once stopped */
	volatile int paused;
} players[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID context_field(JNIEnv *env, jobject thiz) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "m_nativeContext", "I");
}

/* The player's slot, or -1 once released. */
static int slot(JNIEnv *env, jobject thiz) {
	int i = (*env)->GetIntField(env, thiz, context_field(env, thiz)) - 1;
	return i >= 0 && i < SLOTS && players[i].used ? i : -1;
}

static void post(JNIEnv *env, jobject thiz, int what, jobject obj) {
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "postEvent", "(ILjava/lang/Object;)V");
	(*env)->CallVoidMethod(env, thiz, m, what, obj);
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Create(JNIEnv *env, jobject thiz, jint mode) {
	int i;
	pthread_mutex_lock(&lock);
	for (i = 0; i < SLOTS && players[i].used; i++) {
	}
	if (i < SLOTS) {
		players[i].used = 1;
		players[i].status = 0;
		players[i].paused = 0;
	}
	pthread_mutex_unlock(&lock);
	(*env)->SetIntField(env, thiz, context_field(env, thiz), i < SLOTS ? i + 1 : 0);
}

JNIEXPORT jint JNICALL Java_vshow_media_LivePlayer_native_1PlayUrl(JNIEnv *env, jobject thiz, jstring url, jint start) {
	int i = slot(env, thiz);
	if (i < 0 || url == NULL || (*env)->GetStringLength(env, url) == 0) {
		return CONNECT_FAILED;
	}
	if (players[i].status != STOPPED) {
		players[i].status = CONNECTED;
	}
	return players[i].status;
}

/* Reads the stream: reports its format, starts decoding and returns once stopped. */
JNIEXPORT jint JNICALL Java_vshow_media_LivePlayer_native_1ReadData(JNIEnv *env, jobject thiz) {
	int i = slot(env, thiz);
	jclass type = (*env)->FindClass(env, "vshow/entity/MediaInfo");
	jobject info;
	if (i < 0 || type == NULL) {
		return STOPPED;
	}
	info = (*env)->AllocObject(env, type);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, type, "VideoWidth", "I"), 320);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, type, "VideoHeight", "I"), 240);
	post(env, thiz, MEDIA_INFO, info);
	post(env, thiz, DECODE, NULL);
	while (players[i].status != STOPPED) {
		usleep(20000);
	}
	return STOPPED;
}

/* Decodes until stopped: one frame every 40 ms while not paused. */
JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1DecodeData(JNIEnv *env, jobject thiz, jbyteArray frame, jbyteArray audio) {
	int i = slot(env, thiz);
	while (i >= 0 && players[i].status != STOPPED) {
		if (!players[i].paused) {
			post(env, thiz, FRAME, NULL);
		}
		usleep(40000);
	}
}

JNIEXPORT jint JNICALL Java_vshow_media_LivePlayer_native_1Status(JNIEnv *env, jobject thiz) {
	int i = slot(env, thiz);
	return i < 0 ? STOPPED : players[i].status;
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Stop(JNIEnv *env, jobject thiz) {
	int i = slot(env, thiz);
	if (i >= 0) {
		players[i].status = STOPPED;
	}
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Pause(JNIEnv *env, jobject thiz) {
	int i = slot(env, thiz);
	if (i >= 0) {
		players[i].paused = 1;
	}
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Resume(JNIEnv *env, jobject thiz) {
	int i = slot(env, thiz);
	if (i >= 0) {
		players[i].paused = 0;
	}
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Release(JNIEnv *env, jobject thiz) {
	int i = slot(env, thiz);
	if (i >= 0) {
		players[i].status = STOPPED;
		pthread_mutex_lock(&lock);
		players[i].used = 0;
		pthread_mutex_unlock(&lock);
	}
	(*env)->SetIntField(env, thiz, context_field(env, thiz), 0);
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Init(JNIEnv *env, jobject thiz, jint width, jint height) {
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1Render(JNIEnv *env, jobject thiz, jint width, jint height) {
}

JNIEXPORT void JNICALL Java_vshow_media_LivePlayer_native_1RenderBuffer(JNIEnv *env, jclass type, jbyteArray frame,
		jint videoWidth, jint videoHeight, jint width, jint height) {
}
