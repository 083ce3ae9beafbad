/*
 * Builds an SvgDocument tree from SVG text with a pull reader. parse rewrites xlink:href, cuts the
 * text at the first "<svg" and walks the reader events with a stack whose top is the current
 * parent. Each element or text node is added to that parent's children; non-empty elements are
 * pushed, and matching end tags pop. Declarations in a style attribute are merged by applyStyle.
 * Runtime errors propagate in strict mode; otherwise the document built so far is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.MapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.StringInputSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.RectNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.SvgException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.SvgDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.XmlPullReader;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public final class SvgParser
{
    /**
     * Keyword table holding only "rect"; a lookup result of 0 below selects RectNode.
     */
    private static final KeywordTable RECT_TAG = new KeywordTable("rect");

    /**
     * Splits the style text into declarations on semicolons, carriage returns, line feeds and
     * tabs, then each declaration on a colon. For example, "fill: red; stroke:blue" stores
     * fill=red and stroke=blue, with keys and values trimmed.
     */
    public static void applyStyle(ObjectMap attributes, String style)
    {
        String[] twodeepvars = StringHelper.splitByStringsLimit(style, new String[]{";", "\r", "\n", "\t"}, 1);
        for (String variable : twodeepvars)
        {
            String[] variables = StringHelper.splitByStringsLimit(variable, new String[]{":"}, 1);
            // Pieces without a colon, such as empty text between separators, are skipped.
            if ((variables.length) < 2)
            {
                continue;
            }
            String key = StringHelper.trim(variables[0]);
            String value = StringHelper.trim(variables[1]);
            // An existing key is removed first, so a style declaration replaces the attribute of
            // the same name.
            if (attributes.containsKey(key))
            {
                attributes.remove(key);
            }
            attributes.put(key, value);
        }
    }

    /**
     * Non-strict parse, so a runtime error yields what was built so far instead of an exception.
     */
    public static SvgDocument parse(String svg)
    {
        return parse(svg, false);
    }

    public static SvgDocument parse(String svg, boolean strictMode)
    {
        SvgDocument openDocument = new SvgDocument();
        // The replacement applies to the whole text, text content included; the attribute loop
        // puts the value back under the key xlink:href.
        String str = StringHelper.replaceText(svg, "xlink:href", "xlinkhref");
        try
        {
            // The root has no parent and sits at the bottom of the stack, so top-level elements
            // become its children.
            RenderNode rootNode = new RenderNode("root", new ObjectMap(), null);
            openDocument.setRoot(rootNode);
            // Everything before the first "<svg" is dropped before the reader sees the text.
            String strsvg = StringHelper.substring(str, StringHelper.indexOf(str, "<svg"), (str.length() - StringHelper.indexOf(str, "<svg")));
            XmlPullReader reader = new XmlPullReader(new StringInputSource(strsvg));
            reader.setNamespaceAware(true);
            ElementStack currentNodes = new ElementStack();
            currentNodes.push(rootNode);
            while (reader.read())
            {
                ObjectMap attributes = new ObjectMap();
                if (reader.hasAttributes())
                {
                    // The style attribute is held back and applied after all other attributes, so
                    // it wins regardless of attribute order.
                    String style = StringHelper.empty;

                    for (int i = 0, attributeCount = reader.getAttributeCount(); i < attributeCount; i++)
                    {
                        reader.moveToAttribute(i);
                        if ("xlinkhref".equals(reader.getName()))
                        {
                            attributes.put("xlink:href", reader.getValue());
                        }
                        else if ("style".equals(reader.getName()))
                        {
                            style = reader.getAttribute("style");
                        }
                        else
                        {
                            attributes.put(reader.getName(), reader.getValue());
                        }
                    }
                    if (!StringHelper.isNullOrEmpty(style))
                    {
                        applyStyle(attributes, style);
                    }
                    // Returns the reader from the last attribute to the element, so the node type
                    // and name checks below refer to the element.
                    reader.moveToElement();
                }
                // text, whitespace and CDATA nodes
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 4)
                {
                    // The text node's position is the parent's current child count; it is stored
                    // only when the reader reports a non-null name other than svg.
                    RenderNode node = new RenderNode("rawText", attributes, (RenderNode) currentNodes.peek(), ((RenderNode) currentNodes.peek()).children.size());

                    node.text = reader.getValue();
                    if ((reader.getName() != null) && !StringHelper.equalsNullSafe(reader.getName(), "svg"))
                    {
                        if (currentNodes.peek()
                                != null)
                        {
                            ((RenderNode) currentNodes.peek()).children.put(((RenderNode) currentNodes.peek()).children.size(), node);
                        }
                    }
                }

                // element start
                if (reader.getNodeType() == 1)
                {
                    RenderNode newNode;

                    if (RECT_TAG.lookup(reader.getName()) == 0)
                    {
                        newNode = new RectNode(reader.getPrefix(), reader.getName(), attributes, (RenderNode) currentNodes.peek());
                    }
                    else
                    {
                        newNode = new RenderNode(reader.getPrefix(), reader.getName(), attributes, (RenderNode) currentNodes.peek(), ((RenderNode) currentNodes.peek()).children.size());
                    }
                    // For an svg element, the first xmlns or xmlns:svg attribute is checked
                    // against the SVG namespace URI. In strict mode any other value throws
                    // SvgException; otherwise it is accepted. The loop stops after that first
                    // match.
                    if ("svg".equals(StringHelper.toLowerCurrent(newNode.name)))
                    {
                        ObjectMap newnodeAttributes = newNode.getAttributes();
                        Iterator iterator = newnodeAttributes.iterator();
                        try
                        {
                            while (iterator.hasNext())
                            {
                                String key = ((MapEntry) iterator.next()).getKey().toString();
                                if (!"xmlns".equals(key) && !"xmlns:svg".equals(key))
                                {
                                    continue;
                                }

                                String value = newnodeAttributes.get(key).toString();
                                if (!"http://www.w3.org/2000/svg".equals(value))
                                {
                                    if (strictMode)
                                    {
                                        throw new SvgException(StringHelper.format("Svg node has an invalid attribute: {0}:{1}", new Object[]{key, value}));
                                    }
                                }
                                break;
                            }
                        }
                        finally
                        {
                            // Disposes the iterator in the finally block when it implements
                            // Disposable, even after the strict check threw.
                            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
                            {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        // Counts every svg element, nested ones included.
                        openDocument.setSvgCount(openDocument.getSvgCount() + 1);
                    }
                    ((RenderNode) currentNodes.peek()).children.put(((RenderNode) currentNodes.peek()).children.size(), newNode);
                    // Only elements with content are pushed, so a self-closing element never
                    // becomes a parent.
                    if (!reader.isEmptyElement())
                    {
                        currentNodes.push(newNode);
                    }
                }

                // element end
                if ((reader.getNodeType() == 15)
                        && (StringHelper.equalsNullSafe(reader.getName(), ((RenderNode) currentNodes.peek()).name)
                        || StringHelper.equalsNullSafe(reader.getName(), ((RenderNode) currentNodes.peek()).getNodeName())))
                {
                    // Pops only when the end tag's name equals the top node's name or node name; a
                    // mismatched end tag leaves the stack unchanged.
                    currentNodes.pop();
                }
            }
            return openDocument;
        }
        catch (RuntimeException e)
        {
            // Only RuntimeExceptions are caught; in non-strict mode, nodes added before the
            // failure remain in the returned document.
            if (strictMode)
                throw e;
            return openDocument;
        }
    }

    /**
     * Private constructor, since the class offers only static methods.
     */
    private SvgParser()
    {
    }
}
