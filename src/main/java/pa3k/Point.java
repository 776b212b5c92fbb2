/*
 * A filled circle of radius 2, a dot four pixels across.
 */
package pa3k;

import java.awt.Color;

/**
 * A small dot.
 *
 */
public class Point extends FilledCircle {
	public Point(Position p, Color c, int lifespan) {
		super(p, 2, c, lifespan);
	}
}
