/*
 * Turns one text item into a single CAD text entity and makes sure its style exists in the shared
 * style list. a() copies the height, content, rotation, position and style name onto the text
 * entity, maps the color through the palette helper and gives the entity the start handle itself.
 * That single entity is why calculateGeometryCadEntities returns 1. processGeometryTextStyle adds
 * an entry for the style name, with the font name and a width factor of 1, only when no entry with
 * exactly that name is already there.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.vectors.Vector3D;

import java.util.Iterator;
import java.util.List;

public class TextGeometry extends CadGeometryBase
{
    private String text;
    private Vector3D position;
    private float textHeight;
    private float textRotation;
    /**
     * The color for the text entity; an empty or transparent color falls back to the palette's
     * default entry.
     */
    private Color2 colorAttributes;
    private String styleName;
    /**
     * Read only when processGeometryTextStyle creates a new style entry; it has no effect when the
     * style already exists.
     */
    private String fontName;

    public final String getText()
    {
        return text;
    }

    public final void setText(final String value)
    {
        text = value;
    }


    public final Vector3D getPosition()
    {
        return position;
    }

    public final void setPosition(final Vector3D value)
    {
        position = value;
    }

    public final float getTextHeight()
    {
        return textHeight;
    }

    public final void setTextHeight(final float value)
    {
        textHeight = value;
    }

    public final float getTextRotation()
    {
        return textRotation;
    }

    public final void setTextRotation(final float value)
    {
        textRotation = value;
    }

    public final Color2 getColorAttributes()
    {
        return colorAttributes;
    }

    public final void setColorAttributes(final Color2 value)
    {
        colorAttributes = value;
    }

    public final String getStyleName()
    {
        return styleName;
    }

    public final void setStyleName(final String value)
    {
        styleName = value;
    }

    public final String getFontName()
    {
        return fontName;
    }

    public final void setFontName(final String value)
    {
        fontName = value;
    }

    @Override
    public List<CadEntityBase> convertGeometryToCadEntities()
    {
        return com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List.toJava(a());
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> a()
    {
        final CadText text = new CadText();
        text.setTextHeight(getTextHeight());
        text.setDefaultValue(getText());
        text.setTextRotation(getTextRotation());
        // The position becomes the first alignment point with all three coordinates, so it must be
        // set before a() runs.
        text.setFirstAlignment(new Cad3DPoint(getPosition().getX(), getPosition().getY(), getPosition().getZ()));
        // processGeometryTextStyle adds this style name to the style list when it is missing.
        text.setStyleType(getStyleName());
        text.setColorId(toColorIndexLookup(getColorAttributes()).getColorId());
        // Offset 0, so the text entity takes the start handle itself.
        assignObjectHandle(text, 0);

        final com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> list = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase>();
        list.addItem(text);
        return list;
    }

    @Override
    public int calculateGeometryCadEntities()
    {
        // Matches the single entity that a() builds.
        return 1;
    }

    @Override
    public void processGeometryTextStyle(CadStylesList cadStylesList)
    {
        Iterator iterator = cadStylesList.iterator();
        while (iterator.hasNext())
        {
            CadStyleTableObject cadStyle = (CadStyleTableObject) iterator.next();
            // An ordinal comparison of the names. For example, if the list holds only "Standard"
            // and the style is "Title", the loop ends without a match and a new entry is added. A
            // later TextGeometry using "Title" then finds that entry and returns.
            if (StringHelper.equalsOrdinal(cadStyle.getStyleName(), getStyleName()))
            {
                return;
            }
        }

        // New styles take a width factor of 1 and use this geometry's font name as the primary
        // font.
        final CadStyleTableObject cadStyle = new CadStyleTableObject();
        cadStyle.setStyleName(getStyleName());
        cadStyle.setWidthFactor(1D);
        cadStyle.setPrimaryFontName(getFontName());
        cadStylesList.addItem(cadStyle);
    }
}
