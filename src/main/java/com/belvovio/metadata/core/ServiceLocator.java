package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/**
 * Provides static methods for registration and resolving local services
 */
public final class ServiceLocator {
	/**
	 * Inversion of Control container
	 */
	private final IContainer container = new Container();

	/**
	 * volatile is required for double-checked locking, so other threads never see a partly
	 * constructed locator.
	 */
	private static volatile ServiceLocator instance;

	private static Object lock = new Object();

	private ServiceLocator() {}
	
	/**
	 * Provides lazy initialization of the local service locator
	 */
	private static ServiceLocator getInstance() {		
		// The second null check inside the lock ensures only one instance is created when several
		// threads race here.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {					
					instance = new ServiceLocator();
					// check for registered locals
					{
						// Entries from the registry source are registered only once, when the
						// locator is created. Each key is the service type and each value is its
						// implementation.
						final com.belvovio.metadata.internal.c.a.ms.e.a.Hashtable locals = createRegistrySource();
						if (locals != null) {
							Iterator localsEnum = locals.getEnumerator();
							try {
								while (localsEnum.hasNext()) {	
									final com.belvovio.metadata.internal.c.a.ms.e.a.DictionaryEntry dict = ((com.belvovio.metadata.internal.c.a.ms.e.a.DictionaryEntry) localsEnum.next());	
									instance.container.register(com.belvovio.metadata.internal.c.a.ms.c.c.cast(dict.getKey(), com.belvovio.metadata.internal.c.a.ms.e.ay.class), com.belvovio.metadata.internal.c.a.ms.c.c.cast(dict.getValue(), com.belvovio.metadata.internal.c.a.ms.e.ay.class));
								}
							} finally {
								// The enumerator is disposed, if it supports disposal, even when a
								// registration throws.
								if (c.is(localsEnum, com.belvovio.metadata.internal.c.a.ms.e.R.class))
									((com.belvovio.metadata.internal.c.a.ms.e.R) localsEnum).dispose();
							}
						}
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Registers the local service
	 * @param serviceType Type of the service interface
	 * @param implementationType Type of the service implementation
	 */
	public static void register(final com.belvovio.metadata.internal.c.a.ms.e.ay serviceType, final com.belvovio.metadata.internal.c.a.ms.e.ay implementationType) { getInstance().container.register(serviceType, implementationType); }
	
	/**
	 * Registers the local service. Replaces any previous registration
	 * @param serviceType Type of the service interface
	 * @param implementationType Type of the service implementation
	 */
	public static void forceRegister(final com.belvovio.metadata.internal.c.a.ms.e.ay serviceType, final com.belvovio.metadata.internal.c.a.ms.e.ay implementationType) { getInstance().container.forceRegister(serviceType, implementationType); }
	
	/**
	 * Returns true if the Service Interface has Registered Service
	 * @param serviceType Type of the Service Interface
	 */
	public static boolean isRegistered(final com.belvovio.metadata.internal.c.a.ms.e.ay serviceType) { 
		return getInstance().container.isRegisteredType(serviceType); 
	}

	/**
	 * Resolves instance of requested service using locally registered provider
	 * @param serviceType Type of the service to resolve
	 */
	@SuppressWarnings("unchecked")
	public static <T> T resolve(final com.belvovio.metadata.internal.c.a.ms.e.ay serviceType) { return (T) getInstance().container.resolve(serviceType); }
	
	private static com.belvovio.metadata.internal.c.a.ms.e.a.Hashtable createRegistrySource() {
		return new com.belvovio.metadata.internal.c.a.ms.e.a.Hashtable();
	}
}
