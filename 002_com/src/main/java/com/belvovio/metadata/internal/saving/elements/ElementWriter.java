/*
 * Turns form element descriptions into AcroForm fields on an open PdfDocument. writeElement picks
 * one of three private writers by the element's runtime type. Each writer builds a field bound to
 * the element's page and name, lets the element populate the shared properties, and copies the
 * type-specific options. Last, it registers the field with the document's AcroForm on that page.
 */
package com.belvovio.metadata.internal.saving.elements;

import com.belvovio.metadata.internal.pdf.CheckBoxField;
import com.belvovio.metadata.internal.pdf.FormField;
import com.belvovio.metadata.internal.pdf.MarkerRegistry;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;

/**
 * Writes elements to pdf acroform
 */
public final class ElementWriter {

    /**
     * Writes element to acroform
     *
     * @param pdf     the pdf document
     * @param element the element to write
     */
    public static void writeElement(final PdfDocument pdf, final FormElement element) {
        // Types are tried in the order text field, list field, check box, and the first match
        // returns. CastHelper.cast yields null for a non-matching element, and an element of any
        // other type is ignored with nothing written.
        TextFieldElement textFieldElement = CastHelper.cast(element, TextFieldElement.class);
        if (textFieldElement != null) {
            ElementWriter.writeShape(pdf, textFieldElement);
            return;
        }
        ListFieldElement listFieldElement = CastHelper.cast(element, ListFieldElement.class);
        if (listFieldElement != null) {
            ElementWriter.writeCollection(pdf, listFieldElement);
            return;
        }
        CheckBoxElement checkBoxElement = CastHelper.cast(element, CheckBoxElement.class);
        if (checkBoxElement != null) {
            ElementWriter.writeCheckBox(pdf, checkBoxElement);
            return;
        }
    }

    private static void writeShape(final PdfDocument pdf, final TextFieldElement textFieldElement) {
        // The field is tied to the page looked up by the element's page number, and the same
        // number is later passed to addField.
        FormField textField = new FormField(pdf.getResources().getPage(textFieldElement.getPageNumber()),
                textFieldElement.getName());
        textFieldElement.populate(textField);
        // Each optional setting is read from the first slot of the array its getter returns; a
        // null slot means unset and leaves the field's own default in place.
        if (textFieldElement.getMultiline()[0] != null) {
            textField.setMultiline(textFieldElement.getMultiline()[0]);
        }
        if (textFieldElement.getSpellCheck()[0] != null) {
            textField.setSpellCheck(textFieldElement.getSpellCheck()[0]);
        }
        if (textFieldElement.getComb()[0] != null) {
            textField.setComb(textFieldElement.getComb()[0]);
        }
        if (textFieldElement.getMaxLength()[0] != null) {
            textField.setMaxLength(textFieldElement.getMaxLength()[0]);
        }

        // Registration comes last so the field is added with all of its options already applied.
        pdf.getAcroForm().addField(textField, textFieldElement.getPageNumber());
    }

    private static void writeCollection(PdfDocument pdf, final ListFieldElement listFieldElement) {
        MarkerRegistry listField = new MarkerRegistry(pdf.getResources().getPage(listFieldElement.getPageNumber()),
                listFieldElement.getName());
        listFieldElement.populate(listField);
        if (listFieldElement.getMultiSelect()[0] != null) {
            listField.setMultiSelect(listFieldElement.getMultiSelect()[0]);
        }
        // Options are added in list order, so their positions line up with the index passed to
        // setSelectedIndex below; a null or empty list adds none.
        if (listFieldElement.getOptions() != null && listFieldElement.getOptions().size() > 0) {
            for (String option : listFieldElement.getOptions()) {
                listField.addOption(option);
            }
        }
        // A selected index is applied only when it is present and not greater than the option
        // count; with three options an index of 5 is skipped while 2 is applied.
        boolean isSelectedIndexSet = listFieldElement.getSelectedIndex() != null &&
                listFieldElement.getSelectedIndex()[0] <= listFieldElement.getOptions().size();
        if (listFieldElement.getSelectedIndex() != null && isSelectedIndexSet) {
            listField.setSelectedIndex(listFieldElement.getSelectedIndex()[0]);
        }

        pdf.getAcroForm().addField(listField, listFieldElement.getPageNumber());
    }

    private static void writeCheckBox(PdfDocument pdf, final CheckBoxElement checkBoxElement) {
        CheckBoxField checkBoxField = new CheckBoxField(pdf.getResources().getPage(checkBoxElement.getPageNumber()),
                checkBoxElement.getName());
        checkBoxElement.populate(checkBoxField);

        // The checked state is copied only when its slot is set, like the text field options,
        // while the caption style is copied whenever its array is present.
        if (checkBoxElement.getChecked()[0] != null) {
            checkBoxField.setChecked(checkBoxElement.getChecked()[0]);
        }
        if (checkBoxElement.getCaptionStyle() != null) {
            checkBoxField.setCaptionStyle(checkBoxElement.getCaptionStyle()[0]);
        }
        pdf.getAcroForm().addField(checkBoxField, checkBoxElement.getPageNumber());
    }
}
