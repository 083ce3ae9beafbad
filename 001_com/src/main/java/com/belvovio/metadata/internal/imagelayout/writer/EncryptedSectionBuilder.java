/*
 * Turns section data into a store object whose bytes are the section with a length prefix added
 * and the configured transform applied. createObject is the hook that calls wrapPayload and tags
 * the result with two format identifiers taken from Constants.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreObject;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.SectionData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Constants;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;

public class EncryptedSectionBuilder extends BlockBase {
    public EncryptedSectionBuilder(LayoutContext context, Payload transform) {
        super(context);
        setTransform(transform);
    }

    @Override
    protected FileDataStoreObject createObject(SectionData data) {
        byte[] section = wrapPayload(getTransform(), data.getBytes());
        return new FileDataStoreObject(
                Constants.SUMMARY_FORMAT_ID.getValue(),
                SystemArray.wrap(section).getLongLength(),
                0L,
                0L,
                section,
                Constants.DOC_SUMMARY_FORMAT_ID.getValue());
    }

    public Payload getTransform() {
        return transform;
    }

    private void setTransform(Payload value) {
        transform = value;
    }

    private Payload transform;

    /**
     * Prepends the section's length as an 8-byte value, runs the transform over the whole buffer,
     * and keeps everything after the first 4 bytes of its output. Example: a 100-byte section
     * makes a 108-byte buffer, and if the transform returns n bytes, n - 4 of them are returned.
     */
    public static byte[] wrapPayload(Payload transform, byte[] section) {
        byte[] wrapping = new byte[(int) (8L + SystemArray.wrap(section).getLongLength())];
        SystemArray.wrap(BitConverter.toBytes(SystemArray.wrap(section).getLongLength())).copyTo(SystemArray.wrap(wrapping), 0);
        SystemArray.wrap(section).copyTo(SystemArray.wrap(wrapping), 8);
        byte[] wrapped = transform.apply(wrapping);
        byte[] payload = new byte[(int) (SystemArray.wrap(wrapped).getLongLength() - 4L)];
        SystemArray.copyRangeLong(SystemArray.wrap(wrapped), 4L, SystemArray.wrap(payload), 0L, SystemArray.wrap(payload).getLongLength());
        return payload;
    }

}
