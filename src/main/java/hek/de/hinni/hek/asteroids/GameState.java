package hek.de.hinni.hek.asteroids;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Knoten des Suchbaums von TonyStrategieBaumSuche: die Welt nach einem geplanten Schuss. Das
 * Schiff steht zum Feuerzeitpunkt des Schusses, jedes getroffene Ziel ist durch seine getoetete
 * Kopie und seine Bruchstuecke ersetzt.
 */
public class GameState {

	/**
	 * Children of one state and states of the whole tree are bounded, so each tick's work stays
	 * small.
	 */
	public static final int NUMCHILDS = 3;
	public static final int MAXTREENODES = 60;

	private static GameState root = null;
	private static int nodes = 0;

	private FireSolution stateCreator;
	private MyShip ship;
	private List<MyObject> targets;
	private GameState parent;
	private List<GameState> children = new ArrayList<GameState>();

	private GameState(FireSolution stateCreator, MyShip ship, List<MyObject> targets, GameState parent) {
		this.stateCreator = stateCreator;
		this.ship = ship;
		this.targets = targets;
		this.parent = parent;
	}

	/**
	 * Baut den Baum neu aus den aktuellen Objekten, mit den Schuessen in executed schon angewandt.
	 * Ohne newRoot ist die Wurzel die Gegenwart, sonst wird newRoot ohne Kinder zur Wurzel und ihr
	 * Schuss erneut auf die aktuellen Objekte angewandt.
	 */
	public static void initGameStateTree(MyShip myShip, MySaucer mySaucer, List<MyAsteroid> myAsteroids,
			TreeSet<FireSolution> executed, GameState newRoot) {
		List<MyObject> targets = new LinkedList<MyObject>(myAsteroids);
		if (mySaucer != null) targets.add(mySaucer);
		for (FireSolution fs : executed) applyShot(fs, targets);
		if (newRoot == null) {
			root = new GameState(null, myShip, targets, null);
		} else {
			applyShot(newRoot.stateCreator, targets);
			newRoot.targets = targets;
			newRoot.parent = null;
			newRoot.children.clear();
			root = newRoot;
		}
		nodes = 1;
	}

	/**
	 * Replaces the target of fs by its killed copy and its fragments, as
	 * TonyStrategieSimpleAiming.killPendingTargets does.
	 */
	private static void applyShot(FireSolution fs, List<MyObject> targets) {
		MyObject target = fs.getTarget();
		MyObject killed = target instanceof MyAsteroid ? new MyAsteroid((MyAsteroid) target)
				: new MySaucer((MySaucer) target);
		if (!killed.killObject(fs)) return;
		targets.remove(target);
		targets.add(killed);
		if (target instanceof MyAsteroid) {
			MyAsteroid child = ((MyAsteroid) target).makeChild(fs, false);
			if (child != null) {
				targets.add(child);
				targets.add(((MyAsteroid) target).makeChild(fs, false));
			}
		}
	}

	/**
	 * Erweitert jedes Blatt um levels Ebenen.
	 */
	public static void extendGameStateTree(int levels) {
		if (root == null) return;
		for (GameState leaf : root.getLeaves()) leaf.extend(levels);
	}

	/**
	 * One child for each of the earliest hits this state's ship can make, the next shot at least 2
	 * ticks after the last, since FIRE must be let go in between.
	 */
	private void extend(int levels) {
		if (levels == 0) return;
		int earliestShotTime = stateCreator == null ? ship.getCurrentTime() : stateCreator.getFireTime() + 2;
		TreeSet<FireSolution> solutions = new TreeSet<FireSolution>();
		for (MyObject target : targets) {
			FireSolution fs = ship.getFireSolution(target, true, 1, earliestShotTime);
			if (fs != null) solutions.add(fs);
		}
		for (FireSolution fs : solutions) {
			if (children.size() == NUMCHILDS || nodes >= MAXTREENODES) break;
			List<MyObject> childTargets = new LinkedList<MyObject>(targets);
			applyShot(fs, childTargets);
			children.add(new GameState(fs, fs.getFireState(), childTargets, this));
			nodes++;
		}
		for (GameState child : children) child.extend(levels - 1);
	}

	private List<GameState> getLeaves() {
		List<GameState> leaves = new ArrayList<GameState>();
		if (children.isEmpty()) leaves.add(this);
		for (GameState child : children) leaves.addAll(child.getLeaves());
		return leaves;
	}

	private int getLevel() {
		int level = 0;
		for (GameState s = this; s.parent != null; s = s.parent) level++;
		return level;
	}

	private int getLastHitTime() {
		return stateCreator == null ? Integer.MIN_VALUE : stateCreator.getHitTimeInner();
	}

	/**
	 * Das beste Blatt: die meisten Schuesse zuerst, dann der frueheste letzte Treffer.
	 */
	public static GameState getBestCurrentGameState() {
		if (root == null) return null;
		GameState best = root;
		for (GameState leaf : root.getLeaves()) {
			if (leaf.getLevel() > best.getLevel()
					|| leaf.getLevel() == best.getLevel() && leaf.getLastHitTime() < best.getLastHitTime())
				best = leaf;
		}
		return best;
	}

	public static int getCurrentBestLevel() {
		return root == null ? 0 : getBestCurrentGameState().getLevel();
	}

	/**
	 * Die Zustaende vom Kind der Wurzel (oben) bis zum besten Blatt.
	 */
	public static Stack<GameState> getBestCurrentExecutionQueue() {
		Stack<GameState> queue = new Stack<GameState>();
		for (GameState s = getBestCurrentGameState(); s != null && s != root; s = s.parent) queue.push(s);
		return queue;
	}

	public static void setNewTreeRoot(GameState newRoot) {
		root = newRoot;
		root.parent = null;
		nodes = countNodes(root);
	}

	private static int countNodes(GameState s) {
		int n = 1;
		for (GameState child : s.children) n += countNodes(child);
		return n;
	}

	public static String getGameTreeStats() {
		return "nodes=" + nodes + ", bestLevel=" + getCurrentBestLevel();
	}

	public FireSolution getStateCreator() {
		return stateCreator;
	}

	/**
	 * Targets that are not alive and certain at this state's tick.
	 */
	public int getNumberOfInvalidTargetsAt() {
		int invalid = 0;
		for (MyObject target : targets)
			if (!target.isAliveAndCertainAt(ship.getCurrentTime())) invalid++;
		return invalid;
	}

	/**
	 * The highest probability, at the hit, of a target that will hit this state's ship after time.
	 */
	public float getShipCollisionProb(int time) {
		float prob = 0;
		for (MyObject target : targets) {
			Collision c = new Collision(ship, target);
			if (c.willOccurAfter(time)) prob = Math.max(prob, target.getPositionProbability(c.getHitTimeOuter()));
		}
		return prob;
	}

	/**
	 * Die geplanten Schuesse auf dem Weg zu diesem Zustand.
	 */
	public void draw(Graphics2D g) {
		for (GameState s = this; s != null && s.stateCreator != null; s = s.parent) s.stateCreator.draw(g);
	}

	@Override
	public String toString() {
		return "GameState(level=" + getLevel() + ",t=" + ship.getCurrentTime() + "," + stateCreator + ")";
	}
}
