package com.fendazo.base.ui;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (registered in META-INF/services), run in the sandbox before each test's
 * application is set up. On a device Retrofit hands its callbacks to the main thread; it decides so
 * once, by the VM name ("Dalvik"), when its Platform class loads. Under Robolectric the VM is the
 * JDK's, so the callbacks would run on OkHttp's threads. The Platform class is loaded here as on the
 * device before any test code uses Retrofit; the VM name is restored at once, so nothing else
 * (OkHttp's own platform check included) sees it.
 */
public class RetrofitOnMainThreadPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, RetrofitOnMainThreadPlugin.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
