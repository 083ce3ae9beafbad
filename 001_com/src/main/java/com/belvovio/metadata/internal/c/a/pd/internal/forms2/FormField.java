/*
 * Base class for a widget annotation that is also a form field. The constructor copies name,
 * location, visibility and bounds from a render node and builds a field name from the node name
 * and this object's number. accept2 writes the common dictionary entries, then calls the
 * subclass's writeAppearance inside the open dictionary, and calls writeResources after the object
 * is closed. The protected static helpers emit pieces of appearance content streams, such as the
 * border, color, font selection, translation, text position and text strings. Subclasses call
 * these helpers in order to build their forms.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.SimpleTrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfNameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfResourceObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class FormField extends PdfResourceObject {
    private final String fieldName;
    protected final Page2 page;
    /**
     * Copied from the node location; within this class it is only handed out by getTransform.
     */
    private final PointF2 transform = PointF2.Empty.copy();
    /**
     * Accumulates: accept2 ORs getFlags() into it each time it runs, and nothing clears a bit once
     * set.
     */
    private int flags;
    private boolean visible = true;
    /**
     * Holds coordinates measured from the page's top-left, as given by the node; accept2 flips the
     * y value for /Rect, e.g. page height 800 and y 100 with height 20 give a bottom of 680.
     */
    private RectangleF2 bounds = RectangleF2.Empty.copy();

    protected static final String PageKey = "";
    protected static final String FieldTypeKey = "";
    protected static final String AnnotationFlagsKey = "";
    protected static final String FieldFlagsKey = "";
    protected static final String FieldNameKey = "";
    protected static final String ValueKey = "";
    protected static final String DefaultAppearanceKey = "";
    protected static final String DefaultStyleKey = "";
    protected static final String RichValueKey = "";
    protected static final String AppearanceKey = "";

    private static final boolean defaultVisible = true;

    protected FormField(Page2 page, RenderNode node) {
        super(page.getDocument());
        // The object number keeps names apart for nodes sharing a name, e.g. node "Name" with
        // object number 7 gives "Name_7".
        fieldName = StringHelper.format("{0}_{1}", new Object[]{node.getName(), Integer.valueOf(getObjectNumber())});
        node.getLocation().copyTo(transform);
        visible = node.isVisible();
        node.getBounds().copyTo(bounds);
        this.page = page;
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.write(getObjectCache());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("", page.getReference());
        writer.writeEntry("", PdfNameTable.getName(getFieldType()));
        // Writes 4 for a visible field and 2 for a hidden one.
        writer.writeIntEntry("", visible ? 4 : 2);
        // Field's bounds is set relative to top-left
        writer.writeRectEntry("/Rect", new RectangleF2(bounds.getX(), page.getHeight() - bounds.getY() - bounds.getHeight(), bounds.getWidth(), bounds.getHeight()).copy());

        // Subclass bits are merged into the stored value; e.g. a rich TextField contributes bit
        // 25, value 33554432.
        flags |= getFlags();
        // The field flags entry is left out when no bit is set.
        if (hasFlags()) {
            writer.writeIntEntry("", flags);
        }

        writer.writeStringEntry("", fieldName);
        // Subclass entries go into the dictionary that is still open here, so writeAppearance must
        // not begin or end an object itself.
        writeAppearance(writer);
        writer.endDictionary();
        writer.endObject();

        // Runs after endObject, so appearance objects follow this field's object instead of
        // sitting inside it.
        writeResources(writer);
    }

    protected abstract int getFieldType();

    protected int getFlags() {
        return 0;
    }

    protected abstract void writeAppearance(PdfObjectWriter writer);

    protected abstract void writeResources(PdfObjectWriter writer);

    protected String buildFontOperator(ApsFont font, DrColor color) {
        // The font comes from the document's font registry; the pattern combines the formatted
        // color, the font's resource name and the font size.
        PdfFont pdfFont = document.getFontRegistry().getFont(font);
        return StringHelper.format("", new Object[]{ContentStreamWriter.formatColor(color), pdfFont.getResourceName(), ContentStreamWriter.formatNumber(font.getSize())});
    }

    /**
     * Writes left, top, right and bottom, then a second set inset to left+1, top+1, right-2,
     * bottom-2; e.g. with 0 for left and top and 12 for right and bottom, the second set is 1 1 10
     * 10.
     */
    protected static void writeBorderRect(ContentStreamWriter writer, RectangleF2 box) {
        writer.write("");
        writer.writeNumber(box.getLeft());
        writer.writeSpace();
        writer.writeNumber(box.getTop());
        writer.writeSpace();

        writer.writeNumber(box.getRight());
        writer.writeSpace();
        writer.writeNumber(box.getBottom());

        writer.write("");
        writer.write("");

        writer.writeNumber(box.getLeft() + 1);
        writer.writeSpace();
        writer.writeNumber(box.getTop() + 1);
        writer.writeSpace();

        writer.writeNumber(box.getRight() - 2);
        writer.writeSpace();
        writer.writeNumber(box.getBottom() - 2);

        writer.write("");
    }

    protected static void writeContentStart(ContentStreamWriter writer) {
        writer.write("");
    }

    protected static void writeContentEnd(ContentStreamWriter writer) {
        writer.write("");
    }

    protected static void writeColor(ContentStreamWriter writer, DrColor color) {
        writer.write(ContentStreamWriter.formatColor(color));
        writer.write("");
    }

    /**
     * Writes "/" with the registry font's resource name and the size, and returns that PdfFont so
     * that writeText can encode strings for the same font.
     */
    protected PdfFont writeFontSelection(ContentStreamWriter writer, ApsFont font) {
        writer.write("/");

        PdfFont pdfFont = document.getFontRegistry().getFont(font);
        writer.write(pdfFont.getResourceName());
        writer.writeSpace();
        writer.writeNumber(font.getSize());

        writer.write("");
        return pdfFont;
    }

    /**
     * The matrix 1 0 0 1 2 y moves the origin by 2 in x and by the caller's y, with no scaling.
     */
    protected static void writeTranslate(ContentStreamWriter writer, float y) {
        writer.write("1 0 0 1 2 ");
        writer.writeNumber(y);
        writer.write("");
    }

    protected static void writeMoveTo(ContentStreamWriter writer, float x, float y) {
        writer.writeSpace();
        writer.writeNumber(x);
        writer.writeSpace();
        writer.writeNumber(y);
        writer.write("");
    }

    protected static void writeText(ContentStreamWriter writer, String text, PdfFont pdfFont) {
        // A composite font writes its own glyph codes; any other font must be a
        // SimpleTrueTypeFont, or the cast throws ClassCastException.
        CompositeFont cf = ValueConverter.castTo(pdfFont, CompositeFont.class);
        if (cf != null) {
            writeEncodedString(writer, text, cf);
        } else {
            writeSimpleString(writer, text, (SimpleTrueTypeFont) pdfFont);
        }
    }

    protected static void writeEncodedString(ContentStreamWriter writer, String text, CompositeFont pdfFont) {
        writer.write("(");
        // The font writes the codes for the text straight into the writer.
        pdfFont.collectGlyphCodes(text, writer);
        writer.write("");
    }

    protected static void writeSimpleString(ContentStreamWriter writer, String text, SimpleTrueTypeFont pdfFont) {
        writer.write("(");
        // Marks the characters as used on the font, then writes the text as given.
        pdfFont.markUsedChars(text);
        writer.write(text);
        writer.write("");
    }

    private boolean hasFlags() {
        return flags != 0;
    }

    public PointF2 getTransform() {
        return transform;
    }

    public String getFieldName() {
        return fieldName;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Copies into the existing object, so later changes to the argument do not reach this field;
     * getBounds hands out that same object, not a copy.
     */
    public void setBounds(RectangleF2 value) {
        value.copyTo(bounds);
    }

    public Page2 getPage() {
        return page;
    }
}
