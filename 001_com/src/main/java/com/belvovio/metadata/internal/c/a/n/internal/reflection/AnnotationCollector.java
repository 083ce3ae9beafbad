/*
 * Gathers Java annotations for reflection wrapper objects (types, methods, constructors, fields,
 * properties, parameters) and returns them as arrays typed to a requested annotation class. Each
 * collecting overload builds an optional filter from the requested runtime type, then feeds
 * annotation arrays through addAnnotations, which drops repeats so every annotation appears at
 * most once. When inherit is set for types or methods, the recursive helpers climb the base-type
 * chain and add only annotations that isInheritable accepts. The has* methods run the matching
 * getter and report whether the result is non-empty.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.AnnotationFilter;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Inheritable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

class AnnotationCollector {

    private AnnotationCollector() {
    }

    /**
     * Returns the type's own annotations, plus, when inherit is true, those inherited from its
     * base types, in order from the type itself upward.
     */
    static Object[] getCustomAttributes(AttributeType attributeType, RuntimeType runtimeType, boolean inherit) {
        // A zero-length array whose component type is the requested class; it is both the
        // early-return result and the typed array handed to toArray, so asking for annotation type
        // Foo yields a Foo[].
        Object[] attributes = (Object[])Array.newInstance(runtimeType.getJavaClass(), 0);
        // A non-null declaring method stops collection at once, giving the empty typed array.
        if (attributeType.getDeclaringMethod() != null)
            return attributes;

        List<Object> results = new List<Object>();
        final RuntimeType type = runtimeType;

        // The filter stays null when no type or Object itself is requested, and a null filter lets
        // every annotation through; otherwise only annotations whose annotation type matches the
        // requested class under ObjectUtils.typeMatches are kept.
        AnnotationFilter<Annotation> filter = null;
        if (type != null && !type.isSameType(Arithmetic.typeOf(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean test(Annotation annotation) {
                    return ObjectUtils.typeMatches(annotation.annotationType(), type.getJavaClass());
                }
            };

        addAnnotations(attributeType.getAnnotations(), results, filter);

        // The walk starts at attributeType itself, so its own annotations are met a second time,
        // but containsItem rejects them and only base-type annotations are new.
        if (inherit)
            addTypeAnnotations(attributeType, results, filter);

        return results.toArray(attributes);
    }

    /**
     * Returns a plain empty Object[] whatever type is requested.
     */
    static Object[] getCustomAttributes(ResourceLocator attributeType, RuntimeType runtimeType) {
        return new Object[0];
    }

    static Object[] getCustomAttributes(MemberBase attributeType, RuntimeType runtimeType) {
        throw new NotImplementedException();
    }

    static Object[] getParameterCustomAttributes(ParameterInfo parameterInfo, RuntimeType runtimeType) {
        Object[] attributes = (Object[])Array.newInstance(runtimeType.getJavaClass(), 0);

        List<Object> results = new List<Object>();
        final RuntimeType type = runtimeType;

        AnnotationFilter<Annotation> filter = null;
        if (type != null && !type.isSameType(Arithmetic.typeOf(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean test(Annotation annotation) {
                    return ObjectUtils.typeMatches(annotation.annotationType(), type.getJavaClass());
                }
            };

        // Starts from the wrapper's own annotations, then replaces them with the underlying Java
        // method's or constructor's per-parameter annotations, taken at this parameter's position,
        // when the member is one of those two kinds.
        Annotation[] annotations = parameterInfo.getAnnotations();
        if (parameterInfo.getMember() instanceof com.belvovio.metadata.internal.c.a.n.internal.reflection.GenericMethodInfo)
            annotations = ((com.belvovio.metadata.internal.c.a.n.internal.reflection.GenericMethodInfo)parameterInfo.getMember()).getJavaMethod().getParameterAnnotations()[parameterInfo.getPosition()];
        else if (parameterInfo.getMember() instanceof ConstructorInvoker)
            annotations = ((ConstructorInvoker)parameterInfo.getMember()).getConstructor().getParameterAnnotations()[parameterInfo.getPosition()];

        addAnnotations(annotations, results, filter);

        return results.toArray(attributes);
    }

    static Object[] getCustomAttributes(ConstructorInfo attributeType, RuntimeType runtimeType) {
        Object[] attributes = (Object[])Array.newInstance(runtimeType.getJavaClass(), 0);

        List<Object> results = new List<Object>();
        final RuntimeType type = runtimeType;

        AnnotationFilter<Annotation> filter = null;
        if (type != null && !type.isSameType(Arithmetic.typeOf(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean test(Annotation annotation) {
                    return ObjectUtils.typeMatches(annotation.annotationType(), type.getJavaClass());
                }
            };

        addAnnotations(attributeType.getAnnotations(), results, filter);

        return results.toArray(attributes);

    }

    /**
     * Always empty, so hasCustomAttributes for an EventInfo is always false.
     */
    static Object[] getCustomAttributes(EventInfo attributeType, RuntimeType runtimeType) {
        return new Object[0];
    }

    static Object[] getCustomAttributes(FieldInfo attributeType, RuntimeType runtimeType) {
        Object[] attributes = (Object[])Array.newInstance(runtimeType.getJavaClass(), 0);

        List<Object> results = new List<Object>();
        final RuntimeType type = runtimeType;

        AnnotationFilter<Annotation> filter = null;
        if (type != null && !type.isSameType(Arithmetic.typeOf(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean test(Annotation annotation) {
                    return ObjectUtils.typeMatches(annotation.annotationType(), type.getJavaClass());
                }
            };

        addAnnotations(attributeType.getAnnotations(), results, filter);

        return results.toArray(attributes);
    }

    static Object[] getCustomAttributes(RuntimePropertyInfo attributeType, RuntimeType runtimeType) {
        Object[] attributes = (Object[])Array.newInstance(runtimeType.getJavaClass(), 0);

        List<Object> data = new List<Object>();

        final RuntimeType type = runtimeType;

        AnnotationFilter<Annotation> filter = null;
        if (type != null && !type.isSameType(Arithmetic.typeOf(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean test(Annotation annotation) {
                    return ObjectUtils.typeMatches(annotation.annotationType(), type.getJavaClass());
                }
            };

        addAnnotations(attributeType.getAnnotations(), data, filter);

        return data.toArray(attributes);
    }

    static Object[] getCustomAttributes(RuntimeMethodInfo attributeType, RuntimeType runtimeType, boolean inherit) {
        Object[] attributes = (Object[])Array.newInstance(runtimeType.getJavaClass(), 0);

        // A method flagged as a generic method definition but not generic is swapped for its
        // reflected type cast to RuntimeMethodInfo before its annotations are read.
        if (attributeType.isGenericMethodDefinition() && !attributeType.isGeneric())
            attributeType = Arithmetic.castTo(attributeType.getReflectedType(), RuntimeMethodInfo.class);

        List<Object> data = new List<Object>();

        final RuntimeType type = runtimeType;

        AnnotationFilter<Annotation> filter = null;
        if (type != null && !type.isSameType(Arithmetic.typeOf(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean test(Annotation annotation) {
                    return ObjectUtils.typeMatches(annotation.annotationType(), type.getJavaClass());
                }
            };

        addAnnotations(attributeType.getAnnotations(), data, filter);

        if (inherit) {
            // Generic parameter types are erased to raw classes so each base type can be searched
            // with plain classes; a parameter of List<String> is looked up as List.
            Type[] types = attributeType.getGenericParameterTypes();
            RuntimeType[] runtimeTypes = new RuntimeType[types.length];
            for (int idx = 0; idx < types.length; idx++)
                runtimeTypes[idx] = Arithmetic.typeOf(erasure(types[idx]));

            // Starts at attributeType again; its own annotations are already present, so only
            // overrides found up the base chain add anything.
            addInheritedAnnotations(attributeType, runtimeTypes, data, filter);
        }

        return data.toArray(attributes);
    }

    static boolean hasCustomAttributes(AttributeType attributeType, RuntimeType runtimeType, boolean inherit) {
        // Collects the full array and only then checks its length, so the cost equals a full
        // getCustomAttributes call.
        return getCustomAttributes(attributeType, runtimeType, inherit).length > 0;
    }

    static boolean hasParameterCustomAttributes(ParameterInfo parameterInfo, RuntimeType runtimeType) {
        return getParameterCustomAttributes(parameterInfo, runtimeType).length > 0;
    }

    static boolean hasCustomAttributes(ConstructorInfo attributeType, RuntimeType runtimeType) {
        return getCustomAttributes(attributeType, runtimeType).length > 0;
    }

    static boolean hasCustomAttributes(EventInfo attributeType, RuntimeType runtimeType) {
        return getCustomAttributes(attributeType, runtimeType).length > 0;
    }

    static boolean hasCustomAttributes(FieldInfo attributeType, RuntimeType runtimeType) {
        return getCustomAttributes(attributeType, runtimeType).length > 0;
    }

    static boolean hasCustomAttributes(RuntimeMethodInfo attributeType, RuntimeType runtimeType, boolean inherit) {
        return getCustomAttributes(attributeType, runtimeType, inherit).length > 0;
    }

    static boolean hasCustomAttributes(RuntimePropertyInfo attributeType, RuntimeType runtimeType) {
        return getCustomAttributes(attributeType, runtimeType).length > 0;
    }

    /**
     * Adds each annotation that passes the filter and is not already present, keeping the order of
     * the input; a null array adds nothing.
     */
    static void addAnnotations(Annotation[] annotations, List<Object> data, AnnotationFilter<Annotation> filter) {
        if (annotations == null)
            return;

        for (Annotation a : annotations)
            if ((filter == null || filter.test(a)) && !data.containsItem(a))
                data.addItem(a);

    }

    /**
     * Unlike addAnnotations this does not check for a null array, so callers check first; with
     * considerInheritance true, annotations whose Inheritable marker says false are left out.
     */
    static void addInheritableAnnotations(Annotation[] annotations, List<Object> data, AnnotationFilter<Annotation> filter, boolean considerInheritance) {
        for (Annotation a : annotations)
            if ((filter == null || filter.test(a)) && !data.containsItem(a) && (!considerInheritance || isInheritable(a)))
                data.addItem(a);
    }

    // Walks up the declaring type's base types, collecting annotations of the matching method in each.
    private static void addInheritedAnnotations(GenericMethodInfo methodInfo, RuntimeType[] methodArgs, List<Object> data, AnnotationFilter<Annotation> filter) {
        Annotation[] annotations = methodInfo.getAnnotations();
        if (annotations != null && annotations.length > 0)
            addInheritableAnnotations(annotations, data, filter, true);

        // Recursion stops when there is no base type or the base type has no method with the same
        // name and erased parameter classes; the same methodArgs are reused at every level.
        RuntimeType target = methodInfo.getDeclaringType().getBaseType();
        if (target != null) {
            methodInfo = target.getMethod(methodInfo.getName(), methodArgs);
            if (methodInfo != null)
                addInheritedAnnotations(methodInfo, methodArgs, data, filter);
        }
    }

    /**
     * Closer types are visited first, so when an annotation instance equal to one already
     * collected appears higher up, the nearer one is kept and the later one skipped.
     */
    private static void addTypeAnnotations(RuntimeType baseType, List<Object> data, AnnotationFilter<Annotation> filter) {
        Annotation[] annotations = baseType.getAnnotations();
        if (annotations != null && annotations.length > 0)
            addInheritableAnnotations(annotations, data, filter, true);

        baseType = baseType.getBaseType();
        if (baseType != null)
            addTypeAnnotations(baseType, data, filter);
    }

    // Annotations without an Inheritable marker count as inheritable.
    private static boolean isInheritable(Annotation annotation) {
        // Defaults to true; if the annotation's own type carries an Inheritable meta-annotation,
        // its value decides instead.
        boolean result = true;
        for (Annotation a : annotation.annotationType().getAnnotations())
            if (a.annotationType().equals(Inheritable.class))
                result = ((Inheritable)a).value();

        return result;
    }

    /**
     * Reduces a reflective Type to a Class: parameterized types to their raw type, generic arrays
     * to an array class of the erased component (T[] with T extends Number becomes Number[]), and
     * type variables and wildcards to their first upper bound, so an unbounded T or "? super X"
     * becomes Object.
     */
    private static Class<?> erasure(Type type) {
        if (type instanceof ParameterizedType)
            return erasure(((ParameterizedType) type).getRawType());
        if (type instanceof GenericArrayType)
            return Array.newInstance(erasure(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        if (type instanceof TypeVariable)
            return erasure(((TypeVariable<?>) type).getBounds()[0]);
        if (type instanceof WildcardType)
            return erasure(((WildcardType) type).getUpperBounds()[0]);
        // Any remaining Type is cast straight to Class.
        return (Class<?>) type;
    }

}
