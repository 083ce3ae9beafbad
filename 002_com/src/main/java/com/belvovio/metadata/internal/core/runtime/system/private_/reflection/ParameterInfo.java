/*
 * Describes one parameter or return slot of an Invokable by its erased type, owning member and
 * zero-based position. fillParameters turns the member's generic Java parameter types into
 * ParameterInfo objects and reduces each type to a class through createParameter. It also drops
 * the hidden outer-instance parameter of a non-static inner class. getParameterAnnotations5 finds
 * this object's index among the owner's parameters and reads the matching Java annotations.
 */
package com.belvovio.metadata.internal.core.runtime.system.private_.reflection;

import com.belvovio.metadata.internal.core.runtime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.runtime.system.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.core.runtime.system.private_.types.TypeDefaults;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ParameterInfo {
    /**
     * Holds the parameter's own type, not the member's declaring type: createParameter stores the
     * erased class here, and getType returns it.
     */
    private ServiceProvider declaringType;
    private MemberBase member;
    /**
     * createParameter stores the type's class name here, such as "java.lang.String", not the
     * source parameter name.
     */
    private String name;
    private int position;
    private int modifiers;

    protected ParameterInfo() {
    }

    public ParameterInfo(ServiceProvider declaringType, MemberBase member, String name, int position, int modifiers) {
        this.declaringType = declaringType;
        this.member = member;
        this.name = name;
        this.position = position;
        this.modifiers = modifiers;
    }

    public ServiceProvider getType() {
        return declaringType;
    }

    public int getModifiers3() {
        return modifiers;
    }

    /**
     * Tests bit 16, the value of Java's Modifier.FINAL; parameters built by createParameter always
     * carry modifiers 0, so for them this is false.
     */
    public boolean isFinal() {
        return (getModifiers3() & 16) != 0;
    }

    public MemberBase getMember() {
        return member;
    }

    public int getPosition() {
        return position;
    }

    public boolean matches(ServiceProvider type, boolean exact) {
        return ParameterMatcher.matchesParameter(this, type);
    }

    static ParameterInfo[] createParameters(Invokable invokable, MemberBase memberInfo) {
        ParameterInfo retreived[] = {null};
        // With isret false, fillParameters returns the parameter array and leaves the one-element
        // return holder empty.
        ParameterInfo[] parameter = fillParameters(invokable, retreived, false);
        ParameterInfo ret = retreived[0];
        return parameter;
    }

    static ParameterInfo[] fillParameters(Invokable invokable, ParameterInfo[] retreived, boolean isret) {
        Type[] javaParamTypes = invokable.getParameterTypes();
        boolean missingOuterClassParam = false;
        // Applies only to ExecutableMember owners. When the declaring type is a non-static inner
        // class, the first Java parameter is skipped and positions restart at 0, so types (Outer,
        // int) give one ParameterInfo for int at position 0.
        if (invokable instanceof ExecutableMember) {
            ServiceProvider decl = invokable.getDeclaringType();
            missingOuterClassParam = decl.isInnerClass() && !Modifier.isStatic(decl.getRuntimeClass().getModifiers());
        }
        Type retType = invokable.getReturnType();

        ParameterInfo[] parameterInfos = isret ? null : new ParameterInfo[missingOuterClassParam ? javaParamTypes.length - 1 : javaParamTypes.length];
        // In return mode no array is made: the return type goes into retreived[0] at position 0,
        // and null is returned.
        if (isret) {
            retreived[0] = createParameter(retType, invokable, 0);
        } else {
            int n = 0;
            for (int i = (missingOuterClassParam ? 1 : 0); i < javaParamTypes.length; ++i, ++n) {
                parameterInfos[n] = createParameter(javaParamTypes[i], invokable, n);
            }
        }
        return parameterInfos;
    }

    static ParameterInfo createParameter(Type javaType, Invokable invokable, int index) {
        if (javaType instanceof Class) {
            Class javaClass = (Class) javaType;
            return new ParameterInfo(TypeDefaults.forClass(javaClass), invokable, javaClass.getName(), index, 0);
        }
        // Generic array types become Object[], type variables become Object, and parameterized
        // types recurse on their raw type, so List<String> yields java.util.List. Any other Type,
        // such as a wildcard, fails the cast and is rethrown as NotSupportedException.
        ParameterizedType ptype = null;
        try {
            if (javaType instanceof GenericArrayType) {
                return new ParameterInfo(TypeDefaults.forClass(Object[].class), invokable, Object[].class.getName(), index, 0);
            }
            if (javaType instanceof TypeVariable) {
                return new ParameterInfo(TypeDefaults.forClass(Object.class), invokable, Object.class.getName(), index, 0);
            } else {
                ptype = (ParameterizedType) javaType;
                return createParameter(ptype.getRawType(), invokable, index);
            }
        } catch (Exception ex) {
            throw new NotSupportedException("Parameter type is unsupported: " + javaType.getClass().getName() + "! " + ex.getMessage(), ex);
        }
    }

    public Annotation[] getParameterAnnotations5() {
        Annotation[] paramAnnotations = null;
        MemberBase memberInfo = getMember();
        if (memberInfo instanceof Executable) {
            Executable exec = (Executable) memberInfo;
            ParameterInfo[] ktparams = exec.getParameters();
            // ParameterInfo does not override equals, so the scan compares by identity, counting
            // the entries before this one to get its index.
            int pos = 0;
            for (ParameterInfo ktparam : ktparams) {
                if (!ktparam.equals(this)) {
                    pos++;
                    continue;
                } else {
                    break;
                }
            }
            paramAnnotations = exec.getExecutable().getParameterAnnotations()[pos];
        } else if (memberInfo instanceof ExecutableMember) {
            ExecutableMember exec = (ExecutableMember) memberInfo;
            ParameterInfo[] ktparams = exec.getParameters();
            int pos = 0;
            for (ParameterInfo ktparam : ktparams) {
                if (!ktparam.equals(this)) {
                    pos++;
                    continue;
                } else {
                    break;
                }
            }
            paramAnnotations = exec.getExecutable().getParameterAnnotations()[pos];
        }
        return paramAnnotations;
    }
}
