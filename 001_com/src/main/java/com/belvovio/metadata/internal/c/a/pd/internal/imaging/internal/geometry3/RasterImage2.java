/*
 * Holds one raster image in a drawing tree, with its position, its size and its encoded image
 * bytes, and converts it on demand. The factories fromPath and fromStream read the bytes,
 * setPixels re-encodes an int pixel array, and flattenWithAlpha renders a background and cuts its
 * alpha from a grayscale mask into a new PNG-backed image. processByType branches on the format
 * code that ImageDecoder detects in the bytes: some codes keep the image, two codes resolve it to
 * a vector CanvasElement through a ShapeRegistry (optionally rescaled) and hand that to the
 * visitor, and every other code yields an empty copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3.ShapeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3.ShapeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagingdata.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagingdata.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class RasterImage2 extends DrawingElement {
    /**
     * Equals the largest signed 16-bit value; computeScale shrinks geometry whose extent reaches
     * it.
     */
    static final float SHORT_MAX = 32767;
    /**
     * Holds the element's position; the constructors and setColorModel copy values into this
     * instance instead of keeping the caller's object, and createState uses it as the bounds
     * origin.
     */
    private final FloatPoint colorModel = FloatPoint.Zero.copy();
    /**
     * Holds the element's size, copied in the same way as the position, and used as the bounds
     * size by createState.
     */
    private final SizeF2 transform = SizeF2.EMPTY.copy();

    private byte[] pixelData;
    private RectangleTransform colorProfile;
    private TextStyleKey mask;
    private ColorRange clipRegion = null;
    private int mode = 0;
    private int flags;

    public RasterImage2(FloatPoint position, SizeF2 size, byte[] pixels) {
        this(position, size, pixels, null);
    }

    /**
     * Leaves pixelData null, so bytes must be supplied through setPixelData or setPixels before
     * the data is used.
     */
    public RasterImage2(FloatPoint position, SizeF2 size) {
        position.copyTo(colorModel);
        size.copyTo(transform);
        colorProfile = null;
    }

    /**
     * Delegates to the four-argument constructor and then adds the clip region, which that
     * constructor does not set.
     */
    public RasterImage2(FloatPoint position, SizeF2 size, byte[] pixels, RectangleTransform colorProfile, ColorRange clipRegion) {
        this(position.copy(), size.copy(), pixels, colorProfile);
        this.clipRegion = clipRegion;
    }

    public RasterImage2(FloatPoint position, SizeF2 size, byte[] pixels, RectangleTransform colorProfile) {
        position.copyTo(colorModel);
        size.copyTo(transform);
        this.colorProfile = colorProfile;
        this.pixelData = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2.asBytes(pixels);
    }

    public FloatPoint getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(FloatPoint value) {
        value.copyTo(this.colorModel);
    }

    public SizeF2 getTransform() {
        return this.transform;
    }

    public void setTransform(SizeF2 value) {
        value.copyTo(this.transform);
    }

    /**
     * Creates bounds for this shape.
     */
    public RectangleF2 createState() {
        return new RectangleF2(this.colorModel, this.transform);
    }

    public byte[] getPixelData() {
        return this.pixelData;
    }

    public void setPixelData(byte[] value) {
        this.pixelData = value;
    }

    /**
     * Returns the format code ImageDecoder detects in the current bytes; processByType switches on
     * this value.
     */
    public int getDataSize() {
        return ImageDecoder.detectFormat(pixelData);
    }

    public RectangleTransform getColorProfile() {
        return this.colorProfile;
    }

    public void setColorProfile(RectangleTransform value) {
        this.colorProfile = value;
    }

    public TextStyleKey getMask() {
        return this.mask;
    }

    public void setMask(TextStyleKey value) {
        this.mask = value;
    }

    public ColorRange getClipRegion() {
        return this.clipRegion;
    }

    public void setClipRegion(ColorRange value) {
        this.clipRegion = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Creates a copy of the image with empty raster data and no color profile.
     */
    public static RasterImage2 cloneEmpty(RasterImage2 image) {
        // copyState carries over position, size, clip region, mode, color profile and flags, but
        // not the mask, name, visibility or parent.
        RasterImage2 copy = image.copyState();
        copy.pixelData = DataDecoder.createEmpty();
        copy.colorProfile = null;
        return copy;
    }

    /**
     * Builds a new image whose pixels are the background brush, with each pixel's alpha cleared
     * according to a grayscale version of this image's bytes. When inverted is false a pixel stays
     * opaque only where the mask is nonzero; when true, only where it is zero. Position, size,
     * color profile and clip region are carried over, and the result is PNG-encoded.
     */
    public static RasterImage2 flattenWithAlpha(RasterImage2 image, Brush background, boolean inverted) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2 rasterData = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.RasterImage2(image.pixelData);
        rasterData.applyGrayscale();

        Bitmap bmp = new Bitmap(rasterData.getWidth(), rasterData.getHeight(), 2498570);
        try {
            
            GraphicsCanvas pg = GraphicsCanvas.wrapBitmap(bmp);
            try {
                // Fills the whole bitmap with the background brush by rendering a rectangle path
                // as large as the raster.
                GraphicsPath fr = GraphicsPath.createFromRectangle(new RectangleF2(FloatPoint.Zero.copy(), new SizeF2(rasterData.getWidth(), rasterData.getHeight())));
                fr.setBrush(background);

                new GraphicsRenderer().renderNode(fr, pg);

                // Locks the bitmap only after rendering, so the buffer copied out below already
                // holds the background.
                ColorPalette2 bitmapdata = bmp.lockBits(new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight()), 1, 2498570);

                // Copies stride times height bytes, so any row padding in the locked buffer is
                // copied as well.
                int bufLength = bitmapdata.getStride() * bitmapdata.getHeight();
                byte[] argb = new byte[bufLength];
                MemoryMarshal.copyBufferToBytes(bitmapdata.getScan0(), argb, 0, bufLength);

                byte[] grayscaleBgr = rasterData.toImageData(false, false).getBytes();

                // clear the alpha of each pixel according to the grayscale mask
                final int bytesInPixel = 4;
                // The alpha byte sits at offset 3 in each 4-byte pixel, while the mask uses 3
                // bytes per pixel and only the first is tested; pixel 2, for example, is tested at
                // mask byte 6 and writes alpha byte 11.
                int channelIndex = 3; // alpha
                if (inverted) {
                    for (int i = 0; i < grayscaleBgr.length; i += 3) {
                        if ((grayscaleBgr[i] & 0xFF) != 0) {
                            argb[channelIndex] = 0;
                        }

                        channelIndex += bytesInPixel;
                    }
                } else {
                    for (int i = 0; i < grayscaleBgr.length; i += 3) {
                        if ((grayscaleBgr[i] & 0xFF) == 0) {
                            argb[channelIndex] = 0;
                        }

                        channelIndex += bytesInPixel;
                    }
                }

                // Writes the edited bytes back before unlocking, since the bitmap is saved to PNG
                // only after unlockBits.
                MemoryMarshal.copyBytesToBuffer(argb, 0, bitmapdata.getScan0(), bufLength);
                bmp.unlockBits(bitmapdata);

                MemoryStream2 rasterStream = new MemoryStream2();
                // The nested finally blocks dispose the stream, then the canvas, then the bitmap,
                // even when encoding fails.
                try {
                    bmp.save(rasterStream, ImageFormat2.getPng());

                    return new RasterImage2(image.colorModel, image.transform, rasterStream.toArray(), image.colorProfile, image.clipRegion);
                } finally {
                    rasterStream.dispose();
                }

            } finally {
                pg.dispose();
            }

        } finally {
            bmp.dispose();
        }
    }

    public static RasterImage2 fromPath(FloatPoint colorModel, SizeF2 transform, String rasterPath) {
        // Closes the file in the finally block even if reading fails.
        FileStream2 rasterStream = new FileStream2(rasterPath, 3, 1);
        try {
            byte[] rasterData = DataDecoder.readBytes(rasterStream);
            return new RasterImage2(colorModel.copy(), transform.copy(), rasterData);
        } finally {
            rasterStream.close();
        }
    }

    public void setPixels(int[] pixels, Rectangle2 rect) {
        // Marks the element with mode 6 before encoding in the default image format.
        this.mode = 6;
        this.setPixelsEncoded(pixels, rect, ImageFormat2.getDefaultPixelFormat());
    }

    /**
     * Only the size of rect is used: the pixels are written at the origin of a new width-by-height
     * bitmap, encoded in the given format, and the encoded bytes replace pixelData.
     */
    public void setPixelsEncoded(int[] pixels, Rectangle2 rect, ImageFormat2 format) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        Bitmap buffer = new Bitmap(width, height);
        try {
            RasterImage2.writePixels(buffer, pixels, new Rectangle2(0, 0, width, height));

            MemoryStream2 stream = new MemoryStream2();
            try {
                buffer.save(stream, format);
                this.pixelData = stream.toArray();
            } finally {
                stream.dispose();
            }

        } finally {
            buffer.dispose();
        }
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitRasterImage(this);
        }
    }

    public static void writePixels(Bitmap buffer, int[] pixels, Rectangle2 rect) {
        // Reads the pixels row by row starting at offset 0, with one row spanning rect's width, so
        // the array must hold at least width times height entries.
        buffer.getFrameDimensions().setRGB(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), pixels, 0, rect.getWidth());
    }

    /**
     * Closes the caller's stream after reading, so the stream cannot be reused afterwards.
     */
    public static RasterImage2 fromStream(FloatPoint colorModel, SizeF2 transform, MemoryStream2 stream) {
        try {
            byte[] pixelData = DataDecoder.readBytes(stream);
            return new RasterImage2(colorModel, transform, pixelData);
        } finally {
            stream.close();
        }
    }

    /**
     * Returns this image for format codes 0 and 4 to 8, returns null after the image has been
     * converted and visited for codes 1 and 2, and returns an empty copy from cloneEmpty for any
     * other code.
     */
    public RasterImage2 processByType(ShapeVisitor visitor, ShapeRegistry shapeRegistry, boolean scale, boolean hasBounds) {
        switch (this.getDataSize()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;

            case 1:
            case 2:
                this.processShape(hasBounds, shapeRegistry, scale, visitor);
                return null;
        }

        return cloneEmpty(this);
    }

    /**
     * Shrinks the element's geometry, strokes included, by the factor from computeScale, then
     * scales its matrix by the inverse so the drawn size is unchanged; with a factor of 0.5 the
     * matrix is scaled by 2. The matrix is created first when the element has none.
     */
    private static void normalizeScale(CanvasElement e) {
        float scale = computeScale(e);
        if (scale >= 1) {
            return;
        }

        ScalingVisitor scaler = new ScalingVisitor();
        scaler.setScaleStrokes(true);
        scaler.applyScale(e, scale);
        if (e.getTransformMatrix() == null) {
            e.setTransformMatrix(new Matrix2());
        }

        e.getTransformMatrix().scale(1f / scale, 1f / scale, 0);
    }

    /**
     * Returns 1 when the visitor finds no bounds or the largest absolute bound is below 32767;
     * otherwise returns 32766 divided by it, so an extent of 65532 gives 0.5.
     */
    private static float computeScale(CanvasElement e) {
        BoundsVisitor enumeratorInstance = new BoundsVisitor();
        enumeratorInstance.calculate((DrawingElement) e);

        if (!enumeratorInstance.hasBounds()) {
            return 1;
        }

        float scale = MathUtils.max(MathUtils.abs(enumeratorInstance.getMaxValue()), MathUtils.abs(enumeratorInstance.getMinValue()));
        if (scale < SHORT_MAX) {
            return 1;
        }

        float target = SHORT_MAX - 1;
        return target / scale;
    }

    /**
     * If resolving or rescaling throws a RuntimeException, the method returns without visiting
     * anything, so the caller's null result then means nothing was drawn.
     */
    private void processShape(boolean hasBounds, ShapeRegistry shapeRegistry, boolean scale, ShapeVisitor visitor) {
        ShapeContext creatorInstance = new ShapeContext();
        CanvasElement vector;
        try {
            vector = shapeRegistry.resolve(this, creatorInstance);
            if (scale) {
                normalizeScale(vector);
            }
        } catch (RuntimeException e) {
            return;
        }

        vector.accept(visitor);
    }

    /**
     * Passes position and size to a constructor that copies them, so the copy does not share those
     * objects with this image.
     */
    private RasterImage2 copyState() {
        RasterImage2 image = new RasterImage2(this.colorModel, this.transform, this.pixelData);
        image.clipRegion = this.clipRegion;
        image.mode = this.mode;
        image.colorProfile = this.colorProfile;
        image.flags = this.flags;
        return image;
    }
}
