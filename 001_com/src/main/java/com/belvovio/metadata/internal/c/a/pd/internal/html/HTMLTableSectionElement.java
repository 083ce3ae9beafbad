package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;

/**
 *  Represents a section of rows designed as a header, footer, or body, within a table.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableSectionElement")
public class HTMLTableSectionElement extends HTMLElement {

    /**
     * Initializes a new instance of the HTMLTableSectionElement class.
     * 
     * @param name
     *            The name.
     * @param doc
     *            The owner document.
     */
    public HTMLTableSectionElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);

    }

    /**
     * Gets or sets the alignment of the content inside the cells of the section.
     */
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        // A missing attribute reads as an empty string, as with the other string properties here.
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(final String value) {
        setAttribute("align", value);
    }

    /**
     * Gets or sets the character used for alignment.
     */
    @DOMNameAttribute(name = "ch")
    public String getCh() {
        // The DOM property ch reflects the attribute named char.
        return getAttributeOrDefault("char", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "ch")
    public void setCh(final String value) {
        setAttribute("char", value);
    }

    /**
     * Gets or sets the offset of the alignment character.
     */
    @DOMNameAttribute(name = "chOff")
    public String getChOff() {
        // The DOM property chOff reflects the attribute named charoff.
        return getAttributeOrDefault("charoff", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "chOff")
    public void setChOff(final String value) {
        setAttribute("charoff", value);
    }

    /**
     * Gets or sets the vertical alignment of the content.
     */
    @DOMNameAttribute(name = "vAlign")
    public String getVAlign() {
        return getAttributeOrDefault("valign", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "vAlign")
    public void setVAlign(final String value) {
        setAttribute("valign", value);
    }

    /**
     * Gets a live collection of the rows contained by this section.
     */
    @DOMNameAttribute(name = "rows")
    public HTMLCollection getRows() {
        // Each call builds a new collection filtered to TR. The insert and delete indexes below
        // refer to this collection.
        return new ElementCollection(this, new TagNameFilter("TR"));
    }

    /**
     * Inserts a new empty row within the current section.
     */
    @DOMNameAttribute(name = "insertRow")
    public HTMLElement insertRow(final int index) {
        HTMLCollection rows = getRows();
        // Accepts -1 through the row count inclusive. With 2 rows, -1 and 0..2 pass, and both -1
        // and 2 append.
        if (index < -1 || index > rows.getLength()) {
            throw DomExceptions.indexSizeError();
        }
        // create
        HTMLElement element = ValueConverter.as(getOwnerDocument().createElement("TR"), HTMLElement.class);
        // add
        if (index == -1 || index == rows.getLength()) {
            // last
            return ValueConverter.as(appendChild(element), HTMLElement.class);
        } else {
            // before the row
            return ValueConverter.as(insertBefore(element, ValueConverter.as(rows.get_Item(index), Node.class)), HTMLElement.class);
        }
    }

    /**
     * Deletes a row from the current section.
     */
    @DOMNameAttribute(name = "deleteRow")
    public void deleteRow(final int index) {
        HTMLCollection rows = getRows();
        // Accepts -1 through count-1, where -1 selects the last row. An index equal to the count
        // throws here, unlike insertRow.
        if (index < -1 || index >= rows.getLength()) {
            throw DomExceptions.indexSizeError();
        }
        if (index == -1 && rows.getLength() == 0) {
            return;
        }
        // delete
        HTMLElement row = ValueConverter.as(index != -1 ? rows.get_Item(index) : rows.get_Item(rows.getLength() - 1), HTMLElement.class);
        // Removes the row through its own parent element rather than through this section.
        row.getParentElement().removeChild(row);
    }
}
