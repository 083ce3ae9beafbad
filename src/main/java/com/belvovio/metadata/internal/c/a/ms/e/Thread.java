package com.belvovio.metadata.internal.c.a.ms.e;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;

import java.util.Locale;

/**
 * The thread that runs the caller (System.Threading.Thread.CurrentThread) and its culture. A thread
 * whose culture was never set uses the JVM's default locale.
 */
public final class Thread {
    private static final Thread current = new Thread();
    private static final ThreadLocal<b> culture = new ThreadLocal<b>();

    private Thread() {
    }

    public static Thread getCurrentThread() {
        return current;
    }

    public b getCurrentCulture() {
        b value = culture.get();
        return value != null ? value : b.i(Locale.getDefault());
    }

    public void setCurrentCulture(b value) {
        if (value == null) {
            throw new g_2("value");
        }
        culture.set(value);
    }
}
