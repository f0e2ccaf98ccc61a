package edu.asu.jmars.layer;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * How the map shows the world: world coordinates (degrees, y to the north) to the screen's pixels,
 * at one centre and zoom (pixels per degree).
 */
public class MultiProjection {
	public final World world = new World();
	final AffineTransform worldToScreen = new AffineTransform();
	private final double degreesPerPixel;
	/** The world area on the screen. */
	final Rectangle2D window;
	final int width, height;

	MultiProjection(Point2D centre, int ppd, int width, int height) {
		this.width = width;
		this.height = height;
		// The steps apply last to first: the centre moves to the origin, ppd scales with y flipped
		// so north is up, then the origin moves to the screen centre. With centre (180, 0), ppd 8
		// and 640×600, (181, 1) goes to (328, 292).
		worldToScreen.translate(width / 2.0, height / 2.0);
		worldToScreen.scale(ppd, -ppd);
		worldToScreen.translate(-centre.getX(), -centre.getY());
		degreesPerPixel = 1.0 / ppd;
		// The y of the rectangle is its southern edge; the same case gives x 140 to 220 and y
		// -37.5 to 37.5.
		window = new Rectangle2D.Double(centre.getX() - width / 2.0 / ppd, centre.getY() - height / 2.0 / ppd,
				width / (double) ppd, height / (double) ppd);
	}

	/** The size of a screen pixel in world coordinates. */
	public Dimension2D getPixelSize() {
		// A new read-only size each call; setSize is refused.
		return new Dimension2D() {
			public double getWidth() {
				return degreesPerPixel;
			}

			public double getHeight() {
				return degreesPerPixel;
			}

			public void setSize(double width, double height) {
				throw new UnsupportedOperationException();
			}
		};
	}

	public class World {
		public Point2D toScreen(double x, double y) {
			return worldToScreen.transform(new Point2D.Double(x, y), null);
		}
	}
}
