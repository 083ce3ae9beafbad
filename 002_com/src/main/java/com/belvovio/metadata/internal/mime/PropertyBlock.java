/*
 * Holds a block of string properties, a body value, a kind code and a list of tags, and moves them
 * between three forms: an ExportOptions property store, a TagCollection, and a HeaderSource of
 * named header values. When built from a store or saved into one, the block keeps that store in
 * the inherited options field. From then on the getters and setters read and write through it with
 * readString, writeString and their named variants, passing the field value along. Without a
 * store, as after the public constructors, the accessors use the fields alone. addHeaders turns
 * the non-empty values back into header items, and save binds a store and copies the fields into
 * it.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.common.mail.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.common.mail.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.common.mail.mime.internal.util.NewLine;
import com.belvovio.metadata.internal.common.mail.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.common.mail.mime.system.EnumHelper;
import com.belvovio.metadata.internal.common.mail.mime.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.system.collections.generic.List2;

public final class PropertyBlock extends BaseBlock {
    private String prefix;
    private String suffix;
    private String separator;
    private String comment;
    private String rawValue;
    /**
     * 0, 1 and 2 make the ExportOptions constructor load the plain, HTML or RTF body into
     * rawValue. Any other value leaves rawValue null.
     */
    private int bodyKind = 0;
    private String alias;
    private String path;
    private String source;
    private String target;
    private String origin;
    private String location;
    private String note;
    private String address;
    private String category;
    private String owner;
    private String extra;
    /**
     * Only 1 and 2 are ever written to a store; 0 means that no kind is set.
     */
    private int kind;
    private String summary;
    private String[] tags;
    /**
     * Maps upper-cased header type tokens to an index. In the HeaderSource constructor, index 0
     * marks a value as a category and index 1 marks it as a comment.
     */
    private static final KindResolver kindResolver = new KindResolver(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    /**
     * Leaves every field null, kind 0 and options unset, so the accessors work on the fields
     * alone.
     */
    public PropertyBlock() {
    }

    /**
     * A null store is rejected before anything is read. The store is then bound first, so every
     * later getter and setter on this block reads and writes through it.
     */
    PropertyBlock(ExportOptions options) {
        ArgumentGuard.checkNotNull(options, StringDecoder.decode(new byte[]{}));
        this.options = options;
        this.prefix = options.getStringProperty(977469470L);
        this.suffix = options.getStringProperty(977797150L);
        this.separator = options.getStringProperty(973864990L);
        this.comment = options.getStringProperty(978321438L);
        this.bodyKind = options.getBodyType();
        // A body kind outside 0 to 2 falls through the switch and leaves rawValue null.
        switch (this.bodyKind) {
            case 0:
                this.rawValue = options.getBody();
                break;
            case 1:
                this.rawValue = options.getHtmlBody();
                break;
            case 2:
                this.rawValue = options.getRtfBody();
                break;
        }

        this.alias = options.getStringProperty(973930526L);
        // Path, location and address are looked up by the ids that getNamedPropertyTag resolves
        // from 32866, 32984 and 32811, not by fixed ids. The setters and writeProperties use the
        // same numbers.
        this.path = options.getStringProperty(options.getNamedPropertyTag(32866));
        this.source = options.getStringProperty(974127134L);
        this.target = options.getStringProperty(977928222L);
        this.origin = options.getStringProperty(973537310L);
        this.location = options.getStringProperty(options.getNamedPropertyTag(32984));
        this.note = options.getStringProperty(973078558L);
        this.address = options.getStringProperty(options.getNamedPropertyTag(32811));
        this.category = options.getStringProperty(978386974L);
        this.owner = options.getStringProperty(978059294L);
        this.extra = options.getStringProperty(977862686L);
        // readKind reduces any stored value to 1, 2 or 0.
        this.kind = this.readKind(options);
        this.summary = options.getStringProperty(977731614L);
        // Reads the tag list from 978849822 and falls back to 978849823 only when the first id is
        // absent. These are the two ids that setTags and writeProperties choose between by
        // isUnicode.
        TagEntry entry = options.getProperties().getItem(978849822L);
        if (entry == null) {
            entry = options.getProperties().getItem(978849823L);
        }

        // When there is no entry or the list is empty, tags stays null. Otherwise each value is
        // converted with toString, in the list's order.
        if (entry != null && entry.getValueList().size() > 0) {
            this.tags = new String[entry.getValueList().size()];

            for (int i = 0; i < entry.getValueList().size(); ++i) {
                this.tags[i] = entry.getValueList().get_Item(i).toString();
            }
        }

    }

    /**
     * Every property is optional, and an id that is missing leaves its field null. options is
     * never set here, so the block stays detached from any store.
     */
    public PropertyBlock(TagCollection list) {
        if (list.containsId(977469470L)) {
            this.prefix = list.getItem(977469470L).toString();
        }

        if (list.containsId(977797150L)) {
            this.suffix = list.getItem(977797150L).toString();
        }

        if (list.containsId(973864990L)) {
            this.separator = list.getItem(973864990L).toString();
        }

        if (list.containsId(978321438L)) {
            this.comment = list.getItem(978321438L).toString();
        }

        if (list.containsId(973930526L)) {
            this.alias = list.getItem(973930526L).toString();
        }

        if (list.containsId(2153906206L)) {
            this.path = list.getItem(2153906206L).toString();
        }

        if (list.containsId(974127134L)) {
            this.source = list.getItem(974127134L).toString();
        }

        if (list.containsId(977928222L)) {
            this.target = list.getItem(977928222L).toString();
        }

        if (list.containsId(973537310L)) {
            this.origin = list.getItem(973537310L).toString();
        }

        if (list.containsId(2161639454L)) {
            this.location = list.getItem(2161639454L).toString();
        }

        if (list.containsId(973078558L)) {
            this.note = list.getItem(973078558L).toString();
        }

        if (list.containsId(2150301726L)) {
            this.address = list.getItem(2150301726L).toString();
        }

        if (list.containsId(978386974L)) {
            this.category = list.getItem(978386974L).toString();
        }

        if (list.containsId(978059294L)) {
            this.owner = list.getItem(978059294L).toString();
        }

        if (list.containsId(977862686L)) {
            this.extra = list.getItem(977862686L).toString();
        }

        // The kind is taken as a short and kept as it is, so values other than 1 or 2 survive
        // here. readKind, by contrast, maps them to 0.
        if (list.containsId(978124802L)) {
            this.kind = list.getItem(978124802L).getShort();
        }

        if (list.containsId(977731614L)) {
            this.summary = list.getItem(977731614L).toString();
        }

        // Only 978849822 is consulted here, with no fallback to 978849823.
        TagEntry entry = list.getItem(978849822L);
        if (entry != null && entry.getValueList().size() > 0) {
            this.tags = new String[entry.getValueList().size()];

            for (int i = 0; i < entry.getValueList().size(); ++i) {
                this.tags[i] = entry.getValueList().get_Item(i).toString();
            }
        }

    }

    /**
     * Each header is looked up by a decoded name. When two checks feed the same setter, the later
     * one wins if both headers are present, so the order of the checks sets the precedence.
     */
    PropertyBlock(HeaderSource source) {
        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setPrefix(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setPrefix(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setSuffix(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setSuffix(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setSuffix(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setSuffix(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            // Six replaceText passes run in order on the raw header value. The first replaces a
            // match with the empty string, and the rest substitute NewLine.get(), ".", ",", ":"
            // and ";". Each pass sees the output of the pass before it, so reordering them can
            // change the result.
            this.setRawValue(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue(), StringDecoder.decode(new byte[]{}), StringHelper.empty), StringDecoder.decode(new byte[]{}), NewLine.get()), StringDecoder.decode(new byte[]{}), "."), StringDecoder.decode(new byte[]{}), ","), StringDecoder.decode(new byte[]{}), ":"), StringDecoder.decode(new byte[]{}), ";"));
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setPath(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setPath(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue());
        }

        // When the header is present, the kind is always set to something other than 0. It becomes
        // 2 if the value equals the decoded string under comparison mode 5, and 1 otherwise.
        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            if (StringHelper.equalsComparison(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue(), StringDecoder.decode(new byte[]{}), (short) 5)) {
                this.setKind(2);
            } else {
                this.setKind(1);
            }
        }

        // The value is split into tags with splitCharsComparison. The second header is read only
        // when the first is absent.
        if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setTags(StringHelper.splitCharsComparison(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue(), new char[]{}, (short) 1));
        } else if (source.containsKey(StringDecoder.decode(new byte[]{}))) {
            this.setTags(StringHelper.splitCharsComparison(source.getFirst(StringDecoder.decode(new byte[]{})).getEncodedValue(), new char[]{}, (short) 1));
        }

        // getAll may return null, and then this step is skipped. Values without extra attributes
        // are ignored entirely.
        HeaderValue[] values = source.getAll(StringDecoder.decode(new byte[]{}));
        if (values != null) {
            HeaderValue[] valueArray = values;
            int valueCount = values.length;

            for (int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
                HeaderValue value = valueArray[valueIndex];
                if (value.getExtraAttributes() != null) {
                    boolean isCategory = false;
                    boolean isComment = false;
                    // The type tokens of one value can match both indexes, and then the value sets
                    // both the comment and the category.
                    String[] tokens = HeaderTokens.getTypes(value);
                    int tokenCount = tokens.length;

                    for (int tokenIndex = 0; tokenIndex < tokenCount; ++tokenIndex) {
                        String token = tokens[tokenIndex];
                        switch (kindResolver.indexOf(StringHelper.toUpper(token))) {
                            case 0:
                                isCategory = true;
                                break;
                            case 1:
                                isComment = true;
                        }
                    }

                    // A later value of the same type overwrites an earlier one, since each match
                    // calls the setter again.
                    if (isComment) {
                        this.setComment(value.getEncodedValue());
                    }

                    if (isCategory) {
                        this.setCategory(value.getEncodedValue());
                    }

                    // Untyped values fill the category first, then the comment
                    if (!isCategory && !isComment) {
                        // With three untyped values A, B and C and no category yet, A becomes the
                        // category, B the comment, and then C replaces B as the comment.
                        if (StringHelper.isNullOrEmpty(this.getCategory())) {
                            this.setCategory(value.getEncodedValue());
                        } else {
                            this.setComment(value.getEncodedValue());
                        }
                    }
                }
            }
        }

    }

    public final String getSuffix() {
        // With a store bound, readString looks up id 977797150. The suffix field is passed
        // alongside.
        return this.readString(977797150L, this.suffix);
    }

    public final void setSuffix(String value) {
        // The one-element array lets writeString hand back the new field value, which is copied
        // into the field after the call. The same pattern repeats in every string setter below.
        String[] wrap = new String[]{this.suffix};
        this.writeString(977797150L, value, wrap);
        this.suffix = wrap[0];
    }

    public final String getComment() {
        return this.readString(978321438L, this.comment);
    }

    public final void setComment(String value) {
        String[] wrap = new String[]{this.comment};
        this.writeString(978321438L, value, wrap);
        this.comment = wrap[0];
    }

    public final String getSeparator() {
        return this.readString(973864990L, this.separator);
    }

    public final void setSeparator(String value) {
        String[] wrap = new String[]{this.separator};
        this.writeString(973864990L, value, wrap);
        this.separator = wrap[0];
    }

    /**
     * rawValue and bodyKind are plain fields. They are never read from or written through the
     * store by these accessors.
     */
    public final String getRawValue() {
        return this.rawValue;
    }

    public final void setRawValue(String value) {
        this.rawValue = value;
    }

    final int getBodyKind() {
        return this.bodyKind;
    }

    final void setBodyKind(int value) {
        this.bodyKind = value;
    }

    public final String getPrefix() {
        return this.readString(977469470L, this.prefix);
    }

    public final void setPrefix(String value) {
        String[] wrap = new String[]{this.prefix};
        this.writeString(977469470L, value, wrap);
        this.prefix = wrap[0];
    }

    public final String getAlias() {
        return this.readString(973930526L, this.alias);
    }

    public final void setAlias(String value) {
        String[] wrap = new String[]{this.alias};
        this.writeString(973930526L, value, wrap);
        this.alias = wrap[0];
    }

    public final String getPath() {
        // Uses named id 32866, the same number that the ExportOptions constructor and
        // writeProperties use for the path.
        return this.readNamedString(32866, this.path);
    }

    public final void setPath(String value) {
        String[] wrap = new String[]{this.path};
        // Named properties also pass Encoding2.DEFAULT's value to writeNamedString.
        this.writeNamedString(32866, value, Encoding2.DEFAULT.getValue(), wrap);
        this.path = wrap[0];
    }

    public final void setSource(String value) {
        // The source is written through writeString here and saved from the field by
        // writeProperties.
        String[] wrap = new String[]{this.source};
        this.writeString(974127134L, value, wrap);
        this.source = wrap[0];
    }

    public final String getTarget() {
        return this.readString(977928222L, this.target);
    }

    public final void setTarget(String value) {
        String[] wrap = new String[]{this.target};
        this.writeString(977928222L, value, wrap);
        this.target = wrap[0];
    }

    public final String getOrigin() {
        return this.readString(973537310L, this.origin);
    }

    public final void setOrigin(String value) {
        String[] wrap = new String[]{this.origin};
        this.writeString(973537310L, value, wrap);
        this.origin = wrap[0];
    }

    public final String getLocation() {
        // Uses named id 32984, the number also used when loading and saving the location.
        return this.readNamedString(32984, this.location);
    }

    public final void setLocation(String value) {
        String[] wrap = new String[]{this.location};
        this.writeNamedString(32984, value, Encoding2.DEFAULT.getValue(), wrap);
        this.location = wrap[0];
    }

    public final String getNote() {
        return this.readString(973078558L, this.note);
    }

    public final void setNote(String value) {
        String[] wrap = new String[]{this.note};
        this.writeString(973078558L, value, wrap);
        this.note = wrap[0];
    }

    public final void setAddress(String value) {
        String[] wrap = new String[]{this.address};
        // The address goes through named id 32811, the same number the ExportOptions constructor
        // and writeProperties use.
        this.writeNamedString(32811, value, Encoding2.DEFAULT.getValue(), wrap);
        this.address = wrap[0];
    }

    public final String getCategory() {
        return this.readString(978386974L, this.category);
    }

    public final void setCategory(String value) {
        String[] wrap = new String[]{this.category};
        this.writeString(978386974L, value, wrap);
        this.category = wrap[0];
    }

    public final String getOwner() {
        return this.readString(978059294L, this.owner);
    }

    public final void setOwner(String value) {
        String[] wrap = new String[]{this.owner};
        this.writeString(978059294L, value, wrap);
        this.owner = wrap[0];
    }

    public final void setExtra(String value) {
        String[] wrap = new String[]{this.extra};
        this.writeString(977862686L, value, wrap);
        this.extra = wrap[0];
    }

    /**
     * With a store bound, the kind is read from the store on every call and the field is ignored.
     * A missing value, or any value other than 1 or 2, gives 0; for example, a stored 3 returns 0.
     * Without a store, the field is returned as it is.
     */
    public final int getKind() {
        if (this.options != null) {
            int value = 0;
            int[] wrap = new int[]{value};
            boolean result = this.options.tryGetInt(978124802L, wrap);
            value = wrap[0];
            if (result) {
                if (value == 1) {
                    return 1;
                }

                if (value == 2) {
                    return 2;
                }
            }

            return 0;
        } else {
            return this.kind;
        }
    }

    /**
     * The field is always updated. With a store, 2 or 1 is written as a long, and any other value,
     * such as 0, removes property 978124802 from the store.
     */
    public final void setKind(int value) {
        this.kind = value;
        if (this.options != null) {
            if (this.kind == 2) {
                this.options.setProperty(TagEntry.createLong(978124802L, 2L));
            } else if (this.kind == 1) {
                this.options.setProperty(TagEntry.createLong(978124802L, 1L));
            } else {
                this.options.getProperties().removeById(978124802L);
            }
        }

    }

    public final void setSummary(String value) {
        String[] wrap = new String[]{this.summary};
        this.writeString(977731614L, value, wrap);
        this.summary = wrap[0];
    }

    /**
     * With a store bound, each call rebuilds the array from the store and caches it in tags. It
     * returns null when neither id holds a non-empty list, even if the field had values. Without a
     * store, the field array itself is returned.
     */
    public final String[] getTags() {
        if (this.options != null) {
            TagEntry entry = NumberUtil.coalesce(this.options.getProperties().getItem(978849822L), this.options.getProperties().getItem(978849823L));
            if (entry != null && entry.getValueList().size() > 0) {
                this.tags = new String[entry.getValueList().size()];

                for (int i = 0; i < entry.getValueList().size(); ++i) {
                    this.tags[i] = entry.getValueList().get_Item(i).toString();
                }

                return this.tags;
            } else {
                return null;
            }
        } else {
            return this.tags;
        }
    }

    /**
     * A null or empty array updates only the field, and the store keeps its previous list. A
     * non-empty array is written to 978849822 plus positionId, so a Unicode store gets 978849823.
     */
    public final void setTags(String[] values) {
        this.tags = values;
        if (this.options != null && this.tags != null && this.tags.length > 0) {
            int positionId = this.options.isUnicode() ? 1 : 0;
            IGenericList2 list = new List2<>();
            String[] tagArray = this.tags;
            int tagCount = tagArray.length;

            for (int index = 0; index < tagCount; ++index) {
                String t = tagArray[index];
                list.addItem(t);
            }

            TagEntry tags = new TagEntry(978849822L + positionId, list);
            this.options.setProperty(tags);
        }

    }

    /**
     * Appends one header for each non-empty value, in this fixed order: path, comment, category,
     * suffix, prefix, kind, location, raw value and tags. Values are read through the getters, so
     * with a store bound they come from the store, not the fields.
     */
    final void addHeaders(HeaderSource source) {
        HeaderValue item;
        if (!StringHelper.isNullOrEmpty(this.getPath())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            item.setEncodedValue(this.getPath());
            source.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(this.getComment())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            // The comment and category headers also carry a decoded comment string on the item.
            item.setComment(StringDecoder.decode(new byte[]{}));
            item.setEncodedValue(this.getComment());
            source.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(this.getCategory())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            item.setComment(StringDecoder.decode(new byte[]{}));
            item.setEncodedValue(this.getCategory());
            source.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(this.getSuffix())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            item.setEncodedValue(this.getSuffix());
            source.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(this.getPrefix())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            item.setEncodedValue(this.getPrefix());
            source.addItem(item);
        }

        if (this.getKind() != 0) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            // The kind is written as the BlockKind name that EnumHelper.toString returns for its
            // number.
            item.setEncodedValue(EnumHelper.toString(BlockKind.class, this.getKind()));
            source.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(this.getLocation())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            item.setEncodedValue(this.getLocation());
            source.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(this.getRawValue())) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            // The raw value and tags headers both set version 0 on their items.
            item.setVersion(0);
            item.setEncodedValue(this.getRawValue());
            source.addItem(item);
        }

        // getTags runs up to three times here, and with a store bound each call rebuilds the array
        // from the store.
        if (this.getTags() != null && this.getTags().length > 0) {
            item = new HeaderValue();
            item.setName(StringDecoder.decode(new byte[]{}));
            item.setVersion(0);
            MutableString formatBuilder = new MutableString();
            String[] tagArray = this.getTags();
            int tagCount = tagArray.length;

            for (int index = 0; index < tagCount; ++index) {
                String tag = tagArray[index];
                // Each tag is appended through the decoded format string. The step that follows
                // removes the last character of the result.
                formatBuilder.appendFormat(StringDecoder.decode(new byte[]{}), new Object[]{tag});
            }

            // Drop the trailing separator
            formatBuilder.remove(formatBuilder.getLength() - 1, 1);
            item.setEncodedValue(formatBuilder.toString());
            source.addItem(item);
        }

    }

    /**
     * Binds the store before writing, because writeProperties checks options and writes into it.
     * Afterwards the accessors go through this store.
     */
    @Override
    void save(ExportOptions options) {
        this.options = options;
        this.writeProperties();
    }

    /**
     * Writes from the fields, not from the getters, so values set while detached reach the store.
     * rawValue and bodyKind are not part of this write.
     */
    private void writeProperties() {
        ArgumentGuard.checkNotNull(this.options, StringDecoder.decode(new byte[]{}));
        Encoding encoding = this.options.getEncoding();
        // Thirteen plain string properties go through TextChecker.storeProperty, each with its
        // fixed id.
        TextChecker.storeProperty(977469470L, this.prefix, this.options);
        TextChecker.storeProperty(977797150L, this.suffix, this.options);
        TextChecker.storeProperty(973864990L, this.separator, this.options);
        TextChecker.storeProperty(978321438L, this.comment, this.options);
        TextChecker.storeProperty(973930526L, this.alias, this.options);
        TextChecker.storeProperty(977862686L, this.extra, this.options);
        TextChecker.storeProperty(973078558L, this.note, this.options);
        TextChecker.storeProperty(978386974L, this.category, this.options);
        TextChecker.storeProperty(978059294L, this.owner, this.options);
        TextChecker.storeProperty(977731614L, this.summary, this.options);
        TextChecker.storeProperty(974127134L, this.source, this.options);
        TextChecker.storeProperty(977928222L, this.target, this.options);
        TextChecker.storeProperty(973537310L, this.origin, this.options);
        // A Unicode store gives positionId 1 and header tag 31; otherwise the values are 0 and 30.
        // The same positionId picks the tag list id, 978849822 or 978849823.
        int positionId = this.options.isUnicode() ? 1 : 0;
        int headerTagId = positionId == 1 ? 31 : 30;
        // Named strings are written only when non-empty, after being encoded to bytes with the
        // store's encoding. A null or empty value leaves whatever the store already holds.
        if (!StringHelper.isNullOrEmpty(this.path)) {
            this.options.setNamedProperty(headerTagId, encoding.getBytes(this.path), 32866L, Encoding2.DEFAULT.getValue());
        }

        if (!StringHelper.isNullOrEmpty(this.location)) {
            this.options.setNamedProperty(headerTagId, encoding.getBytes(this.location), 32984L, Encoding2.DEFAULT.getValue());
        }

        if (!StringHelper.isNullOrEmpty(this.address)) {
            this.options.setNamedProperty(headerTagId, encoding.getBytes(this.address), 32811L, Encoding2.DEFAULT.getValue());
        }

        // A kind of 0 or any other value writes nothing here. setKind, by contrast, removes the
        // property.
        if (this.kind == 2) {
            this.options.setProperty(TagEntry.createLong(978124802L, 2L));
        } else if (this.kind == 1) {
            this.options.setProperty(TagEntry.createLong(978124802L, 1L));
        }

        // Tags are written only when the array is non-empty, so a null or empty list leaves the
        // store's previous list in place.
        if (this.tags != null && this.tags.length > 0) {
            IGenericList2 list = new List2<>();
            String[] tagArray = this.tags;
            int tagCount = tagArray.length;

            for (int index = 0; index < tagCount; ++index) {
                String t = tagArray[index];
                list.addItem(t);
            }

            TagEntry tags = new TagEntry(978849822L + positionId, list);
            this.options.setProperty(tags);
        }

    }

    /**
     * Uses the same mapping as the store branch of getKind: 1 and 2 pass through, and everything
     * else, including a missing value, becomes 0.
     */
    private int readKind(ExportOptions options) {
        int value = 0;
        int[] wrap = new int[]{value};
        boolean result = options.tryGetInt(978124802L, wrap);
        value = wrap[0];
        if (result) {
            if (value == 1) {
                return 1;
            }

            if (value == 2) {
                return 2;
            }
        }

        return 0;
    }
}
