/*
 * Collects annotations for reflection member wrappers (types, parameters, fields, events, property
 * accessors, constructors and methods) into an array typed by the requested annotation type,
 * optionally filtered by that type. Each getter builds the same predicate and feeds the member's
 * annotations through addAnnotations, which drops repeats. For types and methods with inherit set,
 * it also walks base types or same-signature base methods, keeping only annotations isInherited
 * allows. The hasAnnotations overloads just run the matching getter and test for a non-empty
 * result, and nothing is cached, so every call rereads reflection data.
 */
package com.belvovio.metadata.internal.reflection.members;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationFilter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Inherited;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.api.impl.system.collections.Generic.ObjectList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

class MemberAnnotations {
    static Object[] getAnnotations3(final RuntimeTypeInfo element, final TypeDescriptor type, boolean inherit) {
        // Built first, so the early return and the final toArray call both use an array whose
        // element class is the requested annotation type.
        Object[] array = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        // A type that reports an element type yields no annotations at all, even with inherit set.
        if (element.getElementType() != null) {
            return array;
        }
        ObjectList<Object> result = new ObjectList<Object>();

        AnnotationFilter<Annotation> predicate = null;
        // With the Object descriptor as the filter no predicate is made, so every annotation is
        // kept; any other type keeps only annotations AnnotationTypeMatcher accepts against its
        // Java class.
        if (type != null && !type.isSameType(ObjectConverter.getTypeInfo(Object.class))) {
            predicate = new AnnotationFilter<Annotation>() {
                @Override
                public boolean matches(Annotation attr) {
                    return AnnotationTypeMatcher.isMatch(attr.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(element.getAnnotations(), result, predicate);
        if (inherit) {
            // The walk starts at element itself again, but repeats are dropped by containsItem, so
            // only base-type annotations passing isInherited are new.
            addHierarchyAnnotations(element, result, predicate);
        }
        return result.toArray(array);
    }

    /**
     * Parameter annotations are never inherited, and the same predicate rule applies as for types.
     */
    static Object[] getParameterAnnotations3(final ParameterMember element, final TypeDescriptor type) {
        Object[] array = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        ObjectList<Object> result = new ObjectList<Object>();
        AnnotationFilter<Annotation> predicate = null;
        if (type != null && !type.isSameType(ObjectConverter.getTypeInfo(Object.class))) {
            predicate = new AnnotationFilter<Annotation>() {
                @Override
                public boolean matches(Annotation attr) {
                    return AnnotationTypeMatcher.isMatch(attr.annotationType(), type.getJavaClass());
                }
            };
        }
        // Declared annotations are the fallback for any owner that is neither a MethodMember nor a
        // ConstructorMember.
        Annotation[] attrs = element.getDeclaredAnnotations();
        if (element.getMember() instanceof MethodMember) {
            Annotation[][] paramAttrs = ((MethodMember) element.getMember()).getJavaMethod().getParameterAnnotations();
            // getPosition must be a valid index into the per-parameter table; e.g. position 1 of
            // m(@A int x, int y) gives an empty array, so nothing is added.
            attrs = paramAttrs[element.getPosition()];
        } else if (element.getMember() instanceof ConstructorMember) {
            Annotation[][] paramAttrs = ((ConstructorMember) element.getMember()).getConstructor().getParameterAnnotations();
            attrs = paramAttrs[element.getPosition()];
        }
        addAnnotations(attrs, result, predicate);
        return result.toArray(array);
    }

    /**
     * Fields, events and property accessors share this filter-and-copy path with no inheritance
     * walk.
     */
    static Object[] getAnnotations8(final FieldMember element, final TypeDescriptor type) {
        Object[] array = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        ObjectList<Object> result = new ObjectList<Object>();
        AnnotationFilter<Annotation> predicate = null;
        if (type != null && !type.isSameType(ObjectConverter.getTypeInfo(Object.class))) {
            predicate = new AnnotationFilter<Annotation>() {
                @Override
                public boolean matches(Annotation attr) {
                    return AnnotationTypeMatcher.isMatch(attr.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(element.getAnnotations(), result, predicate);
        return result.toArray(array);
    }

    static Object[] getAnnotations7(final TypeInitializerMember element, final TypeDescriptor type) {
        // An untyped empty array whatever type is asked for, so the matching hasAnnotations is
        // always false.
        return new Object[0];
    }

    static Object[] getAnnotations6(final EventMember element, final TypeDescriptor type) {
        Object[] array = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        ObjectList<Object> result = new ObjectList<Object>();
        AnnotationFilter<Annotation> predicate = null;
        if (type != null && !type.isSameType(ObjectConverter.getTypeInfo(Object.class))) {
            predicate = new AnnotationFilter<Annotation>() {
                @Override
                public boolean matches(Annotation attr) {
                    return AnnotationTypeMatcher.isMatch(attr.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(element.getAnnotations(), result, predicate);
        return result.toArray(array);
    }

    static Object[] getAnnotations4(final PropertyAccessor element, final TypeDescriptor type) {
        Object[] array = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        ObjectList<Object> result = new ObjectList<Object>();
        AnnotationFilter<Annotation> predicate = null;
        if (type != null && !type.isSameType(ObjectConverter.getTypeInfo(Object.class))) {
            predicate = new AnnotationFilter<Annotation>() {
                @Override
                public boolean matches(Annotation attr) {
                    return AnnotationTypeMatcher.isMatch(attr.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(element.getAnnotations(), result, predicate);
        return result.toArray(array);
    }

    static Object[] getAnnotations5(ConstructorOrMethodMember element, final TypeDescriptor type, boolean inherit) {
        Object[] array = (Object[]) Array.newInstance(type.getJavaClass(), 0);
        // a constructed generic member is looked up through its generic definition
        if (element.isGeneric() && !element.isGenericDefinition()) {
            // From here on, annotations and parameter types are read from the generic definition,
            // not the constructed member.
            element = ObjectConverter.castTo(element.getGenericDefinition(), ConstructorOrMethodMember.class);
        }
        ObjectList<Object> result = new ObjectList<Object>();
        AnnotationFilter<Annotation> predicate = null;
        if (type != null && !type.isSameType(ObjectConverter.getTypeInfo(Object.class))) {
            predicate = new AnnotationFilter<Annotation>() {
                @Override
                public boolean matches(Annotation attr) {
                    return AnnotationTypeMatcher.isMatch(attr.annotationType(), type.getJavaClass());
                }
            };
        }
        addAnnotations(element.getAnnotations(), result, predicate);
        if (inherit) {
            // Parameter types are erased to plain classes and wrapped as descriptors so base
            // methods can be looked up by name and signature; e.g. (List<String>, T[]) with T
            // extends Number becomes (List, Number[]).
            Type[] params = element.getParameterTypes();
            TypeDescriptor[] types = new TypeDescriptor[params.length];
            for (int i = 0; i < params.length; i++)
                types[i] = ObjectConverter.getTypeInfo(erasure(params[i]));
            // The first step re-meets element's own annotations, already added above; later steps
            // add base-method annotations that isInherited allows.
            addInheritedAnnotations(element, types, result, predicate);
        }
        return result.toArray(array);
    }

    /**
     * Each hasAnnotations overload builds the full filtered array and only tests its length, so it
     * costs as much as the matching getter.
     */
    static boolean hasAnnotations(RuntimeTypeInfo element, final TypeDescriptor type, boolean inherit) {
        Object[] attrs = getAnnotations3(element, type, inherit);
        return attrs.length > 0;
    }

    static boolean hasParameterAnnotations(final ParameterMember element, final TypeDescriptor type) {
        Object[] attrs = getParameterAnnotations3(element, type);
        return attrs.length > 0;
    }

    static boolean hasAnnotations(final FieldMember element, final TypeDescriptor type) {
        Object[] attrs = getAnnotations8(element, type);
        return attrs.length > 0;
    }

    static boolean hasAnnotations(TypeInitializerMember element, final TypeDescriptor type) {
        Object[] attrs = getAnnotations7(element, type);
        return attrs.length > 0;
    }

    static boolean hasAnnotations(final EventMember element, final TypeDescriptor type) {
        Object[] attrs = getAnnotations6(element, type);
        return attrs.length > 0;
    }

    static boolean hasAnnotations(ConstructorOrMethodMember element, final TypeDescriptor type, boolean inherit) {
        Object[] attrs = getAnnotations5(element, type, inherit);
        return attrs.length > 0;
    }

    static boolean hasAnnotations(final PropertyAccessor element, final TypeDescriptor type) {
        Object[] attrs = getAnnotations4(element, type);
        return attrs.length > 0;
    }

    /**
     * A null array adds nothing; result keeps first-seen order, and repeating a call with
     * annotations already collected adds nothing.
     */
    static void addAnnotations(Annotation[] annotations, ObjectList<Object> result, AnnotationFilter<Annotation> predicate) {
        if (annotations == null)
            return;
        for (Annotation attr : annotations) {
            if (predicate == null || predicate.matches(attr)) {
                if (!result.containsItem(attr)) // check for duplicates
                    result.addItem(attr);
            }
        }
    }

    /**
     * With inherit true an annotation must also pass isInherited; unlike the three-argument form
     * this one does not test for null, so both walkers check for null and empty arrays before
     * calling it.
     */
    static void addAnnotations(Annotation[] annotations, ObjectList<Object> result, AnnotationFilter<Annotation> predicate, boolean inherit) {
        for (Annotation attr : annotations) {
            if (predicate == null || predicate.matches(attr)) {
                if (!result.containsItem(attr) && (!inherit || isInherited(attr)))
                    result.addItem(attr);
            }
        }
    }

    private static void addInheritedAnnotations(MethodMember element, TypeDescriptor[] params,
                                                ObjectList<Object> result, AnnotationFilter<Annotation> predicate) {
        Annotation[] annotations = element.getAnnotations();
        if (annotations != null && annotations.length > 0)
            addAnnotations(annotations, result, predicate, true);
        // Each step asks the declaring type's base for a method with the same name and erased
        // parameter descriptors; the walk ends when there is no base type or the base returns no
        // such method.
        TypeDescriptor baseType = element.getDeclaringType().getBaseType();
        if (baseType != null) {
            MethodMember baseMethod = baseType.getMethod(element.getName(), params);
            if (baseMethod != null) {
                addInheritedAnnotations(baseMethod, params, result, predicate);
            }
        }
    }

    /**
     * Walks from element through each getBaseType until null, adding every level's annotations
     * through the inherit filter.
     */
    private static void addHierarchyAnnotations(TypeDescriptor element, ObjectList<Object> result, AnnotationFilter<Annotation> predicate) {
        Annotation[] annotations = element.getAnnotations();
        if (annotations != null && annotations.length > 0)
            addAnnotations(annotations, result, predicate, true);
        TypeDescriptor baseType = element.getBaseType();
        if (baseType != null) {
            addHierarchyAnnotations(baseType, result, predicate);
        }
    }

    /**
     * Defaults to true, so an annotation type without the Inherited meta-annotation imported here
     * (not java.lang.annotation.Inherited) still propagates; when present, its inherited() value
     * decides, and if several are found the last one read wins.
     */
    private static boolean isInherited(Annotation attr) {
        boolean inherited = true;
        Annotation[] annotAttrs = attr.annotationType().getAnnotations();

        for (Annotation annotAttr : annotAttrs) {
            if (annotAttr.annotationType().equals(com.belvovio.metadata.internal.c.a.i.internal.arrays.Inherited.class))
                inherited = ((Inherited) annotAttr).inherited();
        }
        return inherited;
    }

    /**
     * Reduces a reflected type to a Class: parameterized types to their raw type, generic arrays
     * to an array class of the erased component, type variables and wildcards to their first
     * (upper) bound; e.g. Map<K,V> gives Map, ? super Integer gives Object, and E[] with unbounded
     * E gives Object[].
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
        return (Class<?>) type;
    }
}
