/*
 * A text field whose popup trigger shows Cut, Copy and Paste, each a standard editor-kit clipboard
 * action.
 */
package edu.asu.jmars.swing;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/** A text field with a Cut/Copy/Paste menu on its popup trigger. */
public class PasteField extends JTextField {
	private static final long serialVersionUID = 1L;

	public PasteField(int columns) {
		super(columns);
		JPopupMenu menu = new JPopupMenu();
		// setText is needed because each action's own name is an internal key such as
		// "cut-to-clipboard".
		menu.add(new DefaultEditorKit.CutAction()).setText("Cut");
		menu.add(new DefaultEditorKit.CopyAction()).setText("Copy");
		menu.add(new DefaultEditorKit.PasteAction()).setText("Paste");
		setComponentPopupMenu(menu);
	}
}
