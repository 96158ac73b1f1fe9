/*
 * Builds the installer window when the running Java platform reports major version 4 or higher and
 * the JGoodies Plastic XP look-and-feel with the SkyBluer theme can be installed. Otherwise it
 * falls back to console mode by starting PluginStarter with "-console". The constructor stores the
 * shared PropTable singleton, wraps it in PropConfig, and sets the look-and-feel before
 * initComponents, so the frame is set up under the new theme. It then passes the finished frame to
 * ActionController.startupInfo. An exception anywhere in that block, including from the
 * controller, also routes to console mode.
 */
package com.obvelix.seller.install;

import com.obvelix.seller.PluginStarter;
import com.obvelix.seller.utils.BundleUtils;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticXPLookAndFeel;
import com.jgoodies.plaf.plastic.theme.SkyBluer;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class InstallFrame extends JFrame {
    BundleUtils guiprop = new BundleUtils();
    private PropTable prop;

    public InstallFrame() throws Exception {
        setProp(PropTable.getInstance());
        PropConfig propconfig = new PropConfig(getProp());
        // For example "1.4" gives 4 and takes the GUI path, while "1.3" gives 3 and goes straight
        // to console mode.
        if (getVersioninfo() >= 4) {
            try {//Connect to GUI looknfeel if possible
                System.out.println("Loading GUI Look&Feel Theme");
                PlasticLookAndFeel.setMyCurrentTheme(new SkyBluer());
                UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
                initComponents();
                ActionController actionc = new ActionController(this);
                actionc.startupInfo();
                System.out.println("Loading GUI Look&Feel Theme Done");

            } catch (Exception exe) {
                System.out.println("Unable to Load GUI Look&Feel Theme");
                System.err.println("");
                System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!Warning!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                System.err.println("Your system not supporting Application UI Manager requirement!");
                System.err.println("");
                System.err.println("Load Status: 9002 : This installer required java virtual machine");
                System.err.println("version 1.4 or above.");
                System.err.flush();
                // The console run happens inside this constructor, so the frame object finishes
                // construction only after routeToConsole returns.
                routeToConsole();
            }
        } else {
            routeToConsole();
        }
        System.gc();
    }

    public void routeToConsole() {
        System.out.println("Load Status: 9001 : Error loading GUI, please set your CLASSPATH for required jar lib.");
        System.out.println("Load Status: Auto : Auto change to Console Mode.");
        System.out.println("Load Status: Option change :Loading Console mode :");
        String args[] = {"-console"};
        PluginStarter pstarter = new PluginStarter();
        // "-console" is the only argument passed.
        pstarter.main(args);
    }

    /**
     * Parses the specification version. "1.8" is cut to its single character at index 2, giving 8,
     * and "17" is parsed whole, giving 17.
     */
    public int getVersioninfo() {
        String jversion = System.getProperty("java.specification.version");
        // Old versions are reported as "1.x", newer ones as a plain number
        if (jversion.startsWith("1.")) {
            jversion = jversion.substring(2, 3);
        }
        return Integer.parseInt(jversion);
    }

    private void initComponents() {
        // The windowClosing listener below calls exitForm, so closing the window ends the whole
        // JVM rather than only disposing this frame.
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        setTitle(guiprop.getString("frametitle"));
        setBackground(new Color(255, 255, 255));
        setName("mainframe");
        setResizable(false);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                exitForm(e);
            }
        });

        // Sizes the frame to its current contents' preferred size.
        pack();

    }

    final void exitForm(java.awt.event.WindowEvent evt) {
        System.exit(0);
    }

    public PropTable getProp() {
        return prop;
    }

    public void setProp(PropTable prop) {
        this.prop = prop;
    }
}
