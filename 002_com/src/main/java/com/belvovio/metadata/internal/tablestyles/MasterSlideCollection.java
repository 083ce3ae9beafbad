/*
 * Ordered list of slide masters for one presentation, with indexed access, enumeration and array
 * copying over an internal item list. New masters are either appended directly or built by copying
 * an existing master through SlideCloner. A copy from another presentation is also rebound to the
 * source's handouts, together with its layouts, and rescaled by the ratio of the two frames.
 * getOrImportMasterOnce puts a per-presentation cache keyed by the source's key in front of the
 * import, so repeated requests for one source reuse the same copy.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.NonGenericEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.cg.Operators;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

public final class MasterSlideCollection extends ChartCollectionBase<Presentation2> implements IMasterCollection {
    final ItemList<ISlideMaster> masters = new ItemList<ISlideMaster>();

    MasterSlideCollection(Presentation2 presentation) {
        super(presentation);
    }

    @Override
    public final int size() {
        return masters.size();
    }

    @Override
    public final ISlideMaster getMasterAt(int index) {
        return masters.get_Item(index);
    }

    final void addMaster(ISlideMaster master) {
        masters.addItem(master);
    }

    /**
     * Creates a master owned by this collection, appends it at the end and returns it for further
     * setup.
     */
    final ISlideMaster addNewMaster() {
        Slide2 master = new Slide2(this);
        masters.addItem(master);
        return master;
    }

    @Override
    public final ISlideMaster getOrImportMaster(ISlideMaster master) {
        // Always requests a deep copy. The argument must be a Slide2, or the cast throws.
        return importMaster((Slide2) master, true);
    }

    final Slide2 importMaster(Slide2 source, boolean deep) {
        Slide2 result;
        // Within the same presentation the copy gets no rebinding and no scaling, because the
        // frame sizes already match.
        if (source.getPresentation() == presentation) {
            result = (Slide2) SlideCloner.copy(presentation, source, deep);
        } else {
            result = (Slide2) SlideCloner.copy(presentation, source, deep);
            result.bindHandouts(source.getPresentation().getHandouts());

            for (int index = 0; index < result.layouts.size(); index++) {
                EvalContext2 layout = (EvalContext2) result.layouts.getItemAt(index);
                layout.bindHandouts(source.getPresentation().getHandouts());
            }

            // Each axis is scaled by destination frame size over source frame size. A 960-wide
            // target and a 720-wide source give scaleX = 1.333, so the layouts and the master grow
            // by a third around their centres.
            float scaleX = ((Border) presentation.getComments()).getFrame().getWidth() / ((Border) source.getPresentation().getComments()).getFrame().getWidth();
            float scaleY = ((Border) presentation.getComments()).getFrame().getHeight() / ((Border) source.getPresentation().getComments()).getFrame().getHeight();
            Iterator iterator = result.getLayouts().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ((DocumentPart) (ShapeKey) iterator.next()).scaleAroundCenter(scaleX, scaleY);
                }
            } finally {
                if (Operators.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The master itself is scaled after all of its layouts.
            result.scaleAroundCenter(scaleX, scaleY);
        }

        return result;
    }

    final ISlideMaster getOrImportMasterOnce(ISlideMaster master, boolean deep) {
        Slide2 source = (Slide2) master;
        long key = source.getKey();
        CachedSlideRef cached = null;
        if (((Presentation2) presentation).slideCache.containsKey(key)) {
            cached = ((Presentation2) presentation).slideCache.get_Item(key);
        }

        // A missing entry and an entry whose value is null both lead to a fresh import, which then
        // replaces the cache entry. deep matters only on that first import; later calls return the
        // cached copy whatever deep is.
        Slide2 result = (Slide2) ((cached == null) ? null : cached.getValue());
        if (result == null) {
            result = importMaster(source, deep);
            ((Presentation2) presentation).slideCache.set_Item(key, new CachedSlideRef<Slide2>(Slide2.class, result));
        }

        return result;
    }

    void clearMasters() {
        masters.clear();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        masters.copyToArray(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as the lock object.
        return this;
    }

    @Override
    public final Enumerator<ISlideMaster> getEnumerator() {
        return masters.getEnumerator();
    }

    @Override
    public NonGenericEnumerator getEnumeratorNonGeneric() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

}
