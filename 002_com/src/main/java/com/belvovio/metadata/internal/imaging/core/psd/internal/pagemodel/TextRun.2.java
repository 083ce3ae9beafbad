package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.ColorFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;

/**
 * A text element with its size and font.
 */
@ApiMirror
public class TextRun extends Element2
{
    private String text;
    private SizeF transformMatrix = new SizeF();

    private GradientStop font = DEFAULT_FONT;

    /**
     * This single font instance is shared by every run that never calls setFont.
     */
    private static final GradientStop DEFAULT_FONT = ColorFactory.getInstance().createFont("Times New Roman", 12f, 0);

    /**
     * Gets the size of the run.
     *
     * @return the size of the run.
     */
    public SizeF getTransformMatrix()
    {
        return transformMatrix;
    }

    /**
     * The value is copied into the run's own SizeF, so later changes to the caller's object do not
     * affect the run.
     */
    public void copyTransformTo(SizeF value)
    {
        value.copyTo(transformMatrix);
    }

    /**
     * Gets the text data.
     *
     * @return the text data.
     */
    public String getText()
    {
        return text;
    }

    public void setText(String value)
    {
        text = value;
    }

    /**
     * Gets the font of the run object.
     *
     * @return the font of the object.
     */
    public GradientStop getFont()
    {
        return font;
    }

    public void setFont(GradientStop value)
    {
        font = value;
    }

    @Override
    public void accept(NodeVisitor visitor)
    {
        // Non-renderable runs are never visited, so they add nothing to bounds computed by a
        // visitor.
        if (isRenderable())
        {
            visitor.visit(this);
        }
    }

    @Override
    public RectangleF getBounds()
    {
        // The run's size field supplies the width and height of the bounds at the run's location.
        return new RectangleF(getLocation(), transformMatrix);
    }
}
