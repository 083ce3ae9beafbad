/*
 * Builds a check box widget drawn as a circle. The off appearance holds just the outline, and the
 * on appearance adds a filled inner disc. Both appearance streams are drawn once in the
 * constructor from the widget's bounds. writeAttributes writes state dictionaries that map the off
 * state and the on-state name to these streams, and writeAppearance writes the streams themselves.
 * When the box belongs to a FieldGroup, setParent renames its on state after the group's item
 * count and links it through /Parent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class CheckBox extends FieldWidget {
    private static final boolean DEFAULT_STATE = false;
    private static final String OFF_STATE = "/Off";
    private static final String STROKE_BLACK = "0 G ";
    private FieldGroup parent;
    private boolean checked = DEFAULT_STATE;
    private AppearanceStream onAppearance;
    private AppearanceStream offAppearance;
    /**
     * This on-state name is used in /AP, /AS and /DV, and setParent replaces it.
     */
    private String onStateName = "/On";

    public CheckBox(PdfPage page, FieldSpec spec) {
        super(page, spec);
        // The spec overrides the default unchecked state before the appearances are built.
        this.checked = spec.isChecked();
        createAppearances();
    }

    private static void drawBox(ContentWriter writer, RectangleF2 bounds, boolean fill) {
        // q and Q save and restore the graphics state, so the 1-point width and black colors stay
        // local to this stream.
        writer.writeRaw("q\n");
        writer.writeRaw("1 w\n");
        writer.writeRaw("0 0 0 RG\n");  // Stroke black
        writer.writeRaw("0 0 0 rg\n");  // Fill black

        // The center and radius all come from the height. For height 20 the center is (10, 10),
        // the outline radius of 9.5 keeps the 1-point stroke inside, and the filled disc has
        // radius 7.
        final float width = bounds.getHeight() / 2;
        final float x = width;
        final float y = width;

        drawCircle(writer, x, y, width - 0.5f);
        // s closes and strokes the outline; the f below fills the inner disc.
        writer.writeRaw("s\n");

        if (fill) {
            drawCircle(writer, x, y, width - 3);
            writer.writeRaw("f\n");
        }

        writer.writeRaw("Q");
    }

    private static void drawCircle(ContentWriter output, float x, float y, float radius) {
        // Control-point distance for drawing each half circle as one cubic Bezier curve
        final float BEZIER_FACTOR = 1.3333334F;
        float c = BEZIER_FACTOR;
        // The path starts at the leftmost point, runs over the top to the rightmost point, then
        // returns under the bottom; the control points sit at y plus or minus c times the radius.
        output.writeNumber(x - radius);
        output.writeSpace();
        output.writeNumber(y);
        output.writeSpace();
        output.writeRaw("m\n");

        output.writeNumber(x - radius);
        output.writeSpace();
        output.writeNumber(y + c * radius);
        output.writeSpace();
        output.writeNumber(x + radius);
        output.writeSpace();
        output.writeNumber(y + c * radius);
        output.writeSpace();
        output.writeNumber(x + radius);
        output.writeSpace();
        output.writeNumber(y);
        output.writeSpace();
        output.writeRaw("c\n");

        output.writeNumber(x + radius);
        output.writeSpace();
        output.writeNumber(y - c * radius);
        output.writeSpace();
        output.writeNumber(x - radius);
        output.writeSpace();
        output.writeNumber(y - c * radius);
        output.writeSpace();
        output.writeNumber(x - radius);
        output.writeSpace();
        output.writeNumber(y);
        output.writeSpace();
        output.writeRaw("c\n");
    }

    @Override
    protected int getFieldType() {
        return FieldType.BUTTON;
    }

    public void setParent(FieldGroup parent) {
        this.parent = parent;
        // For example, a group reporting 2 items gives the state name /item2. It must be set
        // before writeAttributes, which reads it.
        this.onStateName = StringHelper.concat(new String[]{"/item", IntFormatter.format(parent.getItemCount())});
    }

    @Override
    protected void writeExtra(PdfObjectWriter writer) {
    }

    @Override
    protected void writeAttributes(PdfObjectWriter writer) {
        if (this.checked) {
            writer.writeEntry("/DV", this.checked ? this.onStateName : OFF_STATE);
        }
        // /N, /R and /D each map the same off and on names to the two streams, so the normal,
        // rollover and down states look alike.
        writer.writeRaw("/AP");
        writer.beginDictionary();

        writer.writeRaw("/N");
        writer.beginDictionary();
        writer.writeToken(OFF_STATE);
        writer.writeToken(offAppearance.getReference());
        writer.writeToken(this.onStateName);
        writer.writeToken(onAppearance.getReference());
        writer.endDictionary();

        writer.writeRaw("/R");
        writer.beginDictionary();
        writer.writeToken(OFF_STATE);
        writer.writeToken(offAppearance.getReference());
        writer.writeToken(this.onStateName);
        writer.writeToken(onAppearance.getReference());
        writer.endDictionary();

        writer.writeRaw("/D");
        writer.beginDictionary();
        writer.writeToken(OFF_STATE);
        writer.writeToken(offAppearance.getReference());
        writer.writeToken(this.onStateName);
        writer.writeToken(onAppearance.getReference());
        writer.endDictionary();

        writer.endDictionary();

        // The current state picks which of the two streams a viewer shows.
        writer.writeEntry("/AS", checked ? this.onStateName : OFF_STATE);
        if (parent != null) {
            writer.writeEntry("/Parent", parent.getReference());
        }

        writer.writeRaw("/MK");
        writer.beginDictionary();
        // The border is gray 0 (black) and the background is gray 1 (white).
        writer.writeEntry("/BC", "[0]");
        writer.writeEntry("/BG", "[1]");
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        // Writes both stream objects whose references writeAttributes used.
        this.onAppearance.write(writer);
        this.offAppearance.write(writer);
    }

    private void createAppearances() {
        // The box is local to the stream: it sits at the origin with the widget's size.
        RectangleF2 bbox2 = new RectangleF2(0, 0, getBounds().getWidth(),
                getBounds().getHeight());

        offAppearance = new AppearanceStream(this.context);
        offAppearance.setBBox(bbox2.copy());
        offAppearance.setContent(new MemoryStream2());
        ContentWriter content = new ContentWriter(offAppearance.getContentStream());
        drawBox(content, offAppearance.getBBox().copy(), false);

        onAppearance = new AppearanceStream(this.context);
        onAppearance.setBBox(bbox2.copy());
        onAppearance.setContent(new MemoryStream2());
        content = new ContentWriter(onAppearance.getContentStream());
        drawBox(content, bbox2.copy(), true);
    }
}
