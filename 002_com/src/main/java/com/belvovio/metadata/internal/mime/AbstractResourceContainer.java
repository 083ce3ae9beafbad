/*
 * Specialises the resource container so that reading its resources gives a detached copy in which
 * each entry's bytes are replaced by a value chosen by the entry's data type. Subclasses supply
 * the stream that getStreamValue returns. getResources builds the copy and calls getItemValueBytes
 * once for each stored entry.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

abstract public class AbstractResourceContainer extends ResourceContainer {
    public final String getFixedString() {
        return StringDecoder.decode(new byte[]{});
    }

    @Override
    public TagCollection getResources() {
        TagCollection copy = new TagCollection();
        for (TagEntry entry : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) tags.getItems()) {
            TagEntry copyEntry = entry.copy();
            copyEntry.setBytes(getItemValueBytes(entry));
            copy.setItemIgnoringErrors(copyEntry.getRawType(), copyEntry);
        }

        return copy;
    }

    public final Object getStreamValue() {
        return createStream();
    }

    protected abstract MemoryStream createStream();

    /**
     * Writes the low 32 bits of value, least significant byte first; for example 0x01020304 gives
     * {0x04, 0x03, 0x02, 0x01}, and any higher bits are dropped.
     */
    static byte[] encodeIntLE(long value) {
        byte[] result = new byte[4];
        result[0] = (byte)(value & 0xFFL);
        value = value >> 8;
        result[1] = (byte)(value & 0xFFL);
        value = value >> 8;
        result[2] = (byte)(value & 0xFFL);
        value = value >> 8;
        result[3] = (byte)(value & 0xFFL);

        return result;
    }

    /**
     * Returns null for a null entry or null data.
     */
    static byte[] getItemValueBytes(TagEntry entry) {
        if (entry == null || entry.getData() == null) {
            return null;
        }

        // This one id keeps its data only when the data is exactly 8 bytes long and its first byte
        // is 0xFF; otherwise BitConverter's bytes for 0xFFFFFFFF are returned.
        if (entry.getRawType() == 0x3701000DL) {
            return ((entry.getData().length == 8) && ((entry.getData()[0] & 0xFF) == 0xFF)) ?
                    entry.getData() :
                    com.belvovio.metadata.internal.mime.system.BitConverter.getBytes(0xFFFFFFFFL);
        }

        // Types in the first group pass through unchanged. The other groups get a value from
        // UrlChecks.padBytes, sized from the data length (plus 1 for 0x01E, plus 2 for 0x01F) or
        // from the value-list count times 4 or 8; a 10-byte 0x01F entry, for example, becomes
        // padBytes(12, 0). Unlisted types yield null.
        switch(entry.getDataType()) {
            case 0x000:
            case 0x001:
            case 0x002:
            case 0x003:
            case 0x004:
            case 0x005:
            case 0x00A:
            case 0x00B:
            case 0x014:
            case 0x040:
            case 0x0FD:
            case 0x0FE:
            {
                return entry.getData();
            }
            case 0x00D:
            case 0x0FB:
            case 0x102:
            case 0x1003:
            case 0x00048:
            case 0x01002:
            case 0x01004:
            case 0x01005:
            case 0x01006:
            case 0x01007:
            case 0x0100B:
            case 0x01014:
            case 0x01040:
            case 0x01048:
            {
                return UrlChecks.padBytes(entry.getData().length, 0x0300EA07L);
            }
            case 0x01E:
            {
                return UrlChecks.padBytes(entry.getData().length + 1, 0L);
            }
            case 0x01F:
            {
                return UrlChecks.padBytes(entry.getData().length + 2, 0L);
            }
            case 0x0101E:
            case 0x0101F:
            {
                return UrlChecks.padBytes(entry.getValueList().size() * 4, 0x0300EA07L);
            }
            case 0x01102:
            {
                return UrlChecks.padBytes(entry.getValueList().size() * 8, 0x0300EA07L);
            }
            default:
                return null;
        }
    }
}
