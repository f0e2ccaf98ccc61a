/*
 * Form script that moves the installer forward by one screen through context.goForward, passing
 * both boolean arguments as false. eval returns nothing, so evaluate returns null after making the
 * call.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_416 extends Script {
    private static final long serialVersionUID = 1;

    private void eval(InstallerContext context, FormComponent formComponent, FormEnvironment formEnvironment) throws Exception {
        context.goForward(1, false, false);
    }

    protected Object evaluate(Object[] objects) throws Exception {
        eval((InstallerContext) objects[0], (FormComponent) objects[1], (FormEnvironment) objects[2]);
        return null;
    }
}
