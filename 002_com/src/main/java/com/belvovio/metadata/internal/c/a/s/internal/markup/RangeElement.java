/*
 * Holds one range child, either charRg or pRg, parsed as a ChartValueElement and kept in a
 * VmlChild together with its name. The reading constructor takes those children and skips others.
 * write emits the held child under the "p" prefix with its stored name, and initRange creates an
 * empty one for building from code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class RangeElement extends ChartElementBase {
    private static final AttributeNameTable RANGE_NAMES = new AttributeNameTable("charRg", "pRg");
    private VmlChild range;

    public RangeElement(XmlNodeReader reader) {
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (RANGE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        // A later range child replaces an earlier one, since both cases set the
                        // same field.
                        RangeElement.this.range = new VmlChild("charRg", new ChartValueElement(reader));
                        break;
                    }
                    case 1: {
                        RangeElement.this.range = new VmlChild("pRg", new ChartValueElement(reader));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public RangeElement() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String ns) {
        writer.writeStartElement(prefix, ns, null);
        if (this.range != null) {
            // Both cases write the same way; the switch only keeps a name outside the table from
            // being written.
            switch (RANGE_NAMES.indexOf(this.range.getName())) {
                case 0:
                    ((ChartValueElement) this.range.getValue()).write("p", writer, this.range.getName());
                    break;
                case 1:
                    ((ChartValueElement) this.range.getValue()).write("p", writer, this.range.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Allowed once; a second call, or a name other than charRg or pRg, throws
     * InvalidOperationException. The returned VmlChild holds a new ChartValueElement for the
     * caller to fill in.
     */
    public final VmlChild initRange(String name) {
        if (this.range != null) {
            throw new InvalidOperationException("Range already is initialized.");
        }
        switch (RANGE_NAMES.indexOf(name)) {
            case 0:
                this.range = new VmlChild("charRg", new ChartValueElement());
                break;
            case 1:
                this.range = new VmlChild("pRg", new ChartValueElement());
                break;
            default:
                throw new InvalidOperationException(StringHelper.concat("Wrong element: ", name));
        }
        return this.range;
    }

    public final VmlChild getRange() {
        return this.range;
    }
}
