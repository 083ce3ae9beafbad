/*
 * Represents a VBA project over a VbaProjectData object and builds two wrapper collections from it
 * when constructed. initialize fills references from the directory stream's module entries whose
 * type record is supported. It then fills modules from the information section's reference list,
 * wrapping each record as a storage, type-library or unknown reference. isSameAs compares name and
 * references, and copy rebuilds a default project that carries this project's name and copied
 * references.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.vba.ModuleEntry;
import com.belvovio.metadata.internal.tablestyles.internal.vba.OtherReferenceRecord;
import com.belvovio.metadata.internal.tablestyles.internal.vba.ReferenceRecord;
import com.belvovio.metadata.internal.tablestyles.internal.vba.StorageReferenceRecord;
import com.belvovio.metadata.internal.tablestyles.internal.vba.TypeLibReferenceRecord;
import com.belvovio.metadata.internal.tablestyles.internal.vba.VbaProjectData;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

public final class VbaProject implements IVbaProject {
    private VbaProjectData projectData;
    private VbaReferenceCollection references;
    private VbaModuleCollection modules;


    /**
     * Starts from project data built with fixed default arguments.
     */
    public VbaProject() {
        initialize(new VbaProjectData(1252, "VBAProject"));
    }


    VbaProject(VbaProjectData projectData) {
        initialize(projectData);
    }

    /**
     * Both collections must exist before the load methods add to them; a null data object fails
     * before anything is built.
     */
    private void initialize(VbaProjectData projectData) {
        if (projectData == null) {
            throw new ArgumentNullException();
        }
        this.references = new VbaReferenceCollection(this);
        this.modules = new VbaModuleCollection(this);
        this.projectData = projectData;
        loadReferences();
        loadModules();
    }

    /**
     * @return The VbaProject's name.
     */
    public final String getName() {
        return projectData.getDirStream().getInformation().getProjectInfo().getNameRecord().getValue();
    }

    /**
     * @return The references collection.
     */
    public final IVbaReferenceCollection getReferences() {
        return references;
    }

    final boolean isSameAs(VbaProject project) {
        if (project == null) {
            return false;
        }

        // Projects match when their names are equal and their reference lists have the same length
        // and match pairwise by name and path in the same order; the modules collection is not
        // compared.
        if (!StringHelper.areEqual(project.getName(), this.getName())) {
            return false;
        }

        if (project.getReferences().size() != this.getReferences().size()) {
            return false;
        }

        for (int i = 0; i < this.getReferences().size(); i++) {
            if (!((VbaReference) this.getReferences().getItem(i)).matches((VbaReference) project.getReferences().getItem(i))) {
                return false;
            }
        }

        return true;
    }

    final VbaProject copy() {
        // The new project starts from default data, so only the name and references are carried
        // over, and its modules come from that default data.
        VbaProject newVbaProject = new VbaProject();
        newVbaProject.projectData.getDirStream().getInformation().getProjectInfo().getNameRecord().setValue(this.getName());
        Iterator iterator =
                this.getReferences().getEnumerator();
        try {
            while (iterator.hasNext()) {
                VbaReference current = (VbaReference) iterator.next();
                newVbaProject.references.add(current.copy());
            }
        } finally {
            // The enumerator is disposed in finally when it supports Disposable, even if a copy
            // throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return newVbaProject;
    }

    /**
     * Each module entry's key becomes the reference name; entries whose type record is not
     * supported are skipped, so the references collection can be shorter than the module table.
     */
    private void loadReferences() {
        Iterator iterator =
                this.projectData.getDirStream().getModules().iterateEntries();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 current = (KeyValuePair2) iterator.next();
                ModuleEntry ref = (ModuleEntry) current.getValue();
                if (ref.getModuleRecord().getTypeRecord().isSupported()) {
                    VbaReference reference = new VbaReference((String) current.getKey(), ref);
                    this.references.add(reference);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void loadModules() {
        // A missing reference list aborts construction with an exception.
        if (this.projectData.getDirStream().getInformation().getReferenceList() == null) {
            throw new InvalidOperationException();
        }

        {
            Iterator iterator =
                    this.projectData.getDirStream().getInformation().getReferenceList().getRecords().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ReferenceRecord current = (ReferenceRecord) iterator.next();
                    // Records without a readable name are wrapped with an empty name.
                    String reference = "";
                    if (current.getReferenceName() != null &&
                            current.getReferenceName().getText() != null) {
                        reference = current.getReferenceName().getText();
                    }

                    // The code treats a null castTo result as "not this record type", so the
                    // checks below try storage, then type-library, then other records, and the
                    // first match wins.
                    StorageReferenceRecord storageRef = (StorageReferenceRecord) TypeConverter.castTo(current.getReferenceData(), StorageReferenceRecord.class);
                    if (storageRef != null) {
                        VbaStorageReference storageReference = new VbaStorageReference(reference);
                        this.modules.getItems().addItem(storageReference);
                        continue;
                    }

                    TypeLibReferenceRecord libRef = TypeConverter.castTo(current.getReferenceData(), TypeLibReferenceRecord.class);
                    if (libRef != null) {
                        VbaTypeLibReference libReference = new VbaTypeLibReference(reference, libRef.getLibId());
                        this.modules.getItems().addItem(libReference);
                        continue;
                    }

                    OtherReferenceRecord unknownRef = (OtherReferenceRecord) TypeConverter.castTo(current.getReferenceData(), OtherReferenceRecord.class);
                    if (unknownRef != null) {
                        VbaUnknownReference unknownReference = new VbaUnknownReference(reference);
                        this.modules.getItems().addItem(unknownReference);
                        continue;
                    }

                    // Any other kind of reference data stops loading with an exception, so
                    // construction of the whole project fails.
                    throw new InvalidOperationException("Unknown VBA Project reference type");
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Returns the same data object the project reads and writes, not a copy.
     */
    final VbaProjectData getProjectData() {
        return projectData;
    }
}
