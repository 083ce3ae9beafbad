package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z17;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z70;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p99.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p99.z2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.util.Date;
import java.util.Iterator;

/**
 * Base class for EPS images. It holds the document metadata, the photoshop thumbnail and its data,
 * and the preview type. Size queries and saving work only through a raster preview, and export to
 * EPS is not supported.
 */
public abstract class EpsImage extends RasterCachedImage {
    // photoshop thumbnail
    private JpegImage lk;
    // preview type
    private int lv;
    // postscript version
    private String lc;
    // title
    private String ly;
    // creator
    private String l0if;
    // creation date string
    private String l0l;
    // creation date
    private z17 l0t = new z17();
    // bounding box string
    private String l0v;
    // bounding box bottom left
    private Point l0p = new Point();
    // bounding box top right
    private Point l0u = new Point();
    // pages count
    private Integer l0j = null;
    // page number
    private Integer l0h = null;
    // header
    private z2 l0y;

    // photoshop data
    private byte[] l0n;

    // photoshop data length
    private long l0k;

    /**
     * Initializes a new instance and applies the default settings when requested.
     */
    protected EpsImage(boolean applyDefaults) {
        // F() runs only on request. It fills in the creator, creation date and PostScript version.
        if (applyDefaults) this.F();
    }

    /**
     * Returns the EPS file format
     *
     * @return returns base eps format
     */
    @Override
    public long getFileFormat() {
        return 262144L;
    }

    /**
     * Returns type of EPS
     *
     * @return Returns type of EPS
     */
    public abstract int getEpsType();

    /**
     * Gets the photoshop thumbnail.
     *
     * @return The photoshop thumbnail.
     */
    public JpegImage getPhotoshopThumbnail() {
        return this.lk;
    }

    /**
     * Sets the photoshop thumbnail.
     *
     * @param value The photoshop thumbnail.
     */
    public void a(JpegImage value) {
        this.lk = value;
    }

    /**
     * Gets a value indicating whether this instance has raster preview.
     *
     * @return Returns true if has a raster preview. otherwise false
     */
    public abstract boolean hasRasterPreview();

    /**
     * Returns image bits per pixel
     *
     * @return the bits per pixel of the preview image
     */
    @Override
    public int getBitsPerPixel() {
        // The dimensions and depth come from the preview chosen by lf(null). Without a raster
        // preview these members throw instead of returning 0.
        if (this.hasRasterPreview()) {
            return this.lf((ImageOptionsBase) null).getBitsPerPixel();
        }

        throw new NotImplementedException("Currently only raster preview is supported, which is absent in the current image");
    }

    /**
     * Returns the width
     *
     * @return preview image width
     */
    @Override
    public int getWidth() {
        if (this.hasRasterPreview()) {
            return this.lf((ImageOptionsBase) null).getWidth();
        }

        throw new NotImplementedException("Currently only raster preview is supported, which is absent in the current image");
    }

    /**
     * Returns the height
     *
     * @return preview image height
     */
    @Override
    public int getHeight() {
        if (this.hasRasterPreview()) {
            return this.lf((ImageOptionsBase) null).getHeight();
        }

        throw new NotImplementedException("Currently only raster preview is supported, which is absent in the current image");
    }

    /**
     * Gets the type of the preview.
     *
     * @return The type of the preview.
     */
    public int z() {
        return this.lv;
    }

    /**
     * Sets the type of the preview.
     *
     * @param value The type of the preview.
     */
    public void c(int value) {
        this.lv = value;
    }

    /**
     * Gets the version of the post script.
     *
     * @return The version of the post script.
     */
    public String getPostScriptVersion() {
        return this.lc;
    }

    /**
     * Sets the version of the post script.
     *
     * @param value The version of the post script.
     */
    public void a(String value) {
        this.lc = value;
    }

    /**
     * Gets the title.
     *
     * @return The title.
     */
    public String getTitle() {
        return this.ly;
    }

    /**
     * Sets the title.
     *
     * @param value The title.
     */
    public void b(String value) {
        this.ly = value;
    }

    /**
     * Gets the creator.
     *
     * @return The creator.
     */
    public String getCreator() {
        return this.l0if;
    }

    /**
     * Sets the creator.
     *
     * @param value The creator.
     */
    public void c(String value) {
        this.l0if = value;
    }

    /**
     * Gets the creation date string.
     *
     * @return The creation date string.
     */
    public String getCreationDateString() {
        return this.l0l;
    }

    /**
     * Sets the creation date string.
     *
     * @param value The creation date string.
     */
    public void d(String value) {
        this.l0l = value;
    }

    public Date getCreationDate() {
        return z17.m4(this.A());
    }

    /**
     * Gets a copy of the creation date.
     */
    public z17 A() {
        // Returns a copy, so callers cannot change the stored date.
        return this.l0t.m34();
    }

    /**
     * Sets the creation date to a copy of the given value.
     */
    public void a(z17 value) {
        // The value is copied on the way in, so later changes to the argument do not affect this
        // image. A null value throws.
        this.l0t = value.m34();
    }

    /**
     * Gets the bounding box string.
     *
     * @return The bounding box string.
     */
    public String getBoundingBoxString() {
        return this.l0v;
    }

    /**
     * Sets the bounding box string.
     *
     * @param value The bounding box string.
     */
    public void e(String value) {
        this.l0v = value;
    }

    /**
     * Gets the bounding box bottom left.
     *
     * @return The bounding box bottom left.
     */
    public Point getBoundingBoxBottomLeft() {
        // Points are copied in both directions, so the stored bounding box is only changed through
        // the setters.
        return this.l0p.Clone();
    }

    /**
     * Sets the bounding box bottom left.
     *
     * @param value The bounding box bottom left
     */
    public void a(Point value) {
        this.l0p = value.Clone();
    }


    /**
     * Gets the top right of the bounding box.
     *
     * @return Returns top right of the bounding box.
     */
    public Point getBoundingBoxTopRight() {
        return this.l0u.Clone();
    }

    /**
     * Sets the top right of the bounding box.
     *
     * @param value The value to set the bounding box top right.
     */

    public void b(Point value) {
        this.l0u = value.Clone();
    }

    /**
     * Gets the number of the pages.
     *
     * @return The number of the pages.
     */
    public Integer getPagesCount() {
        return this.l0j;
    }

    /**
     * Sets the number of the pages.
     *
     * @param value The number of the pages.
     */
    public void a(Integer value) {
        this.l0j = value;
    }

    /**
     * Gets the page number.
     *
     * @return The pages number.
     */
    public Integer getPageNumber() {
        return this.l0h;
    }

    /**
     * Sets the page number.
     *
     * @param value The page number.
     */
    public void b(Integer value) {
        this.l0h = value;
    }

    /**
     * Gets the header.
     *
     * @return The header.
     */
    public z2 B() {
        return this.l0y;
    }

    /**
     * Sets the header.
     *
     * @param value The header value.
     */
    public void a(z2 value) {
        this.l0y = value;
    }

    /**
     * Gets the photoshop data.
     */
    public byte[] C() {
        return this.l0n;
    }

    /**
     * Sets the photoshop data.
     */
    public void a(byte[] value) {
        this.l0n = value;
    }

    /**
     * Gets the photoshop data length.
     */
    public long D() {
        return this.l0k;
    }

    /**
     * Sets the photoshop data length.
     */
    public void a(long value) {
        this.l0k = value;
    }

    /**
     * Sets the eps image preview
     *
     * @param value raster image for preview
     */
    public void b(Image value) {
        // The subclass encodes its own preview first. lf(Image) then builds the thumbnail and
        // photoshop data and calls lk(), which lets a subclass lay out its offsets again using the
        // new photoshop length.
        this.lI(value);
        this.lf(value);
    }

    /**
     * Preview selection routine
     *
     * @return The selected preview.
     */
    public Image E() {
        // Automatic preview selection. Previews whose file format is 32768 or whose depth is above
        // 1 bit are preferred. If exactly one such candidate exists, it wins even when it is
        // narrower. Otherwise the first preview of the greatest width is returned, chosen among
        // the candidates, or among all previews when there are none.
        List<Image> previewSet = this.y();
        if (previewSet.size() == 0) {
            return null;
        }

        // collect the images that are not single-bit previews first
        int maxWidth = 0;
        List<Image> candidateList = new List<>();
        Iterator iterator = previewSet.iterator();
        try {
            while (iterator.hasNext()) {
                Image source = (Image) iterator.next();
                if (source.getFileFormat() == 32768L
                        || source.getBitsPerPixel() > 1) {
                    // Widths seen before the first candidate came only from 1-bit previews. They
                    // are discarded so the maximum is taken over candidates alone.
                    if (candidateList.size() == 0) {
                        maxWidth = 0;
                    }

                    candidateList.addItem(source);
                    if (maxWidth < source.getWidth()) {
                        maxWidth = source.getWidth();
                    }
                } else if (candidateList.size() == 0 && maxWidth < source.getWidth()) {
                    maxWidth = source.getWidth();
                }
            }
        } finally {
            // The iterator is disposed when it implements z70, whether the loop ends normally or
            // throws.
            if (z4.m2(iterator, z70.class)) {
                ((z70) iterator).dispose();
            }
        }

        if (candidateList.size() == 1) {
            return candidateList.get_Item(0);
        }

        // For example, candidates of width 100 and 300 give 300. With no candidates, the search
        // covers every preview using the overall maximum width.
        if (candidateList.size() > 1) {
            previewSet = candidateList;
        }

        // select the largest size
        Iterator previewIterator = previewSet.iterator();
        try {
            while (previewIterator.hasNext()) {
                Image preview = (Image) previewIterator.next();
                if (preview.getWidth() == maxWidth) {
                    return preview;
                }
            }
        } finally {
            if (z4.m2(previewIterator, z70.class)) {
                ((z70) previewIterator).dispose();
            }
        }

        return null;
    }


    /**
     * Encodes the preview.
     *
     * @param image The preview.
     */
    protected abstract void lI(Image image);

    /**
     * Returns the preview images as a Java list.
     *
     * @return Returns the preview images.
     */
    protected java.util.List<Image> lh() {
        return List.toJava(this.y());
    }

    /**
     * Enumerates through image preview set
     *
     * @return returns the available preview images
     */
    public abstract List<Image> y();

    /**
     * Builds the photoshop thumbnail and the photoshop data from the given image.
     *
     * @param image The header image
     */
    private void lf(Image image) {
        // Builds the thumbnail and photoshop data from the image. The temporary stream is disposed
        // even if decoding fails.
        z2 h = new z2(image);
        MemoryStream ms = new MemoryStream(h.m9());
        try {
            this.lk = z4.m1(Image.f(ms), JpegImage.class);
        } finally {
            ms.dispose();
        }

        z1 data = new z1((short) 0x040C, h.m10());
        this.l0y = h;
        this.l0n = data.m6();
        // The length is recorded before lk() runs, because the binary subclass places its previews
        // after this many bytes.
        this.l0k = this.C().length & 0x0_FFFF_FFFFL;
        this.lk();
    }

    /**
     * Disposes the resources.
     */
    @Override
    protected void cP_() {
        // The field is set to null after disposal, so a repeated dispose does nothing more.
        if (this.lk != null) {
            this.lk.dispose();
            this.lk = null;
        }
        super.cP_();
    }

    /**
     * Applies the default setting to the image
     */
    public void F() {
        // Each default is applied only when z49.m2 holds for its current field.
        if (z49.m2(this.l0if)) {
            this.l0if = "Aspose.Imaging (c) Example Vendor Inc.";
        }

        if (z49.m2(this.l0l)) {
            // The date is stored first and the string is made from the stored copy, so the two
            // always agree.
            this.a(z17.m15());
            this.l0l = this.A().toString();
        }

        if (z49.m2(this.lc)) {
            this.lc = "PS-Adobe-3.0 EPSF-3.0";
        }
    }

    /**
     * Passes the given object to this image and to all of its previews.
     *
     * @param sourceObject The source object
     */
    @Override
    public void a(Object sourceObject) {
        // The object is passed on to every preview as well. y() may decode the previews to do
        // this.
        super.a(sourceObject);
        Iterator iterator = this.y().iterator();
        try {
            while (iterator.hasNext()) {
                ((Image) iterator.next()).a(sourceObject);
            }
        } finally {
            if (z4.m2(iterator, z70.class)) {
                ((z70) iterator).dispose();
            }
        }
    }

    /**
     * Export to EPS is not supported.
     *
     * @param outputStream The output stream
     */
    @Override
    public void saveData(Stream outputStream) {
        throw new NotImplementedException("Aspose.Imaging doesn't support export to EPS for now");
    }

    /**
     * Called after the photoshop data has been rebuilt.
     */
    protected abstract void lk();

    /**
     * Saves the preview image.
     *
     * @param stream           The image stream.
     * @param options          The save options.
     * @param boundsRestricted The bounds restriction.
     */
    @Override
    public void a(Stream stream, ImageOptionsBase options, Rectangle boundsRestricted) {
        // Saving delegates to the chosen preview with the same options and bounds. It fails when
        // no preview can be chosen.
        Image image = this.lf(options);
        if (image != null) {
            image.a(stream, options, boundsRestricted);
        } else {
            throw new ImageSaveException("Currently only raster preview is supported, which is absent in the current image");
        }
    }
}
