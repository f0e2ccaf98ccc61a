/*
 * Runs numbered install4j scripts through ScriptRunner and checks their results against variables
 * set on the runner. A runner keeps its variables between runs, so within each test the order of
 * setVariable and run calls builds the state a script sees. The tests cover the memory and stack
 * JVM options, the update check and the update's details, whether the launcher runs, and whether a
 * directory already holds an installation.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.ScriptRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class InstallerScriptsTest {

    @Test
    public void memoryChainGivesTheJvmOptionOfTheChosenEntry() throws Exception {
        ScriptRunner installer = new ScriptRunner();
        // Only the sign of this Integer result is checked.
        Integer physical = (Integer) installer.run(391);
        assertTrue(physical > 0);
        // With availableMemory at 9000, 395 picks "4G" and 393 then gives the matching -Xmx
        // option.
        installer.setVariable("availableMemory", 9000);
        assertEquals("4G", installer.run(395));
        assertEquals("-Xmx4G", installer.run(393));
        // every whole size offered by 395 maps to the same -Xmx in 393
        String[] offered = {"512m", "768m", "1G", null, null, null, "2G", null, null, null, "3G", null, null, null,
                "4G", "5G", "6G", "7G", "8G"};
        // Positions holding null are skipped; each other index, set as selectedMemory, must give
        // -Xmx plus the size at that position, e.g. index 6 gives -Xmx2G.
        for (int index = 0; index < offered.length; index++) {
            if (offered[index] != null) {
                installer.setVariable("selectedMemory", index);
                assertEquals("-Xmx" + offered[index], installer.run(393));
            }
        }
        installer.setVariable("stackSize", 2048);
        assertEquals("-Xss2048k", installer.run(394));
    }

    @Test
    public void updateFlowOffersOnlyANewerVersion() throws Exception {
        ScriptRunner installer = new ScriptRunner();
        // The entry's size is 3 * 1024 * 1024 = 3145728 bytes, which 409 shows as "3 MB".
        UpdateDescriptorEntry entry = new UpdateDescriptorEntry("3.2.0", 3 * 1024 * 1024, "Fixes",
                new URL("http://127.0.0.1:8080/jmars.sh"), false);
        installer.setVariable("updateDescriptor", new UpdateDescriptor("3.1.9", Arrays.asList(entry)));
        installer.run(406);
        assertEquals(true, installer.run(407));
        assertEquals(false, installer.run(414));
        assertEquals("3.2.0", installer.run(408));
        assertEquals("3 MB", installer.run(409));
        assertEquals("http://127.0.0.1:8080/jmars.sh", installer.run(412));
        // Once the current version equals the entry's version, 406 returns null and 414 turns
        // true.
        installer.setVariable("updateDescriptor", new UpdateDescriptor("3.2.0", Arrays.asList(entry)));
        assertNull(installer.run(406));
        assertEquals(true, installer.run(414));
        assertEquals(false, installer.run(415));
    }

    @Test
    public void launcherRunsOnlyWhenAskedAndAttended() throws Exception {
        ScriptRunner installer = new ScriptRunner();
        assertEquals(false, installer.run(404));
        installer.setVariable("executeLauncherAction", true);
        assertEquals(true, installer.run(404));
        installer.setVariable("sys.unattended", true);
        assertEquals(false, installer.run(405));
    }

    @Test
    public void existingInstallationIsConfirmedAsUpdate() throws Exception {
        ScriptRunner installer = new ScriptRunner();
        File dir = Files.createTempDirectory("jmars").toFile();
        installer.setVariable("sys.installationDir", dir.getPath());
        assertEquals(true, installer.run(386));
        assertEquals(true, installer.run(390));
        // A .install4j folder in the directory turns 386 and 390 to false.
        assertTrue(new File(dir, ".install4j").mkdir());
        assertEquals(false, installer.run(386));
        assertEquals(true, installer.run(387));
        assertFalse((Boolean) installer.run(390));
    }
}
