/*
 * Chooses the painter for one end of an open path from the start or end cap code in the context's
 * settings. It returns null whenever no cap should be drawn, so callers must check for null.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.lineends;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.pens.LineEndSettings;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.OutlineSpan;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.BarEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.ButtEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.CircleEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.CustomPathEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.ScaledArrowEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.ScaledBarEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.ScaledDiamondEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.RoundEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.SlashEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.capshapes.SquareEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.customcaps.OutlinedLineEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.customcaps.PathTransformLineEnd;
import com.belvovio.metadata.internal.imaging.raster2.internal.paths.RenderState;

public class LineEndFactory {
    public static LineEndPainter create(RenderState state, boolean isClosed, boolean isStart) {
        // A closed path has no ends, so no painter is made.
        if (isClosed) {
            return null;
        }
        LineEndSettings settings = state.getContext().getSettings();
        // isStart decides which cap code is read, and any code not listed below falls through to
        // null.
        switch(isStart ? settings.getStartCap() : settings.getEndCap()) {
            case 0:
                return null;
            case 1:
                // Codes 1 to 3 use a fixed shape under an identity transform and otherwise a
                // scaled shape given half the pen width. For example, width 6 with a rotated
                // transform passes a size of 3.0.
                return settings.getTransform().isIdentity() ? new ButtEnd() : new ScaledBarEnd(settings.getWidth() / 2f, settings.getTransform().toAffineTransform());
            case 2:
                return settings.getTransform().isIdentity() ? new CircleEnd() : new ScaledArrowEnd(settings.getWidth() / 2f, settings.getTransform().toAffineTransform());
            case 3:
                return settings.getTransform().isIdentity() ? new RoundEnd() : new ScaledDiamondEnd(settings.getWidth() / 2f, settings.getTransform().toAffineTransform());
            case 17:
                return new SlashEnd();
            case 18:
                return new BarEnd(settings.getWidth());
            case 19:
                return new CustomPathEnd(state.getWorldTransform(), state.getContext());
            case 20:
                return new SquareEnd();
            case 255:
                // Code 255 is a custom cap: a span with a stroke path gets the tessellating
                // painter, and any other span gets the fill-path painter. A RecordException thrown
                // anywhere in this block also yields null.
                try {
                    OutlineSpan span = isStart ? settings.getCustomStartCap() : settings.getCustomEndCap();
                    if (span.hasStrokePath()) {
                        return new OutlinedLineEnd(state);
                    } else {
                        return new PathTransformLineEnd(state.getWorldTransform(), state.getContext());
                    }
                } catch (RecordException ex) {
                    return null;
                }
        }
        return null;
    }
}
