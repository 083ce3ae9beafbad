/*
 * Holds a bitmap parsed from the record body and draws it through the render context when played.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.bitmap.BitmapImage;
import java.io.IOException;

/**
 * Image Record
 */
public final class ImageRecord extends AbstractRecord {
    BitmapImage image;

    @Override
    public void read(byte[] data, int offset, int recordSize) throws ImageException2, IOException {
        // A new BitmapImage is made on each read and parses the record from offset using
        // recordSize.
        image = new BitmapImage();
        image.read(data, offset, recordSize);
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x0A32;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        // The metafile is passed along with the image so the context can draw it.
        dc.drawImage(catalog, image, 2, 0, 0);
        super.play(dc, catalog, index);
    }
}
