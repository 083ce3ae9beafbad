/*
 * Doubles each line's width by writing each of the first width / 2 samples of its width-long slot
 * twice into a new array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

class NearestUpsampler implements ByteResampler {
    public NearestUpsampler() {
    }

    @Override
    public byte[] resample(byte[] inputData, int width, int height) {
        byte[] result = new byte[width * height];
        for (int i = 0; i < height; i++) {
            int toIndex = 0;
            int fromIndex = width * i;
            // With an odd width, the last column of each output line stays 0.
            for (int values = width >> 1, j = 0; j < values; j++) {
                byte fromValue = inputData[fromIndex + j];
                result[fromIndex + toIndex] = fromValue;
                result[fromIndex + toIndex + 1] = fromValue;
                toIndex += 2;
            }
        }
        return result;
    }
}
