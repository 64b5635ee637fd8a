/*
 * Runs a three-round pyramid solitaire game, where two cards whose values add to 13 are removed
 * together and a King is removed alone. resetGame builds card views from a fresh Board and chains
 * Handler posts: moveCardToPile deals the pyramid, its last animation starts dealRestOfDeck, and
 * the last of those turns up the first draw card. Listeners on pile, draw and waste cards feed
 * touchedCard, touchedDrawCard and touchedWasteCard, which highlight, match, score, refill the
 * draw spot and call checkIfRoundOrGameOver to start the next round or end the game. Two queues
 * track live animators and moving views so pause and game over can cancel them.
 */
package net.garrolix.solitaire13;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Board bd holds where each card sits, while this view owns the ImageViews, score, round number,
 * highlight colors and timer, so both must be replaced together whenever resetGame builds a new
 * Board.
 */
public class Solitaire13View extends View {
    private static final String HIGH_SCORE_STANDARD = "HIGH_SCORE_STANDARD";
    private static final String HIGH_SCORE_VEGAS = "HIGH_SCORE_VEGAS";
    private static final String PREFERED_DECK = "PREFERED_DECK";

    private static final int CARD_WIDTH = 85;
    private static final int CARD_HEIGHT = 115;
    private static final int INITIAL_ANIMATION_DURATION = 6000;
    private static final int NEW_LEVEL = 10;
    private static final int CARD_DELAY = 500;
    private static final int LIVES = 3;
    private static final int MAX_LIVES = 7;

    private static final float SCALE_X = 0.25f;
    private static final float SCALE_Y = 0.25f;
    private static final int CARD_HORIZONTAL_SPACING = 18;
    private static final int CARD_VERTICAL_SPACING = 29;
    private static final int PILE_TOP = 4;
    private static final int PILE_LEFT_MARGIN = 80; // distance from screen edge
    private static final int STACK_TOP_MARGIN = 3; // distance from screen edge
    private static final int INITIAL_SPOTS = 5;
    private static final int SPOT_DIAMETER = 100;
    private static final Random random = new Random();
    private KlondikeThread klondikeThread;
    private int pileRow;
    private int pileCol;
    private int sourceDraw;
    private int sourcePile;
    private int sourceStack;
    private int targetStack;
    private int targetPile;
    private int originalX; // original x coordinate - top left
    private int originalY; // original y coordinate - top left
    private Drawable cardImage; // card image file
    private Drawable cardBackImage; // card image file
    private Drawable[][] cardImages; // array of card images file
    private Card card; // general card used throughout code
    private Card[] sourceCards;
    /**
     * Sentinel with value 0 that resetTouchVariables writes into every sourceCards slot; the pile
     * checks here likewise treat a card value of 0 as an empty cell.
     */
    private Card nullCard = new Card(0, 0);
    private Card draggedCard;
    private boolean dialogIsDisplayed;
    private Activity activity;
    private int score; // player's score
    /**
     * Index of the next queued pile card that moveCardToPile animates; each run advances it by
     * one, and its reaching 28 is what starts the rest-of-deck deal.
     */
    private int mCardToMoveToPile;
    /**
     * Index of the next queued rest-of-deck card that moveCardToRestOfDeck animates; its reaching
     * 24 is what turns up the first draw card.
     */
    private int mCardToMoveToRestOfDeck;
    /**
     * Set once the pile deal reaches its last card, so later-ending pile animations do not call
     * dealRestOfDeck a second time.
     */
    private boolean RestOfDeckDealt;
    /**
     * Set once the rest-of-deck deal has turned up its first draw card, so later-ending animations
     * do not draw again.
     */
    private boolean DealComplete;
    private long mStartTime;
    private boolean gameOver;
    /**
     * Set only when round three ends; unlike gameOver it gates getPublishedTimeMillis, which
     * returns -1 until then.
     */
    private boolean gameIsOver;
    private double timeLeft;
    private Card touchedPileCard;
    private int mInterval = 1000; // timer update interval in milliseconds
    private Handler mHandler;
    private double totalElapsedTime;
    private int pile_top;
    private int pile_left_margin;
    private int stack_top_margin;
    private int card_draw_left_margin;
    private SoundPool soundPool;
    private int volume;
    private SparseIntArray soundMap;
    private Context myContext;
    private LayoutInflater layoutInflater;
    private RelativeLayout relativeLayout;
    /**
     * Pixel sizes derived by setScale from the width and height given to the constructor, not from
     * onSizeChanged.
     */
    private int card_width;
    private int card_height;
    private int card_horizontal_spacing;
    private int card_vertical_spacing;
    private TextView gameNumberTextView;
    private TextView roundNumberTextView;
    private TextView scoringSystemTextView;
    private TextView currentScoreTextView;
    private Button ok_score_button;
    private TextView elapsedTimeTextView;
    private TextView timerTextView;
    private Resources resources;
    private Board bd;
    private boolean gamePaused;
    private ImageView flyCardImageView1;
    private ImageView flyCardImageView2;
    private boolean dialogDisplayed;

    private static final int APPLAUSE_SOUND_ID = 1;
    private static final int MISS_SOUND_ID = 2;
    private static final int CLICK_SOUND_ID = 3;
    private static final int MAX_STREAMS = 4;
    private static final int SOUND_PRIORITY = 1;
    private static final int SOUND_QUALITY = 100;

    private int heightPix;

    /**
     * Indexed [suit][value] with suits 0 to 3 and values 1 to 13, so column 0 holds no view;
     * resetGame and removeAllCardImageViews loop values from 1 for this reason.
     */
    private ImageView[][] cardImageView = new ImageView[4][14];
    private ImageView[][] cardBackImageView = new ImageView[4][14];
    private ImageView[] stackImageView = new ImageView[4];
    private ImageView restOfDeckImageView;
    private ImageView emptyRestOfDeckImageView;
    private ImageView emptyWastePileImageView;
    private Card cardToMoveToDraw;

    /**
     * Deal queues filled in resetGame and dealRestOfDeck and read in order by the move runnables;
     * 28 and 24 slots match the counters that moveCardToPile and moveCardToRestOfDeck stop at.
     */
    private Card[] cardsToMoveToPiles;
    private Card[] cardsToMoveToRestOfDeck;

    /**
     * Pyramid row and column for each deal index, read by moveCardToPile to compute where the card
     * at that index lands.
     */
    private int[] pilesToMoveTo;
    private int[] pileDepthToMoveTo;
    private SharedPreferences preferences;
    private int highScoreStandard;
    private String preferedDeck;
    private boolean roundOver;
    private Handler cardHandler;
    private int start;
    private int cumScoreVegas;
    private String strElapsedTime;
    private int gameNumber;
    private Card[] currentDrawCardsDisplayed = new Card[3];
    /**
     * Card views currently flying; each animation end removes its view unless the game is paused,
     * and cancelAnimations takes whatever is left off the layout.
     */
    private final Queue<ImageView> cards = new ConcurrentLinkedQueue<>();
    /**
     * Animators that have started and not ended, so cancelAnimations can stop them all; each
     * listener adds itself on start and removes itself on end.
     */
    private final Queue<Animator> animators = new ConcurrentLinkedQueue<>();
    private int dealCount;
    private int drawCount;
    private int intScoringSystem;
    private int highScoreVegas;
    private int cardDeckResID;
    /**
     * Boxed start of the clock, null until startTimer runs, so updateTime must only run after
     * startTimer has set it.
     */
    private Long startTime;
    /**
     * Both colors are applied as MULTIPLY filters; opaque white leaves a card image unchanged,
     * which is how a highlight is cleared.
     */
    private int noHintColor;
    private int hintColor;
    private int scoringSystemSaveBetweenGames;
    private long publishedTimeMillis;
    private long publishedTimeMillisToOneThousand;
    private int roundNumber;
    private boolean timerIsRunning;
    /**
     * Updates the clock text, then reposts itself on mHandler every mInterval milliseconds until
     * stopTimer removes it, so one call to run keeps the clock ticking.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            updateTime();
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };

    /**
     * Each matching choice sets an opaque ARGB background; a string that matches none leaves the
     * color as it was, and a null choice throws because equals is called on it.
     */
    public void setMyBackgroundColor(String choiceSelected) {
        if (choiceSelected.equals("Red")) {
            this.setBackgroundColor(0xffef5350);
        }
        if (choiceSelected.equals("Purple")) {
            this.setBackgroundColor(0xffab47bc);
        }
        if (choiceSelected.equals("Pink")) {
            this.setBackgroundColor(0xffec407a);
        }
        if (choiceSelected.equals("Deep Purple")) {
            this.setBackgroundColor(0xff7e57c2);
        }
        if (choiceSelected.equals("Indigo")) {
            this.setBackgroundColor(0xff5c6bc0);
        }
        if (choiceSelected.equals("Blue")) {
            this.setBackgroundColor(0xff42a5f5);
        }
        if (choiceSelected.equals("Light Blue")) {
            this.setBackgroundColor(0xff29b6f6);
        }
        if (choiceSelected.equals("Green")) {
            this.setBackgroundColor(0xff66bb6a);
        }
        if (choiceSelected.equals("Amber")) {
            this.setBackgroundColor(0xffffca28);
        }
        if (choiceSelected.equals("Lime")) {
            this.setBackgroundColor(0xffd4e157);
        }
        if (choiceSelected.equals("Reset Original Color")) {
            this.setBackgroundColor(0xffffca28);
        }

    }

    /**
     * Calls run directly rather than posting it, so the clock text updates at once and then every
     * second after that.
     */
    private void startTimer() {
        startTime = System.currentTimeMillis();
        timerIsRunning = true;
        mStatusChecker.run();
    }

    /**
     * Removing the callbacks from mHandler stops the reposting chain; the clock text keeps its
     * last value.
     */
    private void stopTimer() {
        mHandler.removeCallbacks(mStatusChecker);
        timerIsRunning = false;
    }

    /**
     * publishedTimeMillisToOneThousand tracks the clock only while the score is at most 1000, so
     * it freezes at the last tick before the score passed 1000.
     */
    private void updateTime() {
        long millis = System.currentTimeMillis() - startTime;
        publishedTimeMillis = millis;
        if (score <= 1000) {
            publishedTimeMillisToOneThousand = millis;
        }

        strElapsedTime = setTime(millis);
        timerTextView.setText(getResources().getString(R.string.elapsed_time) + "  " + strElapsedTime);
    }

    /**
     * Returns -1 until the score reaches 1000 and a frozen time above zero exists; a score that
     * jumps past 1000 before the first tick also yields -1.
     */
    public long getPublishedTimeMillisOneThousandPoints() {
        if (score >= 1000 && publishedTimeMillisToOneThousand > 0) {
            return publishedTimeMillisToOneThousand;
        } else {
            return -1;
        }

    }

    /**
     * The elapsed time is reported only after the third round ends; during play it is -1.
     */
    public long getPublishedTimeMillis() {
        if (gameIsOver) {
            return publishedTimeMillis;
        } else {
            return -1;
        }

    }

    /**
     * Scores below 500 are reported as -1.
     */
    public int getPublishedScore() {
        if (score >= 500) {
            return score;
        } else {
            return -1;
        }

    }

    public int getPublishedTimesPyramidCleared() {
        return bd.getTimesPyramidCleared();

    }

    /**
     * Splits milliseconds into hours, minutes and seconds, padding minutes and seconds to two
     * digits but not hours; for example 3725000 ms gives 1 hour, 125000 ms left, 2 minutes, 5000
     * ms left, 5 seconds, so "1:02:05", and 0 gives "0:00:00", the text resetGame shows.
     */
    private String setTime(long millisec) {
        int hours = (int) (millisec / (60 * 60 * 1000L));
        long rem = millisec - (hours * 60 * 60 * 1000);
        int min = (int) (rem / (60 * 1000L));
        rem = rem - (min * 60 * 1000);
        int sec = (int) (rem / 1000L);

        String sMin = Integer.toString(min);
        String sHours = Integer.toString(hours);

        if (sMin.length() == 1) {
            sMin = "0" + sMin;
        }

        String sSec = Integer.toString(sec);
        if (sSec.length() == 1) {
            sSec = "0" + sSec;
        }

        return sHours + ":" + sMin + ":" + sSec;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        screenWidth = w; // store the width
        screenHeight = h; // store the height
    } // end method onSizeChanged

    private int widthPix;
    private int screenWidth;
    private int screenHeight;

    /**
     * The context must be an Activity because it is cast for runOnUiThread in showGameOverDialog;
     * setScale runs first so all pixel sizes exist before any card view is built, and the stored
     * deck name defaults to pyramid_1.
     */
    public Solitaire13View(Context context, SharedPreferences preferences, RelativeLayout relativeLayout, int width,
            int height) {
        super(context);
        myContext = context;
        this.activity = (Activity) context;
        setScale(width, height);
        this.preferences = preferences;
        highScoreStandard = this.preferences.getInt(HIGH_SCORE_STANDARD, 0);
        preferedDeck = this.preferences.getString(PREFERED_DECK, "pyramid_1");
        resources = context.getResources();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.relativeLayout = relativeLayout;
        gameNumberTextView = this.relativeLayout.findViewById(R.id.gameNumberTextView);
        roundNumberTextView = this.relativeLayout.findViewById(R.id.roundNumberTextView);
        scoringSystemTextView = this.relativeLayout.findViewById(R.id.scoringSystemTextView);
        currentScoreTextView = this.relativeLayout.findViewById(R.id.scoreTextView);
        ok_score_button = this.relativeLayout.findViewById(R.id.ok_score_button);
        elapsedTimeTextView = this.relativeLayout.findViewById(R.id.elapsedTimeTextView);
        timerTextView = this.relativeLayout.findViewById(R.id.timerTextView);
        gameNumber = 1;
        // Fixed capacities: 28 pyramid cards and 24 rest-of-deck cards per deal.
        cardsToMoveToPiles = new Card[28];
        cardsToMoveToRestOfDeck = new Card[24];
        pilesToMoveTo = new int[28];
        pileDepthToMoveTo = new int[28];
        // Handlers created without a Looper bind to the constructing thread's Looper, so every
        // posted deal, refresh, round and clock runnable runs on that thread.
        cardHandler = new Handler();
        mHandler = new Handler();

    }

    /**
     * Replaces the back image of every face-down pyramid card and every rest-of-deck card with the
     * current deck drawable, so a deck chosen through setCardDeck appears on the table without
     * starting a new game.
     */
    public void setCardDeckImages() {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                if (bd.lookPileCard(i, j).getValue() != 0 && !bd.lookPileCard(i, j).isFaceUp() && bd.getMask(i, j) == 1) {
                    Card card = bd.lookPileCard(i, j);
                    Drawable cardImage = myContext.getResources().getDrawable(cardDeckResID);
                    ImageView iv = card.getImageView();
                    iv.setImageDrawable(cardImage);
                    card.setCardBackImageView(iv);
                    bd.setPile(i, j, card);
                    iv.invalidate();
                }
            }
        }

        for (int i = 0; i <= bd.getRestOfDeckTop(); i++) {
            if (bd.getRestOfDeckTop() > -1) {
                Card card = bd.lookCardFromRestOfDeck(i);
                Drawable cardImage = myContext.getResources().getDrawable(cardDeckResID);
                ImageView iv = card.getImageView();
                iv.setImageDrawable(cardImage);
                card.setCardBackImageView(iv);
                bd.setRestOfDeckCard(card, i);
                iv.invalidate();
            }
        }
        relativeLayout.invalidate();
    }

    /**
     * 400 ms is longer than the 350 ms fly animation, so pile faces are refreshed after the
     * removed cards have left.
     */
    private void makePileRefreshRunnable() {
        cardHandler.postDelayed(pileRefreshRunnable, 400);
    }

    /**
     * Each size is a fixed fraction of the screen; for 1080 by 720 pixels, card_width is 100,
     * card_height 192, horizontal spacing 25, vertical spacing 54, pile_top 1, pile_left_margin 20
     * and stack_top_margin 15.
     */
    public void setScale(int widthPix, int heightPix) {

        card_width = (int) (.093 * widthPix);
        card_height = (int) (.267096 * heightPix);
        card_horizontal_spacing = (int) (.0232128 * widthPix); // horizontal spacing
        card_vertical_spacing = (int) (.07630463999999999 * heightPix); // vertical spacing
        pile_top = (int) (.00192 * heightPix);
        pile_left_margin = (int) (.01875 * widthPix); // distance from screen edge
        stack_top_margin = (int) (.021204 * heightPix); // distance from screen edge
        // Left edge of the draw and rest-of-deck column: two margins plus seven card widths, 20*2
        // + 100*7 = 740 for the 1080-pixel example.
        card_draw_left_margin = pile_left_margin * 2 + card_width * 7;

    }

    /**
     * gamePaused is set before cancelAnimations so the onAnimationEnd calls fired by cancelling
     * leave their views in the cards queue, which lets cancelAnimations take them off the layout;
     * the sound pool is nulled because every play call checks for null.
     */
    public void pause() {
        gamePaused = true;
        soundPool.release();
        soundPool = null;
        cancelAnimations();
    }

    public void setScoringSystem(int s) {
        intScoringSystem = s;
    }

    public void releaseResources() {
        // onPause's pause() has released the pool already when the screen closes.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }

    /**
     * Only asks the background thread to stop; stopThread waits for it to finish.
     */
    public void stopGame() {

        if (klondikeThread != null) {
            klondikeThread.setRunning(false);
        }
    }

    private void cancelAnimations() {
        // Cancelling fires onAnimationEnd, which removes that animator from the queue during the
        // loop. ConcurrentLinkedQueue iterators are weakly consistent, so this never throws
        // ConcurrentModificationException.
        for (Animator animator : animators) {
            animator.cancel();
        }

        // Views still in flight are removed from the layout outright rather than left at an
        // intermediate position.
        for (ImageView imageView : cards) {
            relativeLayout.removeView(imageView);
        }

        // The runnables are shared instances, so one removeCallbacks call drops every pending deal
        // step, draw, round reset or game over posted with it.
        cardHandler.removeCallbacks(moveCardToPileRunnable);
        cardHandler.removeCallbacks(moveCardToRestOfDeckRunnable);
        cardHandler.removeCallbacks(moveCardToDrawRunnable);
        cardHandler.removeCallbacks(resetGameRunnable);
        cardHandler.removeCallbacks(gameOverStuffRunnable);
        cardHandler.removeCallbacks(mStatusChecker);
        animators.clear();
        cards.clear();

    }

    /**
     * A new game starts on every resume unless the game-over dialog is up, so the dialog's result
     * is not wiped out underneath it.
     */
    public void resume(Context context) {
        gamePaused = false;
        initializeSoundEffects(context); // initialize app's SoundPool

        if (!dialogIsDisplayed) {
            resetGame(true); // start a new game
        }

    }

    /**
     * Rebuilds the whole table for a new game or for the next round; score and round carry over
     * only when startNewGame is false.
     */
    public void resetGame(boolean startNewGame) {

        totalElapsedTime = 0;
        publishedTimeMillis = 0;
        publishedTimeMillisToOneThousand = 0;
        gameIsOver = false;
        roundOver = false;
        hintColor = Color.argb(255, 249, 252, 129);
        noHintColor = Color.argb(255, 255, 255, 255);
        mCardToMoveToPile = 0;
        mCardToMoveToRestOfDeck = 0;
        dealCount = 0;
        drawCount = 0;
        // A new game restarts at round 1 with score 0, while a new round keeps the score and
        // increments the round.
        if (startNewGame) {
            roundNumber = 1;
            score = 0;
            gameOver = false;
        } else {
            roundNumber += 1;
        }

        ok_score_button.setVisibility(INVISIBLE);
        sourceCards = new Card[13];
        resetTouchVariables();
        cardImages = new Drawable[4][14];

        // Views from the previous deal are removed before new ones are inflated, since the arrays
        // are overwritten below and the old views could not be reached afterwards.
        for (int s = 0; s < 4; s++) {
            for (int v = 1; v < 14; v++) {
                relativeLayout.removeView(cardImageView[s][v]);
                relativeLayout.removeView(cardBackImageView[s][v]);
            }
        }

        relativeLayout.removeView(emptyWastePileImageView);
        relativeLayout.removeView(emptyRestOfDeckImageView);

        // The fresh Board replaces all card positions, so every card view is rebuilt from its draw
        // pile below.
        bd = new Board();
        score += bd.getRoundScore();
        bd.setRoundScore(0);
        displayScores();
        displayMessage();

        int resID = 0;

        // setCardDeck(6) stores pyramid_1 and writes it to preferences, so the identifier lookup
        // below always has a name.
        if (preferedDeck == null) {
            setCardDeck(6);
        }

        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws,
        // so the stored deck name must name an existing drawable.
        resID = getResources().getIdentifier(preferedDeck, "drawable", myContext.getPackageName());
        cardDeckResID = resID;

        cardBackImage = myContext.getResources().getDrawable(resID);

        // Walks the whole draw pile, from index 0 to getDrawTop, building views for every card of
        // the new game.
        for (int j = 0; j <= bd.getDrawTop(); j++) {
            card = bd.peekDrawCard(j);

            // card back used as cover image at game start
            cardBackImageView[card.getSuit()][card.getValue()] = (ImageView) layoutInflater.inflate(R.layout.card_0_0, null);

            cardBackImageView[card.getSuit()][card.getValue()]
                    .setLayoutParams(new RelativeLayout.LayoutParams(card_width, card_height));

            cardBackImageView[card.getSuit()][card.getValue()].setImageDrawable(cardBackImage);

            cardBackImageView[card.getSuit()][card.getValue()].setX(pile_left_margin / 2);
            cardBackImageView[card.getSuit()][card.getValue()].setY(pile_top);
            cardBackImageView[card.getSuit()][card.getValue()].setVisibility(INVISIBLE);

            card.setCardBackImageView(cardBackImageView[card.getSuit()][card.getValue()]);

            resID = getResources().getIdentifier(card.getName(), "drawable", myContext.getPackageName());
            cardImage = myContext.getResources().getDrawable(resID);

            cardImageView[card.getSuit()][card.getValue()] = (ImageView) layoutInflater.inflate(R.layout.card, null);
            cardImageView[card.getSuit()][card.getValue()]
                    .setLayoutParams(new RelativeLayout.LayoutParams(card_width, card_height));
            // The face view starts out showing the card back; the real face is swapped in from
            // cardImages only when the card turns face up.
            cardImageView[card.getSuit()][card.getValue()].setImageDrawable(cardBackImage);
            cardImageView[card.getSuit()][card.getValue()].setVisibility(INVISIBLE);

            // Every card starts hidden at the upper-left spot, the same point removed cards fly
            // to, so dealt cards appear to come from there.
            cardImageView[card.getSuit()][card.getValue()].setX(pile_left_margin / 2);
            cardImageView[card.getSuit()][card.getValue()].setY(pile_top);
            card.setImageView(cardImageView[card.getSuit()][card.getValue()]);

            // Face drawables are cached here by [suit][value] for refreshPileImages and
            // setDrawCardImageView to swap in later.
            cardImages[card.getSuit()][card.getValue()] = myContext.getResources().getDrawable(resID);

            bd.putDrawCard(j, card);
        }

        // The empty-slot placeholders are added before any card view, so the cards added
        // afterwards draw above them.
        emptyRestOfDeckImageView = (ImageView) layoutInflater.inflate(R.layout.stack, null);
        // Set layout for image
        emptyRestOfDeckImageView.setLayoutParams(new RelativeLayout.LayoutParams(card_width, card_height));
        resID = getResources().getIdentifier("stack", "drawable", myContext.getPackageName());
        cardImage = myContext.getResources().getDrawable(resID);
        emptyRestOfDeckImageView.setImageResource(R.drawable.stack);

        emptyWastePileImageView = (ImageView) layoutInflater.inflate(R.layout.stack, null);
        // Set layout for image
        emptyWastePileImageView.setLayoutParams(new RelativeLayout.LayoutParams(card_width, card_height));
        emptyWastePileImageView.setImageResource(R.drawable.stack);

        addEmptyRestOfDeckImage();

        addWastePileImage();

        RestOfDeckDealt = false;

        // for each pile
        for (int i = 0; i < 7; i++) {
            // for each card in pile
            for (int j = 0; j < 7; j++) {
                // Only cells marked 1 in the Board mask receive a card; dealCount counts them and
                // sets both the queue slot and the post delay.
                if (bd.getMask(i, j) == 1) {
                    card = bd.getDrawCard(); // deal card

                    // Row 6 is dealt face up; the other rows get their faces later through
                    // refreshPileImages after flipUncoveredCards.
                    if (i == 6) {
                        card.setFaceUp();

                        cardImage = cardImages[card.getSuit()][card.getValue()];

                        ImageView iv = card.getImageView();
                        iv.setImageDrawable(cardImage);
                        card.setImageView(iv);

                    }

                    pilesToMoveTo[dealCount] = i;
                    pileDepthToMoveTo[dealCount] = j;
                    cardsToMoveToPiles[dealCount] = card;
                    dealCount += 1;

                    card.setIsPileCard(true);
                    card.setPileCardRow(i);
                    card.setPileCardCol(j);
                    addNewPileCard(card);

                    bd.setPile(i, j, card); // set card in play board

                    // Card k is scheduled at k*100 ms, and each animation lasts 100 ms, so cards
                    // fly one after another; each run animates the next queued card in order, not
                    // card k itself.
                    cardHandler.postDelayed(moveCardToPileRunnable, dealCount * 100);

                } // end if
            } // end inner for
        } // end outer for

        // The clock is reset only at the start of a game, so it keeps running across rounds two
        // and three.
        if (roundNumber == 1) {
            if (timerIsRunning) {
                stopTimer();
            }
            timerTextView.setText(getResources().getString(R.string.elapsed_time) + "  " + 0 + ":" + "00" + ":"
                    + "00");
        }
    } // end method resetGame

    /**
     * Moves up to 24 cards from the draw pile into the rest of the deck, stopping early if the
     * draw pile empties, and schedules one animation per card 100 ms apart.
     */
    private void dealRestOfDeck() {
        mCardToMoveToRestOfDeck = 0;
        DealComplete = false;
        for (int i = 0; i < 24; i++) {
            if (bd.getDrawTop() > -1) {
                card = bd.getDrawCard();
                cardsToMoveToRestOfDeck[i] = card;

                bd.setRestOfDeck(card);

                addNewRestOfDeckCard(card);

                cardHandler.postDelayed(moveCardToRestOfDeckRunnable, (i + 1) * 100);
            }

        }

    }

    /**
     * Ignores calls once all 24 queued cards have been sent, so extra posted runs do nothing.
     */
    public void moveCardToRestOfDeck() {
        if (mCardToMoveToRestOfDeck <= 23) {
            int x2 = card_draw_left_margin;
            // Cards stack downward a fraction of a card height apart: with card_height 192, 192/25
            // = 7, so card 23 sits at y = 1 + 23*7 = 162.
            int y2 = pile_top + mCardToMoveToRestOfDeck * (card_height / 25);
            int animationTime = 100;

            final ImageView imgView = cardsToMoveToRestOfDeck[mCardToMoveToRestOfDeck].getImageView();
            imgView.setVisibility(View.VISIBLE);
            mCardToMoveToRestOfDeck++;
            cards.add(imgView);
            imgView.bringToFront();
            imgView.animate().x(x2).y(y2)
                    .setDuration(animationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animators.add(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imgView.bringToFront();
                            // The counter advances when an animation starts, so several animations
                            // may end after it reaches 24; the flag lets only the first of them
                            // turn up the draw card.
                            if (mCardToMoveToRestOfDeck == 24 && !DealComplete) {
                                DealComplete = true;
                                if (bd.getRestOfDeckTop() > -1 && bd.getDrawTop() == -1) {
                                    cardToMoveToDraw = bd.getCardFromRestOfDeck();
                                    animateCardDraw();
                                    if (roundNumber == 1) {
                                        Toast.makeText(myContext, resources.getString(R.string.game_start_message),
                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }

                            animators.remove(animation);
                            // While paused the view is kept in the queue so cancelAnimations can
                            // remove it from the layout.
                            if (!gamePaused && cards.contains(imgView)) {
                                cards.remove(imgView);
                            }
                        }
                    });
        } // end if
    } // end method moveCardToRestOfDeck

    /**
     * Ignores calls once all 28 queued pile cards have been sent.
     */
    public void moveCardToPile() {
        if (mCardToMoveToPile <= 27) {
            // Each row is indented half a card per row above the bottom row; with card_width 100
            // and margin 20, row 0 col 0 lands at x = 20 + 6*100/2 = 320 and row 6 col 6 at x = 20
            // + 600 = 620.
            int x2 = pile_left_margin + ((6 - pilesToMoveTo[mCardToMoveToPile]) * card_width / 2)
                    + pileDepthToMoveTo[mCardToMoveToPile] * card_width;

            // Rows overlap by 3/10 of a card height: with card_height 192, 192*3/10 = 57, so row 6
            // sits at y = 1 + 6*57 = 343.
            int y2 = pile_top + pilesToMoveTo[mCardToMoveToPile] * (card_height * 3 / 10);

            int animationTime = 100;

            final ImageView imgView = cardsToMoveToPiles[mCardToMoveToPile].getImageView();
            imgView.setVisibility(View.VISIBLE);
            mCardToMoveToPile++;
            cards.add(imgView);
            imgView.bringToFront();
            imgView.animate().x(x2).y(y2)
                    .setDuration(animationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animators.add(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            imgView.bringToFront();
                            // The counter reaches 28 when the last card's animation starts, so
                            // earlier animations can still end after that; the flag lets
                            // dealRestOfDeck run once.
                            if (mCardToMoveToPile == 28 && !RestOfDeckDealt) {
                                RestOfDeckDealt = true;
                                dealRestOfDeck();
                            }
                            animators.remove(animation);
                            if (!gamePaused && cards.contains(imgView)) {
                                cards.remove(imgView);
                            }
                        }
                    });
        } // end if
    } // end method moveCardToPile

    /**
     * Attaches a rest-of-deck card view to the layout with a touch listener that only consumes
     * presses.
     */
    public void addNewRestOfDeckCard(Card c) {
        final Card card = c;
        final ImageView imgView = card.getImageView();
        // Removing first keeps addView from failing on a view that already has a parent and places
        // the card on top of the z-order.
        relativeLayout.removeView(imgView);

        imgView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    return true;
                }
                return false;
            }

        });

        card.setImageView(imgView);
        relativeLayout.addView(imgView);

    }

    /**
     * Sends the first card of a removed pair, or a lone King, to the upper-left spot; clearing the
     * filter and touch listener stops it from showing a highlight or reacting to touches there.
     */
    private void flyCardToUpperLeft1() {

        int x2 = pile_left_margin / 2;
        int y2 = pile_top;
        int animationTime = 350;

        final ImageView imgView = flyCardImageView1;
        imgView.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
        imgView.setOnTouchListener(null);
        cards.add(imgView);
        imgView.bringToFront();
        // The caller must have removed the view from the layout first, because addView throws for
        // a view that still has a parent.
        relativeLayout.addView(imgView);

        imgView.animate()
                .x(x2)
                .y(y2)
                .setDuration(animationTime).setInterpolator(new DecelerateInterpolator())

                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animators.add(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        animators.remove(animation);
                        if (!gamePaused && cards.contains(imgView)) {
                            cards.remove(imgView);
                        }
                    }
                });
    }

    /**
     * Same as flyCardToUpperLeft1 but for the second card of a pair, so both cards can fly at the
     * same time without sharing a field.
     */
    private void flyCardToUpperLeft2() {
        int x2 = pile_left_margin / 2;
        int y2 = pile_top;
        int animationTime = 350;

        final ImageView imgView = flyCardImageView2;
        imgView.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
        imgView.setOnTouchListener(null);
        cards.add(imgView);
        imgView.bringToFront();
        relativeLayout.addView(imgView);

        imgView.animate()
                .x(x2)
                .y(y2)
                .setDuration(animationTime).setInterpolator(new DecelerateInterpolator())

                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animators.add(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        animators.remove(animation);
                        if (!gamePaused && cards.contains(imgView)) {
                            cards.remove(imgView);
                        }
                    }
                });
    }

    /**
     * Each step of a deal is one shared runnable posted many times with different delays, so
     * removeCallbacks in cancelAnimations drops all of them at once.
     */
    private Runnable moveCardToPileRunnable = new Runnable() {
        public void run() {
            moveCardToPile();
        }
    };

    private Runnable moveCardToRestOfDeckRunnable = new Runnable() {
        public void run() {
            moveCardToRestOfDeck();
        }
    };

    /**
     * Posted by makePileRefreshRunnable after each pile removal.
     */
    private Runnable pileRefreshRunnable = new Runnable() {
        public void run() {
            refreshPileImages();
        }
    };

    /**
     * The touch listener starts the clock on the first press of a game and passes face-up pile
     * cards to touchedCard; face-down cards only click.
     */
    public void addNewPileCard(Card c) {
        final Card card = c;
        final ImageView imgView = card.getImageView();

        imgView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!timerIsRunning) {
                        startTimer();
                    }
                    if (soundPool != null) {
                        // CLICK_SOUND_ID goes straight to play, so it has to equal the ID
                        // returned by the third load, the click sound. The null check covers the
                        // time between pause and resume.
                        soundPool.play(CLICK_SOUND_ID, 0.35f, 0.35f, 1, 0, 1.0f);
                    }
                    // Face-down cards are still dealt with this listener, so this check is what
                    // makes them ignore touches.
                    if (card.isPileCard() && card.isFaceUp()) {
                        touchedPileCard = card;
                        touchedCard(card, card.getImageView(), event);

                    }

                    return true;
                }
                return false;

            }

        });
        card.setImageView(imgView);
        relativeLayout.addView(imgView);

    }

    /**
     * Reports every double tap as handled and does nothing else.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

    };

    private Runnable moveCardToDrawRunnable = new Runnable() {
        public void run() {
            moveCardToDraw();
        }
    };

    private Runnable resetGameRunnable = new Runnable() {
        public void run() {
            resetGame(false); // don't start a new game
        }
    };

    private Runnable gameOverStuffRunnable = new Runnable() {
        public void run() {
            gameOverStuff();
        }
    };

    /**
     * flipUncoveredCards must run first so the face-up flags read below are current; rows 0 to 5
     * are scanned because row 6 was dealt face up with its face already set.
     */
    public void refreshPileImages() {

        bd.flipUncoveredCards();
        // for each pile
        for (int i = 0; i < 6; i++) {
            // for each card in pile
            for (int j = 0; j < 7; j++) {

                if (bd.lookPileCard(i, j).getValue() != 0 && bd.lookPileCard(i, j).isFaceUp() && bd.getMask(i, j) == 1) {
                    Card card = bd.lookPileCard(i, j);

                    cardImage = cardImages[card.getSuit()][card.getValue()];
                    ImageView iv = card.getImageView();

                    iv.setImageDrawable(cardImage);
                    card.setImageView(iv);
                } // end if
            } // end inner for
        } // end outer for
    }

    /**
     * Resets drag source and target indices and the original position to -1, meaning none, and
     * fills sourceCards with the value-0 sentinel; sourceCards must be allocated first, as
     * resetGame does.
     */
    private void resetTouchVariables() {
        sourceDraw = -1;
        sourcePile = -1;
        sourceStack = -1;
        targetStack = -1;
        targetPile = -1;

        originalX = -1; // original x coordinate - top left
        originalY = -1; // original y coordinate - top left
        for (int i = 0; i < 13; i++) {
            sourceCards[i] = nullCard;
        }

    } // end method resetTouchVariables

    /**
     * Builds a new pool on each resume because pause releases and nulls the old one.
     */
    private void initializeSoundEffects(Context context) {

        // initialize SoundPool to play the app's three sound effects
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, SOUND_QUALITY);

        // store the sounds for playback later
        soundMap = new SparseIntArray(3);
        // load returns the pool's own sound ID, which is kept in soundMap under the constant; play
        // calls here pass the constants directly.
        soundMap.put(APPLAUSE_SOUND_ID, soundPool.load(context, R.raw.applause_y, SOUND_PRIORITY));
        soundMap.put(MISS_SOUND_ID, soundPool.load(context, R.raw.miss, SOUND_PRIORITY));
        soundMap.put(CLICK_SOUND_ID, soundPool.load(context, R.raw.click_x, SOUND_PRIORITY));
    } // end method initializeSoundEffects

    public void incrementGameNumber() {
        gameNumber++;
    }

    /**
     * The #,### pattern groups thousands, so 1234567 shows as 1,234,567.
     */
    private void displayScores() {
        DecimalFormat formatter = new DecimalFormat("#,###");
        currentScoreTextView.setText(resources.getString(R.string.score) + " " + formatter.format(score));
        gameNumberTextView.setText(resources.getString(R.string.game) + " " + gameNumber);
        roundNumberTextView.setText(resources.getString(R.string.round_number) + " " + roundNumber);

    }

    /**
     * Maps choices 0 to 8 to a drawable name, with anything else falling back to pyramid_1, stores
     * the name for the next launch and records its resource ID for setCardDeckImages.
     */
    public void setCardDeck(int s) {

        SharedPreferences.Editor editor = preferences.edit();

        int resID = 0;
        switch (s) {
            case 0:
                resID = getResources().getIdentifier("card_0_0", "drawable", myContext.getPackageName());
                preferedDeck = "card_0_0";
                break;
            case 1:
                resID = getResources().getIdentifier("aliensahead", "drawable", myContext.getPackageName());
                preferedDeck = "aliensahead";
                break;
            case 2:
                resID = getResources().getIdentifier("haunted_house", "drawable", myContext.getPackageName());
                preferedDeck = "haunted_house";
                break;
            case 3:
                resID = getResources().getIdentifier("kitten", "drawable", myContext.getPackageName());
                preferedDeck = "kitten";
                break;
            case 4:
                resID = getResources().getIdentifier("moonscape", "drawable", myContext.getPackageName());
                preferedDeck = "moonscape";
                break;
            case 5:
                resID = getResources().getIdentifier("telescope", "drawable", myContext.getPackageName());
                preferedDeck = "telescope";
                break;
            case 6:
                resID = getResources().getIdentifier("pyramid_1", "drawable", myContext.getPackageName());
                preferedDeck = "pyramid_1";
                break;
            case 7:
                resID = getResources().getIdentifier("pyramid_2", "drawable", myContext.getPackageName());
                preferedDeck = "pyramid_2";
                break;
            case 8:
                resID = getResources().getIdentifier("pyramid_3", "drawable", myContext.getPackageName());
                preferedDeck = "pyramid_3";
                break;
            default:
                resID = getResources().getIdentifier("pyramid_1", "drawable", myContext.getPackageName());
                preferedDeck = "pyramid_1";
                break;
        }

        editor.putString(PREFERED_DECK, preferedDeck);
        // commit writes the preference synchronously before returning.
        editor.commit();

        cardDeckResID = resID;

    }

    private void displayMessage() {
        if (bd.roundWon()) {
        }

    }

    /**
     * Loads a card's face by its name, using the theme-aware getDrawable on Lollipop and later,
     * and adds the view hidden.
     */
    public void addNewRestOfDeck(Card card) {
        ImageView imgView = card.getImageView();

        int resID = getResources().getIdentifier(card.getName(), "drawable", myContext.getPackageName());

        Drawable cardImage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardImage = resources.getDrawable(resID, myContext.getTheme());
        } else {
            cardImage = resources.getDrawable(resID);
        }

        imgView.setImageDrawable(cardImage);
        imgView.setVisibility(INVISIBLE);
        card.setImageView(imgView);
        relativeLayout.addView(imgView);

    }

    public void hideCard(Card card) {
        ImageView imgView = card.getImageView();
        imgView.setVisibility(INVISIBLE);
        card.setImageView(imgView);

    }

    /**
     * Places the waste placeholder right of the draw column: 3*20 + 8*100 = 860 for the 1080-pixel
     * example, at the same y as the draw spot.
     */
    public void addWastePileImage() {
        emptyWastePileImageView.setX(pile_left_margin * 3 + card_width * 8);
        emptyWastePileImageView.setY(pile_top + card_height * 18 / 10);

        emptyWastePileImageView.setOnTouchListener(new View.OnTouchListener() {

            ImageView iv;
            int resID;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    return true;
                }
                return false;
            }

        });

        emptyWastePileImageView.setVisibility(View.VISIBLE);
        relativeLayout.addView(emptyWastePileImageView);
    }

    /**
     * The placeholder sits at the draw spot itself, so once the draw pile is empty, tapping there
     * turns up the next card from the rest of the deck.
     */
    public void addEmptyRestOfDeckImage() {
        emptyRestOfDeckImageView.setX(card_draw_left_margin);
        emptyRestOfDeckImageView.setY(pile_top + card_height * 18 / 10);

        emptyRestOfDeckImageView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (soundPool != null) {
                        soundPool.play(CLICK_SOUND_ID, 0.35f, 0.35f, 1, 0, 1.0f);
                    }
                    // A card is turned up only when the rest of the deck has cards and the draw
                    // spot is empty.
                    if (bd.getRestOfDeckTop() > -1 && bd.getDrawTop() == -1) {
                        cardToMoveToDraw = bd.getCardFromRestOfDeck();
                        animateCardDraw();
                    }
                    return true;
                }
                return false;
            }

        });

        emptyRestOfDeckImageView.setVisibility(View.VISIBLE);
        relativeLayout.addView(emptyRestOfDeckImageView);
    }

    /**
     * Snaps a draw card back to the draw spot and applies the filter that matches its highlight
     * flag.
     */
    private void redrawDrawCard(Card card) {
        int x2 = card_draw_left_margin;
        int y2 = pile_top + card_height * 18 / 10;
        ImageView iv = card.getImageView();
        iv.setX(x2);
        iv.setY(y2);

        if (card.isHighlighted()) {

            iv.setColorFilter(hintColor, PorterDuff.Mode.MULTIPLY);
        } else {
            iv.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
        }
        card.setImageView(iv);
        iv.invalidate();
    }

    /**
     * Sends the current draw card to the waste spot and makes it tappable there; the Board records
     * the card as the waste card before the animation runs.
     */
    public void moveCardToWasteAnimation(Card c) {

        int x2 = pile_left_margin * 3 + card_width * 8;
        int y2 = pile_top + card_height * 18 / 10;

        int animationTime = 100;

        final Card card = c;

        final ImageView imgView = cardToMoveToDraw.getImageView();

        imgView.setOnClickListener(null);
        imgView.setVisibility(View.VISIBLE);

        // Once on the waste pile, a tap on the card goes to touchedWasteCard instead of
        // touchedDrawCard.
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                touchedWasteCard(card);
            }
        });

        cards.add(imgView);

        bd.setWasteCard(card);

        imgView.bringToFront();
        imgView.animate().x(x2).y(y2).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animators.add(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (bd.getRestOfDeckTop() == -1) {

                }
                if (!gamePaused && cards.contains(imgView)) {
                    cards.remove(imgView);

                }
            }
        });
    }

    /**
     * The 100 ms delay runs moveCardToDraw through cardHandler so cancelAnimations can drop it.
     */
    private void animateCardDraw() {
        cardHandler.postDelayed(moveCardToDrawRunnable, 100);
    }

    /**
     * Animates cardToMoveToDraw from the rest of the deck to the draw spot; the callers have
     * already taken it from the rest of the deck.
     */
    public void moveCardToDraw() {
        int x2 = card_draw_left_margin;
        int y2 = pile_top + card_height * 18 / 10;
        int animationTime = 100;
        final ImageView imgView = cardToMoveToDraw.getImageView();
        imgView.setVisibility(View.VISIBLE);
        cards.add(imgView);
        imgView.bringToFront();
        imgView.animate().x(x2).y(y2).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animators.add(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                // The card is registered with the Board and turned face up only if the draw pile
                // is still empty when the flight ends.
                if (bd.getDrawTop() < 0) {
                    setDrawCardImageView();
                }
                if (!gamePaused && cards.contains(imgView)) {
                    cards.remove(imgView);
                }
                // With the rest of the deck exhausted, no further card can come, so the round may
                // be over.
                if (bd.getRestOfDeckTop() == -1) {
                    checkIfRoundOrGameOver();
                }
            }
        });
    }

    /**
     * Swaps the moving view for the card's face view at the draw spot, turns the card face up and
     * hands it to the Board as the drawn card.
     */
    private void setDrawCardImageView() {
        int x2 = card_draw_left_margin;
        int y2 = pile_top + card_height * 18 / 10;
        // add draw card to Draw
        ImageView iv = this.cardToMoveToDraw.getImageView();
        relativeLayout.removeView(iv);

        cardToMoveToDraw.setFaceUp();
        bd.setCardsDrawn(cardToMoveToDraw);

        // The face view for this card is looked up by suit and value in cardImageView.
        iv = this.cardImageView[cardToMoveToDraw.getSuit()][cardToMoveToDraw.getValue()];

        iv.setImageDrawable(cardImages[cardToMoveToDraw.getSuit()][cardToMoveToDraw.getValue()]);

        relativeLayout.addView(iv);
        iv.setX(x2);
        iv.setY(y2);
        iv.bringToFront();

        iv.setVisibility(View.VISIBLE);
        cardToMoveToDraw.setImageView(iv);

        // The listener reads the cardToMoveToDraw field at tap time, so it acts on whichever card
        // the field holds then.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                touchedDrawCard(cardToMoveToDraw);

            }
        });

    }

    /**
     * Ignored between the end of a round and the next resetGame; it plays a click and starts the
     * clock on first use.
     */
    private void touchedDrawCard(Card card) {
        if (!roundOver) {
            if (soundPool != null) {
                soundPool.play(CLICK_SOUND_ID, 0.35f, 0.35f, 1, 0, 1.0f);
            }
            if (!timerIsRunning) {
                startTimer();
            }
            // With nothing else highlighted, a first tap on a non-King highlights it; a King is
            // removed alone for 20 points.
            if (!card.isHighlighted() && !bd.isWasteHighlighted() && !bd.isPileHighlighted()) { // no other card is
                                                                                                // still highlighted
                // do not highlight if card is King
                if (card.getValue() == Card.KING) {
                    // A King is worth 13 on its own, so it leaves without a partner and the next
                    // card is turned up if one remains.
                    card.setHighlighted(false);
                    relativeLayout.removeView(card.getImageView());
                    flyCardImageView1 = card.getImageView();
                    flyCardToUpperLeft1();
                    bd.getDrawCard(); // remove card from draw pile
                    score += 20;

                    displayScores();

                    // show another card from the rest of the deck when the draw pile is empty
                    if (bd.getRestOfDeckTop() > -1) {
                        if (bd.getDrawTop() == -1) {
                            cardToMoveToDraw = bd.getCardFromRestOfDeck();
                            animateCardDraw();

                        }
                    } else {
                        checkIfRoundOrGameOver();
                    }

                } else {
                    card.setHighlighted(true); // highlight card's image view

                    ImageView iv = card.getImageView();
                    iv.setColorFilter(hintColor, PorterDuff.Mode.MULTIPLY);
                    card.setImageView(iv);

                }

            } else if (card.isHighlighted() && !bd.isWasteHighlighted() && !bd.isPileHighlighted()) { // no other
                                                                                                      // card is still
                                                                                                      // highlighted
                card.setHighlighted(false);
                // restore non-highlighted view
                redrawDrawCard(card);

                // A second tap on the highlighted draw card moves it to the waste pile instead of
                // pairing it.
                moveCardToWasteAnimation(card);

                bd.getDrawCard(); // remove card from Draw pile

                if (bd.getRestOfDeckTop() > -1) {

                    if (bd.getDrawTop() == -1) { // if no more in draw pile, show another card in draw
                        cardToMoveToDraw = bd.getCardFromRestOfDeck();
                        animateCardDraw();

                    }

                } else {
                    checkIfRoundOrGameOver();
                }

            } else { // otherCards are highlighted

                // A highlighted pyramid card is paired with the draw card only if their values add
                // to 13; otherwise its highlight is cleared.
                if (bd.isPileHighlighted()) {

                    // For example a highlighted 9 in the pyramid with a 4 on the draw pile gives
                    // 13, so both cards leave.
                    if ((bd.lookPileHighlightedCard().getValue()) + bd.lookDrawCardTop().getValue() == 13) {
                        relativeLayout.removeView(bd.lookPileHighlightedCard().getImageView());

                        flyCardImageView1 = bd.lookPileHighlightedCard().getImageView();
                        flyCardToUpperLeft1();
                        card = bd.getPileCard(bd.lookPileHighlightedCard().getPileCardRow(), bd
                                .lookPileHighlightedCard().getPileCardCol());

                        Card c = bd.getDrawCard();
                        relativeLayout.removeView(c.getImageView());
                        flyCardImageView2 = c.getImageView();
                        flyCardToUpperLeft2();

                        makePileRefreshRunnable();

                        // Adds 20 plus 250 times the round for each unit intPyramidCleared
                        // returns: a return of 0 gives 20, a return of 1 in round 3 gives 20 + 750
                        // = 770.
                        score = score + 20 + bd.intPyramidCleared() * 250 * roundNumber;

                        displayScores();

                        // The toast shows 250 times the round, for example 500 in round 2.
                        if (bd.pyramidCompletelyCleared()) {
                            bd.setTimesPyramidCleared(bd.getTimesPyramidCleared() + 1);
                            Toast toast = Toast.makeText(myContext, "Pyramid Cleared! "
                                    + Integer.toString(roundNumber * 250) + " Bonus points!", Toast.LENGTH_SHORT);

                            toast.show();
                        }

                        // show another card from the rest of the deck when the draw pile is empty
                        if (bd.getRestOfDeckTop() > -1) {
                            if (bd.getDrawTop() == -1) {
                                cardToMoveToDraw = bd.getCardFromRestOfDeck();
                                animateCardDraw();

                            }
                        } else {
                            checkIfRoundOrGameOver();
                        }

                    } else {
                        // The face drawable is set again along with the plain filter so the card
                        // shows its face unhighlighted.
                        if (bd.lookPileHighlightedCard().getValue() != 0) {
                            Card c = bd.lookPileHighlightedCard();

                            c.setHighlighted(false);

                            cardImage = cardImages[c.getSuit()][c.getValue()];
                            ImageView iv = c.getImageView();
                            iv.setImageDrawable(cardImage);
                            iv.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
                            c.setImageView(iv);
                            iv.invalidate();

                        }

                    }

                }

                // A highlighted waste card pairs with the tapped draw card when their values add
                // to 13; otherwise only the waste card's highlight is cleared.
                if (bd.isWasteHighlighted()) {

                    if (card.getValue() + bd.lookWasteCard().getValue() == 13) {

                        relativeLayout.removeView(cardToMoveToDraw.getImageView());
                        flyCardImageView1 = cardToMoveToDraw.getImageView();
                        flyCardToUpperLeft1();

                        bd.getDrawCard();
                        Card c = bd.getWasteCard();

                        relativeLayout.removeView(c.getImageView());
                        flyCardImageView2 = c.getImageView();
                        flyCardToUpperLeft2();

                        score += 20;

                        displayScores();
                        // show another card from the rest of the deck when the draw pile is empty
                        if (bd.getRestOfDeckTop() > -1) {
                            if (bd.getDrawTop() == -1) {
                                cardToMoveToDraw = bd.getCardFromRestOfDeck();
                                animateCardDraw();

                            }
                        } else {
                            checkIfRoundOrGameOver();
                        }

                    } else { // values are not a match, reset card colors
                        // The tapped draw card stays as it was; only the waste card loses its
                        // highlight.
                        bd.lookWasteCard().setHighlighted(false);

                        ImageView iv = bd.lookWasteCard().getImageView();
                        iv.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
                        bd.lookWasteCard().setImageView(iv);
                    }

                } // end of isWasteHighlighted

            } // end of check for other highlighted

        } // end roundOver check

    }

    /**
     * Mirrors touchedDrawCard for the waste card: a first tap highlights, a King leaves alone, and
     * a tap while another card is highlighted tries a 13 pair.
     */
    private void touchedWasteCard(Card card) {
        if (!roundOver) {
            if (soundPool != null) {
                soundPool.play(CLICK_SOUND_ID, 0.35f, 0.35f, 1, 0, 1.0f);
            }
            if (!timerIsRunning) {
                startTimer();
            }
            // This branch runs only when no draw, waste or pile card is highlighted.
            if (!bd.isDrawHighlighted() && !bd.isWasteHighlighted() && !bd.isPileHighlighted()) { // no other card is
                                                                                                  // highlighted
                // do not highlight if card is King
                if (card.getValue() == Card.KING) {
                    // A waste King leaves at once, scored like a pyramid removal, and the round
                    // check runs without turning up a new card.
                    card.setHighlighted(false);
                    relativeLayout.removeView(card.getImageView());
                    flyCardImageView1 = card.getImageView();
                    flyCardToUpperLeft1();
                    bd.getWasteCard();
                    score = score + 20 + bd.intPyramidCleared() * 250 * roundNumber;
                    displayScores();
                    checkIfRoundOrGameOver();

                } else {
                    card.setHighlighted(true); // highlight card's image view

                    ImageView iv = card.getImageView();
                    iv.setColorFilter(hintColor, PorterDuff.Mode.MULTIPLY);
                    card.setImageView(iv);

                }

            } else if (!bd.isDrawHighlighted() && bd.isWasteHighlighted() && !bd.isPileHighlighted()) {

                // Tapping the highlighted waste card again only clears its highlight.
                card.setHighlighted(false);

                ImageView iv = card.getImageView();
                iv.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);

            } else {

                // A highlighted pyramid card and the waste card leave together when they add to
                // 13; otherwise the pyramid card is shown again without its highlight.
                if (bd.isPileHighlighted()) {
                    if (bd.lookPileHighlightedCard().getValue() != 0) {
                        if (bd.lookPileHighlightedCard().getValue() + bd.lookWasteCard().getValue() == 13) {
                            relativeLayout.removeView(bd.lookPileHighlightedCard().getImageView());
                            flyCardImageView1 = bd.lookPileHighlightedCard().getImageView();
                            flyCardToUpperLeft1();
                            Card pileCard = bd.getPileCard(bd.lookPileHighlightedCard().getPileCardRow(), bd
                                    .lookPileHighlightedCard().getPileCardCol());

                            Card c = bd.getWasteCard();
                            relativeLayout.removeView(c.getImageView());

                            flyCardImageView2 = c.getImageView();
                            flyCardToUpperLeft2();

                            makePileRefreshRunnable();

                            score = score + 20 + bd.intPyramidCleared() * 250 * roundNumber;

                            if (bd.pyramidCompletelyCleared()) {
                                bd.setTimesPyramidCleared(bd.getTimesPyramidCleared() + 1);
                                Toast toast = Toast.makeText(myContext, "Pyramid Cleared! "
                                        + Integer.toString(roundNumber * 250) + " Bonus points!", Toast.LENGTH_SHORT);

                                toast.show();
                            }

                            displayScores();
                            checkIfRoundOrGameOver();
                        } else {
                            if (bd.lookPileHighlightedCard().getValue() != 0) {
                                Card c = bd.lookPileHighlightedCard();

                                c.setHighlighted(false);

                                cardImage = cardImages[c.getSuit()][c.getValue()];
                                ImageView iv = c.getImageView();
                                iv.setImageDrawable(cardImage);
                                iv.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
                                c.setImageView(iv);
                                iv.invalidate();

                            }
                        }
                    } // end highlighted value check
                } // end pile highlighted check
                // A highlighted draw card pairs with the waste card in the same way, and a
                // mismatch clears only the draw card's highlight.
                if (bd.isDrawHighlighted()) {

                    if (bd.lookHighlightedCard().getValue() + bd.lookWasteCard().getValue() == 13) {

                        relativeLayout.removeView(cardToMoveToDraw.getImageView());
                        flyCardImageView1 = cardToMoveToDraw.getImageView();
                        flyCardToUpperLeft1();
                        bd.getDrawCard();
                        Card c = bd.getWasteCard();
                        relativeLayout.removeView(c.getImageView());
                        flyCardImageView2 = c.getImageView();
                        flyCardToUpperLeft2();

                        score = score + 20 + bd.intPyramidCleared() * 250 * roundNumber;

                        displayScores();
                        // show another card from the rest of the deck when the draw pile is empty
                        if (bd.getRestOfDeckTop() > -1) {
                            if (bd.getDrawTop() == -1) {
                                cardToMoveToDraw = bd.getCardFromRestOfDeck();
                                animateCardDraw();

                            }
                        } else {
                            checkIfRoundOrGameOver();
                        }

                    } else {
                        // The draw card's view is found through lookCardsDrawn at the current draw
                        // top, the same card lookDrawCardTop returns.
                        bd.lookDrawCardTop().setHighlighted(false);
                        ImageView iv = bd.lookCardsDrawn(bd.getDrawTop()).getImageView();
                        iv.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
                        bd.lookCardsDrawn(bd.getDrawTop()).setImageView(iv);

                    }

                } // end draw highlighted check

            } // end not-selected if
        }

    }

    /**
     * Returns 2 when the draw pile has a card and y lies in the top band, and -1 otherwise; x is
     * not checked, so for a 720-pixel height any y from 15 to 207 counts.
     */
    int pixelToCardsDrawn(int x, int y) {
        int i = -1;
        if (bd.getDrawTop() != -1) {
            if (y >= stack_top_margin && y <= (stack_top_margin + card_height)) {
                i = 2;

            }

        }
        return i;
    }

    /**
     * Scans each pile to its depth for the first face-up card with this name and returns its
     * column index j; -1 means no face-up match.
     */
    int selectedPileCardPosition(String tag) {
        int pile = -1;

        for (int i = 0; i < 7; i++) {

            for (int j = 0; j <= bd.getPileDepth(i); j++) {
                // for each card, search for tag

                String card_tag = bd.getPileCard(i, j).getName();

                if (tag.equals(card_tag)) {
                    if (bd.getPileCard(i, j).isFaceUp()) {
                        return j;
                    }

                }

            }

        }

        return pile;
    }

    /**
     * Returns the draw-pile index of the first card with this name, or -1 if none.
     */
    private int tagToDraw(String tag) {
        int i = 0;

        for (i = 0; i <= bd.getDrawTop(); i++) {
            String card_tag = bd.lookCardsDrawn(i).getName();
            if (tag.equals(card_tag)) {
                return i;
            }

        }

        return -1;
    }

    private int tagToStack(String tag) {
        int i = 0;

        if (i >= 4) {
            i = -1;
        }
        return i;
    }

    /**
     * Picks the column whose span contains x, then accepts it only if y is on that pile's top
     * card; the spans touch, so on a shared edge the later column wins.
     */
    private int overPile(int x, int y) {
        int tempPile = -1;

        for (int i = 0; i < 7; i++) {
            if (x >= (pile_left_margin + ((card_width + card_horizontal_spacing) * (i)))
                    && x <= (pile_left_margin + ((i + 1) * (card_width + card_horizontal_spacing)))) {
                tempPile = i;
            }

        }

        // check that y coordinate is within range of the top card
        if (tempPile != -1) {
            // For the 1080 by 720 example columns are 125 pixels apart, so x = 300 falls in column
            // 2 (270 to 395), and with depth 3 y must be between 1 + 3*54 = 163 and 163 + 192 =
            // 355.
            if (y < (pile_top + (bd.getPileDepth(tempPile) * card_vertical_spacing)) ||
                    y > (pile_top + (bd.getPileDepth(tempPile) * card_vertical_spacing) + card_height)) {
                tempPile = -1;
            }
        } // end if

        return tempPile;
    }

    /**
     * Stacks 0 to 3 occupy the top band above columns 3 to 6; for the 1080-pixel example stack 0
     * spans x from 395 to 495, and a point in a gap between stacks returns -1.
     */
    private int overStack(int x, int y) {
        int stack = -1;

        if (y >= (stack_top_margin) && y <= (stack_top_margin + card_height)) {

            if (x >= (pile_left_margin + ((card_width + card_horizontal_spacing) * (3)))
                    && x <= (pile_left_margin + card_width + ((card_width + card_horizontal_spacing) * (3)))) {
                stack = 0;
            } else if (x >= (pile_left_margin + ((card_width + card_horizontal_spacing) * (4)))
                    && x <= (pile_left_margin + card_width + ((card_width + card_horizontal_spacing) * (4)))) {
                stack = 1;
            } else if (x >= (pile_left_margin + ((card_width + card_horizontal_spacing) * (5)))
                    && x <= (pile_left_margin + card_width + ((card_width + card_horizontal_spacing) * (5)))) {
                stack = 2;
            } else if (x >= (pile_left_margin + ((card_width + card_horizontal_spacing) * (6)))
                    && x <= (pile_left_margin + card_width + ((card_width + card_horizontal_spacing) * (6)))) {
                stack = 3;
            }
        }
        return stack;
    }

    /**
     * True only for a point in the first column of the top band: x from 20 to 120 and y from 15 to
     * 207 for the 1080 by 720 example.
     */
    private boolean overRestOfDeck(int x, int y) {
        boolean overRestOfDeck = true;

        if (x < pile_left_margin || x > pile_left_margin + card_width) {
            overRestOfDeck = false;
        }
        if (y < stack_top_margin || y > stack_top_margin + card_height) {
            overRestOfDeck = false;
        }
        return overRestOfDeck;
    }

    private boolean isStartPileCard(String tag) {

        for (int j = 0; j < 7; j++) {
            for (int i = j; i < 7; i++) {
                Card c = bd.getPileCard(i, j);
                String card_tag = c.getName();

                if (card_tag == tag && c.isFaceUp()) {
                    return true;
                }
            } // end depth
        } // end col
        return false;
    } // end method isStartPileCard

    /**
     * Handles a tap on a face-up pyramid card: with nothing highlighted it highlights the card or
     * removes a King alone; with another card highlighted it removes the pair if they add to 13,
     * else clears that highlight.
     */
    private void touchedCard(Card c, ImageView iv, MotionEvent event) {
        if (!roundOver) {

            // Only a single highlight is allowed, so a first tap just marks the card and the next
            // tap decides.
            if (!bd.isPileHighlighted() && !bd.isWasteHighlighted() && !bd.isDrawHighlighted()) { // no other card
                                                                                                  // is still
                                                                                                  // highlighted
                // do not highlight if card is King
                if (touchedPileCard.getValue() == Card.KING) {
                    // The King's view is removed before flying, and makePileRefreshRunnable turns
                    // up any cards it uncovered.
                    relativeLayout.removeView(iv);
                    flyCardImageView1 = iv;
                    flyCardToUpperLeft1();
                    bd.getPileCard(c.getPileCardRow(), c.getPileCardCol());

                    makePileRefreshRunnable();

                    score = score + 20 + bd.intPyramidCleared() * 250 * roundNumber;

                    if (bd.pyramidCompletelyCleared()) {
                        bd.setTimesPyramidCleared(bd.getTimesPyramidCleared() + 1);
                        Toast toast = Toast.makeText(myContext, "Pyramid Cleared! "
                                + Integer.toString(roundNumber * 250) + " Bonus points!", Toast.LENGTH_SHORT);

                        toast.show();
                    }

                    displayScores();

                    checkIfRoundOrGameOver();
                } else {
                    // The card's own highlight flag is what bd reads when a later tap looks for a
                    // highlighted pile card.
                    c.setHighlighted(true); // highlight card's image view

                    ImageView imageView = c.getImageView();
                    imageView.setColorFilter(hintColor, PorterDuff.Mode.MULTIPLY);
                    c.setImageView(imageView);
                    imageView.invalidate();
                }

            } else if (bd.isPileHighlighted() || bd.isDrawHighlighted() || bd.isWasteHighlighted()) { // some other
                                                                                                      // card is
                                                                                                      // highlighted

                if (bd.lookHighlightedCard().getValue() + touchedPileCard.getValue() == 13) {
                    // Tapping the highlighted card itself lands in the mismatch branch, since
                    // doubling any value gives an even number and never 13; for example a
                    // highlighted 6 tapped again gives 12.
                    relativeLayout.removeView(iv);
                    flyCardImageView1 = iv;
                    flyCardToUpperLeft1();
                    // The tapped card is taken off the board first, then the partner's view is
                    // removed and the partner is fetched with getHighlightedCard for the second
                    // flight.
                    bd.getPileCard(c.getPileCardRow(), c.getPileCardCol());

                    relativeLayout.removeView(bd.lookHighlightedCard().getImageView());
                    flyCardImageView2 = bd.getHighlightedCard().getImageView();
                    flyCardToUpperLeft2();
                    makePileRefreshRunnable();

                    score = score + 20 + bd.intPyramidCleared() * 250 * roundNumber;

                    displayScores();
                    if (bd.pyramidCompletelyCleared()) {
                        bd.setTimesPyramidCleared(bd.getTimesPyramidCleared() + 1);
                        Toast toast = Toast.makeText(myContext, "Pyramid Cleared! "
                                + Integer.toString(roundNumber * 250) + " Bonus points!", Toast.LENGTH_SHORT);

                        toast.show();
                    }

                    // show another card from the rest of the deck when the draw pile is empty
                    if (bd.getRestOfDeckTop() > -1) {
                        if (bd.getDrawTop() == -1) {
                            cardToMoveToDraw = bd.getCardFromRestOfDeck();
                            animateCardDraw();

                        }
                    } else {
                        checkIfRoundOrGameOver();
                    }

                } else { // cards won't match
                    // Only the previously highlighted card loses its highlight; the tapped card is
                    // not highlighted.
                    Card card = bd.lookHighlightedCard();
                    ImageView imgView = card.getImageView();
                    card.setHighlighted(false);
                    imgView.setColorFilter(noHintColor, PorterDuff.Mode.MULTIPLY);
                    imgView.invalidate();
                }

            }

            // Redisplays the score on every tap.
            displayScores();
        } // end if !roundOver
    }

    /**
     * Stops the clock, plays applause, shows the OK button, cancels any flights and shows the
     * final dialog unless one is already up.
     */
    void gameOverStuff() {

        gameOver = true;

        stopTimer();
        if (soundPool != null) {
            soundPool.play(APPLAUSE_SOUND_ID, 0.35f, 0.35f, 1, 0, 1.0f);
        }

        ok_score_button.setVisibility(VISIBLE);

        cancelAnimations();

        if (!dialogIsDisplayed) {
            showGameOverDialog(R.string.win);
        }
    }

    /**
     * A round ends when the Board reports it won or out of moves; rounds 1 and 2 lead to
     * resetGame(false) after 1.5 s, round 3 to gameOverStuff, and roundOver blocks taps in the
     * meantime.
     */
    private void checkIfRoundOrGameOver() {
        if (bd.roundWon() || !bd.movesRemaining()) {
            roundOver = true;

            // go ahead and advance to next round
            if (roundNumber < 3) {
                gameOver = false;

                cardHandler.postDelayed(resetGameRunnable, 1500);
            } else if (roundNumber >= 3) {
                gameIsOver = true;
                gameOver = true;
                cardHandler.postDelayed(gameOverStuffRunnable, 1500);
            }

        }
    }

    /**
     * Takes every face view off the layout, values 1 to 13 for each suit.
     */
    private void removeAllCardImageViews() {
        for (int s = 0; s < 4; s++) {
            for (int v = 1; v < 14; v++) {
                relativeLayout.removeView(cardImageView[s][v]);
            }
        }

    }

    // display an AlertDialog when the game ends
    private void showGameOverDialog(int messageId) {
        // create a dialog displaying the given String
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(getResources().getString(messageId));
        // Not cancelable, so the player must press the button, which is what clears
        // dialogIsDisplayed.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setMessage("Score: " + score + "\nElapsed Time: " + strElapsedTime);

        // Pressing the button only clears the flag; the next resume then starts a new game.
        dialogBuilder.setPositiveButton(R.string.reset_game, new DialogInterface.OnClickListener()

        { // called when "Reset Game" Button is pressed
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogIsDisplayed = false;
            } // end method onClick
        }); // end call to setPositiveButton

        // The flag is set on the UI thread together with show, so resume sees it set while the
        // dialog is on screen.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dialogIsDisplayed = true;

                dialogBuilder.show(); // display the dialog
            } // end method run
        } // end Runnable
        ); // end call to runOnUiThread

    } // end method showGameOverDialog

    /**
     * Signals the thread to stop and waits in join, retrying whenever the wait is interrupted, so
     * it returns only after the thread has ended.
     */
    public void stopThread() {
        boolean retry = true; // waiting to terminate the thread
        klondikeThread.setRunning(false);
        while (retry) {
            try {
                klondikeThread.join();
                retry = false; // klondike thread has terminated
            } // end try
            catch (InterruptedException e) { // if exception occurs, try again
            } // end catch
        } // end while

    } // end method stopThread

    /**
     * Background loop that stops when setRunning(false) is called; the loop checks the flag
     * between sleeps, so stopping can take up to about a second.
     */
    private class KlondikeThread extends Thread {
        private boolean threadIsRunning = true;

        public KlondikeThread() {
            setName("KlondikeThread");
        }

        public void setRunning(boolean running) {
            threadIsRunning = running;
        }

        /**
         * Each pass sleeps about a second, adds the measured gap in seconds to totalElapsedTime
         * and passes the running total to updatePositions; an interrupt skips that pass and the
         * loop continues.
         */
        @Override
        public void run() {
            long previousFrameTime = System.currentTimeMillis();

            while (threadIsRunning) {
                try {
                    synchronized (this) {
                        Thread.sleep(1000);

                        long currentTime = System.currentTimeMillis();
                        // The gap is measured rather than assumed to be 1000 ms, so a slow wake-up
                        // still adds its full length.
                        double elapsedTimeMS = currentTime - previousFrameTime;
                        totalElapsedTime += elapsedTimeMS / 1000.0;
                        updatePositions(totalElapsedTime);
                        previousFrameTime = currentTime;

                    } // end synchronized block
                } // end try
                catch (InterruptedException ex) { // catch Interrupted Exception
                } // end catch
            } // end while
        } // end method run
    } // end class KlondikeThread

    private void updatePositions(double elapsedTimeMS) {

    }

    private void clickedCard(ImageView iv) {

    }

}
