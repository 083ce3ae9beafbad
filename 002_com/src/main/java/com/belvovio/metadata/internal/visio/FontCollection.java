package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;

import java.util.ArrayList;

/**
 * Typed collection of Font entries whose node is named "FaceNames"; the node reports empty exactly
 * when the collection holds no items.
 */
public class FontCollection extends CollectionBase {
    private NamedScope node;

    /**
     * Return the index of the specified Font in this list.
     *
     * @param font Specified Font value
     */
    public int indexOf(Font font) {
        // Reparents the font's node under this collection before searching, so even a lookup that
        // returns -1 moves the font under this node; a null font throws here.
        font.getNode().setParent(getNode());
        return CollectionUtil.indexOf(this.getList(), font);
    }

    /**
     * Return the Font in this list by a specified index.
     *
     * @param index Specified index
     * @return Returns null if the value was not found in the list.
     */
    public Font findByIndex(int index) {
        Font tmpVar = null;
        // Matches on the Font's own index property, not its position in the list; the first match
        // wins and null comes back when none matches.
        for (Font o : (ArrayList<Font>) getList()) {
            if (o.getIndex() == index) {
                tmpVar = o;
                break;
            }
        }

        return tmpVar;
    }

    /**
     * Return the Font in this list by font Name.
     *
     * @param name Font name
     * @return Returns null if the value was not found in the list.
     */
    Font findByName(String name) {
        Font tmpVar = null;
        for (Font o : (ArrayList<Font>) getList()) {
            // Name comparison goes through StringHelper.areEqual, so the first font whose name
            // matches is returned.
            if (StringHelper.areEqual(o.getName(), name)) {
                tmpVar = o;
                break;
            }
        }

        return tmpVar;
    }

    /**
     * The default Constructor. Creates an empty instance of the class.
     */
    public FontCollection() {
        this(null);
    }

    FontCollection(NamedScope parentNode) {
        // The node is built from getCollectionName, so overriding that name changes the scope name
        // this collection writes under.
        node = new FontCollectionNode(this, parentNode);
    }

    NamedScope getNode() {
        return node;
    }

    String getCollectionName() {
        return "FaceNames";
    }

    class FontCollectionNode extends NamedScope {
        private FontCollection owner;

        /**
         * Creates a new node with the specified owner
         */
        FontCollectionNode(FontCollection owner, NamedScope parentNode) {
            super(owner.getCollectionName(), parentNode);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isCollectionEmpty();
        }
    }
}
