package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.render2.ApsRenderer;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * @brief Represents a text at field type.
 */
@Experimental
public class FormFieldText extends RenderNode {
    private String plainText = "";
    private String richText = "";

    /// <summary>
/// The size.
/// </summary>
    private SizeF2 size = SizeF2.EMPTY.copy();
    private boolean rich;
    private int justification = DEFAULT_JUSTIFICATION;
    private DrColor textColor = DrColor.BLACK;

    /// <summary> The font. </summary>
    private ApsFont font = DEFAULT_FONT;
    /// <summary>
/// The default justification.
/// </summary>
    private static final int DEFAULT_JUSTIFICATION = 0;
    /// <summary>
/// The default font name.
/// </summary>
    private static final String DEFAULT_FONT_NAME = "Times New Roman";
    /// <summary>
/// Font size.
/// </summary>
    private static final float DEFAULT_FONT_SIZE = 12;
    /// <summary>
/// The default font.
/// </summary>
    private static final ApsFont DEFAULT_FONT = SystemFontProvider.getDefault().createFont(DEFAULT_FONT_NAME, DEFAULT_FONT_SIZE, 0);
    private boolean readOnly = false;
    private float fontSize = 0f;

    /**
     * Initializes a new instance of the FormFieldText class.
     *
     * @param value       The location of the field.
     * @param partialName Name of the partial.
     * @param size        The size.
     * @param rich        true if this object is rich.
     */

    public FormFieldText(PointF2 value, String partialName, SizeF2 size, boolean rich) {
        // Shifts the box 1.75 left and widens it by 3.5, which adds 1.75 on each side of the given
        // width.
        super(new PointF2(value.getX() - 1.75f, value.getY()), partialName);
        this.size = new SizeF2(size.getWidth() + 3.5f, size.getHeight());
        this.rich = rich;
    }

    public FormFieldText(Point2D.Float widgetLocation, String partialName, Dimension2D size, boolean rich) {
        this(PointF2.fromPoint2D(widgetLocation), partialName, SizeF2.fromDimension(size), rich);
    }

    /**
     * Initializes a new instance of the <see cref="FormFieldText"/> class.
     */
    public FormFieldText() {
    }

    /**
     * Accepts specified visitor
     *
     * @param visitor visitor object
     */
    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitFormFieldText(this);
    }

    /**
     * Accepts specified visitor
     *
     * @param visitor visitor object
     */
    @Override
    public void accept(ApsRenderer visitor) {
        visitor.visitFormFieldText(this);
    }

    /**
     * Finds the children node.
     *
     * @param type Type of the node.
     * @return ApsNode object.
     */
    @Override
    public ApsNode findChildren(ReflectedType type) {
        // A leaf node: it returns itself whatever type is asked for.
        return this;
    }

    /**
     * Determines whether the content is rich text.
     *
     * @return <b>true</b> if the content is rich text.
     */
    public boolean isRich() {
        return rich;
    }

    public void setRich(boolean value) {
        rich = value;
    }

    /**
     * represents a text field justification property.
     */
    public int getJustification() {
        return justification;
    }

    public void setJustification(int value) {
        justification = value;
    }

    /**
     * Gets the plain text.
     *
     * @return The plain text.
     */
    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String value) {
        plainText = value;
    }

    /**
     * Gets the value: the rich text if the content is rich, otherwise the plain text.
     *
     * @return The value.
     */
    public String getValue() {
        // Rich and plain text are kept apart; the rich flag picks which one is read and written,
        // so changing the flag switches the visible value without copying text.
        return rich ? richText : plainText;
    }

    public void setValue(String value) {
        if (rich) {
            richText = value;
        } else {
            plainText = value;
        }
    }

    /**
     * Gets the font.
     *
     * @return The font.
     */
    public ApsFont getFont() {
        return font;
    }

    public void setFont(ApsFont value) {
        font = value;
    }

    /**
     * Gets the size of the actual form field.
     *
     * @return The size of the actual form field.
     */
    public SizeF2 getSize() {
        return size;
    }

    public void setSize(SizeF2 value) {
        // Copies into the existing size object instead of keeping the caller's instance, so the
        // caller can change its object afterwards.
        value.copyTo(size);
    }

    /**
     * Gets the color of the text.
     *
     * @return The color of the text.
     */
    public DrColor getTextColor() {
        return textColor;
    }

    public void setTextColor(DrColor value) {
        textColor = value;
    }

    /**
     * Gets the style.
     *
     * @return The style.
     */
    @Override
    public RectangleF2 getStyle() {
        // Copies are used, so changing the returned rectangle does not move or resize the field.
        return new RectangleF2(getLocation().copy(), getSize().copy());
    }

    /**
     * Gets the size of the font.
     *
     * @return The size of the font.
     */
    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float value) {
        fontSize = value;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }
}
