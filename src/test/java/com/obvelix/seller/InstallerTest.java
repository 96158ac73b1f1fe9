/*
 * Runs the installer in child JVMs against plugin dirs from Programs.pluginDir, which takes
 * installer settings as name and value pairs. It then checks the written plugin.xml, debug log,
 * keystore and ini file. The cases are a silent console install, rejected input, a reinstall that
 * carries over the old key, the Swing wizard through Drive's install-gui job, and jar extraction
 * through Drive's uncompress job.
 */
package com.obvelix.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

import com.obvelix.seller.xml.ConfigParser;

/** Jobs 2, 3 and 18: silent install, reinstall, the installer wizard and jar extraction. */
class InstallerTest {

    private static final String INSTALLER = "com.obvelix.seller.PluginStarter";

    @Test
    void silentInstallWritesConfigLogAndKeystore() throws Exception {
        // The seller description holds & and angle brackets. The raw XML is not checked for it,
        // but ConfigParser must read it back unchanged under mall_desc.
        File dir = Programs.pluginDir("sellerExchID", "EX12345678", "fpx_url", "https://localhost:9443/fpx",
                "javaEnabled", "N", "daemon_host", "127.0.0.1", "daemon_port", "6100", "sellerDesc", "Tom & Jerry <Shop>");
        Programs.Result r = Programs.run(dir, List.of(), INSTALLER, "-console");
        assertEquals(0, r.exit(), r.out());
        assertTrue(r.out().contains("Exchange Plugin Configuration Done!!"));

        String xml = Programs.read(new File(dir, "config/plugin.xml"));
        assertTrue(xml.contains("<seller_exchID>EX12345678</seller_exchID>"));
        assertTrue(xml.contains("<java enabled=\"N\"><daemon_host>127.0.0.1</daemon_host><daemon_port>6100</daemon_port>"));
        // The keystore path is written as an absolute path under the install dir.
        assertTrue(xml.contains("<key_store>" + dir.getAbsolutePath() + "/keys/keystore.jks</key_store>"));
        assertTrue(xml.contains("<fpx_url>https://localhost:9443/fpx</fpx_url>"));
        assertEquals("Tom & Jerry <Shop>", new ConfigParser().parseXML(dir + "/config/plugin.xml").get("mall_desc"));
        assertTrue(new File(dir, "logs/sellerplugin.debug").isFile());
        // No fpx.der is left in keys; the gateway certificate is instead an entry in the keystore
        // as fpxcert-1.
        assertFalse(new File(dir, "keys/fpx.der").exists());
        assertTrue(Programs.keystore(dir).isCertificateEntry("fpxcert-1"));
        assertTrue(Programs.read(new File(dir, "fpx-install.ini")).contains("#Created for Installation"));
    }

    @Test
    void missingRequiredValuesStopTheInstall() throws Exception {
        // Each row holds the expected message followed by the settings. The proxy and non-Java
        // rows switch a mode on without the host or port that mode needs.
        String[][] cases = {
            {"Please Specify Seller Exchange ID", "sellerExchID", ""},
            {"Please Specify Proxy Host", "sellerExchID", "EX1", "proxyServer", "Y"},
            {"Please Specify Daemon Port", "sellerExchID", "EX1", "javaEnabled", "N", "daemon_host", "localhost"},
            {"Please Specify install location where plugin is previously installed", "sellerExchID", "EX1", "reInstall", "Y"},
        };
        for (String[] c : cases) {
            // copyOfRange drops the message at index 0 and keeps only the setting pairs.
            File dir = Programs.pluginDir(java.util.Arrays.copyOfRange(c, 1, c.length));
            Programs.Result r = Programs.run(dir, List.of(), INSTALLER, "-console");
            assertEquals(255, r.exit(), r.out());
            assertTrue(r.out().contains(c[0]), r.out());
            // A rejected install must stop before plugin.xml is written.
            assertFalse(new File(dir, "config/plugin.xml").exists());
        }
        // An empty installLoc is run on its own, and only the exit status and message are checked.
        File noLoc = Programs.pluginDir("installLoc", "", "sellerExchID", "EX1");
        Programs.Result r = Programs.run(noLoc, List.of(), INSTALLER, "-console");
        assertEquals(255, r.exit());
        assertTrue(r.out().contains("Please Specify an Install Location"));
    }

    @Test
    void reinstallCarriesThePreviousExchangeKey() throws Exception {
        String exchId = "EX00000009";
        File prev = Files.createTempDirectory("previous").toFile();
        new File(prev, "keys").mkdir();
        // Builds a previous install by hand. It is a default-type keystore holding an RSA key
        // under the alias exchange, chained to the gateway certificate. It is stored with the
        // passwords from Programs.keyPass and Programs.storePass.
        KeyStore old = KeyStore.getInstance(KeyStore.getDefaultType());
        old.load(null, null);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        Certificate cert = Programs.keystoreOf(new File(Programs.gateway(), "fpx.p12")).getCertificate("fpx");
        old.setKeyEntry("exchange", pair.getPrivate(), Programs.keyPass(exchId).toCharArray(), new Certificate[] {cert});
        try (FileOutputStream out = new FileOutputStream(new File(prev, "keys/keystore.jks"))) {
            old.store(out, Programs.storePass().toCharArray());
        }

        File dir = Programs.pluginDir("sellerExchID", exchId, "reInstall", "Y", "installLocPrev", prev.getAbsolutePath());
        Programs.Result r = Programs.run(dir, List.of(), INSTALLER, "-console");
        assertEquals(0, r.exit(), r.out());
        KeyStore ks = Programs.keystore(dir);
        PrivateKey carried = (PrivateKey) ks.getKey("exchkey-1", Programs.keyPass(exchId).toCharArray());
        assertNotNull(carried);
        // Reinstall must move that exact key to exchkey-1 under the same password, and still add
        // the gateway certificate as fpxcert-1.
        assertEquals(pair.getPrivate(), carried);
        assertTrue(ks.isCertificateEntry("fpxcert-1"));

        // The config dir has no keys/keystore.jks, so this reinstall must fail with status 255.
        File noStore = Programs.pluginDir("sellerExchID", exchId, "reInstall", "Y", "installLocPrev", dir + "/config");
        r = Programs.run(noStore, List.of(), INSTALLER, "-console");
        assertEquals(255, r.exit());
        assertTrue(r.out().contains("Key Store could not be found in previous installed location"));
    }

    @Test
    void wizardInstallsWhatTheScreensHold() throws Exception {
        File dir = Programs.pluginDir("sellerExchID", "EX22222222", "fpx_url", "https://localhost:9444/fpx");
        Programs.Result r = Programs.run(dir, List.of(), "com.obvelix.seller.Drive", "install-gui");
        assertEquals(0, r.exit(), r.out());
        String xml = Programs.read(new File(dir, "config/plugin.xml"));
        assertTrue(xml.contains("<seller_exchID>EX22222222</seller_exchID>"));
        assertTrue(xml.contains("<java enabled=\"N\"><daemon_host>127.0.0.1</daemon_host><daemon_port>6000</daemon_port>"));
        assertTrue(xml.contains("<install_location>" + dir.getAbsolutePath() + "</install_location>"));
        assertTrue(xml.contains("<fpx_url>https://localhost:9444/fpx</fpx_url>"));
        assertTrue(new File(dir, "logs/sellerplugin.debug").isFile());
        assertTrue(Programs.keystore(dir).isCertificateEntry("fpxcert-1"));
    }

    @Test
    void unCompressUnpacksTheJarAndItsNestedJars() throws Exception {
        File work = Files.createTempDirectory("extract").toFile();
        File jar = new File(work, "fpx-install.jar");
        // The jar holds directory entries, a nested jar under lib, a text file and a top-level
        // jar.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("lib/"));
            out.putNextEntry(new JarEntry("lib/inner.jar"));
            out.write("inner jar bytes".getBytes());
            out.putNextEntry(new JarEntry("config/"));
            out.putNextEntry(new JarEntry("config/readme.txt"));
            out.write("hello".getBytes());
            out.putNextEntry(new JarEntry("top.jar"));
            out.write("top jar bytes".getBytes());
        }
        Programs.Result r = Programs.run(work, List.of(), "com.obvelix.seller.Drive", "uncompress", "plugin", jar.getPath());
        assertEquals(0, r.exit(), r.out());
        // Every entry is unpacked under the target dir named plugin. Each jar entry, nested or
        // top-level, is also copied flat into temp beside it.
        assertEquals("hello", Programs.read(new File(work, "plugin/config/readme.txt")));
        assertEquals("inner jar bytes", Programs.read(new File(work, "plugin/lib/inner.jar")));
        assertEquals("inner jar bytes", Programs.read(new File(work, "temp/inner.jar")));
        assertEquals("top jar bytes", Programs.read(new File(work, "temp/top.jar")));
    }
}
