package com.belvovio.metadata.internal.c.a.cd.internal.cache;

import com.belvovio.metadata.internal.c.a.cd.Tuple;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.arrays.ObjectCleanup;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.drawing.ClipShape;
import com.belvovio.metadata.internal.vendor.ported.graphics.system.collections.Generic.Dictionary;

/**
 * A reference cache. Keeps track of elements by their entity identifier, grouped by matrix name,
 * and counts how often each element has been acquired.
 */
public class ReferenceCache implements Disposable {
    //<Constants>

    /**
     * The Transform key {@code Matrix}
     */
    public static final String MATRIX_KEY = "Matrix";

    //</Constants>

    //<State>
    private Dictionary<String, Dictionary<String, Tuple<ClipShape, Integer>>> entries = new Dictionary<>();
    private boolean disposed;

    //</State>

    /**
     * Releases all resource used by the {@link ReferenceCache} object.
     */
    @Override
    public final void dispose() {
        markDisposed(true);
        ObjectCleanup.suppressFinalize(this);
    }

    /**
     * Removes all the elements from this cache.
     */
    final void clearAll() {
        if (entries != null) {
            entries.clear();
        }
    }

    /**
     * Checks whether a reference is present in the cache.
     *
     * @param entityId   the entity identifier.
     * @param matrixName the matrix name, or {@code null} for the default one.
     * @return {@code true} if the identifier is found, {@code false} otherwise.
     */
    public final boolean contains(final String entityId, final String matrixName) {
        if ((entries == null) || StringHelper.isNullOrEmpty(entityId)) {
            return false;
        }

        // A null matrix name maps to the empty-string bucket, the same one that acquire and add
        // use.
        String matrix = StringHelper.EMPTY;
        if (matrixName != null) {
            matrix = matrixName;
        }

        if (entries.containsKey(matrix)) {
            if (entries.get_Item(matrix) == null) {
                return false;
            }

            return entries.get_Item(matrix).containsKey(entityId);
        }

        return false;
    }

    /**
     * Checks whether a reference stored in {@code EntityID} property is present in the cache.
     *
     * @param g the stored element.
     * @return {@code true} if the reference is found, {@code false} otherwise.
     */
    final boolean containsEntity(final ClipShape g) {
        if (entries == null) {
            return false;
        }

        String matrix;
        try {
            // A missing Matrix property is reported by an exception, which is turned into the
            // empty-string bucket.
            matrix = g.getProperties().get(MATRIX_KEY);
        } catch (RuntimeException ignored) {
            // key is not present
            matrix = StringHelper.EMPTY;
        }

        if (entries.containsKey(matrix)) {
            if (entries.get_Item(matrix) == null) {
                return false;
            }

            return entries.get_Item(matrix).containsKey(g.getProperties().get("EntityID"));
        }

        return false;
    }

    /**
     * Acquires the instance registered by the specified reference.
     *
     * @param entityId   the entity identifier.
     * @param matrixName the matrix name, or {@code null} for the default one.
     * @return the registered instance on its first acquisition, a copy of it afterwards,
     * or {@code null} if nothing is registered.
     */
    public final ClipShape acquire(String entityId, String matrixName) {
        if (StringHelper.isNullOrEmpty(entityId)) {
            return null;
        }

        String matrix = StringHelper.EMPTY;
        if (matrixName != null) {
            matrix = matrixName;
        }

        if (!contains(entityId, matrix)) {
            return null;
        }

        // increase reference count
        entries.get_Item(matrix).get_Item(entityId).setItem2(entries.get_Item(matrix).get_Item(entityId).getItem2() + 1);

        // return actual instance only if referenced just once
        if (entries.get_Item(matrix).get_Item(entityId).getItem2() == 1) {
            ElementCloner.markDirtyRecursive(entries.get_Item(matrix).get_Item(entityId).getItem1());
            return entries.get_Item(matrix).get_Item(entityId).getItem1();
        }

        // else return copy
        return ElementCloner.deepCopy(entries.get_Item(matrix).get_Item(entityId).getItem1());
    }

    /**
     * Inserts the specified instance by the specified reference key.
     *
     * @param entityId   the entity identifier.
     * @param g          the referenced instance.
     * @param matrixName the matrix name, or {@code null} for the default one.
     */
    public final void add(String entityId, ClipShape g, String matrixName) {
        if ((g == null) || StringHelper.isNullOrEmpty(entityId)) {
            return;
        }

        String matrix = StringHelper.EMPTY;
        if (matrixName != null) {
            matrix = matrixName;
        }

        if (entries == null) {
            entries = new Dictionary<>();
        }

        if (!entries.containsKey(matrix)) {
            // Each matrix name gets its own inner map, so the same entityId may be registered
            // under different matrices.
            entries.addItem(matrix, new Dictionary<String, Tuple<ClipShape, Integer>>());
        }

        // addItem is used, not a setter, so re-adding an entityId already in the same matrix goes
        // through the dictionary's add semantics.
        entries.get_Item(matrix).addItem(entityId, new Tuple<ClipShape, Integer>(g, 0));
        // The matrix is stored on the element so that containsEntity and release can find its
        // bucket later.
        g.getProperties().set(MATRIX_KEY, matrix);
    }

    /**
     * Decrements the reference count of the specified element.
     *
     * @param g the referenced element.
     */
    final void release(ClipShape g) {
        // get referenced element
        String entityId = g.getProperties().get("EntityID");
        String matrix;
        try {
            matrix = g.getProperties().get(MATRIX_KEY);
        } catch (RuntimeException ignored) {
            // key is not present
            matrix = StringHelper.EMPTY;
        }

        // The lookup uses the element's EntityID property. Elements that are not registered are
        // ignored.
        if (!contains(entityId, matrix)) {
            return;
        }

        // decrease referenced count
        if ((entries.get_Item(matrix)).get_Item(entityId).getItem2() > 0) {
            (entries.get_Item(matrix)).get_Item(entityId).setItem2((entries.get_Item(matrix)).get_Item(entityId).getItem2() - 1);
        }
    }

    /**
     * Releases the resources used by the {@link ReferenceCache}.
     *
     * @param disposing {@code true} to clear the cached elements as well.
     */
    protected void markDisposed(final boolean disposing) {
        // Disposing is idempotent: repeated calls do nothing after the first.
        if (disposed) {
            return;
        }

        if (disposing) {
            // dispose managed resources
            clearAll();
        }

        disposed = true;
    }
}
