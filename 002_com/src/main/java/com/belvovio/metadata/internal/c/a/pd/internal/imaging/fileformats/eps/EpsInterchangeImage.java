package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p428.z3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p98.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

import java.util.List;

/**
 * EPS image whose preview is a 1-bit bitmap plus an optional photoshop thumbnail. The preview
 * bytes start out null, because the bitmap field they are read from is not yet set when the field
 * initializers run.
 */
public class EpsInterchangeImage extends EpsImage {
    // cached raster preview
    private RasterImage lk = null;
    // preview width
    private int lv;
    // preview height
    private int lc;
    // color depth
    private int ly;
    // line count
    private int l0if;
    // preview bytes
    private byte[] l0l = this.q();
    // bitmap bytes
    private byte[] l0t;
    // bitmap
    private z3 l0v;

    /**
     * Initializes a new instance of the EpsInterchangeImage class.
     *
     * @param applyDefaults if true set the default settings.
     */
    EpsInterchangeImage(boolean applyDefaults) {
        super(applyDefaults);
    }

    /**
     * Creates an instance of EpsInterchangeImage
     *
     * @param withPreset if true sets the default settings
     * @return returns empty eps image
     */
    public static EpsInterchangeImage f(boolean withPreset) {
        return new EpsInterchangeImage(withPreset);
    }

    /**
     * Returns type of EPS
     *
     * @return Returns type of EPS
     */
    @Override
    public int getEpsType() {
        return 1;
    }

    /**
     * Gets a value indicating whether this instance has raster preview.
     *
     * @return <c>true</c> if this instance has raster preview; otherwise, <c>false</c>.
     */
    @Override
    public boolean hasRasterPreview() {
        // Unlike the binary image, an empty preview array does not count as a preview here.
        return this.p() != null && this.p().length > 0 || this.getPhotoshopThumbnail() != null;
    }

    /**
     * Gets the raster preview.
     *
     * @return The raster preview.
     */
    public RasterImage getRasterPreview() {
        // Built once from the preview bytes and cached until lI(Image) replaces the bitmap.
        if (this.p() != null && this.p().length > 0 && this.lk == null) {
            z4 factory = new z4();
            this.lk = factory.m1(this);
        }

        return this.lk;
    }

    /**
     * Gets the width of the preview.
     *
     * @return The width of the preview.
     */
    public int getPreviewWidth() {
        return this.lv;
    }

    /**
     * Sets the width of the preview.
     *
     * @param value The value to set the width of the preview.
     */
    public void d(int value) {
        this.lv = value;
    }

    /**
     * Gets the height of the preview.
     *
     * @return The height of the preview.
     */
    public int getPreviewHeight() {
        return this.lc;
    }

    /**
     * Sets the preview height.
     *
     * @param value The preview height.
     */
    public void e(int value) {
        this.lc = value;
    }

    /**
     * Gets the color depth.
     *
     * @return The color depth.
     */
    public int n() {
        return this.ly;
    }

    /**
     * Sets the color depth.
     *
     * @param value The value to set the color depth.
     */
    public void f(int value) {
        this.ly = value;
    }

    /**
     * Gets the line count.
     *
     * @return The number of lines
     */
    public int o() {
        return this.l0if;
    }

    /**
     * Sets the line count.
     *
     * @param value The line count.
     */
    public void g(int value) {
        this.l0if = value;
    }

    /**
     * Gets the preview bytes.
     *
     * @return The preview bytes.
     */
    public byte[] p() {
        return this.l0l;
    }

    /**
     * Sets the preview bytes.
     *
     * @param value The value to set the preview bytes.
     */
    public void b(byte[] value) {
        this.l0l = value;
    }

    /**
     * Gets the bitmap bytes.
     *
     * @return The bitmap bytes.
     */
    public byte[] q() {
        return this.l0t;
    }

    /**
     * Sets the bitmap bytes.
     *
     * @param value The value to set the bitmap bytes.
     */
    public void c(byte[] value) {
        this.l0t = value;
    }

    /**
     * Gets the bitmap.
     *
     * @return The bitmap.
     */
    public z3 r() {
        return this.l0v;
    }

    /**
     * Sets the bitmap.
     *
     * @param value The bitmap.
     */
    public void a(z3 value) {
        this.l0v = value;
    }

    /**
     * Converts an EPS binary image to an EPS interchange image
     *
     * @param eps Loaded eps image
     * @return Returns converted eps image
     */
    public static EpsInterchangeImage to_EpsInterchangeImage(EpsBinaryImage eps) {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p98.z3.m1(eps);
    }

    /**
     * Converts this image to an EPS binary image
     *
     * @return Returns EPS binary image
     */
    public EpsBinaryImage convertToBinary() {
        return EpsBinaryImage.to_EpsBinaryImage(this);
    }

    /**
     * Returns the preview images as a Java list.
     *
     * @return Returns the preview images.
     */
    @Override
    protected List<Image> lh() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List.toJava(this.y());
    }

    /**
     * Enumerates through image preview set
     *
     * @return returns the available preview images
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<Image> y() {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<Image> result = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<>();
        if (!this.hasRasterPreview()) {
            return result;
        }

        // The thumbnail comes first, so it wins ties on width in E().
        if (this.getPhotoshopThumbnail() != null) result.addItem(this.getPhotoshopThumbnail());
        if (this.getRasterPreview() != null) result.addItem(this.getRasterPreview());
        return result;
    }

    /**
     * Encodes the preview as a black and white bitmap
     *
     * @param preview The preview to encode.
     */
    @Override
    protected void lI(Image preview) {
        // Encodes the preview as a 1-bit bitmap. It also updates the size, depth, line count and
        // bounding box to match.
        int w = preview.getWidth();
        int h = preview.getHeight();

        // resultant width must be aligned to boundary of 8
        if (w % 8 != 0) {
            // Rounding the width down to a multiple of 8 means each row fills whole bytes. A width
            // under 8 gives a zero-width bitmap.
            w -= w % 8;
        }

        // The height is scaled by the same ratio to keep the aspect. For example, 203×100 gives w
        // = 200 and z4.m5 applied to 98.52.
        h = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m5((float) w / preview.getWidth() * h);

        int length = w * h;

        // When a row needs more than 0xFE units, the line count becomes the ceiling of the total
        // divided by 0xFE. For example, w = 1200 gives 300 per row; with h = 100 the total is
        // 30000, which gives 119 lines.
        int bytesPerScan = w / 4;
        if (bytesPerScan > 0xFE) {
            int totalBytes = h * bytesPerScan;
            this.l0if = (totalBytes / 0xFE) + ((totalBytes % 0xFE) > 0 ? 1 : 0);
        } else {
            this.l0if = h;
        }

        // The bounding box points and their string form are set from the same w and h.
        this.a(new Point(0, 0));
        this.b(new Point(w, h));
        this.e(z49.m1("{0} {1} {2} {3}", new Object[]{0, 0, w, h}));

        this.lc = h;
        this.lv = w;
        this.ly = 1;

        Color[] colors;
        // Pixels are read directly only when the preview is already a raster image of the target
        // size. Every other case is re-encoded as JPEG, decoded and resized.
        if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m2(preview, RasterImage.class) && preview.getWidth() == w && preview.getHeight() == h) {
            colors = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(preview, RasterImage.class).loadPixels(preview.getBounds());
        } else {
            MemoryStream ms = new MemoryStream();
            try {
                preview.a(ms, new JpegOptions(), Rectangle.getEmpty());
                // The stream is rewound so decoding starts at the first byte just written.
                ms.setPosition(0);
                JpegImage jpeg = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4.m1(Image.f(ms), JpegImage.class);
                try {
                    // resize image if needed
                    if (preview.getWidth() != w || preview.getHeight() != h) {
                        jpeg.resize(w, h);
                    }

                    colors = jpeg.loadPixels(jpeg.getBounds());
                } finally {
                    if (jpeg != null) {
                        jpeg.close();
                    }
                }
            } finally {
                ms.dispose();
            }
        }

        // make images black and white
        z3 bits = new z3(length);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Pixels are stored row-major, so (x, y) maps to bit x + y·w; for example, (3, 2)
                // at w = 200 is bit 403. A pixel is set when its brightness is at most 0.5.
                bits.m1(x + (y * w), colors[x + (y * w)].getBrightness() <= 0.5f);
            }
        }

        // This division is exact because w is a multiple of 8. For example, 200×98 = 19600 bits
        // gives 2450 bytes.
        length /= 8;
        this.l0v = bits;
        this.l0t = new byte[length];
        this.l0v.m1(this.l0t, 0);
        // The preview bytes and the bitmap bytes are the same array. The cached preview is cleared
        // so it is rebuilt from the new bits.
        this.l0l = this.q();
        if (this.lk != null) {
            this.lk.dispose();
            this.lk = null;
        }
    }

    /**
     * Disposes the resources.
     */
    @Override
    protected void cP_() {
        if (this.lk != null) {
            this.lk.dispose();
        }
        super.cP_();
    }

    /**
     * Gets the preview image.
     *
     * @param options The save options.
     * @return The preview image for the given image.
     */
    @Override
    protected Image lf(ImageOptionsBase options) {
        // The save options are ignored; the choice is always the automatic selection.
        return E();
    }

    /**
     * Nothing to recompute for this format.
     */
    @Override
    protected void lk() {
    }

    /**
     * Not supported for EPS images.
     */
    @Override
    protected void lI(int width, int height) {
        throw new NotImplementedException();
    }
}
