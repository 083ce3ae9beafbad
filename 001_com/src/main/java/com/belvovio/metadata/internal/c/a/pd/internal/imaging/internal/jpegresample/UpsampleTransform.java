/*
 * Expands a component's byte rows by repeating each byte horizontally and then copying each
 * expanded row downward. The repeat factors come from the stored width and height divided by the
 * component's getDcTable and getAcTable bytes, so the constructor arguments decide the output
 * layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;

/**
 * Upsampling decompression transform.
 */
public class UpsampleTransform implements ByteResampler
{
    private final FrameComponent component;
    private final int width;
    private final int height;

    /**
     * Initializes a new instance of the {@link UpsampleTransform} class.
     *
     * @param component The component.
     * @param width    The width.
     * @param height   The height.
     */
    public UpsampleTransform(FrameComponent component, int width, int height)
    {
        this.component = component;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] upsample(byte[] buffer, int width, int height)
    {
        // With width 16 and a getDcTable byte of 8, each byte is repeated 2 times; with a byte of
        // 16 it is written once.
        int componentWidth = this.width / (component.getDcTable() & 0xff);
        int componentHeight = this.height / (component.getAcTable() & 0xff);
        int componentIndex = component.componentIndex;
        // size and size2 are the same output row length in bytes: componentIndex 1 and
        // componentWidth 2 give 16. If either factor is 0, the division below throws
        // ArithmeticException.
        int size = componentIndex * componentWidth * 8;
        int size2 = componentIndex * componentWidth * 8;
        int numBlocks = buffer.length / size2;

        byte[] result = new byte[size2 * numBlocks];

        int i = 0;
        for (int blockIndex = 0; blockIndex < numBlocks; blockIndex++)
        {
            int dstOffset = 0;

            // Reads componentIndex * 8 source bytes per row, starting at i * size, so source rows
            // are taken at the output row stride.
            for (int bytePointer = 0; bytePointer < componentIndex * 8; bytePointer++)
            {
                byte value = buffer[i * size + bytePointer];

                // Repeat pixels horizontally
                for (int pixel = componentWidth; pixel > 0; pixel--)
                {
                    result[blockIndex * size + dstOffset] = value;
                    dstOffset++;
                }
            }

            // Repeat column with pixels vertically
            if (componentHeight > 1)
            {
                for (int v = 1; v < componentHeight; v++)
                {
                    // Each extra row copies the row just written to the next one and advances
                    // blockIndex, so componentHeight 2 turns one expanded row into two.
                    System.arraycopy(result, blockIndex * size, result, (blockIndex + 1) * size, size);
                    blockIndex++;
                }
            }

            // i counts source rows and advances once per group of expanded rows.
            i++;
        }

        return result;
    }
}
