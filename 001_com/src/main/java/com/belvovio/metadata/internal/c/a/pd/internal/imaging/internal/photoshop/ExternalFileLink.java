/*
 * Models a type-2 external file link whose string properties are kept as entries of the inherited
 * entries map, found by key, while the date and file size are held in fields. Each accessor first
 * checks the type, the version or the library-link flag, and throws ImageFormatException when
 * these do not allow that property. Most string values are stored with a trailing NUL that setters
 * append and getters strip. writeExtra serializes the chosen descriptor keys, then the date for
 * version 3 or later, then the file size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class ExternalFileLink extends DataSource {
	private static final String TYPE_NAME = "ExternalFileLink";

	private static final String DATE_ERROR = "You cannot access Date property, it is available only for liFE data source with version 3 or greater";

	private static final String FILE_SIZE_ERROR = "You cannot access FileSize property, it is available only for liFE data source";

	private static final String FILE_NAME_ERROR = "You cannot access FileName property, it is available only for liFE or liFE data source";

	private static final String FULL_PATH_ERROR = "You cannot access FullPath property, it is available only for liFE data source";

	private static final String ELEMENT_REF_ERROR = "You cannot access ElementRef property, it is available only for liFE data source when IsLibraryLink is true";

	private static final String ADOBE_STOCK_ID_ERROR = "You cannot access AdobeStockId property, it is available only for liFE data source when IsLibraryLink is true";

	private static final String ELEMENT_NAME_ERROR = "You cannot access ElementName property, it is available only for liFE data source when IsLibraryLink is true";

	private static final String RELATIVE_PATH_ERROR = "You cannot access RelativePath property, it is available only for liFE data source when IsLibraryLink is false";

	private static final String LICENSE_STATE_KEY = "adobeStockLicenseState";

	/**
	 * Keys written for a link that is not a library link; this is the only set with the file name
	 * key "Nm  " and "relPath", which the non-library getters use.
	 */
	private static final String[] SHORT_FIELD_KEYS = new String[]{"descVersion", "Nm  ", "fullPath", "relPath"};

	/**
	 * Replaces either of the other key sets whenever an adobeStockLicenseState entry exists, so a
	 * non-library link with that entry is written with library keys.
	 */
	private static final String[] FIELD_KEYS_WITH_LICENSE = new String[]{"descVersion", "fullPath", "elementRef",
			"libraryName", "elementName", "adobeStockId", LICENSE_STATE_KEY};

	private static final String[] FIELD_KEYS = new String[]{"descVersion", "fullPath", "elementRef", "libraryName",
			"elementName", "adobeStockId"};

	/**
	 * Kept for every link but only reachable, and only written, when the version is 3 or greater;
	 * setDate copies into this instance rather than replacing it.
	 */
	private DateTimeValue date = new DateTimeValue();

	/**
	 * Written as the last field of writeExtra for every version.
	 */
	private long fileSize;

	public ExternalFileLink() {
		super(2);
	}

	public ExternalFileLink(int descIdentifier, ByteFormatter reader, String fileType, String fileCreator,
			String originalFileName) {
		super(2, descIdentifier, reader.getVersion(), fileType, fileCreator, originalFileName);
	}

	/**
	 * Allowed only when the type is 2 and the version is at least 3; version 2 throws even though
	 * the date field exists.
	 */
	public final DateTimeValue getDate() {
		if (getType() != 2 || getVersion() < 3) {
			throw new ImageFormatException(DATE_ERROR);
		}

		return date;
	}

	public final void setDate(DateTimeValue value) {
		if (getType() != 2 || getVersion() < 3) {
			throw new ImageFormatException(DATE_ERROR);
		}

		value.copyTo(date);
	}

	public final long getFileSize() {
		if (getType() != 2) {
			throw new ImageFormatException(FILE_SIZE_ERROR);
		}

		return fileSize;
	}

	public final void setFileSize(long value) {
		if (getType() != 2) {
			throw new ImageFormatException(FILE_SIZE_ERROR);
		}

		fileSize = value;
	}

	/**
	 * Library links keep the name under libraryName and other links under "Nm  "; trailing NUL
	 * characters are trimmed, so a stored "a.psd\0" comes back as "a.psd".
	 */
	public final String getFileName() {
		if (getType() != 2 && getType() != 1) {
			throw new ImageFormatException(FILE_NAME_ERROR);
		}

		return StringHelper.trimEndChars(((StringBlock) findEntry(isLibraryLink() ? "libraryName" : "Nm  ")).getValue(),
				(char) 0);
	}

	/**
	 * Appends one NUL to the value, the reverse of the getter's trimming; the cast to StringBlock
	 * assumes the entry for the chosen key exists and is a string block.
	 */
	public final void setFileName(String value) {
		if (getType() != 2 && getType() != 1) {
			throw new ImageFormatException(FILE_NAME_ERROR);
		}

		((StringBlock) findEntry(isLibraryLink() ? "libraryName" : "Nm  "))
				.setValue(StringHelper.concatObjects(value, (char) 0));
	}

	public final String getFullPath() {
		if (getType() != 2) {
			throw new ImageFormatException(FULL_PATH_ERROR);
		}

		return StringHelper.trimEndChars(((StringBlock) findEntry("fullPath")).getValue(), (char) 0);
	}

	public final void setFullPath(String value) {
		if (getType() != 2) {
			throw new ImageFormatException(FULL_PATH_ERROR);
		}

		((StringBlock) findEntry("fullPath")).setValue(StringHelper.concatObjects(value, (char) 0));
	}

	/**
	 * Only for non-library links, whose key set is the one that contains relPath.
	 */
	public final String getRelativePath() {
		if (getType() != 2 || isLibraryLink()) {
			throw new ImageFormatException(RELATIVE_PATH_ERROR);
		}

		return StringHelper.trimEndChars(((StringBlock) findEntry("relPath")).getValue(), (char) 0);
	}

	public final void setRelativePath(String value) {
		if (getType() != 2 || isLibraryLink()) {
			throw new ImageFormatException(RELATIVE_PATH_ERROR);
		}

		((StringBlock) findEntry("relPath")).setValue(StringHelper.concatObjects(value, (char) 0));
	}

	/**
	 * Unlike the other string properties, elementRef is read and written as is, with no NUL added
	 * or trimmed.
	 */
	public final String getElementRef() {
		if (getType() != 2 || !isLibraryLink()) {
			throw new ImageFormatException(ELEMENT_REF_ERROR);
		}

		return ((StringBlock) findEntry("elementRef")).getValue();
	}

	public final void setElementRef(String value) {
		if (getType() != 2 || !isLibraryLink()) {
			throw new ImageFormatException(ELEMENT_REF_ERROR);
		}

		((StringBlock) findEntry("elementRef")).setValue(value);
	}

	public final String getElementName() {
		if (getType() != 2 || !isLibraryLink()) {
			throw new ImageFormatException(ELEMENT_NAME_ERROR);
		}

		return StringHelper.trimEndChars(((StringBlock) findEntry("elementName")).getValue(), (char) 0);
	}

	public final void setElementName(String value) {
		if (getType() != 2 || !isLibraryLink()) {
			throw new ImageFormatException(ELEMENT_NAME_ERROR);
		}

		((StringBlock) findEntry("elementName")).setValue(StringHelper.concatObjects(value, (char) 0));
	}

	public final String getAdobeStockId() {
		if (getType() != 2 || !isLibraryLink()) {
			throw new ImageFormatException(ADOBE_STOCK_ID_ERROR);
		}

		return StringHelper.trimEndChars(((StringBlock) findEntry("adobeStockId")).getValue(), (char) 0);
	}

	public final void setAdobeStockId(String value) {
		if (getType() != 2 || !isLibraryLink()) {
			throw new ImageFormatException(ADOBE_STOCK_ID_ERROR);
		}

		((StringBlock) findEntry("adobeStockId")).setValue(StringHelper.concatObjects(value, (char) 0));
	}

	/**
	 * Needs no type check; returns the enum name of the license state entry, or an empty string
	 * when the link has no such entry.
	 */
	public final String getAdobeStockLicenseState() {
		if (entries.containsKey(LICENSE_STATE_KEY)) {
			return ((EnumDescriptor) entries.get_Item(LICENSE_STATE_KEY)).getEnumName().getValue();
		}

		return StringHelper.Empty;
	}

	@Override
	public void writeExtra(DataStream writer) {
		// Library links use FIELD_KEYS and other links SHORT_FIELD_KEYS, and a license state entry
		// overrides both with FIELD_KEYS_WITH_LICENSE.
		String[] fields = isLibraryLink() ? FIELD_KEYS : SHORT_FIELD_KEYS;
		if (entries.containsKey(LICENSE_STATE_KEY)) {
			fields = FIELD_KEYS_WITH_LICENSE;
		}

		writeCompInfo(writer, TYPE_NAME, fields);
		// The date block appears only from version 3 on, matching the check in getDate, which
		// would otherwise throw here.
		if (getVersion() >= 3) {
			// an unset date is written as 16 zero bytes
			if (getDate().getTicks() == 0) {
				writer.write(new byte[16]);
			} else {
				// A set date is written as its encoded value through BigEndianConverter, then
				// year, month, day and hour as one byte each, then the seconds as a double.
				writer.write(BigEndianConverter.toBytes(getDate().getEncodedValue()));
				writer.writeByte((byte) getDate().getYear());
				writer.writeByte((byte) getDate().getMonth());
				writer.writeByte((byte) getDate().getDay());
				writer.writeByte((byte) getDate().getHour());
				writer.write(BigEndianConverter.toBytes(
						(double) (getDate().getSecond() + (getDate().getMillisecond() / 1000))));
			}
		}

		// The file size ends the record for every version; getFileSize throws unless the type is
		// 2.
		writer.write(BigEndianConverter.toBytes2(getFileSize()));
	}
}
