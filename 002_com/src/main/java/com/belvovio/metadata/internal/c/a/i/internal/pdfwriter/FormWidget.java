/*
 * Base for form-field widgets: it writes the shared annotation entries, hands field-specific
 * entries to writeValue, then emits the appearance streams through writeAppearance. Subclasses
 * supply fieldType, may add bits in computeFlags, and build their appearance streams in their
 * constructors with the static drawing helpers here. setFont and daString both register the font
 * with the document's AcroForm, which is how fonts reach /DR. The widget rectangle is kept in
 * top-left page coordinates and is flipped into PDF's bottom-left space only when written.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.forms.FormField;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.i.internal.strings.StringHelper;

abstract class FormWidget extends IntBoundValue {
    private final String fieldName;
    private final PointF2 location = PointF2.empty.copy();
    private boolean editable = true;
    private RectangleF rect = RectangleF.EMPTY.copy();
    protected final Brush page;
    private int flags;

    protected FormWidget(Brush page, FormField f) {
        super(page.getContext());
        // Joins the field's name with an index from nextIndex, e.g. name "email" and index 3 give
        // "email_3"; AcroForm rejects a repeated result.
        this.fieldName = StringHelper.format("{0}_{1}", new Object[]{f.getName(), Integer.valueOf(nextIndex())});
        f.getLocation().copyTo(this.location);
        this.editable = f.isEditable();
        f.getBounds().copyTo(this.rect);
        this.page = page;
    }

    @Override
    public void write(PdfDictionary pDFDictionary) {

        pDFDictionary.write(getPrefix());
        pDFDictionary.beginObject(this);
        pDFDictionary.beginDictionary();
        pDFDictionary.writeEntry("/Type", "/Annot");

        pDFDictionary.writeEntry("/Subtype", "/Widget");

        pDFDictionary.writeEntry("/P", this.page.getReference());

        // The numeric code from fieldType is turned into the /FT name here.
        pDFDictionary.writeEntry("/FT", ModuleContext.getFieldTypeName(fieldType()));

        // Annotation flag value 4 is the Print bit, so the widget is printed with the page.
        pDFDictionary.writeIntEntry("/F", 4);

        // PDF's origin is the bottom-left corner, so the bottom edge Y + height is flipped against
        // the page height. For example, y 100 and height 20 on a page 842 high becomes 722.
        pDFDictionary.writeRectEntry("/Rect", new RectangleF(this.rect.getX(), this.page.getHeight() - this.rect.getY() - this.rect.getHeight(), this.rect.getWidth(), this.rect.getHeight()).copy());


        // Bits from computeFlags are ORed into the stored flags; OR is idempotent, so a repeated
        // write gives the same /Ff.
        this.flags |= computeFlags();
        // /Ff is left out when no bit is set.
        if (hasFlags()) {

            pDFDictionary.writeIntEntry("/Ff", this.flags);
        }
        pDFDictionary.writeStringEntry("/T", this.fieldName);
        writeValue(pDFDictionary);


        pDFDictionary.endDictionary();

        pDFDictionary.endObject();

        // Appearance streams follow endObject as separate objects, referenced from the /AP entry
        // written in writeValue.
        writeAppearance(pDFDictionary);
    }

    protected abstract int fieldType();

    // Bit 1 of /Ff marks the field read-only.
    protected int computeFlags() {
        return this.editable ? 0 : 1;
    }

    protected abstract void writeValue(PdfDictionary pDFDictionary);

    protected abstract void writeAppearance(PdfDictionary pDFDictionary);

    protected String daString(Font2 font, Color2 color) {
        // Registering the font here also puts its name into /DR; the result is the color, " rg ",
        // then e.g. "/F1 12 Tf " for a resource named F1 at size 12.
        FontResource fontResource = this.saveContext.getAcroForm().addFont(font);
        return StringHelper.format("{0} rg /{1} {2} Tf ",
                new Object[]{StreamReader.formatColor(color), fontResource.getName(), StreamReader.formatNumber(font.getSize())});
    }

    protected static void drawFrame(StreamReader streamReader, RectangleF rectangleF) {
        // Fills the box black, then fills a white box inset by 1 unit on every side, leaving a
        // 1-unit black border. The "re" operator takes x, y, width and height, and the boxes here
        // start at 0,0, so their right and bottom edges equal width and height: a 20 by 10 box
        // gives "0 0 20 10 re f" then "1 1 18 8 re f".
        streamReader.write("0 g ");
        streamReader.writeNumber(rectangleF.getLeft());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getTop());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getRight());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getBottom());
        streamReader.write(" re f ");
        streamReader.write("1 g ");
        streamReader.writeNumber(rectangleF.getLeft() + 1.0f);
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getTop() + 1.0f);
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getRight() - 2.0f);
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getBottom() - 2.0f);
        streamReader.write(" re f ");
    }

    protected static void beginTextBlock(StreamReader streamReader) {
        // Opens marked content for variable text, saves the graphics state and begins a text
        // object; endTextBlock closes these in reverse order, so the two must always be paired.
        streamReader.write(" /Tx BMC\r\n  q\r\n   BT\r\n    ");
    }

    protected static void endTextBlock(StreamReader streamReader) {
        streamReader.write("\r\n   ET\r\n  Q\r\n EMC");
    }

    protected static void setTextColor(StreamReader streamReader, Color2 color) {
        streamReader.write(StreamReader.formatColor(color));
        streamReader.write(" rg ");
    }

    protected FontResource setFont(StreamReader streamReader, Font2 font) {
        streamReader.write("/");
        FontResource fontResource = this.saveContext.getAcroForm().addFont(font);
        streamReader.write(fontResource.getName());
        streamReader.writeSpace();
        streamReader.writeNumber(font.getSize());
        streamReader.write(" Tf ");
        return fontResource;
    }

    protected static void setTextMatrix(StreamReader streamReader, float f) {
        // Identity scale with a fixed x offset of 2 units from the left edge; f is the baseline y.
        streamReader.write("1 0 0 1 2 ");
        streamReader.writeNumber(f);
        streamReader.write(" Tm ");
    }

    protected static void moveTextPosition(StreamReader streamReader, float f, float f2) {
        streamReader.writeSpace();
        streamReader.writeNumber(f);
        streamReader.writeSpace();
        streamReader.writeNumber(f2);
        streamReader.write(" Td ");
    }

    protected static void showText(StreamReader streamReader, String str, FontResource fontResource) {
        // CID fonts encode the text themselves; any other resource is cast to SimpleFont, so a
        // resource of neither kind throws ClassCastException.
        CidFont cidFont = ObjectConverter.castTo(fontResource, CidFont.class);
        if (cidFont != null) {
            showCidText(streamReader, str, cidFont);
        } else {
            showSimpleText(streamReader, str, (SimpleFont) fontResource);
        }
    }

    protected static void showCidText(StreamReader streamReader, String str, CidFont cidFont) {
        streamReader.write("(");
        cidFont.writeText(str, streamReader);
        streamReader.write(") Tj ");
    }

    protected static void showSimpleText(StreamReader streamReader, String str, SimpleFont simpleFont) {
        streamReader.write("(");
        simpleFont.registerText(str);
        streamReader.write(escapeLiteral(str));
        streamReader.write(") Tj ");
    }

    private static String escapeLiteral(String str) {
        // Backslashes are escaped first so that the backslashes added before parentheses are not
        // doubled; "a(b)" becomes "a\(b\)".
        return str.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private boolean hasFlags() {
        return this.flags != 0;
    }

    String getFieldName() {
        return this.fieldName;
    }

    /**
     * Returns the stored rectangle itself, so changes made through it alter the widget.
     */
    RectangleF getRect() {
        return this.rect;
    }

    void setRect(RectangleF rectangleF) {
        rectangleF.copyTo(this.rect);
    }

    Brush getPage() {
        return this.page;
    }
}
