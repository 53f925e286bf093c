package com.ucweb.union.base.service;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per class, made on first request through the class's no-arg constructor.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    private ServiceLocator() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        // Made under the class lock, so each class gets at most one instance; the constructor may
        // be private.
        if (instance == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                // Any failure, a missing no-arg constructor included, becomes
                // IllegalStateException; nothing is cached, so the next get tries again.
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return (T) instance;
    }
}
