/*
 * Stand-in for the Quizline ID server (quizline.example, HTTPS) and the question-report server
 * (trivia-reports.example, HTTP) that the app posts to, which can't be had here. It keeps its
 * users and the reports in memory and serves the ID with the key in quizline.p12 (password
 * changeit, named through javax.net.ssl.keyStore). Run it alone with
 * `java stubs/quizline/QuizlineServer.java [port tlsPort]` (80 and 443 unless given), with those
 * names mapped to this machine; the tests start it in their own JVM.
 */
package quizline;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class QuizlineServer {

	private static class User {
		final String password;
		final int score;
		final int correct;

		User(String password, int score, int correct) {
			this.password = password;
			this.score = score;
			this.correct = correct;
		}
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final List<String> reports = new ArrayList<String>();
	private final HttpServer server;
	private final HttpsServer tlsServer;

	public QuizlineServer(int port, int tlsPort) throws IOException, GeneralSecurityException {
		tlsServer = HttpsServer.create(new InetSocketAddress(tlsPort), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		tlsServer.createContext("/trivia/checkuser.php", ex -> answer(ex, checkUser(form(ex))));
		tlsServer.createContext("/trivia/createuser.php", ex -> {
			Map<String, String> form = form(ex);
			synchronized (this) {
				users.putIfAbsent(form.get("username"), new User(form.get("password"), 0, 0));
			}
			answer(ex, "[]");
		});
		tlsServer.createContext("/trivia/getUserInfo.php", ex -> answer(ex, userInfo(form(ex).get("User"))));
		tlsServer.start();
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/trivia/sendReport.php", ex -> {
			Map<String, String> form = form(ex);
			synchronized (this) {
				reports.add(form.get("QuestionNumber"));
			}
			answer(ex, "[]");
		});
		server.start();
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 1 ? Integer.parseInt(args[0]) : 80;
		int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
		new QuizlineServer(port, tlsPort);
		System.out.println("Quizline stand-in listening on ports " + port + " and " + tlsPort);
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
	}

	/** Puts in a player who already has scores; this game's scores are the overall ones too. */
	public synchronized void addUser(String name, String password, int score, int correct) {
		users.put(name, new User(password, score, correct));
	}

	public synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	/** The users with that name; on a sign-in (no email sent), with that password too. */
	private synchronized String checkUser(Map<String, String> form) {
		User user = users.get(form.get("username"));
		boolean found = user != null && (form.containsKey("email") || user.password.equals(form.get("password")));
		return "[{\"numrecords\":\"" + (found ? 1 : 0) + "\"}]";
	}

	private synchronized String userInfo(String name) {
		User user = users.get(name);
		if (user == null) {
			return "[]";
		}
		return "[{\"Name\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"Score\":" + user.score
				+ ",\"Correct\":" + user.correct + ",\"Mania\":false,\"VideoGames_Endless_Score\":" + user.score
				+ ",\"VideoGames_Endless_Correct\":" + user.correct + ",\"VideoGames_Picture_Mode\":0}]";
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return form;
	}

	private static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
