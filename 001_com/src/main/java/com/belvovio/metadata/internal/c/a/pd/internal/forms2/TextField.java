/*
 * Builds a text widget whose appearance form is drawn once, at construction, from the node's
 * value, with one line of text per row. The constructor copies text, font, color, maximum length
 * and rich flag from the node before building the form, because buildTextContent reads them.
 * writeAppearance writes the length limit and either rich text entries or a font operator. It then
 * adds the value and a reference to the form, and writeResources writes the form itself
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class TextField extends FormField {
    private final boolean richText;
    private final String text;
    private final ApsFont font;
    private final DrColor color;
    /**
     * Zero means no limit; /MaxLen is written only when this is not zero.
     */
    private final int maxLength;
    private final String richTextValue;

    private AppearanceForm appearance;

    private static final int defaultFlags = 0;
    private static final byte defaultFontSize = 12;
    private static final byte richTextFlagBit = 25;

    private final static char[] lineBreaks = {'\n', '\r'};

    public TextField(Page2 page, FormFieldText node) {
        super(page, node);

        richText = node.isRich();
        text = node.getPlainText();
        font = node.getFont();
        color = node.getTextColor();
        maxLength = node.getMaxLength();
        richTextValue = node.getValue();

        initAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.Text;
    }

    @Override
    protected int getFlags() {
        // Sets only bit 25, and only for rich text: 1 << 25 is 33554432, otherwise the result is 0
        // plus whatever the base class adds.
        int flags = defaultFlags | ((richText ? 1 : 0) << richTextFlagBit);
        return flags | super.getFlags();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        if (maxLength != 0)
            writer.writeIntEntry("/MaxLen", maxLength);

        // Rich fields write the plain text and a fixed style string only when the text is not
        // empty; other fields always get a font operator from buildFontOperator.
        if (richText) {
            if (text.length() != 0) {
                writer.writeStringEntry("", text);
                writer.writeStringEntry("", "font: 12pt Arial");
            }
        } else {
            String s = buildFontOperator(font, color);
            writer.writeLiteralEntry("", s, false);

            if (text.length() != 0) {
                writer.writeStringEntry("", text);
            }

        }

        // Rich fields write the node value here and other fields write the plain text, as chosen
        // by getValue.
        writer.writeStringEntry("", getValue());
        writer.write("");
        writer.beginDictionary();
        writer.writeValue("");
        writer.write(appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeResources(PdfObjectWriter writer) {
        appearance.accept2(writer);
    }

    private void initAppearance() {
        appearance = new AppearanceForm(document);
        // The form uses a local box at 0,0 with the field's width and height.
        appearance.setBoundingBox(new RectangleF2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        appearance.setContentStream(buildTextContent());
    }

    private MemoryStream2 buildTextContent() {
        MemoryStream2 stream = new MemoryStream2();
        ContentStreamWriter writer = new ContentStreamWriter(stream);

        writeContentStart(writer);
        writeColor(writer, color);
        PdfFont pdfFont = writeFontSelection(writer, font);

        // Places the first baseline one font size plus 1 below the top, 2 in from the left; e.g.
        // height 30 with size 12 gives y 17.
        writeTranslate(writer, getBounds().getHeight() - font.getSize() - 1);

        String[] lines = StringHelper.split(richTextValue, lineBreaks);
        int i = 0;

        // Each row steps y down by the font size, so with size 12 the lines sit at 0, -12, -24 and
        // so on below the translated origin; a line without content is skipped but still uses up
        // its row.
        for (float y = 0; i < lines.length && !(y > getBounds().getHeight()); y -= font.getSize(), i++) {
            if (AlignmentHelper.hasContent(lines[i])) {
                writeMoveTo(writer, 0.0F, y);
                writeText(writer, lines[i], pdfFont);
            }
        }

        writeContentEnd(writer);

        return stream;
    }

    public String getValue() {
        return richText ? richTextValue : text;
    }
}
