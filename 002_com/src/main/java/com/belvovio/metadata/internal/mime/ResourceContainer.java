/*
 * Holds keyed tag entries and reads and writes them as strings, numbers, bytes and dates, working
 * out which text encoding applies. getCodePage and usesBigEndian inspect particular entries to
 * decide this, and getEncoding combines their results. Every string writer ends in addStringCore
 * and addResource, so a stored string is either type 0x1F with Unicode bytes or type 0x1E in the
 * chosen encoding. String and byte readers that ask for a missing 0x1E or 0x1F id retry once with
 * the other type. The code page is cached once resolved to a nonzero value, so entries added later
 * no longer change it.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.encoding.Encoding;

public class ResourceContainer {
    /**
     * Zero means not yet resolved; getCodePage fills it in and returns it unchanged on later
     * calls.
     */
    int codePage;
    TagCollection tags = new TagCollection();

    ResourceContainer() {
    }

    /**
     * copyTo stores TagEntry.copy results, so the new container shares no entry objects with
     * resources; a null argument leaves it empty.
     */
    ResourceContainer(TagCollection resources) {
        this();
        if (resources != null) {
            resources.copyTo(this.tags);
        }
    }

    public TagCollection getResources() {
        return tags;
    }

    public TagEntry findResource(OleVariantType descriptor) {
        return getResources().findItem(descriptor);
    }

    public void addResourceValue(OleVariantType descriptor, Object value) {
        getResources().addValue(descriptor, value);
    }

    /**
     * Gathers entries whose hasComplexType is true into a new collection keyed by raw type; the
     * entry objects are shared, not copied.
     */
    final TagCollection copyFlagged() {
        TagCollection committedSetter = new TagCollection();
        for (TagEntry resource : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) tags.getItems()) {
            if (resource.hasComplexType()) {
                committedSetter.setItemIgnoringErrors(resource.getRawType(), resource);
            }
        }
        return committedSetter;
    }

    public int getCodePage() {
        if (codePage != 0) {
            return codePage;
        }
        // The value under 0x3FDE0003 is the starting point; when that entry is absent the result
        // is 20127, cached at once.
        int[] codePageHolder = {codePage};
        boolean isEmpty = !tryGetInt(0x3FDE0003L, codePageHolder);
        codePage = codePageHolder[0];
        if (isEmpty) {
            codePage = 20127;
            return codePage;
        }
        // For 65001 or 65000 while usesBigEndian is false, the code page becomes, in order: the
        // 0x3FFD0003 value if present; else 1252 when 0x3FF10003 holds 0x407 or 0x406 (any other
        // value there keeps the code page); else, when no 0x3FF10003 entry exists, a code page
        // detected from the bytes of entry 0x1000001E, or 1252 if detection returns null.
        if ((codePage == 65001 || codePage == 65000) && !usesBigEndian()) {
            int[] stHolder = {0};
            boolean result = tryGetInt(0x3FFD0003L, stHolder);
            int st = stHolder[0];
            if (result) {
                codePage = st;
            } else {
                int[] prHolder = {0};
                result = tryGetInt(0x3FF10003L, prHolder);
                int pr = prHolder[0];
                if (result) {
                    if (pr == 0x407 || pr == 0x406) {
                        codePage = 0x4e4;
                    }
                } else {
                    TagEntry tagEntry = getResources().getItem(0x1000001EL);
                    if (tagEntry != null && tagEntry.getData() != null) {
                        Encoding encoding = EncodingDetector.detect(tagEntry.getData());
                        codePage = encoding != null ? encoding.getCodePage() : 0x4e4;
                    }
                }
            }
            // A value of 1200 reached by the steps above is turned into 1252.
            if (codePage == 1200) {
                codePage = 1252;
            }
        }
        // Because of the short-circuit, tryGetInt runs only for a code page missing from
        // UrlChecks.codePages. Such a code page is replaced by the 0x3FFD0003 value when that
        // entry exists, and by 20127 otherwise.
        int[] cpHolder = {codePage};
        isEmpty = (!UrlChecks.codePages.containsItem(cpHolder[0]) && (!tryGetInt(0x3FFD0003L, cpHolder)));
        codePage = cpHolder[0];

        if (isEmpty) {
            codePage = 20127;  // code page for us-ascii
        }
        // 50932 is always mapped to 50220 before the value is cached.
        if (codePage == 50932)
        {
            codePage = 50220;
        }

        return codePage;
    }

    public final String getEncodedString(long id, int codePage) {
        TagEntry item = tags.getItem(id);
        if (item == null) {
            // When the id is missing and its low 16 bits are 0x1E or 0x1F, the other string type
            // is tried once, so 0x1234001E falls back to 0x1234001F. getStringWithEncoding does no
            // further fallback, so this cannot loop.
            if ((id & 0x0000FFFFL) == 0x000000001EL)
                return getStringWithEncoding(id & 0xFFFF0000L | 0x000000001FL, codePage);
            else if ((id & 0x0000FFFFL) == 0x000000001FL)
                return getStringWithEncoding(id & 0xFFFF0000L | 0x000000001EL, codePage);
            else
                return null;
        }
        return item.getStringWithCodePage(codePage);
    }

    public final byte[] getBytes(long id) {
        TagEntry item = tags.getItem(id);
        if (item == null) {
            // Same one-step 0x1E/0x1F fallback as getEncodedString, but returning the raw bytes
            // through getDataBytes.
            if ((id & 0x0000FFFFL) == 0x000000001EL)
                return getDataBytes(id & 0xFFFF0000L | 0x000000001FL);
            else if ((id & 0x0000FFFFL) == 0x000000001FL)
                return getDataBytes(id & 0xFFFF0000L | 0x000000001EL);
            else
                return null;
        }
        return item.getData();
    }

    /**
     * Under code page 20127 a fallback string is read with getString, which ignores the code page.
     * Other code pages go through getEncodedString.
     */
    public final String getStringValue(long id) {
        int codePage = getCodePage();
        if (codePage == 20127) {
            TagEntry tagEntry = tags.getItem(id);
            if (tagEntry == null) {
                if ((id & 0x0000FFFFL) == 0x000000001EL) {
                    return getRawString(id & 0xFFFF0000L | 0x000000001FL);
                } else if ((id & 0x0000FFFFL) == 0x000000001FL) {
                    return getRawString(id & 0xFFFF0000L | 0x000000001EL);
                } else {
                    return null;
                }
            }

            return tagEntry.getStringWithCodePage(codePage);
        } else {
            return getEncodedString(id, codePage);
        }
    }

    public final String getStringWithEncoding(long id, int codePage) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getStringWithCodePage(codePage);
    }

    public final String getRawString(long id) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getString();
    }

    public final byte[] getDataBytes(long id) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getData();
    }

    /**
     * Throws on a null entry or null data. A new id is stored under its raw type, unless it is
     * user-defined and tryConvertItem yields a converted entry, which is then stored under that
     * entry's raw type instead. For an id already present, the existing entry object is kept and
     * only its bytes are replaced.
     */
    public void addResource(TagEntry entry) {
        if (entry == null)
            throw new com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

        if (entry.getData() == null) {
            throw new com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (!tags.containsId(entry.getRawType())) {
            if (entry.isUserDefined()) {
                IfdEntry[] converted = {null};
                boolean result = tryConvertItem(entry, converted);
                IfdEntry e = converted[0];
                if (result && e != null) {
                    tags.setItemIgnoringErrors(e.getRawType(), e);
                    return;
                }
            }
            tags.setItemIgnoringErrors(entry.getRawType(), entry);
        } else {
            tags.getItem(entry.getRawType()).setBytes(entry.getData());
        }
    }

    public final Integer getIntValue(long id) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getInt();
    }

    public final Long getLongValue(long id) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getLong();
    }

    public final Boolean getBooleanValue(long id) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getBoolean();
    }

    com.belvovio.metadata.internal.mime.system.FormatInfo getRationalValue(long id) {
        TagEntry tagEntry = tags.getItem(id);
        if (tagEntry == null) {
            return null;
        }

        return tagEntry.getDateTimeFromLong();
    }

    /**
     * The base version always fails and clears result[0], so user-defined entries are stored
     * unconverted unless a subclass overrides it.
     */
    boolean tryConvertItem(TagEntry entry, IfdEntry[] result) {
        result[0] = null;
        return false;
    }

    /**
     * Decides from bit 0x40000 (262144) of the long under 0x340D0003 when that entry exists.
     * Otherwise it scans all entries: the last data type 0x1F or 0x1E met in iteration order wins
     * (true for 0x1F, false for 0x1E), and the result is false if neither occurs.
     */
    public final boolean usesBigEndian() {
        long bigEndianMark = 262144;
        long[] markHolder = {0L};
        boolean result = tryGetLong(0x340D0003L, markHolder);
        long mark = markHolder[0];
        Boolean bigEndian = null;
        if (result) {
            bigEndian = (mark & bigEndianMark) == bigEndianMark;
        } else {
            for (TagEntry resource : (com.belvovio.metadata.internal.mime.system.collections.generic.ICollection<TagEntry>) tags.getItems()) {
                if (resource.getDataType() == 0x1F) {
                    if (bigEndian != null && resource.getDataType() == 0x1E) {
                        throw new com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException(StringDecoder.decode(new byte[]{}));
                    }

                    bigEndian = true;
                }

                if (resource.getDataType() == 0x1E) {
                    if (bigEndian != null && resource.getDataType() == 0x1F) {
                        throw new com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException(StringDecoder.decode(new byte[]{}));
                    }

                    bigEndian = false;
                }
            }
        }

        return (bigEndian != null) ? bigEndian : false;
    }

    /**
     * These try methods return false and leave value[0] untouched when the id is missing.
     * tryGetString reads through getStringValue, so the code page rules apply.
     */
    public final boolean tryGetString(long id, String[] value) {
        TagEntry item = tags.getItem(id);
        if (item == null) {
            return false;
        }

        value[0] = getStringValue(id);
        return true;
    }

    /**
     * Copies into the object already held in value[0] via cloneTo, instead of replacing it.
     */
    boolean tryAddRational(long id, com.belvovio.metadata.internal.mime.system.FormatInfo[] value) {
        TagEntry item = tags.getItem(id);
        if (item == null) {
            return false;
        }

        item.getDateTimeFromLong().cloneTo(value[0]);
        return true;
    }

    public final boolean tryGetLong(long id, long[] value) {
        TagEntry item = tags.getItem(id);
        if (item == null) {
            return false;
        }

        value[0] = item.getLong();
        return true;
    }

    public final boolean tryGetInt(long id, int[] value) {
        TagEntry item = tags.getItem(id);
        if (item == null) {
            return false;
        }

        value[0] = item.getInt();
        return true;
    }

    /**
     * Unicode is used whenever usesBigEndian is true. Otherwise the code page's encoding is used,
     * wrapped by Separators.withFallback unless it is UTF-8.
     */
    final Encoding getEncoding() {
        if (usesBigEndian())
            return Encoding.getUnicode();

        Encoding result;
        try {
            result = Separators.getEncodingByCodePage(getCodePage());
            if (!result.equals(Encoding.getUtf8())) {
                result = Separators.withFallback(result);
            }
        }
        catch (UnsupportedOperationException e) {
            result = Separators.getEncodingByCodePage(getResources().containsId(0x3FFD0003L) ? getResources().getItem(0x3FFD0003L).getInt() : Encoding.getASCII().getCodePage());
        }
        return result;
    }

    public EncodingEntry getEncodingByName(String encoding) {
        return ParagraphRuns.getInstance().lookup(encoding);
    }

    /**
     * Goes through addResource, so an id already present only has its bytes replaced.
     */
    final void addBytes(long id, byte[] value) {
        TagEntry entry = new TagEntry(id);
        entry.setRawData(value);
        addResource(entry);
    }

    /**
     * Only code page 1 selects Unicode storage; any other value takes the 0x1E path with
     * getEncoding.
     */
    final void addStringWithCodePage(long id, String value, int codePage) {
        addStringWithFlag(id, value, codePage == 1);
    }

    final void addStringWithFlag(long id, String value, boolean isLE) {
        addStringCore(id, value, isLE, getEncoding());
    }

    /**
     * The Unicode choice comes from usesBigEndian, so whenever that is true the given encoding is
     * not used.
     */
    final void addStringWithEncoding(long id, String value, Encoding encoding) {
        MessageChecks.check(encoding, StringDecoder.decode(new byte[]{}));
        addStringCore(id, value, usesBigEndian(), encoding);
    }

    /**
     * The low 16 bits of the id are overwritten. With isLE true it becomes 0x1F with Unicode
     * bytes; otherwise it becomes 0x1E with the given encoding, so id 0x12340003 is stored as
     * 0x1234001E.
     */
    private void addStringCore(long id, String value, boolean isLE, Encoding encoding) {
        TagEntry entry;

        if (isLE) {
            entry = new TagEntry(id & 0xFFFF0000L | 0x1FL);
            entry.setRawData(Encoding.getUnicode().encode(value));
        } else {
            entry = new TagEntry(id & 0xFFFF0000L | 0x1EL);
            entry.setRawData(encoding.encode(value));
        }
        addResource(entry);
    }

    final void addStringDefault(long id, String value) {
        addStringWithEncoding(id, value, getEncoding());
    }

    /**
     * A value whose getKind is 0 is converted with toFileTime as it is; any other value is first
     * passed through toUniversalTime.
     */
    final void addRational(long id, com.belvovio.metadata.internal.mime.system.FormatInfo value) {
        addResource(TagEntry.createDateTime(id, value.getKind() == 0 ? value.toFileTime() : value.toUniversalTime().toFileTime()));
    }

    final void addLong(long id, long value) {
        addResource(TagEntry.createLong(id, value));
    }
}
