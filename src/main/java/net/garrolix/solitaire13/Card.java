/*
 * Represents one playing card by value (ACE 1 to KING 13) and suit (0 to 3), together with mutable
 * play state: face up, highlighted, held, and a pyramid row and column. The constructor takes the
 * suit first, then the value, and builds a name such as card_2_11 for suit 2, value 11. Two image
 * views are stored, and getImageView chooses the face or back view from faceUp, so flipping a card
 * changes which view is returned.
 */
package net.garrolix.solitaire13;

import android.widget.ImageView;

public final class Card {
    public static final int JOKER = 0;
    public static final int ACE = 1;
    public static final int JACK = 11;
    public static final int QUEEN = 12;
    public static final int KING = 13;

    public static final int CLUBS = 0;
    public static final int SPADES = 1;
    public static final int DIAMONDS = 2;
    public static final int HEARTS = 3;

    private int value;
    private int suit;
    private String name;
    private boolean faceUp;
    private boolean highlighted;
    private boolean cardIsHeld = false;
    private boolean isPileCard = false;
    private int pileRow;
    private int pileCol;
    private ImageView iv;
    private ImageView biv;
    
    // Card constructor method
    public Card(int s, int v) {
    	value = v;
    	suit = s;
    	faceUp = false;
    	highlighted = false;
    	name = "card_"+Integer.toString(s)+"_"+Integer.toString(v);
    }
    
    public boolean isPileCard() {
    	return isPileCard;
    }
    
    public void setIsPileCard(boolean b) {
    	isPileCard = b;
    }
    
    /**
     * Reads as -1 unless the card is marked as a pile card, whatever row was stored.
     */
    public int getPileCardRow() {
    	return (isPileCard ? pileRow : -1);
    }
    
    public int getPileCardCol() {
    	return (isPileCard ? pileCol : -1);
    }
    
    public void setPileCardRow(int r) {
    	pileRow = r;
    }
    
    public void setPileCardCol(int c) {
    	pileCol = c;
    }
    
    public void setImageView(ImageView imgView) {
    	iv = imgView;
    }
    
    public void setCardBackImageView(ImageView imgView) {
    	biv = imgView;
    }
    
    
    public ImageView getImageView() {
    	return (faceUp ? iv : biv);
    }
    
    public int getValue() {
    	return value;
    }
    
    public int getSuit() {
    	return suit;
    }
    
    public boolean isHighlighted() {
    	return highlighted;
    }
    
    public void setHighlighted(boolean b) {
    	highlighted = b;
    }
    
    public String getName() {
    	return name;
    }
    
    public boolean isRed() {
    	return (suit == HEARTS || suit == DIAMONDS);
    }
    
    public boolean isHeld() {
		return cardIsHeld;
	}

	public void setHeld(boolean value) {
		this.cardIsHeld = value;
	}
	
	public boolean isFaceUp() { 
		return faceUp;
	}
	
	public void setFaceUp() { 
		faceUp = true;
	}
	
	public void setFaceDown() { 
		faceUp = false;
	}
	
    /**
     * Orders cards with Aces highest. Values 2 to King map to (value-1)*4+suit; for example, the
     * King of Hearts is 12*4+3 = 51 and the 2 of Clubs is 4. An Ace maps to 52 plus its suit,
     * giving 52 to 55.
     */
    public int rank() {
    	return (value == ACE ? (suit + 52) : ((value-1)*4 + suit));
    }
    
    /**
     * Values other than Ace and the face cards print as numbers, and an unknown suit prints as an
     * empty string.
     */
    @Override
    public String toString() {
    	String v;	// Value
    	String s; 	// Suit
    	
    	switch (value) {
    	case ACE:
    		v = "Ace"; 
    		break;
    	case JACK:
    		v = "Jack"; 
    		break;
    	case QUEEN: 
    		v = "Queen"; 
    		break;
    	case KING:
    		v = "King"; 
    		break;
    	default:
    		v = String.valueOf(value);
    	}
    	
    	switch (suit) {
    	case SPADES:
    		s = "Spades"; break;
    	case DIAMONDS:
    		s = "Diamonds"; break;
    	case HEARTS:
    		s = "Hearts"; break;
    	case CLUBS:
    		s = "Clubs"; break;
    	default: s = "";
    	}
    	
    	if (s != null) 
    		return (name + ": " + v + " of " + s + " face up="+faceUp);
    	
    	return v;
    }
} // end class Card
