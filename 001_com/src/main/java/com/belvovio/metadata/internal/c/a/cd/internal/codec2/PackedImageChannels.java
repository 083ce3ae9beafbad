/*
 * Splits an array of packed ARGB ints into four byte matrices, one per channel, using the given
 * width and a height derived from it. The constructor checks the sizes, allocates the planes and
 * fills them in a callback handed to PixelProcessor.process. The accessors then expose or replace
 * each plane and the stored dimensions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.arrays.StringHelper;

class PackedImageChannels {
    /**
     * Planes by index: 0 alpha, 1 red, 2 green, 3 blue.
     */
    private final ByteMatrix[] channels = new ByteMatrix[4];
    private int width;
    private int height;
    private int depth;

    /**
     * Initializes a new instance of the {@link PackedImageChannels} class.
     *
     * @param packedImage The packed image.
     * @param width       The width.
     */
    public PackedImageChannels(int[] packedImage, int width) {
        if (packedImage == null)
            throw new ArgumentNullException("packedImage");
        // A width of 0 would divide by zero below, and the length must split into whole rows. For
        // example, 12 ints at width 4 give height 3, while 10 ints at width 4 are rejected.
        if (width == 0 || packedImage.length == 0 || packedImage.length % width != 0)
            throw new ImageException(StringHelper.format("Either packedImage or width parameter is invalid", new Object[0]));

        // Kept in a one-element array so that the anonymous callback can read it.
        final int[] height = {packedImage.length / width};

        setWidth(width);
        setHeight(height[0]);
        setDepth(4);

        // Each plane is allocated as ByteMatrix(width, height) and is indexed as (x, y).
        for (int i = 0; i < 4; i++)
            this.channels[i] = new ByteMatrix(width, height[0]);

        // A shared read position that advances over every pixel the callback visits, so the input
        // is read row by row with y as the outer loop.
        final int[] counter = {0};
        final ByteMatrix[] planes = this.channels;

        PixelProcessor.process(packedImage, null, new PixelProcessor.Callback() {
            @Override
            public void invoke(int[] input, int[] output) {
                for (int y = 0; y < height[0]; y++)
                    for (int x = 0; x < width; x++) {
                        int value = input[counter[0]++];
                        // Example: 0x80FF4000 gives alpha 0x80, stored as byte -128, with red
                        // 0xFF, green 0x40 and blue 0x00.
                        byte alpha = (byte) ((value >> 24) & 0xFF);
                        byte red = (byte) ((value >> 16) & 0xFF);
                        byte green = (byte) ((value >> 8) & 0xFF);
                        byte blue = (byte) (value & 0xFF);
                        planes[0].set(x, y, alpha);
                        planes[1].set(x, y, red);
                        planes[2].set(x, y, green);
                        planes[3].set(x, y, blue);
                    }
            }
        });
    }

    /**
     * Gets alpha channel matrix.
     *
     * @return Alpha channel matrix.
     */
    public final ByteMatrix getAlpha() {
        return channels[0];
    }

    /**
     * Replaces the plane without checking that its size matches the width and height.
     */
    public final void setAlpha(ByteMatrix value) {

        channels[0] = value;
    }

    /**
     * Gets red channel matrix.
     *
     * @return Red channel matrix.
     */
    public final ByteMatrix getRed() {
        return channels[1];
    }

    public final void setRed(ByteMatrix value) {

        channels[1] = value;
    }

    /**
     * Gets green channel matrix.
     *
     * @return Green channel matrix.
     */
    public final ByteMatrix getGreen() {
        return channels[2];
    }

    public final void setGreen(ByteMatrix value) {

        channels[2] = value;
    }

    /**
     * Gets blue channel matrix.
     *
     * @return Blue channel matrix.
     */
    public final ByteMatrix getBlue() {
        return channels[3];
    }

    public final void setBlue(ByteMatrix value) {

        channels[3] = value;
    }

    /**
     * Gets image width.
     *
     * @return Image width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * The constructor sets the dimensions once; only subclasses can change them, and changing them
     * does not resize the planes.
     */
    protected final void setWidth(int value) {

        width = value;
    }

    /**
     * Gets image height.
     *
     * @return Image height.
     */
    public final int getHeight() {
        return height;
    }

    protected final void setHeight(int value) {

        height = value;
    }

    /**
     * Gets image depth.
     *
     * @return Image depth.
     */
    public final int getDepth() {
        return depth;
    }

    protected final void setDepth(int value) {

        depth = value;
    }
}
