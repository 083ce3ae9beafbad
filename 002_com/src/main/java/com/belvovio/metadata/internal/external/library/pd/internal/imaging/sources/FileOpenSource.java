package com.belvovio.metadata.internal.external.library.pd.internal.imaging.sources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;

public final class FileOpenSource 
    extends FileSource 
{
    
    /** 
     <summary>
 The file path.</summary>
    
*/
    private final String filePath;
    
    /** 
     <summary>
 Initializes a new instance of the FileOpenSource class.</summary>
 @param filePath The file path.
*/
    public FileOpenSource(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFilePath()  {
        return filePath;
    }
    @Override
    public boolean isTemporal()  {
        // An opened existing file is never marked temporal.
        return false;
    }


    /** 
     <summary>
 Gets the StreamContainer.</summary>
    
*/
    @Override
    public StreamContainer getStreamContainer()
    {
        // This opens the file at the stored path rather than creating it.
        return FileStreamContainer.openFileStream(this.filePath);
    }
}
