/*
 * Drives the certificate admin tool through its console menu, its admin keystore menu and, through
 * Drive in a child JVM, its Swing window. It then opens the resulting keystore to check keys,
 * certificates and aliases. A further test calls FPXKeyHandler directly to check how repeated
 * imports fill a primary alias, then a secondary one, then stop. The last test runs PasswordField
 * and EncryptPin to check password reading and PIN output. Menu answers go in as stdin text, with
 * empty lines answering the Press ENTER prompts.
 */
package com.obvelix.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.obvelix.seller.crypto.EncryptPin;
import com.obvelix.seller.crypto.FPXKeyHandler;

/** Jobs 5, 6, 7 and 19: key menu, certificate window, keystore menu, password field and PIN. */
class CertAdminTest {

    private static final String ADMIN = "com.obvelix.seller.FPXAdminTool";
    /**
     * Twenty-six letters and digits: long enough for the 24-character minimum and free of special
     * characters, as exportPasswordRules requires.
     */
    private static final String PASSWORD = "Abcdefghijklmnopqrstuvwx12";

    /**
     * Answers for menu option 1: the option, six subject values that start with the given name,
     * and a confirming yes. The name varies so that each key gets its own subject.
     */
    private static String keys(String name) {
        return "1\n" + name + "\nIT\nShop " + name + "\nKL\nWP\nMY\nyes\n";
    }

    @Test
    void consoleMenuCreatesSignsImportsAndMovesTheKey() throws Exception {
        File dir = Programs.installed("EX00000011");
        String fpxDer = new File(Programs.gateway(), "fpx.der").getPath();
        // One console session with several steps. Three keys are created, and the third must be
        // refused because both aliases are full. Option 2 writes a CSR to req.csr. Option 3 first
        // fails on a missing file and then imports the gateway certificate. Finally option 3
        // imports req.csr itself, which must fail with the importCert error.
        Programs.Result r = Programs.run(dir, List.of(
                keys("One") + "\n" + keys("Two") + "\n" + keys("Three") + "\n"
                + "2\n1\nreq.csr\n\n3\nmissing.der\n\n" + fpxDer + "\n\n3\nreq.csr"), ADMIN, "-console");
        assertEquals(0, r.exit(), r.out());
        String out = r.out();
        // The first key must land in the primary alias before the second goes to the secondary
        // one.
        assertTrue(out.indexOf("Key added to primary alias...") < out.indexOf("Key added to secondary alias..."), out);
        assertTrue(out.contains("Keys exist in both alias...No more keys can be added..."));
        assertTrue(out.contains("CSR generated successfully and copied to req.csr"));
        assertTrue(Programs.read(new File(dir, "req.csr")).startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
        assertTrue(out.contains("Certificate file does not exist. Press ENTER to continue"));
        // The gateway certificate goes to the secondary alias, because the install already put one
        // in fpxcert-1, as InstallerTest checks.
        assertTrue(out.contains("Certificate added to secondary alias...."));
        assertTrue(out.contains("Error in importCert() : "), out);

        // The test gateway signs req.csr to give the certificate for exchkey-1. The key is read
        // before the import, so comparing it afterwards proves the import leaves the private key
        // unchanged.
        File cer = Programs.sign(dir, "req.csr", "exch.cer");
        KeyStore ks = Programs.keystore(dir);
        Key before = ks.getKey("exchkey-1", Programs.keyPass("EX00000011").toCharArray());
        X509Certificate signed = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(Files.newInputStream(cer.toPath()));
        assertEquals(ks.getCertificate("exchkey-1").getPublicKey(), signed.getPublicKey());
        // The key in the CSR must be 2048-bit RSA. The certificate stored with the key before any
        // import must be signed with SHA256withRSA.
        assertEquals(2048, ((RSAPublicKey) signed.getPublicKey()).getModulus().bitLength());
        assertEquals("SHA256withRSA", ((X509Certificate) ks.getCertificate("exchkey-1")).getSigAlgName());

        // Second session: option 4 imports the signed certificate. Option 5 exports the exchange
        // key with the password typed twice, option 6 imports it back with the password, and
        // option 7 leaves the menu.
        r = Programs.run(dir, List.of("4\n" + cer.getPath() + "\n\n5", PASSWORD, PASSWORD,
                "\n6", PASSWORD, "\n7"), ADMIN, "-console");
        assertEquals(0, r.exit(), r.out());
        assertTrue(r.out().contains("Certificate added to primary alias...."));
        assertTrue(r.out().contains("Exchange Key exported successfully."));
        assertTrue(r.out().contains("Exchange Key imported successfully."));
        assertTrue(new File(dir, "privKey.out").length() > 0);
        ks = Programs.keystore(dir);
        // After these steps exchcert-1 and keycert are certificate entries. The signed certificate
        // now heads exchkey-1, while the key itself is unchanged.
        assertTrue(ks.isCertificateEntry("exchcert-1") && ks.isCertificateEntry("keycert"));
        assertEquals(before, ks.getKey("exchkey-1", Programs.keyPass("EX00000011").toCharArray()));
        assertEquals(signed, ks.getCertificate("exchkey-1"));
    }

    @Test
    void exportPasswordRules() throws Exception {
        String exchId = "EX00000012";
        File dir = Programs.installed(exchId);
        Programs.exchangeKey(dir, exchId);

        // Feeds, in order, a too-short password, one with a special character, a mismatched pair
        // and then a matching pair. Each rule's message appears before the export succeeds, and a
        // second option 5 exports once more.
        Programs.Result r = Programs.run(dir, List.of("5", "short", "short",
                "Abc!efghijklmnopqrstuvwxyz", "Abc!efghijklmnopqrstuvwxyz",
                PASSWORD, PASSWORD + "3", PASSWORD, PASSWORD, "\n5", PASSWORD, "\n7"), ADMIN, "-console");
        assertEquals(0, r.exit(), r.out());
        assertTrue(r.out().contains("Password length can not be less than 24 characters"));
        assertTrue(r.out().contains("Password can not contain special characters"));
        assertTrue(r.out().contains("Passwords not same"));
        // With limit -1, split keeps trailing empty parts, so the number of parts minus one is the
        // exact count of messages: two exports.
        assertEquals(2, r.out().split("Exchange Key exported successfully", -1).length - 1, r.out());

        // A different password must fail authentication against the exported key, and the tool
        // must exit with status 255.
        r = Programs.run(dir, List.of("5", "Zyxwvutsrqponmlkjihgfedc98"), ADMIN, "-console");
        assertEquals(255, r.exit());
        assertTrue(r.out().contains("Authentication failed. Private Key can not be exported"));
    }

    @Test
    void certificatesFillTheirPrimaryThenSecondaryAliasThenStop() throws Exception {
        // Works on a bare keystore outside any install. Each import returns 1 when it fills the
        // primary alias, 2 for the secondary and 0 once both are taken. FPX and exchange
        // certificates have separate slots, which gives four aliases in the end.
        File dir = Files.createTempDirectory("slots").toFile();
        String store = new File(dir, "ks.jks").getPath();
        FPXKeyHandler.createKeyStore(store, "pw");
        String der = new File(Programs.gateway(), "fpx.der").getPath();
        assertEquals(1, FPXKeyHandler.importFPXCertificate(store, "pw", der));
        assertEquals(2, FPXKeyHandler.importFPXCertificate(store, "pw", der));
        assertEquals(0, FPXKeyHandler.importFPXCertificate(store, "pw", der));
        assertEquals(1, FPXKeyHandler.importExchangeCertificate(store, "pw", der));
        assertEquals(2, FPXKeyHandler.importExchangeCertificate(store, "pw", der));
        assertEquals(0, FPXKeyHandler.importExchangeCertificate(store, "pw", der));
        assertEquals(4, java.util.Collections.list(FPXKeyHandler.getKeyStore(store, "pw").aliases()).size());
    }

    @Test
    void certificateWindowPanesDoTheirKeystoreWork() throws Exception {
        File dir = Programs.installed("EX00000013");
        Files.copy(new File(Programs.gateway(), "fpx.der").toPath(), dir.toPath().resolve("renewal.der"));
        // Drive's admin-gui job walks the window's panes in this dir. Afterwards there must be the
        // key, the renewal in the secondary FPX alias fpxcert-2, the exchange certificate and
        // gui.csr.
        Programs.Result r = Programs.run(dir, List.of(), "com.obvelix.seller.Drive", "admin-gui",
                Programs.gateway().getPath(), new File(dir, "renewal.der").getPath());
        assertEquals(0, r.exit(), r.out());
        KeyStore ks = Programs.keystore(dir);
        assertTrue(ks.isKeyEntry("exchkey-1"));
        assertTrue(ks.isCertificateEntry("fpxcert-2"));
        assertTrue(ks.isCertificateEntry("exchcert-1"));
        assertTrue(Programs.read(new File(dir, "gui.csr")).startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
    }

    @Test
    void keystoreMenuCountsShowsAndDeletes() throws Exception {
        File dir = Programs.installed("EX00000014");
        String fpxDer = new File(Programs.gateway(), "fpx.der").getPath();
        Programs.run(dir, List.of(keys("One") + "\n3\n" + fpxDer + "\n\n7"), ADMIN, "-console");
        // The first run adds one key and a second gateway certificate. In the admin menu, 1 counts
        // entries, 2 lists them, 3 deletes fpxcert-2 through its prompts, 1 counts again and 4
        // leaves.
        Programs.Result r = Programs.run(dir, List.of("1\n\n2\n\n3\n\n\n0\nfpxcert-2\n\n1\n\n4"), ADMIN, "-admin");
        assertEquals(0, r.exit(), r.out());
        String out = r.out();
        // Before the delete there are one key and two certificates, from the install and from the
        // console import. Afterwards one certificate remains.
        assertTrue(out.contains("No.of Private keys found : 1\nNo.of Certificates found : 2"), out);
        assertTrue(out.contains("exchkey-1 : "));
        assertTrue(out.contains("fpxcert-1 : [") && out.contains("fpxcert-2 : ["));
        assertTrue(out.contains("Certificate entry fpxcert-2 deleted from key store"));
        assertTrue(out.contains("No.of Private keys found : 1\nNo.of Certificates found : 1"), out);
        assertTrue(!Programs.keystore(dir).containsAlias("fpxcert-2"));
    }

    @Test
    void passwordFieldAndEncryptPin() throws Exception {
        File dir = Files.createTempDirectory("pw").toFile();
        // PasswordField's main reads two passwords and prints whether they match. It gives true
        // for equal input and false when only the case of one letter differs.
        Programs.Result same = Programs.run(dir, List.of("secret", "secret"), "com.obvelix.seller.crypto.PasswordField");
        assertTrue(same.out().contains("Enter Password : ") && same.out().contains("Re-enter Password : "));
        assertTrue(same.out().trim().endsWith("true"), same.out());
        Programs.Result other = Programs.run(dir, List.of("secret", "secreT"), "com.obvelix.seller.crypto.PasswordField");
        assertTrue(other.out().trim().endsWith("false"), other.out());
        File unended = new File(dir, "unended.txt");
        Files.writeString(unended.toPath(), "secret");
        // Input that ends without a newline must still let the process finish within 30 seconds.
        // destroyForcibly cleans up if it hangs.
        Process p = new ProcessBuilder(Programs.java("com.obvelix.seller.crypto.PasswordField"))
                .redirectInput(unended).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            assertTrue(p.waitFor(30, TimeUnit.SECONDS), "input ending without a newline");
        } finally {
            p.destroyForcibly();
        }

        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // EncryptPin.main prints its result, so System.out is redirected into a buffer and
        // restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            EncryptPin.main(new String[] {"ABCDEF"});
            EncryptPin.main(new String[] {"ABCDEF"});
            EncryptPin.main(new String[] {"ABCDEG"});
        } finally {
            System.setOut(old);
        }
        // Three output lines are expected. The same input twice gives the same six-character PIN,
        // and changing one letter gives a different PIN.
        String[] pins = buf.toString().split("\\R");
        assertEquals(3, pins.length);
        assertEquals(6, pins[0].length());
        assertEquals(pins[0], pins[1]);
        assertNotEquals(pins[0], pins[2]);
        // main's output for ABCDEF must equal getEncryptPin of the lower-case abcdef.
        assertEquals(new EncryptPin().getEncryptPin("abcdef"), pins[0]);
    }
}
