/*
 * Wraps one array of Channel objects, stored and returned by reference.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

public class ItemHolder
{
	private Channel[] items;

	public Channel[] getItems()
	{
		return items;
	}

	public void setItems(Channel[] value)
	{
		items = value;
	}
}
