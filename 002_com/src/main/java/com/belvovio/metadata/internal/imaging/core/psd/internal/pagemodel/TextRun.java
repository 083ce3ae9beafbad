/*
 * A single run of text with its font, fill and stroke styles, position, size and spacing, visited
 * as one node. Every constructor funnels into the style-based one, which rejects a null font or
 * text, copies position and size into its own instances, and derives the fill and stroke paints
 * through the setters. Font, spacing and the position instance are fixed after construction, while
 * styles, paint, clip style, transform, owner and value can change later.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.MaskReference;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;

@ApiMirror
public class TextRun extends AttributeNode implements Paintable {

    private byte alignment;
    private boolean underlined;
    private Object value;
    private final GradientStop font;
    private Brush fillPaint;
    private BrushRecord fillStyle;
    private Brush strokePaint;
    private Pen strokeStyle;
    private final PointF position;
    private SizeF size;
    private String text;
    private Brush2 paint;
    private ClipPath style;
    private Hyperlink transform;
    private final float spacing;
    private TextRunOwner owner;
    private float ratio;

    public TextRun(GradientStop font, Brush fillBrush, Brush strokeBrush, PointF position, String text, SizeF size, float spacing) {
        // Brush-based shortcut with a default ratio of 0.5, routed through the brush-plus-ratio
        // constructor.
        this(font, fillBrush, strokeBrush, 0.5f, position, text, size, spacing);
    }

    public TextRun(GradientStop font, BrushRecord fillStyle, Pen strokeStyle, PointF position, String text, SizeF size, float spacing) {
        // Style-based shortcut with the same 0.5 default ratio.
        this(font, fillStyle, strokeStyle, 0.5f, position, text, size, spacing);
    }

    public TextRun(GradientStop font, BrushRecord fillStyle, Pen strokeStyle, float ratio, PointF position, String text, SizeF size, float spacing) {
        // Alignment defaults to 1 and underline to off. A null font or text throws
        // ArgumentNullException naming that parameter, while null fill or stroke styles are
        // accepted and give empty paints.
        this.alignment = (byte) 1;
        this.underlined = false;
        this.position = PointF.EMPTY.copy();
        this.size = SizeF.EMPTY.copy();
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (text == null) {
            throw new ArgumentNullException("text");
        }
        this.font = font;
        // Going through the setters derives fillPaint and strokePaint from the styles exactly as
        // later setter calls would.
        setFillStyle(fillStyle);
        setStrokeStyle(strokeStyle);
        this.ratio = ratio;
        // Copying means later changes to the caller's point or size do not move or resize this
        // run.
        position.copyTo(this.position);
        this.text = text;
        size.copyTo(this.size);
        this.spacing = spacing;
    }

    public TextRun(GradientStop font, Brush fillBrush, Brush strokeBrush, float ratio, PointF position, String text, SizeF size, float spacing) {
        // The fill brush is wrapped in a MaskReference and the stroke brush in a Pen that takes
        // ratio as its second argument; ratio is also kept on the run.
        this(font, new MaskReference(fillBrush), new Pen(strokeBrush, ratio), ratio, position, text, size, spacing);
    }

    @Override
    public void accept(NodeVisitor nodeVisitor) {
        if (isVisitable()) {
            nodeVisitor.visit(this);
        }
    }

    public byte getAlignment() {
        return this.alignment;
    }

    public void setAlignment(byte value) {
        this.alignment = value;
    }

    public GradientStop getFont() {
        return this.font;
    }

    public Brush getFillPaint() {
        return this.fillPaint;
    }

    public BrushRecord getFillStyle() {
        return this.fillStyle;
    }

    public void setFillStyle(BrushRecord value) {
        // fillPaint is recomputed on every call and is never left null: a null style and any
        // non-zero type both give Brush.EMPTY.
        this.fillStyle = value;
        // Only a record of type 0 carries a brush of its own.
        if (this.fillStyle != null) {
            this.fillPaint = this.fillStyle.getType() == 0 ? ((MaskReference) this.fillStyle).getBrush() : Brush.EMPTY;
        } else {
            this.fillPaint = Brush.EMPTY;
        }
    }

    public Brush getStrokePaint() {
        return this.strokePaint;
    }

    public Pen getStrokeStyle() {
        return this.strokeStyle;
    }

    public void setStrokeStyle(Pen value) {
        // A null pen resets strokePaint to Brush.EMPTY. A pen whose record has type 0 takes that
        // record's brush, other types give Brush.EMPTY, and a pen without a record leaves
        // strokePaint as it was.
        this.strokeStyle = value;
        if (this.strokeStyle == null) {
            this.strokePaint = Brush.EMPTY;
        } else if (this.strokeStyle.getBrushRecord() != null) {
            this.strokePaint = this.strokeStyle.getBrushRecord().getType() == 0 ? ((MaskReference) this.strokeStyle.getBrushRecord()).getBrush() : Brush.EMPTY;
        }
    }

    public float getRatio() {
        return this.ratio;
    }

    public PointF getPosition() {
        return this.position;
    }

    public void copyPositionTo(PointF pointOut) {
        // Copies the given point into this run's position instance, which moves the run even
        // though the field itself is final.
        pointOut.copyTo(this.position);
    }

    public String getText() {
        return this.text;
    }

    @Override
    public Brush2 getPaint() {
        return this.paint;
    }

    public void setPaint(Brush2 value) {
        this.paint = value;
    }

    @Override
    public ClipPath getStyle() {
        return this.style;
    }

    public void setStyle(ClipPath value) {
        this.style = value;
    }

    public PointF getBaselineOrigin() {
        // Pairs the run's x with getBaselineY, not with the stored y.
        return new PointF(getX(), getBaselineY());
    }

    public SizeF getSize() {
        return this.size;
    }

    public void copySizeTo(SizeF sizeOut) {
        sizeOut.copyTo(this.size);
    }

    public float getBaselineY() {
        // The font ascent is subtracted from the stored y; with y = 100 and an ascent of 12 the
        // result is 88.
        return this.position.getY() - this.font.getAscent();
    }

    public float getX() {
        return this.position.getX();
    }

    public Hyperlink getTransform() {
        return this.transform;
    }

    public void setTransform(Hyperlink value) {
        this.transform = value;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public RectangleF getRectangle() {
        // The rectangle's top edge is getBaselineY, so with y = 100, an ascent of 12 and a 50 by
        // 14 size it spans 88 to 102 vertically.
        return new RectangleF(getX(), getBaselineY(), this.size.getWidth(), this.size.getHeight());
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public TextRunOwner getOwner() {
        return this.owner;
    }

    public void setOwner(TextRunOwner value) {
        this.owner = value;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public void setUnderlined(boolean value) {
        this.underlined = value;
    }
}
