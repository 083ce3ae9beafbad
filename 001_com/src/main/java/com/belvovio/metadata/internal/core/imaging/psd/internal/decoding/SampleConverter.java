/*
 * Converts a packed byte array of samples into row 0 of a float or int buffer. readSamples picks
 * an element format from bitDepth: 0 reads 2-byte integers, 1 reads 4-byte integers, 2 reads
 * 4-byte floats and 3 reads 8-byte doubles; other codes leave the buffer untouched. Each reader
 * walks the bytes from position 0 with ByteConverter.read, which fills a one-element array, and
 * writes each value at the matching index.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.decoding;

import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.ByteConverter;

public final class SampleConverter {

    /**
     * offset is used as the number of samples, read as an unsigned 32-bit count. samples must hold
     * that count times the element width in bytes, and buffer[0] must have at least that many
     * entries.
     */
    public static void readSamples(int bitDepth, byte[] samples, float[][] buffer, long offset)
    {
        switch (bitDepth)
        {
            case 0:
                readUnsignedShorts(samples, buffer, offset);
                break;
            case 1:
                readUnsignedInts(samples, buffer, offset);
                break;
            case 2:
                readFloats(samples, buffer, offset);
                break;
            case 3:
                readDoubles(samples, buffer, offset);
                break;
        }
    }

    /**
     * Same dispatch as the float overload. Float and double values pass through Converter.toInt,
     * and integer values through Converter.longToInt.
     */
    public static void readSamples(int bitDepth, byte[] samples, int[][] buffer, long offset)
    {
        switch (bitDepth)
        {
            case 0:
                readUnsignedShortsAsInts(samples, buffer, offset);
                break;
            case 1:
                readUnsignedIntsAsInts(samples, buffer, offset);
                break;
            case 2:
                readFloatsAsInts(samples, buffer, offset);
                break;
            case 3:
                readDoublesAsInts(samples, buffer, offset);
                break;
        }
    }

    private static void readFloats(byte[] samples, float[][] buffer, long offset)
    {
        float sample = 0f;
        long position = 0;
        // Example: offset 3 reads bytes 0..3, 4..7 and 8..11 into buffer[0][0], [1] and [2].
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            // ByteConverter.read returns its result through this one-element array.
            float[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef);
            sample = sampleRef[0];

            // The byte position advances by the element width while i advances by one, which maps
            // each 4-byte group to one sample slot.
            position = (position & 4294967295L) + 4 & 4294967295L;

            buffer[0][i] = sample;
        }
    }

    private static void readFloatsAsInts(byte[] samples, int[][] buffer, long offset)
    {
        float sample = 0f;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            float[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 4 & 4294967295L;

            buffer[0][i] = com.belvovio.metadata.internal.core.imaging.psd.internal.common.Converter.toInt(sample);
        }
    }

    private static void readDoubles(byte[] samples, float[][] buffer, long offset)
    {
        double sample = 0D;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            double[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 8L & 4294967295L;

            // Narrowing to float can round the double.
            buffer[0][i] = (float)sample;
        }
    }

    private static void readDoublesAsInts(byte[] samples, int[][] buffer, long offset)
    {
        double sample = 0D;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            double[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 8L & 4294967295L;

            buffer[0][i] = com.belvovio.metadata.internal.core.imaging.psd.internal.common.Converter.toInt(sample);
        }
    }

    private static void readUnsignedShorts(byte[] samples, float[][] buffer, long offset)
    {
        long sample = 0L;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            long[] sampleRef = {sample};
            // Reads 2 bytes into a long.
            ByteConverter.read(samples, position, sampleRef, 2L);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 2L & 4294967295L;

            // A float holds integers exactly up to 2^24, which covers any 2-byte value.
            buffer[0][i] = sample;
        }
    }

    private static void readUnsignedShortsAsInts(byte[] samples, int[][] buffer, long offset)
    {
        long sample = 0L;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            long[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef, 2L);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 2L & 4294967295L;

            buffer[0][i] = com.belvovio.metadata.internal.core.imaging.psd.internal.common.Converter.longToInt(sample);
        }
    }

    private static void readUnsignedInts(byte[] samples, float[][] buffer, long offset)
    {
        long sample = 0L;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            long[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef, 4L);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 4 & 4294967295L;

            // Values above 2^24 are rounded when they become a float.
            buffer[0][i] = sample;
        }
    }

    private static void readUnsignedIntsAsInts(byte[] samples, int[][] buffer, long offset)
    {
        long sample = 0L;
        long position = 0;
        for (int i = 0; i < (offset & 4294967295L); i++)
        {
            long[] sampleRef = {sample};
            ByteConverter.read(samples, position, sampleRef, 4L);
            sample = sampleRef[0];

            position = (position & 4294967295L) + 4 & 4294967295L;

            buffer[0][i] = com.belvovio.metadata.internal.core.imaging.psd.internal.common.Converter.longToInt(sample);
        }
    }
}
