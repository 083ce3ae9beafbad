/*
 * Holds an element's attribute list and implements the DOM attribute operations on it. The static
 * methods take the element explicitly and reach its map through getAttributes(), so element code
 * and the instance methods share one path; the instance methods bind them to owner. Every mutation
 * goes through replace, append or remove. Each of these queues a mutation record, runs the
 * context's attribute change steps, updates the list and owner link, notifies subscribers and
 * refreshes a matching EventMap entry. Lookups are linear scans in insertion order.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMAccessorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.Namespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HtmlDocumentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Observable;
import com.belvovio.metadata.internal.c.a.pd.internal.common.IObservable;
import com.belvovio.metadata.internal.c.a.pd.internal.common.IObserver;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.DOMExceptionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "NamedNodeMap")
@DOMIndexerAttribute(indexerType = "Attr")
public class NamedNodeMap extends DOMObject implements IDOMCollectionIndexer<Attr>, IObservable<Attr>,
        IGenericEnumerable<Attr>, Disposable {
    /**
     * Element whose attributes this map holds; the instance DOM methods pass it to the static
     * helpers.
     */
    private final Element owner;
    /**
     * Subscribers receive each attribute that is appended, replaced in or removed; dispose closes
     * this observable.
     */
    private Observable<Attr> attributeObservers = new Observable<Attr>();
    /**
     * Attributes in insertion order; replace keeps the replaced attribute's position.
     */
    private GenericList<Attr> nodes;

    public NamedNodeMap(Element owner) {
        this.owner = owner;
        nodes = new GenericList<Attr>();
    }

    /**
     * Tests identity, not name or value, so an equal but distinct Attr gives false.
     */
    public static boolean contains(Element element, Attr item) {
        Iterator nodesEnumerator = element.getAttributes().nodes.iterator();
        try {
            while (nodesEnumerator.hasNext()) {
                Attr node = (Attr) nodesEnumerator.next();
                if (node == item) {
                    return true;
                }
            }
        } finally {
            // The enumerator is disposed only when it implements Disposable.
            if (ValueConverter.isInstanceOf(nodesEnumerator, Disposable.class)) {
                ((Disposable) nodesEnumerator).dispose();
            }
        }
        return false;
    }

    public static Attr getAttribute(String qualifiedName, Element element) {
        // Qualified-name lookups are case-insensitive only for HTML-namespace elements in an HTML
        // document. There the query is lowercased, e.g. DATA-X becomes data-x, before an exact
        // ordinal comparison with each attribute name; elsewhere DATA-X and data-x stay distinct.
        if (StringHelper.isEqualOrdinal(element.getNamespaceURI(), Namespaces.HTML) &&
                ValueConverter.isInstanceOf(element.nodeDocument, HtmlDocumentMarker.class)) {
            qualifiedName = StringHelper.toLowerInvariant(qualifiedName);
        }

        Iterator nodesEnumerator = element.getAttributes().nodes.iterator();
        try {
            while (nodesEnumerator.hasNext()) {
                Attr att = (Attr) nodesEnumerator.next();
                if (StringHelper.isEqualOrdinal(qualifiedName, att.getName())) {
                    return att;
                }
            }
            return null;
        } finally {
            if (ValueConverter.isInstanceOf(nodesEnumerator, Disposable.class)) {
                ((Disposable) nodesEnumerator).dispose();
            }
        }
    }

    public static Attr getAttribute(String namespaceUri, String localName, Element element) {
        // An empty namespace is treated as no namespace, so "" and null find the same attributes.
        // The local name is matched exactly, with no lowercasing.
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            namespaceUri = null;
        }
        Iterator nodesEnumerator = element.getAttributes().nodes.iterator();
        try {
            while (nodesEnumerator.hasNext()) {
                Attr att = (Attr) nodesEnumerator.next();
                if (StringHelper.isEqualOrdinal(namespaceUri, att.getNamespaceURI()) &&
                        StringHelper.isEqualOrdinal(localName, att.getLocalName())) {
                    return att;
                }
            }
            return null;
        } finally {
            if (ValueConverter.isInstanceOf(nodesEnumerator, Disposable.class)) {
                ((Disposable) nodesEnumerator).dispose();
            }
        }
    }

    public static Attr setAttribute(Attr attr, Element element) {
        // An attribute already owned by a different element is rejected; an unowned one, or one
        // already on this element, is accepted.
        if (attr.getOwnerElement() != null && attr.getOwnerElement() != element) {
            throw DOMExceptionFactory.inUseAttributeError();
        }

        // The existing match is found by namespace and local name, not qualified name, so an
        // attribute that differs only in prefix replaces it.
        Attr old = getAttribute(attr.getNamespaceURI(), attr.getLocalName(), element);
        // Setting an attribute that is already in the map changes nothing and returns the
        // attribute itself rather than null.
        if (ObjectUtils.referenceEquals(attr, old)) {
            return attr;
        }

        if (old != null) {
            replace(old, attr, element);
        } else {
            append(attr, element);
        }
        // Returns the replaced attribute, or null when the attribute was appended.
        return old;
    }

    /**
     * Uses the qualified-name lookup, so the HTML lowercasing rule applies; when nothing matches
     * it returns null without any mutation.
     */
    public static Attr removeAttribute(String qualifiedName, Element element) {
        Attr att = getAttribute(qualifiedName, element);
        if (att != null) {
            remove(att, element);
        }
        return att;
    }

    public static Attr removeAttribute(String namespaceUri, String localName, Element element) {
        Attr att = getAttribute(namespaceUri, localName, element);
        if (att != null) {
            remove(att, element);
        }
        return att;
    }

    public static String getAttributeValue(Element element, String namespaceUri, String localName) {
        Attr attr = getAttribute(namespaceUri, localName, element);
        if (attr == null) {
            // A missing attribute yields an empty string, so callers cannot tell it apart from an
            // attribute whose value is empty.
            return StringHelper.Empty;
        }
        return attr.getValue();
    }

    public static void setAttribute(Element element, String localName, String value, String prefix,
                                    String namespaceUri) {
        // Empty prefix and namespace are normalized to null before both the lookup and the
        // creation of a new qualified name.
        if (StringHelper.isNullOrEmpty(prefix)) {
            prefix = null;
        }
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            namespaceUri = null;
        }

        Attr attr = getAttribute(namespaceUri, localName, element);
        if (attr == null) {
            // A new attribute gets its value before append, so the mutation record and change
            // steps see the final value.
            attr = new Attr(QualifiedName.create(localName, prefix, namespaceUri, element.nodeDocument),
                    element.getOwnerDocument());
            Attr.setValue(element, attr, value);

            append(attr, element);
        } else {
            // An existing attribute is updated in place through Attr.change rather than replaced,
            // so its position and identity are kept.
            Attr.change(attr, element, value);
        }
    }

    /**
     * Queues the record with the old attribute's value and runs the change steps with old and new
     * values before the list is touched.
     */
    public static void replace(Attr removed, Attr added, Element element) {
        ((DomContext) element.getOwnerDocument().getContext()).queueAttributeMutationRecord(element,
                removed.getLocalName(), removed.getNamespaceURI(), removed.getValue());
        DomContext.getCurrent()
                .runAttributeChangeSteps(element, removed.getLocalName(), removed.getValue(), added.getValue(),
                        removed.getNamespaceURI());

        GenericList<Attr> nodes = element.getAttributes().nodes;
        // The new attribute takes the old one's index, which keeps attribute order. removed must
        // be in the list, since the result of indexOf is used directly.
        nodes.set_Item(nodes.indexOf(removed), added);

        // Ownership moves in the same step, and the old attribute is detached so it can be set on
        // another element.
        removed.setOwnerElement(null);
        added.setOwnerElement(element);

        // Subscribers are told about the added attribute, not the removed one.
        element.getAttributes().notifyAttributeChanged(added);
        // keep the element's event map in sync with the attribute
        if (element.EventMap.containsKey(added.getName())) {
            element.EventMap.get(added.getName()).setValue(added.getValue());
        }
    }

    /**
     * The mutation record has a null old value because nothing was there. Unlike replace and
     * remove, the list and owner are updated before the change steps run.
     */
    public static void append(Attr attr, Element element) {
        ((DomContext) element.getOwnerDocument().getContext()).queueAttributeMutationRecord(element,
                attr.getLocalName(), attr.getNamespaceURI(), null);

        element.getAttributes().nodes.addItem(attr);
        attr.setOwnerElement(element);

        DomContext.getCurrent()
                .runAttributeChangeSteps(element, attr.getLocalName(), null, attr.getValue(), attr.getNamespaceURI());

        element.getAttributes().notifyAttributeChanged(attr);
        // keep the element's event map in sync with the attribute
        if (element.EventMap.containsKey(attr.getName())) {
            element.EventMap.get(attr.getName()).setValue(attr.getValue());
        }
    }

    public static void remove(Attr attr, Element element) {
        ((DomContext) element.getOwnerDocument().getContext()).queueAttributeMutationRecord(element,
                attr.getLocalName(), attr.getNamespaceURI(), attr.getValue());
        DomContext.getCurrent()
                .runAttributeChangeSteps(element, attr.getLocalName(), attr.getValue(), null, attr.getNamespaceURI());

        // Change steps run while the attribute is still in the list; only then is it removed and
        // detached.
        element.getAttributes().nodes.removeItem(attr);
        attr.setOwnerElement(null);

        element.getAttributes().notifyAttributeChanged(attr);

        if (element.EventMap.containsKey(attr.getName())) {
            // A removed attribute sets the matching EventMap entry's value to null instead of
            // removing the entry.
            element.EventMap.get(attr.getName()).setValue((String) null);
        }
    }

    @DOMNameAttribute(name = "length")
    public int getLength() {
        return nodes.size();
    }

    @Override
    @DOMNameAttribute(name = "item")
    public Attr get_Item(int index) {
        // Out-of-range indexes, including negative ones, return null rather than throwing.
        if (index < 0 || index >= nodes.size()) {
            return null;
        }
        return nodes.get_Item(index);
    }

    @DOMAccessorAttribute(type = 1)
    public Attr get_Item(String name) {
        return getNamedItem(name);
    }

    @DOMNameAttribute(name = "getNamedItem")
    public Attr getNamedItem(String name) {
        return getAttribute(name, owner);
    }

    @DOMNameAttribute(name = "getNamedItemNS")
    public Attr getNamedItemNS(String namespaceUri, String localName) {
        return getAttribute(namespaceUri, localName, owner);
    }

    @DOMNameAttribute(name = "setNamedItem")
    public Attr setNamedItem(Attr attr) {
        // setNamedItem and setNamedItemNS behave identically, because both match by namespace and
        // local name.
        return setAttribute(attr, owner);
    }

    @DOMNameAttribute(name = "setNamedItemNS")
    public Attr setNamedItemNS(Attr attr) {
        return setAttribute(attr, owner);
    }

    @DOMNameAttribute(name = "removeNamedItem")
    public Attr removeNamedItem(String name) {
        // Unlike removeAttribute, a missing name throws a not-found DOM error instead of returning
        // null.
        Attr attr = removeAttribute(name, owner);
        if (attr == null) {
            throw DOMExceptionFactory.notFoundError();
        }
        return attr;
    }

    @DOMNameAttribute(name = "removeNamedItemNS")
    public Attr removeNamedItemNS(String namespaceUri, String localName) {
        Attr attr = removeAttribute(namespaceUri, localName, owner);
        if (attr == null) {
            throw DOMExceptionFactory.notFoundError();
        }
        return attr;
    }

    @Override
    public IEnumerator2<Attr> iterator() {
        return nodes.iterator();
    }

    @Override
    public Disposable subscribe(IObserver<Attr> observer) {
        return attributeObservers.subscribe(observer);
    }

    public void notifyAttributeChanged(Attr item) {
        attributeObservers.onNext(item);
    }

    @Override
    public void dispose() {
        // Only the observers are released; the attribute list and owner are left as they are.
        if (attributeObservers != null) {
            attributeObservers.dispose();
        }
    }
}
