/*
 * Fills a form's memory combo box with heap-size labels and selects a default. Every list starts
 * with 512m and 768m. On non-Windows or 64-bit Windows it adds gigabyte entries up to
 * availableMemory; 32-bit Windows gets at most an extra 1024m. The list order matches the index
 * mapping used for the -Xmx option.
 */
import com.install4j.api.SystemInfo;
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class I4jScript_Internal_395 extends Script {
    private static final long serialVersionUID = 1;

    private void eval(InstallerContext context, FormComponent formComponent, FormEnvironment formEnvironment, JComboBox memoryComboBox) throws Exception {
        List memoryValues = new ArrayList();

        int availableMemory = (Integer) context.getVariable("availableMemory");
        int idx = 0;

        memoryValues.add(idx++, "512m  ");
        memoryValues.add(idx++, "768m  ");

        if (!Util.isWindows() || Util.is64BitWindows()) {
            // Steps are 1000, not 1024. With availableMemory 3500 the loop adds 1G, 2G, 3G and
            // their quarters, which is 12 entries and makes 14 in all.
            for (int megs = 1000; megs < availableMemory; megs += 1000) {
                String gigs = String.valueOf(megs / 1000);
                boolean quart = megs < 4000;    // use quarters until 4Gigs

                memoryValues.add(idx++, gigs + "G");

                if (quart) {
                    String quarter1 = gigs + ".25G";
                    String quarter2 = gigs + ".50G";
                    String quarter3 = gigs + ".75G";

                    memoryValues.add(idx++, quarter1);
                    memoryValues.add(idx++, quarter2);
                    memoryValues.add(idx++, quarter3);
                }
            }
        } else {
            long memoryInMb = SystemInfo.getPhysicalMemory() / 1024 / 1024;
            if (memoryInMb > 1535) {
                memoryValues.add(idx++, "1024m ");
            }
        }

        memoryComboBox.setModel(new DefaultComboBoxModel(memoryValues.toArray()));

        if (!Util.isWindows() || Util.is64BitWindows()) {
            if (availableMemory <= 4000) {
                // idx now equals the item count, so --idx is the last index. With 14 items, 13 *
                // 0.7 = 9.1 rounds to index 9, the 2.75G entry.
                memoryComboBox.setSelectedIndex(Math
                        .round((float) (--idx * 0.7)));
            } else {
                // The 4G label exists here because the loop reached megs = 4000, which is below
                // any availableMemory over 4000.
                memoryComboBox.setSelectedItem("4G");
            }
        } else {
            // On 32-bit Windows the last entry is 1024m when physical memory exceeds 1535 MB,
            // otherwise 768m.
            memoryComboBox.setSelectedIndex(memoryValues.size() - 1);
        }
    }

    protected Object evaluate(Object[] objects) throws Exception {
        eval((InstallerContext) objects[0], (FormComponent) objects[1], (FormEnvironment) objects[2], (JComboBox) objects[3]);
        return null;
    }
}
