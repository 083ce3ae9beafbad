/*
 * Serves named byte tables read from bundled resources, keeping each one in a shared map of weak
 * references so that repeated requests reuse the same array while some caller still holds it.
 * Every public getter passes a fixed name to loadPalette, which checks the map under its lock and
 * reads the resource only on a miss. The first load also starts a daemon timer that runs
 * CacheCleaner every five minutes to drop entries whose arrays have been collected. The cleaner
 * stops the timer once the map is empty, and the next load then starts a new one. The map and the
 * timer field are only touched while holding the map's monitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cdr;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class ColorLookupTables {
    // Shared pool to cache read data
    private static final Map<String, WeakReference<byte[]>> cache = Collections.synchronizedMap(new HashMap<String, WeakReference<byte[]>>(95));
    // Cleanup cache timer
    private static Timer cleanupTimer = null;

    private ColorLookupTables() {
    }

    /**
     * Each getter passes a fixed name that is both the cache key and the middle of the resource
     * path, so on a miss this one reads CdrColorPalettes.Palette1903C.dat and otherwise returns
     * the cached array.
     */
    public static byte[] getPalette1903C() {
        return loadPalette("Palette1903C");
    }


    public static byte[] getPalette1903K() {
        return loadPalette("Palette1903K");
    }


    public static byte[] getPalette1903M() {
        return loadPalette("Palette1903M");
    }


    public static byte[] getPalette1903Y() {
        return loadPalette("Palette1903Y");
    }


    public static byte[] getPalette1908C() {
        return loadPalette("Palette1908C");
    }


    public static byte[] getPalette1908K() {
        return loadPalette("Palette1908K");
    }


    public static byte[] getPalette1908M() {
        return loadPalette("Palette1908M");
    }


    public static byte[] getPalette1908Y() {
        return loadPalette("Palette1908Y");
    }


    public static byte[] getPalette1909A() {
        return loadPalette("Palette1909A");
    }


    public static byte[] getPalette1909B() {
        return loadPalette("Palette1909B");
    }


    public static byte[] getPalette1909L() {
        return loadPalette("Palette1909L");
    }


    public static byte[] getPalette190AC() {
        return loadPalette("Palette190AC");
    }


    public static byte[] getPalette190AK() {
        return loadPalette("Palette190AK");
    }


    public static byte[] getPalette190AM() {
        return loadPalette("Palette190AM");
    }


    public static byte[] getPalette190AY() {
        return loadPalette("Palette190AY");
    }


    public static byte[] getPalette190BC() {
        return loadPalette("Palette190BC");
    }


    public static byte[] getPalette190BK() {
        return loadPalette("Palette190BK");
    }


    public static byte[] getPalette190BM() {
        return loadPalette("Palette190BM");
    }


    public static byte[] getPalette190BY() {
        return loadPalette("Palette190BY");
    }



    public static byte[] getPalette1911C() {
        return loadPalette("Palette1911C");
    }


    public static byte[] getPalette1911K() {
        return loadPalette("Palette1911K");
    }


    public static byte[] getPalette1911M() {
        return loadPalette("Palette1911M");
    }


    public static byte[] getPalette1911Y() {
        return loadPalette("Palette1911Y");
    }


    public static byte[] getPalette1912C() {
        return loadPalette("Palette1912C");
    }


    public static byte[] getPalette1912K() {
        return loadPalette("Palette1912K");
    }


    public static byte[] getPalette1912M() {
        return loadPalette("Palette1912M");
    }


    public static byte[] getPalette1912Y() {
        return loadPalette("Palette1912Y");
    }


    public static byte[] getPalette1914C() {
        return loadPalette("Palette1914C");
    }


    public static byte[] getPalette1914K() {
        return loadPalette("Palette1914K");
    }


    public static byte[] getPalette1914M() {
        return loadPalette("Palette1914M");
    }


    public static byte[] getPalette1914Y() {
        return loadPalette("Palette1914Y");
    }


    public static byte[] getPalette1915C() {
        return loadPalette("Palette1915C");
    }


    public static byte[] getPalette1915K() {
        return loadPalette("Palette1915K");
    }


    public static byte[] getPalette1915M() {
        return loadPalette("Palette1915M");
    }


    public static byte[] getPalette1915Y() {
        return loadPalette("Palette1915Y");
    }


    public static byte[] getPalette1916C() {
        return loadPalette("Palette1916C");
    }


    public static byte[] getPalette1916K() {
        return loadPalette("Palette1916K");
    }


    public static byte[] getPalette1916M() {
        return loadPalette("Palette1916M");
    }


    public static byte[] getPalette1916Y() {
        return loadPalette("Palette1916Y");
    }


    public static byte[] getPalette1917C() {
        return loadPalette("Palette1917C");
    }


    public static byte[] getPalette1917K() {
        return loadPalette("Palette1917K");
    }


    public static byte[] getPalette1917M() {
        return loadPalette("Palette1917M");
    }


    public static byte[] getPalette1917Y() {
        return loadPalette("Palette1917Y");
    }


    public static byte[] getPalette191AC() {
        return loadPalette("Palette191AC");
    }


    public static byte[] getPalette191AK() {
        return loadPalette("Palette191AK");
    }


    public static byte[] getPalette191AM() {
        return loadPalette("Palette191AM");
    }


    public static byte[] getPalette191AY() {
        return loadPalette("Palette191AY");
    }


    public static byte[] getPalette191BC() {
        return loadPalette("Palette191BC");
    }


    public static byte[] getPalette191BK() {
        return loadPalette("Palette191BK");
    }


    public static byte[] getPalette191BM() {
        return loadPalette("Palette191BM");
    }


    public static byte[] getPalette191BY() {
        return loadPalette("Palette191BY");
    }


    public static byte[] getPalette191CC() {
        return loadPalette("Palette191CC");
    }


    public static byte[] getPalette191CK() {
        return loadPalette("Palette191CK");
    }


    public static byte[] getPalette191CM() {
        return loadPalette("Palette191CM");
    }


    public static byte[] getPalette191CY() {
        return loadPalette("Palette191CY");
    }


    public static byte[] getPalette191DC() {
        return loadPalette("Palette191DC");
    }


    public static byte[] getPalette191DK() {
        return loadPalette("Palette191DK");
    }


    public static byte[] getPalette191DM() {
        return loadPalette("Palette191DM");
    }


    public static byte[] getPalette191DY() {
        return loadPalette("Palette191DY");
    }


    public static byte[] getPalette191EB() {
        return loadPalette("Palette191EB");
    }


    public static byte[] getPalette191EG() {
        return loadPalette("Palette191EG");
    }


    public static byte[] getPalette191ER() {
        return loadPalette("Palette191ER");
    }


    public static byte[] getPalette191FB() {
        return loadPalette("Palette191FB");
    }


    public static byte[] getPalette191FG() {
        return loadPalette("Palette191FG");
    }


    public static byte[] getPalette191FR() {
        return loadPalette("Palette191FR");
    }


    public static byte[] getPalette1920B() {
        return loadPalette("Palette1920B");
    }


    public static byte[] getPalette1920G() {
        return loadPalette("Palette1920G");
    }


    public static byte[] getPalette1920R() {
        return loadPalette("Palette1920R");
    }


    public static byte[] getPalette1923C() {
        return loadPalette("Palette1923C");
    }


    public static byte[] getPalette1923K() {
        return loadPalette("Palette1923K");
    }


    public static byte[] getPalette1923M() {
        return loadPalette("Palette1923M");
    }


    public static byte[] getPalette1923Y() {
        return loadPalette("Palette1923Y");
    }


    public static byte[] getPalette1924C() {
        return loadPalette("Palette1924C");
    }


    public static byte[] getPalette1924K() {
        return loadPalette("Palette1924K");
    }


    public static byte[] getPalette1924M() {
        return loadPalette("Palette1924M");
    }


    public static byte[] getPalette1924Y() {
        return loadPalette("Palette1924Y");
    }


    public static byte[] getPalette1925C() {
        return loadPalette("Palette1925C");
    }


    public static byte[] getPalette1925K() {
        return loadPalette("Palette1925K");
    }


    public static byte[] getPalette1925M() {
        return loadPalette("Palette1925M");
    }


    public static byte[] getPalette1925Y() {
        return loadPalette("Palette1925Y");
    }


    /**
     * These getters follow the same pattern, and each call may return the very array that earlier
     * callers received, so a change made through one reference is seen by every other holder.
     */
    public static byte[] getPalette0E0CA() {
        return loadPalette("Palette0E0CA");
    }


    public static byte[] getPalette0E0CB() {
        return loadPalette("Palette0E0CB");
    }


    public static byte[] getPalette0E0CL() {
        return loadPalette("Palette0E0CL");
    }


    public static byte[] getPalette0E18A() {
        return loadPalette("Palette0E18A");
    }


    public static byte[] getPalette0E18B() {
        return loadPalette("Palette0E18B");
    }


    public static byte[] getPalette0E18L() {
        return loadPalette("Palette0E18L");
    }


    public static byte[] getPalette0E21A() {
        return loadPalette("Palette0E21A");
    }


    public static byte[] getPalette0E21B() {
        return loadPalette("Palette0E21B");
    }


    public static byte[] getPalette0E21L() {
        return loadPalette("Palette0E21L");
    }


    public static byte[] getPalette0E22A() {
        return loadPalette("Palette0E22A");
    }


    public static byte[] getPalette0E22B() {
        return loadPalette("Palette0E22B");
    }


    public static byte[] getPalette0E22L() {
        return loadPalette("Palette0E22L");
    }


    /**
     * These names lack the Palette prefix, so the resource read here is
     * CdrColorPalettes.WaldoColorType0B.dat, and likewise for the next two.
     */
    public static byte[] getWaldoColorType0B() {
        return loadPalette("WaldoColorType0B");
    }


    public static byte[] getWaldoColorType0G() {
        return loadPalette("WaldoColorType0G");
    }


    public static byte[] getWaldoColorType0R() {
        return loadPalette("WaldoColorType0R");
    }


    /**
     * Loads the specified table from resources.
     */
    private static byte[] loadPalette(String name) {
        // Stays null both when there is no entry and when its referent was collected, and both
        // cases fall through to a fresh read.
        byte[] palette = null;
        // Holding the monitor across lookup, read and put stops two threads that ask for the same
        // missing name from both reading the resource. It also keeps cleanupTimer consistent with
        // CacheCleaner.run, which takes the same lock.
        synchronized (cache) {
            WeakReference<byte[]> isWeak = cache.get(name);
            if (isWeak != null) {
                // Returns null once the collector has cleared the array, even though the map entry
                // stays until the cleaner removes it.
                palette = (byte[])isWeak.get();
            }

            if (palette != null) {
                return palette;
            }

            // The path is built from the name, so the name Palette0E22L gives
            // CdrColorPalettes.Palette0E22L.dat.
            palette = ResourceLoader.readResource("CdrColorPalettes." + name + ".dat");
            // Overwrites any stale entry whose referent was cleared, and the local variable keeps
            // the new array strongly reachable until it is returned.
            cache.put(name, new WeakReference<byte[]>(palette));

            // A cleaner is scheduled only by the first load at startup or the first load after the
            // cleaner has stopped the timer.
            if (cleanupTimer == null) {
                // The daemon flag means this timer thread does not keep the JVM running on its
                // own.
                cleanupTimer = new java.util.Timer(true);
                CacheCleaner cacheCleaner = new CacheCleaner(cache);
                // The first run is 300000 ms (five minutes) after scheduling, with later runs
                // every five minutes after that.
                cleanupTimer.scheduleAtFixedRate(cacheCleaner, 300000L, 300000L);
            }
            return palette;
        }
    }

    /**
     * Periodic task that prunes entries whose arrays have been collected and stops the shared
     * timer once nothing remains.
     */
    private static class CacheCleaner extends TimerTask
    {
        /**
         * The same map object as ColorLookupTables.cache, so synchronizing on it takes the lock
         * that loadPalette uses.
         */
        private final Map<String, WeakReference<byte[]>> cache;

        //
        // Create a new CacheCleaner to clean the specified cache
        //
        CacheCleaner(Map<String, WeakReference<byte[]>> cache)
        {
            this.cache = cache;
        }

        //
        // Run the cleaner.
        //
        @Override
        public void run()
        {
            try
            {
                // Blocks loadPalette while pruning, so no entry is added or refreshed in the
                // middle of the scan.
                synchronized (cache)
                {
                    // check each value in the entry set for references that have been garbage collected
                    // remove those that have been. We might get ConcurrentModificationExceptions, but
                    // catch and ignore them.
                    List<String> listToRemove = new ArrayList<String>(cache.size());
                    // Keys are gathered first and removed afterwards, because removing entries
                    // through the map while walking its entry set would break the iteration.
                    for (Map.Entry<String, WeakReference<byte[]>> entry : cache.entrySet())
                    {
                        // A null referent means the array was collected, while a live array is
                        // kept even if no caller is currently using it.
                        if (entry.getValue().get() == null)
                        {
                            listToRemove.add(entry.getKey());
                        }
                    }
                    for (String key : listToRemove)
                    {
                        cache.remove(key);
                    }
                    // Cancelling and clearing the timer here means the next loadPalette call sees
                    // null and schedules a new cleaner.
                    if (cache.isEmpty())
                    {
                        // timer can be stopped now
                        cleanupTimer.cancel();
                        // This runs on the timer's own thread, so it sets that thread's interrupt
                        // flag and not the flag of any caller.
                        Thread.currentThread().interrupt();
                        cleanupTimer = null;
                    }
                }
            }
            catch (java.util.ConcurrentModificationException ignored)
            {
                // If a concurrent modification exception occurs it will be ignored and the clean operation will run in the next interval
            }
        }
    }

}
