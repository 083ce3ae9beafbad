/*
 * Holds a level, which is only ever written here, and a profile that can be read and written.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class Settings
{
	private int __level;
	private BitOrFunction __profile;

	public void setLevel(int level)
	{
		this.__level = level;
	}

	public BitOrFunction getProfile()
	{
		return this.__profile;
	}

	public void setProfile(BitOrFunction profile)
	{
		this.__profile = profile;
	}
}
