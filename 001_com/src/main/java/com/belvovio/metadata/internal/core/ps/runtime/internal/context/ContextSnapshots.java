/*
 * Takes and restores snapshots of the procedures and dictionaries a render context can reach. Both
 * directions walk the same places in the same order: first every item on the graphics-state stack,
 * then every value in the non-root resource dictionaries. Capture stores each procedure's copied
 * body state and a copy of each dictionary, keyed by the live object. Restore puts those states
 * back into the same objects, emptying each dictionary and refilling it from its copy. When a
 * resource dictionary holds a procedure or dictionary that has no snapshot entry, restore removes
 * that key from the dictionary.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.context;

import com.belvovio.metadata.internal.core.ps.runtime.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.ps.runtime.internal.delegates.generic.Action2;
import com.belvovio.metadata.internal.core.ps.runtime.internal.delegates.generic.Action3;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.core.ps.runtime.internal.interpreter.ContextSnapshot;
import com.belvovio.metadata.internal.core.ps.runtime.internal.interpreter.ProcedureState;
import com.belvovio.metadata.internal.core.ps.runtime.internal.objects.DictionaryObject;
import com.belvovio.metadata.internal.core.ps.runtime.internal.objects.Procedure;
import com.belvovio.metadata.internal.core.ps.runtime.internal.stacks.ResourceStack;

import java.util.Iterator;

public final class ContextSnapshots {

    /**
     * Starts with an empty snapshot, so only objects reachable at this moment are recorded.
     */
    public static ContextSnapshot capture(RenderContext2 context) {
        if (context == null) {
            throw new ArgumentNullException2("context");
        }

        ContextSnapshot snapshot = new ContextSnapshot();
        captureObjects(context, snapshot);
        captureColors(context, snapshot);
        return snapshot;
    }

    /**
     * The snapshot must come from capture. Objects added to the context since then have no entries
     * and are handled as deleted by the restore path.
     */
    public static void restore(RenderContext2 context, ContextSnapshot snapshot) {
        if (context == null) {
            throw new ArgumentNullException2("context");
        }
        if (snapshot == null) {
            throw new ArgumentNullException2("snapshot");
        }

        restoreObjects(context, snapshot);
        restoreColors(context, snapshot);
    }

    private static void captureObjects(final RenderContext2 context, final ContextSnapshot snapshot) {
        // Walks the graphics-state stack. Values of other kinds on it are passed through and
        // ignored by captureObject.
        final Iterator iterator = context.getGraphicsState().iterator();
        while (iterator.hasNext())
            captureObject(iterator.next(), snapshot);
    }

    private static void captureColors(final RenderContext2 context, final ContextSnapshot snapshot) {
        visitEntries(context, new Action3<DictionaryObject, Object, Object>() {
            @Override
            public void invoke(DictionaryObject entry, Object key, Object value) {
                ContextSnapshots.captureObject(value, snapshot);
            }
        });
    }

    private static void restoreObjects(final RenderContext2 context, final ContextSnapshot snapshot) {
        final Iterator iterator = context.getGraphicsState().iterator();
        // Despite the helper's name, this restores each stack item. Its deletion flag is
        // discarded, so stack items with no snapshot entry are left untouched.
        while (iterator.hasNext())
            captureObjectFlagged(iterator.next(), snapshot);
    }

    private static void restoreColors(final RenderContext2 context, final ContextSnapshot snapshot) {
        visitEntries(context, new Action3<DictionaryObject, Object, Object>() {
            @Override
            public void invoke(DictionaryObject entry, Object key, Object value) {
                ContextSnapshots.restoreEntry(snapshot, entry, key, value);
            }
        });
    }

    private static void captureObject(Object value, ContextSnapshot snapshot) {
        // Only procedures and dictionaries are recorded. Other values, such as numbers, carry no
        // state to roll back.
        if (ColorMath.is(value, Procedure.class)) {
            captureTemplate((Procedure) value, snapshot);
        } else if (ColorMath.is(value, DictionaryObject.class)) {
            captureEntry((DictionaryObject) value, snapshot);
        }
    }

    private static void captureTemplate(Procedure template, ContextSnapshot snapshot) {
        // Stores a copy of the procedure body's state under the procedure object itself, so
        // restore can find it when it meets the same object again.
        snapshot.getProcedureStates().set_Item(template, template.getBody().copyState());
    }

    private static void captureEntry(DictionaryObject entry, ContextSnapshot snapshot) {
        // The copy is kept separately from the live dictionary, so later edits to the live
        // dictionary do not change the saved contents.
        snapshot.getDictionaryCopies().set_Item(entry, (DictionaryObject) entry.copy());
    }

    private static void captureObjectFlagged(Object value, ContextSnapshot snapshot) {
        captureObjectChecked(value, snapshot, new boolean[] { false });
    }

    private static void captureObjectChecked(Object value, ContextSnapshot snapshot, boolean[] isDeleted) {
        // The flag is cleared first, so a value that is neither a procedure nor a dictionary
        // reports "not deleted" and keeps its key.
        isDeleted[0] = false;
        if (ColorMath.is(value, Procedure.class)) {
            restoreTemplate((Procedure) value, snapshot, isDeleted);
        } else if (ColorMath.is(value, DictionaryObject.class)) {
            restoreEntryChecked((DictionaryObject) value, snapshot, isDeleted);
        }
    }

    /**
     * Restores one resource dictionary value and drops its key when that value has no snapshot
     * entry.
     */
    private static void restoreEntry(ContextSnapshot snapshot, DictionaryObject entry, Object key, Object value) {
        boolean[] isDeleted = { false };
        captureObjectChecked(value, snapshot, isDeleted);
        if (isDeleted[0])
            entry.remove(key);
    }

    private static void restoreTemplate(Procedure template, ContextSnapshot snapshot, boolean[] isDeleted) {
        ProcedureState[] stateRef = new ProcedureState[1];
        // tryGetValue reports through a one-element array, the same out-parameter pattern used
        // throughout this code.
        boolean flag = snapshot.getProcedureStates().tryGetValue(template, stateRef);
        ProcedureState state = stateRef[0];
        if (flag) {
            isDeleted[0] = false;
            template.restore(state);
        } else {
            // A procedure that is missing from the snapshot is left as it is. The flag only tells
            // the caller to remove it.
            isDeleted[0] = true;
        }
    }

    private static void restoreEntryChecked(DictionaryObject entry, ContextSnapshot snapshot, boolean[] isDeleted) {
        DictionaryObject[] otherRef = new DictionaryObject[1];
        boolean flag = snapshot.getDictionaryCopies().tryGetValue(entry, otherRef);
        DictionaryObject other = otherRef[0];
        if (flag) {
            isDeleted[0] = false;
            // Clearing before copying makes sure keys added after the capture do not survive. Only
            // the saved entries come back.
            entry.clear();
            other.copyTo(entry);
        } else {
            isDeleted[0] = true;
        }
    }

    // Visits every key/value pair of all resource dictionaries except the root one.
    private static void visitEntries(final RenderContext2 context,
            final Action3<DictionaryObject, Object, Object> visitor) {
        ResourceStack resources = context.getResources();
        Iterator iterator = resources.iterator();
        while (iterator.hasNext()) {
            // The cast assumes the resource stack holds only dictionaries.
            final DictionaryObject entry = (DictionaryObject) iterator.next();
            // The root is matched by identity, so neither capture nor restore ever touches its
            // entries.
            if (entry == resources.getRoot())
                continue;

            // entry is final so the inner visitor can pass the dictionary that holds each pair
            // along to the outer visitor.
            entry.forEach(new Action2<Object, Object>() {
                @Override
                public void invoke(Object key, Object value) {
                    visitor.invoke(entry, key, value);
                }
            });
        }
    }
}
