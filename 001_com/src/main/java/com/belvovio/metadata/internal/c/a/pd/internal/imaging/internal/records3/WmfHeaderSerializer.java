package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.PathFigure;

/**
 * The header reader.
 */
public final class WmfHeaderSerializer {
    /**
     * Static helpers only; instances are not meant to be created.
     */
    private WmfHeaderSerializer() {
    }
    /**
     * Read the header data.
     *
     * @param imageObject The image object.
     * @param reader        The binary reader.
     */
      public static void readHeader(ImageObject imageObject, BinaryReader reader) {

        imageObject.setMetafileType(reader.readShort());
        imageObject.setHeaderSize(reader.readShort());
        // The key is the only 32-bit field; every other header field is a 16-bit short.
        imageObject.setKey(reader.readInt());
        imageObject.setInch(reader.readShort());  //device resolution
        imageObject.setReserved(reader.readShort());
        imageObject.setObjectCount(reader.readShort());
        // Bounding box follows the six scalar fields and ends the header read here.
        imageObject.setBoundingBox(reader.readRectangle());

        short objectCount = imageObject.getObjectCount();
        // A negative object count makes this allocation throw NegativeArraySizeException.
        PathFigure[] objects = new PathFigure[objectCount];
        imageObject.setObjects(objects);
        for (int i = 0; i < objectCount; i++) {
            // Each slot gets a fresh empty PathFigure so later records can fill the table by
            // index.
            objects[i] = new PathFigure();
        }
    }

    /**
     * Write the image header.
     *
     * @param imageObject The image header.
     * @param writer        The PsdWriter.
     */
      public static void writeHeader(ImageObject imageObject, PsdWriter writer) {
        // A null objects table is written as count 0.
        short count = (short) ((imageObject.getObjects() != null) ? imageObject.getObjects().length : 0);

        writer.writeShort(imageObject.getMetafileType());
        writer.writeShort(imageObject.getHeaderSize());
        // The write sequence matches read: the 32-bit key, then inch, reserved and count as
        // shorts.
        writer.writeInt32(imageObject.getKey());
        writer.writeShort(imageObject.getInch());
        writer.writeShort(imageObject.getReserved());
        writer.writeShort(count);
        writer.writeRectangle(imageObject.getBoundingBox().Clone());  
        if (imageObject.getObjects() != null) {
            for (int i = 0; i < count; i++) {
                // Writing also resets every object slot to a fresh empty PathFigure.
                imageObject.getObjects()[i] = new PathFigure();
            }
        }
    }
}
