package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.reader.UniversalProjectReader;

import java.time.ZoneId;
import java.util.Date;

/**
 * Loads the properties of a project file (MPXJ reads the file).
 */
final class MppLoader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final p stream;

    MppLoader(p stream) {
        this.stream = stream;
    }

    MppMetadata loadProject() {
        ProjectFile file;
        stream.seek(0, 0);
        try {
            file = new UniversalProjectReader().read(org.apache.commons.io.input.CloseShieldInputStream.wrap(p.inputStreamOf(stream)));
        } catch (MPXJException e) {
            throw new InvalidFormatException(e.getMessage());
        }
        if (file == null) {
            throw new InvalidFormatException("File has inappropriate format");
        }

        ProjectProperties properties = file.getProjectProperties();
        MppMetadata project = new MppMetadata();
        project.setAuthor(properties.getAuthor());
        project.setCategory(properties.getCategory());
        project.setComments(properties.getComments());
        project.setCompany(properties.getCompany());
        if (properties.getCreationDate() != null) {
            project.setCreationDate(Date.from(properties.getCreationDate().atZone(ZoneId.systemDefault()).toInstant()));
        }
        project.setHyperlinkBase(properties.getHyperlinkBase());
        project.setKeywords(properties.getKeywords());
        project.setLastAuthor(properties.getLastAuthor());
        if (properties.getRevision() != null) {
            project.setRevision(properties.getRevision());
        }
        project.setSubject(properties.getSubject());
        project.setTitle(properties.getProjectTitle());
        project.setTemplate(properties.getTemplate());
        project.startTracking();
        return project;
    }

    /**
     * Writing a project file needs the project engine, which no served package has for MPP.
     */
    void save(MppMetadata project, p output) {
        throw new NotSupportedException("Saving MPP files is not supported");
    }

    public void dispose() {
    }
}
