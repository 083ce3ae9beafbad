/*
 * Builds an outline of bookmarks from a bookmark tree and resolves their destinations by name
 * afterwards. Each bookmark keeps its children in order, plus an index from a name to the children
 * that still lack a destination and either carry that name or hold it among their own index keys.
 * resolveDestination walks that index downward: the node whose name matches takes the first
 * destination, and each indexed child forwards the call to its own matches. A name's entry is
 * removed once it has been resolved.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout3;

import com.belvovio.metadata.internal.c.a.pd.internal.outline.BookmarkNode;
import com.belvovio.metadata.internal.c.a.pd.internal.outline.BookmarkTree;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class Bookmark extends ItemDictionary implements DestinationResolver {
    private GenericList<Bookmark> children = new GenericList<Bookmark>();
    private String title = null;
    private boolean open = true;
    private String name;
    private Destination destination = null;
    private Dictionary<String, GenericList<Bookmark>> childrenByName = new Dictionary<>();

    /**
     * Groups children per name; several children may share one name, and one child may be listed
     * under many names.
     */
    private void addToIndex(String name, Bookmark child) {
        GenericList<Bookmark> indexChain;
        if (!childrenByName.containsKey(name)) {
            indexChain = new GenericList<>();
            childrenByName.addItem(name, indexChain);
        } else {
            indexChain = childrenByName.get_Item(name);
        }
        indexChain.addItem(child);
    }

    public Bookmark(BookmarkTree tree) {
        name = null;
        spaceMode = 2;
        open = true;
        // Each top-level node is converted with its whole subtree before being added, so addChild
        // sees the child's complete index.
        for (int i = 0; i < tree.getChildren().size(); i++) {
            addChild(buildBookmark((BookmarkNode) tree.getChildren().get_Item(i)));
        }
    }

    public Bookmark(BookmarkNode bookmark) {
        title = bookmark.getTitle();
        open = bookmark.isOpen();
        name = bookmark.getName();
    }

    public Bookmark() {
        name = null;
        spaceMode = 2;
        open = true;
    }

    public Bookmark(String title, boolean open, Destination destination, String name) {
        this.title = title;
        this.open = open;
        this.destination = destination;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The child's index keys are read once, at this call; names added to the child's index later
     * are not seen here. A child that already has a destination is listed but not indexed, so its
     * descendants' pending names are not indexed here either.
     */
    public void addChild(Bookmark child) {
        children.addItem(child);

        // an unresolved child is indexed under its own name and under its pending descendants' names
        if (child.destination == null) {
            addToIndex(child.getName(), child);
            String[] names = child.getIndexKeys();
            for (String name : names) {
                addToIndex(name, child);
            }
        }
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isOpen() {
        return this.open;
    }

    public int getChildCount() {
        return children.size();
    }

    public Bookmark getChild(int index) {
        return children.get_Item(index);
    }

    public Destination getDestination() {
        return this.destination;
    }

    public boolean isIndexEmpty() {
        return (childrenByName == null) || (childrenByName.size() == 0);
    }

    public String[] getIndexKeys() {
        String[] keys = new String[childrenByName.getKeys().size()];
        childrenByName.getKeys().copyTo(ManagedArray.box((Object) keys), 0);
        return keys;
    }

    /**
     * When name equals this bookmark's name, destinations must hold at least one item, since only
     * the first one is used.
     */
    public void resolveDestination(String name, GenericList<Destination> destinations) {
        if (StringHelper.isEqualOrdinal(name, this.name)) {
            destination = destinations.get_Item(0);
        }
        if (childrenByName.containsKey(name)) {
            for (DestinationResolver resolver : childrenByName.get_Item(name)) {
                resolver.resolveDestination(name, destinations);
            }
        }

        // After the key is removed, a later call with the same name can still set this bookmark's
        // own destination but no longer reaches any child.
        childrenByName.removeItemByKey(name);
    }

    @Override
    public String getKindName() {
        return "Bookmarks";
    }

    /**
     * Recurses depth first, so each node's children and their index entries are in place before
     * the node reaches its caller's addChild.
     */
    private Bookmark buildBookmark(BookmarkNode bookmark) {
        Bookmark node = new Bookmark(bookmark);
        for (int i = 0; i < bookmark.getChildren().size(); i++) {
            node.addChild(buildBookmark((BookmarkNode) bookmark.getChildren().get_Item(i)));
        }
        return node;
    }
}
