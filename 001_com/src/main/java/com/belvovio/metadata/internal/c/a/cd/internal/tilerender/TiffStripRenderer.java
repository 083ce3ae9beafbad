/*
 * Holds JPEG-related TIFF tag values for one image and renders or decodes regions from them.
 * setTags stores the tag array and copies the values of recognised tag ids into fields, which the
 * getters expose; they report 0 or null until setTags runs. render and decode each pick a tiled or
 * strip handler by isTiled. They pass it the reader, the JPEG offset and this object, dispatch the
 * region over the tile layout, and dispose the handler afterwards.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tilerender;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rasters.RasterDecoderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegregions.JpegRegionHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegregions.JpegSinkHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegregions.JpegPaletteHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegregions.TiledJpegSinkHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.jpegregions.TiledJpegPaletteHandler;

public class TiffStripRenderer extends RasterDecoderBase {
    /** 
 Gets the TIFF tags.
    */
    public final TiffDataType[] getTags() {
        return this.tags;
    }

    /**
     * Stores the array as given and scans every tag. Each recognised id updates one field from the
     * first element of its value; the three table tags instead copy the whole array. Other ids, or
     * values for which safeCast yields null, leave fields unchanged, and if an id appears twice
     * the later tag wins. A null array or element throws NullPointerException.
     */
    public final void setTags(TiffDataType[] value) {
        this.tags = value;
        for (int i = 0; i < this.tags.length; i++) {
            switch (this.tags[i].getId()) {
                case 256:
                    int[] t256 = TypeConverter.safeCast(this.tags[i].getValue(), int[].class);
                    if (t256 != null) {
                        // Keeps only the low 16 bits as an unsigned value, so 70000 becomes 4464;
                        // the height and rows-per-strip cases do the same.
                        imageWidth = 0x0000FFFF & t256[0];
                    }
                    break;
                case 257:
                    int[] t257 = TypeConverter.safeCast(this.tags[i].getValue(), int[].class);
                    if (t257 != null) {
                        imageHeight = 0x0000FFFF & t257[0];
                    }
                    break;
                case 278:
                    int[] t278 = TypeConverter.safeCast(this.tags[i].getValue(), int[].class);
                    if (t278 != null) {
                        rowsPerStrip = 0x0000FFFF & t278[0];
                    }
                    break;
                case 513:
                    long[] t513 = TypeConverter.safeCast(this.tags[i].getValue(), long[].class);
                    if (t513 != null) {
                        // Masking reads the value as unsigned 32-bit, so -1 becomes 4294967295.
                        jpegOffset = 0xFFFFFFFFL & t513[0];
                    }
                    break;
                case 514:
                    long[] t514 = TypeConverter.safeCast(this.tags[i].getValue(), long[].class);
                    if (t514 != null) {
                        // Length and restart interval are narrowed straight to int, with no
                        // masking.
                        jpegLength = (int) t514[0];
                    }
                    break;
                case 515:
                    long[] t515 = TypeConverter.safeCast(this.tags[i].getValue(), long[].class);
                    if (t515 != null) {
                        restartInterval = (int) t515[0];
                    }
                    break;
                case 519:
                    long[] t519 = TypeConverter.safeCast(this.tags[i].getValue(), long[].class);
                    if (t519 != null) {
                        // The arrays are copied, so later changes to the tag's value array do not
                        // reach these fields.
                        qTables = new long[t519.length];
                        System.arraycopy(t519, 0, qTables, 0, qTables.length);
                    }
                    break;
                case 520:
                    long[] t520 = TypeConverter.safeCast(this.tags[i].getValue(), long[].class);
                    if (t520 != null) {
                        dcTables = new long[t520.length];
                        System.arraycopy(t520, 0, dcTables, 0, dcTables.length);
                    }
                    break;
                case 521:
                    long[] t521 = TypeConverter.safeCast(this.tags[i].getValue(), long[].class);
                    if (t521 != null) {
                        acTables = new long[t521.length];
                        System.arraycopy(t521, 0, acTables, 0, acTables.length);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Kept for getTags; the fields below change only when setTags runs.
     */
    private TiffDataType[] tags;

    private int imageWidth;
    private int imageHeight;
    private int rowsPerStrip;
    private int jpegLength;
    private long jpegOffset;
    private int restartInterval;

    private long[] qTables;
    private long[] dcTables;
    private long[] acTables;

    /** 
 Gets the image width.
    
 <value>The width of the image.</value>
 */
    public final int getImageWidth() {
        return this.imageWidth;
    }

    /** 
 Gets the image height.
    
 <value>The height of the image.</value>
 */
    public final int getImageHeight() {
        return this.imageHeight;
    }

    /** 
 Gets the rows per strip.
    
 <value>The number of rows per strip.</value>
 */
    public final int getRowsPerStrip() {
        return this.rowsPerStrip;
    }

    public final int getJpegLength() {
        return this.jpegLength;
    }

    /** 
 Gets the JPEG offset.
    
 <value>The JPEG offset.</value>
 */
    public final int getJpegOffset() {
        return (int) this.jpegOffset;
    }

    /** 
 Gets the restart interval.
    
 <value>The restart interval.</value>
 */
    public final int getRestartInterval() {
        return this.restartInterval;
    }

    /** 
 Gets the AC tables for the JPEG stream.
    
 <value>The AC tables.</value>
 */
    public final long[] getAcTables() {
        // Returns the field itself, so callers share the array setTags built; the DC and
        // quantization getters do the same.
        return this.acTables;
    }

    /** 
 Gets the DC tables for the JPEG stream.
    
 <value>The DC tables.</value>
 */
    public final long[] getDcTables() {
        return this.dcTables;
    }

    /** 
 Gets the Qt tables for the JPEG stream.
    
 <value>The Qt tables.</value>
 */
    public final long[] getQTables() {
        return this.qTables;
    }

    public TiffStripRenderer(ImageInfo info, int width, int height, ColorMap palette) {
        super(info, width, height, palette);
    }

    @Override
    public void render(TiffStreamReader r, Rectangle region, ImageDataSink dataSink) {
        // Tiled images get the tiled sink handler and strip images the plain one; both receive the
        // long field, not getJpegOffset's int.
        JpegRegionHandler regionHandler = isTiled() ? new TiledJpegSinkHandler(r, dataSink, jpegOffset, this) : ((JpegRegionHandler) new JpegSinkHandler(r, dataSink, jpegOffset, this));
        // The finally block disposes the handler even when dispatch throws.
        try {
            CommandDispatcher.dispatch(region.Clone(), regionHandler, getTileLayout());
        } finally {
            ((Disposable) regionHandler).dispose();
        }
    }

    @Override
    public void decode(TiffStreamReader r, Rectangle region, ImagePalette palette, ImageDecodeOptions options) {
        // The same tiled-or-strip choice as render, but these handlers take the palette and decode
        // options instead of a data sink.
        JpegRegionHandler regionHandler = isTiled() ? new TiledJpegPaletteHandler(r, jpegOffset, this, palette, options) : ((JpegRegionHandler) new JpegPaletteHandler(r, jpegOffset, this, palette, options));
        try {
            CommandDispatcher.dispatch(region.Clone(), regionHandler, getTileLayout());
        } finally {
            ((Disposable) regionHandler).dispose();
        }
    }

}
