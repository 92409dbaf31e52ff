/*
 * Runs one level of a lane-based hammer game. The constructor builds three shuffled lanes of
 * regular and trap slots, slices sprite sheets into frames, wires four state machines and starts a
 * thread on run(). Each loop pass advances a fixed-point timer, and each time it crosses a step it
 * may spawn an enemy and a ball from the current lane slot and then moves the slot cursor, while
 * paint() draws the scene from the shared Ball and Actor pools. Key presses move or swing the
 * hammer, and the callbacks change lives, combo, hits and the midlet's score. The loop reports 0
 * to the navigator when lives run out and 1 when hits reach the level target, and pausing reports
 * -1.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullCanvas implements Screen, Runnable, StateListener {
   /**
    * Base count of regular slots per level (row) and lane (column 0..2).
    */
   int[][] spawnCounts;
   /**
    * Per-level speed percentage that scales tickSpeed in the constructor.
    */
   int[] speedFactors;
   Display display;
   ScreenListener navigator;
   int level;
   IronHandFuMidlet midlet;
   int itemWidth;
   int cornerWidth;
   int bgTileStep;
   int bgTileWidth;
   int hammerWidth;
   int explosionWidth;
   int audienceHWidth;
   int audienceVHeight;
   int rowSpacing;
   int bottomMargin;
   int spareInt71;
   int spareInt31;
   int spareInt20;
   int comboY;
   int rightMargin;
   int spawnMargin;
   int drawX;
   int drawY;
   /**
    * Hits needed to finish each level; also the full height of the progress bar and the cap
    * applied in onItemCollected.
    */
   int[] targetScores;
   /**
    * Per-level share, in percent, of a lane's filled slots that become traps.
    */
   int[] trapPercents;
   /**
    * Per-level multiplier of lane length (10 slots per unit) and of tickSpeed.
    */
   int[] laneLengthFactors;
   /**
    * Three lanes of slot codes: 0 empty, 1 regular ball, 2 trap; run() reads one slot per step.
    */
   int[][] lanes;
   /**
    * Clamped to 0..10 by the callbacks; reaching 0 ends the level.
    */
   int lives;
   /**
    * Hits value saved by decayProgress or saveHighWater, drawn as a white bar behind the current
    * hits.
    */
   int peakHits;
   int hits;
   int combo;
   /**
    * Timer units added per elapsed millisecond; timeAccum makes a step at 100000.
    */
   int tickSpeed;
   /**
    * Slot cursor: laneIndex cycles 0..2 and stageIndex advances once per full cycle.
    */
   int stageIndex;
   int timeAccum;
   int laneIndex;
   int flashColor;
   /**
    * Time of the last bad hit; the hammer blinks for one second after it.
    */
   long lastHitTime;
   long flashTime;
   int comboTextColor;
   int bgColor;
   /**
    * While set, every paint toggles showHammer, so the hammer blinks.
    */
   boolean pendingFlip;
   boolean showHammer;
   boolean paused;
   boolean running;
   int missCount;
   SoundPlayer effects;
   /**
    * Per-level chance, in percent, that a step spawns an enemy when none is active; spawnTypes
    * gives that enemy's lives.
    */
   int[] spawnChancePercents;
   int[] spawnTypes;
   int[] bonusPoints;
   /**
    * Hits removed by each decayProgress call, per level.
    */
   int[] decayAmounts;
   /**
    * Hammer x positions are lane1X plus one laneSpacing per lane, and hammerX starts on the middle
    * lane.
    */
   int lane1X;
   int laneSpacing;
   int hammerX;
   int hammerY;
   /**
    * Shared transition graphs: ready goes to striking on strikeKey and back on strikeDoneKey, and
    * unhurt goes to hurt on hurtKey and back on recoverKey.
    */
   public static NodeMap stateStriking = new NodeMap();
   public static NodeMap stateReady = new NodeMap();
   public static Object strikeKey = new Object();
   public static Object strikeDoneKey = new Object();
   public static NodeMap stateUnhurt = new NodeMap();
   public static NodeMap stateHurt = new NodeMap();
   public static Object hurtKey = new Object();
   public static Object recoverKey = new Object();
   public StateMachine stateTimerA;
   public StateMachine stateTimerB;
   public StateMachine hammerTimer;
   public StateMachine hurtTimer;
   /**
    * Strike frame 1..3, rerolled on every key press.
    */
   int hammerFrameIdx;
   Actor activeEnemy;
   Animation enemyAnim;
   Animation audienceHAnim;
   Animation audienceVAnim;
   Animation explosionAnim;
   Animation celebrateLeft;
   Animation celebrateRight;
   Animation celebrateMid;
   Image stageImage;
   Image[] cornerImages;
   Image[] bugImages;
   Image itemStrip;
   Image extraImage;
   Image extraImage2;
   Image[] backgroundTiles;
   Image[] hammerImages;
   Image[] cheerFrames;
   Random random;
   Thread thread;
   long nextDecayTime;

   /**
    * Each entry into the hurt state plays the explosion once from its first frame; paint shows it
    * only while hurt.
    */
   public void onStateEntered(NodeMap state) {
      if (state == stateHurt) {
         this.explosionAnim.maxLoops = 1;
         this.explosionAnim.reset();
      }

   }

   public void onStateExited(NodeMap state) {
   }

   /**
    * Resets the midlet's score, misses and max combo, then prepares lanes, images and timers. The
    * last steps make this canvas current and start the game thread, so every field it reads must
    * be set before them.
    */
   public GameScreen(Display display, int level, IronHandFuMidlet midlet) {
      this.speedFactors = new int[]{100, 80, 100, 80, 80, 100, 100, 100, 100, 100, 100};
      this.spawnCounts = new int[][]{{3, 5, 3}, {10, 0, 10}, {12, 10, 14}, {13, 10, 14}, {10, 10, 10}, {10, 10, 10}, {12, 12, 12}, {14, 9, 16}, {16, 16, 16}, {22, 22, 22}};
      this.itemWidth = 11;
      this.cornerWidth = 30;
      this.bgTileStep = 35;
      this.bgTileWidth = 28;
      this.hammerWidth = 23;
      this.explosionWidth = 20;
      this.audienceHWidth = 35;
      this.audienceVHeight = 29;
      this.rowSpacing = 11;
      this.bottomMargin = 19;
      this.spareInt71 = 71;
      this.spareInt31 = 31;
      this.spareInt20 = 20;
      this.comboY = 25;
      this.rightMargin = 32;
      this.spawnMargin = 18;
      this.targetScores = new int[]{10, 20, 40, 40, 30, 35, 40, 50, 70, 100};
      this.trapPercents = new int[]{0, 0, 0, 10, 35, 0, 20, 30, 35, 40};
      this.laneLengthFactors = new int[]{1, 2, 4, 4, 4, 2, 2, 4, 4, 6};
      this.lives = 6;
      this.peakHits = 0;
      this.combo = 0;
      this.stageIndex = 0;
      this.timeAccum = 0;
      this.laneIndex = 0;
      this.flashColor = -10092544;
      this.lastHitTime = 0L;
      this.flashTime = 0L;
      this.comboTextColor = -16777216;
      this.bgColor = -10092544;
      this.pendingFlip = false;
      this.showHammer = true;
      this.paused = false;
      this.running = true;
      this.missCount = 0;
      this.spawnChancePercents = new int[]{0, 0, 5, 20, 0, 45, 20, 10, 45, 50};
      this.spawnTypes = new int[]{0, 0, 1, 2, 0, 2, 2, 3, 2, 2};
      this.bonusPoints = new int[]{0, 0, 10, 5, 0, 15, 8, 8, 15, 15};
      this.decayAmounts = new int[]{0, 0, 1, 1, 0, 2, 2, 2, 3, 3};
      // Lane positions come from ninths of the width: on a 128-pixel screen 128/9 is 14, so lane1X
      // is 42, laneSpacing is 21 and the hammer starts at 63, the middle lane.
      this.lane1X = this.getWidth() / 9 * 3;
      this.laneSpacing = this.getWidth() / 9 * 2 - 7;
      this.hammerX = this.lane1X + this.laneSpacing;
      this.hammerY = this.getHeight() - 2;
      this.random = new Random(System.currentTimeMillis());
      this.nextDecayTime = 0L;
      this.level = level;
      midlet.maxCombo = 0;
      midlet.misses = 0;
      midlet.score = 0;
      this.midlet = midlet;
      this.display = display;
      this.hits = 0;
      this.effects = new SoundPlayer();
      // Each lane holds 10 slots per length unit, e.g. 40 at factor 4; every spawnCounts entry
      // fits in its level's length.
      this.lanes = new int[3][10 * this.laneLengthFactors[level]];

      int regularCount;
      for(int lane = 0; lane < 3; ++lane) {
         regularCount = 0;
         int spawnCount = this.spawnCounts[this.level][lane];
         if (spawnCount > 0) {
            // Drops up to about half the base count: with 10, 10/2 is 5, the absolute remainder is
            // 0..4, and regularCount ends between 6 and 10. A zero count skips this and leaves the
            // lane empty.
            regularCount = spawnCount - Math.abs(this.random.nextInt() % (spawnCount / 2));
         }

         // Traps are a percentage of the filled slots, rounded down but at least one when the
         // level has traps; e.g. 35% of 8 is 2.
         int trapCount = this.trapPercents[this.level] * regularCount / 100;
         if (this.trapPercents[this.level] > 0 && trapCount == 0) {
            trapCount = 1;
         }

         // Traps are taken out of the regular count, so the filled slots still total the old
         // regularCount; an empty lane gets no traps.
         if (regularCount > 0) {
            regularCount -= trapCount;
         } else if (regularCount < 1) {
            trapCount = 0;
         }

         int slot;
         // The front of the lane gets the regular codes, then the traps; the shuffle scatters them
         // among the empty zeros.
         for(slot = 0; slot < regularCount; ++slot) {
            this.lanes[lane][slot] = 1;
         }

         for(slot = 0; slot < trapCount; ++slot) {
            this.lanes[lane][slot + regularCount] = 2;
         }

         this.shuffle(this.lanes[lane]);
      }

      // Takes ten kind-0 balls and marks each dead, then hands them to recycleDead before any
      // play.
      for(regularCount = 0; regularCount < 10; ++regularCount) {
         Ball.obtain(0, this).dead = true;
      }

      Ball.recycleDead();

      // Sheets are cut into frames by drawing the whole sheet at a negative offset into a small
      // transparent image whose size clips out one cell; e.g. hammer frame 2 draws ihf.png at x
      // -46.
      try {
         this.stageImage = Image.createImage("/stage.png");
         Image items = Image.createImage("/items.png");
         Image tilesBg = Image.createImage("/tilesBg.png");
         Image corners = Image.createImage("/corners.png");
         Image hammerSheet = Image.createImage("/ihf.png");
         Image explosionSheet = Image.createImage("/explosion.png");
         Image audienceH = Image.createImage("/audienceh.png");
         Image audienceV = Image.createImage("/audiencev.png");
         this.cornerImages = new Image[2];
         this.hammerImages = new Image[4];
         this.bugImages = new Image[13];
         Image[] enemyFrames = new Image[2];
         Image[] audienceHFrames = new Image[2];
         Image[] audienceVFrames = new Image[2];
         long[] durations = new long[2];
         Image[] explosionFrames = new Image[5];
         this.backgroundTiles = new Image[3];
         this.cheerFrames = new Image[4];
         enemyFrames[0] = Image.createImage("/angryman.png");
         enemyFrames[1] = DirectUtils.createImage(enemyFrames[0].getWidth(), enemyFrames[0].getHeight(), 0);
         // second frame is the first one mirrored horizontally
         DirectUtils.getDirectGraphics(enemyFrames[1].getGraphics()).drawImage(enemyFrames[0], 0, 0, 20, 8192);
         // The enemy and both audience animations all get 100 ms frames from this one durations
         // array.
         durations[0] = 100L;
         durations[1] = 100L;
         this.enemyAnim = new Animation(enemyFrames, durations);

         int i;
         for(i = 0; i < 2; ++i) {
            this.cornerImages[i] = DirectUtils.createImage(this.cornerWidth, corners.getHeight(), 0);
            Graphics cornerGraphics = this.cornerImages[i].getGraphics();
            cornerGraphics.drawImage(corners, -i * this.cornerWidth, 0, 20);
         }

         // The life icon is column 10 of the items sheet, drawn at x -110.
         this.itemStrip = DirectUtils.createImage(this.itemWidth, items.getHeight(), 0);
         this.itemStrip.getGraphics().drawImage(items, -10 * this.itemWidth, 0, 20);

         // Background tiles sit 35 pixels apart on their sheet, but only 28 pixels of each are
         // kept.
         for(i = 0; i < 3; ++i) {
            this.backgroundTiles[i] = DirectUtils.createImage(this.bgTileWidth, tilesBg.getHeight(), 0);
            Graphics tileGraphics = this.backgroundTiles[i].getGraphics();
            tileGraphics.drawImage(tilesBg, -i * this.bgTileStep, 0, 20);
         }

         audienceHFrames[0] = DirectUtils.createImage(this.audienceHWidth, audienceH.getHeight(), 0);
         audienceHFrames[0].getGraphics().drawImage(audienceH, 0 * this.audienceHWidth, 0, 20);
         audienceHFrames[1] = DirectUtils.createImage(this.audienceHWidth, audienceH.getHeight(), 0);
         audienceHFrames[1].getGraphics().drawImage(audienceH, -1 * this.audienceHWidth, 0, 20);
         durations[0] = 100L;
         durations[1] = 100L;
         this.audienceHAnim = new Animation(audienceHFrames, durations);
         // The vertical audience sheet is cut into rows of audienceVHeight rather than columns.
         audienceVFrames[0] = DirectUtils.createImage(audienceV.getWidth(), this.audienceVHeight, 0);
         audienceVFrames[0].getGraphics().drawImage(audienceV, 0, 0 * this.audienceVHeight, 20);
         audienceVFrames[1] = DirectUtils.createImage(audienceV.getWidth(), this.audienceVHeight, 0);
         audienceVFrames[1].getGraphics().drawImage(audienceV, 0, -1 * this.audienceVHeight, 20);
         durations[0] = 100L;
         durations[1] = 100L;
         this.audienceVAnim = new Animation(audienceVFrames, durations);

         for(i = 0; i < 4; ++i) {
            this.hammerImages[i] = DirectUtils.createImage(this.hammerWidth, hammerSheet.getHeight(), 0);
            this.hammerImages[i].getGraphics().drawImage(hammerSheet, -i * this.hammerWidth, 0, 20);
         }

         // All 13 item columns become bugImages, indexed by ball kind: run() spawns kinds 0..8 for
         // regular slots and 9 for traps.
         for(i = 0; i < this.bugImages.length; ++i) {
            this.bugImages[i] = DirectUtils.createImage(this.itemWidth, items.getHeight(), 0);
            this.bugImages[i].getGraphics().drawImage(items, -i * this.itemWidth, 0, 20);
         }

         durations = new long[5];

         for(i = 0; i < 5; ++i) {
            explosionFrames[i] = DirectUtils.createImage(this.explosionWidth, explosionSheet.getHeight(), 0);
            explosionFrames[i].getGraphics().drawImage(explosionSheet, -i * this.explosionWidth, 0, 20);
            durations[i] = 100L;
         }

         // The explosion starts with maxLoops 0; onStateEntered raises it to 1 and resets it on
         // each hurt.
         this.explosionAnim = new Animation(explosionFrames, durations);
         this.explosionAnim.maxLoops = 0;
         durations = new long[4];

         // Cheer frames are item columns 11 to 13. The fourth frame is null, which paint skips, so
         // each cycle ends on a blank 100 ms.
         for(i = 0; i < 3; ++i) {
            this.cheerFrames[i] = DirectUtils.createImage(this.itemWidth, items.getHeight(), 0);
            this.cheerFrames[i].getGraphics().drawImage(items, -(i + 11) * this.itemWidth, 0, 20);
            durations[i] = 100L;
         }

         this.cheerFrames[3] = null;
         durations[3] = 100L;
         // The three celebrations share one frame and duration array but are separate objects;
         // paint draws each only while its maxLoops is nonzero.
         this.celebrateLeft = new Animation(this.cheerFrames, durations);
         this.celebrateRight = new Animation(this.cheerFrames, durations);
         this.celebrateMid = new Animation(this.cheerFrames, durations);
         this.celebrateLeft.maxLoops = 0;
         this.celebrateRight.maxLoops = 0;
         this.celebrateMid.maxLoops = 0;
      } catch (IOException e) {
         // A missing image aborts construction with a RuntimeException carrying the IOException
         // text.
         throw new RuntimeException(new StringBuffer().append("Unable to load Image: ").append(e).toString());
      }

      // Level 0 gives 100*1*100/60 = 166, so a 66 ms frame adds 10956 and a step comes about every
      // tenth frame. Level 9 gives 1000, a step on about two frames of three.
      this.tickSpeed = this.speedFactors[this.level] * this.laneLengthFactors[this.level] * 100 / 60;
      // Each machine begins in its resting state and reports state entries to onStateEntered;
      // run() feeds each one the frame's elapsed time.
      this.stateTimerA = new StateMachine();
      this.stateTimerA.setListener(this);
      this.stateTimerA.setState(stateReady);
      this.stateTimerB = new StateMachine();
      this.stateTimerB.setListener(this);
      this.stateTimerB.setState(stateReady);
      this.hammerTimer = new StateMachine();
      this.hammerTimer.setListener(this);
      this.hammerTimer.setState(stateReady);
      this.hurtTimer = new StateMachine();
      this.hurtTimer.setListener(this);
      this.hurtTimer.setState(stateUnhurt);
      // The thread starts last, after every field it reads is set.
      this.display.setCurrent(this);
      this.thread = new Thread(this);
      this.thread.start();
   }

   /**
    * run() keeps looping while paused, so clearing the flag restarts updates on its next pass.
    */
   public void resume() {
      this.paused = false;
      this.display.setCurrent(this);
   }

   /**
    * run() checks this flag once per pass, so the thread ends after its current sleep and repaint.
    */
   public void stopLoop() {
      this.running = false;
   }

   /**
    * Each pass updates the game unless paused, then sleeps 66 ms and requests a repaint. elapsed
    * is the time since the previous pass's frameStart, sleep included; it is 0 on the first pass,
    * and the step logic uses the previous pass's value.
    */
   public void run() {
      long elapsed = 0L;
      long previousTime = -1L;
      long frameStart = System.currentTimeMillis();

      long spawnAccum = 0L;
      while(this.running) {
         if (!this.paused) {
            // Both colors are bit-inverted every frame, so the combo text and the hurt fill
            // alternate between two colors.
            this.comboTextColor ^= -1;
            this.bgColor ^= -1;
            // With one life left, the left column flashes between two colors no more often than
            // every 50 ms; otherwise it keeps the first color.
            if (this.lives < 2) {
               if (frameStart - this.flashTime > 50L) {
                  if (this.flashColor == -10092544) {
                     this.flashColor = -1179648;
                  } else {
                     this.flashColor = -10092544;
                  }

                  this.flashTime = frameStart;
               }
            } else {
               this.flashColor = -10092544;
            }

            // Losing is reported as action 0 and ends the thread without another repaint.
            if (this.lives == 0) {
               this.navigator.onScreenAction(this, 0);
               return;
            }

            // One second after the last bad hit the blinking stops and the hammer is shown;
            // lastHitTime starts at 0, so this holds at once.
            if (frameStart - this.lastHitTime > 1000L) {
               this.pendingFlip = false;
               this.showHammer = true;
            }

            Ball.recycleDead();
            Actor.recycleDead();
            // timeAccum grows by elapsed × tickSpeed; every 100000 units is one step.
            this.timeAccum = (int)((long)this.timeAccum + elapsed * (long)this.tickSpeed);
            if (this.timeAccum >= 100000) {
               int i;
               // An enemy appears only when none is active and the roll falls under the level's
               // chance; it starts at pixel (41, 38), stored ×100.
               if (Math.abs(this.random.nextInt()) % 100 < this.spawnChancePercents[this.level] && Actor.active.size() == 0) {
                  this.activeEnemy = Actor.obtain(this);
                  this.activeEnemy.setX((this.itemWidth + this.spawnMargin + 12) * 100);
                  this.activeEnemy.setY((this.comboY + 13) * 100);
                  this.activeEnemy.setLives(this.spawnTypes[this.level]);
               }

               // spawnAccum grows only on steps, so a slot spawns only once more than 100 ms of
               // elapsed time has gathered. The cursor still moves when nothing spawns.
               spawnAccum += elapsed;
               if (spawnAccum > 100L) {
                  spawnAccum -= 100L;
                  if (this.lanes[this.laneIndex][this.stageIndex] == 1) {
                     i = Math.abs(this.random.nextInt()) % 9;
                     Ball ball = Ball.obtain(i, this);
                     // Ball x is lane1X - 4 plus one laneSpacing per lane, in hundredths of a
                     // pixel; on a 128-pixel screen the lanes sit at 38, 59 and 80. Kinds 0 and 2
                     // fall at speed 7, the others at 5.
                     ball.setX((this.getWidth() / 9 * 3 - 4 + (this.getWidth() / 9 * 2 - 7) * this.laneIndex) * 100);
                     ball.setY(1000);
                     if (ball.kind != 0 && ball.kind != 2) {
                        ball.setVelocityY(5);
                     } else {
                        ball.setVelocityY(7);
                     }

                     ball.setVelocityX(0);
                     ball.dead = false;
                  } else if (this.lanes[this.laneIndex][this.stageIndex] == 2) {
                     // Trap slots spawn kind 9 at speed 5.
                     Ball trap = Ball.obtain(9, this);
                     trap.setX((this.getWidth() / 9 * 3 - 4 + (this.getWidth() / 9 * 2 - 7) * this.laneIndex) * 100);
                     trap.setY(1000);
                     trap.setVelocityY(5);
                     trap.setVelocityX(0);
                     trap.dead = false;
                  }
               }

               // Subtracting instead of zeroing keeps leftover time for the next step. The cursor
               // visits lanes 0, 1 and 2 of one slot row, then the next row, and after the last
               // row all lanes are reshuffled.
               this.timeAccum -= 100000;
               ++this.laneIndex;
               if (this.laneIndex >= 3) {
                  this.laneIndex = 0;
                  ++this.stageIndex;
                  if (this.stageIndex >= this.lanes[0].length) {
                     this.stageIndex = 0;

                     for(i = 0; i < 3; ++i) {
                        this.shuffle(this.lanes[i]);
                     }
                  }
               }

               // Winning needs hits equal to the target, the value onItemCollected caps at. The
               // combo pays 10 + 2i for each i below it, e.g. combo 3 adds 10+12+14 = 36; then 100
               // × level is added, and action 1 ends the thread.
               if (this.hits == this.targetScores[this.level]) {
                  if (this.combo > 0) {
                     for(i = 0; i < this.combo; ++i) {
                        this.midlet.score += 10 + 2 * i;
                     }
                  }

                  this.midlet.score += 100 * this.level;
                  this.navigator.onScreenAction(this, 1);
                  return;
               }
            }

            // Measured after the step logic, so the next pass's step uses this value.
            elapsed = System.currentTimeMillis() - frameStart;
            this.enemyAnim.update(elapsed);
            if (this.activeEnemy != null) {
               this.activeEnemy.updateState(elapsed);
            }

            GameWorld.updateActors(elapsed);
            this.audienceHAnim.update(elapsed);
            this.audienceVAnim.update(elapsed);
            this.explosionAnim.update(elapsed);
            this.celebrateLeft.update(elapsed);
            this.celebrateRight.update(elapsed);
            this.celebrateMid.update(elapsed);
            this.stateTimerA.update(elapsed);
            this.stateTimerB.update(elapsed);
            this.hammerTimer.update(elapsed);
            this.hurtTimer.update(elapsed);
         }

         try {
            frameStart = System.currentTimeMillis();
            Thread.sleep(66L);
            this.repaint();
         } catch (InterruptedException e) {
         }
      }

   }

   /**
    * The navigator receives actions 0, 1 and -1; run() and the pause paths use it without a null
    * check.
    */
   public void setListener(ScreenListener listener) {
      this.navigator = listener;
   }

   /**
    * Draws back to front: background, hurt fill, audience, stage, progress and life columns,
    * corners, life icons, hammer with combo text and explosion, balls, enemies, celebrations and
    * last the score. The fields drawX and drawY serve as loop counters.
    */
   public void paint(Graphics g) {
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      if (this.backgroundTiles != null) {
         // The level picks one of the three tiles, e.g. level 4 uses tile 1.
         int tileIndex = this.level % this.backgroundTiles.length;

         for(this.drawX = 0; this.drawX < this.getWidth(); this.drawX += this.bgTileWidth) {
            for(this.drawY = 0; this.drawY < this.getHeight(); this.drawY += this.backgroundTiles[tileIndex].getHeight()) {
               if (this.backgroundTiles[tileIndex] != null) {
                  g.drawImage(this.backgroundTiles[tileIndex], this.drawX, this.drawY, 4 | 16);
               }
            }
         }
      }

      // While hurt, the whole screen is covered with the alternating bgColor, hiding the
      // background.
      if (this.hurtTimer.getState() == stateHurt) {
         g.setColor(this.bgColor);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
      }

      if (this.audienceHAnim != null) {
         Image audienceFrame = this.audienceHAnim.getFrame();

         for(this.drawX = 11; this.drawX < this.getWidth(); this.drawX += this.audienceHWidth) {
            if (audienceFrame != null) {
               g.drawImage(audienceFrame, this.drawX, 0, 4 | 16);
            }
         }
      }

      Image frame;
      if (this.audienceVAnim != null) {
         frame = this.audienceVAnim.getFrame();

         // The left column uses frames as sliced; the right column draws the same frame mirrored
         // and right-anchored against the progress column.
         for(this.drawY = this.audienceVHeight - 4; this.drawY < this.getWidth() - this.rightMargin; this.drawY += this.audienceVHeight) {
            if (frame != null) {
               g.drawImage(frame, this.itemWidth, this.drawY, 4 | 16);
            }
         }

         for(this.drawY = this.audienceVHeight - 4; this.drawY < this.getWidth() - this.rightMargin; this.drawY += this.audienceVHeight) {
            if (frame != null) {
               dg.drawImage(frame, this.getWidth() - this.itemWidth, this.drawY, 8 | 16, 8192);
            }
         }
      }

      if (this.stageImage != null) {
         g.drawImage(this.stageImage, 12, this.getHeight(), 36);
      }

      g.setColor(-10092544);
      g.fillRect(this.getWidth() - 11, 0, 11, this.getHeight());
      // Bars scale hits to the target: on a 128-pixel screen barHeight is 106, so 5 of 10 hits
      // fill 53 pixels. The white peak bar goes first, so the current hits bar covers its lower
      // part.
      int barHeight = this.getHeight() - this.bottomMargin - 3;
      int peakBar = this.peakHits * barHeight / this.targetScores[this.level];
      g.setColor(-1);
      g.fillRect(this.getWidth() - 9, 2 + (barHeight - peakBar), 6, peakBar);
      int hitBar = this.hits * barHeight / this.targetScores[this.level];
      g.setColor(-1659889);
      g.fillRect(this.getWidth() - 9, 2 + (barHeight - hitBar), 6, hitBar);
      g.setColor(-16777216);
      g.drawRect(this.getWidth() - 9, 2, 6, this.getHeight() - this.bottomMargin - 3);
      g.setColor(-16777216);
      g.drawRect(this.getWidth() - 11, 0, 11, this.getHeight());
      g.setColor(this.flashColor);
      g.fillRect(0, 0, 11, this.getHeight());
      g.setColor(-16777216);
      g.drawRect(0, 0, 11, this.getHeight());

      int i;
      // Corner 0 sits at x 0 and corner 1 at width - 30, both bottom-left anchored, so they end at
      // the screen edges.
      for(i = 0; i < 2; ++i) {
         if (this.cornerImages[i] != null) {
            g.drawImage(this.cornerImages[i], i * (this.cornerWidth + (this.getWidth() - 60)) + 0, this.getHeight(), 32 | 4);
         }
      }

      // One icon per life, stacked upward 11 pixels apart from bottom - 19; 10 lives reach 99
      // pixels higher.
      for(i = 0; i < this.lives; ++i) {
         if (this.itemStrip != null) {
            g.drawImage(this.itemStrip, 0, this.getHeight() - this.bottomMargin - this.rowSpacing * i, 32 | 4);
         }
      }

      // During a strike the frame chosen in keyPressed is shown, otherwise frame 0, anchored at
      // its bottom centre on hammerX.
      if (this.showHammer) {
         if (this.hammerTimer.getState() == stateStriking) {
            if (this.hammerImages[this.hammerFrameIdx] != null) {
               g.drawImage(this.hammerImages[this.hammerFrameIdx], this.hammerX, this.hammerY, 32 | 1);
            }
         } else if (this.hammerImages[0] != null) {
            g.drawImage(this.hammerImages[0], this.hammerX, this.hammerY, 32 | 1);
         }

         // Combo text appears from 3 on; every fifth combo uses the flashing color.
         if (this.combo >= 3) {
            g.setFont(Font.getFont(32, 0, 8));
            String comboText;
            if (this.combo % 5 != 0) {
               g.setColor(-16777216);
               comboText = new StringBuffer().append("Combo X").append(this.combo).append("!").toString();
               g.drawString(comboText, this.getWidth() / 2, this.comboY + 2, 16 | 1);
            } else if (this.combo % 5 == 0) {
               g.setColor(this.comboTextColor);
               comboText = new StringBuffer().append("Combo X").append(this.combo).append("!").toString();
               g.drawString(comboText, this.getWidth() / 2, this.comboY + 2, 16 | 1);
            }
         }

         if (this.hurtTimer.getState() == stateHurt && this.explosionAnim != null && this.explosionAnim.isRunning()) {
            Image explosionFrame = this.explosionAnim.getFrame();
            if (explosionFrame != null) {
               g.drawImage(explosionFrame, this.hammerX, this.hammerY, 32 | 1);
            }
         }
      }

      // Toggling after drawing makes the hammer, combo text and explosion blink on alternate
      // frames while pendingFlip holds.
      if (this.pendingFlip) {
         this.showHammer = !this.showHammer;
      }

      g.setColor(-1659889);
      // Ball positions are hundredths of a pixel, hence the division by 100; each ball draws the
      // item image for its kind.
      Enumeration elements = Ball.livePool.elements();

      while(elements.hasMoreElements()) {
         Ball ball = (Ball)elements.nextElement();
         if (this.bugImages[ball.kind] != null) {
            g.drawImage(this.bugImages[ball.kind], ball.getX() / 100, ball.getY() / 100, 4 | 16);
         }
      }

      elements = Actor.active.elements();

      // Every active enemy shares enemyAnim's current frame, centered on its position.
      while(elements.hasMoreElements()) {
         Actor actor = (Actor)elements.nextElement();
         if (this.enemyAnim != null) {
            frame = this.enemyAnim.getFrame();
            if (frame != null) {
               g.drawImage(frame, actor.getX() / 100, actor.getY() / 100, 3);
            }
         }
      }

      // The celebration sprites sit at the ball x of lanes 0, 1 and 2.
      if (this.celebrateLeft != null && this.celebrateLeft.maxLoops != 0 && this.celebrateLeft.isRunning()) {
         frame = this.celebrateLeft.getFrame();
         if (frame != null) {
            g.drawImage(frame, this.getWidth() / 9 * 3 - 4, this.getWidth() - this.stageImage.getHeight() - 3, 20);
         }
      }

      if (this.celebrateMid != null && this.celebrateMid.maxLoops != 0 && this.celebrateMid.isRunning()) {
         frame = this.celebrateMid.getFrame();
         if (frame != null) {
            g.drawImage(frame, this.getWidth() / 9 * 3 - 4 + (this.getWidth() / 9 * 2 - 7), this.getWidth() - this.stageImage.getHeight() - 3, 20);
         }
      }

      if (this.celebrateRight != null && this.celebrateRight.maxLoops != 0 && this.celebrateRight.isRunning()) {
         frame = this.celebrateRight.getFrame();
         if (frame != null) {
            g.drawImage(frame, this.getWidth() / 9 * 3 - 4 + (this.getWidth() / 9 * 2 - 7) * 2, this.getWidth() - this.stageImage.getHeight() - 3, 20);
         }
      }

      // The score backdrop is filled with a DirectGraphics ARGB color, so it can carry alpha over
      // the scene.
      Font font = Font.getFont(32, 0, 8);
      g.setFont(font);
      String scoreText = new StringBuffer().append("Score: ").append(this.midlet.score).toString();
      dg.setARGBColor(1996488704);
      g.fillRect(this.getWidth() / 3 - 6, 5, font.stringWidth(scoreText) + 2, font.getHeight() + 2);
      g.setColor(-1);
      g.drawString(scoreText, this.getWidth() / 2, 6, 16 | 1);
   }

   /**
    * 4 and 6 move the hammer one lane, clamped to the three lanes; 5 enters striking and schedules
    * the return to ready 200 ms later; soft keys pause and report -1.
    */
   public void keyPressed(int keyCode) {
      this.hammerFrameIdx = Math.abs(this.random.nextInt()) % 3 + 1;
      if (keyCode == KEY_NUM4) {
         this.hammerX -= this.laneSpacing;
         if (this.hammerX < this.lane1X) {
            this.hammerX = this.lane1X;
         }
      } else if (keyCode == KEY_NUM5) {
         this.hammerTimer.transition(strikeKey);
         this.hammerTimer.schedule(200L, strikeDoneKey);
      } else if (keyCode == KEY_NUM6) {
         this.hammerX += this.laneSpacing;
         if (this.hammerX > this.lane1X + this.laneSpacing * 2) {
            this.hammerX = this.lane1X + this.laneSpacing * 2;
         }
      } else if (keyCode == KEY_SOFTKEY1 || keyCode == KEY_SOFTKEY2 || keyCode == KEY_SOFTKEY3) {
         this.paused = true;
         this.navigator.onScreenAction(this, -1);
      }

   }

   /**
    * Hiding the canvas pauses the game and reports -1, as a soft key does.
    */
   public void hideNotify() {
      this.paused = true;
      this.navigator.onScreenAction(this, -1);
   }

   /**
    * Costs a life, the combo and 5 points, floors score and lives at 0, and enters the hurt state
    * for one second, which plays the explosion and flashes the screen. Vibration and sound follow
    * the option flags.
    */
   public void onPlayerHit() {
      this.combo = 0;
      --this.lives;
      this.midlet.score -= 5;
      if (this.midlet.score < 0) {
            this.midlet.score = 0;
      }

      if (this.lives < 0) {
         this.lives = 0;
      }

      this.hurtTimer.transition(hurtKey);
      this.hurtTimer.schedule(1000L, recoverKey);

      try {
         if (OptionsScreen.vibrationOn) {
            DeviceControl.startVibra(70, 1000L);
         }
      } catch (IllegalStateException e) {
         System.out.println("unable to vibrate");
      }

      if (OptionsScreen.soundOn) {
         this.effects.unmute();
         this.effects.playMissClip();
      }

   }

   /**
    * Each combo hit pays 10 + 2 × combo after the increment, e.g. 12 for the first. Every fifth
    * adds a life, capped at 10, and the midlet keeps the best combo.
    */
   public void onCombo() {
      ++this.combo;
      this.midlet.score += 10 + 2 * this.combo;
      if (this.combo % 5 == 0) {
         ++this.lives;
         if (this.lives > 10) {
            this.lives = 10;
         }
      }

      if (this.midlet.maxCombo < this.combo) {
            this.midlet.maxCombo = this.combo;
      }

      if (OptionsScreen.soundOn) {
         this.effects.unmute();
         this.effects.playHitClip();
      }

   }

   /**
    * Like onPlayerHit it costs a life, the combo and 5 points, but instead of the hurt state it
    * makes the hammer blink for one second and counts a miss; the midlet keeps the highest miss
    * count.
    */
   public void onBadHit() {
      ++this.missCount;
      this.midlet.score -= 5;
      if (this.midlet.score < 0) {
            this.midlet.score = 0;
      }

      this.combo = 0;
      --this.lives;
      this.pendingFlip = true;
      this.lastHitTime = System.currentTimeMillis();

      try {
         if (OptionsScreen.vibrationOn) {
            DeviceControl.startVibra(70, 1000L);
         }
      } catch (IllegalStateException e) {
         System.out.println("unable to vibrate");
      }

      if (this.lives < 0) {
         this.lives = 0;
      }

      if (this.midlet.misses < this.missCount) {
            this.midlet.misses = this.missCount;
      }

      if (OptionsScreen.soundOn) {
         this.effects.unmute();
         this.effects.playMissClip();
      }

   }

   /**
    * Hits never exceed the target, so the equality check in run() can be met.
    */
   public void onItemCollected() {
      ++this.hits;
      if (this.hits > this.targetScores[this.level]) {
         this.hits = this.targetScores[this.level];
      }

   }

   /**
    * Makes 2 × length random swaps; the absolute remainder keeps each index in 0..length-1, and a
    * self-swap changes nothing.
    */
   public void shuffle(int[] values) {
      for(int i = 0; i < values.length * 2; ++i) {
         int first = Math.abs(this.random.nextInt() % values.length);
         int second = Math.abs(this.random.nextInt() % values.length);
         int swap = values[first];
         values[first] = values[second];
         values[second] = swap;
      }

   }

   /**
    * nextDecayTime starts at 0, so the first call applies at once. It saves hits as peakHits when
    * higher, removes the level's decay amount from hits, resets the combo and takes 7 points, with
    * the score floored at 0.
    */
   public void decayProgress() {
      // applied at most once every three seconds
      if (System.currentTimeMillis() > this.nextDecayTime) {
         if (this.peakHits <= this.hits) {
            this.peakHits = this.hits;
         }

         this.hits -= this.decayAmounts[this.level];
         this.nextDecayTime = System.currentTimeMillis() + 3000L;
         this.combo = 0;
         this.midlet.score -= 7;
         if (this.midlet.score < 0) {
            this.midlet.score = 0;
         }
      }

   }

   /**
    * Sets the peak to the current hits even when that is lower, then plays the hit clip.
    */
   public void saveHighWater() {
      this.peakHits = this.hits;
      if (OptionsScreen.soundOn) {
         this.effects.unmute();
         this.effects.playHitClip();
      }

   }

   static {
      // The graphs are wired once at class load, before any GameScreen puts its machines in these
      // states.
      stateStriking.addChild(strikeDoneKey, stateReady);
      stateReady.addChild(strikeKey, stateStriking);
      stateUnhurt.addChild(hurtKey, stateHurt);
      stateHurt.addChild(recoverKey, stateUnhurt);
   }
}
