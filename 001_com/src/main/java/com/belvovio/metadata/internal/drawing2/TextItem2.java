package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.lib.net.internal.graphics.Brush;
import com.belvovio.metadata.internal.core.lib.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.lib.net.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.lib.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.lib.net.internal.graphics.Pen;
import com.belvovio.metadata.internal.core.lib.net.internal.graphics.SolidBrushData;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.core.lib.net.system.exceptions.ArgumentNullException;

/**
 * A positioned run of text with a font, fill and stroke, an optional transform and a text state.
 */
public class TextItem2 extends SceneNode implements Layered {

    private final Font2 font;
    private Color2 fillColor;
    private Brush paint;

    private Color2 strokeColor;

    /**
     Drawing pen.
    */
    private Pen pen;
	/**
     Character spacing.
    */
    private float charSpacing;
    /**
     Horizontal and vertical position of the baseline origin.
    */
    private PointF2 position = PointF2.Empty.copy();
    /**
     Dimensions of the text.
    */
    private SizeF2 size = SizeF2.Empty.copy();
    /**
     Text having a preferred legibility.
    */
    private String text;
    /**
     Affine transformation matrix.
    */
    private Matrix2 transform;
    /**
     Text state structural representation.
    */
    private GroupNode textState;
    /**
     Provides content of an effect.
    */
    private Effect effect;
    /**
     Horizontal scaling.
     Set 1F where no scaling is required.
    */
    private final float horizontalScale;
    /**
     Value indicating how a text is rendered.
    */
    private int renderMode;
    /**
     Hypertext link.
    */
    private Hyperlink hyperlink;
    /**
     User information.
    */
    private Object userData;
    /**
     * Passed as the character spacing by the shorter constructors, so text built without a spacing
     * gets 0.5.
     */
    private static final float DEFAULT_BASELINE_RATIO = 0.5F;

    /**
     Initialize a new instance of the %TextItem element having two solid colors.
     
     @param font Font characteristics.
     @param fillPaint Color that fills the text.
     @param strokePaint Color that outlines the text.
    */
    public TextItem2(Font2 font, Color2 fillPaint, Color2 strokePaint,
        PointF2 position, String text, SizeF2 textSize, float scaleX) {
        // Copies the point and size before delegating, and the target constructor copies them
        // again.
        this(font, fillPaint, strokePaint, DEFAULT_BASELINE_RATIO, position.copy(), text, textSize.copy(), scaleX);
    }

    /**
     Initialize a new instance of the {@see TextItem2} element with a brush and a pen.
    
     @param font Font characteristics.
     @param paint Brush that fills character artwork.
     @param pen Pen for stroking characters (may be {@code null}).
    */
    public TextItem2(Font2 font, Brush paint, Pen pen,
        PointF2 position, String text, SizeF2 textSize, float scaleX) {
        this(font, paint, pen, DEFAULT_BASELINE_RATIO, position.copy(), text, textSize.copy(), scaleX);
    }

    /**
     Initialize a new instance of the {@see TextItem2} element having two solid colors.
    
     @param font Font characteristics.
     @param fillPaint Solid color that fills pixels covered by character artwork.
     @param strokePaint Solid color that outlines characters.
     @param position Baseline origin.
    */
    public TextItem2(Font2 font, Color2 fillPaint, Color2 strokePaint, float charSpacing,
        PointF2 position, String text, SizeF2 textSize, float scaleX) {
        this(font, new SolidBrushData(fillPaint), new Pen(strokePaint), charSpacing, position.copy(), text, textSize.copy(), scaleX);
    }

    /**
     Initialize a new instance of the {@see TextItem2} element with a brush and a pen.
    
     @param font Font characteristics.
     @param paint Brush that fills pixels covered by character artwork.
     @param pen Pen for stroking characters (may be {@code null}).
     @param position Baseline origin.
    */
    public TextItem2(Font2 font, Brush paint, Pen pen,
        float charSpacing, PointF2 position, String text, SizeF2 textSize, float scaleX) {
        // Font and text must not be null; paint and pen may be null and then give the default
        // colours.
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (text == null) {
            throw new ArgumentNullException("text");
        }

        this.font = font;
        setPaint(paint);
        setPen(pen);
        this.charSpacing = charSpacing;
        position.copyTo(this.position);
        this.text = text;
        textSize.copyTo(this.size);
        this.horizontalScale = scaleX;
    }

    @Override
    public void accept(ElementVisitor visitor) {
    	visitor.visitFrame(this);
    }

    /**
     Font characteristics.
    */
    public Font2 getFont() {
        return this.font;
    }

    /**
     Solid color that fills pixels covered by character artwork.
    */
    public Color2 getFillColor() {
        return this.fillColor;
    }
    /**
     <para>Brush for filling characters artwork.</para>
     <para>The fill color is taken from it if it is a {@see SolidBrushData} instance.</para>
    */
    public Brush getPaint()
    {
        return this.paint;
    }

    public void setPaint(Brush value)
    {
        this.paint = value;
        if (this.paint != null)
        {
            // Type 0 is treated as a solid brush and cast to SolidBrushData; every other type
            // gives the default fill colour.
            this.fillColor = this.paint.getType() == 0 ? ((SolidBrushData) this.paint).getColor() : Color2.DEFAULT_COLOR;
        }
        else
            this.fillColor = Color2.DEFAULT_COLOR;
    }
    /**
     Solid color that outlines characters.
    
     @return Color of a solid pen brush; otherwise, the default color.
    */
    public Color2 getStrokeColor() {
        return this.strokeColor;
    }
    /**
     Drawing pen used to stroke glyphs.
    */
    public Pen getPen()
    {
        return this.pen;
    }

    public void setPen(Pen value)
    {
        this.pen = value;
        if (this.pen == null)
        {
            this.strokeColor = Color2.DEFAULT_COLOR;
        }
        else
        {
            // A pen whose brush is null leaves strokeColor as it was, so setting such a pen after
            // another pen keeps the old colour.
            if (this.pen.getBrush() != null)
            {
                this.strokeColor = this.pen.getBrush().getType() == 0 ? ((SolidBrushData) this.pen.getBrush()).getColor() : Color2.DEFAULT_COLOR;
            }
        }
    }

    /**
     Character spacing.
    */
    public float getCharSpacing()
    {
        return this.charSpacing;
    }
    /**
     Horizontal and vertical position of the baseline origin.
     */
    public PointF2 getPosition()
    {
        return this.position;
    }

    public void setPosition(PointF2 value)
    {
        value.copyTo(this.position);
    }

    /**
     Dimensions of the text.
    */
    public SizeF2 getSize()
    {
        return this.size;
    }

    public void setSize(SizeF2 value)
    {
        value.copyTo(this.size);
    }
    /**
     Gets horizontal scaling.
     Set 1F where no scaling is required.
    */
    public float getHorizontalScale()
    {
        return this.horizontalScale;
    }
    /**
     Gets a text having a preferred legibility.
    */
    public String getText()
    {
        return this.text;
    }
    /**
     Affine transformation matrix.
    */
    @Override
    public Matrix2 getTransform()
    {
        return this.transform;
    }

    public void setTransform(Matrix2 value)
    {
        this.transform = value;
    }
    /**
     Text state structural representation.
     
     @return A reference to the text state data
     */
    @Override
    public GroupNode getTextState() {
        return this.textState;
    }
    public void setTextState(GroupNode textState) {
		this.textState = textState;
	}
	/**
     Provides content of an effect.
     
     @return A reference to an effect.
    */
    public Effect getEffect()
    {
        return this.effect;
    }

    public void setEffect(Effect value)
    {
        this.effect = value;
    }
    /**
     Value indicating how a text should be rendered.
    */
    public int getRenderMode()
    {
        return this.renderMode;
    }
    /**
     Sets value indicating how a text should be rendered.
    */
    public void setRenderMode(int mode)
    {
        this.renderMode = mode;
    }
    /**
     Hypertext link.
     
     @return {@see Hyperlink} instance if has link; otherwise, {@code null}.
    */
    public Hyperlink getHyperlink()
    {
        return this.hyperlink;
    }

    public void setHyperlink(Hyperlink value)
    {
        this.hyperlink = value;
    }
    /**
     User information.
    */
    public Object getUserData()
    {
        return this.userData;
    }

    public void setUserData(Object value)
    {
        this.userData = value;
    }
	/**
     Left x and top y of the text.
     */
    public PointF2 getBaselineOrigin()
    {
        return new PointF2(this.getLeftX(), this.getTopY());
    }
    /**
     Baseline y minus the font ascent.
     */
    public float getTopY()
    {
        // Screen-style y that grows downward: the top is the baseline minus the ascent, so a
        // baseline at 50 with ascent 12 gives a top of 38.
        return this.position.getY() - this.font.getAscent();
    }
    /**
     Baseline y plus the font descent.
     */
    public float getBottomY()
    {
        return this.position.getY() + this.font.getDescent();
    }
    /**
     Baseline x.
     */
    public float getLeftX()
    {
        return this.position.getX();
    }
    /**
     Rectangle at the top left corner with the text size.
     */
    public FloatRectangle getBoundingBox()
    {
        // The box starts at the top-left, not at the baseline; its size is the stored text size,
        // not measured from the font.
        return new FloatRectangle(this.getLeftX(), this.getTopY(), this.size.getWidth(), this.size.getHeight());
    }
	/**
     Returns {@code true} if the text block has a valid hyperlink.
    */
    public boolean hasHyperlink()
    {
        return this.hyperlink != null && this.hyperlink.isValid();
    }
	/**
     Update text.
    
     @param text Text to append.
     @param width Width added to the text size.
    */
    public void appendText(String text, float width)
    {
        this.text = StringUtils.concat(this.text, text);
        // Only the width grows; the height stays the same. A size of 40 x 12 plus a width of 8
        // gives 48 x 12.
        this.size = new SizeF2(this.size.getWidth() + width, this.size.getHeight());
    }
    /**
     Resets text and size.
    */
    public void clearText()
    {
        this.text = "";
        // Writes into the current size object, so any holder of the old reference returned by
        // getSize sees it reset too.
        SizeF2.Empty.copyTo(this.size);
    }
    /**
     Breaks text into lines, lays them out and returns the result as a {@see GroupNode}.
    */
    public GroupNode layoutText()
    {
        return this.layoutLines(false);
    }
    /**
     Breaks text into lines, lays them out and returns the result as a {@see GroupNode}.
    
     @param verticalFlip Controls vertical flipping of the layout.
    */
    public GroupNode layoutLines(boolean verticalFlip)
    {
        LineBreaker breaker;
        breaker = new LineBreaker(this);
        breaker.prepare();
        LineLayout layout;
        layout = new LineLayout(this, breaker.getLines(), verticalFlip);
        layout.layout();
        return layout.getResult();
    }

    /**
     <para>Creates shallow copy of a {@see TextItem2} element.</para>
     <para>The text state is shared with the copy.</para>
    */
    public TextItem2 copy()
    {
        // The constructor copies position and size, but transform, text state, effect and
        // hyperlink are shared, and disposing either item disposes the shared text state and
        // hyperlink.
        TextItem2 result = new TextItem2(this.font, this.paint, this.pen,
                this.position, this.text, this.size, this.horizontalScale);
        result.fillColor = this.fillColor;
        result.strokeColor = this.strokeColor;
        // Set again because the constructor used here applies 0.5 as the spacing.
        result.charSpacing = this.charSpacing;
        result.transform = this.transform;
        result.textState = this.textState;
        result.effect = this.effect;
        result.renderMode = this.renderMode;
        result.hyperlink = this.hyperlink;
        result.userData = this.userData;
        return result;
    }

    @Override
    void dispose() {
        // Disposing a second time does nothing; after disposing, the text state and hyperlink are
        // null.
        if (this.disposed) return;

        this.fillColor = null;
        this.strokeColor = null;
        this.transform = null;

        if (this.textState != null)
            this.textState.dispose();
        this.textState = null;
        this.effect = null;

        if (this.hyperlink != null)
            this.hyperlink.dispose();
        this.hyperlink = null;

        super.dispose();
    }

}
