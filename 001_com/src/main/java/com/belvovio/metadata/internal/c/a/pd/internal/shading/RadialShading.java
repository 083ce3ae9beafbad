/*
 * Radial shading pattern, shading type 3. It is either loaded by name from a page's resources with
 * its type verified, or created through ShadingFactory.createRadialShading from a color space,
 * background, domain box and decode values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ElementOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ShadingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.ShadingDomain;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;

public class RadialShading extends ShadingPattern {
    public RadialShading(PdfPage page, PdfName patternName) {
        super(page, patternName, 3);
    }

    public RadialShading(PdfPage page, ColorSpace2 colorSpace, Color2 background, ShadingDomain box, double[] decode) {
        PdfName[] outPattern = new PdfName[]{this.pattern};
        // A PdfPage is reduced to its tree's resource owner, whereas the ElementOwner constructor
        // below passes the owner to the factory unchanged.
        this.setShading(ShadingFactory.createRadialShading(page.getTree().getResourceOwner(), colorSpace, background, box, decode, outPattern));
        this.pattern = outPattern[0];
    }

    public RadialShading(ElementOwner page, ColorSpace2 colorSpace, Color2 background, ShadingDomain box, double[] decode) {
        PdfName[] outPattern = new PdfName[]{this.pattern};
        this.setShading(ShadingFactory.createRadialShading(page, colorSpace, background, box, decode, outPattern));
        this.pattern = outPattern[0];
    }

    public RadialShading(ElementOwner page, PdfName patternName) {
        super(page, patternName, 3);
        // This runs after the super constructor has loaded the shading; any type other than 3
        // throws with a radial-specific message.
        if (this.getShading().getShadingSpec().getShadingType() != 3) {
            throw new ArgumentException2("Invalid shading type. Should be Radial");
        }
    }

    @Override
    public int getShadingType() {
        return 3;
    }
}
