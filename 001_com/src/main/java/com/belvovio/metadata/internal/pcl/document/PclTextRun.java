package com.belvovio.metadata.internal.pcl.document;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PclPathPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PclPathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.TextAlignment;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;

public class PclTextRun {
    public static final float PERCENT_BASE = 100.0F;
    private String text;
    private PclFont font;
    private float x = -1.0F;
    private float y = -1.0F;
    private float width = -1.0F;
    private float height = -1.0F;
    private float angle = 0.0F;
    private TextAlignment alignment = TextAlignment.BEGIN;
    private Direction direction = Direction.RIGHT;
    private float scalePercent = 100.0F;
    private float lineSpacing = 1.0F;
    private boolean underlined;

    public PclTextRun() {
    }

    @Override
    public Object clone() {
        PclTextRun textRun = new PclTextRun();
        textRun.setX(this.x);
        textRun.setY(this.y);
        textRun.width = this.width;
        textRun.height = this.height;
        textRun.setText(this.text);
        if(this.font != null) {
            textRun.setFont(this.font.copy());
        }

        textRun.setAlignment(this.alignment);
        textRun.setDirection(this.direction);
        textRun.setScalePercent(this.scalePercent);
        textRun.setAngle(this.angle);
        return textRun;
    }

    /**
     * Same as renderScaled with scaling off.
     */
    public GlyphRun render(PclPathPainter pathPainter) {
        return this.renderScaled(pathPainter, false);
    }

    /**
     * Builds a GlyphRun for this text with a font, optional brush and pen, and a matrix holding
     * position, rotation and scale. The run's own font must be non-null. The painter must be a
     * PclPathRenderer whenever a soft font is rendered scaled.
     */
    public GlyphRun renderScaled(PclPathPainter pathPainter, boolean isScaled) {
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        // Scaled rendering divides out the painter's scale. For example, a painter scale of 2
        // gives factors of 0.5.
        if(isScaled) {
            scaleX = 1.0F / pathPainter.getScaleX();
            scaleY = 1.0F / pathPainter.getScaleY();
        }

        Object resolved = null;
        ApsFont apsFont;
        // Only scaled soft fonts use the soft-font helper. All other cases look the font up by
        // name, style flags and absolute size, because a negative size only marks mirroring.
        if(this.font.isFromSoftFont() && isScaled) {
            apsFont = ((PclPathRenderer)pathPainter).getSoftFontHelper().createFont(this.font);
        } else {
            apsFont = pathPainter.getFontContext().getFontSource().getFont(this.font.getName(), Math.abs(this.font.getSize()), this.font.getStyleFlags());
        }

        Brush2 brush = null;
        // A brush is made only for FILL and FILL_STROKE with a fill colour, so INVISIBLE text gets
        // neither a brush nor a pen.
        if(this.font.getFillColor() != null && this.font.getPaintMode() != PclPaintMode.STROKE && this.font.getPaintMode() != PclPaintMode.INVISIBLE) {
            brush = BrushFactory.createBrush(this.font.getFillColor());
        }

        Pen pen = null;
        // The font's scale becomes the pen width and must be positive. Only STROKE and FILL_STROKE
        // draw an outline.
        if(this.font.getStrokeColor() != null && this.font.getScale() > 0.0F && (this.font.getPaintMode() == PclPaintMode.STROKE || this.font.getPaintMode() == PclPaintMode.FILL_STROKE)) {
            pen = pathPainter.createTextStyle(this.font.getStrokeColor());
            pen.setWidth(this.font.getScale());
        }

        SizeF2 textSize = new SizeF2();
        // Null text keeps an empty size instead of measuring.
        if(this.text != null) {
            textSize = apsFont.measureString(this.text);
        }

        PointF2 origin = new PointF2();
        GlyphRun glyphRun = new GlyphRun(apsFont, brush, pen, origin, this.text, textSize, 0.0F);
        Matrix2 matrix = new Matrix2();
        // Translate, then rotate, then scale, so the scaling applies in the rotated frame of the
        // text.
        matrix.translate(this.x * scaleX, this.y * scaleY);
        matrix.rotate(this.angle);
        // A negative font size flips the Y axis before the mode-specific flip below.
        if(this.font.getSize() < 0.0F) {
            scaleY = -scaleY;
        }

        // Unscaled output negates Y once more. For example, scalePercent 150 with a positive size
        // gives scale(1.5, -1), while scaled output with painter scale 2 and a negative size gives
        // scale(0.75, -0.5).
        if(isScaled) {
            matrix.scale(scaleX * this.scalePercent / 100.0F, scaleY);
        } else {
            matrix.scale(scaleX * this.scalePercent / 100.0F, -scaleY);
        }

        glyphRun.setMatrix(matrix);
        return glyphRun;
    }

    /**
     * Only UP and DOWN count as vertical.
     */
    public boolean isVertical() {
        return this.direction.equals(Direction.UP) || this.direction.equals(Direction.DOWN);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PclFont getFont() {
        return this.font;
    }

    public void setFont(PclFont font) {
        this.font = font;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public TextAlignment getAlignment() {
        return this.alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public float getScalePercent() {
        return this.scalePercent;
    }

    public void setScalePercent(float scalePercent) {
        this.scalePercent = scalePercent;
    }

    public float getLineSpacing() {
        return this.lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
