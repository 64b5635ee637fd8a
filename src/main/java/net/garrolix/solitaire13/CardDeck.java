/*
 * Builds one or more 52-card packs, optionally with one extra card, shuffles them once, and deals
 * from the end of the array.
 */
package net.garrolix.solitaire13;

public class CardDeck {
    public Card[] deck;

    private int cards;
    private boolean addJoker;

    public CardDeck(int copies, boolean joker) {
        addJoker = joker;
        if (addJoker)
            deck = new Card[52 * copies + 1];
        else
            deck = new Card[52 * copies];
        fill(copies);
        shuffle();
    }

    /**
     * Lays the cards out by value 1 to 13, each value in all four suits, and resets the count of
     * cards left to the full size.
     */
    public void fill(int num) {

        int k = 0;
        for (int m = 1; m < num + 1; m++)
        {
            for (int i = 1; i < 14; i++)
            {
                for (int j = 0; j < 4; j++)
                {
                    deck[k++] = new Card (j, i);
                }
            }
        }
        cards = 52 * num;

        if (addJoker)
        {
            deck[k++] = new Card(Card.JOKER, 5);
            ++cards;
        }
    }

    /**
     * In one pass, swaps each position with a randomly chosen position from itself to the last
     * card.
     */
    public void shuffle() {
        for (int next = 0; next < cards - 1; next++) {
            // get a number between next and cards - 1
            int r = new RandomIntGenerator(next, cards - 1).draw();
            // swap cards next and r
            Card temp = deck[next];
            deck[next] = deck[r];
            deck[r] = temp;
        }
    }

    /**
     * Takes the last remaining card and returns null once the count reaches zero; dealt cards stay
     * in the array.
     */
    public final Card draw() {
    	Card card;
    	
        if (cards == 0) {
        	card = null;
        }
        else {
        	--cards;
        	card = deck[cards];
        }
        return card;
    }

    public int cardsLeft() {
    	return cards;
    }
}
