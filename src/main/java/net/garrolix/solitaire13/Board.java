/*
 * Holds the state of one pyramid-solitaire table. The pyramid has 28 slots and is kept in a 7x7
 * array. The draw, waste, disposed and rest-of-deck stacks are arrays, each with a top index that
 * is -1 when the stack is empty. Empty slots hold the shared nullCard (suit 0, value 0) rather
 * than null, and most checks test that reference or that suit/value pair. The look methods read a
 * card in place while the get methods remove it, so a caller can peek before taking. Highlight
 * queries search the pyramid first, then the draw top, then the waste top.
 */
package net.garrolix.solitaire13;

final class Board {
	
	private Card[] myDeck;
	private boolean[][] pileHighlighted;
	/**
	 * Shared marker for empty slots; isUncovered compares against this exact reference, so a slot
	 * must be emptied with it and not with a fresh Card(0, 0).
	 */
	private Card nullCard = new Card(0, 0);
	private CardDeck deck = new CardDeck(1, false);
	/**
	 * Draw stack; drawTop is the index of its top card.
	 */
	private Card[] cardsDrawn = new Card[52];
	private int drawTop = -1;
	private Card[] cardsWaste;
	private int wasteTop;
	private Card[] disposedCards;
	private int disposedCardTop;
	private Card[] restOfDeck;
	private int restOfDeckTop;
	private Card[][] piles;
	private int[] pileTop;
	private boolean wasteHighlighted;
	private boolean drawHighlighted;
	private boolean matchPending;
	private int[][] mask;
	private int timesPyramidCleared;
	private int roundScore;
	private int score;
	private int runIncrement;
	private int runLength;
	private int runScore;
	
	static final int LEFT_MARGIN = 12;
	
	/**
	 * Deals all 52 shuffled cards into the draw stack, so drawTop ends at 51, and fills the other
	 * stacks and the pyramid with nullCard.
	 */
	Board() {
		int i;
		for (i = 0; i < 52; i++) {
			cardsDrawn[i] = deck.draw();
			++drawTop;
		}
		// cardsWaste
		cardsWaste = new Card[52];
		wasteTop = -1;
		for (i = 0; i < 52; ++i)
			cardsWaste[i] = nullCard;
		// disposedCards
		disposedCards = new Card[100];
		disposedCardTop = -1;
		for (i = 0; i < 52; ++i)
			disposedCards[i] = nullCard;
		// restOfDeck
		restOfDeck = new Card[24];
		restOfDeckTop = -1;
		for (i = 0; i < 24; ++i)
			restOfDeck[i] = nullCard;
		// piles
		piles = new Card[7][7];
		pileTop = new int[7];
		for (i = 0; i < 7; ++i)
			pileTop[i] = -1;
		for (i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				piles[i][j] = nullCard;
			}
		}
		
		wasteHighlighted = false;
		drawHighlighted = false;
		matchPending = false;
		disposedCardTop = -1;
		// initialize pile mask marking the real pile positions, cards in triangular form
		mask = new int[7][7];
		for (i = 0; i < 7; ++i)
			for (int j = 0; j < 7; ++j)
				mask[i][j] = 1;
		mask[0][1] = 0;
		mask[0][2] = 0;
		mask[0][3] = 0;
		mask[0][4] = 0;
		mask[0][5] = 0;
		mask[0][6] = 0;
		mask[1][2] = 0;
		mask[1][3] = 0;
		mask[1][4] = 0;
		mask[1][5] = 0;
		mask[1][6] = 0;
		mask[2][3] = 0;
		mask[2][4] = 0;
		mask[2][5] = 0;
		mask[2][6] = 0;
		mask[3][4] = 0;
		mask[3][5] = 0;
		mask[3][6] = 0;
		mask[4][5] = 0;
		mask[4][6] = 0;
		mask[5][6] = 0;
		timesPyramidCleared = 0;
		runScore = 0;
		
	}
	
	/**
	 * Replaces the deck with a newly shuffled one and refills the draw stack from it, leaving
	 * drawTop at 51; the other stacks keep their contents.
	 */
	void fillCardsDrawn() {
		deck = new CardDeck(1, false);
		drawTop = -1;
		for (int i = 0; i < 52; ++i) {
			cardsDrawn[i] = deck.draw();
			++drawTop;
		}
	}
	
	/**
	 * True once 52 cards sit on the disposed stack, whose top index is then 51.
	 */
	boolean wonRound() {
		return disposedCardTop == 51;
	}
	
	/**
	 * Checks that the pyramid, the rest-of-deck and the draw stack are all empty; the waste is not
	 * checked.
	 */
	boolean roundWon() {
		return ((pileCardsRemainingCount() == 0) && (restOfDeckTop == -1) && (drawTop == -1));
	}
	
	int getTimesPyramidCleared() {
		return timesPyramidCleared;
	}
	
	void setTimesPyramidCleared(int t) {
		this.timesPyramidCleared = t;
	}
	
	boolean pyramidCompletelyCleared() {
		return (pileCardsRemainingCount() == 0);
	}
	
	int intPyramidCleared() {
		return (pileCardsRemainingCount() == 0) ? 1 : 0;
	}
	
	/**
	 * A card at (i, j) rests on (i+1, j) and (i+1, j+1), so it is uncovered when both hold
	 * nullCard. Row 6 is always uncovered, which also keeps i+1 and j+1 inside the array for
	 * masked positions.
	 */
	boolean isUncovered(int i, int j) {
		return ((i==6) || ((piles[i+1][j] == nullCard) && (piles[i+1][j+1] == nullCard))) ? true : false;
	}
	
	boolean lostRound() {
		return disposedCardTop < 51;
	}
	
	int cardsInDeck() {
		return deck.cardsLeft();
	}
	
	/**
	 * Only uncovered pyramid cards are searched.
	 */
	boolean isPileHighlighted() {
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				if (mask[i][j] == 1 && isUncovered(i, j)) {
					Card card = piles[i][j];
					if (card.isHighlighted()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same search as isPileHighlighted, but removes the first highlighted card found and leaves
	 * nullCard in its slot; returns null if none is found.
	 */
	Card getPileHighlightedCard() {
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				if (mask[i][j] == 1 && isUncovered(i, j)) {
					Card card = piles[i][j];
					if (card.isHighlighted()) {
						return getPileCard(i, j);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the highlighted card without removing it, or nullCard when none is highlighted.
	 */
	Card lookPileHighlightedCard() {
		Card card;
		
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				if (mask[i][j] == 1 && isUncovered(i, j)) {
					card = piles[i][j];
					if (card.isHighlighted()) {
						return card;
					}
				}
			}
		}
		return nullCard;
	}
	
	/**
	 * Peeks in priority order: pyramid, then draw top, then waste top; returns null when nothing
	 * is highlighted.
	 */
	Card lookHighlightedCard() {
		Card card = null;
		if (isPileHighlighted()) {
			card = lookPileHighlightedCard();
		} else {
			if (isDrawHighlighted())  {
				card = peekDrawCard(drawTop);		// THE TOP CARD
			} else {
				if (isWasteHighlighted()) {
					card = lookWasteCard();
				}
			}
		}
		return card;
	}
	
	/**
	 * Same priority as lookHighlightedCard, but takes the card off its pyramid slot or stack.
	 */
	Card getHighlightedCard() {
		Card card = null;
		if (isPileHighlighted()) {// getPileHighlightedCard() already nulls out pile card
			card = getPileHighlightedCard();
		} else {
			if (isDrawHighlighted())  {
				card = getDrawCard();
			} else {
				if (isWasteHighlighted()) {
					card = getWasteCard();
				}
			}
		}
		return card;
	}
	
	boolean isWasteHighlighted() {
		return ((wasteTop >= 0) && cardsWaste[wasteTop].isHighlighted()) ? true : false;
	}
	
	boolean isDrawHighlighted() {
		return ((drawTop >= 0) && cardsDrawn[drawTop].isHighlighted()) ? true : false;
	}
	
	/**
	 * Any card left in the rest-of-deck counts as a remaining move before the pyramid is even
	 * examined.
	 */
	boolean movesRemaining() {
		Card[] temp = new Card[10];
		int i, j;
		int k = 0;
		if (restOfDeckTop > -1) {		// cards left in the rest of the deck count as moves remaining
			return true;
		} else {
			for (i = 0; i < 7; ++i) {
				for (j = 0; j < 7; ++j) {
					if (mask[i][j] == 1) {
						Card card = lookPileCard(i,  j);
						// A face-up King is worth 13 and is removable alone; other face-up cards
						// that are not empty slots are collected for pairing.
						if ((card.getValue() == Card.KING) && (card.isFaceUp())) {
							return true;
						} else {
							if (card.isFaceUp() && !((card.getValue() == 0) && (card.getSuit() == 0))) {
								temp[k++] = card;
							}
						}
					}
				}
			}
			// Any two distinct collected cards summing to 13, such as a Queen (12) and an Ace (1),
			// give a move.
			for (i = 0; i < k; ++i) {
				Card card = temp[i];
				for (j = 0; j < k; ++j) {
					if (i != j && (card.getValue() + temp[j].getValue()) == 13) {
						return true;
					}
				}
			}
			// Then the waste and draw tops are tried against each other, each as a King alone, and
			// each against every collected pyramid card.
			if ((wasteTop > -1 && drawTop > -1) && (cardsWaste[wasteTop].getValue() + cardsDrawn[drawTop].getValue()) == 13) {
				return true;
			} else {
				if (wasteTop > -1) {
					if (cardsWaste[wasteTop].getValue() == Card.KING) {
						return true;
					} else {
						for (i = 0; i < k; ++i) {
							Card card = temp[i];
							if (card.getValue() + cardsWaste[wasteTop].getValue() == 13) {
								return true;
							}
						}
					}
				}
				if (drawTop > -1) {
					if (cardsDrawn[drawTop].getValue() == Card.KING) {
						return true;
					} else {
						for (i = 0; i < k; ++i) {
							Card card = temp[i];
							if (card.getValue() + cardsDrawn[drawTop].getValue() == 13) {
								return true;
							}
						}
					}
				}	
			}
		}
		return false;
	}
	
	/**
	 * Looks only at the apex slot (0, 0).
	 */
	boolean pyramidCleared() {
		return ((piles[0][0] == null) || (((piles[0][0].getValue() == 0) && (piles[0][0].getSuit() == 0))));
	}
	
	/**
	 * Counts masked slots holding a real card, so a full pyramid gives 28 and an empty one 0.
	 */
	int pileCardsRemainingCount() {
		Card card;
		int remainingCount = 0;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				if (mask[i][j] == 1) {
					card = lookPileCard(i, j);
					if ((card != null) && (!((card.getValue() == 0) && (card.getSuit() == 0)))) {
						++remainingCount;
					}
				}
			}
		}
		return remainingCount;
	}
	
	int getMask(int i, int j) {
		return mask[i][j];
	}
	
	void setPile(int row, int col, Card card) {
		piles[row][col] = card;
	}
	
	/**
	 * A row or column of -1 yields nullCard, and so does a null slot, so this method never returns
	 * null.
	 */
	Card lookPileCard(int row, int col) {
		if(row == -1 || col == -1) {
			return nullCard;
		}
		if (piles[row][col] == null)
			return nullCard;
		else
			return piles[row][col];
	}
	
	/**
	 * Leaves nullCard behind, which lets isUncovered report the cards in the row above as free.
	 */
	Card getPileCard(int row, int col) {
		Card tempCard = piles[row][col];
		piles[row][col] = nullCard;
		return tempCard;
	}
	
	int getPileDepth(int i) {
		return pileTop[i];
	}
	
	void setPileDepth(int i, int depth) {
		pileTop[i] = depth;
	}
	
	int getRestOfDeckTop() {
		return restOfDeckTop;
	}
	
	/**
	 * Push onto the rest-of-deck; the caller must stay within its 24 slots.
	 */
	void setRestOfDeck(Card aCard) {
		restOfDeck[++restOfDeckTop] = aCard;
	}
	
	Card getCardFromRestOfDeck() {
		return restOfDeck[restOfDeckTop--];
	}
	
	Card lookCardFromRestOfDeck(int i) {
		return restOfDeck[i];
	}
	
	/**
	 * Writes to an index past the current top, or beyond 23, are ignored.
	 */
	void setRestOfDeckCard(Card aCard, int i) {
		if ((i < 24) && (i <= restOfDeckTop))
			restOfDeck[i] = aCard;
		else
			return;
	}
	
	int getDrawTop() {
		return drawTop;
	}
	
	void setdrawTop(int top) {
		drawTop = top;
	}
	
	Card lookDrawCardTop() {
		return (drawTop > -1 ? cardsDrawn[drawTop] : nullCard);
 	}
	
	/**
	 * Counts highlighted cards among the uncovered pyramid cards.
	 */
	int getNumberHighlighted() {
		int count = 0;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				if (mask[i][j] == 1 && isUncovered(i, j)) {
					Card card = piles[i][j];
					if (card.isHighlighted()) {
						++count;
					}
				}
			}
		}
		return count;
	}
	
	Card peekDrawCard(int i) {
		return cardsDrawn[i];
	}
	
	void putDrawCard(int i, Card c) {
		cardsDrawn[i] = c;
	}
	
	Card getDrawCard() {	// FAILS IF DRAW TOP IS EMPTY
		return cardsDrawn[drawTop--];
	}
	
	void setCardsDrawn(Card aCard) {
		cardsDrawn[++drawTop] = aCard;
	}
	
	Card lookWasteCard() {
		return (wasteTop > -1 ? cardsWaste[wasteTop] : nullCard);
	}
	
	Card getWasteCard() {		// FAILS IF WASTE TOP IS EMPTY
		return cardsWaste[wasteTop--];
	}
	
	void setWasteCard(Card aCard) {
		cardsWaste[++wasteTop] = aCard;
	}
	
	int getWasteTop() {
		return wasteTop;
	}
	
	Card getCardFromWaste() {
		return cardsWaste[wasteTop--];
	}
	
	/**
	 * Reads without a bounds check, so disposedCardTop must be at least 0.
	 */
	Card lookTopDisposedCard() {
		return disposedCards[disposedCardTop];
	}

	int getDisposedCardTop() {
		return disposedCardTop;
	}
	
	void setDisposedCard(Card c) {
		disposedCards[++disposedCardTop] = c;
	}
	
	Card lookCardsDrawn(int i) {
		return cardsDrawn[i];
	}
	
	/**
	 * Draws straight from the CardDeck, not from the draw stack, and gets null once the deck is
	 * empty.
	 */
	Card getCardFromDeck() {
		return deck.draw();
	}
	
	int getRunScore() {
		return this.runScore;
	}
	
	void setRunScore(int s) {
		this.runScore = s;
	}
	
	int getRoundScore() {
		return this.roundScore;
	}
	
	void setRoundScore(int s) {
		this.roundScore = s;
	}
	
	int getScore() {
		return this.score;
	}
	
	void setScore(int s) {
		this.score = s;
	}
	
	/**
	 * Turns face up each non-empty pyramid card in rows 0 to 5 that has nothing resting on it; row
	 * 6 is not visited by this loop.
	 */
	void flipUncoveredCards() {
		// If there isn't a card on top of the space it's in, it's uncovered
		for(int i = 0; i < 6; i++) {
			for(int j = 0; j < 7; j++) {
				if((mask[i][j] == 1)) {
					Card card = lookPileCard(i, j);
					if (!((card == null) || ((card.getValue() == 0) && (card.getSuit() == 0)))) {
						if(isUncovered(i, j) && !card.isFaceUp())
							card.setFaceUp();
					}
				}
			}
		}
	}
	
} // end Board
