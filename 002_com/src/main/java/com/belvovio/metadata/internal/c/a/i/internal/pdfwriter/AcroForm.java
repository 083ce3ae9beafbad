/*
 * Collects the interactive form's field widgets and the fonts they use, then writes the form
 * dictionary followed by every widget object. Widgets enter through the three typed add methods.
 * Each wraps a form field in its widget class and registers the widget on its page and in the
 * fields map under its generated name. Fonts enter through addFont, which the widgets call while
 * building their appearance and default-appearance strings, and they are listed in the /DR
 * resource dictionary. /DR is written before the widgets, so fonts must already be registered when
 * write runs; the text and choice widget constructors do this through setFont.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.i.internal.forms.CheckBoxFormField;
import com.belvovio.metadata.internal.c.a.i.internal.forms.ChoiceFormField;
import com.belvovio.metadata.internal.c.a.i.internal.forms.TextFormField;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.i.internal.strings.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.utils.SortedDictionary;
import java.util.Iterator;

class AcroForm extends IntBoundValue {
    AcroForm(PdfDocumentContext pDFSaveContext) {
        super(pDFSaveContext);
    }

    @Override
    public void write(PdfDictionary pDFDictionary) {
        pDFDictionary.beginObject(this);

        pDFDictionary.beginDictionary();
        pDFDictionary.writeEntry("/Fields", buildFieldsArray());

        writeFontResources(pDFDictionary, "/DR");

        pDFDictionary.endDictionary();
        pDFDictionary.endObject();
        // Widgets are written only after this object is closed, because each one opens its own
        // object.
        Iterator it = this.fields.getValues().iterator();
        while (it.hasNext()) {
            ((FormWidget) it.next()).write(pDFDictionary);
        }
    }

    void writeFontResources(StreamReader streamReader, String str) {
        // With no fonts the /DR key is left out entirely rather than written as an empty
        // dictionary.
        if (this.fonts.size() == 0) {
            return;
        }

        streamReader.write(str);
        streamReader.beginDictionary();
        streamReader.write("/Font");

        streamReader.beginDictionary();
        // The sorted map yields fonts ordered by resource name, producing /Font << /name ref ...
        // >> nested inside the resources dictionary.
        Iterator it = this.fonts.getValues().orderedIterator();
        while (it.hasNext()) {
            IntBoundValue next = (IntBoundValue) it.next();
            streamReader.writeEntry(StringHelper.format("/{0}", new Object[]{next.getName()}), next.getReference());
        }

        streamReader.endDictionary();
        streamReader.endDictionary();
    }

    public void addTextField(TextFormField field, Brush page) {
        addField(new TextWidget(page, field));
    }


    public void addCheckBox(CheckBoxFormField field, Brush page) {
        addField(new CheckBoxWidget(page, field));
    }


    public void addChoice(ChoiceFormField field, Brush page) {
        addField(new ChoiceWidget(page, field));
    }


    private void addField(FormWidget widget) {
        widget.getPage().addWidget(widget);

        // Keys are the generated field names, such as "email_3"; a repeated name throws
        // ArgumentException.
        if (this.fields.containsKey(widget.getFieldName())) {
            throw new ArgumentException("Names must be unique.");
        }
        this.fields.add(widget.getFieldName(), widget);
    }


    private String buildFieldsArray() {
        NumberStringBuilder numberStringBuilder = new NumberStringBuilder();
        // The /Fields value is a space-separated reference list; two widgets give "[ r1 r2  ]",
        // with their references in place of r1 and r2.
        numberStringBuilder.append("[ ");
        Iterator it = this.fields.getValues().iterator();
        while (it.hasNext()) {
            numberStringBuilder.append(((FormWidget) it.next()).getReference());
            numberStringBuilder.append(" ");
        }
        numberStringBuilder.append(" ]");
        return numberStringBuilder.toString();
    }


    FontResource addFont(Font2 font) {
        FontResource fontResource = saveContext.getFontCache().getFont(font, true, getContext().getSettings().getFontSettings());
        // Stored by resource name, which is also the name written in /DR and in the widgets' Tf
        // operators.
        this.fonts.put(fontResource.getName(), fontResource);
        return fontResource;
    }

    /**
     * Widgets keyed by field name; the order of this map drives both the /Fields array and the
     * order the widget objects are written.
     */
    private final Dictionary fields = new Dictionary();
    private final Dictionary fonts = new SortedDictionary();
}
