package com.belvovio.metadata.legacy;

/**
 * Finds the first MPEG audio frame after the ID3v2 tag and decodes its four-byte header.
 */
final class MpegHeaderReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    // Kilobits per second by bitrate index: MPEG-1 layers I, II, III, then MPEG-2/2.5 layer I and
    // layers II/III.
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    private static final String[] VERSIONS = {"MPEG Version 2.5", null, "MPEG Version 2", "MPEG Version 1"};
    private static final String[] EMPHASES = {"None", "50/15 ms", null, "CCIT J.17"};

    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    MpegHeaderReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    /**
     * Gets the header of the first valid frame, or null.
     */
    final MpegAudio getHeader() {
        long position = Id3v2Loader.getTagSize(stream);
        byte[] buffer = new byte[4096];
        while (position + 4 <= stream.getLength()) {
            stream.seek(position, 0);
            int count = stream.read(buffer, 0, buffer.length);
            if (count < 4) {
                break;
            }
            for (int i = 0; i + 3 < count; i++) {
                MpegAudio audio = decode(buffer, i, position + i);
                if (audio != null) {
                    return audio;
                }
            }
            position += count - 3;
        }
        return null;
    }

    /**
     * Decodes the header at the offset, or gives null when it is not a valid frame header.
     */
    private static MpegAudio decode(byte[] data, int offset, long headerPosition) {
        int b1 = data[offset + 1] & 0xFF;
        int b2 = data[offset + 2] & 0xFF;
        int b3 = data[offset + 3] & 0xFF;
        int version = (b1 >> 3) & 0x03;
        int layerBits = (b1 >> 1) & 0x03;
        int bitrateIndex = b2 >> 4;
        int sampleRateIndex = (b2 >> 2) & 0x03;
        if ((data[offset] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || layerBits == 0
                || bitrateIndex == 0x0F || sampleRateIndex == 3 || (b3 & 0x03) == 2) {
            return null;
        }
        int layer = 4 - layerBits;
        int table = version == 3 ? layer - 1 : (layer == 1 ? 3 : 4);
        MpegAudio audio = new MpegAudio();
        audio.setHeaderPosition(headerPosition);
        audio.setMpegAudioVersion(VERSIONS[version]);
        audio.setLayer(layer);
        // The protection bit is 0 when a CRC follows the header.
        audio.setProtected((b1 & 0x01) == 0);
        audio.setBitrate(BITRATES[table][bitrateIndex]);
        audio.setFrequency(SAMPLE_RATES[sampleRateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2));
        audio.setPaddingBit((b2 >> 1) & 0x01);
        audio.setPrivateBit((b2 & 0x01) != 0);
        audio.setChannelMode(b3 >> 6);
        audio.setModeExtensionBits((b3 >> 4) & 0x03);
        audio.setCopyright((b3 & 0x08) != 0);
        audio.setOriginal((b3 & 0x04) != 0);
        audio.setEmphasis(EMPHASES[b3 & 0x03]);
        return audio;
    }

    /**
     * The stream belongs to the format, which closes it.
     */
    public final void dispose() {
    }
}
