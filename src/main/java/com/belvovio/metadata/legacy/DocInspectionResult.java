/*
 * Holds what a doc inspection found: comments, fields, hidden text and digital signatures, each as
 * an array. The setters are package-private, so only code in this package fills a result, and they
 * store the array they are given without a null check.
 */
package com.belvovio.metadata.legacy;

/// Get the results of the doc inspection.
@Deprecated
public final class DocInspectionResult implements IInspectorResult
{
    private DocComment[] comments;
    private DocField[] fields;
    private String[] hiddenText;
    private DigitalSignature[] digitalSignatures;

    /**
     * Starting with empty arrays lets callers such as hasDigitalSignatures test length without
     * checking for null.
     */
    DocInspectionResult()
    {
        setComments(new DocComment[0]);
        setFields(new DocField[0]);
        setHiddenText(new String[0]);
        setDigitalSignatures(new DigitalSignature[0]);
    }

    /// Gets the comments.
    public final DocComment[] getComments()
    {
        return comments;
    }
    final void setComments(DocComment[] value)
    {
        comments = value;
    }

    /// Gets the fields.
    public final DocField[] getFields()
    {
        return fields;
    }
    final void setFields(DocField[] value)
    {
        fields = value;
    }

    /// Gets the hidden text.
    public final String[] getHiddenText()
    {
        return hiddenText;
    }
    final void setHiddenText(String[] value)
    {
        hiddenText = value;
    }

    /// Gets digital signatures of the document.
    public final DigitalSignature[] getDigitalSignatures()
    {
        return digitalSignatures;
    }
    final void setDigitalSignatures(DigitalSignature[] value)
    {
        digitalSignatures = value;
    }
}
