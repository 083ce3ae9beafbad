package com.belvovio.metadata.internal.c.a.e.internal.logging;

import java.lang.reflect.Method;

public final class DebugLog
{

	private static boolean enabled;
	private static Object logger;
	private static Method getLoggerMethod;
	private static Method debugMethod;
	private static Method debugWithThrowableMethod;

	/**
	 * Logging is enabled only when aspose.debug equals "enabled", in any case. The system property
	 * takes precedence over the environment variable.
	 */
	static
	{
		//check aspose.debug property, first as system property, then as environment variable
		try
		{
			String envDebug = System.getProperty("aspose.debug");
			if (envDebug == null)
			{
				envDebug = System.getenv("aspose.debug");
			}
			enabled = "enabled".equalsIgnoreCase(envDebug);

		}
		catch (Exception ex)
		{
			//ignore
		}

		//register log4j logger
		if (enabled)
		{
			// log4j is looked up by reflection, so if it is not on the classpath, logging stays
			// off instead of failing.
			try
			{
				final Class loggerClass = Class.forName("org.apache.log4j.Logger");

				getLoggerMethod = loggerClass.getMethod("getLogger", String.class);
				debugMethod = loggerClass.getMethod("debug", Object.class);
				debugWithThrowableMethod = loggerClass.getMethod("debug", Object.class, Throwable.class);

				//create logger
				logger = getLoggerMethod.invoke(null, "Aspose");
			}
			catch (Exception ex)
			{
				//ignore
			}
		}

		// Turns the flag off if no logger was created, so the debug methods never invoke a null
		// Method.
		enabled &= (logger != null);
	}

	/**
	 * Checks whether debug logging is enabled
	 *
	 * @return true if debug logging is enabled and a logger is available
	 */
	public static boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Any failure inside the logger is swallowed, so logging never throws to the caller.
	 */
	public static void debug(String message)
	{
		if (isEnabled())
		{
			try
			{
				debugMethod.invoke(logger, message);
			}
			catch (Exception ex)
			{
				//ignore
			}
		}
	}

	/**
	 * Does nothing while disabled. Errors from the logger are ignored, as in debug.
	 */
	public static void debugWithException(String message, Throwable ex)
	{
		if (isEnabled())
		{
			try
			{
				debugWithThrowableMethod.invoke(logger, message, ex);
			}
			catch (Exception ex1)
			{
				//ignore
			}
		}
	}

	public abstract static class Tag
	{
	}
}
