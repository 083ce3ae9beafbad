/*
 * A single text input field built from a text element, in plain or rich form. The constructor
 * copies the value, font, colour, maximum length and default text, then builds one appearance
 * stream that draws the default text line by line. Plain fields write a default appearance string
 * and /DV from the value, while rich fields write /RV with a fixed style instead. Both forms then
 * write /V from getCurrentValue, followed by the appearance reference.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.elements.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.TextUtil;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.ByteStream;

class TextField extends FormField {

    private static final char[] newlineChars = {'\n', '\r'};
    private final boolean richText;
    private final String value;
    private final GradientStop font;
    private final Brush textColor;
    private final int maxLength;
    private final String defaultText;
    private FormXObject appearance;


    TextField(PdfPage page, currentColor field) {
        super(page, field);
        richText = field.isRichText();
        value = field.getValue();
        font = field.getFont();
        textColor = field.getTextColor();
        maxLength = field.getMaxLength();
        defaultText = field.getDefaultText();
        buildAppearance();
    }


    @Override
    protected int getFieldType() {
        return 1;
    }


    @Override
    protected int getFlags() {
        // Rich text flag
        int rich = richText ? 1 : 0;
        int flags = 0;
        // 1 << 25 is 33554432, the rich-text bit of the field flags; it stays 0 for plain fields.
        flags |= rich << 25;
        return flags | super.getFlags();
    }


    @Override
    protected void writeAppearanceEntries(PdfWriter writer) {
        if (maxLength != 0)
            writer.writeIntEntry("/MaxLen", maxLength);

        if (richText) {
            // An empty rich value writes neither /RV nor the style string.
            if (!value.isEmpty()) {
                writer.writeTextEntry("/RV", value);
                writer.writeTextEntry("/DS", "font: 12pt Arial");
            }
        } else {
            // Only plain fields register the font here; the appearance stream has already
            // registered it for both kinds through writeFont.
            String da = buildDefaultAppearance(font, textColor);
            writer.writeStringEntry("/DA", da, false);

            if (!value.isEmpty())
                writer.writeTextEntry("/DV", value);
        }

        String currentValue = getCurrentValue();
        writer.writeTextEntry("/V", currentValue);

        writer.writeString("/AP");
        writer.beginDictionary();
        writer.writeLine("/N");
        writer.writeString(appearance.getReference());
        writer.endDictionary();
    }


    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        appearance.write(writer);
    }


    private void buildAppearance() {
        appearance = new FormXObject(context);
        appearance.setBBox(new RectangleF(0F, 0F, getRect().getWidth(), getRect().getHeight()));
        appearance.setContent(buildAppearanceStream());
    }


    private ByteStream buildAppearanceStream() {
        ByteStream text = new ByteStream();

        ContentStreamWriter writer = new ContentStreamWriter(text);
        // Unlike the choice field, no background or frame is drawn, only text.
        writeTextBegin(writer);
        writeColor(writer, textColor);

        PdfFont usedFont = writeFont(writer, font);
        float height = getRect().getHeight();
        float startY = height - font.getSize() - 1F;
        writeTextMatrix(writer, startY);

        // Both newline and carriage return split lines.
        String[] lines = StringFormatter.split(defaultText, newlineChars);
        float offsetY = 0F;
        float lastY = 0F;

        // offsetY drops one font size per line, blank lines included, while each printed line
        // moves by its distance from the last printed one; with size 12 and lines a, blank, b, the
        // offsets written are 0 then -24.
        for (int i = 0; i < lines.length; i++) {
            if (offsetY > height)
                break;

            if (TextUtil.hasText(lines[i])) {
                writeTextOffset(writer, 0F, offsetY - lastY);
                lastY = offsetY;
                writeText(writer, lines[i], usedFont);
            }

            offsetY -= font.getSize();
        }

        writeTextEnd(writer);
        return text;
    }


    private String getCurrentValue() {
        // Rich fields report the default text as their value, while plain fields report the stored
        // value.
        return richText ? defaultText : value;
    }
}
