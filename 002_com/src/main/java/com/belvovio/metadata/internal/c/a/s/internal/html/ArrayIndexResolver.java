/*
 * Resolves an indexed access on a script object. An index that converts to an int selects a
 * sibling from the object's node list, which is then evaluated as that sibling's runtime type. Any
 * other index is handed to the object's appendValue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.html;

import com.belvovio.metadata.internal.core.engine.common.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.core.engine.common.internal.css.CssSibling;
import com.belvovio.metadata.internal.core.engine.common.internal.script.ScriptFunction;
import com.belvovio.metadata.internal.core.engine.common.internal.script.ScriptValue;
import com.belvovio.metadata.internal.core.engine.common.internal.functions.FunctionBase;
import com.belvovio.metadata.internal.core.engine.common.internal.xhtml.NodeList2;
import com.belvovio.metadata.internal.core.engine.common.ms.System.ClrType;
import com.belvovio.metadata.internal.core.engine.common.ms.System.ObjectUtil;

/// <summary>
/// Represents function to process array indexes.
/// </summary>
public class ArrayIndexResolver extends FunctionBase implements ScriptFunction
{
	private static final ClrType LOGGER = TypeConverter.getTypeInfo(ArrayIndexResolver.class);

	@Override
	public final ScriptValue evaluate(ScriptValue thisobj, ScriptValue index)
	{
		int position;

		try
		{
			// A RuntimeException from asInt marks the index as not numeric, and the catch sends it
			// to appendValue instead of failing.
			position = index.asInt();
		}
		catch (RuntimeException exception)
		{
			return thisobj.appendValue(index);
		}

		// The node list must be a NodeList2 or the cast throws. A position with no sibling yields
		// the undefined value.
		CssSibling sibling = ((NodeList2)thisobj.getNodeList()).getSibling(position);

		if (sibling == null)
		{
			return undefinedValue();
		}

		return evaluateSibling(sibling, ObjectUtil.getTypeOf(sibling));
	}

	@Override
	public final void assign(ScriptValue thisobj, ScriptValue index, ScriptValue value)
	{
	}

	@Override
	public ClrType getReturnType()
	{
		return LOGGER;
	}

	/// <summary>
	/// Registers function implementation.
	/// </summary>
	@Override
	public void registerFunctions()
	{
	}

}
