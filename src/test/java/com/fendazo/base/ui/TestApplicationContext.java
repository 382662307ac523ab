package com.fendazo.base.ui;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application for the tests (robolectric.properties names it): the same onCreate, with one setting of the
 * host: unbinding a service does not call onServiceDisconnected, since the NetEase SDK's service binding has no
 * component under Robolectric and its callback throws on the null name.
 */
public class TestApplicationContext extends ApplicationContext {
    @Override
    public void onCreate() {
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }
}
