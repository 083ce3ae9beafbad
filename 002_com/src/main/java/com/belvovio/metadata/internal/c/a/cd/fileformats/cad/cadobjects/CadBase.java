/*
 * Keeps, for each concrete CAD object class, a table of DXF property definitions grouped by a
 * string key and then by integer group code, and uses it to read, write and copy property values
 * by code. getCache builds every table once, under a lock, by scanning the packages of listed seed
 * types and running buildDictionary on each concrete CadBase type found. collectDxfProperties
 * turns getter or setter annotations into definitions and aborts with NotImplementedException on
 * an unsupported one. Instance methods reach their own table through getTypeProperties. Each
 * instance also creates its containers and lists lazily on first read.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableCell;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlock2PtParameters;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbAlDimObjectContextDataClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionGeometrySettings;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aD;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.be;
import com.belvovio.metadata.internal.c.a.cd.internal.ak.ap;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;
import com.belvovio.metadata.internal.c.a.cd.internal.gR.h;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.A;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.C;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.D;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.E;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.F;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.H;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.I;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.J;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.K;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.L;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.M;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.N;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.O;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.o;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.p;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.q;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.r;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.t;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.u;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.w;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.x;
import com.belvovio.metadata.internal.c.a.cd.internal.ge.z;
import com.belvovio.metadata.internal.c.a.cd.internal.gn.e;
import com.belvovio.metadata.internal.c.a.cd.internal.gp.b;
import com.belvovio.metadata.internal.c.a.cd.internal.kw.a;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Base object for all DXF file entities.
/// </summary>
public abstract class CadBase
{
	/**
	 * Property names that collectDxfProperties skips whatever their annotations; filled by the
	 * static initializer.
	 */
	private static List<String> excludedNames = new List<String>();
	/**
	 * Monitor for the double-checked build in getCache; the fast path reads the cache field
	 * without it.
	 */
	private static Object lockObject = new Object();
	/**
	 * Per-class tables, null until the first getCache and again after clearCache or a failed
	 * build. It is volatile so a thread on the unlocked path sees the complete dictionary that is
	 * assigned at the end of the build.
	 */
	private static volatile Dictionary<Class<?>, Dictionary<String, Dictionary<Integer, H>>> cache;
	private CadApplicationCodesContainer applicationCodesContainer;
	private List<CadObjectAttribute> attributes;
	private CadEmbeddedObjectContainer embeddedObjectsContainer;
	private CadXdataContainer xdataContainer;
	/**
	 * Created on first read by getAttribute102ValuesList; a setter may store null, after which the
	 * next read creates an empty list again.
	 */
	private List<CadCodeValue> attribute102Values;

	/// <summary>
	/// The handle.
	/// </summary>
	private String objectHandle;

	/// <summary>
	/// Initializes the <see cref="CadBase"/> class.
	/// </summary>
	static
	{
		// Parent and child links are left out of the tables, so code lookup and attribute copying
		// never go through them.
		excludedNames.addItem("ChildEntities");
		excludedNames.addItem("ParentEntity");
	}

	/**
	 * Linear scan comparing each entry's u() with that of property by equals; returns true at the
	 * first match and false for an empty list.
	 */
	private static boolean containsName(List<ap> list, ap property)
	{
		String name = property.u();

		for (ap value : list)
		{
			if (value.u().equals(name))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Drops all tables; the next getCache scans the packages again. Instances hold no table of
	 * their own, because getTypeProperties calls getCache each time, so they pick up the rebuilt
	 * tables.
	 */
	public static void clearCache()
	{
		cache = null;
	}

	/**
	 * Double-checked lazy build under lockObject. The cache is filled in a local dictionary and
	 * published to the field only once it is complete.
	 */
	public static Dictionary<Class<?>, Dictionary<String, Dictionary<Integer, H>>> getCache()
	{
		// Fast path: a single volatile read, and no lock once the cache exists.
		Dictionary<Class<?>, Dictionary<String, Dictionary<Integer, H>>> result = cache;
		if (result == null)
		{
			synchronized (lockObject)
			{
				// Read again under the lock so a thread that waited while another built the cache
				// reuses it instead of scanning again.
				result = cache;
				if (result == null)
				{
					// Filled as a local so other threads never see a half-built map; the field is
					// assigned only after every scan finishes.
					final Dictionary<Class<?>, Dictionary<String, Dictionary<Integer, H>>> newCache = new Dictionary<Class<?>, Dictionary<String, Dictionary<Integer, H>>>();

					java.util.List<Class<?>> primaryInternalTypes = new ArrayList<Class<?>>();
					java.util.List<Class<?>> secondaryInternalTypes = new ArrayList<Class<?>>();

					// Seed types whose packages are always scanned.
					primaryInternalTypes.add(CadImage.class);

					// Fallback seeds, scanned only when the primary scan did not register
					// CadTableCell, which the check below reads as entry 0, so it must stay first.
					secondaryInternalTypes.add(CadTableCell.class);
					secondaryInternalTypes.add(CadAttDef.class);
					secondaryInternalTypes.add(CadBlock2PtParameters.class);
					secondaryInternalTypes.add(Cad2LineAngularDimension.class);
					secondaryInternalTypes.add(CadDataTable.class);
					secondaryInternalTypes.add(CadDimAssoc.class);
					secondaryInternalTypes.add(CadField.class);
					secondaryInternalTypes.add(CadHatch.class);
					secondaryInternalTypes.add(CadMLineStyleElement.class);
					secondaryInternalTypes.add(CadAcDbAlDimObjectContextDataClass.class);
					secondaryInternalTypes.add(CadAcDbAssocPersSubentManager.class);
					secondaryInternalTypes.add(CadPolyFaceMesh.class);
					secondaryInternalTypes.add(CadSectionGeometrySettings.class);
					secondaryInternalTypes.add(CadSunStudy.class);
					secondaryInternalTypes.add(CadTableStyleCell.class);
					secondaryInternalTypes.add(CadUnderlayDefinition.class);
					secondaryInternalTypes.add(Cad2DVertex.class);
					secondaryInternalTypes.add(CadWipeout.class);
					secondaryInternalTypes.add(CadDictionaryBase.class);

					secondaryInternalTypes.add(CadAppIdTableObject.class);

					primaryInternalTypes.add(e.class);
					secondaryInternalTypes.add(b.class);
					secondaryInternalTypes.add(com.belvovio.metadata.internal.c.a.cd.internal.go.b.class);

					// Each seed's package is scanned through a.a with the seed class; the callback
					// registers matching classes as a side effect and returns false.
					for (Class<?> type : primaryInternalTypes)
					{
						// Register every concrete CadBase type found in the package of this type.
						a.a(type.getPackage().getName(), type, new a.b()
						{
							public boolean a(Class type)
							{
								// && binds tighter than ||, so CadBase itself passes although it
								// is abstract, and otherwise only non-abstract subclasses do. Each
								// table is built at once, so an unsupported property in any
								// matching class aborts the whole build.
								if (type == CadBase.class || CadBase.class.isAssignableFrom(type) &&
									!Modifier.isAbstract(type.getModifiers()))
									newCache.addItem(type, buildDictionary(type));
								return false;
							}

							public boolean a()
							{
								return true;
							}
						});
					}

					// When the primary scan already found CadTableCell, the fallback packages are
					// not scanned at all.
					if (!newCache.containsKey(secondaryInternalTypes.get(0)))
					{
						for (Class<?> type : secondaryInternalTypes)
						{
							// Register every concrete CadBase type found in the package of this type.
							a.a(type.getPackage().getName(), type, new a.b()
							{
								public boolean a(Class type)
								{
									if (type == CadBase.class || CadBase.class.isAssignableFrom(type) &&
										!Modifier.isAbstract(type.getModifiers()))
										newCache.addItem(type, buildDictionary(type));
									return false;
								}

								public boolean a()
								{
									return true;
								}
							});
						}
					}

					// Reached only if every scan succeeded; an exception from buildDictionary
					// leaves the field null and discards newCache.
					cache = result = newCache;
				}
			}
		}

		return result;
	}

	/**
	 * Calls the setter from property.k().F() on target with value as its only argument;
	 * setAccessible lets non-public setters be called. Any failure, including a wrong argument
	 * type or an exception from the setter, is printed and swallowed, so the caller cannot tell it
	 * happened.
	 */
	public static void setPropertyValue(ap property, Object target, Object value)
	{
		Method method = property.k().F();

		try
		{
			method.setAccessible(true);
			method.invoke(target, new Object[]
					{value });
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Calls the getter from property.i().F() on target. A failure is printed and gives null, which
	 * the caller cannot tell apart from a getter that returns null.
	 */
	public static Object getPropertyValue(ap property, Object target)
	{
		Method method = property.i().F();

		try
		{
			Object result = method.invoke(target);
			return result;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Looks up the table by runtime class, so each subclass uses its own table; the first call
	 * anywhere triggers the package scan.
	 */
	public final Dictionary<String, Dictionary<Integer, H>> getTypeProperties()
	{
		return getCache().get_Item(getClass());
	}

	/**
	 * Accepts a definition only when its class matches the value type from its K annotation and
	 * definition.g().g() equals the expected type. Without a K annotation the value type is 0.
	 * Example: value type 3, a D definition, an int type and d() 0 passes; the same with Integer
	 * and d() 0 fails, because the boxed form needs d() 1.
	 */
	private static boolean isValidDxfProperty(H definition)
	{
		K valueTypeAnnotation = d.<K>a(definition, K.class);

		int valueType = 0;
		if (valueTypeAnnotation != null)
		{
			valueType = com.belvovio.metadata.internal.c.a.cd.internal.gq.a.d(valueTypeAnnotation.a());
		}

		switch (valueType)
		{
			// Points and sizes are accepted on definition class and exact type alone, with no d()
			// or f() condition: p with Cad2DPoint, r with Cad3DPoint, M with CadSize.
			case 0:
				if (d.b(definition, p.class))
				{
					be type = d.a(Cad2DPoint.class);
					if (type == definition.g().g())
					{
						return true;
					}
				}
				if (d.b(definition, r.class))
				{
					be type = d.a(Cad3DPoint.class);
					if (type == definition.g().g())
					{
						return true;
					}
				}
				if (d.b(definition, M.class))
				{
					be type = d.a(CadSize.class);
					if (type == definition.g().g())
					{
						return true;
					}
				}

				break;

			// Boxed Boolean needs d() 1; primitive boolean needs d() 1 with f() true, or d() 0.
			// The double, int, short and long cases below repeat these three checks with their own
			// definition classes.
			case 1:
				if (d.b(definition, x.class))
				{
					be type = d.a(Boolean.class);
					if (type == definition.g().g() && definition.d() == 1)
					{
						return true;
					}
				}
				if (d.b(definition, x.class))
				{
					be type = d.a(boolean.class);
					if (type == definition.g().g() && definition.d() == 1 && definition.f())
					{
						return true;
					}
				}
				if (d.b(definition, x.class))
				{
					be type = d.a(boolean.class);
					if (type == definition.g().g() && definition.d() == 0)
					{
						return true;
					}
				}

				break;

			case 2:
				if (d.b(definition, A.class))
				{
					be type = d.a(Double.class);
					if (type == definition.g().g() && definition.d() == 1)
					{
						return true;
					}
				}
				if (d.b(definition, A.class))
				{
					be type = d.a(double.class);
					if (type == definition.g().g() && definition.d() == 1 && definition.f())
					{
						return true;
					}
				}
				if (d.b(definition, A.class))
				{
					be type = d.a(double.class);
					if (type == definition.g().g() && definition.d() == 0)
					{
						return true;
					}
				}

				break;

			case 3:
				if (d.b(definition, D.class))
				{
					be type = d.a(Integer.class);
					if (type == definition.g().g() && definition.d() == 1)
					{
						return true;
					}
				}
				if (d.b(definition, D.class))
				{
					be type = d.a(int.class);
					if (type == definition.g().g() && definition.d() == 1 && definition.f())
					{
						return true;
					}
				}
				if (d.b(definition, D.class))
				{
					be type = d.a(int.class);
					if (type == definition.g().g() && definition.d() == 0)
					{
						return true;
					}
				}

				break;

			case 4:
				if (d.b(definition, J.class))
				{
					be type = d.a(Short.class);
					if (type == definition.g().g() && definition.d() == 1)
					{
						return true;
					}
				}
				if (d.b(definition, J.class))
				{
					be type = d.a(short.class);
					if (type == definition.g().g() && definition.d() == 1 && definition.f())
					{
						return true;
					}
				}
				if (d.b(definition, J.class))
				{
					be type = d.a(short.class);
					if (type == definition.g().g() && definition.d() == 0)
					{
						return true;
					}
				}

				break;

			// Strings and, in case 7, byte arrays have no boxed and primitive forms, so only
			// definition class and type are checked.
			case 5:
				if (d.b(definition, O.class))
				{
					be type = d.a(String.class);
					if (type == definition.g().g())
					{
						return true;
					}
				}

				break;

			case 6:
				if (d.b(definition, F.class))
				{
					be type = d.a(Long.class);
					if (type == definition.g().g() && definition.d() == 1)
					{
						return true;
					}
				}
				if (d.b(definition, F.class))
				{
					be type = d.a(long.class);
					if (type == definition.g().g() && definition.d() == 1 && definition.f())
					{
						return true;
					}
				}
				if (d.b(definition, F.class))
				{
					be type = d.a(long.class);
					if (type == definition.g().g() && definition.d() == 0)
					{
						return true;
					}
				}

				break;

			case 7:
				if (d.b(definition, u.class))
				{
					be type = d.a(byte[].class);
					if (type == definition.g().g())
					{
						return true;
					}
				}

				break;

			// Any other value type is rejected.
			default:
				break;
		}

		return false;
	}

	/**
	 * Recurses on typeInfo.d() while it is non-null, so definitions from that chain are added
	 * before this type's own. Annotations come from the getter when there is one, otherwise from
	 * the setter. Each recognised annotation becomes one definition, stored under the inner
	 * dictionary for definition.e(), which is created on first use.
	 */
	private static void collectDxfProperties(be typeInfo, Dictionary<String, Dictionary<Integer, H>> dictionary)
	{
		if (typeInfo.d() != null)
		{
			collectDxfProperties(typeInfo.d(), dictionary);
		}

		// Only properties whose name is not excluded and whose e() is true are kept.
		ap[] properties = typeInfo.c(54);
		List<ap> filteredProperties = new List<ap>();

		for (ap value : properties)
		{
			if (!excludedNames.containsItem(value.u()) && value.e())
			{
				filteredProperties.addItem(value);
			}
		}

		for (ap property : filteredProperties)
		{
			Annotation[] annotations;
			if (property.i() != null)
			{
				annotations = property.i().F().getAnnotations();
			}
			else
			{
				annotations = property.k().F().getAnnotations();
			}

			// A property with no annotations adds nothing.
			if (annotations != null && annotations.length > 0)
			{
				for (int i = 0; i < annotations.length; i++)
				{
					Annotation annotation = annotations[i];
					H definition = null;

					// aD gives no definition; getObjectHandle carries both aD and N, and only N
					// yields its entry.
					if (d.b(annotation, aD.class))
					{
						continue;
					}

					if (d.b(annotation, z.class))
					{
						z dxfPropertyAnnotation = (z) annotation;

						A dxfProperty = new A(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());
						dxfProperty.a(dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, w.class))
					{
						w dxfPropertyAnnotation = (w) annotation;

						x dxfProperty = new x(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());
						dxfProperty.a(dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, C.class))
					{
						C dxfPropertyAnnotation = (C) annotation;

						D dxfProperty = new D(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());
						dxfProperty.a(dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, I.class))
					{
						I dxfPropertyAnnotation = (I) annotation;

						J dxfProperty = new J(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());
						dxfProperty.a(dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, E.class))
					{
						E dxfPropertyAnnotation = (E) annotation;

						F dxfProperty = new F(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());

						definition = dxfProperty;
					}
					else if (d.b(annotation, N.class))
					{
						N dxfPropertyAnnotation = (N) annotation;

						O dxfProperty = new O(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());
						dxfProperty.a(dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, L.class))
					{
						L dxfPropertyAnnotation = (L) annotation;

						M dxfProperty = new M(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c(), dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, t.class))
					{
						t dxfPropertyAnnotation = (t) annotation;

						u dxfProperty = new u(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c());

						definition = dxfProperty;
					}
					else if (d.b(annotation, o.class))
					{
						o dxfPropertyAnnotation = (o) annotation;

						p dxfProperty = new p(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c(), dxfPropertyAnnotation.d());

						definition = dxfProperty;
					}
					else if (d.b(annotation, q.class))
					{
						q dxfPropertyAnnotation = (q) annotation;

						r dxfProperty = new r(dxfPropertyAnnotation.a(), dxfPropertyAnnotation.b(), dxfPropertyAnnotation.c(), dxfPropertyAnnotation
								.d(), dxfPropertyAnnotation.e());

						definition = dxfProperty;
					}
					else
					{
						// Any other annotation is only printed to standard output; no definition
						// is made and the loop continues with the next annotation.
						System.out.println(typeInfo.toString());
						System.out.println(property.toString());
						System.out.println("DxfPropertyAnnotation null!");
					}

					if (null != definition)
					{
						// Binds the definition to its property before it is checked and stored.
						definition.a(property);

						Dictionary<Integer, H>[] innerDictionaryOut =
								new Dictionary[]
								{ null };
						// The inner dictionary is added under this key before the check below, so
						// it stays in the table even when the check then fails.
						boolean isNotContained = !dictionary.tryGetValue(definition.e(), innerDictionaryOut);
						Dictionary<Integer, H> innerDictionary = innerDictionaryOut[0];

						if (isNotContained)
						{
							innerDictionary = new Dictionary<Integer, H>();
							dictionary.addItem(definition.e(), innerDictionary);
						}

						// Check that the definition has a type supported by the DXF format
						if (!isValidDxfProperty(definition))
						{
							// Clears the shared field before failing; the exception then leaves
							// getCache and buildDictionary, so no table is published.
							cache = null;

							// type is not supported for writing into cad
							throw new NotImplementedException();
						}

						// Only a definition that passed the check is handed the inner dictionary.
						definition.a(innerDictionary);
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh table for one class on each call without storing it; getCache stores the ones
	 * it builds. Throws NotImplementedException when any annotated property fails the type check.
	 */
	public static Dictionary<String, Dictionary<Integer, H>> buildDictionary(Class<?> type)
	{
		Dictionary<String, Dictionary<Integer, H>> dictionary = new Dictionary<String, Dictionary<Integer, H>>();

		collectDxfProperties(d.a(type), dictionary);

		return dictionary;
	}

	/// <summary>
	/// Gets the embedded objects container.
	/// </summary>
	public final CadEmbeddedObjectContainer getEmbeddedObjectsContainer()
	{
		// Created when the field is null, including after a setter stored null, so this getter
		// never returns null; the xdata and application codes getters work the same way.
		if (embeddedObjectsContainer == null)
		{
			embeddedObjectsContainer = new CadEmbeddedObjectContainer();
		}
		return embeddedObjectsContainer;
	}

	/// <summary>
	/// Sets the embedded objects container.
	/// </summary>
	public final void setEmbeddedObjectsContainer(CadEmbeddedObjectContainer value)
	{
		embeddedObjectsContainer = value;
	}

	/// <summary>
	/// Gets the handle.
	/// </summary>
	@aD(a = "getObjectHandle")
	@N(a = 5, b = 0, c = "")
	public final String getObjectHandle()
	{
		return this.objectHandle;
	}

	/// <summary>
	/// Sets the handle.
	/// </summary>
	@aD(a = "setObjectHandle")
	@N(a = 5, b = 0, c = "")
	public final void setObjectHandle(String value)
	{
		this.objectHandle = value;
	}

	/// <summary>
	/// Gets the xdata container.
	/// </summary>
	public final CadXdataContainer getXdataContainer()
	{
		if (xdataContainer == null)
		{
			xdataContainer = new CadXdataContainer();
		}
		return xdataContainer;
	}

	/// <summary>
	/// Sets the xdata container.
	/// </summary>
	public final void setXdataContainer(CadXdataContainer value)
	{
		xdataContainer = value;
	}

	public final java.util.List<CadObjectAttribute> getAttributes()
	{
		// Hands the lazily created internal list to List.toJava.
		return List.toJava(getAttributesList());
	}

	public final List<CadObjectAttribute> getAttributesList()
	{
		if (attributes == null)
		{
			attributes = new List<CadObjectAttribute>();
		}
		return attributes;
	}

	public final void setAttributes(java.util.List<CadObjectAttribute> value)
	{
		setAttributesList(List.fromJava(value));
	}

	public final void setAttributesList(List<CadObjectAttribute> value)
	{
		attributes = value;
	}

	/// <summary>
	/// Gets the application codes container.
	/// </summary>
	public final CadApplicationCodesContainer getApplicationCodesContainer()
	{
		if (applicationCodesContainer == null)
		{
			applicationCodesContainer = new CadApplicationCodesContainer();
		}
		return applicationCodesContainer;
	}

	/// <summary>
	/// Sets the application codes container.
	/// </summary>
	public final void setApplicationCodesContainer(CadApplicationCodesContainer value)
	{
		applicationCodesContainer = value;
	}

	public final java.util.List<CadCodeValue> getAttribute102Values()
	{
		return List.toJava(getAttribute102ValuesList());
	}

	public final List<CadCodeValue> getAttribute102ValuesList()
	{
		if (attribute102Values == null)
		{
			attribute102Values = new List<CadCodeValue>();
		}
		return attribute102Values;
	}

	public final void setAttribute102Values(java.util.List<CadCodeValue> value)
	{
		setAttribute102ValuesList(List.fromJava(value));
	}

	public final void setAttribute102ValuesList(List<CadCodeValue> value)
	{
		attribute102Values = value;
	}

	/// <summary>
	/// Assigns from.
	/// </summary>
	/// <param name="entity">The entity.</param>
	public void assignFrom(CadBase entity)
	{
		// Copies annotated property values first, then the handle, then shares the three
		// containers by reference, so later changes to a container show in both objects. The
		// attribute and 102-value lists are not carried over.
		copyAttributesFrom(entity);

		// The handle and containers are copied only when this result is non-null; the attribute
		// copy above has already run either way.
		CadBase e = d.<CadBase> a(entity, CadBase.class);
		if (e != null)
		{
			this.setObjectHandle(e.getObjectHandle());
			// Fields are read directly, so a container the source never created is copied as null
			// and the target's getter later creates a fresh one.
			this.xdataContainer = e.xdataContainer;
			this.embeddedObjectsContainer = e.embeddedObjectsContainer;
			this.applicationCodesContainer = e.applicationCodesContainer;
		}
	}

	/// <summary>
	/// Accepts the reader visitor.
	/// </summary>
	/// <param name="visitor">The visitor.</param>
	public void acceptReader(h visitor)
	{
		// Hands this object to visitor.b; the writer path below uses c instead.
		visitor.b(this);
	}

	/// <summary>
	/// Accepts the writer visitor.
	/// </summary>
	/// <param name="visitor">The visitor.</param>
	public void acceptWriter(h visitor)
	{
		visitor.c(this);
	}

	/// Copies all attributes from one entity into the another.
	private void copyAttributesFrom(CadBase base)
	{
		// Values move only where the target table has the same key and that key's dictionary has
		// the same group code; all others are skipped. Each value is read through the source
		// definition's g().a(base, null) and written through the target definition's g().a(this,
		// value, null).
		Iterator<KeyValuePair<String, Dictionary<Integer, H>>> fromTypeEnumerator = base.getTypeProperties().iterator();
		try
		{

			while (fromTypeEnumerator.hasNext())
			{
				KeyValuePair<String, Dictionary<Integer, H>> fromType = fromTypeEnumerator.next();

				Dictionary<Integer, H>[] typeProperties =
						new Dictionary[]
						{ null };
				boolean typeIsContained = this.getTypeProperties().tryGetValue(fromType.getKey(), typeProperties);

				if (typeIsContained)
				{
					Iterator<KeyValuePair<Integer, H>> fromPropertyEnumerator = fromType.getValue().iterator();
					try
					{
						while (fromPropertyEnumerator.hasNext())
						{
							KeyValuePair<Integer, H> fromProperty = fromPropertyEnumerator.next();

							H[] propertyDefinition =
									new H[]
									{ null };

							boolean propertyIsContained = typeProperties[0].tryGetValue(fromProperty.getKey(), propertyDefinition);

							if (propertyIsContained)
							{
								Object value = fromProperty.getValue().g().a(base, null);

								propertyDefinition[0].g().a(this, value, null);
							}
						}

					}
					finally
					{
						// Iterators that are aq are disposed even when a read or write throws.
						if (d.a(fromPropertyEnumerator, aq.class))
						{
							((aq) fromPropertyEnumerator).dispose();
						}
					}
				}
			}

		}
		finally
		{
			// Same disposal for the outer iterator over keys.
			if (d.a(fromTypeEnumerator, aq.class))
			{
				((aq) fromTypeEnumerator).dispose();
			}
		}
	}

	/// <summary>
	/// Sets the code value for specific group code.
	/// </summary>
	/// <param name="typeName">Name of the type.</param>
	/// <param name="groupCode">The group code.</param>
	/// <param name="newValue">The new value.</param>
	public final void setCodeValue(String typeName, int groupCode, CadCodeValue newValue)
	{
		// One-element arrays serve as out parameters for tryGetValue.
		Dictionary<Integer, H>[] dictionaryOut =
				new Dictionary[]
				{ null };
		H[] dxfPropertyOut =
				new H[]
				{ null };
		boolean containsDxfProperties = this.getTypeProperties().tryGetValue(typeName, dictionaryOut);
		// The short-circuit skips the group-code lookup when the type name is missing. If the name
		// or the code is absent, the new value is dropped without error.
		boolean containsControlByCode = containsDxfProperties && dictionaryOut[0].tryGetValue(groupCode, dxfPropertyOut);

		Dictionary<Integer, H> dictionary = dictionaryOut[0];
		H property = dxfPropertyOut[0];

		if (containsControlByCode)
		{
			property.a(this, newValue);
		}
	}

	/// <summary>
	/// Sets the value by code.
	/// </summary>
	/// <param name="groupCode">The group code.</param>
	/// <param name="newValue">The new value.</param>
	public final void setValue(int groupCode, CadCodeValue newValue)
	{
		// Writes the value under every key whose dictionary has this group code, so a code defined
		// under two keys is written twice, in the table's iteration order; an unknown code changes
		// nothing.
		Iterator<Dictionary<Integer, H>> dictionaryEnumerator = this.getTypeProperties().getValues().iterator();
		try
		{

			while (dictionaryEnumerator.hasNext())
			{
				Dictionary<Integer, H> dictionary = dictionaryEnumerator.next();

				H[] propertyOut =
						new H[]
						{ null };
				boolean tryGetValueResult = dictionary.tryGetValue(groupCode, propertyOut);
				H property = propertyOut[0];

				if (tryGetValueResult)
				{
					property.a(this, newValue);
				}
			}
		}
		finally
		{
			// Disposes the iterator when it is aq, even if a write throws.
			if (d.a(dictionaryEnumerator, aq.class))
			{
				((aq) dictionaryEnumerator).dispose();
			}
		}
	}
}
