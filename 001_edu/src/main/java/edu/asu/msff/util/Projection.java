package edu.asu.msff.util;

import java.awt.geom.Point2D;

/** A map projection of an image: the (longitude, latitude) in degrees of a pixel, lines and samples counted from 1. */
public interface Projection {
	Point2D lonLat(double line, double sample);
}
