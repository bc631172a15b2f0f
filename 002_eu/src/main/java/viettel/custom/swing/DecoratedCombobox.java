/*
 * Builds a JComboBox whose look is set up entirely in its constructor. A focus listener swaps a
 * rounded line border between two colours. A BasicComboBoxUI subclass supplies a coloured arrow
 * button and a bordered popup. A list cell renderer sets tooltips and selection backgrounds. The
 * static colour constants are shared by all three, and main only shows the box beside a button in
 * a frame.
 */
package viettel.custom.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Raw JComboBox, JList and ListModel types are used throughout, so both warnings are silenced for
 * the whole class.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DecoratedCombobox extends JComboBox {
	private static final Color borderColor = Color.decode("#596164");
	private static final Color defautBorderColor = new Color(153, 153, 153);
	private static final int borderThickness = 1;
	private static final Color arrowBackgroundColor = Color.decode("#596164");
	private static final Color selectedItemBackgroundColor = new Color(153, 153, 153);

	public static void main(String[] args) {
		DecoratedCombobox combobox = new DecoratedCombobox();
		combobox.setSize(500, 50);

		combobox.setModel(new DefaultComboBoxModel<>(new String[] { "Alice Example", "Bob Sample" }));
		combobox.setBackground(Color.WHITE);
		combobox.setForeground(Color.BLACK);

		JButton button = new JButton("Temp");

		JFrame frame = new JFrame();
		frame.getContentPane().add(combobox);
		frame.getContentPane().add(button);
		frame.getContentPane().setLayout(new FlowLayout());
		frame.setSize(450, 450);
		frame.setVisible(true);
	}

	public DecoratedCombobox() {
		// The border changes only on focus events, so the box shows the UI's own border until it
		// first gains or loses focus.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				setBorder(BorderFactory.createLineBorder(borderColor, borderThickness, true));
			}

			@Override
			public void focusLost(FocusEvent e) {
				setBorder(BorderFactory.createLineBorder(defautBorderColor, borderThickness, true));
			}
		});
		setUI(new BasicComboBoxUI() {
			protected JButton createArrowButton() {
				return new BasicArrowButton(BasicArrowButton.SOUTH, arrowBackgroundColor, arrowBackgroundColor,
						Color.WHITE, arrowBackgroundColor);
			}

			protected ComboPopup createPopup() {
				// comboBox is the protected field that BasicComboBoxUI fills when it is installed,
				// so the popup is built for this box.
				BasicComboPopup basicComboPopup = new BasicComboPopup(comboBox);
				basicComboPopup.setBorder(BorderFactory.createLineBorder(Color.decode("#596164"), 1, true));
				return basicComboPopup;
			}
		});

		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				ListModel model = list.getModel();
				Object obj = model.getElementAt(index);
				// The tooltip is set on the whole list, not the cell, so the row rendered last
				// decides it: a 32-character item shows its full text, and a 31-character one
				// clears it.
				if (obj != null && obj.toString().length() > 31) {
					list.setToolTipText(obj.toString());
				} else {
					list.setToolTipText(null);
				}
				// Both branches set a background because DefaultListCellRenderer returns the same
				// component for every row, and a colour left from one row would carry over to the
				// next.
				if (isSelected) {
					c.setBackground(selectedItemBackgroundColor);
				} else {
					c.setBackground(Color.WHITE);
				}
				return c;
			}
		});
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

}
