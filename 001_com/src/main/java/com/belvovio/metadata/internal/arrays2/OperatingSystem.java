/*
 * Holds a platform id, its own copy of a version and an optional description, and builds a
 * readable label from them on first request. getDisplayText picks a platform label from the id. It
 * then joins that label with either a V<major>R<minor> form or the version's own text, plus the
 * description. The result is cached, so later calls and toString reuse it.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;

public class OperatingSystem implements LayoutHelper {
    private int platformId;
    private String description;

    private ProductVersion version;
    private String displayText;
    private boolean useVersionFormat;

    public OperatingSystem(int platformId, ProductVersion version) {
        this(platformId, version, null);
    }

    /**
     * Ids outside 0..9 and a null version are rejected before any field is set. The version is
     * deep-cloned, so later changes to the caller's object do not reach this instance.
     */
    public OperatingSystem(int platform, ProductVersion version, String description) {
        if (platform < 0 || platform > 9) {
            throw new ArgumentException("Illegal platform Id");
        }

        if (version == null) {
            throw new ArgumentNullException("version");
        }

        this.platformId = platform;
        this.version = (ProductVersion)version.deepClone();
        this.description = description;
    }

    @Override
    public Object deepClone() {
        // Rebuilding through the constructor clones the version again and leaves displayText
        // unset, so the copy computes its own label. useVersionFormat has to be copied by hand
        // because no constructor takes it.
        OperatingSystem clone = new OperatingSystem(this.platformId, this.version, this.description);
        clone.useVersionFormat = this.useVersionFormat;
        return (Object)clone;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public String getDescription() {
        return this.description == null ? StringUtils.Empty : this.description;
    }

    public ProductVersion getVersion() {
        return this.version;
    }

    public String getDisplayText() {
        // The label is built only once; changing useVersionFormat after the first call does not
        // alter the cached text.
        if (this.displayText == null) {
            String os;
            int i = this.platformId;
            switch (i) {
                case 0:
                    os = "Microsoft Win32S ";
                    break;
                case 1:
                    // Picks the first label for versions up to 4.0 and the second label above
                    // that: 3.5 or 4.0 takes the first branch, while 4.10 or 5.0 takes the second.
                    if (this.version.getMajor() <= 4 && (this.version.getMajor() != 4 || this.version.getMinor() <= 0)) {
                        os = "Microsoft Windows 95 ";
                        break;
                    } else {
                        os = "Microsoft Windows 98 ";
                        break;
                    }
                case 2:
                    os = "Microsoft Windows NT ";
                    break;
                case 3:
                    os = "Microsoft Windows CE ";
                    break;
                case 4:
                case 128:
                    os = "Unix ";
                    break;
                case 5:
                    os = "XBox ";
                    break;
                case 6:
                    os = "Mac OS X ";
                    break;
                case 7:
                    os = "Mac OS ";
                    break;
                case 8:
                    os = "OS/2 ";
                    break;
                case 9:
                    os = "IBM i ";
                    break;
                default:
                    os = "<unknown> ";
                    break;
            }

            if (this.useVersionFormat) {
                // With major 7 and minor 3 the version part reads "V7R3"; the description follows
                // after a space only when it is non-empty.
                String result = os + StringUtils.format("V{0}R{1}", new Object[]{Integer.valueOf(this.version.getMajor()), Integer.valueOf(this.version.getMinor())});
                this.displayText = StringUtils.isNullOrEmpty(this.description) ? result : result + " " + this.description;
            }
            else if (StringUtils.isNullOrEmpty(this.description)) {
                this.displayText = os + this.version.toString();
            } else {
                this.displayText = os + this.version.toString(2) + " " + this.description;
            }
        }

        return this.displayText;
    }

    protected void setUseVersionFormat(boolean value) {
        this.useVersionFormat = value;
    }

    @Override
    public String toString() {
        return this.getDisplayText();
    }
}
