package com.belvovio.metadata.internal.psd.brushes;

import com.belvovio.metadata.internal.imaging.graphics.psd.system.Holder;

/**
 * Base for brushes with a wrap mode and a local transform. hasTransform stays false until
 * setTransform or multiplyTransform is called.
 */
@Holder
public abstract class TransformableBrushBase
        extends com.belvovio.metadata.internal.imaging.graphics.psd.MetafileRecord
{

    private int wrapMode;
    private com.belvovio.metadata.internal.imaging.graphics.psd.Matrix transform;
    private boolean hasTransform;

    public TransformableBrushBase()
    {
        this.transform = new com.belvovio.metadata.internal.imaging.graphics.psd.Matrix();
    }


    /**
     * Gets the wrap mode that specifies how fills drawn with this brush are tiled.
     */
    public int getWrapMode()
    {
        return this.wrapMode;
    }

    public void setWrapMode(int value)
    {
        this.wrapMode = value;
    }

    /**
     * Gets the {@link com.belvovio.metadata.internal.imaging.graphics.psd.Matrix} that defines the local geometric
     * transform for this brush.
     */
    public com.belvovio.metadata.internal.imaging.graphics.psd.Matrix getTransform()
    {
        return this.transform;
    }

    public void setTransform(com.belvovio.metadata.internal.imaging.graphics.psd.Matrix value)
    {
        if (value == null)
        {
            throw new com.belvovio.metadata.internal.imaging.graphics.psd.internal.Exceptions.ArgumentNullException2("value");
        }

        // The matrix is kept by reference, so later changes to it, including through
        // multiplyTransform, also change the caller's object.
        this.transform = value;
        this.hasTransform = true;
    }

    public boolean getHasTransform()
    {
        return this.hasTransform;
    }


    /**
     * Multiplies the local geometric transform of this brush by the specified matrix.
     */
    public void multiplyTransform(com.belvovio.metadata.internal.imaging.graphics.psd.Matrix matrix)
    {
        // Changes the current matrix in place rather than replacing it.
        this.transform.multiply(matrix);
        this.hasTransform = true;
    }
}
