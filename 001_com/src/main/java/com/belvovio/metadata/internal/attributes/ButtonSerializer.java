/*
 * Converts ButtonControl shapes under the type name "Button", building on ShapeConverter's shape
 * handling. writeShape stores the caption, and writeExtras adds the size and default font.
 * readShape fills a control made by createShape, applying each property only when its attribute is
 * found.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.drawing.path.ButtonControl;
import com.belvovio.metadata.internal.drawing.path.Control;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class ButtonSerializer extends ShapeConverter
{
    @Override
    protected String getTypeName()
    {
        return "Button";
    }

    @Override
    public boolean canHandle(Geometry2 element)
    {
        return TypeConverter.isInstanceOf(element, ButtonControl.class);
    }

    @Override
    protected void writeShape(Control shape, ElementWriter writer)
    {
        writer.getContent().writeObject("Caption", ((ButtonControl)shape).getCaption());
    }

    @Override
    protected void writeExtras(Control shape, ElementWriter writer)
    {
        ButtonControl button = (ButtonControl)shape;
        writer.getContent().writeAttribute("Size", button.getSize());
        writer.getContent().writeAttribute("DefaultFont", button.getDefaultFont());
    }

    /**
     * Each attribute is read and applied on its own, so a missing one leaves the control's current
     * value unchanged. For example, with Caption absent but Size present, only setSize is called.
     */
    @Override
    protected void readShape(Control shape, AttributeReader reader)
    {
        ButtonControl button = TypeConverter.cast(shape, ButtonControl.class);

        String caption = null;
        String[] capt = new String[1];
        capt[0] = caption;

        boolean readCaption = reader.getString("Caption", capt);
        caption = capt[0];

        if (readCaption) { button.setCaption(caption); }

        SizeF2 size = new SizeF2();
        SizeF2[] si = new SizeF2 [1];
        si[0] = size;

        // The preset SizeF2 in slot 0 serves as the default value if the reader does not replace
        // it.
        boolean readSize = reader.getSize("Size", si);
        size = si[0];

        if (readSize) { button.setSize(size); }

        Font2 defaultFont = null;
        Font2[] def = new Font2 [1];
        def[0] = defaultFont;

        boolean readDefaultFont = reader.getFont("DefaultFont", def);
        defaultFont = def[0];

        if (readDefaultFont) { button.setDefaultFont(defaultFont); }
    }

    /**
     * Returns a fresh control for readShape to populate with whatever attributes are present.
     */
    @Override
    protected Control createShape()
    {
        return new ButtonControl();
    }
}
