/*
 * Collects the interactive form fields and fonts of one PDF document and writes them as a single
 * form dictionary object. The add methods wrap a render node in a TextField, CheckBox or
 * ChoiceWidget. Each new field is added to its page's annotations and indexed by its generated
 * field name. accept2 writes the form dictionary, with a /Fields array of references built from
 * that index and a font resource dictionary from the fonts map, then lets each field write its own
 * object after it. addFont fills the fonts map and writeFonts reads it, both keyed by resource
 * name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms2;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts2.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfResourceObject;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class AcroForm extends PdfResourceObject {
    /**
     * Keyed by the field name that FormField builds; addField refuses a name that is already
     * present.
     */
    private final Dictionary<String, FormField> fields;
    /**
     * Keyed by resource name, so a later addFont whose font has the same resource name replaces
     * the earlier entry.
     */
    private final Dictionary<String, PdfFont> fonts = new Dictionary<>();

    public AcroForm(PdfDocument document) {
        super(document);
        fields = new Dictionary<>();
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Fields", buildFieldsArray());
        writeFonts(writer, "");
        writer.endDictionary();
        writer.endObject();

        // Field objects are written only after the form object is closed, so each field is a
        // separate object that the /Fields array points to by reference.
        for (FormField field : fields.getValues()) {
            field.accept2(writer);
        }
    }

    public void writeFonts(ContentStreamWriter writer, String name) {
        // With no fonts nothing at all is written, not even the name prefix, so callers never get
        // an empty /Font dictionary.
        if (fonts.size() == 0)
            return;

        writer.write(name);
        writer.beginDictionary();
        writer.write("/Font");
        writer.beginDictionary();

        for (PdfFont font : fonts.getValues()) {
            writer.writeEntry(StringHelper.format("/{0}", new Object[]{font.getResourceName()}), font.getReference());
        }

        writer.endDictionary();
        writer.endDictionary();
    }

    public void addTextField(FormFieldText node, Page2 page) {
        addField(new TextField(page, node));
    }

    public void addCheckBox(FormFieldCheckbox node, Page2 page) {
        addField(new CheckBox(page, node));
    }

    public void addListBox(FormComboBox field, Page2 page) {
        addField(new ChoiceWidget(page, field));
    }

    private void addField(FormField field) {
        // Field names come from FormField, which appends the object number to the node name, e.g.
        // "Name_7".
        field.getPage().addAnnotation(field);
        if (fields.containsKey(field.getFieldName()))
            throw new ArgumentException2("Names must be unique.");

        fields.addItem(field.getFieldName(), field);
    }

    private String buildFieldsArray() {
        // For fields with references refA and refB the result is "[ " + refA + " " + refB + " " +
        // " ]", so a separator always sits before the closing bracket; with no fields it is "[
        // ]".
        TextBuilder tb = new TextBuilder();
        tb.append("[ ");

        for (FormField field : fields.getValues()) {
            tb.append(field.getReference());
            tb.append(" ");
        }

        tb.append(" ]");
        return tb.toString();
    }

    public PdfFont addFont(ApsFont font) {
        // Each call creates a new PdfFont through the document's font factory, using the
        // document's font options, and stores it under its resource name before returning it.
        PdfFont pdfFont = document.getFontFactory().createFont(font, true, getDocument().getSettings().getFontOptions());
        fonts.set_Item(pdfFont.getResourceName(), pdfFont);
        return pdfFont;
    }
}
