/*
 * Carries a document marker and a slide marker read from docMk and sldMk children. It writes them
 * back under the pc prefix in the PowerPoint command namespace, ignoring the ns argument. The
 * no-argument constructor creates both markers, but the reading constructor sets only those
 * present. write uses both without a null check, so each must exist before write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class PowerPointCommandMarkers extends ChartElementBase {
    private DocumentMarker docMarker;
    private SlideMarker slideMarker;

    private static final AttributeNameTable commandAttrNames =
            new AttributeNameTable("docMk", "sldMk");

    public PowerPointCommandMarkers(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // A second docMk or sldMk overwrites the first; other names return false.
                switch (commandAttrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        docMarker = new DocumentMarker(reader);
                        break;
                    case 1:
                        slideMarker = new SlideMarker(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PowerPointCommandMarkers() {
        this.docMarker = new DocumentMarker();
        this.slideMarker = new SlideMarker();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        // docMk is always written before sldMk, regardless of input order.
        writer.writeStartElement("pc", name, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        docMarker.write("pc", writer, "docMk");
        slideMarker.write("pc", writer, "sldMk");
        writer.writeEndElement();
    }

    public final SlideMarker getSlideMarker() {
        return slideMarker;
    }
}
