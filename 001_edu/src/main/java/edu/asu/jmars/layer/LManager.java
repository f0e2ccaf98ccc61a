package edu.asu.jmars.layer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The layer manager: the map with its views, and beside it the focus panel of each view in a tab.
 */
public class LManager extends JSplitPane {
	private static final long serialVersionUID = 1L;
	private static LManager lManager;
	private final LViewManager viewman = new LViewManager();
	private final JTabbedPane focusPanels = new JTabbedPane();

	/** Makes the program's layer manager, the one that receiveNewLView adds to. */
	public LManager() {
		JPanel map = new JPanel(new BorderLayout());
		map.add(viewman, BorderLayout.CENTER);
		map.add(viewman.locationString, BorderLayout.SOUTH);
		setLeftComponent(map);
		setRightComponent(focusPanels);
		// receiveNewLView reaches the manager through this, so views go to the last LManager made,
		// and none can be added before one exists.
		lManager = this;
	}

	/** Adds a new view on top of the map, and its focus panel beside it. */
	public static void receiveNewLView(Layer.LView view) {
		lManager.viewman.addView(view);
		FocusPanel focus = view.getFocusPanel();
		// A view without controls gets no tab.
		if (focus != null) {
			lManager.focusPanels.addTab(view.getName(), focus);
			// The new view's controls come to the front.
			lManager.focusPanels.setSelectedComponent(focus);
		}
	}
}
