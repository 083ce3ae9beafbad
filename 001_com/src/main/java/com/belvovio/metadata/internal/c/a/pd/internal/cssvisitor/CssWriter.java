/*
 * Turns the visitor callbacks into CSS text written to the TextWriter given at construction. Block
 * rules open their brace in the begin callback and close it in the matching end callback, so text
 * written by the declaration and value callbacks in between lands inside the braces. Single rules
 * are written whole in one visit call. Declarations are separated by one space and end with ';',
 * plus ' !important' when a priority is set. Values in a list get ', ' or ' ' before every entry
 * but the first. Callbacks not overridden, such as those for the style sheet, rule lists and
 * unknown rules, write nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvisitor;

import com.belvovio.metadata.internal.c.a.pd.internal.css.loader.CssStyleSheetLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.FormatProviders;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSKeyframeRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSKeyframesRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssCustomValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssStringValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;

public class CssWriter extends CssVisitor {

    /**
     * tw becomes the writer that the base class's write(char) and getEncoding forward to.
     */
    public CssWriter(TextWriter tw) {
        super(tw);
    }

    @Override
    public void visitCharsetRule(ICSSCharsetRule charsetRule, CssStyleSheetLoader loader) {
        // In these format strings {0}, {1}, ... are replaced by the arguments, and a doubled brace
        // stands for one literal brace. Calls given no arguments, such as write(" { ") in
        // beginStyleRule, write braces as they are. Example: encoding UTF-8 gives @charset
        // "UTF-8";.
        write("@charset \"{0}\";", charsetRule.getEncoding());
    }

    @Override
    public void visitCounterStyleRule(ICSSCounterStyleRule counterStyleRule, CssStyleSheetLoader loader) {
        // Each descriptor below is written only when its value is neither null nor empty, as '
        // name: value;'. Example: name thumbs with only a glyph of 'a b' gives '@counter-style
        // thumbs { glyphs: a b;}'.
        write("@counter-style {0} {{", counterStyleRule.getName());

        if (!StringHelper.isNullOrEmpty(counterStyleRule.getCounterType())) {
            write(" type: {0};", counterStyleRule.getCounterType());
        }

        if (!StringHelper.isNullOrEmpty(counterStyleRule.getGlyph())) {
            write(" glyphs: {0};", counterStyleRule.getGlyph());
        }
        if (!StringHelper.isNullOrEmpty(counterStyleRule.getPrefix())) {
            write(" prefix: {0};", counterStyleRule.getPrefix());
        }
        if (!StringHelper.isNullOrEmpty(counterStyleRule.getSuffix())) {
            write(" suffix: {0};", counterStyleRule.getSuffix());
        }
        if (!StringHelper.isNullOrEmpty(counterStyleRule.getFallback())) {
            write(" fallback: {0};", counterStyleRule.getFallback());
        }
        write("}");
    }

    @Override
    public void beginFontFaceRule(ICSSFontFaceRule fontFaceRule, CssStyleSheetLoader loader) {
        // Opens the block with a trailing space, and endFontFaceRule closes it with a leading one,
        // so one declaration comes out as '@font-face { src: x; }'.
        write("@font-face { ");
    }

    @Override
    public void endFontFaceRule(ICSSFontFaceRule fontFaceRule, CssStyleSheetLoader loader) {
        write(" }");
    }

    @Override
    public void visitImportRule(ICSSImportRule importRule, CssStyleSheetLoader loader) {
        // The href goes between the quotes as returned, e.g. a.css gives @import url("a.css");.
        write("@import url(\"{0}\");", importRule.getHref());
    }

    @Override
    public void beginKeyframeRule(ICSSKeyframeRule keyframeRule, CssStyleSheetLoader loader) {
        // Key text such as 50% gives '50% { ', and endKeyframeRule adds ' }'.
        write("{0} {{ ", keyframeRule.getKeyText());
    }

    @Override
    public void endKeyframeRule(ICSSKeyframeRule keyframeRule, CssStyleSheetLoader loader) {
        write(" }");
    }

    @Override
    public void beginKeyframesRule(ICSSKeyframesRule keyframesRule, CssStyleSheetLoader loader) {
        // No space is put between the name and the brace, so name spin gives '@keyframes spin{ '.
        write("@keyframes {0}{{ ", keyframesRule.getName());
    }

    @Override
    public void endKeyframesRule(ICSSKeyframesRule keyframesRule, CssStyleSheetLoader loader) {
        write(" }");
    }

    @Override
    public void beginMediaRule(ICSSMediaRule mediaRule, CssStyleSheetLoader loader) {
        // Uses the media list's text, e.g. screen gives '@media screen { ', and endMediaRule
        // closes with ' }'.
        write("@media {0} {{ ", mediaRule.getMedia().getMediaText());
    }

    @Override
    public void endMediaRule(ICSSMediaRule mediaRule, CssStyleSheetLoader loader) {
        write(" }");
    }

    @Override
    public void beginPageRule(ICSSPageRule pageRule, CssStyleSheetLoader loader) {
        // Unlike the other blocks, the page block gets no space inside its braces: selector text,
        // then ' {', and endPageRule writes '}' with no leading space.
        write("{0} {{", pageRule.getSelectorText());
    }

    @Override
    public void endPageRule(ICSSPageRule pageRule, CssStyleSheetLoader loader) {
        write("}");
    }

    @Override
    public void beginStyleRule(ICSSStyleRule pageRule, CssStyleSheetLoader loader) {
        // The selector is written alone and the brace after it, without a format string. Example:
        // selector p with one declaration color: red gives 'p { color: red; }'.
        write(pageRule.getSelectorText());
        write(" { ");
    }

    @Override
    public void endStyleRule(ICSSStyleRule pageRule, CssStyleSheetLoader loader) {
        write(" }");
    }

    @Override
    public void visitValue(CssCustomValue cssCustomValue, CssStyleSheetLoader loader) {
        // Writes the value's CSS text as the value reports it.
        write(cssCustomValue.getCSSText());
    }

    @Override
    public void visitColorValue(CssColorValue cssColorValue, CssStyleSheetLoader loader) {
        // Keep the original color text when available, otherwise emit rgb()/rgba().
        if (!loader.getLoaded() && cssColorValue.getText() != null) {
            // Source text is kept only while loader.getLoaded() is false. Once it is true, the
            // color is always rebuilt from its RGB components, even when text exists.
            write(cssColorValue.getText());
        } else {
            RGBColor color = cssColorValue.getRGBColorValue();
            // Only an alpha of exactly 1F takes the rgb() form. Any other value, e.g. 0.5, takes
            // rgba(), where the three components go through the format string and the alpha is
            // written separately.
            if (color.getAlpha().getFloatValue(1) == 1F) {
                write("rgb({0}, {1}, {2})", color.getRed().getFloatValue(1), color.getGreen().getFloatValue(1), color.getBlue().getFloatValue(1));
            } else {
                write("rgba({0}, {1}, {2}, ", color.getRed().getFloatValue(1), color.getGreen().getFloatValue(1), color.getBlue().getFloatValue(1));
                // The alpha is rounded with MathHelper.round at precision 6 and formatted with
                // FormatProviders.NUMBER_FORMAT instead of going through the format string. The
                // closing parenthesis is written after it.
                write(DoubleUtils.format(MathHelper.round(color.getAlpha().getFloatValue(1), 6, (short) 1), FormatProviders.NUMBER_FORMAT));
                write(")");
            }
        }
    }

    @Override
    public void visitUrlValue(CssStringValue cssStringValue, CssStyleSheetLoader loader) {
        // The string value goes between url(" and ") as returned, e.g. img.png gives
        // url("img.png").
        write("url(\"");
        write(cssStringValue.getStringValue());
        write("\")");
    }

    @Override
    public void visitText(String value, CssStyleSheetLoader loader) {
        write(value);
    }

    @Override
    public void beginValueList(CSSValueList cssValueList, int index, CssStyleSheetLoader loader) {
        // Index 0 writes no separator, so the first entry follows 'name: ' directly. Later entries
        // get ', ' for comma-separated lists and ' ' otherwise, e.g. entries a and b of a comma
        // list give 'a, b'.
        if (index != 0) {
            write(cssValueList.isCommaSeparatedList() ? ", " : " ");
        }
    }

    @Override
    public void beginDeclaration(ICSSStyleDeclaration iCssStyleDeclaration, int index, CssStyleSheetLoader loader) {
        // The space between declarations is written before every one but the first, so nothing
        // extra comes before the closing ' }'. Example: 'color: red;' followed by index 1 naming
        // margin gives 'color: red; margin: '.
        if (index != 0) {
            write(" ");
        }
        write("{0}: ", iCssStyleDeclaration.get_Item(index));
    }

    @Override
    public void endDeclaration(ICSSStyleDeclaration iCssStyleDeclaration, int index, CssStyleSheetLoader loader) {
        // The priority of the same property is looked up again by index. Any non-empty priority
        // writes ' !important', not the priority text itself.
        if (!StringHelper.isNullOrEmpty(iCssStyleDeclaration.getPropertyPriority(iCssStyleDeclaration.get_Item(index)))) {
            write(" !important");
        }
        write(";");
    }

    @Override
    public void visitStringValue(CSSValueFactory value, CssStyleSheetLoader loader) {
        // Quotes are written as single characters around the string value, e.g. Arial gives
        // "Arial".
        write('\"');
        write(value.getStringValue());
        write('\"');
    }

}
