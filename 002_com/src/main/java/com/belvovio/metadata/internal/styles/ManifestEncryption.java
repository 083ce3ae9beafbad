/*
 * Holds the algorithm name and initialisation vector of a manifest encryption entry. The fields
 * are filled either from XML attributes by readAttributes or with fresh values by initDefaults.
 * writeEncryption writes them back as a manifest:algorithm element. One of the two filling methods
 * should run before writing, because writeEncryption emits both fields as they stand.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.word.internal.NameTable;
import com.belvovio.metadata.internal.core.office.word.internal.NumberFormatter;
import com.belvovio.metadata.internal.core.office.word.internal.TypeCaster;
import com.belvovio.metadata.internal.core.office.word.internal.XmlPullReader;

final class ManifestEncryption {

    private byte[] initVector;
    private String algorithmName;
    private static final NameTable ATTRIBUTE_KEYS = new NameTable("initialisation-vector", "algorithm-name");

    /**
     * Unrecognised attributes are skipped. The vector arrives Base64-encoded and is stored
     * decoded.
     */
    final void readAttributes(XmlPullReader reader) {
        while(reader.moveToNextAttribute()) {
            switch(ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
                case 0:
                    this.initVector = TypeCaster.fromBase64(reader.getValue());
                    break;
                case 1:
                    this.algorithmName = reader.getValue();
            }
        }

    }

    final void writeEncryption(XmlWriter writer) {
        writer.writeStartElement("manifest:algorithm");
        writer.writeAttribute("manifest:algorithm-name", this.algorithmName);
        writer.writeAttributeString("manifest:initialisation-vector", TypeCaster.toBase64(this.initVector));
        writer.writeEndElement();
    }

    /**
     * Selects the XML Encryption identifier for AES-256 in CBC mode and a new 16-byte vector,
     * which matches the AES block size.
     */
    final void initDefaults() {
        this.algorithmName = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
        this.initVector = NumberFormatter.generateBytes(16);
    }

    final byte[] getInitVector() {
        return this.initVector;
    }

    final String getAlgorithmName() {
        return this.algorithmName;
    }
}
