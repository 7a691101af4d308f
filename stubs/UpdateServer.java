// Stand-in for the program's update server (not part of the program), for trying the update
// check on this machine. It listens on localhost:8765, answers /version with the version it is
// given and /download with the bytes of the jar it is given, read when it starts.
// Usage: java stubs/UpdateServer.java VERSION JAR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		byte[] version = args[0].getBytes(StandardCharsets.UTF_8);
		byte[] jar = Files.readAllBytes(Paths.get(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
		server.createContext("/version", exchange -> send(exchange, version));
		server.createContext("/download", exchange -> send(exchange, jar));
		server.start();
		System.out.println("update server on localhost:8765, version " + args[0]);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
