/*
 * Stand-in for the FPX payment gateway, for trying and testing the seller plugin only. The real
 * gateway is a payment service that cannot be had here; this is not part of the plugin and not a
 * copy of the gateway. Java only (JDK classes), started as a single file:
 *
 *   java stubs/FpxGateway.java <port> <keystore.p12> <storepass> <alias> <seller exchange cert>
 *
 * It serves HTTPS on localhost:<port> with the key pair <alias> of the keystore. A POST whose body
 * is "MsgToFpx=" followed by the plugin's SELLER_FPX_REQ XML is answered with a response built from
 * that request: a new FPX_TXN_ID, auth codes 00 when the request's CHKSUM verifies with the seller's
 * exchange certificate (99 when not), SERIALNO = the certificate serial of <alias> in decimal, and
 * CHECKSUM = upper-case hex of SHA1withRSA by the key of <alias> over the response without its
 * CHECKSUM element. An empty or unreadable MsgToFpx gets a short error text.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FpxGateway {

    private static final String[] ORDER_FIELDS = {"SELLER_ORDER_NO", "SELLER_ID", "SELLER_FPX_BANK_CODE",
        "BUYER_BANK", "BUYER_BANK_BRANCH", "BUYER_ACC_NO", "BUYER_NAME", "BUYER_ID", "MAKER_NAME", "BUYER_IBAN",
        "CHARGE_TYPE", "TXN_CCY", "TXN_AMT"};

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private static PrivateKey key;
    private static X509Certificate cert;
    private static X509Certificate seller;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] pass = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pass);
        }
        key = (PrivateKey) ks.getKey(args[3], pass);
        cert = (X509Certificate) ks.getCertificate(args[3]);
        try (InputStream in = new FileInputStream(args[4])) {
            seller = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", FpxGateway::handle);
        server.start();
        System.out.println("FPX gateway stand-in on https://localhost:" + port + "/ serial " + cert.getSerialNumber());
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String answer;
            if (!body.startsWith("MsgToFpx=") || body.length() == "MsgToFpx=".length()) {
                answer = "ERROR no request message";
            } else {
                try {
                    answer = answer(body.substring("MsgToFpx=".length()));
                } catch (Exception e) {
                    answer = "ERROR unreadable request message";
                }
            }
            System.out.println(answer);
            byte[] out = answer.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String answer(String request) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = dbf.newDocumentBuilder()
                .parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.ISO_8859_1)));
        Element req = doc.getDocumentElement();
        if (!req.getTagName().equals("SELLER_FPX_REQ")) {
            throw new IllegalArgumentException(req.getTagName());
        }
        String chksum = field(req, "CHKSUM");
        String signed = request.replace("<CHKSUM>" + chksum + "</CHKSUM>", "<CHKSUM></CHKSUM>");
        Signature verify = Signature.getInstance("SHA1withRSA");
        verify.initVerify(seller.getPublicKey());
        verify.update(signed.getBytes(StandardCharsets.ISO_8859_1));
        boolean held;
        try {
            held = verify.verify(HexFormat.of().parseHex(chksum));
        } catch (Exception e) {
            held = false;
        }
        String authCode = held ? "00" : "99";
        long seq = SEQUENCE.incrementAndGet();

        StringBuilder res = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FPX_SELLER_RES>");
        tag(res, "MSG_TYPE", field(req, "MESG_TYPE"));
        tag(res, "MESG_TOKEN", field(req, "MESG_TOKEN"));
        tag(res, "ORDER_NO", field(req, "ORDER_NO"));
        tag(res, "NO_OF_ORDERS", field(req, "NO_OF_ORDERS"));
        tag(res, "SELLER_TXN_TIME", field(req, "SELLER_TXN_TIME"));
        tag(res, "FPX_TXN_ID", new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + String.format("%06d", seq));
        NodeList orders = req.getElementsByTagName("ORDER_LIST");
        for (int i = 0; i < orders.getLength(); i++) {
            Element order = (Element) orders.item(i);
            res.append("<ORDER_LIST>");
            tag(res, "SLNO", field(order, "SLNO"));
            for (String name : ORDER_FIELDS) {
                tag(res, name, field(order, name));
            }
            tag(res, "DEBIT_AUTH_CODE", authCode);
            tag(res, "DEBIT_AUTH_NO", String.format("D%08d", seq));
            tag(res, "CREDIT_AUTH_CODE", authCode);
            tag(res, "CREDIT_AUTH_NO", String.format("C%08d", seq));
            res.append("</ORDER_LIST>");
        }
        tag(res, "SERIALNO", cert.getSerialNumber().toString());

        Signature sign = Signature.getInstance("SHA1withRSA");
        sign.initSign(key);
        sign.update((res + "</FPX_SELLER_RES>").getBytes(StandardCharsets.ISO_8859_1));
        tag(res, "CHECKSUM", HexFormat.of().withUpperCase().formatHex(sign.sign()));
        return res.append("</FPX_SELLER_RES>").toString();
    }

    private static String field(Element parent, String name) {
        NodeList found = parent.getElementsByTagName(name);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }

    private static void tag(StringBuilder out, String name, String value) {
        out.append('<').append(name).append('>')
           .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
           .append("</").append(name).append('>');
    }
}
