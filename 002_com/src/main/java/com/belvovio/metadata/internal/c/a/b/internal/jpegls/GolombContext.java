package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.imaging.engine.core.internal.diagnostics.Log;

/// Golomb-Rice coding context holding the statistics used to
/// derive the parameter k and to map error values
public class GolombContext
{
	/// Holds a accumulator for the golomb parameter
	private int accumulator;
	
	/// Holds number of pixel coded
	private int count;
	
	/// Holds the number of negative error values
	private int negCount;
	
	/// Holds the Id for the Context
	private int contextId;
	
	/// Gets the Id for the Context
	public final int getContextId()
	{
		return contextId;
	}
	
	/// Holds a maximum value for the count variable
	private int resetThreshold;
	
	/// Constructor
	/// Initial accumulator value
	/// Id for the Context
	/// Holds a maximum value for the count variable
	public GolombContext(int accumulator, int id, int resetThreshold)
	{
		this.accumulator = accumulator;
		this.contextId = id;
		// The reset threshold is kept in full.
		this.resetThreshold = resetThreshold;
		this.count = 1;
		this.negCount = 0;
	}
	
	/// Creates a parameterless instance of Context
	public GolombContext()
	{
	}
	
	/// Method to calculate the k value
	/// Returns the parameter k
	public final int computeK()
	{
		int k = 0;
		int cur = this.count;
		// For run contexts (id 1) half the count is added, raising the limit; k is the smallest
		// with count << k >= limit.
		int limit = this.accumulator + ((this.count >> 1) * this.contextId);
		
		while (cur < limit)
		{
			cur <<= 1;
			Log.check(k <= 32, "Condition k <= 32 is violated.");
			++k;
		}
		
		return k;
	}
	
	/// The update.
	/// Error value from the last decoded
	/// The error value.
	public final void update(int err, int value)
	{
		if (err < 0)
		{
			negCount++;
		}
		
		accumulator += ((value + 1 - contextId) >> 1);
		
		// At the threshold all statistics are halved so older samples weigh less, keeping the
		// counters bounded.
		if (count == resetThreshold)
		{
			accumulator >>= 1;
			count >>= 1;
			negCount >>= 1;
		}
		
		count++;
	}
	
	/// The decode error value.
	/// Recently read value
	/// The k.
	/// value of errVal
	public final int decodeErrorValue(int map, int k)
	{
		int mapErrVal = (map & 1);
		int errVal = (map + mapErrVal) / 2;
		// The sign mapping flips when k is 0 and negatives are not dominant; decode must mirror
		// computeMap.
		boolean spec = k != 0 || (2 * negCount) >= count;
		
		if (spec == (mapErrVal == 1))
		{
			Log.check(mapErrVal == computeMap(-errVal, k), "Condition map == ComputeMap(-errValAbs, k) is violated.");
			return -errVal;
		}
		else
		{
			Log.check(mapErrVal == computeMap(errVal, k), "Condition map == ComputeMap(errValAbs, k) is violated.");
			return errVal;
		}
	}
	
	/// The compute map.
	/// Value of errVal
	/// The k.
	/// The map bit (0 or 1) for the error value
	public final int computeMap(int errVal, int k)
	{
		if (k == 0 && (errVal > 0) && ((2 * negCount) < count))
		{
			return 1;
		}
		
		if (errVal < 0 && (2 * negCount) >= count)
		{
			return 1;
		}
		
		if (errVal < 0 && k != 0)
		{
			return 1;
		}
		
		return 0;
	}
}
