/*
 * Models a table element: it reflects presentational attributes, finds its caption, head, foot,
 * bodies and rows, and edits its structure through the create, delete, insertRow and deleteRow
 * operations. Head, foot, body and row lookups build a new tag-name filtered collection on each
 * call, except getBody, which keeps the first result it finds in a field. Each create method looks
 * for an existing section first, then inserts a new one at a fixed place: the head after the
 * caption or at the front, the caption at the front, the foot at the end. insertRow may create a
 * body before placing the row, and deleteRow removes a row from whichever element holds it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;

/**
 * Table Element
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableElement")
public class HTMLTableElement extends HTMLElement {
    /**
     * Cache for getBody; it stays null until a call finds at least one TBODY, and nothing in this
     * class resets it.
     */
    private HTMLTableSectionElement body;

    /**
     * Initializes a new instance of the <see cref="HTMLTableElement"/> class.
     *
     * @param qualifiedName The qualified name.
     * @param owner         The owner document.
     */
    public HTMLTableElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);
    }

    /**
     * Gets the caption section.
     *
     * @return The HTMLTableCaptionElement.
     */
    @DOMNameAttribute(name = "caption")
    public HTMLTableCaptionElement getCaption() {
        // The caption comes from getChildOfType, while head and foot go through tag-name filtered
        // collections.
        return getChildOfType(HTMLTableCaptionElement.class);
    }

    /**
     * Gets the head section.
     *
     * @return The HTMLTableSectionElement.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "tHead")
    public HTMLTableSectionElement getTHead() {
        return getTableSection("THEAD");
    }

    /**
     * Gets the footer section.
     *
     * @return The HTMLTableSectionElement.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "tFoot")
    public HTMLTableSectionElement getTFoot() {
        return getTableSection("TFOOT");
    }

    private HTMLTableSectionElement getTableSection(String name) {
        // Builds a new filtered collection on each call and takes its first item, so the earlier
        // match in collection order wins; an empty collection gives null.
        ElementCollection list = new ElementCollection(this, new TagNameFilter(name));
        if (list.getLength() > 0) {
            return ValueConverter.castTo(list.get_Item(0), HTMLTableSectionElement.class);
        }

        return null;
    }

    /**
     * Gets all rows.
     *
     * @return The record collection including all rows
     */
    @DOMNameAttribute(name = "rows")
    public HTMLCollection getRows() {
        // A new collection on each call over elements named TR; insertRow and deleteRow both index
        // into it.
        return new ElementCollection(this, new TagNameFilter("TR"));
    }

    /**
     * Gets all table bodies.
     *
     * @return The record collection including the table bodies
     */
    @DOMNameAttribute(name = "tBodies")
    public HTMLCollection getTBodies() {
        return new ElementCollection(this, new TagNameFilter("TBODY"));
    }

    /**
     * Gets the table body.
     *
     * @return The table body / section.
     */
    public HTMLTableSectionElement getBody() {
        // Searches only while the cache is empty, and then keeps the last TBODY, not the first;
        // with no bodies it returns null and searches again on the next call.
        if (body == null) {
            HTMLCollection list = getTBodies();

            if (list.getLength() != 0) {
                body = ValueConverter.castTo(list.get_Item(list.getLength() - 1), HTMLTableSectionElement.class);
            }
        }

        return body;
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "bgColor")
    public String getBgColor() {
        return getAttributeOrDefault("bgcolor", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "bgColor")
    public void setBgColor(String value) {
        setAttribute("bgcolor", value);
    }

    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return getAttributeOrDefault("border", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        setAttribute("border", value);
    }

    @DOMNameAttribute(name = "cellPadding")
    public String getCellPadding() {
        return getAttributeOrDefault("cellpadding", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "cellPadding")
    public void setCellPadding(String value) {
        setAttribute("cellpadding", value);
    }

    @DOMNameAttribute(name = "cellSpacing")
    public String getCellSpacing() {
        return getAttributeOrDefault("cellspacing", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "cellSpacing")
    public void setCellSpacing(String value) {
        setAttribute("cellspacing", value);
    }

    @DOMNameAttribute(name = "frame")
    public String getFrame() {
        return getAttributeOrDefault("frame", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "frame")
    public void setFrame(String value) {
        setAttribute("frame", value);
    }

    @DOMNameAttribute(name = "rules")
    public String getRules() {
        // Unlike the other string properties, rules falls back to "none" rather than the empty
        // string.
        return getAttributeOrDefault("rules", "none");
    }

    @DOMNameAttribute(name = "rules")
    public void setRules(String value) {
        setAttribute("rules", value);
    }

    @DOMNameAttribute(name = "summary")
    public String getSummary() {
        return getAttributeOrDefault("summary", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "summary")
    public void setSummary(String value) {
        setAttribute("summary", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    @DOMNameAttribute(name = "createTHead")
    public Element createTHead() {
        // An existing head is returned as is, so repeated calls do not add a second one.
        HTMLElement el = ValueConverter.castTo(getTHead(), HTMLElement.class);
        if (el != null) {
            return el;
        }

        el = ValueConverter.castTo(getOwnerDocument().createElement("THEAD"), HTMLElement.class);
        HTMLElement before = ValueConverter.castTo(getCaption(), HTMLElement.class);

        if (before != null) {
            // Inserting before the caption's next sibling places the new head directly after the
            // caption.
            return ValueConverter.castTo(insertBefore(el, before.getNextSibling()), HTMLElement.class);
        }

        // With no caption, the head goes before the first element child and so becomes the table's
        // first element.
        return ValueConverter.castTo(insertBefore(el, ValueConverter.castTo(getFirstElementChild(), Element.class)), HTMLElement.class);
    }

    @DOMNameAttribute(name = "deleteTHead")
    public void deleteTHead() {
        removeSectionElement(ValueConverter.castTo(getTHead(), HTMLElement.class));
    }

    @DOMNameAttribute(name = "createTFoot")
    public Element createTFoot() {
        Element el;

        // Appends a TFOOT only when none is found, then returns the result of a fresh lookup
        // rather than el.
        if (getTFoot() == null) {
            el = getOwnerDocument().createElement("TFOOT");
            appendChild(el);
        }

        return getTFoot();
    }

    @DOMNameAttribute(name = "deleteTFoot")
    public void deleteTFoot() {
        removeSectionElement(ValueConverter.castTo(getTFoot(), HTMLElement.class));
    }

    @DOMNameAttribute(name = "createCaption")
    public Element createCaption() {
        Element el;

        // The new caption is placed before the first element child so that it becomes the table's
        // first element.
        if (getCaption() == null) {
            el = getOwnerDocument().createElement("CAPTION");
            insertBefore(el, getFirstElementChild());
        }

        return getCaption();
    }

    @DOMNameAttribute(name = "deleteCaption")
    public void deleteCaption() {
        removeSectionElement(ValueConverter.castTo(getCaption(), HTMLElement.class));
    }

    private void removeSectionElement(HTMLElement element) {
        // The delete methods pass null when the section is absent, and this guard turns that case
        // into a no-op.
        if (element != null) {
            removeChild(element);
        }
    }

    @DOMNameAttribute(name = "insertRow")
    public Node insertRow(int index) {
        HTMLCollection rows = getRows();

        // Accepts -1 through the row count inclusive; with 3 rows, -2 and 4 throw, while 3 means
        // append.
        if (index < -1 || index > rows.getLength()) {
            throw DomExceptions.indexSizeError();
        }

        // row is the existing row at index, or null when index is -1 or equals the count; parent
        // is the section that holds that row.
        HTMLElement row = rows.getLength() > index && index != -1 ? ValueConverter.castTo(rows.get_Item(index), HTMLElement.class) : null;
        HTMLElement parent = row != null ? (HTMLTableSectionElement) row.getParentOfType(HTMLTableSectionElement.class) : null;
        HTMLCollection sections = getTBodies();
        HTMLElement section;

        if (sections.getLength() == 0) {
            // No body yet: create one after the head (or caption)
            section = ValueConverter.castTo(getTHead(), HTMLElement.class);

            if (section == null) {
                section = ValueConverter.castTo(getCaption(), HTMLElement.class);
            }

            HTMLElement temp = ValueConverter.castTo(getOwnerDocument().createElement("TBODY"), HTMLElement.class);

            if (section != null) {
                section = ValueConverter.castTo(insertBefore(temp, section.getNextSibling()), HTMLElement.class);
            } else {
                // With neither head nor caption, the new body becomes the table's first element
                // child.
                section = ValueConverter.castTo(insertBefore(temp, ValueConverter.castTo(getFirstElementChild(), Element.class)), HTMLElement.class);
            }
        } else {
            // Prefers the section that holds the target row, which may be a head or a foot, and
            // falls back to the last body when there is no target row.
            section = parent;

            if (section == null) {
                section = ValueConverter.castTo(sections.get_Item(sections.getLength() - 1), HTMLElement.class);
            }
        }

        Element element = getOwnerDocument().createElement("TR");

        // Trace with 3 rows in one body: index 1 gives row = rows[1] and parent = that body, so
        // the new TR goes before it. Index 3 or -1 leaves parent null, so section becomes the last
        // body and the TR is appended. After a body has just been created, section differs from
        // parent, so the TR is appended to the new body.
        if (section != null && parent == section && index != -1) {
            return ValueConverter.castTo(section.insertBefore(ValueConverter.castTo(element, Element.class), row), HTMLElement.class);
        } else if (section != null) {
            return ValueConverter.castTo(section.appendChild(ValueConverter.castTo(element, Element.class)), HTMLElement.class);
        }

        return null;
    }

    @DOMNameAttribute(name = "deleteRow")
    public void deleteRow(int index) {
        HTMLElement row;
        HTMLCollection rows = getRows();

        // Valid indexes run from -1 to the row count minus one. With no rows, -1 does nothing.
        if (index < -1 || index >= rows.getLength()) {
            throw DomExceptions.indexSizeError();
        }

        if (index == -1 && rows.getLength() == 0) {
            return;
        }

        if (index != -1) {
            row = ValueConverter.castTo(rows.get_Item(index), HTMLElement.class);
        } else {
            // Index -1 targets the last row in collection order.
            row = ValueConverter.castTo(rows.get_Item(rows.getLength() - 1), HTMLElement.class);
        }

        // Removes the row from its own parent element rather than from the table, since insertRow
        // shows that rows can sit inside a section element.
        row.getParentElement().removeChild(row);
    }
}
