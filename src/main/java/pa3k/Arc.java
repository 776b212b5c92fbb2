/*
 * Paints a filled wedge as one polygon: the centre, then nine points on the circle through the
 * first point, stepping evenly from its direction to the last point's direction.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * A wedge from its centre between two points.
 *
 */
public class Arc extends Paintable {
	/** Centre, first and last point */
	protected Position[] p;

	public Arc(Position[] p, Color c, int lifespan) {
		super(c, lifespan);
		this.p = p;
	}

	@Override
	public void paint(Graphics2D g) {
		Polygon wedge = new Polygon();
		wedge.addPoint((int) this.p[0].x, (int) this.p[0].y);
		double start = this.p[0].getDirectionTo(this.p[1]);
		// Signed and at most half a turn, so the wedge goes the shorter way round; directions of
		// 350 and 10 degrees give +20, not -340.
		double size = AngleUtils.difference(this.p[0].getDirectionTo(this.p[2]), start);
		// Both ends are included: i = 0 lies on the first point's direction, i = 8 on the last.
		for (int i = 0; i <= 8; ++i) {
			Position edge = new Position(this.p[0]);
			edge.modify(1, this.p[0].distance(this.p[1]), start + size * i / 8);
			wedge.addPoint((int) edge.x, (int) edge.y);
		}
		g.setColor(this.color);
		g.fillPolygon(wedge);
	}
}
