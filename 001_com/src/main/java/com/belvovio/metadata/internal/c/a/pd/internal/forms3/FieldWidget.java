/*
 * Base for form field widgets that each write one PDF widget annotation dictionary plus their
 * appearance objects. The constructor turns the settings' top-down bounds into PDF bottom-up page
 * coordinates. write emits the common keys, then asks the subclass for its field type, extra flags
 * and attributes, and writes appearance streams after the dictionary object is closed. Static
 * helpers emit content stream operators (filled boxes, text blocks, colors, fonts) for subclasses
 * to build those appearances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfNameTables;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.formsettings.FieldSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TextEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TextStringEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class FieldWidget extends PdfObjectBase {
    protected static final String DV_KEY = "/DV";
    protected static final String AP_KEY = "/AP";
    protected static final String AS_KEY = "/AS";
    protected static final String N_KEY = "/N";
    protected static final String R_KEY = "/R";
    protected static final String D_KEY = "/D";
    protected static final String DA_KEY = "/DA";
    protected static final String ON_GRAY_OP = "1 g ";
    protected static final String OFF_GRAY_OP = "0 g ";
    protected static final String FILL_RECT_OP = " re f ";
    protected static final String MOVE_TO_OP = " m ";
    protected static final String LINE_STROKE_OP = " l s ";

    private static final boolean IS_ENABLED_DEFAULT = true;

    /**
     * The settings name with this object's id appended, for example "field_12", so widgets sharing
     * a name still get distinct /T values.
     */
    private final String fieldName;
    private boolean enabled = IS_ENABLED_DEFAULT;
    private RectangleF bounds = RectangleF.EMPTY.copy();
    protected PdfPage page;
    /**
     * Accumulates with |= each time write runs and is never cleared.
     */
    private int flags;

    /**
     * Flips the y axis with y' = pageHeight - y and takes the min and max of the four transformed
     * corners. With page height 800 and settings bounds left 10, top 20, right 110, bottom 50, the
     * corners map to y 780 and 750, giving left 10, top 750, right 110, bottom 780 in the stored
     * bounds.
     */
    protected FieldWidget(PdfPage page, FieldSettings settings) {
        super(page.getContext());
        this.fieldName = StringHelper.format("{0}_{1}", new Object[]{
                settings.getName(),
                Integer.valueOf(getObjectId())
        });
        this.enabled = settings.isEnabled();

        // Field coordinate translation
        Matrix matrix = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, page.getHeight());
        PointF[] points = new PointF[]{
                new PointF(settings.getBounds().getLeft(), settings.getBounds().getTop()),
                new PointF(settings.getBounds().getRight(), settings.getBounds().getTop()),
                new PointF(settings.getBounds().getLeft(), settings.getBounds().getBottom()),
                new PointF(settings.getBounds().getRight(), settings.getBounds().getBottom())
        };
        matrix.transformPoints(points);
        // Using min and max over all four corners gives a normalized rectangle even though the
        // flip swaps top and bottom.
        RectangleF.fromLTRB(
                MathHelper.min(
                        MathHelper.min(points[0].getX(), points[1].getX()),
                        MathHelper.min(points[2].getX(), points[3].getX())),
                MathHelper.min(
                        MathHelper.min(points[0].getY(), points[1].getY()),
                        MathHelper.min(points[2].getY(), points[3].getY())),
                MathHelper.max(
                        MathHelper.max(points[0].getX(), points[1].getX()),
                        MathHelper.max(points[2].getX(), points[3].getX())),
                MathHelper.max(
                        MathHelper.max(points[0].getY(), points[1].getY()),
                        MathHelper.max(points[2].getY(), points[3].getY())
                )
        ).copyTo(this.bounds);

        this.page = page;
    }

    /**
     * Fills the box black, then fills it white again starting one unit in with width and height
     * reduced by two. The left, top, right and bottom values are passed as the x, y, width and
     * height of re, which matches the intended box when left and top are 0. For a 100 by 20 box
     * this gives a black "0 0 100 20" and a white "1 1 98 18", leaving a one-unit black frame.
     */
    protected static void drawBorderedBox(ContentWriter writer, RectangleF box) {
        writer.write(OFF_GRAY_OP);
        writer.writeFloat(box.getLeft());
        writer.writeSpace();
        writer.writeFloat(box.getTop());
        writer.writeSpace();
        writer.writeFloat(box.getRight());
        writer.writeSpace();
        writer.writeFloat(box.getBottom());
        writer.write(FILL_RECT_OP);

        writer.write(ON_GRAY_OP);
        writer.writeFloat(box.getLeft() + 1);
        writer.writeSpace();
        writer.writeFloat(box.getTop() + 1);
        writer.writeSpace();
        writer.writeFloat(box.getRight() - 2);
        writer.writeSpace();
        writer.writeFloat(box.getBottom() - 2);
        writer.write(FILL_RECT_OP);
    }

    protected static void beginTextField(ContentWriter writer) {
        // Opens a /Tx marked-content section, saves the graphics state and begins a text object;
        // endTextField must follow to close all three in reverse order.
        writer.write(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    protected static void endTextField(ContentWriter writer) {
        writer.write("\r\n   ET\r\n  Q\r\n EMC");
    }

    protected static void writeFillColor(ContentWriter writer, Color color) {
        writer.write(ContentWriter.formatColor(color));
        writer.write(" rg ");
    }

    /**
     * Sets a text matrix with no scaling, the x origin at 2 and the baseline at the given height.
     */
    protected static void writeTextMatrix(ContentWriter writer, float height) {
        writer.write("1 0 0 1 2 ");
        writer.writeFloat(height);
        writer.write(" Tm ");
    }

    /**
     * Td moves relative to the current text position, not to an absolute point.
     */
    protected static void writeTextPosition(ContentWriter writer, float x, float y) {
        writer.writeSpace();
        writer.writeFloat(x);
        writer.writeSpace();
        writer.writeFloat(y);
        writer.write(" Td ");
    }

    /**
     * Fonts that implement TextStringEncoder write the string themselves. Any other font is cast
     * to TextEncoder, which throws when the font implements neither.
     */
    protected static void writeText(ContentWriter writer, String text, PdfFont font) {
        TextStringEncoder pdfString = ValueConverter.castTo(font, TextStringEncoder.class);
        if (pdfString != null)
            writeText(writer, text, pdfString);
        else
            writeText(writer, text, (TextEncoder) font);
    }

    protected static void writeText(ContentWriter writer, String text, TextStringEncoder font) {
        writer.write("(");
        font.write(text, writer);
        writer.write(") Tj ");
    }

    /**
     * Passes the text to the encoder, then writes the literal with backslash and parentheses
     * escaped.
     */
    protected static void writeText(ContentWriter writer, String text, TextEncoder font) {
        writer.write("(");
        font.write(text);
        writer.write(escapeLiteral(text));
        writer.write(") Tj ");
    }

    /**
     * Backslashes are escaped first, so the backslashes added before parentheses are not doubled.
     * "a(b)" becomes "a\(b\)".
     */
    private static String escapeLiteral(String text) {
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    protected void writeFieldName(PdfObjectWriter writer) {
        writer.writeStringEntry("/T", this.fieldName);
    }

    @Override
    public void write(PdfObjectWriter writer) {
        // The encryptor is handed to the writer before the object starts.
        writer.write(getEncryptor());
        writer.writeObject(this);

        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Widget");
        // /P points back to the page that owns this widget.
        writer.writeNameValue("/P", page.getReference());

        writer.writeNameValue("/FT", PdfNameTables.getFieldTypeName(getFieldType()));
        // /F 4 sets bit value 4 of the annotation flags.
        writer.writeEntry("/F", 4);
        // Writes a fresh copy of the bounds from the constructor, already in PDF page coordinates.
        writer.writeEntry("/Rect",
                new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()).copy()
        );

        // apply flags from derived classes
        flags |= getFieldFlags();
        // /Ff is omitted when no flag bit is set.
        if (hasFlags())
            writer.writeEntry("/Ff", flags);

        writeFieldName(writer);
        writeAttributes(writer);

        writer.endDictionary();
        writer.endObject();

        // Appearances are written after endObject because each appearance stream is its own
        // object, referenced from the dictionary written above.
        writeAppearance(writer);
    }

    protected abstract int getFieldType();

    /**
     * A disabled widget contributes flag bit 1; subclasses may override to add their own bits.
     */
    protected int getFieldFlags() {
        return enabled ? 0 : 1;
    }

    protected abstract void writeAttributes(PdfObjectWriter writer);

    protected abstract void writeAppearance(PdfObjectWriter writer);

    /**
     * Returns the operators as a string instead of writing them. A color c, font resource F1 and
     * size 12 give "c rg /F1 12 Tf ".
     */
    protected String buildFontOperator(FontDescriptor font, Color foreColor) {
        PdfFont pdfFont = this.context.getFontManager().getFont(font);

        return StringHelper.format(
                "{0} rg /{1} {2} Tf ",
                new Object[]{
                        ContentWriter.formatColor(foreColor),
                        pdfFont.getResourceName(),
                        ContentWriter.formatNumber(font.getSize())});
    }

    /**
     * Returns the resolved font so the caller can pass it to writeText for the same text block.
     */
    protected PdfFont writeFont(ContentWriter writer, FontDescriptor font) {
        writer.write("/");
        PdfFont pdfFont = this.context.getFontManager().getFont(font);
        writer.write(pdfFont.getResourceName());
        writer.writeSpace();
        writer.writeFloat(font.getSize());
        writer.write(" Tf ");

        return pdfFont;
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    public String getFieldName() {
        return fieldName;
    }

    public RectangleF getBounds() {
        return bounds;
    }

    /**
     * Overwrites this widget's bounds with the values of the argument; the argument itself is not
     * changed.
     */
    public void copyBoundsTo(RectangleF bounds) {
        bounds.copyTo(this.bounds);
    }

    public PdfPage getPage() {
        return page;
    }
}
