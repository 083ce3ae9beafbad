/*
 * A checkbox form field whose checked state comes from the source element's enabled flag. The
 * constructor builds both appearance streams up front: off is the framed background alone, and on
 * adds a cross from corner to corner. The field dictionary lists both streams under /AP /N and
 * picks one with /AS, and the streams are written after the field object.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.SizedElement;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.ByteStream;

class CheckBoxField extends FormField {

    /**
     * Fixed at construction; it picks the /AS state and decides whether a /DV entry is written.
     */
    private final boolean checked;
    private FormXObject onAppearance;
    private FormXObject offAppearance;


    CheckBoxField(PdfPage page, SizedElement field) {
        super(page, field);
        checked = field.isEnabled();
        buildAppearance();
    }


    @Override
    protected int getFieldType() {
        return 0;
    }


    @Override
    protected void writeAppearanceEntries(PdfWriter writer) {
        String name = "/On";

        if (!checked)
            name = "/Off";

        // An unchecked box writes no /DV at all, so /DV only ever holds /On.
        if (checked)
            writer.writeEntry("/DV", name);

        writer.writeString("/AP");
        writer.beginDictionary();
        writer.writeString("/N");
        writer.beginDictionary();
        writer.writeLine("/Off");
        writer.writeLine(offAppearance.getReference());
        writer.writeLine("/On");
        writer.writeLine(onAppearance.getReference());
        writer.endDictionary();
        writer.endDictionary();
        writer.writeEntry("/AS", checked ? "/On" : "/Off");
    }


    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        onAppearance.write(writer);
        offAppearance.write(writer);
    }


    private void buildAppearance() {
        // The box starts at the origin and takes the field's width and height, since appearance
        // streams have their own coordinate space; a 20 by 20 field gives 0,0 to 20,20.
        RectangleF bounds = new RectangleF(0F, 0F, getRect().getWidth(), getRect().getHeight());

        offAppearance = new FormXObject(context);
        offAppearance.setBBox(bounds);
        offAppearance.setContent(new ByteStream());
        writeBackground(new ContentStreamWriter(offAppearance.getOutputStream()), offAppearance.getBBox());

        onAppearance = new FormXObject(context);
        onAppearance.setBBox(bounds);
        onAppearance.setContent(new ByteStream());

        ContentStreamWriter writer = new ContentStreamWriter(onAppearance.getOutputStream());
        writeBackground(writer, bounds);
        writeBorderLines(writer, bounds);
    }


    // Draws the two diagonals of the box (the check mark).
    private static void writeBorderLines(ContentStreamWriter writer, RectangleF rect) {
        // 0 G sets black stroking; each diagonal is a move, a line and a stroke, first bottom-left
        // to top-right, then top-left to bottom-right.
        writer.writeString("0 G ");
        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeString(" m ");
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeString(" l s ");

        writer.writeFloat(rect.getLeft());
        writer.writeSpace();
        writer.writeFloat(rect.getTop());
        writer.writeString(" m ");
        writer.writeFloat(rect.getRight());
        writer.writeSpace();
        writer.writeFloat(rect.getBottom());
        writer.writeString(" l s ");
    }
}
