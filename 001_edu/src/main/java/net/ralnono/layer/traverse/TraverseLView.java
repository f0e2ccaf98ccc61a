/*
 * Draws a chosen Mars rover's traverse as a map layer and moves the view to sols picked in a
 * spectra panel. Each rover's location list is fetched asynchronously from a configurable data
 * server. The result is stored on the event thread in a static map that all views of this layer
 * share. Once the selected rover's data is present, viewChangedPost centres the view once on the
 * route's first location and then redraws sol labels and small filled boxes: yellow normally, red
 * for locations covering the chosen sol. The focus panel registers this view with a spectra panel,
 * whose rover and sol choices come back through onRoverSelected and onSolDaySelected. Longitude is
 * shifted by 180 degrees wherever a location becomes a world point.
 */
package net.ralnono.layer.traverse;

import com.ning.http.client.AsyncCompletionHandler;
import com.ning.http.client.Response;

import edu.asu.jmars.layer.FocusPanel;
import edu.asu.jmars.layer.Layer;
import edu.asu.jmars.layer.LayerParameters;
import edu.asu.jmars.util.Config;
import edu.asu.jmars.util.DebugLog;
import edu.asu.jmars.util.HttpRequestType;
import edu.asu.jmars.util.JmarsHttpRequest;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import net.ralnono.mars.spectra.SpectraPanel;

import org.math.plot.Plot2DPanel;

public class TraverseLView extends Layer.LView implements SpectraPanel.Listener {
    /**
     * Static and keyed by rover name, so every view shares it. A present entry means that rover's
     * load finished, and no new request is sent for it.
     */
    public static Map<String, TraverseData> traverseDataMap = new HashMap<String, TraverseData>();
    /**
     * Static, so shared by all views; cleared when the rover changes so the next redraw recentres
     * once.
     */
    private static boolean centered = false;
    public static SpectraPanel spectraPanel;
    private static DebugLog log = DebugLog.instance();
    /**
     * Must match a key of traverseDataMap for anything to be drawn; it changes only when the
     * spectra panel reports a rover.
     */
    String selectedRover = "Opportunity";
    /**
     * Filled by onSolDaySelected; drawAll paints members of this set red instead of yellow.
     */
    Set<TraverseData.Location> selectedSolLoc = new HashSet<TraverseData.Location>();

    public TraverseLView(LayerParameters params) {
        super(null);
        layerParams = params;
        // Fetching starts here, and drawing does nothing until the selected rover's entry arrives.
        loadDataFromServer();
    }

    /**
     * Reads each missing rover's file synchronously from the local data directory; one failure
     * skips the rovers after it, because the catch sits outside the loop.
     */
    private static void loadDataLocal() {
        String[] rovers = new String[]{ "Opportunity", "Spirit", "Curiosity"};
        try {

            for(String rover: rovers) {
                if(traverseDataMap.get(rover) == null) {
                    log.println("load traverse data of rover: " + rover);
                    TraverseData data = new TraverseDataReader().load(new FileInputStream("data/" + rover + "_location.json"));
                    traverseDataMap.put(rover, data);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private String getDataServer() {
        String server = Config.get("mars.rover_server.url");
        log.println("get rover data server: " + server);
        // Falls back to a built-in server when the config key is unset.
        if( server == null ) {
            server = "http://203.0.113.10/MARS_DATA";
        }
        return server;
    }

    private String getRoverLocationURL(String rover) {
        String server = getDataServer();
        // For rover "Spirit" this gives the server URL followed by /Spirit_location.json.
        return server + "/" + rover + "_location.json";
    }

    private void loadDataFromServer() {
        String[] rovers = new String[]{ "Opportunity", "Spirit", "Curiosity"};
        try {

            for(final String rover: rovers) {
                if(traverseDataMap.get(rover) == null) {
                    log.println("load traverse data of rover: " + rover);
                    String url = getRoverLocationURL(rover);
                    new JmarsHttpRequest(url, HttpRequestType.GET).sendAsync(new AsyncCompletionHandler<Response>() {
                        public Response onCompleted(Response response) throws Exception {
                            // A second request for the same rover may finish after the first, so
                            // the data loaded first is kept.
                            if(traverseDataMap.get(rover) != null) {
                                log.println(rover + " location data already loaded");
                                return response;
                            }
                            String content = response.getResponseBody();
                            // Parsing runs on the HTTP callback thread, and only the map write and
                            // redraw are deferred.
                            final TraverseData data = new TraverseDataReader().load(content);
                            // the map is written, read and drawn on the event thread
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    traverseDataMap.put(rover, data);
                                    log.println(rover + " location data loaded.");
                                    // Only a load of the selected rover (compared
                                    // case-insensitively) triggers a redraw.
                                    if( getSelectedRoverTraverseData() != null && rover.equalsIgnoreCase(selectedRover) ) {
                                        viewChangedPost();
                                    }
                                }
                            });
                            return response;
                        }

                        // A failure is only logged; the rover stays out of the map and draws
                        // nothing until a newly constructed view requests it again.
                        public void onThrowable(Throwable t) {
                            log.println(t.getMessage());
                        }
                    });
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The copy shares the static map, so rovers already loaded are not fetched again.
     */
    protected Layer.LView _new() {
        return new TraverseLView( layerParams );
    }

    /**
     * Drawing is driven by viewChangedPost and the static map, not by layer requests.
     */
    protected Object createRequest(java.awt.geom.Rectangle2D where) { return null; }
    public void receiveData(Object layerData) {}

    private TraverseData getSelectedRoverTraverseData() {
        return traverseDataMap.get(selectedRover);
    }

    /**
     * Precondition: the rover's location list has at least one entry. Jumps to 8192 pixels per
     * degree at that first location.
     */
    private synchronized void setViewToRoute() {
        if( getSelectedRoverTraverseData() == null ) {
            return;
        }
        log.println("set view to route ...");
        TraverseData.Location location = getSelectedRoverTraverseData().locations.get(0);
        viewman.getZoomManager().setZoomPPD(8192, true);
        viewman.getLocationManager().setLocation(new Point2D.Double(location.lon + 180.0, location.lat), true);
        viewman.getLocationManager().refreshLocationString();
    }

    protected void viewChangedPost()
    {
        log.println("view changed");
        if(!centered) {
            setViewToRoute();
            centered = true;
        }
        drawAll();
    }

    private void drawAll() {
        if( getSelectedRoverTraverseData() == null) {
            return;
        }
        if( ! isAlive() ) {
            return;
        }

        // Clearing first keeps boxes and labels from an earlier rover or sol selection off the new
        // drawing.
        clearOffScreen();
        List<TraverseData.Location> locs = getSelectedRoverTraverseData().locations;
        // This graphics works in screen coordinates, so each label is converted with toScreen and
        // placed 5 pixels right of its point, at the same size at any zoom.
        Graphics2D g1 = getOffScreenG2Direct();
        g1.setFont(getFont().deriveFont(Font.BOLD));
        g1.setColor(Color.black);

        // label every 20th location with its starting sol
        for(int i=0; i < locs.size(); i+=20) {
            // With 45 locations, labels go on indices 0, 20 and 40.
            TraverseData.Location loc = locs.get(i);
            Point2D lpt = getProj().world.toScreen(loc.lon + 180.0, loc.lat);
            g1.drawString(loc.solStart + "", (float)lpt.getX()+5,  (float)lpt.getY());
        }

        // World size of one screen pixel, used so boxes keep a fixed pixel size at any zoom.
        Dimension2D pSize = getProj().getPixelSize();
        double px = pSize.getWidth();
        double py = pSize.getHeight();

        // Unlike g1, this graphics takes world coordinates, so boxes are given in shifted degrees.
        Graphics2D g2 = getOffScreenG2();
        g2.setStroke(new BasicStroke(1.0f));

        ArrayList<TraverseData.Location> normalLocs = new ArrayList<TraverseData.Location>();
        ArrayList<TraverseData.Location> selecedLocs = new ArrayList<TraverseData.Location>();
        // Splitting lets the selected locations be painted in a second pass.
        for(TraverseData.Location loc: locs) {
            if(selectedSolLoc.contains(loc)) {
                selecedLocs.add(loc);
                continue;
            }
            normalLocs.add(loc);
        }

        paintLocations(g2, normalLocs, px, py, Color.yellow);
        // Painted last so red boxes stay visible where they overlap yellow ones.
        paintLocations(g2, selecedLocs, px, py, Color.red);

        repaint();

    }

    private void paintLocations(Graphics2D g2, List<TraverseData.Location> locs, double px, double py, Color color) {
        g2.setPaint(color);
        for(TraverseData.Location loc: locs) {
            Point2D pt = new Point2D.Double(loc.lon+180.0, loc.lat);

            // Six pixels wide (px*6), starting three pixels left of the point.
            Rectangle2D.Double box = new Rectangle2D.Double(pt.getX() - px*3, pt.getY() + px*3, px*6, py*6);
            g2.fill(box);
        }
    }

    public String getName() { return "Traverse"; }
    public String getLayerKey() { return "Traverse"; }
    public String getLayerType() { return "rover_traverse"; }

    /**
     * Built once per view, so the index request goes out only on the first call. The panel is
     * added at once and receives the index later on the event thread.
     */
    public FocusPanel getFocusPanel() {
        if ( focusPanel == null )
        {
            focusPanel = new FocusPanel( this, true );
            // Static, so each view that builds its focus panel replaces the shared reference.
            spectraPanel = new SpectraPanel();
            spectraPanel.registerListener(this);
            try {
                String url = getDataServer() + "/index.json";
                log.println("load data index from " + url);
                new JmarsHttpRequest(url, HttpRequestType.GET).sendAsync(new AsyncCompletionHandler<Response>(){
                    public Response onCompleted(Response response) throws Exception{
                        String content = response.getResponseBody();
                        final SpectraDataIndex sdi = new SpectraDataIndexFactoryJson(getDataServer()).load(content);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                spectraPanel.setIndex(sdi);
                                log.println("index data loaded");
                            }
                        });
                        return response;
                    }
                    public void onThrowable(Throwable t){
                        log.println(t.getMessage());
                    }
                });
            } catch(Exception e) {
                e.printStackTrace();
            }

            focusPanel.add( "Spectra", spectraPanel );
        }
        return focusPanel;
    }

    public void onRoverSelected(String rover) {
        selectedRover = rover;
        // Clearing centered lets viewChangedPost recentre on the new rover's route.
        centered = false;
        viewChangedPost();
    }

    /**
     * Precondition: the selected rover's data is loaded. Selects every location whose inclusive
     * sol range covers the sol and recentres on the first of them.
     */
    public void onSolDaySelected(int sol, Plot2DPanel spectraPlot, JList spectrumList) {
        List<TraverseData.Location> locs = getSelectedRoverTraverseData().locations;
        List<Point2D.Double> pts = new ArrayList<Point2D.Double>();
        // The old selection, plot lines and list selection are cleared before the search.
        selectedSolLoc.clear();
        spectraPlot.removeAllPlots();
        spectrumList.clearSelection();

        for(TraverseData.Location loc: locs) {
            // Example: for sol 15 with ranges [10,12] then [20,25], the first range ends before 15
            // and is skipped. The second starts after 15 while nothing is found, so it is picked
            // and the loop stops.
            if(loc.solStart <= sol && loc.solEnd >= sol) {
                pts.add(new Point2D.Double(loc.lon + 180.0, loc.lat));
                selectedSolLoc.add(loc);
            }

            // no location covers the sol: fall back to the first later one
            if( (loc.solStart > sol || loc.solEnd > sol) && pts.size() == 0 ) {
                pts.add(new Point2D.Double(loc.lon + 180.0, loc.lat));
                selectedSolLoc.add(loc);
                break;
            }
        }

        // Reached only when every location ends on or before the sol without covering it.
        if(pts.size() == 0) {
            log.println("can not find location for the sol day " + sol);
            return;
        }


        // Only the centre moves; the current zoom is kept.
        viewman.getLocationManager().setLocation(new Point2D.Double(pts.get(0).getX(), pts.get(0).getY()), true);
        viewman.getLocationManager().refreshLocationString();
    }

}
