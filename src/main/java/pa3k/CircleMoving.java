package pa3k;

import robocode.AdvancedRobot;
import robocode.HitRobotEvent;
import robocode.util.Utils;

/**
 * Drives the robot around the tracking's opponent, at right angles to the line to it,
 * leaning in or out to hold a fighting distance and turning around before walls.
 *
 */
public class CircleMoving extends RobotModule {
	/** The distance it holds from the opponent */
	static final double DISTANCE = 400.0;

	protected Tracking tracking;
	/** 1 so that our angle seen from the opponent grows, -1 so that it shrinks */
	protected int direction = 1;

	public CircleMoving(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		this.tracking = tracking;
	}

	@Override
	public void turn() {
		Opponent o = this.tracking.getLastHitBy();
		// With no opponent known, circle the middle of the field
		Position centre = o != null ? o.getLastPosition()
				: new Position(Position.width / 2, Position.height / 2);
		Position my = new Position(this.robot);
		// Lean in when too far, out when too near
		double lean = Math.max(-0.5, Math.min(0.5, (my.distance(centre) - DISTANCE) / 500));
		double angle = this.getAngle(centre, my, lean);
		Position next = new Position(my);
		next.modify(1, 100, angle);
		// Only the return value matters: a point 100 ahead that lies outside the walls flips the
		// direction before the robot gets there.
		if (next.keepInside()) {
			this.direction = -this.direction;
			// Recomputed with the new direction.
			angle = this.getAngle(centre, my, lean);
		}

		// Drive backwards when that turns less
		double turn = Utils.normalRelativeAngle(angle - this.robot.getHeadingRadians());
		double ahead = 100;
		// Beyond 90 degrees of turn, driving backwards along the opposite heading needs less than
		// 90.
		if (Math.abs(turn) > Math.PI / 2) {
			turn = Utils.normalRelativeAngle(turn + Math.PI);
			ahead = -ahead;
		}
		this.robot.setTurnRightRadians(turn);
		this.robot.setAhead(ahead);
	}

	private double getAngle(Position centre, Position my, double lean) {
		return centre.getDirectionTo(my) + this.direction * (Math.PI / 2 + lean);
	}

	/**
	 * Ramming reverses the circling.
	 */
	public void onHitRobot(HitRobotEvent e) {
		this.direction = -this.direction;
	}

	/**
	 * An opponent fired this bullet at us.
	 */
	public void incomingBullet(BulletTracking bt) {
	}
}
