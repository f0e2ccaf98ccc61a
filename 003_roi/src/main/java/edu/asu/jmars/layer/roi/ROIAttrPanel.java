/*
 * A Swing form that shows one ROI's attributes and lets the user edit them. setValue copies an ROI
 * into the widgets while the setting flag is raised, so those writes raise no change events. Later
 * user edits reach actionPerformed through document, check box, combo box and date picker
 * listeners. actionPerformed then queues a rebuild: getValue makes a new ROI from the widgets, its
 * errors are shown in the red message line, and registered ActionListeners are notified. clear
 * resets every widget, and BandPanel is the reusable band chooser used for the IR and VIS rows.
 */
package edu.asu.jmars.layer.roi;

import edu.asu.jmars.layer.ObsBandCfgs;
import edu.asu.jmars.swing.PasteField;
import edu.asu.jmars.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;

public class ROIAttrPanel extends JPanel implements ActionListener {
	
	public ROIAttrPanel() {
		percentFormatter = NumberFormat.getPercentInstance();
		percentFormatter.setMaximumFractionDigits(2);
		initComponents();
	}
	
	/**
	 * Every kind of text change, whether insert, remove or attribute, goes to
	 * actionPerformed(null), the same path used by button and combo events.
	 */
	private final DocumentListener docListener = new DocumentListener() {
		public void changedUpdate(DocumentEvent e) {change(e);}
		public void insertUpdate(DocumentEvent e) {change(e);}
		public void removeUpdate(DocumentEvent e) {change(e);}
		public void change(DocumentEvent e) {actionPerformed(null);}
	};
	
	private void initComponents() {
		// Raised for the whole build, because some setup calls below, such as setSelectedItem on a
		// combo that already has this panel's listeners, would otherwise queue updates before the
		// form is complete.
		setting = true;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		idField = new PasteField(10);
		// ID and owner are read-only here, but getValue still copies their text back into the new
		// ROI, so setValue must have filled them first.
		idField.setEditable(false);
		
		ownerField = new PasteField(10);
		ownerField.setEditable(false);
		
		titleField = new PasteField(10);
		// Title listens both for Enter and for every document change.
		titleField.addActionListener(this);
		titleField.getDocument().addDocumentListener(docListener);
		
		descField = new JTextArea(4, 40);
		descField.setLineWrap(true);
		descField.setWrapStyleWord(true);
		// keep the description field from shrinking below its preferred size
		descField.setMinimumSize(descField.getPreferredSize());
		descField.getDocument().addDocumentListener(docListener);
		JScrollPane descSP = new JScrollPane(descField);
		
		lsLowField = new PasteField(10);
		lsLowField.getDocument().addDocumentListener(docListener);
		lsHighField = new PasteField(10);
		lsHighField.getDocument().addDocumentListener(docListener);
		
		ltLowField = new PasteField(10);
		ltLowField.getDocument().addDocumentListener(docListener);
		ltHighField = new PasteField(10);
        ltHighField.getDocument().addDocumentListener(docListener);
		
		// The IR list is the shared IR configuration plus a trailing Day+Night entry; see
		// createIRBands.
		irBandPanel = new BandPanel(createIRBands());
		irBandPanel.getComboBox().addActionListener(this);

		visBandPanel = new BandPanel(ObsBandCfgs.getVisBandCfgsMap());
		visBandPanel.getComboBox().addActionListener(this);

		repeatedObsCheckBox = new JCheckBox("Repeat Observation");
		repeatedObsCheckBox.addActionListener(this);
	    
		spinstrField = new JTextArea(4, 40);
		spinstrField.getDocument().addDocumentListener(docListener);
		spinstrField.setLineWrap(true);
		JScrollPane spinstrSP = new JScrollPane(spinstrField);

		highPriCheckBox = new JCheckBox("High Priority");
		highPriCheckBox.addActionListener(this);
		
		// Additional fields
		activeCheckBox = new JCheckBox("Active");
		activeCheckBox.addActionListener(this);

		messageLine = new JLabel("    ");
		messageLine.setForeground(Color.red);
		
		// campaignField, the roll fields, the summing boxes and expireButton are created by field
		// initializers, which run before this constructor body, so they already exist here.
		campaignField.getDocument().addDocumentListener(docListener);
		minRollField.getDocument().addDocumentListener(docListener);
		maxRollField.getDocument().addDocumentListener(docListener);
		
		maxIRsummingBox.addActionListener(this);
		// start with no VIS summing selected
		maxVISsummingBox.setSelectedItem(null);
		
		expireButton.addActionListener(this);
		expireButton.setFormats(ROI.EXPIRES_FORMAT);

		// Layout.
		// each row lists the components of one grid row, left to right;
		// null entries leave an empty cell
		JComponent[][] components = new JComponent[][] {
			{	new JLabel("Errors"),
				messageLine
			},
			{	new JLabel("ID"),
				idField
			},
			{	new JLabel("Owner"),
				ownerField
			},
			{	new JLabel("Title"),
				titleField
			},
			{   new JLabel("Campaign"),
				campaignField
			},
			{	new JLabel("Description"),
				descSP
			},
			{	null,
				new JLabel("Min"),
				new JLabel("Max"),
				null
			},
			{	new JLabel("Ls"),
				lsLowField,
				lsHighField,
				null
			},
			{	new JLabel("Local Time"),
				ltLowField,
				ltHighField,
				null
			},
			{	new JLabel("Roll Angle"),
				minRollField,
				maxRollField,
				null
			},
			{	new JLabel("IR Bands"),
				irBandPanel
			},
			{	new JLabel("VIS Bands"),
				visBandPanel
			},
			{	new JLabel("Max IR Summing"),
				maxIRsummingBox,
				null,
				null
			},
			{	new JLabel("Max VIS Summing"),
				maxVISsummingBox,
				null,
				null
			},
			{	new JLabel("Expiration"),
				expireButton,
				repeatedObsCheckBox
			},
			{	activeCheckBox
			},
			{	highPriCheckBox
			},
			{	new JLabel("Instructions"),
				spinstrSP
			},
		};
		// components that span the remaining columns of their row
		// and take extra horizontal space
		List<JComponent> expandCols = Arrays.asList(new JComponent[] {
			spinstrSP,
			descSP,
			idField,
			ownerField,
			titleField,
			campaignField,
			irBandPanel,
			visBandPanel,
			messageLine
		});
		// components that take extra vertical space
		List<JComponent> expandRows = Arrays.asList(new JComponent[] {
			spinstrSP,
			descSP,
		});
		
		// maximum cells per row - idField, etc. are full width across
		int width = -1;
		// Longest row length sets the grid width; the four-cell rows (Min/Max, Ls, Local Time,
		// Roll Angle) make it 4.
		for (JComponent[] row: components) width = Math.max(width, row.length);
		
		setLayout(new GridBagLayout());
		int pad = 4;
		int gridHeight = 1;
		Insets insets = new Insets(pad, pad, pad, pad);
		
		for (int gridY = 0; gridY < components.length; gridY++) {
			int gridX = 0;
			// get the number of columns that need to be resized
			int expanders = 0;
			for (int i = 0; i < components[gridY].length; i++) {
				if (expandCols.contains(components[gridY][i]))
					expanders++;
			}
			for (int i = 0; i < components[gridY].length; i++) {
				boolean resizeCol = expandCols.contains(components[gridY][i]);
				boolean resizeRow = expandRows.contains(components[gridY][i]);
				int span;
				if (resizeCol) {
					// Expanding cells share the columns the row does not fill. For example, the ID
					// row has length 2 with one expander, so idField gets (4 - 2 + 1) / 1 = 3
					// columns and covers columns 1 to 3; with two expanders, integer division
					// drops any odd column.
					span = (width - components[gridY].length + expanders) / expanders;
				} else {
					span = 1;
				}
				// can be null
				if (components[gridY][i] != null) {
					int fill;
					if (resizeCol && resizeRow) {
						fill = GridBagConstraints.BOTH;
					} else if (resizeRow) {
						fill = GridBagConstraints.VERTICAL;
					} else {
						// Components that do not expand still stretch across their own cell, but
						// with weight 0 they take no extra width when the panel grows.
						fill = GridBagConstraints.HORIZONTAL;
					}
					float weightX = resizeCol ? 1 : 0;
					float weightY = resizeRow ? 1 : 0;
					// Constructor order is gridx, gridy, gridwidth, gridheight, weightx, weighty,
					// anchor, fill, insets, ipadx, ipady; pad is used both as the outer inset and
					// as the internal padding.
					add(components[gridY][i], new GridBagConstraints(
							// gridx, gridy
							gridX, gridY,
							// gridwidth, gridheight
							span, gridHeight,
							weightX, weightY,
							GridBagConstraints.NORTHWEST, fill,
							insets, pad, pad)
					);
				}
				gridX += span;
			}
		}
		
		setting = false;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Changes made by setValue, clear or the constructor are ignored here. The queued task
		// runs after all listeners of the current event, including BandPanel's own value sync, so
		// getValue reads the widget state they leave behind.
		if (!setting) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateStatus(getValue());
					fireActionPerformed();
				}
			});
		}
	}
	
	/**
	 * True while the code itself is writing to widgets; it suppresses the rebuild and notify path
	 * in actionPerformed.
	 */
	private boolean setting = false;
	/**
	 * Last ROI passed to setValue; getValue reuses its polygon, which the form cannot edit.
	 */
	private ROI roi;
	
	private JTextField idField;
	private JTextField ownerField;
	private JTextField titleField;
	private JTextArea descField;
	private JTextField lsLowField;
	private JTextField lsHighField;
	private JTextField ltLowField;
    private JTextField ltHighField;
	private JCheckBox repeatedObsCheckBox;
	private JCheckBox highPriCheckBox;
	private JTextArea spinstrField;
	private BandPanel irBandPanel;
	private BandPanel visBandPanel;
	private NumberFormat percentFormatter;
	private JCheckBox activeCheckBox;
	
	/**
	 * The write happens only when the text differs, so unchanged fields get no document event and
	 * keep their caret.
	 */
	private static final void setText(JTextComponent field, String text) {
    	if (!field.getText().equals(text)) {
			field.setText(text);
		}
	}
	
	private static final void setSel(JCheckBox cb, boolean value) {
		if (cb.isSelected() != value) {
			cb.setSelected(value);
		}
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and one null is never equal to a non-null value.
	 */
	private static final boolean equal(Object o1, Object o2) {
		return (o1 == null ? o2 == null : (o2 == null ? o1 == null : o1.equals(o2)));
	}
	
	private static final void setSel(JComboBox box, Object value) {
		if (!equal(box.getSelectedItem(), value)) {
			box.setSelectedItem(value);
		}
	}
	
	/**
	 * Goes through BandPanel.setValue, so the panel's own value is updated by its combo event, not
	 * set directly.
	 */
	private static final void setBand(BandPanel panel, String value) {
		if (!equal(panel.getValue(), value)) {
			panel.setValue(value);
		}
	}
	
	public void setValue(ROI roi) {
   		try {
   			// The try/finally lowers the flag even if an ROI getter throws partway through, so
   			// later user edits are not silently ignored.
   			setting = true;
   			this.roi = roi;
   			setText(idField, "" + roi.getId());
   			setText(ownerField, roi.getOwner());
   			setText(titleField, roi.getTitle());
   			setText(descField, roi.getDescription());
   			setText(lsLowField, roi.getLsLowText());
   			setText(lsHighField, roi.getLsHighText());
   			setText(ltLowField, roi.getLtLowText());
   			setText(ltHighField, roi.getLtHighText());
   			setSel(repeatedObsCheckBox, roi.isRepeatedObservation());
   			setBand(irBandPanel, roi.getIrBand());
   			setBand(visBandPanel, roi.getVisBand());
   			setText(spinstrField, roi.getSpecialInstr());
   			setSel(highPriCheckBox, roi.isHighPriority());
   			setText(campaignField, roi.getCampaign());
	   		setText(minRollField, roi.getMinRollText());
	   		setText(maxRollField, roi.getMaxRollText());
   			setSel(maxIRsummingBox, roi.getMaxIRsumming());
   			setSel(maxVISsummingBox, roi.getMaxVISsumming());
	   		// The date picker has no helper, so the same compare-before-set rule is applied
	   		// inline.
	   		if (!equal(expireButton.getDate(), roi.getExpires())) {
	   			expireButton.setDate(roi.getExpires());
	   		}
	   		setSel(activeCheckBox, roi.isActive());
	   		// Shows the errors of the ROI just loaded, not of a rebuilt copy.
	   		updateStatus(roi);
   		} finally {
   			setting = false;
   		}
	}
	
	/**
	 * Shows the errors of the given ROI in the {@link #messageLine},
	 * or clears it when no ROI is given.
	 * 
	 * @param roi   Displayed {@link ROI} whose errors will be shown.
	 */
	private void updateStatus(ROI roi) {
   		if (roi==null) {
   			messageLine.setText("");
   		} else {
   			// Errors are joined with line breaks inside an HTML label, so each error gets its own
   			// line; an empty error list leaves the label blank.
   			messageLine.setText("<html>" + Util.join("<br>", roi.getErrors()) + "</html>"); 
   		}
	}
	
	public void addActionListener(ActionListener al) {listeners.add(ActionListener.class, al);}
	public void removeActionListener(ActionListener al) {listeners.remove(ActionListener.class, al);}
	/**
	 * Listener entries are stored as class and listener pairs, so the loop steps by 2 from the end
	 * and notifies the most recently added listener first. One shared event with command "submit"
	 * is built only when a listener exists.
	 */
	private void fireActionPerformed() {
		Object[] listenerObjs = listeners.getListenerList();
		ActionEvent actionEvent = null;
		for (int i = listenerObjs.length - 2; i >= 0; i -= 2) {
			if (listenerObjs[i] == ActionListener.class) {
				if (actionEvent == null) {
					actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "submit");
				}
				ActionListener al = (ActionListener) listenerObjs[i + 1];
				al.actionPerformed(actionEvent);
			}
		}
	}
	
	/**
	 * Example: "  12 " becomes "12", while "   " and "" become null.
	 */
	private String nullOnBlankTrim(String s) {
		// maintain nulls
		if (s != null) {
			s = s.trim();
			if (s.length() == 0) {
				s = null;
			}
		}
		return s;
	}
	
	/**
	 * Builds a fresh ROI on each call. It needs setValue to have run first, for the polygon, and
	 * the ID field to hold an integer; otherwise Integer.parseInt throws. Owner, title and
	 * description are copied untrimmed, and the other text fields pass through nullOnBlankTrim.
	 */
	public ROI getValue() {
		ROI roi = new ROI(Integer.parseInt(idField.getText()));
		roi.setPoly(this.roi.getPoly());
		roi.setOwner(ownerField.getText());
		roi.setTitle(titleField.getText());
		roi.setDescription(descField.getText());
        roi.setLsLowText(nullOnBlankTrim(lsLowField.getText()));
        roi.setLsHighText(nullOnBlankTrim(lsHighField.getText()));
        roi.setLtLowText(nullOnBlankTrim(ltLowField.getText()));
        roi.setLtHighText(nullOnBlankTrim(ltHighField.getText()));
        roi.setRepeatedObservation(repeatedObsCheckBox.isSelected());
        roi.setVisBand(visBandPanel.getValue());
		roi.setIrBand(irBandPanel.getValue());
		roi.setSpecialInstr(nullOnBlankTrim(spinstrField.getText()));
		roi.setHighPriority(highPriCheckBox.isSelected());
		roi.setActive(activeCheckBox.isSelected());
		roi.setCampaign(nullOnBlankTrim(campaignField.getText()));
		roi.setMinRollText(nullOnBlankTrim(minRollField.getText()));
		roi.setMaxRollText(nullOnBlankTrim(maxRollField.getText()));
		// Yields null when nothing is selected, as after clear.
		roi.setMaxIRsumming((Integer)maxIRsummingBox.getSelectedItem());
		roi.setMaxVISsumming((Integer)maxVISsummingBox.getSelectedItem());
		roi.setExpires(expireButton.getDate());
		return roi;
	}
	
	@Override
	public void setEnabled(boolean flag) {
		// ID and owner are left out, because they stay read-only in every state.
		titleField.setEnabled(flag);
		descField.setEnabled(flag);
		lsLowField.setEnabled(flag);
		lsHighField.setEnabled(flag);
		ltLowField.setEnabled(flag);
		ltHighField.setEnabled(flag);
		repeatedObsCheckBox.setEnabled(flag);
		irBandPanel.setEnabled(flag);
		visBandPanel.setEnabled(flag);
		spinstrField.setEnabled(flag);
		// setHighPriEditable only stores its flag, so it takes effect on the next call to this
		// method.
		highPriCheckBox.setEnabled(flag && highPriCheckBoxEditable);
		activeCheckBox.setEnabled(flag);
		campaignField.setEnabled(flag);
		minRollField.setEnabled(flag);
		maxRollField.setEnabled(flag);
		expireButton.setEnabled(flag);
		maxIRsummingBox.setEnabled(flag);
		maxVISsummingBox.setEnabled(flag);
	}
	
	public void clear() {
   		try {
   			setting = true;
   			setText(idField, "");
   			setText(ownerField, "");
   			setText(titleField, "");
   			setText(descField, "");
   			setText(lsLowField, "");
   			setText(lsHighField, "");
   			setText(ltLowField, "");
   			setText(ltHighField, "");
   			setSel(repeatedObsCheckBox, false);
   			// Band combos are editable, so "" becomes the selected text; it matches no band, and
   			// the description label goes blank.
   			setBand(irBandPanel, "");
   			setBand(visBandPanel, "");
   			setText(spinstrField, "");
   			setSel(highPriCheckBox, false);
   			messageLine.setText("");
   			// A cleared form defaults to Active, unlike the other check boxes.
   			setSel(activeCheckBox, true);
   			setText(campaignField, "");
   			setText(minRollField, "");
   			setText(maxRollField, "");
   			expireButton.setDate(null);
	   		// Index -1 leaves both summing boxes with no selection.
	   		maxIRsummingBox.setSelectedIndex(-1);
	   		maxVISsummingBox.setSelectedIndex(-1);
   		} finally {
   			setting = false;
   		}
	}
	
	public void setHighPriEditable(boolean flag) {
		highPriCheckBoxEditable = flag;
	}
	
	private JTextField campaignField = new JTextField(80);
	private JXDatePicker expireButton = new JXDatePicker();
	private JTextField minRollField = new JTextField();
	private JTextField maxRollField = new JTextField();
	private JComboBox maxSummingBox = new JComboBox(ROI.SUM_OPTIONS);
	private JComboBox maxIRsummingBox = new JComboBox(ROI.SUM_OPTIONS);
	private JComboBox maxVISsummingBox = new JComboBox(ROI.VIS_SUM_OPTIONS);
	
	private boolean highPriCheckBoxEditable = true;
	private JLabel messageLine;
	
	private EventListenerList listeners = new EventListenerList();
	
	/**
	 * An editable combo of band names next to a label that describes the chosen band. The value
	 * field follows the combo through the panel's own listener, and updateDescription looks that
	 * value up in the band map.
	 */
	public static class BandPanel extends JPanel {
		private JComboBox comboBox;
		private JLabel bandDescription;
		private Map<String,ObsBandCfgs.BandCfg> bandMap;
		private Vector<String> bandNames;
		private String value;


		public BandPanel(Map<String,ObsBandCfgs.BandCfg> map)
		{
			this(map, false);
		}


		public BandPanel(Map<String,ObsBandCfgs.BandCfg> map, boolean includeBlank)
		{
			setLayout(new FlowLayout(FlowLayout.LEFT));
			bandMap = map;
			Set<String> bandMapKeys = bandMap.keySet();
			// Names appear in the map's iteration order, after an optional leading blank entry.
			bandNames = new Vector<String>(bandMapKeys.size());
			if (includeBlank) {
				bandNames.add("");
			}
			bandNames.addAll(bandMapKeys);
			comboBox = new JComboBox(bandNames);
			comboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			comboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb = (JComboBox) e.getSource();
					value = (String) cb.getSelectedItem();
					updateDescription();
				}
			});
			// Being editable lets the user type a name that is not in the map; such a value finds
			// no band, so the description stays empty.
			comboBox.setEditable(true);
			// Picks up the combo's initial selection, which is the first entry when the list is
			// not empty.
			value = (String) comboBox.getSelectedItem();
			add(comboBox);
			bandDescription = new JLabel("  ");
			bandDescription.setMaximumSize(new Dimension(15, 1));
			add(bandDescription);
			updateDescription();
		}
		
		private void updateDescription() {
			ObsBandCfgs.BandCfg band = bandMap.get(value);
			String desc = "";
			String tip = "";
			if (band != null) {
				// The band configuration is shown in hex; for example, a value of 26 shows as
				// "[0x1a]".
				desc += " [0x"+Integer.toHexString(band.getBandCfg()) + "] ";
				if (band.getDescription()!=null) {
					desc += band.getDescription();
				}
				desc += " bands:(" + Util.join(",", band.getBands()) + ") ";
				tip += "bands:(" + Util.join(",", band.getBands()) + ") ";
				if (band.getWavelengths()!=null) {
					tip += "wavelengths:(" + Util.join(",", band.getWavelengths()) + ")";
				}
			}
			bandDescription.setText(desc);
			bandDescription.setToolTipText(tip);
		}
		
		public JComboBox getComboBox() {return comboBox;}
		
		public String getValue() {return value;}
		
		public void setValue(String value) {
			// Relies on the combo's action event and the listener above to update value and the
			// description.
			comboBox.setSelectedItem(value); // event will sync 'value'
		}
		
		public void setEnabled(boolean flag) {
			comboBox.setEnabled(flag);
		}
		
		/**
		 * Passes focus on to the combo, which is the only input in this panel.
		 */
		public void grabFocus() {
			super.grabFocus();
			comboBox.grabFocus();
		}
	}

	/**
	 * Simply add "Day+Night" at the bottom of the IR band configuration.
	 */
	public static Map<String,ObsBandCfgs.BandCfg> createIRBands()
	{
		// using a LinkedHashMap to avoid random ordering
		Map<String,ObsBandCfgs.BandCfg> irBandMap = new LinkedHashMap<String,ObsBandCfgs.BandCfg>(ObsBandCfgs.getIrBandCfgsMap());
		// The copy keeps the source map's order and leaves the shared map unchanged. If
		// "Day+Night" were already a key, put would replace its entry but keep its original
		// position, because LinkedHashMap order is not changed by re-insertion.
		irBandMap.put("Day+Night", new ObsBandCfgs.BandCfg("Day+Night", 0, "Day+Night"));
		return irBandMap;
	}
}
