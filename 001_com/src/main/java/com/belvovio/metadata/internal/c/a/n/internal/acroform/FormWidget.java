/*
 * Base class for form widgets, which are written as PDF widget annotations that also serve as
 * field dictionaries. The constructor takes the field name, position and size from the drawing
 * element. write emits the shared annotation and field keys and asks the subclass for its field
 * type, flag bits and extra entries. It then closes the object and lets the subclass write its
 * appearance forms. The static helpers append content-stream operators to a TokenWriter, and
 * subclasses combine them to draw borders and text.
 */
package com.belvovio.metadata.internal.c.a.n.internal.acroform;

import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Color2;
import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfElement;
import com.belvovio.metadata.internal.components.ported.documents.internal.pdf.PdfName;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfPage;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.components.ported.documents.internal.fonts.EncodedFont;
import com.belvovio.metadata.internal.components.ported.documents.internal.fonts.FontResource;
import com.belvovio.metadata.internal.components.ported.documents.internal.fonts.SimpleFont;
import com.belvovio.metadata.internal.components.ported.documents.internal.lang.Operators;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.components.ported.documents.internal.drawing.PointF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.drawing2.Element2;

public abstract class FormWidget extends PdfElement {

    private final String fieldName;
    private final PointF2 graphicsState;
    private boolean visible;
    private FloatRectangle rect;
    protected final PdfPage page;
    /**
     * Field flag bits. write ORs the subclass bits into this field, so they persist across
     * repeated writes.
     */
    private int flags;

    protected static final String defaultValueKey = "/DV";
    protected static final String appearanceKey = "/AP";
    protected static final String appearanceStateKey = "/AS";
    protected static final String normalKey = "/N";
    protected static final String defaultAppearanceKey = "/DA";
    protected static final String whiteFillOp = "1 g ";
    protected static final String blackFillOp = "0 g ";
    protected static final String rectFillOp = " re f ";
    protected static final String moveToOp = " m ";
    protected static final String lineCloseStrokeOp = " l s ";

    private static final boolean isEnabled = true;

    protected FormWidget(PdfPage page, Element2 element2) {
        super(page.getDocument());
        graphicsState = PointF2.EMPTY.copy();
        visible = true;
        rect = FloatRectangle.EMPTY.copy();

        // The name is the element text, an underscore and the next id, e.g. text "Name" with id 3
        // gives "Name_3".
        this.fieldName = StringUtils.format("{0}_{1}", element2.getText(), nextId());
        element2.getOffset().copyTo(graphicsState);
        this.visible = element2.isVisible();
        // rect keeps the element geometry in top-down page coordinates and is converted only when
        // written.
        element2.getGeometry().copyTo(rect);
        this.page = page;
    }

    protected abstract int getFieldType();

    protected int getFlags() {
        // Visibility is written as an annotation flag; subclasses OR their own bits onto this.
        return 0;
    }

    protected abstract void writeFieldEntries(PdfWriter writer);

    protected abstract void writeAppearanceStream(PdfWriter writer);

    @Override
    public void write(PdfWriter writer) {
        writer.write(getObjectId());
        writer.write(this);
        writer.openDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", this.page.getReference());
        // The subclass's numeric field type is turned into a name through PdfName.toName.
        writer.writeEntry("/FT", PdfName.toName(getFieldType()));
        // Annotation flag 4 is the print flag, so the widget is printed with the page; flag 2 hides it.
        writer.write("/F", this.visible ? 4 : 2);
        // the Y coordinate is measured from the bottom of the page
        FloatRectangle rect = new FloatRectangle(this.rect.getX(), this.page.getHeight() - this.rect.getY(), this.rect.getWidth(), this.rect.getHeight());
        // Example: with a page height of 792 and an element at Y 100, width 50 and height 20,
        // /Rect becomes x, 692, 50, 20.
        writer.write("/Rect", rect.copy());
        this.flags |= getFlags();
        // /Ff is omitted when no bits are set, as with a check box or a single-line text box.
        if (hasFieldFlags())
            writer.write("/Ff", this.flags);

        writer.writeStringEntry("/T", getFieldName());
        // Subclass entries go into the same dictionary, before it is closed.
        writeFieldEntries(writer);

        writer.closeDictionary();
        writer.endObject();
        // Appearance forms are written after endObject as separate objects, which the subclass
        // entries already referenced.
        writeAppearanceStream(writer);
    }

    /**
     * Registers the font on the document's AcroForm and returns a /DA string, e.g. resource name
     * F1 at size 12 gives "<color> rg /F1 12 Tf ".
     */
    protected String buildDefaultAppearance(Font2 font, Color2 color) {
        FontResource tmpName = document.getAcroForm().registerFont(font);
        return StringUtils.format(
                "{0} rg /{1} {2} Tf ",
                TokenWriter.formatColor(color),
                tmpName.getResourceName(),
                TokenWriter.formatNumber(font.getSize()));
    }


    /**
     * Fills the outer rectangle black, then fills a white one shifted by one on the left and top
     * values and by two on the right and bottom values. For example, left 0, top 0, right 20,
     * bottom 10 draws 0 0 20 10 in black and then 1 1 18 8 in white, which leaves a black frame.
     */
    protected static void writeBorder(TokenWriter stream, FloatRectangle rect) {
        stream.append(FormWidget.blackFillOp);
        stream.append(rect.getLeft());
        stream.space();
        stream.append(rect.getTop());
        stream.space();
        stream.append(rect.getRight());
        stream.space();
        stream.append(rect.getBottom());
        stream.append(FormWidget.rectFillOp);
        stream.append(FormWidget.whiteFillOp);
        stream.append(rect.getLeft() + 1);
        stream.space();
        stream.append(rect.getTop() + 1);
        stream.space();
        stream.append(rect.getRight() - 2);
        stream.space();
        stream.append(rect.getBottom() - 2);
        stream.append(FormWidget.rectFillOp);
    }

    protected static void beginTextBlock(TokenWriter writer) {
        // Opens marked content tagged /Tx, saves the graphics state and begins a text object.
        // endTextBlock must follow to close all three in reverse order.
        writer.append(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    protected static void endTextBlock(TokenWriter writer) {
        writer.append("\r\n   ET\r\n  Q\r\n EMC");
    }

    protected static void setTextColor(TokenWriter writer, Color2 color2) {
        writer.append(TokenWriter.formatColor(color2));
        writer.append(" rg ");
    }

    protected FontResource writeFontSelection(TokenWriter writer, Font2 font2) {
        writer.append("/");
        FontResource fontResource = document.getAcroForm().registerFont(font2);
        writer.append(fontResource.getResourceName());
        writer.space();
        writer.append(font2.getSize());
        writer.append(" Tf ");
        return fontResource;
    }

    protected static void writeTextMatrix(TokenWriter writer, float text_offset_y) {
        // Sets an unscaled text matrix whose origin is fixed two points in from the left, so only
        // the vertical start varies.
        writer.append("1 0 0 1 2 ");
        writer.append(text_offset_y);
        writer.append(" Tm ");
    }

    protected static void writeTextPosition(TokenWriter writer, float x, float y) {
        // Td moves relative to the start of the current line, so callers pass offsets, not
        // absolute positions.
        writer.space();
        writer.append(x);
        writer.space();
        writer.append(y);
        writer.append(" Td ");
    }

    protected static void writeText(TokenWriter writer, String text, FontResource fontResource) {
        // A font that is not an EncodedFont is cast to SimpleFont, so any other FontResource type
        // throws ClassCastException.
        EncodedFont encodedFont = Operators.tryCast(fontResource, EncodedFont.class);
        if (encodedFont != null)
            writeTextEncoded(writer, text, encodedFont);
        else
            writeTextSimple(writer, text, (SimpleFont) fontResource);
    }

    protected static void writeTextEncoded(TokenWriter stream, String text, EncodedFont font) {
        stream.append("(");
        font.writeEncoded(text, stream);
        stream.append(") Tj ");
    }

    protected static void writeTextSimple(TokenWriter writer, String text, SimpleFont simpleFont) {
        writer.append("(");
        simpleFont.encodeText(text);
        writer.append(escapeLiteral(text));
        writer.append(") Tj ");
    }

    private static String escapeLiteral(String text) {
        // Backslashes are doubled first so that the backslashes added before parentheses are not
        // doubled again, e.g. a(b)\ becomes a\(b\)\\.
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private boolean hasFieldFlags() {
        return this.flags != 0;
    }

    public PointF2 getGraphicsState() {
        return graphicsState;
    }

    public String getFieldName() {
        return fieldName;
    }

    public FloatRectangle getRect() {
        return rect;
    }

    public PdfPage getPage() {
        return page;
    }

    public void copyRectTo(FloatRectangle floatRectangle) {
        floatRectangle.copyTo(this.rect);

    }
}
