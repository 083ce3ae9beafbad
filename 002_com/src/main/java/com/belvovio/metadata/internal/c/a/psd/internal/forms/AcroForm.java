/*
 * Collects a document's form fields and the fonts their appearances use, then writes one form
 * dictionary followed by each field object. Fields enter only through the three add methods. Each
 * method wraps a page-model element in a field subclass, attaches it to its page as an annotation
 * and stores it under its generated name. Fonts enter through registerFont, which fields call
 * while building appearance strings. The /Fields array and the /DR resources are both built from
 * these two maps when write runs.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.FieldMap;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.SizedElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.TextBlock;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.elements.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.FontMap;
import java.util.Iterator;

class AcroForm extends PdfObject {

    /**
     * Keyed by field name; addField throws on a second field with the same name, so each key holds
     * one field.
     */
    private final FieldMap fields = new FieldMap();
    /**
     * Keyed by each font's resource name, the same name that appearance strings write after a
     * slash.
     */
    private final FieldMap fonts = new FontMap();


    AcroForm(PdfContext pdfContext) {
        super(pdfContext);
    }


    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Fields", buildFieldsArray());
        writeDefaultResources(writer, "/DR");
        writer.endDictionary();
        writer.endObject();

        // Field objects are written only after the form dictionary is closed, so each is its own
        // object that a /Fields reference points to.
        Iterator iterator = fields.values().iterator();
        while (iterator.hasNext())
            ((FormField) iterator.next()).write(writer);
    }


    void writeDefaultResources(ContentStreamWriter writer, String name) {
        // With no registered fonts the whole /DR entry is left out rather than written empty.
        if (fonts.size() == 0)
            return;

        writer.writeString(name);
        writer.beginDictionary();
        writer.writeString("/Font");
        writer.beginDictionary();

        Iterator iterator = fonts.values().getIterator();
        while (iterator.hasNext()) {
            PdfObject font = (PdfObject) iterator.next();
            // Prefixes a slash to make the name key, so a resource name F1 gives the key /F1.
            String key = StringFormatter.format("/{0}", new Object[]{font.getResourceName()});
            writer.writeEntry(key, font.getReference());
        }

        writer.endDictionary();
        writer.endDictionary();
    }


    public void addTextField(currentColor field, PdfPage page) {
        addField(new TextField(page, field));
    }


    public void addCheckBox(SizedElement field, PdfPage page) {
        addField(new CheckBoxField(page, field));
    }


    public void addChoiceField(TextBlock field, PdfPage page) {
        addField(new ChoiceField(page, field));
    }


    private void addField(FormField formField) {
        formField.getPage().addAnnotation(formField);

        if (fields.containsKey(formField.getName()))
            throw new InvalidValueException("Names must be unique.");

        fields.add(formField.getName(), formField);
    }


    private String buildFieldsArray() {
        CharBuffer2 buffer = new CharBuffer2();
        buffer.append("[ ");

        Iterator iterator = fields.values().iterator();
        while (iterator.hasNext()) {
            buffer.append(((FormField) iterator.next()).getReference());
            buffer.append(" ");
        }

        // Each reference is followed by a space, so an empty field map yields "[  ]".
        buffer.append(" ]");
        return buffer.toString();
    }


    PdfFont registerFont(GradientStop font) {
        // Creates a new font object on every call, with the document's default encoding, and
        // stores it under its resource name.
        PdfFont result = context.getFontFactory().create(font, true, getContext().getSettings().getDefaultEncoding());
        fonts.put(result.getResourceName(), result);
        return result;
    }
}
