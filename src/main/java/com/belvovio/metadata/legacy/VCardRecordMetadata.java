package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ag;

import java.lang.reflect.Array;

/**
 * WARNING! THIS CLASS IS PART OF LEGACY API AND IS DEPRECATED!
 * Represents VCard Record section metadata properties
 */
@Deprecated
public abstract class VCardRecordMetadata extends VCardBaseMetadata {

    /**
     * The record type name.
     */
    private String typeName;

    /**
     * Gets the group name of the record.
     *
     * @return Returns the group name of the record
     */
    public final String getGroup() {
        return getPropertyValue(GROUP_PROPERTY).toStringOrNull();
    }

    /**
     * Sets the group name of the record.
     */
    final void setGroup(String value) {
        set(GROUP_PROPERTY, value);
    }

    /**
     * Gets the value parameters
     */
    public final String[] getValueParameters() {
        return getPropertyValue("VALUE").toStringArray();
    }

    /**
     * Gets the preference parameter. 
     */
    public final Integer getPrefParameter() {
        return getPropertyValue("PREF").toInt();
    }

    /**
     * When hasValue() is false, PREF is written as 0 rather than removed.
     */
    final void setPrefParameter(ag<Integer> value) {
        set("PREF", value.hasValue() ? value.getValue().intValue() : 0);
    }

    /**
     * Gets the alternate identifier parameter.
     */
    public final String getAltIdParameter() {
        return getParameter(ALT_ID_PROPERTY, String.class);
    }

    /**
     * Gets types parameters.
     */
    public final String[] getTypeParameters() {
        return getPropertyValue("TYPE").toStringArray();
    }

    /**
     * Gets the encoding parameter.
     */
    public final String getEncodingParameter() {
        return getParameter("ENCODING", String.class);
    }

    /**
     * Gets the language parameter.
     */
    public final String getLanguageParameter() {
        return getParameter("LANGUAGE", String.class);
    }

    /**
     * Gets the anon parameters.
     */
    public final String[] getAnonymParameters() {
        return getPropertyValue("ANONYMPARAMETERS").toStringArray();
    }

    /**
     * Returns a value indicating the type of content of current record.
     *
     * @return Returns a value indicating the type of content of current record.
     */
    public abstract int getContentType();

    final String getTypeName()
    {
        return this.typeName;
    }

    private void setTypeName(String value)
    {
        this.typeName = value;
    }

    static final String GROUP_PROPERTY = "GROUP";
    static final String ALT_ID_PROPERTY = "ALTID";

    /**
     * The type name is also the key under which subclasses such as VCardTextRecordMetadata store
     * the record value. It is therefore set here, before any subclass constructor code runs.
     */
    VCardRecordMetadata(String typeName) {
        setTypeName(typeName);
    }

    /**
     * Preference lookup. An explicit PREF value wins. Otherwise PREF listed among the anonymous or
     * TYPE parameters counts as 1. Otherwise the result is 100. getRecord treats 1 as the
     * preferred record.
     */
    final int getPreference() {
        Integer prefValue = getPrefParameter();
        if (prefValue != null)
            return prefValue;

        // check for parameters list
        if (getAnonymParameters() != null && VCardStrings.containsIgnoreCase(getAnonymParameters(), "PREF"))
            return 1;

        // check for parameters list
        if (getTypeParameters() != null && VCardStrings.containsIgnoreCase(getTypeParameters(), "PREF"))
            return 1;

        return 100;
    }

    /**
     * A null parameter list counts as not containing the name. TYPE parameters are checked before
     * anonymous ones.
     */
    final boolean hasParameter(String parameterName) {
        if (getTypeParameters() != null && VCardStrings.containsIgnoreCase(getTypeParameters(), parameterName))
            return true;

        if (getAnonymParameters() != null && VCardStrings.containsIgnoreCase(getAnonymParameters(), parameterName))
            return true;

        return false;
    }

    /**
     * Only the first value of a multi-valued parameter is returned. The result is null when the
     * raw value gives no array of parType or the array is empty.
     */
    final <T> T getParameter(String parameterName, Class<T> parType) {
        Object[] paramValues = (Object[])c.as(
                getPropertyValue(parameterName).getRawValue(),
                Array.newInstance(parType, 0).getClass()
        );

        if (paramValues != null && paramValues.length > 0)
            return (T) paramValues[0];

        return null;
    }

}
