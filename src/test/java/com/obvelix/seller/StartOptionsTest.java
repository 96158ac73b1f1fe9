/*
 * Runs the installer and admin tool entry points with several argument arrays, captures what each
 * run prints through out, and checks the help, version and unrecognised-option texts. Each
 * captured string holds only that one run's output.
 */
package com.obvelix.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 4: the help, version and "no option" texts of the installer and the admin tool. */
class StartOptionsTest {

    /**
     * Points System.out at an in-memory buffer while program runs and returns what was printed,
     * decoded with the platform default charset. System.setOut is process-wide, so output printed
     * by other threads during the run also lands in the buffer.
     */
    private static String out(Runnable program) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            program.run();
        } finally {
            // Restoring in finally keeps later tests printing to the real console even when
            // program throws.
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    void installerOptions() {
        String help = out(() -> PluginStarter.main(new String[] {"-help"}));
        assertTrue(help.contains("Thank you for using FPX Seller Plugin Installer!"));
        assertTrue(help.contains("-console    To running installer in command console mode"));
        // Help must not fall into the no-option path, so -help has to be recognised before the
        // fallback.
        assertTrue(!help.contains("Option selection status"));

        // An empty array, a bare "-" and an unknown "-x" are all expected to give the same
        // fallback: the status line, a hint to use -help, and the option list.
        for (String[] args : new String[][] {{}, {"-"}, {"-x"}}) {
            String none = out(() -> PluginStarter.main(args));
            assertTrue(none.contains("Option selection status : No option found!!!"));
            assertTrue(none.contains("Please type '-help' to see options available."));
            assertTrue(none.contains("-gui        To running installer in Graphical User Interface mode"));
        }
        // -ver and -version must print exactly the same text.
        assertEquals(out(() -> PluginStarter.main(new String[] {"-ver"})),
                out(() -> PluginStarter.main(new String[] {"-version"})));
        assertTrue(out(() -> PluginStarter.main(new String[] {"-ver"})).contains("FPX Seller Plugin [Version 1.0.3.2004]"));
    }

    @Test
    void adminToolOptions() {
        String help = out(() -> FPXAdminTool.main(new String[] {"-help"}));
        assertTrue(help.contains("Mode : -help"));
        assertTrue(help.contains("-admin      To run the Key Management Tool"));
        assertTrue(help.contains("--END of HELP"));

        // For the admin tool, an unrecognised option prints the status followed by the whole help,
        // ending in its end marker.
        for (String[] args : new String[][] {{}, {"-"}, {"-x"}}) {
            String none = out(() -> FPXAdminTool.main(args));
            assertTrue(none.contains("Option selection status : No option found!!!"));
            assertTrue(none.contains("--END of HELP"));
        }
        String version = out(() -> FPXAdminTool.main(new String[] {"-version"}));
        assertTrue(version.contains("FPX Seller Plugin [Version 1.0.3.2004]"));
        // Version output must not end in the help marker, so -version does not fall through to
        // help.
        assertTrue(!version.contains("--END of HELP"));
    }
}
