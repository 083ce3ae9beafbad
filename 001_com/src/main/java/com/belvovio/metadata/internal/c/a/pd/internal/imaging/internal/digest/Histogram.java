/*
 * Abstract source of byte fills whose instances are resolved by name through DxfAppDataEntry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectUtils;

public abstract class Histogram {
	protected Histogram() {
	}

	public static Histogram create() {
		return create("System.Security.Cryptography.RandomNumberGenerator");
	}

	public static Histogram create(String algoName) {
		return (Histogram) DxfAppDataEntry.createFromName(algoName);
	}

	public abstract void getBytes(byte[] data);

	public abstract void getNonZeroBytes(byte[] data);

	/**
	 * Keeps the text after the last dot of the runtime type's full name, so "a.b.Foo" gives
	 * "System.Security.Cryptography.Foo"; with no dot, lastIndexOf gives -1 and the whole name is
	 * kept.
	 */
	public String toString() {
		int pos = ObjectUtils.getType(this).getFullName().lastIndexOf('.');
		String name = ObjectUtils.getType(this).getFullName().substring(pos + 1);
		return "System.Security.Cryptography." + name;
	}
}
