/*
 * Unit tests of Board's rules with no screen involved: the pyramid mask, when a card counts as
 * uncovered and when it is turned, when moves remain, and when a round is won or lost. Two helpers
 * build boards. One holds chosen face-up cards and empty stacks; the other is dealt row by row as
 * the game deals. The tests then change the board through its setters and check the predicates.
 */
package net.garrolix.solitaire13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class BoardTest {

    /** A board with only the given cards, face up, in the pyramid, and empty stacks. */
    private static Board board(int... rowColValue) {
        Board bd = new Board();
        bd.setdrawTop(-1);
        // Arguments come in triples of row, column and value, so board(6, 0, 5, 6, 3, 8) puts a 5
        // at row 6 column 0 and an 8 at row 6 column 3. Every card is a heart, since the rules
        // tested look only at values.
        for (int k = 0; k < rowColValue.length; k += 3) {
            Card card = new Card(Card.HEARTS, rowColValue[k + 2]);
            card.setFaceUp();
            bd.setPile(rowColValue[k], rowColValue[k + 1], card);
        }
        return bd;
    }

    /** A board dealt as the game deals it: 28 cards in the pyramid, the bottom row face up. */
    private static Board dealt() {
        Board bd = new Board();
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j <= i; j++) {
                Card card = bd.getDrawCard();
                if (i == 6) {
                    card.setFaceUp();
                }
                bd.setPile(i, j, card);
            }
        }
        return bd;
    }

    @Test
    public void maskMarksATriangleOf28Places() {
        Board bd = new Board();
        int places = 0;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                assertEquals(j <= i ? 1 : 0, bd.getMask(i, j));
                places += bd.getMask(i, j);
            }
        }
        assertEquals(28, places);
    }

    @Test
    public void aCardIsUncoveredOnlyWhenBothCardsBelowAreTheBoardsEmptySlot() {
        Board bd = dealt();
        // Row 6 has nothing below it, so its cards start uncovered. (5, 0) becomes uncovered only
        // once both (6, 0) and (6, 1) are taken.
        assertTrue(bd.isUncovered(6, 3));
        assertFalse(bd.isUncovered(5, 0));
        bd.getPileCard(6, 0);
        assertFalse(bd.isUncovered(5, 0));
        bd.getPileCard(6, 1);
        assertTrue(bd.isUncovered(5, 0));
        bd.setPile(6, 1, new Card(0, 0)); // looks empty, but is not the board's own empty slot
        assertFalse(bd.isUncovered(5, 0));
    }

    @Test
    public void flipTurnsUncoveredCardsAboveTheBottomRowOnly() {
        Board bd = dealt();
        // Turning (6, 6) face down checks that flipping leaves the bottom row alone. (5, 1) stays
        // face down because (6, 2) still covers it.
        bd.lookPileCard(6, 6).setFaceDown();
        bd.getPileCard(6, 0);
        bd.getPileCard(6, 1);
        bd.flipUncoveredCards();
        assertTrue(bd.lookPileCard(5, 0).isFaceUp());
        assertFalse(bd.lookPileCard(5, 1).isFaceUp());
        assertFalse(bd.lookPileCard(6, 6).isFaceUp());
    }

    @Test
    public void movesRemainWhileAnyPlayIsLeft() {
        // Each board below has one kind of play left: a stock card, a King alone, a pyramid pair
        // of 5 + 8, the pyramid with the waste or with the draw card, or the waste with the draw
        // card (4 + 9).
        Board stock = board(6, 0, 5);
        stock.setRestOfDeck(new Card(Card.CLUBS, 1));
        assertTrue(stock.movesRemaining());
        assertTrue(board(6, 0, 5, 6, 3, 13).movesRemaining());
        assertTrue(board(6, 0, 5, 6, 3, 8).movesRemaining());
        Board waste = board(6, 0, 5);
        waste.setWasteCard(new Card(Card.CLUBS, 8));
        assertTrue(waste.movesRemaining());
        Board draw = board(6, 0, 5);
        draw.setCardsDrawn(new Card(Card.CLUBS, 8));
        assertTrue(draw.movesRemaining());
        Board wasteAndDraw = board();
        wasteAndDraw.setWasteCard(new Card(Card.CLUBS, 4));
        wasteAndDraw.setCardsDrawn(new Card(Card.CLUBS, 9));
        assertTrue(wasteAndDraw.movesRemaining());

        // No play is left here: 5 + 5 is 10, and the waste 2 and the draw 3 make 7, 8 and 5 with
        // the other cards, never 13.
        Board none = board(6, 0, 5, 6, 3, 5);
        none.setWasteCard(new Card(Card.CLUBS, 2));
        none.setCardsDrawn(new Card(Card.CLUBS, 3));
        assertFalse(none.movesRemaining());
    }

    @Test
    public void theRoundIsWonWhenPyramidStockAndDrawAreEmpty() {
        // A round is won only when the pyramid is cleared and no draw cards are left. A card left
        // on the waste does not stop the win.
        Board card = board(0, 0, 5);
        assertFalse(card.pyramidCompletelyCleared());
        assertFalse(card.roundWon());
        Board drawLeft = board();
        drawLeft.setCardsDrawn(new Card(Card.CLUBS, 3));
        assertTrue(drawLeft.pyramidCompletelyCleared());
        assertFalse(drawLeft.roundWon());
        Board empty = board();
        empty.setWasteCard(new Card(Card.CLUBS, 3));
        assertTrue(empty.roundWon());
    }

    @Test
    public void discardingAll52CardsWinsTheRound() {
        Board bd = new Board();
        // lostRound holds before each of the 52 discards; after the last one it no longer holds
        // and wonRound does.
        for (int i = 0; i < 52; i++) {
            assertTrue(bd.lostRound());
            bd.setDisposedCard(bd.getDrawCard());
        }
        assertTrue(bd.wonRound());
        assertFalse(bd.lostRound());
    }

    @Test
    public void fillCardsDrawnDealsAWholeDeckAgain() {
        Board bd = new Board();
        bd.fillCardsDrawn();
        // A draw top of 51 is the index of the last of 52 cards, and 52 distinct names show that
        // no card repeats.
        assertEquals(51, bd.getDrawTop());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 52; i++) {
            names.add(bd.lookCardsDrawn(i).getName());
        }
        assertEquals(52, names.size());
    }
}
