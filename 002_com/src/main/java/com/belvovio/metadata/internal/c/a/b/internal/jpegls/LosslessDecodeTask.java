package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.exceptions.UnsupportedScanException;

/**
 * Encapsulates the information required to decode a segment of lossless JPEG-LS data.
 */
public class LosslessDecodeTask extends DecodeTask {

    private final byte[][] components;
    private final int[] offsets;
    private final ScanHeader header;

    /**
     * Initializes a new instance of the {@code LosslessDecodeTask} class.
     * 
     * @param components The components.
     * @param offsets The offsets.
     * @param header The header data.
     */
    public LosslessDecodeTask(byte[][] components, int[] offsets, ScanHeader header) {
        this.components = components;
        this.offsets = offsets;
        this.header = header;
    }

    /**
     * Decodes an accumulated segment of raw lossless JPEG data.
     * 
     * @param input The input source.
     */
    @Override
    public void run(JpegInputSource input) {
        // Builds one component reader per scan component, each with its own buffer, offset and
        // scaled width. components and offsets must have at least getComponentCount() entries.
        JpegLsEncoderBase reader = createScanCoder(input, header, header.getFrame());
        ScanComponent[] scanComponents = new ScanComponent[header.getComponentCount()];

        for (int i = 0; i < header.getComponentCount(); i++) {
            scanComponents[i] = createComponent(i,
                components[i],
                offsets[i],
                header,
                header.getScaledWidths()[i]);
        }

        // Scan type 1 decodes interleaved, type 2 sequentially, and any other type is rejected.
        switch (header.getScanType()) {
            case 1:
                reader.encodeInterleaved(scanComponents);
                break;
            case 2:
                reader.encodeSequential(scanComponents);
                break;
            default:
                throw new UnsupportedScanException();
        }
    }
}
