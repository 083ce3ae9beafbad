/*
 * Holds the document's form widgets and the fonts they use, and writes them as the AcroForm
 * dictionary. Each of the three add methods builds a widget, registers it on its page and keys it
 * by field name. Fonts arrive through registerFont while widgets build their appearances. write
 * emits /Fields and the /DR font resources, closes the object and then writes every widget.
 * Appearance forms also reuse writeFonts for their /Resources.
 */
package com.belvovio.metadata.internal.c.a.n.internal.acroform;

import com.belvovio.metadata.internal.components.ported.documents.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfElement;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfPage;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.PdfWriter;
import com.belvovio.metadata.internal.core.shared.platform.internal.pdf.TokenWriter;
import com.belvovio.metadata.internal.components.ported.documents.internal.fonts.FontResource;
import com.belvovio.metadata.internal.components.ported.documents.system.collections.Generic.SortedList;
import com.belvovio.metadata.internal.components.ported.documents.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.drawing2.Annotation2;
import com.belvovio.metadata.internal.drawing2.ItemList;
import com.belvovio.metadata.internal.drawing2.Marker;
import com.belvovio.metadata.internal.components.ported.documents.internal.strings.TextBuilder;

public class FieldCollection extends PdfElement {
    /**
     * Keyed by field name so that addWidget can detect duplicates.
     */
    private final SortedList<String, FormWidget> widgets = new SortedList<>();
    /**
     * Keyed by resource name, so a second registration under the same name replaces the first
     * instead of adding another entry.
     */
    private final SortedList<String, FontResource> fonts = new SortedList<>();

    public FieldCollection(PdfDocument document) {
        super(document);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.write(this);
        writer.openDictionary();

        writer.writeEntry("/Fields", buildFieldsArray());
        // /DR lists only fonts registered so far. Text and list box widgets register their fonts
        // in their constructors, while building appearances, so those fonts are already present at
        // this point.
        writeFonts(writer, "/DR");

        writer.closeDictionary();
        writer.endObject();
        // Widgets are written after the AcroForm object is closed, so each becomes its own object
        // referenced from /Fields.
        for (FormWidget field : widgets.getValues())
            field.write(writer);
    }

    public void writeFonts(TokenWriter writer, String text) {
        // With no fonts nothing is written, not even the key, so a form without fonts gets no /DR
        // and its appearances get no /Resources.
        if (fonts.size() == 0)
            return;

        writer.append(text);
        writer.openDictionary();
        writer.append("/Font");
        writer.openDictionary();
        for (FontResource tmpName : fonts.getValues())
            writer.writeEntry(StringUtils.format("/{0}", tmpName.getResourceName()), tmpName.getReference());
        writer.closeDictionary();
        writer.closeDictionary();
    }

    public void addTextField(Annotation2 annotation2, PdfPage page) {
        addWidget(new TextBoxWidget(page, annotation2));
    }

    public void addCheckBox(Marker marker, PdfPage page) {
        addWidget(new CheckBoxWidget(page, marker));
    }

    public void addListBox(ItemList itemList, PdfPage page) {
        addWidget(new ListBoxWidget(page, itemList));
    }

    private void addWidget(FormWidget widget) {
        // For a duplicate name, ArgumentException is thrown only after the widget has already been
        // added to its page's annotations.
        widget.getPage().addAnnotation(widget);
        if (widgets.containsKey(widget.getFieldName()))
            throw new ArgumentException("Names must be unique.");

        widgets.addItem(widget.getFieldName(), widget);
    }

    private String buildFieldsArray() {
        // With references A and B the result is "[ A B  ]", and with no widgets it is "[  ]".
        TextBuilder widgetRefs = new TextBuilder();
        widgetRefs.append("[ ");
        for (FormWidget field : widgets.getValues()) {
            widgetRefs.append(field.getReference());
            widgetRefs.append(" ");
        }
        widgetRefs.append(" ]");
        return widgetRefs.toString();
    }

    public FontResource registerFont(Font2 font2) {
        FontResource tmpName = document.getFonts().addFont(font2, true, getDocument().getResources().getDefaultEncoding());
        fonts.set_Item(tmpName.getResourceName(), tmpName);
        return tmpName;
    }


}
