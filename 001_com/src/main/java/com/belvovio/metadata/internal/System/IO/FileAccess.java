package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

/**
 Defines constants for read, write, or read/write access to a file.
 
*/
@Flags
@Experimental
public final class FileAccess extends EnumUtils {
	/**
	 No access flags.
	*/
	public static final int none = 0;
	/**
	 Read access to the file.
	 Data can be read from the file.
	 Combine with Write for read/write access.
	*/
	public static final int read = 1;
	/**
	 Write access to the file.
	 Data can be written to the file.
	 Combine with Read for read/write access.
	*/
	public static final int write = 2;
	/**
	 Read and write access to the file.
	 Data can be written to and read from the file.
	*/
	public static final int readWrite = read | write;
	/**
	 Delete access to the file.
	*/
	public static final int delete = 1 << 2;
	/**
	 Inheritable flag.
	*/
	public static final int inheritable = 1 << 4;

	static {
		EnumUtils.register(new FlagsEnum(FileAccess.class, Integer.class) {
			{
				addConstant("None", none);
				addConstant("Read", read);
				addConstant("Write", write);
				// readWrite is the union of read and write, value 3, so it is registered as a
				// combined value and not as a separate bit.
				addConstant("ReadWrite", readWrite);
				addConstant("Delete", delete);
				addConstant("Inheritable", inheritable);
			}
		});
	}
}
