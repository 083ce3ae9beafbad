/*
 * Keeps colour entries in list order under one tree node named Colors. Adding an entry re-parents
 * the entry's node, and entries can be looked up either by list position or by their own index
 * field.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.runtime.system.collections.CollectionUtil;

import java.util.ArrayList;

public class ColorEntryCollection extends CollectionBase {

    private ShapeNode2 node;

    ColorEntryCollection(ShapeNode2 parent) {
        node = new ColorEntryCollectionNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "Colors";
    }

    public int add(ColorEntry value) {
        // Re-parenting comes before the list insert, so the entry's node sits under this
        // collection's node by the time the entry is visible in the list.
        value.getNode().setParent(getNode());
        return CollectionUtil.addItem(getList(), value);
    }

    public ColorEntry getColorEntry(int index) {
        return (ColorEntry) getList().get(index);
    }

    /**
     * Scans in list order and stops at the first entry whose index field matches, which is not the
     * same as its list position. Returns null when no entry matches or the list is empty.
     */
    ColorEntry findByIndex(int index) {
        ColorEntry result = null;
        for (ColorEntry clr : (ArrayList<ColorEntry>) getList()) {
            if (clr.getIndex() == index) {
                result = clr;
                break;
            }
        }
        return result;
    }

    class ColorEntryCollectionNode extends ShapeNode2 {

        private ColorEntryCollection owner;

        ColorEntryCollectionNode(ColorEntryCollection owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefaultNode() {
            return owner.isDefault();
        }
    }
}
