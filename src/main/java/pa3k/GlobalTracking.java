package pa3k;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * The tracking that turns the radar: it sweeps the whole field, and keeps the radar on
 * the last opponent left so that it is scanned every turn.
 *
 */
public class GlobalTracking extends Tracking {
	public GlobalTracking(AdvancedRobot robot, SelfTracking st, OpponentCreator creator) {
		super(robot, st, creator);
	}

	@Override
	public void opponentScanned(ScannedRobotEvent e) {
		super.opponentScanned(e);
		// Doubling the offset overshoots by as much again, so the radar stays on a moving
		// opponent; with several left the sweep goes on.
		if (this.robot.getOthers() == 1) {
			// Turn past it, the scan arc sweeps it again next turn
			this.robot.setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(
					this.robot.getHeadingRadians() + e.getBearingRadians()
							- this.robot.getRadarHeadingRadians()));
		}
	}

	@Override
	public void turn() {
		// The infinite turn never completes, so once set the radar sweeps until a lock replaces
		// it.
		super.turn();
		// Lost it, or more than one left: sweep
		if (this.robot.getRadarTurnRemainingRadians() == 0)
			this.robot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
	}
}
