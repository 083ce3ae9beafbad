package com.belvovio.metadata.internal.c.a.ms.e;

import com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo;

import java.util.Locale;

/**
 * The thread that runs the caller (System.Threading.Thread.CurrentThread) and its culture. A thread
 * whose culture was never set uses the JVM's default locale.
 */
public final class Thread {
    private static final Thread current = new Thread();
    private static final ThreadLocal<CultureInfo> culture = new ThreadLocal<CultureInfo>();

    private Thread() {
    }

    public static Thread getCurrentThread() {
        return current;
    }

    public CultureInfo getCurrentCulture() {
        CultureInfo value = culture.get();
        return value != null ? value : CultureInfo.fromLocale(Locale.getDefault());
    }

    public void setCurrentCulture(CultureInfo value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        culture.set(value);
    }
}
