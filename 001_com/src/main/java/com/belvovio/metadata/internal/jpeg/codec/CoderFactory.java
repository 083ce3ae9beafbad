/*
 * Sets up an encoding pass. It builds a predictive codec over the output buffer, creates one block
 * decoder per component from the supplied arrays, limits and itemsA counts, then runs the pass
 * that matches the interleave value in the parameters. The arrays and limits need at least
 * getCount() entries, and computeTables must have filled itemsA.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

public class CoderFactory extends DecoderFactory
{
    private final ArrayHolder[] arrays;
    private final int[] limits;
    private final CodecParameters parameters;

    public CoderFactory(ArrayHolder[] data, int[] rgb, CodecParameters header)
    {
        this.arrays = data;
        this.limits = rgb;
        this.parameters = header;
    }

    @Override
    public void configure(BitWriter buffer)
    {
        PredictiveCodec codec = this.createCodec(buffer, this.parameters, this.parameters.getTransform());
        int count = this.parameters.getCount();
        BlockDecoder[] decoders = new BlockDecoder[count];
        int[] items = this.parameters.getItemsA();

        for (int i = 0; i < count; i++)
        {
            // Each component gets its own array, limit and itemsA sample count.
            decoders[i] = DecoderFactory.createBlockDecoder(i, this.arrays[i], this.limits[i], this.parameters, items[i]);
        }

        // Values 2 and 1 match InterleaveMode SAMPLE and LINE; any other value, including NONE
        // (0), throws.
        switch (this.parameters.getBits())
        {
            case 2:
                codec.decodeSamples(decoders);
                return;

            case 1:
                codec.decodeLines(decoders);
                return;

            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
