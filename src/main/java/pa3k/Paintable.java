package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A shape that the log paints on the battle field for a number of turns.
 *
 */
public abstract class Paintable {
	protected Color color;
	/** How many more times this shape is painted after this one */
	protected int lifespan;

	public Paintable(Color color, int lifespan) {
		this.color = color;
		this.lifespan = lifespan;
	}

	/**
	 * Counts the lifespan down; false once this is the last time to paint.
	 */
	public boolean shouldLast() {
		// Post-decrement: lifespan 2 returns true, true, then false, so the shape is painted three
		// times.
		return this.lifespan-- > 0;
	}

	public abstract void paint(Graphics2D g);
}
