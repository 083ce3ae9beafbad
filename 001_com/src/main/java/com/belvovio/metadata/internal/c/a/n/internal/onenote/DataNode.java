package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.core.api.notes.internal.io.Writer;

/**
 * A file node entity with linked file data {@link #setData(FileDataStoreHeader)}
 */
/// <summary>
/// A file node entity with linked file data
/// </summary>
public abstract class DataNode<T> extends FileNodeBase<T> implements IHashedNode {
  /**
   * The data is held by reference, so changes made through getData are visible in this node.
   */
  private FileDataStoreHeader data;

  /**
   * Creates a file node with related file data
   * @param context File node context
   * @param data File data
   */
  /// <summary>
  /// Creates a file node with data
  /// </summary>
  /// <param name="context">File node context</param>
  /// <param name="data">File data</param>
  protected DataNode(Context context, FileDataStoreHeader data)
  {
    super(context);
    setData(data);
  }

  /// <summary>
  /// Gets a file data linked to the current file node
  /// </summary>
  public FileDataStoreHeader getData()
  {
    return data;
  }

  /**
   * Sets file data
   * @param value File data
   */
  /// <summary>
  /// Sets file data
  /// </summary>
  /// <param name="value">File data</param>
  public void setData(FileDataStoreHeader value)
  {
    data = value;
  }

  /**
   * Subclasses must give their own write logic; this class adds none.
   */
  @Override
  public abstract void write(Writer writer);
}
