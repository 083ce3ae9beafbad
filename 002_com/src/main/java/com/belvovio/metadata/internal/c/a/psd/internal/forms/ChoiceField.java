/*
 * A drop-down choice field built from a text block. Its lines become the options, and its
 * layout-mode value is used as the index of the selected option. The constructor widens the field
 * rectangle before building the appearance, so the stream's bounding box matches the widened size.
 * The field dictionary lists the options, the selected value, a default appearance string that
 * registers the font with the form, and the appearance reference.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.ByteStream;

class ChoiceField extends FormField {

    /**
     * Used directly as an index into options, both for /V and for the text drawn in the
     * appearance.
     */
    private final int selectedIndex;
    private final GenericList<String> options;
    private FormXObject appearance;
    private final GradientStop font;
    /**
     * Always the default brush; the element's own colour is not read.
     */
    private final Brush textColor = Brush.DEFAULT_BRUSH;


    ChoiceField(PdfPage page, TextBlock field) {
        super(page, field);
        selectedIndex = field.getLayoutMode();
        options = field.getLines();
        font = field.getFont();
        updateBounds();
        buildAppearance();
    }


    @Override
    protected int getFieldType() {
        return 2;
    }


    @Override
    protected int getFlags() {
        // Combo box flag
        int combo = 131072;
        // 131072 is 1 << 17, the combo bit of the field flags, ORed with whatever the base class
        // returns.
        return combo | super.getFlags();
    }


    @Override
    protected void writeAppearanceEntries(PdfWriter writer) {
        writer.writeString("/Opt [");
        for (int i = 0, to = options.size(); i < to; i++) {
            String value = options.get_Item(i);
            writer.writeText(value);
            writer.writeSpace();
        }
        writer.writeString("]");

        // This is the same lookup the appearance stream uses, so the stored value and the drawn
        // text agree.
        String selection = options.get_Item(selectedIndex);
        writer.writeTextEntry("/V", selection);

        String da = buildDefaultAppearance(font, textColor);
        writer.writeStringEntry("/DA", da, false);
        writer.writeString("/AP");
        writer.beginDictionary();
        writer.writeLine("/N");
        writer.writeString(appearance.getReference());
        writer.endDictionary();
    }


    @Override
    protected void writeAppearanceStreams(PdfWriter writer) {
        appearance.write(writer);
    }


    private void updateBounds() {
        float right = getRect().getRight();
        float top = getRect().getTop();

        // Adds 10 units of width and 2 of height, then clamps each edge to the page; right 90 and
        // top 30 on a page 95 wide give right 95 and top 32.
        right += 10F;
        top += 2F;

        if (top > page.getHeight())
            top = page.getHeight();

        if (right > page.getWidth())
            right = page.getWidth();

        setRect(RectangleF.fromCorners(getRect().getLeft(), getRect().getBottom(), right, top));
    }


    private void buildAppearance() {
        appearance = new FormXObject(context);
        appearance.setBBox(new RectangleF(0F, 0F, getRect().getWidth(), getRect().getHeight()));
        appearance.setContent(buildAppearanceStream());
    }


    private ByteStream buildAppearanceStream() {
        ByteStream text = new ByteStream();
        ContentStreamWriter writer = new ContentStreamWriter(text);
        writeBackground(writer, appearance.getBBox());
        writeTextBegin(writer);
        writeColor(writer, textColor);

        PdfFont usedFont = writeFont(writer, font);
        // Places the baseline one font size plus one unit below the top of the box; height 20 and
        // size 12 give 7.
        float startY = getRect().getHeight() - font.getSize() - 1F;
        writeTextMatrix(writer, startY);
        // A zero offset leaves the text at the origin that the matrix above set.
        writeTextOffset(writer, 0F, 0F);
        String selection = options.get_Item(selectedIndex);
        writeText(writer, selection, usedFont);

        writeTextEnd(writer);
        return text;
    }
}
