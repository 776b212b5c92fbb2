/*
 * Paints a straight segment from p[0] to p[1] in the shape's color, coordinates truncated to whole
 * pixels.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A line between two points.
 *
 */
public class Line extends Paintable {
	protected Position[] p;

	public Line(Position[] p, Color c, int lifespan) {
		super(c, lifespan);
		this.p = p;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setColor(this.color);
		g.drawLine((int) this.p[0].x, (int) this.p[0].y, (int) this.p[1].x, (int) this.p[1].y);
	}
}
