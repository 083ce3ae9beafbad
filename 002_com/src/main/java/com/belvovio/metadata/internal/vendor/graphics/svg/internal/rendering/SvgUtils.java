/*
 * Static helpers that prepare a parsed SVG element tree for rendering. The passes collect style
 * sheets, register fonts and id-bearing definitions, replace use elements with what they resolve
 * to, and push presentation attributes from parents down to their children. Further helpers settle
 * the default canvas size, filter out non-drawing elements and media-limited nodes, pull an id out
 * of a url(...) reference, and compute the rectangle that fits a viewBox into a viewport. Every
 * tree walk disposes its child enumerator in a finally block, so that cleanup runs even when a
 * cast or callee throws. Children are read either as key/value pairs from an enumerator or by
 * index, depending on the pass.
 */
package com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering;

import com.belvovio.metadata.internal.vendor.graphics.svg.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.vendor.graphics.svg.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.vendor.graphics.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.vendor.graphics.svg.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.dom.SvgDocument;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.dom.SvgElement;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.util.ByteArrayAdapter;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.fonts.FontElement;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.fonts.FontFaceSet;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.parsing.SvgParser;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.layout.AspectRatio;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.layout.ViewportSource;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.resources.DecodeResult;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.resources.Resolution;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.css.ResourceLoaderAdapter;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.css.StyleSheetBuilder;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.text.TextElement;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.UseElement;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.vendor.graphics.svg.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.svg.ms.System.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.svg.ms.System.SystemArray;

import java.util.Iterator;

public class SvgUtils {
    /**
     * Returns false for null, for a value that is empty once whitespace is stripped, and for the
     * keyword none compared after stripping, so " none " counts as no value.
     */
    public static boolean hasValue(String styleValue) {
        return styleValue != null && !StringHelper.isNullOrEmpty(StringHelper.removeWhitespace(styleValue)) && !StringHelper.equals("none", StringHelper.removeWhitespace(styleValue), (short) 3);
    }

    /**
     * Strips spaces, carriage returns, line feeds and tabs anywhere in the string, not only at the
     * ends, so " a b\n" becomes "ab".
     */
    public static String removeWhitespace(String value) {
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(value, " ", ""), "\r", ""), "\n", ""), "\t", "");
    }

    /**
     * Walks the whole tree depth-first and feeds the text of every style element into the
     * resolver, so later class lookups through that resolver can see all sheets found so far.
     */
    public static void inlineStyles(SvgElement root, ClassAttributeResolver classAttributeResolver, boolean replaceAttribute) {
        // Each child of a style element is cast to TextElement, so any other child type there
        // makes the cast throw.
        if ("style".equals(root.tagName)) {
            ByteStringBuilder styleSheet = new ByteStringBuilder();
            Iterator iterator = root.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    TextElement styleElement = (TextElement) ((KeyValuePair2) iterator.next()).getValue();
                    styleSheet.append(styleElement.text);
                }
            } finally {
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
            classAttributeResolver.addStyleSheet(styleSheet.toString());

        }
        // Recursion runs for every element, style elements included, so nested style elements
        // deeper down are found too.
        Iterator iterator = root.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                inlineStyles((SvgElement) ((KeyValuePair2) iterator.next()).getValue(), classAttributeResolver, replaceAttribute);
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Fills the registry from the subtree. Font face sets and fonts are handled here and their
     * subtrees are not walked further; other elements are walked so that every child with a
     * non-empty id is recorded as a definition.
     */
    public static void registerElements(SvgElement element, DefinitionRegistry definitionRegistry, ResourceLoader resourceLoader) {
        if (element instanceof FontFaceSet) {
            // Font face sets load fonts from external resources rather than defining them inline.
            collectFontFaces((FontFaceSet) ((element instanceof FontFaceSet) ? element : null), definitionRegistry, resourceLoader);
            return;
        } else if (element instanceof FontElement) {
            definitionRegistry.registerFont((FontElement) ((element instanceof FontElement) ? element : null));
            return;
        }

        // Each child is registered before its own id is added, so descendants deeper down are
        // recorded first. The root of the call is never added by its own id here; only its
        // parent's call does that.
        Iterator iterator = element.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                SvgElement child = (SvgElement) ((KeyValuePair2) iterator.next()).getValue();
                registerElements(child, definitionRegistry, resourceLoader);

                // The first element seen with a given id wins; later duplicates are skipped
                // instead of overwriting it.
                if (!StringHelper.isNullOrEmpty(child.getId()) && !definitionRegistry.getDefinitions().containsKey(child.getId())) {
                    definitionRegistry.getDefinitions().addItem(child.getId(), child);
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Post-order pass that replaces each use element in its parent's child list with the element
     * its resolve call returns from the registry.
     */
    public static void resolveReferences(SvgElement svgElement, DefinitionRegistry definitionRegistry) {
        int i;

        // Children are visited by index so the slot can be overwritten in place; the use element's
        // own subtree is resolved before the element is swapped out.
        for (i = 0; i < svgElement.getChildren().size(); i++) {
            SvgElement child = svgElement.getChildren().get(i);

            resolveReferences(child, definitionRegistry);

            UseElement useElement = (child instanceof UseElement) ? (UseElement) child : null;

            if (useElement != null) {
                svgElement.getChildren().set(i, useElement.resolve(definitionRegistry));
            }
        }

    }

    /**
     * Pre-order pass that copies presentation attributes from each element onto its direct
     * children. Because a parent pushes its values before its children are visited, each child
     * then passes them on one level further, so values reach all descendants. The map holds
     * attribute sets of referencing elements keyed by the id they point to.
     */
    public static void inheritPresentationAttributes(SvgElement element, boolean replaceAttribute, Dictionary2<String, Dictionary3<String, String>> attributeMap) {
        // A defs subtree is skipped entirely, so definitions keep only their own attributes.
        if ("defs".equals(element.tagName)) {
            return;
        }

        // Names are wrapped in commas so a lookup of ",name," matches whole names only; ",fill,"
        // matches, but a bare "fill" would also hit fill-rule.
        String allowedAttributes = ",x,y,width,height,fill,fill-rule,fill-opacity,stroke," +
                "stroke-width,stroke-opacity,font-size,font-family,font-weight,font-variant," +
                "opacity,cap-height,rotate,text-anchor,x,y,glyph-orientation-horizontal," +
                "glyph-orientation-vertical,bounding-box-width,bounding-box-height,view-clip-id," +
                "clip-path,color,visibility,display,transform,";

        String attributeName = "";
        String attributeValue = "";

        // Only these tags may lend their attributes to a referenced element or get bounding-box
        // sizes.
        ItemList<String> containerElements = new ItemList<String>(SystemArray.asFixedList(new String[]{"svg", "g", "use"}));

        // A container with xlink:href="#a" stores its attribute set under "a". The copy happens
        // only if the element with id "a" is visited later in this walk, since the map is read
        // when that element is reached.
        if (element.attributes.hasAttribute("xlink:href")) {
            String id = element.attributes.getAttribute("xlink:href").toString();
            if (containerElements.containsItem(element.tagName)) {
                if (StringHelper.startsWith(id, "#")) {
                    attributeMap.set_Item(id.substring(1), element.attributes);
                }
            }
        }

        // Attributes saved for this id are copied in only where the element lacks them, so its own
        // values take precedence.
        if (element.attributes.hasAttribute("id")) {
            String id = element.attributes.getAttribute("id").toString();
            if (attributeMap.containsKey(id)) {
                Iterator iterator = attributeMap.get_Item(id).getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 attribute = (KeyValuePair2) iterator.next();
                        if (!element.attributes.hasAttribute((String) attribute.getKey())) {
                            element.attributes.setAttribute((String) attribute.getKey(), (String) attribute.getValue());
                        }
                    }
                } finally {
                    if (iterator instanceof Disposable) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        // Width and height of a container are recorded as bounding-box sizes, which the attribute
        // loop below then passes down to the children.
        if (element.attributes.hasAttribute("width") && containerElements.containsItem(element.tagName)) {
            element.attributes.setAttribute("bounding-box-width", element.attributes.getAttribute("width").toString());
        }
        if (element.attributes.hasAttribute("height") && containerElements.containsItem(element.tagName)) {
            element.attributes.setAttribute("bounding-box-height", element.attributes.getAttribute("height").toString());
        }

        // An inherit color takes the parent's color, or black when the parent has none. This must
        // run before the currentColor step so that step sees a concrete color.
        if (element.attributes.hasAttribute("color") && StringHelper.equalsIgnoreCase("inherit", element.attributes.getAttribute("color")))
        {
            element.attributes.setAttribute("color",
                    (element.getParent().attributes.hasAttribute("color")
                            ? element.getParent().attributes.getAttribute("color")
                            : "black"));
        }

        // Text with neither fill nor stroke gets black fill so it stays visible.
        if ("text".equals(element.tagName) && !element.attributes.hasAttribute("fill") &&
                !element.attributes.hasAttribute("stroke")) {
            element.attributes.addAttribute("fill", "#000000");
        }

        // A currentColor value in any of these attributes is replaced by this element's color, or
        // by black.
        String[] colorAttributes = new String[] {"fill", "stroke", "stop-color", "flood-color", "lighting-color"};
        for (String attrName : colorAttributes) {
            if (element.attributes.hasAttribute(attrName) && "currentColor".equals(element.attributes.getAttribute(attrName))) {
                element.attributes.setAttribute(attrName,
                        (element.attributes.hasAttribute("color")
                                ? element.attributes.getAttribute("color")
                                : "black"));
            }
        }

        // The element's own attributes are only read here; the values go to its children through
        // setAttributeRecursive.
        Iterator iterator = element.attributes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 attribute = (KeyValuePair2) iterator.next();
                attributeName = attribute.getKey().toString();
                attributeValue = attribute.getValue().toString();
                // Style and class values are broken into name:value declarations. Class names are
                // first turned into declarations by a new resolver, so only sheets it can reach
                // are used.
                if ("style".equals(attribute.getKey().toString()) || "class".equals(attribute.getKey().toString())) {
                    String styles = "";
                    if ("style".equals(attribute.getKey().toString())) {
                        styles = attribute.getValue().toString();
                    } else if ("class".equals(attribute.getKey().toString())) {
                        ClassAttributeResolver classAttributeResolver = new ClassAttributeResolver();
                        styles = classAttributeResolver.resolveClasses(attribute.getValue().toString());
                    }
                    // For "fill: red; stroke-width : 2" the declarations become fill=red and
                    // stroke-width=2 after whitespace removal. Pieces without a colon are ignored.
                    for (String style : StringHelper.split(styles, new String[]{";"}, 1)) {
                        String[] nameValuePair = StringHelper.split(style, new String[]{":"}, 1);
                        if (nameValuePair.length >= 2) {
                            attributeName = StringHelper.removeWhitespace(nameValuePair[0]);
                            attributeValue = StringHelper.removeWhitespace(nameValuePair[1]);
                            // Declarations not in the allowed list are dropped, so they never
                            // reach the children.
                            if (ByteArrayAdapter.contains(allowedAttributes, StringHelper.concat(",", attributeName, ","), true)) {
                                setAttributeRecursive(element, attributeName, attributeValue, replaceAttribute);
                            }
                        }
                    }
                } else {
                    if (ByteArrayAdapter.contains(allowedAttributes, StringHelper.concat(",", attribute.getKey().toString(), ","), true)) {
                        setAttributeRecursive(element, attributeName, attributeValue, replaceAttribute);
                    }
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }

        // Children are visited after this element has pushed its values down, which is what
        // carries inherited values further down the tree.
        Iterator childIterator = element.getChildren().getEnumerator();
        try {
            while (childIterator.hasNext()) {
                inheritPresentationAttributes((SvgElement) ((KeyValuePair2) childIterator.next()).getValue(), replaceAttribute, attributeMap);
            }
        } finally {
            if (childIterator instanceof Disposable) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    /**
     * Applies one attribute to the direct children of the element only; deeper levels are reached
     * through the caller's recursion.
     */
    public static void setAttributeRecursive(SvgElement element, String attributeName, String attributeValue, boolean replaceAttribute) {
        Iterator iterator = element.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                SvgElement child = (SvgElement) ((KeyValuePair2) iterator.next()).getValue();
                // A transform is prepended to the child's own, so parent "translate(10,0)" and
                // child "scale(2)" become "translate(10,0) scale(2)", with the parent transform
                // applied outermost.
                if ("transform".equals(attributeName)) {
                    if (child.attributes.hasAttribute("transform")) {
                        String attributes = child.attributes.getAttribute("transform").toString();
                        child.attributes.setAttribute(attributeName, StringHelper.concat(attributeValue, " ", attributes));
                    } else {
                        child.attributes.setAttribute(attributeName, attributeValue);
                    }
                } else if ("x".equals(attributeName) || "y".equals(attributeName)) {
                    // x and y pass down only from g, svg, symbol or image, and never overwrite a
                    // child's own position.
                    if (("g".equals(element.tagName) || "svg".equals(element.tagName) || "symbol".equals(element.tagName) || "image".equals(element.tagName)) && (!child.attributes.hasAttribute(attributeName))) {
                        child.attributes.addAttribute(attributeName, attributeValue);
                    }
                } else if (!"clip-path".equals(attributeName) && (!child.attributes.hasAttribute(attributeName) || replaceAttribute)) {
                    if (replaceAttribute && child.attributes.hasAttribute(attributeName)) {
                        child.attributes.removeAttribute(attributeName);
                    }
                    child.attributes.addAttribute(attributeName, attributeValue);
                }

                // Bounding-box sizes always overwrite the child's value, even when
                // replaceAttribute is false and the branch above left the child alone.
                if ("bounding-box-width".equals(attributeName)) {
                    child.attributes.setAttribute("bounding-box-width", attributeValue);
                }
                if ("bounding-box-height".equals(attributeName)) {
                    child.attributes.setAttribute("bounding-box-height", attributeValue);
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Walks the tree and hands every style sheet it finds to the factory, both inline style
     * elements and linked sheets. The children of style and link elements are not walked.
     */
    public static void collectStyleSheets(SvgElement currentNode, ResourceLoader resourceLoader, ElementFactory elementFactory) {
        if ("style".equals(currentNode.tagName)) {
            ByteStringBuilder css = new ByteStringBuilder();
            Iterator iterator = currentNode.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    TextElement textElement = (TextElement) ((KeyValuePair2) iterator.next()).getValue();
                    css.append(textElement.text);
                }
            } finally {
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The text of all child text nodes is joined and parsed as one sheet, with the
            // resource loader available for references inside the CSS.
            elementFactory.add(new StyleSheetBuilder()
                    .configure(null, new ResourceLoaderAdapter(resourceLoader))
                    .parse(css.toString()));
        } else if ("link".equals(currentNode.tagName)) {
            // A link counts only if type is exactly text/css, rel is exactly stylesheet and href
            // is present.
            if (currentNode.attributes.hasAttribute("type") && "text/css".equals(currentNode.attributes.getAttribute("type"))) {
                if (currentNode.attributes.hasAttribute("rel") && "stylesheet".equals(currentNode.attributes.getAttribute("rel"))) {
                    if (currentNode.attributes.hasAttribute("href")) {
                        DecodeResult resource = resourceLoader.load(
                                currentNode, new Resolution(currentNode.attributes.getAttribute("href")));
                        // The loaded bytes are decoded as US-ASCII, whatever encoding the resource
                        // reports.
                        String css = CodePageEncoding.getUsAscii().decodeToString(resource.getBytes());
                        elementFactory.add(new StyleSheetBuilder()
                                .configure(null, new ResourceLoaderAdapter(resourceLoader))
                                .parse(css));
                    }
                }
            }
        } else {
            // Null children are skipped rather than recursed into.
            Iterator iterator = currentNode.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    SvgElement child = (SvgElement) ((KeyValuePair2) iterator.next()).getValue();
                    if (child != null) {
                        collectStyleSheets(child, resourceLoader, elementFactory);
                    }
                }
            } finally {
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * defaultSize is a one-element holder that this method reads and updates in place. Each side
     * grows only: a parsed width or height replaces the current value only if it is larger. For
     * example, current 300 with width="100" keeps 300, and current 0 with width="100" becomes 100.
     */
    public static void resolveDimensions(SvgElement element, final UnitParser unitParser, final SizeF[] defaultSize, ViewportSource viewportSource) {
        // The value is parsed twice, once to compare and once to store.
        if (element.attributes.hasAttribute("width") && (unitParser.parse(element.attributes.getAttribute("width"), "width", element)) > defaultSize[0].getWidth()) {
            defaultSize[0].setWidth(unitParser.parse(element.attributes.getAttribute("width"), "width", element));
        } else if (defaultSize[0].getWidth() <= 0) {
            if (SvgDocument.DEFAULT_WIDTH == -1) {
                defaultSize[0].setWidth(((viewportSource != null) ? viewportSource.measure(unitParser).getWidth() : 500));
            } else {
                defaultSize[0].setWidth(SvgDocument.DEFAULT_WIDTH);
            }
        }
        if (element.attributes.hasAttribute("height") && (unitParser.parse(element.attributes.getAttribute("height"), "height", element)) > defaultSize[0].getHeight()) {
            defaultSize[0].setHeight(unitParser.parse(element.attributes.getAttribute("height"), "height", element));
        } else if (defaultSize[0].getHeight() <= 0) {
            if (SvgDocument.DEFAULT_HEIGHT == -1) {
                defaultSize[0].setHeight(((viewportSource != null) ? viewportSource.measure(unitParser).getHeight() : 500));
            } else {
                defaultSize[0].setHeight(SvgDocument.DEFAULT_HEIGHT);
            }
        }
    }

    /**
     * Finds font-face-uri entries under font-face-src children. Each href has the form
     * "file#fontId": the file part is loaded, parsed as SVG, and searched for a font with that id,
     * which is then registered.
     */
    private static void collectFontFaces(FontFaceSet fontFaceSet, DefinitionRegistry definitionRegistry, ResourceLoader resourceLoader) {
        Iterator iterator = fontFaceSet.getChildren().getEnumerator();
        try {
            while (iterator.hasNext()) {
                SvgElement child = (SvgElement) ((KeyValuePair2) iterator.next()).getValue();
                if ("font-face-src".equals(child.tagName)) {
                    Iterator childIterator = child.getChildren().getEnumerator();
                    try {
                        while (childIterator.hasNext()) {
                            SvgElement currentNode = (SvgElement) ((KeyValuePair2) childIterator.next()).getValue();
                            // A uri without a fragment after '#' loads the resource but registers
                            // nothing, and nothing is loaded when there is no resource loader.
                            if ("font-face-uri".equals(currentNode.tagName) && (currentNode.attributes.hasAttribute("xlink:href"))) {
                                String[] uri = StringHelper.split(currentNode.attributes.getAttribute("xlink:href"), '#');
                                if (resourceLoader != null) {
                                    DecodeResult resource = resourceLoader.load(
                                            currentNode, new Resolution(uri[0]));
                                    // The resource is decoded with the encoding it reports before
                                    // being parsed.
                                    if (resource != null && uri.length > 1) {
                                        FontElement font = findFontById(SvgParser.parse(resource.getEncoding()
                                                .decodeToString(resource.getBytes())).root, uri[1]);
                                        if (font != null) {
                                            definitionRegistry.registerFont(font);
                                        }
                                    }

                                }
                            }
                        }
                    } finally {
                        if (childIterator instanceof Disposable) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Depth-first pre-order search that returns the first font element whose id matches, ignoring
     * case, or null. A font tag is cast to FontElement, so the parser must produce that type for
     * font tags.
     */
    private static FontElement findFontById(SvgElement root, String id) {
        if ("font".equals(root.tagName) && StringHelper.equalsIgnoreCase(root.attributes.getAttribute("id"), id)) {
            return (FontElement) root;
        }
        if (root.hasChildren()) {
            Iterator iterator = root.getChildren().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    FontElement font = findFontById((SvgElement) ((KeyValuePair2) iterator.next()).getValue(), id);
                    if (font != null) {
                        return font;
                    }
                }
            } finally {
                if (iterator instanceof Disposable) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return null;
    }

    /**
     * Tags that only define content used elsewhere (clips, masks, markers, patterns, symbols,
     * defs, style and text references) are not drawn directly. The comparison is case-sensitive.
     */
    public static boolean isRenderableElement(SvgElement element) {
        if ("style".equals(element.tagName)) {
            return false;
        }
        if ("defs".equals(element.tagName)) {
            return false;
        }
        if ("tref".equals(element.tagName)) {
            return false;
        }
        if ("altGlyph".equals(element.tagName)) {
            return false;
        }
        if ("pattern".equals(element.tagName)) {
            return false;
        }
        if ("symbol".equals(element.tagName)) {
            return false;
        }
        if ("marker".equals(element.tagName)) {
            return false;
        }
        if ("clipPath".equals(element.tagName)) {
            return false;
        }
        if ("mask".equals(element.tagName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only when the style attribute has a media declaration whose value contains
     * none of all, print or screen; with no style or no media entry the node matches.
     */
    public static boolean matchesMediaQuery(SvgElement currentNode) {
        if (currentNode.attributes.hasAttribute("style")) {
            String styles = currentNode.attributes.getAttribute("style").toString();
            for (String style : StringHelper.split(styles, new String[]{";"}, 1)) {
                String[] nameValuePair = StringHelper.split(style, new String[]{":"}, 1);
                String name = StringHelper.removeWhitespace(nameValuePair[0]);
                String value = "";
                if (nameValuePair.length > 1) {
                    value = StringHelper.removeWhitespace(nameValuePair[1]);
                }
                if ("media".equals(name)) {
                    // Whitespace was removed first, so "media: print and color" becomes
                    // "printandcolor", which contains print and therefore matches, while
                    // "media:tv" fails.
                    if (!StringHelper.contains(value, "all") && !StringHelper.contains(value, "print") && !StringHelper.contains(value, "screen")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * For "url(#grad1)", removing "url(" leaves "#grad1)", dropping the leading '#' leaves
     * "grad1)", and cutting at ')' leaves "grad1". A bare "#grad1" gives "grad1".
     */
    public static String extractUrlId(String value) {
        String id = "";

        id = StringHelper.replace(value, "url(", "");

        // The first character is read without a length check, so the value must not be empty once
        // "url(" is removed.
        if (id.charAt(0) == '#') {
            id = id.substring(1);
        }

        // A ')' at index 0 or a missing ')' leaves the id uncut.
        int end = StringHelper.indexOf(id, ')');
        if (end > 0) {
            id = StringHelper.substringRange(id, 0, end);
        }

        return id;
    }

    /**
     * Maps rectToFit, such as a viewBox, into viewRect and returns the scaled rectangle. An empty
     * rectToFit keeps scale 1, so it comes back only shifted by viewRect's origin.
     */
    public static RectF computeTransform(AspectRatio aspectRatio,
                                         RectF rectToFit,
                                         RectF viewRect) {
        float x = viewRect.getX();
        float y = viewRect.getY();
        float scaleX = 1, scaleY = 1;


        // Alignment 0 stretches each axis on its own. Any other code uses one uniform scale and
        // then places the result by code: 1, 4 and 7 keep viewRect's left edge; 1, 2 and 3 keep
        // its top edge.
        int align = aspectRatio.getAlignment();

        // Scale
        if ((!rectToFit.isEmpty())) {
            scaleX = viewRect.getWidth() / rectToFit.getWidth();
            scaleY = viewRect.getHeight() / rectToFit.getHeight();
            // With viewRect 0,0,200,100 and rectToFit 0,0,50,50, the scales are 4 and 2. Meet
            // takes the smaller (2) and slice the larger (4).
            if (align != 0) {
                scaleX = (!aspectRatio.isSlice()) ? MathHelper.min(scaleX, scaleY) : MathHelper.max(scaleX, scaleY);
                scaleY = scaleX;
                // Alignment codes 2, 5, 8 center horizontally; 3, 6, 9 align to the right edge
                if (align == 2 || align == 5 || align == 8) {
                    x = viewRect.getX() + viewRect.getWidth() / 2 - scaleX * (rectToFit.getX() + rectToFit.getWidth() / 2);
                } else if (align == 3 || align == 6 || align == 9) {
                    // Right and bottom alignment use only the widths and heights, without
                    // viewRect's origin or rectToFit's offset.
                    x = viewRect.getWidth() - rectToFit.getWidth() * scaleX;
                }
                // Alignment codes 4, 5, 6 center vertically; 7, 8, 9 align to the bottom edge
                if (align == 4 || align == 5 || align == 6) {
                    y = viewRect.getY() + viewRect.getHeight() / 2 - scaleY * (rectToFit.getY() + rectToFit.getHeight() / 2);
                } else if (align == 7 || align == 8 || align == 9) {
                    y = viewRect.getHeight() - rectToFit.getHeight() * scaleY;
                }
            }
        }

        // The offset is added to rectToFit's origin. In the centered meet example (code 5), x = 0
        // + 100 - 2·25 = 50 and y = 0 + 50 - 2·25 = 0, giving 50,0,100,100.
        return new RectF(rectToFit.getX() + x, rectToFit.getY() + y,
                rectToFit.getWidth() * scaleX, rectToFit.getHeight() * scaleY);
    }
}
