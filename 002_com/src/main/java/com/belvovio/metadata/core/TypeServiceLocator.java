/*
 * Wraps one shared Container and offers static register, isRegistered and resolve calls, each of
 * which forwards to it through getInstance. getInstance builds the instance on first use with
 * double-checked locking. It then registers each key and value pair from the table that
 * createHashtable returns. createHashtable returns a new table with no entries added.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class TypeServiceLocator {
    /**
     * Set once in the private constructor; every static method reaches it through getInstance.
     */
    private final IContainer registry;
    private TypeServiceLocator() {
        registry = new Container();
    }

    /**
     * volatile so that the unlocked first check reads the latest assignment made under the lock.
     */
    private static volatile TypeServiceLocator instance;
    private static Object lock = new Object();

    // Lazily creates the shared instance and registers the initial type mappings
    private static TypeServiceLocator getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second check stops two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new TypeServiceLocator();

                    com.belvovio.metadata.internal.c.a.ms.e.a.e typeList = createHashtable();
                    if (typeList != null) {
                        Iterator iterator = typeList.hFq();
                        try {
                            while (iterator.hasNext()) {
                                com.belvovio.metadata.internal.c.a.ms.e.a.d entry = (com.belvovio.metadata.internal.c.a.ms.e.a.d) iterator.next();
                                instance.registry.register(com.belvovio.metadata.internal.c.a.ms.e.ai.fK(entry.getKey()), com.belvovio.metadata.internal.c.a.ms.e.ai.fK(entry.getValue()));
                            }
                        } finally {
                            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
                            }
                        }
                    }
                }
            }
        }
        return instance;
    }

    public static void register(com.belvovio.metadata.internal.c.a.ms.e.ay type, com.belvovio.metadata.internal.c.a.ms.e.ay implementedBy) {
        getInstance().registry.register(type, implementedBy);
    }

    public static boolean isRegistered(com.belvovio.metadata.internal.c.a.ms.e.ay type) {
        return getInstance().registry.isRegisteredType(type);
    }

    public static <T> T resolve(com.belvovio.metadata.internal.c.a.ms.e.ay type) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller uses the value,
        // not here.
        return (T) getInstance().registry.resolve(type);
    }

    private static com.belvovio.metadata.internal.c.a.ms.e.a.e createHashtable() {
        com.belvovio.metadata.internal.c.a.ms.e.a.e hashtable = new com.belvovio.metadata.internal.c.a.ms.e.a.e();
        return hashtable;
    }
}
