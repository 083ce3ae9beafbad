/*
 * Draws the characters of a text node one glyph at a time and computes their combined bounds.
 * getCharacters builds one CharInfo per character of the node value on first use. render and
 * computeBounds read that list from the field, which only getCharacters fills, so it must run
 * before them. render saves the device state and sets the font. Then, for each visible glyph, it
 * places a translate-rotate transform, scaled for small caps, and paints fill and stroke in the
 * CSS paint order; strokes come from the font's glyph outline replayed through
 * DrawingCommandVisitor. getBounds caches the result of computeBounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textrender;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DrawingMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.PaintContext;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.RenderHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render2.CharInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.containers.LayoutContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

/**
 * Renders a text node
 */
public class TextNodeRenderer extends LayoutNode<Text> {
    /**
     * Divisor that scales glyph outlines from font units to the current font size in strokeGlyph.
     */
    private final static float UNITS_PER_EM = 20480;
    /**
     * The index in this set selects the paint step in render: 0 fills, 1 strokes, and markers at 2
     * has no case.
     */
    private static final AttributeNameSet PAINT_KEYS = new AttributeNameSet("fill", "stroke", "markers");
    private GenericList<CharInfo> glyphs;
    /**
     * Set on the first non-null result in getBounds and then returned as is.
     */
    private RectangleF2 cachedBounds = null;

    public TextNodeRenderer(Text node, LayoutContainer parent) {
        super(node, parent);
    }

    @Override
    public GenericList<CharInfo> getCharacters() {
        // Built only once, so later changes to the node value are not picked up.
        if (glyphs == null) {
            char[] glyphs = StringHelper.toCharArray(getNode().getNodeValue());

            this.glyphs = new GenericList<>(glyphs.length);
            for (char g : glyphs) {
                this.glyphs.addItem(new CharInfo(this, g));
            }

        }
        return glyphs;
    }

    @Override
    public void render(PaintContext context) {

        // Outer save, matched by the restore at the end, so the font settings and a single glyph's
        // transform are undone after rendering.
        context.getDevice().saveGraphicContext();

        context.getDevice().getGraphicContext().setFont(getComputedStyle().getFontInfo().getFont());
        context.getDevice().getGraphicContext().setFontSize(getComputedStyle().getFontInfo().getFontSize());
        context.getDevice().getGraphicContext().setFontStyle(getComputedStyle().getFontInfo().getFontStyle());

        GenericList<CSSPrimitiveValue> paintOrder = new GenericList<>();
        // The value normal keeps the fixed fill-then-stroke order and skips parsing.
        boolean fallbackOrder = "normal".equals(getComputedStyle().getPaint().getPaintOrder().getCSSText());
        if (!fallbackOrder) {
            paintOrder = RenderHelper.parsePaintOrder(getComputedStyle().getPaint().getPaintOrder());
        }

        Iterator<CharInfo> iterator = glyphs.iterator();
        try {
            while (iterator.hasNext()) {
                CharInfo glyph = iterator.next();
                if (!glyph.visible) continue; // Skip invisible characters

                // Each glyph gets its own save and restore only when there are several characters,
                // so every glyph's transform starts from the node's state; a single glyph relies
                // on the outer restore.
                if (glyphs.size() > 1) {
                    context.getDevice().saveGraphicContext();
                }
                // Translation to the glyph position followed by its rotation, so the glyph is
                // drawn at the origin of this local frame.
                Matrix2 trafo = new Matrix2(1, 0, 0, 1, glyph.xPos, glyph.yPos);
                trafo.rotate(glyph.rotation);

                String character;
                // Small-caps variant
                if (getComputedStyle().getFontInfo().getFontVariant() == 2) {
                    // Lowercase letters are shrunk by the small-caps scale and every character is
                    // uppercased: a gives a scaled A, and B stays an unscaled B.
                    if (CharHelper.isLower(glyph.character)) {
                        trafo.scale(getComputedStyle().getFontInfo().getSmallCapsScale(), getComputedStyle().getFontInfo().getSmallCapsScale());
                    }
                    character = StringHelper.toUpper(CharHelper.toString(glyph.character));
                } else {
                    character = CharHelper.toString(glyph.character);
                }

                context.getDevice().getGraphicContext().transform(trafo);

                if (fallbackOrder) {
                    //'Fill', 'Stroke', 'Markers'
                    fillText(context, character);
                    strokeGlyph(context, glyph);
                } else {
                    Iterator<CSSPrimitiveValue> orderIterator = paintOrder.iterator();
                    try {
                        while (orderIterator.hasNext()) {
                            CSSPrimitiveValue decl = orderIterator.next();
                            // Markers and unmatched keywords fall through the switch and paint
                            // nothing.
                            switch (PAINT_KEYS.indexOf(decl.getCSSText())) {
                                case 0:
                                    fillText(context, character);
                                    break;
                                case 1:
                                    strokeGlyph(context, glyph);
                                    break;

                            }
                        }
                    } finally {
                        if (ValueConverter.is(orderIterator, Disposable.class)) {
                            ((Disposable) orderIterator).dispose();
                        }
                    }
                }

                // Markers are not rendered.
                if (glyphs.size() > 1) {
                    context.getDevice().restoreGraphicContext();
                }
            }
        } finally {
            if (ValueConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        context.getDevice().restoreGraphicContext();
    }

    private void strokeGlyph(PaintContext context, CharInfo glyph) {
        // Runs when a stroke is set or in clip mode, and never for a space.
        if ((getComputedStyle().getPaint().getStroke() != null || context.isClipMode()) && !CharHelper.areEqual(glyph.character, ' ')) {
            final float en = UNITS_PER_EM;
            // Scale from font units to the font size: at size 12 the factor is 12 / 20480, about
            // 0.000586.
            final float v = context.getDevice().getGraphicContext().getFontSize() / en;

            TrueTypeFont font = ValueConverter.as(context.getDevice().getGraphicContext().getFont(), TrueTypeFont.class);
            GlyphLayout layout = new GlyphLayout(font, false);
            int glyphIndex = layout.getGlyphIndex(glyph.character);
            GlyphEntryList set = layout.getGlyphs();

            DrawingCommandVisitor gfx = new DrawingCommandVisitor(context.getDevice());

            context.getDevice().getGraphicContext().setStrokeBrush(getComputedStyle().getPaint().getStroke());
            context.getDevice().getGraphicContext().setMiterLimit(getComputedStyle().getPaint().getStrokeMiterLimit());
            // The stroke width in points is divided by the scale factor: 1pt at font size 12 gives
            // about 1707.
            context.getDevice().getGraphicContext().setLineWidth((float) getComputedStyle().getPaint().getStrokeWidth().getValue(UnitType.PT) / v);

            // The outline is looked up by the glyph index that the layout maps this character to,
            // then scaled by the factor before it is replayed.
            GlyphEntry glyphEntry = (GlyphEntry) set.get_Item(glyphIndex);
            GlyphPath glyphPath = glyphEntry.getPath();
            glyphPath.transform(new DrawingMatrix(
                    v, 0f, 0f, v, 0f, 0f
            ));

            // The visitor was built with the one-argument constructor, so exitGlyph strokes the
            // outline.
            glyphPath.accept(gfx);
        }
    }

    private void fillText(PaintContext context, String character) {
        // Fill is skipped in clip mode, while strokeGlyph still runs there.
        if (getComputedStyle().getPaint().getFill() != null && !context.isClipMode()) {
            context.getDevice().getGraphicContext().setFillBrush(getComputedStyle().getPaint().getFill());
            // Drawn at the origin because the current transform already places and rotates the
            // glyph.
            context.getDevice().fillText(character, PointF2.EMPTY.copyPoint());
        }
    }

    public RectangleF2 computeBounds() {

        RectangleF2 bounds = null;
        Iterator<CharInfo> iterator = glyphs.iterator();
        try {
            while (iterator.hasNext()) {
                CharInfo glyph = iterator.next();
                if (!glyph.visible) continue; // Skip invisible characters

                // Same placement as in render (translate, rotate, optional small-caps scale),
                // built by calls on an identity matrix.
                Matrix2 trafo = new Matrix2();
                trafo.translate(glyph.xPos, glyph.yPos);
                trafo.rotate(glyph.rotation);

                String character;
                // Small-caps variant
                if (getComputedStyle().getFontInfo().getFontVariant() == 2) {
                    if (CharHelper.isLower(glyph.character)) {
                        trafo.scale(getComputedStyle().getFontInfo().getSmallCapsScale(), getComputedStyle().getFontInfo().getSmallCapsScale());
                    }
                    character = StringHelper.toUpper(CharHelper.toString(glyph.character));
                } else {
                    character = CharHelper.toString(glyph.character);
                }

                SizeF2 size = getComputedStyle().getFontInfo().measureString(character).getSize();
                PointF2 position = new PointF2(0, 0);
                // The reference corner sits one ascent above the baseline, at the top-left of the
                // text box.
                position.setY(position.getY() - getComputedStyle().getFontInfo().getFont().getAscent(getComputedStyle().getFontInfo().getFontSize()));
                PointF2[] corners = new PointF2[]{position};
                // Only this corner is transformed and the measured size is used unrotated, so a
                // rotated glyph adds an axis-aligned box of its unrotated size at the rotated
                // corner.
                trafo.transformPoints(corners);
                // The first visible glyph starts the bounds and later ones are unioned in; with no
                // visible glyph the bounds stay null.
                if (bounds == null) {
                    bounds = new RectangleF2(corners[0].copyPoint(), size.copySize());
                } else {
                    bounds = RectangleF2.union(bounds.copyRect(), new RectangleF2(corners[0].copyPoint(), size.copySize())).copyRect();
                }
            }
        } finally {
            if (ValueConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (bounds != null) {
            // Converted with UnitConverter only once, after the union.
            bounds = UnitConverter.convertBounds(bounds.copyRect()).copyRect();
        }

        return bounds;
    }


    @Override
    public RectangleF2 getBounds() {
        if (cachedBounds != null) {
            return cachedBounds;
        }
        // A null result returns EMPTY and is not cached, so each such call computes the bounds
        // again.
        if (computeBounds() == null) {
            return RectangleF2.EMPTY;
        }
        cachedBounds = computeBounds().copyRect();
        return cachedBounds;
    }
}
