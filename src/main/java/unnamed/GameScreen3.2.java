package unnamed;
import java.util.Vector;

public class GameScreen3 extends ItemContainer {
	public static OptionMenu game;
	
	int state;
	public int scrollX, scrollY;
	Gob[] backFrames;
	Group backSprite;
	Item2 player;
	int playerBottom;
	int maxFallSpeed;
	Gob[] arrowSprites;
	Group arrowLayer;
	Image bonusImage, dangerImage, barImage;
	byte mode;
	int emptyCount, coinCount, comboCount, jumpHeight;
	boolean active;
	ByteVector cycleList;
	Boundary boardRect;
	Group bubbleLayer;
	Gob[] lowFrames;
	Group enemySequence;
	Gob[] dangerSprites;
	Group coinSequence;
	Image markerImage;
	Image arrowImage;
	Image arrowImageAlt;
	boolean animLocked;
	Item2[] items3;
	public int[] spriteWidths;
	public int[] spriteHeights;
	boolean finished;
	Image titleImage;
	Image digit1;
	Image bossImage;
	Image alertImage;
	Image helpImage;
	Image hudMidImage;
	Image footerImage;
	Image hudRightImage;
	Image comboIcon;
	int menuIndex;
	int enemyCount;
	int blueCount;
	int bombCount;
	Image hudImage2;
	int count6;
	Gob[] aimSprites;
	Group aimLayer;
	AnimatedSprite aimSprite;
	Gob[] gateFrames;
	Group gateSprite;
	AnimatedSprite bottomOverlay;
	Boundary probeRect=new Boundary();

	/**
	 * 初始化发射器，并按当前关卡设置其速度、生命和子弹数量
	 */
	public void setupShooter() {
		finished = false;
		playerBottom = 125;
		player = new Item2();//发射器
		player.kind = mode;
		player.sizeClass = 4;
		player.state = 0;//直接初始化为普通状态
		// Centred on the screen and raised playerBottom pixels above the bottom edge; with
		// screenWidth 240 and a 40 pixel frame, x = 120 - 20 = 100.
		player.bounds.x = (GameContext.screenWidth >> 1) - (backFrames[0].frameWidth >> 1);
		player.bounds.y = GameContext.screenHeight - playerBottom - backFrames[0].frameHeight;
		player.bounds.width = backFrames[0].frameWidth;
		player.bounds.height = backFrames[0].frameHeight;
		player.speedX = 3;
		player.speedY = 2;
		player.active = true;
		player.effectSprite.setData(enemySequence);
		// inputPhase picks the shooter settings. maxFallSpeed is the bullet speed per update. A
		// phase not listed keeps the previous maxFallSpeed and lives. Cases 0 and 1 leave
		// shotsLeft unset here.
		switch (GameContext.inputPhase) {
			case 0:
				player.hasPopups = false;
				maxFallSpeed = 9;//子弹移动的速度
				player.lives = 5;
				break;
			case 1:
				player.hasPopups = false;
				maxFallSpeed = 11;//子弹移动的速度
				player.lives = 1;
				player.phase = 5;
				break;
			case 2:
				player.hasPopups = true;//发射器能向上发射出子弹
				maxFallSpeed = 9;//子弹移动的速度
				player.lives = 5;
				player.phase = 0;
				player.shotsLeft = 10;//能射的子弹数量
				break;
			case 3:
				player.phase = 0;
				player.shotsLeft = 6;
				player.hasPopups = true;
				maxFallSpeed = 9;
				player.lives = 5;
				break;
			case 4:
			case 5:
			case 6:
				player.phase = 0;
				player.shotsLeft = 6;
				player.hasPopups = true;
				maxFallSpeed = 7;
				player.lives = 3;
				break;
			case 7:
				player.phase = 0;
				player.shotsLeft = 0;//能射的子弹数量
				player.hasPopups = false;
				maxFallSpeed = 9;
				player.lives = 3;
				break;
			case 8:
				player.phase = 2;
				player.shotsLeft = 6;
				player.hasPopups = true;
				maxFallSpeed = 7;
				player.lives = 3;
				break;
		}
		// The popups vector exists only when hasPopups is true. The bullet checks skip a null
		// vector, but fireBubble adds to it without checking.
		if (player.hasPopups) {
			player.popups = new Vector(5, 5);
		}
		if (player.kind == 2) {
			if (player.mainSprite.getData() == null) {
				player.mainSprite.setData(backSprite);
			}
			player.mainSprite.setFrame(0);
			player.mainSprite.resetFrame(0);
			player.mainSprite.setX(player.bounds.x);
			player.mainSprite.setY(player.bounds.y);
			switch (GameContext.inputPhase) {
				case 0:
					aimSprite.setFrame(0);
					aimSprite.resetFrame(1);
					bottomOverlay.setFrame(0);
					bottomOverlay.resetFrame(1);
					// Only in phase 0 are the side sprites placed, left and right of the shooter
					// and centred on its height. loadImages loads them only for scrollRow 0 and
					// inputPhase 0, so other combinations must not reach this.
					aimSprite.setX(player.bounds.x - aimSprites[0].frameWidth);
					aimSprite.setY(player.bounds.y + (player.bounds.height - aimSprites[0].frameHeight >> 1));
					bottomOverlay.setX(player.bounds.x + player.bounds.width);
					bottomOverlay.setY(player.bounds.y + (player.bounds.height - aimSprites[0].frameHeight >> 1));
					break;
			}
		}
	}

	public void fireBubble() {
		if (player.shotsLeft > 0) {
			// animLocked allows one shot until it is cleared. This method clears it only once
			// shots run out.
			if (!animLocked) {
				menuIndex++;
				player.shotsLeft--;//减少一次开火次数
				animLocked = true;
				if (player.kind == 2) {
					SaveState popup = new SaveState();
					popup.storage.width = arrowImage.getWidth();
					popup.storage.height = arrowImage.getHeight();
					// The bullet speed is stored as a byte; the speeds set in setupShooter (7 to
					// 11) fit.
					popup.flags = (byte) maxFallSpeed;
					// Shooter frames 0, 1 and 2 switch to firing frames 3, 4 and 5, each with its
					// own muzzle x offset.
					if (player.mainSprite.getFrame() == 0) {
						player.mainSprite.setFrame(3);
						player.mainSprite.resetFrame(0);
						popup.storage.y = player.bounds.y - popup.storage.height;
						popup.storage.x = player.bounds.x + 16 + (arrowImage.getWidth() >> 1);
					} else if (player.mainSprite.getFrame() == 1) {
						player.mainSprite.setFrame(4);
						player.mainSprite.resetFrame(0);
						popup.storage.x = player.bounds.x + 12 + (arrowImage.getWidth() >> 1);
						popup.storage.y = player.bounds.y - popup.storage.height;
					} else if (player.mainSprite.getFrame() == 2) {
						player.mainSprite.setFrame(5);
						player.mainSprite.resetFrame(0);
						popup.storage.x = player.bounds.x + 15 + (arrowImage.getWidth() >> 1);
						popup.storage.y = player.bounds.y - popup.storage.height;
					}
					player.popups.addElement(popup);
				} else {
					SaveState popup = new SaveState();
					popup.storage.width = arrowImage.getWidth();
					popup.storage.height = arrowImage.getHeight();
					// Shift binds looser than minus, so the difference of the two arrow widths is
					// halved, centring the bullet against the alternate arrow.
					popup.storage.x = player.bounds.x + (player.bounds.width >> 1) + (arrowImageAlt.getWidth() - arrowImage.getWidth() >> 1);
					popup.storage.y = player.bounds.y - arrowImageAlt.getHeight() - popup.storage.height - 5;
					popup.flags = (byte) maxFallSpeed;
					player.popups.addElement(popup);
				}
			}
		} else {
			// With no shots left, firing is disabled and the lock is released.
			player.hasPopups = false;
			animLocked = false;
		}
	}

	/**
	 * 检查子弹与目标的碰撞
	 */
	public void checkBubbleHitsTarget() {
		if (player.popups != null) {
			SaveState popup;
			// Walks backwards so removeElementAt(i) shifts only elements already visited.
			for (int i = player.popups.size() - 1; i >= 0; i--) {
				popup = (SaveState) player.popups.elementAt(i);
				// Bullets move up by their stored speed and are dropped once above the top edge.
				popup.storage.y -= popup.flags;
				if (popup.storage.y < 0) {
					player.popups.removeElementAt(i);
				} else {
					for (int k = items3.length - 1; k >= 0; k--) {
						if (items3[k].active && items3[k].state == 0) {
							// The probe is the item's position offset by 50 and 46. Only x and y
							// are set here, so its width and height keep whatever probeRect
							// already holds.
							probeRect.x = items3[k].bounds.x + 50;
							probeRect.y = items3[k].bounds.y + 46;
							if (intersects(popup.storage, probeRect)) {
								player.popups.removeElementAt(i);
								items3[k].lives--;
								// Zero lives starts the dying state (2) with an effect animation.
								// Otherwise the item goes to state 1.
								if (items3[k].lives <= 0) {
									//物品被击中后的死亡类型
									items3[k].deathType = 2;
									countBubbleType(items3[k].kind);
									items3[k].state = 2;//DYING Bubble
									items3[k].speedX = 0;
									items3[k].speedY = 0;
									Group oldData = items3[k].effectSprite.getData();
									// The effect sprite's data is replaced only when it differs,
									// so a running sequence is not rebound.
									if (oldData == null || oldData != coinSequence) {
										items3[k].effectSprite.setData(coinSequence);
									}
									items3[k].effectSprite.setFrame(2);
									items3[k].effectSprite.resetFrame(0);
									items3[k].effectSprite.setX(items3[k].bounds.x);
									items3[k].effectSprite.setY(items3[k].bounds.y);
									items3[k].effectSprite.setPlayMode(0);
								} else {
									items3[k].state = 1;//DAMAGED
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 检查子弹的碰撞
	 */
	public void checkBubbleCollisions() {
		if (player.popups != null) {
			SaveState popup;
			for (int i = player.popups.size() - 1; i >= 0; i--) {
				popup = (SaveState) player.popups.elementAt(i);
				popup.storage.y -= popup.flags;//子弹速度
				//子弹超出屏幕，移除
				if (popup.storage.y < 0) {
					player.popups.removeElementAt(i);
				} else {
					for (int k = items3.length - 1; k >= 0; k--) {
						// Unlike checkBubbleHitsTarget, this tests against the item's own bounds.
						if (items3[k].active && items3[k].state == 0 && intersects(popup.storage, items3[k].bounds)) {
							player.popups.removeElementAt(i);
							items3[k].lives--;
							if (items3[k].lives <= 0) {
								//物品被击中后的死亡类型
								items3[k].deathType = 2;
								countBubbleType(items3[k].kind);
								items3[k].state = 2;//DYING Bubble
								items3[k].speedX = 0;
								items3[k].speedY = 0;
								Group oldData = items3[k].effectSprite.getData();
								// Kinds 1 and 10 play from coinSequence, all others from
								// enemySequence. Kind 10 uses frame 1, the rest frame 0.
								if (items3[k].kind == 1 || items3[k].kind == 10) {
									if (oldData == null || oldData != coinSequence) {
										items3[k].effectSprite.setData(coinSequence);
									}
								} else {
									if (oldData == null || oldData != enemySequence) {
										items3[k].effectSprite.setData(enemySequence);
									}
								}
								if (items3[k].kind == 10) {
									items3[k].effectSprite.setFrame(1);
								} else {
									items3[k].effectSprite.setFrame(0);
								}
								items3[k].effectSprite.resetFrame(0);
								items3[k].effectSprite.setX(items3[k].bounds.x);
								items3[k].effectSprite.setY(items3[k].bounds.y);
								items3[k].effectSprite.setPlayMode(0);
							} else {
								items3[k].state = 1;//DAMAGED
							}
						}
					}
				}
			}
		}
	}

	public void spawnRandomBubbles() {
		byte[] itemKinds1 = {0,6,4,7};
		byte[] itemKinds2 = {0,4,1,6,7,5};
		byte[] itemKinds3 = {4,1,5,4,5,3};
		// Each placed item takes a column out of cycleList, so items placed in one pass never
		// share a column.
		if (!cycleList.isEmpty()) {
			for (int i = 0; i < items3.length; i++) {
				if (!items3[i].active) {
					items3[i].active = true;
					items3[i].state = 0;//NORMAL
					switch(GameContext.cursorFlag) {
						case 0:
							items3[i].kind = itemKinds1[randomInRange(0, itemKinds1.length - 1)];
							break;
						case 1:
							items3[i].kind = itemKinds2[randomInRange(0, itemKinds2.length - 1)];
							break;
						case 2:
							items3[i].kind = itemKinds3[randomInRange(0, itemKinds3.length - 1)];
							break;
					}
					int index = randomInRange(0, cycleList.size() - 1);
					items3[i].column = cycleList.elementAt(index);
					cycleList.removeElementAt(index);
					// Columns count from 1. With boardRect.x 10, width 40, column 2 and a 30 pixel
					// sprite, x = 10 + 40 + (20 - 15) = 55.
					items3[i].bounds.x = boardRect.x + (items3[i].column - 1) * boardRect.width + ((boardRect.width >> 1) - (spriteWidths[items3[i].kind] >> 1));
					// Items start above the screen, staggered by half a screen each. With
					// screenHeight 320 and i = 2, y = -(320 + 160 * 2) = -640.
					items3[i].bounds.y = -(GameContext.screenHeight + (GameContext.screenHeight>>1) * i);//屏幕外的地方
					items3[i].bounds.width = spriteWidths[items3[i].kind];
					items3[i].bounds.height = spriteHeights[items3[i].kind];
					initEntity(items3[i].kind, i);
					if (items3[i].mainSprite.getData() == null) {
						items3[i].mainSprite.setData(bubbleLayer);
					}
					items3[i].mainSprite.setFrame(items3[i].kind);
					items3[i].mainSprite.resetFrame(0);
					items3[i].mainSprite.setX(items3[i].bounds.x);
					items3[i].mainSprite.setY(items3[i].bounds.y);
					items3[i].mainSprite.setPlayMode(0);
				}
			}
		}
	}

	/**
	 * 按当前关卡生成物品
	 */
	public void spawnLevelBubbles() {
		byte[] itemKinds1 = {0,6,7};
		byte[] itemKinds2 = {0,1,6,7};
		byte[] itemKinds3 = {4,5};
		byte[] itemKinds4 = {0,6,7,1,5};
		byte[] itemKinds5 = {0,5,6,5,7,5,3};
		byte[] itemKinds6 = {1,5,3};
		byte[] itemKinds7 = {0,6,5,1,7,5,3};
		if (!cycleList.isEmpty()) {
			for (int i = 0; i < items3.length; i++) {
				if (!items3[i].active) {
					items3[i].active = true;
					items3[i].state = 0;//NORMAL
					switch(GameContext.inputPhase) {
						case 0:
							items3[i].kind = itemKinds1[randomInRange(0, itemKinds1.length - 1)];
							break;
						case 1:
							items3[i].kind = itemKinds2[randomInRange(0, itemKinds2.length - 1)];
							break;
						case 2:
							items3[i].kind = itemKinds3[randomInRange(0, itemKinds3.length - 1)];
							break;
						case 3:
							items3[i].kind = itemKinds4[randomInRange(0, itemKinds4.length - 1)];
							break;
						case 4:
							items3[i].kind = itemKinds5[randomInRange(0, itemKinds5.length - 1)];
							break;
						case 5:
						case 6:
						case 8:
							items3[i].kind = itemKinds6[randomInRange(0, itemKinds6.length - 1)];
							break;
						case 7:
							items3[i].kind = itemKinds7[randomInRange(0, itemKinds7.length - 1)];
							break;
					}
					// Kinds 10 and 9 are centred without taking a column and use sprite 0's size
					// and frame 0.
					if (items3[i].kind == 10) {
						items3[i].bounds.x = (GameContext.screenWidth - spriteWidths[0]) >> 1;//物品出现在屏幕水平中间
						items3[i].bounds.y = GameContext.screenHeight >> 3;
						items3[i].bounds.width = spriteWidths[0];
						items3[i].bounds.height = spriteHeights[0];
					} else if (items3[i].kind == 9) {
						items3[i].bounds.x = (GameContext.screenWidth - spriteWidths[0]) >> 1;//物品出现在屏幕水平中间
						items3[i].bounds.y = 0;
						items3[i].bounds.width = spriteWidths[0];
						items3[i].bounds.height = spriteHeights[0];
					} else {
						int index = randomInRange(0, cycleList.size() - 1);
						items3[i].column = cycleList.elementAt(index);
						cycleList.removeElementAt(index);
						items3[i].bounds.x = boardRect.x + (items3[i].column - 1) * boardRect.width + ((boardRect.width >> 1) - (spriteWidths[items3[i].kind] >> 1));
						items3[i].bounds.y = -(GameContext.screenHeight + (GameContext.screenHeight >> 1) * i);//屏幕外的地方
						items3[i].bounds.width = spriteWidths[items3[i].kind];
						items3[i].bounds.height = spriteHeights[items3[i].kind];
					}
					configureUnit(items3[i].kind, i);
					if (items3[i].mainSprite.getData() == null) {
						items3[i].mainSprite.setData(bubbleLayer);
					}
					if (items3[i].kind == 10 || items3[i].kind == 9) {
						items3[i].mainSprite.setFrame(0);
					} else {
						items3[i].mainSprite.setFrame(items3[i].kind);
					}
					items3[i].mainSprite.resetFrame(0);
					items3[i].mainSprite.setX(items3[i].bounds.x);
					items3[i].mainSprite.setY(items3[i].bounds.y);
					items3[i].mainSprite.setPlayMode(0);
				}
			}
		}
	}

	/**
	 * 加载发射器左右两侧的动画资源
	 */
	public void loadAimImages() {
		if (aimSprites == null) {
			aimSprites = ResourceLoader.loadGobs(29698);
		}
		if (aimLayer == null) {
			aimLayer = ResourceLoader.getReader(29696);
			aimLayer.setFrames(aimSprites);
		}
		if (aimSprite == null) {
			aimSprite = new AnimatedSprite();
			aimSprite.setData(aimLayer);
			aimSprite.setFrame(0);
			aimSprite.resetFrame(0);
		}
		if (gateFrames == null) {
			gateFrames = ResourceLoader.loadGobs(29699);
		}
		if (gateSprite == null) {
			gateSprite = ResourceLoader.getReader(29697);
			gateSprite.setFrames(gateFrames);
		}
		if (bottomOverlay == null) {
			bottomOverlay = new AnimatedSprite();
			bottomOverlay.setData(gateSprite);
			bottomOverlay.setFrame(0);
			bottomOverlay.resetFrame(0);
		}
	}

	/**
	 * 释放发射器左右两侧的动画资源
	 */
	public void releaseAimImages() {
		if (aimSprites != null) {
			aimSprites = null;
		}
		if (aimLayer != null) {
			aimLayer = null;
		}
		if (gateFrames != null) {
			gateFrames = null;
		}
		if (gateSprite != null) {
			gateSprite = null;
		}
	}

	/**
	 * Kinds 2, 3, 4, 5 and 8 also add to count6. Kinds 0, 6 and 7 share one counter. Other kinds
	 * are not counted.
	 */
	public void countBubbleType(byte type) {
		switch (type) {
			case 0:
			case 6:
			case 7:
				emptyCount++;
				break;
			case 1:
				enemyCount++;
				break;
			case 2:
				blueCount++;
				count6++;
				break;
			case 3:
				coinCount++;
				count6++;
				break;
			case 4:
				comboCount++;
				count6++;
				break;
			case 5:
				jumpHeight++;
				count6++;
				break;
			case 8:
				count6++;
				bombCount++;
				break;
		}
	}

	@Override
	public void onAttach(Graphics g) {
		// The timer is updated before its ticks are copied into frameCounter.
		GameContext.timer.update();
		GameScreen.frameCounter = GameContext.timer.getTicks();
		// scrollCol 1 is the loading pass: phaseStep 2 first releases everything (frameTime 0),
		// then starts the bonus round for scrollRow 0 or the normal game otherwise. scrollCol 2
		// paints the menu over the scene.
		switch (GameContext.scrollCol) {
			case 1:
				if (GameContext.phaseStep == 1) {
					handleScreenState();
				} else if (GameContext.phaseStep == 2) {
					if (GameContext.frameTime == 0) {
						releaseAll();
					} else if (GameContext.frameTime == 1) {
						if (GameContext.scrollRow == 0) {
							startBonusRound();
						} else {
							startGame();
						}
					}
				}
				drawProgress(g);
				break;
			case 2:
				paintScene(g);
				game.paintMenu(g, state);
				break;
			default:
				onUpdate(g);
				update();
				paintScene(g);
				break;
		}
	}

	@Override
	public void onEnabledChanged(boolean value) {
	}

	//矩形相交检测，下边缘相接也算相交
	boolean intersects(Boundary rect1, Boundary rect2) {
		// Only vertically does touching count. Rectangles that merely meet on a side edge do not
		// intersect.
		return (rect1.x + rect1.width > rect2.x && rect1.x < rect2.x + rect2.width &&
				rect1.y + rect1.height >= rect2.y && rect1.y < rect2.y + rect2.height);
	}

	public void releaseSprites2() {
		if (backFrames != null) {
			backFrames = null;
		}
		if (backSprite != null) {
			backSprite = null;
		}
		if (arrowImage != null) {
			arrowImage = null;
		}
		if (arrowImageAlt != null) {
			arrowImageAlt = null;
		}
	}

	/**
	 * 加载可能使用到的图片
	 */
	public void loadImages() {
		if(helpImage == null) {
			helpImage = ResourceLoader.getImage(32770);
		}
		if(hudMidImage == null) {
			hudMidImage = ResourceLoader.getImage(32772);
		}
		if(footerImage == null) {
			footerImage = ResourceLoader.getImage(32769);
		}
		if(hudRightImage == null) {
			hudRightImage = ResourceLoader.getImage(32771);
		}
		if(comboIcon == null) {
			comboIcon = ResourceLoader.getImage(32773);
		}
		if (titleImage == null) {
			titleImage = ResourceLoader.getImage(8203);
		}
		if (arrowSprites == null) {
			arrowSprites = ResourceLoader.loadGobs(19457);
		}
		if (arrowLayer == null) {
			arrowLayer = ResourceLoader.getReader(19456);
			arrowLayer.setFrames(arrowSprites);
		}
		// enemySequence and coinSequence are reloaded only together with their frame arrays, so
		// release code has to clear the pair.
		if (lowFrames == null) {
			lowFrames = ResourceLoader.loadGobs(12291);
			enemySequence = ResourceLoader.getReader(12289);
			enemySequence.setFrames(lowFrames);
		}
		if (dangerSprites == null) {
			dangerSprites = ResourceLoader.loadGobs(12290);
			coinSequence = ResourceLoader.getReader(12288);
			coinSequence.setFrames(dangerSprites);
		}
		if (GameContext.scrollRow == 0) {
			if (markerImage == null) {
				markerImage = ResourceLoader.getImage(8193);
			}
		} else {
			if (markerImage == null) {
				markerImage = ResourceLoader.getImage(8193);
			}
		}
		// markerImage is loaded in both branches above, so it is never null here.
		scrollX=markerImage.getWidth();
		scrollY=markerImage.getHeight();
		if (bonusImage == null) {
			bonusImage = ResourceLoader.getImage(8197);
		}
		// For scrollRow 0 the danger, digit, boss and alert images are loaded only past inputPhase
		// 1. Other rows load danger and digit only.
		if (GameContext.scrollRow == 0) {//根据当前模数状态判断加载对应的位图
			if (GameContext.inputPhase > 1) {
				if (dangerImage == null) {
					dangerImage = ResourceLoader.getImage(8195);
				}
				if (digit1 == null) {
					digit1 = ResourceLoader.getImage(8196);
				}
				if (bossImage == null) {
					bossImage = ResourceLoader.getImage(8198);
				}
				if (alertImage == null) {
					alertImage = ResourceLoader.getImage(8194);
				}
			}
		} else {
			if (dangerImage == null) {
				dangerImage = ResourceLoader.getImage(8195);
			}
			if (digit1 == null) {
				digit1 = ResourceLoader.getImage(8196);
			}
		}
		if (barImage == null) {
			barImage = ResourceLoader.getImage(8199);
		}
		if (hudImage2 == null) {
			hudImage2 = ResourceLoader.getImage(8202);
		}
		if (GameContext.scrollRow == 0 && GameContext.inputPhase == 0) {
			loadAimImages();
		}
		ResourceLoader.releaseAll();
	}

	/**
	 * 释放可能使用到的图片
	 */
	public void releaseImages() {
		if (titleImage != null) {
			titleImage = null;
		}
		if (coinSequence != null) {
			enemySequence = null;
		}
		if (lowFrames != null) {
			// Each frame slot is cleared before the array itself is dropped.
			for (int i = 0; i < lowFrames.length; i++) {
				lowFrames[i] = null;
			}
			lowFrames = null;
		}
		if (coinSequence != null) {
			coinSequence = null;
		}
		if (dangerSprites != null) {
			for (int i = 0; i < dangerSprites.length; i++) {
				dangerSprites[i] = null;
			}
			dangerSprites = null;
		}
		if (bonusImage != null) {
			bonusImage = null;
		}
		if (dangerImage != null) {
			dangerImage = null;
		}
		if (barImage != null) {
			barImage = null;
		}
		if (digit1 != null) {
			digit1 = null;
		}
		if (bossImage != null) {
			bossImage = null;
		}
		if (alertImage != null) {
			alertImage = null;
		}
		if (arrowLayer != null) {
			arrowLayer = null;
		}
		if (arrowSprites != null) {
			for (int i=0; i < arrowSprites.length; i++) {
				arrowSprites[i] = null;
			}
			arrowSprites = null;
		}
	}

	public void reset2() {
		// resetAll runs before releaseAll.
		resetAll();
		releaseAll();
	}
}
