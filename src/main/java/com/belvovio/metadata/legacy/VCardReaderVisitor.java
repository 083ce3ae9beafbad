/*
 * Holds the per-property state used while reading vCard text. Parameter values are applied one by
 * one into a Context, property values are normalized, and the collected PREF is written onto a
 * record. applyParameter and normalizeValue both set fields of the shared context and applyPref
 * reads it, so reset must be called between properties or the base64 and PREF settings carry over
 * to the next one. It also supplies default parameter values per property name, with TEL
 * defaulting to TYPE=VOICE, and splits comma-joined parameter entries.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.c.StringSwitch;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.Int64;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.SystemArray;

import java.util.Iterator;

class VCardReaderVisitor
{
    public final Context context = new Context();
    /**
     * Maps a property name to its default parameters, each a parameter name with its values; it is
     * filled once in the static block below.
     */
    private static final b<String, b<String, String[]>> defaultParams = new b<String, b<String, String[]>>();
    /**
     * Its entries are matched by applyParameter's switch in constructor order: TYPE, ENCODING,
     * PREF.
     */
    private static final StringSwitch parameterNames = new StringSwitch("TYPE", "ENCODING", "PREF");
    static
    {
        b<String, String[]> telParams = new b<String, String[]>();
        telParams.addItem("TYPE", new String[]{"VOICE"});
        defaultParams.addItem("TEL", telParams);
    }


    public VCardReaderVisitor()
    {
    }

    public final void copyTo(String name, VCardReaderCoolector<String, String> coolector)
    {
        // Properties without defaults add nothing.
        if (!defaultParams.containsKey(name))
            return;

        b<String, String[]> paramDef = defaultParams.get_Item(name);
        Iterator iterator = paramDef.cFP();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair<String, String[]> kvp = (KeyValuePair<String, String[]>) iterator.next();
                // addAll appends to any values the coolector already holds for the parameter. For
                // TEL, if TYPE=HOME was added first, TYPE ends up with HOME and VOICE.
                coolector.addAll(kvp.getKey(), kvp.getValue());
            }
        }
        finally
        {
            if (c.is(iterator, R.class))
                ((R)iterator).dispose();
        }
    }

    public final void reset()
    {
        context.reset();
    }

    /**
     * Returns the original array unless a comma-containing entry has a
     * VCardParameters.parameterNames name on both sides of its first comma; then the copy keeps all
     * originals and appends both halves.
     */
    public final String[] split(String[] rawParams)
    {
        GenericList<String> result = null;
        for (int i = 0; i <rawParams.length; ++i)
        {
            String p = rawParams[i];

            // Only the first comma is considered, so the right half may still contain more commas.
            int commaIndex = StringHelper.indexOf(p, ',');
            if (commaIndex == -1)
                continue;

            // These are the names from VCardParameters, not the local parameterNames switch. Each
            // name found on both sides appends the two halves again, so two matching names add
            // four entries. If TYPE is among the names, "TYPE=HOME,TYPE=WORK" yields the original
            // plus "TYPE=HOME" and "TYPE=WORK".
            for (String pn : com.belvovio.metadata.core.VCardParameters.parameterNames)
            {
                int ind1 = StringHelper.indexOf(p, pn, 0, commaIndex);
                int ind2 = StringHelper.indexOf(p, pn, commaIndex);
                if (ind1 != -1 && ind2 != -1)
                {
                    String lmtn = StringHelper.substring(p, 0, commaIndex);
                    String rmtn = StringHelper.substring(p, commaIndex + 1);
                    // The copy is made once, on the first split, so the input array is never
                    // altered and is returned as it is when nothing splits.
                    if (result == null)
                    {
                        result = new GenericList<String>();
                        result.appendAll(SystemArray.asList(rawParams));
                    }
                    result.addItem(lmtn);
                    result.addItem(rmtn);
                }
            }
        }

        return result != null ? result.toArray(new String[]{}) : rawParams;
    }

    public final void applyParameter(String parameterName, String[] values)
    {
        // Quotes are trimmed before the switch, even for unknown parameter names.
        VCardParameterValues.trimQuotes(values);
        switch (parameterNames.of(parameterName))
        {
            case -1:
                break;
            case 0:
                // TYPE values are upper-cased.
                VCardParameterValues.toUpper(values);
                break;
            case 1:
                // Only a single ENCODING value is used. A value other than b or base64, in any
                // case, resets the base64 flag to false.
                if (values.length != 1)
                    break;
                String encoding = values[0];
                context.setBase64Detected(VCardStrings.equalsIgnoreCase(encoding, "b") || VCardStrings.equalsIgnoreCase(encoding, "base64"));
                break;
            case 2:
                long[] pref = new long[]{0};
                // A PREF that does not parse as a long leaves the earlier value in the context.
                boolean ok = Int64.tryParse(values[0], pref);
                if (ok)
                    context.setPrefValue(new ag<Long>(Long.valueOf(pref[0])));
                break;
        }
    }

    public final String normalizeValue(String propertyType, int encoding, String value)
    {
        context.setPropertyType(propertyType);
        // KIND values are lower-cased and returned before any data-URI handling.
        if ("KIND".equals(propertyType))
        {
            return StringHelper.toLower(value);
        }

        // Other values pass through unchanged unless encoding is 2 and the value starts with
        // "data:" in any case.
        if (encoding != 2 || !VCardStrings.startsWithIgnoreCase(value, "data:"))
            return value;

        int base64Index = StringHelper.indexOf(value, "base64");
        if (base64Index == -1)
            return value;

        // The header is stripped only when the first comma directly follows the first "base64".
        // For "data:text/plain;base64,..." the word starts at index 16 and the comma sits at 22 =
        // 16 + 6, so the text after the comma is returned and base64 is flagged.
        int commaIndex = StringHelper.indexOf(value,',');
        if (commaIndex != -1 && commaIndex == base64Index + "base64".length())
        {
            context.setBase64Detected(true);
            return StringHelper.substring(value, commaIndex+1);
        }
        return value;
    }

    public final void applyPref(VCardRecordMetadata record)
    {
        // Without a parsed PREF the record is left as it is; otherwise the long is narrowed to an
        // int with intValue.
        if (context.getPrefValue().hasValue())
            record.setPrefParameter(new ag<Integer>(Integer.valueOf(context.getPrefValue().getValue().intValue())));
    }

    public static class Context
    {
        private boolean base64Detected;
        private ag<Long> prefValue = new ag<Long>();
        private String propertyType;
        public Context()
        {
        }

        public final boolean getBase64Detected()
        {
            return base64Detected;
        }

        public final void setBase64Detected(boolean _base64Detected)
        {
            this.base64Detected = _base64Detected;
        }

        public final ag<Long> getPrefValue()
        {
            return prefValue.cFc();
        }

        public final void setPrefValue(ag<Long> _prefValue)
        {
            this.prefValue = _prefValue.cFc();
        }

        public final String getPropertyType()
        {
            return propertyType;
        }

        public final void setPropertyType(String _propertyType)
        {
            this.propertyType = _propertyType;
        }

        public final void reset()
        {
            // Clears all three fields, so the next property starts without base64, PREF or a
            // property type.
            setBase64Detected(false);
            setPrefValue(new ag<Long>());
            setPropertyType(null);
        }
    }

}
