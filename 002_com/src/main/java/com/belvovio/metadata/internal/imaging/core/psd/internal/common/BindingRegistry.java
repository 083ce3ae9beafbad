/*
 * Keeps a process-wide registry of PortionFormat objects and the binding each one holds to a pixel
 * source. BindingPolicy.usesDirectBinding on the format's element decides between a plain
 * SimpleBinding and a CachedBinding. bind attaches or detaches one format. rebindMatching and
 * rebindAll rebuild any binding whose kind no longer matches the policy, reusing that binding's
 * source. All map access happens under the shared lock, and Disposable sources recorded per format
 * are disposed only after that lock is released.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Element2;
import com.belvovio.metadata.internal.psd.core.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.rastercache.CachedImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.fill.FillListener;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.core.imaging.psd.internal.types.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BindingRegistry {
    /**
     * Used as a set, since every key maps to itself; every key has a non-null binding because
     * applyBinding sets one and the null branch of bind removes the key.
     */
    private static final HashMap<Object, Object> formats = new HashMap<Object, Object>();
    /**
     * Disposable sources per format, each held at most once; the list is dropped only when the
     * format is unbound.
     */
    private static final HashMap<Object, List<Object>> disposables = new HashMap<Object, List<Object>>();
    public static final Object lock = new Object();

    /**
     * A null sourceRef unbinds the format; any other value must be an IRawFrameSource, because
     * applyBinding casts it.
     */
    public static void bind(PortionFormat format, Object sourceRef) {
        List<List<Object>> resources = new ArrayList<List<Object>>();
        synchronized (lock) {
            if (sourceRef == null) {
                if (disposables.containsKey(format)) {
                    resources.add(disposables.get(format));
                    disposables.remove(format);
                }
                formats.remove(format);
                format.setBinding(null);
            } else {
                applyBinding(format, sourceRef);
            }
        }

        // Disposal runs outside the synchronized block, so no dispose call runs while the registry
        // lock is held.
        for (List<Object> resourceList : resources) {
            for (Object resource : resourceList) {
                ((Disposable) resource).dispose();
            }
        }
    }

    /**
     * Checks only formats whose element equals source, but a single mismatch triggers rebindAll,
     * which rebuilds every mismatched format in the registry, not just those on this element.
     */
    public static void rebindMatching(Object source) {
        boolean shouldRebind = false;
        synchronized (lock) {
            for (Object key : formats.keySet()) {
                PortionFormat format = (PortionFormat) key;
                Element2 element2 = format.getElement();
                if (ObjectUtils.areEqual(element2, source)) {
                    SimpleBinding binding = format.getBinding();
                    boolean direct = BindingPolicy.usesDirectBinding(element2);
                    // A mismatch means the policy wants a direct binding but a CachedBinding is
                    // held, or wants a cached binding but a non-cached one is held.
                    if ((direct && binding instanceof CachedBinding) || (!direct && !(binding instanceof CachedBinding))) {
                        shouldRebind = true;
                    }
                }
            }
        }

        if (shouldRebind) {
            rebindAll();
        }
    }

    static void rebindAll() {
        synchronized (lock) {
            // Mismatched formats are collected first and rebound only after the key-set walk ends,
            // so applyBinding's map writes never happen during iteration.
            List<PortionFormat> descList = new ArrayList<PortionFormat>();
            Iterator<Object> iterator = formats.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    PortionFormat next = (PortionFormat) iterator.next();
                    Element2 element2 = next.getElement();
                    SimpleBinding binding = next.getBinding();
                    boolean direct = BindingPolicy.usesDirectBinding(element2);
                    if ((direct && binding instanceof CachedBinding) || (!direct && !(binding instanceof CachedBinding))) {
                        descList.add(next);
                    }
                }
            } finally {
                if (iterator instanceof Disposable) {
                    Disposable disposable = (Disposable) iterator;
                    disposable.dispose();
                }
            }

            for (PortionFormat next : descList) {
                // The new binding reuses the old binding's source, so only the binding kind
                // changes.
                applyBinding(next, next.getBinding().getSource());
            }
        }
    }

    private static void applyBinding(PortionFormat format, Object sourceRef) {
        Element2 element2 = format.getElement();

        SimpleBinding binding;
        if (BindingPolicy.usesDirectBinding(element2)) {
            binding = new SimpleBinding(element2, (IRawFrameSource) sourceRef);
        } else {
            // The cast happens before the CachedImageSource check, so a source that is not an
            // IRawFrameSource fails here even on the cached path.
            binding = new CachedBinding(element2, (IRawFrameSource) sourceRef);
            if (sourceRef instanceof CachedImageSource) {
                // For a CachedImageSource the binding is rebuilt over a per-element view, and a
                // ChangeBinder is registered on the element's current bounds, seeded with the
                // element hash XOR the fill seed hash.
                CachedView view = ((CachedImageSource) sourceRef).createView(element2);
                binding = new CachedBinding(element2, view);
                int seed = element2.hashCode() ^ FillBindings.fillSeed.hashCode();
                ChangeBinder binder = new ChangeBinder(element2, seed);
                element2.addChangeListener(element2.getBounds(), binder);
            }
        }

        // Binding a format that is already registered just replaces its binding, while its list of
        // disposables is kept and extended.
        formats.put(format, format);
        format.setBinding(binding);
        // Store disposable resources
        Disposable disposable = TypeUtils.tryCast(sourceRef, Disposable.class);
        if (disposable != null) {
            List<Object> resources;
            if (disposables.containsKey(format)) {
                resources = disposables.get(format);
            } else {
                resources = new ArrayList<Object>();
                disposables.put(format, resources);
            }

            // Binding the same Disposable source twice records it once, so it is disposed only
            // once on unbind.
            if (!resources.contains(disposable)) {
                resources.add(disposable);
            }
        }
    }

    private static class ChangeBinder implements ChangeListener {
        private final Element2 owner;
        private final int key;

        public ChangeBinder(Element2 owner, int key) {
            this.owner = owner;
            this.key = key;
        }

        @Override
        public final void onChanged(Rectangle2 logicalRect, int[] buffer, ChangeSource oldSource, ChangeSource newSource) {
            // Ignores logicalRect and both sources: it refills the owner's whole current bounds
            // through the FillListener looked up by owner and key, then writes the buffer back as
            // the owner's pixels.
            FillListener listener = FillBindings.getListener(this.owner, this.key);
            Rectangle2 actualRect = this.owner.getBounds();
            listener.fill(actualRect, buffer);
            this.owner.setPixels(actualRect, buffer);
        }
    }
}
