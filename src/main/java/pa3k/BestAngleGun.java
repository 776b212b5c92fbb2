package pa3k;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * The gun that aims at the tracking's opponent with its aiming's best angle.
 *
 */
public class BestAngleGun extends Gun {
	public BestAngleGun(AdvancedRobot robot, Tracking tracking) {
		super(robot, tracking);
	}

	@Override
	public void turn() {
		Opponent target = this.tracking.getLastHitBy();
		if (target != null) {
			Position my = new Position(this.robot);
			// Strong when near, weak when far or low on energy
			double power = Math.max(Rules.MIN_BULLET_POWER, Math.min(Rules.MAX_BULLET_POWER,
					Math.min(this.robot.getEnergy() / 10, 500 / my.distance(target.getLastPosition()))));
			// Example: 250 away with 100 energy gives min(10, 2), so power 2; under 1 energy the
			// 0.1 floor holds.
			this.aim = target.getAiming().getBestAimingAngle(my, target, power, this.robot.getTime());
		}
		// Runs even with no target, so an aim set earlier is still turned to and fired.
		super.turn();
	}
}
