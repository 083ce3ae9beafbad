/*
 * Parses an EMF stream into a RecordBuffer when constructed: the first record must be a header,
 * later records are added until the reader returns null or an end-of-file record, and the header's
 * device, millimetre and frame sizes give the pixel bounds. Resolution and type queries use the
 * EMF+ header when the buffer holds one. playAll replays every record onto a new canvas built from
 * the caller's transform. iterateRecords instead builds a scaled canvas and an enumerator in
 * fields that later playRecord and releaseCanvas calls reuse, so it must run first. Adding records
 * always throws.
 */
package com.belvovio.metadata.internal.c.a.e.internal.metafile;

import com.belvovio.metadata.internal.core.graphics.engine.internal.canvas.EmfPlaybackCanvas;
import com.belvovio.metadata.internal.core.graphics.engine.internal.canvas.PlaybackCanvas;
import com.belvovio.metadata.internal.core.graphics.engine.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.core.graphics.engine.internal.emf.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.engine.internal.emfplus.EmfPlusHeader;
import com.belvovio.metadata.internal.core.graphics.engine.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.engine.internal.geometry.Rect;
import com.belvovio.metadata.internal.core.graphics.engine.internal.io.EmfRecordReader;
import com.belvovio.metadata.internal.core.graphics.engine.internal.objects.CapturedRecord;
import com.belvovio.metadata.internal.core.graphics.engine.internal.playback.RecordBuffer;
import com.belvovio.metadata.internal.core.graphics.engine.internal.playback.RecordEnumerator;
import com.belvovio.metadata.internal.core.graphics.engine.internal.playback.RecordListEnumerator;
import com.belvovio.metadata.internal.core.graphics.engine.internal.raster.ScreenInfo;
import com.belvovio.metadata.internal.core.graphics.engine.internal.records.EmfEofRecord;
import com.belvovio.metadata.internal.core.graphics.engine.internal.records.EmfHeaderRecord;
import com.belvovio.metadata.internal.core.graphics.engine.internal.transform.Matrix;
import com.belvovio.metadata.internal.core.graphics.engine.system.exceptions.NotSupportedException;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class EmfMetafile extends Metafile {

    /**
     * Set only by readRecords; every query and enumerator below reads from it.
     */
    private RecordBuffer recordBuffer;
    /**
     * Set by iterateRecords and read by playRecord and releaseCanvas; null until iterateRecords
     * has run.
     */
    private EmfPlaybackCanvas canvas;
    private RecordListEnumerator recordEnumerator;

    private EmfMetafile() {
    }

    public EmfMetafile(InputStream stream) throws MetafileException {
        this();
        readRecords(stream);
    }

    private  void readRecords(InputStream data) throws MetafileException {
        EmfRecordReader reader = new EmfRecordReader();
        reader.setInput(data);
        EmfRecord record;

        // Read the header record
        EmfHeaderRecord header;
        // A first record that is not a header fails the cast, and a null one fails on
        // header.version; both become the same MetafileException without a cause.
        try {
            header = (EmfHeaderRecord) reader.readRecord();
            // A version of zero or below is replaced by the fixed value 16777216 before any
            // further record is read.
            if (header.version > 0) {
                reader.setVersion(header.version);
            } else {
                reader.setVersion(16777216);
            }
        } catch (Exception ex) {
            throw new MetafileException("EMF header not found.");
        }

        recordBuffer = new RecordBuffer(header);

        // Read the rest of the records, up to and including the end-of-file record
        while (true) {
            record = reader.readRecord();
            if (record == null)
                break;
            recordBuffer.add(record);
            if (record instanceof EmfEofRecord)
                break;
        }

        // Called once, after the last add.
        recordBuffer.complete();

        // Device units per millimetre; the frame is divided by 100 and then scaled by these
        // ratios.
        double sizeRatioX, sizeRatioY;
        sizeRatioX = header.device.getWidth() / header.millimeters.getWidth();
        sizeRatioY = header.device.getHeight() / header.millimeters.getHeight();

        // Example: device width 1000 and millimetre width 250 give ratio 4, so frame width 5000
        // becomes 50 * 4 = 200, and ceil(200 + 0.5) = 201; the origin is scaled but not rounded.
        bounds = new Rectangle2D.Float((float)(header.frame.getX() / 100 * sizeRatioX),
                (float)(header.frame.getY() / 100  * sizeRatioY),
                (float)Math.ceil(Math.abs(header.frame.getWidth() / 100) * sizeRatioX + 0.5f),
                (float)Math.ceil(Math.abs(header.frame.getHeight() / 100)* sizeRatioY + 0.5f));
    }

    public EmfHeaderRecord getEmfHeader() {
        return recordBuffer.getHeader();
    }

    /**
     * Uses the DPI stored in the EMF+ header when present, otherwise the DPI derived from the EMF
     * header.
     */
    public float getRenderDpiX() {
        EmfPlusHeader plus = (recordBuffer.getPlusHeader());
        if (plus != null) {
            return plus.getDpiX();
        } else {
            return getDpiX();
        }
    }

    public float getRenderDpiY() {
        EmfPlusHeader plus = recordBuffer.getPlusHeader();
        if (plus != null) {
            return plus.getDpiY();
        } else {
            return getDpiY();
        }
    }

    @Override
    public boolean isWmf() {
        return false;
    }

    @Override
    public int getMetafileType() {
        // 5 for an EMF+ header marked dual, 4 for other EMF+ headers, 3 when there is no EMF+
        // header.
        EmfPlusHeader plus = recordBuffer.getPlusHeader();
        if (plus != null) {
            return (plus.isDual()) ? 5 : 4;
        } else {
            return 3;
        }
    }

    @Override
    public float getDpiX() {
        // Device units per millimetre times 25.4 millimetres per inch; device width 1000 over 250
        // mm gives 4 * 25.4 = 101.6.
        return (float)(getEmfHeader().device.getWidth()
                / getEmfHeader().millimeters.getWidth() * 25.4f);
    }

    @Override
    public float getDpiY() {
        return (float)(getEmfHeader().device.getHeight()
                / getEmfHeader().millimeters.getHeight() * 25.4f);
    }

    /**
     * Copies the header's own bounds field, not the pixel bounds computed in readRecords.
     */
    public Rect getBoundsRect() {
        return new Rect(getEmfHeader().bounds.x,
                getEmfHeader().bounds.y,
                getEmfHeader().bounds.width,
                getEmfHeader().bounds.height);
    }

    private AffineTransform createTransform() {
        // Scaling applies when there is no EMF+ header, or when both metafile DPIs are below the
        // screen's.
        boolean needsScaling = (getMetafileType() == 3)
                || (getDpiY() < ScreenInfo.getDpiY() && getDpiX() < ScreenInfo.getDpiX());
        if (needsScaling) {
            EmfHeaderRecord header = getEmfHeader();
            double unitsRatioX = header.device.getWidth() / header.millimeters.getWidth();
            double unitsRatioY = header.device.getHeight() / header.millimeters.getHeight();

            // The frame size in device units, without the abs and ceil used for the bounds; a
            // width of 200 against a pixel width of 201 gives an x scale of 1.005.
            float metafileWidth = (float)(header.frame.getWidth() / 100 * unitsRatioX);
            float metafileHeight = (float)(header.frame.getHeight() / 100 * unitsRatioY);
            return AffineTransform.getScaleInstance(
                    getPixelWidth() / metafileWidth,
                    getPixelHeight() / metafileHeight);

        } else {
            return new AffineTransform();
        }
    }

    /**
     * When context is given, preConcatenate changes the caller's object so that points pass
     * through context first and then the scaling transform.
     */
    private EmfPlaybackCanvas createCanvas(GraphicsCanvas g, AffineTransform context) {
        AffineTransform trans = createTransform();
        if (context == null) {
            context = trans;
        } else {
            context.preConcatenate(trans);
        }
        EmfPlaybackCanvas canvas = new EmfPlaybackCanvas(g, Matrix.fromAffineTransform(context));
        return canvas;
    }

    @Override
    public Iterator<RecordPlayer> iterateRecords(GraphicsCanvas g) {
        // Each call replaces the shared canvas and enumerator; the cast needs createEnumerator to
        // return a RecordListEnumerator.
        canvas = createCanvas(g, null);
        recordEnumerator = (RecordListEnumerator) recordBuffer.createEnumerator();
        return recordEnumerator;
    }

    @Override
    public void releaseCanvas(GraphicsCanvas g) {
        // Throws NullPointerException if iterateRecords has not run first.
        canvas.release();
    }

    @Override
    public void playRecord(int i, RecordPlayer recordPlayer, GraphicsCanvas g){
        // Plays on the shared canvas; exceptions other than MetafileException go to the shared
        // enumerator, and playback goes on.
        playRecordChecked(recordPlayer, canvas, recordEnumerator, 0);
    }

    @Override
    public void playAll(GraphicsCanvas g, AffineTransform context)
            throws MetafileException {
        // The context transform is used as given, without the scaling from createTransform.
        PlaybackCanvas canvas = new EmfPlaybackCanvas(g, Matrix.fromAffineTransform(context)) ;

        RecordEnumerator recordEnum = recordBuffer.createEnumerator();
        int pos = 0;
        try {
            int index = 0;
            while (recordEnum.hasNext()) {
                RecordPlayer rec = recordEnum.next();
                playRecordChecked(rec, canvas, recordEnum, index++);
            }
        } catch (MetafileException je) {
            throw new MetafileException("Error playing metafile",
                    new MetafileException("Error rendering record number " + pos, je));
        } finally {
            // Runs even when a record fails, so the canvas is released on every path.
            canvas.release();
        }
        // Only after all records played, the canvas's captured records are copied into the
        // inherited records array.
        if (canvas.capturedRecords != null) {
            int count = canvas.capturedRecords.size();
            records = new CapturedRecord[count];
            for (int i = 0; i < count; i++) {
                records[i] = canvas.capturedRecords.get(i);
            }
        }
    }

    /**
     * Returns a new enumerator over the same buffer and leaves the shared canvas and enumerator
     * untouched.
     */
    public Iterator<RecordPlayer>  iterateRecordsCopy(){
        return recordBuffer.createEnumerator();
    }

    @Override
    public void addRecord(RecordPlayer recordPlayer){
        throw new NotSupportedException();
    }

    private static byte[] headerBuffer = null;

}
