/*
 * Lets the user drag this flipper's child pages sideways and settle on the previous or next page,
 * wrapping around at both ends. Touch handling starts only once SetView has made this view the
 * touch listener of every child. onTouch then feeds each event to the gesture detector, which
 * calls onScroll while the finger drags and onFling on a fling. The first scroll step of a gesture
 * fixes its direction, and only horizontal gestures move pages: MoveMain while dragging,
 * ScrollMain on lift, FlingMain on a fling. Index holds the shown page; each page change saves
 * that child's id to default shared preferences and notifies the visibility listener.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

public class FlipperView extends ViewFlipper implements GestureDetector.OnGestureListener, View.OnTouchListener
{	
	// Namespaces
	//---------------------------------------------------------------------------------------------------------
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";		
	
    // Variables
	//---------------------------------------------------------------------------------------------------------
    private Context context;
    private AttributeSet attrs;
    private int defStyle;
    
    // Visibility Interface
 	//-----------------------------------------------------------------------------------------------------
 	private OnVisibilityListener Visibility_Listener;
 	/**
 	 * Callback given this flipper and the child that just became the shown page; SetViewCurr,
 	 * SetView and notifyVisibility invoke it.
 	 */
 	public interface OnVisibilityListener 
 	{
 		void onVisibility(View viewFlipper, View visibleView);
 	}
	/**
	 * Replaces any earlier listener; passing null turns notifications off.
	 */
	public void SetOnVisibilityListener(OnVisibilityListener listener) 
	{
		Visibility_Listener = listener;
	}
	/**
	 * Lets outside code fire the visibility callback for any view; does nothing while no listener
	 * is set.
	 */
	public void notifyVisibility(View visibleView) 
	{
		if (Visibility_Listener != null)
		{
			Visibility_Listener.onVisibility(this, visibleView);
		}
	}

	// Initialize
	//-------------------------------------------------------------------------------------------------------------------
	public FlipperView(Context context)
	{
		super(context);
		
		this.context= context;
		this.attrs= null;
		this.defStyle= 0;
		
		init(context, attrs);
	}
	public FlipperView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context= context;
		this.attrs= attrs;
		this.defStyle= 0;
		
		init(context, attrs);
	}
	public FlipperView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		
		this.context= context;
		this.attrs= attrs;
		this.defStyle= defStyle;
		
		init(context, attrs);
	}
	/**
	 * Field initializers run after super() returns and before the rest of the constructor body, so
	 * Gesture_Detector already exists here. The returned value is ignored by the constructors.
	 */
	private boolean init(Context context, AttributeSet attrs)
	{
		Gesture_Detector.setIsLongpressEnabled(true);
		
		return true;
	}
 	
 	// Gesture
 	//--------------------------------------------------------------------------------------------------------------
 	public GestureDetector Gesture_Detector = new GestureDetector(this);

 	/**
 	 * X1/Y1 hold where the finger went down and X2/Y2 where it lifted; onTouch sets both pairs.
 	 */
 	private float X1;
    private float X2;
    private float Y1;
    private float Y2;
    
    /**
     * Position of the shown child among the children; GetIndexCurr clamps it when children were
     * removed.
     */
    private int Index= 0;
    
    /**
     * Direction of the current gesture, one of the three constants below. Both ACTION_DOWN and
     * FlingMain reset it to unknown.
     */
    private int Scroll;
    private int Scroll_Unknown= 0;
    private int Scroll_Horizontal= 1;
    private int Scroll_Vertical= 2;
    private int Scroll_Distance= 150;
    /**
     * Time in milliseconds of the last page move; IsScroll compares against it.
     */
    private long Scroll_Time;
    
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		boolean Result= false;
		
		// A fling only moves pages when onScroll already classed the gesture as horizontal. A
		// fling with no scroll step before it leaves Scroll unknown and is ignored.
		if (Scroll == Scroll_Horizontal)
		{
	    	Result= FlingMain(e1.getX(), e2.getX());
		}
    	
		return Result;
	}
	@Override
    public void onLongPress(MotionEvent e) 
	{
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
    {
		boolean Result= false;
    	
		
		// The direction is decided once per gesture, on its first scroll step, from the angle of
		// the step. Example: distanceX 10, distanceY 4 gives atan2(4,10) ≈ 21.8°, so horizontal;
		// distanceX 3, distanceY 5 gives about 59°, so vertical. Exactly 45° counts as vertical.
		if (Scroll == Scroll_Unknown)
		{
	    	double Degrees= 180 * Math.atan2(Math.abs(distanceY), Math.abs(distanceX)) / Math.PI;
	    	
			if (Degrees < 45.0)
			{
		    	Scroll=  Scroll_Horizontal;
			}
	    	else if (Degrees >= 45.0)
	    	{
		    	Scroll=  Scroll_Vertical;
	    	}
		}
		
		if (Scroll == Scroll_Horizontal)
		{
			// Passes the total offset from the gesture's start e1 to the current point e2, not the
			// per-step distance, so the pages track the finger.
			Result= MoveMain(e1.getX(), e2.getX());
		}
		
		return Result;
    }
    @Override
    public void onShowPress(MotionEvent e) 
    {
    	
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
    	X2= e.getX(); 
    	Y2= e.getY();
        
    	// A tap that ends a gesture already classed horizontal settles the pages the same way a
    	// lift does in onTouch.
    	if (Scroll == Scroll_Horizontal)
    	{
	    	ScrollMain(X1, X2);
    	}		   	
        
        return false;
    }
    
    // Views
	//---------------------------------------------------------------------------------------------------------------------
    private int GetViewIndex(View View)
    {
    	// Matches by identity; stays -1 when the view is not a child.
    	int Result= -1;
    	
    	for (int i= 0; i < getChildCount(); i++)
    	{
    		View View_Index= getChildAt(i);
    		if (View_Index == View)
    		{
    			Result=	i;
    			break; 
    		}
    	}
    	
    	return Result;
    }
    private boolean SetViewCurr(View ViewCurr)
    {
    	boolean Result= true;
    	
    	// Saves the id and updates Index before the neighbour lookups, since GetViewPrev and
    	// GetViewNext work from Index.
    	SetViewID(ViewCurr);
    	Index= GetViewIndex(ViewCurr); 	
    	
    	View View_Curr= GetViewCurr();
    	View View_Prev= GetViewPrev();
    	View View_Next= GetViewNext();
    	
		View_Curr.setVisibility(View.VISIBLE); 
		// With exactly two children, prev and next are the same other child, so that child is
		// hidden once.
		View_Prev.setVisibility(View.GONE);
		View_Next.setVisibility(View.GONE);
		 		
		// Visibility Changed
    	//--------------------------------------------------
    	if (Visibility_Listener != null) 
		{
			Visibility_Listener.onVisibility(this, ViewCurr);
		}
    	
    	return Result;
    }    
    private int GetIndexCurr()
    {
    	// Pulls Index back to the last child when children were removed. With no children it
    	// becomes -1, which GetViewCurr checks for.
    	if (Index >= getChildCount())
    	{
        	Index= getChildCount()-1;
    	}
    	
    	return Index;
    }
    private int GetIndexPrev()
    {
    	int Result= -1;
    			
    	Result= Index;
    	Result--;
    	// Wraps from the first page to the last. Example with 3 children: Index 0 gives 2, Index 2
    	// gives 1.
    	if (Index == 0)
    	{
        	Result= getChildCount()-1;
    	}
    	
    	return Result;
    }
    private int GetIndexNext()
    {
    	int Result;
    			
    	Result= Index;
    	Result++;
    	// Wraps from the last page to the first. Example with 3 children: Index 2 gives 0.
    	if (Result >= getChildCount())
    	{
        	Result= 0;
    	}
    	
    	return Result;
    }
    
    public View GetViewCurr()
    {
    	View Result= null;
    	
    	// Writes the clamped value back so later prev and next lookups start from a valid index.
    	Index= GetIndexCurr();
    	
    	if (Index != -1)
    	{
    		Result= getChildAt(Index);
    	}
    	
    	return Result;
    }
    private View GetViewPrev()
    {
    	View Result= null;
    	    	
    	int Count= getChildCount();
    	// With fewer than two children there is no neighbour. That is why the callers' "prev or
    	// next is not null" checks amount to "at least two pages".
    	if (Count != 0 && Count != 1)
    	{
    		int Index_Prev;
    		
    		Index_Prev= GetIndexPrev();
    		if (Index_Prev != -1)
    		{
        		Result= getChildAt(Index_Prev);
    		}
    	}
    	
    	return Result;
    }
    private View GetViewNext()
    {
    	View Result= null;    	
    	
    	int Count= getChildCount();
    	if (Count != 0 && Count != 1)
    	{
    		int Index_Next;
    		
    		Index_Next= GetIndexNext();
    		if (Index_Next != -1)
    		{
        		Result= getChildAt(Index_Next);
    		}
    	}
    	
    	return Result;
    }
    boolean MoveMain(float _x1, float _x2)
    {
    	boolean Result= false;

		View View_Curr= GetViewCurr();
		View View_Prev= GetViewPrev();
		View View_Next= GetViewNext();
		
		// Pages only move when there are at least two children.
		if (View_Prev != null || View_Next != null)
		{
			Scroll_Time= System.currentTimeMillis();
			
			int Width= getWidth();
			// A positive _x1 - _x2 means the finger moved left, which pulls in the next page; a
			// negative value pulls in the previous one. Zero moves nothing and returns false.
			if ((_x1 - _x2) > 0)
			{
				if (View_Next.getVisibility() != View.VISIBLE)
				{
					View_Next.setVisibility(View.VISIBLE);
				}
				// A drag that turned back hides the neighbour it showed on the other side.
				if (View_Prev != View_Next)
				{
					View_Prev.setVisibility(View.GONE);
				}
				// scrollTo(x) shifts a view's content left by x. Example, width 1000 and a 300 px
				// drag left: the current page scrolls to 300, and the next page scrolls to -700,
				// so its left edge meets the current page's right edge.
				int Curr_X= (int)(_x1 - _x2);
	    		View_Curr.scrollTo(Curr_X, 0);
	    		int Next_X= Curr_X - Width;
	    		View_Next.scrollTo(Next_X, 0);
	    		
		    	Result= true;
			}
		    else if ((_x1 - _x2) < 0)
	    	{
				if (View_Prev.getVisibility() != View.VISIBLE)
				{
					View_Prev.setVisibility(View.VISIBLE);
				}
				// With exactly two children, prev and next are the same view, so hiding "the other
				// side" would hide the page being pulled in.
				if (View_Prev != View_Next)
				{
					View_Next.setVisibility(View.GONE);
				}
				int Curr_X= (int)(_x1 - _x2);
	    		View_Curr.scrollTo(Curr_X, 0);
	    		// Example, width 1000 and a 300 px drag right: Curr_X is -300 and Prev_X is 700.
	    		// The previous page's content then ends where the current page now begins.
	    		int Prev_X= Curr_X + Width;
	    		View_Prev.scrollTo(Prev_X, 0);
	    		
	    		Result= true;
	    	}
		}
	     	
    	return Result;
    }
    boolean ScrollMain(float _x1, float _x2)
    {
    	boolean Result= false;
    	
		View View_Curr= GetViewCurr();
		View View_Prev= GetViewPrev();
		View View_Next= GetViewNext();
		
		if (View_Prev != null || View_Next != null)
		{
			Scroll_Time= System.currentTimeMillis();
			
	    	float Move= (_x1 - _x2);
			int Width= getWidth();
			// Half the width is the threshold. Example, width 1000: a 600 px drag left changes to
			// the next page, while a 200 px drag only slides back.
			int Border= Width/2;
	    	
			if (Move > Border)
	    	{
				int Curr_X= (int)(_x1 - _x2);
				int Next_X= Curr_X - Width;
				
				// Example, width 1000 and Move 600, so Next_X is -400. The next page is reset to
				// scroll 0 and animated from 400 to 0, starting where the drag left it. Over the
				// same 500 ms the current page animates from 0 to -400.
				View_Next.scrollTo(0, 0);
	    		View_Curr.scrollTo(Curr_X, 0);
				
	    		TranslateAnimation animation_left_in = new TranslateAnimation(-Next_X,0, 0, 0); 
	    		animation_left_in.setDuration(500); 
	    		
	    		TranslateAnimation animation_left_out = new TranslateAnimation(0, Next_X, 0, 0); 
	    	    animation_left_out.setDuration(500); 
	    		
				View_Next.setAnimation(animation_left_in); 
				View_Curr.setAnimation(animation_left_out); 
				
				// Hides the outgoing page first. SetViewCurr then moves Index to the incoming
				// page, saves its id and notifies the listener.
				View_Curr.setVisibility(View.GONE); 
				SetViewCurr(View_Next);
				
	    	    Result= true;
	    	}
	    	else if (Move < -Border)
	    	{
				int Curr_X= (int)(_x1 - _x2);
				int Prev_X= Curr_X + Width;
				
				View_Prev.scrollTo(0, 0);
	    		View_Curr.scrollTo(Curr_X, 0);
				
	    		TranslateAnimation animation_right_in = new TranslateAnimation(-Prev_X,0, 0, 0); 
	    		animation_right_in.setDuration(500); 
	    		
	    		TranslateAnimation animation_right_out = new TranslateAnimation(0, Prev_X, 0, 0); 
	    	    animation_right_out.setDuration(500); 
	    		
	    		View_Prev.setAnimation(animation_right_in); 
				View_Curr.setAnimation(animation_right_out); 

				View_Curr.setVisibility(View.GONE); 
				SetViewCurr(View_Prev);
								
	    	    Result= true;
	    	}
	    	else if (Move > 0) 
	    	{				
	    		int Curr_X= (int)(_x1 - _x2);
				int Next_X= Curr_X - Width;
								
				TranslateAnimation animation_left_out = new TranslateAnimation(0, Curr_X, 0, 0); 
	    	    animation_left_out.setDuration(500); 
	    	    
	    	    TranslateAnimation animation_left_in= new TranslateAnimation(-Curr_X, 0, 0, 0); 
	    		animation_left_in.setDuration(500); 
	    			    	    
	    	    View_Next.setAnimation(animation_left_out);
	    	    View_Curr.setAnimation(animation_left_in);
	    	    
	    	    View_Next.scrollTo(Next_X, 0);
	    	    View_Curr.scrollTo(0, 0);
	    	    		
	    	    View_Next.setVisibility(View.GONE);
	    	    
	    	    Result= true;
	    	}
	    	else if (Move < 0)
	    	{
				int Curr_X= (int)(_x1 - _x2);
				int Prev_X= Curr_X + Width;
				
				TranslateAnimation animation_right_out= new TranslateAnimation(0, Curr_X, 0, 0); 
	    	    animation_right_out.setDuration(500); 
	    	    
	    	    TranslateAnimation animation_right_in= new TranslateAnimation(-Curr_X, 0,0,0); 
	    		animation_right_in.setDuration(500); 
	    	    
	    	    View_Prev.setAnimation(animation_right_out);
	    	    View_Curr.setAnimation(animation_right_in);
	    	    
	    	    View_Prev.scrollTo(Prev_X, 0);
	    	    View_Curr.scrollTo(0, 0);
	    	    		
	    	    View_Prev.setVisibility(View.GONE);
	    	    
	    	    Result= true;
	    	}
		}
	     	
    	return Result;
    }
    boolean FlingMain(float _x1, float _x2)
    {
    	boolean Result= false;
    	
    	// Resetting Scroll here matters because the detector runs before onTouch checks ACTION_UP.
    	// The lift that follows a fling therefore does not also run ScrollMain.
    	Scroll= Scroll_Unknown;
    	    	
		View View_Prev= GetViewPrev();
	    View View_Next= GetViewNext();
	    View View_Curr= GetViewCurr();
		
		if (View_Prev != null || View_Next != null)
		{
			Scroll_Time= System.currentTimeMillis();
			
			int Width= getWidth();
			float Move= (_x1 - _x2);
		    // Unlike ScrollMain, any horizontal offset commits the page change; an offset of
		    // exactly zero does nothing.
		    if (Move > 0)
		    {
				int Curr_X= (int)(_x1 - _x2);
				int Next_X= Curr_X - Width;
				
				View_Next.scrollTo(0, 0);
	    		View_Curr.scrollTo(Curr_X, 0);
				
	    		TranslateAnimation animation_left_in = new TranslateAnimation(-Next_X,0, 0, 0); 
	    		animation_left_in.setDuration(500); 
	    		
	    		TranslateAnimation animation_left_out = new TranslateAnimation(0, Next_X, 0, 0); 
	    	    animation_left_out.setDuration(500); 
	    		
				View_Next.setAnimation(animation_left_in); 
				View_Curr.setAnimation(animation_left_out); 
				
				View_Curr.setVisibility(View.GONE); 
	    		// Makes sure the incoming page is shown even when a drag had hidden it.
	    		if (View_Next.getVisibility() == View.GONE)
	    		{
	    			View_Next.setVisibility(View.VISIBLE);
	    		}  		
	    		SetViewCurr(View_Next);
	    		
		    	Result= true;
			}
		    else if (Move < 0)
	    	{
				int Curr_X= (int)(_x1 - _x2);
				int Prev_X= Curr_X + Width;
				
				View_Prev.scrollTo(0, 0);
	    		View_Curr.scrollTo(Curr_X, 0);
				
	    		TranslateAnimation animation_right_in = new TranslateAnimation(-Prev_X,0, 0, 0); 
	    		animation_right_in.setDuration(500); 
	    		
	    		TranslateAnimation animation_right_out = new TranslateAnimation(0, Prev_X, 0, 0); 
	    	    animation_right_out.setDuration(500); 
	    		
	    		View_Prev.setAnimation(animation_right_in); 
				View_Curr.setAnimation(animation_right_out); 

				View_Curr.setVisibility(View.GONE); 
	    		if (View_Prev.getVisibility() == View.GONE)
	    		{
	    			View_Prev.setVisibility(View.VISIBLE);
	    		}  	    		
	    		SetViewCurr(View_Prev);
	    		
		    	Result= true;
	    	}
		    
		}
	     	
    	return Result;
    }
    
    // OnTouch
    //---------------------------------------------------------------------------------------------------------------------
    public boolean onTouch(View v, MotionEvent event)
    {
    	boolean Result= false;
    	
        // While locked, the detector never runs, so Scroll stays unknown and no page moves. Down
        // and up positions are still recorded.
        if (IsLock == false)
        {
        	Gesture_Detector.onTouchEvent(event);
        }
    	
    	if (event.getAction() == MotionEvent.ACTION_DOWN) 
    	{
    		Scroll= Scroll_Unknown;
    		
    		X1= event.getX(); 
        	Y1= event.getY();
    	}
    	else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
    	{	
    		// A cancel ends the drag like a lift, so the pages settle instead of staying half moved.
    		X2= event.getX(); 
        	Y2= event.getY();
            
        	// After a horizontal gesture the event is left unconsumed, and the ListView/GridView
        	// check below is skipped.
        	if (Scroll == Scroll_Horizontal)
        	{
    	    	ScrollMain(X1, X2);

                Result= false;
                return Result;
        	}		    	
    	}
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	
        }
	    
        // Returning false lets the child handle the event itself, which ListView and GridView need
        // for their own scrolling and clicks. Other children have the event consumed here.
        if (v instanceof ListView || v instanceof GridView)
        {
            Result= false;
        }
        else
        {
            Result= true;
        }
        
        return Result;
    }
    
    private boolean IsLock= false;
    public boolean SetLock(boolean Value)
    {
    	IsLock= Value;
    	// Returns the value passed in.
    	return Value;
    }
    
    // View ID
    //-----------------------------------------------------------------------------------------------------------
    public boolean SetViewID(View View)
    {
    	boolean Result= true;
    	
    	// The key joins this class's name string with this flipper's own id, so flippers with
    	// different ids keep separate entries. The stored value is the id of the shown child.
    	String Key_ID= String.valueOf(getClass()) + String.valueOf(getId());
    	
    	int ID= View.getId();
    	SharedPreferences Shared_Preferences= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor Editor= Shared_Preferences.edit();
        Editor.putInt(Key_ID, ID);
        // commit writes synchronously before returning.
        Editor.commit();
    	
    	return Result;
    }
    public int GetViewID()
    {
    	int Result= 0;

    	String Key_ID= String.valueOf(getClass()) + String.valueOf(getId());
    	
        SharedPreferences Shared_Preferences= PreferenceManager.getDefaultSharedPreferences(context);
    	// Gives 0 when no page id has been saved under this flipper's key.
    	Result= Shared_Preferences.getInt(Key_ID, 0);
    	
    	return Result;
    }
    /**
     * A null argument selects the first child. A view that is not a child leaves every child
     * hidden and Index unchanged, but its id is still saved and the listener still notified.
     */
    public boolean SetView(View ViewSelect)
    {
    	boolean Result= true;
    	
    	View View_Curr;
    	if (ViewSelect != null)
    	{
        	View_Curr= ViewSelect;    		
    	}
    	else
    	{
        	View_Curr= getChildAt(0);
    	}
    	
    	int Count= getChildCount();
    	for (int i= 0; i < Count; i++)
    	{
    		View View_Index= getChildAt(i);
    		if (View_Index == View_Curr)
    		{
    			View_Index.setVisibility(View.VISIBLE);
    			Index= i;
    		}
    		else
    		{
    			View_Index.setVisibility(View.GONE);
    		}
    		   		
    		// Registering on every child, hidden ones included, is what routes all touch input
    		// through onTouch.
    		View_Index.setOnTouchListener(this);
    	}
    	// GetViewID reports the page shown from the start, not only after the first swipe.
    	SetViewID(View_Curr);
    	
		// Visibility Changed
    	//--------------------------------------------------
    	if (Visibility_Listener != null) 
		{
			Visibility_Listener.onVisibility(this, View_Curr);
		}
    	
    	return Result;
    }
    
    public boolean IsScroll()
    {
    	long Current_Time= System.currentTimeMillis();
    	
    	boolean Result= false;
    	
    	// True within 1000 ms of the last page move by MoveMain, ScrollMain or FlingMain.
    	if ((Current_Time - Scroll_Time) < 1000)
    	{
        	Result= true;    		
    	}
    	
    	return Result;
    }
}
