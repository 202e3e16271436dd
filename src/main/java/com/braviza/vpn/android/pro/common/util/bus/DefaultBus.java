/*
 * Singleton BusFacade that forwards register, unregister and post straight to greenrobot
 * EventBus's default instance, so every caller shares one bus.
 */
package com.braviza.vpn.android.pro.common.util.bus;

import org.greenrobot.eventbus.EventBus;

public class DefaultBus extends BusFacade {
    private static DefaultBus instance = null;

    private DefaultBus() {
    }

    /**
     * Lazily created on first call; the private constructor makes this the only way to obtain an
     * instance.
     */
    public static DefaultBus obtainInstance() {
        if (null == instance) {
            synchronized (DefaultBus.class) {
                if (null == instance) {
                    instance = new DefaultBus();
                }
            }
        }
        return instance;
    }

    @Override
    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
