/*
 * Builds layout nodes for a math element and later adjusts them. The visit method creates a
 * LayoutNode for this tree node and attaches it under the caller's layout node and a connector
 * behavior found among the descendants. It records any resolved identifiers, then passes the new
 * node down to every child tree node. The prepare method runs later over the nodes list. It scales
 * and merges metrics between a node and a matching sibling, and between nodes that share the first
 * identifier's tag name. Attribute lookup climbs the layout parent chain first and then falls back
 * to AttributeScope children found up the tree.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramPoint;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GroupItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextItem;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.NodeStack;
import java.util.Iterator;

/**
 * Tree node backed by a GroupItem. Type name, namespace, local name and depth are all read
 * straight from that data.
 */
class MathElementNode extends TreeNode {
    @Override
    public String getTypeName() {
        return getNodeData().getTypeName();
    }

    /**
     * Layout nodes iterated by prepare and solved by resetAll. getNodes returns this same list,
     * not a copy, so anything a caller adds is seen by both.
     */
    private ItemList<LayoutNode> nodes = new ItemList<LayoutNode>();

    public final ItemList<LayoutNode> getNodes() {
        return nodes;
    }

    public MathElementNode(DocumentContext context, GroupItem nodeData) {
    }

    public final String getNamespace() {
        return getNodeData().getNamespace();
    }

    public final String getLocalName() {
        return getNodeData().getLocalName();
    }

    public final int getDepth() {
        return getNodeData().getDepth();
    }

    @Override
    public void visit(LayoutNode layoutNode, ElementContext elementContext) {
        // The new layout node takes the caller's node as its parent and a connector shape that is
        // reused or created for this element's tag and type name.
        LayoutNode currentNode = new LayoutNode(layoutNode, getOrCreateElement(elementContext), this, elementContext);
        BaseConnector behavior = findDescendant(BaseConnector.class, elementContext, currentNode);
        // With no connector behavior among the descendants, this node and its whole subtree
        // produce no layout at all.
        if (behavior != null) {
            boolean changeFontSize = behavior.canRelayout() && elementContext.getElementType() == 6
                    && elementContext.isPositioned();
            if (changeFontSize) {
                ListNode parentListNode = findAncestor(ListNode.class);
                if (parentListNode != null) {
                    ListFormatState parentListState = parentListNode.getListState();
                    // The flag is cleared when the ancestor list state's last flag is false or its
                    // last code is 12. For example, flags [true, false] end in false, so the flag
                    // is cleared and the node is attached below.
                    changeFontSize &= !((parentListState.getFlags().size() > 0
                            && !parentListState.getFlags().get_Item(parentListState.getFlags().size() - 1))
                            || (parentListState.getCodes().size() > 0
                                    && parentListState.getCodes().get_Item(parentListState.getCodes().size()
                                            - 1) == 12));
                }
            }

            // While the flag stays set, nothing is attached and no child is visited, so the
            // subtree is skipped entirely.
            if (!changeFontSize) {
                if (layoutNode != null) {
                    layoutNode.getChildren().addItem(currentNode);
                }
                // The link goes both ways: the behavior lists the node as a target and the node
                // stores the behavior. collectMatching later tests the type of that stored
                // behavior.
                behavior.getTargets().addItem(currentNode);
                currentNode.setBehavior(behavior);
                TableNode table = findDescendant(TableNode.class, elementContext, currentNode);
                // Metrics are sourced from the table only when its index is not -1 or it reports
                // itself relevant.
                if (table != null && (table.getIndex() != -1 || table.isRelevant())) {
                    currentNode.getMetrics().setSource(getContext().getPresentation(), table);
                    TextNode text = findDescendant(TextNode.class, elementContext, currentNode);
                    ItemList<ElementContext> resolveContext = null;
                    // Identifiers come from the text node's setting. With no text node, a
                    // reference connector resolves a list state built from a TextItem named
                    // "self". In any other case no identifiers are added.
                    if (text != null) {
                        resolveContext = elementContext.resolve(text.getSetting(), behavior.canRelayout());
                    } else if (TypeConverter.isInstanceOf(behavior, ReferenceConnector.class)) {
                        TextItem selfActive = new TextItem();
                        selfActive.setName("self");
                        resolveContext = elementContext.resolve(new ListFormatState(selfActive), behavior.canRelayout());
                    }
                    if (resolveContext != null) {
                        Iterator<ElementContext> iterator1 = resolveContext.iterator();
                        try {
                            while (iterator1.hasNext()) {
                                ElementContext identObject = iterator1.next();
                                currentNode.getIdentifiers().addItem(identObject);
                            }
                        } finally {
                            // The iterator is disposed in finally when it implements Disposable,
                            // so it is released even if the loop throws. Every loop in this file
                            // follows the same pattern.
                            if (TypeConverter.isIterator(iterator1, Disposable.class))
                                ((Disposable) iterator1).dispose();
                        }
                    }
                }

                // Each child visits with currentNode as its parent layout, so layout nodes nest
                // the same way the attached tree nodes do.
                Iterator<TreeNode> iterator2 = getChildren().getEnumerator();
                try {
                    while (iterator2.hasNext()) {
                        TreeNode node = iterator2.next();
                        node.visit(currentNode, elementContext);
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator2, Disposable.class))
                        ((Disposable) iterator2).dispose();
                }
            }
        }
    }

    /**
     * Reuses the connector the presentation already holds for this tag and type name. Otherwise it
     * builds one from a fresh DiagramPoint with a presentation set, shape properties and a text
     * body, a new braced GUID id, level 4, and this node's type name and namespace. The tag name
     * is set in both cases, so a reused connector has its tag overwritten.
     */
    public final ConnectorShape getOrCreateElement(ElementContext elementContext) {
        ConnectorShape connectorShape = getContext().getPresentation().findConnector(elementContext.getTagName(),
                getTypeName());
        if (connectorShape == null) {
            MathContext mathContext = new MathContext(getContext().getPresentation().getPresentationView(),
                    CancelToken.getDefault());
            DiagramPoint diagramPoint = new DiagramPoint();
            diagramPoint.addPresentationSet();
            diagramPoint.addShapeProperties();
            diagramPoint.addTextBody();
            connectorShape = new ConnectorShape(diagramPoint, getContext().getPresentation(), mathContext);
            connectorShape.setId(
                    StringHelper.concat("{", StringHelper.normalize(Guid.newGuid().toString()), "}"));
            connectorShape.setLevel(4);
            connectorShape.getStyle().setTypeName(getTypeName());
            connectorShape.getStyle().setNamespace(getNodeData().getNamespace());
        }
        connectorShape.getStyle().setTagName(elementContext.getTagName());
        return connectorShape;
    }

    /**
     * The stack is fully filled before any pop, so nodes pushed later are solved first. This node
     * was pushed first, so its layout nodes are solved last.
     */
    public final void resetAll() {
        NodeStack<MathElementNode> mathElementNodeStack = new NodeStack<MathElementNode>();
        mathElementNodeStack.push(this);
        pushDescendants(this, mathElementNodeStack);
        while (mathElementNodeStack.size() != 0) {
            Iterator<LayoutNode> iterator1 = mathElementNodeStack.pop().getNodes().iterator();
            try {
                while (iterator1.hasNext())
                    ((LayoutNode) iterator1.next()).solve();
            } finally {
                if (TypeConverter.isIterator(iterator1, Disposable.class))
                    ((Disposable) iterator1).dispose();
            }
        }
    }

    /**
     * Checks the layout's own element style, then each parent layout outward, and returns the
     * first non-null value. For example, an attribute set only on the grandparent is found on the
     * loop's second pass. The tree-based default is used only when no layout in the chain has the
     * attribute.
     */
    public final String lookupAttribute(int type, LayoutNode layout) {
        String attrValue = AttributeScope.find(layout.getElement().getStyle().getAttributes(), type);
        if (attrValue != null)
            return attrValue;
        for (LayoutNode anc = layout.getParent(); anc != null; anc = anc.getParent()) {
            attrValue = AttributeScope.find(anc.getElement().getStyle().getAttributes(), type);
            if (attrValue != null)
                return attrValue;
        }
        return lookupDefault(type);
    }

    /**
     * Lists descendants in pre-order and leaves out this node itself.
     */
    public final ItemList<MathElementNode> getDescendants() {
        ItemList<MathElementNode> items = new ItemList<MathElementNode>();
        collectDescendants(this, items);
        return items;
    }

    /**
     * For each stored layout node, runs two independent merges: a sibling pass keyed on the local
     * name, and an identifier pass across the whole layout tree.
     */
    @Override
    protected void prepare() {
        Iterator<LayoutNode> iterator1 = nodes.iterator();
        try {
            while (iterator1.hasNext()) {
                LayoutNode current = iterator1.next();
                // The sibling pass needs a non-empty local name. It scans forward from the next
                // sibling, wraps to the parent's first child, and stops on returning to current.
                // The first sibling whose context type name equals the local name scales current
                // to its factor and absorbs current's metrics.
                if (!StringHelper.isNullOrEmpty(getLocalName())) {
                    LayoutNode anchor = current.getNext();
                    // For example, with children [A, B, C] and current C: the next sibling is
                    // null, so the scan wraps to A, then goes to B, then reaches C and stops. A
                    // node with no next sibling and no parent skips the scan.
                    if (anchor == null && current.getParent() != null)
                        anchor = (LayoutNode) current.getParent().getChildren().get_Item(0);
                    while (anchor != null && anchor != current) {
                        if (StringHelper.equals(anchor.getContext().getTypeName(), getLocalName())) {
                            current.scaleInto(anchor.getScale().getFactor());
                            anchor.getMetrics().merge(current.getMetrics());
                            break;
                        }
                        anchor = anchor.getNext();
                        if (anchor == null && current.getParent() != null)
                            anchor = (LayoutNode) current.getParent().getChildren().get_Item(0);
                    }
                }
                // Searches from the root for reference-connector nodes with set metrics whose
                // first identifier has the same tag. Each match that is not current, does not
                // overlap current's metrics and is not current's metric owner is scaled to
                // current's factor and merged into current. This is the reverse direction of the
                // sibling pass.
                if (current.getIdentifiers().size() > 0) {
                    ItemList<LayoutNode> founds = new ItemList<LayoutNode>();
                    collectMatching(current.getRoot(), current.getIdentifiers().get_Item(0).getTagName(), founds);
                    Iterator<LayoutNode> iterator2 = founds.iterator();
                    try {
                        while (iterator2.hasNext()) {
                            LayoutNode compared = iterator2.next();
                            if (compared != current && !current.getMetrics().overlaps(compared.getMetrics())
                                    && current.getMetrics().getOwner() != compared.getMetrics()) {
                                compared.scaleInto(current.getScale().getFactor());
                                current.getMetrics().merge(compared.getMetrics());
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator2, Disposable.class))
                            ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
    }

    // Walks up the tree and asks the first attribute scope child of each math element node.
    private String lookupDefault(int type) {
        // Type 0 never has a default.
        if (type == 0)
            return null;

        TreeNode tree = this;
        // Ancestors that are not MathElementNode are skipped, but the climb continues through
        // them. The first non-null value wins, and null is returned once the root is passed.
        while (tree != null) {
            MathElementNode byNode = TypeConverter.castTo(tree, MathElementNode.class);
            if (byNode != null) {
                AttributeScope attrSource = null;
                Iterator<TreeNode> iterator = byNode.getChildren().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode child = iterator.next();
                        attrSource = TypeConverter.castTo(child, AttributeScope.class);
                        if (attrSource != null)
                            break;
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
                if (attrSource != null) {
                    String attrValue = attrSource.lookupDefault(type);
                    if (attrValue != null)
                        return attrValue;
                }
            }
            tree = tree.getParent();
        }

        return null;
    }

    /**
     * Pushes every direct MathElementNode child first, then recurses into every child, including
     * children of other types. For example, children [M1, X] where X holds M2 push M1, then M1's
     * descendants, then M2.
     */
    private static void pushDescendants(TreeNode node, NodeStack<MathElementNode> stack) {
        Iterator<TreeNode> iterator2 = node.getChildren().getEnumerator();
        try {
            while (iterator2.hasNext()) {
                TreeNode child = iterator2.next();
                MathElementNode element = TypeConverter.castTo(child, MathElementNode.class);
                if (element != null)
                    stack.push(element);
            }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }

        Iterator<TreeNode> iterator1 = node.getChildren().getEnumerator();
        try {
            while (iterator1.hasNext()) {
                TreeNode child = iterator1.next();
                pushDescendants(child, stack);
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
    }

    /**
     * Depth-first pre-order: each child is added before its own descendants, and recursion also
     * passes through children that are not math nodes.
     */
    private static void collectDescendants(TreeNode parent, ItemList<MathElementNode> items) {
        Iterator<TreeNode> iterator1 = parent.getChildren().getEnumerator();
        try {
            while (iterator1.hasNext()) {
                TreeNode child = iterator1.next();
                MathElementNode node = TypeConverter.castTo(child,
                        MathElementNode.class);
                if (node != null)
                    items.addItem(node);
                collectDescendants(child, items);
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
    }

    /**
     * A node is added only when all of these hold: it has identifiers, its first identifier's tag
     * equals ident, its metrics are set, and its behavior is a ReferenceConnector. Recursion into
     * the children happens regardless, so matches below non-matching nodes are still found.
     */
    private static void collectMatching(LayoutNode node, String ident, ItemList<LayoutNode> founds) {
        if (node.getIdentifiers().size() > 0
                && StringHelper.equals(node.getIdentifiers().get_Item(0).getTagName(), ident)
                && node.getMetrics().isSet())
            if (TypeConverter.isInstanceOf(node.getBehavior(), ReferenceConnector.class))
                founds.addItem(node);

        Iterator<LayoutNode> iterator1 = node.getChildren().iterator();
        try {
            while (iterator1.hasNext()) {
                LayoutNode child = iterator1.next();
                collectMatching(child, ident, founds);
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
    }

    /**
     * The cast throws ClassCastException when the underlying node is not a GroupItem.
     */
    private GroupItem getNodeData() {
        return (GroupItem) getNode();
    }
}
