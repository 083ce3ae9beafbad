package com.belvovio.metadata.internal.serviceloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Internal service locator implementation.
 * </p>
 */
public final class ServiceLocator
{

	static Map<String, List<String>> ServiceNamesCache = new HashMap<String, List<String>>();

	//instances per service path, so each service is only instantiated once
	static Map<String, List<Object>> ServiceInstanceCache = new HashMap<String, List<Object>>();

	/**
	 * The constructor is private so this utility class cannot be instantiated.
	 */
	private ServiceLocator()
	{
	}

	/**
	 * Locates implementations of requested service provider interface instances using the classloader
	 * which was used to load the class <code>serviceType</code>.
	 *
	 * @param serviceType The service provider interface.
	 * @return An iterator over the found implementations.
	 */
	public static synchronized Iterator<Object> loadServices(Class<?> serviceType)
	{
		String servicePath = getServicePath(serviceType);
		List<Object> instances = ServiceInstanceCache.get(servicePath);
		if (instances != null)
		{
			// Every caller iterates the same cached list, so each provider is instantiated once
			// per service path.
			return instances.iterator();
		}
		instances = new ArrayList<Object>();
		// The entry is cached before any provider is loaded, so an empty or partly failed lookup
		// is also cached and later calls never retry it.
		ServiceInstanceCache.put(servicePath, instances);

		ClassLoader classLoader = resolveClassLoader(serviceType);
		if (classLoader == null)
		{
			return instances.iterator();
		}

		List<String> serviceNames = readServiceNames(serviceType, classLoader);
		for (String serviceName : serviceNames)
		{
			try
			{
				Class<?> type = classLoader.loadClass(serviceName);
				// Needs a public no-argument constructor; a class that fails to load or construct
				// is skipped silently, and the rest are still loaded.
				instances.add(type.newInstance());
			}
			catch (Exception e)
			{
			}
		}
		return instances.iterator();
	}

	/**
	 * Reads the set of service names from all service descriptors for the given service type that are visible
	 * from the given class loader.
	 *
	 * @param serviceType The service type, must not be <code>null</code>.
	 * @param classLoader The class loader to use for reading the service descriptors; if <code>null</code>
	 *                    an empty list is returned.
	 * @return A list of service names, can be empty but never <code>null</code>.
	 */
	private static List<String> readServiceNames(Class<?> serviceType, ClassLoader classLoader)
	{
		List<String> names = new ArrayList<String>();
		if (classLoader == null)
		{
			return names;
		}

		Enumeration<URL> resources;
		try
		{
			// Returns every matching descriptor visible to the loader, across all jars.
			resources = classLoader.getResources(getServicePath(serviceType));
		}
		catch (IOException ex)
		{
			return names;
		}
		while (resources.hasMoreElements())
		{
			InputStream is = null;
			// If a descriptor fails midway, the names already read from it stay in the list.
			try
			{
				URL url = resources.nextElement();
				is = url.openStream();
				InputStreamReader isr;
				isr = new InputStreamReader(is, "UTF-8");
				BufferedReader reader = new BufferedReader(isr);
				try
				{
					String line = reader.readLine();
					while (line != null)
					{
						// Text after '#' is a comment, e.g. "a.b.Impl # note" becomes "a.b.Impl".
						int pos = line.indexOf('#');
						if (pos != -1)
						{
							line = line.substring(0, pos);
						}
						line = line.trim();
						// Blank and comment-only lines are dropped; names are not deduplicated, so
						// a repeated name yields a second instance.
						if (line.length() != 0)
						{
							names.add(line);
						}
						line = reader.readLine();
					}
				}
				finally
				{
					try
					{
						if (reader != null)
						{
							reader.close();
						}
					}
					catch (IOException ex)
					{
						//exception ignored
					}
					try
					{
						if (is != null)
						{
							is.close();
						}
					}
					catch (IOException ex)
					{
						//exception ignored
					}
				}
			}
			catch (Exception ex)
			{
				//unreadable service descriptors are skipped
			}
		}
		return names;
	}

	/**
	 * Determines the class loader for the given service type, using the following look-up strategy:
	 * <ol>
	 * <li>The class loader that was used to load the service type class itself.</li>
	 * <li>Otherwise the class loader that loaded this class.</li>
	 * <li>Otherwise the system class loader.</li>
	 * </ol>
	 *
	 * @param serviceType The service type, must not be <code>null</code>.
	 * @return The class loader.
	 */
	private static ClassLoader resolveClassLoader(Class<?> serviceType)
	{
		ClassLoader classLoader = null;

		try
		{
			// A SecurityException leaves the loader null, so the fallbacks below apply.
			classLoader = serviceType.getClassLoader();
		}
		catch (SecurityException e)
		{
		}

		if (classLoader == null)
		{
			classLoader = ServiceLocator.class.getClassLoader();
		}

		if (classLoader == null)
		{
			classLoader = ClassLoader.getSystemClassLoader();
		}

		return classLoader;
	}

	/**
	 * Gets the requested service type's full, slash ("/") separated, resource path under
	 * "META-INF/services/".
	 *
	 * @param serviceType The service type, must not be <code>null</code>.
	 * @return The service path, never <code>null</code>.
	 */
	private static String getServicePath(Class<?> serviceType)
	{
		// For a type named a.b.Foo this gives "META-INF/services/a.b.Foo".
		return "META-INF/services/" + serviceType.getName();
	}
}
