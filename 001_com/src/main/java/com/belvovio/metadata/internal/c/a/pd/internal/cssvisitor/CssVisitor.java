/*
 * Defines a visitor over a parsed CSS style sheet. Rules and blocks that hold children get
 * begin/end callback pairs, and leaf rules, values and text get single visit calls, each also
 * receiving the CssStyleSheetLoader. Every callback here is an empty hook, so a subclass overrides
 * only what it needs and the rest do nothing. The visitor is itself a TextWriter: CssWriter calls
 * write on itself, and the single-character write and the encoding here are handed to the writer
 * given at construction.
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
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;

public abstract class CssVisitor extends TextWriter {


    /**
     * The output target is final and set once in the constructor, so a visitor keeps the same
     * writer for its whole life. It is not checked for null, so a null writer fails with a
     * NullPointerException only on the first write(char) or getEncoding call.
     */
    private final TextWriter writer;

    protected CssVisitor(TextWriter textWriter) {
        writer = textWriter;
    }

    /**
     * Receives the style sheet being walked and does nothing here. Every callback also gets the
     * loader, and CssWriter reads loader.getLoaded() in visitColorValue, so a subclass may depend
     * on it.
     */
    public void beginStyleSheet(ICSSStyleSheet styleSheet, CssStyleSheetLoader loader) {
    }


    public void endStyleSheet(ICSSStyleSheet styleSheet, CssStyleSheetLoader loader) {
    }

    /**
     * beginRuleList and endRuleList bracket a rule list and carry its index. CssWriter does not
     * override them, so rule lists add no text of their own to its output.
     */
    public void beginRuleList(ICSSRuleList ruleList, int index, CssStyleSheetLoader loader) {
    }

    public void endRuleList(ICSSRuleList ruleList, int index, CssStyleSheetLoader loader) {
    }

    public void visitCharsetRule(ICSSCharsetRule iCssCharsetRule, CssStyleSheetLoader loader) {
    }

    public void visitCounterStyleRule(ICSSCounterStyleRule iCssCounterStyleRule, CssStyleSheetLoader loader) {
    }

    public void beginFontFaceRule(ICSSFontFaceRule iCssFontFaceRule, CssStyleSheetLoader loader) {
    }

    public void endFontFaceRule(ICSSFontFaceRule iCssFontFaceRule, CssStyleSheetLoader loader) {
    }

    public void visitImportRule(ICSSImportRule iCssImportRule, CssStyleSheetLoader loader) {
    }

    public void beginKeyframesRule(ICSSKeyframesRule iCssKeyframesRule, CssStyleSheetLoader loader) {
    }

    public void endKeyframesRule(ICSSKeyframesRule iCssKeyframesRule, CssStyleSheetLoader loader) {
    }

    public void beginKeyframeRule(ICSSKeyframeRule iCssKeyframeRule, CssStyleSheetLoader loader) {
    }

    public void endKeyframeRule(ICSSKeyframeRule iCssKeyframeRule, CssStyleSheetLoader loader) {
    }

    public void beginMediaRule(ICSSMediaRule iCssMediaRule, CssStyleSheetLoader loader) {
    }

    public void endMediaRule(ICSSMediaRule iCssMediaRule, CssStyleSheetLoader loader) {
    }

    public void beginPageRule(ICSSPageRule iCssPageRule, CssStyleSheetLoader loader) {
    }

    public void endPageRule(ICSSPageRule iCssPageRule, CssStyleSheetLoader loader) {
    }

    public void beginStyleRule(ICSSStyleRule iCssStyleRule, CssStyleSheetLoader loader) {
    }

    public void endStyleRule(ICSSStyleRule iCssStyleRule, CssStyleSheetLoader loader) {
    }

    /**
     * Left empty and not overridden by CssWriter, so unknown rules produce no output there.
     */
    public void visitUnknownRule(ICSSUnknownRule iCssUnknownRule, CssStyleSheetLoader loader) {
    }

    /**
     * index identifies the declaration entry. CssWriter passes it to get_Item to obtain the
     * property name, so it must be a valid position in iCssStyleDeclaration.
     */
    public void beginDeclaration(ICSSStyleDeclaration iCssStyleDeclaration, int index, CssStyleSheetLoader loader) {
    }

    public void endDeclaration(ICSSStyleDeclaration iCssStyleDeclaration, int index, CssStyleSheetLoader loader) {
    }

    public void beginValueList(CSSValueList cssValueList, int index, CssStyleSheetLoader loader) {
    }

    public void endValueList(CSSValueList cssValueList, int index, CssStyleSheetLoader loader) {
    }

    public void visitValue(CssCustomValue cssCustomValue, CssStyleSheetLoader loader) {
    }

    public void visitColorValue(CssColorValue cssColorValue, CssStyleSheetLoader loader) {
    }

    public void visitUrlValue(CssStringValue cssStringValue, CssStyleSheetLoader loader) {
    }

    /**
     * CssWriter reads getStringValue() from value and writes it between double quotes.
     */
    public void visitStringValue(CSSValueFactory value, CssStyleSheetLoader loader) {
    }

    public void visitText(String value, CssStyleSheetLoader loader) {
    }

    /**
     * Only the single-character write and the encoding are overridden, and both go straight to the
     * wrapped writer, so a subclass needs no writer reference of its own.
     */
    @Override
    public void write(char ch) {
        writer.write(ch);
    }

    /**
     * Reports the wrapped writer's encoding, so callers see the encoding of the real output.
     */
    @Override
    public CodePageEncoding getEncoding() {
        return writer.getEncoding();
    }
}
