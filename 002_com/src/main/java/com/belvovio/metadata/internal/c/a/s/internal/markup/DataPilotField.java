/*
 * Represents a grouped data pilot field. Attributes give the source field, optional start and end
 * values or dates, a numeric step and a grouping kind, and data-pilot-group children collect into
 * a list. The reading constructor sets defaults through initFields before parsing, so absent
 * attributes keep them. write emits the attributes and then each group under the table prefix in
 * list order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Disposable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.shared.office.document.Collections.Generic.ItemList;

public class DataPilotField extends ChartElementBase {
    private String sourceField;
    private String startDate;
    private String start;
    private String endDate;
    private String end;
    /**
     * NaN until a table:step attribute is parsed; write always emits it through formatDouble, NaN
     * included.
     */
    private double step;
    /**
     * Grouping kind as an int code, converted by GroupByType.parse on read and GroupByType.toName
     * on write; 0 when the attribute is absent.
     */
    private int groupBy;

    private ItemList<DataPilotGroup> groups;

    /**
     * Attribute keys carry the table: prefix, so they are compared as qualified names; indexes 0
     * to 6 are attributes and index 7 is the only child name accepted.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("table:source-field-name",
            "table:date-start", "table:start", "table:date-end", "table:end", "table:step", "table:grouped-by",
            "data-pilot-group");

    private void initFields() {
        this.step = Double.NaN;
        this.groupBy = 0;
        // Created here for both constructors so the read loop and write can add and iterate
        // without a null check.
        this.groups = new ItemList<>();
    }

    public DataPilotField(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String nameKey, String value) {
                switch (DataPilotField.attributeNames.indexOf(nameKey)) {
                    case 0:
                        DataPilotField.this.sourceField = value;
                        return true;
                    case 1:
                        DataPilotField.this.startDate = value;
                        return true;
                    case 2:
                        DataPilotField.this.start = value;
                        return true;
                    case 3:
                        DataPilotField.this.endDate = value;
                        return true;
                    case 4:
                        DataPilotField.this.end = value;
                        return true;
                    case 5:
                        DataPilotField.this.step = ChartElementBase.parseDouble(value);
                        return true;
                    case 6:
                        DataPilotField.this.groupBy = GroupByType.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A child whose name matches an attribute entry, for example table:start at index 2, falls
        // to default and is not consumed here.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader xmlNodeReader) {
                switch (DataPilotField.attributeNames.indexOf(reader.getName())) {
                    case 7:
                        DataPilotGroup item = new DataPilotGroup(reader);
                        DataPilotField.this.groups.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DataPilotField() {
        initFields();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        // Written even when no source field was read, while the optional start and end values
        // below are emitted only when set.
        writer.writeAttribute("table:source-field-name", this.sourceField);
        if (this.startDate != null) {
            writer.writeAttribute("table:date-start", this.startDate);
        }
        if (this.start != null) {
            writer.writeAttribute("table:start", this.start);
        }
        if (this.endDate != null) {
            writer.writeAttribute("table:date-end", this.endDate);
        }
        if (this.end != null) {
            writer.writeAttribute("table:end", this.end);
        }
        writer.writeAttribute("table:step", XmlBooleanParser.formatDouble(this.step));
        writer.writeAttribute("table:grouped-by", GroupByType.toName(this.groupBy));
        // The raw iterator is checked for Disposable in the finally block so it is released even
        // if a child write throws.
        Iterator it = this.groups.iterator();
        try {
            while (it.hasNext()) {
                DataPilotGroup child = (DataPilotGroup) it.next();
                child.write("table", writer, "data-pilot-group");
            }
        } finally {
            if (TypeConverter.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writer.endElement();
    }
}
