/*
 * Locates class-path resources and code-base details for a Java class and exposes assembly-style
 * members. One shared instance is bound to its own class, and forType binds a new one to a given
 * runtime type's Java class. That bound class is used only by getCodeBasePath; resource opening
 * uses the context class loader, a passed type, or this class's loader. I/O and URI parsing
 * failures are logged and turned into null or skipped entries rather than thrown.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.logging.Logger;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;

public class ResourceLocator implements EventInfo2 {
    private static ResourceLocator instance = new ResourceLocator();
    private Class type;

    private ResourceLocator() {
        this.type = getClass();
    }

    private ResourceLocator(Class cls) {
        this.type = cls;
    }

    public static ResourceLocator getInstance() {
        return instance;
    }

    public static ResourceLocator forType(RuntimeType runtimeType) {
        if (runtimeType != null) {
            return new ResourceLocator(runtimeType.getJavaClass());
        }
        throw new ArgumentNullException("type");
    }

    public ImageOutput openResource(String str) {
        try {
            // Resolved by the current thread's context class loader, which expects a class-path
            // name without a leading slash; an IOException is logged and yields null.
            return ByteStream.fromStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(str));
        } catch (IOException e) {
            Logger.log(e.toString());
            return null;
        }
    }

    public ImageOutput openTypeResource(RuntimeType runtimeType, String str) {
        try {
            // Class.getResourceAsStream resolves a name relative to that class's package unless
            // the name starts with a slash.
            return ByteStream.fromStream(runtimeType.getJavaClass().getResourceAsStream(str));
        } catch (IOException e) {
            Logger.log(e.toString());
            return null;
        }
    }

    public File getResourceFile(String str) throws URISyntaxException {
        // Uses this class's own loader, not the context loader. File(URI) accepts only file: URIs,
        // so a resource packed in a jar cannot become a File this way, and for a missing resource
        // getResource returns null.
        return new File(new URI(getClass().getClassLoader().getResource(str).toString()));
    }

    public String[] listResourceFolders() {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        try {
            Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources("com/aspose/metadata/resources/");
            while (resources.hasMoreElements()) {
                try {
                    // getFile keeps only the path part of the URL. The set drops repeated paths
                    // while keeping first-seen order, and a failure on one element is logged
                    // without stopping the rest.
                    linkedHashSet.add(resources.nextElement().getFile());
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
            }
        } catch (Exception e2) {
            Logger.log(e2.toString());
        }
        return (String[]) linkedHashSet.toArray(new String[linkedHashSet.size()]);
    }

    public AssemblyName getAssemblyName() {
        throw new NotImplementedException();
    }

    public String getRuntimeName() {
        return "MS";
    }

    public MemberBase[] getModules() {
        throw new NotImplementedException();
    }

    public MemberBase getModule(String str) {
        // A null name and an empty name are rejected with different exceptions before any module
        // is searched; a name with no exact full-name match ends in FileNotFoundException.
        if (str == null) {
            throw new ArgumentNullException();
        } else if ("".equals(str)) {
            throw new ArgumentException();
        } else {
            for (MemberBase memberBase : getModules()) {
                if (memberBase.getFullName().equals(str)) {
                    return memberBase;
                }
            }
            throw new FileNotFoundException();
        }
    }

    @Override
    public Object[] getCustomAttributes(boolean z) {
        return AnnotationCollector.getCustomAttributes(this, Arithmetic.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType runtimeType, boolean z) {
        if (runtimeType != null) {
            // The attribute type must unwrap to an AttributeType; other RuntimeType kinds are
            // rejected with ArgumentException.
            AttributeType attributeType = Arithmetic.safeCast(runtimeType.getUnderlyingSystemType(), AttributeType.class);
            if (attributeType != null) {
                return AnnotationCollector.getCustomAttributes(this, attributeType);
            }
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        throw new ArgumentNullException("attributeType");
    }

    @Override
    public boolean isDefined(RuntimeType runtimeType, boolean z) {
        throw new NotImplementedException();
    }

    public RuntimeType[] getDeclaredTypes() {
        throw new NotImplementedException();
    }

    public RuntimeType[] getExportedTypes() {
        throw new NotImplementedException();
    }

    public RuntimeType findTypeExact(String str, boolean z, boolean z2) {
        throw new NotImplementedException();
    }

    public RuntimeType findType(String str, boolean z) {
        return findTypeExact(str, z, false);
    }

    public RuntimeType findTypeByName(String str) {
        return findTypeExact(str, false, false);
    }

    public String getCodeBasePath() {
        try {
            // Resolves the location (a jar or a class directory) of the code that defined the
            // bound class and returns its absolute file path; a URISyntaxException is logged and
            // gives null.
            return new File(this.type.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getAbsolutePath();
        } catch (URISyntaxException e) {
            Logger.logError(e.toString(), e);
            return null;
        }
    }
}
