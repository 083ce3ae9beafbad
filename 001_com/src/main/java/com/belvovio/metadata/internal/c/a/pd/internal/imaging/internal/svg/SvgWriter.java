/*
 * Builds SVG markup as text in a TextBuilder, with chainable methods for raw text, numbers,
 * attributes, colors, transforms and path commands. All formatting goes through a fixed en-US
 * culture rather than one supplied by the caller. beginGroup and beginText push the tag name on a
 * stack, and endElement pops it to write the matching close tag, so elements must be closed in
 * reverse order of opening. After writing attributes the caller must call closeStartTag.
 * beginStyle returns a StyleAttributeWriter whose closeStyleAttribute hands this writer back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlEscaper;

public class SvgWriter {
    private final TextBuilder buffer;
    private final ObjectStack<String> tagStack;
    /**
     * Shared by appendFormat and appendNumber, so every formatted value uses this one culture.
     */
    private final CultureInfo locale = new CultureInfo("en-US");

    public SvgWriter(TextBuilder buffer) {
        this.buffer = buffer;
        this.tagStack = new ObjectStack<String>();
    }

    /**
     * Starts from a TextBuilder built from the given text, and later writes follow it.
     */
    public SvgWriter(String content) {
        this(new TextBuilder(content));
    }

    public SvgWriter() {
        this(new TextBuilder());
    }

    public SvgWriter append(String value) {
        buffer.append(value);
        return this;
    }

    public SvgWriter appendFormat(String format, Object... args) {
        buffer.appendFormat(locale, format, args);
        return this;
    }

    public SvgWriter appendNumber(float value) {
        buffer.append(FloatFormatter.format(value, locale));
        return this;
    }

    public SvgWriter appendEscaped(String value) {
        this.append(escape(value));
        return this;
    }

    public SvgWriter appendNewLine() {
        append("\n");
        return this;
    }

    public SvgWriter appendIndent(int level) {
        for (int a = 0; a < level; a++)
            this.append("\t");

        return this;
    }

    public SvgWriter appendSpace() {
        append(" ");
        return this;
    }

    /**
     * With true, a space is added unless the buffer already ends in whitespace; an empty buffer
     * counts as not ending in whitespace, so it gets a space too. With false, a space is always
     * added. For example, after "<g" the true form gives "<g ", and a second call adds nothing.
     */
    public SvgWriter appendSeparator(boolean condition) {
        if (condition) {
            if (!endsWithWhitespace())
                appendSpace();
        } else {
            appendSpace();
        }

        return this;
    }

    private boolean endsWithWhitespace() {
        // Guards charAt against an empty buffer, where length minus one would be -1.
        if (buffer.getLength() == 0)
            return false;
        return CharUtils.isWhitespace(buffer.charAt(buffer.getLength() - 1));
    }

    /**
     * Gets the content written into the buffer associated with the current instance
     *
     * @return Return a string with content written into the buffer associated with the current instance
     */
    public String getContent() {
        return buffer.toString();
    }

    public SvgWriter addNumberAttribute(String name, float value) {
        appendSeparator(true);
        appendFormat("{0}=\"{1}\"", name, value);
        return this;
    }

    public void addAttribute(String name, String value) {
        appendSeparator(true);
        appendFormat("{0}=\"{1}\"", name, value);
    }

    public SvgWriter appendTransform(TransformMatrix transform) {
        appendSeparator(true);
        // Writes the six coefficients A to F in the order that SVG's matrix(a b c d e f) expects.
        appendFormat("transform=\"matrix({0} {1} {2} {3} {4} {5})\"", transform.getA(), transform.getB(), transform.getC(), transform.getD(), transform.getE(), transform.getF());
        return this;
    }

    public SvgWriter appendColor(Color2 color) {
        // Writes #RRGGBB using two uppercase hex digits per channel, and the alpha channel is not
        // written. For example, red 255, green 128 and blue 0 gives #FF8000.
        appendFormat("#{0}{1}{2}", CultureFormatter.formatHexUpper2(color.getRed()), CultureFormatter.formatHexUpper2(color.getGreen()),
                CultureFormatter.formatHexUpper2(color.getBlue()));
        return this;
    }

    /**
     * Ends only the start tag; the element stays on the stack until endElement.
     */
    public SvgWriter closeStartTag() {
        append(">");
        return this;
    }

    public SvgWriter endElement() {
        writeEndTag();
        return this;
    }

    private void openElement(String name) {
        tagStack.push(name);
        // Writes only "<name" so that attributes can follow while the start tag is still open.
        appendFormat("<{0}", name);
    }

    private void writeEndTag() {
        // Pops the most recently opened name, so each end tag closes the innermost open element.
        String name = tagStack.pop();
        appendFormat("</{0}>", name);
    }

    public SvgWriter beginGroup() {
        openElement("g");
        return this;
    }

    public SvgWriter beginText() {
        openElement("text");
        return this;
    }

    /**
     * Starts a style attribute. Only usable inside an element start tag.
     *
     * @return Returns a StyleAttributeWriter writing into this instance
     */
    public StyleAttributeWriter beginStyle() {
        // The style attribute is already open when this returns, so the caller writes its
        // properties and then calls closeStyleAttribute before closeStartTag.
        return new StyleAttributeWriter(this).openStyleAttribute();
    }

    public SvgWriter moveTo(FloatPoint point) {
        appendFormat("M{0} {1}", point.getX(), point.getY());
        return this;
    }

    public SvgWriter lineTo(FloatPoint point) {
        appendFormat("L{0} {1}", point.getX(), point.getY());
        return this;
    }

    public SvgWriter curveTo(FloatPoint start, FloatPoint c1, FloatPoint c2, FloatPoint end, boolean neverMove) {
        // With neverMove false, an M command to start is written first; with true, the curve
        // continues from the current point. Commands are written back to back with no separator,
        // as in "Mx yC ...".
        if (!neverMove)
            moveTo(start);
        appendFormat("C {0} {1} {2} {3} {4} {5}", c1.getX(), c1.getY(), c2.getX(), c2.getY(), end.getX(), end.getY());
        return this;
    }

    @Override
    public String toString() {
        return this.getContent();
    }

    /**
     * Escapes a string for use in XML
     *
     * @return Returns the escaped string
     */
    public static String escape(String value) {
        return XmlEscaper.escape(value);
    }
}
