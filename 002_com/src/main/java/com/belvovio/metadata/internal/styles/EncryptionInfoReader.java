/*
 * Reads an encryption-info element's attributes into three byte arrays, each decoded from base64:
 * the verifier hash input, the verifier hash value and the encrypted key. The constructor consumes
 * all attributes up front, so the getters only return what was found. Any of the three that never
 * appears leaves its field null.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class EncryptionInfoReader extends XmlReaderBase {

    private byte[] verifierHashInput;
    private byte[] verifierHashValue;
    private byte[] encryptedKey;

    private static final NameTable elementNames = new NameTable("encryptedVerifierHashInput", "encryptedVerifierHashValue", "encryptedKeyValue");

    EncryptionInfoReader(XmlElementReader2 reader) {
        while (reader.moveToNextAttribute()) {
            if (handleCommonAttribute(reader)) {
                continue;
            }
            // The index follows the NameTable's constructor order, so 0, 1 and 2 are the three
            // names above. Attributes claimed by handleCommonAttribute are skipped before this
            // lookup, and any other name stops reading with an IllegalStateException.
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 0:
                    this.verifierHashInput = TypeCaster.decodeBase64(reader.getValue());
                    break;

                case 1:
                    this.verifierHashValue = TypeCaster.decodeBase64(reader.getValue());
                    break;

                case 2:
                    this.encryptedKey = TypeCaster.decodeBase64(reader.getValue());
                    break;

                default:
                    throw new IllegalStateException("Unknown tag name: " + reader.getLocalName());
            }
        }
    }

    final byte[] getVerifierHashInput() {
        return this.verifierHashInput;
    }

    final byte[] getVerifierHashValue() {
        return this.verifierHashValue;
    }

    final byte[] getEncryptedKey() {
        return this.encryptedKey;
    }
}
