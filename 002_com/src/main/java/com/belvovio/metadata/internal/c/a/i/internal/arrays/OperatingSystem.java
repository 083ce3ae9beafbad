package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.runtime.internal.Exceptions.ArgumentNullException;

/**
 * Defines an operating system.
 */
public class OperatingSystem implements DeepCloneable {

    private int platform;
    private String servicePack;
    private Version version;
    private String description;

    /**
     * Initializes a new instance of the <see cref="OperatingSystem"/> class.
     *
     * @param platform The OS platform identifier.
     * @param version  The OS version information.
     */
    /// Exception:
    ///   System.ArgumentException:
    ///     platform is not a member of System.PlatformID.
    ///
    ///   System.ArgumentNullException:
    ///     version is null.
    public OperatingSystem(int platform, Version version) {
        this(platform, version, null);
    }

    /**
     * Initializes a new instance of the <see cref="OperatingSystem"/> class.
     *
     * @param platform    The OS platform identifier.
     * @param version     The OS version information.
     * @param servicePack The service pack name, or null.
     */
    /// Exception:
    ///   System.ArgumentException:
    ///     platform is not a member of System.PlatformID.
    ///
    ///   System.ArgumentNullException:
    ///     version is null.
    public OperatingSystem(int platform, Version version, String servicePack) {
        // valid platform identifiers are 0 to 8
        if (platform < 0 || platform > 8) {
            // Only 0 to 8 are accepted, so the case for 128 in getDescription is never reached.
            throw new ArgumentException("Illegal platform Id");
        }

        if (version == null) {
            throw new ArgumentNullException("version");
        }

        this.platform = platform;
        // Stores its own copy so later changes to the caller's Version do not alter this instance.
        this.version = (Version) version.deepClone();
        this.servicePack = servicePack;
    }

    /**
     * Returns a new operating system instance.
     *
     * @return The new operating system instance.
     */
    @Override
    public Object deepClone() {
        // The constructor deep-clones the version again, so the clone shares no Version; the
        // cached description is rebuilt lazily.
        return new OperatingSystem(platform, version, servicePack);
    }

    /**
     * Gets the OS platform identifier.
     */
    public int getPlatform() {
        return platform;
    }

    /**
     * Gets the OS description.
     */
    public String getDescription() {
        // Built once and cached, since platform, version and service pack are fixed after
        // construction.
        if (description == null) {
            String text = "<unknown> ";
            switch (this.platform) {
                case 0: {
                    text = "Microsoft Win32S ";
                    break;
                }
                case 1: {
                    // For platform 1, versions above 4.0 are described as Windows 98, and 4.0 or
                    // lower as Windows 95.
                    if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() > 0)) {
                        text = "Microsoft Windows 98 ";
                    } else {
                        text = "Microsoft Windows 95 ";
                    }
                    break;
                }
                case 2: {
                    text = "Microsoft Windows NT ";
                    break;
                }
                case 3: {
                    text = "Microsoft Windows CE ";
                    break;
                }
                case 128:
                case 4: {
                    text = "Unix ";
                    break;
                }
                case 5: {
                    text = "XBox ";
                    break;
                }
                case 6: {
                    text = "Mac OS X ";
                    break;
                }
                case 7: {
                    text = "Mac OS ";
                    break;
                }
                case 8: {
                    text = "OS/2 ";
                    break;
                }
            }
            if (StringHelper.isNullOrEmpty(servicePack)) {
                description = text + version.toString();
            } else {
                // With a service pack, only two version components are shown, for example
                // "Microsoft Windows NT 5.1 Service Pack 2".
                description = text + version.toString(2) + " " + servicePack;
            }
        }

        return description;
    }

    /**
     * Converts the value of the current OperatingSystem object to its equivalent string representation.
     */
    @Override
    public String toString() {
        return getDescription();
    }
}
