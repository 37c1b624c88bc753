import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test writes a page, gets its applet through AppletViewer.load as the program does, and
 * reads the pixels that it paints. Positions are worked out by hand from the drawing code.
 */
public class AppletTest {
	@TempDir
	Path dir;

	private Applet load(String code, String... params) throws Exception {
		String page = "<applet code=\""+code+".class\" width=\"450\" height=\"300\">\n";
		for(String p : params) {
			String[] nv = p.split("=", 2);
			page += "<param name=\""+nv[0]+"\" value=\""+nv[1]+"\">\n";
		}
		Path html = dir.resolve("page.html");
		Files.writeString(html, page+"</applet>\n");
		Applet applet = AppletViewer.load(html.toString());
		applet.init();
		return applet;
	}

	private static BufferedImage blank() {
		BufferedImage image = new BufferedImage(450, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 450, 300);
		return image;
	}

	private static BufferedImage paint(Applet applet) {
		BufferedImage image = blank();
		applet.paint(image.getGraphics());
		return image;
	}

	private static void assertColor(Color expected, BufferedImage image, int x, int y) {
		assertEquals(expected, new Color(image.getRGB(x, y)), "pixel "+x+","+y);
	}

	private static final String[] TWO_CLUSTERS = {"bgcolor=FFFFFF", "N=2",
		"name_1=one", "size_1=2", "color_1=blue", "p1_1=1,1", "p1_2=0.7,0.2",
		"name_2=two", "size_2=1", "color_2=red", "p2_1=0.3,0.6"};

	@Test
	public void scatterPlotDrawsClusters() throws Exception {
		BufferedImage image = paint(load("ScatterPlot", TWO_CLUSTERS));
		//maxX 1, maxY 1: (0.7,0.2) at (170,180), (0.3,0.6) at (130,140); the 4x4 oval covers +1,+1
		assertColor(Color.blue, image, 171, 181);
		assertColor(Color.red, image, 131, 141);
		assertColor(Color.blue, image, 6, 221);
		assertColor(Color.red, image, 6, 236);
	}

	@Test
	public void clusterViewDrawsClustersInItsCircle() throws Exception {
		BufferedImage image = paint(load("ClusterView", TWO_CLUSTERS));
		assertColor(new Color(0xDDDDFF), image, 150, 150);
		//(1,1): at (250,50), r = sqrt(2), alpha 45 degrees; offset round(sin(67.5)*40*r) = 52
		//moves it by 52*sin(67.5) = 48.04 right and 52*cos(67.5) = 19.9 up, to (298,30)
		assertColor(Color.blue, image, 298, 30);
		assertColor(Color.blue, image, 301, 51);
		assertColor(Color.red, image, 301, 66);
		//a point at (0,0) stays at the centre
		image = paint(load("ClusterView", "N=1", "size_1=2", "p1_1=0,0", "p1_2=1,1"));
		assertColor(Color.gray, image, 150, 150);
	}

	private Applet heatmap() throws Exception {
		//one-letter column labels are under 10 px wide, so the grid's top line is at y = 21 and
		//cell (i,j) is filled from (11+10j, 22+10i) to (19+10j, 30+10i); no bgcolor, as it is optional
		Files.writeString(dir.resolve("m.tsv"), "x\ta\tb\tc\nr1\t0\t1\t4\nr2\t2\t3\t1\n");
		return load("Heatmap", "nrows=2", "ncols=3", "data=m.tsv");
	}

	@Test
	public void heatmapDrawsTheDataFileOfThePage() throws Exception {
		BufferedImage image = paint(heatmap());
		assertColor(new Color(25, 25, 150), image, 15, 26);
		assertColor(new Color(255, 255, 40), image, 35, 26);
		//1 of max 4: s = 0.5
		assertColor(new Color(150, 150, 130), image, 25, 26);
	}

	@Test
	public void heatmapMarksThePressedCellUntilRelease() throws Exception {
		Applet applet = heatmap();
		Frame frame = new Frame();
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		try {
			Robot robot = new Robot();
			robot.setAutoWaitForIdle(true);
			robot.delay(1000);
			Point p = applet.getLocationOnScreen();
			//cell (1,2), pressed on its bottom pixel row: the red box is drawn from (30,31), the
			//markers at y = 17 above the grid and at x = 42 right of it
			robot.mouseMove(p.x+35, p.y+40);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(300);
			assertEquals(Color.red, robot.getPixelColor(p.x+30, p.y+36));
			assertEquals(Color.red, robot.getPixelColor(p.x+35, p.y+18));
			assertEquals(Color.red, robot.getPixelColor(p.x+43, p.y+36));
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(300);
			assertEquals(Color.black, robot.getPixelColor(p.x+30, p.y+36));
			Color background = new Color(applet.getBackground().getRGB());
			assertEquals(background, robot.getPixelColor(p.x+35, p.y+18));
			assertEquals(background, robot.getPixelColor(p.x+43, p.y+36));

			//a press outside the grid draws nothing
			BufferedImage before = robot.createScreenCapture(new Rectangle(p.x, p.y, 100, 100));
			robot.mouseMove(p.x+80, p.y+80);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(300);
			BufferedImage after = robot.createScreenCapture(new Rectangle(p.x, p.y, 100, 100));
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			for(int x=0; x<100; x++)
				for(int y=0; y<100; y++) assertColor(new Color(before.getRGB(x, y)), after, x, y);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void colorNamesIgnoreCaseAndDefaultToGray() throws Exception {
		BufferedImage image = paint(load("ScatterPlot", "bgcolor=FFFFFF", "N=3",
			"size_1=1", "color_1=BLUE", "p1_1=1,1", "size_2=1", "color_2=chartreuse", "p2_1=1,1",
			"size_3=1", "p3_1=1,1"));
		assertColor(Color.blue, image, 6, 221);
		assertColor(Color.gray, image, 6, 236);
		assertColor(Color.gray, image, 6, 251);
	}

	@Test
	public void withoutTitleOrClustersOnlyTheDefaultTitleAndPlotAreDrawn() throws Exception {
		for(String code : new String[] {"ScatterPlot", "ClusterView"}) {
			BufferedImage image = paint(load(code));
			BufferedImage title = blank();
			Graphics g = title.getGraphics();
			g.setColor(Color.black);
			g.setFont(new Font("Helvetica", Font.BOLD, 14));
			g.drawString("Scatter Plot", 10, 20);
			for(int x=0; x<450; x++) {
				for(int y=0; y<300; y++) {
					if(y<25) assertColor(new Color(title.getRGB(x, y)), image, x, y);
					int rgb = image.getRGB(x, y) & 0xFFFFFF;
					assertTrue(rgb==0xFFFFFF || rgb==0 || rgb==0xDDDDFF, code+" drew "+x+","+y);
				}
			}
		}
	}

	@Test
	public void heatmapWithoutItsDataFileSaysSo() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		Applet applet;
		try {
			applet = load("Heatmap", "nRows=2", "nCols=3", "data=missing.tsv", "bgcolor=FFFFFF");
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("File 'missing.tsv' does not exist."), out.toString());
		//the grid is still drawn, without labels
		assertColor(Color.black, paint(applet), 10, 21);
	}
}
