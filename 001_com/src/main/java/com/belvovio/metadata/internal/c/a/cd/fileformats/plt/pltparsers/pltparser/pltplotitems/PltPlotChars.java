/*
 * Builds a text plot item: it records the cursor position as the start, replaces the cursor with
 * its transformed position, stores the text, then measures the text with the selected font to get
 * an end corner and an axis-aligned bounding box. The layout runs once, inside the constructor, so
 * start, end and bounds do not change afterwards; setText is private and only the constructor
 * calls it. Every transform goes through the base class rotate, which works on a copy of the point
 * it is given.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.fontmanagement.FontFactory;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.textlayout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.MetafileRecord;

/**
 * Text command for plt file.
 */
public class PltPlotChars extends PltPlotObject
{
    /**
     * Pre-allocated so that layoutText can fill it with copyTo; it ends up holding the transformed
     * far corner of the text box.
     */
    private FloatPoint endPoint = new FloatPoint();
    private FloatPoint startPoint = new FloatPoint();
    private FloatPoint minPoint = new FloatPoint();
    private FloatPoint maxPoint = new FloatPoint();
    private String text;

    /**
     * Initializes new instance of  class.
     *
     * @param properties Plot properties.
     * @param text       Command parameters
     */
    private PltPlotChars(PltPlotProperties properties, String text)
    {
        super(properties);

        // The start is captured before the cursor is transformed, because layoutText needs this
        // untransformed value to build the far corner and only then replaces it.
        this.getProperties().getCursor().getPosition().copyTo(startPoint);
        this.getProperties().getCursor().setPosition(this.rotate(this.getProperties().getCursor().getPosition().copy()).copy());
        this.setText(text);
        // Must follow setText, because the layout measures getText.
        this.layoutText();
    }

    public static PltPlotChars create(PltPlotProperties properties, String text) {
        return new PltPlotChars(properties, text);
    }

    /**
     * Gets the text.
     *
     * @return The text. Command parameters
     */
    public final String getText()
    {
        return text;
    }

    private void setText(String value)
    {
        text = value;
    }

    /**
     * Gets object start location.
     */
    @Override
    public FloatPoint getStartPoint()
    {
        return startPoint;
    }

    /**
     * Gets object end location.
     */
    @Override
    public FloatPoint getEndPoint()
    {
        return endPoint;
    }

    /**
     * Gets minimal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMinPoint.
     */
    @Override
    FloatPoint getMinPoint_internalized()
    {
        return minPoint;
    }

    /**
     * Gets maximal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMaxPoint.
     */
    @Override
    FloatPoint getMaxPoint_internalized()
    {
        return maxPoint;
    }

    /**
     * Visitor entry point.
     *
     * @param visitor Objects visitor.
     */
    @Override
    void accept_internalized(MetafileRecord visitor)
    {
        if (visitor == null)
        {
            return;
        }

        visitor.visit(this);
    }

    /**
     * Calculates text layout and updates node location.
     */
    private void layoutText()
    {
        LayoutOptions options;
        // When the layout is custom, its options take precedence over the defaults for font
        // family, size and style.
        if (this.getProperties().getTextLayout().isCustom())
        {
            options = this.getProperties().getTextLayout().getCustomOptions();
        }
        else
        {
            options = this.getProperties().getTextLayout().getDefaultOptions();
        }

        String fontName       = options.getFontInfo().getFamilyName();
        float  fontSize       = options.getFontSize();
        int    fontStyle      = options.getFontStyle();
        Font2  font           = FontFactory.getInstance().getFont(fontName, fontSize, fontStyle);
        // The line height is taken as the font size itself, so a 12-unit font adds 12 to the start
        // y.
        float  fontLineHeight = fontSize;
        float  textWidth      = font.measureText(this.getText()).getWidth();
        // The far corner is the untransformed start plus width and height, e.g. start (100, 50),
        // width 40 and size 12 give (140, 62); it is then transformed into the same space as the
        // cursor.
        this.rotate(new FloatPoint(this.startPoint.getX() + textWidth, this.startPoint.getY() + fontLineHeight))
            .copyTo(this.endPoint);
        // From here startPoint holds the transformed cursor set in the constructor, which matches
        // the transformed end point.
        this.getProperties().getCursor().getPosition().copyTo(this.startPoint);

        // Taking the min and max on each axis keeps the box valid even when the transform puts the
        // end to the left of or below the start.
        this.minPoint = new FloatPoint(MathUtils.min(this.getStartPoint().getX(), this.getEndPoint().getX()),
                                       MathUtils.min(this.getStartPoint().getY(), this.getEndPoint().getY()));
        this.maxPoint = new FloatPoint(MathUtils.max(this.getStartPoint().getX(), this.getEndPoint().getX()),
                                       MathUtils.max(this.getStartPoint().getY(), this.getEndPoint().getY()));
    }
}
