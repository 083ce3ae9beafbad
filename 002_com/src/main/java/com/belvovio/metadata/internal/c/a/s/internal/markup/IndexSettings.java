/*
 * Holds index settings: a scope, six boolean switches and two optional template children, read
 * from XML attributes and child elements and written back. initFields sets every default before
 * parsing, so any attribute missing from the input keeps its default. write then emits only the
 * values that differ from those defaults, followed by whichever templates are present.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.ported.office.core.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.ported.office.core.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlNodeReader;

public class IndexSettings extends ChartElementBase {
    private int indexScope;
    private boolean relativeTabStopPosition;
    private boolean useSpreadsheetObjects;
    private boolean useMathObjects;
    private boolean useDrawObjects;
    private boolean useChartObjects;
    private boolean useOtherObjects;
    private IndexTitleTemplate indexTitleTemplate;
    private IndexEntryTemplateElement objectIndexEntryTemplate;

    /**
     * Attribute names map to table indices 0 to 6 and child local names to 7 and 8; any other name
     * returns false.
     */
    public IndexSettings(XmlNodeReader reader) {
        initFields();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // The scope is kept as the int that IndexScope2.parse returns and is
                        // turned back into text with IndexScope2.format on write.
                        indexScope = IndexScope2.parse(value);
                        return true;
                    }
                    case 1: {
                        relativeTabStopPosition = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        useSpreadsheetObjects = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        useMathObjects = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        useDrawObjects = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        useChartObjects = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        useOtherObjects = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Children are matched by local name, which is why table entries 7 and 8 carry no
                // "text:" prefix while the attribute entries do.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 7: {
                        indexTitleTemplate = new IndexTitleTemplate(reader);
                        return true;
                    }
                    case 8: {
                        objectIndexEntryTemplate = new IndexEntryTemplateElement(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public IndexSettings() {
        initFields();
    }

    /**
     * These defaults must agree with the comparisons in write. A field left at its value here is
     * not written, so changing a default here without changing write would drop or add attributes
     * on output.
     */
    private void initFields() {
        this.indexScope = DOCUMENT_INDEX_SCOPE;
        this.relativeTabStopPosition = true;
        this.useSpreadsheetObjects = false;
        this.useMathObjects = false;
        this.useDrawObjects = false;
        this.useChartObjects = false;
        this.useOtherObjects = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Each check below skips a value equal to its default; for example a document scope, a
        // true relative tab stop position or a false use-math-objects adds no attribute.
        if (indexScope != DOCUMENT_INDEX_SCOPE) {
            writer.writeAttributeString("text:index-scope", IndexScope2.format(indexScope));
        }
        if (relativeTabStopPosition != true) {
            // Reached only when the flag is false, so this always writes "false".
            writer.writeAttributeString("text:relative-tab-stop-position", relativeTabStopPosition ? "true" : "false");
        }
        if (useSpreadsheetObjects != false) {
            // The five object flags default to false, so each is written only as "true"; for
            // example useChartObjects set to true gives text:use-chart-objects="true".
            writer.writeAttributeString("text:use-spreadsheet-objects", useSpreadsheetObjects ? "true" : "false");
        }
        if (useMathObjects != false) {
            writer.writeAttributeString("text:use-math-objects", useMathObjects ? "true" : "false");
        }
        if (useDrawObjects != false) {
            writer.writeAttributeString("text:use-draw-objects", useDrawObjects ? "true" : "false");
        }
        if (useChartObjects != false) {
            writer.writeAttributeString("text:use-chart-objects", useChartObjects ? "true" : "false");
        }
        if (useOtherObjects != false) {
            writer.writeAttributeString("text:use-other-objects", useOtherObjects ? "true" : "false");
        }

        // The templates are written only if they were read, the title template before the entry
        // template, both under the "text" prefix.
        if (indexTitleTemplate != null) {
            indexTitleTemplate.write("text", writer, "index-title-template");
        }

        if (objectIndexEntryTemplate != null) {
            objectIndexEntryTemplate.write("text", writer, "object-index-entry-template");
        }

        writer.writeEndElement();
    }

    /**
     * Computed once at class load from the text "document", so initFields and write compare
     * against the same int.
     */
    public static final int DOCUMENT_INDEX_SCOPE = IndexScope2.parse("document");

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "text:index-scope",
            "text:relative-tab-stop-position",
            "text:use-spreadsheet-objects",
            "text:use-math-objects",
            "text:use-draw-objects",
            "text:use-chart-objects",
            "text:use-other-objects",
            "index-title-template",
            "object-index-entry-template"
    );
}
