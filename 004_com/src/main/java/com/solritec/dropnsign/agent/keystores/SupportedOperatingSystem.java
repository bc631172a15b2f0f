/*
 * Maps the JVM's os.name property to a store family by its lowercase prefix, so any system that is
 * neither Windows nor macOS falls to other.
 */
package com.solritec.dropnsign.agent.keystores;

/**
 * Operating systems whose certificate stores the agent knows.
 */
public enum SupportedOperatingSystem
{
    windows, mac, other;

    public static SupportedOperatingSystem getCurrentOperatingSystem()
    {
        String name = System.getProperty("os.name").toLowerCase();
        if (name.startsWith("windows"))
        {
            return windows;
        }
        if (name.startsWith("mac"))
        {
            return mac;
        }
        return other;
    }
}
