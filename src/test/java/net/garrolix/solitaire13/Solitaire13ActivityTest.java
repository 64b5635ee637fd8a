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

/** One test a job of shared/JOBS.md, each through the launcher activity as a player acts. */
@RunWith(RobolectricTestRunner.class)
public class Solitaire13ActivityTest {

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
        float bottom = 0;
        for (ImageView v : pyramid) {
            bottom = Math.max(bottom, v.getY());
        }
        for (ImageView v : pyramid) {
            assertEquals(v.getY() == bottom, Table.value(v) > 0);
        }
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
    public void selectDeckCancelKeepsTheBacks() {
        Table t = new Table();
        Table.pick(t.menu("Select Deck"), 9);
        assertEquals(21 + 23, t.views("pyramid_1").size());
    }

    @Test
    public void aNewDealLeavesOneStockSpotAndOneWasteSpot() {
        Table t = new Table();
        Table.pick(t.menu("New Game"), 0);
        t.settle();
        assertEquals(2, t.views("stack").size());
    }
}
