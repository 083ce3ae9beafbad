/*
 * Root package for project management files. It keeps a ProjectDataHandler built from the same
 * stream as the base class and forwards the encryption check, the project package and saving to
 * it, while getDocumentPackage and setPackage map the generic base hooks onto that project
 * package.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.options.LoadOptions;

public class ProjectManagementRootPackage extends DocumentRootPackage
{
	private final ProjectDataHandler projectData;

    ProjectManagementRootPackage(p stream, LoadOptions loadOptions)
	{
		super(stream);
		projectData = new ProjectDataHandler(stream, loadOptions);
	}

    @Override
    boolean isEncrypted()
	{
		return projectData.isEncrypted();
	}

    @Override
    FileTypePackage getFileTypePackage()
	{
		return new FileTypePackage(FileFormat.ProjectManagement, "application/vnd.ms-project", getFileTypeData());
	}

    ProjectManagementPackage getProjectPackage()
	{
		return projectData.getProjectPackage();
	}
    void setProjectPackage(ProjectManagementPackage projectPackage)
	{
		projectData.setProjectPackage(projectPackage);
	}

    /**
     * Rejects encrypted input before anything is written. Otherwise the steps run in a fixed
     * order: the base save, then prepareForSave on the handler, then setting the stream length to
     * 0, and only then the handler's own save.
     */
    @Override
    void saveTo(p stream)
	{
		if (isEncrypted())
		{
			throw new aa("Saving password-protected project files is not supported yet");
		}

		super.saveTo(stream);
		projectData.prepareForSave();
		stream.setLength(0);
		projectData.save(stream);
	}

    @Override
    void setPackage(DocumentPackage documentPackage)
	{
		// The cast throws ClassCastException for any DocumentPackage that is not a
		// ProjectManagementPackage.
		setProjectPackage((ProjectManagementPackage)documentPackage);
	}

    @Override
    DocumentPackage getDocumentPackage()
	{
		return getProjectPackage();
	}
}
