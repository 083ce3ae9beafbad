package com.belvovio.metadata.internal.c.a.pd.internal.imaging.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ShapeSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StringFormat;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.text.StringUtilities;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/** 
 <summary>
 Represents text inside bounding rectangle.
</summary>*/
@SerializableAttribute
public final class TextShape 
    extends RectangleProjectedShape 
{
    /** 
     <summary>
 Text for show.</summary>
    
*/
    private String text;
    
    /** 
     <summary>
 Font of the text.</summary>
    
*/
    private Font font;

    /** 
     <summary>
 Text format of the text.</summary>
    
*/
    private StringFormat textFormat;
    
    /** 
     <summary>
 Initializes a new instance of the TextShape class.</summary>
    
*/
    public TextShape() {

    }
    
    /** 
     <summary>
 Initializes a new instance of the TextShape class.</summary>
 @param text The text for show.
 @param rectangle The bounding rectangle of the text shape.
 @param font The font of the text.
 @param textFormat The text format.
*/
    public TextShape(String text, RectangleF rectangle, Font font, StringFormat textFormat) {
        // Only the rectangle is cloned. The text, font and format are stored as given, and null is
        // accepted.
        super(rectangle.Clone());
        this.text = text;
        this.font = font;
        this.textFormat = textFormat;
    }

    /**
     * Setting null or empty text makes hasSegments false whatever the rectangle.
     */
    public String getText()  { return text; }
    public void setText(String value) { text = value; }
    public Font getFont()  { return font; }
    /**
     * The font is kept by reference, so changes made through the caller's instance show up here.
     */
    public void setFont(Font value) { font = value; }

    /** 
     <summary>
 Gets or sets the text format.</summary>
 <returns>The text format.</returns>
    
*/
    public StringFormat getTextFormat()  { return textFormat; }
    /**
     * The format is kept by reference, and null is accepted.
     */
    public void setTextFormat(StringFormat value) { textFormat = value; }
    /** 
     <summary>
 Gets the center of the shape.</summary>
 <exception cref="T:System.NotImplementedException">always throws not implemented exception</exception>
 
*/
    @Override
    public PointF getCenter()  {
        throw new NotImplementedException();
    }

    /** 
     <summary>
 Gets the bounds of the text shape.</summary>
 <exception cref="T:System.NotImplementedException">always throws not implemented exception</exception>
 
*/
    @Override
    public RectangleF getBounds()  {
        throw new NotImplementedException();
    }

    /** 
     <summary>
 Gets all segments which describe shape.</summary>
 <exception cref="T:System.NotImplementedException">always throws not implemented exception</exception>
 
*/
    @Override
    public ShapeSegment[] getSegments()  {
        throw new NotImplementedException();
    }

    /** 
     <summary>
 Gets a value indicating whether this RectangleProjectedShape has segments.
 In case the text is empty or null then result is always <c>false</c>.</summary>
    
*/
    @Override
    public boolean hasSegments()
    {
        // Null or empty text short-circuits before any geometry check.
        return !StringUtilities.isNullOrEmpty(this.text) && super.hasSegments();
    }

    @Override
    public RectangleF getBounds(Matrix matrix)
    {
        throw new NotImplementedException();
    }

    @Override
    public RectangleF getBounds(Matrix matrix, Pen pen)
    {
        throw new NotImplementedException();
    }

    @Override
    public void transform(Matrix matrix)
    {
        throw new NotImplementedException();
    }
}
