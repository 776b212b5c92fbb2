package pa3k;

import robocode.AdvancedRobot;
import robocode.util.Utils;

/**
 * Models the opponent's movement as a set of states with transitions between them and
 * simulates its future position.
 *
 */
public class MonteCarlo extends RobotModule {
	protected Tracking tracking;
	protected Opponent target;
	protected State states[];
	protected State currentState;
	
	public MonteCarlo(AdvancedRobot robot, Tracking tracking) {
		super(robot);
		this.tracking = tracking;
		// Sixteen states: indices 0-7 use parameters 0-7 with false, and indices 8-15 use
		// parameters 1-8 with true.
		this.states = new State[2 * 8];
		for (int i = 0; i < 8; ++i) {
			this.states[i] = new StateMomentumDirectionKeep(i, false);
		}
		for (int i = 1; i <= 8; ++i) {
			this.states[7 + i] = new StateMomentumDirectionKeep(i, true);
		}
		this.currentState = this.states[0];
	}

	@Override
	public void init() {
		
	}

	@Override
	public void turn() {
		// Only learns from the opponent that hit us last; with no such opponent nothing is
		// updated.
		target = tracking.getLastHitBy(); 
		if (target != null) {
			try {
				Change c = currentState.amIStillHere(robot, target, robot.getTime(), states);
				if (c != null) {
					this.currentState = c.getTargetState();
					c.increaseLikelyhood();
				}
				else {
					currentState.increaseNoChangeLikelyhood();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				assert false;
			}
		}
	}

	/**
	 * Returns what the opponent's likely position will be if a bullet of specific 
	 * velocity is fired at him right now.
	 * @param target The opponent fired at
	 * @param bulletSpeed Velocity of bullet, in units per turn
	 */
	public Position simulatePosition(Opponent target, double bulletSpeed) {
		// Helper variables
		Position p = new Position(target.getLastPosition());
		Position my = new Position(robot);
		long now = robot.getTime();
		State s = currentState;
		long lastOpponentSpeedChange = target.getLastSpeedChange(now);
		long lastOpponentEnergyDropDelay = target.getLastEnergyDrop(now);
		long lastOpponentHitDelay = 0;
		long lastEnergyDropDelay = 0;
		double lastEnergyDrop = 0;
			
		double heading = 0; // In turn N - 0
		double lastHeading = 0;  // In turn N - 1
		try {
			heading = target.getLastHeading(now);
			lastHeading = target.getLastHeading(now - 1);
		} catch (Exception e) {
			e.printStackTrace();
			assert false;
		}
		// A zero velocity counts as direction -1.
		int direction = target.getLastVelocity() > 0 ? 1 : -1;
		
		// Simulation loop, ends when bullet hits target
		for (int turns = 0; p.distance(my) > bulletSpeed * turns; ++turns) {
			// Advance target
			double nHeading = s.advancePosition(p, heading, lastHeading, direction);
			lastHeading = heading;
			heading = nHeading;
			
			// Advance state 
			s = s.advance(p, lastOpponentSpeedChange, 
					lastOpponentEnergyDropDelay, 
					lastOpponentHitDelay, lastEnergyDropDelay, lastEnergyDrop);
			// Entering states[0] turns both the current and the previous heading round by pi.
			if (s == states[0]) {
				lastHeading = Utils.normalAbsoluteAngle(lastHeading + Math.PI);
				heading = Utils.normalAbsoluteAngle(heading + Math.PI);
			}
			
			// That's one more turn in the simulation
			lastOpponentSpeedChange++;
			lastOpponentEnergyDropDelay++;
			lastOpponentHitDelay++;
			lastEnergyDropDelay++;
		}
		
		return p;
	}

	public void dumpData() {
		for (State s : states) {
			System.out.println(s + ":");
			s.dumpChanges();
		}
	}
}
