/*
 * Parses a WMF stream into a WmfImage. An optional placeable header is tried first, then the
 * standard header is required. Records are read up to an end bound made of the header's size in
 * words plus the size of an attached placeable. Each record's type picks its handler from
 * ShapeHandlerRegistry. Handled operations go into the palette, and records that cast to WmfRecord
 * are also grouped into ImageSource objects. checkWmfSignature repeats only the header steps as a
 * probe and then rewinds.
 */
package com.belvovio.metadata.internal.vendor.rendering.html.internal.metafiles;

import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.exceptions.InvalidWmfHeaderException;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.exceptions.MalformedRecordException;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.exceptions.WmfRecordReadException;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfobjects.ImageSource;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfobjects.WmfRecord;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.io.SeekableStream;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ShapeHandlerRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.WmfRecordReader;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfreaders.PlaceableHeaderReader;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfreaders.WmfHeaderReader;
import com.belvovio.metadata.internal.c.a.s.internal.wmf2.WmfImage;
import com.belvovio.metadata.internal.encoding.internal.tables.WmfRecordType;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfrecords.DrawOperation;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfrecords.PlaceableHeader;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.wmfrecords.WmfHeader;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.EnumHelper;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;

public class WmfReader extends MetafileReader {

    public WmfReader(SeekableStream stream) {
        super(stream);
    }

    public Metafile read() {
        WmfImage wmfImage = new WmfImage();

        PlaceableHeader placeable = new PlaceableHeader();
        PlaceableHeaderReader reader = new PlaceableHeaderReader();

        long oldPosition = getStream().getPosition();
        // the readers hand back the object they read through the array
        PlaceableHeader[] placeables = {placeable};
        boolean placeableRead = reader.read(placeables, getStream());
        placeable = placeables[0];
        if (!placeableRead) {
            // Rewinding lets the standard header be read from where the placeable attempt began.
            getStream().seek(oldPosition, 0);
        }
        else if (placeable.getBoundingBox().getRectangle().toRectangle().getWidth() != 0 && placeable.getBoundingBox().getRectangle().toRectangle().getHeight() != 0) {
            wmfImage.setPlaceable(placeable);
        }

        WmfHeader header = new WmfHeader();
        WmfHeaderReader headerReader = new WmfHeaderReader();

        WmfHeader[] headers = {header};
        boolean headerRead = headerReader.read(headers, getStream());
        header = headers[0];
        if (!headerRead) {
            // Unlike an absent placeable, an unreadable standard header throws
            // InvalidWmfHeaderException.
            throw new InvalidWmfHeaderException();
        }

        wmfImage.setHeader(header);

        ImageSource imageSource = new ImageSource();

        // End bound example: sizeInWords 500 with an attached 22-byte placeable gives 500 * 2 + 22
        // = 1022 bytes. Both sums are masked to 32 bits.
        while (getStream().getPosition() < ((((long)wmfImage.getHeader().getSizeInWords() & 0xffffffffL) * 2L & 0xffffffffL) + (wmfImage.getPlaceable() != null ? wmfImage.getPlaceable().getSize() : 0) & 0xffffffffL)) {
            long recordStart = getStream().getPosition();
            DrawOperation[] operations = {new DrawOperation()};
            try {
                if (!WmfRecordReader.readRecordHeader(operations, getStream())) {
                    throw new WmfRecordReadException("Unable to read wmf records");
                }
            } catch (RuntimeException ex) {
                break;
            }
            DrawOperation operation = operations[0];

            WmfRecordReader recordReader = ShapeHandlerRegistry.getHandler(operation.getRecordType());
            DrawOperation[] readOperations = {operation};
            // The handler may replace the operation through the array, so operation is reassigned
            // from the array before it is used.
            boolean recordRead = recordReader.read(readOperations, getStream());
            operation = readOperations[0];
            if (recordRead) {
                WmfRecord record = TypeConverter.castTo(operation, WmfRecord.class);
                if (record != null) {
                    imageSource.add(record);
                    if (imageSource.isComplete()) {
                        // A completed group goes into the palette and a fresh ImageSource starts
                        // collecting the records that follow.
                        wmfImage.getPalette().add(imageSource);
                        imageSource = new ImageSource();
                    }
                }
                // The operation is added whether or not it casts to WmfRecord. A record therefore
                // appears on its own and also inside its group once that group is completed.
                wmfImage.getPalette().add(operation);
            } else {
                // A record that fails to read is only reported. The loop still moves past it using
                // the record's size field.
                ArgumentValidator.reportError(StringHelper.concat("***Error***: Failed to read wmf record. Type:", EnumHelper.getName(WmfRecordType.class, operation.getRecordType())));

            }

            // A record of type 0 stops reading after it has been handled above.
            if (operation.getRecordType() == 0) {
                break;
            }

            long size = (int)(getStream().getPosition() - recordStart);

            // record size is stored in 16-bit words
            long delta = (((long)operation.getRecordSize() & 0xffffffffL) * 2L & 0xffffffffL) - size;

            if (delta > 0) {
                getStream().seek(delta, 1);
            }else if (delta < 0) {
                throw new MalformedRecordException("Readed more bytes than the record size.");
            }

            // Reading stops when fewer than 6 bytes remain before the end bound.
            if (getStream().getPosition() + 6 > ((((long)wmfImage.getHeader().getSizeInWords() & 0xffffffffL) * 2L & 0xffffffffL) + (wmfImage.getPlaceable() != null ?  wmfImage.getPlaceable().getSize() : 0) & 0xffffffffL)) {
                break;
            }
        }

        return  wmfImage;
    }

    public boolean checkWmfSignature() {
        boolean result = true;
        long oldPosition = getStream().getPosition();

        try {
            PlaceableHeader placeable = new PlaceableHeader();
            PlaceableHeaderReader reader = new PlaceableHeaderReader();
            // If no placeable reads, the stream rewinds so the header is tried from the start, as
            // in read. The zero-size box check is not made here.
            if (!reader.read(new PlaceableHeader[]{placeable}, getStream())) {
                getStream().seek(oldPosition, 0);
            }

            WmfHeader header = new WmfHeader();
            WmfHeaderReader headerReader = new WmfHeaderReader();

            if (!headerReader.read(new WmfHeader[]{header}, getStream())) {
                result = false;
            }
        } finally {
            // The finally block rewinds even when a reader throws, and that exception still
            // reaches the caller. result is false only when the standard header fails to read.
            getStream().seek(oldPosition, 0);
        }

        return result;
    }
}
