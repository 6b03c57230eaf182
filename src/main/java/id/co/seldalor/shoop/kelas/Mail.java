/*
 * Speaks SMTP directly over an SSL socket, writing each command with kirim and checking each reply
 * with baca, in the fixed order greeting, EHLO, AUTH LOGIN, sender, recipients, DATA and QUIT. The
 * setters fill the sender, recipients, subject and body that send reads once, so they must be
 * called before send. Any reply whose code does not match stops the exchange with an IOException,
 * and the socket is closed on every path.
 */
package id.co.seldalor.shoop.kelas;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a plain-text e-mail through SMTP over SSL (port 465), logging in with the account given
 * to the constructor. The SMTP host is "smtp." followed by the domain of that account, unless the
 * system property shoop.smtp names another server as host:port.
 */
public class Mail {
	private String user, pass;
	private String host;
	private int port = 465;
	private String from = "", subject = "", body = "";
	private String[] to = new String[0];

	public Mail(String user, String pass) {
		this.user = user;
		this.pass = pass;
		this.host = "smtp." + user.substring(user.indexOf("@") + 1);
		String server = System.getProperty("shoop.smtp");
		if (server != null && server.length() > 0) {
			// The value is split at its last colon, so "localhost:2525" gives host localhost and
			// port 2525; a value without a colon or with a non-numeric port makes the constructor
			// throw.
			host = server.substring(0, server.lastIndexOf(':'));
			port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
		}
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns true once the server has accepted the message; any refusal by the server or a
	 * connection error is thrown.
	 */
	public boolean send() throws Exception {
		// SSL starts with the first byte; no STARTTLS command is ever sent.
		SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");

			baca(in, "220");
			kirim(out, "EHLO localhost");
			baca(in, "250");
			kirim(out, "AUTH LOGIN");
			baca(in, "334");
			// After each 334 prompt, AUTH LOGIN takes first the user name and then the password,
			// each Base64 encoded; 235 confirms the login.
			kirim(out, base64(user));
			baca(in, "334");
			kirim(out, base64(pass));
			baca(in, "235");
			kirim(out, "MAIL FROM:<" + from + ">");
			baca(in, "250");
			// penerima gathers the recipients for the To header, joined with ", "; with an empty
			// to array no RCPT is sent and the header stays empty.
			StringBuilder penerima = new StringBuilder();
			for (int i = 0; i < to.length; i++) {
				kirim(out, "RCPT TO:<" + to[i] + ">");
				// 250 or 251 (forwarded) both accept the recipient.
				baca(in, "25");
				if (i > 0)
					penerima.append(", ");
				penerima.append(to[i]);
			}
			kirim(out, "DATA");
			baca(in, "354");

			StringBuilder pesan = new StringBuilder();
			// Locale.US keeps the day and month names in English whatever the device language is.
			pesan.append("Date: ").append(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
			pesan.append("From: ").append(from).append("\r\n");
			pesan.append("To: ").append(penerima).append("\r\n");
			pesan.append("Subject: ").append(subject).append("\r\n");
			pesan.append("MIME-Version: 1.0\r\n");
			pesan.append("Content-Type: text/plain; charset=UTF-8\r\n");
			pesan.append("Content-Transfer-Encoding: 8bit\r\n");
			pesan.append("\r\n");
			// Lines are sent with CRLF, and a line starting with "." gets one more "." so that it
			// is not read as the end of the message.
			String[] baris = body.replace("\r\n", "\n").split("\n", -1);
			// The split limit of -1 keeps trailing empty lines, so a body ending in "\n" adds one
			// empty line before the end marker.
			for (int i = 0; i < baris.length; i++) {
				if (baris[i].startsWith("."))
					pesan.append(".");
				pesan.append(baris[i]).append("\r\n");
			}
			// Every line already ends with CRLF, and kirim adds another after this dot, so the
			// message ends with CRLF "." CRLF.
			pesan.append(".");
			kirim(out, pesan.toString());
			baca(in, "250");
			// The reply to QUIT is not read; the socket is closed right after.
			kirim(out, "QUIT");
		} finally {
			socket.close();
		}
		return true;
	}

	private void kirim(Writer out, String perintah) throws IOException {
		out.write(perintah + "\r\n");
		// Flushing is needed after each command because the next step blocks while it waits for
		// the reply.
		out.flush();
	}

	/**
	 * Reads one reply, which may span several lines ("250-..." up to the last "250 ..."), and
	 * throws unless its code starts with the expected digits.
	 */
	private void baca(BufferedReader in, String kode) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null)
				throw new IOException("SMTP connection closed");
		} while (line.length() > 3 && line.charAt(3) == '-');

		// Only the code of the last line is compared; a bare "250" with no text is three
		// characters long and also ends the loop.
		if (!line.startsWith(kode))
			throw new IOException("SMTP error: " + line);
	}

	private String base64(String teks) throws IOException {
		// NO_WRAP keeps the encoding on one line, because a line break would split the AUTH
		// answer.
		return Base64.encodeToString(teks.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
