/*
 * Keeps one registry, held in a static field, of font providers and answers font lookups by asking
 * each provider in the order it was added. getInstance creates the registry lazily under the
 * class-wide LOCK; every read or change of the provider list then goes through the instance's
 * syncLock. Removing the last provider clears the static field, so isReleased turns true and the
 * next getInstance builds a fresh, empty registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;

import java.util.concurrent.atomic.AtomicInteger;

public class FallbackFontRegistry {
    @ThreadStatic
    private static FallbackFontRegistry instance;
    private static Object LOCK = new Object();
    /**
     * Guards providers; each method that reads or changes the list holds it, and so does the whole
     * provider search.
     */
    private final Object syncLock;
    private GenericList<parsingStarted> providers;

    private FallbackFontRegistry() {
        this.syncLock = new Object();
        this.activeLookups = new AtomicInteger();
        this.providers = new GenericList<parsingStarted>();
    }

    public void addProvider(parsingStarted provider) {
        synchronized (this.syncLock) {
            this.providers.addItem(provider);
        }
    }

    public void removeProvider(parsingStarted provider) {
        synchronized (this.syncLock) {
            // release runs before the provider leaves the list, with syncLock held.
            provider.release();
            this.providers.removeItem(provider);
            if (this.providers.size() == 0)
                FallbackFontRegistry.instance = null;
        }
    }

    public void clearProviders() {
        synchronized (this.syncLock) {
            // Loops over a snapshot array so removing items does not change the list being
            // iterated; unlike removeProvider this neither calls release nor clears the static
            // instance.
            for (parsingStarted provider : this.providers.toArray(new parsingStarted[this.providers.size()]))
                this.providers.removeItem(provider);
        }
    }

    public static FallbackFontRegistry getInstance() {
        // Double-checked creation: the second null test inside the lock stops two threads that
        // both saw null from each building a registry.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null)
                    instance = new FallbackFontRegistry();
            }
        }
        return instance;
    }

    public static boolean isReleased() {
        return instance == null;
    }

    public String[] getProviderNames() {
        GenericList<String> names = new GenericList<String>();
        synchronized (this.syncLock) {
            for (parsingStarted provider : this.providers)
                names.addRange(provider.getFontNames());
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Counts searches running inside findFontLocked; it is raised and lowered only while syncLock
     * is held.
     */
    private final AtomicInteger activeLookups;

    /**
     * While a locked lookup is counted as active, calls go through syncLock. Otherwise providers
     * are also searched under syncLock.
     */
    public FontDescriptor findFont(String familyName, int fontId) {
        if (0 != this.activeLookups.get())
            return this.findFontLocked(familyName, fontId);
        return this.findFontLocked(familyName, fontId);
    }

    private FontDescriptor findFontLocked(String familyName, int fontId) {
        FontDescriptor result = null;
        synchronized (this.syncLock) {
            // The finally block lowers the count again even when a provider's findFont throws.
            this.activeLookups.incrementAndGet();
            try {
                result = this.searchProviders(familyName, fontId);
            } finally {
                this.activeLookups.decrementAndGet();
            }
        }
        return result;
    }

    private FontDescriptor searchProviders(String familyName, int fontId) {
        // Returns the first non-null hit in insertion order, or null when no provider has the
        // font; callers must already hold syncLock.
        for (parsingStarted provider : this.providers) {
            FontDescriptor font = provider.findFont(familyName, fontId);
            if (font != null)
                return font;
        }
        return null;
    }
}
