/*
 * Holds one n-ary math block as up to four parts (properties, subscript, superscript and base
 * arguments), reads them from the child elements of an XML node and writes them back as markup.
 * The reading constructor fills whichever parts appear in the input, in any order. The write
 * method then emits them in one fixed order under the m prefix, inside an element whose prefix and
 * tag the caller supplies.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shaded.dotnet.runtime.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.ms.System.Xml.XmlNodeReader;

public class MathNaryBlock extends ChartElementBase
{
    private NaryProperties naryProperties;
    private MathArgument subscript;
    private MathArgument superscript;
    private MathArgument base;
    /**
     * Positions in this table are the case labels of the reading switch: naryPr is 0, sub 1, sup
     * 2, e 3, so a child named sup looks up to 2 and sets superscript; reordering the names would
     * send children to the wrong fields.
     */
    private static final AttributeNameTable naryNames = new AttributeNameTable("naryPr", "sub", "sup", "e");

    public MathNaryBlock(XmlNodeReader reader)
    {
        // Each recognised child replaces the field it maps to, so a repeated sub keeps only the
        // last one read; any name outside the table reaches the default branch, which returns
        // false.
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlNodeReader _reader)
            {
                switch (naryNames.indexOf(reader.getLocalName()))
                {
                    case 0:	
                        naryProperties = new NaryProperties(reader);
                        break;
                    case 1:	
                        subscript = new MathArgument(reader);
                        break;
                    case 2:	
                        superscript = new MathArgument(reader);
                        break;
                    case 3:	
                        base = new MathArgument(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty block with no properties but three new empty arguments, so a later write
     * emits empty sub, sup and e elements.
     */
    public MathNaryBlock()
    {
        subscript = new MathArgument();
        superscript = new MathArgument();
        base = new MathArgument();
    }

    @Override
    public void write(String namespacePrefix, MarkupWriter writer, String tagName)
    {
        writer.writeStartElement(namespacePrefix, tagName, null);
        // Properties are optional and skipped when unset, while the three arguments are written
        // unconditionally and always in sub, sup, e order, whatever order they were read in.
        if (naryProperties != null)
        {
            naryProperties.write("m", writer, "naryPr");
        }
        subscript.write("m", writer, "sub");
        superscript.write("m", writer, "sup");
        base.write("m", writer, "e");
        writer.writeEndElement();
    }

    public final void setNaryProperties(NaryProperties value)
    {
        naryProperties = value;
    }

    public final NaryProperties getNaryProperties()
    {
        return naryProperties;
    }

    public final MathArgument getSubscript()
    {
        return subscript;
    }

    public final MathArgument getSuperscript()
    {
        return superscript;
    }

    public final MathArgument getBase()
    {
        return base;
    }
}
