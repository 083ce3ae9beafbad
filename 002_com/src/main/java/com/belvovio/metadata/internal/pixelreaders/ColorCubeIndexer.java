/*
 * Maps each pixel's 24-bit RGB colour to a one-byte palette index, and copies one-byte-per-pixel
 * image rows into a buffer. mapPixel takes the red, green and blue bytes and ignores alpha.
 * findLevel turns each channel into a level from 0 to 10 using levelBounds, and lookupCube reads
 * the index at quantCube[red][green][blue]. writePixel then emits that index as a single byte. All
 * lookup tables are static and this class never writes to them, so every instance shares them.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.iteration.ByteStream;

import java.awt.image.DataBufferByte;

public class ColorCubeIndexer extends AbstractImageExtractor {
    /**
     * Lower bounds of the 11 channel levels: 0–31 is level 0, 32–79 level 1, 80–111 level 2,
     * 112–127 level 3, and then each 16-wide step is one level up to 224–255, which is level 10.
     * Bounds must stay ascending and start at 0, because findLevel stops at the first bound above
     * the value.
     */
    private static final int[] levelBounds = {0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * Each table is one row of 11 palette indices, selected by blue level. This row is
     * quantCube[0][0], so black (0, 0, 0) maps to its first entry, 0.
     */
    private static final int[] quantTable2 = {0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] quantTable3 = {46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] quantTable4 = {52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] quantTable5 = {2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] quantTable6 = {2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] quantTable7 = {58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] quantTable8 = {58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] quantTable9 = {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] quantTable10 = {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] quantTable11 = {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    /**
     * Last row of the red-level-0 group, used when green is at level 10 (224..255).
     */
    private static final int[] quantTable12 = {10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    /**
     * First row of the red-level-1 group (red 32..79), used when green is at level 0.
     */
    private static final int[] quantTable13 = {76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] quantTable14 = {82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] quantTable15 = {88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] quantTable16 = {88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] quantTable17 = {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] quantTable18 = {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] quantTable19 = {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] quantTable20 = {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] quantTable21 = {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] quantTable22 = {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] quantTable23 = {106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] quantTable24 = {112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] quantTable25 = {118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] quantTable26 = {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] quantTable27 = {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] quantTable28 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] quantTable29 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] quantTable30 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] quantTable31 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] quantTable32 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] quantTable33 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] quantTable34 = {142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    /**
     * quantCube[3][0]: the row for red level 3 (112..127) with green level 0. Rows are used
     * exactly as stored, and no ordering of entries within a row is assumed.
     */
    private static final int[] quantTable35 = {1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] quantTable36 = {118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] quantTable37 = {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] quantTable38 = {3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] quantTable39 = {3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] quantTable40 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] quantTable41 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] quantTable42 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] quantTable43 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] quantTable44 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] quantTable45 = {142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] quantTable46 = {1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] quantTable47 = {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] quantTable48 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] quantTable49 = {3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] quantTable50 = {3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable51 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable52 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable53 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable54 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable55 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable56 = {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] quantTable57 = {148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] quantTable58 = {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] quantTable59 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] quantTable60 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] quantTable61 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable62 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable63 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable64 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable65 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable66 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable67 = {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] quantTable68 = {148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] quantTable69 = {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] quantTable70 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] quantTable71 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] quantTable72 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable73 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable74 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] quantTable75 = {172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] quantTable76 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable77 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] quantTable78 = {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] quantTable79 = {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] quantTable80 = {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] quantTable81 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] quantTable82 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] quantTable83 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable84 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable85 = {202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] quantTable86 = {208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] quantTable87 = {208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] quantTable88 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] quantTable89 = {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] quantTable90 = {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] quantTable91 = {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] quantTable92 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] quantTable93 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] quantTable94 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable95 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable96 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable97 = {208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] quantTable98 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] quantTable99 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] quantTable100 = {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] quantTable101 = {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] quantTable102 = {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] quantTable103 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] quantTable104 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] quantTable105 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable106 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable107 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] quantTable108 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] quantTable109 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] quantTable110 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] quantTable111 = {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    /**
     * quantCube[10][0]: the row for red 224..255 with green 0..31. The row in quantTable122 is
     * quantCube[10][10], so white (255, 255, 255) maps to its last entry, 15.
     */
    private static final int[] quantTable112 = {9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] quantTable113 = {226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] quantTable114 = {232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] quantTable115 = {232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] quantTable116 = {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] quantTable117 = {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] quantTable118 = {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] quantTable119 = {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] quantTable120 = {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] quantTable121 = {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] quantTable122 = {11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};
    /**
     * Each group holds the 11 rows for one red level, ordered by green level. Rows with equal
     * contents are still separate arrays, so changing one does not change the others.
     */
    private static final int[][] quantGroup123 = {quantTable2, quantTable3, quantTable4, quantTable5, quantTable6, quantTable7, quantTable8, quantTable9, quantTable10, quantTable11, quantTable12};
    private static final int[][] quantGroup124 = {quantTable13, quantTable14, quantTable15, quantTable16, quantTable17, quantTable18, quantTable19, quantTable20, quantTable21, quantTable22, quantTable23};
    private static final int[][] quantGroup125 = {quantTable24, quantTable25, quantTable26, quantTable27, quantTable28, quantTable29, quantTable30, quantTable31, quantTable32, quantTable33, quantTable34};
    private static final int[][] quantGroup126 = {quantTable35, quantTable36, quantTable37, quantTable38, quantTable39, quantTable40, quantTable41, quantTable42, quantTable43, quantTable44, quantTable45};
    private static final int[][] quantGroup127 = {quantTable46, quantTable47, quantTable48, quantTable49, quantTable50, quantTable51, quantTable52, quantTable53, quantTable54, quantTable55, quantTable56};
    private static final int[][] quantGroup128 = {quantTable57, quantTable58, quantTable59, quantTable60, quantTable61, quantTable62, quantTable63, quantTable64, quantTable65, quantTable66, quantTable67};
    private static final int[][] quantGroup129 = {quantTable68, quantTable69, quantTable70, quantTable71, quantTable72, quantTable73, quantTable74, quantTable75, quantTable76, quantTable77, quantTable78};
    private static final int[][] quantGroup130 = {quantTable79, quantTable80, quantTable81, quantTable82, quantTable83, quantTable84, quantTable85, quantTable86, quantTable87, quantTable88, quantTable89};
    private static final int[][] quantGroup131 = {quantTable90, quantTable91, quantTable92, quantTable93, quantTable94, quantTable95, quantTable96, quantTable97, quantTable98, quantTable99, quantTable100};
    private static final int[][] quantGroup132 = {quantTable101, quantTable102, quantTable103, quantTable104, quantTable105, quantTable106, quantTable107, quantTable108, quantTable109, quantTable110, quantTable111};
    private static final int[][] quantGroup133 = {quantTable112, quantTable113, quantTable114, quantTable115, quantTable116, quantTable117, quantTable118, quantTable119, quantTable120, quantTable121, quantTable122};
    /**
     * Indexed [red level][green level][blue level], with each dimension of length 11 to match
     * levelBounds. Every stored index is between 0 and 254, so it survives the single-byte cast in
     * writePixel.
     */
    private static final int[][][] quantCube = {quantGroup123, quantGroup124, quantGroup125, quantGroup126, quantGroup127, quantGroup128, quantGroup129, quantGroup130, quantGroup131, quantGroup132, quantGroup133};

    /**
     * No per-instance state is added here, since all lookup data is static.
     */
    public ColorCubeIndexer(Bitmap bitmap, AngleRange angle) {
        super(bitmap, angle);
    }

    /**
     * Copies the selected region of the image's one-byte-per-pixel data into buffer, one region
     * row at a time.
     */
    @Override
    protected void copyPixels(byte[] buffer) {
        byte[] argbBytes = ((DataBufferByte) getDataBuffer()).getData();
        int srcLineBytes = getBufferedImage().getWidth();
        int argbLineBytes = this.regionWidth;
        // With one byte per pixel, the start index is offsetX + offsetY × width; for example,
        // width 100, offsetX 5 and offsetY 2 give 205.
        int srcOffset = this.offsetX + this.offsetY * srcLineBytes;
        int argbOffset = 0;
        for (int y = 0; y < this.regionHeight; y++) {
            // Each copy moves regionWidth bytes, one region row, from the image array into the
            // buffer.
            System.arraycopy(argbBytes, srcOffset, buffer, argbOffset, argbLineBytes);
            srcOffset += srcLineBytes;
            // The buffer advances by the row width plus transform extra bytes, while the image
            // advances by a full image row.
            argbOffset += argbLineBytes + this.transform;
        }
    }

    /**
     * Only the low 8 bits are written. Indices above 127 become negative bytes, but their bit
     * pattern is unchanged.
     */
    @Override
    protected void writePixel(int pixel, ByteStream byteStream) {
        byteStream.writeByte((byte) pixel);
    }

    /**
     * Red comes from bits 16–23, green from bits 8–15 and blue from bits 0–7. The top byte plays
     * no part in the index.
     */
    @Override
    protected int mapPixel(int argb) {
        int r = argb >> 16 & 0xFF;
        int g = argb >> 8 & 0xFF;
        int b = argb & 0xFF;
        return lookupCube(r, g, b);
    }

    // Maps each channel to its level and returns the palette index stored in the cube.
    private int lookupCube(int r, int g, int b) {
        // For example, r=100, g=0 and b=255 give levels 2, 0 and 10. quantCube[2] is
        // quantGroup125, its row 0 is quantTable24, and entry 10 of that row is 117.
        int rLevel = findLevel(r);
        int gLevel = findLevel(g);
        int bLevel = findLevel(b);
        return quantCube[rLevel][gLevel][bLevel];
    }

    // Index of the last bound that is not above the value.
    private int findLevel(int colorValue) {
        // Linear scan over the 11 ascending bounds; for example, 100 is first below 112 at i=3,
        // which gives level 2.
        for (int i = 0; i < levelBounds.length; i++) {
            if (colorValue < levelBounds[i]) {
                // Because the first bound is 0, i=0 matches only negative input. Channel values
                // from mapPixel are 0..255, so they always get a level of at least 0.
                return i - 1;
            }
        }
        // Reached for 224..255, which are not below any bound, so they get the top level, 10.
        return levelBounds.length - 1;
    }
}
