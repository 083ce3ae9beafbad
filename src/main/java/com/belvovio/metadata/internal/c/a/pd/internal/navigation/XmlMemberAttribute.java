package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because XmlNodeData finds this annotation through reflection.
 */
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlMemberAttribute {
    /**
     * The name of the XmlMemberAttribute.
     */
    String name() default "";

    /**
     * The namespace associated with a XmlMemberAttribute.
     */
    String namespace() default "";

    /**
     * The order for a XmlMemberAttribute.
     */
    int order() default 0;

    /**
     * The prefix associated with a XmlMemberAttribute.
     */
    String prefix() default "";

    /**
     * The type of the XmlMemberAttribute.
     */
    Class type() default Object.class;
}
