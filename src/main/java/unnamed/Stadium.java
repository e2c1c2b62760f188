/*
 * Draws a scrolling stadium background for the current scene number, and animates a pool of cloud
 * effects and a moving bar height. The constructor loads shared sprites, tiles sky and grass
 * strips across the screen width, and seeds cloud offsets and tuft positions from the clock.
 * setScene must run before paint, because it loads the crowd, boarding and scene-specific sheets
 * those draws use. setOrigin and setScroll supply the offsets every draw adds. Each frame, update
 * advances the bar and the effect timers, paint draws the scene plus effects, and paintOverlay
 * adds stand and vertical lines for scenes 5 and 9.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stadium {
	private GameCanvas screen;

	private int scene;

	private SpriteSheet grassSprite;
	private SpriteSheet trackSprite;
	private SpriteSheet gradientSprite;
	private SpriteSheet crowdSprite;
	private SpriteSheet boardingSprite;

	private SpriteSheet sandSprite;
	private SpriteSheet hurdlesSprite;
	private SpriteSheet standSprite;
	private SpriteSheet barSprite;
	private SpriteSheet matSprite;
	private SpriteSheet platformSprite;

	/**
	 * Frame index per hurdle slot, 0 or 1, for ten slots; drawHurdles reads only slots 2 to 9.
	 */
	private int[] hurdleFlags;
	/**
	 * Four effect slots, each holding active flag, x, y and age. Age counts update ticks and age
	 * >> 2 picks the cloud frame, so a slot lives 28 ticks and shows frames 0 to 6.
	 */
	private int[][] effects;

	private Image backdrop;

	/**
	 * Positions in every draw are originY plus scrollY vertically; scrollX drives tile wrapping
	 * and cloud parallax horizontally.
	 */
	private int originX;
	private int originY;
	private int scrollX;
	private int scrollY;

	/**
	 * Random start offsets in 0..255, so the three sky clouds begin at different places for each
	 * instance.
	 */
	private int cloudPhase1;
	private int cloudPhase2;
	private int cloudPhase3;

	private int stangOffset;

	/**
	 * Bar position in quarter pixels, since paint draws the bar at absTop + (height >> 2); larger
	 * values sit lower on screen.
	 */
	private int height;
	private int velocity;
	private int active;

	/**
	 * Static and created once at canvas width, so later instances only repaint the tiling into the
	 * same image.
	 */
	private static Image grassImage;

	private static SpriteSheet[] tufts;

	private int[] tuftX;
	private int[] tuftY;

	private static Image skyImage;

	/**
	 * Counts constructed instances; it selects the sky palette row unless practiceMode is 0.
	 */
	private static int sceneCount = 0;

	private SpriteSheet cloudSprite;
	private SpriteSheet skyCloudSprite;
	private int skyColor;

	/**
	 * Four palette rows passed to the sky sprite sheet; the first three bytes of the chosen row
	 * also become skyColor.
	 */
	private static final byte[][] skyPalettes = { { 92, -102, -28, 100, -78, -12, 116, -58, -4 },
		{ -68, 96, 74, -49, 118, 98, -45, -116, 122 }, { -23, 122, 4, -12, -101, 63, -1, -79, 81 },
		{ 48, 96, 115, 77, 118, -123, 100, -123, -116 } };

	private static Font markerFont;

	public Stadium(GameCanvas gameCanvas) {
		int paletteIndex, i, x;
		SpriteSheet sky;

		screen = gameCanvas;
		grassSprite = SpriteSheet.load("/grass.bin", 4, null);
		trackSprite = SpriteSheet.load("/track.bin", 0, null);
		gradientSprite = SpriteSheet.load("/bluegradient.bin", 4, null);
		backdrop = gradientSprite.images[0];
		hurdleFlags = new int[10];
		cloudSprite = SpriteSheet.load("/clouds.bin", 0, null);

		effects = new int[4][4];
		resetEffects();
		Random random = new Random(System.currentTimeMillis());
		cloudPhase1 = random.nextInt() & 255;
		cloudPhase2 = random.nextInt() & 255;
		cloudPhase3 = random.nextInt() & 255;
		skyCloudSprite = SpriteSheet.load("/wolk.bin", 0, null);

		// With practiceMode 0 the row is always 0; otherwise the nth instance uses row n % 4, so
		// the first instance gets row 1.
		sceneCount++;
		paletteIndex = sceneCount;
		if (Game.practiceMode == 0) {
			paletteIndex = 0;
		}

		sky = new SpriteSheet("/lucht.bin", 4, skyPalettes[paletteIndex % skyPalettes.length], null);
		// Created at most once, at screen width and the sky sheet's height; later constructions
		// redraw into it.
		if (skyImage == null) {
			try {
				skyImage = Image.createImage(Game.canvas.width, sky.height);
			} catch (Exception e) {
			}
		}
		// tile the sky strip across the whole screen width
		x = 0;
		Graphics gg = skyImage.getGraphics();
		while (x < Game.canvas.width) {
			gg.drawImage(sky.images[0], x, 0, Graphics.TOP | Graphics.LEFT);
			x += sky.width;
		}
		// Packs the first three row bytes as 0xRRGGBB; & 255 removes byte sign extension, so -102
		// becomes 154.
		skyColor = (skyPalettes[paletteIndex % skyPalettes.length][0] & 255) << 16;
		skyColor |= (skyPalettes[paletteIndex % skyPalettes.length][1] & 255) << 8;
		skyColor |= (skyPalettes[paletteIndex % skyPalettes.length][2] & 255) << 0;

		tufts = new SpriteSheet[3];
		tufts[0] = new SpriteSheet("/graspol1.bin", 0, null, null);
		tufts[1] = new SpriteSheet("/graspol2.bin", 0, null, null);
		tufts[2] = new SpriteSheet("/graspol3.bin", 0, null, null);
		tuftX = new int[32];
		tuftY = new int[32];
		// tuftX keeps the full random int because drawTufts masks it to 0..511 after adding
		// scrollX; tuftY stays within 0..127.
		Random random2 = new Random(System.currentTimeMillis());
		for (i = 0; i < 32; i++) {
			tuftX[i] = random2.nextInt();
			tuftY[i] = random2.nextInt() & 127;
		}

		if (grassImage == null) {
			try {
				grassImage = Image.createImage(Game.canvas.width, grassSprite.height);
			} catch (Exception e2) {
			}
		}
		// tile the grass strip across the whole screen width
		x = 0;
		Graphics gg2 = grassImage.getGraphics();
		while (x < Game.canvas.width) {
			gg2.drawImage(grassSprite.images[0], x, 0, Graphics.TOP | Graphics.LEFT);
			x += grassSprite.width;
		}

		markerFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Clears only the active flag; addEffect overwrites the other fields when it claims a slot.
	 */
	private void resetEffects() {
		for (int i = 0; i < 4; i++) {
			effects[i][0] = 0;
		}
	}

	/**
	 * Effect positions are relative to origin plus scroll, so effects move with the scene.
	 */
	public final void paintEffects(Graphics gg) {
		for (int i = 0; i < 4; i++) {
			if (effects[i][0] == 1) {
				int x = originX;
				int y = originY;
				y += scrollY;
				x += scrollX;
				cloudSprite.drawFrame(gg, effects[i][3] >> 2, effects[i][1] + x, effects[i][2] + y);
			}
		}
	}

	/**
	 * Tufts wrap every 512 pixels and start 32 left so they enter from off-screen. Each leans away
	 * from screen centre by half its distance from centre, scaled by depth between top+50 and
	 * top+160. Example on a 240-wide screen: x=20 gives slant (120-20)>>1 = 50; at clampedY =
	 * top+105 that scales to 50*55/110 = 25, so the tuft draws at x = -5. Only the first two tuft
	 * sheets are used, alternating by index.
	 */
	public final void drawTufts(Graphics gg, int left, int top) {
		// Widens the clip so no clip left by an earlier draw cuts off tufts.
		gg.setClip(0, 0, 10000, 10000);
		for (int i = 0; i < 32; i++) {
			int x = tuftX[i] + scrollX;
			int y = tuftY[i] + top;
			x = x & 511;
			x -= 32;
			y += 20;
			int slant = (screen.width / 2 - x) >> 1;
			int clampedY = y;
			if (clampedY < top + 50) {
				clampedY = top + 50;
			}
			if (clampedY > top + 160) {
				clampedY = top + 160;
			}
			slant = (slant * (clampedY - (top + 50))) / 110;
			tufts[i % 2].drawFrame(gg, 0, x - slant, y);
		}
	}

	/**
	 * Ages active effects one tick; at age 28 the slot becomes free for addEffect.
	 */
	private void tickEffects() {
		for (int i = 0; i < 4; i++) {
			if (effects[i][0] == 1) {
				effects[i][3]++;
				if (effects[i][3] >= 28) {
					effects[i][0] = 0;
				}
			}
		}
	}

	/**
	 * Claims the first free slot; when all four are busy the request is dropped.
	 */
	public final void addEffect(int x, int y) {
		int i = 0;
		while (i < 4) {
			if (effects[i][0] == 0) {
				effects[i][0] = 1;
				effects[i][1] = x;
				effects[i][2] = y;
				effects[i][3] = 0;
				break;
			}
			i++;
		}
	}

	/**
	 * In scenes 5 and 9, once activated, velocity grows by one per tick, so height from 128 goes
	 * 129, 131, 134 and so on. It can overshoot 256 and is pinned to 256 on the next tick.
	 */
	public final void update() {
		switch (scene) {
		case 5:
		case 9:
			if (active == 1) {
				if (height < 256) {
					velocity++;
					height += velocity;
				} else {
					height = 256;
				}
			}
			break;
		}
		tickEffects();
	}

	/**
	 * Sheets loaded for earlier scenes stay loaded. Scenes outside the switch, such as 0, leave
	 * crowdSprite null, so their paint branch must not call drawBackground, which draws the crowd.
	 */
	public final void setScene(int newScene) {
		stangOffset = 469;
		reset();
		crowdSprite = null;
		scene = newScene;
		switch (scene) {
		case 2:
		case 6:
		case 11:
			crowdSprite = SpriteSheet.load("/crowd.bin", 4, null);
			boardingSprite = SpriteSheet.load("/boarding.bin", 4, null);
			break;
		case 4:
		case 8:
			crowdSprite = SpriteSheet.load("/crowd.bin", 4, null);
			boardingSprite = SpriteSheet.load("/boarding.bin", 4, null);
			platformSprite = SpriteSheet.load("/platform.bin", 0, null);
			break;
		case 5:
		case 9:
			crowdSprite = SpriteSheet.load("/crowd.bin", 4, null);
			boardingSprite = SpriteSheet.load("/boarding.bin", 4, null);
			platformSprite = SpriteSheet.load("/platform.bin", 0, null);
			standSprite = SpriteSheet.load("/statief1.bin", 0, null);
			barSprite = SpriteSheet.load("/stang.bin", 0, null);
			matSprite = SpriteSheet.load("/matten.bin", 0, null);
			break;
		case 7:
			crowdSprite = SpriteSheet.load("/crowd.bin", 4, null);
			boardingSprite = SpriteSheet.load("/boarding.bin", 4, null);
			hurdlesSprite = SpriteSheet.load("/hurdles.bin", 0, null);
			break;
		case 10:
			crowdSprite = SpriteSheet.load("/crowd.bin", 4, null);
			boardingSprite = SpriteSheet.load("/boarding.bin", 4, null);
			sandSprite = SpriteSheet.load("/zandbak.bin", 0, null);
			break;
		case 3:
			crowdSprite = SpriteSheet.load("/crowd.bin", 4, null);
			boardingSprite = SpriteSheet.load("/boarding.bin", 4, null);
			sandSprite = SpriteSheet.load("/zandbak.bin", 0, null);
			break;
		}
		// In practice mode 1 every scene that has a crowd swaps in the empty crowd sheet.
		if (crowdSprite != null && Game.practiceMode == 1) {
			crowdSprite = SpriteSheet.load("/emptycrowd.bin", 4, null);
		}
		resetEffects();
	}

	public final void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	public final void setScroll(int x, int y) {
		scrollX = x;
		scrollY = y;
	}

	/**
	 * Returns all ten hurdles to frame 0; setHurdleFlag switches one to frame 1. Indices must be
	 * 0..9.
	 */
	public final void clearHurdleFlags() {
		for (int i = 0; i < 10; i++) {
			hurdleFlags[i] = 0;
		}
	}

	public final void setHurdleFlag(int index) {
		hurdleFlags[index] = 1;
	}

	public final int getHurdleFlag(int index) {
		return hurdleFlags[index];
	}

	/**
	 * Parks the bar at height 128, drawn 32 below absTop, and holds it there until activate.
	 */
	public final void reset() {
		active = 0;
		velocity = 0;
		height = 128;
	}

	public final void activate() {
		active = 1;
	}

	/**
	 * Larger values raise the bar; scene 9 scales by 4 first, so value 40 gives 240-160 = 80,
	 * drawn 20 pixels below absTop.
	 */
	public final void setHeight(int value) {
		if (scene == 9) {
			value *= 4;
		}
		height = 240 - value;
	}

	/**
	 * Scene props are anchored at 800 >> 1 = 400 plus scrollX, independent of originX, while
	 * repeating tiles use originX.
	 */
	public final void paint(Graphics gg) {
		int rel;
		int absLeft = originX;
		int absTop = originY;
		absTop += scrollY;
		switch (scene) {
		case 5:
			drawBackground(gg, absLeft, absTop);
			drawTrack(gg, absLeft, absTop, (800 >> 1) + scrollX + 80);
			drawRuler(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			matSprite.drawFrame(gg, 0, (800 >> 1) + scrollX + 60, absTop + 64);
			// An end frame, nine middle frames 12 apart from +72, then a closing frame at 72 +
			// 9*12 = +180.
			for (int i = 0; i < 9; i++) {
				matSprite.drawFrame(gg, 1, (800 >> 1) + scrollX + 72 + 12 * i, absTop + 64);
			}
			matSprite.drawFrame(gg, 2, (800 >> 1) + scrollX + 180, absTop + 64);

			// Three one-pixel lines, white then two black, 12 left of the overlay lines, running
			// from absTop+62 up to absTop-33.
			gg.setColor(255, 255, 255);
			gg.drawLine((800 >> 1) + scrollX + 80 - 12, absTop + 97 - 35, (800 >> 1) + scrollX + 80 - 12,
					absTop + 2 - 35);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 81 - 12, absTop + 97 - 35, (800 >> 1) + scrollX + 81 - 12,
					absTop + 2 - 35);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 82 - 12, absTop + 97 - 35, (800 >> 1) + scrollX + 82 - 12,
					absTop + 2 - 35);

			barSprite.drawFrame(gg, 0, scrollX + stangOffset, absTop + (height >> 2));
			break;
		case 9:
			// Scene 9 reaches higher, so solid blue fills above the background down to absTop+16
			// whenever any of that band is on screen.
			if (absTop + 16 > 0) {
				gg.setColor(0, 96, 255);
				gg.fillRect(0, 0, screen.width, absTop + 16);
			}

			drawBackground(gg, absLeft, absTop);
			drawTrack(gg, absLeft, absTop, (800 >> 1) + scrollX + 80);
			drawRuler(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			matSprite.drawFrame(gg, 0, (800 >> 1) + scrollX + 60, absTop + 64);
			// Nineteen middle frames end at 72 + 19*12 = +300, where the closing frame goes.
			for (int i = 0; i < 19; i++) {
				matSprite.drawFrame(gg, 1, (800 >> 1) + scrollX + 72 + 12 * i, absTop + 64);
			}
			matSprite.drawFrame(gg, 2, (800 >> 1) + scrollX + 300, absTop + 64);

			gg.setColor(255, 255, 255);
			gg.drawLine((800 >> 1) + scrollX + 80 - 12, absTop + 97 - 35, (800 >> 1) + scrollX + 80 - 12,
					absTop - 72 - 35);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 81 - 12, absTop + 97 - 35, (800 >> 1) + scrollX + 81 - 12,
					absTop - 72 - 35);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 82 - 12, absTop + 97 - 35, (800 >> 1) + scrollX + 82 - 12,
					absTop - 72 - 35);

			barSprite.drawFrame(gg, 0, scrollX + stangOffset, absTop + (height >> 2));
			break;
		case 10:
			drawBackground(gg, absLeft, absTop);
			drawTrack(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			drawRuler(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			sandSprite.drawFrame(gg, 3, (800 >> 1) + scrollX + 50, absTop + 74);
			drawMarkers(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			break;
		case 3:
			drawBackground(gg, absLeft, absTop);
			drawTrack(gg, absLeft, absTop, (800 >> 1) + scrollX + 30);
			drawRuler(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			sandSprite.drawFrame(gg, 0, (800 >> 1) + scrollX + 30, absTop + 74);
			// Ten middle sand frames 30 apart from +60 to +330, between the end frames at +30 and
			// +360.
			for (int i = 0; i < 10; i++) {
				sandSprite.drawFrame(gg, 1, (800 >> 1) + scrollX + 60 + 30 * i, absTop + 74);
			}
			sandSprite.drawFrame(gg, 2, (800 >> 1) + scrollX + 360, absTop + 74);
			break;
		case 7:
			drawBackground(gg, absLeft, absTop);
			// A limit of 10000 lets every track tile draw.
			drawTrack(gg, absLeft, absTop, 10000);
			drawHurdles(gg, absLeft, absTop);
			break;
		case 4:
		case 8:
			drawBackground(gg, absLeft, absTop);
			platformSprite.drawFrame(gg, 0, (800 >> 1) + scrollX + 10, absTop + 74);
			drawMarkers(gg, absLeft, absTop, (800 >> 1) + scrollX + 50);
			break;
		case 2:
		case 6:
		case 11:
			drawBackground(gg, absLeft, absTop);
			drawTrack(gg, absLeft, absTop, 10000);
			break;
		case 0:
			// Scene 0 has no crowd or sky: two backdrop copies cover the screen, and twelve
			// 20-pixel track tiles, every third using frame 1, wrap by scrollX % 60 so the pattern
			// repeats seamlessly.
			rel = scrollX % 60;
			gg.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
			gg.drawImage(backdrop, screen.width / 2, 0, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < 12; i++) {
				trackSprite.drawFrame(gg, (i % 3 == 1) ? 1 : 0, rel + absLeft + 20 * i, absTop + 84);
			}
			break;
		}

		// Effects draw after every scene, so they sit above the background.
		paintEffects(gg);
	}

	/**
	 * Same stand and three lines as paint draws, but at +80 to +82; scene 9 extends the lines up
	 * to absTop-72.
	 */
	public final void paintOverlay(Graphics gg) {
		int absLeft = originX;
		int absTop = originY;
		absTop += scrollY;
		switch (scene) {
		case 5:
			standSprite.drawFrame(gg, 0, (800 >> 1) + scrollX + 76, absTop + 97);
			gg.setColor(255, 255, 255);
			gg.drawLine((800 >> 1) + scrollX + 80, absTop + 97, (800 >> 1) + scrollX + 80, absTop + 2);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 81, absTop + 97, (800 >> 1) + scrollX + 81, absTop + 2);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 82, absTop + 97, (800 >> 1) + scrollX + 82, absTop + 2);
			break;
		case 9:
			standSprite.drawFrame(gg, 0, (800 >> 1) + scrollX + 76, absTop + 97);
			gg.setColor(255, 255, 255);
			gg.drawLine((800 >> 1) + scrollX + 80, absTop + 97, (800 >> 1) + scrollX + 80, absTop - 72);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 81, absTop + 97, (800 >> 1) + scrollX + 81, absTop - 72);
			gg.setColor(0, 0, 0);
			gg.drawLine((800 >> 1) + scrollX + 82, absTop + 97, (800 >> 1) + scrollX + 82, absTop - 72);
			break;
		}
	}

	/**
	 * Layers back to front: a flat sky band, the sky strip, three clouds, grass, tufts, crowd and
	 * boarding. Each cloud wraps with & 255, then shifts 48 left, and moves at 1/16, 1/8 and 1/32
	 * of the scroll for parallax.
	 */
	private final void drawBackground(Graphics gg, int absLeft, int absTop) {
		gg.setColor(skyColor);
		gg.fillRect(0, (absTop + 14) - 64 - 64, screen.width, 96);
		gg.setClip(0, 0, 10000, 10000);
		gg.drawImage(skyImage, 0, (absTop + 14) - 64 + 32, Graphics.TOP | Graphics.LEFT);
		skyCloudSprite.drawFrame(gg, 0, (((cloudPhase1 + (scrollX >> 4)) & 255)) - 48, absTop - 22);
		skyCloudSprite.drawFrame(gg, 0, (((cloudPhase2 + (scrollX >> 3)) & 255)) - 48, absTop - 10);
		skyCloudSprite.drawFrame(gg, 0, (((cloudPhase3 + (scrollX >> 5)) & 255)) - 48, absTop - 2);
		int absX3 = scrollX % 52;
		gg.setColor(51, 204, 51);
		gg.drawImage(grassImage, 0, absTop + 54, Graphics.TOP | Graphics.LEFT);
		drawTufts(gg, absLeft, absTop);
		// Java's % keeps the sign of scrollX, so the offset lies in -103..103; three crowd copies
		// 104 apart cover the width as it wraps. The boarding alternates two frames every 110, so
		// it repeats every 220.
		absX3 = scrollX % 104;
		crowdSprite.drawFrame(gg, 0, absX3 + absLeft + 0, absTop + 14);
		crowdSprite.drawFrame(gg, 0, absX3 + absLeft + 104, absTop + 14);
		crowdSprite.drawFrame(gg, 0, absX3 + absLeft + 208, absTop + 14);
		absX3 = scrollX % 220;
		boardingSprite.drawFrame(gg, 0, absX3 + absLeft + 0, absTop + 38);
		boardingSprite.drawFrame(gg, 1, absX3 + absLeft + 110, absTop + 38);
		boardingSprite.drawFrame(gg, 0, absX3 + absLeft + 220, absTop + 38);
		boardingSprite.drawFrame(gg, 1, absX3 + absLeft + 330, absTop + 38);
	}

	/**
	 * Five groups of three 20-pixel tiles in a 0,1,0 frame pattern, shifted by scrollX % 60. A
	 * tile whose left edge is at or past limit is skipped, so the track stops where sand, mats or
	 * the scene prop begin.
	 */
	private final void drawTrack(Graphics gg, int left, int top, int limit) {
		int offset = scrollX % 60;
		int tiles = 5;
		for (int i = 0; i < tiles; i++) {
			if (offset + left + 0 + 60 * i < limit) {
				trackSprite.drawFrame(gg, 0, offset + left + 0 + 60 * i, top + 74);
			}
			if (offset + left + 20 + 60 * i < limit) {
				trackSprite.drawFrame(gg, 1, offset + left + 20 + 60 * i, top + 74);
			}
			if (offset + left + 40 + 60 * i < limit) {
				trackSprite.drawFrame(gg, 0, offset + left + 40 + 60 * i, top + 74);
			}
		}
	}

	/**
	 * Marks every 100 pixels right of base, labelled i*10 followed by text 13. The loop stops at
	 * the first mark past screen width+32 and skips marks left of -64. Each mark's line ends at
	 * top+160 shifted by half its distance from centre, which matches the tuft slant at full
	 * depth. The clip is restored on both exits.
	 */
	private final void drawMarkers(Graphics gg, int left, int top, int base) {
		gg.setFont(markerFont);
		gg.setColor(0x00FFFFFF);

		for (int i = 1; i < 10; i++) {
			int mx = base - left + (i * 100);
			mx -= 15;
			if (mx > screen.width + 32) {
				gg.setClip(0, 0, screen.width, screen.height);
				return;
			}

			if (mx > -64) {
				gg.setColor(255, 255, 255);
				gg.drawLine(mx, top + 50, mx - (((screen.width / 2 - mx)) >> 1), top + 160);
				gg.drawString("" + (i * 10) + Game.texts[13], mx - 14, top + 55, Graphics.TOP | Graphics.HCENTER);
			}
		}

		gg.setClip(0, 0, screen.width, screen.height);
	}

	/**
	 * Up to three labels, 100 apart, going left from base without lines. The loop stops once a
	 * mark falls left of -64 and skips marks past screen width+32.
	 */
	private final void drawRuler(Graphics gg, int left, int top, int base) {
		gg.setFont(markerFont);
		gg.setColor(0x00FFFFFF);

		for (int i = 1; i < 4; i++) {
			int mx = base - left - (i * 100);

			if (mx < -64) {
				gg.setClip(0, 0, screen.width, screen.height);
				return;
			}

			if (mx < screen.width + 32) {
				gg.drawString("" + (i * 10) + Game.texts[13], mx - 14, top + 55, Graphics.TOP | Graphics.HCENTER);
			}
		}

		gg.setClip(0, 0, screen.width, screen.height);
	}

	/**
	 * Hurdles sit 250 apart with the first at 500, and hurdleFlags picks each hurdle's frame.
	 */
	private final void drawHurdles(Graphics gg, int left, int top) {
		int scroll = scrollX;
		for (int i = 2; i < 10; i++) {
			hurdlesSprite.drawFrame(gg, hurdleFlags[i], left + i * 250 + scroll, top + 54);
		}
	}
}
