/*
 * Tiling pattern used as a color. Two constructors build a new tiling through ShadingFactory from
 * a four-number bounding box and x and y steps. They register it under a pattern name that starts
 * as P0 and can be replaced by the factory. The third constructor looks up an existing pattern
 * stream by name in the page's resources. When the pattern color space has an underlying space,
 * that space becomes colorSpace and its initial color becomes the background; getResources then
 * lists the background's resources ahead of the pattern name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.shading;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.PatternColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ElementOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ShadingFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.TilingInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.ShadingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;

import java.util.Iterator;

public class TilingPattern extends ColorComponents {
    private static double[] EMPTY = new double[0];
    private PdfName pattern;
    private TilingInfo tiling;
    private ColorSpace2 colorSpace;
    private Color2 background;
    private static double defaultSize = 6000.0;

    /**
     * Builds a tiling without any color space, so colorSpace and background stay null and
     * setBackground rejects every value.
     */
    public TilingPattern(ElementOwner page, int paintType, double[] bbox, double xStep, double yStep) {
        // Any length other than exactly four throws before a PDF object is created; a null array
        // throws NullPointerException.
        if (bbox.length != 4) {
            throw new ArgumentException2("invalid BBox");
        }
        // Each bbox value becomes a PdfNumber in an array created in the page's context, keeping
        // the input order.
        PdfArray bboxArray = ShadingFactory.createArray((EngineContext) page);
        for (double _bbox : bbox) {
            bboxArray.add(ShadingFactory.createNumber(_bbox));
        }
        PdfNumber xStepNumber = ShadingFactory.createNumber(xStep);
        PdfNumber yStepNumber = ShadingFactory.createNumber(yStep);
        this.pattern = ShadingFactory.createName("P0");
        PdfName[] outPattern = new PdfName[]{this.pattern};
        // Passes 1 as the second factory argument, the same value the next constructor uses when
        // there is no underlying space.
        this.tiling = ShadingFactory.createTilingPattern(page, 1, paintType, bboxArray, xStepNumber, yStepNumber, outPattern);
        this.pattern = outPattern[0];
    }

    public TilingPattern(ElementOwner page, ColorSpace2 colorSpace, int paintType, double[] bbox, double xStep, double yStep) {
        // A null colorSpace throws NullPointerException here; a type other than 512 is rejected
        // before the cast.
        if (colorSpace.getType() != 512) {
            throw new ArgumentException2("Invalid type of colorSpace");
        }
        PatternColorSpace pcs = (PatternColorSpace) colorSpace;
        if (bbox.length != 4) {
            throw new ArgumentException2("invalid BBox");
        }
        PdfArray bboxArray = ShadingFactory.createArray((EngineContext) page);
        for (double _bbox : bbox) {
            bboxArray.add(ShadingFactory.createNumber(_bbox));
        }
        PdfNumber xStepNumber = ShadingFactory.createNumber(xStep);
        PdfNumber yStepNumber = ShadingFactory.createNumber(yStep);
        this.pattern = ShadingFactory.createName("P0");

        // The second factory argument is 2 when an underlying space exists and 1 otherwise; the
        // rest of the call is the same.
        if (pcs.getUnderlying() != null) {
            PdfName[] outPattern = new PdfName[]{this.pattern};
            this.tiling = ShadingFactory.createTilingPattern(page, 2, paintType, bboxArray, xStepNumber, yStepNumber, outPattern);
            this.pattern = outPattern[0];
        } else {
            PdfName[] outPattern = new PdfName[]{this.pattern};
            this.tiling = ShadingFactory.createTilingPattern(page, 1, paintType, bboxArray, xStepNumber, yStepNumber, outPattern);
            this.pattern = outPattern[0];
        }

        // May be null; then background stays null.
        this.colorSpace = pcs.getUnderlying();
        if (this.getColorSpace() != null) {
            // Goes through setBackground, so construction throws unless the initial color's space
            // type matches the underlying space's type.
            this.setBackground(this.getColorSpace().getInitialColor());
        }
    }

    public TilingPattern(ColorSpace2 colorSpace, PdfName patternName, ElementOwner page) {
        if (colorSpace.getType() != 512) {
            throw new ArgumentException2("Invalid type of colorSpace");
        } else if (page.getResources() == null) {
            throw new ArgumentException2("patternName");
        } else {
            // Each key is compared ordinally with the pattern name's string; on a match, that
            // entry's stream becomes the TilingInfo.
            for (String key : page.getResources().getKeys()) {
                if (StringHelper.isEqualOrdinal(patternName.getName(), key)) {
                    this.tiling = new TilingInfo(page.getResources().getItem(key).getStream());
                }
            }
            // tiling is still null when no key matched, which includes an empty resources
            // dictionary.
            if (this.tiling == null) {
                throw new ArgumentException2("patternName");
            } else {
                this.pattern = patternName;
                PatternColorSpace pcs = (PatternColorSpace) colorSpace;
                if (pcs.getUnderlying() != null) {
                    this.colorSpace = pcs.getUnderlying();
                    // Assigned directly, unlike in the creating constructor, so no type check
                    // against the underlying space runs here.
                    this.background = this.colorSpace.getInitialColor();
                }
            }
        }
    }

    public TilingInfo getTiling() {
        return this.tiling;
    }

    public PdfName getPatternName() {
        return this.pattern;
    }

    public ShadingFunction getTilingFunction() {
        return this.tiling.getFunction();
    }

    public PdfMatrix getTilingMatrix() {
        return this.tiling.getMatrix();
    }

    public ElementOwner getBoundingBox() {
        return this.tiling.getOwner();
    }

    public double getXStep() {
        return this.tiling.getXStep().getValue();
    }

    public double getYStep() {
        return this.tiling.getYStep().getValue();
    }

    public ColorSpace2 getColorSpace() {
        return this.colorSpace;
    }

    public Color2 getBackground() {
        return this.background;
    }

    public void setBackground(Color2 value) {
        // Allowed only when an underlying color space exists. A value whose space type differs
        // from that space's type is refused, and a null value throws NullPointerException at
        // getSpaceType.
        if (this.getColorSpace() == null) {
            throw new ArgumentException2("Supports only for uncolored tilling pattern.");
        } else if (this.getColorSpace().getType() != value.getSpaceType()) {
            throw new ArgumentException2("Wrong color type");
        } else {
            this.background = value;
        }
    }

    @Override
    public IGenericList<EngineObject> getResources() {
        GenericList<EngineObject> result = new GenericList();
        // Background resources are gathered only when colorSpace is set; in every constructor that
        // is also when background is assigned.
        if (this.getColorSpace() != null) {
            Iterator iterator = this.getBackground().getResources().iterator();

            while (iterator.hasNext()) {
                EngineObject res = (EngineObject) iterator.next();
                result.add(res);
            }
        }

        // The pattern name is appended last, after any background resources.
        result.addItem(this.pattern);
        return result;
    }

    @Override
    protected double[] getComponents() {
        // Shared zero-length array, since a tiling pattern has no numeric components.
        return EMPTY;
    }

    @Override
    public int getSpaceType() {
        return 512;
    }
}
