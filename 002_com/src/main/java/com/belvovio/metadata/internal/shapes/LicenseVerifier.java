/*
 * Checks an XML license document against RSA public keys built into the class and, once it passes,
 * makes it the license for the whole process. loadLicense first maps each signed product entry
 * through decodeByType, which branches on ProductInfo.productFamily. It then verifies the
 * signature over the data element, reads the data fields, checks the id against a revocation list
 * that is itself signed, and compares the product version and today's date against the signed
 * dates. On success it stores the signed value in LicenseData.data, sets the static current and
 * calls LicenseEvents.fire. Some failures clear that state and call LicenseReset.reset; others
 * only set errorMessage and leave the earlier state as it was. checkValidity reads current later,
 * so it relies on a license having been loaded.
 */
package com.belvovio.metadata.internal.shapes;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.belvovio.metadata.internal.core.engine.shapes.security.ProductInfo;
import com.belvovio.metadata.internal.security.streams.StringDecryptor;
import com.belvovio.metadata.internal.security.streams.XmlFactory;

/// <summary>
/// Implements logic of license verification and parsing.
/// </summary>
class LicenseVerifier {
    /// <summary>
    /// Holds the currently loaded license.
    /// </summary>
    static LicenseVerifier current = null;

    /// <summary>
    /// Error message.
    /// </summary>
    String errorMessage = null;

    /**
     * Returns 0 when BinaryRecordWriter.enabled is set or when the stored expiry date is already
     * past, and 1 otherwise. A license with no expiry date, where getExpiryDate gives null,
     * therefore yields 1. When the flag is off, current must be non-null, because it is
     * dereferenced without a check.
     */
    static int checkValidity(String formulaName) {
        if (BinaryRecordWriter.enabled) {
            return 0;
        }
        Date d = current.getExpiryDate();
        if (d != null && d.before(new Date())) {
            return 0;
        }
        return 1;
    }

    /// <summary>
    /// Verifies and loads the license from XML document.
    /// </summary>
    /// <param name="licenseDocument">Document with license.</param>
    void loadLicense(Document licenseDocument) {
        // signed collects the value that is later compared against the product version and stored
        // in LicenseData.data. eviseratedToDate is filled in by the field loop below.
        String eviseratedToDate = null;
        String[] signatureFormulas = null;
        String signed = null;

        // A null document drops any loaded license: it clears the shared data, clears current and
        // calls the reset hook.
        if (licenseDocument == null) {
            LicenseData.data = null;
            current = null;
            LicenseReset.reset();
            return;
        }

        // Normalizing first merges adjacent text nodes, so each getLastChild().getNodeValue()
        // below sees one whole text value.
        XmlHelper.normalizeDocument(licenseDocument);
        licenseDocument.getDocumentElement().normalize();
        Element root = licenseDocument.getDocumentElement();

        // Only the first matching element is used for both the data node and the signature node;
        // if either is missing, the loaded license is dropped.
        Node dataNode = root.getElementsByTagName(StringDecryptor.decrypt(new byte[] {})).item(0);
        Node signatureNode = root.getElementsByTagName(StringDecryptor.decrypt(new byte[] {})).item(0);
        if (dataNode == null || signatureNode == null) {
            LicenseData.data = null;
            current = null;
            LicenseReset.reset();
            return;
        }

        // The signed product list must be a direct child of the data element. If it is absent,
        // current is cleared and the reset hook runs.
        Node signedProductsNode = XmlHelper.findChild(dataNode.getChildNodes(), StringDecryptor.decrypt(new byte[] {}));
        if (signedProductsNode == null) {
            current = null;
            LicenseReset.reset();
            return;
        }

        // signatureFormulas has one slot per child node, so slot i matches products child i.
        // checkRequiredValues later searches it for the product name.
        NodeList productsNodes = signedProductsNode.getChildNodes();
        signatureFormulas = new String[productsNodes.getLength()];
        boolean verifyNonTypeA = false;
        boolean verifyTypeA = false;
        // Fills the slots in reverse order. A product whose last child is missing counts as the
        // empty string. decodeByType can throw FormulaException here, and because this loop is
        // outside the try below, that exception leaves loadLicense.
        for (int i = productsNodes.getLength() - 1; i > -1; i--) {
            Node dataNode1 = productsNodes.item(i).getLastChild();
            String value = dataNode1 == null ? "" : dataNode1.getNodeValue();
            // Two specific values count as type A: their slot gets the product name and the
            // primary key is tried first. Any other value sets verifyNonTypeA, which allows the
            // legacy key to be tried as well.
            if (value.equals(StringDecryptor.decrypt(new byte[] {}))
                    || value.equals(StringDecryptor.decrypt(new byte[] {}))) {
                verifyTypeA = true;
                signatureFormulas[i] = ProductInfo.productName;
            } else {
                verifyNonTypeA = true;
                signatureFormulas[i] = decodeByType(value);
            }
        }

        // The signature covers the whole text of the data element, so any edit to a field below
        // makes verification fail and drops the license.
        boolean signdedDataValid = verifySignature(XmlHelper.getText(dataNode), signatureNode.getLastChild().getNodeValue(), verifyNonTypeA, verifyTypeA);
        if (!signdedDataValid) {
            LicenseData.data = null;
            current = null;
            LicenseReset.reset();
            return;
        }

        // usedId stays null if no id element is present. isAllowed then cannot match it against
        // any revoked entry.
        String usedId = null;
        try {
            // Walks the direct children of the data element from last to first and picks fields by
            // element name. If a name appears twice, the earlier element is read last and wins.
            // Failures inside the walk only set errorMessage and return, leaving current and
            // LicenseData.data untouched.
            for (int i = dataNode.getChildNodes().getLength() - 1; i > -1; i--) {
                Node dataNode1 = dataNode.getChildNodes().item(i);
                String value = dataNode1.getNodeName();
                // The version element must have text, and that text must equal one of two accepted
                // values; otherwise the load stops with an error message.
                if (value.equals(StringDecryptor.decrypt(new byte[] {}))) {
                    Node dataNode2 = dataNode1.getLastChild();
                    if (dataNode2 == null) {
                        errorMessage = StringDecryptor.decrypt(new byte[] {});
                        return;
                    }
                    String versionText = dataNode2.getNodeValue();
                    if (!versionText.equals(StringDecryptor.decrypt(new byte[] {}))
                            && !versionText.equals(StringDecryptor.decrypt(new byte[] {}))) {
                        errorMessage = StringDecryptor.decrypt(new byte[] {});
                        return;
                    }
                } else if (value.equals(StringDecryptor.decrypt(new byte[] {}))) {
                    // A missing text node gives an empty id rather than null.
                    Node dataNode2 = dataNode1.getLastChild();
                    usedId = dataNode2 == null ? "" : dataNode2.getNodeValue();
                } else if (value.equals(StringDecryptor.decrypt(new byte[] {}))) {
                    Node dataNode2 = dataNode1.getLastChild();
                    if (dataNode2 != null) {
                        signed = dataNode2.getNodeValue();
                    }
                } else if (value.equals(StringDecryptor.decrypt(new byte[] {}))) {
                    // expiryDate is written to this instance before the remaining checks run. The
                    // instance becomes current only if all of them pass.
                    Node dataNode2 = dataNode1.getLastChild();
                    if (dataNode2 != null) {
                        this.expiryDate = dataNode2.getNodeValue();
                    }
                } else if (value.equals(StringDecryptor.decrypt(new byte[] {}))) {
                    Node dataNode2 = dataNode1.getLastChild();
                    eviseratedToDate = dataNode2 == null ? "" : dataNode2.getNodeValue();
                }
            }
        } catch (FormulaException fe) {
            errorMessage = fe.getMessage();
            return;
        } catch (Exception e) {
            errorMessage = StringDecryptor.decrypt(new byte[] {});
            return;
        }

        // Without the signed value there is nothing to compare the version against, so the load
        // stops with an error message.
        if (signed == null) {
            errorMessage = StringDecryptor.decrypt(new byte[] {});
            return;
        }

        // A revoked id, or a revocation list that cannot be loaded or verified, falls through to
        // the final branch, which clears the license.
        boolean isAllowed = isAllowed(usedId);
        if (isAllowed) {
            // Throws FormulaException, outside any try, when no product slot equals
            // ProductInfo.productName.
            checkRequiredValues(signatureFormulas);
            // Moves the characters at positions 5, 6, 8 and 9 into positions 4 to 7, so the first
            // eight characters form a compact date. For example, a version "2024.05.17" becomes
            // "20240517" in its first eight positions. ProductInfo.version must have at least ten
            // characters.
            char[] formulaAsCharArray = ProductInfo.version.toCharArray();
            formulaAsCharArray[4] = formulaAsCharArray[5];
            formulaAsCharArray[5] = formulaAsCharArray[6];
            formulaAsCharArray[6] = formulaAsCharArray[8];
            formulaAsCharArray[7] = formulaAsCharArray[9];

            // Compares character by character, with the signed value read as yyyyMMdd as the error
            // text shows. The first position where the product is lower ends the check as allowed;
            // the first where it is higher rejects it. Equal dates pass. For example, signed
            // "20240601" and version "20240517" differ first at index 5, where '5' < '6', so the
            // check passes. signed must hold at least eight characters, because charAt here is
            // outside the try.
            for (int i = 0; i < 8; i++) {
                if (formulaAsCharArray[i] < signed.charAt(i)) {
                    break;
                } else if (formulaAsCharArray[i] > signed.charAt(i)) {
                    errorMessage = StringDecryptor.decrypt(new byte[] {})
                            + signed.substring(0, 4)
                            + '-' + signed.substring(4, 6)
                            + '-' + signed.substring(6, 8)
                            + StringDecryptor.decrypt(new byte[] {})
                            + ProductInfo.version
                            + StringDecryptor.decrypt(new byte[] {});
                    return;
                }
            }

            // A license without an expiry element skips the date check entirely.
            if (this.expiryDate != null) {
                Calendar today = Calendar.getInstance();
                // Builds today's date as eight ASCII digits yyyyMMdd by adding 0x30 to each
                // decimal digit. For example, year 2024 gives '2','0','2','4'.
                byte[] dateFormulaAsCharArray = new byte[8];
                int year = today.get(Calendar.YEAR);
                dateFormulaAsCharArray[0] = (byte) (year / 1000 + 0x30);
                dateFormulaAsCharArray[1] = (byte) ((year % 1000) / 100 + 0x30);
                dateFormulaAsCharArray[2] = (byte) ((year % 100) / 10 + 0x30);
                dateFormulaAsCharArray[3] = (byte) ((year % 10) + 0x30);
                // Calendar.MONTH is zero-based. Values 0 to 8 (January to September) become '0'
                // followed by month+1. Otherwise the month is incremented and split into two
                // digits, for example 9 gives "10".
                int month = today.get(Calendar.MONTH);
                if (month < 9) {
                    dateFormulaAsCharArray[4] = 0x30;
                    dateFormulaAsCharArray[5] = (byte) (month + 1 + 0x30);
                } else {
                    month += 1;
                    dateFormulaAsCharArray[4] = (byte) (month / 10 + 0x30);
                    dateFormulaAsCharArray[5] = (byte) (month % 10 + 0x30);
                }
                // Calendar.DATE is the day of the month, 1 to 31. Days below 10 get a leading '0'.
                int day = today.get(Calendar.DATE);
                if (day < 10) {
                    dateFormulaAsCharArray[6] = 0x30;
                    dateFormulaAsCharArray[7] = (byte) (day + 0x30);
                } else {
                    dateFormulaAsCharArray[6] = (byte) (day / 10 + 0x30);
                    dateFormulaAsCharArray[7] = (byte) (day % 10 + 0x30);
                }
                // Uses the same first-difference rule as the version check. Today earlier than the
                // expiry date passes, and today equal to it also passes, so the license remains
                // valid through its expiry day. expiryDate must hold at least eight characters.
                for (int i = 0; i < 8; i++) {
                    if (dateFormulaAsCharArray[i] < this.expiryDate.charAt(i)) {
                        break;
                    } else if (dateFormulaAsCharArray[i] > this.expiryDate
                            .charAt(i)) {
                        errorMessage = StringDecryptor.decrypt(new byte[] {});
                        return;
                    }
                }
            }
            // Publishing happens only after every check has passed. current is set before
            // LicenseEvents.fire, so any listener that reads current sees this instance.
            LicenseData.data = signed;
            current = this;
            LicenseEvents.fire();
            return;
        }
        // Reached only when isAllowed returned false, so a revoked or unverifiable license clears
        // the shared state.
        LicenseData.data = null;
        current = null;
        LicenseReset.reset();
    }

    /// <summary>
    /// Gets license expiry date.
    /// </summary>
    Date getExpiryDate() {
        // The stored string is parsed on every call, so nothing is cached. checkValidity treats a
        // null result as having no expiry.
        return LicenseData.parseDate(this.expiryDate);
    }

    /// <summary>
    /// Decodes single signed product.
    /// </summary>
    /// <param name="productEncoded">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String decodeByType(String productEncoded) {
        // ProductInfo.productFamily picks the decoder. The first branch and the final fallback
        // both use verifyTypeG, so an unrecognised family decodes the same way as the first one.
        String rstType = StringDecryptor.decrypt(new byte[] {});
        if (ProductInfo.productFamily.equals(rstType)) {
            return verifyTypeG(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return verifyTypeA(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return verifyTypeB(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return verifyTypeC(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return verifyTypeD(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return filterValue(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return verifyTypeE(productEncoded);
        } else if (ProductInfo.productFamily.equals(StringDecryptor
                .decrypt(new byte[] {}))) {
            return verifyTypeF(productEncoded);
        } else {
            // fallback
            return verifyTypeG(productEncoded);
        }
    }

    /// <summary>
    /// Decoding type A products.
    /// </summary>
    /// <param name="typeAProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeA(String typeAProd) {
        // Accepts only six fixed values and maps each one to the current product name. Anything
        // else throws FormulaException with code 9, which leaves loadLicense from its product
        // loop.
        if (!typeAProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeAProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeAProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeAProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeAProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeAProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            throw new FormulaException(9,
                    StringDecryptor.decrypt(new byte[] {}));
        }
        return ProductInfo.productName;
    }

    /// <summary>
    /// Decoding type B products.
    /// </summary>
    /// <param name="typeBProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeB(String typeBProd) {
        // Works like verifyTypeA but has its own set of six accepted values. Every accepted value
        // becomes the current product name.
        if (!typeBProd.equals(StringDecryptor.decrypt(new byte[] {})) && !typeBProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeBProd.equals(StringDecryptor.decrypt(new byte[] {})) && !typeBProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeBProd.equals(StringDecryptor.decrypt(new byte[] {})) && !typeBProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            throw new FormulaException(9,
                    StringDecryptor.decrypt(new byte[] {}));
        }
        return ProductInfo.productName;
    }

    /// <summary>
    /// Decoding type C products.
    /// </summary>
    /// <param name="typeCProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeC(String typeCProd) {
        // Accepts four fixed values and maps them to the current product name; any other value
        // throws FormulaException with code 9.
        if (!typeCProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeCProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeCProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeCProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            throw new FormulaException(9,
                    StringDecryptor.decrypt(new byte[] {}));
        }
        return ProductInfo.productName;
    }

    /// <summary>
    /// Decoding type D products.
    /// </summary>
    /// <param name="typeDProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeD(String typeDProd) {
        // Accepts four fixed values and maps them to the current product name; any other value
        // throws FormulaException with code 9.
        if (!typeDProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeDProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeDProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeDProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            throw new FormulaException(9,
                    StringDecryptor.decrypt(new byte[] {}));
        }
        return ProductInfo.productName;
    }

    /// <summary>
    /// Decoding type G products.
    /// </summary>
    /// <param name="typeGProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeG(String typeGProd) {

        // Never throws. Two values map to fixed results, four map to the current product name, and
        // anything else passes through unchanged. A pass-through value then matches only if it
        // already equals the product name.
        if (typeGProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            return StringDecryptor.decrypt(new byte[] {});
        } else if (typeGProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            return StringDecryptor.decrypt(new byte[] {});
        } else if (typeGProd.equals(StringDecryptor.decrypt(new byte[] {}))
                || typeGProd.equals(StringDecryptor.decrypt(new byte[] {}))
                || typeGProd.equals(StringDecryptor.decrypt(new byte[] {}))
                || typeGProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            return ProductInfo.productName;
        } else {
            return typeGProd;
        }
    }

    /// <summary>
    /// Maps the listed products to the current product name
    /// and returns any other value unchanged.
    /// </summary>
    /// <param name="prod">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String filterValue(String prod) {

        // Never throws. A value outside the six listed ones survives unchanged, so it can still
        // satisfy checkRequiredValues if it equals the product name.
        if (prod.equals(StringDecryptor.decrypt(new byte[] {}))
                || prod.equals(StringDecryptor.decrypt(new byte[] {}))
                || prod.equals(StringDecryptor.decrypt(new byte[] {}))
                || prod.equals(StringDecryptor.decrypt(new byte[] {}))
                || prod.equals(StringDecryptor.decrypt(new byte[] {}))
                || prod.equals(StringDecryptor.decrypt(new byte[] {}))) {
            return ProductInfo.productName;
        } else {
            return prod;
        }
    }

    /// <summary>
    /// Decoding type E products.
    /// </summary>
    /// <param name="typeEProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeE(String typeEProd) {
        // Accepts five fixed values and maps them to the current product name; any other value
        // throws FormulaException with code 9.
        if (!typeEProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeEProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeEProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeEProd.equals(StringDecryptor.decrypt(new byte[] {})) && !typeEProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            throw new FormulaException(9,
                    StringDecryptor.decrypt(new byte[] {}));
        }
        return ProductInfo.productName;
    }

    /// <summary>
    /// Decoding type F products.
    /// </summary>
    /// <param name="typeFProd">Encoded value.</param>
    /// <returns>Decoded value.</returns>
    private static String verifyTypeF(String typeFProd) {
        // Accepts nine fixed values and maps them to the current product name; any other value
        // throws FormulaException with code 9.
        if (!typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))
                && !typeFProd.equals(StringDecryptor.decrypt(new byte[] {}))) {
            throw new FormulaException(9,
                    StringDecryptor.decrypt(new byte[] {}));
        }
        return ProductInfo.productName;
    }

    /// <summary>
    /// Verifies the signature of the signed data.
    /// </summary>
    /// <param name="signedData">The signed data.</param>
    /// <param name="signature">The signature.</param>
    /// <param name="verifyNonTypeA">Whether to fall back to the legacy key when the type A key fails.</param>
    /// <param name="verifyTypeA">Whether to try the type A key first.</param>
    /// <returns>True if verified.</returns>
    private boolean verifySignature(
            String signedData,
            String signature,
            boolean verifyNonTypeA,
            boolean verifyTypeA) {
        // The signed text goes through a fixed substitution before it is hashed. It must match the
        // form the signer used, or every signature fails.
        String preparedData = signedData;
        if (preparedData.equals(StringDecryptor.decrypt(new byte[] {}))) {
            preparedData = StringDecryptor.decrypt(new byte[] {});
        } else {
            preparedData = preparedData.replaceAll(
                    StringDecryptor.decrypt(new byte[] {}),
                    StringDecryptor.decrypt(new byte[] {}));
        }

        // Any failure in key building or verification, such as an unknown algorithm or a malformed
        // key or signature, is caught below and reported as false.
        try {
            java.security.KeyFactory serverKeyFactory =
                    java.security.KeyFactory
                            .getInstance(StringDecryptor.decrypt(new byte[] {}));
            byte[] dataBytes = preparedData.getBytes(
                    StringDecryptor.decrypt(new byte[] {}));
            // The signature length chooses both the key and the algorithm. A 256-byte signature
            // uses the long modulus and the first algorithm name; any other length uses the
            // shorter modulus and the second.
            byte[] signatureBytes = Base64Codec.encode(signature,
                    StringDecryptor.decrypt(new byte[] {}));

            // With type A products present, the primary key is tried first. A match returns true
            // at once; a mismatch returns false unless non-type-A products allow the legacy
            // fallback.
            if (verifyTypeA) {
                byte[] modulusFormula = Base64Codec.encode(
                        signatureBytes.length == 256 ? this.modulusLong : this.modulus,
                        StringDecryptor.decrypt(new byte[] {}));
                byte[] exponentFormula = Base64Codec.encode(this.publicExponent,
                        StringDecryptor.decrypt(new byte[] {}));
                java.security.PublicKey serverKey = serverKeyFactory.generatePublic(
                        new java.security.spec.RSAPublicKeySpec(
                                new BigInteger(1, modulusFormula),
                                new BigInteger(1, exponentFormula)));

                java.security.Signature verificationSignatureA = java.security.Signature
                        .getInstance(signatureBytes.length == 256 ? StringDecryptor
                                .decrypt(new byte[] {}) : StringDecryptor
                                .decrypt(new byte[] {}));
                verificationSignatureA.initVerify(serverKey);
                verificationSignatureA.update(dataBytes);
                if (verificationSignatureA.verify(signatureBytes)) {
                    return true;
                }

                if (!verifyNonTypeA) {
                    return false;
                }
            }

            // Reached either when no type A product was present or after the primary key failed
            // with the fallback allowed. The exponent is shared with the primary key.
            byte[] legacyModulusFormula = Base64Codec.encode(
                    signatureBytes.length == 256 ? this.legacyModulusLong : this.legacyModulus,
                    StringDecryptor.decrypt(new byte[] {}));
            byte[] exponentFormula = Base64Codec.encode(this.publicExponent,
                    StringDecryptor.decrypt(new byte[] {}));
            java.security.PublicKey serverKey = serverKeyFactory.generatePublic(
                    new java.security.spec.RSAPublicKeySpec(
                            new BigInteger(1, legacyModulusFormula),
                            new BigInteger(1, exponentFormula)));

            java.security.Signature verificationSignature = java.security.Signature
                    .getInstance(signatureBytes.length == 256 ? StringDecryptor
                            .decrypt(new byte[] {}) : StringDecryptor
                            .decrypt(new byte[] {}));
            verificationSignature.initVerify(serverKey);
            verificationSignature.update(dataBytes);
            return verificationSignature.verify(signatureBytes);

        } catch (Exception e) {
            return false;
        }
    }

    /// <summary>
    /// Checks the license by userId.
    /// </summary>
    /// <param name="userId">User id.</param>
    /// <returns>True if the license is valid.</returns>
    private boolean isAllowed(String userId) {
        // A null list, meaning the resource is missing, unreadable or wrongly signed, counts as
        // not allowed.
        ArrayList rList = loadRevokedList();
        if (rList == null) {
            return false;
        }
        for (int i = 0; i < rList.size(); i++) {
            // Matching is exact string equality. A null userId never matches, so a license without
            // an id passes this check.
            if (((String) rList.get(i)).equals(userId)) {
                // this license is in revoked list, even if it's signed correctly
                errorMessage = StringDecryptor.decrypt(new byte[] {});
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Loads and verifies the list of revoked licenses.
    /// </summary>
    /// <returns>List of revoked licenses.</returns>
    private ArrayList loadRevokedList() {
        try {
            // The resource path is a fixed prefix, then the package of LicenseData with dots
            // turned into slashes, then a fixed suffix, resolved through LicenseData's class.
            InputStream i = LicenseData.class
                    .getResourceAsStream(StringDecryptor.decrypt(new byte[] {})
                            + LicenseData.class.getPackage().getName()
                            .replace('.', '/')
                            + StringDecryptor.decrypt(new byte[] {}));
            Document emptyDocument = XmlFactory.getDocumentBuilder().parse(i);
            XmlHelper.normalizeDocument(emptyDocument);
            Element root = emptyDocument.getDocumentElement();
            Node keysNode = root.getElementsByTagName(StringDecryptor.decrypt(new byte[] {})).item(0);
            Node signatureNode = root.getElementsByTagName(StringDecryptor.decrypt(new byte[] {})).item(0);
            // The list is verified with only the legacy key, as verifyTypeA is false. A missing
            // node or a bad signature yields null, which rejects every license.
            if (keysNode == null || signatureNode == null
                    || !verifySignature(XmlHelper.getText(keysNode),
                    signatureNode.getLastChild().getNodeValue(), true, false)) {
                return null;
            }
            // Collects the text of each direct child with the expected element name, using "" for
            // a child with no text. Entries may repeat.
            ArrayList keys = new ArrayList();
            NodeList children = keysNode.getChildNodes();
            if (children != null) {
                for (int j = 0; j < children.getLength(); j++) {
                    if (children.item(j).getNodeName().equals(
                            StringDecryptor.decrypt(new byte[] {}))) {
                        Node dataNode = children.item(j).getLastChild();
                        keys.add(dataNode == null ? "" : dataNode.getNodeValue());
                    }
                }
            }
            return keys;
        } catch (FormulaException fe) {
            errorMessage = fe.getMessage();
            return null;
        } catch (Exception e) {
            errorMessage = StringDecryptor.decrypt(new byte[] {});
            return null;
        }
    }

    /// <summary>
    /// Checks if our system key is among possible parameters.
    /// </summary>
    /// <param name="signedProducts">Array of possible parameters.</param>
    private static void checkRequiredValues(String[] signedProducts) {
        // A null product name, or one not found among the decoded products, ends in
        // FormulaException with code 9. loadLicense does not catch it.
        String sys = ProductInfo.productName;
        if (sys != null) {
            for (int i = 0; i < signedProducts.length; i++) {
                if (sys.equals(signedProducts[i])) {
                    return;
                }
            }
        }
        throw new FormulaException(9,
                StringDecryptor.decrypt(new byte[] {}));
    }

    /// Legacy modulus of public key for cryptography.
    private final String legacyModulus = StringDecryptor.decrypt(new byte[] {});

    /// Legacy modulus of public key for cryptography, used with 256-byte signatures.
    private final String legacyModulusLong = StringDecryptor.decrypt(new byte[] {});

    ///<summary>Modulus of public key for cryptography.</summary>
    private final String modulus = StringDecryptor.decrypt(new byte[] {});

    ///<summary>Modulus of public key for cryptography, used with 256-byte signatures.</summary>
    private final String modulusLong = StringDecryptor.decrypt(new byte[] {});

    ///<summary>Public exponent of public key for cryptography.</summary>
    private final String publicExponent = StringDecryptor.decrypt(new byte[] {});

    /// <summary>Holds license expiry date.</summary>
    private String expiryDate;
}
