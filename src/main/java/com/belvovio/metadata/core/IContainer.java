package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.ay;

/**
 * A dependency injection container: maps a requested type to the type that is created for it.
 */
public interface IContainer {
    void register(ay type, ay instance);

    void forceRegister(ay type, ay instance);

    boolean isRegisteredType(ay type);

    Object resolve(ay type);
}
