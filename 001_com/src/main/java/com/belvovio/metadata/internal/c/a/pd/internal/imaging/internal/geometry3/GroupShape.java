package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

/**
 * A canvas element that groups multiple shapes together.
 * 
 */
@ApiAttribute
public abstract class GroupShape extends DrawingElement
{
    private final ObjectList<DrawingElement> children = new ObjectList<DrawingElement>();

    /**
     * Gets the number of children.
     * 
     */
    public int getChildCount()
    {
        return this.children.size();
    }

    /**
     * Provides access to the children.
     * 
     * @param index The index of the child.
     */
    public DrawingElement getElementSize(int index)
    {
        return this.children.get_Item(index);
    }

    /**
     * Sets the child element at the specified index.
     * 
     * @param index The index of the child.
     * @param value The value to set.
     */
    public void setChild(int index, DrawingElement value)
    {
        // The old child is detached before the new one is attached, so an element put back at its
        // own index still ends with this group as parent. The index must already exist; this
        // replaces and never grows the list.
        DrawingElement oldValue = this.children.get_Item(index);
        if (oldValue != null)
        {
            oldValue.setParent(null);
        }

        DrawingElement newValue = value;
        if (newValue != null)
        {
            newValue.setParent(this);
        }

        this.children.set_Item(index, newValue);
    }

    @Override
    public void accept(ShapeVisitor visitor)
    {
        if (isVisible())
        {
            // The count is read once before the loop, so a visitor that adds or removes children
            // while visiting can make indexes shift or go out of range.
            int length = getChildCount();
            for (int i = 0; i < length; ++i)
            {
            	DrawingElement child = getElementSize(i);
                try
                {
                    // Any failure in a child, including errors, is rethrown as an
                    // ArgumentException whose message holds the child's type name, the cause
                    // message and a rendered stack trace, so the failing shape can be traced. The
                    // original exception is not chained as a cause.
                    child.accept(visitor);
                }
                catch (Throwable e)
                {
                    throw new ArgumentException(StringHelper.concat
                    		(
                            ObjectUtils.getTypeName(child),
                            " : ", e.getMessage(),
                            "[ ",
                            formatStackTrace(e),
                            "]"
                             ));
                }
            }
        }
    }

    private static String formatStackTrace(Throwable e)
	{
    	StringBuilder sb = new StringBuilder(1000);
		StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements)
        {
            // Each frame becomes "Class.method", then a newline and tab, the line number, and " in
            // " with the file name. Frames without line information show a negative number.
            sb.append(element.getClassName()).append('.').append(element.getMethodName())
			.append("\n\t").append(element.getLineNumber())
			.append(" in ")
            .append(element.getFileName())
			.append('\n');
        }
		return sb.toString();
	}

    /**
     * Inserts a child element at the specified position.
     * 
     * @param index The zero-based index at which the element should be inserted.
     * @param child The child to insert.
     */
    public void insertChild(int index, DrawingElement child)
    {
        // The parent is set before insertion. A child already in another group is not removed from
        // it, so it may end up listed in two groups with only this one as parent.
        child.setParent(this);
        this.children.insertItem(index, child);
    }

    /**
     * Adds a child to the group.
     * 
     * @param child The child to add.
     * @return The index of the added child.
     */
    public int addChild(DrawingElement child)
    {
        child.setParent(this);
        this.children.add(child);
        // Returns the new last index, which stays valid only until a later insert or remove shifts
        // positions.
        return this.children.size() - 1;
    }

    /**
     * Removes a child from the group.
     * 
     * @param child The child to remove.
     */
    public void removeChild(DrawingElement child)
    {
        // Only the first occurrence is removed; an element that is not present is ignored and
        // keeps its current parent.
        int index = this.children.indexOf(child);
        if (index != -1)
        {
            child.setParent(null);
            this.children.removeAt(index);
        }
    }

    /**
     * Adds the specified children to the group.
     * 
     * @param elements The children.
     */
    public void addChildren(DrawingElement[] elements)
    {
        for (DrawingElement element : elements)
        {
            addChild(element);
        }
    }

    /**
     * Clears the children.
     * 
     */
    public void clearChildren()
    {
        // Children keep their parent reference after clearing, unlike removeChild and setChild,
        // which reset it to null.
        this.children.clear();
    }

    final int indexOfChild(DrawingElement element)
    {
        return this.children.indexOf(element);
    }

    @Override
    public void applyTransform(FloatPoint[] vertices, FloatPoint[] newVertices, Matrix2 transform)
    {
        // This group's own transform is applied first, then every child gets the same vertex
        // arrays and matrix in index order.
        super.applyTransform(vertices, newVertices, transform);

        int totalChildren = getChildCount();
        for (int index = 0; index < totalChildren; ++index)
        {
        	DrawingElement el = getElementSize(index);
            el.applyTransform(vertices, newVertices, transform);
        }
    }
}
