package com.obvelix.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.obvelix.seller.crypto.FPXKeyHandler;

/**
 * Jobs 8 to 15: the daemon's request, send and response lines, its error lines, key and certificate
 * rollover, the Java API and FileParser, and the utility console, against the gateway stand-in.
 */
class PaymentTest {

    /**
     * Exchange id of the shared install; the daemon writes it into SELLER_EX_ID and payFile puts
     * it in the header line.
     */
    private static final String EXCH_ID = "EX00000021";
    private static final List<Process> RUNNING = new ArrayList<>();
    /**
     * Install dir of the shared seller, also read by sameSeller to copy its keystore.
     */
    private static File dir;
    private static File exchCert;
    private static int daemonPort;
    private static int gatewayPort;

    @BeforeAll
    static void installKeysGatewayAndDaemon() throws Exception {
        dir = Programs.installed(EXCH_ID);
        exchCert = Programs.exchangeKey(dir, EXCH_ID);
        gatewayPort = Programs.configPort(dir, "fpx_url");
        RUNNING.add(Programs.standIn(gatewayPort, "fpx", exchCert));
        RUNNING.add(Programs.daemon(dir));
        daemonPort = Programs.configPort(dir, "daemon_port");
    }

    @AfterAll
    static void stop() {
        RUNNING.forEach(Process::destroy);
    }

    /**
     * Registers the process for stop and returns it, so a test can start and keep a process in one
     * expression.
     */
    private static Process keep(Process p) {
        RUNNING.add(p);
        return p;
    }

    /**
     * Builds a pipe-separated key:value line; e.g. orderNo ORD101 gives seller.orderno:SORD101,
     * and only token 03 also gets the buyer.* and maker.name fields that the token-03 test reads
     * back.
     */
    static String request(String token, String orderNo) {
        String line = "message:request|message.type:AR|message.token:" + token + "|message.orderno:" + orderNo
                + "|message.ordercount:1|message.txntime:20261217120000|message.serialno:1|message.currency:MYR"
                + "|message.amount:150.50|charge.type:AA|seller.orderno:S" + orderNo + "|seller.id:SE00000001|seller.bank:01";
        if (token.equals("03")) {
            line += "|buyer.bank:BANKA|buyer.bankbranch:KLCC|buyer.accno:1234567890|buyer.name:Ali Bin Abu"
                    + "|buyer.id:880101105555|buyer.iban:IBAN1|maker.name:Ali";
        }
        return line;
    }

    /**
     * Reads both the .der files from keytool -exportcert and the .cer files written by keytool
     * -gencert.
     */
    static X509Certificate cert(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /** Whether the request's CHKSUM is the signature of the XML with CHKSUM emptied. */
    static boolean signedBy(String xml, X509Certificate cert) throws Exception {
        // Matches only uppercase hex, so a lowercase checksum fails the assertTrue below, which
        // reports the whole XML.
        Matcher m = Pattern.compile("<CHKSUM>([0-9A-F]+)</CHKSUM>").matcher(xml);
        assertTrue(m.find(), xml);
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(cert.getPublicKey());
        // The signature covers the XML with the CHKSUM element emptied, taken as ISO-8859-1 bytes;
        // group 0 is the whole element, so replace puts back an empty one.
        sig.update(xml.replace(m.group(0), "<CHKSUM></CHKSUM>").getBytes(StandardCharsets.ISO_8859_1));
        return sig.verify(HexFormat.of().parseHex(m.group(1)));
    }

    /** A second install of the same seller on this machine, sharing the keystore of the first. */
    private static File sameSeller(String... keyValues) throws Exception {
        // Without this fpx_url, Programs.installed would pick a fresh free port with nothing
        // listening; keyValues come after it, and pluginDir applies pairs in order, so a later key
        // overrides an earlier one.
        List<String> values = new ArrayList<>(List.of("fpx_url", "https://localhost:" + gatewayPort + "/fpx"));
        values.addAll(List.of(keyValues));
        File other = Programs.installed(EXCH_ID, values.toArray(new String[0]));
        // Copying the keystore gives the second daemon the same exchange key; both installs run on
        // this machine, so the host-and-MAC password from storePass opens the copy too.
        // REPLACE_EXISTING allows for a keystore already there.
        Files.copy(dir.toPath().resolve("keys/keystore.jks"), other.toPath().resolve("keys/keystore.jks"),
                StandardCopyOption.REPLACE_EXISTING);
        return other;
    }

    @Test
    void daemonSignsRequestsForTheBrowser() throws Exception {
        // Tokens 01 and 02 are not forwarded: the daemon only returns signed XML for the buyer's
        // browser to post.
        String xml1 = Programs.send(daemonPort, request("01", "ORD101"));
        String xml2 = Programs.send(daemonPort, request("02", "ORD102"));
        // The exact prefix pins the XML declaration and the order of the first elements.
        assertTrue(xml1.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SELLER_FPX_REQ><MESG_TYPE>AR</MESG_TYPE><MESG_TOKEN>01</MESG_TOKEN>"), xml1);
        assertTrue(xml1.contains("<SELLER_EX_ID>" + EXCH_ID + "</SELLER_EX_ID><ORDER_NO>ORD101</ORDER_NO>"));
        assertTrue(xml1.contains("<TXN_AMT>150.50</TXN_AMT>"));
        assertTrue(xml2.contains("<MESG_TOKEN>02</MESG_TOKEN>") && xml2.contains("<ORDER_NO>ORD102</ORDER_NO>"));
        assertTrue(signedBy(xml1, cert(exchCert)));
        assertTrue(signedBy(xml2, cert(exchCert)));
    }

    @Test
    void token03GoesToTheGatewayAndItsCheckedAnswerComesBack() throws Exception {
        String line = Programs.send(daemonPort, request("03", "ORD103"));
        assertTrue(line.startsWith("message:response|message.type:AR|message.token:03|message.orderno:ORD103|"), line);
        assertTrue(line.matches(".*\\|message\\.fpxTransactionId:\\d{18}\\|.*"), line);
        assertTrue(line.contains("|buyer.name:Ali Bin Abu|"));
        assertTrue(line.contains("|debit.authcode:00|") && line.contains("|credit.authcode:00|"), line);
        // A name with & and < checks that the value survives the XML round trip unchanged.
        line = Programs.send(daemonPort, request("03", "ORD104").replace("Ali Bin Abu", "Ali & Sons <KL>"));
        assertTrue(line.contains("|buyer.name:Ali & Sons <KL>|"), line);
    }

    @Test
    void token03ThroughTheProxyWithAndWithoutLogin() throws Exception {
        // An empty user runs the proxy without login; "seller" adds a BasicAuth line and sets
        // proxyAuth to Y.
        for (String user : new String[] {"", "seller"}) {
            File proxyDir = Files.createTempDirectory("proxy").toFile();
            int proxyPort = Programs.freePort();
            String conf = "Port " + proxyPort + "\nListen 127.0.0.1\nAllow 127.0.0.1\nTimeout 60\nLogLevel Info\n"
                    + (user.isEmpty() ? "" : "BasicAuth " + user + " s3cret\n");
            Files.writeString(proxyDir.toPath().resolve("tinyproxy.conf"), conf);
            // -d keeps tinyproxy in the foreground so the kept process can be destroyed;
            // Programs.background sends its output to tinyproxy.log in proxyDir, which the check
            // below reads.
            keep(Programs.background(proxyDir, "tinyproxy", List.of("tinyproxy", "-d", "-c", "tinyproxy.conf")));
            Programs.waitForPort(proxyPort);

            File viaProxy = sameSeller("proxyServer", "Y", "proxyHost", "127.0.0.1", "proxyPort", "" + proxyPort,
                    "proxyAuth", user.isEmpty() ? "N" : "Y", "proxyUser", user, "proxyPasswd", "s3cret");
            keep(Programs.daemon(viaProxy));
            String line = Programs.send(Programs.configPort(viaProxy, "daemon_port"), request("03", "PRX1"));
            assertTrue(line.startsWith("message:response|") && line.contains("|debit.authcode:00|"), line);
            // The log line shows that the daemon reached the gateway through the proxy, not
            // directly.
            assertTrue(Programs.read(new File(proxyDir, "tinyproxy.log")).contains("Established connection to host \"localhost\""));
        }
    }

    @Test
    void gatewayAnswersAreCheckedAndTheNextCertificateTakesOver() throws Exception {
        // A separate install, so importing a gateway certificate below leaves the shared daemon's
        // keystore untouched.
        File checking = sameSeller();
        keep(Programs.daemon(checking));
        int port = Programs.configPort(checking, "daemon_port");
        int nextPort = Programs.freePort();
        int otherPort = Programs.freePort();
        keep(Programs.standIn(nextPort, "next", exchCert));
        keep(Programs.standIn(otherPort, "other", exchCert));

        String xml = Programs.send(port, request("01", "ORD201"));
        String answer = Programs.post(gatewayPort, "MsgToFpx=" + xml);
        String line = Programs.send(port, "message:response|response.string:" + answer);
        assertTrue(line.startsWith("message:response|message.type:AR|message.token:01|message.orderno:ORD201|"), line);
        assertTrue(line.contains("|debit.authcode:00|"));

        // Changing the amount breaks the answer's signature, so the daemon replies with error
        // 1043.
        String tampered = answer.replace("<TXN_AMT>150.50</TXN_AMT>", "<TXN_AMT>950.50</TXN_AMT>");
        assertTrue(Programs.send(port, "message:response|response.string:" + tampered).contains("|error.code:1043|"));
        // The other key pair's certificate is never imported, so its answers fail with 1043 too.
        String fromOther = Programs.post(otherPort, "MsgToFpx=" + xml);
        assertTrue(Programs.send(port, "message:response|response.string:" + fromOther).contains("|error.code:1043|"));

        String store = new File(checking, "keys/keystore.jks").getPath();
        // Importing next.der is expected to return 2.
        assertEquals(2, FPXKeyHandler.importFPXCertificate(store, Programs.storePass(),
                new File(Programs.gateway(), "next.der").getPath()));
        String fromNext = Programs.post(nextPort, "MsgToFpx=" + xml);
        assertTrue(Programs.send(port, "message:response|response.string:" + fromNext).startsWith("message:response|"));
        // the cached key is now the next certificate's: the old one's answers no longer pass
        assertTrue(Programs.send(port, "message:response|response.string:" + answer).contains("|error.code:1043|"));
        assertTrue(Programs.send(port, "message:response|response.string:" + fromOther).contains("|error.code:1043|"));
        assertTrue(Programs.send(port, "message:response|response.string:" + fromNext).startsWith("message:response|"));
    }

    @Test
    void badLinesGetErrorLines() throws Exception {
        // The whole error line is matched: order number, a numeric session id, code 3003 and its
        // text.
        assertTrue(Programs.send(daemonPort, request("09", "ORD301")).matches("message:error\\|message\\.orderno:ORD301\\|"
                + "message\\.sessionid:\\d+\\|error\\.code:3003\\|error\\.message:Unsupported Message Token"));
        assertTrue(Programs.send(daemonPort, "message:foo").contains("|error.code:3004|error.message:Unsupported Message Type"));
        assertTrue(Programs.send(daemonPort, request("01", "ORD302").replace("ordercount:1", "ordercount:0"))
                .contains("|error.code:1012|error.message:Invalid no.of orders"));
        // An 11-character seller id, one longer than usual, gives error 1019A.
        assertTrue(Programs.send(daemonPort, request("01", "ORD303").replace("seller.id:SE00000001", "seller.id:SE000000011"))
                .contains("|error.code:1019A|"));
    }

    @Test
    void firstRequestOfTheDayRollsKeysAndCertificatesOver() throws Exception {
        String exchId = "EX00000022";
        // fpxCert ending makes keys/fpx.der the one-day gateway certificate.
        File rolling = Programs.installed(exchId, "fpxCert", "ending");
        // A one-day first exchange certificate, then a 90-day second one, which exchangeKey puts
        // in slots 1 and 2.
        File firstCert = Programs.exchangeKey(rolling, exchId, "-validity", "1");
        File secondCert = Programs.exchangeKey(rolling, exchId);
        String store = new File(rolling, "keys/keystore.jks").getPath();
        FPXKeyHandler.importFPXCertificate(store, Programs.storePass(), new File(Programs.gateway(), "fpx.der").getPath());
        keep(Programs.daemon(rolling));

        // The first request of the day performs the rollover, so it is already signed with the
        // second key.
        String xml = Programs.send(Programs.configPort(rolling, "daemon_port"), request("01", "ORD401"));
        assertTrue(signedBy(xml, cert(secondCert)), xml);
        assertFalse(signedBy(xml, cert(firstCert)));
        // SERIALNO carries the serial number of the newly imported gateway certificate.
        assertTrue(xml.contains("<SERIALNO>" + cert(new File(Programs.gateway(), "fpx.der")).getSerialNumber() + "</SERIALNO>"), xml);
        KeyStore ks = Programs.keystore(rolling);
        // After rollover the second certificates sit in slot 1 and no slot-2 alias is left.
        assertEquals(cert(secondCert), ks.getCertificate("exchcert-1"));
        assertEquals(cert(new File(Programs.gateway(), "fpx.der")), ks.getCertificate("fpxcert-1"));
        assertFalse(ks.containsAlias("exchkey-2") || ks.containsAlias("exchcert-2") || ks.containsAlias("fpxcert-2"));

        File expired = Programs.installed("EX00000023");
        // Valid from three days ago for two days, so it ended yesterday; with no replacement the
        // daemon refuses with 2012.
        Programs.exchangeKey(expired, "EX00000023", "-startdate", "-3d", "-validity", "2");
        keep(Programs.daemon(expired));
        assertTrue(Programs.send(Programs.configPort(expired, "daemon_port"), request("01", "ORD402"))
                .contains("|error.code:2012|error.message:Exchange Cert expired. Transaction can not be processed"));
    }

    /**
     * Fixed-width pay file; e.g. count 2 gives "FPXPR", 19 spaces and "002"; each record is 144
     * characters, with the amount right-aligned in 12 columns.
     */
    static String payFile(String exchId, int count, int records) {
        StringBuilder f = new StringBuilder(String.format("%-24s%03d", "FPXPR", count)).append('\n');
        f.append(String.format("%-4s%-2s%-10s%-10s%-14s%-30s", "AR", "01", exchId, "", "20261217120000", "")).append('\n');
        for (int i = 1; i <= records; i++) {
            f.append(String.format("%03d%-20s%-10s%-2s%-10s%-10s%-10s%-20s%-40s%-4s%-3s%12s", i, "SO" + i, "SE00000001",
                    "01", "BANKA", "KLCC", "IBAN1", "1234567890", "Ali Bin Abu", "AA", "MYR", "150.50")).append('\n');
        }
        return f.toString();
    }

    @Test
    void javaApiAndFileParserSignFromTheSellersCode() throws Exception {
        File work = Files.createTempDirectory("seller-app").toFile();
        File source = new File(work, "pr.dat");
        Files.writeString(source.toPath(), payFile(EXCH_ID, 2, 2));
        // trusting puts the gateway trust store ahead of the main class; Drive finds the plugin
        // config through fpxplugin.dir and writes pr.enc.
        Programs.Result r = Programs.run(work, List.of(), Programs.trusting("-Dfpxplugin.dir=" + dir + "/config",
                "com.obvelix.seller.Drive", "java-api", source.getPath(), new File(work, "pr.enc").getPath()));
        assertEquals(0, r.exit(), r.out());
        // (?s) lets .* span lines, and [^\n]* stops the capture at the end of the line that
        // follows "XML ".
        String xml = r.out().replaceAll("(?s).*XML (<\\?xml[^\\n]*).*", "$1");
        assertTrue(xml.contains("<ORDER_NO>JAVA01</ORDER_NO>") && signedBy(xml, cert(exchCert)), r.out());
        assertTrue(xml.contains("<SELLER_EX_DESC><![CDATA[Shop & Co]]></SELLER_EX_DESC>"), xml);
        // Expects an 18-digit transaction id, auth code 00 and the buyer name Siti.
        assertTrue(r.out().matches("(?s).*TXN \\d{18} 00 Siti\\n.*"), r.out());
        assertTrue(r.out().contains("ENC true"));
        String enc = Programs.read(new File(work, "pr.enc"));
        // The .enc file is the source content followed by the hex signature of those bytes.
        assertTrue(enc.startsWith(payFile(EXCH_ID, 2, 2)));
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(cert(exchCert).getPublicKey());
        sig.update(payFile(EXCH_ID, 2, 2).getBytes());
        assertTrue(sig.verify(HexFormat.of().parseHex(enc.substring(payFile(EXCH_ID, 2, 2).length()))));

        // FileParser main works on its fixed file
        File home = new File("/home/fpx/source");
        home.mkdirs();
        File dat = new File(home, "collection1.dat");
        File out = new File(home, "collection1.enc");
        try {
            Files.writeString(dat.toPath(), payFile(EXCH_ID, 3, 3));
            // Removing any old output makes the checks below depend on this run alone.
            out.delete();
            assertEquals(0, Programs.run(dir, List.of(), "com.obvelix.seller.transaction.FileParser").exit());
            assertTrue(Programs.read(out).startsWith(payFile(EXCH_ID, 3, 3)));
            out.delete();
            // The header claims 4 records but 3 follow, so no .enc is written and 1032 is logged.
            Files.writeString(dat.toPath(), payFile(EXCH_ID, 4, 3));
            Programs.run(dir, List.of(), "com.obvelix.seller.transaction.FileParser");
            assertFalse(out.exists());
            assertTrue(Programs.read(new File(dir, "logs/sellerplugin.debug")).contains("1032"));
        } finally {
            dat.delete();
            out.delete();
        }
    }

    @Test
    void utilityConsoleChecksTheGatewayAndShowsTheVersion() throws Exception {
        String utils = "com.obvelix.seller.utils.FPXPluginUtilsConsole";
        // Enters choice 1, then an empty line once a prompt ending in "continue", ":" or "]"
        // appears; run waits for each prompt through awaitPrompt.
        Programs.Result r = Programs.run(dir, List.of("1", ""), Programs.trusting(utils));
        assertTrue(r.out().contains("Response received from FPX\nFPX connectivity testing successful"), r.out());
        r = Programs.run(dir, List.of("2", ""), Programs.trusting(utils));
        assertTrue(r.out().contains("FPX Seller plugin version : 4.2"), r.out());
        r = Programs.run(dir, List.of("3"), Programs.trusting(utils));
        assertEquals(0, r.exit());
        assertTrue(r.out().contains("quitApp called...."));

        // A fresh install whose fpx_url port has nothing listening, so the connectivity check gets
        // a ConnectException.
        File down = Programs.installed("EX00000024");
        r = Programs.run(down, List.of("1", ""), Programs.trusting(utils));
        assertTrue(r.out().contains("Error in checking FPX connection : java.net.ConnectException"), r.out());
    }
}
