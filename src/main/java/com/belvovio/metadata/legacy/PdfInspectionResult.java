/*
 * Carries what a PDF inspection found, as six arrays: annotations, embedded files, bookmarks, form
 * fields, unused font names and digital signatures. Package code fills it through the
 * package-private setters, so public callers can only read it. PdfFormat reads the length of the
 * signature array to decide whether a document is signed.
 */
package com.belvovio.metadata.legacy;

/**
 Represents the result of inspection process.
 Supported formats: .pdf
*/
@Deprecated
public final class PdfInspectionResult implements IInspectorResult {
    private PdfAnnotation[] annotations;
    private PdfAttachment[] attachments;
    private PdfBookmark[] bookmarks;
    private PdfFormField[] fields;
    private String[] unusedFonts;
    private DigitalSignature[] digitalSignatures;

    /**
     * Annotations, attachments, bookmarks, fields and unused fonts start as empty arrays, so their
     * getters give length zero before any setter runs.
     */
    public PdfInspectionResult() {
        setAnnotations(new PdfAnnotation[0]);
        setAttachments(new PdfAttachment[0]);
        setBookmarks(new PdfBookmark[0]);
        setFields(new PdfFormField[0]);
        setUnusedFonts(new String[0]);
    }

    /**
     Gets the document main content annotations.
    */
    public final PdfAnnotation[] getAnnotations() {
        // Returns the stored array itself, not a copy, so changes a caller makes to its elements
        // show in this result; the other getters behave alike.
        return annotations;
    }

    /**
     * Like every setter here, it is package-private and stores the value exactly as given.
     */
    final void setAnnotations(PdfAnnotation[] value) {
        annotations = value;
    }

    /**
     Gets the document embedded files.
    */
    public final PdfAttachment[] getAttachments() {
        return attachments;
    }

    final void setAttachments(PdfAttachment[] value) {
        attachments = value;
    }

    /**
     Gets the document bookmarks.
    */
    public final PdfBookmark[] getBookmarks() {
        return bookmarks;
    }

    final void setBookmarks(PdfBookmark[] value) {
        bookmarks = value;
    }

    /**
     Gets the form fields.
    */
    public final PdfFormField[] getFields() {
        return fields;
    }

    final void setFields(PdfFormField[] value) {
        fields = value;
    }

    /**
     Gets unused fonts embedded in document.
    */
    public final String[] getUnusedFonts() {
        return unusedFonts;
    }

    final void setUnusedFonts(String[] value) {
        unusedFonts = value;
    }

    /**
     Gets digital signatures.
    */
    public final DigitalSignature[] getDigitalSignatures() {
        return digitalSignatures;
    }

    final void setDigitalSignatures(DigitalSignature[] value) {
        digitalSignatures = value;
    }
}
