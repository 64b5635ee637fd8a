/*
 * Starts the launcher activity under Robolectric and reads the game off the screen, since only
 * views are visible to the tests. A card's role is known from where it lies. Pyramid cards lie
 * from the leftmost card up to the draw spot's x, and stock cards sit at the draw spot's x above
 * it. Removed cards are moved left of the pyramid but stay in the layout. Each action ends by
 * running the looper, and settle must follow every deal, because the spot positions it records
 * drive every query.
 */
package net.garrolix.solitaire13;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game's screen as a player sees it: its card views, spots, labels, menu and dialogs. */
final class Table {
    final ActivityController<Solitaire13Activity> controller;
    final Solitaire13Activity activity;
    final RelativeLayout layout;
    /**
     * Set by settle: left is the smallest card x, drawX and drawY give the first stack spot's
     * place, and wasteX is the last stack spot's x.
     */
    float left, drawX, drawY, wasteX;

    Table() {
        this(Robolectric.buildActivity(Solitaire13Activity.class).setup());
    }

    Table(ActivityController<Solitaire13Activity> controller) {
        this.controller = controller;
        activity = controller.get();
        layout = activity.findViewById(R.id.relativeLayout);
        settle();
    }

    /** Lets the looper run in 100 ms steps, so that the handlers and animations take their turns. */
    static void idle(long millis) {
        // Rounds up to whole steps: idle(150) runs two 100 ms steps, and idle(0) runs none.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits out a deal, then reads where the spots and the pyramid lie. */
    void settle() {
        // Six seconds covers the deal. The first visible stack spot is the draw spot and the last
        // is the waste spot, so with only one spot both share its x.
        idle(6000);
        List<ImageView> spots = views("stack");
        drawX = spots.get(0).getX();
        drawY = spots.get(0).getY();
        wasteX = spots.get(spots.size() - 1).getX();
        left = Float.MAX_VALUE;
        for (ImageView v : cards()) {
            left = Math.min(left, v.getX());
        }
    }

    static String name(ImageView v) {
        int id = shadowOf(v.getDrawable()).getCreatedFromResId();
        return v.getResources().getResourceEntryName(id);
    }

    /** The value a face shows, 0 for a back. */
    static int value(ImageView v) {
        String[] part = name(v).split("_");
        // card_2_11 gives 11. A stack spot, or any name that is not card followed by two numbers,
        // gives 0.
        return part.length == 3 && part[0].equals("card") ? Integer.parseInt(part[2]) : 0;
    }

    /** Visible views that show the named drawable, or every card when name is null, bottom first. */
    List<ImageView> views(String drawable) {
        List<ImageView> found = new ArrayList<>();
        // Children are in drawing order, so the last match is the one drawn on top.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) {
                String name = name((ImageView) v);
                // With null, every visible image except a stack spot counts; that is how cards are
                // told apart from spots.
                if (drawable == null ? !name.equals("stack") : name.equals(drawable)) {
                    found.add((ImageView) v);
                }
            }
        }
        return found;
    }

    List<ImageView> cards() {
        return views(null);
    }

    private List<ImageView> cardsWhere(Predicate<ImageView> test) {
        return cards().stream().filter(test).collect(Collectors.toCollection(ArrayList::new));
    }

    private boolean inPyramid(View v) {
        // Cards removed from play are moved below left and so drop out of the pyramid.
        return v.getX() >= left && v.getX() < drawX;
    }

    List<ImageView> pyramid() {
        return cardsWhere(this::inPyramid);
    }

    List<ImageView> faceUpPyramid() {
        return cardsWhere(v -> inPyramid(v) && value(v) > 0);
    }

    List<ImageView> stock() {
        // Stock cards are stacked at the draw spot's x above it; the draw card itself, at drawY,
        // is excluded.
        return cardsWhere(v -> v.getX() == drawX && v.getY() < drawY);
    }

    /** The top card at a spot, or null. */
    ImageView top(float x) {
        ImageView top = null;
        for (ImageView v : cards()) {
            // Positions are compared exactly, so a card still moving between spots matches neither
            // spot.
            if (v.getX() == x && v.getY() == drawY) {
                top = v;
            }
        }
        return top;
    }

    ImageView drawCard() {
        return top(drawX);
    }

    ImageView wasteCard() {
        return top(wasteX);
    }

    boolean removed(View v) {
        // Detached views have no parent, so cards dropped from the layout by a new deal never
        // count as removed.
        return v.getX() < left && v.getParent() == layout;
    }

    /** Taps as a finger does: down, then up. */
    static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the point 1, 1 inside the view; the 600 ms idle then
        // lets the move animate.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(600);
    }

    /** Deals anew with the New Game button. */
    void redeal() {
        touch(activity.findViewById(R.id.newGameButton));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        settle();
    }

    /**
     * Plays as a person would, Kings first, then pairs that add up to 13, else the draw card to the
     * waste, until the game-over dialog shows; checks on the way that each new round keeps the score.
     */
    AlertDialog playToGameOver() {
        String round = label(R.id.roundNumberTextView);
        String score = label(R.id.scoreTextView);
        // 500 steps bound the loop. Each step either returns the showing dialog or makes one move.
        for (int step = 0; step < 500; step++) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            // When the round label changes, the score must equal the one read before the last
            // move, so the new round carries the score over.
            if (!label(R.id.roundNumberTextView).equals(round)) {
                assertEquals(score, label(R.id.scoreTextView));
                round = label(R.id.roundNumberTextView);
            }
            score = label(R.id.scoreTextView);
            String before = screen();
            if (!move() || screen().equals(before)) {
                idle(8000); // the round is over: the next is dealt 1.5 s later
            }
        }
        throw new AssertionError("no game over");
    }

    private String screen() {
        StringBuilder s = new StringBuilder(label(R.id.scoreTextView));
        for (ImageView v : cards()) {
            // The score plus each card's identity hash, position and drawable form a fingerprint
            // of the screen; an unchanged fingerprint means the move did nothing.
            s.append(System.identityHashCode(v)).append(v.getX()).append(v.getY()).append(name(v));
        }
        return s.toString();
    }

    private boolean move() {
        List<ImageView> open = faceUpPyramid();
        ImageView draw = drawCard();
        ImageView waste = wasteCard();
        // The draw and waste tops join the face-up pyramid as cards that may pair.
        if (draw != null) {
            open.add(draw);
        }
        if (waste != null) {
            open.add(waste);
        }
        for (ImageView a : open) {
            if (value(a) == 13) {
                touch(a);
                return true;
            }
        }
        // Pairs are tried in list order, pyramid cards before draw and waste, and the first pair
        // that makes 13 is tapped.
        for (int i = 0; i < open.size(); i++) {
            for (int j = i + 1; j < open.size(); j++) {
                if (value(open.get(i)) + value(open.get(j)) == 13) {
                    touch(open.get(i));
                    touch(open.get(j));
                    return true;
                }
            }
        }
        // With no play, two taps move the draw card to the waste. The method returns false only
        // when the draw spot is empty.
        if (draw != null) {
            touch(draw);
            touch(draw);
            return true;
        }
        return false;
    }

    String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an options menu item by its title and returns the dialog it opens. */
    AlertDialog menu(String title) {
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        // Every item with that title is clicked, and the latest dialog is returned even if an
        // earlier action opened it.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(activity).clickMenuItem(item.getItemId());
            }
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        // Each pick or press lets 100 ms run so the dialog's action takes effect.
        idle(100);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(100);
    }
}
