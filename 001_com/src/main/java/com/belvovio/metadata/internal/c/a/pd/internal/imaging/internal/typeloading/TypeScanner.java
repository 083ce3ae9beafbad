/*
 * Gathers Assembly descriptions from every class-loader resource found at RESOURCE_ROOT plus a
 * subclass-supplied name. Each resource is parsed through the subclass's scanResource, and all
 * results are merged. An exception while listing or parsing resources is logged through DebugLog
 * and not rethrown. An exception on one resource does not stop the next. Assemblies with equal
 * name, version and culture are folded into the first one seen, which takes the union of both
 * module lists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typeloading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typemodel.Assembly;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typemodel.Module;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.logging.DebugLog;

import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class TypeScanner
{
  protected static final String RESOURCE_ROOT = "com/aspose/metadata/";

  protected abstract String getResourceName();

  protected abstract Set<Assembly> scanResource( URL resource ) throws Exception;

  public final Assembly[] findTypes()
  {
    final Set<Assembly> assemblies = new LinkedHashSet<>();

    try
    {
      final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      // getResources can return one URL for each classpath entry that holds this path, which is
      // how duplicate assemblies can arise.
      final Enumeration<URL> resources = classLoader.getResources( RESOURCE_ROOT + getResourceName() );

      while ( resources.hasMoreElements() )
      {
        try
        {
          final URL resource = resources.nextElement();
          final Set<Assembly> resourceAssemblies = scanResource( resource );
          assemblies.addAll( resourceAssemblies );
        }
        catch ( Exception e )
        {
          // Caught inside the loop, so the remaining resources are still scanned.
          DebugLog.debug( e.toString() );
        }
      }
    }
    catch ( Exception e )
    {
      DebugLog.debug( e.toString() );
    }

    // Runs even when nothing was found, and an empty set yields an empty array.
    final Set<Assembly> types = mergeDuplicates( assemblies );
    return types.toArray( new Assembly[ types.size() ] );
  }

  private static Set<Assembly> mergeDuplicates( final Set<Assembly> assemblies )
  {
    final Set<Assembly> assemblySet = new LinkedHashSet<>();

    for ( Assembly assembly : assemblies )
    {
      // The first assembly seen with a given identity is the one kept. Later matches only
      // contribute their modules.
      final Assembly matchedAssembly = findMatch( assemblySet, assembly );

      if ( matchedAssembly == null )
      {
        assemblySet.add( assembly );
      }
      else
      {
        final Set<Module> members = mergeMembers( matchedAssembly, assembly );
        // The kept assembly's modules are replaced in place: its own first, then the newcomer's,
        // with duplicates dropped by Module equality.
        matchedAssembly.modules = members.toArray( new Module[ members.size() ] );
      }
    }

    return assemblySet;
  }

  private static Set<Module> mergeMembers( Assembly assembly1, Assembly assembly2 )
  {
    final Set<Module> members = new LinkedHashSet<>();
    Collections.addAll( members, assembly1.modules );
    Collections.addAll( members, assembly2.modules );
    return members;
  }

  private static Assembly findMatch( Set<Assembly> assemblies, Assembly testAssembly )
  {
    for ( Assembly assembly : assemblies )
    {
      // All three identity fields must match. For example, "A" 1.0 neutral and "A" 1.0 en stay as
      // separate assemblies.
      if ( !assembly.identity.name.equals( testAssembly.identity.name ) ||
           !assembly.identity.version.equals( testAssembly.identity.version ) ||
           !assembly.identity.culture.equals( testAssembly.identity.culture ) )
        continue;

      return assembly;
    }

    return null;
  }
}
