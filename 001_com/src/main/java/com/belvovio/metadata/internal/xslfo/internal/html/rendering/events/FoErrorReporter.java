/*
 * Converts each FoErrorHandler callback into one English error message and passes it to a single
 * ErrorSink. Every handler builds its text from a fixed template through StringHelper.format,
 * filling the numbered placeholders in order from an Object array that usually ends with the line
 * and column of the given SourceLocation. The handler then hands the string to the private report
 * method. The sink reference set in the constructor is the only state, and report alone decides
 * whether a message goes anywhere.
 */
package com.belvovio.metadata.internal.xslfo.internal.html.rendering.events;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.processing.FoSubtree;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.FoPropertyValue;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.FoErrorHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FoElement;
import com.belvovio.metadata.internal.c.a.pd.internal.locations.SourceLocation;

/**
 * The error reporter.
 */
public class FoErrorReporter implements FoErrorHandler {

    // Fields
    private ErrorSink sink = null;

    /**
     * Initializes a new instance of the FoErrorReporter class.
     *
     * @param sink The error sink.
     */
    public FoErrorReporter(ErrorSink sink) {
        // A null sink is accepted; report then discards every message, so the reporter can run
        // with nowhere to send errors.
        this.sink = sink;
    }

    /**
     * Passes the message to the error sink, if there is one.
     *
     * @param message The error message.
     */
    private void report(String message) {
        // This is checked on every call, so a reporter built with null never throws here; the
        // handlers still format the message before it reaches this check.
        if (this.sink != null) {
            // Each handler call produces one reportError call with one finished string, or none
            // when there is no sink.
            this.sink.reportError(message);
        }
    }

    /**
     * Reports a node that may be declared only once.
     */
    @Override
    public void tooManyNodes(Object formattingObject, String collectionName, FoElement object, SourceLocation sourceLocation) {
        this.report(StringHelper.format("For \"{0}\", only one \"{1}\" may be declared. Line({2})\\Col({3})", new Object[]{collectionName, object.getName(), sourceLocation.getLine(), sourceLocation.getColumn()}));
    }

    /**
     * Reports a node declared out of order.
     */
    @Override
    public void nodeOutOfOrder(Object formattingObject, String requiredCollectionName, String definedCollectionName, String elementName, boolean seq, SourceLocation sourceLocation) {
        // Placeholders are filled from requiredCollectionName, definedCollectionName, elementName,
        // line and column in that order; the seq flag does not change the text.
        this.report(StringHelper.format("For \"{0}\", \"{1}\" must be declared before \"{2}\"! Line({3})\\Col({4})", new Object[]{requiredCollectionName, definedCollectionName, elementName, sourceLocation.getLine(), sourceLocation.getColumn()}));
    }

    /**
     * Reports invalid child elements.
     */
    @Override
    public void invalidChild(Object formattingObject, String requiredContentModel, FoElement obj, String currentContentModel, SourceLocation sourceLocation) {
        // The element name comes from obj.getName(), while both content models are passed as
        // given: the required model appears as the parent and the current model in brackets.
        this.report(StringHelper.format("\"{0}\" is not a valid child of \"{1}\"![ {2}] Line({3})\\Col({4})", new Object[]{obj.getName(), requiredContentModel, currentContentModel, sourceLocation.getLine(), sourceLocation.getColumn()}));
    }

    /**
     * Reports missing child elements.
     */
    @Override
    public void missingChildElement(Object formattingObject, String allowedChildElements, String contentModel, boolean blockOrLineExpected, SourceLocation sourceLocation) {
        // allowedChildElements fills {0} and contentModel fills {1}; blockOrLineExpected is not
        // reflected in the message.
        this.report(StringHelper.format("\"{0}\" is missing) child elements.[ Required content model: {1}] Line({2})\\Col({3})", new Object[]{allowedChildElements, contentModel, sourceLocation.getLine(), sourceLocation.getColumn()}));
    }

    /**
     * Reports a missing property.
     */
    @Override
    public void missingProperty(Object formattingObject, String allowedChildElements, String name, SourceLocation sourceLocation) {
        // The first string argument is shown as the element and name as the missing property,
        // followed by line and column.
        this.report(StringHelper.format("Element \"{0}\" is missing required property \"{1}\"! Line({2})\\Col({3})", new Object[]{allowedChildElements, name, sourceLocation.getLine(), sourceLocation.getColumn()}));
    }

    /**
     * Reports an unique ID error.
     */
    @Override
    public void idNotUnique(Object formattingObject, String colorProfileName, String id, boolean lineNumber, SourceLocation colNumber) {
        // The id is shown first and colorProfileName as the element it was found on. The location
        // comes from the SourceLocation passed as colNumber, and the boolean does not affect the
        // text.
        this.report(StringHelper.format("Property ID \"{0}\" (found on \"{1}\") previously used; ID values must be unique within a document! Any reference to it will be considered a reference to the first occurrence in the document. Line({2})\\Col({3})", new Object[]{id, colorProfileName, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports a duplicate color profile name.
     */
    @Override
    public void colorProfileNameNotUnique(Object formattingObject, String flowName, String className, SourceLocation colNumber) {
        // Only className and the location are formatted; flowName does not appear.
        this.report(StringHelper.format("Duplicate color profile profile name: {0} Line({1})\\Col({2})", new Object[]{className, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports a page master name that is not unique.
     */
    @Override
    public void masterNameNotUnique(Object formattingObject, String flowName, String className, SourceLocation colNumber) {
        // This has the same shape as the color profile case, with className as the reported
        // duplicate name.
        this.report(StringHelper.format("The page master name (\"{0}\") must be unique across page-masters and page-sequence-masters. Line({1})\\Col({2})", new Object[]{className, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports markers on a block container that generates absolutely positioned areas.
     */
    @Override
    public void markerOnAbsoluteContainer(Object formattingObject, SourceLocation colNumber) {
        // The template has only two placeholders, both taken from the location, so no
        // object-specific text is included.
        this.report(StringHelper.format("Only an fo:block-container that does not generate absolutely positioned areas may have one or more fo:markers as its initial children. Line({0})\\Col({1})", new Object[]{colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports a marker that is not an initial child.
     */
    @Override
    public void markerNotInitialChild(Object formattingObject, String flowName, String className, SourceLocation colNumber) {
        // className fills {0}; the location follows as {1} and {2}.
        this.report(StringHelper.format("fo:marker must be an initial child: {0} Line({1})\\Col({2})", new Object[]{className, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports a marker class name that is not unique for the same parent.
     */
    @Override
    public void markerNotUniqueForSameParent(Object formattingObject, String currentClassName, String desiredClassName, SourceLocation colNumber) {
        // Only desiredClassName is shown as the repeated marker class; currentClassName does not
        // appear.
        this.report(StringHelper.format("fo:marker \"marker-class-name\" must be unique for same parent: {0} Line({1})\\Col({2})", new Object[]{desiredClassName, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports invalid properties.
     */
    @Override
    public void invalidProperty(Object formattingObject, String currentMajorVersion, FoElement currentMinorVersion, boolean requiredMajorVersion, SourceLocation colNumber) {
        // currentMajorVersion names the element in quotes, and the FoElement passed as
        // currentMinorVersion is formatted directly as {1}; the boolean is not part of the
        // message.
        this.report(StringHelper.format("Invalid property encountered on \"{0}\": {1} Line({2})\\Col({3})", new Object[]{currentMajorVersion, currentMinorVersion, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports an invalid property value.
     */
    @Override
    public void invalidPropertyValue(Object formattingObject, String colorProfileName, String className, String inheritable, FoPropertyValue seq, SourceLocation colNumber) {
        // The property is shown as className="inheritable", with the FoPropertyValue seq formatted
        // as {2} inside the bracketed detail.
        this.report(StringHelper.format("Invalid property value encountered in {0}=\"{1}\"[: {2}] Line({3})\\Col({4})", new Object[]{className, inheritable, seq, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports a non-implemented feature.
     */
    @Override
    public void unimplementedFeature(Object formattingObject, String colorProfileName, String className, SourceLocation colNumber) {
        // className is the feature and colorProfileName the object it was found on.
        this.report(StringHelper.format("The following feature isn't implemented yet: {0} (on {1}) Line({2})\\Col({3})", new Object[]{className, colorProfileName, colNumber.getLine(), colNumber.getColumn()}));
    }

    /**
     * Reports a missing destination.
     */
    @Override
    public void missingLinkDestination(Object formattingObject, String propertyName, SourceLocation col) {
        // A single placeholder names the object lacking both destination attributes; line and
        // column follow as {1} and {2}.
        this.report(StringHelper.format("Missing attribute on {0}: Either external-destination or internal-destination must be specified.Line({1})\\Col({2})", new Object[]{propertyName, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports cloning error.
     */
    @Override
    public void markerCloningFailed(Object formattingObject, String markerClassName, FoSubtree line, SourceLocation col) {
        // Only the marker class name and location are reported; the FoSubtree argument does not go
        // into the text.
        this.report(StringHelper.format("Unable to clone subtree of fo:marker (marker-class-name=\"{0}\") for fo:retrieve-marker. Line({1})\\Col({2})", new Object[]{markerClassName, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports duplicate region classes.
     */
    @Override
    public void regionNameMappedToMultipleRegionClasses(Object formattingObject, String defaultRegionName, String currentRegionName, String className, SourceLocation col) {
        // Three names precede the location: the region name, then the two region classes it was
        // mapped to.
        this.report(StringHelper.format("Region-name (\"{0}\") is being mapped to multiple region-classes ({1} and {2}). Line({3})\\Col({4})", new Object[]{defaultRegionName, currentRegionName, className, col.getLine(), col.getColumn()}));
    }

    /**
     * Identifies an duplicate flow name.
     */
    @Override
    public void duplicateFlowName(Object formattingObject, String colorProfileName, String className, SourceLocation col) {
        // className is the repeated flow name and colorProfileName the container it was found
        // within.
        this.report(StringHelper.format("Duplicate flow-name \"{0}\" found within {1}. Line({2})\\Col({3})", new Object[]{className, colorProfileName, col.getLine(), col.getColumn()}));
    }

    /**
     * Identifies an unused flow name.
     */
    @Override
    public void flowNameNotMapped(Object formattingObject, String colorProfileName, String className, SourceLocation col) {
        // The argument order matches duplicateFlowName, with className as the flow name that has
        // no matching region.
        this.report(StringHelper.format("The flow-name \"{0}\" on {1} could not be mapped to a region-name in the layout-master-set. Line({2})\\Col({3})", new Object[]{className, colorProfileName, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports a master reference that matches no page master.
     */
    @Override
    public void masterNotFound(Object formattingObject, String colorProfileName, String className, SourceLocation col) {
        // className is the unmatched master reference and colorProfileName the object carrying it.
        this.report(StringHelper.format("The master-reference \"{0}\" on {1} matches no simple-page-master or page-sequence-master. Line({2})\\Col({3})", new Object[]{className, colorProfileName, col.getLine(), col.getColumn()}));
    }

    /**
     * Identifies an invalid region.
     */
    @Override
    public void illegalRegionName(Object formattingObject, String colorProfileName, String className, SourceLocation col) {
        // className is the rejected region name and colorProfileName the object it was given for.
        this.report(StringHelper.format("The region-name \"{0}\" for {1} is not permitted. Line({2})\\Col({3})", new Object[]{className, colorProfileName, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports non-zero borders and padding values for regions.
     */
    @Override
    public void nonZeroBorderPaddingOnRegion(Object formattingObject, String colorProfileName, String className, boolean veryLax, SourceLocation col) {
        // The text mentions relaxed validation, but veryLax is not passed to the formatter;
        // colorProfileName and className fill {0} and {1}, then line and column fill {2} and {3}.
        this.report(StringHelper.format("Border and padding for {0} \"{1}\" should be '0' (See 6.4.14 in XSL 1.1); non-standard values are allowed if relaxed validation is enabled." + "Line({2})\\Col({3})", new Object[]{colorProfileName, className, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports a column error.
     */
    @Override
    public void columnCountErrorOnOverflowScroll(Object formattingObject, String colorProfileName, SourceLocation col) {
        // One name plus line and column are shown; no column-count value is included.
        this.report(StringHelper.format("If overflow property is set to \"scroll\" on {0}, a column-count other than \"1\" may not be specified. Line({1})\\Col({2})", new Object[]{colorProfileName, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports an invalid root node.
     */
    @Override
    public void invalidRoot(Object formattingObject, String flowName, SourceLocation col) {
        // Unlike the other located handlers, this one never reads the location and adds no line or
        // column, so a null SourceLocation does not throw here. flowName is shown as the element
        // found in place of fo:root.
        this.report(StringHelper.format("First element must be the fo:root formatting object. Found {0} instead. Please make sure you're producing a valid XSL-FO document.", new Object[]{flowName}));
    }

    /**
     * Reports an empty document.
     *
     * @param formattingObject The formatting object.
     */
    @Override
    public void emptyDocument(Object formattingObject) {
        // The message has no arguments, so it goes straight to report without formatting; this is
        // the only handler that takes just the formatting object.
        this.report("Document is empty (something might be wrong with your XSLT stylesheet).");
    }

    /**
     * Reports an unknown formatting object.
     */
    @Override
    public void unknownFormattingObject(Object formattingObject, String colorProfileName, FoElement keyName, SourceLocation col) {
        // The FoElement keyName is formatted directly as {0}, and colorProfileName names its
        // parent.
        this.report(StringHelper.format("Unknown formatting object \"{0}\" encountered (a child of {1}. Line({2})\\Col({3})", new Object[]{keyName, colorProfileName, col.getLine(), col.getColumn()}));
    }

    /**
     * Reports missing alternate text.
     */
    @Override
    public void alternateTextMissing(Object formattingObject, String colorProfileName, SourceLocation col) {
        // colorProfileName names the object lacking alternate text, followed by line and column.
        this.report(StringHelper.format("Alternate text is missing on {0}. Line({1})\\Col({2})", new Object[]{colorProfileName, col.getLine(), col.getColumn()}));
    }
}
