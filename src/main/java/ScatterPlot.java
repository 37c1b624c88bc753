import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**********
This applet draws a scatter plot.  A 'title' can be specified.  An arbitrary number of clusters
can be defined using the 'N' parameter.  Each cluster is named by a 'name_n' parameter (e.g. 'name_1'),
consists of the number of data points given by the 'size_n' parameter (e.g. 'size_1' and 'size_2'),
is colored by the 'color_n' parameter (e.g., 'color_1' and 'color_2') and specifies individual points
using a 'p' parameter appended by the cluster number followed by '_n' where n is an index separating
multiple points from the same cluster (i.e. 'p1_1', 'p1_2',...'p1_size_1').

For example, 

<param name="N" value="4">
<param name="title" value="Sample Scatter Plot">

<param name="name_1" value="DC 50">
<param name="size_1" value="76">
<param name="color_1" value="blue">
<param name="p1_1" value="0.011,0.011">
<param name="p1_2" value="0.011,0.031">
<param name="p1_3" value="0.011,0.051">
<param name="p1_4" value="0.011,0.071">
...
<param name="p1_76" value="0.071,0.071">

<param name="name_2" value="Hits 209">
<param name="size_2" value="58">
<param name="color_2" value="magenta">
<param name="p2_1" value="0.011,0.011">
<param name="p2_2" value="0.011,0.031">
...

<param name="name_3" value="Hits 209">
<param name="size_3" value="58">
<param name="color_3" value="cyan">
<param name="p3_1" value="0.01,0.011">
<param name="p3_2" value="0.011,0.031">
...

<param name="name_4" value="Counts 50">
<param name="size_4" value="58">
<param name="color_4" value="orange">
<param name="p4_1" value="0.011,0.011">
<param name="p4_2" value="0.011,0.031">
...

**********/
public class ScatterPlot extends Applet {
	/**
	 * Draws clusters of points on plain x/y axes, scaled so that each axis's largest value reaches
	 * the axis end.
	 */
	private String title;
	private Font font, font2;
	private FontMetrics metrics, metrics2;
	private int fontHeight = 15;

	private int Nsets;
	private int Npoints;
	private float[][] Xvalues;
	private float[][] Yvalues;
	private int[] NsetSize;
	private Color[] colors;
	private String[] names;
	private float maxXvalue=0, maxYvalue=0, maxValue=0;
	
	/**
	 * As in ClusterView, sizes come first because Npoints, the largest size_n, sets the array
	 * width.
	 */
	public void init() {
		getSettings();
		NsetSize = new int[Nsets];
		for(int i=0; i<Nsets; i++) parseSets(i);

		Xvalues = new float[Nsets][Npoints];
		Yvalues = new float[Nsets][Npoints];
		colors = new Color[Nsets];
		names = new String[Nsets];
		for(int i=0; i<Nsets; i++) {
			parseValue(i);
			parseName(i);
			parseColor(i);
		}

		maxValue = Math.max(maxXvalue, maxYvalue);

		// bgcolor is read as hex RGB. Without it the host's background stays.
		String bgcolor = getParameter("bgcolor");
		if(bgcolor!=null) setBackground(new Color(Integer.parseInt(bgcolor, 16)));
	}
	
	private void getSettings() {
		font = new Font("Helvetica", Font.BOLD, 14);
		font2 = new Font("Helvetica", Font.PLAIN, 10);
		
		title = getParameter("title");
		if(title==null) title="Scatter Plot";

		String Ns = getParameter("N");
		if(Ns==null)
			Nsets = 0;
		else
			Nsets = Integer.parseInt(Ns);
	}
	
	private void parseSets(int i) {
		String scount = getParameter("size_"+(i+1));
		NsetSize[i] = Integer.parseInt(scount);
		Npoints = Math.max(Npoints, NsetSize[i]);
	}
	
	private void parseValue(int i) {
		for (int j=0; j<NsetSize[i]; j++) {
			// count is the token index: 0 is x, 1 is y, and later tokens are ignored.
			int count = 0;
	
			String coords = getParameter("p"+(i+1)+"_"+(j+1));
			StringTokenizer tokens = new StringTokenizer(coords, ",");
			
			while(tokens.hasMoreTokens()) {
				float f = Float.parseFloat(tokens.nextToken());
				if (count == 0) {
					Xvalues[i][j] = f;
					// The maxima start at 0, so negative values never lower them.
					maxXvalue = Math.max(maxXvalue,f);
				}
				else if(count == 1) {
					Yvalues[i][j] = f;
					maxYvalue = Math.max(maxYvalue, f);
				}
				count++;
			}
			
		}
	}
		
	private void parseName(int i) { 
		names[i] = getParameter("name_"+(i+1));
	}
	
	/**
	 * Case-insensitive; missing or unknown names give gray.
	 */
	private void parseColor(int i) { 
		String colorName = getParameter("color_"+(i+1));
		if(colorName!=null) {
			colorName = colorName.toLowerCase();
			if(colorName.equals("red"))
				colors[i]=Color.red;
			else if(colorName.equals("green"))
				colors[i]=Color.green;
			else if(colorName.equals("blue"))
				colors[i]=Color.blue;
			else if(colorName.equals("pink"))
				colors[i]=Color.pink;
			else if(colorName.equals("orange"))
				colors[i]=Color.orange;
			else if(colorName.equals("magenta"))
				colors[i]=Color.magenta;
			else if(colorName.equals("cyan"))
				colors[i]=Color.cyan;
			else if(colorName.equals("white"))
				colors[i]=Color.white;
			else if(colorName.equals("yellow"))
				colors[i]=Color.yellow;
			else if(colorName.equals("gray"))
				colors[i]=Color.gray;
			else if(colorName.equals("darkgray"))
				colors[i]=Color.darkGray;
			else if(colorName.equals("black"))
				colors[i]=Color.black;
			else
				colors[i]=Color.gray;
		} else {
			colors[i]=Color.gray;
		}		
	}

	public void paint(Graphics g) {
		g.setColor(Color.black);
		g.setFont(font);
		g.drawString(title, 10, 20);

		g.setFont(font2);
		// Npoints here is the largest cluster size, not the total point count.
		g.drawString("Got "+Nsets+" sets and "+Npoints+" points..", 10, 40);

		//draw axes
		g.drawLine(100, 100, 100, 205); //y-axis
		
		g.drawLine(95, 200, 200, 200); //x-axis

		for(int i=25; i<=100; i+=25) {
			g.drawLine(100+i, 200, 100+i, 205);
		}
		for(int i=0; i<=75; i+=25) {
			g.drawLine(100, 100+i, 95, 100+i);
		}

		float maxX = 0;
		float maxY = 0;
		
		for(int i=0; i<Nsets; i++) {
			g.setColor(Color.black);
			// The legend starts below the axes at y=225, one row every 15 px.
			g.drawString(" "+names[i], 10, 225+i*fontHeight);
			
			g.setColor(colors[i]);
			g.fillOval(5, 220+i*fontHeight, 4, 4);
				
			for(int j=0; j<NsetSize[i]; j++) {
				// x = 0.035 with maxXvalue 0.071 gives round(49.3) = 49, drawn at x=149. The
				// oval's corner is at the point, so each dot extends 4 px right and down.
				g.fillOval(100+Math.round(Xvalues[i][j]/maxXvalue*100),
							200-Math.round(Yvalues[i][j]/maxYvalue*100), 4, 4);
			}
		}

	}
}
