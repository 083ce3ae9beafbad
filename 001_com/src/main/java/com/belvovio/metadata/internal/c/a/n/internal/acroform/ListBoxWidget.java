/*
 * Builds a list box field whose appearance shows only the selected item. The constructor copies
 * the selected index, items and font from the item list and widens the inherited rectangle. It
 * then builds one appearance form at the enlarged size; expandRect must run first, or the
 * appearance would use the original size. At write time the field lists every option in /Opt and
 * the selected one in /V, adds a default appearance and refers to the single appearance form,
 * which writeAppearanceStream writes afterwards.
 */
package com.belvovio.metadata.internal.c.a.n.internal.acroform;

import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Color2;
import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfPage;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.components.ported.documents.internal.fonts.FontResource;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.components.ported.documents.system.collections.Generic.List;
import com.belvovio.metadata.internal.drawing2.ItemList;

class ListBoxWidget extends FormWidget {
    private final int selectedIndex;
    private final List<String> options;
    private AppearanceForm appearance;
    private final Font2 font;
    private final Color2 textColor = Color2.BLACK;
    /**
     * This is a bit position, which puts 1 << 17 = 131072 into /Ff.
     */
    private final static byte optionFlag = 17;
    private final static int paddingValue = 10;
    private final static int verticalPadding = 2;


    public ListBoxWidget(PdfPage page, ItemList itemList) {
        super(page, itemList);
        selectedIndex = itemList.getIndex();
        options = itemList.getItems();
        font = itemList.getItemFont();
        expandRect();
        buildAppearance();
    }

    @Override
    protected int getFieldType() {
        return 2;
    }

    @Override
    protected int getFlags() {
        // Sets bit 17 on top of the base flags.
        return 1 << optionFlag | super.getFlags();
    }

    @Override
    protected void writeFieldEntries(PdfWriter writer) {
        writer.append("/Opt [");
        for (int i = 0; i < this.options.size(); i++) {
            writer.writeString(this.options.get_Item(i));
            writer.space();
        }
        writer.append("]");

        // The selected index is used directly to pick the option written to /V.
        writer.writeStringEntry("/V", this.options.get_Item(this.selectedIndex));
        writer.write("/DA", buildDefaultAppearance(this.font, this.textColor), false);

        writer.append("/AP");
        writer.openDictionary();

        writer.writeKey("/N");
        writer.append(this.appearance.getReference());

        writer.closeDictionary();
    }

    @Override
    protected void writeAppearanceStream(PdfWriter writer) {
        this.appearance.write(writer);
    }

    private void expandRect() {
        // Despite its name, left holds the new right edge, 10 points past the element, and top
        // holds the new bottom edge, 2 points below it.
        float left = getRect().getRight() + paddingValue;
        float top = getRect().getBottom() + verticalPadding;
        if (top > this.page.getHeight()) {
            top = this.page.getHeight();
        }
        if (left > this.page.getWidth()) {
            left = this.page.getWidth();
        }
        // Each new edge is clamped to the page size. For example, left 50, top 100, right 150,
        // bottom 120 on a 612 by 792 page becomes left 50, top 100, right 160, bottom 122.
        this.copyRectTo(FloatRectangle.fromLTRB(getRect().getLeft(), getRect().getTop(), left, top).copy());
    }

    private void buildAppearance() {
        this.appearance = new AppearanceForm(document);
        // The bbox must be set before the content is built, because buildAppearanceContent reads
        // it to draw the border.
        this.appearance.copyBBoxTo(new FloatRectangle(0, 0, getRect().getWidth(), getRect().getHeight()));
        this.appearance.setContent(buildAppearanceContent());
    }

    private ByteStream buildAppearanceContent() {
        ByteStream stream = new ByteStream();
        TokenWriter writer = new TokenWriter(stream);

        FormWidget.writeBorder(writer, this.appearance.getBBox().copy());
        FormWidget.beginTextBlock(writer);

        FormWidget.setTextColor(writer, this.textColor);
        FontResource fontResource = this.writeFontSelection(writer, this.font);

        // The first baseline sits one point plus the font size below the top, e.g. height 22 and
        // size 12 give a y of 9.
        FormWidget.writeTextMatrix(writer, getRect().getHeight() - this.font.getSize() - 1);

        // Position 0 0 keeps the text at the matrix origin, and only the selected item is drawn.
        FormWidget.writeTextPosition(writer, 0, 0);
        FormWidget.writeText(writer, this.options.get_Item(this.selectedIndex), fontResource);

        FormWidget.endTextBlock(writer);
        return stream;
    }
}
