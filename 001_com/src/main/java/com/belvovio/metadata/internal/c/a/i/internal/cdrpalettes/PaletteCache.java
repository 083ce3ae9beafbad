/*
 * Serves palette data as byte arrays, loaded by name from resources named
 * CdrColorPalettes.<name>.dat. Each array is cached under a weak reference, so the garbage
 * collector may reclaim it once no caller still holds it. Each public accessor passes a fixed name
 * to loadPalette, which returns the cached array if it is still reachable and otherwise reloads
 * and re-caches it. The first load starts a daemon Timer that, every five minutes, drops entries
 * whose arrays were collected and cancels itself when the map is empty; the next load then starts
 * a new timer. The map and the timer field are both guarded by the map's own lock.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrpalettes;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.resources.ResourceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

final public class PaletteCache
{
	/**
	 * Keyed by palette name; 95 is only the HashMap's initial capacity. A key being present does
	 * not mean its data is still in memory, since the value is a weak reference.
	 */
	private static final Map<String, WeakReference<byte[]>> paletteCache = Collections
			.synchronizedMap(new HashMap<String, WeakReference<byte[]>>(95));

	/**
	 * Like every accessor below, this returns the shared array for one fixed name and loads it on
	 * first use or after the previous array was collected. Callers get the cached array itself, so
	 * changes made to it are seen by later callers.
	 */
	public static byte[] cdrPalette1903C() {
		return loadPalette("Palette1903C");
	}

	public static byte[] cdrPalette1903K() {
		return loadPalette("Palette1903K");
	}

	public static byte[] cdrPalette1903M() {
		return loadPalette("Palette1903M");
	}

	public static byte[] cdrPalette1903Y() {
		return loadPalette("Palette1903Y");
	}

	public static byte[] cdrPalette1908C() {
		return loadPalette("Palette1908C");
	}

	public static byte[] cdrPalette1908K() {
		return loadPalette("Palette1908K");
	}

	public static byte[] cdrPalette1908M() {
		return loadPalette("Palette1908M");
	}

	public static byte[] cdrPalette1908Y() {
		return loadPalette("Palette1908Y");
	}

	public static byte[] cdrPalette1909A() {
		return loadPalette("Palette1909A");
	}

	public static byte[] cdrPalette1909B() {
		return loadPalette("Palette1909B");
	}

	public static byte[] cdrPalette1909L() {
		return loadPalette("Palette1909L");
	}

	public static byte[] cdrPalette190AC() {
		return loadPalette("Palette190AC");
	}

	public static byte[] cdrPalette190AK() {
		return loadPalette("Palette190AK");
	}

	public static byte[] cdrPalette190AM() {
		return loadPalette("Palette190AM");
	}

	public static byte[] cdrPalette190AY() {
		return loadPalette("Palette190AY");
	}

	public static byte[] cdrPalette190BC() {
		return loadPalette("Palette190BC");
	}

	public static byte[] cdrPalette190BK() {
		return loadPalette("Palette190BK");
	}

	public static byte[] cdrPalette190BM() {
		return loadPalette("Palette190BM");
	}

	public static byte[] cdrPalette190BY() {
		return loadPalette("Palette190BY");
	}

	public static byte[] cdrPalette1911C() {
		return loadPalette("Palette1911C");
	}

	public static byte[] cdrPalette1911K() {
		return loadPalette("Palette1911K");
	}

	public static byte[] cdrPalette1911M() {
		return loadPalette("Palette1911M");
	}

	public static byte[] cdrPalette1911Y() {
		return loadPalette("Palette1911Y");
	}

	public static byte[] cdrPalette1912C() {
		return loadPalette("Palette1912C");
	}

	public static byte[] cdrPalette1912K() {
		return loadPalette("Palette1912K");
	}

	public static byte[] cdrPalette1912M() {
		return loadPalette("Palette1912M");
	}

	public static byte[] cdrPalette1912Y() {
		return loadPalette("Palette1912Y");
	}

	public static byte[] cdrPalette1914C() {
		return loadPalette("Palette1914C");
	}

	public static byte[] cdrPalette1914K() {
		return loadPalette("Palette1914K");
	}

	public static byte[] cdrPalette1914M() {
		return loadPalette("Palette1914M");
	}

	public static byte[] cdrPalette1914Y() {
		return loadPalette("Palette1914Y");
	}

	public static byte[] cdrPalette1915C() {
		return loadPalette("Palette1915C");
	}

	public static byte[] cdrPalette1915K() {
		return loadPalette("Palette1915K");
	}

	public static byte[] cdrPalette1915M() {
		return loadPalette("Palette1915M");
	}

	public static byte[] cdrPalette1915Y() {
		return loadPalette("Palette1915Y");
	}

	public static byte[] cdrPalette1916C() {
		return loadPalette("Palette1916C");
	}

	public static byte[] cdrPalette1916K() {
		return loadPalette("Palette1916K");
	}

	public static byte[] cdrPalette1916M() {
		return loadPalette("Palette1916M");
	}

	public static byte[] cdrPalette1916Y() {
		return loadPalette("Palette1916Y");
	}

	public static byte[] cdrPalette1917C() {
		return loadPalette("Palette1917C");
	}

	public static byte[] cdrPalette1917K() {
		return loadPalette("Palette1917K");
	}

	public static byte[] cdrPalette1917M() {
		return loadPalette("Palette1917M");
	}

	public static byte[] cdrPalette1917Y() {
		return loadPalette("Palette1917Y");
	}

	public static byte[] cdrPalette191AC() {
		return loadPalette("Palette191AC");
	}

	public static byte[] cdrPalette191AK() {
		return loadPalette("Palette191AK");
	}

	public static byte[] cdrPalette191AM() {
		return loadPalette("Palette191AM");
	}

	public static byte[] cdrPalette191AY() {
		return loadPalette("Palette191AY");
	}

	public static byte[] cdrPalette191BC() {
		return loadPalette("Palette191BC");
	}

	public static byte[] cdrPalette191BK() {
		return loadPalette("Palette191BK");
	}

	public static byte[] cdrPalette191BM() {
		return loadPalette("Palette191BM");
	}

	public static byte[] cdrPalette191BY() {
		return loadPalette("Palette191BY");
	}

	public static byte[] cdrPalette191CC() {
		return loadPalette("Palette191CC");
	}

	public static byte[] cdrPalette191CK() {
		return loadPalette("Palette191CK");
	}

	public static byte[] cdrPalette191CM() {
		return loadPalette("Palette191CM");
	}

	public static byte[] cdrPalette191CY() {
		return loadPalette("Palette191CY");
	}

	public static byte[] cdrPalette191DC() {
		return loadPalette("Palette191DC");
	}

	public static byte[] cdrPalette191DK() {
		return loadPalette("Palette191DK");
	}

	public static byte[] cdrPalette191DM() {
		return loadPalette("Palette191DM");
	}

	public static byte[] cdrPalette191DY() {
		return loadPalette("Palette191DY");
	}

	public static byte[] cdrPalette191EB() {
		return loadPalette("Palette191EB");
	}

	public static byte[] cdrPalette191EG() {
		return loadPalette("Palette191EG");
	}

	public static byte[] cdrPalette191ER() {
		return loadPalette("Palette191ER");
	}

	public static byte[] cdrPalette191FB() {
		return loadPalette("Palette191FB");
	}

	public static byte[] cdrPalette191FG() {
		return loadPalette("Palette191FG");
	}

	public static byte[] cdrPalette191FR() {
		return loadPalette("Palette191FR");
	}

	public static byte[] cdrPalette1920B() {
		return loadPalette("Palette1920B");
	}

	public static byte[] cdrPalette1920G() {
		return loadPalette("Palette1920G");
	}

	public static byte[] cdrPalette1920R() {
		return loadPalette("Palette1920R");
	}

	public static byte[] cdrPalette1923C() {
		return loadPalette("Palette1923C");
	}

	public static byte[] cdrPalette1923K() {
		return loadPalette("Palette1923K");
	}

	public static byte[] cdrPalette1923M() {
		return loadPalette("Palette1923M");
	}

	public static byte[] cdrPalette1923Y() {
		return loadPalette("Palette1923Y");
	}

	public static byte[] cdrPalette1924C() {
		return loadPalette("Palette1924C");
	}

	public static byte[] cdrPalette1924K() {
		return loadPalette("Palette1924K");
	}

	public static byte[] cdrPalette1924M() {
		return loadPalette("Palette1924M");
	}

	public static byte[] cdrPalette1924Y() {
		return loadPalette("Palette1924Y");
	}

	public static byte[] cdrPalette1925C() {
		return loadPalette("Palette1925C");
	}

	public static byte[] cdrPalette1925K() {
		return loadPalette("Palette1925K");
	}

	public static byte[] cdrPalette1925M() {
		return loadPalette("Palette1925M");
	}

	public static byte[] cdrPalette1925Y() {
		return loadPalette("Palette1925Y");
	}

	public static byte[] cdrPalette0E0CA() {
		return loadPalette("Palette0E0CA");
	}

	public static byte[] cdrPalette0E0CB() {
		return loadPalette("Palette0E0CB");
	}

	public static byte[] cdrPalette0E0CL() {
		return loadPalette("Palette0E0CL");
	}

	public static byte[] cdrPalette0E18A() {
		return loadPalette("Palette0E18A");
	}

	public static byte[] cdrPalette0E18B() {
		return loadPalette("Palette0E18B");
	}

	public static byte[] cdrPalette0E18L() {
		return loadPalette("Palette0E18L");
	}

	public static byte[] cdrPalette0E21A() {
		return loadPalette("Palette0E21A");
	}

	public static byte[] cdrPalette0E21B() {
		return loadPalette("Palette0E21B");
	}

	public static byte[] cdrPalette0E21L() {
		return loadPalette("Palette0E21L");
	}

	public static byte[] cdrPalette0E22A() {
		return loadPalette("Palette0E22A");
	}

	public static byte[] cdrPalette0E22B() {
		return loadPalette("Palette0E22B");
	}

	public static byte[] cdrPalette0E22L() {
		return loadPalette("Palette0E22L");
	}

	public static byte[] cdrPalette240C() {
		return loadPalette("Palette240C");
	}

	/**
	 * These three go through the same cache and loader as the palette accessors; only the name
	 * prefix differs.
	 */
	public static byte[] waldoColorType0B() {
		return loadPalette("WaldoColorType0B");
	}

	public static byte[] waldoColorType0G() {
		return loadPalette("WaldoColorType0G");
	}

	public static byte[] waldoColorType0R() {
		return loadPalette("WaldoColorType0R");
	}
	
	/**
	 * Null before the first load and again after the cleanup task stops it on an empty map. It is
	 * read and written only while the map's lock is held.
	 */
	private static Timer cleanupTimer = null;

	/**
	 * The map lock is held across lookup, load and put. Two threads asking for the same name
	 * therefore never load it twice at once, but loads of different palettes also wait for each
	 * other.
	 */
	private static byte[] loadPalette(String name) {
		byte[] result = null;
		synchronized (paletteCache) {
			// A missing key and a key whose array was collected both leave result null and fall
			// through to a reload.
			final WeakReference<byte[]> weakReference = paletteCache.get(name);
			if (weakReference != null) {
				result = weakReference.get();
			}

			// The local variable now holds a strong reference, which keeps the array alive until
			// it reaches the caller. If the loader returns null, a reference to null is stored, so
			// the next call loads again.
			if (result != null)
				return result;

			// load palette without cache item (result is null)
			result = ResourceLoader.load("CdrColorPalettes." + name + ".dat");

			// add new cache item
			paletteCache.put(name, new WeakReference<byte[]>(result));

			// The timer is started lazily on the first load, or the first load after a stop.
			// Passing true makes its thread a daemon, which does not keep the JVM running.
			if (cleanupTimer == null) {
				cleanupTimer = new Timer(true);
				// The first sweep comes one interval after scheduling and then repeats every
				// interval.
				cleanupTimer.scheduleAtFixedRate(new CacheCleanupTask(paletteCache), PaletteCache.CLEANUP_INTERVAL,
						PaletteCache.CLEANUP_INTERVAL);
			}
		}
		return result;
	}
	
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds, that is five minutes, used as both the initial delay
	 * and the period.
	 */
	private static final int CLEANUP_INTERVAL = 5 * 60 * 1000;

	/**
	 * A periodic sweep over the map handed in at construction, which loadPalette passes as the
	 * same static map.
	 */
	private static class CacheCleanupTask extends TimerTask {

		private final Map<String, WeakReference<byte[]>> cache;

		CacheCleanupTask(Map<String, WeakReference<byte[]>> cache) {
			this.cache = cache;
		}

		@Override
		public void run() {
			try {
				synchronized (cache) {
					// Keys are gathered first and removed in a second pass, because removing from
					// the map while iterating its entry set would break the iteration.
					final List<String> freeKeys = new ArrayList<String>(cache.size());
					// determine free keys
					for (Map.Entry<String, WeakReference<byte[]>> e : cache.entrySet()) {
						// A cleared reference means the array was collected. Dropping its key
						// costs nothing, because a later request simply reloads the palette.
						if (e.getValue().get() == null) {
							freeKeys.add(e.getKey());
						}
					}
					// remove free keys
					for (String key : freeKeys) {
						cache.remove(key);
					}
					// Once nothing is cached, the timer is cancelled and the field is cleared
					// under the same lock, so the next loadPalette call creates a fresh timer.
					if (cache.isEmpty()) {
						cleanupTimer.cancel();
						Thread.currentThread().interrupt();
						cleanupTimer = null;
					}
				}
			} catch (ConcurrentModificationException e) {
				// A ConcurrentModificationException ends this sweep early. The timer is not
				// cancelled on this path, so the next scheduled sweep tries again.
				return;
			}
		}
	}
}
