package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 Abstract class to return bounds for multiple object types.
 */
@SerializableAttribute()
public abstract class ObjectWithBounds
{
    /**
     Transforms the object.
     @param matrix Transformation matrix.
     */
    public abstract void transform(Matrix matrix);

    /**
     Returns bounds (shape with widest points) of the object.
     @return Bounds of the object.
     */
    public abstract RectangleF getBounds();

    /**
     Returns bounds (shape with widest points) of the object with a given transformation.
     @param matrix The given transformation.
     @return Bounds of the object.
     */
    public abstract RectangleF getBounds(Matrix matrix);

    /**
     Returns bounds (shape with widest points) of the object with a given transformation,
     considering also the widest point of the pen.
     @param matrix The given transformation.
     @param pen The pen of the object.
     @return Bounds of the object.
     */
    public abstract RectangleF getBounds(Matrix matrix, Pen pen);
}
