package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNamesFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;

/**
 *  Represents a table row inside a table.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableRowElement")
public class HTMLTableRowElement extends HTMLElement {

    /**
     * Initializes a new instance of the HTMLTableRowElement class.
     * 
     * @param name
     *            The name.
     * @param doc
     *            The owner document.
     */
    public HTMLTableRowElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);

    }

    /**
     * Gets the zero-based index of this row within the complete table.
     */
    @DOMNameAttribute(name = "rowIndex")
    public int getRowIndex() {
        // Returns -1 when no table ancestor exists. Otherwise the index is taken from the table's
        // full row collection, so rows in every section count toward it.
        HTMLTableElement table = this.<HTMLTableElement>getParentOfType(HTMLTableElement.class);
        return table != null ? getRowIndexInScopeOfCollection(table.getRows()) : -1;
    }

    /**
     * Gets the zero-based index of this row within the current section.
     */
    @DOMNameAttribute(name = "sectionRowIndex")
    public int getSectionRowIndex() {
        // Returns -1 when the row has no section ancestor. The index counts only rows in that
        // section, so it can differ from rowIndex.
        HTMLTableSectionElement section = this.<HTMLTableSectionElement>getParentOfType(HTMLTableSectionElement.class);
        return section != null ? getRowIndexInScopeOfCollection(section.getRows()) : -1;
    }

    /**
     * Gets a live collection of the cells contained by this row.
     */
    @DOMNameAttribute(name = "cells")
    public HTMLCollection getCells() {
        // Each call builds a new collection filtered to TH and TD. Header and data cells therefore
        // share one index space in insertCell and deleteCell.
        return new ElementCollection(this, new TagNamesFilter("TH", "TD"));
    }

    /**
     * Gets or sets the alignment of the content inside the cells of the row.
     */
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "align")
    public void setAlign(final String value) {
        setAttribute("align", value);
    }

    /**
     * Gets or sets the background color of the cells inside the row.
     */
    @DOMNameAttribute(name = "bgColor")
    public String getBgColor() {
        // The DOM name is bgColor, but the reflected attribute is the lowercase bgcolor. A missing
        // attribute reads as an empty string.
        return getAttributeOrDefault("bgcolor", StringHelper.Empty);
    }
    
    @DOMNameAttribute(name = "bgColor")
    public void setBgColor(final String value) {
        setAttribute("bgcolor", value);
    }

    /**
     * Gets or sets the character used for alignment.
     */
    @DOMNameAttribute(name = "ch")
    public String getCh() {
        // The DOM property ch reflects the attribute named char, not ch.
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
     * Inserts a new empty cell within a row.
     */
    @DOMNameAttribute(name = "insertCell")
    public HTMLElement insertCell(final int index) {
        HTMLCollection cells = getCells();
        // Accepts -1 through the cell count inclusive. With 3 cells, -1 and 0..3 pass, and 4
        // throws. Both -1 and 3 append at the end.
        if (index < -1 || index > cells.getLength()) {
            throw DomExceptions.indexSizeError();
        }
        // create
        HTMLElement element = ValueConverter.as(getOwnerDocument().createElement("TD"), HTMLElement.class);
        // add
        if (index == -1 || index == cells.getLength()) {
            // last
            return ValueConverter.as(appendChild(element), HTMLElement.class);
        } else {
            // before the cell
            return ValueConverter.as(insertBefore(element, cells.get_Item(index)), HTMLElement.class);
        }
    }

    /**
     * Deletes a cell from the current row.
     */
    @DOMNameAttribute(name = "deleteCell")
    public void deleteCell(final int index) {
        HTMLCollection cells = getCells();
        // Accepts -1 through count-1, where -1 selects the last cell. With 3 cells, index 3 throws
        // here, although insertCell accepts it.
        if (index < -1 || index >= cells.getLength()) {
            throw DomExceptions.indexSizeError();
        }
        if (index == -1 && cells.getLength() == 0) {
            return;
        }
        // delete
        HTMLElement cell = ValueConverter.as(index != -1 ? cells.get_Item(index) : cells.get_Item(cells.getLength() - 1), HTMLElement.class);
        // Removes the cell through its own parent element rather than through this row.
        cell.getParentElement().removeChild(cell);
    }
}
