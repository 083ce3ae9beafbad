/*
 * Loads an EMF stream into a RecordSet, derives pixel bounds and sizes from its header, and plays
 * or writes the records back. The constructor reads the header first and uses its records-size
 * field to cap later reads. It then collects records until an end-of-metafile record or the end of
 * the stream. Playback runs either all at once through play, which keeps the render operations it
 * produced, or step by step: startPlayback sets the renderer and cursor fields that playRecord and
 * endPlayback then use, so it must be called first. writeRecords recomputes the header totals
 * before emitting records aligned to four bytes.
 */
package com.belvovio.metadata.internal.streams2.internal.metafile;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.emfreader.EmfReader;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.streams2.internal.rendering.RenderOperation;
import com.belvovio.metadata.internal.streams2.internal.parsing.ParsedItem;
import com.belvovio.metadata.internal.streams2.internal.emfrecords.EmfHeader;
import com.belvovio.metadata.internal.streams2.internal.emfrecords.EndOfMetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render.GdiRenderContext;
import com.belvovio.metadata.internal.streams2.internal.render.RenderContext;
import com.belvovio.metadata.internal.streams2.internal.bytes.ByteUtils;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.streams2.internal.records.RecordCursor;
import com.belvovio.metadata.internal.streams2.internal.records.RecordIterator;
import com.belvovio.metadata.internal.streams2.internal.records.RecordSet;
import com.belvovio.metadata.internal.streams2.internal.device.DeviceInfo;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Encapsulates an Enhanced Metafile (EMF).
 */
public final class EmfMetafile extends Metafile {
    /**
     * Holds the header and every parsed record; readRecords sets it, and all sizing, playback and
     * writing methods read it.
     */
    private RecordSet recordSet;
    /**
     * Renderer for incremental playback; it is null until startPlayback runs, and endPlayback
     * disposes it.
     */
    private GdiRenderContext renderer;
    /**
     * Iterator handed out by startPlayback; playRecord passes it to dispatchRecord so that record
     * errors are reported on it.
     */
    private RecordCursor cursor;

    /**
     * Used only through the stream constructor, which then fills recordSet and bounds.
     */
    private EmfMetafile() {
    }

    /**
     * Creates an EMF from an EMF file stream.
     */
    public EmfMetafile(InputStream stream) throws MetafileException {
        this();
        readRecords(stream);
    }

    private void readRecords(InputStream stream) throws MetafileException {
        EmfReader rd = new EmfReader();
        rd.setStream(stream);
        EmfHeader header;

        try {
            // The first record must be the header; any failure here, including a
            // ClassCastException when another record type comes first, becomes the
            // header-not-found error.
            header = (EmfHeader) rd.readRecord();

            // A header without a positive records size still gets a fixed upper limit, so the
            // reader never runs uncapped.
            if (header.recordsSize > 0) {
                rd.setMaxRecordSize(header.recordsSize);
            } else {
                rd.setMaxRecordSize(16777216);
            }
        } catch (Exception ex) {
            throw new MetafileException("EMF header not found.");
        }

        recordSet = new RecordSet(header);

        ParsedItem record;

        // Records are added before the end test, so the end-of-metafile record itself is kept in
        // the set; a null read stops the loop early on a truncated stream.
        do {
            record = rd.readRecord();
            if (record == null)
                break;
            recordSet.add(record);
        } while (!(record instanceof EndOfMetafileRecord));

        recordSet.complete();
        // Each axis is scaled by device size over reference size; a zero reference size yields
        // infinite or NaN bounds.
        double xScale = header.deviceSize.getWidth() / header.referenceSize.getWidth();
        double yScale = header.deviceSize.getHeight() / header.referenceSize.getHeight();
        // Frame values are divided by 100 and scaled; width and height add 0.5 and round up.
        // Example: device width 1920 over reference width 508 gives xScale ≈ 3.78, so a frame
        // width of 21000 gives 210 × 3.78 ≈ 793.7, then 794.2, rounded up to 795.
        bounds = new Rectangle2D.Float((float) (header.frame.getX() / 100 * xScale), (float) (header.frame.getY() / 100 * yScale), (float) Math.ceil(Math.abs(header.frame.getWidth()) / 100 * xScale + 0.5f), (float) Math.ceil(Math.abs(header.frame.getHeight()) / 100 * yScale + 0.5f));
    }

    /**
     * Retrieves detailed information about the metafile.
     *
     * @return A {@link EmfHeader} that contains detailed information about the metafile.
     */
    public EmfHeader getHeader() {
        return recordSet.getHeader();
    }

    /**
     * Falls back to the logical width when the record set has no device info.
     */
    public float getPhysicalWidth() {
        DeviceInfo deviceInfo = recordSet.getDeviceInfo();
        if (deviceInfo != null)
            return deviceInfo.getPhysicalWidth();
        else
            return getLogicalWidth();
    }

    public float getPhysicalHeight() {
        DeviceInfo deviceInfo = recordSet.getDeviceInfo();
        if (deviceInfo != null)
            return deviceInfo.getPhysicalHeight();
        else
            return getLogicalHeight();
    }

    @Override
    public boolean isVectorOnly() {
        return false;
    }

    /**
     * Returns 5 when device info reports an alpha channel, 4 with device info but no alpha, and 3
     * without device info; createNormalizationTransform and Metafile.renderToImage branch on these
     * values.
     */
    @Override
    public int getMetafileType() {
        DeviceInfo deviceInfo = recordSet.getDeviceInfo();
        if (deviceInfo != null) {
            return deviceInfo.hasAlphaChannel() ? 5 : 4;
        } else {
            return 3;
        }
    }

    /**
     * Multiplies the device-to-reference ratio by a fixed factor; Metafile.addImageProperties
     * stores the result as dpiX. Example: 1920 / 508 × 25.4 = 96.
     */
    @Override
    public float getLogicalWidth() {
        return (float) ((getHeader().deviceSize.getWidth() / getHeader().referenceSize.getWidth()) *
                25.399999618530273);
    }

    @Override
    public float getLogicalHeight() {
        return (float) ((getHeader().deviceSize.getHeight() / getHeader().referenceSize.getHeight()) *
                25.399999618530273);
    }

    /**
     * Built from the header's own bounds field, not from the frame-derived bounds that readRecords
     * computes.
     */
    public ArrayEntry getBounds() {
        return new ArrayEntry(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
    }

    // Plain EMF files, and files whose logical size is below the device resolution,
    // are scaled from their frame size to the pixel bounds.
    private AffineTransform createNormalizationTransform() {
        // Scaling applies for type 3, or when both logical sizes fall below the resolution
        // reported by GraphicsUtils.
        boolean canCheckResolution = getMetafileType() == 3;
        canCheckResolution = canCheckResolution || (getLogicalHeight() < GraphicsUtils.getDpiX() && getLogicalWidth() < GraphicsUtils.getDpiY());

        if (canCheckResolution) {
            EmfHeader header = getHeader();
            double xScale = header.deviceSize.getWidth() / header.referenceSize.getWidth();
            double yScale = header.deviceSize.getHeight() / header.referenceSize.getHeight();
            // These sizes repeat the readRecords formula without the +0.5 and the rounding, so the
            // scale lands slightly above 1. For example, a frame width of 21000 at xScale 3.78
            // gives about 793.7 against a pixel width of 795, a factor near 1.0016.
            float emfWidth = (float) (header.frame.getWidth() / 100 * xScale);
            float emfHeight = (float) (header.frame.getHeight() / 100 * yScale);
            return AffineTransform.getScaleInstance(getWidth4() / emfWidth, getHeight4() / emfHeight);
        } else
            return new AffineTransform();
    }

    /**
     * Combines a caller transform with the normalization; with null, as startPlayback passes, the
     * normalization alone is used.
     */
    private GdiRenderContext createRenderer(Canvas canvas, AffineTransform metafileTransformation) {
        AffineTransform tfNormalize = createNormalizationTransform();
        AffineTransform renderTransformation = metafileTransformation;
        if (renderTransformation == null) {
            renderTransformation = tfNormalize;
        } else {
            // preConcatenate changes the given transform in place and makes the normalization
            // apply after it.
            renderTransformation.preConcatenate(tfNormalize);
        }
        return new GdiRenderContext(canvas, Matrix.wrap(renderTransformation));
    }

    // ----------- Incremental playback support ---------

    @Override
    public Iterator<MetafileRecord> startPlayback(Canvas canvas) {
        // Must run before playRecord or endPlayback, which read the renderer and cursor set here.
        this.renderer = createRenderer(canvas, null);
        // The cast assumes that the record set's iterator is a RecordCursor.
        this.cursor = (RecordCursor) recordSet.getRecordIterator();
        return this.cursor;
    }

    @Override
    public void endPlayback(Canvas canvas) {
        this.renderer.dispose();
    }

    @Override
    public void playRecord(int index, MetafileRecord record, Canvas canvas) {
        // Each record renders through the shared renderer; exceptions other than MetafileException
        // are reported to the cursor, and playback continues.
        dispatchRecord(record, renderer, cursor, 0);
    }

    // ----------- Metafile-level playback support ------------

    @Override
    public void play(final Canvas canvas, final AffineTransform metafileTransformation) throws MetafileException {
        // Unlike incremental playback, the caller's transform is used as given, with no
        // normalization step.
        RenderContext renderer = new GdiRenderContext(canvas, Matrix.wrap(metafileTransformation));
        RecordIterator it = recordSet.getRecordIterator();
        int recNo = 0;
        try {
            int index = 0;
            // The index counts records from 0 and is passed to each record's play call.
            while (it.hasNext()) {
                MetafileRecord record = it.next();
                dispatchRecord(record, renderer, it, index++);
            }
        } catch (MetafileException ex) {
            throw new MetafileException("Error playing metafile", new MetafileException("Error rendering record number " + recNo, ex));
        } finally {
            renderer.dispose();
        }

        // After playback, the renderer's operations are copied into the inherited records array,
        // replacing any earlier result; when the renderer kept none, records stays as it was.
        if (renderer.operations != null) {
            int count = renderer.operations.size();
            this.records = new RenderOperation[count];

            for (int i = 0; i < count; i++) {
                this.records[i] = renderer.operations.get(i);
            }
        }
    }

    public Iterator<MetafileRecord> getRecordIterator() {
        return recordSet.getRecordIterator();
    }

    // ------------- Metafile editing support ---------

    @Override
    public void addRecord(MetafileRecord record) {
        // EMF record sets are built only from a stream here; adding a record always throws.
        throw new NotSupportedException();
    }

    public void save(Stream2 stream) throws IOException {
        writeRecords(stream.toOutputStream());
    }

    /**
     * Works in two passes. The first pass sizes every record after alignment to four bytes, keeps
     * the largest size, and stores the sum and the count in the header before any record is
     * written.
     */
    protected void writeRecords(OutputStream stream) throws IOException {
        int maxSize = 0, totalSize = 0;
        int recordCount = 0;

        for (MetafileRecord rec : recordSet.getRecords()) {
            int size = ByteUtils.alignToFour(rec.getSize());
            if (size > maxSize)
                maxSize = size;
            totalSize += size;
            recordCount++;
        }

        recordSet.getHeader().recordsSize = totalSize;
        recordSet.getHeader().recordCount = recordCount;

        // One buffer, sized for the largest aligned record plus four spare bytes, is reused for
        // every record.
        byte[] buffer = new byte[maxSize + 4];

        for (MetafileRecord rec : recordSet.getRecords()) {
            int predictedSize = rec.getSize();
            int alignedSize = ByteUtils.alignToFour(predictedSize);

            // Each record starts with its type and its aligned size as 32-bit values, and its body
            // is written from offset 8.
            ByteUtils.writeInt(buffer, 0, rec.getType());
            ByteUtils.writeInt(buffer, 4, alignedSize);

            // Because the buffer is reused, bytes just past the predicted size may still hold an
            // earlier record's data, so they are zeroed before the aligned length is written; for
            // example, a predicted size of 13 is written as 16.
            if (predictedSize < alignedSize)
                Arrays.fill(buffer, predictedSize, predictedSize + 4, (byte) 0);

            // The record's own write must produce exactly the size it predicted; otherwise the
            // aligned length in its prefix would not match its content.
            if (rec.write(buffer, 8) != predictedSize)
                throw new AssertionError("Internal error: EMF record size does not match actual number of bytes written.");

            stream.write(buffer, 0, alignedSize);
        }

    }

    private static byte[] scratchBuffer = null;

}
