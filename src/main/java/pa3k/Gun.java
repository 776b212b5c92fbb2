package pa3k;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.util.Utils;

/**
 * Turns the gun to the aim and fires once it is cool and on it.
 *
 */
public class Gun extends RobotModule {
	protected Tracking tracking;
	/** The bullet to fire, its firing angle being the aim */
	protected BulletTracking aim;
	/** The opponent we rammed */
	protected Opponent rammed;

	public Gun(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		this.tracking = tracking;
	}

	/**
	 * We rammed the opponent: fire at it straight, full power.
	 */
	public void hitRobot(Opponent o) {
		this.rammed = o;
	}

	public void robotDeath(RobotDeathEvent e) {
		// The aim and the ram target are dropped when their opponent dies, so no shot goes at a
		// dead robot.
		if (this.aim != null && this.aim.getTargetOpponent().getName().equals(e.getName()))
			this.aim = null;
		if (this.rammed != null && this.rammed.getName().equals(e.getName()))
			this.rammed = null;
	}

	@Override
	public void turn() {
		// A ram replaces any computed aim every turn until a bullet is fired.
		if (this.rammed != null) {
			Position my = new Position(this.robot);
			this.aim = new BulletTracking(Rules.MAX_BULLET_POWER, my, this.rammed, this.robot.getTime());
			this.aim.setFiringAngle(my.getDirectionTo(this.rammed.getLastPosition()));
		}
		if (this.aim == null)
			return;

		double turn = Utils.normalRelativeAngle(this.aim.getFiringAngle()
				- this.robot.getGunHeadingRadians());
		// Fires only when cool and within atan2(18, distance) of the aim; at 300 away that is
		// about 0.06 rad.
		if (this.robot.getGunHeat() == 0 && Math.abs(turn) < Math.atan2(18, this.aim.getDistance())) {
			Bullet b = this.robot.setFireBullet(this.aim.getEnergy());
			// With no bullet fired the aim is kept for the next turn.
			if (b != null) {
				this.aim.setValues(b, this.robot.getTime());
				this.tracking.bulletFired(this.aim);
				this.aim = null;
				this.rammed = null;
			}
		}
		this.robot.setTurnGunRightRadians(turn);
	}
}
