/*
 * Runs the game's front-end menus as one state machine: a main menu, a mode menu, a player-count
 * menu, an animated grid for picking a practice event, high-score tables, scrolling about and help
 * text, a sound toggle, a name editor for each competitor and a wait screen for an online score
 * exchange. Each frame the caller runs getNextScreen, which reads keys, moves the `state` field
 * between these screens and returns a screen code, and then paint draws whatever `state` selects.
 * Both methods share `selected`, `charPos`, `textY` and the three level arrays, so a state's entry
 * code must set them before the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen
implements Drawable {
    /**
     * Supplies key input, loading-indicator control and `frameCount`, which the name editor uses
     * to pace auto-repeat.
     */
    private GameCanvas canvas;
    /**
     * These static tables read Game.texts when the class is first initialised, so Game.texts must
     * already hold at least index 208 by then. Otherwise the initialiser fails.
     */
    private static final String[] mainItems = new String[]{Game.texts[51], Game.texts[52], Game.texts[53], Game.texts[54], Game.texts[55], Game.texts[56]};
    private static final String[] modeItems = new String[]{Game.texts[57], Game.texts[58]};
    private static final String[] playerCountItems = new String[]{Game.texts[59], Game.texts[60], Game.texts[61], Game.texts[62]};
    private static final String[] storyLines = new String[]{Game.texts[145], Game.texts[146], Game.texts[147], Game.texts[148], Game.texts[149], Game.texts[150], Game.texts[151], Game.texts[152], Game.texts[153], Game.texts[154], Game.texts[155], Game.texts[156], Game.texts[157], Game.texts[158], Game.texts[159], Game.texts[160], Game.texts[161], Game.texts[162], Game.texts[163], Game.texts[164], Game.texts[165], Game.texts[166], Game.texts[167], Game.texts[168], Game.texts[169], Game.texts[170], Game.texts[171], Game.texts[172], Game.texts[173], Game.texts[174], Game.texts[175], Game.texts[176], Game.texts[177], Game.texts[178], Game.texts[179], Game.texts[180]};
    private static final String[] creditLines = new String[]{Game.texts[180], Game.texts[181], Game.texts[182], Game.texts[183], Game.texts[184], Game.texts[185], Game.texts[186], Game.texts[187], Game.texts[188], Game.texts[189], Game.texts[190], Game.texts[191], Game.texts[192], Game.texts[193], Game.texts[194], Game.texts[195], Game.texts[196], Game.texts[197], Game.texts[198], Game.texts[199], Game.texts[200], Game.texts[201], Game.texts[202], Game.texts[203], Game.texts[204], Game.texts[205], Game.texts[206], Game.texts[207], Game.texts[208]};
    private static final String[] aboutLines = new String[]{Game.texts[79], Game.texts[80], Game.texts[81], Game.texts[82], Game.texts[83], Game.texts[84], Game.texts[85], Game.texts[86], Game.texts[87], Game.texts[88], Game.texts[89], Game.texts[90], Game.texts[91], Game.texts[92], Game.texts[93], Game.texts[94], Game.texts[95], Game.texts[96], Game.texts[97], Game.texts[98], Game.texts[99], Game.texts[100], Game.texts[101], Game.texts[102], Game.texts[103], Game.texts[104], Game.texts[105], Game.texts[106], Game.texts[107], Game.texts[108]};
    private static final String[] helpLines = new String[]{Game.texts[111], Game.texts[112], Game.texts[113], Game.texts[114], Game.texts[115], Game.texts[116], Game.texts[117], Game.texts[118], Game.texts[119], Game.texts[120], Game.texts[121], Game.texts[122], Game.texts[123], Game.texts[124], Game.texts[125], Game.texts[126], Game.texts[127], Game.texts[128], Game.texts[129], Game.texts[130], Game.texts[131], Game.texts[132], Game.texts[133], Game.texts[134]};
    /**
     * Shared by several states with a different meaning in each. In state 1 it is the highlighted
     * event from 0 to 9, or -1 after a cancel. In state 2 it is the score table shown, from 0 to
     * ScoreTable.rows - 1. In state 5, 0 or 1 means choosing a player and 2 means editing that
     * player's name.
     */
    private int selected;
    private int scrollIndex;
    private int charPos;
    private int pendingIndex;
    private int idleTicks;
    /**
     * 0 while the event grid settles and takes input, 1 once a choice or cancel has started the
     * fly-out animation.
     */
    private int spinning;
    /**
     * Current top y of the about or help text. Each frame it eases toward a target worked out from
     * `scrollIndex`.
     */
    private int textY;
    private SpriteSheet backTileSprite;
    private SpriteSheet iconSprite;
    private SpriteSheet arrowLeftSprite;
    private SpriteSheet arrowRightSprite;
    private SpriteSheet updateSprite;
    /**
     * One sheet per competitor, indexed by Game.currentPlayer in the name editor.
     */
    private SpriteSheet[] playerSprites;
    /**
     * Set to 1 while the key that raises (editDirUp) or lowers (editDirDown) the character under
     * the cursor is held. At most one is 1 at a time.
     */
    private int editDirUp;
    private int editDirDown;
    /**
     * Frames the edit key has been held. It drives the first-press and auto-repeat timing in state
     * 5.
     */
    private int editRepeat;
    private static final int[] levelStartX = new int[]{21, 75, 129, 21, 75, 129, 21, 75, 129, 75};
    private static final int[] levelStartY = new int[]{2, 34, 66, 98, 2, 34, 66, 98, 34, 66};
    private static final int[] levelIconX = new int[]{21, 21, 21, 67, 67, 67, 113, 113, 113, 159};
    private static final int[] levelIconY = new int[]{26, 26, 26, 26, 58, 58, 58, 58, 90, 90};
    private static final int[] gridOrder = new int[]{4, 5, 6, 7, 0, 8, 9, 3, 1, 2};
    private static final int[] altOrder = new int[]{4, 8, 9, 7, 0, 1, 2, 3, 5, 6};
    /**
     * Maps each event index to the one reached with key bit 0x10 in the event grid. For example,
     * from 0 it goes to 3.
     */
    private static final int[] rightNav = new int[]{3, 4, 5, 6, 7, 8, 0, 9, 2, 1};
    /**
     * Inverse of rightNav for key bit 8. For example, leftNav[3] is 0, which leads back to index
     * 0.
     */
    private static final int[] leftNav = new int[]{6, 9, 8, 0, 1, 2, 3, 4, 5, 7};
    private int[] levelX;
    private int[] levelY;
    /**
     * Per-icon offset in 1/16 pixel units. Paint subtracts `velocity >> 4` from the icon's y and
     * adds it to the label's x, so 8800 puts the icon 550 pixels above its resting place.
     */
    private int[] levelVelocity;
    /**
     * Selects the screen: 0 main menu, 1 event grid, 2 score tables, 3 about text, 4 help text, 5
     * name editor, 6 sound option, 8 mode menu, 9 player count, 10 online exchange.
     */
    private int state;
    private SoftKeyBar softKeys;
    private ScoreTable gameData;
    /**
     * Static and set by each constructor. Paint uses it for plain text and grid labels.
     */
    private static Font menuFont;
    /**
     * Counts frames in states 2 and 5. Bit 0x10 of it blinks the arrows, shown for 16 frames and
     * then hidden for 16.
     */
    private int frameTick;
    private MenuList menu;
    private SaveLoader upload;
    /**
     * Shared across instances and advanced once per getNextScreen call. The background wave uses
     * it as its angle.
     */
    private static int frameCounter = 0;

    /**
     * Loads every sprite sheet up front between startLoading and stopLoading, then opens on the
     * main menu in state 0.
     */
    public MenuScreen(GameCanvas screen) {
        this.canvas = screen;
        this.gameData = new ScoreTable();
        this.playerSprites = new SpriteSheet[4];
        this.playerSprites[0] = new SpriteSheet("/atleetlos.bin", 0, null, null);
        // The same image is loaded four times. Sheets 1 to 3 get Game.palettes[1..3] so each
        // competitor is drawn in different colours, and sheet 0 keeps the file's own colours.
        this.playerSprites[1] = new SpriteSheet("/atleetlos.bin", 0, Game.palettes[1], null);
        this.playerSprites[2] = new SpriteSheet("/atleetlos.bin", 0, Game.palettes[2], null);
        this.playerSprites[3] = new SpriteSheet("/atleetlos.bin", 0, Game.palettes[3], null);

        this.softKeys = new SoftKeyBar(screen);
        this.softKeys.setStyle(1);

        this.iconSprite = SpriteSheet.load("/icons.bin", 0, null);
        this.backTileSprite = SpriteSheet.load("/backtile.bin", 4, null);
        this.arrowLeftSprite = SpriteSheet.load("/arrowleft.bin", 0, null);
        this.arrowRightSprite = SpriteSheet.load("/arrowright.bin", 0, null);
        this.updateSprite = SpriteSheet.load("/updateknop.bin", 0, null);

        this.levelVelocity = new int[10];
        this.levelX = new int[10];
        this.levelY = new int[10];
        this.pendingIndex = 0;
        this.idleTicks = 0;
        this.selected = 0;
        this.state = 0;

        this.softKeys.setTitle(Game.texts[64]);
        screen.startLoading();
        this.charPos = 0;
        this.menu = new MenuList(this.canvas);
        this.showMainMenu();

        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        screen.stopLoading();
    }

    /**
     * Resets `spinning` so a later entry into the event grid starts with input enabled, then loads
     * the six main items with the list's top at y 32.
     */
    private void showMainMenu() {
        this.spinning = 0;
        this.menu.setItems(0, 32, GameCanvas.width, 136, mainItems, true);
    }

    /**
     * Runs one frame of input and animation for the current state. It returns 2 to keep this
     * screen. It returns 5 after setting Game.nextScreenId and Game.phase, or 4 to start a
     * competition, and in both cases the caller moves to another screen. A state change made here
     * takes effect on the next paint.
     */
    public final int getNextScreen() {
        this.advanceFrame();
        switch (this.state) {
            case 0: {
                // handleInput gives -1 when nothing was chosen, an item index on a choice, or -2
                // on back.
                int n = this.canvas.readKeys();
                int n2 = this.menu.handleInput(n);
                if (n2 != -1) {
                    switch (n2) {
                        case 0: {
                            // Enters the mode menu. Item 0 of that menu leads to the practice
                            // event grid and item 1 to the player-count menu.
                            this.state = 8;
                            this.softKeys.setTitle(Game.texts[65]);
                            this.charPos = 0;
                            this.menu.setItems(0, 45, GameCanvas.width, 136, modeItems, true);
                            break;
                        }
                        case 1: {
                            this.state = 2;
                            this.selected = 0;
                            break;
                        }
                        case 2: {
                            this.state = 6;
                            this.scrollIndex = 0;
                            this.selected = 0;
                            break;
                        }
                        case 3: {
                            this.state = 3;
                            this.scrollIndex = 0;
                            this.selected = 0;
                            // The about and help screens both start with their text top at y 28,
                            // which matches the target for `scrollIndex` 0, so the text starts at
                            // rest.
                            this.textY = 28;
                            break;
                        }
                        case 4: {
                            this.state = 4;
                            this.scrollIndex = 0;
                            this.selected = 0;
                            this.textY = 28;
                            break;
                        }
                        case 5: {
                            Game.canvas.midlet.quit();
                            break;
                        }
                        // Back from the main menu leaves this screen with next screen id 1 and
                        // phase 0.
                        case -2: {
									System.out.println("-2:");
								Game.nextScreenId = 1;
                            GameCanvas.playSound(Game.sndMenuCancel, 1);
							 Game.phase = 0;
                            return 5;
                        }
                    }
                }
                this.softKeys.setLeftVisible(true);
                this.softKeys.setRightVisible(true);
                break;
            }
            case 1: {
                int n;
                // While the grid settles, each offset loses one sixteenth per frame: 8800 becomes
                // 8250, then 7735. Integer division stops the decay below 16, where `>> 4` already
                // gives 0, so every icon comes to rest exactly on its spot.
                if (this.spinning == 0) {
                    for (n = 0; n < 10; ++n) {
                        this.levelVelocity[n] -= this.levelVelocity[n] / 16;
                    }
                } else {
                    // Slide the chosen icon towards the centre while the others fly off
                    if (this.selected != -1) {
                        if (this.levelX[this.selected] < GameCanvas.width / 2 - 16) {
                            this.levelX[this.selected] = this.levelX[this.selected] + 4;
                            if (this.levelX[this.selected] > GameCanvas.width / 2 - 16) {
                                this.levelX[this.selected] = GameCanvas.width / 2 - 16;
                            }
                        }
                        if (this.levelX[this.selected] > GameCanvas.width / 2 - 16) {
                            this.levelX[this.selected] = this.levelX[this.selected] - 4;
                            if (this.levelX[this.selected] < GameCanvas.width / 2 - 16) {
                                this.levelX[this.selected] = GameCanvas.width / 2 - 16;
                            }
                        }
                        if (this.levelY[this.selected] < GameCanvas.height / 2 - 32) {
                            this.levelY[this.selected] = this.levelY[this.selected] + 4;
                            if (this.levelY[this.selected] > GameCanvas.height / 2 - 32) {
                                this.levelY[this.selected] = GameCanvas.height / 2 - 32;
                            }
                        }
                        if (this.levelY[this.selected] > GameCanvas.height / 2 - 32) {
                            this.levelY[this.selected] = this.levelY[this.selected] - 4;
                            if (this.levelY[this.selected] < GameCanvas.height / 2 - 32) {
                                this.levelY[this.selected] = GameCanvas.height / 2 - 32;
                            }
                        }
                    }
                    // Every icon except the chosen one accelerates away. A zero offset is bumped
                    // to 1 first so the multiply can move it.
                    for (n = 0; n < 10; ++n) {
                        if (this.selected != n) {
                            if (this.levelVelocity[n] == 0) {
                                this.levelVelocity[n] = 1;
                            }
                            // Growth is eight sevenths per frame with integer division. For
                            // example, 7000 becomes 56000 and then 8000.
                            this.levelVelocity[n] = this.levelVelocity[n] * 8;
                            this.levelVelocity[n] = this.levelVelocity[n] / 7;
                            continue;
                        }
                        this.levelVelocity[n] -= this.levelVelocity[n] / 16;
                    }
                    // Two indices are tested because the chosen icon's own offset keeps decaying.
                    // If index 0 is chosen, index 1 still grows past the limit, and the reverse.
                    // 124000 is about 7750 pixels once shifted.
                    if (this.levelVelocity[0] > 124000 || this.levelVelocity[1] > 124000) {
                        if (this.selected != -1) {
                            // Events are numbered from level 2, so grid index 0 starts Game.level
                            // 2 and index 9 starts level 11. The game runs in practice mode.
                            Game.level = 2 + this.selected;
                            Game.practiceMode = 1;
                            Game.nextScreenId = 3;
                            this.selected = 0;
                            Game.phase = 1;
                            return 5;
                        }
                        // After a cancel (`selected` is -1) the animation returns to the main menu
                        // instead of starting a level.
                        this.selected = 0;
                        this.state = 0;
                        this.showMainMenu();
                        this.softKeys.setTitle(Game.texts[64]);
                    }
                }
                // Game.eventNames needs at least ten entries, one for each grid index. The title
                // is left unchanged after a cancel, since -1 is not a valid index.
                if (this.selected != -1) {
                    this.softKeys.setTitle(Game.eventNames[this.selected]);
                }
                n = this.canvas.readKeys();
                // Keys are dropped once the fly-out has started, so `selected` can't change
                // mid-animation.
                if (this.spinning == 1) {
                    n = -1;
                }
                if (n != -1) {
                    // Bit 0x4000 marks a key press. Reading of key bits here only acts on presses.
                    if ((n & 0x4000) != 0) {
                        if ((n & 2) != 0 && this.selected > 0) {
                            --this.selected;
                        }
                        if ((n & 4) != 0 && this.selected < 9) {
                            ++this.selected;
                        }
                        if ((n & 8) != 0) {
                            // Bits 2 and 4 step through indices 0 to 9 in order, while bits 8 and
                            // 0x10 jump by the navigation tables.
                            this.selected = leftNav[this.selected];
                        }
                        if ((n & 0x10) != 0) {
                            this.selected = rightNav[this.selected];
                        }
                        // Either confirm bit (0x20 or 0x200) starts the fly-out with the
                        // highlighted event.
                        if ((n & 0x220) != 0) {
                            GameCanvas.playSound(Game.sndMenuSelect, 1);
                            this.spinning = 1;
                        }
                        // Back starts the same fly-out with no chosen icon, so every icon
                        // accelerates away. The threshold check above then returns to the main
                        // menu.
                        if ((n & 0x100) != 0) {
                            GameCanvas.playSound(Game.sndMenuCancel, 1);
                            this.spinning = 1;
                            this.selected = -1;
                        }
                    }
                }
                break;
            }
            case 2: {
                int n = this.canvas.readKeys();
                this.softKeys.setTitle(Game.texts[11]);
                this.softKeys.setLeftVisible(false);
                this.softKeys.setRightVisible(true);
                // Only drives the blinking arrows drawn by paint.
                ++this.frameTick;
                if (n != -1) {
                    if ((n & 0x4000) != 0) {
                        if ((n & 2) != 0 || (n & 8) != 0) {
                            if (this.selected > 0) {
                                --this.selected;
                            }
                            GameCanvas.playSound(Game.sndMenuSelect, 1);
                        }
                        if ((n & 4) != 0 || (n & 0x10) != 0) {
                            // Stays within 0 to ScoreTable.rows - 1. The sound plays even when
                            // already at an end.
                            if (this.selected < ScoreTable.rows - 1) {
                                ++this.selected;
                            }
                            GameCanvas.playSound(Game.sndMenuSelect, 1);
                        }
                        if ((n & 0x100) != 0) {
                            this.state = 0;
                            this.showMainMenu();
                            this.selected = 0;
                            this.softKeys.setTitle(Game.texts[64]);
                            GameCanvas.playSound(Game.sndMenuCancel, 1);
                        }
                        // On table 11, confirm sends the player names and scores held in table 10
                        // and waits in state 10 for the exchange to finish.
                        if (this.selected == 11 && (n & 0x200) != 0) {
                            this.upload = new SaveLoader(this.gameData.playerNames[10], this.gameData.scores[10]);
                            this.upload.start();
                            this.state = 10;
                        }
                    }
                }
                break;
            }
            case 3: {
                int n = this.canvas.readKeys();
                this.softKeys.setTitle("about");
                this.softKeys.setLeftVisible(false);
                this.softKeys.setRightVisible(true);
                if (n != -1) {
                    if ((n & 0x4000) != 0) {
                        if ((n & 8) != 0 && this.scrollIndex > 0) {
                            --this.scrollIndex;
                        }
                        if ((n & 0x10) != 0 && this.scrollIndex < 5) {
                            ++this.scrollIndex;
                        }
                        if ((n & 0x100) != 0) {
                            this.state = 0;
                            this.showMainMenu();
                            this.selected = 0;
                            this.softKeys.setTitle(Game.texts[64]);
                            GameCanvas.playSound(Game.sndMenuCancel, 1);
                        }
                    }
                }
                // The text moves a quarter of the remaining distance each frame. Going from 28 to
                // target -12 gives 18, then 11, then 6. Integer division stops it within 3 pixels
                // of the target.
                int n4 = 28 - this.scrollIndex * 40;
                this.textY -= (this.textY - n4) / 4;
                break;
            }
            case 4: {
                int n = this.canvas.readKeys();
                this.softKeys.setTitle("about");
                this.softKeys.setLeftVisible(false);
                this.softKeys.setRightVisible(true);
                if (n != -1) {
                    if ((n & 0x4000) != 0) {
                        if ((n & 8) != 0 && this.scrollIndex > 0) {
                            --this.scrollIndex;
                        }
                        // The help screen allows scroll steps 0 to 4, while the about screen
                        // allows 0 to 5. Each step moves the text 40 pixels.
                        if ((n & 0x10) != 0 && this.scrollIndex < 4) {
                            ++this.scrollIndex;
                        }
                        if ((n & 0x100) != 0) {
                            this.state = 0;
                            this.showMainMenu();
                            this.selected = 0;
                            this.softKeys.setTitle(Game.texts[64]);
                            GameCanvas.playSound(Game.sndMenuCancel, 1);
                        }
                    }
                }
                int n6 = 28 - this.scrollIndex * 40;
                this.textY -= (this.textY - n6) / 4;
                break;
            }
            case 5: {
                this.softKeys.setTitle(Game.texts[71]);
                ++this.frameTick;
                // The right soft key is hidden while a name is being edited (`selected` 2).
                if (this.selected < 2) {
                    this.softKeys.setLeftVisible(true);
                    this.softKeys.setRightVisible(true);
                }
                if (this.selected == 2) {
                    this.softKeys.setLeftVisible(true);
                    this.softKeys.setRightVisible(false);
                }
                int n = this.canvas.readKeys();
                if (n != -1) {
                    // Bits 8 and 0x10 are tracked for both press and release, so holding them
                    // auto-repeats the character change until the key comes up.
                    if ((n & 8) != 0 && (n & 0x4000) != 0) {
                        this.editDirUp = 1;
                        this.editDirDown = 0;
                        this.editRepeat = 0;
                    }
                    if ((n & 8) != 0 && (n & 0x4000) == 0) {
                        this.editDirUp = 0;
                        this.editRepeat = 0;
                    }
                    if ((n & 0x10) != 0 && (n & 0x4000) != 0) {
                        this.editDirDown = 1;
                        this.editDirUp = 0;
                        this.editRepeat = 0;
                    }
                    if ((n & 0x10) != 0 && (n & 0x4000) == 0) {
                        this.editDirDown = 0;
                        this.editRepeat = 0;
                    }
                    if (this.selected < 2) {
                        if ((n & 0x4000) != 0) {
                            // Game.currentPlayer stays between 0 and Game.lastPlayer, and can
                            // change only while `selected` is 0.
                            if ((n & 2) != 0 && this.selected == 0 && Game.currentPlayer > 0) {
                                Game.currentPlayer = Game.currentPlayer - 1;
                            }
                            if ((n & 4) != 0 && this.selected == 0 && Game.currentPlayer < Game.lastPlayer) {
                                Game.currentPlayer = Game.currentPlayer + 1;
                            }
                            // Confirm bit 0x20 opens the name editor at cursor position 0 with the
                            // repeat state cleared.
                            if ((n & 0x20) != 0) {
                                this.editDirDown = 0;
                                this.editDirUp = 0;
                                this.editRepeat = 0;
                                this.selected = 2;
                                GameCanvas.playSound(Game.sndMenuSelect, 1);
                            }
                            // Back stores the options and returns to the player-count menu.
                            if ((n & 0x100) != 0) {
                                Game.saveOptions();
                                this.menu.setItems(0, 32, GameCanvas.width, 136, playerCountItems, true);
                                this.state = 9;
                                this.selected = 0;
                                this.softKeys.setTitle(Game.texts[66]);
                                GameCanvas.playSound(Game.sndMenuCancel, 1);
                            }
                            // Confirm bit 0x200 starts a competition at level 2 with player 0 and
                            // all four scores set to zero.
                            if ((n & 0x200) != 0) {
                                Game.competitionMode = 1;
                                GameCanvas.playSound(Game.sndMenuSelect, 1);
                                Game.currentPlayer = 0;
                                Game.level = 2;
                                Game.practiceMode = 0;
                                Game.tickCounter = 0;
                                int n11 = 0;
                                while (n11 < 4) {
                                    Game.playerScores[n11] = 0;
                                    n11 = n11 + 1;
                                }
                                return 4;
                            }
                        }
                    } else if (this.selected == 2 && (n & 0x4000) != 0) {
                        if ((n & 2) != 0) {
                            if (this.charPos > 0) {
                                --this.charPos;
                            }
                        }
                        if ((n & 4) != 0) {
                            if (this.charPos < 4) {
                                ++this.charPos;
                            }
                        }
                        // Leaving edit mode stores the options and sets `selected` to 1, not 0.
                        // After that, bits 2 and 4 no longer change the player.
                        if ((n & 0x200) != 0) {
                            Game.saveOptions();
                            this.selected = 1;
                            this.charPos = 0;
                            GameCanvas.playSound(Game.sndMenuSelect, 1);
                        }
                        if ((n & 0x20) != 0) {
                            Game.saveOptions();
                            this.selected = 1;
                            this.charPos = 0;
                            GameCanvas.playSound(Game.sndMenuSelect, 1);
                        }
                    }
                }
                if (this.selected == 2) {
                    // A change happens on the first frame the key is held (`editRepeat` 1). After
                    // more than 10 frames it repeats every 8th canvas frame, when the low three
                    // bits of frameCount are zero.
                    if (this.editDirUp == 1 || this.editDirDown == 1) {
                        ++this.editRepeat;
                    }
                    // Cycle the character under the cursor, wrapping between 'a'..'z' and a space
                    if (this.editDirUp == 1 && (this.editRepeat > 10 && (this.canvas.frameCount & 7) == 0 || this.editRepeat == 1)) {
                        // Game.playerNames entries must be at least five characters long, because
                        // `charPos` reaches 4.
                        char[] cArray = Game.playerNames[Game.currentPlayer].toCharArray();
                        cArray[this.charPos] = (char)(cArray[this.charPos] + 1);
                        // Going up, 'z' + 1 is '{', which becomes a space, and a space + 1 is '!',
                        // which becomes 'a'. Any other character simply moves to the next
                        // character.
                        if (cArray[this.charPos] == '{') {
                            cArray[this.charPos] = 32;
                        }
                        if (cArray[this.charPos] == '!') {
                            cArray[this.charPos] = 97;
                        }
                        Game.playerNames[Game.currentPlayer] = new String(cArray);
                    }
                    if (this.editDirDown == 1 && (this.editRepeat > 10 && (this.canvas.frameCount & 7) == 0 || this.editRepeat == 1)) {
                        char[] cArray = Game.playerNames[Game.currentPlayer].toCharArray();
                        cArray[this.charPos] = (char)(cArray[this.charPos] - 1);
                        // Going down, 'a' - 1 is '`', which becomes a space, and a space - 1 is
                        // the control code 0x1F, which becomes 'z'.
                        if (cArray[this.charPos] == '`') {
                            cArray[this.charPos] = 32;
                        }
                        if (cArray[this.charPos] == '\u001f') {
                            cArray[this.charPos] = 122;
                        }
                        Game.playerNames[Game.currentPlayer] = new String(cArray);
                    }
                }
                break;
            }
            case 6: {
                this.softKeys.setTitle(Game.texts[72]);
                this.softKeys.setLeftVisible(false);
                this.softKeys.setRightVisible(true);
                int n = this.canvas.readKeys();
                if (n != -1) {
                    if ((n & 0x4000) != 0) {
                        // Confirm bit 0x20 toggles the sound setting. Adding one and masking with
                        // 1 flips between 0 and 1, and GameCanvas.soundEnabled is set to match.
                        if ((n & 0x20) != 0 && this.selected == 0) {
                            Game.soundSetting = Game.soundSetting + 1;
                            Game.soundSetting &= 1;
                            GameCanvas.soundEnabled = Game.soundSetting == 1;
                            GameCanvas.playSound(Game.sndMenuSelect, 1);
                        }
                        if ((n & 0x100) != 0) {
                            Game.saveOptions();
                            this.state = 0;
                            this.showMainMenu();
                            this.selected = 0;
                            this.softKeys.setTitle(Game.texts[64]);
                            GameCanvas.playSound(Game.sndMenuCancel, 1);
                        }
                    }
                }
                break;
            }
            case 8: {
                int n = this.canvas.readKeys();
                int n29 = this.menu.handleInput(n);
                if (n29 != -1) {
                    switch (n29) {
                        case 0: {
                            // Practice: each icon starts high above its spot, with a larger offset
                            // for lower indices (8800 for index 0 down to 1600 for index 9), so
                            // the icons settle one after another.
                            this.state = 1;
                            this.selected = 0;
                            Game.currentPlayer = 0;
                            int n30 = 0;
                            while (n30 < 10) {
                                this.levelVelocity[n30] = 8800 - 800 * n30;
                                n30 = n30 + 1;
                            }
                            int n31 = 0;
                            while (n31 < 10) {
                                // Start positions are copied from levelStartX for x and levelIconX
                                // for y.
                                this.levelX[n31] = levelStartX[n31];
                                this.levelY[n31] = levelIconX[n31];
                                n31 = n31 + 1;
                            }
                            this.spinning = 0;
                            break;
                        }
                        case 1: {
                            this.state = 9;
                            this.softKeys.setTitle(Game.texts[66]);
                            this.charPos = 0;
                            this.menu.setItems(0, 38, GameCanvas.width, 136, playerCountItems, true);
                            break;
                        }
                        case -2: {
                            this.state = 0;
                            this.softKeys.setTitle(Game.texts[64]);
                            this.menu.setItems(0, 32, GameCanvas.width, 136, mainItems, true);
                            break;
                        }
                    }
                }
                this.softKeys.setLeftVisible(true);
                this.softKeys.setRightVisible(true);
                break;
            }
            case 9: {
                int n = this.canvas.readKeys();
                int n32 = this.menu.handleInput(n);
                if (n32 != -1) {
                    // Menu item k means k + 1 players, so Game.lastPlayer holds the highest player
                    // index and the editor starts at player 0.
                    if (n32 >= 0 && n32 < 4) {
                        Game.currentPlayer = 0;
                        Game.lastPlayer = n32;
                        this.softKeys.setTitle(Game.texts[67]);
                        this.state = 5;
                        this.selected = 0;
                        this.charPos = 0;
                        // Leaves the case straight away, so the soft-key visibility below is set
                        // only on the back path.
                        break;
                    } else if (n32 == -2) {
                        this.state = 8;
                        this.softKeys.setTitle(Game.texts[65]);
                        this.menu.setItems(0, 45, GameCanvas.width, 136, modeItems, true);
                    }
                    this.softKeys.setLeftVisible(true);
                    this.softKeys.setRightVisible(true);
                }
                break;
            }
            case 10: {
                this.softKeys.setRightVisible(false);
                int n = this.canvas.readKeys();
                // Until the loader reports success or failure, only waiting is shown and the left
                // soft key stays hidden.
                if (!this.upload.failed && !this.upload.loaded) {
                    this.softKeys.setLeftVisible(false);
                    break;
                }
                this.softKeys.setLeftVisible(true);
                // When the exchange has finished, confirm returns to table 11. Results are copied
                // only if the exchange loaded, and a failure leaves both tables as they were.
                if (n != -1 && (n & 0x4000) != 0 && (n & 0x200) != 0) {
                    if (this.upload.loaded) {
                        int n36 = 0;
                        while (n36 < 5) {
                            // Copies five entries. Table 11 gets the online names and numbers, and
                            // table 10 gets the entry names with suffixes added below.
                            this.gameData.playerNames[11][n36] = new String(this.upload.onlineTop.nodeAt(n36).bytes);
                            this.gameData.scores[11][n36] = this.upload.onlineTop.nodeAt(n36).number;
                            this.gameData.playerNames[10][n36] = new String(this.upload.entries.nodeAt(n36).bytes);
                            // An entry's name gets its index in angle brackets, or "<--->" when
                            // the index is 999, unless its typeIndex is 1. It then gets the
                            // typeIndex digit, so name "ANNA" with index 7 and typeIndex 0 becomes
                            // "ANNA<7>0".
                            if (this.upload.entries.nodeAt(n36).typeIndex != 1) {
                                if (this.upload.entries.nodeAt(n36).index != 999) {
                                    this.gameData.playerNames[10][n36] = new StringBuffer().append(this.gameData.playerNames[10][n36]).append("<").append(this.upload.entries.nodeAt(n36).index).append(">").toString();
                                } else {
                                    this.gameData.playerNames[10][n36] = new StringBuffer().append(this.gameData.playerNames[10][n36]).append("<--->").toString();
                                }
                            }
                            switch (this.upload.entries.nodeAt(n36).typeIndex) {
                                case 0: {
                                    this.gameData.playerNames[10][n36] = new StringBuffer().append(this.gameData.playerNames[10][n36]).append("0").toString();
                                    break;
                                }
                                case 1: {
                                    this.gameData.playerNames[10][n36] = new StringBuffer().append(this.gameData.playerNames[10][n36]).append("1").toString();
                                    break;
                                }
                                case 2: {
                                    this.gameData.playerNames[10][n36] = new StringBuffer().append(this.gameData.playerNames[10][n36]).append("2").toString();
                                    break;
                                }
                            }
                            n36 = n36 + 1;
                        }
                        // Stores the updated tables before returning to the score screen.
                        this.gameData.save();
                    }
                    this.selected = 11;
                    this.state = 2;
                }
                break;
            }
        }
        // 2 means stay on this screen.
        return 2;
    }

    /**
     * Draws the current state using only fields set by getNextScreen, except for the highlight
     * pulse, which advances here. Each branch ends by drawing the soft keys over the content.
     */
    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 0: 
			case 8: 
			case 9: {
                // The three list menus share a solid background colour and the MenuList widget.
                graphics.setColor(4224908);
                graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                this.menu.draw(graphics);
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
                break;
            }
            case 1: {
                this.drawBackground(graphics);
                int n = 0;
                // The highlight colour steps through 32 pulseColors entries, one per paint,
                // wrapping from 31 back to 0.
                MenuList.pulseIndex = MenuList.pulseIndex + 1;
                MenuList.pulseIndex &= 31;
                while (n < 10) {
                    if (n == this.selected) {
                        graphics.setColor(MenuList.pulseColors[MenuList.pulseIndex]);
                        // The highlight box takes the same vertical offset as its icon, so it
                        // moves with the icon during both animations.
                        graphics.fillRect(this.levelX[n] - 1, this.levelY[n] - 1 - (this.levelVelocity[n] >> 4), 30, 30);
                        graphics.setColor(13598728);
                        graphics.drawRect(this.levelX[n] - 2, this.levelY[n] - 2 - (this.levelVelocity[n] >> 4), 31, 31);
                    }
                    this.iconSprite.drawFrame(graphics, Game.frameOrder[n], this.levelX[n], this.levelY[n] - (this.levelVelocity[n] >> 4));
                    graphics.setFont(menuFont);
                    graphics.setColor(16777215);
                    // The label is centred under the icon's 28-pixel frame and moved sideways by
                    // the same offset, so labels slide horizontally while icons move vertically.
                    graphics.drawString(Game.shortEventNames[n], this.levelX[n] + 14 + (this.levelVelocity[n] >> 4), this.levelY[n] + 30, Graphics.TOP | Graphics.HCENTER);
                    n = n + 1;
                }
                this.softKeys.setOpaque(false);
                this.softKeys.draw(graphics);
                break;
            }
            case 2: {
                this.drawBackground(graphics);
                int n8 = 14;
                int n9 = 75;
                Game.font.drawText(graphics, Game.eventNames[this.selected], GameCanvas.width / 2, 50, true);
                int n10 = 0;
                while (n10 < 5) {
                    String string = this.gameData.playerNames[this.selected][n10];
                    // The last character of every table 10 name is dropped. For names stored by
                    // the online exchange, this is the appended typeIndex digit.
                    if (this.selected == 10) {
                        string = string.substring(0, string.length() - 1);
                    }
                    if (ScoreTable.rowKinds[this.selected] == 0) {
                        // For time tables, a score is stored as 300000 minus the time, and this
                        // subtraction turns it back into the time. Tables use rowKinds to choose
                        // time, distance, height or points formatting.
                        String string2 = new StringBuffer().append(ResultScreen.formatTime(300000 - this.gameData.scores[this.selected][n10])).append(" - ").append(string).toString();
                        Game.font.drawText(graphics, string2, n8, n9 + n10 * 16, false);
                    }
                    if (ScoreTable.rowKinds[this.selected] == 1) {
                        String string3 = new StringBuffer().append(ResultScreen.formatDistance(this.gameData.scores[this.selected][n10])).append(" - ").append(string).toString();
                        Game.font.drawText(graphics, string3, n8, n9 + n10 * 16, false);
                    }
                    if (ScoreTable.rowKinds[this.selected] == 2) {
                        String string4 = new StringBuffer().append(ResultScreen.formatHeight(this.gameData.scores[this.selected][n10])).append(" - ").append(string).toString();
                        Game.font.drawText(graphics, string4, n8, n9 + n10 * 16, false);
                    }
                    if (ScoreTable.rowKinds[this.selected] == 3) {
                        String string5 = new StringBuffer().append(ResultScreen.formatPoints(this.gameData.scores[this.selected][n10])).append(" - ").append(string).toString();
                        Game.font.drawText(graphics, string5, n8, n9 + n10 * 16, false);
                    }
                    ++n10;
                }
                // Each arrow shows only when there is a table in that direction, and both blink
                // with `frameTick`.
                if ((this.frameTick & 0x10) == 0) {
                    if (this.selected != 0) {
                        this.arrowLeftSprite.drawFrame(graphics, 0, 4, 154);
                    }
                    if (this.selected != ScoreTable.rows - 1) {
                        this.arrowRightSprite.drawFrame(graphics, 0, GameCanvas.width - this.arrowLeftSprite.width - 4, 154);
                    }
                }
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
                // The update button is drawn only on table 11, the table where confirm starts the
                // online exchange.
                if (this.selected == 11) {
                    this.updateSprite.drawFrame(graphics, 0, GameCanvas.width - 60, GameCanvas.height - 14);
                }
                break;
            }
            case 3: {
                graphics.setColor(2904930);
                graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                // Resets the clip to a 1000 by 1000 area from the origin before drawing text.
                graphics.setClip(0, 0, 1000, 1000);
                graphics.setFont(menuFont);
                graphics.setColor(16777215);
                String[] stringArray = aboutLines;
                int n = 0;
                while (n < stringArray.length) {
                    // Lines are 12 pixels apart, so one scroll step of 40 pixels moves the text
                    // just over three lines.
                    graphics.drawString(stringArray[n], 2, this.textY + n * 12, Graphics.TOP | Graphics.LEFT);
                    ++n;
                }
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
                break;
            }
            case 4: {
                graphics.setColor(2904930);
                graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                graphics.setClip(0, 0, 1000, 1000);
                graphics.setFont(menuFont);
                graphics.setColor(16777215);
                String[] stringArray = helpLines;
                int n = 0;
                while (n < stringArray.length) {
                    graphics.drawString(stringArray[n], 2, this.textY + n * 12, Graphics.TOP | Graphics.LEFT);
                    ++n;
                }
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
                break;
            }
            case 5: {
                int n10 = 38;
                this.drawBackground(graphics);
                graphics.setClip(0, 0, 1000, 1000);
                graphics.setFont(menuFont);
                Game.font.drawText(graphics, new StringBuffer().append(Game.texts[73]).append(Game.currentPlayer + 1).toString(), GameCanvas.width / 2, n10 + 10, true);
                // The competitor sprite sits 30 pixels left of centre, and the name column sits 30
                // pixels right of centre.
                this.playerSprites[Game.currentPlayer].drawFrame(graphics, 0, GameCanvas.width / 2 - this.playerSprites[Game.currentPlayer].width / 2 - 30, n10 + 40);
                Game.font.drawText(graphics, Game.texts[74], GameCanvas.width / 2 + 30, n10 + 54, true);
                if ((this.frameTick & 0x10) == 0) {
                    if (Game.currentPlayer != 0) {
                        this.arrowLeftSprite.drawFrame(graphics, 0, 4, GameCanvas.height / 2 - this.arrowLeftSprite.height / 2);
                    }
                    if (Game.currentPlayer != Game.lastPlayer) {
                        this.arrowRightSprite.drawFrame(graphics, 0, GameCanvas.width - this.arrowLeftSprite.width - 4, GameCanvas.height / 2 - this.arrowRightSprite.height / 2);
                    }
                }
                if (this.selected == 2) {
                    graphics.setColor(16711680);
                    // The box spans width/2 - 13 + 16c to width/2 + 3 + 16c, so its middle lines
                    // up with the x used for letter c below.
                    graphics.fillRect(GameCanvas.width / 2 - 26 + 13 + this.charPos * 16, 65 + n10, 16, 13);
                    int n11 = 0;
                    while (n11 < 5) {
                        char[] cArray = new char[1];
						cArray[0] = Game.playerNames[Game.currentPlayer].charAt(n11);
                        // Spaces are drawn as '.' so empty name slots stay visible while editing.
                        if (cArray[0] == ' ') {
                            cArray[0] = 46;
                        }
                        String string = new String(cArray);
                        Game.font.drawText(graphics, string, GameCanvas.width / 2 - 25 + 20 + n11 * 16, 66 + n10, true);
                        ++n11;
                    }
                } else {
                    // Outside edit mode the whole name is drawn as one string.
                    Game.font.drawText(graphics, Game.playerNames[Game.currentPlayer], GameCanvas.width / 2 + 30, 66 + n10, true);
                }
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
                break;
            }
            case 6: {
                this.drawBackground(graphics);
                graphics.setClip(0, 0, 1000, 1000);
                graphics.setFont(menuFont);
                // Colour is set for the only option row. It is bright when selected (always, since
                // the state is entered with 0) and grey otherwise.
                if (this.selected == 0) {
                    graphics.setColor(16777215);
                } else {
                    graphics.setColor(8947848);
                }
                if (Game.soundSetting == 0) {
                    Game.font.drawText(graphics, Game.texts[75], GameCanvas.width / 2, 60, true);
                } else {
                    Game.font.drawText(graphics, Game.texts[76], GameCanvas.width / 2, 60, true);
                }
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
                break;
            }
            case 10: {
                this.drawBackground(graphics);
                Game.font.drawText(graphics, Game.texts[136], GameCanvas.width / 2, 45, true);
                // One status line at y 65 shows the state: still running, loaded, or failed.
                if (!this.upload.loaded && !this.upload.failed) {
                    Game.font.drawText(graphics, Game.texts[137], GameCanvas.width / 2, 65, true);
                }
                if (this.upload.loaded) {
                    Game.font.drawText(graphics, Game.texts[138], GameCanvas.width / 2, 65, true);
                }
                if (this.upload.failed) {
                    Game.font.drawText(graphics, Game.texts[139], GameCanvas.width / 2, 65, true);
                }
                this.softKeys.setOpaque(true);
                this.softKeys.draw(graphics);
            }
        }
    }

    /**
     * Moves the shared background wave one step per logic frame, not per paint.
     */
    private final void advanceFrame() {
        frameCounter = frameCounter + 1;
    }

    // Tiles the screen with the background sprite, offset by a slowly moving wave
    private final void drawBackground(Graphics graphics) {
        int n = MathUtil.sin(frameCounter) >> 10;
        int n2 = MathUtil.cos(frameCounter) >> 10;
        // Java's remainder keeps the sign, so each offset lies between -23 and 23. After
        // subtracting 24, the first tile starts between -47 and -1 pixels, so the screen's top and
        // left edges are always covered.
        int n3 = n % 24;
        int n4 = n2 % 24;
        int n5 = n3 - 24;
        int n6 = n4 - 24;
        // Draws 24-pixel tiles row by row until both the width and height are passed. For example,
        // a wave value of 30 gives 30 % 24 = 6 and a start at -18.
        while (n6 < GameCanvas.height) {
            int n8 = n5;
            while (n8 < GameCanvas.width) {
                this.backTileSprite.drawFrame(graphics, 0, n8, n6);
                n8 += 24;
            }
            n6 += 24;
        }
    }
}
