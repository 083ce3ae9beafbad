/*
 * Builds a check box widget with two appearance forms made in advance. The "off" form draws only
 * the border, and the "on" form adds a diagonal cross. The checked state is read from the marker
 * at construction and decides the /AS state name and whether /DV is written. The field dictionary
 * refers to both forms, and writeAppearanceStream then writes them as their own objects after the
 * widget.
 */
package com.belvovio.metadata.internal.c.a.n.internal.acroform;

import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfPage;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.drawing2.Marker;

public class CheckBoxWidget extends FormWidget {

    private boolean checked = false;
    private AppearanceForm onAppearance;
    private AppearanceForm offAppearance;

    private static final boolean defaultChecked = false;
    private static final String onStateName = "/On";
    private static final String offStateName = "/Off";
    private static final String strokeBlackOp = "0 G ";

    public CheckBoxWidget(PdfPage page, Marker marker) {
        super(page, marker);
        // The initial state comes from the marker's isVisible2 flag.
        checked = marker.isVisible2();
        // The appearances are built here, after the base constructor has filled getRect with the
        // element geometry.
        buildAppearances();
    }

    @Override
    protected int getFieldType() {
        return 0;
    }

    @Override
    protected void writeFieldEntries(PdfWriter writer) {
        if (checked)
            writer.writeEntry("/DV", checked ? "/On" : "/Off");


        // The normal-appearance dictionary maps each state name to its form, so a viewer can
        // switch between them when the box is toggled.
        writer.append("/AP");
        writer.openDictionary();

        writer.append("/N");
        writer.openDictionary();
        writer.writeKey("/Off");
        writer.writeKey(offAppearance.getReference());
        writer.writeKey("/On");
        writer.writeKey(onAppearance.getReference());
        writer.closeDictionary();

        writer.closeDictionary();

        writer.writeEntry("/AS", checked ? "/On" : "/Off");

    }

    @Override
    protected void writeAppearanceStream(PdfWriter writer) {
        // Both forms are written even though /AS selects only one, because /AP refers to both.
        this.onAppearance.write(writer);
        this.offAppearance.write(writer);
    }

    private void buildAppearances() {
        // Appearance coordinates start at the origin and use only the widget's size, not its
        // position on the page.
        FloatRectangle bbox = new FloatRectangle(0, 0, getRect().getWidth(), getRect().getHeight());
        offAppearance = new AppearanceForm(document);
        offAppearance.copyBBoxTo(bbox.copy());
        offAppearance.setContent(new ByteStream());
        FormWidget.writeBorder(new TokenWriter(offAppearance.getContent()), offAppearance.getBBox().copy());

        onAppearance = new AppearanceForm(document);
        onAppearance.copyBBoxTo(bbox.copy());
        onAppearance.setContent(new ByteStream());
        TokenWriter stream = new TokenWriter(onAppearance.getContent());
        FormWidget.writeBorder(stream, bbox.copy());
        drawCross(stream, bbox.copy());
    }

    /**
     * Strokes two black lines, left-top to right-bottom and then left-bottom to right-top, which
     * form an X across the box. Each line is its own move, line and close-stroke sequence.
     */
    private static void drawCross(TokenWriter stream, FloatRectangle rect) {
        stream.append(CheckBoxWidget.strokeBlackOp);

        stream.append(rect.getLeft());
        stream.space();
        stream.append(rect.getTop());
        stream.append(moveToOp);
        stream.append(rect.getRight());
        stream.space();
        stream.append(rect.getBottom());
        stream.append(lineCloseStrokeOp);

        stream.append(rect.getLeft());
        stream.space();
        stream.append(rect.getBottom());
        stream.append(FormWidget.moveToOp);
        stream.append(rect.getRight());
        stream.space();
        stream.append(rect.getTop());
        stream.append(FormWidget.lineCloseStrokeOp);
    }

}
