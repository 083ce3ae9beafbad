/*
 * A composite node carrying an optional transform, border node and clip effect. Its accept
 * surrounds the children's visits with visitGroup and endGroup, which is where the bounds
 * calculator pushes the transform and handles the border. Copies come from Object.clone, so they
 * are shallow.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.shaded.runtime.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.shaded.runtime.net.internal.lang.Casts;

public class GroupElement extends CompositeNode implements Layered, Cloneable
{
    private Matrix2 transform;

    private GroupNode border;

    private Effect clip;

    @Override
    public void accept(ElementVisitor visitor)
    {
        // Order matters here: visitors that push state in visitGroup expect endGroup to come after
        // all children.
        visitor.visitGroup(this);
        super.accept(visitor);
        visitor.endGroup(this);
    }

    @Override
    public Matrix2 getTransform()
    {
        // May be null; the bounds calculator substitutes a default matrix in that case.
        return transform;
    }

    /**
     * Set optional affine transformation.
     */
    public void setTransform(Matrix2 value)
    {
        transform = value;
    }

    @Override
    public GroupNode getBorder()
    {
        return border;
    }

    public void setBorder(GroupNode value)
    {
        border = value;
    }

    public Effect getClip()
    {
        return clip;
    }

    public void setClip(Effect value)
    {
        clip = value;
    }

    public GroupElement copy()
    {
        // Object.clone copies fields by reference, so the copy shares its children list,
        // transform, border and clip with this group.
        return Casts.cast(cloneElement(), GroupElement.class);
    }

    public void release()
    {
        dispose();
    }


    @Override
    void dispose()
    {
        // Guards against a second disposal. The border is held in a separate field, so it is
        // disposed here before the base class disposes the children.
        if (disposed)
            return;
        clip = null;
        transform = null;
        if (border != null)
            border.dispose();
        border = null;
        super.dispose();
    }

    protected Object cloneElement()
    {
        try
        {
            Object clone = clone();
            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            // Because the class implements Cloneable this should not occur; the checked exception
            // is wrapped as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
