package com.belvovio.metadata.internal.c.a.pd.internal.conversion;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime annotation carrying a boolean flag, off by default.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Toggle {
	/**
	 * Usable on any element, since no target is declared.
	 */
	boolean enabled() default false;
}
