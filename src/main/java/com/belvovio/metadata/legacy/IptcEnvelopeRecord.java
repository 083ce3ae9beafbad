/*
 * Exposes the envelope data set as typed properties, each bound to a fixed tag id inside this set.
 * Getters go through getPropertyOrEmpty and convert the resulting PropertyValue with toInt,
 * toString or toDateTime. Setters pass the tag id and value to the inherited set.
 * IptcDataSetCollection creates this subclass for the envelope number and casts to it in
 * getEnvelopeRecord.
 */
package com.belvovio.metadata.legacy;

import java.util.Date;

@Deprecated
public final class IptcEnvelopeRecord extends IptcDataSet {
    public IptcEnvelopeRecord() {
        // The envelope number goes to the base so this record matches the number under which the
        // collection stores and casts it.
        super(IptcDataSetType.EnvelopeRecord);
    }

    public final Integer getModelVersion() {
        // Every getter and setter pair must use the same tag id. For example, ModelVersion uses 0
        // and Destination uses 5. A mismatch would read one tag and write another.
        return getValueAt(0).toInt();
    }

    public final void setModelVersion(Integer value) {
        setValue(0, value);
    }

    public final String getDestination() {
        return getValueAt(5).toString();
    }

    public final void setDestination(String value) {
        setValue(5, value);
    }

    public final Integer getFileFormat() {
        return getValueAt(20).toInt();
    }

    public final void setFileFormat(Integer value) {
        setValue(20, value);
    }

    public final Integer getFileFormatVersion() {
        return getValueAt(22).toInt();
    }

    public final void setFileFormatVersion(Integer value) {
        setValue(22, value);
    }

    public final String getServiceIdentifier() {
        return getValueAt(30).toString();
    }

    public final void setServiceIdentifier(String value) {
        setValue(30, value);
    }

    public final Integer getEnvelopeNumber() {
        return getValueAt(40).toInt();
    }

    public final void setEnvelopeNumber(Integer value) {
        setValue(40, value);
    }

    public final String getProductID() {
        return getValueAt(50).toString();
    }

    public final void setProductID(String value) {
        setValue(50, value);
    }

    public final Integer getEnvelopePriority() {
        return getValueAt(60).toInt();
    }

    public final void setEnvelopePriority(Integer value) {
        setValue(60, value);
    }

    /**
     * The value is read as a Date through toDateTime, while the other getters use toInt or
     * toString.
     */
    public final Date getDataSent() {
        return getValueAt(70).toDateTime();
    }

    /**
     * null is passed through unchanged to set.
     */
    public final void setDataSent(java.util.Date value) {
        setValue(70, value);
    }

    /**
     * All getters share this helper, so an absent tag goes through getPropertyOrEmpty here.
     */
    private PropertyValue getValueAt(int tagId) {
        return getPropertyOrEmpty(tagId).getValue();
    }

    /**
     * Setters take Object, so the value's runtime type is passed on to set unchanged.
     */
    private void setValue(int tagId, Object value) {
        set(tagId, value);
    }
}
