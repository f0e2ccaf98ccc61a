/*
 * Form component condition that always returns false, whatever context, form component,
 * environment and combo box it receives. evaluate casts the four arguments in that order and wraps
 * the constant result.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JComboBox;

public class I4jScript_Internal_396 extends Script {
    private static final long serialVersionUID = 1;

    private boolean eval(InstallerContext context, FormComponent formComponent, FormEnvironment formEnvironment, JComboBox memoryComboBox) throws Exception {
        return false;
    }

    protected Object evaluate(Object[] objects) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0], (FormComponent) objects[1], (FormEnvironment) objects[2], (JComboBox) objects[3]));
    }
}
