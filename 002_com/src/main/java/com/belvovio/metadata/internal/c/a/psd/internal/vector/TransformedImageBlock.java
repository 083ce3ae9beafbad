/*
 * Parses, serializes and draws a record with a 100-byte header followed by one encoded image made
 * of a data part and a mask part. read decodes destination and mask rectangles, four single-byte
 * fields, a transform and a color, checks the two offset/size ranges, builds the image and, when
 * alphaFlag is 1 and the decoded image lacks alpha, rebuilds it as ARGB. render maps the
 * transformed mask rectangle onto destBounds, caches that mapping in imageTransform and draws the
 * image inside a beginBlock/endBlock pair on the context.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.vector;

import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.ImageBlockHolder;
import com.belvovio.metadata.internal.core.imaging.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.images.EncodedImage;
import com.belvovio.metadata.internal.core.imaging.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.resources.PsdResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class TransformedImageBlock extends PsdResource {
    EncodedImage image;
    Rectangle bounds;
    Rectangle destBounds;
    byte flags;
    byte channelFlags;
    byte bitDepth;
    byte alphaFlag;
    /**
     * maskBounds takes its location from the point read before the transform and its size from the
     * dimension read last; write splits it the same way.
     */
    Rectangle maskBounds;
    AffineTransform transform;
    Color color;
    int extraFlags;
    private AffineTransform imageTransform;

    @Override
    public int getRecordType() {
        return 114;
    }

    @Override
    public int getSize() {
        return 100 + (image != null ? image.getSize() : 0);
    }

    @Override
    public void read(byte[] data, int pos, int len) throws PsdFormatException, IOException {
        // rec_pos is the body start here and each stored offset has 8 subtracted below, which
        // lands at the same place as adding it to pos - 8: a stored 108 with the body at 50 gives
        // 150, just past the 100 header bytes.
        int rec_pos = pos;

        bounds = BinaryIO.readRectangle(data, pos);
        pos += 16;
        // The point and dimension are read from pos and pos + 8, then pos skips both at once.
        destBounds = new Rectangle(BinaryIO.readPoint(data, pos), BinaryIO.readDimension(data, pos + 8));
        pos += 16;

        // Four single bytes are taken as they are; alphaFlag later decides the ARGB conversion.
        flags = data[pos++];
        channelFlags = data[pos++];
        bitDepth = data[pos++];
        alphaFlag = data[pos++];

        Point origin = BinaryIO.readPoint(data, pos);
        pos += 8;

        transform = BinaryIO.readTransform(data, pos);
        pos += 24;

        color = BinaryIO.readColor(data, pos);
        pos += 4;

        extraFlags = BinaryIO.readInt(data, pos);
        pos += 4;

        int encData1Pos = BinaryIO.readInt(data, pos) - 8;
        pos += 4;
        int encData1Size = BinaryIO.readInt(data, pos);
        pos += 4;

        int encData2Pos = BinaryIO.readInt(data, pos) - 8;
        pos += 4;
        int encData2Size = BinaryIO.readInt(data, pos);
        pos += 4;

        Dimension size = BinaryIO.readDimension(data, pos);
        pos += 8;

        maskBounds = new Rectangle(origin, size);

        // Both ranges are verified before the image is built, so an out-of-range offset throws
        // IOException before the image field is reassigned.
        checkRange(data, rec_pos + encData1Pos, encData1Size);
        checkRange(data, rec_pos + encData2Pos, encData2Size);

        pos = rec_pos + encData1Pos;
        image = new EncodedImage();
        image.read(data, pos, encData1Size, rec_pos + encData2Pos, encData2Size);

        // Must follow image.read, since it inspects the decoded BufferedImage.
        convertToArgbIfNeeded();
    }

    @Override
    public int write(byte[] data, int pos) {
        int rec_pos = pos - 8;

        BinaryIO.writeRectangle(data, pos, bounds);
        pos += 16;
        BinaryIO.writePoint(data, pos, destBounds.getLocation());
        pos += 8;
        BinaryIO.writeDimension(data, pos, destBounds.getSize());
        pos += 8;

        data[pos++] = flags;
        data[pos++] = channelFlags;
        data[pos++] = bitDepth;
        data[pos++] = alphaFlag;

        BinaryIO.writePoint(data, pos, maskBounds.getLocation());
        pos += 8;

        BinaryIO.writeTransform(data, pos, transform);
        pos += 24;
        BinaryIO.writeColor(data, pos, color);
        pos += 4;
        BinaryIO.writeInt(data, pos, extraFlags);
        pos += 4;

        int encData1Pos = 0;
        int encData1Size = 0;
        int encData2Pos = 0;
        int encData2Size = 0;

        if (image != null) {
            // 108 is the 100 header bytes plus 8, the base that offsets count from; the mask part
            // follows the data part directly.
            encData1Pos = 108;
            encData1Size = image.getDataSize();
            encData2Pos = encData1Pos + encData1Size;
            encData2Size = image.getMaskSize();
        }

        BinaryIO.writeInt(data, pos, encData1Pos);
        pos += 4;
        BinaryIO.writeInt(data, pos, encData1Size);
        pos += 4;

        BinaryIO.writeInt(data, pos, encData2Pos);
        pos += 4;
        BinaryIO.writeInt(data, pos, encData2Size);
        pos += 4;

        // The mask size goes after the offsets, matching the dimension that read takes last.
        BinaryIO.writeDimension(data, pos, maskBounds.getSize());
        pos += 8;

        if (image != null)
            pos = image.write(data, pos);

        return pos;
    }

    @Override
    public void render(PsdContext context, Metafile psd, int index) throws PsdFormatException {
        // The mapping is built on the first render and reused afterwards, so it reflects
        // transform, maskBounds and destBounds as they were at that time.
        if (imageTransform == null) {
            Rectangle maskRect = new Rectangle(maskBounds);
            // imgRect is the integer bounding box of maskBounds after transform is applied.
            Rectangle imgRect = transform.createTransformedShape(maskRect).getBounds();

            // Scales and translates imgRect onto destBounds: with imgRect (0,0,10,10) and
            // destBounds (20,30,40,20) the scales are 4 and 2 and the translation is (20,30);
            // getWidth and getHeight return double, so the division is not truncated.
            imageTransform = new AffineTransform(
                    destBounds.getWidth() / imgRect.width,
                    0D,
                    0D,
                    destBounds.getHeight() / imgRect.height,
                    destBounds.x - imgRect.x * (destBounds.getWidth() / imgRect.width),
                    destBounds.y - imgRect.y * (destBounds.getHeight() / imgRect.height));
        }

        // drawImage is bracketed by beginBlock, given a holder for this block, and endBlock.
        context.beginBlock(new ImageBlockHolder(this));
        context.drawImage(image.getImage(), imageTransform);
        context.endBlock(-1);
    }

    /**
     * Negative size fails, zero size always passes, and a positive size must fit inside data
     * without computing offset + size.
     */
    private static void checkRange(byte[] data, int offset, int size) throws IOException {
        if (size < 0 || (size > 0 && (offset < 0 || offset > data.length - size)))
            throw new IOException("Encoded image data lies outside the record");
    }

    /**
     * Converts only when the decoded image has no alpha channel and alphaFlag is exactly 1;
     * otherwise the image stays as decoded.
     */
    private void convertToArgbIfNeeded() {
        // convert to ARGB if needed
        if (image.getImage().getColorModel().hasAlpha() == false && alphaFlag == 0x01)
            image.setImage(toArgb(image.getImage()));
    }

    /**
     * Both rasters are cast to DataBufferInt, so the source must be backed by an int buffer or a
     * ClassCastException follows. Packed pixels are copied unchanged, so the top byte of each
     * source int becomes the alpha byte of the ARGB result.
     */
    private BufferedImage toArgb(BufferedImage image) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_ARGB);

        DataBufferInt resultDB = (DataBufferInt) result.getRaster().getDataBuffer();
        DataBufferInt dataDB = (DataBufferInt) image.getRaster().getDataBuffer();

        int[] resultData = resultDB.getData();
        int[] data = dataDB.getData();

        // Copy the pixels into the result
        System.arraycopy(data, 0, resultData, 0, data.length);

        return result;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public byte getAlphaFlag() {
        return alphaFlag;
    }
}
