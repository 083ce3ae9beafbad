/*
 * Builds a tree of typed nodes that mirrors a tree of markup elements and offers walks and
 * searches over it. The static create method picks a node subclass for each element type, fills in
 * the context, parent and element, links the node into its parent's child list, and recurses into
 * the children of group, list, sequence and row elements. update then walks the tree depth-first,
 * calling prepare on each node before its children. findDescendant, findAncestor and findByName
 * search the tree, and subclasses steer findDescendant through the selectChildren and isContainer
 * hooks.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramInfo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GroupItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LeafItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RowItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RunItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SequenceItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

// Node of a tree built over document elements; each node wraps one element and keeps its parent and children.
abstract class TreeNode {
    /**
     * The wrapped element; it is set only by create and read by subclasses through getNode.
     */
    private ChartElementBase node;
    /**
     * Created lazily, so it stays null until the first getChildren call.
     */
    private ChildList collection;
    private TreeNode parent;
    private DocumentContext context;

    public final TreeNode getParent() {
        return parent;
    }

    /**
     * Allocates an empty list on first use, so callers never get null; a leaf node gets a list
     * only when something asks for its children.
     */
    public final ChildList getChildren() {
        if (collection == null) {
            collection = new ChildList();
        }
        return collection;
    }

    public final DocumentContext getContext() {
        return context;
    }

    /**
     * Subclasses override this to give the name that findByName matches and that toString prints.
     */
    public String getTypeName() {
        return StringHelper.EMPTY;
    }

    /**
     * The first matching type check wins, so an element that is an instance of several listed
     * types gets the earlier branch; an element of an unlisted type yields null and is neither
     * attached to the parent nor expanded.
     */
    public static TreeNode create(DocumentContext context, ChartElementBase node, TreeNode parentNode) {
        TreeNode treeNode = null;
        if (TypeConverter.isInstanceOf(node, GroupItem.class)) {
            treeNode = new MathElementNode(context, (GroupItem) node);
        } else if (TypeConverter.isInstanceOf(node, ListItem.class)) {
            treeNode = new ListNode(context, (ListItem) node);
        } else if (TypeConverter.isInstanceOf(node, DiagramInfo.class)) {
            // Construction is delegated here; when the result is null, the null check below drops
            // the element just like an unlisted type.
            treeNode = BaseConnector.createNode((DiagramInfo) node);
        } else if (TypeConverter.isInstanceOf(node, TextItem.class)) {
            treeNode = new TextNode((TextItem) node);
        } else if (TypeConverter.isInstanceOf(node, TableItem.class)) {
            treeNode = new TableNode((TableItem) node);
        } else if (TypeConverter.isInstanceOf(node, RowItem.class)) {
            treeNode = new LayoutConstraintsNode((RowItem) node);
        } else if (TypeConverter.isInstanceOf(node, ShapeItem.class)) {
            treeNode = new ShapeNode(context, (ShapeItem) node);
        } else if (TypeConverter.isInstanceOf(node, DiagramProperties.class)) {
            treeNode = new AttributeScope((DiagramProperties) node);
        } else if (TypeConverter.isInstanceOf(node, SequenceItem.class)) {
            treeNode = new DependencySet((SequenceItem) node);
        } else if (TypeConverter.isInstanceOf(node, LeafItem.class)) {
            treeNode = new DependencyLink((LeafItem) node);
        } else if (TypeConverter.isInstanceOf(node, RunItem.class)) {
            treeNode = new ConstraintRule((RunItem) node);
        }

        if (treeNode != null) {
            // These fields are assigned after construction, so a constructor cannot see its parent
            // or its place in the tree.
            treeNode.context = context;
            treeNode.parent = parentNode;
            treeNode.node = node;
            // A null parentNode makes this node a root; otherwise it is appended, so siblings keep
            // the order in which their elements are enumerated.
            if (parentNode != null) {
                parentNode.getChildren().add(treeNode);
            }

            // Only group, list, sequence and row elements have their children expanded; the
            // recursion is depth-first, so each child's whole subtree is built before its next
            // sibling.
            if (TypeConverter.isInstanceOf(node, GroupItem.class)) {
                GroupItem group = (GroupItem) node;
                Iterator<VmlChild> iterator = group.getItems().iterator();
                try {
                    while (iterator.hasNext()) {
                        VmlChild child = iterator.next();
                        create(context, child.getElement(), treeNode);
                    }
                } finally {
                    // Runs even when a recursive create throws, so a disposable iterator is always
                    // released.
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else if (TypeConverter.isInstanceOf(node, ListItem.class)) {
                ListItem list = (ListItem) node;
                Iterator<VmlChild> iterator = list.getItems().iterator();
                try {
                    while (iterator.hasNext()) {
                        VmlChild child = iterator.next();
                        create(context, child.getElement(), treeNode);
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            } else if (TypeConverter.isInstanceOf(node, SequenceItem.class)) {
                SequenceItem sequence = (SequenceItem) node;
                // Each leaf item goes back through create and becomes a DependencyLink child; row
                // run items below likewise become ConstraintRule children.
                for (LeafItem link : sequence.getLeafItems()) {
                    create(context, link, treeNode);
                }
            } else if (TypeConverter.isInstanceOf(node, RowItem.class)) {
                RowItem row = (RowItem) node;
                for (RunItem rule : row.getRunItems()) {
                    create(context, rule, treeNode);
                }
            }
        }
        return treeNode;
    }

    /**
     * Builds a new subtree from the same wrapped element, so the copy reflects the element's
     * current children rather than this node's child list, and any state set up in prepare is not
     * carried over.
     */
    public final TreeNode copyUnder(TreeNode parentNode) {
        TreeNode cloned = create(getContext(), this.node, parentNode);
        cloned.parent = parentNode;
        return cloned;
    }

    /**
     * No-op hook that subclasses override.
     */
    public void visit(LayoutNode layout, ElementContext root) {
    }

    /**
     * Pre-order walk: for root, child A and grandchild B, prepare runs on root, then A, then B.
     */
    public final void update() {
        prepare();
        Iterator<TreeNode> iterator = getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                TreeNode child = iterator.next();
                child.update();
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("{0} ({1})", new Object[]{ObjectUtil.getType(this).getName(), getTypeName()});
    }

    /**
     * Runs two passes over the same selected children: the first returns the first child of the
     * requested type, and only if there is none does the second descend. A direct child therefore
     * wins over a deeper match found through an earlier sibling.
     */
    public final <T extends TreeNode> T findDescendant(Class<T> typeRef, ElementContext element, LayoutNode layout) {
        ChildList childList = selectChildren(element, layout);
        Iterator<TreeNode> iterator = childList.iterator();
        try {
            while (iterator.hasNext()) {
                TreeNode child = iterator.next();
                if (TypeConverter.isInstanceOf(child, typeRef)) {
                    return (T) child;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Descends only into children that report isContainer, so under the default of false the
        // search stops at this level.
        Iterator<TreeNode> iterator1 = childList.iterator();
        try {
            while (iterator1.hasNext()) {
                TreeNode child = iterator1.next();
                if (child.isContainer()) {
                    T result = child.findDescendant(typeRef, element, layout);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        return null;
    }

    /**
     * Starts at the parent, so this node itself is never returned, and it stops at the nearest
     * matching ancestor.
     */
    public final <T extends TreeNode> T findAncestor(Class<T> typeRef) {
        TreeNode parentNode;
        for (parentNode = this.getParent(); (parentNode != null) && !TypeConverter.isInstanceOf(parentNode, typeRef); parentNode = parentNode.getParent()) {
        }
        // The loop exits either at the root, where parentNode is null, or on a match; this test
        // tells the two cases apart.
        if ((parentNode != null) && TypeConverter.isInstanceOf(parentNode, typeRef)) {
            return (T) parentNode;
        } else {
            return null;
        }
    }

    /**
     * Ignores the node it is called on and searches only below root, excluding root itself. Direct
     * children are checked before any recursion, and unlike findDescendant it descends into every
     * child regardless of isContainer.
     */
    public final TreeNode findByName(TreeNode root, String name) {
        Iterator<TreeNode> iterator = root.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                TreeNode child = iterator.next();
                if (StringHelper.areEqual(child.getTypeName(), name)) {
                    return child;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<TreeNode> iterator1 = root.getChildren().iterator();
        try {
            while (iterator1.hasNext()) {
                TreeNode initiator = iterator1.next();
                TreeNode treeNode = findByName(initiator, name);
                if (treeNode != null) {
                    return treeNode;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        return null;
    }

    /**
     * By default all children are returned; overrides can narrow the set by element and layout,
     * and that narrowing applies to both passes of findDescendant.
     */
    public ChildList selectChildren(ElementContext element, LayoutNode layout) {
        return getChildren();
    }

    /**
     * True lets findDescendant search beneath this node.
     */
    protected boolean isContainer() {
        return false;
    }

    /**
     * Hook that update calls on each node before its children.
     */
    protected void prepare() {
    }

    protected final ChartElementBase getNode() {
        return this.node;
    }
}
