/*
 * Keeps reusable EpsParser and EpsParser2 instances in two pools, each guarded by its own lock.
 * Renting takes a pooled instance when one is available and otherwise creates a new one outside
 * the lock. Returning resets the instance through validateState and puts it back; EpsConverter and
 * EpsLoader return their instances from finally blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pooling.ObjectPool;

public final class EpsPools {
    public static final ObjectPool<EpsParser> converterPool = new ObjectPool<EpsParser>();
    public static final ObjectPool<EpsParser2> parserPool = new ObjectPool<EpsParser2>();
    public static final Object converterLock = new Object();
    public static final Object parserLock = new Object();

    public static EpsParser rentConverter() {
        synchronized (converterLock) {
            if (converterPool.size() > 0) {
                return converterPool.take();
            }
        }
        return new EpsParser();
    }

    public static EpsParser2 rentParser() {
        synchronized (parserLock) {
            if (parserPool.size() > 0) {
                return parserPool.take();
            }
        }
        return new EpsParser2();
    }

    public static void returnConverter(EpsParser converter) {
        synchronized (converterLock) {
            // The instance is reset before any other renter can take it.
            converter.validateState();
            converterPool.give(converter);
        }
    }

    public static void returnParser(EpsParser2 parser) {
        synchronized (parserLock) {
            parser.validateState();
            parserPool.give(parser);
        }
    }

    private EpsPools() {
    }
}
