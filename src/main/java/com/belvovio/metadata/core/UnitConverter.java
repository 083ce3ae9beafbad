/*
 * Scales pixels by 72, optionally per resolution: 96 at 96 gives 72.
 */
package com.belvovio.metadata.core;

class UnitConverter
{
	static double toPoints(double pixels)
	{
		return pixels * 72.0;
	}
	
	static double toPointsAtResolution(double pixels, double resolution)
	{
		return pixels * 72.0 / resolution;
	}
}
