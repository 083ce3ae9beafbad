package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the collection operations of a group of form fields that have the same name and
 * contain data for fields of the same type.
 */
class FieldCollection extends FieldBase {
    /**
     * Gets the number of widget fields.
     *
     * @return The number of widget fields.
     **/
    @Override
    public int getCount() {
        // A field with no /Kids reports 0 widgets.
        return fieldDic.containsKey("Kids") ? fieldDic.get("Kids").asArray().getCount() : 0;
    }

    /**
     * Retrieves a child from the field tree by index.
     *
     * @param index The index of the item.
     * @return FieldWidgetBase object with the given index.
     */
    @Override
    public FieldWidgetBase getKid(int index) {
        // index goes to WidgetField unchanged. WidgetField reads Kids[index - 1], so 1 selects the
        // first kid.
        return (FieldWidgetBase) new WidgetField(fieldDic, index, (FormField) formField);
    }

    @Override
    public FieldWidgetBase findField(String fullName) {
        return findFieldByName(fullName);
    }

    /**
     * Export values from /Opt are searched across all kids first, then on-state appearance names.
     * The first match wins; null if none matches.
     */
    private FieldWidgetBase findFieldByName(String fullName) {
        FieldWidgetBase field = null;

        PdfArray annots = fieldDic.get("Kids").asArray();
        for (int i = 1; i <= annots.getCount(); i++) {
            if (StringHelper.isEqualOrdinal(WidgetField.getExportValue(fieldDic, i), fullName)) {
                field = new WidgetField(fieldDic, i, (FormField) formField);
                return field;
            }
        }
        for (int i = 1; i <= annots.getCount(); i++) {
            if (StringHelper.isEqualOrdinal(WidgetField.getOnValue(fieldDic, i), fullName)) {
                field = new WidgetField(fieldDic, i, (FormField) formField);
                return field;
            }
        }
        return field;
    }

    FieldCollection(PdfDictionary fieldDic, FormField form) {
        super(fieldDic, form);
    }
}
