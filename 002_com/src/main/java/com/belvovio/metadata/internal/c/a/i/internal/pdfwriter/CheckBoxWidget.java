/*
 * Builds a check-box widget with two appearance streams, an empty frame for off and a framed cross
 * for on, both sized to the widget and placed at origin 0,0. The constructor records the checked
 * state and builds both streams, so their references exist when writeValue names them under /AP
 * /N. /AS selects which stream a viewer shows. writeAppearance emits the two stream objects after
 * the widget dictionary has been closed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.forms.CheckBoxFormField;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

class CheckBoxWidget extends FormWidget {
    private Item onAppearance;
    private Item offAppearance;

    CheckBoxWidget(Brush page, CheckBoxFormField field) {
        super(page, field);
        // Both states are built regardless of this flag; it only chooses /AS and whether /DV is
        // written.
        this.checked = field.isChecked();
        buildAppearances();
    }

    @Override
    protected int fieldType() {
        return 0;
    }

    @Override
    protected void writeValue(PdfDictionary pDFDictionary) {
        String str = "/On";
        if (!this.checked) {
            str = "/Off";
        }
        // /DV is written only for a checked box; an unchecked box writes no /DV.
        if (this.checked) {
            pDFDictionary.writeEntry("/DV", str);
        }
        pDFDictionary.write("/AP");
        pDFDictionary.beginDictionary();
        pDFDictionary.write("/N");
        pDFDictionary.beginDictionary();
        // The /N subdictionary maps each state name to its appearance stream, and these names must
        // match the /AS value written below.
        pDFDictionary.writeToken("/Off");
        pDFDictionary.writeToken(this.offAppearance.getReference());
        pDFDictionary.writeToken("/On");
        pDFDictionary.writeToken(this.onAppearance.getReference());
        pDFDictionary.endDictionary();
        pDFDictionary.endDictionary();
        pDFDictionary.writeEntry("/AS", this.checked ? "/On" : "/Off");
    }

    @Override
    protected void writeAppearance(PdfDictionary pDFDictionary) {
        this.onAppearance.write(pDFDictionary);
        this.offAppearance.write(pDFDictionary);
    }

    // The "off" appearance is an empty frame, the "on" appearance a frame with a cross.
    private void buildAppearances() {
        RectangleF rectangleF = new RectangleF(0.0f, 0.0f, getRect().getWidth(), getRect().getHeight());
        this.offAppearance = new Item(this.saveContext);
        this.offAppearance.setBoundingBox(rectangleF);
        this.offAppearance.setContent(new ByteStream());
        drawFrame(new StreamReader(this.offAppearance.getStream()), this.offAppearance.getBoundingBox());
        this.onAppearance = new Item(this.saveContext);
        this.onAppearance.setBoundingBox(rectangleF);
        this.onAppearance.setContent(new ByteStream());
        StreamReader streamReader = new StreamReader(this.onAppearance.getStream());
        FormWidget.drawFrame(streamReader, rectangleF);
        drawCross(streamReader, rectangleF);

    }

    private static void drawCross(StreamReader streamReader, RectangleF rectangleF) {
        // Strokes the two diagonals of the box in black; each "m … l s" pair draws one line from a
        // corner to the opposite corner, e.g. from 0 0 to 20 10 for a 20 by 10 box.
        streamReader.write("0 G ");
        streamReader.writeNumber(rectangleF.getLeft());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getTop());
        streamReader.write(" m ");
        streamReader.writeNumber(rectangleF.getRight());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getBottom());
        streamReader.write(" l s ");
        streamReader.writeNumber(rectangleF.getLeft());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getBottom());
        streamReader.write(" m ");
        streamReader.writeNumber(rectangleF.getRight());
        streamReader.writeSpace();
        streamReader.writeNumber(rectangleF.getTop());
        streamReader.write(" l s ");
    }

    private final boolean checked;

}
