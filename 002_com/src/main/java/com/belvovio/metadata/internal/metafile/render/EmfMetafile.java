/*
 * Parses an enhanced metafile (EMF, possibly with EMF+ records) from a stream into a record
 * collection, then plays those records onto a Graphics target. The constructor reads the header
 * and then every record up to the end-of-file record. It also derives pixel bounds from the
 * header's frame and its device-to-millimetre ratio. Playback runs either in one call to play,
 * which builds its own renderer, or step by step. In the stepwise form, beginPlayback creates the
 * shared player and iterator fields, playRecord uses them, and endPlayback disposes the player.
 * Type and resolution queries consult the EMF+ header entry when parsing found one.
 */
package com.belvovio.metadata.internal.metafile.render;

import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.GlyphRun;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.emfplus.EmfPlusState;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.emf.enhanced.EmfRecordReader;
import com.belvovio.metadata.internal.c.a.e.internal.emf.EmfHeader;
import com.belvovio.metadata.internal.c.a.e.internal.emf.EmfEofRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.base.MetafileRecordBase;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.errors.MetafileException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.BlockCollection;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.BlockIterator;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.RecordCursor;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.core.imaging.drawing.system.exceptions.NotSupportedException;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Enhanced metafile.
 */
public final class EmfMetafile extends MetafileBase {
    /**
     * Filled once by parse; every getter and playback method reads the header and the records
     * through it.
     */
    private com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.BlockCollection records;
    /**
     * Created by beginPlayback and disposed by endPlayback; playRecord relies on it being set.
     */
    private com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer player;

    /**
     * Iterator from beginPlayback, handed to playRecordSafe so it can handle non-fatal record
     * errors during stepwise playback.
     */
    private BlockIterator recordIterator;
    private static byte[] emptyBuffer = null;

    private EmfMetafile() {
    }

    public EmfMetafile(InputStream stream) throws MetafileException {
        this();
        parse(stream);
    }

    /**
     * Reads enhanced metafile from stream.
     *
     * @param stream Stream containing metafile data.
     */
    private void parse(InputStream stream) throws MetafileException {
        EmfRecordReader reader = new EmfRecordReader();
        reader.setInputStream(stream);

        EmfHeader header;
        try {
            // Any failure here, including a null result or a first record that is not a header
            // (failed cast), is reported as a missing header.
            header = (EmfHeader) reader.readRecord();
            // Caps the record size at the file size declared in the header, or at 16 MiB when the
            // header gives none.
            if (header.byteCount > 0)
                reader.setMaxRecordSize(header.byteCount);
            else
                reader.setMaxRecordSize(16 * 1024 * 1024);
        } catch (Exception ex) {
            throw new MetafileException("EMF header not found.");
        }

        records = new BlockCollection(header);
        MetafileRecordBase record = null;

        // Reads until the end-of-file record, which is itself stored, or until the reader returns
        // null at the end of the stream.
        do {
            record = reader.readRecord();
            if (record == null)
                break;

            records.add(record);
        }
        while (!(record instanceof EmfEofRecord));

        records.finish();

        // Device pixels per millimetre; the frame is in hundredths of a millimetre, hence the
        // division by 100. Example: a device width of 1920 over 320 mm gives 6, and a frame width
        // of 10000 is 100 mm, or 600 px. The ceil of 600 + 0.5 then makes the bounds width 601.
        // Math.abs keeps flipped frames positive.
        double scalex = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
        double scaley = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
        this.bounds = new Rectangle2D.Float(
                (float) (header.frame.getX() / 100.0 * scalex),
                (float) (header.frame.getY() / 100.0 * scaley),
                (float) Math.ceil(Math.abs(header.frame.getWidth()) / 100.0 * scalex + 0.5),
                (float) Math.ceil(Math.abs(header.frame.getHeight()) / 100.0 * scaley + 0.5)
        );
    }

    /**
     * Gets the header record.
     */
    public EmfHeader getHeader() {
        return records.getSource();
    }

    /**
     * Gets the horizontal value of the EMF+ header, or {@link #getDpiX()} if there is none.
     */
    public float getWidth() {
        // Returns the EMF+ header's horizontal DPI when one exists, else the value computed from
        // the EMF header; renderImage passes it to the bitmap as its resolution.
        EmfPlusState plusState = records.getHeaderEntry();
        if (plusState != null)
            return plusState.getDpiX();

        return this.getDpiX();
    }

    /**
     * Gets the vertical value of the EMF+ header, or {@link #getDpiY()} if there is none.
     */
    public float getHeight() {
        EmfPlusState plusState = records.getHeaderEntry();
        if (plusState != null)
            return plusState.getDpiY();

        return this.getDpiY();
    }

    @Override
    public boolean isRasterized() {
        return false;
    }

    @Override
    public int getType() {
        // 3: EMF, 4: EMF+, 5: EMF+ dual
        EmfPlusState plusState = records.getHeaderEntry();
        // Presence of the EMF+ header entry marks an EMF+ file; its dual flag separates dual files
        // from pure EMF+.
        if (plusState != null) {
            return (plusState.isDual()) ? 5 : 4;
        }

        return 3;
    }

    @Override
    public float getDpiX() {
        // Pixels per millimetre times millimetres per inch; 1920 px over 320 mm gives 6 × 25.4 ≈
        // 152.4.
        return (float) ((this.getHeader().deviceSize.getWidth() / this.getHeader().millimeterSize.getWidth()) * 25.399999618530273);
    }

    @Override
    public float getDpiY() {
        return (float) ((this.getHeader().deviceSize.getHeight() / this.getHeader().millimeterSize.getHeight()) * 25.399999618530273);
    }

    /**
     * Returns a new Rectangle2 copied from the header's bounds field, unlike getBounds, which
     * returns the pixel bounds computed in parse.
     */
    public com.belvovio.metadata.internal.core.imaging.drawing.internal.shapes.Rectangle2 getBounds3() {
        return new com.belvovio.metadata.internal.core.imaging.drawing.internal.shapes.Rectangle2(this.getHeader().bounds.x, this.getHeader().bounds.y, this.getHeader().bounds.width, this.getHeader().bounds.height);
    }

    private AffineTransform createScaleTransform() {
        // Plain EMF is always scaled; EMF+ is scaled only when both of its resolutions are below
        // ColorSupport's DPI.
        boolean needScale = (getType() != 3) ?
                (this.getDpiY() < com.belvovio.metadata.internal.core.imaging.drawing.internal.support.ColorSupport.getDpiY() && this.getDpiX() < com.belvovio.metadata.internal.core.imaging.drawing.internal.support.ColorSupport.getDpiX()) :
                true;

        if (needScale) {
            EmfHeader header = this.getHeader();
            double scalex = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
            double scaley = header.deviceSize.getHeight() / header.millimeterSize.getHeight();
            float width = (float) (header.frame.getWidth() / 100.0 * scalex);
            float height = (float) (header.frame.getHeight() / 100.0 * scaley);

            // Maps the frame's size in device pixels onto the rounded-up pixel bounds; a frame
            // width of 600 against a pixel width of 601 gives a scale of about 1.0017.
            return AffineTransform.getScaleInstance(getPixelWidth() / width, getPixelHeight() / height);
        }

        return new AffineTransform();
    }

    private com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer createPlayer(Graphics graphics, AffineTransform initTransform) {
        //setup rendering transform
        AffineTransform scale = createScaleTransform();
        AffineTransform affineMatrix = initTransform;

        // Without a caller transform, the scale is used alone. Otherwise preConcatenate changes
        // the caller's transform in place, so the scale applies after it.
        if (affineMatrix == null)
            affineMatrix = scale;
        else
            affineMatrix.preConcatenate(scale);

        return new com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer(graphics, AffineMatrix.fromTransform(affineMatrix));
    }

    /**
     * Initiates playback of the metafile.
     * This method call prepares renderer for playing records of the metafile.
     *
     * @param graphics Graphics object to render into.
     */
    @Override
    public Iterator<MetafileRecord> beginPlayback(Graphics graphics) {
        // Replaces any player from an earlier playback; endPlayback must then be called to dispose
        // it.
        player = createPlayer(graphics, null);
        recordIterator = (BlockIterator) records.createIterator();

        return recordIterator;
    }

    @Override
    public void endPlayback(Graphics graphics) {
        player.dispose();
    }

    @Override
    public void playRecord(int index, MetafileRecord record, Graphics graphics) {
        // The index and graphics arguments are not used; the record plays through the player and
        // iterator set up by beginPlayback, so that call must come first.
        playRecordSafe(record, player, recordIterator, 0);
    }

    /**
     * Plays the enhanced metafile into the specified graphics.
     *
     * @param graphics      Graphics to render into.
     * @param initTransform Transformation matrix to be applied to the initial graphics state.
     */
    @Override
    public void play(Graphics graphics, AffineTransform initTransform) throws MetafileException {
        // Unlike beginPlayback, uses initTransform as given, without the transform from
        // createScaleTransform.
        CanvasRenderer renderer = new com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer(graphics, AffineMatrix.fromTransform(initTransform));

        RecordCursor cursor = records.createIterator();
        int recordIndex = 0;
        try {
            int cur = 0;
            while (cursor.hasNext()) {
                MetafileRecord record = cursor.next();
                // Each record gets its position from cur; exceptions other than MetafileException
                // go to the cursor instead of ending the loop here.
                playRecordSafe(record, renderer, cursor, cur++);
            }
        } catch (MetafileException error) {
            throw new MetafileException("Error playing metafile",
                    new MetafileException("Error rendering record number " + recordIndex, error)
            );
        } finally {
            // Disposal runs even when a record fails.
            renderer.dispose();
        }

        // Copies the glyph runs the renderer collected during playback into renderedObjects,
        // replacing those from an earlier play; if the renderer collected none, the field keeps
        // its old value.
        if (renderer.glyphRecords != null) {
            int count = renderer.glyphRecords.size();
            renderedObjects = new GlyphRun[count];
            for (int i = 0; i < count; i++)
                renderedObjects[i] = renderer.glyphRecords.get(i);
        }
    }

    /**
     * Gets cursor for iterating over EMF records.
     */
    public Iterator<MetafileRecord> iterateRecords() {
        // Each call returns a new cursor over the same stored records.
        return records.createIterator();
    }

    /**
     * Not supported for enhanced metafiles.
     *
     * @param record The record to add.
     */
    @Override
    public void addRecord(MetafileRecord record) {
        // Records come only from parsing the stream.
        throw new NotSupportedException();
    }
}
