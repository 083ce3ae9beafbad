/*
 * Holds the source settings of an index: an outline level, several flags, a scope code, an
 * optional title template, and two lists of entry templates and source styles. The reading
 * constructor takes attributes through a matcher over table positions 0 to 5, then child elements
 * through a handler over positions 6 to 8. initFields sets the values that write treats as unset.
 * write emits only the attributes that differ from those values, then the title template, the
 * entry templates and the source styles, all under the text prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class IndexSource
        extends ChartElementBase {

    /**
     * An unsigned 32-bit level held in a long; 0x0FFFFFFFFL means unset.
     */
    private long outlineLevel;
    /**
     * A plain boolean that defaults to true; write emits it only when it is false.
     */
    private boolean useOutlineLevel;
    /**
     * Tri-state bytes, as are useIndexSourceStyles and relativeTabStopPosition: -1 is unset, 1 is
     * written as true, and any other value as false.
     */
    private byte useIndexMarks;
    private byte useIndexSourceStyles;
    private int indexScope;
    private byte relativeTabStopPosition;
    /**
     * Only one title template is kept; a later index-title-template element replaces an earlier
     * one.
     */
    private IndexTitleTemplate indexTitleTemplate;
    private ItemList<TocEntryTemplate> tocEntryTemplates;
    private ItemList<IndexSourceStyles> indexSourceStyleList;
    /**
     * Positions 0 to 5 are attribute names and positions 6 to 8 are element names; the case
     * numbers in both switches depend on this order.
     */
    private static final AttributeNameTable OUTLINE_ATTRIBUTES = new AttributeNameTable(
            "text:outline-level",
            "text:use-outline-level",
            "text:use-index-marks",
            "text:use-index-source-styles",
            "text:index-scope",
            "text:relative-tab-stop-position",
            "index-title-template",
            "table-of-content-entry-template",
            "index-source-styles"
    );

    public IndexSource(final XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                {
                    switch (OUTLINE_ATTRIBUTES.indexOf(name)) {
                        case 0: {
                            outlineLevel = parseUnsignedInt(value);
                            return true;
                        }
                        case 1: {
                            // Parsed as a plain boolean, so unlike the tri-state fields it has no
                            // way to record that the attribute was absent.
                            useOutlineLevel = XmlBooleanParser.parseBoolean(value);
                            return true;
                        }
                        case 2: {
                            useIndexMarks = parseTriState(value);
                            return true;
                        }
                        case 3: {
                            useIndexSourceStyles = parseTriState(value);
                            return true;
                        }
                        case 4: {
                            indexScope = IndexScope.parse(value);
                            return true;
                        }
                        case 5: {
                            relativeTabStopPosition = parseTriState(value);
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                {
                    // The known elements break out of the switch to return true; the default
                    // returns false for any other name, including the attribute names at positions
                    // 0 to 5.
                    switch (OUTLINE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                        case 6: {
                            indexTitleTemplate = new IndexTitleTemplate(reader);
                            break;
                        }
                        case 7: {
                            TocEntryTemplate template = new TocEntryTemplate(reader);
                            tocEntryTemplates.addItem(template);
                            break;
                        }
                        case 8: {
                            IndexSourceStyles styles = new IndexSourceStyles(reader);
                            indexSourceStyleList.addItem(styles);
                            break;
                        }
                        default:
                            return false;
                    }

                    return true;
                }
            }
        });
    }

    public IndexSource() {
        initFields();
    }

    /**
     * Sets the sentinels that write tests. The two lists are created here so that the handler can
     * append to them and write can iterate them.
     */
    private void initFields() {
        outlineLevel = 0x0FFFFFFFFL;
        useOutlineLevel = true;
        useIndexMarks = -1;
        useIndexSourceStyles = -1;
        indexScope = 0;
        relativeTabStopPosition = -1;
        tocEntryTemplates = new ItemList<TocEntryTemplate>();
        indexSourceStyleList = new ItemList<IndexSourceStyles>();
    }

    @Override
    public void write(final String prefix, MarkupWriter writer, String elementName) {
        {
            writer.writeStartElement(prefix, elementName, null);
            // Uses the same low-32-bit test as the other counts: a level of 3 is written, while
            // the initial 0x0FFFFFFFFL is not.
            if ((outlineLevel & 0x0FFFFFFFFL) != 0x0FFFFFFFFL) {
                writer.writeAttribute("text:outline-level", XmlBooleanParser.toXmlString(outlineLevel));
            }

            // Runs only when the flag is false, so the attribute text written here is always
            // false.
            if (!useOutlineLevel) {
                writer.writeAttribute("text:use-outline-level", useOutlineLevel ? "true" : "false");
            }

            if (useIndexMarks != -1) {
                writer.writeAttribute("text:use-index-marks", useIndexMarks == 1 ? "true" : "false");
            }

            if (useIndexSourceStyles != -1) {
                writer.writeAttribute("text:use-index-source-styles", useIndexSourceStyles == 1 ? "true" : "false");
            }

            if (indexScope != 0) {
                writer.writeAttribute("text:index-scope", IndexScope.format(indexScope));
            }

            if (relativeTabStopPosition != -1) {
                writer.writeAttribute("text:relative-tab-stop-position", relativeTabStopPosition == 1 ? "true" : "false");
            }

            if (indexTitleTemplate != null) {
                indexTitleTemplate.write("text", writer, "index-title-template");
            }

            {
                // Entry templates and then source styles are written in read order, after the
                // title template.
                Iterator<TocEntryTemplate> tIterator = tocEntryTemplates.iterator();
                try {
                    while (tIterator.hasNext()) {
                        TocEntryTemplate entryTemplate = tIterator.next();
                        entryTemplate.write("text", writer, "table-of-content-entry-template");
                    }
                } finally {
                    if (TypeConverter.isIterator(tIterator, Disposable.class)) {
                        ((Disposable) tIterator).dispose();
                    }
                }
            }
            {
                Iterator<IndexSourceStyles> tIterator = indexSourceStyleList.iterator();
                try {
                    while (tIterator.hasNext()) {
                        IndexSourceStyles sourceStyles = tIterator.next();
                        sourceStyles.write("text", writer, "index-source-styles");
                    }
                } finally {
                    if (TypeConverter.isIterator(tIterator, Disposable.class)) {
                        ((Disposable) tIterator).dispose();
                    }
                }
            }

            writer.writeEndElement();
        }
    }
}
