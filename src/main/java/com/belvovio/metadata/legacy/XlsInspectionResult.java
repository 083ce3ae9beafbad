package com.belvovio.metadata.legacy;

/**
 * Represents inspection result of Microsoft Excel document.
 *
 */
@Deprecated
public final class XlsInspectionResult implements IInspectorResult
{
    private XlsComment[] comments;
    private XlsSheet[] hiddenSheets;
    private DigitalSignature[] digitalSignatures;

    /**
     * Initializes a new instance of the {@link XlsInspectionResult} class.
     *
     */
    public XlsInspectionResult()
    {
        // The arrays start empty, not null. hasDigitalSignatures reads the signature array's
        // length, and an empty array there means false.
        setComments(new XlsComment[0]);
        setHiddenSheets(new XlsSheet[0]);
        setDigitalSignatures(new DigitalSignature[0]);
    }

    /**
     * Gets detected comments.
     *
     * @return Detected comments.
     */
    public final XlsComment[] getComments()
    {
        // The getters return the stored arrays themselves, so changes made by a caller show in
        // this result.
        return comments;
    }

    /**
     * Sets detected comments.
     *
     * @param value Detected comments.
     */
    final void setComments(XlsComment[] value)
    {
        comments = value;
    }

    /**
     * Gets detected hidden sheets.
     *
     * @return Detected hidden sheets.
     */
    public final XlsSheet[] getHiddenSheets()
    {
        return hiddenSheets;
    }

    /**
     * Sets detected hidden sheets.
     *
     * @param value Detected hidden sheets.
     */
    final void setHiddenSheets(XlsSheet[] value)
    {
        hiddenSheets = value;
    }

    /**
     * Gets detected digital signatures.
     *
     * @return Detected digital signatures.
     */
    public final DigitalSignature[] getDigitalSignatures()
    {
        return digitalSignatures;
    }

    /**
     * Sets detected digital signatures.
     *
     * @param value Detected digital signatures.
     */
    final void setDigitalSignatures(DigitalSignature[] value)
    {
        digitalSignatures = value;
    }
}
