/*
 * Passes every incoming request unchanged to the inherited broadcast call; the requester argument
 * is not used.
 */
package net.ralnono.layer.traintool;

import edu.asu.jmars.layer.DataReceiver;
import edu.asu.jmars.layer.Layer;

public class TrainToolLayer extends Layer {

	public void receiveRequest(Object layerRequest, DataReceiver requester) {
		broadcast(layerRequest);
	}
}
