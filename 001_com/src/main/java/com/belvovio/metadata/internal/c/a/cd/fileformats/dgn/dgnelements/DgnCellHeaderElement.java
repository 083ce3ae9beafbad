/*
 * Decodes a cell header from raw element bytes and then acts as a container for the elements added
 * after it. The constructor reads a name from two 16-bit words, a class value and four level
 * words. It then reads a range box, a matrix and an origin, whose layout depends on is3d, and in
 * the 2D case it also derives x and y scale and a rotation from the matrix words. Bounds come from
 * the stored range box, not from the children. The scale method moves the box and origin but not
 * the children.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.GeometryHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.ElementVisitor;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 Represents the cell element in the design file.
 */
public class DgnCellHeaderElement extends DgnDrawingElementBase implements ICompositeDgnElement
{
    /**
     * Holds every element passed to addChild, including elements that are not drawing elements.
     * getChildren filters them only when they are read.
     */
    private final List<DgnElement> children = new List<DgnElement>();

    /**
     Initializes a new instance of the class.
     @param elementData Element data.
     @param is3d true if 3d.
     */
    public DgnCellHeaderElement(byte[] elementData, boolean is3d)
    {
        // Each of the two 16-bit words at offsets 34 and 36 is turned into text by
        // BinaryReader.toText, and the two pieces are joined to form the name.
        this.setName(StringHelper.concat(new String[]{
                BinaryReader.toText(BinaryReader.readUInt16(elementData, 34) & 0xFFFF),
                BinaryReader.toText(BinaryReader.readUInt16(elementData, 36) & 0xFFFF)}));

        this.setClassBitmap(BinaryReader.readUInt16(elementData, 38) & 0xFFFF);
        this.setLevels(new int[4]);
        this.getLevels()[0] = BinaryReader.readUInt16(elementData, 40);
        this.getLevels()[1] = BinaryReader.readUInt16(elementData, 42);
        this.getLevels()[2] = BinaryReader.readUInt16(elementData, 44);
        this.getLevels()[3] = BinaryReader.readUInt16(elementData, 46);

        // 2D cells store two-component range points, a four-word matrix and a 2D origin. 3D cells
        // widen each of these, so every later offset shifts.
        if (!is3d)
        {
            this.setRangeBlockLow(new DgnPoint(BinaryReader.readInt32(elementData, 48), BinaryReader.readInt32(elementData, 52)));
            this.setRangeBlockHi(new DgnPoint(BinaryReader.readInt32(elementData, 56), BinaryReader.readInt32(elementData, 60)));
            this.setTransFormationMatrix(new double[4]);
            // Each matrix word is divided by -2^31. For example, the stored integer -2147483648
            // maps to 1.0 and 1073741824 maps to -0.5.
            this.getTransFormationMatrix()[0] = 1.0 * BinaryReader.readInt32(elementData, 64) / -2147483648.0;
            this.getTransFormationMatrix()[1] = 1.0 * BinaryReader.readInt32(elementData, 68) / -2147483648.0;
            this.getTransFormationMatrix()[2] = 1.0 * BinaryReader.readInt32(elementData, 72) / -2147483648.0;
            this.getTransFormationMatrix()[3] = 1.0 * BinaryReader.readInt32(elementData, 76) / -2147483648.0;
            this.setOrigin(new DgnPoint(BinaryReader.readInt32(elementData, 80),
                    BinaryReader.readInt32(elementData, 84)));

            // Scale and rotation use the raw matrix words, not the normalized ones. The x scale is
            // the length of (a, c) divided by 214748 and the y scale is the length of (b, d), so a
            // = 214748 with c = 0 gives an x scale of 1.0.
            double a = BinaryReader.readInt32(elementData, 64);
            double b = BinaryReader.readInt32(elementData, 68);
            double c = BinaryReader.readInt32(elementData, 72);
            double d = BinaryReader.readInt32(elementData, 76);
            this.setXScale(MathUtils.sqrt(a * a + c * c) / 214748.0);
            this.setYScale(MathUtils.sqrt(b * b + d * d) / 214748.0);

            // When a and c are both zero, the rotation falls back to 0 instead of computing acos
            // of 0/0, which would give NaN.
            if (a != 0 || c != 0)
            {
                this.setRotation(MathUtils.acos(a / MathUtils.sqrt(a * a + c * c)));
            }
            else
            {
                this.setRotation(0);
            }

            // acos only returns 0 to pi, so the sign of b chooses the half turn. If b <= 0 the
            // angle is kept; if b > 0 it becomes 360 minus the angle. Both branches convert
            // radians to degrees. For example, with acos = pi/2, b = -5 gives 90 and b = 5 gives
            // 270.
            if (b <= 0)
            {
                this.setRotation(this.getRotation() * 180.0 / Math.PI);
            }
            else
            {
                this.setRotation(360 - this.getRotation() * (180.0 / Math.PI));
            }
        }
        else
        {
            // The 3D branch derives no scale or rotation, so xScale, yScale and rotation keep
            // their default value of 0.
            this.setRangeBlockLow(new DgnPoint( BinaryReader.readInt32(elementData, 48), BinaryReader.readInt32(elementData, 52), BinaryReader.readInt32(elementData, 56)));
            this.setRangeBlockHi(new DgnPoint( BinaryReader.readInt32(elementData, 60), BinaryReader.readInt32(elementData, 64), BinaryReader.readInt32(elementData, 68)));
            // The nine words from offset 72 to offset 104 are normalized the same way as the 2D
            // matrix. The origin follows at offsets 108 to 116.
            this.setTransFormationMatrix(new double[9]);
            this.getTransFormationMatrix()[0] = 1.0 * BinaryReader.readInt32(elementData, 72) / -2147483648.0;
            this.getTransFormationMatrix()[1] = 1.0 * BinaryReader.readInt32(elementData, 76) / -2147483648.0;
            this.getTransFormationMatrix()[2] = 1.0 * BinaryReader.readInt32(elementData, 80) / -2147483648.0;
            this.getTransFormationMatrix()[3] = 1.0 * BinaryReader.readInt32(elementData, 84) / -2147483648.0;
            this.getTransFormationMatrix()[4] = 1.0 * BinaryReader.readInt32(elementData, 88) / -2147483648.0;
            this.getTransFormationMatrix()[5] = 1.0 * BinaryReader.readInt32(elementData, 92) / -2147483648.0;
            this.getTransFormationMatrix()[6] = 1.0 * BinaryReader.readInt32(elementData, 96) / -2147483648.0;
            this.getTransFormationMatrix()[7] = 1.0 * BinaryReader.readInt32(elementData, 100) / -2147483648.0;
            this.getTransFormationMatrix()[8] = 1.0 * BinaryReader.readInt32(elementData, 104) / -2147483648.0;
            this.setOrigin(new DgnPoint(BinaryReader.readInt32(elementData, 108),
                    BinaryReader.readInt32(elementData, 112),
                    BinaryReader.readInt32(elementData, 116)));
        }
    }

    /**
     Gets the name of the cell.
     @return The name of the cell.
     */
    private String name;

    public String getName()
    {
        return name;
    }

    private void setName(String value)
    {
        this.name = value;
    }

    /**
     Gets numeric code used to categorize Cells
     */
    private int classBitmap;

    public int getClassBitmap()
    {
        return classBitmap;
    }

    private void setClassBitmap(int value)
    {
        this.classBitmap = value;
    }

    /**
     Gets levels, on which cell homes.
     */
    private int[] levels;

    /**
     * Returns the stored array itself, so a caller that writes into it changes this cell's levels.
     */
    public int[] getLevels()
    {
        return levels;
    }

    private void setLevels(int[] value)
    {
        this.levels = value;
    }

    /**
     Gets low coordinates of bounding box.
     @return Low coordinates of bounding box.
     */
    private DgnPoint rangeBlockLow;

    public DgnPoint getRangeBlockLow()
    {
        return rangeBlockLow;
    }

    private void setRangeBlockLow(DgnPoint value)
    {
        this.rangeBlockLow = value;
    }

    /**
     Gets high coordinates of bounding box.
     @return High coordinates of bounding box.
     */
    private DgnPoint rangeBlockHi;

    public DgnPoint getRangeBlockHi()
    {
        return rangeBlockHi;
    }

    private void setRangeBlockHi(DgnPoint value)
    {
        this.rangeBlockHi = value;
    }

    /**
     Gets the transformation matrix for viewer.
     Holds 4 values for 2D designs and 9 values for 3D designs.
     @return Matrix.
     */
    private double[] transFormationMatrix;

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * cell's matrix.
     */
    public double[] getTransFormationMatrix()
    {
        return this.transFormationMatrix;
    }

    private void setTransFormationMatrix(double[] value)
    {
        this.transFormationMatrix = value;
    }

    /**
     Gets the origin (tmOrigin) of bounding box.
     @return The origin of bounding box.
     */
    private DgnPoint origin;

    public DgnPoint getOrigin()
    {
        return origin;
    }

    private void setOrigin(DgnPoint value)
    {
        this.origin = value;
    }

    /**
     Gets the x scale of the cell. Not applicable for 3D designs.
     @return The x-scale of the cell.
     */
    private double xScale;

    public double getXScale()
    {
        return xScale;
    }

    private void setXScale(double value)
    {
        this.xScale = value;
    }

    /**
     Gets the y scale of the cell. Not applicable for 3D designs.
     @return The y-scale of the cell.
     */
    private double yScale;

    public double getYScale()
    {
        return yScale;
    }

    private void setYScale(double value)
    {
        this.yScale = value;
    }

    /**
     Gets the rotation of the cell. Not applicable for 3D designs.
     @return The rotation of the cell.
     */
    private double rotation;

    public double getRotation()
    {
        return rotation;
    }

    private void setRotation(double value)
    {
        this.rotation = value;
    }


    /**
     * Wraps the result of getChildren through List.toJava, so the filtering is repeated on every
     * call.
     */
    @Override
    public java.util.List<DgnDrawingElementBase> getChilds()
    {
        return List.toJava(this.getChildren());
    }

    /**
     * Builds a new list on every call that holds only the children that are DgnDrawingElementBase.
     * Children of other kinds stay stored but are never returned.
     */
    @Override
    public List<DgnDrawingElementBase> getChildren()
    {
        List<DgnDrawingElementBase> res = new List<DgnDrawingElementBase>();
        Iterator<DgnElement> iterator = this.children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                DgnElement ec = iterator.next();
                if (ec instanceof DgnDrawingElementBase)
                {
                    res.addItem((DgnDrawingElementBase) ec);
                }
            }
        }
        finally
        {
            // release the enumerator if it is disposable
            if (iterator instanceof Disposable)
            {
                ((Disposable) iterator).dispose();
            }
        }
        return res;
    }

    @Override
    public void scale(double factor, DgnPoint center)
    {
        // Only the base part, the cell's range box and its origin are scaled. The children held in
        // this cell are left unchanged by this call.
        super.scale(factor, center);
        this.setRangeBlockHi(GeometryHelper.scale(this.getRangeBlockHi(), factor, center, true));
        this.setRangeBlockLow(GeometryHelper.scale(this.getRangeBlockLow(), factor, center, true));
        this.setOrigin(GeometryHelper.scale(this.getOrigin(), factor, center, true));
    }


    @Override
    public void addChild(DgnElement element)
    {
        this.children.addItem(element);
    }


    @Override
    public Cad3DPoint getMinPoint()
    {
        // Reads the stored range box rather than the children's bounds, narrowing each coordinate
        // to float.
        return new Cad3DPoint((float)(this.getRangeBlockLow().getX()), (float) (this.getRangeBlockLow().getY()), (float) (this.getRangeBlockLow().getZ()));
    }


    @Override
    public Cad3DPoint getMaxPoint()
    {
        return new Cad3DPoint((float)(this.getRangeBlockHi().getX()), (float) (this.getRangeBlockHi().getY()), (float) (this.getRangeBlockHi().getZ()));
    }


    @Override
    public void accept(ElementVisitor visitor)
    {
        // A null visitor is ignored instead of raising an error. Otherwise the visitor receives
        // this cell itself; the children are not visited from here.
        if (visitor == null)
        {
            return;
        }

        visitor.visit(this);
    }
}
