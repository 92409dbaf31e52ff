/*
 * Balls move down three lanes in coordinates kept in hundredths of a pixel, and they are pooled in
 * two static vectors so that dead ones can be reused. obtain either takes a dead ball from
 * freePool or builds a new one, and adds the ball to GameWorld.actors either way. recycleDead
 * moves dead live balls back to freePool and out of actors, and releaseAll empties both pools.
 * advance moves a ball and kills it past the bottom or top. collide tests it against the hammer's
 * lane and timer state, and collided reacts to the contact that follows.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class Ball
  implements Entity
{
  private int posX;
  private int posY;
  private int velX;
  private int velY;
  private GameScreen game;
  public int kind;
  public boolean dead;
  /**
   * Filled only by recycleDead, so every entry was dead when added; obtain still checks the flag
   * before reusing one.
   */
  public static Vector freePool;
  /**
   * The constructor adds each new ball here itself, so obtain must not add a new ball a second
   * time.
   */
  public static Vector livePool;

  /**
   * Reached only through obtain, which also puts the ball into GameWorld.actors.
   */
  private Ball(int k, GameScreen g)
  {
    this.kind = k;
    this.game = g;
    this.dead = false;
    livePool.addElement(this);
  }

  static
  {
    freePool = new Vector();
    livePool = new Vector();
  }

  // Reuses a dead ball from the free pool when one is available.
  public static Ball obtain(int k, GameScreen g)
  {
    for (Enumeration e = freePool.elements(); e.hasMoreElements(); )
    {
      Ball b = (Ball)e.nextElement();
      if (b.dead)
      {
        b.kind = k;
        b.dead = false;
        // Removing from the vector during enumeration is fine here because the method returns at
        // once and never advances the enumeration again.
        freePool.removeElement(b);
        livePool.addElement(b);
        GameWorld.actors.addElement(b);
        return b;
      }

    }

    Ball b = new Ball(k, g);
    GameWorld.actors.addElement(b);
    return b;
  }

  public static void recycleDead()
  {
    // Walks backwards so that removing element i does not shift any index that is still to be
    // visited.
    for (int i = livePool.size() - 1; i >= 0; i--)
    {
      Ball b = (Ball)livePool.elementAt(i);
      if (b.dead)
      {
        livePool.removeElement(b);
        GameWorld.actors.removeElement(b);
        freePool.addElement(b);
      }
    }
  }

  public static void releaseAll()
  {
    // Free balls need no actors removal, since recycleDead already took them out of actors.
    for (int i = freePool.size() - 1; i >= 0; i--)
    {
      Ball b = (Ball)freePool.elementAt(i);
      freePool.removeElement(b);
    }
    for (int i = livePool.size() - 1; i >= 0; i--)
    {
      Ball b = (Ball)livePool.elementAt(i);
      GameWorld.actors.removeElement(b);
      livePool.removeElement(b);
      b = null;
    }
  }

  public int getX()
  {
    return this.posX;
  }

  public void setX(int v)
  {
    this.posX = v;
  }

  public int getY()
  {
    return this.posY;
  }

  public void setY(int v)
  {
    this.posY = v;
  }

  public int getVelocityX()
  {
    return this.velX;
  }

  public void setVelocityX(int v)
  {
    this.velX = v;
  }

  public int getVelocityY()
  {
    return this.velY;
  }

  public void setVelocityY(int v)
  {
    this.velY = v;
  }

  public void advance(long tick)
  {
    // The product is computed as a long and cast back to int; for example, velY 2 at tick 50 adds
    // 100, which is one pixel.
    this.posX = ((int)(this.posX + this.velX * tick));
    this.posY = ((int)(this.posY + this.velY * tick));
    // Lane positions, in hundredths of a pixel
    int startX = ((Canvas)this.game).getWidth() / 9 * 3 - 4;
    // For a width of 240, startX is (26*3-4)*100 = 7400 and skip is (26*2-7)*100 = 4500, giving
    // lanes at 7400, 11900 and 16400. The test is exact equality, so a ball whose x drifts off
    // these values matches no lane.
    startX *= 100;
    int skip = ((Canvas)this.game).getWidth() / 9 * 2 - 7;
    skip *= 100;
    if (getX() == startX)
    {
      // Past 12800 the ball dies. onBadHit fires only for kinds other than 9, and only on the
      // first pass, because dead is checked first.
      if (getY() > 12800)
      {
        if (this.kind != 9) {
          if (!this.dead) {
            this.game.onBadHit();
          }
        }
        this.dead = true;
      }
    }
    else if (getX() == startX + skip)
    {
      if (getY() > 12800)
      {
        if (this.kind != 9) {
          if (!this.dead) {
            this.game.onBadHit();
          }
        }
        this.dead = true;
      }
    }
    else if (getX() == startX + 2 * skip)
    {
      if (getY() > 12800)
      {
        if (this.kind != 9) {
          if (!this.dead) {
            this.game.onBadHit();
          }
        }
        this.dead = true;
      }
    }
    // Rising above 1000, as a bounced ball does, kills the ball without any callback.
    if ((this.posY < 1000) && (!this.dead)) {
      this.dead = true;
    }
  }

  public Entity collide(int oldX, int oldY, int newX, int newY, int[] hit)
  {
    int startX = ((Canvas)this.game).getWidth() / 9 * 3 - 4;
    startX *= 100;
    int skip = ((Canvas)this.game).getWidth() / 9 * 2 - 7;
    skip *= 100;
    // The lane is chosen when hammerX equals lane1X plus 0, 1 or 2 laneSpacings, and the ball must
    // sit exactly on the matching computed lane x.
    if ((this.game.hammerX == this.game.lane1X) && (!this.dead))
    {
      if (getX() == startX) {
        if (this.game.hammerTimer.getState() == GameScreen.stateStriking) {
          // While striking, a ball that is not kind 9 and lies in the 9000–9900 band is collected,
          // and this lane's celebration restarts for one loop. A kind 9 ball is returned within
          // the wider 9700–10800 band, and hit is left unwritten.
          if ((getY() > 9000) && (getY() < 9900) && (this.kind != 9))
          {
            // The caller must pass a hit array of at least two elements; it receives the contact
            // point with y pinned to 9000.
            hit[0] = getX();
            hit[1] = 9000;
            this.game.onItemCollected();
            this.game.celebrateLeft.reset();
            this.game.celebrateLeft.maxLoops = 1;
            return this;
          }
          if ((getY() > 9700) && 
            (getY() < 10800) && (this.kind == 9)) {
            return this;
          }
        }
        else
        {
          // With the hammer idle, a ball that is not kind 9 reaching 9800–10800 counts as a miss.
          // It dies and null is returned.
          if ((getY() > 9800) && (getY() < 10800) && (this.kind != 9))
          {
            this.dead = true;
            this.game.onBadHit();
            return null;
          }
          if ((getY() > 9700) && 
            (getY() < 10100) && (this.kind == 9)) {
            return this;
          }
        }
      }
    }
    else if ((this.game.hammerX == this.game.lane1X + this.game.laneSpacing) && (!this.dead))
    {
      if (getX() == startX + skip) {
        if (this.game.hammerTimer.getState() == GameScreen.stateStriking) {
          if ((getY() > 9000) && (getY() < 9900) && (this.kind != 9))
          {
            hit[0] = getX();
            hit[1] = 9000;
            this.game.onItemCollected();
            this.game.celebrateMid.reset();
            this.game.celebrateMid.maxLoops = 1;
            return this;
          }
          if ((getY() > 9700) && 
            (getY() < 10800) && (this.kind == 9)) {
            return this;
          }
        }
        else
        {
          if ((getY() > 9800) && (getY() < 10800) && (this.kind != 9))
          {
            this.dead = true;
            this.game.onBadHit();
            return null;
          }
          if ((getY() > 9700) && 
            (getY() < 10100) && (this.kind == 9)) {
            return this;
          }
        }
      }
    }
    else if (this.game.hammerX == this.game.lane1X + 2 * this.game.laneSpacing) {
      if (!this.dead) {
        if (getX() == startX + 2 * skip) {
          if (this.game.hammerTimer.getState() == GameScreen.stateStriking) {
            if ((getY() > 9000) && (getY() < 9900) && (this.kind != 9))
            {
              hit[0] = getX();
              hit[1] = 9000;
              this.game.onItemCollected();
              this.game.celebrateRight.reset();
              this.game.celebrateRight.maxLoops = 1;
              return this;
            }
            if ((getY() > 9700) && 
              (getY() < 10800) && (this.kind == 9)) {
              return this;
            }
          }
          else
          {
            if ((getY() > 9800) && (getY() < 10800) && (this.kind != 9))
            {
              this.dead = true;
              this.game.onBadHit();
              return null;
            }
            if ((getY() > 9700) && 
              (getY() < 10100) && (this.kind == 9)) {
              return this;
            }
          }
        }
      }
    }
    return null;
  }

  public void reset()
  {
  }

  public void hitBy(Entity e, int x, int y)
  {
  }

  public void collided(Entity e, int x, int y)
  {
    // A live kind 9 ball stops at the contact point and dies. Any other ball, including a dead
    // kind 9, bounces instead.
    if ((this.kind == 9) && (!this.dead))
    {
      setX(x);
      setY(y);
      this.dead = true;
      this.game.onPlayerHit();
    }
    else
    {
      // The parity of the current time picks a left or right drift of 2 for the bounce.
      if (System.currentTimeMillis() % 2L == 0L) {
        setVelocityX(2);
      } else {
        setVelocityX(-2);
      }
      // Reversing velY sends the ball back up, toward the top cutoff in advance.
      setVelocityY(-getVelocityY());
      setX(x);
      setY(y);
      this.game.onCombo();
    }
  }

  public boolean isAtRest()
  {
    return (this.velX == 0) && (this.velY == 0);
  }
}
