/*
 * Collects the annotations of reflected members, optionally narrowed to a requested attribute
 * type, and returns them in an array whose element type is that attribute's class. Each get method
 * builds the same type filter and feeds the member's own annotations through addAnnotations, which
 * drops duplicates. For constructors and generic members it can also walk the supertype chain,
 * adding only annotations that isInherited allows. Generic members are first normalized to their
 * generic definition and matched up the hierarchy by erased parameter types. Each has method calls
 * its get counterpart and tests for a non-empty result.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.reflection;

import com.belvovio.metadata.internal.c.a.psd.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.AnnotationFilter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.InheritedFlag;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

class AnnotationCollector {
    /**
     * Returns the constructor's annotations that match attributeType. When includeInherited is
     * set, it also adds those found by walking supertypes through the three-argument
     * addInheritedAnnotations, and each of those must pass isInherited.
     */
    static Object[] getAnnotations(final ConstructorMember member, final SystemType attributeType, boolean includeInherited) {
        // Zero-length array whose component type is the requested attribute class; it is both the
        // early return value and the template handed to toArray.
        Object[] result = (Object[]) Array.newInstance(attributeType.getNativeClass(), 0);
        // A member with an underlying type yields no annotations at all.
        if (member.getUnderlyingType() != null)
            return result;
        GenericList<Object> attributes = new GenericList<Object>();
        AnnotationFilter<Annotation> filter = null;
        // Requesting Object leaves filter null, so every annotation is kept. Any other type gets a
        // filter that accepts an annotation only when ObjectUtils.isAssignable holds between its
        // annotation type and the requested class.
        if (attributeType != null && !attributeType.isSameNativeClass(TypeUtils.toSystemType(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ObjectUtils.isAssignable(annotation.annotationType(), attributeType.getNativeClass());
                }
            };
        }
        // Own annotations are added first, so the same annotations met again during the inherited
        // walk are skipped by containsItem.
        addAnnotations(member.getAnnotations(), attributes, filter);
        if (includeInherited) {
            addInheritedAnnotations(member, attributes, filter);
        }
        return attributes.toArray(result);
    }

    /**
     * Annotations come from the owning method or constructor when the member is one of those
     * kinds, and from the parameter's declared annotations otherwise; inherited annotations are
     * never added.
     */
    static Object[] getParameterAnnotations(final ParameterMember parameter, final SystemType attributeType) {

        Object[] result = (Object[]) Array.newInstance(attributeType.getNativeClass(), 0);

        GenericList<Object> attributes = new GenericList<Object>();
        AnnotationFilter<Annotation> filter = null;
        if (attributeType != null && !attributeType.isSameNativeClass(TypeUtils.toSystemType(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ObjectUtils.isAssignable(annotation.annotationType(), attributeType.getNativeClass());
                }
            };
        }
        Annotation[] annotations = parameter.getDeclaredAnnotations();
        // Java's getParameterAnnotations returns one array per parameter, so getPosition picks
        // this parameter's row; e.g. position 1 of m(a, @X b) gives [@X].
        if(parameter.getMember() instanceof MethodMember) {
            annotations = ((MethodMember)parameter.getMember()).getMethod().getParameterAnnotations()[parameter.getPosition()];
        } else if(parameter.getMember() instanceof ConstructorInvoker) {
            annotations = ((ConstructorInvoker)parameter.getMember()).getConstructor().getParameterAnnotations()[parameter.getPosition()];
        }
        addAnnotations(annotations, attributes, filter);

        return attributes.toArray(result);
    }


    /**
     * Fields, events and properties share one pattern: filter by attributeType and collect only
     * the member's own annotations.
     */
    static Object[] getMemberAnnotations(final FieldMember member, final SystemType attributeType) {
        Object[] result = (Object[]) Array.newInstance(attributeType.getNativeClass(), 0);
        GenericList<Object> attributes = new GenericList<Object>();
        AnnotationFilter<Annotation> filter = null;
        if (attributeType != null && !attributeType.isSameNativeClass(TypeUtils.toSystemType(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ObjectUtils.isAssignable(annotation.annotationType(), attributeType.getNativeClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        return attributes.toArray(result);
    }

    static Object[] getEmptyAnnotations(final EmptyMember member, final SystemType attributeType) {
        // Always returns an empty untyped array whatever attributeType is, so hasEmptyAnnotations
        // is always false.
        return new Object[0];
    }

    static Object[] getEventAnnotations(final EventMember member, final SystemType attributeType) {
        Object[] result = (Object[]) Array.newInstance(attributeType.getNativeClass(), 0);
        GenericList<Object> attributes = new GenericList<Object>();
        AnnotationFilter<Annotation> filter = null;
        if (attributeType != null && !attributeType.isSameNativeClass(TypeUtils.toSystemType(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ObjectUtils.isAssignable(annotation.annotationType(), attributeType.getNativeClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        return attributes.toArray(result);
    }

    static Object[] getPropertyAnnotations(final PropertyInfo member, final SystemType attributeType) {
        Object[] result = (Object[]) Array.newInstance(attributeType.getNativeClass(), 0);
        GenericList<Object> attributes = new GenericList<Object>();
        AnnotationFilter<Annotation> filter = null;
        if (attributeType != null && !attributeType.isSameNativeClass(TypeUtils.toSystemType(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ObjectUtils.isAssignable(annotation.annotationType(), attributeType.getNativeClass());
                }
            };
        }
        addAnnotations(member.getAnnotations(), attributes, filter);
        return attributes.toArray(result);
    }

    /**
     * With includeInherited, also adds annotations from same-named methods on the declaring types'
     * supertypes, matched by erased parameter types.
     */
    static Object[] getTypeAnnotations(GenericMember member, final SystemType attributeType,
            boolean includeInherited) {
        Object[] result = (Object[]) Array.newInstance(attributeType.getNativeClass(), 0);
        // A constructed generic is replaced by its generic definition, so annotations are read
        // from the definition rather than from an instance with concrete type arguments.
        if (member.isGeneric() && !member.isGenericDefinition()) {
            member = TypeUtils.cast(member.getGenericDefinition(), GenericMember.class);
        }
        GenericList<Object> attributes = new GenericList<Object>();
        AnnotationFilter<Annotation> filter = null;
        if (attributeType != null && !attributeType.isSameNativeClass(TypeUtils.toSystemType(Object.class))) {
            filter = new AnnotationFilter<Annotation>() {
                @Override
                public boolean accept(Annotation annotation) {
                    return ObjectUtils.isAssignable(annotation.annotationType(), attributeType.getNativeClass());
                }
            };
        }

        addAnnotations(member.getAnnotations(), attributes, filter);
        if (includeInherited) {
            // Erasure turns e.g. List<String> into List, so the parameter list can be compared
            // with method signatures in supertypes.
            Type[] javaTypes = member.getGenericParameterTypes();
            SystemType[] types = new SystemType[javaTypes.length];
            for (int i = 0; i < javaTypes.length; i++) {
                // Each entry maps the erased class of the type the parameter declares.
                types[i] = TypeUtils.toSystemType(erasure(javaTypes[i]));
            }
            addInheritedAnnotations(member, types, attributes, filter);
        }
        return attributes.toArray(result);
    }

    /**
     * Each has method runs the full collection and only checks that at least one match was found.
     */
    static boolean hasAnnotations(ConstructorMember member, SystemType attributeType, boolean includeInherited) {
        return getAnnotations(member, attributeType, includeInherited).length > 0;
    }

    static boolean hasParameterAnnotations(ParameterMember parameter, SystemType attributeType) {
        return getParameterAnnotations(parameter, attributeType).length > 0;
    }

    static boolean hasMemberAnnotations(FieldMember member, SystemType attributeType) {
        return getMemberAnnotations(member, attributeType).length > 0;
    }

    static boolean hasEmptyAnnotations(EmptyMember member, SystemType attributeType) {
        return getEmptyAnnotations(member, attributeType).length > 0;
    }

    static boolean hasEventAnnotations(EventMember member, SystemType attributeType) {
        return getEventAnnotations(member, attributeType).length > 0;
    }

    static boolean hasTypeAnnotations(GenericMember member, SystemType attributeType, boolean includeInherited) {
        return getTypeAnnotations(member, attributeType, includeInherited).length > 0;
    }

    static boolean hasPropertyAnnotations(PropertyInfo member, SystemType attributeType) {
        return getPropertyAnnotations(member, attributeType).length > 0;
    }

    /**
     * Appends each annotation that the filter accepts and that is not already in attributes,
     * keeping first-seen order; a null array adds nothing.
     */
    static void addAnnotations(Annotation[] annotations, GenericList<Object> attributes, AnnotationFilter<Annotation> filter) {
        if (annotations == null)
            return;

        for (int i = 0; i < annotations.length; i++) {
            Annotation attr = annotations[i];
            if (filter != null && !filter.accept(attr))
                continue;

            // containsItem stops the same annotation from being added twice when several sources
            // are merged.
            if (!attributes.containsItem(attr))
                attributes.addItem(attr);
        }
    }

    /**
     * Variant for ancestor sources: when inherited is true, an annotation must also pass
     * isInherited. It has no null check, so callers test the array before calling.
     */
    static void addAnnotations(Annotation[] annotations, GenericList<Object> attributes,
            AnnotationFilter<Annotation> filter, boolean inherited) {
        for (int i = 0; i < annotations.length; i++) {
            Annotation attr = annotations[i];
            if (filter != null && !filter.accept(attr))
                continue;

            if (!attributes.containsItem(attr) && (!inherited || isInherited(attr)))
                attributes.addItem(attr);
        }
    }

    /**
     * Adds this method's inheritable annotations, then looks up a method with the same name and
     * parameter types in the supertype and recurses. It stops when there is no supertype or no
     * matching method.
     */
    private static void addInheritedAnnotations(MethodMember member, SystemType[] genericArguments,
            GenericList<Object> attributes, AnnotationFilter<Annotation> filter) {
        // The starting member's annotations were already added unfiltered by the caller, so
        // containsItem skips them here and only ancestor annotations are new.
        Annotation[] annotations = member.getAnnotations();
        if (annotations != null && annotations.length > 0) {
            addAnnotations(annotations, attributes, filter, true);
        }

        // genericArguments stays the same at every level, so only methods with identical erased
        // parameter types are followed up the chain.
        SystemType parentType = member.getDeclaringType().getSuperType();
        if (parentType != null) {
            MethodMember parentMember = parentType.getMethodWithTypes(member.getName(), genericArguments);
            if (parentMember != null) {
                addInheritedAnnotations(parentMember, genericArguments, attributes, filter);
            }
        }
    }

    /**
     * Visits type and then each supertype until getSuperType returns null, adding annotations that
     * pass both the filter and isInherited.
     */
    private static void addInheritedAnnotations(SystemType type, GenericList<Object> attributes,
            AnnotationFilter<Annotation> filter) {
        Annotation[] annotations = type.getAnnotations();
        if (annotations != null && annotations.length > 0) {
            addAnnotations(annotations, attributes, filter, true);
        }

        SystemType parentType = type.getSuperType();
        if (parentType != null) {
            addInheritedAnnotations(parentType, attributes, filter);
        }
    }

    /**
     * Reduces a reflective Type to a Class: parameterized types give their raw class, type
     * variables and wildcards their first upper bound, and generic arrays an array of the erased
     * component. E.g. T extends Number gives Number, and T[] with that bound gives Number[].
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
        // Anything else is taken to be a plain Class already.
        return (Class<?>) type;
    }

    // Annotations without an InheritedFlag meta-annotation count as inherited
    private static boolean isInherited(Annotation attribute) {
        // If InheritedFlag sits on the annotation type, its inherited() value replaces this
        // default, so an annotation marked inherited = false is dropped when collected from
        // ancestors.
        boolean inherited = true;
        for (Annotation attr : attribute.annotationType().getAnnotations()) {
            if (attr.annotationType().equals(InheritedFlag.class)) {
                inherited = ((InheritedFlag) attr).inherited();
            }
        }
        return inherited;
    }
}
