package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.compat.system.StringHelper;
import com.belvovio.metadata.internal.external.diagram.visio.compat.system.collections.CollectionUtil;

import java.util.ArrayList;

/*
Represents the Tabs
*/
public class TabCollection extends ObjectCollection {
    /**
     * Kind 0 and offset Integer.MIN_VALUE are the default values that isDefault checks together
     * with the list's own state.
     */
    private int kind = 0;
    private int offset = Integer.MIN_VALUE;
    private ShapeNode2 node;
    /**
     * Starts at 0 and is never checked against the list size here.
     */
    private int selectedIndex = 0;

    /*
    Creates the Tabs
    */
    TabCollection(ShapeNode2 parent) {
        node = new TabCollectionNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Tabs";
    }

    /*
    Adds a new Tab to the collection.
    */
    public int add(Tab t) {
        // The tab's node is re-parented under this collection before the tab is appended.
        t.getNode().setParent(getNode());
        return CollectionUtil.add(getList(), t);
    }

    /*
    Tab class indexer property.
    */
    public Tab getAt(int index) {
        return (Tab) getList().get(index);
    }

    /*
    Gets Tab class instance under the given index, without exception.
    */
    Tab getIfExists(int index) {
        // Returns null instead of throwing when isExist rejects the index.
        Tab tab = null;
        if (isExist(index)) {
            tab = getAt(index);
        }

        return tab;
    }

    /*
    Finds Tab class instance in a collection by the specified offset.
    */
    Tab findByOffset(int offset) {
        Tab tab = null;
        // Returns the first tab with an equal offset, or null when none matches.
        for (Tab candidate : (ArrayList<Tab>) getList()) {
            if (candidate.getOffset() == offset) {
                tab = candidate;
                break;
            }
        }

        return tab;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    /*
    Gets the kind of segment.
    */
    public int getKind() {
        return kind;
    }

    /*
    Sets the segment type.
    */
    public void setKind(int value) {
        kind = value;
    }

    /*
    Gets the offset of the element.
    */
    public int getOffset() {
        return offset;
    }

    /*
    Sets the Offset property.
    */
    public void setOffset(int value) {
        offset = value;
    }

    @Override
    boolean isDefault() {
        // Default only when the base collection is default and kind and offset are still unset.
        return super.isDefault() && kind == 0 && offset == Integer.MIN_VALUE;
    }

    class TabCollectionNode extends ShapeNode2 {
        private TabCollection owner;

        /*
        Creates the TabCollectionNode
        */
        TabCollectionNode(TabCollection owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getDisplayName() {
            return super.getDisplayName() + StringHelper.format("[{0}]", new Object[]{owner.getOffset()});
        }
    }
}
