/*
 * Decides once, at class load, whether debug messages are written. writeDebug then calls log4j's
 * debug method on a logger found through reflection and ignores any failure.
 */
package com.belvovio.metadata.internal.ms.core.logger;

import java.lang.reflect.Method;

public final class DebugLogger
{
	private static Object logger;
	private static Method getLoggerMethod;
	private static Method debugMethod;
	private static Method debugWithThrowableMethod;
	private static boolean enabled;

	static
	{
		try
		{
			String s = System.getProperty("aspose.debug");
			if (s == null)
			{
				s = System.getenv("aspose.debug");
			}

			// Logging is on only when the system property, or else the environment variable of the
			// same name, equals "enabled" in any letter case; a missing value leaves it off.
			enabled = "enabled".equalsIgnoreCase(s);
		}
		catch (Exception ignored)
		{
		}

		if (enabled)
		{
			// log4j is resolved by reflection so that it stays an optional dependency
			try
			{
				Class<?> clazz = Class.forName("org.apache.log4j.Logger");
				getLoggerMethod = clazz.getMethod("getLogger", String.class);
				debugMethod = clazz.getMethod("debug", Object.class);
				debugWithThrowableMethod = clazz.getMethod("debug", Object.class, Throwable.class);
				logger = getLoggerMethod.invoke(null, "Aspose");
			}
			catch (Exception ignored)
			{
			}
		}

		// Stays true only if the logger was obtained, so writeDebug never calls the reflected
		// method with a null logger.
		enabled &= logger != null;
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public static void writeDebug(String s)
	{
		if (isEnabled())
		{
			try
			{
				debugMethod.invoke(logger, s);
			}
			catch (Exception ignored)
			{
			}
		}
	}

	public static abstract class DebugMarker
	{
	}
}
