/*
 * Shared base for records that carry a device-independent bitmap. read takes two signed 16-bit
 * destination coordinates and hands the remaining bytes to a BmpImage. play draws that image
 * through the render context, so read must run before play. Subclasses supply only the record
 * type.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.graphics.BmpImage;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.graphics.ImageObject;

import java.io.IOException;

public abstract class AbstractDibRecord extends AbstractRecord
{
    short destX;
    short destY;
    BmpImage image;

    AbstractDibRecord()
    {
    }

    @Override
    public void read(byte[] buffer, int offset, int size) throws ImageException2, IOException
    {
        destX = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        destY = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        image = new BmpImage();
        // The bitmap starts 4 bytes in, so its length is size - 4; for size 100 the image gets 96
        // bytes starting at offset + 4.
        image.setDib(buffer, offset, size - 4, false);
    }

    @Override
    public void play(RenderContext2 context, Metafile metafile, int indexObj)
            throws ImageException2
    {
        // The image is drawn before super.play runs.
        context.drawImage(new ImageObject(image.getImage()));

        super.play(context, metafile, indexObj);
    }
}
