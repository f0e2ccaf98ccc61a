/* Stand-in for the install4j API (the installer host, not served by any registry): only the members the installer scripts call. */
package com.install4j.api.context;

import java.io.File;

public interface InstallerContext {
    Object getVariable(String name);

    void setVariable(String name, Object value);

    boolean getBooleanVariable(String name);

    File getInstallationDirectory();

    boolean isUnattended();

    boolean goForward(int screens, boolean checkCondition, boolean executeActions);
}
