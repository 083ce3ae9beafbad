/*
 * Produces the byte image of one section: the extent's tables in a fixed order, followed by an
 * encrypted payload block, with the whole zero-padded to a multiple of 8 bytes.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.c.a.n.internal.security.RandomSource;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.common.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

public class SectionSerializer {
    public static byte[] serializeSection(Payload transform, Extent extent) {
        List<Byte> section = new List<Byte>();
        // Null tables are skipped, and the rest are appended in first, second, third order.
        if (extent.getFirstTable() != null)
            section.addRange(SystemArray.toGenericList(SystemArray.wrap(extent.getFirstTable().getBytes())));
        if (extent.getSecondTable() != null)
            section.addRange(SystemArray.toGenericList(SystemArray.wrap(extent.getSecondTable().getBytes())));
        if (extent.getThirdTable() != null)
            section.addRange(SystemArray.toGenericList(SystemArray.wrap(extent.getThirdTable().getBytes())));
        if (extent.getPayload() != null) {
            byte[] payloadBytes = extent.getPayload().getBytes();
            // Layout: 16 random bytes, padding length, payload, random padding.
            short padding = (short) Arithmetic.alignUp(Arithmetic.alignDown(Arithmetic.alignUp(
                    transform.getBlockSize() - (2 + 16 + payloadBytes.length), 9), 10) % transform.getBlockSize(), 11);
            // The padding comes from the block size minus the payload length and the 18 fixed
            // bytes, taken modulo the block size and then aligned. It is also stored at offset 16
            // as a 2-byte value.
            byte[] unencrypted = new byte[2 + 16 + payloadBytes.length + padding];
            {
                // One RandomSource instance fills both the 16 leading bytes and the padding bytes.
                RandomSource src = RandomSource.getInstance();
                {
                    byte[] iv = new byte[16];
                    src.nextBytes(iv);
                    SystemArray.wrap(iv).copyTo(SystemArray.wrap(unencrypted), 0);
                }

                SystemArray.wrap(BitConverter.shortToBytes(padding)).copyTo(SystemArray.wrap(unencrypted), 16);
                SystemArray.wrap(payloadBytes).copyTo(SystemArray.wrap(unencrypted), 18);
                {
                    byte[] pad = new byte[padding];
                    src.nextBytes(pad);
                    SystemArray.wrap(pad).copyTo(SystemArray.wrap(unencrypted), 2 + 16 + payloadBytes.length);
                }

            }
            // The whole unencrypted block, including the random leading bytes, goes through the
            // transform, and only its output is appended.
            byte[] encrypted = transform.apply(unencrypted);
            section.addRange(SystemArray.toGenericList(SystemArray.wrap(encrypted)));
        }
        // The multiple of 8 applies to the whole section, not just the payload. For example, 13
        // bytes of tables with no payload get 3 zero bytes to reach 16, and an extent with nothing
        // set yields an empty array.
        int alignment = section.size() % 8;
        if (alignment != 0) {
            section.addRange(SystemArray.toGenericList(SystemArray.wrap(new byte[8 - alignment])));
        }
        return EnumerableHelper.toByteArray((IGenericList<Byte>) section);
    }

}
