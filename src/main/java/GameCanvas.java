/*
 * Runs a full-screen MIDP game on its own thread. The constructor prepares the screen size, object
 * lists, images and the high-score table, and startGame launches run. In STATE_PLAY_TIME, run only
 * repaints, and the game logic itself runs inside paint: drawScene covers phases 0 to 3 (stage
 * intro, play, stage clear, game over) and drawPlaying covers phases 4 to 8 (cutscene, ending,
 * title, name entry, reload). Key callbacks write static held-key flags that drawScene reads on
 * the next frame, and they drive name entry and the restart prompt directly. Every drawing helper
 * goes through the static graphics field that paint stores.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
implements Runnable
{
    /**
     * Stored by paint only in STATE_PLAY_TIME. setClipRect, drawImageClip, drawFrame and every
     * phase method draw through it, so they must run after such a paint has set it.
     */
    static Graphics graphics = null;
    /**
     * startGame creates a thread only while this is null, and stopGame clears it so a later
     * startGame can start a new loop.
     */
    private static Thread gameThread;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Number of 16-px tile columns that cover the screen, including a partial one at each edge,
     * capped at 16. For a width of 176: (176 + 16) >> 4 = 12, plus 1 gives 13.
     */
    public static int tilesAcross;
    /**
     * Same rule for rows. For a height of 220: (220 + 16) >> 4 = 14, plus 1 gives 15.
     */
    public static int tilesDown;
    /**
     * The held-key flags are set by keyPressed and cleared by keyReleased on the event thread, and
     * drawScene and the phase-6 title read them on the game thread.
     */
    public static boolean keyLeftHeld = false;
    public static boolean keyRightHeld = false;
    public static boolean keyUpHeld = false;
    public static boolean keyFireHeld = false;
    public static boolean keyDownHeld = false;
    /**
     * Loop condition for run. Clearing it ends the loop after the current iteration.
     */
    public static boolean running = false;
    /**
     * Set when the game-over or ending screen is entered and when the restart prompt is declined.
     * It is cleared by releasing the fire key and by resetGame.
     */
    public static boolean restartPending = false;
    public static boolean upKeyLatch = false;
    public static boolean downKeyLatch = false;
    public static boolean bonusFlagC = false;
    public static boolean bonusFlagD = false;
    public static long frameStartMs;
    public static long frameEndMs;
    public static long startTimeMs;
    public static long fpsWindowStartMs;
    public static int frameCount;
    /**
     * Selects the screen inside STATE_PLAY_TIME. Values 0 to 3 are handled by drawScene: intro
     * banner, play, stage clear, game over. Values 4 to 8 are handled by drawPlaying: cutscene,
     * ending, title, name entry, black screen that reloads the title.
     */
    public static byte phase;
    /**
     * Cleared by showNameEntry. Phase 6 builds the level and cutscene once while it is false; once
     * it is true, phase 6 jumps straight to play phase 1.
     */
    public static boolean levelBuilt;
    /**
     * Title-screen choice, kept in 0..1 by the up and down keys. A value of 1 keeps phase 6 on the
     * title screen.
     */
    public static byte mode;
    /**
     * Fader state. 0 covers the screen step by step, 1 counts the cover away, and 2 means the fade
     * is done. With 2, a fadeFrame of 4 leaves the screen covered and a fadeFrame of 0 leaves it
     * clear.
     */
    public byte transitionState;
    /**
     * Banner on display during play, 1 to 5, and popupTimer counts its remaining frames down to 0.
     */
    public byte popupType;
    /**
     * Countdown in frames for phases 0, 2 and 3. It is set to 80 or 50 when those phases start.
     */
    public int timer;
    public int popupTimer;
    /**
     * During play these hold the top-left visible tile and the negative pixel scroll inside it. In
     * phase 6 the same fields become title counters: tileY counts frames, tileX toggles the score
     * table, and offsetX cycles 12..0.
     */
    int tileX;
    int tileY;
    int offsetX;
    int offsetY;
    /**
     * World pixel at the screen's top-left, derived by updateCamera and subtracted from every
     * sprite position. showNameEntry sets it to 0, and phase 7 keeps camX wrapped into 0..28.
     */
    int camX;
    int camY;
    public static int centerX;
    public static int centerY;
    public static Image monsterImage;
    /**
     * One image slot with three uses: the title art, a boss sprite sheet loaded by loadBossImage,
     * and the image from loadMenuImage. Each load replaces the previous one.
     */
    public static Image titleImage;
    /**
     * Sheet for shots, drawn through 8x8 windows, and for drops, drawn through 16x16 windows.
     */
    public static Image bonusImage;
    /**
     * Glyph strip read by drawText and drawScores. Lowercase letters sit at x = (c - 'a') * 8, so
     * 'a'..'z' cover 0..200 and digit d sits at 208 + d * 8, just after the 26 letters.
     */
    public static Image fontImage;
    /**
     * Strip of 32-px fader frames; frame n starts at x = n * 32, for n from 0 to 4.
     */
    public static Image faderImage;
    /**
     * Sheet cut into 24x25 frames for the player and for every effect.
     */
    public static Image smashImage;
    /**
     * Indexes 0..3 are 16x16 tile images and index 4 is the 32x32 background tile. A map value of
     * n draws tileImages[n - 1].
     */
    static Image[] tileImages;
    public static Image textImage;
    /**
     * Five rows kept in descending order with matching names. They are loaded from and saved to
     * the "SmashMeleeHS" record, separately from scoreStore.
     */
    public int[] scores;
    public String[] playerNames;
    /**
     * Row of the table that blinks. 10 means the last score did not enter the table.
     */
    public int highlightIndex;
    public int fadeTimer;
    public int fadeFrame;
    /**
     * Set to null by buildLevel and startBoss, and replaced by a new TileMap in resetLevel.
     * drawScene indexes its tiles, so phase 1 must not run while it is null.
     */
    public TileMap level;
    public AnimatedSprite cutscene;
    /**
     * quit is called on it from the restart prompt, so it must be assigned before that prompt can
     * be confirmed.
     */
    static Startup midlet;
    /**
     * Enemies still to be spawned or killed in this level: 20 for a normal level and 0 during a
     * boss fight. Each kill subtracts one, so a boss kill leaves it at -1.
     */
    public int enemiesLeft;
    /**
     * stage counts from 1 and selects the enemy types, the background slice and the boss. loop
     * counts levels inside a stage, and a loop of 0 right after nextStage means a boss is active.
     */
    public int stage;
    /**
     * Volatile because the key callbacks, hideNotify and showNotify write it while the run thread
     * reads it.
     */
    public static volatile int state;
    public int loop;
    public Player2 player;
    public ObjectList shots;
    public ObjectList effects;
    public ObjectList enemies;
    public ObjectList spawnPoints;
    public ObjectList drops;
    /**
     * Set when a boss dies. During stage-clear phase 2 it adds a random explosion somewhere on
     * screen every frame.
     */
    public boolean hitFlash;
    Random random;
    long frameStartTick = 0;
    long frameTimeMs = 0;
    /**
     * Minimum frame length outside play: run sleeps for whatever part of 30 ms the update and
     * paint left unused.
     */
    private static long frameDelayMs = 30;
    /**
     * Only the very first cutscene starts its fade-out on the first frame, because nothing sets
     * this back to true.
     */
    boolean firstFrame = true;
    /**
     * Name slot 0..2 that the next letter goes into.
     */
    int cursorPos = 0;
    /**
     * Choice on the restart prompt. True paints the second answer yellow and makes select quit the
     * MIDlet; false paints the first answer yellow and makes select restart.
     */
    private boolean confirmingFlag = false;
    /**
     * -1 shows the letter grid and -2 shows the restart prompt. showNameEntry picks the mode, and
     * finishing the grid switches it to -2.
     */
    long nameEntryMode = -1;
    /**
     * 29 labels indexed by cursorIndex: 26 letters, then three command labels at 26, 27 and 28. A
     * stored character c is drawn as nameLetters[c - 65], so 'A' maps to 0.
     */
    private String[] nameLetters =
    {
        "A", "B", "C", "D", "E", "F", "G", "H", "I",
        "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z",
        "结束", "删除", "空格"
    };
    /**
     * While true, every key pressed during play goes to name entry or the prompt, and no held-key
     * flag is set.
     */
    boolean nameEntryActive = false;
    int cursorIndex = 0;
    /**
     * '@' (64) marks an empty slot. It sits just below 'A' (65), so drawNameEntry's test c > '@'
     * skips blanks.
     */
    private char[] nameChars =
    {
        '@', '@', '@'
    };
    /**
     * State saved by hideNotify for showNotify to restore.
     */
    int savedState = 0;
    /**
     * run paces STATE_PLAY_TIME separately and spins idle in STATE_HIDDEN. paint handles MENU,
     * PAUSE, PLAY_TIME, PAUSED, LOADING and BOSS. updateState acts only for MENU and LOADING.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_MENU_TIME = 10;
    public static final int STATE_PLAY_TIME = 20;
    public static final int STATE_WAIT_TIME = 30;
    public static final int STATE_WAIT_B = 40;
    public static final int STATE_MENU = 50;
    public static final int STATE_PAUSE = 60;
    public static final int STATE_PAUSED = 70;
    public static final int STATE_OVER = 80;
    public static final int STATE_HIDDEN = 90;
    public static final int STATE_BOSS = 100;
    public static final int DIR_NONE = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    private static final int DIR_LEFT_TMP = 3;
    private static final int DIR_MAX = 5;
    public static final int DIR_RIGHT = 6;
    /**
     * Negative codes for the soft keys and the direction pad. keyPressed also accepts the digit
     * characters '2', '4', '5', '6' and '8' in their place.
     */
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_CLEAR = -10;
    public static final int KEY_FIRE = -5;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_DOWN = -2;
    public static final int KEY_UP = -1;
    private ProgressBar loadingScreen;
    private MenuScreen menuScreen;
    ScoreStore scoreStore;
    SoundPlayer soundPlayer;
    /**
     * playMusic loads "/s" + musicIndex + ".mid", so 0 gives /s0.mid.
     */
    int musicIndex = 0;
    /**
     * Entry 0 is the music on/off flag: '*' toggles it and every play call passes it. The array
     * also goes to scoreStore on load and save.
     */
    public byte[] soundFlags = {1,1};

    /**
     * Makes the first resetGame call return at once, since the constructor has already done the
     * same setup.
     */
    boolean skipFirstFrame = true;

    /**
     * The object lists and the player are created here so that paint and the key handlers never
     * see them as null. The first state is STATE_LOADING and the first play phase is 8.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        soundPlayer = new SoundPlayer();
        scoreStore = new ScoreStore();
        scoreStore.loadScores(scoreThresholds, defaultNames, soundFlags);

        // The size is fixed rather than read from the canvas; tilesAcross, tilesDown, centerX and
        // centerY are all derived from it.
        screenWidth = 176;
        screenHeight = 220;

        loadingScreen = new ProgressBar(100, 1, 1, 0, 0, "游戏装载中...", screenWidth, screenHeight);
        menuScreen = new MenuScreen(screenWidth, screenHeight, this);

        state = STATE_LOADING;

        tilesAcross = (screenWidth + 16 >> 4) + 1;
        if (tilesAcross > 16) {
            tilesAcross = 16;
        }
        tilesDown = (screenHeight + 16 >> 4) + 1;
        if (tilesDown > 16) {
            tilesDown = 16;
        }

        // Play starts on phase 8, the black screen that calls clearAllLists to load the title art.
        phase = 8;
        shots = new ObjectList();
        effects = new ObjectList();
        enemies = new ObjectList();
        spawnPoints = new ObjectList();
        drops = new ObjectList();
        player = new Player2();

        // If one of these images fails to load, it and any later one stay null, and the paint that
        // needs them fails inside paint's catch.
        try {
            textImage = Image.createImage("/txt.png");
            fontImage = Image.createImage("/font.png");
            faderImage = Image.createImage("/fader.png");
        } catch (Exception exception) {
        }
        // Blank mutable images, so they can be drawn into through getGraphics. Index 4 is 32x32
        // and receives a slice of parallax.png in clearAllLists and nextStage.
        tileImages = new Image[5];
        int imageIndex = 4;
        // The pre-decrement fills indexes 3, 2, 1 and 0.
        while (--imageIndex >= 0) {
            tileImages[imageIndex] = Image.createImage(16, 16);
        }
        tileImages[4] = Image.createImage(32, 32);

        // With the fixed size, centerX is 88 and centerY is 110.
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        startTimeMs = System.currentTimeMillis();
        // Seeding with the start time gives a different enemy and spawn sequence on each run.
        random = new Random(startTimeMs);

        levelBuilt = false;
        loadScores();

        gameThread = null;
    }

    /**
     * Sets up a fresh game again, apart from the first call. References are dropped before
     * System.gc so the old lists and player can be collected before the new ones are allocated.
     * state, the images and the thread are left as they are.
     */
    public void resetGame() {
        if (skipFirstFrame) {
            skipFirstFrame = false;
            return;
        }

        tilesAcross = (screenWidth + 16 >> 4) + 1;
        if (tilesAcross > 16) {
            tilesAcross = 16;
        }
        tilesDown = (screenHeight + 16 >> 4) + 1;
        if (tilesDown > 16) {
            tilesDown = 16;
        }

        phase = 8;
        shots = null;
        effects = null;
        enemies = null;
        spawnPoints = null;
        drops = null;
        player = null;
        random = null;
        System.gc();

        shots = new ObjectList();
        effects = new ObjectList();
        enemies = new ObjectList();
        spawnPoints = new ObjectList();
        drops = new ObjectList();
        player = new Player2();

        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        startTimeMs = System.currentTimeMillis();
        random = new Random(startTimeMs);

        levelBuilt = false;
        loadScores();

        running = true;
        restartPending = false;
        upKeyLatch = downKeyLatch = bonusFlagC = bonusFlagD = false;
    }

    /**
     * Does nothing while a thread exists, so repeated calls start only one loop.
     */
    public final void startGame() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            running = true;
            gameThread.start();
        }
    }

    /**
     * Two pacing rules apply. In STATE_PLAY_TIME each frame paints synchronously and sleeps toward
     * 100 ms; in every other state except STATE_HIDDEN, updateState runs before the paint and the
     * sleep tops the frame up to frameDelayMs.
     */
    public final void run() {
        fpsWindowStartMs = System.currentTimeMillis();

        while (running) {
            if (state == STATE_PLAY_TIME) {

                frameStartMs = System.currentTimeMillis();

                repaint();
                serviceRepaints();

                frameEndMs = System.currentTimeMillis();
                // frameCount counts the frames painted since the start of the current window of
                // just over a second, then starts again from 0.
                if ((frameEndMs - fpsWindowStartMs) > 1000) {
                    fpsWindowStartMs = System.currentTimeMillis();
                    frameCount = 0;
                } else {
                    frameCount++;
                }
                // A 25 ms paint sleeps 75 ms, for a 100 ms frame. From 40 ms of paint upward the
                // sleep is fixed at 60, so a 50 ms paint gives a 110 ms frame and the argument
                // never goes negative.
                int sleepTimeMs = 100 - (int) (frameEndMs - frameStartMs);
                if (frameEndMs - frameStartMs >= 40) {
                    sleepTimeMs = 60;
                }
                try {
                    Thread.sleep(sleepTimeMs);
                } catch (Exception exception) {
                }
            } else {
                // While hidden (STATE_HIDDEN) the loop neither updates nor paints, and it does not
                // sleep either.
                if (state != STATE_HIDDEN) {

                    // Skipped while paused, so the elapsed time is measured from before the pause.
                    if (state != STATE_PAUSED) {
                        frameStartTick = System.currentTimeMillis();
                    }

                    updateState();

                    repaint();
                    serviceRepaints();

                    // A 12 ms update and paint sleeps 18 ms; at 30 ms or more there is no sleep.
                    frameTimeMs = System.currentTimeMillis() - frameStartTick;
                    try {
                        if (frameTimeMs < frameDelayMs) {
                            Thread.sleep(frameDelayMs - frameTimeMs);
                        }
                    } catch (InterruptedException exception) {
                    }
                }
            }
        }
    }

    /**
     * Every exception is caught, so a failing draw only cuts the rest of that frame short. In
     * STATE_PLAY_TIME, g is stored first because every phase method draws through the static
     * field.
     */
    public void paint(Graphics g) {
        try { 
            switch (state) {
                case STATE_MENU:
                    menuScreen.paint(g);
                    break;
                case STATE_PAUSE:
                    g.setColor(0x00FFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(0x00000000);
                    g.drawString("载入中...", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                    break;
                case STATE_PLAY_TIME:
                    graphics = g;
                    g.setColor(0x00FFFFFF);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    if(phase < 4)
                        drawScene();
                    else
                        drawPlaying();
                    break;
                case STATE_PAUSED:
                    g.setColor(0x00FFFFFF);
                    // Only a 60x20 box is filled, so the paused label sits over whatever else the
                    // display shows.
                    g.fillRect(screenWidth / 2 - 30, screenHeight / 2, 60, 20);
                    g.setColor(0x00FF0000);
                    g.setFont(ScreenFonts.emphasisFont);
                    g.drawString("暂停", screenWidth / 2, screenHeight / 2+3, Graphics.HCENTER | Graphics.TOP);
                    break;
                case STATE_LOADING:
                    loadingScreen.paint(g);
                    break;                    
                case STATE_BOSS:
                    g.setColor(0x00000000);
                    break;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Only the loading screen advances here. MENU calls onShow on every tick.
     */
    public void updateState() {
        switch (state) {
            case STATE_MENU:
                menuScreen.onShow();
                return;

            case STATE_LOADING:
                loadingScreen.done = true;


                try {
                    // The splash and the box each hold for one second, then progress grows by
                    // segments per tick. Once the next step would pass totalWidth, the bar stops
                    // and the menu opens. With segments s and width w this takes about w / s
                    // ticks, each followed by a 10 ms sleep.
                    if (loadingScreen.showSplash) {
                        Thread.sleep(1000);
                        loadingScreen.showSplash = false;
                        loadingScreen.showBox = true;
                    } else if (loadingScreen.showBox) {
                        Thread.sleep(1000);
                        loadingScreen.showBox = false;
                    } else if (loadingScreen.progress + loadingScreen.segments <= loadingScreen.totalWidth) {
                        loadingScreen.progress += loadingScreen.segments;

                    } else {
                        loadingScreen.stop();
                        state = STATE_MENU;
                    }
                    Thread.sleep(10);
                    return;
                } catch (Exception exception) {
                    return;
                }
        }
    }

    /**
     * Draws and advances phases 4 to 8, which are screens outside gameplay.
     */
    public final void drawPlaying() {
        switch (phase) {
            case 7:
                if(nameEntryMode == -1)
                    drawNameEntry();
                else if(nameEntryMode == -2) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0x00FFFFFF);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0x00000000);
                    graphics.drawString("是否重新开始？", 88, 66, Graphics.TOP | Graphics.HCENTER);
                    if(confirmingFlag)
                        graphics.setColor(0x00000000);
                    else
                        graphics.setColor(0x00FFFF00);
                    graphics.drawString("是", 88, 135, Graphics.TOP | Graphics.HCENTER);
                    if(confirmingFlag)
                        graphics.setColor(0x00FFFF00);
                    else
                        graphics.setColor(0x00000000);
                    graphics.drawString("否", 88, 167, Graphics.TOP | Graphics.HCENTER);

                }
                // Wraps the grid position by 28, so one step past either end jumps to the other
                // side.
                if (camX < 0)
                    camX += 7 << 2;
                if (camX > (7 << 2))
                    camX -= 7 << 2;

                int cursorX = centerX - 24 + ((camX % 6) << 3);
                int cursorY = 24 + ((camX / 6) << 3);
                // shotTimer cycles 16..0. drawScores shows the highlighted row only while it is
                // below 6, which makes it blink.
                if (player.shotTimer > 0)
                    player.shotTimer--;
                else
                    player.shotTimer = 1 << 4;
                // Finishes the fade-in that showNameEntry started.
                updateFade();
                break;

            // Title screen. tileY counts frames and, on reaching 0, restarts at 150 and flips
            // tileX. clearAllLists starts tileY at 100, so the score table (tileX 1) first appears
            // after 100 frames and then alternates every 150.
            case 6:
                updateFade();
                // offsetX cycles from 12 to 0, and the tileX 0 branch acts only while it is above
                // 6.
                if (offsetX > 0)
                    offsetX--;
                else
                    offsetX = 12;
                tileY--;
                if (tileY == 0) {
                    tileY = 150;
                    tileX = 1 - tileX;
                }
                switch (tileX) {
                    case 0:
                        if (offsetX > 6)
                            switch (mode) {
                                case 0:
                                    if (levelBuilt) {
                                        setClipRect(centerX - 19, screenHeight - 13, 39, 9);
                                        setClipRect(0, 0, screenWidth, screenHeight);
                                    } else {
                                        setClipRect(centerX - 25, screenHeight - 13, 56, 9);
                                        setClipRect(0, 0, screenWidth, screenHeight);
                                    }
                                    break;

                                case 1:
                                    setClipRect(centerX - 12, screenHeight - 13, 23, 9);
                                    setClipRect(0, 0, screenWidth, screenHeight);
                                    break;

                                default:
                                    break;
                            }
                        break;

                    case 1:
                        drawScores(graphics);
                        break;
                }
                if (!upKeyLatch && keyUpHeld) {
                    if (mode > 0)
                        mode--;
                    upKeyLatch = false;
                } else if (!keyUpHeld) {
                    upKeyLatch = false;
                }
                if (!downKeyLatch && keyDownHeld) {
                    if (mode < 1)
                        mode++;
                    downKeyLatch = false;
                } else if (!keyDownHeld) {
                    downKeyLatch = false;
                }
                // With mode 1 the title stays. Otherwise the level is built once, which goes to
                // cutscene phase 4, or play resumes at phase 1 when it is already built.
                if (mode == 1) {
                    break;
                }
                if (!levelBuilt) {
                    buildLevel();
                    levelBuilt = true;
                    break;
                }
                phase = 1;
                // loop 0 means a boss fight is in progress and titleImage may hold the title art,
                // so the boss sheet is loaded again.
                if (loop == 0)
                    loadBossImage();
                break;

            // Ending screen, entered from startBoss after the final stage. It opens name entry on
            // its first frame.
            case 5:
                restartPending = true;
                showNameEntry();
                break;

            // Cutscene before a new game. The fade-out starts on the first frame, or otherwise
            // once the fade-in from buildLevel reports state 2. The frame that finishes the
            // fade-out calls resetLevel, which moves to phase 0.
            case 4:
                graphics.setColor(0x00000000);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.fillRect(0, 0, screenWidth, centerY - 32);
                graphics.drawImage(titleImage, centerX-64, centerY-32, Graphics.TOP|Graphics.LEFT);

                cutscene.animate(graphics);
                // This test comes before updateFade, so the frame in which the fade-out completes
                // falls through to resetLevel below instead of starting another fade.
                if (transitionState == 2 || firstFrame) {

                    firstFrame = false;
                    setFadeOut();
                    cutscene.state = 6;

                }
                updateFade();
                if (cutscene.state == 6 && transitionState == 2) {
                    resetLevel();
                }

                setClipRect(centerX - 31, centerY + 54, 65, 5);
                graphics.drawImage(textImage, centerX-97, centerY +5, Graphics.TOP|Graphics.LEFT);
                setClipRect(0, 0, screenWidth, screenHeight);
                break;

            // frameEndMs is written by run after each play paint, so it is 0 during the very first
            // one and the test fails. The test passes once a play frame has ended after
            // startTimeMs was set, and clearAllLists then loads the title and switches to phase 6.
            case 8:
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);

                if (frameEndMs - startTimeMs > 0) {
                    clearAllLists();
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * One gameplay frame, in a fixed order: input and physics, spawning, background, tiles,
     * camera, player, the four object lists, banners, fader, HUD and phase banners. Later draws
     * cover earlier ones, so the order also sets layering.
     */
    public final void drawScene() {
        // Horizontal speed changes by 1 per frame up to ±4 while a key is held and eases back to 0
        // when none is. Left wins if both are held.
        if (keyLeftHeld) {
            if (player.dx > -4)
                player.dx--;
        } else if (keyRightHeld) {
            if (player.dx < 4)
                player.dx++;
        } else {
            if (player.dx < 0)
                player.dx++;
            if (player.dx > 0)
                player.dx--;
        }
        // A jump sets dy to -12, but only while player.standing reports ground contact.
        if (keyUpHeld && player.standing)
            player.dy = -12;

        // A shot fires only when shotTimer is 0; player.shoot receives the shots list to add to.
        if (keyFireHeld && player.shotTimer == 0)
            player.shoot(shots);

        player.update(level);

        // This is re-armed every frame while timeLeft sits at 25 or 0, so the banner stays up
        // until the value changes.
        if (player.timeLeft == 25) {
            popupType = 4;
            popupTimer = 50;
        } else if (player.timeLeft == 0) {
            popupType = 5;
            popupTimer = 50;
        }

        // Up to four enemies are on screen at once until the level quota runs out. The type is
        // random in 0..stage-1, so stage 1 always spawns type 0, and stage must be at least 1 for
        // the modulo to be valid.
        if (enemies.size < 4 && enemiesLeft > 0) {

            // The index lies in 0..spawnPoints.size-2, so the last spawn point is never picked.
            // spawnPoints must hold at least two entries while enemies remain to spawn. Entries are
            // tile coordinates; << 4 turns them into pixels and the spawn point is raised 8 px.
            int[] loc = (int[]) spawnPoints.get(Math.abs(random.nextInt()) % (spawnPoints.size - 1));
            spawnEnemy(Math.abs(random.nextInt()) % stage, loc[0] << 4, (loc[1] << 4) - 8);

        } else if (enemiesLeft <= 0 && enemies.size == 0 && phase != 2) {
            phase = 2;
            timer = 80;
            player.score += player.health;
            player.score += player.timeLeft;
        }


        setClipRect(0, 0, screenWidth, screenHeight);
        // Tiles the fixed 32x32 background over the screen. With 176x220 that is (176 >> 5) + 1 =
        // 6 columns and (220 >> 5) + 1 = 7 rows, covering 192x224.
        for (int gridx = ((screenWidth >> 5) + 1); --gridx >= 0;) {
            for (int gridy = ((screenHeight >> 5) + 1); --gridy >= 0;) {
                graphics.drawImage(tileImages[4], gridx << 5, gridy << 5, Graphics.TOP | Graphics.LEFT);
            }
        }
        // the map is 17 tiles wide and high; at the far edge the view stops scrolling
        tileX = (player.x >> 4) - (tilesAcross >> 1) + 1;
        // With player.x 100: (100 >> 4) - (13 >> 1) + 1 = 1 and offsetX = -(100 & 15) = -4, so
        // camX becomes 16 + 4 = 20 and the player is drawn at x 80. The right clamp uses tileX 4,
        // since 17 - 13 = 4.
        if (tileX < 0) {
            tileX = 0;
            offsetX = 0;
        } else if (tileX > 17 - tilesAcross) {
            tileX = 17 - tilesAcross;
            offsetX = -14;
        } else {
            offsetX = -(player.x & 15);
        }
        // Same for rows. With 15 tile rows the bottom clamp is 17 - 15 = 2.
        tileY = (player.y >> 4) - (tilesDown >> 1) + 1;
        if (tileY < 0) {
            tileY = 0;
            offsetY = 0;
        } else if (tileY > 17 - tilesDown) {
            tileY = 17 - tilesDown;
            offsetY = -14;
        } else {
            offsetY = -(player.y & 15);
        }

        setClipRect(0, 0, screenWidth, screenHeight);
        // Map value 0 is empty. Indexes reach tileX + tilesAcross - 1, at most 16, so level.tiles
        // must span at least 17 in each dimension.
        for (int tilex = tilesAcross; --tilex >= 0;) {
            for (int tiley = tilesDown; --tiley >= 0;) {
                byte tile;
                if ((tile = level.tiles[tileX + tilex][tileY + tiley]) != 0) {
                    graphics.drawImage(tileImages[tile - 1], (tilex << 4) + offsetX,
                            (tiley << 4) + offsetY, (Graphics.TOP | Graphics.LEFT));
                }
            }
        }
        // Must come after tileX, tileY and the offsets are updated, since every sprite below is
        // placed through camX and camY.
        updateCamera();
        int x = player.x - camX;
        int y = player.y - camY;
        // The clip limits drawing to one 24x25 frame. animFrame and facingOffset shift the sheet
        // so the right frame falls into it.
        setClipRect(x, y, 24, 25);
        graphics.drawImage(smashImage, x - player.animFrame, y - player.facingOffset,  (Graphics.TOP | Graphics.LEFT));
        setClipRect(0, 0, screenWidth, screenHeight);

        // While the player is dying with deathTimer above 8, each frame adds an explosion at a
        // random spot within 24 px.
        if (player.state == 2 && player.deathTimer > 8) {
            spawnEffect(1, player.x - 24 + Math.abs(random.nextInt()) % 48, player.y - 24 + Math.abs(random.nextInt()) % 48);
        }

        // invulnerable works as a one-shot flag. It spawns a type-2 animation that updateEffects
        // keeps on the player until shieldTimer reaches 0.
        if (player.invulnerable) {
            spawnEffect(2, player.x, player.y);
            player.invulnerable = false;
        }
        // Game over starts when lives fall below 0. The phase test keeps the 50-frame timer from
        // being re-armed.
        if (player.lifeCount < 0 && phase != 3) {
            phase = 3;
            timer = 50;
        }
        // Shots go first so they have already moved when updateEnemies tests them against enemies.
        // Drops, updated last, are drawn over everything else in the world.
        updateShots();
        updateEffects();
        updateEnemies();
        updateDrops();
        // Each banner shows while popupTimer counts down, and then popupType returns to 0.
        switch (popupType) {
            case 1:
                drawBanner(5);
                popupTimer--;
                if (popupTimer == 0) {
                    popupType = 0;
                }
                break;

            case 2:
                drawBanner(4);
                popupTimer--;
                if (popupTimer == 0) {
                    popupType = 0;
                }
                break;

            case 3:
                drawBanner(6);
                popupTimer--;
                if (popupTimer == 0) {
                    popupType = 0;
                }
                break;

            case 4:
                drawBanner(7);
                popupTimer--;
                if (popupTimer == 0) {
                    popupType = 0;
                }
                break;

            case 5:
                drawBanner(11);
                popupTimer--;
                if (popupTimer == 0) {
                    popupType = 0;
                }
                break;
        }
        // The fader is drawn after the world and before the HUD, so the HUD stays visible over a
        // covered screen.
        updateFade();
        if (phase != 3) {
            setClipRect(5, screenHeight - 20, 50, 12);
            graphics.drawImage(textImage,- 33, screenHeight -20, Graphics.TOP|Graphics.LEFT);
            setClipRect(screenWidth - 48, screenHeight-20, 38, 12);
            graphics.drawImage(textImage, screenWidth - 48, screenHeight - 20, Graphics.TOP|Graphics.LEFT);

            setClipRect(0, 0, screenWidth, screenHeight);
            // The score is padded to seven digits, so 1234 becomes "0001234". Each digit d is cut
            // from the glyph at 208 + d * 8. A score above seven digits shows only its first
            // seven.
            String s = Integer.toString(player.score);
            while (s.length() < 7) {
                s = "0" + s;
            }
            for (int i = 6; i >= 0; i--) {
                drawImageClip(fontImage, 208 + (Integer.parseInt(s.substring(i, i + 1)) << 3), 0, 8, 7, 0, 2+(i << 3), screenHeight - 8, 0);
            }

            // Time left is padded to three digits in the same way and drawn 40 px from the right
            // edge.
            s = Integer.toString(player.timeLeft);
            while (s.length() < 3) {
                s = "0" + s;
            }
            for (int i = 2; i >= 0; i--) {
                drawImageClip(fontImage, 208 + (Integer.parseInt(s.substring(i, i + 1)) << 3), 0, 8, 7, 0, screenWidth - 40 + (i << 3), screenHeight - 8, 0);
            }

            setClipRect(1, 1, 10, 8);
            graphics.drawImage(fontImage, -311, 1, 0);

            setClipRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0x00FFFFFF);
            // health 100 gives a 50-px bar inside the 52-px frame.
            graphics.fillRect(27, 3, player.health >> 1, 5);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(26, 2, 52, 7);
            // The lives count is drawn as a single digit glyph.
            drawImageClip(fontImage, 208 + (player.lifeCount << 3), 0, 8, 7, 0, 12, 1, 0);
        }

        switch (phase) {
            case 0:
                // Shows the stage number, the glyph at 288 (just past the ten digits) and the loop
                // number under the banner.
                drawBanner(2);
                drawImageClip(fontImage, 208 + (stage << 3), 0, 8, 7, 0, centerX - 12, centerY + 8, 0);
                drawImageClip(fontImage, 288, 0, 8, 7, 0, centerX - 4, centerY + 8, 0);
                drawImageClip(fontImage, 208 + (loop << 3), 0, 8, 7, 0, centerX + 4, centerY + 8, 0);
                // Play starts only when the 80-frame timer is out and the fade-in from nextStage
                // has finished.
                if (timer > 0) {
                    timer--;
                } else if (transitionState == 2) {
                    phase = 1;
                    timer = 80;
                }
                break;

            case 2:
                drawBanner(3);
                if (hitFlash)
                    spawnEffect(1, camX + Math.abs(random.nextInt()) % (screenWidth), camY + Math.abs(random.nextInt()) % (screenHeight));
                // The fade-out starts at timer 30 and needs six updateFade calls, so it has
                // finished when the timer reaches 0 and nextStage runs.
                if (timer > 0) {
                    timer--;
                    if (timer == 30) {
                        setFadeOut();
                    }
                } else if (transitionState == 2) {
                    nextStage();
                }
                break;

            case 3:
                drawBanner(12);
                // Game over waits only for its timer, then opens name entry.
                if (timer > 0) {
                    timer--;
                    if (timer == 30) {
                        setFadeOut();
                    }
                } else {
                    showNameEntry();
                }
                break;
        }
    }


    /**
     * offsetX and offsetY are 0 or negative, so subtracting them moves the camera forward inside
     * the tile. Tile 1 with offset -4 gives camX 20.
     */
    protected final void updateCamera() {
        camX = (tileX << 4) - offsetX;
        camY = (tileY << 4) - offsetY;
    }
    
    /**
     * Clears the five lists and the title art as freeSprites does, and also ends run by clearing
     * the running flag.
     */
    public final void clearLists() {
        enemies.clear();
        shots.clear();
        effects.clear();
        drops.clear();
        spawnPoints.clear();
        titleImage = null;
        System.gc();
        running = false;
    }

    /**
     * The sound stops first and the loop flag clears before the lists empty. Resetting gameThread
     * lets startGame create a new thread later.
     */
    public final void stopGame() {
        soundPlayer.stop();
        running = false;
        clearLists();
        gameThread = null;
    }

    public void playMusic() {
        soundPlayer.load("/s" + musicIndex + ".mid", "audio/midi");
        soundPlayer.play(-1, soundFlags[0]);
    }

    /**
     * '*' toggles the music flag in every state. Other keys depend on state: in play they go to
     * name entry or set held-key flags, in the menu they go to menuScreen, and while paused only
     * the left soft key acts.
     */
    protected final void keyPressed(int key) {
        if (key == '*') {
            if (soundFlags[0] == 0) {
                soundFlags[0] = 1;
                soundPlayer.play(-1, soundFlags[0]);

            } else {
                soundPlayer.stop();
                soundFlags[0] = 0;
            }

            return;
        }
        switch (state) {
            case STATE_PLAY_TIME:
                if (nameEntryActive) {
                    if (nameEntryMode == -1) {
                        // letters 0-25 sit in rows of nine, 26-28 form the command column
                        if (key == '4' || key == KEY_LEFT) {
                            if (cursorIndex == 26) {
                                cursorIndex = 8;
                            } else if (cursorIndex == 27) {
                                cursorIndex = 17;
                            } else if (cursorIndex == 28) {
                                cursorIndex = 25;
                            } else if (cursorIndex == 0) {
                                cursorIndex = 26;
                            } else if (cursorIndex == 9) {
                                cursorIndex = 27;
                            } else if (cursorIndex == 18) {
                                cursorIndex = 28;
                            } else {
                                cursorIndex--;
                            }
                        } else if (key == '6' || key == KEY_RIGHT) {
                            if (cursorIndex == 26) {
                                cursorIndex = 0;
                            } else if (cursorIndex == 27) {
                                cursorIndex = 9;
                            } else if (cursorIndex == 28) {
                                cursorIndex = 18;
                            } else if (cursorIndex == 8) {
                                cursorIndex = 26;
                            } else if (cursorIndex == 17) {
                                cursorIndex = 27;
                            } else if (cursorIndex == 25) {
                                cursorIndex = 28;
                            } else {
                                cursorIndex++;
                            }
                        } else if (key == '2' || key == KEY_UP) {
                            if (cursorIndex == 26) {
                                cursorIndex = 28;
                            } else if (cursorIndex == 27) {
                                cursorIndex = 26;
                            } else if (cursorIndex == 28) {
                                cursorIndex = 27;
                            } else if (cursorIndex < 9) {
                                cursorIndex += 18;
                            } else {
                                cursorIndex -= 9;
                            }
                        } else if (key == '8' || key == KEY_DOWN) {
                            if (cursorIndex == 26) {
                                cursorIndex = 27;
                            } else if (cursorIndex == 27) {
                                cursorIndex = 28;
                            } else if (cursorIndex == 28) {
                                cursorIndex = 26;
                            } else if (cursorIndex >= 18) {
                                cursorIndex -= 18;
                            } else {
                                cursorIndex += 9;
                            }
                        } else if (key == KEY_SOFT_LEFT || key == KEY_FIRE || key == '5') {
                            // 26 ends entry and saves, also into the row the score took, 27 steps
                            // back to the last letter and deletes it, and 28 only blanks the
                            // current slot.
                            if (cursorIndex == 26) {
                                // The score goes to scoreStore, and the lowercase name also
                                // replaces the empty name that showNameEntry left in its row of
                                // the local table. Entry then moves on to the restart prompt.
                                scoreStore.addScore(defaultNames, scoreThresholds, nameChars, player.score, soundFlags);
                                if (highlightIndex < 5) {
                                    playerNames[highlightIndex] = new String(nameChars).toLowerCase();
                                }
                                nameEntryMode = -2;
                            } else if (cursorIndex == 27) {
                                // Deleting from an empty slot steps back first, so repeated
                                // deletes clear the name from the end back to slot 0.
                                if (nameChars[cursorPos] == '@' && cursorPos > 0) {
                                    cursorPos--;
                                }
                                nameChars[cursorPos] = '@';
                            } else if (cursorIndex == 28) {
                                nameChars[cursorPos] = '@';
                            } else {
                                // Index 0..25 plus 65 gives 'A'..'Z'. cursorPos stops at 2, so
                                // later letters keep overwriting the last slot.
                                nameChars[cursorPos] = (char) (cursorIndex + 65);
                                if (cursorPos < nameChars.length - 1) {
                                    cursorPos++;
                                }
                            }
                        }

                    } else if (nameEntryMode == -2) {
                        // Up or down toggles between the two answers.
                        if (key == '2' || key == KEY_UP || key == '8' || key == KEY_DOWN) {
                            if (confirmingFlag) {
                                confirmingFlag = false;
                            } else {
                                confirmingFlag = true;
                            }
                        } else if (key == KEY_SOFT_LEFT || key == KEY_FIRE || key == '5') {
                            // Confirming quits the MIDlet. Declining saves the table and returns
                            // to the title through phase 8, whose paint calls clearAllLists.
                            if (confirmingFlag) {
                                soundPlayer.stop();
                                midlet.quit();
                                return;
                            }
                            // Declining resets entry to the grid mode, saves the table and
                            // switches to phase 8. The repaint and serviceRepaints make that paint
                            // happen before the handler returns.
                            nameEntryMode = -1;
                            saveScores();
                            phase = 8;
                            restartPending = true;
                            nameEntryActive = false;
                            repaint();
                            serviceRepaints();
                        }
                    }
                    break;
                }
                // Down has no digit of its own here; '7' and '9' set it together with a side.
                switch (key) {
                    case KEY_FIRE:
                    case '5':
                        keyFireHeld = true; 
                        break;

                    case KEY_RIGHT:
                    case '6':
                        keyRightHeld = true;
                        break;

                    case KEY_LEFT:
                    case '4':
                        keyLeftHeld = true;
                        break;

                    case KEY_DOWN:
                        keyDownHeld = true;
                        break;

                    case KEY_UP:
                    case '2':
                        keyUpHeld = true;
                        break;
                }
                // The corner digits press two directions at once, for example '3' is right and up.
                if (key == '3') {
                    keyRightHeld = true;
                    keyUpHeld = true;
                }
                if (key == '1') {
                    keyLeftHeld = true;
                    keyUpHeld = true;
                }
                if (key == '7') {
                    keyLeftHeld = true;
                    keyDownHeld = true; 
                }
                if (key == '9') {
                    keyRightHeld = true; 
                    keyDownHeld = true;
                }
                switch (key) {
                    // The right soft key leaves play for the menu screen and silences the music.
                    // The left soft key pauses; in STATE_PAUSED it is the only key that resumes.
                    case KEY_SOFT_RIGHT:
                        state = STATE_MENU;
                        soundPlayer.stop();
                        soundFlags[0] = 0;
                        menuScreen.optionCount = 6;
                        return;

                    case KEY_SOFT_LEFT:
                        state = STATE_PAUSED;
                        return;

                    default:
                        return;
                }

            case STATE_MENU:
                menuScreen.handleKey(key);
                return;

            case STATE_PAUSED:
                break;

            default:
                return;
        }
        switch (key) {
            case KEY_SOFT_LEFT:
                state = STATE_PLAY_TIME;
                break;

        }
    }

    /**
     * Works in every state. Releasing a corner digit clears both of its directions, even if a
     * straight key for one of them is still held.
     */
    protected final void keyReleased(int key) {
        switch (key) {
            case KEY_FIRE:
            case '5':
                keyFireHeld = false;
                restartPending = false;
                break;

            case KEY_RIGHT:
            case '6':
                keyRightHeld = false;
                break;

            case KEY_LEFT:
            case '4':
                keyLeftHeld = false;
                break;

            case KEY_DOWN:
                keyDownHeld = false;
                break;

            case KEY_UP:
            case '2':
                keyUpHeld = false;
                break;
        }
        if (key == '3') {
            keyRightHeld = false;
            keyUpHeld = false;
        }
        if (key == '1') {
            keyLeftHeld = false;
            keyUpHeld = false;
        }
        if (key == '7') {
            keyLeftHeld = false;
            keyDownHeld = false;
        }
        if (key == '9') {
            keyRightHeld = false;
            keyDownHeld = false;
        }
    }

    /**
     * Works only once paint has stored graphics.
     */
    public static final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    /**
     * Starts a new game after the cutscene. The title art is freed before the sprite sheets load,
     * and a 256x256 map is built. With loop 0 and stage 1, nextStage raises loop to 1 and loads
     * level "1" of stage 1.
     */
    public final void resetLevel() {
        setClipRect(0, 0, screenWidth, screenHeight);
        titleImage = null;
        System.gc();
        loadSprites();
        cutscene = null;

        level = new TileMap(256, 256);

        popupType = 0;
        popupTimer = 0;
        player.init(128, 216);
        loop = 0;
        stage = 1;
        nextStage();
        System.gc();
    }

    /**
     * Frees the sprite sheets, lists and map before creating the cutscene, so they are not held
     * during it. The fade-in and phase 4 take effect on the next frame.
     */
    public final void buildLevel() {
        setClipRect(centerX - 64, centerY - 64, 128, 128);
        freeSpritesImages();
        graphics.setColor(0x00000000);
        freeSprites();

        level = null;
        cutscene = new AnimatedSprite(centerX, centerY);
        cutscene.reset();
        setFadeIn();
        phase = 4;
    }

    /**
     * Ends the game after the final stage: no map, no fade, and phase 5 sends the next frame to
     * name entry. nextStage keeps running after this call, but nothing in it changes phase again.
     */
    public final void startBoss() {
        setClipRect(centerX - 64, centerY - 64, 128, 128);
        freeSpritesImages();
        graphics.setColor(0x00000000);
        freeSprites();
        level = null;
        cutscene = new AnimatedSprite(centerX, centerY);
        cutscene.restart();
        player.dy = screenHeight + 2;
        fadeFrame = 0;
        transitionState = 2;
        phase = 5;
    }

    /**
     * Loads the title art and the first 32-px slice of the background, then starts the phase-6
     * title counters with a fade-in.
     */
    public final void clearAllLists() {
        System.gc();
        setClipRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        try {
            titleImage = Image.createImage("/title.png");
            tileImages[4].getGraphics().drawImage(Image.createImage("/parallax.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        tileY = 100;
        tileX = 0;
        offsetX = 12;
        mode = 0;

        setFadeIn();
        phase = 6;
    }

    /**
     * Inserts the finished score into the local table and opens name entry. The letter grid is
     * offered only when the score beats the last entry of scoreThresholds; otherwise the restart
     * prompt opens directly.
     */
    public final void showNameEntry() {
        try {
            titleImage = Image.createImage("/title.png");
        } catch (IOException exception) {
        }
        levelBuilt = false;
        highlightIndex = 10;
        boolean beatLowestThreshold = false;
        if (player.score > scoreThresholds[scoreThresholds.length - 1]) {
            beatLowestThreshold = true;
        }
        // Starts the 16-frame blink cycle used by drawScores.
        player.shotTimer = 16;
        // The new score goes into the first row it beats. The rows from there move down one and
        // the old row 4 is dropped; a score that beats no row keeps highlightIndex 10.
        for (int i = 4; i >= 0; i--) {
            if (player.score > scores[i]) {
                highlightIndex = i;
            }
        }
        // With [5000, 4000, 3000, 2000, 1000] and a score of 2500, highlightIndex is 3. Row 3
        // moves to row 4, giving [5000, 4000, 3000, 2500, 2000].
        for (int i = 3; i >= highlightIndex; i--) {
            scores[i + 1] = scores[i];
            playerNames[i + 1] = playerNames[i];
        }
        if (highlightIndex < 5) {
            scores[highlightIndex] = player.score;
            playerNames[highlightIndex] = "";
        }
        camX = 0;
        camY = 0;


        setFadeIn();
        phase = 7;


        nameEntryActive = true;
        cursorPos = 0;
        nameChars = new char[] {'@', '@', '@'};
        if (beatLowestThreshold) {
            nameEntryMode = -1;
        } else {
            nameEntryMode = -2;
        }
    }
    
    /**
     * Draws the entered name at x 40 with 14 px between slots, the letter grid in nine columns 10
     * px apart and 18 px between rows, and the three commands at x 7. The entry under the cursor
     * is drawn in purple.
     */
    private void drawNameEntry() {
        graphics.setColor(0x00FF0000);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        int width = screenWidth;
        int nameBoxY = screenHeight / 2 - 20;
        int nameBoxHeight = 60;
        graphics.setColor(0x00DDF4FF);
        graphics.fillRect(0, nameBoxY, width, nameBoxHeight);
        graphics.setFont(TextFonts.smallFont);

        graphics.setColor(0x00FFFFFF);
        int nameY = screenHeight / 2 - 40;
        int nameX = 40;
        for (int i = 0; i < nameChars.length; i++) {
            if (nameChars[i] > '@') {
                graphics.drawString(nameLetters[nameChars[i] - 65], nameX + i * (6 + 8), nameY, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                // In a 3 x 9 grid the product exceeds 26 only at y 2, x 8, which is index 26. That
                // is the first command, which is left to the column below.
                if ((y + 1) * (x + 1) <= 26) {
                    if (y * 9 + x == cursorIndex) {
                        graphics.setColor(0x00980A98);
                    } else {
                        graphics.setColor(0x00FF8B23);
                    }
                    graphics.drawString(nameLetters[y * 9 + x], 42 + (x * 10), screenHeight / 2 + (-15 + (18 * y)), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // Draws indexes 26, 27 and 28, 16 px apart.
        int i = 0;
        int listLength = 3;
        do {
            if (i >= listLength) {
                break;
            }
            if ((nameLetters.length - 3) + i == cursorIndex) {
                graphics.setColor(0x00980A98);
            } else {
                graphics.setColor(0x00FF8B23);
            }
            graphics.drawString(nameLetters[(nameLetters.length - 3) + i], 7, (screenHeight / 2) - 13 + (16 * i), Graphics.TOP | Graphics.LEFT);
            i++;
        } while (true);
    }

    /**
     * Digits map to 208 + d * 8, spaces leave a gap and every other byte maps to (b - 'a') * 8, so
     * the text must be lowercase letters, digits and spaces. With startX -1, "ab 1" (4 bytes)
     * starts at 88 - 16 = 72.
     */
    public final void drawText(String message, int y, int startX) {
        byte[] bytes = message.getBytes();
        if (startX == -1) {
            startX = centerX - ((bytes.length >> 1) << 3);
        }
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] > 47 && bytes[i] < 58) {
                drawFrame((208 + ((bytes[i] - 48) << 3)), 0, 8, 8, startX + (i << 3), y);
            } else if (bytes[i] == 32) {
            } else {
                drawFrame((bytes[i] - 97) << 3, 0, 8, 8, startX + (i << 3), y);
            }
        }
    }

    /**
     * The clip opens one glyph-sized window at the target, and shifting the image by (x, y) places
     * the source cell inside it.
     */
    public final void drawFrame(int x, int y, int w, int h, int drawX, int drawY) {
        graphics.setClip(drawX, drawY, w, h);
        graphics.drawImage(fontImage, drawX - x, drawY - y, Graphics.TOP | Graphics.LEFT);
    }

    public final void setFadeIn() {
        fadeTimer = 2;
        fadeFrame = 4;
        transitionState = 1;
    }

    public final void setFadeOut() {
        fadeTimer = 2;
        fadeFrame = 0;
        transitionState = 0;
    }

    /**
     * A fade-out drawn from fadeFrame 0 shows frames 0, 1, 2, 3 and 4 on five calls and reaches
     * state 2 on the sixth. A fade-in counts from 4 past 0 in the same six calls but draws
     * nothing. The cover is made of 6 x 7 copies of one 32-px frame.
     */
    public final void updateFade() {
        switch (transitionState) {
            case 0:
                fadeTimer--;
                if (fadeTimer == 0) {
                    fadeTimer = 1;
                    fadeFrame++;
                }
                if (fadeFrame <= 4) {
                    for (int i = 0; i <= screenWidth >> 5; i++) {
                        for (int j = 0; j <= screenHeight >> 5; j++) {
                            drawImageClip(faderImage, fadeFrame << 5, 0, 32, 32, 0, i << 5, j << 5, 0);
                        }
                    }
                } else {
                    // fadeFrame has just passed 4, so it is set back to 4 and the screen stays
                    // fully covered.
                    transitionState = 2;
                   
                    fadeFrame = 4;
                   
                    for (int i = 0; i <= screenWidth >> 5; i++) {
                        for (int j = 0; j <= screenHeight >> 5; j++) {
                            drawImageClip(faderImage, fadeFrame << 5, 0, 32, 32, 0, i << 5, j << 5, 0);
                        }
                    }
                }
                break;

            case 1:
                fadeTimer--;
                if (fadeTimer == 0) {
                    fadeTimer = 1;
                    fadeFrame--;
                }
                if (fadeFrame < 0) {
                    transitionState = 2;
                    fadeFrame = 0;
                }
                break;

            case 2:
                // Only a finished fade-out leaves fadeFrame above 0, so a finished fade-in draws
                // nothing here.
                if (fadeFrame > 0) {
                    for (int i = 0; i <= screenWidth >> 5; i++) {
                        for (int j = 0; j <= screenHeight >> 5; j++) {
                            drawImageClip(faderImage, fadeFrame << 5, 0, 32, 32, 0, i << 5, j << 5, 0);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Walks backwards because dead shots are removed during the loop. Each shot moves against the
     * level and the view and is drawn through an 8x8 window of bonusImage.
     */
    public final void updateShots() {
        for (int i = shots.size - 1; i >= 0; i--) {
            Sprite shot = (Sprite) shots.get(i);
            shot.move(-camX, -camY, screenWidth, screenHeight, level);
            // Only in phase 1 do enemy shots (owner 1) hit the player.
            if (phase == 1 && shot.collides(player.x, player.y, 24, 25, 1)) {
                player.hit();
            }
            if (shot.dead) {
                shots.removeAt(i);
            } else {
                int x = shot.x - camX;
                int y = shot.y - camY;
                setClipRect(x, y, 8, 8);
                graphics.drawImage(bonusImage, x - shot.imageX, y - shot.imageY,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Type 0 marks an enemy spawn, type 1 is used for explosions and type 2 follows the player, as
     * set up by updateEffects.
     */
    public final void spawnEffect(int type, int x, int y) {
        Animation animation = new Animation();
        animation.init(type, x, y);
        effects.add(animation);
    }

    /**
     * Walks backwards so finished effects can be removed in place. Each frame is a 24x25 cell of
     * smashImage chosen by frames[frameIndex], with frameDelay as the vertical offset.
     */
    public final void updateEffects() {
        for (int i = effects.size - 1; i >= 0; i--) {
            Animation animation = (Animation) effects.get(i);
            if (animation.type == 2) {
                animation.posX = player.x;
                animation.posY = player.y;
                if (player.shieldTimer == 0) {
                    animation.finished = true;
                }
            }
            animation.tick();
            if (animation.finished) {
                effects.removeAt(i);
            } else {
                int x = animation.posX - camX;
                int y = animation.posY - camY;
                setClipRect(x, y, 24, 25);
                graphics.drawImage(smashImage, x - animation.frames[animation.frameIndex] * 24,
                        y - animation.frameDelay, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Each enemy enters with a type-0 effect at its position. stage is passed to init along with
     * the type.
     */
    public final void spawnEnemy(int type, int x, int y) {
        Enemy enemy = new Enemy();
        enemy.init(type, x, y, stage);
        enemies.add(enemy);
        spawnEffect(0, x, y);
    }

    /**
     * Walks backwards so dead enemies can be removed in place. Each enemy updates against the map,
     * shots, player and view, then is tested against every live shot unless it is already
     * exploding.
     */
    public final void updateEnemies() {
        for (int i = enemies.size - 1; i >= 0; i--) {
            Enemy enemy = (Enemy) enemies.get(i);
            enemy.update(level, shots, player, camX, camY, screenWidth, screenHeight);
            if (!enemy.explode) {
                // Blocks are removed while this loop runs, so it walks backwards to keep indices
                // valid. An enemy may be hit by several shots in one frame.
                for (int j = shots.size - 1; j >= 0; j--) {
                    Sprite shot = (Sprite) shots.get(j);
                    if (shot.collides(enemy.x, enemy.y, enemy.width, enemy.height, 0)) {
                        enemy.hit();
                    }
                    if (shot.dead) {
                        shots.removeAt(j);
                    }
                }
            }
            // Each kill subtracts one from enemiesLeft and adds 5 points. A boss also adds 100,
            // six explosions and the stage-clear hitFlash, and every kill calls spawnDrop three
            // times.
            if (enemy.explode) {
                // bosses use states 4 and above
                if (enemy.state >= 4) {
                    for (int j = 0; j < 6; j++) {
                        spawnEffect(1, enemy.x - 24 + Math.abs(random.nextInt()) % 48,
                                enemy.y - 24 + Math.abs(random.nextInt()) % 48);
                    }
                    hitFlash = true;
                    player.score += 100;
                    spawnDrop(enemy.x, enemy.y);
                    spawnDrop(enemy.x, enemy.y);
                    spawnDrop(enemy.x, enemy.y);
                } else {
                    spawnEffect(1, enemy.x, enemy.y);
                    spawnDrop(enemy.x, enemy.y);
                    spawnDrop(enemy.x, enemy.y);
                    spawnDrop(enemy.x, enemy.y);
                }
                enemies.removeAt(i);
                enemiesLeft--;
                player.score += 5;
            } else {
                int x = enemy.x - camX;
                int y = enemy.y - camY;
                // The clip is opened to the full screen first so the boss health bar is not cut
                // off by the previous sprite's window.
                if (enemy.state >= 4) {
                    setClipRect(0,0, screenWidth, screenHeight);
                    graphics.setColor(0xF06000);
                    // The boss health bar is health/2 px wide, drawn at the boss's home
                    // position.
                    graphics.fillRect(enemy.homeX, enemy.homeY, enemy.health >> 1, 5);
                    setClipRect(x, y, enemy.width, enemy.height);
                    // Boss frames are enemy.width wide; regular monster frames are a fixed 24 px.
                    graphics.drawImage(titleImage, x - (enemy.frames[enemy.frame] * enemy.width),
                        y - enemy.frameOffset, Graphics.TOP | Graphics.LEFT);
                } else {
                    setClipRect(x, y, 24, 25);
                    graphics.drawImage(monsterImage, x - (enemy.frames[enemy.frame] * 24),
                            y - enemy.frameOffset, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * At most one threshold fires per drop, checked in this order, and firing raises that
     * threshold. powerDropScore and lifeDropScore double, while healthDropScore grows by 5000.
     * Below all three the drop is variant 0.
     */
    public final void spawnDrop(int startX, int startY) {
        Sprite2 drop = new Sprite2();
        // Each of the three calls per kill can fire a threshold. With a powerDropScore of 1000 and
        // a score of 1200, the first call makes variant 1 and raises the threshold to 2000, so the
        // other two calls fall through to the next test.
        if (player.score > player.powerDropScore) {
            drop.init(startX, startY, random, 1);
            player.powerDropScore = player.powerDropScore * 2;
        } else if (player.score > player.healthDropScore) {
            drop.init(startX, startY, random, 2);
            player.healthDropScore += 5000;
        } else if (player.score > player.lifeDropScore) {
            drop.init(startX, startY, random, 3);
            player.lifeDropScore = player.lifeDropScore * 2;
        } else {
            drop.init(startX, startY, random, 0);
        }
        drops.add(drop);
    }

    /**
     * Walks backwards for in-place removal. Each drop moves within a 256x256 area and is drawn
     * through a 16x16 window of bonusImage.
     */
    public final void updateDrops() {
        for (int i = drops.size - 1; i >= 0; i--) {
            Sprite2 drop = (Sprite2) drops.get(i);
            drop.update(level, 256, 256);
            // Every pickup adds 100 points. Variant 3 raises weaponLevel, 4 refills health to 100
            // and 5 adds a life, each with a 50-frame banner.
            if (drop.hitsPlayer(player.x, player.y, 0)) {
                player.score += 100;
                if (drop.variant == 3) {
                    popupType = 2;
                    popupTimer = 50;
                    player.weaponLevel++;
                }
                if (drop.variant == 4) {
                    popupType = 1;
                    popupTimer = 50;
                    player.health = 100;
                }
                if (drop.variant == 5) {
                    popupType = 3;
                    popupTimer = 50;
                    player.lifeCount++;
                }
            }
            if (drop.dead) {
                drops.removeAt(i);
            } else {
                int x = drop.x - camX;
                int y = drop.y - camY;
                setClipRect(x, y, 16, 16);
                graphics.drawImage(bonusImage, x - drop.imageX, y - drop.imageY,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Empties the object lists and the spawn points but keeps images and the map.
     */
    public final void freeSprites() {
        enemies.clear();
        shots.clear();
        effects.clear();
        drops.clear();
        spawnPoints.clear();
        System.gc();
    }

    /**
     * Moves to the next level. With loopCount 5, loops 1 to 4 load level files "1" to "4", and
     * loop 5 reloads level "loop - 1" (the fourth) as a boss arena. stage then rises, loop returns
     * to 0 and the boss appears.
     */
    public final void nextStage() {
        freeSprites();
        timer = 80;
        phase = 0;
        hitFlash = false;
        loop++;
        if (loop == loopCount) {
            try {
                // The background slice is taken at x -(stage - 1) * 32, so stage 3 uses the third
                // 32-px slice. Failed loads are ignored and leave the previous map and background.
                level.loadLevel(Integer.toString(loop - 1), stage, spawnPoints);
                tileImages[4].getGraphics().drawImage(Image.createImage("/parallax.png"),
                        0 - ((stage - 1) << 5), 0, Graphics.TOP | Graphics.LEFT);
            } catch (IOException ioexception) {
            }
            level.drawBackground(stage);
            stage++;
            loop = 0;
            System.gc();
            spawnBoss();

        } else {
            // Reaching stage 5 means four stages and their bosses are done, so the game ends
            // instead of loading a level.
            if (loop == 1 && stage == stageCount) {
                startBoss();

            } else {
                try {
                    level.loadLevel(Integer.toString(loop), stage, spawnPoints);
                    tileImages[4].getGraphics().drawImage(Image.createImage("/parallax.png"),
                        0 - ((stage - 1) << 5), 0, Graphics.TOP | Graphics.LEFT);
                } catch (IOException ioexception) {
                }
                level.drawBackground(stage);
            }
            enemiesLeft = 20;
        }
        setFadeIn();
        player.respawn();
        spawnEffect(2, player.x, player.y);
        System.gc();
    }  

    /**
     * Called after stage has been increased, so stage 2 loads the first boss sheet. Other stages,
     * or a failed load, leave titleImage unchanged.
     */
    public final void loadBossImage() {
        try {
                switch (stage) {
                    case 2:
                        titleImage = Image.createImage("/bigboss1.png");
                        break;

                    case 3:
                        titleImage = Image.createImage("/bigboss2.png");
                        break;

                    case 4:
                        titleImage = Image.createImage("/bigboss3.png");
                        break;

                    case 5:
                        titleImage = Image.createImage("/bigboss4.png");
                        break;
                }
        } catch (IOException ioexception) {
        }
    }
    
    /**
     * Places one boss for stages 2 to 5, at (centerX, screenHeight - 64), which is (88, 156) on
     * this screen. init receives 100 where regular enemies receive the stage, and setHome gets the
     * screen size.
     */
    public final void spawnBoss()
    {
    	loadBossImage();
        Enemy enemy;
        switch(stage) {
            case 2:
                enemy = new Enemy();
                enemy.width = 64;
                enemy.height = 46;
                enemy.init(4, centerX, screenHeight - 64, 100);
                // width and height are the boss frame size and hit box. enemiesLeft 0 stops regular
                // spawns during the fight.
                enemy.setHome(screenWidth, screenHeight);
                enemies.add(enemy);
                enemiesLeft = 0;
                break;
                
                case 3:
                    enemy = new Enemy();
                    enemy.width = 64;
                    enemy.height = 64;
                    enemy.init(5, centerX, screenHeight - 64, 100);
                    enemy.setHome(screenWidth, screenHeight);
                    enemies.add(enemy);
                    enemiesLeft = 0;
                    break;
                    
                case 4:
                    enemy = new Enemy();
                    enemy.width = 52;
                    enemy.height = 53;
                    enemy.init(6, centerX, screenHeight - 64, 100);
                    enemy.setHome(screenWidth, screenHeight);
                    enemies.add(enemy);
                    enemiesLeft = 0;
                    break;
                    
                case 5:
                    enemy = new Enemy();
                    enemy.width = 64;
                    enemy.height = 64;
                    enemy.init(7, centerX, screenHeight - 64, 100);
                    enemy.setHome(screenWidth, screenHeight);
                    enemies.add(enemy);
                    enemiesLeft = 0;
                    break;
                }

     }
    
    /**
     * These arrays are declared after the constructor, but Java runs field initializers before the
     * constructor body. The constructor can therefore pass them to scoreStore.loadScores.
     */
    private int scoreThresholds[] =
    {
        500, 400, 300, 200, 100
    };
    private String defaultNames[] =
    {
        "FAN", "FAN", "FAN", "FAN", "FAN"
    };

    
    /**
     * Reads five pairs of int and UTF string in row order. When no record exists, it writes five
     * rows of 1000 and "pix" and stores them. An IOException part way through leaves later rows at
     * 0 and null.
     */
    public final void loadScores() {
        boolean existingRecord = false;
        RecordStorage scoresFile = new RecordStorage("SmashMeleeHS");
        scores = new int[5];
        playerNames = new String[5];
        highlightIndex = 0;
        try {
            existingRecord = scoresFile.read();

            if (existingRecord) {
                for (int i = 0; i < 5; i++) {
                    scores[i] = scoresFile.input.readInt();
                    playerNames[i] = scoresFile.input.readUTF().toLowerCase();
                }

            } else {
                for (int i = 0; i < 5; i++) {
                    scores[i] = 1000;
                    playerNames[i] = "pix";
                    scoresFile.output.writeInt(1000);
                    scoresFile.output.writeUTF("pix");
                }
                scoresFile.write();
            }
        } catch (IOException exception) {
        }
    }

    /**
     * Writes the rows in the same int-then-UTF order that loadScores reads, so the two must change
     * together.
     */
    public final void saveScores() {
        RecordStorage scoresFile = new RecordStorage("SmashMeleeHS");
        try {
            for (int i = 0; i < 5; i++) {
                scoresFile.output.writeInt(scores[i]);
                scoresFile.output.writeUTF(playerNames[i]);
            }
            scoresFile.write();
        } catch (IOException exception) {
        }
    }

    /**
     * Rows are 8 px apart starting at screenHeight - 56. Each row shows a rank digit, the glyph at
     * 288, a seven-digit score and the name from lowercase glyphs at x + 96. Names therefore need
     * lowercase letters, which loadScores and name entry supply.
     */
    public final void drawScores(Graphics graphics)
    {
        int x = centerX - 60;
        int y = screenHeight - 56;
        for (int i = 0; i < 5; i++) {
            if (i != highlightIndex || player.shotTimer < 6) {
                String s = Integer.toString(scores[i]);
                while (s.length() < 7) {
                    s = "0" + s;
                }
                drawImageClip(fontImage, 208 + ((i + 1) << 3), 0, 8, 8, 0, x, y + (i << 3),
                    Graphics.TOP | Graphics.LEFT);
                drawImageClip(fontImage, 288, 0, 8, 8, 0, x + 8, y + (i << 3),
                    Graphics.TOP | Graphics.LEFT);
                for (int j = 6; j >= 0; j--) {
                    drawImageClip(fontImage, 208 + (Integer.parseInt(s.substring(j, j + 1)) << 3), 0, 8, 8, 0,
                        x + 16 + (j << 3), y + (i << 3), Graphics.TOP | Graphics.LEFT);
                }
                byte[] byteArray = (playerNames[i]).getBytes();
                for (int j = 0; j < byteArray.length; j++) {
                    drawImageClip(fontImage, (byteArray[j] - 97) << 3, 0, 8, 8, 0,
                        x + 96 + (j << 3), y + (i << 3), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Draws the same table and blinking row as drawScores, through the graphics field.
     */
    public void drawScoresList() {
        int x = centerX - 60;
        int y = screenHeight - 56;
        for (int i = 0; i < 5; i++) {
            if (i != highlightIndex || player.shotTimer < 6) {
                String s = Integer.toString(scores[i]);
                while (s.length() < 7) {
                    s = "0" + s;
                }
                drawImageClip(fontImage, 208 + ((i + 1) << 3), 0, 8, 8, 0, x, y + (i << 3),
                    Graphics.TOP | Graphics.LEFT);
                drawImageClip(fontImage, 288, 0, 8, 8, 0, x + 8, y + (i << 3),
                    Graphics.TOP | Graphics.LEFT);
                for (int j = 6; j >= 0; j--) {
                    drawImageClip(fontImage, 208 + (Integer.parseInt(s.substring(j, j + 1)) << 3), 0, 8, 8, 0,
                        x + 16 + (j << 3), y + (i << 3), Graphics.TOP | Graphics.LEFT);
                }
                byte[] byteArray = (playerNames[i]).getBytes();
                for (int j = 0; j < byteArray.length; j++) {
                    drawImageClip(fontImage, (byteArray[j] - 97) << 3, 0, 8, 8, 0,
                        x + 96 + (j << 3), y + (i << 3), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Each banner type clips a 12-px-high window around the centre and shifts textImage so that
     * one strip of text lands in it. Unknown types draw nothing, and the clip is always reset
     * afterwards.
     */
    public final void drawBanner(int type) {
        switch (type) {
            case 2:
                setClipRect(centerX - 21, centerY - 6, 43, 12);
                graphics.drawImage(textImage, centerX-109, centerY-6, Graphics.TOP|Graphics.LEFT);
                break;

            case 3:
                setClipRect(centerX - 41, centerY - 6, 82, 12);
                graphics.drawImage(textImage, centerX-41, centerY-18, Graphics.TOP|Graphics.LEFT);
                break;

            case 4:
                setClipRect(centerX - 31, centerY - 6, 62, 12);
                graphics.drawImage(textImage, centerX-31, centerY-30, Graphics.TOP|Graphics.LEFT);
                break;

            case 5:
                setClipRect(centerX - 29, centerY - 6, 57, 12);
                graphics.drawImage(textImage, centerX-91, centerY-30, Graphics.TOP|Graphics.LEFT);
                break;

            case 6:
                setClipRect(centerX - 18, centerY - 6, 35, 12);
                graphics.drawImage(textImage, centerX-100, centerY-18, Graphics.TOP|Graphics.LEFT);
                break;

            case 7:
                setClipRect(centerX - 37, centerY - 6, 73, 12);
                graphics.drawImage(textImage, centerX-37, centerY-42, Graphics.TOP|Graphics.LEFT);
                break;

            case 11:
                setClipRect(centerX - 36, centerY - 6, 72, 12);
                graphics.drawImage(textImage, centerX-109, centerY-42, Graphics.TOP|Graphics.LEFT);
                break;

            case 12:
                setClipRect(centerX - 41, centerY - 6, 82, 12);
                graphics.drawImage(textImage, centerX-41, centerY-66, Graphics.TOP|Graphics.LEFT);
                break;
        }
        setClipRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Opens a w x h window at the target and shifts the image so the source point (x, y) lands at
     * (drawX, drawY).
     */
    public final void drawImageClip(Image image, int x, int y, int w, int h, int imageAnchor, int drawX, int drawY, int drawAnchor) {
        graphics.setClip(drawX, drawY, w, h);
        graphics.drawImage(image, drawX - x, drawY - y, drawAnchor);
    }

    /**
     * The old image is dropped and collected before loading, so both are never held at once. A
     * failed load leaves titleImage null.
     */
    public static final void loadMenuImage(int loop) {
        titleImage = null;
        System.gc();
        try {
            titleImage = Image.createImage("/b1.png");

        } catch (Exception exception) {
        }
        System.gc();
    }

    /**
     * A failed load leaves that sheet and any later one unchanged.
     */
    public static final void loadSprites() {
        try {
            smashImage = Image.createImage("/smash.png");
            bonusImage = Image.createImage("/bonus.png");
            monsterImage = Image.createImage("/monsters.png");
        } catch (IOException ioexception) {
        }
    }

    public static final void freeSpritesImages() {
        smashImage = null;
        bonusImage = null;
        monsterImage = null;
        System.gc();
    }

    protected void hideNotify()
    {
        // STATE_HIDDEN halts updates and painting while hidden. showNotify restores the saved state
        // only if nothing changed it meanwhile.
        savedState = state;
        // The sound stops before the state changes, and showNotify resumes it with the current
        // music flag.
        soundPlayer.stop();
        state = STATE_HIDDEN;
    }

    protected void showNotify()
    {
        if (state == STATE_HIDDEN)
        {
            soundPlayer.play(-1, soundFlags[0]);
            state = savedState;
        }
    }

    /**
     * With both set to 5, stages 1 to 4 each have four levels and a boss, and the game ends on
     * entering stage 5.
     */
    private static final int loopCount = 5;
    private static final int stageCount = 5;  

}
