/*
 * Holds library identification in public static non-final fields, which can be reassigned; BUILD
 * and REVISION start at zero, and the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Information about product library.
 */
public final class AssemblyInfo {
	public static String VERSION = "AssemblyConstants.ASSEMBLY_VERSION";
	public static String VERSION_STRING = "AssemblyConstants.ASSEMBLY_VERSION";
	public static String PRODUCT_NAME = "AssemblyConstants.PRODUCT";
	public static int BUILD;
	public static int REVISION;
	public static String RELEASE_DATE = "AssemblyConstants.RELEASE_DATE";

	private AssemblyInfo() {
	}
}
