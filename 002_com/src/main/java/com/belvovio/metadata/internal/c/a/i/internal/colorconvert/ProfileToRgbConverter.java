/*
 * Converts inverted four-channel pixels to three-byte RGB through a color profile transform, from
 * interleaved rows or from four separate planes. Each pixel's first three flipped bytes are
 * treated as luma and two chroma values and turned into RGB by fixed coefficients. The result is
 * flipped again, clamped to 0–255 and scaled to 0–1. It goes, together with the flipped fourth
 * byte, to the transform returned by getColorTransform. The transform's three outputs are scaled
 * back to bytes, in reverse order when the destination pixel format equals 1.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.colormanagement.transform.ColorProfileTransform;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ProfileToRgbConverter extends FloatColorConverterBase
{
    @Override
    protected void convertToRgb(byte[] data, int srcOffset, int rowOffset, int count, int rowCount, byte[] bufferData,
                                int bufferOffset, int bufferStride)
    {
        boolean isReverseRgb = destFormat.getPixelFormat() == 1;

        // These arrays are allocated once per call and overwritten for every pixel.
        float[] floatInputs = new float[4];
        float[] convertedOutputs = new float[3];

        int srcIndex = srcOffset;
        int destRowIndex = bufferOffset;

        ColorProfileTransform transform = getColorTransform();

        for (int y = 0; y < rowCount; y++)
        {
            int srcPos = srcIndex;
            int destPos = destRowIndex;

            for (int x = 0; x < count; x++)
            {
                // Each stored byte is flipped as 255 minus its value, so stored 0, 127, 127, 0
                // become 255, 128, 128, 255.
                byte cyanValue = (byte) (255 - (data[srcPos++] & 0xff));
                byte magentaValue = (byte) (255 - (data[srcPos++] & 0xff));
                byte yellowValue = (byte) (255 - (data[srcPos++] & 0xff));
                byte blackValue = (byte) (255 - (data[srcPos++] & 0xff));

                // The constants fold the chroma centre of 128 into the sum: 179.456 is 1.402 × 128
                // and 135.45984 is (0.34414 + 0.71414) × 128. With the example above, red and
                // green come out as 255 and blue as about 254.97.
                float red = (cyanValue & 0xff) + 1.402f * (yellowValue & 0xff) - 179.456f;
                float green = (cyanValue & 0xff) - 0.34414f * (magentaValue & 0xff) - 0.71414f * (yellowValue & 0xff) + 135.45984f;
                float blue = (cyanValue & 0xff) + 1.7718f * (magentaValue & 0xff) - 226.816f;

                // Flipping back gives ink amounts that can fall below 0 or rise above 255, so
                // clamp limits them before the 0–1 scaling; the example gives cyan and magenta 0.
                float cvtCyan = 255.0f - red;
                float cvtMagenta = 255.0f - green;
                float cvtYellow = 255.0f - blue;

                floatInputs[0] = clamp(cvtCyan) / 255.0f;
                floatInputs[1] = clamp(cvtMagenta) / 255.0f;
                floatInputs[2] = clamp(cvtYellow) / 255.0f;
                // The fourth channel skips the chroma math and is only flipped and scaled, so the
                // example's 255 becomes 1.
                floatInputs[3] = (int) (blackValue & 0xff) / 255.0f;

                transform.convert(floatInputs, convertedOutputs);

                if (isReverseRgb)
                {
                    bufferData[destPos++] = ObjectConverter.floatToUnsignedByte(convertedOutputs[2] * 255.0f);
                    bufferData[destPos++] = ObjectConverter.floatToUnsignedByte(convertedOutputs[1] * 255.0f);
                    bufferData[destPos++] = ObjectConverter.floatToUnsignedByte(convertedOutputs[0] * 255.0f);
                }
                else
                {
                    bufferData[destPos++] = ObjectConverter.floatToUnsignedByte(convertedOutputs[0] * 255.0f);
                    bufferData[destPos++] = ObjectConverter.floatToUnsignedByte(convertedOutputs[1] * 255.0f);
                    bufferData[destPos++] = ObjectConverter.floatToUnsignedByte(convertedOutputs[2] * 255.0f);
                }
            }

            // Rows advance by srcLineSize in the source and by bufferStride in the destination,
            // independent of count.
            srcIndex += srcLineSize;
            destRowIndex += bufferStride;
        }
    }

    @Override
    protected void convertRegionToRgb(Rectangle2 r, byte[][] planes, int srcPlaneOffset, int stride, int offsetX,
                                        int rowCount, byte[] destBuffer, int destOffset, int destStride, int srcLineSize)
    {
        boolean isReverseRgb = destFormat.getPixelFormat() == 1;
        // Indexing starts at the rectangle's top row. Each column x, from left up to but not
        // including right, is added to the row start to index all four planes at once.
        int yPos = srcPlaneOffset + r.getTop() * srcLineSize;
        // Output triples are written one after another from destOffset.
        int destIndex = destOffset;

        float[] floatInputs = new float[4];
        float[] convertedOutputs = new float[3];

        int outerIndexLimit = r.getRight();
        int outerIndexStart = r.getLeft();

        ColorProfileTransform transform = getColorTransform();

        for (int y = 0; y < rowCount; y++)
        {
            for (int x = outerIndexStart; x < outerIndexLimit; x++)
            {
                int srcPos = yPos + x;
                byte cyanVal = (byte) (255 - (planes[0][srcPos] & 0xff));
                byte magentaVal = (byte) (255 - (planes[1][srcPos] & 0xff));
                byte yellowVal = (byte) (255 - (planes[2][srcPos] & 0xff));
                byte blackVal = (byte) (255 - (planes[3][srcPos] & 0xff));

                float red = (cyanVal & 0xff) + 1.402f * (yellowVal & 0xff) - 179.456f;
                float green = (cyanVal & 0xff) - 0.34414f * (magentaVal & 0xff) - 0.71414f * (yellowVal & 0xff) + 135.45984f;
                float blue = (cyanVal & 0xff) + 1.7718f * (magentaVal & 0xff) - 226.816f;

                float cvtCyan = 255.0f - red;
                float cvtMagenta = 255.0f - green;
                float cvtYellow = 255.0f - blue;

                floatInputs[0] = clamp(cvtCyan) / 255.0f;
                floatInputs[1] = clamp(cvtMagenta) / 255.0f;
                floatInputs[2] = clamp(cvtYellow) / 255.0f;
                floatInputs[3] = (int) (blackVal & 0xff) / 255.0f;

                transform.convert(floatInputs, convertedOutputs);

                if (isReverseRgb)
                {
                    destBuffer[destIndex++] = ObjectConverter.doubleToUnsignedByte(convertedOutputs[2] * 255.0);
                    destBuffer[destIndex++] = ObjectConverter.doubleToUnsignedByte(convertedOutputs[1] * 255.0);
                    destBuffer[destIndex++] = ObjectConverter.doubleToUnsignedByte(convertedOutputs[0] * 255.0);
                }
                else
                {
                    destBuffer[destIndex++] = ObjectConverter.doubleToUnsignedByte(convertedOutputs[0] * 255.0);
                    destBuffer[destIndex++] = ObjectConverter.doubleToUnsignedByte(convertedOutputs[1] * 255.0);
                    destBuffer[destIndex++] = ObjectConverter.doubleToUnsignedByte(convertedOutputs[2] * 255.0);
                }
            }

            // Only the source position moves to the next line here.
            yPos += srcLineSize;
        }
    }

    /**
     * Limits a value to 0–255; for example, -3.2 gives 0 and 300 gives 255.
     */
    private static float clamp(float value)
    {
        if (value < 0)
            return 0;
        return (float) Math.min(value, 255f);
    }
}
