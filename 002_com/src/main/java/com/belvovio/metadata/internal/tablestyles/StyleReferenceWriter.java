/*
 * Copies style references between a ShapeStyle and a shape's style object, in both directions.
 * applyStyle reads each present reference (line, fill, effect, font) into the style created on the
 * shape, converting its color with ColorHelper.readColor and storing its index. exportStyle goes
 * the other way: it obtains a ShapeStyle from the supplier, writes each color through a factory
 * that adds named colors to the matching reference, and sets each reference index from the style
 * object.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.Func;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ColoredObject;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeStyle;

class StyleReferenceWriter
{
    /**
     * A null ShapeStyle leaves the shape untouched and creates no style, and absent references are
     * skipped one at a time.
     */
    public static void applyStyle(StyledShape shape, final ShapeStyle shapeStyle)
    {
        if (shapeStyle == null)
            return;

        ((AutoShape)shape).createStyle();
        final ITimeStamp iTimeStamp = shape.getStyle();
        if (shapeStyle.getLineReference() != null) {
            ColorHelper.readColor(iTimeStamp.getLineColor(), shapeStyle.getLineReference().getColor());
            // Only the low 16 bits of the line index are kept, so 65537 becomes 1.
            iTimeStamp.setLineIndex((int)(shapeStyle.getLineReference().getIndex() & 65535L));
        }
        if (shapeStyle.getFillReference() != null) {
            ColorHelper.readColor(iTimeStamp.getFillColor(), shapeStyle.getFillReference().getColor());
            // The fill index is narrowed to a signed short, so 40000 becomes -25536.
            iTimeStamp.setFillIndex((short)shapeStyle.getFillReference().getIndex());
        }
        if (shapeStyle.getEffectReference() != null) {
            ColorHelper.readColor(iTimeStamp.getEffectColor(), shapeStyle.getEffectReference().getColor());
            iTimeStamp.setEffectIndex(shapeStyle.getEffectReference().getIndex());
        }
        if (shapeStyle.getFontReference() != null) {
            ColorHelper.readColor(iTimeStamp.getFontColor(), shapeStyle.getFontReference().getColor());
            iTimeStamp.setFontIndex(shapeStyle.getFontReference().getIndex());
        }
    }

    /**
     * A null style object returns before the supplier is invoked. Otherwise the supplier is
     * invoked once, and its result must expose all four references, because each one is used
     * without a null check.
     */
    public static void exportStyle(final ITimeStamp iTimeStamp, final Func<ShapeStyle> styleSupplier)
    {
        if (iTimeStamp == null)
            return;

        final ShapeStyle shapeStyle = styleSupplier.invoke();
        // Each factory adds a color by name to one reference. Its id joins that reference's
        // identity hash with a fixed method descriptor string, which ties the id to that
        // particular reference object.
        final ColoredObject.NamedObjectFactory vmlChildFactory = new ColoredObject.NamedObjectFactory() 
        {
            @Override
            public ColoredObject create(final String s)
            {
                return shapeStyle.getLineReference().addColor(s);
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeStyle.getLineReference()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
            }
        };

        ColorHelper.writeColor(iTimeStamp.getLineColor(), vmlChildFactory);
        // The line index is masked to its low 16 bits, matching the mask used in applyStyle.
        shapeStyle.getLineReference().setIndex(iTimeStamp.getLineIndex() & 65535);
        final ColoredObject.NamedObjectFactory vmlChildFactory2 = new ColoredObject.NamedObjectFactory() 
        {
            @Override
            public ColoredObject create(final String s)
            {
                return shapeStyle.getFillReference().addColor(s);
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeStyle.getFillReference()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
            }
        };
        ColorHelper.writeColor(iTimeStamp.getFillColor(), vmlChildFactory2);
        // The fill index is widened to an unsigned 32-bit value, so -25536 becomes 4294941760.
        shapeStyle.getFillReference().setIndex(iTimeStamp.getFillIndex() & 0xFFFFFFFFL);
        final ColoredObject.NamedObjectFactory vmlChildFactory3 = new ColoredObject.NamedObjectFactory() 
        {
            @Override
            public ColoredObject create(final String s)
            {
                return shapeStyle.getEffectReference().addColor(s);
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeStyle.getEffectReference()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
            }
        };
        ColorHelper.writeColor(iTimeStamp.getEffectColor(), vmlChildFactory3);
        // The effect and font indexes are copied unchanged, with no masking.
        shapeStyle.getEffectReference().setIndex(iTimeStamp.getEffectIndex());
        final ColoredObject.NamedObjectFactory vmlChildFactory4 = new ColoredObject.NamedObjectFactory() 
        {
            @Override
            public ColoredObject create(final String s)
            {
                return shapeStyle.getFontReference().addColor(s);
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeStyle.getFontReference()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FontReferenceElementData.AddColor(System.String)";
            }
        };
        ColorHelper.writeColor(iTimeStamp.getFontColor(), vmlChildFactory4);
        shapeStyle.getFontReference().setIndex(iTimeStamp.getFontIndex());
    }
}
