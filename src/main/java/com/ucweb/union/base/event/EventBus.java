package com.ucweb.union.base.event;

import android.os.Looper;
import android.util.Log;

import com.ucweb.union.base.component.TaskRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Delivers posted events to the registered subscribers' one-argument methods whose parameter type
 * accepts the event: onEvent runs on the posting thread, onEventMainThread on the main thread. A
 * post made while an event is being delivered on the same thread is delivered after it.
 */
public final class EventBus {
    private static final String TAG = EventBus.class.getSimpleName();
    private final boolean logEnabled;
    /**
     * Registration order is delivery order; registering again replaces the methods but keeps the
     * old position.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final ThreadLocal<Queue<Object>> pending = new ThreadLocal<Queue<Object>>() {
        @Override
        protected Queue<Object> initialValue() {
            return new ArrayDeque<>();
        }
    };
    /**
     * Per thread, so each thread drains only its own queue.
     */
    private final ThreadLocal<Boolean> delivering = new ThreadLocal<>();

    EventBus(EventBusBuilder builder) {
        this.logEnabled = builder.logEnabled;
    }

    public static EventBusBuilder builder() {
        return new EventBusBuilder();
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // Walks the superclasses up to, not including, Object, so inherited handlers are found
        // too.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                if ((name.equals("onEvent") || name.equals("onEventMainThread"))
                        && method.getParameterTypes().length == 1 && !method.isBridge()) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        Queue<Object> queue = pending.get();
        queue.offer(event);
        // A nested post on this thread only queues; the outer loop delivers it after the current
        // event, so events arrive in post order.
        if (Boolean.TRUE.equals(delivering.get())) {
            return;
        }
        delivering.set(true);
        try {
            Object next;
            while ((next = queue.poll()) != null) {
                deliver(next);
            }
        } finally {
            // Reset in finally, so a throwing subscriber does not leave this thread only queuing;
            // events left in the queue go out on the next post.
            delivering.set(false);
        }
    }

    private void deliver(final Object event) {
        Map<Object, List<Method>> snapshot;
        synchronized (this) {
            // Copied under the lock, so subscribers may register or unregister during delivery.
            snapshot = new LinkedHashMap<>(subscribers);
        }
        // Decided by the posting thread, not the subscriber.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Map.Entry<Object, List<Method>> entry : snapshot.entrySet()) {
            final Object subscriber = entry.getKey();
            for (final Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                    continue;
                }
                Runnable delivery = new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when it runs, since a posted delivery may run after
                        // unregister.
                        if (isRegistered(subscriber)) {
                            invoke(subscriber, method, event);
                        }
                    }
                };
                // onEvent always runs on the posting thread; onEventMainThread runs inline on the
                // main thread, else is posted to it.
                if (mainThread || method.getName().equals("onEvent")) {
                    delivery.run();
                } else {
                    TaskRunner.post(delivery);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (logEnabled) {
                Log.e(TAG, "Subscriber " + subscriber.getClass().getName() + " failed", e.getCause());
            }
            // A handler's unchecked exception reaches the poster unchanged; a checked one is
            // wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }
}
