import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**********
This applet draws a heatmap of a set of data values based on three parameters: 'nRows', 'nCols' and
'data' (see below).

The parameter 'data' names a tab-separated file, relative to the document base. Its first line holds
a corner label followed by the column names; each further line holds a row name followed by the
values of that row.
**********/

public class Heatmap extends Applet {
	/**
	 * Holds the Graphics of the most recent paint call.
	 */
	Graphics2D g2d;

	private int nRows; 
	private int nCols; 
	private double [][] values;
	private String [] colNames;
	private String [] rowNames;

	private Font font, font2, font3;
	private FontMetrics metrics, metrics2, metrics3;
	private double maxValue, minValue;

	private int xpoint, ypoint;

	private String testLine;

	private int maxColLabelWidth = 0;
	private int maxRowLabelWidth = 0;

	private int xRef, yRef;

	private int xOld, yOld;
	private int xBox1, xBox2, yBox1, yBox2;

	public void init() {

		getSettings();

		// The arrays are sized from the parameters before the file is read. The file must not hold
		// more than nRows data lines or nCols values per line.
		colNames = new String[nCols];
		rowNames = new String[nRows];
		values = new double[nRows][nCols];

		parseValues();

		String bgcolor = getParameter("bgcolor");
		if(bgcolor!=null) setBackground(new Color(Integer.parseInt(bgcolor, 16)));
	}
	
	private void getSettings() {
		font = new Font("Helvetica", Font.BOLD, 14);
		font2 = new Font("Helvetica", Font.BOLD, 12);
		font3 = new Font("Helvetica", Font.BOLD, 10);
		
		metrics = getFontMetrics(font);
		metrics2= getFontMetrics(font2);
		metrics3= getFontMetrics(font3);

		String nR = getParameter("nRows");
		if(nR==null)
			nRows = 0;
		else
			nRows = Integer.parseInt(nR);
		
		String nC = getParameter("nCols");
		if(nC==null)
			nCols = 0;
		else
			nCols = Integer.parseInt(nC);
	}
	
	private void parseValues() {
		String line = getParameter("data");
		testLine = line;

		try {
			URL url = new URL(getDocumentBase(), line);

			InputStream istream = url.openStream();
			DataInputStream in = new DataInputStream(new BufferedInputStream(istream)); 

			line = in.readLine();

			System.err.println(line);
			testLine = line;

			StringTokenizer tokens = new StringTokenizer(line, "\t");
			
			//the first token of the header is the corner label and is skipped
			int k = -2;
			while(tokens.hasMoreTokens()) {
				String s = tokens.nextToken();
				if(++k>=0) {
					colNames[k]=s;
					maxColLabelWidth = Math.max(metrics3.stringWidth(s), maxColLabelWidth);
				}
			}

			int i = -1;
			while ( (line = in.readLine()) != null) {
				i++;

				System.err.println(line);

				tokens = new StringTokenizer(line, "\t");

				// The skipped first token of a data line is the row name, stored in the else
				// branch.
				k = -2;
				while(tokens.hasMoreTokens()) {
					String s = tokens.nextToken();
					if(++k>=0) {
						values[i][k]=Double.parseDouble(s);
						maxValue = Math.max(maxValue, values[i][k]);
						// Both extremes start at the field default 0, so maxValue >= 0 and
						// minValue <= 0.
						minValue = Math.min(minValue, values[i][k]);
					} else {
						rowNames[i]=s;
						maxRowLabelWidth = Math.max(metrics3.stringWidth(s), maxRowLabelWidth);
					}
				}
			}
			in.close();

		} catch (FileNotFoundException e) {
			System.err.println("File '"+line+"' does not exist. ");

		} catch (IOException e) {
			System.err.println("File input error 1");
			e.printStackTrace();

		} catch (Exception e) {
			System.err.println("File input error");
			e.printStackTrace();
		}
		
		// Leaves room above the grid for the rotated column labels. A label width of 57 gives
		// 50+11+10 = 71.
		yRef = maxColLabelWidth/10*10+11+10;
		xRef = 10;
	}

	public Color getCellColor(double value) {
		// The square root lifts low values: value = 0.25*max gives s = 0.5 and color
		// (150,150,130), and max gives (255,255,40).
		double s = Math.sqrt(value/maxValue);
		
		int r = 45+(int)(s*210.);
		int g = 45+(int)(s*210.);
		int b = 220-(int)(s*180.);

		// Exact zero gets its own dark blue, (25,25,150).
		if(s==0) {
			r = 25;
			g = 25;
			b = 150;
		}
	
		return new Color(r, g, b);
	}
	
	public boolean mouseDown(Event evt, int x, int y) {
		xOld = x;
		yOld = y;
		
		// The grid bounds are set in paint, so clicks are only tested against the last painted
		// grid.
		if(xOld<xBox1 || xOld>xBox2 || yOld<yBox1 || yOld>yBox2) return true;
		Graphics g = getGraphics();
		g.setColor(Color.red);
		// Snaps the click to the 10-px cell grid. x lines up because xRef is 10; yRef ends in 1, so
		// y is snapped one pixel higher.
		int xp = xOld/10*10;
		g.fillRect(xp, yRef-4, 11, 3);
		int yp = (yOld-1)/10*10;
		// xpoint comes from paint and marks the row next to its label.
		g.fillRect(xpoint, yp+1, 3, 11);
		
		g.drawRect(xp, yp+1, 10, 10);
		g.dispose();

		return true;
	}

	public boolean mouseUp(Event evt, int x, int y) {
		if(xOld<xBox1 || xOld>xBox2 || yOld<yBox1 || yOld>yBox2) return true;
		Graphics g = getGraphics();
		
		xOld = xOld/10*10;
		yOld = (yOld-1)/10*10;

		// Erases the red markers with the background color and leaves a black box on the chosen
		// cell.
		g.setColor(getBackground());
		g.fillRect(0, yRef-4, xRef+nCols*10+1, 3);
		g.fillRect(xpoint, yRef-4, 3, yRef+nRows*10);
		g.setColor(Color.black);
		g.drawRect(xOld, yOld+1, 10, 10);
		g.dispose();
		
		return true;
	}

	public void paint(Graphics g) {
		g2d=(Graphics2D) g;
        AffineTransform transform = new AffineTransform();

        
		g2d.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(Color.black);
		g2d.setFont(font);

		//horizontal grid lines
		int x0 = xRef;
		int x1 = x0+nCols*10;
		int y=yRef;
		g2d.drawLine(x0, y, x1, y);
		for(int i=0; i<nRows; i++) g2d.drawLine(x0, y+=10, x1, y); 
		int y0 = yRef;
		int y1 = y0+nRows*10;

		//vertical grid lines
		int x=xRef;
		g2d.drawLine(x, y0, x, y1);
		for(int i=0; i<nCols; i++) g2d.drawLine(x+=10, y0, x, y1);  

		xBox1 = x0;
		xBox2 = x1;
		yBox1 = y0;
		yBox2 = y1;

		//row labels, right of the grid
		g2d.setFont(font3);
		x += 5; 
		y = y0+10;
		for(int i=0; i<nRows; i++) {
			// A row or column that the data file did not name has no label.
			if(rowNames[i]!=null) g2d.drawString(rowNames[i], x, y);
			y += 10;
		}

		//label separator
		xpoint = x-3;
		
		//heat map
		y = y0-9;
		for(int i=0; i<nRows; i++) {
			int xp = x0-9;
			y+=10;
			for(int j=0; j<nCols; j++) {
				Color c = getCellColor(values[i][j]);
				g2d.setColor(c);
				xp+=10;
				g2d.fillRect(xp, y, 9, 9);
			}
		}

		//column labels, drawn rotated above the grid
		g2d.setColor(Color.black);
		y = y0-5;
		x = x0+8; 
		// Rotating -90 degrees about (x,y) makes the labels read upward. Each +10 in y then moves
		// a label 10 px right on screen, one column. setTransform replaces any existing transform.
		transform.rotate(Math.toRadians(-90), x, y );
		g2d.setTransform(transform);
		for(int i=0; i<nCols; i++) {
			if(colNames[i]!=null) g2d.drawString(colNames[i], x, y);
			y+=10;
		}
	}
}
