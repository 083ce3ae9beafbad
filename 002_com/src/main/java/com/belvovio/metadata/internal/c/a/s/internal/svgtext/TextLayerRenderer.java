/*
 * Supplies the base text layout with renderers that share one RenderContext and one optional clip
 * path. Glyph-outline runs get a GlyphRenderer, fallback runs get a ShadowRenderer, and rect
 * elements are drawn through the context. Passing the clip path to each of them lets a whole text
 * element build a clip shape instead of painting.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svgtext;

import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.FallbackRunBase;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.RunInfo;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.SvgTextLayoutBase;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextMeasurerBase;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextSpec;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.SizeF;
import com.belvovio.metadata.internal.svg.shapes.RectElement;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class TextLayerRenderer extends SvgTextLayoutBase {
    private final RenderContext context;
    private final PathData clipPath;

    public TextLayerRenderer(RenderContext renderContext, PathData clipPath) {
        super(renderContext.getDocument(), renderContext.getUnitParser(), renderContext.getSettings(), renderContext.getGraphics());

        this.context = renderContext;
        this.clipPath = clipPath;
    }

    @Override
    protected TextMeasurerBase createTextRun(TextSpec span, RunInfo runInfo) {
        return new GlyphRenderer(context, runInfo, span, clipPath);
    }

    @Override
    protected FallbackRunBase createFallbackRun(TextSpec span, FontInfo fontInfo) {
        // Small caps are produced by shrinking the font and uppercasing the text, so a size of 13
        // becomes 10. The span itself is changed, so later readers of it see the new size and
        // text.
        if (span.smallCaps) {
            span.fontSize /= 1.3f;
            span.text = StringHelper.toUpper(span.text);
            // A new FontInfo makes the fallback font use the reduced size while keeping the old
            // style and unit.
            fontInfo = new FontInfo(span.fontSize, fontInfo.getStyle(), fontInfo.getUnit());
        }

        return new ShadowRenderer(
            context,
            fontInfo,
            context.getFontResolver(),
            span,
            clipPath);
    }

    @Override
    protected void renderElement(RectElement element, SizeF textScale) {
        context.drawElement(element, textScale.cloneSize(), clipPath);
    }
}
