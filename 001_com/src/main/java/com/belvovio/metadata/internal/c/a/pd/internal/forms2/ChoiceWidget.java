/*
 * Builds a combo-box form field. The constructor reads the selected index, option list and font
 * from the rendering model, widens the field bounds, then draws the selected option into an
 * AppearanceForm. When the field is written, writeAppearance emits the option list, current value,
 * default appearance string and an /N reference to that form, and writeResources writes the form's
 * content. The appearance is built once, at construction, from the bounds as they stand at that
 * point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class ChoiceWidget extends FormField {
    private final int selectedIndex;
    private final GenericList<String> options;
    private AppearanceForm appearance;
    private final ApsFont font;
    private final DrColor textColor = DrColor.BLACK;
    private static final byte fieldFlags = 17;
    private static final int horizontalPadding = 10;
    private static final int verticalPadding = 2;

    /**
     * initBounds must run before buildAppearance, since the appearance box is sized from the
     * widened bounds.
     */
    public ChoiceWidget(Page2 page, FormComboBox formComboBox) {
        super(page, formComboBox);
        this.selectedIndex = formComboBox.getSelectedIndex();
        this.options = formComboBox.getOptions();
        this.font = formComboBox.getFont();
        initBounds();
        buildAppearance();
    }

    @Override
    protected int getFieldType() {
        return 2;
    }

    @Override
    protected int getFlags() {
        // Adds the 131072 bit (1 << 17) to whatever flags the base field sets.
        return 131072 | super.getFlags();
    }

    @Override
    protected void writeAppearance(PdfObjectWriter writer) {
        // Each option is followed by a space, so the array closes after a trailing space.
        writer.write("/Opt [");
        for (int i = 0; i < this.options.size(); i++) {
            writer.writeValue(this.options.get_Item(i));
            writer.writeSpace();
        }
        writer.write("]");
        // Assumes selectedIndex is a valid index into options; the same entry is drawn in the
        // appearance stream.
        writer.writeStringEntry("/V", this.options.get_Item(this.selectedIndex));
        writer.write("/DA", buildFontOperator(this.font, this.textColor), false);
        writer.write("/AP");
        writer.beginDictionary();
        writer.writeName("/N");
        writer.write(this.appearance.getReference());
        writer.endDictionary();
    }

    @Override
    protected void writeResources(PdfObjectWriter writer) {
        this.appearance.writeContent(writer);
    }

    // Widens the field to leave room for the text, clamped to the page size.
    private void initBounds() {
        // Example: bounds from (50, 100) to (200, 120) on a 612 by 792 page become (50, 100) to
        // (210, 122); a right edge of 605 would become 615 and be clamped to 612.
        float right = getBounds().getRight() + 10.0f;
        float top = getBounds().getTop() + 2.0f;
        if (top > pageSize.getHeight()) {
            top = pageSize.getHeight();
        }
        if (right > pageSize.getWidth()) {
            right = pageSize.getWidth();
        }
        setBounds(RectangleF2.create(getBounds().getLeft(), getBounds().getBottom(), right, top).copy());
    }

    private void buildAppearance() {
        this.appearance = new AppearanceForm(this.document);
        // The box starts at the origin, so the form draws relative to the field's lower-left
        // corner.
        this.appearance.setBoundingBox(new RectangleF2(0.0f, 0.0f, getBounds().getWidth(), getBounds().getHeight()));
        // The appearance field is assigned before buildContentStream runs because that method
        // reads its bounding box.
        this.appearance.setContentStream(buildContentStream());
    }

    private MemoryStream2 buildContentStream() {
        MemoryStream2 memoryStream = new MemoryStream2();
        ContentStreamWriter contentStreamWriter = new ContentStreamWriter(memoryStream);
        writeBorderRect(contentStreamWriter, this.appearance.getBoundingBox().copy());
        writeSaveState(contentStreamWriter);
        writeFillColor(contentStreamWriter, this.textColor);
        PdfFont pdfFont = writeFontSelection(contentStreamWriter, this.font);
        // The offset is the bounds height minus the font size minus one; a 20-unit-high field with
        // a 12-point font gives 7.
        writeTranslate(contentStreamWriter, (getBounds().getHeight() - this.font.getSize()) - 1.0f);
        writeMoveTo(contentStreamWriter, 0.0f, 0.0f);
        writeText(contentStreamWriter, this.options.get_Item(this.selectedIndex), pdfFont);
        // Restores the state saved before the color and font changes; the border is drawn outside
        // that save/restore pair.
        writeRestoreState(contentStreamWriter);
        return memoryStream;
    }
}
