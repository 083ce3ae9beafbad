/*
 * Holds the settings of one channel: counts, bit depth, block size, mode, gain, position and an
 * array of Track groups, plus a buffer of 100 doubles made in the constructor.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

public class Channel
{
	private double[] samples;

	private int channels;

	private int bitDepth;

	private int blockSize;

	private int start;

	private long startOffset;

	private Track[] groups;

	private int mode;

	private double gain;

	private long position;

	public int getChannels()
	{
		return channels;
	}

	public void setChannels(int value)
	{
		channels = value;
	}

	public int getBitDepth()
	{
		return bitDepth;
	}

	public void setBitDepth(int value)
	{
		bitDepth = value;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public void setBlockSize(int value)
	{
		blockSize = value;
	}

	public int getStart()
	{
		return start;
	}

	public void setStart(int value)
	{
		start = value;
	}

	public long getStart2()
	{
		return startOffset;
	}

	/**
	 * This long overload writes startOffset, which getStart2 reads back; it does not touch start.
	 * Overload choice follows the argument type: setStart(5) picks the int version and
	 * setStart(5L) picks this one.
	 */
	public void setStart(long value)
	{
		startOffset = value;
	}

	public void setMode(int value)
	{
		mode = value;
	}

	public int getMode()
	{
		return mode;
	}

	public Track[] getGroups()
	{
		return groups;
	}

	public void setGroups(Track[] value)
	{
		groups = value;
	}

	public double getGain()
	{
		return gain;
	}

	public void setGain(double value)
	{
		gain = value;
	}

	/**
	 * Returns the buffer itself, so writes go straight into this Channel; its length stays 100
	 * because nothing here replaces it.
	 */
	public double[] getSamples()
	{
		return samples;
	}

	public long getPosition()
	{
		return position;
	}

	public void setPosition(long value)
	{
		position = value;
	}

	public Channel()
	{
		samples = new double[100];
	}
}
