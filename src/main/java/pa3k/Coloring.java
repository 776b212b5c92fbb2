package pa3k;

import java.awt.Color;

import robocode.AdvancedRobot;

/**
 * Sets the robot's colors.
 *
 */
public class Coloring extends RobotModule {
	/** Body, gun, radar, bullet and scan arc colors */
	protected Color[] colors;

	public Coloring(AdvancedRobot robot, Color... colors) {
		super(robot);
		this.colors = colors;
	}

	@Override
	public void init() {
		// Needs at least five colors, or init throws ArrayIndexOutOfBoundsException.
		this.robot.setColors(this.colors[0], this.colors[1], this.colors[2], this.colors[3],
				this.colors[4]);
	}
}
