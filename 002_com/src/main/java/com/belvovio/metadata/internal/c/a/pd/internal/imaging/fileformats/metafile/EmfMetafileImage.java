/*
 * Loads an EMF record stream into an ordered record array whose first element is the header,
 * replays it onto a Graphics2D, and writes it back out with recomputed sizes and counts. The
 * records array and header are shared by every method: readers and constructors fill them, derive
 * frameBounds and area from the header's pixels-per-millimeter ratio, and then locate any
 * previously appended watermark block. playMetafile skips that block when a watermark drawer is
 * set and plays the drawer's own recording afterwards. saveData temporarily swaps in a spliced or
 * cropped copy and restores the originals when done. Static helpers build a metafile around a
 * bitmap from a bundled template, or create a recorder graphics sized in hundredths of a
 * millimeter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.MetafilesException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * EMF image.
 * 
 */
public final class EmfMetafileImage extends MetafileImage {

    /**
     * Ordered records; index 0 is always the header once reading completes, and saveData and
     * appendImageRecords treat the last element as the end-of-file record. Methods replace the
     * whole array rather than resizing it.
     */
    EmfRecord[] records;
    /**
     * Same object as records[0] after construction; saveData may point it at a clone for the
     * duration of one write.
     */
    EmfHeaderRecord header;

    /**
     * Leaves records null so that getRecordCount reports 0 until a reader or builder assigns the
     * array.
     */
    private EmfMetafileImage() {
        this.records = null;
    }

    /**
     * Reads from the caller's stream and leaves it open; the caller keeps ownership.
     */
    public EmfMetafileImage(InputStream stream) throws MetafilesException {
        this();
        readRecords(stream);
    }

    public EmfMetafileImage(String name) throws MetafilesException, FileNotFoundException {
        this();
        // The file is closed in the finally block even when readRecords throws; a failure to close
        // is swallowed so that it cannot replace the read exception.
        FileInputStream in = new FileInputStream(name);
        try {
            readRecords(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Precondition: records[0] must be an EmfHeaderRecord, or the cast throws ClassCastException.
     * frameBounds is set first, then the records are played into a bounds calculator and the
     * measured extent becomes header.bounds.
     */
    EmfMetafileImage(EmfRecord[] records) {
        this.header = (EmfHeaderRecord) records[0];
        this.records = records;
        // Pixels per millimeter; frame is in hundredths of a millimeter, hence the division by
        // 100. Example: device width 1280 over 333 mm gives about 3.8438; a frame width of 10000
        // gives 100 * 3.8438 + 1 = 385.38, rounded up to 386.
        double ratioX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
        double ratioY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
        this.frameBounds = new Rectangle2D.Float(
                (float) (header.frame.getX() / 100.0 * ratioX),
                (float) (header.frame.getY() / 100.0 * ratioY),
                (float) Math.ceil(header.frame.getWidth() / 100.0 * ratioX + 1),
                (float) Math.ceil(header.frame.getHeight() / 100.0 * ratioY + 1));
        BoundsCalculatorGraphics2D g = new BoundsCalculatorGraphics2D();
        // Playback runs only after frameBounds is set; records that read it during play see the
        // frame-derived value.
        playMetafile(g);
        Rectangle2D bounds = g.calculateBounds();
        // When nothing was drawn, a zero-size rectangle is placed at the frame origin, which is
        // taken unscaled from header.frame.
        if (bounds == null) bounds = new Rectangle2D.Float(header.frame.x, header.frame.y, 0, 0);
        // Floor and ceiling widen the bounds to whole pixels on every side: x 2.3 with width 5.4
        // gives left 2, right ceil(7.7) = 8, width 6.
        int left = (int) Math.floor(bounds.getX());
        int top = (int) Math.floor(bounds.getY());
        int right = (int) Math.ceil(bounds.getX() + bounds.getWidth());
        int bottom = (int) Math.ceil(bounds.getY() + bounds.getHeight());
        header.bounds = new java.awt.Rectangle(left, top, right - left, bottom - top);

        // Runs after measuring, so the inserted records never contribute to header.bounds.
        insertEvaluationRecords();
    }

    /**
     * Only in the Evaluation license state: splices twelve fixed records plus one text record per
     * header.texts entry in front of the first record with id 14, and raises header.recordCount by
     * the same amount.
     */
    private void insertEvaluationRecords() {

        if (LicenseProvider.getState() == LicenseState.Evaluation) {
            double ratioX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
            double ratioY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
            float left = (float) (header.frame.getX() / 100.0 * ratioX);
            float top = (float) (header.frame.getY() / 100.0 * ratioY);
            float width = (float) (header.frame.getWidth() / 100.0 * ratioX);
            float height = (float) (header.frame.getHeight() / 100.0 * ratioY);

            SetMapModeRecord saveDC = new SetMapModeRecord();
            saveDC.mode = 8;

            EmfLineToRecord lineTo = new EmfLineToRecord();
            lineTo.point = new Point((int) left, (int) top);

            EmfCurveToRecord curveTo = new EmfCurveToRecord();
            curveTo.extent = new Dimension((int) width, (int) height);

            EmfMoveToRecord moveTo = new EmfMoveToRecord();
            moveTo.point = new Point(0, 0);

            EmfCloseFigureRecord closeFigure = new EmfCloseFigureRecord();
            closeFigure.extent = new Dimension(320, 240);

            EmfSetWorldTransformRecord setWorldTransform = new EmfSetWorldTransformRecord();
            setWorldTransform.transform = new AffineTransform();

            EmfSetClipRecord setClip = new EmfSetClipRecord();
            setClip.regionBytes = null;
            setClip.mode = 5;

            EmfSetMapModeRecord setMapMode = new EmfSetMapModeRecord();
            setMapMode.mode = 1;

            EmfSetTextColorRecord setTextColor = new EmfSetTextColorRecord();
            setTextColor.color = new Color(255, 160, 200, 255);

            EmfSelectObjectRecord selectObject = new EmfSelectObjectRecord();
            selectObject.objectIndex = 0x80000011;

            EmfSetStateRecord setState = new EmfSetStateRecord();
            setState.state = 0x1E;

            EmfSetTextAlignRecord setTextAlign = new EmfSetTextAlignRecord();
            setTextAlign.alignment = 5 | 8;

            // Twelve fixed records, then one per text line; the array grows by exactly this count.
            int newCount = 12 + header.texts.length;
            EmfRecord[] newRecords = new EmfRecord[records.length + newCount];

            // insert the new records before the end-of-file record (id 14)
            int startRegion = 0;
            // If no record has id 14, startRegion ends at records.length and the new records are
            // appended after everything else.
            while (startRegion < records.length && records[startRegion].getId() != 14) {
                startRegion++;
            }
            System.arraycopy(records, 0, newRecords, 0, startRegion);
            // Shifts the tail right by newCount, leaving a gap of exactly newCount slots that the
            // writes below fill.
            System.arraycopy(records, startRegion, newRecords, startRegion + newCount, records.length - startRegion);

            int index = startRegion;
            newRecords[index++] = saveDC;
            newRecords[index++] = lineTo;
            newRecords[index++] = curveTo;
            newRecords[index++] = moveTo;
            newRecords[index++] = closeFigure;
            newRecords[index++] = setWorldTransform;
            newRecords[index++] = setClip;
            newRecords[index++] = setMapMode;
            newRecords[index++] = setTextColor;
            newRecords[index++] = selectObject;
            newRecords[index++] = setState;
            newRecords[index++] = setTextAlign;

            final int LINE_HEIGHT = 14;
            // Uses slot 11 of the static fonts table in EmfPlaybackContext to measure text; the
            // render context has no transform, no antialiasing and no fractional metrics, so
            // widths are whole-pixel logical advances.
            EmfFontRenderer mediumFont = (EmfFontRenderer) EmfPlaybackContext.fonts[11];
            FontRenderContext frc = new FontRenderContext(null, false, false);
            for (int i = 0; i < header.texts.length; i++) {
                CreateFontObjectRecord createFont = new CreateFontObjectRecord();
                createFont.textItem = new EmfTextItem();
                createFont.textItem.text = header.texts[i];
                GlyphVector gv = mediumFont.font.createGlyphVector(frc, header.texts[i].toCharArray());
                createFont.textItem.glyphWidths = new int[header.texts[i].length()];
                // One width per character, taken from the glyph at the same position, so the glyph
                // vector is indexed by character position.
                for (int j = 0; j < createFont.textItem.glyphWidths.length; j++) {
                    createFont.textItem.glyphWidths[j] = gv.getGlyphLogicalBounds(j).getBounds().width;
                }
                // Lines are centred vertically on y = 120, 14 pixels apart. With 3 texts the first
                // line sits at 120 - 42 / 2 = 99, then 113 and 127; all lines start at x = 160.
                createFont.textItem.position = new Point(160, 120 - LINE_HEIGHT * header.texts.length / 2 + LINE_HEIGHT * i);
                createFont.textItem.reference = new java.awt.Rectangle(150, 120 - LINE_HEIGHT * header.texts.length / 2 + LINE_HEIGHT * i, 20, LINE_HEIGHT);
                createFont.fontType = 2;
                createFont.widthScale = 1;
                createFont.heightScale = 1;
                // One shared box for every line: it starts at the first line's y and is 14 times
                // the number of lines tall.
                createFont.bounds = new java.awt.Rectangle(150, 120 - LINE_HEIGHT * header.texts.length / 2, 20, LINE_HEIGHT * header.texts.length);
                newRecords[index++] = createFont;
            }

            // The difference equals newCount, so the header's count stays in step with the array
            // that replaces records.
            header.recordCount += newRecords.length - records.length;
            records = newRecords;
        }
    }

    /**
     * Reads the header first, caps the reader, then collects records until the reader returns null
     * or an end-of-file record has been added; anything after that record is never read.
     */
    private void readRecords(InputStream stream) throws MetafilesException {
        EmfRecordReader reader = new EmfRecordReader();
        // This call sits outside the try, so its own exceptions propagate unchanged rather than
        // becoming the header error.
        reader.read(stream);
        try {
            this.header = (EmfHeaderRecord) reader.readRecord();
            if (header.byteCount > 0) {
                // The reader is capped at the header's byteCount, or at 0x01000000 when that count
                // is zero or negative.
                reader.limit = header.byteCount;
            }
            else {
                reader.limit = 0x01000000;
            }
        }
        catch (Exception e) {
            // Any failure while reading or casting the first record, including a record of the
            // wrong type, is reported as this single message.
            throw new MetafilesException("EMF header not found.");
        }
        ArrayList list = new ArrayList();
        list.add(header);
        while (true) {
            EmfRecord r = reader.readRecord();
            if (r == null) break;
            list.add(r);
            // The end-of-file record is added before the loop breaks, so it is always the last
            // element when present.
            if (r instanceof EmfEndOfFileRecord) break;
        }
        records = new EmfRecord[list.size()];
        records = (EmfRecord[]) (EmfRecord[]) list.toArray(records);

        double ratioX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
        double ratioY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();

        this.frameBounds = new Rectangle2D.Float(
                (float) (header.frame.getX() / 100.0 * ratioX),
                (float) (header.frame.getY() / 100.0 * ratioY),
                (float) Math.ceil((header.frame.getWidth() + 1) / 100.0 * ratioX),
                (float) Math.ceil((header.frame.getHeight() + 1) / 100.0 * ratioY));
        // Casting a float beyond int range already yields Integer.MAX_VALUE; a negative product,
        // from a negative frame extent, is replaced by it here.
        area = (int) Math.ceil(frameBounds.width * frameBounds.height);
        if (area < 0) area = Integer.MAX_VALUE;

        // Needs records in place, since the watermark search scans the array.
        findPlaybackRange();
    }

    private int getRecordCount() {
        // Returns 0 before any array has been assigned.
        if (records == null) return 0;
        return records.length;
    }

    @Override
    protected void saveData(Stream stream) {

        // Kept both to restore afterwards and to detect whether the splice below replaced the
        // array.
        EmfRecord[] origRecords = this.records;

        if (watermarkDrawer != null) {
            // Each call ends the recorder and gets a separate image, which is disposed here once
            // its records have been copied.
            EmfMetafileImage wmImage = ((EmfRecorderGraphics2D) watermarkDrawer).endRecording();
            try {
                // The splice happens only when the recorded image has more than four records.
                if (wmImage.records.length > 4) {
                    List newRecords = new ArrayList();
                    if (watermarkRange != null) {
                        // Drops the previous watermark block, indices watermarkRange[0] through
                        // watermarkRange[1] inclusive, and stops before the last record, which is
                        // re-added after the new block.
                        for (int i = 0; i < records.length - 1; i++) {
                            if (i < watermarkRange[0] || i > watermarkRange[1])
                                newRecords.add(records[i]);
                        }
                    }
                    else {
                        Collections.addAll(newRecords, records);
                        // Removes the final record so that the new block lands before it.
                        newRecords.remove(newRecords.size() - 1);
                    }
                    appendImageRecords(newRecords, wmImage);
                    newRecords.add(records[records.length - 1]);
                    this.records = new EmfRecord[newRecords.size()];
                    newRecords.toArray(this.records);
                }
            } finally {
                wmImage.dispose();
            }
        }

        // Blanking runs in evaluation mode or whenever a splice took place. It edits the data
        // arrays of the shared record objects in place, so the blanked bytes remain after the
        // original array is restored.
        if (LicenseProvider.getState() == LicenseState.Evaluation || origRecords != this.records) {
            for (int i = 0; i < records.length; i++) {
                if (records[i] instanceof CommentRecord) {
                    CommentRecord commentRecord = (CommentRecord) records[i];
                    // EMF+ comment signature
                    if (EmfByteUtils.readInt(commentRecord.data, 0) == 726027589) {
                        Arrays.fill(commentRecord.data, (byte) 0);
                    }
                }
            }
        }

        EmfHeaderRecord origHeader = this.header;
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle croppingRect = getCroppingRectangle();
        // Cropping applies only to a non-empty rectangle that differs from the full image
        // rectangle.
        if (croppingRect != null && !croppingRect.isEmpty() && !croppingRect.equals(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle(0, 0, getWidth(), getHeight()))) {
            // The header, its bounds and the array are all copied, so cropping never reaches the
            // live image; bounds is copied separately before it is edited.
            header = (EmfHeaderRecord) header.clone();
            header.bounds = new Rectangle(header.bounds);
            records = records.clone();
            records[0] = header;
            // The origin moves by the crop offset and the size shrinks by the amount cut away: a
            // 200-pixel-wide image cropped to 150 loses 50 from bounds.width.
            header.bounds.x += croppingRect.getX();
            header.bounds.y += croppingRect.getY();
            header.bounds.width -= getWidth() - croppingRect.getWidth();
            header.bounds.height -= getHeight() - croppingRect.getHeight();
            double ratioX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
            double ratioY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
            // The inverse of the frameBounds formula, with the -1 undoing the +1 pixel. With ratio
            // 3.8438 and width 386: 385 * 100 / 3.8438 is about 10016 hundredths of a millimeter.
            header.frame = new java.awt.Rectangle((int)(header.bounds.x * 100 / ratioX), (int)(header.bounds.y * 100 / ratioY), (int)Math.round((header.bounds.width - 1) * 100.0 / ratioX), (int)Math.round((header.bounds.height - 1) * 100.0 / ratioY));
        }

        try {
            // First pass: the header is record 0 and is written first, so its byteCount and
            // recordCount must be known before anything is written.
            int maxSize = 0;
            int byteCount = 0;
            int recordCount = 0;
            for (int i = 0; i < records.length; i++) {
                int size = EmfByteUtils.alignedSize(records[i].getSize());
                if (size > maxSize) maxSize = size;
                byteCount += size;
                recordCount++;
            }
            header.byteCount = byteCount;
            header.recordCount = recordCount;
            // Sized for the largest aligned record, plus four spare bytes for the zero fill at the
            // end of a record.
            byte[] buf = new byte[maxSize + 4];
            int actualSize;
            for (int i = 0; i < records.length; i++) {
                EmfRecord r = records[i];
                int size = r.getSize();
                int alignedSize = EmfByteUtils.alignedSize(size);
                EmfByteUtils.writeInt(buf, 0, r.getId());
                // Each record starts with its id and aligned size, and the payload is written from
                // offset 8.
                EmfByteUtils.writeInt(buf, 4, alignedSize);
                if (size < alignedSize) {
                    // Zeroes four bytes from the unaligned end before writing, so the padding up
                    // to alignedSize goes out as zeros and not as leftovers from an earlier
                    // record.
                    Arrays.fill(buf, size, size + 4, (byte) 0);
                }
                actualSize = r.write(buf, 8);
                // The value returned by write must equal getSize, or the save aborts with an
                // AssertionError.
                if (actualSize != size) {
                    throw new AssertionError("Internal error: EMF record size does not match actual number of bytes written.");
                }
                stream.write(buf, 0, alignedSize);
            }
        } finally {
            // Runs even when writing fails, so the image keeps its original records and header.
            this.records = origRecords;
            this.header = origHeader;
        }
    }

    /**
     * Tracks which object slots are live in the existing records, writes a fixed opening sequence,
     * emits an EraseBackgroundRecord for each live slot from index 2 up, copies the recorded
     * image's records without its first and last, then writes a fixed closing sequence.
     * findWatermarkRange looks for these same opening and closing sequences.
     */
    void appendImageRecords(List<EmfRecord> records, EmfMetafileImage wmImage) {
        // objects only ever holds these two references, so the == test further down compares
        // identity reliably.
        final Byte CREATED = (byte) 1;
        final Byte DELETED = (byte) 0;

        List objects = new ArrayList();
        // Slot 0 is preset so that the list index matches the object index.
        objects.add(0, DELETED);

        int newCount = 0;
        int globalCount = 0;

        int knownCount = records.size();
        for (int i = 0; i < knownCount; i++) {
            EmfRecord r = records.get(i);
            if (r instanceof EmfCreateObject) {
                int objectIndex = r.getObjectIndex();
                // Negative object indices are not tracked.
                if (objectIndex < 0) continue;
                if (objectIndex > objects.size() - 1) newCount++;
                // Pads the list with DELETED up to the index, so set never goes past the end.
                while (objects.size() <= objectIndex)
                    objects.add(DELETED);

                globalCount++;
                objects.set(objectIndex, CREATED);
            }
            else if (r instanceof EraseBackgroundRecord) {
                EraseBackgroundRecord r1 = (EraseBackgroundRecord) r;
                // Precondition: the erased index must already be within the list, or set throws
                // IndexOutOfBoundsException.
                objects.set(r1.objectIndex, DELETED);
            }
        }
        records.add(new EraseBackgroundRecord(1));
        records.add(new EmfCreatePenRecord(EmfPen.DEFAULT_PEN, 1));
        records.add(new EmfSelectObjectRecord(1));
        records.add(new EraseBackgroundRecord(1));
        records.add(new SaveDeviceContextRecord());
        records.add(new EmfCloseFigureRecord((int) frameBounds.getWidth(), (int) frameBounds.getHeight()));
        records.add(new EmfMoveToRecord(0, 0));
        records.add(new SetMapModeRecord(8));

        int objCount = objects.size();
        // Starts at 2; slot 0 is preset and slot 1 is the one the opening sequence uses.
        for (int i = 2; i < objCount; i++) {
            if (objects.get(i) == CREATED) {
                records.add(new EraseBackgroundRecord(i));
            }
        }

        // Skips the recorded image's first record (its header) and its last record.
        for (int i = 1; i < wmImage.records.length - 1; i++) {
            EmfRecord r = wmImage.records[i];
            if (r instanceof EmfCreateObject) {
                int index = r.getObjectIndex();
                if (index < 0) continue;
                while (objects.size() <= index)
                    objects.add(DELETED);
                if (index == objects.size() - 1) newCount++;
                globalCount++;
                objects.set(index, CREATED);
            }
            else if (r instanceof EraseBackgroundRecord) {
                EraseBackgroundRecord r1 = (EraseBackgroundRecord) r;
                objects.set(r1.objectIndex, DELETED);
            }
            records.add(r);
        }

        records.add(new EraseBackgroundRecord(1));
        records.add(SetRop2Record.of(5));
        records.add(new EmfSelectObjectRecord(1));
        records.add(new EraseBackgroundRecord(1));
        // EndOfFileRecord here is a different class from the EmfEndOfFileRecord that ends reading;
        // the closing pattern in findWatermarkRange matches this class.
        records.add(new EndOfFileRecord(-1));
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle getBounds() {
        // Returns the pixel bounds held in the header, as measured from playback or as written in
        // the file.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle(header.bounds.x, header.bounds.y, header.bounds.width, header.bounds.height);
    }

    @Override
    public void playMetafile(Graphics2D graphics) throws MetafilesException {
        EmfPlaybackContext ctx = new EmfPlaybackContext(graphics);
        int len = records.length;
        int i = 0;
        Object target = null;
        Method method = null;
        Object[] methodParams = null;
        try {
            for (i = 0; i < len; i++) {

                // The range is skipped only when a drawer also exists, since that drawer's
                // recording stands in for the block.
                if (watermarkRange == null || watermarkDrawer == null || i < watermarkRange[0] || i > watermarkRange[1]) {
                    records[i].play(ctx, this, i);

                    if (method != null) {
                        try {
                            methodParams[0] = i;
                            methodParams[1] = records[i];
                            method.invoke(target, methodParams);
                        }
                        catch (Exception e) {
                            System.err.print(e);
                            method = null;
                        }
                    }
                }
            }
        }
        catch (MetafilesException me) {
            // The context is finished before the error is rethrown, and the failing record index
            // is added to the message.
            ctx.finish();
            throw new MetafilesException("Error playing metafile", new MetafilesException("Error rendering record number " + i, me));
        }
        ctx.finish();
        // Comments collected during this playback replace any earlier playbackComments.
        if (ctx.comments != null) {
            int commentCount = ctx.comments.size();
            playbackComments = new PlaybackComment[commentCount];
            for (int j = 0; j < commentCount; j++) {
                playbackComments[j] = (PlaybackComment) ctx.comments.get(j);
            }
        }
        // Bounds measurement leaves out the watermark, so measured bounds cover only the
        // metafile's own records.
        if (watermarkDrawer != null && !(graphics instanceof BoundsCalculatorGraphics2D)) {
            EmfMetafileImage wmImage = ((EmfRecorderGraphics2D) watermarkDrawer).endRecording();
            try {
                wmImage.playMetafile(graphics);
            } finally {
                wmImage.dispose();
            }
        }
    }

    @Override
    public void playMetafile(Graphics2D graphics, AffineTransform preTransform) throws MetafilesException {
        if (preTransform == null) playMetafile(graphics);
        else {
            AffineTransform origAT = graphics.getTransform();
            AffineTransform postAT = origAT;
            // Guards a null transform and clones otherwise, so that concatenate never changes the
            // graphics' own object.
            if (postAT == null) postAT = new AffineTransform();
            else postAT = (AffineTransform) postAT.clone();
            postAT.concatenate(preTransform);
            graphics.setTransform(postAT);
            playMetafile(graphics);
            graphics.setTransform(origAT);
        }
    }

    public RenderedImage createRendering(RenderContext rc) {
        // The device rectangle is frameBounds, transformed when the render context supplies a
        // transform; drawing is then shifted so that this rectangle's corner maps to pixel (0, 0).
        AffineTransform transform = rc.getTransform();
        Rectangle rd;
        Shape clip = null;
        if (transform == null) {
            if (clip != null) rd = clip.getBounds();
            else rd = frameBounds.getBounds();
        }
        else {
            if (clip == null) clip = frameBounds;
            rd = transform.createTransformedShape(clip).getBounds();
        }
        // A zero-sized device rectangle makes this constructor throw IllegalArgumentException.
        BufferedImage bufferedImage = new BufferedImage(rd.width, rd.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bufferedImage.createGraphics();
        // Defaults are added first and the context's hints second, so a hint set in both takes the
        // context's value.
        RenderingHints hints = new RenderingHints(new HashMap());
        if (defaultHints != null) hints.add(defaultHints);
        RenderingHints rdHints = rc.getRenderingHints();
        if (rdHints != null) hints.add(rdHints);
        g.addRenderingHints(hints);
        // Wraps the same image that g draws into, carrying the device origin, so drawing below
        // fills the returned rendering.
        RenderedMetafileImage rendered = new RenderedMetafileImage(bufferedImage, rd.x, rd.y, rdHints);

        try {
            if (transform == null) {
                transform = AffineTransform.getTranslateInstance(-rd.x, -rd.y);
            }
            else {
                // Pre-concatenating applies the translation after the user transform, moving the
                // device rectangle's corner to the origin.
                transform.preConcatenate(AffineTransform.getTranslateInstance(-rd.x, -rd.y));
            }
            Color bgColor = background;
            if (bgColor != null) {
                // A fully transparent background is skipped; otherwise the transformed frame is
                // filled before the records are played.
                if (bgColor.getAlpha() > 0) {
                    g.setPaint(bgColor);
                    g.fill(transform.createTransformedShape(frameBounds));
                }
            }
            playMetafile(g, transform);
        }
        catch (MetafilesException mfe) {
            // A playback failure yields null instead of a partial image.
            return null;
        }
        return rendered;
    }

    /**
     * Uses the alpha-aware record type 114 when the image has alpha, else 81; the source and
     * destination rectangles are both the full image.
     */
    public static EmfMetafileImage wrap(BufferedImage bufferedImage) throws MetafilesException {
        int[] size = new int[1];
        BitmapSource source = new BitmapSource(bufferedImage, false, size);
        Rectangle bounds = new Rectangle(bufferedImage.getMinX(), bufferedImage.getMinY(), bufferedImage.getWidth(), bufferedImage.getHeight());
        return createFromTemplate(source, bounds, bounds, source.image.getColorModel().hasAlpha() ? 114 : 81);
    }

    /**
     * Same as the BufferedImage overload, but the bitmap is decoded from raw bytes by
     * BitmapSource.
     */
    public static EmfMetafileImage wrap(byte[] rawImage) throws MetafilesException {
        int[] size = new int[1];
        BitmapSource source = new BitmapSource(rawImage, size);
        Rectangle bounds = new Rectangle(source.image.getMinX(), source.image.getMinY(), source.image.getWidth(), source.image.getHeight());
        return createFromTemplate(source, bounds, bounds, source.image.getColorModel().hasAlpha() ? 114 : 81);
    }

    /**
     * Filled on first use by loadTemplate and reused afterwards.
     */
    static private byte[] templateBytes = null;

    /**
     * Parses the bundled template, sets a fixed 1280 x 1024 pixel, 333 x 266 mm device, sizes the
     * frame to the image, and swaps the template's first comment record for a map-mode record and
     * one draw record.
     */
    private static EmfMetafileImage createFromTemplate(BitmapSource image, Rectangle srcRect, Rectangle destRect, int recordType) {
        try {
            EmfMetafileImage metafile = new EmfMetafileImage(new ByteArrayInputStream(loadTemplate()));
            List records = new ArrayList();
            int i = 0;
            EmfHeaderRecord header = (EmfHeaderRecord) metafile.records[i];
            header.deviceSize = new Dimension(1280, 1024);
            header.millimeterSize = new Dimension(333, 266);
            double ratioX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
            double ratioY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
            // Image pixels go to hundredths of a millimeter: 640 * 100 / 3.84384 is about 16650,
            // and frameBounds turns that back into ceil(639.99) = 640.
            header.frame = new java.awt.Rectangle(0, 0, (int)Math.round(image.image.getWidth() * 100 / ratioX), (int)Math.round(image.image.getHeight() * 100 / ratioY));
            metafile.frameBounds = new Rectangle2D.Float(
                    (float) (header.frame.getX() / 100.0 * ratioX),
                    (float) (header.frame.getY() / 100.0 * ratioY),
                    (float) Math.ceil(header.frame.getWidth() / 100.0 * ratioX),
                    (float) Math.ceil(header.frame.getHeight() / 100.0 * ratioY));
            // Precondition: the template must hold a comment record, or the index runs past the
            // end of the array.
            while (!(metafile.records[i] instanceof CommentRecord)) {
                records.add(metafile.records[i++]);
            }
            i++;
            records.add(new SetMapModeRecord());
            switch (recordType) {
                case 81: {
                    records.add(new BitmapDrawRecord(image, srcRect, destRect));
                    break;
                }
                case 114: {
                    records.add(new ImageDrawRecord(image, srcRect, destRect, (byte) 0xFF));
                    break;
                }
                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }
            while (i < metafile.records.length) {
                // Patches every later line-to and curve-to record to point (0, 0) and to the
                // image's size.
                if (metafile.records[i] instanceof EmfLineToRecord) {
                    ((EmfLineToRecord) metafile.records[i]).point = new Point(0, 0);
                }
                else if (metafile.records[i] instanceof EmfCurveToRecord) {
                    ((EmfCurveToRecord) metafile.records[i]).extent = new Dimension(image.image.getWidth(), image.image.getHeight());
                }
                records.add(metafile.records[i++]);
            }
            metafile.records = (EmfRecord[]) (EmfRecord[]) records.toArray(new EmfRecord[0]);
            return metafile;
        }
        catch (MetafilesException e) {
            // Any template read failure, including one raised by loadTemplate, surfaces as an
            // AssertionError.
            throw new AssertionError("Error reading template EMF");
        }
    }

    public static EmfRecorderGraphics2D createEmfRecorderGraphics(Rectangle size, Dimension bitmapSize, float dpiX, float dpiY) {
        // Same as the full overload, without a converter.
        return createEmfRecorderGraphics(size, bitmapSize, dpiX, dpiY, null);
    }

    /**
     * Converts a pixel rectangle at the given DPI into hundredths of a millimeter, 2540 per inch.
     * At 96 DPI the scale is 26.458, so a width of 800 becomes 21167; the bitmap's millimeter size
     * is pixels / DPI * 25.4, so 1280 becomes 339.
     */
    public static EmfRecorderGraphics2D createEmfRecorderGraphics(Rectangle size, Dimension bitmapSize, float dpiX, float dpiY, GraphicObjectConverter converter) {
        if (dpiX <= 0 || dpiY <= 0) {
            throw new IllegalArgumentException("Both dpiX and dpiY must be greater than 0");
        }
        final float hundredthsMmPerInch = 2540;
        float hscale = hundredthsMmPerInch / dpiX;
        float vscale = hundredthsMmPerInch / dpiY;
        return new EmfRecorderGraphics2D(
                new Rectangle(Math.round(size.x * hscale),
                        Math.round(size.y * vscale),
                        Math.round(size.width * hscale),
                        Math.round(size.height * vscale)),
                bitmapSize,
                new Dimension((int) Math.round(bitmapSize.width / dpiX * 25.4),
                        (int) Math.round(bitmapSize.height / dpiY * 25.4)), converter);

    }

    @Override
    public MetafileComment[] getComments() {
        ArrayList comments = new ArrayList();
        for (int i = 0; i < records.length; i++) {
            if (records[i] instanceof CommentRecord) {
                comments.add(new MetafileComment(this, i));
            }
        }
        return (MetafileComment[]) comments.toArray(new MetafileComment[0]);
    }

    @Override
    void collectImageObjects() {
        ArrayList wmImages = new ArrayList();
        for (int i = 0; i < records.length; i++) {
            if (records[i] instanceof EmbeddedMetafileRecord) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecord) records[i]).image);
            }
            else if (records[i] instanceof BitmapDrawRecord) {
                addImageEntry(wmImages, ((BitmapDrawRecord) records[i]).image);
            }
            else if (records[i] instanceof EmbeddedMetafileRecordB) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecordB) records[i]).image);
            }
            else if (records[i] instanceof EmbeddedMetafileRecordC) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecordC) records[i]).image);
            }
            else if (records[i] instanceof EmbeddedMetafileRecordD) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecordD) records[i]).image);
            }
            else if (records[i] instanceof EmbeddedMetafileRecordE) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecordE) records[i]).image);
            }
            else if (records[i] instanceof EmbeddedMetafileRecordF) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecordF) records[i]).image);
            }
            else if (records[i] instanceof EmbeddedMetafileRecordG) {
                addImageEntry(wmImages, ((EmbeddedMetafileRecordG) records[i]).image);
            }
            else if (records[i] instanceof ImageDrawRecord) {
                addImageEntry(wmImages, ((ImageDrawRecord) records[i]).image);
            }
        }

        fontEntries = new MetafileFontEntry[wmImages.size()];
        wmImages.toArray(fontEntries);

    }

    /**
     * Reads template.emf from the package of ToolMethod in 4 KB chunks on the first call; an
     * IOException becomes a MetafilesException.
     */
    private static byte[] loadTemplate() {
        if (templateBytes == null) {
            try {
                InputStream in = ToolMethod.class.getResourceAsStream("template.emf");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int count;
                while ((count = in.read(buf, 0, buf.length)) >= 0) {
                    baos.write(buf, 0, count);
                }
                templateBytes = baos.toByteArray();
            } catch (IOException ioe) {
                throw new MetafilesException(ioe.getMessage(), ioe);
            }
        }
        return templateBytes;
    }

    @Override
    public WatermarkDrawer getWatermarkDrawer() {
        if (watermarkDrawer == null) {
            // DPI 2540 gives a scale of 1, so header.frame, already in hundredths of a millimeter,
            // passes through unchanged.
            watermarkDrawer = createEmfRecorderGraphics(header.frame, header.deviceSize, 2540, 2540);
        }
        return watermarkDrawer;
    }

    @Override
    public String[] getUsedFonts() {
        List fonts = new ArrayList();
        BoundsCalculatorGraphics2D g = new BoundsCalculatorGraphics2D();
        EmfPlaybackContext pbc = new EmfPlaybackContext(g);
        for (int i = 0; i < records.length; i++) {
            if (records[i] instanceof EmfCreateFontRecord) {
                EmfCreateFontRecord cf = (EmfCreateFontRecord) records[i];
                EmfFontRenderer fr = new EmfFontRenderer(pbc, cf.fontData);
                String ff = fr.font.getFontName();
                if (fonts.indexOf(ff) == -1) fonts.add(ff);
            }
        }
        return (String[]) fonts.toArray(new String[0]);
    }

    @Override
    public String[] getMissedFonts() {
        List fonts = new ArrayList();
        BoundsCalculatorGraphics2D g = new BoundsCalculatorGraphics2D();
        EmfPlaybackContext pbc = new EmfPlaybackContext(g);
        for (int i = 0; i < records.length; i++) {
            if (records[i] instanceof EmfCreateFontRecord) {
                EmfCreateFontRecord cf = (EmfCreateFontRecord) records[i];
                EmfFontRenderer fr = new EmfFontRenderer(pbc, cf.fontData);
                if (!fr.font.getFamily().equalsIgnoreCase(fr.familyName)) {
                    String ff = fr.familyName;
                    if (fonts.indexOf(ff) == -1) fonts.add(ff);
                }
            }
        }
        return (String[]) fonts.toArray(new String[0]);
    }

    @Override
    boolean findPlaybackRange() {
        watermarkRange = findWatermarkRange();
        return watermarkRange != null;
    }

    /**
     * Returns the first start at or after start where each class matches exactly; subclasses do
     * not match. The bound demands at least one record after a match: with 10 records and 5
     * classes, the last start tried is 4. Returns -1 when nothing matches.
     */
    int indexOfRecordSequence(Class[] classes, int start) {
        int index = -1;
        for (int i = start; i < records.length - classes.length; i++) {
            boolean found = true;
            for (int j = 0; j < classes.length && found; j++) {
                if (records[i + j].getClass() != classes[j]) {
                    found = false;
                }
            }
            if (found) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the inclusive range from the opening sequence to the EndOfFileRecord of the closing
     * sequence. An opening at index 0 is rejected, and because of the search bound another record
     * must follow that EndOfFileRecord, which saveData provides by re-adding the file's last
     * record.
     */
    int[] findWatermarkRange() {
        int[] range = null;
        int i = indexOfRecordSequence(new Class[] {
                EraseBackgroundRecord.class,
                EmfCreatePenRecord.class,
                EmfSelectObjectRecord.class,
                EraseBackgroundRecord.class,
        }, 0);
        if (i > 0) {
            // The class match above makes these casts valid; the non-short-circuit & evaluates
            // every check and requires all of them to hold.
            boolean found = true & ((EraseBackgroundRecord) records [i]).objectIndex == 1 &
                    ((EmfCreatePenRecord) records[i + 1]).pen.style == 1 &
                    ((EmfSelectObjectRecord) records[i + 2]).objectIndex == 1 &
                    ((EraseBackgroundRecord) records[i + 3]).objectIndex == 1;
            if (found) {
                int j = indexOfRecordSequence(new Class[] {
                        EraseBackgroundRecord.class,
                        SetRop2Record.class,
                        EmfSelectObjectRecord.class,
                        EraseBackgroundRecord.class,
                        EndOfFileRecord.class,
                }, i + 4);
                if (j > 0) {
                    // The closing sequence must use object index 1 throughout and raster operation
                    // 0x05.
                    found = true & ((EraseBackgroundRecord) records[j]).objectIndex == 1 &
                            ((SetRop2Record) records[j + 1]).rop == 0x05 &
                            ((EmfSelectObjectRecord) records[j + 2]).objectIndex == 1 &
                            ((EraseBackgroundRecord) records[j + 3]).objectIndex == 1;
                    if (found) {
                        range = new int[] {i, j + 4};
                    }
                }
            }
        }
        return range;
    }
}
