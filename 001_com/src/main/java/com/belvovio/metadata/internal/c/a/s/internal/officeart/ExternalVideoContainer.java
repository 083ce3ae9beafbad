/*
 * A container record with header type 4103 (0x1007, RT_ExternalMciMovie) whose default constructor
 * adds a VideoContainer child, which getVideo then looks up by type 4101.
 */
package com.belvovio.metadata.internal.c.a.s.internal.officeart;

public class ExternalVideoContainer extends ContainerRecord
{
	private static final int[] recordTypes = new int[]{4101, 0x7FFFFFFF};

	ExternalVideoContainer()
	{
		getHeader().setRecordType(4103);
		getChildRecords().addItem(new VideoContainer());
	}

	// Creates the container without a default child record.
	ExternalVideoContainer(int flags)
	{
		getHeader().setRecordType(4103);
	}

	public final VideoContainer getVideo()
	{
		return (VideoContainer)getChildByType(4101);
	}

	@Override
	protected int[] getChildRecordTypes()
	{
		return recordTypes;
	}
}
