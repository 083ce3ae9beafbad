/*
 * Chooses the cap renderer for one end of a stroked path from the pen's start or end cap code.
 * Closed paths, code 0 and unknown codes get null, so callers must accept a missing renderer. The
 * codes that have both a plain and a transformed variant pick the plain one when the pen transform
 * is the identity. Otherwise they pass half the pen width and the pen transform as an
 * AffineTransform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p772;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p773.OutlineCapDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p773.TransformedCapDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.ArrowCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.DiamondCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.RoundAnchorCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.RoundCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.RoundDiamondCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.SimpleArrowCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.SimpleDiamondCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.SimpleRoundCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.SquareCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774.TriangleCapRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokeContext;

public class LineCapFactory {
    /**
     * The start flag selects between the pen's start and end cap settings, and only the custom cap
     * code uses the whole StrokeContext.
     */
    public static ShapeRenderer createCap(StrokeContext pathSource, boolean closed, boolean start) {
        // A closed path has no ends, so no cap is built, whatever the pen's cap codes are.
        if (closed) {
            return null;
        }

        Pen pen = pathSource.getPen().getPen();

        switch (start ? pen.getStartCap() : pen.getEndCap()) {
            // The custom cap's hasStrokePath decides whether it is stroked as an outline or filled
            // through a transform. An ArgumentException while reading the custom cap yields no cap
            // instead of failing the stroke.
            case 255:
                try {
                    return (start ? pen.getCustomStartCap() : pen.getCustomEndCap()).hasStrokePath()
                            ? new OutlineCapDrawer(pathSource)
                            : new TransformedCapDrawer(pathSource.getTransform(), pathSource.getPen());
                } catch (ArgumentException ignore) {
                    return null;
                }
            case 2:
                // Only half the width is passed; for example, a pen of width 4 gives 2.
                return pen.getTransform().isIdentity()
                        ? new SimpleArrowCapRenderer()
                        : new ArrowCapRenderer(pen.getWidth() / 2.0f,
                        pen.getTransform().toAffineTransform());
            case 1:
                return pen.getTransform().isIdentity()
                        ? new SimpleRoundCapRenderer()
                        : new RoundCapRenderer(pen.getWidth() / 2.0f,
                        pen.getTransform().toAffineTransform());
            case 17:
                return new SquareCapRenderer();
            case 3:
                return pen.getTransform().isIdentity()
                        ? new SimpleDiamondCapRenderer()
                        : new DiamondCapRenderer(pen.getWidth() / 2.0f,
                        pen.getTransform().toAffineTransform());
            case 20:
                return new TriangleCapRenderer();
            case 18:
                // Unlike the transformed variants, this renderer receives the full pen width.
                return new RoundAnchorCapRenderer(pen.getWidth());
            case 19:
                return new RoundDiamondCapRenderer(pathSource.getTransform(), pathSource.getPen());
            // Code 0 and the default case both return null, so those ends are drawn without a cap.
            case 0:
                return null;
            default:
                return null;
        }
    }
}
