/*
 * Serves XML entities from an in-memory table that maps absolute URI strings to byte arrays. A URI
 * found in the table comes back as a MemoryStream over its bytes. A null URI, an unknown URI, or a
 * runtime failure while building the stream gives null, so the XML reader sees no entity.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.DictionaryMap;
import com.belvovio.metadata.internal.office.presentation.slides.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.office.presentation.slides.internal.io.MemoryStream;
import com.belvovio.metadata.internal.office.presentation.slides.internal.support.ExceptionLogger;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Type;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Uri;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Xml.XmlResolver;

class ResourceResolver
  extends XmlResolver
{
  /**
   * This empty initial map is replaced in the constructor before any lookup can happen.
   */
  private DictionaryMap<String, byte[]> resources = new DictionaryMap();
  
  public ResourceResolver(DictionaryMap<String, byte[]> resources)
  {
    // The given entries are wrapped in a new DictionaryMap instance, which becomes the only table
    // getEntity consults.
    this.resources = new DictionaryMap(resources);
  }
  
  @Override
  public Object getEntity(Uri uri, String role, Type type)
  {
    // Lookup is by getAbsoluteUri(), so a URI matches only if its absolute form equals a stored
    // key exactly.
    if ((uri == null) || (!this.resources.containsKey(uri.getAbsoluteUri()))) {
      return null;
    }
    try
    {
      return new MemoryStream(TypeConverter.toTyped(this.resources.get_Item(uri.getAbsoluteUri()), byte[].class), false);
    }
    catch (RuntimeException exception)
    {
      // A runtime failure is logged and swallowed, and control falls through to the null return
      // below.
      ExceptionLogger.log(exception);
    }
    return null;
  }
}
