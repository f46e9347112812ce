/*
 * Implements a single Android View that draws every screen of a flood-fill colour game into an
 * offscreen bitmap and copies that bitmap to the screen in onDraw. The screens are the main menu,
 * the single-player standard and tricky maps, and a board for two humans or a human against a CPU.
 * mMode picks the screen, isInitialized gates that screen's one-time setup, and Mode holds the
 * state of the round. onTouch turns taps into colour choices and passes them to updateOneplayer,
 * updateOneplayerTricky or updateTwoplayer. Those methods spread ownership across the grid with
 * checkedias, repaint the bitmap and call invalidate. SQLite tables maps and maps2 hold level
 * layouts, records and lock status, and writeStandardMaps creates standard levels by letting the
 * CPU solver play them.
 */
package com.zendavik.twoplayerfloodfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Registers itself as its own touch listener in the constructor, so every touch on the view
 * reaches onTouch below.
 */
public class DrawView extends View implements View.OnTouchListener {
    public Activity activity;
    SoundPool sp;
    SQLiteDatabase myDB;
    /**
     * Sound ids in the order the play methods use them: 0 menu button, 1 colour button, 2 victory,
     * 3 fail, 4 applause, 5 beep. An index past the array's end throws, and that method's catch
     * block swallows it.
     */
    int[] soundIds;
    private static final String TAG = "2 Player Flood";
    /**
     * Posts the delayed CPU move in player-vs-CPU games; see RefreshHandler.sleep.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();

    // Game Modes
    public static final int MENU = 0;
    /**
     * Together with MENU above, these are the values of mMode, the active screen. The code also
     * sets mMode to -666 while levels are generated. onDraw keeps invalidating in that state,
     * onTouch has no case for it, and updateCpu skips its redraw and sound.
     */
    public static final int ONEPLAYER_STANDARD = 1;
    public static final int TWOPLAYER = 2;
    public static final int OPTIONEN = 4;
    public static final int ONEPLAYER_TRICKY = 11;
    // Mode of twoplayer
    public static final int READY = 1;
    /**
     * Together with READY above, these are the values of Mode, the state of the round. Two-player
     * mode also reuses MENU (0) in Mode to mean that the board is built and waits for the first
     * touch. READY makes onDraw rebuild the two-player board.
     */
    public static final int RUNNING = 2;
    public static final int WIN = 3;
    public static final int LOOSE = 4;
    // Difficulties
    public static final int EASY = 1;
    /**
     * Together with EASY above, these are values for TWOPLAYER_CPU, where 0 means two human
     * players. getCPUColor gives each level its own rule for picking a colour, but the menu only
     * ever selects EASY or HARD.
     */
    public static final int MEDIUM = 2;
    public static final int HARD = 3;
    // colors
    public static final int GREEN = 1;
    /**
     * Together with GREEN above, these are the colour ids stored in feld[x][y][0]. Ids 1 to 4 are
     * the playable colours. WHITE marks a starting cell and, in tricky maps, a bonus cell.
     * DARKBLUE is used only for button borders, and getColorById also knows id 10.
     */
    public static final int RED = 2;
    public static final int BLUE = 3;
    public static final int LILA = 4;
    public static final int WHITE = 5;
    public static final int DARKBLUE = 6;
    public static final int PAUSE = 0;

    /**
     * mMode selects the screen (MENU, ONEPLAYER_STANDARD, TWOPLAYER, ...), while Mode holds the
     * round state (READY, RUNNING, WIN, LOOSE).
     */
    public int mMode;
    public int Mode;
    /**
     * Holds 0 for two humans, or EASY or HARD for the CPU that plays as player 2.
     * writeStandardMaps also sets it to HARD while generating levels.
     */
    public int TWOPLAYER_CPU = 0;
    /**
     * The _id of the row loaded from maps (standard) or maps2 (tricky). A standard win moves it to
     * the next id, up to 99.
     */
    public int oneplayerMap = 1;

    /**
     * In two-player games, [0] holds player 1's last colour and [1] holds player 2's; onTouch
     * rejects a player repeating their own colour. In single-player games, [1] holds the current
     * colour and [3] holds the last colour applied. [3] starts at 0, so any first choice is
     * accepted.
     */
    int[] ChoosenColor = new int[5];
    /**
     * The colour the other player chose last. updateTwoplayer uses it to dim that colour's button
     * for the player who may not pick it again.
     */
    int lastc = 0;

    /**
     * Offscreen frame. Each init method creates a new bitmap the size of the view, binds it to
     * bitmapCanvas, and all later drawing goes into it until onDraw copies it out.
     */
    Bitmap bitmap;
    /**
     * The height drawBackground fills. Only init_menu and init_oneplayer refresh it from
     * getHeight.
     */
    int viewHeight = 100;
    Canvas bitmapCanvas = new Canvas();
    Paint paint = new Paint();
    Paint paintblock = new Paint();
    Paint paintbutton = new Paint();
    Paint paintborder = new Paint();
    Paint darkblue = new Paint();
    Paint lightblue = new Paint();
    Paint mPaint = new Paint();
    Paint remPaint = new Paint();
    Paint mesPaint = new Paint();
    /**
     * blockX and blockY are the grid's columns and rows. boardpadding is the left and right board
     * margin in pixels, blockabstand is the pixel gap between cells, and blockCount (blockX *
     * blockY) is the total the win checks compare against.
     */
    int blockX, blockY, boardpadding, blockabstand, blockCount;

    /**
     * Cell counts per player at indices 1 and 2; index 0 is not used.
     */
    int[] spielerpunkte = new int[3];
    /**
     * Allocated as (blockX + 2) by (blockY + 2), so playable cells run from 1 to blockX and 1 to
     * blockY. The outer ring keeps colour 0 and owner 0, so lookups at x - 1, x + 1, y - 1 and y +
     * 1 stay inside the array and never match a playable colour.
     */
    int[][][] feld; // x, y, [0] color / [1] owning player
    /**
     * False makes onDraw run the setup for the current mMode. Each init method sets it to true
     * once the bitmap and buttons exist.
     */
    boolean isInitialized;
    /**
     * True while it is player 1's turn (bottom row, buttons 0 to 3); false for player 2 (top row,
     * buttons 4 to 7). updateTwoplayer and updateCpu flip it after each move.
     */
    boolean twoplayerOrder = true;// true = player 1

    int startViewHeight = getHeight();
    int oldHeight = getHeight();
    /**
     * Carries game values between methods: map size, remaining tricky moves (credits), the tricky
     * finish flag, win counts per player and the grid dimensions.
     */
    Referer gameState = new Referer();

    /**
     * sid must list the sound ids in the order given at soundIds. db must already hold the tables
     * maps and maps2 that the init and update methods query.
     */
    public DrawView(Activity cont, SQLiteDatabase db, SoundPool sp, int[] sid) {
        super(cont);

        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);

        this.activity = cont;
        this.soundIds = sid;
        this.sp = sp;
        myDB = db;

        // Must come after activity is assigned, because initColors loads the font through
        // activity.getAssets().
        initColors();

        // In a constructor the view has not been laid out yet, so getHeight returns 0 here;
        // init_menu reads the real height again before drawing.
        viewHeight = this.getHeight();
        isInitialized = false;
        // Cell gap of 2dp converted to pixels. set_blockx_blocky computes cell widths with the
        // same 2dp value.
        blockabstand = Utils.getPixelsByDP(getContext(), 2);
    }

    /**
     * Sets up the shared Paint objects once. paint draws the white score and move text in the
     * asset font, mesPaint draws centred black button titles in the same font, and darkblue is the
     * board and border fill. Several methods temporarily change paint and mesPaint, so their
     * alignment, size and colour depend on the last method that drew with them.
     */
    private void initColors() {
        ChoosenColor[1] = RED;
        ChoosenColor[2] = RED;
        paint.setColor(Color.WHITE);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                "font.ttf");
        paint.setTypeface(tf);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL_AND_STROKE);

        paintblock.setAntiAlias(true);

        darkblue.setColor(Color.rgb(7, 37, 63));

        mPaint.setColor(Color.rgb(255, 77, 0));
        mPaint.setStrokeWidth(5);

        remPaint.setColor(Color.rgb(159, 197, 232));
        remPaint.setStrokeWidth(5);

        mesPaint.setColor(Color.BLACK);
        mesPaint.setTypeface(tf);
        mesPaint.setTextAlign(Align.CENTER);
        mesPaint.setAntiAlias(true);

        lightblue.setColor(Color.rgb(207, 226, 243));

    }

    /**
     * One array reused by every screen, with a layout that depends on the screen. In the menu, 0
     * to 5 are the six entries. In two-player games, 0 to 3 are player 1's colours at the bottom,
     * 4 to 7 are player 2's colours at the top, and 8 is the board area. In standard games, 0 to 3
     * are the colours, 8 is the board and 9 is restart.
     */
    DButton[] button;
    int ButtonBorderWidth;
    /**
     * borderpaddingtb is the vertical space in pixels above and below the board, which the button
     * rows and the score text use. buttonheight is the side of a square colour button, and
     * buttonpadding is the gap between buttons.
     */
    float buttonheight, buttonpadding, borderpaddingtb;

    /**
     * Runs the one-time setup for the current mMode when isInitialized is false, then copies the
     * offscreen bitmap onto the view. At least one init method must have created the bitmap before
     * this reaches drawBitmap.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMode == MENU) {
            if (!isInitialized) {
                init_menu();
            } else {
                drawMenuButtons();
            }
        }
        if (!isInitialized && mMode == TWOPLAYER)
            init_twoplayer();
        if (!isInitialized && mMode == ONEPLAYER_TRICKY)
            init_oneplayer2();
        // The standard screen is rebuilt from feld on every frame and then invalidates itself, so
        // it redraws continuously while it is shown.
        if (mMode == ONEPLAYER_STANDARD) {
            if (!isInitialized && mMode == ONEPLAYER_STANDARD) {
                init_oneplayer();
                ChoosenColor[3] = 0;
                Mode = RUNNING;
                now = System.currentTimeMillis();
                // drawOneplayerStandard reads button[9], which this call creates. The array must
                // therefore be in place before the first frame.
                init_oneplayer_buttons();
            }
            drawOneplayerStandard();
            invalidate();
        }

        if (!isInitialized && mMode == OPTIONEN)
            init_optionen();
        // While the background thread generates levels, this keeps the view redrawing. The menu
        // bitmap stays on screen.
        if (!isInitialized && mMode == -666) {
            invalidate();
        }

        // Draw Menu or playboard
        Rect rec = new Rect(0, 0, this.getWidth(), this.getHeight());

        // A touch after a two-player win sets READY. This rebuilds a fresh board and clears the
        // scores. init_twoplayer leaves Mode at MENU, but the next line overrides it, so a rematch
        // is playable at once without the extra starting touch.
        if (Mode == READY) {
            init_twoplayer();
            Mode = RUNNING;
            newgame();
        }
        // The null source rectangle scales the whole bitmap into the view's bounds.
        canvas.drawBitmap(bitmap, null, rec, mPaint);

    }

    /**
     * Decodes texture.jpg from the assets on every call and tiles it with a repeating shader over
     * the full width and the top viewHeight pixels. If opening fails, the trace is printed and the
     * area is left as it was.
     */
    private void drawBackground(Canvas c) {
        try {
            InputStream texture = activity.getAssets().open("texture.jpg");
            Bitmap b = BitmapFactory.decodeStream(texture);
            texture.close();

            BitmapShader shader = new BitmapShader(b, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);

            Paint paint_shader = new Paint();
            paint_shader.setShader(shader);
            bitmapCanvas.drawRect(0, 0, getWidth(),
                    viewHeight, paint_shader);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Refills only the strip above the board (borderpaddingtb - 3 pixels tall) with the texture.
     * This erases the old move-counter text before drawcredits writes the new value.
     */
    private void drawTextBackground() {
        try {
            InputStream texture = activity.getAssets().open("texture.jpg");
            Bitmap b = BitmapFactory.decodeStream(texture);
            texture.close();
            BitmapShader shader = new BitmapShader(b, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);

            Paint paint_shader = new Paint();
            paint_shader.setShader(shader);

            bitmapCanvas
                    .drawRect(0, 0, getWidth(), borderpaddingtb
                            - 3, paint_shader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the decorative squares for the menu, 28dp each with 2dp gaps and a 4dp margin: a
     * staircase of 19 in the top-right corner with rows of 7, 5, 4, 2 and 1, and a staircase of 11
     * in the bottom-left corner with rows of 5, 3, 2 and 1. Each square gets a random colour from
     * 1 to 4.
     */
    private ArrayList<BlockModel> generateMenuBlocks() {
        ArrayList<BlockModel> blocks = new ArrayList<BlockModel>();
        int layoutPadding = Utils.getPixelsByDP(getContext(), 4);
        int blockPadding = Utils.getPixelsByDP(getContext(), 2);
        int width = Utils.getPixelsByDP(getContext(), 28);

        int[] hFeldX = new int[] {0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 0, 1, 2, 3, 0,
                1, 0};
        int[] hFeldY = new int[] {0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3,
                3, 4};

        for (int i = 0; i < hFeldX.length; i++) {
            int x = hFeldX[i];
            int y = hFeldY[i];

            // x counts leftward from the right edge and y counts down from the top. For x = 0 and
            // y = 0, the left edge is width - 28dp - 6dp and the top is 6dp, so the square sits
            // 6dp in from the top-right corner.
            blocks.add(new BlockModel(getWidth() - width
                    - ((x + 1) * blockPadding + layoutPadding + x * width),
                    y * width + ((y + 1) * blockPadding + layoutPadding),
                    width, generateRandomColorId(4)));
        }

        int[] hFeldX1 = new int[] {0, 1, 2, 3, 4, 0, 1, 2, 0, 1, 0};
        int[] hFeldY1 = new int[] {0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 3};

        for (int i = 0; i < hFeldX1.length; i++) {
            int x = hFeldX1[i];
            int y = hFeldY1[i];
            // Mirror image of the loop above: x counts right from the left edge and y counts
            // upward from the bottom. For y = 0 the top is height - 28dp - 6dp.
            blocks.add(new BlockModel(
                    (x * width + ((x + 1) * blockPadding + layoutPadding)),
                    this.getHeight()
                            - width
                            - ((y + 1) * blockPadding + layoutPadding + y
                            * width), width, generateRandomColorId(4)));
        }

        return blocks;
    }

    /**
     * Draws each menu button as a 4 px darkblue frame, a fill that is darker when isPressed is
     * true, and the title centred horizontally through mesPaint's CENTER alignment. The text
     * baseline sits a quarter of a 50dp button height above the button's bottom edge.
     */
    private void drawMenuButtons() {
        int borderWidth = 4;
        int buttonHeight = Utils.getPixelsByDP(getContext(), 50);

        Paint paint = new Paint();
        for (int i = 0; i < button.length; i++) {
            DButton btn = button[i];

            bitmapCanvas.drawRect(btn.x1 - borderWidth, btn.y1
                    - borderWidth, btn.x2 + borderWidth, btn.y2
                    + borderWidth, darkblue);

            if (btn.isPressed) {
                paint.setColor(getContext().getResources().getColor(
                        R.color.color_wet_asphalt));
                bitmapCanvas.drawRect(btn.x1, btn.y1, btn.x2,
                        btn.y2, paint);
            } else {
                paint.setColor(getContext().getResources().getColor(
                        R.color.color_lynch));

                bitmapCanvas.drawRect(btn.x1, btn.y1, btn.x2,
                        btn.y2, paint);
            }

            bitmapCanvas.drawText(btn.getTitle(),
                    getWidth() / 2, btn.y2 - buttonHeight * 0.25f,
                    mesPaint);
        }

    }

    // Reset Button
    private void drawResetButton() {

        // Draws the restart button (button[9]) in the strip above the board. It sets mesPaint to
        // CENTER alignment and 25dp text, and later users of mesPaint inherit that. The title is
        // centred on the button's middle and placed vertically at half of borderpaddingtb plus
        // half the text size.
        int borderWidth = 4;

        mesPaint.setTextAlign(Align.CENTER);
        int size = Utils.getPixelsByDP(getContext(), 25);
        mesPaint.setTextSize(size);

        bitmapCanvas
                .drawRect(button[9].x1 - borderWidth,
                        button[9].y1 - borderWidth, button[9].x2
                                + borderWidth, button[9].y2
                                + borderWidth, darkblue);

        if (button[9].isPressed) {
            paint.setColor(getContext().getResources().getColor(
                    R.color.color_wet_asphalt));
            bitmapCanvas.drawRect(button[9].x1, button[9].y1,
                    button[9].x2, button[9].y2, paint);
        } else {
            paint.setColor(getContext().getResources().getColor(
                    R.color.color_lynch));
            bitmapCanvas.drawRect(button[9].x1, button[9].y1,
                    button[9].x2, button[9].y2, paint);
        }

        bitmapCanvas.drawText(button[9].getTitle(), button[9].x1
                + button[9].bwidth / 2, (float) (borderpaddingtb * 0.5) + size / 2,
                mesPaint);

    }

    /**
     * Builds the menu: a textured background, the decorative blocks and six buttons that are 85%
     * of the width and 50dp tall with 8dp gaps. For example, at 3 px per dp on a 1920 px tall
     * view, one button plus its gap is 174 px, and paddingTop is (1920 - 5 * 174) / 2 = 525. The
     * buttons then span 525 to 1545 px. It then makes sure the standard levels exist.
     */
    public void init_menu() {

        viewHeight = this.getHeight();
        // RGB_565 bitmaps have no alpha channel, which is enough because every screen paints a
        // full opaque background first.
        bitmap = Bitmap.createBitmap(this.getWidth(), viewHeight,
                Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);

        drawBackground(bitmapCanvas);

        int buttonHeight = Utils.getPixelsByDP(getContext(), 50);
        int buttonWidth = (int) (getWidth() * 0.85f);
        int buttonPadding = Utils.getPixelsByDP(getContext(), 8);

        int paddingLR = (getWidth() - buttonWidth) / 2;

        mesPaint.setTextSize(buttonHeight * 0.5f);
        mesPaint.setColor(Color.BLACK);

        for (BlockModel block : generateMenuBlocks()) {
            DrawBlock(block);
        }

        int sizeButtonPlusPadding = (buttonHeight + buttonPadding);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getContext()
                .getString(R.string.standard));
        titles.add(getContext()
                .getString(R.string.tricky));
        titles.add(getContext()
                .getString(R.string.player_vs_cpu_easy));
        titles.add(getContext()
                .getString(R.string.player_vs_cpu_hard));
        titles.add(getContext()
                .getString(R.string.player_vs_player));
        titles.add(getContext().getString(R.string.upgrade));

        int allButtonsPlusPaddingSize = sizeButtonPlusPadding
                * (titles.size() - 1);
        int paddingTop = (getHeight() - allButtonsPlusPaddingSize) / 2;

        button = new DButton[titles.size()];

        for (int i = 0; i < titles.size(); i++) {
            button[i] = new DButton(titles.get(i), paddingLR, i
                    * sizeButtonPlusPadding + paddingTop, getWidth()
                    - paddingLR, paddingTop + buttonHeight
                    + (i * sizeButtonPlusPadding));
        }

        drawMenuButtons();

        // Mode is also set to MENU here, so leftover round state from an earlier game does not
        // reach the menu.
        Mode = MENU;

        isInitialized = true;

        // create maps if not exists
        Cursor c = myDB.rawQuery("SELECT COUNT(*)FROM maps", null);
        c.moveToFirst();
        int somatotal = c.getInt(0);
        c.close();

        if (somatotal < 1) {
            final ProgressDialog progressDialog = new ProgressDialog(
                    getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Generating levels");
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread(new Runnable() {
                public void run() {
                    // Switches the view to the -666 state so menu touches are ignored and
                    // updateCpu skips drawing and sound while the solver plays the generated
                    // boards.
                    setmMode(-666);
                    // Creates 99 levels. The size is i / 5 + 6, so ids 1 to 5 are 6 columns wide,
                    // ids 6 to 10 are 7 columns, and so on. i = 95 to 98 give only four levels of
                    // 25 columns.
                    for (int i = 0; i < 99; i++) {
                        progressDialog.setProgress(i);
                        try {
                            if (myDB.isOpen()) {
                                try {
                                    writeStandardMaps(i / 5 + 6);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (SQLiteException sql) {
                            // Once the database is closed, isOpen returns false and the remaining
                            // iterations write nothing.
                            myDB.close();

                        }
                    }

                    // writeStandardMaps stores each new level with status 3. These lines lock
                    // (status 0) three groups of ids and then open (status 1) the first id of each
                    // group. Every other level keeps status 3.
                    myDB.execSQL("UPDATE maps SET status = '0' WHERE _id BETWEEN 6 AND 13");
                    myDB.execSQL("UPDATE maps SET status = '0' WHERE _id BETWEEN 31 AND 38");
                    myDB.execSQL("UPDATE maps SET status = '0' WHERE _id BETWEEN 56 AND 64");

                    myDB.execSQL("UPDATE maps SET status = '1' WHERE _id='6' OR _id = '31' OR _id = '56'");
                    progressDialog.dismiss();
                    // Returns to the menu. isInitialized is already true, so onDraw only redraws
                    // the buttons.
                    setmMode(MENU);

                }

            }).start();
        }
    }

    /**
     * Builds a new two-player board of 12 columns, with as many rows as set_blockx_blocky fits
     * into the height. Player 1 owns the bottom-left cell and player 2 the top-right cell. It
     * draws both button rows, highlights whichever side moves first, and leaves Mode at MENU so
     * that the next touch starts the round.
     */
    public void init_twoplayer() {
        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        set_blockx_blocky(12);
        feld = new int[blockX + 2][blockY + 2][2];

        button = new DButton[9];
        bitmapCanvas.drawRect(boardpadding, borderpaddingtb,
                bitmapCanvas.getWidth() - boardpadding, bitmapCanvas
                        .getHeight()
                        - borderpaddingtb, darkblue);
        button[8] = new DButton(boardpadding, borderpaddingtb,
                bitmapCanvas.getWidth() - (boardpadding),
                (bitmapCanvas.getHeight() - (borderpaddingtb)));

        ButtonBorderWidth = 2;

        buttonheight = borderpaddingtb - 20;
        // Reserves 30 px of the width and splits the rest into five equal gaps around four square
        // buttons.
        buttonpadding = (bitmapCanvas.getWidth() - 30 - 4.0f * buttonheight) / 5.0f;

        initGameButton(1, 2, 0, GREEN);
        initGameButton(2, 2, 1, RED);
        initGameButton(3, 2, 2, BLUE);
        initGameButton(4, 2, 3, LILA);

        // Player 1's row at the bottom runs GREEN, RED, BLUE, LILA from left to right. Player 2's
        // row at the top is placed in reverse order, so a player seated across the table sees the
        // same order from their side.
        drawButton(1, 2, 0, GREEN);
        drawButton(2, 2, 1, RED);
        drawButton(3, 2, 2, BLUE);
        drawButton(4, 2, 3, LILA);

        initGameButton(1, 1, 7, LILA);
        initGameButton(2, 1, 6, BLUE);
        initGameButton(3, 1, 5, RED);
        initGameButton(4, 1, 4, GREEN);

        drawButton(1, 1, 7, LILA);
        drawButton(2, 1, 6, BLUE);
        drawButton(3, 1, 5, RED);
        drawButton(4, 1, 4, GREEN);

        // Each random colour is painted at (x, y) and at the point-mirrored cell (blockX - x + 1,
        // blockY - y + 1). Later iterations repaint both cells of a pair together, so the finished
        // board is symmetric and neither corner starts with an advantage.
        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {

                int c = (int) (Math.random() * 4 + 1);
                DrawBlock(x, y, c);
                DrawBlock(blockX - x + 1, blockY - y + 1, c);

                feld[x][y][1] = 0;
            }
        }

        // The owners are set after the loop, which had reset every owner to 0. The two starting
        // cells are then painted WHITE, and DrawBlock also stores WHITE into feld.
        feld[1][blockY][1] = 1;
        feld[blockX][1][1] = 2;
        DrawBlock(1, blockY, WHITE);
        DrawBlock(blockX, 1, WHITE);

        ChoosenColor[0] = 0;
        ChoosenColor[1] = 0;
        ChoosenColor[2] = 0;

        // Against the CPU, player 2 moves first. twoplayerOrder is set to false, and the handler
        // calls updateCpu after 700 ms, which flips the turn back to player 1.
        if (TWOPLAYER_CPU == EASY || TWOPLAYER_CPU == HARD) {
            twoplayerOrder = false;
            mRedrawHandler.sleep(700);
        }

        // The active player's row gets white borders and the waiting player's row gets dark ones.
        if (twoplayerOrder == true) {
            reDrawButton(1, 2, GREEN, WHITE);
            reDrawButton(2, 2, RED, WHITE);
            reDrawButton(3, 2, BLUE, WHITE);
            reDrawButton(4, 2, LILA, WHITE);

            reDrawButton(1, 1, LILA, DARKBLUE);
            reDrawButton(2, 1, BLUE, DARKBLUE);
            reDrawButton(3, 1, RED, DARKBLUE);
            reDrawButton(4, 1, GREEN, DARKBLUE);
        } else {
            reDrawButton(1, 2, GREEN, DARKBLUE);
            reDrawButton(2, 2, RED, DARKBLUE);
            reDrawButton(3, 2, BLUE, DARKBLUE);
            reDrawButton(4, 2, LILA, DARKBLUE);

            reDrawButton(1, 1, LILA, WHITE);
            reDrawButton(2, 1, BLUE, WHITE);
            reDrawButton(3, 1, RED, WHITE);
            reDrawButton(4, 1, GREEN, WHITE);
        }

        ChoosenColor[3] = 0;
        drawpoints();
        // MENU here means the board is built but the round has not started; the first throttled
        // touch in onTouch switches to RUNNING.
        Mode = MENU;

        now = System.currentTimeMillis();
        isInitialized = true;

        ((OnShowAdListener) activity).addNewAdRequest();
    }

    /**
     * Draws a list of eight standard maps (_id 1 to 8) with their size and record, and seeds the
     * maps table with twelve levels if it is empty. Each row is (height - 90) / 8 pixels tall with
     * 10 px gaps. For example, a 1920 px view gives rows of 228 px, tmp = 22 and a text size of
     * 88.
     */
    public void init_oneplayer_menu_score() {
        Log.v("Mode", "init_oneplayer_menu");

        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        final int NrOfButtons = 8;
        final int ButtonPaddingTop = 10;
        final int ButtonHeight = (getHeight() - 10 * (NrOfButtons + 1))
                / NrOfButtons;
        final int ButtonPaddingLR = 10;
        final int tmp = ButtonHeight / 10;

        final int textSize = tmp * 4;
        mesPaint.setTextSize(textSize);
        mesPaint.setColor(Color.BLACK);

        Cursor c = myDB.rawQuery("SELECT COUNT(*)FROM maps", null);
        c.moveToFirst();
        int somatotal = c.getInt(0);
        c.close();

        // Seeds twelve levels of the listed widths and makes only ids 1 and 3 playable; the rest
        // keep status 3.
        if (somatotal < 1) {
            writeStandardMaps(5);
            writeStandardMaps(7);
            writeStandardMaps(10);
            writeStandardMaps(11);
            writeStandardMaps(13);
            writeStandardMaps(17);
            writeStandardMaps(17);
            writeStandardMaps(17);
            writeStandardMaps(18);
            writeStandardMaps(19);
            writeStandardMaps(25);
            writeStandardMaps(30);
            myDB.execSQL("UPDATE maps SET status = '1' WHERE _id='1'");
            myDB.execSQL("UPDATE maps SET status = '1' WHERE _id='3'");
        }

        button = new DButton[NrOfButtons];
        for (int y = 1; y < NrOfButtons + 1; y++) {
            button[y - 1] = new DButton(ButtonPaddingLR, y
                    * ButtonPaddingTop + (y - 1) * ButtonHeight,
                    getWidth() - ButtonPaddingLR, y * ButtonPaddingTop + (y)
                    * ButtonHeight);
        }
        int size = 0;
        String titel;

        int column;
        int borderWidth = 2;

        for (int y = 1; y < 9; y++) {
            c = myDB.rawQuery(
                    "SELECT score_name,score,size,status FROM maps WHERE _id = "
                            + y, null);
            c.moveToFirst();

            column = c.getColumnIndex("size");
            String size2 = c.getString(column);
            // The border colour encodes the size: 10 green, 13 yellow, 17 red. Any other size
            // keeps whatever colour darkblue last had, from an earlier row or the default dark
            // blue.
            switch (Integer.parseInt(size2)) {
                case 10:
                    darkblue.setColor(Color.rgb(10, 255, 0));
                    break;
                case 13:
                    darkblue.setColor(Color.rgb(255, 255, 30));
                    break;
                case 17:
                    darkblue.setColor(Color.rgb(255, 20, 30));
                    break;
            }

            bitmapCanvas.drawRect(button[y - 1].x1 - borderWidth,
                    button[y - 1].y1 - borderWidth, button[y - 1].x2
                            + borderWidth, button[y - 1].y2 + borderWidth,
                    darkblue);
            bitmapCanvas.drawRect(button[y - 1].x1, button[y - 1].y1,
                    button[y - 1].x2, button[y - 1].y2, lightblue);

            String sizename;

            int status = Integer.valueOf(c.getString(c
                    .getColumnIndex("status")));
            // Only status 1 shows the size and record. Every other status, including 2, is drawn
            // dimmed with a "locked" label, or with "pro version" when the status is 3.
            if (status == 1) {
                size = Integer.parseInt(size2);
                switch (size) {
                    case 10:
                        sizename = "small";
                        break;
                    case 13:
                        sizename = "medium";
                        break;
                    case 17:
                        sizename = "big";
                        break;
                    default:
                        sizename = size2;
                        break;
                }

                mesPaint.setTextAlign(Paint.Align.LEFT);
                mesPaint.setTextSize(35);

                titel = "" + y + ". Map size: " + sizename;
                bitmapCanvas.drawText(titel, 20,
                        (y - 1) * ButtonHeight + y * ButtonPaddingTop
                                + textSize + tmp * 1, mesPaint);
                column = c.getColumnIndex("score_name");
                String score_name = c.getString(column);

                column = c.getColumnIndex("score");
                String score = c.getString(column);

                titel = "Record: " + score_name + " (" + score + ")";
                bitmapCanvas.drawText(titel, 20,
                        (y - 1) * ButtonHeight + y * ButtonPaddingTop
                                + textSize + tmp * 6, mesPaint);
                mesPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                Paint transparent = new Paint();
                transparent.setColor(Color.BLACK);
                transparent.setAlpha(150);
                bitmapCanvas.drawRect(ButtonPaddingLR, y * ButtonPaddingTop
                        + (y - 1) * ButtonHeight, getWidth()
                        - ButtonPaddingLR, y * ButtonPaddingTop + (y)
                        * ButtonHeight, transparent);
                titel = "locked";
                if (status == 3)
                    titel = "pro version";
                mesPaint.setTextSize(40);
                mesPaint.setColor(Color.RED);
                bitmapCanvas.drawText(titel, getWidth() / 2, (y - 1)
                        * ButtonHeight + y * ButtonPaddingTop
                        + ButtonHeight * 0.8f, mesPaint);

                mesPaint.setTextSize(textSize);
                mesPaint.setColor(Color.BLACK);
            }
            c.close();
        }

        // darkblue is shared with the board and button borders, so its default colour has to be
        // put back after being recoloured per row.
        darkblue.setColor(Color.rgb(7, 37, 63));
        now = System.currentTimeMillis();
    }

    /**
     * Same list layout as init_oneplayer_menu_score, but for the tricky maps in maps2. The score
     * column is shown as the number of steps, size 11 rather than 10 is labelled small, and there
     * is no seeding step.
     */
    public void init_oneplayer_menu_credit() {
        Log.v("Mode", "init_oneplayer_menu_credit");

        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        final int NrOfButtons = 8;
        final int ButtonPaddingTop = 10;
        final int ButtonHeight = (getHeight() - 10 * (NrOfButtons + 1))
                / NrOfButtons;
        final int ButtonPaddingLR = 10;
        final int tmp = ButtonHeight / 10;

        final int textSize = tmp * 4;
        mesPaint.setTextSize(textSize);
        mesPaint.setColor(Color.BLACK);

        button = new DButton[NrOfButtons];

        for (int y = 1; y < NrOfButtons + 1; y++) {

            button[y - 1] = new DButton(ButtonPaddingLR, y
                    * ButtonPaddingTop + (y - 1) * ButtonHeight,
                    getWidth() - ButtonPaddingLR, y * ButtonPaddingTop + (y)
                    * ButtonHeight);
        }
        int size = 0;

        int column;
        int borderWidth = 2;

        for (int y = 1; y < 9; y++) {

            Cursor c = myDB.rawQuery(
                    "SELECT score_name,score,size,status FROM maps2 WHERE _id = "
                            + y, null);
            c.moveToFirst();

            column = c.getColumnIndex("size");
            String size2 = c.getString(column);
            switch (Integer.parseInt(size2)) {
                case 10:
                    darkblue.setColor(Color.rgb(10, 255, 0));
                    break;
                case 13:
                    darkblue.setColor(Color.rgb(255, 255, 30));
                    break;
                case 17:
                    darkblue.setColor(Color.rgb(255, 20, 30));
                    break;
            }

            bitmapCanvas.drawRect(button[y - 1].x1 - borderWidth,
                    button[y - 1].y1 - borderWidth, button[y - 1].x2
                            + borderWidth, button[y - 1].y2 + borderWidth,
                    darkblue);
            bitmapCanvas.drawRect(button[y - 1].x1, button[y - 1].y1,
                    button[y - 1].x2, button[y - 1].y2, lightblue);

            String sizename;

            int status = Integer.valueOf(c.getString(c
                    .getColumnIndex("status")));
            if (status == 1) {
                size = Integer.parseInt(size2);
                switch (size) {
                    case 11:
                        sizename = "small";
                        break;
                    case 13:
                        sizename = "medium";
                        break;
                    case 17:
                        sizename = "big";
                        break;
                    default:
                        sizename = size2;
                        break;
                }

                mesPaint.setTextAlign(Paint.Align.LEFT);
                mesPaint.setTextSize(35);

                String titel = "" + y + ". Map size: " + sizename;
                bitmapCanvas.drawText(titel, 20,
                        (y - 1) * ButtonHeight + y * ButtonPaddingTop
                                + textSize + tmp * 1, mesPaint);
                column = c.getColumnIndex("score_name");
                String score_name = c.getString(column);

                column = c.getColumnIndex("score");
                String score = c.getString(column);

                titel = "Steps: " + score;
                bitmapCanvas.drawText(titel, 20,
                        (y - 1) * ButtonHeight + y * ButtonPaddingTop
                                + textSize + tmp * 6, mesPaint);
                mesPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                Paint transparent = new Paint();
                transparent.setColor(Color.BLACK);
                transparent.setAlpha(150);
                bitmapCanvas.drawRect(ButtonPaddingLR, y * ButtonPaddingTop
                        + (y - 1) * ButtonHeight, getWidth()
                        - ButtonPaddingLR, y * ButtonPaddingTop + (y)
                        * ButtonHeight, transparent);
                String titel = "locked";
                if (status == 3)
                    titel = "pro version";
                mesPaint.setTextSize(40);
                mesPaint.setColor(Color.RED);
                bitmapCanvas.drawText(titel, getWidth() / 2, (y - 1)
                        * ButtonHeight + y * ButtonPaddingTop
                        + ButtonHeight * 0.8f, mesPaint);

                mesPaint.setTextSize(textSize);
                mesPaint.setColor(Color.BLACK);
            }
            c.close();
        }

        // Restores the shared darkblue paint changed by the size borders above.
        darkblue.setColor(Color.rgb(7, 37, 63));
        now = System.currentTimeMillis();
    }

    /**
     * Rebuilds the whole standard screen from feld on every frame: background, restart button,
     * board frame, the four colour buttons, every cell and the move counter. It relies on the grid
     * size and button[9] that init_oneplayer prepared.
     */
    public void drawOneplayerStandard() {

        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        int borderWidth = 3;

        bitmapCanvas
                .drawRect(button[9].x1 - borderWidth, button[9].y1
                        - borderWidth, button[9].x2 + borderWidth,
                        button[9].y2 + borderWidth, darkblue);

        bitmapCanvas.drawRect(button[9].x1, button[9].y1, button[9].x2,
                button[9].y2, lightblue);
        button[9].title =
                "restart";
        // drawResetButton paints its own border, fill and title over the rectangles just drawn,
        // using the "restart" title set above.
        drawResetButton();

        bitmapCanvas.drawRect(boardpadding, borderpaddingtb,
                getWidth() - boardpadding, getHeight()
                        - borderpaddingtb, darkblue);

        drawButton(1, 2, 0, GREEN);
        drawButton(2, 2, 1, RED);
        drawButton(3, 2, 2, BLUE);
        drawButton(4, 2, 3, LILA);

        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                DrawBlock(x, y, feld[x][y][0]);
            }
        }
        drawmoves();

    }

    /**
     * Places square colour button x (1 to 4) in the top row when y is 1, 10 px from the top, or
     * otherwise in the bottom row, 10 px above the bottom. The left edge is x * buttonpadding + (x
     * - 1) * buttonheight. With a width of 1080 and buttonheight 200, buttonpadding is 56, so
     * button 1 spans 56 to 256 and button 4 spans 824 to 1024.
     */
    public void initGameButton(int x, int y, int bid, int c) {
        if (y == 1) {
            button[bid] = new DButton(x * buttonpadding + (x - 1)
                    * buttonheight, 10, x * buttonheight + x * buttonpadding,
                    buttonheight + 10);
        } else {
            button[bid] = new DButton(x * buttonpadding + (x - 1)
                    * buttonheight, (getHeight() - buttonheight - 10), x
                    * buttonheight + x * buttonpadding, getHeight() - (10));
        }
    }

    /**
     * Creates the ten-slot layout for standard games. Only the bottom row of colour buttons (0 to
     * 3) exists. Slot 8 covers the board and slot 9 is the restart button in the top-right of the
     * strip above the board, taking 15% to 85% of that strip's height.
     */
    public void init_oneplayer_buttons() {

        button = new DButton[10];

        buttonheight = borderpaddingtb - 20;
        buttonpadding = (getWidth() - 4.0f * buttonheight) / 5.0f;

        button[8] = new DButton(boardpadding, borderpaddingtb,
                getWidth() - boardpadding, (getHeight() - (borderpaddingtb)));

        button[9] = new DButton(getWidth() - 2.5f * buttonheight
                - boardpadding, (float) (borderpaddingtb * 0.15), getWidth()
                - (float) (borderpaddingtb * 0.15), (float) (borderpaddingtb * 0.85));

        initGameButton(1, 2, 0, GREEN);
        initGameButton(2, 2, 1, RED);
        initGameButton(3, 2, 2, BLUE);
        initGameButton(4, 2, 3, LILA);
    }

    float blockwidth;

    /**
     * Loads the standard map oneplayerMap from maps. The stored size sets the number of columns,
     * and the rows are fitted to the height. The layout string gives the cell colours, and player
     * 1 starts from the bottom-left cell with a move count of 0. The level's record becomes both
     * the shown record and the move limit in updateOneplayer.
     */
    public void init_oneplayer() {
        viewHeight = this.getHeight();

        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        Cursor c = myDB.rawQuery("SELECT felder,size FROM maps WHERE _id = "
                + oneplayerMap, null);
        c.moveToFirst();

        int column = c.getColumnIndex("size");
        String size = c.getString(column);

        gameState.mapsize = Integer.parseInt(size);

        set_blockx_blocky(gameState.mapsize);
        feld = new int[blockX + 2][blockY + 2][2];

        buttonheight = borderpaddingtb - 20;
        buttonpadding = (bitmapCanvas.getWidth() - 4.0f * buttonheight) / 5.0f;
        ButtonBorderWidth = 2;

        String felder = c.getString(c.getColumnIndex("felder"));
        // The layout is stored as "c-c-c-...". String.split drops the trailing empty piece, so arr
        // holds one number per stored cell, written column by column (x outer, y inner), the same
        // order writeStandardMaps uses.
        String[] arr = felder.split("-");
        int i = 0;
        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                try {
                    // If the layout has fewer numbers than the fitted grid has cells, for example
                    // when this screen fits more rows than the screen that generated the level,
                    // the extra cells get random colours.
                    if (i < arr.length)
                        feld[x][y][0] = Integer.parseInt(arr[i]);
                    else
                        feld[x][y][0] = generateRandomColorId(4);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A number that cannot be parsed ends the current column only; the remaining
                    // cells in it keep colour 0 until DrawBlock later replaces that with a random
                    // colour.
                    break;
                }
                feld[x][y][1] = 0;
                i++;
            }
        }

        feld[1][blockY][1] = 1;
        moves = 0;
        // Keeps the start cell's real colour as the current colour before the cell is painted
        // WHITE.
        ChoosenColor[1] = feld[1][blockY][0];

        getrecord();

        feld[1][blockY][0] = WHITE;
        ChoosenColor[3] = 0;
        init_oneplayer_buttons();
        Mode = RUNNING;
        now = System.currentTimeMillis();
        c.close();
        isInitialized = true;
    }

    /**
     * Loads tricky map oneplayerMap from maps2, where the score column is the number of moves
     * allowed (credits). The grid is 10 by 11, stored row by row (y outer, x inner), unlike the
     * standard maps. The board is centred vertically for 11 rows, and the player starts from the
     * bottom-left cell.
     */
    public void init_oneplayer2() {
        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        Cursor c = myDB.rawQuery("SELECT felder,size,score FROM maps2 WHERE _id = "
                + oneplayerMap, null);
        c.moveToFirst();

        int column = c.getColumnIndex("score");
        String score = c.getString(column);
        gameState.credits = Integer.valueOf(score);

        // Sets blockX, the cell width and blockCount for 10 columns. The lines below then fix
        // boardpadding at 10 px, compute borderpaddingtb with a local 3 px gap so that 11 rows are
        // centred, and set blockY to 11.
        set_blockx_blocky(10);

        boardpadding = 10;
        int boardwidth = bitmapCanvas.getWidth() - boardpadding * 2;
        int blockabstand = 3;
        float blockwidth = boardwidth - (blockX + 1) * blockabstand;
        blockwidth = blockwidth / blockX;
        float boardhight = blockabstand + 11 * ((blockabstand + blockwidth));
        borderpaddingtb = (bitmapCanvas.getHeight() - boardhight) / 2;

        blockX = 10;
        blockY = 11;

        feld = new int[blockX + 2][blockY + 2][2];

        button = new DButton[9];
        bitmapCanvas.drawRect(boardpadding, borderpaddingtb, bitmapCanvas
                .getWidth()
                - boardpadding, bitmapCanvas.getHeight() - borderpaddingtb,
                darkblue);
        button[8] = new DButton(boardpadding, borderpaddingtb,
                bitmapCanvas.getWidth() - (boardpadding),
                (bitmapCanvas.getHeight() - (borderpaddingtb)));

        ButtonBorderWidth = 2;

        buttonheight = Utils.getPixelsByDP(getContext(), 75);
        buttonpadding = (bitmapCanvas.getWidth() - 4.0f * buttonheight) / 5.0f;

        initGameButton(1, 2, 0, GREEN);
        initGameButton(2, 2, 1, RED);
        initGameButton(3, 2, 2, BLUE);
        initGameButton(4, 2, 3, LILA);

        drawButton(1, 2, 0, GREEN);
        drawButton(2, 2, 1, RED);
        drawButton(3, 2, 2, BLUE);
        drawButton(4, 2, 3, LILA);

        column = c.getColumnIndex("felder");
        String felder = c.getString(column);
        String[] arr = felder.split("-");
        int i = 0;
        // felder must contain at least 110 numbers, because parseInt on a missing entry throws.
        // DrawBlock writes each colour into feld as it paints.
        for (int y = 1; y <= blockY; y++) {
            for (int x = 1; x <= blockX; x++) {
                DrawBlock(x, y, Integer.parseInt(arr[i]));
                feld[x][y][1] = 0;
                i++;
            }
        }

        feld[1][blockY][1] = 1;
        moves = 0;
        ChoosenColor[1] = feld[1][blockY][0];
        DrawBlock(1, blockY, WHITE);
        ChoosenColor[3] = 0;
        drawcredits();
        Mode = RUNNING;
        // Cleared before play; checkedias sets it when a flood reaches a cell of colour 10.
        gameState.oneplayer2finished = false;
        now = System.currentTimeMillis();

        c.close();
        isInitialized = true;
    }

    /**
     * Creates the background for the OPTIONEN screen and a seven-slot button array whose entries
     * stay null. onTouch has no case for this mode.
     */
    public void init_optionen() {
        Log.v("Mode", "init_oneplayer_menu");

        bitmap = Bitmap
                .createBitmap(this.getWidth(), this.getHeight(),
                        Bitmap.Config.RGB_565);
        bitmapCanvas.setBitmap(bitmap);
        drawBackground(bitmapCanvas);

        final int NrOfButtons = 7;

        final int ButtonHeight = (getHeight() - 10 * (NrOfButtons + 1))
                / NrOfButtons;

        final int tmp = ButtonHeight / 10;
        final int textSize = tmp * 4;
        mesPaint.setTextSize(textSize);
        mesPaint.setColor(Color.BLACK);

        button = new DButton[NrOfButtons];

        now = System.currentTimeMillis();
    }

    /**
     * Repaints the board frame, every cell from feld, and then the white separators from
     * drawCrossing on top of them.
     */
    public void drawBlocks() {

        bitmapCanvas.drawRect(boardpadding, borderpaddingtb, bitmapCanvas
                .getWidth()
                - boardpadding, bitmapCanvas.getHeight() - borderpaddingtb,
                darkblue);

        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                DrawBlock(x, y, feld[x][y][0]);
            }
        }

        drawCrossing();

    }

    /**
     * Outlines each territory. For each pair of horizontal or vertical neighbours with different
     * owners, it fills the gap between them in white. The loops start at 0 and stop at blockX and
     * blockY, so the comparisons with the border ring (owner 0) also outline the board's edges.
     * For x = 0 the vertical bar starts at boardpadding, just left of the first column.
     */
    public void drawCrossing() {
        int blockpadding = blockabstand;

        for (int x = 0; x <= blockX; x++) {
            for (int y = 0; y <= blockY; y++) {
                // The vertical bar runs from the right edge of cell x (boardpadding + blockwidth *
                // x + gap * x) for one gap width, which matches the space DrawBlock leaves before
                // cell x + 1.
                if (feld[x][y][1] != feld[x + 1][y][1]) {
                    float eix = boardpadding + blockwidth * (x)
                            + blockpadding * x;
                    paintblock.setColor(Color.WHITE);
                    bitmapCanvas.drawRect(eix, borderpaddingtb
                                    + blockwidth * (y - 1) + blockpadding * y, eix +
                                    blockpadding,
                            borderpaddingtb + blockwidth * (y) + blockpadding
                                    * y,
                            paintblock);

                }
                // The horizontal bar is a fixed 3 px tall, starting at the bottom edge of row y.
                if (feld[x][y][1] != feld[x][y + 1][1]) {
                    float eiy = borderpaddingtb + blockwidth * (y)
                            + blockpadding * y;
                    paintblock.setColor(Color.WHITE);

                    bitmapCanvas.drawRect(boardpadding + blockwidth * (x - 1)
                                    + blockpadding * x,
                            eiy,
                            boardpadding + blockwidth * (x) + blockpadding * x,
                            eiy + 3, paintblock);

                }
            }
        }

    }

    /**
     * Draws cell (x, y) and also stores c as that cell's colour in feld, so drawing changes the
     * game state. Colour 0 is replaced by a random colour from 1 to 4. With boardpadding 15,
     * blockwidth 80 and a gap of 6, cell (1,1) spans x = 21 to 101 and cell (2,1) starts at 107.
     */
    public void DrawBlock(int x, int y, int c) {
        int blockpadding = blockabstand;
        if (c == 0) c = generateRandomColorId(4);

        paintblock.setColor(getColorById(c));
        feld[x][y][0] = c;

        bitmapCanvas.drawRect(boardpadding + blockwidth * (x - 1)
                        + blockpadding * x,
                borderpaddingtb + blockwidth * (y - 1) + blockpadding * y,
                boardpadding + blockwidth * (x) + blockpadding * x,
                borderpaddingtb + blockwidth * (y) + blockpadding * y,
                paintblock);
    }

    /**
     * Draws a menu decoration square at absolute pixel coordinates; unlike the grid version, it
     * does not touch feld.
     */
    private void DrawBlock(BlockModel block) {
        paintblock.setColor(getColorById(block.colorId));

        bitmapCanvas.drawRect(block.x,block.y, block.x + block.size, block.y + block.size, paintblock);

    }

    /**
     * A decoration square: x and y are the top-left corner in pixels, size is the side length and
     * colorId is a colour id for getColorById.
     */
    public class BlockModel{
        int x,y,colorId,size;

        public BlockModel(int x, int y,int size, int colorId) {
            this.x = x;
            this.y = y;
            this.colorId = colorId;
            this.size = size;
        }
    }

    /**
     * Math.random() is in [0, 1), so the expression lies in [1, 5) and the cast gives 1, 2, 3 or 4
     * with equal chance.
     */
    private int generateRandomColorId(int max) {
        int c = (int) (Math.random() * 4 + 1);
        return c;
    }

    /**
     * Maps a colour id to an ARGB value. Ids without a case, including 0, give black.
     */
    private int getColorById(int id){
        int color = Color.BLACK;

        switch (id) {
            case WHITE:
                color = Color.WHITE;
                break;
            case GREEN:
                color = Color.parseColor("#27AE60");
                break;
            case RED:
                color = Color.parseColor("#E74C3C");
                break;
            case BLUE:
                color = Color.parseColor("#2980B9");
                break;
            case LILA:
                color = Color.parseColor("#9B59B6");
                break;
            case DARKBLUE:
                color = Color.parseColor("##2C3E50");
                break;
            // Id 10 marks a target cell in tricky maps; checkedias ends the round when a flood
            // touches it.
            case 10:
                color = Color.parseColor("#F1C40F");
                break;
        }
        return color;
    }

    /**
     * Paints button bid from its stored DButton rectangle: a darkblue frame ButtonBorderWidth
     * wide, then the fill in colour c. Both rows are drawn the same way.
     */
    public void drawButton(int x, int y, int bid, int c) {
        paintbutton.setColor(getColorById(c));

        if (y == 1) {
            bitmapCanvas
                    .drawRect(button[bid].x1 - ButtonBorderWidth,
                            button[bid].y1 - ButtonBorderWidth, button[bid].x2
                                    + ButtonBorderWidth, button[bid].y2
                                    + ButtonBorderWidth, darkblue);

            bitmapCanvas.drawRect(button[bid].x1, button[bid].y1,
                    button[bid].x2, button[bid].y2, paintbutton);

        } else {
            bitmapCanvas
                    .drawRect(button[bid].x1 - ButtonBorderWidth,
                            button[bid].y1 - ButtonBorderWidth, button[bid].x2
                                    + ButtonBorderWidth, button[bid].y2
                                    + ButtonBorderWidth, darkblue);

            bitmapCanvas.drawRect(button[bid].x1, button[bid].y1,
                    button[bid].x2, button[bid].y2, paintbutton);
        }
    }

    /**
     * Redraws the colour-c button at slot x in a row, recomputing its rectangle with
     * initGameButton's formula. The border is white when bc is WHITE, marking the side whose turn
     * it is, and dark blue when bc is DARKBLUE. Any other bc reuses paintborder's previous colour.
     */
    public void reDrawButton(int x, int y, int c, int bc) {
        paintbutton.setColor(getColorById(c));
        switch (bc) {
            case WHITE:
                paintborder.setColor(Color.WHITE);
                break;
            case DARKBLUE:
                paintborder.setColor(Color.rgb(7, 37, 63));
                break;
        }
        if (y == 1) {
            bitmapCanvas
                    .drawRect(x * buttonpadding + (x - 1) * buttonheight
                                    - ButtonBorderWidth,
                            10 - ButtonBorderWidth,
                            x * buttonheight + x * buttonpadding
                                    + ButtonBorderWidth,
                            buttonheight + 10 + ButtonBorderWidth, paintborder);

            bitmapCanvas.drawRect(
                    x * buttonpadding + (x - 1) * buttonheight,
                    10,
                    x * buttonheight + x * buttonpadding,
                    buttonheight + 10, paintbutton);

        } else {
            bitmapCanvas.drawRect(x * buttonpadding + (x - 1) * buttonheight
                            - ButtonBorderWidth,
                    (bitmapCanvas.getHeight() - buttonheight - 10)
                            - ButtonBorderWidth, x * buttonheight + x
                            * buttonpadding + ButtonBorderWidth,
                    bitmapCanvas.getHeight() - (10)
                            + ButtonBorderWidth, paintborder);
            bitmapCanvas.drawRect(x * buttonpadding + (x - 1) * buttonheight,
                    (bitmapCanvas.getHeight() - buttonheight - 10), x
                            * buttonheight + x * buttonpadding, bitmapCanvas
                            .getHeight()
                            - (10), paintbutton);
        }

    }

    public void setMode(int i) {
        Mode = i;
    }

    /**
     * Lets the level-generation thread in init_menu switch the screen mode.
     */
    public void setmMode(int i) {
        mMode = i;
    }

    /**
     * Clears only the per-round cell counts; the win totals in gameState carry over between
     * rounds.
     */
    public void newgame() {
        spielerpunkte[1] = 0;
        spielerpunkte[2] = 0;
    }

    /**
     * Applies colour c for the player whose turn it is. It records the colour, floods that
     * player's territory, recounts, redraws the board and switches the button highlight. It then
     * flips the turn, refreshes the score boxes and checks for a winner. In CPU games, player 2's
     * reply is scheduled 700 ms later instead of being handled here.
     */
    public void updateTwoplayer(final int c) {

        ChoosenColor[3] = c;
        // Before recording the mover's colour, lastc captures the opponent's own last colour,
        // which the button dimming below uses.
        if (twoplayerOrder == false) {
            lastc = ChoosenColor[0];
            ChoosenColor[1] = c;
        } else {
            lastc = ChoosenColor[1];
            ChoosenColor[0] = c;
        }

        // twoplayerOrder only flips further down, so exactly one of this block and the player-2
        // block runs for a move.
        if (twoplayerOrder == true) {

            spielerpunkte[1] = 0;
            for (int x = 1; x <= blockX; x++) {
                for (int y = 1; y <= blockY; y++) {
                    // Calling checkedias on every cell recolours the whole territory and claims
                    // each unowned neighbour of colour c, including chains of such cells that link
                    // to it.
                    checkedias(x, y, c, 1);
                }
            }

            for (int x = 1; x <= blockX; x++) {
                for (int y = 1; y <= blockY; y++) {
                    if (feld[x][y][1] == 1) {
                        spielerpunkte[1]++;
                    }
                }
            }

            reDrawButton(1, 2, GREEN, DARKBLUE);
            reDrawButton(2, 2, RED, DARKBLUE);
            reDrawButton(3, 2, BLUE, DARKBLUE);
            reDrawButton(4, 2, LILA, DARKBLUE);

            reDrawButton(1, 1, LILA, WHITE);
            reDrawButton(2, 1, BLUE, WHITE);
            reDrawButton(3, 1, RED, WHITE);
            reDrawButton(4, 1, GREEN, WHITE);

            if (lastc != 0 && TWOPLAYER_CPU == 0) {
                // Dims the top-row button for player 2's previous colour, which onTouch will
                // refuse. The top row is reversed, so colour lastc sits at slot 5 - lastc: BLUE
                // (3) is at slot 2 and GREEN (1) is at slot 4.
                reDrawButton(5 - lastc, 1, lastc, DARKBLUE);
            }

            drawBlocks();

        }

        if (TWOPLAYER_CPU == 0) {

            if (twoplayerOrder == false) {

                spielerpunkte[2] = 0;
                for (int x = 1; x <= blockX; x++) {
                    for (int y = 1; y <= blockY; y++) {
                        checkedias(x, y, c, 2);
                    }
                }
                for (int x = 1; x <= blockX; x++) {
                    for (int y = 1; y <= blockY; y++) {
                        if (feld[x][y][1] == 2) {
                            spielerpunkte[2]++;
                        }
                    }
                }

                reDrawButton(1, 2, GREEN, WHITE);
                reDrawButton(2, 2, RED, WHITE);
                reDrawButton(3, 2, BLUE, WHITE);
                reDrawButton(4, 2, LILA, WHITE);

                if (lastc != 0) {
                    // The bottom row is in natural order, so colour lastc sits at slot lastc.
                    reDrawButton(lastc, 2, lastc, DARKBLUE);
                }

                reDrawButton(1, 1, LILA, DARKBLUE);
                reDrawButton(2, 1, BLUE, DARKBLUE);
                reDrawButton(3, 1, RED, DARKBLUE);
                reDrawButton(4, 1, GREEN, DARKBLUE);

                drawBlocks();
            }
        } else {
            // In CPU games, the CPU reply is posted only if player 1's move did not already end
            // the round. If checkwinner sets WIN here, the check at the end is skipped, so the win
            // count goes up only once.
            if (!checkwinner()) {
                mRedrawHandler.sleep(700);
            }
        }

        if (twoplayerOrder == true) {
            twoplayerOrder = false;
        } else {
            twoplayerOrder = true;
        }

        drawpoints();

        // Skipped when the round already ended, so the winner board and win counts are not applied
        // twice.
        if (Mode != WIN)
            checkwinner();
    }

    /**
     * Plays one move for player 2 as the CPU: it picks a colour with getCPUColor, floods player
     * 2's territory and recounts. Unless levels are being generated, it highlights player 1's row
     * and plays the button sound. The board is not redrawn here; the handler calls drawBlocks
     * after this returns.
     */
    public void updateCpu() {
        int c = getCPUColor();
        spielerpunkte[2] = 0;
        for (int y = 1; y <= blockY; y++) {
            for (int x = 1; x <= blockX; x++) {
                checkedias(x, y, c, 2);
            }
        }
        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                if (feld[x][y][1] == 2) {
                    spielerpunkte[2]++;
                }
            }
        }

        if (mMode != -666) {
            reDrawButton(1, 2, GREEN, WHITE);
            reDrawButton(2, 2, RED, WHITE);
            reDrawButton(3, 2, BLUE, WHITE);
            reDrawButton(4, 2, LILA, WHITE);
            reDrawButton(1, 1, LILA, DARKBLUE);
            reDrawButton(2, 1, BLUE, DARKBLUE);
            reDrawButton(3, 1, RED, DARKBLUE);
            reDrawButton(4, 1, GREEN, DARKBLUE);
        }
        if (twoplayerOrder == true) {
            twoplayerOrder = false;
        } else {
            twoplayerOrder = true;
        }
        if (mMode != -666)
            playGameButtonSound();
    }

    /**
     * Applies colour c in a standard game: it floods, recounts, counts the move and redraws. The
     * map's record is also the move limit. If the board is fully owned, the map is marked solved
     * (status 2), a strictly better record is stored and the next map is unlocked if it was locked
     * (0). Otherwise, reaching the record ends the round as lost. With a record of 20, finishing
     * on move 20 wins without a new record, and an unfinished board after move 20 loses.
     */
    public void updateOneplayer(int c) {
        spielerpunkte[1] = 0;
        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                checkedias(x, y, c, 1);
            }
        }
        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                if (feld[x][y][1] == 1) {
                    spielerpunkte[1]++;
                }
            }
        }

        moves++;

        drawmoves();
        drawBlocks();

        Cursor cur = myDB.rawQuery("SELECT score FROM maps WHERE _id = "
                + oneplayerMap + " ", null);
        cur.moveToFirst();
        int column = cur.getColumnIndex("score");
        int score = cur.getInt(column);
        if (spielerpunkte[1] == blockCount) {
            if (moves < score) {
                myDB.execSQL("UPDATE maps SET score = '" + moves
                        + "' WHERE _id = " + oneplayerMap + " ");
            }
            myDB.execSQL("UPDATE maps SET status = '2' WHERE _id = "
                    + oneplayerMap + " ");
            myDB.execSQL("UPDATE maps SET status = '1' WHERE _id = "
                    + (oneplayerMap + 1) + " AND status = 0 ");
            Mode = WIN;
            playVictorySound();

            Cursor cu = myDB.rawQuery(
                    "SELECT status FROM maps WHERE _id = " + (oneplayerMap + 1)
                            + " ", null);
            // After the last map no next row exists, so moveToFirst returns false and the status
            // falls back to 0.
            boolean hasNext = cu.moveToFirst();

            column = cu.getColumnIndex("status");
            int status = hasNext ? cu.getInt(column) : 0;
            cu.close();
            // The next map has status 3, which the list screens label "pro version", so the map
            // list opens instead of the next map loading.
            if (status == 3) {

                Intent myIntent = new Intent(activity,
                        StandardMapsActivity.class);

                activity.startActivityForResult(myIntent,
                        GameActivity.ACTION_START_SINGLE_STANDARD);

            }

        } else {
            if (moves >= score) {
                Mode = LOOSE;
                playFailSound();
            }
        }
        ChoosenColor[3] = c;
        cur.close();
    }

    /**
     * Applies colour c in a tricky game. During the flood, checkedias adds a credit for each WHITE
     * cell it absorbs and sets the finish flag when it reaches colour 10. Each move then spends
     * one credit. For example, with 1 credit left and one white cell absorbed, 1 + 1 - 1 = 1
     * credit remains and play goes on. Reaching the target marks the map solved and unlocks the
     * next one; otherwise the round is lost once credits reach 0 or fewer.
     */
    public void updateOneplayerTricky(int c) {

        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                checkedias(x, y, c, 1);
            }
        }

        gameState.credits--;

        if (gameState.oneplayer2finished) {

            myDB.execSQL("UPDATE maps2 SET status = '2' WHERE _id = "
                    + oneplayerMap + " ");

            myDB.execSQL("UPDATE maps2 SET status = '1' WHERE _id = "
                    + (oneplayerMap + 1)
                    + " AND status = '0' ");

            Mode = WIN;
            playVictorySound();

        } else {
            if (gameState.credits <= 0) {
                Mode = LOOSE;
                playFailSound();
            }
        }

        drawcredits();
        drawBlocks();
    }

    /**
     * Scratch state for getCPUColor: the cells already counted during one call, and the running
     * count for the colour being tested.
     */
    boolean[][] cpuCheckedPoints;
    int colorCounter;

    /**
     * For each colour 1 to 4, counts the player-2 cells that touch an unowned cell of that colour;
     * each counted cell is marked so it adds at most once. It then sorts a copy of the counts.
     * That copy includes slot 0, which is always 0, so after sorting index 4 is the largest count,
     * 3 the second and 2 the third. HARD takes the largest count, MEDIUM the second and EASY the
     * third, each falling back to a larger count when the chosen one is 0.
     */
    public int getCPUColor() {
        int[] colorArray = new int[5];

        int[] colorArray2 = new int[5];

        cpuCheckedPoints = new boolean[blockX + 2][blockY + 2];

        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                cpuCheckedPoints[blockX][blockY] = false;
            }
        }
        int color = 0;
        int colorCounterOld = 0;
        for (int c = 1; c < 5; c++) {
            for (int x = 1; x <= blockX; x++) {
                for (int y = 1; y <= blockY; y++) {
                    checkCpuColorPoints(x, y, c);
                }
            }
            colorArray[c] = colorCounter;
            colorArray2[c] = colorCounter;
            if (colorCounter > colorCounterOld)
                colorCounterOld = colorCounter;
            colorCounter = 0;
        }

        Arrays.sort(colorArray2);

        switch (TWOPLAYER_CPU) {
            case EASY:
                // EASY example: counts GREEN 3, RED 0, BLUE 5, LILA 1 sort to [0,0,1,3,5]. EASY
                // matches 1 and picks LILA, MEDIUM matches 3 and picks GREEN, HARD matches 5 and
                // picks BLUE.
                if (colorArray2[2] == 0)
                    colorArray2[2] = colorArray2[3];

                if (colorArray2[2] == 0)
                    colorArray2[2] = colorArray2[4];

                // On a tie, the loop keeps the last matching index, so the higher colour id wins.
                // If every count is 0, HARD picks LILA (4).
                for (int i = 1; i < 5; i++) {
                    if (colorArray[i] == colorArray2[2])
                        color = i;
                }
                break;
            case MEDIUM:
                if (colorArray2[3] == 0)
                    colorArray2[3] = colorArray2[4];

                for (int i = 1; i < 5; i++) {
                    if (colorArray[i] == colorArray2[3])
                        color = i;
                }
                break;
            case HARD:
                for (int i = 1; i < 5; i++) {
                    if (colorArray[i] == colorArray2[4])
                        color = i;
                }

                break;

        }

        Log.v("TEST", "CPU color: " + String.valueOf(color));
        return color;
    }

    /**
     * Adds to colorCounter when (x, y) belongs to player 2 and one of its four neighbours is
     * unowned and has colour c. Marking the cell in cpuCheckedPoints keeps a cell with several
     * such neighbours from being counted more than once.
     */
    public void checkCpuColorPoints(int x, int y, int c) {
        if (feld[x][y][1] == 2) {
            if (feld[x - 1][y][0] == c) {

                if (feld[x - 1][y][1] == 0) {
                    if (!cpuCheckedPoints[x][y]) {
                        colorCounter++;
                        cpuCheckedPoints[x][y] = true;
                    }
                    checkCpuColorPoints(x - 1, y, c);
                }

            }

            if (feld[x + 1][y][0] == c) {
                if (feld[x + 1][y][1] == 0) {
                    if (!cpuCheckedPoints[x][y]) {
                        colorCounter++;
                        cpuCheckedPoints[x][y] = true;
                    }
                    checkCpuColorPoints(x + 1, y, c);
                }
            }
            if (feld[x][y - 1][0] == c) {
                if (feld[x][y - 1][1] == 0) {
                    if (!cpuCheckedPoints[x][y]) {
                        colorCounter++;
                        cpuCheckedPoints[x][y] = true;
                    }
                    checkCpuColorPoints(x, y - 1, c);
                }
            }
            if (feld[x][y + 1][0] == c) {
                if (feld[x][y + 1][1] == 0) {
                    if (!cpuCheckedPoints[x][y]) {
                        colorCounter++;
                        cpuCheckedPoints[x][y] = true;
                    }
                    checkCpuColorPoints(x, y + 1, c);
                }
            }

        }
    }

    /**
     * Stores the current move count, and the name typed into keyboard.inputText, as the record for
     * map oneplayerMap.
     */
    public void updateRecord() {
        ContentValues args = new ContentValues();
        args.put("score", moves);
        args.put("score_name", keyboard.inputText);
        myDB.update("maps", args, "_id=" + oneplayerMap, null);
    }

    /**
     * Number of moves made on the current standard map; init_oneplayer resets it to 0 and
     * updateOneplayer adds 1 per accepted colour.
     */
    int moves = 0;
    Keyboard keyboard = new Keyboard();

    /**
     * Writes two lines of white 20dp text at the left of the strip above the board: the map's
     * record just above the strip's middle and the current move count just below it. It draws over
     * the existing pixels without clearing them, which works because drawOneplayerStandard
     * repaints the background each frame.
     */
    public void drawmoves() {
        int size = Utils.getPixelsByDP(getContext(), 20);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);

        bitmapCanvas.drawText("Record: " + highscore, (float) (borderpaddingtb * 0.15),
                (borderpaddingtb / 2f) - size * 0.1f, paint);
        bitmapCanvas.drawText("You: " + String.valueOf(moves),
                (float) (borderpaddingtb * 0.15), (borderpaddingtb / 2f) + size
                        * 1.1f, paint);

    }

    /**
     * Clears the strip above the board with drawTextBackground, then writes the remaining tricky
     * moves 10dp from its left edge and 10dp above the board.
     */
    public void drawcredits() {

        drawTextBackground();

        int size = Utils.getPixelsByDP(getContext(), 25);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);

        bitmapCanvas.drawText("REMAINING Moves: " + gameState.credits,
                Utils.getPixelsByDP(getContext(), 10), (float) borderpaddingtb
                        - Utils.getPixelsByDP(getContext(), 10), paint);
    }

    /**
     * The record loaded by getrecord, shown by drawmoves; it is not updated after a win within the
     * same map.
     */
    int highscore;

    /**
     * Reads the record of map oneplayerMap as text and parses it; a non-numeric score makes
     * parseInt throw.
     */
    public void getrecord() {
        Cursor cur = myDB.rawQuery("SELECT score FROM maps WHERE _id = "
                + oneplayerMap, null);
        cur.moveToFirst();
        int column = cur.getColumnIndex("score");
        String score = cur.getString(column);
        cur.close();
        highscore = Integer.parseInt(score);
    }

    /**
     * Adds to the counts rather than resetting them, so callers must zero spielerpunkte first, as
     * drawpoints does.
     */
    public void checkpoints() {
        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {
                if (feld[x][y][1] == 1) {
                    spielerpunkte[1]++;
                }
                if (feld[x][y][1] == 2) {
                    spielerpunkte[2]++;
                }
            }
        }
    }

    /**
     * Recounts both players' cells, then draws each count in a small dark box at the right edge:
     * player 1 at the bottom, player 2 at the top. Player 2's number is rotated 180 degrees so it
     * reads the right way up for someone across the table. Text alignment is reset to LEFT
     * afterwards for the other users of paint.
     */
    public void drawpoints() {
        spielerpunkte[1] = 0;
        spielerpunkte[2] = 0;

        checkpoints();

        paint.setColor(Color.WHITE);

        int size = Utils.getPixelsByDP(getContext(), 12);

        paint.setTextSize(size);
        paint.setTextAlign(Align.CENTER);

        // player 1 score, bottom
        bitmapCanvas.drawRect(this.getWidth() - 5 - size * 2,
                this.getHeight() - 5,
                this.getWidth() - 5,
                this.getHeight() - (size + 5 + 20), darkblue);
        bitmapCanvas.drawText(String.valueOf(spielerpunkte[1]),
                (this.getWidth() - 5 - size * 1), (this.getHeight() - 15),
                paint);

        // player 2 score, top
        bitmapCanvas.drawRect(this.getWidth() - 5 - size * 2, 5, this
                        .getWidth() - 5,
                size + 5 + 20, darkblue);

        // save and restore limit the rotation to this one drawText call.
        bitmapCanvas.save();
        int x = this.getWidth() - 5 - size * 1;
        int y = 15;

        String rotatedtext = String.valueOf(spielerpunkte[2]);

        Rect rect = new Rect();
        paint.getTextBounds(rotatedtext, 0, rotatedtext.length(), rect);

        // Start rotation
        // translate to the pivot point
        bitmapCanvas.translate(x, y);
        // un-translate (off the pivot point)
        bitmapCanvas.translate(-x, -y);
        // rotate what you want
        bitmapCanvas.rotate(180, x, y);
        // The rotation is about (x, y), and drawing at that same point with CENTER alignment turns
        // the number in place.
        bitmapCanvas.drawText(rotatedtext, x, y, paint);
        bitmapCanvas.restore();

        paint.setTextAlign(Align.LEFT);

    }

    /**
     * A player wins by owning more than half the cells, using integer division. With 12 x 20 = 240
     * cells, 121 wins, and a draw needs both players at exactly 120. It sets WIN, adds to the
     * winner's total and shows the winner board. Victory and fail sounds play only against the
     * CPU, while a draw always plays applause. It returns whether the round ended.
     */
    public boolean checkwinner() {
        boolean gameOver = false;

        if (spielerpunkte[1] > blockCount / 2) {
            gameOver = true;
            Mode = WIN;
            gameState.winsPlayer1++;
            drawwinnerboard(1);
            if (TWOPLAYER_CPU == EASY || TWOPLAYER_CPU == HARD)
                playVictorySound();
        } else if (spielerpunkte[2] > blockCount / 2) {
            gameOver = true;
            Mode = WIN;
            gameState.winsPlayer2++;
            drawwinnerboard(2);
            if (TWOPLAYER_CPU == EASY || TWOPLAYER_CPU == HARD)
                playFailSound();
        } else if (spielerpunkte[1] == blockCount / 2
                && spielerpunkte[2] == blockCount / 2) {
            gameOver = true;
            Mode = WIN;

            drawwinnerboard(0);

            playApplauseSound();
        }
        return gameOver;
    }

    /**
     * Draws a dark band 120dp tall across the middle of the board. The winner's line is in the
     * green colour and the other line in red; for a draw (winner 0) both lines are red. Player 1's
     * line sits below the centre and player 2's above it, each with total wins and current cell
     * count. The activity must implement OnShowAdListener, or the cast throws.
     */
    public void drawwinnerboard(int winner) {
        int winnerboardheight = Utils.getPixelsByDP(getContext(), 120);
        int winnerboardpaddingtb = (this.getHeight() - winnerboardheight) / 2;
        paint.setTextAlign(Align.CENTER);

        paint.setColor(Color.WHITE);

        int size = Utils.getPixelsByDP(getContext(), 20);

        paint.setTextSize(size);
        bitmapCanvas.drawRect(0, winnerboardpaddingtb - 10, this
                        .getWidth(),
                this.getHeight() - winnerboardpaddingtb, darkblue);

        if (winner == 1) {
            paint.setColor(getColorById(GREEN));
        } else {
            paint.setColor(getColorById(RED));
        }

        bitmapCanvas.drawText("↡ Player 1: " + String.valueOf(gameState.winsPlayer1)
                        + " (" + spielerpunkte[1] + ")",
                this.getWidth() / 2, this.getHeight() / 2 + size * 0.5f, paint);

        if (winner == 2) {
            paint.setColor(getColorById(GREEN));
        } else {
            paint.setColor(getColorById(RED));
        }

        String player2Name = "Player 2";

        if (TWOPLAYER_CPU != 0) {
            if (TWOPLAYER_CPU == EASY)
                player2Name = "Easy CPU";
            else
                player2Name = "Hard CPU";

        }

        bitmapCanvas.drawText("↟ " + player2Name + ": "
                        + String.valueOf(gameState.winsPlayer2) + " ("
                        + spielerpunkte[2] + ")", this.getWidth() / 2,
                this.getHeight() / 2 - size * 0.9f, paint);

        paint.setColor(Color.WHITE);

        paint.setTextAlign(Paint.Align.CENTER);
        bitmapCanvas.drawText("(touch for revange)", this.getWidth() / 2,
                this.getHeight() - winnerboardpaddingtb - size * 0.5f,
                paint);
        paint.setTextAlign(Paint.Align.LEFT);
        ((OnShowAdListener) activity).onShowAd();
    }

    /**
     * Recursive flood for player s. If (x, y) is owned by s, it is recoloured to c, and each
     * neighbour that has colour c and no owner is claimed and flooded from in turn. The border
     * ring has colour 0, so it never matches a chosen colour. The recursion can go as deep as the
     * size of a connected region.
     */
    public void checkedias(int x, int y, int c, int s) {
        if ((x >= 0 && y >= 0) && (x <= blockX && y <= blockY)) {

            if (feld[x][y][1] == s) {
                feld[x][y][0] = c;

                if (x != 0) {
                    // In tricky maps, a WHITE neighbour gives one credit and is recoloured to c,
                    // so the next check claims it. A neighbour with colour 10 marks the map as
                    // finished.
                    if (mMode == ONEPLAYER_TRICKY) {

                        if (feld[x - 1][y][0] == WHITE) {
                            gameState.credits++;
                            feld[x - 1][y][0] = c;
                        }

                        if (feld[x - 1][y][0] == 10) {
                            gameState.oneplayer2finished = true;
                        }

                    }

                    // The owner is set before recursing, so a cell already claimed does not pass
                    // this test again and the recursion ends.
                    if (feld[x - 1][y][0] == c && feld[x - 1][y][1] == 0) {
                        feld[x - 1][y][1] = s;
                        checkedias(x - 1, y, c, s);
                    }
                }
                if (mMode == ONEPLAYER_TRICKY) {

                    if (feld[x + 1][y][0] == WHITE) {
                        gameState.credits++;
                        feld[x + 1][y][0] = c;

                    }


                    if (feld[x + 1][y][0] == 10) {
                        gameState.oneplayer2finished = true;
                    }

                }
                if (feld[x + 1][y][0] == c && feld[x + 1][y][1] == 0) {
                    feld[x + 1][y][1] = s;
                    checkedias(x + 1, y, c, s);

                    if (mMode == ONEPLAYER_TRICKY) {
                        if (feld[x][y][0] == WHITE) {

                            gameState.credits++;

                        }
                    }

                }
                if (y != 0) {
                    if (mMode == ONEPLAYER_TRICKY) {
                        if (feld[x][y - 1][0] == WHITE) {
                            gameState.credits++;
                            feld[x][y - 1][0] = c;
                        }

                        if (feld[x][y - 1][0] == 10) {
                            gameState.oneplayer2finished = true;
                        }

                    }
                    if (feld[x][y - 1][0] == c && feld[x][y - 1][1] == 0) {

                        feld[x][y - 1][1] = s;
                        checkedias(x, y - 1, c, s);
                    }
                }
                if (mMode == ONEPLAYER_TRICKY) {

                    if (feld[x][y + 1][0] == WHITE) {
                        gameState.credits++;
                        feld[x][y + 1][0] = c;

                    }

                    if (feld[x][y + 1][0] == 10) {
                        gameState.oneplayer2finished = true;
                    }
                }

                if (feld[x][y + 1][0] == c && feld[x][y + 1][1] == 0) {
                    feld[x][y + 1][1] = s;
                    checkedias(x, y + 1, c, s);

                }
            }
        }
    }

    /**
     * Time of the last accepted touch. The game screens ignore touches within 200 ms (standard) or
     * 300 ms (two-player and tricky) of it, and the init methods reset it so the touch that opened
     * a screen is not also taken as a move.
     */
    long now;

    /**
     * Dispatches a touch according to mMode and always returns true, so the view consumes every
     * event. Menu buttons react only to ACTION_UP. Colour buttons react to any action past the
     * throttle, so a held or moving finger can trigger a choice again once the throttle has
     * passed.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (mMode) {
            case MENU:
                now = System.currentTimeMillis();
                // Menu buttons fire once, on release.
                if (button[0].checktouch(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    playStandardButtonSound();

                    Intent myIntent = new Intent(activity,
                            StandardMapsActivity.class);
                    activity.startActivityForResult(myIntent,
                            GameActivity.ACTION_START_SINGLE_STANDARD);

                }
                if (button[1].checktouch(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    playStandardButtonSound();

                    Intent myIntent = new Intent(activity,
                            TrickyMapsActivity.class);
                    activity.startActivityForResult(myIntent,
                            GameActivity.ACTION_START_SINGLE_TRICKY);

                }

                if (button[2].checktouch(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    // Setting isInitialized to false, together with the invalidate below, makes
                    // the next onDraw call init_twoplayer with this CPU level.
                    mMode = TWOPLAYER;
                    playStandardButtonSound();
                    isInitialized = false;
                    TWOPLAYER_CPU = EASY;
                    TrackerManager.trackScreen(activity, TrackerManager.SCREEN_CPU_EASY);
                }

                if (button[3].checktouch(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    mMode = TWOPLAYER;
                    playStandardButtonSound();
                    isInitialized = false;
                    TWOPLAYER_CPU = HARD;
                    TrackerManager.trackScreen(activity, TrackerManager.SCREEN_CPU_HARD);

                }
                if (button[4].checktouch(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    // Starting a game between two humans puts player 1 first and clears the cell
                    // counts.
                    mMode = TWOPLAYER;
                    playStandardButtonSound();
                    isInitialized = false;
                    TWOPLAYER_CPU = 0;
                    twoplayerOrder = true;
                    spielerpunkte[1] = 0;
                    spielerpunkte[2] = 0;
                    TrackerManager.trackScreen(activity, TrackerManager.SCREEN_PVP);
                }

                if (button[5].checktouch(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    playStandardButtonSound();
                    AppManager.openMarket(activity);
                }

                invalidate();
                break;
            case ONEPLAYER_STANDARD:
                // Restart works only during a running round, on release. It reloads the same map
                // through onDraw.
                if (Mode == RUNNING) {
                    if (button[9].checktouch(event.getX(), event.getY())
                            && event.getAction() == MotionEvent.ACTION_UP) {
                        mMode = ONEPLAYER_STANDARD;
                        isInitialized = false;
                        playStandardButtonSound();
                    }
                }

                // Within the throttle window, at most one colour is taken per touch because of the
                // else-if chain. Picking the colour already applied (ChoosenColor[3]) only beeps
                // and does not count as a move.
                if (System.currentTimeMillis() > now + 200) {
                    if (Mode == RUNNING) {
                        if (button[0].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[3] != GREEN) {
                                ChoosenColor[1] = GREEN;
                                updateOneplayer(GREEN);
                                playGameButtonSound();

                            } else {
                                playBeepSound();
                            }
                        } else if (button[1].checktouch(event.getX(), event.getY())) {

                            if (ChoosenColor[3] != RED) {
                                ChoosenColor[1] = RED;
                                updateOneplayer(RED);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        } else if (button[2].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[3] != BLUE) {
                                ChoosenColor[1] = BLUE;
                                updateOneplayer(BLUE);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        } else if (button[3].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[3] != LILA) {
                                ChoosenColor[1] = LILA;
                                updateOneplayer(LILA);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }
                    }
                    // After a loss or a win, any touch past the throttle moves on. A loss reloads
                    // the same map; a win loads the next one up to map 99, the last one generated.
                    if (Mode == LOOSE) {
                        mMode = ONEPLAYER_STANDARD;
                        isInitialized = false;
                    }
                    if (Mode == WIN) {

                        if (oneplayerMap < 99) {
                            oneplayerMap++;
                            mMode = ONEPLAYER_STANDARD;
                            isInitialized = false;
                        } else {
                            Intent myIntent = new Intent(activity,
                                    TrickyMapsActivity.class);
                            activity.startActivityForResult(myIntent,
                                    GameActivity.ACTION_START_SINGLE_TRICKY);
                        }

                    }
                    now = System.currentTimeMillis();
                }
                break;
            case TWOPLAYER:

                // Player 1 picks from buttons 0 to 3 and may not repeat ChoosenColor[0]; player 2
                // picks from buttons 4 to 7 and may not repeat ChoosenColor[1]. The button
                // rectangles do not overlap, so one touch matches at most one colour.
                if (System.currentTimeMillis() > now + 300) {
                    switch (Mode) {

                        // The first touch after init_twoplayer starts the round. That same touch
                        // is then checked against the color buttons.
                        case MENU:
                            Mode = RUNNING;
                            break;
                        case WIN: {
                            // This touch only restarts the round; it plays no color.
                            Mode = READY;
                            now = System.currentTimeMillis();
                            invalidate();
                            return true;
                        }
                        default:

                    }
                    if (twoplayerOrder == true) {
                        if (button[0].checktouch(event.getX(), event.getY())) {

                            if (ChoosenColor[0] != GREEN) {
                                updateTwoplayer(GREEN);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }

                        if (button[1].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[0] != RED) {
                                updateTwoplayer(RED);
                                playGameButtonSound();

                            } else {
                                playBeepSound();
                            }
                        }
                        if (button[2].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[0] != BLUE) {
                                updateTwoplayer(BLUE);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }

                        if (button[3].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[0] != LILA) {
                                updateTwoplayer(LILA);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }

                        }

                    } else {

                        if (button[4].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[1] != GREEN) {
                                updateTwoplayer(GREEN);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }
                        if (button[5].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[1] != RED) {
                                updateTwoplayer(RED);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }
                        if (button[6].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[1] != BLUE) {
                                updateTwoplayer(BLUE);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }
                        if (button[7].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[1] != LILA) {
                                updateTwoplayer(LILA);
                                playGameButtonSound();
                            } else {
                                playBeepSound();
                            }
                        }

                    }

                    now = System.currentTimeMillis();
                }
                break;
            case ONEPLAYER_TRICKY:
                // Tricky games accept a colour only while running and do not beep on a repeat. A
                // loss reloads the same map at once, and a win opens the tricky map list.
                if (System.currentTimeMillis() > now + 300) {
                    if (Mode == RUNNING) {
                        if (button[0].checktouch(event.getX(), event.getY())) {

                            if (ChoosenColor[3] != GREEN) {
                                ChoosenColor[1] = GREEN;
                                updateOneplayerTricky(GREEN);
                                playGameButtonSound();
                            }
                        }
                        if (button[1].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[3] != RED) {
                                ChoosenColor[1] = RED;
                                updateOneplayerTricky(RED);
                                playGameButtonSound();
                            }
                        }
                        if (button[2].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[3] != BLUE) {
                                ChoosenColor[1] = BLUE;
                                updateOneplayerTricky(BLUE);
                                playGameButtonSound();
                            }

                        }
                        if (button[3].checktouch(event.getX(), event.getY())) {
                            if (ChoosenColor[3] != LILA) {
                                ChoosenColor[1] = LILA;
                                updateOneplayerTricky(LILA);
                                playGameButtonSound();
                            }

                        }

                    }
                    if (Mode == LOOSE) {
                        init_oneplayer2();

                    }
                    if (Mode == WIN) {

                        Intent myIntent = new Intent(activity,
                                TrickyMapsActivity.class);

                        activity.startActivityForResult(myIntent,
                                GameActivity.ACTION_START_SINGLE_TRICKY);

                    }

                    now = System.currentTimeMillis();
                }
                break;
        }

        // Requests a redraw so that any change drawn into the bitmap above reaches the screen.
        invalidate();
        return true;
    }

    /**
     * Creates and stores one standard level X columns wide, with rows fitted to the current view
     * height. It fills a random grid and records it column by column as "c-" pairs. The HARD CPU
     * then plays the board from the bottom-left corner until all but two cells are its own, and
     * the moves it needs, plus 2 and at least 10, become the stored record and move limit. This
     * replaces feld, the grid size, TWOPLAYER_CPU and the scores, so it must not run while a game
     * board is in use.
     */
    public void writeStandardMaps(int X) {

        String felder = "";
        int score = 0, status;

        set_blockx_blocky(X);

        feld = new int[blockX + 3][blockY + 3][2];

        for (int x = 1; x <= blockX; x++) {
            for (int y = 1; y <= blockY; y++) {

                int c = (int) (Math.random() * 4 + 1);

                felder += String.valueOf(c) + "-";

                feld[x][y][0] = c;
                feld[x][y][1] = 0;
            }
        }
        ChoosenColor[2] = 0;
        // The solver plays as owner 2 from the cell where a standard game later starts player 1,
        // so its move count fits the same starting point.
        feld[1][blockY][1] = 2;

        TWOPLAYER_CPU = HARD;

        ChoosenColor[3] = 0;
        spielerpunkte[2] = 0;
        // Example: with 60 cells, the loop runs until player 2 owns 58. If that takes 14 moves,
        // the record is 16; if it takes 6, the record is 8, which is then raised to 10.
        while (spielerpunkte[2] < blockCount - 2) {
            updateCpu();

            score++;
        }

        status = 3;

        score += 2;
        if (score < 10)
            score = 10;

        // Every level is stored with the record holder name written here and status 3; init_menu's
        // updates afterwards open or lock chosen ids.
        myDB.execSQL("INSERT INTO maps (size,felder,score,score_name,status) VALUES ('"
                + X
                + "','"
                + felder
                + "','"
                + score
                + "','Mr. Insane','" + status + "')");

    }

    public void playStandardButtonSound() {
        try {
            // SoundPool.play arguments: sound id, left and right volume, priority, loop count 0
            // (play once) and playback rate 1. This one uses full volume.
            sp.play(soundIds[0], 1, 1, 1, 0, 1f);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void playGameButtonSound() {
        try {
            // Colour button sound at full volume; failures are printed and ignored.
            sp.play(soundIds[1], 1f, 1f, 1, 0, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void playVictorySound() {
        try {
            // Victory is played at 35% volume, and failures are silently ignored.
            sp.play(soundIds[2], 0.35f, 0.35f, 1, 0, 1.0f);
        } catch (Exception e) {
        }
    }

    public void playFailSound() {
        try {
            // Fail sound at 40% volume.
            sp.play(soundIds[3], 0.4f, 0.4f, 1, 0, 1.0f);
        } catch (Exception e) {
        }
    }

    public void playApplauseSound() {
        try {
            sp.play(soundIds[4], 1f, 1f, 1, 0, 1.0f);
        } catch (Exception e) {
        }
    }

    public void playBeepSound() {
        try {
            sp.play(soundIds[5], 1f, 1f, 1, 0, 1.0f);
        } catch (Exception e) {
        }
    }

    /**
     * Alternative geometry that fits blockY rows into the height left after two 75dp button rows,
     * derives the cell width from that, and centres the board horizontally. It reads the current
     * blockY and blockabstand, so these must be set first.
     */
    public void reset_blockx_blocky() {
        int buttonHeight = Utils.getPixelsByDP(getContext(), 75);
        int boardhight = this.getHeight() - buttonHeight * 2;
        borderpaddingtb = (this.getHeight() - boardhight) / 2;
        blockwidth = boardhight - (blockY + 1) * blockabstand;
        blockwidth /= blockY;

        float boardwidth = blockX * (blockwidth + blockabstand) + blockabstand;
        boardpadding = (int) ((this.getWidth() - boardwidth) / 2f);
    }

    /**
     * Sets x columns across the width with 5dp side margins and 2dp gaps, then fits as many rows
     * as Math.round gives into the height minus two 75dp button rows, and centres the board
     * vertically. At 1080 x 1920 and 3 px per dp with x = 12, blockwidth is (1050 - 78) / 12 = 81.
     * The rows are then round(1470 / 87) = 17, giving a board height of 1485, borderpaddingtb of
     * 217.5 and blockCount of 204.
     */
    public void set_blockx_blocky(int x) {

        boardpadding = Utils.getPixelsByDP(getContext(), 5);
        int boardwidth = this.getWidth() - boardpadding * 2;
        blockX = x;
        int blockabstand = Utils.getPixelsByDP(getContext(), 2);
        blockwidth = boardwidth - ((blockX + 1) * blockabstand);
        blockwidth /= blockX;
        Log.e("TAG", "set block x and y: width: " + getWidth() + ", boardwidth"
                + boardwidth + ", blockwidth: " + (blockwidth + blockabstand)
                + ", " + blockX);

        int buttonHeight = Utils.getPixelsByDP(getContext(), 75);
        // height left for the board after the button rows at top and bottom
        float hoehe = this.getHeight() - buttonHeight * 2;
        float temp = hoehe / (blockwidth + blockabstand);
        int t = Math.round(temp);
        float boardhight = t * (blockwidth + blockabstand) + blockabstand;
        borderpaddingtb = (this.getHeight() - boardhight) / 2.0f;

        // The row count is stored in gameState as well as in blockY, together with the column
        // count.
        gameState.AnzahlBloeckeY = t;
        blockY = gameState.AnzahlBloeckeY;
        gameState.AnzahlBloeckeX = blockX;

        blockCount = blockX * blockY;
    }

    /**
     * Runs the CPU's move on the thread whose looper this handler uses. The move only happens if
     * the view is still in two-player mode when the message arrives, so leaving the game drops a
     * pending move.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mMode == TWOPLAYER) {
                updateCpu();
                drawBlocks();
                invalidate();
            }

        }

        /**
         * Removing any pending message first means at most one CPU move is queued; a second call
         * restarts the delay instead of adding a second move.
         */
        public void sleep(long sleepTime) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), sleepTime);
        }
    }

}
