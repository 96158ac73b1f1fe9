/*
 * Checks the error codes that the transaction converter, the payment file parser and the key
 * handler report for bad input, along with key rollover and key lookup outcomes. Requests start as
 * one valid order, and one change is applied per case. Payment files come from PaymentTest.payFile
 * and are altered line by line. Keystores are generated on the fly with two alias slots. Each
 * case's map key is the error code expected from the thrown FPXException.
 */
package com.obvelix.seller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.crypto.FPXKeyHandler;
import com.obvelix.seller.transaction.FileParser;
import com.obvelix.seller.transaction.OrderComponent;
import com.obvelix.seller.transaction.TxnComponent;
import com.obvelix.seller.transaction.TxnConverter;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;

/** The rules the payment jobs rest on: request fields, the payment file layout, rollover dates. */
class TransactionRulesTest {

    /**
     * Builds an "AR" request with the given token and one order whose fields all hold short valid
     * values, then lets change alter the request or the order. The order is attached only after
     * change has run, so a count set by change decides whether it is attached.
     */
    private static TxnComponent txn(String token, BiConsumer<TxnComponent, OrderComponent> change) {
        TxnComponent t = new TxnComponent();
        t.setMessageType("AR");
        t.setMessageToken(token);
        t.setSellerOrdNo("ORD1");
        t.setOrderCount(1);
        OrderComponent o = new OrderComponent();
        o.setSerialNo(1);
        o.setSellerOrderNo("SO1");
        o.setSellerID("SE1");
        o.setSellerFPXBank("01");
        o.setChargeType("AA");
        o.setTxnCurrency("MYR");
        o.setTxnAmount(1.0);
        o.setBuyerBank("B");
        o.setBuyerBankBranch("BR");
        o.setBuyerAccNo("123");
        o.setBuyerIBAN("IB");
        o.setBuyerName("N");
        o.setBuyerID("ID");
        o.setMakerName("M");
        change.accept(t, o);
        // A count of 99 is the marker used by case 1017: the request claims 99 orders but gets no
        // order attached.
        if (t.getOrderCount() != 99) {
            t.setOrderDetails(o);
        }
        return t;
    }

    @Test
    void requestFieldRules() {
        // LinkedHashMap runs the cases in the listed order. The key doubles as the assertion
        // message, so a failure names the case. Token 03 cases expect empty buyer or maker fields
        // to be rejected; token 05 with otherwise valid data expects 1014.
        Map<String, TxnComponent> cases = new LinkedHashMap<>();
        cases.put("1012", txn("01", (t, o) -> t.setOrderCount(0)));
        cases.put("1013", txn("01", (t, o) -> t.setMessageType("AX")));
        cases.put("1014", txn("05", (t, o) -> { }));
        cases.put("1015", txn("01", (t, o) -> t.setSellerOrdNo("O".repeat(41))));
        cases.put("1017", txn("01", (t, o) -> t.setOrderCount(99)));
        cases.put("1018", txn("01", (t, o) -> o.setSerialNo(2)));
        cases.put("1019", txn("01", (t, o) -> o.setSellerOrderNo("")));
        cases.put("1016", txn("01", (t, o) -> o.setSellerFPXBank("012")));
        cases.put("1020", txn("03", (t, o) -> o.setBuyerBank("")));
        cases.put("1028", txn("01", (t, o) -> o.setBuyerID("I".repeat(21))));
        cases.put("1029", txn("03", (t, o) -> o.setMakerName("")));
        cases.put("1021", txn("03", (t, o) -> o.setBuyerBankBranch("")));
        cases.put("1022", txn("03", (t, o) -> o.setBuyerAccNo("1".repeat(21))));
        cases.put("1023", txn("03", (t, o) -> o.setBuyerIBAN("")));
        cases.put("1024", txn("03", (t, o) -> o.setBuyerName("")));
        cases.put("1025", txn("01", (t, o) -> o.setChargeType("AAAAA")));
        cases.put("1026", txn("01", (t, o) -> o.setTxnCurrency("")));
        cases.put("1027", txn("01", (t, o) -> o.setTxnAmount(-0.01)));
        // A null request is expected to fail with 1001 before any field is read.
        cases.put("1001", null);
        // Every request goes through getXMLMessage with exchange id "EX1" and the other arguments
        // null, so only the request content decides the code.
        cases.forEach((code, t) -> assertEquals(code, assertThrows(FPXException.class,
                () -> new TxnConverter().getXMLMessage(t, null, null, "EX1", null)).getErrorCode(), code));

        // Under token 01, null buyer and maker fields are expected to give the same codes that
        // empty ones give under token 03.
        Map<String, BiConsumer<TxnComponent, OrderComponent>> nulls = new LinkedHashMap<>();
        nulls.put("1020", (t, o) -> o.setBuyerBank(null));
        nulls.put("1028", (t, o) -> o.setBuyerID(null));
        nulls.put("1029", (t, o) -> o.setMakerName(null));
        nulls.put("1021", (t, o) -> o.setBuyerBankBranch(null));
        nulls.put("1022", (t, o) -> o.setBuyerAccNo(null));
        nulls.put("1023", (t, o) -> o.setBuyerIBAN(null));
        nulls.put("1024", (t, o) -> o.setBuyerName(null));
        nulls.forEach((code, change) -> assertEquals(code, assertThrows(FPXException.class,
                () -> new TxnConverter().getXMLMessage(txn("01", change), null, null, "EX1", null)).getErrorCode(), code));
        TxnComponent moreOrders = txn("01", (t, o) -> { });
        // Attaching the same order a second time leaves two entries against a count of 1. This
        // mismatch is expected to give 1012, the same code as a zero count.
        moreOrders.setOrderDetails((OrderComponent) moreOrders.getOrderDetails().get(0));
        assertEquals("1012", assertThrows(FPXException.class,
                () -> new TxnConverter().getXMLMessage(moreOrders, null, null, "EX1", null)).getErrorCode());
    }

    @Test
    void paymentFileLayoutCodes() throws Exception {
        // The parser is expected to compare the file's exchange id with seller_exchID. Case 1036
        // therefore builds a file for EX2 against this EX1 config.
        Hashtable<String, String> config = new Hashtable<>(Map.of("seller_exchID", "EX1"));
        String good = PaymentTest.payFile("EX1", 3, 3);
        String[] lines = good.split("\n");
        Map<String, String> cases = new LinkedHashMap<>();
        cases.put("1030", good.replaceFirst("FPXPR ", "FPXPR"));
        cases.put("1028", good.replace("003\n", "0x3\n"));
        cases.put("1031", good.replace(lines[1], lines[1].substring(1)));
        cases.put("1034", good.replace(lines[1], "XX" + lines[1].substring(2)));
        cases.put("1035", good.replace(lines[1], lines[1].substring(0, 4) + "05" + lines[1].substring(6)));
        cases.put("1036", PaymentTest.payFile("EX2", 3, 3));
        cases.put("1037", good.replace(lines[2], lines[2].substring(1)));
        cases.put("1037 last", good.replace(lines[4], lines[4].substring(1)));
        cases.put("1038", good.replace(lines[3], "0x2" + lines[3].substring(3)));
        cases.put("1039", good.replace(lines[2], lines[2].substring(0, 132) + "      15O.50"));
        File dir = Files.createTempDirectory("payfile").toFile();
        File file = new File(dir, "pr.dat");
        for (Map.Entry<String, String> c : cases.entrySet()) {
            Files.writeString(file.toPath(), c.getValue());
            // substring(0, 4) drops the " last" suffix, which only keeps the two 1037 map keys
            // distinct.
            assertEquals(c.getKey().substring(0, 4), assertThrows(FPXException.class,
                    () -> new FileParser().parseFile(file.getPath(), config)).getErrorCode(), c.getKey());
        }
        Files.writeString(file.toPath(), good);
        assertTrue(new FileParser().parseFile(file.getPath(), config));
        // Counts open descriptors before 50 parses of the good file. A rise of 50 or more would
        // mean each parse leaves its file open.
        long open = openFiles();
        for (int i = 0; i < 50; i++) {
            new FileParser().parseFile(file.getPath(), config);
        }
        assertTrue(openFiles() < open + 50, "the payment file is closed after parsing");
        // A path to a file that does not exist is expected to give 1029.
        assertEquals("1029", assertThrows(FPXException.class,
                () -> new FileParser().parseFile(new File(dir, "none.dat").getPath(), config)).getErrorCode());
    }

    /**
     * Lists /proc/self/fd, which exists on Linux. The try-with-resources closes the directory
     * stream, so the count does not itself add an open descriptor.
     */
    private static long openFiles() throws Exception {
        try (var fds = Files.list(new File("/proc/self/fd").toPath())) {
            return fds.count();
        }
    }

    /**
     * The certificate is valid from now for days whole days. For example, 2 days become 172800
     * seconds; the long literal keeps the product from overflowing int.
     */
    private static Certificate[] selfSigned(CertAndKeyGen gen, long days) throws Exception {
        return new Certificate[] {gen.getSelfCertificate(new X500Name("CN=Test"), new Date(), days * 86400L)};
    }

    /** A keystore with both key and certificate aliases, the primary ones ending in the days given. */
    private static String store(long primaryDays) throws Exception {
        File file = new File(Files.createTempDirectory("roll").toFile(), "ks.jks");
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        // Slot 1 ends after primaryDays and slot 2 always after 90. Each slot has a key entry, its
        // own certificate under exchcert, and a second certificate from the same key pair under
        // fpxcert. The store password is "sp" and the key password is "kp".
        for (int slot = 1; slot <= 2; slot++) {
            CertAndKeyGen gen = new CertAndKeyGen("RSA", "SHA256withRSA");
            // 1024-bit keys keep generation short for a test.
            gen.generate(1024);
            Certificate[] chain = selfSigned(gen, slot == 1 ? primaryDays : 90);
            ks.setKeyEntry("exchkey-" + slot, gen.getPrivateKey(), "kp".toCharArray(), chain);
            ks.setCertificateEntry("exchcert-" + slot, chain[0]);
            ks.setCertificateEntry("fpxcert-" + slot, selfSigned(gen, slot == 1 ? primaryDays : 90)[0]);
        }
        try (var out = new java.io.FileOutputStream(file)) {
            ks.store(out, "sp".toCharArray());
        }
        return file.getPath();
    }

    @Test
    void rolloverHappensFromTheDayBeforeTheEndOnly() throws Exception {
        // With two days left, private rollover returns false and public rollover is expected to
        // leave fpxcert-1 as it was, with every slot-2 alias still present.
        String later = store(2);
        X509Certificate current = FPXKeyHandler.getCert(FPXKeyHandler.getKeyStore(later, "sp"), "fpxcert-1");
        assertFalse(FPXKeyHandler.doPrivateKeyRollOver(later, "sp", "kp"));
        FPXKeyHandler.doPublicKeyRollOver(later, "sp", "kp");
        KeyStore ks = FPXKeyHandler.getKeyStore(later, "sp");
        assertTrue(ks.containsAlias("exchkey-2") && ks.containsAlias("exchcert-2") && ks.containsAlias("fpxcert-2"));
        assertEquals(current, ks.getCertificate("fpxcert-1"));

        // With one day left, both rollovers are expected to return true. Slot 2 moves into slot 1
        // and its aliases are removed.
        String tomorrow = store(1);
        X509Certificate next = FPXKeyHandler.getCert(FPXKeyHandler.getKeyStore(tomorrow, "sp"), "exchcert-2");
        assertTrue(FPXKeyHandler.doPrivateKeyRollOver(tomorrow, "sp", "kp"));
        assertTrue(FPXKeyHandler.doPublicKeyRollOver(tomorrow, "sp", "kp"));
        ks = FPXKeyHandler.getKeyStore(tomorrow, "sp");
        assertEquals(next, ks.getCertificate("exchcert-1"));
        // getCertificate on a key alias returns the first certificate of its chain, so this checks
        // that the key entry moved along with its certificate.
        assertEquals(next, ks.getCertificate("exchkey-1"));
        assertFalse(ks.containsAlias("exchkey-2") || ks.containsAlias("exchcert-2") || ks.containsAlias("fpxcert-2"));
    }

    @Test
    void thePrimaryExchangeKeyIsTakenWhenBothExist() throws Exception {
        // Both slots are valid for 90 days, yet the key lookups are expected to return the slot-1
        // private key and its public key.
        KeyStore ks = FPXKeyHandler.getKeyStore(store(90), "sp");
        assertEquals(ks.getKey("exchkey-1", "kp".toCharArray()), FPXKeyHandler.getPrivateKey(ks, "kp"));
        assertEquals(ks.getCertificate("exchkey-1").getPublicKey(), FPXKeyHandler.getPublicKey(ks, "kp"));
    }
}
