/*
 * Copies a rectangular region of a raster image into a caller-supplied byte array and maps 24-bit
 * RGB colours to small index values through a fixed lookup cube. fillBytes decides how pixels are
 * read. When the region's left edge is even, whole bytes are copied from the image buffer, which
 * holds two pixels per byte. Otherwise a walker visits each pixel and writes it to a byte stream.
 * For colours, mapColor splits an RGB int into its channels, levelIndex puts each channel into one
 * of 13 levels using levelBounds, and the static quantCube, indexed by red, green and blue level,
 * gives a value from 0 to 15. The region fields left, top, width, height and rowPadding are
 * inherited state that both copy paths read, and all the tables are static and never changed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.raster.formats.internal.images.RasterImage;
import com.belvovio.metadata.internal.imaging.raster.formats.internal.options.ExportParams;
import com.belvovio.metadata.internal.imaging.raster.formats.internal.pixelio.BytePixelStream;
import com.belvovio.metadata.internal.imaging.raster.formats.internal.pixelio.PixelStream;
import com.belvovio.metadata.internal.imaging.raster.formats.internal.pixelio.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Supplies the exporter hooks for this pixel layout. fillBytes, writePixel and createStream
 * produce the output bytes, while mapColor and its helpers do the colour-to-index lookup. Within
 * this class neither side calls the other.
 */
public class ColorCubeEncoder extends ImageDataExporter {
    public ColorCubeEncoder(RasterImage rasterImage, ExportParams exportParams) {
        // pass params further
        super(rasterImage, exportParams);
    }

    /**
     * For the even-left path, bytes must hold at least (height - 1) * (packedWidth + rowPadding) +
     * packedWidth bytes, because the copy writes that far and never grows the array.
     */
    @Override
    protected void fillBytes(byte[] bytes) {
        // an even left edge lets whole packed bytes be copied straight from the buffer
        if (this.left % 2 == 0) {
            copyPackedRows(bytes, this.left, this.top, this.width, this.height);
        } else {
            // With an odd left, the region's first pixel sits in the low nibble of a byte, so the
            // source bytes cannot be copied as they are; each pixel is read on its own instead.
            final WritableRaster raster = this.getRaster();
            RegionWalker walker = createWalker(bytes);
            // The walker supplies coordinates and the output stream for every pixel in the region.
            // The visitor reads band 0 of the raster at the coordinates passed in as (y, x) and
            // passes the sample to writePixel.
            walker.walk(new RegionWalker.RegionVisitor() {
                @Override
                public void visit(int dx, int dy, int y, int x, PixelStream stream) {
                    int pixel = raster.getSample(y, x, 0);
                    writePixel(pixel, stream);
                }
            });
        }
    }

    /**
     * Copies height rows of the region straight from the backing byte array. It works in whole
     * bytes of two pixels each, advancing the source by a full image row and the destination by
     * one region row plus rowPadding. It assumes the buffer is a DataBufferByte, because the cast
     * fails otherwise, and that left is even, as fillBytes guarantees.
     */
    private void copyPackedRows(byte[] bytes, int left, int top, int width, int height) {
        byte[] pixels = ((DataBufferByte) this.getBuffer()).getData();
        // Bytes per source row, with odd image widths rounded up: a 9-pixel row takes 5 bytes and
        // a 10-pixel row also takes 5.
        int stride = (int) Math.ceil(this.getDimensions().getWidth() / 2f);
        // Bytes per region row: width 5 gives 3, where the third byte holds the region's last
        // pixel plus one more.
        int packedWidth = (int) Math.ceil(width / 2f);
        // With an odd width, the last byte of each region row carries one pixel that lies outside
        // the region.
        boolean isNotPacked = width % 2 != 0;
        // True when the region touches the image's right edge. In that case the last byte's extra
        // nibble lies past the image width and is not stripped.
        boolean isLastColumn = (left + width) >= this.getDimensions().getWidth();

        // Byte offset of the region's top-left pixel. Example: left 4, top 2, stride 5 gives 2 +
        // 10 = 12.
        int p = (left / 2) + (top * stride);
        int b = 0;
        // Trace: image width 10 (stride 5), left 2, top 3, width 5, so p starts at 16 and
        // packedWidth is 3. Each row copies bytes 16 and 17, then byte 18 masked to pixel 6 alone,
        // before p moves to 21.
        for (int y = 0; y < height; y++) {
            if (isNotPacked && !isLastColumn) {
                // keep only the high nibble of the last byte, the low one lies outside the region
                System.arraycopy(pixels, p, bytes, b, packedWidth - 1);
                bytes[b + packedWidth - 1] = (byte) (pixels[p + packedWidth - 1] & 0xF0);
            } else {
                // This covers even widths and odd widths that end at the image edge. Every byte is
                // copied as stored, including the low nibble of the last byte in the edge case.
                System.arraycopy(pixels, p, bytes, b, packedWidth);
            }
            // The source moves a whole image row, even when the region is narrower than the image.
            p += stride;
            // The rowPadding bytes after each destination row are skipped and never written, so
            // they keep whatever the array held before.
            b += this.rowPadding + packedWidth;
        }
    }

    /**
     * Stores one sample as one byte. The cast keeps only the low 8 bits, so a sample of 256 would
     * be written as 0.
     */
    @Override
    protected void writePixel(int pixel, PixelStream stream) {
        stream.writeByte((byte) pixel);
    }

    /**
     * Builds the stream over the same output array, with the region width and rowPadding, the two
     * values the even-left path also uses to lay out rows.
     */
    @Override
    protected PixelStream createStream(byte[] bytes) {
        return new BytePixelStream(this.width, this.rowPadding, bytes);
    }

    /**
     * Alpha in bits 24 to 31 is dropped by the masks, and each channel lands in the range 0 to
     * 255. Example: 0x12345678 gives red 52, green 86 and blue 120. These map to levels 0, 2 and
     * 4, so the result is quantCube[0][2][4], which is quantTable4[4] = 6.
     */
    @Override
    protected int mapColor(int rgb) {
        int blue = rgb & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int red = (rgb >> 16) & 0xFF;
        return lookupColor(red, green, blue);
    }

    /**
     * Each level lies in 0 to 12, so all three indexes stay within the 13 by 13 by 13 cube. Red
     * picks the plane, green the row within it, and blue the entry, giving a value from 0 to 15.
     */
    private int lookupColor(int red, int green, int blue) {
        int r = levelIndex(red);
        int g = levelIndex(green);
        int b = levelIndex(blue);
        return quantCube[r][g][b];
    }

    // index of the last bound that the value reaches
    private int levelIndex(int value) {
        // A linear scan of at most 13 comparisons that stops at the first bound greater than the
        // value.
        for (int i = 0; i < levelBounds.length; i++) {
            if (value < levelBounds[i]) {
                // Because levelBounds[0] is 0, any value of 0 or more first fails this test at i
                // of at least 1, so the result is never negative. Examples: 63 stops at i = 1 and
                // gives 0, 64 stops at i = 2 and gives 1, and 100 stops at i = 4 (112) and gives
                // 3. mapColor passes only 0 to 255; a negative value would return -1.
                return i - 1;
            }
        }
        // Values from 240 to 255 pass every bound and get the top level, 12.
        return levelBounds.length - 1;
    }

    /**
     * Thirteen ascending lower bounds. Level 0 covers 0 to 63, and levels 1 to 12 are each 16 wide
     * (64 to 79, and so on up to 240 to 255). The count must stay equal to the cube's size on each
     * axis, 13, or lookups go out of range.
     */
    private static final int[] levelBounds = new int[] {
            0, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240
    };

    /**
     * Tables 2 to 14 are the rows of quantPlane1, the red-level-0 plane. A table's position in its
     * plane is the green level, and the index within a table is the blue level. Every table has 13
     * entries, and every entry in all the tables lies between 0 and 15.
     */
    private static final int[] quantTable2 = {
            0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12
    };
    private static final int[] quantTable3 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12
    };
    private static final int[] quantTable4 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12
    };
    private static final int[] quantTable5 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12
    };
    private static final int[] quantTable6 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12
    };
    private static final int[] quantTable7 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14
    };
    private static final int[] quantTable8 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14
    };
    private static final int[] quantTable9 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14
    };
    private static final int[] quantTable10 = {
            2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14
    };
    private static final int[] quantTable11 = {
            10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable12 = {
            10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable13 = {
            10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable14 = {
            10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14
    };

    /**
     * Tables 15 to 27 are the rows of quantPlane2, used when red falls between 64 and 79.
     */
    private static final int[] quantTable15 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12
    };
    private static final int[] quantTable16 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12
    };
    private static final int[] quantTable17 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12
    };
    private static final int[] quantTable18 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12
    };
    private static final int[] quantTable19 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };
    private static final int[] quantTable20 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14
    };
    private static final int[] quantTable21 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14
    };
    private static final int[] quantTable22 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14
    };
    private static final int[] quantTable23 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14
    };
    private static final int[] quantTable24 = {
            10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable25 = {
            10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable26 = {
            10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable27 = {
            10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable28 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12
    };
    private static final int[] quantTable29 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12
    };
    private static final int[] quantTable30 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12
    };
    private static final int[] quantTable31 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };
    private static final int[] quantTable32 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable33 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable34 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };
    private static final int[] quantTable35 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14
    };
    private static final int[] quantTable36 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14
    };
    private static final int[] quantTable37 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14
    };
    private static final int[] quantTable38 = {
            10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14
    };
    private static final int[] quantTable39 = {
            10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable40 = {
            10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14
    };
    private static final int[] quantTable41 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12
    };
    private static final int[] quantTable42 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12
    };
    private static final int[] quantTable43 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };
    private static final int[] quantTable44 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable45 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable46 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };
    private static final int[] quantTable47 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };
    private static final int[] quantTable48 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };
    private static final int[] quantTable49 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };
    private static final int[] quantTable50 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable51 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14
    };
    private static final int[] quantTable52 = {
            10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14
    };
    private static final int[] quantTable53 = {
            10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14
    };
    private static final int[] quantTable54 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12
    };
    private static final int[] quantTable55 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12
    };
    private static final int[] quantTable56 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable57 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable58 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };
    private static final int[] quantTable59 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };
    private static final int[] quantTable60 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };
    private static final int[] quantTable61 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };
    private static final int[] quantTable62 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable63 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable64 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable65 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable66 = {
            10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable67 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13
    };
    private static final int[] quantTable68 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13
    };
    private static final int[] quantTable69 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
    };
    private static final int[] quantTable70 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };
    private static final int[] quantTable71 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };
    private static final int[] quantTable72 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };
    private static final int[] quantTable73 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };
    private static final int[] quantTable74 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable75 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable76 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable77 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable78 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    /**
     * Trace: rgb with red 150 (level 6), green 250 (level 12) and blue 70 (level 1) picks
     * quantPlane6[12], which is this table, and its entry 1 is 11.
     */
    private static final int[] quantTable79 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable80 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13
    };
    private static final int[] quantTable81 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13
    };
    private static final int[] quantTable82 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8
    };
    private static final int[] quantTable83 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8
    };
    private static final int[] quantTable84 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };
    private static final int[] quantTable85 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };
    private static final int[] quantTable86 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable87 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable88 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable89 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable90 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable91 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable92 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable93 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13
    };
    private static final int[] quantTable94 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13
    };
    private static final int[] quantTable95 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13
    };
    private static final int[] quantTable96 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8
    };
    private static final int[] quantTable97 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };
    private static final int[] quantTable98 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable99 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable100 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable101 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable102 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable103 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable104 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable105 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };
    private static final int[] quantTable106 = {
            1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13
    };
    private static final int[] quantTable107 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13
    };
    private static final int[] quantTable108 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13
    };
    private static final int[] quantTable109 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8
    };
    private static final int[] quantTable110 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable111 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable112 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable113 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable114 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable115 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable116 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable117 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };
    private static final int[] quantTable118 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };
    private static final int[] quantTable119 = {
            9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable120 = {
            9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable121 = {
            3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13
    };
    private static final int[] quantTable122 = {
            3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable123 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable124 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable125 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable126 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable127 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable128 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable129 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };
    private static final int[] quantTable130 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };
    private static final int[] quantTable131 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };
    private static final int[] quantTable132 = {
            9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable133 = {
            9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable134 = {
            9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13
    };
    private static final int[] quantTable135 = {
            3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13
    };
    private static final int[] quantTable136 = {
            3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable137 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable138 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable139 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable140 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable141 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };
    private static final int[] quantTable142 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };
    private static final int[] quantTable143 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };
    private static final int[] quantTable144 = {
            11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15
    };
    private static final int[] quantTable145 = {
            9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable146 = {
            9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable147 = {
            9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable148 = {
            9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13
    };
    private static final int[] quantTable149 = {
            3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable150 = {
            3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable151 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable152 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable153 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };
    private static final int[] quantTable154 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };
    private static final int[] quantTable155 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };
    private static final int[] quantTable156 = {
            11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15
    };
    private static final int[] quantTable157 = {
            11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15
    };
    /**
     * Tables 158 to 170 form the last plane, used when red falls between 240 and 255. Example:
     * pure red 0xFF0000 gives levels 12, 0 and 0, so this table's entry 0 is returned, which is 9.
     */
    private static final int[] quantTable158 = {
            9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable159 = {
            9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable160 = {
            9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13
    };
    private static final int[] quantTable161 = {
            9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13
    };
    private static final int[] quantTable162 = {
            9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable163 = {
            11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable164 = {
            11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };
    private static final int[] quantTable165 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15
    };
    private static final int[] quantTable166 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15
    };
    private static final int[] quantTable167 = {
            11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15
    };
    private static final int[] quantTable168 = {
            11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15
    };
    private static final int[] quantTable169 = {
            11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15
    };
    private static final int[] quantTable170 = {
            11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15
    };

    /**
     * Each plane groups 13 tables in green-level order, so the plane's row index equals the green
     * level.
     */
    private static final int[][] quantPlane1 = new int[][] {
            quantTable2, quantTable3, quantTable4, quantTable5,
            quantTable6, quantTable7, quantTable8, quantTable9,
            quantTable10, quantTable11, quantTable12, quantTable13,
            quantTable14
    };
    private static final int[][] quantPlane2 = new int[][] {
            quantTable15, quantTable16, quantTable17, quantTable18,
            quantTable19, quantTable20, quantTable21, quantTable22,
            quantTable23, quantTable24, quantTable25, quantTable26,
            quantTable27
    };
    private static final int[][] quantPlane3 = new int[][] {
            quantTable28, quantTable29, quantTable30, quantTable31,
            quantTable32, quantTable33, quantTable34, quantTable35,
            quantTable36, quantTable37, quantTable38, quantTable39,
            quantTable40
    };
    private static final int[][] quantPlane4 = new int[][] {
            quantTable41, quantTable42, quantTable43, quantTable44,
            quantTable45, quantTable46, quantTable47, quantTable48,
            quantTable49, quantTable50, quantTable51, quantTable52,
            quantTable53
    };
    private static final int[][] quantPlane5 = new int[][] {
            quantTable54, quantTable55, quantTable56, quantTable57,
            quantTable58, quantTable59, quantTable60, quantTable61,
            quantTable62, quantTable63, quantTable64, quantTable65,
            quantTable66
    };
    private static final int[][] quantPlane6 = new int[][] {
            quantTable67, quantTable68, quantTable69, quantTable70,
            quantTable71, quantTable72, quantTable73, quantTable74,
            quantTable75, quantTable76, quantTable77, quantTable78,
            quantTable79
    };
    private static final int[][] quantPlane7 = new int[][] {
            quantTable80, quantTable81, quantTable82, quantTable83,
            quantTable84, quantTable85, quantTable86, quantTable87,
            quantTable88, quantTable89, quantTable90, quantTable91,
            quantTable92
    };
    private static final int[][] quantPlane8 = new int[][] {
            quantTable93, quantTable94, quantTable95, quantTable96,
            quantTable97, quantTable98, quantTable99, quantTable100,
            quantTable101, quantTable102, quantTable103, quantTable104,
            quantTable105
    };
    private static final int[][] quantPlane9 = new int[][] {
            quantTable106, quantTable107, quantTable108, quantTable109,
            quantTable110, quantTable111, quantTable112, quantTable113,
            quantTable114, quantTable115, quantTable116, quantTable117,
            quantTable118
    };
    private static final int[][] quantPlane10 = new int[][] {
            quantTable119, quantTable120, quantTable121, quantTable122,
            quantTable123, quantTable124, quantTable125, quantTable126,
            quantTable127, quantTable128, quantTable129, quantTable130,
            quantTable131
    };
    private static final int[][] quantPlane11 = new int[][] {
            quantTable132, quantTable133, quantTable134, quantTable135,
            quantTable136, quantTable137, quantTable138, quantTable139,
            quantTable140, quantTable141, quantTable142, quantTable143,
            quantTable144
    };
    private static final int[][] quantPlane12 = new int[][] {
            quantTable145, quantTable146, quantTable147, quantTable148,
            quantTable149, quantTable150, quantTable151, quantTable152,
            quantTable153, quantTable154, quantTable155, quantTable156,
            quantTable157
    };
    /**
     * Last plane, the one for red level 12. White 0xFFFFFF gives levels 12, 12 and 12 and returns
     * quantTable170[12] = 15, while black 0x000000 ends at quantPlane1, where quantTable2[0] = 0.
     */
    private static final int[][] quantPlane13 = new int[][] {
            quantTable158, quantTable159, quantTable160, quantTable161,
            quantTable162, quantTable163, quantTable164, quantTable165,
            quantTable166, quantTable167, quantTable168, quantTable169,
            quantTable170
    };

    // palette index by red, green and blue level
    private static final int[][][] quantCube = new int[][][] {
            quantPlane1, quantPlane2, quantPlane3,
            quantPlane4, quantPlane5, quantPlane6,
            quantPlane7, quantPlane8, quantPlane9,
            quantPlane10, quantPlane11, quantPlane12,
            quantPlane13
    };
}
