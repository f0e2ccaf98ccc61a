/*
 * A Swing panel for browsing a spectra data index. The rover combo box fills the instrument combo
 * box, which fills the sol list, which fills the file list; each pick is looked up again in the
 * SpectraDataIndex by the selected widget positions. Picking a file starts three asynchronous HTTP
 * GETs on one shared client, for the concentration, spectra and lbl data; each body is parsed on
 * the client's thread and then passed to the event thread to fill the charts and text tabs.
 * Selecting spectrum entries redraws the line plot from the latest SpectraFileData, and registered
 * Listener objects are told of rover and sol picks.
 */
package net.ralnono.mars.spectra;

import com.ning.http.client.AsyncCompletionHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClient.BoundRequestBuilder;
import com.ning.http.client.Response;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.math.plot.Plot2DPanel;

public class SpectraPanel extends JPanel{

    /**
     * Source of every list shown; each getSelected method turns a widget's selected position back
     * into an entry of this index, so widgets must be filled from the same index lists in the same
     * order.
     */
    SpectraDataIndex index;

    JLabel roverLabel = new JLabel("Rover:");
    JLabel instrumentLabel = new JLabel("Instrument:");
    JLabel solLabel = new JLabel("Select Solday");
    JLabel fileLabel = new JLabel("Select file");
    JComboBox roverBox = new JComboBox();
    JComboBox instrumentBox = new JComboBox();
    JList solList = new JList();
    JList fileList = new JList();
    /**
     * Holds one "Spectrum i" entry per spectrum of the loaded file; its selected indices choose
     * which spectra updateSpectraChart draws, and it is also passed to listeners on sol selection.
     */
    JList spectrumList = new JList(); // selectable list

    /**
     * Shows download progress; each request start and each finish overwrites the text, so it shows
     * whichever message came last.
     */
    JLabel statusLabel = new JLabel("Status:");

    // current selected file id
    String selectedFileId = "";
    /**
     * Raw bodies of the latest downloads, assigned on the event thread just before being copied
     * into their text areas.
     */
    String spectraText;
    String lblText;
    String concentrationText;
    /**
     * Parsed results of the latest downloads, null until the first matching response has been
     * handled.
     */
    SpectraFileData spectraFileData;
    ConcentrationFileData concentrationFileData;

    /**
     * Shown on the Spectra tab, and also handed to listeners on sol selection so they can draw
     * into it.
     */
    Plot2DPanel spectraPlot = new Plot2DPanel();
    ConcentrationPanel concentrationPanel = new ConcentrationPanel();
    JPanel lblInfoPanel = new JPanel();
    JTextArea lblTextArea = new JTextArea();
    JTextArea spectraTextArea = new JTextArea();
    JTextArea concentrationTextArea = new JTextArea();

    private List<Listener> listeners = new ArrayList<Listener>();

    // one client for all downloads: each client holds its own threads and connections
    private static final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * Listeners are called in registration order on every rover and sol selection; adding the same
     * one twice makes it run twice.
     */
    public void registerListener(Listener rsl) {
        this.listeners.add(rsl);
    }

    /**
     * Runs from the rover box handler after the instrument box has been refilled, so listeners see
     * the newly chosen rover name.
     */
    private void notifyRoverSelection() {
        for (Listener rsl : listeners) {
            rsl.onRoverSelected(this.getSelectedRover());
        }
    }

    private void notifySolDaySelection() {
        for (Listener rsl : listeners) {
            // Passes the sol number parsed from its "Sol" name, together with the plot and
            // spectrum list, so a listener can fill them.
            rsl.onSolDaySelected(this.getSolInt(this.getSelectedSol()), spectraPlot, spectrumList);
        }
    }

    // SolXXXX, extract XXXX in int
    private int getSolInt(String solStr) {
        // Example: "Sol0123".substring(3) is "0123", which parses to 123; a name shorter than
        // three characters throws StringIndexOutOfBoundsException, and non-digits after the prefix
        // throw NumberFormatException.
        return Integer.parseInt(solStr.substring(3));
    }
    public SpectraPanel() {
        // Only builds the widgets; the boxes and lists stay empty until setIndex supplies data.
        this.initUI();
    }

    public void setIndex(SpectraDataIndex index) {
        // The field is set before any item is added because adding the first item to an empty
        // JComboBox selects it, and the resulting action event runs the rover handler, which reads
        // the index.
        this.index = index;
        for (String s : index.getRovers()) {
            this.roverBox.addItem(s);
        }
    }

    /**
     * Initialize the main visual elements in the panel
     */
    private void initUI() {
        this.setLayout(new BorderLayout());

        JPanel leftPanel = this.createLeftPanel();
        JPanel rightPanel = this.createRightPanel();

        // Force the panels to have a minimum size.
        leftPanel.setMinimumSize(new Dimension(240, 480));
        // Minimum sizes bound how far the divider can move; the left minimum of 240 equals the
        // initial divider location, so the left pane starts at its smallest width.
        rightPanel.setMinimumSize(new Dimension(400, 480));

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        // One-touch arrows let the user collapse either side of the split.
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(240);
        this.add(splitPane, BorderLayout.CENTER);
    }


    private JPanel createLeftPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JScrollPane solPane = new JScrollPane(solList);
        JScrollPane filePane = new JScrollPane(fileList);
        JScrollPane spectrumPane = new JScrollPane(spectrumList); // selectable list


        JPanel sourcePanel = new JPanel();

        // GroupLayout needs both axes set: vertically, the label/box rows share a baseline and the
        // three lists stack below; horizontally, the lists and the label and box columns share a
        // leading edge.
        GroupLayout layout = new GroupLayout(sourcePanel);
        sourcePanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(roverLabel)
                .addComponent(roverBox))

                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(instrumentLabel)
                .addComponent(instrumentBox))

                .addComponent(solPane)
                .addComponent(filePane)
                .addComponent(spectrumPane)
        );

        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(solPane)
                .addComponent(filePane)
                .addComponent(spectrumPane)

                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(roverLabel)
                        .addComponent(instrumentLabel)
                    )
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(roverBox)
                        .addComponent(instrumentBox)
                    )
                )
            )
        );

        panel.add(sourcePanel, BorderLayout.CENTER);

        // Pinned below the navigation so download status stays visible whatever the list sizes.
        panel.add(this.statusLabel, BorderLayout.SOUTH);

        roverBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Clearing first keeps the old rover's instruments out of the box, so the selected
                // position maps onto the new rover's list; adding the first new item selects it,
                // whose SELECTED event then reloads the sol list.
                instrumentBox.removeAllItems();
                for (String s : index.getRoverInstruments(getSelectedRover())) {
                    instrumentBox.addItem(s);
                }

                notifyRoverSelection();
            }
        });
        instrumentBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // A change fires DESELECTED for the old item as well as SELECTED for the new one;
                // only the second should reload sols.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    // Replacing the model clears the sol selection; the file list keeps the
                    // previous sol's files until a sol is picked again.
                    solList.setListData(index.getRoverInstrumentSols(getSelectedRover(), getSelectedInstrument()).toArray());
                }
            }
        });

        solList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Skips mid-drag events and the empty-selection event fired when setListData
                // clears the list; with no selection, getSelectedSol would call get(-1) and throw.
                if (event.getValueIsAdjusting() || solList.isSelectionEmpty()) {
                    return;
                }

                // Replacing the file list clears its selection, so no download starts until a file
                // is clicked.
                fileList.setListData(index.getSolFiles(getSelectedRover(), getSelectedInstrument(), getSelectedSol()).toArray());
                notifySolDaySelection();
            }
        });

        // on file selection, load the concentration, spectra and lbl content
        fileList.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent event) {
                        if (event.getValueIsAdjusting() || fileList.isSelectionEmpty()) {
                            return;
                        };
                        // Starts the three downloads for the newly selected file.
                        onFileSelected();
                    }
                }
        );


        // Several spectra can be selected at once, each drawn as its own line.
        spectrumList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        spectrumList.addListSelectionListener(new ListSelectionListener() {
                    @Override
                    public void valueChanged(ListSelectionEvent event) {
                        // Only the adjusting check applies: an empty selection still redraws,
                        // which leaves the plot with no lines.
                        if (event.getValueIsAdjusting()) {
                            return;
                        };
                        updateSpectraChart();
                    }
                }
        );

        return panel;
    }


    /**
     * Retrieve the currently selected rover
     * @return  Name of the currently selected rover
     */
    private String getSelectedRover() {
        // Maps the combo position back to the index's rover list; with nothing selected the
        // position is -1 and get throws.
        return index.getRovers().get(this.roverBox.getSelectedIndex());
    }

    private String getSelectedInstrument() {
        return index.getRoverInstruments(this.getSelectedRover())
                .get(this.instrumentBox.getSelectedIndex());
    }


    /**
     * Retrieve the currently selected sol
     * @return  Name of the currently selected sol (including "Sol" prefix)
     */
    private String getSelectedSol() {
        // Each call repeats the full lookup chain from the rover down, so it reflects the widgets'
        // state at the moment it is called rather than a stored value.
        return index.getRoverInstrumentSols(this.getSelectedRover(), this.getSelectedInstrument())
                .get(this.solList.getSelectedIndex());
    }

    private String getSelectedFile() {
        return index.getSolFiles(this.getSelectedRover(), this.getSelectedInstrument(), this.getSelectedSol())
                .get(this.fileList.getSelectedIndex());
    }

    /**
     * The type string goes to index.getDataURL as given; the three wrappers below supply "lbl",
     * "spectra" and "concentration".
     */
    private String getSelectedFileURL(String type) {
        return index.getDataURL(this.getSelectedRover(), this.getSelectedInstrument(),
                this.getSelectedSol(), this.getSelectedFile(), type);
    }

    private String getSelectedFileLblURL() {
        return this.getSelectedFileURL("lbl");
    }

    private String getSelectedFileSpectraURL() {
        return this.getSelectedFileURL("spectra");
    }

    private String getSelectedFileConcentrationURL() {
        return this.getSelectedFileURL("concentration");
    }

    // update spectrum list according to the spectra count
    private void updateSpectrumList() {
        // Example: a count of 3 gives "Spectrum 0" to "Spectrum 2", so list position i is the
        // spectrum index later passed to getY(i); setListData also drops any previous selection.
        String[] s = new String[this.spectraFileData.getSpectraCount()];
        for (int i = 0; i < s.length; i++) {
            s[i] = "Spectrum " + i;
        }
        this.spectrumList.setListData(s);
    }

    private void updateSpectraChart() {
        // Cleared first so each call shows exactly the current selection; each line is named by
        // its spectrum index.
        this.spectraPlot.removeAllPlots();
        int[] is = this.spectrumList.getSelectedIndices();

        for (int i : is) {
            // Every selected spectrum shares the file's single X array and uses its own Y values.
            this.spectraPlot.addLinePlot("" + i, this.spectraFileData.getX(), this.spectraFileData.getY(i));
        }
    }

    private void updateConcentrationChart() {
        // The selected file name is passed along with the parsed data to the concentration panel.
        this.concentrationPanel.setData(this.getSelectedFile(), this.concentrationFileData);
    }

    /**
     * The three requests are sent back to back without waiting, so they finish in any order; each
     * callback updates only its own fields and tab, apart from the shared status label.
     */
    private void onFileSelected() {
        try {
            // Captured as a final local because the callback runs later on a client thread and
            // must pass this instrument name to the concentration reader.
            final String type = this.getSelectedInstrument();
            String url = this.getSelectedFileConcentrationURL();
            this.statusLabel.setText("Status: start retrieving concentration file of " + this.getSelectedFile());
            BoundRequestBuilder r = asyncHttpClient.prepareGet(url);

            r.execute(new AsyncCompletionHandler<Response>() {

                @Override
                public Response onCompleted(Response response) throws Exception {
                    // Reading and parsing happen on the client's thread so the event thread is not
                    // held up; only the finished text and data cross to it.
                    final String text = response.getResponseBody();
                    final ConcentrationFileData data = (new ConcentrationFileDataReader()).loadConcentration(text, type);
                    // the panel changes on the event thread only
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            concentrationText = text;
                            concentrationTextArea.setText(concentrationText);
                            concentrationFileData = data;
                            updateConcentrationChart();
                            // getSelectedFile is evaluated when this Runnable runs, so it names
                            // whatever file is selected at that moment.
                            statusLabel.setText("Status: finished retrieving concentration file of " + getSelectedFile());
                        }
                    });

                    // The returned Response becomes the request's future result, which nothing
                    // here reads.
                    return response;
                }

                @Override
                public void onThrowable(Throwable t) {
                    // The error message takes the place of the text in the matching tab.
                    concentrationTextArea.setText(t.getMessage());
                }
            });

            url = this.getSelectedFileSpectraURL();
            statusLabel.setText("Status: start retrieving spectra file of " + this.getSelectedFile());
            r = asyncHttpClient.prepareGet(url);

            r.execute(new AsyncCompletionHandler<Response>() {

                @Override
                public Response onCompleted(Response response) throws Exception {
                    final String text = response.getResponseBody();
                    // The spectra body is parsed as CSV into per-spectrum Y columns over one X
                    // array.
                    final SpectraFileData data = (new SpectraFileDataReader()).loadCsvString(text);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            spectraText = text;
                            spectraTextArea.setText(spectraText);
                            spectraFileData = data;
                            // The spectrum list is rebuilt before the chart so its selection
                            // indices fit the new file's spectra count.
                            updateSpectrumList();
                            updateSpectraChart();
                            statusLabel.setText("Status: finished retrieving spectra file of " + getSelectedFile());
                        }
                    });

                    return response;
                }

                @Override
                public void onThrowable(Throwable t) {
                    spectraTextArea.setText(t.getMessage());
                }
            });

            url = this.getSelectedFileLblURL();
            statusLabel.setText("Status: start retrieving LBL file of " + this.getSelectedFile());
            r = asyncHttpClient.prepareGet(url);

            r.execute(new AsyncCompletionHandler<Response>() {

                @Override
                public Response onCompleted(Response response) throws Exception {
                    // The lbl body is not parsed; it is shown as received on the Information tab.
                    final String text = response.getResponseBody();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            lblText = text;
                            lblTextArea.setText(lblText);
                            statusLabel.setText("Status: finished start retrieving LBL file of " + getSelectedFile());
                        }
                    });

                    return response;
                }

                @Override
                public void onThrowable(Throwable t) {
                    lblTextArea.setText(t.getMessage());
                }
            });

        } catch (Exception e) {
            // Exceptions while preparing the requests, such as a lookup with nothing selected, are
            // printed; requests already started keep running.
            e.printStackTrace();
        }
    }

    /**
     * Reads a TrueType file from the classpath root and derives a plain 12-point font; any
     * failure, including a missing resource, prints the error and returns null.
     */
    private Font loadFont() {
        try {
            InputStream is = SpectraPanel.class.getResourceAsStream("/Consolas.ttf");
            Font ttfBase = Font.createFont(Font.TRUETYPE_FONT, is);
            Font ttfReal = ttfBase.deriveFont(Font.PLAIN,12);

            return ttfReal;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private JPanel createRightPanel() {
        // fonts
        Font textFont = this.loadFont();

        // With a null font the text areas keep their default font and colour.
        if (textFont != null) {
            this.lblTextArea.setFont(textFont);
            this.spectraTextArea.setFont(textFont);
            this.concentrationTextArea.setFont(textFont);

            this.lblTextArea.setForeground(Color.BLACK);
            this.spectraTextArea.setForeground(Color.BLACK);
            this.concentrationTextArea.setForeground(Color.BLACK);
        }


        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());

        // Tabs are added in order: the plot, the concentration chart, then the three raw text
        // views, each in a scroll pane.
        JTabbedPane panel = new JTabbedPane();
        panel.addTab("Spectra", this.spectraPlot);
        panel.addTab("Concentration", this.concentrationPanel);

        panel.addTab("Information", new JScrollPane(this.lblTextArea));
        panel.addTab("Spectra Text", new JScrollPane(this.spectraTextArea));
        panel.addTab("Concentration Text", new JScrollPane(this.concentrationTextArea));

        this.spectraPlot.setPreferredSize(new Dimension(380, 440));

        p.add(panel, BorderLayout.CENTER);

        return p;
    }

    /**
     * Both callbacks are called from Swing selection handlers, so they run on the event thread.
     */
    public interface Listener {
        void onRoverSelected(String rover);
        void onSolDaySelected(int solDay, Plot2DPanel spectraPlot, JList spectrumList);
    }

    /**
     * Builds the frame and loads the index through SpectraDataIndexFactoryJson; a failed load is
     * printed and the panel is shown without an index.
     */
    public static JFrame createAndShowGUI() {
        JFrame frame = new JFrame("Mars Spectra Visualization");
        frame.setSize(640, 480);
        frame.setLocation(100, 100);

        // index
        SpectraDataIndex sdi = null;
        String server = "http://192.168.10.101:8080/";


        try {
            sdi = new SpectraDataIndexFactoryJson(server).loadLocalIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpectraPanel panel = new SpectraPanel();
        // Without an index, setIndex is skipped and the rover box stays empty, so no selection
        // chain can start.
        if (sdi != null) {
            panel.setIndex(sdi);
        }
        panel.setOpaque(true);
        frame.setContentPane(panel);

        frame.setVisible(true);
        frame.setResizable(true);

        return frame;
    }

    public static void main(String[] args) throws Exception {

        // The GUI is created on the event thread, and closing the frame exits the JVM.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame frame = createAndShowGUI();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        });

    }
}
