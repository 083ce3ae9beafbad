/*
 * Builds a single-line or multi-line text field from an annotation and draws its value as the
 * appearance. getFieldValue returns the rich text for multi-line fields and the plain value
 * otherwise, and that same choice feeds both /V and the appearance stream. Single-line fields
 * write a default appearance and /DV. Multi-line fields write /RV and a default style string
 * instead, and only the multi-line setting changes /Ff.
 */
package com.belvovio.metadata.internal.c.a.n.internal.acroform;

import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Color2;
import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfPage;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.components.ported.documents.internal.fonts.FontResource;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.drawing2.Annotation2;

class TextBoxWidget extends FormWidget {
    private final boolean multiline;
    private final String value;
    private final Font2 font;
    private final Color2 textColor;
    private final int maxLength;
    private final String richText;
    private AppearanceForm appearance;
    private final static int alignLeft = 0;
    /**
     * Used only in the /DS style string; the appearance drawing uses the annotation's own font
     * size.
     */
    private final static byte fontSizeDefault = 12;
    /**
     * This is a bit position: a multi-line field puts 1 << 25 = 33554432 into /Ff, and a
     * single-line field puts 0.
     */
    private final static byte multilineFlagBit = 25;
    /**
     * Either character splits the value into lines.
     */
    private final static char[] lineBreaks = new char[]{'\n', '\r'};

    public TextBoxWidget(PdfPage pdfPage, Annotation2 annotation2) {
        super(pdfPage, annotation2);
        this.multiline = annotation2.isMultiline();
        this.value = annotation2.getValue();
        this.font = annotation2.getFont();
        this.textColor = annotation2.getTextColor();
        this.maxLength = annotation2.getMaxLength();
        this.richText = annotation2.getRichText();
        buildAppearance();
    }

    @Override
    protected int getFieldType() {
        return 1;
    }

    @Override
    protected int getFlags() {
        return (this.multiline ? 1 : 0) << multilineFlagBit | super.getFlags();
    }

    @Override
    protected void writeFieldEntries(PdfWriter writer2) {
        if (this.maxLength != 0)
            writer2.write("/MaxLen", this.maxLength);

        if (this.multiline) {
            // An empty value writes neither /RV nor /DS, and multi-line fields never get /DA here.
            if (this.value.length() != 0) {
                writer2.writeStringEntry("/RV", this.value);
                writer2.writeStringEntry("/DS", "font: " + fontSizeDefault + "pt Arial");
            }
        } else {
            writer2.write("/DA", buildDefaultAppearance(this.font, this.textColor), false);
            if (this.value.length() != 0)
                writer2.writeStringEntry("/DV", this.value);
        }

        // /V always carries getFieldValue, so a multi-line field stores its rich text here and its
        // plain value in /RV.
        writer2.writeStringEntry("/V", getFieldValue());
        writer2.append("/AP");
        writer2.openDictionary();

        writer2.writeKey("/N");
        writer2.append(this.appearance.getReference());

        writer2.closeDictionary();

    }

    @Override
    protected void writeAppearanceStream(PdfWriter writer) {
        this.appearance.write(writer);
    }

    private void buildAppearance() {
        this.appearance = new AppearanceForm(document);
        this.appearance.copyBBoxTo(new FloatRectangle(0, 0, getRect().getWidth(), getRect().getHeight()));
        this.appearance.setContent(buildAppearanceContent());
    }

    private ByteStream buildAppearanceContent() {
        ByteStream stream = new ByteStream();
        TokenWriter writer = new TokenWriter(stream);

        beginTextBlock(writer);

        setTextColor(writer, this.textColor);
        FontResource fontResource = writeFontSelection(writer, this.font);

        // The first baseline sits one point plus the font size below the top edge and two points
        // from the left.
        writeTextMatrix(writer, getRect().getHeight() - this.font.getSize() - 1);

        // The appearance draws the field value, rich text only when multi-line; "\r\n" may split
        // into an empty piece that still advances a line.
        String[] lines = StringUtils.split(getFieldValue(), lineBreaks);
        float offset_y = 0;
        float last_y = 0;
        // offset_y drops by one font size for each piece, and Td gets the distance from the last
        // drawn line, so skipped empty pieces still add space. With size 12 and lines "a", "",
        // "b", "a" moves 0 0 and "b" moves 0 -24.
        for (int i = 0; i < lines.length; i++) {
            if (offset_y > getRect().getHeight())
                break;

            if (BinaryHelper.isNonEmpty(lines[i])) {
                writeTextPosition(writer, alignLeft, offset_y - last_y);
                last_y = offset_y;
                writeText(writer, lines[i], fontResource);
            }

            offset_y -= this.font.getSize();
        }

        endTextBlock(writer);
        return stream;
    }

    public String getFieldValue() {
        return this.multiline ? this.richText : this.value;
    }
}
