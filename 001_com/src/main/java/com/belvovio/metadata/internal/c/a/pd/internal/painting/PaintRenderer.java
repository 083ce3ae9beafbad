/*
 * Paints an element by having subclasses build its path, set fill and stroke paints and draw
 * markers, in the order set by the computed 'paint-order' style. paint saves the canvas state
 * first, then runs either the fixed "normal" sequence or one step per paint-order keyword, and
 * restores the state at the end. In clipping mode each built path goes into the clip region, using
 * the clip rule, instead of being filled or stroked. Subclasses supply the five abstract steps,
 * and paint calls buildPath before every clip, fill or stroke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.painting;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.CssValueHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.ElementRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.GraphicsContext;

import java.util.Iterator;

public abstract class PaintRenderer<T extends Node> extends ElementRenderer<T> {

    /**
     * The keyword order here fixes the switch cases in paint: "fill" is case 0, "stroke" is case 1
     * and "markers" is case 2.
     */
    private static final StringSwitchMap PAINT_ORDER_KEYS = new StringSwitchMap("fill", "stroke", "markers");

    protected PaintRenderer(T owner, RenderContext2 context) {
        super(owner, context);
    }

    protected abstract void buildPath(GraphicsContext graphicsContext);
    protected abstract void fillAndStroke(GraphicsContext graphicsContext);
    protected abstract void setFillPaint(GraphicsContext graphicsContext);
    protected abstract void setStrokePaint(GraphicsContext graphicsContext);
    protected abstract void paintMarkers(GraphicsContext graphicsContext);

    @Override
    public void paint(GraphicsContext graphicsContext) {
        // There is nothing to draw when neither fill nor stroke is set. A clipping pass still goes
        // ahead, because there the path only adds to the clip region.
        if (getStyleContext().getComputed().getFill() == null && getStyleContext().getComputed().getStroke() == null
                && !graphicsContext.isClipping()) {
            return;
        }

        // Paint, transform and clip changes made by the steps below are undone by the matching
        // restore at the end of paint.
        graphicsContext.getCanvas().save();
        // For "normal", the path is built once and fillAndStroke draws both paints. Markers follow
        // in every case, including a clipping pass.
        if ("normal".equals(getStyleContext().getComputed().getPaintOrder().getCSSText())) {
            buildPath(graphicsContext);
            if (graphicsContext.isClipping()) {
                graphicsContext.getCanvas().clip(getStyleContext().getComputed().getClipRule());
            } else {
                fillAndStroke(graphicsContext);
            }
            paintMarkers(graphicsContext);
        } else {
            // Paint the parts in the order given by 'paint-order'.
            Iterator iterator = CssValueHelper.getPrimitiveValues(getStyleContext().getComputed().getPaintOrder())
                    .iterator();
            try {
                while (iterator.hasNext()) {
                    CSSPrimitiveValue ps = (CSSPrimitiveValue) iterator.next();
                    // Each fill or stroke keyword builds the path afresh before using it. For
                    // example, "stroke fill" builds and strokes first, then builds again and
                    // fills, so the fill lands on top of the stroke.
                    switch (PAINT_ORDER_KEYS.indexOf(ps.getCSSText())) {
                        case 0:
                            // A fill keyword is skipped when the computed fill is null, so its
                            // position in the order then has no effect.
                            if (getStyleContext().getComputed().getFill() != null) {
                                buildPath(graphicsContext);
                                if (graphicsContext.isClipping()) {
                                    graphicsContext.getCanvas().clip(getStyleContext().getComputed().getClipRule());
                                } else {
                                    setFillPaint(graphicsContext);
                                    graphicsContext.getCanvas().fill(getStyleContext().getComputed().getFillRule());
                                }
                            }
                            break;
                        case 1:
                            // A stroke keyword is likewise skipped when there is no stroke.
                            if (getStyleContext().getComputed().getStroke() != null) {
                                buildPath(graphicsContext);
                                if (graphicsContext.isClipping()) {
                                    graphicsContext.getCanvas().clip(getStyleContext().getComputed().getClipRule());
                                } else {
                                    setStrokePaint(graphicsContext);
                                    graphicsContext.getCanvas().stroke();
                                }
                            }
                            break;
                        // Markers are painted even in a clipping pass, the same as in the "normal"
                        // branch.
                        case 2:
                            paintMarkers(graphicsContext);
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                // The iterator is disposed even when a paint step throws, but only if it
                // implements Disposable.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Pairs with the save at the top of paint. The early return above happens before that
        // save, so it needs no restore.
        graphicsContext.getCanvas().restore();
    }
}
