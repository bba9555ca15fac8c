/*
 * A lazily created singleton keeps one Subscriber for each @EventTag method found on each
 * registered object. post makes a Call for every subscriber whose tag matches exactly. A Call runs
 * either through a main-looper Handler or on a fresh thread. Each Call checks again, when it runs,
 * that its subscriber is still registered before it invokes the method by reflection.
 */
package com.drararia.browser.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the @EventTag methods of registered objects: on the main thread, or off it on a new thread.
 */
public class EventBus {

    private static EventBus instance;

    /**
     * Copy-on-write, so post, unregister and Call can walk or test a snapshot while other threads
     * register or remove entries, and removing during a loop is allowed.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(Object target) {
        // Only methods declared on the target's own class are found, not inherited ones.
        // Registering the same object twice adds duplicate subscribers, so each post then calls it
        // twice.
        for (Method method : target.getClass().getDeclaredMethods()) {
            EventTag tag = method.getAnnotation(EventTag.class);
            if (tag != null) {
                // Makes private tagged methods invocable.
                method.setAccessible(true);
                subscribers.add(new Subscriber(target, method, tag.value()));
            }
        }
    }

    public void unregister(Object target) {
        for (Subscriber subscriber : subscribers) {
            // Matches by identity. Subscriber has no equals, so remove also drops exactly this
            // entry.
            if (subscriber.target == target) {
                subscribers.remove(subscriber);
            }
        }
    }

    public void post(String tag, boolean onMainThread, Object... args) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.tag.equals(tag)) {
                // Each matching subscriber gets its own Call. For example, three subscribers
                // posted off the main thread start three threads.
                Runnable call = new Call(subscriber, args);
                if (onMainThread) {
                    mainHandler.post(call);
                } else {
                    new Thread(call).start();
                }
            }
        }
    }

    private static class Subscriber {
        final Object target;
        final Method method;
        final String tag;

        Subscriber(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }
    }

    private class Call implements Runnable {
        final Subscriber subscriber;
        final Object[] args;

        Call(Subscriber subscriber, Object[] args) {
            this.subscriber = subscriber;
            this.args = args;
        }

        /**
         * A target unregistered since the post is not called.
         */
        @Override
        public void run() {
            if (!subscribers.contains(subscriber)) {
                return;
            }
            try {
                // The args array is wrapped as the single argument, so the method must take
                // exactly one Object[] or Object... parameter. A different signature, or an
                // exception thrown inside the method, is caught and only logged.
                subscriber.method.invoke(subscriber.target, new Object[]{args});
            } catch (Exception e) {
                Log.e("EventBus", "event " + subscriber.tag + " failed", e);
            }
        }
    }
}
