package com.obvelix.seller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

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

    /** JVM options (-D...) first, then the main class and its arguments. */
    static Process start(File dir, String... command) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.addAll(EXPORTS);
        cmd.add("-cp");
        cmd.add(CP);
        cmd.addAll(Arrays.asList(command));
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    }

    /** Runs to the end, typing each input line after a pause; the output has \r turned into \n. */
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
            for (String line : input) {
                Thread.sleep(500);
                stdin.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                stdin.flush();
            }
            Thread.sleep(500);
        } catch (IOException closedEarly) {
        }
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        reader.join();
        return new Result(p.exitValue(), out.toString(StandardCharsets.UTF_8).replace('\r', '\n'));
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
     * The gateway's key pair (gw.p12, alias fpx, SAN localhost), its certificate as fpx.der and a
     * truststore holding it, made once by keytool.
     */
    static synchronized File gateway() throws Exception {
        if (gateway == null) {
            gateway = Files.createTempDirectory("gateway").toFile();
            exec(gateway, "keytool", "-genkeypair", "-alias", "fpx", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "365",
                    "-keystore", "gw.p12", "-storepass", STORE_PASS);
            exec(gateway, "keytool", "-exportcert", "-alias", "fpx", "-keystore", "gw.p12",
                    "-storepass", STORE_PASS, "-file", "fpx.der");
            exec(gateway, "keytool", "-importcert", "-noprompt", "-alias", "fpx", "-file", "fpx.der",
                    "-keystore", "trust.p12", "-storepass", STORE_PASS);
        }
        return gateway;
    }

    /** An unpacked plugin dir: the ini template filled with the values given, and keys/fpx.der. */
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
        try (OutputStream out = new FileOutputStream(new File(dir, "fpx-install.ini"))) {
            ini.store(out, null);
        }
        new File(dir, "keys").mkdir();
        Files.copy(new File(gateway(), "fpx.der").toPath(), dir.toPath().resolve("keys/fpx.der"));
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

    static Path path(File dir, String name) {
        return dir.toPath().resolve(name);
    }
}
