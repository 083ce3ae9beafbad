/*
 * Sets up a JPEG-LS scan: creates the codec for the output, builds one ComponentStream per
 * component from its table, point transform and shiftX entry, and hands the streams over
 * separately for stride 1 or interleaved for stride 2. Any other stride throws
 * NotSupportedException. ScanParameters.computeShifts must have run first, and both constructor
 * arrays need componentCount entries.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;

public class ScanProcessor extends ScalingAwareElement {
    private final ByteSource[] componentTables;
    private final int[] pointTransforms;
    private final ScanParameters parameters;

    public ScanProcessor(ByteSource[] componentTables, int[] pointTransforms, ScanParameters parameters) {
        this.componentTables = componentTables;
        this.pointTransforms = pointTransforms;
        this.parameters = parameters;
    }

    @Override
    public void decodeScan(ByteWriter output) {
        JpegLsCodec r = createCodec(output, parameters, parameters.getJpegInfo());

        int componentCount = parameters.getComponentCount();
        ComponentStream[] components = new ComponentStream[componentCount];
        int[] shiftX = parameters.getShiftX();

        for (int i = 0; i < componentCount; i++) {
            components[i] = ScalingAwareElement.createComponent(i, componentTables[i], pointTransforms[i], parameters, shiftX[i]);
        }

        // The codec and streams are created before the stride is checked, so an unsupported stride
        // fails only after that work.
        switch (parameters.getStride()) {
            case 1:
                r.setComponents(components);
                break;
            case 2:
                r.setComponentsInterleaved(components);
                break;
            default:
                throw new NotSupportedException();
        }
    }
}
