/*
 * Builds archive entry headers from a name, a length, a time, a one-byte mode and optional
 * attributes, times, comment and alias. Each constructor fills in defaults and passes on to the
 * nine-argument constructor, which hands everything to the base class. The constructors that take
 * a file system entry work out the length and the mode from that entry. setFileName encodes the
 * name into a fixed 100-byte field and shortens names that are too long in a way that depends on
 * the current mode.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.private_.io.FileInfo;
import com.belvovio.metadata.internal.compression.archive.zip.private_.io.FileSystemEntry;
import com.belvovio.metadata.internal.compression.archive.zip.private_.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.ArrayWrapper;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.DateTime;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.Nullable;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.StringExtensions;
import com.belvovio.metadata.internal.compression.archive.zip.private_.types.TypeDefaults;

class PasswordKeyTransform extends CryptoTransformBase {
    public static final String emptyText = EmptyText.decode(new byte[] {});

    public static final String suffixText = EmptyText.decode(new byte[] {});

    public PasswordKeyTransform() {
    }

    public PasswordKeyTransform(String name, FileSystemEntry entry) {
        // Every optional value starts out absent, and the comment and alias are null.
        this(name, entry, new Nullable<Long>(), new Nullable<Integer>(), new Nullable<Long>(), new Nullable<Long>(), null, null);

    }

    public PasswordKeyTransform(String name, FileSystemEntry entry, Nullable<Long> size) {
        this(name, entry, size, new Nullable<Integer>(), new Nullable<Long>(), new Nullable<Long>(), null, null);
    }

    public PasswordKeyTransform(String name, FileSystemEntry entry, Nullable<Long> size, Nullable<Integer> attributes, Nullable<Long> labelTime, Nullable<Long> modifiedTime, String comment, String alias) {
        // A given size always wins. With no size, a FileInfo entry gives its own size and mode
        // 0x30, and any other entry gives 0 and mode 0x35. For example a FileInfo of 2048 bytes
        // with no size gives length 2048 and mode 0x30, while a size of 10 gives length 10
        // whatever the entry is. The time always comes from the entry's last write time.
        this(name, size.hasValue() ? size.getValue().longValue() : TypeDefaults.isInstance(entry, FileInfo.class) ? ((FileInfo) entry).getSize() : 0L, entry.getLastWriteTime(), TypeDefaults.isInstance(entry, FileInfo.class) ? (byte) 0x30 : (byte) 0x35, attributes, labelTime, modifiedTime, comment, alias);
    }

    public PasswordKeyTransform(String name, long length, DateTime labelTime, byte blockMode) {
        this(name, length, labelTime, blockMode, new Nullable<Integer>(), new Nullable<Long>(), new Nullable<Long>(), null, null);

    }

    public PasswordKeyTransform(String name, long length, DateTime labelTime, byte blockMode, Nullable<Integer> attributes, Nullable<Long> labelTime2, Nullable<Long> modifiedTime, String comment, String alias) {
        super(name, length, labelTime, blockMode, attributes, labelTime2, modifiedTime, comment, alias);
    }

    @Override
    protected void setBlockMode(byte value) {
        modeBytes = value == (byte) 0x35 ? new byte[] {} : new byte[] {};
    }

    @Override
    protected void setFileName(String value) {
        // The field is always 100 bytes. Bytes that the name does not fill stay zero.
        int inLen = 100;
        byte dName[] = Encoding.getNameEncoding().getBytes(value);
        int nameLen = inLen;
        nameBytes = new byte[inLen];

        // Names longer than the field keep only their last path part or are cut to fit.
        if (dName.length > inLen) {
            // In mode 0x30, when the contains check passes, only the part after the last '/' is
            // kept. For example "dir/sub/file.txt" would shrink to "file.txt", and its own length
            // is then copied.
            if (getBlockMode() == 0x30 && StringExtensions.contains(value, EmptyText.decode(new byte[] {}))) {
                String[] parts = StringExtensions.split(value, '/');
                String fName = parts[parts.length - 1];
                dName = Encoding.getNameEncoding().getBytes(fName);
                nameLen = dName.length;
            } else {
                if (getBlockMode() == 0x35) {
                    // In mode 0x35 the first 98 name bytes are kept, 0x2f ('/') is written into
                    // byte 98, and 99 bytes are copied. Byte 99 stays zero. For example a 150-byte
                    // name becomes 98 bytes of the name, then '/', then a zero byte.
                    nameLen = inLen - 1;
                    dName[nameLen - 1] = (byte) 0x2f;
                } else {
                    // In any other mode the first 98 bytes are copied, and the last two bytes of
                    // the field stay zero.
                    nameLen = inLen - 2;
                }
            }
        } else {
            // A name of up to 100 bytes is copied whole.
            nameLen = dName.length;
        }

        ArrayWrapper.copy(dName, this.nameBytes, nameLen);
    }

    @Override
    protected int getBlockSize() {
        return super.getBlockSize();
    }

}
