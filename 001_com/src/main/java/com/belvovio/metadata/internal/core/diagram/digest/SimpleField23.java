/*
 * Simple field bound to field key 23. Everything else is inherited from SimpleFieldsBase.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

class SimpleField23 extends SimpleFieldsBase
{

	public SimpleField23(byte[] data, int offset, SimpleFieldsFactory factory)
	{
		super(data, offset, factory);
	}

	@Override
	protected int getFieldKey()
	{
		return 23;
	}

}
