package com.belvovio.metadata.legacy;

/**
 * Reads the header of a GIF file: signature "GIF", version, then the logical screen width and
 * height (little-endian).
 */
final class GifHeaderReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    GifHeaderReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        iK.g(stream, "stream");
        this.stream = stream;
    }

    /**
     * Reads the header.
     */
    GifHeader readHeader() {
        byte[] header = new byte[10];
        stream.seek(0, 0);
        if (stream.read(header, 0, header.length) != header.length
                || header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
            throw new InvalidFormatException("Invalid GIF header");
        }
        String version = new String(header, 3, 3, java.nio.charset.StandardCharsets.US_ASCII);
        int width = (header[6] & 0xFF) | (header[7] & 0xFF) << 8;
        int height = (header[8] & 0xFF) | (header[9] & 0xFF) << 8;
        return new GifHeader(version, width, height);
    }

    /**
     * The stream belongs to the format, so nothing is released here.
     */
    public void dispose() {
    }
}
