/* Stand-in for the install4j API (the installer host, not served by any registry): only the members the installer scripts call. */
package com.install4j.api.screens;

public interface InstallerScreen {
}
