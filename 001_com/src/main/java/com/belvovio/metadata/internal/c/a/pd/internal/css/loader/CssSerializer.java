/*
 * Turns CSS object-model trees (a whole style sheet, a rule list, one rule, a declaration block or
 * a single value) into text by walking them depth-first and reporting each node to callbacks
 * reached through CssStyleSheetLoader.getLoader(). The static toCssString overloads build a string
 * writer and a fresh serializer, and call the matching public writeX method. Each writeX method
 * wraps the writer and options in a CssStyleSheetLoader and hands it to the private serializeX
 * methods, which recurse from sheet to rule list to rule to declaration to value. Container nodes
 * are bracketed by begin/end callbacks and leaves go to write callbacks, so the output is produced
 * in tree order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.loader;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssDeclarationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssPropertyValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssCustomValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssStringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StringWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;

/**
 * Holds no fields, so one instance can be reused, and every call builds its own loader and writer
 * state.
 */
public class CssSerializer {
    /**
     * Uses a default CssLoadOptions; the other single-argument overloads below follow the same
     * pattern.
     */
    public static String toCssString(ICSSStyleSheet styleSheet) {
        return toCssString(styleSheet, new CssLoadOptions());
    }

    /**
     * The result is read from the writer's builder inside the try, before the finally disposes the
     * writer. Because of the finally, the writer is released even when serialization throws, and
     * then no string is returned.
     */
    public static String toCssString(ICSSStyleSheet styleSheet, CssLoadOptions options) {
        StringWriter2 w = new StringWriter2();
        try {
            CssSerializer serializer = new CssSerializer();
            serializer.writeSheet(styleSheet, w, options);
            return w.getBuilder().toString();
        } finally {
            w.dispose();
        }
    }

    /**
     * Serializes only the rules in the list, without the sheet-level beginSheet/endSheet
     * callbacks.
     */
    public static String toCssString(ICSSRuleList ruleList) {
        return toCssString(ruleList, new CssLoadOptions());
    }

    public static String toCssString(ICSSRuleList ruleList, CssLoadOptions options) {
        StringWriter2 w = new StringWriter2();
        try {
            CssSerializer serializer = new CssSerializer();
            serializer.writeRuleList(ruleList, w, options);
            return w.getBuilder().toString();
        } finally {
            w.dispose();
        }
    }

    /**
     * Serializes one rule and anything nested in it, such as the inner rules of a media or
     * keyframes rule.
     */
    public static String toCssString(ICSSRule rule) {
        return toCssString(rule, new CssLoadOptions());
    }

    public static String toCssString(ICSSRule rule, CssLoadOptions options) {
        StringWriter2 w = new StringWriter2();
        try {
            CssSerializer serializer = new CssSerializer();
            serializer.writeRule(rule, w, options);
            return w.getBuilder().toString();
        } finally {
            w.dispose();
        }
    }

    /**
     * Serializes the properties of one declaration block with no surrounding rule callbacks.
     */
    public static String toCssString(ICSSStyleDeclaration declaration) {
        return toCssString(declaration, new CssLoadOptions());
    }

    public static String toCssString(ICSSStyleDeclaration declaration, CssLoadOptions options) {
        StringWriter2 w = new StringWriter2();
        try {
            CssSerializer serializer = new CssSerializer();
            serializer.writeDeclaration(declaration, w, options);
            return w.getBuilder().toString();
        } finally {
            w.dispose();
        }
    }

    /**
     * Serializes one value. Value lists are walked item by item.
     */
    public static String toCssString(CSSValue value) {
        return toCssString(value, new CssLoadOptions());
    }

    public static String toCssString(CSSValue value, CssLoadOptions options) {
        StringWriter2 w = new StringWriter2();
        try {
            CssSerializer serializer = new CssSerializer();
            serializer.writeValue(value, w, options);
            return w.getBuilder().toString();
        } finally {
            w.dispose();
        }
    }

    public void writeSheet(ICSSStyleSheet styleSheet, TextWriter writer) {
        writeSheet(styleSheet, writer, new CssLoadOptions());
    }

    /**
     * The loader is built around the sheet, the writer and the options and is disposed in the
     * finally, so it never outlives this call. The writer itself stays open and is owned by the
     * caller.
     */
    public void writeSheet(ICSSStyleSheet styleSheet, TextWriter writer, CssLoadOptions options) {
        CssStyleSheetLoader loader = new CssStyleSheetLoader(styleSheet, writer, options);
        try {
            serializeSheet(styleSheet, loader);
        } finally {
            loader.dispose();
        }
    }

    public void writeRuleList(ICSSRuleList ruleList, TextWriter writer) {
        writeRuleList(ruleList, writer, new CssLoadOptions());
    }

    /**
     * Same as writeSheet, but the loader is built around the rule list, which becomes the root of
     * the walk.
     */
    public void writeRuleList(ICSSRuleList ruleList, TextWriter writer, CssLoadOptions options) {
        CssStyleSheetLoader loader = new CssStyleSheetLoader(ruleList, writer, options);
        try {
            serializeRuleList(ruleList, loader);
        } finally {
            loader.dispose();
        }
    }

    public void writeRule(ICSSRule rule, TextWriter writer) {
        writeRule(rule, writer, new CssLoadOptions());
    }

    /**
     * The loader is built around the single rule being written.
     */
    public void writeRule(ICSSRule rule, TextWriter writer, CssLoadOptions options) {
        CssStyleSheetLoader loader = new CssStyleSheetLoader(rule, writer, options);
        try {
            serializeRule(rule, loader);
        } finally {
            loader.dispose();
        }
    }

    public void writeDeclaration(ICSSStyleDeclaration declaration, TextWriter writer) {
        writeDeclaration(declaration, writer, new CssLoadOptions());
    }

    /**
     * The loader is built around the declaration. Inside, serializeDeclaration works on a copy of
     * this loader.
     */
    public void writeDeclaration(ICSSStyleDeclaration declaration, TextWriter writer, CssLoadOptions options) {
        CssStyleSheetLoader loader = new CssStyleSheetLoader(declaration, writer, options);
        try {
            serializeDeclaration(declaration, loader);
        } finally {
            loader.dispose();
        }
    }

    public void writeValue(CSSValue value, TextWriter writer) {
        writeValue(value, writer, new CssLoadOptions());
    }

    /**
     * Unlike the other writeX methods, this loader is built with no root object, only the writer
     * and options.
     */
    public void writeValue(CSSValue value, TextWriter writer, CssLoadOptions options) {
        CssStyleSheetLoader loader = new CssStyleSheetLoader(writer, options);
        try {
            serializeValue(value, loader);
        } finally {
            loader.dispose();
        }
    }

    /**
     * Sheet-level callbacks wrap the whole rule walk, so endSheet runs only after every nested
     * rule and value has been written.
     */
    private void serializeSheet(ICSSStyleSheet styleSheet, CssStyleSheetLoader loader) {
        loader.getLoader().beginSheet(styleSheet, loader);
        serializeRuleList(styleSheet.getCSSRules(), loader);
        loader.getLoader().endSheet(styleSheet, loader);
    }

    /**
     * The length is read again on each pass, and each rule is bracketed by beginItem/endItem with
     * its index, for example indexes 0, 1 and 2 for three rules. An empty list makes no callbacks
     * at all.
     */
    private void serializeRuleList(ICSSRuleList ruleList, CssStyleSheetLoader loader) {
        for (int i = 0; i < ruleList.getLength(); i++) {
            loader.getLoader().beginItem(ruleList, i, loader);
            serializeRule(ruleList.get_Item(i), loader);
            loader.getLoader().endItem(ruleList, i, loader);
        }
    }

    /**
     * Dispatches on the numeric rule type and casts the rule to the matching interface. Leaf rules
     * go straight to a write callback, while rules with content recurse through a helper. Types
     * with no case, such as 10 or 12, fall through the switch and write nothing.
     */
    private void serializeRule(ICSSRule rule, CssStyleSheetLoader loader) {
        switch (rule.getType()) {
            case 0: {// CssUnknownRule
                loader.getLoader().writeUnknownRule((ICSSUnknownRule) rule, loader);
                break;
            }
            case 1://CssStyleRule
            {
                serializeStyleRule((ICSSStyleRule) rule, loader);
                break;
            }
            case 2: //CssCharsetRule
            {
                loader.getLoader().writeCharsetRule((ICSSCharsetRule) rule, loader);
                break;
            }
            case 3://CssImportRule
            {
                loader.getLoader().writeImportRule((ICSSImportRule) rule, loader);
                break;
            }
            case 4: // CssMediaRule
            {
                serializeMediaRule((ICSSMediaRule) rule, loader);
                break;
            }
            case 5://CssFontFaceRule
            {
                serializeFontFaceRule((ICSSFontFaceRule) rule, loader);
                break;
            }
            // Types 6 and 9 share one branch and are both cast to ICSSPageRule.
            case 6:
            case 9: {// CssPageRule
                serializePageRule((ICSSPageRule) rule, loader);
                break;
            }
            case 7: {// CssKeyframesRule
                serializeKeyframesRule((ICSSKeyframesRule) rule, loader);
                break;
            }
            case 8: {// CssKeyframeRule
                serializeKeyframeRule((ICSSKeyframeRule) rule, loader);
                break;
            }
            case 11: {// CssCounterStyleRule
                loader.getLoader().writeCounterStyleRule((ICSSCounterStyleRule) rule, loader);
                break;
            }
        }
    }

    /**
     * The font-face body is serialized as an ordinary declaration block between its begin and end
     * callbacks.
     */
    private void serializeFontFaceRule(ICSSFontFaceRule rule, CssStyleSheetLoader loader) {
        loader.getLoader().beginFontFaceRule(rule, loader);
        serializeDeclaration(rule.getStyle(), loader);
        loader.getLoader().endFontFaceRule(rule, loader);
    }

    /**
     * A keyframes rule holds a rule list, so this recurses into serializeRuleList and its items
     * come back through serializeRule.
     */
    private void serializeKeyframesRule(ICSSKeyframesRule rule, CssStyleSheetLoader loader) {
        loader.getLoader().beginKeyframesRule(rule, loader);
        serializeRuleList(rule.getCSSRules(), loader);
        loader.getLoader().endKeyframesRule(rule, loader);
    }

    /**
     * A single keyframe carries a declaration block, not nested rules.
     */
    private void serializeKeyframeRule(ICSSKeyframeRule rule, CssStyleSheetLoader loader) {
        loader.getLoader().beginKeyframeRule(rule, loader);
        serializeDeclaration(rule.getStyle(), loader);
        loader.getLoader().endKeyframeRule(rule, loader);
    }

    /**
     * Media rules nest a full rule list, so media rules inside media rules recurse to any depth.
     */
    private void serializeMediaRule(ICSSMediaRule rule, CssStyleSheetLoader loader) {
        loader.getLoader().beginMediaRule(rule, loader);
        serializeRuleList(rule.getCSSRules(), loader);
        loader.getLoader().endMediaRule(rule, loader);
    }

    private void serializePageRule(ICSSPageRule rule, CssStyleSheetLoader loader) {
        loader.getLoader().beginPageRule(rule, loader);
        serializeDeclaration(rule.getStyle(), loader);
        loader.getLoader().endPageRule(rule, loader);
    }

    private void serializeStyleRule(ICSSStyleRule rule, CssStyleSheetLoader loader) {
        loader.getLoader().beginStyleRule(rule, loader);
        serializeDeclaration(rule.getStyle(), loader);
        loader.getLoader().endStyleRule(rule, loader);
    }

    /**
     * Works on a copy of the loader, and only the copy's loaded flag is set, to whether the
     * declaration is a CssDeclarationBase. The copy is disposed in the finally, even if a value
     * fails. Precondition: the declaration must also be a CssProperty, or the cast inside the loop
     * throws ClassCastException.
     */
    private void serializeDeclaration(ICSSStyleDeclaration styleDeclaration, CssStyleSheetLoader loader) {
        CssStyleSheetLoader loader2 = loader.copy();
        try {
            loader2.setLoaded(ValueConverter.isInstanceOf(styleDeclaration, CssDeclarationBase.class));
            for (int i = 0; i < styleDeclaration.getLength(); i++) {
                // get_Item(i) yields a property name, which is then used to look up its property
                // value.
                String name = styleDeclaration.get_Item(i);
                CssPropertyValue propertyValue = ((CssProperty) styleDeclaration).getPropertyValue(name);
                // Items are bracketed with the declaration as the container, so callbacks can tell
                // property items apart from rule or value-list items.
                loader2.getLoader().beginItem(styleDeclaration, i, loader2);
                serializeValue(propertyValue.getValue(), loader2);
                loader2.getLoader().endItem(styleDeclaration, i, loader2);
            }
        } finally {
            loader2.dispose();
        }
    }

    /**
     * Dispatches on getCSSValueType: primitives get a further split by primitive type, type 0
     * values are cast to CssCustomValue, and lists are walked item by item. Any other type is
     * written as its getCSSText text.
     */
    private void serializeValue(CSSValue value, CssStyleSheetLoader loader) {
        switch (value.getCSSValueType()) {
            case 1: {// primitive value
                serializePrimitiveValue((CSSPrimitiveValue) value, loader);
                break;
            }
            case 0:// custom value
            {
                loader.getLoader().writeCustomValue((CssCustomValue) value, loader);
                break;
            }
            case 2: // valueList
            {
                serializeValueList((CSSValueList) value, loader);
                break;
            }
            default: {
                loader.getLoader().writeText(value.getCSSText(), loader);
                break;
            }
        }
    }

    /**
     * Only primitive types 27, 22 and 21 reach typed callbacks, each after a cast to the matching
     * class. Every other primitive type is written as plain CSS text.
     */
    private void serializePrimitiveValue(CSSPrimitiveValue value, CssStyleSheetLoader loader) {
        switch (value.getPrimitiveType()) {
            case 27: // color value
            {
                loader.getLoader().writeColorValue((CssColorValue) value, loader);
                break;
            }
            case 22: // string value
            {
                loader.getLoader().writeStringValue((CssStringValue) value, loader);
                break;
            }
            case 21: {// value factory
                loader.getLoader().writeValueFactory((CSSValueFactory) value, loader);
                break;
            }
            default:
                loader.getLoader().writeText(value.getCSSText(), loader);
                break;
        }
    }

    /**
     * Each list item goes back through serializeValue, so a list nested inside a list recurses.
     * Items are bracketed with their index, and an empty list writes nothing.
     */
    private void serializeValueList(CSSValueList values, CssStyleSheetLoader loader) {
        for (int i = 0; i < values.getLength(); i++) {
            loader.getLoader().beginItem(values, i, loader);
            CSSValue item = values.get_Item(i);
            serializeValue(item, loader);
            loader.getLoader().endItem(values, i, loader);
        }
    }
}
