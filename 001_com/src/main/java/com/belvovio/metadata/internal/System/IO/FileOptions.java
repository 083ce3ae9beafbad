package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Flags;

/**
 Enumerates the attributes that specify how to create or overwrite a file.
 
*/
@Flags
@Experimental
public final class FileOptions extends EnumUtils {
	/**
	 Indicates that no other values have been set.
	*/
	public static final long none = 0L;
	/**
	 Indicates that a file is encrypted.
	*/
	public static final long encrypted = 1L << 14;
	/**
	 Indicates that a file is automatically deleted when it is no longer in use.
	*/
	public static final long deleteOnClose = 1L << 26;
	/**
	 Indicates that the file is being accessed sequentially from beginning to end.
	*/
	public static final long sequentialScan = 1L << 27;
	/**
	 Indicates that a file is accessed randomly.
	*/
	public static final long randomAccess = 1L << 28;
	/**
	 Indicates that a file can be used for asynchronous reading and writing.
	*/
	public static final long asynchronous = 1L << 30;
	/**
	 Indicates that the system should write through any intermediary cache and go directly to disk.
	*/
	public static final long writeThrough = (long) (1 << 31);

	static {
		// The bit values must match the public fields above. Registering the enum as Flags lets
		// values be combined and named by their bits.
		EnumUtils.register(new FlagsEnum(FileOptions.class, Long.class) {
			{
				addConstant("None", 0L);
				addConstant("Encrypted", 1L << 14);
				addConstant("DeleteOnClose", 1L << 26);
				addConstant("SequentialScan", 1L << 27);
				addConstant("RandomAccess", 1L << 28);
				addConstant("Asynchronous", 1L << 30);
				// 1 << 31 is computed as an int, which is negative, and the cast sign-extends it
				// to 0xFFFFFFFF80000000L. It is not the same as 1L << 31, but it matches the
				// public field because both use the same expression.
				addConstant("WriteThrough", (long) (1 << 31));
			}
		});
	}

}
