/*
 * Writes a line style to a BinaryStream and reads it back as a tagged record: a presence byte,
 * then a tag byte telling whether the style has no child, an ln line-properties child or an lnRef
 * style-reference child. The payload for each tag goes partly to side streams taken from the
 * stream, the line stream or the color stream, and partly to the main stream. readLineStyle
 * expects the bytes in the order writeLineStyle puts them and builds the target style through the
 * supplied factory.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.strings.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleReferenceElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class LineStyleSerializer
{
    /**
     * Case numbers in writeLineStyle follow this order: 0 for ln, 1 for lnRef.
     */
    private static final AttributeNameTable lineKeys = new AttributeNameTable("ln", "lnRef");

    public static void writeLineStyle(final BinaryStream writer, final StyleElement value)
    {
        // A null style writes nothing, not even the leading presence byte below.
        if (value == null)
        {
            return;
        }

        // A non-zero presence byte is always written first. A style with no child writes a zero tag.
        writer.writeByte((byte) 1);
        if (value.getChild() == null)
        {
            writer.writeByte((byte) 0);
        }

        if (value.getChild() != null)
        {
            // A child whose name is neither ln nor lnRef is rejected with an exception after the
            // presence byte has already been written.
            switch (lineKeys.indexOf(value.getChild().getName()))
            {
                case 0:
                {
                    final LineProperties lineProperties = (LineProperties) value.getChild().getValue();
                    writer.writeByte((byte) 1);
                    LineFormatConverter.applyLineProperties(writer.getLineStream(), lineProperties);
                    break;
                }

                case 1:
                {
                    final StyleReferenceElement styleReference = (StyleReferenceElement) value.getChild().getValue();
                    // Tag 2 is followed by the color on the color stream and then the offset on
                    // the main stream.
                    writer.writeByte((byte) 2);
                    ColorWriter.write(writer.getColorStream(), styleReference.getColor());
                    writer.writeLong(styleReference.getOffset());
                    break;
                }

                default:
                {
                    throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"", value.getChild().getName(), "\""));
                }
            }
        }
    }

    public static void readLineStyle(final BinaryStream reader, final DelegateCall<StyleElement> factory)
    {
        // A zero presence byte ends the read before the factory is called, so no style is created.
        if (reader.readByte() == 0)
        {
            return;
        }

        // The style is created before the tag is read; tag 0 or any unknown tag leaves it with no
        // further reads.
        final StyleElement style = factory.invoke();
        switch (reader.readByte())
        {
            case 1:
            {
                final LineProperties lineProperties = (LineProperties) style.getChild("ln").getValue();
                LineFormatConverter.writeLineProperties(reader.getLineStream(), lineProperties);
                break;
            }

            case 2:
            {
                final StyleReferenceElement styleReference = (StyleReferenceElement) style.getChild("lnRef").getValue();
                // The color is read through a factory that resolves each named color element on
                // styleReference; the delegate id ties the factory to that reference object's
                // identity hash.
                ColorWriter.write(reader.getColorStream(), new VmlChild.NamedObjectFactory()
                {
                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(styleReference)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                    }

                    @Override
                    public VmlChild create(String xmlName)
                    {
                        return styleReference.resolve(xmlName);
                    }
                });
                // The index is read from the main stream after the color data, matching the order
                // of the lnRef branch above.
                styleReference.setIndex(reader.readInt());
                break;
            }
        }
    }
}
