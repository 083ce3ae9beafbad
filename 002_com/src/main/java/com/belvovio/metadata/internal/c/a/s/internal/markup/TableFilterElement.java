/*
 * Reads and writes a table filter: range addresses, a condition-source code, a display-duplicates
 * flag, and at most one condition child of three kinds. initialize sets defaults that match the
 * missing attributes, and write leaves out every attribute that still holds its default or is
 * null. The result is that an element read and then written does not gain attributes it never had.
 * The condition is stored in a VmlChild whose name picks the cast when writing, with the "table"
 * prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert;

public class TableFilterElement extends ChartElementBase {
    private String targetRange;
    private int conditionSource;
    private String sourceRange;
    private boolean displayDuplicates;
    private VmlChild condition;

    /**
     * The "self" code is computed once through SourceFormat. It is the default condition source
     * and the value write compares against to leave the attribute out.
     */
    public static final int selfValue = SourceFormat.parse("self");
    /**
     * Indices 0 to 3 are attribute names and indices 4 to 6 are the condition child names; the
     * switches in the constructor and in write depend on these positions.
     */
    private final static StringSwitchMap filterKeys = new StringSwitchMap("table:target-range-address", "table:condition-source", "table:condition-source-range-address", "table:display-duplicates", "filter-condition", "filter-and", "filter-or");

    public TableFilterElement(XmlNodeReader reader) {
        initialize();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (filterKeys.indexOf(name)) {
                    case 0: targetRange = value;
                        return true;
                    case 1: conditionSource = SourceFormat.parse(value);
                        return true;
                    case 2: sourceRange = value;
                        return true;
                    case 3: displayDuplicates = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Each recognized condition child replaces the one read before it, so only the
                // last survives.
                switch (filterKeys.indexOf(reader.getLocalName())) {
                    case 4: condition = new VmlChild("filter-condition", new FilterConditionElement(reader));
                        return true;
                    case 5: condition = new VmlChild("filter-and", new FilterAndElement(reader));
                        return true;
                    case 6: condition = new VmlChild("filter-or", new FilterOrElement(reader));
                        return true;
                }
                return false;
            }
        });
    }

    public TableFilterElement() {
        initialize();
    }

    private void initialize() {
        // These defaults match an element that has neither attribute, so write can leave both out
        // for such an element.
        conditionSource = selfValue;
        displayDuplicates = true;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (targetRange != null) {
            writer.writeAttribute("table:target-range-address", targetRange);
        }

        // Example: a source parsed from "self" equals selfValue and is left out; any other code is
        // written back by its name.
        if (conditionSource != selfValue) {
            writer.writeAttribute("table:condition-source", SourceFormat.getName(conditionSource));
        }

        if (sourceRange != null) {
            writer.writeAttribute("table:condition-source-range-address", sourceRange);
        }

        // Only the non-default case is written, so the attribute value is always "false".
        if (!displayDuplicates) {
            writer.writeAttribute("table:display-duplicates", displayDuplicates ? "true" : "false");
        }

        if (condition != null) {
            switch (filterKeys.indexOf(condition.getName())) {
                case 4: ((FilterConditionElement)condition.getValue()).write("table", writer, condition.getName());
                    break;
                case 5: ((FilterAndElement)condition.getValue()).write("table", writer, condition.getName());
                    break;
                case 6: ((FilterOrElement)condition.getValue()).write("table", writer, condition.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }
}
