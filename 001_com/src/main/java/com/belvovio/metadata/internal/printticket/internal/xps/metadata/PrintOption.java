/*
 * Represents one print schema option: a named node holding value children that can be built from
 * values, copied, or parsed from an XML element, and is written out as a psf:Option element. A
 * lock flag, set by subclasses through lock(), turns add into a failure so shared option constants
 * cannot be altered.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;

public class PrintOption extends DxfHeaderKey implements OptionBase {

    /**
     * Set only by lock() and never cleared here; the field initializer also runs in the copy
     * constructor, so a copy of a locked option starts unlocked.
     */
    private boolean locked = false;
    private static final AttributeNameSet propertyMatcher = new AttributeNameSet("ScoredProperty", "Property");

    public PrintOption(String name, OptionValue... options) {
        super(name, options);
    }

    /**
     * The name is null here, so writeXml leaves out the name attribute.
     */
    public PrintOption(OptionValue... options) {
        this(null, options);
    }

    public PrintOption(PrintOption option) {
        super(option);
    }

    /**
     * A missing name attribute gives a null name. Children go through add while locked is still
     * false, so parsing never trips the lock check; the switch treats result 0 as a value element,
     * 1 as a node element, and adds nothing for any other result.
     */
    PrintOption(XmlElement element) {
        super(element.getAttributes().getAttribute("name") != null ?
                        element.getAttributes().getAttribute("name").getValue() : null);

        for (XmlElement propertyNode : (Iterable<XmlElement>) element) {
            switch (propertyMatcher.match(propertyNode.getName())) {
                case 0: {
                    this.add(new ValueElement(propertyNode));
                    break;
                }
                case 1: {
                    this.add(new ElementNode(propertyNode));
                    break;
                }
            }
        }
    }

    @Override
    boolean isConstant() {
        return true;
    }

    /**
     * For a locked option, such as a constant after lock(), this throws IllegalStateException
     * naming the option; otherwise the items go to the parent's add.
     */
    public void add(OptionValue... items) {
        if (locked) {
            throw new IllegalStateException(StringHelper.format("The {0} option cannot be modified since it is a constant. Call the clone() method, if exists, before adding custom items.",
                            getName()));
        }
        super.add(items);
    }

    @Override
    XmlElement writeXml(PdfReader writer) {
        XamlElement element = writer.createElement("psf:Option", "http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework");
        // Both null and empty names skip the attribute, so an unnamed option is written as a bare
        // psf:Option element.
        if (!StringHelper.isNullOrEmpty(this.getName()))
            element.setAttribute("name", this.getName());

        this.writeChildren(writer, element);
        return element;
    }

    /**
     * Returns this so factories can lock and return in one expression.
     */
    protected PrintOption lock() {
        locked = true;
        return this;
    }

    @Override
    ElementCopy copy() {
        return new PrintOption(this);
    }
}
