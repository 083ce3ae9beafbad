/*
 * Reads a WMF metafile into a WmfImage. It takes an optional placeable header, then a required WMF
 * header, then records until an end computed from the header's file size. Each record is read in
 * two steps: a generic record header through RecordReader, then the body through the handler
 * registered for its type. Comment records are also gathered into CommentGroup entries.
 * isValidHeader runs the same header steps and puts the stream back where it was.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.metafiles;

import com.belvovio.metadata.internal.core.imaging.common.internal.comments.CommentGroup;
import com.belvovio.metadata.internal.core.imaging.common.internal.comments.CommentRecord;
import com.belvovio.metadata.internal.core.imaging.common.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.common.internal.errors.InvalidHeaderException;
import com.belvovio.metadata.internal.core.imaging.common.internal.errors.RecordReadException;
import com.belvovio.metadata.internal.core.imaging.common.internal.errors.RecordSizeException;
import com.belvovio.metadata.internal.core.imaging.common.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.common.internal.images.Image;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.imaging.common.internal.logging.Logger;
import com.belvovio.metadata.internal.c.a.s.internal.readers.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.readers.RecordReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfenums.WmfRecordType;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfheaders.PlaceableHeaderReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfheaders.WmfHeaderReader;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfimage.WmfImage;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfrecords.RectangleF;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfrecords.WmfHeader;
import com.belvovio.metadata.internal.core.imaging.common.internal.wmfrecords.WmfRecord;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.EnumHelper;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.IntegerConverter;

public class WmfReader extends MetafileReader {

    public WmfReader(SeekableStream stream) {
        super(stream);
    }

    public Image readImage() {
        WmfImage placeableEmf = new WmfImage();

        RectangleF placeable = new RectangleF();
        PlaceableHeaderReader reader = new PlaceableHeaderReader();
        long position = this.getStream().getPosition();
        boolean failed;
        {

            final RectangleF[] out4 = new RectangleF[] { placeable };
            failed = !reader.read(out4, this.getStream());
            placeable = out4[0];

        }
        // Without a placeable header, the stream returns to its start so the WMF header is read
        // from there.
        if (failed) {
            this.getStream().seek(position, 0);
        } else {

            Rectangle rect = placeable.getBounds().getRectangle().toRectangle();

            // A placeable header with zero width or height is read past but not kept, so its size
            // is left out of the end bound.
            if ((rect.getWidth() != 0) && (rect.getHeight() != 0)) {
                placeableEmf.setPlaceable(placeable);
            }
        }

        WmfHeader header = new WmfHeader();
        WmfHeaderReader headerReader = new WmfHeaderReader();
        {

            final WmfHeader[] out6 = new WmfHeader[] { header };
            failed = !headerReader.read(out6, this.getStream());
            header = out6[0];

        }
        // A missing WMF header makes the whole read fail.
        if (failed) {
            throw new InvalidHeaderException();
        }
        placeableEmf.setHeader(header);

        // ctx collects comment records across iterations until a group is complete. The loop ends
        // at file size times 2 plus the placeable size, so 100 words and 22 bytes give 222,
        // compared against absolute stream positions, which assumes the metafile starts at
        // position 0.
        CommentGroup ctx = new CommentGroup();
        // sizes are unsigned counts of 16-bit words
        while (this.getStream().getPosition() < (((placeableEmf.getHeader().getFileSize() & 0xffffffffL) * 2L & 0xffffffffL)
                + (placeableEmf.getPlaceable() != null ? placeableEmf.getPlaceable().getSize() : 0) & 0xffffffffL)) {
            WmfRecord record = new WmfRecord();
            long recordPos = this.getStream().getPosition();
            // Any exception or failure while reading the record header ends the loop quietly,
            // returning the records read so far.
            try {

                final WmfRecord[] out3 = new WmfRecord[] { record };
                failed = !RecordReader.readRecord(out3, this.getStream());
                record = out3[0];

                if (failed) {
                    throw new RecordReadException("Unable to read wmf records");
                }
            }

            catch (RuntimeException ex) {
                break;
            }

            // The handler is chosen by record type and reads the body into the same record, which
            // it may replace through the array.
            RecordReader reader2 = HandlerRegistry.getHandler(record.getRecordType());

            {
                final WmfRecord[] out5 = new WmfRecord[] { record };
                failed = !reader2.readBody(out5, this.getStream());
                record = out5[0];
            }
            if (!failed) {
                CommentRecord comment = ByteConverter.tryCast(record, CommentRecord.class);
                if (comment != null) {
                    ctx.add(comment);
                    // A completed group is added before the record that completed it, and every
                    // comment record is also added on its own below.
                    if (ctx.isComplete()) {
                        placeableEmf.getRecords().add(ctx);
                        ctx = new CommentGroup();
                    }
                }

                placeableEmf.getRecords().add(record);
            } else {
                // A failed body is logged with its type name and left out, but the stream still
                // moves to the record's end below.
                Logger.log(IntegerConverter.concat("***Error***: Failed to read wmf record. Type:",
                        EnumHelper.getName(WmfRecordType.class, record.getRecordType())));
            }

            // Record type 0 stops reading right after its body, before the size check.
            if (record.getRecordType() == 0)
                break;

            int curRecordSize = (int) (this.getStream().getPosition() - recordPos);
            // Record size counts 16-bit words, so size 3 means 6 bytes; leftover bytes are skipped
            // and overreading throws RecordSizeException.
            long deviation = ((record.getSize() & 0xffffffffL) * 2L & 0xffffffffL) - curRecordSize;
            if (deviation > 0)
                this.getStream().seek(deviation, 1);
            else if (deviation < 0)
                throw new RecordSizeException("Readed more bytes than the record size.");

            // Reading stops once fewer than 6 bytes remain before the end bound.
            if (this.getStream().getPosition() + 6L > (((placeableEmf.getHeader().getFileSize() & 0xffffffffL) * 2L & 0xffffffffL)
                    + (placeableEmf.getPlaceable() != null ? placeableEmf.getPlaceable().getSize() : 0) & 0xffffffffL))
                break;
        }

        return placeableEmf;
    }

    /**
     * Returns true only when a WMF header reads, after an optional placeable header. The finally
     * block restores the start position even when a reader throws, and such exceptions still reach
     * the caller.
     */
    public boolean isValidHeader() {
        boolean retval = true;

        long pos = this.getStream().getPosition();
        try {
            RectangleF rect = new RectangleF();

            PlaceableHeaderReader reader = new PlaceableHeaderReader();
            boolean failed;
            {

                final RectangleF[] out4 = new RectangleF[] { rect };
                failed = !reader.read(out4, this.getStream());
                rect = out4[0];

            }
            if (failed) {
                this.getStream().seek(pos, 0);
            }

            WmfHeader header = new WmfHeader();

            WmfHeaderReader headReader = new WmfHeaderReader();
            {

                final WmfHeader[] out6 = new WmfHeader[] { header };
                failed = !headReader.read(out6, this.getStream());
                header = out6[0];

            }
            if (failed) {
                retval = false;
            }

        }

        finally {
            this.getStream().seek(pos, 0);
        }

        return retval;
    }

}
