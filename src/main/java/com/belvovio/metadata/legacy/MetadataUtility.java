package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction;
import com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncRunner;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncCallback;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncToken;
import com.belvovio.metadata.internal.c.a.ms.e.IAsyncResult;
import com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.g.f;
import com.belvovio.metadata.internal.c.a.ms.e.g.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.ms.e.g.FileStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;

import java.io.InputStream;

/**
 * Main entry point for metadata related operations.
 */
@Deprecated
public class MetadataUtility {
  /**
   * Pending asynchronous extractions keyed by the token passed as async state; an entry lives from
   * begin until the matching end call.
   */
  private final static b<AsyncToken, ExtractMetadataOperation> asyncExtractions = new b<>();
  /**
   * Pending asynchronous updates, keyed and cleaned up the same way as extractions.
   */
  private final static b<AsyncToken, UpdateMetadataOperation> asyncUpdates = new b<>();

  /**
   * Extracts the metadata for the source of the specified format.
   *
   * @param stream stream containing document
   * @return array of metadata
   */
  public static Metadata[] extractMetadata(InputStream stream) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    return extract(FormatAdapter.fromStream(stream));
  }

  /**
   * Extracts the metadata for the source of the specified format.
   *
   * @param path the path of the source.
   * @return array of metadata
   */
  public static Metadata[] extractMetadata(String path) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    return extract(new FormatAdapter(path));
  }

  /**
   * Begins extracting the metadata for the source of the specified format.
   *
   * @param path the path of the source.
   * @return an IAsyncResult that represents the asynchronous extract operation and should be passed to endExtractMetadata
   */
  public static IAsyncResult beginExtractMetadata(String path) {
    // Anonymous operation whose delegate id string identifies the work to the async runner; the
    // body forwards to the synchronous extract.
    ExtractMetadataOperation extraction = new ExtractMetadataOperation() {
      @Override
      public String getDelegateId() {
        return "BelvoVio.Metadata.Legacy.Tools.MetadataUtility.ExtractMetadataImplementation(BelvoVio.Metadata.Legacy.Tools.FormatFactoryAdapter)";
      }

      @Override
      public Metadata[] extract(FormatAdapter adapter) {
        return MetadataUtility.extract(adapter);
      }
    };
    // The same token value is stored as the map key and passed as state, so end can rebuild the
    // key from getAsyncState().
    AsyncToken token = AsyncToken.create().copy();
    asyncExtractions.addItem(token.copy(), extraction);
    // The path is not validated here, unlike extractMetadata(String); a bad path surfaces only
    // when the work runs or at end.
    return extraction.begin(new FormatAdapter(path), null, token.copy());
  }

  /**
   * Ends extracting metadata asynchronously from the source of the specified format.
   *
   * @param asyncResult the IAsyncResult returned by the invocation of the beginExtractMetadata method.
   * @return extracted metadata.
   */
  public static Metadata[] endExtractMetadata(IAsyncResult asyncResult) {
    iK.g(asyncResult, "asyncResult");
    Object asyncState = asyncResult.getAsyncState();
    AsyncToken token = new AsyncToken();
    try {
      // The state's string form must parse back into a token; any parse failure becomes
      // InvalidOperationException.
      token = new AsyncToken(asyncState.toString());
    } catch (RuntimeException ex) {
      throw new InvalidOperationException("Invalid token");
    }
    // A token unknown to the map, for example one whose end was already called, leaves extraction
    // unset before end is called on it.
    ExtractMetadataOperation extraction = asyncExtractions.get_Item(token.copy());
    try {
      return extraction.end(asyncResult);
    }
    finally {
      // Removed even when end throws, so each begin can be ended only once.
      asyncExtractions.removeItemByKey(token.copy());
    }
  }

  /**
   * Extracts metadata of the specified type from the source of specified format.
   *
   * @param stream       the stream containing document data
   * @param metadataType the type of metadata to extract
   * @return extracted metadata of the specified type
   */
  public static Metadata extractSpecificMetadata(InputStream stream, int metadataType) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    Metadata[] metadatas = extract(FormatAdapter.fromStream(stream), new ag<>(metadataType));
    // A specific lookup yields zero or one entry; zero maps to a null return rather than an
    // exception.
    if (metadatas.length == 1) {
      return metadatas[0];
    }
    return null;
  }

  /**
   * Extracts metadata of the specified type from the source of specified format.
   *
   * @param path         the path of the source.
   * @param metadataType the type of metadata to extract
   * @return extracted metadata of the specified type
   */
  public static Metadata extractSpecificMetadata(String path, int metadataType) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    Metadata[] metadatas = extract(new FormatAdapter(path), new ag<>(metadataType));
    if (metadatas.length == 1) {
      return metadatas[0];
    }
    return null;
  }

  /**
   * Extracts the text properties for the source of the specified format.
   *
   * @param stream the stream containing document data.
   * @return the collection of extracted text properties.
   */
  public static MetadataPropertyCollection extractDocumentProperties(InputStream stream) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    // This overload wraps the stream through p.C, whereas the other stream
    // overloads use FormatAdapter.fromStream.
    return extractProperties(new FormatAdapter(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(stream)));
  }

  /**
   * Extracts the text properties for the source of the specified format.
   *
   * @param path the path of the source.
   * @return the collection of extracted text properties.
   */
  public static MetadataPropertyCollection extractDocumentProperties(String path) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    return extractProperties(new FormatAdapter(path));
  }

  /**
   * Extracts XMP package from the source of the specified format.
   *
   * @param stream the stream containing document data.
   * @return the extracted XMP package.
   */
  public static XmpPacketWrapper extractXmpPackage(InputStream stream) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    return extractXmp(FormatAdapter.fromStream(stream));
  }

  /**
   * Extracts XMP package from the source of the specified format.
   *
   * @param path the path of the source.
   * @return the extracted XMP package.
   */
  public static XmpPacketWrapper extractXmpPackage(String path) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    return extractXmp(new FormatAdapter(path));
  }

  /**
   * Extracts XMP properties from the source of the specified format.
   *
   * @param stream the stream containing document data.
   * @return the object containing XMP properties.
   */
  public static XmpProperties extractXmpProperties(InputStream stream) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    return extractXmpProps(FormatAdapter.fromStream(stream));
  }

  /**
   * Extracts XMP properties from the source of the specified format.
   *
   * @param path the path of the source.
   * @return the object containing XMP properties.
   */
  public static XmpProperties extractXmpProperties(String path) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }

    return extractXmpProps(new FormatAdapter(path));
  }

  /**
   * Removes all metadata from the source of the specified format.
   *
   * @param stream stream containing document
   */
  public static void cleanMetadata(InputStream stream) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    // Stream sources carry no source path, so clean throws InvalidOperationException for every
    // stream.
    clean(FormatAdapter.fromStream(stream));
  }

  /**
   * Removes all metadata from the source of the specified format.
   *
   * @param path the path of the source.
   */
  public static void cleanMetadata(String path) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    clean(new FormatAdapter(path));
  }

  /**
   * Begins updating the metadata source with the array of metadata associated with a specified format type or
   * replaces the array of metadata in the metadata source.
   *
   * @param path          the path of the source.
   * @param metadataArray the metadata array
   * @return an IAsyncResult that represents the asynchronous update operation and should be passed to endUpdateMetadata
   */
  public static IAsyncResult beginUpdateMetadata(String path, Metadata[] metadataArray) {
    UpdateMetadataOperation update = new UpdateMetadataOperation() {
      @Override
      public String getDelegateId() {
        return "BelvoVio.Metadata.Legacy.Tools.MetadataUtility.UpdateMetadataImplementation(BelvoVio.Metadata.Legacy.Tools.FormatFactoryAdapter,BelvoVio.Metadata.Legacy.Metadata[])";
      }

      @Override
      public void update(FormatAdapter adapter, Metadata[] metadataArray) {
        MetadataUtility.save(adapter, metadataArray);
      }
    };
    AsyncToken token = AsyncToken.create().copy();
    asyncUpdates.addItem(token.copy(), update);
    // As with extraction, the token is both the map key and the state that endUpdateMetadata reads
    // back.
    return update.begin(new FormatAdapter(path), metadataArray, null, token.copy());
  }

  /**
   * Ends updating the metadata source with the array of metadata associated with a specified
   * format type or replaces the array of metadata in the metadata source.
   *
   * @param asyncResult the IAsyncResult returned by the invocation of the beginUpdateMetadata method.
   */
  public static void endUpdateMetadata(IAsyncResult asyncResult) {
    iK.g(asyncResult, "asyncResult");
    Object asyncState = asyncResult.getAsyncState();
    AsyncToken token = new AsyncToken();
    try {
      token = new AsyncToken(asyncState.toString());
    } catch (RuntimeException ex) {
      throw new InvalidOperationException("Invalid token");
    }
    // Lookup and removal mirror endExtractMetadata; an update can be ended only once.
    UpdateMetadataOperation update = asyncUpdates.get_Item(token.copy());
    try {
      update.endInvoke(asyncResult);
    }
    finally {
      asyncUpdates.removeItemByKey(token.copy());
    }
  }

  /**
   * Saves the array of metadata to the stream destination replacing the existing
   * metadata with the same format type.
   *
   * @param stream        the stream
   * @param metadataArray array of metadata
   */
  public static void updateMetadata(InputStream stream, Metadata[] metadataArray) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    iK.checkNotNull(metadataArray, "metadataArray", "Metadata not provided");
    // With no destination path, save rejects sources without a file path, so this stream overload
    // throws for stream sources.
    save(FormatAdapter.fromStream(stream), metadataArray);
  }

  /**
   * Saves the array of metadata to the source destination replacing the existing
   * metadata with the same format type.
   *
   * @param path          the path of the source.
   * @param metadataArray array of metadata
   */
  public static void updateMetadata(String path, Metadata[] metadataArray) {
    // A null destination means the source file itself is rewritten in place.
    updateMetadata(path, metadataArray, null);
  }

  /**
   * Saves the array of metadata to the source destination replacing the existing
   * metadata with the same format type.
   *
   * @param path          the path of the source.
   * @param metadataArray array of metadata
   * @param destinationPath the path to the destination
   */
  public static void updateMetadata(String path, Metadata[] metadataArray, String destinationPath) {
    iK.checkNotNullOrEmpty(path, "path");
    iK.checkNotNull(metadataArray, "metadataArray", "Metadata not provided");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    save(new FormatAdapter(path), metadataArray, destinationPath);
  }

  /**
   * Saves the array of metadata to the stream destination replacing the existing
   * metadata with the same format type.
   *
   * @param stream   the stream
   * @param metadata metadata
   */
  public static void updateMetadata(InputStream stream, Metadata metadata) {
    iK.checkNotNull(stream, "stream", "Stream could not be null");
    iK.checkNotNull(metadata, "metadata", "Metadata not provided");
    save(FormatAdapter.fromStream(stream), new Metadata[]{metadata});
  }

  /**
   * Saves the metadata to the source destination replacing the existing
   * metadata with the same format type.
   *
   * @param path          the path of the source.
   * @param metadata metadata
   */
  public static void updateMetadata(String path, Metadata metadata) {
    updateMetadata(path, metadata, null);
  }

  /**
   * Saves the metadata to the source destination replacing the existing
   * metadata with the same format type.
   *
   * @param path          the path of the source.
   * @param metadata metadata
   * @param destinationPath the path to the destination
   */
  public static void updateMetadata(String path, Metadata metadata, String destinationPath) {
    iK.checkNotNullOrEmpty(path, "path");
    iK.checkNotNull(metadata, "metadata", "Metadata not provided");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    save(new FormatAdapter(path), new Metadata[]{metadata}, destinationPath);
  }

  /**
   * Determines whether the specified format is protected.
   *
   * @param path the path of the source.
   * @return {@code true} if format is protected; otherwise {@code false}
   */
  public static boolean isProtected(String path) {
    iK.checkNotNullOrEmpty(path, "path");
    if (!f.exists(path)) {
      throw new FileNotFoundException("Requested file not found", path);
    }
    return isProtectedFormat(new FormatAdapter(path));
  }

  /**
   * Determines whether the specified format is protected.
   *
   * @param stream stream containing document
   * @return {@code true} if format is protected; otherwise {@code false}
   */
  public static boolean isProtected(InputStream stream) {
    iK.g(stream, "stream");
    return isProtectedFormat(FormatAdapter.fromStream(stream));
  }

  /**
   * Gets mime type by path.
   *
   * @param path path to the file
   * @return the MIME type name.
   */
  public static String getMimeType(String path) {
    // No null or existence check here; a path that opens no format leaves format null and the call
    // below fails.
    return mimeType(new FormatAdapter(path));
  }

  /**
   * Gets mime type by stream.
   *
   * @param stream stream containing document
   * @return the MIME type name.
   */
  public static String getMimeType(InputStream stream) {
    return mimeType(FormatAdapter.fromStream(stream));
  }


  private static Metadata[] extract(FormatAdapter adapter) {
    // An empty Nullable means every metadata block is returned unfiltered.
    return extract(adapter, new ag<Integer>());
  }

  static Metadata[] extract(FormatAdapter adapter, ag<Integer> metadataType) {
    iK.g(adapter, "adapter");
    FormatBase format = adapter.openFormat();
    try {
      // An unrecognised format yields an empty array, not null or an exception.
      if (format == null) {
        return new Metadata[0];
      }
      Metadata[] metadata = format.getMetadata();
      // With a type filter, at most one block comes back, the one returned by getByType.
      if (!metadataType.hasValue()) {
        return metadata;
      }
      Metadata man = Metadata.getByType(metadata, metadataType.getValue());
      if (man == null) {
        return new Metadata[0];
      }
      return new Metadata[]{man};
    }
    finally {
      // Disposal runs on every path, including the early returns inside the try.
      if (format != null) {
        format.dispose();
      }
    }
  }

  private static MetadataPropertyCollection extractProperties(FormatAdapter adapter) {
    iK.g(adapter, "adapter");
    FormatBase format = adapter.openFormat();
    try {
      if (format == null) {
        return MetadataPropertyCollection.empty();
      }

      // Only formats implementing IDocumentFormat expose text properties; others give an empty
      // collection.
      IDocumentFormat documentFormat = c.as(format, IDocumentFormat.class);
      if (documentFormat == null) {
        return MetadataPropertyCollection.empty();
      }
      return documentFormat.extractDocumentProperties();
    }
    finally {
      if (format != null) {
        format.dispose();
      }
    }
  }

  private static XmpPacketWrapper extractXmp(FormatAdapter adapter) {
    iK.g(adapter, "adapter");
    FormatBase format = adapter.openFormat();
    try {
      // XMP extraction returns null both for unknown formats and for formats without XMP support.
      if (format == null) {
        return null;
      }
      IXmp xmp = c.as(format, IXmp.class);
      if (xmp != null) {
        return xmp.getXmpData();
      }
      return null;
    }
    finally {
      if (format != null) {
        format.dispose();
      }
    }
  }

  private static XmpProperties extractXmpProps(FormatAdapter adapter) {
    iK.g(adapter, "adapter");
    FormatBase format = adapter.openFormat();
    try {
      if (format == null) {
        return null;
      }
      IXmp xmp = c.as(format, IXmp.class);
      if (xmp != null) {
        return xmp.getXmpProperties();
      }
      return null;
    }
    finally {
      if (format != null) {
        format.dispose();
      }
    }
  }

  private static void save(FormatAdapter adapter, Metadata[] metadataArray) {
    save(adapter, metadataArray, null);
  }

  private static void save(FormatAdapter adapter, Metadata[] metadataArray, String destinationPath) {
    iK.g(adapter, "adapter");
    iK.g(metadataArray, "metadataArray");
    // The memory buffer lets the rewritten file be produced in full before the source is opened
    // for writing.
    MemoryStream memory = new MemoryStream();
    try {
      FormatBase format = adapter.openFormat();
      try {
        // An unrecognised format is silently skipped; nothing is written.
        if (format == null) {
          return;
        }
        // Checked before setMetadata so nothing is changed when there is nowhere to save.
        if ((destinationPath == null) && (adapter.getSourcePath() == null)) {
          throw new InvalidOperationException("Saving into the underlying source is supported for file sources only");
        }
        format.setMetadata(metadataArray);

        // Without a destination the output goes to memory first, because the source file is still
        // open in format.
        if (destinationPath == null) {
          format.save(memory.toOutputStream());
        } else {
          format.save(destinationPath);
        }
      }
      finally {
        // The format must be disposed before the source file is reopened and truncated below.
        if (format != null) {
          format.dispose();
        }
      }
      // save to the file
      if (destinationPath == null) {
        FileStream file = null;
        try {
          // Open is deferred until after disposal; truncation to zero then copying keeps the file
          // from retaining trailing bytes when the new content is shorter.
          file = f.open(adapter.getSourcePath(), 3, 3);
          file.setLength(0);
          LegacyHelpers.copyStream(memory, file);
        }
        finally {
          if (file != null) {
            file.dispose();
          }
        }
      }
    }
    finally {
      if (memory != null) {
        memory.dispose();
      }
    }
  }

  private static void clean(FormatAdapter adapter) {
    iK.g(adapter, "adapter");

    // Only file sources can be cleaned, because the result is written back over the source path.
    if (adapter.getSourcePath() != null) {
      MemoryStream memoryStream = new MemoryStream();
      try {
        FormatBase format = adapter.openFormat();
        try {
          // No null check on format here, unlike save; an unrecognised file makes this call throw.
          format.cleanMetadata();
          format.save(memoryStream.toOutputStream());
        }
        finally {
          if (format != null) {
            format.dispose();
          }
        }
        // The rewrite happens after the format is disposed, for the same reason as in save.
        FileStream file = null;
        try {
          file = f.open(adapter.getSourcePath(), 3, 3);
          file.setLength(0);
          LegacyHelpers.copyStream(memoryStream, file);
        }
        finally {
          if (file != null) {
            file.dispose();
          }
        }
      }
      finally {
        if (memoryStream != null) {
          memoryStream.dispose();
        }
      }
    } else {
      throw new InvalidOperationException("Saving into the underlying source is supported for file sources only");
    }
  }

  private static boolean isProtectedFormat(FormatAdapter adapter) {
    iK.g(adapter, "adapter");
    FormatBase format = adapter.openFormat();
    try {
      // A null format casts to null, so unrecognised sources report as not protected.
      IProtectableFormat protectable = c.as(format, IProtectableFormat.class);
      if (protectable == null) {
        return false;
      }
      return protectable.isProtected();
    }
    finally {
      if (format != null) {
        format.dispose();
      }
    }
  }

  private static String mimeType(FormatAdapter adapter) {
    iK.g(adapter, "adapter");
    FormatBase format = adapter.openFormat();
    try {
      // Unlike the other helpers there is no null guard, so an unrecognised source fails here.
      return format.getMIMEType();
    }
    finally {
      if (format != null) {
        format.dispose();
      }
    }
  }

  private abstract static class ExtractMetadataOperation extends AsyncOperation {
    public abstract Metadata[] extract(FormatAdapter adapter);

    public final IAsyncResult begin(final FormatAdapter adapter, AsyncCallback callback, Object state) {
      com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction action = new com.belvovio.metadata.internal.c.a.ms.core.g.f.AsyncAction(this, callback, state) {
        public void beginInvoke() {
          // The result is stored on the operation and read back by end through peekResult.
          ExtractMetadataOperation.this.pushResult(ExtractMetadataOperation.this.extract(adapter));
        }
      };
      return AsyncRunner.run(action);
    }

    public final Metadata[] end(IAsyncResult result) {
      // Completes or waits for the run tied to this result before the stored result is read.
      AsyncRunner.run(this, result);
      return (Metadata[]) peekResult();
    }
  }

  private abstract static class UpdateMetadataOperation extends AsyncOperation {
    public abstract void update(FormatAdapter adapter, Metadata[] metadataArray);

    public final IAsyncResult begin(final FormatAdapter adapter, final Metadata[] metadataArray,
                                    AsyncCallback callback, Object state) {
      AsyncAction action = new AsyncAction(this, callback, state) {
        public void beginInvoke() {
          UpdateMetadataOperation.this.update(adapter, metadataArray);
        }
      };
      return AsyncRunner.run(action);
    }

    public final void endInvoke(IAsyncResult result) {
      // Completes the update; any exception from the work surfaces from this call.
      AsyncRunner.run(this, result);
    }
  }
}
