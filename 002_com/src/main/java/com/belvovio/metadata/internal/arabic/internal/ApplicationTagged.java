/*
 * Builds an application-class tagged object and writes it with an indefinite length. Its contents
 * are the BER encodings of a vector's elements, joined in order. The constructor encodes the
 * children once, so encode only emits the tag, the stored octets and the end-of-contents marker.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ApplicationTagged extends TaggedBase {
    public ApplicationTagged(int tagNumber, Asn1Vector elements) {
        super(true, tagNumber, encodeChildren(elements));
    }

    /**
     * Concatenates each element's BER encoding in vector order. An empty vector gives an empty
     * array, and an IOException from any element is rethrown unchecked.
     */
    private static byte[] encodeChildren(Asn1Vector elements) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int index = 0;
        while (index != elements.size()) {
            try {
                stream.write(((Asn1Encodable) elements.get(index)).getEncoded("BER"));
                index++;
            } catch (IOException e) {
                throw new Asn1Exception(new StringBuilder("malformed object: ").append(e).toString(), e);
            }
        }
        return stream.toByteArray();
    }

    @Override
    final void encode(BerWriter writer) throws IOException {
        // 64 is the application class, and 96 adds the constructed bit.
        int flags = 64;
        if (constructed) {
            flags = 96;
        }

        writer.writeTag(flags, tagNumber);
        // The length octet 0x80 marks an indefinite length, so the two zero bytes written last are
        // needed to close the contents.
        writer.write(0x80);

        writer.writeOctets(length);

        // end of data bytes
        writer.write(0);
        writer.write(0);
    }
}
