/*
 * Thread-local in which each thread starts with the one object passed to the constructor.
 */
package com.belvovio.metadata.internal.c.a.i.internal.util;

public class InitialValueLocal<T> extends ThreadLocal<T> {

	T initial;
	

	public InitialValueLocal(T initial) {
		this.initial = initial;
	}

	@Override
	protected T initialValue() {
		return initial;
	}


	
	
	
	
}
