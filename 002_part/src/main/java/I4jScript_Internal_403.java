/*
 * Action condition that passes only when executeLauncherAction is true, the run is not unattended,
 * and Util.isMacosInstaller is true. The variable check runs first, so the other checks are only
 * reached when it holds.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_403 extends Script {
    private static final long serialVersionUID = 1;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
        if (context.getBooleanVariable("executeLauncherAction")
                && !context.isUnattended()
                && Util.isMacosInstaller()) {
            return true;
        } else {
            return false;
        }
    }

    protected Object evaluate(Object[] objects) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (InstallAction) objects[1]));
    }
}
