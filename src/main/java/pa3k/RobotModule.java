package pa3k;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;

/**
 * A part of the robot that is initialised once a round and run each turn.
 *
 */
public abstract class RobotModule {
	protected AdvancedRobot robot;

	public RobotModule(AdvancedRobot robot) {
		this.robot = robot;
	}

	/** Called once the robot runs */
	public void init() {
	}

	/** Called each turn, before the robot executes */
	public void turn() {
	}

	public void onPaint(Graphics2D g) {
	}

	/**
	 * Modules run in array order; a module sees another's data for this turn only if it comes
	 * after it.
	 */
	public static void init(RobotModule[] modules) {
		for (RobotModule m : modules)
			m.init();
	}

	public static void turn(RobotModule[] modules) {
		for (RobotModule m : modules)
			m.turn();
	}

	public static void onPaint(RobotModule[] modules, Graphics2D g) {
		for (RobotModule m : modules)
			m.onPaint(g);
	}
}
