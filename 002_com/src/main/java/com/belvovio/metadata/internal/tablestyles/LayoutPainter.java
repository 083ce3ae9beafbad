/*
 * Holds a timing tree and an effect tree and keeps them in step, applying each operation (clear,
 * copy, load, apply and compare) to both trees. assignFrom first copies both trees from a snapshot
 * and then overlays them with values loaded from a format source; a null snapshot or null source
 * skips its step.
 */
package com.belvovio.metadata.internal.tablestyles;

final class LayoutPainter extends ComparableBase<FormatSource, LayoutPainter> implements LayoutFormat {
    TimingTreeFormat timingTree = new TimingTreeFormat((ShapeListener)null);
    EffectTreeFormat effectTree = new EffectTreeFormat((Shape3DElement)null);

    final void resetTrees() {
        this.timingTree.clear();
        this.effectTree.clear();
    }

    @Override
    public final TimingTreeView getTimingTree() {
        return this.timingTree;
    }

    @Override
    public final EffectTreeView getEffectTree() {
        return this.effectTree;
    }

    final void copyFrom(Snapshot snapshot) {
        if (snapshot == null) {
            return;
        }

        // The snapshot must be another LayoutPainter; any other Snapshot type makes this cast
        // throw.
        LayoutPainter other = (LayoutPainter)snapshot;
        this.timingTree.assign(other.timingTree);
        this.effectTree.assign(other.effectTree);
    }

    @Override
    void assignFrom(Snapshot snapshot, FormatSource source) {
        this.copyFrom(snapshot);
        this.loadFromSource(source);
    }

    final void loadFromSource(FormatSource source) {
        if (source == null) {
            return;
        }

        this.timingTree.load((ShapeListener)source.getColorBehavior());
        this.effectTree.load((Shape3DElement)source.getShape3D());
    }

    @Override
    void buildTrees(NamedRangeEntry entry, DeltaRecord delta) {
        this.timingTree.apply(entry, delta);
        this.effectTree.apply(entry, delta);
    }

    @Override
    boolean treesEqual(LayoutPainter other) {
        // A null other is never equal; otherwise both trees must match.
        return other == null ? false : this.timingTree.isEqual(other.timingTree) && this.effectTree.isEqual(other.effectTree);
    }
}
