package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnSurface3DType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnSurfaceCreationMethod;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.AbsFunction;

/**
 Represents a 3D surface element in DGN file
 */
public class Dgn3DSurfaceElement extends DgnCompoundElement
{
    /**
     * Reads the header at fixed offsets: total length at 32 and element count at 34, both 16-bit.
     * The creation method is at byte 36 and the boundary count at byte 37.
     */
    private Dgn3DSurfaceElement(byte[] elementData, DgnSurface3DType surfaceType, AbsFunction elementFactory, boolean is3d)
    {
        this.setSurfaceType(surfaceType);

        this.setTotalLength(BinaryReader.readUInt16(elementData, 32));
        this.setElementsCount(BinaryReader.readUInt16(elementData, 34));
        int creationMethod = elementData[36];
        // Byte 36 is used as an ordinal of DgnSurfaceCreationMethod. It is sign-extended, so a
        // byte of 0x80 or above, or one past the last constant, throws
        // ArrayIndexOutOfBoundsException.
        this.setCreationMethod(DgnSurfaceCreationMethod.values()[creationMethod]);
        // The stored byte is one less than the count, so 0 gives 1 and 255 gives 256.
        this.setBoundElementsCount((elementData[37] & 0xFF) + 1);

        // Masking with 0xFFFF treats the count as unsigned. The factory is called once per counted
        // child, and results are kept in call order.
        for (int i = 0; i < (this.getElementsCount() & 0xFFFF); i++)
        {
            this.addElement(elementFactory.createElement());
        }
    }

    /**
     Creates the specified element data.
     @param elementData The element data.
     @param surfaceType Type of surface.
     @param elementFactory The element factory.
     @param is3d true if this instance is 3d; otherwise, false.
     @return Dgn3DSurfaceElement
     */
    public static Dgn3DSurfaceElement create(byte[] elementData, DgnSurface3DType surfaceType, AbsFunction elementFactory, boolean is3d)
    {
        return new Dgn3DSurfaceElement(elementData, surfaceType, elementFactory, is3d);
    }

    /**
     Gets type of surface
     */
    private DgnSurface3DType surfaceType;

    public DgnSurface3DType getSurfaceType()
    {
        return surfaceType;
    }

    private void setSurfaceType(DgnSurface3DType value)
    {
        this.surfaceType = value;
    }

    /**
     How bounding elements were created
     */
    private DgnSurfaceCreationMethod creationMethod;

    public DgnSurfaceCreationMethod getCreationMethod()
    {
        return creationMethod;
    }

    private void setCreationMethod(DgnSurfaceCreationMethod value)
    {
        this.creationMethod = value;
    }

    /**
     Number of elements on boundary
     */
    private int boundElementsCount;

    public int getBoundElementsCount()
    {
        return boundElementsCount;
    }

    private void setBoundElementsCount(int value)
    {
        this.boundElementsCount = value;
    }
}
