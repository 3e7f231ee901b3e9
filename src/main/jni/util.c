/*
 * libutil: the native half of vshow.util.EncryptTools.
 * An 8-byte-block cipher (XTEA, 32 rounds, ECB) with PKCS#5 padding, so that the output is at
 * most the input plus 8 bytes, as EncryptTools expects. The key bytes are folded into 128 bits.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

static void fold_key(const jbyte *key, jint keylen, uint32_t k[4]) {
	unsigned char b[16];
	jint i;
	memset(b, 0, sizeof b);
	for (i = 0; i < keylen; i++) {
		b[i % 16] ^= (unsigned char) key[i];
		b[(i * 7 + 3) % 16] += (unsigned char) key[i];
	}
	for (i = 0; i < 4; i++) {
		k[i] = (uint32_t) b[4 * i] << 24 | (uint32_t) b[4 * i + 1] << 16 | (uint32_t) b[4 * i + 2] << 8 | b[4 * i + 3];
	}
}

static void load(const unsigned char *p, uint32_t v[2]) {
	v[0] = (uint32_t) p[0] << 24 | (uint32_t) p[1] << 16 | (uint32_t) p[2] << 8 | p[3];
	v[1] = (uint32_t) p[4] << 24 | (uint32_t) p[5] << 16 | (uint32_t) p[6] << 8 | p[7];
}

static void store(unsigned char *p, const uint32_t v[2]) {
	int i;
	for (i = 0; i < 4; i++) {
		p[i] = (unsigned char) (v[0] >> (24 - 8 * i));
		p[4 + i] = (unsigned char) (v[1] >> (24 - 8 * i));
	}
}

static void encipher(unsigned char *block, const uint32_t k[4]) {
	uint32_t v[2], sum = 0, delta = 0x9E3779B9;
	int i;
	load(block, v);
	for (i = 0; i < 32; i++) {
		v[0] += (((v[1] << 4) ^ (v[1] >> 5)) + v[1]) ^ (sum + k[sum & 3]);
		sum += delta;
		v[1] += (((v[0] << 4) ^ (v[0] >> 5)) + v[0]) ^ (sum + k[(sum >> 11) & 3]);
	}
	store(block, v);
}

static void decipher(unsigned char *block, const uint32_t k[4]) {
	uint32_t v[2], delta = 0x9E3779B9, sum = 0x9E3779B9u * 32;
	int i;
	load(block, v);
	for (i = 0; i < 32; i++) {
		v[1] -= (((v[0] << 4) ^ (v[0] >> 5)) + v[0]) ^ (sum + k[(sum >> 11) & 3]);
		sum -= delta;
		v[0] -= (((v[1] << 4) ^ (v[1] >> 5)) + v[1]) ^ (sum + k[sum & 3]);
	}
	store(block, v);
}

/* Returns the length written to out, or -1 when an argument is unusable. */
JNIEXPORT jint JNICALL Java_vshow_util_EncryptTools_native_1Encode(JNIEnv *env, jobject self,
		jbyteArray data, jint len, jbyteArray key, jbyteArray out) {
	jint keylen = (*env)->GetArrayLength(env, key);
	jint total = (len / 8 + 1) * 8;
	uint32_t k[4];
	jbyte *d, *kb, *o;
	jint i;
	if (len < 0 || len > (*env)->GetArrayLength(env, data) || keylen <= 0
			|| (*env)->GetArrayLength(env, out) < total) {
		return -1;
	}
	d = (*env)->GetByteArrayElements(env, data, NULL);
	kb = (*env)->GetByteArrayElements(env, key, NULL);
	o = (*env)->GetByteArrayElements(env, out, NULL);
	fold_key(kb, keylen, k);
	memcpy(o, d, len);
	for (i = len; i < total; i++) {
		o[i] = (jbyte) (total - len);
	}
	for (i = 0; i < total; i += 8) {
		encipher((unsigned char *) o + i, k);
	}
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, key, kb, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, o, 0);
	return total;
}

/* Returns the plain length, or -1 when the input is no whole number of blocks or the padding is bad. */
JNIEXPORT jint JNICALL Java_vshow_util_EncryptTools_native_1Decode(JNIEnv *env, jobject self,
		jbyteArray data, jint len, jbyteArray key, jbyteArray out) {
	jint keylen = (*env)->GetArrayLength(env, key);
	uint32_t k[4];
	jbyte *d, *kb, *o;
	jint i, pad, result;
	if (len <= 0 || len % 8 != 0 || len > (*env)->GetArrayLength(env, data) || keylen <= 0
			|| (*env)->GetArrayLength(env, out) < len) {
		return -1;
	}
	d = (*env)->GetByteArrayElements(env, data, NULL);
	kb = (*env)->GetByteArrayElements(env, key, NULL);
	o = (*env)->GetByteArrayElements(env, out, NULL);
	fold_key(kb, keylen, k);
	memcpy(o, d, len);
	for (i = 0; i < len; i += 8) {
		decipher((unsigned char *) o + i, k);
	}
	pad = (unsigned char) o[len - 1];
	result = (pad >= 1 && pad <= 8) ? len - pad : -1;
	for (i = len - pad; result >= 0 && i < len; i++) {
		if ((unsigned char) o[i] != pad) {
			result = -1;
		}
	}
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, key, kb, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, o, 0);
	return result;
}
