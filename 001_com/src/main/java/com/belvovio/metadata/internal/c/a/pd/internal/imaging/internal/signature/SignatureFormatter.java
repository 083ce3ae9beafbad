/*
 * Builds plain-text signatures for classes, methods, constructors and fields from Java reflection.
 * Each public format method assembles its pieces from formatType and formatTypes, which recurse
 * through generic types. Names and separators pass through four hook methods: emphasize, escape,
 * decorateName and punctuate. Here the hooks return their input unchanged, so a subclass changes
 * the markup by overriding only the hooks, not the assembly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.signature;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides string representation for members signature
 */
public class SignatureFormatter implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.signature.MemberFormatter {

    private boolean verbose = false;

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public String formatClass(Class clazz) {
        StringBuilder sb = new StringBuilder();
        sb.append(emphasize(clazz.getName()));
        sb.append(formatTypeParameters(clazz.getTypeParameters()));
        return sb.toString();
    }

    /**
     * Returns an empty string for a non-generic class, so no empty angle brackets appear; for type
     * variables T and U it yields <T, U>.
     */
    private String formatTypeParameters(TypeVariable[] typeParams) {

        StringBuilder sb = new StringBuilder();
        List<String> tempsStrList = new ArrayList<String>();
        for (TypeVariable t : typeParams) {
            tempsStrList.add(formatType(t));
        }
        if (tempsStrList.size() > 0) {
            sb.append("<");
            sb.append(StringHelper.join(punctuate(",") + " ", tempsStrList.toArray(new String[tempsStrList.size()])));
            sb.append(">");
        }
        return sb.toString();
    }

    @Override
    public String formatMethod(java.lang.reflect.Method method) {

        StringBuilder sb = new StringBuilder();
        // The return type is wrapped in a one-element array, so the join adds no separator.
        sb.append(formatTypes(new Type[]{method.getGenericReturnType()}));
        sb.append(" ");
        sb.append(decorateName(method.getName(), MemberKind.Method));
        sb.append(punctuate("("));
        sb.append(formatTypes(method.getGenericParameterTypes()));
        sb.append(punctuate(")"));
        return sb.toString();
    }

    @Override
    public String formatConstructor(java.lang.reflect.Constructor ctor) {

        StringBuilder sb = new StringBuilder();
        // Constructors are always labeled with the fixed name ctor, not the declaring class name.
        sb.append(decorateName("ctor", MemberKind.Ctor));
        sb.append(punctuate("("));
        sb.append(formatTypes(ctor.getGenericParameterTypes()));
        sb.append(punctuate(")"));
        return sb.toString();
    }

    @Override
    public String formatField(java.lang.reflect.Field field) {

        StringBuilder sb = new StringBuilder();
        sb.append(formatTypes(new Type[]{field.getGenericType()}));
        sb.append(" ");
        sb.append(decorateName(field.getName(), MemberKind.Field));
        return sb.toString();
    }

    @Override
    public String formatTypes(java.lang.reflect.Type[] types) {

        StringBuilder sb = new StringBuilder();
        List<String> strList = new ArrayList<String>();
        for (Type t : types) {
            strList.add(formatType(t));
        }
        // Items are separated by the punctuated comma plus one space, so a method taking int and
        // String prints int, java.lang.String inside its parentheses.
        sb.append(StringHelper.join(punctuate(",") + " ", strList.toArray(new String[strList.size()])));
        return sb.toString();
    }

    @Override
    public String formatType(java.lang.reflect.Type type) {

        // Branches are tested in order, and a Type matching none of the five kinds throws
        // NotImplementedException.
        if (type instanceof ParameterizedType) {
            StringBuilder complex = new StringBuilder();
            List<String> tempsStrList = new ArrayList<String>();
            ParameterizedType parametrized = (ParameterizedType) type;
            // The raw type is a Class, so its name goes through escape both in the recursive call
            // and again here.
            complex.append(escape(formatType(parametrized.getRawType())));
            // Type arguments recurse, so Map<String, List<Integer>> prints as
            // java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>.
            for (Type t : parametrized.getActualTypeArguments()) {
                tempsStrList.add(formatType(t));
            }
            complex.append("<");
            complex.append(StringHelper.join(punctuate(",") + " ", tempsStrList.toArray(new String[tempsStrList.size()])));
            complex.append(">");
            return complex.toString();
        }
        else if (type instanceof TypeVariable) {
            return escape(((TypeVariable) type).getName());
        }
        else if (type instanceof GenericArrayType) {
            // Generic arrays and wildcards use the type's own toString, so their inner types skip
            // recursion and the punctuate hook.
            return escape(type.toString());
        }
        else if (type instanceof WildcardType) {
            return escape(type.toString());
        }
        else if (type instanceof Class) {
            // Array classes print their JVM names, for example int[] as [I.
            return escape(((Class) type).getName());
        }
        else
            throw new NotImplementedException();
    }

    public String emphasize(String val) {
        return val;
    }

    public String escape(String val) {
        return val;
    }

    public String decorateName(String val, MemberKind kind) {
        return val;
    }

    public String punctuate(String val) {
        return val;
    }

    /**
     * Tells decorateName which kind of member a name belongs to, so constructors, fields and
     * methods can be styled differently.
     */
    public static enum MemberKind {Ctor, Field, Method;

        public static MemberKind[] allKinds() {
            return MemberKind.values().clone();
        }

        public static MemberKind ofName(String name) {
            // The name must match a constant exactly, such as Field; an unknown name throws
            // IllegalArgumentException.
            return Enum.valueOf(MemberKind.class, name);
        }
    }
}
