/*
 * Stand-in for the magazine's feed server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that computes every answer from one data file (stubs/feed.xml): the XML feeds that the
 * app parses, a JPEG cover for each issue number and the audio that a topic's ses URL names. The
 * app reaches it through the JVM settings http.proxyHost and http.proxyPort, so a request line
 * carries the whole URL. As HTTP has it, the target ends at the next space; a query value is
 * URL-decoded as UTF-8.
 */
package feed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FeedServer {

	/** Topic feeds filtered by one child element, with the value after '=' in the query. */
	private static final Map<String, String> TOPIC_FILTERS = Map.of(
			"/xml/kategorikonu/", "kategori",
			"/xml/yazarkonu/", "yazar",
			"/xml/baslikkonu/", "sayi",
			"/xml/konuicerik/", "id");
	private static final Map<String, String> LISTS = Map.of(
			"/public/xml/kategori", "kategoriler",
			"/public/xml/yazar", "yazarlar",
			"/public/xml/sayi", "sayilar");
	private static final Pattern COVER = Pattern.compile("/images/cover/cover_m/(\\d+)\\.jpg");

	private final Element data;
	private final ServerSocket socket;

	public FeedServer(File dataFile) throws Exception {
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile).getDocumentElement();
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					new Thread(() -> serve(client)).start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	private void serve(Socket client) {
		try (client) {
			InputStream in = client.getInputStream();
			String line = readLine(in);
			while (!readLine(in).isEmpty()) {
				// headers are not needed
			}
			String target = line.split(" ")[1];
			String path = target.startsWith("http://") ? target.substring(target.indexOf('/', 7)) : target;
			String query = "";
			if (path.contains("?")) {
				query = path.substring(path.indexOf('?') + 1);
				path = path.substring(0, path.indexOf('?'));
			}
			byte[] body = answer(path, URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8));
			String head = body == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
					: "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n";
			OutputStream out = client.getOutputStream();
			out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			if (body != null) {
				out.write(body);
			}
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private byte[] answer(String path, String value) throws IOException {
		if (LISTS.containsKey(path)) {
			return items(LISTS.get(path), item -> true, Set.of());
		}
		if (TOPIC_FILTERS.containsKey(path)) {
			String field = TOPIC_FILTERS.get(path);
			return items("konular", item -> text(item, field).equals(value), Set.of());
		}
		if (path.equals("/xml/konuarama/")) {
			return items("konular", item -> text(item, "baslik").contains(value), Set.of("icerik", "kapak_m", "ses"));
		}
		Matcher cover = COVER.matcher(path);
		if (cover.matches()) {
			int number = Integer.parseInt(cover.group(1));
			return children("sayilar").stream().anyMatch(s -> text(s, "sayi").equals("" + number)) ? cover(number) : null;
		}
		for (Element konu : children("konular")) {
			if (text(konu, "ses").endsWith(path)) {
				return audio(Integer.parseInt(text(konu, "id")));
			}
		}
		return null;
	}

	private byte[] items(String list, Predicate<Element> keep, Set<String> drop) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
		for (Element item : children(list)) {
			if (keep.test(item)) {
				xml.append("<item>");
				for (Element field : children(item)) {
					String name = field.getTagName();
					if (!drop.contains(name)) {
						xml.append('<').append(name).append('>').append(escape(field.getTextContent()))
								.append("</").append(name).append('>');
					}
				}
				xml.append("</item>\n");
			}
		}
		return xml.append("</items>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A cover of one colour, which the issue number chooses. */
	private static byte[] cover(int number) throws IOException {
		BufferedImage image = new BufferedImage(100, 140, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.getHSBColor(number * 0.13f % 1, 0.5f, 0.8f));
		g.fillRect(0, 0, 100, 140);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	/** Two seconds of a tone as 8 kHz 8-bit mono WAV; the topic id chooses the pitch. */
	private static byte[] audio(int id) {
		int rate = 8000, samples = 2 * rate;
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		writeInt(wav, 36 + samples, 4);
		wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		writeInt(wav, 16, 4);
		writeInt(wav, 1, 2);
		writeInt(wav, 1, 2);
		writeInt(wav, rate, 4);
		writeInt(wav, rate, 4);
		writeInt(wav, 1, 2);
		writeInt(wav, 8, 2);
		wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
		writeInt(wav, samples, 4);
		for (int i = 0; i < samples; i++) {
			wav.write(128 + (int) (100 * Math.sin(2 * Math.PI * (200 + 20 * id) * i / rate)));
		}
		return wav.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(value >> (8 * i));
		}
	}

	private List<Element> children(String list) {
		return children((Element) data.getElementsByTagName(list).item(0));
	}

	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				elements.add((Element) n);
			}
		}
		return elements;
	}

	private static String text(Element item, String field) {
		Node node = item.getElementsByTagName(field).item(0);
		return node == null ? "" : node.getTextContent();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}
}
