package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.util.Utils;

/**
 * A point on the battle field, with the projections of a robot's movement from it.
 *
 */
public class Position {
	/** Battle field size, set once the robot runs */
	static double width, height;
	/** How near a robot's centre comes to a wall */
	static final double MARGIN = 18.0;

	public double x, y;

	public Position(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Position(Position p) {
		this(p.x, p.y);
	}

	public Position(AdvancedRobot robot) {
		this(robot.getX(), robot.getY());
	}

	/**
	 * Must run before keepInside is used; until then both are 0 and keepInside pins every point to
	 * (18, 18).
	 */
	public static void setBattleField(AdvancedRobot robot) {
		Position.width = robot.getBattleFieldWidth();
		Position.height = robot.getBattleFieldHeight();
	}

	/**
	 * Moves this point direction * length along the angle.
	 */
	public void modify(int direction, double length, double angle) {
		// Angles run clockwise from north: 0 moves up, pi/2 moves right.
		this.x += direction * length * Math.sin(angle);
		this.y += direction * length * Math.cos(angle);
	}

	/**
	 * Moves this point back inside the field where a robot's centre can be.
	 *
	 * @return True if the point was outside
	 */
	public boolean keepInside() {
		double nx = Math.max(MARGIN, Math.min(Position.width - MARGIN, this.x));
		double ny = Math.max(MARGIN, Math.min(Position.height - MARGIN, this.y));
		// min and max return an inside value unchanged, so any inequality means the point was
		// clamped.
		boolean outside = nx != this.x || ny != this.y;
		this.x = nx;
		this.y = ny;
		return outside;
	}

	public double distance(Position p) {
		return Math.hypot(p.x - this.x, p.y - this.y);
	}

	/**
	 * Returns the absolute angle from this point to the other one.
	 */
	public double getDirectionTo(Position p) {
		// atan2(dx, dy) gives the bearing clockwise from north, normalised to [0, 2pi).
		return Utils.normalAbsoluteAngle(Math.atan2(p.x - this.x, p.y - this.y));
	}

	/**
	 * Returns where a robot here gets to when it keeps its velocity and heading until a
	 * bullet fired now from source reaches it.
	 */
	public Position project(double velocity, double heading, Position source,
			double bulletVelocity, int step) {
		Position p = new Position(this);
		// Advances step turns at a time until the bullet, at bulletVelocity per turn, has covered
		// the distance, clamping to the walls each step.
		for (int turns = step; source.distance(p) > bulletVelocity * turns; turns += step) {
			p.modify(1, velocity * step, heading);
			p.keepInside();
		}
		return p;
	}

	/**
	 * Returns where a robot here gets to when it runs at right angles to the line from
	 * source, with all its speed, until a bullet fired now from source reaches it.
	 *
	 * @param direction 1 so that its angle seen from source grows, -1 so that it shrinks
	 */
	public Position computeEscapePosition(double velocity, double heading, Position source,
			double bulletVelocity, int direction, double maxVelocity, int step) {
		Position p = new Position(this);
		// The escape direction is perpendicular to the line from source and is recomputed each
		// step, so the path curves around source.
		double angle = source.getDirectionTo(p) + direction * Math.PI / 2;
		// Speed along the escape direction
		double v = velocity * Math.cos(heading - angle);
		for (int turns = step; source.distance(p) > bulletVelocity * turns; turns += step) {
			// A negative speed brakes by DECELERATION, otherwise it gains ACCELERATION up to
			// maxVelocity: -4 becomes -2, 0, 1, 2.
			v = Math.min(maxVelocity, v + (v < 0 ? Rules.DECELERATION : Rules.ACCELERATION));
			p.modify(1, v * step, source.getDirectionTo(p) + direction * Math.PI / 2);
			p.keepInside();
		}
		return p;
	}

	@Override
	public String toString() {
		return String.format("(%.1f, %.1f)", this.x, this.y);
	}
}
