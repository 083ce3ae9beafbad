/*
 * Reflects the attributes of a table cell as DOM properties: each getter reads an attribute with a
 * fallback, and each setter writes the same attribute, so the element's attribute map is the only
 * state. cellIndex is the one computed value; it finds the enclosing row and locates this cell
 * within that row's cells. Several property names differ from the attribute they touch: ch maps to
 * char, chOff to charoff, bgColor to bgcolor and vAlign to valign.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Table Cell Element
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableCellElement")
public class HTMLTableCellElement extends HTMLElement {
    /**
     * Initializes a new instance of the <see cref="HTMLTableCellElement"/> class.
     *
     * @param qualifiedName The qualified name.
     * @param owner         The owner document.
     */
    public HTMLTableCellElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);
    }

    /**
     * The cellIndex property returns the position of a cell within the <tr> element to which it belongs.
     *
     * @return cellIndex value
     */
    @DOMNameAttribute(name = "cellIndex")
    public int getCellIndex() {
        // Looks up the enclosing row through getParentOfType rather than reading the direct
        // parent, then asks for this cell's position within that row's cells collection.
        HTMLTableRowElement parent = getParentOfType(HTMLTableRowElement.class);
        if (parent != null) {
            return getRowIndexInScopeOfCollection(parent.getCells());
        }
        // A cell outside any row reports -1, not 0, so callers can tell it apart from the first
        // cell.
        return -1;
    }

    @DOMNameAttribute(name = "abbr")
    public String getAbbr() {
        return getAttributeOrDefault("abbr", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "abbr")
    public void setAbbr(String value) {
        setAttribute("abbr", value);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "axis")
    public String getAxis() {
        return getAttributeOrDefault("axis", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "axis")
    public void setAxis(String value) {
        setAttribute("axis", value);
    }

    @DOMNameAttribute(name = "bgColor")
    public String getBgColor() {
        // The DOM name is camel-cased, but the stored attribute is all lower case, bgcolor.
        return getAttributeOrDefault("bgcolor", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "bgColor")
    public void setBgColor(String value) {
        setAttribute("bgcolor", value);
    }

    @DOMNameAttribute(name = "ch")
    public String getCh() {
        // The ch property is stored under the char attribute, and chOff below is stored under
        // charoff.
        return getAttributeOrDefault("char", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "ch")
    public void setCh(String value) {
        setAttribute("char", value);
    }

    @DOMNameAttribute(name = "chOff")
    public String getChOff() {
        return getAttributeOrDefault("charoff", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "chOff")
    public void setChOff(String value) {
        setAttribute("charoff", value);
    }

    @DOMNameAttribute(name = "colSpan")
    public int getColSpan() {
        // A missing colspan reads as 1, the fallback passed here, so an unmarked cell counts as
        // spanning one column.
        return getAttributeOrDefault("colspan", 1);
    }

    @DOMNameAttribute(name = "colSpan")
    public void setColSpan(int value) {
        setAttribute("colspan", value);
    }

    @DOMNameAttribute(name = "headers")
    public String getHeaders() {
        return getAttributeOrDefault("headers", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "headers")
    public void setHeaders(String value) {
        setAttribute("headers", value);
    }

    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    @DOMNameAttribute(name = "noWrap")
    public boolean getNoWrap() {
        // noWrap is a boolean attribute: only its presence counts, so any value, even "false",
        // reads as true.
        return hasAttribute("nowrap");
    }

    @DOMNameAttribute(name = "noWrap")
    public void setNoWrap(boolean value) {
        // toggleAttribute with the flag adds nowrap when true and removes it when false, which
        // keeps getNoWrap in step.
        toggleAttribute("nowrap", value);
    }

    @DOMNameAttribute(name = "rowSpan")
    public int getRowSpan() {
        // rowSpan falls back to 1 in the same way as colSpan, never to 0.
        return getAttributeOrDefault("rowspan", 1);
    }

    @DOMNameAttribute(name = "rowSpan")
    public void setRowSpan(int value) {
        setAttribute("rowspan", value);
    }

    @DOMNameAttribute(name = "scope")
    public String getScope() {
        return getAttributeOrDefault("scope", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "scope")
    public void setScope(String value) {
        setAttribute("scope", value);
    }

    @DOMNameAttribute(name = "vAlign")
    public String getVAlign() {
        // The vAlign property is stored under the lower-cased attribute valign.
        return getAttributeOrDefault("valign", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "vAlign")
    public void setVAlign(String value) {
        setAttribute("valign", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }
}
