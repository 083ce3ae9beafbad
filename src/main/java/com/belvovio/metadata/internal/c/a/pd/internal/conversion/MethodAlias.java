package com.belvovio.metadata.internal.c.a.pd.internal.conversion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime annotation that attaches an optional name to a method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodAlias {
	/**
	 * An empty string means no alias was given.
	 */
	String name() default "";
}
