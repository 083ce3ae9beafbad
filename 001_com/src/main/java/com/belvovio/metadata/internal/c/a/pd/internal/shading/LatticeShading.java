/*
 * Represents a shading pattern of type 5 as a color. It either loads an existing named pattern
 * from a page's resources and checks its type, or has ShadingFactory build a new shading from a
 * color space, background, bit widths, vertices per row, decode values, an optional domain box and
 * stream data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ShadingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.ShadingDomain;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

public class LatticeShading extends ShadingPattern {
    public LatticeShading(PdfPage page, PdfName patternName) {
        super(page, patternName, 5);
    }

    public LatticeShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, int bitsPerCoordinate, int bitsPerComponent, int verticesPerRow, double[] decode, byte[] stream) {
        // Delegates to the full constructor with a null domain box.
        this(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, verticesPerRow, decode, null, stream);
    }

    public LatticeShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, int bitsPerCoordinate, int bitsPerComponent, int verticesPerRow, double[] decode, ShadingDomain box, byte[] stream) {
        // The one-element array lets the factory hand back the pattern name it used. It starts as
        // the inherited field, which is still null here, and whatever it holds afterward becomes
        // this.pattern.
        PdfName[] outPattern = new PdfName[]{this.pattern};
        this.setShading(ShadingFactory.createLatticeShading(page.getTree().getResourceOwner(), colorSpace, background, bitsPerCoordinate, bitsPerComponent, verticesPerRow, box, decode, stream, outPattern));
        this.pattern = outPattern[0];
    }

    @Override
    public int getShadingType() {
        return 5;
    }
}
