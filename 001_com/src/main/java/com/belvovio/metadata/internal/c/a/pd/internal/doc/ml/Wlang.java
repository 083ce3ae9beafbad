/*
 * Holds up to three language names, val, fareast and bidi, decoded from Sprm codes, and reports
 * whether any of them has been set. accept turns each numeric language id into a culture name and
 * raises the initialized flag. getAttributes writes the three names, with fareast emitted under
 * the name eastAsia.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

public class Wlang implements IInitalized, IXmlWordProperties {
    private String val;
    private String fareast;
    private String bidi;
    private boolean initialized;

    public String getVal() {
        return val;
    }

    public void setVal(String value) {
        val = value;
    }

    public String getFareast() {
        return fareast;
    }

    public void setFareast(String value) {
        fareast = value;
    }

    public String getBidi() {
        return bidi;
    }

    public void setBidi(String value) {
        bidi = value;
    }

    /**
     * Returns the CultureInfo name for the id, or "en-US" when CultureInfo throws
     * InvalidDataException2. Any other exception still propagates to the caller.
     */
    static String toLanguageName(int lcid) {
        String name = "en-US";
        try {
            name = new CultureInfo(lcid).toString();
        } catch (InvalidDataException2 ignored) {
        }

        return name;
    }

    /**
     PRL accepter*/
    public boolean accept(Sprm prl) {
        boolean result = true;
        switch (prl.getSprmCode().getValue()) {
            case 18541: //0x486D;
            case 18547: //0x4873;
            {
                // The operand is cut to its low 16 bits and sign-extended, so ids of 0x8000 and
                // above reach CultureInfo as negative numbers.
                val = toLanguageName((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            case 18542: //0x486E;
            case 18548: //0x4874;
            {
                fareast = toLanguageName((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            case 18527: //0x485F;
            {
                bidi = toLanguageName((short) BitConverter.toInt32(prl.getOperandBytes(), 0));
                break;
            }
            default:
                result = false;
        }

        // The flag only goes from false to true, on the first handled Sprm, and nothing in this
        // class resets it.
        if (result && !initialized) {
            initialized = true;
        }

        return result;
    }


    @Override
    public boolean isInitilized() {
        return initialized;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<>();
        list.addItem(new XmlWordAttribute("val", val));
        list.addItem(new XmlWordAttribute("eastAsia", fareast));
        list.addItem(new XmlWordAttribute("bidi", bidi));
        XmlWordAttribute[] arr = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get_Item(i);
        }

        return arr;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
