package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.render2.ApsRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The base abstract class for nodes that can have child elements.
 */

@Experimental
public abstract class ContainerNode extends ApsNode {

    /**
     * The child nodes.
     */
    private List<ApsNode> children;

    /**
     * Initializes a new instance of the {@link ContainerNode} class.
     */
    public ContainerNode() {
        // Starts with an empty ArrayList, so getChildCount is 0 until children are added.
        this.children = new ArrayList<ApsNode>();
    }

    /**
     * Accepts the specified render.
     *
     * @param render the render.
     */
    public void accept(RenderVisitor render) {
        // A hidden container hides its whole subtree, since no child is visited.
        if (!this.getDisplayNode()) {
            return;
        }

        for (int i = 0; i < this.getChildCount(); i++) {
            ApsNode node = this.getChild(i);
            // A RenderAbortException passes through untouched so a render can be stopped; any
            // other runtime failure is rewrapped with the failing child's type name.
            try {
                node.accept(render);
            } catch (RenderAbortException ex) {
                throw ex;
            } catch (RuntimeException ex) {
                throw new ArgumentException(StringHelper.concat(ObjectUtils.getType(node).toString(), " : ",
                        ex.getMessage(), "[ ", ex.getStackTrace(), "]"));
            }
        }
    }

    /**
     * Accepts the specified render.
     *
     * @param render the render.
     */
    public void accept(ApsRenderer render) {
        if (!this.getDisplayNode()) {
            return;
        }

        // Only the last GroupNode child is kept; earlier group children are not passed to
        // endGroupLevel.
        GroupNode groupNode = null;

        for (int i = 0; i < this.getChildCount(); i++) {
            ApsNode node = this.getChild(i);
            node.accept(render);
            if (ValueConverter.isInstanceOf(node, GroupNode.class)) {
                groupNode = (GroupNode) node;
            }
        }

        // endGroupLevel is called once, after all children are rendered, and only when at least
        // one child is a GroupNode.
        if (groupNode != null) {
            render.endGroupLevel(this.getChildCount(), groupNode);
        }
    }

    /**
     * Finds the first children of the specified type in the child nodes.
     *
     * @param type Type of the node.
     * @return {@link ApsNode}.
     */
    public ApsNode findChildren(ReflectedType type) {
        // first search in current node's immediate children.
        for (int i = 0; i < this.getChildCount(); i++) {
            ApsNode node = this.getChild(i);
            try {
                // The search asks each child's own findChildren, so the depth searched depends on
                // each child's type.
                ApsNode resultNode = node.findChildren(type);
                // Only an exact type match counts.
                if (resultNode != null && StringHelper.isEqualOrdinal(ObjectUtils.getType(resultNode).getFullName(), type.getFullName())) {
                    return resultNode;
                }
            } catch (RenderAbortException ex) {
                throw ex;
            } catch (RuntimeException ex) {
                throw new ArgumentException(StringHelper.concat(ObjectUtils.getType(node).toString(), " : ",
                        ex.getMessage(), "[ ", ex.getStackTrace(), "]"));
            }
        }

        // not found in current node's immediate children.
        return null;
    }

    /**
     * Gets the children nodes specified by type
     *
     * @param type of node to find
     * @return list of nodes specified by type
     */
    public List<ApsNode> findAllChildren(ReflectedType type) {
        List<ApsNode> allNodes = new ArrayList<ApsNode>();
        for (int i = 0; i < this.getChildCount(); i++) {
            ApsNode node = this.getChild(i);
            try {
                // Unlike findChildren this keeps going after a match, collecting at most one
                // result per direct child.
                ApsNode resultNode = node.findChildren(type);
                // Only an exact type match counts.
                if (resultNode != null && StringHelper.isEqualOrdinal(ObjectUtils.getType(resultNode).getFullName(), type.getFullName())) {
                    allNodes.add(resultNode);
                }
            } catch (RenderAbortException ex) {
                throw ex;
            } catch (RuntimeException ex) {
                throw new ArgumentException(StringHelper.concat(ObjectUtils.getType(node).toString(), " : ",
                        ex.getMessage(), "[ ", ex.getStackTrace(), "]"));
            }
        }

        return allNodes;
    }

    /**
     * Inserts the child.
     *
     * @param index Index of the child.
     * @param child Child node.
     */
    public void insertChild(int index, ApsNode child) {
        // The node is not removed from any previous parent, so adding it to a second container
        // leaves it in both lists while its parent points to the newest.
        child.setParent(this);
        this.children.add(index, child);
    }

    /**
     * Add the child.
     *
     * @param child Child node.
     */
    public void addChild(ApsNode child) {
        child.setParent(this);
        this.children.add(child);
    }

    /**
     * Adds all children of another container to this one.
     *
     * @param containerNode the container whose children are added.
     */
    public void addAllChildren(ContainerNode containerNode) {
        // The source container still holds these nodes afterwards; only their parent now points
        // here.
        for (ApsNode apsNode : containerNode.children) {
            this.addChild(apsNode);
        }
    }

    /**
     * Removes the child.
     *
     * @param child Child node.
     */
    public void removeChild(ApsNode child) {
        // The lookup uses equals, and nothing happens for a node that is not a child.
        int index = this.children.indexOf(child);
        if (index == -1) {
            return;
        }

        child.setParent(null);
        this.children.remove(index);
    }

    /**
     * Removes the child node by the specified index.
     *
     * @param index Index of the child.
     */
    public void removeChildAt(int index) {
        // Throws IndexOutOfBoundsException for a bad index before any parent is changed.
        this.children.get(index).setParent(null);
        this.children.remove(index);
    }

    /**
     * Fill node by children
     *
     * @param children Children of node.
     */
    public void addChildren(ApsNode[] children) {
        for (int i = 0; i < children.length; i++) {
            this.addChild(children[i]);
        }
    }

    /**
     * Clear all children nodes
     */
    public void clearChildren() {
        // The removed children keep their parent pointer to this container.
        this.children.clear();
    }

    /**
     * Gets the child by the specified index.
     *
     * @param index Index of the child.
     * @return {@link ApsNode}.
     */
    public ApsNode getChild(int index) {
        return this.children.get(index);
    }

    /**
     * Sets the child by the specified index.
     *
     * @param index Index of child.
     * @param child Child node.
     */
    public void setChild(int index, ApsNode child) {
        // Throws for an index outside the list; it does not append.
        ApsNode oldChild = this.children.get(index);
        {
            if (oldChild != null) {
                oldChild.setParent(null);
            }
        }
        {
            ApsNode newChild = child;
            // A null child may be stored; accept and calcMinMaxPoints would then fail on that
            // slot.
            if (newChild != null) {
                newChild.setParent(this);
            }
            this.children.set(index, newChild);
        }
    }

    /**
     * Gets the child count.
     *
     * @return the number of children.
     */
    public int getChildCount() {
        return this.children.size();
    }

    /**
     * Dispose node
     */
    void dispose() {
        if (mIsDisposed) return;
        // Children are disposed before the list is released and before the base class frees the
        // attribute set.
        for (ApsNode item : this.children) {
            item.dispose();
        }

        this.children.clear();
        // After disposal the list is null, so any later child method on this node throws
        // NullPointerException.
        this.children = null;
        super.dispose();
    }

    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 form) {
        // The base call is a no-op; each child then widens the same min and max points under the
        // same matrix.
        super.calcMinMaxPoints(minPoint, maxPoint, form);

        for (int i = 0; i < getChildCount(); ++i)
            this.getChild(i).calcMinMaxPoints(minPoint, maxPoint, form);
    }
}
