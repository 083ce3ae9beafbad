/*
 * Base class for form fields, each written as one widget annotation that also serves as the field
 * dictionary. The constructor copies name, position, visibility and bounds from a page-model
 * element. Subclasses build their appearance streams and supply the field type, extra flags and
 * appearance entries. write emits the shared keys, calls writeAppearanceEntries inside the open
 * dictionary, then calls writeAppearanceStreams after the dictionary is closed. The static helpers
 * write content-stream pieces that subclasses chain in order: background, begin, colour, font,
 * text matrix, offsets, text, end.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Element2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.lang.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

abstract class FormField extends PdfObject {

    private final String name;
    private final PointF location = PointF.EMPTY.copy();
    private boolean visible = true;
    private RectangleF rect = RectangleF.EMPTY.copy();
    protected final PdfPage page;
    private int flags;


    protected FormField(PdfPage page, Element2 field) {
        super(page.getContext());
        // Formats the name as element name, underscore and the number from nextNumber, such as
        // Name_3.
        name = StringFormatter.format("{0}_{1}", new Object[]{field.getName(), Integer.valueOf(nextNumber())});
        field.getLocation().copyTo(location);
        visible = field.isVisible();
        field.getBounds().copyTo(rect);
        this.page = page;
    }


    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(getObjectId());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", page.getReference());
        writer.writeEntry("/FT", PdfNames.fieldTypeName(getFieldType()));
        // /F 4 is the Print annotation flag; /F 2 hides a hidden element.
        writer.writeIntEntry("/F", visible ? 4 : 2);
        // The page height minus the element's Y and height is taken as the bottom edge, flipping a
        // top-down Y axis to the bottom-up one PDF uses. For example, Y 100 and height 20 on a page
        // of height 800 gives 680.
        writer.writeRectEntry("/Rect", new RectangleF(rect.getX(), page.getHeight() - rect.getY() - rect.getHeight(), rect.getWidth(), rect.getHeight()).copy());

        // OR-ing in the subclass bits gives the same result if write runs again.
        flags |= getFlags();

        // /Ff is left out when no flag bit is set.
        if (hasFlags())
            writer.writeIntEntry("/Ff", flags);

        writer.writeTextEntry("/T", name);
        // Subclass entries go into the still-open dictionary, before it is closed.
        writeAppearanceEntries(writer);

        writer.endDictionary();
        writer.endObject();

        // Runs after endObject, so each appearance stream becomes its own object after the field
        // that references it.
        writeAppearanceStreams(writer);
    }


    protected abstract int getFieldType();


    /**
     * No base flag bit is set; visibility is written as an annotation flag.
     */
    protected int getFlags() {
        return 0;
    }


    protected abstract void writeAppearanceEntries(PdfWriter writer);


    protected abstract void writeAppearanceStreams(PdfWriter writer);


    protected String buildDefaultAppearance(GradientStop font, Brush color) {
        // Registering the font here puts it in the form's /DR fonts, so the name in this string
        // resolves; colour op C, resource F1 and size 12 give "C rg /F1 12 Tf ".
        PdfFont f = context.getAcroForm().registerFont(font);
        String colorOp = ContentStreamWriter.formatColor(color);
        return StringFormatter.format("{0} rg /{1} {2} Tf ",
                new Object[]{colorOp,
                        f.getResourceName(),
                        ContentStreamWriter.formatNumber(font.getSize())});
    }


    protected static void writeBackground(ContentStreamWriter writer, RectangleF bounds) {
        // Fills the box black, then fills a white rectangle on top inset by one unit, leaving a
        // one-unit black frame; for bounds 0,0,50,20 the second fill gets 1 1 48 18.
        writer.writeString("0 g ");
        writer.writeFloat(bounds.getLeft());
        writer.writeSpace();
        writer.writeFloat(bounds.getBottom());
        writer.writeSpace();
        writer.writeFloat(bounds.getRight());
        writer.writeSpace();
        writer.writeFloat(bounds.getTop());
        writer.writeString(" re f ");

        writer.writeString("1 g ");
        writer.writeFloat(bounds.getLeft() + 1);
        writer.writeSpace();
        writer.writeFloat(bounds.getBottom() + 1);
        writer.writeSpace();
        writer.writeFloat(bounds.getRight() - 2);
        writer.writeSpace();
        writer.writeFloat(bounds.getTop() - 2);
        writer.writeString(" re f ");
    }


    protected static void writeTextBegin(ContentStreamWriter writer) {
        // Opens a /Tx marked-content section, saves the graphics state and starts a text object;
        // writeTextEnd closes them in reverse order, so the two calls must always be paired.
        writer.writeString(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }


    protected static void writeTextEnd(ContentStreamWriter writer) {
        writer.writeString("\r\n   ET\r\n  Q\r\n EMC");
    }


    protected static void writeColor(ContentStreamWriter writer, Brush color) {
        String colorOp = ContentStreamWriter.formatColor(color);
        writer.writeString(colorOp);
        writer.writeString(" rg ");
    }


    protected PdfFont writeFont(ContentStreamWriter writer, GradientStop font) {
        writer.writeString("/");
        PdfFont result = context.getAcroForm().registerFont(font);
        writer.writeString(result.getResourceName());
        writer.writeSpace();
        writer.writeFloat(font.getSize());
        writer.writeString(" Tf ");
        return result;
    }


    protected static void writeTextMatrix(ContentStreamWriter writer, float y) {
        // Unit scale with x fixed at 2, so text starts two units in from the left edge at height
        // y.
        writer.writeString("1 0 0 1 2 ");
        writer.writeFloat(y);
        writer.writeString(" Tm ");
    }


    protected static void writeTextOffset(ContentStreamWriter writer, float x, float y) {
        writer.writeSpace();
        writer.writeFloat(x);
        writer.writeSpace();
        writer.writeFloat(y);
        writer.writeString(" Td ");
    }


    protected static void writeText(ContentStreamWriter writer, String text, PdfFont font) {
        // Any font that is not a CID font is cast to Type1Font, so a font of another class would
        // throw ClassCastException here.
        CidFont cidFont = TypeUtils.safeCast(font, CidFont.class);

        if (cidFont != null)
            writeCidText(writer, text, cidFont);
        else
            writeType1Text(writer, text, (Type1Font) font);
    }


    protected static void writeCidText(ContentStreamWriter writer, String text, CidFont font) {
        writer.writeString("(");
        font.writeText(text, writer);
        writer.writeString(") Tj ");
    }


    protected static void writeType1Text(ContentStreamWriter writer, String text, Type1Font font) {
        writer.writeString("(");
        font.encodeText(text);
        writer.writeString(escapeLiteral(text));
        writer.writeString(") Tj ");
    }

    private static String escapeLiteral(String text) {
        // Backslashes are escaped first so that the backslashes added before parentheses are not
        // doubled; a(b) becomes a\(b\).
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }


    private boolean hasFlags() {
        return flags != 0;
    }


    String getName() {
        return name;
    }


    RectangleF getRect() {
        return rect;
    }


    void setRect(RectangleF value) {
        value.copyTo(rect);
    }


    PdfPage getPage() {
        return page;
    }
}
