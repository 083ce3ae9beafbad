/*
 * Builds a check box widget with two appearance forms. The off form holds only a border, and the
 * on form holds the border with a cross drawn over it. The constructor copies the checked state
 * from the render node and builds both forms at once, so it relies on the bounds that the
 * FormField constructor has already copied. writeAppearance writes the state-to-appearance mapping
 * and the current state into the field dictionary, and writeResources then writes both forms as
 * their own objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class CheckBox extends FormField {

    /**
     * Taken from the node in the constructor; nothing in this class changes it afterwards.
     */
    private boolean checked = false;
    private AppearanceForm appearanceOn;
    private AppearanceForm appearanceOff;
    private static final boolean DEFAULT_CHECKED = false;
    private static final String VALUE_KEY = "";
    private static final String OFF_STATE = "/Off";
    private static final String ON_STATE = "";

    public CheckBox(Page2 page, FormFieldCheckbox node) {
        super(page, node);

        checked = node.isChecked();
        createAppearances();
    }

    @Override
    protected int getFieldType() {
        return FieldType.Button;
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        if (checked)
            writer.writeEntry(VALUE_KEY, checked ? ON_STATE : OFF_STATE);

        writer.write("");
        writer.beginDictionary();

        writer.write("");
        writer.beginDictionary();
        // Pairs each state name with the reference of its appearance form, off state first, then
        // on state.
        writer.writeValue(OFF_STATE);
        writer.writeValue(appearanceOff.getReference());
        writer.writeValue(ON_STATE);
        writer.writeValue(appearanceOn.getReference());
        writer.endDictionary();
        writer.endDictionary();
        // Picks the state name that matches the checked flag, so the viewer shows the matching
        // form from the map above.
        writer.writeEntry(VALUE_KEY, checked ? ON_STATE : OFF_STATE);
    }

    @Override
    protected void writeResources(PdfObjectWriter writer) {
        // Both forms are written here because writeAppearance only emitted references to them.
        appearanceOn.accept2(writer);
        appearanceOff.accept2(writer);
    }

    private void createAppearances() {
        // The forms use local coordinates starting at 0,0, so only the field's size matters; e.g.
        // bounds at 100,200 with size 12 by 12 give a box at 0,0 of size 12 by 12.
        RectangleF2 rect = new RectangleF2(0, 0, getBounds().getWidth(), getBounds().getHeight());

        appearanceOff = new AppearanceForm(document);
        appearanceOff.setBoundingBox(rect.copy());
        appearanceOff.setContentStream(new MemoryStream2());
        // The off form gets only the border.
        writeBorderRect(new ContentStreamWriter(appearanceOff.getContentStream()), appearanceOff.getBoundingBox().copy());

        appearanceOn = new AppearanceForm(document);
        appearanceOn.setBoundingBox(rect.copy());
        appearanceOn.setContentStream(new MemoryStream2());
        ContentStreamWriter writer = new ContentStreamWriter(appearanceOn.getContentStream());
        // The same writer gets the border first and the cross second, so the cross is drawn on top
        // of the border.
        writeBorderRect(writer, rect.copy());
        writeCrossMark(writer, rect.copy());
    }

    /**
     * Emits two diagonals from the box corners: left,top to right,bottom, then left,bottom to
     * right,top.
     */
    private static void writeCrossMark(ContentStreamWriter writer, RectangleF2 box) {
        writer.write("");
        writer.writeNumber(box.getLeft());
        writer.writeSpace();
        writer.writeNumber(box.getTop());
        writer.write("");

        writer.writeNumber(box.getRight());
        writer.writeSpace();
        writer.writeNumber(box.getBottom());
        writer.write("");

        writer.writeNumber(box.getLeft());
        writer.writeSpace();
        writer.writeNumber(box.getBottom());
        writer.write("");

        writer.writeNumber(box.getRight());
        writer.writeSpace();
        writer.writeNumber(box.getTop());
        writer.write("");
    }
}
