/* Stand-in for the install4j API (the installer host, not served by any registry): only the members the installer scripts call. */
package com.install4j.api.update;

import java.net.URL;

public class UpdateDescriptorEntry {
    private final String newVersion;
    private final long fileSize;
    private final String comment;
    private final URL url;
    private final boolean archive;

    public UpdateDescriptorEntry(String newVersion, long fileSize, String comment, URL url, boolean archive) {
        this.newVersion = newVersion;
        this.fileSize = fileSize;
        this.comment = comment;
        this.url = url;
        this.archive = archive;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getFileSizeVerbose() {
        return fileSize >= 1024 * 1024 ? (fileSize / (1024 * 1024)) + " MB" : (fileSize / 1024) + " KB";
    }

    public String getComment() {
        return comment;
    }

    public URL getURL() {
        return url;
    }

    public boolean isArchive() {
        return archive;
    }
}
