/*
 * Loads a file-scheme URI into a data stream through the image loader, and returns an empty memory
 * stream for a null URI or any other scheme. The checks run in order: the requested type defaults
 * to DataStream and must be that type, then the URI must be absolute, then a file URI's host must
 * not match StringHelper.empty. Relative resolution is left to the base resolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Xml.XmlException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Implementation of File resolver
 */
public class FileUriResolver extends UriResolverBase {

  @Override
  public Object load(DataSource absoluteUri, String role, TypeDescriptor type) {
    if(absoluteUri == null) {
      return new MemoryStream2();
    }
    if(type == null) {
      type = TypeCast.getTypeDescriptor(DataStream.class);
    }
    if(!type.isSameAs(TypeCast.getTypeDescriptor(DataStream.class))) {
      throw new XmlException("This object type is not supported.");
    }
    if(!absoluteUri.isAbsolute()) {
      throw new ArgumentException("uri must be absolute.", "absoluteUri");
    }
    if(absoluteUri.getScheme().equals("file")) {
      if(StringHelper.empty.equals(absoluteUri.getHost())) {
        throw new ArgumentException("uri must be absolute.", "absoluteUri");
      }

      // The path is unescaped before the file is opened, and the finally block disposes the
      // stream, so the file is released whether ImageLoader.load returns or throws.
      FileStream2 fileStream = new FileStream2(unescapeUri(absoluteUri.getPath()), 3, 1, 1, 128 * 1024);
      try {
        return ImageLoader.load(fileStream);
      }
      finally {
        fileStream.dispose();
      }
    }
    // Schemes other than file produce an empty stream rather than an error.
    return new MemoryStream2();
  }

  /**
   * Resolves a target Uri from a base and relative Uri string.
   */
  @Override
  public DataSource resolve(DataSource baseUri, String relativeUri) {
    return super.resolve(baseUri, relativeUri);
  }

  /**
   * Replaces six percent escapes, with %25 handled last so an escaped percent is not decoded
   * twice; for example %253C becomes %3C rather than <.
   */
  private String unescapeUri(String text) {
    String result = StringHelper.replaceText(text, "%3C", "<");
    result = StringHelper.replaceText(result, "%3E", ">");
    result = StringHelper.replaceText(result, "%23", "#");
    result = StringHelper.replaceText(result, "%22", "\"");
    result = StringHelper.replaceText(result, "%20", " ");
    result = StringHelper.replaceText(result, "%25", "%");
    return result;
  }

}
