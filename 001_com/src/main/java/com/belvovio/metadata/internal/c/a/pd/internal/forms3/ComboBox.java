/*
 * Builds a drop-down choice widget from a spec holding options, a selected index and a font. The
 * constructor first widens the widget bounds, then draws one appearance stream that shows the
 * selected option in black. writeAttributes writes the option list, the selected value, the
 * default appearance string and a reference to that stream, which writeAppearance writes as its
 * own object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.formspecs.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class ComboBox extends FieldWidget {

    private static final byte FLAGS = 17;
    private static final int PADDING = 10;
    private static final int HEIGHT_PADDING = 2;
    private final int selectedIndex;
    private final GenericList<String> options;
    private final FontDescriptor font;
    /**
     * Holds the text color, black, which is used both in the appearance and in /DA.
     */
    private final Color2 encoding = Color2.BLACK;
    private AppearanceStream appearance;

    public ComboBox(PdfPage page, ComboBoxSpec spec) {
        super(page, spec);
        this.selectedIndex = spec.getSelectedIndex();
        this.options = spec.getOptions();
        this.font = spec.getFont();
        computeFontSize();

        createAppearance();
    }

    @Override
    protected int getFieldType() {
        return FieldType.CHOICE;
    }

    @Override
    protected int getFieldFlags() {
        // Bit 0x20000 marks the choice field as a combo box, and the base flags are ORed in.
        int combo = 0x20000;
        return combo | super.getFieldFlags();
    }

    @Override
    protected void writeAttributes(PdfObjectWriter writer) {
        writer.writeRaw("/Opt [");
        // Every option is written as a text string inside /Opt, in list order.
        for (int index = 0; index < options.size(); index++) {
            writer.writeText(options.get_Item(index));
            writer.writeSpace();
        }

        writer.writeRaw("]");
        // selectedIndex indexes options both here and in the appearance, so it must lie within the
        // list.
        writer.writeTextEntry("/V", options.get_Item(selectedIndex));
        writer.writeStringEntry("/DA", buildDefaultAppearance(font, encoding), false);
        writer.writeRaw("/AP");
        writer.beginDictionary();
        writer.writeToken("/N");
        writer.writeRaw(this.appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        this.appearance.write(writer);
    }

    private void computeFontSize() {
        // Extends the right edge by 10 and the bottom edge by 2, each capped at the page size. For
        // example, right 100 and bottom 30 on a 595 by 842 page become 110 and 32, while left and
        // top stay put. This runs before createAppearance, so the stream box uses the new size.
        float normalizedWidth = getBounds().getRight() + PADDING;
        float normalizedHeight = getBounds().getBottom() + HEIGHT_PADDING;

        if (normalizedHeight > pageSize.getHeight()) {
            normalizedHeight = pageSize.getHeight();
        }
        if (normalizedWidth > pageSize.getWidth()) {
            normalizedWidth = pageSize.getWidth();
        }

        setBounds(RectangleF2.fromLTRB(getBounds().getLeft(),
                getBounds().getTop(), normalizedWidth,
                normalizedHeight).copy());
    }

    private void createAppearance() {
        this.appearance = new AppearanceStream(this.context);
        this.appearance.setBBox(new RectangleF2(0, 0, getBounds().getWidth(), getBounds().getHeight()));
        this.appearance.setContent(buildAppearanceContent());
    }

    private MemoryStream2 buildAppearanceContent() {
        MemoryStream2 streamOutput = new MemoryStream2();
        ContentWriter output = new ContentWriter(streamOutput);

        // The frame is drawn first, then the text block with color, font and baseline, and only
        // the selected option is shown.
        drawFrame(output, this.appearance.getBBox().copy());
        beginText(output);

        setTextColor(output, encoding);

        PdfFont f = selectFont(output, font);

        final float BASELINE_ADJUSTMENT = 1;
        // For example, height 20 and font size 12 put the baseline at 7.
        setBaseline(output, getBounds().getHeight() - font.getSize() - BASELINE_ADJUSTMENT);
        moveText(output, 0, 0);

        showText(output, options.get_Item(selectedIndex), f);
        endText(output);

        return streamOutput;
    }
}
