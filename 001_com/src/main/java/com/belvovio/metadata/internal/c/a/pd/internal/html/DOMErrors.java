/*
 * Static helpers that build and throw the exceptions the DOM and script layers raise. Most named
 * helpers pair a fixed numeric code, a type name and a default message, and pass them to
 * throwDomErrorWithCode or throwDomErrorNamed. Both of those end in throwDomErrorCode, which
 * formats the message and throws the DOMException built by createDomError. Named helpers without a
 * code go through throwDomError, which uses code 0. The create* methods return the exception
 * without throwing it, so a caller can throw it later or hand it on. The generic <T> variants let
 * a caller write return DOMErrors.throwX() in a method of any return type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.scripterrors.ScriptRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.scripterrors.ScriptReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.scripterrors.ScriptSyntaxException;
import com.belvovio.metadata.internal.c.a.pd.internal.scripterrors.ScriptTypeException;

public class DOMErrors {
    /**
     * Throws ArgumentException with the message as given, without formatting. resultClass is not
     * read; it only binds T at the call site.
     */
    public static <T> T throwGeneric(final Class<T> resultClass, final String message) {
        throw new ArgumentException(message);
    }

    public static void throwDomException(final String message) {
        throw new ArgumentException(message);
    }

    /**
     * Passes both strings unchanged to the two-argument ArgumentException constructor.
     */
    public static void throwDomExceptionPair(final String message1, final String message2) {
        throw new ArgumentException(message1, message2);
    }

    public static void throwTypeError(){
        // Code 52, like 51 for InvalidExpressionError, lies outside the 1 to 25 range that the
        // legacy helpers below pass.
        throwDomErrorWithCode(52, "TypeError", "The expression cannot be converted to return the specified type.");
    }

    /**
     * Codes 1 to 25 are passed as literals by each helper. For the named-only errors further down,
     * which all carry code 0, the type string alone tells them apart.
     */
    public static void throwIndexSizeError(){
        throwDomErrorWithCode(1, "IndexSizeError", "Deprecated. The index is not in the allowed range");
    }

    public static void throwDomStringSizeError(){
        throwDomErrorWithCode(2, "DOMStringSizeError", "Deprecated. The specified range of text does not fit into a DOMString.");
    }

    public static void throwHierarchyRequestError(){
        throwDomErrorWithCode(3, "HierarchyRequestError", "The operation would yield an incorrect node tree.");
    }

    public static void throwWrongDocumentError(){
        throwDomErrorWithCode(4, "WrongDocumentError", "The object is in the wrong document");
    }

    public static void throwInvalidCharacterError(){
        throwDomErrorWithCode(5, "InvalidCharacterError", "The string contains invalid characters.");
    }

    public static void throwNoDataAllowedError(){
        throwDomErrorWithCode(6, "NoDataAllowedError", "Deprecated. If data is specified for a Node which does not support data.");
    }

    public static void throwNoModificationAllowedError(){
        throwDomErrorWithCode(7, "NoModificationAllowedError", "The object can not be modified.");
    }

    public static void throwNotFoundError(){
        throwDomErrorWithCode(8, "NotFoundError", "The object can not be found here.");
    }

    /**
     * Declared to return T, so a caller can write return throwNotSupportedOf(X.class) in any
     * method. The DOMException itself is thrown by throwDomErrorWithCode.
     */
    public static <T> T throwNotSupportedOf(final Class<T> resultClass) {
        throwDomErrorWithCode(9, "NotSupportedError", "The operation is not supported.");
        return (T) ValueConverter.defaultOf(resultClass);
    }

    public static void throwNotSupportedError(){
        throwDomErrorWithCode(9, "NotSupportedError", "The operation is not supported.");
    }

    public static void throwInUseAttributeError(){
        throwDomErrorWithCode(10, "InUseAttributeError", "The attribute is in use.");
    }

    /**
     * messageFormat and objs go through StringHelper.format, so the caller's text replaces the
     * default message. The code stays 11 and the type stays InvalidStateError.
     */
    public static void throwInvalidStateError(final String messageFormat, final Object... objs) {
        throwDomErrorWithCode(11, "InvalidStateError", StringHelper.format(messageFormat, objs));
    }

    public static void throwInvalidStateDefault() {
        throwDomErrorWithCode(11, "InvalidStateError", "The object is in an invalid state.");
    }


    /**
     * Same code, type and message as throwSyntaxErrorDefault, but usable as a return value of any
     * type.
     */
    public static <T> T throwSyntaxError() {
        return throwDomErrorCode(12, "SyntaxError", "The string did not match the expected pattern.");
    }

    /**
     * Builds the same SyntaxError as throwSyntaxErrorDefault but returns it, leaving the throw to
     * the caller.
     */
    public static DOMException createSyntaxError() {
        return createDomError(12, "SyntaxError", "The string did not match the expected pattern.");
    }

    public static void throwSyntaxErrorDefault() {
        throwDomErrorWithCode(12, "SyntaxError", "The string did not match the expected pattern.");
    }


    public static void throwInvalidModificationError(){
        throwDomErrorWithCode(13, "InvalidModificationError", "The object can not be modified in this way.");
    }

    public static void throwNamespaceError(){
        throwDomErrorWithCode(14, "NamespaceError", "The operation is not allowed by Namespaces in XML. ");
    }

    public static <T> T throwNamespaceErrorOf() {
        return throwDomErrorCode(14, "NamespaceError", "The operation is not allowed by Namespaces in XML. ");
    }


    public static <T> T throwInvalidAccessError() {
        return throwDomErrorCode(15, "InvalidAccessError", "Deprecated. Use TypeError for invalid arguments, 'NotSupportedError' DOMException for unsupported operations, and 'NotAllowedError' DOMException for denied requests instead.");
    }

    public static void throwInvalidAccessErrorDefault() {
        throwDomErrorWithCode(15, "InvalidAccessError", "Deprecated. Use TypeError for invalid arguments, 'NotSupportedError' DOMException for unsupported operations, and 'NotAllowedError' DOMException for denied requests instead.");
    }

    public static void throwValidationError(){
        throwDomErrorWithCode(16, "ValidationError", "Deprecated. If a call to a method such as insertBefore or removeChild would make the Node invalid with respect to 'partial validity', this exception would be raised and the operation would not be done. This code is used in [DOM Level 3 Validation]. Refer to this specification for further information.");
    }

    public static void throwTypeMismatchError(){
        throwDomErrorWithCode(17, "TypeMismatchError", "Deprecated. Use TypeError instead.");
    }


    public static void throwSecurityError() {
        throwDomErrorWithCode(18, "SecurityError", "The operation is insecure.");
    }


    public static void throwNetworkError(final String messageFormat, final Object... objs) {
        throwDomErrorWithCode(19, "NetworkError", StringHelper.format(messageFormat, objs));
    }

    public static void throwNetworkErrorDefault() {
        throwDomErrorWithCode(19, "NetworkError", "A network error occurred.");
    }

    public static DOMException createNetworkError() {
        return createDomError(19, "NetworkError", "A network error occurred.");
    }

    /**
     * Unlike throwNetworkError, this forwards objs to createDomError, which does the formatting,
     * and it returns the exception instead of throwing it.
     */
    public static DOMException createNetworkErrorMessage(final String messageFormat, final Object... objs) {
        return createDomError(19,"NetworkError", messageFormat, objs);
    }


    public static void throwAbortError() {
        throwDomErrorWithCode(20, "AbortError", "The operation was aborted.");
    }

    public static void throwUrlMismatchError(){
        throwDomErrorWithCode(21, "URLMismatchError", "The given URL does not match another URL.");
    }

    public static void throwQuotaExceededError(){
        throwDomErrorWithCode(22, "QuotaExceededError", "The quota has been exceeded.\t");
    }

    public static void throwTimeoutError(){
        throwDomErrorWithCode(23, "TimeoutError", "The operation timed out.");
    }

    public static void throwInvalidNodeTypeError(){
        throwDomErrorWithCode(24, "InvalidNodeTypeError", "The supplied node is incorrect or has an incorrect ancestor for this operation.");
    }

    public static void throwDataCloneError(){
        throwDomErrorWithCode(25, "DataCloneError", "The object can not be cloned.\t");
    }

    public static void throwEncodingError(){
        // No code is given here, so the DOMException gets code 0 through throwDomErrorNamed and
        // throwDomError. For example, this call ends in new DOMException(0, "EncodingError",
        // message).
        throwDomErrorNamed("EncodingError", "The encoding operation (either encoded or decoding) failed.");
    }

    public static void throwNotReadableError(){
        throwDomErrorNamed("NotReadableError", "The I/O read operation failed.");
    }

    public static void throwUnknownError(){
        throwDomErrorNamed("UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).");
    }

    /**
     * The cause path skips StringHelper.format: the message reaches the DOMException constructor
     * as given, together with innerException.
     */
    public static void throwUnknownErrorCause(final InvalidDataException2 innerException){
        throwDomErrorNamedCause("UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).", innerException);
    }

    /**
     * Code 0 is passed explicitly, matching what throwUnknownErrorCause produces through
     * throwDomErrorCause.
     */
    public static DOMException createUnknownError(final InvalidDataException2 innerException){
        return createDomErrorCause(0, "UnknownError", "The operation failed for an unknown transient reason (e.g. out of memory).", innerException);
    }


    public static void throwConstraintError(){
        throwDomErrorNamed("ConstraintError", "A mutation operation in a transaction failed because a constraint was not satisfied.");
    }

    public static void throwDataError(){
        throwDomErrorNamed("DataError", "Provided data is inadequate.");
    }

    public static void throwTransactionInactiveError(){
        throwDomErrorNamed("TransactionInactiveError", "A request was placed against a transaction which is currently not active, or which is finished.");
    }

    public static void throwReadOnlyError(){
        throwDomErrorNamed("ReadOnlyError", "The mutating operation was attempted in a 'readonly' transaction.");
    }

    public static void throwVersionError(){
        throwDomErrorNamed("VersionError", "An attempt was made to open a database using a lower version than the existing version.");
    }

    public static void throwOperationError(){
        throwDomErrorNamed("OperationError", "The operation failed for an operation-specific reason.");
    }

    public static void throwNotAllowedError(){
        throwDomErrorNamed("NotAllowedError", "The request is not allowed by the user agent or the platform in the current context, possibly because the user denied permission.");
    }

    public static void throwInvalidExpressionError(){
        throwDomErrorWithCode(51, "InvalidExpressionError", "The expression has a syntax error or otherwise is not a legal expression according to the rules of the specific XPathEvaluator or contains specialized extension functions or variables not supported by this implementation.");
    }


    /**
     * Fixes code 0 for errors that are identified only by their type name.
     */
    public static <T> T throwDomError(final String type, final String messageFormat, final Object... objs) {
        return throwDomErrorCode(0, type, messageFormat, objs);
    }

    public static <T> T throwDomErrorCause(final String type, final String messageFormat, final InvalidDataException2 innerException) {
        return throwDomErrorCodeCause(0, type, messageFormat, innerException);
    }

    /**
     * Declared to return T but always ends in a throw, so it fits any return expression. The
     * message is formatted with objs before the exception is built.
     */
    public static <T> T throwDomErrorCode(final int code, final String type, final String messageFormat, final Object... objs) {
        throw createDomError(code, type, StringHelper.format(messageFormat, objs));
    }

    public static <T> T throwDomErrorCodeCause(final int code, final String type, final String message, final InvalidDataException2 cause) {
        throw createDomErrorCause(code, type, message, cause);
    }

    /**
     * Returns the DOMException without throwing it. messageFormat is run through
     * StringHelper.format with objs.
     */
    public static DOMException createDomError(final int code, final String type, final String messageFormat, final Object... objs) {
        return new DOMException(code, type, StringHelper.format(messageFormat, objs));
    }

    public static DOMException createDomErrorCause(final int code, final String type, final String message, final InvalidDataException2 cause) {
        return new DOMException(code, type, message, cause);
    }


    /**
     * Void wrappers over the generic throwers, for callers that use them as statements. No T value
     * is ever produced because the callee throws.
     */
    public static void throwDomErrorNamed(final String type, final String messageFormat, final Object... objs) {
        throwDomError(type, messageFormat, objs);
    }

    public static void throwDomErrorNamedCause(final String type, final String message, final InvalidDataException2 cause) {
        throwDomErrorCause(type, message, cause);
    }

    public static void throwDomErrorWithCode(final int code, final String type, final String messageFormat, final Object... objs) {
        throwDomErrorCode(code, type, messageFormat, objs);
    }

    public static void throwDomErrorWithCodeCause(final int code, final String type, final String message, final InvalidDataException2 cause) {
        throwDomErrorCodeCause(code, type, message, cause);
    }


    /**
     * This helper raises ScriptTypeException, throwReferenceFailure raises
     * ScriptReferenceException and throwRangeFailure raises ScriptRangeException. Each carries the
     * formatted message.
     */
    public static void throwRuntimeScriptError(final String messageFormat, final Object... objs) {
        throw new ScriptTypeException(StringHelper.format(messageFormat, objs));
    }

    public static void throwReferenceFailure(final String messageFormat, final Object... objs) {
        throw new ScriptReferenceException(StringHelper.format(messageFormat, objs));
    }

    public static void throwRangeFailure(final String messageFormat, final Object... objs) {
        throw new ScriptRangeException(StringHelper.format(messageFormat, objs));
    }


    /**
     * Throws NotImplementedException2 with an empty message via throwCustomError.
     */
    public static void throwNotImplemented() {
        throwCustomError(StringHelper.Empty);
    }

    public static <T> T throwOfType(final Class<T> type) {
        return throwCustomTyped(type, StringHelper.Empty);
    }

    public static void throwCustomError(final String messageFormat, final Object... objs) {
        throwCustomTyped(NotImplementedException2.class, StringHelper.format(messageFormat, objs));
    }

    /**
     * Whatever type is passed, the thrown exception is NotImplementedException2. type only binds T
     * for the caller.
     */
    public static <T> T throwCustomTyped(final Class<T> type, final String messageFormat, final Object... objs) {
        throw new NotImplementedException2(StringHelper.format(messageFormat, objs));
    }


    /**
     * Raises ScriptSyntaxException with the formatted message. throwRuntimeScriptError is the
     * helper that raises ScriptTypeException.
     */
    public static void throwTypeFailure(final String messageFormat, final Object... objs) {
        throw new ScriptSyntaxException(StringHelper.format(messageFormat, objs));
    }

}
