/*
 * Decodes an arc from raw element bytes. Angle integers are divided by 360000, and the two axes
 * are read as doubles. After offset 56 the layout differs: 2D data holds a rotation and a 2D
 * origin, while 3D data holds a quaternion and a 3D origin.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.BinaryReader;

/**
 Class represents arc element of design files.
 */
public class DgnArcElement extends DgnArcBasedElement
{
    /**
     Initializes a new instance of ArcElement class.
     @param elementData Element data.
     @param is3d true if 3d.
     */
    public DgnArcElement(byte[] elementData, boolean is3d)
    {

        this.setStartAngle(BinaryReader.readInt32(elementData, 32) / 360000.0);
        long sweep = 0;

        // Bit 7 of byte 37 marks a negative sweep. The bit is cleared in the caller's own array
        // before the int at offset 36 is read and negated.
        if (((elementData[37] & 0xFF) & 0x80) > 0)
        {
            elementData[37] = (byte)((elementData[37] & 0xFF) & 0x7f);
            sweep = -1L * BinaryReader.readInt32(elementData, 36);
        }
        else
        {
            sweep = BinaryReader.readInt32(elementData, 36);
        }

        // A stored sweep of 0 means a full turn and becomes 360. Otherwise, for example, 9000000
        // becomes 25.
        this.setSweepAngle(sweep == 0 ? 360 : sweep / 360000.0);
        this.setPrimaryAxis(BinaryReader.readDouble(elementData, 40));
        this.setSecondaryAxis(BinaryReader.readDouble(elementData, 48));

        if (!is3d)
        {
            this.setRotation(BinaryReader.readInt32(elementData, 56) / 360000.0);
            this.setOrigin(new DgnPoint(BinaryReader.readDouble(elementData, 60), BinaryReader.readDouble(elementData, 68)));
        }
        else
        {
            this.setRotation(0);
            this.setOrigin(new DgnPoint(BinaryReader.readDouble(elementData, 72), BinaryReader.readDouble(elementData, 80), BinaryReader.readDouble(elementData, 88)));
            this.initQuaternion(elementData, 56);
        }
    }
}
