package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents the Application record of IPTC metadata.
 */
@Deprecated
public final class IptcApplicationRecord extends IptcDataSet {
    /**
     * Initializes a new instance of the IptcApplicationRecord class.
     */
    public IptcApplicationRecord() {
        // Record number 2 is the IPTC Application record. Properties built here carry 2 as their
        // data set number.
        super(2);
    }

    /**
     * Gets and sets the name of the creator or creators of the image. Datatype for IPTC tag 80.
     */
    public final String getByLine() {
        // Every getter reads through getPropertyOrEmpty, so an unset tag yields an empty
        // property's value rather than null from the map.
        return this.readValue(80).toString();
    }

    /**
     * Every setter goes through set, which first removes the tag. Passing null therefore clears
     * the tag and does not store a null value.
     */
    public final void setByLine(String value) {
        this.setTagValue(80, value);
    }

    /**
     * Gets and sets the title of the creator or creators of the image. Datatype for IPTC tag 85.
     */
    public final String getByLineTitle() {
        return this.readValue(85).toString();
    }

    public final void setByLineTitle(String value) {
        this.setTagValue(85, value);
    }

    /**
     * Gets and sets the code of the content location of the image. Datatype for IPTC tag 26.
     */
    public final String getContentLocationCode() {
        return this.readValue(26).toString();
    }

    public final void setContentLocationCode(String value) {
        this.setTagValue(26, value);
    }

    /**
     * Gets and sets the name of the content location of the image. Datatype for IPTC tag 27.
     */
    public final String getContentLocationName() {
        return this.readValue(27).toString();
    }

    public final void setContentLocationName(String value) {
        this.setTagValue(27, value);
    }

    /**
     * Gets and sets the date of image creation. Datatype for IPTC tag 55.
     */
    public final Date getDateCreated() {
        return this.readValue(55).toDateTime();
    }

    public final void setDateCreated(Date value) {
        this.setTagValue(55, value);
    }

    /**
     * Gets and sets the date of image reference.
     */
    public final Date getReferenceDate() {
        return this.readValue(47).toDateTime();
    }

    public final void setReferenceDate(Date value) {
        this.setTagValue(47, value);
    }

    /**
     * Gets and sets the date of image release. Datatype for IPTC tag 30.
     */
    public final Date getReleaseDate() {
        return this.readValue(30).toDateTime();
    }

    public final void setReleaseDate(Date value) {
        this.setTagValue(30, value);
    }

    /**
     * Gets and sets the subject category of the image. Datatype for IPTC tag 15.
     */
    public final String getCategory() {
        return this.readValue(15).toString();
    }

    public final void setCategory(String value) {
        this.setTagValue(15, value);
    }

    /**
     * Gets and sets who can provide rights to the image. Datatype for IPTC tag 110.
     */
    public final String getCredit() {
        return this.readValue(110).toString();
    }

    public final void setCredit(String value) {
        this.setTagValue(110, value);
    }

    /**
     * Gets and sets the title or a workable headline of the image. Datatype for IPTC tag 105.
     */
    public final String getHeadline() {
        return this.readValue(105).toString();
    }

    public final void setHeadline(String value) {
        this.setTagValue(105, value);
    }

    /**
     * Gets and sets a copyright message to be associated with the image. Datatype for IPTC tag 116.
     */
    public final String getCopyrightNotice() {
        return this.readValue(116).toString();
    }

    public final void setCopyrightNotice(String value) {
        this.setTagValue(116, value);
    }

    /**
     * Gets and sets the name and optionally the contact information of the person supplying the image. Datatype for IPTC tag 118.
     */
    public final String getContact() {
        return this.readValue(118).toString();
    }

    public final void setContact(String value) {
        this.setTagValue(118, value);
    }

    /**
     * Gets and sets the city where the image was taken. Datatype for IPTC tag 90.
     */
    public final String getCity() {
        return this.readValue(90).toString();
    }

    public final void setCity(String value) {
        this.setTagValue(90, value);
    }

    /**
     * Gets and sets the description of the image. Datatype for IPTC tag 120.
     */
    public final String getCaptionAbstract() {
        return this.readValue(120).toString();
    }

    public final void setCaptionAbstract(String value) {
        this.setTagValue(120, value);
    }

    /**
     * Gets and sets the keywords to indicate the subject of the image. Datatype for IPTC tag 25.
     */
    public final String getKeywords() {
        return this.readValue(25).toString();
    }

    public final void setKeywords(String value) {
        this.setTagValue(25, value);
    }

    /**
     * Gets and sets the version number of program used to create the image. Datatype for IPTC tag 70.
     */
    public final String getProgramVersion() {
        return this.readValue(70).toString();
    }

    public final void setProgramVersion(String value) {
        this.setTagValue(70, value);
    }

    /**
     * Gets and sets the urgency of this image. Datatype for IPTC tag 10.
     */
    public final Integer getUrgency() {
        return this.readValue(10).toInt();
    }

    public final void setUrgency(Integer value) {
        this.setTagValue(10, value);
    }

    private PropertyValue readValue(int tagId) {
        return this.getPropertyOrEmpty(tagId).getValue();
    }

    private void setTagValue(int tagId, Object value) {
        this.set(tagId, value);
    }
}
