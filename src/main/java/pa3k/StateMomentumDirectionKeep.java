/*
 * A movement state identified by whole speed and by whether that speed held or grew (keep) or
 * fell. It matches an observed pair of velocities, and moves a position one turn at its speed,
 * repeating the last turn's heading change.
 */
package pa3k;

import robocode.Rules;
import robocode.util.Utils;

/**
 * The opponent moving at a whole speed, its speed holding or growing (keep) or falling.
 *
 */
public class StateMomentumDirectionKeep extends State {
	protected int velocity;
	protected boolean keep;

	public StateMomentumDirectionKeep(int velocity, boolean keep) {
		this.velocity = velocity;
		this.keep = keep;
	}

	@Override
	protected boolean isIn(double velocity, double lastVelocity) {
		// Truncated, so 7.9 gives 7; the sign of velocity is ignored.
		int speed = (int) Math.abs(velocity);
		// Stopped is always the falling state 0
		return this.velocity == speed
				&& this.keep == (speed > 0 && Math.abs(velocity) >= Math.abs(lastVelocity));
	}

	@Override
	public double advancePosition(Position p, double heading, double lastHeading, int direction) {
		double maxTurn = Rules.getTurnRateRadians(this.velocity);
		// Last turn's heading change, clamped to what Robocode allows at this speed; at speed 8
		// the limit is 4 degrees, so a 6-degree change becomes 4.
		double turn = Math.max(-maxTurn, Math.min(maxTurn, AngleUtils.difference(heading, lastHeading)));
		double newHeading = Utils.normalAbsoluteAngle(heading + turn);
		// direction -1 steps backwards along the heading; keepInside then holds the point off the
		// walls.
		p.modify(direction, this.velocity, newHeading);
		p.keepInside();
		return newHeading;
	}

	@Override
	public String toString() {
		return "v" + this.velocity + (this.keep ? "+" : "-");
	}
}
