/*
 * Stand-in for the UCH server, which can't be had here. It keeps four devices in memory (a light,
 * an MP3 player, a satellite box and a thermostat) and computes every answer from their state:
 *   GET  /UCH/GetCompatibleUIs   the UIs it offers (uilist), with URLs built from the Host header
 *   GET  SOCKET.uis              the socket's description: its variables (uiSocket)
 *   POST SOCKET                  getValues, setValues or invoke, answered with the values (values)
 * Unknown paths answer 404. Run: java stubs/UchServer.java PORT, then type 127.0.0.1:PORT as the
 * server's address in the app.
 */
package uch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Requests pass through handle, which picks uiList, description or values by method and path,
 * turns a null answer into 404, and turns any exception, such as a body that is not well-formed
 * XML, into 400 with an empty body. handle is synchronized, so each request reads and changes the
 * shared device maps alone. An invoke runs the command through invoke and step, which clamp
 * channel to 1..999 in steps of 1 and volume to 0..100 in steps of 5, then answers with every
 * variable of the device. getValues and setValues answer only the variables they name, and a
 * variable or command the device lacks gives 404.
 */
public class UchServer implements HttpHandler {

	/** A device: its name, socket path, variables (id to description and value) and commands. */
	static class Device {
		final String name;
		final String socket;
		final List<String> commands;
		final Map<String, String> descriptions = new LinkedHashMap<String, String>();
		final Map<String, String> values = new LinkedHashMap<String, String>();

		Device(String name, String socket, String... commands) {
			this.name = name;
			this.socket = socket;
			this.commands = Arrays.asList(commands);
		}

		Device variable(String id, String description, String value) {
			descriptions.put(id, description);
			values.put(id, value);
			return this;
		}
	}

	/** The devices by socket path. */
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();

	UchServer() {
		add(new Device("Luz", "/UCH/pfc/ta/upnp/light/upnpLight")
				.variable("power", "Estado de la luz: 1 encendida, 0 apagada", "0"));
		add(new Device("Reproductor MP3", "/UCH/pfc/ta/upnp/mp3/upnpMp3", "play", "pause", "resume", "stop")
				.variable("state", "Estado del reproductor: stopped, playing o paused", "stopped"));
		add(new Device("Receptor de satélite", "/UCH/SatelliteBoxNQT/satellitebox",
				"channelUp", "channelDown", "volumeUp", "volumeDown")
				.variable("power", "Encendido: 1 sí, 0 no", "0")
				.variable("channel", "Canal", "1")
				.variable("volume", "Volumen de 0 a 100", "50"));
		add(new Device("Termostato", "/UCH/Termostato/termostato")
				.variable("temperatura", "Temperatura deseada en grados", "21")
				.variable("modo", "Modo: auto, frio o calor", "auto"));
	}

	private void add(Device device) {
		devices.put(device.socket, device);
	}

	/** Starts a server on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new UchServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("UCH stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String answer = null;
		int status = 200;
		try {
			if (method.equals("GET") && path.equals("/UCH/GetCompatibleUIs")) {
				answer = uiList(base);
			} else if (method.equals("GET") && path.endsWith(".uis")) {
				Device device = devices.get(path.substring(0, path.length() - 4));
				answer = device == null ? null : description(base, device);
			} else if (method.equals("POST") && devices.containsKey(path)) {
				answer = values(devices.get(path), exchange.getRequestBody().readAllBytes());
			}
		} catch (Exception malformed) {
			status = 400;
			answer = "";
		}
		if (answer == null) {
			status = 404;
			answer = "";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String uiList(String base) {
		StringBuilder xml = new StringBuilder("<uilist>");
		int id = 1;
		for (Device device : devices.values()) {
			xml.append("<ui><uiID>").append(id++).append("</uiID><name>").append(escape(device.name))
					.append("</name><socketName>").append(escape(base + device.socket))
					.append("</socketName><socketDescriptionAt>").append(escape(base + device.socket))
					.append(".uis</socketDescriptionAt></ui>");
		}
		return xml.append("</uilist>").toString();
	}

	private String description(String base, Device device) {
		StringBuilder xml = new StringBuilder("<uiSocket about=\"" + escape(base + device.socket) + "\">");
		for (Map.Entry<String, String> variable : device.descriptions.entrySet()) {
			xml.append("<variable id=\"").append(escape(variable.getKey())).append("\"><description>")
					.append(escape(variable.getValue())).append("</description></variable>");
		}
		return xml.append("</uiSocket>").toString();
	}

	/** Reads, sets or invokes on the device; null when a path is unknown. */
	private String values(Device device, byte[] request) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(request)).getDocumentElement();
		Map<String, String> answer = new LinkedHashMap<String, String>();
		if (root.getTagName().equals("invoke")) {
			if (!invoke(device, variableId(root))) {
				return null;
			}
			answer.putAll(device.values);
		} else {
			boolean set = root.getTagName().equals("setValues");
			NodeList items = root.getElementsByTagName(set ? "set" : "get");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String id = variableId(item);
				if (!device.values.containsKey(id)) {
					return null;
				}
				if (set) {
					device.values.put(id, item.getTextContent());
				}
				answer.put(id, device.values.get(id));
			}
		}
		StringBuilder xml = new StringBuilder("<values>");
		for (Map.Entry<String, String> value : answer.entrySet()) {
			xml.append("<value ref=\"/").append(escape(value.getKey())).append("\">")
					.append(escape(value.getValue())).append("</value>");
		}
		return xml.append("</values>").toString();
	}

	private static String variableId(Element element) {
		String ref = element.getAttribute("ref");
		return ref.startsWith("/") ? ref.substring(1) : ref;
	}

	/** Runs one of the device's commands; false when the device has no such command. */
	private static boolean invoke(Device device, String command) {
		if (!device.commands.contains(command)) {
			return false;
		}
		Map<String, String> values = device.values;
		String state = values.get("state");
		switch (command) {
		case "play":
			values.put("state", "playing");
			break;
		case "pause":
			values.put("state", state.equals("playing") ? "paused" : state);
			break;
		case "resume":
			values.put("state", state.equals("paused") ? "playing" : state);
			break;
		case "stop":
			values.put("state", "stopped");
			break;
		case "channelUp":
		case "channelDown":
			step(values, "channel", command.endsWith("Up") ? 1 : -1, 1, 999);
			break;
		default:
			step(values, "volume", command.endsWith("Up") ? 5 : -5, 0, 100);
		}
		return true;
	}

	private static void step(Map<String, String> values, String id, int by, int min, int max) {
		int value = Integer.parseInt(values.get(id)) + by;
		values.put(id, String.valueOf(Math.max(min, Math.min(max, value))));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
