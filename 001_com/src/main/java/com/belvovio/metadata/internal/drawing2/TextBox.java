/*
 * An element with text, a font and a fixed box size. Its bounds are simply the box placed at its
 * offset, so neither the text nor the font affects them. The constructors copy the position and
 * size, keeping the caller's objects separate.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.shaded.runtime.net.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.runtime.net.internal.graphics.Font2;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class TextBox extends Element2
{

    /**
     * Holds the box size used for the geometry; the no-argument constructor leaves it as a default
     * SizeF2.
     */
    private SizeF2 padding = new SizeF2();
    private String text2;
    /**
     * One font shared by all text boxes until setFont replaces it.
     */
    private static final Font2 defaultFont = FontFactory.getInstance().create("Times New Roman", 12.0F, 0);
    private Font2 font = defaultFont;

    public SizeF2 getPadding()
    {
        return padding;
    }

    public void copyPaddingTo(SizeF2 value)
    {
        // Writes value into this box's own size object rather than storing the reference.
        value.copyTo(this.padding);
    }

    public String getText2()
    {
        return text2;
    }

    public void setText2(String text2)
    {
        this.text2 = text2;
    }

    public Font2 getFont()
    {
        return font;
    }

    public void setFont(Font2 font)
    {
        this.font = font;
    }

    ///<param name="position">Starting point.</param>
    ///<param name="padding">Size of the box.</param>
    ///<param name="label">Content label.</param>
    public TextBox(PointF2 position, String label, SizeF2 padding)
    {
        super(position.copy(), label);
        // Copies into the existing size object, so the caller's SizeF2 is not shared.
        padding.copyTo(this.padding);
    }

    public TextBox(Point2D.Float position, String label, Dimension2D padding)
    {
        // Converts the AWT types first and then follows the PointF2 constructor.
        this(PointF2.fromPoint2D(position), label, SizeF2.fromDimension(padding));
    }

    public TextBox()
    {
    }

    @Override
    public void accept(ElementVisitor visitor)
    {
        visitor.visitTextBox(this);
    }

    @Override
    public FloatRectangle getGeometry()
    {
        // Example: offset (5, 5) with size 40 by 10 gives a rectangle with x from 5 to 45 and y
        // from 5 to 15.
        return new FloatRectangle(getOffset().copy(), padding.copy());
    }
}
