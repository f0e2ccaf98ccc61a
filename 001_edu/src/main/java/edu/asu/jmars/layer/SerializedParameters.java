package edu.asu.jmars.layer;

import java.io.Serializable;

/** The parameters a view is recreated from. */
public interface SerializedParameters extends Serializable {
}
