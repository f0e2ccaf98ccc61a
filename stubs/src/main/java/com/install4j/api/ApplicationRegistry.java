/* Stand-in for the install4j API (the installer host, not served by any registry): only the members the installer scripts call. */
package com.install4j.api;

import java.io.File;

public class ApplicationRegistry {
    /** An installation found in a folder; the folder holds one when it has the installer's .install4j folder. */
    public static class ApplicationInfo {
        private final File installationDirectory;

        public ApplicationInfo(File installationDirectory) {
            this.installationDirectory = installationDirectory;
        }

        public File getInstallationDirectory() {
            return installationDirectory;
        }
    }

    public static ApplicationInfo getApplicationInfoByDir(File dir) {
        return dir != null && new File(dir, ".install4j").isDirectory() ? new ApplicationInfo(dir) : null;
    }
}
