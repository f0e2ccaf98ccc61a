package edu.asu.jmars.layer;

/**
 * Makes the views of one kind of layer; the program's Main lists the factories the user can add layers from.
 */
public abstract class LViewFactory {
	/** The kind of layer, as saved with a view's parameters. */
	public String type;

	/** The view this layer shows when the program starts, or null. */
	public abstract Layer.LView createLView();

	/** Makes a new view (asking the user what it needs) and hands it to LManager.receiveNewLView. */
	public abstract void createLView(boolean async, LayerParameters params);

	/** Makes the view again from its saved parameters. */
	public abstract Layer.LView recreateLView(SerializedParameters parmBlock);

	/**
	 * The name on this factory's item in Main's Add layer menu.
	 */
	public abstract String getName();

	/**
	 * The tooltip of that menu item.
	 */
	public abstract String getDesc();
}
