/*
 * Runs the game's front end as a state machine on the inherited state field. render itself moves
 * through a timed logo splash (0) and a cover image (10) into loading (1). During loading, update
 * calls loadStep, which creates images and animations on fixed ticks; startMenu then opens the
 * main menu (3). The menu plays a staged eye intro, fades, slides six buttons in and then takes
 * keys, opening settings, records, two scrolling pages, an exit prompt or the level map (2).
 * update advances timers and reads keys while render draws the result, and both read resources
 * that only exist once their loading tick has passed.
 */
package unnamed;

/**
 * Title/menu screen with level select, help system, records, and settings.
 */
public final class MenuScreen extends BaseScreen {

    /**
     * Index of the highlighted menu row, 0 to 5; update wraps it at both ends and
     * renderMenuButtons draws the select bar on that row once the buttons have stopped sliding.
     */
    private int cursor = 0;
    /**
     * Open sub-screen: -1 means none and the cursor is live; 0 is settings, 1 records, 2 and 3 the
     * two scrolling pages, 4 the exit prompt. render and update both return early for any other
     * value.
     */
    private int option = -1;

    /**
     * Select bar animation, loaded on loading tick 190; it marks the highlighted menu row and the
     * chosen settings row.
     */
    private AdLoader selectBarData = null;
    private AnimView selectBarPlayer = null;
    /**
     * Intro step of the main menu: 0 to 3 are timed eye stages, 4 the fade, 5 the button slide and
     * 6 the interactive menu; startMenu sets it back to 0.
     */
    private int stage = 0;
    /**
     * Wall-clock milliseconds at which the current intro stage or background frame began; it is
     * compared with System.currentTimeMillis, not with the dt given to update.
     */
    private long lastTime = 0;
    /**
     * Index into beFrames, stepped every 200 ms and wrapped at 8, so the background loop lasts 1.6
     * s.
     */
    private int frame = 0;
    private SpriteImage[] beFrames = null;
    private SpriteImage[] menuIcons = null;
    private SpriteImage[] menuButtons = null;
    private SpriteImage logo = null;
    private SpriteImage[] eggImages = null;
    /**
     * Horizontal distance of the menu buttons from their resting x of 180; startMenu sets it to
     * 360 and stage 5 takes 30 off per update, so the buttons arrive after 12 updates, and only
     * then are icons and the select bar drawn.
     */
    private int slideOffset = 120;

    /**
     * Eye animation data, loaded on tick 42 and wrapped into eyePlayers on tick 52; index i is
     * always drawn at eyePositions[i].
     */
    private AdLoader[] eyeAnims = null;
    private AnimView[] eyePlayers = null;

    // cat eye positions
    private static final int[][] eyePositions = {
            {110, 123},  // eye0
            {73, 254},   // eye1
            {246, 283},  // eye2
            {239, 154},  // eye3
            {79, 31}     // eye4
    };
    // egg positions
    private static final int[][] eggPositions = {
            {106, 115},
            {57, 232},
            {229, 251},
            {238, 120}
    };

    /**
     * Animation drawn under every level number on the map; its data loads on tick 80 and the
     * player is built from it on tick 82.
     */
    private AdLoader levelSelectData = null;
    private AnimView levelSelectPlayer = null;
    /**
     * Map background, drawn at (-scrollX, -scrollY) so the camera offset moves it; loaded on tick
     * 84.
     */
    private SpriteImage levelBackground = null;
    /**
     * Three images per level, replaced on tick 88 by files b(3i) to b(3i+2) and handed to that
     * level's bubble on tick 150; for level index 4 these are b12, b13 and b14.
     */
    private SpriteImage[][] levelImages = new SpriteImage[20][3];

    /**
     * One bubble animation per level, all loaded from the same data file but each given its own
     * level's images; all 20 are updated but only the selected one is drawn.
     */
    private AdLoader[] bubbleData = new AdLoader[20];
    private AnimView[] bubblePlayers = new AnimView[20];
    /**
     * Map camera offset, held by centerCamera within 0 to 600 horizontally and 0 to 280 vertically
     * and taken off every map coordinate when drawing.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    // World map positions for level bubbles
    public static final int[][] levelPositions = {
            {474,277},{587,327},{519,414},{370,506},{279,453},
            {212,388},{571,227},{704,240},{680,326},{615,441},
            {493,541},{279,586},{162,518},{230,291},{668,160},
            {825,175},{836,277},{775,377},{750,472},{645,553}
    };

    /**
     * xgtImage (tick 200) is drawn at the top centre of the map; lockImage (tick 195) covers each
     * level whose index is not below GameCanvas.level.
     */
    private SpriteImage xgtImage = null;
    private SpriteImage lockImage = null;

    /**
     * Both splash images are loaded in the constructor because states 0 and 10 are drawn before
     * loading runs; each is set to null when its splash ends.
     */
    public SpriteImage splashLogo = null;
    public SpriteImage coverImage = null;

    /**
     * Settings row under the select bar: 0 is the sound switch, 1 the records reset; up or down
     * flips it with XOR.
     */
    private int optionToggle = 0;
    /**
     * True while the settings screen asks to confirm a records reset.
     */
    private boolean inSubMenu = false;
    /**
     * True while the message shown after a reset is up; soft-right is ignored then and only fire
     * or soft-left dismisses it.
     */
    private boolean showingMessage = false;
    /**
     * Render-call counter shared by both splash states and never reset, so state 0 ends at 100
     * calls and state 10 at 200, showing the cover for calls 101 to 200.
     */
    public int animTicks = 0;

    public MenuScreen(GameCanvas canvas, int state) {
        super(canvas, state);
        splashLogo = new SpriteImage("/logo30.png");
        coverImage = new SpriteImage("/fengmian.png");
    }

    public final void enter() {
        // Takes whatever state the base class has placed in nextState.
        state = nextState;
    }

    public final void pause() {
        // Music stops on pause and keys are reset so a press from before the pause is not acted on
        // after it.
        if (GameCanvas.musicPlayer != null) {
            GameCanvas.musicPlayer.stop();
        }
        canvas.resetKeys();
    }

    public final void resume() {
        // Music is resumed only outside loading and, in the main menu, only from stage 5 on;
        // before that the fade at stage 4 starts the music itself when it ends.
        if (GameCanvas.musicPlayer != null && state != 1) {
            if (state == 3 && stage < 5) {
                canvas.resetKeys();
                return;
            }
            // A resume also honours the sound switch from the settings screen.
            if (GameCanvas.soundOn) {
                GameCanvas.musicPlayer.play(GameCanvas.musicId, -1);
            }
        }
        canvas.resetKeys();
    }

    public final void exit() {
        // Drops the menu and map references before ResourceReset.reset; states 2 and 3 read these
        // arrays, so they need the loading state to run again before they are drawn or updated.
        beFrames = null;
        logo = null;
        xgtImage = null;
        menuButtons = null;
        menuIcons = null;
        eyeAnims = null;
        eyePlayers = null;
        eggImages = null;
        levelSelectData = null;
        levelSelectPlayer = null;
        levelImages = null;
        levelBackground = null;
        bubbleData = null;
        bubblePlayers = null;
        selectBarData = null;
        selectBarPlayer = null;
        ResourceReset.reset();
    }

    public final void render(Graphics2 g) {
        // While the app's dialog is up, which starting a game sets when Progress.sentCount is
        // below 2, it is drawn in place of this screen.
        if (canvas.app.main.showingDialog) {
            canvas.app.main.drawScreen(g);
            return;
        }
        try {
            switch (state) {
                case 0: // splash screen
                    g.fillRect(0xFFFFFF, 0, 0, 360, 360);
                    g.drawImage(splashLogo, 180, 120, 0x11);
                    animTicks++;
                    // On exactly the 100th call the splash gives way to the cover and its logo is
                    // released.
                    if (animTicks == 100) {
                        state = 10;
                        splashLogo = null;
                        ResourceReset.reset();
                        return;
                    }
                    return;

                case 1: // loading
                    // The loading screen gets tickCount so its progress follows loadStep, which
                    // finishes after tick 210.
                    canvas.drawMenuBack(g);
                    canvas.loadingScreen.render(g, tickCount);
                    return;

                case 2: // level select
                    renderLevelSelect(g);
                    return;

                case 3: // menu main
                    // Clear to black during cat eye animation
                    g.fillRect(0x000000, 0, 0, 360, 360);

                    // --- Cat eye animation stages 0-3 ---
                    if (stage == 0) {
                        // Each intro stage draws over a black frame exactly the eyes that update
                        // advances in that stage, so stage and drawn set must change together.
                        eyePlayers[0].draw(g, eyePositions[0][0], eyePositions[0][1], false, false);
                        return;
                    } else if (stage == 1) {
                        eyePlayers[2].draw(g, eyePositions[2][0], eyePositions[2][1], false, false);
                        eyePlayers[3].draw(g, eyePositions[3][0], eyePositions[3][1], false, false);
                        return;
                    } else if (stage == 2) {
                        eyePlayers[1].draw(g, eyePositions[1][0], eyePositions[1][1], false, false);
                        eyePlayers[3].draw(g, eyePositions[3][0], eyePositions[3][1], false, false);
                        eyePlayers[4].draw(g, eyePositions[4][0], eyePositions[4][1], false, false);
                        return;
                    } else if (stage == 3) {
                        eyePlayers[0].draw(g, eyePositions[0][0], eyePositions[0][1], false, false);
                        eyePlayers[2].draw(g, eyePositions[2][0], eyePositions[2][1], false, false);
                        eyePlayers[1].draw(g, eyePositions[1][0], eyePositions[1][1], false, false);
                        eyePlayers[3].draw(g, eyePositions[3][0], eyePositions[3][1], false, false);
                        eyePlayers[4].draw(g, eyePositions[4][0], eyePositions[4][1], false, false);
                        return;
                    } else {
                        // --- Full menu rendering ---
                        renderLogo(g);
                        // During the fade at stage 4 the eyes are drawn again under a full-screen
                        // clip in place of the buttons; from stage 5 on the buttons are drawn,
                        // still sliding until stage 6.
                        if (stage == 4) {
                            g.setClip(0, 0, 360, 360);
                            for (int i = 0; i < 5; i++) {
                                eyePlayers[i].draw(g, eyePositions[i][0], eyePositions[i][1], false, false);
                            }
                        } else {
                            renderMenuButtons(g);
                        }

                        // --- Sub-screen states ---
                        if (option != 2 && option != 3 && option != 1 && option != 0 && option != 4) {
                            return;
                        }

                        // The exit prompt fills the screen and does not wait for helpSprite;
                        // update also skips helpSprite for this option.
                        if (option == 4) {
                            // Exit dialog
                            g.fillRect(0x000000, 0, 0, 360, 360);
                            g.setColor(0xFFFFFF);
                            g.drawString("是否退出游戏", 180, 178, 0x21);
                            canvas.drawArrowButtons(g, 2, 3, 0);
                            break;
                        }

                        // The panel animation plays first; content for options 0 to 3 is drawn,
                        // and keys are taken, only once isLooped reports a finished pass.
                        canvas.helpSprite.draw(g, 180, 180, false, false);
                        if (canvas.helpSprite.isLooped()) {
                            if (option == 0 || option == 4) {
                                // Settings screen
                                if (!inSubMenu) {
                                    // The settings title is hidden while a confirmation is
                                    // pending, because markImages[5] is drawn at the same spot
                                    // instead.
                                    g.drawImage(canvas.markImages[option], 180, 82, 0x11);
                                }
                                if (option == 4) {
                                    // Confirm exit
                                    canvas.textRenderer.draw(g, GameText.promptTexts[0],
                                            98, 130, 170, 104, 3, 0, -1);
                                    canvas.drawArrowButtons(g, 2, 3, 2);
                                    break;
                                }
                                // When a confirmation or message is showing, the return skips the
                                // sound and reset rows.
                                if (inSubMenu || showingMessage) {
                                    g.drawImage(canvas.markImages[5], 180, 82, 0x11);
                                    if (inSubMenu) {
                                        canvas.textRenderer.draw(g, GameText.promptTexts[2],
                                                98, 130, 170, 104, 3, 0, -1);
                                        canvas.drawArrowButtons(g, 2, 3, 2);
                                    }
                                    if (showingMessage) {
                                        canvas.textRenderer.draw(g, "???????",
                                                98, 130, 170, 104, 3, 0, -1);
                                        canvas.drawArrowButtons(g, 2, -1, 2);
                                    }
                                    return;
                                }
                                // Sound on/off
                                if (GameCanvas.soundOn) {
                                    // The sound row image is chosen by the current switch state.
                                    g.drawImage(canvas.pageImages[0], 180, 143, 0x11);
                                } else {
                                    g.drawImage(canvas.pageImages[1], 180, 143, 0x11);
                                }
                                g.drawImage(canvas.pageImages[2], 180, 173, 0x11);
                                // The select bar y is 140 for row 0 and 170 for row 1, lining up
                                // with the row images at 143 and 173.
                                selectBarPlayer.draw(g, 180, 120 + optionToggle * 30 + 20, false, false);
                                canvas.drawArrowButtons(g, 2, 3, 2);
                            } else {
                                // Help sub-screen
                                g.drawImage(canvas.markImages[option], 180, 45, 0x11);
                                // Records, page 2 and page 3 share a title at y 45 and a back-only
                                // button bar.
                                if (option == 1) {
                                    // records display
                                    try {
                                        // The letter strip holds 26 equal glyphs side by side, so
                                        // charW is one glyph's width.
                                        int charW = canvas.letterGreenImage.width / 26;
                                        // Records hold four ints per rank: three letter indices,
                                        // then a score. For rank 3 (i = 2) the letters come from
                                        // records[8..10] and the score from records[11], drawn at
                                        // y 105 + 64 = 169.
                                        for (int i = 0; i < 6; i++) {
                                            g.drawText("" + (i + 1), 96, 105 + i * 32 + canvas.letterGreenImage.height, 0x24, canvas.numOrangeImage);
                                            for (int j = 0; j < 3; j++) {
                                                // Each letter is cut from the strip at x = index *
                                                // charW and placed one glyph width apart starting at
                                                // x 118.
                                                g.drawImage(canvas.letterGreenImage,
                                                        canvas.records[i * 4 + j] * charW, 0, charW,
                                                        canvas.letterOrangeImage.height,
                                                        118 + j * charW, 105 + i * 32, 0x14);
                                            }
                                            g.drawText("" + canvas.records[i * 4 + 3], 185, 105 + i * 32, 0x14, canvas.numGreenImage);
                                        }
                                    } catch (Exception ex) {
                                        // A drawing failure here is only printed, so the rest of
                                        // the panel still draws.
                                        ex.printStackTrace();
                                    }
                                } else if (option == 3) {
                                    // Both scrolling pages draw their text through canvas,
                                    // starting from the canvas.scrollY of 105 set when the page
                                    // opens.
                                    canvas.drawHotline(g);
                                    canvas.arrowUp.draw(g, 185, 100, false, false);
                                    canvas.arrowDown.draw(g, 185, 300, false, false);
                                    g.restoreClip();
                                } else if (option == 2) {
                                    canvas.drawScrollingTip(g);
                                    canvas.arrowUp.draw(g, 185, 100, false, false);
                                    canvas.arrowDown.draw(g, 185, 300, false, false);
                                    g.restoreClip();
                                }
                                canvas.drawArrowButtons(g, -1, 3, 1);
                            }
                        }
                        return;
                    }
                case 10: // another splash
                    g.drawImage(coverImage, 0, 0, 20);
                    animTicks++;
                    if (animTicks == 200) {
                        state = 1;
                        coverImage = null;
                        ResourceReset.reset();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception ex) {
            // Any drawing failure is logged with the current state and the frame is dropped
            // instead of the exception reaching the caller.
            ResourceReset.log("menu render error at " + state);
            ex.printStackTrace();
        }
    }

    private void enterLevelSelect() {
        // The camera is centred on the current level before the map is first drawn.
        centerCamera(GameCanvas.levelIndex);
        state = 2;
    }

    private void renderLevelSelect(Graphics2 g) {
        try {
            // Map draw order: background; then per level the shared animation, a lock for indices
            // at or past GameCanvas.level, and the number 16 px above; then the selected bubble
            // with arrows 16 px each side; title and buttons go on top.
            g.drawImage(levelBackground, -scrollX, -scrollY, 20);
            for (int i = 0; i < 20; i++) {
                levelSelectPlayer.draw(g, levelPositions[i][0] - scrollX, levelPositions[i][1] - scrollY, false, false);
                if (i >= GameCanvas.level) {
                    g.drawImage(lockImage, levelPositions[i][0] - scrollX, levelPositions[i][1] - scrollY, 3);
                }
                g.drawText("" + (i + 1), levelPositions[i][0] - scrollX, levelPositions[i][1] - scrollY - 16, 0x21, canvas.numGreenImage);
            }
            g.restoreClip();
            // The selected bubble is drawn after all 20 levels so it sits above their numbers and
            // locks.
            bubblePlayers[GameCanvas.levelIndex].draw(g, levelPositions[GameCanvas.levelIndex][0] - scrollX, levelPositions[GameCanvas.levelIndex][1] - scrollY, false, false);
            canvas.arrowLeft.draw(g, levelPositions[GameCanvas.levelIndex][0] - scrollX - 16, levelPositions[GameCanvas.levelIndex][1] - scrollY, false, false);
            canvas.arrowRight.draw(g, levelPositions[GameCanvas.levelIndex][0] - scrollX + 16, levelPositions[GameCanvas.levelIndex][1] - scrollY, false, false);
            g.drawImage(xgtImage, 180, 2, 0x11);
            canvas.drawArrowButtons(g, 2, 3, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void centerCamera(int levelIdx) {
        // The level is first placed at screen centre (180, 180) and then clamped. Level 0 at (474,
        // 277) gives (294, 97) unchanged; level 15 at (825, 175) gives 645 and -5, clamped to
        // (600, 0), so the view stays on the map and the level sits off-centre.
        scrollX = levelPositions[levelIdx][0] - 180;
        scrollY = levelPositions[levelIdx][1] - 180;
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > 600) {
            scrollX = 600;
        }
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > 280) {
            scrollY = 280;
        }
    }

    private void startMenu() {
        // Called once loading passes tick 210: restarts the eye intro with stage 0's 500 ms
        // counted from now and puts the buttons 360 px off so stage 5 slides them in.
        lastTime = System.currentTimeMillis();
        stage = 0;
        cursor = 0;
        frame = 0;
        slideOffset = 360;
        state = 3;
    }

    private void renderMenuButtons(Graphics2 g) {
        try {
            // Six rows 28 px apart, y 120 to 260, using the three button images in turn.
            for (int i = 0; i < 6; i++) {
                // cycle through 3 button types: mb0, mb1, mb2
                int buttonType = i % 3;
                // Rows for which RandomUtil.isEven is true come in from one side and the rest from
                // the other, meeting at x 180 once slideOffset reaches 0.
                int offset = RandomUtil.isEven(i) ? slideOffset : -slideOffset;
                g.drawImage(menuButtons[buttonType], 180 + offset, 120 + i * 28, 0x11);
                if (slideOffset == 0) {
                    g.drawImage(menuIcons[i], 180, 120 + i * 28 + 3, 0x11);
                    if (i == this.cursor) {
                        selectBarPlayer.draw(g, 180 + offset, 120 + i * 28, false, false);
                    }
                }
            }
        } catch (Exception ex) {
            // swallow
        }
    }

    private void renderLogo(Graphics2 g) {
        // Draws the background, the current beFrames frame, the logo, four eggs and all five eyes;
        // render uses it for every menu stage from 4 on.
        canvas.drawMenuBack(g);
        try {
            g.drawImage(beFrames[frame], 0, 0, 20);
            g.drawImage(logo, 180, 2, 0x11);
            for (int i = 0; i < 4; i++) {
                g.drawImage(eggImages[i], eggPositions[i][0], eggPositions[i][1], 20);
            }
            for (int i = 0; i < 5; i++) {
                eyePlayers[i].draw(g, eyePositions[i][0], eyePositions[i][1], false, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void update(int dt) {
        switch (state) {
            case 1: // loading resources
                // Each update in this state is one loading tick; keys are reset so presses made
                // during loading do not reach the menu.
                loadStep(dt);
                canvas.resetKeys();
                break;

            case 2: // level select
                // All 20 bubbles keep running though only one is drawn, so a newly chosen level
                // shows its bubble mid-animation.
                canvas.arrowLeft.update(dt);
                canvas.arrowRight.update(dt);
                for (int i = 0; i < 20; i++) {
                    bubblePlayers[i].update(dt);
                }
                levelSelectPlayer.update(dt);

                // Left and right cycle only through indices 0 to GameCanvas.level - 1 and wrap at
                // both ends: with level 5, left from 0 gives 4 and right from 4 gives 0. The
                // camera then re-centres.
                if (canvas.leftKey) {
                    GameCanvas.levelIndex--;
                    if (GameCanvas.levelIndex < 0) {
                        GameCanvas.levelIndex = GameCanvas.level - 1;
                    }
                    System.out.println(GameCanvas.level);
                    centerCamera(GameCanvas.levelIndex);
                    canvas.resetKeys();
                } else if (canvas.rightKey) {
                    GameCanvas.levelIndex++;
                    if (GameCanvas.levelIndex > GameCanvas.level - 1) {
                        GameCanvas.levelIndex = 0;
                    }
                    centerCamera(GameCanvas.levelIndex);
                    canvas.resetKeys();
                } else if (canvas.softRightPressed) {
                    // Soft-right returns to the main menu; stage is still 6, so the menu shows
                    // without replaying the intro.
                    state = 3;
                    canvas.resetKeys();
                } else if (canvas.softLeftPressed || canvas.fireKey) {
                    // Fire or soft-left hands over through canvas.switchState(2, 0), with
                    // GameCanvas.levelIndex holding the chosen level.
                    canvas.switchState(2, 0);
                }
                return;

            case 3: // menu main
                // Cat eye animation stages:
                // Stage 0: show eye0 for 500ms
                // Stage 1: show eye2+eye3 for 800ms  (total 500+800=1300ms)
                // Stage 2: show eye1+eye3+eye4 for 800ms (total 1300+800=2100ms)
                // Stage 3: show all 5 for 800ms (total 2100+800=2900ms)
                if (stage == 0) {
                    eyePlayers[0].update(dt);
                    if (System.currentTimeMillis() - lastTime >= 500L) {
                        stage = 1;
                        lastTime = System.currentTimeMillis();
                    }
                } else if (stage == 1) {
                    eyePlayers[2].update(dt);
                    eyePlayers[3].update(dt);
                    if (System.currentTimeMillis() - lastTime >= 800L) {
                        stage = 2;
                        lastTime = System.currentTimeMillis();
                    }
                } else if (stage == 2) {
                    eyePlayers[1].update(dt);
                    eyePlayers[3].update(dt);
                    eyePlayers[4].update(dt);
                    if (System.currentTimeMillis() - lastTime >= 800L) {
                        stage = 3;
                        lastTime = System.currentTimeMillis();
                    }
                } else if (stage == 3) {
                    eyePlayers[0].update(dt);
                    eyePlayers[1].update(dt);
                    eyePlayers[2].update(dt);
                    eyePlayers[3].update(dt);
                    eyePlayers[4].update(dt);
                    // Leaving stage 3 sets up and resets the fade, which stage 4 advances with dt
                    // until isFadeDone.
                    if (System.currentTimeMillis() - lastTime >= 800L) {
                        stage = 4;
                        Graphics2.setFadeColor(0x202020);
                        Graphics2.setFadeStep(0);
                        Graphics2.resetFade();
                        lastTime = System.currentTimeMillis();
                    }
                } else {
                    // Full menu - update beFrames animation + eyes
                    if (System.currentTimeMillis() - lastTime >= 200L) {
                        // The background frame steps by wall-clock time, not by dt.
                        frame++;
                        if (frame >= 8) {
                            frame = 0;
                        }
                        lastTime = System.currentTimeMillis();
                    }
                    // Eye animations
                    for (int i = 0; i < 5; i++) {
                        // Each time an eye finishes a loop it re-rolls its mirroring: when
                        // RandomUtil.nextInt(0, 100) returns below 10, the next pass plays
                        // mirrored.
                        eyePlayers[i].update(dt);
                        if (eyePlayers[i].isLooped()) {
                            if (RandomUtil.nextInt(0, 100) < 10) {
                                eyePlayers[i].mirrored = true;
                            } else {
                                eyePlayers[i].mirrored = false;
                            }
                        }
                    }
                    if (stage == 4) {
                        // Fade between eyes and menu
                        Graphics2.updateFade(dt);
                        // Menu music starts as the fade ends, the same point from which resume
                        // also restarts it.
                        if (Graphics2.isFadeDone()) {
                            GameCanvas.musicPlayer.play(GameCanvas.musicId, -1);
                            stage = 5;
                        }
                    } else if (stage == 5) {
                        // Slide in menu buttons
                        slideOffset -= 30;
                        // The slide ends when the offset reaches or passes zero; it is pinned to 0
                        // so rendering sees exactly 0 and draws icons.
                        if (slideOffset <= 0) {
                            slideOffset = 0;
                            stage = 6;
                        }
                    } else {
                        // The select bar animates only at stage 6.
                        selectBarPlayer.update(dt);
                    }
                }

                if (stage == 6) {
                    // With no sub-screen open, one key is handled per update and resetKeys runs
                    // after every check, even when nothing was pressed.
                    if (option == -1) {
                        // Menu cursor control
                        if (canvas.upKey) {
                            // Up from row 0 wraps to row 5, and down from row 5 wraps to row 0.
                            cursor--;
                            if (cursor < 0) {
                                cursor = 5;
                            }
                        } else if (canvas.downKey) {
                            cursor++;
                            if (cursor >= 6) {
                                cursor = 0;
                            }
                        } else if (canvas.softLeftPressed || canvas.fireKey) {
                            switch (cursor) {
                                case 0: // start game
                                    // Start game either raises the app dialog, while
                                    // Progress.sentCount is below 2, or opens the level map.
                                    if (Progress.sentCount < 2) {
                                        canvas.app.main.showingDialog = true;
                                    } else {
                                        enterLevelSelect();
                                    }
                                    break;
                                case 1: // settings
                                    // Settings always reopen on the sound row with no confirmation
                                    // pending.
                                    optionToggle = 0;
                                    inSubMenu = false;
                                    option = 0;
                                    canvas.helpSprite.setAnimation(1, true, false, false);
                                    break;
                                case 2: // records
                                    option = 1;
                                    canvas.helpSprite.setAnimation(0, true, false, false);
                                    break;
                                case 3:
                                    // Both scrolling pages start at scroll position 105 each time
                                    // they open.
                                    canvas.scrollY = 105;
                                    option = 2;
                                    canvas.helpSprite.setAnimation(0, true, false, false);
                                    break;
                                case 4:
                                    canvas.scrollY = 105;
                                    option = 3;
                                    canvas.helpSprite.setAnimation(0, true, false, false);
                                    break;
                                case 5: // exit
                                    option = 4;
                                    canvas.helpSprite.setAnimation(1, true, false, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        canvas.resetKeys();
                        return;
                    }
                    if (option == 2 || option == 3 || option == 1 || option == 0 || option == 4) {
                        if (option == 4) {
                            // Exit confirm
                            if (canvas.softRightPressed) {
                                // The exit prompt reacts at once: soft-right cancels, and fire or
                                // soft-left calls canvas.shutdown.
                                option = -1;
                                canvas.resetKeys();
                            } else if (canvas.softLeftPressed || canvas.fireKey) {
                                canvas.shutdown();
                                canvas.resetKeys();
                            }
                            return;
                        }
                        // helpSprite keeps playing until finished before any key is handled, and
                        // keys pressed in the meantime are not reset here.
                        canvas.helpSprite.update(dt);
                        if (canvas.helpSprite.isLooped()) {
                            if (option == 2) {
                                canvas.arrowUp.update(dt);
                                canvas.arrowDown.update(dt);
                            }
                            // Soft-right first backs out of a reset confirmation to the settings
                            // rows; otherwise it closes the sub-screen, unless the reset message
                            // is showing.
                            if (canvas.softRightPressed) {
                                if (option == 0 && inSubMenu) {
                                    inSubMenu = false;
                                    canvas.resetKeys();
                                } else if (!showingMessage) {
                                    option = -1;
                                    canvas.resetKeys();
                                }
                            } else if (canvas.softLeftPressed || canvas.fireKey) {
                                if (option == 4) {
                                    // Exit confirm - shutdown
                                    canvas.shutdown();
                                    canvas.resetKeys();
                                } else if (option == 0) {
                                    // Settings sub-screen logic
                                    if (inSubMenu) {
                                        // Order of checks on fire: a pending confirmation resets
                                        // the records, saves them to the "caidan" record store and
                                        // shows the message; a showing message is dismissed;
                                        // otherwise row 0 flips sound and row 1 asks for
                                        // confirmation.
                                        canvas.resetRecords();
                                        GameCanvas.writeRecordStore("caidan", canvas.serializeRecords());
                                        canvas.resetKeys();
                                        inSubMenu = false;
                                        showingMessage = true;
                                    } else if (showingMessage) {
                                        canvas.resetKeys();
                                        inSubMenu = false;
                                        showingMessage = false;
                                    } else if (optionToggle == 0) {
                                        // toggle sound
                                        GameCanvas.soundOn = !GameCanvas.soundOn;
                                        // Flipping the switch stops or restarts the music at once.
                                        if (!GameCanvas.soundOn) {
                                            GameCanvas.musicPlayer.stop();
                                        } else {
                                            GameCanvas.musicPlayer.play(GameCanvas.musicId, -1);
                                        }
                                        canvas.resetKeys();
                                    } else if (optionToggle == 1) {
                                        inSubMenu = true;
                                        canvas.resetKeys();
                                    }
                                }
                            } else if (canvas.upKey || canvas.downKey) {
                                if (option == 0) {
                                    // Up and down move only between the two settings rows; other
                                    // sub-screens ignore them here.
                                    optionToggle ^= 1;
                                    canvas.resetKeys();
                                }
                            }
                        }
                        return;
                    }
                }
                break;
        }
    }

    private void loadStep(int dt) {
        // tickCount counts updates in the loading state, and each case below fires once as the
        // count passes it, spreading the loading over many frames.
        tickCount++;
        switch (tickCount) {
            case 2:
                menuButtons = new SpriteImage[3];
                for (int i = 0; i < 3; i++) {
                    menuButtons[i] = new SpriteImage("/mb" + i + ".png");
                }
                break;
            case 8:
                logo = new SpriteImage("/logo.png");
                break;
            case 10:
                // The egg array is created two ticks before its first slot is filled.
                eggImages = new SpriteImage[4];
                break;
            case 12:
                eggImages[0] = new SpriteImage("/logo_egg_blue.png");
                break;
            case 14:
                eggImages[1] = new SpriteImage("/logo_egg_purple.png");
            case 16:
                eggImages[2] = new SpriteImage("/logo_egg_cyan.png");
                break;
            case 18:
                eggImages[3] = new SpriteImage("/logo_egg_orange.png");
                break;
            case 20:
                menuIcons = new SpriteImage[6];
                for (int i = 0; i < 6; i++) {
                    menuIcons[i] = new SpriteImage("/mi" + i + ".png");
                }
                break;
            case 32:
                // The music player is created on tick 32; pause and resume check
                // GameCanvas.musicPlayer for null before using it.
                GameCanvas.musicPlayer = new MusicPlayer(canvas.soundFiles, canvas.soundTable, canvas.soundFlags, false);
                break;
            case 42:
                // Eye data loads here on tick 42 so the players built on tick 52 have something to
                // wrap.
                eyeAnims = new AdLoader[5];
                for (int i = 0; i < 5; i++) {
                    eyeAnims[i] = new AdLoader();
                    eyeAnims[i].load("/eye" + i + ".ad", null);
                }
                break;
            case 52:
                eyePlayers = new AnimView[5];
                for (int i = 0; i < 5; i++) {
                    eyePlayers[i] = new AnimView(eyeAnims[i]);
                    eyePlayers[i].setAnimation(0, true, true, false);
                }
                break;
            case 62:
                beFrames = new SpriteImage[8];
                for (int i = 0; i < 8; i++) {
                    beFrames[i] = new SpriteImage("/be" + i + ".png");
                }
                break;
            case 80:
                levelSelectData = new AdLoader();
                levelSelectData.load("/levelselect.ad", null);
                break;
            case 82:
                levelSelectPlayer = new AnimView(levelSelectData);
                levelSelectPlayer.setAnimation(0, true, true, false);
                break;
            case 84:
                levelBackground = new SpriteImage("/levelback.png");
                break;
            case 88:
                // Replaces the array made at field initialisation; bubble data on tick 150 reads
                // these images.
                levelImages = new SpriteImage[20][3];
                for (int i = 0; i < 20; i++) {
                    levelImages[i][0] = new SpriteImage("/b" + (i * 3 + 0) + ".png");
                    levelImages[i][1] = new SpriteImage("/b" + (i * 3 + 1) + ".png");
                    levelImages[i][2] = new SpriteImage("/b" + (i * 3 + 2) + ".png");
                }
                break;
            case 150:
                bubbleData = new AdLoader[20];
                for (int i = 0; i < 20; i++) {
                    bubbleData[i] = new AdLoader();
                    // Each bubble gets its own level's three images, which is why tick 88 must
                    // come before tick 150.
                    bubbleData[i].load("/sb.ad", levelImages[i]);
                }
                break;
            case 170:
                bubblePlayers = new AnimView[20];
                for (int i = 0; i < 20; i++) {
                    // Players are built from the bubble data of tick 150, and the level map
                    // updates all 20 of them.
                    bubblePlayers[i] = new AnimView(bubbleData[i]);
                    bubblePlayers[i].setAnimation(0, true, true, false);
                }
                break;
            case 190:
                selectBarData = new AdLoader();
                selectBarData.load("/selectbar.ad", null);
                // Select bar data and player are made on the same tick, since the player is built
                // straight from the data.
                selectBarPlayer = new AnimView(selectBarData);
                selectBarPlayer.setAnimation(0, true, true, false);
                break;
            case 195:
                lockImage = new SpriteImage("/lock.png");
                break;
            case 200:
                xgtImage = new SpriteImage("/xgt.png");
                break;
            default:
                break;
        }
        // The loading screen animation advances on every tick, whether or not a resource was
        // created.
        canvas.loadingScreen.update(dt);
        // After tick 210 the counter goes back to 0 for any later loading pass and the menu intro
        // starts; everything above must exist by then, since state 3 reads eyePlayers at once.
        if (tickCount > 210) {
            tickCount = 0;
            startMenu();
        }
    }
}
