/*
 * Checks that a deck deals each of the 52 cards exactly once, in an order unlike a fixed listing,
 * and then returns null with no cards left.
 */
package net.garrolix.solitaire13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class CardDeckTest {

    @Test
    public void aDeckDealsItsFiftyTwoCardsShuffledThenNull() {
        CardDeck deck = new CardDeck(1, false);
        List<String> dealt = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            dealt.add(deck.draw().getName());
        }
        List<String> ordered = new ArrayList<>();
        // The listing is compared as a set, to show every name is dealt once, and as a list, to
        // show the dealt order differs from it.
        for (int value = 13; value >= 1; value--) {
            for (int suit = 3; suit >= 0; suit--) {
                ordered.add("card_" + suit + "_" + value);
            }
        }
        assertEquals(new HashSet<>(ordered), new HashSet<>(dealt));
        assertNotEquals(ordered, dealt);
        assertNull(deck.draw());
        assertEquals(0, deck.cardsLeft());
    }
}
