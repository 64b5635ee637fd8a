/*
 * Robolectric tests that play the whole game through the launcher activity. Table taps cards,
 * buttons, menu items and dialog buttons, and reads the screen back from view positions, drawable
 * names and labels. Each test builds a fresh Table, which waits out the opening deal before
 * anything is checked. A selected card is recognised by its color filter, and the sound pool is
 * read by reflection from the game view's soundPool field.
 */
package net.garrolix.solitaire13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One test for each thing a player can do, each through the launcher activity as a player acts. */
@RunWith(RobolectricTestRunner.class)
public class Solitaire13ActivityTest {

    /**
     * A card counts as selected when its color filter equals this multiply filter. A new filter is
     * built for each check and compared by equals.
     */
    private static boolean highlighted(ImageView v) {
        return new PorterDuffColorFilter(Color.argb(255, 249, 252, 129), PorterDuff.Mode.MULTIPLY)
                .equals(v.getColorFilter());
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void startDealsAGame() {
        Table t = new Table();
        List<ImageView> pyramid = t.pyramid();
        assertEquals(28, pyramid.size());
        // Only the lowest row, the one with the largest y, shows faces. The other 21 pyramid cards
        // show backs and so have value 0.
        float bottom = 0;
        for (ImageView v : pyramid) {
            bottom = Math.max(bottom, v.getY());
        }
        for (ImageView v : pyramid) {
            assertEquals(v.getY() == bottom, Table.value(v) > 0);
        }
        // 28 pyramid cards, 23 stock cards and the face-up draw card make up the 52.
        assertEquals(7, t.faceUpPyramid().size());
        assertEquals(23, t.stock().size());
        assertTrue(Table.value(t.drawCard()) > 0);
        assertEquals(t.activity.getString(R.string.game_start_message), ShadowToast.getTextOfLatestToast());
        assertEquals("Game 1", t.label(R.id.gameNumberTextView));
        assertEquals("Round 1", t.label(R.id.roundNumberTextView));
        assertEquals("Score 0", t.label(R.id.scoreTextView));
        assertEquals("Elapsed Time  0:00:00", t.label(R.id.timerTextView));
    }

    @Test
    public void aRecreatedScreenDealsAtFullSizeWithItsMenu() {
        // recreate() returns the controller of a new activity instance. That instance must still
        // deal a full pyramid and stock and keep the three menu items.
        Table again = new Table(new Table().controller.recreate());
        assertEquals(28, again.pyramid().size());
        assertEquals(23, again.stock().size());
        assertEquals(3, shadowOf(again.activity).getOptionsMenu().size());
    }

    @Test
    public void pyramidCardsPairToThirteenAndKingsGoAlone() {
        Table t = new Table();
        ImageView king = null, first = null, second = null, other = null;
        // Redeals until the face-up row holds a King, two neighbours that add to 13, and a card
        // that does not pair with the first of them. The pair must be neighbours so that removing
        // both uncovers the card above them.
        while (king == null || first == null || other == null) {
            t.redeal();
            List<ImageView> row = t.faceUpPyramid();
            // Sorting by x puts the row in left-to-right order, so row.get(i) and row.get(i + 1)
            // are neighbours.
            row.sort((a, b) -> Float.compare(a.getX(), b.getX()));
            king = first = second = other = null;
            for (int i = 0; i < 7; i++) {
                if (Table.value(row.get(i)) == 13) {
                    king = row.get(i);
                } else if (i < 6 && Table.value(row.get(i)) + Table.value(row.get(i + 1)) == 13) {
                    first = row.get(i);
                    second = row.get(i + 1);
                }
            }
            for (ImageView v : row) {
                if (first != null && v != king && Table.value(v) + Table.value(first) != 13) {
                    other = v;
                }
            }
        }
        Table.touch(first);
        assertTrue(highlighted(first));
        // Touching a card that does not make 13 cancels the selection instead of selecting the new
        // card.
        Table.touch(other);
        assertFalse(highlighted(first));
        assertFalse(highlighted(other));
        assertEquals(7, t.faceUpPyramid().size());

        // The pair scores 20 and the King alone another 20, giving 40. The face-up count goes from
        // 7 to 6: two cards leave and one is turned.
        Table.touch(first);
        Table.touch(second);
        assertTrue(t.removed(first) && t.removed(second));
        assertEquals("Score 20", t.label(R.id.scoreTextView));
        assertEquals(6, t.faceUpPyramid().size()); // the card they covered is turned

        Table.touch(king);
        assertTrue(t.removed(king));
        assertEquals("Score 40", t.label(R.id.scoreTextView));
    }

    @Test
    public void drawCardGoesToTheWasteAndPairsWithItOrThePyramid() {
        Table t = new Table();
        View stockSpot = t.views("stack").get(0);
        Table.touch(stockSpot); // the draw spot holds a card: no card is turned
        assertEquals(23, t.stock().size());

        ImageView draw = t.drawCard();
        // Kings on the draw spot are cleared first, so the card used next can go to the waste.
        while (Table.value(draw) == 13) {
            Table.touch(draw);
            assertTrue(t.removed(draw));
            draw = t.drawCard();
        }
        int stock = t.stock().size();
        // A first tap selects the draw card, and a second tap moves it onto the waste, leaving one
        // card fewer in the stock.
        Table.touch(draw);
        assertTrue(highlighted(draw));
        Table.touch(draw);
        assertEquals(draw, t.wasteCard());
        assertFalse(highlighted(draw));
        assertEquals(stock - 1, t.stock().size());

        // turn cards until the draw card pairs with the waste top or a pyramid card, or is a King
        while (true) {
            ImageView next = t.drawCard();
            ImageView waste = t.wasteCard();
            // A matching pyramid card found in the loop replaces the waste as partner, so the last
            // match in the list is the one touched.
            ImageView partner = Table.value(next) + Table.value(waste) == 13 ? waste : null;
            for (ImageView v : t.faceUpPyramid()) {
                if (Table.value(next) + Table.value(v) == 13) {
                    partner = v;
                }
            }
            if (partner != null || Table.value(next) == 13) {
                String score = t.label(R.id.scoreTextView);
                if (partner != null) {
                    Table.touch(partner);
                }
                Table.touch(next);
                assertTrue(t.removed(next));
                assertTrue(partner == null || t.removed(partner));
                assertNotSame(next, t.drawCard());
                assertFalse(score.equals(t.label(R.id.scoreTextView)));
                return;
            }
            // With no play, two taps send the draw card to the waste and turn a new one.
            Table.touch(next);
            Table.touch(next);
        }
    }

    @Test
    public void firstTouchStartsTheTimer() throws InterruptedException {
        Table t = new Table();
        // Before any touch the clock stays at zero, even after a second of looper time.
        Table.idle(1000);
        assertEquals("Elapsed Time  0:00:00", t.label(R.id.timerTextView));
        Table.touch(t.drawCard());
        // Real time passes in the sleep and looper time in the idling, and the label must then
        // read exactly one second.
        Thread.sleep(1500);
        Table.idle(1000);
        assertEquals("Elapsed Time  0:00:01", t.label(R.id.timerTextView));
    }

    @Test
    public void threeRoundsEndInTheGameOverDialog() {
        Table t = new Table();
        AlertDialog over = t.playToGameOver();
        assertEquals("Round 3", t.label(R.id.roundNumberTextView));
        assertEquals("Game Over", title(over));
        // Commas are stripped, so a label of Score 1,240 gives 1240, which must match the Score:
        // line of the dialog.
        String score = t.label(R.id.scoreTextView).replace("Score ", "").replace(",", "");
        String message = shadowOf(over).getMessage().toString();
        assertTrue(message, message.matches("Score: " + score + "\nElapsed Time: 0:\\d\\d:\\d\\d"));
        // The game view is the layout's first child; its sound pool must have played the applause
        // sound.
        SoundPool sounds = ReflectionHelpers.getField(t.layout.getChildAt(0), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.applause_y));
        assertEquals(View.VISIBLE, t.activity.findViewById(R.id.ok_score_button).getVisibility());
    }

    @Test
    public void newGameButtonAsksFirst() {
        Table t = new Table();
        ImageView draw = t.drawCard();
        Table.touch(t.activity.findViewById(R.id.newGameButton));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", title(dialog));
        // Cancelling the confirmation keeps the game, so the same draw card view stays on the draw
        // spot.
        Table.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(draw, t.drawCard());

        // Confirming detaches the old card views and counts a second game.
        t.redeal();
        assertNull(draw.getParent());
        assertEquals("Game 2", t.label(R.id.gameNumberTextView));
        assertEquals(28, t.pyramid().size());
    }

    @Test
    public void menuNewGameDealsAnewOnOk() {
        Table t = new Table();
        ImageView draw = t.drawCard();
        AlertDialog dialog = t.menu("New Game");
        assertEquals("OK", shadowOf(dialog).getItems()[0]);
        // Item 1 keeps the game. Item 0 deals anew, yet the game number stays at 1, unlike with
        // the New Game button.
        Table.pick(dialog, 1);
        assertEquals(draw, t.drawCard());
        Table.pick(t.menu("New Game"), 0);
        t.settle();
        assertNull(draw.getParent());
        assertEquals("Game 1", t.label(R.id.gameNumberTextView));
        assertEquals(23, t.stock().size());
    }

    @Test
    public void selectDeckChangesTheBacksAndKeepsTheChoice() {
        Table t = new Table();
        AlertDialog dialog = t.menu("Select Deck");
        // Ten deck choices. After a pick, the 21 face-down pyramid cards and the 23 stock cards,
        // 44 backs in all, show the chosen back.
        assertEquals(10, shadowOf(dialog).getItems().length);
        Table.pick(dialog, 3); // Kitten
        assertEquals(21 + 23, t.views("kitten").size());
        assertEquals("kitten", t.activity.getSharedPreferences("klondike", 0).getString("PREFERED_DECK", null));
        // The choice is stored under PREFERED_DECK in the klondike preferences, so a new activity
        // started after this one is destroyed deals with the same backs.
        t.controller.pause().stop().destroy();

        Table again = new Table();
        assertEquals(21 + 23, again.views("kitten").size());
    }

    @Test
    public void selectDeckCancelKeepsTheBacks() {
        Table t = new Table();
        // Choosing the last item, number 9, leaves all 44 backs as they were.
        Table.pick(t.menu("Select Deck"), 9);
        assertEquals(21 + 23, t.views("pyramid_1").size());
    }

    @Test
    public void aNewDealLeavesOneStockSpotAndOneWasteSpot() {
        Table t = new Table();
        Table.pick(t.menu("New Game"), 0);
        t.settle();
        // A new deal must leave no spots from the old one: exactly one stock spot and one waste
        // spot are visible.
        assertEquals(2, t.views("stack").size());
    }

    @Test
    public void backgroundColorPaintsTheGame() {
        Table t = new Table();
        AlertDialog dialog = t.menu("Background Color");
        assertEquals(11, shadowOf(dialog).getItems().length);
        Table.pick(dialog, 4); // Indigo
        // Item 4 sets this colour as the game view's background.
        assertEquals(0xff5c6bc0, ((ColorDrawable) t.layout.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void okScoreButtonReportsToTheActivity() {
        Table t = new Table();
        View ok = t.activity.findViewById(R.id.ok_score_button);
        Table.touch(ok); // score 0, never cleared: nothing is reported
        assertEquals(t.activity.getString(R.string.game_start_message), ShadowToast.getTextOfLatestToast());

        // A score is reported only for a game whose pyramid was cleared. The simple play may not
        // get there, so up to three games are played before the test fails.
        for (int game = 0; game < 3; game++) {
            AlertDialog over = t.playToGameOver();
            Table.press(over, DialogInterface.BUTTON_POSITIVE);
            Table.touch(ok);
            // Splitting the message on spaces and newlines gives Score:, then the number, then
            // Elapsed, so index 1 holds the score.
            String score = shadowOf(over).getMessage().toString().split("[ \n]")[1];
            if (ShadowToast.getTextOfLatestToast().startsWith("Score " + score + ", pyramid cleared ")) {
                return;
            }
            t.redeal();
        }
        throw new AssertionError("three games and no score was reported");
    }

    @Test
    public void pauseAndResumeRebuildTheSoundsAndDealAnew() {
        Table t = new Table();
        View game = t.layout.getChildAt(0);
        SoundPool sounds = ReflectionHelpers.getField(game, "soundPool");
        ImageView draw = t.drawCard();
        t.controller.pause();
        // Pausing releases the sound pool. Resuming builds a new pool and deals a new game, which
        // detaches the old draw card.
        assertNull(ReflectionHelpers.getField(game, "soundPool"));
        t.controller.resume();
        t.settle();
        assertNotNull(ReflectionHelpers.getField(game, "soundPool"));
        assertNotSame(sounds, ReflectionHelpers.getField(game, "soundPool"));
        assertNull(draw.getParent());
        assertEquals(28, t.pyramid().size());

        t.controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(game, "soundPool"));
    }
}
