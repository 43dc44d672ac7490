/*
 * Stand-in for the native rmaUtil library that LoadHDP loads. jni_LoadHDP reads the product
 * file's bytes, one char each (0 to 255), and hands them with the caller's arguments and a new
 * intContainer to RadarData.getAFOS_HDP, returning its result; -1 when the file can't be read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_hec_heclib_grid_LoadHDP_jni_1LoadHDP(JNIEnv *env, jobject self,
	jfloatArray harray, jstring inputFile, jobject time, jstring site, jobject hrapx,
	jobject hrapy, jobject rows, jobject columns)
{
	const char *name = (*env)->GetStringUTFChars(env, inputFile, NULL);
	FILE *file = fopen(name, "rb");
	(*env)->ReleaseStringUTFChars(env, inputFile, name);
	if (file == NULL) {
		return -1;
	}
	jchar *chars = NULL;
	jsize size = 0;
	int c;
	while ((c = fgetc(file)) != EOF) {
		if ((size & 4095) == 0) {
			chars = realloc(chars, (size + 4096) * sizeof(jchar));
		}
		chars[size++] = (jchar) c;
	}
	fclose(file);
	jcharArray product = (*env)->NewCharArray(env, size);
	(*env)->SetCharArrayRegion(env, product, 0, size, chars);
	free(chars);

	jclass containerClass = (*env)->FindClass(env, "hec/heclib/util/intContainer");
	jobject badrecord = (*env)->NewObject(env, containerClass,
		(*env)->GetMethodID(env, containerClass, "<init>", "()V"));
	jclass radarClass = (*env)->FindClass(env, "hec/heclib/grid/RadarData");
	jobject radar = (*env)->NewObject(env, radarClass,
		(*env)->GetMethodID(env, radarClass, "<init>", "()V"));
	jmethodID getAFOS_HDP = (*env)->GetMethodID(env, radarClass, "getAFOS_HDP",
		"([C[FLhec/heclib/util/HecTime;Ljava/lang/String;Lhec/heclib/util/intContainer;"
		"Lhec/heclib/util/intContainer;Lhec/heclib/util/intContainer;"
		"Lhec/heclib/util/intContainer;Lhec/heclib/util/intContainer;)I");
	return (*env)->CallIntMethod(env, radar, getAFOS_HDP, product, harray, time, site,
		hrapx, hrapy, rows, columns, badrecord);
}
