/*
 * Tests Manta's rules against a subclass that fixes its place, heading, speed, opponent count and
 * an 800 by 600 field, so events can be fed by hand outside a battle. JUnit builds a fresh
 * instance for each test, and the field is given to Position before each one. Scans go through
 * scan, which sets the clock, turns one module and hands a scanned event to Manta, after which
 * tracking holds the opponent. The tests cover angles, escape positions, painted shapes, bullets
 * found from energy drops, lookups by time, aiming, moving and the states of mc.
 */
package pa3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Before;
import org.junit.Test;

import robocode.Bullet;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;

/**
 * The rules that Manta's jobs rest on, through Manta as its constructor joins it.
 */
public class MantaRulesTest {
	/** Manta on an 800 by 600 field, out of a battle: its place and time are set here */
	static class TestManta extends Manta {
		/**
		 * Starts at the field's centre; a test may move x by hand so that a scan places an
		 * opponent elsewhere.
		 */
		double x = 400, y = 300;
		/**
		 * The clock read by getTime; tests set it before any event whose turn matters.
		 */
		long time;

		public double getX() { return x; }
		public double getY() { return y; }
		public long getTime() { return time; }
		/**
		 * Heading 0 and velocity 0 mean Manta faces north and stands still, so a scan's bearing of
		 * 0 points due north.
		 */
		public double getHeadingRadians() { return 0; }
		public double getVelocity() { return 0; }
		public int getOthers() { return 2; }
		public double getBattleFieldWidth() { return 800; }
		public double getBattleFieldHeight() { return 600; }

		/** Scans the opponent, north of us, at the time given */
		Opponent scan(String name, long time, double distance, double velocity, double energy) {
			this.time = time;
			// The module takes its turn at the new time before the event is handled.
			this.modules[2].turn();
			// With bearing and heading both 0, an opponent 200 away from y 300 sits at (400, 500).
			ScannedRobotEvent e = new ScannedRobotEvent(name, energy, 0, distance, 0, velocity, false);
			// The event carries the given turn, so tracking records the scan at that time.
			e.setTime(time);
			this.onScannedRobot(e);
			return this.tracking.getByName(name);
		}
	}

	TestManta manta = new TestManta();

	@Before
	public void field() {
		// Done before each test, since escapes are checked against the field's bounds.
		Position.setBattleField(this.manta);
	}

	@Test
	public void anglesAndDirections() {
		// Differences wrap the short way: 0.1 minus (2π − 0.1) is 0.2 − 2π, which comes out as
		// 0.2, and swapping the arguments flips the sign.
		assertEquals(0.2, AngleUtils.difference(0.1, 2 * Math.PI - 0.1), 1e-9);
		assertEquals(-0.2, AngleUtils.difference(2 * Math.PI - 0.1, 0.1), 1e-9);
		Position p = new Position(100, 100);
		// Directions are compass bearings with y growing north: north is 0, east π/2, and west
		// 3π/2 rather than −π/2.
		assertEquals(0, p.getDirectionTo(new Position(100, 200)), 1e-9);
		assertEquals(Math.PI / 2, p.getDirectionTo(new Position(200, 100)), 1e-9);
		assertEquals(3 * Math.PI / 2, p.getDirectionTo(new Position(0, 100)), 1e-9);
	}

	@Test
	public void escapesRunBothWaysWithinRulesAndField() {
		Position source = new Position(400, 100), p = new Position(400, 300);
		// A source 200 away with bullet speed 11 (power 3 gives 20 − 3·3) leaves about 18 turns,
		// and at speed 8 at most 8·200/11 of travel, which integer division makes 145.
		Position positive = p.computeEscapePosition(0, 0, source, 11, 1, 8, 1);
		Position negative = p.computeEscapePosition(0, 0, source, 11, -1, 8, 1);
		assertTrue(AngleUtils.difference(source.getDirectionTo(positive), 0) > 0.2);
		assertTrue(AngleUtils.difference(source.getDirectionTo(negative), 0) < -0.2);
		assertTrue(p.distance(positive) <= 8 * 200 / 11);
		// Beside the east wall it stops at the wall
		Position wall = new Position(760, 300).computeEscapePosition(0, 0, new Position(760, 100), 11, 1, 8, 1);
		// 782 leaves 18 to the wall at 800, half of a robot's 36-pixel width.
		assertEquals(782, wall.x, 1e-9);
	}

	@Test
	public void shapesLastTheirLifespan() {
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		// The list is static, so clearing it keeps other tests' shapes out of the counts.
		Log.list = null;
		Log.paintPoint(0, new Position(10, 10), Color.RED, 1);
		Log.onPaint(image.createGraphics());
		assertEquals(Color.RED.getRGB(), image.getRGB(10, 10));
		// After one paint the point, drawn at pixel (10, 10), is still held; the next paint drops
		// it.
		assertEquals(1, Log.list.size());
		Log.onPaint(image.createGraphics());
		assertEquals(0, Log.list.size());
	}

	@Test
	public void energyDropIsIncomingBulletThatItsOwnerLearnsFrom() {
		this.manta.scan("foe", 10, 200, 0, 100);
		Opponent foe = this.manta.scan("foe", 11, 200, 0, 97);
		// The drop from 100 to 97 at turn 11 is read as a power 3 bullet fired at turn 10, the
		// previous scan, from the opponent's place at y 500.
		BulletTracking bt = this.manta.tracking.incoming.peek();
		assertEquals(3, bt.getEnergy(), 1e-9);
		assertEquals(10, bt.getTime());
		assertEquals(500, bt.getSource().y, 1e-9);

		this.manta.time = 18;
		this.manta.onHitByBullet(new HitByBulletEvent(0, new Bullet(Math.PI, 400, 320, 3, "foe", "pa3k.Manta", false, 1)));
		assertTrue(this.manta.tracking.incoming.isEmpty());
		// Manta had not moved, and this one lesson puts the whole weight, 1.0, in bin 2.
		assertEquals(1.0, foe.getOpponentAiming().getEscapeBins(bt)[2], 1e-9);
	}

	@Test
	public void bulletLeavesFlightByIdOnlyWhenInIt() {
		Deque<BulletTracking> flight = new ArrayDeque<BulletTracking>();
		Bullet ours = new Bullet(0, 400, 300, 1, "pa3k.Manta", null, true, 7);
		flight.add(new BulletTracking(1, 1) {
			public Bullet getBullet() {
				return ours;
			}
		});
		// Matching goes by bullet id: id 8 is not in flight, so nothing is removed; id 7 matches
		// even at another y.
		assertNull(BulletTracking.remove(flight, new Bullet(0, 400, 300, 1, "pa3k.Manta", null, true, 8)));
		assertSame(flight.peek(), BulletTracking.remove(flight, new Bullet(0, 400, 350, 1, "pa3k.Manta", null, true, 7)));
		assertTrue(flight.isEmpty());
	}

	@Test
	public void lookupsAtAndBeforeTime() {
		// An opponent never scanned has no data to look up.
		assertThrows(Exception.class, () -> new Opponent("none", this.manta, null, null).getLastVelocity(5));
		this.manta.scan("foe", 10, 200, 2, 100);
		Opponent foe = this.manta.scan("foe", 12, 300, 4, 100);
		// Turn 5 is before any scan, so the first scan's velocity is used; turn 11 takes the scan
		// at turn 10.
		assertEquals(2, foe.getLastVelocity(5), 1e-9);
		assertEquals(2, foe.getLastVelocity(11), 1e-9);
		assertEquals(600, foe.getLastPosition(12).y, 1e-9);
		assertEquals(4, foe.getLastVelocity(), 1e-9);
	}

	@Test
	public void lastHitByFallsBackToLastScanned() {
		Opponent foe = this.manta.scan("foe", 10, 200, 0, 100);
		Opponent bar = this.manta.scan("bar", 11, 100, 0, 100);
		// No hit yet, so the last scanned opponent is returned.
		assertSame(bar, this.manta.tracking.getLastHitBy());
		this.manta.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 400, 300, 1, "foe", "pa3k.Manta", false, 1)));
		assertSame(foe, this.manta.tracking.getLastHitBy());
		this.manta.tracking.robotDeath(new RobotDeathEvent("foe"));
		// Once the hitter dies, the answer falls back to the last scanned.
		assertSame(bar, this.manta.tracking.getLastHitBy());
	}

	@Test
	public void tronAimingCountsBulletsAndAimsAtMostCounted() {
		TronAiming tron = new TronAiming(this.manta, "foe", false);
		for (double ratio : new double[] { 0.1, 0.9, 0.95 })
			tron.learn(new BulletTracking(1, 1) {
				public double getAimingRatio() {
					return ratio;
				}
			});
		double[] bins = tron.getEscapeBins(null);
		// Of three ratios, 0.1 counts in bin 0 and both 0.9 and 0.95 in bin 4.
		assertEquals(1 / 3.0, bins[0], 1e-9);
		assertEquals(2 / 3.0, bins[4], 1e-9);
		Opponent foe = this.manta.scan("foe", 10, 200, 8, 100);
		BulletTracking bt = tron.getBestAimingAngle(new Position(this.manta), foe, 3, 10);
		// The chosen angle aims at ratio 0.9 within the most counted bin.
		assertEquals(0.9, bt.getAimingRatio(bt.getFiringAngle()), 1e-6);
	}

	@Test
	public void monteCarloAimsAtTheOpponentGiven() {
		this.manta.scan("foe", 10, 200, 0, 100);
		this.manta.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 400, 300, 1, "foe", "pa3k.Manta", false, 1)));
		this.manta.x = 100;
		// From x 100, bar 100 north sits at (100, 400), away from where Manta stands when aiming.
		Opponent bar = this.manta.scan("bar", 11, 100, 0, 100);
		this.manta.x = 400;
		this.manta.mc.turn();
		Position my = new Position(this.manta);
		BulletTracking bt = bar.getAiming().getBestAimingAngle(my, bar, 3, 11);
		// Though foe is the last hitter, the shot goes straight at bar.
		assertEquals(my.getDirectionTo(bar.getLastPosition()), bt.getFiringAngle(), 1e-9);
	}

	@Test
	public void randomChangeHeadsAwayFromDanger() {
		RandomChangeMoving moving = (RandomChangeMoving) this.manta.moving;
		int[] sum = new int[2];
		for (int side = 0; side < 2; ++side) {
			double[] bins = new double[5];
			// Bin 0 holds the danger on the negative side and bin 4 on the positive.
			bins[side * 4] = 1;
			for (int i = 0; i < 100; ++i) {
				moving.incomingBullet(new BulletTracking(1, 1) {
					public double[] getEscapeBins() {
						return bins;
					}
				});
				// A single call may pick either way, so 100 calls are summed to judge the bias.
				sum[side] += moving.direction;
			}
		}
		// Danger on the negative side: it heads the positive way, and the other way round
		assertTrue(sum[0] > 80 && sum[1] < -80);
	}

	@Test
	public void statesOfObservedVelocities() {
		State[] states = this.manta.mc.states;
		double[][] pairs = { { 3, 2 }, { 8, 8 }, { -5, -6 }, { 0, 0 }, { 0.5, 1 } };
		String[] names = { "v3+", "v8+", "v5-", "v0-", "v0-" };
		for (int i = 0; i < pairs.length; ++i) {
			int in = 0;
			for (State s : states)
				if (s.isIn(pairs[i][0], pairs[i][1])) {
					assertEquals(names[i], s.toString());
					in++;
				}
			// Each velocity pair must fall in exactly one state; 0 to 0 and 0.5 to 1 both land in
			// v0-.
			assertEquals(1, in);
		}
	}

	@Test
	public void changeCountedThenTakenByAdvance() {
		this.manta.scan("foe", 10, 200, 0, 100);
		this.manta.scan("foe", 11, 200, 1, 100);
		// The state from the stopped scan at turn 10, before mc takes its turn.
		State stopped = this.manta.mc.currentState;
		this.manta.mc.turn();
		assertEquals("v1+", this.manta.mc.currentState.toString());
		assertNull(this.manta.mc.currentState.amIStillHere(this.manta, this.manta.tracking.getByName("foe"), 11, this.manta.mc.states));
		// The old state, advanced with no opponent, yields the state the observed change led to.
		assertSame(this.manta.mc.currentState, stopped.advance(null, 0, 0, 0, 0, 0));
	}

	@Test
	public void advancePositionMovesAndTurnsWithinRules() {
		Position p = new Position(400, 300);
		// At speed 8 the turn rate is 10 − 0.75·8 = 4 degrees a turn.
		double heading = new StateMomentumDirectionKeep(8, true).advancePosition(p, 0.5, 0, -1);
		assertEquals(0.5 + Rules.getTurnRateRadians(8), heading, 1e-9);
		// The move uses the heading after the turn, so turning comes first and the robot ends 8
		// units opposite it.
		assertEquals(400 - 8 * Math.sin(heading), p.x, 1e-9);
		assertEquals(300 - 8 * Math.cos(heading), p.y, 1e-9);
	}
}
