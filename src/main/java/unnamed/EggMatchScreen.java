/*
 * Runs one level of an egg-matching puzzle on a grid of 9 columns by 8 rows, covering staged
 * loading, play, the pause menu, tutorial dialogue, the win tally, loss, and high-score entry. The
 * inherited state value drives both update and render: 0 loading, 1 ready animation, 2 play, 3
 * pause menu, 4 win, 5 loss, 6 bonus tally, 7 name entry, 8 score table, 9 dialogue. showingEnding
 * overrides every state. eggGrid is handed to EggSprite and PathFinder through this screen, and
 * collectMatches fills the four public match vectors. Gold, level progress and records live in
 * static GameCanvas fields and are saved under "caidan".
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * state, tickCount and canvas are not declared here and are used as inherited fields. canvas
 * supplies key flags, shared images, help and arrow sprites, the dialogue box and screen
 * switching.
 */
public final class EggMatchScreen extends BaseScreen {
    /**
     * Loaded at load ticks 63 and 64. In state 9 bobView is drawn at x 50, level with the dialogue
     * panel's panelY.
     */
    private AdLoader bobAnim = null;
    private AnimView bobView = null;
    /**
     * Stage of the tally that render runs in state 6: 0 counts the level bonus, 1 the time bonus,
     * 2 the running total, 3 done. It is reset to 0 when the win banner is confirmed.
     */
    private int bonusPhase = 0;

    /**
     * Counts up to (levelIndex + 1) * 50. For levelIndex 2 the target is 150.
     */
    private int levelBonus = 0;
    /**
     * Counts up to levelTimer.remainingSeconds() * 10, so the time left at the moment of winning
     * is worth ten points per unit.
     */
    private int timeBonus = 0;
    /**
     * Starts at the current gold on entering state 6 and rises to gold plus both bonuses.
     * Confirming the tally copies it back into GameCanvas.gold.
     */
    private int totalScore = 0;

    /**
     * Created at load tick 34 from GameCanvas.timeLimit. It is paused for the menu, a win and a
     * loss. When it finishes in state 2 the level is lost, and its elapsed share drives the HUD
     * bar and the one-time warning.
     */
    private CountdownTimer levelTimer = null;

    /**
     * Filled by collectMatches for callers to read. The constructor numbers are only initial
     * capacities; the vectors grow if needed.
     */
    public Vector horizontalMatches = new Vector(7);
    public Vector verticalMatches = new Vector(8);
    public Vector diagonalMatches = new Vector(7);
    public Vector antiDiagonalMatches = new Vector(7);

    /**
     * Created at load tick 23, after eggGrid exists at tick 22. findPath returns null when no
     * route exists.
     */
    public PathFinder pathFinder = null;

    /**
     * Eight images loaded from /tb0.png to /tb7.png. Indices 0 and 1 are fixed decorations, 2 to 4
     * draw the normal time bar, and 5 to 7 draw it once more than 80% of the time has gone.
     */
    private SpriteImage[] hudImages = null;
    /**
     * Keeps the late-time warning dialogue to one showing per load. It is cleared again at load
     * tick 4.
     */
    private boolean warningShown = false;
    /**
     * Direction of the HUD bob: true while hudOffset falls back toward 0.
     */
    private boolean offsetDescending = false;
    /**
     * Vertical pixel offset added to the time bar and HUD decorations, kept between 0 and 6.
     */
    private int hudOffset = 0;
    /**
     * Counts paintHud calls. hudOffset moves one pixel every sixth call.
     */
    private int frameCounter = 0;
    /**
     * One animation per egg type, indexed by type. EggSprite receives the entry for its type.
     */
    private AdLoader[] eggAnims = null;
    /**
     * Win/loss banner. Animation 0 plays once and then loops as 1 on a win; animation 2 plays once
     * and then loops as 3 on a loss.
     */
    private AdLoader wafAnim = null;
    private AnimView wafView = null;
    /**
     * Ready animation played in state 1. When it stops, play starts.
     */
    private AdLoader readyAnim = null;
    private AnimView readyView = null;
    /**
     * Only used at load tick 14, where each image becomes the single frame source for one entry of
     * eggAnims.
     */
    private SpriteImage[] eggImages = new SpriteImage[8];
    private SpriteImage backgroundImage = null;
    private SpriteImage frameImage = null;
    /**
     * Indexed [col][row], with col 0..8 and row 0..7; null marks an empty cell. Linear index i
     * maps to column i % 9 and row i / 9, so index 40 is column 4, row 4.
     */
    public EggSprite[][] eggGrid = new EggSprite[9][8];
    /**
     * Linear cell index 0..71 of the cursor, decoded the same way as the grid.
     */
    private int cursorIndex = 0;

    //0未选中，1已选中一个蛋
    private int selectState = 0;
    /**
     * Cell of the currently selected egg; it is meaningful only while selectState is 1.
     */
    public int selectedCol;
    public int selectedRow;
    /**
     * Destination of the last move; set just before findPath is called.
     */
    public int targetCol;
    public int targetRow;

    //菜单滑入偏移
    private int spinAngle = 360;
    /**
     * Five icons loaded at tick 38, drawn on the five menu bars.
     */
    private SpriteImage[] menuIcons = null;
    private SpriteImage menuBar = null;
    /**
     * Per-row highlight drawn next to the chosen bar once the bars have stopped sliding.
     */
    private SpriteImage[] selectEggImages = null;
    /**
     * Highlighted row of the pause list, 0..4, wrapping at both ends.
     */
    private int menuIndex = 0;

    /**
     * Public, and loaded at ticks 50 and 53.
     */
    public AdLoader eggAppearAnim = null;
    public AdLoader eggDisappearAnim = null;

    //选择光标动画
    private AdLoader eggSelectAnim = null;
    /**
     * Looping animation drawn over the cursor cell every frame in paintGrid.
     */
    private AnimView eggSelectView = null;

    //当前打开的菜单项
    private int menuChoice = 0;

    /**
     * Animation 0 plays before the bonus tally and animation 1 before name entry. Numbers appear
     * only once it stops playing.
     */
    private AdLoader scoreboardAnim = null;
    private AnimView scoreboardView = null;
    /**
     * Three letters, each 0..25, used as the glyph index into the 26-glyph letter strip. Each
     * entry starts at 0 when name entry begins.
     */
    private int[] nameLetters = new int[3];
    /**
     * Which of the three letters up/down changes, 0..2, wrapping on left and right.
     */
    private int digitCursor = 0;
    /**
     * Marker blinking under the letter being edited.
     */
    private SpriteImage highScoreBadge = null;

    //是否为第一次游戏（显示教程）
    private boolean firstLevel = false;
    //对话文本索引
    private int soundIndex = 0;

    /**
     * Triggers the periodic drop of two new eggs. It is replaced by a fresh CountdownTimer each
     * time it finishes.
     */
    private CountdownTimer spawnTimer = null;

    /**
     * Shown, with three text lines, while showingEnding is true.
     */
    public SpriteImage finalImage = null;
    //是否显示结束
    public boolean showingEnding = false;

    /**
     * Only forwards to the base screen; assets are created later by loadStep.
     */
    public EggMatchScreen(GameCanvas canvas, int id) {
        super(canvas, id);
    }

    /**
     * Nothing is prepared here; loading happens in loadStep while update sees state 0.
     */
    public final void enter() {}

    /**
     * Applies the same steps as pressing soft-right during play. This only happens from state 2;
     * in any other state the call is ignored.
     */
    public final void pause() {
        if(state == 2) {
            GameCanvas.musicPlayer.pause();
            state = 3;
            levelTimer.pause();
            spinAngle = 360;
            menuIndex = 0;
            menuChoice = 0;
            canvas.resetKeys();
        }
    }

    /**
     * Only clears pending keys; the game stays in the menu until the player picks the resume
     * entry.
     */
    public final void resume() {
        canvas.resetKeys();
    }

    /**
     * Drops the screen's asset and grid references. The match vectors are rebuilt rather than set
     * to null, so the public fields stay usable. ResourceReset.reset() runs last.
     */
    public final void exit() {
        frameImage = null;
        backgroundImage = null;
        offsetDescending = false;
        hudOffset = 0;
        eggImages = null;
        eggAnims = null;
        eggGrid = null;
        pathFinder = null;

        horizontalMatches = new Vector(7);
        verticalMatches = new Vector(8);
        diagonalMatches = new Vector(7);
        antiDiagonalMatches = new Vector(7);

        hudImages = null;
        levelTimer = null;
        spawnTimer = null;
        readyAnim = null;
        readyView = null;
        spinAngle = 360;
        menuIcons = null;
        menuBar = null;
        selectEggImages = null;
        menuIndex = 0;
        eggAppearAnim = null;
        wafAnim = null;
        wafView = null;
        eggDisappearAnim = null;
        eggSelectAnim = null;
        eggSelectView = null;
        scoreboardAnim = null;
        scoreboardView = null;
        highScoreBadge = null;
        ResourceReset.reset();
    }

    /**
     * Draws one frame for the current state. It is checked before the state switch because the
     * ending screen can be raised from inside the menu.
     */
    public final void render(Graphics2 g) {
        if(showingEnding) {
            g.fillRect(0, 0, 0, 360, 360);

            try {
                g.drawImage(finalImage, 180, 180, 3);
            } catch(Exception e) {
                e.printStackTrace();
            }

            canvas.textRenderer.drawString(g, "更多精彩游戏", 180, 180 - canvas.textRenderer.lineHeight(), 33, 0xffffff, -1);
            canvas.textRenderer.drawString(g, "尽在游戏频道", 180, 180, 33, 0xffffff, -1);
            canvas.textRenderer.drawString(g, "wap.gamechannel.example", 180, 180 + canvas.textRenderer.lineHeight(), 33, 0xffffff, -1);
            canvas.drawButtons(g, 2, 3);
            return;
        }

        // States 1 to 9 all draw the HUD and grid first, then draw their own overlay on top.
        switch(state) {
            case 0:
                canvas.drawMenuBack(g);
                canvas.loadingScreen.render(g, tickCount);
                break;
            case 1:
                paintHud(g);
                paintGrid(g);
                // The ready animation is drawn centred over the board while the grid already shows
                // the loaded eggs.
                readyView.draw(g, 180, 180, false,false);
                break;
            case 2:
                paintHud(g);
                paintGrid(g);
                break;
            case 3:
                paintHud(g);
                paintGrid(g);
                paintMenu(g);
                break;
            //4过关，5失败
            case 4:
            case 5:
                paintHud(g);
                paintGrid(g);
                wafView.draw(g, 180, 180, false, false);
                canvas.drawArrowButtons(g, 2, -1, 0);
                break;
            //合蛋蛋成功关卡积分
            case 6:
                paintHud(g);
                paintGrid(g);
                // A translucent full-screen fill dims the board under the scoreboard.
                g.fillTranslucentRect(0, 0, 360, 360, -1090519040);
                scoreboardView.draw(g, 180, 180, false, false);
                // The numbers and the tally wait until the scoreboard intro has stopped playing.
                if(!scoreboardView.playing) {
                    try {
                        g.drawImage(canvas.markImages[8], 180, 60, 17);
                        g.drawImage(canvas.markImages[7], 180, 143, 17);
                        g.drawImage(canvas.markImages[9], 180, 226, 17);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }


                    // The tally advances once per rendered frame, not in update. For example, with
                    // levelIndex 2 levelBonus climbs 0, 10 … 150 over 15 frames; on the next frame
                    // the value 150 is no longer below the target, so it is set exactly and
                    // bonusPhase moves on.
                    if(bonusPhase == 0) {
                        if(levelBonus < (GameCanvas.levelIndex + 1) * 50) {
                            levelBonus += 10;
                        } else {
                            levelBonus = (GameCanvas.levelIndex + 1) * 50;
                            ++bonusPhase;
                        }
                    } else if(bonusPhase == 1) {
                        // The time bonus steps by 20 until it reaches or passes remainingSeconds *
                        // 10, then the next frame sets it to that exact value. With 25 left the
                        // target is 250.
                        if(timeBonus < levelTimer.remainingSeconds() * 10) {
                            timeBonus += 20;
                        } else {
                            timeBonus = levelTimer.remainingSeconds() * 10;
                            ++bonusPhase;
                        }
                    } else if(bonusPhase == 2) {
                        // The total starts at gold. With gold 400, levelIndex 2 and 30 remaining,
                        // the target is 400 + 150 + 300 = 850, reached after 15 steps of 30. After
                        // that bonusPhase becomes 3 and the values stop changing.
                        if(totalScore < GameCanvas.gold + (GameCanvas.levelIndex + 1) * 50 + levelTimer.remainingSeconds() * 10) {
                            totalScore += 30;
                        } else {
                            totalScore = GameCanvas.gold + (GameCanvas.levelIndex + 1) * 50 + levelTimer.remainingSeconds() * 10;
                            bonusPhase = 3;
                        }
                    }

                    g.drawText(levelBonus + "", 180, 108, 17, canvas.numOrangeImage);
                    g.drawText(timeBonus + "", 180, 191, 17, canvas.numOrangeImage);
                    g.drawText(totalScore + "", 180, 274, 17, canvas.numOrangeImage);
                    canvas.drawArrowButtons(g, 2, -1, 0);
                }
                break;
            case 7:
                paintHud(g);
                paintGrid(g);
                g.fillTranslucentRect(0, 0, 360, 360, -1090519040);
                scoreboardView.draw(g, 180, 180, false, false);
                if(!scoreboardView.playing) {
                    //单个字符宽度
                    int i = canvas.letterOrangeImage.width / 26;
                    int i2 = canvas.letterOrangeImage.height;

                    try {
                        g.drawImage(canvas.markImages[6], 180, 110, 17);
                        // Each letter is cropped from the strip at x = letter * glyph width.
                        // Letters 0, 1 and 2 are drawn at x 150, 180 and 210.
                        g.drawImage(canvas.letterOrangeImage, nameLetters[1] * i, 0, i, i2, 180, 155, 17);
                        g.drawImage(canvas.letterOrangeImage, nameLetters[0] * i, 0, i, i2, 150, 155, 17);
                        g.drawImage(canvas.letterOrangeImage, nameLetters[2] * i, 0, i, i2, 210, 155, 17);
                        g.restoreClip();

                        //光标闪烁
                        if(GameCanvas.isBlinkPhase()) {
                            // The marker x is 180 + (digitCursor - 1) * 30, which gives 150, 180
                            // and 210 for cursors 0, 1 and 2, matching the letter positions.
                            g.drawImage(highScoreBadge, 180 + (digitCursor - 1) * 30, 137 + i2 + 20, 17);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    canvas.drawArrowButtons(g, 2, -1, 0);
                }
                break;
            case 8:
                paintHud(g);
                paintGrid(g);
                g.fillTranslucentRect(0, 0, 360, 360, -1090519040);
                canvas.helpSprite.draw(g, 180, 180, false, false);
                if(!canvas.helpSprite.playing) {
                    try {
                        g.drawImage(canvas.markImages[1], 180, 45, 17);
                        // Six table rows, one every 32 pixels from y 105. Each row shows a rank
                        // number, three letters and a score.
                        int i2 = canvas.letterGreenImage.width / 26;

                        int i3;
                        int i4;
                        for(i3 = 0; i3 < 6; ++i3) {
                            g.drawText(i3 + 1 + "", 96, 105 + i3 * 32 + canvas.letterGreenImage.height, 36, canvas.numOrangeImage);

                            for(i4 = 0; i4 < 3; ++i4) {
                                // canvas.records holds four ints per entry: three letter indices
                                // followed by the score. Row 2, for example, reads letters from
                                // records[8..10] and its score from records[11].
                                g.drawImage(canvas.letterGreenImage, canvas.records[i3 * 4 + i4] * i2, 0, i2, canvas.letterOrangeImage.height, 118 + i4 * i2, 105 + i3 * 32, 20);
                            }

                            g.drawText(canvas.records[i3 * 4 + 3] + "", 185, 105 + i3 * 32, 20, canvas.numGreenImage);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    canvas.drawArrowButtons(g, -1, 3, 1);
                }
                break;
            case 9:
                paintHud(g);
                paintGrid(g);
                canvas.dialogue.render(g);
                // The character animation sits at the left edge, level with the dialogue panel.
                bobView.draw(g,50,canvas.dialogue.panelY,false,false);
                break;
        }
    }

    /**
     * Advances the cursor animation and every egg present in the grid by the same tick. Empty
     * cells are skipped.
     */
    private void updateGrid(int tick) {
        eggSelectView.update(tick);

        for(int index = 0; index < 72; ++index) {
            int col = index % 9;
            int row = index / 9;
            if(eggGrid[col][row] != null) {
                eggGrid[col][row].update(tick);
            }
        }
    }

    /**
     * Advances the screen by one tick. Most states finish key handling with canvas.resetKeys() so
     * one press acts only once.
     */
    public final void update(int tick) {
        if(showingEnding) {
            // On the ending screen, soft-left or fire sends the app's configured url through
            // WebRequest; with neither key held, canvas.idle() runs instead.
            if(!canvas.softLeftPressed && !canvas.fireKey) {
                canvas.idle();
            }else{
                canvas.app.WebRequest(canvas.app.url);
            }
            canvas.resetKeys();
            return;
        }

        switch(state) {
            case 0:
                loadStep(tick);
                canvas.resetKeys();
                break;
            case 1:
                updateGrid(tick);
                readyView.update(tick);

                //准备动画播放完毕
                if(!readyView.playing) {
                    state = 2;
                    levelTimer.resume();
                    spawnTimer.resume();

                    //如果为第一次
                    if(firstLevel) {
                        state = 9;
                        canvas.dialogue.setText(GameText.tutorialLines[soundIndex], true);
                    }
                }
                break;
            case 2:
                updateGrid(tick);
                // The timers receive ticks only in this state, so they do not advance during the
                // menu, dialogue, win, loss or tally.
                levelTimer.tick(tick);
                spawnTimer.tick(tick);
                //实现时间到自动放出新的蛋
                if(spawnTimer.finished) {
                    // When spawnTimer runs out, two eggs drop at random, and a new timer built
                    // with 7 restarts the countdown.
                    spawnEggs(2);
                    spawnTimer = new CountdownTimer(7, false, false, false);
                    spawnTimer.resume();
                }

                // Running out of time is a loss. The banner starts loss animation 2, and update
                // chains it to 3.
                if(levelTimer.finished) {
                    state = 5;
                    levelTimer.pause();
                    wafView.setAnimation(2, true, false, false);
                }

                //打开菜单
                if(canvas.softRightPressed) {
                    // Soft-right opens the pause menu. The bars restart their slide from offset
                    // 360, and the method returns so no movement key is handled in the same tick.
                    GameCanvas.musicPlayer.pause();
                    state = 3;

                    //停一停，时间！
                    levelTimer.pause();

                    spinAngle = 360;
                    menuIndex = 0;
                    menuChoice = 0;
                    canvas.resetKeys();
                    return;
                }

                //往下
                if(canvas.downKey) {
                    // Down moves one row by adding 9 and wraps to the top of the same column. For
                    // example, 68 + 9 = 77 becomes 77 % 72 = 5. Up wraps the same way: 3 - 9 = -6
                    // becomes 66.
                    cursorIndex += 9;
                    if(cursorIndex >= 72) {
                        cursorIndex %= 72;
                    }

                    canvas.resetKeys();
                } else if(canvas.upKey) {
                    cursorIndex -= 9;
                    if(cursorIndex < 0) {
                        cursorIndex += 72;
                    }

                    canvas.resetKeys();
                } else if(canvas.leftKey) {
                    // Left and right step through the linear index, so they wrap across rows. Left
                    // from 9 lands on 8, the end of the row above, and left from 0 lands on 71.
                    --cursorIndex;
                    if(cursorIndex < 0) {
                        cursorIndex = 71;
                    }

                    canvas.resetKeys();
                } else if(canvas.rightKey) {
                    ++cursorIndex;
                    if(cursorIndex >= 72) {
                        cursorIndex = 0;
                    }

                    canvas.resetKeys();
                } else if(canvas.fireKey) {
                    //选择或移动蛋
                    int cursorX = cursorIndex % 9;
                    // Fire either picks an egg (selectState 0) or, with an egg already held, moves
                    // it or switches the selection.
                    int cursorY = cursorIndex / 9;
                    switch(selectState) {
                        case 0:
                            if(isSelectable(cursorX, cursorY)) {
                                if(eggGrid[cursorX][cursorY].state != 2) {
                                    eggGrid[cursorX][cursorY].setState(2);
                                }

                                selectedCol = cursorX;
                                selectedRow = cursorY;
                                selectState = 1;
                                if(firstLevel && soundIndex == 1) {
                                    state = 9;
                                    soundIndex = 2;
                                    canvas.dialogue.setText(GameText.tutorialLines[soundIndex], true);
                                }
                            }
                            break;
                        case 1:
                            // Pressing fire on an empty cell asks PathFinder for a route from the
                            // held egg.
                            if(eggGrid[cursorX][cursorY] == null) {
                                targetCol = cursorX;
                                targetRow = cursorY;
                                int[][] selectPath = pathFinder.findPath(selectedCol, selectedRow, targetCol, targetRow);
                                // With no route the method returns at once; the selection stays as
                                // it was and the keys are not reset in this tick.
                                if(selectPath == null) return;

                                // The move creates a new sprite of the same type at the
                                // destination and gives it the path plus its origin. The grid is
                                // updated at once, so later path searches and spawns already see
                                // the target as occupied.
                                eggGrid[targetCol][targetRow] = new EggSprite(this, eggGrid[selectedCol][selectedRow].type, eggAnims[eggGrid[selectedCol][selectedRow].type], targetCol, targetRow);
                                eggGrid[targetCol][targetRow].setPath(selectPath, selectedCol, selectedRow);
                                eggGrid[selectedCol][selectedRow] = null;
                                if(firstLevel && soundIndex == 2) {
                                    state = 9;
                                    soundIndex = 3;
                                    canvas.dialogue.setText(GameText.tutorialLines[soundIndex], true);
                                }

                                selectState = 0;
                            } else if(cursorX != selectedCol || cursorY != selectedRow) {
                                if(isSelectable(cursorX, cursorY)) {
                                    eggGrid[selectedCol][selectedRow].setState(1);
                                    eggGrid[cursorX][cursorY].setState(2);
                                    selectedCol = cursorX;
                                    selectedRow = cursorY;
                                    selectState = 1;
                                }
                            }
                    }

                    canvas.resetKeys();
                }
                break;
            case 3:
                // Menu bars slide in by 50 per tick: 360, 310 … 10, then -40, which is clamped to
                // 0 after eight ticks. No menu input is read until the offset reaches 0.
                spinAngle -= 50;
                if(spinAngle <= 0) {
                    spinAngle = 0;
                }

                if(spinAngle == 0) {
                    // Exit confirmation: soft-right goes back to the list, while soft-left or fire
                    // switches to the ending screen.
                    if(menuChoice > 0 && menuChoice == 5) {
                        if(canvas.softRightPressed) {
                            menuChoice = 0;
                            canvas.resetKeys();
                        } else if(canvas.softLeftPressed || canvas.fireKey) {
                            showingEnding = true;
                            canvas.resetKeys();
                        }
                    } else if(menuChoice > 0) {
                        // Sub-pages take input only after the help panel animation has finished.
                        // Up/down arrows animate on page 3 and left/right arrows on page 2.
                        canvas.helpSprite.update(tick);
                        if(!canvas.helpSprite.playing) {
                            if(menuChoice == 3) {
                                canvas.arrowUp.update(tick);
                                canvas.arrowDown.update(tick);
                            }

                            if(menuChoice == 2) {
                                canvas.arrowLeft.update(tick);
                                canvas.arrowRight.update(tick);
                            }

                            if(canvas.softRightPressed) {
                                menuChoice = 0;
                            } else {
                                if(canvas.softLeftPressed || canvas.fireKey) {
                                    // Page 1 uses the same switchState(2, 0) call as the move to
                                    // the next level, here with levelIndex unchanged. Page 4 uses
                                    // switchState(1, 1), the same call used when leaving after a
                                    // loss.
                                    if(menuChoice == 1) {
                                        canvas.switchState(2, 0);
                                    } else if(menuChoice == 4) {
                                        canvas.switchState(1, 1);
                                    } else if(menuChoice == 5) {
                                        GameCanvas.running = false;
                                    }

                                    canvas.resetKeys();
                                    return;
                                }

                                // Without left or right the method returns without resetting keys.
                                // Left or right toggles sound only on page 2; on other pages they
                                // only clear the keys.
                                if(!canvas.leftKey && !canvas.rightKey) {
                                    return;
                                }

                                if(menuChoice == 2) {
                                    GameCanvas.soundOn = !GameCanvas.soundOn;
                                }
                            }

                            canvas.resetKeys();
                        }
                    } else {
                        // Up/down wrap through the five entries, so up from entry 0 lands on entry
                        // 4.
                        if(canvas.upKey) {
                            --menuIndex;
                            if(menuIndex < 0) {
                                menuIndex = 4;
                            }
                        } else if(canvas.downKey) {
                            ++menuIndex;
                            if(menuIndex >= 5) {
                                menuIndex = 0;
                            }
                        } else if(canvas.softLeftPressed || canvas.fireKey) {
                            switch(menuIndex) {
                                case 0:
                                    // Resume restarts music only when sound is on. A random track
                                    // is started if none is current; otherwise the paused track
                                    // resumes. Only levelTimer needs resuming, because spawnTimer
                                    // was never paused.
                                    if(GameCanvas.soundOn) {

                                        if(GameCanvas.musicPlayer.currentTrack == -1) {
                                            GameCanvas.musicPlayer.play(RandomUtil.nextInt(1, 5), -1);
                                        } else {
                                            GameCanvas.musicPlayer.resume();
                                        }
                                    }
                                    state = 2;
                                    levelTimer.resume();
                                    break;
                                case 1:
                                    menuChoice = 1;
                                    canvas.helpSprite.setAnimation(1, true, false, false);
                                    break;
                                case 2:
                                    menuChoice = 2;
                                    canvas.helpSprite.setAnimation(1, true, false, false);
                                    break;
                                case 3:
                                    menuChoice = 3;
                                    // The help page resets its scroll position before it opens,
                                    // and it uses help animation 0 where the other pages use 1.
                                    canvas.scrollY = 105;
                                    canvas.helpSprite.setAnimation(0, true, false, false);
                                    break;
                                case 4:
                                    menuChoice = 4;
                                    canvas.helpSprite.setAnimation(1, true, false, false);
                                    break;
                                case 5:
                                    menuChoice = 5;
                                    canvas.helpSprite.setAnimation(1, true, false, false);
                            }
                        }

                        canvas.resetKeys();
                    }
                }
                break;
            case 4:
                updateGrid(tick);
                wafView.update(tick);
                // The win banner plays animation 0 once, then switches to looping animation 1.
                if(wafView.currentAnimation == 0 && !wafView.playing) {
                    wafView.setAnimation(1, true, true, false);
                }

                // Soft-left leaves the win banner for the tally. The tally starts at the current
                // gold with both bonuses at 0.
                if(canvas.softLeftPressed) {
                    state = 6;
                    bonusPhase = 0;
                    levelBonus = 0;
                    timeBonus = 0;
                    totalScore = GameCanvas.gold;
                    scoreboardView.setAnimation(0, true, false, false);
                    canvas.resetKeys();
                }
                break;
            case 5:
                updateGrid(tick);
                wafView.update(tick);
                if(wafView.currentAnimation == 2 && !wafView.playing) {
                    // The loss banner plays animation 2 once, then loops animation 3.
                    wafView.setAnimation(3, true, true, false);
                }

                // After a loss, a score that qualifies for the table goes to name entry with blank
                // letters. Otherwise the screen switches away without saving progress.
                if(canvas.softLeftPressed) {
                    //进入成绩表屏幕
                    if(canvas.isNewHighScore(GameCanvas.gold)) {
                        state = 7;
                        nameLetters = new int[3];
                        digitCursor = 0;
                        scoreboardView.setAnimation(1, true, false, false);
                    } else {
                        canvas.switchState(1, 1);
                    }
                    canvas.resetKeys();
                }
                break;
            case 6:
                updateGrid(tick);
                scoreboardView.update(tick);
                if(!scoreboardView.playing) {
                    if(canvas.softLeftPressed) {
                        // The first soft-left after the intro jumps the tally to its final values;
                        // the second commits them.
                        if(bonusPhase < 3) {
                            //跳过积分动画
                            bonusPhase = 3;
                            levelBonus = (GameCanvas.levelIndex + 1) * 50;
                            timeBonus = levelTimer.remainingSeconds() * 10;
                            totalScore = GameCanvas.gold + (GameCanvas.levelIndex + 1) * 50 + levelTimer.remainingSeconds() * 10;
                            canvas.resetKeys();
                        } else {
                            //游戏点
                            GameCanvas.gold = totalScore;
                            // A new level is unlocked only when the level just won is the highest
                            // one unlocked, and only below 20. For example, levelIndex 4 with
                            // level 5 raises level to 6, while replaying levelIndex 1 with level 5
                            // leaves it at 5.
                            if(GameCanvas.level < 20 && GameCanvas.levelIndex + 1 == GameCanvas.level) {
                                GameCanvas.level++;
                            }

                            // levelIndex is advanced before saving, so the saved game resumes at
                            // the next level.
                            GameCanvas.levelIndex++;
                            //保存游戏
                            GameCanvas.writeRecordStore("caidan", canvas.serializeRecords());

                            // The level index is 0-based. After the 20th level it is set
                            // back to 19, so the saved game never points past the last level file.
                            if(GameCanvas.levelIndex < 20) {
                                //进入下一关
                                canvas.switchState(2, 0);
                            } else if(canvas.isNewHighScore(GameCanvas.gold)) {
                                //排行榜
                                state = 7;
                                nameLetters = new int[3];
                                digitCursor = 0;
                                scoreboardView.setAnimation(1, true, false, false);
                            } else {
                                //20为最大值
                                GameCanvas.levelIndex = 19;
                                // After the last level, when the score does not qualify for the
                                // table, this branch leaves with levelIndex back at 19.
                                canvas.switchState(1, 1);
                            }

                            canvas.resetKeys();
                        }
                    }
                }
                break;
            case 7:
                updateGrid(tick);
                scoreboardView.update(tick);
                if(!scoreboardView.playing) {
                    if(canvas.softLeftPressed) {
                        // A record is the three letter indices followed by the score, the same
                        // four-int layout that the table in state 8 reads.
                        int[] recordArray = new int[]{nameLetters[0], nameLetters[1], nameLetters[2], GameCanvas.gold};
                        canvas.addRecord(recordArray);
                        //保存游戏
                        GameCanvas.writeRecordStore("caidan", canvas.serializeRecords());
                        state = 8;
                        canvas.helpSprite.setAnimation(0, true, false, false);
                        canvas.resetKeys();
                    }

                    // Each arrow handles one action per tick and returns. Left/right wrap the
                    // cursor over 0..2.
                    if(canvas.leftKey) {
                        --digitCursor;
                        if(digitCursor < 0) {
                            digitCursor = 2;
                        }

                        canvas.resetKeys();
                        return;
                    }

                    if(canvas.rightKey) {
                        ++digitCursor;
                        if(digitCursor > 2) {
                            digitCursor = 0;
                        }

                        canvas.resetKeys();
                        return;
                    }

                    // Up/down cycle the current letter through 0..25. Up from 0 gives 25 and down
                    // from 25 gives 0.
                    if(canvas.upKey) {
                        --nameLetters[digitCursor];
                        if(nameLetters[digitCursor] < 0) {
                            nameLetters[digitCursor] = 25;
                        }

                        canvas.resetKeys();
                        return;
                    }

                    if(canvas.downKey) {
                        ++nameLetters[digitCursor];
                        if(nameLetters[digitCursor] > 25) {
                            nameLetters[digitCursor] = 0;
                        }

                        canvas.resetKeys();
                        return;
                    }
                }
                break;
            case 8:
                canvas.helpSprite.update(tick);
                // Leaving the table after a loss (levelIndex below 20) resets level, index, gold
                // and the other counters, then saves. After finishing all levels, only the index
                // is set back to 19 before saving.
                if(!canvas.helpSprite.playing && canvas.softRightPressed) {
                    if(GameCanvas.levelIndex < 20) {
                        GameCanvas.level = 1;
                        GameCanvas.levelIndex = 0;
                        GameCanvas.gold = 0;
                        GameCanvas.stageCount = 0;
                        GameCanvas.bonus = 0;
                        GameCanvas.penalty = 0;
                        GameCanvas.writeRecordStore("caidan", canvas.serializeRecords());
                        canvas.switchState(1, 1);
                    } else {
                        GameCanvas.levelIndex = 19;
                        GameCanvas.writeRecordStore("caidan", canvas.serializeRecords());
                        canvas.switchState(1, 1);
                    }
                }
                break;
            case 9:
                updateGrid(tick);
                bobView.update(tick);
                canvas.dialogue.update(tick);
                if(canvas.dialogue.finished) {
                    if(soundIndex == 0) {
                        soundIndex = 1;
                        canvas.dialogue.setText(GameText.tutorialLines[soundIndex], false);
                    } else if(soundIndex == 3) {
                        soundIndex = 4;
                        canvas.dialogue.setText(GameText.tutorialLines[soundIndex], false);
                    } else if(soundIndex == 4) {
                        soundIndex = 6;
                        canvas.dialogue.setText(GameText.tutorialLines[soundIndex], false);
                    } else if(soundIndex == 5) {
                        soundIndex = 6;
                        canvas.dialogue.setText(GameText.tutorialLines[soundIndex], false);
                    } else {
                        state = 2;
                    }
                }
        }

    }

    /**
     * Returns true only for an in-range, non-empty cell whose egg is in state 1 or 2. Out-of-range
     * coordinates return false before eggGrid is indexed.
     */
    private boolean isSelectable(int col, int row) {
        if(col >= 0 && col < 9 && row >= 0 && row < 8) {
            if(eggGrid[col][row] != null) {
                if(eggGrid[col][row].state == 2 || eggGrid[col][row].state == 1) {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    /**
     * Draws the frame, background, gold and remaining count, the bobbing decorations, and the time
     * bar. The late-time warning check also sits here.
     */
    private void paintHud(Graphics2 g) {
        try {
            g.drawImage(frameImage, 0, 0, 20);
            g.drawImage(backgroundImage, 0, 0, 20);
            g.drawText(GameCanvas.gold + "", 180 - 15, 15, 17, canvas.numGreenImage);
            g.drawText(GameCanvas.remainingCount + "", 37 * 2, 314, 17, canvas.numOrangeImage);
            // One bob step every six calls, over a range of 0..6 in each direction, gives a full
            // up-and-down cycle of 12 steps, which is 72 calls.
            ++frameCounter;

            //HUD上下浮动
            if(frameCounter % 6 == 0) {
                if(offsetDescending) {
                    --hudOffset;
                } else {
                    ++hudOffset;
                }

                if(hudOffset >= 6) {
                    offsetDescending = true;
                    hudOffset = 6;
                }

                if(hudOffset <= 0) {
                    offsetDescending = false;
                    hudOffset = 0;
                }
            }

            // i selects the warning image set. With integer division, a limit of 106 gives 8500 /
            // 106 = 80 at 85 elapsed (no warning) and 81 at 86. Because this runs in paint, it can
            // switch to state 9 from any state whose render calls paintHud.
            int i = 0;
            //时间超过80%时提示
            if(levelTimer.elapsedSeconds() * 100 / levelTimer.totalSeconds > 80) {
                i = 3;
                if(!warningShown) {
                    warningShown = true;
                    state = 9;
                    soundIndex = 7;
                    canvas.dialogue.setText(GameText.tutorialLines[soundIndex], true);
                }
            }

            g.drawImage(hudImages[(2 + i)], 29, 227 + hudOffset, 20);
            // The bar has one 2-pixel segment per 1/80 of the limit, stacked upward from y 228.
            // For example, 53 elapsed of 106 gives 40 segments, so the cap is drawn at y 148.
            int j = levelTimer.elapsedSeconds() * 80 / levelTimer.totalSeconds;

            int i2;
            for(i2 = 0; i2 < j; ++i2) {
                g.drawImage(hudImages[(3 + i)], 29, 228 - i2 * 2 + hudOffset, 36);
            }

            g.drawImage(hudImages[(4 + i)], 29, 228 - j * 2 + hudOffset, 6);
            g.drawImage(hudImages[0], 26, 37 + hudOffset, 20);
            g.drawImage(hudImages[1], 24, 112 + hudOffset, 20);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws each egg at its cell origin, then the cursor. Exceptions are printed and the frame
     * continues.
     */
    private void paintGrid(Graphics2 g) {
        try {
            for(int i = 0; i < 72; ++i) {
                int x = i % 9;
                int y = i / 9;
                if(eggGrid[x][y] != null) {
                    // A cell sits at x 110 + 23 * col and y 61 + 29 * row, and an egg is drawn 11
                    // and 26 pixels further on. Column 2, row 3 therefore puts the egg at (167,
                    // 174).
                    eggGrid[x][y].render(g, 110 + x * 23 + 1 + 10, 61 + y * 29 + 2 + 24);
                }
            }

            int x = cursorIndex % 9;
            int y = cursorIndex / 9;
            // The cursor is drawn one pixel above and left of the cell origin, so column 2, row 3
            // gives (155, 147).
            eggSelectView.draw(g, 110 + x * 23 - 1, 61 + y * 29 - 1, false, false);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts null cells among all 72. spawnEggs uses it to decide on a loss and to cap how many
     * eggs to drop.
     */
    private int countEmptyCells() {
        int count = 0;

        for(int index = 0; index < 72; ++index) {
            if(eggGrid[index % 9][index / 9] == null) {
                ++count;
            }
        }

        return count;
    }

    private void spawnEggs(int count) {
        int emptyCount = countEmptyCells();
        // A full board at spawn time is a loss, handled the same way as running out of time.
        if(emptyCount == 0) {
            state = 5;
            levelTimer.pause();
            wafView.setAnimation(2, true, false, false);
            return;
        }

        // Capping count at the number of empty cells guarantees that the random search below
        // always has a free cell to find. For example, with one empty cell, a request for 2 drops
        // 1.
        if(emptyCount < count) {
            count = emptyCount;
        }

        int newCount = 0;
        int index = -1;

        while(newCount < count) {
            // Random cell indices are redrawn until one lands on an empty cell.
            while(index == -1) {
                int newIndex = RandomUtil.nextInt(0, 71);
                int col = newIndex % 9;
                int row = newIndex / 9;
                if(eggGrid[col][row] == null) {
                    index = newIndex;
                }
            }

            if(index != -1) {
                int col = index % 9;
                int row = index / 9;
                // The egg type picks the matching entry of eggAnims, which holds eight entries.
                int eggType = RandomUtil.nextInt(0, 7);
                eggGrid[col][row] = new EggSprite(this, eggType, eggAnims[eggType], col, row);
                index = -1;
                ++newCount;
            }
        }

    }

    /**
     * Loads assets one group per call so the loading screen keeps animating. Each case fires on a
     * single tickCount value, and ticks without a case only advance the counter.
     */
    private void loadStep(int tick) {
        ++tickCount;

        switch(tickCount) {
            case 2:
                backgroundImage = new SpriteImage("/ui.png");
                break;
            case 3:
                frameImage = new SpriteImage("/gb" + RandomUtil.nextInt(0, 4) + ".png");
                break;
            case 4:
                warningShown = false;
                offsetDescending = false;
                hudOffset = 0;
                break;
            case 6:
                eggImages = new SpriteImage[8];

                for(int i1 = 0; i1 < 8; ++i1) {
                    eggImages[i1] = new SpriteImage("/gegg" + i1 + ".png");
                }
                break;
            case 14:
                eggAnims = new AdLoader[8];

                for(int i1 = 0; i1 < 8; ++i1) {
                    eggAnims[i1] = new AdLoader();
                    // All eight egg animations read the same data file and differ only in the
                    // image passed in. For this reason eggImages must be loaded at tick 6, before
                    // this step.
                    eggAnims[i1].load("/geggdata.ad", new SpriteImage[]{eggImages[i1]});
                }
                break;
            case 22:
                // The grid is rebuilt empty here, before PathFinder at tick 23 and loadLevel at
                // tick 59 both use it.
                eggGrid = new EggSprite[9][8];

                for(int i1 = 0; i1 < 72; ++i1) {
                    eggGrid[i1 % 9][i1 / 9] = null;
                }
                break;
            case 23:
                pathFinder = new PathFinder();
                pathFinder.init(this, 8, 9);
                break;
            case 24:
                horizontalMatches = new Vector(7);
                verticalMatches = new Vector(8);
                diagonalMatches = new Vector(7);
                antiDiagonalMatches = new Vector(7);
                break;
            case 25:
                new SpriteImage("/xiaoshuzi.png");
                break;
            case 26:
                hudImages = new SpriteImage[8];

                for(int i1 = 0; i1 < 8; ++i1) {
                    hudImages[i1] = new SpriteImage("/tb" + i1 + ".png");
                }
                break;
            case 34:
                // Level size grows with levelIndex. Index 0 gives (4 + 0) << 1 = 8 and a limit of
                // 7 * 8 + 50 = 106; index 3 gives 20 and 190.
                GameCanvas.remainingCount = (4 + GameCanvas.levelIndex * 2) << 1;
                GameCanvas.timeLimit = 7 * GameCanvas.remainingCount + 50;
                levelTimer = new CountdownTimer(GameCanvas.timeLimit, true, false, false);
                spawnTimer = new CountdownTimer(7, false, false, false);
                break;
            case 35:
                readyAnim = new AdLoader();
                readyAnim.load("/readygo.ad", null);
                break;
            case 36:
                readyView = new AnimView(readyAnim);
                readyView.setAnimation(0, true, false, false);
                break;
            case 37:
                spinAngle = 360;
                break;
            case 38:
                menuIcons = new SpriteImage[5];

                for(int i1 = 0; i1 < 5; ++i1) {
                    menuIcons[i1] = new SpriteImage("/pmi" + i1 + ".png");
                }
                break;
            case 42:
                menuBar = new SpriteImage("/menu_1.png");
                break;
            case 43:
                selectEggImages = new SpriteImage[5];

                for(int i1 = 0; i1 < 5; ++i1) {
                    selectEggImages[i1] = new SpriteImage("/pegg" + i1 + ".png");
                }
                break;
            case 49:
                menuIndex = 0;
                finalImage = new SpriteImage("/last.png");
                break;
            case 50:
                eggAppearAnim = new AdLoader();
                eggAppearAnim.load("/eggappear.ad", null);
                break;
            case 51:
                wafAnim = new AdLoader();
                wafAnim.load("/waf.ad", null);
                break;
            case 52:
                wafView = new AnimView(wafAnim);
                break;
            case 53:
                eggDisappearAnim = new AdLoader();
                eggDisappearAnim.load("/geggdis.ad", null);
                break;
            case 54:
                eggSelectAnim = new AdLoader();
                eggSelectAnim.load("/eggselect.ad", null);
                break;
            case 55:
                eggSelectView = new AnimView(eggSelectAnim);
                eggSelectView.setAnimation(0, true, true, false);
                break;
            case 56:
                scoreboardAnim = new AdLoader();
                scoreboardAnim.load("/scoreboard.ad", null);
                break;
            case 57:
                scoreboardView = new AnimView(scoreboardAnim);
                scoreboardView.setAnimation(0, true, false, false);
                break;
            case 58:
                highScoreBadge = new SpriteImage("/gaofenguangbiao.png");
                break;
            case 59:
                // Reads the level layout for levelIndex + 1, so index 0 reads /lev1.mdb. It needs
                // eggAnims and eggGrid from earlier ticks.
                loadLevel(new DataInputStream(this.getClass().getResourceAsStream("/lev" + (GameCanvas.levelIndex + 1) + ".mdb")));
                break;
            case 61:
                new AnimView(eggDisappearAnim);
                break;
            case 62:
                firstLevel = GameCanvas.levelIndex == 0 && GameCanvas.level == 1;
                soundIndex = 0;
                break;
            case 63:
                bobAnim = new AdLoader();
                bobAnim.load("/bob.ad", null);
                break;
            case 64:
                bobView = new AnimView(bobAnim);
                bobView.setAnimation(0, true, true, false);
        }

        canvas.loadingScreen.update(tick);
        // Play is gated on the tick count, not on the load steps, so the ready stage starts after
        // tick 210. tickCount goes back to 0 there because render and later states reuse it.
        if(tickCount > 210) {
            tickCount = 0;
            GameCanvas.musicPlayer.play(RandomUtil.nextInt(1, 5), -1);
            state = 1;
        }

    }

    /**
     * Draws the dimmed backdrop, the five sliding bars, the highlight, and any open sub-page.
     * Exceptions are swallowed without printing.
     */
    private void paintMenu(Graphics2 g) {
        try {
            g.fillTranslucentRect(0, 0, 360, 360, -1090519040);
            // The five bars are centred vertically. For example, a bar height of 40 gives a top y
            // of (360 - 200) / 2 = 80.
            int y = (360 - menuBar.height * 5) / 2;

            for(int i = 0; i < 5; ++i) {
                // Rows alternate the sign of the slide offset, so neighbouring bars come in from
                // opposite sides and meet at x 180 when the offset reaches 0.
                int startX = RandomUtil.isEven(i) ? spinAngle : -spinAngle;
                g.drawImage(menuBar, 180 + startX, y + i * menuBar.height, 17);
                g.drawImage(menuIcons[i], 180 + startX - menuBar.width / 2 + 34, y + i * menuBar.height + 4, 20);
            }

            if(spinAngle == 0) {
                g.drawImage(selectEggImages[menuIndex], 180 - menuBar.width / 2 + 9, y + menuIndex * menuBar.height + 4, 20);
            }

            // Sub-pages draw only after the bars have settled. Page 5 replaces everything with an
            // exit prompt.
            if(spinAngle == 0 && menuChoice > 0) {
                if(menuChoice == 5) {
                    g.fillRect(0, 0, 0, 360, 360);
                    g.setColor(0xffffff);
                    g.drawString("是否退出游戏？", 180, 360 / 2 - 2, 17 | 16);
                    canvas.drawArrowButtons(g, 2, 3, 0);
                } else {
                    canvas.helpSprite.draw(g, 180, 180, false, false);
                    // The page content waits until the help panel animation has finished, matching
                    // the input gate in update.
                    if(canvas.helpSprite.playing) {
                        return;
                    }

                    if(menuChoice == 3) {
                        canvas.drawScrollingTip(g);
                        canvas.arrowUp.draw(g, 185, 100, false, false);
                        canvas.arrowDown.draw(g, 185, 300, false, false);
                        g.restoreClip();
                        g.drawImage(canvas.markImages[2], 180, 45, 17);
                        canvas.drawArrowButtons(g, -1, 3, 1);
                    } else if(menuChoice == 2) {
                        g.drawImage(canvas.markImages[0], 180, 82, 17);
                        if(GameCanvas.soundOn) {
                            g.drawImage(canvas.pageImages[0], 180, 160, 17);
                        } else {
                            g.drawImage(canvas.pageImages[1], 180, 160, 17);
                        }

                        canvas.arrowLeft.draw(g, 180 - canvas.pageImages[0].width / 2 - 5, 160 + canvas.pageImages[0].height / 2, false, false);
                        canvas.arrowRight.draw(g, 180 + canvas.pageImages[0].width / 2 + 5, 160 + canvas.pageImages[0].height / 2, false, false);
                        canvas.drawArrowButtons(g, -1, 3, 2);
                    } else {
                        g.drawImage(canvas.markImages[5], 180, 82, 17);
                        if(menuChoice == 1) {
                            // Pages 1 and 4 show prompt texts 4 and 3 in the same text box.
                            canvas.textRenderer.draw(g, GameText.promptTexts[4], 98, 130, 170, 104, 3, 0, -1);
                        } else if(menuChoice == 4) {
                            canvas.textRenderer.draw(g, GameText.promptTexts[3], 98, 130, 170, 104, 3, 0, -1);
                        } else if(menuChoice == 5) {
                            canvas.textRenderer.draw(g, GameText.promptTexts[0], 98, 130, 170, 104, 3, 0, -1);
                        }

                        canvas.drawArrowButtons(g, 2, 3, 2);
                    }
                }
            }

        } catch(Exception e) {
        }
    }

    /**
     * The stream starts with two header bytes that are skipped, followed by 56 cell bytes.
     */
    private void loadLevel(DataInputStream stream) {
        try {
            stream.readByte();
            stream.readByte();

            for(int i = 0; i < 56; ++i) {
                byte b = stream.readByte();
                if(b != -1) {
                    // Each byte is an egg type, or -1 for an empty cell. Byte i goes to column i %
                    // 7 + 1 and row i / 7, so only columns 1 to 7 are filled and the edge columns
                    // start empty. For example, byte 15 lands at column 2, row 2.
                    eggGrid[i % 7 + 1][i / 7] = new EggSprite(this, b, eggAnims[b], i % 7 + 1, i / 7);
                    eggGrid[i % 7 + 1][i / 7].setState(1);
                }
            }
            stream.close();

        } catch(Exception e) {
            // Any read or index error ends loading, and the cells placed so far remain.
            return;
        }
    }

    /**
     * Called with the number of eggs removed. Each egg adds 20 gold, while remainingCount only drops
     * by amount/2 using integer division. For example, 5 eggs add 100 gold but lower the remaining
     * count by 2. Reaching zero clamps the count, stops the timer and enters the win state 4.
     */
    public final void scoreClearedEggs(int amount) {
        addScore(amount);

        GameCanvas.remainingCount -= amount / 2;
        if(GameCanvas.remainingCount <= 0) {
            GameCanvas.remainingCount = 0;
            wafView.setAnimation(0, true, false, false);
            levelTimer.pause();
            state = 4;
        }

    }

    private void addScore(int amount) {
        // Each removed egg is worth 20 gold, so 4 eggs add 80.
        int gold = amount * 20;

        GameCanvas.gold += gold;
    }

    /**
     * Collects runs of four or more eggs that match the type at (x, y) along its row, column,
     * diagonal and anti-diagonal. Each line's run goes into its own vector.
     */
    public final void collectMatches(int x, int y) {
        // With an empty cell the method returns before clearing, so the vectors keep the previous
        // call's results.
        if(eggGrid[x][y] == null) return;
        horizontalMatches.removeAllElements();
        verticalMatches.removeAllElements();
        diagonalMatches.removeAllElements();
        antiDiagonalMatches.removeAllElements();
        int eggType = eggGrid[x][y].type;
        int index = 0;
        // A run grows while cells match. A break flushes the run into the result when it has at
        // least 4 cells. Any such run along the line is collected, not only the one through (x,
        // y).
        Vector currentRun = new Vector();

        while(true) {
            while(index < 9) {
                int size;
                int index2;
                if(eggGrid[index][y] != null && eggGrid[index][y].type == eggType) {
                    currentRun.addElement(eggGrid[index][y]);
                } else {
                    size = currentRun.size();
                    if(size >= 4) {
                        for(index2 = 0; index2 < size; ++index2) {
                            horizontalMatches.addElement(currentRun.elementAt(index2));
                        }
                    }

                    currentRun.removeAllElements();
                }

                ++index;
                // The run is flushed again after the last cell, because a run touching the edge
                // never meets a breaking cell.
                if(index >= 9) {
                    size = currentRun.size();
                    if(size >= 4) {
                        for(index2 = 0; index2 < size; ++index2) {
                            horizontalMatches.addElement(currentRun.elementAt(index2));
                        }
                    }

                    currentRun.removeAllElements();
                }
            }

            // The column scan runs over rows 0 to 7 at x. The enclosing loops each run once, and
            // the return after the anti-diagonal ends the method.
            index = 0;
            currentRun = new Vector();

            while(true) {
                while(index < 8) {
                    int size;
                    int index2;
                    if(eggGrid[x][index] != null && eggGrid[x][index].type == eggType) {
                        currentRun.addElement(eggGrid[x][index]);
                    } else {
                        size = currentRun.size();
                        if(size >= 4) {
                            for(index2 = 0; index2 < size; ++index2) {
                                verticalMatches.addElement(currentRun.elementAt(index2));
                            }
                        }

                        currentRun.removeAllElements();
                    }

                    ++index;
                    if(index >= 8) {
                        size = currentRun.size();
                        if(size >= 4) {
                            for(index2 = 0; index2 < size; ++index2) {
                                verticalMatches.addElement(currentRun.elementAt(index2));
                            }
                        }

                        currentRun.removeAllElements();
                    }
                }

                // Stepping back by min(x, y) finds where the down-right diagonal starts. For x 3,
                // y 5 it steps back 3 to (0, 2).
                int indexToEdge = x > y ? y : x;
                int startX = x - indexToEdge;
                int startY = y - indexToEdge;
                // Forward reach is min(8-x, 7-y), bounded by the right column (8) or the bottom
                // row (7). For x=3, y=5 that is min(5,2)=2, so endX=5 and the length is 5-0+1=6
                // cells.
                indexToEdge = 8 - x > 7 - y ? 7 - y : 8 - x;
                int endX = x + indexToEdge;
                int length = endX - startX + 1;
                index = 0;
                currentRun = new Vector();

                int size;
                int index2;
                while(index < length) {
                    if(eggGrid[startX + index][startY + index] != null && eggGrid[startX + index][startY + index].type == eggType) {
                        currentRun.addElement(eggGrid[startX + index][startY + index]);
                    } else {
                        size = currentRun.size();
                        if(size >= 4) {
                            for(index2 = 0; index2 < size; ++index2) {
                                diagonalMatches.addElement(currentRun.elementAt(index2));
                            }
                        }

                        currentRun.removeAllElements();
                    }

                    ++index;
                    if(index >= length) {
                        size = currentRun.size();
                        if(size >= 4) {
                            for(index2 = 0; index2 < size; ++index2) {
                                diagonalMatches.addElement(currentRun.elementAt(index2));
                            }
                        }

                        currentRun.removeAllElements();
                    }
                }

                // The anti-diagonal runs with x rising and y falling. It steps back by min(x, 7 -
                // y) and forward by min(y, 8 - x). For x 3, y 5 that gives a start at (1, 7), an
                // end at x 8, and 8 cells, with (3, 5) third.
                indexToEdge = x > 7 - y ? 7 - y : x;
                int startX2 = x - indexToEdge;
                int startY2 = y + indexToEdge;
                indexToEdge = y > 8 - x ? 8 - x : y;
                int endX2 = x + indexToEdge;
                int length2 = endX2 - startX2 + 1;
                index = 0;
                currentRun = new Vector();

                while(index < length2) {
                    if(eggGrid[startX2 + index][startY2 - index] != null && eggGrid[startX2 + index][startY2 - index].type == eggType) {
                        currentRun.addElement(eggGrid[startX2 + index][startY2 - index]);
                    } else {
                        size = currentRun.size();
                        if(size >= 4) {
                            for(index2 = 0; index2 < size; ++index2) {
                                antiDiagonalMatches.addElement(currentRun.elementAt(index2));
                            }
                        }

                        currentRun.removeAllElements();
                    }

                    ++index;
                    if(index >= length2) {
                        size = currentRun.size();
                        if(size >= 4) {
                            for(index2 = 0; index2 < size; ++index2) {
                                antiDiagonalMatches.addElement(currentRun.elementAt(index2));
                            }
                        }

                        currentRun.removeAllElements();
                    }
                }

                // Only this return leaves the method, once all four lines have been scanned.
                return;
            }
        }
    }
}
