/*
 * Single shared object that loads classpath resources, lists resource folder locations and answers
 * type and custom-attribute queries. Resource loading wraps a class-loader stream with
 * MemoryStream2, logging read failures and returning null. getType searches the array from
 * getTypes, and attribute queries go through CustomAttributeHelper.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.logging.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/// <summary>
/// Represents a instance of assembly at runtime
/// </summary>
@ApiAttribute
public class RuntimeAssembly implements AttributeProvider
{
	/**
	 * Created eagerly when the class loads; with the private constructor, getInstance always
	 * returns this one object.
	 */
	private static RuntimeAssembly instance = new RuntimeAssembly();
	private RuntimeAssembly()
	{
	}

	/// <summary>
	/// Gets the instance of assembly.
	/// </summary>
	public static RuntimeAssembly getInstance() 
	{
		return instance;
	}

	public DataStream loadResource(final String resourceName) 
	{
		try
		{
			// The thread's context class loader resolves the name from the classpath root, as in
			// "a/b/c.bin", with no leading slash.
			return MemoryStream2.fromInputStream(Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName));
		}
		catch (IOException e)
		{
			// A read failure is logged and turned into null, so callers must check for null.
			DebugLog.debug(e.toString());
			return null;
		}
	}

	public DataStream loadResourceFrom(TypeDescriptor type, final String resourceName) 
	{
		try
		{
			// Class.getResourceAsStream resolves a name without a leading slash against the
			// class's package, so "x.bin" for a class in p.q finds p/q/x.bin, while "/x.bin"
			// starts at the root.
			return MemoryStream2.fromInputStream(type.getRuntimeClass().getResourceAsStream(resourceName));
		}
		catch (IOException e)
		{
			DebugLog.debug(e.toString());
			return null;
		}
	}

	public File getResourceFile(final String resourceName) throws URISyntaxException
	{
		// Uses this class's own loader, not the context loader; the File(URI) constructor accepts
		// only file: URIs, so a resource inside a jar raises IllegalArgumentException.
		return new File(new URI(getClass().getClassLoader().getResource(resourceName).toString()));
	}

	public String[] listResourceUrls()
	{
		// Insertion order keeps the order in which the loader reports locations, and the set drops
		// a path reported twice.
		Set<String> uris = new LinkedHashSet<String>();
		try
		{
			Enumeration<URL> enumeration = Thread.currentThread().getContextClassLoader().getResources("com/aspose/metadata/resources/");
			while (enumeration.hasMoreElements())
			{
				try {
					URL u = enumeration.nextElement();
					uris.add(u.getFile());
				}
				catch (Exception e)
				{
					DebugLog.debug(e.toString());
				}
			} 
		} 
		catch (Exception e)
		{
			DebugLog.debug(e.toString());
		}
		// Failures are only logged, so the result is never null; if the lookup itself fails, the
		// array holds whatever was gathered, possibly nothing.
		return uris.toArray(new String[uris.size()]);
	}

	public AssemblyName getModules()
	{
		throw new NotImplementedException();
	}

	/**
	 * A null name throws ArgumentNullException and an empty name ArgumentException; otherwise the
	 * first type whose getName equals the name exactly is returned, and no match throws
	 * FileNotFoundException.
	 */
	public RuntimeType getType(String name)
	{
		if (name == null)
			throw new ArgumentNullException();
		if ("".equals(name))
			throw new ArgumentException();

		for (RuntimeType type : getTypes())
		{
			if (type.getName().equals(name))
				return type;
		}

		throw new FileNotFoundException();
	}

	/// <summary>
	/// Gets name of the format.
	/// </summary>
	public String getFormatName()
	{
		return "MS";
	}

	/// <summary>
	/// Gets the types.
	/// </summary>
	public RuntimeType[] getTypes()
	{
		throw new NotImplementedException();
	}

	@Override
	public Object[] getCustomAttributes(boolean inherit) 
	{
		return CustomAttributeHelper.getCustomAttributes(this, ValueConverter.getTypeDescriptor(Object.class));
	}

	@Override
	public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) 
	{
		if (attributeType == null)
			throw new ArgumentNullException("attributeType");

		// The descriptor's underlying type must be a MemberFlags; when the cast yields null, the
		// request is rejected with ArgumentException.
		MemberFlags memberFlags = ValueConverter.tryCast(attributeType.getUnderlyingType(), MemberFlags.class);
		if (memberFlags == null)
			throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");

		return CustomAttributeHelper.getCustomAttributes(this, memberFlags);
	}

	@Override
	public boolean isDefined(TypeDescriptor attributeType, boolean inherit) 
	{
		throw new NotImplementedException();
	}

	public TypeDescriptor[] getDefinedTypes()
	{
		throw new NotImplementedException();
	}

	public TypeDescriptor[] getReferencedAssemblies()
	{
		throw new NotImplementedException();
	}

	public TypeDescriptor findType(String typeName, boolean toLower, boolean toUpper)
	{
		throw new NotImplementedException();
	}

	/**
	 * The shorter overloads pass false for each flag they omit.
	 */
	public TypeDescriptor findType(String typeName, boolean toLower)
	{
		return findType(typeName, toLower, false);
	}

	public TypeDescriptor findType(String typeName)
	{
		return findType(typeName, false, false);
	}
}
