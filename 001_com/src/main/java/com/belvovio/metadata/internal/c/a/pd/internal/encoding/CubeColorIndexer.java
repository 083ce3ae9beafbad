package com.belvovio.metadata.internal.c.a.pd.internal.encoding;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.BitmapImage2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.StreamSource2;

/**
 * Converts rows of pixels into one byte per pixel and writes each row into a shared output array,
 * leaving a gap of symbolModules positions after it. Both entry points feed one packer.
 * packIndexedRows quantizes each packed RGB pixel to an index through a fixed 11 by 11 by 11
 * lookup cube. packRawRows fetches samples from spaceMode() and keeps only the low 8 bits of each.
 * The dimensions, the gap size and the sample source are inherited, because this class declares no
 * instance fields of its own.
 */
@Deprecated
public class CubeColorIndexer extends LineLinker
{
    // Lower bounds of the levels a colour component is quantized to.
    private static final int[] levelBounds =
    {
        0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224
    };

    /**
     * Each redNGreenM row below holds 11 entries, one per blue level, so it is indexed by what
     * levelOf returns for the blue component. Its length must stay equal to levelBounds.length, or
     * a blue level of 10 would run past the end of the row.
     */
    private static final int[] red0Green0 =
    {
        0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12
    };
    private static final int[] red0Green1 =
    {
        46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51
    };
    private static final int[] red0Green2 =
    {
        52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57
    };
    private static final int[] red0Green3 =
    {
        2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57
    };
    private static final int[] red0Green4 =
    {
        2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63
    };
    private static final int[] red0Green5 =
    {
        58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63
    };
    private static final int[] red0Green6 =
    {
        58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63
    };
    private static final int[] red0Green7 =
    {
        64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69
    };
    private static final int[] red0Green8 =
    {
        64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69
    };
    private static final int[] red0Green9 =
    {
        64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69
    };
    private static final int[] red0Green10 =
    {
        10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14
    };
    private static final int[] red1Green0 =
    {
        76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81
    };
    private static final int[] red1Green1 =
    {
        82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87
    };
    private static final int[] red1Green2 =
    {
        88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93
    };
    private static final int[] red1Green3 =
    {
        88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93
    };
    private static final int[] red1Green4 =
    {
        94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99
    };
    private static final int[] red1Green5 =
    {
        94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99
    };
    private static final int[] red1Green6 =
    {
        94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99
    };
    private static final int[] red1Green7 =
    {
        100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105
    };
    private static final int[] red1Green8 =
    {
        100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105
    };
    private static final int[] red1Green9 =
    {
        100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105
    };
    private static final int[] red1Green10 =
    {
        106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111
    };
    private static final int[] red2Green0 =
    {
        112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117
    };
    private static final int[] red2Green1 =
    {
        118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123
    };
    private static final int[] red2Green2 =
    {
        124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129
    };
    private static final int[] red2Green3 =
    {
        124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129
    };
    private static final int[] red2Green4 =
    {
        130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
    };
    private static final int[] red2Green5 =
    {
        130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
    };
    private static final int[] red2Green6 =
    {
        130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
    };
    private static final int[] red2Green7 =
    {
        136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
    };
    private static final int[] red2Green8 =
    {
        136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
    };
    private static final int[] red2Green9 =
    {
        136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
    };
    private static final int[] red2Green10 =
    {
        142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147
    };
    private static final int[] red3Green0 =
    {
        1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117
    };
    private static final int[] red3Green1 =
    {
        118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123
    };
    private static final int[] red3Green2 =
    {
        124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129
    };
    private static final int[] red3Green3 =
    {
        3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129
    };
    private static final int[] red3Green4 =
    {
        3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135
    };
    private static final int[] red3Green5 =
    {
        130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
    };
    private static final int[] red3Green6 =
    {
        130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
    };
    private static final int[] red3Green7 =
    {
        136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
    };
    private static final int[] red3Green8 =
    {
        136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
    };
    private static final int[] red3Green9 =
    {
        136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
    };
    private static final int[] red3Green10 =
    {
        142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147
    };
    private static final int[] red4Green0 =
    {
        1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153
    };
    private static final int[] red4Green1 =
    {
        154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159
    };
    private static final int[] red4Green2 =
    {
        160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
    };
    private static final int[] red4Green3 =
    {
        3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165
    };
    private static final int[] red4Green4 =
    {
        3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red4Green5 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red4Green6 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red4Green7 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red4Green8 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red4Green9 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red4Green10 =
    {
        178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183
    };
    private static final int[] red5Green0 =
    {
        148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153
    };
    private static final int[] red5Green1 =
    {
        154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159
    };
    private static final int[] red5Green2 =
    {
        160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
    };
    private static final int[] red5Green3 =
    {
        160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
    };
    private static final int[] red5Green4 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red5Green5 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red5Green6 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red5Green7 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red5Green8 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red5Green9 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red5Green10 =
    {
        178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183
    };
    private static final int[] red6Green0 =
    {
        148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153
    };
    private static final int[] red6Green1 =
    {
        154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159
    };
    private static final int[] red6Green2 =
    {
        160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
    };
    private static final int[] red6Green3 =
    {
        160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
    };
    private static final int[] red6Green4 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red6Green5 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red6Green6 =
    {
        166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
    };
    private static final int[] red6Green7 =
    {
        172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177
    };
    private static final int[] red6Green8 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red6Green9 =
    {
        172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
    };
    private static final int[] red6Green10 =
    {
        178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183
    };
    private static final int[] red7Green0 =
    {
        184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189
    };
    private static final int[] red7Green1 =
    {
        190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195
    };
    private static final int[] red7Green2 =
    {
        196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
    };
    private static final int[] red7Green3 =
    {
        196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
    };
    private static final int[] red7Green4 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red7Green5 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red7Green6 =
    {
        202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207
    };
    private static final int[] red7Green7 =
    {
        208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213
    };
    private static final int[] red7Green8 =
    {
        208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213
    };
    private static final int[] red7Green9 =
    {
        208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
    };
    private static final int[] red7Green10 =
    {
        214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219
    };
    private static final int[] red8Green0 =
    {
        184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189
    };
    private static final int[] red8Green1 =
    {
        190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195
    };
    private static final int[] red8Green2 =
    {
        196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
    };
    private static final int[] red8Green3 =
    {
        196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
    };
    private static final int[] red8Green4 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red8Green5 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red8Green6 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red8Green7 =
    {
        208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213
    };
    private static final int[] red8Green8 =
    {
        208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
    };
    private static final int[] red8Green9 =
    {
        208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
    };
    private static final int[] red8Green10 =
    {
        214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219
    };
    private static final int[] red9Green0 =
    {
        184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189
    };
    private static final int[] red9Green1 =
    {
        190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195
    };
    private static final int[] red9Green2 =
    {
        196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
    };
    private static final int[] red9Green3 =
    {
        196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
    };
    private static final int[] red9Green4 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red9Green5 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red9Green6 =
    {
        202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
    };
    private static final int[] red9Green7 =
    {
        208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
    };
    private static final int[] red9Green8 =
    {
        208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
    };
    private static final int[] red9Green9 =
    {
        208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
    };
    private static final int[] red9Green10 =
    {
        214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219
    };
    private static final int[] red10Green0 =
    {
        9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13
    };
    private static final int[] red10Green1 =
    {
        226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231
    };
    private static final int[] red10Green2 =
    {
        232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237
    };
    private static final int[] red10Green3 =
    {
        232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237
    };
    private static final int[] red10Green4 =
    {
        238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243
    };
    private static final int[] red10Green5 =
    {
        238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243
    };
    private static final int[] red10Green6 =
    {
        238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243
    };
    private static final int[] red10Green7 =
    {
        244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249
    };
    private static final int[] red10Green8 =
    {
        244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249
    };
    private static final int[] red10Green9 =
    {
        244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249
    };
    private static final int[] red10Green10 =
    {
        11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15
    };

    /**
     * Each redN array lists its 11 green rows in green-level order, and colorCube lists the eleven
     * redN arrays in red-level order. A lookup therefore reads colorCube[red level][green
     * level][blue level]. Adding or removing a level means resizing all three dimensions and
     * levelBounds together.
     */
    private static final int[][] red0 =
    {
        red0Green0, red0Green1, red0Green2, red0Green3, red0Green4, red0Green5, red0Green6, red0Green7, red0Green8, red0Green9, red0Green10
    };

    private static final int[][] red1 =
    {
        red1Green0, red1Green1, red1Green2, red1Green3, red1Green4, red1Green5, red1Green6, red1Green7, red1Green8, red1Green9, red1Green10
    };
    private static final int[][] red2 =
    {
        red2Green0, red2Green1, red2Green2, red2Green3, red2Green4, red2Green5, red2Green6, red2Green7, red2Green8, red2Green9, red2Green10
    };
    private static final int[][] red3 =
    {
        red3Green0, red3Green1, red3Green2, red3Green3, red3Green4, red3Green5, red3Green6, red3Green7, red3Green8, red3Green9, red3Green10
    };
    private static final int[][] red4 =
    {
        red4Green0, red4Green1, red4Green2, red4Green3, red4Green4, red4Green5, red4Green6, red4Green7, red4Green8, red4Green9, red4Green10
    };
    private static final int[][] red5 =
    {
        red5Green0, red5Green1, red5Green2, red5Green3, red5Green4, red5Green5, red5Green6, red5Green7, red5Green8, red5Green9, red5Green10
    };
    private static final int[][] red6 =
    {
        red6Green0, red6Green1, red6Green2, red6Green3, red6Green4, red6Green5, red6Green6, red6Green7, red6Green8, red6Green9, red6Green10
    };
    private static final int[][] red7 =
    {
        red7Green0, red7Green1, red7Green2, red7Green3, red7Green4, red7Green5, red7Green6, red7Green7, red7Green8, red7Green9, red7Green10
    };
    private static final int[][] red8 =
    {
        red8Green0, red8Green1, red8Green2, red8Green3, red8Green4, red8Green5, red8Green6, red8Green7, red8Green8, red8Green9, red8Green10
    };
    private static final int[][] red9 =
    {
        red9Green0, red9Green1, red9Green2, red9Green3, red9Green4, red9Green5, red9Green6, red9Green7, red9Green8, red9Green9, red9Green10
    };
    private static final int[][] red10 =
    {
        red10Green0, red10Green1, red10Green2, red10Green3, red10Green4, red10Green5, red10Green6, red10Green7, red10Green8, red10Green9, red10Green10
    };
    // Palette index by red, green and blue level.
    private static final int[][][] colorCube =
    {
        red0, red1, red2, red3, red4, red5, red6, red7, red8, red9, red10
    };

    /**
     * Only forwards both arguments to the superclass. The width, height, offsetY, spaceMode and
     * symbolModules values read below are inherited, since none is declared here.
     */
    public CubeColorIndexer(BitmapImage2 image2, StreamSource2 streamSource2)
    {
        super(image2, streamSource2);
    }

    /**
     * Treats each entry of intPixels as a packed RGB value and stores its quantized cube index,
     * not its low byte. intPixels needs at least width*height entries in row-major order.
     */
    @Override
    protected void packIndexedRows(int[] intPixels, byte[] bytes)
    {
        packRows(intPixels, bytes, true);
    }

    /**
     * Packs samples without colour mapping, so each stored byte is the low 8 bits of the sample
     * value; a sample of 300, for example, is stored as 44.
     */
    @Override
    protected void packRawRows(byte[] bytes)
    {
        // Passes null as the last argument and uses the returned array as is. packRows then reads
        // it as width*height values in row-major order.
        int[] intPixels = spaceMode().getSamples(spaceMode, offsetY, width, height, 0, (int[]) null);
        packRows(intPixels, bytes, false);
    }

    /**
     * Writes height rows of width bytes into bytes, starting at index 0, and mapColors chooses
     * between cube quantization and taking the low byte. The input is dense, but the output skips
     * symbolModules positions per row. bytes therefore needs at least height*width +
     * (height-1)*symbolModules entries. With width 3, height 2 and symbolModules 1, pixels 0..2 go
     * to bytes 0..2, pixels 3..5 go to bytes 4..6, and byte 3 is left untouched.
     */
    private void packRows(int[] intPixels, byte[] bytes, boolean mapColors)
    {
        // Running write position in bytes. It carries across rows, so the per-row gaps add up.
        int i = 0;
        // Rows are packed top to bottom, so the output order matches the row-major input order
        // apart from the gaps.
        for (int row = 0; row < height; row++)
        {
            for (int column = 0; column < width; column++)
            {
                // Input is read densely: row r starts at r*width whatever the gap in the output.
                int pixel = intPixels[row * width + column];
                // In raw mode every bit above the lowest 8 is dropped. In mapped mode the whole
                // packed value goes to the cube lookup.
                int mapPixelToIndex = mapColors ? mapPixelToIndex(pixel) : pixel & 255;
                int target = i;
                i++;
                // The cast keeps the low 8 bits, so indexes 128..255 are stored as negative byte
                // values with the same bit pattern.
                bytes[target] = (byte) mapPixelToIndex;
            }
            // After each row, skip symbolModules output positions; a value of 0 makes the output
            // dense. The skip also runs after the last row, but then it only moves i, which is not
            // read again.
            i += symbolModules;
        }
    }

    /**
     * Splits the packed value into 8-bit red (bits 16 to 23), green (bits 8 to 15) and blue (bits
     * 0 to 7). Bits 24 and up are ignored, so 0xFF804050 and 0x00804050 give the same index.
     */
    private int mapPixelToIndex(int rgb)
    {
        // Worked example: rgb 0x008050F0 gives red 128, green 80 and blue 240. levelOf turns these
        // into levels 4, 2 and 10, which selects entry 10 of red4Green2.
        return quantizeRgb((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255);
    }

    /**
     * Quantizes each channel on its own with the same bounds, then looks up the combined triple of
     * levels. Colours whose three channels fall in the same three bands share one index.
     */
    private int quantizeRgb(int red, int green, int blue)
    {
        // Each argument is in 0..255, so each level is in 0..10, which keeps all three lookups
        // inside the cube.
        return colorCube[levelOf(red)][levelOf(green)][levelOf(blue)];
    }

    /**
     * Returns the index of the last bound that is not above component: it scans upward for the
     * first bound that exceeds it and steps back one. The bounds must stay ascending for this to
     * work. The levels are uneven: 0..31 map to 0 and 32..79 to 1, 80..111 to 2, and from 112
     * upward each level spans 16 values (level 3 covers 112..127).
     */
    private int levelOf(int component)
    {
        // The scan stops at the first bound above component, so it makes at most 11 comparisons
        // per channel.
        for (int level = 0; level < levelBounds.length; level++)
        {
            // Since levelBounds[0] is 0, this test cannot succeed at level 0 for a non-negative
            // component, so the smallest result is 0. A negative component would return -1 and
            // index the cube out of range; the masking in mapPixelToIndex keeps every component in
            // 0..255.
            if (component < levelBounds[level])
            {
                // Example: component 150 first falls below bound 160 at level 6, so level 5 is
                // returned. Component 128 first falls below 144 at level 5, giving 4.
                return level - 1;
            }
        }
        // Reached for components 224..255, which are not below any bound and get the top level,
        // 10.
        return levelBounds.length - 1;
    }
}
