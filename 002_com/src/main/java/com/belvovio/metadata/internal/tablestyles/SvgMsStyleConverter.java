/*
 * Finds theme-based fill and stroke class rules in an SVG and checks whether every visible drawing
 * element agrees on one fill and stroke look. It then rewrites the SVG around that result.
 * getResult drives both phases. collectStyles parses the source and reads the theme-labelled class
 * keys into the shared fillStyle and strokeStyle. It then walks the visible elements, merging
 * color, opacity, width and dash values, and a disagreement turns a value into NaN, -1 or NONE.
 * When either style remains set, convertStyles parses the source again, prunes repeated
 * attributes, puts a generated style element first in the root and writes the merged values
 * inline.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.internal.svg.AttributeMap;
import com.belvovio.metadata.internal.tablestyles.internal.svg.InvalidStyleException;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgDocument;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgElement;
import com.belvovio.metadata.internal.tablestyles.internal.svg.SvgRootElement;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ClassAttributeResolver;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ElementFactory;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.SvgUtils;
import com.belvovio.metadata.internal.tablestyles.internal.svgio.SvgParser;
import com.belvovio.metadata.internal.tablestyles.internal.svgio.SvgWriter;
import com.belvovio.metadata.internal.tablestyles.internal.css.CssRuleBase;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.dom.TextElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

class SvgMsStyleConverter {

    /**
     * Cast from the constructor argument, so the SvgSource passed in must be a ShapeKeyName or
     * construction throws ClassCastException. Both parses read its SVG text, and getResult returns
     * this same object when nothing was found.
     */
    private final ShapeKeyName source;
    /**
     * Recreated by parseSvgDocument on every parse; collectStyles adds stylesheet selectors to it
     * and then scans its style keys for theme labels.
     */
    private ClassAttributeResolver pendingStyles;
    /**
     * Recreated on every parse; mergeStyles walks its definitions and looks each key up in
     * overrideMap.
     */
    private DefinitionRegistry styleIndex;
    /**
     * Per-key property sets, recreated on every parse; a key found here makes mergeStyles copy
     * those properties onto the matching definition element.
     */
    private Dictionary2<String, Dictionary3<String, String>> overrideMap;
    /**
     * Recreated on every parse; its style sheet, when present, supplies extra rule selectors to
     * pendingStyles.
     */
    private ElementFactory styleSheet;
    /**
     * Unlike the parse fields, the two style objects live as long as the converter and carry what
     * collectStyles found into convertStyles.
     */
    private FillStyle2 fillStyle;
    private StrokeStyle strokeStyle;

    final FillStyle2 getFillStyle() {
        return fillStyle;
    }

    private void setFillStyle(FillStyle2 value) {
        fillStyle = value;
    }

    final StrokeStyle getStrokeStyle() {
        return strokeStyle;
    }

    private void setStrokeStyle(StrokeStyle value) {
        strokeStyle = value;
    }

    /**
     * Both style objects start from the same context, and nothing else touches them until
     * getResult runs.
     */
    public SvgMsStyleConverter(RenderContext4 context, SvgSource svg) {
        this.source = (ShapeKeyName) svg;
        setFillStyle(new FillStyle2(context));
        setStrokeStyle(new StrokeStyle(context));
    }

    /**
     * Runs the analysis first; convertStyles depends on the style state it leaves.
     */
    final SvgSource getResult() {
        collectStyles();

        if (getStrokeStyle().isUnset() && getFillStyle().isUnset())
            return source;

        return convertStyles();
    }

    /**
     * Parsing here also resets the four parse fields that the loops below read.
     */
    private void collectStyles() {
        SvgElement root = parseSvgDocument(source.getSvg()).rootElement;

        if (styleSheet.getStyleSheet() != null) {
            Iterator<CssRuleBase> iterator = styleSheet.getStyleSheet().getRules().iterator();
            try {
                while (iterator.hasNext()) {
                    CssRuleBase rule = iterator.next();
                    pendingStyles.addStyle(rule.getSelector());
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        Iterator<KeyValuePair2<String, String>> iterator = pendingStyles.getStyles().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, String> style = iterator.next();
                // A key is handled only when it contains the theme prefix and a label; a key
                // holding both "Fill" and "Stroke" feeds both styles, each cut at its own label
                // position.
                int themeIndex = StringHelper.indexOf(style.getKey(), ".MsftOfcThm");
                int fillIndex = StringHelper.indexOf(style.getKey(), "Fill");
                if (themeIndex >= 0 && fillIndex >= 0) {
                    applyMsStyle(getFillStyle(), style.getKey(), fillIndex);
                }
                int strokeIndex = StringHelper.indexOf(style.getKey(), "Stroke");
                if (themeIndex >= 0 && strokeIndex >= 0) {
                    applyMsStyle(getStrokeStyle(), style.getKey(), strokeIndex);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Comes after the key scan because computeNodeStyle merges colors only for styles that did
        // not get a theme index there.
        prepareStyles(root);
    }

    /**
     * Applies MsStyle (either MsFillStyle or MsStrokeStyle) by style name
     *
     * @param msstyle          MsFillStyle or MsStrokeStyle
     * @param name             style name
     * @param actualLabelIndex position of the "Fill" or "Stroke" label in the style name
     */
    private void applyMsStyle(FillStyle2 msstyle, String name, int actualLabelIndex) {
        // Example: for ".MsftOfcThm_<theme>_lumMod_75_Fill" the label index is where "Fill"
        // starts; stopping one character earlier also drops the underscore before it, leaving
        // ".MsftOfcThm_<theme>_lumMod_75".
        String normalizedKey = StringHelper.substring(name, 0, actualLabelIndex - 1); // Cut off the label and everything after it
        String[] splitted = StringHelper.split(normalizedKey, new char[]{'_'}, (short) 0);
        // The remainder must split into key/value pairs; an odd count, such as the three parts of
        // ".MsftOfcThm_<theme>_lumMod", raises InvalidStyleException carrying the full name.
        if (splitted.length % 2 > 0) {
            throw new InvalidStyleException(0, "Invalid SvgMsStyle", name);
        }

        float lumValueInt = 0;

        for (int i = 0; i < splitted.length; i = i + 2) {
            if (".MsftOfcThm".equals(splitted[i]))
            {
                // "Main" is removed from the theme token and an empty remainder becomes
                // "NotDefined" before the enum lookup; the parsed value becomes the theme index.
                String peekedTheme = StringHelper.replace(splitted[i + 1], "Main", "");
                if (StringHelper.isNullOrEmpty(peekedTheme))
                    peekedTheme = "NotDefined";
                msstyle.setThemeIndex((int) EnumHelper.parse(TypeConverter.typeOf(ThemeColor.class), peekedTheme));
            } else if ("lumMod".equals(splitted[i]))
            {
                // The one-element array carries the parse result out of tryParse, and the value is
                // applied only on success, so "lumMod_75" gives 0.75 while a non-number leaves any
                // earlier lumMod in place.
                final float[] boxed_lumValueInt = new float[]{lumValueInt};
                boolean d = FloatChecks.tryParse(splitted[i + 1], boxed_lumValueInt);
                lumValueInt = boxed_lumValueInt[0];
                if (d)
                    msstyle.setLumMod(lumValueInt / 100f);
            } else if ("lumOff".equals(splitted[i]))
            {
                final float[] boxed_lumValueInt = new float[]{lumValueInt};
                boolean d = FloatChecks.tryParse(splitted[i + 1], boxed_lumValueInt);
                lumValueInt = boxed_lumValueInt[0];
                if (d)
                    msstyle.setLumOff(lumValueInt / 100f);
            }
        }

        // buildStyleText emits a rule only for mode 1; prepareStyles later sets mode 1 on both
        // styles again.
        msstyle.setMode((byte) 1);

        // The "_v2" suffix sits after the label, so it is checked on the full name rather than on
        // the cut key; a V2 style gets no inline attributes in applyNewMsStyle.
        if (StringHelper.endsWith(name, "_v2"))
            msstyle.setV2(true);
    }

    /**
     * Removes the node's own CSS properties from all its children and descendants
     */
    private void removeProps(SvgElement element) {
        // The element supplies the values, and only its descendants lose matching entries; its own
        // attributes stay.
        removeOverriddenProps(element, element.attributes);
    }

    /**
     * Removes all matching CSS properties from all children and descendants of the node
     */
    private void removeOverriddenProps(SvgElement element, Dictionary3<String, String> overriddenProperties) {
        // The recursion at the end passes the same map down, so every descendant is compared with
        // the starting values, not with its own parent's. An attribute is dropped only when the
        // key exists and the value is equal: a starting fill "red" removes a grandchild's fill
        // "red" but keeps a child's fill "blue".
        for (int i = 0; i < element.getChildren().getCount(); i++) {
            SvgElement child = element.getChildren().get(i);

            Iterator<KeyValuePair2<String, String>> iterator = overriddenProperties.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2<String, String> overriddenProperty = iterator.next();

                    if (child.attributes.containsKey(overriddenProperty.getKey())) {
                        if (StringHelper.equalsValue(child.attributes.get(overriddenProperty.getKey()), overriddenProperty.getValue())) {
                            child.attributes.remove(overriddenProperty.getKey());
                        }
                        else if ("transform".equals(overriddenProperty.getKey()) && StringHelper.startsWith(child.attributes.get("transform"), overriddenProperties.get_Item("transform"))) {
                            // Strip the overridden transform prefix from the child's transform
                            String updatedValue = StringHelper.removeWhitespace(StringHelper.substr(child.attributes.get("transform"), 0, overriddenProperties.get_Item("transform").length()));
                            if (StringHelper.isNullOrEmpty(updatedValue)) {
                                child.attributes.remove("transform");
                                i--;
                            } else {
                                child.attributes.set("transform", updatedValue);
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Runs after this child's attributes are pruned, so the tree is processed one level at
            // a time from the top.
            removeOverriddenProps(child, overriddenProperties);
        }
    }

    /**
     * Uses whatever state fillStyle and strokeStyle hold; called before collectStyles, it would
     * work with the styles as the constructor made them.
     */
    public final SvgSource convertStyles() {
        // Built before the reparse because it depends only on the two style objects, not on the
        // document.
        String styleText = buildStyleText();

        // Reparse document
        SvgDocument document = parseSvgDocument(source.getSvg());
        final SvgElement root = document.rootElement;

        // The walk is pre-order, so an ancestor prunes its descendants before they are visited and
        // prune their own children.
        forEachVisibleChild(root, new NodeVisitor() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.RemoveAllPropsFromChildren(Aspose.Svg.Model.SvgNode)";
            }

            @Override
            public void visit(SvgElement element) {
                removeProps(element);
            }
        });

        // The style element goes in after pruning; the inline pass below then writes merged values
        // onto each visible element except svg ones.
        insertStyleElement(document, styleText);
        // Always true when reached from getResult, which returns early otherwise; the check
        // matters only for direct calls.
        if (!getStrokeStyle().isUnset() || !getFillStyle().isUnset()) {
            forEachVisibleChild(root, new NodeVisitor() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.ApplyNewMsStyle(Aspose.Svg.Model.SvgNode)";
                }

                @Override
                public void visit(SvgElement node) {
                    applyNewMsStyle(node);
                }
            });
        }

        // Width and height are copied from the source; only the SVG text changes.
        return new ShapeKeyName(SvgWriter.write(document), source.getWidth(), source.getHeight());
    }

    /**
     * Emits at most two class rules, one per style, and each only when the style has mode 1 and a
     * theme index other than -1. The selector mirrors the key applyMsStyle parses. A lumMod of
     * 0.75 rounds from 75.0 to 75 and is written "lumMod_75_", so a fill with theme name N, lumMod
     * 0.75 and NaN lumOff gives ".MsftOfcThm_N_lumMod_75_Fill {\n fill:<color>;\n}\n". The result
     * is empty when neither style qualifies.
     */
    private String buildStyleText() {
        ByteStringBuilder sb = new ByteStringBuilder();
        // Fill and stroke styles
        if (getFillStyle().getMode() == 1 && getFillStyle().getThemeIndex() != -1) {
            sb.append(StringHelper.concat(".MsftOfcThm", "_", EnumHelper2.getName(ThemeColor.class, getFillStyle().getThemeIndex()), "_"));
            if (!FloatChecks.isNaN(getFillStyle().getLumMod())) {
                int lumMod = TypeConverter.toInt32(MathHelper.round(getFillStyle().getLumMod() * 100), 14);
                sb.append(StringHelper.concat("lumMod", "_", IntegerFormatter.toString(lumMod), "_"));
            }
            if (!FloatChecks.isNaN(getFillStyle().getLumOff())) {
                int lumOff = TypeConverter.toInt32(MathHelper.round(getFillStyle().getLumOff() * 100), 14);
                sb.append(StringHelper.concat("lumOff", "_", IntegerFormatter.toString(lumOff), "_"));
            }
            sb.append("Fill");
            if (getFillStyle().isV2())
            {
                // "_v2" follows the label, matching the suffix check in applyMsStyle.
                sb.append("_v2");
            }
            sb.append(StringHelper.concat(" {\n fill:", getFillStyle().getColorString(), ";\n}\n"));
        }
        if (getStrokeStyle().getMode() == 1 && getStrokeStyle().getThemeIndex() != -1) {
            sb.append(StringHelper.concat(".MsftOfcThm", "_", EnumHelper2.getName(ThemeColor.class, getStrokeStyle().getThemeIndex()), "_"));
            if (!FloatChecks.isNaN(getStrokeStyle().getLumMod())) {
                int lumMod = TypeConverter.toInt32(MathHelper.round(getStrokeStyle().getLumMod() * 100), 14);
                sb.append(StringHelper.concat("lumMod", "_", IntegerFormatter.toString(lumMod), "_"));
            }
            if (!FloatChecks.isNaN(getStrokeStyle().getLumOff())) {
                int lumOff = TypeConverter.toInt32(MathHelper.round(getStrokeStyle().getLumOff() * 100), 14);
                sb.append(StringHelper.concat("lumOff", "_", IntegerFormatter.toString(lumOff), "_"));
            }
            sb.append("Stroke");

            if (getStrokeStyle().isV2())
            {
                sb.append("_v2");
            }
            sb.append(StringHelper.concat(" {\n stroke:", getStrokeStyle().getColorString(), ";\n}\n"));
        }
        return sb.toString();
    }

    private void insertStyleElement(SvgDocument newdoc, String styleText) {
        // Remove an empty style section and add the built one.
        SvgRootElement r = newdoc.getRoot();
        for (int i = 0; i < r.getChildren().getCount(); i++) {
            SvgElement c = r.getChildren().get(i);
            if ("style".equals(c.tagName) && c.attributes.size() == 0) {
                r.getChildren().removeAt(i);
                break;
            }
        }
        if (!StringHelper.isNullOrEmpty(styleText)) {
            SvgElement styleTag = new SvgElement("style", new AttributeMap(), newdoc.rootElement); // Used to inject built style
            styleTag.appendText(new TextElement(styleText));
            // Index 0 puts the generated rule ahead of every other root child.
            r.getChildren().insert(0, styleTag);
        }
    }

    /**
     * Walks the descendants of parent, not parent itself, depth-first with the visitor called
     * before recursion. A child that is not renderable or is hidden is skipped along with its
     * whole subtree, so its descendants are never visited even when they are visible themselves.
     */
    private void forEachVisibleChild(SvgElement parent, NodeVisitor elementsVisitor) {
        for (int i = 0; i < parent.getChildren().getCount(); i++) {
            SvgElement child = parent.getChildren().get(i);

            if (!SvgUtils.isRenderableElement(child)) {
                continue;
            }
            String visibility = child.attributes.get("visibility");
            // If "visibility" is hidden or collapse, or "display" is none, skip child and its descendants.
            if (StringHelper.regionMatches("hidden", visibility, (short) 3) || StringHelper.regionMatches("collapse", visibility, (short) 3) || StringHelper.regionMatches("none", child.attributes.get("display"), (short) 3))
            {
                continue;
            }
            elementsVisitor.visit(child);
            forEachVisibleChild(child, elementsVisitor);
        }
    }

    /**
     * Overwrites the presentation attributes it sets; the only removal is stroke-linecap when a
     * dash pattern is written.
     */
    private void applyNewMsStyle(SvgElement node) // Applies loaded and analyzed fill \ stroke styles to node itself.
    {
        if (node == null)
            return;
        if ("svg".equals(node.tagName))
            return; // The root svg element is left unchanged
        // V2 styles get no inline values; they appear only through the class rule buildStyleText
        // emits, when it emits one.
        if (!getFillStyle().isUnset() && !getFillStyle().isV2()) {
            node.attributes.set("fill", getFillStyle().getColorString());
            // NaN opacity means the nodes disagreed, so no opacity attribute is written.
            if (!FloatChecks.isNaN(getFillStyle().getOpacity()))
            {
                node.attributes.set("fill-opacity", FloatChecks.format(getFillStyle().getOpacity(), CultureProvider.invariant()));
            }
        }

        if (!getStrokeStyle().isUnset() && !getStrokeStyle().isV2()) {
            node.attributes.set("stroke", getStrokeStyle().getColorString());
            if (!FloatChecks.isNaN(getStrokeStyle().getOpacity()))
            {
                node.attributes.set("stroke-opacity", FloatChecks.format(getStrokeStyle().getOpacity(), CultureProvider.invariant()));
            }
            if (!DoubleChecks.isNaN(getStrokeStyle().getStrokeWidth()))
            {
                node.attributes.set("stroke-width", DoubleChecks.format(getStrokeStyle().getStrokeWidth(), CultureProvider.invariant()));
            }
            // Dash type -1 marks a conflict or a first node without a dasharray, and 0 the
            // untouched initial state; neither writes a pattern. Other types rebuild
            // stroke-dasharray from the type and the merged width after the old linecap is
            // dropped; types 1 and 2 then set round and square caps, and other types leave no
            // linecap.
            if (getStrokeStyle().getDashType() != -1 && getStrokeStyle().getDashType() != 0) {
                node.attributes.remove("stroke-linecap");
                node.attributes.set("stroke-dasharray", DashPattern.build(getStrokeStyle().getDashType(), getStrokeStyle().getStrokeWidth()));
                if (getStrokeStyle().getDashType() == 1) {
                    node.attributes.set("stroke-linecap", "round");
                }
                if (getStrokeStyle().getDashType() == 2) {
                    node.attributes.set("stroke-linecap", "square");
                }
            }
        }
    }

    /**
     * Every call replaces the four parse fields before parsing, so data from an earlier parse does
     * not carry into the next one. The SvgUtils calls then fill them from the new tree, two of
     * them using the source's strict flag.
     */
    private SvgDocument parseSvgDocument(String svg) {
        pendingStyles = new ClassAttributeResolver();
        styleIndex = new DefinitionRegistry();
        overrideMap = new Dictionary2<String, Dictionary3<String, String>>();
        styleSheet = new ElementFactory();

        SvgDocument document = SvgParser.parse(svg);

        SvgElement element = document.rootElement;
        SvgUtils.inlineStyles(element, pendingStyles, false);
        SvgUtils.registerElements(element, styleIndex, source.isStrict());
        SvgUtils.inheritPresentationAttributes(element, false, overrideMap);
        SvgUtils.collectStyleSheets(element, source.isStrict(), styleSheet);

        return document;
    }

    private void prepareStyles(SvgElement root) {
        // Runs first because it changes the tree that the walk below reads.
        mergeStyles(root);

        // -Float.MAX_VALUE means no node seen yet for mergeStrokeWidth, and the first drawing node
        // replaces it with its own value; dash type 0 plays the same role in computeNodeStyle.
        getStrokeStyle().setStrokeWidth(-Float.MAX_VALUE);
        getFillStyle().setOpacity(-Float.MAX_VALUE);
        getStrokeStyle().setOpacity(-Float.MAX_VALUE);
        getFillStyle().setMode((byte) 1);
        getStrokeStyle().setMode((byte) 1);
        getStrokeStyle().setDashType((byte) 0); // Initial state.

        forEachVisibleChild(root, new NodeVisitor() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.DOM.Util.SvgMsStyleConverter.CheckNode(Aspose.Svg.Model.SvgNode)";
            }

            @Override
            public void visit(SvgElement element) {
                checkNode(element);
            }
        });
    }

    /**
     * For each registered definition whose key is also in overrideMap, the overriding properties
     * are written onto the definition element, set when present and added otherwise, and matching
     * values are then stripped from its descendants. Example: an override of stroke "red" turns
     * the definition's stroke "blue" into "red" and removes stroke "red" from its children. Use
     * elements are pruned afterwards.
     */
    private void mergeStyles(SvgElement element) {
        Iterator<KeyValuePair2<String, SvgElement>> iterator = styleIndex.getDefinitions().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, SvgElement> pair = iterator.next();
                if (overrideMap.containsKey(pair.getKey())) {
                    Dictionary3<String, String> overriddenProperties = overrideMap.get_Item(pair.getKey());

                    Iterator<KeyValuePair2<String, String>> iterator2 = overriddenProperties.iterator();
                    try {
                        while (iterator2.hasNext()) {
                            KeyValuePair2<String, String> prop = iterator2.next();
                            if (pair.getValue().attributes.containsKey(prop.getKey()))
                            {
                                pair.getValue().attributes.set(prop.getKey(), prop.getValue());
                            } else {
                                pair.getValue().attributes.add(prop.getKey(), prop.getValue());
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }

                    removeOverriddenProps(pair.getValue(), overriddenProperties);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        removeUseElements(element);
    }

    /**
     * Removes non-rendering "use" elements from the element's subtree
     */
    private void removeUseElements(SvgElement element) {
        // Depth First traversal
        for (int i = 0; i < element.getChildren().getCount(); i++) {
            SvgElement child = element.getChildren().get(i);
            if (!SvgUtils.isRenderableElement(child) && "use".equals(child.tagName)) {
                // The post-decrement keeps the loop on the sibling that slides into the freed
                // slot.
                element.getChildren().removeAt(i--);
            }
            removeUseElements(child);
        }
    }

    /**
     * Tags for which checkNode merges style values; positions 0 to 8 match the cases in
     * checkNode's switch.
     */
    private static final AttributeNameTable svgElementNames = new AttributeNameTable(
            "text", "tspan", "rect", "circle",
            "ellipse", "line", "polyline", "polygon", "path");

    private void checkNode(SvgElement node) {
        if (node == null)
            return;

        // Any index outside 0 to 8, including the one returned for an unlisted tag, falls through
        // without work, so only these nine element kinds shape the merged style.
        switch (svgElementNames.indexOf(node.tagName)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                computeNodeStyle(node);
                break;
        }
    }

    /**
     * Folds one drawing node into the running fill and stroke state, each value on its own. Once a
     * value becomes NaN, -1 or mode -1, later nodes leave it alone. Example: nodes with
     * stroke-width "2", "2" and "3" give 2, 2 and then NaN.
     */
    private void computeNodeStyle(SvgElement node) {
        AttributeMap attrs = node.attributes;

        if (!DoubleChecks.isNaN(getStrokeStyle().getStrokeWidth())) {
            // The merged width is updated before getDashType runs below, so dash scaling uses a
            // width that already includes this node.
            getStrokeStyle().setStrokeWidth(mergeStrokeWidth((float) getStrokeStyle().getStrokeWidth(), attrs.get("stroke-width")));
        }

        if (!FloatChecks.isNaN(getStrokeStyle().getOpacity())) {
            getStrokeStyle().setOpacity(mergeStrokeWidth(getStrokeStyle().getOpacity(), attrs.get("stroke-opacity")));
        }

        if (!FloatChecks.isNaN(getFillStyle().getOpacity())) {
            getFillStyle().setOpacity(mergeStrokeWidth(getFillStyle().getOpacity(), attrs.get("fill-opacity")));
        }

        // Runs only for styles without a theme index. While the stored color is NONE, a node
        // supplies the color, falling back to NONE when parsing gave no value. Later, a node whose
        // color differs resets the color to NONE and sets mode -1, which stops further color
        // merging for this style.
        if (!getFillStyle().isUnset() && getFillStyle().getMode() == 1 && getFillStyle().getThemeIndex() == -1) {
            final NullableValue<ColorValue> fillColor = parseColor(attrs.get("fill")).copy();
            if (ColorValue.isSame(getFillStyle().getColor(), ColorValue.NONE) && !NullableValue.areEqual(fillColor, null)) {
                NullableValue<ColorValue> val = fillColor.copy();
                if (!val.hasValue()) {
                    val = new NullableValue<ColorValue>(ColorValue.NONE.toArgb());
                }
                getFillStyle().setColor(val.getValue().toArgb());
            } else if (!NullableValue.areEqual(new NullableValue<ColorValue>(getFillStyle().getColor().toArgb()), fillColor)) {
                getFillStyle().setColor(ColorValue.NONE.toArgb());
                getFillStyle().setMode((byte) -1);
            }
            // Else MsStyle remains as is.
        }

        if (!getStrokeStyle().isUnset() && getStrokeStyle().getMode() == 1 && getStrokeStyle().getThemeIndex() == -1) {
            final NullableValue<ColorValue> strokeColor = parseColor(attrs.get("stroke")).copy();
            if (ColorValue.isSame(getStrokeStyle().getColor(), ColorValue.NONE) && !NullableValue.areEqual(strokeColor, null)) {
                NullableValue<ColorValue> val = strokeColor.copy();
                if (!val.hasValue()) {
                    val = new NullableValue<ColorValue>(ColorValue.NONE.toArgb());
                }
                getStrokeStyle().setColor(val.getValue().toArgb());
            } else if (!NullableValue.areEqual(new NullableValue<ColorValue>(getStrokeStyle().getColor().toArgb()), strokeColor)) {
                getStrokeStyle().setColor(ColorValue.NONE.toArgb());
                getStrokeStyle().setMode((byte) -1);
            }
            // Else MsStyle remains as is.
        }

        // A first node without stroke-dasharray gets -1 from getDashType, which fixes the dash
        // type at -1 for all later nodes.
        if (getStrokeStyle().getDashType() != -1) {
            byte shapeDash = getDashType(node);
            if (getStrokeStyle().getDashType() == 0) {
                getStrokeStyle().setDashType(shapeDash);
            } else if (getStrokeStyle().getDashType() != shapeDash) {
                getStrokeStyle().setDashType((byte) -1);
            }
        }
    }

    /**
     * Drops the first character of value and parses the rest as an integer with the given number
     * style and the current culture; a parsed color is forced to alpha 255. Null, empty or
     * unparsable input gives an empty NullableValue.
     */
    private NullableValue<ColorValue> parseColor(String value) {
        if (!StringHelper.isNullOrEmpty(value)) {
            final int[] boxedResult = {0};
            boolean parsed = IntegerFormatter.tryParse(StringHelper.skipFirst(value, 1), 515, CultureProvider.current(), boxedResult);
            int result = boxedResult[0];
            if (parsed) {
                return new NullableValue<ColorValue>(ColorValue.withAlpha(255, ColorValue.fromArgb(result).toArgb()).toArgb());
            }
        }
        return new NullableValue<ColorValue>();
    }

    /**
     * Used for stroke width and both opacities. The sentinel takes the parsed value even when it
     * is NaN, so a first node lacking the attribute makes the merged value NaN and
     * computeNodeStyle stops merging it. Because NaN equals nothing, a missing attribute on a
     * later node also gives NaN.
     */
    private float mergeStrokeWidth(float current, String text)
    {
        final float parsedWidth = parseFloatValue(text);
        if (current == -Float.MAX_VALUE) // Uninitialized value, using new width
        {
            return parsedWidth;
        }
        if (current != parsedWidth) {
            return Float.NaN;
            // Values differ between nodes, so the merged value is unknown
        }
        return current;
    }

    private float parseFloatValue(String value) {
        if (!StringHelper.isNullOrEmpty(value)) {
            final float[] boxedResult = {0.0F};
            // Commas become dots before the invariant-culture parse, so "1,5" reads as 1.5; null,
            // empty or unparsable text gives NaN, which callers treat as unknown.
            boolean parsed = FloatChecks.tryParse(StringHelper.replace(value, ',', '.'), 32, CultureProvider.invariant(), boxedResult);
            float result = boxedResult[0];
            if (parsed) {
                return result;
            }
        }
        return Float.NaN;
    }

    private byte getDashType(SvgElement node) {
        AttributeMap attrs = node.attributes;

        // -1 means the node has no dasharray.
        byte result = -1;
        String strokeArray = attrs.get("stroke-dasharray");
        attrs.get("stroke-linecap");

        if (!StringHelper.isNullOrEmpty(strokeArray)) {
            final String[] strSplit = StringHelper.split(strokeArray, new char[]{' ', ','}, (short) 1);
            int[] array = new int[strSplit.length];
            for (int i = 0; i < strSplit.length; i++) {
                // Dash size expressed as widths of specified stroke-width
                final float[] boxedDash = {0.0F};
                FloatChecks.tryParse(strSplit[i], 32, CultureProvider.invariant(), boxedDash);
                // Each entry is divided by the merged stroke width and rounded, so "6 2" with
                // width 2 becomes [3, 1] before DashPattern.classify maps it to a type; an entry
                // that fails to parse stays 0.
                array[i] = TypeConverter.toInt32(MathHelper.round(boxedDash[0] / (float) getStrokeStyle().getStrokeWidth()), 14);
            }
            result = DashPattern.classify(array);
        }

        return result;
    }
}
