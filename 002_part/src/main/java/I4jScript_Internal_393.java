import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_393 extends Script {

    private static final long serialVersionUID = 1;

    private Object eval(InstallerContext context, InstallAction action)
            throws Exception {
        int selectedMemory = (Integer) context
                .getVariable("selectedMemory");
        String memString = "";

        switch (selectedMemory) {
        case -16:
            int memoryInGb = (selectedMemory + 2) / 4;
            int quarters = (selectedMemory + 2) % 4;
            String memoryInQuarterGb = "";
            if (quarters > 1) {
                memoryInQuarterGb = "" + (new Double(quarters).doubleValue() / 4d);
            }
            memString = "" + memoryInGb + "." + memoryInQuarterGb + "G";
            break;
        case 0:
            memString = "512m";
            break;
        case 1:
            memString = "768m";
            break;
        default:
            memoryInGb = selectedMemory > 14 ? selectedMemory - 10 : (selectedMemory + 2) / 4;
            memString = "" + memoryInGb + "G";
        }

        return "-Xmx" + memString;
    }

    protected Object evaluate(Object[] objects) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) objects[0],
                (InstallAction) objects[1]));
    }
}
