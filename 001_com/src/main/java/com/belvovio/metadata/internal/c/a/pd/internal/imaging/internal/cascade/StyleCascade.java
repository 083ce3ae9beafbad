/*
 * Tracks a counter for each property of a container node, plus a lowest and a highest value that
 * "before" and "after" updates move separately. On construction it finds a related cascade and
 * copies each of its entries as a linked copy. Reads of a copy's value, and step updates to it,
 * reach back to the source entry until the copy is reset. The setters lowercase the property id,
 * then either change an existing entry or add a new one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class StyleCascade implements CssStyleCollection {
    public static final String BEFORE = "before";
    public static final String AFTER = "after";
    private final ContainerNode node;
    private final StyleCascade parent;
    private Dictionary2<String, PropertyEntry> entries;

    public StyleCascade(ContainerNode imaging) {
        this.node = imaging;
        this.parent = findParentStyle(imaging);
        this.initEntries();
    }

    /**
     * Takes the cascade of the first child that is a CssContext. Failing that, it climbs only
     * while the node is its parent's single child: it uses the parent's cascade when the parent is
     * a CssContext, and otherwise repeats the search from the parent. A node with no parent, or
     * with siblings, gets no parent cascade.
     */
    private static StyleCascade findParentStyle(ContainerNode node) {
        for (DocumentNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            CssContext original = ValueConverter.tryCast(child, CssContext.class);
            if (original != null) {
                return (StyleCascade)original.getCascade();
            }
        }

        if (node.getParentNode() == null || node.getParentNode().getChildCount() != 1) {
            return null;
        }

        node = ValueConverter.tryCast(node.getParentNode(), ContainerNode.class);
        CssContext original = ValueConverter.tryCast(node, CssContext.class);
        if (original != null) {
            return (StyleCascade)original.getCascade();
        }

        return findParentStyle(node);
    }

    private void initEntries() {
        this.entries = new Dictionary2<String, PropertyEntry>();
        if (this.parent == null) {
            return;
        }

        // Each inherited entry is a linked copy, so the two cascades share one counter until the
        // copy is reset.
        Iterator iterator = this.parent.entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                PropertyEntry record = (PropertyEntry)iterator.next();
                this.entries.addItem(record.getName(), record.copyFor(this));
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    public ContainerNode getNode() {
        return this.node;
    }

    /**
     * The first slot of importance receives the entry's current value, or 0 when the entry is
     * missing. The name is used as given, without the lowercasing the setters apply.
     */
    public boolean tryGetImportance(String name, int[] importance) {
        if (this.entries.containsKey(name)) {
            importance[0] = this.entries.get_Item(name).getValue();
            return true;
        }

        importance[0] = 0;
        return false;
    }

    /**
     * "before" gives the entry's lowest value and "after" its highest; any other pseudo, or a
     * missing property, gives 0.
     */
    @Override
    public int getPriority(String propertyId, String pseudo) {
        String key = StringHelper.toLowerInvariant(propertyId);
        if (StringHelper.equalsNullSafe(BEFORE, pseudo)) {
            if (this.entries.containsKey(key)) {
                return this.entries.get_Item(key).getLowest();
            }
        } else if (StringHelper.equalsNullSafe(AFTER, pseudo) && this.entries.containsKey(key)) {
            return this.entries.get_Item(key).getHighest();
        }

        return 0;
    }

    @Override
    public void setProperty(String propertyId) {
        this.setPropertyValue(propertyId, 1, null);
    }

    @Override
    public void setImportantProperty(String propertyId, String pseudo) {
        this.setPropertyValue(propertyId, 1, pseudo);
    }

    @Override
    public void setPropertyPriority(String propertyId, int steps) {
        this.setPropertyValue(propertyId, steps, null);
    }

    /**
     * A new entry starts with lowest, highest and current value all equal to steps, and pseudo is
     * ignored; an existing entry is stepped through updateValue.
     */
    @Override
    public void setPropertyValue(String propertyId, int steps, String pseudo) {
        String key = StringHelper.toLowerInvariant(propertyId);
        if (this.entries.containsKey(key)) {
            this.entries.get_Item(key).updateValue(steps, pseudo);
        } else {
            this.entries.addItem(key, new PropertyEntry(key, steps, this));
        }
    }

    @Override
    public void removeProperty(String propertyId) {
        this.setPropertyOrderValue(propertyId, 0, null);
    }

    @Override
    public void setPropertyOrigin(String propertyId, String pseudo) {
        this.setPropertyOrderValue(propertyId, 0, pseudo);
    }

    @Override
    public void setPropertyOrder(String propertyId, int order) {
        this.setPropertyOrderValue(propertyId, order, null);
    }

    /**
     * Sets the value instead of adding to it and unlinks an inherited entry from its source; a
     * missing property is added with the given order.
     */
    @Override
    public void setPropertyOrderValue(String propertyId, int order, String pseudo) {
        String key = StringHelper.toLowerInvariant(propertyId);
        if (this.entries.containsKey(key)) {
            this.entries.get_Item(key).resetValue(order, pseudo);
        } else {
            this.entries.addItem(key, new PropertyEntry(key, order, this));
        }
    }

    /**
     * For an inherited entry the scope is the source's scope: if A sets "color" and child B copies
     * it, B.getChild("color") gives A until B resets it. Unknown names give this cascade.
     */
    public StyleCascade getChild(String styleName) {
        if (this.entries.containsKey(styleName)) {
            return this.entries.get_Item(styleName).getScope();
        }

        return this;
    }

    static class PropertyEntry {
        private final String name;
        private int ownValue;
        private PropertyEntry previous;
        private int lowest;
        private int highest;
        private final StyleCascade owner;
        private StyleCascade scope;

        public PropertyEntry(String name, int value, StyleCascade owner) {
            this.name = name;
            this.lowest = this.highest = this.ownValue = value;
            this.scope = this.owner = owner;
        }

        public StyleCascade getScope() {
            return this.scope;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Follows the previous links to the first entry that has none, and returns that entry's
         * own count.
         */
        public int getValue() {
            if (this.previous != null) {
                return this.previous.getValue();
            }

            return this.ownValue;
        }

        public int getLowest() {
            return this.lowest;
        }

        public int getHighest() {
            return this.highest;
        }

        // sum saturated to the int range
        private static int addClamped(int a, int b) {
            // Adding as long keeps the sum exact, so Integer.MAX_VALUE plus 1 clamps to
            // Integer.MAX_VALUE instead of wrapping negative.
            long sum = (long)a + (long)b;
            if (sum < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }

            if (sum > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }

            return (int)sum;
        }

        /**
         * Example: a parent entry at 1 with a linked copy at 1; copy.updateValue(2, null) raises
         * both counts to 3, and getValue on the copy reads the parent's 3. With "after" only
         * highest moves besides the counts, and any other type changes the counts alone.
         */
        public void updateValue(int value, String type) {
            // Every source entry along the chain is changed too, so a step on a linked copy is
            // visible in the ancestor cascades.
            for (PropertyEntry p = this.previous; p != null; p = p.previous) {
                p.ownValue = addClamped(value, p.ownValue);
            }

            this.ownValue = addClamped(value, this.ownValue);
            if (type == null || StringHelper.equalsNullSafe(type, "before")) {
                this.lowest = addClamped(value, this.lowest);
                this.highest = addClamped(value, this.highest);
            } else if (StringHelper.equalsNullSafe(type, "after")) {
                this.highest = addClamped(value, this.highest);
            }
        }

        /**
         * null or "before" sets all three values, "after" sets only highest, and any other type
         * only unlinks. In each case the entry stops reading through previous, and its scope goes
         * back to the owning cascade.
         */
        public void resetValue(int value, String type) {
            this.previous = null;
            this.scope = this.owner;
            if (type == null || StringHelper.equalsNullSafe(type, "before")) {
                this.lowest = this.highest = this.ownValue = value;
            } else if (StringHelper.equalsNullSafe(type, "after")) {
                this.highest = value;
            }
        }

        // the copy reads its value through this entry until it is reset
        public PropertyEntry copyFor(StyleCascade scope) {
            // The copy belongs to the new cascade but keeps its source's scope.
            PropertyEntry result = new PropertyEntry(this.name, this.ownValue, scope);
            result.previous = this;
            result.scope = this.scope;
            return result;
        }
    }
}
