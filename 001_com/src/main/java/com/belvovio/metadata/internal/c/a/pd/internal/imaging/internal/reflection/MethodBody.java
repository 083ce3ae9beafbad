/*
 * Holds the data of one method body: exception clauses, local variables, IL bytes, the
 * local-initialization flag, the maximum stack size and the local signature token. Its constructor
 * is package-private, so only code in this package can create instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.ExceptionHandlingClause;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

/// <summary>
/// Represents the body of a method, constructor, or property accessor.
/// </summary>
public final class MethodBody 
{
	private ExceptionHandlingClause[] exceptionClauses;
	private LocalVariableInfo[] localVariables;
	private byte[] ilBytes;
	private boolean initLocals;
	private int maxStackSize;
	private int localSignatureToken;

	MethodBody() 
	{
	}

	public ElementList<ExceptionHandlingClause> getExceptionHandlingClauses() 
	{
		throw new NotImplementedException();
	}

	public ElementList<LocalVariableInfo> getLocalVariables() 
	{
		throw new NotImplementedException();
	}

	public boolean getInitLocals() 
	{
		return this.initLocals;
	}

	public int getMaxStackSize() 
	{
		return this.maxStackSize;
	}

	public int getLocalSignatureToken() 
	{
		return this.localSignatureToken;
	}

	/// <summary>
	/// Returns the MSIL stream of the current MethodBase.
	/// </summary>
	public byte[] getIL() 
	{
		// Returns the stored array itself, not a copy, so any change a caller makes to it is seen
		// by later calls.
		return this.ilBytes;
	}
}
