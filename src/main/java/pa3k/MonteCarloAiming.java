/*
 * Aims by simulating the target's movement with the shared MonteCarlo model until a bullet at that
 * energy's speed would reach it. The firing angle is then set toward that point, and
 * setFiringAngle keeps it inside the escape range. Escape bins are always a single zero entry.
 */
package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;
import robocode.Rules;

public class MonteCarloAiming extends Aiming {
	protected MonteCarlo monteCarlo;
	
	public MonteCarloAiming(AdvancedRobot robot, String opponentName, boolean outgoing, MonteCarlo mc) {
		super(robot, opponentName, outgoing);
		this.monteCarlo = mc;
	}

	@Override
	public BulletTracking getBestAimingAngle(Position source, Opponent target, 
			double energy, long currentTime) {
		BulletTracking bt = new BulletTracking(energy, source, target, currentTime);
		Position p = monteCarlo.simulatePosition(target, Rules.getBulletSpeed(energy));
		// Debug mark at log level 3: a translucent green circle of radius 9, kept for 5 ticks.
		Log.paintFilledCircle(3, p, 9, new Color(0, 255, 0, 80), 5);
		bt.setFiringAngle(source.getDirectionTo(p));
		return bt;
	}
	
	@Override
	public double[] getEscapeBins(BulletTracking bt) {
		return new double[1];
	}
}
