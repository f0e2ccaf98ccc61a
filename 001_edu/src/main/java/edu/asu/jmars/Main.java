package edu.asu.jmars;

import edu.asu.jmars.layer.LManager;
import edu.asu.jmars.layer.LViewFactory;
import edu.asu.jmars.layer.LayerParameters;
import edu.asu.jmars.util.DebugLog;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The map program's start: the map window, with a menu to add each layer through its factory.
 */
public class Main {
	/** The user's key that goes with each track server query; this program has no sign-in, so it is empty. */
	public static String KEY = "";

	/** The layer factories, by class; those that are not on the class path (003_roi's) are left out. */
	static final String[] FACTORIES = {
		"net.ralnono.layer.traverse.TraverseFactory",
		"net.ralnono.layer.traintool.TrainToolFactory",
		"edu.asu.jmars.layer.roi.LocalROIFactory",
	};

	/**
	 * Everything runs on the event thread, since Swing components are made and changed there.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			JMenu addLayer = new JMenu("Add layer");
			for (String name : FACTORIES) {
				try {
					// Each factory is made by reflection, so a missing class is caught below and
					// the menu still gets the other factories.
					LViewFactory factory = (LViewFactory) Class.forName(name).getDeclaredConstructor().newInstance();
					JMenuItem item = new JMenuItem(factory.getName());
					item.setToolTipText(factory.getDesc());
					// Each click asks for a new view with fresh, empty parameters; the factory
					// hands the view to LManager.
					item.addActionListener(e -> factory.createLView(true, new LayerParameters()));
					addLayer.add(item);
				} catch (ReflectiveOperationException e) {
					DebugLog.instance().println("layer factory not available: " + name);
				}
			}
			JMenuBar menuBar = new JMenuBar();
			menuBar.add(addLayer);
			JFrame frame = new JFrame("JMARS");
			frame.setJMenuBar(menuBar);
			// The LManager is made before the frame is shown, so it exists before any menu item
			// can add a view.
			frame.setContentPane(new LManager());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(1200, 720);
			frame.setVisible(true);
		});
	}
}
