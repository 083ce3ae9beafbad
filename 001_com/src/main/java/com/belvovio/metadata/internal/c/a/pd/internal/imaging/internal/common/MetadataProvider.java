/*
 * Abstract provider for ids, stream versions and license status, with a single instance created on
 * first use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import java.io.InputStream;
import java.util.Date;

public abstract class MetadataProvider
{
	private static MetadataProvider instance;
	
	public abstract int resolveId(String name, Class<?> type);
	public abstract int readVersion(InputStream stream);
	public abstract void reset();

	public abstract LicenseState getStatus();

	public static LicenseState getCurrentStatus()
	{
		return getInstance().getStatus();
	}

	/**
	 * Synchronized, so concurrent first callers share one DxfAppDataEntry.
	 */
	public static synchronized MetadataProvider getInstance()
	{
		if (instance == null)
		{
			instance = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfAppDataEntry();
		}
		return instance;
	}

	/**
	 * Holds the license text, its values and its issue and expiry dates.
	 */
	static class LicenseData
	{
		String text;
		String[] values;

		Date expires;
		Date issued;
	}
}
