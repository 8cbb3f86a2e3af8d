/*
 * Stand-in for the native library "flavourmodule" that com.fenrivel.base.App loads.
 * The real library holds the app's keys; this one holds none. Each getter returns the Java
 * system property "flavourmodule.<getter name>" (String[] getters split it at commas),
 * and "" or an empty array when the property is unset.
 */
#include <jni.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *getter) {
    char key[128] = "flavourmodule.";
    strncat(key, getter, sizeof(key) - strlen(key) - 1);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, ""));
}

static jobjectArray list(JNIEnv *env, const char *getter) {
    jstring value = property(env, getter);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    if ((*env)->GetStringLength(env, value) == 0) {
        return (*env)->NewObjectArray(env, 0, string, NULL);
    }
    jmethodID split = (*env)->GetMethodID(env, string, "split", "(Ljava/lang/String;)[Ljava/lang/String;");
    return (jobjectArray) (*env)->CallObjectMethod(env, value, split, (*env)->NewStringUTF(env, ","));
}

#define STRING_GETTER(name) \
    JNIEXPORT jstring JNICALL Java_com_fenrivel_base_App_##name(JNIEnv *env, jobject self) { \
        return property(env, #name); \
    }
#define LIST_GETTER(name) \
    JNIEXPORT jobjectArray JNICALL Java_com_fenrivel_base_App_##name(JNIEnv *env, jobject self) { \
        return list(env, #name); \
    }

STRING_GETTER(getDeltaDnaEnvKey)
STRING_GETTER(getDeltaDnaCollectionUrl)
STRING_GETTER(getHelpshiftApiKey)
STRING_GETTER(getHelpshiftDomain)
STRING_GETTER(getHelpshiftAppId)
STRING_GETTER(getAttributionAppToken)
STRING_GETTER(getTwitterConsumerKey)
STRING_GETTER(getGoogleWebClientId)
STRING_GETTER(getTwitterConsumerKeySecret)
STRING_GETTER(getVivoxApi)
STRING_GETTER(getVivoxIssuer)
STRING_GETTER(getVivoxDomain)
STRING_GETTER(getAdmobInterstitialId)
STRING_GETTER(getAdmobBannerId)
LIST_GETTER(getAdmobRewardedVideoContainerIds)
LIST_GETTER(getAdmobRewardedVideoIds)
STRING_GETTER(getSentryId)
LIST_GETTER(getEMIds)
