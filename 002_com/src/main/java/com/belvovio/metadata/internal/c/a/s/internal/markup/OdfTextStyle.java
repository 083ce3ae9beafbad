/*
 * Reads an element that carries a "text:style-name" attribute, gathers its text content, and
 * writes both back. The parsing constructor takes the attribute first. It then walks nodes until
 * the element closes, appending text and whitespace values and skipping every child element. write
 * emits the attribute and the text only when each was set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class OdfTextStyle extends ChartElementBase {
  private String styleNameAttr;
  private String text;
  private static final AttributeNameTable knownNames;

  public OdfTextStyle(final XmlNodeReader reader) {
    this.skipUnmatched(reader, new NameValueMatcher() {
      @Override
      public boolean matches(String name, String value) {
        switch (OdfTextStyle.knownNames.indexOf(name)) {
          case 0:
            OdfTextStyle.this.styleNameAttr = value;
            return true;
          default:
            return false;
        }
      }
    });
    // A self-closing element has no content to read, so text stays null and write emits no text.
    if (reader.isEmptyElement()) {
      return;
    }

    String elementName = reader.getName();
    // Set to true after reader.skip(), which has already moved past a child element. It stops the
    // next pass from calling read() again and stepping over the node that skip landed on.
    boolean nextReadAvailable = false;

    // Collect text content up to the matching end element; child elements are skipped.
    do {
      if (!nextReadAvailable || reader.isEof()) {
        // If the stream ends before the closing element is found, the constructor returns with
        // whatever text it has collected so far.
        if (!reader.read()) {
          return;
        }
      }

      if (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), elementName)) {
        nextReadAvailable = false;
        if (reader.getNodeType() == 1) {
          // The switch has only a default branch, so every child element is skipped, whatever its
          // name.
          switch (knownNames.indexOf(reader.getName())) {
            default:
              reader.skip();
              nextReadAvailable = true;
              continue;
          }
        }

        // Only node types 3, 13 and 14 add their value to text. Any other node type is passed over
        // and reading moves on.
        if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
          this.text = StringHelper.append(this.text, reader.getValue());
        }
        continue;
      }
      break;
    } while (true);
  }

  public OdfTextStyle() {
  }

  @Override
  public void write(String prefix, MarkupWriter writer, String localName) {
    writer.writeStartElement(prefix, localName, (String) null);
    if (this.styleNameAttr != null) {
      writer.writeAttribute("text:style-name", this.styleNameAttr);
    }

    if (this.text != null) {
      writer.writeString(this.text);
    }

    writer.writeEndElement();
  }

  static {
    knownNames = new AttributeNameTable("text:style-name");
  }
}
