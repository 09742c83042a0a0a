package net.quatenor.altimeter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows one image per GPS row.
 */
public class GPSAdapter extends ArrayAdapter<GPS> 
{
	int resource;
	Context context;
	List<GPS> objects;
	
	public GPSAdapter(Context _context, int _resource, List<GPS> _objects) 
	{
		super(_context, _resource, _objects);
		
		resource= _resource;
		context= _context;
		objects= _objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LinearLayout Item_View;
		if (convertView == null) 
		{
			Item_View= new LinearLayout(context);
			String Service= Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater Layout_Inflater= (LayoutInflater)context.getSystemService(Service);
			Layout_Inflater.inflate(resource, Item_View, true);
		}
		else 
		{
			Item_View= (LinearLayout)convertView;
		}

		GPS Item= getItem(position);
		
		ImageView Image_View= (ImageView) Item_View.findViewById(R.id.image);

	    Bitmap Bitmap;
	    
	    // A row's bitmap is kept in its image view's tag and recycled here before the row is
	    // reused, so decoded bitmaps do not accumulate. The view lets go of it first, so a row
	    // whose new image can't be read shows none.
	    Bitmap= (Bitmap)Image_View.getTag();
	    if (Bitmap != null)
	    {
	    	Image_View.setImageBitmap(null);
	    	Bitmap.recycle();
	    }
	    Image_View.setTag(null);
	    
	    Bitmap= null;
	    if (Item.Image != null )
	    {
		    // The two placeholder names GPSListView adds for an empty table load from assets; any
		    // other name goes through IMAGE.ReadBitmap. Both are requested at 500 by 500.
		    if (Item.Image.equals("Mount_Everest.jpg") || Item.Image.equals("Mount_Everest2.jpg"))
		    {
		    	Bitmap= IMAGE.ReadBitmapAssets(Item.Image, 500, 500);
		    }
		    else
		    {
		    	Bitmap= IMAGE.ReadBitmap(Item.Image, 500, 500);	
		    }	
	    }
	    
	    if (Bitmap != null)
	    {	    	
	    	Image_View.setImageBitmap(Bitmap);
	    	Image_View.setTag(Bitmap);
	    	Image_View.setVisibility(View.VISIBLE);
	    }
	    
		return Item_View;
	}
}
