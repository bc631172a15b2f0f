package it.tref.firma.swing;

import static org.junit.jupiter.api.Assertions.*;

import it.tref.firma.data.UrlServizio;
import it.tref.firma.swing.dialog.ConfigurazioniDialog;
import it.tref.firma.swing.panel.CardLayoutPanel;
import it.tref.firma.swing.panel.LoginPanel;
import it.tref.firma.swing.panel.error.MessagePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.documents.DocumentService;

/**
 * The client as main starts it, connected to the stand-in document service saved as the service
 * in use (user.home is target/home).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirmaApplicationTest {

    static DocumentService service;

    @BeforeAll
    static void start() throws Exception {
        Path home = Path.of(System.getProperty("user.home"));
        Path docs = Files.createDirectories(home.resolve("docs/files/Pratiche/Delibere"));
        Files.writeString(docs.resolve("delibera.txt"), "Documento di prova");
        Files.writeString(home.resolve("docs/users.properties"), "RSSMRA80A01H501U=Mario Rossi\n");
        service = new DocumentService(home.resolve("docs"), 0);
        Files.createDirectories(home.resolve(".firma"));
        Files.writeString(home.resolve(".firma/configuration.properties"), "urlService=Stand-in," + service.getUrl() + ",false\n");
        FirmaApplication.main(new String[0]);
        for (int i = 0; i < 100 && (FirmaApplication.getFrame() == null || !FirmaApplication.getFrame().isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void startConnectsAndShowsTheLoginCard() throws Exception {
        assertTrue(FirmaApplication.getFrame().isShowing());
        assertEquals("Firma documenti", FirmaApplication.getFrame().getTitle());
        assertNotNull(find(FirmaApplication.getFrame().getContentPane(), CardLayoutPanel.class));
        assertTrue(Files.isRegularFile(Path.of(System.getProperty("user.home"), ".j4sign/cnipa/roots.pem")), "CA files written out");
    }

    @Test
    @Order(2)
    void configurationDialogOpensFromTheLoginCard() throws Exception {
        LoginPanel login = find(FirmaApplication.getFrame().getContentPane(), LoginPanel.class);
        AbstractButton configurazioni = (AbstractButton) login.getComponent(1);
        SwingUtilities.invokeLater(configurazioni::doClick);
        ConfigurazioniDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof ConfigurazioniDialog && window.isShowing()) {
                    dialog = (ConfigurazioniDialog) window;
                }
            }
        }
        assertNotNull(dialog, "configuration dialog");
        ConfigurazioniDialog shown = dialog;
        SwingUtilities.invokeAndWait(shown::dispose);
    }

    @Test
    @Order(3)
    void serviceDownShowsTheErrorPanel() throws Exception {
        service.close();
        SwingUtilities.invokeAndWait(() -> FirmaApplication.setService(new UrlServizio("Spento", "http://localhost:1/", false, true)));
        MessagePanel[] panel = new MessagePanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = find(FirmaApplication.getFrame().getContentPane(), MessagePanel.class));
        assertTrue(panel[0].getMessaggio().contains("Impossibile connettersi"));
    }
}
