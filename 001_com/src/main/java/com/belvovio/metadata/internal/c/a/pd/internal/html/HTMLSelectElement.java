/*
 * Models a select element whose options come from a fresh ElementsByTagName collection of OPTION
 * elements under this element. length, value and selectedIndex all work from that collection.
 * selectedIndex is held in a field and checked against the current length when it is set. setValue
 * sets it to the position of the option whose text matches exactly, or to -1. setLength trims
 * options from the end or appends new OPTION elements created by the owner document. The form is
 * found as the nearest form ancestor and then cached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.html.collections.ElementsByTagName;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLSelectElement")
public class HTMLSelectElement extends HTMLElement {

    /**
     * Cached form; filled by the first getForm call that finds a form ancestor.
     */
    private HTMLFormElement form;
    /**
     * -1 means nothing is selected; only setSelectedIndex and setValue change it, and adding or
     * removing options does not adjust it.
     */
    private int selectedIndex = -1;

    public HTMLSelectElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // The type follows the multiple attribute alone: present gives "select-multiple", absent
        // gives "select-one".
        return getMultiple() ? "select-multiple" : "select-one";
    }

    @DOMNameAttribute(name = "selectedIndex")
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @DOMNameAttribute(name = "selectedIndex")
    public void setSelectedIndex(int value) {
        // Example: with 3 options the valid range is 0 to 2, so 3 or -1 stores -1; with no options
        // getLength() - 1 is -1, so every value stores -1.
        if (value < 0 || value > getLength() - 1) {
            selectedIndex = -1;
            return;
        }
        selectedIndex = value;
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        // Options are scanned in document order for one whose selected flag is true; when none is,
        // the empty string is returned, and the enumerator is disposed in the finally block.
        IEnumerator2 enumerator = getOptions().iterator();
        try {
            while (enumerator.hasNext()) {
                if (((HTMLOptionElement) enumerator.next()).getSelected()) {
                    return ((HTMLOptionElement) enumerator.next()).getTextContent();
                }
            }
        } finally {
            if (enumerator != null) {
                enumerator.dispose();
            }
        }
        return StringHelper.Empty;
    }

    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        // The first pass clears the selected flag on every option, so at most one option is
        // selected once the second pass has run.
        IEnumerator2 enumerator = getOptions().iterator();
        try {
            while (enumerator.hasNext()) {
                ((HTMLOptionElement) enumerator.next()).setSelected(false);
            }
            // The first loop exhausted the enumerator, so it is rewound before the matching pass
            // starts again from the first option.
            enumerator.reset();
            int index = 0;
            int foundIndex = -1;
            while (enumerator.hasNext()) {
                // Matching uses ordinal comparison of the whole text content, so it is
                // case-sensitive and does not trim whitespace.
                if (StringHelper.isEqualOrdinal(((Element) enumerator.next()).getTextContent(), value)) {
                    foundIndex = index;
                    ((HTMLOptionElement) enumerator.next()).setSelected(true);
                    break;
                }
                index++;
            }
            // When no text matches, for example when the value is "c" with options "a" and "b",
            // selectedIndex becomes -1 and every option is left unselected.
            selectedIndex = foundIndex;
        } finally {
            if (enumerator != null) {
                enumerator.dispose();
            }
        }
    }

    @DOMNameAttribute(name = "length")
    public int getLength() {
        return getOptions().getLength();
    }

    @DOMNameAttribute(name = "length")
    public void setLength(int value) {
        // An unchanged length does nothing.
        if (value == getOptions().getLength()) {
            return;
        }
        if (value < 0) {
            // A negative length is clamped to 0, which removes every option.
            value = 0;
        }
        // Options are collected first and removed after the scan, so the collection is not changed
        // while it is being enumerated.
        if (value < getOptions().getLength()) {
            IEnumerator2 enumerator = getOptions().iterator();
            GenericList toRemove = new GenericList();
            // keep the first 'value' options, collect the rest for removal
            while (enumerator.hasNext()) {
                // value counts down the options to keep. Example: with 5 options and length 2, the
                // first two bring value to 0 and the remaining three go into toRemove.
                if (value == 0) {
                    toRemove.addItem(enumerator.next());
                } else {
                    value--;
                }
            }
            Iterator iterator = toRemove.iterator();
            try {
                while (iterator.hasNext()) {
                    removeChild((Node) iterator.next());
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return;
        }
        // Growing appends the difference at the end: with 2 options and length 5, three new OPTION
        // elements are added.
        for (int i = value - getOptions().getLength(); i != 0; i--) {
            appendChild(getOwnerDocument().createElement("OPTION"));
        }
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        if (form == null) {
            form = getParentOfType(HTMLFormElement.class);
        }
        return form;
    }

    @DOMNameAttribute(name = "options")
    public IHTMLOptionsCollection getOptions() {
        // A new collection is built on each call, so the options and length always reflect the
        // current child elements.
        return new ElementsByTagName(this, "OPTION");
    }

    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return hasAttribute("disabled");
    }

    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        toggleAttribute("disabled", value);
    }

    @DOMNameAttribute(name = "multiple")
    public boolean getMultiple() {
        return hasAttribute("multiple");
    }

    @DOMNameAttribute(name = "multiple")
    public void setMultiple(boolean value) {
        toggleAttribute("multiple", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "size")
    public int getSize() {
        // size defaults to 0 when the attribute is absent.
        return getAttributeOrDefault("size", 0);
    }

    @DOMNameAttribute(name = "size")
    public void setSize(int value) {
        setAttribute("size", value);
    }

    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        return getAttributeOrDefault("tabindex", 0);
    }

    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value) {
        setAttribute("tabindex", value);
    }

    @DOMNameAttribute(name = "add")
    public void add(HTMLElement element, HTMLElement before) {
    }

    @DOMNameAttribute(name = "remove")
    public void remove(int index) {
    }

    @DOMNameAttribute(name = "blur")
    public void blur() {
    }

    @DOMNameAttribute(name = "focus")
    public void focus() {
    }
}
