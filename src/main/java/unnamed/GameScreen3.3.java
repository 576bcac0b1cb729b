package unnamed;
import java.util.Vector;

/**
 * Play screen stepped once per frame by update(), which does nothing unless scrollCol is 3. Timers
 * add GameScreen.frameCounter and compare against millisecond limits such as 200, 700 and 1800.
 * scrollRow 0 runs the phase-based levels with goals in checkLevelEnd, while any other scrollRow
 * raises difficulty with distance.
 */
public class GameScreen3 extends ItemContainer {
  public int scrollX;
  public int scrollY;
  Item2 player;
  int maxFallSpeed;
  Slot cursor;
  Gob[] arrowSprites;
  Group arrowLayer;
  Position leftWall;
  Position rightWall;
  int emptyCount;
  int coinCount;
  int comboCount;
  int jumpHeight;
  boolean left;
  boolean right;
  boolean up;
  ByteVector cycleList;
  Group enemySequence;
  Group coinSequence;
  byte bubbleState;
  boolean animLocked;
  int totalHeight;
  Item2[] enemies;
  int baseScore;
  int missCount;
  int bonusScore;
  int maxCombo;
  int energy;
  boolean finished;
  int enemyCount;
  int blueCount;
  int bombCount;
  Vector effects;
  int effectCount;
  int nextSpawnA;
  int collectedCount;
  int delayTicks;
  int pulseTicks;
  int scrollThreshold;
  int killCount;
  int bonusPoints;
  int difficulty;
  boolean bonusEnabled;
  int targetCount;
  Gob[] aimSprites;
  AnimatedSprite aimSprite;
  AnimatedSprite bottomOverlay;
  boolean sideFlag;
  int fadeTicks;
  int accelTicks;
  boolean leftEnabled = true;
  boolean rightEnabled = true;
  /**
   * Score breakdown filled by computeScore: five entries in level mode, four otherwise.
   */
  int[] keyStates = new int[5];
  GameScreen app = GameScreen.instance2;

  public void update() {
    if (GameContext.scrollCol == 3) {
      if (this.player.visible && this.player.state != 2) {
        this.updatePlayer();
      }
      if (GameContext.scrollRow == 0) {
        if (GameContext.inputPhase == 0) {
          if (this.leftEnabled) {
            this.aimSprite.advance(GameScreen.frameCounter);
            this.aimSprite.setX(this.player.position.x - this.aimSprites[0].frameWidth);
            this.aimSprite.setY(this.player.position.y + (this.player.position.height - this.aimSprites[0].frameHeight >> 1));
          }
          if (this.rightEnabled) {
            this.bottomOverlay.advance(GameScreen.frameCounter);
            this.bottomOverlay.setX(this.player.position.x + this.player.position.width);
            this.bottomOverlay.setY(this.player.position.y + (this.player.position.height - this.aimSprites[0].frameHeight >> 1));
          }
        }
        byte phase = GameContext.inputPhase;
        this.updateEnemies();
      } else {
        this.updateEnemies();
      }
      if (this.bonusEnabled) {
        this.spawnDrops();
        if (this.effects != null) {
          // Walking backwards lets removeElementAt drop the current entry without skipping the
          // next one.
          for (int index = this.effects.size() - 1; index >= 0; --index) {
            ChannelState arrow = (ChannelState) this.effects.elementAt(index);
            if (arrow.ready) {
              arrow.buffer.y += this.player.fallSpeed;
              if (this.intersects(this.player.position, arrow.buffer)) {
                // Mode 1 is the shield drop (capped at 5). Mode 2 is the shots drop (capped at
                // 24), which also turns firing on. Mode 3 counts toward the collectedCount goal of
                // phase 2.
                switch (arrow.mode) {
                  case 1:
                    arrow.ready = false;
                    arrow.status.setFrame(1);
                    arrow.status.resetFrame(0);
                    this.player.shield += 2;
                    if (this.player.shield > 5) {
                      this.player.shield = 5;
                    }
                    break;
                  case 2:
                    arrow.ready = false;
                    arrow.status.setFrame(3);
                    arrow.status.resetFrame(0);
                    this.player.shots += 6;
                    if (this.player.shots >= 24) {
                      this.player.shots = 24;
                    }
                    this.player.firing = true;
                    break;
                  case 3:
                    ++this.collectedCount;
                    arrow.ready = false;
                    arrow.status.setFrame(2);
                    arrow.status.resetFrame(0);
                    this.bonusPoints += 100;
                }
              } else if (arrow.buffer.y >= GameContext.screenHeight) {
                this.effects.removeElementAt(index);
              }
            }
          }
        }
      }
      if (this.player.visible) {
        if (this.player.state == 0 && this.bubbleState != 3) {
          this.checkCollisions();
        } else if (this.player.state == 2) {
          // showSoftKey runs on every frame the explosion is still on its first frame.
          if (this.player.explosion.getFrameIndex() == 0) {
            this.app.showSoftKey((byte) 3);
          }
          this.player.explosion.advance(GameScreen.frameCounter);
          if (this.player.explosion.getFrameIndex() == this.player.explosion.getFrameCount() - 1 && this.player.explosion.getLoops() == 0) {
            // Moving scrollCol off 3 halts this screen's updates once the death explosion has
            // played one loop.
            GameContext.scrollCol = 11;
            this.layoutButtons();
            this.drawTitle();
            this.computeScore();
            this.player.reset();
          }
        }
      }
      // Everything else moves down by the player's fall speed each frame, so the player keeps its
      // screen row while the field scrolls past.
      this.scrollSprites(this.player.fallSpeed);
      this.scrollRows(this.player.fallSpeed);
      if (this.bubbleState != 3) {
        if (this.bubbleState != 0) {
          this.updateSpawn();
        } else if (this.cursor.visible && this.cursor.detail.y >= GameContext.screenHeight) {
          this.cursor.reset();
        }
      }
      if (GameContext.scrollRow == 0) {
        this.updateProgress();
        this.checkLevelEnd();
      } else {
        // Outside level mode, difficulty rises in two steps, past 8000 and past 24000 of
        // totalHeight. Each step raises the fall cap, more when moveDir is 0, and shortens both
        // drop intervals.
        switch (GameContext.cursorFlag) {
          case 0:
            if (this.totalHeight > 8000) {
              GameContext.cursorFlag = 1;
              this.difficulty = 3;
              if (GameContext.moveDir == 0) {
                this.maxFallSpeed = 12;
              } else {
                this.maxFallSpeed = 9;
              }
              this.bonusEnabled = true;
              this.pulseTicks = 1400;
              this.delayTicks = 1100;
              // Starting both counters at the current quotient means only distance covered from
              // here on triggers drops. At totalHeight 8005 with pulseTicks 1400 and
              // scrollThreshold 0, nextSpawnA is 5 and the next shield drop comes after 8400.
              this.nextSpawnA = this.totalHeight / this.pulseTicks;
              this.effectCount = this.totalHeight / this.delayTicks;
            }
            break;
          case 1:
            if (this.totalHeight > 24000) {
              GameContext.cursorFlag = 2;
              this.difficulty = 4;
              if (GameContext.moveDir == 0) {
                this.maxFallSpeed = 13;
              } else {
                this.maxFallSpeed = 11;
              }
              this.bonusEnabled = true;
              this.pulseTicks = 1100;
              this.delayTicks = 900;
              this.nextSpawnA = this.totalHeight / this.pulseTicks;
              this.effectCount = this.totalHeight / this.delayTicks;
            }
        }
      }
    }
  }

  public void computeScore() {
    if (GameContext.scrollRow == 0) {
      this.baseScore = GameContext.dirtyFlag;
      byte phase = GameContext.inputPhase;
      // Each hit taken costs 50 of the 5000 start. 12 hits give 4400, and more than 100 hits make
      // this negative.
      this.missCount = 5000 - this.killCount * 50;
      this.bonusScore = this.bombCount * 400 + this.coinCount * 100 + this.blueCount * 100 + this.comboCount * 100 + this.jumpHeight * 150;
      // A penalty of 75 per counted item: emptyCount 2 and enemyCount 4 give -450.
      this.maxCombo = (this.emptyCount + this.enemyCount) * -75;
      this.energy = this.baseScore + this.missCount + this.bonusScore + this.maxCombo;
      // In level mode the five slots start with the level base score. In the other mode only four
      // are filled, and keyStates[4] keeps whatever it held before.
      this.keyStates[0] = this.baseScore;
      this.keyStates[1] = this.missCount;
      this.keyStates[2] = this.bonusScore;
      this.keyStates[3] = this.maxCombo;
      this.keyStates[4] = this.energy;
    } else {
      this.missCount = 5000 - this.killCount * 50;
      this.bonusScore = this.bombCount * 400 + this.coinCount * 100 + this.blueCount * 100 + this.comboCount * 100 + this.jumpHeight * 150;
      this.maxCombo = (this.emptyCount + this.enemyCount) * -75;
      this.energy = this.missCount + this.bonusScore + this.maxCombo;
      this.keyStates[0] = this.missCount;
      this.keyStates[1] = this.bonusScore;
      this.keyStates[2] = this.maxCombo;
      this.keyStates[3] = this.energy;
    }
  }

  public void updateEnemies() {
    for (int index = this.enemies.length - 1; index >= 0; --index) {
      if (this.enemies[index].visible) {
        if (this.enemies[index].state != 2) {
          // An enemy falls at its own speed plus the scroll. Direction 1 moves left and 2 right,
          // and it bounces off whichever wall it reaches.
          this.enemies[index].position.y += this.enemies[index].fallSpeed + this.player.fallSpeed;
          if (this.enemies[index].direction == 1) {
            this.enemies[index].position.x -= this.enemies[index].moveSpeed;
            if (this.enemies[index].position.x < this.leftWall.x + this.leftWall.width) {
              this.enemies[index].position.x = this.leftWall.x + this.leftWall.width;
              this.enemies[index].direction = 2;
            }
          } else if (this.enemies[index].direction == 2) {
            this.enemies[index].position.x += this.enemies[index].moveSpeed;
            if (this.enemies[index].position.x + this.enemies[index].position.width > this.rightWall.x) {
              this.enemies[index].position.x = this.rightWall.x - this.enemies[index].position.width;
              this.enemies[index].direction = 1;
            }
          }
          this.enemies[index].sprite.advance(GameScreen.frameCounter);
          this.enemies[index].sprite.setX(this.enemies[index].position.x);
          this.enemies[index].sprite.setY(this.enemies[index].position.y);
          // Past the bottom edge the enemy is recycled. Its cycleId goes back on cycleList, its
          // sprite is parked off screen at (-100, -screenHeight), and a replacement is spawned.
          if (this.enemies[index].position.y >= GameContext.screenHeight) {
            this.cycleList.addElement(this.enemies[index].cycleId);
            this.enemies[index].reset();
            this.enemies[index].sprite.setX(-100);
            this.enemies[index].sprite.setY(-GameContext.screenHeight);
            if (GameContext.scrollRow == 0) {
              this.spawnLevelBubbles();
            } else {
              this.spawnRandomBubbles();
            }
          } else {
            // An enemy becomes active once its bottom edge reaches the top of the screen. Only
            // active enemies fire or can collide with the player.
            if (!this.enemies[index].onScreen && this.enemies[index].position.y + this.enemies[index].position.height >= 0) {
              this.enemies[index].onScreen = true;
            }
            if (this.enemies[index].onScreen) {
              // Once the one-shot frame 8 animation has played through, a kind 5 enemy goes back
              // to its normal frame, which is its kind.
              if (this.enemies[index].kind == 5 && this.enemies[index].sprite.getFrame() == 8 && this.enemies[index].sprite.getFrameIndex() == this.enemies[index].sprite.getFrameCount() - 1 && this.enemies[index].sprite.getLoops() == 0) {
                this.enemies[index].sprite.setFrame(this.enemies[index].kind);
                this.enemies[index].sprite.resetFrame(0);
                this.enemies[index].sprite.setLoops(0);
              }
              if (this.enemies[index].firing && this.enemies[index].state == 0) {
                this.enemies[index].shotTimer += GameScreen.frameCounter;
                // Enemies fire at most once per 700 ms of accumulated frame time, and only while
                // in state 0 and active. Once shots run out, firing is switched off.
                if (this.enemies[index].shotTimer >= 700) {
                  this.enemies[index].shotTimer = 0;
                  if (this.enemies[index].shots > 0) {
                    if (this.enemies[index].kind == 5) {
                      if (this.bubbleState == 0) {
                        this.enemies[index].sprite.setFrame(9);
                      } else {
                        this.enemies[index].sprite.setFrame(8);
                      }
                      this.enemies[index].sprite.resetFrame(0);
                      this.enemies[index].sprite.setLoops(0);
                    }
                    --this.enemies[index].shots;
                    SaveState bullet = new SaveState();
                    bullet.storage.width = this.scrollX;
                    bullet.storage.height = this.scrollY;
                    // The bullet starts 7 px in from the enemy's left edge, at its bottom edge;
                    // its size comes from scrollX and scrollY.
                    bullet.storage.x = this.enemies[index].position.x + 7;
                    bullet.storage.y = this.enemies[index].position.y + this.enemies[index].position.height;
                    // flags is the bullet's own downward speed, added on top of the scroll each
                    // frame.
                    bullet.flags = 6;
                    this.enemies[index].bullets.addElement(bullet);
                  } else {
                    this.enemies[index].firing = false;
                  }
                }
              }
            }
            this.resolveCollisions(index);
          }
        } else if (this.enemies[index].state == 2) {
          this.enemies[index].position.y += this.enemies[index].fallSpeed + this.player.fallSpeed;
          this.enemies[index].explosion.advance(GameScreen.frameCounter);
          this.enemies[index].explosion.setY(this.enemies[index].position.y);
          this.enemies[index].sprite.advance(GameScreen.frameCounter);
          this.enemies[index].sprite.setX(this.enemies[index].position.x);
          this.enemies[index].sprite.setY(this.enemies[index].position.y);
          if (this.enemies[index].kind != 5) {
            if (this.enemies[index].explosion.getFrameIndex() == this.enemies[index].explosion.getFrameCount() - 1 && this.enemies[index].explosion.getLoops() == 0) {
              // Only hitState 2 shows a popup; ramming the player sets hitState 1, which gets
              // none.
              if (this.enemies[index].hitState == 2) {
                this.addPopup(index);
              }
              this.cycleList.addElement(this.enemies[index].cycleId);
              this.enemies[index].reset();
              this.enemies[index].explosion.setX(-100);
              this.enemies[index].explosion.setY(-GameContext.screenHeight);
              if (GameContext.scrollRow == 0) {
                this.spawnLevelBubbles();
              } else {
                this.spawnRandomBubbles();
              }
            }
          } else if (this.enemies[index].bullets.size() <= 0 && this.enemies[index].explosion.getFrameIndex() == this.enemies[index].explosion.getFrameCount() - 1 && this.enemies[index].explosion.getLoops() == 0) {
            if (this.enemies[index].hitState == 2) {
              this.addPopup(index);
            }
            this.cycleList.addElement(this.enemies[index].cycleId);
            this.enemies[index].reset();
            this.enemies[index].explosion.setX(-100);
            this.enemies[index].explosion.setY(-GameContext.screenHeight);
            if (GameContext.scrollRow == 0) {
              this.spawnLevelBubbles();
            } else {
              this.spawnRandomBubbles();
            }
          }
        }
        // A state 1 enemy keeps moving but cannot fire until 200 ms have passed.
        if (this.enemies[index].state == 1) {
          this.enemies[index].pauseTimer += GameScreen.frameCounter;
          if (this.enemies[index].pauseTimer >= 200) {
            this.enemies[index].pauseTimer = 0;
            this.enemies[index].state = 0;
          }
        }
        if (this.enemies[index].bullets != null) {
          // Backwards again, so removing a bullet does not skip the next one.
          for (int bulletIndex = this.enemies[index].bullets.size() - 1; bulletIndex >= 0; --bulletIndex) {
            SaveState bullet = (SaveState) this.enemies[index].bullets.elementAt(bulletIndex);
            bullet.storage.y += bullet.flags + this.player.fallSpeed;
            if (bullet.storage.y > GameContext.screenHeight) {
              this.enemies[index].bullets.removeElementAt(bulletIndex);
            } else if (this.player.visible && this.player.state == 0 && this.intersects(bullet.storage, this.player.position)) {
              ++this.killCount;
              this.enemies[index].bullets.removeElementAt(bulletIndex);
              if (this.player.shield > 0) {
                --this.player.shield;
              } else {
                --this.player.lives;
              }
              // A hit that empties lives starts the death explosion and stops all movement.
              // Otherwise the player enters state 1, which bullets and enemy collisions ignore,
              // and drops to fall speed 2.
              if (this.player.lives <= 0) {
                this.player.state = 2;
                this.player.moveSpeed = 0;
                this.player.fallSpeed = 0;
                if (this.player.explosion.getData() == null) {
                  this.player.explosion.setData(this.enemySequence);
                }
                this.player.explosion.setFrame(0);
                this.player.explosion.resetFrame(0);
                this.player.explosion.setX(this.player.position.x);
                this.player.explosion.setY(this.player.position.y);
                this.player.explosion.setLoops(0);
              } else {
                this.player.state = 1;
                this.player.fallSpeed = 2;
              }
            }
          }
        }
      }
    }
  }

  public void spawnDrops() {
    int spawnType = -1;
    switch (GameContext.scrollRow) {
      case 0:
        switch (GameContext.inputPhase) {
          default:
            break;
          case 1:
          case 7:
            // A drop is due each time the scrolled distance passes another multiple of pulseTicks.
            // With pulseTicks 1400 and scrollThreshold 0, the first is due at totalHeight 1401
            // (1401 / 1400 = 1 > 0). nextSpawnA rises by one per drop, so a jump over several
            // multiples is caught up one drop per frame.
            if ((this.totalHeight + this.scrollThreshold) / this.pulseTicks > this.nextSpawnA) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.nextSpawnA;
              spawnType = 1;
            }
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 8:
            // The shield-drop counter is checked first, so when both drops are due in the same
            // frame the shots drop waits for a later frame.
            if ((this.totalHeight + this.scrollThreshold) / this.pulseTicks > this.nextSpawnA) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.nextSpawnA;
              spawnType = 1;
            } else if ((this.totalHeight + this.scrollThreshold) / this.delayTicks > this.effectCount) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.effectCount;
              spawnType = 2;
            }
        }
        break;
      case 1:
        if (GameContext.cursorFlag > 0) {
          if ((this.totalHeight + this.scrollThreshold) / this.pulseTicks > this.nextSpawnA) {
            if (this.sideFlag) {
              this.sideFlag = false;
            } else {
              this.sideFlag = true;
            }
            ++this.nextSpawnA;
            spawnType = 1;
          } else if ((this.totalHeight + this.scrollThreshold) / this.delayTicks > this.effectCount) {
            if (this.sideFlag) {
              this.sideFlag = false;
            } else {
              this.sideFlag = true;
            }
            ++this.effectCount;
            spawnType = 2;
          }
        }
    }
    if (spawnType != -1) {
      ChannelState arrow = new ChannelState();
      if (arrow.status.getData() == null) {
        arrow.status.setData(this.arrowLayer);
      }
      switch (spawnType) {
        case 1:
          arrow.mode = 1;
          arrow.buffer.width = this.arrowSprites[1].frameWidth;
          arrow.buffer.height = this.arrowSprites[1].frameHeight;
          // sideFlag was flipped just before, so drops alternate halves. The left half runs from
          // leftWall.width + 10 to the centre, and the right half from centre + 10 to 20 px short
          // of the right wall.
          if (this.sideFlag) {
            arrow.buffer.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            arrow.buffer.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          // Starting half a screen above the top lets the drop scroll into view.
          arrow.buffer.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(arrow);
          break;
        case 2:
          arrow.mode = 2;
          arrow.buffer.width = this.arrowSprites[3].frameWidth;
          arrow.buffer.height = this.arrowSprites[3].frameHeight;
          if (this.sideFlag) {
            arrow.buffer.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            arrow.buffer.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          arrow.buffer.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(arrow);
          break;
        case 3:
          arrow.mode = 3;
          arrow.buffer.width = this.arrowSprites[2].frameWidth;
          arrow.buffer.height = this.arrowSprites[2].frameHeight;
          if (this.sideFlag) {
            arrow.buffer.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            arrow.buffer.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          arrow.buffer.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(arrow);
      }
    }
  }

  public void updatePlayer() {
    if (this.player.state != 2) {
      if (this.player.kind == 2) {
        if (this.left) {
          // Kind 2 turns through the centre. Pressing left while facing right only reaches
          // direction 4 this frame, and a further frame of left is needed to face left. Frame 0 is
          // the centre pose, 1 left and 2 right.
          if (this.player.direction == 2) {
            this.player.direction = 4;
            // animLocked keeps a running one-shot animation from being replaced by the turn pose.
            if (!this.animLocked) {
              this.player.sprite.setFrame(0);
              this.player.sprite.resetFrame(0);
            }
          } else if (this.player.direction == 4) {
            this.player.direction = 1;
            if (!this.animLocked) {
              this.player.sprite.setFrame(1);
              this.player.sprite.resetFrame(0);
            }
          }
        } else if (this.right) {
          if (this.player.direction == 1) {
            this.player.direction = 4;
            if (!this.animLocked) {
              this.player.sprite.setFrame(0);
              this.player.sprite.resetFrame(0);
            }
          } else if (this.player.direction == 4) {
            this.player.direction = 2;
            if (!this.animLocked) {
              this.player.sprite.setFrame(2);
              this.player.sprite.resetFrame(0);
            }
          }
        } else {
          this.player.direction = 4;
          if (!this.animLocked && this.player.sprite.getFrame() != 0) {
            this.player.sprite.setFrame(0);
            this.player.sprite.resetFrame(0);
          }
        }
        if (this.player.direction == 1) {
          Position pos = this.player.position;
          pos.x -= this.player.moveSpeed;
          if (this.player.position.x < this.leftWall.x + this.leftWall.width) {
            this.player.position.x = this.leftWall.x + this.leftWall.width;
          }
        } else if (this.player.direction == 2) {
          Position pos = this.player.position;
          pos.x += this.player.moveSpeed;
          if (this.player.position.x + this.player.position.width > this.rightWall.x) {
            this.player.position.x = this.rightWall.x - this.player.position.width;
          }
        }
        this.player.sprite.advance(GameScreen.frameCounter);
        this.player.sprite.setX(this.player.position.x);
        this.player.sprite.setY(this.player.position.y);
        // Frames 3 to 8 are one-shot animations. Once one has played through, the pose for the
        // current direction comes back and the lock is released.
        if ((this.player.sprite.getFrame() == 3 || this.player.sprite.getFrame() == 4 || this.player.sprite.getFrame() == 5 || this.player.sprite.getFrame() == 6 || this.player.sprite.getFrame() == 7 || this.player.sprite.getFrame() == 8) && this.player.sprite.getFrameIndex() == this.player.sprite.getFrameCount() - 1 && this.player.sprite.getLoops() == 0) {
          if (this.player.direction == 4) {
            this.player.sprite.setFrame(0);
            this.player.sprite.resetFrame(0);
          } else if (this.player.direction == 1) {
            this.player.sprite.setFrame(1);
            this.player.sprite.resetFrame(0);
          } else if (this.player.direction == 2) {
            this.player.sprite.setFrame(2);
            this.player.sprite.resetFrame(0);
          }
          this.animLocked = false;
        }
      } else {
        // Other kinds switch direction at once, and their sprite is not updated here.
        if (this.left) {
          this.player.direction = 1;
        } else if (this.right) {
          this.player.direction = 2;
        } else {
          this.player.direction = 4;
        }
        if (this.player.direction == 1) {
          Position pos = this.player.position;
          pos.x -= this.player.moveSpeed;
          if (this.player.position.x < this.leftWall.x + this.leftWall.width) {
            this.player.position.x = this.leftWall.x + this.leftWall.width;
          }
        } else if (this.player.direction == 2) {
          Position pos = this.player.position;
          pos.x += this.player.moveSpeed;
          if (this.player.position.x + this.player.position.width > this.rightWall.x) {
            this.player.position.x = this.rightWall.x - this.player.position.width;
          }
        }
      }
      // speed up one step every 200 ms until the cap is reached
      if (this.player.fallSpeed < this.maxFallSpeed) {
        this.accelTicks += GameScreen.frameCounter;
        if (this.accelTicks >= 200) {
          ++this.player.fallSpeed;
          this.accelTicks = 0;
        }
      }
      this.totalHeight += this.player.fallSpeed;
    }
    if (GameContext.scrollRow == 0) {
      // In level mode, phase 8 checks bubbles against targets instead of the usual collision
      // check.
      if (GameContext.inputPhase == 8) {
        this.checkBubbleHitsTarget();
      } else {
        this.checkBubbleCollisions();
      }
    } else {
      this.checkBubbleCollisions();
    }
    if (this.player.state == 0) {
      // After a shot, finished blocks firing for 200 ms, counted by fadeTicks.
      if (this.up && this.player.firing && !this.finished) {
        this.fireBubble();
        this.finished = true;
      }
      if (this.finished) {
        this.fadeTicks += GameScreen.frameCounter;
        if (this.fadeTicks >= 200) {
          this.fadeTicks = 0;
          this.finished = false;
        }
      }
    } else if (this.player.state == 1) {
      this.player.pauseTimer += GameScreen.frameCounter;
      // The state 1 grace period lasts 1800 ms. Meanwhile the fall speed climbs back one step per
      // 200 ms, so going from 2 back to a cap of 12 takes about 2000 ms.
      if (this.player.pauseTimer >= 1800) {
        this.player.pauseTimer = 0;
        this.player.state = 0;
      }
    }
  }

  /**
   * Each phase has its own goal: a distance for most phases, nine collected drops in phase 2, and
   * fifteen targets in phase 6. Setting scrollCol to 13 makes update() skip this screen on later
   * frames, so the score is taken once.
   */
  public void checkLevelEnd() {
    switch (GameContext.inputPhase) {
      case 0:
        if (this.totalHeight > 7500) {
          GameContext.scrollCol = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 1:
        if (this.totalHeight > 10000) {
          GameContext.scrollCol = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 2:
        if (this.collectedCount >= 9) {
          GameContext.scrollCol = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 3:
      case 4:
      case 5:
      case 7:
        if (this.totalHeight > 12500) {
          GameContext.scrollCol = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 6:
        if (this.targetCount >= 15) {
          GameContext.scrollCol = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 8:
        if (this.totalHeight > 15000) {
          GameContext.scrollCol = 13;
          this.drawCenteredText();
          this.computeScore();
        }
    }
    if (GameContext.scrollCol == 13) {
      this.layoutButtons();
    }
  }

  public void checkCollisions() {
    for (int index = this.enemies.length - 1; index >= 0; --index) {
      // Each ram adds one to killCount, which lowers the score by 50.
      if (this.enemies[index].visible && this.enemies[index].state != 2 && this.enemies[index].onScreen && this.intersects(this.player.position, this.enemies[index].position)) {
        ++this.killCount;
        if (this.player.shield > 0) {
          // The shield soaks up the enemy's shield value first, and any shortfall comes off lives.
          // With shield 1 and an enemy value of 3, shield becomes -2 and lives drop by 2.
          this.player.shield -= this.enemies[index].shield;
          if (this.player.shield < 0) {
            this.player.lives += this.player.shield;
          }
        } else {
          this.player.lives -= this.enemies[index].shield;
        }
        if (this.player.lives <= 0) {
          this.player.state = 2;
          this.player.fallSpeed = 0;
          this.player.moveSpeed = 0;
          this.player.explosion.setX(this.player.position.x);
          this.player.explosion.setY(this.player.position.y);
          this.player.explosion.setFrame(0);
          this.player.explosion.resetFrame(0);
          this.player.explosion.setLoops(0);
        } else {
          this.player.state = 1;
          this.player.fallSpeed = 2;
        }
        this.enemies[index].hitState = 1;
        this.countEvent(this.enemies[index].kind);
        this.enemies[index].state = 2;
        this.enemies[index].lives = 0;
        this.enemies[index].moveSpeed = 0;
        this.enemies[index].fallSpeed = 0;
        // Kind 1 explodes with the coin sequence and every other kind with the enemy sequence; the
        // data is set only when it differs.
        Group sequence = this.enemies[index].explosion.getData();
        if (this.enemies[index].kind == 1) {
          if (sequence == null || sequence != this.coinSequence) {
            this.enemies[index].explosion.setData(this.coinSequence);
          }
        } else if (sequence == null || sequence != this.enemySequence) {
          this.enemies[index].explosion.setData(this.enemySequence);
        }
        this.enemies[index].explosion.setFrame(0);
        this.enemies[index].explosion.resetFrame(0);
        this.enemies[index].explosion.setX(this.enemies[index].position.x);
        this.enemies[index].explosion.setY(this.enemies[index].position.y);
        this.enemies[index].explosion.setLoops(0);
      }
    }
  }
}
