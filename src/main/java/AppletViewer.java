import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**********
This program stands in for the applet host (a browser plug-in or the JDK's appletviewer, both gone).
It reads a page's <applet code="X.class" width="W" height="H"> tag and the <param name="..."
value="..."> tags inside it, creates X, answers its getParameter calls with the page's values (names
matched without regard to case) and its getDocumentBase with the page's URL, and shows it at W x H
in a Frame. Closing the window ends the program.

java -cp target/classes AppletViewer examples/heatmap.html
**********/
public class AppletViewer implements AppletStub {
	private URL page, folder;
	private Map<String, String> params = new HashMap<String, String>();

	public static void main(String[] args) throws Exception {
		Applet applet = load(args[0]);
		Frame frame = new Frame(applet.getClass().getName());
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.add(applet);
		frame.pack();
		applet.init();
		applet.start();
		frame.setVisible(true);
	}

	/**
	 * Returns the applet of the page's first applet tag with its stub and its W x H size set, not
	 * yet initialized or shown.
	 */
	public static Applet load(String path) throws Exception {
		File file = new File(path);
		String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		Matcher tag = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
		if(!tag.find()) throw new IllegalArgumentException("No applet tag in "+path);

		AppletViewer stub = new AppletViewer();
		stub.page = file.toURI().toURL();
		stub.folder = new URL(stub.page, ".");
		Matcher param = Pattern.compile("(?i)<param\\b([^>]*)>").matcher(tag.group(2));
		while(param.find()) {
			Map<String, String> p = attributes(param.group(1));
			stub.params.put(p.get("name").toLowerCase(), p.get("value"));
		}

		Map<String, String> a = attributes(tag.group(1));
		String code = a.get("code").replaceAll("\\.class$", "");
		Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(stub);
		applet.setPreferredSize(new Dimension(Integer.parseInt(a.get("width")), Integer.parseInt(a.get("height"))));
		return applet;
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> a = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(tag);
		while(m.find()) a.put(m.group(1).toLowerCase(), m.group(2));
		return a;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return page;
	}

	public URL getCodeBase() {
		return folder;
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	//nothing calls it: no applet here asks for other applets or pages
	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
