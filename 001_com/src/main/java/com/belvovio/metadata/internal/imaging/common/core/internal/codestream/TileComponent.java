/*
 * Plain data holder for a tile component: four int fields x0, y0, x1 and y1, a precision, a flags
 * value, a level count, and two ResolutionLevel references named low and high. Every accessor
 * reads or writes one field with no checks, so int fields start at 0 and the level references at
 * null until set.
 */
package com.belvovio.metadata.internal.imaging.common.core.internal.codestream;

public class TileComponent {
	private int x0;
	private int y0;
	private int x1;
	private int y1;
	private int precision;
	private int flags;
	/**
	 * Nothing here links levels to the lowLevel and highLevel references or to their level
	 * indexes.
	 */
	private int levels;
	private ResolutionLevel lowLevel;

	private ResolutionLevel highLevel;
	
	public int getX0() {
		return this.x0;
	}

	public void setX0(int value) {
		this.x0 = value;
	}

	public int getY0() {
		return this.y0;
	}

	public void setY0(int value) {
		this.y0 = value;
	}

	public int getX1() {
		return this.x1;
	}

	public void setX1(int value) {
		this.x1 = value;
	}

	public int getY1() {
		return this.y1;
	}

	public void setY1(int value) {
		this.y1 = value;
	}

	public int getPrecision() {
		return this.precision;
	}

	public void setPrecision(int value) {
		this.precision = value;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int value) {
		this.flags = value;
	}

	public int getLevels() {
		return this.levels;
	}

	public void setLevels(int value) {
		this.levels = value;
	}

	public ResolutionLevel getLowLevel() {
		return lowLevel;
	}

	public void setLowLevel(ResolutionLevel lowLevel) {
		this.lowLevel = lowLevel;
	}

	public ResolutionLevel getHighLevel() {
		return highLevel;
	}

	public void setHighLevel(ResolutionLevel highLevel) {
		this.highLevel = highLevel;
	}
}
