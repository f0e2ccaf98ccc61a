/* Stand-in for the install4j API (the installer host, not served by any registry): only the members the installer scripts call. */
package com.install4j.api;

public class Util {
    private static String os() {
        return System.getProperty("os.name").toLowerCase();
    }

    public static boolean isWindows() {
        return os().startsWith("windows");
    }

    public static boolean is64BitWindows() {
        return isWindows() && System.getProperty("os.arch").contains("64");
    }

    public static boolean isAtLeastWindowsXP() {
        return isWindows() && !os().matches("windows (95|98|me|nt|2000)");
    }

    public static boolean isMacOS() {
        return os().startsWith("mac");
    }

    public static boolean isMacosInstaller() {
        return isMacOS();
    }

    public static boolean isUnixInstaller() {
        return !isWindows() && !isMacOS();
    }

    public static boolean isLinux() {
        return os().startsWith("linux");
    }

    public static String getUserHome() {
        return System.getProperty("user.home");
    }
}
