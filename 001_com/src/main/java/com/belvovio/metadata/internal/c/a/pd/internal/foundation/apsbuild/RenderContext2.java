/*
 * Keeps one RenderContext2 per thread in a static map keyed by thread id, and lets other threads
 * borrow a context through linkThread, which records them in an owner map. getCurrent resolves a
 * caller through that owner map first and otherwise creates the caller's own context on demand;
 * reset drops both entries for the calling thread. Font caches and line height live in static
 * ThreadLocals, so they belong to the calling thread rather than to the context instance, and a
 * linked thread still sees its own. Updates to each map are made under that map's own lock object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;

import java.util.HashMap;
import java.util.Map;

public class RenderContext2 {

    /**
     * Created lazily by initContexts; instances are only constructed in getCurrent after that
     * call, which is why reset can use this map without a null check.
     */
    private static Map<Long, RenderContext2> contexts;
    /**
     * Maps a borrowing thread id to the id of the thread whose context it uses.
     */
    private static final Map<Long, Long> threadOwners = new HashMap<>();
    private static ApsFont defaultFont = null;
    private static final Object contextLock = new Object();
    private static final Object ownerLock = new Object();
    private RenderSettings settings;

    private RenderContext2() {
        settings = new RenderSettings();
    }

    private static ThreadLocal<Map<ApsFont, Map.Entry<ApsFont, Float>>> primaryCache = null;

    /**
     * Creates the shared ThreadLocal on first use, then gives the calling thread a new empty map
     * if it has none; later calls on that thread return the same map, which reset empties but
     * keeps.
     */
    public Map<ApsFont, Map.Entry<ApsFont, Float>> getPrimaryCache() {
        if (primaryCache != null && primaryCache.get() != null) {
            return primaryCache.get();
        }

        if (primaryCache == null) {
            primaryCache = new ThreadLocal<>();
        }

        Map<ApsFont, Map.Entry<ApsFont, Float>> result =
          new HashMap<ApsFont, Map.Entry<ApsFont, Float>>();

        primaryCache.set(result);

        return result;
    }

    private static ThreadLocal<Map<ApsFont, Map.Entry<ApsFont, Float>>> secondaryCache = null;

    public Map<ApsFont, Map.Entry<ApsFont, Float>> getSecondaryCache() {
        if (secondaryCache != null && secondaryCache.get() != null) {
            return secondaryCache.get();
        }

        if (secondaryCache == null) {
            secondaryCache = new ThreadLocal<>();
        }

        Map<ApsFont, Map.Entry<ApsFont, Float>> result =
          new HashMap<ApsFont, Map.Entry<ApsFont, Float>>();

        secondaryCache.set(result);

        return result;
    }

    /**
     * Returns the default font, creating it on first use.
     *
     * @return the default font
     */
    public static ApsFont getDefaultFont() {
        return defaultFont != null
          ? defaultFont
          : (defaultFont = SystemFontProvider.getDefault().createFont("Times New Roman", 10.0f, 0));
    }

    private static ThreadLocal<Float> lineHeight = null;

    public float getLineHeight() {
        if (lineHeight == null) {
            initLineHeight();
        }

        // Every thread that has not set its own value gets the 1.5 default.
        return lineHeight.get();
    }

    /**
     * Affects only the calling thread; other threads keep the 1.5 default or their own value.
     */
    public void setLineHeight(float value) {
        if (lineHeight == null) {
            initLineHeight();
        }

        lineHeight.set(value);
    }

    private void initLineHeight() {
        lineHeight = ThreadLocal.withInitial(() -> 1.5f);
        lineHeight.set(1.5f);
    }

    public RenderSettings getSettings() {
        return settings;
    }

    public void setSettings(RenderSettings value) {
        settings = value;
    }

    /**
     * Clears resources acquired by context of current thread
     */
    public void reset() {
        // Caches are emptied rather than removed, so later cache getters on this thread return the
        // same map objects.
        Map<ApsFont, Map.Entry<ApsFont, Float>> cache = primaryCache != null ?
          primaryCache.get() : null;

        if (cache != null) {
            cache.clear();
        }

        cache = secondaryCache != null ? secondaryCache.get() : null;

        if (cache != null) {
            cache.clear();
        }

        // Entries are removed under the calling thread's id, so a linked thread that resets drops
        // its link and any context of its own, not the owner's context.
        long threadId = Thread.currentThread().getId();
        synchronized (ownerLock) {
            threadOwners.remove(threadId);
        }
        synchronized (contextLock) {
            contexts.remove(threadId);
        }
    }

    /**
     * Makes the thread with the given id use the context of the current thread.
     *
     * @param threadId id of the thread to link
     */
    public static void linkThread(long threadId) {
        synchronized (ownerLock) {
            threadOwners.put(threadId, Thread.currentThread().getId());
        }
    }

    public static RenderContext2 getCurrent() {
        long id = Thread.currentThread().getId();
        Long ownerId;
        synchronized (ownerLock) {
            ownerId = threadOwners.get(id);
        }

        initContexts();

        // Example: thread 7 calls linkThread(12); thread 12 then gets the context stored under 7,
        // or null if thread 7 has none yet, and no context is created for 12.
        if (ownerId != null) {
            synchronized (contextLock) {
                return contexts.get(ownerId);
            }
        }

        RenderContext2 ctx;

        synchronized (contextLock) {
            // Both the get and the put are done under the lock.
            ctx = contexts.get(id);

            if (ctx == null) {
                contexts.put(id, ctx = new RenderContext2());
            }
        }

        return ctx;
    }

    private static void initContexts() {
        if (contexts != null) {
            return;
        }

        synchronized (contextLock) {
            if (contexts != null) {
                return;
            }

            contexts = new HashMap<>();
        }
    }
}
