/*
 * Holds a hash algorithm node, an optional parameters node and digest bytes, and encodes them as a
 * SEQUENCE. The object is built either from a parsed one- or two-child sequence or from separate
 * parts. When no algorithm is given, the shared SHA-256 node is used. toAsn1Object does not write
 * any algorithm equal to that default, so such an encoding holds only the digest OCTET STRING and
 * the optional parameters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.timestamp;

import com.belvovio.metadata.internal.crypto.asn1.Asn1Node;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Oid;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

final class MessageImprint {

    // Tag 6 (OBJECT IDENTIFIER) holding the SHA-256 OID; omitted from the encoding when used
    private static Asn1Node defaultHashAlgorithm = new Asn1Node(6,
            Oid.parse("2.16.840.1.101.3.4.2.1"));

    private Asn1Node hashAlgorithm;

    public Asn1Node getHashAlgorithm() {
        return hashAlgorithm;
    }


    private Asn1Node parameters;

    public Asn1Node getParameters() {
        return parameters;
    }


    public MessageImprint(Asn1Node taggedString) {
        // Only one or two children are accepted. For example, a three-child sequence throws
        // TimestampException with the message "Bad sequence size: 3".
        if ((taggedString.getChildCount() < 1) || (taggedString.getChildCount() > 2)) {
            throw new TimestampException(StringHelper.concat5(new String[]{"Bad sequence size: ",
                    Int64Utils.formatLong(taggedString.getChildCount())}));
        }

        hashAlgorithm = taggedString.getChild(0);

        // A second child, when present, becomes parameters. With one child, parameters stays null
        // and is skipped when encoding.
        if (taggedString.getChildCount() > 1) {
            parameters = taggedString.getChild(1);
        }
    }

    public MessageImprint(Asn1Node hashAlgorithm, byte[] hashedMessage) {
        this(hashAlgorithm, hashedMessage, null);
    }

    /**
     * A null algorithm falls back to the shared default node, so toAsn1Object will leave it out.
     * Parameters may be null.
     */
    public MessageImprint(Asn1Node hashAlgorithm, byte[] hashedMessage, Asn1Node parameters) {
        if (hashAlgorithm == null) {
            this.hashAlgorithm = defaultHashAlgorithm;
        } else {
            this.hashAlgorithm = hashAlgorithm;
        }
        this.hashedMessage = hashedMessage;
        this.parameters = parameters;
    }

    private byte[] hashedMessage;

    public byte[] getHashedMessage() {
        return hashedMessage;
    }

    public Asn1Node toAsn1Object() {
        // 48 = constructed SEQUENCE
        Asn1Node v = new Asn1Node(48);
        // The equals test against the shared default decides whether the algorithm is written. The
        // null-argument fallback stores that same node, so it is never written.
        if (!this.hashAlgorithm.equals(defaultHashAlgorithm)) {
            v.addChild(this.hashAlgorithm);
        }

        // 4 = OCTET STRING
        v.addChild(new Asn1Node(4, this.hashedMessage));

        // Child order is the algorithm (when written), then the digest, then the parameters.
        if (this.parameters != null) {
            v.addChild(this.parameters);
        }
        return v;
    }
}
