/*
 * Sets up and drives the robot. The constructor builds one self-tracking module, a global tracking
 * module, a gun, a movement module and a Monte Carlo movement model, then collects them into the
 * module array. Robocode events are mostly routed to tracking; robot collisions also go to
 * movement and the gun, and robot deaths also go to the gun. run() registers the battlefield,
 * initialises the modules and then loops forever: each pass runs every module's turn and then
 * calls execute(). createOpponent gives each opponent its own aiming objects, and the Monte Carlo
 * one shares this robot's single model.
 */
package pa3k;

import java.awt.Color;
import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;

public class Manta extends AdvancedRobot implements OpponentCreator {
	/** List of robot modules */
	protected RobotModule modules[];
	protected Tracking tracking;
	protected Gun gun;
	protected CircleMoving moving;
	protected MonteCarlo mc;

	public Manta() {
		super();

		SelfTracking st = new SelfTracking(this, 4);
		this.tracking = new GlobalTracking(this, st, this);
		this.gun = new BestAngleGun(this, this.tracking);
		this.moving = new RandomChangeMoving(this, this.tracking);
		this.mc = new MonteCarlo(this, this.tracking);
		// Tracking and movement both exist only at this point, so the link between them is set
		// after both constructors have run.
		this.tracking.setMoving(this.moving);

		// Six slots, indices 0 to 5; the same array is handed to RobotModule.init, turn and
		// onPaint.
		this.modules = new RobotModule[5 + 1];
		this.modules[0] = new Coloring(this, new Color(255, 255, 255), new Color(200, 200, 240),
				Color.BLACK, Color.BLACK, Color.WHITE);
		this.modules[1] = this.moving;
		this.modules[2] = st;
		this.modules[3] = this.tracking;
		this.modules[4] = this.mc;
		this.modules[5] = this.gun;
	}


	public void onBulletMissed(BulletMissedEvent e) {
		this.tracking.bulletMissed(e);
	}


	public void onScannedRobot(ScannedRobotEvent e) {
		this.tracking.opponentScanned(e);
	}


	public void onHitByBullet(HitByBulletEvent e) {
		this.tracking.hitByBullet(e);
	}


	public void onBulletHitBullet(BulletHitBulletEvent e) {
		this.tracking.bulletHitBullet(e);
	}


	public void onBulletHit(BulletHitEvent e) {
		this.tracking.bulletHit(e);
	}


	public void onHitRobot(HitRobotEvent e) {
		this.moving.onHitRobot(e);
		this.gun.hitRobot(this.tracking.getByName(e.getName()));
	}


	public void onRobotDeath(RobotDeathEvent e) {
		this.tracking.robotDeath(e);
		this.gun.robotDeath(e);
	}


	public void onPaint(Graphics2D g) {
		RobotModule.onPaint(this.modules, g);
		Log.onPaint(g);
	}


	public void onSkippedTurn(SkippedTurnEvent e) {
		Log.log(1, "Turn " + e.getTime() + " skipped!");
	}

	public void onDeath(DeathEvent e) {
		// Prints the Monte Carlo model's per-state change statistics once, when this robot dies.
		this.mc.dumpData();
	}

	public void run() {
		// We need this for information printed on battle field & other actual
		// position
		// information
		Position.setBattleField(this);

		// Init all modules
		RobotModule.init(this.modules);

		// Lets gun and radar turn independently of the body, so movement commands do not disturb
		// aiming or scanning.
		this.setAdjustGunForRobotTurn(true);
		this.setAdjustRadarForGunTurn(true);
		this.setAdjustRadarForRobotTurn(true);

		while (true) {
			RobotModule.turn(this.modules);

			// Take action based on what was found or computed this turn
			this.execute();
		}
	}

	@Override
	public Opponent createOpponent(String name, AdvancedRobot robot) {
		// Two aimings per opponent: the Monte Carlo one is created with the outgoing flag true and
		// the Tron one with false.
		return new Opponent(name, robot, new MonteCarloAiming(robot, name, true, mc), new TronAiming(robot, name, false));
	}
}
