package com.belvovio.metadata.internal.serviceloader;

/**
 * Exposes the provider held by the implementing object.
 * 
 */
public interface ProviderHost
{
	/**
	 * Implementations return the provider they hold.
	 */
	public com.belvovio.metadata.internal.core.api.tablestyles.internal.provider.Provider getProvider();
}
