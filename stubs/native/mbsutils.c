/*
 * Stand-in for the app's native library libmbsutils, which is not in the repository. The floor map
 * files that the API stand-in serves are plain XML, so bJNI writes the file it is given, unchanged,
 * to the output path and answers true; a missing or unreadable file answers false.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_com_melridex_mbsmap_NativeVerifier_bJNI(JNIEnv *env, jclass cls,
		jstring input, jstring output)
{
	jboolean ok = JNI_FALSE;
	const char *inPath = (*env)->GetStringUTFChars(env, input, NULL);
	const char *outPath = (*env)->GetStringUTFChars(env, output, NULL);
	FILE *in = fopen(inPath, "rb");
	if (in != NULL) {
		FILE *out = fopen(outPath, "wb");
		if (out != NULL) {
			char buffer[8192];
			size_t n;
			ok = JNI_TRUE;
			while ((n = fread(buffer, 1, sizeof buffer, in)) > 0) {
				if (fwrite(buffer, 1, n, out) != n) {
					ok = JNI_FALSE;
					break;
				}
			}
			if (ferror(in)) {
				ok = JNI_FALSE;
			}
			fclose(out);
		}
		fclose(in);
	}
	(*env)->ReleaseStringUTFChars(env, input, inPath);
	(*env)->ReleaseStringUTFChars(env, output, outPath);
	return ok;
}
