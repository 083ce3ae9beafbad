/*
 * Exposes the properties of a project document through a ProjectManagementPackage and writes edits
 * back. ensureLoaded parses the document into project from the start of the stream, and
 * readProperties, applyProperties and writeTo all call it first, so the order of those calls does
 * not matter. The static propertyMap ties each package property name to a library key and a value
 * type. Reading and writing both walk this map and convert by that type, while custom properties
 * are copied in a separate pass. isPasswordProtected probes the stream on its own and caches the
 * answer in encrypted.
 */
package com.belvovio.metadata.core;

import com.aspose.a.M;
import com.aspose.a.aN;
import com.aspose.a.aO;
import com.aspose.a.aR;
import com.aspose.a.aY;
import com.aspose.a.bA;
import com.aspose.a.bD;
import com.aspose.a.cM;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.options.LoadOptions;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Allows reading/writing of project file properties.
 */
class ProjectDataHandler extends BaseTiffReader {

    /**
     * Null until isPasswordProtected first runs; after that it caches the answer.
     */
    private Boolean encrypted = null;
    /**
     * Filled once in the static block and shared by all instances and by hasProperty.
     */
    private static final b<String, PropertyBinding> propertyMap = new b<>();
    private final LoadOptions loadOptions;
    /**
     * Stays null until ensureLoaded succeeds.
     */
    private bD project;

    static {
        // Each entry's Class picks the conversion branch in readProperties and applyProperties; a
        // type with no branch there makes both throw aa.
        propertyMap.addItem("Author", PropertyBinding.create(bA.azO, String.class));
        propertyMap.addItem("Category", PropertyBinding.create(bA.azT, String.class));
        propertyMap.addItem("Comments", PropertyBinding.create(bA.azU, String.class));
        propertyMap.addItem("Company", PropertyBinding.create(bA.azV, String.class));
        propertyMap.addItem("CreationDate", PropertyBinding.create(bA.azW, Date.class));
        propertyMap.addItem("HyperlinkBase", PropertyBinding.create(bA.aAu, String.class));
        propertyMap.addItem("Keywords", PropertyBinding.create(bA.aAx, String.class));
        propertyMap.addItem("LastAuthor", PropertyBinding.create(bA.aAy, String.class));
        propertyMap.addItem("Revision", PropertyBinding.create(bA.aAR, Integer.class));
        propertyMap.addItem("Subject", PropertyBinding.create(bA.aBa, String.class));
        propertyMap.addItem("Title", PropertyBinding.create(bA.aBf, String.class));
        propertyMap.addItem("Template", PropertyBinding.create(bA.aBc, String.class));
        propertyMap.addItem("MinutesPerWeek", PropertyBinding.create(bA.aAE, Integer.class));
        propertyMap.addItem("MinutesPerDay", PropertyBinding.create(bA.aAD, Integer.class));
        propertyMap.addItem("Manager", PropertyBinding.create(bA.aAB, String.class));
        propertyMap.addItem("LastSaved", PropertyBinding.create(bA.aAA, Date.class));
        propertyMap.addItem("SaveVersion", PropertyBinding.create(bA.aAS, Integer.class));
        propertyMap.addItem("Uid", PropertyBinding.create(bA.aBg, String.class));
        propertyMap.addItem("TimescaleStart", PropertyBinding.create(bA.aBe, Date.class));
        propertyMap.addItem("TimescaleFinish", PropertyBinding.create(bA.aBd, Date.class));
        propertyMap.addItem("LastPrinted", PropertyBinding.create(bA.aAz, Date.class));
        propertyMap.addItem("StatusDate", PropertyBinding.create(bA.aAZ, Date.class));
        propertyMap.addItem("StartDate", PropertyBinding.create(bA.aAY, Date.class));
        propertyMap.addItem("CurrencySymbol", PropertyBinding.create(bA.aAa, String.class));
        propertyMap.addItem("CurrencyDigits", PropertyBinding.create(bA.azZ, Integer.class));
        propertyMap.addItem("CurrencyCode", PropertyBinding.create(bA.azY, String.class));
        propertyMap.addItem("CriticalSlackLimit", PropertyBinding.create(bA.azX, Integer.class));
        propertyMap.addItem("CurrentDate", PropertyBinding.create(bA.aAc, Date.class));
        propertyMap.addItem("DaysPerMonth", PropertyBinding.create(bA.aAf, Integer.class));
        propertyMap.addItem("FinishDate", PropertyBinding.create(bA.aAq, Date.class));
        propertyMap.addItem("ExtendedCreationDate", PropertyBinding.create(bA.aAp, Date.class));
        propertyMap.addItem("CustomDateFormat", PropertyBinding.create(bA.aAe, String.class));
        propertyMap.addItem("DefaultStartTime", PropertyBinding.create(bA.aAk, Date.class));
        propertyMap.addItem("DefaultFinishTime", PropertyBinding.create(bA.aAg, Date.class));
        propertyMap.addItem("DefaultOvertimeRate", PropertyBinding.create(bA.aAi, Double.class));
        propertyMap.addItem("DefaultStandardRate", PropertyBinding.create(bA.aAj, Double.class));
        propertyMap.addItem("FiscalYearStart", PropertyBinding.create(bA.aAr, aY.class));
        propertyMap.addItem("HonorConstraints", PropertyBinding.create(bA.aAt, aY.class));
        propertyMap.addItem("InsertedProjectsLikeSummary", PropertyBinding.create(bA.aAv, aY.class));
        propertyMap.addItem("AdminProject", PropertyBinding.create(bA.azM, aY.class));
        propertyMap.addItem("AreEditableActualCosts", PropertyBinding.create(bA.azN, aY.class));
        propertyMap.addItem("AutoAddNewResourcesAndTasks", PropertyBinding.create(bA.azP, aY.class));
        propertyMap.addItem("Autolink", PropertyBinding.create(bA.azQ, aY.class));
        propertyMap.addItem("KeepTaskOnNearestWorkingTimeWhenMadeAutoScheduled", PropertyBinding.create(bA.aAw, aY.class));
        propertyMap.addItem("ScheduleFromStart", PropertyBinding.create(bA.aAT, aY.class));
        propertyMap.addItem("ShowProjectSummaryTask", PropertyBinding.create(bA.aAU, Boolean.class));
        propertyMap.addItem("SplitsInProgressTasks", PropertyBinding.create(bA.aAV, aY.class));
        propertyMap.addItem("SpreadActualCost", PropertyBinding.create(bA.aAW, aY.class));
        propertyMap.addItem("SpreadPercentComplete", PropertyBinding.create(bA.aAX, aY.class));
        propertyMap.addItem("TaskUpdatesResource", PropertyBinding.create(bA.aBb, aY.class));
        propertyMap.addItem("UpdateManuallyScheduledTasksWhenEditingLinks", PropertyBinding.create(bA.aBh, aY.class));
        propertyMap.addItem("RemoveFileProperties", PropertyBinding.create(bA.aAQ, aY.class));
        propertyMap.addItem("ProjectExternallyEdited", PropertyBinding.create(bA.aAP, aY.class));
        propertyMap.addItem("MicrosoftProjectServerURL", PropertyBinding.create(bA.aAC, aY.class));
        propertyMap.addItem("MoveCompletedEndsBack", PropertyBinding.create(bA.aAF, aY.class));
        propertyMap.addItem("MoveCompletedEndsForward", PropertyBinding.create(bA.aAG, aY.class));
        propertyMap.addItem("MoveRemainingStartsBack", PropertyBinding.create(bA.aAH, aY.class));
        propertyMap.addItem("MoveRemainingStartsForward", PropertyBinding.create(bA.aAI, aY.class));
        propertyMap.addItem("MultipleCriticalPaths", PropertyBinding.create(bA.aAJ, aY.class));
        propertyMap.addItem("ActualsInSync", PropertyBinding.create(bA.azL, aY.class));
        propertyMap.addItem("NewTasksEstimated", PropertyBinding.create(bA.aAN, aY.class));
        propertyMap.addItem("NewTasksEffortDriven", PropertyBinding.create(bA.aAM, aY.class));
        propertyMap.addItem("NewTasksAreManual", PropertyBinding.create(bA.aAL, aY.class));
    }

    /**
     * Initializes new instance of <see cref="ProjectDataHandler" /> class.
     *
     * @param stream Project file data stream.
     */
    ProjectDataHandler(p stream, LoadOptions loadOptions) {
        super(stream, r.cIH(), ByteOrder.Unknown);
        this.loadOptions = loadOptions;
    }

    /**
     * True if the project file is encrypted.
     *
     * @return True if the file is password-protected; otherwise, false.
     */
    final boolean isPasswordProtected() {
        // Parses the whole document just to find out. The parsed result is discarded, so
        // ensureLoaded parses it again later.
        if (encrypted == null) {
            encrypted = false;
            // Rewinds because earlier reads may have moved the stream.
            getStream().setPosition(0);
            try {
                new bD(getStream().toInputStream());
            } catch (cM e) {
                // Only a cM judged password-related marks the file encrypted, and any other cM is
                // rethrown. Other exceptions pass through with encrypted already set to false, so
                // later calls return false.
                if (!isPasswordError(e)) {
                    throw e;
                }
                encrypted = true;
            }
        }
        return encrypted;
    }

    static boolean hasProperty(String name) {
        return propertyMap.containsKey(name);
    }

    /**
     * Reads the project properties into a new package.
     */
    final ProjectManagementPackage readProperties() {
        // Makes sure project is parsed before any property is read.
        ensureLoaded();

        ProjectManagementPackage pmp = new ProjectManagementPackage();

        Iterator iterator = propertyMap.hEI();
        try {
            while (iterator.hasNext()) {
                k<String, PropertyBinding> binding = (k<String, PropertyBinding>) iterator.next();
                PropertyValue value;
                // Types are compared by reference with ==, so each binding's type must come from
                // c.bm for the same class.
                if (c.bm(String.class) == binding.getValue().getType()) {
                    value = new PropertyValue(project.b(binding.getValue().getPropertyId()));
                } else if (c.bm(Integer.class) == binding.getValue().getType()) {
                    value = new PropertyValue((int) project.b(binding.getValue().getPropertyId()));
                } else if (c.bm(Double.class) == binding.getValue().getType()) {
                    value = new PropertyValue((double) project.b(binding.getValue().getPropertyId()));
                } else if (c.bm(Boolean.class) == binding.getValue().getType()) {
                    value = new PropertyValue((boolean) project.b(binding.getValue().getPropertyId()));
                } else if (c.bm(Date.class) == binding.getValue().getType()) {
                    value = new PropertyValue((Date) project.b(binding.getValue().getPropertyId()));
                } else if (c.bm(UUID.class) == binding.getValue().getType()) {
                    value = new PropertyValue((UUID) project.b(binding.getValue().getPropertyId()));
                } else if (c.bm(aY.class) == binding.getValue().getType()) {
                    // Values of this type are registered only when hH() returns true; otherwise
                    // the property is left out of the package.
                    aY fValue = (aY) project.b(binding.getValue().getPropertyId());
                    if (!fValue.hH()) {
                        continue;
                    }

                    value = new PropertyValue(fValue.getValue());
                } else {
                    // Reached only if a map entry uses a type with no branch above.
                    throw new aa("Unknown property type");
                }

                pmp.registerProperty(binding.getKey(), value);
            }
        } finally {
            // Disposes the iterator even when a conversion throws.
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // A custom property is added only when no property of that name is already registered and
        // its value is non-null, so mapped names win a clash.
        for (M cp : project.km()) {
            if (!pmp.contains(cp.lU()) && cp.getValue() != null) {
                pmp.addCustomProperty(cp.lU(), cp.getValue());
            }
        }

        // Called once, after both mapped and custom properties are in place.
        pmp.finishLoading();

        return pmp;
    }

    /**
     * Writes the package properties to the project.
     */
    final void applyProperties(ProjectManagementPackage pmp) {
        ensureLoaded();

        Iterator iterator = propertyMap.hEI();
        try {
            while (iterator.hasNext()) {
                k<String, PropertyBinding> binding = (k<String, PropertyBinding>) iterator.next();
                // Only properties that the package has and allows to be updated are written; all
                // others keep their value in the document.
                if (pmp.getPropertyDescriptors().containsKey(binding.getKey())
                        && pmp.getPropertyDescriptors().get_Item(binding.getKey()).hasAccess(PropertyAccessLevels.Update)) {
                    if (c.bm(String.class) == binding.getValue().getType()) {
                        project.a(binding.getValue().getPropertyId(),
                                pmp.getPropertyValue(binding.getKey()).toClass(String.class));
                    } else if (c.bm(Integer.class) == binding.getValue().getType()) {
                        // A missing value falls back to 0 here; below, the fallbacks are 0.0,
                        // false, and fixed defaults for dates and UUIDs.
                        project.a(binding.getValue().getPropertyId(),
                                pmp.getPropertyValue(binding.getKey()).toClassOrDefault(0));
                    } else if (c.bm(Double.class) == binding.getValue().getType()) {
                        project.a(binding.getValue().getPropertyId(),
                                pmp.getPropertyValue(binding.getKey()).toClassOrDefault(0.0));
                    } else if (c.bm(Boolean.class) == binding.getValue().getType()) {
                        project.a(binding.getValue().getPropertyId(),
                                pmp.getPropertyValue(binding.getKey()).toClassOrDefault(false));
                    } else if (c.bm(Date.class) == binding.getValue().getType()) {
                        project.a(binding.getValue().getPropertyId(),
                                pmp.getPropertyValue(binding.getKey()).toClassOrDefault(v.z(v.stN)));
                    } else if (c.bm(UUID.class) == binding.getValue().getType()) {
                        project.a(binding.getValue().getPropertyId(),
                                pmp.getPropertyValue(binding.getKey()).toClassOrDefault(
                                        com.belvovio.metadata.internal.c.a.ms.e.M.j(
                                                com.belvovio.metadata.internal.c.a.ms.e.M.syJ)));
                    } else if (c.bm(aY.class) == binding.getValue().getType()) {
                        // A null flag is written as new aY(false, false) rather than skipped, so
                        // the entry is always rewritten.
                        Boolean fValue = pmp.getPropertyValue(binding.getKey()).castRawValue(Boolean.class);
                        if (fValue != null) {
                            project.a(binding.getValue().getPropertyId(), new aY(fValue.booleanValue()));
                        } else {
                            project.a(binding.getValue().getPropertyId(), new aY(false, false));
                        }
                    } else {
                        throw new aa("Unknown property type");
                    }
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // All custom properties are cleared and rebuilt from the package, so any custom property
        // not in the package is dropped from the document.
        project.km().clear();
        for (MetadataProperty prop : pmp) {
            // Skips null values and properties tagged as built-in document properties, since those
            // were handled by the mapped pass above.
            if (prop.getValue() != null && !prop.getValue().isRawValueNull()
                    && !prop.getTags().contains(Tags.getDocument().getBuiltIn())) {
                // Values of any type other than these five are not written.
                switch (prop.getValue().getType()) {
                    case String:
                        project.km().v(prop.getName(), (String) prop.getValue().getRawValue());
                        break;
                    case DateTime:
                        project.km().a(prop.getName(), (Date) prop.getValue().getRawValue());
                        break;
                    case Boolean:
                        project.km().f(prop.getName(), c.p(prop.getValue().getRawValue(), boolean.class).booleanValue());
                        break;
                    case Double:
                        project.km().c(prop.getName(), c.p(prop.getValue().getRawValue(), double.class).doubleValue());
                        break;
                    case Integer:
                        project.km().c(prop.getName(), (int) prop.getValue().getRawValue());
                        break;
                }
            }
        }
    }

    /**
     * Writes the underlying stream of the project to another.
     */
    final void writeTo(p stream) {
        ensureLoaded();
        // Saves the parsed document rather than the original bytes, so the output includes
        // applyProperties changes; 0 is passed as the save argument.
        project.save(stream.toOutputStream(), 0);

    }

    final void ensureLoaded() {
        if (project == null) {
            // Rewinds so parsing starts at the first byte whatever earlier reads did.
            getStream().setPosition(0);
            try {
                // A password goes to the loader only when loadOptions is non-null and au.SF
                // returns false for it; otherwise the stream is loaded without options.
                if (loadOptions != null && !au.SF(loadOptions.getPassword())) {
                    aR loadOps = new aR();
                    loadOps.setPassword(loadOptions.getPassword());
                    project = new bD(getStream().toInputStream(), loadOps);
                } else {
                    project = new bD(getStream().toInputStream());
                }
            } catch (RuntimeException ex) {
                // Password-related failures become DocumentProtectedException. project stays null,
                // so a later call tries again.
                if (isPasswordError(ex)) {
                    throw new DocumentProtectedException();
                } else {
                    throw ex;
                }
            }
        }
    }

    /**
     * Holds a library key as Object together with its value type, so keys of different types fit
     * in one map; getPropertyId casts the key back.
     */
    private static class PropertyBinding {
        private final Object propertyKey;
        private ay valueType;

        private PropertyBinding(Object propertyKey, ay type) {
            this.propertyKey = propertyKey;
            setType(type);
        }

        final ay getType() {
            return valueType;
        }

        private void setType(ay value) {
            valueType = value;
        }

        static <T> PropertyBinding create(aO<T, Byte> key, Class<T> type) {
            return new PropertyBinding(key, c.bm(type));
        }

        final <T> aO<T, Byte> getPropertyId() {
            return c.p(propertyKey, aO.class);
        }
    }

    /**
     * Returns true for any aN, and for a cM only when its message is non-null and au.dn returns
     * true for it and "password"; otherwise returns false.
     */
    private boolean isPasswordError(Exception ex) {
        if (c.n(ex, aN.class)) {
            return true;
        }
        cM e = c.k(ex, cM.class);
        if (e != null) {
            return e.getMessage() != null && au.dn(e.getMessage(), "password");
        }

        return false;
    }
}
