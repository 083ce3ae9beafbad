package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/**
 * Zip file info class
 */
@Deprecated
@SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "unused"})
public final class ZipFileInfo extends MetadataContainer implements IMetadataProperty {

    ZipFileInfo(String name,
                byte[] nameRawData,
                int compressionMethod,
                long compressedSize,
                long uncompressedSize,
                int flags,
                DateTime modificationDateTime) {
        // 25 is passed straight to the base constructor.
        super(25);
        // Only the flags are range-checked; zero is accepted despite the message.
        if (flags < 0) {
            throw new ArgumentOutOfRangeException("flags", flags, "The Flags property should be a positive number");
        }
        set("Name", name);
        setBytes("NameRawData", nameRawData);
        set("CompressionMethod", c.castToInt32(compressionMethod, 8));
        set("CompressedSize", compressedSize);
        set("UncompressedSize", uncompressedSize);
        set("Flags", flags);
        // modificationDateTime must not be null, since it is dereferenced here.
        setProperty("ModificationDateTime", modificationDateTime.copy());
    }

    /**
     * Gets the compression method.
     *
     * @return The compression method.
     */
    public final int getCompressionMethod() {
        // When the property has no value the default is 0, cast the same way as on store.
        return getPropertyValue("CompressionMethod").intOrDefault(c.castToInt32(0, 8));
    }

    /**
     * Gets the size of the compressed.
     *
     * @return The size of the compressed.
     */
    public final long getCompressedSize() {
        return getPropertyValue("CompressedSize").longOrDefault(0l);
    }

    /**
     * Gets the size of the uncompressed.
     *
     * @return The size of the uncompressed.
     */
    public final long getUncompressedSize() {
        return getPropertyValue("UncompressedSize").longOrDefault(0l);
    }

    /**
     * Gets the flags.
     *
     * @return The flags.
     */
    public final int getFlags() {
        return getPropertyValue("Flags").intOrDefault(0);
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    @Override
    @Deprecated
    public final String getName() {
        return getPropertyValue("Name").toStringOrNull();
    }

    /**
     * Sets the name.
     *
     * @param value The name.
     */
    @Override
    @Deprecated
    public final void setName(String value) {
        // The name is read-only; setting it always throws.
        throw ReadOnlyErrors.readOnlyException();
    }

    /**
     * Gets the raw name.
     *
     * @return The raw name.
     */
    public final byte[] getRawName() {
        return getPropertyValue("NameRawData").toByteArray();
    }

    /**
     * Gets the modification date time.
     *
     * @return The modification date time.
     */
    public final Date getModificationDateTime() {
        return DateTime.toDate(getModificationDateTimeValue());
    }

    final DateTime getModificationDateTimeValue() {
        // When no date is stored, DateTime.MIN_VALUE is the fallback.
        return getPropertyValue("ModificationDateTime").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Gets the formatted string that represents the value of the property.
     *
     * @return The formatted string that represents the value of the property.
     */
    @Override
    @Deprecated
    public final String getFormattedValue() {
        SystemStringBuilder builder = new SystemStringBuilder();
        builder.appendFormat("file: {0} | ", getName());
        builder.appendFormat("compression method: {0} | ", getCompressionMethod());
        builder.appendFormat("compressed size: {0} | ", getCompressedSize());
        builder.appendFormat("uncompressed size: {0} | ", getUncompressedSize());
        // No separator follows the flags, so the date text comes straight after them.
        builder.appendFormat("flags: {0}", getFlags());
        builder.appendFormat("modificationDateTime: {0}", getModificationDateTimeValue().copy());
        return builder.toString();
    }
}
