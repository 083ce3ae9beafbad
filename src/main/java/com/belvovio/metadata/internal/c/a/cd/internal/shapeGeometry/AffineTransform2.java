package com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry;

/// 
/// Represents the transform between origin space and current coordinate system for an object.
/// 
public final class AffineTransform2
{
    /// Transform.
    public static final String transformKey = "Transform\u0000";

    public static final String xxKey = "xx";

    public static final String xyKey = "xy";

    public static final String yxKey = "yx";

    public static final String yyKey = "yy";

    public static final String txKey = "tx";

    public static final String tyKey = "ty";

    /// A list of all keys dealt with by Transform class
    public static final String[] keyNames = {xxKey, xyKey, yxKey, yyKey, txKey, tyKey};

    private double xx;
    private double xy;
    private double yx;
    private double yy;
    private double tx;
    private double ty;

    /// Gets/sets the X scaling factor.
    public final double getXx()
    {
        return xx;
    }
    public final void setXx(double value)
    {
        xx = value;
    }
    /// Gets/sets the Y-axis shearing factor.
    public final double getXy()
    {
        return xy;
    }
    public final void setXy(double value)
    {
        xy = value;
    }
    /// Gets/sets the X-axis shearing factor.
    public final double getYx()
    {
        return yx;
    }
    public final void setYx(double value)
    {
        yx = value;
    }
    /// Gets/sets the Y scaling factor.
    public final double getYy()
    {
        return yy;
    }
    public final void setYy(double value)
    {
        yy = value;
    }
    /// Gets/sets the X translation factor.
    public final double getTx()
    {
        return tx;
    }
    public final void setTx(double value)
    {
        tx = value;
    }
    /// Gets/sets the Y translation factor.
    public final double getTy()
    {
        return ty;
    }
    public final void setTy(double value)
    {
        ty = value;
    }

    final double[] toArray()
    {
        return new double[] {this.getXx(), this.getXy(), this.getYx(), this.getYy(), this.getTx(), this.getTy()};
    }

    final void fromArray(double[] array)
    {
        setXx(array[0]);
        setXy(array[1]);
        setYx(array[2]);
        setYy(array[3]);
        setTx(array[4]);
        setTy(array[5]);
    }
}
