/*
 * Opens and closes file streams on request. Creating a stream also creates the file's parent
 * directory first, so a nested path works.
 */
package com.belvovio.metadata.internal.core.diagram.digest;

import com.belvovio.metadata.internal.core.diagram.digest.support.lang.io.DirectoryHelper;
import com.belvovio.metadata.internal.core.diagram.digest.support.lang.io.FileHelper;
import com.belvovio.metadata.internal.core.diagram.digest.support.lang.io.PathHelper;

class StreamHandler implements StreamProvider
{
	@Override
	public void initStream(StreamEventArgs args) throws Exception
	{
		DirectoryHelper.createDirectory(PathHelper.getDirectoryName(args.fileName));
		args.stream = FileHelper.create(args.fileName);
	}

	@Override
	public void closeStream(StreamEventArgs args) throws Exception 
	{
		// Close is skipped when no stream was ever set on the args.
		if (args.stream != null)
		{
			args.stream.close();
		}
	}
}
