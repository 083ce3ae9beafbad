package com.belvovio.metadata.internal.external.library.pd.internal.imaging.sources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;

public final class FileCreateSource 
    extends FileSource 
{
    
    /** 
     <summary>
 The file path.</summary>
    
*/
    private final String filePath;
    
    /** 
     <summary>
 A value indicating whether source is temporal.</summary>
    
*/
    private final boolean temporal;
    
    /** 
     <summary>
 Initializes a new instance of the FileCreateSource class.</summary>
 @param filePath The file path.
*/
    public FileCreateSource(String filePath)
    {
        // The single-argument form marks the source temporal.
        this(filePath, true);
    }

    /** 
     <summary>
 Initializes a new instance of the FileCreateSource class.</summary>
 @param filePath The file path.
 @param temporal if set to <c>true</c> the source is to be marked as temporal.
*/
    public FileCreateSource(String filePath, boolean temporal)
    {
        this.filePath = filePath;
        this.temporal = temporal;
    }

    public String getFilePath()  {
        return filePath;
    }
    @Override
    public boolean isTemporal()  {
        return temporal;
    }


    /** 
     <summary>
 Gets the stream container.</summary>
    
*/
    @Override
    public StreamContainer getStreamContainer()
    {
        // The temporal flag is passed on to the created stream container.
        return FileStreamContainer.createFileStream(this.filePath, this.temporal);
    }
}
