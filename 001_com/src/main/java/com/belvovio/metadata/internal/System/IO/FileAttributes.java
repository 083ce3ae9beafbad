package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

/**
 Provides attributes for files and directories.
 
*/
@Flags
@Experimental
public final class FileAttributes extends EnumUtils {
	/**
	 The file is an archive file. Applications use this attribute to mark files for backup or removal.
	*/
	public static final int archive = 1 << 5;
	/**
	 The file or directory is compressed. For a file, this means that all of the data in the file is compressed. For a directory, this means that compression is the default for newly created files and subdirectories.
	*/
	public static final int compressed = 1 << 11;
	/**
	 Reserved for future use.
	*/
	public static final int device = 1 << 6;
	/**
	 The file is a directory.
	*/
	public static final int directory = 1 << 4;
	/**
	 The file or directory is encrypted. For a file, this means that all data in the file is encrypted. For a directory, this means that encryption is the default for newly created files and subdirectories.
	*/
	public static final int encrypted = 1 << 14;
	/**
	 The file is hidden, and thus is not included in an ordinary directory listing.
	*/
	public static final int hidden = 1 << 1;
	/**
	 The file is normal and has no other attributes set. This attribute is valid only if used alone.
	*/
	public static final int normal = 1 << 7;
	/**
	 The file will not be indexed by the operating system's content indexing service.
	*/
	public static final int notContentIndexed = 1 << 13;
	/**
	 The contents of the file need to be moved from storage to the local disk before the file can be read.
	*/
	public static final int offline = 1 << 12;
	/**
	 The file is read-only.
	*/
	public static final int readOnly = 1 << 0;
	/**
	 The file contains a reparse point, which is a block of user-defined data of the file or directory in the reparse data buffer.
	*/
	public static final int reparsePoint = 1 << 10;
	/**
	 The file is a sparse file. Sparse files are typically large files whose data are mostly zeros.
	*/
	public static final int sparseFile = 1 << 9;
	/**
	 The file is part of the operating system or is used exclusively by it.
	*/
	public static final int system = 1 << 2;
	/**
	 The file is being used for temporary storage.
	*/
	public static final int temporary = 1 << 8;

	static {
		// Each value is a single bit, so attributes can be combined with OR, for example hidden |
		// readOnly = 3. Registration order does not matter for lookups by value.
		EnumUtils.register(new FlagsEnum(FileAttributes.class, Integer.class) {
			{
				// The values are widened to long for addConstant, and they equal the int fields
				// because every shift is below 31.
				addConstant("Archive", 1L << 5);
				addConstant("Compressed", 1L << 11);
				addConstant("Device", 1L << 6);
				addConstant("Directory", 1L << 4);
				addConstant("Encrypted", 1L << 14);
				addConstant("Hidden", 1L << 1);
				addConstant("Normal", 1L << 7);
				addConstant("NotContentIndexed", 1L << 13);
				addConstant("Offline", 1L << 12);
				addConstant("ReadOnly", 1L << 0);
				addConstant("ReparsePoint", 1L << 10);
				addConstant("SparseFile", 1L << 9);
				addConstant("System", 1L << 2);
				addConstant("Temporary", 1L << 8);
			}
		});
	}

}
