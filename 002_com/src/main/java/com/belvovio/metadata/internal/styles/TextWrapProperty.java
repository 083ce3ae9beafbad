/*
 * Node whose wrap settings live in a frame's FrameProperties object; it reports layout kind 2 and
 * is not inline-only.
 */
package com.belvovio.metadata.internal.styles;

final class TextWrapProperty extends AuxNode
{
	TextWrapProperty(NodeOwner parent)
	{
		super(parent);
	}

	@Override
	final int getLayoutKind()
	{
		return 2;
	}

	@Override
	final boolean isInlineOnly()
	{
		return false;
	}

	@Override
	final PropertyValue resolveProperty(FrameItem frame, boolean create) throws Exception
	{
		// The properties object is created only when create is true, and it is seeded from the
		// pair that getSourceProperties returns for the frame.
		if (frame.getFrameProperties() == null && create)
		{
			frame.setFrameProperties(new FrameProperties());
			PropertyValue[] chars = getSourceProperties(frame, false);
			copyProperties(chars[0], chars[1], frame.getFrameProperties(), false);
		}
		return frame.getFrameProperties();
	}

	@Override
	final void setProperty(FrameItem frame, PropertyValue value)
	{
		frame.setFrameProperties((FrameProperties) value);
	}
}
