/*
 * Delivers Handler messages to a listener held only through a weak reference, so a pending message
 * does not keep the listener alive.
 */
package com.braviza.vpn.android.pro.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtils {

    public interface MessageListener {
        void onMessage(Message msg);
    }

    // Holds the listener weakly so the handler does not keep it alive.
    public static class WeakHandler extends Handler {
        WeakReference<MessageListener> listenerRef;

        public WeakHandler(MessageListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the listener has been collected, messages are dropped silently, so callers must
            // hold their own strong reference.
            if ( listenerRef != null && listenerRef.get() != null ) {
                listenerRef.get().onMessage(msg);
            }
        }
    }
}
