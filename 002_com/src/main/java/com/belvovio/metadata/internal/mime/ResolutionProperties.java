/*
 * Holds horizontal and vertical resolution as FormatInfo values and moves them between a
 * TagCollection, header items in an ArrayValue, and an ExportOptions store. While exportOptions is
 * null, the getters return the fields. Once options are set, the getters read the options on each
 * call, preferring the fixed X and Y tags and falling back to a named key. setExportOptions stores
 * the options and then adds a tag entry for each non-empty field, using the same keys the
 * TagCollection constructor reads.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.lib.mail.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.lib.mail.mime.system.FormatInfo;

/**
 * Resolution information.
 */
public final class ResolutionProperties extends BaseBlock {
    //region Constructors and fields
    private FormatInfo xResolution = new FormatInfo();
    private FormatInfo yResolution = new FormatInfo();


    /**
     * Initializes a new instance of the {@link ResolutionProperties} class.
     */
    public ResolutionProperties() {
    }

    /**
     * Initializes a new instance of the {@link ResolutionProperties} class.
     *
     * @param options Custom options.
     */
    ResolutionProperties(ExportOptions options) {
        ArgumentGuard.checkNotNull(options, Strings2.fromBytes(new byte[]{}));
        exportOptions = options;
    }

    public ResolutionProperties(TagCollection tags) {
        if (tags.containsKey(977403968L)) {
            // Copies into the existing field with copyTo instead of replacing the reference.
            tags.getEntry(977403968L).getFormatInfo().copyTo(xResolution);
        }

        if (tags.containsKey(977338432L)) {
            tags.getEntry(977338432L).getFormatInfo().copyTo(yResolution);
        }
    }

    ResolutionProperties(ArrayValue items) {
        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            FormatInfo[] tempVar = {xResolution};
            // tryGetFormatInfo receives the field through a one-element holder, and the result is
            // copied back into xResolution.
            items.getItem(Strings2.fromBytes(new byte[]{})).tryGetFormatInfo(tempVar);
            tempVar[0].copyTo(xResolution);
        }

        String resolution = StringHelper.empty;
        // Several candidate items are checked in turn, and each one present overwrites resolution,
        // so the last present item wins.
        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            resolution = items.getItem(Strings2.fromBytes(new byte[]{})).getValue();
        }

        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            resolution = items.getItem(Strings2.fromBytes(new byte[]{})).getValue();
        }

        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            resolution = items.getItem(Strings2.fromBytes(new byte[]{})).getValue();
        }

        if (items.hasItem(Strings2.fromBytes(new byte[]{}))) {
            resolution = items.getItem(Strings2.fromBytes(new byte[]{})).getValue();
        }

        if (!StringHelper.isNullOrEmpty(resolution)) {
            FormatInfo[] tempVar = {yResolution};
            // returnValue is true when tryParse failed, so the exact-format parse below runs only
            // as a fallback; the holder is copied into yResolution after each attempt.
            boolean returnValue = !FormatInfo.tryParse(resolution, tempVar);
            tempVar[0].copyTo(yResolution);

            // fall back to parsing with an explicit format
            if (returnValue) {
                tempVar[0] = yResolution;
                FormatInfo.tryParseExact(resolution, Strings2.fromBytes(new byte[]{}), null, 0, tempVar);
                tempVar[0].copyTo(yResolution);
            }
        }
    }
    //endregion

    //region Properties

    /**
     * The horizontal resolution.
     */
    FormatInfo getXResolution() {
        // With options, loadXResolution runs on every call; the field is used only while
        // exportOptions is null.
        if (exportOptions != null) {
            return loadXResolution();
        } else {
            return this.xResolution;
        }
    }

    void setXResolution(FormatInfo value) {
        FormatInfo[] tempVar = {xResolution};
        // value must not be null, because copy() is called on it before writeFormatInfo runs.
        writeFormatInfo(977403968L, value.copy(), tempVar);
        tempVar[0].copyTo(xResolution);
    }

    /**
     * The vertical resolution.
     */
    FormatInfo getYResolution() {
        if (exportOptions != null) {
            return loadYResolution();
        } else {
            return this.yResolution;
        }
    }

    void setYResolution(FormatInfo value) {
        FormatInfo[] tempVar = {yResolution};
        writeFormatInfo(977338432L, value.copy(), tempVar);
        tempVar[0].copyTo(yResolution);
    }
    //endregion

    //region Public methods

    final void writeItems(ArrayValue items) {
        // Only positive numeric values are emitted, so a zero resolution produces no item.
        if (getXResolution().getNumericValue() > 0) {
            HeaderValue item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.setValue(getXResolution().toString(Strings2.fromBytes(new byte[]{})));
            items.addItem(item);
        }

        if (getYResolution().getNumericValue() > 0) {
            HeaderValue item = new HeaderValue();
            item.setName(Strings2.fromBytes(new byte[]{}));
            item.setValue(getYResolution().toString(Strings2.fromBytes(new byte[]{})));
            items.addItem(item);
        }
    }
    //endregion

    //region Internal methods

    @Override
    void setExportOptions(ExportOptions options) {
        // The options are stored first because applyToHeader adds its entries to exportOptions.
        this.exportOptions = options;

        // Add new resolution tags and values.
        applyToHeader();
    }
    //endregion

    //region Private methods

    private void applyToHeader() {
        // Reads the fields rather than the getters, so only values loaded or set before the
        // options were assigned are added; values equal to FormatInfo.EMPTY are skipped.
        if (FormatInfo.notEquals(this.xResolution, FormatInfo.EMPTY)) {
            this.exportOptions.addEntry(TagEntry.createDateTime(977403968L, this.xResolution.copy()));
        }

        if (FormatInfo.notEquals(this.yResolution, FormatInfo.EMPTY)) {
            this.exportOptions.addEntry(TagEntry.createDateTime(977338432L, this.yResolution.copy()));
        }
    }

    private FormatInfo loadYResolution() {
        // The fixed Y tag wins when it is present; a null value under it yields a copy of EMPTY
        // rather than falling back to the named key.
        if (this.exportOptions.getTags().containsKey(PropertyTag2.Y_RESOLUTION.getTag())) {
            FormatInfo value = this.exportOptions.getFormatInfoProperty(PropertyTag2.Y_RESOLUTION.getTag());
            return value != null ? value.copy() : FormatInfo.EMPTY.copy();
        }

        long key = this.exportOptions.getNamedKey(0x80DF);
        FormatInfo resolution = this.exportOptions.getFormatInfoProperty(key);
        // Only the named-key path applies normalize(); values from the fixed tag are returned
        // without it.
        return resolution != null ? resolution.copy().normalize() : FormatInfo.EMPTY.copy(); // return the default value
    }

    private FormatInfo loadXResolution() {
        // Follows the same structure as loadYResolution, using the X tag and the named key 0x80DE.
        if (exportOptions.getTags().containsKey(PropertyTag2.X_RESOLUTION.getTag())) {
            FormatInfo value = this.exportOptions.getFormatInfoProperty(PropertyTag2.X_RESOLUTION.getTag());
            return value != null ? value.copy() : FormatInfo.EMPTY.copy();
        }

        long key = this.exportOptions.getNamedKey(0x80DE);
        FormatInfo resolution = this.exportOptions.getFormatInfoProperty(key);
        return resolution != null ? resolution.copy().normalize() : FormatInfo.EMPTY.copy(); // return the default value
    }
    //endregion
}
