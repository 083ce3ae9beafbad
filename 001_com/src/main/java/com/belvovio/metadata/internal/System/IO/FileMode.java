package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

/**
 Specifies how the operating system should open a file.
 
*/
@Experimental
public final class FileMode extends EnumUtils {
	/**
	 Specifies that the operating system should create a new file. If the file already exists, then an exception is thrown.
	*/
	public static final int createNew = 1;
	/**
	 Specifies that the operating system should create a new file. If the file already exists, it will be overwritten and no exception is thrown.
	*/
	public static final int create = 2;
	/**
	 Specifies that the operating system should open a file. If the file does not exist, then an exception is thrown.
	*/
	public static final int open = 3;
	/**
	 Specifies that the operating system should open a file if it exists otherwise should create a new file.
	*/
	public static final int openOrCreate = 4;
	/**
	 Specifies that the operating system should open an existing file. Once opened, the file should be truncated to a size of 0 bytes.
	*/
	public static final int truncate = 5;
	/**
	 Specifies that the operating system should append to a file if it exists otherwise should create a new file.
	*/
	public static final int append = 6;

	static {
		// The registered names and values must match the public int constants above one for one;
		// lookups by name or value go through this table, so a constant added above without a
		// matching entry here cannot be found that way.
		register(new SimpleEnum(FileMode.class, Integer.class) {
			{
				// Values are widened to long because addConstant takes long, even though the enum
				// is registered with Integer as its underlying type.
				addConstant("CreateNew", (long) 1);
				addConstant("Create", (long) 2);
				addConstant("Open", (long) 3);
				addConstant("OpenOrCreate", (long) 4);
				addConstant("Truncate", (long) 5);
				addConstant("Append", (long) 6);
			}
		});
	}
}
