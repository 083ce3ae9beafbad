/*
 * Converts ARGB colors to indices into a fixed 256-entry palette and copies a region of
 * one-byte-per-pixel image data out to a byte array. mapColor ignores alpha and quantizes red,
 * green and blue separately with levelIndex into one of 11 uneven levels each. The three levels
 * then index an 11×11×11 lookup cube, and the entry found is the palette index. fillBytes copies
 * region rows from the image's byte buffer into the caller's array, leaving rowGap bytes after
 * each row. writePixel emits the low byte of the value it receives.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.core.image.internal.options.ExportParams;
import com.belvovio.metadata.internal.c.a.i.internal.pixelstream.ByteReader;

import java.awt.image.DataBufferByte;

public class CubePaletteWriter extends ImageDataExporter
{
    /**
     * These are the lower bounds of the 11 quantization levels shared by all three channels. The
     * levels are 32 wide at both ends, 48 wide for 32–79, 32 wide for 80–111, and 16 wide from 112
     * to 223. The last level covers 224–255.
     */
    private static final int[] channelLevelBounds = new int[]{0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * Each levelRowNN holds 11 palette indices, chosen by the blue level. Eleven consecutive rows,
     * chosen by the green level, form one levelPlane.
     */
    private static final int[] levelRow01 = new int[]{0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] levelRow02 = new int[]{46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] levelRow03 = new int[]{52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] levelRow04 = new int[]{2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] levelRow05 = new int[]{2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] levelRow06 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] levelRow07 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] levelRow08 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] levelRow09 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] levelRow10 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] levelRow11 = new int[]{10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    private static final int[] levelRow12 = new int[]{76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] levelRow13 = new int[]{82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] levelRow14 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] levelRow15 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] levelRow16 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] levelRow17 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] levelRow18 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] levelRow19 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] levelRow20 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] levelRow21 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] levelRow22 = new int[]{106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] levelRow23 = new int[]{112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] levelRow24 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] levelRow25 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] levelRow26 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] levelRow27 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] levelRow28 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] levelRow29 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] levelRow30 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] levelRow31 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] levelRow32 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] levelRow33 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] levelRow34 = new int[]{1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] levelRow35 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] levelRow36 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] levelRow37 = new int[]{3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] levelRow38 = new int[]{3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] levelRow39 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] levelRow40 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] levelRow41 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] levelRow42 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] levelRow43 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] levelRow44 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] levelRow45 = new int[]{1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] levelRow46 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] levelRow47 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] levelRow48 = new int[]{3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] levelRow49 = new int[]{3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow50 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow51 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow52 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow53 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow54 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow55 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] levelRow56 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] levelRow57 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] levelRow58 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] levelRow59 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] levelRow60 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow61 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow62 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow63 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow64 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow65 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow66 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] levelRow67 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] levelRow68 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] levelRow69 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] levelRow70 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] levelRow71 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow72 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow73 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] levelRow74 = new int[]{172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] levelRow75 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow76 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] levelRow77 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] levelRow78 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] levelRow79 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] levelRow80 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] levelRow81 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] levelRow82 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow83 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow84 = new int[]{202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] levelRow85 = new int[]{208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] levelRow86 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] levelRow87 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] levelRow88 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] levelRow89 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] levelRow90 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] levelRow91 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] levelRow92 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] levelRow93 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow94 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow95 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow96 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] levelRow97 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] levelRow98 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] levelRow99 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] levelRow100 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] levelRow101 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] levelRow102 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] levelRow103 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] levelRow104 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow105 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow106 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] levelRow107 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] levelRow108 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] levelRow109 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] levelRow110 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] levelRow111 = new int[]{9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] levelRow112 = new int[]{226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] levelRow113 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] levelRow114 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] levelRow115 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] levelRow116 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] levelRow117 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] levelRow118 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] levelRow119 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] levelRow120 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] levelRow121 = new int[]{11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};
    /**
     * The 121 rows are grouped eleven per plane in order: plane 1 holds rows 1–11 and plane 11
     * holds rows 111–121. There is one plane for each red level.
     */
    private static final int[][] levelPlane01 = new int[][]{levelRow01, levelRow02, levelRow03, levelRow04, levelRow05, levelRow06, levelRow07, levelRow08, levelRow09, levelRow10, levelRow11};
    private static final int[][] levelPlane02 = new int[][]{levelRow12, levelRow13, levelRow14, levelRow15, levelRow16, levelRow17, levelRow18, levelRow19, levelRow20, levelRow21, levelRow22};
    private static final int[][] levelPlane03 = new int[][]{levelRow23, levelRow24, levelRow25, levelRow26, levelRow27, levelRow28, levelRow29, levelRow30, levelRow31, levelRow32, levelRow33};
    private static final int[][] levelPlane04 = new int[][]{levelRow34, levelRow35, levelRow36, levelRow37, levelRow38, levelRow39, levelRow40, levelRow41, levelRow42, levelRow43, levelRow44};
    private static final int[][] levelPlane05 = new int[][]{levelRow45, levelRow46, levelRow47, levelRow48, levelRow49, levelRow50, levelRow51, levelRow52, levelRow53, levelRow54, levelRow55};
    private static final int[][] levelPlane06 = new int[][]{levelRow56, levelRow57, levelRow58, levelRow59, levelRow60, levelRow61, levelRow62, levelRow63, levelRow64, levelRow65, levelRow66};
    private static final int[][] levelPlane07 = new int[][]{levelRow67, levelRow68, levelRow69, levelRow70, levelRow71, levelRow72, levelRow73, levelRow74, levelRow75, levelRow76, levelRow77};
    private static final int[][] levelPlane08 = new int[][]{levelRow78, levelRow79, levelRow80, levelRow81, levelRow82, levelRow83, levelRow84, levelRow85, levelRow86, levelRow87, levelRow88};
    private static final int[][] levelPlane09 = new int[][]{levelRow89, levelRow90, levelRow91, levelRow92, levelRow93, levelRow94, levelRow95, levelRow96, levelRow97, levelRow98, levelRow99};
    private static final int[][] levelPlane10 = new int[][]{levelRow100, levelRow101, levelRow102, levelRow103, levelRow104, levelRow105, levelRow106, levelRow107, levelRow108, levelRow109, levelRow110};
    private static final int[][] levelPlane11 = new int[][]{levelRow111, levelRow112, levelRow113, levelRow114, levelRow115, levelRow116, levelRow117, levelRow118, levelRow119, levelRow120, levelRow121};
    // Palette index lookup by quantized red, green and blue level
    private static final int[][][] paletteCube = new int[][][]{levelPlane01, levelPlane02, levelPlane03, levelPlane04, levelPlane05, levelPlane06, levelPlane07, levelPlane08, levelPlane09, levelPlane10, levelPlane11};

    public CubePaletteWriter(RasterImage raster, ExportParams params)
    {
        super(raster, params);
    }

    @Override
    protected void fillBytes(byte[] bytes)
    {
        // The image buffer holds one byte per pixel, so the image width is also its row stride in
        // bytes.
        byte[] data = ((DataBufferByte) getDataBuffer()).getData();
        int width = getImage().getWidth();
        int regionWidth = this.regionWidth;
        // For example, with image width 10, a 4×2 region at (2, 1) and rowGap 3, the copies read
        // from offsets 12 and 22 and write to offsets 0 and 7.
        int srcOffset = offsetX + offsetY * width;
        int dstOffset = 0;
        for (int y = 0; y < regionHeight; y++)
        {
            // The rowGap bytes between destination rows are never written. bytes must hold
            // (regionHeight - 1) * (regionWidth + rowGap) + regionWidth bytes, or arraycopy
            // throws.
            System.arraycopy(data, srcOffset, bytes, dstOffset, regionWidth);
            srcOffset += width;
            dstOffset += rowGap + regionWidth;
        }
    }

    @Override
    protected void writePixel(int argb, ByteReader out)
    {
        // Only the low eight bits are written, which is the whole value for an index in 0..255.
        out.writeByte((byte) argb);
    }

    @Override
    protected int mapColor(int argb)
    {
        // Each channel is shifted down and masked to 0..255, and the alpha byte is dropped. So
        // 0xFF648000 gives r 100, g 128 and b 0.
        return nearestPaletteIndex(argb >> 16 & 255, argb >> 8 & 255, argb & 255);
    }

    private int nearestPaletteIndex(int r, int g, int b)
    {
        // Tracing the colour above, r 100 gives level 2, g 128 gives level 4 and b 0 gives level
        // 0.
        int rIdx = levelIndex(r);
        int gIdx = levelIndex(g);
        int bIdx = levelIndex(b);
        // The cube entry for those levels, [2][4][0], is levelRow27[0], which is 130.
        return paletteCube[rIdx][gIdx][bIdx];
    }

    // Index of the last level bound not greater than the component value
    private int levelIndex(int colorComponent)
    {
        // The bounds rise strictly, so the first bound above the component ends the scan one level
        // too far, hence idx - 1. A value of 100 first fails against 112 at idx 3 and yields level
        // 2.
        for (int idx = 0; idx < channelLevelBounds.length; idx++)
        {
            // Because bound 0 is 0, idx 0 can never match for a component in 0..255, so the result
            // is never negative.
            if (colorComponent < channelLevelBounds[idx])
                return idx - 1;
        }
        // A component of 224 or more is never below a bound, so it gets the top level, 10.
        return channelLevelBounds.length - 1;
    }
}
