/*
 * Writes a text-field widget, plain or rich, with an appearance stream that draws the field's text
 * line by line. The constructor copies the field's settings and builds the appearance at once,
 * which also registers the font with the AcroForm. writeValue then emits /MaxLen, then either the
 * rich-text entries or the default appearance and default value. It finishes with the current
 * value and the /AP reference, and FormWidget writes the appearance stream object afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.forms.TextFormField;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.i.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.utils.ByteArrays;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

class TextWidget extends FormWidget {
    private final boolean richText;
    private final String plainValue;
    private final Font2 font;
    private final Color2 textColor;
    private final int maxLength;
    private final String richValue;
    private Item appearance;
    private static final char[] LINE_BREAKS = new char[]{'\n', '\r'};

    TextWidget(Brush page, TextFormField field) {
        super(page, field);
        this.richText = field.isRichText();
        this.plainValue = field.getValue();
        this.font = field.getFont();
        this.textColor = field.getTextColor();
        this.maxLength = field.getMaxLength();
        this.richValue = field.getText();
        buildAppearance();
    }

    @Override
    protected int fieldType() {
        return 1;
    }

    // Bit 26 of /Ff marks rich text.
    @Override
    protected int computeFlags() {
        // With richText true this yields 1 << 25 = 33554432, ORed with the read-only bit.
        return ((this.richText ? 1 : 0) << 25) | 0 | super.computeFlags();
    }

    @Override
    protected void writeValue(PdfDictionary pDFDictionary) {
        // A maximum length of 0 means no /MaxLen entry.
        if (this.maxLength != 0) {
            pDFDictionary.writeIntEntry("/MaxLen", this.maxLength);
        }
        if (this.richText) {
            // For rich text, /RV and a fixed /DS style string are written only when the plain
            // value is non-empty, and no /DA is written.
            if (!this.plainValue.isEmpty()) {
                pDFDictionary.writeStringEntry("/RV", this.plainValue);
                pDFDictionary.writeStringEntry("/DS", "font: 12pt Arial");
            }
        } else {
            pDFDictionary.writeTextEntry("/DA", daString(this.font, this.textColor), false);
            if (!this.plainValue.isEmpty()) {
                pDFDictionary.writeStringEntry("/DV", this.plainValue);
            }
        }
        // /V takes the rich text for rich fields and the plain value otherwise.
        pDFDictionary.writeStringEntry("/V", getValue());
        pDFDictionary.write("/AP");
        pDFDictionary.beginDictionary();
        pDFDictionary.writeToken("/N");
        pDFDictionary.write(this.appearance.getReference());
        pDFDictionary.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfDictionary pDFDictionary) {
        this.appearance.write(pDFDictionary);
    }

    private void buildAppearance() {
        this.appearance = new Item(this.saveContext);
        this.appearance.setBoundingBox(new RectangleF(0.0f, 0.0f, getRect().getWidth(), getRect().getHeight()));
        this.appearance.setContent(buildAppearanceStream());
    }

    // Writes the text line by line, each line one font size below the previous one.
    private ByteStream buildAppearanceStream() {
        ByteStream byteStream = new ByteStream();
        StreamReader streamReader = new StreamReader(byteStream);
        beginTextBlock(streamReader);
        setTextColor(streamReader, this.textColor);
        FontResource font = setFont(streamReader, this.font);
        float height = getRect().getHeight();
        setTextMatrix(streamReader, (height - this.font.getSize()) - 1.0f);
        // The drawn text comes from richValue for both kinds of field, split at every \n and \r.
        String[] splitChars = StringHelper.splitChars(this.richValue, LINE_BREAKS);
        float f = 0.0f;
        float lastF = 0.0f;
        // f is the target line's offset below the first baseline, and lastF is the offset already
        // reached; Td is relative, so each move is their difference. With 12-point text and lines
        // "a", "", "b": "a" is drawn at 0, the empty line is skipped but still uses a line, and
        // "b" moves by −24.
        for (int i = 0; i < splitChars.length && !(f > height); i++) {
            if (ByteArrays.hasText(splitChars[i])) {
                moveTextPosition(streamReader, 0.0f, f - lastF);
                lastF = f;
                showText(streamReader, splitChars[i], font);
            }
            f -= this.font.getSize();
        }
        endTextBlock(streamReader);
        return byteStream;


    }

    private String getValue() {
        return this.richText ? this.richValue : this.plainValue;
    }
}
