/*
 * Reads and writes the image block of a LayerData record together with its path figures. read
 * fills the record's ImageObject from a fixed header of shorts, an int and a rectangle. It then
 * allocates one PathFigure per declared path and lets WmfScanObjectSerializer read each one in
 * turn. write emits a header and the figures through the same serializer, then seeks back to patch
 * a 16-bit length into the header, so the underlying DataStream must support setting its position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LayerData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathFigure;

public class LayerRecordHandler extends ReadOnlyRecordHandler {
    @Override
    public void read(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        LayerData layerData = ValueConverter.<LayerData>tryCast(obj, LayerData.class);
        if (layerData == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(obj).getName()}));
        }
        super.read(obj, reader, context);

        ImageObject image = layerData.getImage();

        image.setId(reader.readShort());
        image.setType(reader.readShort());
        image.setSize(reader.readInt());
        image.setFlags(reader.readShort());
        image.setMode(reader.readShort());
        image.setPathCount(reader.readShort());
        image.setRect(reader.readRectangle());

        // A negative count from a corrupt header would make the array allocation throw
        // NegativeArraySizeException; it is rejected here first with a HeaderReadException.
        if (image.getPathCount() < 0) {
            throw new HeaderReadException("Path count must not be negative");
        }
        PathFigure[] figures = new PathFigure[image.getPathCount()];
        // The array is attached to the image before it is filled, so if the serializer fails
        // partway, the image holds a partly filled array whose later entries are null.
        image.setPaths(figures);

        for (int i = 0; i < image.getPathCount(); i++) {
            figures[i] = new PathFigure();
            WmfScanObjectSerializer.read(figures[i], reader);
        }
    }

    @Override
    public void write(ImagingObject obj, PsdWriter writer) {
        LayerData layerData = ValueConverter.<LayerData>tryCast(obj, LayerData.class);
        if (layerData == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(obj).getName()}));
        }
        DataStream stream = writer.getStream();
        // Start of this record's bytes, used at the end to compute the length that is patched in.
        long startPosition = stream.getPosition();
        writer.writeShort(layerData.getImage().getId());
        writer.writeShort(layerData.getImage().getType());
        writer.writeInt32(layerData.getImage().getFlags());
        // countPosition marks the slot of the mode short about to be written; that slot is
        // overwritten with the record length once everything else is out.
        long countPosition = stream.getPosition();
        writer.writeShort(layerData.getImage().getMode());

        PathFigure[] figures = layerData.getImage().getPaths();
        // With no figures, two zero shorts keep the header the same length as in the populated
        // case.
        if (figures == null) {
            writer.writeShort((short) 0);
            writer.writeShort((short) 0);
        } else {
            writer.writeShort((short) figures.length);
            // The second value is the largest point count among the figures; for example, figures
            // with 3, 7 and 5 points give 7.
            int pathCount = 0;
            for (PathFigure pathFigure : figures) {
                pathCount = Math.max(pathCount, pathFigure.getPoints().length);
            }

            writer.writeShort((short) pathCount);
        }
        writer.writeRectangle(layerData.getImage().getRect());
        if (figures != null) {
            for (PathFigure figure : figures) {
                WmfScanObjectSerializer.write(figure, writer);
            }
        }
        // go back and overwrite the value at countPosition with the written length
        long endPosition = stream.getPosition();
        // The length covers everything from startPosition, including the patched slot itself. The
        // cast keeps only the low 16 bits, so a length above 32767 becomes negative.
        short recordSize = (short) (endPosition - startPosition);
        stream.setPosition(countPosition);
        writer.writeShort(recordSize);
        // Seek back to the end so that later writes continue after this record instead of
        // overwriting it.
        stream.setPosition(endPosition);
    }
}
