/*
 * Shared base for mesh shadings whose shading type is chosen by the subclass. The name-based
 * constructors pass that type to ShadingPattern, which checks the loaded pattern against it. The
 * other constructors pass it to ShadingFactory.createMeshShading, which builds the shading from
 * bit widths, a flag width, decode values and stream data. Subclasses still have to supply
 * getShadingType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ElementOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ShadingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.ShadingDomain;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

abstract class MeshShading extends ShadingPattern {
    public MeshShading(ElementOwner page, PdfName patternName, int shadingType) {
        super(page, patternName, shadingType);
    }

    protected MeshShading(PdfPage page, PdfName patternName, int shadingType) {
        super(page, patternName, shadingType);
    }

    protected MeshShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, byte[] stream, int shadingType) {
        // Same as the full constructor, but with no domain box.
        this(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, null, stream, shadingType);
    }

    protected MeshShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, ShadingDomain box, byte[] stream, int shadingType) {
        // The factory can write the pattern name into this array; pattern is still null before the
        // call.
        PdfName[] outPattern = new PdfName[]{this.pattern};
        this.setShading(ShadingFactory.createMeshShading(page.getTree().getResourceOwner(), colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, box, decode, stream, shadingType, outPattern));
        this.pattern = outPattern[0];
    }
}
