/*
 * Saves and restores the contents of arrays and dictionaries reached from an ImagingContext.
 * createSnapshot records them in a ResourceTables: the duplicated items of each array and a copy
 * of each dictionary. It takes these from the operand stack and from the direct entry values of
 * each dictionary on the dictionary stack. restoreSnapshot writes the saved contents back into
 * those same objects, looked up by the objects themselves. Values nested below that first level
 * are not visited.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p273;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2.ArraySegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2.ResourceTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;

public final class ResourceSnapshotBuilder {

    private ResourceSnapshotBuilder() {
    }

    public static ResourceTables createSnapshot(final ImagingContext context) {
        if (context == null)
            throw new ArgumentNullException("context");

        // Operand stack items are recorded first, then the entry values of the dictionary-stack
        // dictionaries. An object reached both ways is written to the map twice under the same
        // key.
        ResourceTables snapshot = new ResourceTables();
        snapshotChildren(context, snapshot);
        snapshotNodeValues(context, snapshot);
        return snapshot;
    }

    public static void restoreSnapshot(final ImagingContext context, final ResourceTables snapshot) {
        if (context == null)
            throw new ArgumentNullException("context");
        if (snapshot == null)
            throw new ArgumentNullException("snapshot");

        // Operand stack items are restored first and are never removed. Then each array or
        // dictionary value inside the dictionary-stack dictionaries is restored. If the snapshot
        // has no record of such a value, for example an array created after createSnapshot, its
        // key is removed from the owning dictionary.
        snapshotChildNodeValues(context, snapshot);
        restoreValues(context, snapshot);
    }

    private static void snapshotChildren(final ImagingContext context, final ResourceTables snapshot) {
        for (Object node : context.getOperandStack())
            snapshotNode(node, snapshot);
    }

    private static void snapshotNodeValues(final ImagingContext context, final ResourceTables snapshot) {
        attachVisitor(context, new Actions.Action3<PsDictionary, Object, Object>() {
            @Override
            public void invoke(PsDictionary dictionary, Object key, Object value) {
                snapshotNode(value, snapshot);
            }
        });
    }

    private static void snapshotChildNodeValues(final ImagingContext context, final ResourceTables snapshot) {
        for (Object node : context.getOperandStack())
            snapshotNodeValue(node, snapshot);
    }

    private static void restoreValues(final ImagingContext context, final ResourceTables snapshot) {
        attachVisitor(context, new Actions.Action3<PsDictionary, Object, Object>() {
            @Override
            public void invoke(PsDictionary dictionary, Object key, Object value) {
                restoreEntry(snapshot, dictionary, key, value);
            }
        });
    }

    private static void snapshotNode(Object node, ResourceTables snapshot) {
        if (ValueConverter.isInstanceOf(node, PsArray.class)) {
            snapshotResource((PsArray) node, snapshot);
        } else if (ValueConverter.isInstanceOf(node, PsDictionary.class)) {
            snapshotProperty((PsDictionary) node, snapshot);
        }
    }

    private static void snapshotResource(PsArray z, ResourceTables snapshot) {
        // Keyed by the array itself. The stored value is whatever getItems().duplicate() returns,
        // and restoreResource later passes it back to setItems.
        snapshot.getProcedureMap().set_Item(z, z.getItems().duplicate());
    }

    private static void snapshotProperty(PsDictionary z, ResourceTables snapshot) {
        // Keyed by the dictionary itself. restoreProperty later brings this copy back through
        // clear followed by copyTo.
        snapshot.getNameMap().set_Item(z, z.copy());
    }

    private static void snapshotNodeValue(Object node, ResourceTables snapshot) {
        // The removal flag is thrown away, so operand stack values are restored but never deleted.
        boolean[] dummy = new boolean[] {false};
        snapshotValue(node, snapshot, dummy);
    }

    private static void snapshotValue(Object value, ResourceTables snapshot, final boolean[] remove) {
        // Reset first so that values which are neither arrays nor dictionaries are always kept in
        // their dictionary.
        remove[0] = false;
        if (ValueConverter.isInstanceOf(value, PsArray.class)) {
            restoreResource((PsArray) value, snapshot, remove);
        } else if (ValueConverter.isInstanceOf(value, PsDictionary.class)) {
            restoreProperty((PsDictionary) value, snapshot, remove);
        }
    }

    private static void restoreEntry(ResourceTables snapshot, PsDictionary dictionary, Object key, Object value) {
        boolean[] remove = new boolean[] {false};
        snapshotValue(value, snapshot, remove);
        if (remove[0])
            dictionary.remove(key);
    }

    /**
     * Restores resource node.
     */
    private static void restoreResource(PsArray z, ResourceTables snapshot, final boolean[] remove) {
        ArraySegment[] previous = new ArraySegment[] {null};
        boolean hasPrevious = snapshot.getProcedureMap().tryGetValue(z, previous);
        ArraySegment value = previous[0];
        if (hasPrevious) {
            remove[0] = false;
            // Puts the saved segment back in place of whatever items the array holds now.
            z.setItems(value);
        } else {
            remove[0] = true;
        }
    }

    /**
     * Restores property node.
     */
    private static void restoreProperty(PsDictionary z, ResourceTables snapshot, final boolean[] remove) {
        PsDictionary[] previous = new PsDictionary[] {null};
        boolean hasPrevious = snapshot.getNameMap().tryGetValue(z, previous);
        PsDictionary value = previous[0];
        if (hasPrevious) {
            remove[0] = false;
            // Cleared before copying so that entries added after the snapshot do not survive the
            // restore.
            z.clear();
            value.copyTo(z);
        } else {
            remove[0] = true;
        }
    }

    /**
     * Attach visitor to all dictionaries of context.
     */
    private static void attachVisitor(final ImagingContext z, final Actions.Action3<PsDictionary, Object, Object> visitor) {
        // Each element of the dictionary stack is cast to PsDictionary. The visitor also receives
        // the owning dictionary, so restoreEntry can remove keys from it.
        for (Object value : z.getDictionaryStack()) {
            final PsDictionary dictionary = (PsDictionary) value;
            dictionary.forEachEntry(new Actions.Action2<Object, Object>() {
                @Override
                public void invoke(Object key, Object value) {
                    visitor.invoke(dictionary, key, value);
                }
            });
        }
    }
}
