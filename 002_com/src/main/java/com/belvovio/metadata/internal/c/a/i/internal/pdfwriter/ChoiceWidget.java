/*
 * Writes a combo-box widget: the option list, the selected value and a single appearance stream
 * that shows the selected item inside a frame. The constructor first widens the rectangle for the
 * drop-down button and only then builds the appearance, so the appearance box uses the widened
 * size. The font reaches the form through addFont twice. This happens once when setFont draws the
 * appearance and once when daString builds the /DA string during write.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.forms.ChoiceFormField;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

class ChoiceWidget extends FormWidget {
    private final int selectedIndex;
    private final ObjectList<String> items;
    private Item appearance;
    private final Font2 font;

    /**
     * Always black; used both for the drawn text and in the /DA string.
     */
    private final Color2 textColor = Color2.BLACK;

    ChoiceWidget(Brush page, ChoiceFormField field) {
        super(page, field);
        // Used directly as an index into items, for /V and for the drawn text, so it must lie
        // within the list.
        this.selectedIndex = field.getSelectedIndex();
        this.items = field.getItems();
        this.font = field.getFont();
        adjustRect();
        buildAppearance();
    }

    @Override
    protected int fieldType() {
        return 2;
    }

    // 131072 is the combo-box bit of /Ff.
    @Override
    protected int computeFlags() {
        return 131072 | super.computeFlags();
    }

    @Override
    protected void writeValue(PdfDictionary pDFDictionary) {
        // /Opt lists every item as a PDF string, separated by spaces, in list order.
        pDFDictionary.write("/Opt [");
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            pDFDictionary.writeString(this.items.get_Item(i));
            pDFDictionary.writeSpace();
        }
        pDFDictionary.write("]");
        pDFDictionary.writeStringEntry("/V", this.items.get_Item(this.selectedIndex));
        pDFDictionary.writeTextEntry("/DA", daString(this.font, this.textColor), false);
        pDFDictionary.write("/AP");
        pDFDictionary.beginDictionary();
        pDFDictionary.writeToken("/N");
        pDFDictionary.write(this.appearance.getReference());
        pDFDictionary.endDictionary();
    }

    @Override
    protected void writeAppearance(PdfDictionary pDFDictionary) {
        this.appearance.write(pDFDictionary);
    }

    // Widens the field for the drop-down button, staying inside the page.
    private void adjustRect() {
        // Example: a field whose right edge is 590 on a page 595 wide gets 600, which is clamped
        // to 595; the bottom grows by 2 with the same clamp against the page height.
        float right = getRect().getRight() + 10.0f;
        float bottom = getRect().getBottom() + 2.0f;
        if (bottom > this.page.getHeight()) {
            bottom = this.page.getHeight();
        }
        if (right > this.page.getWidth()) {
            right = this.page.getWidth();
        }
        setRect(RectangleF.ofEdges(getRect().getLeft(), getRect().getTop(), right, bottom));
    }

    private void buildAppearance() {
        this.appearance = new Item(this.saveContext);
        this.appearance.setBoundingBox(new RectangleF(0.0f, 0.0f, getRect().getWidth(), getRect().getHeight()));
        this.appearance.setContent(buildAppearanceStream());
    }

    private ByteStream buildAppearanceStream() {
        ByteStream byteStream = new ByteStream();
        StreamReader streamReader = new StreamReader(byteStream);
        drawFrame(streamReader, this.appearance.getBoundingBox());
        beginTextBlock(streamReader);
        setTextColor(streamReader, this.textColor);
        FontResource font = setFont(streamReader, this.font);
        // The baseline sits one font size plus one unit below the top: a height of 20 with
        // 12-point text gives y 7.
        setTextMatrix(streamReader, (getRect().getHeight() - this.font.getSize()) - 1.0f);
        // A zero move, since the text matrix already places the text.
        moveTextPosition(streamReader, 0.0f, 0.0f);
        showText(streamReader, this.items.get_Item(this.selectedIndex), font);
        endTextBlock(streamReader);
        return byteStream;
    }
}
