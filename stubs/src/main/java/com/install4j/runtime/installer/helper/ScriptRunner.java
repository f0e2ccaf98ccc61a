/*
 * Stand-in for the install4j installer that hosts the scripts of 002_part: it evaluates I4jScript_Internal_<n>
 * classes by name, in the order given, with one context of installer variables, and prints what each returns.
 * Usage: ScriptRunner [name=value ...] n [n ...]
 *   values true/false and whole numbers become Boolean and Integer; updateDescriptor takes
 *   newVersion,fileSize,url,archive,comment entries separated by ';' and offers those above sys.version.
 */
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

public class ScriptRunner implements InstallerContext {
    private final Map<String, Object> variables = new HashMap<>();
    private final JComboBox<Object> comboBox = new JComboBox<>();
    private int screensForward;

    public static void main(String[] args) throws Exception {
        ScriptRunner runner = new ScriptRunner();
        for (String arg : args) {
            if (arg.contains("=")) {
                runner.setVariable(arg.substring(0, arg.indexOf('=')), runner.parse(arg.substring(arg.indexOf('=') + 1)));
            }
        }
        for (String arg : args) {
            if (!arg.contains("=")) {
                System.out.println("I4jScript_Internal_" + arg + ": " + runner.run(Integer.parseInt(arg)));
            }
        }
    }

    /** Evaluates one script and hands its result on as the installer does: 391 to availableMemory,
     *  the choice of 395's list to selectedMemory, 406 to updateDescriptorEntry. */
    public Object run(int number) throws Exception {
        Script script = (Script) Class.forName("I4jScript_Internal_" + number).getDeclaredConstructor().newInstance();
        Object result = script.evaluate(new Object[] {this, null, null, comboBox});
        if (number == 391) {
            setVariable("availableMemory", result);
        } else if (number == 395) {
            setVariable("selectedMemory", comboBox.getSelectedIndex());
            return comboBox.getSelectedItem();
        } else if (number == 406) {
            setVariable("updateDescriptorEntry", result);
        } else if (number == 416) {
            return "forward " + screensForward;
        }
        return result;
    }

    private Object parse(String value) throws Exception {
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        } else if (value.matches("-?\\d+")) {
            return Integer.valueOf(value);
        } else if (value.contains(",")) {
            List<UpdateDescriptorEntry> entries = new ArrayList<>();
            for (String entry : value.split(";")) {
                String[] f = entry.split(",", 5);
                entries.add(new UpdateDescriptorEntry(f[0], Long.parseLong(f[1]), f.length > 4 ? f[4] : "", new URL(f[2]), Boolean.parseBoolean(f[3])));
            }
            return new UpdateDescriptor(String.valueOf(variables.getOrDefault("sys.version", "0")), entries);
        }
        return value;
    }

    public Object getVariable(String name) {
        return variables.get(name);
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    public boolean getBooleanVariable(String name) {
        return Boolean.TRUE.equals(variables.get(name));
    }

    public File getInstallationDirectory() {
        return new File(String.valueOf(variables.getOrDefault("sys.installationDir", System.getProperty("user.dir"))));
    }

    public boolean isUnattended() {
        return getBooleanVariable("sys.unattended");
    }

    /**
     * This stub only adds up the screens and always returns true; the install4j installer actually
     * moves through its screen flow.
     */
    public boolean goForward(int screens, boolean checkCondition, boolean executeActions) {
        screensForward += screens;
        return true;
    }
}
