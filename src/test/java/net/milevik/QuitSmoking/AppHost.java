package net.milevik.QuitSmoking;

import android.content.Context;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;

/**
 * The host's part that each test needs before the app runs, as a fresh process would have it.
 * Robolectric runs every test in one JVM, so the SDKs' static state is reset first.
 */
final class AppHost {
    private AppHost() {
    }

    static void start(Context ctx) throws Exception {
        // WorkManagerImpl keeps its instance in static fields; a test that uses WorkManager starts
        // it anew after this.
        for (String f : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field x = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(f);
            x.setAccessible(true);
            x.set(null, null);
        }
        // FacebookSdk keeps the first test's application context, and the app reads its
        // preferences through it.
        Field fb = com.facebook.FacebookSdk.class.getDeclaredField("applicationContext");
        fb.setAccessible(true);
        fb.set(null, ctx);
        // Android starts the manifest's providers; FirebaseApp is initialised by this one.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "net.milevik.QuitSmoking.firebaseinitprovider");
    }
}
