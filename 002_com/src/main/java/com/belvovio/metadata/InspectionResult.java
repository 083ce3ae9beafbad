package com.belvovio.metadata;

/**
 * Document inspection result
 */
@Deprecated
public final class InspectionResult implements IInspectorResult {
    private DocComment[] comments;
    private DocField[] fields;
    private String[] hiddenText;

    /**
     * Starts every array empty rather than null, so the getters return a zero-length array when
     * nothing was found.
     */
    InspectionResult() {
        this.setComments(new DocComment[0]);
        this.setFields(new DocField[0]);
        this.setHiddenText(new String[0]);
    }

    /**
     * Gets array of document comments.
     *
     * @return array of document comments.
     */
    public final DocComment[] getComments() {
        // Returns the stored array itself, so changes made by the caller show up in this result.
        return comments;
    }

    /**
     * Sets array of document comments.
     * 
     * @param comments array of document comments.
     */
    final void setComments(DocComment[] comments) {
        // Keeps the given reference without copying or null checking; a null here is returned by
        // the getter.
        this.comments = comments;
    }

    /**
     * Gets array of document fields.
     *
     * @return array of document fields.
     */
    public final DocField[] getFields() {
        return fields;
    }

    /**
     * Sets array of document fields.
     * 
     * @param fields array of document fields.
     */
    final void setFields(DocField[] fields) {
        this.fields = fields;
    }

    /**
     * Gets array of document hidden text fields.
     *
     * @return array of document hidden text fields.
     */
    public final String[] getHiddenText() {
        return hiddenText;
    }

    /**
     * Sets array of document hidden text fields.
     * 
     * @param hiddenText array of document hidden text fields.
     */
    final void setHiddenText(String[] hiddenText) {
        this.hiddenText = hiddenText;
    }
}
