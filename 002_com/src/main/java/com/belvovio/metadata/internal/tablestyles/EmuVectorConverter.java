/*
 * Converts between two integer shape properties and a polar vector, treating 12700 units as 1.
 * toPolar reads the pair, defaulting each to 25400. writeVector rebuilds the pair from magnitude
 * and angle, rounds it, and adds properties 517 and 518 only when they differ from 25400.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;

class EmuVectorConverter 
{
	static PolarVector toPolar(IntProperty prop1, IntProperty prop2) 
	{
		PolarVector vector = new PolarVector();

		// A missing property takes the default value 25400, which is 2 in units of 12700
		long x = prop1 != null ? prop1.getValue() : (long)25400;
		long y = prop2 != null ? prop2.getValue() : (long)25400;

		// The mask and int cast read the low 32 bits as a signed value, so a stored 4294967295
		// becomes -1 before the division.
		double xValue = prop1 != null ? ((int)(x & 0xFFFFFFFFL) / (double)12700) : (double)2;
		double yValue = prop2 != null ? ((int)(y & 0xFFFFFFFFL) / (double)12700) : (double)2;

		vector.magnitude = MathHelper.sqrt((xValue * xValue) + (yValue * yValue));
		vector.angle = (float)((MathHelper.acos(xValue / vector.magnitude) * 180) / Math.PI);

		// acos only yields 0 to 180 degrees; for x = -12700 and y = -12700 it gives 135, which
		// this step flips to 225.
		if (yValue < 0)
			vector.angle = 360 - vector.angle;

		// When both components are zero, the magnitude is 0 and xValue / 0 is NaN, so the angle is
		// reported as 0.
		if (FloatChecks.isNaN(vector.angle))
			vector.angle = 0;

		return vector;
	}

	static void writeVector(PolarVector polarVector, ShapeOptions pb) 
	{
		ShapeProperties pro = pb.getProperties();

		double xValue = polarVector.magnitude * MathHelper.cos((polarVector.angle * Math.PI) / 180);
		double yValue = polarVector.magnitude * MathHelper.sin((polarVector.angle * Math.PI) / 180);
	
		double xRounded = xValue * (double)12700;
		double yRounded = yValue * (double)12700;

		// round half away from zero
		xRounded += MathHelper.signum(xValue) * 0.5;
		yRounded += MathHelper.signum(yValue) * 0.5;

		// Example: magnitude 2 and angle 0 give 25400 + 0.5 = 25400.5, which truncates to 25400
		// and is then skipped as the default.
		long newX = (long)xRounded;
		long newY = (long)yRounded;

		// Values equal to the default 25400 are not written
		if ((newX & 0xFFFFFFFFL) != 25400)
			pro.add(new IntProperty(517, newX));

		if ((newY & 0xFFFFFFFFL) != 25400)
			pro.add(new IntProperty(518, newY));
	}
}
