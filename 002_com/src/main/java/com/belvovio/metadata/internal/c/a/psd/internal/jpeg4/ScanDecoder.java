package com.belvovio.metadata.internal.c.a.psd.internal.jpeg4;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentException;

/// <summary>
/// Runs the scan codec over the bands of a scan.
/// </summary>
public class ScanDecoder extends AxisElement {
    /// <summary>
    /// The band data sources, one per component.
    /// </summary>
    private final com.belvovio.metadata.internal.imaging.formats.psd.internal.buffers.ByteBuffer2[] decoders;

    /// <summary>
    /// The per-component mapping values passed to the bands.
    /// </summary>
    private final int[] mappings;

    /// <summary>
    /// The frame parameters.
    /// </summary>
    private final ModuleContext frameInfo;

    /// <summary>
    /// Initializes a new instance of the {@link ScanDecoder} class.
    /// </summary>
    /// <param name="decoders">The band data sources, one per component.</param>
    /// <param name="mappings">The mappings.</param>
    /// <param name="frameInfo">The frame parameters.</param>
    public ScanDecoder(com.belvovio.metadata.internal.imaging.formats.psd.internal.buffers.ByteBuffer2[] decoders, int[] mappings,
                       ModuleContext frameInfo) {
        this.decoders = decoders;
        this.mappings = mappings;
        this.frameInfo = frameInfo;
    }

    /// <summary>
    /// Processes the scan.
    /// </summary>
    /// <param name="output">The output stream.</param>
    @Override
    public void decodeScan(ModuleMapper output) {
        // Creates the scan codec.
        ScanCodec regDecoder = createCodec(output, frameInfo,
            frameInfo.getCodingParameters());

        // Construct bands.
        int ncomp = frameInfo.getComponentCount();
        // One band per frame component, each using that component's width.
        Band[] bands = new Band[ncomp];
        int[] ct = frameInfo.getComponentWidths();

        for (int i = 0; i < ncomp; i++) {
            bands[i] = AxisElement.createBand(i, decoders[i], mappings[i],
                frameInfo, ct[i]);
        }

        // Processes the bands in the interleave mode of the frame.
        switch (frameInfo.getInterleaveMode()) {
            // Mode 1 decodes interleaved; mode 2 decodes plane by plane, which is also where run
            // interruption always uses context 0.
            case 1:
                regDecoder.decodeInterlaced(bands);
                break;

            case 2:
                regDecoder.decodePlanar(bands);
                break;

            default:
                // Any other mode, including 0, throws.
                throw new ArgumentException();
        }
    }
}
