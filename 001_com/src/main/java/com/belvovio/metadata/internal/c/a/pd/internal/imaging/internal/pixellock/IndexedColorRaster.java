/*
 * Maps ARGB colors to entries of a fixed 11 by 11 by 11 lookup table, and moves one-byte-per-pixel
 * data between an image and a packed buffer as a PackedPixelLock subclass. mapColor drops alpha.
 * quantizeLevel turns each of red, green and blue into a level from 0 to 10 using levelBounds, and
 * lookupIndex reads the cube entry for those three levels. fillPacked copies the locked region row
 * by row out of the image's byte data into a caller buffer, and writePixel emits a mapped value as
 * a single byte. All tables are private and static, built once when the class loads, and only read
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.region.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelReader;

import java.awt.image.DataBufferByte;

public class IndexedColorRaster extends PackedPixelLock {
    /**
     * Ascending lower edges of the 11 channel levels: level i covers values from levelBounds[i] up
     * to, but not including, levelBounds[i + 1], and the last level runs from 224 to 255. The
     * bands are unequal in width. Level 0 spans 32 values, level 1 spans 48, level 2 spans 32,
     * levels 3 to 9 span 16 each and level 10 spans 32.
     */
    private static final int[] levelBounds = new int[]{0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * Each codeRow array is one line of the cube, with 11 entries indexed by the blue level. The
     * static block below groups the rows eleven at a time, in declaration order, into slabs. Every
     * entry lies between 0 and 254, so each fits the single byte that writePixel emits.
     */
    private static final int[] codeRow10 = new int[]{0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] codeRow11 = new int[]{46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] codeRow12 = new int[]{52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] codeRow13 = new int[]{2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] codeRow14 = new int[]{2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] codeRow15 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] codeRow16 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] codeRow17 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] codeRow18 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] codeRow19 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] codeRow20 = new int[]{10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    private static final int[] codeRow21 = new int[]{76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] codeRow22 = new int[]{82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] codeRow23 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] codeRow24 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] codeRow25 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] codeRow26 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] codeRow27 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] codeRow28 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] codeRow29 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] codeRow30 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] codeRow31 = new int[]{106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] codeRow32 = new int[]{112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] codeRow33 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] codeRow34 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] codeRow35 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] codeRow36 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] codeRow37 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] codeRow38 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] codeRow39 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] codeRow40 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] codeRow41 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] codeRow42 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] codeRow43 = new int[]{1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] codeRow44 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] codeRow45 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] codeRow46 = new int[]{3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] codeRow47 = new int[]{3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] codeRow48 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] codeRow49 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] codeRow50 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] codeRow51 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] codeRow52 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] codeRow53 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] codeRow54 = new int[]{1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] codeRow55 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] codeRow56 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] codeRow57 = new int[]{3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] codeRow58 = new int[]{3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow59 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow60 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow61 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow62 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow63 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow64 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] codeRow65 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] codeRow66 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] codeRow67 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] codeRow68 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] codeRow69 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow70 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow71 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow72 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow73 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow74 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow75 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] codeRow76 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] codeRow77 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] codeRow78 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] codeRow79 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] codeRow80 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow81 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow82 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] codeRow83 = new int[]{172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] codeRow84 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow85 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] codeRow86 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] codeRow87 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] codeRow88 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] codeRow89 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] codeRow90 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] codeRow91 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow92 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow93 = new int[]{202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] codeRow94 = new int[]{208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] codeRow95 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] codeRow96 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] codeRow97 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] codeRow98 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] codeRow99 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] codeRow100 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] codeRow101 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] codeRow102 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow103 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow104 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow105 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] codeRow106 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] codeRow107 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] codeRow108 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] codeRow109 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] codeRow110 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] codeRow111 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] codeRow112 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] codeRow113 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow114 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow115 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] codeRow116 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] codeRow117 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] codeRow118 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] codeRow119 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] codeRow120 = new int[]{9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] codeRow121 = new int[]{226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] codeRow122 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] codeRow123 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] codeRow124 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] codeRow125 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] codeRow126 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] codeRow127 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] codeRow128 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] codeRow129 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] codeRow130 = new int[]{11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};
    /**
     * Each lookupSlab holds the 11 rows for one red level, ordered by green level. lookupSlab1 is
     * red level 0 and lookupSlab11 is red level 10.
     */
    private static final int[][] lookupSlab1;
    private static final int[][] lookupSlab2;
    private static final int[][] lookupSlab3;
    private static final int[][] lookupSlab4;
    private static final int[][] lookupSlab5;
    private static final int[][] lookupSlab6;
    private static final int[][] lookupSlab7;
    private static final int[][] lookupSlab8;
    private static final int[][] lookupSlab9;
    private static final int[][] lookupSlab10;
    private static final int[][] lookupSlab11;
    /**
     * Indexed as [red level][green level][blue level], with each dimension of length 11, which
     * matches the 0 to 10 range that quantizeLevel returns for in-range channels.
     */
    private static final int[][][] lookupCube;

    /**
     * Keeps no state of its own. The methods below read the inherited originX, originY,
     * regionWidth, regionHeight and rowPadding values set up from this image and region.
     */
    public IndexedColorRaster(Bitmap image, ImageRegion region) {
        super(image, region);
    }

    @Override
    protected void fillPacked(byte[] buffer) {
        // The image's backing buffer must be a DataBufferByte; for any other buffer type the cast
        // throws a ClassCastException.
        byte[] src = ((DataBufferByte)this.getDataBuffer()).getData();
        // The source stride equals the image width, so the source is taken as one byte per pixel
        // with no row padding.
        int srcStride = this.getImage().getWidth();
        int rowBytes = this.regionWidth;
        // This is the start of the region in the source. For an image 100 pixels wide and a region
        // origin of (10, 2), copying begins at byte 10 + 2 * 100 = 210.
        int srcOffset = this.originX + this.originY * srcStride;
        int dstOffset = 0;

        // One arraycopy runs per region row, and a region height of 0 copies nothing. The source
        // advances a full image row, while the destination advances regionWidth plus rowPadding,
        // so padding bytes in buffer are skipped and left as they were. With region width 20 and
        // padding 0, destination rows start at 0, 20 and 40. The buffer needs at least
        // (regionHeight - 1) * (regionWidth + rowPadding) + regionWidth bytes, or arraycopy
        // throws.
        for(int row = 0; row < this.regionHeight; ++row) {
            System.arraycopy(src, srcOffset, buffer, dstOffset, rowBytes);
            srcOffset += srcStride;
            dstOffset += rowBytes + this.rowPadding;
        }

    }

    @Override
    protected void writePixel(int index, PixelReader rowBuffer) {
        // The cast keeps only the low 8 bits of index, so a value of 256 or more would wrap. Every
        // entry in the cube fits in one byte.
        rowBuffer.writeByte((byte)index);
    }

    /**
     * Alpha is discarded, and only bits 16 to 23, 8 to 15 and 0 to 7 reach the lookup as red,
     * green and blue. For example, 0xFF204060 gives red 32, green 64 and blue 96.
     */
    @Override
    protected int mapColor(int argb) {
        return this.lookupIndex(argb >> 16 & 255, argb >> 8 & 255, argb & 255);
    }

    /**
     * Continuing the mapColor example, red 32, green 64 and blue 96 quantize to levels 1, 1 and 2.
     * The result is lookupCube[1][1][2], the third entry of codeRow22, which is 84.
     */
    private int lookupIndex(int r, int g, int b) {
        int nr = this.quantizeLevel(r);
        int ng = this.quantizeLevel(g);
        int nb = this.quantizeLevel(b);
        return lookupCube[nr][ng][nb];
    }

    // Index of the last bound that is not above the channel value.
    private int quantizeLevel(int channel) {
        // Returns one less than the position of the first bound the channel falls below. A channel
        // of 100 first falls below 112 at position 3, giving level 2. A channel of 31 falls below
        // 32 at position 1, giving level 0.
        for(int i = 0; i < levelBounds.length; ++i) {
            // Because levelBounds[0] is 0, only a negative channel could return -1. mapColor's
            // masking keeps channels in 0 to 255, so that case does not arise from it.
            if (channel < levelBounds[i]) {
                return i - 1;
            }
        }

        // Values of 224 and above pass every bound and land in the top level, 10.
        return levelBounds.length - 1;
    }

    static {
        // Static initialization follows textual order, so this block runs after the codeRow
        // initializers above it and every row is already built when it is placed in a slab.
        lookupSlab1 = new int[][]{codeRow10, codeRow11, codeRow12, codeRow13, codeRow14, codeRow15, codeRow16, codeRow17, codeRow18, codeRow19, codeRow20};
        lookupSlab2 = new int[][]{codeRow21, codeRow22, codeRow23, codeRow24, codeRow25, codeRow26, codeRow27, codeRow28, codeRow29, codeRow30, codeRow31};
        lookupSlab3 = new int[][]{codeRow32, codeRow33, codeRow34, codeRow35, codeRow36, codeRow37, codeRow38, codeRow39, codeRow40, codeRow41, codeRow42};
        lookupSlab4 = new int[][]{codeRow43, codeRow44, codeRow45, codeRow46, codeRow47, codeRow48, codeRow49, codeRow50, codeRow51, codeRow52, codeRow53};
        lookupSlab5 = new int[][]{codeRow54, codeRow55, codeRow56, codeRow57, codeRow58, codeRow59, codeRow60, codeRow61, codeRow62, codeRow63, codeRow64};
        lookupSlab6 = new int[][]{codeRow65, codeRow66, codeRow67, codeRow68, codeRow69, codeRow70, codeRow71, codeRow72, codeRow73, codeRow74, codeRow75};
        lookupSlab7 = new int[][]{codeRow76, codeRow77, codeRow78, codeRow79, codeRow80, codeRow81, codeRow82, codeRow83, codeRow84, codeRow85, codeRow86};
        lookupSlab8 = new int[][]{codeRow87, codeRow88, codeRow89, codeRow90, codeRow91, codeRow92, codeRow93, codeRow94, codeRow95, codeRow96, codeRow97};
        lookupSlab9 = new int[][]{codeRow98, codeRow99, codeRow100, codeRow101, codeRow102, codeRow103, codeRow104, codeRow105, codeRow106, codeRow107, codeRow108};
        lookupSlab10 = new int[][]{codeRow109, codeRow110, codeRow111, codeRow112, codeRow113, codeRow114, codeRow115, codeRow116, codeRow117, codeRow118, codeRow119};
        lookupSlab11 = new int[][]{codeRow120, codeRow121, codeRow122, codeRow123, codeRow124, codeRow125, codeRow126, codeRow127, codeRow128, codeRow129, codeRow130};
        lookupCube = new int[][][]{lookupSlab1, lookupSlab2, lookupSlab3, lookupSlab4, lookupSlab5, lookupSlab6, lookupSlab7, lookupSlab8, lookupSlab9, lookupSlab10, lookupSlab11};
    }
}
