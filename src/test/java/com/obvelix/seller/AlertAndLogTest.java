/*
 * Starts the plugin daemon as a child process and checks two effects of a failed transaction: the
 * alert mail it sends to a local GreenMail SMTP server, and whether the debug log is written under
 * each setting of the log switch. Each test sets up its own plugin dir with Programs, exchanges a
 * key and starts the daemon. A finally block always destroys the daemon.
 */
package com.obvelix.seller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/** Jobs 16 and 17: the alert mail of an error in TxnInitiator, and the debug log switch. */
class AlertAndLogTest {

    @Test
    void anErrorIsMailedToTheSellerWithoutCc() throws Exception {
        // GreenMail binds the fixed port 25 on localhost, so that port must be free and openable.
        // The smtpHost setting below points the plugin at this server.
        GreenMail smtp = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        Process daemon = null;
        try {
            File dir = Programs.installed("EX00000031", "smtpServer", "Y", "smtpHost", "localhost",
                    "mailFrom", "plugin@shop.example", "mailTo", "ops@shop.example");
            Programs.exchangeKey(dir, "EX00000031");
            daemon = Programs.daemon(dir);
            // A request built for one order but with ordercount set to 0 must be rejected. Its
            // reply line has to carry error code 1012, and that error is what produces the mail.
            String line = Programs.send(Programs.configPort(dir, "daemon_port"),
                    PaymentTest.request("01", "ORD501").replace("ordercount:1", "ordercount:0"));
            assertTrue(line.contains("|error.code:1012|"), line);

            // The mail can arrive after the reply line, so this waits up to 15 seconds for exactly
            // one message.
            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Error", mail.getSubject());
            assertArrayEquals(new Address[] {new InternetAddress("plugin@shop.example")}, mail.getFrom());
            // getAllRecipients must hold only the configured mailTo address, which proves no Cc
            // was added.
            assertArrayEquals(new Address[] {new InternetAddress("ops@shop.example")}, mail.getAllRecipients());
            String body = GreenMailUtil.getBody(mail);
            assertTrue(body.startsWith("Dear Customer,") && body.contains("Invalid no.of orders"), body);
        } finally {
            if (daemon != null) {
                daemon.destroy();
            }
            smtp.stop();
        }
    }

    @Test
    void debugLogFollowsTheLogSwitch() throws Exception {
        // The same scenario runs twice, with logging on and then off. The exchange ID ends with
        // the switch value, so each run gets its own ID.
        for (String enabled : new String[] {"Y", "N"}) {
            String exchId = "EX0000003" + enabled;
            File dir = Programs.installed(exchId, "logEnable", enabled);
            Programs.exchangeKey(dir, exchId);
            Process daemon = Programs.daemon(dir);
            try {
                int port = Programs.configPort(dir, "daemon_port");
                Programs.send(port, PaymentTest.request("01", "ORD601"));
                // One valid request and one invalid request are sent, so both the request path and
                // the error path get their chance to log.
                Programs.send(port, PaymentTest.request("01", "ORD602").replace("ordercount:1", "ordercount:0"));
            } finally {
                daemon.destroy();
            }
            // The admin tool run with answer 4 adds its own startup line to the log. The daemon is
            // already destroyed at this point, so nothing else writes to the log while it is read.
            Programs.run(dir, List.of("4"), "com.obvelix.seller.FPXAdminTool", "-admin");
            File log = new File(dir, "logs/sellerplugin.debug");
            // A missing log file counts as empty, so the N case passes whether the file is absent
            // or blank.
            String text = log.exists() ? Programs.read(log) : "";
            if (enabled.equals("Y")) {
                assertTrue(text.contains("Request received :message:request|"), text);
                assertTrue(text.contains("Transaction component validated"));
                assertTrue(text.contains("Cert Admin tool initializing.....v1.0"));
                // with SMTP off the empty mail elements are read as empty and no mail is tried
                assertTrue(text.contains("SMTP not available. Mail will not be sent"));
            } else {
                assertEquals("", text);
            }
        }
    }
}
