/*
 * Keeps one node of a tree built over diagram model points. Each node holds up to three
 * LengthResolver entries, primary, secondary and tertiary, and their model ids decide which
 * LayoutNode shapes belong to the node. Its children live in a ShapeChildList. refreshFrom must
 * fill the shapes list before the text, visibility and level operations act, since all of them
 * read that list; it recurses, so one call on the root refreshes the whole tree. Most changes are
 * written to the first suitable layout node's point properties, or to the primary resolver, and
 * then owner.refresh() makes the owning shape lay out again.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.dom.DiagramProperties;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.IGenericDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Represents a node of the hierarchy of SmartArt shapes.
 */
public final class ShapeNode implements ShapeNodeContract {

    // fields
    private final SmartArtShape owner;
    /**
     * Null for the root node, which SmartArtShape creates with no parent; it can be replaced later
     * through setParent.
     */
    private ShapeNode parent;
    private final ShapeChildList children;
    /**
     * Assumed non-null by matchesName, getTextFrame, setVisible and mergeText; secondary and
     * tertiary may be null, and matchesName checks for that.
     */
    private LengthResolver primary;
    private LengthResolver secondary;
    private LengthResolver tertiary;
    /**
     * Layout nodes matched to this node by model id. refreshFrom clears and refills it, so it is
     * empty until the first refresh.
     */
    private final ItemList<LayoutNode> shapes;

    // Properties
    @Override
    public final NodeCollection getChildList() {
        return children;
    }

    @Override
    public final ITextFrame getTextFrame() {
        // Each call merges the collected node texts into the primary text body before that body is
        // returned.
        mergeText();
        return primary.getTextBody();
    }

    @Override
    public final void setVisible(boolean value) {
        // The type is 2 when visible and 1 otherwise; the owner is refreshed only when the stored
        // type actually changes, which avoids a needless re-layout.
        int flagged = value ? 2 : 1;
        if (primary.getType() != flagged) {
            primary.setType(flagged);
            owner.refresh();
        }
    }

    @Override
    public final void setLevel(int level) {
        // Stays null when no matched shape uses HierarchyAlgorithm; in that case nothing is
        // written and no refresh happens.
        LayoutNode setup = null;
        Iterator shapes = this.shapes.getEnumerator();
        try {
            while (shapes.hasNext()) {
                LayoutNode shape = (LayoutNode) shapes.next();

                if (TypeConverter.is(shape.getAlgorithm(), HierarchyAlgorithm.class)) {
                    DiagramProperties target = shape.getPoint().getPropertySet().getProperties();
                    // Missing properties and hierarchy branch are created on the first hierarchy
                    // shape, so the write after the loop cannot meet a null.
                    if (target == null) {
                        target = shape.getPoint().getPropertySet().addProperties();
                    }

                    if (target.getHierarchyBranch() == null) {
                        target.addHierarchyBranch();
                    }

                    setup = shape;
                    break;
                }
            }
        } finally {
            // Runs after the break as well, so the enumerator is disposed on every exit path.
            if (TypeConverter.isInstance(shapes, IGenericDisposable.class)) {
                ((IGenericDisposable) shapes).dispose();
            }
        }

        if (setup != null) {
            // The level is stored in mapped form; for example, level 2 is written as 3 by
            // mapLevel.
            setup.getPoint().getPropertySet().getProperties().getHierarchyBranch().setValue(mapLevel(level));
            owner.refresh();
        }
    }

    // methods
    public final TextCollection collectTexts() {
        // Text items are gathered in the order of the shapes list, and shapes with no text item
        // are skipped.
        TextCollector actions = new TextCollector();

        Iterator _shapes = shapes.getEnumerator();
        try {
            while (_shapes.hasNext()) {
                LayoutNode shape = (LayoutNode) _shapes.next();
                if (shape.getDrawingShape().getTextItem() != null) {

                    boolean isNavigationTextNeeded = shape.getDrawingShape().isHiddenText();
                    if (isNavigationTextNeeded) {
                        // A hidden-text shape is left out only when its element type is 5 or 6;
                        // with any other type, for example 4, its text is still collected.
                        if (shape.getElement().getType() == 5 || shape.getElement().getType() == 6) {
                            continue;
                        }
                    }

                    actions.add(shape.getDrawingShape().getTextItem());
                }
            }
        } finally {
            if (TypeConverter.isInstance(_shapes, IGenericDisposable.class)) {
                ((IGenericDisposable) _shapes).dispose();
            }
        }

        return actions;
    }

    /**
     * Only the owner is required; parent may be null for the root. The child list is created with
     * this node as its owner.
     */
    ShapeNode(ShapeNode parent, SmartArtShape shape) {
        if (shape == null)
            throw new ArgumentNullException("target");

        this.owner = shape;
        this.parent = parent;
        this.children = new ShapeChildList(this);
        this.shapes = new ItemList<LayoutNode>();
    }

    /**
     * Refills shapes from scratch, so shapes that no longer match are dropped.
     */
    final void refreshFrom(ItemList<LayoutNode> nodes) {
        shapes.clear();

        Iterator _nodes = nodes.getEnumerator();
        try {
            loop:
            while (_nodes.hasNext()) {
                LayoutNode node = (LayoutNode) _nodes.next();
                // A layout node with element contexts matches if any context's model id matches.
                // The labelled continue stops after the first hit, so each node is added at most
                // once.
                if (node.getElements()
                        .size() > 0) {
                    Iterator contexts = node.getElements()
                            .getEnumerator();
                    try {
                        while (contexts.hasNext()) {
                            ElementContext nodeContext = (ElementContext) contexts.next();
                            if (matchesName(nodeContext.getModelId())) {
                                shapes.addItem(node);
                                continue loop;
                            }
                        }
                    } finally {
                        if (TypeConverter.isInstance(contexts,
                                IGenericDisposable.class)) {
                            ((IGenericDisposable) contexts).dispose();
                        }
                    }
                } else {
                    // A layout node with no contexts is judged by its single element's model id.
                    if (matchesName(node.getElement().getModelId())) {
                        shapes.addItem(node);
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstance(_nodes, IGenericDisposable.class)) {
                ((IGenericDisposable) _nodes).dispose();
            }
        }

        // Every child is matched against the same full node list, not against the shapes this node
        // kept.
        Iterator children = this.children.iterate();
        try {
            while (children.hasNext()) {
                ((ShapeNode) children.next())
                        .refreshFrom(nodes);
            }
        } finally {
            if (TypeConverter.isInstance(children, IGenericDisposable.class)) {
                ((IGenericDisposable) children).dispose();
            }
        }
    }

    final LengthResolver getPrimary() {
        return primary;
    }

    final void setPrimary(LengthResolver value) {
        primary = value;
    }

    final LengthResolver getSecondary() {
        return secondary;
    }

    final void setSecondary(LengthResolver value) {
        secondary = value;
    }

    final LengthResolver getTertiary() {
        return tertiary;
    }

    final void setTertiary(LengthResolver value) {
        tertiary = value;
    }

    final ShapeNode getParent() {
        return parent;
    }

    final void setParent(ShapeNode value) {
        parent = value;
    }

    final SmartArtShape getOwner() {
        return owner;
    }

    final boolean isVisible() {
        // Only the first matched shape is read. The result is false when there are no shapes, no
        // properties or no visibility value, and true only for value 2.
        if (shapes.size() > 0) {
            DiagramProperties target = shapes.get_Item(
                    0).getPoint()
                    .getPropertySet()
                    .getProperties();
            if (target != null && target.getVisibility() != null) {
                return target.getVisibility().getValue() == 2;
            }
        }

        return false;
    }

    final void setVisibleFlag(boolean value) {
        // Does nothing when no shape matched, and it does not refresh; SmartArtShape.setFlagged
        // calls refresh itself after calling this.
        if (shapes.size() > 0) {
            LayoutNode shape = shapes.get_Item(0);
            DiagramProperties target = shape.getPoint().getPropertySet().getProperties();

            if (target == null) {
                target = shape.getPoint().getPropertySet().addProperties();
            }
            if (target.getVisibility() == null) {
                target.addVisibility();
            }

            target.getVisibility().setValue(value ? 2 : 1);
        }
    }

    private boolean matchesName(String name) {
        // The primary id is always compared; secondary and tertiary are compared only when set.
        return StringHelper.stringEquals(primary.getModelId(), name) ||
                (secondary != null && StringHelper.stringEquals(secondary.getModelId(), name)) ||
                (tertiary != null && StringHelper.stringEquals(tertiary.getModelId(), name));
    }

    private void mergeText() {
        // Paragraphs are merged in the order collectTexts returns them.
        TextFrame target = primary.getTextBody();
        Iterator paras = collectTexts().iterate();
        try {
            while (paras.hasNext()) {
                Paragraph4 source = (Paragraph4) paras.next();

                TextFrame sourceText = source.getTextFrame();
                // A paragraph with no text frame triggers an update of the owner's options and one
                // retry; if the frame is still null, that paragraph is skipped.
                if (sourceText == null) {
                    owner.getOptions()
                            .update();
                    sourceText = source.getTextFrame();
                }

                if (sourceText != null) {
                    target.merge(sourceText);
                }
            }
        } finally {
            if (TypeConverter.isInstance(paras, IGenericDisposable.class)) {
                ((IGenericDisposable) paras).dispose();
            }
        }
    }

    // helper methods
    private static int mapLevel(int level) {
        // Level 1 becomes 4, 2 becomes 3, 3 becomes 1 and 4 becomes 2; any other value, for
        // example 0 or 7, becomes 5.
        switch (level) {
            case 1:
                return 4;

            case 2:
                return 3;

            case 3:
                return 1;

            case 4:
                return 2;

            default:
                return 5;
        }
    }
}
