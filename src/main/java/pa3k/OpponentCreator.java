package pa3k;

import robocode.AdvancedRobot;

/**
 * Makes the object that keeps what is known of an opponent seen the first time.
 *
 */
public interface OpponentCreator {
	/**
	 * Tracking calls this once per new name and stores the result under it.
	 */
	public Opponent createOpponent(String name, AdvancedRobot robot);
}
