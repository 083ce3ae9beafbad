/*
 * Reads and writes an element that has two attributes, a shape id and a bookmark name. The parsing
 * constructor matches attributes by their index in knownNames and then skips the element's
 * content. write emits both attributes back on an empty element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class BookmarkRef extends ChartElementBase {
  private long shapeId;
  private String bookmarkName;
  private static final AttributeNameTable knownNames;

  public BookmarkRef(final XmlNodeReader reader) {
    this.skipUnmatched(reader, new NameValueMatcher() {
      @Override
      public boolean matches(String name, String value) {
        // Index 0 is "spid" and index 1 is "bmkName". Any other attribute name makes the matcher
        // return false, and no field changes.
        switch (BookmarkRef.knownNames.indexOf(name)) {
          case 0:
            BookmarkRef.this.shapeId = ChartElementBase.parseUnsignedInt(value);
            return true;
          case 1:
            BookmarkRef.this.bookmarkName = value;
            return true;
          default:
            return false;
        }
      }
    });
    // Child content is not kept, so only the two attributes survive a read.
    this.skipElement(reader);
  }

  public BookmarkRef() {
  }

  @Override
  public void write(String prefix, MarkupWriter writer, String localName) {
    writer.writeStartElement(prefix, localName, (String) null);
    // Both attributes are written on every call, even when the no-argument constructor left them
    // at 0 and null.
    writer.writeAttribute("spid", XmlBooleanParser.formatLong(this.shapeId));
    writer.writeAttribute("bmkName", this.bookmarkName);
    writer.writeEndElement();
  }

  static {
    knownNames = new AttributeNameTable("spid", "bmkName");
  }
}
