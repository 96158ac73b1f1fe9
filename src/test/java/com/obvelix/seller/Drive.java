package com.obvelix.seller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.obvelix.seller.install.InstallExtractor;

/**
 * Test helper run as a child JVM in an install dir: starts a program's window and clicks through it
 * as a user would, or calls a job that has no program of its own.
 */
public final class Drive {

    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "install-gui" -> installGui();
            case "uncompress" -> new InstallExtractor().unCompress(args[1], args[2]);
            default -> throw new IllegalArgumentException(args[0]);
        }
        System.out.println("DRIVE DONE");
        System.exit(0);
    }

    private static void installGui() throws Exception {
        PluginStarter.main(new String[] {"-gui"});
        click("Install");
        click("Agree");
        click("Non Java Mode");
        for (int i = 0; i < 4; i++) {
            click("Next");
        }
        click("Install");
        click("Proceed with configuration progress?");
        click("Next");
        waitFor("Installation Complete");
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
            SwingUtilities.invokeAndWait(() -> {
                for (Component c : showing()) {
                    String t = text(c);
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
        throw new IllegalStateException("not on screen: " + text);
    }

    /** Clicks the button and waits for what it does, unless that opens a modal dialog. */
    static void click(String text) throws Exception {
        AbstractButton b = (AbstractButton) waitFor(text);
        System.out.println("click " + text);
        SwingUtilities.invokeAndWait(b::doClick);
    }
}
