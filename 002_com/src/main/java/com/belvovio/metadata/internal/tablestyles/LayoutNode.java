/*
 * Models one node in a tree that an iterative solver lays out: each node wraps a shape's scale and
 * bounds, owns its children, and delegates layout choices to a pluggable behavior with optional
 * constraint rules and dependency links. Per-node values are kept per integer key in four maps:
 * base, override, minimum and pending. getValue reads them with override first, then base, then a
 * fallback derived from the metrics or the parent. reset() must run first in each cycle because it
 * creates these maps. solveFully/solve then call iterateLayout until isSolved reports done or 100
 * iterations pass. scaleValue/applyPendingValues, propagateLimits and applyOffsets are tree-wide
 * passes that recurse through the same children list.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

class LayoutNode extends com.belvovio.metadata.internal.tablestyles.LayoutElement2 {
    /**
     * Geometry for this node, built in the constructor with a reference back to this node;
     * getValue falls back to its width, height and parameters when no map entry exists.
     */
    private ElementLayout metrics;
    /**
     * Identifiers attached to the node, starting empty; accept, findByName and collectMatching
     * iterate this list, not the single identifier field.
     */
    private final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.ElementContext> identifiers;
    /**
     * The single identifier given at construction; findNode compares it by reference, not by
     * equality.
     */
    private final com.belvovio.metadata.internal.tablestyles.ElementContext identifier;
    /**
     * Live child list that every recursive pass walks (reset, solve, scaling, offsets, limits,
     * search).
     */
    private final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> children;
    /**
     * These default vectors are replaced in the constructor with values taken from the shape's
     * presentation.
     */
    private com.belvovio.metadata.internal.tablestyles.Vector2D lowerBounds = new com.belvovio.metadata.internal.tablestyles.Vector2D();
    private com.belvovio.metadata.internal.tablestyles.Vector2D upperBounds = new com.belvovio.metadata.internal.tablestyles.Vector2D();
    private com.belvovio.metadata.internal.tablestyles.Vector2D scale = new com.belvovio.metadata.internal.tablestyles.Vector2D();
    /**
     * Supplies the name that findNode and collectMatching match on, the owner whose options give
     * the relation category and whose page size bounds offsets, and the node list this node joins
     * on construction.
     */
    private com.belvovio.metadata.internal.tablestyles.MathElementNode context;
    /**
     * Strategy that drives solving; it is null until setBehavior is called, and isSolved,
     * propagateLimits, applyOffsets, getDisplayValue and toString dereference it.
     */
    private com.belvovio.metadata.internal.tablestyles.BaseConnector behavior;
    /**
     * Optional rule set; when null, applyConstraints, allConstraintsMet and the rule loop in
     * propagateLimits do nothing.
     */
    private com.belvovio.metadata.internal.tablestyles.LayoutConstraintsNode constraints;
    /**
     * Optional dependency links, read by getExplicitValue, getLimitedValue, reset and
     * checkDependencies; null means none.
     */
    private com.belvovio.metadata.internal.tablestyles.DependencySet dependencies;
    /**
     * Second-priority value per key, read by getValue when no override exists and written through
     * updateBaseValue.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double> baseValues;
    /**
     * Highest-priority value per key, written only through setOverrideValue after clamping to the
     * recorded minimum.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double> overrideValues;
    /**
     * Smallest-magnitude value seen per key; later base and override writes are capped to it. It
     * is created only by reset().
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double> minValues;
    /**
     * Values staged by scaleValue and committed by applyPendingValues; created only by reset().
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double> pendingValues;
    /**
     * Iteration counter for solve, capped at 100; only reset() sets it back to zero, so repeated
     * solve calls share one budget per cycle.
     */
    private double progress = 0.0;

    /**
     * Name table that getPositionIndex uses to turn a variable's text into a table index before
     * mapping it to a position code.
     */
    private static final com.belvovio.metadata.internal.convert.AttributeNameTable attributeNames = new com.belvovio.metadata.internal.convert.AttributeNameTable("l", "r", "std", "init");

    public final com.belvovio.metadata.internal.tablestyles.LayoutNode getParent() {
        // The base class keeps the parent link as its own type; the cast assumes every parent in
        // the tree is a LayoutNode. The result is null at the root.
        return (com.belvovio.metadata.internal.tablestyles.LayoutNode)super.getParentElement();
    }

    /**
     * Gets the children.
     */
    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> getChildren() {
        // Returns the field itself, so adding to or removing from this list changes the tree that
        // all recursive passes visit.
        return children;
    }

    public final com.belvovio.metadata.internal.tablestyles.LayoutNode getPrevious() {
        // Sibling links come from the base class and are cast back here, as with getParent.
        return (com.belvovio.metadata.internal.tablestyles.LayoutNode)super.getPreviousElement();
    }

    public final com.belvovio.metadata.internal.tablestyles.LayoutNode getNext() {
        return (com.belvovio.metadata.internal.tablestyles.LayoutNode)super.getNextElement();
    }

    public final com.belvovio.metadata.internal.tablestyles.ElementContext getIdentifier() {
        return identifier;
    }

    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.ElementContext> getIdentifiers() {
        return identifiers;
    }

    public final com.belvovio.metadata.internal.tablestyles.MathElementNode getContext() {
        return context;
    }

    public final com.belvovio.metadata.internal.tablestyles.ElementLayout getMetrics() {
        return metrics;
    }

    /**
     * Gets the root element.
     */
    public final com.belvovio.metadata.internal.tablestyles.LayoutNode getRoot() {
        // Climbs parent links until a node without a parent is found; for a node three levels deep
        // the loop runs three times, and the root returns itself.
        com.belvovio.metadata.internal.tablestyles.LayoutNode root = this;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    /**
     * Gets the behavior.
     */
    public final com.belvovio.metadata.internal.tablestyles.BaseConnector getBehavior() {
        return behavior;
    }

    /**
     * Sets the behavior.
     */
    public final void setBehavior(com.belvovio.metadata.internal.tablestyles.BaseConnector value) {
        // Must be set before any solving, scaling, offset, limit or display-value call, since
        // those call methods on the behavior.
        behavior = value;
    }

    /**
     * Gets the constraints.
     */
    public final com.belvovio.metadata.internal.tablestyles.LayoutConstraintsNode getConstraints() {
        return constraints;
    }

    /**
     * Sets the constraints.
     */
    public final void setConstraints(com.belvovio.metadata.internal.tablestyles.LayoutConstraintsNode value) {
        constraints = value;
    }

    /**
     * Gets the dependencies.
     */
    public final com.belvovio.metadata.internal.tablestyles.DependencySet getDependencies() {
        return dependencies;
    }

    /**
     * Sets the dependencies.
     */
    public final void setDependencies(com.belvovio.metadata.internal.tablestyles.DependencySet value) {
        dependencies = value;
    }

    /**
     * Gets the lower bounds.
     */
    public final com.belvovio.metadata.internal.tablestyles.Vector2D getLowerBounds() {
        return lowerBounds;
    }

    /**
     * Gets the upper bounds.
     */
    public final com.belvovio.metadata.internal.tablestyles.Vector2D getUpperBounds() {
        return upperBounds;
    }

    /**
     * Gets the scale.
     */
    public final com.belvovio.metadata.internal.tablestyles.Vector2D getScale() {
        return scale;
    }

    /**
     * Sets the scale.
     */
    public final void scaleInto(com.belvovio.metadata.internal.tablestyles.Vector2D out) {
        // Writes the given vector into the existing scale object through copyTo, the same way
        // applyOffsets writes a clamped result into its offset, instead of replacing the field.
        out.copyTo(scale);
    }

    public LayoutNode(com.belvovio.metadata.internal.tablestyles.LayoutNode parent, com.belvovio.metadata.internal.tablestyles.ConnectorShape shape, com.belvovio.metadata.internal.tablestyles.MathElementNode context, com.belvovio.metadata.internal.tablestyles.ElementContext identifier) {
        // The base class receives the parent and shape first, so getParent and the sibling getters
        // work once the constructor returns.
        super(parent, shape);
        // Presentation values are stored as integers scaled by 100000; the next lines turn them
        // into fractions.
        final com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramPresentationSet presentation = shape.getPresentation();
        double sx = presentation.getScaleX();
        double sy = presentation.getScaleY();
        // A zero scale means unset and becomes 1; for example sx = 50000 gives 0.5, and sx = 0
        // gives 1.
        scale = new com.belvovio.metadata.internal.tablestyles.Vector2D((sx != 0) ? (sx / 100000.0) : 1, (sy != 0) ? (sy / 100000.0) : 1);
        // Bounds have no zero fallback: 25000 becomes 0.25, and 0 stays 0.
        lowerBounds = new com.belvovio.metadata.internal.tablestyles.Vector2D(presentation.getLowerX() / 100000.0, presentation.getLowerY() / 100000.0);
        upperBounds = new com.belvovio.metadata.internal.tablestyles.Vector2D(presentation.getUpperX() / 100000.0, presentation.getUpperY() / 100000.0);
        this.identifier = identifier;
        this.children = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode>();
        this.identifiers = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.ElementContext>();
        // Only the base and override maps are created here; the minimum and pending maps stay null
        // until reset(), so reset must run before setValue, recordMinValue, scaleValue or
        // applyPendingValues.
        this.baseValues = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double>();
        this.overrideValues = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double>();
        this.context = context;
        // Metrics are created after identifier, children and context are assigned and receive this
        // node, so they are built against an almost fully initialized node.
        this.metrics = new com.belvovio.metadata.internal.tablestyles.ElementLayout(this);
        // Registers the node with its context; a null context fails here by dereference, so every
        // node needs one.
        this.context.getNodes().addItem(this);
    }

    @Override
    public void accept(ILayoutVisitor visitor) {
        {
            // Emits a relation of kind 2 from each identifier's context id to this node, tagged
            // with the owner's category, before any child relation is emitted.
            Iterator disposableIterator = getIdentifiers().iterator();
            try {
                while (disposableIterator.hasNext()) {
                    com.belvovio.metadata.internal.tablestyles.ElementContext identifier = (com.belvovio.metadata.internal.tablestyles.ElementContext) disposableIterator.next();
                    visitor.addRelation(2,
                            identifier.getContextId(),
                            getId(),
                            context.getOwner().getOptions().getCategory());
                }
            } finally {
                // Iterators that also implement Disposable are disposed in a finally block, so
                // disposal happens even when the visitor throws; the same pattern follows every
                // loop in this class.
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }
        {
            Iterator disposableIterator = getChildren().iterator();
            try {
                while (disposableIterator.hasNext()) {
                    com.belvovio.metadata.internal.tablestyles.LayoutNode child = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next();
                    // For each child, a kind 3 relation from this node to the child comes first,
                    // then the recursive visit, so the walk is depth-first pre-order.
                    visitor.addRelation(3, getId(), child.getId(), context.getOwner().getOptions().getCategory());
                    child.accept(visitor);
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }
    }

    /**
     * Returns the base value for the specified constraint, or 0 if none is set.
     */
    public final double getBaseValue(int k) {
        // Absent keys and keys explicitly set to 0 both return 0.0; use hasBaseValue to tell them
        // apart.
        return baseValues.containsKey(k) ? baseValues.get_Item(k).doubleValue() : 0.0;
    }

    /**
     * Records the minimum value for the specified constraint and updates the base value.
     */
    public final void recordMinValue(int k, double v) {
        // The first value for a key becomes its minimum; later ones replace it only with a smaller
        // magnitude, so a minimum of -3 followed by 2 becomes 2. For example, recording 5 and then
        // 8 leaves the minimum at 5, and the base is capped to 5.
        if (!minValues.containsKey(k)) {
            minValues.addItem(k, v);
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(minValues.get_Item(k).doubleValue()) > com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(v)) {
            minValues.set_Item(k, v);
        }
        // The base write goes through updateBaseValue, so it is capped by the minimum just
        // recorded.
        updateBaseValue(k, v);
    }

    /**
     * Sets the base value for the specified constraint, limited by the recorded minimum.
     */
    public final void updateBaseValue(int k, double v) {
        // The cap compares magnitudes but copies the minimum's own sign: with a minimum of -3,
        // setting 4 stores -3 as the base.
        if (minValues.containsKey(k) && com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(minValues.get_Item(k).doubleValue()) < com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(v)) {
            v = minValues.get_Item(k).doubleValue();
        }
        // Insert-or-update so that an existing key is overwritten instead of added twice.
        if (baseValues.containsKey(k)) {
            baseValues.set_Item(k, v);
        } else {
            baseValues.addItem(k, v);
        }
    }

    /**
     * Returns true if a base value is set for the specified constraint.
     */
    public final boolean hasBaseValue(int k) {
        return baseValues.containsKey(k);
    }

    /**
     * Returns true if a minimum value is recorded for the specified constraint.
     */
    public final boolean hasMinValue(int k) {
        return minValues.containsKey(k);
    }

    /**
     * Scales this element's values on each of the specified constraints.
     */
    public final void scaleAll(double v, int... constraints) {
        // Each key is scaled independently, and each call recurses into the whole subtree with its
        // own staging.
        for (int k : constraints) {
            scaleValue(v, k);
        }
    }

    /**
     * Scales this element's attached constraint values on the specified constraint.
     */
    public final void scaleValue(double v, int k) {
        // Only shrinking is supported: a factor of 1 or more stages nothing, and because children
        // receive factors derived from v, such a call also stops the recursion at this node.
        if (v >= 1) {
            return;
        }

        // The linear path needs the behavior's settings to be LayoutSettings; when castTo gives
        // null, the non-linear branch below is used.
        com.belvovio.metadata.internal.tablestyles.LayoutSettings settings = com.belvovio.metadata.internal.convert.TypeConverter.castTo(getBehavior().getSettings(), com.belvovio.metadata.internal.tablestyles.LayoutSettings.class);
        // Linear scaling applies only to size-type keys with LayoutSettings; every other
        // combination takes the non-linear branch.
        boolean linearFormula = settings != null && ConstraintHelper.isSizeType(k);
        if (linearFormula) {
            // With a non-zero angle both keys 61 and 15 are staged whatever k is, because
            // getDisplayValue derives each rotated size from both values.
            if (settings.getAngle() != 0) {
                addPendingValue(61, getValue(61) * v);
                addPendingValue(15, getValue(15) * v);
            } else {
                // The code pairs key 61 with the metrics' minimum width and any other size key
                // with the minimum height. The current value is raised to that minimum before
                // scaling: value 40, minimum 60 and v = 0.5 stage 30.
                double current = (k == 61) ? getMetrics().getMinWidth() : getMetrics().getMinHeight();
                double value = getValue(k);
                if (value < current) {
                    value = current;
                }
                addPendingValue(k, value * v);
            }
        } else {
            double value;
            // For key 61 the stored value is used only when base values exist for both 61 and 63;
            // 63 is then scaled too. Otherwise the metrics width is scaled, so width 120 and v =
            // 0.5 stage 60.
            if (k == 61) {
                if (hasBaseValue(61) && hasBaseValue(63)) {
                    value = getValue(k);
                    addPendingValue(63, getValue(63) * v);
                } else {
                    value = getMetrics().getWidth();
                }
            } else if (k == 15) {
                // The same pairing for key 15 with 17, falling back to the metrics height.
                if (hasBaseValue(15) && hasBaseValue(17)) {
                    value = getValue(k);
                    addPendingValue(17, getValue(17) * v);
                } else {
                    value = getMetrics().getHeight();
                }
            } else {
                value = getValue(k);
            }
            // The staged value is not visible through getValue until applyPendingValues commits
            // it.
            addPendingValue(k, value * v);
        }

        // Children are processed after this node has staged its own value, which the linear branch
        // below reads back from pendingValues.
        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.LayoutNode child = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next();
                if (linearFormula) {
                    if (settings.getAngle() != 0) {
                        child.scaleValue(v, 61);
                        child.scaleValue(v, 15);
                    } else {
                        // A fixed child's behavior makes it shrink by the same factor as its
                        // parent, skipping the fit test below.
                        if (child.getBehavior().isFixed()) {
                            child.scaleValue(v, k);
                            continue;
                        }

                        // A non-zero parameter 13 changes the child's factor to v·(1 − (1 − p)/4);
                        // with v = 0.8 and p = 0.6 the child gets 0.8 · 0.9 = 0.72.
                        if (k == 61 && getMetrics().getParameter(13) != 0) {
                            child.scaleValue(v * (1 - (1 - getMetrics().getParameter(13)) / 4), k);
                            continue;
                        }

                        // The same rule for key 15 with parameter 14.
                        if (k == 15 && getMetrics().getParameter(14) != 0) {
                            child.scaleValue(v * (1 - (1 - getMetrics().getParameter(14)) / 4), k);
                            continue;
                        }

                        double constrainedValue;
                        double distance;
                        if (k == 61) {
                            // The target is the smaller of the scaled bounds width and the value
                            // this node just staged for 61, which is always present here because
                            // it was staged above.
                            constrainedValue = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(getMetrics().getBoundsWidth() * v, pendingValues.get_Item(61).doubleValue());
                            distance = child.getMetrics().getWidth();
                        } else {
                            constrainedValue = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(getMetrics().getBoundsHeight() * v, pendingValues.get_Item(15).doubleValue());
                            distance = child.getMetrics().getHeight();
                        }

                        // x is how far the child must shrink to fit. The child is scaled by the
                        // gentler of v and x: target 80 and child width 100 give x = 0.8, so with
                        // v = 0.6 the child gets 0.8. When x ≥ 1 the child is left unchanged, and
                        // a child size of 0 yields Infinity or NaN, neither of which passes the
                        // test.
                        double x = constrainedValue / distance;
                        if (x < 1) {
                            child.scaleValue(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.max(v, x), k);
                        }
                    }
                } else {
                    // On the non-linear path every child receives the same factor and key.
                    child.scaleValue(v, k);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }
    }

    /**
     * Applies the pending scaled values, children first.
     */
    public final void applyPendingValues() {
        // Children commit their staged values before this node does, so the whole subtree is
        // committed bottom-up.
        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).applyPendingValues();
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }

        // The keys are unboxed because the key collection yields objects.
        disposableIterator = pendingValues.getKeys().createIterator();
        try {
            while (disposableIterator.hasNext()) {
                int key = com.belvovio.metadata.internal.convert.TypeConverter.unboxTo(disposableIterator.next(), int.class).intValue();
                // Commits go through setValue, so each staged value also lowers the recorded
                // minimum, becomes the override, and is capped by that minimum.
                setValue(key, pendingValues.get_Item(key).doubleValue());
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }

        // Clearing prevents a later applyPendingValues call from committing the same values again.
        pendingValues.clear();
    }

    /**
     * Sets an override value for the specified constraint.
     */
    public final void setOverrideValue(int k, double v) {
        // Capping works as in updateBaseValue: the magnitude is limited to the minimum's, and the
        // minimum's sign is taken.
        if (minValues.containsKey(k) && com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(minValues.get_Item(k).doubleValue()) < com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(v)) {
            v = minValues.get_Item(k).doubleValue();
        }

        if (!overrideValues.containsKey(k)) {
            overrideValues.addItem(k, v);
        } else {
            overrideValues.set_Item(k, v);
        }

        // Writes to keys 22 and 27 also invalidate the metrics; other keys leave the metrics
        // untouched.
        if (k == 22 || k == 27) {
            getMetrics().invalidate();
        }
    }

    /**
     * Sets the value for the specified constraint.
     */
    public final void setValue(int k, double v) {
        // The plain setter never forces the minimum, so repeated setValue calls can only keep or
        // reduce a value's magnitude.
        setValueChecked(k, v, false);
    }

    /**
     * Sets the value for the specified constraint; with overrideBase the recorded minimum is always replaced.
     */
    public final void setValueChecked(int k, double v, boolean overrideBase) {
        // Without overrideBase, setting 5 and then 8 keeps the minimum at 5, and the override is
        // capped to 5. With overrideBase the minimum becomes 8 first, so the override stores 8
        // unchanged.
        if (!minValues.containsKey(k)) {
            minValues.addItem(k, v);
        } else if (overrideBase || com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(minValues.get_Item(k).doubleValue()) > com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.abs(v)) {
            minValues.set_Item(k, v);
        }

        setOverrideValue(k, v);
    }

    /**
     * Insert-or-update for the staging map; a second stage for the same key replaces the first.
     */
    private void addPendingValue(int k, double v) {
        if (!pendingValues.containsKey(k)) {
            pendingValues.addItem(k, v);
        } else {
            pendingValues.set_Item(k, v);
        }
    }

    public final double getMinValue(int k) {
        // An absent minimum is reported as Double.MAX_VALUE, so callers can treat it as unbounded
        // when comparing.
        return minValues.containsKey(k) ? minValues.get_Item(k).doubleValue() : Double.MAX_VALUE;
    }

    public final double getValue(int k) {
        // Priority order is override, then base, then a fallback computed from metrics or the
        // parent.
        if (overrideValues.containsKey(k)) {
            return overrideValues.get_Item(k).doubleValue();
        }

        // Use base value if available.
        if (baseValues.containsKey(k)) {
            return baseValues.get_Item(k).doubleValue();
        }

        // Resolve from the metrics or the parent.
        if (ConstraintHelper.isSizeType(k)) {
            // For size keys, a non-zero metrics width answers key 61 and a non-zero height answers
            // key 15. Otherwise the value is inherited from the parent's display value when the
            // parent's behavior is a ConstraintLayout, and in every other case it is 0.
            if (k == 61 && getMetrics().getWidth() != 0) {
                return getMetrics().getWidth();
            }
            if (k == 15 && getMetrics().getHeight() != 0) {
                return getMetrics().getHeight();
            }
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(getParent().getBehavior(), com.belvovio.metadata.internal.tablestyles.ConstraintLayout.class)) {
                return getParent().getDisplayValue(k);
            }
            return 0;
        }

        // Positional keys combine parameter 0 with the width or parameter 1 with the height; with
        // parameter 0 = 10 and width = 40, key 18 gives 10, key 8 gives 30 and key 24 gives 50.
        switch (k) {
            case 10:
                return getMetrics().getParameter(1) + getMetrics().getHeight() / 2;
            case 18:
                return getMetrics().getParameter(0);
            case 8:
                return getMetrics().getParameter(0) + getMetrics().getWidth() / 2;
            case 24:
                return getMetrics().getParameter(0) + getMetrics().getWidth();
            case 32:
                return getMetrics().getParameter(1);
            case 1:
                return getMetrics().getParameter(1) + getMetrics().getHeight();
            // Keys that have no stored value, are not size keys and are not listed above read as
            // 0.
            default:
                return 0;
        }
    }

    public final double getDisplayValue(int k) {
        // Rotation applies only when the behavior's settings are LayoutSettings with a non-zero
        // angle and the key is a size key.
        com.belvovio.metadata.internal.tablestyles.LayoutSettings settings = com.belvovio.metadata.internal.convert.TypeConverter.castTo(behavior.getSettings(), com.belvovio.metadata.internal.tablestyles.LayoutSettings.class);
        if (settings != null && settings.getAngle() != 0) {
            if (ConstraintHelper.isSizeType(k)) {
                // The rotated size is computed from both unrotated values; key 61 takes its X
                // component and any other size key its Y component.
                com.belvovio.metadata.internal.tablestyles.Vector2D point =
                        ConstraintHelper.rotatedSize(settings.getAngle(), getValue(61), getValue(15)).clone();
                return (k == 61) ? point.coordX : point.coordY;
            }
        }

        // Without rotation the display value equals getValue, including its parent fallback.
        return getValue(k);
    }

    public final double getExplicitValue(int k) {
        // Returns the value of the first link with type k and scope 1, in link order; without
        // dependencies or a matching link the result is NaN.
        double value = Double.NaN;
        if (dependencies != null) {
            for (com.belvovio.metadata.internal.tablestyles.DependencyLink link : dependencies.getLinks()) {
                if (link.getConstraintType() == k && link.getLinkScope() == 1) {
                    return link.getLinkValue();
                }
            }
        }

        return value;
    }

    public final double getLimitedValue(com.belvovio.metadata.internal.tablestyles.ConstraintRule c) {
        // Starts from the rule's own value and lowers it to the smallest matching limit below it.
        // A rule of 50 with matching limits 40 and 30 yields 30, while a rule whose point type is
        // 1 is never lowered.
        double value = c.getConstraintValue();
        if (dependencies != null) {
            for (com.belvovio.metadata.internal.tablestyles.DependencyLink link : dependencies.getLimitLinks()) {
                if (link.getLinkScope() == c.getScope()
                        && com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(link.getLinkScopeName(), c.getScopeName())
                        && link.getConstraintType() == c.getType()
                        && c.getPointType() != 1
                        && link.getLimit() < value)
                    value = link.getLimit();
            }
        }

        return value;
    }

    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> findDescendants(int specifier, String name, int typeIdentifier) {
        // Builds a fresh list; the specifier picks the mode: 0 gives nothing, 1 gives only this
        // node, 3 searches all depths, and any other value searches direct children only.
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode>();
        collectMatching(this, specifier, name, typeIdentifier, result);
        return result;
    }

    /**
     * Depth-first: each child's identifiers are tested before its subtree and before the next
     * sibling, and the first match wins. This node itself is never tested, and null means no
     * match.
     */
    public final com.belvovio.metadata.internal.tablestyles.LayoutNode findByName(String name) {
        // Searches the descendants recursively for one that has an identifier with the specified name.
        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.LayoutNode child = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next();
                {
                    Iterator disposableIterator1 = child.getIdentifiers().iterator();
                    try {
                        while (disposableIterator1.hasNext()) {
                            com.belvovio.metadata.internal.tablestyles.ElementContext identifier = (com.belvovio.metadata.internal.tablestyles.ElementContext) disposableIterator1.next();
                            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(identifier.getContextName(), name)) {
                                return child;
                            }
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator1, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                            ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator1).dispose();
                        }
                    }
                }

                // The child's subtree is searched only after none of the child's own identifiers
                // matched.
                com.belvovio.metadata.internal.tablestyles.LayoutNode found = child.findByName(name);
                if (found != null) {
                    return found;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }

        return null;
    }

    /**
     * Pre-order search that tests this node first; the identifier is compared by reference, so an
     * equal but distinct object does not match.
     */
    public final com.belvovio.metadata.internal.tablestyles.LayoutNode findNode(String name, com.belvovio.metadata.internal.tablestyles.ElementContext identifier) {
        // Returns this node or a descendant whose context name matches and, if an identifier is given, whose identifier is that one.
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(getContext().getName(), name)
                && (identifier == null || getIdentifier() == identifier))
            return this;

        // Returns the first match in child order; null when neither this node nor any descendant
        // matches.
        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.LayoutNode found = ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).findNode(name, identifier);
                if (found != null) {
                    return found;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }

        return null;
    }

    /**
     * Returns the children whose behavior is not a connector router.
     */
    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> getFilteredChildren() {
        // Returns a new list in child order, so callers may change it without touching the tree.
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> output = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode>();

        Iterator disposable = getChildren().iterator();
        try {
            while (disposable.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.LayoutNode child = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposable.next();
                // Children whose behavior is a ConnectorRouter2 are left out; all others are kept.
                if (!com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(child.behavior, com.belvovio.metadata.internal.tablestyles.ConnectorRouter2.class)) {
                    output.addItem(child);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposable, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposable).dispose();
            }
        }

        return output;
    }

    /**
     * Resets this layout element and the cascading sub-elements to prepare them for the next solving cycle.
     */
    public final void reset() {
        // Setting progress to zero gives the next solve a fresh budget of 100 iterations.
        progress = 0.0;
        // Fresh maps replace the old ones rather than clearing them. The minimum and pending maps
        // exist only from this point on.
        baseValues = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double>();
        overrideValues = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double>();
        pendingValues = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double>();
        minValues = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Integer, Double>();
        // Metrics state is reset before the children so that the whole subtree starts the new
        // cycle together.
        getMetrics().resetState();
        {
            // Children reset recursively before this node's dependency offsets are cleared.
            Iterator disposableIterator = getChildren().iterator();
            try {
                while (disposableIterator.hasNext()) {
                    ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).reset();
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }

        // Reset the offsets of the nodes linked through matching scope 3 dependencies.
        if (dependencies != null) {
            for (com.belvovio.metadata.internal.tablestyles.DependencyLink dependency : dependencies.getLinks()) {
                if (dependency.getLinkScope() == 3 && ConstraintHelper.isEqualizedType(dependency.getConstraintType())) {
                    // The linked nodes are resolved relative to this node, and only their metrics
                    // offsets are reset, not their value maps.
                    Iterator disposableIterator1 = dependency.getLinkedNodes(this).iterator();
                    try {
                        while (disposableIterator1.hasNext()) {
                            ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator1.next()).getMetrics().resetOffset();
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator1, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                            ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator1).dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * isSolved has side effects: it prepares and applies rules and may run nested layout passes,
     * so even the first check changes the layout. Because progress is only reset by reset(), a
     * second call after the budget is spent just evaluates isSolved once.
     */
    public final void solve() {
        boolean solved = isSolved();
        while (!solved && progress < 100.0) {
            iterateLayout();
            solved = isSolved();
            progress++;
        }
    }

    /**
     * Performs the second pass that adjusts the children offsets.
     */
    public final void applyOffsets() {
        // Each child moves by the offset its parent's behavior reports, both its box and its
        // content, after clamping to the page; a zero offset is skipped.
        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.LayoutNode child = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next();
                com.belvovio.metadata.internal.tablestyles.Vector2D offset = behavior.getOffset(child).clone();
                if (offset.coordX == 0 && offset.coordY == 0) {
                    continue;
                }

                // Keep the child inside the page bounds.
                child.clampOffset(offset.clone()).copyTo(offset);

                child.getMetrics().moveBy(offset.coordX, offset.coordY);
                child.getMetrics().moveContentBy(offset.coordX, offset.coordY);
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }

        // Recursion runs in a separate loop, so all siblings are moved before any grandchild's
        // offset is applied.
        disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).applyOffsets();
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }
    }

    /**
     * Runs pre-order: this node's rules and behavior limits are handled before the children's.
     */
    public final void propagateLimits() {
        if (getConstraints() != null) {
            for (com.belvovio.metadata.internal.tablestyles.ConstraintRule rule : getConstraints().getConstraintList()) {
                // Only rules of type 7 take part here.
                if (rule.getType() != 7) {
                    continue;
                }
                com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> targets = rule.getTargets(this);
                // NaN means no limit was found; among router targets the smallest non-NaN limit
                // wins, so limits 12, NaN and 9 give 9.
                double value = Double.NaN;
                {
                    Iterator disposable = targets.iterator();
                    try {
                        while (disposable.hasNext()) {
                            com.belvovio.metadata.internal.tablestyles.LayoutNode target = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposable.next();
                            com.belvovio.metadata.internal.tablestyles.ConnectorRouter2 router = com.belvovio.metadata.internal.convert.TypeConverter.castTo(target.getBehavior(), com.belvovio.metadata.internal.tablestyles.ConnectorRouter2.class);
                            // Targets without a ConnectorRouter2 behavior contribute no limit but
                            // still receive the chosen value below.
                            if (router != null) {
                                double x = router.computeLimit(target);
                                if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(x) && (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(value) || value > x)) {
                                    value = x;
                                }
                            }
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposable, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                            ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposable).dispose();
                        }
                    }
                }

                // When a limit exists, every target of the rule gets it through setValue, which
                // also records it as the minimum for key 7.
                if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(value)) {
                    {
                        Iterator disposable = targets.iterator();
                        try {
                            while (disposable.hasNext()) {
                                ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposable.next()).setValue(7, value);
                            }
                        } finally {
                            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposable, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposable).dispose();
                            }
                        }
                    }
                }
            }
        }

        // The behavior applies its own limits after the rule-driven ones and before the children
        // are visited.
        behavior.applyLimits(this);

        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).propagateLimits();
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }
    }

    /**
     * Refreshes metrics for the entire hierarchy.
     */
    public final void refreshMetrics() {
        // Refreshes this node's metrics before its children's, so children are refreshed after
        // their parent.
        getMetrics().refresh();

        Iterator disposableIterator = getChildren().iterator();
        try {
            while (disposableIterator.hasNext()) {
                ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).refreshMetrics();
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }
    }

    /**
     * Runs one unconditional layout pass before the solve loop, so at least one pass happens even
     * when the iteration budget is already spent.
     */
    public final void solveFully() {
        iterateLayout();
        solve();
    }

    private void iterateLayout() {
        // Metrics for the whole subtree are refreshed before any node is solved.
        refreshMetrics();

        com.belvovio.metadata.internal.tablestyles.Collections.Generic.Stack<com.belvovio.metadata.internal.tablestyles.LayoutNode> queue = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Stack<com.belvovio.metadata.internal.tablestyles.LayoutNode>();
        // The stack holds every descendant but not this node. pushAll pushes a node's direct
        // children before their subtrees, so for children A and B with A holding A1 the pushes are
        // A, B, A1 and the pops are A1, B, A.
        pushAll(queue);

        // Each popped node runs its own solve loop, which in turn calls iterateLayout on its
        // subtree, so passes nest.
        while (queue.size() != 0) {
            ((com.belvovio.metadata.internal.tablestyles.LayoutNode) queue.pop()).solve();
        }
    }

    private boolean isSolved() {
        // The behavior prepares the node before any check reads its values.
        behavior.prepare(this);

        // allConstraintsMet may lower values while checking. When it reports changes, rules are
        // applied and the subtree is laid out again before continuing.
        if (!allConstraintsMet()) {
            behavior.applyRules(this);
            iterateLayout();
        }

        // Rules are applied again unconditionally; a false result triggers another pass and also
        // keeps the node from being reported as solved below.
        boolean rulesApplied = behavior.applyRules(this);
        if (!rulesApplied) {
            iterateLayout();
        }

        // Size groups are aligned to their largest member after the passes above.
        applyConstraints();

        // Each later check runs only if every earlier one passed; checkFinal is reached only when
        // layout, dependencies and rule application all succeeded.
        boolean done = behavior.checkLayout(this);

        if (done) {
            done &= checkDependencies(this);
        }

        if (done) {
            done &= rulesApplied;
        }

        if (done) {
            done = behavior.checkFinal(this);
        }

        return done;
    }

    /**
     * With no dependencies the node counts as satisfied. Otherwise each dependent node is tested
     * once, even if several links name it.
     */
    private boolean checkDependencies(com.belvovio.metadata.internal.tablestyles.LayoutNode node) {
        boolean done = true;
        if (node.getDependencies() != null) {
            // Tracks the smallest value over all dependents, each read under its own link's
            // constraint type.
            double value = Double.MAX_VALUE;

            com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> targets = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode>();
            for (com.belvovio.metadata.internal.tablestyles.DependencyLink dependency : node.getDependencies().getLinks()) {
                Iterator disposableIterator1 = dependency.getDependentNodes(node).iterator();
                try {
                    while (disposableIterator1.hasNext()) {
                        com.belvovio.metadata.internal.tablestyles.LayoutNode l = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator1.next();
                        if (targets.containsItem(l)) {
                            continue;
                        }

                        targets.addItem(l);

                        // Each dependent is expected to have a BulletListLayout behavior; this
                        // local shadows the field of the same name.
                        com.belvovio.metadata.internal.tablestyles.BulletListLayout behavior = com.belvovio.metadata.internal.convert.TypeConverter.castTo(l.getBehavior(), com.belvovio.metadata.internal.tablestyles.BulletListLayout.class);
                        value = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(value, l.getValue(dependency.getConstraintType()));
                        // One failing fit makes the whole check fail; the link value is passed as
                        // both arguments.
                        done &= behavior.fits(l, dependency.getLinkValue(), dependency.getLinkValue());
                    }
                } finally {
                    if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator1, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator1).dispose();
                    }
                }
            }

            // On failure every dependent receives the overall minimum, so dependents at 30 and 20
            // both get 20, and the method reports not solved so another iteration runs.
            if (!done) {
                {
                    Iterator disposableIterator = targets.iterator();
                    try {
                        while (disposableIterator.hasNext()) {
                            com.belvovio.metadata.internal.tablestyles.BulletListLayout.applyValue((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next(), value);
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                            ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                        }
                    }
                }

                return false;
            }

            return done;
        }

        return done;
    }

    /**
     * Applies the size constraints to their target groups after iterating the layout.
     */
    private void applyConstraints() {
        // Only size-type rules are used here; every other rule type is ignored.
        if (constraints == null) {
            return;
        }

        for (com.belvovio.metadata.internal.tablestyles.ConstraintRule rule : constraints.getConstraintList()) {
            if (ConstraintHelper.isSizeType(rule.getType())) {
                clampGroup(rule.getTargets(this), rule.getType());
            }
        }
    }

    /**
     * Updates the size of the sibling elements after determining the largest value.
     */
    private static void clampGroup(com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> layouts, int k) {
        // Only BulletListLayout nodes that are enabled and already have the relevant size set
        // contribute: height for key 15, width for any other key. NaN means none did.
        double limit = Double.NaN;
        {
            Iterator disposable = layouts.iterator();
            try {
                while (disposable.hasNext()) {
                    com.belvovio.metadata.internal.tablestyles.LayoutNode layout = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposable.next();
                    if (!com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(layout.getBehavior(), com.belvovio.metadata.internal.tablestyles.BulletListLayout.class)
                            || !layout.getMetrics().isEnabled()
                            || ((k == 15) ? !layout.getMetrics().isHeightSet() : !layout.getMetrics().isWidthSet())) {
                        continue;
                    }

                    double value = layout.getValue(k);
                    // Tracks the largest contributing value, so sizes 40 and 55 give a limit of
                    // 55.
                    if (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(limit) || limit < value) {
                        limit = value;
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposable, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposable).dispose();
                }
            }
        }

        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(limit)) {
            Iterator disposableIterator = layouts.iterator();
            try {
                while (disposableIterator.hasNext()) {
                    com.belvovio.metadata.internal.tablestyles.LayoutNode layout = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next();
                    // Every BulletListLayout in the group is adjusted, even disabled ones or those
                    // without a set size. Writes go to the metrics for keys 15 and 61 only, not to
                    // the value maps.
                    if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(layout.getBehavior(), com.belvovio.metadata.internal.tablestyles.BulletListLayout.class)) {
                        double value = layout.getValue(k);
                        if (ConstraintHelper.differs(value, limit)) {
                            if (k == 15) {
                                layout.getMetrics().setHeight(limit);
                            } else if (k == 61) {
                                layout.getMetrics().setWidth(limit);
                            }
                        }
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }
    }

    /**
     * Determines if the restraints declared for this node are satisfied.
     */
    private boolean allConstraintsMet() {
        // Returns false when any group had to be changed; the groups are lowered as a side effect.
        boolean done = true;
        if (constraints != null) {
            for (com.belvovio.metadata.internal.tablestyles.ConstraintRule rule : constraints.getConstraintList()) {
                // First pass: rules of an equalized type lower their target group to its smallest
                // member.
                if (!ConstraintHelper.isEqualizedType(rule.getType())) {
                    continue;
                }
                com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> group = rule.getTargets(this);
                done &= equalizeGroup(group, rule.getType());
            }

            for (com.belvovio.metadata.internal.tablestyles.ConstraintRule rule : constraints.getRuleList()) {
                // Second pass: only rules where both the type and the reference type are 22 and
                // the operator is 2 are used; their targets and reference targets form one group.
                if (rule.getType() != 22 || rule.getReferenceType() != 22 || rule.getOperator() != 2) {
                    continue;
                }
                com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> group = rule.getTargets(this);
                group.addRange(rule.getReferenceTargets(this));

                // A group of one node has nothing to equalize.
                if (group.size() > 1) {
                    done &= equalizeGroup(group, rule.getType());
                }
            }
        }

        return done;
    }

    /**
     * Modifies the group to reduce values to the smallest value.
     */
    private static boolean equalizeGroup(com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> layouts, int k) {
        // Returns true when nothing had to change, so a group at 30, 25 and 40 returns false once,
        // after which all three read 25.
        boolean done = true;
        double result = Double.NaN;

        Iterator disposableIterator = layouts.iterator();
        try {
            while (disposableIterator.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.LayoutNode layout = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next();
                // Only enabled BulletListLayout nodes whose height is not set supply the minimum,
                // whatever key is being equalized.
                if (!com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(layout.getBehavior(), com.belvovio.metadata.internal.tablestyles.BulletListLayout.class)
                        || !layout.getMetrics().isEnabled()
                        || layout.getMetrics().isHeightSet())
                    continue;

                double value = layout.getValue(k);
                if (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(result) || result > value) {
                    result = value;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
            }
        }

        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(result)) {
            Iterator disposable1 = layouts.iterator();
            try {
                while (disposable1.hasNext()) {
                    com.belvovio.metadata.internal.tablestyles.LayoutNode layout = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposable1.next();
                    // Every enabled BulletListLayout node is lowered, including those skipped when
                    // finding the minimum; values are never raised.
                    if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(layout.getBehavior(), com.belvovio.metadata.internal.tablestyles.BulletListLayout.class)
                            && layout.getMetrics().isEnabled()) {
                        double value = layout.getValue(k);
                        // differs decides whether two values count as different; a node already
                        // equal under that test is left alone and does not mark the group as
                        // changed.
                        if (result < value && ConstraintHelper.differs(value, result)) {
                            // setValue also records the new minimum, so later writes cannot raise
                            // the value again in this cycle.
                            layout.setValue(k, result);
                            done = false;
                        }
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposable1, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposable1).dispose();
                }
            }
        }

        return done;
    }

    public final int getPositionIndex(com.belvovio.metadata.internal.tablestyles.MathElementNode node) {
        // The position text comes from variable 7 of the given node, evaluated for this node.
        String typeName = node.getVariableValue(7, this);
        {
            // Table index 0 maps to 0, 1 to 1 and 2 to 3; any other index maps to 4.
            int switchValue = attributeNames.getIndex(typeName);
            switch (switchValue) {
                case 0:
                    return 0;

                case 1:
                    return 1;

                case 2:
                    return 3;

                default:
                    return 4;
            }
        }
    }

    public final boolean needsRelayout() {
        // Operator precedence groups the non-absolute test with StretchBehavior only. A
        // BulletListLayout node qualifies whenever it has a shape and non-zero width and height.
        return getMetrics().getShape() != null
                && (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(behavior, com.belvovio.metadata.internal.tablestyles.BulletListLayout.class)
                || com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(behavior, com.belvovio.metadata.internal.tablestyles.StretchBehavior.class) && !getMetrics().isAbsolute())
                && getMetrics().getWidth() != 0 && getMetrics().getHeight() != 0;
    }

    @Override
    public String toString() {
        // The text comes entirely from the behavior.
        return getBehavior().toString();
    }

    @Override
    protected com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutElement2> getChildList() {
        // Builds a new list sized to the children, with elements typed as the base class, so
        // changes to it do not affect the children list.
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutElement2> list = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutElement2>(children.size());
        {
            Iterator disposableIterator = children.iterator();
            try {
                while (disposableIterator.hasNext()) {
                    list.addItem((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next());
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }

        return list;
    }

    /**
     * With specifier 1 only the start node is added; with 0 nothing is added. Any other value
     * tests the start node's children, and specifier 3 also recurses into every child whether it
     * matched or not, giving pre-order results.
     */
    private void collectMatching(com.belvovio.metadata.internal.tablestyles.LayoutNode parent, int specifier, String name, int typeIdentifier, com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.tablestyles.LayoutNode> values) {
        if (specifier == 1) {
            values.addItem(parent);
        } else if (specifier != 0) {
            // Match by the node name, or by the identifier kind when no name is given; specifier 3 recurses.
            Iterator disposable = parent.getChildren().iterator();
            try {
                while (disposable.hasNext()) {
                    com.belvovio.metadata.internal.tablestyles.LayoutNode descendant = (com.belvovio.metadata.internal.tablestyles.LayoutNode) disposable.next();
                    // A child whose context name equals the requested name is added without
                    // checking identifier kinds.
                    if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(name, descendant.getContext().getName())) {
                        values.addItem(descendant);
                    } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(name)) {
                        boolean matches = (typeIdentifier == 1);
                        if (!matches) {
                            Iterator disposableIterator = descendant.getIdentifiers().iterator();
                            try {
                                while (disposableIterator.hasNext()) {
                                    com.belvovio.metadata.internal.tablestyles.ElementContext identifier = (com.belvovio.metadata.internal.tablestyles.ElementContext) disposableIterator.next();
                                    if (identifier.matchesKind(identifier.getKind(), typeIdentifier)) {
                                        matches = true;
                                    }
                                }
                            } finally {
                                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                                }
                            }
                        }

                        if (matches) {
                            values.addItem(descendant);
                        }
                    }

                    // Recursion starts from each child, so only descendants, never the start node,
                    // are added in this mode.
                    if (specifier == 3) {
                        collectMatching(descendant, specifier, name, typeIdentifier, values);
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposable, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposable).dispose();
                }
            }
        }
    }

    /**
     * Direct children are pushed before any grandchildren, which sets the pop order used by
     * iterateLayout.
     */
    private void pushAll(com.belvovio.metadata.internal.tablestyles.Collections.Generic.Stack<com.belvovio.metadata.internal.tablestyles.LayoutNode> queue) {
        {
            Iterator disposableIterator = getChildren().iterator();
            try {
                while (disposableIterator.hasNext()) {
                    queue.push((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next());
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }

        {
            Iterator disposableIterator = getChildren().iterator();
            try {
                while (disposableIterator.hasNext()) {
                    ((com.belvovio.metadata.internal.tablestyles.LayoutNode) disposableIterator.next()).pushAll(queue);
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(disposableIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) disposableIterator).dispose();
                }
            }
        }
    }

    /**
     * Shifts a proposed offset so that this node's bounds stay within the page size, and returns a
     * new vector; the input vector is not modified.
     */
    private com.belvovio.metadata.internal.tablestyles.Vector2D clampOffset(com.belvovio.metadata.internal.tablestyles.Vector2D value) {
        double x = value.coordX;
        double y = value.coordY;
        com.belvovio.metadata.internal.tablestyles.Vector2D bounds = getContext().getOwner().getPageSize().clone();

        // Satisfy the horizontal position.
        double left = getMetrics().getOffsetX() + value.coordX;
        double right = left + getMetrics().getBoundsWidth();

        // Only one side is corrected: with page width 100, offsetX 50, width 40 and a shift of 20,
        // right is 110 and the shift becomes 10. A node wider than the page that starts at or
        // right of 0 is right-aligned and may end up left of 0.
        if (left < 0) {
            x -= left;
        } else if (right > bounds.coordX) {
            x -= (right - bounds.coordX);
        }

        // Satisfy the vertical position.
        double top = getMetrics().getOffsetY() + value.coordY;
        double bottom = top + getMetrics().getBoundsHeight();

        // The vertical axis follows the same rule, using the page height and the bounds height.
        if (top < 0) {
            y -= top;
        } else if (bottom > bounds.coordY) {
            y -= (bottom - bounds.coordY);
        }

        return new com.belvovio.metadata.internal.tablestyles.Vector2D(x, y);
    }
}
