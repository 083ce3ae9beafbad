/*
 * Collects annotations from declarations, parameters, fields, properties, enum constants and types
 * into arrays typed by the filter's Java class, optionally walking base types for inherited
 * annotations. Each get method turns the filter type into an AnnotationFilter unless it is Object.
 * It then feeds the annotation arrays through addAnnotations or addFilteredAnnotations into a
 * GenericList that skips duplicates. Recursive lookups climb base types and keep only the
 * annotations that isInherited accepts. The has methods run the matching get method and test for a
 * non-empty result.
 */
package com.belvovio.metadata.internal.annotations.lookup;

import com.belvovio.metadata.internal.array.InheritedMarker;
import com.belvovio.metadata.internal.array.AnnotationFilter;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.runtime.platform.internal.collections.GenericList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Implements a set of annotation-lookup methods that collect the annotations
 * of declarations, parameters and types into arrays, applying the annotation
 * type filter while the annotations are collected.
 */
class AnnotationLookup {

    /**
     * @param m         declaration whose annotations are looked up
     * @param filterRef annotation type to match; Object matches every annotation
     * @param recurse   if true, inherited annotations of the base types are included
     * @return array of annotation objects
     */
    static Object[] getAnnotations2(Declaration m, final TypeRef filterRef, boolean recurse) {
        // The zero-length array fixes the runtime component type, so toArray returns an array of
        // the filter's class rather than a plain Object[].
        final Object[] empty = (Object[]) Array.newInstance(filterRef.getJavaClass(), 0);
        // A declaration with a delegate gets an empty result, even when recurse is set.
        if (m.getDelegate() != null) {
            return empty;
        }
        GenericList coll = new GenericList();
        AnnotationFilter<Annotation> filter = null;
        // When the filter type is Object, filter stays null, and addAnnotations then accepts every
        // annotation.
        if (filterRef != null && !filterRef.isSameType(ObjectConverter.getTypeInfo(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation x) {
                    // Accepts an annotation when its annotation type is assignable to the filter
                    // class, so annotation subtypes of the filter also match.
                    return ObjectUtils.isAssignable(x.annotationType(), filterRef.getJavaClass());
                }
            };
        // Own annotations go in before inherited ones, so they come first in the result, and equal
        // annotations found later on base types are skipped.
        addAnnotations(m.getAnnotationArray(), coll, filter);
        if (recurse)
            addSuperclassAnnotations(m, coll, filter);

        return coll.toArray(empty);
    }

    static Object[] getParameterAnnotations2(ModuleContext param, final TypeRef filterRef) {
        final Object[] empty = (Object[]) Array.newInstance(filterRef.getJavaClass(), 0);
        GenericList coll = new GenericList();
        AnnotationFilter<Annotation> filter = null;
        if (filterRef != null && !filterRef.isSameType(ObjectConverter.getTypeInfo(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation x) {
                    return ObjectUtils.isAssignable(x.annotationType(), filterRef.getJavaClass());
                }
            };

        Annotation[] ann = param.getOwnAnnotations();
        // For a method or constructor member, the annotations come from the reflection parameter
        // annotations at this parameter's position and replace those from getOwnAnnotations. Other
        // members keep their own annotations.
        if (param.getMember() instanceof Arrays2) {
            ann = ((Arrays2) param.getMember()).getJavaMethod().getParameterAnnotations()[param.getPosition()];
        } else if (param.getMember() instanceof Report)
            ann = ((Report) param.getMember()).getJavaConstructor().getParameterAnnotations()[param.getPosition()];

        addAnnotations(ann, coll, filter);
        return coll.toArray(empty);
    }

    static Object[] getFieldAnnotations(FieldMember f, final TypeRef filterRef) {
        Object[] empty = (Object[]) Array.newInstance(filterRef.getJavaClass(), 0);
        GenericList coll = new GenericList();
        AnnotationFilter<Annotation> filter = null;
        if (filterRef != null && !filterRef.isSameType(ObjectConverter.getTypeInfo(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation x) {
                    return ObjectUtils.isAssignable(x.annotationType(), filterRef.getJavaClass());
                }
            };
        addAnnotations(f.getAnnotationArray(), coll, filter);
        return coll.toArray(empty);
    }

    static Object[] getEmptyAnnotations(MemoryStream param, TypeRef filterRef) {
        // Ignores both arguments and returns a plain Object[] of length zero, so
        // hasEmptyAnnotations always yields false.
        return new Object[0];
    }

    static Object[] getPropertyAnnotations(compositingMode property, final TypeRef filterRef) {
        final Object[] empty = (Object[]) Array.newInstance(filterRef.getJavaClass(), 0);
        GenericList coll = new GenericList();
        AnnotationFilter<Annotation> filter = null;
        if (filterRef != null && !filterRef.isSameType(ObjectConverter.getTypeInfo(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation x) {
                    return ObjectUtils.isAssignable(x.annotationType(), filterRef.getJavaClass());
                }
            };
        addAnnotations(property.getAnnotationArray(), coll, filter);
        return coll.toArray(empty);
    }

    static Object[] getEnumConstantAnnotations(Dimensions field, final TypeRef filterRef) {
        Object[] empty = (Object[]) Array.newInstance(filterRef.getJavaClass(), 0);
        GenericList coll = new GenericList();
        AnnotationFilter<Annotation> filter = null;
        if (filterRef != null && !filterRef.isSameType(ObjectConverter.getTypeInfo(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation x) {
                    return ObjectUtils.isAssignable(x.annotationType(), filterRef.getJavaClass());
                }
            };
        addAnnotations(field.getAnnotationArray(), coll, filter);
        return coll.toArray(empty);
    }

    static Object[] getTypeAnnotations(AxisElement t, final TypeRef filterRef, boolean recurse) {
        Object[] empty = (Object[]) Array.newInstance(filterRef.getJavaClass(), 0);
        AxisElement type = t;
        // a constructed generic is looked up through its generic definition
        if (type.isGeneric() && !type.isGenericDefinition())
            type = ObjectConverter.coerce(type.getGenericDefinition(), AxisElement.class);

        GenericList coll = new GenericList();
        AnnotationFilter<Annotation> filter = null;
        if (filterRef != null && !filterRef.isSameType(ObjectConverter.getTypeInfo(Object.class)))
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation x) {
                    return ObjectUtils.isAssignable(x.annotationType(), filterRef.getJavaClass());
                }
            };
        // Uses the generic definition's annotations when the type was a constructed generic.
        addAnnotations(type.getAnnotationArray(), coll, filter);
        if (recurse) {
            // include inheritance hierarchy
            Type[] typeArgs = type.getParameterTypes();
            // Each argument is converted from the erased class of the type it declares.
            TypeRef[] typeArgsRef = new TypeRef[typeArgs.length];
            // Each parameter type is erased to a class first. For example, List<String> becomes
            // List and T extends Number becomes Number before conversion to a TypeRef.
            for (int i = 0; i < typeArgs.length; i++) {
                typeArgsRef[i] = ObjectConverter.getTypeInfo(erasure(typeArgs[i]));
            }
            // The erased argument types are used to look up the same-named member on each base
            // type.
            addInheritedAnnotations(type, typeArgsRef, coll, filter);
        }
        return coll.toArray(empty);
    }

    static boolean hasAnnotations(Declaration m, TypeRef filter,
                                  boolean recurse) {
        // Builds the full filtered array only to test its length, so it costs as much as the
        // matching get method.
        return getAnnotations2(m, filter, recurse).length > 0;
    }

    static boolean hasParameterAnnotations(ModuleContext param, TypeRef filterRef) {

        return getParameterAnnotations2(param, filterRef).length > 0;
    }

    static boolean hasFieldAnnotations(FieldMember f, TypeRef filterRef) {
        return getFieldAnnotations(f, filterRef).length > 0;
    }

    static boolean hasEmptyAnnotations(MemoryStream param, TypeRef filterRef) {
        return getEmptyAnnotations(param, filterRef).length > 0;
    }

    static boolean hasPropertyAnnotations(compositingMode property, TypeRef filterRef) {
        return getPropertyAnnotations(property, filterRef).length > 0;
    }

    static boolean hasTypeAnnotations(AxisElement t, TypeRef filterRef, boolean recurse) {
        return getTypeAnnotations(t, filterRef, recurse).length > 0;
    }

    static boolean hasEnumConstantAnnotations(Dimensions field, TypeRef filterRef) {
        return getEnumConstantAnnotations(field, filterRef).length > 0;
    }

    static void addAnnotations(Annotation[] x, GenericList<Object> coll, AnnotationFilter<Annotation> filter) {
        // A null array adds nothing, so callers need no null check before calling.
        if (x == null)
            return;


        for (Annotation a : x) {
            // An annotation is added only if it passes the filter and the list does not already
            // contain it, as containsItem reports. Repeats across levels therefore appear once.
            if (filter == null || filter.accept(a))
                if (!coll.containsItem(a)) {

                    coll.addItem(a);
                }
        }
    }

    static void addFilteredAnnotations(Annotation[] anns, GenericList<Object> coll, AnnotationFilter<Annotation> filter, boolean inherited) {
        // Unlike addAnnotations, this method has no null check, so callers test the array for null
        // and emptiness first. With inherited set, annotations whose type is marked as not
        // inherited are dropped.
        for (Annotation a : anns) {
            if (filter == null || filter.accept(a))
                if (!coll.containsItem(a) && (!inherited || isInherited(a)))
                    coll.addItem(a);
        }
    }

    private static void addInheritedAnnotations(Arrays2 t, TypeRef[] typeArgs, GenericList<Object> coll, AnnotationFilter<Annotation> filter) {
        Annotation[] tAnnotations = t.getAnnotationArray();
        // Annotations are filtered as inherited ones at every level, including this starting
        // member.
        if (tAnnotations != null && tAnnotations.length > 0)
            addFilteredAnnotations(tAnnotations, coll, filter, true);

        TypeRef superRef = t.getDeclaringType().getBaseType();
        if (superRef != null) {
            // Looks in the base type for a member with the same name and erased argument types.
            // The recursion stops when no base type exists or no such member is found.
            Arrays2 base = superRef.getMethod(t.getName(), typeArgs);

            if (base != null) {
                addInheritedAnnotations(base, typeArgs, coll, filter);
            }
        }
    }

    private static void addSuperclassAnnotations(TypeRef m, GenericList<Object> coll, AnnotationFilter<Annotation> filter) {
        // Starts with the given element's own annotations, then repeats for each base type in turn
        // up the chain.
        Annotation[] mAnnotations = m.getAnnotationArray();
        if (mAnnotations != null && mAnnotations.length > 0)
            addFilteredAnnotations(mAnnotations, coll, filter, true);

        TypeRef sclass = m.getBaseType();
        // The walk ends at the first element whose getBaseType returns null.
        if (sclass != null)
            addSuperclassAnnotations(sclass, coll, filter);
    }

    private static boolean isInherited(Annotation a) {
        // An annotation type without an InheritedMarker meta-annotation counts as inherited, so
        // the default is true.
        boolean rv = true;

        for (Annotation aa : a.annotationType().getAnnotations()) {
            // If the marker is present, its inherited() value decides. For example, inherited()
            // returning false makes the method return false, and the annotation is left out of
            // results taken from base types.
            if (aa.annotationType().equals(InheritedMarker.class))
                rv = ((InheritedMarker) aa).inherited();
        }
        return rv;
    }

    /**
     * Reduces a reflective Type to a Class. For example, List<String> gives List, T[] with T
     * extends Number gives Number[], and ? extends Number gives Number. Type variables and
     * wildcards use only their first upper bound.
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
        // Any other Type is assumed to already be a Class and is cast directly.
        return (Class<?>) type;
    }
}
