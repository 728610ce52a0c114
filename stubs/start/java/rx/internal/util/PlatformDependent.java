/*
 * Host glue for running the app under Robolectric, not app code: RxJava 1.1.6's PlatformDependent
 * looks android.os.Build up through the system class loader, which under Robolectric holds the plain,
 * uninstrumented android-all jar whose Build cannot start. This copy of its members looks Build up
 * through its own class loader (the Robolectric sandbox), which on a phone is the same loader.
 */
package rx.internal.util;

public final class PlatformDependent {
    public static final int ANDROID_API_VERSION_IS_NOT_ANDROID = 0;

    private static final int ANDROID_API_VERSION = resolveAndroidApiVersion();

    private static final boolean IS_ANDROID = ANDROID_API_VERSION != ANDROID_API_VERSION_IS_NOT_ANDROID;

    public static boolean isAndroid() {
        return IS_ANDROID;
    }

    public static int getAndroidApiVersion() {
        return ANDROID_API_VERSION;
    }

    private static int resolveAndroidApiVersion() {
        try {
            return (Integer) Class.forName("android.os.Build$VERSION", true, PlatformDependent.class.getClassLoader())
                    .getField("SDK_INT").get(null);
        } catch (Exception e) {
            return ANDROID_API_VERSION_IS_NOT_ANDROID;
        }
    }

    static ClassLoader getSystemClassLoader() {
        return ClassLoader.getSystemClassLoader();
    }
}
