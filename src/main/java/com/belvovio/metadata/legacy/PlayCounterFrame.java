package com.belvovio.metadata.legacy;

/** 
 Play counter frame (PCNT)
 */
public final class PlayCounterFrame extends TagFrame
{
	private int playCounter;

	public PlayCounterFrame(int playCounter){
		// Stores the counter through the setter, so the constructor and later updates share one
		// assignment path.
		setName("PCNT");
		setValue(playCounter);
	}
	/** 
	 Gets the value.
	 */
	public final int getValue()
	{
		return this.playCounter;
	}

	/** 
	 Sets the value.
	*/
	public final void setValue(int value)
	{
		this.playCounter = value;
	}

	@Override
	byte[] getDataBytes()
	{
		// The counter as four big-endian bytes, the shortest that the frame allows.
		return new byte[]{(byte) (playCounter >>> 24), (byte) (playCounter >>> 16), (byte) (playCounter >>> 8), (byte) playCounter};
	}
}
