/*
 * Stand-in for com.ezware.dialog.task.TaskDialogs, the task dialog library that 007_proxy calls
 * (not served under this package). Only the calls the proxy makes, shown as plain Swing message
 * dialogs.
 */
package com.ezware.dialog.task;

import javax.swing.JOptionPane;

public final class TaskDialogs {

    private TaskDialogs() {
    }

    public static void showException(Throwable exception) {
        // Shows only the message under the class name, while the library's dialog also lets the
        // user see the stack trace.
        JOptionPane.showMessageDialog(null, exception.getMessage(), exception.getClass().getSimpleName(), JOptionPane.ERROR_MESSAGE);
    }

    public static void inform(String instruction, String text) {
        JOptionPane.showMessageDialog(null, text, instruction, JOptionPane.INFORMATION_MESSAGE);
    }
}
