/*
 * Draws a two-state widget as an empty framed box for /Off and the same box crossed by two
 * diagonals for /On. Both appearance streams are built once in the constructor from the converted
 * bounds, referenced from the /AP /N dictionary in writeAttributes, and written as separate
 * objects by writeAppearance. The checked setting chooses /AS and, when true, /DV.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.formsettings.ListBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class ListBoxField extends FieldWidget {
    private static final boolean DEFAULT_CHECKED = false;
    private static final String ON_STATE = "/On";
    private static final String OFF_STATE = "/Off";
    private static final String BLACK_STROKE_OP = "0 G ";

    private boolean checked = DEFAULT_CHECKED;
    private AppearanceStream onAppearance;
    private AppearanceStream offAppearance;

    /**
     * createAppearances must run after super, which has already set the bounds the boxes are sized
     * from.
     */
    public ListBoxField(PdfPage page, ListBoxSpec settings) {
        super(page, settings);
        checked = settings.isChecked();
        createAppearances();
    }

    /**
     * Strokes two lines in black, one from the top-left corner to the bottom-right and one from
     * the bottom-left to the top-right, forming an X across the box.
     */
    private static void drawBorder(ContentWriter writer, RectangleF box) {
        writer.write(BLACK_STROKE_OP);

        writer.writeFloat(box.getLeft());
        writer.writeSpace();
        writer.writeFloat(box.getTop());
        writer.write(MOVE_TO_OP);

        writer.writeFloat(box.getRight());
        writer.writeSpace();
        writer.writeFloat(box.getBottom());
        writer.write(LINE_STROKE_OP);

        writer.writeFloat(box.getLeft());
        writer.writeSpace();
        writer.writeFloat(box.getBottom());
        writer.write(MOVE_TO_OP);

        writer.writeFloat(box.getRight());
        writer.writeSpace();
        writer.writeFloat(box.getTop());
        writer.write(LINE_STROKE_OP);
    }

    @Override
    protected int getFieldType() {
        // Passed to PdfNameTables.getFieldTypeName to produce the /FT name.
        return 0;
    }

    @Override
    protected void writeAttributes(PdfObjectWriter writer) {
        // /DV is written only when checked, so an unchecked box has no default value entry.
        if (checked) {
            writer.writeNameValue(DV_KEY, checked ? ON_STATE : OFF_STATE);
        }

        // Appearance
        writer.write(AP_KEY);
        // /AP holds an /N dictionary that maps each state name to its appearance stream reference.
        writer.beginDictionary();
        writer.write(N_KEY);
        writer.beginDictionary();
        writer.writeName(OFF_STATE);
        writer.writeReference(offAppearance.getReference());
        writer.writeName(ON_STATE);
        writer.writeReference(onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();

        // Appearance State
        writer.writeNameValue(AS_KEY, checked ? ON_STATE : OFF_STATE);
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        // Both streams are written each time, whatever the current state.
        onAppearance.write(writer);
        offAppearance.write(writer);
    }

    private void createAppearances() {
        // Origin at 0,0 in the appearance's own space, sized to the widget. For bounds 100 wide
        // and 20 high, the box is 0,0 to 100,20.
        RectangleF box = new RectangleF(0.0F, 0.0F, getBounds().getWidth(), getBounds().getHeight());

        // Off

        offAppearance = new AppearanceStream(context);
        offAppearance.setBBox(box.copy());
        offAppearance.setContent(new MemoryStream2());
        ContentWriter contentWriter = new ContentWriter(offAppearance.getContentStream());
        // Off state: only the framed box.
        drawBorderedBox(contentWriter, offAppearance.getBBox().copy());

        // On

        onAppearance = new AppearanceStream(context);
        onAppearance.setBBox(box.copy());
        onAppearance.setContent(new MemoryStream2());
        contentWriter = new ContentWriter(onAppearance.getContentStream());
        drawBorderedBox(contentWriter, box.copy());
        // On state: the same framed box with the X drawn on top.
        drawBorder(contentWriter, box.copy());
    }
}
