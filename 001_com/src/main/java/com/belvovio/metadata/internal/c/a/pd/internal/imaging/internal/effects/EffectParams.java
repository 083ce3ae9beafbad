/*
 * Adds colour, size, smooth, depth, radius, angle and noise accessors on top of EffectBase, for
 * effect wrappers that forward them to an underlying resource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public interface EffectParams extends EffectBase
{
	Color2 getColor();

	void setColor(Color2 value);

	int getSize();

	void setSize(int value);

	boolean isSmooth();

	void setSmooth(boolean value);

	int getDepth();

	void setDepth(int value);

	int getRadius();

	void setRadius(int value);

	int getAngle();

	void setAngle(int value);

	int getNoise();

	void setNoise(int value);
}
