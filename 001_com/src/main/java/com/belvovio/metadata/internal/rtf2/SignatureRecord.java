/*
 * Holds the parts of a document signature and passes them to a SignatureVisitor in a single call.
 */
package com.belvovio.metadata.internal.rtf2;

/** 
 Describes the signature of the document.
 
*/
public class SignatureRecord {
    private String comments;
    private com.belvovio.metadata.internal.rtf2.internal.CertificateInfo certificate;
    private com.belvovio.metadata.internal.rtf2.internal.Guid issuer;
    private com.belvovio.metadata.internal.rtf2.internal.Guid subject;
    private byte[] signatureData;

    /**
     * Pushes all five stored values into the visitor: comments and signature bytes through their
     * getters, the certificate and both Guid fields directly, with null fields passed on as null.
     */
    final void accept(SignatureVisitor visitor)
    {
        visitor.setComments(this.getComments());
        visitor.setCertificate(this.certificate);
        visitor.setIssuer(this.issuer);
        visitor.setSignatureData(this.getSignatureData());
        visitor.setSubject(this.subject);
    }

    /** 
     Returns comments that belong to the digital signature.
     
    */
    public String getComments()
    {
        return comments;
    }

    /** 
     Returns digital signature bytes.
     
    */
    public byte[] getSignatureData()
    {
        // The stored array itself is returned, so callers share it with this record.
        return signatureData;
    }
}
