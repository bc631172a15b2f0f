/*
 * Test driver that plays the user. answerDialogs starts a daemon thread that, every 150 ms on the
 * event thread, looks at each window shown for more than 300 ms and answers it by type: a
 * password, a file, a token, a button press or a choice of rows. Tests steer it through the static
 * volatile fields before or during a run. They read collected dialog texts back with awaitMessage,
 * or wait for a window with await. Components are found by walking the container tree, or by
 * reading a named field of the dialog reflectively.
 */
package pl.com.dorlalor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** Answers the program's dialogs as a user would: passwords, yes to questions, all recipients, a chosen file. */
public final class Ui {

    /**
     * While null, the password dialog is not answered and stays open.
     */
    public static volatile String password;
    public static volatile File fileToChoose;
    public static volatile String token;
    public static volatile String library;
    /**
     * The value every JOptionPane receives. Set it to NO or CANCEL to refuse questions.
     */
    public static volatile int option = JOptionPane.YES_OPTION;
    /** The OPIN disposition window is closed from its frame instead of accepted. */
    public static volatile boolean closeDisposition;
    /**
     * The list is synchronised, but iterating it still needs its lock, which awaitMessage takes.
     */
    public static final List<String> messages = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * The time each window was first seen showing. Weak keys let disposed windows be collected,
     * and a window hidden and shown again keeps its first time, so later showings are answered on
     * the next pass.
     */
    private static final java.util.Map<Window, Long> SHOWN = new java.util.WeakHashMap<>();

    private Ui() {
    }

    public static void answerDialogs() {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(150);
                    // invokeAndWait runs the scan on the event thread, where Swing components may
                    // be touched, and waits for it to finish before sleeping again.
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            // answered once it has been up a moment: a dialog still being shown resets its value
                            if (window.isShowing() && System.currentTimeMillis() - SHOWN.computeIfAbsent(window, w -> System.currentTimeMillis()) > 300) {
                                answer(window);
                            }
                        }
                    });
                } catch (Exception e) {
                    // keep answering
                }
            }
        });
        // A daemon thread, so the endless loop does not keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    private static void answer(Window window) {
        String type = window.getClass().getSimpleName();
        // Both lookups run first, so a window containing an option pane is answered as a message
        // even if it also holds other parts.
        JOptionPane pane = find(window, JOptionPane.class);
        JFileChooser chooser = find(window, JFileChooser.class);
        if (pane != null) {
            // The text is recorded before answering so a test can wait for it.
            messages.add(String.valueOf(pane.getMessage()));
            // Setting the value closes a dialog created by JOptionPane and becomes its result.
            pane.setValue(option);
        } else if (chooser != null && fileToChoose != null) {
            chooser.setSelectedFile(fileToChoose);
            chooser.approveSelection();
        } else if ("PasswordDialog".equals(type) && password != null) {
            // Every password field in the dialog, for example a repeat field, gets the same text.
            all(window, JPasswordField.class).forEach(field -> field.setText(password));
            button(window, "btnOk").doClick();
        } else if (window instanceof pl.com.dorlalor.pkcs11.gui.ChooseDeviceDialog && token != null) {
            javax.swing.JComboBox<?> devices = find(window, javax.swing.JComboBox.class);
            // Tries each device until the selected token's trimmed label equals token. If none
            // matches, the last device stays selected.
            for (int i = 0; i < devices.getItemCount(); i++) {
                devices.setSelectedIndex(i);
                if (token.equals(((pl.com.dorlalor.pkcs11.gui.ChooseDeviceDialog) window).getSelectedToken().getLabel().trim())) {
                    break;
                }
            }
            button(window, "okButton").doClick();
        } else if ("ProviderConfigDialog".equals(type)) {
            button(window, "okButton").doClick();
        } else if ("SelectCspProviderDialog".equals(type)) {
            ok(window);
        } else if (window instanceof pl.com.dorlalor.provider.gui.impl.ChoosePkcsDialog) {
            javax.swing.JTextField path = find(window, javax.swing.JTextField.class);
            // The library path is filled only when the field is empty, so a path already shown is
            // kept.
            if (library != null && path.getText().isEmpty()) {
                path.setText(library);
            }
            button(window, "okButton").doClick();
        } else if ("GuiShowXmlDialog".equals(type)) {
            button(window, "buttonOK").doClick();
        } else if ("MessageDialog".equals(type)) {
            messages.add(find(window, javax.swing.JLabel.class) == null ? "" : field(window, "textLabel", javax.swing.JLabel.class).getText());
            button(window, "acceptButton").doClick();
        } else if ("ErrorForm".equals(type)) {
            // Errors are recorded with an "ERROR" prefix, the message and the details, so
            // awaitMessage can match on failures too.
            messages.add("ERROR " + field(window, "errorMsgLabel", javax.swing.JLabel.class).getText() + " "
                    + field(window, "detailsTextArea", javax.swing.JTextArea.class).getText());
            button(window, "okButton").doClick();
        } else if ("OpinSignatureInfo".equals(type) && closeDisposition) {
            // Dispatching WINDOW_CLOSING runs the window's own close handling, as the frame's
            // close button would.
            window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
        } else if ("OpinSignatureInfo".equals(type)) {
            // Clicks the first button in depth-first component order.
            all(window, AbstractButton.class).get(0).doClick();
        } else if ("CertificateSelectDialog".equals(type)) {
            // Only the first certificate is chosen, through the check cell in column 0 of row 0.
            find(window, JTable.class).getModel().setValueAt(true, 0, 0);
            button(window, "okButton").doClick();
        } else if ("GuiCertsDialog".equals(type)) {
            find(window, JTable.class).selectAll();
            // The OK button is found by its text, because the dialog keeps it only in a local
            // variable.
            ok(window);
        }
    }

    /** The dialog's button labelled OK. */
    private static void ok(Window window) {
        // If no button reads "OK", get() throws. The loop swallows the exception and retries the
        // window on a later pass, but the rest of that pass is skipped.
        all(window, AbstractButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
    }

    private static AbstractButton button(Window window, String field) {
        return field(window, field, AbstractButton.class);
    }

    /** A component the program keeps in a field of its own. */
    public static <T> T field(Object owner, String name, Class<T> type) {
        try {
            // getDeclaredField sees only fields declared by the object's own class, not inherited
            // ones. A missing field becomes IllegalStateException.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            // Lets private fields be read as well.
            f.setAccessible(true);
            return type.cast(f.get(owner));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a window of the given class name to show. */
    public static Window await(String type) throws Exception {
        // 600 tries 100 ms apart give about a minute before failing.
        for (int i = 0; i < 600; i++) {
            for (Window window : Window.getWindows()) {
                // Matches on the simple class name and returns the first showing window found.
                if (window.isShowing() && window.getClass().getSimpleName().equals(type)) {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type + " did not show");
    }

    /** Waits for a message (dialog text) that contains the given text. */
    public static String awaitMessage(String text) throws Exception {
        for (int i = 0; i < 600; i++) {
            // Locks the list itself, so the answering thread cannot add to it while it is walked.
            synchronized (messages) {
                for (String message : messages) {
                    if (message.contains(text)) {
                        // A match clears every collected message, older ones included, so the next
                        // wait sees only new text.
                        messages.clear();
                        return message;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message with " + text + ": " + messages);
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        List<T> found = all(container, type);
        // The first match in depth-first order, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first: a component is added before its children. Windows owned by this one are not
        // searched, since getComponents does not return them.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }
}
