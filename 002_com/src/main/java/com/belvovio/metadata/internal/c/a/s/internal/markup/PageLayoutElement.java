/*
 * Parses and writes a page-layout element: six attributes, plus child elements split into two
 * lists. Children named in the table (background image, columns, notes configuration) are built by
 * their own classes and stored with their tag name. Any other child element becomes a
 * `CellStyleChild` in a second list. `write` emits the attributes, then the named children, then
 * the other children, so output order can differ from input order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

public class PageLayoutElement extends ChartElementBase {
    private String backgroundColor;
    private String marginLeft;
    private String marginRight;
    /**
     * Defaults to false and is always written, so the output carries "style:protect" even when the
     * input had none.
     */
    private boolean protect;
    /**
     * Holds -1 when the attribute was not seen; `write` only emits the attribute when the value
     * differs from -1.
     */
    private byte dontBalanceColumns;
    /**
     * 0 means no writing mode was set, and `write` omits the attribute then.
     */
    private int writingMode;
    /**
     * Each entry pairs the child's tag name with its parsed object; `write` uses that name to
     * choose the cast and prefix.
     */
    private ItemList<VmlChild> childElements;
    private ItemList<CellStyleChild> styleElements;
    /**
     * Indices 0 to 5 are attribute names handled by the matcher; 6 to 8 are child element names
     * used only by the content loop and by `write`.
     */
    private static final AttributeNameTable names = new AttributeNameTable("fo:background-color", "fo:margin-left", "fo:margin-right", "style:protect", "text:dont-balance-text-columns", "style:writing-mode", "background-image", "columns", "notes-configuration");

    public PageLayoutElement(XmlNodeReader reader) {
        // Must run first because it allocates the two lists that the content loop adds to.
        this.initDefaults();
        this.skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        backgroundColor = value;
                        return true;
                    case 1:
                        marginLeft = value;
                        return true;
                    case 2:
                        marginRight = value;
                        return true;
                    case 3:
                        protect = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 4:
                        dontBalanceColumns = ChartElementBase.parseTriState(value);
                        return true;
                    case 5:
                        writingMode = WritingModeCodec.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (reader.isEmptyElement()) {
            return;
        }

        String name = reader.name();
        boolean empty = false;

        // Stops at the end of input or at the node of type 15 whose name matches this element. A
        // set `empty` flag skips the `hasMoreNodes()` call for one check.
        while ((empty || reader.hasMoreNodes()) && (reader.nodeType() != 15 || !StringHelper.equalsName(reader.name(), name))) {
            empty = false;
            if (reader.nodeType() == 1) {
                switch (names.indexOf(reader.name())) {
                    // Each known child is built by its own constructor and stored under its
                    // literal tag name, so `write` can find it again in the table.
                    case 6:
                        BackgroundImage backgroundImage = new BackgroundImage(reader);
                        this.childElements.addItem(new VmlChild("background-image", backgroundImage));
                        break;
                    case 7:
                        ColumnsElement columns = new ColumnsElement(reader);
                        this.childElements.addItem(new VmlChild("columns", columns));
                        break;
                    case 8:
                        FootnoteConfiguration notesConfiguration = new FootnoteConfiguration(reader);
                        this.childElements.addItem(new VmlChild("notes-configuration", notesConfiguration));
                        break;
                    // Any element not in the table is kept as a `CellStyleChild`, and the flag is
                    // set so the next check does not call `hasMoreNodes()`.
                    default:
                        CellStyleChild styleChild = new CellStyleChild(reader);
                        this.styleElements.addItem(styleChild);
                        empty = true;
                }
            }
        }
    }

    public PageLayoutElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        // -1 marks the tri-state as unset, so it is left out of the output unless an attribute
        // supplies a value.
        this.dontBalanceColumns = -1;
        this.writingMode = 0;
        this.childElements = new ItemList<VmlChild>();
        this.styleElements = new ItemList<CellStyleChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.startElement(prefix, name, null);
        if (this.backgroundColor != null) {
            writer.attribute("fo:background-color", this.backgroundColor);
        }

        if (this.marginLeft != null) {
            writer.attribute("fo:margin-left", this.marginLeft);
        }

        if (this.marginRight != null) {
            writer.attribute("fo:margin-right", this.marginRight);
        }

        writer.attribute("style:protect", this.protect ? "true" : "false");
        // The stored value 1 is written as "true"; any other value except -1 is written as
        // "false".
        if (this.dontBalanceColumns != -1) {
            writer.attribute("text:dont-balance-text-columns", this.dontBalanceColumns == 1 ? "true" : "false");
        }

        if (this.writingMode != 0) {
            writer.attribute("style:writing-mode", WritingModeCodec.format(this.writingMode));
        }

        // The named children are written before the style children, so a mix of the two in the
        // input comes out regrouped.
        Iterator childIterator = this.childElements.iterator();

        try {
            while (childIterator.hasNext()) {
                VmlChild child = (VmlChild) childIterator.next();
                // Looks the stored name up again to pick the type. The first two kinds are written
                // with prefix "style" and notes configuration with "text"; a name outside 6 to 8
                // would be passed over.
                switch (names.indexOf(child.getName())) {
                    case 6:
                        ((BackgroundImage) child.getValue()).write("style", writer, child.getName());
                        break;
                    case 7:
                        ((ColumnsElement) child.getValue()).write("style", writer, child.getName());
                        break;
                    case 8:
                        ((FootnoteConfiguration) child.getValue()).write("text", writer, child.getName());
                }
            }
        } finally {
            // The iterator is disposed in `finally` whenever it implements `Disposable`, even if a
            // child's `write` throws.
            if (TypeConverter.isIterator(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }

        }

        Iterator styleIterator = this.styleElements.iterator();

        try {
            while (styleIterator.hasNext()) {
                CellStyleChild child = (CellStyleChild) styleIterator.next();
                // Called with an empty prefix and name, so the style child's own `write` decides
                // what it emits.
                child.write("", writer, "");
            }
        } finally {
            if (TypeConverter.isIterator(styleIterator, Disposable.class)) {
                ((Disposable) styleIterator).dispose();
            }

        }

        writer.endElement();
    }
}
