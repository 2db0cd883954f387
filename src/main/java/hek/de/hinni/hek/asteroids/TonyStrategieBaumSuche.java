/*
 * Chooses one key per tick by planning with the static GameState search tree. getEingabe works
 * through a fixed order: an initial delay, a snapshot of the world objects, early exits when there
 * is no ship or no target, pruning of fired solutions, collision marking, getting or building the
 * execution stack, rebuilding after a screen change, growing the tree, switching to a deeper plan,
 * and finally execute. The tree, the execution stack, the set of fired solutions and the
 * screenChanged flag carry state between ticks. The flag is set by the listener callback and
 * consumed on the next tick.
 */
package hek.de.hinni.hek.asteroids;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class TonyStrategieBaumSuche extends Strategie implements ScreenChangedListener{
	public final static Logger logger = Logger.getLogger(TonyStrategieBaumSuche.class); 
	
	/**
	 * Initial depth of the plan; the first build extends the tree by MINTREEHEIGHT-1 levels.
	 */
	public static final int MINTREEHEIGHT=4;
	
	private MyShip myShip=null;
	private MySaucer mySaucer=null;
	private List<MyAsteroid> myAsteroids=null;
	private List<MyShot> myShots=null;

	/**
	 * Fire solutions whose bullets are still in flight; these are passed to every tree
	 * initialisation and rebuilt each tick.
	 */
	private TreeSet<FireSolution> currentExecutedFS=new TreeSet<FireSolution>();
	
	/**
	 * On ticks below this value the strategy only returns LINKS.
	 */
	private int initDelay=9;
	private final int treeHeightExtension=1;
	
	private int minSolutionQueueSize=MINTREEHEIGHT;
	/**
	 * Starts true; it is set by screenChanged() and cleared once the tree has been rebuilt from
	 * current data.
	 */
	private boolean screenChanged=true;
	
	private int minTreeHeight=Integer.MAX_VALUE;//derzeit unbenutzt
	
	
	/**
	 * Stack of planned states; the top is the state being executed and is popped only after it
	 * fires.
	 */
	private Stack<GameState> GSqueue=new Stack<GameState>();
	private int worldLastChangedTime=0;

	public TonyStrategieBaumSuche(){
		// Registers with World so that screen changes reach screenChanged().
		World.addScreenChangedListener(this);
	}
	
	@Override
	public TastenTyp getEingabe(WorldObjects objects,StatusFlags status,int aktTick) {
		
		//initDelay
		if(aktTick< initDelay){
			System.out.println("initDelay");
			return TastenTyp.LINKS;
		}
		
		//get all data
		myShip=objects.getMyShip();
		mySaucer=objects.getMySaucer();
		myAsteroids=objects.getMyAsteroids();
		myShots=objects.getMyShots();
		
		//check if ship exist/leben
		if(!status.ueberpruefe(StatusFlags.SHIP_EXISTS)||myShip==null){
			// Printed only every 1000 ticks to limit console output.
			if(status.ueberpruefe(StatusFlags.ASTEROIDS_EXIST)&&aktTick%1000==0)
				System.out.println("****************dead*************");
			return TastenTyp.NICHTS;
		}
		
		//keine Ziele mehr vorhanden
		if(!status.ueberpruefe(StatusFlags.ASTEROIDS_EXIST)&&!status.ueberpruefe(StatusFlags.SAUCER_EXISTS)){
			if(aktTick%1000==0)
				System.out.println("****************Level Complete*************");
			return TastenTyp.NICHTS;
		}
		
		// Pruned before any tree initialisation so that the tree only sees bullets that still
		// exist.
		updateCurrentExecutedFS(aktTick);
		
		//collision-check-test
		Collision c;
		// Marks each asteroid on a collision course with the ship magenta with its hit time, and
		// resets the others; this only affects drawing and logging.
		for(MyAsteroid a:myAsteroids){
			 c= new Collision(myShip,a);
			if(c.isConsistent()){
				a.setDrawColor(Color.magenta);
				a.setDrawStringWithObject("tHit="+c.getHitTimeOuter());
				logger.fatal("Found Ship-Collision at "+c.getHitTimeOuter()+" with "+c.getObject2().getId()+"   coll:"+c);
			}
			else {
				a.setDrawColor(Color.black);
				a.setDrawStringWithObject(null);
			}
		}
		
		if(GSqueue.isEmpty()){
			Stack<GameState> cb=GameState.getBestCurrentExecutionQueue();
			// If the existing tree has no plan, it is built from scratch, grown to the minimum
			// depth, and re-rooted at the first state to run.
			if (cb.isEmpty()){
				logger.fatal("Init search-tree!");
				//wenn kein Wert init berechnen direkt
				GameState.initGameStateTree(myShip, mySaucer, myAsteroids, currentExecutedFS,null);
				GameState.extendGameStateTree(minSolutionQueueSize-1);
				GSqueue=GameState.getBestCurrentExecutionQueue();
				if(GSqueue.isEmpty()){
					logger.warn("couldnt init queue!"+aktTick);
					return  TastenTyp.NICHTS;
				}
							
				GameState.setNewTreeRoot(GSqueue.peek());
				// The tree was just built from current data, so a pending screen change is already
				// covered.
				screenChanged=false;
			}
			else GSqueue=cb;
		}
		
		//bei Screen-Aenderung nur das oberste Element der Queue behalten und Baum neu aufbauen
		if(screenChanged){
			logger.debug("Screen Changed, flushing execution queue");
			GameState temp=GSqueue.peek();
			GSqueue.clear();
			GSqueue.push(temp);
			GameState.initGameStateTree(myShip, mySaucer, myAsteroids, currentExecutedFS,temp);	
			screenChanged=false;
		}
		
		//extend
		GameState.extendGameStateTree(treeHeightExtension);
		
		logger.debug("(t="+aktTick+")CurrStack(size="+GSqueue.size()+"): "+(GSqueue.empty()?null:GSqueue.peek()));
		logger.debug("(t="+aktTick+")CurrTree :"+GameState.getGameTreeStats());
		
		
		// The tree grows by one level on each tick; for example, with a stack of size 2 and a best
		// level of 3, currlev is 4, which is greater than 2, so the deeper plan replaces the
		// stack.
		int currlev=GameState.getCurrentBestLevel()+1;//0 with stack of size 1...
		if(currlev>GSqueue.size()){
			int oldSize=GSqueue.size();
			GameState pending=GSqueue.peek();
			GSqueue=GameState.getBestCurrentExecutionQueue();
			// The pending top is pushed back so that the action already in progress continues
			// first.
			GSqueue.push(pending);
			logger.debug("bessere loesung verfuegbar! oldSize="+oldSize+", newSize="+GSqueue.size()+"  Stacktop: "+GSqueue.peek());
		}

		if(GSqueue.peek().getNumberOfInvalidTargetsAt()!=0)
			logger.debug("#Root_Invalids: "+GSqueue.peek().getNumberOfInvalidTargetsAt() );
			
		if( GSqueue.peek().getShipCollisionProb(aktTick)>0)
			logger.debug("Kollision next pHit="+GSqueue.peek().getShipCollisionProb(aktTick));
		
		return execute(GSqueue,myShip);	
	}

	@Override
	public void draw(Graphics2D g) {
		if(GameState.getBestCurrentGameState()!=null)
			GameState.getBestCurrentGameState().draw(g);

		for(FireSolution fs:currentExecutedFS)fs.draw(g);
	}
	
	/**
	 * execute-methode
	 * @param queue Execution Queue
	 * @param s eigenes Schiff
	 * @return zu drueckende Taste
	 */
	private TastenTyp execute(Stack<GameState> queue,MyShip s){
		// Returns the key for the top state's fire solution; only a shot consumes the state, so
		// turning keys repeat the same solution on later ticks.
		if(queue==null||queue.empty())
			{
				logger.warn("nothing to execute!");
				return TastenTyp.NICHTS;
			}
		GameState g=queue.peek();
		FireSolution fs=g.getStateCreator();
		int time=s.getCurrentTime();
		
		if(fs.canBeExecuted(s)){
			TastenTyp t=fs.execute(s);//turn and shot
			if(t.ordinal()==TastenTyp.FEUER.ordinal()){
				
				// The shot is refused while more than 3 shots are tracked in
				// World.gameStatus.shots.
				if(World.gameStatus.shots.size()>3){
					logger.debug("ERROR" +
							"could not kill object!"+
							World.gameStatus.shots.size()+"   "+g);
					return TastenTyp.NICHTS;
				}
				logger.debug("firing(ct="+time+", ft="+fs.getFireTime()+"):"+g+"   fs:"+fs);
				// The bullet is recorded so that updateCurrentExecutedFS can find it on later
				// ticks.
				myShots.add(fs.getBullet());
				currentExecutedFS.add(fs);
				queue.pop();
				
				
				// The next planned state becomes the tree root, so the search continues from after
				// this shot.
				if(!queue.isEmpty())GameState.setNewTreeRoot(queue.peek());
			}
			return t;
		}
		else{
			logger.warn("FireSolution could not be executed! going to next: fireIn="+
					(fs.getFireState().getCurrentTime()-myShip.getCurrentTime()	)
					+" turn="+ myShip.getTurnTime(fs.getFireState().angleIndexByte)
				+" data:"+fs +"  current"+myShip);
			logger.warn("ScreenChanged");
			// When the solution can no longer be run, the plan is dropped and the tree is rebuilt
			// without a start state; on the next tick the empty stack is refilled from that tree.
			World.notifyScreenChangedListener();
			queue.clear();//no best solution found
			GameState.initGameStateTree(myShip, mySaucer, myAsteroids, currentExecutedFS,null);
			return TastenTyp.NICHTS;
		}
	}
	
	@Override
	public void screenChanged() {
		logger.debug("screenChanged t="+World.getTick());
		screenChanged=true;
	}
	
	/**
	 * Moves each own shot to aktTick and keeps a fire solution only if it will still end
	 * consistently and its bullet is found among those moved shots.
	 */
	private void updateCurrentExecutedFS(int aktTick){
		TreeSet<FireSolution> aktuell=new TreeSet<FireSolution>();
		List<Position> shots=new LinkedList<Position>();
		for(MyShot s:myShots){
			shots.add(s.estimatePosition(aktTick));
		}
		int count=0;
		for(FireSolution f:currentExecutedFS){
			if(f.willEndConsistentlyAfter(aktTick)&&new MyShot(f.getBullet()).findeMyObject(shots)){
				count++;
				aktuell.add(f);
			}
			else 
				logger.debug("shot nicht gefunden:"+f.getBullet()+"   in "+myShots);
		}
		logger.warn("SHOTS: myShots="+myShots.size()+" oldFS="+currentExecutedFS.size()+" newFS:"+aktuell.size());
		currentExecutedFS=aktuell;
	}
}
