/*
 * Byte codes for node events (cloned, imported, deleted, renamed, adopted), numbered 1 to 5, with
 * the same values registered by name in the shared enum registry when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class NodeEventType extends EnumUtils {
	public static final byte nodeCloned = (byte) 1;
	public static final byte nodeImported = (byte) 2;
	public static final byte nodeDeleted = (byte) 3;
	public static final byte nodeRenamed = (byte) 4;
	public static final byte nodeAdopted = (byte) 5;
	static {
		// Names and values here must stay in step with the byte fields above.
		register(new EnumUtils.EnumEntry(NodeEventType.class, Byte.class) {
			{
				addConstant("NodeCloned", 1L);
				addConstant("NodeImported", 2L);
				addConstant("NodeDeleted", 3L);
				addConstant("NodeRenamed", 4L);
				addConstant("NodeAdopted", 5L);
			}
		});
	}

	/**
	 * Only the static members are used, so no instances are created.
	 */
	private NodeEventType() {
	}
}
