/*
 * Reads and writes a document's signature state through numbered properties of its owning
 * DocumentNode. The constructor makes sure two identifier properties hold values, and property
 * 1921 also acts as the digest string used to look up an entry in the document context's signature
 * collection. isSigned and isValid build on that lookup, getSignatureBytes chooses which bytes to
 * emit from its result, and commitSignature writes serialized data to the owner's signature store.
 */
package com.belvovio.metadata.internal.rtf2;

import com.belvovio.metadata.internal.rtf2.internal.Guid;
import com.belvovio.metadata.internal.rtf2.internal.StringUtil;

/**
 Provides access to signature information of a document.
 
*/
public class SignatureWrapper {
    private DocumentNode owner;
    private int retryCount;

    SignatureWrapper(DocumentNode owner)
    {
        this.owner = owner;
        // Fill in default identifiers when the properties hold no value.
        if (!StringUtil.hasValue((String) this.owner.getProperty(1921)))
        {
            // A new Guid is written in the same "B", upper-cased form that setDigest uses, so
            // toDigest can later parse it back.
            this.owner.setProperty(1921, Guid.newGuid().toString("B").toUpperCase());
        }
        if (!StringUtil.hasValue((String) this.owner.getProperty(1922)))
        {
            this.owner.setProperty(1922, "{00000000-0000-0000-0000-000000000000}");
        }
    }

    final void commitSignature() throws Exception {
        // Serialization to the store happens only while retryCount is zero or below; otherwise the
        // call does nothing.
        if (this.retryCount <= 0)
        {
            this.owner.getSignatureStore().setSignatureData(SignatureHelper.serializeSignature(this));
        }
    }

    /** 
     Gets distinguished name of the signer.
     
    */
    public String getSignerName()
    {
        String value = (String) this.owner.getProperty(1923);

        // A missing value gives an empty string instead of null; getSubjectName does the same.
        return value != null ? value : "";
    }

    /** 
     Gets the subject name that is described by the certificate.
     
    */
    public String getSubjectName()
    {
        String value = (String) owner.getProperty(1924);

        return value != null ? value : "";
    }

    public boolean isEnabled()
    {
        return (Boolean) this.owner.getPropertyOrDefault(1980);
    }

    final com.belvovio.metadata.internal.rtf2.internal.Guid toDigest()
    {
        String data = (String) this.owner.getProperty(1921);

        return new Guid(data);
    }

    final void setDigest(Guid value)
    {
        this.owner.setProperty(1921, value.toString("B").toUpperCase());
    }

    final SignatureVisitor getSignatureInfo()
    {
        String data = (String) this.owner.getProperty(1921);

        // A null result means no signature matches the current digest, and isSigned relies on
        // that.
        var signatureInfo = ((DocumentContext)this.owner.getDocument()).getSignatures().findSignature(data);
        return signatureInfo;
    }

    /** 
     Determines whether document is signed.
     
    */
    public boolean isSigned()
    {
        if (this.getSignatureInfo() != null)
        {
            return true;
        }
        return false;
    }

    /** 
     Determines whether document is signed and signature is valid.
     
    */
    public boolean isValid()
    {
        // isSigned is checked first, so getSignatureInfo() is never dereferenced when it returns
        // null; as a result the lookup runs twice.
        if (this.isSigned() && this.getSignatureInfo().isValid())
        {
            return true;
        }
        return false;
    }

    final byte[] getSignatureBytes() throws Exception {
        byte[] bytes;
        // There are three cases: a valid signature reuses its original bytes if it has them and is
        // otherwise serialized as valid; a signed but invalid one is serialized as invalid; an
        // unsigned document falls back to the bytes already held by the signature store.
        if (this.isValid())
        {
            var signature = this.getSignatureInfo().getOriginalBytes();

            if (signature != null)
            {
                bytes = signature;
            }
            else
            {
                bytes = SignatureHelper.serializeValidSignature(this);
            }
        }
        else if (this.isSigned())
        {
            bytes = SignatureHelper.serializeInvalidSignature(this);
        }
        else
        {
            bytes = this.owner.getSignatureStore().getStoredBytes();
        }
        return bytes;
    }

    final DocumentNode getOwner()
    {
        return owner;
    }
}
