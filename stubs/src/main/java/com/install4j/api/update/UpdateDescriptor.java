/* Stand-in for the install4j API (the installer host, not served by any registry): only the members the installer scripts call. */
package com.install4j.api.update;

import java.util.List;

/** The updates on offer for an installed version. */
public class UpdateDescriptor {
    private final String installedVersion;
    private final List<UpdateDescriptorEntry> entries;

    public UpdateDescriptor(String installedVersion, List<UpdateDescriptorEntry> entries) {
        this.installedVersion = installedVersion;
        this.entries = entries;
    }

    /** The newest entry whose version is above the installed one, or null. */
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        UpdateDescriptorEntry best = null;
        for (UpdateDescriptorEntry entry : entries) {
            if (compare(entry.getNewVersion(), installedVersion) > 0
                    && (best == null || compare(entry.getNewVersion(), best.getNewVersion()) > 0)) {
                best = entry;
            }
        }
        return best;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
