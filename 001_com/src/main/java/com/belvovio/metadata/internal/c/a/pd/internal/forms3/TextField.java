/*
 * Builds a text widget from a spec holding a plain value, a rich value, a font, a color and a
 * maximum length. The constructor draws one appearance stream from the rich value, line by line.
 * writeAttributes writes either the rich-text entries or the plain default appearance, then the
 * value and the stream reference, and writeAppearance writes the stream object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.xml.MathUtil;

public class TextField extends FieldWidget {

    /**
     * A maximum length of 0 means no /MaxLen entry is written.
     */
    private static final int NO_MAX_LENGTH = 0;
    private static final byte FLAG_SHIFT = 25;
    private static final byte DEFAULT_FONT_SIZE = 12;
    private static final char[] LINE_SEPARATORS = new char[] { '\n', '\r' };
    private final boolean richText;
    private final String value;
    private final FontDescriptor font;
    private final Color2 textColor;
    private final int maxLength;
    private final String richValue;

    private AppearanceStream appearance;

    public TextField(PdfPage page, TextFieldSpec spec) {
        super(page, spec);
        this.richText = spec.isRichText();
        this.value = spec.getValue();
        this.font = spec.getFont();
        this.textColor = spec.getTextColor();
        this.maxLength = spec.getMaxLength();
        this.richValue = spec.getRichValue();

        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.TEXT;
    }

    @Override
    protected int getFieldFlags() {
        int flags = 0;
        // Rich text sets 1 << 25, which is 33554432; plain text adds nothing before the base
        // flags.
        flags |= (this.richText ? 1 : 0) << FLAG_SHIFT;
        return flags | super.getFieldFlags();
    }

    @Override
    protected void writeAttributes(PdfObjectWriter writer) {
        if (maxLength != NO_MAX_LENGTH) {
            writer.writeNumberEntry("/MaxLen", maxLength);
        }

        if (richText) {
            if (value.length() != 0) {
                // The rich path writes value as /RV with a fixed 12pt Arial style, and only when
                // value is non-empty.
                writer.writeTextEntry("/RV", value);
                String solidFontSize = "12pt";
                String solidFontName = "Arial";
                String fontStyle = StringHelper.format("font: {0} {1}", new Object[]{solidFontSize, solidFontName});
                writer.writeTextEntry("/DS", fontStyle);
            }
        } else {
            // The plain path writes /DA from the font and color, and writes /DV only for a
            // non-empty value.
            writer.writeStringEntry("/DA", buildDefaultAppearance(font, textColor), false);
            if (value.length() != 0) {
                writer.writeTextEntry("/DV", value);
            }
        }
        // getValue picks richValue for rich text and value otherwise.
        writer.writeTextEntry("/V", this.getValue());

        writer.writeRaw("/AP");
        writer.beginDictionary();
        writer.writeToken("/N");
        writer.writeRaw(appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        this.appearance.write(writer);
    }

    private void createAppearance() {
        this.appearance = new AppearanceStream(this.context);
        this.appearance.setBBox(new RectangleF2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        this.appearance.setContent(buildAppearanceContent());
    }

    private MemoryStream2 buildAppearanceContent() {
        MemoryStream2 outputStream = new MemoryStream2();
        ContentWriter output = new ContentWriter(outputStream);
        beginText(output);
        setTextColor(output, this.textColor);
        PdfFont textFont = selectFont(output, font);
        final float BASELINE_ADJUSTMENT = 1f;
        setBaseline(output, getBounds().getHeight() - font.getSize() - BASELINE_ADJUSTMENT);
        // The lines come from splitting richValue on newline and carriage return characters.
        String[] lines = StringHelper.split(this.richValue, LINE_SEPARATORS);
        float verticalPosition = 0;
        float lastPosition = 0;
        for (String line : lines) {
            if (verticalPosition > getBounds().getHeight()) {
                break;
            }
            if (MathUtil.hasText(line)) {
                // moveText is relative, so the offset is the gap from the last shown line. Blank
                // lines are skipped but still move the position down. For example, with font size
                // 12 and lines "a", "", "b", "a" moves by 0 and "b" moves by -24.
                moveText(output, 0, verticalPosition - lastPosition);
                lastPosition = verticalPosition;
                showText(output, line, textFont);
            }
            // Each line moves the position down by one font size, below the baseline set above.
            verticalPosition -= font.getSize();
        }
        endText(output);
        return outputStream;
    }

    public String getValue() {
        return this.richText ? this.richValue : this.value;
    }
}
