/*
 * Displays one certificate's subject, issuer, serial number and expiry time under a title row with
 * a change button. Callers pass either an X509Certificate or the four values as strings. The
 * certificate overload formats the values and delegates to the string overload. A null certificate
 * or an empty subject falls back to clear(), which blanks the values and shows a not-selected
 * title. DNs are rewrapped into HTML so long names span several label lines. The button only
 * forwards clicks to the single registered listener.
 */
package pl.com.dorlalor.secapp.gui;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * X509 certificate details panel with button for change cert parameter.
 */
public class X509CertDetailsPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(X509CertDetailsPanel.class);
    private ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");

    /**
     * Single-method callback fired on each click of the change button, with no event data passed.
     */
    public interface OnChangeCertClickListener {

        void action();
    }

    private OnChangeCertClickListener onChangeCertClickListener;

    /**
     * Only one listener is kept, so this replaces any earlier one; passing null makes the button
     * do nothing again.
     */
    public void setOnChangeCertClickListener(OnChangeCertClickListener onChangeCertClickListener) {
        this.onChangeCertClickListener = onChangeCertClickListener;
    }

    /**
     * After initialization the panel is in the cleared state, so the title shows the bundle's
     * not-selected message. The click handler reads the listener field at click time, so a
     * listener set after construction still takes effect.
     */
    public X509CertDetailsPanel() {
        initComponents();
        setText("");
        setCertificateDetails((X509Certificate) null);
        changeCertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (onChangeCertClickListener != null) {
                    onChangeCertClickListener.action();
                }
            }
        });
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        certTitle.setText(text);
    }

    /**
     * The serial is written in lowercase hexadecimal without leading zeros, so serial 255 becomes
     * "ff". The expiry uses a day/month/year, 24-hour pattern in the JVM's default time zone.
     */
    public void setCertificateDetails(X509Certificate crt) {
        if (crt == null) {
            clear();
        } else {
            setCertificateDetails(
                    crt.getSubjectDN().getName(),
                    crt.getIssuerDN().getName(),
                    crt.getSerialNumber().toString(16),
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(crt.getNotAfter()));
        }
    }

    /**
     * Turns a DN such as "CN=A, O=B, C=PL" into label HTML. Parts are split on the exact ", "
     * sequence and HTML-escaped so that & or < show literally. They are then rejoined with ", ",
     * or with <br> once the running length would pass lineSize. Only part lengths are counted, not
     * separators. Example with lineSize 80 and parts of 50 and 40 characters: 50+40=90>80, so a
     * <br> goes in and the count restarts at 40.
     */
    private String splitDnLines(String dn, int lineSize) {
        String dnLines[] = dn.split(", ");
        String out = "";
        int tt;
        out += "<html><body>";
        int lineLen = 0;
        for (String dnLine : dnLines) {
            tt = lineLen + dnLine.length();
            if (!out.isEmpty() && lineLen + dnLine.length() > lineSize) {
                out += "<br>";
                lineLen = 0;
            } else if (!out.isEmpty() && !out.equals("<html><body>")) {
                out += ", ";
            }
            out += StringEscapeUtils.escapeHtml4(dnLine);
            lineLen += dnLine.length();
        }
        out += "</body></html>";

        return out;
    }

    /**
     * Only the subject decides between showing and clearing; the issuer, serial and expiry are
     * displayed exactly as given. Both DNs wrap at 80 characters, and the title switches to the
     * signing-certificate heading.
     */
    public void setCertificateDetails(String subject, String issuer, String sn, String validTo) {
        if (subject == null || subject.length() == 0) {
            clear();
        } else {
            setText(bundle.getString("ServerStatusForm.signCertDetailsTitle"));
            issuerValueLabel.setText(splitDnLines(issuer, 80));
            // The accessible name gets the unwrapped DN, so assistive technology reads plain text
            // instead of HTML markup.
            issuerValueLabel.getAccessibleContext().setAccessibleName(issuer);

            subjectValueLabel.setText(splitDnLines(subject, 80));
            subjectValueLabel.getAccessibleContext().setAccessibleName(subject);

            periodOfValidityValueLabel.setText(validTo);

            snValueLabel.setText(sn);
        }
    }

    /**
     * Blanks the four value labels but keeps the captions. The title goes through setText, so
     * getText also returns the not-selected message.
     */
    public void clear() {
        issuerValueLabel.setText("");
        subjectValueLabel.setText("");
        periodOfValidityValueLabel.setText("");
        snValueLabel.setText("");
        setText(bundle.getString("GuiCertsDialog.certWasNotSelected"));
    }

    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("serverstatusform");
        iconLabel = new JLabel();
        titlePanel = new JPanel();
        certTitle = new JLabel();
        changeCertButton = new JButton();
        separator1 = new JSeparator();
        panel1 = new JPanel();
        subjectLabel = new JLabel();
        subjectValueLabel = new JLabel();
        issuerLabel = new JLabel();
        issuerValueLabel = new JLabel();
        label2 = new JLabel();
        periodOfValidityValueLabel = new JLabel();
        snLabel = new JLabel();
        snValueLabel = new JLabel();

        //======== this ========
        setBackground(Color.white);
        // Column 3 holds the icon, column 5 the title, which takes extra width, and column 7 the
        // change button. Row 1 is the header, row 3 a 3dlu separator row, and row 4 the details
        // panel spanning columns 3 to 7.
        setLayout(new FormLayout(
            "$rgap, $lcgap, default, $lcgap, default:grow, $lcgap, right:default",
            "default, $lgap, 3dlu, fill:default"));

        //---- iconLabel ----
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/cert.png")));
        add(iconLabel, CC.xy(3, 1));

        //======== titlePanel ========
        {
            titlePanel.setBackground(Color.white);
            titlePanel.setOpaque(false);
            titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));

            //---- certTitle ----
            certTitle.setText("<title>");
            certTitle.setFont(new Font("Tahoma", Font.BOLD, 12));
            certTitle.setForeground(new Color(215, 15, 49));
            titlePanel.add(certTitle);
        }
        add(titlePanel, CC.xy(5, 1, CC.FILL, CC.FILL));

        //---- changeCertButton ----
        changeCertButton.setText(bundle.getString("ServerStatusForm.changeCertButton.text"));
        // Null sizes make the button use the sizes its UI delegate computes from the bundle text.
        changeCertButton.setPreferredSize(null);
        changeCertButton.setMinimumSize(null);
        changeCertButton.setMaximumSize(null);
        changeCertButton.setToolTipText(bundle.getString("ServerStatusForm.changeCertButton.tooltip"));
        add(changeCertButton, CC.xy(7, 1, CC.FILL, CC.FILL));
        add(separator1, CC.xywh(3, 3, 5, 1, CC.FILL, CC.FILL));

        //======== panel1 ========
        {
            panel1.setForeground(Color.white);
            panel1.setBackground(Color.white);
            // Captions go in the first column and values in the second, on rows 1, 3, 5 and 7 with
            // gap rows between them.
            panel1.setLayout(new FormLayout(
                "left:default, $lcgap, left:default",
                "3*(default, $lgap), default"));

            //---- subjectLabel ----
            subjectLabel.setText(bundle.getString("X509CertDetailsPanel.subjectLabel.text"));
            subjectLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            panel1.add(subjectLabel, CC.xy(1, 1, CC.LEFT, CC.FILL));
            panel1.add(subjectValueLabel, CC.xy(3, 1, CC.FILL, CC.FILL));

            //---- issuerLabel ----
            issuerLabel.setText(bundle.getString("X509CertDetailsPanel.issuerLabel.text"));
            issuerLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            panel1.add(issuerLabel, CC.xy(1, 3, CC.LEFT, CC.FILL));
            panel1.add(issuerValueLabel, CC.xy(3, 3, CC.FILL, CC.FILL));

            //---- label2 ----
            label2.setText(bundle.getString("X509CertDetailsPanel.label2.text"));
            label2.setFont(new Font("Tahoma", Font.BOLD, 11));
            panel1.add(label2, CC.xy(1, 5, CC.LEFT, CC.FILL));
            panel1.add(periodOfValidityValueLabel, CC.xy(3, 5, CC.FILL, CC.DEFAULT));

            //---- snLabel ----
            snLabel.setText(bundle.getString("X509CertDetailsPanel.snLabel.text"));
            snLabel.setFont(new Font("Tahoma", Font.BOLD, 11));
            panel1.add(snLabel, CC.xy(1, 7, CC.LEFT, CC.FILL));
            panel1.add(snValueLabel, CC.xy(3, 7, CC.FILL, CC.DEFAULT));
        }
        add(panel1, CC.xywh(3, 4, 5, 1, CC.FILL, CC.FILL));
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel iconLabel;
    private JPanel titlePanel;
    private JLabel certTitle;
    private JButton changeCertButton;
    private JSeparator separator1;
    private JPanel panel1;
    private JLabel subjectLabel;
    private JLabel subjectValueLabel;
    private JLabel issuerLabel;
    private JLabel issuerValueLabel;
    private JLabel label2;
    private JLabel periodOfValidityValueLabel;
    private JLabel snLabel;
    private JLabel snValueLabel;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
