/*
 * Collects CSS declaration strings for text and stroke styles and gives each distinct string a
 * class name. Identical declaration strings share one class, found through a map from the full
 * string to its name. A list records each string in the order it was first seen. buildStyleSheet
 * replays that list as class rules, so it should run after all styles are built. Each built string
 * serves both as the map key and as the rule body.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.shapes.DrawingColor;
import com.belvovio.metadata.internal.security.streams.NumberParser;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.StringBuilderUtil;
import com.belvovio.metadata.internal.imaging.engine.rendering.platform.runtime.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the style attributes and class declarations for the SVG output.
 */
public class SvgStyleWriter {
    /**
     * Holds declaration strings in registration order; a string's position here decides its class
     * name.
     */
    private ArrayList styles = new ArrayList();
    /**
     * Maps each declaration string to its class name; every key is also in styles.
     */
    private HashMap classNames = new HashMap();
    /**
     * Placed before the generated part of every class name.
     */
    private String classPrefix;
    /**
     * Written before each property, after each declaration string and around each rule, so it is
     * part of every key.
     */
    private String separator;
    private SvgFormatter formatter;

    public SvgStyleWriter(String classPrefix, String separator, SvgFormatter formatter) {
        this.classPrefix = classPrefix;
        this.separator = separator;
        this.formatter = formatter;
    }

    /**
     * Returns an existing class when the same font, size, fill and flags were seen before,
     * otherwise registers a new one. A null fill color adds no fill property.
     */
    public String buildTextStyle(TextStyle textStyle, DrawingColor fillColor) {
        StringBuilder sb = new StringBuilder();
        appendProperty("font-family", SvgValues.fontFamily(textStyle.getFontName()), sb);
        appendProperty("font-size", textStyle.getFontSize(), sb);
        appendProperty("fill", fillColor, sb);
        if (textStyle.isBold()) {
            appendProperty("font-weight", "bold", sb);
        }

        if (textStyle.isItalic()) {
            appendProperty("font-style", "italic", sb);
        }

        if (textStyle.isStrikeout()) {
            appendProperty("text-decoration", "line-through", sb);
        }

        // The trailing separator becomes part of the key, so it also ends the body of the emitted
        // rule.
        sb.append(this.separator);
        String key = StringBuilderUtil.build(sb);
        String className = (String) this.classNames.get(key);
        return className != null ? className : registerClass(key);
    }

    /**
     * Opacity is written only when alpha is not 255, for example alpha 128 gives 128/255, about
     * 0.502. Dash style 0 adds cap and join unless omitLineStyle is set; any other dash style
     * always adds a cap and the dash array.
     */
    public String buildStrokeStyle(Pen pen, boolean omitLineStyle) throws Exception {
        StringBuilder sb = new StringBuilder();
        appendProperty("stroke", pen.getDevice(), sb);
        if ((pen.getDevice().getA() & 255) != 255) {
            appendProperty("stroke-opacity", this.formatter.formatNumber((pen.getDevice().getA() & 255) / 255.0f), sb);
        }

        appendProperty("stroke-width", pen.getWidth(), sb);
        switch (pen.getDashStyle()) {
            case 0:
                if (!omitLineStyle) {
                    appendProperty("stroke-linecap", SvgValues.startCapName(pen.getStartCap()).toLowerCase(), sb);
                    appendProperty("stroke-linejoin", this.formatter.format(pen.getDashCap()).toLowerCase(), sb);
                }
                break;
            default:
                appendProperty("stroke-linecap", SvgValues.capName(pen.getLineJoin()).toLowerCase(), sb);
                appendProperty("stroke-dasharray", this.formatter.format(this.formatter.dashArray(pen)), sb);
                break;
        }

        sb.append(this.separator);
        String key = StringBuilderUtil.build(sb);
        String className = (String) this.classNames.get(key);
        return className != null ? className : registerClass(key);
    }

    // Stores a new style and gives it the next generated class name
    private String registerClass(String str) {
        // The size before adding is the new entry's zero-based index, so the first class uses
        // NumberParser.toName(0).
        int length = this.styles.size();
        ListUtil.addItem(this.styles, str);
        String className = this.classPrefix + NumberParser.toName(length);
        this.classNames.put(str, className);
        return className;
    }

    /**
     * Writes one declaration as separator, name, colon, value and semicolon.
     */
    private void appendProperty(String name, String value, StringBuilder sb) {
        sb.append(this.separator);
        sb.append(name);
        sb.append(":");
        sb.append(value);
        sb.append(";");
    }

    /**
     * Numeric values are formatted and given a px unit.
     */
    private void appendProperty(String str, float value, StringBuilder sb) {
        appendProperty(str, this.formatter.formatNumber(value) + "px", sb);
    }

    /**
     * A null color is skipped, so the property is left out rather than written empty.
     */
    private void appendProperty(String str, DrawingColor drawingColor, StringBuilder sb) {
        if (drawingColor != null) {
            appendProperty(str, SvgValues.colorValue(drawingColor), sb);
        }
    }

    /**
     * Emits one rule per registered style in first-seen order, each as a dot, the class name and
     * the declaration string in braces, with separators between.
     */
    public String buildStyleSheet() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.styles.size(); i++) {
            sb.append(this.separator);
            String key = (String) this.styles.get(i);
            String className = (String) this.classNames.get(key);
            sb.append("." + className);
            sb.append(this.separator);
            sb.append("{" + key + "}");
            sb.append(this.separator);
        }

        return StringBuilderUtil.build(sb);
    }
}
