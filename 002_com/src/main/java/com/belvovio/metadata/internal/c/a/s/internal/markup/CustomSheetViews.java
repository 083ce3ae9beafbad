/*
 * Holds the custom sheet views read from one element and writes them back out inside an element
 * named by the caller. The reading constructor collects each child element named customSheetView
 * in order, and write emits each one as ssml:customSheetView between its own start and end tags.
 * No attributes are read or written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.tablestyles.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class CustomSheetViews
        extends ChartElementBase {
    private ItemList<CustomSheetView> customSheetViewList;

    private static final AttributeNameTable SHEET_ATTRIBUTES = new AttributeNameTable(
            "customSheetView"
    );

    public CustomSheetViews(final XmlNodeReader reader) {
        initFields();

        // The handler checks the reader's current local name. For customSheetView it builds a view
        // from the reader, appends it and returns true; any other name returns false.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                {
                    switch (SHEET_ATTRIBUTES.indexOf(reader.getLocalName())) {
                        case 0: {
                            CustomSheetView view = new CustomSheetView(reader);
                            customSheetViewList.addItem(view);
                            return true;
                        }
                        default:
                            return false;
                    }

                }
            }
        });
    }

    public CustomSheetViews() {
        initFields();
    }

    /**
     * Both constructors create the list here, so write always has a list to iterate, which is
     * empty when nothing was read.
     */
    private void initFields() {
        customSheetViewList = new ItemList<CustomSheetView>();
    }

    @Override
    public void write(final String prefix, MarkupWriter writer, String elementName) {
        {
            writer.writeStartElement(prefix, elementName, null);
            {
                Iterator<CustomSheetView> tIterator = customSheetViewList.iterator();
                try {
                    while (tIterator.hasNext()) {
                        CustomSheetView sheetView = tIterator.next();
                        sheetView.write("ssml", writer, "customSheetView");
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
