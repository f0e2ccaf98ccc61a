/*
 * Screen condition that looks up an application registered in the chosen installation directory.
 * It returns true only when none is found. When one is found, it sets
 * sys.confirmedUpdateInstallation to true and returns false.
 */
import com.install4j.api.ApplicationRegistry;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_386 extends Script {
    private static final long serialVersionUID = 1;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        ApplicationRegistry.ApplicationInfo applicationInfo = ApplicationRegistry.getApplicationInfoByDir(context.getInstallationDirectory());
        if (applicationInfo == null) {
            return true;
        } else {
            // Other scripts here read this flag to tell an update over an existing registration
            // from a fresh installation, so it must be set before they run.
            context.setVariable("sys.confirmedUpdateInstallation", true);
            return false;
        }
    }

    protected Object evaluate(Object[] objects) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallerScreen) objects[1]));
    }
}
