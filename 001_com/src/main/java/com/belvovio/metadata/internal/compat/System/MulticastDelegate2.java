/*
 * Abstract delegate base in which getInvocationList, combineImpl and removeImpl all throw
 * NotImplementedException2, so only the equality operators do work. Those operators compare
 * getDelegateId strings when both sides supply one and otherwise fall back to equals.
 * getDelegateId returns null here, so equals decides unless a subclass overrides it.
 */
package com.belvovio.metadata.internal.compat.System;

/**
 The MulticastDelegate2 class represents a multicastDelegate, which is a delegate that can have more than one element in its invocation list.
 */
public abstract class MulticastDelegate2 extends Delegate
{
	/**
	 Not supported; always throws NotImplementedException2.
	 */
	@Override
	public final Delegate[] getInvocationList()
	{
        throw new NotImplementedException2();
	}

	@Override
	protected Delegate combineImpl(Delegate value)
	{
        throw new NotImplementedException2();
	}

	@Override
	protected final Delegate removeImpl(
										Delegate value)
	{
        throw new NotImplementedException2();
	}

	public String getDelegateId() {
		return null;
	}

	/**
	 * Two nulls are equal, and a null left is equal only to a null right.
	 */
	public static boolean op_Equality(MulticastDelegate2 left, MulticastDelegate2 right) {
		if (left == null) {
			return right == null;
		}

		String leftResourceGuid = left.getDelegateId();
		if (leftResourceGuid == null || right == null || right.getDelegateId() == null)
		{
			return left.equals(right);
		}

		return leftResourceGuid.equals(right.getDelegateId());
	}

	/**
	 * The exact negation of op_Equality, with the same null and id fallback rules.
	 */
	public static boolean op_Inequality(MulticastDelegate2 left, MulticastDelegate2 right) {
		if (left == null) {
			return right != null;
		}

		String leftResourceGuid = left.getDelegateId();
		if (leftResourceGuid == null || right == null || right.getDelegateId() == null)
		{
			return !left.equals( right );
		}

		return !leftResourceGuid.equals(right.getDelegateId());
	}
}
