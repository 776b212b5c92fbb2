/*
 * Paints a filled disc of the given radius centred on p, in the shape's color.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A filled circle around a point.
 *
 */
public class FilledCircle extends Paintable {
	protected Position p;
	protected int radius;

	public FilledCircle(Position p, int radius, Color c, int lifespan) {
		super(c, lifespan);
		this.p = p;
		this.radius = radius;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setColor(this.color);
		// fillOval takes the top-left corner of the bounding box, hence the shift by radius and
		// size 2 * radius.
		g.fillOval((int) this.p.x - this.radius, (int) this.p.y - this.radius,
				2 * this.radius, 2 * this.radius);
	}
}
