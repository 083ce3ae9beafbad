/*
 * Holds one GraphicsState, set at construction and returned by getState.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

public final class StateHolder
{
	GraphicsState state;

	public StateHolder(GraphicsState state)
	{
		this.state = state;
	}
	
	public GraphicsState getState()
	{
		return state;
	}
}
