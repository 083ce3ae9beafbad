/*
 * Holds a document's read-only and hidden flags, thumbnail, description and four named strings
 * (creator, contributor, publisher, rights), and moves them between three forms: header items in
 * an ArrayValue, the property store in ExportOptions, and its own fields. Each getter pairs a
 * numeric key with its field and calls the base class read helpers. Each setter calls
 * writeNamedString with a one-element array, so the helper can replace the field. setExportOptions
 * stores the options first and then pushes every set value into them through applyChanges.
 * writeItems mirrors the ArrayValue constructor, emitting one parameterised item per non-empty
 * creator, contributor, publisher or rights value.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.lib.mail.mime.internal.encoding.Encoding;
import com.belvovio.metadata.internal.lib.mail.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.lib.mail.mime.system.BitConverter;
import com.belvovio.metadata.internal.lib.mail.mime.system.FormatInfo;

/**
 * Format properties.
 */
public final class FormatProperties extends BaseBlock {
    //region Constructors and fields
    private boolean isReadOnly;
    private boolean isHidden;
    /**
     * Starts as a fresh FormatInfo; applyChanges writes the thumbnail only when getThumbnail
     * differs from FormatInfo.EMPTY.
     */
    private FormatInfo thumbnail = new FormatInfo();
    private String description;
    private String creator;
    private String contributor;
    private String publisher;
    private String rights;


    /**
     * Initializes a new instance of the {@link FormatProperties} class.
     */
    public FormatProperties() {
    }

    /**
     * Initializes a new instance of the {@link FormatProperties} class.
     *
     * @param options Custom options.
     */
    FormatProperties(ExportOptions options) {
        // Unlike the ArrayValue constructor, this one leaves every field at its default and only
        // records the options.
        ArgumentGuard.checkNotNull(options, Strings2.fromBytes(new byte[]{}));
        exportOptions = options;
    }

    /**
     * Dispatches each header item on its first parameter; items with no parameters are skipped by
     * the size check, and values go through the setters rather than straight into the fields.
     */
    FormatProperties(ArrayValue items) {
        for (HeaderValue item : items.getItems(Strings2.fromBytes(new byte[]{}))) {
            if (item.getParameters().size() > 0 && Strings2.fromBytes(new byte[]{}).equals(item.getParameters().get_Item(0))) {
                setCreator(item.getValue());
            } else if (item.getParameters().size() > 0 && Strings2.fromBytes(new byte[]{}).equals(item.getParameters().get_Item(0))) {
                setContributor(item.getValue());
            } else if (item.getParameters().size() > 0 && Strings2.fromBytes(new byte[]{}).equals(item.getParameters().get_Item(0))) {
                setPublisher(item.getValue());
            } else if (item.getParameters().size() > 0 && Strings2.fromBytes(new byte[]{}).equals(item.getParameters().get_Item(0))) {
                setRights(item.getValue());
            }
        }
    }
    //endregion

    //region Public methods

    /**
     * Indicates whether the file is read only.
     */
    public final boolean isReadOnly() {
        // applyChanges writes the flag under this same key, so reads and writes refer to one
        // property.
        int key = 0x8506;
        return readBoolean(key, this.isReadOnly);
    }

    /**
     * Indicates whether the file is hidden.
     */
    public final boolean isHidden() {
        int key = 0x8025;
        return readBoolean(key, this.isHidden);
    }

    /**
     * The thumbnail.
     */
    FormatInfo getThumbnail() {
        int key = 0x8502; // thumbnail
        // The fallback passed to readFormatInfo is the result of copy() on the field, not the
        // field object itself.
        return readFormatInfo(key, this.thumbnail.copy());
    }

    /**
     * Gets the description.
     */
    public final String getDescription() {
        int key = 0x8530; // description
        return readNamedString(key, this.description);
    }

    /**
     * Gets the creator.
     */
    public final String getCreator() {
        int key = 0x804F; // creator
        return readNamedString(key, this.creator);
    }

    public final void setCreator(String value) {
        // The one-element array works as an out parameter: writeNamedString may replace element 0,
        // and the following statement copies it back into the field; the other three setters use
        // the same pattern.
        String[] tempVar = {creator};
        // Creator, contributor, publisher and rights all use HeaderKeys.MAIN here, the same header
        // that applyChanges uses for them.
        writeNamedString(0x804F, value, HeaderKeys.MAIN.getId(), tempVar);// creator
        creator = tempVar[0];
    }

    /**
     * Gets the contributor.
     */
    public final String getContributor() {
        int key = 0x8050; // contributor
        return readNamedString(key, this.contributor);
    }

    public final void setContributor(String value) {
        String[] tempVar = {contributor};
        writeNamedString(0x8050, value, HeaderKeys.MAIN.getId(), tempVar);
        contributor = tempVar[0];
    }

    /**
     * Gets the publisher.
     */
    public final String getPublisher() {
        int key = 0x8051; // publisher
        return readNamedString(key, this.publisher);
    }

    public final void setPublisher(String value) {
        String[] tempVar = {publisher};
        writeNamedString(0x8051, value, HeaderKeys.MAIN.getId(), tempVar);
        publisher = tempVar[0];
    }

    /**
     * Gets the rights.
     */
    public final String getRights() {
        int key = 0x8052; // rights
        return readNamedString(key, this.rights);
    }

    public final void setRights(String value) {
        String[] tempVar = {rights};
        writeNamedString(0x8052, value, HeaderKeys.MAIN.getId(), tempVar);
        rights = tempVar[0];
    }
    //endregion

    //region Internal methods

    @Override
    void setExportOptions(ExportOptions options) {
        // The options must be stored before applyChanges runs, because it null-checks
        // exportOptions and writes every property into it.
        this.exportOptions = options;

        applyChanges();
    }
    //endregion

    //region Private methods

    private void applyChanges() {
        ArgumentGuard.checkNotNull(exportOptions, Strings2.fromBytes(new byte[]{}));
        boolean oddOffset = exportOptions.isUnicode();
        // Picks the string type code from the options: 0x1F when isUnicode is true, 0x1E
        // otherwise; every string below is written with this code and with bytes from the options'
        // encoding, so the two go together.
        int code = oddOffset ? 0x1F : 0x1E;
        Encoding encoding = exportOptions.getEncoding();

        if (isReadOnly()) {
            // A flag is written only when it is true, as type 11 holding the bytes of the long 1;
            // a false flag writes nothing rather than 0. Read-only goes under HeaderKeys.EXTRA,
            // while hidden, in the next block, goes under HeaderKeys.MAIN.
            this.exportOptions.setProperty(11, BitConverter.getBytes(1L), 0x8506, HeaderKeys.EXTRA.getId()); // IsReadonly
        }

        if (isHidden()) {
            this.exportOptions.setProperty(11, BitConverter.getBytes(1L), 0x8025, HeaderKeys.MAIN.getId()); // IsHidden
        }

        if (FormatInfo.notEquals(getThumbnail(), FormatInfo.EMPTY)) {
            // The thumbnail is wrapped in a TagEntry, and its data bytes are stored as type 64
            // under HeaderKeys.EXTRA.
            TagEntry thumbnail = TagEntry.createDateTime(1L, this.getThumbnail().copy());
            this.exportOptions.setProperty(64, thumbnail.getData(), 0x8502, HeaderKeys.EXTRA.getId()); // Thumbnail
        }

        // Null and empty strings are both skipped, so applyChanges never removes a value stored
        // earlier; description is the only string here written under EXTRA.
        if (!StringHelper.isNullOrEmpty(getDescription())) {
            long key = 0x8530; // description
            this.exportOptions.setProperty(code, encoding.getBytes(getDescription()), key, HeaderKeys.EXTRA.getId());
        }

        if (!StringHelper.isNullOrEmpty(getCreator())) {
            long key = 0x804F; // creator
            this.exportOptions.setProperty(code, encoding.getBytes(getCreator()), key, HeaderKeys.MAIN.getId());
        }

        if (!StringHelper.isNullOrEmpty(getContributor())) {
            long key = 0x8050; // contributor
            this.exportOptions.setProperty(code, encoding.getBytes(getContributor()), key, HeaderKeys.MAIN.getId());
        }

        if (!StringHelper.isNullOrEmpty(getPublisher())) {
            long key = 0x8051; // publisher
            this.exportOptions.setProperty(code, encoding.getBytes(getPublisher()), key, HeaderKeys.MAIN.getId());
        }

        if (!StringHelper.isNullOrEmpty(getRights())) {
            long key = 0x8052; // rights
            this.exportOptions.setProperty(code, encoding.getBytes(getRights()), key, HeaderKeys.MAIN.getId());
        }
    }

    final void writeItems(ArrayValue items) {
        // Description, thumbnail and the two flags are not emitted. Only the four values that the
        // ArrayValue constructor reads come out, each as an item with a single parameter, which is
        // the position 0 that constructor checks.
        if (!StringHelper.isNullOrEmpty(getCreator())) {
            HeaderValue item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.addParameter(Strings2.fromBytes(new byte[]{}));
            item.setValue(getCreator());
            items.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(getContributor())) {
            HeaderValue item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.addParameter(Strings2.fromBytes(new byte[]{}));
            item.setValue(getContributor());
            items.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(getPublisher())) {
            HeaderValue item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.addParameter(Strings2.fromBytes(new byte[]{}));
            item.setValue(getPublisher());
            items.addItem(item);
        }

        if (!StringHelper.isNullOrEmpty(getRights())) {
            HeaderValue item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.addParameter(Strings2.fromBytes(new byte[]{}));
            item.setValue(getRights());
            items.addItem(item);
        }
    }
    //endregion
}
