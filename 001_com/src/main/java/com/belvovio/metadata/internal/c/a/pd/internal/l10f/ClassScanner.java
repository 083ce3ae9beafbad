/*
 * Searches compiled classes, either the .class entries of a jar or the .class files under a
 * directory tree, for the first class that has a public constructor and a public static method
 * whose parameter types fit given signatures, and stores a new instance of it in out[0]. scanJar
 * and scanDirectory turn each entry or file path into a binary class name and pass it to
 * loadCandidate. loadCandidate loads the class through PluginLoader's class loader and compares
 * parameter type names exactly. instantiateIfMatch applies the same tests to an already loaded
 * Class, but accepts any parameter type assignable from the signature type. out is a one-element
 * array shared by every call in a scan, must start with out[0] null, and the scans stop at the
 * first class that fills it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l10f;

import com.belvovio.metadata.internal.pd.internal.unicode.lu;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ServiceConfigurationError;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassScanner {
    private static final Logger LOG = lu.lI(ClassScanner.class.getName());

    /**
     * Checks the jar's entries in order until checkEntry reports a match or the entries run out.
     * It returns true in both cases, so a caller can tell whether a class matched only by looking
     * at out[0].
     */
    static boolean scanJar(Class<?>[] constructorSignature, File directory, Object[] out, Class<?>[] methodSignature) throws Exception {
        JarInputStream jarStream = null;

        try {
            try {
                // The given File is read as a jar archive, whatever the parameter name suggests.
                jarStream = new JarInputStream(new FileInputStream(directory));
            } catch (IOException e) {
                lu.lI(e);
                LOG.log(Level.INFO, "Exception occur", e);
            }

            // Walks the entries until one yields a match.
            for (JarEntry entry = jarStream.getNextJarEntry(); entry != null && checkEntry(constructorSignature, entry, out, methodSignature); entry = jarStream.getNextJarEntry()) {
            }
        } finally {
            // The close runs whether the loop ends on a match, after the last entry, or through an
            // exception thrown by loadCandidate.
            if (jarStream != null) {
                jarStream.close();
            }

        }

        return true;
    }

    // Returns false once a matching class has been found, to stop the scan.
    private static boolean checkEntry(Class<?>[] constructorSignature, JarEntry entry, Object[] out, Class<?>[] methodSignature) throws Exception {
        // Only entries whose names end in .class are tried; resources and directory entries let
        // the walk go on.
        if (entry.getName().endsWith(".class")) {
            try {
                if (!loadCandidate(entry.getName(), constructorSignature, out, methodSignature)) {
                    // A false result from loadCandidate means no match, so true is returned to
                    // keep reading entries.
                    return true;
                }
                return false;
            } catch (IllegalAccessError e) {
                // An IllegalAccessError raised by one class is logged, and the walk moves on to
                // the next entry instead of aborting.
                lu.lI(e);
                LOG.log(Level.INFO, "Exception occur", e);
            }
        }

        return true;
    }

    /**
     * Walks the tree depth first, searching each subdirectory as soon as it is met, and returns
     * true as soon as any class in the subtree fills out[0]. False means nothing under this
     * directory matched. basePath must be the absolute path of the class root without a trailing
     * separator, or the relative name computed below loses a character.
     */
    static boolean scanDirectory(String basePath, File directory, Class<?>[] constructorSignature, Object[] out, Class<?>[] methodSignature) throws Exception {
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                if (scanDirectory(basePath, file, constructorSignature, out, methodSignature)) {
                    return true;
                }
            } else if (file.getName().endsWith(".class")) {
                // Strips the root and the one separator after it. For example, basePath
                // /out/classes and file /out/classes/a/b/C.class give a/b/C.class, which
                // loadCandidate turns into a.b.C.
                String name = file.getAbsolutePath().substring(basePath.length() + 1);

                try {
                    if (loadCandidate(name, constructorSignature, out, methodSignature)) {
                        return true;
                    }
                } catch (IllegalAccessError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                }
            }
        }

        LOG.log(Level.INFO, "checkDirectory = false for directory: " + directory);
        return false;
    }

    /**
     * Turns a relative path into a binary name, loads that class and runs the exact-name form of
     * the constructor and method tests. It returns true only after out[0] has been set.
     */
    private static boolean loadCandidate(String name, Class<?>[] constructorSignature, Object[] out, Class<?>[] methodSignature) throws Exception {
        // Both separator kinds are replaced, so backslash paths from a directory walk and
        // slash-separated jar entry names give the same dotted name.
        name = name.replace("\\", ".");
        name = name.replace("/", ".");
        // Cuts everything from the last dot, which removes the .class suffix: a.b.C.class becomes
        // a.b.C.
        name = name.substring(0, name.lastIndexOf('.'));
        Class candidate = null;

        try {
            // Loading goes through PluginLoader's class loader, so only classes visible to that
            // loader can be found.
            candidate = PluginLoader.class.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            // Each loading failure caught here, including verification and linkage errors, is
            // logged and counted as no match, so one bad class does not end the scan.
            lu.lI(e);
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        } catch (ServiceConfigurationError e) {
            lu.lI(e);
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        } catch (VerifyError e) {
            lu.lI(e);
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        } catch (IncompatibleClassChangeError e) {
            lu.lI(e);
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        } catch (NoClassDefFoundError e) {
            lu.lI(e);
            LOG.log(Level.INFO, "Exception occur", e);
            return false;
        }

        int modifiers = candidate.getModifiers();
        // Abstract classes and interfaces cannot be instantiated, so they are rejected before any
        // constructor is read.
        if (!Modifier.isAbstract(modifiers) && !Modifier.isInterface(modifiers)) {
            // Only a nested class can carry the private modifier; such classes are skipped.
            if (Modifier.isPrivate(modifiers)) {
                return false;
            } else {
                Constructor[] constructors = new Constructor[0];

                try {
                    // getConstructors returns public constructors only. Reading them can still
                    // fail for a class that loaded but whose parameter types do not resolve, and
                    // those errors count as no match.
                    constructors = candidate.getConstructors();
                } catch (IllegalAccessError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                    return false;
                } catch (VerifyError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                    return false;
                } catch (NoClassDefFoundError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                    return false;
                }

                for (Constructor constructor : constructors) {
                    Class[] arg = constructor.getParameterTypes();
                    // Only constructors with exactly as many parameters as constructorSignature
                    // are compared; constructors of any other length are skipped.
                    if (Modifier.isPublic(constructor.getModifiers()) && arg.length == constructorSignature.length) {
                        for (int index = 0; index < arg.length; ++index) {
                            String argName = arg[index].getName();
                            String signatureName = constructorSignature[index].getName();
                            // Names are compared exactly, so a parameter of type Object does not
                            // match a signature entry of String. A single mismatch rejects the
                            // whole class at once, without trying its remaining constructors.
                            if (!argName.equals(signatureName)) {
                                return false;
                            }
                        }

                        // A value already in out[0] means an earlier class matched, so a second
                        // match raises l6n instead of replacing it.
                        if (out[0] != null) {
                            throw new l6n();
                        }

                        // getMethods also returns public methods inherited from superclasses, so
                        // an inherited static method can satisfy the test.
                        Method[] methods = candidate.getMethods();

                        for (Method method : methods) {
                            modifiers = method.getModifiers();
                            arg = method.getParameterTypes();
                            // Only the first public static method with the right parameter count
                            // is compared. If its types differ, the class is rejected, even when a
                            // later method would fit.
                            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && arg.length == methodSignature.length) {
                                for (int index = 0; index < arg.length; ++index) {
                                    String argName = arg[index].getName();
                                    String signatureName = methodSignature[index].getName();
                                    if (!argName.equals(signatureName)) {
                                        return false;
                                    }
                                }

                                // Class.newInstance calls the public no-argument constructor, not
                                // the constructor matched above, so the class needs one as well. A
                                // failure there propagates to the caller.
                                out[0] = candidate.newInstance();
                                return true;
                            }
                        }
                    }
                }

                // Reached when no public constructor has the signature's length, or when no
                // constructor that matched is followed by a static method of the right parameter
                // count.
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs the same tests as loadCandidate on a class that is already loaded, but a parameter
     * matches when its declared type is the signature type or a supertype of it. For example, an
     * Object parameter accepts String, while a primitive such as long matches only long itself.
     */
    static boolean instantiateIfMatch(Class<?>[] constructorSignature, Object[] out, Class<?>[] methodSignature, Class<?> candidate) throws InstantiationException, IllegalAccessException {
        int modifiers = candidate.getModifiers();
        if (!Modifier.isAbstract(modifiers) && !Modifier.isInterface(modifiers)) {
            if (Modifier.isPrivate(modifiers)) {
                return false;
            } else {
                Constructor[] constructors = new Constructor[0];

                try {
                    constructors = candidate.getConstructors();
                } catch (IllegalAccessError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                    return false;
                } catch (VerifyError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                    return false;
                } catch (NoClassDefFoundError e) {
                    lu.lI(e);
                    LOG.log(Level.INFO, "Exception occur", e);
                    return false;
                }

                for (Constructor constructor : constructors) {
                    Class[] arg = constructor.getParameterTypes();
                    if (Modifier.isPublic(constructor.getModifiers()) && arg.length == constructorSignature.length) {
                        for (int index = 0; index < arg.length; ++index) {
                            // The check runs from the parameter's side, so each signature type
                            // must be usable as an argument of the declared parameter type.
                            if (!arg[index].isAssignableFrom(constructorSignature[index])) {
                                return false;
                            }
                        }

                        // This is the same guard as in loadCandidate: out[0] must still be empty
                        // when a constructor matches.
                        if (out[0] != null) {
                            throw new l6n();
                        }

                        Method[] methods = candidate.getMethods();

                        for (Method method : methods) {
                            modifiers = method.getModifiers();
                            arg = method.getParameterTypes();
                            // As in loadCandidate, the first public static method with the right
                            // parameter count decides the outcome for the whole class.
                            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && arg.length == methodSignature.length) {
                                for (int index = 0; index < arg.length; ++index) {
                                    if (!arg[index].isAssignableFrom(methodSignature[index])) {
                                        return false;
                                    }
                                }

                                // Instantiation again uses the no-argument constructor.
                                // InstantiationException or IllegalAccessException from it is
                                // declared and left to the caller.
                                out[0] = candidate.newInstance();
                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }
}
