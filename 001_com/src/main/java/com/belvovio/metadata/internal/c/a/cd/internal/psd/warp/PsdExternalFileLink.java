package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Condition;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Enumerables;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Selector;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ObjectMember;
import com.belvovio.metadata.internal.serialization.records.StringRecord;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Represents an image resource that contains external file link.
 */
public class PsdExternalFileLink extends LinkResource {
    private static final String TYPE_NAME = "ExternalFileLink";
    private static final String DATE_ERROR = "You cannot access Date property, it is available only for liFE data source with version 3 or greater";
    private static final String FILE_SIZE_ERROR = "You cannot access FileSize property, it is available only for liFE data source";
    private static final String FILE_NAME_ERROR = "You cannot access FileName property, it is available only for liFE or liFE data source";
    private static final String FULL_PATH_ERROR = "You cannot access FullPath property, it is available only for liFE data source";
    private static final String ELEMENT_REF_ERROR = "You cannot access ElementRef property, it is available only for liFE data source when IsLibraryLink is true";
    private static final String ADOBE_STOCK_ID_ERROR = "You cannot access AdobeStockId property, it is available only for liFE data source when IsLibraryLink is true";
    private static final String ELEMENT_NAME_ERROR = "You cannot access ElementName property, it is available only for liFE data source when IsLibraryLink is true";
    private static final String RELATIVE_PATH_ERROR = "You cannot access RelativePath property, it is available only for liFE data source when IsLibraryLink is false";
    private static final String ADOBE_STOCK_LICENSE_STATE_KEY = "adobeStockLicenseState";

    private ColorTable date;
    private long fileSize;


    /**
     * Creates an instance of {@link PsdExternalFileLink} class.
     */
    public PsdExternalFileLink() {
        super(2);
        this.date = new ColorTable();
    }

    /**
     * Creates an instance of {@link PsdExternalFileLink} class.
     *
     * @param id The id.
     * @param childId The child identifier.
     * @param resourceName The resource name.
     * @param fileFullPath The first path value.
     * @param filePath The second path value.
     */
    public PsdExternalFileLink(int id, ByteBuffer2 childId, String resourceName, String fileFullPath, String filePath) {
        super(2, id, childId.asString(), resourceName, fileFullPath, filePath);
        this.date = new ColorTable();
    }

    /**
     * Gets the date.
     *
     * @return The date.
     */
    public final ColorTable getDate() {
        // Date exists only for data source type 2 at version 3 or above, matching when
        // writeContent emits it.
        if (getDataSourceType() != 2 || getVersion() < 3) {
            throw new PsdImageException(DATE_ERROR);
        }
        return this.date;
    }

    /**
     * Sets the date.
     *
     * @param value The date.
     */
    public final void setDate(ColorTable value) {
        if (getDataSourceType() != 2 || getVersion() < 3) {
            throw new PsdImageException(DATE_ERROR);
        }
        // Copies into the held date instead of keeping the caller's object.
        value.copyTo(date);
    }

    /**
     * Gets the file size.
     *
     * @return The file size.
     */
    public final long getFileSize() {
        if (getDataSourceType() != 2) {
            throw new PsdImageException(FILE_SIZE_ERROR);
        }
        return this.fileSize;
    }

    /**
     * Sets the file size.
     *
     * @param value The file size.
     */
    public final void setFileSize(long value) {
        if (getDataSourceType() != 2) {
            throw new PsdImageException(FILE_SIZE_ERROR);
        }
        this.fileSize = value;
    }

    /**
     * Gets the name of the file.
     *
     * @return The name of the file.
     */
    public final String getFileName() {
        if ((getDataSourceType() != 2) && (getDataSourceType() != 1)) {
            throw new PsdImageException(FILE_NAME_ERROR);
        }
        // Library links keep the name under "libraryName", others under "Nm  "; trailing NULs are
        // stripped here and one is appended on set.
        return StringHelper.trimEnd(((StringRecord)getDescriptorItem(isLibraryLink() ? "libraryName" : "Nm  ")).getValue(), new char[] {'\0'});
    }

    /**
     * Sets the name of the file.
     *
     * @param value The name of the file.
     */
    public final void setFileName(String value) {
        if ((getDataSourceType() != 2) && (getDataSourceType() != 1)) {
            throw new PsdImageException(FILE_NAME_ERROR);
        }

        ((StringRecord)getDescriptorItem(isLibraryLink() ? "libraryName" : "Nm  ")).setValue(StringHelper.concat(new Object[] {value, '\0'}));
    }

    /**
     * Gets the full path of the file.
     *
     * @return The full path of the file.
     */
    public final String getFullPath() {
        if (getDataSourceType() != 2) {
            throw new PsdImageException(FULL_PATH_ERROR);
        }

        return StringHelper.trimEnd(((StringRecord)getDescriptorItem("fullPath")).getValue(), new char[] {'\0'});
    }

    /**
     * Sets the full path of the file.
     *
     * @param value The full path of the file.
     */
    public final void setFullPath(String value) {
        if (getDataSourceType() != 2) {
            throw new PsdImageException(FULL_PATH_ERROR);
        }
        ((StringRecord)getDescriptorItem("fullPath")).setValue(StringHelper.concat(new Object[] {value, '\0'}));
    }

    /**
     * Gets the relative path of the file.
     *
     * @return The relative path.
     */
    public final String getRelativePath() {
        if ((getDataSourceType() != 2) || isLibraryLink()) {
            throw new PsdImageException(RELATIVE_PATH_ERROR);
        }

        return StringHelper.trimEnd(((StringRecord)getDescriptorItem("relPath")).getValue(), new char[] {'\0'});
    }

    /**
     * Sets the relative path of the file.
     *
     * @param value The relative path.
     */
    public final void setRelativePath(String value) {
        if ((getDataSourceType() != 2) || isLibraryLink()) {
            throw new PsdImageException(RELATIVE_PATH_ERROR);
        }

        ((StringRecord)getDescriptorItem("relPath")).setValue(StringHelper.concat(new Object[] {value, '\0'}));
    }

    /**
     * Gets the element reference.
     *
     * @return The element reference.
     */
    public final String getElementRef() {
        if ((getDataSourceType() != 2) || !isLibraryLink()) {
            throw new PsdImageException(ELEMENT_REF_ERROR);
        }

        // Unlike the other getters this returns the value without trimming NULs, and the setter
        // appends none.
        return ((StringRecord)getDescriptorItem("elementRef")).getValue();
    }

    /**
     * Sets the element reference.
     *
     * @param value The element reference.
     */
    public final void setElementRef(String value) {
        if ((getDataSourceType() != 2) || !isLibraryLink()) {
            throw new PsdImageException(ELEMENT_REF_ERROR);
        }

        ((StringRecord)getDescriptorItem("elementRef")).setValue(value);
    }

    /**
     * Gets the name of the element.
     *
     * @return The name of the element.
     */
    public final String getElementName() {
        if ((getDataSourceType() != 2) || !isLibraryLink()) {
            throw new PsdImageException(ELEMENT_NAME_ERROR);
        }

        return StringHelper.trimEnd(((StringRecord)getDescriptorItem("elementName")).getValue(), new char[] {'\0'});
    }

    /**
     * Sets the name of the element.
     *
     * @param value The name of the element.
     */
    public final void setElementName(String value) {
        if ((getDataSourceType() != 2) || !isLibraryLink()) {
            throw new PsdImageException(ELEMENT_NAME_ERROR);
        }

        ((StringRecord)getDescriptorItem("elementName")).setValue(StringHelper.concat(new Object[] {value, '\0'}));
    }

    /**
     * Gets the Adobe Stock identifier.
     *
     * @return The identifier.
     */
    public final String getAdobeStockId() {
        if ((getDataSourceType() != 2) || !isLibraryLink()) {
            throw new PsdImageException(ADOBE_STOCK_ID_ERROR);
        }

        return StringHelper.trimEnd(((StringRecord)getDescriptorItem("adobeStockId")).getValue(), new char[] {'\0'});
    }

    /**
     * Sets the Adobe Stock identifier.
     *
     * @param value The identifier.
     */
    public final void setAdobeStockId(String value) {
        if ((getDataSourceType() != 2) || !isLibraryLink()) {
            throw new PsdImageException(ADOBE_STOCK_ID_ERROR);
        }
        ( (StringRecord) getDescriptorItem("adobeStockId")).setValue(StringHelper.concat(new Object[] {value, '\0'}));
    }

    public final String getAdobeStockLicenseState() {
        // Absent key yields an empty string instead of an error.
        if (descriptorItems.containsKey(ADOBE_STOCK_LICENSE_STATE_KEY)) {
            return ((ObjectMember)descriptorItems.get_Item(ADOBE_STOCK_LICENSE_STATE_KEY)).getEnumValue().getName();
        }

        return StringHelper.EMPTY;
    }

    @Override
    void writeContent(StreamContainer stream) {
        // Every descriptor item except "compInfo" is written.
        writeDescriptor(stream, TYPE_NAME, Enumerables.where(Enumerables.select(descriptorItems.getKeys(), new Selector<String, String>() {
            @Override
            public String apply(String x) {
                return x;
            }
        }, String.class), new Condition<String>() {
            @Override
            public boolean test(String x) {
                return !"compInfo".equals(x);
            }
        }, String.class));

        if (getVersion() >= 3) {
            // A zero date writes 16 zero bytes, the same width as the filled form: a four-byte
            // year, four single bytes, then an eight-byte seconds value.
            if (getDate().getRawValue() == 0) {
                stream.write(new byte[16]);
            } else {
                stream.write(ByteConverter.toBytes(getDate().getYear()));
                stream.writeByte((byte)getDate().getMonth());
                stream.writeByte((byte)getDate().getDay());
                stream.writeByte((byte)getDate().getHour());
                stream.writeByte((byte)getDate().getMinute());
                // Milliseconds become a fractional second, so 12 s and 500 ms is written as 12.5.
                stream.write(ByteConverter.toBytes(getDate().getSecond() + getDate().getMillisecond() / 1000.0));
            }
        }

        // getFileSize throws unless the data source type is 2, so writing any other type fails
        // here.
        stream.write(ByteConverter.toInt64Bytes(getFileSize()));
    }
}
