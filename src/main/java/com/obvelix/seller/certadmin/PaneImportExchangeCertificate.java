/*
 * Lets the user choose an exchange certificate file and import it into the keystore named in the
 * plugin configuration, logging each step to a text area. Browse opens a file chooser, and
 * selectImportCertFile copies the approved path into the read-only field and enables the import
 * button. Cancelling resets the field to a placeholder and disables import. The import handler
 * reads config/plugin.xml under the working directory, builds the keystore password from host name
 * and MAC address, calls FPXKeyHandler.importExchangeCertificate and turns its integer result into
 * messages. It disables both buttons on entry and re-enables only Browse on the error, decline and
 * missing-file branches.
 */
package com.obvelix.seller.certadmin;

import com.obvelix.seller.crypto.CryptoHandler;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.xml.ConfigParser;

import java.io.File;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PaneImportExchangeCertificate extends javax.swing.JPanel {
	/**
	 * Parent component handed to the confirmation dialog and the file chooser.
	 */
	private javax.swing.JFrame jparent;

	/**
	 * Creates new form
	 */
	public PaneImportExchangeCertificate() {
		// The components are created here first, because the constructor lines below touch
		// certtarget and the buttons.
		initComponents();
		// The placeholder is the working directory plus a literal "<ExchangeCertificate>" name,
		// shown until a file is chosen.
		certtarget.setText(
				System.getProperty("user.dir") + System.getProperty("file.separator") + "<ExchangeCertificate>");
		jButton1.setEnabled(false);
		jButton2.setEnabled(true);

	}

	/**
	 * Places dcb in the null layout at x 110, y 90, 120 by 20 pixels.
	 */
	private void setDCB() {
		add(dcb);
		dcb.setBounds(110, 90, 120, 20);
	}

	private DateComboBox dcb = new DateComboBox();

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		filechooser = new javax.swing.JFileChooser();
		jButton1 = new javax.swing.JButton();
		certtarget = new javax.swing.JTextField();
		jButton2 = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		textares = new javax.swing.JTextArea();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		// With a null layout nothing is positioned for the children, so every component below gets
		// an absolute setBounds of x, y, width and height in pixels.
		setLayout(null);

		jButton1.setText("Import Exchange Certificate");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importExchangeCertificate_ActionPerformed(evt);
			}
		});
		add(jButton1);
		jButton1.setBounds(20, 160, 220, 24);

		// Not editable, so the path can only come from selectImportCertFile.
		certtarget.setEditable(false);
		certtarget.setToolTipText("");
		add(certtarget);
		certtarget.setBounds(20, 130, 450, 20);

		jButton2.setText("Browse");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		add(jButton2);
		jButton2.setBounds(20, 60, 90, 24);

		jLabel1.setText("Please browse to import your certificate");
		add(jLabel1);
		jLabel1.setBounds(20, 40, 370, 16);

		jScrollPane1.setViewportView(textares);

		add(jScrollPane1);
		jScrollPane1.setBounds(20, 200, 450, 120);

		jLabel2.setText("Certificate Management : Import Exchange Certificate");
		jLabel2.setToolTipText("");
		add(jLabel2);
		jLabel2.setBounds(20, 10, 350, 20);

		jLabel3.setText("To start process this file, click on Import Exchange Certificate button");
		add(jLabel3);
		jLabel3.setBounds(20, 100, 440, 20);

	}

	/**
	 * Runs the whole import on the event thread: check the path, confirm, read the config, derive
	 * the password, call the key handler and report. setReportPane repaints after each line so
	 * that progress shows while the thread is busy.
	 */
	private void importExchangeCertificate_ActionPerformed(java.awt.event.ActionEvent evt) {
		jButton1.setEnabled(false);
		jButton2.setEnabled(false);
		textares.setText("");
		String target = certtarget.getText();

		String eol = System.getProperty("line.separator");
		setReportPane("Preparing to read certificate file.....................");
		setReportPane(" ");
		setReportPane("Initialize file existance...");
		setReportPane(" ");

		// Returns with both buttons still disabled and no further message.
		if (target.equals("")) {

			setReportPane("User must select a target certificate file to read!!!");
			return;
		}

		// isFile is false both for a missing path and for a directory, and both lead to the "not
		// valid" branch.
		File file2 = new File(target).getAbsoluteFile();
		if (file2.isFile()) {
			setReportPane("Initiate configuration");
			// The dialog is modal. Choosing No or closing the dialog gives a value other than
			// YES_OPTION and ends in "Verification Stop!!".
			int ins = JOptionPane.showConfirmDialog(jparent,
					"File exist,Are you sure this file contains your certificate?", "File confirmation",
					JOptionPane.YES_NO_OPTION);

			if (ins == JOptionPane.YES_OPTION) {
				try {
					setReportPane("-> Reading configuration....");
					ConfigParser pluginConfig = new ConfigParser();
					setReportPane("-> Parse configuration");
					Hashtable xml = new Hashtable();
					// The parser result replaces the empty table. The key_store and seller_exchID
					// entries are read from it below.
					xml = pluginConfig
							.parseXML(System.getProperty("user.dir") + System.getProperty("file.separator") + "config"
									+ System.getProperty("file.separator") + "plugin.xml");
					setReportPane("-> Initiating Objects");
					String path = (String) xml.get("key_store");
					String host = CryptoHandler.getHostName().trim();
					String mac = CryptoHandler.getMACAddress().trim();
					// The password is the trimmed host name followed by the trimmed MAC address.
					// For example, host "pc01" and MAC "AABB" give "pc01AABB", so the value
					// depends on the machine running this panel.
					String keyStorePass = host + mac;
					String alias = "exchange";
					String keyPass = host + xml.get("seller_exchID") + mac;

					String certFile = target;

					setReportPane("Ready to process");
					setReportPane("-> Start processing..........");
					FPXKeyHandler fpxHandle = new FPXKeyHandler();

					// The keystore path, the machine-derived password and the chosen file are
					// passed on. The result code selects one of the branches below.
					int returnValue = fpxHandle.importExchangeCertificate(path, keyStorePass, certFile);

					// Only -1 and codes outside 0 to 2 re-enable Browse. For 0, full slots, and
					// for 1 or 2, primary or secondary added, both buttons stay disabled.
					if (returnValue == -1) {
						setReportPane("Error occured during the certificate upload");
						jButton1.setEnabled(false);
						jButton2.setEnabled(true);
					} else if (returnValue == 0) {
						setReportPane("Both primary and secondary certs exist. No more certs can be added.");
					} else if (returnValue == 1) {
						setReportPane("Primary cert added to keystore");
						setReportPane("Certificate import successful");
					} else if (returnValue == 2) {
						setReportPane("Primary cert exists. Secondary cert added to keystore.");
						setReportPane("Certificate import successful");
					} else {
						setReportPane("Error in processing");
						jButton1.setEnabled(false);
						jButton2.setEnabled(true);
					}

					setReportPane("-> End process. ");
					setReportPane(" ");
				} catch (Exception e2) {
					setReportPane(
							"An error has been caught while reading targeted certificate file !!");
					setReportPane("Please contact us.");
					jButton1.setEnabled(false);
					jButton2.setEnabled(true);
					return;

				}
			} else {
				jButton1.setEnabled(false);
				jButton2.setEnabled(true);
				setReportPane("Verification Stop!!");
				return;
			}
		} else {
			setReportPane("File that you have selected is not valid.");
			setReportPane("Please try again with valid certificate file.");
			setReportPane("Please contact us.");
			jButton1.setEnabled(false);
			jButton2.setEnabled(true);
		}
	}

	/**
	 * Each call adds the line separator and then the message, so the area starts with a blank
	 * line. paintAll draws the area at once, because the import runs on the event thread and a
	 * normal repaint would wait until it returns.
	 */
	private void setReportPane(String report) {
		String eol = System.getProperty("line.separator");
		StringBuffer stbuff = new StringBuffer(eol).append(report);
		String contents = textares.getText().concat(stbuff.toString());
		textares.setText(contents);
		textares.paintAll(textares.getGraphics());
	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		// A fresh chooser is built on each Browse. It opens in the working directory, hides hidden
		// files and allows files only.
		filechooser = new javax.swing.JFileChooser(System.getProperty("user.dir"));
		filechooser.setFileHidingEnabled(true);
		filechooser.setAcceptAllFileFilterUsed(true);
		// The S mnemonic matches the "Select" label passed to showDialog.
		filechooser.setApproveButtonMnemonic('S');
		filechooser.setDialogTitle("Select Exchange Certificate File");
		filechooser.setControlButtonsAreShown(true);
		filechooser.setSize(400, 300);
		filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Returns APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION. Only the first is treated as a
		// selection.
		int value = filechooser.showDialog(jparent, "Select");
		selectImportCertFile(value);

	}

	/**
	 * Reads the selection from the filechooser field, so an approved value must follow a chooser
	 * dialog. Any other value restores the placeholder and disables import.
	 */
	public void selectImportCertFile(int value) {
		if (value == JFileChooser.APPROVE_OPTION) {
			String path = filechooser.getSelectedFile().getAbsolutePath().toString();
			certtarget.setText(path);
			jButton1.setEnabled(true);
		} else {
			certtarget.setText(System.getProperty("user.dir") + "" + System.getProperty("file.separator") + ""
					+ "<ExchangeCertificate>");
			jButton1.setEnabled(false);
		}
	}

	/**
	 * Replaced on each Browse, and read afterwards by selectImportCertFile.
	 */
	private JFileChooser filechooser;

	/**
	 * Import button, enabled only after an approved file selection.
	 */
	private JButton jButton1;

	private JButton jButton2;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JScrollPane jScrollPane1;

	/**
	 * Progress log that is cleared at the start of each import and appended to by setReportPane.
	 */
	private JTextArea textares;

	private JTextField certtarget;
}
