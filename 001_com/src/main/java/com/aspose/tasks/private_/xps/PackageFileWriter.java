/*
 * Saves accumulated content parts and images as separate files in one directory. save does nothing
 * when both collections are empty. Otherwise it creates the directory if needed, writes each
 * content writer to its own file, then writes each image's bytes to its own file.
 */
package com.aspose.tasks.private_.xps;

import com.aspose.tasks.private_.drawing.FileWriterBase;
import com.aspose.tasks.private_.drawing.RasterImage2;
import com.aspose.tasks.private_.collections.ItemEntry;
import com.aspose.tasks.private_.io.ColorProfileFile;
import com.aspose.tasks.private_.io.DirectoryHelper;
import com.aspose.tasks.private_.io.PathHelper;
import com.aspose.tasks.private_.content.ContentWriter;

import java.util.Iterator;

public class PackageFileWriter extends FileWriterBase {
    private final String directory;

    public PackageFileWriter(String directory, String name) {
        super(name);

        this.directory = directory;
    }

    @Override
    public void save() {
        if (getContents().size() > 0 || getImages().size() > 0) {
            // create the directory if it doesn't exist
            if (!DirectoryHelper.exists(directory))
                DirectoryHelper.createDirectory(directory);
            // save data to files
            for (Iterator iterator = getContents().iterator(); iterator.hasNext(); ) {
                ItemEntry<String, ContentWriter> entry = (ItemEntry<String, ContentWriter>) iterator.next();
                // prepare file name
                String fileName = PathHelper.combine(directory, PathHelper.getFileName(entry.getKey()));
                // create the file
                ContentWriter content = entry.getValue();
                ColorProfileFile file = new ColorProfileFile(fileName, 2);
                // The file is disposed in finally, so it is released even when saving throws.
                try {
                    content.save(file, true, false);
                } finally {
                    if (file != null)
                        file.dispose();
                }
            }
            // save image
            for (RasterImage2 image : getImages().values()) {
                // prepare file name
                String fileName = PathHelper.combine(directory, PathHelper.getFileName(image.getName()));
                // create the file
                ColorProfileFile file = new ColorProfileFile(fileName, 2);
                try {
                    // The whole data array of the image is written.
                    file.write(image.getData(), 0, image.getData().length);
                } finally {
                    if (file != null)
                        file.dispose();
                }
            }
        }
    }
}
