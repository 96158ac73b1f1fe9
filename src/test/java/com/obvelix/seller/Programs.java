package com.obvelix.seller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.obvelix.seller.crypto.FPXKeyHandler;

/**
 * Test helper: starts the plugin's programs as child JVMs in a directory, the way a seller starts
 * them from the install dir, and types their input one line at a time as a terminal does.
 */
final class Programs {

    static final String CP = String.join(File.pathSeparator,
            new File("target/classes").getAbsolutePath(),
            new File("target/test-classes").getAbsolutePath(),
            new File("target/lib").getAbsolutePath() + File.separator + "*");

    static final List<String> EXPORTS = List.of(
            "--add-exports", "java.base/sun.security.x509=ALL-UNNAMED",
            "--add-exports", "java.base/sun.security.pkcs10=ALL-UNNAMED",
            "--add-exports", "java.base/sun.security.tools.keytool=ALL-UNNAMED");

    static final String STORE_PASS = "changeit";

    private static File gateway;

    private Programs() {
    }

    record Result(int exit, String out) {
    }

    /** The java command line of a program: JVM options (-D...) first, then the main class and its arguments. */
    static List<String> java(String... command) {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.addAll(EXPORTS);
        cmd.add("-cp");
        cmd.add(CP);
        cmd.addAll(Arrays.asList(command));
        return cmd;
    }

    static Process start(File dir, String... command) throws IOException {
        return new ProcessBuilder(java(command)).directory(dir).redirectErrorStream(true).start();
    }

    /**
     * Runs to the end, typing each input element (one or more lines) once the program shows a new
     * prompt, as a user at a terminal does; the output has \r turned into \n.
     */
    static Result run(File dir, List<String> input, String... command) throws Exception {
        Process p = start(dir, command);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            } catch (IOException e) {
            }
        });
        reader.start();
        try (OutputStream stdin = p.getOutputStream()) {
            int seen = 0;
            for (String line : input) {
                seen = awaitPrompt(out, seen);
                stdin.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                stdin.flush();
            }
        } catch (IOException closedEarly) {
        }
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        reader.join();
        return new Result(p.exitValue(), out.toString(StandardCharsets.UTF_8).replace('\r', '\n'));
    }

    /** Waits until the output has grown past seen and ends in a prompt; returns its length. */
    private static int awaitPrompt(ByteArrayOutputStream out, int seen) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            String text = out.toString(StandardCharsets.UTF_8);
            String end = text.stripTrailing();
            if (text.length() > seen && (end.endsWith(":") || end.endsWith("continue") || end.endsWith("]"))) {
                Thread.sleep(100);
                return out.size();
            }
            Thread.sleep(50);
        }
        return out.size();
    }

    static String exec(File dir, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
        }
        return out;
    }

    /**
     * The gateway's key pairs, made once by keytool: fpx (its certificate, also as fpx.der), next
     * (its next certificate), other (one the seller never imports) and ending (valid until
     * tomorrow), each in its own PKCS12 file under alias fpx with SAN localhost, and trust.p12
     * holding all four certificates for the plugin's JVM.
     */
    static synchronized File gateway() throws Exception {
        if (gateway == null) {
            gateway = Files.createTempDirectory("gateway").toFile();
            for (String name : new String[] {"fpx", "next", "other", "ending"}) {
                exec(gateway, "keytool", "-genkeypair", "-alias", "fpx", "-keyalg", "RSA", "-keysize", "2048",
                        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                        "-validity", name.equals("ending") ? "1" : "365",
                        "-keystore", name + ".p12", "-storepass", STORE_PASS);
                exec(gateway, "keytool", "-exportcert", "-alias", "fpx", "-keystore", name + ".p12",
                        "-storepass", STORE_PASS, "-file", name + ".der");
                exec(gateway, "keytool", "-importcert", "-noprompt", "-alias", name, "-file", name + ".der",
                        "-keystore", "trust.p12", "-storepass", STORE_PASS);
            }
        }
        return gateway;
    }

    static String[] trusting(String... command) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(
                "-Djavax.net.ssl.trustStore=" + new File(gateway(), "trust.p12"),
                "-Djavax.net.ssl.trustStorePassword=" + STORE_PASS));
        cmd.addAll(Arrays.asList(command));
        return cmd.toArray(new String[0]);
    }

    /** Starts a long-running program with its output in dir/name.log. */
    static Process background(File dir, String name, List<String> cmd) throws Exception {
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, name + ".log")).start();
    }

    /** The daemon of an install dir, listening. */
    static Process daemon(File dir) throws Exception {
        Process p = background(dir, "daemon", java(trusting("com.obvelix.seller.daemon.PluginDaemon")));
        waitForPort(configPort(dir, "daemon_port"));
        return p;
    }

    /** The gateway stand-in of stubs/ on a port, signing with the named key pair of gateway(). */
    static Process standIn(int port, String key, File exchangeCert) throws Exception {
        Process p = background(gateway(), "standin-" + port, List.of(System.getProperty("java.home") + "/bin/java",
                new File("stubs/FpxGateway.java").getAbsolutePath(), Integer.toString(port),
                key + ".p12", STORE_PASS, "fpx", exchangeCert.getAbsolutePath()));
        waitForPort(port);
        return p;
    }

    static void waitForPort(int port) throws Exception {
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket("localhost", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("nothing listens on " + port);
    }

    static int configPort(File dir, String tag) throws IOException {
        Matcher m = Pattern.compile("<" + tag + ">(?:https://localhost:)?(\\d+)").matcher(read(new File(dir, "config/plugin.xml")));
        m.find();
        return Integer.parseInt(m.group(1));
    }

    /** One line to the daemon, as a seller's web server sends it; returns what comes back. */
    static String send(int port, String line) throws Exception {
        try (Socket s = new Socket("localhost", port)) {
            s.getOutputStream().write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
        }
    }

    /** A POST to the stand-in, as a buyer's browser posts the request XML. */
    static String post(int port, String body) throws Exception {
        KeyStore trust = keystoreOf(new File(gateway(), "trust.p12"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + port + "/fpx").openConnection();
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.ISO_8859_1));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Creates the next exchange key of an install dir (exchkey-1, then exchkey-2), has its CSR
     * signed by the gateway key as CA (keytool -gencert with the options given, else 90 days) and
     * imports that certificate (exchcert-1, then exchcert-2); returns the certificate file.
     */
    static File exchangeKey(File dir, String exchId, String... gencert) throws Exception {
        String store = new File(dir, "keys/keystore.jks").getPath();
        Hashtable<String, String> entry = new Hashtable<>();
        for (String k : new String[] {"cn", "ou", "o", "l", "s", "c"}) {
            entry.put(k, k.toUpperCase() + exchId);
        }
        entry.put("alias", "exchange");
        entry.put("keyPass", keyPass(exchId));
        int slot = FPXKeyHandler.createKeys(store, storePass(), entry);
        File csr = new File(dir, "exch" + slot + ".csr");
        FPXKeyHandler.generateCSR(store, storePass(), "exchkey-" + slot, keyPass(exchId), csr.getPath());
        File cer = sign(dir, csr.getName(), "exch" + slot + ".cer", gencert);
        FPXKeyHandler.importExchangeCertificate(store, storePass(), cer.getPath());
        return cer;
    }

    static File sign(File dir, String csr, String cer, String... gencert) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("keytool", "-gencert", "-alias", "fpx", "-keystore",
                new File(gateway(), "fpx.p12").getPath(), "-storepass", STORE_PASS, "-infile", csr, "-outfile", cer));
        cmd.addAll(gencert.length == 0 ? List.of("-validity", "90") : Arrays.asList(gencert));
        exec(dir, cmd.toArray(new String[0]));
        return new File(dir, cer);
    }

    static String keyPass(String exchId) throws Exception {
        return com.obvelix.seller.install.CryptoHandler.getHostName().trim() + exchId
                + com.obvelix.seller.install.CryptoHandler.getMACAddress().trim();
    }

    /**
     * An unpacked plugin dir: the ini template filled with the values given, and keys/fpx.der (the
     * gateway certificate named by the pseudo key fpxCert, else fpx).
     */
    static File pluginDir(String... keyValues) throws Exception {
        File dir = Files.createTempDirectory("plugin").toFile();
        Properties ini = new Properties();
        try (InputStream in = new FileInputStream("src/main/dist/fpx-install.ini")) {
            ini.load(in);
        }
        ini.setProperty("installLoc", dir.getAbsolutePath());
        for (int i = 0; i < keyValues.length; i += 2) {
            ini.setProperty(keyValues[i], keyValues[i + 1]);
        }
        String fpxCert = (String) ini.remove("fpxCert");
        try (OutputStream out = new FileOutputStream(new File(dir, "fpx-install.ini"))) {
            ini.store(out, null);
        }
        new File(dir, "keys").mkdir();
        Files.copy(new File(gateway(), (fpxCert == null ? "fpx" : fpxCert) + ".der").toPath(), dir.toPath().resolve("keys/fpx.der"));
        return dir;
    }

    /** A silent install in non-Java mode; returns the install dir. */
    static File installed(String exchId, String... keyValues) throws Exception {
        List<String> values = new ArrayList<>(List.of("sellerExchID", exchId, "javaEnabled", "N",
                "daemon_host", "127.0.0.1", "daemon_port", Integer.toString(freePort()),
                "fpx_url", "https://localhost:" + freePort() + "/fpx"));
        values.addAll(Arrays.asList(keyValues));
        File dir = pluginDir(values.toArray(new String[0]));
        Result r = run(dir, List.of(), "com.obvelix.seller.PluginStarter", "-console");
        if (r.exit() != 0) {
            throw new IllegalStateException(r.out());
        }
        return dir;
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /** The install dir's keystore, opened with the password the plugin derives on this machine. */
    static KeyStore keystore(File dir) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(new File(dir, "keys/keystore.jks"))) {
            ks.load(in, storePass().toCharArray());
        }
        return ks;
    }

    static KeyStore keystoreOf(File p12) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        return ks;
    }

    static String storePass() throws Exception {
        return com.obvelix.seller.install.CryptoHandler.getHostName().trim()
                + com.obvelix.seller.install.CryptoHandler.getMACAddress().trim();
    }
}
