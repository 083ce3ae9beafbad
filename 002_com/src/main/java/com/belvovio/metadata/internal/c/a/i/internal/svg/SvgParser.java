/*
 * Parses SVG markup text into a tree of SvgElement nodes under a synthetic root element, returned
 * through an ElementRef that also counts svg elements. parseSvg reads the markup node by node with
 * a MarkupReader and keeps a stack whose top element receives new children. Start tags push onto
 * the stack and matching end tags pop it. parseStyle splits inline style declarations into
 * ordinary attributes. In non-strict mode, runtime failures end parsing quietly and the tree built
 * so far is returned.
 */
package com.belvovio.metadata.internal.c.a.i.internal.svg;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.dom.ElementRef;
import com.belvovio.metadata.internal.c.a.i.internal.dom.SvgElement;
import com.belvovio.metadata.internal.c.a.i.internal.errors.SvgParseException;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.ObjectStack;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Watch;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.QrCodeLocator;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.StringIndexMap;
import com.belvovio.metadata.internal.c.a.i.internal.shapes.SvgRectElement;
import com.belvovio.metadata.internal.c.a.i.internal.xml.MarkupReader;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

import java.util.Iterator;

public final class SvgParser {
    /**
     * Matched against each start tag name to choose SvgRectElement over the general element class.
     */
    private static final StringIndexMap rectTag = new StringIndexMap("rect");

    public static void parseStyle(Hashtable2 attributes, String style) {
        // Example: "fill: red; stroke:blue" yields declarations fill and stroke with trimmed
        // values red and blue; a declaration without a colon is ignored.
        for (String declaration : StringHelper.splitByAny(style, new String[]{";", "\r", "\n", "\t"}, 1)) {
            String[] parts = StringHelper.splitByAny(declaration, new String[]{":"}, 1);
            if (parts.length >= 2) {
                String name = StringHelper.trim(parts[0]);
                String value = StringHelper.trim(parts[1]);
                // Removing first makes the last declaration of a name win, and lets style values
                // override plain attributes already added under the same name.
                if (attributes.containsKey(name)) {
                    attributes.removeKey(name);
                }
                attributes.add3(name, value);
            }
        }
    }

    public static ElementRef parse(String content) {
        return parseSvg(content, false);
    }

    public static ElementRef parseSvg(String content, boolean strict) {
        ElementRef elementRef = new ElementRef();
        // the prefixed attribute name is read as a plain name and restored below
        String replaceValue = StringHelper.replaceValue(content, "xlink:href", "xlinkhref");
        try {
            SvgElement svgElement = new SvgElement("root", new Hashtable2(), null);
            elementRef.setOwner(svgElement);
            // Text before the first "<svg" occurrence is discarded, so reading starts at the svg
            // start tag.
            String substring = StringHelper.substring(replaceValue, StringHelper.indexOfString(replaceValue, "<svg"), replaceValue.length() - StringHelper.indexOfString(replaceValue, "<svg"));
            MarkupReader reader = new MarkupReader(new QrCodeLocator(substring));
            reader.setNormalization(true);
            ObjectStack objectStack = new ObjectStack();
            // The root sits at the bottom of the stack, so top-level elements become its children.
            objectStack.push(svgElement);
            while (reader.read()) {
                // Each node gets a fresh attribute table, text nodes included.
                Hashtable2 attributes = new Hashtable2();
                if (reader.hasAttributes()) {
                    String style = StringHelper.empty;
                    int count = reader.getAttributeCount();
                    for (int i = 0; i < count; i++) {
                        reader.moveToAttribute(i);
                        if ("xlinkhref".equals(reader.getName())) {
                            attributes.add3("xlink:href", reader.getValue());
                        } else if ("style".equals(reader.getName())) {
                            // style is held back until all attributes are read, so its
                            // declarations override same-named plain attributes whatever their
                            // order.
                            style = reader.getAttribute("style");
                        } else {
                            attributes.add3(reader.getName(), reader.getValue());
                        }
                    }
                    if (!StringHelper.isNullOrEmpty(style)) {
                        parseStyle(attributes, style);
                    }
                    // Moves the reader back from the last attribute to the node, so the node type
                    // and name checks below see the node itself.
                    reader.moveToElement();
                }
                // text-like nodes become "rawText" children of the current element
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 4) {
                    SvgElement textElement = new SvgElement("rawText", attributes, (SvgElement) objectStack.peek(), ((SvgElement) objectStack.peek()).children.size());
                    // The node's text is stored in the prefix field of the rawText element.
                    textElement.prefix = reader.getValue();
                    // Text is attached only when the reader reports a name other than svg and a
                    // current element exists.
                    if (reader.getName() != null && !StringHelper.equalsOrdinal(reader.getName(), "svg") && objectStack.peek() != null) {
                        ((SvgElement) objectStack.peek()).children.insert(((SvgElement) objectStack.peek()).children.size(), textElement);
                    }
                }
                if (reader.getNodeType() == 1) {
                    SvgElement element;
                    // Node type 1 creates either a rectTag-matched SvgRectElement or a general
                    // element, placed after the current element's existing children.
                    if (rectTag.indexOf(reader.getName()) == 0) {
                        element = new SvgRectElement(reader.getPrefix(), reader.getName(), attributes, (SvgElement) objectStack.peek());
                    } else {
                        element = new SvgElement(reader.getPrefix(), reader.getName(), attributes, (SvgElement) objectStack.peek(), ((SvgElement) objectStack.peek()).children.size());
                    }
                    // For svg elements only the first xmlns or xmlns:svg attribute is checked; in
                    // strict mode a value other than the SVG namespace URI throws, otherwise it is
                    // accepted.
                    if ("svg".equals(StringHelper.toLower(element.tagName))) {
                        Hashtable2 elementAttributes = element.getAttributes();
                        Iterator it = elementAttributes.getEnumerator();
                        try {
                            while (it.hasNext()) {
                                String key = ((Watch) it.next()).getKey().toString();
                                if (!"xmlns".equals(key) && !"xmlns:svg".equals(key)) {
                                    continue;
                                }
                                String namespace = elementAttributes.getItem(key).toString();
                                if (!"http://www.w3.org/2000/svg".equals(namespace) && strict) {
                                    throw new SvgParseException(StringHelper.format("Svg node has an invalid attribute: {0}:{1}", new Object[]{key, namespace}));
                                }
                                break;
                            }
                        } finally {
                            // The enumerator is disposed only when it implements Disposable.
                            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                                ((Disposable) it).dispose();
                            }
                        }
                        // Counts every svg element seen, nested ones included.
                        elementRef.setIndex(elementRef.getIndex() + 1);
                    }
                    ((SvgElement) objectStack.peek()).children.insert(((SvgElement) objectStack.peek()).children.size(), element);
                    // Self-closing elements are not pushed, since no end node will pop them.
                    if (!reader.isEmptyElement()) {
                        objectStack.push(element);
                    }
                }
                // closing tag of the current element
                if (reader.getNodeType() == 15 && (StringHelper.equalsOrdinal(reader.getName(), ((SvgElement) objectStack.peek()).tagName) || StringHelper.equalsOrdinal(reader.getName(), ((SvgElement) objectStack.peek()).getText()))) {
                    // Pops only when the end name matches the current element's tag name or text;
                    // an unmatched end tag leaves the stack unchanged.
                    objectStack.pop();
                }
            }
        } catch (RuntimeException e) {
            // Strict mode rethrows runtime exceptions; otherwise the partly built tree is
            // returned.
            if (strict) {
                throw e;
            }
        }
        return elementRef;
    }
}
