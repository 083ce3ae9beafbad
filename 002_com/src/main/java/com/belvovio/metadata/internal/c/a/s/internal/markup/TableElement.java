/*
 * Represents a table element with a name, an optional style name and up to nine optional style
 * children: first and last rows and columns, the body, and even and odd rows and columns. The
 * reader constructor takes the two attributes, then builds one object for each recognised child
 * element. Write emits the attributes and then each non-null child under the table prefix in a
 * fixed order. The body is not held as a typed field but inside a VmlChild wrapper tagged with its
 * element name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.lookup.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class TableElement extends ChartElementBase {

    private String name;
    private String styleName;
    private FirstRowStyle firstRow;
    private LastRowStyle lastRow;
    private FirstColumnStyle firstColumn;
    private LastColumnStyle lastColumn;
    private TableStyleRef evenRows;
    private OddRowsStyle oddRows;
    private EvenColumnsStyle evenColumns;
    private OddColumnsStyle oddColumns;
    /**
     * Wrapper pairing the name body with its CellStyle2. Write reads the name back to choose how
     * to cast and write the value.
     */
    private VmlChild body;

    /**
     * Indexes 0 and 1 are attribute names. Indexes 2 to 10 are child element names, used only by
     * the readChildren handler.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("table:name", "text:style-name", "first-row", "last-row", "first-column", "last-column", "body", "even-rows", "odd-rows", "even-columns", "odd-columns");

    public TableElement(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        return true;
                    case 1:
                        styleName = attrValue;
                        return true;
                }

                return false;
            }
        });

        // Each recognised child replaces any earlier one of the same name, so if first-row appears
        // twice the later element is kept. Children absent from the input stay null, so unlike the
        // no-arg constructor, a parsed table without even-rows writes no even-rows.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        firstRow = new FirstRowStyle(reader);
                        break;
                    case 3:
                        lastRow = new LastRowStyle(reader);
                        break;
                    case 4:
                        firstColumn = new FirstColumnStyle(reader);
                        break;
                    case 5:
                        lastColumn = new LastColumnStyle(reader);
                        break;
                    case 6:
                        // Wrapped with the literal name body, which is index 6 in ATTRIBUTE_NAMES
                        // and the only name write handles for this field.
                        body = new VmlChild("body", new CellStyle2(reader));
                        break;
                    case 7:
                        evenRows = new TableStyleRef(reader);
                        break;
                    case 8:
                        oddRows = new OddRowsStyle(reader);
                        break;
                    case 9:
                        evenColumns = new EvenColumnsStyle(reader);
                        break;
                    case 10:
                        oddColumns = new OddColumnsStyle(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the <see cref="TableElement"/> class.
     */
    public TableElement() {
        // This constructor creates these four styles so that write always outputs them. The
        // first/last row and column styles and body stay null and are skipped on write.
        evenRows = new TableStyleRef();
        oddRows = new OddRowsStyle();
        evenColumns = new EvenColumnsStyle();
        oddColumns = new OddColumnsStyle();
    }

    /**
     * Writes this element to the markup writer.
     *
     * @param prefix    Namespace prefix.
     * @param writer    Markup writer.
     * @param localName Root element name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // table:name is written on every call, even when it is null, while text:style-name is
        // null-checked.
        writer.writeAttribute("table:name", name);
        if (styleName != null) {
            writer.writeAttribute("text:style-name", styleName);
        }

        // Output order is fixed here and not taken from the input: first-row, last-row,
        // first-column, last-column, body, then even-rows, odd-rows, even-columns and odd-columns.
        if (firstRow == null) {
            ;
        } else {
            firstRow.write("table", writer, "first-row");
        }

        if (lastRow == null) {
            ;
        } else {
            lastRow.write("table", writer, "last-row");
        }

        if (firstColumn == null) {
            ;
        } else {
            firstColumn.write("table", writer, "first-column");
        }

        if (lastColumn == null) {
            ;
        } else {
            lastColumn.write("table", writer, "last-column");
        }

        if (body == null) {
            ;
        } else {
            // The body's name is looked up again and only index 6 (body) has a case. The value is
            // cast to CellStyle2 and written under that same name, so a wrapper with any other
            // name writes nothing.
            switch (ATTRIBUTE_NAMES.indexOf(body.getName())) {
                case 6: {
                    ((CellStyle2) body.getValue()).write("table", writer, body.getName());
                    break;
                }
            }
        }

        if (evenRows != null) {
            evenRows.write("table", writer, "even-rows");
        }
        if (oddRows != null) {
            oddRows.write("table", writer, "odd-rows");
        }
        if (evenColumns != null) {
            evenColumns.write("table", writer, "even-columns");
        }
        if (oddColumns != null) {
            oddColumns.write("table", writer, "odd-columns");
        }

        writer.writeEndElement();
    }

    /**
     * Only getters are offered. The fields are set by the reader constructor, or, for the four
     * even and odd styles, by the no-arg constructor.
     */
    public final String getName() {
        return name;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final FirstRowStyle getFirstRow() {
        return firstRow;
    }

    public final LastRowStyle getLastRow() {
        return lastRow;
    }

    public final FirstColumnStyle getFirstColumn() {
        return firstColumn;
    }

    public final LastColumnStyle getLastColumn() {
        return lastColumn;
    }

    public final TableStyleRef getEvenRows() {
        return evenRows;
    }

    public final OddRowsStyle getOddRows() {
        return oddRows;
    }

    public final EvenColumnsStyle getEvenColumns() {
        return evenColumns;
    }

    public final OddColumnsStyle getOddColumns() {
        return oddColumns;
    }

    /**
     * Returns the wrapper, not the style itself; the CellStyle2 is reached through the wrapper's
     * getValue.
     */
    public final VmlChild getBody() {
        return body;
    }
}
