/*
 * Holds the constraint rules of one layout tree node, puts them in order, and applies them to the
 * layout nodes that registered with it. visit records each LayoutNode and points that node back at
 * this object, so visits have to happen before prepare. prepare first reorders the child rules and
 * fills four filtered arrays. Then, for each recorded node in visit order, it writes each rule's
 * computed value into the base values of the rule's targets and lets a ConstraintLayout behaviour
 * resize its children.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.RowItem;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ResourceBase;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import java.util.Iterator;

class LayoutConstraintsNode extends TreeNode {
    /**
     * All four arrays stay null until prepare has run buildConstraintArrays, and the getters
     * return them directly.
     */
    private ConstraintRule[] selfFromSelfConstraints;
    private ConstraintRule[] selfFromChildrenConstraints;
    private ConstraintRule[] forChildrenConstraints;
    private ConstraintRule[] equalizerConstraints;
    /**
     * Layout nodes in visit order; prepare applies constraints to them in this same order.
     */
    private ItemList<LayoutNode> layoutNodes = new ItemList<>();

    public final ConstraintRule[] getSelfFromSelfConstraints() {
        return selfFromSelfConstraints;
    }

    public final ConstraintRule[] getSelfFromChildrenConstraints() {
        return selfFromChildrenConstraints;
    }

    public final ConstraintRule[] getForChildrenConstraints() {
        return forChildrenConstraints;
    }

    public final ConstraintRule[] getEqualizerConstraints() {
        return equalizerConstraints;
    }

    public LayoutConstraintsNode(RowItem rowItem) {
    }

    @Override
    public void visit(LayoutNode styleNode, ElementContext context) {
        layoutNodes.addItem(styleNode);
        styleNode.setConstraints(this);
    }

    @Override
    protected void prepare() {
        // The reordering has to come first, because applyConstraintsTo walks the child list in its
        // rebuilt order, and that order decides which rule writes a target's base value first.
        buildConstraintArrays();
        Iterator<LayoutNode> iterator = layoutNodes.getItemEnumerator();
        try {
            while (iterator.hasNext()) {
                LayoutNode styleNode = iterator.next();
                applyConstraintsTo(styleNode);
                // Let layouts that react to constraint values resize their children.
                ConstraintLayout layout = (ConstraintLayout) TypeConverter.castTo(styleNode.getBehavior(), ConstraintLayout.class);
                if (layout != null)
                    layout.resizeChildren(styleNode);
            }
        } finally {
            // The enumerator is disposed only when it implements Disposable; every loop in this
            // class closes with the same pattern.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Runs each child rule against one layout node. For each rule it resolves the targets from
     * that node, decides whether the rule may write, computes the value once, and stores it as
     * each target's base value for the rule's attribute.
     */
    private void applyConstraintsTo(LayoutNode styleNode) {
        Iterator<ConstraintRule> iterator = getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ConstraintRule constraint = iterator.next();
                ItemList<LayoutNode> targets = constraint.resolveTargets(styleNode);
                // A rule with no targets is skipped. So is a type-21 rule with constant 0, unless
                // its phase is 1: a type-21 rule with constant 0 and phase 2 does nothing.
                if ((targets.size() > 0) && ((constraint.getType() != 21) || (constraint.getConstant() != 0.0D) || (constraint.getPhase() == 1))) {
                    boolean shouldUpdate = false;
                    // Rules on size attributes write only in phase 1 or 2; rules on any other
                    // attribute always write.
                    if (ConstraintHelper.isSizeAttribute(constraint.getAttribute())) {
                        if ((constraint.getPhase() == 2) || (constraint.getPhase() == 1))
                            shouldUpdate = true;
                    } else
                        shouldUpdate = true;
                    if (shouldUpdate) {
                        double value = computeConstraintValue(constraint, styleNode);
                        Iterator<LayoutNode> targetIterator = targets.getItemEnumerator();
                        try {
                            while (targetIterator.hasNext()) {
                                LayoutNode target = targetIterator.next();
                                double previousValue = target.getBaseValue(constraint.getAttribute());
                                // A target is updated when its current base value is 0, or when
                                // the value differs and the rule's axis is not 1. An axis-1 rule
                                // therefore only fills base values that are still 0. For example,
                                // with a previous value of 40 and a new value of 60, an axis-2
                                // rule writes 60 and an axis-1 rule keeps 40.
                                if ((previousValue == 0.0D) || (previousValue != value) && (constraint.getAxis() != 1))
                                    target.updateBaseValue(constraint.getAttribute(), value);
                            }
                        } finally {
                            if (TypeConverter.isIterator(targetIterator, Disposable.class))
                                ((Disposable) targetIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Type-21 rules return their constant. With source kind 1, the node's value for the rule's
     * type is scaled, and the rule's axis picks which value is read. Any other source kind first
     * looks for a matching sibling rule. Failing that, it scales the display value when the type
     * is a size attribute, and otherwise returns 0.
     */
    private double computeConstraintValue(ConstraintRule constraint, LayoutNode styleNode) {
        double result = 0.0D;
        // type 21 holds a constant value
        if (constraint.getType() == 21) {
            result = constraint.getConstant();
        } else {
            if (constraint.getSourceKind() == 1) {
                result = scaleByAxis(styleNode, constraint.getType(), constraint.getAxis(), styleNode.getLimitedValue(constraint));
            } else {
                ConstraintRule orderingReference = null;
                // Siblings come from the constraints node that visit recorded on the layout node,
                // and the search is skipped when none is recorded. A match must be a different
                // rule with attribute equal to this rule's type, axis equal to its source kind,
                // name equal to its tag, index equal to its slot, and phase 1 or 2. The first
                // match wins.
                if (styleNode.getConstraints() != null) {
                    Iterator<ConstraintRule> iterator = styleNode.getConstraints().getChildren().getEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            ConstraintRule sibling = iterator.next();
                            if ((sibling != constraint) && (sibling.getAttribute() == constraint.getType()) && (sibling.getAxis() == constraint.getSourceKind()) && (StringHelper.areEqual(sibling.getName(), constraint.getTag())) && (sibling.getIndex() == constraint.getSlot()) && ((sibling.getPhase() == 1) || (sibling.getPhase() == 2))) {
                                orderingReference = sibling;
                                break;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                }
                if (orderingReference != null) {
                    // The sibling's value is computed recursively and scaled by the node's limited
                    // value for this rule. For example, a type-21 sibling with constant 120 and a
                    // limited value of 0.5 gives 60.
                    result = computeConstraintValue(orderingReference, styleNode) * styleNode.getLimitedValue(constraint);
                } else if (ConstraintHelper.isSizeAttribute(constraint.getType())) {
                    // Axis 2 is passed explicitly, so this fallback reads the display value, not
                    // the node's value.
                    result = scaleByAxis(styleNode, constraint.getType(), 2, styleNode.getLimitedValue(constraint));
                }
            }
        }
        return result;
    }

    /**
     * Axis 1 reads getValue for the attribute, and any other axis reads getDisplayValue. The
     * result is multiplied by value, so a display value of 200 with a factor of 0.25 gives 50.
     */
    private double scaleByAxis(LayoutNode styleNode, int quality, int axis, double value) {
        double result = axis == 1 ? styleNode.getValue(quality) :
                styleNode.getDisplayValue(quality);
        return result * value;
    }

    /**
     * Returns the child constraints of this node that match the predicate.
     */
    private ItemList<ConstraintRule> filterConstraints(NodeFilter predicate) {
        ItemList<ConstraintRule> result = new ItemList<>();
        Iterator<ConstraintRule> enumerator = getChildren().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ConstraintRule current = enumerator.next();
                // Matching rules keep their order from the child list.
                if (predicate.matches(current))
                    result.addItem(current);
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return result;
    }

    /**
     * Reorders the child constraints and builds the filtered constraint arrays.
     */
    private void buildConstraintArrays() {
        // Type-21 rules go straight into generalRules in child order, so they lead the rebuilt
        // list. Every other rule is grouped by axis first.
        ItemList<ConstraintRule> generalRules = new ItemList<>();
        ItemList<ConstraintRule> segregatedRules = new ItemList<>();

        Iterator<ConstraintRule> iterator = getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                ConstraintRule current = iterator.next();
                if (current.getType() == 21)
                    generalRules.addItem(current);
                else
                    segregatedRules.addItem(current);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Keys are axis values, and only the groups for axis 1, 2 and 3 are placed by the steps
        // below.
        Dictionary<Integer, ItemList<ConstraintRule>> typeGroups = groupByPriority(segregatedRules);

        // Constraints with axis 1 are placed first.
        if (typeGroups.containsKey(1)) {
            addSortedByType(typeGroups.get_Item(1), generalRules);
        }

        // Gives the name order used for the axis-2 and axis-3 groups: descendants of the nearest
        // MathElementNode ancestor, followed by the root's descendants.
        ItemList<MathElementNode> equalizers = findAncestor(MathElementNode.class).getDescendants();
        equalizers.addRange(getContext().getRoot().getDescendants());
        // Axis-2 groups are added before axis-3 groups. Within each axis, rules are grouped by
        // name and placed in the order that equalizers gives.
        if (typeGroups.containsKey(2))
            addGroupedByKey(typeGroups.get_Item(2), equalizers, generalRules);

        if (typeGroups.containsKey(3))
            addGroupedByKey(typeGroups.get_Item(3), equalizers, generalRules);

        // Append any remaining constraints at the end.
        if (generalRules.size() < getChildren().getCount()) {
            Iterator<ConstraintRule> iterator2 = getChildren().getEnumerator();
            try {
                while (iterator2.hasNext()) {
                    ConstraintRule rule = iterator2.next();
                    // The rules left out are those with an axis other than 1, 2 or 3, and those in
                    // a name group that matched no type name. They are appended in child order.
                    boolean belongsToGeneralRules = generalRules.containsItem(rule);
                    if (!belongsToGeneralRules)
                        generalRules.addItem(rule);
                }
            } finally {
                if (TypeConverter.isIterator(iterator2, Disposable.class))
                    ((Disposable) iterator2).dispose();
            }
        }

        // Taken from the child list before that list is replaced, so this array keeps the original
        // child order and holds every phase-2 rule, type-21 ones included.
        equalizerConstraints = filterConstraints(new NodeFilter() {
            @Override
            public boolean matches(ConstraintRule val) {
                return LayoutConstraintsNode.isTypeTwo(val);
            }

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.EqualizersPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
        }).toArray(new ConstraintRule[0]);
        // From here the child list is rebuilt in generalRules order, and the three arrays below
        // follow that new order.
        getChildren().clear();
        Iterator<ConstraintRule> iterator3 = generalRules.getItemEnumerator();
        try {
            while (iterator3.hasNext()) {
                ConstraintRule rule = iterator3.next();
                // A phase-4 rule is dropped when another rule, in phase 3 and on a size attribute,
                // matches it on name, axis, attribute, tag, type and index. A phase-4 rule without
                // such a twin is kept.
                if (rule.getPhase() == 4) {
                    boolean canMergeWithSizeConstraints = false;
                    Iterator<ConstraintRule> iterator4 = generalRules.getItemEnumerator();
                    try {
                        while (iterator4.hasNext()) {
                            ConstraintRule val = iterator4.next();
                            if ((val != rule) && (val.getPhase() == 3) && ((ConstraintHelper.isSizeAttribute(val.getAttribute()))) && (StringHelper.areEqual(val.getName(), rule.getName())) && (val.getAxis() == rule.getAxis()) && (val.getAttribute() == rule.getAttribute()) && (StringHelper.areEqual(val.getTag(), rule.getTag())) && (val.getType() == rule.getType()) && (val.getIndex() == rule.getIndex())) {
                                canMergeWithSizeConstraints = true;
                                break;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator4, Disposable.class))
                            ((Disposable) iterator4).dispose();
                    }
                    if (canMergeWithSizeConstraints)
                        continue;
                }
                getChildren().add(rule);
            }
        } finally {
            if (TypeConverter.isIterator(iterator3, Disposable.class))
                ((Disposable) iterator3).dispose();
        }
        // The three filters put each non-type-21 child into exactly one array: an axis other than
        // 1 goes to forChildren, axis 1 with source kind 1 to selfFromSelf, and axis 1 with any
        // other source kind to selfFromChildren. Type-21 rules appear in none of them.
        forChildrenConstraints = filterConstraints(new NodeFilter() {
            @Override
            public boolean matches(ConstraintRule baseRule) {
                return LayoutConstraintsNode.isForChildren(baseRule);
            }

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForChildrenPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
        }).toArray(new ConstraintRule[0]);

        selfFromChildrenConstraints = filterConstraints(new NodeFilter() {
            @Override
            public boolean matches(ConstraintRule rule) {
                return LayoutConstraintsNode.isSelfFromChildren(rule);
            }

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromChildrenPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
        }).toArray(new ConstraintRule[0]);

        selfFromSelfConstraints = filterConstraints(new NodeFilter() {
            @Override
            public boolean matches(ConstraintRule r) {
                return LayoutConstraintsNode.isSelfFromSelf(r);
            }

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.SmartArt.LayoutTreeConstraintsNode.ForSelfFromSelfPredicate(Aspose.Slides.SmartArt.LayoutTreeConstraintNode)";
            }
        }).toArray(new ConstraintRule[0]);
    }

    /**
     * Appends the rules with source kind 1 first and the rest after them. Each half is sorted with
     * ItemList.sort before it is appended, so rt gains two sorted runs, not one.
     */
    private static void addSortedByType(Enumerable<ConstraintRule> step, ItemList<ConstraintRule> rt) {
        ItemList<ConstraintRule> anchors = new ItemList<>();
        ItemList<ConstraintRule> constraints = new ItemList<>();
        Iterator<ConstraintRule> iterator = step.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ConstraintRule constraint = iterator.next();
                if (constraint.getSourceKind() == 1)
                    anchors.addItem(constraint);
                else
                    constraints.addItem(constraint);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        anchors.sort();
        constraints.sort();
        rt.addRange(anchors);
        rt.addRange(constraints);
    }

    @SuppressWarnings("unchecked")
    private static void addGroupedByKey(Enumerable<ConstraintRule> stage1, Enumerable<MathElementNode> equalizer, ItemList<ConstraintRule> stage2) {
        // The empty-name group is added first, then each group in the order its name first appears
        // as a type name in equalizer. Removing a group once it is used stops a repeated type name
        // from adding it twice. Groups that are never named are left for the caller's append step.
        Dictionary<String, ItemList<ConstraintRule>> typeGroups = groupByName(stage1);
        if (typeGroups.containsKey(StringHelper.Empty)) {
            addSortedByType(typeGroups.get_Item(StringHelper.Empty), stage2);
            typeGroups.removeItemByKey(StringHelper.Empty);
        }
        Iterator<MathElementNode> iterator = equalizer.getEnumerator();
        try {
            while (iterator.hasNext()) {
                MathElementNode node = iterator.next();
                if (typeGroups.containsKey(node.getTypeName())) {
                    addSortedByType(typeGroups.get_Item(node.getTypeName()), stage2);
                    typeGroups.removeItemByKey(node.getTypeName());
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Groups the rules by their axis value, keeping encounter order inside each list.
     */
    private static Dictionary<Integer, ItemList<ConstraintRule>> groupByPriority(Enumerable<ConstraintRule> result) {
        Dictionary<Integer, ItemList<ConstraintRule>> dictionary = new Dictionary<>();
        Iterator<ConstraintRule> iterator = result.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ConstraintRule constraint = iterator.next();
                ItemList<ConstraintRule> rows;
                if (!dictionary.containsKey(constraint.getAxis())) {
                    rows = new ItemList<>();
                    dictionary.addItem(constraint.getAxis(), rows);
                } else
                    rows = dictionary.get_Item(constraint.getAxis());
                rows.addItem(constraint);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return dictionary;
    }

    /**
     * Uses the same grouping keyed on getName, so rules with equal names share one list in
     * encounter order.
     */
    private static Dictionary<String, ItemList<ConstraintRule>> groupByName(Enumerable<ConstraintRule> result) {
        Dictionary<String, ItemList<ConstraintRule>> dictionary = new Dictionary<>();
        Iterator<ConstraintRule> iterator = result.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ConstraintRule constraint = iterator.next();
                ItemList<ConstraintRule> rows;
                if (!dictionary.containsKey(constraint.getName())) {
                    rows = new ItemList<>();
                    dictionary.addItem(constraint.getName(), rows);
                } else
                    rows = dictionary.get_Item(constraint.getName());
                rows.addItem(constraint);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return dictionary;
    }

    private static boolean isSelfFromSelf(ConstraintRule c) {
        return c.getAxis() == 1 && c.getSourceKind() == 1 && c.getType() != 21;
    }

    private static boolean isSelfFromChildren(ConstraintRule c) {
        return c.getAxis() == 1 && c.getSourceKind() != 1 && c.getType() != 21;
    }

    private static boolean isForChildren(ConstraintRule c) {
        return c.getAxis() != 1 && c.getType() != 21;
    }

    /**
     * Used only for equalizerConstraints, which therefore collects every phase-2 child.
     */
    private static boolean isTypeTwo(ConstraintRule v) {
        return v.getPhase() == 2;
    }

    /**
     * Predicate used by filterConstraints. The getDelegateId that subclasses override comes from
     * ResourceBase or its supertypes.
     */
    private static abstract class NodeFilter extends ResourceBase {
        public abstract boolean matches(ConstraintRule paramRule);
    }
}
