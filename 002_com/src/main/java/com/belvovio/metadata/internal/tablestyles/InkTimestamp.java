/*
 * Holds one labelled entry with a numeric timestamp, a source string, a weight and a DateTime,
 * each behind plain accessors, except that the DateTime is created once and later overwritten by
 * copying into it rather than replaced.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.ms.System.DateTime;

class InkTimestamp
{
	private String label;
	private long timestamp;
	private String source;
	private DateTime time;
	private double weight;
	
	InkTimestamp()
	{
		// The time object is created here and never reassigned, so getTime hands out the same
		// instance that copyTimeTo later overwrites.
		this.time = new DateTime();
		this.weight = 0.0;
	}
	
	public final String getLabel ()
	{
		return label;
	}
	
	public final void setLabel (String value)
	{
		label = value;
	}
	
	public final long getTimestamp()
	{
		return timestamp;
	}
	
	public final void setTimestamp(long value)
	{
		timestamp = value;
	}
	
	public final String getSource ()
	{
		return source;
	}
	
	public final void setSource (String value)
	{
		source = value;
	}
	
	public final DateTime getTime()
	{
		return time;
	}
	
	/** 
	 Copies the given time into this entry's time.
	*/
	public final void copyTimeTo(DateTime time)
	{
		// A null argument fails here, because cloneTo is called on it.
		time.cloneTo(this.time);
	}
	
	/** 
	 Relative weight of the entry.
	*/
	public final double getWeight()
	{
		return weight;
	}
	
	public final void setWeight(double value)
	{
		weight = value;
	}
}
