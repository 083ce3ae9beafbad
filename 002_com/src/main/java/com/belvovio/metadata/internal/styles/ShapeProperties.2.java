/*
 * Holds comment text, frame data, two flag checkers and a binary payload, and hands them all to a
 * serializer.
 */
package com.belvovio.metadata.internal.styles;

public class ShapeProperties
{
	private String comments;
	private com.belvovio.metadata.internal.styles.internal.LicenseDate frameData;
	private com.belvovio.metadata.internal.styles.internal.FlagChecker outline;
	private com.belvovio.metadata.internal.styles.internal.FlagChecker border;
	private byte[] binaryData;
	
	final void writeTo(DoubleIntPair serializer)
	{
		// Comments and binary data go through their getters; frame data, outline and border are
		// passed from the fields directly.
		serializer.setComments(getComments());
		serializer.setFrameData(frameData);
		serializer.setOutline(outline);
		serializer.setBinaryData(getBinaryData());
		serializer.setBorder(border);
	}
	
	public String getComments()
	{
		return comments;
	}
	
	public byte[] getBinaryData()
	{
		return binaryData;
	}
}
