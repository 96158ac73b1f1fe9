/*
 * Runs as a child JVM in an install dir, so relative file names such as gui.csr resolve there.
 * main picks a job by args[0], prints DRIVE DONE and calls System.exit(0), which ends the JVM even
 * while Swing threads are still running. The GUI jobs find components by their exact visible text
 * through waitFor, which polls every showing component of every window on the event thread. They
 * click with doClick, either waiting for the handler (click) or not waiting (clickLater) when the
 * button opens a modal dialog. The java-api job instead calls TxnInitiator directly.
 */
package com.obvelix.seller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.obvelix.seller.install.InstallExtractor;
import com.obvelix.seller.transaction.OrderComponent;
import com.obvelix.seller.transaction.TxnComponent;
import com.obvelix.seller.transaction.TxnInitiator;

/**
 * Test helper run as a child JVM in an install dir: starts a program's window and clicks through it
 * as a user would, or calls a job that has no program of its own.
 */
public final class Drive {

    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "install-gui" -> installGui();
            case "admin-gui" -> adminGui(args[1], args[2]);
            case "uncompress" -> new InstallExtractor().unCompress(args[1], args[2]);
            case "java-api" -> javaApi(args[1], args[2]);
            // An unknown job name throws with that name as its message, so DRIVE DONE is never
            // printed.
            default -> throw new IllegalArgumentException(args[0]);
        }
        System.out.println("DRIVE DONE");
        System.exit(0);
    }

    private static void installGui() throws Exception {
        // Starts the installer wizard and clicks through it in screen order. The four Next clicks
        // come between choosing Non Java Mode and the second Install.
        PluginStarter.main(new String[] {"-gui"});
        click("Install");
        click("Agree");
        click("Non Java Mode");
        for (int i = 0; i < 4; i++) {
            click("Next");
        }
        click("Install");
        // This prompt text is matched as the text of a clickable button, like every other argument
        // to click.
        click("Proceed with configuration progress?");
        click("Next");
        waitFor("Installation Complete");
    }

    /** The certificate window's panes, each doing its keystore work (gateway: its dir; renewal: a cert). */
    private static void adminGui(String gateway, String renewal) throws Exception {
        FPXAdminTool.main(new String[] {"-gui"});
        menu("Create Keys");
        // Values for the six text fields, in the order showing() finds them. The lower-case
        // country code is there to be rejected on the first try.
        String[] values = {"Seller Gui", "Ops", "Gui Shop", "Ipoh", "PRK", "my"};
        List<Component> fields = new ArrayList<>();
        for (Component c : showing()) {
            if (c instanceof JTextField) {
                fields.add(c);
            }
        }
        // Text is set on the event thread, where Swing components are meant to be changed.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < values.length; i++) {
                ((JTextField) fields.get(i)).setText(values[i]);
            }
        });
        // Create Keys opens a modal message. With invokeAndWait the call would block until the
        // dialog closed, and OK could never be clicked.
        clickLater("Create Keys");
        waitFor("Country code must be in capital letter");
        click("OK");
        // The country code is corrected to upper case and Create Keys is pressed again. Yes
        // answers the confirmation, and the success text must then show in a text component.
        SwingUtilities.invokeAndWait(() -> ((JTextField) fields.get(5)).setText("MY"));
        clickLater("Create Keys");
        click("Yes");
        waitForText("Primary key generated and added to keystore");

        menu("Generate CSR");
        clickLater("Browse");
        // An absolute path in the install dir, so the CSR is written there for keytool below.
        choose(new File("gui.csr").getAbsolutePath());
        click("Generate Certificate Request");
        waitForText("Certificate Signing Request generate is successful.");
        // keytool signs gui.csr with the test gateway's fpx key, producing gui.cer for the
        // exchange import further on.
        Programs.exec(new File("."), "keytool", "-gencert", "-alias", "fpx", "-keystore", gateway + "/fpx.p12",
                "-storepass", Programs.STORE_PASS, "-infile", "gui.csr", "-outfile", "gui.cer", "-validity", "90");

        menu("Import FPX Renewal Certificate");
        // Each import pane is first tried with its confirmation closed by the window's close
        // button. It is then run again and confirmed with Yes.
        closeConfirmation(renewal, "Import FPX Certificate");
        clickLater("Browse");
        choose(renewal);
        clickLater("Import FPX Certificate");
        click("Yes");
        // The renewal goes to the secondary alias because the install's FPX certificate holds the
        // primary.
        waitForText("Primary cert exists. Secondary cert added to keystore.");

        menu("Import Exchange Certificate");
        closeConfirmation(new File("gui.cer").getAbsolutePath(), "Import Exchange Certificate");
        clickLater("Browse");
        choose(new File("gui.cer").getAbsolutePath());
        clickLater("Import Exchange Certificate");
        click("Yes");
        waitForText("Primary cert added to keystore");

        // About shows a modal dialog, so it is clicked with invokeLater. The dialog is then closed
        // with OK.
        SwingUtilities.invokeLater(() -> menuItem("About").doClick());
        waitFor("Powered by FPX Gateway Sdn Bhd");
        click("OK");
    }

    /** Picks the file, clicks the import button and closes its confirmation with the window's close button. */
    private static void closeConfirmation(String file, String button) throws Exception {
        clickLater("Browse");
        choose(file);
        clickLater(button);
        // Polls 200 times at 100 ms, about 20 seconds, for a showing dialog titled File
        // confirmation.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing() && "File confirmation".equals(d.getTitle())) {
                    // Sends WINDOW_CLOSING, as the close button in the title bar would, instead of
                    // pressing a dialog button. The wait for Browse then checks that the pane is
                    // usable again.
                    SwingUtilities.invokeLater(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
                    waitFor("Browse");
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no confirmation");
    }

    /**
     * Searches only the direct items of each top-level menu in frames that have a menu bar. Items
     * inside submenus are not searched, and a miss throws.
     */
    private static JMenuItem menuItem(String text) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame f && f.getJMenuBar() != null) {
                for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
                    for (Component c : f.getJMenuBar().getMenu(i).getMenuComponents()) {
                        if (c instanceof JMenuItem item && text.equals(item.getText())) {
                            return item;
                        }
                    }
                }
            }
        }
        throw new IllegalStateException("no menu item " + text);
    }

    static void menu(String text) throws Exception {
        // Waits until a component with the text Certificate Mgt is showing before any menu item is
        // looked up.
        waitFor("Certificate Mgt");
        // Runs the item's click on the event thread and waits for it. This suits items that only
        // switch panes.
        SwingUtilities.invokeAndWait(() -> menuItem(text).doClick());
    }

    /** Clicks on the event thread without waiting, for a button that opens a modal dialog. */
    static void clickLater(String text) throws Exception {
        // waitFor returns only enabled components with exactly this text. The cast fails if that
        // text belongs to a label or text field.
        AbstractButton b = (AbstractButton) waitFor(text);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Picks the file in the file chooser dialog that is showing. */
    static void choose(String file) throws Exception {
        // Polls for about 20 seconds. The chooser is found as a showing component inside whatever
        // dialog holds it, and approveSelection accepts the file as the dialog's approve button
        // would.
        for (int i = 0; i < 200; i++) {
            for (Component c : showing()) {
                if (c instanceof JFileChooser chooser) {
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(new File(file));
                        chooser.approveSelection();
                    });
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no file chooser");
    }

    static void waitForText(String part) throws Exception {
        // Polls 300 times at 100 ms, about 30 seconds. Unlike waitFor, it accepts part of the text
        // and looks only at text components, even disabled ones.
        for (int i = 0; i < 300; i++) {
            for (Component c : showing()) {
                String t = text(c);
                if (c instanceof JTextComponent && t != null && t.contains(part)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no text: " + part);
    }

    /** A seller's Java code calling the plugin directly: sign, send and check, sign a file. */
    private static void javaApi(String source, String target) throws Exception {
        // The order with token 01 is only turned into XML. The order with token 03 gets buyer
        // details, is sent, and its answer is parsed. A file is then encrypted. Each result line
        // has a prefix (XML, TXN, ENC) for the calling test to pick out.
        TxnInitiator txn = TxnInitiator.getTxnInitiator();
        System.out.println("XML " + txn.generateXML(order(txn, "01", "JAVA01")));
        TxnComponent sent = order(txn, "03", "JAVA03");
        OrderComponent o = (OrderComponent) sent.getOrderDetails().get(0);
        o.setBuyerBank("BANKB");
        o.setBuyerBankBranch("PJ");
        o.setBuyerAccNo("5566778899");
        o.setBuyerName("Siti");
        o.setBuyerID("900202");
        o.setBuyerIBAN("IBAN2");
        o.setMakerName("Siti");
        TxnComponent answer = txn.parseResponse(txn.generateAndSendXML(sent));
        OrderComponent a = (OrderComponent) answer.getOrderDetails().get(0);
        System.out.println("TXN " + answer.getTxnId() + " " + a.getDebitAuthCode() + " " + a.getBuyerName());
        System.out.println("ENC " + txn.encryptFile(source, target));
    }

    private static TxnComponent order(TxnInitiator txn, String token, String orderNo) {
        // Builds one AR transaction holding a single order of 42.5 MYR. orderCount 1 matches the
        // one order passed to setOrderDetails.
        TxnComponent t = txn.getTxnComponent();
        t.setMessageType("AR");
        t.setMessageToken(token);
        t.setSellerDesc("Shop & Co");
        t.setSellerOrdNo(orderNo);
        t.setOrderCount(1);
        t.setSellerTxnTime("20261217120000");
        OrderComponent o = txn.getOrderComponent();
        o.setSerialNo(1);
        o.setSellerOrderNo("S" + orderNo);
        o.setSellerID("SE00000001");
        o.setSellerFPXBank("01");
        o.setChargeType("AA");
        o.setTxnCurrency("MYR");
        o.setTxnAmount(42.5);
        t.setOrderDetails(o);
        return t;
    }

    /** Every showing component of every window. */
    static List<Component> showing() {
        List<Component> all = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                collect(w, all);
            }
        }
        return all;
    }

    private static void collect(Component c, List<Component> all) {
        // A component that is not showing is skipped along with all its children, so the list
        // holds only what is on screen.
        if (!c.isShowing()) {
            return;
        }
        all.add(c);
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                collect(child, all);
            }
        }
    }

    /**
     * Components that carry no text give null, which waitFor and waitForText never match.
     */
    static String text(Component c) {
        if (c instanceof AbstractButton b) {
            return b.getText();
        }
        if (c instanceof JLabel l) {
            return l.getText();
        }
        if (c instanceof JTextComponent t) {
            return t.getText();
        }
        return null;
    }

    /** Waits until a showing component holds the text, then returns it. */
    static Component waitFor(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            Component[] found = new Component[1];
            // The scan runs on the event thread, and the one-element array carries the match out
            // of the lambda. When several components match, the last one in tree order wins.
            SwingUtilities.invokeAndWait(() -> {
                for (Component c : showing()) {
                    String t = text(c);
                    // A disabled component is ignored, so a button that is greyed out is waited on
                    // until it becomes usable.
                    if (text.equals(t) && c.isEnabled()) {
                        found[0] = c;
                    }
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(100);
        }
        // Reached after 200 tries, about 20 seconds.
        throw new IllegalStateException("not on screen: " + text);
    }

    /** Clicks the button and waits for what it does, unless that opens a modal dialog. */
    static void click(String text) throws Exception {
        // invokeAndWait returns only after the click's handler has finished. A button whose
        // handler opens a modal dialog would block here and needs clickLater instead.
        AbstractButton b = (AbstractButton) waitFor(text);
        System.out.println("click " + text);
        SwingUtilities.invokeAndWait(b::doClick);
    }
}
