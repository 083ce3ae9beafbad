package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.engine.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Represents a field in the document’s form.
 */
class WidgetField extends FieldWidgetBase {
    /**
     * Gets the fully qualified name of the field.
     *
     * @return The fully qualified name of the field.
     **/
    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Gets the value of the widget at this field's index.
     *
     * @return The value of the field.
     **/
    @Override
    public String getValue() {
        // This is the kid's on-state name from its appearance, returned whether or not the widget
        // is currently on.
        return getOnValue(fieldDic, fieldIndex);
    }

    /**
     * Represents if field checked or not (applicable for checkboxes and radio button groups).
     *
     * @return If field checked - true otherwise - false.
     **/
    @Override
    public boolean isChecked() {
        return isOn();
    }

    /**
     * Gets the index of the field.
     *
     * @return The index of the field.
     **/
    @Override
    public int getIndex() {
        return fieldIndex;
    }

    //For widget fields returns its value
    static String getOnValue(PdfDictionary dic, int index) {
        String retVal = StringHelper.Empty;
        // index is 1-based: index 1 reads the first element of /Kids.
        EngineObject ap = dic.get("Kids").asArray().get(index - 1).asDictionary().get("AP");
        if (ap != null && ap.isDictionary()) {
            EngineObject n = ap.asDictionary().get("N");
            if (n.isDictionary()) {
                Iterator iterator = n.asDictionary().getKeys().iterator();
                // The first /AP /N key other than "Off" is taken as the on state. The result is an
                // empty string when there is no /AP dictionary or no such key.
                while (iterator.hasNext()) {
                    String v = (String) iterator.next();
                    if (!"Off".equals(v)) {
                        retVal = v;
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    //For widget fields returns its export value or value
    static String getExportValue(PdfDictionary dic, int index) {
        String retVal = null;

        // An /Opt item may be a string, or an array whose first item is the export value. Returns
        // null when /Opt is absent or neither form applies.
        if (dic.containsKey("Opt")) {
            if (dic.get("Opt").isArray() && dic.get("Opt").asArray().get(index - 1).isString()) {
                retVal = dic.get("Opt").asArray().get(index - 1).asString().getDecodedString();
            } else if (dic.get("Opt").asArray().get(index - 1).isArray() && dic.get("Opt").asArray().get(index - 1).asArray().get(0).isString()) {
                retVal = dic.get("Opt").asArray().get(index - 1).asArray().get(0).asString().getDecodedString();
            }
        }

        return retVal;
    }

    /**
     * Checks filled widget state
     **/
    boolean isOn() {
        boolean retVal = false;
        EngineObject engAppdWidget = null;
        PdfArray annots = fieldDic.get("Kids").asArray();

        // Every kid is visited, but only kid fieldIndex - 1 can set the result. It counts as on
        // when its /AS is a name other than "Off".
        for (int i = 0; i < annots.getCount(); i++) {
            engAppdWidget = annots.get(i).asDictionary().get("AS");
            if (engAppdWidget != null) {
                if (engAppdWidget.isName() && !"Off".equals(engAppdWidget.asName().getValue()) && fieldIndex - 1 == i) {
                    retVal = true;
                }
            }
        }

        return retVal;
    }

    WidgetField(PdfDictionary fieldDic, int fieldIndex, FormField form) {
        super(fieldDic, fieldIndex, form);
    }
}
