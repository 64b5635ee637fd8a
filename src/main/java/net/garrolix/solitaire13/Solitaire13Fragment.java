/*
 * Hosts a Solitaire13View in a fragment and forwards lifecycle events to it. The screen size is
 * measured in onCreate, and the view is built at that size in onCreateView. Pause stops and pauses
 * the view, resume resumes it, destroy releases its resources, and each start resets the game.
 * Menu items open dialogs to start a new game, pick a card deck by its shown name, or change the
 * background color. The score button reads the view's published results and passes qualifying runs
 * to the Listener given through setListener.
 */
package net.garrolix.solitaire13;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class Solitaire13Fragment extends Fragment implements View.OnClickListener {
    
    private Solitaire13View view;
    private boolean dialogDisplayed;
    private Button newGameButton;
    /**
     * Ids of buttons in the inflated layout whose clicks go to this fragment's onClick;
     * onCreateView attaches the listener to each.
     */
    static int[] MY_BUTTONS = { R.id.ok_score_button };
    private int heightPix, widthPix;
    private DisplayMetrics dm;
    private int scoringMode;
	private boolean vegasMode;
	private String choiceSelected;
	private Context context;
    int mTimesPyramidCleared = 0;
    int mScore = 0;
    long mTimeMillisToOneThousand = 0;
    Listener mListener = null;
    /**
     * Menu ids count up from Menu.FIRST so the switch in onOptionsItemSelected can tell the three
     * items apart.
     */
    private final int NEW_GAME_MENU_ID = Menu.FIRST;
    private final int SELECT_DECK_MENU_ID = Menu.FIRST + 1;
    private final int BACKGROUND_COLOR_MENU_ID = Menu.FIRST + 2;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        dm = new DisplayMetrics();
        // Measured here because onCreateView, which runs later, sizes the game view from widthPix
        // and heightPix.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPix = (int)Math.ceil(dm.widthPixels);
        heightPix = (int)Math.ceil(dm.heightPixels);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_gameplay, container, false);

        RelativeLayout layout = rootView.findViewById(R.id.relativeLayout);
        // Kept so the dialogs built later in onOptionsItemSelected have a context.
        context = rootView.getContext();
        
        view = new Solitaire13View(context, context.getSharedPreferences("klondike", Context.MODE_PRIVATE), layout, widthPix, heightPix);
        newGameButton = rootView.findViewById(R.id.newGameButton);
        addListenerOnButton(); 
        // Index 0 draws the game view first, beneath the layout's buttons, so they stay visible on
        // top of it.
        layout.addView(view, 0);
        for (int id : MY_BUTTONS)
            rootView.findViewById(id).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // While this activity is in front, the volume keys adjust the music stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause; onResume later hands the activity back through view.resume.
        view.stopGame();
        view.pause();
    }
    
    @Override 
    public void onDestroy() {
    	super.onDestroy();
    	view.releaseResources();
    }
    
    /**
     * The OK button in the confirmation dialog increments the game number before resetting. Cancel
     * has an empty handler, so the dialog just closes.
     */
    public void addListenerOnButton() { 
        newGameButton.setOnClickListener(new View.OnClickListener() { 
                public void onClick(View arg0) { 
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
                    dialogBuilder.setTitle(R.string.are_you_sure);
                    dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int which) { 
                        } 
                    });
                    dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
                        public void onClick(DialogInterface dialog, int which) { 
                        	view.incrementGameNumber();
                        	view.resetGame(true);
                        } 
                    });
                    dialogDisplayed = true;
                    dialogBuilder.show();
                } 
            });
        }
    
    @Override
    public void onResume() {
        super.onResume();
        view.resume(getActivity());
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public void onStart() {
    	super.onStart();
    	// Runs on every start, so the game is reset each time the fragment becomes visible again.
    	updateUi();
    }

    void updateUi() {
        // A null activity means the fragment is detached, so the reset is skipped.
        if (getActivity() == null)
            return;
        view.resetGame(true);
    }
    
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_score_button) {
			mTimesPyramidCleared = view.getPublishedTimesPyramidCleared();
			mScore = view.getPublishedScore();
			// The view's published run results are copied into the public fields before they are
			// reported.
			mTimeMillisToOneThousand = view.getPublishedTimeMillisOneThousandPoints();
			// A run is reported only if the pyramid was cleared at least once or the score is
			// above 500. For example, a score of 500 with no clears reports nothing. mListener has
			// to be set by then.
			if (mTimesPyramidCleared > 0 || mScore > 500)
				mListener.onEnteredScore(mScore, mTimesPyramidCleared, mTimeMillisToOneThousand);
		}
	}
	
	@Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
     super.onCreateOptionsMenu(menu, inflater);
     // All items sit in group 0 with order 0, so they appear in the order they are added.
     menu.add(0, NEW_GAME_MENU_ID, 0, R.string.new_game);
     menu.add(0, SELECT_DECK_MENU_ID, 0, R.string.select_deck);
     menu.add(0, BACKGROUND_COLOR_MENU_ID, 0, R.string.background_color);
	 }
	 
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()) {
	   case SELECT_DECK_MENU_ID:
		   		// The tapped index picks a name from the array, and that name is matched against
		   		// fixed strings to get deck numbers 0 to 8. For example, "Kitten" gives
		   		// setCardDeck(3). A name with no match, such as "Cancel", leaves the deck as it
		   		// was.
		   		final String[] deckChoices = getResources().getStringArray(R.array.deckChoices);
		        AlertDialog.Builder choicesBuilder1 = new AlertDialog.Builder(context);
                choicesBuilder1.setTitle(R.string.select_deck);
		        choicesBuilder1.setItems(R.array.deckChoices, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int item) { 
		            	choiceSelected = deckChoices[item].toString();
			        	  if (choiceSelected.equals("Castle")) { 
		                       view.setCardDeck(0);
		                  }
		                  if (choiceSelected.equals("Aliens Ahead")) { 
		                       view.setCardDeck(1);
		                  }
		                  if (choiceSelected.equals("Haunted House")) { 
		                       view.setCardDeck(2);
		                  }
		                  if (choiceSelected.equals("Kitten")) { 
		                       view.setCardDeck(3);
		                  }
			        	  if (choiceSelected.equals("Moonscape")) { 
			                       view.setCardDeck(4);
			                  }
		                  if (choiceSelected.equals("Telescope")) {
		                       view.setCardDeck(5);
		                  }
		                  if (choiceSelected.equals("Pyramid 1")) { 
			                       view.setCardDeck(6);
			                  }
		                  if (choiceSelected.equals("Pyramid 2")) { 
		                       view.setCardDeck(7);
		                  }
		                  if (choiceSelected.equals("Pyramid 3")) {
		                       view.setCardDeck(8);
		                  }
		                  if (choiceSelected.equals("Cancel")) { 
			                  }
		                  // Runs after every choice, including one that matched no deck.
		                  view.setCardDeckImages();
		            }
                });
		        AlertDialog choicesDialog1 = choicesBuilder1.create();
		        choicesDialog1.show();
		        return true;
	   case BACKGROUND_COLOR_MENU_ID:
		   	final String[] colorChoices = getResources().getStringArray(R.array.colorChoices);
  		    AlertDialog.Builder choicesBuilder3 = new AlertDialog.Builder(context);
  		    choicesBuilder3.setTitle(R.string.background_color);
  		    choicesBuilder3.setItems(R.array.colorChoices, new DialogInterface.OnClickListener() {
  		    	public void onClick(DialogInterface dialog, int item) { 
	            	choiceSelected = colorChoices[item].toString();
                    // The chosen color name is passed unchanged to the view.
                    view.setMyBackgroundColor(choiceSelected);
	            }  
  		    });
  		    AlertDialog choicesDialog3 = choicesBuilder3.create();
  		    choicesDialog3.show();
  		    return true;
	   case NEW_GAME_MENU_ID:
		   // Only an item reading "OK" resets the game. Unlike the newGameButton dialog, this path
		   // does not increment the game number.
		   final String[] OkCancel = getResources().getStringArray(R.array.OkCancel);
		   AlertDialog.Builder choicesBuilder4 = new AlertDialog.Builder(context);
		   choicesBuilder4.setTitle(R.string.new_game);
		   choicesBuilder4.setItems(R.array.OkCancel, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int item) { 
	         	choiceSelected = OkCancel[item].toString();
           		if (choiceSelected.equals("OK")) {
		           view.resetGame(true);
		           }  
			     }
		   });
	       AlertDialog choicesDialog4 = choicesBuilder4.create();
	       choicesDialog4.show();
	       return true;
         default:
           // Ids not added by this fragment fall through to the default handling.
           return super.onOptionsItemSelected(item);
         }
}
	  
    /**
     * Receives the points, the times the pyramid was cleared, and the milliseconds taken to reach
     * one thousand points.
     */
    public interface Listener {
         void onEnteredScore(int points, int timesCompleted, long milliseconds);
    }
}
