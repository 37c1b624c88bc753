import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Draws clusters of points in a shaded circle. Each point is pushed outward from its plain x/y
 * position by an amount that grows with its distance from the centre. It reads the same parameters
 * as ScatterPlot: N, size_n, pn_m, name_n, color_n, title and bgcolor.
 */
public class ClusterView extends Applet {
	private String title;
	private Font font, font2;
	private FontMetrics metrics, metrics2;
	private int fontHeight = 15;

	private int Nsets; //number of clusters from 'N'
	private int Npoints; //maximum number of data points
	private float[][] Xvalues; //x values for data points, indexed by 'Nsets,Npoints'
	private float[][] Yvalues; //y values for data points, indexed by 'Nsets,Npoints'
	private int[] NsetSize; //size of each set, read from 'size_n'
	private Color[] colors; //color of each set, read from 'color_n'
	private String[] names; //name of each set, read from 'name_n'
	private float maxXvalue=0, maxYvalue=0, maxValue=0;
	
	/**
	 * Sizes must be read before the value arrays are made, because Npoints is the largest size_n.
	 * With sizes 76 and 58, both rows get 76 slots, and the shorter cluster leaves its last 18
	 * unused.
	 */
	public void init() {
		getSettings();
		
		//initialize array of number of points per cluster
		NsetSize = new int[Nsets];
		
		//find the number of data points in each cluster
		for (int i=0; i<Nsets; i++) parseSets(i);
		
		//initialize size of value array 
		Xvalues = new float[Nsets][Npoints]; 
		Yvalues = new float[Nsets][Npoints];
		
		//initialize color, name array
		colors = new Color[Nsets];
		names = new String[Nsets];
		
		//parse plot data
		for (int i=0; i<Nsets; i++) {
			parseValue(i);
			parseName(i);
			parseColor(i);
		}
		
		//find max value e.g. to set axis scale
		maxValue = Math.max(maxXvalue, maxYvalue);

		// bgcolor is read as hex RGB, e.g. "FFFFFF". Without it the host's background stays.
		String bgcolor = getParameter("bgcolor");
		if(bgcolor!=null) setBackground(new Color(Integer.parseInt(bgcolor, 16)));
	
	}
	
	private void getSettings() {
		font = new Font("Helvetica", Font.BOLD, 14);
		font2 = new Font("Helvetica", Font.PLAIN, 10);
		
		title = getParameter("title");
		if(title==null) title="Scatter Plot";

		//get number of clusters
		String N = getParameter("N");
		// Without N there are no clusters, so only the title and the circle are drawn.
		if(N==null)
			Nsets = 0;
		else
			Nsets = Integer.parseInt(N);
	}
	
	private void parseSets(int i) { 
		String Size = getParameter("size_"+(i+1));
		NsetSize[i] = Integer.parseInt(Size); //number of points for each cluster
		// Npoints starts at the int default 0 and only grows.
		Npoints = Math.max(Npoints, NsetSize[i]); //overall largest N of points in a cluster, sets size of Value arrays
	}
	
	private void parseValue(int i) { //assembles data points for a cluster i
		//get coordinate pairs for each point in a cluster
		for (int j=0; j<NsetSize[i]; j++) {
			// comma is the token index: token 0 is x, token 1 is y, and any further tokens are
			// ignored. A point with one token keeps y at 0.
			int comma = 0;
			String coords = getParameter("p"+(i+1)+"_"+(j+1));
			
			StringTokenizer tokens = new StringTokenizer(coords, ","); //separate coordinates into two floats for each point
			
			while(tokens.hasMoreTokens()) {
				float value = Float.parseFloat(tokens.nextToken());
				if (comma == 0) {
					Xvalues[i][j] = value;
					// The maxima start at 0, so negative values never lower them.
					maxXvalue = Math.max(maxXvalue,value);
				}
				else if(comma == 1) {
					Yvalues[i][j] = value;
					maxYvalue = Math.max(maxYvalue,value);
				}
				comma++;
			}	
		}
	}
		
	private void parseName(int i) { //retrieve set names and assign set to name index on index array 
		names[i] = getParameter("name_"+(i+1));
	}
	
	/**
	 * Names match case-insensitively. An unknown or missing color falls back to gray.
	 */
	private void parseColor(int i) { //retrieve set color and assign to index array
		String color_str = getParameter("color_"+(i+1));
		if (color_str != null) {
			String lcstr = color_str.toLowerCase();
			
			if(lcstr.equals("red"))				colors[i]=Color.red;
			else if(lcstr.equals("green"))		colors[i]=Color.green;
			else if(lcstr.equals("blue"))		colors[i]=Color.blue;
			else if(lcstr.equals("pink"))		colors[i]=Color.pink;
			else if(lcstr.equals("orange"))		colors[i]=Color.orange;
			else if(lcstr.equals("magenta"))	colors[i]=Color.magenta;
			else if(lcstr.equals("cyan"))		colors[i]=Color.cyan;
			else if(lcstr.equals("white"))		colors[i]=Color.white;
			else if(lcstr.equals("yellow"))		colors[i]=Color.yellow;
			else if(lcstr.equals("gray"))		colors[i]=Color.gray;
			else if(lcstr.equals("darkgray"))	colors[i]=Color.darkGray;
			else if(lcstr.equals("black"))		colors[i]=Color.black;
			else								colors[i]=Color.gray;
		} else {
			colors[i]=Color.gray;
		}
	}
	
	public void paint(Graphics g) {
		
		//plot size, margins
		int plotsize = 150;
		// The plot centre is at (150,150).
		int zero_x = plotsize;
		int zero_y = plotsize;
		int decoration_boundary = 40; //sets size of plot shadow halo
		
		//title
		g.setColor(Color.black);
		g.setFont(font);
		g.drawString(title, 10, 20);
		
		g.setFont(font2);
		
		//circle inside plot: outer circle, plot boundary
		int circle_x = decoration_boundary - 10;
		int circle_y = decoration_boundary - 10;
		// The circle starts at 30 and is 300-60 = 240 wide, so it spans 30..270 on both axes.
		int circle_xsize = zero_x * 2 - circle_x * 2;
		int circle_ysize = zero_y * 2 - circle_y * 2;
		
		g.setColor(new Color(Integer.parseInt("DDDDFF", 16)));
		
		//fill circle
		g.fillOval(circle_x, circle_y, circle_xsize, circle_ysize);
		
		//convert data points to Cartesian coordinates
		
		float x_coord;
		float y_coord;
		
		double alpha_rad;
		
		int x_pos;
		int y_pos;
		
		double a;
		int alpha_in_degrees;
		
		double b;
		
		double r; //relative distance from plot center, one representative value for each point 
		
		double sine;
		
		//scale from relative coordinates to pixels
		int xdistance = plotsize - 50;
		// One normalized unit is 100 px, so the point with the largest x lands at 150+100 = 250
		// before its offset.
		int ydistance = plotsize - 50;
		
		for (int i=0; i<Nsets; i++) {
			
			g.setColor(Color.black);
			
			//set label
			g.drawString(" "+names[i], zero_x*2+10, 55+i*fontHeight);
			g.setColor(colors[i]);
			
			//color marker in front of the set label
			g.fillOval(zero_x*2, 50+i*fontHeight, 4, 4);
			
			for (int j=0; j<NsetSize[i]; j++) {
				
				//get data points, relative to max.x/y-value
				x_coord = Xvalues[i][j]/maxXvalue;
				// Each axis is scaled so that its largest value maps to 1.
				y_coord = Yvalues[i][j]/maxYvalue; 
				
				//relative distance from plot center
				r = (Math.sqrt(x_coord*x_coord+y_coord*y_coord))/maxValue;
			
				// The angle is measured from the y-axis. When y is 0 and x is not, x/y is infinite
				// and atan gives ±pi/2. A point at the centre gets angle 0, not NaN.
				alpha_rad = (x_coord==0 && y_coord==0) ? 0 : Math.atan(x_coord/y_coord);
		
				//upper right
				if (x_coord >= 0 & y_coord >= 0) {
					x_pos = zero_x + Math.round(x_coord*xdistance);
					// Screen y grows downward, so y is subtracted.
					y_pos = zero_y + -Math.round(y_coord*ydistance);
					
					// The offset is rounded to whole pixels and is at most decoration_boundary*r
					// pixels.
					sine = Math.round(Math.sin(alpha_rad * 3.0 / 2.0) * decoration_boundary * r);
					
					x_pos = (int) (x_pos + sine * Math.sin(alpha_rad * 3.0 / 2.0));
					y_pos = (int) (y_pos - sine * Math.cos(alpha_rad * 3.0 / 2.0));
					
					g.fillOval(x_pos-2, y_pos-2, 4, 4);
				}
				
				//upper left
				else if (x_coord < 0 & y_coord >= 0) {
					x_pos = zero_x + Math.round(x_coord*xdistance);
					y_pos = zero_y + -Math.round(y_coord*ydistance);
					
					sine = Math.round(Math.sin(alpha_rad * 3.0 / 2.0) * decoration_boundary * r);
					x_pos = (int) (x_pos + sine * Math.sin(-alpha_rad * 3.0 / 2.0));
					y_pos = (int) (y_pos + sine * Math.cos(-alpha_rad * 3.0 / 2.0));
					
					g.fillOval(x_pos-2, y_pos-2, 4, 4);
				}
				
				//lower left
				else if (x_coord < 0 & y_coord < 0) {
					x_pos = zero_x + Math.round(x_coord*xdistance);
					y_pos = zero_y + -Math.round(y_coord*ydistance);
					
					// Here x/y > 0, so alpha is between 0 and 90 degrees. The cast truncates
					// toward zero.
					alpha_in_degrees = (int) Math.toDegrees(alpha_rad);
					
					if (alpha_in_degrees >= 60) {
						b = alpha_rad - Math.toRadians(60); 
					} else {
						b = Math.toRadians(90) - alpha_rad * 3.0 / 2.0;
					}
					
					sine = Math.round(Math.sin(b * 3.0 / 2.0) * decoration_boundary * r);
					
					x_pos = (int) (x_pos - sine * Math.cos(b));
					y_pos = (int) (y_pos + sine * Math.sin(b));
					
					g.fillOval(x_pos-2, y_pos-2, 4, 4);
				}
				
				//lower right
				else {
					x_pos = zero_x + Math.round(x_coord*xdistance);
					y_pos = zero_y + -Math.round(y_coord*ydistance);
					
					// Here x/y <= 0, so alpha is between -90 and 0 degrees.
					alpha_in_degrees = (int) Math.toDegrees(alpha_rad);
					
					if (alpha_in_degrees <= -60) {
						a = alpha_rad + Math.toRadians(60); 
					} else {
						a = -Math.toRadians(90) - alpha_rad * 3.0 / 2.0;
					}
					
					sine = Math.round(Math.sin(a * 3.0 / 2.0) * decoration_boundary * r);
					
					x_pos = (int) (x_pos - sine * Math.cos(-a));
					y_pos = (int) (y_pos - sine * Math.sin(-a));
					
					g.fillOval(x_pos-2, y_pos-2, 4, 4);
				}
				
			}
		}
	}
}
