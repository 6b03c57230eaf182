/*
 * A small working replacement of the mail server the app's sign-up confirmation goes to: SMTP over
 * SSL on 127.0.0.1, speaking what kelas/Mail speaks (greeting, EHLO, AUTH LOGIN, MAIL FROM, RCPT TO,
 * DATA, QUIT), and keeping each message it accepts in memory.
 *
 * Its key is the PKCS12 file named by the system property shoop.smtp.keystore (password
 * shoop-smtp), which the build makes with the JDK's keytool; the JVM running the app trusts it
 * through javax.net.ssl.trustStore. start() sets shoop.smtp to host:port, which Mail uses instead
 * of smtp.<domain>:465.
 */
package backend;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SmtpServer {

    /** One accepted message. */
    public static class Mail {
        public String from, subject = "", body;
        public final List<String> to = new ArrayList<>();
    }

    static final List<Mail> mails = new ArrayList<>();
    static ServerSocket server;

    /** Starts the server once per JVM on a free port (or the given one) and sets shoop.smtp. */
    static synchronized void start(int port) throws Exception {
        if (server == null) {
            char[] pass = "shoop-smtp".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("shoop.smtp.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        daemon(() -> session(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        System.setProperty("shoop.smtp", "127.0.0.1:" + server.getLocalPort());
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "smtp");
        t.setDaemon(true);
        t.start();
    }

    /** The messages accepted so far, oldest first. */
    public static synchronized List<Mail> mails() {
        return new ArrayList<>(mails);
    }

    static synchronized void clear() {
        mails.clear();
    }

    static void session(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            answer(out, "220 127.0.0.1 ESMTP ready");
            Mail m = new Mail();
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.toUpperCase();
                if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) {
                    answer(out, "250-127.0.0.1\r\n250 AUTH LOGIN");
                } else if (cmd.equals("AUTH LOGIN")) {
                    // Both credential lines are read and ignored, and the answer is always 235,
                    // whereas a real SMTP server checks them and answers 535 when they are wrong.
                    answer(out, "334 VXNlcm5hbWU6");
                    in.readLine();
                    answer(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    answer(out, "235 authenticated");
                } else if (cmd.startsWith("MAIL FROM:")) {
                    m = new Mail();
                    m.from = address(line);
                    answer(out, "250 ok");
                } else if (cmd.startsWith("RCPT TO:")) {
                    m.to.add(address(line));
                    answer(out, "250 ok");
                } else if (cmd.equals("DATA")) {
                    answer(out, "354 end with <CRLF>.<CRLF>");
                    data(in, m);
                    synchronized (SmtpServer.class) {
                        mails.add(m);
                    }
                    answer(out, "250 queued");
                } else if (cmd.equals("QUIT")) {
                    answer(out, "221 bye");
                    return;
                } else {
                    // RSET and NOOP, which RFC 5321 requires a server to support, fall through to
                    // this 502 along with every other unknown command.
                    answer(out, "502 not implemented");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Reads the message up to the lone "." line: headers (Subject kept), a blank line, the body unstuffed. */
    static void data(BufferedReader in, Mail m) throws IOException {
        StringBuilder body = new StringBuilder();
        boolean head = true;
        String line;
        while ((line = in.readLine()) != null && !line.equals(".")) {
            if (line.startsWith(".")) line = line.substring(1);
            if (head) {
                if (line.isEmpty()) head = false;
                else if (line.startsWith("Subject: ")) m.subject = line.substring(9);
            } else body.append(line).append("\n");
        }
        m.body = body.toString();
    }

    static String address(String line) {
        return line.substring(line.indexOf('<') + 1, line.lastIndexOf('>'));
    }

    static void answer(Writer out, String reply) throws IOException {
        out.write(reply + "\r\n");
        out.flush();
    }
}
