/*
 * Serialises a FileInfo into a record of type 0x0157, built entirely in the constructor. A 64-byte
 * fixed area holds the window rectangle, load behaviour, data type, version, revision, window
 * option bits, six size fields and an optional value. The application name, title and comment
 * strings follow, then three 4-byte 0xFF markers. buildHeader gathers the rectangle edges so
 * StringCodec.writeRect can place them at offset 0, ahead of the load behaviour at 16.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.system.core.BitConverter;

class FileInfoRecordWriter extends Record3
{
	FileInfoRecordWriter(FileInfo fileInfo)throws Exception
	{
		super();
		this.record_type = 0x0157;

		//Size of the record data

		int record_data_size = 88;

		byte[] utfFlag = new byte[]{(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff};

		// Caclculate length of the string of applicationName
		String strapplicationName = fileInfo.getApplicationName();
		if (strapplicationName != null)
			record_data_size += strapplicationName.length() * 2;

		// Caclculate length of the string of title
		String strtitle = fileInfo.getTitle();
		if (strtitle != null)
			record_data_size += strtitle.length() * 2;

		// Caclculate length of the string of comments
		String strcomments = fileInfo.getComment();
		if (strcomments != null)
			record_data_size += strcomments.length() * 2;

		// The 24 bytes beyond the 64-byte fixed area match three 4-byte string slots plus the
		// three 4-byte markers written at the end. Each non-null string adds two bytes per char,
		// so a title "Ab" alone gives 88 + 4 = 92.
		this.record_data = new byte[record_data_size];
		StringCodec.writeRect(buildHeader(fileInfo), this.record_data, 0);
		int loadBehavior = IndexConverter.toLoadBehavior(fileInfo.getLoadBehavior());
		System.arraycopy(BitConverter.getBytes(loadBehavior), 0, this.record_data, 16, 4);
		System.arraycopy(BitConverter.getBytes(fileInfo.getDataType()), 0, this.record_data, 20, 4);
		//Version, 1 when not set
		System.arraycopy(BitConverter.getBytes(fileInfo.getVersion()==-1?1:fileInfo.getVersion()), 0, this.record_data, 24, 4);
		// A revision of zero or below leaves bytes 28 to 31 zero.
		if (fileInfo.revision > 0)
			System.arraycopy(BitConverter.getBytes(fileInfo.revision), 0, this.record_data, 28, 4);
		// Window options map to bits 0x1, 0x2, 0x8 and 0x10; bit 0x4 is never set.
		byte num_1 = (byte)0;
		if (fileInfo.isWindowOption0())
			num_1 |= (byte)0x1;
		if (fileInfo.isWindowOption1())
			num_1 |= (byte)0x2;
		if (fileInfo.isWindowOption4())
			num_1 |= (byte)0x10;
		if (fileInfo.isWindowOption3())
			num_1 |= (byte)0x8;
		this.record_data[32] = num_1;
		System.arraycopy(BitConverter.getBytes(fileInfo.applicationNameSize), 0, this.record_data, 36, 4);
		System.arraycopy(BitConverter.getBytes(fileInfo.titleSize), 0, this.record_data, 40, 4);
		System.arraycopy(BitConverter.getBytes(fileInfo.commentSize), 0, this.record_data, 44, 4);
		System.arraycopy(BitConverter.getBytes(fileInfo.categorySize), 0, this.record_data, 48, 4);
		System.arraycopy(BitConverter.getBytes(fileInfo.managerSize), 0, this.record_data, 52, 4);
		System.arraycopy(BitConverter.getBytes(fileInfo.companySize), 0, this.record_data, 56, 4);

		// An optional value of -1 leaves bytes 60 to 63 zero.
		if (fileInfo.getOptionalValue() != -1)
		System.arraycopy(BitConverter.getBytes(fileInfo.getOptionalValue()), 0, this.record_data, 60, 4);
		int data_idx = 64;

		// Each call returns the index after what it wrote, so the three strings land back to back
		// in this order, ahead of the markers.
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx, strapplicationName);
		
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx, strtitle);
		data_idx = StringCodec.writeOptionalString(this.record_data, data_idx, strcomments);
		
		System.arraycopy(utfFlag, 0, this.record_data, data_idx, 4);
		data_idx += 4;
		System.arraycopy(utfFlag, 0, this.record_data, data_idx, 4);
		data_idx += 4;
		System.arraycopy(utfFlag, 0, this.record_data, data_idx, 4);
		data_idx += 4;
	}

	private CT_TEST buildHeader(FileInfo fileInfo)
	{
		CT_TEST structRect = new CT_TEST();
        structRect.left = fileInfo.getLeft();
        structRect.right = fileInfo.getRight();
        structRect.top = fileInfo.getTop();
        structRect.bottom = fileInfo.getBottom();
		return structRect;
	}

}
