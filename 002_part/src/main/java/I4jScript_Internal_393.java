/*
 * Turns the selectedMemory index into a JVM -Xmx option. The indices follow the order of the
 * memory combo box list: 512m, 768m, then each whole gigabyte followed by three quarter steps
 * while below 4G.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_393 extends Script {

    private static final long serialVersionUID = 1;

    private Object eval(InstallerContext context, InstallAction action)
            throws Exception {
        // Unboxing throws a NullPointerException if selectedMemory is unset.
        int selectedMemory = (Integer) context
                .getVariable("selectedMemory");
        String memString = "";

        switch (selectedMemory) {
        case 3: case 4: case 5: case 7: case 8: case 9: case 11: case 12: case 13:
            // the quarter sizes below 4G; -Xmx takes whole numbers only
            int memoryInGb = (selectedMemory + 2) / 4;
            int quarters = (selectedMemory + 2) % 4;
            memString = "" + (memoryInGb * 1024 + quarters * 256) + "m";
            break;
        case 0:
            memString = "512m";
            break;
        case 1:
            memString = "768m";
            break;
        default:
            // Below 15, every fourth index from 2 is a whole gigabyte (2 gives 1G, 14 gives 4G).
            // From 15 on the list has one entry per gigabyte, so 15 gives 5G.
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
