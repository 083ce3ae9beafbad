/*
 * Wraps another CssVisitor and passes each callback on to it with the same arguments,
 * synchronously and unchanged. A subclass can override chosen callbacks to add or change behaviour
 * and call super to keep the inner visitor informed. The inner visitor is also handed to the base
 * constructor as the TextWriter. This object's character writes and encoding therefore go to the
 * inner visitor, which passes them to its own writer, so forwarded callbacks and written output
 * end in the same object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvisitor;

import com.belvovio.metadata.internal.c.a.pd.internal.css.loader.CssStyleSheetLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssCustomValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssStringValue;

// Forwards every visitor callback to the wrapped visitor.
public class CssVisitorDelegate extends CssVisitor {


    /**
     * This is the same object the base class holds as its writer, kept here with its CssVisitor
     * type so the callbacks can be called on it. It is not checked for null, so a null visitor
     * fails on the first callback or write.
     */
    private final CssVisitor inner;

    /**
     * Protected, so instances come only from subclasses or this package. Passing the visitor to
     * super works because CssVisitor extends TextWriter. For example, a delegate around a
     * CssWriter writes characters into the CssWriter, which passes them to the TextWriter it was
     * built with.
     */
    protected CssVisitorDelegate(CssVisitor CssVisitor) {
        super(CssVisitor);
        inner = CssVisitor;
    }

    /**
     * Style sheet hooks are forwarded without output of their own. A subclass that writes here
     * puts its text before or after the inner visitor's text, depending on whether it writes
     * before or after calling super.
     */
    @Override
    public void beginStyleSheet(ICSSStyleSheet styleSheet, CssStyleSheetLoader loader) {
        inner.beginStyleSheet(styleSheet, loader);
    }

    @Override
    public void endStyleSheet(ICSSStyleSheet styleSheet, CssStyleSheetLoader loader) {
        inner.endStyleSheet(styleSheet, loader);
    }

    /**
     * The index is passed through unchanged, so the inner visitor sees the same position it would
     * see if called directly.
     */
    @Override
    public void beginRuleList(ICSSRuleList ruleList, int index, CssStyleSheetLoader loader) {
        inner.beginRuleList(ruleList, index, loader);
    }

    @Override
    public void endRuleList(ICSSRuleList ruleList, int index, CssStyleSheetLoader loader) {
        inner.endRuleList(ruleList, index, loader);
    }

    @Override
    public void visitCharsetRule(ICSSCharsetRule iCssCharsetRule, CssStyleSheetLoader loader) {
        inner.visitCharsetRule(iCssCharsetRule, loader);
    }

    @Override
    public void visitCounterStyleRule(ICSSCounterStyleRule iCssCounterStyleRule, CssStyleSheetLoader loader) {
        inner.visitCounterStyleRule(iCssCounterStyleRule, loader);
    }

    @Override
    public void beginFontFaceRule(ICSSFontFaceRule iCssFontFaceRule, CssStyleSheetLoader loader) {
        inner.beginFontFaceRule(iCssFontFaceRule, loader);
    }

    @Override
    public void endFontFaceRule(ICSSFontFaceRule iCssFontFaceRule, CssStyleSheetLoader loader) {
        inner.endFontFaceRule(iCssFontFaceRule, loader);
    }

    @Override
    public void visitImportRule(ICSSImportRule iCssImportRule, CssStyleSheetLoader loader) {
        inner.visitImportRule(iCssImportRule, loader);
    }

    @Override
    public void beginKeyframesRule(ICSSKeyframesRule iCssKeyframesRule, CssStyleSheetLoader loader) {
        inner.beginKeyframesRule(iCssKeyframesRule, loader);
    }

    @Override
    public void endKeyframesRule(ICSSKeyframesRule iCssKeyframesRule, CssStyleSheetLoader loader) {
        inner.endKeyframesRule(iCssKeyframesRule, loader);
    }

    @Override
    public void beginKeyframeRule(ICSSKeyframeRule iCssKeyframeRule, CssStyleSheetLoader loader) {
        inner.beginKeyframeRule(iCssKeyframeRule, loader);
    }

    @Override
    public void endKeyframeRule(ICSSKeyframeRule iCssKeyframeRule, CssStyleSheetLoader loader) {
        inner.endKeyframeRule(iCssKeyframeRule, loader);
    }

    @Override
    public void beginMediaRule(ICSSMediaRule iCssMediaRule, CssStyleSheetLoader loader) {
        inner.beginMediaRule(iCssMediaRule, loader);
    }

    @Override
    public void endMediaRule(ICSSMediaRule iCssMediaRule, CssStyleSheetLoader loader) {
        inner.endMediaRule(iCssMediaRule, loader);
    }

    @Override
    public void beginPageRule(ICSSPageRule iCssPageRule, CssStyleSheetLoader loader) {
        inner.beginPageRule(iCssPageRule, loader);
    }

    @Override
    public void endPageRule(ICSSPageRule iCssPageRule, CssStyleSheetLoader loader) {
        inner.endPageRule(iCssPageRule, loader);
    }

    @Override
    public void beginStyleRule(ICSSStyleRule iCssStyleRule, CssStyleSheetLoader loader) {
        inner.beginStyleRule(iCssStyleRule, loader);
    }

    @Override
    public void endStyleRule(ICSSStyleRule iCssStyleRule, CssStyleSheetLoader loader) {
        inner.endStyleRule(iCssStyleRule, loader);
    }

    @Override
    public void visitUnknownRule(ICSSUnknownRule iCssUnknownRule, CssStyleSheetLoader loader) {
        inner.visitUnknownRule(iCssUnknownRule, loader);
    }

    /**
     * Forwarding index unchanged matters for a CssWriter inner visitor. It uses index both to
     * decide on the leading space and to look up the property name with get_Item, so a different
     * index would write a different property.
     */
    @Override
    public void beginDeclaration(ICSSStyleDeclaration iCssStyleDeclaration, int index, CssStyleSheetLoader loader) {
        inner.beginDeclaration(iCssStyleDeclaration, index, loader);
    }

    @Override
    public void endDeclaration(ICSSStyleDeclaration iCssStyleDeclaration, int index, CssStyleSheetLoader loader) {
        inner.endDeclaration(iCssStyleDeclaration, index, loader);
    }

    /**
     * For a CssWriter inner visitor, index 0 writes no separator, and any other index writes ", "
     * or " " depending on the list.
     */
    @Override
    public void beginValueList(CSSValueList cssValueList, int index, CssStyleSheetLoader loader) {
        inner.beginValueList(cssValueList, index, loader);
    }

    @Override
    public void endValueList(CSSValueList cssValueList, int index, CssStyleSheetLoader loader) {
        inner.endValueList(cssValueList, index, loader);
    }

    @Override
    public void visitValue(CssCustomValue cssCustomValue, CssStyleSheetLoader loader) {
        inner.visitValue(cssCustomValue, loader);
    }

    /**
     * The same loader must reach the inner visitor. A CssWriter decides from loader.getLoaded()
     * whether to keep the color's source text or write rgb()/rgba().
     */
    @Override
    public void visitColorValue(CssColorValue cssColorValue, CssStyleSheetLoader loader) {
        inner.visitColorValue(cssColorValue, loader);
    }

    @Override
    public void visitUrlValue(CssStringValue cssStringValue, CssStyleSheetLoader loader) {
        inner.visitUrlValue(cssStringValue, loader);
    }

    @Override
    public void visitStringValue(CSSValueFactory value, CssStyleSheetLoader loader) {
        inner.visitStringValue(value, loader);
    }

    /**
     * Text is forwarded as is, with no buffering or change, so any change to visited text has to
     * happen in an override before calling super.
     */
    @Override
    public void visitText(String value, CssStyleSheetLoader loader) {
        inner.visitText(value, loader);
    }
}
