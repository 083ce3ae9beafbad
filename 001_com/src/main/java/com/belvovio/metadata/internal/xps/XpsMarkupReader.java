/*
 * Turns XAML child elements into XPS element objects. Canvas becomes XpsGroup, Path becomes
 * RadFunction, and Glyphs becomes XpsGlyphs. Any other element goes to the AlternateContent
 * handling, which picks one branch and feeds that branch's children back through readElement.
 * Nodes that are not XamlElements are ignored.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;

class XpsMarkupReader extends XpsReaderBase {
    private boolean enabled = true;
    private int depth = 0;
    /**
     * The position of each name is the index both switches test, so reordering the names changes
     * which case handles which element.
     */
    private static final AttributeNameSet knownElements =
            new AttributeNameSet("Canvas", "Path", "Glyphs", "Choice", "Fallback");

    XpsMarkupReader() {
        this(true);
    }

    XpsMarkupReader(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    void readElement(XpsElement parentElement, XmlElement element) {
        XamlElement xamlElement = ValueConverter.castTo(element, XamlElement.class);
        if (xamlElement == null) {
            return;
        }

        XpsElement resultElement = null;
        // Top-level elements are matched by local name, so a prefixed name still selects its case.
        switch (knownElements.indexOf(xamlElement.getLocalName())) {
            case 0:
                resultElement = new XpsGroup(xamlElement, parentElement, -1);
                break;
            case 1:
                resultElement = new RadFunction(xamlElement, parentElement, -1);
                break;
            case 2:
                resultElement = new XpsGlyphs(xamlElement, parentElement, -1);
                break;
            default:
                readAlternateContent(parentElement, xamlElement);
                break;
        }

        // The new element reads its own content with this reader only when its getCount() is 1.
        if (resultElement != null && resultElement.getCount() == 1) {
            resultElement.read(this, xamlElement);
        }
    }

    private void readAlternateContent(XpsElement parentElement, XamlElement xamlElement) {
        // Only an element whose full name is "AlternateContent" is handled; anything else is
        // dropped.
        if (!"AlternateContent".equals(xamlElement.getName())) {
            return;
        }

        // a Choice that requires "xps" wins over a Fallback
        XmlElement choice = null;
        XmlElement fallback = null;
        for (XmlElement child : (Iterable<XmlElement>) xamlElement.getChildren()) {
            switch (knownElements.indexOf(child.getName())) {
                case 3:
                    // A Choice qualifies only when its Requires attribute equals exactly "xps". If
                    // several Choice or Fallback children qualify, the last one of each kind is
                    // kept.
                    if (child.getAttributes().get("Requires") != null &&
                            child.getAttributes().get("Requires").getValue().equals("xps")) {
                        choice = child;
                    }
                    break;
                case 4:
                    fallback = child;
                    break;
                default:
                    break;
            }
        }

        Iterable<XmlElement> alternative = null;
        if (choice != null) {
            alternative = (XamlElement) choice;
        } else if (fallback != null) {
            alternative = (XamlElement) fallback;
        } else {
            // With neither branch present, nothing inside the AlternateContent is read.
            return;
        }

        // The chosen branch's children are read with the same parent, so nested AlternateContent
        // elements are handled the same way.
        for (XmlElement element : alternative) {
            readElement(parentElement, element);
        }
    }
}
