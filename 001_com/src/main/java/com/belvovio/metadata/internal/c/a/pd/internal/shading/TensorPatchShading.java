/*
 * Tensor-product patch mesh shading with a fixed shading type of 7. Each constructor passes 7 to
 * MeshShading. MeshShading either checks a named pattern from a page or resource owner against
 * that type, or asks ShadingFactory to build a mesh shading of that type. The build uses bit
 * widths, a flag width, decode values, an optional domain box and stream data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ElementOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.ShadingDomain;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

public class TensorPatchShading extends MeshShading {
    public TensorPatchShading(ElementOwner page, PdfName patternName) {
        super(page, patternName, 7);
    }

    public TensorPatchShading(PdfPage page, PdfName patternName) {
        super(page, patternName, 7);
    }

    public TensorPatchShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, byte[] stream) {
        // This path has no domain box; MeshShading passes null on.
        super(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, stream, 7);
    }

    public TensorPatchShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, ShadingDomain box, byte[] stream) {
        super(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, box, stream, 7);
    }

    @Override
    public int getShadingType() {
        return 7;
    }
}
