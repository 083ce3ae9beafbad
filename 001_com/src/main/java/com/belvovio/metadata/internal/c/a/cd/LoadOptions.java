package com.belvovio.metadata.internal.c.a.cd;

import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderResult;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class LoadOptions {

	public final CustomFontFolderOptions getCustomFontFolderOptions() {
		return customFontFolderOptions;
	}

	public final void setCustomFontFolderOptions(CustomFontFolderOptions value) {
		customFontFolderOptions = value;
	}

	/**
	 * By default only a folder for a single file is added. See CustomFontFolderOptions for the
	 * alternatives.
	 */
	private CustomFontFolderOptions customFontFolderOptions = CustomFontFolderOptions.AddFolderForSingleFile;

	public final String[] getCustomFontFolders() {
		return customFontFolders;
	}

	public final void setCustomFontFolders(String[] value) {
		customFontFolders = value;
	}

	/**
	 * Starts empty rather than null, so readers can iterate without a null check unless a caller
	 * sets null.
	 */
	private String[] customFontFolders = new String[0];
	/**
	 * A private clone of white, so the shared white instance is never mutated through this field.
	 */
	private Color dataBackgroundColor = Color.getWhite().Clone();
	private Object userData;
		private CodePages specifiedEncoding = CodePages.Default;
	public CodePages getSpecifiedEncoding() {
		return specifiedEncoding;
	}

	public void setSpecifiedEncoding(CodePages value) {
		specifiedEncoding = value;
	}

	private int specifiedMifEncoding = 0;

	public final int getSpecifiedMifEncoding() {
		return specifiedMifEncoding;
	}

	public final void setSpecifiedMifEncoding(int value) {
		specifiedMifEncoding = value;
	}

	private boolean unloadOnDispose = true;


	/**
	 * Gets the background color in case if data doesn't contain it.
	 *
	 * @return Color the background color.
	 */
	public Color getDataBackgroundColor() {
		return dataBackgroundColor;
	}

	/**
	 * Sets the background color in case if data doesn't contain it.
	 *
	 * @param value Color the background color.
	 */
	public void setDataBackgroundColor(Color value) {
		// Copies the value into the existing instance instead of keeping the caller's object.
		// Later changes to the argument do not leak in. A null value throws.
		value.CloneTo(dataBackgroundColor);
	}

	/**
	 * Gets the user data.
	 *
	 * @return Object the user data.
	 */
	public Object getUserData() {
		return userData;
	}

	/**
	 * Sets the user data.
	 *
	 * @param value Object the user data.
	 */
	public void setUserData(Object value) {
		userData = value;
	}

	/**
	 * Gets the flag indicating the object should be unloaded on disposing.
	 * This property is set to true by default.
	 *
	 * @return boolean Flag inditcating the object should be unloaded on disposing.
	 */
	public final boolean getUnloadOnDispose() {
		return unloadOnDispose;
	}

	/**
	 * Sets the flag that indicates the object should be unloaded on disposing.
	 *
	 * @param value boolean Flag inditcating the object should be unloaded on disposing.
	 */
	public final void setUnloadOnDispose(boolean value) {
		unloadOnDispose = value;
	}


	private boolean recoverMalformedCifMif = true;

	public final boolean getRecoverMalformedCifMif() {
		return recoverMalformedCifMif;
	}

	public final void setRecoverMalformedCifMif(boolean value) {
		recoverMalformedCifMif = value;
	}


	/**
	 * Indicates whether to stop loading operation on errors and exceptions.
	 */
	private boolean ignoreErrors = true;

	/**
	 * Indicates whether to stop loading operation on errors and exceptions.
	 *
	 * @return boolean ignore errors or not.
	 */
	public final boolean getIgnoreErrors() {
		return ignoreErrors;
	}

	/**
	 * Indicates whether to stop loading operation on errors and exceptions.
	 *
	 * @param value boolean ignore errors or not.
	 */
	public final void setIgnoreErrors(boolean value) {
		ignoreErrors = value;
	}

	/**
	 * Gets the list of occurred errors.
	 *
	 * @return java.util.List<RenderResult> list of RenderResults
	 */
	public final java.util.List<RenderResult> getErrors() {
		// Wraps the same renderResults list that getRenderResults returns. Errors recorded later
		// appear through either view only as far as toJava shares storage.
		return List.toJava(getRenderResults());

	}

	/**
	 * Gets the list of occurred errors.
	 *
	 * @return List<RenderResult> list of RenderResults
	 */
	public final List<RenderResult> getRenderResults() {
		return renderResults;
	}

	/**
	 * Created once per options object and never replaced, so errors accumulate across loads that
	 * reuse the same instance.
	 */
	private List<RenderResult> renderResults = new List<RenderResult>();

	private boolean interruptRequested;

	/**
	 * Indicates whether the operation should be interrupted.
	 *
	 * @return boolean true if the operation should be interrupted
	 */
	public final boolean isInterruptRequested() {
		return interruptRequested;
	}

	/**
	 * Indicates whether the operation should be interrupted.
	 *
	 * @param value boolean true if the operation should be interrupted; otherwise, false.
	 */
	public final void setInterruptRequested(boolean value) {
		interruptRequested = value;
	}

	/**
	 * Null means no vectorization settings were supplied. Readers must check before use.
	 */
	private VectorizationOptions vectorizationOptions = null;

	/**
	 * Gets the settings of image vectorization.
	 *
	 * @return VectorizationOptions image vectorization settings
	 */
	public final VectorizationOptions getVectorizationOptions() {
		return vectorizationOptions;
	}

	/**
	 * Sets the settings of image vectorization.
	 *
	 * @param value VectorizationOptions image vectorization settings
	 */
	public final void setVectorizationOptions(VectorizationOptions value) {
		vectorizationOptions = value;
	}

	/**
	 * Gets the interruption token that can be used to interrupt operation.
	 *
	 * @return InterruptionToken interruption token.
	 */
	public final InterruptionToken getInterruptionToken() {
		return interruptionToken;
	}

	/**
	 * Sets the interruption token that can be used to interrupt operation.
	 *
	 * @param value InterruptionToken interruption token.
	 */
	public final void setInterruptionToken(InterruptionToken value) {
		interruptionToken = value;
	}

	/**
	 * Null means no token. The interruptRequested flag is a separate signal from this token.
	 */
	private InterruptionToken interruptionToken = null;
}
