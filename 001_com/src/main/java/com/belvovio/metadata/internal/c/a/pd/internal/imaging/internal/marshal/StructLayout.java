/*
 * Defines a runtime-retained annotation that sets packing, size, alignment and a character-set
 * code on a type, so these can be read by reflection.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.AttributeUsage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@AttributeUsage(validOn=12, allowMultiple=false)
public @interface StructLayout {

	/**
	 * No element has a default, so every use must give all four values.
	 */
	int packing();	
	int size();
	int alignment();

	int charSet();

}
