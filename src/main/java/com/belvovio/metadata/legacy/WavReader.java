package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.PmxRiffPackage;
import com.belvovio.metadata.core.RiffChunk;

/**
 * Reads a WAV file: the audio properties of its "fmt " chunk, and its XMP packet (the _PMX chunk
 * of the RIFF form).
 */
final class WavReader extends PmxRiffPackage implements com.belvovio.metadata.internal.c.a.ms.e.R {
    WavReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), ByteOrder.LittleEndian, "WAVE");
    }

    /**
     * Reads the audio info from the "fmt " chunk.
     */
    final WavAudioInfo readAudioInfo() {
        RiffChunk chunk = findChunk("fmt ", 1);
        if (chunk == null || chunk.getData().length < 16) {
            throw new InvalidFormatException("The fmt chunk of the WAV file is missing");
        }
        byte[] data = chunk.getData();
        WavAudioInfo info = new WavAudioInfo();
        info.setAudioFormat((int) getStreamHelper().toUnsigned(data, 0, 2));
        info.setNumberOfChannels((int) getStreamHelper().toUnsigned(data, 2, 2));
        info.setSampleRate((int) getStreamHelper().toUnsigned(data, 4, 4));
        info.setByteRate((int) getStreamHelper().toUnsigned(data, 8, 4));
        info.setBlockAlign((int) getStreamHelper().toUnsigned(data, 12, 2));
        info.setBitsPerSample((int) getStreamHelper().toUnsigned(data, 14, 2));
        return info;
    }

    /**
     * The stream belongs to the format, which closes it.
     */
    public final void dispose() {
    }
}
