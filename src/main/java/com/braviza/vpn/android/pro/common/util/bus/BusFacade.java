/*
 * Abstract event-bus interface whose getInstance always returns the single DefaultBus instance.
 */
package com.braviza.vpn.android.pro.common.util.bus;

public abstract class BusFacade {

    public static BusFacade getInstance() {
        return DefaultBus.obtainInstance();
    }

    public abstract void register(Object subscriber);
    public abstract void unregister(Object subscriber);
    public abstract void post(Object event);

}
