package com.talririo.smartcall.base;

import com.talririo.smartcall.engine.SdkInitializerProvider;

import org.robolectric.Robolectric;

import io.objectbox.BoxStore;

/**
 * The application under Robolectric, which picks a Test* class beside the manifest's. Robolectric
 * does not create the manifest's content providers; a phone creates them after attachBaseContext
 * and before Application.onCreate, and so does this. Each test is a new install in the same JVM, so
 * the object store of the one before is closed first.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        try {
            BoxStore.getDefault().close();
            BoxStore.clearDefaultStore();
        } catch (IllegalStateException firstInstall) {
        }
        Robolectric.setupContentProvider(SdkInitializerProvider.class, "com.talririo.jiafeigou.sdkinitializer");
        super.onCreate();
    }
}
