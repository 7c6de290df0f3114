/*
 * Builds a dynamic proxy over a listener. Each call through an interface method first posts a
 * counter increment to the thread pool, then runs the listener's method and returns its result.
 * The count lives in the private "stat" preferences under "event_" plus the event id.
 */
package com.nd.android.pandareader.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.common.threadpool.ThreadPoolQueue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a listener so that each call is counted as a usage event (prefs "stat", key "event_id"),
 * then handed on to the listener.
 */
public final class StatProxy<T> {

    @SuppressWarnings("unchecked")
    public T wrap(Context context, final T listener, final int eventId, String label) {
        final SharedPreferences stats = context.getApplicationContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
        // The proxy implements only the interfaces that the listener's own class declares, not
        // those of its superclasses, so T must be one of them or the cast fails.
        return (T) Proxy.newProxyInstance(listener.getClass().getClassLoader(), listener.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Methods declared by Object, such as toString or hashCode, are handed on
                        // without counting.
                        if (method.getDeclaringClass() != Object.class) {
                            ThreadPoolQueue.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    String key = "event_" + eventId;
                                    // The key for event 12 is "event_12", and the first call
                                    // stores 1.
                                    stats.edit().putInt(key, stats.getInt(key, 0) + 1).commit();
                                }
                            });
                        }
                        try {
                            return method.invoke(listener, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so the caller sees the listener's own
                            // exception.
                            throw e.getCause();
                        }
                    }
                });
    }
}
