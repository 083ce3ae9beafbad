/*
 * Wraps a text layer so its text can be read and replaced, while subclasses supply the raw text,
 * font, colour, metrics and the full four-argument update. The constructor finds the text resource
 * among the layer's resources and keeps it as the encoder. appendText later writes new text to
 * that encoder, padded to an even length with '\0', and also to the layer's name. getText undoes
 * that padding by dropping one trailing '\0' from the raw text. The shorter updateText overloads
 * all call the abstract four-argument form, taking any omitted size or colour from the current
 * font and colour.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StringFormat;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TextResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdLayerWriter;

public abstract class AbstractTextRenderer implements TextRenderer
{
    private PsdLayerWriter layout;
    private PsdLayer container;
    private TextResource encoder;

    public AbstractTextRenderer(PsdLayer container, PsdLayerWriter layout)
    {
        this.container = container;
        this.layout = layout;

        // The loop does not stop at a match, so if there are several text resources the last one
        // becomes the encoder; if there are none, encoder stays null and appendText only renames
        // the layer.
        for (ImageResource resource : container.getResources())
        {
            if (TypeConverter.isInstanceOf(resource, TextResource.class))
            {
                this.encoder = (TextResource) resource;
            }
        }
    }


    @Override
    public String getText()
    {
        String text = getRawText();
        // Only one trailing '\0' is removed, matching the single pad appendText adds, so "ab\0"
        // becomes "ab". The raw text must not be empty, because charAt(-1) throws on an empty
        // string.
        if (CharHelper.areEqual(text.charAt(text.length() - 1), '\0'))
        {
            text = StringHelper.substring(text, 0, text.length() - 1);
        }

        return text;
    }


    @Override
    public abstract String getRawText();
    public abstract void setRawText(String value);

    @Override
    public abstract Font2 getFont();

    @Override
    public abstract Color getColor();


    public PsdLayerWriter getLayout()
    {
        return layout;
    }


    public void setLayout(PsdLayerWriter value)
    {
        this.layout = value;
    }


    public PsdLayer getContainer()
    {
        return container;
    }


    public void setContainer(PsdLayer value)
    {
        this.container = value;
    }


    public TextResource getEncoder()
    {
        return encoder;
    }


    public void setEncoder(TextResource value)
    {
        this.encoder = value;
    }


    public abstract StringFormat getFontMetrics();

    @Override
    public abstract void updateText(String text, Point location, float fontSize, Color color);

    @Override
    public void updateText(String text)
    {
        // Each overload without a location passes (-1, -1) to the abstract form. A size or colour
        // left out comes from getFont().getSize() or getColor(), so both must already be readable.
        updateText(text, new Point(-1, -1), getFont().getSize(), getColor());
    }


    @Override
    public void updateText(String text, float fontSize)
    {
        updateText(text, new Point(-1, -1), fontSize, getColor());
    }


    @Override
    public void updateText(String text, Color color)
    {
        updateText(text, new Point(-1, -1), getFont().getSize(), color);
    }


    @Override
    public void updateText(String text, float fontSize, Color color)
    {
        updateText(text, new Point(-1, -1), fontSize, color);
    }


    @Override
    public void updateText(String text, Point location, float fontSize)
    {
        updateText(text, location, fontSize, getColor());
    }


    @Override
    public void updateText(String text, Point location, Color color)
    {
        updateText(text, location, getFont().getSize(), color);
    }


    @Override
    public void updateText(String text, Point location)
    {
        updateText(text, location, getFont().getSize(), getColor());
    }


    protected void appendText(String text)
    {
        if (encoder != null)
        {
            // Only the encoder's copy is padded: "abc" goes to the encoder as "abc\0", while the
            // layer name gets "abc".
            String encodingText = text;

            // Padded to an even length before it is handed to the encoder
            if (encodingText.length() % 2 == 1)
            {
                encodingText = StringHelper.concat(encodingText, '\0');
            }

            encoder.setText(encodingText);
        }

        // This runs even when no encoder was found, so the layer name is updated in every case.
        container.setRawName(text);
    }
}
