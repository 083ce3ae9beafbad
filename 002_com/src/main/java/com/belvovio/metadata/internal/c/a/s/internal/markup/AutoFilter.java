/*
 * Holds an autoFilter element's ref attribute, its filterColumn children, and an optional
 * sortState and extLst child, reading them from an XmlNodeReader and writing them back through a
 * MarkupWriter. The reader constructor hands skipUnmatched a matcher that accepts only ref. It
 * then hands readChildren a handler that builds FilterColumn, SortState or ExtensionList objects
 * from the same reader. write emits ref, every filter column, sortState, then extLst, each child
 * under the "ssml" prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import java.util.Iterator;

/**
 * Represents the AutoFilter for the SpreadsheetML-Markup.
 *
 * @see ChartElementBase
 */
public class AutoFilter extends ChartElementBase {
    /**
     * Attribute.
     */
    private String reference;

    /**
     * Filter column elements.
     */
    private ItemList<FilterColumn> filterColumns;

    /**
     * Sort state element.
     */
    private SortState sortState;

    /**
     * Extension list element.
     */
    private ExtensionList extensionList;

    /**
     * Case numbers below follow the order of these names: 0 is the ref attribute, and 1 to 3 are
     * the filterColumn, sortState and extLst child elements.
     */
    private final static AttributeNameTable attributeNames = new AttributeNameTable("ref", "filterColumn", "sortState", "extLst");

    /**
     * Initializes a new instance of the <see cref="AutoFilter"/> class.
     *
     * @param reader The XML reader.
     */
    public AutoFilter(final XmlNodeReader reader) {
        // The list must exist before readChildren runs, because the handler appends each
        // filterColumn to it.
        this.initFilterColumns();

        this.skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        reference = value;
                        return true;
                    }
                    default: {
                        return false;
                    }

                }
            }
        });

        this.readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // A repeated filterColumn adds another entry. A repeated sortState or extLst
                // replaces the earlier object, so only the last one is kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        FilterColumn filterColumn = new FilterColumn(reader);
                        filterColumns.addItem(filterColumn);
                        break;
                    }
                    case 2: {
                        sortState = new SortState(reader);
                        break;
                    }
                    case 3: {
                        extensionList = new ExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }

                }

                // True tells readChildren that the child was handled; unknown names return false
                // instead.
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the <see cref="AutoFilter"/> class.
     */
    public AutoFilter() {
        // With no reader there is no ref, sort state or extension list, but the column list is
        // empty rather than null, so write still works.
        this.initFilterColumns();
    }

    /**
     * Initializes the filter columns.
     */
    private void initFilterColumns() {
        this.filterColumns = new ItemList<FilterColumn>();
    }

    /**
     * Writes element to XML.
     *
     * @param prefix The namespace prefix.
     * @param writer The markup writer.
     * @param name   The element name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (this.reference != null) {
            writer.writeAttribute("ref", this.reference);
        }

        Iterator<FilterColumn> iterator = this.filterColumns.iterator();
        try {
            while (iterator.hasNext()) {
                FilterColumn child = iterator.next();
                child.write("ssml", writer, "filterColumn");
            }
        } finally {
            // Disposal sits in finally, so it also runs if a column's write throws, and only when
            // the iterator passes the Disposable check.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (this.sortState != null) {
            this.sortState.write("ssml", writer, "sortState");
        }

        if (this.extensionList != null) {
            this.extensionList.write("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
