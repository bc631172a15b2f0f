/*
 * Shows a read-only help page built from Help.html, found near the running code, with an SVG logo
 * in a header strip. The constructor lays out the components, reads the file as UTF-8, derives a
 * tag-free copy for accessibility, adds a font size to the body style, and loads icon.svg through
 * Batik. If reading or parsing fails, the text or the icon is left empty and construction still
 * finishes. showDialog then scales fonts and blocks modally until OK hides the dialog.
 */
package pl.com.dorlalor.provider.gui.impl;

import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;

import pl.com.dorlalor.utils.ChangeFontUtils;

public class HelpToConfigDialog extends JDialog
{
    private static final Logger log = LoggerFactory.getLogger(HelpToConfigDialog.class);

    /**
     * Looks for the directory containing Help.html, starting at the code location and going up to two levels up.
     */
    private String getInstallDirectoryPath()
    {
        try
        {
            // Starts from the parent of the code location (for a jar, its folder), checks that
            // folder and then its parent for a file named Help.html, and returns the first folder
            // that has one. If neither has it, the loop has already stepped up twice, so the
            // grandparent is returned without a check: with code at /app/lib/x.jar the checks are
            // /app/lib and /app, and / is returned. If listFiles returns null, as for a folder
            // that does not exist, requireNonNull throws.
            File codeLocationFile = new File(HelpToConfigDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
            File providerDirectory = new File(codeLocationFile.getParent());
            for(int i = 0; i < 2; i++)
            {
                if(Arrays.stream(Objects.requireNonNull(new File(providerDirectory.getPath()).listFiles(File::isFile))).filter(file -> file.getName().equals("Help.html")).count() == 1) {
                    return providerDirectory.getPath();
                }
                providerDirectory = new File(providerDirectory.getParent());
            }
            return providerDirectory.getPath();
        }
        catch (URISyntaxException e)
        {
            e.printStackTrace();
            // A code location that is not a valid URI falls back to the working directory.
            return ".";
        }
    }

    private String scaleHelpText(String helpText)
    {
        final String bodyTagStyle = "<body style=\"";
        if( helpText.contains(bodyTagStyle))
        {
            // The base size 10 is rescaled for the current font level and truncated to whole
            // pixels, so <body style="color:black"> becomes <body
            // style="font-size:Npx;color:black">; only the first match is changed.
            String fontSizeStyleProperty = "font-size:" + (int)ChangeFontUtils.calculateNewSizeBasedOnCurrentSizeLevel(10) + "px;";
            return helpText.replaceFirst(bodyTagStyle, bodyTagStyle + fontSizeStyleProperty );
        }
        else {
            log.debug("<body style=[...] has not been found, help window will not be scaled.");
            return helpText;
        }

    }
    public HelpToConfigDialog(Window owner) {
        super(owner);
        initComponents();
        String helpText = "";
        try
        {
            String resource = getInstallDirectoryPath() + "/Help.html";
            // If reading fails, helpText stays empty and the panel shows nothing.
            helpText = new String(Files.readAllBytes(Paths.get(resource)), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The lazy pattern removes each tag on its own to give plain text for screen readers;
        // because . does not match line breaks, a tag split across lines is left in place.
        String helpTextRead = helpText.replaceAll("\\<.*?\\>", "");
        // The content type is set before setText so the text is parsed as HTML rather than shown
        // as source.
        helpTextPanel.setContentType("text/html;charset=UTF-8");
        helpTextPanel.getAccessibleContext().setAccessibleDescription(helpTextRead);
        helpTextPanel.getAccessibleContext().setAccessibleName(helpTextRead);
        helpTextPanel.setText(scaleHelpText(helpText));

        JSVGCanvas svg = new JSVGCanvas();

        try {
            InputStream resource = this.getClass().getClassLoader().getResourceAsStream("icon.svg");
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            // The URI only names the document for resolving relative references, and the content
            // comes from the stream; any exception leaves the canvas without a document.
            SVGDocument svgDocument = f.createSVGDocument("file://svg", resource);
            svg.setSVGDocument(svgDocument);
        } catch (Exception ignored) {
        }

        svg.setVisible(true);
        svg.setSize(new Dimension(250,30));
        svg.setDisableInteractions(true);
        svg.setFocusable(false);
        iconPanel.add(svg);

        iconPanel.setVisible(true);
        iconPanel.setFocusable(false);

    }

    public void showDialog(){
        ChangeFontUtils.scaleWindowFontsToSpecificSize(this, true, true);
        this.setAlwaysOnTop(true);
        this.setModal(true);
        this.setVisible(true);
    }

    private void okButtonActionPerformed(ActionEvent e) {
        setVisible(false);
    }

    private void initComponents() {
        dialogPane = new JPanel();
        buttonBar = new JPanel();
        okButton = new JButton();
        helpTextPanel = new JTextPane();
        titlePanel = new JPanel();
        iconPanel = new JPanel();
        titleLabel = new JLabel();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        dialogPane.setLayout(new BorderLayout());

        buttonBar.setLayout(new FlowLayout());

        okButton.setText("OK");
        okButton.addActionListener(e -> okButtonActionPerformed(e));
        buttonBar.add(okButton);

        dialogPane.add(buttonBar, BorderLayout.SOUTH);
        // Clearing the size limits and setting a 650x450 preferred size lets pack base the
        // dialog's size on the text area.
        helpTextPanel.setMaximumSize(null);
        helpTextPanel.setMinimumSize(null);
        helpTextPanel.setPreferredSize(new Dimension(650,450));
        helpTextPanel.setEditable(false);
        dialogPane.add(helpTextPanel, BorderLayout.CENTER);

        titlePanel.setBackground(Color.white);
        titlePanel.setBorder(new EtchedBorder());
        titlePanel.setPreferredSize(new Dimension(270,60));
        // Four preferred-width columns in one row: the icon fills column 1 vertically and the
        // title label sits in column 2.
        titlePanel.setLayout(new FormLayout("4*(pref)", "top:pref:grow"));
        iconPanel.setBackground(Color.white);
        iconPanel.setPreferredSize(new Dimension(200,10));
        iconPanel.setLayout(new GridLayout());
        titlePanel.add(iconPanel,
                new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.FILL));
        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 20));
        titleLabel.setForeground(Color.gray);
        titlePanel.add(titleLabel, new CellConstraints(2, 1, 1, 1));
        dialogPane.add(titlePanel, BorderLayout.NORTH);

        contentPane.add(dialogPane, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private JPanel dialogPane;
    private JPanel buttonBar;
    private JButton okButton;
    public JTextPane helpTextPanel;
    private JPanel titlePanel;
    private JPanel iconPanel;
    private JLabel titleLabel;
}
