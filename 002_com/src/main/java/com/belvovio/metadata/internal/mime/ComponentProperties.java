/*
 * Holds a set of document text properties, an integer flag word, sender and recipient details in a
 * DocumentInfo, and a list of resource entries, and moves them to and from a TagBuilder. The
 * package-private constructor reads each value from the builder by property id. writeTo pushes the
 * values back with the same ids, so a value read in lands in the same slot when written out. It
 * then replaces the builder's entry list with this object's entries, and finally rebuilds one
 * binary index property (33047) from the DocumentInfo fields.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.List2;

public final class ComponentProperties {
    private ResourceEntryCollection resourceEntries;
    private String title;
    private String subject;
    private String comments;
    private String keywords;
    private String author;
    private int flags;
    /**
     * Starts as an empty DocumentInfo, and the constructor only ever swaps in another new one, so
     * getDocInfo returns a non-null object after either constructor.
     */
    private DocumentInfo docInfo = new DocumentInfo();

    public ComponentProperties() {
        resourceEntries = new ResourceEntryCollection();
    }

    /**
     * Rejects a null storage before any read. Each property is found by passing its numeric id
     * through getPropertyTag, which maps it to the builder's own tag.
     */
    ComponentProperties(TagBuilder storage) {
        this();

        MessageChecks.checkNotNull(storage, Strings2.decode(new byte[]{}));

        title = storage.getStringValue(storage.getPropertyTag(33057));
        subject = storage.getStringValue(storage.getPropertyTag(33057));
        comments = storage.getStringValue(storage.getPropertyTag(33058));
        keywords = storage.getStringValue(storage.getPropertyTag(33061));
        author = storage.getStringValue(storage.getPropertyTag(33055));

        // The one-element array is an out parameter for tryGetInt. It is seeded with the current
        // flags, which are 0 on a fresh object, so the field keeps that value if tryGetInt leaves
        // the slot untouched.
        int[] out_flags = new int[]{flags};
        storage.tryGetInt(storage.getPropertyTag(33065), out_flags);
        flags = out_flags[0];

        // DocumentInfo is replaced only when from, recipient and cc are all non-empty; if any one
        // is missing, the empty default stays.
        if (!StringHelper.isNullOrEmpty(storage.getFrom())
                && !StringHelper.isNullOrEmpty(storage.getRecipient())
                && !StringHelper.isNullOrEmpty(storage.getCc())) {
            docInfo = new DocumentInfo(storage.getFrom(), storage.getRecipient(), storage.getCc());
        }

        // Entries go through addEntry one at a time so each gets the null check. The collection
        // made by this() has no owner, so no owner is assigned here.
        for (ResourceEntry item : storage.getEntries()) {
          getResourceEntries().addEntry(item);
        }
    }

    final void writeTo(TagBuilder storage) {
        writeString(title, 33057, storage);
        writeString(subject, 33057, storage);
        writeString(comments, (int) 33058, storage);
        writeString(keywords, (int) 33061, storage);
        writeString(author, (int) 33055, storage);
        // Flags are stored as the 4 bytes from BitConverter, with type 3 and id 33065.
        storage.setProperty(3, BitConverter.getBytes((int) flags), 33065L, PropertyMode.DEFAULT.getValue());
        // The display name is copied to both From and Category, and the address type to both
        // ReplyTo and Title, each only when non-empty, so the builder's existing values survive
        // otherwise.
        if (!StringHelper.isNullOrEmpty(getDocInfo().getDisplayName())) {
            storage.setFrom(getDocInfo().getDisplayName());
            storage.setCategory(getDocInfo().getDisplayName());
        }
        if (!StringHelper.isNullOrEmpty(getDocInfo().getAddressType())) {
            storage.setReplyTo(getDocInfo().getAddressType());
            storage.setTitle(getDocInfo().getAddressType());
        }
        // Both raw ids below get 1 added when the builder uses big-endian, so 203292702 becomes
        // 203292703.
        int typeOffset = storage.usesBigEndian() ? 1 : 0;
        // With an email address, two resources are written with the same bytes; without one, only
        // the first id is written, holding the encoded bytes of a fixed string.
        if (!StringHelper.isNullOrEmpty(getDocInfo().getEmailAddress())) {
            storage.addResource(new TagEntry((long) (203292702 + typeOffset),
                      storage.getEncoding().getBytes(getDocInfo().getEmailAddress())));
            storage.addResource(new TagEntry((long) (6553630 + typeOffset),
                      storage.getEncoding()
                                     .getBytes(getDocInfo().getEmailAddress())));
        } else {
            storage.addResource(new TagEntry((long) (203292702 + typeOffset),
                      storage.getEncoding().getBytes(Strings2.decode(new byte[]{}))));
        }
        // The builder's list is cleared first so that entries already there are not duplicated by
        // the copy loop.
        storage.getEntries().clear();
        for (ResourceEntry item : getResourceEntries()) {
          storage.getEntries().addEntry(item);
        }
        // Any existing 33047 property is removed before writeIndex sets it again.
        if (storage.getResources().containsId(storage.getPropertyTag(33047))) {
            long id = storage.getPropertyTag(33047);
            storage.getResources().removeById(id);
        }
        writeIndex(storage);
    }

    /**
     * Builds the 33047 blob. The body holds four fixed byte segments, then the address type in the
     * builder's code page plus one zero byte. The display name follows once in that code page with
     * one zero byte and once in Encoding.getUnicode with two zero bytes. Three 4-byte ints are
     * then placed in front of the body.
     */
    private void writeIndex(TagBuilder storage) {
        List2<Byte> index = new List2<Byte>();
        index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(new byte[]{})));
        index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(new byte[]{})));
        index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(new byte[]{})));
        index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(new byte[]{})));
        if (!StringHelper.isNullOrEmpty(getDocInfo().getAddressType())) {
            index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(Separators.getEncoding(storage.codePage).getBytes(getDocInfo().getAddressType()))));
            index.addItem((byte) 0);
        }
        // prefixLength counts every body byte before the display name, so it is the offset of the
        // first display-name byte within the body.
        int prefixLength = index.size();
        if (!StringHelper.isNullOrEmpty(getDocInfo().getDisplayName())) {
            index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(Separators.getEncoding(storage.codePage).getBytes(getDocInfo().getDisplayName()))));
            index.addItem((byte) 0);
        }
        if (!StringHelper.isNullOrEmpty(getDocInfo().getDisplayName())) {
            index.addRangeItems(SystemArray.toGenericList(SystemArray.wrap(Encoding.getUnicode().getBytes(getDocInfo().getDisplayName()))));
            index.addItem((byte) 0);
            index.addItem((byte) 0);
        }
        // Each insert goes to position 0 and pushes the earlier ones right, so the final order is
        // 1, total size, prefixLength, body. The size is read after the prefixLength word is
        // already in: a 20-byte body gives 24.
        index.insertRange(0, SystemArray.toGenericList(SystemArray.wrap(BitConverter.toByteArray((int) prefixLength))));
        index.insertRange(0, SystemArray.toGenericList(SystemArray.wrap(BitConverter.toByteArray((int) index.size()))));
        index.insertRange(0, SystemArray.toGenericList(SystemArray.wrap(BitConverter.toByteArray((int) 1))));
        storage.setProperty(258,
                                            toByteArray(index.toArray(new Byte[]{})),
                                            33047L, PropertyMode.DEFAULT.getValue());
    }

    /**
     * Unboxes element by element into an array of the same length; a null element becomes 0.
     */
    byte[] toByteArray(Byte[] indices) {
        byte[] data = new byte[indices.length];
        for (int i = 0; i < indices.length; i++)
            data[i] = (indices[i] == null) ? (byte) 0 : indices[i];
        return data;
    }

    /**
     * Every string property goes through here with PropertyMode.DEFAULT.
     */
    private void writeString(String value, int id, TagBuilder storage) {
        storage.setString(value, id, PropertyMode.DEFAULT.getValue());
    }

    public final DocumentInfo getDocInfo() {
        return docInfo;
    }

    public final ResourceEntryCollection getResourceEntries() {
        return resourceEntries;
    }

    /**
     * Only changes the field; the builder sees the new author at the next writeTo.
     */
    public final void setAuthor(String value) {
        author = value;
    }
}
