/*
 * Holds up to five text master levels copied from a TextMasterStyleAtom, identified by the
 * instance value in the atom's header. On construction it places itself in its owner: the
 * shape-slot array of a SlideContainer, or the layer-node collection of a StyleTable. copyFrom
 * replaces the levels with fresh copies. propagateLevels layers lower levels onto higher ones once
 * until the next copyFrom, and mergeFrom overlays another node's levels. register builds a
 * ParagraphList if there is none and passes the node to LayerNodeRegistrar.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.records.TextMasterLevel;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.TextMasterStyleAtom;

final class LayerNode {

    /**
     * context is set before table because table is read from it. The slot array must have room for
     * this instance value, and any node already in that slot is replaced.
     */
    LayerNode(TextMasterStyleAtom atom, SlideContainer container) {
        context = container;
        table = context.getDeserializationContext();
        this.index = atom.getHeader().getInstance();
        context.getShapeSlots()[this.index] = this;
        copyFrom(atom);
    }

    /**
     * No SlideContainer is set on this path, and the node is passed to the table together with its
     * instance value.
     */
    LayerNode(TextMasterStyleAtom atom, StyleTable styleTable) {
        table = styleTable;
        index = atom.getHeader().getInstance();
        table.getLayerNodes().addItem(index, this);
        copyFrom(atom);
    }

    private SlideContainer context;
    private int index;
    private StyleTable table;
    /**
     * Five slots for levels 0 to 4; a null slot means that level is absent.
     */
    private TextMasterLevel[] levels = new TextMasterLevel[5];
    /**
     * True once propagateLevels has run since the last copyFrom.
     */
    private boolean propagated;
    private boolean registered;

    final void copyFrom(TextMasterStyleAtom atom) {
        if (atom == null)
            return;

        // The array is replaced, so no level from an earlier copy survives; the atom must carry no
        // more than five levels.
        levels = new TextMasterLevel[5];
        for (int i = 0; i < atom.getLevels().size(); ++i) {
            // Each slot gets a new object filled through applyFrom rather than the atom's own
            // level object.
            levels[i] = new TextMasterLevel();
            levels[i].applyFrom((TextMasterLevel) atom.getLevels().get_Item(i));
        }

        // New levels undo any earlier propagation, so the next propagateLevels runs again.
        propagated = false;
    }

    private ParagraphList layout;

    final void propagateLevels() {
        if (propagated)
            return;

        // Levels run from 4 down to 1, and each defined level applies every defined lower level,
        // nearest first: level 2 with levels 1 and 0 defined applies 1 and then 0. Higher levels
        // go first, so they see the lower levels before those are themselves propagated.
        for (int level = 4; level > 0; level--)
            if (levels[level] != null)
                for (int prevLevel = level - 1; prevLevel >= 0; prevLevel--)
                    if (levels[prevLevel] != null)
                        levels[level].applyFrom(levels[prevLevel]);

        propagated = true;
    }

    // each defined level takes the nearest defined level of src at or below its own depth
    final void mergeFrom(LayerNode src) {
        if (src == null)
            return;

        for (int level = 0; level < 5; ++level) {
            if (levels[level] != null) {
                int srcLevel = level;
                while (srcLevel >= 0) {
                    if (src.getLevels()[srcLevel] != null) {
                        levels[level].applyFrom(src.getLevels()[srcLevel]);
                        break;
                    }

                    srcLevel--;
                }

                // When src has no level at or below this depth, the whole merge stops: if src
                // defines only level 2 and level 0 here is defined, the search falls to -1 and
                // levels 1 to 4 are left untouched.
                if (srcLevel < 0)
                    return;
            }
        }
    }

    final void register() {
        // layout is built only when none is set, and building it reads context.
        if (layout == null)
            layout = new ParagraphList(context.getShapeContainer());

        LayerNodeRegistrar.register(this);
        // registered is set only after the registrar returns, so a registrar that throws leaves it
        // false.
        registered = true;
    }

    final SlideContainer getContext() {
        return context;
    }

    public final StyleTable getTable() {
        return table;
    }

    final TextMasterLevel[] getLevels() {
        return levels;
    }

    final int getIndex() {
        return index;
    }

    final ParagraphList getLayout() {
        return layout;
    }

    final void setLayout(ParagraphList value) {
        layout = value;
    }

    /**
     * An instance below 5 gives -1, exactly 6 gives 0, and 5 or anything above 6 gives 1.
     */
    final int getKind() {
        return index < 5 ? -1 : index == 6 ? 0 : 1;
    }

    public final boolean isRegistered() {
        return registered;
    }
}
