/*
 * Scales an APS render tree in place by one factor, visiting each node and multiplying positions,
 * sizes, bounds, pen widths and pattern origins, and optionally font sizes. scaleNode stores the
 * factor on the visitor and starts the walk with node.accept(this); every callback reads that
 * stored factor. Most callbacks replace values with new scaled objects rather than changing the
 * old ones; matrices, pens and fonts are changed in place. Nested content such as canvas content,
 * glyph clips, nested paths and pattern brush content is entered explicitly by calling accept with
 * this same visitor.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.PatternBrush;
import com.belvovio.metadata.internal.foundation.drawing.PatternPaint;
import com.belvovio.metadata.internal.foundation.drawing.Pen;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements APS model helper class for scaling documents.
 */
public class ScaleVisitor extends RenderVisitor {
    /**
     * Fonts already handled in this visitor, so a font shared by several glyph runs is scaled only
     * once.
     */
    private Map<ApsFont, ApsFont> scaledFonts = new HashMap<ApsFont, ApsFont>();
    private float scale;
    /**
     * When false, fonts are only recorded and keep their size.
     */
    private boolean scaleFonts;

    public void scaleNodeByRatio(ApsNode node, int dividend, int divisor) {
        // The factor is divisor / dividend, e.g. dividend 2 and divisor 1 give 0.5; a dividend of
        // 0 gives an infinite factor, not an exception, because the division is done in double.
        scaleNode(node, (double) divisor / dividend);
    }

    public void scaleNode(ApsNode node, double scale) {
        // The factor is kept as a float on the visitor and stays in effect for the whole walk
        // started below.
        setScale((float) scale);

        node.accept(this);
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitPageStart(Page2 model) {
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitCanvasStart(Canvas2 model) {
        if (model.getMatrix() != null) {
            scaleMatrix(model.getMatrix());
        }

        if (model.getBounds() != null) {
            // Bounds are replaced with a new rectangle, so the old RectangleF2 object is left
            // untouched.
            model.setBounds(scaleRect(model.getBounds()));
        }

        // Canvas content is visited here with the same factor, before any later callback.
        if (model.getContent() != null) {
            model.getContent().accept(this);
        }
    }

    public RectangleF2 scaleRect(RectangleF2 rect) {
        // Every component is multiplied, e.g. factor 0.5 turns (10, 20, 100, 50) into (5, 10, 50,
        // 25).
        return new RectangleF2(rect.getX() * getScale(), rect.getY() * getScale(),
                rect.getWidth() * getScale(), rect.getHeight() * getScale());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitGlyphs(GlyphRun model) {
        if (model.getClip() != null) {
            model.getClip().accept(this);
        }

        if (model.getTextMatrix() != null)
            scaleMatrix(model.getTextMatrix());

        if (model.getFont() != null)
            scaleFont(model.getFont());

        // Position and offset are scaled from copies and written back as copies of the scaled
        // values.
        model.copyPositionTo(((PointF2) scalePoint(model.getPosition().copy())).copy());
        model.setOffset(((SizeF2) scaleSize(model.getOffset().copy())).copy());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitPathStart(PathNode model) {
        if (model.getMatrix() != null) {
            scaleMatrix(model.getMatrix());
        }

        if (model.getPen() != null) {
            scalePen(model.getPen());
        }

        if (model.getBrush() != null) {
            scaleBrush(model.getBrush());
        }

        // A path placed on this path is scaled by visiting it with this visitor.
        if (model.getPath() != null) {
            model.getPath().accept(this);
        }
    }

    /**
     * A path figure visiting method.
     */
    @Override
    public void visitPathFigureStart(PathFigure model) {
    }

    /**
     * A path element visiting method.
     */
    @Override
    public void visitPolyLineSegment(PolyLineSegment model) {
        for (int i = 0; i < model.getPoints().size(); i++) {
            // Each point in the list is overwritten with a new scaled point.
            model.getPoints().set(i, ((PointF2) scalePoint(((PointF2) model.getPoints().get(i)).copy())).copy());
        }
    }

    /**
     * A path element visiting method.
     */
    @Override
    public void visitBezierSegment(BezierSegment2 model) {
        // All four curve points are scaled into a fresh curve, which is then copied into the model
        // in one step.
        BezierCurve2 curve = new BezierCurve2();

        curve.copyControlPoint1To(((PointF2) scalePoint(model.getCurve().getControlPoint1().copy())).copy());
        curve.copyControlPoint2To(((PointF2) scalePoint(model.getCurve().getControlPoint2().copy())).copy());
        curve.copyEndPointTo(((PointF2) scalePoint(model.getCurve().getEndPoint().copy())).copy());
        curve.copyStartPointTo(((PointF2) scalePoint(model.getCurve().getStartPoint().copy())).copy());

        model.copyCurveTo(curve.copy());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitImage(ImageNode model) {
        if (model.getBounds() != null)
            model.setBounds(scaleRect(model.getBounds()));
        model.setPosition(((PointF2) scalePoint(model.getPosition().copy())).copy());
        model.setSize(((SizeF2) scaleSize(model.getSize().copy())).copy());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitBookmark(BookmarkNode model) {
        model.setPosition(((PointF2) scalePoint(model.getPosition().copy())).copy());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitOutlineItem(OutlineItem model) {
        model.setPosition(((PointF2) scalePoint(model.getPosition().copy())).copy());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitFormFieldText(FormFieldText model) {
        model.setPosition(((PointF2) scalePoint(model.getPosition().copy())).copy());
        model.setSize(((SizeF2) scaleSize(model.getSize().copy())).copy());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox model) {
        model.setPosition(((PointF2) scalePoint(model.getPosition().copy())).copy());
        // The checkbox size is a single number, so it is multiplied directly.
        model.setSize(model.getSize() * getScale());
    }

    /**
     * A visiting method.
     */
    @Override
    public void visitFormComboBox(FormComboBox model) {
        model.setPosition(((PointF2) scalePoint(model.getPosition().copy())).copy());
    }

    /**
     * A visiting method that begins group processing.
     *
     * @param model A model for visiting.
     * @return boolean
     */
    @Override
    public boolean visitGroup(GroupNode model) {
        return true;
    }

    private LinkTarget scaleClip(LinkTarget link) {
        return new LinkTarget(((RectangleF2) scaleRect(link.getBounds().copy()).copy()), link.getKind());
    }

    private void scaleMatrix(Matrix2 matrix) {
        matrix.scale(getScale(), getScale(), 1);
        matrix.scale((float) (1.0 / getScale()), (float) (1.0 / getScale()), 0);
    }

    private void scaleFont(ApsFont font) {
        // A font seen before returns at once, even if scaleFonts was switched on after it was
        // first recorded.
        if (scaledFonts.containsKey(font)) {
            return;
        }

        scaledFonts.put(font, font);

        if (isScaleFonts()) {
            font.setSize(font.getSize() * getScale());
        }
    }

    private void scaleBrush(Brush2 brush) {
        PatternPaint patternBrush = ValueConverter.castTo(brush, PatternPaint.class);
        // Brushes that are not PatternPaint are left unchanged.
        if (patternBrush == null) {
            return;
        }

        scaleMatrix(patternBrush.getMatrix());

        // Type code 3 casts to GradientBrush and code 5 to PatternBrush; other codes get only the
        // matrix step above.
        switch (brush.getType()) {
            case 3:
                GradientBrush gradientBrush = (GradientBrush) brush;
                gradientBrush.setBounds(((RectangleF2) scaleRect(gradientBrush.getBounds().copy()).copy()));
                break;
            case 5:
                PatternBrush pattern = (PatternBrush) brush;
                pattern.setOrigin(((PointF2) scalePoint(pattern.getOrigin().copy())).copy());
                // Pattern content is scaled with the same factor by visiting it with this visitor.
                pattern.getContent().accept(this);
                break;
        }
    }

    private void scalePen(Pen pen) {
        // The pen's own width is changed in place.
        pen.setWidth(pen.getWidth() * getScale());
    }

    private PointF2 scalePoint(PointF2 point) {
        return new PointF2(point.getX() * getScale(), point.getY() * getScale());
    }

    private SizeF2 scaleSize(SizeF2 size) {
        return new SizeF2(size.getWidth() * getScale(), size.getHeight() * getScale());
    }

    public boolean isScaleFonts() {
        return scaleFonts;
    }

    public void setScaleFonts(boolean value) {
        scaleFonts = value;
    }

    private float getScale() {
        return scale;
    }

    private void setScale(float value) {
        scale = value;
    }
}
