/*
 * Holds one bitmap drawing record. readFrom parses a fixed 100-byte block of bounds, four mode
 * bytes, clip location, transform, color, flags, four offset/size words and clip size, then
 * decodes the bitmap those words point at into a BmpImage. writeTo emits the same fields followed
 * by the image, and getSize reports 100 plus the image length. render maps the transformed clip
 * box onto the destination box and draws the image through a BlendComposite built from this
 * record.
 */
package com.belvovio.metadata.internal.imaging.metafile.records;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.composite.BlendComposite;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.core.BaseRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.imaging.vector.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

/**
 * Represents BitmapDraw record.
 */
public final class BitmapDrawRecord extends BaseRecord {

    public static final int MODE_NORMAL = 0;
    /**
     * Values for alphaMode; only MODE_STRETCH is tested, in fixOpaqueAlpha, where it selects the
     * copy into an ARGB image.
     */
    public static final int MODE_STRETCH = 1;

    BmpImage image;
    Rectangle sourceBounds;
    Rectangle destBounds;
    byte flagA;
    byte flagB;
    byte colorMode;
    byte alphaMode;
    Rectangle clipBounds;
    AffineTransform transform;
    Color color;
    int extraFlags;

    /**
     * Built by the first render call from clipBounds, transform and destBounds and then reused, so
     * changing those fields after a render does not change later draws.
     */
    private AffineTransform cachedTransform;

    public BitmapDrawRecord() {
    }

    /**
     * Starts with an identity transform and white color; sourceBounds and destBounds become the
     * same Rectangle object, so changing one in place changes the other.
     */
    public BitmapDrawRecord(BmpImage image, Rectangle clipBounds, Rectangle destBounds, byte colorMode) {
        flagA = flagB = 0;
        alphaMode = MODE_STRETCH;
        this.clipBounds = clipBounds;
        this.destBounds = destBounds;
        sourceBounds = destBounds;
        this.colorMode = colorMode;
        this.image = image;
        this.transform = new AffineTransform();
        this.color = Color.WHITE;
    }

    @Override
    public int getType() {
        return 114;
    }

    @Override
    public int getSize() {
        // 100 is the fixed part: 16 source bounds, 16 destination, 4 mode bytes, 8 clip point, 24
        // transform, 4 color, 4 flags, 16 for the four offset/size words and 8 clip size.
        return 100 + ((image != null) ? image.getLength() : 0);
    }

    @Override
    public void readFrom(byte[] source, int offset, int length) throws RecordException, IOException {
        // Base for the image offsets; 8 is subtracted from each stored offset before adding it
        // here, so stored offsets count from 8 bytes before offset.
        int rollback = offset;

        sourceBounds = BinaryIO.readRect(source, offset);
        offset += 16;
        // The destination point sits at offset and its size 8 bytes later, so both are read before
        // the single 16-byte advance.
        destBounds = new Rectangle(BinaryIO.readPoint(source, offset), BinaryIO.readSize(source, offset + 8));
        offset += 16;
        flagA = source[offset++];
        flagB = source[offset++];
        colorMode = source[offset++];
        alphaMode = source[offset++];
        // The clip location comes here but its size only after the offset words, so clipBounds is
        // assembled once both are read.
        Point clipLocation = BinaryIO.readPoint(source, offset);
        offset += 8;
        transform = BinaryIO.readTransform(source, offset);
        offset += 4 * 6;
        color = BinaryIO.readColor(source, offset);
        offset += 4;
        extraFlags = BinaryIO.readInt(source, offset);
        offset += 4;

        int imageOffset = BinaryIO.readInt(source, offset) - 8;
        offset += 4;
        int imageHeaderSize = BinaryIO.readInt(source, offset);
        offset += 4;
        int maskOffset = BinaryIO.readInt(source, offset) - 8;
        offset += 4;
        int maskHeaderSize = BinaryIO.readInt(source, offset);
        offset += 4;
        Dimension clipSize = BinaryIO.readSize(source, offset);
        offset += 8;

        clipBounds = new Rectangle(clipLocation, clipSize);

        int imageStart = rollback + imageOffset;
        // The sums are done in long so a large stored offset cannot wrap an int into a negative
        // position; 2,000,000,000 plus 500,000,000 overflows int but stays positive as long and
        // fails against source.length.
        checkRange(source, (long) rollback + imageOffset, imageHeaderSize);
        checkRange(source, (long) rollback + maskOffset, maskHeaderSize);
        image = new BmpImage();
        image.readDib(source, imageStart, imageHeaderSize, rollback + maskOffset, maskHeaderSize);
        // Runs after readDib because it inspects the decoded image.
        fixOpaqueAlpha();
    }

    @Override
    public int writeTo(byte[] dest, int offset) {
        int rollback = offset - 8;

        BinaryIO.writeRect(dest, offset, sourceBounds);
        offset += 16;
        BinaryIO.writePoint(dest, offset, destBounds.getLocation());
        offset += 8;
        BinaryIO.writeSize(dest, offset, destBounds.getSize());
        offset += 8;
        dest[offset++] = flagA;
        dest[offset++] = flagB;
        dest[offset++] = colorMode;
        dest[offset++] = alphaMode;
        BinaryIO.writePoint(dest, offset, clipBounds.getLocation());
        offset += 8;
        BinaryIO.writeTransform(dest, offset, transform);
        offset += 24;
        BinaryIO.writeColor(dest, offset, color);
        offset += 4;
        BinaryIO.writeInt(dest, offset, extraFlags);
        offset += 4;

        // Without an image all four words stay 0 and nothing is written after the clip size.
        int imageOffset = 0;
        int imageHeaderSize = 0;
        int maskOffset = 0;
        int dataLength = 0;

        if (image != null) {
            // 108 is 8 plus the 100 fixed bytes; with readFrom subtracting 8 from stored offsets,
            // the image written right after the clip size is found at offset plus 100.
            imageOffset = 108;
            imageHeaderSize = image.getHeaderSize();
            maskOffset = imageOffset + imageHeaderSize;
            dataLength = image.getPixelDataLength();
        }

        BinaryIO.writeInt(dest, offset, imageOffset);
        offset += 4;
        BinaryIO.writeInt(dest, offset, imageHeaderSize);
        offset += 4;
        BinaryIO.writeInt(dest, offset, maskOffset);
        offset += 4;
        BinaryIO.writeInt(dest, offset, dataLength);
        offset += 4;

        BinaryIO.writeSize(dest, offset, clipBounds.getSize());
        offset += 8;

        if (image != null) {
            offset = image.writeTo(dest, offset);
        }

        return offset;
    }

    @Override
    public void render(Canvas2 canvas, MetafileBase container, int currentPosition) throws RecordException {
        if (cachedTransform == null) {
            Rectangle trBounds = new Rectangle(clipBounds);
            trBounds = transform.createTransformedShape(trBounds).getBounds();
            // Maps the transformed clip box onto the destination box: a 100-wide clip drawn into a
            // 200-wide destination scales x by 2.0, then shifts so the scaled clip origin lands on
            // the destination origin.
            cachedTransform = new AffineTransform(destBounds.getWidth() / trBounds.width, 0, 0, destBounds.getHeight() / trBounds.height, destBounds.x - trBounds.x * (destBounds.getWidth() / trBounds.width), destBounds.y - trBounds.y * (destBounds.getHeight() / trBounds.height));
        }

        canvas.setComposite(new BlendComposite(this));
        canvas.drawImage(image.getImage(), cachedTransform);
        canvas.restore(-1);
    }

    /**
     * Rejects a negative position or size and any span ending past the array; a zero size at
     * position source.length passes.
     */
    private static void checkRange(byte[] source, long position, int size) throws IOException {
        if (position < 0 || size < 0 || position + size > source.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    /**
     * An image whose color model has no alpha is replaced by an ARGB copy only when alphaMode is
     * MODE_STRETCH; otherwise the decoded image is kept.
     */
    private void fixOpaqueAlpha() {
        if (!image.getImage().getColorModel().hasAlpha() && (alphaMode == MODE_STRETCH)) {
            image.setImage(copyImage(image.getImage()));
        }
    }

    /**
     * True only when each pixel int has its top byte equal to each of its three lower bytes; an
     * empty buffer gives true, and a raster not backed by ints makes the cast throw.
     */
    private boolean isGrayscale(BufferedImage img) {
        int[] buffer = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
        for (int p : buffer) {
            int r = (p >> 24) & 0xff;
            if (r != ((p >> 16) & 0xff) || r != ((p >> 8) & 0xff) || r != (p & 0xff))
                return false;
        }
        return true;
    }

    /**
     * Sets the top byte to 0xff in place for each pixel whose top byte is nonzero, so 0x40112233
     * becomes 0xff112233 while 0x00112233 is left as it is.
     */
    private void makeOpaque(BufferedImage img) {
        int[] buffer = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < buffer.length; i++) {
            int p = buffer[i];
            int a = (p >> 24) & 0xff;
            if (a > 0) {
                buffer[i] = p | 0xff << 24;
            }
        }
    }

    /**
     * Copies the int pixels unchanged into a new TYPE_INT_ARGB image of the same size; the source
     * must have an int buffer no longer than width times height, or the cast or arraycopy throws.
     */
    private BufferedImage copyImage(BufferedImage source) {
        BufferedImage target = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int[] bufferTarget = ((DataBufferInt) target.getRaster().getDataBuffer()).getData();
        int[] bufferSource = ((DataBufferInt) source.getRaster().getDataBuffer()).getData();
        System.arraycopy(bufferSource, 0, bufferTarget, 0, bufferSource.length);
        return target;
    }

    public byte getColorMode() {
        return colorMode;
    }

    public byte getAlphaMode() {
        return alphaMode;
    }

    public BmpImage getImage() {
        return image;
    }
}
