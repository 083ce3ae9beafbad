/*
 * Keeps a process-wide registry that attaches an image data source to each SourceBinding. The kind
 * of wrapper depends on ImageBufferPolicy.requiresCopy for the binding's target: a BoundDataSource
 * when a copy is required, otherwise a NamedItem. bind attaches or detaches a source, refreshFor
 * and rebindAll rebuild bindings whose wrapper kind no longer fits the policy, and createBinding
 * does the shared work for all of them. Every map access happens while holding the public lock,
 * and the disposable sources recorded for a binding are disposed when it is unbound with a null
 * source.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.cad.internal.bitmaps.Bitmap;
import com.belvovio.metadata.internal.imaging.core.cad.internal.caching.BitmapCache;
import com.belvovio.metadata.internal.imaging.core.cad.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.cad.internal.system.Disposable;
import com.belvovio.metadata.internal.imaging.core.cad.internal.system.ObjectEquality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BindingRegistry {
    /**
     * Each registered binding is stored as both key and value, so the map works as the set of live
     * bindings that refreshFor and rebindAll scan.
     */
    private static final HashMap<Object, Object> bindings = new HashMap<>();
    /**
     * Disposable sources seen for each binding, kept without duplicates; bind with a null source
     * takes the whole list out for disposal.
     */
    private static final HashMap<Object, List<Object>> disposableBindings = new HashMap<>();
    /**
     * Guards both maps; being public, code outside this class can synchronize on the same monitor.
     */
    public static final Object lock = new Object();

    private BindingRegistry() {
    }

    /**
     * A null source unbinds: the binding's disposables list is moved out of the map, the binding
     * is dropped and its data source cleared. Disposal runs only after the synchronized block
     * ends, so dispose calls happen without the registry lock held.
     */
    public static void bind(SourceBinding binding, Object source) {
        List<List<Object>> destroyables = new ArrayList<>();
        synchronized (lock) {
            if (source == null) {
                if (disposableBindings.containsKey(binding)) {
                    destroyables.add(disposableBindings.get(binding));
                    disposableBindings.remove(binding);
                }
                bindings.remove(binding);
                binding.setDataSource(null);
            } else {
                createBinding(binding, source);
            }
        }
        for (List<Object> list : destroyables) {
            for (Object destroyable : list) {
                ((Disposable) destroyable).dispose();
            }
        }
    }

    /**
     * Only bindings whose target equals source are checked. If any of them has the wrong wrapper
     * kind, rebindAll rechecks and rebuilds every binding, not just the matching ones. The scan
     * and the rebuild are two separate holds of the lock.
     */
    public static void refreshFor(Object source) {
        boolean refreshRequired = false;
        synchronized (lock) {
            Iterator<Object> it = bindings.keySet().iterator();
            while (it.hasNext()) {
                SourceBinding binding = (SourceBinding) it.next();
                ColorTarget target = binding.getTarget();
                if (ObjectEquality.areEqual(target, source)) {
                    BoundDataSource dataSource = binding.getDataSource();
                    boolean requiresCopy = ImageBufferPolicy.requiresCopy(target);
                    // the bound source no longer matches the buffer policy of its target
                    if (requiresCopy && dataSource instanceof NamedItem || !requiresCopy && !(dataSource instanceof NamedItem)) {
                        refreshRequired = true;
                    }
                }
            }
        }
        if (refreshRequired) {
            rebindAll();
        }
    }

    /**
     * Mismatched bindings are collected first and rebuilt after the scan, so the map writes in
     * createBinding happen only once the key iterator is finished. Each rebuild reuses the source
     * held by the binding's current data source.
     */
    public static void rebindAll() {
        synchronized (lock) {
            List<SourceBinding> bindingsToRebind = new ArrayList<>();
            Iterator<Object> iterator = bindings.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    SourceBinding binding = (SourceBinding) iterator.next();
                    ColorTarget target = binding.getTarget();
                    BoundDataSource dataSource = binding.getDataSource();
                    boolean requiresCopy = ImageBufferPolicy.requiresCopy(target);
                    if (requiresCopy && dataSource instanceof NamedItem || !requiresCopy && !(dataSource instanceof NamedItem)) {
                        bindingsToRebind.add(binding);
                    }
                }
            } finally {
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
            for (SourceBinding binding2 : bindingsToRebind) {
                createBinding(binding2, binding2.getDataSource().getSource());
            }
        }
    }

    /**
     * Runs with the lock held by its callers. A non-null source that is not an ImageDataSource
     * fails the cast with ClassCastException.
     */
    private static void createBinding(SourceBinding binding, Object source) {
        BoundDataSource dataSource;
        ColorTarget target = binding.getTarget();
        if (ImageBufferPolicy.requiresCopy(target)) {
            dataSource = new BoundDataSource(target, (ImageDataSource) source);
        } else {
            BoundDataSource dataSource2 = new NamedItem(target, (ImageDataSource) source);
            // For a Bitmap, the wrapper reads from the bitmap's own source for this target. A
            // RegionSyncListener is attached over the target's whole rectangle, keyed by the
            // target hash XOR the SurfaceCache lock hash.
            if (source instanceof Bitmap) {
                BitmapDataSource cache = ((Bitmap) source).createSource(target);
                dataSource2 = new NamedItem(target, cache);
                RegionSyncListener listener = new RegionSyncListener(target, target.hashCode() ^ SurfaceCache.lock.hashCode());
                target.addDataSink(target.getRectangle(), listener);
            }
            dataSource = dataSource2;
        }
        bindings.put(binding, binding);
        binding.setDataSource(dataSource);
        // Only sources convertible to Disposable are tracked, and binding the same disposable
        // source to the same binding again records it once.
        Disposable disposable = TypeConverter.cast(source, Disposable.class);
        if (disposable != null) {
            List<Object> values;
            if (disposableBindings.containsKey(binding)) {
                values = disposableBindings.get(binding);
            } else {
                values = new ArrayList<>();
                disposableBindings.put(binding, values);
            }
            if (!values.contains(disposable)) {
                values.add(disposable);
            }
        }
    }

    /**
     * Pixel sink registered on a bound target; together with the target, its key selects the
     * BitmapCache entry in SurfaceCache.
     */
    private static class RegionSyncListener implements ImageDataSink {
        private ColorTarget target;
        private int key;

        public RegionSyncListener(ColorTarget target, int key) {
            this.target = target;
            this.key = key;
        }

        /**
         * Ignores the given source rectangle and both offsets: the pixels are written over the
         * target's full rectangle, first into the cache and then onto the target itself.
         */
        @Override
        public final void writeRegion(Rectangle sourceRect, int[] pixels, Point targetOffset, Point targetSize) {
            BitmapCache cache = SurfaceCache.getOrCreate(this.target, this.key);
            Rectangle targetRect = this.target.getRectangle();
            cache.writeIntPixels(targetRect, pixels);
            this.target.writeRawBytes(targetRect, pixels);
        }
    }
}
