/*
 * Holds one run of text as a leaf node of the render tree, together with the font, fill, stroke
 * and placement needed to draw it. The fill and stroke colors are caches that setBrush and
 * setStrokeStyle derive from the brush and pen; they are not set on their own except by copy.
 * Position and offset are instances this object owns: setters copy into them, and getters return
 * the live objects. Visitors reach the run through accept, and buildLayoutWith turns it into a
 * path by running a glyph layout and then a path builder.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.ApsRenderer;

@Experimental
public class GlyphRun extends ApsNode implements Drawable {
    /**
     * Defaults to 1; only the constructors that take a mode argument, setMode and copy change it.
     */
    private byte mode = (byte) 1;
    private final ApsFont font;
    /**
     * Kept in step by setBrush: it holds the brush's color when the brush type is 0, and
     * DrColor.EMPTY for any other type or a null brush.
     */
    private DrColor fillColor;
    private Brush2 brush;
    /**
     * Kept in step by setStrokeStyle; if the first pen given has no brush, it stays null.
     */
    private DrColor strokeColor;
    private Pen strokeStyle;
    private float fontSize;
    /**
     * Constructors and setPosition copy into this instance, so the caller's point is not kept.
     */
    private PointF2 position = PointF2.Zero.copy();
    private SizeF2 offset = SizeF2.Empty.copy();
    private String text;
    private Matrix2 textMatrix;
    private PathNode clip;
    private LinkTarget link;
    private final float scale;
    private int flags = 0;
    private PathData decoration;
    private Object tag;
    private boolean reversed = false;
    private static final float DEFAULT_SCALE = 0.5F;

    public byte getMode() {
        return this.mode;
    }

    public void setMode(byte value) {
        this.mode = value;
    }

    public GlyphRun(ApsFont font, DrColor fillColor, DrColor strokeColor, PointF2 position, String text, SizeF2 offset, float scale, byte mode) {
        // Font size is fixed at 0.5 in this overload; the mode is then set by the nine-argument
        // constructor.
        this(font, fillColor, strokeColor, 0.5F, position.copy(), text, offset.copy(), scale, mode);
    }

    public GlyphRun(ApsFont font, DrColor fillColor, DrColor strokeColor, PointF2 position, String text, SizeF2 offset, float scale) {
        this(font, fillColor, strokeColor, 0.5F, position.copy(), text, offset.copy(), scale);
    }

    public GlyphRun(ApsFont font, Brush2 brush, Pen strokeStyle, PointF2 position, String text, SizeF2 offset, float scale) {
        this(font, brush, strokeStyle, 0.5F, position.copy(), text, offset.copy(), scale);
    }

    /**
     * A null font or null text throws ArgumentNullException3 before any field is set. The brush
     * and pen go through their setters so that the cached colors are derived at once.
     */
    public GlyphRun(ApsFont font, Brush2 brush, Pen strokeStyle, float fontSize, PointF2 position, String text, SizeF2 offset, float scale) {
        if (font == null) {
            throw new ArgumentNullException3("font");
        } else if (text == null) {
            throw new ArgumentNullException3("text");
        } else {
            this.font = font;
            this.setBrush(brush);
            this.setStrokeStyle(strokeStyle);
            this.fontSize = fontSize;
            position.copyTo(this.position);
            this.text = text;
            offset.copyTo(this.offset);
            this.scale = scale;
        }
    }

    public GlyphRun(ApsFont font, DrColor fillColor, DrColor strokeColor, float fontSize, PointF2 position, String text, SizeF2 offset, float scale) {
        // Wraps the colors in a new Brush and a new Pen built from the stroke color and the font
        // size.
        this(font, new Brush(fillColor), new Pen(strokeColor, fontSize), fontSize, position.copy(), text, offset.copy(), scale);
    }

    public GlyphRun(ApsFont font, DrColor fillColor, DrColor strokeColor, float fontSize, PointF2 position, String text, SizeF2 offset, float scale, byte mode) {
        this(font, new Brush(fillColor), new Pen(strokeColor, fontSize), fontSize, position.copy(), text, offset.copy(), scale);
        // Set after delegation because the target constructor leaves mode at its default of 1.
        this.mode = mode;
    }

    @Override
    public void accept(RenderVisitor visitor) {
        // The run is passed to the visitor only when getDisplayNode() is true; otherwise the call
        // does nothing.
        if (this.getDisplayNode()) {
            visitor.visitGlyphs(this);
        }

    }

    @Override
    public void accept(ApsRenderer visitor) {
        if (this.getDisplayNode()) {
            visitor.visitGlyphs(this);
        }

    }

    @Override
    public ApsNode findChildren(ReflectedType type) {
        // Acts as a leaf: returns itself whatever type is asked for.
        return this;
    }

    public ApsFont getFont() {
        return this.font;
    }

    public DrColor getFillColor() {
        return this.fillColor;
    }

    public Brush2 getBrush() {
        return this.brush;
    }

    public void setBrush(Brush2 value) {
        this.brush = value;
        if (this.brush != null) {
            this.fillColor = this.brush.getType() == 0 ? ((Brush) this.brush).getColor() : DrColor.EMPTY;
        } else {
            this.fillColor = DrColor.EMPTY;
        }

    }

    public DrColor getStrokeColor() {
        return this.strokeColor;
    }

    public Pen getStrokeStyle() {
        return this.strokeStyle;
    }

    public void setStrokeStyle(Pen value) {
        this.strokeStyle = value;
        if (this.strokeStyle == null) {
            this.strokeColor = DrColor.EMPTY;
        } else if (this.strokeStyle.getBrush() != null) {
            // A pen whose brush is null leaves strokeColor as it was. A brush of type 0 gives its
            // color; any other type gives DrColor.EMPTY.
            this.strokeColor = this.strokeStyle.getBrush().getType() == 0 ? ((Brush) this.strokeStyle.getBrush()).getColor() : DrColor.EMPTY;
        }

    }

    public float getFontSize() {
        return this.fontSize;
    }

    public PointF2 getPosition() {
        return this.position;
    }

    public void setPosition(PointF2 value) {
        // Copies into the held point, so a null value fails with NullPointerException.
        value.copyTo(this.position);
    }

    public SizeF2 getOffset() {
        return this.offset;
    }

    public void setOffset(SizeF2 value) {
        value.copyTo(this.offset);
    }

    public String getText() {
        return this.text;
    }

    public Matrix2 getTextMatrix() {
        return this.textMatrix;
    }

    public void setTextMatrix(Matrix2 value) {
        this.textMatrix = value;
    }

    public PathNode getClip() {
        return this.clip;
    }

    public void setClip(PathNode value) {
        this.clip = value;
    }

    public LinkTarget getLink() {
        return this.link;
    }

    public void setLink(LinkTarget value) {
        this.link = value;
    }

    public float getScale() {
        return this.scale;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public PathData getDecoration() {
        return this.decoration;
    }

    public void setDecoration(PathData value) {
        this.decoration = value;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object value) {
        this.tag = value;
    }

    public PointF2 getBaselineOrigin() {
        return new PointF2(this.getStartX(), this.getBaselineY());
    }

    public float getBaselineY() {
        // Subtracts the ascent when half the ascent exceeds the descent, and the descent
        // otherwise. With y 100, ascent 10 and descent 3, 5 > 3, so the result is 90. With ascent
        // 4 and descent 3, 2 is not above 3, so the result is 97.
        return this.position.getY() - (this.font.getAscent() * 0.5 > this.font.getDescent() ? this.font.getAscent() : this.font.getDescent());
    }

    public float getBottomY() {
        // Adds the font height to the raw position y, whichever metric getBaselineY picked.
        return this.position.getY() + this.font.getHeight();
    }

    public float getStartX() {
        return this.position.getX();
    }

    public RectangleF2 getBoundingBox() {
        // Anchored at the start x and the baseline y, with the accumulated offset as the width and
        // height.
        return new RectangleF2(this.getStartX(), this.getBaselineY(), this.getOffset().getWidth(), this.getOffset().getHeight());
    }

    public boolean isDecorated() {
        return this.decoration != null && this.decoration.hasSegmentFlag();
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public void setReversed(boolean value) {
        this.reversed = value;
    }

    public void appendText(String text, float width) {
        // Grows only the width, by the given amount. The offset is replaced by a new instance, so
        // a SizeF2 taken earlier from getOffset keeps the old width.
        this.text = StringHelper.concat7(this.text, text);
        this.offset = new SizeF2(this.offset.getWidth() + width, this.offset.getHeight());
    }

    public void clearText() {
        this.text = "";
        // Resets the held offset in place, unlike appendText, so any SizeF2 taken earlier from
        // getOffset also reads as empty.
        SizeF2.Empty.copyTo(this.offset);
    }

    public PathNode buildLayout() {
        return this.buildLayoutWith(false);
    }

    public PathNode buildLayoutWith(boolean isSimplified) {
        // The layout must be prepared before its metrics go to the builder, and build must run
        // before getPath.
        GlyphLayout layout = new GlyphLayout(this);
        layout.prepare();
        GlyphPathBuilder builder = new GlyphPathBuilder(this, layout.getMetrics(), isSimplified);
        builder.build();
        return builder.getPath();
    }

    public GlyphRun copy() {
        // This constructor sets the font size to 0.5 and derives the colors again from the brush
        // and pen. The lines below overwrite them with this run's values. The brush, pen, matrix,
        // clip, decoration and tag are shared by reference; position and offset are copied.
        GlyphRun result = new GlyphRun(this.font, this.brush, this.strokeStyle, this.position, this.text, this.offset, this.scale);
        result.fillColor = this.fillColor;
        result.strokeColor = this.strokeColor;
        result.fontSize = this.fontSize;
        result.textMatrix = this.textMatrix;
        result.clip = this.clip;
        result.link = this.link;
        result.flags = this.flags;
        result.decoration = this.decoration;
        result.tag = this.tag;
        result.reversed = this.reversed;
        result.mode = this.mode;
        return result;
    }

    @Override
    void dispose() {
        // Calling this again after disposal does nothing.
        if (!this.mIsDisposed) {
            this.fillColor = null;
            this.strokeColor = null;
            this.textMatrix = null;
            if (this.clip != null) {
                // Copies share the clip and decoration, so disposing this run also disposes the
                // clip and clears the decoration those copies use.
                this.clip.dispose();
            }

            this.clip = null;
            this.link = null;
            if (this.decoration != null) {
                this.decoration.clear();
            }

            this.decoration = null;
            super.dispose();
        }
    }
}
