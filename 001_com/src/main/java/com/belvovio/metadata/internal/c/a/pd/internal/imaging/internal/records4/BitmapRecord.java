/*
 * Reads, writes and draws a metafile record that scales an embedded bitmap into a destination
 * frame. read decodes a fixed run of fields, checks that the embedded image header and pixel
 * ranges fit the buffer, extracts them into a BmpImage and then, in alpha mode, copies an image
 * lacking alpha into an ARGB buffer. write emits the same 100-byte layout followed by the image
 * bytes. draw builds a transform from the transformed clip bounds to the frame once, caches it and
 * reuses it on later calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.IOException;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.BlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ByteConverter;

public final class BitmapRecord extends MetafileRecord {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALPHA = 1;
    /**
     * Read from the first 16 bytes and written back unchanged; the bitmap constructor points it at
     * the same Rectangle instance as frame.
     */
    Rectangle sourceBounds;
    /**
     * Destination rectangle.
     */
    Rectangle frame;
    /**
     * Color model.
     */
    byte colorModel;
    /**
     * Compression.
     */
    byte compression;
    byte blendMode;
    /**
     * 0 - normal rendering.
     * 1 - render with alpha.
     */
    byte alphaMode;
    /**
     * Source rectangle to clip.
     */
    Rectangle clipBounds;
    /**
     * Applied to clipBounds in draw before the scale to the frame is worked out.
     */
    AffineTransform transform;
    /**
     * Only read and written here; the bitmap constructor defaults it to white.
     */
    Color background;
    int strokeWidth;
    /**
     * Stays null only after the no-argument constructor; write and getLength handle null, but draw
     * and prepareImage need it set.
     */
    BmpImage image;

    /**
     * Built lazily by the first draw and kept for every later draw of this record.
     */
    private AffineTransform scaleTransform;

    public BitmapRecord() {
    }

    /**
     * @param image      Image.
     * @param clipBounds Clip rectangle.
     * @param frame      Frame rectangle.
     * @param blendMode  Blend mode.
     */
    public BitmapRecord(BmpImage image, Rectangle clipBounds, Rectangle frame, byte blendMode) {
        // Alpha mode defaults to MODE_ALPHA, so an image read later in this mode is widened to
        // ARGB by prepareImage.
        this.compression = 0;
        this.colorModel = 0;
        this.alphaMode = MODE_ALPHA;
        this.clipBounds = clipBounds;
        this.frame = frame;
        this.sourceBounds = frame;
        this.blendMode = blendMode;
        this.image = image;
        this.transform = new AffineTransform();
        this.background = Color.WHITE;
    }

    @Override
    public int getRecordType() {
        return 0x72;
    }

    @Override
    public int getLength() {
        // 100 fixed field bytes, matching what write emits before copying image data.
        return 100 + (image != null ? image.getDataSize() : 0);
    }

    @Override
    public void read(byte[] header, int index, int dataSize) throws ImagingException, IOException {

        int base = index;

        // The record body is 16+16+4+8+24+4+4+16+8 = 100 bytes; the clip origin comes before the
        // transform but the clip size comes last.
        sourceBounds = ByteConverter.readRectangle(header, index);
        index += 16;

        frame = new Rectangle(ByteConverter.readPoint(header, index), ByteConverter.readDimension(header, index + 8));
        index += 16;

        this.colorModel = header[index++];
        this.compression = header[index++];
        this.blendMode = header[index++];
        this.alphaMode = header[index++];

        Point clipOff = ByteConverter.readPoint(header, index);
        index += 8;
        transform = ByteConverter.readTransform(header, index);
        index += 24;
        background = ByteConverter.readColor(header, index);
        index += 4;
        strokeWidth = ByteConverter.readInt(header, index);
        index += 4;

        // Stored offsets count from eight bytes before index, so 8 is subtracted to make them
        // relative to base; a stored 108 points just past the 100 field bytes.
        int imageHdrOff = ByteConverter.readInt(header, index) - 8;
        index += 4;
        int imageHdrLen = ByteConverter.readInt(header, index);
        index += 4;
        int imageDataOff = ByteConverter.readInt(header, index) - 8;
        index += 4;
        int imageDataLen = ByteConverter.readInt(header, index);
        index += 4;

        Dimension clipSize = ByteConverter.readDimension(header, index);
        index += 8;

        // Joins the origin read earlier with the size read at the end of the fields.
        clipBounds = new Rectangle(clipOff, clipSize);

        int abs = base + imageHdrOff;
        int dataAbs = base + imageDataOff;

        // Both ranges are checked before extraction, so a bad offset fails with IOException
        // instead of an index error.
        checkRange(header, abs, imageHdrLen);
        checkRange(header, dataAbs, imageDataLen);

        image = new BmpImage();
        image.extractDib(header, abs, imageHdrLen, dataAbs, imageDataLen);
        prepareImage();
    }

    private static void checkRange(byte[] data, int offset, int length) throws IOException {
        // Written as offset > length - len so offset + len cannot overflow; with a 200-byte
        // buffer, offset 150 and length 60 give 150 > 140 and throw.
        if (offset < 0 || length < 0 || offset > data.length - length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    @Override
    public int write(byte[] header, int index) {
        int base = index - 8;

        ByteConverter.writeRectangle(header, index, sourceBounds);
        index += 16;

        ByteConverter.writePoint(header, index, frame.getLocation());
        index += 8;
        ByteConverter.writeDimension(header, index, frame.getSize());
        index += 8;

        header[index++] = colorModel;
        header[index++] = compression;
        header[index++] = blendMode;
        header[index++] = alphaMode;

        ByteConverter.writePoint(header, index, clipBounds.getLocation());
        index += 8;
        ByteConverter.writeTransform(header, index, transform);
        index += 24;
        ByteConverter.writeColor(header, index, background);
        index += 4;
        ByteConverter.writeInt(header, index, strokeWidth);
        index += 4;

        int bmpOff = 0;
        int hdrSize = 0;
        int dataOff = 0;
        int dataSize = 0;

        if (image != null) {
            // 108 is 8 bytes before index plus the 100 field bytes, so the header sits right after
            // the fields; with no image all four ints stay 0.
            bmpOff = 108;
            hdrSize = image.getHeaderLength();
            dataOff = bmpOff + hdrSize;
            dataSize = image.getExtraDataSize();
        }

        ByteConverter.writeInt(header, index, bmpOff);
        index += 4;
        ByteConverter.writeInt(header, index, hdrSize);
        index += 4;
        ByteConverter.writeInt(header, index, dataOff);
        index += 4;
        ByteConverter.writeInt(header, index, dataSize);
        index += 4;

        ByteConverter.writeDimension(header, index, clipBounds.getSize());
        index += 8;

        if (image != null) {
            index = image.copyDataTo(header, index);
        }

        return index;
    }

    @Override
    public void draw(RenderContext2 renderer, Metafile metafile, int handle) throws ImagingException {

        if (scaleTransform == null) {
            Rectangle src = new Rectangle(clipBounds);
            src = transform.createTransformedShape(src).getBounds();
            // Maps the transformed clip box onto the frame: frame 200 wide at x 50 and src 100
            // wide at x 10 give scale 2 and x translation 50 - 2*10 = 30.
            scaleTransform = new AffineTransform(
                    frame.getWidth() / src.width, 0,
                    0, frame.getHeight() / src.height,
                    frame.x - frame.getWidth() / src.width * src.x,
                    frame.y - frame.getHeight() / src.height * src.y);
        }

        // The composite is installed before drawImage and the mode set to -1 right after, so the
        // blend applies to this image alone.
        BlendComposite composite = new BlendComposite(this);
        renderer.setComposite(composite);
        renderer.drawImage(image.getImage(), scaleTransform);
        renderer.setCompositeMode(-1);
    }

    /**
     * Prepare image.
     * Copy image to an ARGB image if it has no alpha channel and alpha mode is set.
     */
    private void prepareImage() {
        // Leaves the image as is when it already has alpha or the record is not in alpha mode.
        if (image.getImage().getColorModel().hasAlpha() || alphaMode != MODE_ALPHA) {
            return;
        }

        BufferedImage img = image.getImage();

        image.setImage(copyImage(img));
    }

    /**
     * @param img Image.
     * @return Flag is specified image in grayscale.
     */
    private boolean isGrayscale(BufferedImage img) {
        DataBuffer buf = img.getRaster().getDataBuffer();
        // Assumes an int-backed raster; any other buffer type throws ClassCastException here.
        int[] px = ((DataBufferInt) buf).getData();

        for (int i : px) {
            int r = (i >> 24) & 0xFF;
            int g = (i >> 16) & 0xFF;
            int b = (i >> 8) & 0xFF;
            int a = i & 0xFF;
            // Needs all four bytes of every pixel to match: 0x80808080 passes, 0xFF808080 fails;
            // an empty pixel array returns true.
            if (r != g || r != b || r != a) {
                return false;
            }
        }
        return true;
    }

    /**
     * Make pixels with nonzero alpha opaque.
     *
     * @param img Input image.
     */
    private void makeOpaque(BufferedImage img) {
        DataBuffer buf = img.getRaster().getDataBuffer();
        int[] px = ((DataBufferInt) buf).getData();

        for (int i = 0; i < px.length; i++) {
            int arg = px[i];
            int a = (arg >> 24) & 0xFF;
            // Fully transparent pixels stay as they are; any other alpha becomes 0xFF, so
            // 0x40112233 turns into 0xFF112233.
            if (a <= 0) continue;
            px[i] = arg | 0xFF000000;
        }
    }

    /**
     * @param img Original image.
     * @return Copy of image in ARGB data buffer image format.
     */
    private BufferedImage copyImage(BufferedImage img) {
        BufferedImage im = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBuffer bin = im.getRaster().getDataBuffer();
        DataBuffer bim = img.getRaster().getDataBuffer();

        int[] dst = ((DataBufferInt) bin).getData();
        int[] src = ((DataBufferInt) bim).getData();

        // Pixel words are copied unchanged, so each source word's top byte becomes the ARGB alpha;
        // both rasters must be int-backed and the source array no longer than the new one.
        System.arraycopy(src, 0, dst, 0, src.length);
        return im;
    }

    /**
     * @return Blend mode.
     */
    public byte getBlendMode() {
        return blendMode;
    }

    /**
     * @return Alpha mode.
     *
     * @see #MODE_NORMAL
     * @see #MODE_ALPHA
     */
    public byte getAlphaMode() {
        return alphaMode;
    }

    /**
     * @return Image.
     */
    public BmpImage getImage() {
        return image;
    }
}
