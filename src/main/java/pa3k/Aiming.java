package pa3k;

import robocode.AdvancedRobot;

/**
 * How bullets between us and one opponent are aimed.
 *
 */
public abstract class Aiming {
	protected AdvancedRobot robot;
	protected String opponentName;
	/** True for our aim at the opponent, false for its aim at us */
	protected boolean outgoing;

	/**
	 * Opponent holds two of these per opponent, one for our aim at it and one for its aim at us.
	 */
	public Aiming(AdvancedRobot robot, String opponentName, boolean outgoing) {
		this.robot = robot;
		this.opponentName = opponentName;
		this.outgoing = outgoing;
	}

	/**
	 * Returns the bullet to fire now, its firing angle being the aim.
	 */
	public abstract BulletTracking getBestAimingAngle(Position source, Opponent target,
			double energy, long currentTime);

	/**
	 * Returns, bin by bin over the aiming ratio from 0 to 1, the chance that a bullet goes
	 * there.
	 */
	public abstract double[] getEscapeBins(BulletTracking bt);

	/**
	 * Learns from a bullet whose real firing angle is known.
	 */
	public void learn(BulletTracking bt) {
	}
}
