/*
 * Finds duplicate streams, fonts, font descriptors and resource dictionaries during a walk and
 * redirects references to the first equal object seen. For each candidate, replaceObject builds a
 * content key from nested SHA-512 hex hashes, and the first object with each key is kept. A later
 * object with the same key that also passes a depth-15 deep comparison is recorded in fontsById
 * against the kept object. The inherited walker then writes the kept reference into the parent
 * array or dictionary. All maps persist across scanObjects calls, so duplicates are also matched
 * between separate walks.
 */
package com.belvovio.metadata.internal.pdf.cache;

import com.belvovio.metadata.internal.c.a.pd.ObjectComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512Managed;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.IndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class ResourceDeduplicator extends ObjectGraphWalker {

    /**
     * Content key mapped to the first object that produced it. Later objects are compared against
     * that first object.
     */
    private ObjectMap<String, IndirectObject> fontsByKey;
    /**
     * Object number of a dropped duplicate mapped to the object kept in its place. It also lets a
     * second encounter of that number skip hashing.
     */
    private ObjectMap<Integer, IndirectObject> fontsById;
    /**
     * Content key cached per object number, so each object is hashed at most once.
     */
    private ObjectMap<Integer, String> textById;
    /**
     * False by default, so Contents entries are skipped.
     */
    private boolean includeContents;

    public ResourceDeduplicator() {
        this.fontsByKey = new ObjectMap();
        this.fontsById = new ObjectMap();
        this.textById = new ObjectMap();
        this.includeContents = false;
    }


    public final boolean getIncludeContents() {
        return this.includeContents;
    }


    public final void setIncludeContents(boolean value) {
        this.includeContents = value;
    }

    @Override
    protected boolean shouldVisitKey(PdfDictionary dict, String key) {
        // With includeContents off, a Contents entry is neither walked nor replaced, so the
        // streams it refers to are never deduplicated.
        if (!getIncludeContents() && "Contents".equals(key)) {
            return false;
        }
        return true;
    }

    /**
     * Expects a value from 0 to 15 and returns an uppercase hex digit. For example, 11 gives 'B'
     * and 4 gives '4'.
     */
    private static char hexDigit(byte b) {
        if ((b & 0xff) > 9) {
            return (char) ('A' + (b & 0xff) - 10);
        } else {
            return (char) ('0' + (b & 0xff));
        }
    }

    /**
     * Each hash byte becomes two digits, high nibble first, so 0x3C gives "3C" and the 64-byte
     * SHA-512 digest gives 128 characters.
     */
    private String sha512Hex(byte[] data) {
        byte[] hash = SHA512Managed.create().computeHash(data);
        String result = StringHelper.Empty;
        TextBuilder sb = new TextBuilder();
        for (byte b : hash) {
            sb.append(hexDigit((byte) ((b & 0xff) >> 4)));
            sb.append(hexDigit((byte) (b & 0xff & 0xf)));
        }
        return sb.toString();
    }

    /**
     * Hashes the raw stream bytes, then the stream's dictionary one level shallower, then hashes
     * the two hex strings joined together. A MemoryStream is copied whole; any other stream is
     * read into a buffer sized by its length in a single read call. The stream data is disposed
     * once its bytes have been taken.
     */
    private String computeObjectHash(PdfStream str, int depth) {

        byte[] data = null;
        if (ValueConverter.isInstanceOf(str.getStreamData().getStream(), MemoryStream.class)) {
            data = ValueConverter.castTo(str.getStreamData().getStream(), MemoryStream.class).toArray();
        } else {
            data = new byte[(int) str.getStreamData().getStream().getLength()];
            str.getStreamData().getStream().read(data, 0, data.length);
        }
        String objHash = this.sha512Hex(data);
        data = null;
        str.getStreamData().dispose();
        String dictHash = this.hashDictionary((PdfDictionary) str, depth - 1);
        return hashString(StringHelper.concatAll(new String[]{objHash, dictHash}));
    }

    private String hashString(String s) {
        String objHash = sha512Hex(CodePageEncoding.getUtf8().getBytes(StringHelper.toCharArray(s)));
        return objHash;
    }

    /**
     * Keys are sorted so that entry order does not change the hash, and each entry adds " key
     * valuehash". A depth of zero or less gives an empty string.
     */
    private String hashDictionary(PdfDictionary dict, int depth) {
        if (depth <= 0) {
            return StringHelper.Empty;
        }
        GenericList<String> keys = new GenericList(dict.getKeys());
        keys.sort();
        TextBuilder data = new TextBuilder();

        // the Name entry is left out of the hash
        for (String k : keys) {
            if ("Name".equals(k)) {
                continue;
            }
            data.append(StringHelper.concatAll(new String[]{" ", k, " ", this.hashValue(dict.get(k), depth - 1)}));

        }
        return this.hashString(data.toString());
    }

    /**
     * Element hashes are joined in array order, so the same elements in another order give a
     * different key. There is no depth check here; it relies on hashValue's check.
     */
    private String hashArray(PdfArray arr, int depth) {
        String s = "";
        for (EngineObject o : arr) {

            s = StringHelper.concat(s, StringHelper.concatAll(new String[]{" ", this.hashValue(o, depth - 1)}));
        }
        return this.hashString(s);
    }

    /**
     * Each level of nesting spends one unit of depth, and at zero an empty string is returned, so
     * anything nested deeper than the starting budget does not affect the key. Names, strings and
     * numbers return their own text unhashed. Any other kind of value contributes a single space.
     */
    private String hashValue(EngineObject obj, int depth) {
        if (depth == 0) {
            return "";
        }

        if (obj.asStream() != null) {
            return this.computeObjectHash(obj.asStream(), depth);
        } else if (obj.asDictionary() != null) {
            return this.hashDictionary(obj.asDictionary(), depth);
        } else if (obj.asArray() != null) {
            return this.hashArray(obj.asArray(), depth);
        } else if (obj.asName() != null) {
            return obj.asName().toString();
        } else if (obj.asString() != null) {
            return obj.asString().getValue();
        } else if (obj.asNumber() != null) {
            return DoubleUtils.toStringValue(obj.asNumber().getValue());
        }
        return " ";

    }

    /**
     * Computes the key once per object number with a depth budget of 10 and caches it in textById.
     */
    private String fontKey(IndirectObject obj) {
        if (this.textById.containsKey(obj.getObjectNumber())) {
            return this.textById.get(obj.getObjectNumber());
        }
        String s = null;
        if ((true)) {
            s = this.hashValue(obj, 10);
            this.textById.put(obj.getObjectNumber(), s);
        }
        return s;
    }

    @Override
    protected IndirectObject replaceObject(IndirectObject obj) {
        IndirectObject result = obj;
        // Candidates are streams and dictionaries that have a Font or XObject entry, or whose Type
        // is Font or FontDescriptor. Every other object is returned unchanged.
        if (obj.asStream() != null || (obj.asDictionary() != null &&
                (obj.asDictionary().hasKey("Font") || obj.asDictionary().hasKey("XObject") || ((obj.asDictionary().get("Type") != null) && (obj.asDictionary().get("Type").asName() != null) && ("Font".equals(obj.asDictionary().get("Type").asName().toString()) || "FontDescriptor".equals(obj.asDictionary().get("Type").asName().toString())))))) {
            // This object number was already matched as a duplicate, so its kept object is
            // returned directly.
            if (this.fontsById.get(obj.getObjectNumber()) != null) {
                result = ValueConverter.castTo(this.fontsById.get(obj.getObjectNumber()), IndirectObject.class);
                return result;
            }

            String key = this.fontKey(result);
            if (this.fontsByKey.get(key) == null) {
                this.fontsByKey.put(key, obj);
            } else {
                result = ValueConverter.castTo(this.fontsByKey.get(key), IndirectObject.class);
                // An equal key is confirmed by a deep comparison up to depth 15. If the comparison
                // fails, the object stays as it is and is not recorded, so later objects with that
                // key are still checked against the first one. The object-number check stops the
                // first object from being mapped to itself when it is reached again.
                if (!ObjectComparer.deepEquals(obj.asDictionary(), result.asDictionary(), 15)) {
                    result = obj;
                } else if (result.getObjectNumber() != obj.getObjectNumber()) {
                    this.fontsById.put(obj.getObjectNumber(), result);
                }
            }
        }
        return result;
    }

    /**
     * Starts one walk from obj. Replacements are applied in place to the arrays and dictionaries
     * the walk reaches.
     */
    public final void scanObjects(EngineObject obj) {
        this.visitObject(obj);
    }

    public final ObjectMap<Integer, IndirectObject> getFontsById() {
        return this.fontsById;
    }

}
