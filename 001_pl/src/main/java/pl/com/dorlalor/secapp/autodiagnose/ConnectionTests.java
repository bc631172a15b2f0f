/*
 * Checks whether a WebSocket endpoint at the configured servlet path accepts connections on a
 * plain port and on an encrypted port, returning each check as a localized label paired with its
 * outcome. positiveTests stores the chosen language in a field, which getProperString reads while
 * the labels are built, so it must be the entry call. Each label is paired with
 * checkIfPortIsOpened, which opens a throwaway session through TestConnectionManager, records
 * whether it was open and closes it again.
 */
package pl.com.dorlalor.secapp.autodiagnose;

import java.util.List;

import javafx.util.Pair;

import org.eclipse.jetty.websocket.api.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.dorlalor.provider.impl.UserConfiguration;
import pl.com.dorlalor.secapp.autodiagnose.helpers.AutodiagnosisException;
import pl.com.dorlalor.secapp.autodiagnose.helpers.TestConnectionManager;
import pl.com.dorlalor.secapp.utils.CommonUtils;

/**
 * Test połączeń z portami
 *
 */
public class ConnectionTests {

    private final static Logger log =
            LoggerFactory.getLogger(ConnectionTests.class);

    /**
     * Stored with a leading slash added, and handed to every TestConnectionManager created in
     * checkIfPortIsOpened.
     */
    private String servletPath;
    private int plainPort;
    private int securePort;
    /**
     * Set only by positiveTests; getProperString throws AutodiagnosisException while it is still
     * null.
     */
    private UserConfiguration.Language language;

    public ConnectionTests(String servletPath, int plainPort, int securePort) {
        this.servletPath = "/" + servletPath;
        this.plainPort = plainPort;
        this.securePort = securePort;
    }

    /**
     * Returns the Polish or English text for the stored language; any language other than PL or EN
     * also raises AutodiagnosisException, which aborts the whole result list.
     */
    private String getProperString(String polishString, String englishString) throws AutodiagnosisException {
        if (language == null) throw new AutodiagnosisException("ConnectionTests::getProperString(): language == null, language has not been chosen.");
        else if (language.equals(UserConfiguration.Language.PL)) return polishString;
        else if (language.equals(UserConfiguration.Language.EN)) return englishString;
        throw new AutodiagnosisException("ConnectionTests::getProperString(): Unknown language");
    }

    /**
     * Wywołanie wszystkich pozytywnych testów
     * @param language
     * @return Lista wyników
     * @throws AutodiagnosisException
     */
    public List<Pair<String, Boolean>> positiveTests(UserConfiguration.Language language) throws AutodiagnosisException {
        this.language = language;

        // Labels and port checks are evaluated left to right, so the plain port is probed before
        // the secure one.
        return CommonUtils.createTestsResultsList(
                CommonUtils.createPair(getProperString("nieszyfrowanego połączenia z niezabezpieczonym portem",
                        "Plain connection with unsecured port"), checkIfPortIsOpened(plainPort, false)),
                CommonUtils.createPair(getProperString("szyfrowanego połączenia z zabezpieczonym portem",
                        "Secure connection with secured port"), checkIfPortIsOpened(securePort, true))
        );
    }

    /**
     * Test otwarcia port
     * @param port
     * @param sslEnabled czy szyfrowane
     * @return true w przypadku sukcesu
     */
    public boolean checkIfPortIsOpened(int port, boolean sslEnabled) {
        log.debug("ConnectionTests::checkIfPortIsOpened()");
        Session session = null;
        boolean isOpened = false;
        try {
            TestConnectionManager testConnectionManager = new TestConnectionManager(servletPath);

            session = testConnectionManager.openSocket(sslEnabled, port);
            // Success means the session reported itself open right after connecting; any exception
            // is logged and leaves the result false.
            isOpened = session.isOpen();
        } catch (Exception e) {
            log.error(e.getMessage());
        } finally {
            // Closes with the normal-closure status 1000 only when a session is still open, so a
            // failed connect skips closing.
            if (session != null && session.isOpen())
                session.close(1000, "Shutdown");
        }
        return isOpened;
    }
}
