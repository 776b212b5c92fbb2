package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Logger support class. The primary reason of this class is to allow debugging of basic
 * potentional problems during development. It not only prints log messages, but also
 * collects positions and colors for drawing them.
 *
 */
public class Log {
	/**
	 * Shared by all callers and created lazily by the first paint call; it stays null until
	 * something is painted.
	 */
	public static ArrayList<Paintable> list = null;
	/**
	 * Calls with a level above this are dropped. At 4, every documented level 0-4 passes.
	 */
	public static final int logLevel = 4;

	static public void onPaint(Graphics2D g) {
		System.out.println("Log-paint");
		if (list != null) {
			System.out.println("Log-paint, list size = " + list.size());
			// After a removal, i is decremented so the element that shifted into this slot is not
			// skipped. The removed object is still painted once more.
			for (int i = 0; i < list.size(); ++i) {
				final Paintable a = list.get(i);
				// Remove expired objects; they are still drawn this time
				if (!a.shouldLast()) {
					list.remove(a);
					i--;
				}
				a.paint(g);
			}
		}
	}

	/**
	 * Paints an arc on the battle field with a default lifespan of 9.
	 *
	 * @param logLevel The log level for this arc, 0-4. 0 = most important.
	 * @param source The center of the arc.
	 * @param angle The starting angle of the arc.
	 * @param size The angle size of the arc.
	 * @param length The radius of the arc.
	 * @param c The color of the arc.
	 */
	static public void paintArc(int logLevel, Position source, double angle, double size,
			double length, Color c) {
		Log.paintArc(logLevel, source, angle, size, length, c, 9);
	}


	/**
	 * Paints an arc on the battle field.
	 *
	 * @param logLevel The log level for this arc, 0-4. 0 = most important.
	 * @param source The center of the arc.
	 * @param angle The starting angle of the arc.
	 * @param size The angle size of the arc.
	 * @param length The radius of the arc.
	 * @param c The color of the arc.
	 * @param lifespan How long this arc should last for.
	 */
	static public void paintArc(int logLevel, Position source, double angle, double size,
			double length, Color c, int lifespan) {
		if (Log.logLevel < logLevel)
			return;

		// Final point
		Position p1 = new Position(source);
		Position p2 = new Position(source);
		p1.modify(1, length, angle);
		p2.modify(1, length, angle + size);

		if (Log.list == null)
			Log.list = new ArrayList<Paintable>();

		// source itself is stored, while the two arc end points are new copies.
		Log.list.add(new Arc(new Position[] { source, p1, p2 }, c, lifespan));
	}


	/**
	 * Paints a long line on the battle field with a lifespan of 9.
	 *
	 * @param logLevel The log level for this line, 0-4. 0 = most important.
	 * @param source The starting position of the line
	 * @param angle The angle of the line, drawn all the way to the end of the battle
	 * field.
	 * @param c The color of the line.
	 */
	static public void paintLine(int logLevel, Position source, double angle, Color c) {
		if (Log.logLevel < logLevel)
			return;

		Position p1 = new Position(source);
		Position p2 = new Position(source);
		p2.modify(1, 1000.0d /* far enough */, angle);

		if (Log.list == null)
			Log.list = new ArrayList<Paintable>();

		Log.list.add(new Line(new Position[] { p1, p2 }, c, 9));
	}

	/**
	 * Paints a line on the battle field. It's source, target and duration are as
	 * indicated.
	 *
	 * @param logLevel The log level for this line, 0-4. 0 = most important.
	 * @param source The start position of the line.
	 * @param target The end position of the line.
	 * @param c The color of the line.
	 * @param lifespan Lifespan of the line.
	 */
	static public void paintLine(int logLevel, Position source, Position target, Color c,
			int lifespan) {
		if (Log.logLevel < logLevel)
			return;

		Position p1 = new Position(source);
		Position p2 = new Position(target);

		if (Log.list == null)
			Log.list = new ArrayList<Paintable>();

		Log.list.add(new Line(new Position[] { p1, p2 }, c, lifespan));
	}


	/**
	 * Paints a point onto the battle field. Use this for debugging.
	 *
	 * @param logLevel The log level for this point, 0-4. 0 = most important.
	 * @param p The position of the point.
	 */
	static public void paintPoint(int logLevel, Position p) {
		Log.paintPoint(logLevel, p, Color.WHITE);
	}

	/**
	 * Paints a point onto the battle field.
	 *
	 * @param logLevel The log level for this point, 0-4. 0 = most important.
	 * @param p The position of the point.
	 * @param c The color of the point.
	 */
	static public void paintPoint(int logLevel, Position p, Color c) {
		// Uses a lifespan of 0, unlike the arc and line defaults of 9.
		Log.paintPoint(logLevel, p, c, 0);
	}

	/**
	 * Paints a point onto the battle field.
	 *
	 * @param logLevel The log level for this point, 0-4. 0 = most important.
	 * @param p The position of the point.
	 * @param c The color of the point.
	 * @param lifespan The lifespan of the point, in ticks.
	 */
	static public void paintPoint(int logLevel, Position p, Color c, int lifespan) {
		if (Log.logLevel < logLevel)
			return;

		if (Log.list == null)
			Log.list = new ArrayList<Paintable>();

		Log.list.add(new Point(new Position(p), c, lifespan));
	}


	/**
	 * Paints a circle on the battle field.
	 *
	 * @param logLevel The log level for this circle, 0-4. 0 = most important.
	 * @param p The position of the circle (middle).
	 * @param radius The radius of the circle.
	 * @param c The color of the circle.
	 * @param lifespan How long the circle will be shown for.
	 */
	static public void paintFilledCircle(int logLevel, Position p, int radius, Color c, int lifespan) {
		if (Log.logLevel < logLevel)
			return;

		if (Log.list == null)
			Log.list = new ArrayList<Paintable>();

		// p is stored as given, not copied.
		Log.list.add(new FilledCircle(p, radius, c, lifespan));
	}


	/**
	 * A logger function that will help us get rid of bugs. Prints the caller's name.
	 *
	 * @param logLevel The log level of this message. 0 = most important, 4 = least
	 * important.
	 * @param s The string to print.
	 */
	static public void log(int logLevel, String s) {
		if (Log.logLevel < logLevel)
			return;

		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		// Index 0 is getStackTrace and index 1 is this method, so 2 is the direct caller. A call
		// through another wrapper would print the wrapper instead.
		StackTraceElement caller = stackTraceElements[2];
		String[] cls = caller.getClassName().split("\\.");
		System.out.println(cls[cls.length - 1] + "." + caller.getMethodName()
				+ "(): " + s);
	}
}
