package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.net.system.CastHelper;
import com.belvovio.metadata.internal.visio.net.system.StringHelper;
import com.belvovio.metadata.internal.visio.net.system.collections.ListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A collection of shapes.
 */
public class ShapeCollection extends CollectionBase 
{
    /**
     * Node for the collection. It counts as unset exactly when the collection holds no shapes.
     */
    class ShapeCollectionNode extends ShapeNode2
    {
        private ShapeCollection owner;

        /**
         * Initializes a new instance.
         * 
         * @param owner The shape collection.
         * @param parentNode The parent node.
         */
        ShapeCollectionNode(ShapeCollection owner, ShapeNode2 parentNode)
        {
            super(owner.getTypeName(), parentNode);
            this.owner = owner;
        }

        /**
         * Determines whether the collection is empty.
         * 
         * @return true if the collection is empty; otherwise, false.
         */
        @Override
        boolean isUnset()
        {
            return owner.isEmpty();
        }

        /**
         * Gets the shape collection.
         */
        ShapeCollection getOwner()
        {
            return owner;
        }
    }

    /**
     * <p> A custom comparer used for sorting shapes according to visual location.</p>
     */
    class ShapeComparator implements Comparator
    {
        /**
         * Compares two shapes.
         */
    	@Override
        public int compare(Object x, Object y)
        {
            // Orders shapes by the translation part of their transforms, larger y first. Two y
            // offsets that round to the same multiple of 3.5 count as one row and are ordered by
            // ascending x. For example, y values 10 and 12 compare by x, while with 10 and 20 the
            // shape at 20 comes first.
            try
            {
                int result = 0;
                Shape s1 = CastHelper.tryCast(x, Shape.class);
                Shape s2 = CastHelper.tryCast(y, Shape.class);
                // If either argument is not a Shape, the pair compares as equal.
                if (s1 != null && s2 != null)
                {
                    ShapeFormatting f1 = new ShapeFormatting(s1, s1.getFormatSource(), false);
                    ShapeFormatting f2 = new ShapeFormatting(s2, s2.getFormatSource(), false);
                    com.belvovio.metadata.internal.visio.drawing.drawing2d.Matrix2D m1 = f1.getTransform();
                    com.belvovio.metadata.internal.visio.drawing.drawing2d.Matrix2D m2 = f2.getTransform();
                    // elements 4 and 5 are the translation offsets
                    float xMin1 = m1.getElements()[4];
                    float yMin1 = m1.getElements()[5];
                    float xMin2 = m2.getElements()[4];
                    float yMin2 = m2.getElements()[5];
                    if (Math.round(yMin2 / 3.5) == Math.round(yMin1 / 3.5))
                        result = Float.compare(xMin1, xMin2);
                    else if (Math.abs(xMin2 - xMin1) < 3.5)
                        result = Float.compare(yMin2, yMin1);
                    else
                        result = Float.compare(yMin2, yMin1);
                }
                return result;
            }
            catch (Exception e)
            {
                // Any failure while building formatting or transforms makes the pair compare as
                // equal, so the sort continues.
                return 0;
            }
        }
    }

    ///#region Internals

    private ShapeNode2 node;

    /**
     * Gets the shape sheet node.
     */
    ShapeNode2 getNode()
    {
        return node;
    }

    /**
     * Gets name of the node type.
     */
    String getTypeName()
    {
        return "Shapes";
    }

    /**
     * Initializes a new instance.
     * 
     * @param parentNode The parent node.
     */
    ShapeCollection(ShapeNode2 parentNode)
    {
        this.node = new ShapeCollectionNode(this, parentNode);
    }

    ///#endregion

    /**
     * Adds a shape to the collection.
     * 
     * @param item The shape to add to the collection.
     */
    public int add(Shape item)
    {
        // The parent must be set before linkNodes, which walks up from the item's parent node.
        item.getNode().setParent(getNode());
        linkNodes(item);
        // Returns the position reported by ListHelper.add.
        return ListHelper.add(getList(), item);
    }

    /**
     * Gets a shape from the collection.
     * 
     * @param index The position of the shape to return.
     * @return Shape value.
     */
    public Shape getShapeAt(int index)
    {
        return (Shape) getList().get(index);
    }

    /**
     * Gets a shape from the collection.
     * 
     * @param name The name or description of the shape to return.
     * @return Shape value.
     */
    public Shape findShapeByName(String name)
    {
        // Returns the first shape whose name or description equals the argument, or null if none
        // does.
        Shape result = null;
        for (Shape shape : (ArrayList<Shape>) getList())
            if (StringHelper.areEqual(shape.getName(), name) || StringHelper.areEqual(shape.getDescription(), name))
            {
                result = shape;
                break;
            }
        return result;
    }

    /**
     * Gets a shape from the collection or from nested collections.
     * 
     * @param id The ID of the shape to return.
     * @return Shape value.
     */
    public Shape findShapeByIDRecursive(int id)
    {
        // Depth-first in list order, so a match inside an earlier shape's children wins over a
        // later shape at this level. Returns null when nothing matches.
        Shape result = null;
        for (Shape shape : (ArrayList<Shape>) getList())
            if (shape.getID() == id)
            {
                result = shape;
                break;
            }
            // Если не нашли - поищем проверим дочерние фигуры (шейпы внутри групп и
            // другие вщ)
            else if (shape.getShapes().getCount() > 0)
            {
                result = shape.getShapes().findShapeByIDRecursive(id);
                if (result != null)
                    break;
            }
        return result;
    }

    /**
     * Gets a shape from the collection.
     * 
     * @param id The ID of the shape to return.
     * @return Shape value.
     */
    public Shape findShapeByID(long id)
    {
        // Searches this level only; nested shapes are not visited.
        Shape result = null;
        for (Shape shape : (ArrayList<Shape>) getList())
            if (shape.getID() == id)
            {
                result = shape;
                break;
            }
        return result;
    }

    /**
     * Determines whether the representation contains the specified shape identifier.
     */
    boolean containsShapeID(long id)
    {
        for (Shape shape : (ArrayList<Shape>) getList())
            if (shape.getID() == id)
                return true;
        return false;
    }

    /**
     * Gets a shape from the collection or from nested collections.
     * 
     * @param id The ID of the shape to return.
     * @return Shape value.
     */
    Shape findShapeInTree(long id)
    {
        // Like findShapeByIDRecursive, but descends into every shape without first checking its
        // child count.
        Shape result = null;
        for (Shape shape : (ArrayList<Shape>) getList())
        {
            if (shape.getID() == id)
            {
                result = shape;
                break;
            }
            else
            {
                result = shape.getShapes().findShapeInTree(id);
                if (result != null)
                    break;
            }
        }
        return result;
    }

    /**
     * Gets maximum ID at one level of the <see cref="ShapeCollection"/>.
     * 
     * @return Max ID.
     */
    long getMaxID()
    {
        // An empty collection yields 0.
        if (getList().size() == 0)
            return 0;
        long result = ((Shape) getList().get(0)).getID();
        // Shapes of kind 2 never raise the maximum.
        for (Shape v : (ArrayList<Shape>) getList())
            if (v.getID() > result && v.getShapeKind() != 2)
                result = v.getID();
        return result;
    }

    /**
     * Находит фигуру в дереве (для внутренних целей - для поиска по ИД группы)
     * 
     */
    Shape findShapeByGroupID(long groupId)
    {
        Shape result = null;
        for (Shape shape : (ArrayList<Shape>) getList())
            // В группах ходим еще
            if (shape.getType() == 0)
            {
                result = shape.getShapes().findShapeByGroupID(groupId);
                if (result != null)
                    break;
            }
            else if (shape.getGroupRef() != null && shape.getGroupRef().getID() == groupId)
            {
                result = shape;
                break;
            }
        return result;
    }

    /**
     * True as soon as one shape's lock is off. An empty collection gives false.
     */
    boolean hasUnlockedShape()
    {
        boolean result = false;
        for (Shape shape : (ArrayList<Shape>) getList())
            if (!shape.getProtection().getLock().getValue())
            {
                result = true;
                break;
            }
        return result;
    }

    void sortByPosition()
    {
        // Sorts the backing list in place.
        Collections.sort(getList(), new ShapeComparator());
    }

    /**
     * Walks from the item's parent node up to the root. Only the nearest shape ancestor becomes
     * the group, and only if no group was set before. Diagram and page are reassigned at each
     * match, so the outermost match is kept.
     */
    private void linkNodes(Shape item)
    {
        ShapeNode2 n = item.getNode().getParent();
        for (; n != null; n = n.getParent())
        {
            if (n instanceof Shape.ShapeNode && item.getGroup() == null)
                item.setGroup(CastHelper.tryCast(n, Shape.ShapeNode.class).getOwner());
            if (n instanceof Diagram.DiagramNode)
                item.setDiagram(CastHelper.tryCast(n, Diagram.DiagramNode.class).getOwner());
            if (n instanceof Page.PageNode)
                item.setPage(CastHelper.tryCast(n, Page.PageNode.class).getOwner());
        }
    }
}
