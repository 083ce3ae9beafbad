/*
 * Gathers the annotations of reflected members (general members, parameters, constructors, fields,
 * indexed properties and methods) into arrays, optionally limited to annotations compatible with a
 * requested class. Each get method builds an optional filter and feeds the member's annotations
 * through addAnnotations, which drops duplicates. When inheritance is asked for, it then climbs
 * base types with addTypeAnnotations or addMethodAnnotations. During that climb, isInherited lets
 * an InheritedFlag on an annotation type stop it from being passed down. The has methods run the
 * matching get method and test for a non-empty result, and the class holds no state between calls.
 */
package com.aspose.tasks.private_.reflection;

import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.AnnotationFilter;
import com.aspose.tasks.private_.convert.ClassUtils;
import com.aspose.tasks.private_.convert.ClassWrapper;
import com.aspose.tasks.private_.convert.InheritedFlag;
import com.aspose.tasks.private_.runtime.Operators;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Type;

class AttributeCollector {

    /**
     * Returns the member's own annotations first, then, when inherit is set, those met while
     * climbing base types, each kept once in the order first seen; a member with a declaring
     * method yields the empty result array at once.
     */
    static Object[] getAttributes(MemberInfo member, final ClassWrapper type, boolean inherit) {
        // The zero-length array takes the requested class as its component type and is handed to
        // toArray as the pattern for the returned array.
        final Object[] result = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        if (member.getDeclaringMethod() != null) {
            return result;
        }

        final ItemList<Object> collected = new ItemList<Object>();

        AnnotationFilter filter = null;
        // With no requested class, or with Object itself, the filter stays null and every
        // annotation passes; otherwise only annotations whose annotation type
        // ClassUtils.isCompatible accepts against the requested class are kept.
        if (type != null && !type.isSameType(Operators.typeOf(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ClassUtils.isCompatible(annotation.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), collected, filter);
        if (inherit) {
            // Inherited annotations are added after the member's own, so a duplicate found higher
            // up is skipped rather than moved.
            addTypeAnnotations(member, collected, filter);
        }

        return collected.toArray(result);
    }

    /**
     * Reads annotations of a single parameter; there is no inherit option, so base types are never
     * searched.
     */
    static Object[] getParameterAttributes(ParameterInfo parameter, final ClassWrapper type) {
        final Object[] result = (Object[]) Array.newInstance(type.getJavaClass(), 0);

        final ItemList<Object> collected = new ItemList<Object>();

        AnnotationFilter filter = null;
        if (type != null && !type.isSameType(Operators.typeOf(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ClassUtils.isCompatible(annotation.annotationType(), type.getJavaClass());
                }
            };
        }

        // Prefer the annotations of the underlying method or constructor parameter.
        Annotation[] annotations = parameter.getParameterAnnotations();
        // getParameterAnnotations on a Method or Constructor returns one array per declared
        // parameter, so getPosition picks this parameter's row and must lie within that range; any
        // other member kind keeps the parameter's own annotations.
        if (parameter.getMember() instanceof MethodInfo) {
            annotations = ((MethodInfo) parameter.getMember()).getMethod().getParameterAnnotations()[parameter.getPosition()];
        } else if (parameter.getMember() instanceof ConstructorInfo) {
            annotations = ((ConstructorInfo) parameter.getMember()).getConstructor().getParameterAnnotations()[parameter.getPosition()];
        }
        addAnnotations(annotations, collected, filter);

        return collected.toArray(result);
    }

    /**
     * Constructor, field and property lookups take only the member's directly declared
     * annotations.
     */
    static Object[] getMemberAttributes(ConstructorMember member, final ClassWrapper type) {
        final Object[] result = (Object[]) Array.newInstance(type.getJavaClass(), 0);

        final ItemList<Object> collected = new ItemList<Object>();

        AnnotationFilter filter = null;
        if (type != null && !type.isSameType(Operators.typeOf(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ClassUtils.isCompatible(annotation.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), collected, filter);

        return collected.toArray(result);
    }

    /**
     * Always empty, and a plain Object array rather than one typed by the requested class;
     * hasNoAttributes therefore always returns false.
     */
    static Object[] getNoAttributes(UnknownMember member, final ClassWrapper type) {
        return new Object[0];
    }

    static Object[] getFieldAttributes(FieldMember member, final ClassWrapper type) {
        final Object[] result = (Object[]) Array.newInstance(type.getJavaClass(), 0);

        final ItemList<Object> collected = new ItemList<Object>();

        AnnotationFilter filter = null;
        if (type != null && !type.isSameType(Operators.typeOf(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ClassUtils.isCompatible(annotation.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), collected, filter);

        return collected.toArray(result);
    }

    /**
     * Annotations come from the getter, or from the setter when there is no getter, as
     * IndexedProperty.getAnnotations chooses.
     */
    static Object[] getPropertyAttributes(IndexedProperty property, final ClassWrapper type) {
        final Object[] result = (Object[]) Array.newInstance(type.getJavaClass(), 0);

        final ItemList<Object> collected = new ItemList<Object>();

        AnnotationFilter filter = null;
        if (type != null && !type.isSameType(Operators.typeOf(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ClassUtils.isCompatible(annotation.annotationType(), type.getJavaClass());
                }
            };
        }

        addAnnotations(property.getAnnotations(), collected, filter);

        return collected.toArray(result);
    }

    static Object[] getMethodAttributes(MethodMember method, final ClassWrapper type, boolean inherit) {
        final Object[] result = (Object[]) Array.newInstance(type.getJavaClass(), 0);

        // A constructed generic method is swapped for its generic definition so annotations are
        // read from the declaration rather than the instantiation.
        if (method.isGenericMethod() && !method.isGenericMethodDefinition()) {
            method = Operators.as(method.getGenericMethodDefinition(),
                    MethodMember.class);
        }

        final ItemList<Object> collected = new ItemList<Object>();

        AnnotationFilter filter = null;
        if (type != null && !type.isSameType(Operators.typeOf(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ClassUtils.isCompatible(annotation.annotationType(), type.getJavaClass());
                }
            };
        }

        addAnnotations(method.getAnnotations(), collected, filter);
        if (inherit) {
            // Each argument's class is the erased declared parameter type; the base-type lookup
            // matches on these.
            final Class<?>[] types = method.getMethod().getParameterTypes();
            final ClassWrapper[] typeArgs = new ClassWrapper[types.length];
            for (int i = 0; i < types.length; i++) {
                typeArgs[i] = Operators.typeOf(types[i]);
            }
            // Base-class methods are matched by name and these parameter types, so an overload
            // with different parameters is never treated as the inherited one.
            addMethodAnnotations(method, typeArgs, collected, filter);
        }

        return collected.toArray(result);
    }

    /**
     * Each has method builds the full result array and tests its length, so it costs as much as
     * the matching get call.
     */
    static boolean hasAttributes(MemberInfo member, final ClassWrapper type, boolean inherit) {
        return getAttributes(member, type, inherit).length > 0;
    }

    static boolean hasParameterAttributes(ParameterInfo parameter, final ClassWrapper type) {
        return getParameterAttributes(parameter, type).length > 0;
    }

    static boolean hasMemberAttributes(ConstructorMember member, final ClassWrapper type) {
        return getMemberAttributes(member, type).length > 0;
    }

    static boolean hasNoAttributes(UnknownMember member, final ClassWrapper type) {
        return getNoAttributes(member, type).length > 0;
    }

    static boolean hasFieldAttributes(FieldMember member, final ClassWrapper type) {
        return getFieldAttributes(member, type).length > 0;
    }

    static boolean hasMethodAttributes(MethodMember method, final ClassWrapper type, boolean inherit) {
        return getMethodAttributes(method, type, inherit).length > 0;
    }

    static boolean hasPropertyAttributes(IndexedProperty property, final ClassWrapper type) {
        return getPropertyAttributes(property, type).length > 0;
    }

    /**
     * A null array adds nothing. An annotation already in the list by containsItem is not added
     * again, so repeated passes over the same annotations keep its first position.
     */
    static void addAnnotations(Annotation[] annotations, ItemList<Object> collected, AnnotationFilter<Annotation> filter) {
        if (annotations == null) {
            return;
        }

        for (Annotation annotation : annotations) {
            if (filter != null && !filter.accept(annotation)) {
                continue;
            }
            if (!collected.containsItem(annotation)) {
                collected.addItem(annotation);
            }
        }
    }

    /**
     * With inherit set, only annotations that isInherited accepts are added; the array must be
     * non-null, which both callers check before calling.
     */
    static void addAnnotationsInherited(Annotation[] annotations, ItemList<Object> collected,
                                        AnnotationFilter<Annotation> filter, boolean inherit) {

        for (Annotation annotation : annotations) {
            if (filter != null && !filter.accept(annotation)) {
                continue;
            }
            if (!collected.containsItem(annotation) && (!inherit || isInherited(annotation))) {
                collected.addItem(annotation);
            }
        }
    }

    /**
     * Adds the method's inheritable annotations, then looks up a method with the same name and
     * parameter types on the declaring type's base and repeats there. The climb ends when a type
     * has no base or the base has no matching method. The starting method's own annotations were
     * already added unfiltered by getMethodAttributes, so at the first level nothing new is added.
     */
    private static void addMethodAnnotations(MethodInfo method, ClassWrapper[] typeArgs,
                                             ItemList<Object> collected, AnnotationFilter<Annotation> filter) {
        Annotation[] annotations = method.getAnnotations();
        if (annotations != null && annotations.length > 0) {
            addAnnotationsInherited(annotations, collected, filter, true);
        }

        ClassWrapper declaring = method.getDeclaringType().getBaseType();
        if (declaring != null) {
            MethodInfo inherited = declaring.getMethod(method.getName(), typeArgs);
            if (inherited != null) {
                addMethodAnnotations(inherited, typeArgs, collected, filter);
            }
        }
    }

    /**
     * Same climb over a type and each of its bases, stopping at the first type whose base is null,
     * adding only inheritable annotations at each level.
     */
    private static void addTypeAnnotations(ClassWrapper type, ItemList<Object> collected,
                                           AnnotationFilter<Annotation> filter) {
        Annotation[] annotations = type.getAnnotations();
        if (annotations != null && annotations.length > 0) {
            addAnnotationsInherited(annotations, collected, filter, true);
        }

        ClassWrapper superType = type.getBaseType();
        if (superType != null) {
            addTypeAnnotations(superType, collected, filter);
        }
    }

    /**
     * An annotation counts as inheritable unless its annotation type carries InheritedFlag with
     * inherited() returning false.
     */
    private static boolean isInherited(Annotation annotation) {
        boolean inherited = true;
        Annotation[] annotationTypeAnnotations = annotation.annotationType().getAnnotations();
        for (Annotation a : annotationTypeAnnotations) {
            if (a.annotationType().equals(InheritedFlag.class)) {
                inherited = ((InheritedFlag) a).inherited();
            }
        }

        return inherited;
    }
}
