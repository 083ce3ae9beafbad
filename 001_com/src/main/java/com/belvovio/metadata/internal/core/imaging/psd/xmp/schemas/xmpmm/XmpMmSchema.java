/*
 * Media management schema under the prefix "xmpMM". Its addValue sends the document, instance and
 * original-document ID keys to GUID setters, rejects the derived-from key, and passes other keys
 * to the base schema. The ID setters store under constants from XmpMmKeys rather than under the
 * key the caller passed.
 */
package com.belvovio.metadata.internal.core.imaging.psd.xmp.schemas.xmpmm;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.core.imaging.psd.internal.xmpmm.XmpMmKeys;
import com.belvovio.metadata.internal.core.imaging.psd.xmp.XmpSchema;

// XMP Media Management
public final class XmpMmSchema extends XmpSchema {

    /**
     * Order fixes the case numbers in addValue: derived-from is 0, document 1, instance 2 and
     * original document 3.
     */
    private static final StringSwitchMap idKeys = new StringSwitchMap(
            "xmpMM:DerivedFrom", "xmpMM:DocumentID",
            "xmpMM:InstanceID", "xmpMM:OriginalDocumentID");

    public XmpMmSchema() {
        super("xmpMM", "http://ns.adobe.com/xap/1.0/mm/");
    }

    @Override
    public void addValue(String key, String value) {
        // The key is matched exactly as given, with no empty check and no normalization step.
        switch (idKeys.indexOf(key)) {
            case 0:
                // Derived-from cannot be set from a plain string; the exception tells the caller
                // to assign it with the index operator instead.
                throw new ReservedValueException("Use index operator to assign the value.");
            case 1:
                this.setDocumentId(value);
                break;
            case 2:
                this.setInstanceId(value);
                break;
            case 3:
                this.setOriginalDocumentId(value);
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }

    public void setDocumentId(String guid) {
        this.setXmpGuid(XmpMmKeys.DOCUMENT_ID, guid);
    }

    public void setInstanceId(String guid) {
        this.setXmpGuid(XmpMmKeys.INSTANCE_ID, guid);
    }

    public void setOriginalDocumentId(String guid) {
        this.setXmpGuid(XmpMmKeys.ORIGINAL_DOCUMENT_ID, guid);
    }
}
